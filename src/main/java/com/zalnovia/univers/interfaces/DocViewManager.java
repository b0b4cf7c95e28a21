/*
 * Contract for named document panels: create with an icon, check if open, activate, fetch.
 */
package com.zalnovia.univers.interfaces;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public interface DocViewManager {
	public	boolean		createDoc(String  docname, JPanel  docPanel,  ImageIcon icon) ; 
	public   boolean	isDocOpened(String  docname) ; 
	public   boolean	activeDoc(String docname) ; 
	
	public JPanel		getDocPanel(String title) ; 
}
