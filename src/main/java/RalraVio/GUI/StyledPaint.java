/*
 * Plain holder of a border color, a fill color and a style code; both colors start as blue and the
 * style starts as STYLE_NONE. The setters store values without checks, so a null color is kept as
 * given.
 */
package RalraVio.GUI;

import java.awt.Color;

public class StyledPaint
{
    public static final int STYLE_NONE = 0;
    public static final int STYLE_SOLID = 1;

    protected Color borderColor = Color.BLUE;
    protected Color fillColor = Color.BLUE;
    protected int style = STYLE_NONE;

    public Color getBorderColor()
    {
        return borderColor;
    }

    public Color getFillColor()
    {
        return fillColor;
    }

    public int getStyle()
    {
        return style;
    }

    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    public void setFillColor(Color fillColor)
    {
        this.fillColor = fillColor;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }
}
