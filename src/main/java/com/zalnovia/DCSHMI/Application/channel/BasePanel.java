/*
 * Abstract panel contract: subclasses must supply a title and a refresh, while the side panel
 * defaults to null and accepts() defaults to true.
 */
package com.zalnovia.DCSHMI.Application.channel;

import javax.swing.JPanel;

public abstract class BasePanel extends JPanel {
	/**
	 * 获取页面的标题
	 */
	public abstract String getTitle();

	/**
	 * 获取页面对应的侧边栏
	 */
	public  JPanel getSidePanel(){
		return null;
	}
	
	
	abstract public void refresh();
	
	public boolean accepts(){
		return true;
	}
}
