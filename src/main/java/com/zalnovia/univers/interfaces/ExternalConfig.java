/*
 * Storable command settings that supply a Swing editing panel and can be cloned or copied.
 */
package com.zalnovia.univers.interfaces;

import javax.swing.JPanel;

public interface ExternalConfig extends IXStorage {
	public JPanel	getConfigPanel() ; 
	
	public Object	clone() ; 
	public void		copy( ExternalConfig  config)	; 
}
