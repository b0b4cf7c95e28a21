/*
 * Declares one method that paints onto a Graphics2D given a double and a DrawContext.
 */
package RalraVio.GUI;

import RalraVio.GUI.BaseDraw.DrawContext;

import java.awt.Graphics2D;

public interface OverlayPainter
{
    void paintOverlay(final Graphics2D p0, final double p1, final DrawContext p2);
}
