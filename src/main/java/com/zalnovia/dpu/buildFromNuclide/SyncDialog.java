/*
 * Shows a dialog with a LogPanel and a Close button that stays disabled until enableClose is
 * called; clicking the button then disposes the dialog.
 */
package com.zalnovia.dpu.buildFromNuclide;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SyncDialog extends JDialog implements ActionListener
{
	private JButton closeButton = null;
	private LogPanel logPanel = null;
	
	public SyncDialog(JFrame frame)
	{
		super(frame);
		setTitle(RM.gs("从Nuclide同步"));
		buildUi();
	}
	private void buildUi()
	{
		logPanel = new LogPanel();
		closeButton = new JButton(RM.gs("关闭"));
		closeButton.setEnabled(false);
		closeButton.addActionListener(this);
		
		JPanel ctrlPanel = new JPanel();
		ctrlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		ctrlPanel.add(closeButton);
		
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(new JScrollPane(logPanel), BorderLayout.CENTER);
		this.getContentPane().add(ctrlPanel, BorderLayout.SOUTH);
		this.setSize(500,600);
		
		JideSwingUtilities.centerWindow(this);
		// The dialog is shown from the constructor, so it is already visible before the caller
		// logs anything.
		this.setVisible(true);
	}
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == closeButton)
		{
			this.dispose();
		}
	}
	/**
	 * @return the logPanel
	 */
	public LogPanel getLogPanel()
	{
		return logPanel;
	}
	public void enableClose()
	{
		closeButton.setEnabled(true);
	}
}
