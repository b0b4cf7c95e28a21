/*
 * Draws and drives the selection grips for one shape: eight resize grips, a center mark, a
 * rotate-base mark, an optional rotation knob and, for arcs, start and end grips. setGeometry and
 * updateHandles derive every grip position from the shape's rectangle and rotation. hitTest turns
 * a pointer position into a hit kind, and onPress, onDrag and onRelease act on that kind for one
 * gesture. Apart from ValueGrid cells, a drag changes only local state (bounds, rotateBase, arc)
 * and shows it as XOR rubber-band outlines. onRelease hands the result to the ComponentEditor, and
 * refresh reloads the geometry from the draw object.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.ValueGrid;
import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

public class ShapeHandles extends Handle {

    /**
     * Grip centers. Indexes 0-3 are the top-left, top-right, bottom-right and bottom-left corners,
     * and 4-7 are the midpoints of the top, right, bottom and left edges, all turned with the
     * shape.
     */
    private Point2D handlePoints[] = new Point2D[8];
    private Point2D center = new Point2D.Double(0, 0);
    private Point2D rotateBase = new Point2D.Double(0, 0);
    private Point2D rotateHandle = new Point2D.Double(0, 0);
    private Rectangle2D bounds = null;
    /**
     * Scratch rectangle reused by handleRect and by refresh, so a rectangle returned by handleRect
     * is only valid until the next call.
     */
    private Rectangle2D hitRect = new Rectangle2D.Double(0, 0, 0, 0);
    /**
     * Refresh area of the shape captured on press. refresh repaints it inflated, and onRelease
     * empties it afterwards.
     */
    private Rectangle2D dirtyRect = new Rectangle2D.Double(0, 0, 0, 0);
    private Ellipse2D handleEllipse = new Ellipse2D.Double(0, 0, 0, 0);

    /**
     * Shape rotation in degrees as read from the draw object; a rotation-knob drag overwrites it
     * with an atan2 result.
     */
    private double angle = 0;
    private Shape outline = null;
    private HitResult hit = new HitResult();
    private boolean pressing = false;
    private BasicStroke dashStroke;
    private AffineTransform rotation = null;
    private boolean dragging = false;
    private boolean isArc = false;
    private Point2D pressPoint = new Point2D.Double(0, 0);
    private Point2D lastPoint = new Point2D.Double(0, 0);
    private Arc2D arc = null;
    protected Color rotateColor = Color.YELLOW;

    public ShapeHandles(ComponentEditor editor, LinkedList items, XUIComponent shape) {
        super(editor, items, shape);

        for (int i = 0; i < 8; i++) {
            handlePoints[i] = new Point2D.Double(0, 0);
        }

        float[] data = {5};
        // One-unit stroke with a dash pattern of 5 on and 5 off, used for the line to the rotation
        // knob.
        dashStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, data, 0);

        setGeometry(shape.GetDrawObject().GetRect(1.0), shape.GetDrawObject().GetRadian());

        if (shape.GetDrawObject().IsArc())
            isArc = true;

        // The rotation knob stays off until setRotatable(true) is called; the inverse-rotation
        // step in onDrag depends on the same flag.
        this.rotatable = false;
    }

    @Override
    public void refresh() {
        // Repaints both the area the shape now covers and the area captured at press, each grown
        // by 25 on every side. The knob sits 20 past the right edge and reaches 23 with its
        // radius, so the 25 margin covers it.
        hitRect.setRect(component.GetDrawObject().GetRefreshRect(1.0));
        ShapeFunc.InflateRectTo(hitRect, 25);
        ShapeFunc.InflateRectTo(dirtyRect, 25);

        // Re-reading the rectangle discards the bounds edited during a drag, so the geometry after
        // a gesture is whatever the editor applied to the draw object.
        setGeometry(component.GetDrawObject().GetRect(1.0), component.GetDrawObject().GetRadian());
        canvas.repaint(hitRect.getBounds());
        canvas.repaint(dirtyRect.getBounds());
    }

    private void setGeometry(Rectangle2D shapeBounds, double shapeAngle) {
        bounds = new Rectangle2D.Double(0, 0, 0, 0);
        bounds.setRect(shapeBounds);

        angle = shapeAngle;
        // Rotation is about the center of the unrotated rectangle; for example, bounds
        // (10,20,100,50) turn about (60,45).
        rotation = AffineTransform.getRotateInstance(Math.toRadians(angle), bounds.getX() + bounds.getWidth() / 2.0,
                bounds.getY() + bounds.getHeight() / 2.0);

        updateHandles();
    }

    @Override
    public Rectangle getBounds6() {
        return bounds.getBounds();
    }

    @Override
    public HitResult hitTest(Point2D pt) {
        // Checked first, so the rotate-base mark wins over any grip it overlaps. The order of the
        // checks below sets priority the same way.
        if (handleRect(rotateBase).contains(pt)) {
            return new HitResult(ROTATE_TYPE);
        }

        if (isArc) {
            Arc2D arc2D = (Arc2D) component.GetDrawObject().ToShape(1.0);
            // An arc end counts when the pointer lies within 2 units of it, which is tighter than
            // the 6-by-6 box used for the other grips.
            if (arc2D.getStartPoint().distance(pt) <= 2) {
                return new HitResult(10); // arc start point
            } else if (arc2D.getEndPoint().distance(pt) <= 2) {
                return new HitResult(11); // arc end point
            }
        }

        if (rotatable) {
            if (handleRect(rotateHandle).contains(pt)) {
                return new HitResult(7); // rotation handle
            }
        }

        // 4: corner handles, 5: edge midpoint handles
        for (int i = 0; i < 8; i++) {
            // Indexes 0-3 give kind 4 with the same direction, and 4-7 give kind 5 with the index
            // minus 4 as direction, so kind 5 with direction 1 is the right edge.
            if (handleRect(handlePoints[i]).contains(pt)) {
                switch (i) {
                    case 0:
                        return new HitResult(4, (short) 0);
                    case 1:
                        return new HitResult(4, (short) 1);
                    case 2:
                        return new HitResult(4, (short) 2);
                    case 3:
                        return new HitResult(4, (short) 3);
                    case 4:
                        return new HitResult(5, (short) 0);
                    case 5:
                        return new HitResult(5, (short) 1);
                    case 6:
                        return new HitResult(5, (short) 2);
                    case 7:
                        return new HitResult(5, (short) 3);
                }
            }
        }

        if (component.GetDrawObject() instanceof ValueGrid) {
            HitResult hr = component.GetDrawObject().GetHitInfo(pt, 1.0, true);
            return hr;
        }

        // outline is the rotated rectangle, so a rotated shape is grabbed by its visible area, not
        // by its axis-aligned box.
        if (outline.contains(pt)) {
            return new HitResult(3); // move
        }

        return new HitResult(0);
    }

    @Override
    public void paint(Graphics2D g2D, boolean paintParent) {
        // With paintParent set, no color is changed and only the knob line and the arc ends are
        // drawn, in the caller's current color.
        g2D.setStroke(dashStroke);

        if (!paintParent)
            g2D.setColor(activeColor);

        if (rotatable) {
            // Before rotation the knob sits 20 units past the right-edge midpoint, so this line
            // runs outward from the shape's right side.
            g2D.drawLine((int) rotateHandle.getX(), (int) rotateHandle.getY(), (int) handlePoints[5].getX(), (int) handlePoints[5].getY());
        }

        if (!paintParent) {
            for (int i = 0; i < 8; i++) {
                g2D.setStroke(new BasicStroke(1));
                g2D.draw(handleRect(handlePoints[i]));
            }

            g2D.setColor(lineColor);
            Ellipse2D ellipse = handleShape(center);
            g2D.draw(ellipse);

            g2D.setColor(rotateColor);
            ellipse = handleShape(rotateBase);
            g2D.draw(ellipse);

            if (rotatable) {
                ellipse = handleShape(rotateHandle);
                g2D.fill(ellipse);
            }
        }

        if (!paintParent)
            g2D.setColor(inactiveColor);
        if (isArc) {
            Arc2D arc2D = (Arc2D) component.GetDrawObject().ToShape(1.0);
            g2D.fill(handleRect(arc2D.getStartPoint()));
            g2D.fill(handleRect(arc2D.getEndPoint()));
        }
    }

    /**
     * Worked example with bounds (10,20,100,50) and no rotation: corners (10,20), (110,20),
     * (110,70), (10,70); midpoints (60,20), (110,45), (60,70), (10,45); knob (130,45).
     */
    private void updateHandles() {
        center.setLocation(bounds.getCenterX(), bounds.getCenterY());

        handlePoints[0].setLocation(bounds.getX(), bounds.getY());
        handlePoints[1].setLocation(bounds.getX() + bounds.getWidth(), bounds.getY());
        handlePoints[2].setLocation(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
        handlePoints[3].setLocation(bounds.getX(), bounds.getY() + bounds.getHeight());

        handlePoints[4].setLocation((handlePoints[0].getX() + handlePoints[1].getX()) / 2,
                (handlePoints[0].getY() + handlePoints[1].getY()) / 2);
        handlePoints[5].setLocation((handlePoints[1].getX() + handlePoints[2].getX()) / 2,
                (handlePoints[1].getY() + handlePoints[2].getY()) / 2);
        handlePoints[6].setLocation((handlePoints[2].getX() + handlePoints[3].getX()) / 2,
                (handlePoints[2].getY() + handlePoints[3].getY()) / 2);
        handlePoints[7].setLocation((handlePoints[3].getX() + handlePoints[0].getX()) / 2,
                (handlePoints[3].getY() + handlePoints[0].getY()) / 2);

        rotateHandle.setLocation(handlePoints[5].getX() + 20, handlePoints[5].getY());
        rotation.transform(handlePoints, 0, handlePoints, 0, 8);
        rotation.transform(rotateHandle, rotateHandle);

        outline = rotation.createTransformedShape(bounds);
        rotateBase = component.GetDrawObject().getRotateBase();
    }

    /**
     * Builds a 6-by-6 square centered on the point (handleSize 3 on each side) and writes it into
     * the shared hitRect.
     */
    private Rectangle2D handleRect(Point2D pt) {
        hitRect.setRect(pt.getX() - handleSize, pt.getY() - handleSize, 2 * handleSize, 2 * handleSize);
        return hitRect;
    }

    private Ellipse2D handleShape(Point2D pt) {
        handleEllipse.setFrame(pt.getX() - handleSize, pt.getY() - handleSize, 2 * handleSize, 2 * handleSize);
        return handleEllipse;
    }

    @Override
    public void onPress(Point2D pt, int mask) {
        // Edit-locked shapes, and draw objects with a getDcInf value, ignore the press. dragging
        // stays false, so the drag and release that follow do nothing.
        if (component.GetIfEditLocked())
            return;

        if (component.GetDrawObject().getDcInf() != null)
            return;

        pressing = true;

        hit = hitTest(pt);

        // A move on a fully locked context stops here, before dragging is set, which cancels the
        // rest of the gesture.
        if (hit.kind == 3 && editor.getContext().isFullyLocked()) {
            return;
        }

        // without modifier bit 2 a press on the rotate base moves the shape
        if (hit.kind == Handle.ROTATE_TYPE && (mask & 2) == 0) {
            hit.kind = 3;
        }

        dragging = true;
        // pressPoint feeds the total displacement applied on release; lastPoint feeds the step
        // deltas during the drag.
        pressPoint.setLocation(pt);
        lastPoint.setLocation(pt);

        if (hit.kind == 6 && component.GetDrawObject() instanceof ValueGrid) {
            ((ValueGrid) component.GetDrawObject()).onMousePressed(hit.index, hit.direction, pt, editor.getContext().getPanel());
        }

        // Remembers where the shape was so that refresh can clear that area after the shape moves
        // or resizes.
        dirtyRect.setRect(component.GetDrawObject().GetRefreshRect(1.0));

        if (hit.kind == 11 || hit.kind == 10) {
            arc = (Arc2D) component.GetDrawObject().ToShape(1.0);
        }
    }

    @Override
    public void onDrag(Point2D pt, int mask) {
        if (!dragging)
            return;

        if (!hit.isHit())
            return;

        if (hit.kind == 6) {
            if (component.GetDrawObject() instanceof ValueGrid) {
                // pressing is true only until the first drag event, so the inner property is
                // recorded in history once per gesture, before the grid changes.
                if (pressing) {
                    pressing = false;
                    editor.getContext().getHistory().recordInnerProperty(component, hit.index);
                }
                ((ValueGrid) component.GetDrawObject()).onMouseReleased(hit.index, hit.direction, pt, editor.getContext().getPanel());

                lastPoint.setLocation(pt);
            }
            return;
        }

        // The preview draws straight on the panel's graphics in XOR mode. Drawing the same shape
        // twice erases it, so each branch draws the old outline, updates it, then draws the new
        // one.
        Graphics2D g2D = (Graphics2D) canvas.getGraphics();

        g2D.setXORMode(Color.RED);

        if (hit.kind == Handle.ROTATE_TYPE) {
            Point2D delta;

            if (editor.getContext().lockX)
                delta = new Point2D.Double(pt.getX() - lastPoint.getX(), 0);
            else if (editor.getContext().lockY)
                delta = new Point2D.Double(0, pt.getY() - lastPoint.getY());
            else
                delta = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());

            g2D.draw(handleShape(rotateBase));
            rotateBase.setLocation(rotateBase.getX() + delta.getX(), rotateBase.getY() + delta.getY());
            g2D.draw(handleShape(rotateBase));

        } else if (hit.kind == 7) {
            angle = Math.atan2(pt.getY() - center.getY(), pt.getX() - center.getX());
        } else if (hit.kind == 3) {
            /// Draw outline
            Point2D delta;
            if (editor.getContext().lockX)
                delta = new Point2D.Double(pt.getX() - lastPoint.getX(), 0);
            else if (editor.getContext().lockY)
                delta = new Point2D.Double(0, pt.getY() - lastPoint.getY());
            else
                delta = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());

            g2D.draw(bounds);
            bounds.setRect(bounds.getX() + delta.getX(), bounds.getY() + delta.getY(), bounds.getWidth(), bounds.getHeight());
            g2D.draw(bounds);
        } else if (hit.kind == 10) {
            g2D.draw(arc);
            Point2D pto = new Point2D.Double(arc.getBounds().getCenterX(), arc.getBounds().getCenterY());
            Point2D newP = new Point2D.Double(pt.getX() - pto.getX(), pt.getY() - pto.getY());

            // Gives the pointer's angle around the arc's box center in degrees. A pointer straight
            // right of the center gives 0, and one straight below it (larger y) gives 90.
            double newStart = (180 * Math.atan2(newP.getY(), newP.getX())) / Math.PI;
            arc.setAngleStart(newStart);
            g2D.draw(arc);
        } else if (hit.kind == 11) {
            g2D.draw(arc);
            Point2D pto = new Point2D.Double(arc.getBounds().getCenterX(), arc.getBounds().getCenterY());
            Point2D newP = new Point2D.Double(pt.getX() - pto.getX(), pt.getY() - pto.getY());

            double newAngle = (180 * Math.atan2(newP.getY(), newP.getX())) / Math.PI;

            g2D.draw(arc);
        } else {
            // Without rotation the screen delta is used as is. When rotation is enabled and the
            // angle is not near zero, both points are turned back by the angle, so the delta is
            // measured along the shape's own axes.
            Point2D delta = new Point2D.Double(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());

            if (rotatable) {
                Point2D p = new Point2D.Double(0, 0);

                if (Math.abs(angle) > 0.001) {
                    AffineTransform inverse = AffineTransform.getRotateInstance(0 - Math.toRadians(angle),
                            bounds.getX() + bounds.getWidth() / 2.0, bounds.getY() + bounds.getHeight() / 2.0);
                    inverse.transform(pt, p);
                    Point2D q = inverse.transform(lastPoint, null);
                    delta.setLocation(p.getX() - q.getX(), p.getY() - q.getY());
                } else {
                    p.setLocation(pt);
                }
            }

            g2D.draw(bounds);

            switch (hit.kind) {
                case 4:
                    if (hit.direction == 0) // top-left corner
                    {
                        // Each case moves only the dragged sides, so the opposite corner or edge
                        // stays put. For example, bounds (10,20,100,50) with delta (5,-3) on the
                        // top-left grip become (15,17,95,53), and the bottom-right corner stays at
                        // (110,70).
                        bounds.setRect(bounds.getX() + delta.getX(), bounds.getY() + delta.getY(),
                                bounds.getWidth() - delta.getX(), bounds.getHeight() - delta.getY());
                    } else if (hit.direction == 1) {
                        bounds.setRect(bounds.getX(), bounds.getY() + delta.getY(),
                                bounds.getWidth() + delta.getX(), bounds.getHeight() - delta.getY());
                    } else if (hit.direction == 2) {
                        bounds.setRect(bounds.getX(), bounds.getY(),
                                bounds.getWidth() + delta.getX(), bounds.getHeight() + delta.getY());
                    } else if (hit.direction == 3) {
                        bounds.setRect(bounds.getX() + delta.getX(), bounds.getY(),
                                bounds.getWidth() - delta.getX(), bounds.getHeight() + delta.getY());
                    }
                    break;
                case 5:
                    if (hit.direction == 0) // top
                    {
                        bounds.setRect(bounds.getX(), bounds.getY() + delta.getY(), bounds.getWidth(), bounds.getHeight() - delta.getY());
                    } else if (hit.direction == 1) {
                        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() + delta.getX(), bounds.getHeight());
                    } else if (hit.direction == 2) {
                        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() + delta.getY());
                    } else if (hit.direction == 3) {
                        bounds.setRect(bounds.getX() + delta.getX(), bounds.getY(), bounds.getWidth() - delta.getX(), bounds.getHeight());
                    }
                    break;
            }

            g2D.draw(bounds);
        }

        lastPoint.setLocation(pt);
    }

    @Override
    public void onRelease(Point2D pt, int mask) {
        pressing = false;
        if (!dragging) {
            return;
        }

        dragging = false;

        if (!hit.isHit()) {
            return;
        }

        if (hit.kind == 7) {
            angle = Math.atan2(pt.getY() - center.getY(), pt.getX() - center.getX());
            editor.rotateSelection(angle);
        } else if (hit.kind == Handle.ROTATE_TYPE) {
            editor.setRotateBase2(pt);
        } else if (hit.kind == 3) {
            // The move uses the total displacement from pressPoint, truncated to whole units: a
            // press at (10,10) and a release at (25.7,9.2) give Dimension(15,0). With both axes
            // locked nothing moves, and the method returns before refresh.
            if (editor.getContext().lockX && editor.getContext().lockY)
                return;
            else if (editor.getContext().lockX) {
                editor.moveSelection(new Dimension((int) (pt.getX() - pressPoint.getX()), 0), true);
            } else if (editor.getContext().lockY) {
                editor.moveSelection(new Dimension(0, (int) (pt.getY() - pressPoint.getY())), true);
            } else {
                editor.moveSelection(new Dimension((int) (pt.getX() - pressPoint.getX()), (int) (pt.getY() - pressPoint.getY())), true);
            }
        } else if (hit.kind == 5 || hit.kind == 4) {
            editor.resizeSelection(null, bounds);
        } else if (hit.kind == 10) {
            editor.setProperty(MyResourceManager.ComProperty_Arc_Start, arc.getAngleStart());
        } else if (hit.kind == 11) {
        }

        // refresh repaints while dirtyRect still holds the press-time area, so it must run before
        // the reset below.
        refresh();

        dirtyRect.setRect(0, 0, 0, 0);
    }
}
