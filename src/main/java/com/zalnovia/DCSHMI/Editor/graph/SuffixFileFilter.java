package com.zalnovia.DCSHMI.Editor.graph;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 文件选择过滤器：只显示目录和以指定后缀结尾的文件（不区分大小写）
 */
public class SuffixFileFilter extends FileFilter {
	private final String suffix;

	public SuffixFileFilter(String suffix) {
		this.suffix = suffix;
	}

	public boolean accept(File f) {
		// Directories are always accepted so the user can browse into them. With suffix ".cfg",
		// "WAVE.CFG" is accepted.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix.toLowerCase());
	}

	public String getDescription() {
		return suffix;
	}
}
