/*
 * Holds one file's relative path and a selection flag that starts false; toString returns the
 * path, which is what lists display.
 */
package com.zalnovia.script;

class ScriptFileEntry {
	private String path; //文件的相对路径
	private boolean selected; //是否选择了

	public ScriptFileEntry(String path) {
		super();
		this.path = path;
		this.selected = false;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public String toString() {
		return path;
	}
    
}
