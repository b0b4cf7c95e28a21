// Stand-in for com.f1j.swing.tools.JButton (Formula One spreadsheet engine): its Swing button.
package com.f1j.swing.tools;

public class JButton extends javax.swing.JButton {
    public JButton(String text) {
        super(text);
    }
}
