/*
 * Shows an Integer cell value as the text of a matching intX/strX pair. The pairs come from a
 * fixed Vector or from an ItemProvider that is asked on every render. In bit-mask mode, every pair
 * whose intX shares a bit with the value is listed, comma-separated. Values that are not Integers
 * are shown as usual, and an Integer with no match shows the fallback text from RM.gs.
 */
package RalraVio.GUI.table;

import RalraVio.Base.IntStr;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class EnumCellRenderer extends DefaultTableCellRenderer {
    private Vector options;
    private ItemProvider optionSource;
    /**
     * Only the two-argument constructor turns this on, and it matters only with a fixed options
     * Vector.
     */
    private boolean bitMask = false;

    public EnumCellRenderer(Vector options) {
        this.options = options;
    }

    public EnumCellRenderer(Vector options, boolean F) {
        this.bitMask = F;
        this.options = options;
    }

    public EnumCellRenderer(ItemProvider P) {
        this.optionSource = P;
    }

    public void setValue(Object v) {
        boolean ok = false;
        if (v instanceof Integer) {
            // A fixed Vector takes precedence; the provider is asked only when no Vector was
            // given.
            if (options != null) {
                if (bitMask == false) {
                    for (int i = 0; i < options.size(); i++) {
                        IntStr is = (IntStr) options.get(i);
                        if (is.intX == ((Integer) v).intValue()) {
                            setText(is.strX);
                            ok = true;
                            break;
                        }
                    }
                } else {
                    // Bit-mask mode always counts as a match, so it never shows the fallback text:
                    // a value sharing no bits shows an empty string, and each name is followed by
                    // a comma, e.g. pairs 1:A, 2:B, 4:C with value 5 give "A,C,".
                    ok = true;
                    String val = "";
                    for (int i = 0; i < options.size(); i++) {
                        IntStr is = (IntStr) options.get(i);
                        if ((is.intX & ((Integer) v).intValue()) != 0) {
                            val += is.strX + ",";
                        }
                    }
                    setText(val);
                }

            } else if (optionSource != null) {
                Vector vec = optionSource.getItems();
                if (vec != null) {
                    for (int i = 0; i < vec.size(); i++) {
                        IntStr is = (IntStr) vec.get(i);
                        if (is.intX == ((Integer) v).intValue()) {
                            setText(is.strX);
                            ok = true;
                            break;
                        }
                    }
                }
            }

            if (ok == false) {
                setText(RM.gs("无效类型"));
            }
        } else {
            super.setValue(v);
            return;
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        return result;
    }

}
