/*
 * Snaps integer coordinates to a square grid whose cell is 10 units scaled by the zoom, and draws
 * that grid as dots. Both snapping and drawing stop when the grid is disabled or the zoom is 0.3
 * or below.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

public class SnapGrid {
    static final double minZoom = 0.3f;
    private int baseSize = 10;
    private int cellSize = baseSize;
    private int halfCell = cellSize / 2;
    private double zoom = 1.0;

    private boolean enabled = true;
    private BasicStroke gridStroke = new BasicStroke(1.0f);

    public SnapGrid() {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        // Truncated to int: a zoom of 1.5 gives cellSize 15 and halfCell 7.
        cellSize = (int) (baseSize * zoom);
        halfCell = cellSize / 2;
    }

    public int getHalfCell() {
        if (enabled)
            return halfCell;
        else
            return 1;
    }

    public int snapToGrid(int n) {
        // Above the minimum zoom cellSize is at least 3, so the division below never divides by
        // zero.
        if (!enabled || !(zoom > minZoom))
            return n;

        // Adding half a cell before dividing rounds to the nearest line: with cellSize 15, 23
        // becomes 30 and 22 becomes 15.
        int offset = n + halfCell;
        return (offset / cellSize) * cellSize;
    }

    public void drawGrid(Graphics2D g2, Rectangle rect, Color background) {
        // draw grid
        if (enabled && zoom > minZoom) {
            g2.setColor(new Color(~background.getRGB()));
            g2.setStroke(gridStroke);

            GeneralPath gp = new GeneralPath();
            // Places a dot every second cell, starting from the multiple of step at or before a
            // non-negative origin. contains drops any dot that falls outside the rectangle.
            int step = cellSize * 2;
            int start = rect.y;
            start -= (rect.y % step);

            for (int y = start; y < rect.y + rect.height; y += step) {
                int x = rect.x;
                x -= (rect.x % step);
                for (; x < rect.x + rect.width; x += step) {

                    if (rect.contains(x, y)) {
                        gp.append(new Line2D.Float(x, y, x + 1, y), false);
                    }
                }

            }
            g2.draw(gp);
        }
    }

}
