/*
 * Defines drawing records that carry an int kind code and the JPanel they belong to. Subclasses
 * add a copied point, a payload object, a mouse slot or a KeyEvent. Static factory methods build
 * most variants. The mouse, payload and key subclasses fix their own kind codes.
 */
package RalraVio.GUI;

import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

public class DrawObject {
    /**
     * Kind codes are plain ints, not listed in numeric order; 15 is not assigned among them.
     */
    public final static int kindPoint = 1;
    public final static int kindRect = 2;
    public final static int kindLine = 3;
    public final static int kindBezier = 4;
    public final static int kindCircle = 5;
    public final static int kindLabel = 6;
    public final static int kindGroup = 7;
    public final static int kindTable = 8;
    public final static int kindRuler = 13;
    public final static int kindText = 14;
    public final static int kindSpline = 9;
    public final static int kindMouse = 10;
    public final static int kindPolygon = 11;
    public final static int kindBar = 12;
    public final static int kindPayload = 16;
    public final static int kindArrow = 17;
    public final static int kindCustom = 100;
    public final static int kindKey = 200;
    public JPanel panel;
    public int kind;

    public DrawObject(int kind, JPanel panel) {
        this.panel = panel;
        this.kind = kind;
    }


    /**
     * Gives the same result as createPoint, with the location and panel arguments in the other
     * order.
     */
    public static DrawObject createPointDraw(int kind, Point location, JPanel panel) {
        return new PointDrawObject(kind, panel, location);
    }

    public static MouseDrawObject createMouse(int slot, Point location, JPanel panel) {
        return new MouseDrawObject(slot, panel, location);
    }

    public static KeyDrawObject createKey(KeyEvent ke, JPanel panel) {
        return new KeyDrawObject(panel, ke);
    }

    public static DrawObject create(int kind, JPanel panel) {
        return new DrawObject(kind, panel);
    }

    public static DrawObject createPoint(int kind, JPanel panel, Point location) {
        return new PointDrawObject(kind, panel, location);
    }

    public static class PointDrawObject  extends DrawObject{
        public Point location = new Point();
        public PointDrawObject(int kind, JPanel panel, Point location) {
            super(kind, panel);
            // setLocation copies the coordinates, so later changes to the caller's Point do not
            // move this object.
            this.location.setLocation(location);
        }
    }

    public static final class PayloadDrawObject extends PointDrawObject {
        /**
         * This field hides PointDrawObject.location. Both are set to the same coordinates, so
         * reads through either type agree only until one of them is changed.
         */
        public Point location = new Point();
        public Object payload = null;

        public PayloadDrawObject(JPanel panel, Point location, Object pl) {
            super(DrawObject.kindPayload, panel, location);
            this.location.setLocation(location);
            payload = pl;
        }
    }

    public static final class MouseDrawObject extends PointDrawObject {
        /**
         * Also hides the inherited location, as in PayloadDrawObject.
         */
        public Point location = new Point();
        public int slot;

        public MouseDrawObject(int slot, JPanel panel, Point location) {
            super(DrawObject.kindMouse, panel, location);
            this.location.setLocation(location);
            this.slot = slot;
        }
    }

    public static final class KeyDrawObject extends DrawObject {
        public KeyEvent key;

        public KeyDrawObject(JPanel panel, KeyEvent key) {
            super(DrawObject.kindKey, panel);
            this.key = key;
        }
    }
}
