/*
 * Renders a cell holding a NameRegistry as a panel with one hyperlink-style button per name. The
 * panel copies the background and foreground of the default label rendering, so selection colours
 * carry over. A null value or an empty name list falls back to the plain label. No listener is
 * attached to the buttons, so they only paint, and each render builds fresh components.
 */
package RalraVio.GUI.table;

import RalraVio.Base.NameRegistry;

import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class ButtonListRenderer extends DefaultTableCellRenderer {
    String[] buttonLabels;

    /**
     * The action command is the label itself, so a point test on the laid-out buttons can report
     * which name it hit.
     */
    private JideButton createButton(String s) {
        JideButton btn = new JideButton(s);
        btn.setActionCommand(s);
        btn.setAlwaysShowHyperlink(true);
        btn.setButtonStyle(JideButton.HYPERLINK_STYLE);

        btn.setOpaque(false);
        btn.setHorizontalAlignment(SwingConstants.LEADING);
        btn.setRequestFocusEnabled(true);
        btn.setFocusable(true);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return btn;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        // The superclass call works out the colours for selection and focus, which the panel and
        // buttons then copy.
        JLabel result = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
        NameRegistry NR = (NameRegistry) value;
        if (NR != null) {
            // Overwritten on every render, so the field only holds the names of the last cell
            // drawn.
            buttonLabels = NR.getNames();
            if (buttonLabels.length > 0) {
                JPanel pl = new JPanel();
                pl.setBackground(result.getBackground());
                pl.setForeground(result.getForeground());
                for (String s : buttonLabels) {
                    JideButton btn = createButton(s);
                    btn.setForeground(result.getForeground());
                    pl.add(btn);
                }

                return pl;
            }
        }
        return result;
    }

}
