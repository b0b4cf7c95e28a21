/*
 * Mutable border settings (color, width, line style) read when BoundedGridCell paints its outline.
 */
package RalraVio.GUI.shape;

import java.awt.Color;

public class BorderStyle {
    public Color color = Color.WHITE;
    public int width = 1;
    public int style = 1;
}
