package com.zalnovia.DCSHMI.PlugIn.tsrcurve.curve;

import com.zalnovia.DCSHMI.PlugIn.comtrade.curve.WaveRecordPanel;
import com.zalnovia.DCSHMI.PlugIn.curve.WaveCallDialog;
import com.zalnovia.DCSHMI.PlugIn.comtrade2.ComtradeWaveProvider;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenLoader;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The record-curve (COMTRADE) viewer of the TSR applications: the wave record panel, which can
 * also be handed a .cfg (or its .dat) file to show, as the wave call does once a record has been
 * fetched.
 */
public class RecordCurvePanel extends WaveRecordPanel {

	public RecordCurvePanel(JFrame owner) {
		super(owner, "");
		addCallButton();
	}

	public RecordCurvePanel(JDialog owner) {
		super(owner, "");
		addCallButton();
	}

	/** 故障录波召唤: the current DPU's records listed, and the one called shown here (WaveCallDialog). */
	private void addCallButton() {
		JButton callButton = new JButton(RM.gs("故障录波召唤"));
		callButton.addActionListener(e -> {
			Window w = SwingUtilities.getWindowAncestor(this);
			// The call dialog gets an owner only when the panel sits in a JFrame.
			new WaveCallDialog(w instanceof JFrame ? (JFrame) w : null, this);
		});
		((JToolBar) getComponent(0)).add(callButton);
	}

	/** Opens the COMTRADE record whose .cfg file is given, as the panel's open button does. */
	public boolean loadFile(String path) {
		// A .dat path, in any letter case, becomes the matching .cfg: "A.DAT" becomes "A.cfg".
		path = path.toLowerCase().endsWith(".dat") ? path.substring(0, path.length() - 4) + ".cfg" : path;
		ComtradeWaveProvider provider = new ComtradeWaveProvider(path);
		waveRecord = ScreenLoader.getInstance().loadPage(path);
		// Both the page and the provider must load; otherwise the user is told and nothing is
		// shown.
		if (waveRecord == null || !provider.open()) {
			JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式,请选择正确的文件引入!"), RM.gs("提示信息"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		setCaption(waveRecord.getFooter());
		loadProvider(provider);
		revalidate();
		repaint();
		return true;
	}

	/** The panel holds nothing beyond its Swing parts, so there is nothing to free. */
	public void release() {
	}
}
