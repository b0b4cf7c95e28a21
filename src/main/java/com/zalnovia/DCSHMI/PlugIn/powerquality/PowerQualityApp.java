/*
 * Runtime application that opens a single non-modal viewer dialog holding a FaultCurvePanel and a
 * status bar. The dialog lives in a static field: the first activeApp call builds it, and the
 * constructor also shows it, while later calls just show it again. Closing the window stores its
 * bounds in the config server. Once the window is disposed, release unregisters the app from the
 * container's info pool and clears the field, so the next activation builds a fresh dialog.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality;

import RalraVio.Base.X2;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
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

 public final class PowerQualityApp extends XRunTimeApplication implements InfoReciever {
  public static PowerQualityDialog dialog = null;
  public PowerQualityApp(final XRuntimeContainer container) {
    super(container);
    // This registration is undone by release when the dialog closes.
    container.addinfoRecvPool(this);
  }



  @Override
  public void onVariantSend(final String v) {
  }

  @Override
  public void activeApp(final Object[] args){
    if (dialog == null) {
      dialog = new PowerQualityDialog(this.parent.getRunFrame());
    }
    else {
      dialog.setVisible(true);
    }
  }

  private void release() {
    parent.removeinfoRecvPool(this);
    dialog = null;
  }

  public class PowerQualityDialog extends JDialog {
    public class TipStatusBar extends StatusBar {
      LabelStatusBarItem tipItem;

      public TipStatusBar() {
        super();
        initTipItem();
      }

      private void initTipItem() {
        tipItem = new LabelStatusBarItem("Tip");
        tipItem.setText(RM.gs("准备完毕"));
        tipItem.setPreferredWidth(60);
        tipItem.setAlignment(SwingConstants.LEFT);
        this.add(tipItem, "vary");
      }
    }

    private TipStatusBar statusBar;
    public  FaultCurvePanel chartPanel;
    public PowerQualityDialog(final JFrame parent){
      super(parent, RM.gs("电能质量查看"), false);
      // Disposing on close is what fires WINDOW_CLOSED, which in turn triggers release.
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      getContentPane().setLayout(new BorderLayout());
      chartPanel = new FaultCurvePanel();
      this.getContentPane().add(chartPanel, BorderLayout.CENTER);
      statusBar = (new TipStatusBar());
      this.getContentPane().add(statusBar, BorderLayout.PAGE_END);

      getContentPane().setPreferredSize(new Dimension(1100, 700));
      pack();
      JideSwingUtilities.centerWindow(this);
      setVisible(true);
    }

    @Override
    protected void processWindowEvent(final WindowEvent we) {
      if (we.getID() == WindowEvent.WINDOW_CLOSING) {
        saveBounds();
      }
      else if (we.getID() == WindowEvent.WINDOW_CLOSED) {
        release();
      }
      // Passing the event on keeps the default close handling, including the dispose.
      super.processWindowEvent(we);
    }

    public void saveBounds() {
      Rectangle rc = this.getBounds();
      // Bounds are stored as "x,y,width,height", the format loadBounds parses.
      X2.getConfServer().SetConfig(RM.gs("运行时"),RM.gs("电能质量查看"),  rc.x + "," + rc.y + "," + rc.width + "," + rc.height);
    }

    public Rectangle loadBounds() {
      String bounds = X2.getConfServer().GetConfig(RM.gs("运行时"),RM.gs("电能质量查看"), "");
      // An empty entry, or one without exactly four comma-separated parts, yields null; parts that
      // are not integers make parseInt throw NumberFormatException.
      if (bounds.length() == 0) {
        return null;
      }
      String[] sArray = bounds.split(",");
      if (sArray.length != 4) {
        return null;
      }
      return new Rectangle(Integer.parseInt(sArray[0]), Integer.parseInt(sArray[1]), Integer.parseInt(sArray[2]),
          Integer.parseInt(sArray[3]));
    }
  }
}
