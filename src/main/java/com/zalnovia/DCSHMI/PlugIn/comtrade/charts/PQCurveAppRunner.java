package com.zalnovia.DCSHMI.PlugIn.comtrade.charts;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Runner of the wave-record and power-quality curve viewer: activates the "PQCurveApp" that the
 * runtime registers (charts/WaveRecorderApp).
 */
public class PQCurveAppRunner implements AppRunner {

	public void runApp(Object app, JFrame frame) {
		// The viewer argument is passed on as the only element of the activation array.
		XRuntimeContainer.currentContainer().activeApp("PQCurveApp", new Object[] { app });
	}

	public void destroy() {
	}

	public boolean isClosable() {
		return true;
	}

	public String getAppDescription() {
		return RM.gs("录波曲线及电能质量查看");
	}

	public ImageIcon getIcon() {
		// The icon is looked up next to this class, in its package.
		return new ImageIcon(getClass().getResource("database.GIF"));
	}

	public JPanel createApp(Object t, JFrame frame) {
		return null;
	}
}
