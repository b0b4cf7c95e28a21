/*
 * Draws eight handles around the selected component's rectangle and turns mouse presses, drags and
 * releases into moves or resizes. A press hit-tests the point to choose between a handle and the
 * body. A drag edits rect step by step from lastPoint and draws its outline in XOR mode. A release
 * hands the result to the EditCanvas and reloads rect from the component. onPress must come first,
 * because it sets tracking and hit, which onDrag and onRelease rely on.
 */
package com.zalnovia.DCSHMI.Editor.design;

import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.ValueGrid;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class ResizeTool extends EditTool {
   private Point2D[] handles = new Point2D[8];
   private Point2D center = new Point2D.Double(0.0D, 0.0D);
   private Rectangle2D rect = null;
   /**
    * Scratch rectangle used both for each handle square and for the repaint area in refresh; each
    * handleRect call overwrites it.
    */
   private Rectangle2D hitRect = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
   /**
    * Area the component covered at press time, repainted by refresh so the old position is
    * redrawn, then zeroed after a release.
    */
   private Rectangle2D dirtyRect = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
   private HitResult hit = new HitResult();
   private boolean pressed = false;
   private BasicStroke stroke;
   private boolean tracking = false;
   /**
    * pressStart gives the total move offset on release, while lastPoint gives the per-event delta
    * during a drag.
    */
   private Point2D pressStart = new Point2D.Double(0.0D, 0.0D);
   private Point2D lastPoint = new Point2D.Double(0.0D, 0.0D);

   public ResizeTool(EditCanvas context, Selection selection) {
      super(context, selection);

      for(int i = 0; i < 8; ++i) {
         this.handles[i] = new Point2D.Double(0.0D, 0.0D);
      }

      // Dash of 5 on and 5 off, with butt caps and miter joins.
      float[] dash = new float[]{5.0F};
      this.stroke = new BasicStroke(1.0F, 0, 0, 1.0F, dash, 0.0F);
      this.setRectangle(selection.component.GetRect(1.0D));
   }

   @Override
   public void refresh() {
      // hitRect holds the component's current refresh area and dirtyRect the one saved at press;
      // both go through ShapeFunc.InflateRectTo with 25 before being repainted, so the old and new
      // positions are both redrawn.
      this.hitRect.setRect(this.selection.component.GetRefreshRect(1.0D));
      ShapeFunc.InflateRectTo(this.hitRect, 25);
      ShapeFunc.InflateRectTo(this.dirtyRect, 25);
      this.setRectangle(this.selection.component.GetRect(1.0D));
      this.panel.repaint(this.hitRect.getBounds());
      this.panel.repaint(this.dirtyRect.getBounds());
   }

   private void setRectangle(Rectangle2D bounds) {
      this.rect = bounds.getBounds2D();
      this.updateHandles();
   }

   @Override
   public Rectangle getBounds() {
      return this.rect.getBounds();
   }

   @Override
   public HitResult hitTest(Point2D point) {
      // Handles are tested before the body and in index order, so a point on a handle inside rect
      // reports the handle. Corners 0-3 give kind 4 and edge midpoints 4-7 give kind 5, with the
      // position inside each group as direction; for example, a point within 3 pixels of the right
      // edge midpoint (handle 5) gives kind 5, direction 1.
      for(int i = 0; i < 8; ++i) {
         if (this.handleRect(this.handles[i]).contains(point)) {
            switch(i) {
            case 0:
               return new HitResult(4, (short)0);
            case 1:
               return new HitResult(4, (short)1);
            case 2:
               return new HitResult(4, (short)2);
            case 3:
               return new HitResult(4, (short)3);
            case 4:
               return new HitResult(5, (short)0);
            case 5:
               return new HitResult(5, (short)1);
            case 6:
               return new HitResult(5, (short)2);
            case 7:
               return new HitResult(5, (short)3);
            default:
               break;
            }
         }
      }

      // Otherwise the result is kind 3 inside rect and kind 0 outside.
      if (this.rect.contains(point)) {
         return new HitResult(3);
      } else {
         return new HitResult(0);
      }
   }

   @Override
   public void paint(Graphics2D g, boolean hidden) {
      g.setStroke(this.stroke);
      if (!hidden) {
         g.setColor(EditorColors.getInstance().getGridColor());
      }

      if (!hidden) {
         // handleRect returns the shared hitRect, which is drawn right away, before the next call
         // overwrites it.
         for(int i = 0; i < 8; ++i) {
            g.setStroke(new BasicStroke(1.0F));
            g.draw(this.handleRect(this.handles[i]));
         }
      }

      if (!hidden) {
         g.setColor(EditorColors.getInstance().getHandleColor());
      }

   }

   // Handles 0-3 are the corners clockwise from top-left, 4-7 the edge midpoints.
   private void updateHandles() {
      this.center.setLocation(this.rect.getCenterX(), this.rect.getCenterY());
      this.handles[0].setLocation(this.rect.getX(), this.rect.getY());
      this.handles[1].setLocation(this.rect.getX() + this.rect.getWidth(), this.rect.getY());
      this.handles[2].setLocation(this.rect.getX() + this.rect.getWidth(), this.rect.getY() + this.rect.getHeight());
      this.handles[3].setLocation(this.rect.getX(), this.rect.getY() + this.rect.getHeight());
      this.handles[4].setLocation((this.handles[0].getX() + this.handles[1].getX()) / 2.0D, (this.handles[0].getY() + this.handles[1].getY()) / 2.0D);
      this.handles[5].setLocation((this.handles[1].getX() + this.handles[2].getX()) / 2.0D, (this.handles[1].getY() + this.handles[2].getY()) / 2.0D);
      this.handles[6].setLocation((this.handles[2].getX() + this.handles[3].getX()) / 2.0D, (this.handles[2].getY() + this.handles[3].getY()) / 2.0D);
      this.handles[7].setLocation((this.handles[3].getX() + this.handles[0].getX()) / 2.0D, (this.handles[3].getY() + this.handles[0].getY()) / 2.0D);
   }

   private Rectangle2D handleRect(Point2D point) {
      // A 6 by 6 square centred on the point, matching HANDLE_RADIUS of 3.
      this.hitRect.setRect(point.getX() - 3.0D, point.getY() - 3.0D, 6.0D, 6.0D);
      return this.hitRect;
   }

   @Override
   public void onPress(Point2D point, int modifiers) {
      this.pressed = true;
      // pressed is set even when the component is edit-locked, but tracking stays false, so later
      // drags and the release do nothing.
      if (this.selection.component.GetIfEditLocked()) {
         return;
      }

      this.hit = this.hitTest(point);
      // A kind-8 hit is turned into a body move (kind 3) unless modifier bit 2 is set.
      if (this.hit.kind == 8 && (modifiers & 2) == 0) {
         this.hit.kind = 3;
      }

      this.tracking = true;
      this.pressStart.setLocation(point);
      this.lastPoint.setLocation(point);
      // A kind-6 hit forwards the press, with the hit's index and direction, to the selected
      // property when it is a ValueGrid.
      if (this.hit.kind == 6) {
         if (this.selection.getProperty() instanceof ValueGrid) {
            ((ValueGrid)this.selection.getProperty()).onMousePressed(this.hit.index, this.hit.direction, point, this.context.getPanel());
         }
      }

      this.dirtyRect.setRect(this.selection.component.GetRefreshRect(1.0D));
   }

   @Override
   public void onDrag(Point2D point, int modifiers) {
      if (this.tracking && this.hit.isHit()) {
         // Drawing rect in XOR mode once before the change and once after erases the previous
         // outline and shows the new one.
         Graphics2D graphics = (Graphics2D)this.panel.getGraphics();
         graphics.setXORMode(Color.RED);
         Object ignored;
         Point2D delta;
         if (this.hit.kind == 3) {
            ignored = null;
            delta = new Point2D.Double(point.getX() - this.lastPoint.getX(), point.getY() - this.lastPoint.getY());
            graphics.draw(this.rect);
            this.rect.setRect(this.rect.getX() + delta.getX(), this.rect.getY() + delta.getY(), this.rect.getWidth(), this.rect.getHeight());
            graphics.draw(this.rect);
         } else {
            // Each case moves the dragged edges by delta and keeps the opposite edges fixed. For
            // example, the top-left corner (kind 4, direction 0) dragged by (4, 2) on a rect at
            // (10, 10), 50 by 30, gives (14, 12), 46 by 28, so the bottom-right corner stays at
            // (60, 40).
            delta = new Point2D.Double(point.getX() - this.lastPoint.getX(), point.getY() - this.lastPoint.getY());
            graphics.draw(this.rect);
            switch(this.hit.kind) {
            case 4:
               if (this.hit.direction == 0) {
                  this.rect.setRect(this.rect.getX() + delta.getX(), this.rect.getY() + delta.getY(), this.rect.getWidth() - delta.getX(), this.rect.getHeight() - delta.getY());
               } else if (this.hit.direction == 1) {
                  this.rect.setRect(this.rect.getX(), this.rect.getY() + delta.getY(), this.rect.getWidth() + delta.getX(), this.rect.getHeight() - delta.getY());
               } else if (this.hit.direction == 2) {
                  this.rect.setRect(this.rect.getX(), this.rect.getY(), this.rect.getWidth() + delta.getX(), this.rect.getHeight() + delta.getY());
               } else if (this.hit.direction == 3) {
                  this.rect.setRect(this.rect.getX() + delta.getX(), this.rect.getY(), this.rect.getWidth() - delta.getX(), this.rect.getHeight() + delta.getY());
               }
               break;
            // Edge midpoints change one axis only: 0 is the top edge, 1 the right, 2 the bottom
            // and 3 the left.
            case 5:
               if (this.hit.direction == 0) {
                  this.rect.setRect(this.rect.getX(), this.rect.getY() + delta.getY(), this.rect.getWidth(), this.rect.getHeight() - delta.getY());
               } else if (this.hit.direction == 1) {
                  this.rect.setRect(this.rect.getX(), this.rect.getY(), this.rect.getWidth() + delta.getX(), this.rect.getHeight());
               } else if (this.hit.direction == 2) {
                  this.rect.setRect(this.rect.getX(), this.rect.getY(), this.rect.getWidth(), this.rect.getHeight() + delta.getY());
               } else if (this.hit.direction == 3) {
                  this.rect.setRect(this.rect.getX() + delta.getX(), this.rect.getY(), this.rect.getWidth() - delta.getX(), this.rect.getHeight());
               }
               break;
            default:
               break;
            }

            graphics.draw(this.rect);
         }

         // Deltas are measured from the previous event, so lastPoint must advance after every
         // drag.
         this.lastPoint.setLocation(point);
      }

   }

   @Override
   public void onRelease(Point2D point, int modifiers) {
      this.pressed = false;
      Dimension offset;
      if (this.tracking) {
         this.tracking = false;
         if (this.hit.isHit()) {
            if (this.hit.kind == 3) {
               // A move is committed as the whole offset from the press point, truncated to int;
               // for example, a press at (10.7, 5) and a release at (20.2, 9) give (9, 4).
               offset = new Dimension((int)(point.getX() - this.pressStart.getX()), (int)(point.getY() - this.pressStart.getY()));
               this.context.resizeTo(offset, true);
            } else if (this.hit.kind == 5 || this.hit.kind == 4) {
               // A resize passes the edited rect to the canvas.
               this.context.overlaps(null, this.rect);
            }

            // refresh reloads rect from the component, so the handles show what the canvas kept,
            // and it repaints the old and new areas before dirtyRect is cleared.
            this.refresh();
            this.dirtyRect.setRect(0.0D, 0.0D, 0.0D, 0.0D);
         }

      }
   }
}
