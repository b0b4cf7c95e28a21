/*
 * Base class for editor tools that act on a Selection inside an EditCanvas. Subclasses override
 * the no-op paint, hit-test and press, drag and release hooks. resize and reset track whether a
 * size has been applied.
 */
package com.zalnovia.DCSHMI.Editor.design;

import RalraVio.GUI.HitResult;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public abstract class EditTool {
   public static final int NONE = -1;
   public static final int HANDLE_COUNT = 8;
   protected final int HANDLE_RADIUS = 3;
   protected Selection selection;
   protected JPanel panel = null;
   protected boolean active = true;
   protected EditCanvas context;
   protected Dimension size = new Dimension(0, 0);
   protected boolean sized = false;

   /**
    * The panel is fetched from the context here, so context must be non-null and already hold its
    * panel.
    */
   public EditTool(EditCanvas context, Selection selection) {
      this.selection = selection;
      this.context = context;
      this.panel = this.context.getPanel();
   }

   public void refresh() {
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   /**
    * Copies the dimension into size and sets sized, which stays true until reset clears it.
    */
   public void resize(Dimension dimension) {
      this.size.setSize(dimension);
      this.sized = true;
   }

   public void reset() {
      this.sized = false;
   }

   public void paint(Graphics2D g, boolean hidden) {
   }

   /**
    * Tools that do no hit-testing report a result of kind -1.
    */
   public HitResult hitTest(Point2D point) {
      return new HitResult(-1);
   }

   public Rectangle getBounds() {
      return null;
   }

   public void deactivate() {
   }

   public boolean canResize(Dimension dimension, boolean apply) {
      return true;
   }

   public void onPress(Point2D point, int modifiers) {
   }

   public void onDrag(Point2D point, int modifiers) {
   }

   public void onRelease(Point2D point, int modifiers) {
   }
}
