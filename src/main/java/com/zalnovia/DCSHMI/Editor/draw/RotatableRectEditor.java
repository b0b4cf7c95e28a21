/*
 * Draws and drives the selection frame around a group of components: a bounding rectangle with
 * eight resize handles, a center mark, an optional rotation handle and an outline per component.
 * hitTest turns a press point into a kind (7 rotate, 3 move, 4 corner, 5 edge, 0 none), which
 * onPress stores in hitdir. onDrag previews the change by XOR-drawing the rectangle while mutating
 * bounds. onRelease hands the result to the editor and calls refresh, which rebuilds bounds from
 * the components. Calls must come as onPress, onDrag, onRelease, because active, mouseDownPoint,
 * mousePrevPoint and dirty are set by onPress.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import com.x3.RalraVio.docview.AppContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

public class RotatableRectEditor extends Handle {
    /**
     * Corners sit at indices 0 to 3 and edge midpoints at 4 to 7; updateHandles rebuilds all of
     * them after every bounds change.
     */
    private Point2D[] handles = new Point2D[8];
    private Point2D center = new Point2D.Double(0, 0);
    private Point2D rotateHandle = new Point2D.Double(0, 0);
    private Rectangle2D bounds = null;
    /**
     * Scratch rectangle shared by handleRect and refresh; whatever handleRect returns is
     * overwritten by the next call, so it must be used before calling again.
     */
    private Rectangle2D me = new Rectangle2D.Double(0, 0, 0, 0);
    /**
     * Copy of bounds taken at press time; onRelease passes it to resizeSelection as the old
     * rectangle, and refresh repaints its area before it is cleared.
     */
    private Rectangle2D dirty = new Rectangle2D.Double(0, 0, 0, 0);
    private Ellipse2D ellipse = new Ellipse2D.Double(0, 0, 0, 0);
    private double angle = 0;
    /**
     * bounds under the rotate transform; hitTest uses it to detect move presses inside the frame.
     */
    private Shape rotaed = null;
    private HitResult hitdir = new HitResult();
    private Color frameColor = Color.RED;
    private Color SelectFrameColor = Color.white;
    private BasicStroke dashStroke;
    private boolean pending = false;
    private AffineTransform rotate = null;
    private boolean active = false;
    private Point2D mouseDownPoint = new Point2D.Double(0, 0);
    private Point2D mousePrevPoint = new Point2D.Double(0, 0);
    public boolean multiSelect = false;

    public RotatableRectEditor(ComponentEditor editor, LinkedList coms, XUIComponent com) {
        super(editor, coms, com);
        frameColor = AppContext.getInstance().getWorkspace().multiSelectBoxColor;
        SelectFrameColor = AppContext.getInstance().getWorkspace().multiSelectBaseColor;
        for (int i = 0; i < 8; i++) {
            handles[i] = new Point2D.Double(0, 0);
        }
        float[] dash = new float[1];
        dash[0] = 2.0f;
        // A dash array with the single entry 2.0 gives equal 2-pixel dashes and gaps.
        dashStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dash, 0);
        // Starts from the zone covering all coms, inflated by 10, at angle 0.
        setRotatedBounds(ShapeFunc.InflateRect(ShapeFunc.GetMaxZoneOfComponentList(coms, 1), 10), 0);
        // Cleared after setup, so the rotate handle is neither painted nor hit-tested until
        // something sets rotatable again.
        rotatable = false;
    }

    @Override
    public void refresh() {
        // The old frame area is captured in me before setRotatedBounds replaces bounds. Both it
        // and the press-time dirty area are grown by 25, enough to cover the rotate handle, which
        // reaches 23 pixels past the right edge (20 offset plus 3 half-size).
        me.setRect(bounds);
        ShapeFunc.InflateRectTo(me, 25);
        ShapeFunc.InflateRectTo(dirty, 25);
        setRotatedBounds(ShapeFunc.InflateRect(ShapeFunc.GetMaxZoneOfComponentList(items, 1), 10), 0);
        canvas.repaint(me.getBounds());
        canvas.repaint(dirty.getBounds());
        // Repainting once more over the new bounds makes the frame appear at its recomputed place.
        me.setRect(bounds);
        ShapeFunc.InflateRectTo(me, 25);
        canvas.repaint(me.getBounds());
    }

    /**
     * langle is in degrees and the pivot is the rectangle center. bounds is a new rectangle
     * holding mbounds' values, so later drags never alter the caller's rectangle.
     */
    private void setRotatedBounds(Rectangle2D mbounds, double langle) {
        bounds = new Rectangle2D.Double(0, 0, 0, 0);
        bounds.setRect(mbounds);
        angle = langle;
        rotate = AffineTransform.getRotateInstance(Math.toRadians(langle), bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);
        updateHandles();
    }

    /**
     * 0 turns multi-select on and every other value turns it off; refresh then repaints with
     * handles shown or hidden to match.
     */
    public void setMultiSelect(int val) {
        if (val == 0) {
            this.multiSelect = true;
        } else {
            this.multiSelect = false;
        }
        refresh();
    }

    @Override
    public Rectangle getBounds6() {
        return bounds.getBounds();
    }

    @Override
    public HitResult hitTest(Point2D p) {
        // The rotate handle is tested first, so it wins over anything beneath it.
        if ((rotatable) && (handleRect(rotateHandle).contains(p))) {
            return new HitResult(7);
        }
        // In multi-select mode only the components' own rectangles count, as move hits; handles
        // and frame are ignored.
        if (multiSelect) {
            Iterator cit2 = items.iterator();
            while (cit2.hasNext()) {
                XUIComponent n = (XUIComponent) cit2.next();
                if (n.GetDrawObject().GetRect(1).contains(p)) {
                    return new HitResult(3);
                }
            }
            return new HitResult(0);
        }
        // Handles are tested in index order and the first match wins: indices 0 to 3 give kind 4
        // with direction i, and 4 to 7 give kind 5 with direction i minus 4. With handles[0] at
        // (10,20), points from (7,17) up to but not including (13,23) return kind 4, direction 0.
        for (int i = 0; i < 8; i += 1) {
            if (handleRect(handles[i]).contains(p)) {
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
        // Any other point inside the rotated frame is a move hit.
        if (rotaed.contains(p)) {
            return new HitResult(3);
        }
        return new HitResult(0);
    }

    @Override
    public void paint(Graphics2D g, boolean selected) {
        g.setStroke(this.dashStroke);
        // When selected is true no color is set here, so the rotate line and handles take the
        // Graphics object's current color.
        if (!selected) {
            g.setColor(this.activeColor);
        }
        if (rotatable) {
            g.drawLine((int) rotateHandle.getX(), (int) rotateHandle.getY(), (int) handles[5].getX(), (int) handles[5].getY());

        }
        if (!multiSelect && !selected) {
            for (int i = 0; i < 8; i++)
                g.fill(handleRect(handles[i]));
            g.fill(handleRect(center));
            if (rotatable) {
                g.fill(handleShape(rotateHandle));
            }
        }
        if (!selected) {
            g.setColor(this.inactiveColor);
        }
        Iterator cit2 = null;
        cit2 = items.iterator();
        Rectangle2D ob;
        // Each component's GetRect(1) rectangle is enlarged by 2 and outlined in SelectFrameColor
        // if it equals component, otherwise in frameColor.
        while (cit2.hasNext()) {
            XUIComponent n = (XUIComponent) cit2.next();
            ob = n.GetDrawObject().GetRect(1);
            if (n.equals(component)) {
                g.setColor(SelectFrameColor);
            } else {
                g.setColor(frameColor);
            }
            ShapeFunc.InflateRectTo(ob, 2);
            g.draw(ob);
        }
    }

    private void updateHandles() {
        // Example: bounds (10,20,100,40) puts the corners at (10,20), (110,20), (110,60), (10,60),
        // the midpoints at (60,20), (110,40), (60,60), (10,40), and the center at (60,40).
        center.setLocation(bounds.getCenterX(), bounds.getCenterY());
        handles[0].setLocation(bounds.getX(), bounds.getY());//LT
        handles[1].setLocation(bounds.getX() + bounds.getWidth(), bounds.getY());//TR
        handles[2].setLocation(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());//RB
        handles[3].setLocation(bounds.getX(), bounds.getY() + bounds.getHeight());//BL
        handles[4].setLocation((handles[0].getX() + handles[1].getX()) / 2.0, (handles[0].getY() + handles[1].getY()) / 2.0);//T
        handles[5].setLocation((handles[1].getX() + handles[2].getX()) / 2.0, (handles[1].getY() + handles[2].getY()) / 2.0);//R
        handles[6].setLocation((handles[2].getX() + handles[3].getX()) / 2.0, (handles[2].getY() + handles[3].getY()) / 2.0);//B
        handles[7].setLocation((handles[3].getX() + handles[0].getX()) / 2.0, (handles[3].getY() + handles[0].getY()) / 2.0);//L
        // The rotation handle starts 20 pixels right of the right-edge midpoint, (130,40) in the
        // example, so it turns with the frame.
        rotateHandle.setLocation(handles[5].getX() + 20, handles[5].getY());
        // Points are laid out unrotated and then rotated in place, so rotate must already match
        // the current bounds.
        rotate.transform(handles, 0, handles, 0, 8);
        rotate.transform(rotateHandle, rotateHandle);
        rotaed = rotate.createTransformedShape(bounds);
    }

    private Rectangle2D handleRect(Point2D handle) {
        // A 6 by 6 square centered on the handle, written into the shared me rectangle.
        me.setRect(handle.getX() - 3, handle.getY() - 3, 6, 6);
        return me;
    }

    private Ellipse2D handleShape(Point2D handle) {
        ellipse.setFrame(handle.getX() - 3, handle.getY() - 3, 6, 6);
        return ellipse;
    }

    @Override
    public void onPress(Point2D p, int chiocemask) {
        hitdir = hitTest(p);
        // A move press while the context is fully locked leaves active false, so the drag and
        // release that follow do nothing.
        if (hitdir.kind == 3 && editor.getContext().isFullyLocked()) {
            //移动被上下文锁定时不在此处理.
            return;
        }
        active = true;
        mouseDownPoint.setLocation(p);
        mousePrevPoint.setLocation(p);
        // dirty keeps the pre-drag bounds for resizeSelection and for the repaint in refresh.
        dirty.setRect(this.bounds);
    }

    @Override
    public void onDrag(Point2D p, int chiocemask) {
        if (active && hitdir.isHit()) {
            final Graphics2D g = (Graphics2D) canvas.getGraphics();
            // In XOR mode a second draw of the same outline erases it, so the old rectangle is
            // drawn before bounds changes and the new one after.
            g.setXORMode(Color.RED);
            if (hitdir.kind == 7) {
                this.angle = Math.atan2(p.getY() - center.getY(), p.getX() - center.getX());
            } else if (hitdir.kind == 3) {
                Point2D delta = null;
                // lockY is checked before lockX, so with both set the preview still moves along X.
                if (editor.getContext().lockY) {
                    //只沿X轴移动
                    delta = new Point2D.Double(p.getX() - mousePrevPoint.getX(),
                            0);
                } else if (editor.getContext().lockX) {
                    //只沿Y轴移动
                    delta = new Point2D.Double(0,
                            p.getY() - mousePrevPoint.getY());
                } else {
                    delta = new Point2D.Double(p.getX() - mousePrevPoint.getX(),
                            p.getY() - mousePrevPoint.getY());
                }
                g.draw(this.bounds);
                this.bounds.setRect(bounds.getX() + delta.getX(), bounds.getY() + delta.getY(), bounds.getWidth(), bounds.getHeight());
                g.draw(bounds);
            } else {
                // pos is the pointer step since the previous event. When the frame is rotatable
                // and turned, both points are first rotated back about the center, so the step is
                // measured along the frame's own axes.
                Point2D pos = new Point2D.Double(p.getX() - mousePrevPoint.getX(), p.getY() - mousePrevPoint.getY());
                if (rotatable) {
                    Point2D point = new Point2D.Double(0, 0);
                    if (Math.abs(angle) > 0.001) {
                        AffineTransform tf = AffineTransform.getRotateInstance(0 - Math.toRadians(angle), bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);
                        tf.transform(p, point);
                        Point2D q = tf.transform(mousePrevPoint, null);
                        pos.setLocation(point.getX() - q.getX(), point.getY() - q.getY());
                    } else {
                        point.setLocation(p);
                    }
                }
                g.draw(bounds);
                switch (hitdir.kind) {
                    case 4:
                        if (hitdir.direction == 0) {//LT
                            // Example: pos (5,-3) on bounds (10,20,100,40) gives (15,17,95,43),
                            // keeping the bottom-right corner at (110,60).
                            this.bounds.setRect(bounds.getX() + pos.getX(), bounds.getY() + pos.getY(), bounds.getWidth() - pos.getX(), bounds.getHeight() - pos.getY());
                        } else if (hitdir.direction == 1) {//RT
                            this.bounds.setRect(bounds.getX(), bounds.getY() + pos.getY(), bounds.getWidth() + pos.getX(), bounds.getHeight() - pos.getY());
                        } else if (hitdir.direction == 2) {//RB
                            this.bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() + pos.getX(), bounds.getHeight() + pos.getY());
                        } else if (hitdir.direction == 3) {//LB
                            this.bounds.setRect(bounds.getX() + pos.getX(), bounds.getY(), bounds.getWidth() - pos.getX(), bounds.getHeight() + pos.getY());
                        }
                        break;
                    case 5:
                        // Edge handles move one side only, e.g. direction 1 with pos (4,6) adds 4
                        // to the width and ignores the 6.
                        if (hitdir.direction == 0) {//TT
                            this.bounds.setRect(bounds.getX(), bounds.getY() + pos.getY(), bounds.getWidth(), bounds.getHeight() - pos.getY());
                        } else if (hitdir.direction == 1) {//RR
                            this.bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() + pos.getX(), bounds.getHeight());
                        } else if (hitdir.direction == 2) {//BB
                            this.bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() + pos.getY());
                        } else if (hitdir.direction == 3) {//LL
                            this.bounds.setRect(bounds.getX() + pos.getX(), bounds.getY(), bounds.getWidth() - pos.getX(), bounds.getHeight());
                        }
                        break;
                }
                g.draw(bounds);
            }
            // Advancing mousePrevPoint makes each drag step incremental.
            mousePrevPoint.setLocation(p);
        }
    }

    @Override
    public void onRelease(Point2D p, int chiocemask) {
        if (!active) return;
        active = false;
        // A press that missed every handle ends the gesture without refresh or clearing dirty.
        if (hitdir.isHit() == false) return;
        if (hitdir.kind == 7) {//旋转
            this.angle = Math.atan2(p.getY() - center.getY(), p.getX() - center.getX());
            // The angle comes from atan2 of the release point relative to center.
            editor.rotateSelection(angle);
        } else if (hitdir.kind == 3) {//移动
            // With both axes locked the move commits nothing and returns before refresh, leaving
            // dirty as it is.
            if (editor.getContext().lockY && editor.getContext().lockX) {
                return;
            }
            if (editor.getContext().lockY) {
                // Offsets are totals since the press, truncated to int: a press at (10,10) and
                // release at (25.7,13.2) give (15,3).
                editor.moveSelection(new Dimension((int) (p.getX() - mouseDownPoint.getX()), 0), true);
            } else if (editor.getContext().lockX) {
                editor.moveSelection(new Dimension(0, (int) (p.getY() - mouseDownPoint.getY())), true);
            } else {
                editor.moveSelection(new Dimension((int) (p.getX() - mouseDownPoint.getX()), (int) (p.getY() - mouseDownPoint.getY())), true);
            }
        } else if ((hitdir.kind == 5) || (hitdir.kind == 4)) {
            // The pre-drag rectangle and the dragged one go to the editor together.
            editor.resizeSelection(dirty, bounds);
        }
        // refresh rebuilds bounds from the components' new rectangles and repaints dirty, so dirty
        // may be cleared only afterwards.
        refresh();
        dirty.setRect(0, 0, 0, 0);
    }
}
