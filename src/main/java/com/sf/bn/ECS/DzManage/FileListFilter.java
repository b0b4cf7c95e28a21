package com.sf.bn.ECS.DzManage;

import java.io.File;
import java.io.FilenameFilter;

/** 列出以prefix开头、扩展名为ext的文件 */
public class FileListFilter implements FilenameFilter {
	String prefix;
	String ext;

	public FileListFilter(String prefix, String ext) {
		this.prefix = prefix;
		this.ext = ext;
	}

	public boolean accept(File dir, String name) {
		// The prefix match is case-sensitive; the extension ignores case, e.g. "a.TXT" passes for
		// ext "txt".
		return name.startsWith(prefix) && name.toLowerCase().endsWith("." + ext.toLowerCase());
	}
}
