// Stand-in for com.f1j.swing.tools.DialogTracker (Formula One spreadsheet engine): shows one of the
// book's dialogs modally, centred on its owner, and returns when it is closed.
package com.f1j.swing.tools;

import javax.swing.JDialog;

public class DialogTracker {
    public void showDialog(JDialog dialog) {
        dialog.setModal(true);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }
}
