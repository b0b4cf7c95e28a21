package com.zalnovia.toolkits.utils;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 字符串、路径和文件的常用工具函数。
 */
public class Utils {

	/**
	 * Text of line between from and to (to == null: up to the end), trimmed; null if from is absent.
	 */
	public static String getString(String line, String from, String to) {
		// line and from must not be null. getString("a=1;b=2", "a=", ";") gives "1".
		int i = line.indexOf(from);
		if (i < 0)
			return null;
		i += from.length();
		// to is searched only after from; if to is absent, the rest of the line is taken.
		int j = to == null ? -1 : line.indexOf(to, i);
		return (j < 0 ? line.substring(i) : line.substring(i, j)).trim();
	}

	/**
	 * Turns backslash separators into forward slashes; empty pieces are dropped.
	 */
	public static String convertPath(String convertPath) {
		// null and "" come back unchanged.
		if (convertPath == null || convertPath.length() == 0)
			return convertPath;
		// Doubled or leading backslashes yield no piece, so a path with leading backslashes loses
		// them.
		StringTokenizer st = new StringTokenizer(convertPath, "\\");
		// A string of only backslashes comes back unchanged.
		if (st.countTokens() == 0)
			return convertPath;
		StringBuilder sb = new StringBuilder(st.nextToken());
		while (st.hasMoreTokens())
			sb.append('/').append(st.nextToken());
		return sb.toString();
	}

	/** Forward slashes to backslashes, for Windows commands. */
	public static String convertWindowsPath(String path) {
		return path == null ? null : path.replace('/', '\\');
	}

	/** Strips trailing slashes: "a/b//" gives "a/b". */
	public static String trimPath(String path) {
		if (path == null)
			return null;
		while (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	/**
	 * Splits at any character of delim. Each piece is trimmed; a trailing delimiter adds no empty
	 * piece; a string starting with a delimiter comes back as one piece. null gives an empty array.
	 */
	public static String[] seperateString(String string, String delim) {
		return seperate(string, delim, true);
	}

	/** As seperateString, but the pieces are not trimmed. */
	public static String[] seperateStringNoTrim(String string, String delim) {
		return seperate(string, delim, false);
	}

	public static String[] seperateStringWithSpace(String string) {
		return seperateString(string, " ");
	}

	public static String[] seperateStringWithTab(String string) {
		return seperateString(string, "\t");
	}

	private static String[] seperate(String string, String delim, boolean trim) {
		ArrayList<String> parts = new ArrayList<String>();
		int min = -1;
		// min == 0 means either no delimiter found or one at index 0. Either way the remaining
		// text becomes the last piece.
		while (string != null && min != 0) {
			// Example: "a, b," gives "a" and "b", but "a,,b" gives "a" and ",b", since the rest
			// then starts with a delimiter. "" gives one empty piece.
			min = 0;
			boolean first = true;
			for (int i = 0; i < delim.length(); i++) {
				int index = string.indexOf(delim.charAt(i));
				if (index != -1 && (first || index < min)) {
					min = index;
					first = false;
				}
			}
			String piece;
			if (min != 0) {
				piece = string.substring(0, min);
				string = string.substring(min + 1);
				if (trim) {
					piece = piece.trim();
					// Trimming the rest lets a rest of only spaces end the loop.
					string = string.trim();
				}
			} else
				piece = string;
			// null ends the loop.
			if (string.length() == 0)
				string = null;
			parts.add(piece);
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Splits at every occurrence of the whole separator sep; empty pieces stay, each piece is
	 * trimmed. null gives an empty array.
	 */
	public static String[] seperateBigString(String string, String sep) {
		return seperateBig(string, sep, true);
	}

	public static String[] seperateBigString(String string, char sep) {
		return seperateBig(string, String.valueOf(sep), true);
	}

	public static String[] seperateBigStringNoTrim(String string, String sep) {
		return seperateBig(string, sep, false);
	}

	private static String[] seperateBig(String string, String sep, boolean trim) {
		ArrayList<String> parts = new ArrayList<String>();
		if (string == null)
			return new String[0];
		int from = 0;
		while (true) {
			int i = string.indexOf(sep, from);
			// Separators at the ends give empty pieces: "|a|" on "|" gives "", "a" and "".
			String piece = i < 0 ? string.substring(from) : string.substring(from, i);
			parts.add(trim ? piece.trim() : piece);
			if (i < 0)
				break;
			// The search resumes after the whole separator, so matches never overlap: "aaa" on
			// "aa" gives "" and "a".
			from = i + sep.length();
		}
		return parts.toArray(new String[parts.size()]);
	}

	public static long convertUInt2Long(int value) {
		return UInt.convertUInt2Long(value);
	}

	public static int convertLong2UInt(long value) {
		// Keeps the low 32 bits: 4294967295L gives -1.
		return (int) value;
	}

	/** A 0x00BBGGRR (Windows COLORREF) value as a Color. */
	public static Color RGB2Color(int rgb) {
		// Red is the low byte: 0x0000FF gives red, and 0xFF0000 gives blue.
		return new Color(rgb & 0xff, (rgb >> 8) & 0xff, (rgb >> 16) & 0xff);
	}

	/** A file name is valid when it is not empty and has none of \ / : * ? " < > |. */
	public static boolean isValidFileName(String name) {
		// Only whitespace counts as empty.
		if (name == null || name.trim().length() == 0)
			return false;
		for (int i = 0; i < name.length(); i++)
			if ("\\/:*?\"<>|".indexOf(name.charAt(i)) >= 0)
				return false;
		return true;
	}

	/** Whether the host answers within 1 s. */
	public static boolean isNetUsable(String host) {
		if (host == null || host.trim().length() == 0)
			return false;
		try {
			// An unknown host returns false. The name lookup is not bounded by the 1000 ms.
			return InetAddress.getByName(host.trim()).isReachable(1000);
		} catch (IOException e) {
			return false;
		}
	}

	/** Copies a file; errors are ignored. */
	public static void copyFile(String src, String target) {
		copyFile(src, target, true);
	}

	/** Copies a file; an existing target is kept unless overwrite. Errors are ignored. */
	public static void copyFile(String src, String target, boolean overwrite) {
		File t = new File(target);
		// Without overwrite, an existing target is left as it is, even if it differs.
		if (!overwrite && t.exists())
			return;
		try {
			// The caller gets no sign of a failure.
			copy(new File(src), t);
		} catch (IOException e) {
		}
	}

	public static void copyFile(File src, File target) {
		copyFile(src.getPath(), target.getPath());
	}

	private static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// out is closed before in, each in its own finally.
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** Copies a directory tree (or a single file) into dst, creating folders as needed. */
	public static void copyDirectory(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			// An existing dst is reused, and files with the same names are overwritten.
			if (!dst.exists() && !dst.mkdirs())
				throw new IOException("cannot create " + dst);
			String[] list = src.list();
			// list is null for an unreadable folder, which is then copied empty.
			for (int i = 0; list != null && i < list.length; i++)
				copyDirectory(new File(src, list[i]), new File(dst, list[i]));
		} else
			copy(src, dst);
	}

	/** Copies a file or directory tree; errors are ignored. */
	public static void copyFileByCmd(String src, String dst) {
		try {
			copyDirectory(new File(src), new File(dst));
		} catch (IOException e) {
		}
	}

	/** Deletes a file or directory tree, depth first; false at the first failure. */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; children != null && i < children.length; i++)
				if (!deleteDir(new File(dir, children[i])))
					return false;
		}
		// Children go first, because a non-empty folder cannot be deleted. A failure stops at
		// once, and what was already deleted stays deleted.
		return dir.delete();
	}

