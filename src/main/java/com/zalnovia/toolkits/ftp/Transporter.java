package com.zalnovia.toolkits.ftp;

/**
 * File operations on a store reached through one base location. Methods that return int give a
 * status code, and LocalTransporter returns 3 once it has carried out the call. In listFiles, a
 * null bound is ignored, and LocalTransporter also ignores an empty one. It returns null when the
 * directory is missing. In renameFiles batch mode, oldName may appear anywhere in the name. In
 * removeFile batch mode, LocalTransporter matches names that start with remoteName.
 */
public interface Transporter {

	/**
	 * This routine sends the local file to the specified directory on the machine
	 * connected through this the FTP object
	 * @param localFile the full name of the local file to be sent
	 * @param remoteDir the specified remote directory
	 * @param remoteName the name for the local file to store on the remote machine.
	 * @param isBinary tell the console if we want to do ascii or binary transfer
	 * @return the result code of the transfer
	 */
	public int putFile(String localFile, String remoteDir, String remoteName, boolean isBinary);
	/**
	 * This routine get a file from the remote site
	 * 
	 * @param localFile the local file to store the fetched file in
	 * @param remoteDir the remote directory of the file
	 * @param remoteName the name of the remote file
	 * @param isBinary tell the console if we want to do ascii or binary transfer
	 * @return whether the transfer succeeded
	 */
	public boolean getFile(String localFile, String remoteDir, String remoteName, boolean isBinary);
	/**
	 * This routine creates a directory
	 * @param remoteDir
	 * @return
	 */
	public int mkdir(String remoteDir);
	/**
	 * This routine removes the file or files in the batchmode from the specified
	 * directory
	 * @param remoteDir the directory of the file or files to be removed.
	 * @param remoteName if the batchmode is not set, the String will be used as the
	 * full name of the file, otherwise the String will be the startswith string
	 * of the pattern of the file names.
	 * @param batchMode
	 * @return
	 */
	public int removeFile(String remoteDir, String remoteName, boolean batchMode);
	/**
	 * This routine lists all the files in the specified directory which start with 
	 * the specified startString and end with endString
	 * @param remoteDir the full directory where all files are being listed
	 * @param startString the specified string to limit the list. If this string is null then ignore
	 * @param endString the specified string to limit the list. If this string is null then ignore
	 * @return
	 */
	public String[] listFiles(String remoteDir, String startString, String EndString);

	/**
	 * renameFiles This method renames files in the specified remote directory.
	 * if mult is false, the oldName will be treated as the full name,
	 * otherwise every file whose name contains oldName is renamed.
	 * 
	 * @param oldName String
	 * @param newName String
	 * @param remoteDir String
	 * @param mult boolean
	 * @return integer
	 */
	public int renameFiles(String oldName, String newName, String remoteDir,
			boolean mult);
	/**
	 * This routine releases the resources held by this Transporter object.
	 */
	public void destroy();

}
