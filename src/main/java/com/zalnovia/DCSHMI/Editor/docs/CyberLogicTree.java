/*
 * Shows a DpuRegistry as a Swing tree section and keeps that tree in step with the model. The
 * constructor loads icons and the config page tool, then buildTree adds a root node under the
 * inherited root, and refresh rebuilds one VDPU node per registry entry, each with a Tasks child
 * listing its LogicPage tasks and a Pages child listing groups and their pages. While building, it
 * registers itself as a listener on the registry, on each VDPU and on each page set, and the
 * callbacks further down patch single nodes, finding them with findNode by user object and type
 * string. Right-click opens a popup menu chosen by node type; most of its actions call model
 * methods and leave the tree change to those callbacks. Double-click opens a page editor or the
 * task dialog.
 */
package com.zalnovia.DCSHMI.Editor.docs;

import RalraVio.Base.X2;
import RalraVio.Base.UserVariantTable;
import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.PointState;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.GridPosition;
import RalraVio.Utility.TextFileWriter;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.document.DocumentComponent;
import com.zalnovia.CyberLogic.CyberLogicGeneralException;
import com.zalnovia.CyberLogic.Model.DpuRegistry;
import com.zalnovia.CyberLogic.Model.FileStorage;
import com.zalnovia.CyberLogic.Model.LogicCompileException;
import com.zalnovia.CyberLogic.Model.LogicCompiler;
import com.zalnovia.CyberLogic.Model.LogicPage;
import com.zalnovia.CyberLogic.Model.PageListener;
import com.zalnovia.CyberLogic.Model.PageSet;
import com.zalnovia.CyberLogic.Model.SlotListener;
import com.zalnovia.CyberLogic.Model.TaskListener;
import com.zalnovia.CyberLogic.Model.VDPUOperException;
import com.zalnovia.CyberLogic.Model.Vdpu;
import com.zalnovia.CyberLogic.storage.ModelChangeListener;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.DCSHMI.Editor.DocView.EditorGraphContainer;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.DCSHMI.Editor.canvas.PageDocumentView;
import com.zalnovia.DCSHMI.Editor.details.SearchFilters;
import com.zalnovia.DCSHMI.Editor.details.SearchProviders;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.UIAppTool;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public final class CyberLogicTree extends TreeNodeManager implements TaskListener, PageListener, SlotListener,ModelChangeListener  {

	/**
	 * Node type strings; getManageableString hands them out, and the same literals are the
	 * TreeNodeObject types tested in onContentMenu, onDoubleClick, getImageIcon and findNode, so a
	 * renamed type must change in all of them.
	 */
	String typeNames[]={"CyberLogic","VDPU","Tasks","Task","Pages","Page","Group"};
	//根节点
	DefaultMutableTreeNode rootNode=null;

	/**
	 * Registry whose VDPUs fill the tree; buildTree registers this object on it and the add-VDPU
	 * and refresh actions read from it.
	 */
	DpuRegistry project;
	
	JFrame frame;
	
	/**
	 * Shows the .drw configuration pages as dialogs over a UserVariantTable; the boolean that
	 * ShowConfigPage returns decides whether edited values are read back and applied.
	 */
	UIAppTool editorTool;
	/**
	 * Base directory for the .drw pages, read from the configuration server; each dialog path
	 * appends "/CyberLogic/" and a file name to it.
	 */
	String configDir;
	
	/**
	 * One icon per node type, loaded in the constructor and returned by getImageIcon.
	 */
	ImageIcon iconProject=null;
	ImageIcon iconVdpu=null;
	ImageIcon iconTasks=null;
	ImageIcon iconTask=null;
	ImageIcon iconPages=null;
	ImageIcon iconPage=null;

	ImageIcon iconGroup=null;

	/**
	 * The super call must come first because it supplies treeModel, root and tree, which buildTree
	 * and refresh use; the icons, editorTool and configDir are all set before buildTree so that
	 * nodes inserted during construction can already be rendered and acted on.
	 */
	public CyberLogicTree(DpuRegistry project,JFrame frame,DefaultTreeModel model,DefaultMutableTreeNode root,DocViewManager docViewManager,JTree tree)
	{
		super(frame,model,root,docViewManager,tree);
		this.frame = frame;
		this.project=project;
		
		iconProject=loadIcon("cc_1.png");
		iconVdpu=loadIcon("cc_vdpu.png");
		iconTasks=loadIcon("cc_tasks.png");
		iconTask=loadIcon("cc_task.png");
		iconPages=loadIcon("cc_pages.png");
		iconPage=loadIcon("cc_page.png");
		iconGroup=loadIcon("cc_group.png");

		//编辑器
		EditorGraphContainer.GraphAppFactory factory = new EditorGraphContainer.GraphAppFactory(frame,"");
		// A single tool instance serves every configuration dialog opened from this tree and its
		// menus.
		editorTool = new UIAppTool(frame,factory,null);
		// The config key is itself looked up through RM.gs, so the directory depends on that
		// resource entry.
		configDir=X2.getConfServer().GetConfig(RM.gs("界面目录"));

		// Builds the tree last, once every field it reads is set.
		buildTree();
	}
	
	/**
	 * Rebuilds everything below rootNode from the registry; the root node itself is kept and the
	 * context menu's refresh item runs this again.
	 */
	@Override
	public void refresh()
	{
		//移走所有的节点
		int count=rootNode.getChildCount();
		// Children are copied into a list first, because removing them while indexing by position
		// would shift the indices and skip nodes.
		ArrayList removeList=new ArrayList();
		for (int i=0;i<count;i++)
		{
			MutableTreeNode tn=(MutableTreeNode)rootNode.getChildAt(i);
			removeList.add(tn);
		}
		for (Iterator ir=removeList.iterator();ir.hasNext();)
		{
			MutableTreeNode tn=(MutableTreeNode)ir.next();
			// Removal goes through treeModel so the JTree receives removal events instead of
			// holding stale rows.
			this.treeModel.removeNodeFromParent(tn);
		}
		// Clears anything still attached after the model removals.
		rootNode.removeAllChildren();
		
		// For each VDPU in registry order: register listeners, initialise its host, then add the
		// VDPU node with Tasks and Pages children in that order.
		for (int i=0;i<project.getDpuCount();i++)
		{
			Vdpu vdpu=project.getDpuAt(i);
			// Listener registration happens on each refresh call, before any node exists, so task
			// and state events reach this tree.
			vdpu.addTaskObserver(this);
			vdpu.addStateListener((SlotListener)this);
			
			// A failed host initialise only prints the stack trace; the VDPU still gets its nodes.
			try {
				vdpu.getHost().initialize(vdpu);
			} catch (CyberLogicGeneralException e) {
				e.printStackTrace();
			} 
			
			TreeNodeObject tno=new TreeNodeObject(vdpu.getName(),"VDPU",vdpu);
			DefaultMutableTreeNode vdpuNode=new DefaultMutableTreeNode(tno);
			//插入
			this.treeModel.insertNodeInto(vdpuNode, rootNode, rootNode.getChildCount());
			
			TreeNodeObject tasks=new TreeNodeObject(RM.gs("任务"),"Tasks",vdpu);
			DefaultMutableTreeNode taskNode=new DefaultMutableTreeNode(tasks);
			//插入
			this.treeModel.insertNodeInto(taskNode, vdpuNode, vdpuNode.getChildCount());
			
			for (int t=0;t<vdpu.getTaskCount();t++)
			{
				LogicPage task=vdpu.getTask(t);
				
				// Task nodes carry an empty label and the LogicPage as user object, which is what
				// findNode matches on in onPageRemoved and the task dialog.
				TreeNodeObject taskObj=new TreeNodeObject("","Task",task);
				DefaultMutableTreeNode tn=new DefaultMutableTreeNode(taskObj);
				this.treeModel.insertNodeInto(tn, taskNode, taskNode.getChildCount());
			}
			
			// The Pages node holds the page set itself, so page-set callbacks find it with
			// findNode(pageSet, "Pages", ...).
			TreeNodeObject pages=new TreeNodeObject(RM.gs("页面"),"Pages",vdpu.getPageSet());
			DefaultMutableTreeNode pageNode=new DefaultMutableTreeNode(pages);
			//插入
			this.treeModel.insertNodeInto(pageNode, vdpuNode, vdpuNode.getChildCount());
			
			// Any CyberLogicGeneralException from the page set is dropped, leaving the Pages node
			// with whatever groups were added before the failure.
			try
			{
				// Registered before reading, so group and page changes reported from now on reach
				// the callbacks below.
				vdpu.getPageSet().addListener(this);

				// Each name returned here is used as a group name, and getPageEntries lists the
				// pages inside it.
				Vector allPages=vdpu.getPageSet().getPageNames();
				for (Iterator ir=allPages.iterator();ir.hasNext();)
				{
					String group=(String)ir.next();
					// A GroupRef is stored rather than the bare name so the node can be found
					// again by page set plus group name.
					TreeNodeObject groupObj=new TreeNodeObject("","Group",new GroupRef(vdpu.getPageSet(),group));
					DefaultMutableTreeNode groupNode=new DefaultMutableTreeNode(groupObj);
					this.treeModel.insertNodeInto(groupNode, pageNode, pageNode.getChildCount());
					
					for (String entry : vdpu.getPageSet().getPageEntries(group))
					{
						// Each page node stores a PageRef of page set, group and page name;
						// onDoubleClick and PageContextMenu read these fields.
						TreeNodeObject pageObj=new TreeNodeObject("","Page",new PageRef(vdpu.getPageSet(),group,entry));
						DefaultMutableTreeNode tmpNode=new DefaultMutableTreeNode(pageObj);
						this.treeModel.insertNodeInto(tmpNode, groupNode, groupNode.getChildCount());
					}
				}				
			}
			catch(CyberLogicGeneralException e)
			{
			}
		}
		
		// Expands the root so the VDPU nodes are visible right after a rebuild.
		TreePath path=new TreePath(rootNode.getPath());
		this.tree.expandPath(path);
	}
	
	/**
	 * The file name is resolved against this class's package through getResource, which yields
	 * null when no such resource exists.
	 */
	private ImageIcon loadIcon(String fileName)
	{
		return new ImageIcon(getClass().getResource(fileName));
	}
	
	/**
	 * Creates the root node, registers on the registry, then fills the tree through refresh.
	 */
	private void buildTree()
	{
		Object userObject=null;
		TreeNodeObject tno;
		
		tno=new TreeNodeObject("CyberLogic","CyberLogic",project);
		rootNode=new DefaultMutableTreeNode(tno);
		// Appended as the last child of the inherited root node, so this section sits after
		// whatever is already there.
		treeModel.insertNodeInto(rootNode, root, root.getChildCount());
		
		// Registering before refresh means VDPUs added or removed from here on reach onTaskAdded
		// and onTaskRemoved.
		project.addListener(this);
		
		refresh();
	}
	
	@Override
	public String[] getManageableString()
	{
		return typeNames;
	}
		
	/**
	 * Chooses a popup menu from the node's type string; a type not listed here shows no menu. The
	 * point is truncated to int screen offsets within comp.
	 */
	@Override
	public void onContentMenu(Component comp,Point point,DefaultMutableTreeNode treeNode)
	{
		String type=((TreeNodeObject)treeNode.getUserObject()).getType();
		
		if (type.equals("CyberLogic"))
		{
			new RootContextMenu(treeNode).show(comp, (int)point.getX(),(int)point.getY());
		}
		else if (type.equals("VDPU"))
		{
			new VdpuContextMenu(treeNode).show(comp, (int)point.getX(),(int)point.getY());
		}
		else if (type.equals("Tasks"))
		{
			new TasksContextMenu(treeNode).show(comp, (int)point.getX(),(int)point.getY());
		}
		else if (type.equals("Task"))
		{
			new TaskContextMenu(treeNode).show(comp, (int)point.getX(),(int)point.getY());
		}
		else if (type.equals("Pages"))
		{
			new PagesContextMenu(treeNode).show(comp, (int)point.getX(),(int)point.getY());
		}
		else if (type.equals("Group"))
		{
			new GroupContextMenu(treeNode).show(comp, (int)point.getX(),(int)point.getY());
		}
		else if (type.equals("Page"))
		{
			new PageContextMenu(treeNode).show(comp, (int)point.getX(),(int)point.getY());
		}
	}

	/**
	 * Page nodes open an editor and Task nodes open the task dialog; other types are ignored.
	 */
	@Override
	public void onDoubleClick(DefaultMutableTreeNode treeNode)
	{
		TreeNodeObject xno=(TreeNodeObject)treeNode.getUserObject();
		if (xno.getType().equals("Page"))
		{
			PageRef ref=(PageRef)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
			
			// The page is opened through its page set by group and page name; a null result ends
			// the action without a message.
			Page page=ref.getPageSet().openPage(ref.groupName, ref.pageName);
			if (page==null)
			{
				return;
			}
			
			// Pages already open are keyed by page.getKey() and just brought to the front, so the
			// same page never gets a second view from here.
			if (EditorApp.getInstance().docViewManager.isDocOpened(page.getKey()))
			{
				EditorApp.getInstance().docViewManager.activeDoc(page.getKey());
			}
			else
			{
				// A null view also ends the action; otherwise the view is registered with
				// DocumentManager and then made active under the same key.
				PageDocumentView view=PageDocumentView.create(page);
				if (view==null)
				{
					return;
				}
				DocumentManager.getInstance().openDocument((DocumentComponent)view);
				DocumentManager.getInstance().setActiveDocument(page.getKey());
			}
		}
		else if (xno.getType().equals("Task"))
		{
			LogicPage task=(LogicPage)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
			Vdpu vdpu=task.getOwner();

			// The dialog exchanges values by the keys taskname, taskCycle, taskPages and
			// vdpuPages; the two page lists go in as comma-joined text, so blocks ["A.p1","B.p2"]
			// become "A.p1,B.p2".
			UserVariantTable utab=new UserVariantTable();
			utab.put("taskname", "String", task.getName());
			utab.put("taskCycle", "Integer", task.getCycle());
			Vector blocks=task.getBlocks();
			StringBuilder sb=new StringBuilder();
			for (int i=0;i<blocks.size();i++)
			{
				String page=(String)blocks.get(i);
				sb.append(page);
				// The comma goes between entries only, so there is no trailing separator.
				if (i!=(blocks.size()-1))
				{
					sb.append(",");
				}
			}
			utab.put("taskPages", "String", sb.toString());
			
			// vdpuPages lists every entry of the VDPU's page set as the choices the dialog offers.
			Vector all=vdpu.getPageSet().listAllEntries();
			StringBuilder sb1=new StringBuilder();
			for (int i=0;i<all.size();i++)
			{
				String page=(String)all.get(i);
				sb1.append(page);
				if (i!=(all.size()-1))
				{
					sb1.append(",");
				}
			}
			utab.put("vdpuPages", "String", sb1.toString());
			
			boolean b=editorTool.ShowConfigPage(configDir+"/CyberLogic/AddTask.drw", RM.gs("配置任务"),utab);
			if (b)
			{
				String taskName=utab.getStringValue("taskname");
				int times=utab.getIntValue("taskCycle");
				// Splitting on commas reverses the join; an empty field splits into one empty
				// string, so replaceBlocks then gets a one-element array.
				String[] pages=utab.getStringValue("taskPages").split(",");
				
				// The task is changed in memory before persisting, so a failed persist leaves the
				// in-memory task changed but not saved.
				task.setName(taskName);
				task.setCycle(times);
				task.replaceBlocks(pages);

				try {
					// The repaint happens only after a successful persist; a persist exception is
					// dropped silently.
					vdpu.getHost().persist(vdpu);
					tree.revalidate();
					tree.repaint();
				} catch (CyberLogicGeneralException e) {
				} 
			}		
		}
	}

	/**
	 * Returns the icon for the node's type string, or null for a type not listed.
	 */
	@Override
	public ImageIcon getImageIcon(TreeNodeObject value)
	{
		String type=value.getType();
		if (type.equals("CyberLogic"))
			return iconProject;
		else if (type.equals("VDPU"))
			return iconVdpu;
		else if (type.equals("Tasks"))
			return iconTasks;
		else if (type.equals("Task"))
			return iconTask;
		else if (type.equals("Pages"))
			return iconPages;
		else if (type.equals("Page"))
			return iconPage;
		else if (type.equals("Group"))
			return iconGroup;
		
		return null;
	}
		
	/**
	 * 复制文件
	 */
	public void copyFile(String fromPath,String newPath)
	{
		File fromfile=new File(fromPath);
		File tofile=new File(newPath);
		
		try
		{
			FileInputStream is=new FileInputStream(fromfile);
			FileOutputStream os=new FileOutputStream(tofile);
			
		    int readL;
		    byte[] bt = new byte[1024];
		    while ((readL = is.read(bt)) != -1) {
		    	os.write(bt,0,readL);
		    }
		    
		    is.close();
		    os.flush();
		    os.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
		}
	}
	
	/**
	 * Appends a Task node under the Tasks node of the task's owner VDPU; the "Tasks" type is
	 * required because the VDPU node holds the same Vdpu object and would match first.
	 */
	public void onPageAdded(LogicPage task)
	{
		DefaultMutableTreeNode vdpuNode=findNode(task.getOwner(),"Tasks",rootNode);
		if (vdpuNode!=null)
		{
			// Unlike the nodes built in refresh, this label comes from the task's toString.
			TreeNodeObject tno=new TreeNodeObject(task.toString(),"Task",task);
			DefaultMutableTreeNode taskNode=new DefaultMutableTreeNode(tno);
			//插入
			this.treeModel.insertNodeInto(taskNode, vdpuNode, vdpuNode.getChildCount());
		}
	}
	/**
	 * Removes the Task node holding this LogicPage, if one is found.
	 */
	public void onPageRemoved(LogicPage task)
	{
		DefaultMutableTreeNode taskNode=findNode(task,"Task",rootNode);
		if (taskNode!=null)
		{
			this.treeModel.removeNodeFromParent(taskNode);
		}
	}
	/**
	 * Adds a VDPU node with empty Tasks and Pages children and registers the same listeners as
	 * refresh; it neither calls the host's initialize nor adds any task or group nodes.
	 */
	public void onTaskAdded(Vdpu vdpu)
	{
		vdpu.addTaskObserver(this);
		vdpu.addStateListener((SlotListener)this);

		TreeNodeObject tno=new TreeNodeObject(vdpu.getName(),"VDPU",vdpu);
		DefaultMutableTreeNode vdpuNode=new DefaultMutableTreeNode(tno);
		//插入
		this.treeModel.insertNodeInto(vdpuNode, rootNode, rootNode.getChildCount());
		
		TreeNodeObject tasks=new TreeNodeObject(RM.gs("任务"),"Tasks",vdpu);
		DefaultMutableTreeNode taskNode=new DefaultMutableTreeNode(tasks);
		//插入
		this.treeModel.insertNodeInto(taskNode, vdpuNode, vdpuNode.getChildCount());
		
		TreeNodeObject pages=new TreeNodeObject(RM.gs("页面"),"Pages",vdpu.getPageSet());
		DefaultMutableTreeNode pageNode=new DefaultMutableTreeNode(pages);
		//插入
		this.treeModel.insertNodeInto(pageNode, vdpuNode, vdpuNode.getChildCount());

		vdpu.getPageSet().addListener(this);
	}
	
	/**
	 * Connection events change nothing in the tree.
	 */
	public void onConnect(Vdpu vdpu,int sockfd,int eventMask)
	{
	}
	public void onDisconnect(Vdpu vdpu,int sockfd,int eventMask)
	{
	}
	
	/**
	 * Removing the VDPU node takes its Tasks and Pages subtrees with it.
	 */
	public void onTaskRemoved(Vdpu vdpu)
	{
		DefaultMutableTreeNode vdpuNode=findNode(vdpu,"VDPU",rootNode);
		if (vdpuNode!=null)
		{
			this.treeModel.removeNodeFromParent(vdpuNode);
		}
	}
		
	/**
	 * 页面改变
	 */
	public void onElementAdded(PageSet pageSet,String group)
	{
		DefaultMutableTreeNode pageNode=findNode(pageSet,"Pages",rootNode);
		if (pageNode!=null)
		{
			TreeNodeObject obj=new TreeNodeObject("","Group",new GroupRef(pageSet,group));
			DefaultMutableTreeNode groupNode=new DefaultMutableTreeNode(obj);
			
			//插入
			this.treeModel.insertNodeInto(groupNode, pageNode, pageNode.getChildCount());
		}
	}
	/**
	 * A fresh GroupRef equals the stored one when page set and group name match, which is how the
	 * existing node is found.
	 */
	public void onElementRemoved(PageSet pageSet,String group)
	{
		DefaultMutableTreeNode pageNode=findNode(new GroupRef(pageSet,group),"Group",rootNode);
		if (pageNode!=null)
		{
			this.treeModel.removeNodeFromParent(pageNode);
		}
	}
	/**
	 * Renames a group in place: the stored GroupRef and every child PageRef get the new group
	 * name, so later lookups by the new name succeed.
	 */
	public void onPropertyChanged(PageSet pageSet,String pageName,String newPageName)
	{
		DefaultMutableTreeNode groupNode=findNode(new GroupRef(pageSet,pageName),"Group",rootNode);
		if (groupNode!=null)
		{
			GroupRef pageRef=(GroupRef)((TreeNodeObject)groupNode.getUserObject()).getUserObject();
			pageRef.groupName=newPageName;
			
			for (int i=0;i<groupNode.getChildCount();i++)
			{
				DefaultMutableTreeNode pageNode=(DefaultMutableTreeNode)groupNode.getChildAt(i);
				PageRef pR=(PageRef)((TreeNodeObject)pageNode.getUserObject()).getUserObject();
				pR.groupName=newPageName;
				
				// nodeChanged tells the JTree the rendered text may have changed, so rows are
				// measured again.
				treeModel.nodeChanged(pageNode);
			}

			treeModel.nodeChanged(groupNode);
			
			tree.revalidate();
			tree.repaint();
		}
	}
	
	/**
	 * Appends a Page node named refName under the group node for pageName.
	 */
	public void onLinkChanged(PageSet pageSet,String pageName,String refName)
	{
		DefaultMutableTreeNode pageNode=findNode(new GroupRef(pageSet,pageName),"Group",rootNode);
		if (pageNode!=null)
		{
			TreeNodeObject obj=new TreeNodeObject("","Page",new PageRef(pageSet,pageName,refName));
			DefaultMutableTreeNode pageObj=new DefaultMutableTreeNode(obj);

			//插入
			this.treeModel.insertNodeInto(pageObj, pageNode, pageNode.getChildCount());
		}
	}
	
	/**
	 * Removes the Page node that matches page set, group and page name.
	 */
	public void onValueChanged(PageSet pageSet,String pageName,String refName)
	{
		DefaultMutableTreeNode pagesNode=findNode(new PageRef(pageSet,pageName,refName),"Page",rootNode);
		if (pagesNode!=null)
		{
		  this.treeModel.removeNodeFromParent(pagesNode);
		}
	}
	/**
	 * Renames a page in place by changing its PageRef's page name, then redraws the node.
	 */
	public void onAttributeChanged(PageSet pageSet,String pageName,String refName,String newRefName)
	{
		DefaultMutableTreeNode pagesNode=findNode(new PageRef(pageSet,pageName,refName),"Page",rootNode);
		if (pagesNode!=null)
		{
			PageRef pageRef=(PageRef)((TreeNodeObject)pagesNode.getUserObject()).getUserObject();
			pageRef.pageName=newRefName;
		
			this.treeModel.nodeChanged(pagesNode);
			
			tree.revalidate();
			tree.repaint();
		}
	}
	
	/**
	 * Depth-first search in preorder that tests the node itself before its children and returns
	 * the first match. A node matches when its user object equals the argument and its type string
	 * is equal; for example, findNode(vdpu, "Tasks", rootNode) passes the VDPU node, which has the
	 * right object but the wrong type, and returns its Tasks child.
	 */
	private DefaultMutableTreeNode findNode(Object object,String type,DefaultMutableTreeNode parentNode)
	{
		TreeNodeObject tno=(TreeNodeObject)parentNode.getUserObject();
		// equals is called on the stored object, so PageRef and GroupRef equality decides matches
		// for page and group nodes.
		if (tno.getUserObject().equals(object)  && tno.getType().equals(type))
		{
			return parentNode;
		}
		
		for (int i=0;i<parentNode.getChildCount();i++)
		{
			DefaultMutableTreeNode cNode=(DefaultMutableTreeNode)parentNode.getChildAt(i);
			DefaultMutableTreeNode result=findNode(object,type,cNode);
			if (result!=null)
				return result;
		}
		return null;
	}
	
	/**
	 * Identifies a page by page set, group and page name; its fields are mutable because the
	 * rename callbacks update them in place.
	 */
	public static class PageRef
	{
		PageSet pageSet;
		String groupName; 
		String pageName;
		
		public PageRef(PageSet pageSet,String groupName, String pageName) {
			this.pageSet=pageSet;
			this.groupName = groupName;
			this.pageName = pageName;
		}
		public String getGroupName() {
			return groupName;
		}

		public String getPageName() {
			return pageName;
		}
		
		@Override
		public String toString()
		{
			return pageName;
		}
		public PageSet getPageSet() {
			return pageSet;
		}
		/**
		 * Equal when the page set is equal and both the group and page names match.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj==null) return false;
			if (!(obj instanceof PageRef)) return false;
			
			if (((PageRef)obj).getPageSet().equals(this.pageSet) && ((PageRef)obj).groupName.equals(this.groupName) && ((PageRef)obj).pageName.equals(this.pageName)) 
			{
				return true;
			}
			return false;
		}
	}
	/**
	 * Identifies a group by page set and name; GroupContextMenu reads the group name back through
	 * toString.
	 */
	public static class GroupRef
	{
		PageSet pageSet;
		String groupName; 
		
		public GroupRef(PageSet pageSet,String groupName) {
			this.pageSet=pageSet;
			this.groupName = groupName;
		}
		@Override
		public String toString()
		{
			return groupName;
		}
		public PageSet getPageSet() {
			return pageSet;
		}
		@Override
		public boolean equals(Object obj)
		{
			if (obj==null) return false;
			if (!(obj instanceof GroupRef)) return false;
			
			// Equal when the page set is equal and the group names match.
			if (((GroupRef)obj).getPageSet().equals(this.pageSet) && ((GroupRef)obj).groupName.equals(this.groupName)) 
			{
				return true;
			}
			return false;
		}
	}

	/**
	 * 系统节点
	 *
	 */
	private class RootContextMenu extends JPopupMenu implements ActionListener
	{
		private DefaultMutableTreeNode treeNode;
		
		public RootContextMenu(DefaultMutableTreeNode tn)
		{
			this.treeNode=tn;
			// The menu is built in the constructor, so the items are fixed when it is shown.
			buildMenu();
		}
		
		protected void buildMenu()
		{
			JMenuItem menuItem;
			
			// JMenuItem's action command defaults to its text, so actionPerformed compares
			// commands to the same RM.gs strings; a label changed in one place must change in the
			// other.
			menuItem = new JMenuItem(RM.gs("添加VDPU"),iconVdpu);
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);

			addSeparator();
			
			menuItem = new JMenuItem(RM.gs("根据ID查找块..."));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
			
			menuItem = new JMenuItem(RM.gs("根据名称查找块..."));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
			menuItem = new JMenuItem(RM.gs("查找算法..."));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			
			menuItem = new JMenuItem(RM.gs("根据ID查找变量..."));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
			menuItem = new JMenuItem(RM.gs("根据名称查找变量..."));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
			
			addSeparator();
			
			menuItem = new JMenuItem(RM.gs("刷新"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
		}

		/**
		 * Runs the action named by the chosen item's text.
		 */
		public void actionPerformed(ActionEvent e)
		{
			String command=e.getActionCommand();
			if (command.equals(RM.gs("添加VDPU")))
			{
				UserVariantTable utab=new UserVariantTable();
				// The dialog starts with id 0 and an empty name.
				utab.put("dpuid", "Integer", "0");
				utab.put("dpuname", "String", "");

				boolean b=editorTool.ShowConfigPage(configDir+"/CyberLogic/AddVDPU.drw", utab);
				if (b)
				{
					int id=utab.getIntValue("dpuid");
					String name=utab.getStringValue("dpuname");
					utab.getIntValue("dpuport");
					// The address and port passed to addDpu are fixed here.
					String addr="127.0.0.1";
					int port=7773;

					try {
						// A failed add is dropped without a message; the tree changes only when
						// the registry reports the new VDPU to onTaskAdded.
						project.addDpu(id, name, addr, port);
					} catch (CyberLogicGeneralException e1) {
					}
				}
			}
			else if (command.equals(RM.gs("根据ID查找块...")))
			{
				// Cancel returns null and nothing is searched; text that is not an integer is
				// ignored by the catch below.
				String block=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入块号:"),"0");
				if (block!=null)
				{
					try
					{
						int blockId=Integer.parseInt(block);
						// The global component filter searches blocks across the whole project.
						SearchProviders.getInstance().searchAndShow("Block", SearchFilters.logicComponentFilter, "ByID", blockId, 0, null);
					}
					catch(NumberFormatException ee)
					{
					}
				}
			}
			else if (command.equals(RM.gs("根据名称查找块...")))
			{
				String blockName=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入块名称:"),"");
				// Name searches need a non-empty entry.
				if (blockName!=null && blockName.length()>0)
				{
					SearchProviders.getInstance().searchAndShow("Block", SearchFilters.logicComponentFilter, "ByName", blockName, 0, null);
				}
			}
			else if (command.equals(RM.gs("查找算法...")))
			{
				String blockName=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入算法名称:"),"");
				if (blockName!=null && blockName.length()>0)
				{
					SearchProviders.getInstance().searchAndShow("Block", SearchFilters.logicComponentFilter, "ByAlg", blockName, 0, null);
				}
			}
			else if (command.equals(RM.gs("根据ID查找变量...")))
			{
				String pin=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入变量ID:"),"0");
				if (pin!=null)
				{
					try
					{
						int pinId=Integer.parseInt(pin);
						// Variable searches use the parameter filter and the ByRefVar mode.
						SearchProviders.getInstance().searchAndShow("Pin", SearchFilters.logicParamFilter, "ByRefVar", pinId, 0, null);
					}
					catch(NumberFormatException ee)
					{
					}
				}
			}
			else if (command.equals(RM.gs("根据名称查找变量...")))
			{
				String pinName=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入变量名称:"),"");
				if (pinName!=null && pinName.length()>0)
				{
					SearchProviders.getInstance().searchAndShow("Pin", SearchFilters.logicParamFilter, "ByRefVarName", pinName, 0, null);
				}
			}
			else if (command.equals(RM.gs("刷新")))
			{
				refresh();
			}
		}
	}
	/**
	 * VDPU节点
	 *
	 */
	private class VdpuContextMenu extends JPopupMenu implements ActionListener
	{
		private DefaultMutableTreeNode treeNode;
		
		public VdpuContextMenu(DefaultMutableTreeNode tn)
		{
			this.treeNode=tn;
			buildMenu();
		}
		
		protected void buildMenu()
		{
			JMenuItem menuItem;
						
			Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();

			// An offline VDPU gets the edit, compile, connect, search, view and SimControl items;
			// an online one gets only disconnect, and a VDPU that is neither gets an empty menu.
			if (vdpu.isOffline())
			{
				menuItem = new JMenuItem(RM.gs("移除VDPU"));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);
				
				menuItem = new JMenuItem(RM.gs("配置VDPU"));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);
				
				menuItem = new JMenuItem(RM.gs("编译逻辑"));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);
				
				menuItem = new JMenuItem(RM.gs("连接VDPU"));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);

				addSeparator();
				
				menuItem = new JMenuItem(RM.gs("根据ID查找块..."));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);
				
				menuItem = new JMenuItem(RM.gs("根据名称查找块..."));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);
				menuItem = new JMenuItem(RM.gs("查找算法..."));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				
				menuItem = new JMenuItem(RM.gs("根据ID查找变量..."));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);
				menuItem = new JMenuItem(RM.gs("根据名称查找变量..."));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);

				
				addSeparator();
				menuItem = new JMenuItem(RM.gs("查看逻辑文件内容"));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);
				
				addSeparator();
				
				menuItem = new JMenuItem("SimControl");
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);
			}
			if (vdpu.isOnline())
			{
				menuItem = new JMenuItem(RM.gs("断开VDPU"));
				menuItem.setFont(UiFonts.defaultFont);
				menuItem.addActionListener(this);
				add(menuItem);				
			}
		}

		/**
		 * Runs the action named by the chosen item's text.
		 */
		public void actionPerformed(ActionEvent e)
		{
			String command=e.getActionCommand();
			
			if (command.equals(RM.gs("移除VDPU")))
			{
				Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				// The state is checked again because it may have changed since the menu was built.
				if (!vdpu.isOffline())
				{
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("只有DPU离线才允许删除"));
					return;
				}
				
				// Refuses removal while any open page editor's page belongs to this VDPU, compared
				// by the page's session.
				for (int index=0;index<DocumentManager.getInstance().getDocumentCount();index++)
				{
					String key=DocumentManager.getInstance().getDocumentName(index);
					ManagedDocument doc=DocumentManager.getInstance().getDocument(key);
					
					if (doc instanceof PageDocumentView)
					{
						Object session=((PageDocumentView)doc).getDocument().getSession();
						if (session.equals(vdpu))
						{
							JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("DPU相关资源已经打开，只有确保所有资源关闭才可以删除DPU!!!"));
							return;
						}
					}
				}
	
				// A final confirmation; anything other than Yes leaves the VDPU in place.
				int res=JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,RM.gs("您确认要删除此VDPU吗？VDU移除将导致此VDPU下的所有资源全部被移除!!!"),RM.gs("删除确认"),JOptionPane.YES_NO_OPTION);
				if (res!=JOptionPane.YES_OPTION)
				{
					return;
				}
				
				try {
					// Removal is by id; a failure is dropped, and the node goes away through
					// onTaskRemoved.
					project.removeDpu(vdpu.getId());
				} catch (CyberLogicGeneralException e1) {
				} 
			}
			else if (command.equals(RM.gs("配置VDPU")))
			{
				Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				if (!vdpu.isOffline())
				{
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("只有DPU离线才允许配置"));
					return;
				}

				UserVariantTable utab=new UserVariantTable();
				// The dialog's Addr and Port fields map onto the VDPU's description and code.
				utab.put("Addr", "String", vdpu.getDescription());
				utab.put("Port", "Integer", vdpu.getCode());
				boolean b=editorTool.ShowConfigPage(configDir+"/CyberLogic/ConfigVDPU.drw", utab);
				if (b)
				{
					String addr=utab.getStringValue("Addr");
					String port=utab.getStringValue("Port");
					
					vdpu.setDescription(addr);
					vdpu.setCode(Integer.parseInt(port));
					
					// On confirm the registry is saved straight after the two setters.
					project.save();
										
					return;
				}				
			}
			else if (command.equals(RM.gs("连接VDPU")))
			{
				Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				
				try {
					// Success and failure are both logged under the VDPU's name; only a failure
					// shows a dialog.
					vdpu.connect();
					Log.writeLog("VDPU:"+vdpu.getName(), RM.gs("vdpu连接成功！"));
				} catch (VDPUOperException e1) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("vdpu连接失败:")+e1.toString());
					Log.writeLog("VDPU:"+vdpu.getName(), RM.gs("vdpu连接失败！"));
				}
			}
			else if (command.equals(RM.gs("编译逻辑")))
			{
				Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				
				try {
					// Compilation output goes to the main frame's output list, and its exception
					// is reported in a dialog.
					vdpu.addRequest(EditorApp.getInstance().frame._OutputList);
					Log.writeLog("VDPU："+vdpu.getName(), RM.gs("vdpu编译成功！"));
				} catch (LogicCompileException e1) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("vdpu编译失败:")+e1.toString());
					Log.writeLog("VDPU:"+vdpu.getName(), RM.gs("vdpu编译失败！"));
				}
				// The output frame is shown and its first tab selected whether or not compilation
				// succeeded.
				EditorApp.getInstance().frame.getDockingManager().showFrame(RM.gs("信息输出"));
				EditorApp.getInstance().frame.tabbInfo.setSelectedIndex(0);

			}
			else if (command.equals(RM.gs("断开VDPU")))
			{
				Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				
				try {
					vdpu.disconnectSafely();
					Log.writeLog("VDPU:"+vdpu.getName(), RM.gs("vdpu断开连接成功！"));
				} catch (VDPUOperException e1) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("vdpu断开连接失败:")+e1.toString());
					Log.writeLog("VDPU:"+vdpu.getName(), RM.gs("vdpu断开连接失败！"));
				}
			}
			else if (command.equals(RM.gs("查看逻辑文件内容")))
			{
				Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				
				try {
					// A null result ends the action quietly.
					LogicCompiler logicCode = vdpu.getHost().loadLogicFile(vdpu,2);
					if (logicCode == null) 
					{
						return;
					}
					
					String logicText=logicCode.describe();
					// The text is written next to the logic file, under its path with "view"
					// appended, and then opened as a document; if the writer is not valid nothing
					// is opened.
					String path=((FileStorage)vdpu.getHost()).getLogicFilePath()+"view";
					TextFileWriter writer=new TextFileWriter(path);
					if (writer.isValid())
					{
						writer.write(logicText);
						writer.close();
						
						EditorApp.getInstance().docViewManager.openSpecialDoc(path);
					}
				} catch (CyberLogicGeneralException e1) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("查看逻辑文件内容失败:")+e1.toString());
				} 
			}
			else if (command.equals(RM.gs("根据ID查找块...")))
			{
				String block=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入块号:"),"0");
				if (block!=null)
				{
					try
					{
						int blockId=Integer.parseInt(block);
						Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
						// Unlike the root menu, the block and variable searches here use a filter
						// built from this VDPU's id.
						SearchProviders.getInstance().searchAndShow("Block", SearchFilters.createFilter(3, vdpu.getId()), "ByID", blockId, 0, null);
					}
					catch(NumberFormatException ee)
					{
					}
				}
			}
			else if (command.equals(RM.gs("根据名称查找块...")))
			{
				String blockName=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入块名称:"),"");
				if (blockName!=null && blockName.length()>0)
				{
					Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();

					SearchProviders.getInstance().searchAndShow("Block", SearchFilters.createFilter(3, vdpu.getId()), "ByName", blockName, 0, null);
				}
			}
			else if (command.equals(RM.gs("查找算法...")))
			{
				String blockName=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入算法名称:"),"");
				if (blockName!=null && blockName.length()>0)
				{
					Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
					SearchProviders.getInstance().searchAndShow("Block", SearchFilters.createFilter(3, vdpu.getId()), "ByAlg", blockName, 0, null);
				}
			}
			else if (command.equals(RM.gs("根据ID查找变量...")))
			{
				String pin=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入变量ID:"),"0");
				if (pin!=null)
				{
					try
					{
						int pinId=Integer.parseInt(pin);
						Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
						SearchProviders.getInstance().searchAndShow("Pin", SearchFilters.createFilter(5, vdpu.getId()), "ByRefVar", pinId, 0, null);
					}
					catch(NumberFormatException ee)
					{
					}
				}
			}
			else if (command.equals(RM.gs("根据名称查找变量...")))
			{
				String pinName=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入变量名称:"),"");
				if (pinName!=null && pinName.length()>0)
				{
					Vdpu vdpu=(Vdpu)((TreeNodeObject)treeNode.getUserObject()).getUserObject();

					SearchProviders.getInstance().searchAndShow("Pin", SearchFilters.createFilter(5, vdpu.getId()), "ByRefVarName", pinName, 0, null);
				}
			}
			else if (command.equals("SimControl"))
			{
				
			}
		}
	}

	/**
	 * Menu for a Tasks node with the single add-task action.
	 */
	private class TasksContextMenu extends JPopupMenu implements ActionListener
	{
		private DefaultMutableTreeNode treeNode;
		
		public TasksContextMenu(DefaultMutableTreeNode tn)
		{
			this.treeNode=tn;
			buildMenu();
		}
		
		protected void buildMenu()
		{
			JMenuItem menuItem;
			
			menuItem = new JMenuItem(RM.gs("添加任务"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			String command=e.getActionCommand();
			
			if (command.equals(RM.gs("添加任务")))
			{
				// The Tasks node's parent is the VDPU node, whose user object is the Vdpu that
				// gets the task.
				TreeNodeObject tno=(TreeNodeObject)((DefaultMutableTreeNode)treeNode.getParent()).getUserObject();
				Object pObj= tno.getUserObject();
				
				UserVariantTable utab=new UserVariantTable();
				// New tasks default to the name Task1 and a cycle of 10, with no pages chosen.
				utab.put("taskname", "String", "Task1");
				utab.put("taskCycle", "Integer", "10");
				utab.put("taskPages", "String", "");
				Vector all=((Vdpu)pObj).getPageSet().listAllEntries();
				StringBuilder sb=new StringBuilder();
				for (int i=0;i<all.size();i++)
				{
					String page=(String)all.get(i);
					sb.append(page);
					if (i!=(all.size()-1))
					{
						sb.append(",");
					}
				}
				utab.put("vdpuPages", "String", sb.toString());
				
				boolean b=editorTool.ShowConfigPage(configDir+"/CyberLogic/AddTask.drw", RM.gs("添加任务"),utab);
				if (b)
				{
					String taskName=utab.getStringValue("taskname");
					int times=utab.getIntValue("taskCycle");
					String pages=utab.getStringValue("taskPages");
		
					// The comma-joined page field is split back into entries; an error is shown in
					// a dialog, and the new node comes from onPageAdded.
					try {
						((Vdpu)pObj).addTask(taskName, times, pages.split(","));
					} catch (CyberLogicGeneralException e1) {
						JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("添加任务失败:")+e1.toString());
					}
				}
			}
		}
	}
	/**
	 * Menu for a Task node: configure it or delete it.
	 */
	private class TaskContextMenu extends JPopupMenu implements ActionListener
	{
		private DefaultMutableTreeNode treeNode;
		
		public TaskContextMenu(DefaultMutableTreeNode tn)
		{
			this.treeNode=tn;
			buildMenu();
		}
		
		protected void buildMenu()
		{
			JMenuItem menuItem;
			
			menuItem = new JMenuItem(RM.gs("配置任务"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
			
			menuItem = new JMenuItem(RM.gs("删除任务"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			String command=e.getActionCommand();
			
			// Same dialog and write-back as the double-click path, but afterwards the task's node
			// is marked changed so its new name is drawn.
			if (command.equals(RM.gs("配置任务")))
			{
				LogicPage task=(LogicPage)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				Vdpu vdpu=task.getOwner();
				UserVariantTable utab=new UserVariantTable();
				utab.put("taskname", "String", task.getName());
				utab.put("taskCycle", "Integer", task.getCycle());
				Vector blocks=task.getBlocks();
				StringBuilder sb=new StringBuilder();
				for (int i=0;i<blocks.size();i++)
				{
					String page=(String)blocks.get(i);
					sb.append(page);
					if (i!=(blocks.size()-1))
					{
						sb.append(",");
					}
				}
				utab.put("taskPages", "String", sb.toString());
				
				Vector all=vdpu.getPageSet().listAllEntries();
				StringBuilder sb1=new StringBuilder();
				for (int i=0;i<all.size();i++)
				{
					String page=(String)all.get(i);
					sb1.append(page);
					if (i!=(all.size()-1))
					{
						sb1.append(",");
					}
				}
				utab.put("vdpuPages", "String", sb1.toString());
				
				boolean b=editorTool.ShowConfigPage(configDir+"/CyberLogic/AddTask.drw", RM.gs("配置任务"),utab);
				if (b)
				{
					String taskName=utab.getStringValue("taskname");
					int times=utab.getIntValue("taskCycle");
					String[] pages=utab.getStringValue("taskPages").split(",");
					
					task.setName(taskName);
					task.setCycle(times);
					task.replaceBlocks(pages);
	
					try {
						vdpu.getHost().persist(vdpu);

						// The node is found again by the task object rather than through the
						// stored treeNode.
						DefaultMutableTreeNode node=findNode(task,"Task",rootNode);
						if (node!=null)
						{
							treeModel.nodeChanged(node);
							
							tree.revalidate();
							tree.repaint();
						}
					} catch (CyberLogicGeneralException e1) {
					} 
				}
			}
			else if (command.equals(RM.gs("删除任务")))
			{
				int res=JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,RM.gs("您确认要删除此任务吗？"),RM.gs("删除确认"),JOptionPane.YES_NO_OPTION);
				// The task is removed only after Yes; a failure is dropped and the node leaves
				// through onPageRemoved.
				if (res==JOptionPane.YES_OPTION)
				{		
					LogicPage task=(LogicPage)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
					Vdpu vdpu=task.getOwner();
					
					try {
						vdpu.removeTask(task);
					} catch (CyberLogicGeneralException e1) {
					} 
				}
			}
		}
	}
	
	/**
	 * Menu for a Pages node: add a group, or renumber every block in the page set.
	 */
	private class PagesContextMenu extends JPopupMenu implements ActionListener
	{
		private DefaultMutableTreeNode treeNode;
		
		public PagesContextMenu(DefaultMutableTreeNode tn)
		{
			this.treeNode=tn;
			buildMenu();
		}
		
		protected void buildMenu()
		{
			JMenuItem menuItem;
			menuItem = new JMenuItem(RM.gs("添加逻辑组"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
			
			menuItem = new JMenuItem(RM.gs("重排块编号"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			String command=e.getActionCommand();
			
			if (command.equals(RM.gs("添加逻辑组")))
			{
				PageSet pageSet=(PageSet)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				
				String pageName=JOptionPane.showInputDialog(EditorApp.getInstance().frame, RM.gs("请输入新建逻辑组名称:"),MyResourceManager.New);
				if (pageName!=null)
				{
					// An empty group name is refused with a message; Cancel does nothing.
					if (pageName.length()==0)
					{
						JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("逻辑组名不能为空!"));
						return;
					}
					
					try {
						pageSet.clearPage(pageName);
					} catch (CyberLogicGeneralException e1) {
					} 
				}
			}
			else if (command.equals(RM.gs("重排块编号")))	
			{
				// Renumbers blocks over the whole page set in entry order: base runs on across
				// pages, so a first page with two blocks gets 1 and 2 and a next page with three
				// gets 3, 4 and 5.
				PageSet pageSet=(PageSet)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				Vector allPages=pageSet.listAllEntries();
				
				int base=0;
				HashMap refMap=new HashMap();
				ArrayList logicList=new ArrayList();
				for (Iterator ir=allPages.iterator();ir.hasNext();)
				{
					String pageName=(String)ir.next();
					// Entries are read as "group.page"; one that does not split into exactly two
					// parts, such as "a.b.c", is skipped.
					String[] arr=pageName.split("\\.");
					if (arr.length!=2)
					{
						continue;
					}
					
					Page page=pageSet.openPage(arr[0], arr[1]);
					// Pages that fail to open or hold no items are skipped and use no numbers.
					if (page==null || page.getItemCount()==0) continue;

					// Items are sorted before numbering, so new numbers follow the sorted order.
					page.sortItems();
										
					// The map and pin list start empty for each page, so only numbers of blocks on
					// the same page are remapped.
					logicList.clear();
					refMap.clear();

					for (int i=0;i<page.getItemCount();i++)
					{
						base++;
						
						LogicBlock dobj=page.getRecordAt(i);
						int blockNum=dobj.getBlockNumber();
						// Each block gets the next number and the old-to-new pair is recorded; for
						// example, if the first sorted block was 7 the map gets 7 to 1.
						dobj.setBlockNumber(base);
						
						refMap.put(blockNum, base);
						
						int count=dobj.getDefinition().getPorts().getCount();
						for (int pi=0;pi<count;pi++)
						{
							BaseValue pin=dobj.getRenderer(pi);
							// Only pins for which isDouble is true are collected for remapping.
							if (pin!=null && pin.isDouble())
							{
								logicList.add(pin);
							}
						}
					}
					
					//按新旧块号映射修正引用的块号
					for (Iterator logicIr=logicList.iterator();logicIr.hasNext();)
					{
						// Each collected pin is read as a PointState, and the X of its
						// GridPosition is the block number it refers to.
						PointState lp=(PointState)logicIr.next();
						GridPosition position=lp.getLogicalUnit();
						
						int refBlcok=position.getX();
						// An X found in this page's map is replaced, so a reference to old 7
						// becomes 1; values not in the map stay unchanged.
						if (refMap.containsKey(refBlcok))
						{
							int newBlock=(Integer)refMap.get(refBlcok);
							position.setX(newBlock);
						}
					}
					
					try {
						// The exception is printed and the loop goes on to the next page.
						page.load();
					} catch (CyberLogicGeneralException e1) {
						e1.printStackTrace();
					}
				}
							
				// The counter is left at the last number handed out, so blocks numbered later
				// start after it; saved at once, as incrementCounter does.
				pageSet.getSession().setCounter(base);
				// A failed persist of the session is dropped.
				try {
					pageSet.getSession().getHost().persist(pageSet.getSession());
				} catch (CyberLogicGeneralException e1) {
				}
			}
		}
	}

	/**
	 * Menu for a Page node: delete it or rename it.
	 */
	private class PageContextMenu extends JPopupMenu implements ActionListener
	{
		private DefaultMutableTreeNode treeNode;
		
		public PageContextMenu(DefaultMutableTreeNode tn)
		{
			this.treeNode=tn;
			buildMenu();
		}
		
		protected void buildMenu()
		{
			JMenuItem menuItem;
			menuItem = new JMenuItem(RM.gs("删除页面"),IconLoader.loadIcon("Image/standard/add_new_items.gif"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
			
			menuItem = new JMenuItem(RM.gs("页面更名"),IconLoader.loadIcon("Image/standard/delete.gif"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			String command=e.getActionCommand();
			if (command.equals(RM.gs("删除页面")))	
			{
				PageRef pageRef=(PageRef)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				
				// Refuses while an editor is open on this page, matched by session, group as
				// category, and page name.
				for (int index=0;index<DocumentManager.getInstance().getDocumentCount();index++)
				{
					String key=DocumentManager.getInstance().getDocumentName(index);
					ManagedDocument doc=DocumentManager.getInstance().getDocument(key);
					
					if (doc instanceof PageDocumentView)
					{
						Object session=((PageDocumentView)doc).getDocument().getSession();
						if (session.equals(pageRef.pageSet.getSession()))
						{
							Page page=((PageDocumentView)doc).getDocument();
							if (page.getCategory().equals(pageRef.getGroupName()) && page.getName().equals(pageRef.getPageName()))
							{
								JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("此页面已经被打开，只有关闭后才可以执行删除操作!!!"));
								return;
							}
						}
					}
				}

				int res=JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,RM.gs("您确认要删除此页面吗？"),RM.gs("删除确认"),JOptionPane.YES_NO_OPTION);
				if (res==JOptionPane.YES_OPTION)
				{
					try {
						pageRef.getPageSet().addEntry(pageRef.groupName, pageRef.pageName);
					} catch (CyberLogicGeneralException e1) {
					} 
				}
			}
			else if (command.equals(RM.gs("页面更名")))	
			{
				PageRef pageRef=(PageRef)((TreeNodeObject)treeNode.getUserObject()).getUserObject();

				for (int index=0;index<DocumentManager.getInstance().getDocumentCount();index++)
				{
					String key=DocumentManager.getInstance().getDocumentName(index);
					ManagedDocument doc=DocumentManager.getInstance().getDocument(key);
					
					if (doc instanceof PageDocumentView)
					{
						Object session=((PageDocumentView)doc).getDocument().getSession();
						if (session.equals(pageRef.pageSet.getSession()))
						{
							Page page=((PageDocumentView)doc).getDocument();
							if (page.getCategory().equals(pageRef.getGroupName()) && page.getName().equals(pageRef.getPageName()))
							{
								JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("此页面已经被打开，只有关闭后才可以执行更名操作!!!"));
								return;
							}
						}
					}
				}

				// The prompt starts with the current name; empty is refused and an unchanged name
				// does nothing.
				String pageName=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入新页面名称:"),pageRef.getPageName());
				if (pageName!=null)
				{
					if (pageName.length()==0)
					{
						JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("页面名称不能为空!"));
						return;
					}
					
					if (pageName.equals(pageRef.getPageName()))
					{			
						return;
					}
					
					try {
						// The rename goes through the page set, and the node is updated by
						// onAttributeChanged.
						pageRef.getPageSet().renameEntry(pageRef.groupName, pageRef.getPageName(), pageName);
					} catch (CyberLogicGeneralException e1) {
					} 
				}
			}
		}
	}
	
	/**
	 * Menu for a Group node: new page, import pages, delete group, rename group.
	 */
	private class GroupContextMenu extends JPopupMenu implements ActionListener
	{
		private DefaultMutableTreeNode treeNode;
		
		public GroupContextMenu(DefaultMutableTreeNode tn)
		{
			this.treeNode=tn;
			buildMenu();
		}
		
		protected void buildMenu()
		{
			JMenuItem menuItem;
			
			menuItem = new JMenuItem(RM.gs("新建页面"),IconLoader.loadIcon("Image/standard/add_new_items.gif"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
			
			menuItem = new JMenuItem(RM.gs("引入页面"),IconLoader.loadIcon("Image/standard/add_new_items.gif"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);

			menuItem = new JMenuItem(RM.gs("删除组"),IconLoader.loadIcon("Image/standard/delete.gif"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
			
			menuItem = new JMenuItem(RM.gs("组改名"),IconLoader.loadIcon("Image/standard/delete.gif"));
			menuItem.setFont(UiFonts.defaultFont);
			menuItem.addActionListener(this);
			add(menuItem);
		}
		
		/**
		 * Confirmation body: the message in the centre and, when asked for, a Yes to All box below
		 * it.
		 */
		private class CheckBoxMessagePanel extends JPanel
		{
			String message="";
			JCheckBox yesToAllBox;
			boolean showYesToAll=false;
			
			public CheckBoxMessagePanel(String message,boolean yesAll)
			{
				this.message=message;
				this.showYesToAll=yesAll;
				
				buildLayout();
			}
			
			private void buildLayout()
			{
				JLabel label=new JLabel(this.message);
				
				this.setLayout(new BorderLayout());
				this.add(label,BorderLayout.CENTER);
				
				if (this.showYesToAll)
				{
					yesToAllBox=new JCheckBox("Yes to All");
					this.add(yesToAllBox,BorderLayout.SOUTH);
				}
			}
			
			public boolean isYesToAllSelected()
			{
				// Without the box, as for a single file, this reports false.
				if (yesToAllBox == null) return false;
				
				return this.yesToAllBox.isSelected();
			}
		}
		
		public void actionPerformed(ActionEvent e)
		{
			String command=e.getActionCommand();
			
			if (command.equals(RM.gs("新建页面")))
			{
				String pageName=JOptionPane.showInputDialog(EditorApp.getInstance().frame, RM.gs("请输入新建页面名称:"),MyResourceManager.New);
				if (pageName!=null)
				{
					if (pageName.length()==0)
					{
						JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("页面名不能为空!"));
						return;
					}
	
					// The group node's parent is the Pages node, whose user object is the page
					// set; the group name comes from the GroupRef's toString.
					TreeNodeObject tno=(TreeNodeObject)((DefaultMutableTreeNode)treeNode.getParent()).getUserObject();
					PageSet pageSet=(PageSet)tno.getUserObject();
					String group=((TreeNodeObject)treeNode.getUserObject()).getUserObject().toString();
					
					try {
						pageSet.createPage(pageName, group);
					} catch (CyberLogicGeneralException e1) {
					} 
				}
			}
			else if (command.equals(RM.gs("引入页面")))
			{
				JFileChooser fileChooser=new JFileChooser();
				fileChooser.setMultiSelectionEnabled(true);
				// Directories are accepted so the chooser can navigate; files must end in .pge, in
				// any letter case.
				fileChooser.setFileFilter(new FileFilter(){
					@Override
					public boolean accept(File f)
					{
						return f.isDirectory() || f.getName().toLowerCase().endsWith(".pge");
					}
				
					@Override
					public String getDescription()
					{
						return "pge file";
					}					
				});

				// Files are read before the result check, and nothing is imported unless the
				// result is APPROVE_OPTION.
				int result=fileChooser.showOpenDialog(this);
				File files[]=fileChooser.getSelectedFiles();

				TreeNodeObject tno=(TreeNodeObject)((DefaultMutableTreeNode)treeNode.getParent()).getUserObject();
				PageSet pageSet=(PageSet)tno.getUserObject();
				String group=((TreeNodeObject)treeNode.getUserObject()).getUserObject().toString();
			
				if (files!=null && result==JFileChooser.APPROVE_OPTION)
				{
					//为false时不再询问是否覆盖
					boolean askOverwrite=true;
					// Yes to All is offered only when more than one file was chosen.
					boolean showYesToALL=false;
					if (files.length>1)
						showYesToALL=true;
					
					for (int i=0;i<files.length;i++)
					{
						File file=files[i];
						
						String name=file.getName();
						// The page name is the file name up to its first dot, so "Boiler.v2.pge"
						// becomes "Boiler".
						String pageName=name.substring(0,name.indexOf("."));
						
						// Existing pages ask for confirmation until Yes to All is ticked on an OK
						// answer.
						if (pageSet.hasEntry(group, pageName) && askOverwrite)
						{
							String msg=name+RM.gs("文件已存在，是否覆盖？");
							CheckBoxMessagePanel panel=new CheckBoxMessagePanel(msg,showYesToALL);
							int r=JOptionPane.showConfirmDialog(this,panel,RM.gs("确认"),JOptionPane.OK_CANCEL_OPTION);
							// Cancel skips this file, and Cancel with Yes to All ticked ends the
							// import. Closing the dialog returns CLOSED_OPTION, which is not
							// CANCEL_OPTION, so it proceeds like OK.
							if (r==JOptionPane.CANCEL_OPTION)
							{
								if (panel.isYesToAllSelected())
								{
									return;
								}
								
								continue;
							}
							
							if (panel.isYesToAllSelected())
							{
								askOverwrite=false;
							}
							
							Object location=pageSet.getSession().getHost().getLocation();
							// The copy target is the host location plus "/pages/<group>/" and the
							// original file name, extension included.
							String dst=location.toString()+"/pages/"+group+"/"+name;
							
							copyFile(file.getAbsolutePath(), dst);
						}
						else
						{
							// A page not yet in the set is announced to the page set before its
							// file is copied.
							if (!pageSet.hasEntry(group, pageName))
							{
								pageSet.notifyEntryUpdate(group, pageName);
							}
							
							Object location=pageSet.getSession().getHost().getLocation();
							String dst=location.toString()+"/pages/"+group+"/"+name;
							
							copyFile(file.getAbsolutePath(), dst);
						}
						
						//重排引入页面的块编号
						HashMap refMap=new HashMap();
						ArrayList logicList=new ArrayList();
						
						// Numbering continues from the session counter, so with a counter of 120 a
						// page with three blocks gets 121, 122 and 123 and the counter is set to
						// 123.
						int base=pageSet.getSession().getCounter();
						
						Page page=pageSet.openPage(group, pageName);
						// Pages that fail to open or are empty keep their numbers and leave the
						// counter unchanged.
						if (page!=null && page.getItemCount()!=0)
						{
							page.sortItems();
							
							for (int zi=0;zi<page.getItemCount();zi++)
							{
								base++;
								
								LogicBlock dobj=page.getRecordAt(zi);
								int blockNum=dobj.getBlockNumber();
								dobj.setBlockNumber(base);
								
								refMap.put(blockNum, base);
								
								int count=dobj.getDefinition().getPorts().getCount();
								for (int pi=0;pi<count;pi++)
								{
									BaseValue pin=dobj.getRenderer(pi);
									if (pin!=null && pin.isDouble())
									{
										logicList.add(pin);
									}
								}
							}
							
							// Same remap as the renumber action, limited to this page's own
							// old-to-new pairs.
							for (Iterator logicIr=logicList.iterator();logicIr.hasNext();)
							{
								PointState lp=(PointState)logicIr.next();
								GridPosition position=lp.getLogicalUnit();
								
								int refBlcok=position.getX();
								if (refMap.containsKey(refBlcok))
								{
									int newBlock=(Integer)refMap.get(refBlcok);
									position.setX(newBlock);
								}
							}
							
							// written back under the file's name, not the name stored in the file
							page.setName(pageName);
							// The exception is printed and the counter is still stored below.
							try {
								page.load();
							} catch (CyberLogicGeneralException e1) {
								e1.printStackTrace();
							}
							
							// Stored after each imported page, so the next file in the loop starts
							// after these numbers.
							pageSet.getSession().setCounter(base);
							try {
								pageSet.getSession().getHost().persist(pageSet.getSession());
							} catch (CyberLogicGeneralException e1) {
							}
						}
					}
				}
			}
			else if (command.equals(RM.gs("删除组")))
			{
				// Confirmation comes before the open-document check here, the reverse of the page
				// actions.
				int res=JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,RM.gs("您确认要删除此页面组吗？")+"("+RM.gs("删除组将导致此组下的页面全部删除")+"!!)",RM.gs("删除确认"),JOptionPane.YES_NO_OPTION);
				if (res==JOptionPane.YES_OPTION)
				{
					GroupRef groupRef=(GroupRef)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
					
					// Refuses while any open editor shows a page of this group from the same
					// session.
					for (int index=0;index<DocumentManager.getInstance().getDocumentCount();index++)
					{
						String key=DocumentManager.getInstance().getDocumentName(index);
						ManagedDocument doc=DocumentManager.getInstance().getDocument(key);
						
						if (doc instanceof PageDocumentView)
						{
							Object session=((PageDocumentView)doc).getDocument().getSession();
							if (session.equals(groupRef.pageSet.getSession()))
							{
								String pGroup=((PageDocumentView)doc).getDocument().getCategory();
								if (pGroup.equals(groupRef.groupName))
								{
									JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("与此组相关的资源已经打开，只有确保所有资源关闭才可以删除资源组!!!"));
									return;
								}
							}
						}
					}
															
					try {
						// Removal goes through the page set by group name; the node leaves through
						// onElementRemoved.
						groupRef.getPageSet().removePage(groupRef.groupName);
					} catch (CyberLogicGeneralException e1) {
					} 
				}
			}
			else if (command.equals(RM.gs("组改名")))
			{
				GroupRef groupRef=(GroupRef)((TreeNodeObject)treeNode.getUserObject()).getUserObject();
				
				// Same open-editor check as delete, but it runs before any prompt.
				for (int index=0;index<DocumentManager.getInstance().getDocumentCount();index++)
				{
					String key=DocumentManager.getInstance().getDocumentName(index);
					ManagedDocument doc=DocumentManager.getInstance().getDocument(key);
					
					if (doc instanceof PageDocumentView)
					{
						Object session=((PageDocumentView)doc).getDocument().getSession();
						if (session.equals(groupRef.pageSet.getSession()))
						{
							String pGroup=((PageDocumentView)doc).getDocument().getCategory();
							if (pGroup.equals(groupRef.groupName))
							{
								JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("与此组相关的资源已经打开，只有确保所有资源关闭才可以更改资源组!!!"));
								return;
							}
						}
					}
				}

				// The prompt starts with the current name; empty is refused and an unchanged name
				// does nothing.
				String pageName=JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入新组名称:"),groupRef.groupName);
				if (pageName!=null)
				{
					if (pageName.length()==0)
					{
						JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("组名不能为空!"));
						return;
					}
					
					if (pageName.equals(groupRef.groupName))
					{			
						return;
					}
					
					try {
						// The rename is reported back through onPropertyChanged, which updates the
						// GroupRef and the child PageRefs.
						groupRef.getPageSet().renamePage(groupRef.groupName, pageName);
					} catch (CyberLogicGeneralException e1) {
					} 
				}
			}
		}
	}

}
