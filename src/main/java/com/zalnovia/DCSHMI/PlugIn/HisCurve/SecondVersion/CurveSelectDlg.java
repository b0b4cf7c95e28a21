/*
 * Modal dialog that lets the user pick data points from a browser panel rooted at the given
 * container, and reports whether the pick was confirmed. The constructor builds the panel with one
 * filter entry and a cap of 10 selections, then shows itself. Because the dialog is modal,
 * setVisible blocks, so the constructor returns only after the user closes it. Callers then read
 * isConfirmed and, when it is true, getSelectedCurves or getSelectedItem, which read the browser
 * panel's collection directly.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.Base.IntStr;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.items.BrowserPanel;
import RalraVio.i18n.MyResourceManager;
import RalraVio.i18n.QueryResource;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 采集量选择对话框
 */
public class CurveSelectDlg extends JDialog implements ActionListener {
    BrowserPanel curvePanel = null;
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    JButton cancelButton;
    JButton okButton;
    /**
     * Stays false unless OK is accepted, so closing through Cancel or the window's close box reads
     * as not confirmed.
     */
    boolean confirmed = false;
    /**
     * Smallest number of collected items OK will accept.
     */
    int minCount = 0;

    /**
     * @param parent        JFrame
     * @param rootContainer 浏览的根节点
     */
    public CurveSelectDlg(JFrame parent, int wb, ObjectContainer rootContainer) {
        super(parent, true);
        try {
            this.setTitle(RM.gs("选择采集量"));
            this.setModal(true);
            this.getContentPane().setLayout(new BorderLayout(0, 5));

            // Set to 1 so OK with an empty collection is refused with a message instead of
            // closing.
            minCount = 1;

            // A single filter entry with id -1, labelled "all", is the only choice offered in the
            // browser panel.
            IntStr[] flts = new IntStr[1];
            flts[0] = new IntStr(-1, RM.gs("全部"));

            curvePanel = new BrowserPanel(rootContainer, wb, flts, null);
            curvePanel.collectionPanel.setMaxSelect(10);


            this.getContentPane().add(curvePanel, BorderLayout.CENTER);

            cancelButton = new JButton();
            cancelButton.setText(MyResourceManager.Cancel);
            cancelButton.addActionListener(this);
            okButton = new JButton();
            okButton.setText(MyResourceManager.OK);
            okButton.addActionListener(this);

            JPanel jp_bottom = new JPanel(new BorderLayout());
            JPanel jp_bottom_inside = new JPanel();
            jp_bottom_inside.add(okButton);
            jp_bottom_inside.add(cancelButton);

            jp_bottom.add(jp_bottom_inside, BorderLayout.SOUTH);

            this.getContentPane().add(jp_bottom, BorderLayout.SOUTH);


            // The preferred size is set before pack so pack lays the dialog out at 820x500.
            // Centering follows pack so it uses that final size. setVisible comes last because on
            // a modal dialog it blocks until dispose.
            this.setPreferredSize(new Dimension(820, 500));
            this.pack();
            JideSwingUtilities.centerWindow(this);
            this.setResizable(true);
            this.setVisible(true);
        } catch (Exception e) {
            // Any construction failure is only printed, and the constructor still returns, leaving
            // confirmed false.
            e.printStackTrace();
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public IntStr getSelectedItem() {
        return curvePanel.collectionPanel.getSelection();
    }

    public Vector getSelectedCurves() {
        return curvePanel.collectionPanel.getItems();
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src.equals(okButton)) {
            // The count is re-read from the collection panel at click time, so items removed after
            // adding are taken into account.
            if (curvePanel.collectionPanel.getItems().size() < minCount) {
                JOptionPane.showMessageDialog(this,
                        QueryResource.getString(QueryResource.atLeastDataCounter, minCount + ""));
            } else {
                this.dispose();
                confirmed = true;
            }
        } else if (src.equals(cancelButton)) {
            this.dispose();
            confirmed = false;
        }
    }

}
