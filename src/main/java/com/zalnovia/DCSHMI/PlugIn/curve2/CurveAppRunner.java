/*
 * Launcher that opens the curve application through the runtime container rather than building a
 * panel of its own.
 */
package com.zalnovia.DCSHMI.PlugIn.curve2;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CurveAppRunner implements AppRunner {

	public void runApp(Object app, JFrame frame) {	
		// The passed object becomes the only activation parameter, sent to the app the current
		// container has under "CurveApp".
		XRuntimeContainer.currentContainer().activeApp("CurveApp", new Object[] { app });
	}

	public void destroy() {
	}

	public boolean isClosable() {
		return true;
	}

	public String getAppDescription() {
		return RM.gs("曲线");
	}

	public ImageIcon getIcon() {
		return new ImageIcon(getClass().getResource("database.GIF"));
	}

	public JPanel createApp(Object t, JFrame frame) {
		return null;
	}

}
