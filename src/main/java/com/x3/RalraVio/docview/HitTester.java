/*
 * Hit-testing contract, attached to a slot by Binding, that tests or finds a draw object at a
 * point into a HitResult and paints at a point.
 */
package com.x3.RalraVio.docview;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.HitResult;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Interface for hit testing.
 */
public interface HitTester
{
    boolean hitTest(Point2D point, BaseDrawOb object, HitResult result, double scale);

    boolean paintAt(Point2D point, Graphics2D g, double scale);

    BaseDrawOb findAt(Point2D point, BaseDrawOb object, HitResult result);
}
