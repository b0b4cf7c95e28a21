/*
 * Contract for a component panel that is initialized as new or existing, saves and loads through
 * XArchive, copies another component and shows a configuration dialog.
 */
package com.zalnovia.univers.interfaces;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public interface ComponentPanelInterface {
	public JPanel getPanel(); 
	public void	  Save(XArchive write) ;  
	public void	  Load(XArchive read) ; 	
	public void   initialize(boolean  newComp , JFrame frame , Object parent) ; 
	public  void  destroy() ; 
	public void		copy(Object comp ) ; 
	
	public boolean	configMe( JFrame frame) ; 
	public ImageIcon getIcon() ; 
	public String	getName() ; 
	public String	getDescription() ; 
}
