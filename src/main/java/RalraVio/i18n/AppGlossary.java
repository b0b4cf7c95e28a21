/*
 * Holds UI label constants, each an RM.gs lookup passed through getString, which returns its
 * argument unchanged.
 */
package RalraVio.i18n;

import com.zalnovia.toolkits.utils.RM;

/**
 * UI术语表
 */
public final class AppGlossary 
{
	public static final String PrintCurrentGraph			= getString(RM.gs("打印当前画面"));
	
	public static final String MenuTree						= getString(RM.gs("菜单树"));
	
	//=================================================================================
	
	public static String getString(String str) 
	{
		// 只支持单种语言(国文内容), 原样返回
		
		return str;
	}

}
