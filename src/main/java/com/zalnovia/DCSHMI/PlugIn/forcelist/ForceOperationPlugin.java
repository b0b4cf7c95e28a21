/*
 * Wraps the force operation dialog as a runtime application plugin. The constructor registers the
 * plugin with the container's info receiver pool. activeApp either builds the shared static
 * dialog, whose constructor shows it, or shows the one already built. Closing the dialog saves its
 * bounds and cleans up the table. It also unregisters from the pool and from MessageCenter, then
 * clears the static field so the next activeApp builds a fresh dialog.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import RalraVio.Base.X2;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.RunEngine.InfoReciever;
import com.x3.RalraVio.RunEngine.XRunTimeApplication;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

/**
 * 强制操作PluginWrapper类
 * 
 */
public final class ForceOperationPlugin extends XRunTimeApplication implements InfoReciever {
	/**
	 * Static, so one dialog is shared by every instance of the plugin; null means none is open.
	 */
	public static ForceDialog dialog=null;	
	public ForceOperationPlugin(XRuntimeContainer container) {
		super(container);
		container.addinfoRecvPool(this);
		
	}
	
	public void onVariantSend(String variantName) {
		
	}
	
	@Override
	public void activeApp(Object[] target) {
		if(dialog==null)
			dialog=new ForceDialog(parent.getRunFrame());
		else
			dialog.setVisible(true);
	}
	
	
	
	public class ForceDialog extends JDialog
	{
		public ForcedValuePanel table;
		private ForceStatusBar statusBar;
		public ForceDialog(JFrame frame)
		{
			super(frame, RM.gs("强制操作"), false);
			// DISPOSE_ON_CLOSE makes a close produce WINDOW_CLOSED after WINDOW_CLOSING.
			// processWindowEvent below relies on that event to run closeDialog.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			getContentPane().setLayout(new BorderLayout());
			table = new ForcedValuePanel();	
			getContentPane().add(table, BorderLayout.CENTER);
			statusBar = new ForceStatusBar();
			getContentPane().add(statusBar, BorderLayout.PAGE_END);
			getContentPane().setPreferredSize(new Dimension(1100, 700));
			this.addWindowListener(
					new WindowAdapter(){
						@Override
						public void windowClosing(WindowEvent e)
						{
							table.cleanup();
						}
					});
			pack();
			JideSwingUtilities.centerWindow(this);
			setVisible(true);
		}
		@Override
		protected void processWindowEvent(WindowEvent e) {
			// Bounds are saved before super dispatches the event, so they are recorded before the
			// windowClosing listener cleans up the table.
			if(e.getID()==WindowEvent.WINDOW_CLOSING)
			{
				saveBounds();

			}
			else if(e.getID()==WindowEvent.WINDOW_CLOSED)
			{
				closeDialog();
				//把表格面板从事件监听中移除
				MessageCenter.getInstance().removeEventListner(table);
				
			}
			super.processWindowEvent(e);
		}
		public void saveBounds()
		{
			java.awt.Rectangle rect=getBounds();
			// Stores the bounds as "x,y,width,height", the format loadBounds parses back.
			X2.getConfServer().SetConfig(RM.gs("运行时"), RM.gs("强制操作"), rect.x+","+rect.y+","+rect.width+","+rect.height);
		}
		
		
		public Rectangle loadBounds()
		{
			// Returns null, meaning use the default size, when nothing is stored or the value does
			// not have exactly four comma-separated parts. For example, "100,50,1100,700" becomes
			// a rectangle at (100,50) sized 1100x700. A non-numeric part throws
			// NumberFormatException.
			String rect=X2.getConfServer().GetConfig(RM.gs("运行时"), RM.gs("强制操作"),"");
			if(rect.length()==0)
				return null;//使用默认值
			else
			{
				String[] zuobiao=rect.split(",");
				if(zuobiao.length!=4)
					return null;//使用默认值
				else
				{
					Rectangle r=new Rectangle(Integer.parseInt(zuobiao[0]),Integer.parseInt(zuobiao[1]),Integer.parseInt(zuobiao[2]),Integer.parseInt(zuobiao[3]));
					return r;
				}
			}
		}
		
		public class ForceStatusBar extends StatusBar
		{
			LabelStatusBarItem tipItem;
			
			public ForceStatusBar()
			{
				buildItem();
			}
			private void buildItem()
			{
				tipItem=new LabelStatusBarItem("Tip");
				tipItem.setText(RM.gs("准备完毕"));
				tipItem.setPreferredWidth(60);
				tipItem.setAlignment(SwingConstants.LEFT);
				add(tipItem, "vary");
			}
		}
	}
	
	private void closeDialog()
	{
		dialog.table.cleanup();
		parent.removeinfoRecvPool(this);
		// Clearing the static field makes the next activeApp build a new dialog instead of showing
		// this disposed one.
		dialog=null;
	}
	
}
