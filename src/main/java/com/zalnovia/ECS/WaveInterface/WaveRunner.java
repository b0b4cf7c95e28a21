/*
 * Adapts the wave panel to AppRunner in two ways. createApp returns an initialized WaveInterface
 * for embedding, or null when initialize refuses. runApp shows the panel inside a modal
 * InternalDialog instead. Both pass a non-null para on as its toString text. Closing the dialog
 * calls destroy, which clears waveInterface, so a later destroy does nothing.
 */
package com.zalnovia.ECS.WaveInterface;

import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class WaveRunner implements AppRunner {
  WaveInterface waveInterface = null;
  InternalDialog dialog = null;
  public WaveRunner() {

  }

  public JPanel createApp(Object para, JFrame jFrame) {
      String strPara=null;
      if (para!=null)strPara=para.toString();
      waveInterface = new WaveInterface(strPara);
    if (waveInterface.initialize(jFrame, 0)) {
      return waveInterface;
    }
    return null;
  }

  public String getAppDescription() {
    return RM.gs("录波管理");
  }

  public boolean isClosable() {
    return true;
  }

  public ImageIcon getIcon() {
    return null;
  }

  public void runApp(Object para, JFrame jFrame) {
      String strPara=null;
      if (para!=null)strPara=para.toString();
      waveInterface = new WaveInterface(strPara);
    if (waveInterface.initialize(jFrame, 0)) {
      // The dialog is built only when initialize succeeded; because it is modal, setVisible in its
      // constructor blocks until it closes.
      dialog = new InternalDialog(jFrame,RM.gs("录波"));
    }
  }

  public void destroy() {
    if (waveInterface != null) {
      waveInterface.destory();
      waveInterface = null;
    }
  }


  class InternalDialog
      extends JDialog {
    public InternalDialog(JFrame frame, String title) {
      super(frame, title, true);
      // Reads the outer waveInterface field, so runApp must assign it before constructing the
      // dialog.
      getContentPane().add(waveInterface);
      this.pack();
      Rectangle frmSize = frame.getBounds();
      RealDBConfig realDBConfig = new RealDBConfig();      
      boolean isWaveServerMode = (realDBConfig.getValueInt(2,
          "WAVESERVER", 0) == 1);
      // Outside server mode the dialog is 100 pixels smaller than the frame in each dimension and
      // centered on it, so a 1024x768 frame at (0,0) gives 924x668 at (50,50). Server mode fixes
      // the size at 800x500, still centered on the frame.
      if(!isWaveServerMode){
        int width=frmSize.width-100;
        int height=frmSize.height-100;
        this.setBounds( (frmSize.width - width) / 2 + frmSize.x,
                       (frmSize.height - height) / 2 + frmSize.y,
                       width, height);
      }else{
        int width=800;
        int height=500;
        this.setBounds( (frmSize.width - width) / 2 + frmSize.x,
                       (frmSize.height - height) / 2 + frmSize.y,
                       width, height);
      }
      
      this.setVisible(true);
    }

    @Override
    protected void processWindowEvent(WindowEvent we) {

      // Only the closing event is handled: the panel is torn down first, then the dialog is
      // disposed and hidden.
      if (we.getID() == WindowEvent.WINDOW_CLOSING) {
        WaveRunner.this.destroy();
        this.dispose();
        this.setVisible(false);
      }
    }
  }


}
