package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import com.zalnovia.DCSHMI.PlugIn.comtrade2.ComtradeWaveProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * TSR 录波曲线 main panel (FaultWaveRunner): the fault-curve view, a button that opens the
 * fault-record call dialog and one that opens a COMTRADE record from disk. The app's filter is the
 * record mode the call dialog works in (0 plain, 1 per IO board, 2 per DPU).
 */
public class FaultRecordHost extends JPanel {

	public int recordMode = 0;
	public FaultCurvePanel curvePanel = new FaultCurvePanel();
	public FaultRecordHost(JFrame owner, Object filter) {
		this((Component) owner, filter);
	}

	public FaultRecordHost(JDialog owner, Object filter) {
		this((Component) owner, filter);
	}

	private FaultRecordHost(Component owner, Object filter) {
		super(new BorderLayout());
		try {
			// A null filter becomes "null" and any non-number gives 0. The text is trimmed, so "2
			// " gives 2. Numbers outside 0 to 2 are kept as they are.
			recordMode = Integer.parseInt(String.valueOf(filter).trim());
		} catch (NumberFormatException e) {
			recordMode = 0;
		}
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton callButton = new JButton(RM.gs("故障录波召唤"));
		JButton openButton = new JButton(RM.gs("打开"));
		callButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Window w = SwingUtilities.getWindowAncestor(FaultRecordHost.this);
				// The call dialog's owner is the enclosing JFrame, or null when the host sits in a
				// JDialog or is not shown yet.
				new FaultRecordDialog(w instanceof JFrame ? (JFrame) w : null, FaultRecordHost.this);
			}
		});
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showOpenDialog(FaultRecordHost.this) == JFileChooser.APPROVE_OPTION)
					openRecordFile(chooser.getSelectedFile().getPath());
			}
		});
		bar.add(callButton);
		bar.add(openButton);
		add(bar, BorderLayout.NORTH);
		add(curvePanel, BorderLayout.CENTER);
	}

	/** Shows the record of the given .cfg or .dat file (the provider reads the pair). */
	public boolean openRecordFile(String path) {
		// A ".dat" ending is matched in any case and replaced by ".cfg", so "REC01.DAT" becomes
		// "REC01.cfg". Any other path is used unchanged.
		String cfg = path.toLowerCase().endsWith(".dat") ? path.substring(0, path.length() - 4) + ".cfg" : path;
		ComtradeWaveProvider provider = new ComtradeWaveProvider(cfg);
		// On failure the wave on show stays as it was.
		if (!provider.open()) {
			JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式,请选择正确的文件引入!"), RM.gs("提示信息"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		curvePanel.loadWave(provider);
		curvePanel.revalidate();
		curvePanel.repaint();
		return true;
	}

	/** The view keeps nothing open between loads beyond its provider, which the next load closes. */
	public void release() {
	}
}
