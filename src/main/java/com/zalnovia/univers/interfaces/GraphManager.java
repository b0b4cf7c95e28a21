/*
 * Contract for opening graphs by name and type, as a view or panel, and running named commands.
 */
package com.zalnovia.univers.interfaces;

import javax.swing.JPanel;

public interface GraphManager {
	public void openGraph(String  name , int  type) ;
	public JPanel  openPanel(String name, int type) ; 
	
	public void  setFavoriteMgr(FavoriteGraphInterface  favoriteMgr) ; 
	
	
	public void procCommand(String cmd , Object[] params)	;
}
