package com.zalnovia.toolkits.ftp;

import com.zalnovia.toolkits.utils.Utils;

import java.io.File;

/**
 * Transporter backed by the local file system. Every directory argument is prefixed with homebase.
 * putFile and getFile copy nothing and return success.
 */
public class LocalTransporter implements Transporter {
	String homebase = "";

	public LocalTransporter(String home) {
		homebase = home;
	}

	/**
	 * Creates each missing level in turn. Empty segments are skipped, and the first non-empty
	 * segment starts the path with no leading slash, so "a//b" creates "a" and then "a/b".
	 */
	public int mkdir(String remoteDir) {
		int flag = 0;

		remoteDir = homebase + remoteDir;
		remoteDir = Utils.convertPath(remoteDir);
		remoteDir = Utils.trimPath(remoteDir);

		// first check if the Dir exists.
		// if no, create directories
		String dirs[] = Utils.seperateString(remoteDir, "/");
		String dir = null;

		for (int i = 0; i < dirs.length; i++) {
			if (dirs[i].length() > 0) {
				if (dir == null)
					dir = dirs[i];
				else
					dir = dir + "/" + dirs[i];

				File file = new File(dir);
				if (file.exists() == false) {
					file.mkdir();
				}
			}
			// Set on every pass, so the result is 0 only when the path splits into no segments.
			flag = 3;
		}

		return flag;
	}

	/**
	 * Unlike the other methods, this path is not passed through convertPath or trimPath.
	 */
	public boolean exists(String Dir, String name) {
		String path = homebase + Dir + "/" + name;
		File file = new File(path);

		return file.exists();
	}

	public int putFile(String localFile, String remoteDir, String remoteName,
			boolean isBinary) {
		return 3;

	}

	public boolean getFile(String localFile, String remoteDir,
			String remoteName, boolean isBinary) {
		return true;
	}

	/**
	 * Static and without homebase. In batch mode, a file is deleted when Name appears anywhere in
	 * its name, not only at the start.
	 */
	public static void remove(String Dir, String Name, boolean batchMode) {
		if (batchMode) {
			File dir = new File(Dir);
			File[] files = dir.listFiles();

			// remove the files whose names contain Name
			String filename = "";
			for (int i = 0; files != null && i < files.length; i++) {
				filename = files[i].getName();
				if(filename.indexOf(Name) >= 0)
				files[i].delete();
			}
		} else {
			File file = new File(Dir + "/" + Name);
			if (file.exists())
				file.delete();
		}
	}
	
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
	public int removeFile(String remoteDir, String remoteName, boolean batchMode) {
		int flag = 0;

		remoteDir = homebase + remoteDir;
		remoteDir = Utils.convertPath(remoteDir);
		remoteDir = Utils.trimPath(remoteDir);

		if (batchMode) {
			File dir = new File(remoteDir);
			File[] files = dir.listFiles();

			// remove the files whose names start with remoteName
			String filename = "";
			// Delete results are not checked; the method returns 3 whatever was removed.
			for (int i = 0; files != null && i < files.length; i++) {
				filename = files[i].getName();
				if(filename.startsWith(remoteName))
				files[i].delete();
			}
			flag = 3;
		} else {
			File file = new File(remoteDir + "/" + remoteName);
			if (file.exists())
				file.delete();
			flag = 3;
		}

		return flag;
	}

	public String[] listFiles(String remoteDir, String startString,
			String endString) {
		remoteDir = homebase + remoteDir;
		remoteDir = Utils.convertPath(remoteDir);
		remoteDir = Utils.trimPath(remoteDir);

		// if direction exists, get all files, otherwise, no way to do it.
		File dir = new File(remoteDir);

		// A missing directory is created, one level only, and null is returned rather than an
		// empty array.
		if (dir.exists() && dir.isDirectory()) {

			String[] files = null;

			PreSufFileFilter filter = new PreSufFileFilter(startString,
					endString);
			files = dir.list(filter);

			return files;

		} else {
			// dir not exists
			dir.mkdir();
			return null;
		}
	}
	
	public static void rename(String oldName, String newName, String Dir,
			boolean batchMode) {
		if (batchMode) {
			File dir = new File(Dir);
			File[] files = dir.listFiles();

			// rename the files whose names contain oldName
			String filename = "";
			for (int i = 0; files != null && i < files.length; i++) {
				filename = files[i].getName();
				if(filename.indexOf(oldName) >= 0) {
					// The indexOf test is literal, but replaceFirst reads oldName as a regular
					// expression and newName as a replacement where "$" and "\" are special.
					filename = filename.replaceFirst(oldName, newName);
					Utils.renamefile(files[i].getAbsolutePath(), filename);
				}
			}
		} else {
			Utils.renamefile(Dir + "/" + oldName, newName);
		}
	}

	public int renameFiles(String oldName, String newName, String remoteDir,
			boolean batchMode) {
		int flag = 0;

		remoteDir = homebase + remoteDir;
		remoteDir = Utils.convertPath(remoteDir);
		remoteDir = Utils.trimPath(remoteDir);

		if (batchMode) {
			File dir = new File(remoteDir);
			File[] files = dir.listFiles();

			// rename the files whose names contain oldName
			String filename = "";
			for (int i = 0; files != null && i < files.length; i++) {
				filename = files[i].getName();
				if(filename.indexOf(oldName) >= 0) {
					filename = filename.replaceFirst(oldName, newName);
					Utils.renamefile(files[i].getAbsolutePath(), filename);
				}
			}
			flag = 3;
		} else {
			Utils.renamefile(remoteDir + "/" + oldName, newName);
			flag = 3;
		}

		return flag;
	}

	/**
	 * This class holds no open resources.
	 */
	public void destroy() {
		// nothing needed here

	}

}
