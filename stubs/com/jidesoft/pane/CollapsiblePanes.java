// Stand-in for the commercial JIDE pane CollapsiblePanes: stacks CollapsiblePanes top to bottom;
// addExpansion() adds the filler that takes the remaining height.
package com.jidesoft.pane;

import java.awt.Component;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CollapsiblePanes extends JPanel {
    public CollapsiblePanes() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof javax.swing.JComponent) ((javax.swing.JComponent) comp).setAlignmentX(Component.LEFT_ALIGNMENT);
        super.addImpl(comp, null, index);
    }

    public void addExpansion() {
        add(Box.createVerticalGlue());
    }
}
