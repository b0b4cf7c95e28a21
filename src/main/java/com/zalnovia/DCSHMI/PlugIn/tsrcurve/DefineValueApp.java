/*
 * Offers a setpoint editor to the host either as a modeless dialog through runApp or as an
 * embedded panel through createApp. The static dialog and panel fields keep the two forms from
 * being live together. createApp picks the panel type from the column mode of a setpoint file
 * found under the configured data and configuration directories. destroy and isClosable dispatch
 * on that same panel type, and the dialog saves and restores its bounds through the configuration
 * server.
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

public final class DefineValueApp implements AppRunner {
	
	/**
	 * Cleared by destroy or by WINDOW_CLOSED, after which runApp builds a new dialog.
	 */
	public static DefineValueDialog dialog = null;

	public static JPanel panel = null; 
	
	public static void showStandalone(String[] args){
		new DefineValueDialog(null);
	}
	public DefineValueApp() {
		
	}
	/**
	 * Does nothing while the embedded panel exists; a dialog built earlier is only shown again.
	 */
	public void runApp(Object val, JFrame frame){
		
		if( panel != null)
			return;
		
		if( dialog == null){
			dialog = new DefineValueDialog(frame);
		}
		else
			dialog.setVisible(true);
		
	}
	
	public JPanel createApp(Object val, JFrame frame){

		if( dialog != null)
			return null;

			panel = null;
			// Each path is a configured directory plus a fixed file name; for example, a data
			// directory D gives D/dz.txt.
			final String dzfilePath = X2.getConfServer().GetConfig( RM.gs("数据目录"))
					+"/"+ "dz.txt";
			final String dzmodelfilePath = X2.getConfServer().GetConfig( RM.gs("配置目录"))
					+"/"+  "dzmodel.cfg";
            com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzConfigFile dzfile =
            	new com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzConfigFile( dzfilePath, dzmodelfilePath);
            // Column mode 1 selects SetpointPanel; any other mode falls back to DzBasicPanel.
            if( dzfile.getColumnMode() == 1)
            	panel = new com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.SetpointPanel();
            else
            	panel = new com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzBasicPanel();
                        
		return panel;
	}
	
	public void destroy(){
		if( panel != null){
            // releaseModel is reached through the concrete type because JPanel does not declare
            // it.
            if( panel instanceof com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.SetpointPanel)
                ((com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.SetpointPanel)panel).releaseModel();
            else if( panel instanceof  com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzBasicPanel)
                ((com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzBasicPanel) panel).releaseModel();
			panel = null;
		}
		if( dialog != null ){
			dialog.saveBounds();
			dialog.dispose();
			dialog = null;
		}
	}

	public boolean isClosable() {
        // A busy panel of either type blocks closing; with no panel, closing is allowed.
        if( panel instanceof com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.SetpointPanel)
            return !((com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.SetpointPanel)panel).isBusy();

        if( panel instanceof  com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzBasicPanel)
            return !((com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzBasicPanel)panel).isBusy();

        return true;
	}
        
        public String getAppDescription(){
               return RM.gs("定值操作");
        }
        
		public ImageIcon getIcon() {
			return new ImageIcon(getClass().getResource("config.GIF"));
		}
        
    
    public static  class DefineValueDialog extends JDialog {
    	
        public DefineValueDialog(JFrame parent){
        	super(parent,RM.gs("定值管理") ,false);

        	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    		
    		// The dialog always hosts a DzBasicPanel and does not consult the column mode that
    		// createApp uses.
    		getContentPane().add(new com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzBasicPanel());
    		
    		getContentPane().setPreferredSize(new Dimension(800,700));


    		pack();
    		
    		// Stored bounds, when present and well formed, override the packed 800x700 size.
    		Rectangle rect =  loadBounds();
    		if( rect != null)
    			setBounds(rect);
    		
    		setVisible(true);
        }
        
		@Override
		protected void processWindowEvent(WindowEvent e) {

			// Saving on WINDOW_CLOSING captures the bounds before the window is disposed.
			if( e.getID() == WindowEvent.WINDOW_CLOSING)
				saveBounds();
			else if( e.getID() == WindowEvent.WINDOW_CLOSED)
				dialog = null;
			super.processWindowEvent(e);
		}
		
		public void saveBounds(){
			final String category = RM.gs("运行时");
			final String key = RM.gs("定值管理窗口位置");
			Rectangle rect = this.getBounds();
			// Written as x,y,width,height under a key of its own, separate from the other dialogs'
			// positions.
			String value =  rect.x+","+rect.y+","+rect.width+","+rect.height;
			X2.getConfServer().SetConfig(category, key, value);
		}
		
		public Rectangle loadBounds(){
			final String category = RM.gs("运行时");
			final String key = RM.gs("定值管理窗口位置");
			String value = X2.getConfServer().GetConfig(category, key, "");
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
