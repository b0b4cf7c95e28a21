/*
 * Interactive Swing editing surface for a design canvas of field nodes: it paints the model, turns
 * mouse and key input into selection changes, drags, one-pixel nudges and context menus, and
 * records each edit as an undoable command. The shared state is the selection (a HitResult whose
 * item carries the selected flag), the drag fields and the undo stack. Each edit pushes a command,
 * tells every ModeListener the new stack size, and usually marks the document modified.
 * ComChangeListeners learn which object or property is now the property-editing target. setModel
 * must run before painting or mouse handling, since both dereference the model.
 */
package com.zalnovia.DCSHMI.Editor.design2;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.hints.ListDataIntelliHints;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.SelectAllUtils;
import com.zalnovia.DCSHMI.Common.ComponentTipPopup;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.TagRegistry;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ModeListener;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.attribute.DocAttributeSet;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Listens to its own mouse, motion and key events (registered in the constructor) and supplies tip
 * content to its ComponentTipPopup through GetComponentTipInfo and CalcPanelSize.
 */
public final class DrawingPanel extends EditorPanel
    implements MouseListener, MouseMotionListener, KeyListener,
    MouseWheelListener, ComponentTipPopup.TipProvider {
	/**
	 * Created in init; mousePressed hides it and resets its state before any hit test.
	 */
	private ComponentTipPopup interaction;
	/**
	 * Current hit; while non-null its item has its selected flag set, and every path that replaces
	 * or clears it first clears the old item's flag.
	 */
	private HitResult selection;

	/**
	 * Raw vector of ComChangeListener instances; the loops that notify them cast it to a typed
	 * Vector.
	 */
	private Vector comListeners = new Vector();
	/**
	 * True only between a press on an item body and the matching release.
	 */
	private boolean dragging = false;
	/**
	 * Press location; mouseReleased compares it with the final point to decide whether the drag is
	 * recorded for undo.
	 */
	private Point2D pressPoint;
	/**
	 * Advanced on every drag step, so each step moves the item only by the delta since the
	 * previous event.
	 */
	private Point2D lastPoint;
	/**
	 * Snapshot of the dragged item's position taken at press time, pushed onto the undo stack only
	 * if the drag moved the item.
	 */
	private PropertyCommand pendingMove;
	/**
	 * EditCommand instances, most recent last; the undo command pops from the end, and the size is
	 * what ModeListeners receive.
	 */
	private ArrayList undoStack = new ArrayList();
	private Vector changeListeners = new Vector();
	private DesignCanvas model;

	/**
	 * init creates the tip popup; the panel then registers itself for mouse, motion and key input,
	 * so key handling depends on it holding focus.
	 */
	public DrawingPanel() {
		setLayout(null);
		setDoubleBuffered(true);
		init();
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
	}

	/**
	 * Clears the old item's flag before making o the selection, with o serving as both item and
	 * property target.
	 */
	private void selectObject(FieldNode o) {
		if (selection != null) {
			selection.getItem().setSelected(false);
		}
		selection = HitResult.ofProperty(o, o);
		o.setSelected(true);
		repaint();
	}

	/**
	 * Copy runs first because delete clears the selection that copy would read.
	 */
	public void cut() {
		copy();
		delete();
	}

	public void copy() {

	}

	public void copyAll() {

	}

	/**
	 * Proceeds only when the shared editorComponents store is non-empty, its top entry has type 3
	 * and its content is a FieldNode; otherwise it returns with no change.
	 */
	public void paste() {
		if (EditorApp.getInstance().editorComponents.isEmpty())
			return;
		if (EditorApp.getInstance().editorComponents.getTopType() != 3)
			return;
		Object o = EditorApp.getInstance().editorComponents.getTopContent();
		if (!(o instanceof FieldNode))
			return;

		// Centres the pasted node in the visible area; for example a visible rect at (100,50) of
		// size 400x300 places it at (300,200).
		Rectangle2D area = getVisibleRect();
		Point p = new Point((int) area.getCenterX(), (int) area.getCenterY());
		((FieldNode) o).setPosition(p);
		// Inserted at index 0 of the model's item list.
		model.insertItem((FieldNode) o, 0);
		// Recorded as an AddObjectCommand so undo removes the pasted node again.
		undoStack.add(new AddObjectCommand((FieldNode) o));
		for (int i = 0; i < changeListeners.size(); i++) {
			((ModeListener) changeListeners.get(i)).onModeChanged(undoStack
					.size());
		}
		selectObject((FieldNode) o);

	}

	public void setModel(DesignCanvas p) {
		model = p;
	}

	public void addChangeListener(ModeListener l) {
		changeListeners.add(l);
	}

	void init() {

		setLayout(null);
		interaction = new ComponentTipPopup(this);

	}

	public HitResult getSelection() {
		return selection;
	}

	public void addComListener(com.zalnovia.DCSHMI.Editor.draw.ComChangeListener l) {
		comListeners.add(l);
	}

	/**
	 * Lets the superclass paint first, then fills the visible rectangle with the model background,
	 * clips to it and delegates all item drawing to model.paint.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Rectangle bounds = getVisibleRect();

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_SPEED);
		paintGrid(g2);
		g2.setColor(model.getBackground());
		g2.fill(bounds);
		g2.setClip(bounds);
		model.paint(g2);
		g2.dispose();
		g2 = null;

	}

	public void keyReleased(KeyEvent keyevent) {
		switch (keyevent.getKeyCode()) {
		default:
			break;
		}
		return;
	}

	/**
	 * Arrow keys are consumed whether or not Control is held, but only move the selection without
	 * Control; each press is a separate one-pixel move with its own undo entry.
	 */
	public void keyPressed(KeyEvent keyevent) {
		switch (keyevent.getKeyCode()) {

		case KeyEvent.VK_UP: {
			keyevent.consume();

			if (!keyevent.isControlDown()) {
				moveSelection(new Dimension(0, -1));
			}
			break;

		}
		case KeyEvent.VK_DOWN: {
			keyevent.consume();

			if (!keyevent.isControlDown()) {
				moveSelection(new Dimension(0, +1));
			}
			break;

		}
		case KeyEvent.VK_LEFT: {
			keyevent.consume();

			if (!keyevent.isControlDown()) {
				moveSelection(new Dimension(-1, 0));
			}
			break;

		}
		case KeyEvent.VK_RIGHT: {
			keyevent.consume();

			if (!keyevent.isControlDown()) {
				moveSelection(new Dimension(1, 0));
			}
			break;

		}

		// Escape clears the selection and its flag without notifying ComChangeListeners.
		case KeyEvent.VK_ESCAPE:
			if (selection != null)
				selection.getItem().setSelected(false);
			selection = null;
			repaint();

			break;

		// Only Control+Shift+C reaches copyAll; plain C falls through with no action.
		case KeyEvent.VK_C:
			if (keyevent.isControlDown() && keyevent.isShiftDown()) {
				copyAll();
			}

			break;
		}
	}

	public void keyTyped(KeyEvent keyevent) {

	}

	/**
	 * Handles selection, drag start and context menus; focus is requested first so later arrow
	 * keys arrive at keyPressed.
	 */
	public void mousePressed(MouseEvent e) {

		requestFocus();
		e.consume();

		int x = e.getX();
		int y = e.getY();
		Point2D.Float mousePoint = new Point2D.Float(x, y);

		int mod = e.getModifiers();
		interaction.hideTip();
		interaction.resetState();

		// The model's hit test classifies the press as body, handle, edge or property row of an
		// item, or null for empty space.
		HitResult hitItem = model.getHandleAt(e.getPoint());

		// The selection path runs for non-right-button presses, or for any button while
		// model.isNew() is true; only right-clicks on a non-new model open context menus.
		if (model.isNew() || (mod & InputEvent.BUTTON3_MASK) == 0) {
			// Non-property hits make the item itself the selection even when a handle or edge was
			// clicked, notify listeners and return immediately.
			if (hitItem != null && !hitItem.isProperty()) {
				if (hitItem.isBody()) {
					// 点中对象主体
					dragging = true;
					pressPoint = new Point2D.Double(e.getX(), e.getY());
					lastPoint = new Point2D.Double(e.getX(), e.getY());
					// The position is snapshotted now, before any drag step changes it, so undo
					// restores the pre-drag location.
					pendingMove = new PropertyCommand(hitItem.getItem(),
							"position");

				}

				else if (hitItem.isHandle()) {
					// 点中对象Handle
					hitItem.getItem().toggleHeader();

				} else if (hitItem.isEdge()) {
					// 点中数据框
					hitItem.getItem().toggleProps();

				}

				if (selection != null
						&& selection.getItem() != hitItem.getItem()) {
					selection.getItem().setSelected(false);
				}
				hitItem.getItem().setSelected(true);
				selection = HitResult.ofProperty(hitItem.getItem(),
						hitItem.getItem());
				// An XProp target reaches listeners wrapped in TypeConstrainedProp; any other
				// property is passed to Selection unwrapped.
				for (com.zalnovia.DCSHMI.Editor.draw.ComChangeListener l : (Vector<com.zalnovia.DCSHMI.Editor.draw.ComChangeListener>) comListeners) {
					XProperty p = selection.getProperty();
					if (p != null && p instanceof XProp) {
						l.onComChanged(new Selection(new TypeConstrainedProp(
								(XProp) p)));
					} else
						l.onComChanged(new Selection(selection.getProperty()));
				}
				repaint();
				return;
			}
			// Only empty-space presses and property-row hits reach this point.
			boolean selectionChanged = false;
			if (selection != null) {
				if (hitItem == null) {
					selection.getItem().setSelected(false);
					selection = null;

					selectionChanged = true;
				} else if (!selection.equals(hitItem)) {
					if (!selection.getItem().equals(hitItem.getItem())) {
						selection.getItem().setSelected(false);
						hitItem.getItem().setSelected(true);

					}
					// The stored selection is the hit itself, so getProperty now returns the
					// clicked property row rather than the item.
					selection = hitItem;

					selectionChanged = true;
				}
			} else {
				if (hitItem != null) {
					selection = hitItem;
					selection.getItem().setSelected(true);
					selectionChanged = true;
				}
			}
			// Listeners are notified only when the selection actually changed; a null selection
			// sends the model itself as the new target.
			if (selectionChanged == true) {
				if (selection != null) {
					selection.getItem().setSelectedProperty(
							selection.getProperty());
				}
				for (com.zalnovia.DCSHMI.Editor.draw.ComChangeListener l : (Vector<com.zalnovia.DCSHMI.Editor.draw.ComChangeListener>) comListeners) {

					if (selection == null) {
						l.onComChanged(new Selection(model));
					}

					else {
						XProperty p = selection.getProperty();
						if (p != null && p instanceof XProp) {
							l.onComChanged(new Selection(
									new TypeConstrainedProp((XProp) p)));
						} else
							l.onComChanged(new Selection(selection
									.getProperty()));
					}
				}

				repaint();
				return;
			}

		}

		else {
			// 鼠标右键单击
			if (hitItem == null)
				new AddObjectPopupMenu().show(this, e.getX(), e.getY());
			else {
				// Right-click menus appear only for an already selected item: the body opens
				// PropertyMenu with the item's current index, an XProp row opens
				// PropertyPopupMenu, and other hits show nothing.
				if (hitItem.getItem().isSelected() && hitItem.isBody()) {
					new PropertyMenu(hitItem.getItem(), model
							.indexOfItem(hitItem.getItem())).show(this, e
							.getX(), e.getY());
				}

				else if (hitItem.getItem().isSelected()
						&& hitItem.isProperty()
						&& hitItem.getProperty() instanceof XProp) {
					new PropertyPopupMenu(hitItem.getItem(),
							(XProp) hitItem.getProperty()).show(this, e.getX(),
							e.getY());
				}

			}
		}
	}

	/**
	 * Returns the model when nothing is selected, an XProp property wrapped in
	 * TypeConstrainedProp, and any other property wrapped in WrappedProp.
	 */
	public Object getPropertyTarget() {
		if (getSelection() == null)
			return model;
		Object p = selection.getProperty();
		if (p != null && p instanceof XProp) {
			return new TypeConstrainedProp((XProp) p);
		} else
			return new WrappedProp((XProperty) p);

	}

	/**
	 * Moves the selected item by the integer delta since lastPoint; for example lastPoint (10,10)
	 * and an event at (13,8) give OnOffset(3,-2,1.0) and lastPoint becomes (13,8), while zero
	 * deltas skip the repaint.
	 */
	public void mouseDragged(MouseEvent e) {

		e.consume();

		int x = e.getX();
		int y = e.getY();
		Point2D.Float mousePoint = new Point2D.Float(x, y);

		int mod = e.getModifiers();

		if (dragging) {
			int dx = (int) (e.getX() - lastPoint.getX());
			int dy = (int) (e.getY() - lastPoint.getY());
			if (dx != 0 || dy != 0) {
				selection.getItem().OnOffset(dx, dy, 1.0);
				lastPoint.setLocation(e.getPoint());
				repaint();
			}

			return;
		}

		return;
	}

	/**
	 * Applies any last delta, then records pendingMove only if the release point differs from the
	 * press point. A drag from (10,10) that returns to (10,10) adds no undo entry but still marks
	 * the document modified.
	 */
	public void mouseReleased(MouseEvent e) {

		e.consume();

		int x = e.getX();
		int y = e.getY();

		int mod = e.getModifiers();
		Point2D.Float mousePoint = new Point2D.Float(x, y);
		if (dragging) {
			dragging = false;

			int dx = (int) (e.getX() - lastPoint.getX());
			int dy = (int) (e.getY() - lastPoint.getY());
			if (dx != 0 || dy != 0) {
				selection.getItem().OnOffset(dx, dy, 1.0);
			}

			lastPoint.setLocation(e.getPoint());
			if ((int) lastPoint.getX() != (int) pressPoint.getX()
					|| (int) lastPoint.getY() != (int) pressPoint.getY()) {
				undoStack.add(pendingMove);
				for (int i = 0; i < changeListeners.size(); i++) {
					((ModeListener) changeListeners.get(i))
							.onModeChanged(undoStack.size());
				}
			}

			getDocument().markModified();
			repaint();
			return;
		}
	}

	/**
	 * Reports the cursor position in the status bar, formatted like "X: 12  Y: 34".
	 */
	public void mouseMoved(MouseEvent e) {
		e.consume();
		int x = e.getX();
		int y = e.getY();

		Point2D mousePoint = new Point2D.Float(x, y);

		Graphics2D g = (Graphics2D) this.getGraphics();
		int mod = e.getModifiers();
		String vstring = "X: " + (int) mousePoint.getX() + "  Y: "
				+ (int) mousePoint.getY();

		EditorApp.getInstance().frame._statusBar.setLineInfo(vstring);

	}

	public void mouseEntered(MouseEvent mouseevent) {

	}

	public void mouseExited(MouseEvent mouseevent) {

	}

	public void mouseWheelMoved(MouseWheelEvent e) {

	}

	/**
	 * A double click with button 1 opens the modal class-selection dialog; its constructor shows
	 * it and blocks until it is closed, so confirmed can be read right after.
	 */
	public void mouseClicked(MouseEvent mouseevent) {
		mouseevent.consume();
		if (mouseevent.getClickCount() == 2) {
			int modifiers = mouseevent.getModifiers();
			if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
				// 左键双击
				ObjectSelectDialog d = new ObjectSelectDialog(EditorApp
						.getInstance().frame);
				if (d.confirmed)
					repaint();
			}
		}
	}

	private void paintGrid(Graphics2D g2) {

	}

	/**
	 * Delegates to the inherited markDirty and always reports success.
	 */
	public boolean refresh() {
		markDirty();
		return true;
	}

	/**
	 * Wraps a Printable as a print-service Doc of flavor SERVICE_FORMATTED.PRINTABLE, with no
	 * attributes, text reader or byte stream.
	 */
	class PrintDoc implements Doc {
		private Printable printable;

		public PrintDoc(Printable p) {
			this.printable = p;
		}

		public DocFlavor getDocFlavor() {
			return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		}

		public Object getPrintData() throws IOException {
			return printable;
		}

		public DocAttributeSet getAttributes() {
			return null;
		}

		public Reader getReaderForText() throws IOException {
			return null;
		}

		public InputStream getStreamForBytes() throws IOException {
			return null;
		}
	}

	/**
	 * Builds tip rows from the object's tip text, one per newline-separated line: "--" becomes a
	 * spacer and empty lines are dropped. For example "A\n--\n\nB" gives A, spacer, B, and a null
	 * object gives an empty vector.
	 */
	public java.util.Vector GetComponentTipInfo(BaseDrawOb p) {
		Vector l = new Vector();
		if (p == null)
			return l;
		String s = p.getTip();
		String[] ss = s.split("\n");
		for (int i = 0; i < ss.length; i++) {
			String pair = ss[i];
			if (pair.equals("--"))
				l.add(TaggedValue.createSpacer());
			else {
				if (pair.length() > 0)
					l.add(new TaggedValue(pair));
			}
		}
		return l;
	}

	/**
	 * Width is the widest row and height is the sum of row heights with gap n1 between rows, then
	 * n is added on every side. Two 80- and 60-wide text rows of height 15 with n1=2 and n=4 give
	 * 34-2=32, so 80x32 grows to 88x40. Returns null when the panel has no Graphics yet.
	 */
	public java.awt.Dimension CalcPanelSize(java.awt.Font f, int n, int n1,
			java.util.Vector l1) {
		Graphics2D g = (Graphics2D) getGraphics();
		if (g == null)
			return null;
		FontRenderContext frc = g.getFontRenderContext();

		int nheight = 0;
		int nwidth = 0;
		for (Iterator i = l1.iterator(); i.hasNext();) {
			TaggedValue o = (TaggedValue) i.next();
			int k = o.kind;
			switch (k) {
			case 0: {
				// 文本行
				Rectangle2D r1 = f.getStringBounds(o.getText(), frc);
				if (r1.getWidth() > nwidth)
					nwidth = (int) r1.getWidth();
				nheight += r1.getHeight();
			}
				break;

			case 1:
			case 2:
				// 带固定尺寸的内容
				nheight += o.size.height;
				if (o.size.width > nwidth)
					nwidth = o.size.width;

				break;

			case 3:
				// 分隔行
				nheight += 2;
			}
			// Added after every entry, including kinds that match no case, and the final trailing
			// gap is subtracted below.
			nheight += n1;
		}

		Rectangle r = new Rectangle(0, 0, nwidth, nheight - n1);
		r.grow(n, n);
		g.dispose();
		g = null;
		return new Dimension(r.width, r.height);
	}

	/**
	 * Maps command names to editing operations and returns false for names it does not handle so
	 * the caller can route them elsewhere.
	 */
	@Override
	public boolean invokeCommand(String scmd, Object p[]) {
		if (scmd.equals(RM.gs("剪切")))
			cut();
		else if (scmd.equals(RM.gs("粘贴")))
			paste();
		else if (scmd.equals(MyResourceManager.Copy))
			copy();
		else if (scmd.equals(MyResourceManager.Del)) {
			delete();
		} else if (scmd.equals(RM.gs("撤销"))) {
			// isEnabled reports the undo command enabled only while undoStack is non-empty; the
			// popped command restores its own state.
			EditCommand c = (EditCommand) undoStack.remove(undoStack.size() - 1);
			c.undo(this);
			// Undoing the last remaining command clears the document's modified flag; otherwise
			// the view is only marked dirty.
			if (undoStack.isEmpty())
				document.clearModified();
			else
				markDirty();
		}

		else
			return false;
		return true;
	}

	/**
	 * Cut, delete and copy need a selection; print and print preview are always enabled; paste
	 * needs a non-empty top of editorComponents; undo needs a non-empty stack; every other command
	 * is disabled.
	 */
	@Override
	public boolean isEnabled(String cmd) {
		if (cmd.equals(RM.gs("剪切"))
				|| cmd.equals(MyResourceManager.Del)
				|| cmd.equals(MyResourceManager.Copy)) {
			if (selection != null)
				return true;
			return false;
		}

		if (cmd.equals(RM.gs("打印"))
				|| cmd.equals(RM.gs("打印预览")))
			return true;
		if (cmd.equals(RM.gs("粘贴"))) {
			if(EditorApp.getInstance().editorComponents.getTopSize() > 0)
				return true;
		}
		else if (cmd.equals(RM.gs("撤销"))) {
			if (undoStack.size() > 0)
				return true;
		}
		
		return false;
	}

	/**
	 * JIDE popup with a text field offering case-insensitive completion from TagRegistry names;
	 * Enter in the field reaches onEnter through a focused keyboard action.
	 */
	private static class FilterPopup extends JidePopup implements
			PopupMenuListener {

		private JTextField filterField;
		private FieldNode node;
		private FieldNode anchorObject;
		private DrawingPanel owner;

		public FilterPopup(DrawingPanel owner) {
			filterField = new JTextField();
			setResizable(false);
			setMovable(false);
			this.owner = owner;
			setLayout(new BorderLayout());

			addPopupMenuListener(this);
			AbstractAction action = new AbstractAction("Show Detached Popup") {
				public void actionPerformed(ActionEvent e) {
					if (e.getActionCommand().compareTo("FilterEnter") == 0)
						onEnter();
				}
			};
			KeyStroke ks = KeyStroke.getKeyStroke('\n');
			filterField.registerKeyboardAction(action, "FilterEnter", ks,
					JComponent.WHEN_FOCUSED);

			filterField.setBorder(null);
			SelectAllUtils.install(filterField);
			ListDataIntelliHints plateHint = new ListDataIntelliHints(
					filterField, TagRegistry.getInstance().getNames());
			plateHint.setCaseSensitive(false);

		}

		/**
		 * Kind 0 shows the node's own scroll pane sized to its minimum size; other kinds show the
		 * filter field sized to the node's maximum size. Both are placed at the anchor object's
		 * top-left converted to screen coordinates.
		 */
		public void showAt(FieldNode node, int kind) {
			this.node = node;
			Rectangle2D r = anchorObject.GetRect(1.0);
			Point p = new Point((int) r.getX(), (int) r.getY());
			SwingUtilities.convertPointToScreen(p, owner);

			this.setOwner(owner.getTopLevelAncestor());
			if (kind == 0) {
				JScrollPane sp = node.getScrollPane();
				add(sp, BorderLayout.CENTER);
				Dimension maxd = node.getMinSize();
				setBounds(0, 0, maxd.width, maxd.height);
				setDefaultFocusComponent(sp);

				setPreferredSize(new Dimension(maxd.width, maxd.height));
				sp.repaint();
			} else {
				Dimension maxd = node.getMaxSize();
				setBounds(0, 0, maxd.width, maxd.height);
				add(filterField, BorderLayout.CENTER);
				setDefaultFocusComponent(filterField);
			}
			setOwner(owner);

			showPopup((int) p.getX(), (int) p.getY());

		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

		}

		public void popupMenuCanceled(PopupMenuEvent e) {

		}

		public void onEnter() {
			if (!isPopupVisible())
				return;

		}
	}

	/**
	 * With no node it offers paste (only when editorComponents is non-empty) and select-all; with
	 * a node it offers cut, copy, paste, a separator and delete. In both cases a submenu of four
	 * items is appended.
	 */
	public class ObjectPopupMenu extends JPopupMenu implements ActionListener {
		FieldNode node;
		Point2D location;
		String[] items = new String[] { RM.gs("剪切"),
				MyResourceManager.Copy, RM.gs("粘贴"),
				"--", MyResourceManager.Del };

		public ObjectPopupMenu(FieldNode node, Point2D loc) {
			this.node = node;
			buildItems();
			location = loc;
		}

		protected void buildItems() {
			if (node == null) {
				if (!EditorApp.getInstance().editorComponents.isEmpty()) {
					JMenuItem p = new JMenuItem(
							EditToolRegistry
									.getInstance().findTool(
											RM.gs("粘贴")));
					p.setFont(UiFonts.defaultFont);
					add(p);

				}

				EditorAction a = EditToolRegistry.getInstance().findTool(
						RM.gs("全部选定"));
				JMenuItem p = new JMenuItem(a);
				p.setFont(UiFonts.defaultFont);
				add(p);

			} else {
				for (int i = 0; i < items.length; i++) {
					if (items[i].equals("--"))
						this.addSeparator();
					else {
						JMenuItem p;
						EditorAction a = EditToolRegistry.getInstance().findTool(
								items[i]);
						// Registered tools supply their own action; names with no tool become
						// plain items handled by this menu's listener.
						if (a != null)
							p = new JMenuItem(a);
						else {
							p = new JMenuItem(items[i]);
							p.addActionListener(this);
						}
						p.setFont(UiFonts.defaultFont);
						add(p);
					}
				}

			}
			JMenu xap = new JMenu(RM.gs("捕获定位点"));
			xap.setFont(UiFonts.defaultFont);

			this.add(xap);
			JMenuItem p = new JMenuItem(RM.gs("捕获向下定位点"));
			p.setFont(UiFonts.defaultFont);
			p.addActionListener(this);
			xap.add(p);

			p = new JMenuItem(RM.gs("捕获向上定位点"));
			p.setFont(UiFonts.defaultFont);
			p.addActionListener(this);
			xap.add(p);

			p = new JMenuItem(RM.gs("捕获向左定位点"));
			p.setFont(UiFonts.defaultFont);
			p.addActionListener(this);
			xap.add(p);

			p = new JMenuItem(RM.gs("捕获向右定位点"));
			p.setFont(UiFonts.defaultFont);
			p.addActionListener(this);
			xap.add(p);

		}

		public void actionPerformed(ActionEvent e) {

		}

	}

	/**
	 * Each command restores one earlier state; the panel is passed in so undo can reach the model,
	 * document and repaint.
	 */
	public abstract class EditCommand {
		abstract void undo(DrawingPanel target);
	}

	/**
	 * The old value is read in the constructor, so the command must be created before the property
	 * changes, as every caller in this panel does.
	 */
	public final class PropertyCommand extends EditCommand {

		XProperty target;
		String propName;
		Object oldValue;

		public PropertyCommand(XProperty target, String propName) {
			this.target = target;
			this.propName = propName;
			// Group id is the empty string here and in undo, so both read and write the same
			// ungrouped property.
			oldValue = target.getProp("", propName);
		}

		@Override
		void undo(DrawingPanel panel) {
			target.dispatchProps("", propName, oldValue);
			panel.repaint();
		}

	}

	/**
	 * Keeps the item's former list index so undo reinserts it at the same place.
	 */
	final public class DeleteObjectCommand extends EditCommand {
		FieldNode node;
		int index;

		public DeleteObjectCommand(FieldNode o, int n) {
			this.node = o;
			this.index = n;
		}

		@Override
		void undo(DrawingPanel panel) {
			panel.model.insertItem(node, index);
			panel.getDocument().markModified();
			panel.repaint();
		}

	}

	/**
	 * Undo removes the added node from the model and marks the document modified.
	 */
	final public class AddObjectCommand extends EditCommand {
		FieldNode node;

		public AddObjectCommand(FieldNode o) {
			this.node = o;
		}

		@Override
		void undo(DrawingPanel panel) {
			panel.model.removeItem(node);
			panel.getDocument().markModified();
			panel.repaint();
		}

	}

	public void onDragOver(DropTargetDragEvent p) {

	}

	/**
	 * Size of the whole component bounds, not just the visible part.
	 */
	public java.awt.Dimension getViewSize() {
		Rectangle rv = getBounds();
		return new Dimension(rv.width, rv.height);
	}

	@Override
	public void setDocument(ManagedDocument node) {
		super.setDocument(node);
	}

	public java.awt.Rectangle getVisibleArea() {
		return getVisibleRect();
	}

	/**
	 * The DeleteObjectCommand captures the item's index before removal, while the model still
	 * contains it. Returns false and changes nothing when there is no selection.
	 */
	public boolean delete() {

		if (selection == null)
			return false;
		undoStack.add(new DeleteObjectCommand(selection.getItem(), model
				.indexOfItem(selection.getItem())));
		selection.getItem().setSelected(false);
		for (int i = 0; i < changeListeners.size(); i++) {
			((ModeListener) changeListeners.get(i)).onModeChanged(undoStack
					.size());
		}

		model.removeItem(selection.getItem());
		selection = null;

		repaint();
		this.getDocument().markModified();
		return true;
	}

	/**
	 * Snapshots the position before offsetting, so each call is undone on its own.
	 */
	public boolean moveSelection(Dimension offset) {
		if (selection == null)
			return false;
		undoStack.add(new PropertyCommand(selection.getItem(), "position"));
		for (int i = 0; i < changeListeners.size(); i++) {
			((ModeListener) changeListeners.get(i)).onModeChanged(undoStack
					.size());
		}
		double dx = offset.getWidth();
		double dy = offset.getHeight();
		selection.getItem().OnOffset((int) dx, (int) dy, 1.0);
		repaint();
		this.getDocument().markModified();
		return true;

	}

	/**
	 * The command snapshots the old value before dispatch; if the target rejects the value, the
	 * entry is popped again and false is returned, leaving the document unmarked.
	 */
	public boolean setPropertyValue(Object target, String category, String name,
			Object value) {
		undoStack.add(new PropertyCommand((XProperty) target, name));
		for (int i = 0; i < changeListeners.size(); i++) {
			((ModeListener) changeListeners.get(i)).onModeChanged(undoStack
					.size());
		}

		if (!((XProperty) target).dispatchProps(category, name, value)) {
			undoStack.remove(undoStack.size() - 1);
			return false;
		}

		repaint();
		this.getDocument().markModified();
		return true;
	}

	/**
	 * Context menu for a selected item body: one entry adds a property, the other deletes the item
	 * using the index captured when the menu was built.
	 */
	private class PropertyMenu extends JPopupMenu implements ActionListener {
		private FieldNode node;
		private int index = 0;

		public PropertyMenu(FieldNode node, int n) {
			JMenuItem p = new JMenuItem(RM.gs("添加属性"));
			p.setFont(UiFonts.defaultFont);
			p.addActionListener(this);
			add(p);
			p = new JMenuItem(MyResourceManager.Del);
			p.setFont(UiFonts.defaultFont);
			p.addActionListener(this);
			add(p);
			this.node = node;
			this.index = n;
		}

		public void actionPerformed(ActionEvent e) {
			String vCmd = e.getActionCommand();

			if (vCmd.equals(RM.gs("添加属性"))) {
				String sKey = JOptionPane.showInputDialog(this,
						RM.gs("输入新建属性名："),
						MyResourceManager.PropertyX_New,
						JOptionPane.WARNING_MESSAGE);
				// A cancelled dialog returns null and nothing is added; the new record has type
				// "String" and is selected and announced, but no undo entry is pushed.
				if (sKey != null) {
					XProp p = node.getModel().addPropRecord(sKey,
							"String", 0, 0);
					node.setSelectedProperty(p);
					for (com.zalnovia.DCSHMI.Editor.draw.ComChangeListener l : (Vector<com.zalnovia.DCSHMI.Editor.draw.ComChangeListener>) comListeners) {
						l.onComChanged(new Selection(
								new TypeConstrainedProp(p)));
					}
					repaint();
					getDocument().markModified();
				}
			} else if (vCmd.equals(MyResourceManager.Del)) {
				selection.getItem().setSelected(false);
				selection = null;
				// The DeleteObjectCommand uses the index captured at menu creation, so undo
				// restores the item at that position.
				undoStack.add(new DeleteObjectCommand(node, index));
				for (int i = 0; i < changeListeners.size(); i++) {
					((ModeListener) changeListeners.get(i))
							.onModeChanged(undoStack.size());
				}
				model.removeItem(node);
				repaint();
				getDocument().markModified();
			}
		}

	}

	/**
	 * Delegates value reads and writes to the wrapped XProp and adds editor rules: a data-type
	 * choice list and read-only records when the model is new.
	 */
	private class TypeConstrainedProp extends XProp {
		XProp wrapped;

		public TypeConstrainedProp(XProp wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public Object getPropConstraintPara(String name) {
			// The choice list is a fixed set of type names followed by the definition names from
			// the model's display info, returned as a String array.
			if (name.equals(MyResourceManager.PropertyDataType)) {
				Vector l = new Vector();
				l.add("Byte");
				l.add("Short");
				l.add("Integer");
				l.add("Long");
				l.add("Float");
				l.add("Double");
				l.add("String");
				l.add("Boolean");
				l.add("Time");
				l.add("RtDataBase");
				l.add("RtTable");
				l.add(MyResourceManager.Analog);
				l.add(MyResourceManager.PropType_DigitSelect);
				l.addAll(model.getWorld().getDisplayInfo().getDefinitionNames());
				String[] ss = new String[l.size()];
				for (int i = 0; i < l.size(); i++)
					ss[i] = (String) l.get(i);
				return ss;
			}

			return null;
		}

		@Override
		public java.lang.Object getProp(java.lang.String groupid, java.lang.String propertyid) {

			return wrapped.getProp(groupid, propertyid);
		}

		@Override
		public boolean dispatchProps(String groupid, String propertyid,
				java.lang.Object value) {

			return wrapped.dispatchProps(groupid, propertyid, value);
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj o) {
			wrapped.getPropTbl(o);
			// When the model is new every record is made read-only, matching mousePressed, which
			// then never opens editing menus.
			if (model.isNew()) {
				for (int i = 0; i < o.GetPropNum(); i++) {
					o.GetPropRecord(i).disableedit();
				}
			}
			// Record index 6 of the table always receives the internal enum-string constraint,
			// whether or not the model is new.
			o.GetPropRecord(6).setInternalEnumStringConstraint();
			return true;
		}

	};

	/**
	 * Plain delegating wrapper for non-XProp properties, applying only the read-only rule for new
	 * models.
	 */
	private class WrappedProp extends XProp {
		XProperty wrapped;

		public WrappedProp(XProperty wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public Object getProp(String groupid, java.lang.String propertyid) {
			return wrapped.getProp(groupid, propertyid);
		}

		@Override
		public boolean dispatchProps(String classname, String name, Object p2) {
			return wrapped.dispatchProps(classname, name, p2);
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj o) {
			wrapped.getPropTbl(o);
			if (model.isNew()) {
				for (int i = 0; i < o.GetPropNum(); i++) {
					o.GetPropRecord(i).disableedit();
				}
			}
			return true;
		}

	};

	/**
	 * Offers one entry that prompts for a type name, creates the item at (200,200), makes it the
	 * selection and records it as an AddObjectCommand; a cancelled prompt does nothing.
	 */
	private class AddObjectPopupMenu extends JPopupMenu implements ActionListener {

		public AddObjectPopupMenu() {
			JMenuItem p = new JMenuItem(RM.gs("添加对象类型"));
			p.setFont(UiFonts.defaultFont);
			p.addActionListener(this);
			add(p);

		}

		public void actionPerformed(ActionEvent e) {
			String vCmd = e.getActionCommand();
			if (vCmd.equals(RM.gs("添加对象类型"))) {
				String sKey = JOptionPane.showInputDialog(this,
						RM.gs("输入对象类型名："),
						RM.gs("输入对象类型名"),
						JOptionPane.WARNING_MESSAGE);
				if (sKey != null) {
					FieldNode no = model.createItem(sKey);

					no.setPosition(new Point(200, 200));
					if (selection != null)
						selection.getItem().setSelected(false);
					selection = HitResult.ofProperty(no, no);
					undoStack.add(new AddObjectCommand(no));
					no.setSelected(false);
					for (int i = 0; i < changeListeners.size(); i++) {
						((ModeListener) changeListeners.get(i))
								.onModeChanged(undoStack.size());
					}
					repaint();
					getDocument().markModified();

				}

			}
		}

	}

	/**
	 * Removes the chosen property from the node's model and marks the document modified; no undo
	 * entry is pushed.
	 */
	private class PropertyPopupMenu extends JPopupMenu implements ActionListener {

		FieldNode node;
		XProp property;

		public PropertyPopupMenu(FieldNode node, XProp property) {
			JMenuItem p = new JMenuItem(RM.gs("删除属性"));
			p.setFont(UiFonts.defaultFont);
			p.addActionListener(this);
			add(p);
			this.node = node;
			this.property = property;
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals(RM.gs("删除属性"))) {
				node.getModel().removeProp(property);
				repaint();
				getDocument().markModified();
			}
		}
	}

	/**
	 * Modal dialog listing model items as check boxes; the constructor builds, positions and shows
	 * it, so it returns only after the dialog is disposed.
	 */
	private class ObjectSelectDialog extends JDialog implements ActionListener {

		Toolkit toolkit = Toolkit.getDefaultToolkit();

		JButton cancelButton;
		JButton okButton;
		boolean confirmed = false;
		CheckBoxList classList;
		JFrame owner;

		public ObjectSelectDialog(JFrame f) {

			super(f, true);
			try {
				owner = f;
				this.setTitle(RM.gs("选择要显示的类"));
				buildUi();
				Dimension dlgSize = new Dimension(430, 430);

				Dimension scrSize = toolkit.getScreenSize();
				Point l = this.getLocation();
				// Centres against the screen: on a 1920x1080 screen with the dialog at (0,0) the
				// result is (745,325). pack runs before setSize fixes the size at 430x430.
				setLocation((scrSize.width - dlgSize.width) / 2 + l.x,
						(scrSize.height - dlgSize.height) / 2 + l.y);
				pack();
				setSize(dlgSize);
				setResizable(false);
				this.setVisible(true);
			} catch (Exception ee) {
				ee.printStackTrace();
			}

		}

		protected JPanel createContent() {
			JPanel pMain = new JPanel();
			pMain.setLayout(new BorderLayout());
			JPanel p1;
			p1 = new JPanel();
			p1.setLayout(new BorderLayout());

			p1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
					RM.gs("请选择需显示的类")));
			// Lists the items from getVisibleItems(false) and pre-checks those from
			// getVisibleItems(true).
			classList = new CheckBoxList(model.getVisibleItems(false));

			p1.add(new JScrollPane(classList), BorderLayout.CENTER);
			classList.setSelectedObjects(model.getVisibleItems(true));
			pMain.add(p1, BorderLayout.CENTER);

			return pMain;
		}

		/**
		 * OK rejects a null result and more than 16 checked items, keeping the dialog open.
		 * Otherwise it clears setVisible2 on every currently visible item, then sets it only on
		 * the checked ones.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source.equals(okButton)) {
				Object[] o1 = classList.getCheckBoxListSelectedValues();
				if (o1 == null) {
					JOptionPane.showMessageDialog(owner, RM.gs("至少选择一个类显示。"));
					return;
				}
				if (o1.length > 16) {
					JOptionPane.showMessageDialog(owner, RM.gs("最多同时允许显示16个类。"));
					return;
				}
				Vector l1 = model.getVisibleItems(true);
				for (Iterator i = l1.iterator(); i.hasNext();) {
					FieldNode node = (FieldNode) i.next();
					node.setVisible2(false);
				}
				for (Object o : o1) {
					FieldNode node = (FieldNode) o;
					node.setVisible2(true);
				}

				dispose();
				confirmed = true;
			} else if (source.equals(cancelButton)) {
				dispose();
				confirmed = false;
			}

		}

		/**
		 * The content is built before the buttons, so classList exists by the time actionPerformed
		 * can run.
		 */
		private void buildUi() throws Exception {
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(createContent(), BorderLayout.CENTER);
			cancelButton = new JButton();
			cancelButton.setText(MyResourceManager.Cancel);
			cancelButton.addActionListener(this);
			okButton = new JButton();
			okButton.setText(MyResourceManager.OK);
			okButton.addActionListener(this);
			JPanel pButton = new JPanel();
			pButton.add(okButton);
			pButton.add(cancelButton);
			getContentPane().add(pButton, BorderLayout.SOUTH);
		}

	}
}
