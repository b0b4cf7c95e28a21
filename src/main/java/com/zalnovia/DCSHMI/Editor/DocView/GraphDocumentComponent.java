/*
 * Wraps a graphic being edited in a SimulationDocView inside a scroll pane. It can edit a project
 * graph resource, a graph loaded straight from a file path, or a named style from the platform
 * style set. The static factories build each document by filling view2, resourceGraph, graphObject
 * and documentKind, then wiring listeners and close handlers. Property edits go through the view's
 * undo manager, are dispatched to the entity, then reported to element listeners. Add, move and
 * remove callbacks change graphObject, tell observers and mark the document modified. doSave
 * prompts when dirty and saves in the way documentKind selects.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import RalraVio.Base.XProperty;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Script.ScriptTool;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.CCUtils;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ElementObserver;
import com.x3.RalraVio.docview.GraphDocument;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;

public class GraphDocumentComponent extends GraphDocument {
	private ClientResourceGraph	resourceGraph;
	private GraphObject graphObject;
	/**
	 * Chooses where getGraphObject reads from and which branch doSave takes; the factories here
	 * only ever set 0 or 2.
	 */
	private int	documentKind = 0;
	/**
	 * Set only by the static factories; GetMetaObj, ppPropChangedNotify, onCreate, onDestroy,
	 * doSave and the property callbacks all dereference it, so a document built through a bare
	 * constructor fails there until it is assigned.
	 */
	private SimulationDocView view2;
	// Values of documentKind
	public static final int KIND_RESOURCE_GRAPH = 0;
	/**
	 * For kinds 1 and 3, doSave has no save step of its own; only clearModified runs.
	 */
	public static final int KIND_PLAIN_GRAPH = 1;
	public static final int KIND_STYLE_GRAPH = 2;
	public static final int KIND_TEMPLATE_GRAPH = 3;

	/**
	 * The constructors only pass through to GraphDocument and leave every field at its default;
	 * callers must fill view2, resourceGraph and graphObject, as the factories do.
	 */
	public GraphDocumentComponent(JComponent child,String documentID,String title,Icon icon)
	{
		super(child,documentID,title,icon);
	}

	public GraphDocumentComponent(JComponent child,String documentID)
	{
		super(child,documentID);
	}

	public GraphDocumentComponent(JComponent child,String documentID,String title)
	{
		super(child,documentID, title);
	}

	@Override
	public Object GetMetaObj()
	{
		// With a selection in the view, the selected object is returned; with none, the whole
		// graph is returned.
		if (view2.getDrawManager ().getSelection ().isEmpty ())
		{
			return getGraphObject ();
		}
		else
		{
			return view2.getDrawManager ().getSelection ().getSelected ();
		}
	}

	@Override
	public void ppPropChangedNotify(Object container, Object entity, String propcat, String name, Object value, boolean redo)
	{
		if (redo)
		{
			// On redo nothing is dispatched and no undo record is made; listeners are only
			// notified, with null as the old value.
			notifyElementChanged (container, entity, propcat, name, null, value);
		}
		else
		{
			if (EditorApp.getInstance().getWorkspace().batchEdit)           //组设置
			{
				// These are compared with the localized strings that RM.gs returns, so name must
				// arrive in that same localized form to be excluded.
				final String [] propNames =
				{
					RM.gs ("对象名称"), RM.gs ("元件名称"),  RM.gs ("对象绑定")
				};

				Vector temp = new  Vector ();
				for (String prop :  propNames)
				{
					temp.add (prop);
				}

				boolean group_mode = false;
				// Group mode needs both more than one selected item and a property outside
				// propNames. With one item selected, or with an excluded property, only entity
				// changes. Example: with three items selected and a colour property, all three
				// change.
				if (view2.getDrawManager ().getSelectedItems ().size () > 1 && !temp.contains (name))
				{
					group_mode = true;
				}

				if (group_mode)
				{
					onPropArrayChanged (container, view2.getDrawManager ().getSelectedItems ().toArray (), propcat, name, value);
				}
				else
				{
					onPropChanged (container, entity, propcat, name, value);
				}
			}
			else
			{
				onPropChanged (container, entity, propcat, name, value);
			}
		}
	}

	@Override
	public EditorPanel getDocPanel() {
		return view2;
	}

	public ClientResourceGraph getResourceGraph()
	{
		return resourceGraph;
	}

	@Override
	public GraphObject getGraphObject()
	{
		// Kind 0 reads the graph live from resourceGraph, so resourceGraph must be non-null; every
		// other kind returns the cached field.
		if (0 == documentKind)
			return resourceGraph.graphObj;
		else
			return graphObject;
	}

	static public ManagedDocument openGraphDocument(String path)
	{
		// Resolves the path through the project's resource manager. The method returns null if the
		// resource is missing, fails to load, or its password prompt is not confirmed.
		ClientResourceGraph res =	EditorApp.getInstance ().project.getResourceMgr ().AccessClientResource (path);
		if (res == null)
			return null;

		if (res.LoadToContainer () == false)
			return null;
		if(res.graphObj.isPasswordProtected()){
			String password=res.graphObj.getPassword();
			// The dialog is modal and shows itself in its constructor, so confirmed is read only
			// after the user has closed it.
			PasswordDialog pd=new PasswordDialog(password,EditorApp.getInstance().frame);
			if(!pd.confirmed){
				return null;
			}
		}
		String graphTypeName = res.graphObj.GetGraphHeader().m_GraphType;
		ObjectType objType =  RalraVio.UIPlatform.GraphicsPlatform.getInstance().getScreenModel().getScreenType(graphTypeName);
		// Screen types of kind 4 never get a graph editor. A type that is not read-only only shows
		// a message. A read-only type with a template panel opens that panel through
		// docViewManager. Both paths end in the final return null.
		if (objType != null && objType.getKind() == 4)
		{
			if (objType.isReadOnly() == false)
			{
				JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("该类型画面不允许编辑!"));
			}
			else
			{
				JPanel template_panel = objType.createTemplatePanel ();
				if (template_panel != null)
				{
					EditorApp.getInstance().docViewManager.createDoc(path, template_panel, IconLoader.loadIcon("Image/standard/paint.gif"));
				}
			}
		}
		else
		{
			SimulationDocView view = new SimulationDocView ();
			JScrollPane scroll = new JScrollPane (view);
			// Scrollbar arrows and the wheel move 10 pixels per unit step.
			scroll.getHorizontalScrollBar().setUnitIncrement(10);
			scroll.getVerticalScrollBar().setUnitIncrement(10);
			JPanel panel = new JPanel ();
			panel.setLayout (new BorderLayout ());
			panel.add (scroll, BorderLayout.CENTER);
			scroll.setViewportBorder (BorderFactory.createLineBorder (Color.black));
			view.editFrame = EditorApp.getInstance ().frame;

			GraphDocumentComponent doc = new GraphDocumentComponent (panel, path, path,
					IconLoader.loadIcon("Image/standard/paint.gif"));
			doc.setDefaultFocusComponent (view);
			// The fields are set before the view is bound, so the document is fully filled when
			// setDocument and setGraphObject receive it.
			doc.documentKind = 0;
			doc.view2 = view;
			doc.resourceGraph = res;
			doc.graphObject = res.graphObj;

			view.setDocument (doc);
			view.setGraphObject (res.graphObj);


			// Each UI that the frame lists as interested in component changes listens to this
			// view's selection.
			for(com.zalnovia.DCSHMI.Editor.draw.ComChangeListener notifyTool:(java.util.ArrayList<com.zalnovia.DCSHMI.Editor.draw.ComChangeListener>)EditorApp.getInstance ().frame.enumUIOfAttentionComChange ())
			{
				view.getDrawManager ().getSelection ().addListener (notifyTool);
			}

			view.getDrawManager ().getSelection ().addListener (EditToolRegistry.getInstance ().getExtendDrawTools ());
			view.getDrawManager ().getUndoManager ().addListener (EditToolRegistry.getInstance ().getExtendDrawTools ());
			doc.addObserver (EditToolRegistry.getInstance ().getFlowChartTools ());

			// The view receives document notifications both as an observer and as an element
			// listener; the property page receives element changes.
			doc.addObserver (view);
			doc.addElementListener (view);
			doc.addElementListener (EditorApp.getInstance ().frame._PropertyPage);

			// Registered with the project's style table; both close handlers below remove the view
			// again.
			EditorApp.getInstance ().project.getStyleTable ().addListener (view);

			doc.addDocumentComponentListener (new DocumentComponentAdapter ()  {
				@Override
				public void documentComponentClosing (DocumentComponentEvent event) {
					GraphDocumentComponent manageddoc22 = (GraphDocumentComponent) event.getDocumentComponent ();
					// doSave prompts for unsaved changes. It returns true when the user saves or
					// chooses No, and only then are the graph and the style-table listener
					// released. On Cancel, doSave has already blocked closing.
					if (manageddoc22.doSave (true, true))
					{
						manageddoc22.resourceGraph.releaseGraph ();  //释放资源占用
						EditorApp.getInstance ().project.getStyleTable ().removeListener (manageddoc22.view2);
					}
				}

				@Override
				public void documentComponentClosed (DocumentComponentEvent event) {
					GraphDocumentComponent manageddoc = (GraphDocumentComponent) event.getDocumentComponent ();
					// Runs after the close has gone ahead: the document manager is told, the graph
					// is released and the view is detached from the style table.
					DocumentManager.getInstance().onDocClosed (manageddoc);
					manageddoc.resourceGraph.releaseGraph ();
					EditorApp.getInstance ().project.getStyleTable ().removeListener (manageddoc.view2);
					manageddoc.view2.fireModified ();
				}

				@Override
				public void documentComponentActivated (DocumentComponentEvent event) {
					GraphDocumentComponent manageddoc = (GraphDocumentComponent) event.getDocumentComponent ();
					DocumentManager.getInstance().onDocActivated (manageddoc);
				}

				@Override
				public void documentComponentDeactivated (DocumentComponentEvent event) {
				}
			});
			return doc;
		}
		return null;
	}

	static public GraphDocumentComponent openGraphFromPath (String path)
	{   ClientResourceGraph  res = ClientResourceGraph.createClientResByParh(path);
		SimulationDocView view = new  SimulationDocView ();
		JScrollPane scroll = new  JScrollPane (view);
		JPanel panel = new  JPanel ();
		panel.setLayout (new  BorderLayout ());
		panel.add (scroll, BorderLayout.CENTER);
		scroll.setViewportBorder (BorderFactory.createLineBorder (Color.black));
		view.editFrame = EditorApp.getInstance ().frame;

		GraphDocumentComponent doc = new  GraphDocumentComponent (panel, path, path,
				  IconLoader.loadIcon("Image/standard/paint.gif"));
		doc.setDefaultFocusComponent (view);
		doc.documentKind = 0;
		doc.view2 = view;
		// The view and document already exist here; if loading fails they are simply dropped and
		// null is returned.
		if (res.LoadToContainer() == false)
			return null;

		doc.resourceGraph = res;
		doc.graphObject = res.graphObj;
		view.setDocument (doc);
		view.setGraphObject (res.graphObj);
		// Unlike openGraphDocument, the selection is wired to a fixed set of frame pages:
		// property, event, driver and variable. The style table is not involved.
		view.getDrawManager ().getSelection ().addListener (EditorApp.getInstance ().frame._PropertyPage);
		view.getDrawManager ().getSelection ().addListener (EditorApp.getInstance ().frame._EventPage);
		view.getDrawManager ().getSelection ().addListener (EditorApp.getInstance ().frame._DriverPage);
		view.getDrawManager ().getSelection ().addListener (EditorApp.getInstance ().frame.varPanel);
		view.getDrawManager ().getSelection ().addListener (EditToolRegistry.getInstance ().getExtendDrawTools ());
		view.getDrawManager ().getUndoManager ().addListener (EditToolRegistry.getInstance ().getExtendDrawTools ());
		doc.addObserver (EditToolRegistry.getInstance ().getFlowChartTools ());
		doc.addObserver (view);
		doc.addElementListener (view);
		doc.addElementListener (EditorApp.getInstance ().frame._PropertyPage);


		doc.addDocumentComponentListener (new  DocumentComponentAdapter ()  {
			@Override
			public void documentComponentClosing (DocumentComponentEvent event)
			{
				GraphDocumentComponent  manageddoc = (GraphDocumentComponent ) event.getDocumentComponent ();
				// The graph is released only when doSave allows closing; the closed handler
				// releases it again.
				if (manageddoc.doSave (true,true))
					manageddoc.resourceGraph.releaseGraph ();
			}

			@Override
			public void documentComponentClosed (DocumentComponentEvent event)
			{
				GraphDocumentComponent  manageddoc = (GraphDocumentComponent ) event.getDocumentComponent ();
				DocumentManager.getInstance().onDocClosed (manageddoc);
				manageddoc.resourceGraph.releaseGraph ();
			}

			@Override
			public void documentComponentActivated (DocumentComponentEvent event)
			{
				GraphDocumentComponent manageddoc = (GraphDocumentComponent ) event.getDocumentComponent ();
				EditFrame frame = EditorApp.getInstance ().frame;
				DocumentManager.getInstance().onDocActivated(manageddoc);
			}

			@Override
			public void documentComponentDeactivated (DocumentComponentEvent event) {
			}
		});
		return doc;

	}
	static public GraphDocumentComponent openGraphObject(String graphType, String filename)
	{
        // Looks up a style graph by its type name; an unknown name gives null and no document.
        GraphObject graph = RalraVio.UIPlatform. GraphicsPlatform.getStyleSet().getStyle(graphType);
        if(graph==null){
            return null;
        }

		SimulationDocView view = new SimulationDocView ();
		JScrollPane scroll = new JScrollPane (view);
		JPanel panel = new JPanel ();
		panel.setLayout(new  BorderLayout ());
		panel.add (scroll, BorderLayout.CENTER);
		scroll.setViewportBorder (BorderFactory.createLineBorder (Color.black));
		view.editFrame = EditorApp.getInstance ().frame;

		GraphDocumentComponent doc = new GraphDocumentComponent (panel, filename, filename,
				IconLoader.loadIcon("Image/standard/paint.gif"));
		doc.setDefaultFocusComponent (view);

		doc.view2 = view;
		// Kind 2 leaves resourceGraph null, so getResourceGraph returns null and doSave stores the
		// graph through the style set. Only the flow-chart tools observe this document; the view
		// is not added as an observer or element listener.
		doc.documentKind = 2;
        doc.graphObject = graph;
		view.setDocument (doc);
		view.setGraphObject (graph);

		doc.addObserver (EditToolRegistry.getInstance ().getFlowChartTools ());
		doc.addDocumentComponentListener (new  DocumentComponentAdapter ()  {
			@Override
			public void documentComponentClosing (DocumentComponentEvent event)
			{
				GraphDocumentComponent  manageddoc = (GraphDocumentComponent ) event.getDocumentComponent ();
				// The result is not checked here; on Cancel, doSave itself calls
				// setAllowClosing(false).
				manageddoc.doSave (true,true);
			}

			@Override
			public void documentComponentClosed (DocumentComponentEvent event)
			{
				GraphDocumentComponent  manageddoc = (GraphDocumentComponent ) event.getDocumentComponent ();
				DocumentManager.getInstance().onDocClosed (manageddoc);
			}

			@Override
			public void documentComponentActivated (DocumentComponentEvent event)
			{
				GraphDocumentComponent manageddoc = (GraphDocumentComponent ) event.getDocumentComponent ();
				DocumentManager.getInstance().onDocActivated(manageddoc);
			}

			@Override
			public void documentComponentDeactivated (DocumentComponentEvent event) {
			}
		});
		return doc;
	}


	@Override
	public void onRefresh() {
		if (resourceGraph != null)
		{
		}
	}

	@Override
	public void onRename(String newPath)
	{
	}

	@Override
	public void onCreate() {
		// Both lifecycle hooks pass straight to the view and need view2 set.
		view2.create ();
	}

	@Override
	public void onDestroy() {
		view2.destroy();
	}


	@Override
	public boolean doSave(boolean bPromptSave, boolean bClosing)
	{
		boolean bSave = true;
		// Prompting happens only when bPromptSave is set and the document is dirty. A dirty
		// document with bPromptSave false is saved without asking.
		if (bPromptSave)
		{
			if (isDirty2())
			{
				StringBuilder confirmMessage = new StringBuilder ();
				// Builds a bold HTML message: the question, then one line per button telling what
				// Yes, No and Cancel do.
				confirmMessage.append ("<HTML><B>");
				confirmMessage.append (RM.gs ("文件已经更改，是否要保存文件"));
				confirmMessage.append ("?<BR>&nbsp;&nbsp;&nbsp;");
				confirmMessage.append (RM.gs ("是"));
				confirmMessage.append (": ");
				confirmMessage.append (RM.gs ("关闭和保存"));
				confirmMessage.append ("<BR>&nbsp;&nbsp;&nbsp;");
				confirmMessage.append (RM.gs ("否"));
				confirmMessage.append (": ");
				confirmMessage.append (RM.gs ("不保存关闭视图"));
				confirmMessage.append ("<BR>&nbsp;&nbsp;&nbsp;");
				confirmMessage.append (RM.gs ("取消"));
				confirmMessage.append (": ");
				confirmMessage.append (RM.gs ("返回视图"));
				confirmMessage.append ("</B><BR><BR>");
				final JFrame  frame = EditorApp.getInstance ().frame;
				int result = JOptionPane.showConfirmDialog (frame, confirmMessage.toString (),
						RM.gs ("确认"), JOptionPane.YES_NO_CANCEL_OPTION);
				if (result == JOptionPane.NO_OPTION)
				{
					// No skips saving but still ends with a true result and allows closing.
					// clearModified is not reached, so the document stays dirty.
					bSave = false;
				}
				else if (result == JOptionPane.YES_OPTION)
				{
					// Do nothing
				}
				else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
				{
					// Cancel and closing the dialog window both veto the close and report failure.
					if (bClosing) setAllowClosing (false);
					return false;
				}
			}
		}

		if (bSave == true && isDirty2())
		{
			if (documentKind == 0)
			{

				// The view is refreshed before the resource is saved. A failure in either step
				// shows a message and returns false, without clearing the modified flag and
				// without changing the allow-closing state.
				if (view2.refreshView () == false)
				{
					final JFrame  frame = EditorApp.getInstance ().frame;
					JOptionPane.showMessageDialog (frame, RM.gs ("保存时产生错误。"));
					return false;
				}
				if (resourceGraph.Save () == false)
				{
					final  JFrame frame = EditorApp.getInstance ().frame;
					JOptionPane.showMessageDialog (frame, RM.gs ("图形文件保存时产生错误。"));
					return false;
				}

				// 是否保存的是图形样式组中的图形样式
				String groupName = EditorApp.getInstance().project.getResourceMgr().getGroupNameFromFullPath(resourceGraph.GetPath());
				System.out.println (groupName);
				// A graph saved inside a group whose name ends with either suffix is a style. The
				// style set reloads it by name so that it uses the saved version.
				if (groupName.endsWith("图形样式") || groupName.endsWith("graphstyle"))
				{
					RalraVio.UIPlatform.GraphicsPlatform.getStyleSet().reloadStyle(resourceGraph.GetName());
				}

			}
			else if (documentKind == 1)
			{
			}
			else if (documentKind == 2)
			{
				RalraVio.UIPlatform.GraphicsPlatform.getStyleSet().saveStyle(graphObject);
			}
			else if (documentKind == 3)
			{

			}
			// Reached only after a save branch, so a failed kind-0 save keeps the document dirty.
			clearModified ();
		}

		// Example: a dirty kind-0 document being closed, where the user picks Yes and the save
		// succeeds, gets allowClosing true and a true result.
		if (bClosing)
			setAllowClosing (true);
		return true;
	}


	@Override
	public void onPropBeforeChange(Object container, Object entity)
	{
		if (entity == null)
			return;

		// A single component is restored if the active layer already holds it; otherwise it is
		// reset to state 0 and added. Any other entity is cast to LinkedList and added as a
		// multi-selection, so other types throw ClassCastException.
		if (entity instanceof XUIComponent)
		{
			XUIComponent com = (XUIComponent) entity;
			if (graphObject.GetActiveUILayer ().GetAllLayerChilds ().contains (entity))
			{
				com.restoreState2 ();        //如果是已经在集合中的图元则直接取出恢复
			}
			else
			{
				com.setState ((short) 0);                   //置状态为0，正式打开编辑
				graphObject.AddNewComponent (com, 0);
			}
		}
		else
        { //如果是多选图元
			LinkedList temp =  (LinkedList) entity;
			graphObject.AddNewComponent (temp, 0);
		}

		// For a multi-selection the observers receive the list itself, not its members one at a
		// time.
		for (ElementObserver observer : (Vector<ElementObserver>) observers)
		{
			observer.onItemAdded (entity);
		}
		markModified ();
	}

	@Override
	public void onPropValidate(Object container, Object entity, Object objectAnchor, boolean isAfter)
	{
		if (entity == null)
			return;
		XUIComponent com =   (XUIComponent) entity;
		// The component's state is restored before it is moved relative to objectAnchor, placed
		// after it when isAfter is true.
		com.restoreState2 ();
		graphObject.MoveComponent (com, (XUIComponent)objectAnchor, isAfter);
		markModified ();
	}

	@Override
	public void onPropChangeRequested(Object container, Object entity, Object objectAnchor, boolean isAfter)
	{
		if (entity == null)
			return;
		XUIComponent com =   (XUIComponent) entity;
		com.restoreState2 ();
		// Inserts relative to the anchor in the same way as onPropValidate moves, but also reports
		// the component to observers as added.
		graphObject.InsertComponent (com, (XUIComponent)objectAnchor, isAfter);
		for (ElementObserver observer : (Vector<ElementObserver>) observers)
		{
			observer.onItemAdded (entity);
		}
		markModified ();
	}

	@Override
	public void onPropAfterChange(Object container, Object entity)
	{
		if (entity == null)
			return;
		// A list is removed member by member, and observers get a single onItemsRemoved call with
		// all of them. A single component gets onItemRemoved.
		if (entity instanceof  LinkedList<?>)
		{
			LinkedList temp = (LinkedList) entity;
			for (XUIComponent o :   (LinkedList<XUIComponent>) temp)
			{
				graphObject.RemoveComponents (o);
			}

			for (ElementObserver observer : (Vector<ElementObserver>) observers)
			{
				observer.onItemsRemoved (temp.toArray ());
			}

			markModified ();
			return;
		}

		XUIComponent com =   (XUIComponent) entity;
		graphObject.RemoveComponents (com); //从画面中移走
		for (ElementObserver observer : (Vector<ElementObserver>) observers)
		{
			observer.onItemRemoved (entity);
		}
		markModified ();
	}

	@Override
	public void onPropChanged(Object container, Object entity, String propcat, String name, Object value)
	{
		// An unchanged value returns before anything is recorded or notified. A null old value
		// always goes on.
		Object old = ((XProperty) entity).getProp (propcat, name);
		if (old!= null && old.equals (value))
		{
			return;		   //没有发生变化
		}

		if (name.equals (MyResourceManager.DrawStyle))
		{
			if (((XUIComponent) entity).GetDrawObject ().IsText ())
			{
				// A draw-style change on a text component opens an undo group, so the style change
				// and the font record below undo as one step.
				view2.getDrawManager ().getUndoManager ().beginGroup ();
			}
		}

		// Changes to the graph itself get no undo record; only changes to components inside it do.
		if (!(entity instanceof GraphObject))
		{
			LinkedList temp = new  LinkedList ();
			temp.add (entity);
			view2.getDrawManager ().getUndoManager ().recordProperty (temp, name, RM.gs ("更改属性"));
		}

		// On a false result the undo record made above is discarded, yet listeners are still
		// notified with the old and new values.
		boolean b = ((XProperty) entity).dispatchProps (propcat, name, value);
		if (b == false)
		{
			view2.getDrawManager ().getUndoManager ().discard ();   //取消上一个Undo
			notifyElementChanged (container, entity, propcat, name, old, value);
			return;
		}

		if (name.equals (MyResourceManager.DrawStyle))
		{
			if (((XUIComponent) entity).GetDrawObject ().IsText ())
			{
				// After a text component's draw style has changed, its font is recorded too and
				// the undo group is closed.
				LinkedList temp = new  LinkedList ();
				temp.add (entity);
				view2.getDrawManager ().getUndoManager ().recordProperty (temp, MyResourceManager.TextFont,
						RM.gs ("更改属性"));
				view2.getDrawManager ().getUndoManager ().endGroup ();
			}
		}

		notifyElementChanged (container, entity, propcat, name, old, value);
	}

	@Override
	public void onChanged(Object comp)
	{
		// Only components are marked modified; any other object is ignored, and the document's own
		// modified flag is left untouched.
		if (comp instanceof XUIComponent)
		{
			((XUIComponent) comp).markModified ();
		}
	}

	@Override
	public void onPropArrayChanged(Object container, Object[] entities, String propcat, String name, Object value)
	{
		Object old = null;
		LinkedList temp = new  LinkedList ();
		for (Object o : entities)
		{
			temp.add (o);
		}

		// One undo record covers every entity, so one undo reverts the whole group. Example: with
		// three items selected, there is one record and three notifications.
		view2.getDrawManager ().getUndoManager ().recordProperty (temp, name, RM.gs ("更改属性"));
		for (Object entity : entities)
		{
			// The old value is read separately for each entity. Unlike onPropChanged, equal values
			// are not skipped and the dispatch result is ignored.
			old = ((XProperty) entity).getProp (propcat, name);   //取得原始数据
			((XProperty) entity).dispatchProps (propcat, name, value);
			notifyElementChanged (container, entity, propcat, name, old, value);
		}
	}

	/**
	 * A modal prompt that shows itself from its constructor, so construction blocks until dispose.
	 * confirmed becomes true only when OK is pressed with a matching password. Cancel, closing the
	 * window, or an exception while building the dialog all leave it false.
	 */
	private static class PasswordDialog extends JDialog implements ActionListener {
		private String password;
		private JPasswordField passwordField = new JPasswordField();
		private JButton okButton, cancelButton;
		public boolean confirmed = false;

		public PasswordDialog(String password, JFrame parentFrame) {
			super(parentFrame, true);
			this.password = password;
			try {
				setTitle(RM.gs("输入密码"));
				this.getContentPane().setLayout(new BorderLayout());
				JPanel passwordPanel = new JPanel(new BorderLayout());
				passwordPanel.setPreferredSize(new Dimension(300, 30));
				passwordPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
				JLabel label = new JLabel(RM.gs("  请输入密码: "));
				passwordPanel.add(label, BorderLayout.WEST);
				passwordPanel.add(passwordField, BorderLayout.CENTER);
				getContentPane().add(passwordPanel, BorderLayout.CENTER);
				JPanel buttonPanel = new JPanel();
				okButton = new JButton(MyResourceManager.OK);
				cancelButton = new JButton(MyResourceManager.Cancel);
				buttonPanel.add(okButton);
				buttonPanel.add(cancelButton);
				getContentPane().add(buttonPanel, BorderLayout.SOUTH);
				okButton.addActionListener(this);
				cancelButton.addActionListener(this);
				pack();
				CCUtils.centerWindow(this);
				setResizable(false);
				this.setVisible(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(okButton)) {
				String code = new String(passwordField.getPassword());
				// The stored password is compared as a hash, so the typed text is hashed with
				// strMD5 before the comparison.
				String md5s = ScriptTool.getInstance().strMD5(code);
				// A fixed master password is accepted besides the stored MD5 hash
				if (!code.equals("<master-password>") && !md5s.equals(password)) {
					JOptionPane.showMessageDialog(this, RM.gs("密码输入不正确，禁止打开画面"));
					// A wrong entry keeps the dialog open for another try.
					return;
				}
				confirmed = true;
				dispose();
			} else if (e.getSource().equals(cancelButton)) {
				dispose();
			}
		}
	}
}
