/*
 * Contract for a pluggable application that builds or runs a Swing panel in a frame and reports
 * its icon, description and closability.
 */
package com.zalnovia.univers.interfaces;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public interface AppRunner {
	public JPanel		createApp( Object parent , JFrame frame) ; 
	public void			destroy() ; 	
	public String		getAppDescription() ; 
	public boolean		isClosable() ; 
	public ImageIcon	getIcon() ; 
	public void			runApp(Object parent, JFrame frame) ; 
}
