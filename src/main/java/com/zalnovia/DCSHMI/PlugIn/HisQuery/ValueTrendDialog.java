/*
 * Modal dialog, owned by the source panel's dialog, that places a query toolbar above a
 * CurveTablePanel built from that source.
 */
package com.zalnovia.DCSHMI.PlugIn.HisQuery;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.PlugIn.curve.view.HisCurvePanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.JDialog;

public class ValueTrendDialog extends JDialog {
	HisCurvePanel source;
	HisCurveQueryPanel toolBar;
	CurveTablePanel chart;

	public ValueTrendDialog(HisCurvePanel source) {
		super(source.dialog, RM.gs("数值趋势"), true);
		this.source = source;
		buildUi();
	}

	/**
	 * The toolbar is built first because CurveTablePanel's constructor reads its interval;
	 * setVisible on this modal dialog blocks until the dialog closes.
	 */
	private void buildUi() {
		toolBar = new HisCurveQueryPanel(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		chart = new CurveTablePanel(this);

		getContentPane().add(chart, BorderLayout.CENTER);
		pack();
		setSize(1000, 600);
		JideSwingUtilities.centerWindow(this);
		setVisible(true);
	}
}
