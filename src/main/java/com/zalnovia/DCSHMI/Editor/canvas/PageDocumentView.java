/*
 * Editor document that shows one stored Page as a schematic canvas and relays edits between the
 * canvas, its observers and the page. The static create method builds the scroll pane around a
 * SchematicPanel, converts the page to a GraphObject and wires the listeners; the view's three
 * fields are set only there. The undo and property callbacks add, move, insert or remove
 * components in the active UI layer, notify observers and mark the document modified. doSave
 * writes the graph back into the page and, when closing, decides whether the close may go ahead.
 * getBlock, getDrawObject and findByName look blocks up by scanning the active layer.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.GUI.link.ConnectorLine;
import RalraVio.Logical.BlockProvider;
import RalraVio.Logical.LogicBlock;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.CyberLogic.CyberLogicGeneralException;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ElementObserver;
import com.x3.RalraVio.docview.GraphDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PageDocumentView extends GraphDocument implements BlockProvider {

	/**
	 * Graph built from the page in create; every lookup and edit below works on its active UI
	 * layer.
	 */
	private GraphObject graphObject;
	/**
	 * Canvas that owns the selection and undo manager; it is also registered as a listener in
	 * several places, and only some of those registrations are removed on close.
	 */
	private SchematicPanel pageCanvas;
	/**
	 * Backing page. Like the other two fields it stays null for views built through the
	 * constructors alone, so create must be used before any other method.
	 */
	private Page cyberDocument;

	public PageDocumentView(JComponent component, String name, String tip,
			Icon icon) {
		super(component, name, tip, icon);
	}

	public PageDocumentView(JComponent component, String name) {
		super(component, name);
	}

	public PageDocumentView(JComponent component, String name, String tip) {
		super(component, name, tip);
	}

	public Page getDocument() {
		return cyberDocument;
	}

	/**
	 * Returns the primary selected element so the property editor shows it, or the page itself
	 * when nothing is primary.
	 */
	@Override
	public Object GetMetaObj() {
		if (pageCanvas.getSelectionModel().getPrimary() != null)
			return pageCanvas.getSelectionModel().getPrimary();
		return cyberDocument;
	}

	/**
	 * With prompt set, only a change notification with a null old value is sent and nothing is
	 * applied. Otherwise the value is applied to the whole selection or to the single item.
	 */
	@Override
	public void ppPropChangedNotify(Object owner, Object item, String grp,
			String key, Object value, boolean prompt) {
		if (prompt) {
			notifyElementChanged(owner, item, grp, key, null, value);
			return;
		}
		// Batch edit applies only when more than one item is selected and the key is not one of
		// the listed localized keys; for example, with three items selected and an unlisted key,
		// all three receive the value.
		if (EditorApp.getInstance().getWorkspace().batchEdit) {
			String[] names = { RM.gs("对象名称"),
					RM.gs("元件名称"),
					RM.gs("对象绑定") };
			Vector v = new Vector();
			for (String name : names)
				v.add(name);
			boolean batch = false;
			if (pageCanvas.getSelectionModel().getSelection().size() > 1) {
				if (!v.contains(key))
					batch = true;
			}
			if (batch) {
				onPropArrayChanged(owner, pageCanvas.getSelectionModel()
						.getSelection().toArray(), grp, key, value);
			} else {
				onPropChanged(owner, item, grp, key, value);
			}
		} else {
			onPropChanged(owner, item, grp, key, value);
		}
	}

	@Override
	public EditorPanel getDocPanel() {
		return pageCanvas;
	}

	@Override
	public GraphObject getGraphObject() {
		return graphObject;
	}

	/**
	 * Builds and wires a complete view for a page; callers should use this rather than the
	 * constructors, which leave the view's fields unset.
	 */
	public static PageDocumentView create(Page cyberPage) {
		GraphObject graph = cyberPage.toGraphObject();
		final SchematicPanel pageCanvas = new SchematicPanel();
		// The canvas follows the page session's state; this registration is removed again in
		// documentComponentClosed.
		cyberPage.getSession().addStateListener(pageCanvas);
		JScrollPane scrollPane = new JScrollPane(pageCanvas);
		JPanel editPane = new JPanel();
		editPane.setLayout(new BorderLayout());
		editPane.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportBorder(BorderFactory
				.createLineBorder(Color.black));

		// The page key serves as both title and tooltip, and the icon is loaded relative to
		// SchematicPanel's class.
		final PageDocumentView docView = new PageDocumentView(editPane,
				cyberPage.getKey(), cyberPage.getKey(), new ImageIcon(pageCanvas
						.getClass().getResource("page.png")));
		docView.setDefaultFocusComponent(pageCanvas);
		// The fields are assigned after construction because the constructors only pass their
		// arguments to the superclass.
		docView.pageCanvas = pageCanvas;
		docView.graphObject = graph;
		docView.cyberDocument = cyberPage;
		pageCanvas.setDocument(docView);
		pageCanvas.setGraph(graph);
		// Every component-change listener registered with the main frame follows this canvas's
		// selection.
		for (ComChangeListener listener : (ArrayList<ComChangeListener>) EditorApp.getInstance().frame
				.enumUIOfAttentionComChange())
			pageCanvas.getSelectionModel().addListener(listener);
		pageCanvas.getUndoManager().addListener(
				EditToolRegistry.getInstance().getExtendDrawTools());
		docView.addObserver(EditToolRegistry.getInstance()
				.getFlowChartTools());
		docView.addObserver(pageCanvas);
		docView.addElementListener(pageCanvas);
		docView.addElementListener(EditorApp.getInstance().frame._PropertyPage);
		EditStateManager.getInstance().addPostListener(pageCanvas);
		// Close handling goes through doSave: on Cancel it sets allowClosing to false, and on Yes
		// or No it sets it to true.
		docView.addDocumentComponentListener(new DocumentComponentAdapter() {

			public void documentComponentClosing(
					DocumentComponentEvent event) {
				PageDocumentView view = (PageDocumentView) event.getDocumentComponent();
				// The return value is not used here; doSave itself decides whether closing may go
				// ahead.
				if (view.doSave(true, true)) {
				}
			}

			public void documentComponentClosed(
					DocumentComponentEvent event) {
				PageDocumentView view = (PageDocumentView) event.getDocumentComponent();
				// This reverses the post-listener and session state-listener registrations made in
				// create.
				DocumentManager.getInstance().onDocClosed(view);
				EditStateManager.getInstance().removePostListener(
						view.pageCanvas);
				view.cyberDocument.getSession().removeStateListener(
						view.pageCanvas);
			}

			public void documentComponentActivated(
					DocumentComponentEvent event) {
				GraphDocument view = (GraphDocument) event.getDocumentComponent();
				DocumentManager.getInstance().onDocActivated(view);
			}

			public void documentComponentDeactivated(
					DocumentComponentEvent event) {
			}
		});
		return docView;
	}

	@Override
	public void onCreate() {
		pageCanvas.printGraph();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRename(String newName) {
	}

	/**
	 * When confirm is true and the document is dirty, the user is asked first: Yes saves, No skips
	 * saving but still returns true, and Cancel or closing the dialog returns false. With confirm
	 * false, a dirty document is saved without asking. A clean document just returns true.
	 */
	@Override
	public boolean doSave(boolean confirm, boolean closing) {
		boolean autoResolve = true;
		if (confirm) {
			if (isDirty2()) {
				int result = JOptionPane.showConfirmDialog(EditorApp
						.getInstance().frame, "<HTML><B>"
						+ RM.gs("文件已经更改，是否要保存文件")
						+ "?<BR>&nbsp;&nbsp;&nbsp;"
						+ RM.gs("是") + ":"
						+ RM.gs("关闭和保存") + "<BR>&nbsp;&nbsp;&nbsp;"
						+ RM.gs("否") + ":"
						+ RM.gs("不保存关闭视图") + "<BR>&nbsp;&nbsp;&nbsp;"
						+ RM.gs("取消") + ":"
						+ RM.gs("返回视图") + "</B><BR><BR>", RM.gs("确认"),
						JOptionPane.YES_NO_CANCEL_OPTION);
				// YES_OPTION and OK_OPTION are the same value, so a Yes answer leaves autoResolve
				// true and falls through to the save below.
				if (result != JOptionPane.OK_OPTION) {
					if (result == JOptionPane.NO_OPTION) {
						autoResolve = false;
					} else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
						// A cancelled close vetoes the closing; a cancelled plain save just
						// returns false.
						if (closing)
							setAllowClosing(false);
						return false;
					}
				}
			}
		}
		// loadFromGraph and then load must both succeed. A false result or a
		// CyberLogicGeneralException shows the same error dialog, returns false and leaves the
		// modified flag set.
		if (autoResolve && isDirty2()) {
			if (!cyberDocument.loadFromGraph(graphObject)) {
				JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
						RM.gs("保存时产生错误。"));
				return false;
			}
			try {
				// Page.load writes the stored page (Page.save reads it).
				if (!cyberDocument.load()) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
							RM.gs("保存时产生错误。"));
					return false;
				}
			} catch (CyberLogicGeneralException e) {
				JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
						RM.gs("保存时产生错误。"));
				return false;
			}
			// The modified flag is cleared only after both steps have succeeded.
			clearModified();
		}
		// Reached after a save, after a No answer or when there was nothing to save, so the close
		// is allowed in all three cases.
		if (closing) {
			setAllowClosing(true);
		}
		return true;
	}

	/**
	 * Puts a component back into the graph. If it is already in the active layer, only its state
	 * is restored. Otherwise it is added at position 0 and, when it carries a ComponentDraw, it
	 * gets a fresh block number from the session counter and is registered with the page.
	 */
	@Override
	public void onPropBeforeChange(Object owner, Object item) {
		if (item == null)
			return;

		XUIComponent xuiCompnent = (XUIComponent) item;

		if (this.graphObject.GetActiveUILayer().GetAllLayerChilds()
				.contains(item)) {
			xuiCompnent.restoreState2();
		} else {
			// Reset the state before adding, as a newly inserted component.
			xuiCompnent.setState((short) 0);
			graphObject.AddNewComponent(xuiCompnent, 0);
			BaseDrawOb drawObject = xuiCompnent.GetDrawObject();
			if (drawObject instanceof ComponentDraw) {
				((ComponentDraw) drawObject).getLogic().setBlockNumber(
						cyberDocument.getSession().incrementCounter());
				cyberDocument.addDrawObject((ComponentDraw) drawObject);
			} else if (drawObject instanceof ConnectorLine) {
			}
		}
		// Observers hear of the item in both branches.
		for (ElementObserver observer : (Vector<ElementObserver>) observers)
			observer.onItemAdded(item);
		markModified();
	}

	/**
	 * Moves an existing component next to insertAt, with before choosing the side, after restoring
	 * its state.
	 */
	@Override
	public void onPropValidate(Object owner, Object item, Object insertAt,
			boolean before) {
		if (item == null)
			return;
		XUIComponent xuiCompnent = (XUIComponent) item;
		xuiCompnent.restoreState2();
		this.graphObject.MoveComponent(xuiCompnent, (XUIComponent) insertAt,
				before);
		markModified();
	}

	/**
	 * Like onPropValidate but inserts the component relative to before, and also tells observers
	 * the item was added.
	 */
	@Override
	public void onPropChangeRequested(Object owner, Object item, Object before,
			boolean after) {
		if (item == null)
			return;
		XUIComponent xuiCompnent = (XUIComponent) item;
		xuiCompnent.restoreState2();
		this.graphObject.InsertComponent(xuiCompnent, (XUIComponent) before,
				after);
		for (ElementObserver observer : (Vector<ElementObserver>) observers)
			observer.onItemAdded(item);
		markModified();
	}

	/**
	 * Linear scan of the active layer only; it returns the first ComponentDraw whose logic has the
	 * given block number, or null if none matches.
	 */
	public ComponentDraw getDrawObject(int blockNumber) {
		LinkedList<XUIComponent> children = graphObject.GetActiveUILayer()
				.GetAllLayerChilds();
		for (XUIComponent component : children) {
			if (component.GetDrawObject() instanceof ComponentDraw) {
				if (((ComponentDraw) component.GetDrawObject()).getLogic()
						.getBlockNumber() == blockNumber)
					return (ComponentDraw) component.GetDrawObject();
			}
		}
		return null;
	}

	/**
	 * Same scan as getDrawObject, but it returns the LogicBlock instead of its drawing.
	 */
	public LogicBlock getBlock(int blockNumber) {
		LinkedList<XUIComponent> children = graphObject.GetActiveUILayer()
				.GetAllLayerChilds();
		for (XUIComponent component : children) {
			if (component.GetDrawObject() instanceof ComponentDraw) {
				if (((ComponentDraw) component.GetDrawObject()).getLogic()
						.getBlockNumber() == blockNumber)
					return ((ComponentDraw) component.GetDrawObject())
							.getLogic();
			}
		}
		return null;
	}

	/**
	 * Removes either a LinkedList of components or a single component. For each removed
	 * ComponentDraw, its block data resolves its links against this view, which implements
	 * BlockProvider. Observers get one batch call for a list or one call for a single item.
	 */
	@Override
	public void onPropAfterChange(Object owner, Object item) {
		if (item == null)
			return;

		// The list branch also resolves links for each ComponentDraw, then sends a single
		// onItemsRemoved with all the items.
		if (item instanceof LinkedList) {
			LinkedList items = (LinkedList) item;
			for (XUIComponent xuiCompnent : (LinkedList<XUIComponent>) items) {
				this.graphObject.RemoveComponents(xuiCompnent);
				if (xuiCompnent.GetDrawObject() instanceof ComponentDraw) {
					((ComponentDraw) xuiCompnent
							.GetDrawObject()).getLogic().getBlockData()
							.resolveLinks(this);
				}
			}
			for (ElementObserver observer : (Vector<ElementObserver>) observers)
				observer.onItemsRemoved(items.toArray());
			markModified();
			return;
		}
		// Links are resolved only when a single item carries a ComponentDraw.
		XUIComponent xuiCompnent = (XUIComponent) item;
		// The removal happens before links are resolved, so the removed block is no longer in the
		// active layer when they are resolved.
		this.graphObject.RemoveComponents(xuiCompnent);
		if (xuiCompnent.GetDrawObject() instanceof ComponentDraw) {
			((ComponentDraw) xuiCompnent.GetDrawObject())
					.getLogic().getBlockData().resolveLinks(this);
		}
		for (ElementObserver observer : (Vector<ElementObserver>) observers)
			observer.onItemRemoved(item);
		markModified();
	}

	/**
	 * Skips the change when a non-null old value equals the new one; a null old value always
	 * proceeds. If dispatchProps rejects the value, the last undo entry is cancelled and observers
	 * are still notified with the old value.
	 */
	@Override
	public void onPropChanged(Object owner, Object item, String grp,
			String prop, Object value) {

		Object oldValue = ((XProperty) item).getProp(grp, prop);
		if (oldValue != null) {
			if (oldValue.equals(value))
				return;
		}
		if (!((XProperty) item).dispatchProps(grp, prop, value)) {

			this.pageCanvas.getUndoManager().cancelLast();
			notifyElementChanged(owner, item, grp, prop, oldValue, value);
			return;
		}
		if (item instanceof Page) {
			this.graphObject.SetGraphModifyFlag();
			// Only the height and width keys resize the canvas. Any change to the Page sets the
			// graph modify flag and repaints.
			if (prop.equals(RM.gs("页面高度"))) {
				pageCanvas.applySize(cyberDocument.getSize());
			} else if (prop.equals(RM.gs("页面宽度"))) {
				pageCanvas.applySize(cyberDocument.getSize());
			}
			pageCanvas.revalidate();
			pageCanvas.repaint();
		}
		notifyElementChanged(owner, item, grp, prop, oldValue, value);
	}

	/**
	 * Records a multi-item change with the undo manager, keyed by property name, with the
	 * items copied into a LinkedList, then applies the value to each item.
	 */
	@Override
	public void onPropArrayChanged(Object owner, Object[] items, String grp,
			String prop, Object value) {
		Object oldValue = null;
		{
			LinkedList list = new LinkedList();
			for (Object obj : items)
				list.add(obj);
			pageCanvas.getUndoManager().recordProperties(list, prop,
					RM.gs("更改属性"));
		}
		// Each item is read, set and notified on its own, so every notification carries that
		// item's own prior value.
		for (Object obj : items) {
			oldValue = ((XProperty) obj).getProp(grp, prop);
			((XProperty) obj).dispatchProps(grp, prop, value);
			notifyElementChanged(owner, obj, grp, prop, oldValue, value);
		}
	}

	/**
	 * Only XUIComponent items are marked modified; other objects are ignored.
	 */
	@Override
	public void onChanged(Object obj) {
		if (obj instanceof XUIComponent) {
			((XUIComponent) obj).markModified();
		}
	}

	/**
	 * Delegates to the canvas, which looks for the block by index and block number.
	 */
	public boolean checkCase(int index, int blockNumber) {
		return pageCanvas.locateBlock(index, blockNumber);
	}

	/**
	 * Collects the logic blocks in the active layer whose definition name equals name exactly; the
	 * Vector is empty when none match.
	 */
	public Vector findByName(String name) {
		Vector vRet = new Vector();
		LinkedList<XUIComponent> children = graphObject.GetActiveUILayer()
				.GetAllLayerChilds();
		for (XUIComponent component : children) {
			if (component.GetDrawObject() instanceof ComponentDraw) {
				if (((ComponentDraw) component.GetDrawObject())
						.getLogic().getDefinition().getName()
						.equals(name)) {
					vRet.add(((ComponentDraw) component.GetDrawObject()).getLogic());
				}
			}
		}
		return vRet;
	}

}
