/*
 * Keeps the ordered list of selected editable elements and the one that is current. Each
 * ComChangeListener is told of changes through a new Selection built from the current element.
 * setCurrent, removeItem and clearAll notify listeners after changing current; setSelection
 * notifies only when it is given a list or an element. Rubber-band selection draws with XOR from
 * start to end in drawDragRect. endDrag then selects the elements in the dragged area or clears
 * the selection, and it always resets dragging.
 */
package com.zalnovia.DCSHMI.Editor.design;

import RalraVio.GUI.ShapeFunc;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

public class SelectionManager {
   private boolean dragging = false;
   private LinkedList selected = new LinkedList();
   private EditableElement current;
   /**
    * Listeners are notified in the order they were added.
    */
   private Vector listeners = new Vector();
   private Point2D start = new Point2D.Double(0.0D, 0.0D);
   private Point2D end = new Point2D.Double(0.0D, 0.0D);
   private EditorPanel view;

   public SelectionManager(EditorPanel view) {
      this.view = view;
   }

   public boolean isDragging() {
      return this.dragging;
   }

   public void addListener(ComChangeListener listener) {
      this.listeners.add(listener);
   }

   public void notifyListeners() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ComChangeListener listener = (ComChangeListener)iterator.next();
         listener.onComChanged(new Selection(this.current));
      }

   }

   public void refreshView() {
   }

   public Object getCurrentObject() {
      return this.current;
   }

   public Object[] getSelectedArray() {
      Object[] array = this.selected.toArray();
      return array;
   }

   public EditableElement getCurrent() {
      return this.current;
   }

   public int getCount() {
      return this.selected.size();
   }

   public LinkedList getSelected() {
      return this.selected;
   }

   public void selectNext() {
      int index;
      ListIterator iterator;
      // With zero or one element there is nothing to cycle to.
      if (this.selected.size() <= 1) {
         return;
      } else {
         index = this.selected.indexOf(this.current);
         // The iterator starts at current, so the first next() returns current and the second
         // returns the element after it, wrapping to the first. For example, with [A, B, C] and
         // current C, the index is 2 and nothing follows C, so A becomes current.
         iterator = this.selected.listIterator(index);
         iterator.next();
         if (iterator.hasNext()) {
            this.setCurrent((EditableElement)iterator.next());
         } else {
            this.setCurrent((EditableElement)this.selected.getFirst());
         }

      }
   }

   public void removeItem(EditableElement element) {
      if (!this.selected.contains(element)) {
         return;
      } else {
         this.selected.remove(element);
         // Emptying the list clears current, and removing the current element moves current to the
         // first remaining one. Removing any other element keeps current.
         if (this.selected.size() == 0) {
            this.current = null;
         } else if (this.current.equals(element)) {
            this.current = (EditableElement)this.selected.getFirst();
         }

         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            ComChangeListener listener = (ComChangeListener)iterator.next();
            listener.onComChanged(new Selection(this.current));
         }

      }
   }

   public void setCurrent(EditableElement element) {
      // Setting the same element again returns without notifying.
      if (this.current.equals(element)) {
         return;
      } else {
         this.current = element;
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            ComChangeListener listener = (ComChangeListener)iterator.next();
            listener.onComChanged(new Selection(this.current));
         }

      }
   }

   public boolean isEmpty() {
      if (this.selected.size() == 0) {
         return true;
      } else {
         return false;
      }
   }

   public boolean canBeginDrag(int modifiers, Point2D point) {
      return true;
   }

   /**
    * The rectangle is normalised with min and abs, so dragging left or up works; for example,
    * start (10, 10) and point (4, 7) give x 4, y 7, width 6, height 3.
    */
   public void drawDragRect(int modifiers, Point2D point) {
      if (this.dragging) {
         Graphics2D graphics = (Graphics2D)this.view.getGraphics();
         graphics.setXORMode(Color.RED);
         // XOR mode: drawing the old rectangle again erases it
         graphics.draw(new java.awt.geom.Rectangle2D.Double(Math.min(this.start.getX(), this.end.getX()), Math.min(this.start.getY(), this.end.getY()), Math.abs(this.start.getX() - this.end.getX()), Math.abs(this.start.getY() - this.end.getY())));
         graphics.draw(new java.awt.geom.Rectangle2D.Double(Math.min(this.start.getX(), point.getX()), Math.min(this.start.getY(), point.getY()), Math.abs(this.start.getX() - point.getX()), Math.abs(this.start.getY() - point.getY())));
         // end keeps the last drawn corner so that the next call can erase that outline.
         this.end.setLocation(point);
      }

   }

   public void endDrag(int modifiers, Point2D point) {
      Graphics2D graphics;
      if (this.dragging) {
         graphics = (Graphics2D)this.view.getGraphics();
         graphics.setXORMode(Color.RED);
         // Erases the last XOR outline drawn by drawDragRect.
         graphics.draw(new java.awt.geom.Rectangle2D.Double(Math.min(this.start.getX(), this.end.getX()), Math.min(this.start.getY(), this.end.getY()), Math.abs(this.start.getX() - this.end.getX()), Math.abs(this.start.getY() - this.end.getY())));
         Rectangle2D dragRect = new java.awt.geom.Rectangle2D.Double(Math.min(this.start.getX(), this.end.getX()), Math.min(this.start.getY(), this.end.getY()), Math.abs(this.start.getX() - point.getX()), Math.abs(this.start.getY() - point.getY()));
         graphics.draw(dragRect);
         // A width or height of 5 or less clears everything. Above that, if either side is under
         // 10, findItemsIn returns null and setSelection(null, null) leaves the selection as it
         // was. A larger area that contains no element also leaves it unchanged, and otherwise the
         // found elements are selected.
         if (dragRect.getWidth() > 5.0D && dragRect.getHeight() > 5.0D) {
            LinkedList found = this.findItemsIn(dragRect);
            if (found == null || found.size() > 0) {
               this.setSelection(found, null);
            }
         } else {
            this.clearAll(true);
         }

         // The band area goes through ShapeFunc.InflateRectTo with 25 before the view repaints its
         // bounds.
         ShapeFunc.InflateRectTo(dragRect, 25);
         this.view.repaint(dragRect.getBounds());
      } else {
         this.clearAll(true);
      }

      this.dragging = false;
   }

   private LinkedList findItemsIn(Rectangle2D area) {
      // An area under 10 on either side returns null instead of a list.
      if (!(area.getHeight() < 10.0D) && !(area.getWidth() < 10.0D)) {
         LinkedList found = new LinkedList();
         EditDocument document = this.view.getCanvasModel();
         int count = document.getElementCount();

         for(int i = 0; i < count; ++i) {
            EditableElement element = document.getElement(i);
            Rectangle bounds = element.GetRect(1.0D).getBounds();
            // Zero-width or zero-height bounds are given a size of 2, because the Rectangle2D
            // contains and intersects tests never match an empty rectangle.
            if (bounds.getWidth() < 1.0D) {
               bounds.setSize(2, bounds.height);
            }

            if (bounds.getHeight() < 1.0D) {
               bounds.setSize(bounds.width, 2);
            }

            // When EditorColors.snapEnabled is set, an element must lie wholly inside the area;
            // otherwise any overlap counts.
            if (EditorColors.snapEnabled) {
               if (area.contains(bounds)) {
                  found.add(element);
               }
            } else if (area.intersects(bounds)) {
               found.add(element);
            }
         }

         return found;
      } else {
         return null;
      }
   }

   public void select(LinkedList elements, EditableElement element, boolean clearFirst) {
      // clearAll(false) notifies listeners once, and setSelection may notify them again.
      if (clearFirst) {
         this.clearAll(false);
      }

      this.setSelection(elements, element);
   }

   public void setSelection(LinkedList elements, EditableElement element) {
      // When both arguments are null, nothing changes and no listener is called.
      if (elements != null || element != null) {
         // The selected list itself is not fed back through updateItem.
         if (elements != null && elements != this.selected) {
            Iterator iterator = elements.iterator();

            while(iterator.hasNext()) {
               EditableElement item = (EditableElement)iterator.next();
               this.updateItem(item, false);
            }
         }

         // An explicit element becomes current. Otherwise current falls back to the first selected
         // element, or stays as it was when the list is empty.
         if (element != null) {
            if (!this.selected.contains(element)) {
               this.updateItem(element, false);
            }

            this.current = element;
         } else if (this.selected.size() > 0) {
            this.current = (EditableElement)this.selected.getFirst();
         }

         Iterator listenerIterator = this.listeners.iterator();

         while(listenerIterator.hasNext()) {
            ComChangeListener listener = (ComChangeListener)listenerIterator.next();
            listener.onComChanged(new Selection(this.current));
         }

      }
   }

   private void updateItem(EditableElement element, boolean flag) {
   }

   public void clearAll(boolean flag) {
      Iterator iterator = this.selected.iterator();

      while(iterator.hasNext()) {
         EditableElement element = (EditableElement)iterator.next();
      }

      // After clearing, listeners receive a Selection built from null.
      this.current = null;
      this.selected.clear();
      iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ComChangeListener listener = (ComChangeListener)iterator.next();
         listener.onComChanged(new Selection(this.current));
      }

   }
}
