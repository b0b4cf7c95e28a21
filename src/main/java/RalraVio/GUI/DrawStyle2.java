/*
 * Holds a draw object's border, fill, visibility, enablement and opacity settings as plain public
 * fields.
 */
package RalraVio.GUI;

import java.awt.Color;

/**
 * Draw object style
 */
public class DrawStyle2
{
    public int borderWidth;
    public boolean filled = false;
    public Color fillColor = null;
    public Boolean visible = false;
    public Boolean enabled = false;
    public Color borderColor = null;
    public int opacity = 200;
}
