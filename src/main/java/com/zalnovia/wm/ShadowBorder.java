/*
 * Draws a one-pixel outline plus a drop shadow of a set thickness along the bottom and right
 * edges, and reserves matching insets. When the component has a parent, the border repaints the
 * shadow's outer corner strips in the parent's background and draws a darker stepped edge there.
 */
package com.zalnovia.wm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * 阴影边框.
 *
 */
public class ShadowBorder extends AbstractBorder
{
    /**阴影高度*/
    private int thickness = 3;
    /**阴影颜色*/
    private Color color = Color.BLACK;

    public ShadowBorder()
    {
      this(3);
    }

    public ShadowBorder(int thickness)
    {
      this(thickness, Color.BLACK);
    }

    public ShadowBorder(int thickness, Color color)
    {
      this.thickness = thickness;
      this.color = color;
    }

    public Insets getBorderInsets(Component c)
    {
      // With the default thickness of 3, the insets are 1 on top and left and 4 on bottom and
      // right.
      return new Insets(1, 1, thickness+1, thickness+1);
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
      insets.top = 1;
      insets.left = 1;
      insets.bottom = thickness+1;
      insets.right = thickness+1;
      return insets;
    }

    public boolean isBorderOpaque()
    {
       return true;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
      Color oldColor = g.getColor();

      g.setColor(color);
      g.drawRect(x, y, width-thickness-1, height-thickness-1);
      // Each pass adds one row and one column of shadow, thickness+1 in all, starting thickness
      // pixels in from the left and top.
      for(int i=0; i<=thickness; i++)
      {
         g.drawLine(x+thickness, y+height-i, x+width, y+height-i);
         g.drawLine(x+width-thickness+i, y+thickness, x+width-thickness+i, y+height);
      }

      if(c.getParent() != null)
      {
         g.setColor(c.getParent().getBackground());
         for(int i=0; i<=thickness; i++)
         {
            g.drawLine(x, y+height-i, x+thickness, y+height-i);
            g.drawLine(x+width-thickness, y+i, x+width, y+i);
         }
         g.setColor(g.getColor().darker());
         for(int i=0; i<thickness; i++)
         {
            g.drawLine(x+i+1, y+height-thickness+i, x+thickness, y+height-thickness+i);
            g.drawLine(x+width-thickness, y+i+1, x+width-thickness+i, y+i+1);
         }
      }

      g.setColor(oldColor);
    }
}
