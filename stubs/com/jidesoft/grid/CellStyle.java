// Stand-in for the commercial JIDE grid CellStyle: colours, font style and alignment that a
// StyleModel gives a cell; JideTable applies them when it prepares the cell's renderer.
package com.jidesoft.grid;

import java.awt.Color;

public class CellStyle {
    private Color background;
    private Color foreground;
    private int fontStyle = -1;
    private int horizontalAlignment = -1;

    public Color getBackground() { return background; }

    public void setBackground(Color background) { this.background = background; }

    public Color getForeground() { return foreground; }

    public void setForeground(Color foreground) { this.foreground = foreground; }

    public int getFontStyle() { return fontStyle; }

    public void setFontStyle(int fontStyle) { this.fontStyle = fontStyle; }

    public int getHorizontalAlignment() { return horizontalAlignment; }

    /** -1 leaves the renderer's own alignment. */
    public void setHorizontalAlignment(int horizontalAlignment) { this.horizontalAlignment = horizontalAlignment; }
}
