/*
 * Builds a File menu and a Help menu with mnemonics and Ctrl shortcuts on a JMenuBar for the
 * owning SketchFrame. Only the New project item registers this listener. actionPerformed starts a
 * new project in the frame without checking the source, so it runs for that item alone. The other
 * items have shortcuts but no listener here, and the bar stays empty until setWinMenu is called.
 */
package com.zalnovia.CyberLogic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ArithMenuBar extends JFrame implements ActionListener{
	//创建菜单条
	JMenuBar menuBar=new JMenuBar();
	private SketchFrame frame;
	private JMenuItem newItem;
	private JMenuItem openItem;
	private JMenuItem saveItem;
	private JMenuItem saveAsItem;
	private JMenuItem exitItem;
	
	private JMenuItem helpItem;
	private JMenuItem aboutItem;
	

	public ArithMenuBar(SketchFrame frame) {
		super();
		this.frame = frame;
	}

	public void setWinMenu()
	{
		//窗口菜单
		 setJMenuBar(menuBar);
		 //创建菜单
		 JMenu menu1=new JMenu("file");
		 JMenu menu2=new JMenu("help");
		 //菜单添加快捷键
		 menu1.setMnemonic('F');
		 menu2.setMnemonic('H');
		 //创建项目
		 newItem=menu1.add("New project");
		 newItem.addActionListener(this);
		 openItem=menu1.add("Open project");
		 // Ctrl+N fires the item's action just as a click does, so it also reaches
		 // actionPerformed.
		 newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				 KeyEvent.CTRL_DOWN_MASK));
		 openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
				 KeyEvent.CTRL_DOWN_MASK));

		 menu1.addSeparator();
		 saveItem=menu1.add("Save");
		 saveAsItem=menu1.add("Save As...");
		 saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				 KeyEvent.CTRL_DOWN_MASK));
		 //分割线
		 menu1.addSeparator();
		 exitItem=menu1.add("Exit Editor");
		 exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
				 KeyEvent.CTRL_DOWN_MASK));
		 helpItem=menu2.add("Help");
		 aboutItem=menu2.add("About");
		 helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,
				 KeyEvent.CTRL_DOWN_MASK));
		 aboutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				 KeyEvent.CTRL_DOWN_MASK));
		 
		 //加入菜单条
		menuBar.add(menu1);
		menuBar.add(menu2);
	}

	public void actionPerformed(ActionEvent e) {
		
		 // No source check is needed, since newItem is the only item with this listener.
		 frame.newProject();
		
		
	}
	
}
