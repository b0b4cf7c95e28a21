/*
 * Offers a coefficient-calculation panel to the host in one of two forms: a modeless dialog opened
 * by runApp, or an embedded panel returned by createApp. The two static fields record which form
 * is live, and each entry point refuses to start while the other form exists. destroy tears down
 * whichever exists, releasing the panel's model or saving the dialog's bounds before disposing it.
 * The dialog keeps its position and size in the configuration server between sessions.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.UIRes;
import com.zalnovia.DCSHMI.PlugIn.powerquality.coefficient.CoefficientPanel;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class CoefficientAppRunner implements AppRunner{

    public static CoefficientDialog coefficientDialog=null;
    public static CoefficientPanel coefficientPanel = null;

    public CoefficientAppRunner() {
    }

    /**
     * A second call while the dialog exists only shows it again; the dialog clears the static
     * field itself once it is closed, so the next call builds a fresh one.
     */
    public void runApp(Object pScada, JFrame parentFrame) {
      //有模式配置存在，直接退出
      if(coefficientPanel!=null) return;

      if (coefficientDialog == null) {
        coefficientDialog = new CoefficientDialog(parentFrame);
      }
      else {
        coefficientDialog.setVisible(true);
      }
    }


    /**
     * Returns null while a dialog is open; otherwise it replaces any earlier panel with a new one
     * without calling releaseModel on the old panel.
     */
    public javax.swing.JPanel createApp(Object pScada,JFrame parentFrame) {
      //如果有完全配置存在，直接退出
      if(coefficientDialog!=null) return null;
      coefficientPanel=null;
      coefficientPanel=new CoefficientPanel();
      return coefficientPanel;
    }


    public void destroy() {
      if(coefficientPanel!=null) {
        coefficientPanel.releaseModel();
        coefficientPanel=null;
      }

      if (coefficientDialog!=null) {
        coefficientDialog.saveBounds();
        coefficientDialog.dispose();
        coefficientDialog=null;
      }
    }

    /**
     * Closing is blocked only while an embedded panel reports that it is waiting.
     */
    public boolean isClosable() {
      return (coefficientPanel == null || coefficientPanel.isWaiting()==false);
    }

    public String getAppDescription() {
        return RM.gs("系数计算");
    }

    public javax.swing.ImageIcon getIcon() {
        return UIRes.getInstance().getIcon("calculator.GIF");
    }

    public static class CoefficientDialog extends JDialog {

    /**
     * The dialog builds its own CoefficientPanel, separate from the static coefficientPanel, so
     * isClosable and destroy never see it.
     */
    public CoefficientDialog(JFrame parent) {
        super(parent,RM.gs("参数管理"), false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(new CoefficientPanel());
        getContentPane().setPreferredSize(new Dimension(800, 700));
        pack();
        // Stored bounds are applied after pack, so they override the 800x700 preferred size; with
        // nothing stored the packed size stays.
        Rectangle r = loadBounds();
        if (r != null) {
            setBounds(r);
        }
        setVisible(true);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        // Bounds are saved at WINDOW_CLOSING, before disposal, while getBounds still reflects the
        // visible window.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            saveBounds();
        } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            coefficientDialog = null;
        }
        super.processWindowEvent(e);
    }

    public void saveBounds() {
        Rectangle b = getBounds();
        X2.getConfServer().SetConfig(
                RM.gs("运行时"),
                RM.gs("系数管理窗口位置"),
                b.x + "," + b.y + ","
                + b.width + "," + b.height);

    }

    /**
     * A stored value "100,50,800,700" yields Rectangle(100,50,800,700); any count other than four
     * parts gives null, and a non-numeric part throws NumberFormatException.
     */
    public Rectangle loadBounds() {

        String s = X2.getConfServer().GetConfig(
                RM.gs("运行时"),
                RM.gs("系数管理窗口位置"),
                "");

        if (s.length() == 0) {
            return null;
        } else {
            String[] vals = s.split(",");
            if (vals.length != 4) {
                return null;
            } else {
                return new Rectangle(Integer.parseInt(vals[0]),
                                     Integer.parseInt(vals[1]),
                                     Integer.parseInt(vals[2]),
                                     Integer.parseInt(vals[3]));
            }
        }

    }
    }
}
