/*
 * Presents a RecordCurvePanel either as a modeless dialog through runApp or embedded through
 * createApp. The static recordDialog and curvePanel fields keep the two forms from being live
 * together. destroy releases the panel and disposes the dialog, and the dialog keeps its position
 * in the configuration server between sessions.
 */
package com.zalnovia.DCSHMI.PlugIn.tsrcurve;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.PlugIn.tsrcurve.curve.RecordCurvePanel;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class RecordCurveApp implements AppRunner {

	public static RecordCurveDialog recordDialog = null;
	
	public static RecordCurvePanel curvePanel = null;
	
	public static void showStandalone(String[] args){
		new RecordCurveDialog(null);
	}
	public RecordCurveApp() {
		
	}
	
	
	/**
	 * Does nothing while an embedded panel is live; an existing dialog is only shown again.
	 */
	public void runApp(Object val, JFrame frame){
		
		if( curvePanel != null)
			return;
		
		if( recordDialog == null){
			recordDialog = new RecordCurveDialog(frame);
		}
		else
			recordDialog.setVisible(true);
		
	}
	
	public JPanel createApp(Object val, JFrame frame){

		if( recordDialog != null)
			return null;
		
		curvePanel = null;
		
		// Any exception from the panel constructor is printed, and null is returned to the host.
		try{
			 curvePanel = new RecordCurvePanel((JFrame) null);
		}
		catch(Exception e){
			System. out.println(e);
		}
		
		return curvePanel;
	}
	
	public void destroy(){
		if( curvePanel != null){
			curvePanel.release();
			curvePanel = null;
		}
		if( recordDialog != null ){
			recordDialog.saveBounds();
			recordDialog.dispose();
			recordDialog = null;
		}
	}

	/**
	 * Always closable, since no busy state is checked here.
	 */
	public boolean isClosable() {
		return true;
	}
        
        public String getAppDescription(){
               return RM.gs("录波曲线");
        }

		public ImageIcon getIcon() {
			return new ImageIcon(getClass().getResource("chart.GIF"));
		}
        
    
    public static  class RecordCurveDialog extends JDialog {
    	
        public RecordCurveDialog(JFrame parent){
        	super(parent, RM.gs("录波曲线"),false);   
        	
        	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    		
    		// The panel receives this dialog as its owner, while createApp passes a null frame.
    		getContentPane().add(new RecordCurvePanel(this));
    		
    		getContentPane().setPreferredSize(new Dimension(500,300));
    		pack();
    		
    		Rectangle rect =  loadBounds();
    		if( rect != null)
    			setBounds(rect);
    		
      	    // Applied after the stored bounds, so only the saved position survives; the size is
      	    // reset to 600x300 every time.
      	    setSize(600,300);
    		setVisible(true);
        }
        
		@Override
		protected void processWindowEvent(WindowEvent e) {

			// Bounds are saved on WINDOW_CLOSING; WINDOW_CLOSED clears recordDialog so that runApp
			// builds it again.
			if( e.getID() == WindowEvent.WINDOW_CLOSING)
				saveBounds();
			else if( e.getID() == WindowEvent.WINDOW_CLOSED)
				recordDialog = null;
			super.processWindowEvent(e);
		}
		
		public void saveBounds(){
			final String category = RM.gs("运行时");
			final String key = RM.gs("录波曲线窗口位置");
			Rectangle rect = this.getBounds();
			String value =  rect.x+","+rect.y+","+rect.width+","+rect.height;
			X2.getConfServer().SetConfig(category, key, value);
		}
		
		public Rectangle loadBounds(){
			// Returns null when no configuration server is available, leaving the packed size in
			// place.
			if( X2.getConfServer() == null)
				return null;
			final String category = RM.gs("运行时");
			final String key = RM.gs("录波曲线窗口位置");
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
