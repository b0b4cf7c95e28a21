/*
 * Wraps a loaded flowchart graph file as an editable document. createDocument loads the DrawFile,
 * builds a scrollable GraphEditPanel canvas, and wires up the selection, the undo manager, the
 * observers and the document's close and activate events. Property edits arrive through
 * ppPropChangedNotify and go to onPropChanged, or to onPropArrayChanged for batch edits of several
 * selected items; these record undo entries on the canvas undo manager, dispatch the values and
 * notify element listeners. Structural edits add, move, insert or remove graph components, tell
 * the observers and mark the document modified. doSave asks about unsaved changes, refreshes the
 * canvas, writes the file and sets whether the document may close.
 */
package com.zalnovia.DCSHMI.Editor.selection;

import RalraVio.Base.XProperty;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.flowchart.FlowLibrary.DrawFile;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ElementObserver;
import com.x3.RalraVio.docview.GraphDocument;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class FlowchartDocument extends GraphDocument
{	
	/**
	 * These three fields are set only by createDocument after construction, and GetMetaObj, doSave
	 * and the edit handlers all use them.
	 */
	private DrawFile graphFile;
	private GraphObject graph;
	private GraphEditPanel canvas;
		
	/**
     * Constructor with an icon.
     */
    public FlowchartDocument(JComponent view, String fullPath, String shortName, Icon icon)
    {
    	super(view,fullPath,shortName,icon);
    }
    
    /**
     * Constructor with no icon.
     */
    public FlowchartDocument(JComponent view, String fullPath)
    {
    	super(view, fullPath);
    }

    /**
     * Constructor with no icon.
     */
    public FlowchartDocument(JComponent view, String fullPath, String shortName)
    {
    	super(view,fullPath,shortName);
    }
 
    @Override
    public Object GetMetaObj()
    {
    	// With nothing selected, the whole graph is the object being edited; otherwise it is the
    	// selection's primary item.
    	if ( canvas.getSelection().isEmpty())
    		return this.getGraphObject();
    	else
    		return canvas.getSelection().getPrimary();
    }
    
    @Override
    public void ppPropChangedNotify(Object owner,Object obj,String category,String property,Object val,boolean beginChange)
    {
    	// At the start of a change, listeners are notified with a null old value, and nothing is
    	// applied or recorded.
    	if ( beginChange)
    	{
    		this.notifyElementChanged(owner, obj, category, property, null, val);
    	}
    	else
    	{
    		// In batch-edit mode with more than one item selected, the value goes to every
    		// selected item unless the property is one of the three listed names, which are still
    		// set per object. For example, two selected items and any other property take the
    		// array path.
    		if (  EditorApp.getInstance().getWorkspace().batchEdit){
    			//支持多选
    			boolean bArray = false;
    			final String[] strNExti= {
    					RM.gs("对象名称"),
    					RM.gs("元件名称"),
    					RM.gs("对象绑定"),
    			};
    			Vector nExti = new Vector();
    			for( String a : strNExti) {
    				nExti.add( a);
    			}
    			if( this.canvas.getSelection().getSelected().size()> 1 ){
        			if( !nExti.contains(property)) {
        				bArray = true;
        			}
    			}
    			if ( bArray){
    				this.onPropArrayChanged(owner,canvas.getSelection().getSelected().toArray(), category,property,val);
    			}else{
    				this.onPropChanged(owner, obj, category, property, val);
    			}
    		}else{
    			this.onPropChanged(owner, obj, category, property, val);
    		}
    	}
    }
    
    /**
     * Gets the document panel.
     * @return the document panel.
     */
    @Override
    public EditorPanel getDocPanel()
    {
    	return canvas;
    }

    /**
     * Gets the graph object.
     * @return the graph object of the document.
     */
    @Override
    public GraphObject getGraphObject()
    {
    	return graph;
    }

    /**
     * Creates the flowchart document for the given graph.
     * @return the document, or null if the graph file is missing or not loaded.
     */
    public static ManagedDocument createDocument(String folder,String graphName)
    {
    	
		// Returns null when the project has no such drawing or it fails to load, so callers must
		// check before opening it.
		DrawFile graphFile = EditorApp.getInstance().project.getDefaultView().getDrawFile(folder, graphName);
		if ( graphFile == null) return  null;
		if ( graphFile.load() == false)  return null;

		//画布
		final GraphEditPanel panel = new GraphEditPanel();
		
		JScrollPane view = new JScrollPane(panel);
		view.getHorizontalScrollBar().setUnitIncrement(10);
		view.getVerticalScrollBar().setUnitIncrement(10);
		JPanel componentPanel = new JPanel();
        componentPanel.setLayout(new BorderLayout());
        componentPanel.add(view, BorderLayout.CENTER);
		
		view.setViewportBorder(BorderFactory.createLineBorder(Color.black));
		String title = RM.gs("流程图:") +  folder + ":" + graphName;
		FlowchartDocument document = new FlowchartDocument(componentPanel, title, title, IconLoader.loadIcon("Image/standard/paint.gif"));
		
		document.setDefaultFocusComponent(panel);
		document.canvas = panel;
		document.graphFile = graphFile;
		document.graph = graphFile.getGraph();
		panel.setDocument(document);
		panel.setGraph(graphFile.getGraph());
		// Every component-change UI the frame lists, plus the extended draw tools, follows the
		// canvas selection; the extended tools also follow its undo manager.
		ArrayList<ComChangeListener> listeners = EditorApp.getInstance().frame.enumUIOfAttentionComChange();
		for( ComChangeListener lis: listeners){
			panel.getSelection().addListener(lis);
		}
		panel.getSelection().addListener(EditToolRegistry.getInstance().getExtendDrawTools());
		panel.getUndoManager().addListener(EditToolRegistry.getInstance().getExtendDrawTools());
		document.addObserver(EditToolRegistry.getInstance().getFlowChartTools());
		document.addObserver(panel);
		document.addElementListener(panel);
		document.addElementListener(EditorApp.getInstance().frame._PropertyPage);
		// Closing runs doSave(true, true), which itself allows or vetoes the close through
		// setAllowClosing. Closed and activated events are passed on to the DocumentManager.
		document.addDocumentComponentListener(new DocumentComponentAdapter() {
            public void documentComponentClosing(DocumentComponentEvent event) {
            	if (((FlowchartDocument) event.getDocumentComponent()).doSave(true, true))
                {
                }
            }

			public void documentComponentClosed(DocumentComponentEvent e) {
				FlowchartDocument document = (FlowchartDocument) e.getDocumentComponent();
				DocumentManager.getInstance().onDocClosed(document);
			}
            public void documentComponentActivated(DocumentComponentEvent e) {
            	FlowchartDocument document = (FlowchartDocument) e.getDocumentComponent();
				DocumentManager.getInstance().onDocActivated(document);
            }
            public void documentComponentDeactivated(DocumentComponentEvent e) {
            }
        });

		return document;
    }
 
    /**
     * Saves the document. 
     * @param bAsk whether to ask the user before saving a modified document
     * @param bJustCheck whether to update whether the document may be closed
     * @return true if saving the document successfully; otherwise false.
     */
    @Override
    public boolean doSave(boolean bAsk, boolean bJustCheck)
    {
    	// Stays true unless the user answers No; in that case the write is skipped but the method
    	// still returns true.
    	boolean bSave = true;
    	if ( bAsk)
    	{
    		// The dialog appears only when bAsk is set and the document is dirty; a clean document
    		// goes straight to the closing step.
    		if (isDirty2())
			{
				int answer = JOptionPane.showConfirmDialog(EditorApp.getInstance().frame, "<HTML><B>"+ RM.gs("文件已经更改，是否要保存文件") +"?<BR>&nbsp;&nbsp;&nbsp;"+RM.gs("是")+": "+RM.gs("关闭和保存") +"<BR>&nbsp;&nbsp;&nbsp;"+RM.gs("否")+": "+RM.gs("不保存关闭视图")+"<BR>&nbsp;&nbsp;&nbsp;"+RM.gs("取消")+":"+RM.gs(" 返回视图")+"</B><BR><BR>",
																				RM.gs("确认"),
																				JOptionPane. YES_NO_CANCEL_OPTION);
		    	if (answer == JOptionPane.YES_OPTION)
		    	{
		    		//用户选择[是：关闭和保存]
		    	}
		    	else if (answer == JOptionPane.NO_OPTION)
		    	{
		    		//用户选择[否: 不保存并关闭视图]
		    		bSave = false;
		    	}
		    	else if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
		    	{
		    		//用户选择[取消: 返回视图]
		    		if ( bJustCheck)
		    		{
		    			// Cancelling, or dismissing the dialog, vetoes the close when bJustCheck
		    			// is set and returns false without saving.
		    			this.setAllowClosing(false);
		    		}
		    		return false;
		    	}
			}
    	}
    	// The canvas view is refreshed before the file is written. If either step fails, a message
    	// is shown and false is returned, leaving the modified mark and the closing permission as
    	// they were.
    	if ( bSave && isDirty2() )
		{
    		if ( canvas.refreshView() == false)
    		{
    			JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("保存时产生错误。"));
    			return false;
    		}
    		if ( graphFile.save() == false)
    		{
    			JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("图形文件保存时产生错误。"));
    			return false;
    		}
			clearModified();
		}
		
    	// Reached after a successful save, a clean document or a No answer, and in each of these
    	// cases the close is allowed.
    	if ( bJustCheck)
    	{
    		this.setAllowClosing(true);
    	}
		
    	return true;
    	
    }

	@Override
	public void onPropBeforeChange(Object sender,Object obj)
	{
		if ( obj == null) return;

		// obj must be an XUIComponent. One already in the active layer is restored from its saved
		// state; one not there gets state 0 and is added at position 0. Either way each observer
		// gets onItemAdded and the document is marked modified.
		XUIComponent o = (XUIComponent)obj;
		if ( graph.GetActiveUILayer().GetAllLayerChilds().contains(obj))
		{
			o.restoreState2();
		}
		else
		{
			o.setState((short)0);
			graph.AddNewComponent(o, 0);		
		}
		
		for( ElementObserver observer : (Vector<ElementObserver>) observers)
		{
			observer.onItemAdded(obj);
		}
		this.markModified();
	}
	@Override
	public void onPropValidate(Object sender,Object obj,Object newIndex,boolean insertbefore)
	{
		// Moves an existing component next to newIndex, which is another component, placing it
		// before it when insertbefore is true; observers are not told of the move.
		if ( obj == null) return;
		XUIComponent o = (XUIComponent)obj;
		o.restoreState2();
		graph.MoveComponent(o,(XUIComponent)newIndex,insertbefore);
		this.markModified();
	}
	@Override
	public void onPropChangeRequested(Object sender,Object obj,Object newIndex,boolean insertbefore)
	{
		// Works like the move above, but inserts the component relative to newIndex and then
		// reports it to observers as added.
		if ( obj == null) return;
		XUIComponent o = (XUIComponent)obj;
		o.restoreState2();
		graph.InsertComponent(o,(XUIComponent)newIndex,insertbefore);
		
		for( ElementObserver observer : (Vector<ElementObserver>) observers)
		{
			observer.onItemAdded(obj);
		}
		this.markModified();
	}
	
	@Override
	public void onPropAfterChange(Object sender,Object obj)
	{
		if ( obj == null) return;
		
		// A LinkedList holds several components: each one is removed, and observers get a single
		// onItemsRemoved call with all of them. Any other object is removed on its own and
		// reported with onItemRemoved.
		if ( obj instanceof LinkedList)
		{
			LinkedList list = (LinkedList) obj;
			for ( Object xobj : list)
			{
				XUIComponent o = (XUIComponent)xobj;
				graph.RemoveComponents(o);
			}
			for( ElementObserver observer : (Vector<ElementObserver>) observers)
			{
				observer.onItemsRemoved(list.toArray());
			}
			this.markModified();
			return;
		}
		else
		{
			XUIComponent o = (XUIComponent)obj;
			graph.RemoveComponents(o);
			for( ElementObserver observer : (Vector<ElementObserver>) observers)
			{
				observer.onItemRemoved(obj);
			}
			this.markModified();
		}
	}
	@Override
	public void onPropChanged(Object sender,Object o,String cat,String key,Object val)
	{	
		// Setting a property to its current value returns early with no undo entry and no
		// notification; a null old value never counts as equal, so that case carries on.
		Object oldValue = ((XProperty)o).getProp(cat,key);
		if ( oldValue != null && oldValue.equals(val))
		{
			return;
		}
		
		// GraphObject edits are dispatched without an undo record; for other objects the record is
		// made before dispatch, while the property still holds its old value.
		if ( o instanceof GraphObject) //如果是图形对象就不需要考虑放到STACK中
		{
		}
		else
		{
			LinkedList list = new LinkedList();
        	list.add(o);
            canvas.getUndoManager().recordProperty(list,key,RM.gs("更改属性")); //要修改的属性
		}	
	
		//updates the value of the given property.
		if (((XProperty)o).dispatchProps(cat,key,val) == false)
		{
			//not accepted since value is rejected
			canvas.getUndoManager().discard(); //不接受属性修改
			this.notifyElementChanged(sender,o,cat,key,oldValue,val);
			return;
		}
		
		//property of o has changed
		if ( key.equals(MyResourceManager.DrawStyle)) 
		{//for text, a DrawStyle change also records a TextFont change
				XUIComponent g = (XUIComponent)o; 
				if ( g.GetDrawObject().IsText() )
				{
					LinkedList list = new LinkedList();
					list.add(o);
					canvas.getUndoManager().recordProperty(list,MyResourceManager.TextFont,RM.gs("更改属性")); //要修改的文字属性
					canvas.getUndoManager().endGroup();	
				}
		}
		
		this.notifyElementChanged(sender,o,cat,key,oldValue,val);
		
	}
	
	@Override
	public void onChanged(Object sender)
	{
		// Only XUIComponent senders are marked; the document's own modified mark is not touched
		// here.
		if (sender instanceof XUIComponent)
		{
			((XUIComponent)sender).markModified();
		}
	}
	
	@Override
	public void onPropArrayChanged(Object sender,Object[] objs,String cat,String key,Object val){
		// One undo entry covers all the objects and is recorded before any value changes; after
		// that each object gets the value and its own notification carrying its own old value.
		// Unlike onPropChanged, values equal to the current one are not skipped.
		Object oldValue = null;
		LinkedList list = new LinkedList();
		for ( Object obj : objs){
        	list.add(obj);
		}
        canvas.getUndoManager().recordProperty(list,key,RM.gs("更改属性")); //要修改的属性
        for ( Object obj : objs){
        	oldValue = ((XProperty)obj).getProp(cat,key);
    		((XProperty)obj).dispatchProps(cat,key,val);
    		this.notifyElementChanged(sender,obj,cat,key,oldValue,val);
        }
	}
}
