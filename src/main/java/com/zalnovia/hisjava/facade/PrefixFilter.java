/*
 * Accepts a file name only when it starts with the prefix given to the constructor; the directory
 * is ignored.
 */
package com.zalnovia.hisjava.facade;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 简单的文件名前缀过滤器。
 */
class PrefixFilter implements FilenameFilter {
	String prefix = null;
	public PrefixFilter(String pre) {
		prefix = pre;
	}

	public boolean accept(File dir, String name){
		return name.startsWith(prefix);
	}

}
