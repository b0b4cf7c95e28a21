/*
 * Non-modal dialog holding a console panel, sized to the panel and centred over the parent frame;
 * closing it disconnects a connected session and disposes the dialog.
 */
package com.zalnovia.connect;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class RemoteDebugDialog extends JDialog {

	RemoteConsolePanel panel = null ;  
	public RemoteDebugDialog(JFrame parent,String connName,RemoteConsolePanel panel ) {  
		super(parent, RM.gs("远程调试") +"-"+ connName,false); 
		this.panel = panel                ;   
		panel.setPreferredSize(new Dimension(690,530));
		getContentPane().add(panel);   
		
		pack();  
		Dimension dlgSize = getPreferredSize();         
		Rectangle frmRect=parent.getBounds();
		// Example: a parent at x 100 with width 1000 and a dialog width of 700 give x = 150 + 100
		// = 250.
		setLocation((frmRect.width -dlgSize.width)/2+frmRect.x,
				(frmRect.height-dlgSize.height)/2+frmRect.y);
		setVisible(true);
	}      

	protected void processWindowEvent(WindowEvent e) {     
		if   (e.getID()   ==   WindowEvent.WINDOW_CLOSING){
			// panel.connection must be set by the time the window closes, since it is read here
			// without a null check.
			if(panel.connection.isConnected()){
				panel.connection.disconnect();
			}
			this.dispose();    //释放资源      
			this.setVisible(false);        //隐藏本窗口      
		}   } }
