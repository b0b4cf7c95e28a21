/*
 * Defines curve-type and image-property label constants, each computed once at class load from
 * RM.gs and passed through getString, which performs no lookup.
 */
package RalraVio.i18n;

import com.zalnovia.toolkits.utils.RM;

/** 
   Curve type and image property names.
**/
public final class MyResourceManager2
{
	//  Curve Type
	public static final String CompType_StandardRealTimeCurve		= getString(RM.gs("标准曲线"));
	public static final String CompType_DiffYAxisLimitRealTimeCurve	= getString(RM.gs("异限曲线"));
	public static final String CompType_SepZoneRealTimeCurve		= getString(RM.gs("分区曲线"));
	
	//  Property Name 
	public static final String ComProperty_ImageObject_Optimize		= getString(RM.gs("大画面绘制优化"));
	public static final String ComProperty_ImageObject_Internal		= getString(RM.gs("存储图片到画面中"));
	/**
	 * Joins two lookups with literal text, giving RM.gs of the first key, then "[", RM.gs of the
	 * second, then ".gif, .jpg]."; getString sees only the finished string.
	 */
	public static final String ComProperty_ImageObject_Support		= getString(RM.gs(
															"设定图片文件") +"["+ RM.gs("支持: ") + ".gif, .jpg].");
	
	//=================================================================================

	/** 
	   获取常见字符串, 原样返回
	   @param key the desired key
	**/
	public static String getString(String key) 
	{
		return key;
	}	

}
