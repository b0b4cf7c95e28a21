/*
 * AppRunner that hands the trend-curve app to the runtime container instead of building a panel
 * itself. runApp asks the current container to activate the application registered as
 * "TrendCurveApp", and passes the app object as its only argument. createApp clears currentApp and
 * always returns null. The description is localized through RM.gs, and the icon is loaded from a
 * resource next to this class.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;


public final class TrendCurveAppRunner implements AppRunner {

	public static CurveDropPanel currentApp = null;

	public TrendCurveAppRunner() {
	}

	public void runApp(Object app, JFrame owner) {
		XRuntimeContainer.currentContainer().activeApp("TrendCurveApp", new Object[]{app});
	}

	public JPanel createApp(Object app, JFrame owner) {
		currentApp = null;
		return currentApp;
	}

	public void destroy() {
		if (currentApp != null) {
			currentApp = null;
		}
	}

	public boolean isClosable() {
		return true;
	}

	public String getAppDescription() {
		return RM.gs("趋势曲线察看");
	}

	public ImageIcon getIcon() {
		return new ImageIcon(this.getClass().getResource("database.GIF"));
	}

}
