/*
 * Base Swing panel tied to a frame and a title. setActive copies the title into static fields
 * shared by every subclass, so only the most recently activated panel's title is kept.
 */
package com.zalnovia.univers.interfaces;

import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class  MMIPanel extends JPanel  {
	private JFrame  mmiFrame=null;
	private String  title=""; 
	
	public MMIPanel(JFrame  parent)
	{
		this.mmiFrame = parent; 
	}
	
	public void setTitle(String  s)
	{
		title = s;		
	}
	
	public String  getTitle()
	{
		return title; 
	}
	
	public JFrame  getFrame() {
		return mmiFrame;
	}
	
	/**
	 * Nothing in this class sets it back to false.
	 */
	static public boolean	isActive=false; 
	static public String	activeTitle=null; 
	
	public void setActive()
	{
		isActive = true; 
		activeTitle = title; 		
	}
	
	abstract public void onLogin(boolean  bLogin ) ; 
	abstract public void   initialize() ; 
	abstract public void   destroy() ; 
	abstract public void	onActive() ; 
	abstract public void	onDeactive() ; 	
}
