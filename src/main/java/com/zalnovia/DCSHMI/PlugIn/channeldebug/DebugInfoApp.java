/*
 * Runtime application that shows one non-modal debug dialog holding a ChannelDebugPanel and a
 * status bar. The dialog is kept in a static field shared by every instance: activeApp builds it
 * on first use and only reshows it afterwards. Closing the window saves its bounds to the
 * configuration server. Once the window is disposed, the app leaves the container's info-receiver
 * pool and clears the field, so the next activeApp builds a new dialog.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IXConf;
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

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

public final class DebugInfoApp extends XRunTimeApplication implements InfoReciever {
    /**
     * Null means no dialog exists yet or the last one was disposed; activeApp and releaseDialog
     * are the only writers shown.
     */
    public static DebugInfoDialog dialog = null;

    public DebugInfoApp(XRuntimeContainer parent) {
        super(parent);
        parent.addinfoRecvPool(this);
    }

    /**
     * Info pushed by the container is discarded.
     */
    @Override
    public void onVariantSend(String info) {
    }

    @Override
    public void activeApp(Object[] _info) {
        if (dialog == null) {
            // The dialog constructor already makes the new window visible, so only a reused dialog
            // needs setVisible.
            dialog = new DebugInfoDialog(parent.getRunFrame());
        } else {
            dialog.setVisible(true);
        }
    }

    private void releaseDialog() {
        parent.removeinfoRecvPool(this);
        dialog = null;
    }

    public class DebugInfoDialog extends JDialog {
        public ChannelDebugPanel infoPanel;

        private DebugStatusBar statusBar;

        public DebugInfoDialog(JFrame frame) {
            super(frame, RM.gs("调试信息查看"), false);

            // DISPOSE_ON_CLOSE makes the window emit WINDOW_CLOSED after WINDOW_CLOSING, and that
            // event is what triggers releaseDialog below.
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            this.getContentPane().setLayout(new BorderLayout());

            infoPanel = new ChannelDebugPanel();

            this.getContentPane().add(infoPanel, BorderLayout.CENTER);

            statusBar = new DebugStatusBar();
            this.getContentPane().add(statusBar, BorderLayout.PAGE_END);

            this.getContentPane().setPreferredSize(new Dimension(1100, 700));
            this.pack();

            JideSwingUtilities.centerWindow(this);
            this.setVisible(true);
            this.setIconImage(new ImageIcon(this.getClass().getResource("channelinfo.png")).getImage());
        }

        @Override
        protected void processWindowEvent(WindowEvent e) {
            // Bounds are saved on CLOSING, while the window still has its geometry; cleanup waits
            // for CLOSED, after disposal. The superclass call runs for every event so default
            // handling still happens.
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                saveBounds();
            } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
                releaseDialog();
            }
            super.processWindowEvent(e);
        }

        public void saveBounds() {
            IXConf config = X2.getConfServer();
            Rectangle rect = this.getBounds();
            // Stored as "x,y,width,height": a dialog at 10,20 sized 1100x700 gives
            // "10,20,1100,700", the format loadBounds parses.
            StringBuilder buf = new StringBuilder()
                    .append(rect.x).append(",")
                    .append(rect.y).append(",")
                    .append(rect.width).append(",")
                    .append(rect.height);
            config.SetConfig(RM.gs("运行时"), RM.gs("调试信息查看"), buf.toString());
        }

        public Rectangle loadBounds() {
            IXConf config = X2.getConfServer();
            String str = config.GetConfig(RM.gs("运行时"), RM.gs("调试信息查看"), "");
            if (0 == str.length()) {
                return null;
            }
            String[] aStr = str.split(",");
            // Returns null for an empty entry or one without exactly four fields; a non-numeric
            // field instead throws NumberFormatException from parseInt.
            if (aStr.length != 4) {
                return null;
            }
            return new Rectangle(Integer.parseInt(aStr[0]), Integer.parseInt(aStr[1]), Integer.parseInt(aStr[2]), Integer.parseInt(aStr[3]));
        }


        public class DebugStatusBar extends StatusBar {
            LabelStatusBarItem tipItem;

            public DebugStatusBar() {
                buildTipItem();
            }

            private void buildTipItem() {
                tipItem = new LabelStatusBarItem("Tip");
                tipItem.setText(RM.gs("准备完毕"));
                tipItem.setPreferredWidth(60);
                tipItem.setAlignment(SwingConstants.LEFT);
                // The "vary" constraint lets the tip label take the bar's spare width beyond its
                // preferred 60.
                this.add(tipItem, "vary");
            }
        }

    }


}
