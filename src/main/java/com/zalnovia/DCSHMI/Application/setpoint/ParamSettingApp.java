/*
 * Hosts the setpoint UI either as a modeless dialog or as an embedded panel, held in static fields
 * shared by every instance. runApp does nothing while a panel exists, and createApp returns null
 * while a dialog exists, so the two forms are not created together. destroy releases the panel and
 * saves, disposes and clears the dialog. The dialog keeps its position in the configuration server
 * as "x,y,width,height".
 */
package com.zalnovia.DCSHMI.Application.setpoint;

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

public final class ParamSettingApp implements AppRunner {

    /**
     * Static, so every instance and the dialog's own close handling see the same dialog and panel.
     */
    public static SettingDialog settingDialog = null;
    public static JPanel settingPanel = null;

    public ParamSettingApp() {
    }

    public void runApp(Object config, JFrame frame) {
        // already embedded as a panel: no separate dialog
        if(settingPanel != null) {
            return;
        }
        // The constructor already shows a new dialog; an existing one is just made visible again.
        if(settingDialog == null) {
            settingDialog = new SettingDialog(config, frame);
        } else {
            settingDialog.setVisible(true);
        }
    }

    public JPanel createApp(Object config, JFrame frame) {
        if(settingDialog != null) {
            return null;
        } else {
            settingPanel = null;
            String path = X2.getConfServer().GetConfig("配置目录") + "/" + config;
            new SetpointModel(path);
            settingPanel = new SetpointPanel(config);
            return settingPanel;
        }
    }

    public void destroy() {
        if(settingPanel != null) {
            ((SetpointPanel)settingPanel).release();
        }

        settingPanel = null;
        if(settingDialog != null) {
            // Saved so the next dialog reopens at the same place.
            settingDialog.saveBounds();
            settingDialog.dispose();
            settingDialog = null;
        }

    }

    public boolean isClosable() {
        return true;
    }

    public String getAppDescription() {
        return RM.gs("定值参数管理");
    }

    public ImageIcon getIcon() {
        return new ImageIcon(this.getClass().getResource("config.GIF"));
    }

    public static class SettingDialog extends JDialog {

        public SettingDialog(Object config, JFrame frame) {
            super(frame, RM.gs("定值管理"), false);
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            SetpointPanel panel = new SetpointPanel(config);
            this.getContentPane().add(panel);
            this.getContentPane().setPreferredSize(new Dimension(900, 600));
            this.pack();
            // pack sizes the window from the 900x600 content; saved bounds override it only when
            // loadBounds returns a value.
            Rectangle bounds = this.loadBounds();
            if(bounds != null) {
                this.setBounds(bounds);
            }

            this.setVisible(true);
            // The title is taken from the panel once the dialog is shown.
            this.setTitle(panel.getTitle());
        }

        @Override
        protected void processWindowEvent(WindowEvent event) {
            // Clearing the static field on close makes the next runApp build a new dialog.
            if(event.getID() == WindowEvent.WINDOW_CLOSING) {
                // Position is saved while the window still exists, before the default close
                // handling disposes it.
                this.saveBounds();
            } else if(event.getID() == WindowEvent.WINDOW_CLOSED) {
                ParamSettingApp.settingDialog = null;
            }

            super.processWindowEvent(event);
        }

        public void saveBounds() {
            Rectangle bounds = this.getBounds();
            // E.g. a window at (100, 50) sized 900x600 is stored as "100,50,900,600".
            String value = bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height;
            X2.getConfServer().SetConfig("运行时", "定值管理窗口位置", value);
        }

        public Rectangle loadBounds() {
            String value = X2.getConfServer().GetConfig("运行时", "定值管理窗口位置", "");
            if(value.length() == 0) {
                return null;
            } else {
                String[] parts = value.split(",");
                // Empty text or a count other than four returns null, keeping the packed size; a
                // non-numeric part throws NumberFormatException.
                if(parts.length != 4) {
                    return null;
                } else {
                    Rectangle bounds = new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                    return bounds;
                }
            }
        }
    }
}
