/*
 * Connects the history curve to the app-runner interface. runApp wraps its config as a one-element
 * argument array and passes it to the current container's activeApp under "HisCurveApp". createApp
 * returns a new HisCurveAppControl panel built from fixed arguments and the given frame.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.HisCurveAppControl;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class HisCurveAppRunner implements AppRunner{

	public HisCurveAppRunner(){
		
	}
	
	public void runApp(Object appConfig,JFrame c) {
		
		XRuntimeContainer.currentContainer().activeApp("HisCurveApp", new Object[]{appConfig});
	}

	public void destroy() {
		
	}

	public boolean isClosable() {
		return true;
	}

	public String getAppDescription() {
		return RM.gs("历史曲线");
	}

	public ImageIcon getIcon() {	
		// The icon file is resolved relative to this class's package.
		return new ImageIcon(getClass().getResource("database.GIF"));
	}

	public JPanel createApp(Object appConfig, JFrame c) {
		HisCurveAppControl nowin=null;
		return new HisCurveAppControl(1, "",  c);
	}

}
