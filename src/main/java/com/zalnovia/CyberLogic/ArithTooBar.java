/*
 * Adds new, open and save icon buttons to a JToolBar, taking each tool tip from ToolTip by
 * position. The icons load from relative paths under Images, so they resolve against the working
 * directory. Each button reports to actionPerformed.
 */
package com.zalnovia.CyberLogic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

public class ArithTooBar extends JFrame implements ActionListener{

	JToolBar toolBar=new JToolBar();
	private JButton newItem;
	private JButton openItem;
	private JButton saveItem;
	private static final String[] ToolTip={"新建","打开","保存"};
	private Project jProject;
	private SketchFrame frame;
	public ArithTooBar(SketchFrame frame) {
		super();
		this.frame = frame;
	}

	public void setWinToolBar()
	{
		newItem=new JButton("",new ImageIcon("Images/new.gif"));
		newItem.addActionListener(this);
		openItem=new JButton("",new ImageIcon("Images/open.gif"));
		openItem.addActionListener(this);
		saveItem=new JButton("",new ImageIcon("Images/save.gif"));
		saveItem.addActionListener(this);
		// Button order must match ToolTip: index 0 new, 1 open, 2 save.
		JButton[] buttons={newItem,openItem,saveItem};
		for(int i=0;i<buttons.length;i++)
		{
			toolBar.add(buttons[i]);
			buttons[i].setToolTipText(ToolTip[i]);
		}
	}
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==saveItem||e.getSource()==newItem)
		{
		}

		
	}

	

}
