/*
 * Wraps an FTP client session for uploading, downloading, creating directories and deleting files
 * on one of two configured servers. Callers call connect with SERVER1 or SERVER2, then login,
 * before any transfer; the put, get, mkdir and remove methods return false at once while ftp is
 * null, and a failed connect or login sets it to null. Most path methods normalise the remote
 * directory, return to root and chdir down one segment at a time. Failures leave a message in
 * lastErrorInfo, and upload progress flows through Monitor into bytes_putted.
 */
package com.sf.WaveServer;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPProgressMonitor;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.io.IOException;

public class MyFtp
{
	public static final int SERVER1 = 0;
	public static final int SERVER2 = 1;
	private ServerParam servers = new ServerParam();
	  
	FTPClient ftp = null;
	
	public Monitor monitor = null;
	public String lastErrorInfo = ""; 
	
	/**
	 * Last byte count reported through Monitor during putFileWithProgress; nothing here resets it,
	 * so it keeps the previous upload's value until a new report arrives.
	 */
	public long bytes_putted = 0;
	
	public MyFtp(ServerParam settedServers)
	{
		servers = settedServers;
	}
	
	public boolean connect(int which)
	{
		String ip = null;
		// The address is used only if the check on servers.IP[which] passes; otherwise ip stays
		// null and no connection is attempted.
		if(Utils.isNetUsable(servers.IP[which]))
		{
			ip = servers.IP[which];
		}
		if(ip == null)
		{
			// Networks are numbered from 1 in the message, so which 0 (SERVER1) reports network 1.
			lastErrorInfo = RM.gs("网络") + (which+1) + RM.gs("不可用");
			
			System.out.println(lastErrorInfo);
			
			return false;
		}
		
		try
		{
			ftp = new FTPClient();
			ftp.setRemoteHost(ip);
			ftp.setControlEncoding("GBK");
			ftp.connect();
			return true;
		}
		catch(Exception e)
		{
			lastErrorInfo = RM.gs("远程机连接错误");
			
			System.out.println(lastErrorInfo);
			
			ftp = null;
			return false;
		}
	}
	
	/**
	 * Must follow a successful connect; a null ftp gives a NullPointerException that is caught
	 * like any login error, and every failure nulls ftp so later calls return false.
	 */
	public boolean login()
	{
		try
		{
			ftp.login(servers.User, servers.Passwd);
			// The session starts in passive mode with ASCII type; the put and get methods set the
			// type per call.
			ftp.setConnectMode(FTPConnectMode.PASV);
			ftp.setType(FTPTransferType.ASCII);
			return true;
		}
		catch(Exception e)
		{
			lastErrorInfo = RM.gs("远程机登录错误");
			
			System.out.println(lastErrorInfo);
			
			ftp = null;
			return false;
		}
	}
	
	/**
	 * Creates any missing directories with mkdir, then walks again from root into remoteDir and
	 * uploads localFile there as remoteName. The while loop strips leading slashes, e.g.
	 * "//wave/data" becomes "wave/data", and empty segments are skipped.
	 */
	public boolean putFile(String localFile, String remoteDir, 
			  String remoteName, boolean isBinary)
	{
		if(ftp==null)
		{			
			return false;
		}
			
		// The result of mkdir is ignored; a directory it could not create makes the chdir walk
		// below fail and return false.
		mkdir(remoteDir);
		remoteDir.trim();
		remoteDir = Utils.convertPath(remoteDir);
		remoteDir = Utils.trimPath(remoteDir);
		while(remoteDir.length()>0 && remoteDir.charAt(0)=='/')
		{
			remoteDir = remoteDir.substring(1);
		}
		
		String []dirs = Utils.seperateString(remoteDir,"/");		
		String dir = "";		
		
		try
		{
			ftp.chdir("/");
			
			ftp.setType(isBinary==true? FTPTransferType.BINARY : FTPTransferType.ASCII);
		}
		catch(Exception mkdirEx)
		{			
			lastErrorInfo = RM.gs("切换FTP方式错误");
			
			System.out.println(lastErrorInfo);
			
			return false;
		}
		
		for(int i=0; i<dirs.length; i++)
		{
			if(dirs[i].length()<=0)
			{
				continue;
			}
			
			dir = dirs[i];
			
			try
			{
				ftp.chdir(dir);			
			}
			catch(Exception mkdirEx)
			{
				lastErrorInfo = RM.gs("切换到") + remoteDir + RM.gs("目录错误");
				
				System.out.println(lastErrorInfo);
				
				return false;
			}
		}
		
		try
		{
			ftp.put(localFile, remoteName);
		}
		catch(Exception mkdirEx)
		{
			lastErrorInfo = RM.gs("上传") + remoteName + RM.gs("文件错误");
			
			System.out.println(lastErrorInfo);
			
			return false;
		}
		
		return true;		
	}
	
	
	class Monitor implements FTPProgressMonitor
	{
	    public void bytesTransferred(long count)
	    {
	    	bytes_putted = count;
	    }
	}
	
