/*
 * Holds a process-wide language switch in a static field, defaulting to Chinese, that the panels
 * and editors query to choose Chinese or English labels.
 */
package com.zalnovia.ZPropertyTable;

public class ZGlobal {
	public static int LANGUAGE_ZH = 0;
	public static int LANGUAGE_EN = 1;

	private static int iLanguageCode = LANGUAGE_ZH;
	
	public static void setChinese(){
		iLanguageCode = LANGUAGE_ZH;
	}
	
	public static void setEnglish(){
		iLanguageCode = LANGUAGE_EN;
	}
	
	public static boolean isChinese(){
		if(iLanguageCode == LANGUAGE_ZH){
			return true;
		}else{
			return false;
		}
	}
	public static boolean isEnglish(){
		if(iLanguageCode == LANGUAGE_EN){
			return true;
		}else{
			return false;
		}
	}
	
}
