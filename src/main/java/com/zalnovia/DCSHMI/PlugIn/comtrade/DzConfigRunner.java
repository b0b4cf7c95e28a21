/*
 * Setpoint-management plugin with two mutually exclusive ways to run. runApp shows a modeless
 * ConfigDialog, and createApp returns an embeddable panel chosen by the column mode of the
 * setpoint files. The static fields hold the single dialog and the single panel, so each entry
 * point refuses while the other is active. destroy releases the panel's model and saves and
 * disposes the dialog.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzBasicPanel;
import com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzConfigFile;
import com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.SetpointPanel;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * 定义定值管理插件
 */
public final class DzConfigRunner implements AppRunner
{

	/**
	 * 定值管理对话框, 单件模式
	 * 
	 */
	public static class ConfigDialog extends JDialog
	{
		// 构造
		public ConfigDialog(JFrame parent)
		{
			// DISPOSE_ON_CLOSE makes closing fire WINDOW_CLOSED, which clears configDialog so that
			// the next runApp builds a fresh dialog.
			super(parent, RM.gs("定值管理"), false);
			this.setDefaultCloseOperation(
					WindowConstants.DISPOSE_ON_CLOSE);
			getContentPane().add(new DzBasicPanel());
			getContentPane().setPreferredSize(new Dimension(800, 700));
			pack();

			// Stored bounds replace the packed 800x700 size; with none stored, the packed size and
			// default location remain.
			Rectangle bound = loadBounds();
			if (bound != null)
				this.setBounds(bound);
			setVisible(true);
		}

		@Override
		protected void processWindowEvent(WindowEvent e)
		{
			// Bounds are saved while closing, before disposal, and the static reference is cleared
			// once the window is closed.
			if (e.getID() == WindowEvent.WINDOW_CLOSING)
				saveBounds();
			else if (e.getID() == WindowEvent.WINDOW_CLOSED)
				configDialog = null;
			super.processWindowEvent(e);
		}

		// 保存窗口位置
		public void saveBounds()
		{
			Rectangle f = this.getBounds();
			// Written as x,y,width,height, for example 100,50,800,700, which is the format
			// loadBounds parses.
			X2.getConfServer().SetConfig(
					RM.gs("运行时"),
					RM.gs("定值管理窗口位置"),
					"" + f.x + "," + f.y + "," + f.width + "," + f.height);
		}

		public Rectangle loadBounds()
		{
			String section = RM.gs("运行时");
			String key = RM.gs("定值管理窗口位置");
			String loc = X2.getConfServer().GetConfig(section, key, "");
			// An empty value, or one that does not split into exactly four parts, gives null. A
			// non-numeric part makes parseInt throw NumberFormatException.
			if (loc.length() == 0)
				return null;
			String[] locs = loc.split(",");
			if (locs.length != 4)
				return null;
			return new Rectangle(Integer.parseInt(locs[0])
					,Integer.parseInt(locs[1])
					,Integer.parseInt(locs[2])
					,Integer.parseInt(locs[3]));
		}
		
	}

	public static ConfigDialog configDialog = null;
	public static JPanel panel = null;
	public static void main(String args[])
	{
		new ConfigDialog(null);
	}

	public void runApp(Object para, JFrame parent)
	{
		// No dialog is opened while an embedded panel exists.
		if (panel != null)
			return;
		
		// 运行或显示
		if (configDialog == null)
			configDialog = new ConfigDialog(parent);
		else
			configDialog.setVisible(true);
	}

	public JPanel createApp(Object para, JFrame parent)
	{
		// Returns null while the dialog is open, so only one of the two forms runs at a time.
		if(configDialog != null)
			return null;
		
		panel = null;
		// Builds the paths of dz.txt in the data directory and dzmodel.cfg in the config
		// directory, which DzConfigFile reads to find the column mode.
		String path = X2.getConfServer().GetConfig(
				RM.gs("数据目录"))
				+ "/dz.txt";
		String str = X2.getConfServer().GetConfig(
				RM.gs("配置目录"))
				+ "/dzmodel.cfg";
		// 列模式为1时使用定值面板
		if(new DzConfigFile(path,str).getColumnMode() == 1)
			panel = new SetpointPanel();
		else
			panel = new DzBasicPanel();
		
		return panel;
	}
	
	public void destroy()
	{
		if(panel != null)
		{
			// The model is released before the reference is dropped.
			if(panel instanceof SetpointPanel)
				((SetpointPanel) panel).releaseModel();
			else if(panel instanceof DzBasicPanel)
				((DzBasicPanel) panel).releaseModel();
			panel = null;
		}
		
		if (configDialog != null)
		{
			// Saved explicitly because dispose does not raise WINDOW_CLOSING, so
			// processWindowEvent would not save here.
			configDialog.saveBounds();
			configDialog.dispose();
			configDialog = null;
		}
	}

	public boolean isClosable()
	{
		// Closing is refused while the embedded panel reports busy; with no panel it is allowed.
		if(panel instanceof SetpointPanel)
			return !((SetpointPanel) panel).isBusy();
		else if(panel instanceof DzBasicPanel)
			return !((DzBasicPanel) panel).isBusy();
		else
			return true;
	}

	public String getAppDescription()
	{
		return RM.gs("定值操作");
	}
	
	/**
	 * 获取该应用的图标
	 */
	public ImageIcon getIcon()
	{
		return new ImageIcon(getClass().getResource("config.GIF"));
	}

}