	public static boolean removeDir(String path) {
		return deleteDir(new File(path));
	}

	/** Renames the file oldPath to newName in the same folder. */
	public static boolean renamefile(String oldPath, String newName) {
		File f = new File(oldPath);
		File to = new File(newName);
		// A bare name lands beside the old file. An absolute path, or one with a separator, is
		// used as given, and a relative one resolves against the working folder.
		if (!to.isAbsolute() && newName.indexOf('/') < 0 && newName.indexOf('\\') < 0)
			to = new File(f.getParentFile(), newName);
		return f.renameTo(to);
	}

	/**
	 * Builds one tree level from dirPath (ending in a separator): files ending in fileSuffix (all
	 * when empty) as TreeNodeItem(name, path below rootPath such as "/sub/a.drw"), then each
	 * subfolder as a group node TreeNodeItem(name, null), filled recursively.
	 */
	public static void getFiles(String rootPath, String dirPath, String fileSuffix, DefaultMutableTreeNode node) {
		File dir = new File(dirPath);
		String[] list = dir.list();
		if (list == null)
			return;
		for (int i = 0; i < list.length; i++) {
			File f = new File(dir, list[i]);
			// Files first, then folders, each in File.list order, which is unsorted.
			if (!f.isDirectory() && (fileSuffix == null || fileSuffix.length() == 0 || list[i].endsWith(fileSuffix)))
				node.add(new DefaultMutableTreeNode(new TreeNodeItem(list[i], dirPath.substring(rootPath.length() - 1) + list[i])));
		}
		for (int i = 0; i < list.length; i++) {
			File f = new File(dir, list[i]);
			if (f.isDirectory()) {
				DefaultMutableTreeNode sub = new DefaultMutableTreeNode(new TreeNodeItem(list[i], null));
				node.add(sub);
				// The child's dirPath is rebuilt from the absolute path with forward slashes, so
				// rootPath must use that same form.
				getFiles(rootPath, convertPath(f.getAbsolutePath() + "/"), fileSuffix, sub);
			}
		}
	}

	/** Releases a mapped buffer at once, so that its file can be removed or remapped. */
	public static void unmap(ByteBuffer buffer) {
		// A heap buffer holds nothing to release.
		if (buffer == null || !buffer.isDirect())
			return;
		try {
			// invokeCleaner exists only on Java 9 and later. On older JVMs the exception is
			// swallowed and the mapping stays until garbage collection. Once it is released, the
			// buffer must never be touched again.
			Class<?> c = Class.forName("sun.misc.Unsafe");
			java.lang.reflect.Field f = c.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			Method m = c.getMethod("invokeCleaner", ByteBuffer.class);
			m.invoke(f.get(null), buffer);
		} catch (Exception e) {
		}
	}
}
