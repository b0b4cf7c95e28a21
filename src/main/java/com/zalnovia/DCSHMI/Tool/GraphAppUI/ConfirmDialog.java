/*
 * Modal OK/Cancel dialog that shows a caller-supplied component above a button row and blocks
 * inside its constructor until it is closed. The caller reads confirmed afterwards. OK sets it
 * only when the optional PassCheckable accepts; otherwise the dialog stays open.
 */
package com.zalnovia.DCSHMI.Tool.GraphAppUI;

import RalraVio.Base.PassCheckable;
import RalraVio.i18n.MyResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class ConfirmDialog extends JDialog implements ActionListener {

    private JButton okButton = null;
    private JButton cancelButton = null;

    // true once OK was pressed and the check passed
    public boolean confirmed = false;
    public PassCheckable checker = null;

    public ConfirmDialog(String strTitle, final JComponent content,
            Dimension d, JFrame f, PassCheckable pc) {
        // Modal to the frame, so setVisible(true) below does not return until dispose runs in
        // actionPerformed.
        super(f, true);	// Mode
        try {
            checker = pc;
            this.setTitle(strTitle); // Dialog title

            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(content, BorderLayout.CENTER);

            // Grows the caller's own Dimension object by 66 pixels for the button row; a 400x300
            // page gives a 400x366 dialog.
            d.height += 66;	// Dialog height

            JPanel buttonPanel = new JPanel();
            okButton = new JButton(MyResourceManager.OK);
            cancelButton = new JButton(MyResourceManager.Cancel);
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Point p = getLocation();
            // Centers using the final size: on a 1280x1024 screen a 400x366 dialog lands at x 440,
            // y 329, plus the current location.
            setLocation((screenSize.width - d.width) / 2 + p.x,
                    (screenSize.height - d.height) / 2 + p.y);

            this.pack();
            this.setSize(d);
            this.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();	//Debug
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton)) {
            // A failed check returns without disposing, so the user can correct the page and press
            // OK again.
            if (checker != null && !checker.CheckPassed()) {
                return;
            }
            confirmed = true;
            this.dispose();
        } else if (e.getSource().equals(cancelButton)) {
            this.dispose();
        }
    }
}
