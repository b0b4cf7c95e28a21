package com.zalnovia.DCSHMI.PlugIn.tsrcurve.curve;

import com.zalnovia.DCSHMI.PlugIn.comtrade.curve.WaveRecordPanel;
import com.zalnovia.DCSHMI.PlugIn.comtrade2.ComtradeWaveProvider;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenLoader;
import com.zalnovia.toolkits.utils.RM;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The record-curve (COMTRADE) viewer of the TSR applications: the wave record panel, which can
 * also be handed a .cfg file to show, as the wave call does once a record has been fetched.
 */
public class RecordCurvePanel extends WaveRecordPanel {

	public RecordCurvePanel(JFrame owner) {
		super(owner, "");
	}

	public RecordCurvePanel(JDialog owner) {
		super(owner, "");
	}

	/** Opens the COMTRADE record whose .cfg file is given, as the panel's open button does. */
	public boolean loadFile(String path) {
		ComtradeWaveProvider provider = new ComtradeWaveProvider(path);
		waveRecord = ScreenLoader.getInstance().loadPage(path);
		setCaption(waveRecord.getFooter());
		if (!provider.open()) {
			JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式,请选择正确的文件引入!"), RM.gs("提示信息"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		loadProvider(provider);
		return true;
	}

	/** The panel holds nothing beyond its Swing parts, so there is nothing to free. */
	public void release() {
	}
}
