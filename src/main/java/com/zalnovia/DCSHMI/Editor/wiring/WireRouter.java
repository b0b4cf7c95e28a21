/*
 * Wire routing helper tied to one GraphObject, with side and size constants and holder classes for
 * route results. routeTo walks a component's marker points in order and returns the first one for
 * which pathPoint yields a point. The result is a RouteHit holding the marker's index, that point
 * and its offset from the marker. The pointMarkers field is reused by every routeTo call, so its
 * contents reflect only the latest component.
 */
package com.zalnovia.DCSHMI.Editor.wiring;

import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.PointMarkers;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class WireRouter {

    /**
     * Side codes 0 to 3, passed as routeTo's side argument and on to pathPoint.
     */
    public final static int SIDE_LEFT = 0;
    public final static int SIDE_RIGHT = 1;
    public final static int SIDE_TOP = 2;
    public final static int SIDE_BOTTOM = 3;
    private GraphObject graph;
    private PointMarkers pointMarkers = new PointMarkers();
    public final static int SIZE_SMALL = 10;
    public final static int SIZE_MEDIUM = 11;
    public final static int SIZE_LARGE = 12;
    /**
     * SIZE_MAX equals SIZE_LARGE, the highest of the three size codes.
     */
    public final static int SIZE_MAX = 12;

    public WireRouter(GraphObject owner) {
        graph = owner;
        initRouter();
    }

    private void initRouter() {
    }

    public Point2D nearestPoint(Point2D pos, int maxWidth) {
        return null;
    }

    public LinkedList routeBetween(XUIComponent start, LinkedList endPoint, LinkedList categorySpec) {
        return null;
    }

    public RouteCandidates newCandidates(LinkedList routeSpec, int pinType, XUIComponent branch) {
        return new RouteCandidates();
    };

    public RouteHit findHit(XUIComponent comp, int xoff, int yoff) {
        return null;
    }

    public Vector collectCandidates(XUIComponent comp, int pinType, LinkedList routeSpec) {
        return null;
    }

    public RouteHit routeTo(XUIComponent comp, int side, LinkedList routeSpec) {
        pointMarkers.getPointsFor(comp);
        int count = pointMarkers.count;
        Point2D holder = new Point2D.Double(0, 0);
        RouteHit target;
        for (int i = 0; i < count; i++) {
            // Each marker location is copied into the reused holder, so pathPoint gets that value
            // without being handed the marker's own point object.
            holder.setLocation(pointMarkers.points[i].location);
            Point2D point = pathPoint(holder, side, routeSpec);
            if (point != null) {
                // The size is the path point minus the marker, truncated per axis: marker (40,20)
                // and path point (40,5) give (0,-15).
                target = new RouteHit(i, point, new Dimension((int) (point.getX() - holder.getX()), (int) (point.getY() - holder.getY())));
                return target;
            }
        }
        return null;
    }

    ;
    public Point2D pathPoint(Point2D src, int endPoint, LinkedList routeSpec) {
        return null;
    }

    public RouteEnd findEnd(Point2D src, int endPoint, LinkedList routeSpec) {
        return null;
    }

    public Point2D snapPoint(Point2D pt, int endPoint, XUIComponent comp) {
        return null;
    }

    /**
     * RouteEnd, RouteHit and RouteCandidates are non-static inner classes, so outside code needs a
     * WireRouter instance to create them, as in router.new RouteEnd(...).
     */
    public class RouteEnd {

        public XUIComponent component;
        public int index;
        public Point2D point = new Point2D.Double(0, 0);
        public int direction;

        public RouteEnd(XUIComponent wire, int side, Point2D pos, int dir) {
            component = wire;
            index = side;
            point.setLocation(pos);
            direction = dir;
        }
    }

    public class RouteHit {

        public int index;
        public Point2D point = new Point2D.Double(0, 0);
        public Dimension size = new Dimension(0, 0);

        /**
         * Copies the values of point and size into its own objects, so later changes to the passed
         * objects do not reach the hit.
         */
        public RouteHit(int index, Point2D point, Dimension size) {
            this.index = index;
            this.point.setLocation(point);
            this.size.setSize(size);
        }
    }

    public class RouteCandidates {

        public ArrayList components = new ArrayList();
        public ArrayList ends = new ArrayList();

        /**
         * Skips components already present, found by a linear contains scan using equals.
         */
        public void addComponent(XUIComponent comp) {
            if (components.contains(comp) == false) {
                components.add(comp);
            }

        }

        public void addEnd(RouteEnd end) {
            // RouteEnd does not override equals, so only the very same RouteEnd object counts as a
            // duplicate.
            if (ends.contains(end) == false) {
                ends.add(end);
            }
        }

        public boolean hasEntries() {
            // True when either list holds at least one entry.
            if (components.size() + ends.size() == 0) {
                return false;
            }
            return true;
        }
    }
}
