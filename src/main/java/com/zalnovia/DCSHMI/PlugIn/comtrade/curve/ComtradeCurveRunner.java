/*
 * Plugs the wave-record curve viewer into the host application. runApp asks the current runtime
 * container to activate the app by name, passing the argument. createApp builds a WaveRecordPanel
 * directly for the given frame.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade.curve;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ComtradeCurveRunner implements AppRunner{

	public void runApp(Object arg, JFrame parent) {
		XRuntimeContainer.currentContainer().activeApp("ComtradeCurveApp",new Object[]{arg});
	}

	public void destroy() {

	}

	public boolean isClosable() {
		return true;
	}

	public String getAppDescription() {
		return RM.gs("录波曲线查看");
	}

	public ImageIcon getIcon() {
		// The icon is looked up relative to this class's package.
		return new ImageIcon(getClass().getResource("database.GIF"));
	}

	public JPanel createApp(Object arg, JFrame parent) {
		Object provider = null;
		return new WaveRecordPanel(parent,arg);
	}

}
