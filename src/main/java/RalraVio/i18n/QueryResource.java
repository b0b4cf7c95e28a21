/*
 * Supplies a data-count message whose Counter placeholder callers fill through getString.
 */
package RalraVio.i18n;

import com.zalnovia.toolkits.utils.RM;

public class QueryResource 
{
	public static final String atLeastDataCounter			= RM.gs("最少需要Counter个数据！");

	//=================================================================================

	// 用 replaceStr 替换 str 中的 "Counter" 占位符
	public static String getString(String str, String replaceStr) 
	{
		// replaceStr is a regex replacement, so any $ or \ in it is treated specially.
		return str.replaceAll("Counter", replaceStr);
	}
}
