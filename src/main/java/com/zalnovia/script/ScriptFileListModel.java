/*
 * Builds a Swing list model of the files under the project's graph resource folder, each as a
 * ScriptFileEntry whose path is relative and starts with "/". The constructor first reads the
 * configured graph names from a config file under the home directory, then walks the folder tree,
 * then marks each entry whose path exactly equals a configured name as selected. loadGraphConfig
 * must run before the marking loop, because graphNames stays empty until it does.
 */
package com.zalnovia.script;

import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.SysProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractListModel;

class ScriptFileListModel extends AbstractListModel {
    //记录文件的相对路径
    Vector files = new Vector();
    //当前的有效画面名称
    ArrayList graphNames = new ArrayList();

    public ScriptFileListModel() {
    	loadGraphConfig();
    	// The subfolder name depends on the database encoding: "UTF-8" selects "/graph/drws", and
    	// any other encoding selects the other folder name.
    	String scriptPath = JRDBSet.getInstance().ProjectPath + (JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/drws":"/graph/图形资源");
    	File spf = new File(scriptPath);
    	if(spf.exists())
    		collectFiles(files, spf, "");      	
    	
    	for (Object o : files) {
			ScriptFileEntry entry = (ScriptFileEntry)o;
			String path = entry.toString();
			for (Object g : graphNames) {
				String graphName = (String)g;
				if(graphName.equals(path)) {
					entry.setSelected(true);
					break;
				}
			}
		}
    }

    public Object getElementAt(int index) {
        return files.elementAt(index);
    }

    public int getSize() {
        return files.size();
    }
    
    public void collectFiles(Vector vec, File parent, String relative) {
    	File[] children = parent.listFiles();
    	for(int i = 0; i < children.length; i++) {
    		String fname = children[i].getName();
    		// A child named "avi" or ".svn" is skipped whether it is a file or a directory, so a
    		// directory with either name is never walked.
    		if(fname.equals("avi") || fname.equals(".svn"))
    			continue;
    		
    		if(children[i].isDirectory()) {
    			// The root call passes "", so a file "a.g" in subfolder "sub" gets the path
    			// "/sub/a.g".
    			collectFiles(vec, children[i], relative + "/" + fname);
    		}
    		else {
    			//添加一个文件
    			ScriptFileEntry sfe = new ScriptFileEntry(relative + "/" + fname);
    			vec.add(sfe);
    		}
    	}
    }
    
   private void loadGraphConfig() {
		StringBuilder fpath = new StringBuilder();
		fpath.append(SysProperty.getEnv(JRDBSet.getInstance().HOMEBASE));
		fpath.append("/web/webapps/ccweb/webGraph.cfg");
		
		File cfile = new File(fpath.toString());
		
		if(!cfile.exists())
			return;
		
		LineReader lr = new LineReader(fpath.toString(), "#");
		String line = lr.readLine();
		while(line != null && line.trim() != "") {
			// Lines are stored trimmed, so a config line matches an entry only if it holds the
			// same relative path, leading slash included.
			graphNames.add(line.trim());
			line = lr.readLine();
		}
		lr.close();		
	}  
}
