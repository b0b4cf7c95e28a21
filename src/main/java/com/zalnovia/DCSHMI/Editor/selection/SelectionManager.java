package com.zalnovia.DCSHMI.Editor.selection;

import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XUILayer;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperDraw;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * 
 * This class manages the selected components in the current diagram.
 * 
 * SelectionManager can expand or shrink the selection by receiving commands
 * from mouse actions, by selecting all the components of some type in the
 * diagram, etc. It also keeps and updates a currently "primary" component,
 * and notifies any listener when the selection or primary component has been
 * updated.
 * 
 */
public class SelectionManager {
	/**
	 * Denotes if the mouse is still dragging (reset whenever a mousePressed is
	 * intercepted)
	 */
	private boolean dragging = false;

	/** List of selected Components */
	private LinkedList selected = new LinkedList();

	/** Current primary selection **/
	private XUIComponent primary;

	/** Listeners to any change in selection/primary */
	private Vector listeners = new Vector();

	/** Used during mouse drag actions to hold points to firm a rect **/
	private Point2D dragStart = new Point2D.Double(0, 0);
	private Point2D dragEnd = new Point2D.Double(0, 0);

	/** access to editor panel **/
	private GraphEditPanel editor;

	/**
	 * The editor panel supplies the diagram, its active layer and zoom rate, and the Graphics used
	 * to draw the drag frame.
	 */
	public SelectionManager(GraphEditPanel _editor) {
		editor = _editor;
	}

	/**
	 * Indicate no selection is currently active but one is being created by
	 * drag
	 */
	public boolean isDragging() {
		return dragging;
	}

	/** The current primary selection */
	public Object getPrimaryObject() {
		return primary;
	}

	// ------------------------------------------------------------------------
	// Methods for maintaining listeners and user interface
	//
	// ------------------------------------------------------------------------
	/** Add a listener to be notified of selection changes */
	public void addListener(ComChangeListener listener) {
		listeners.add(listener);
	}

