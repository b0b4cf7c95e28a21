/*
 * Draws and drives the frame around a multi-component selection: its bounds are the union of the
 * items' rectangles grown by 10, with eight resize handles, a centre mark and an optional rotate
 * handle. hitTest turns a point into a HitResult kind: 7 rotate, 3 move, 4 corner, 5 edge
 * midpoint, 0 none. Kinds 4 and 5 also carry a direction from 0 to 3. A mouse press fixes the hit
 * kind, drags redraw an XOR outline of the changing bounds, and release hands the net move or the
 * old and new bounds to the host. The host then calls redraw, which rebuilds the frame from the
 * items. The handles are rotated by the current transform whenever the bounds are set.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.GUI.BaseDrawOb;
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
import java.util.LinkedList;

public class SelectionHandles extends EditorElement {

	/**
	 * Indices 0 to 3 are the corners clockwise from top-left; 4 to 7 are the midpoints of the top,
	 * right, bottom and left edges.
	 */
	private Point2D[] handles = new Point2D[8];
	/**
	 * Centre of the bounds; it is also the rotation pivot, so the transform does not move it.
	 */
	private Point2D centerPoint = new Point2D.Double(0, 0);
	/**
	 * Sits 20 px to the right of the right-edge midpoint before rotation.
	 */
	private Point2D rotateHandlePoint = new Point2D.Double(0, 0);

	private Rectangle2D bounds = null;
	/**
	 * Shared buffer: handleRect returns this same object, so each result must be used before the
	 * next call, and redraw reuses it too.
	 */
	private Rectangle2D scratchRect = new Rectangle2D.Double(0, 0, 0, 0);
	/**
	 * Copy of the bounds taken at mouse press; resize reports it as the old frame, and release
	 * resets it to zero.
	 */
	private Rectangle2D originalBounds = new Rectangle2D.Double(0, 0, 0, 0);
	private Ellipse2D rotateHandleShape = new Ellipse2D.Double(0, 0, 0, 0);
	/**
	 * setRotatedBounds treats this as degrees, while a rotate drag stores the atan2 result here.
	 */
	private double angle = 0;
	private Shape outline = null;
	private HitResult hitZone = new HitResult();
	private Color itemColor = Color.RED;
	private Color normalColor = Color.white;
	private BasicStroke stroke;

	private boolean inDrag = false;

	private AffineTransform transform = null;

	/**
	 * True between press and release.
	 */
	private boolean dragging = false;
	private Point2D dragStart = new Point2D.Double(0, 0);
	/**
	 * Previous drag point; drags apply deltas from it, while release measures the total move from
	 * dragStart.
	 */
	private Point2D lastPoint = new Point2D.Double(0, 0);
	/**
	 * When set, only the items' own rectangles count for moving, and no handles are drawn or
	 * hit-tested.
	 */
	public boolean moveMode = false;

	public SelectionHandles(DrawEditHandler host, LinkedList items, XUIComponent component) {
		super(host, items, component);
		this.itemColor = AppContext.getInstance().getWorkspace().multiSelectBoxColor;
		this.normalColor = AppContext.getInstance().getWorkspace().multiSelectBaseColor;
		for (int i = 0; i < handles.length; i++) {
			handles[i] = new Point2D.Double(0, 0);
		}
		// A one-pixel line dashed in 2-pixel steps.
		float[] dash = { 2 };
		stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dash, 0);
		this.setRotatedBounds(ShapeFunc.InflateRect(ShapeFunc.GetMaxZoneOfComponentList(items, 1), 10), 0);
		// Disabled at start, so the rotate handle is neither hit-tested nor painted, and drags use
		// screen deltas without undoing rotation.
		enabled = false;
	}

	/**
	 * Repaints the old frame area, recomputes the frame from the items and then repaints the new
	 * area. The margin of 25 covers the rotate handle: it sits at the right edge plus 20, and its
	 * 6 px mark reaches the right edge plus 23.
	 */
	@Override
	public void redraw() {
		// Captures the old area before setRotatedBounds replaces bounds.
		scratchRect.setRect(bounds);
		ShapeFunc.InflateRectTo(scratchRect, 25);
		ShapeFunc.InflateRectTo(originalBounds, 25);
		// The frame is rebuilt with angle 0, so any rotation shown during a drag is dropped.
		setRotatedBounds(ShapeFunc.InflateRect(ShapeFunc.GetMaxZoneOfComponentList(items, 1), 10), 0);
		panel.repaint(scratchRect.getBounds());
		panel.repaint(originalBounds.getBounds());
		scratchRect.setRect(bounds);
		ShapeFunc.InflateRectTo(scratchRect, 25);
		panel.repaint(scratchRect.getBounds());
	}

	/**
	 * Replaces the bounds with a copy of rect, rebuilds the rotation about the new centre and
	 * repositions every handle.
	 */
	private void setRotatedBounds(Rectangle2D rect, double angle) {
		this.bounds = new Rectangle2D.Double(0, 0, 0, 0);
		this.bounds.setRect(rect);
		this.angle = angle;
		transform = AffineTransform.getRotateInstance(Math.toRadians(angle), this.bounds.getX() + this.bounds.getWidth() / 2, this.bounds.getY() + this.bounds.getHeight() / 2);
		updateHandles();
	}
	
	/**
	 * Mode 0 turns move mode on; any other value turns it off.
	 */
	public void setMoveMode(int mode) {
		if(mode == 0)
			moveMode = true;
		else
			moveMode = false;
		
		redraw();
	}

	@Override
	public Rectangle getBounds() {
		return bounds.getBounds();
	}

	/**
	 * The rotate handle is checked first. Otherwise, move mode tests only the item rectangles, and
	 * normal mode tests handles in index order, then the rotated outline.
	 */
	@Override
	public HitResult hitTest(Point2D pt) {
		if (this.enabled && handleRect(this.rotateHandlePoint).contains(pt)) {
			return new HitResult(7);
		} else if(moveMode){
			for (XUIComponent component : (LinkedList<XUIComponent>) this.items) {
				BaseDrawOb draw = component.GetDrawObject();
				if(draw.GetRect(1).contains(pt))
					return new HitResult(3);
			}
			return new HitResult(0);
		} else {
			// Handles are tested in index order, so where squares overlap a corner beats a
			// midpoint: on a frame 4 px wide, corner 0 and midpoint 4 are 2 px apart and corner 0
			// is reported.
			for (int i = 0; i < this.handles.length; i++) {
				if (handleRect(handles[i]).contains(pt)) {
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
			// A point inside the rotated frame but on no handle means move.
			if (outline.contains(pt))
				return new HitResult(3);
		}
		return new HitResult(0);
	}

	/**
	 * The dashed stroke is used for everything. Handles and the centre mark are skipped when
	 * printing or in move mode, and each item's rectangle, grown by 2, is outlined, the primary
	 * component in normalColor and the rest in itemColor.
	 */
	@Override
	public void paint(Graphics2D g2d, boolean printing) {
		g2d.setStroke(this.stroke);
		if (!printing)
			g2d.setColor(this.selectedColor);

		// Line joining the rotate handle to the right-edge midpoint.
		if (this.enabled) {
			g2d.drawLine((int) this.rotateHandlePoint.getX(), (int) this.rotateHandlePoint.getY(), (int) handles[5].getX(), (int) handles[5].getY());
		}

		if (!moveMode) {
			if (!printing) {
				for (int i = 0; i < this.handles.length; i++) {
					g2d.fill(handleRect(handles[i]));
				}
				g2d.fill(handleRect(this.centerPoint));
				if (this.enabled) {
					g2d.fill(handleEllipse(this.rotateHandlePoint));
				}
			}
		}
		if (!printing)
			g2d.setColor(gridColor);
		XUIComponent important = null;
		// The colour is set again for each item, so it overrides the colour set just before the
		// loop.
		for (XUIComponent component : (LinkedList<XUIComponent>) this.items) {
			BaseDrawOb draw = component.GetDrawObject();
			Rectangle2D rect = draw.GetRect(1);
			if (component.equals(this.component)) {
				g2d.setColor(this.normalColor);
			} else {
				g2d.setColor(this.itemColor);
			}
			// Grows the rectangle returned by GetRect in place before drawing it.
			ShapeFunc.InflateRectTo(rect, 2);
			g2d.draw(rect);
		}
	}

	/**
	 * Places the handles on the unrotated bounds, then rotates them and the rotate handle in
	 * place, and keeps the rotated bounds as the hit outline.
	 */
	private void updateHandles() {
		double cx = this.bounds.getCenterX();
		double cy = this.bounds.getCenterY();
		centerPoint.setLocation(cx, cy);
		handles[0].setLocation(this.bounds.getX(), this.bounds.getY());
		handles[1].setLocation(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY());
		handles[2].setLocation(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + this.bounds.getHeight());
		handles[3].setLocation(this.bounds.getX(), this.bounds.getY() + this.bounds.getHeight());

		handles[4].setLocation((handles[0].getX() + handles[1].getX()) / 2, (handles[0].getY() + handles[1].getY()) / 2);
		handles[5].setLocation((handles[1].getX() + handles[2].getX()) / 2, (handles[1].getY() + handles[2].getY()) / 2);
		handles[6].setLocation((handles[2].getX() + handles[3].getX()) / 2, (handles[2].getY() + handles[3].getY()) / 2);
		handles[7].setLocation((handles[3].getX() + handles[0].getX()) / 2, (handles[3].getY() + handles[0].getY()) / 2);

		// Computed from the unrotated right midpoint, before the transform below moves both
		// points.
		rotateHandlePoint.setLocation(handles[5].getX() + 20, handles[5].getY());

		// Rotation is applied to the handle array in place; the centre point is left out because
		// it is the pivot.
		this.transform.transform(handles, 0, handles, 0, handles.length);
		this.transform.transform(this.rotateHandlePoint, this.rotateHandlePoint);
		outline = transform.createTransformedShape(this.bounds);
	}

	/**
	 * Returns a 6 by 6 square centred on p, held in the shared scratchRect.
	 */
	private Rectangle2D handleRect(Point2D p) {
		scratchRect.setRect(p.getX() - 3, p.getY() - 3, 6, 6);
		return scratchRect;
	}

	private Ellipse2D handleEllipse(Point2D p) {
		rotateHandleShape.setFrame(p.getX() - 3, p.getY() - 3, 6, 6);
		return rotateHandleShape;
	}

	// interaction
	@Override
	public void onMousePressed(Point2D point, int button) {
		// The hit kind is decided once per press and governs the whole drag.
		hitZone = hitTest(point);
		dragging = true;
		dragStart.setLocation(point);
		lastPoint.setLocation(point);
		originalBounds.setRect(this.bounds);
	}

	/**
	 * Each step draws the previous outline again in XOR mode to erase it, updates bounds by the
	 * delta from lastPoint and draws the new outline.
	 */
	@Override
	public void onMouseDragged(Point2D point, int button) {
		if (dragging) {
			if (hitZone.isHit()) {
				Graphics2D g2d = (Graphics2D) panel.getGraphics();
				// With XOR, drawing the same rectangle twice restores the pixels below it.
				g2d.setXORMode(Color.RED);
				// A rotate drag only stores the angle from the centre to the pointer; nothing is
				// drawn.
				if (hitZone.kind == 7) {

					this.angle = Math.atan2(point.getY() - this.centerPoint.getY(), point.getX() - this.centerPoint.getX());

				} else if (hitZone.kind == 3) {
					AffineTransform transform = null;
					Point2D diff = new Point2D.Double(point.getX() - lastPoint.getX(), point.getY() - lastPoint.getY());
					g2d.draw(bounds);
					this.bounds.setRect(bounds.getX() + diff.getX(), bounds.getY() + diff.getY(), bounds.getWidth(), bounds.getHeight());
					g2d.draw(bounds);
				} else {
					// When enabled and the angle is not near zero, both points are rotated back
					// about the centre so the delta is measured along the frame's own axes.
					Point2D diff = new Point2D.Double(point.getX() - lastPoint.getX(), point.getY() - lastPoint.getY());
					if (this.enabled) {
						Point2D drawpoint = new Point2D.Double(0, 0);
						if (Math.abs(this.angle) > 0.001) {
							AffineTransform inverse = AffineTransform.getRotateInstance(0 - Math.toRadians(angle), this.bounds.getX() + this.bounds.getWidth() / 2, this.bounds.getY() + this.bounds.getHeight() / 2);
							inverse.transform(point, drawpoint);
							Point2D q = inverse.transform(lastPoint, null);
							diff.setLocation(drawpoint.getX() - q.getX(), drawpoint.getY() - q.getY());
						} else {
							drawpoint.setLocation(point);
						}
					}
					g2d.draw(bounds);
					switch (hitZone.kind) {
						case 4:
							// corner handles
							switch (hitZone.direction) {
								case 0:
									// The opposite corner stays fixed: bounds (10,10,100,50)
									// dragged by (5,3) becomes (15,13,95,47), still ending at
									// (110,60).
									this.bounds.setRect(bounds.getX() + diff.getX(), bounds.getY() + diff.getY(), bounds.getWidth() - diff.getX(), bounds.getHeight() - diff.getY());
									break;
								case 1:
									this.bounds.setRect(bounds.getX(), bounds.getY() + diff.getY(), bounds.getWidth() + diff.getX(), bounds.getHeight() - diff.getY());
									break;
								case 2:
									this.bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() + diff.getX(), bounds.getHeight() + diff.getY());
									break;
								case 3:
									this.bounds.setRect(bounds.getX() + diff.getX(), bounds.getY(), bounds.getWidth() - diff.getX(), bounds.getHeight() + diff.getY());
									break;
							}
							break;
						case 5:
							// edge midpoint handles
							switch (hitZone.direction) {
								case 0:
									// Each edge handle changes one side only: top and left shift
									// the origin and shrink the size, while right and bottom just
									// grow the size.
									this.bounds.setRect(bounds.getX(), bounds.getY() + diff.getY(), bounds.getWidth(), bounds.getHeight() - diff.getY());
									break;
								case 1:
									this.bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() + diff.getX(), bounds.getHeight());
									break;
								case 2:
									this.bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() + diff.getY());
									break;
								case 3:
									this.bounds.setRect(bounds.getX() + diff.getX(), bounds.getY(), bounds.getWidth() - diff.getX(), bounds.getHeight());
									break;
							}
							break;
					}
					g2d.draw(bounds);
				}
				// Deltas are incremental, so lastPoint must advance after each step.
				lastPoint.setLocation(point);
			}
		}
	}

	/**
	 * Commits only a hit drag. A move reports the total offset from the press point, truncated to
	 * int, so 7.6 becomes 7. A resize reports the press-time bounds and the new bounds. A rotate
	 * drag commits nothing.
	 */
	@Override
	public void onMouseReleased(Point2D point, int button) {
		dragging = false;
		if (hitZone.isHit()) {
			if (hitZone.kind == 3) {
				host.moveSelection(new Dimension((int) (point.getX() - this.dragStart.getX()), (int) (point.getY() - this.dragStart.getY())), true);
			} else if (hitZone.kind == 5 || hitZone.kind == 4) {
				host.resizeSelection(originalBounds, bounds);
			}
			// Rebuilds the frame from the items after the host has applied the change, and
			// repaints around originalBounds before it is cleared.
			redraw();
			originalBounds.setRect(0, 0, 0, 0);
		}
	}

}
