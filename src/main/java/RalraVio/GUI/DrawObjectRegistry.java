/*
 * Keeps one lazily created shared registry that maps a draw-object type code to a template object,
 * and builds new draw objects by cloning those templates. A type must be passed to register before
 * createByType or createSized can produce it. Each static method first creates the instance if it
 * does not exist yet.
 */
package RalraVio.GUI;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

public class DrawObjectRegistry {
    private static DrawObjectRegistry instance;

    public static DrawObjectRegistry getInstance() {
        if (instance == null) {
            instance = new DrawObjectRegistry();
        }
        return instance;
    }

    /**
     * Keyed by the value of GetDrawObType, so registering a second template with the same type
     * replaces the first.
     */
    private HashMap objectsByType = new HashMap();

    public static void register(BaseDrawOb template) {
        if (instance == null) {
            instance = new DrawObjectRegistry();
        }

        instance.objectsByType.put(template.GetDrawObType(), template);
    }

    public static BaseDrawOb createSized(int type, Point2D start, Point2D end) {
        if (instance == null) {
            instance = new DrawObjectRegistry();
        }
        // The rectangle takes the smaller coordinates of start and end as its corner and absolute sizes. For example, start
        // (10,10) and end (4,6) give a 6x4 rectangle at (4,6).
        final Rectangle2D.Double rect = new Rectangle2D.Double(Math.min(start.getX(), end.getX()), Math.min(start.getY(), end.getY()), Math.abs(end.getX() - start.getX()), Math.abs(end.getY() - start.getY()));

        final BaseDrawOb template = (BaseDrawOb) instance.objectsByType.get(type);
        // An unregistered type gives null here rather than an exception.
        if (template == null) return null;

        final BaseDrawOb fresh = (BaseDrawOb) template.Clone(true);
        // The clone is sized to the computed rectangle at scale 1.0 before it is returned.
        fresh.OnAdjustRect(rect, 1.0);

        return fresh;

    }

    public static BaseDrawOb createByType(int type) {
        if (instance == null) {
            instance = new DrawObjectRegistry();
        }
        // The type must be registered: otherwise get returns null and the Clone call throws
        // NullPointerException, unlike createSized.
        return (BaseDrawOb) ((BaseDrawOb) instance.objectsByType.get(type)).Clone(true);

    }
}
