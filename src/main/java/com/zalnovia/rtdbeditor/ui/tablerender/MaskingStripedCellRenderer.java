package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;

/**
 * Striped renderer for password columns: the value is shown as one '*' per character, never in
 * clear text.
 */
public class MaskingStripedCellRenderer extends StripedCellRenderer {

    public MaskingStripedCellRenderer(Color backColor, Color foreColor, boolean striped) {
        super(backColor, foreColor, striped);
    }

    /**
     * Only the length shows: "abc" is drawn as "***", and null as an empty cell.
     */
    protected void setValue(Object value) {
        String s = (value == null) ? "" : value.toString();
        setText("*".repeat(s.length()));
    }

}
