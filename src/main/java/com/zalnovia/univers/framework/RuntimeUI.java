/*
 * Supplies the current Swing frame that CCRuntime returns to window-centering code.
 */
package com.zalnovia.univers.framework;

import javax.swing.JFrame;

public interface RuntimeUI {
	JFrame	getCurrentFrame(); 
}