	/**
	 * Uses the same directory handling as putFile, but uploads to remoteName plus ".bak", deletes
	 * the old remoteName, then renames the copy into place, reporting byte counts to bytes_putted
	 * during the put.
	 */
	public boolean putFileWithProgress(String localFile, String remoteDir, 
			  String remoteName, boolean isBinary)
	{
		if(ftp==null)
		{			
			return false;
		}
			
		mkdir(remoteDir);
		remoteDir.trim();
		remoteDir = Utils.convertPath(remoteDir);
		remoteDir = Utils.trimPath(remoteDir);
		while(remoteDir.length()>0 && remoteDir.charAt(0)=='/')
		{
			remoteDir = remoteDir.substring(1);
		}
		
		String []dirs = Utils.seperateString(remoteDir,"/");		
		String dir = "";		
		
		try
		{
			ftp.chdir("/");
			
			ftp.setType(isBinary==true? FTPTransferType.BINARY : FTPTransferType.ASCII);
		}
		catch(Exception mkdirEx)
		{	
			lastErrorInfo = RM.gs("切换FTP方式错误");
			
			System.out.println(lastErrorInfo);
			
			return false;
		}
		
		for(int i=0; i<dirs.length; i++)
		{
			if(dirs[i].length()<=0)
			{
				continue;
			}
			
			dir = dirs[i];
			
			try
			{
				ftp.chdir(dir);			
			}
			catch(Exception mkdirEx)
			{
				lastErrorInfo = RM.gs("切换到") + remoteDir + RM.gs("目录错误");
				
				System.out.println(lastErrorInfo);
				
				return false;
			}
		}
		
		try
		{
			monitor = new Monitor();
			ftp.setProgressMonitor(monitor);
			ftp.put(localFile, remoteName+".bak");
			// If the delete or the rename throws, the method returns false and the uploaded data
			// stays under the .bak name.
			ftp.delete(remoteName);
			
			ftp.rename(remoteName+".bak", remoteName);
		}
		catch(Exception mkdirEx)
		{
			lastErrorInfo = RM.gs("上传") + remoteName + RM.gs("文件错误");
			
			System.out.println(lastErrorInfo);
			
			return false;
		}
		
		return true;		
	}
	
