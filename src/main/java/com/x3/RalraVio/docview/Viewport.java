/*
 * Viewport contract: report size and bounds, render an image for a dimension, and move to a point.
 */
package com.x3.RalraVio.docview;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Viewport callback interface.
 */
public interface Viewport
{
    Dimension getSize();

    Rectangle getBounds4();

    Image renderImage(Dimension mode);

    void moveTo(int x, int y);
}
