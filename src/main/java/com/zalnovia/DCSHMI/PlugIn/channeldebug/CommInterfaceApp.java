/*
 * Exposes a message-view panel through the AppRunner interface, either in its own non-modal
 * 800x700 dialog (runApp) or as an embedded panel (createApp). runApp builds the dialog on the
 * first call and only re-shows it after that. Closing the dialog releases its panel and clears the
 * dialog field, so the next runApp builds a fresh dialog. createApp stores its panel in a static
 * field, which destroy later disconnects and clears.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class CommInterfaceApp implements AppRunner
{
    /**
     * Static, so it is shared by every instance; each createApp overwrites it, and destroy reaches
     * only the most recently created panel.
     */
    public static MessageView appPanel = null;

    CommInterfaceDialog dialog = null;

    public void runApp(Object param, final JFrame parent)
    {
        // The dialog's constructor makes it visible itself, so only later calls need setVisible.
        if( dialog == null )
        {
            dialog = new CommInterfaceDialog(parent);

        }else
        {
            dialog.setVisible(true);
        }
    }

    private class CommInterfaceDialog extends JDialog
    {
        MessageView panel = null;

        public CommInterfaceDialog(JFrame parent)
        {
            super(parent, RM.gs("报文监视"), false);

            panel = new MessageView(null, parent);

            this.getContentPane().setLayout(new BorderLayout());

            this.getContentPane().add(panel, BorderLayout.CENTER);

            this.getContentPane().setPreferredSize(new Dimension(800,700));

            pack();

            setVisible(true);

        }

        @Override
        protected void processWindowEvent(WindowEvent e) {
            // Only the closing event is acted on; the superclass handler is not called, so other
            // window events stop here.
            if( e.getID() == WindowEvent.WINDOW_CLOSING)
            {
                if(panel!=null)
                {
                    panel.release();
                }

                // Clearing the outer field makes the next runApp build a new dialog instead of
                // re-showing a disposed one.
                dialog = null;

                this.dispose();
            }
        }
    }


    public JPanel createApp(Object param, JFrame parent)
    {
        appPanel = null;

        appPanel = new MessageView(null, parent);

        return appPanel;
    }

    public void destroy() {

        if (appPanel != null) {

            // The embedded panel is disconnected here, while the dialog path calls release on its
            // own panel.
            appPanel.disconnect();

            appPanel = null;
        }
    }

    public boolean isClosable() {
        return true;
    }

    public String getAppDescription() {
        return RM.gs("通讯界面");
    }

    public ImageIcon getIcon() {
        return (com.zalnovia.DCSHMI.Common.IconCache.getInstance()
                .getIcon(RM.gs("FEP:连接远程")));
    }

}