	/**
	 * Unlike the upload methods, getFile creates no directories, so a missing segment fails the
	 * walk before any download starts.
	 */
	public boolean getFile(String localFile, String remoteDir,
			String remoteName, boolean isBinary)
	{
		remoteDir.trim();
		remoteDir = Utils.convertPath(remoteDir);
		remoteDir = Utils.trimPath(remoteDir);	
		while(remoteDir.length()>0 && remoteDir.charAt(0)=='/')
		{
			remoteDir = remoteDir.substring(1);
		}
		
		String []dirs = Utils.seperateString(remoteDir,"/");
		String dir = "";
		
		if(ftp==null)
		{
			return false;
		}
		
		try
		{
			ftp.chdir("/");
			
			ftp.setType(isBinary==true? FTPTransferType.BINARY : FTPTransferType.ASCII);
		}
		catch(Exception mkdirEx)
		{	
			lastErrorInfo = RM.gs("切换FTP方式错误");
			
			System.out.println(lastErrorInfo);
			
			return false;
		}
		
		for(int i=0; i<dirs.length; i++)
		{
			if(dirs[i].length()<=0)
			{
				continue;
			}
			
			dir = dirs[i];
			
			try
			{
				ftp.chdir(dir);			
			}
			catch(Exception mkdirEx)
			{
				lastErrorInfo = RM.gs("切换到") + remoteDir + RM.gs("目录错误");
				
				System.out.println(lastErrorInfo);
				
				return false;
			}
		}
		
		try
		{
			ftp.get(localFile, remoteName);
		}
		catch(Exception mkdirEx)
		{
			lastErrorInfo = RM.gs("下载文件") + remoteName + RM.gs("错误");
			
			System.out.println(lastErrorInfo);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Walks from root into each segment and creates only those that chdir cannot enter. An
	 * existing path therefore succeeds with no change, and the session ends inside the deepest
	 * directory with ASCII type set.
	 */
	public boolean mkdir(String remoteDir)
	{
		remoteDir.trim();
		remoteDir = Utils.convertPath(remoteDir);
		remoteDir = Utils.trimPath(remoteDir);		
		// 去掉多余的"/"
		while(remoteDir.length()>0 && remoteDir.charAt(0)=='/')
		{
			remoteDir = remoteDir.substring(1);
		}
		
		String []dirs = Utils.seperateString(remoteDir,"/");
		String dir = null;	
		
		if(ftp==null)
		{					
			return false;
		}
		
		try
		{
			ftp.chdir("/");
			
			ftp.setType(FTPTransferType.ASCII);
		}
		catch(Exception mkdirEx)
		{	
			lastErrorInfo = RM.gs("切换FTP方式错误");
			
			System.out.println(lastErrorInfo);
			
			return false;
		}
		
		for(int i=0; i<dirs.length; i++)
		{
			if(dirs[i].length()<=0)
			{
				continue;
			}
			
			dir = dirs[i];
			
			boolean isDirExist = true;
			
			try
			{
				ftp.chdir(dir);			
			}
			catch(Exception mkdirEx)
			{
				isDirExist = false;
			}
			
			if(isDirExist)
			{
				continue;
			}
			
			try
			{
				// Entering each new directory right after creating it makes the next segment get
				// created beneath it.
				ftp.mkdir(dir);		
				ftp.chdir(dir);			
			}
			catch(Exception mkdirEx)
			{
				lastErrorInfo = RM.gs("创建") + remoteDir + RM.gs("目录错误");
				
				System.out.println(lastErrorInfo);
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * There is no chdir to root first, and chdir and type errors are ignored. The walk therefore
	 * starts at the session's current directory, and the delete runs in the last directory
	 * entered; only the delete decides the result.
	 */
	public boolean removeFile(String remoteDir, String remoteName)
	{
		remoteDir.trim();
		remoteDir = Utils.convertPath(remoteDir);
		remoteDir = Utils.trimPath(remoteDir);
		while(remoteDir.length()>0 && remoteDir.charAt(0)=='/')
		{
			remoteDir = remoteDir.substring(1);
		}
		
		String []dirs = Utils.seperateString(remoteDir,"/");
		String dir = null;			
		
		if(ftp==null)
		{			
			return false;
		}
			
		try
		{
			ftp.setType(FTPTransferType.ASCII);			
		}
		catch(Exception mkdirEx)
		{
		}
		
		for(int i=0; i<dirs.length; i++)
		{
			if(dirs[i].length()<=0)
			{
				continue;
			}
			
			dir = dirs[i];
			
			try
			{
				ftp.chdir(dir);			
			}
			catch(Exception mkdirEx)
			{
			}
		}
		
		try
		{
			ftp.delete(remoteName);
		}
		catch(Exception mkdirEx)
		{
			lastErrorInfo = RM.gs("删除") + remoteName + RM.gs("文件错误");
			
			System.out.println(lastErrorInfo);
			
			return false;
		}
		
		return true;
	}
	
	public void destroy()
	{
		// Quits only a connected session and swallows any error from quit.
		if(ftp!=null && ftp.connected())
		{			
			try
			{
				ftp.quit();
			}
			catch(Exception e)
			{				
			}
		}
	}
	
	/**
	 * Has no null check on ftp, so it must follow a successful connect and login; client errors
	 * propagate to the caller.
	 */
	public String[] getNameList(String RWFileDir)
	throws IOException, FTPException
	{
		String names[];
		names = ftp.dir(RWFileDir, false);
		
		return names;
	}
}
