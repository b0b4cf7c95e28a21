/*
 * A modal dialog for entering a value on a CalculatorPanel, bounded by the variable's limits from
 * VarInfo. The display is prefilled with the given value only when simulated initial values are
 * enabled in GraphRuntimeConfig. OK, or Enter on the panel's display, closes with confirmed true
 * only if isInRange accepts the display text; the caller reads confirmed and getInputText after
 * the constructor returns, since the modal dialog blocks until disposed.
 */
package com.zalnovia.DCSHMI.Runtime.dialogs;

import RalraVio.Base.Limits;
import RalraVio.Utility.CalculatorPanel;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Runtime.DCSRuntimeApp;
import com.zalnovia.DCSHMI.Runtime.GraphRuntimeConfig;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.CCUtils;
import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class SimValueDialog extends JDialog implements ActionListener {

    public boolean confirmed = false;
    JButton okButton = new JButton(MyResourceManager.OK);
    JButton cancelButton = new JButton(MyResourceManager.Cancel);
    CalculatorPanel inputPanel = null;
    /**
     * Inclusive bounds checked by isInRange, taken from VarInfo or from Limits.
     */
    double minLimit;
    double maxLimit;

    /**
     * limitInfo is dereferenced without a null check; precision is passed through to
     * CalculatorPanel.
     */
    public SimValueDialog(JFrame owner, String titleName, String code, String name, String value, int precision, VarInfo limitInfo) {
        super(owner, true);
        if (titleName == null || titleName.length() == 0) {
            setTitle(RM.gs("设置模拟量"));
        } else {
            setTitle(titleName);
        }
        getContentPane().setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.add(this.okButton);
        panel.add(this.cancelButton);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        String strValue = "";
        if (isSimulationEnabled()) {
            strValue = value;
        }
        // both limits zero means the variable has no configured range
        boolean isSelectedLimit = true;
        // Any other pair, even with one side zero such as 0..100, is used as given, and the panel
        // is told a limit applies.
        if (limitInfo.getLimitDown() == 0 && limitInfo.getLimitUp() == 0) {
            this.minLimit = Limits.minValue;
            this.maxLimit = Limits.maxValue;
            isSelectedLimit = false;
        } else {
            this.minLimit = limitInfo.getLimitDown();
            this.maxLimit = limitInfo.getLimitUp();
        }
        this.inputPanel = new CalculatorPanel(strValue, this.minLimit, this.maxLimit, precision, isSelectedLimit);

        KeyStroke enterKey = KeyStroke.getKeyStroke('\n');
        // Enter on the calculator display fires "FilterEnter" and confirms like OK.
        this.inputPanel.display.registerKeyboardAction(this, "FilterEnter", enterKey, 0);

        getContentPane().add(this.inputPanel, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.SOUTH);
        pack();
        setPreferredSize(DCSRuntimeApp.runtimePara.inputSize);
        this.inputPanel.display.requestFocus();
        setResizable(false);
        CCUtils.centerWindow(this);
        setVisible(true);
    }

    public boolean isSimulationEnabled() {
        return GraphRuntimeConfig.getInstance().enableSimulatedInputInitValue == 1;
    }

    public String getInputText() {
        return this.inputPanel.display.getText();
    }

    /**
     * Bounds are inclusive: with limits 0..100, 100 passes and 100.5 is refused with a message.
     * Each failure shows its own message, so callers simply return; a HeadlessException returns
     * false without a message.
     */
    private boolean isInRange() {
        try {
            double value = Double.parseDouble(this.inputPanel.display.getText());
            if (value < minLimit || value > maxLimit) {
                JOptionPane.showMessageDialog(this, RM.gs("输入的数据超出了要求的指定范围"));
                return false;
            }
            return true;
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, RM.gs("输入的数据不正确。"));
            return false;
        } catch (HeadlessException ex) {
        }
        return false;
    }

    /**
     * Enter and OK run the same range check; Cancel closes with confirmed still false.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (actionEvent.getActionCommand().compareTo("FilterEnter") == 0) {
            if (!isInRange()) {
                return;
            }
            this.confirmed = true;
            dispose();
            setVisible(false);
        } else if (source.equals(this.okButton)) {
            if (!isInRange()) {
                return;
            }
            this.confirmed = true;
            dispose();
            setVisible(false);

        } else if (source.equals(this.cancelButton)) {
            dispose();
            setVisible(false);
        }
    }
}
