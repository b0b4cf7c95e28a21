/*
 * Offers a DpuConfigPanel to the host in one of two forms that exclude each other. runApp opens or
 * re-shows a modeless dialog, and createApp returns an embeddable panel. The static dialog and
 * panel fields are shared by all instances, and each entry point does nothing while the other form
 * is live. destroy releases whichever form exists, and the dialog stores its bounds through the
 * configuration server.
 */
package com.zalnovia.DCSHMI.PlugIn.tsrcurve;

import RalraVio.Base.X2;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class ConfigApp implements AppRunner {

	/**
	 * Set by runApp and cleared by destroy or by the dialog's WINDOW_CLOSED handling, so a closed
	 * dialog is built again on the next run.
	 */
	public static ConfigDialog dialog = null;
	public static JPanel  panel = null;
	
	public static void showStandalone(String[] args){
		new ConfigDialog(null);
	}
	public ConfigApp() {
		
	}
	
	
	/**
	 * Refuses while an embedded panel exists; otherwise it builds the dialog once and afterwards
	 * only makes it visible again.
	 */
	public void runApp(Object val, JFrame frame){
		
		if( panel != null)
			return;
		
		if( dialog == null){
			dialog = new ConfigDialog(frame);
		}
		else
			dialog.setVisible(true);
		
	}
	
	/**
	 * Returns null while the dialog form is open, so the host never gets both forms at once.
	 */
	public JPanel createApp(Object val, JFrame frame){

		if( dialog != null)
			return null;

		panel = null;
		panel = new com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DpuConfigPanel(frame);
		return panel;
	}
	
	public void destroy(){
		if( panel != null){
			((com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DpuConfigPanel)panel).releaseModel();
			panel = null;
		}
		if( dialog != null ){
			dialog.saveBounds();
			dialog.dispose();
			dialog = null;
		}
	}

	/**
	 * Only the embedded panel is consulted: a busy panel blocks closing, and with no panel closing
	 * is allowed.
	 */
	public boolean isClosable() {
        if( panel instanceof com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DpuConfigPanel)
            return !((com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DpuConfigPanel)panel).isBusy();
        return true;
	}
        
        public String getAppDescription(){
               return RM.gs("配置操作");
        }

        public ImageIcon getIcon() {
			return new ImageIcon(getClass().getResource("config.GIF"));
        }
        
    
    public static  class ConfigDialog extends JDialog {
    	
        public ConfigDialog(JFrame parent){
        	super(parent,RM.gs("配置管理") ,false);   
        	
        	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    		
    		getContentPane().add(new com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DpuConfigPanel(parent));
    		
    		getContentPane().setPreferredSize(new Dimension(800,700));


    		pack();
    		
    		// Stored bounds replace the packed 800x700 size; when none are stored the packed size
    		// stays.
    		Rectangle rect =  loadBounds();
    		if( rect != null)
    			setBounds(rect);
    		
    		setVisible(true);
        }
        
		@Override
		protected void processWindowEvent(WindowEvent e) {

			// Bounds are saved while the window still exists, and clearing the static field on
			// WINDOW_CLOSED lets runApp create a fresh dialog.
			if( e.getID() == WindowEvent.WINDOW_CLOSING)
				saveBounds();
			else if( e.getID() == WindowEvent.WINDOW_CLOSED)
                dialog = null;
			super.processWindowEvent(e);
		}
		
		public void saveBounds(){
			final String category = RM.gs("运行时");
			final String key = RM.gs("配置管理窗口位置");
			Rectangle rect = this.getBounds();
			// Stored as x,y,width,height, for example 100,40,800,700.
			String value =  rect.x+","+rect.y+","+rect.width+","+rect.height;
			X2.getConfServer().SetConfig(category, key, value);
		}
		
		public Rectangle loadBounds(){
			final String category = RM.gs("运行时");
			final String key = RM.gs("配置管理窗口位置");
			String value = X2.getConfServer().GetConfig(category, key, "");
			// An empty value, or one without exactly four comma-separated parts, yields null, and
			// the caller then keeps the packed size.
			if( value.length() == 0)
				return null;
			
			String[] tokens = value.split(",");
			if( tokens.length != 4)
				return null;
			
			return new Rectangle( Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]),
					Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3]));
			
		}
    };
	
}
