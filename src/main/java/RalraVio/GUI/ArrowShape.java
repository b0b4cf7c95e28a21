/*
 * Paints filled, outlined arrows with Java2D between the start and end points, shaped by the
 * public size fields. drawArrow handles only horizontal or vertical arrows. It builds a
 * seven-corner shaft-and-head outline, or, with zero halfWidth, a four-corner head alone.
 * drawRotatedArrow builds a four-corner head in a frame along the x axis and turns it onto the
 * start-to-end direction. Both methods fill the path in fillColor and then trace it in
 * outlineColor.
 */
package RalraVio.GUI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class ArrowShape {
    public Point2D start = new Point2D.Double(0, 0);
    public Point2D end = new Point2D.Double(0, 0);
    public int arrowType;
    public Color outlineColor = Color.black;
    public Color fillColor = Color.BLUE;
    public int headSize;
    /**
     * Half the shaft thickness; zero gives the head-only shape in drawArrow.
     */
    public float halfWidth;
    /**
     * Distance of the head corners from the axis; drawRotatedArrow also puts the tip this far past
     * end.
     */
    public float sideOffset;
    /**
     * Share of the start-to-end length taken by the head in drawArrow.
     */
    public float lengthRatio;
    /**
     * Share of the head length cut back from its back corners, giving the shaft joint or the inner
     * notch.
     */
    public float notchRatio;


    public ArrowShape() {
    }

    public void drawArrow(Graphics2D g2d) {
        //first limit to horizontal and vertical arrow
        if ((start.getX() != end.getX()) && (start.getY() != end.getY()))
            return;

        Point2D[] ps = new Point2D[7];
        for (int c = 0; c < 7; c++) {
            ps[c] = new Point2D.Double(0, 0);
        }
        double dist = 0;
        // With a shaft the corners run tip, head corner, shaft joint, tail, tail, shaft joint,
        // head corner, so the path walks the outline in order.
        if (halfWidth != 0) {
            if (start.getX() == end.getX()) {
                dist = Math.abs(start.getY() - end.getY());
                // Arrows shorter than 5 pixels are not drawn.
                if (dist < 5)
                    return;

                ps[0].setLocation(end);
                ps[3].setLocation(start.getX() + halfWidth, start.getY());
                ps[4].setLocation(start.getX() - halfWidth, start.getY());
                // The head extends from end back toward start. Example: start (0,100), end (0,0),
                // halfWidth 2, sideOffset 6, lengthRatio 0.2, notchRatio 0.25 give head corners
                // (±6,20), shaft joints (±2,15) and tail corners (±2,100).
                if (start.getY() > end.getY()) {
                    ps[1].setLocation(end.getX() + sideOffset, end.getY() + dist * lengthRatio);
                    ps[6].setLocation(end.getX() - sideOffset, end.getY() + dist * lengthRatio);
                    ps[2].setLocation(end.getX() + halfWidth, end.getY() + dist * lengthRatio * (1 - notchRatio));
                    ps[5].setLocation(end.getX() - halfWidth, end.getY() + dist * lengthRatio * (1 - notchRatio));
                } else {
                    ps[1].setLocation(end.getX() + sideOffset, end.getY() - dist * lengthRatio);
                    ps[6].setLocation(end.getX() - sideOffset, end.getY() - dist * lengthRatio);
                    ps[2].setLocation(end.getX() + halfWidth, end.getY() - dist * lengthRatio * (1 - notchRatio));
                    ps[5].setLocation(end.getX() - halfWidth, end.getY() - dist * lengthRatio * (1 - notchRatio));
                }
            } else {
                dist = Math.abs(start.getX() - end.getX());
                if (dist < 5)
                    return;

                ps[0].setLocation(end);//end point
                ps[3].setLocation(start.getX(), start.getY() + halfWidth);
                ps[4].setLocation(start.getX(), start.getY() - halfWidth);
                if (start.getX() > end.getX()) {
                    ps[1].setLocation(end.getX() + dist * lengthRatio, end.getY() + sideOffset);
                    ps[6].setLocation(end.getX() + dist * lengthRatio, end.getY() - sideOffset);
                    ps[2].setLocation(end.getX() + dist * lengthRatio * (1 - notchRatio), end.getY() + halfWidth);
                    ps[5].setLocation(end.getX() + dist * lengthRatio * (1 - notchRatio), end.getY() - halfWidth);
                } else {
                    ps[1].setLocation(end.getX() - dist * lengthRatio, end.getY() + sideOffset);
                    ps[6].setLocation(end.getX() - dist * lengthRatio, end.getY() - sideOffset);
                    ps[2].setLocation(end.getX() - dist * lengthRatio * (1 - notchRatio), end.getY() + halfWidth);
                    ps[5].setLocation(end.getX() - dist * lengthRatio * (1 - notchRatio), end.getY() - halfWidth);
                }
            }
        } else {
            // Without a shaft only four corners are used: tip, head corner, notch on the axis,
            // head corner.
            ps[0].setLocation(end);

            if (start.getX() == end.getX()) {
                dist = Math.abs(start.getY() - end.getY());
                if (dist < 5)
                    return;

                if (start.getY() > end.getY()) {
                    ps[1].setLocation(end.getX() - sideOffset, end.getY() + dist * lengthRatio);
                    ps[2].setLocation(end.getX(), end.getY() + dist * lengthRatio * (1 - notchRatio));
                    ps[3].setLocation(end.getX() + sideOffset, end.getY() + dist * lengthRatio);
                } else {
                    ps[1].setLocation(end.getX() - sideOffset, end.getY() - dist * lengthRatio);
                    ps[2].setLocation(end.getX(), end.getY() - dist * lengthRatio * (1 - notchRatio));
                    ps[3].setLocation(end.getX() + sideOffset, end.getY() - dist * lengthRatio);
                }
            } else {
                dist = Math.abs(start.getX() - end.getX());
                if (dist < 5)
                    return;

                if (start.getX() > end.getX()) {
                    ps[1].setLocation(end.getX() + dist * lengthRatio, end.getY() - sideOffset);
                    ps[2].setLocation(end.getX() + dist * lengthRatio * (1 - notchRatio), end.getY());
                    ps[3].setLocation(end.getX() + dist * lengthRatio, end.getY() + sideOffset);
                } else {
                    ps[1].setLocation(end.getX() - dist * lengthRatio, end.getY() - sideOffset);
                    ps[2].setLocation(end.getX() - dist * lengthRatio * (1 - notchRatio), end.getY());
                    ps[3].setLocation(end.getX() - dist * lengthRatio, end.getY() + sideOffset);
                }
            }
        }
        GeneralPath gp = new GeneralPath();

        // Seven corners are joined when halfWidth is at least 0.0001, four otherwise; each
        // coordinate is truncated to int.
        for (int i = 0; i < (halfWidth < 0.0001f ? 4 : 7); i++) {
            if (i == 0)
                gp.moveTo((int) ps[0].getX(), (int) ps[0].getY());
            else
                gp.lineTo((int) (ps[i].getX()), (int) (ps[i].getY()));
        }
        gp.closePath();
        // Filling first keeps the outline on top of the fill.
        g2d.setColor(fillColor);
        g2d.fill(gp);
        g2d.setColor(outlineColor);
        g2d.draw(gp);
        g2d = null;
    }

    /*
     Draws an arrow head near the end point, rotated along the start-end direction.
     headedArrow keeps the back corners beyond the end point instead of size before it.
    */

    public void drawRotatedArrow(Graphics2D g2d, int size, boolean headedArrow) {
        double dX, dY;
        Point2D.Double[] ps = new Point2D.Double[4];
        Point2D trans = new Point2D.Double(0, 0);
        Point2D p = new Point2D.Double(0, 0);
        // Corners are built where start is the origin and end lies on the positive x axis at
        // distance d.
        Point2D basePoint = new Point2D.Double(start.getX(), start.getY());
        Point2D.Double p1 = new Point2D.Double(end.getX() - start.getX(), end.getY() - start.getY());
        double arc = Math.atan2(p1.y, p1.x);
        double d = Math.sqrt(Math.pow(p1.x, 2) + Math.pow(p1.y, 2));//distance between start and end

        if (headedArrow) {
            // Here the tip and both corners share x = d + sideOffset, so the visible triangle is
            // ps[1], ps[2], ps[3], with ps[2] pointing back toward start.
            ps[0] = new Point2D.Double(d + sideOffset, 0);
            ps[1] = new Point2D.Double(d + sideOffset, 0 - sideOffset);
            ps[2] = new Point2D.Double(d - size * (1 - notchRatio), 0);
            ps[3] = new Point2D.Double(d + sideOffset, sideOffset);
        } else {
            // Example: d 40, size 8, sideOffset 4 and notchRatio 0.5 give tip (44,0), corners
            // (32,∓4) and notch (36,0).
            ps[0] = new Point2D.Double(d + sideOffset, 0);
            ps[1] = new Point2D.Double(d - size, 0 - sideOffset);
            ps[2] = new Point2D.Double(d - size * (1 - notchRatio), 0);
            ps[3] = new Point2D.Double(d - size, sideOffset);
        }
        for (int x = 0; x < 4; x++) {

            //rotate the horizontal polygon around p onto the start-end direction
            trans.setLocation(ps[x]);
            // Negating y lets the angle math run with y pointing up; p stays at the origin, so
            // only the flip matters.
            trans.setLocation(trans.getX() - p.getX(), p.getY() - trans.getY());

            if ((trans.getX() == 0) && (trans.getY() == 0))
                trans.setLocation(p);

            dX = trans.getX();
            dY = trans.getY();

            // Subtracting arc in the flipped frame and then flipping back turns each corner by
            // +arc on screen. d is reused as the corner's radius, so all corners must exist before
            // this loop. With start (10,10) and end (10,50), arc is π/2 and the tip (44,0) lands
            // at (10,54).
            double angle = Math.atan2(dY, dX) + (0 - arc);
            d = Math.sqrt(dY * dY + dX * dX);
            trans.setLocation(d * Math.cos(angle), d * Math.sin(angle));
            trans.setLocation(trans.getX() + p.getX(), p.getY() - trans.getY());
            ps[x].setLocation(trans.getX() + basePoint.getX(), trans.getY() + basePoint.getY());
        }
        GeneralPath gp = ShapeFunc.ToShape(ps, 1.0, true);
        g2d.setColor(fillColor);
        g2d.fill(gp);
        g2d.setColor(outlineColor);
        g2d.draw(gp);
        gp = null;
        g2d = null;
    }
}
