/*
 * Routes mouse input and editing commands for a graph document to a tool chosen by mode. In mode
 * 0, presses, drags and releases go to the ShapeDrawTool; in mode 1 they go to the ComponentEditor
 * and the SelectionManager. The controller owns these tools plus the EditHistory and builds them
 * in initTools. There it registers the ComponentEditor as a selection listener so that selection
 * changes reach it. reorder moves the primary component both in the selection list and in the
 * active layer's child list, and isFullyLocked is true only when both lockX and lockY are set.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.shape.TextBlock;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.GraphDocument;
import com.x3.RalraVio.docview.PropertyHooks;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EditController {
   private GraphDocument document;
   /**
    * 0 routes input to objectTool, 1 to cellTool and selection. Any other value leaves the mouse
    * handlers acting only through the object tool's handle and its dragging state.
    */
   private int mode;
   private ShapeDrawTool objectTool = null;
   private ComponentEditor cellTool = null;
   private SelectionManager selection = null;
   private EditHistory history = null;
   public boolean lockY = false;
   public boolean lockX = false;
   public boolean snapToGrid = false;
   public boolean showGuides = false;

   public EditController(GraphDocument document) {
      this.document = document;
      this.initTools();
   }

   public JPanel getPanel() {
      return this.document.getDocPanel();
   }

   public boolean isLockY() {
      return this.lockY;
   }

   public boolean isLockX() {
      return this.lockX;
   }

   public boolean isFullyLocked() {
      return this.lockY && this.lockX;
   }

   public void setMode(int newMode) {
      this.mode = newMode;
      // Switching mode abandons any shape still being drawn.
      this.objectTool.cancelDrawing(null);
   }

   public PropertyHooks getHost() {
      return this.document;
   }

   public GraphDocument getEditor() {
      return this.document;
   }

   public ShapeDrawTool getObjectTool() {
      return this.objectTool;
   }

   public ComponentEditor getCellTool() {
      return this.cellTool;
   }

   public SelectionManager getSelection() {
      return this.selection;
   }

   public void clearSelection() {
      this.selection.clearSelection(true);
   }

   public XUIComponent getPrimaryComponent() {
      return this.selection.getPrimaryComponent();
   }

   public LinkedList getSelectedList() {
      return this.selection.getSelectedList();
   }

   public void setPrimary(XUIComponent primary) {
      this.selection.setPrimary(primary);
   }

   // 0: move behind the last selected, 1: swap with the next selected,
   // 2: swap with the previous selected, 3: move before the first selected
   public boolean reorder(int dowhat) {
      // The primary component must be non-null and part of the selection. It is moved both in the
      // selection list and in the active layer's child list.
      XUIComponent item = this.getPrimaryComponent();
      LinkedList selectedList = this.getSelectedList();
      LinkedList all = this.document.getGraphObject().GetActiveUILayer().GetAllLayerChilds();
      boolean result = true;
      switch(dowhat) {
      case 0:
         // Returns false without changes when the primary is already at the end it would move
         // toward.
         if (item.equals(selectedList.getLast())) {
            return false;
         }

         XUIComponent last = (XUIComponent)selectedList.getLast();
         selectedList.remove(item);
         selectedList.addLast(item);
         int i = all.indexOf(item);
         // The item is inserted right after last, then its old entry is removed using the index
         // taken before the insert.
         all.add(all.indexOf(last) + 1, item);
         all.remove(i);
         break;
      case 1:
         if (item.equals(selectedList.getLast())) {
            return false;
         }

         int pos = selectedList.indexOf(item);
         XUIComponent next = (XUIComponent)selectedList.get(pos+1);
         selectedList.set(pos, next);
         selectedList.set(pos + 1, item);
         // Only the selection list is swapped here. The layer moves the item by one position
         // itself through MovePrePos.
         this.document.getGraphObject().GetActiveUILayer().MovePrePos(item);
         break;
      case 2:
         if (item.equals(selectedList.getFirst())) {
            return false;
         }

         pos = selectedList.indexOf(item);
         XUIComponent prev = (XUIComponent)selectedList.get(pos-1);
         selectedList.set(pos, prev);
         selectedList.set(pos - 1, item);
         this.document.getGraphObject().GetActiveUILayer().MoveNextPos(item);
         break;
      case 3:
         if (item.equals(selectedList.getFirst())) {
            return false;
         }

         XUIComponent firstItem = (XUIComponent)selectedList.getFirst();
         selectedList.remove(item);
         selectedList.addFirst(item);
         int f = all.indexOf(item);
         int f2 = all.indexOf(firstItem);
         // Removing before inserting at firstItem's old index puts the item directly in front of
         // it: all = [A, F, B, X], with X primary and F first, gives [A, X, F, B].
         all.remove(f);
         all.add(f2, item);
      }

      // Any dowhat outside 0 to 3 changes nothing and still returns true.
      return result;
   }

   public void setSelection(LinkedList list, XUIComponent primary, boolean notify) {
      // With notify, the old selection is cleared first so the list replaces it. Without it, the
      // list's items are appended to the current selection.
      if (notify) {
         this.selection.clearSelection(false);
      }

      this.selection.setSelection(list, primary);
   }

   public boolean canDelete() {
      // Mode 0 asks whether a shape is being drawn; any other mode asks whether the component
      // editor is ready.
      return this.mode == 0 ? this.objectTool.isDrawing() : this.cellTool.isReady();
   }

   public void resetZoom() {
      this.objectTool.setScale((double)1.0F);
      this.cellTool.setZoom((double)1.0F);
   }

   public int hitTest(Point2D pos) {
      return this.mode == 0 ? this.objectTool.probe(pos) : this.cellTool.getHandleType(pos);
   }

   public int getMode() {
      return this.mode;
   }

   private void initTools() {
      // The SelectionManager is built last, so getSelection() still returns null while the history
      // and both tools are constructed. It must exist before cellTool can be registered as its
      // listener.
      this.history = new EditHistory(this);
      this.cellTool = new ComponentEditor(this);
      this.objectTool = new ShapeDrawTool(this);
      this.selection = new SelectionManager(this);
      this.selection.addListener(this.cellTool);
   }

   public EditHistory getHistory() {
      return this.history;
   }

   public void onMousePressed(int modifiers, Point2D pos) {
      // In every mode, a press on the object tool's handle starts dragging it before any other
      // handling.
      if (this.objectTool.getHandle().containsPoint(pos)) {
         this.objectTool.beginDrag(pos);
      } else {
         // Modifier bit 2 is read as control and bit 1 as alt here, while SelectionManager reads
         // bit 1 as shift.
         boolean control = (modifiers & 2) != 0;
         boolean alt = (modifiers & 1) != 0;
         // control-press in paste mode duplicates the pressed component (or the whole selection)
         if (this.mode == 1 && EditorApp.getInstance().getWorkspace().allowCtrlCopy && control) {
            XUIComponent newItem = this.document.getGraphObject().GetActiveUILayer().getPassedComponent(pos, true);
            // Copying is done only for a component whose draw object returns null from getDcInf().
            if (newItem != null && newItem.GetDrawObject().getDcInf() == null) {
               LinkedList newcells = new LinkedList();
               // Pressing a selected component copies the whole selection; otherwise only the
               // pressed component is cloned.
               if (this.selection.getSelectedList().contains(newItem)) {
                  Iterator iterator = this.selection.getSelectedList().iterator();

                  while(iterator.hasNext()) {
                     XUIComponent element = (XUIComponent)iterator.next();
                     XUIComponent copy = (XUIComponent)element.Clone(true);
                     newcells.add(copy);
                  }
               } else {
                  XUIComponent copy = (XUIComponent)newItem.Clone(true);
                  newcells.add(copy);
               }

               // The copies are recorded in the history and announced through onPropBeforeChange
               // before they become the selection.
               this.history.recordCreate(newcells, RM.gs("粘贴元件"));
               Iterator cellIterator = newcells.iterator();

               while(cellIterator.hasNext()) {
                  XUIComponent xuiComp = (XUIComponent)cellIterator.next();
                  this.document.onPropBeforeChange(this, xuiComp);
               }

               // With a null primary the first copy becomes primary, and startDrag lets the same
               // press drag the copies.
               this.setSelection(newcells, (XUIComponent)null, true);
               this.cellTool.startDrag(modifiers, pos);
               return;
            }
         }

         if (this.mode == 0) {
            this.objectTool.addPoint(modifiers, pos);
         } else if (this.mode == 1) {
            if (this.cellTool.getHandler() != null) {
               HitResult hResult = this.cellTool.getHandler().hitTest(pos);
               if (hResult.isHit()) {
                  // With one component selected, a plain press that hits the handle over a
                  // different component selects that component and returns without starting a
                  // drag.
                  if (this.selection.getSelectedCount() == 1) {
                     XUIComponent passedComponent = this.document.getGraphObject().GetActiveUILayer().getPassedComponent(pos, true);
                     if (passedComponent != null && hResult.kind == 3 && !control && !alt && !passedComponent.equals(this.selection.getPrimaryComponent())) {
                        this.selection.clearSelection(true);
                        this.selection.setSelection((LinkedList)null, passedComponent);
                        return;
                     }

                     this.cellTool.startDrag(modifiers, pos);
                     return;
                  }

                  // With several components selected, a hit drags them. When ctrl copy is off, a
                  // control or alt press falls through to the SelectionManager so it can change
                  // the selection instead.
                  if (EditorApp.getInstance().getWorkspace().allowCtrlCopy) {
                     this.cellTool.startDrag(modifiers, pos);
                     return;
                  } else if (!control && !alt) {
                     this.cellTool.startDrag(modifiers, pos);
                     return;
                  }
               }
            }

            // A press that misses the handler lets the SelectionManager pick a component or start
            // a rubber band, then a drag is started.
            this.selection.onMousePressed(modifiers, pos);
            this.cellTool.startDrag(modifiers, pos);
         }

      }
   }

   public void onMouseDragged(int modifiers, Point2D pos) {
      // A dragging object tool takes priority over mode, so a handle drag begun in mode 1 still
      // goes to updatePreview.
      if (!this.objectTool.isDragging() && this.mode != 0) {
         if (this.mode == 1) {
            if (this.selection.isRubberBanding()) {
               this.selection.onMouseDragged(modifiers, pos);
            } else {
               this.cellTool.moveHandle(modifiers, pos);
            }
         }
      } else {
         this.objectTool.updatePreview(modifiers, pos);
      }

   }

   public void onMouseReleased(int modifiers, Point2D pos) {
      // Mirrors onMouseDragged: a dragging object tool, or mode 0, gets the release.
      if (!this.objectTool.isDragging() && this.mode != 0) {
         if (this.mode == 1) {
            if (this.selection.isRubberBanding()) {
               this.selection.onMouseReleased(modifiers, pos);
            } else {
               this.cellTool.endDrag(modifiers, pos);
               // a single component dropped onto a table cell may be embedded into it
               if (this.selection.getSelectedCount() == 1) {
                  // The drop target is looked up excluding the dragged component, so the dragged
                  // component cannot be its own target.
                  XUIComponent tgt = this.document.getGraphObject().GetActiveUILayer().getPassedComponentExclude(pos, this.selection.getPrimaryComponent());
                  if (tgt != null && !tgt.equals(this.selection.getPrimaryComponent()) && tgt.GetDrawObject().GetDrawObType() == 97) {
                     // Hit info is taken at zoom 1.0 and must carry a shape HitResult naming the
                     // cell. The confirmation dialog comes last in the condition, so it appears
                     // only when every other check passes.
                     HitResult hit = tgt.GetDrawObject().GetHitInfo(pos, (double)1.0F, true);
                     // Embedding is offered only for an empty cell or one holding a TextBlock.
                     if (hit != null && hit.data != null && hit.data instanceof RalraVio.GUI.shape.HitResult && (((RalraVio.GUI.shape.HitResult)hit.data).cell.getContent() == null || ((RalraVio.GUI.shape.HitResult)hit.data).cell.getContent() instanceof TextBlock) && JOptionPane.showConfirmDialog(EditorApp.getInstance().frame, RM.gs("要将元件嵌入单元格吗") + "?", RM.gs("确认"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        RalraVio.GUI.shape.GridCell cell = ((RalraVio.GUI.shape.HitResult)hit.data).cell;
                        // The cell's content is replaced by an adapter around the primary
                        // component's draw object, then the panel is repainted.
                        cell.setContent(new RalraVio.GUI.shape.DrawObjAdapter(cell, this.selection.getPrimaryComponent().GetDrawObject()));
                        this.getPanel().repaint();
                     }
                  }
               }
            }
         }

      } else {
         this.objectTool.mouseReleased(modifiers, pos);
      }
   }

   public void onMouseMoved(int modifiers, Point2D pos) {
      // Mouse moves update the shape preview only in mode 0.
      if (this.mode == 0) {
         this.objectTool.updatePreview(modifiers, pos);
      }

   }

   public void paint(Graphics2D g2D) {
      // The component handler is painted first so that the object tool's handle is drawn over it.
      if (this.cellTool.getHandler() != null) {
         this.cellTool.getHandler().paint(g2D, false);
      }

      this.objectTool.paintHandle(g2D);
   }
}
