// Stand-in for the commercial JIDE combobox FileChooserPanel: a popup panel holding a file chooser;
// approving a file selects its path.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class FileChooserPanel extends PopupPanel {
    protected JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        Object sel = getSelectedObject();
        if (sel != null && sel.toString().length() > 0) chooser.setSelectedFile(new File(sel.toString()));
        return chooser;
    }

    @Override
    protected void popupShown() {
        removeAll();
        final JFileChooser chooser = createFileChooser();
        chooser.addActionListener(e -> {
            if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                File f = chooser.getSelectedFile();
                if (f != null) setSelectedObject(f.getAbsolutePath());
            } else {
                java.awt.Window popup = SwingUtilities.getWindowAncestor(this);
                if (popup != null) popup.dispose();
            }
        });
        add(chooser, BorderLayout.CENTER);
        setDefaultFocusComponent(chooser);
    }
}
