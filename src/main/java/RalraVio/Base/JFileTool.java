/*
 * Walks a directory tree depth first and hands each folder and file path to a callback. The suffix
 * looker collects the paths of files whose names end with a given suffix, and
 * searchAssignedExtFileNames runs that walk and returns what was collected.
 */
package RalraVio.Base;

import java.io.File;
import java.util.ArrayList;

/**
 * 该类为文件查找操作类
 * 
 */
public class JFileTool {
	/**
	 * 按后缀查找文件
	 * <p>
	 */
	public static class FileSuffixLooker implements fileLooker {
		/**
		 * 存放以指定后缀名结尾的文件名链表
		 * <p>
		 */
		ArrayList matches;
		/**
		 * 要匹配的后缀名
		 */
		String suffix;

		/**
		 * 后缀查找类构造函数
		 * 
		 * @param _suffix
		 *            后缀名
		 */
		public FileSuffixLooker(String _suffix) {
			matches = new ArrayList();
			suffix = _suffix;
		}

		/**
		 * 如果传入的是以指定后缀结尾的文件名则记录下来
		 */
		@Override
		public boolean onLook(String name, boolean isFolder) {
			if (!isFolder) {
				// The suffix match is case-sensitive, and an empty suffix matches every file.
				if (name.endsWith(suffix)) {
					matches.add(name);
				}
			}
			return true;
		}

	}

	/**
	 * 查找文件
	 * 
	 * @param dirname
	 *            文件路径
	 * @param looker
	 *            文件查找回调，返回false时停止查找
	 */
	public static void search(String dirname, fileLooker looker) {
		File filedir = new File(dirname);
		// A missing path or a plain file gives no callbacks, so the suffix search then returns an
		// empty list.
		if (!(filedir.exists() && filedir.isDirectory()))
			return;
		File files[] = filedir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// A folder is reported before its contents; a false here stops only this level's
				// loop, and a false inside the nested call does not stop the parent's loop.
				if (!looker.onLook(files[i].getPath(), true))
					return;
				search(files[i].getPath(), looker);
			} else if (files[i].isFile()
					&& !looker.onLook(files[i].getPath(), false)) {
				return;
			}
		}

	}

	/**
	 * 查找文件名
	 * 
	 * @param dirname
	 *            文件路径
	 * @param suffix
	 *            后缀名
	 * @return 在给定目录下根据后缀名查找到所有文件名链表
	 */
	public static ArrayList searchAssignedExtFileNames(String dirname,
			String suffix) {
		FileSuffixLooker fsl = new FileSuffixLooker(suffix);
		search(dirname, fsl);
		return fsl.matches;
	}
}
