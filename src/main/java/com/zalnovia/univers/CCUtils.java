/*
 * Sizes a window to its preferred size and centres it over the runtime's current frame, or over
 * the whole screen when no frame is available.
 */
package com.zalnovia.univers;

import com.zalnovia.univers.framework.CCRuntime;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;

public class CCUtils {
	public static void centerWindow(Window w) {				
		JFrame frame =  CCRuntime.getInstnce().getCurrentFrame(); 
		
		Dimension dlgSize;
		Rectangle frmSize;
		dlgSize = w.getPreferredSize();		
		if (frame != null) 
		{			
			frmSize = frame.getBounds();			
			// Example: a 400x300 dialog over a 1000x800 frame at (100,50) is placed at (400,300).
			w.setBounds((frmSize.width - dlgSize.width) / 2 + frmSize.x, (frmSize.height - dlgSize.height) / 2 + frmSize.y, dlgSize.width, dlgSize.height);
		} else {
			Toolkit tk = Toolkit.getDefaultToolkit();  
			Dimension dim = tk.getScreenSize();  
			w.setBounds((dim.width - dlgSize.width) / 2, (dim.height - dlgSize.height) / 2, dlgSize.width, dlgSize.height);		
		}
		
	}
}
