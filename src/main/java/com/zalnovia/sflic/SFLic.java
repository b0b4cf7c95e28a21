/*
 * Wraps a native licensing library behind a lazily created singleton: the first getInstance call
 * builds the object, whose constructor loads the library and sets the shared static isInit flag.
 * Each public method checks isInit and its arguments first, returning an ErrorCode value or an
 * empty result on failure. It then converts strings to bytes in the platform default charset and
 * passes them to a synchronized native method whose integer result is returned.
 */
package com.zalnovia.sflic;

/**
 * 此类用于授权接口
 *
 */

public class SFLic {

	/**
	 * Size of the buffer the native product-info call fills, so the returned text is limited to
	 * this many bytes.
	 */
	static int PRODUCT_LEN = 248;
    native synchronized int nExportAppInfo(byte[] softname, byte[] version, byte[] filepath);
    native synchronized int nImportLicFile(byte[] softname, byte[] licfilepath);
    native synchronized int nCheckLic(byte[] softname);
    native synchronized int nGetExpireTime(byte[] softname);
    native synchronized int nGetProductInfo(byte[] softname, byte[] info);
    
    /**
     * Static, so once the library is loaded every later call sees it; it stays false if loading
     * did not complete.
     */
    static boolean isInit = false;

    static SFLic _sfLic = null;
    public static synchronized SFLic getInstance()
    {
    	if (_sfLic == null) _sfLic = new SFLic();
    	return _sfLic; 
    }

    /**
     * 导出授权申请文件
     * @param softName 软件名称
     * @param version 软件版本
     * @param filePath 导出申请文件名（含路径）
     * @return 0 成功
     */
    public int exportApplyInfo(String softName, String version, String filePath)
    {
    	if (!isInit) return ErrorCode.SFLIC_INITErr.getCode();
    	if (softName == null || softName.length() == 0) return ErrorCode.SFLIC_EmptySoftName.getCode();
    	// A missing version is not an error; the literal N/A is sent instead.
    	if (version == null || version.length() == 0) version = "N/A";
    	if (filePath == null || filePath.length() == 0) return ErrorCode.SFLIC_NoFile.getCode();
    	byte[] bSoftname = softName.getBytes();
    	byte[] bVersion = version.getBytes();
        byte[] bFilePath  = filePath.getBytes();
    	
        return nExportAppInfo(bSoftname,bVersion,bFilePath);
    }

    /**
     * 导入授权文件
     * @param softName 软件名称
     * @param filePath 授权文件名（含路径）
     * @return 0 成功
     */
    public int importLicFile(String softName, String filePath)
    {
    	if (!isInit) return ErrorCode.SFLIC_INITErr.getCode();
    	if (softName == null || softName.length() == 0) return ErrorCode.SFLIC_EmptySoftName.getCode();
    	if (filePath == null || filePath.length() == 0) return ErrorCode.SFLIC_NoFile.getCode();
    	
        byte[] bSoftname   = softName.getBytes();
        byte[] bFilePath   = filePath.getBytes();

        return nImportLicFile(bSoftname, bFilePath);
    } 

    /**
     * 检查授权
     * @param softName 软件名称
     * @return 0 授权正确
     */
    public int checkLic(String softName)
    {
    	if (!isInit) return ErrorCode.SFLIC_INITErr.getCode();
    	if (softName == null || softName.length() == 0) return ErrorCode.SFLIC_EmptySoftName.getCode();
    	
        byte[] bSoftname  = softName.getBytes();
    
        return nCheckLic(bSoftname);
    }
    
    /**
     * 获取授权过期时间
     * @param softName 软件名称
     * @return 返回过期时间
     */
    public int getExpireTime(String softName)
    {
    	// Failures here return 0 rather than an error code, so they cannot be told apart from a
    	// native result of 0.
    	if (!isInit) return 0;
    	if (softName == null || softName.length() == 0) return 0;
    	
        byte[] bSoftname   = softName.getBytes();
        return nGetExpireTime(bSoftname);
    }

    /**
     * 获取不同授权的信息
     * @param softName 软件名称
     * @return 返回信息
     */
    public String getProductInfo(String softName)
    {
    	if (!isInit) return "";
    	
        byte[] info = new byte[PRODUCT_LEN];
        byte[] bSoftname  = softName.getBytes();
        if (ErrorCode.SFLIC_OK.getCode() == nGetProductInfo(bSoftname, info))
        {
        	// trim removes the zero bytes left in the unused tail of the buffer, since NUL is
        	// below U+0020; a 10-byte ASCII answer yields a 10-character string, not 248.
        	return new String(info).trim();
        }
        else
        {
        	return "";
        }
    }
    
    private SFLic()
    {
    	if (!isInit)
		try {
			System.loadLibrary("se_jni");
			isInit = true;
		} catch (Exception e) {
		}
    }
}
