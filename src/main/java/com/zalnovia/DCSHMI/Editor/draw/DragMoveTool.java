/*
 * Shows a dashed square handle centred on a Port's position and lets the user drag it to move the
 * editor's selection. onPress records the start point and arms the drag. onDrag moves the outline
 * in XOR mode by the offset from the last point. onRelease passes the total offset from the press
 * point to the editor's moveSelection, then refresh re-centres the handle on the port.
 * handleBounds, pressPoint, lastPoint and previousBounds are shared across these calls, so the
 * calls must come in press, drag, release order.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.BaseDraw.Port;

import com.zalnovia.DCSHMI.Editor.EditorApp;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

public class DragMoveTool extends Handle {
   private Point2D center = new Point2D.Double(0.0, 0.0);
   private boolean dragging = false;
   private Point2D pressPoint = new Point2D.Double(0.0, 0.0);
   private Point2D lastPoint = new Point2D.Double(0.0, 0.0);
   /**
    * Square handle with a side of terminalSize + 2, centred on the port. refresh rebuilds it from
    * the port position, and onDrag shifts it during a drag.
    */
   private Rectangle2D handleBounds = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
   /**
    * Handle area saved at press time so refresh can repaint where the handle was before the drag.
    * onRelease sets it to zero once it has been used.
    */
   private Rectangle2D previousBounds = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
   private Rectangle2D repaintBounds = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
   private HitResult hitResult = new HitResult();

   public DragMoveTool(ComponentEditor editor, LinkedList items, XUIComponent component) {
      super(editor, items, component);
      this.center.setLocation(((Port)component.GetDrawObject()).getPosition());
      int size = EditorApp.getInstance().getWorkspace().terminalSize + 2;
      // Half the side uses integer division, so an odd side sits off-centre: terminalSize 7 gives
      // side 9 and offset 4, so the handle spans from centre - 4 to centre + 5.
      this.handleBounds.setRect(this.center.getX() - (double)(size / 2), this.center.getY() - (double)(size / 2), size, size);
      this.rotatable = false;
   }

   @Override
   public void refresh() {
      // The old area is captured before the handle is recomputed, so both the old and the new
      // positions get repainted.
      this.repaintBounds.setRect(this.handleBounds);
      ShapeFunc.InflateRectTo(this.repaintBounds, 25);
      // previousBounds is padded in place. It holds the press-time area only after onPress and is
      // all zero after a release.
      ShapeFunc.InflateRectTo(this.previousBounds, 25);
      this.center.setLocation(((Port)this.component.GetDrawObject()).getPosition());
      int size = EditorApp.getInstance().getWorkspace().terminalSize + 2;
      this.handleBounds.setRect(this.center.getX() - (double)(size / 2), this.center.getY() - (double)(size / 2), size, size);
      this.canvas.repaint(this.repaintBounds.getBounds());
      this.canvas.repaint(this.previousBounds.getBounds());
      this.repaintBounds.setRect(this.handleBounds);
      ShapeFunc.InflateRectTo(this.repaintBounds, 25);
      this.canvas.repaint(this.repaintBounds.getBounds());
   }

   @Override
   public Rectangle getBounds6() {
      return this.handleBounds.getBounds();
   }

   @Override
   public HitResult hitTest(Point2D pos) {
      if (this.handleBounds.contains(pos)) {
         // Kind 3 marks a hit on the move handle, and the other methods move things only for this
         // kind.
         return new HitResult(3);
      } else {
         return new HitResult(0);
      }
   }

   @Override
   public void paint(Graphics2D g2D, boolean activated) {
      float[] dash = new float[]{2.0F};
      g2D.setStroke(new BasicStroke(1.0F, 0, 0, 1.0F, dash, 0.0F));
      g2D.setColor(this.activeColor);
      g2D.draw(this.handleBounds);
   }

   @Override
   public void onPress(Point2D pos, int modifiers) {
      this.hitResult = this.hitTest(pos);
      // With both axes locked, a hit on the handle never starts a drag.
      if (this.hitResult.kind == 3 && this.editor.getContext().isFullyLocked()) {
         return;
      }

      this.dragging = true;
      this.pressPoint.setLocation(pos);
      this.lastPoint.setLocation(pos);
      this.previousBounds.setRect(this.handleBounds);
   }

   @Override
   public void onDrag(Point2D pos, int modifiers) {
      if (this.dragging && this.hitResult.isHit()) {
         Graphics2D g2D = (Graphics2D)this.canvas.getGraphics();
         g2D.setXORMode(Color.RED);
         if (this.hitResult.kind == 3) {
            Point2D delta = null;
            // lockX is tested first, so it keeps only horizontal motion even when lockY is also
            // set.
            if (this.editor.getContext().lockX) {
               delta = new Point2D.Double(pos.getX() - this.lastPoint.getX(), (double)0.0F);
            } else if (this.editor.getContext().lockY) {
               delta = new Point2D.Double((double)0.0F, pos.getY() - this.lastPoint.getY());
            } else {
               delta = new Point2D.Double(pos.getX() - this.lastPoint.getX(), pos.getY() - this.lastPoint.getY());
            }

            // Drawing the same outline twice in XOR mode erases it, so the first draw removes the
            // previous frame and the second shows the moved one.
            g2D.draw(this.handleBounds);
            this.handleBounds.setRect(this.handleBounds.getX() + delta.getX(), this.handleBounds.getY() + delta.getY(), this.handleBounds.getWidth(), this.handleBounds.getHeight());
            g2D.draw(this.handleBounds);
         }

         this.lastPoint.setLocation(pos);
      }

   }

   @Override
   public void onRelease(Point2D pos, int modifiers) {
      if (!this.dragging) {
         return;
      }
      this.dragging = false;
      if (this.hitResult.isHit()) {
         if (this.hitResult.kind == 3) {
            if (this.editor.getContext().lockX && this.editor.getContext().lockY) {
               return;
            }

            if (this.editor.getContext().lockX) {
               // The move uses the whole offset from the press point, truncated toward zero: a
               // press at (10.0, 20.0) and a release at (25.7, 18.2) give Dimension(15, -1).
               this.editor.moveSelection(new Dimension((int)(pos.getX() - this.pressPoint.getX()), 0), true);
            } else if (this.editor.getContext().lockY) {
               this.editor.moveSelection(new Dimension(0, (int)(pos.getY() - this.pressPoint.getY())), true);
            } else {
               this.editor.moveSelection(new Dimension((int)(pos.getX() - this.pressPoint.getX()), (int)(pos.getY() - this.pressPoint.getY())), true);
            }
         }

         // refresh runs after moveSelection so the handle is re-centred on the port's updated
         // position and the XOR outline is repainted away.
         this.refresh();
         this.previousBounds.setRect((double)0.0F, (double)0.0F, (double)0.0F, (double)0.0F);
      }
   }
}
