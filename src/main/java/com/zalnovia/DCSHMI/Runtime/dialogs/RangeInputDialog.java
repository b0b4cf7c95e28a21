/*
 * A modal dialog that asks for one numeric value in a text field and reports the outcome through
 * confirmed and getInputText, which the caller reads after the constructor returns. The field is
 * prefilled with the given value only when simulated initial values are enabled in
 * GraphRuntimeConfig, and is empty otherwise. OK or Enter in the field closes with confirmed true
 * only if the text parses as a double; Cancel closes with confirmed left false.
 */
package com.zalnovia.DCSHMI.Runtime.dialogs;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Editor.FocusSelectHelper;
import com.zalnovia.DCSHMI.Runtime.GraphRuntimeConfig;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class RangeInputDialog extends JDialog implements ActionListener {

    /**
     * Stays false when the dialog is cancelled or closed from the window frame.
     */
    public boolean confirmed = false;
    JButton okButton = new JButton(MyResourceManager.OK);
    JButton cancelButton = new JButton(MyResourceManager.Cancel);
    JTextField valueField = new JTextField("");

    /**
     * A null or empty title falls back to the default title text.
     */
    public RangeInputDialog(JFrame owner, String titleName, String value) {
        super(owner, true);
        if (titleName == null || titleName.length() == 0) {
            setTitle(RM.gs("设置模拟量"));
        } else {
            setTitle(titleName);
        }
        getContentPane().setLayout(new BorderLayout());
        JPanel panel = new JPanel(new BorderLayout(20, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(6, 30, 6, 30));

        JPanel textFieldPanel = new JPanel(new BorderLayout());
        textFieldPanel.add(valueField, BorderLayout.CENTER);
        textFieldPanel.setPreferredSize(new Dimension(120, 25));
        String strValue = "";
        if (isSimulationEnabled()) {
            strValue = value;
        }
        this.valueField.setText(strValue);
        panel.add(textFieldPanel, BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel();
        bottomPanel.add(this.okButton);
        bottomPanel.add(this.cancelButton);
        panel.add(bottomPanel, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        pack();
        KeyStroke enterKey = KeyStroke.getKeyStroke('\n');
        // Enter is handled only through this binding with command "FilterEnter", since no action
        // listener is added to the field here.
        this.valueField.registerKeyboardAction(this, "FilterEnter", enterKey, 0);
        this.valueField.requestFocus();
        FocusSelectHelper.installSelectOnFocus(valueField);
        setResizable(false);
        JideSwingUtilities.centerWindow(this);
        setVisible(true);
    }

    public boolean isSimulationEnabled() {
        // Simulation counts as enabled only when the config flag is exactly 1.
        return GraphRuntimeConfig.getInstance().enableSimulatedInputInitValue == 1;
    }

    /**
     * Any parse failure, including empty text, returns false. Double.parseDouble also accepts
     * forms such as "1e3", "NaN" and "Infinity", and surrounding spaces.
     */
    private boolean isValidNumber() {
        String input = this.valueField.getText();
        try {
            Double.parseDouble(input);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the raw text, not the parsed number, so " 5 " passes validation and reaches the
     * caller with its spaces.
     */
    public String getInputText() {
        return valueField.getText();
    }

    /**
     * Enter and OK share the same check; an invalid entry shows a message and keeps the dialog
     * open.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (actionEvent.getActionCommand().compareTo("FilterEnter") == 0) {
            if (!isValidNumber()) {
                JOptionPane.showMessageDialog(this, RM.gs("输入了一些无效的数值."));
                return;
            }
            this.confirmed = true;
            dispose();
            setVisible(false);
        } else if (source.equals(this.okButton)) {
            if (isValidNumber()) {
                this.confirmed = true;
                dispose();
                setVisible(false);
            } else {
                JOptionPane.showMessageDialog(this, RM.gs("输入了一些无效的数值."));
            }
        } else if (source.equals(this.cancelButton)) {
            dispose();
            setVisible(false);
        }
    }
}
