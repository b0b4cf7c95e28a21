/*
 * Opens a modal window that tables a HisCurvePanel2's curve data, with a HisCurvePanel bar on top
 * and a HistoryCurvePanel in the centre.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.HisCurvePanel2;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

//历史曲线

public class HistoryCurveDialog extends JDialog
{
	HisCurvePanel2 history;
	HisCurvePanel toolBar;
	HistoryCurvePanel curveTable;
	
	public HistoryCurveDialog(JFrame parent, HisCurvePanel2 his)
	{
		super(parent,RM.gs("数值趋势"),true);
		
		// Must be set before buildUi, because the table panel reads its curve set and chart range.
		this.history = his;
		
		this.buildUi();
	}
	
	public HistoryCurveDialog(JDialog parent, HisCurvePanel2 his)
	{
		super(parent,RM.gs("数值趋势"),true);
		
		this.history = his;
		
		this.buildUi();
	}
	
	private void buildUi()
    {
		// Built first, because the table panel's constructor reads its interval and selected
		// series.
		this.toolBar = new HisCurvePanel(this);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(toolBar, BorderLayout.NORTH);

		this.curveTable = new HistoryCurvePanel(this);
		this.getContentPane().add(curveTable,BorderLayout.CENTER);
		
		this.pack();
		this.setSize(1000,600);
		JideSwingUtilities.centerWindow(this);
		// The dialog is modal, so this call blocks the constructor until the window closes.
		this.setVisible(true);
    }
	
}
