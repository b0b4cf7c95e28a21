/*
 * Opens one non-modal point-information dialog and reuses it, keeping it in static fields that
 * runApp, showPointInfo and destroy share. The first request builds the dialog and its panel.
 * Later requests only switch the panel's variable and show the dialog again. The window's position
 * and size are written to the configuration on closing or destroy and restored the next time the
 * dialog is built.
 */
package com.zalnovia.DCSHMI.Runtime.pointinfo;

import RalraVio.Base.X2;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PointInfoRunner implements AppRunner {

	/**
	 * Null when no dialog exists; it is cleared on WINDOW_CLOSED and in destroy, so the next
	 * request builds a new one.
	 */
	public static PointInfoDialog dialog=null;
	/**
	 * Set by the dialog constructor and reused while dialog is non-null.
	 */
	public static PointInfoPanel panel=null;

	public PointInfoRunner() {
		super();
	}

	@Override
	public void destroy() {
		if (dialog != null) {
			// Save before dispose so the next dialog opens where this one was.
			dialog.saveBounds();
			
			dialog.dispose();
			dialog = null;
		}

	}

	@Override
	public JPanel createApp(Object application, JFrame mainFrame) {
		return null;
	}

	public JPanel createPanel(JFrame mainFrame) {
		return null;
	}

	@Override
	public boolean isClosable() {
		return true;
	}

	@Override
	public String getAppDescription() {
		return "";
	}

	
	public static class PointInfoDialog extends JDialog{
		
		public PointInfoDialog(JFrame parent, String varName) {
			super(parent, RM.gs("查询点信息"), false);
			this.setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
			String app_path=X2.getConfServer().GetConfig(RM.gs("界面目录"));
			// The drawing file is looked up in a directory read from the configuration.
			String filepath= app_path +"/ui_pointinfo.drw";
			panel=new PointInfoPanel(varName, filepath, parent);
			getContentPane().add(panel);
			this.pack();

			// pack gives the natural size; saved bounds, if any, replace it.
			Rectangle bounds = loadBounds();
			if (bounds != null) {
				this.setBounds(bounds);
			}

			this.setResizable(false);
			this.setVisible(true);
		}
		
		@Override
		protected void processWindowEvent(WindowEvent e) {
			if (e.getID() == WindowEvent.WINDOW_CLOSING) {
				this.saveBounds();
			}else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
				dialog = null;
			}
			super.processWindowEvent(e);
		}
		
		public void saveBounds() {
			Rectangle r = this.getBounds();
			X2.getConfServer().SetConfig(RM.gs("运行时"), 
					RM.gs("点信息窗口位置"), r.x + "," + r.y + "," + r.width + "," + r.height);
		}

		public Rectangle loadBounds() {
			String str = X2.getConfServer().GetConfig(RM.gs("运行时"), 
					RM.gs("点信息窗口位置"), "");
			// Stored as "x,y,width,height", e.g. "100,50,400,300". An empty string or one without
			// exactly four parts returns null, and the packed bounds stay.
			if(str.length() == 0)
				return null;
			String[] arr = str.split(",");
			if (arr.length != 4) {
				return null;
			}
			Rectangle r = new Rectangle(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]),
					Integer.parseInt(arr[2]), Integer.parseInt(arr[3]));
			return r;
		}
	}

	@Override
	public void runApp(Object varName, JFrame f) {
		// A null argument opens nothing; otherwise its toString is taken as the variable name.
		if(varName==null)return;
		if(dialog==null){
			if(f==null)dialog= new PointInfoDialog(null, varName.toString());
			else dialog= new PointInfoDialog(f, varName.toString());
		}else {
			panel.showVariable(varName.toString());
			dialog.setVisible(true);
		}
		
	}
	
	public static void showPointInfo(String varname,JFrame f) {
		if(dialog==null){
			dialog= new PointInfoDialog(f, varname);
		}else {
			panel.showVariable(varname);
			dialog.setVisible(true);
		}
	}
	
	public static void main(String[] args) {
		
	
	}

	@Override
	public ImageIcon getIcon() {
		return null;
	}



}
