/*
 * Public mutable holder for one AWT Color, so code can pass a color by reference and change it.
 */
package RalraVio.GUI;

import java.awt.Color;

public class ColorHolder
{
    // 颜色代理类
    public Color color;
}