	/** Notified any listeners about the current selection */
	public void fireChanged() {
		// Every listener gets its own Selection built over the live selected list, not over a
		// snapshot of it.
		ComChangeListener ev;
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			ev = (ComChangeListener) e.nextElement();
			ev.onComChanged(new Selection(primary, selected));
		}
	}

	public void reset() {

	}

	/**
	 * Gets current selection as an array of XUIComponents...no type checking
	 * is done on the return value
	 */
	public Object[] toArray() {
		// The array is a snapshot; later selection changes do not alter it.
		return selected.toArray();
	}

	/** Gets the current primary selection as an XUIComponent */
	public XUIComponent getPrimary() {
		return primary;
	}

	/** Gets the number of selected components */
	public int count() {
		return selected.size();
	}

	/** Gets a reference to the selected components */
	public LinkedList getSelected() {
		// This is the live list, so callers that modify it bypass the listener notifications and
		// the selection flags.
		return selected;
	}

	/** Get next primary selection in the current selection list */
	public void selectNext() {
		// Moves the primary to the next selected item and wraps to the first after the last. With
		// zero or one items nothing changes.
		if (selected.size() <= 1)
			return;

		int idx = selected.indexOf(primary);

		ListIterator iter = selected.listIterator(idx);
		// listIterator(idx) is positioned before the primary, so this next() steps over it.
		iter.next(); // skip current primary

		if (iter.hasNext())
			setPrimary((XUIComponent) iter.next());
		else
			setPrimary((XUIComponent) selected.getFirst());
	}

	/** Deselect a component and notify anything listening */
	public void deselect(XUIComponent com) {
		if (!selected.contains(com)) {
			return;
		}

		selected.remove(com);
		com.SetIfSelected(false); // unset selection flag
		if (selected.size() == 0) {
			primary = null;
		} else {
			// When the removed item was the primary, the first remaining item becomes the primary.
			if (primary.equals(com))
				primary = (XUIComponent) selected.getFirst();
		}
		ComChangeListener ev;
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			ev = (ComChangeListener) e.nextElement();
			ev.onComChanged(new Selection(primary, selected));
		}
	}

	public void setPrimary(XUIComponent newPrimary) {
		// Listeners are notified only when the primary actually changes.
		if (primary.equals(newPrimary))
			return; // no change

		primary = newPrimary;

		ComChangeListener ev;
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			ev = (ComChangeListener) e.nextElement();
			ev.onComChanged(new Selection(primary, selected));
		}
	}

	public boolean isEmpty() {
		if (selected.size() == 0)
			return true;
		return false;
	}

	// ------------------------------------------------------------------------
	//
	// Selection methods
	//
	// Selection can be made from mouse click as single objects or can be
	// removed from the selection. Inverted selection and other options are
	// provided.
	//
	// ------------------------------------------------------------------------
	/**
	 * Test for a selection at the current mouse position with given
	 * modifier(s). This will test all objects in reverse drawing order
	 * and generate a new selection or will shrink/expand the current selection.
	 */
	public boolean selectAt(int modifiers, Point2D loc) {
		// check modifier: CTRL and SHFT or just SHFT
		boolean ctrl = (modifiers & (KeyEvent.CTRL_MASK)) != 0;
		boolean shft = (modifiers & (KeyEvent.SHIFT_MASK)) != 0;

		// The zoom rate scales the hit test, so hits follow what is drawn on screen.
		double scale = editor.getGraph().GetActiveUILayer().GetActiveZoomRate();
		// find a new primary...but first check if it lies in the current
		// selection: we want to shrink it by the shft/ctrl ptions
		dragging = false;
		XUIComponent checked = null;

		// no selection to work with, so go and find a new one
		dragStart.setLocation(loc);
		dragEnd.setLocation(loc);

		// iterate in reverse member order
		ListIterator iter = editor.getGraph().getAllChilds().listIterator();
		while (iter.hasNext())
			iter.next(); // go to the end

		while (iter.hasPrevious()) {
			XUIComponent com = (XUIComponent) iter.previous();

			// Locked and invisible components don't respond to mouse events
			if (com.isLocked() || !com.GetDrawObject().isVisible())
				continue;

			// Only the editor's selectable components take part in hit testing, as in collectInRect
			// and selectAllOfType.
			if (editor.isSelectable(com)) {
				if (com.GetDrawObject().GetHitInfo(loc, scale, false).isHit()) {
					checked = com;
					break;
				}
			}
		}

		// query the modifiers
		if (checked == null) {
			// Drag frame selection...and drawing...
			if (ctrl)
				return false;

			// A click on empty space starts a frame drag and clears the selection. With CTRL held,
			// nothing starts and the selection is kept.
			dragging = true;
			// first nullify any current selection
			clearSelection(true);
			return true;
		}

		// made a collision check, was it with a current primary?
		if (primary == checked) {
			// clicked on the current primary
			if (selected.size() >= 2 && ctrl && shft) {
				// non-inclusive xor -- primary is removed
				selected.remove(checked);
				primary = (XUIComponent) selected.getLast(); // new primary is
				// last object
				checked.SetIfSelected(false); // unset selection flag
				
				// Passing the selected list itself skips the add loop in setSelection. Only the
				// primary is set and listeners are notified.
				setSelection(selected, primary);
				return true;
			} else if (shft) {
				// select get all of same type
				selectSameType(selected, primary);
				return true;
			} else {
				// no xor or additive click, so a new click on the same
				// selection
				return false;
			}
		} else
		// not selected as primary...but already selected?
		if (selected.contains(checked)) {
			// non-inclusive XOR
			if (selected.size() >= 2 && ctrl && shft) {
				selected.remove(checked);
				primary = (XUIComponent) selected.getLast();
				checked.SetIfSelected(false);
				setSelection(selected, primary);
				return true;

			} else if (selected.size() >= 2 && ctrl) {
				// just assign to primary
				setSelection(selected, checked);
				return true;
			} else if (shft) {
				// get all of same type
				selectSameType(selected, primary);
				return true;
			} else {
				// was already selected...no action
				return false;
			}
		} else {
			// not already selected: made a collision...with us
			if (ctrl) {
				// make this selection
				setSelection(null, checked);
			} else if (shft) {
				// get all objects of same type on the active layer
				LinkedList objs = editor.getGraph().GetActiveUILayer().GetAllLayerChilds();
				// SHIFT replaces the selection with every component of the clicked type on the
				// active layer.
				selectSameType(objs, checked);
			} else {
				clearSelection(true);
				setSelection(null, checked);
			}
			return true;
		}
	}

	/**
	 * Select an object and all of its (same type in selection)
	 * 
	 * @note Call this method from within selectAt ONLY
	 */
	private void selectSameType(LinkedList set, XUIComponent ptypeOf) {
		// Matches are gathered into a new list before clearSelection runs. When set is the
		// selected list itself, clearing first would leave nothing to copy.
		LinkedList same = new LinkedList();
		XUIComponent iter;

		for (Iterator it = set.iterator(); it.hasNext();) {
			iter = (XUIComponent) it.next();
			if (iter.GetDrawObject().GetDrawObType() == ptypeOf.GetDrawObject().GetDrawObType())
				same.add(iter); // same type as this obj...add to list
		}

		// ptypeOf is added as the primary even if it is locked. Other locked matches are dropped
		// by setSelection.
		if (!same.contains(ptypeOf))
			same.add(ptypeOf); // it should be in the list ptypeOf was derived
		// from...but just in case

		clearSelection(true);
		// replace selection with all in 'same'
		setSelection(same, ptypeOf);
	}

	/**
	 * Update the (dragged)bounding rectangle for the mouse drawing a selection
	 * frame
	 * 
	 */
	public void updateDrag(int modifiers, Point2D loc) {
		if (!dragging)
			return;

		// In XOR mode, drawing the same rectangle twice restores the pixels. The frame last drawn
		// (dragStart to dragEnd) is drawn again to erase it before the new one is drawn.
		Graphics2D g = (Graphics2D) editor.getGraphics();
		g.setXORMode(Color.RED);
		java.awt.geom.Rectangle2D.Double eraseRect = new java.awt.geom.Rectangle2D.Double(Math.min(dragStart.getX(), dragEnd.getX()),
				Math.min(dragStart.getY(), dragEnd.getY()), Math.abs(dragStart.getX() - dragEnd.getX()), Math.abs(dragStart.getY() - dragEnd.getY()));

		g.draw(eraseRect);

		java.awt.geom.Rectangle2D.Double r = new java.awt.geom.Rectangle2D.Double(Math.min(dragStart.getX(), loc.getX()),
				Math.min(dragStart.getY(), loc.getY()), Math.abs(dragStart.getX() - loc.getX()), Math.abs(dragStart.getY() - loc.getY()));

		g.draw(r);
		// dragEnd always holds the corner of the frame currently on screen, so the next call can
		// erase it.
		dragEnd.setLocation(loc);
	}

	/**
	 * Complete the selection frame drag. Editor requested a selection be made
	 * Again, this is an ADDITIVE operation
	 * 
	 */
	public void endDrag(int modifiers, Point2D loc) {
		if (dragging) {
			Graphics2D g = (Graphics2D) editor.getGraphics();
			g.setXORMode(Color.RED);

			java.awt.geom.Rectangle2D.Double eraseRect = new java.awt.geom.Rectangle2D.Double(Math.min(dragStart.getX(), dragEnd.getX()),
					Math.min(dragStart.getY(), dragEnd.getY()), Math.abs(dragStart.getX() - dragEnd.getX()), Math.abs(dragStart.getY() - dragEnd
							.getY()));

			g.draw(eraseRect);

			java.awt.geom.Rectangle2D.Double r = new java.awt.geom.Rectangle2D.Double(Math.min(dragStart.getX(), loc.getX()),
					Math.min(dragStart.getY(), loc.getY()), Math.abs(dragStart.getX() - loc.getX()), Math.abs(dragStart.getY() - loc.getY()));

			g.draw(r);

			// quick small click...do not make a new selection
			if (r.getWidth() > 5 && r.getWidth() > 5) {
				// collect all and OR with the old selection
				LinkedList subset = collectInRect(r);
				if (subset != null && subset.size() > 0) {
					// Additive: the framed components join whatever is already selected. A frame
					// under 10 wide or high gets null from collectInRect, and the selection is
					// left unchanged.
					setSelection(subset, null);
				}
			} else
				// we're done with drag selection, clear the selection
				clearSelection(true);

			// inflate update on editor to include handles, shadows, et.c
			ShapeFunc.InflateRectTo(r, 25);
			// Inflated by 25 so handles and shadows drawn around the framed components are
			// repainted too.
			editor.repaint(r.getBounds());
		} else {
			// A release with no frame drag in progress clears the selection.
			clearSelection(true);
		}

		dragging = false; // clear drag-stat
	}

	private LinkedList collectInRect(Rectangle2D r) {
		if (r.getHeight() < 10 || r.getWidth() < 10)
			return null; // nothing big enough to look into/under

		LinkedList list = new LinkedList();
		LinkedList lst;
		XUILayer layer = editor.getGraph().GetActiveUILayer(); // for zoom rate
		// acccess
		double zoom = layer.GetActiveZoomRate();
		Rectangle iuorect;
		XUIComponent iuicom;

		lst = layer.GetAllLayerChilds();

		for (Iterator it = lst.iterator(); it.hasNext();) {

			iuicom = (XUIComponent) it.next();

			// don't select locked comps
			if (iuicom.isLocked() || iuicom.GetIfEditLocked())
				continue;

			if (editor.isSelectable(iuicom)) {
				iuorect = iuicom.GetDrawObject().GetRect(zoom).getBounds();
			} else
				continue;

			// may have zero dimension
			if (iuorect.getWidth() < 1)
				iuorect.setSize(2, iuorect.height);

			if (iuorect.getHeight() < 1)
				iuorect.setSize(iuorect.width, 2);

			// The workspace setting chooses between full containment and mere overlap with the
			// frame.
			if (EditorApp.getInstance().getWorkspace().rubberBandSelectsAll) {
				if (r.contains(iuorect)) {
					list.add(iuicom);
				}
			} else
			// test intersection
			if (r.intersects(iuorect)) {
					list.add(iuicom);
				}
		}

		return list;
	}

	/**
	 * Adds a list to the current selection if supplied and/or sets the primary
	 * to the supplied value. Check for currently selected objects
	 * 
	 */
	public void setSelection(LinkedList lst, XUIComponent newPrimary) {
		// With both arguments null there is no change and no notification.
		if (lst == null && newPrimary == null)
			return;

		// Skipping the selected list itself avoids iterating the same list that addToSelection
		// inserts into.
		if (lst != null && lst != selected) {
			for (Iterator it = lst.iterator(); it.hasNext();) {
				XUIComponent item = (XUIComponent) it.next();

				// skip locked components
				if (item.isLocked())
					continue;

				// add to item
				addToSelection(item,false);
				item.SetIfSelected(true); // set selection flag
			}
		}
		// select the passed component
		if (newPrimary != null) {
			if (!selected.contains(newPrimary)) {
				newPrimary.SetIfSelected(true);
				addToSelection(newPrimary, false);
			}

			// A primary that is already selected is not moved in the list; only the primary
			// reference changes.
			primary = newPrimary;
		} else {
			// else the primary points to the first in the selection
			if (selected.size() > 0) {
				primary = (XUIComponent) selected.getFirst();
			}
		}
		ComChangeListener ev;
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			ev = (ComChangeListener) e.nextElement();
			ev.onComChanged(new Selection(primary, selected));
		}
	}

	/**
	 * Add the component into the linked list of selections:this keeps the
	 * components in same drawing order as in its container. If append flag
	 * is given, then the item goes directly to end of list,not insert order
	 */
	private void addToSelection(XUIComponent com, boolean append) {
		if (append == true)
		{
			selected.add(com);
			return;
		}
		
		
		// Keeps the selected list in the active layer's drawing order. The item goes in before the
		// first selected item with a higher layer index. For example, with layer order A,B,C,D and
		// selection [A,D], adding C (index 2) gives [A,C,D]. A component missing from the layer
		// has index -1, so it goes to the front.
		int idx = editor.getGraph().GetActiveUILayer().GetAllLayerChilds().indexOf(com);
		XUIComponent test;
		boolean inserted = false;

		for (Iterator it = selected.iterator(); it.hasNext();) {

			test = (XUIComponent) it.next();

			int idx1 = editor.getGraph().GetActiveUILayer().GetAllLayerChilds().indexOf(test);
			int idx2 = selected.indexOf(test);
			if (idx1 > idx) {
				// The loop breaks right after this insert, so the iterator is not advanced over
				// the changed list.
				selected.add(idx2, com);
				inserted = true;
				break;
			}
		}

		if (!inserted)
			selected.add(com); // one off (or none)

	}

	/** Replaces the selection with all selectable components of the active layer */
	public void selectAllOfType() {
		LinkedList set = editor.getGraph().GetActiveUILayer().GetAllLayerChilds(); // scope
		// of
		// search
		// for
		// test
		// objects
		XUIComponent test;

		// An empty layer returns early and leaves the selection and listeners untouched.
		if (set.size() == 0)
			return;

		for (Iterator it = selected.iterator(); it.hasNext();)
			((XUIComponent) it.next()).SetIfSelected(false);
		selected.clear();
		for (Iterator it = set.iterator(); it.hasNext();) {
			test = (XUIComponent) it.next();
			if (editor.isSelectable(test)) {
				selected.add(test);
				test.SetIfSelected(true);
			}
		}

		primary = selected.isEmpty() ? null : (XUIComponent) selected.getFirst();

		ComChangeListener ev;
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			ev = (ComChangeListener) e.nextElement();
			ev.onComChanged(new Selection(primary, selected));
		}
	}

	/** Adds all components sharing the primary's casper to the selection */
	public void selectSameCasper() {
		// This only applies when exactly one component is selected and its draw object has type
		// 40. Only then is the cast to ZCasperDraw made.
		if (primary == null || selected.size() != 1)
			return;

		if (primary.GetDrawObject().GetDrawObType() != 40)
			return; // nothing to look for

		LinkedList set = new LinkedList();

		// get casper type to look for
		ZCasperDraw cd = ((ZCasperDraw) primary.GetDrawObject());
		ZCasper casto = cd.getCasper();
		if (casto == null)
			return; // no casper to match

		LinkedList utest = editor.getGraph().GetActiveUILayer().GetAllLayerChilds(); // scope
		// of
		// search
		// for
		// test
		// objects
		XUIComponent test;
		ZCasper ptest;

		for (Iterator it = utest.iterator(); it.hasNext();) {
			test = (XUIComponent) it.next();

			if (test.equals(primary))
				continue;

			if (test.GetDrawObject().GetDrawObType() != 40)
				continue; // nothing to look for

			cd = ((ZCasperDraw) test.GetDrawObject());
			ptest = cd.getCasper();
			if (ptest == null)
				continue; // no casper to match

			// Components are matched on their casper by equals, not by identity.
			if (ptest.equals(casto))
				set.add(test);
		}

		setSelection(set, primary);
	}

	/** Inverts the current selection */
	public void invertSelection() {
		LinkedList lst = this.getSelected();

		// get all objects in layer...but not in selection
		LinkedList u = new LinkedList();

		// The complement is collected before the selection is cleared, because lst is the live
		// selected list. Locked components in it are later dropped by setSelection.
		for (Iterator it = editor.getGraph().GetActiveUILayer().GetAllLayerChilds().iterator(); it.hasNext();) {
			XUIComponent item = (XUIComponent) it.next();
			if (lst.contains(item))
				continue;

			u.add(item);
		}

		clearSelection(false);
		setSelection(u, null);
	}

	/** Remove all objects from the selection */
	public void clearSelection(boolean selftoo) {
		for (Iterator it = selected.iterator(); it.hasNext();) {
			XUIComponent item = (XUIComponent) it.next();
			// Selection flags are reset before the list is emptied. Afterwards there is nothing
			// left to reset.
			item.SetIfSelected(false);
		}

		primary = null; // primary was in selection, but...
		selected.clear();

		ComChangeListener ev;
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			ev = (ComChangeListener) e.nextElement();
			ev.onComChanged(new Selection(primary, selected));
		}
	}

}
