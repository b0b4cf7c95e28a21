/*
 * A small dialog asking for one line of text: the constructor builds a label, a ChoiceField seeded
 * with the default and OK/Cancel buttons, then shows itself. For a modal dialog setVisible(true)
 * does not return until the dialog is hidden or disposed, so showInputDialog can read result and
 * wasCanceled as soon as construction ends. Apart from their initial values, only actionPerformed
 * changes those two fields.
 */
package RalraVio.Utility.c;

import RalraVio.i18n.MyResourceManager;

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
import javax.swing.JLabel;
import javax.swing.JPanel;

// dialog for entering text
public class InputDialog extends JDialog implements ActionListener {

    // instance vars
    Toolkit tk = Toolkit.getDefaultToolkit();
    JButton cancelButton, okButton;
    /**
     * wasCanceled ends up true only when OK is pressed; Cancel sets it false and closing the
     * window leaves it false.
     */
    boolean wasCanceled = false;
    ChoiceField inputField = null;
    String result = "";

    public InputDialog(JFrame parent, String title, String msg, String ok, String def, boolean modal) {
        super(parent, modal);
        try {
            this.setTitle(title);
            this.setModal(modal);
            this.getContentPane().setLayout(new BorderLayout());

            // make main panel
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
            // add message label
            JLabel messageLabel = new JLabel(msg);
            mainPanel.add(messageLabel, BorderLayout.WEST);
            // add text input field
            inputField = new ChoiceField(def);
            mainPanel.add(inputField, BorderLayout.CENTER);
            // add panel to dialog
            mainPanel.setPreferredSize(new Dimension(280, 46));
            this.getContentPane().add(mainPanel, BorderLayout.CENTER);

            // in south panel, put ok and cancel buttons
            cancelButton = new JButton();
            cancelButton.setText(MyResourceManager.Cancel);
            cancelButton.addActionListener(this);
            okButton = new JButton();
            okButton.setText(ok);
            okButton.addActionListener(this);
            JPanel southPanel = new JPanel();
            southPanel.add(okButton);
            southPanel.add(cancelButton);
            this.getContentPane().add(southPanel, BorderLayout.SOUTH);

            // size and position the dialog
            Dimension dlgSize = new Dimension(300, 100);
            Dimension frmSize = tk.getScreenSize();
            Point loc = this.getLocation();
            // The top-left corner is placed so a 300x100 dialog is centred on the screen, shifted
            // by the current location; on a 1920x1080 screen that is (810, 490) plus loc.
            this.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
            this.pack();
            // setSize after pack overrides the packed size, so the dialog ends up 300x100.
            this.setSize(dlgSize);
            this.setResizable(false);
            this.setVisible(true);
        } catch (Exception ex) {
            // If building fails the error is only printed; wasCanceled stays false and
            // showInputDialog returns null.
            ex.printStackTrace();
        }
    }

    // handle buttons
    public void actionPerformed(ActionEvent e) {
        Object target = e.getSource();
        if (target.equals(okButton)) {
            result = inputField.getValue();
            this.dispose();
            wasCanceled = true;
        } else if (target.equals(cancelButton)) {
            this.dispose();
            wasCanceled = false;
        }
    }

    // shows a modal input dialog; returns the entered text, or null when cancelled
    public static String showInputDialog(JFrame owner, String title, String ok, String msg, String def) {
        // ok and msg arrive in a different order than the constructor takes them; here each is
        // passed to its matching constructor parameter.
        InputDialog dlg = new InputDialog(owner, title, msg, ok, def, true);
        if (dlg.wasCanceled) {
            return dlg.result;
        }
        return null;
    }
}
