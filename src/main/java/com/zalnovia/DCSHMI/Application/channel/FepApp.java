/*
 * Hosts NavigationPanel instances for the host application, either embedded through createApp or
 * in a modeless dialog through runApp. The panel and dialog fields let repeated calls reuse what
 * was built before. Closing the dialog releases its panel and clears the dialog field, so the next
 * runApp call builds a new dialog.
 */
package com.zalnovia.DCSHMI.Application.channel;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class FepApp implements AppRunner {

    NavigationPanel panel;
    MonitorDialog dialog;

    public FepApp() {
        panel = null;
        dialog = null;
    }

    public void runApp(Object obj, JFrame mainFrame) {
        // First call builds the dialog, which shows itself; later calls only re-show it until the
        // dialog is closed.
        if(dialog != null) {
            dialog.setVisible(true);
        } else {
            dialog = new MonitorDialog(mainFrame);
        }
    }

    /**
     * Releases only the embedded panel from createApp; the dialog owns and releases its own panel.
     */
    public void destroy() {
        if(panel != null) {
            panel.release();
            panel = null;
        }
    }

    public boolean isClosable() {
        return true;
    }

    public String getAppDescription() {
        return RM.gs("前置信息");
    }

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("Image/fep.png"));
    }

    public JPanel createApp(Object obj, JFrame jframe) {
        // Built lazily on first call and returned unchanged by every later call.
        if(panel == null)
            panel = new NavigationPanel(jframe);
        return panel;
    }

    private class MonitorDialog extends JDialog {

        NavigationPanel panel = null;

        /**
         * Only WINDOW_CLOSING is acted on: it releases the panel, clears the outer dialog field so
         * runApp will build anew, then disposes.
         */
        protected void processWindowEvent(WindowEvent windowevent) {
            if(windowevent.getID() == WindowEvent.WINDOW_CLOSING) {
                if(panel != null)
                    panel.release();
                dialog = null;
                dispose();
            }
        }

        public MonitorDialog(JFrame parent) {
            // The false argument makes the dialog modeless, so the main frame stays usable.
            super(parent, RM.gs("通讯监视"), false);
            panel = new NavigationPanel(parent);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(panel, "Center");
            getContentPane().setPreferredSize(new Dimension(800, 700));
            pack();
            setVisible(true);
        }
    }


}
