/*
 * Opens the wave-curve viewer as a runtime application and keeps at most one viewer window open
 * through the static waveDialog. activeApp builds the window on first use and only shows it again
 * afterwards. Closing the window saves its bounds to the configuration server; once it is closed,
 * unregister removes the app from the container's info pool and clears waveDialog.
 */
package com.zalnovia.DCSHMI.PlugIn.charts;

import RalraVio.Base.X2;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.RunEngine.InfoReciever;
import com.x3.RalraVio.RunEngine.XRunTimeApplication;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

public final class WaveRecorderApp extends XRunTimeApplication implements InfoReciever{
	/**
	 * Shared by all instances: null means the next activeApp builds a new window.
	 */
	public static WaveCurveDialog waveDialog=null;
	public WaveRecorderApp(XRuntimeContainer container){
		super(container);
		// Registers for container info; unregister removes it again when the viewer window is
		// closed.
		container.addinfoRecvPool(this);
	}
	public void onVariantSend(String varAllName) {
		
	}

	@Override
	public void activeApp(Object[] objects) {
		if (WaveRecorderApp.waveDialog==null)
			WaveRecorderApp.waveDialog=new WaveCurveDialog(parent.getRunFrame(),objects);
		else WaveRecorderApp.waveDialog.setVisible(true);
	}
    private void unregister(){
        parent.removeinfoRecvPool(this);
        WaveRecorderApp.waveDialog=null;
    }
    public class WaveCurveDialog extends JDialog{
        public PlugInHost curvePanel;

        private CurveStatusBar statusBar;
        public WaveCurveDialog(JFrame parent,Object[] objects){
            super(parent,RM.gs("录波曲线及电能质量查看"),false);
            // Disposing on close raises WINDOW_CLOSED, which processWindowEvent turns into
            // unregister.
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            getContentPane().setLayout(new BorderLayout());
            
            curvePanel=new PlugInHost(parent,objects[0]);
            getContentPane().add(curvePanel,BorderLayout.CENTER);
            
            statusBar=new CurveStatusBar();
            getContentPane().add(statusBar, BorderLayout.PAGE_END);
            
            getContentPane().setPreferredSize(new Dimension(1100,700));
            pack();
            JideSwingUtilities.centerWindow(this);
            setVisible(true);
        }
        @Override
        protected void processWindowEvent(WindowEvent e) {
            // Handled before super so that the bounds are saved while the window still exists, and
            // waveDialog is cleared only once the window has actually closed.
            switch (e.getID()){
                case WindowEvent.WINDOW_CLOSING:
                    saveBounds();
                    break;
                case WindowEvent.WINDOW_CLOSED:
                    unregister();
                    break;
            }
            super.processWindowEvent(e);
        }
        
        /**
         * 保存当前Bounds到系统配置文件里
         */
        public void saveBounds(){
            Rectangle bounds=getBounds();
            // Stores the bounds as "x,y,width,height", for example "10,20,1100,700", in the format
            // loadBounds parses.
            X2.getConfServer().SetConfig(RM.gs("运行时"),
            		RM.gs("录波曲线及电能质量查看"), 
                    bounds.x+","+bounds.y+","+bounds.width+","+bounds.height);
        }

        /**
         * 从配置文件里读取Bounds.
         */
        public Rectangle loadBounds(){
            String bounds=X2.getConfServer().GetConfig(
            		RM.gs("运行时"),
            		RM.gs("录波曲线及电能质量查看"), "");
            // An empty value or one without exactly four parts returns null; a part that is not an
            // integer makes parseInt throw NumberFormatException.
            if (bounds.length()==0)
                return null;
            String[] elems=bounds.split(",");
            if (elems.length!=4)
                return null;
            Rectangle ret=new Rectangle(Integer.parseInt(elems[0]),Integer.parseInt(elems[1]),
                    Integer.parseInt(elems[2]),Integer.parseInt(elems[3]));
            return ret;
        }
        public class CurveStatusBar extends StatusBar{
            LabelStatusBarItem tipItem;
           
            public CurveStatusBar(){
                initItems();
            }
            private void initItems(){
                tipItem=new LabelStatusBarItem("Tip");
                tipItem.setText(RM.gs("准备完毕"));
                tipItem.setPreferredWidth(60);
                tipItem.setAlignment(SwingConstants.LEFT);
                // VARY lets the single tip label take up the spare width of the bar.
                add(tipItem,JideBoxLayout.VARY);
            }
            
        }
        
    }
}
