/*
 * Plugs coefficient calculation into the host as an AppRunner that runs either as an embedded
 * panel from createApp or as a floating, non-modal dialog from runApp. The two static fields keep
 * these modes apart: runApp does nothing while a panel exists, and createApp returns null while a
 * dialog exists. The dialog stores its bounds in the configuration server as "x,y,width,height"
 * when it closes or is destroyed, and restores them when it is built.
 */
package com.zalnovia.DCSHMI.PlugIn.tsrcurve;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.UIRes;
import com.zalnovia.DCSHMI.PlugIn.coefficient.CoefficientPanel;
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

public final class CoefficientPlugin implements AppRunner {

  /**
   * Static, so every plugin instance shares one dialog and one panel.
   */
  public static ParameterDialog dialog = null;
  public static CoefficientPanel panel = null;


  public void runApp(Object context, JFrame baseFrame) {
    if (panel != null) {
      return;
    }

    if (dialog == null) {
      // The constructor shows the dialog itself; later calls only re-show the kept instance.
      dialog = new ParameterDialog(baseFrame);
    } else {
      dialog.setVisible(true);
    }
  }

  public JPanel createApp(Object context, JFrame baseFrame) {
    if (dialog != null) {
      return null;
    }
    panel = null;
    panel = new CoefficientPanel();
    return panel;
  }

  public void destroy() {
    if (panel != null) {
      panel.clearModel();
      panel = null;
    }
    if (dialog != null) {
      dialog.saveBounds();
      dialog.dispose();
      dialog = null;
    }
  }


  /**
   * Closing is allowed when no panel exists or the panel is not busy; dialog mode alone never
   * blocks it.
   */
  public boolean isClosable() {
    return panel == null || !panel.isBusy();
  }

  public String getAppDescription() {
    return RM.gs("系数计算");
  }

  public ImageIcon getIcon() {
    return UIRes.getInstance().getIcon("calculator.GIF");
  }


  public static class ParameterDialog extends JDialog {

    public ParameterDialog(JFrame owner) {
      super(owner, RM.gs("参数管理"), false);
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      // The dialog builds its own CoefficientPanel, so the static panel stays null in dialog mode.
      getContentPane().add(new CoefficientPanel());
      getContentPane().setPreferredSize(new Dimension(800, 700));
      pack();
      //place
      Rectangle rec = loadBounds();
      if (rec != null) {
        setBounds(rec);
      }
      setVisible(true);
    }

    @Override
    protected void processWindowEvent(WindowEvent event) {
      if (event.getID() == WindowEvent.WINDOW_CLOSING) {
        saveBounds();
      } else if (event.getID() == WindowEvent.WINDOW_CLOSED) {
        // Clearing the static reference lets the next runApp build a new dialog instead of
        // re-showing a disposed one.
        dialog = null;
      }
      super.processWindowEvent(event);
    }


    public void saveBounds() {
      Rectangle rec = getBounds();
      X2.getConfServer().SetConfig(RM
              .gs("运行时"),
              RM.gs("系数管理窗口位置"),
              rec.x + "," + rec.y + "," + rec.width + "," + rec.height);
    }

    public Rectangle loadBounds() {
      String rec = X2.getConfServer().GetConfig(RM
              .gs("运行时"), RM
              .gs("系数管理窗口位置"), "");
      // An empty or malformed setting leaves the size from pack(); any part that is not an integer
      // makes parseInt throw NumberFormatException.
      if (rec.length() == 0) {
        return null;
      }
      String[] parts = rec.split(",");
      if (parts.length != 4) {
        return null;
      }
      return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
              Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }


  }


}
