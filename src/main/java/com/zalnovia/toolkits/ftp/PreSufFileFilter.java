/*
 * Accepts a file name that starts with the prefix and ends with the suffix; a null or empty prefix
 * or suffix accepts any name. For example, with prefix "log" and suffix ".txt", "log1.txt" passes
 * and "a.txt" fails.
 */
package com.zalnovia.toolkits.ftp;

import java.io.File;
import java.io.FilenameFilter;

// For this listFiles we need a file filter

class PreSufFileFilter implements FilenameFilter {
	String prefix = null;
	String suffix = null;

	public PreSufFileFilter(String prefix, String suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}

	public boolean accept(File dir, String name) {
		boolean bPre = false;
		boolean bSuf = false;

		if (prefix != null && prefix.length() > 0) {
			if (name.startsWith(prefix))
				bPre = true;
		} else
			bPre = true;

		if (bPre == false)
			return false;

		if (suffix != null && suffix.length() > 0) {
			if (name.endsWith(suffix))
				bSuf = true;
		} else
			bSuf = true;

		if (bSuf == false)
			return false;

		return true;
	}
};
