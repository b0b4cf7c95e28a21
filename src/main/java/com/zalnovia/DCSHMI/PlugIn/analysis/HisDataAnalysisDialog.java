package com.zalnovia.DCSHMI.PlugIn.analysis;

import com.zalnovia.DCSHMI.PlugIn.alarm.view.HistoryAnalysisView;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The history data analysis window ("CyberAssay" in the runtime, the analysis menu in the
 * editor): a non-modal dialog around alarm/view/HistoryAnalysisView, shown on construction.
 */
public class HisDataAnalysisDialog extends JDialog {

	public HistoryAnalysisView view;

	public HisDataAnalysisDialog(JFrame owner) {
		super(owner, RM.gs("数据分析信息查看"), false);
		view = new HistoryAnalysisView();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(view, BorderLayout.CENTER);
		setSize(1000, 700);
		setLocationRelativeTo(owner);
		// The dialog is non-modal, so the constructor returns at once with the dialog already
		// shown and view usable.
		setVisible(true);
	}
}
