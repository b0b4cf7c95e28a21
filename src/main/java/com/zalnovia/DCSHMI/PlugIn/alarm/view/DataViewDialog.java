/*
 * Opens a modal window that places the curve data panel and the alarm log panel side by side, both
 * built from the same parent analysis panel.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class DataViewDialog extends JDialog{

	private  HistoryAnalysisPanel parent;
	CurveDataPanel listPanel;
	AlarmLogPanel alarmPanel;
	
	public JSplitPane splitPane;
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	
	public DataViewDialog(HistoryAnalysisPanel parent,JFrame owner){
		super(owner,true);
		this.parent = parent;
		init();
	}
	
	private void init(){
		listPanel = new CurveDataPanel(parent);
		alarmPanel = new AlarmLogPanel(parent);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.add(listPanel);
		splitPane.add(alarmPanel);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(300);
		
		getContentPane().setLayout(new java.awt.BorderLayout());
		getContentPane().add(splitPane,java.awt.BorderLayout.CENTER);
		setTitle(RM.gs("数据查看"));
		Dimension size = new Dimension(900,600);
		Dimension screenSize = toolkit.getScreenSize();
		Point p = getLocation();
		// Centers a 900 by 600 window, offset by the current location; on a 1920 by 1080 screen
		// with location 0,0 this gives 510,240.
		setLocation((screenSize.width - size.width) / 2 + p.x,(screenSize.height - size.height) / 2 + p.y);
		pack();
		setSize(size);
		// The dialog is modal, so this call, and with it the constructor, returns only after the
		// window closes.
		setVisible(true);
		
	}
}
