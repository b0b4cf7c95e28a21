/*
 * Text drawing settings for a cell: font, color and padding, defaulting to the shared system font,
 * white and 2 on each axis.
 */
package RalraVio.GUI.shape;

import RalraVio.GUI.XUIConst;

import java.awt.Color;
import java.awt.Font;

public final class CellTextStyle {
    public Font font;
    public Color color;
    public int horizontalPadding;
    public int verticalPadding;

    public CellTextStyle() {
        font = XUIConst.systemFont;
        color = Color.WHITE;
        horizontalPadding = 2;
        verticalPadding = 2;

    }
}
