/*
 * Shows a modal checkbox list of every curve in a FaultCurveGroup, pre-checked with the group's
 * visible items, and applies the user's choice to the group and a FaultCurvePanel. The constructor
 * builds the UI, positions and shows the dialog. Because the dialog is modal, the constructor does
 * not return until OK or Cancel disposes it. OK accepts between one and ten checked curves, marks
 * them shown and refreshes the panel; Cancel only closes.
 */
package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.PlugIn.comtrade.CurveNames;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class CurveSelectDialog extends JDialog implements ActionListener {
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    JButton cancelButton;

    JButton okButton;

    boolean confirmed = false;

    CheckBoxList curveList;

    FaultCurveGroup model;

    FaultCurvePanel curvePanel;

    JFrame owner;
    
    public CurveSelectDialog(JFrame frame, FaultCurveGroup model, FaultCurvePanel curvePanel) {
        // The second argument makes the dialog modal, so the setVisible(true) call below blocks
        // until actionPerformed disposes it.
        super(frame, true);

        try {
            this.model = model;
            this.curvePanel = curvePanel;
            this.owner = frame;
            this.setTitle(RM.gs("选择要显示的曲线"));
            buildUi();

            /** 居中显示 */
            Dimension size = new Dimension(430, 430);
            Dimension screenSize = toolkit.getScreenSize();
            Point point = getLocation();
            // The offset is computed from the fixed 430x430 size rather than the packed size. On a
            // 1920x1080 screen with location (0,0) it gives x = 745, y = 325.
            int x = (screenSize.width - size.width) / 2 + point.x;
            int y = (screenSize.height - size.height) / 2 + point.y;
            setLocation(x, y);
            pack();
            CurveNames.getInstance().applyFont(this);
            // Runs after pack(), so the fixed 430x430 size replaces whatever size pack chose.
            setSize(size);

            setResizable(false);
            setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();   
        }
    }
    
    
    protected JPanel createCurvePanel() {
        JPanel curvePanel = new JPanel();
        curvePanel.setLayout(new BorderLayout());
        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("请选择需显示的曲线")));
        
        // The list holds every item of the group, and buildUi relies on this field being set
        // before the buttons can act on it.
        curveList = new CheckBoxList(model.getItems());
        mainPanel.add(new JScrollPane(curveList), BorderLayout.CENTER);
        curveList.setSelectedObjects(model.getVisibleItems());
        
        curvePanel.add(mainPanel, BorderLayout.CENTER);
        
        return curvePanel;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source.equals(okButton)) {
            Object[] checked = curveList.getCheckBoxListSelectedValues();

            // An empty choice keeps the dialog open and changes nothing in the model.
            if (checked == null || checked.length == 0) {
                JOptionPane.showMessageDialog(owner, RM.gs("至少选择一条曲线。"));
                return;
            }
            // Exactly ten is accepted. This matches loadWave, which shows the first ten curves by
            // default.
            if (checked.length > 10) {
                JOptionPane.showMessageDialog(owner,
                        RM.gs("最多同时允许显示10条曲线。"));
                return;
            }

            // Show-all is switched off before the checked items get bShow set. Then
            // updateVisibleItems and refreshCanvas make the panel relayout with the new set.
            model.setShowAll(false);
            for (Object obj : checked) {
                ((FWCItem) obj).bShow = true;
            }

            model.updateVisibleItems();
            curvePanel.refreshCanvas();
            dispose();
            // The flag is set after dispose() and is read by nothing in this class.
            confirmed = true;
        } else if (source.equals(cancelButton)) {
            dispose();
            confirmed = false;
        }
    }

    private void buildUi() throws Exception {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createCurvePanel(), BorderLayout.CENTER);

        cancelButton = new JButton();
        cancelButton.setText(MyResourceManager.Cancel);
        cancelButton.addActionListener(this);

        okButton = new JButton();
        okButton.setText(MyResourceManager.OK);
        okButton.addActionListener(this);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

}
