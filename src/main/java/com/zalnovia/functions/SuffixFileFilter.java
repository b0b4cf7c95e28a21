/*
 * File chooser filter that accepts every directory, so browsing still works, and any file whose
 * name ends with one of the suffixes split from the filter text at "|"; matching is
 * case-sensitive.
 */
package com.zalnovia.functions;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SuffixFileFilter extends FileFilter {
	//后缀
	private String[] suffixes;
	private String filterText;
	
	public SuffixFileFilter(String filter){
		this.filterText = filter;
		suffixes = Utils.seperateString(filter, "|");
	}

	@Override
	public String getDescription() {
		// The raw filter text followed by the localized word for files.
		return filterText+RM.gs("文件");
	}

	@Override
	public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        boolean flag = false;
        String s = f.getName();

        for(int i = 0; i < suffixes.length; i++){
        	if(s.endsWith(suffixes[i])){
                flag = true;
                break;
            }
        }
        return flag;
	}
}
