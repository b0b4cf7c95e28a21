/*
 * Shows the editor's project as a single-selection Swing tree whose root, model and manager list
 * come from the factory manager's populateTree. Each node's user object is a TreeNodeObject, and
 * its type string selects the TreeNodeManager that supplies its icon, context menu and
 * double-click action. Mouse presses first select the row under the pointer and then dispatch to
 * that manager; one configuration type is handled here with a property dialog instead. Drag and
 * drop lets a node of one type be dropped on a group or graph root node. The drop then moves its
 * client resource through the project's resource manager, and the dragged path is passed between
 * the handlers through a static field.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.Base.XProperty;
import RalraVio.UIPlatform.ClientResourceMgr;

import com.jidesoft.document.DocumentPane;
import com.zalnovia.DCSHMI.Common.LayoutPageDialog;
import com.zalnovia.DCSHMI.Common.PropertyItem;
import com.zalnovia.DCSHMI.Editor.docs.GraphTreeManager;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.DCSHMI.Runtime.GraphRuntimeConfig;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProjectTree extends JTree implements TreeSelectionListener,PropertyChangeNotify {

	private DefaultTreeModel treeModel;
	

	
	public DocumentPane documentPane;
	/**
	 * Filled by populateTree in rebuildModel and searched in list order by findManager, so the
	 * first manager claiming a type wins.
	 */
	public Vector managers=new Vector();
	private DefaultMutableTreeNode rootNode;

	/**
	 * initialize runs before rebuildModel so the renderer and listeners are in place when the
	 * first model is set. The drag and drop handlers are not kept in fields because their
	 * constructors attach them to this tree: the DropTarget registers itself on the component, and
	 * the drag source holds the gesture recognizer.
	 */
	public ProjectTree(DocumentPane documentPane){
		this.documentPane = documentPane;
		initialize();
		this.setRowHeight(19);	
		rebuildModel();
		this.revalidate();
		
        TreeDragHandler dragHandler=new TreeDragHandler(this,DnDConstants.ACTION_COPY_OR_MOVE);
        TreeDropHandler dropHandler=new TreeDropHandler(this);
	}
	/**
	 * Replaces the whole model with a fresh root. The managers list is cleared before populateTree
	 * refills it, so stale managers from an earlier build are never matched. The databases are
	 * attached and put in synchronize mode before the tree is populated, and setModel comes last,
	 * so the tree only shows the new model once it is fully built.
	 */
	public void rebuildModel()
	{
		rootNode=EditorFactory.getManager().createTreeRoot();
		this.treeModel=new DefaultTreeModel(rootNode);
		
		this.managers.clear();
		DocViewManagerImpl docViewManager=EditorApp.getInstance().docViewManager;
		EditFrame frame=EditorApp.getInstance().frame;
		JRDBSet.getInstance().attachAllDB();
		JRDBSet.getInstance().setSynchronizeMode();
		
		EditorFactory.getManager().populateTree(this,treeModel,rootNode,this.managers,docViewManager,frame);
		this.setModel(this.treeModel);
			
	}

	/**
	 * 刷新树
	 */
	public void refresh() {	
		
		// Reloads the whole model first, then asks the project's resource manager to rebuild its
		// tree. If the manager for the RM.gs("画面") type is a GraphTreeManager, its root node is
		// announced as changed so that subtree is redrawn.
		this.treeModel.reload();
		EditorApp.getInstance();
		EditorApp.project.getResourceMgr().rebuildTree();
		
		TreeNodeManager manager=this.findManager(RM.gs("画面"));
		if(manager!=null && manager instanceof GraphTreeManager)
		{
			this.treeModel.nodeChanged(((GraphTreeManager)manager).getRootNode());
			this.treeModel.reload(((GraphTreeManager)manager).getRootNode());
			this.treeModel.nodeStructureChanged(((GraphTreeManager)manager).getRootNode());
			this.revalidate();
			this.repaint();
		}
		return;
	}

	/**
	 * Linear search: for each manager in list order, compare name exactly against every string
	 * from getManageableString and return the first hit. It returns null when no manager claims
	 * the name, and every caller checks for that.
	 */
	public TreeNodeManager findManager(String name)
	{
		Iterator it=this.managers.iterator();
		while(it.hasNext())
		{
			TreeNodeManager manager=(TreeNodeManager)it.next();
			String s[]=manager.getManageableString();
			for(int idx=0;idx<s.length;idx++)
			{
				if(s[idx].equals(name))
					return manager;
			}
		}
		return null;
	}
	
	public void initialize() {
		// Single selection means getLastSelectedPathComponent in the mouse handler always names
		// the one node just clicked.
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.setCellRenderer(new ProjectTreeCellRenderer());
		this.addTreeSelectionListener(this);
		this.addMouseListener(new TreeMouseHandler());
	}


	public class TreeMouseHandler extends MouseAdapter {

		/**
		 * Consumes the press, then turns the point into a row and selects that row. A right click
		 * therefore selects the node before its context menu opens.
		 */
		public void mousePressed(MouseEvent e) {
			e.consume();

			JTree tree = (JTree) e.getSource();

			// getRowForLocation gives -1 when the point is not on any row, such as empty space
			// below the last node.
			int selRow = tree.getRowForLocation(e.getX(), e.getY());
			if (selRow == -1) {
				return;
			}

			TreePath selPath = tree.getPathForRow(selRow);
			tree.setSelectionPath(selPath);

			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

			if (selectedNode == null) {
				return;
			}

			Object obj = selectedNode.getUserObject();

			if (obj == null) {
				return;
			}

			// The modifiers must equal BUTTON1_MASK exactly, so a double click with Ctrl or Shift
			// held does not match. For the RM.gs("运行平台配置") type the dialog is shown here and the
			// method returns, so no manager is consulted for that double click.
			if (e.getClickCount() == 2 && (e.getModifiers() == InputEvent.BUTTON1_MASK)) {
				if (((TreeNodeObject) obj).getType().equals(RM.gs("运行平台配置"))) {
					Vector pages = new Vector();
					Object leftPage = null;

					PropertyItem item = new PropertyItem();
					item.text = RM.gs("通用配置");
					item.icon = IconLoader.loadIcon("Image/toolwindows/objlib.gif");
					// The first page edits the node's own XProperty and the second edits the
					// GraphRuntimeConfig singleton. applyAll runs only when the dialog result is
					// 0.
					item.property = (XProperty)((TreeNodeObject) obj).getUserObject();
					pages.add(item);

					item = new PropertyItem();
					item.text = RM.gs("视图设置");
					item.icon = IconLoader.loadIcon("Image/toolwindows/object_browser.gif");
					item.property = GraphRuntimeConfig.getInstance();;
					pages.add(item);
					LayoutPageDialog p = new LayoutPageDialog(EditorApp.getInstance().frame, RM.gs("运行平台配置"), 0, pages);
					if (p.getDialogResult() == 0) {
						p.applyAll();
					}
					return;
				}
			}

			// The node type picks the manager; types no manager claims ignore clicks. A right
			// click passes the press point, in tree coordinates, to onContentMenu, and a plain
			// left double click calls onDoubleClick.
			TreeNodeManager manager = ProjectTree.this.findManager(((TreeNodeObject) obj).getType());
			if (manager == null) {
				return;
			}
			if (e.getModifiers() == InputEvent.BUTTON3_MASK) {

				manager.onContentMenu(tree,new Point(e.getX(),e.getY()),selectedNode);
			}
			else if (e.getClickCount() == 2 && (e.getModifiers() == InputEvent.BUTTON1_MASK)) {
				manager.onDoubleClick(selectedNode);
			}
		}

	}

	/**
	 * Runs the same double-click action as the mouse handler for a node chosen by code, looked up
	 * by manager type instead of by the node's own type.
	 */
	public void handleDoubleClick(String managertype,DefaultMutableTreeNode treeNode){
        TreeNodeManager manager=this.findManager(managertype);
        if (manager == null) {
			return;
		}
   		manager.onDoubleClick(treeNode);
	}
    /**
     * Only parent is used: it must be an XProperty, and the changed value is handed to its
     * dispatchProps under the given category and name. obj and bPropPage are ignored.
     */
    public void ppPropChangedNotify(Object obj, Object parent, String category,
            String name, Object value, boolean bPropPage) {
        XProperty prop=(XProperty)parent;
        prop.dispatchProps(category,name,value);
                
    }
    public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {

        /**
         * Builds the cell without calling the superclass method: it sets the text, the selected or
         * plain foreground and the enabled state, then picks the icon. A node whose user object is
         * not a TreeNodeObject returns early with its text only. Seven fixed types get fixed
         * images for all four icon states, and any other type asks its manager. When there is no
         * manager or the manager returns null, no icon setter runs for that cell.
         */
        public Component getTreeCellRendererComponent(JTree tree, 
                                                      Object value, 
                                                      boolean selected, 
                                                      boolean expanded, 
                                                      boolean leaf, int row,
                                                      boolean hasFocus) {

            String stringValue = tree.convertValueToText(value, selected, expanded,
                                                         leaf, row, hasFocus);
            this.hasFocus = hasFocus;
            setText(stringValue);
            if (selected) {
                setForeground(getTextSelectionColor());
            } else {
                setForeground(getTextNonSelectionColor());
            }
            if (!tree.isEnabled()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
           
        	Object o = ((DefaultMutableTreeNode) value).getUserObject();
            if (!(o instanceof TreeNodeObject)) {
            	return this;
            }      
            if (((TreeNodeObject) o).getType().equals(RM.gs("根节点")) ){ 
       	      setIcon(IconLoader.loadIcon("Image/ProjectTree/root.png"));
      	      setLeafIcon(IconLoader.loadIcon("Image/ProjectTree/root.png"));
      	      setClosedIcon(IconLoader.loadIcon("Image/ProjectTree/root.png"));
      	      setOpenIcon(IconLoader.loadIcon("Image/ProjectTree/root.png"));
            }
            else if (((TreeNodeObject) o).getType().equals(RM.gs("工程资源"))) {
            	setIcon(IconLoader.loadIcon("Image/ProjectTree/sts.png"));
          	    setLeafIcon(IconLoader.loadIcon("Image/ProjectTree/sts.png"));
          	    setClosedIcon(IconLoader.loadIcon("Image/ProjectTree/sts.png"));
          	    setOpenIcon(IconLoader.loadIcon("Image/ProjectTree/sts.png"));
            }
            else if (((TreeNodeObject) o).getType().equals(RM.gs("运行平台"))) {
        	      setIcon(IconLoader.loadIcon("Image/standard/state.gif"));
        	      setLeafIcon(IconLoader.loadIcon("Image/standard/state.gif"));
        	      setClosedIcon(IconLoader.loadIcon("Image/standard/state.gif"));
        	      setOpenIcon(IconLoader.loadIcon("Image/standard/state.gif"));

            }
            else if (((TreeNodeObject) o).getType().equals(RM.gs("运行平台配置"))) {
      	      setIcon(IconLoader.loadIcon("Image/toolwindows/toolbox.gif"));
      	      setLeafIcon(IconLoader.loadIcon("Image/toolwindows/toolbox.gif"));
      	      setClosedIcon(IconLoader.loadIcon("Image/toolwindows/toolbox.gif"));
      	      setOpenIcon(IconLoader.loadIcon("Image/toolwindows/toolbox.gif"));     	
            }
            else if (((TreeNodeObject) o).getType().equals(RM.gs("领域"))) {
            	 setIcon(IconLoader.loadIcon("Image/toolwindows/domain.gif"));
             	 setLeafIcon(IconLoader.loadIcon("Image/toolwindows/domain.gif"));
             	 setClosedIcon(IconLoader.loadIcon("Image/toolwindows/domain.gif"));
             	 setOpenIcon(IconLoader.loadIcon("Image/toolwindows/domain.gif"));
            }
            else if (((TreeNodeObject) o).getType().equals("Professional")) {
          	      setIcon(IconLoader.loadIcon("Image/toolwindows/pro.gif"));
          	      setLeafIcon(IconLoader.loadIcon("Image/toolwindows/pro.gif"));
          	      setClosedIcon(IconLoader.loadIcon("Image/toolwindows/pro.gif"));
          	      setOpenIcon(IconLoader.loadIcon("Image/toolwindows/pro.gif"));
          	}
            else if (((TreeNodeObject) o).getType().equals(RM.gs("系统服务"))) {           	 
           	 setIcon(IconLoader.loadIcon("Image/New/service.png"));
           	 setLeafIcon(IconLoader.loadIcon("Image/New/service.png"));
           	 setClosedIcon(IconLoader.loadIcon("Image/New/service.png"));
           	 setOpenIcon(IconLoader.loadIcon("Image/New/service.png"));     	
            }else{
            	TreeNodeManager manager=findManager(((TreeNodeObject) o).getType());
            	ImageIcon icon=null;
            	if(manager != null ){
            		icon=manager.getImageIcon((TreeNodeObject)o);
            	}            	
            	if(icon != null) {
            		setIcon(icon);
            	 	setLeafIcon(icon);
            	 	setClosedIcon(icon);
            	 	setOpenIcon(icon);     
            	}     
            }
                   
                        
    	 	setText(stringValue);                       
            setComponentOrientation(tree.getComponentOrientation());
            this.selected=selected;

            return this;
        }

    
    }
    public Object GetMetaObj() {
        return null;
    }
    /**
     * Selection changes are not acted on here; clicks are handled by TreeMouseHandler.
     */
    public void valueChanged(final TreeSelectionEvent e) {
  }

	public InternalPropConstraintHook getPropConstraitHook() {
		return null;
	}
	/**
	 * Searches from the current root for a node whose TreeNodeObject type equals string and whose
	 * inner user object equals factory.
	 */
	public DefaultMutableTreeNode findNode(String string, Object factory) {	
		return this.findNodeRecursive(factory,string,rootNode);
	}
		/**
		 * 查找用户节点
		 */
		private DefaultMutableTreeNode findNodeRecursive(Object target,String managername,DefaultMutableTreeNode treeNode)
		{
			Object userObj=((TreeNodeObject)treeNode.getUserObject()).getUserObject();
			if(userObj != null && userObj.equals(target) || target==null)
			{
			    //找到相同的管理器并且相同的用户对象
				if(((TreeNodeObject)treeNode.getUserObject()).getType().equals(managername))
				{
					return treeNode;
				}
			}
			
			for(int idx=0;idx<treeNode.getChildCount();idx++)
			{
				DefaultMutableTreeNode childNode=this.findNodeRecursive(target,managername,(DefaultMutableTreeNode)treeNode.getChildAt(idx));
				if(childNode!=null)
					return childNode;
			}
			return null;

		}
		/**
		 * Carries a TreePath for drag and drop. isDataFlavorSupported checks only the
		 * representation class, so any flavor whose class is TreePath is accepted. The path lives
		 * in a static field, so each new instance overwrites it, and getTransferData returns the
		 * latest one whatever instance is asked.
		 */
		public static class TreePathTransferable implements Transferable{
			
			public DataFlavor treePathFlavor=new DataFlavor(TreePath.class,"Tree Path");
			DataFlavor[] flavors={treePathFlavor};
			static public TreePath path;
			public TreePathTransferable(TreePath p)
			{
				path=p;
			}
			public synchronized DataFlavor[] getTransferDataFlavors() {
				return flavors;
			}
		
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return flavor.getRepresentationClass()==TreePath.class;
			}
		
			public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
				if(isDataFlavorSupported(flavor))
					return path;
				throw new UnsupportedFlavorException(flavor);
			}
			
		}
		
		public static class TreeDragHandler implements DragSourceListener,DragGestureListener
		{
			DragSource dragSource;
			DragGestureRecognizer recognizer;
			TreePathTransferable transferable;
			DefaultMutableTreeNode draggedNode;
			
			JTree tree;
		
			
			public TreeDragHandler(JTree tree,int action)
			{	
				this.tree=tree;
				dragSource=new DragSource();
		    	recognizer=dragSource.createDefaultDragGestureRecognizer(this.tree,action,this);
			}
			/**
			 * Drags the current selection, not the node under the gesture. A path of one element
			 * is the root alone and is never dragged, and only nodes whose type equals RM.gs("画面")
			 * start a drag. The drag begins with the no-drop cursor until dragOver finds a valid
			 * target.
			 */
			public void dragGestureRecognized(DragGestureEvent e) {
				TreePath path=this.tree.getSelectionPath();
				 if ( path == null ) return;
				 if(path.getPathCount()<=1) return;
				 this.draggedNode=(DefaultMutableTreeNode) path.getLastPathComponent();
				TreeNodeObject object=(TreeNodeObject)draggedNode.getUserObject();
				if(!object.getType().equals(RM.gs("画面")))
				  return;
				 
				 this.transferable=new TreePathTransferable(path);
				 String jj=path.toString();
				 dragSource.startDrag(e,DragSource.DefaultMoveNoDrop,transferable,this); 
			}
		
	
			public void dragEnter(DragSourceDragEvent e) {
				
			}
		
			public void dragExit(DragSourceEvent e) {
				
			}
		
			/**
			 * While dragging, the cursor shows a drop only over RM.gs("画面组") or RM.gs("图形根节点")
			 * nodes. The node under the pointer is also selected as visual feedback, so the
			 * selection has moved to the target by the time of the drop.
			 */
			public void dragOver(DragSourceDragEvent e) {
				DefaultMutableTreeNode treeNode=(DefaultMutableTreeNode)this.getTargetNode(e);
				TreeNodeObject object=(TreeNodeObject)treeNode.getUserObject();
				if(object.getType().equals(RM.gs("画面组")) ||
						object.getType().equals(RM.gs("图形根节点")))
					e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
				else
					e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
				
				Point mousepoint=e.getLocation();
				SwingUtilities.convertPointFromScreen(mousepoint,this.tree);
				TreePath targetPath=tree.getClosestPathForLocation(mousepoint.x,mousepoint.y);
				tree.setSelectionPath(targetPath);
						
			}

			/**
			 * DragSourceDragEvent gives its location in screen coordinates, so it is converted
			 * into the tree's coordinates before the closest path is found.
			 * getClosestPathForLocation returns the nearest row even when the pointer is between
			 * or below rows.
			 */
			private TreeNode getTargetNode(DragSourceDragEvent e)
			{
			
				Point mousepoint=e.getLocation();
				SwingUtilities.convertPointFromScreen(mousepoint,this.tree);
			
				JTree tree=(JTree)e.getDragSourceContext().getComponent();
		
				TreePath targetPath=tree.getClosestPathForLocation(mousepoint.x,mousepoint.y);
				TreeNode targetNode=(TreeNode)targetPath.getLastPathComponent();
				return targetNode;
			}
			/**
			 * Only prints the changed drop action, target actions and user action to standard
			 * output.
			 */
			public void dropActionChanged(DragSourceDragEvent e) {
				System.out.println("Action: " + e.getDropAction());
				System.out.println("Target Action: " + e.getTargetActions());
				System.out.println("User Action: " + e.getUserAction());
				
			}
		
			public void dragDropEnd(DragSourceDropEvent e) {
				
			}
		
			
		}
		
		public static class TreeDropHandler implements DropTargetListener 
		{
			DropTarget dropTarget;
			JTree tree;
			/**
			 * Constructing the DropTarget with this tree makes it the tree's drop target, so drop
			 * events reach this listener without further registration.
			 */
			public TreeDropHandler(JTree t)
			{
				this.tree=t;
				dropTarget=new DropTarget(this.tree,this);
				
			}
			/**
			 * Unlike the drag source side, DropTargetDragEvent already gives tree coordinates, so
			 * no screen conversion is needed here.
			 */
			private TreeNode getTargetNode(DropTargetDragEvent e)
			{
			
				Point mousepoint=e.getLocation();
			
				JTree tree=(JTree)e.getDropTargetContext().getComponent();
				
				TreePath targetPath=tree.getClosestPathForLocation(mousepoint.x,mousepoint.y);
				TreeNode targetNode=(TreeNode)targetPath.getLastPathComponent();
				return targetNode;
			}
			/**
			 * Rejects entry over a leaf node. The finer type check runs later in dragOver and
			 * drop.
			 */
			public void dragEnter(DropTargetDragEvent e) {
				TreeNode targetNode=this.getTargetNode(e);
				if(targetNode.isLeaf())
					{
					e.rejectDrag();
					return;
					}
				else
					{
					e.acceptDrag(e.getDropAction());
					}
			}
		
			public void dragExit(DropTargetEvent e) {
				
			}
		
			/**
			 * Accepts only over group or graph root nodes and always as ACTION_MOVE, whatever
			 * action the user chose.
			 */
			public void dragOver(DropTargetDragEvent e) {
			       Point mouse_X_Y=e.getLocation();
		           
			       JTree tree=(JTree)e.getDropTargetContext().getComponent();
		           DefaultMutableTreeNode targetNode= (DefaultMutableTreeNode)(tree.getClosestPathForLocation(mouse_X_Y.x,mouse_X_Y.y).getLastPathComponent());
				   TreeNodeObject targetNodeObject=(TreeNodeObject)targetNode.getUserObject();       		
				   if(targetNodeObject.getType().equals(RM.gs("画面组"))
						   || targetNodeObject.getType().equals(RM.gs("图形根节点"))){
					  e.acceptDrag(DnDConstants.ACTION_MOVE);
				   }else
					  e.rejectDrag();
			}
		
			public void dropActionChanged(DropTargetDragEvent e) {
				
			}
		
			/**
			 * Checks the target type again because drop can arrive without a matching dragOver. It
			 * then builds the target group path and moves the dragged resource through
			 * MoveClientResource, with mode 0 for a move and 1 for any other action.
			 */
			public void drop(DropTargetDropEvent e) {
				Point mouse_X_Y=e.getLocation();
				JTree tree = (JTree)e.getDropTargetContext().getComponent();
				DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode)(tree.getClosestPathForLocation(mouse_X_Y.x,mouse_X_Y.y).getLastPathComponent());
				TreeNodeObject targetNodeObject = (TreeNodeObject)targetNode.getUserObject();
				if(!(targetNodeObject.getType().equals(RM.gs("画面组"))
						   || targetNodeObject.getType().equals(RM.gs("图形根节点")))){
					e.rejectDrop();
					return;
				}
				String targetPath="";
				// The group path is made by prefixing the names of consecutive group ancestors
				// with "/". For example, root → graph root → A → B, dropped on B, gives "B" and
				// then "A/B", stopping at the graph root. A drop on the graph root itself uses
				// "/". The loop relies on a non-group node lying above every group.
				if(targetNodeObject.getType().equals(RM.gs("画面组"))){
					targetPath=targetNodeObject.toString();	
					DefaultMutableTreeNode parentNode= (DefaultMutableTreeNode) targetNode.getParent();
					TreeNodeObject parentNodeObject=(TreeNodeObject)parentNode.getUserObject();
					while(parentNodeObject.getType().equals(RM.gs("画面组"))){
						targetPath=parentNodeObject.toString()+"/"+targetPath;
						parentNode=(DefaultMutableTreeNode) parentNode.getParent();
						parentNodeObject=(TreeNodeObject)parentNode.getUserObject();
					}
				}else{
					targetPath="/";
				}
				boolean accepted=false;
				try{
					Transferable tr = e.getTransferable();
					DataFlavor[] flavors=tr.getTransferDataFlavors();
					for(int idx=0;idx<flavors.length;idx++){
						// The dragged path is read from the static field, not from
						// getTransferData, and the drop is accepted before the move is tried.
						if(flavors[idx].getRepresentationClass()==TreePath.class && TreePathTransferable.path!=null
								&& tr.isDataFlavorSupported(flavors[idx])){
							e.acceptDrop(e.getDropAction());
							accepted=true;
							// the dragged path is shared through the static field of the transferable
							 TreePath path=TreePathTransferable.path;
							String sourcePath = path.toString();
							 DefaultMutableTreeNode draggedNode=(DefaultMutableTreeNode) path.getLastPathComponent();
							TreeNodeObject object=(TreeNodeObject)draggedNode.getUserObject();
							 RalraVio.UIPlatform.TreeNodeData treenodedata=(RalraVio.UIPlatform.TreeNodeData)object.getUserObject();
						     
						    // A drop into the group that already holds the resource is completed as failed.
						    if(targetPath.equals(ClientResourceMgr.getGroupName(treenodedata.path))){
						    	e.dropComplete(false);
						    	return;					    	
						    }
						    boolean success;
						    // A failed move shows the resource manager's latest message, but the
						    // drop is still completed as successful.
						    if(e.getDropAction()==DnDConstants.ACTION_MOVE){
						    	success=EditorApp.getInstance().project.getResourceMgr().MoveClientResource(treenodedata.path,targetPath,0);
						    }else{
								success=EditorApp.getInstance().project.getResourceMgr().MoveClientResource(treenodedata.path,targetPath,1);
							} 
							if(!success){
								JOptionPane.showMessageDialog(EditorApp.getInstance().frame,EditorApp.getInstance().project.getResourceMgr().getLatest());
							}
							e.dropComplete(true);
						  	 
							return;
						}
					}
					// Reached when no offered flavor carries a TreePath, or when the static path
					// is still null.
					e.rejectDrop();	
				}catch(Exception ex){
					// Any exception during the transfer rejects the drop, or fails it once accepted.
					ex.printStackTrace();
					if(accepted)
						e.dropComplete(false);
					else
						e.rejectDrop();
				}				
			}	
		}
}
