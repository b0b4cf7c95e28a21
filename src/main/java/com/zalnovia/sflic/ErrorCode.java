/*
 * Defines the status codes returned by the licensing calls, each pairing a zero or negative
 * integer with a Chinese description, and turns raw integers from native code back into constants.
 * Callers compare results with getCode or convert them with getReturnCode.
 */
package com.zalnovia.sflic;

public enum ErrorCode {
	SFLIC_UNKNOWN	    (-1000, "未知错误"),
	SFLIC_INITErr		(-996, "授权初始化错误"),
	SFLIC_FAIL	        (-1,	"未授权"),
	SFLIC_OK		    (0,		"成功"),
	SFLIC_FormatErr		(-100,	"文件格式错误"),
	SFLIC_WRITEErr		(-101,	"写文件失败,无权限"),
	SFLIC_READErr		(-102,	"读文件失败"),
	SFLIC_NoFile		(-103,	"文件或目录不存在"),
	SFLIC_LICPATHErr	(-104,	"创建license目录失败"),
	SFLIC_EmptySoftName	(-105,	"软件名为空"),
	SFLIC_CMDErr		(-106,	"运行命令获取系统信息错误"),
	SFLIC_NoSupportOS	(-107,	"不支持的操作系统"),
	SFLIC_PARANULL		(-108,	"参数为空指针"),
	SFLIC_CreateLICDirErr(-109, "创建授权文件目录失败"),
	SFLIC_INITTIMEErr	(-110,	"初始化时间错误"),
	SFLIC_Encrypt		(-111,	"加密失败"),
	SFLIC_TIMEErr		(-112, "系统时间异常"),
	SFLIC_FeatureErr		(-113, "提取特征码错误"),	
	SFLIC_VerErr		(-114, "授权文件版本错误");

	ErrorCode(int type, String desc){
		this.type =type;
		this.desc =desc;
	};
	int type =-1;
	String desc;
	
	public int getCode(){
		return type;
	}
	public String getDesc(){
		return desc;
	}
	
	/**
	 * Maps a raw return value to its constant; any unlisted value, including -1000 itself, falls
	 * to SFLIC_UNKNOWN, so 5 yields SFLIC_UNKNOWN while -103 yields SFLIC_NoFile.
	 */
	public static  ErrorCode getReturnCode(int ret){
		switch(ret)
		{
		case -996:
			return SFLIC_INITErr;
		case -1:
			return SFLIC_FAIL;
		case 0:
			return SFLIC_OK;
		case -100:
			return SFLIC_FormatErr;
		case -101:
			return SFLIC_WRITEErr;
		case -102:
			return SFLIC_READErr;
		case -103:
			return SFLIC_NoFile;
		case -104:
			return SFLIC_LICPATHErr;
		case -105:
			return SFLIC_EmptySoftName;
		case -106:
			return SFLIC_CMDErr;
		case -107:
			return SFLIC_NoSupportOS;
		case -108:
			return SFLIC_PARANULL;
		case -109:
			return SFLIC_CreateLICDirErr;
		case -110:
			return SFLIC_INITTIMEErr;
		case -111:
			return SFLIC_Encrypt;
		case -112:
			return SFLIC_TIMEErr;
		case -113:
			return SFLIC_FeatureErr;
		case -114:
			return SFLIC_VerErr;
		default:
			return SFLIC_UNKNOWN;
		}
	}

	/**
	 * Overloads rather than overrides Object.equals, so it is picked only when the argument's
	 * static type is ErrorCode; it compares codes alone, and a null argument throws
	 * NullPointerException.
	 */
	public boolean equals(ErrorCode obj){
        return (type == obj.type)?true:false;
    }
}
