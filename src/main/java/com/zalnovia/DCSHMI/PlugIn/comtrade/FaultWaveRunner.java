/*
 * Fault-record waveform plugin. runApp opens or reshows one modeless WaveformDialog hosting a
 * FaultRecordHost, and createApp returns a standalone FaultRecordHost for embedding. Each of the
 * two refuses while the other is active, tracked through the static dialog and host fields. The
 * filters argument goes to the host. destroy releases the host and saves and disposes the dialog.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultRecordHost;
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
 * 定义故障录波插件
 */
public final class FaultWaveRunner implements AppRunner
{
	public static WaveformDialog dialog = null;
	public static FaultRecordHost host = null;

	/**
	 * 录波窗口, 单件模式
	 * 
	 */
	public static class WaveformDialog extends JDialog
	{
		// 构造
		public WaveformDialog(JFrame parent, Object filters)
		{
			super(parent, RM.gs("TSR录波曲线"), false);
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			
			// This host is owned by the dialog and is not stored in the static host field, so
			// destroy only disposes the dialog around it.
			getContentPane().add(new FaultRecordHost(this, filters));
			getContentPane().setPreferredSize(new Dimension(800, 700));
			pack();

			Rectangle bound = loadBounds();
			if (bound != null)
				this.setBounds(bound);
			setVisible(true);
		}

		@Override
		protected void processWindowEvent(WindowEvent e)
		{
			// Bounds are saved while closing, and the static reference is cleared once closed so
			// that runApp builds a new dialog.
			if (e.getID() == WindowEvent.WINDOW_CLOSING)
				saveBounds();
			else if (e.getID() == WindowEvent.WINDOW_CLOSED)
				dialog = null;
			super.processWindowEvent(e);
		}

		// 保存窗口位置
		public void saveBounds()
		{
			Rectangle f = this.getBounds();
			X2.getConfServer().SetConfig(
					RM.gs("运行时"),
					RM.gs("录波曲线窗口位置"),
					"" + f.x + "," + f.y + "," + f.width + "," + f.height);
		}

		public Rectangle loadBounds()
		{
			// With no config server the packed size and default location are kept.
			if(X2.getConfServer() == null)
				return null;
			String section = RM.gs("运行时");
			String key = RM.gs("录波曲线窗口位置");
			String loc = X2.getConfServer().GetConfig(section, key, "");
			if (loc.length() == 0)
				return null;
			// Expects x,y,width,height as written by saveBounds; a different part count gives
			// null, and bad numbers throw NumberFormatException.
			String[] locs = loc.split(",");
			if (locs.length != 4)
				return null;
			return new Rectangle(Integer.parseInt(locs[0])
					,Integer.parseInt(locs[1])
					,Integer.parseInt(locs[2])
					,Integer.parseInt(locs[3]));
		}
		
	}

	public static void main(String args[])
	{
		new WaveformDialog(null,null);
	}

	public void runApp(Object filters, JFrame parent)
	{
		if(host != null)
			return; //该模块不支持同时运行两份运行期实例
		
		// 运行或显示
		if (dialog == null)
			dialog = new WaveformDialog(parent, filters);
		else
			dialog.setVisible(true);
	}
	
	public JPanel createApp(Object filter, JFrame parent)
	{
		if(dialog != null)
			return null; //该模块不支持同时运行两份运行期实例
		
		host = null;
		// A construction failure is printed and host stays null, so createApp then returns null.
		try
		{
			host = new FaultRecordHost((JFrame) null, filter);
		}
		catch (Exception ex)
		{
			System.out.println(ex);
		}
		return host;
	}

	public void destroy()
	{
		if(host != null)
		{
			host.release();
			host = null;
		}
		
		if (dialog != null)
		{
			// Saved here because dispose does not raise WINDOW_CLOSING.
			dialog.saveBounds();
			dialog.dispose();
			dialog = null;
		}
	}

	public boolean isClosable()
	{
		// Closing is never blocked for this plugin.
		return true;
	}

	public String getAppDescription()
	{
		return RM.gs("故障录波曲线");
	}

	/**
	 * 获取该应用的图标
	 */
	public ImageIcon getIcon()
	{
		return new ImageIcon(getClass().getResource("chart.GIF"));
	}

}
