/*
 * Opens a non-modal dialog that shows a recorded wave, and keeps one dialog at a time in the
 * static pW. The constructor registers the app in the container's info-receiver pool. Closing the
 * dialog removes that registration and clears pW, so the next activeApp builds a new dialog. While
 * a dialog exists, activeApp reuses it and swaps in a new WaveRecordPanel when argus[0] is
 * non-empty.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade.curve;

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

public final class FaultCurveViewerApp extends XRunTimeApplication
    implements InfoReciever
{

    public FaultCurveViewerApp(XRuntimeContainer parent)
    {
        super(parent);
        parent.addinfoRecvPool(this);
    }

    /**
     * Does nothing with the item path it is sent.
     */
    public void onVariantSend(String fullItemPath)
    {
    }

    /**
     * argus must be non-null and have at least one element, because argus[0] is read on both
     * paths. When pW is null, the dialog's constructor makes itself visible, so no setVisible call
     * is needed here.
     */
    @Override
    public void activeApp(Object argus[])
    {
       if(pW == null)
            pW = new CurveViewerDialog(parent.getRunFrame(), argus);
        else
        {
            // A call naming a record shows it in place of the current one; one without keeps it.
            if(argus[0] != null && argus[0].toString().length() > 0)
            {
                // Removes the old panel before the new one takes the center slot. validate then
                // lays out the content again so the new panel appears.
                pW.getContentPane().remove(pW.curvePanel);
                pW.curvePanel = new WaveRecordPanel(parent.getRunFrame(), argus[0]);
                pW.getContentPane().add(pW.curvePanel, "Center");
                pW.validate();
                pW.repaint();
            }
            pW.setVisible(true);
        }
    }

    /**
     * Undoes the constructor's pool registration and drops the static dialog reference.
     */
    private void releaseWindow()
    {
        parent.removeinfoRecvPool(this);
        pW = null;
    }

    /**
     * Static, so every instance of the app in the JVM shares one dialog.
     */
    public  static CurveViewerDialog pW = null;

    public class CurveViewerDialog extends JDialog
    {

        public CurveViewerDialog(JFrame pframe, Object arg[])
        {
            // The false flag makes the dialog non-modal, so the owning frame stays usable.
            super(pframe, RM.gs("\u5F55\u6CE2\u66F2\u7EBF\u67E5\u770B"), false);
            // Disposing the dialog on close leads to the WINDOW_CLOSED event handled
            // below.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            getContentPane().setLayout(new BorderLayout());
            // The record argument goes straight to the panel. The dialog is packed to a 1100×700
            // content size, centered, and shown before the constructor returns.
            curvePanel =new WaveRecordPanel(pframe, arg[0]);
            getContentPane().add(curvePanel, "Center");
            statusBar = new TipStatusBar();
            getContentPane().add(statusBar, "Last");
            getContentPane().setPreferredSize(new Dimension(1100, 700));
            pack();
            JideSwingUtilities.centerWindow(this);
            setVisible(true);
        }

        @Override
        protected void processWindowEvent(WindowEvent e)
        {
            // Bounds are saved on closing, before disposal. On closed,
            // the app releases the dialog.
            if(e.getID() == WindowEvent.WINDOW_CLOSING)
                saveBounds();
            else
            if(e.getID() == WindowEvent.WINDOW_CLOSED)
                releaseWindow();
            super.processWindowEvent(e);
        }

        /**
         * Stores the bounds as "x,y,width,height" under a configuration section and key taken from
         * resource strings; loadBounds reads the same format.
         */
        public void saveBounds()
        {
            Rectangle bounds = getBounds();
            X2.getConfServer().SetConfig(RM.gs("\u8FD0\u884C\u65F6"),  RM.gs( "\u5F55\u6CE2\u66F2\u7EBF\u67E5\u770B"),  bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
        }

        /**
         * Returns null for an empty value or one without exactly four comma-separated fields.
         * "10,20,800,600" gives a rectangle at 10,20 of size 800×600. A field that is not a number
         * throws NumberFormatException.
         */
        public Rectangle loadBounds()
        {
            String strBounds = X2.getConfServer().GetConfig(RM.gs("\u8FD0\u884C\u65F6"),  RM.gs("\u5F55\u6CE2\u66F2\u7EBF\u67E5\u770B"),  "");
            if(strBounds.length() == 0)
                return null;
            String paraLst[] = strBounds.split(",");
            if(paraLst.length != 4)
                return null;
            else
                return new Rectangle(Integer.parseInt(paraLst[0]), Integer.parseInt(paraLst[1]), Integer.parseInt(paraLst[2]), Integer.parseInt(paraLst[3]));
        }
        public WaveRecordPanel curvePanel;
        private TipStatusBar statusBar;

        /**
         * Status bar holding one left-aligned tip label with a 60-pixel preferred width, set to a
         * resource text.
         */
        public class TipStatusBar extends StatusBar
        {
            LabelStatusBarItem tipItem;

            public TipStatusBar()
            {
                initTipItem();
            }
            private void initTipItem()
            {
                tipItem = new LabelStatusBarItem("Tip");
                tipItem.setText( RM.gs("\u51C6\u5907\u5B8C\u6BD5"));
                tipItem.setPreferredWidth(60);
                tipItem.setAlignment(SwingConstants.LEFT);
                add(tipItem, "vary");
            }
        }
    }

}
