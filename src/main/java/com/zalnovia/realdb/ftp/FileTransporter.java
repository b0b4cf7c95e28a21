/*
 * Forwards file operations to one of two backends picked once in the constructor. LOCAL_MODE uses
 * a LocalTransporter rooted at homebase, and REALDB_MODE uses a ServerTransporter that talks to
 * the RealDB server nodes. Every method tests mode, calls the same-named method on the chosen
 * backend and returns its result unchanged.
 */
package com.zalnovia.realdb.ftp;

import com.zalnovia.toolkits.ftp.LocalTransporter;

/**
 * <p>Description: 本地数据库文件传输工具 </p>
 */
public class FileTransporter {
public static int LOCAL_MODE = 1;
public static int REALDB_MODE = 2;

/**
 * Must be LOCAL_MODE or REALDB_MODE: any other value creates no backend, while every method sends
 * non-local modes to the server backend.
 */
public int mode = LOCAL_MODE;
private LocalTransporter localTransporter = null;
private ServerTransporter serverTransporter = null;

  /**
   * 
   * @param mode int
   * @param appName String
   * @param homebase String
   */
  public FileTransporter(int mode, String appName, String homebase) {
    this.mode = mode;
    if(mode == LOCAL_MODE){
      localTransporter = new LocalTransporter(homebase);
    }else if(mode == REALDB_MODE){
      serverTransporter = new ServerTransporter();
    }
  }


/**
 * 发布文件至RealDB服务器；
 * @param localDir	本地目录
 * @param remoteDir	相对于RealDB的路径
 * @param FileName	文件名称
 * @param deleteSrcFlag	标志
 * @return	非0表示成功。通过掩码表示哪些服务器成功
 */
public int putFile(String localDir, String remoteDir,
                     String FileName, boolean deleteSrcFlag)
{
  // In server mode the result is a mask with bit 1 for the first server and bit 2 for the second,
  // so 3 means both accepted the file.
  if(mode == LOCAL_MODE){
    return localTransporter.putFile(localDir, remoteDir, FileName, deleteSrcFlag);
  }else{
	  return serverTransporter.putFile(localDir, remoteDir, FileName, deleteSrcFlag);
  }
}

/**
 * 从RealDB下载文件至客户端的指定目录下；
 * @param localDir	本地目录
 * @param remoteDir	相对于RealDB的路径
 * @param FileName	文件名称
 * @param deleteSrcFlag	标志
 * @return	true,成功;false,失败
 */
public boolean getFile(String localDir, String remoteDir,
                     String FileName, boolean deleteSrcFlag)
{
  // In server mode this succeeds as soon as one server delivers the file, trying the first server
  // before the second.
  if(mode == LOCAL_MODE){
    return localTransporter.getFile(localDir, remoteDir, FileName, deleteSrcFlag);
  }else{
	  return serverTransporter.getFile(localDir, remoteDir, FileName, deleteSrcFlag);
  }
}

public int mkdir(String remoteDir)
{
  if(mode == LOCAL_MODE){
    return localTransporter.mkdir(remoteDir);
  }else{
	  return serverTransporter.mkdir(remoteDir);
  }
}

public int removeFile(String remoteDir, String FileName, boolean deleteSrcFlag)
{
  if(mode == LOCAL_MODE){
    return localTransporter.removeFile(remoteDir, FileName, deleteSrcFlag);
  }else{
	  return serverTransporter.removeFile(remoteDir, FileName, deleteSrcFlag);
  }
}

  /**
   * 
   * @param remoteDir String
   * @param filePrefix String
   * @param extName String
   * @return null 表示无文件或操作失败，否则是文件数组
   */
public String[] listFiles(String remoteDir, String filePrefix, String extName)
{
  if(mode == LOCAL_MODE){
    return localTransporter.listFiles(remoteDir, filePrefix, extName);
  }else{
	  return serverTransporter.listFiles(remoteDir, filePrefix, extName);
  }
}

public int renameFiles(String oldFilePrefix, String newFilePrefix,
                                   String remoteDir, boolean deleteSrcFlag)
{
  if(mode == LOCAL_MODE){
    return localTransporter.renameFiles(oldFilePrefix, newFilePrefix,
                                        remoteDir, deleteSrcFlag);
  }else{
	  return serverTransporter.renameFiles(oldFilePrefix, newFilePrefix,
              remoteDir, deleteSrcFlag);
  }
}
  
  /**
   * Releases the chosen backend; the server backend holds nothing to release.
   */
  public void destroy()
  {
    if(mode == LOCAL_MODE)
      localTransporter.destroy();
    else
      serverTransporter.destroy();
  }

}
