/*
 * Collects the header, footer and fit-width choices for printing the container's setting table,
 * prints it, and reports the outcome in a message box. The header is prefilled from the RTU and
 * device labels, with everything up to the colon separator removed. Clicking Print runs printTable
 * on the Swing event thread, then hides and disposes the dialog, so each instance handles a single
 * print.
 */
package com.sf.bn.ECS.DzManage;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class PrintDzDialog extends JDialog
{
	private Dimension VGAP = new Dimension(10, 10);
	Font newFont = new Font(RM.getFontType("宋体"),Font.PLAIN,12);
	JTextField footerField = null;
	JTextField headerField = null;
	JCheckBox  fitWidth   = null;
	DzContainer frame = null;	
	public PrintDzDialog(DzContainer container)
	{
		super(container.frame);
		frame=container;
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createRigidArea(VGAP));
		JLabel headerLabel = new JLabel(RM.gs("页眉"));
		headerLabel.setFont(newFont);		
		panel.add(headerLabel);
		headerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		headerField = new JTextField("", 30);
		headerField.setAlignmentX(Component.LEFT_ALIGNMENT);
		// A label such as "RTU：North" becomes "North". If no separator is found, indexOf returns
		// -1, so pos+1 is 0 and the whole text is kept.
		String strRTUName=container.RTUName.getText();
		int pos=strRTUName.indexOf(RM.gs("："));
		strRTUName=strRTUName.substring(pos+1,strRTUName.length());
		
		String strDeviceName=container.deviceName.getText();
		pos=strDeviceName.indexOf(RM.gs("："));
		strDeviceName=strDeviceName.substring(pos+1,strDeviceName.length());		
		headerField.setText(strRTUName+strDeviceName+RM.gs("定值清单"));
		panel.add(headerField);		
		panel.add(Box.createRigidArea(VGAP));
		JLabel footerLabel = new JLabel(RM.gs("页脚"));
		footerLabel.setFont(newFont);
		panel.add(footerLabel);
		footerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		footerField = new JTextField("", 30);
		footerField.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(footerField);
		panel.add(Box.createRigidArea(VGAP));
		fitWidth = new JCheckBox(RM.gs("按宽度显示"), true);
		fitWidth.setFont(newFont);		
		panel.add(fitWidth);
		panel.add(Box.createRigidArea(VGAP));
		JPanel buttonPanel = new JPanel();
		JButton btnPrintDz = new JButton(RM.gs("打印"));
		btnPrintDz.setFont(newFont);
		buttonPanel.add(btnPrintDz);		
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setResizable(false);
		btnPrintDz.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				printTable();			
				setVisible(false);
				PrintDzDialog.this.dispose();
			}
		});

	}
	private void printTable()
	{
		// FIT_WIDTH shrinks the table to the page width. NORMAL prints at full size and can split
		// columns across pages.
		JTable.PrintMode mode = fitWidth.isSelected() ?
			JTable.PrintMode.FIT_WIDTH : JTable.PrintMode.NORMAL;
		String s = headerField.getText();
		// An empty field leaves the format null, so no header is printed. Any text becomes a
		// MessageFormat, so {0} is replaced by the page number and single quotes act as escape
		// characters.
		MessageFormat headerFormat = null;
		if (s != null && s.length() > 0)
			headerFormat = new MessageFormat(s);

		s = footerField.getText();
		MessageFormat footerFormat = null;
		if (s != null && s.length() > 0)
			footerFormat = new MessageFormat(s);
		try
		{
			// JTable.print shows the print dialog and returns false if the user cancels it.
			boolean status = frame.DzTable.print(mode, headerFormat, footerFormat);
			if (status)
				JOptionPane.showMessageDialog(frame,RM.gs("打印结束"),
				RM.gs("打印结果"),JOptionPane.INFORMATION_MESSAGE);
			else
				JOptionPane.showMessageDialog(frame, RM.gs("打印取消"),RM.gs("打印结果"),
				JOptionPane.INFORMATION_MESSAGE);
		}
		catch (PrinterException pe)
		{
				// The printer's error text fills the {0} placeholder of the localized failure
				// message, if that message has one.
				String errorMessage =MessageFormat.format(RM.gs("打印失败"),pe.getMessage());
				JOptionPane.showMessageDialog( frame, errorMessage,RM.gs("打印结果"),
					JOptionPane.ERROR_MESSAGE);
		}
		catch (java.lang.SecurityException sign)
		{
			String errorMessage =MessageFormat.format(RM.gs("打印失败"),sign.getMessage());
			JOptionPane.showMessageDialog(frame, errorMessage, RM.gs("打印结果"),JOptionPane.ERROR_MESSAGE);
		}
	} // printTable
}
