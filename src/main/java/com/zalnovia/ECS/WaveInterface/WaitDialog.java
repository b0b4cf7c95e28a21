/*
 * Shows a dialog with one centred label, preferred size 300 by 100, holding a wait message.
 * SetInfoText can replace the message while the dialog is shown, and the caller chooses modality.
 */
package com.zalnovia.ECS.WaveInterface;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class WaitDialog extends JDialog
{
	JLabel infoLabel=new JLabel(RM.gs("正在召唤录波数据,请等待..."));
	
	public WaitDialog(JFrame parent,String title, boolean modal)
	{
		super(parent,title,modal); 
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(infoLabel,BorderLayout.CENTER);
		infoLabel.setPreferredSize(new Dimension(300,100));
	}
	
	public void SetInfoText(String Info)
	{
		infoLabel.setText(Info);
	}
}
