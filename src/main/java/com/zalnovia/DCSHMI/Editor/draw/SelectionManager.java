/*
 * Keeps the ordered list of selected components on the active layer, together with a primary
 * component. Each registered ComChangeListener gets a new Selection when setSelection, setPrimary,
 * removeFromSelection, selectAll or clearSelection changes them. A mouse press picks, adds,
 * removes or type-filters components, or starts a rubber band. Drags draw that band in XOR mode on
 * the controller's panel, and the release selects what the band covers. The add paths call
 * SetIfSelected(true) and clearSelection calls SetIfSelected(false). getSelectedList returns the
 * live list, so callers that reorder it change this selection directly.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XUILayer;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperDraw;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.design.Selection;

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
   /**
    * True from a press on empty space until the matching release. EditController uses it to send
    * drags and releases here instead of to the component editor.
    */
   private boolean rubberBanding = false;
   /**
    * Selected components. Entries added through addToSelection without append are placed in layer
    * order.
    */
   private LinkedList selected = new LinkedList();
   private XUIComponent primary;
   private EditController controller;
   private Vector listeners = new Vector();
   private Point2D startPoint = new Point2D.Double(0.0, 0.0);
   private Point2D lastPoint = new Point2D.Double(0.0, 0.0);
   private GraphObject graphObject = null;

   public SelectionManager(EditController controller) {
      this.controller = controller;
      // The graph object is fetched once, so the controller's document must already be set when
      // this is constructed.
      graphObject = controller.getEditor().getGraphObject();
   }

   public boolean isRubberBanding() {
      return this.rubberBanding;
   }

   public void addListener(ComChangeListener listener) {
      this.listeners.add(listener);
   }

   public void notifyListeners() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ComChangeListener listener = (ComChangeListener)iterator.next();
         listener.onComChanged(new Selection(this.primary, this.selected));
      }

   }

   public void reset() {
   }

   public Object getPrimaryObject() {
      return this.primary;
   }

   public Object[] getSelectedArray() {
      return this.selected.toArray();
   }

   public XUIComponent getPrimaryComponent() {
      return this.primary;
   }

   public int getSelectedCount() {
      return this.selected.size();
   }

   public LinkedList getSelectedList() {
      return this.selected;
   }

   public void selectNext() {
      // Nothing changes with fewer than two components selected.
      if (this.selected.size() > 1) {
         int index = this.selected.indexOf(this.primary);
         // The iterator starts at the primary, so the first next() returns the primary itself and
         // the second returns the item after it. With [A, B, C] and C as primary, the selection
         // wraps to A.
         ListIterator iter = this.selected.listIterator(index);
         iter.next();
         if (iter.hasNext()) {
            this.setPrimary((XUIComponent) iter.next());
         } else {
            this.setPrimary((XUIComponent)this.selected.getFirst());
         }
      }

   }

   public void removeFromSelection(XUIComponent item) {
      if (this.selected.contains(item)) {
         this.selected.remove(item);
         // Removing the last item clears the primary, and removing the primary promotes the first
         // remaining item.
         if (this.selected.size() == 0) {
            this.primary = null;
         } else if (this.primary.equals(item)) {
            this.primary = (XUIComponent)this.selected.getFirst();
         }

         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            ComChangeListener listener = (ComChangeListener)iterator.next();
            listener.onComChanged(new Selection(this.primary, this.selected));
         }

      }
   }

   public void setPrimary(XUIComponent primary) {
      // Calling with the current primary does nothing and notifies no one. The new primary is not
      // added to the list.
      if (!this.primary.equals(primary)) {
         this.primary = primary;
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            ComChangeListener listener = (ComChangeListener)iterator.next();
            listener.onComChanged(new Selection(this.primary, this.selected));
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

   public boolean onMousePressed(int modifiers, Point2D pos) {
      // Bit 2 is read as control and bit 1 as shift. The result is true when the press started a
      // rubber band or changed the selection.
      boolean ctrl = (modifiers & 2) != 0;
      boolean shift = (modifiers & 1) != 0;
      this.rubberBanding = false;
      this.startPoint.setLocation(pos);
      this.lastPoint.setLocation(pos);
      XUIComponent item = this.graphObject.GetActiveUILayer().getPassedComponent(pos, false, true);
      if (item == null) {
         // Control on empty space keeps the selection, while a plain press clears it and starts a
         // rubber band.
         if (ctrl) {
            return false;
         } else {
            this.rubberBanding = true;
            this.clearSelection(true);
            return true;
         }
      } else if (this.primary == item) {
         // Control with shift removes the primary from a selection of two or more and makes the
         // last remaining item primary. Because the same list is passed to setSelection, it only
         // reassigns the primary and notifies listeners.
         if (this.selected.size() >= 2 && ctrl && shift) {
            this.selected.remove(item);
            this.primary = (XUIComponent)this.selected.getLast();
            item.SetIfSelected(false);
            this.setSelection(this.selected, this.primary);
            return true;
         } else if (shift) {
            this.selectSameType(this.selected, this.primary);
            return true;
         } else {
            // A plain press on the primary keeps the selection as it is, so it can be dragged.
            return false;
         }
      } else if (this.selected.contains(item)) {
         if (this.selected.size() >= 2 && ctrl && shift) {
            this.selected.remove(item);
            this.primary = (XUIComponent)this.selected.getLast();
            item.SetIfSelected(false);
            this.setSelection(this.selected, this.primary);
            return true;
         } else if (this.selected.size() >= 2 && ctrl) {
            this.setSelection(this.selected, item);
            return true;
         } else if (shift) {
            this.selectSameType(this.selected, this.primary);
            return true;
         } else {
            return false;
         }
      } else {
         // Control adds the pressed component as primary, shift selects every component of the
         // same type in the layer, and a plain press replaces the selection with it.
         if (ctrl) {
            this.setSelection((LinkedList)null, item);
         } else if (shift) {
            this.selectSameType(this.graphObject.GetActiveUILayer().GetAllLayerChilds(), item);
         } else {
            this.clearSelection(true);
            this.setSelection((LinkedList)null, item);
         }

         return true;
      }
   }

   private void selectSameType(LinkedList source, XUIComponent item) {
      int type = item.GetDrawObject().GetDrawObType();
      // The new list is built before clearSelection empties selected, which matters when source is
      // that same list.
      LinkedList newSelectedList = new LinkedList();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         XUIComponent it = (XUIComponent)iterator.next();
         if (it.GetDrawObject().GetDrawObType() == type) {
            newSelectedList.add(it);
         }
      }

      // When source does not contain item, item is still added so that it can become primary.
      if (!newSelectedList.contains(item)) {
         newSelectedList.add(item);
      }

      this.clearSelection(true);
      this.setSelection(newSelectedList, item);
   }

   public void onMouseDragged(int modifiers, Point2D pos) {
      if (this.rubberBanding) {
         // XOR mode: drawing the old rectangle again erases it
         Graphics2D g2D = (Graphics2D)this.controller.getPanel().getGraphics();
         g2D.setXORMode(Color.RED);
         // Rectangles are normalised with min and abs so that dragging up or left works: a start
         // of (50, 50) and a position of (20, 80) give x 20, y 50, width 30, height 30.
         g2D.draw(new Rectangle2D.Double(Math.min(this.startPoint.getX(), this.lastPoint.getX()), Math.min(this.startPoint.getY(), this.lastPoint.getY()), Math.abs(this.startPoint.getX() - this.lastPoint.getX()), Math.abs(this.startPoint.getY() - this.lastPoint.getY())));
         g2D.draw(new Rectangle2D.Double(Math.min(this.startPoint.getX(), pos.getX()), Math.min(this.startPoint.getY(), pos.getY()), Math.abs(this.startPoint.getX() - pos.getX()), Math.abs(this.startPoint.getY() - pos.getY())));
         this.lastPoint.setLocation(pos);
      }

   }

   public void onMouseReleased(int modifiers, Point2D pos) {
      if (this.rubberBanding) {
         Graphics2D g2D = (Graphics2D)this.controller.getPanel().getGraphics();
         g2D.setXORMode(Color.RED);
         // The last band is erased and the final one drawn, both in XOR. The later repaint of the
         // padded area removes what is left on screen.
         g2D.draw(new Rectangle2D.Double(Math.min(this.startPoint.getX(), this.lastPoint.getX()), Math.min(this.startPoint.getY(), this.lastPoint.getY()), Math.abs(this.startPoint.getX() - this.lastPoint.getX()), Math.abs(this.startPoint.getY() - this.lastPoint.getY())));
         Rectangle2D mRect = new Rectangle2D.Double(Math.min(this.startPoint.getX(), pos.getX()), Math.min(this.startPoint.getY(), pos.getY()), Math.abs(this.startPoint.getX() - pos.getX()), Math.abs(this.startPoint.getY() - pos.getY()));
         g2D.draw(mRect);
         // A band 5 or less wide clears the selection instead of searching.
         if (mRect.getWidth() > (double)5.0F && mRect.getWidth() > (double)5.0F) {
            LinkedList foundList = this.findComponentsIn(mRect);
            // A null result, from a band under 10 on either side, goes to setSelection, which
            // ignores a null list with a null primary. An empty list is skipped, leaving the
            // selection as it was cleared at press.
            if (foundList == null || foundList.size() > 0) {
               this.setSelection(foundList, (XUIComponent)null);
            }
         } else {
            this.clearSelection(true);
         }

         ShapeFunc.InflateRectTo(mRect, 25);
         Rectangle eraser = mRect.getBounds();
         this.controller.getPanel().repaint(eraser);
      } else {
         // A release without a rubber band clears the selection.
         this.clearSelection(true);
      }

      this.rubberBanding = false;
   }

   private LinkedList findComponentsIn(Rectangle2D mRect) {
      if (!(mRect.getHeight() < (double)10.0F) && !(mRect.getWidth() < (double)10.0F)) {
         LinkedList result = new LinkedList();
         XUILayer layer = this.graphObject.GetActiveUILayer();
         double zoom = layer.GetActiveZoomRate();
         Iterator iterator = layer.GetAllLayerChilds().iterator();

         while(iterator.hasNext()) {
            XUIComponent item = (XUIComponent)iterator.next();
            // Paused and edit-locked components are never picked by the band.
            if (!item.isPaused() && !item.GetIfEditLocked()) {
               Rectangle mRect2 = item.GetDrawObject().GetRect(zoom).getBounds();
               // give zero-sized shapes a minimal extent so they can be hit
               if (mRect2.getWidth() < (double)1.0F) {
                  // Rectangle2D.contains and intersects return false for an argument with zero
                  // width or height, so without this widening a horizontal or vertical line could
                  // never be picked.
                  mRect2.setSize(2, mRect2.height);
               }

               if (mRect2.getHeight() < (double)1.0F) {
                  mRect2.setSize(mRect2.width, 2);
               }

               // The workspace flag chooses between picking only fully enclosed components and
               // picking any that touch the band.
               if (EditorApp.getInstance().getWorkspace().rubberBandSelectsAll) {
                  if (mRect.contains(mRect2)) {
                     result.add(item);
                  }
               } else if (mRect.intersects(mRect2)) {
                  result.add(item);
               }
            }
         }

         return result;
      } else {
         return null;
      }
   }

   public void setSelection(LinkedList newSelected, XUIComponent newPrimary) {
      // With both arguments null, nothing changes and no listener is called.
      if (newSelected != null || newPrimary != null) {
         // Passing the current list itself skips re-adding, so only the primary is updated and
         // listeners notified. New items are appended in the list's order, and paused ones are
         // skipped.
         if (newSelected != null && newSelected != this.selected) {
            Iterator iterator = newSelected.iterator();

            while(iterator.hasNext()) {
               XUIComponent it = (XUIComponent)iterator.next();
               if (it.isPaused()) {
                  continue;
               }

               this.addToSelection(it, true);
               it.SetIfSelected(true);
            }
         }

         // A primary that is not yet selected is inserted at its layer position.
         if (newPrimary != null) {
            if (!this.selected.contains(newPrimary)) {
               newPrimary.SetIfSelected(true);
               this.addToSelection(newPrimary, false);
            }

            this.primary = newPrimary;
         } else if (this.selected.size() > 0) {
            this.primary = (XUIComponent)this.selected.getFirst();
         }

         Iterator listenerIterator = this.listeners.iterator();

         while(listenerIterator.hasNext()) {
            ComChangeListener listener = (ComChangeListener)listenerIterator.next();
            listener.onComChanged(new Selection(this.primary, this.selected));
         }

      }
   }

   private void addToSelection(XUIComponent item, boolean append) {
      // Non-append insertion places item before the first selected component with a higher layer
      // index: with layer [A, B, C, D] and selection [A, D], adding C gives [A, C, D].
      if (!append) {
         // keep the selection ordered like the layer's children
         int pos = this.graphObject.GetActiveUILayer().GetAllLayerChilds().indexOf(item);
         boolean inserted = false;
         Iterator iterator = this.selected.iterator();

         while(iterator.hasNext()) {
            XUIComponent it = (XUIComponent)iterator.next();
            int pos2 = this.graphObject.GetActiveUILayer().GetAllLayerChilds().indexOf(it);
            int si = this.selected.indexOf(it);
            if (pos2 > pos) {
               // The list is changed while it is being iterated, so the loop must break at once to
               // avoid a ConcurrentModificationException.
               this.selected.add(si, item);
               inserted = true;
               break;
            }
         }

         if (!inserted) {
            this.selected.add(item);
         }
      } else {
         this.selected.add(item);
      }

   }

   public void selectAll() {
      LinkedList all = this.graphObject.GetActiveUILayer().GetAllLayerChilds();
      // An empty layer leaves the selection untouched. Paused components are left out, and the
      // first remaining one becomes primary.
      if (all.size() != 0) {
         this.selected.clear();
         Iterator iterator = all.iterator();

         while(iterator.hasNext()) {
            XUIComponent item = (XUIComponent)iterator.next();
            if (!item.isPaused()) {
               this.selected.add(item);
               item.SetIfSelected(true);
            }
         }

         this.primary = this.selected.isEmpty() ? null : (XUIComponent)this.selected.getFirst();
         iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            ComChangeListener listener = (ComChangeListener)iterator.next();
            listener.onComChanged(new Selection(this.primary, this.selected));
         }

      }
   }

   public void selectSameCasper() {
      // Acts only when a single component of draw type 40 is selected and its casper is not null.
      if (this.primary != null && this.selected.size() == 1 && this.primary.GetDrawObject().GetDrawObType() == 40) {
         LinkedList result = new LinkedList();
         ZCasper casper = ((ZCasperDraw)this.primary.GetDrawObject()).getCasper();
         if (casper == null) {
            return;
         }

         Iterator iterator = this.graphObject.GetActiveUILayer().GetAllLayerChilds().iterator();

         while(iterator.hasNext()) {
            XUIComponent item = (XUIComponent)iterator.next();
            if (!item.equals(this.primary) && item.GetDrawObject().GetDrawObType() == 40) {
               ZCasper cas = ((ZCasperDraw)item.GetDrawObject()).getCasper();
               if (cas == null) {
                  continue;
               }

               // Other type-40 components with an equal casper are added alongside the primary,
               // which stays primary. An empty result still notifies listeners.
               if (cas.equals(casper)) {
                  result.add(item);
               }
            }
         }

         this.setSelection(result, this.primary);
      }

   }

   public void invertSelection() {
      LinkedList selectedList = this.getSelectedList();
      LinkedList unSelected = new LinkedList();
      Iterator iterator = this.graphObject.GetActiveUILayer().GetAllLayerChilds().iterator();

      while(iterator.hasNext()) {
         XUIComponent it = (XUIComponent)iterator.next();
         // Paused components are collected here, but setSelection skips them.
         if (!selectedList.contains(it)) {
            unSelected.add(it);
         }
      }

      this.clearSelection(false);
      // With a null primary, the first newly selected component becomes primary. If everything was
      // selected, the result is empty with no primary.
      this.setSelection(unSelected, (XUIComponent)null);
   }

   public void clearSelection(boolean notify) {
      Iterator iterator = this.selected.iterator();

      while(iterator.hasNext()) {
         XUIComponent item = (XUIComponent)iterator.next();
         item.SetIfSelected(false);
      }

      // The list is emptied after each component's selected flag is reset, and listeners receive
      // an empty Selection.
      this.primary = null;
      this.selected.clear();
      iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ComChangeListener listener = (ComChangeListener)iterator.next();
         listener.onComChanged(new Selection(this.primary, this.selected));
      }

   }

   public void setPrimaryQuiet(XUIComponent prim) {
      // Sets the primary without notifying listeners or adding it to the list.
      this.primary = prim;
   }
}
