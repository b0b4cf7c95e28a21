/*
 * Offers a device-configuration panel to the host either as a modeless dialog from runApp or as an
 * embedded panel from createApp, and the two static fields keep these forms mutually exclusive.
 * The dialog saves its bounds to the configuration server at WINDOW_CLOSING and restores them when
 * built, and it clears configDialog once it is closed. destroy releases the embedded panel's model
 * and saves, disposes and forgets the dialog.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DpuConfigPanel;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class ConfigAppRunner
    implements AppRunner {

  public static ConfigDialog configDialog = null;
  public static JPanel configPanel = null;
  public ConfigAppRunner() {
  }

  /**
   * Opens the dialog with no owner frame; the constructor makes it visible.
   */
  public static void main(String[] args) {
    new ConfigDialog(null);
  }

  public void runApp(Object pScada, JFrame parentFrame) {
    //有模式配置存在，直接退出
    if(configPanel!=null) return;

    if (configDialog == null) {
      configDialog = new ConfigDialog(parentFrame);
    }
    else {
      configDialog.setVisible(true);
    }
  }


  /**
   * Returns null while a dialog exists; a previous embedded panel is replaced without releasing
   * its model.
   */
  public javax.swing.JPanel createApp(Object pScada, JFrame parentFrame) {
    //如果有完全配置存在，直接退出
    if(configDialog!=null) return null;
    configPanel = null;
    configPanel = new DpuConfigPanel(parentFrame);
    return configPanel;
  }



  public void destroy() {
    // The cast works because createApp is the only place that assigns configPanel, and it always
    // stores a DpuConfigPanel there.
    if(configPanel!=null) {
      ( (DpuConfigPanel) configPanel).releaseModel();
      configPanel = null;
    }

    if (configDialog!=null) {
      configDialog.saveBounds();
      configDialog.dispose();
      configDialog=null;
    }
  }

  public boolean isClosable() {
    // A null configPanel fails the instanceof test, so with no embedded panel this returns true.
    if(configPanel instanceof DpuConfigPanel) {
      return ( ( (DpuConfigPanel) configPanel).isBusy() == false);
    }
    return true;
  }

  public String getAppDescription() {
    return RM.gs("配置操作");
  }

  public javax.swing.ImageIcon getIcon() {
    // The icon is looked up as a class-relative resource next to this class.
    return new ImageIcon(getClass().getResource("config.GIF"));
  }

  public static class ConfigDialog
      extends JDialog {

    public ConfigDialog(JFrame parent) {
      super(parent, RM.gs("配置管理"), false);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // The panel inside the dialog is not stored in configPanel, so isClosable does not check
      // whether it is busy.
      getContentPane().add(new DpuConfigPanel(parent));
      getContentPane().setPreferredSize(new Dimension(800, 700));
      pack();
      // Bounds read from the configuration override the packed 800x700 size when present.
      Rectangle r = loadBounds();
      if (r != null) {
        setBounds(r);
      }

      setVisible(true);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        saveBounds();
      }
      else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
        // Clearing the static reference here lets runApp build a new dialog after the user closes
        // this one.
        configDialog = null;
      }
      super.processWindowEvent(e);
    }

    public void saveBounds() {
      Rectangle b = getBounds();
      X2.getConfServer().SetConfig(
          RM.gs("运行时"),
          RM.gs("配置管理窗口位置"),
          b.x + "," + b.y + ","
          + b.width + "," + b.height);

    }

    public Rectangle loadBounds() {

      String s = X2.getConfServer().GetConfig(
          RM.gs("运行时"),
          RM.gs("配置管理窗口位置"),
          "");
      if (s.length() == 0) {
        return null;
      }
      else {
        // The value must have exactly four comma-separated integers (x, y, width, height); any
        // other count gives null, and text that is not a number throws NumberFormatException.
        String[] vals = s.split(",");
        if (vals.length != 4) {
          return null;
        }
        else {
          return new Rectangle(Integer.parseInt(vals[0]),
                               Integer.parseInt(vals[1]),
                               Integer.parseInt(vals[2]),
                               Integer.parseInt(vals[3])
                               );
        }
      }

    }

  }
}
