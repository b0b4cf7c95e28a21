/*
 * Builds and drives the script section of a project tree: global script management with six
 * children under it, plus a separate web release entry. The constructor fills the type list, loads
 * icons, sets up the web popup menu and then builds the nodes. Each node stores its kind as a type
 * string in a TreeNodeObject. The right-click, double-click and icon handlers all branch on that
 * same string. A double-click opens or re-activates the matching document through the
 * DocViewManager, keyed by its localized title.
 */
package com.zalnovia.script;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.zalnovia.web.WebPublishDialog;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ScriptTreeManager extends TreeNodeManager {

	
	/**
	 * Holds the eight type strings this manager handles. They must match, letter for letter, the
	 * types given to the TreeNodeObjects in buildScriptTree and the strings compared in the
	 * handlers below.
	 */
	String[] nodeNames = new String[8];
	public ScriptTreeManager(JFrame frameWindow,DefaultTreeModel treeModel,  DefaultMutableTreeNode root,DocViewManager docviewManager) {
		super(frameWindow,treeModel, root,docviewManager);
		
		nodeNames[0] = "GlobalScriptManage";
		
				
		nodeNames[1] = "GlobalVariable";
		nodeNames[2] =  "GlobalFunction";
		nodeNames[3] = "StartScript";
		nodeNames[4] = "ExitScript";
		nodeNames[5] = "CycleScript";
		nodeNames[6] = "TriggerScript";
		nodeNames[7] = "WebRelease";
		
		// Icons are loaded before the tree is built, and getImageIcon hands these same instances
		// out later.
		this.iconScript = this.loadIcon("script.png");
		this.iconVariable = this.loadIcon("variable.png");
		this.iconStartScript = loadIcon("startscript.png");
		this.iconStopScript = this.loadIcon("stopscript.png");
		this.iconCycleScript = this.loadIcon("cyclescript.png");
		this.iconWeb = this.loadIcon("web.png");
		
		// The popup holds a single item, and onContentMenu shows it only for the web release node.
		JMenuItem it = new JMenuItem(RM.gs("发布图形设置"));
		it.setActionCommand("web");
		it.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {
				showWebPublishSettings();
				
			}}
		
		);
		webMenu.add(it);
		
		
		// buildScriptTree also loads the GlobalVariable singleton, so the variable editor opened
		// later works on data already in memory.
		buildScriptTree();
	}
	
	/**
	 * getResource resolves the relative path against this class's package, so "web.png" is looked
	 * up in an images folder beside ScriptTreeManager, and it returns null when the file is
	 * missing.
	 */
	private ImageIcon loadIcon(String name)
	{
		String path = "images/"+name;
		ImageIcon icon = new ImageIcon(this.getClass().getResource(path));
		return icon;
	}
	
	/**
	 * onContentMenu and onDoubleClick both set this to the node they last acted on.
	 */
	DefaultMutableTreeNode currentNode = null;
	DefaultMutableTreeNode scriptRoot = null;
	
	ImageIcon iconScript =null;
	ImageIcon iconVariable = null;
	ImageIcon iconStartScript = null;
	ImageIcon iconStopScript = null;
	ImageIcon iconCycleScript = null;
	ImageIcon iconTriggerScript = null;
	ImageIcon iconWeb  = null;
	

	/**
	 * Keeps a reference to the trigger-script node after the tree is built.
	 */
	DefaultMutableTreeNode triggerRoot = null;
	private void buildScriptTree()
	{
		// Loads global variables from storage before any node is created.
		GlobalVariable.getInstance().load();
		//脚本管理
		
		TreeNodeObject dataObject = new TreeNodeObject(RM.gs("全局脚本管理"),"GlobalScriptManage",null);
		
		scriptRoot = new DefaultMutableTreeNode(dataObject);
		// insertNodeInto at index getChildCount() appends after existing children and notifies
		// model listeners, so the view refreshes without a reload.
		treeModel.insertNodeInto(scriptRoot, root, root.getChildCount());
		
	
		//全局变量
		dataObject = new TreeNodeObject(RM.gs("全局变量"),"GlobalVariable",null);
		DefaultMutableTreeNode vNode = new DefaultMutableTreeNode(dataObject);
		treeModel.insertNodeInto(vNode, scriptRoot, scriptRoot.getChildCount());
		
		//全局函数
		dataObject = new TreeNodeObject(RM.gs("全局函数"),"GlobalFunction",null);
		DefaultMutableTreeNode fNode = new DefaultMutableTreeNode(dataObject);
		treeModel.insertNodeInto(fNode, scriptRoot, scriptRoot.getChildCount());
		
		//启动脚本
		dataObject = new TreeNodeObject(RM.gs("启动脚本"),"StartScript",null);
		DefaultMutableTreeNode sNode = new DefaultMutableTreeNode(dataObject);
		treeModel.insertNodeInto(sNode, scriptRoot, scriptRoot.getChildCount());
		
		//退出脚本
		dataObject = new TreeNodeObject(RM.gs("退出脚本"),"ExitScript",null);
		DefaultMutableTreeNode exNode = new DefaultMutableTreeNode(dataObject);
		treeModel.insertNodeInto(exNode, scriptRoot, scriptRoot.getChildCount());
		
		//运行时周期脚本
		dataObject = new TreeNodeObject(RM.gs("运行时周期脚本"),"CycleScript",null);
		DefaultMutableTreeNode cNode = new DefaultMutableTreeNode(dataObject);
		treeModel.insertNodeInto(cNode, scriptRoot, scriptRoot.getChildCount());
		
		//运行时触发脚本
		dataObject = new TreeNodeObject(RM.gs("运行时触发脚本"),"TriggerScript",null);
		 triggerRoot = new DefaultMutableTreeNode(dataObject);
		treeModel.insertNodeInto(triggerRoot, scriptRoot, scriptRoot.getChildCount());
		
		//web发布
		dataObject = new TreeNodeObject(RM.gs("Web发布"),"WebRelease",null);
		DefaultMutableTreeNode wNode = new DefaultMutableTreeNode(dataObject);
		// The web release node goes under root, not under scriptRoot. Root thus gains two entries
		// from this manager: script management, holding six children, and web release beside it.
		treeModel.insertNodeInto(wNode, root, root.getChildCount());
	}
	@Override
	public String[] getManageableString() {
		// Returns the field itself, not a copy, so a caller that writes into the array changes
		// this manager's list.
		return this.nodeNames;
	}
	
	/**
	 * A field initializer runs before the constructor body, so the menu already exists when the
	 * constructor adds its item.
	 */
	JPopupMenu webMenu = new JPopupMenu();
	@Override
	public void onContentMenu(Component comp, Point point,
			DefaultMutableTreeNode node) {
		TreeNodeObject dataObject = (TreeNodeObject) node.getUserObject();
		currentNode = node;
		// Only the web release node gets a context menu. Every other node type produces nothing on
		// right-click.
		if(dataObject.getType().equals("WebRelease"))
		{
			// The menu appears only if a "web" directory exists under the home base path.
			// Otherwise right-click does nothing, while a double-click shows a message.
			String strBase = SysProperty.getEnv(JRDBSet.HOMEBASE);
			File webFile = new File(strBase,"web");
			//如果发布目录存在
			if (webFile.exists())
			webMenu .show(comp, point.x, point.y);
		}
		
		
	}

	@Override
	public void onDoubleClick(DefaultMutableTreeNode node) {
		TreeNodeObject dataObject = (TreeNodeObject) node.getUserObject();
		currentNode = node;
				
		// Each branch uses its localized title as the document key. If a document with that title
		// is open, it is only activated and the method returns, so one title never opens twice.
		if (dataObject.getType().equals("GlobalVariable"))
		{
			String docTitle = RM.gs("全局变量");
			if (docviewManager.isDocOpened(docTitle))
			{
				docviewManager.activeDoc(docTitle);
				return;
			}
			// Edit mode gives the toolbar with add, delete and save, and a four-column table, all
			// bound to the singleton loaded in buildScriptTree.
			VariableManager variableDoc = new VariableManager(true, GlobalVariable.getInstance());
			
			docviewManager.createDoc(docTitle, variableDoc, iconVariable);
		}else
		if (dataObject.getType().equals("StartScript"))
		{
			String docTitle = RM.gs("启动脚本");
			if (docviewManager.isDocOpened(docTitle))
			{
				docviewManager.activeDoc(docTitle);
				return;
			}
			// The number passed to ScriptEditorPanel selects the script: 0 here for start, 1 for
			// exit and 2 for global functions.
			ScriptEditorPanel panel = new ScriptEditorPanel(0);
			
			docviewManager.createDoc(docTitle, panel, this.iconStartScript);
		}else
			if (dataObject.getType().equals("ExitScript"))
			{
				String docTitle = RM.gs("退出脚本");
				if (docviewManager.isDocOpened(docTitle))
				{
					docviewManager.activeDoc(docTitle);
					return;
				}
				ScriptEditorPanel panel = new ScriptEditorPanel(1);
				
				docviewManager.createDoc(docTitle, panel, iconStopScript);
			}else
			if (dataObject.getType().equals("CycleScript"))
			{
				String docTitle = RM.gs("运行时周期脚本");
				if (docviewManager.isDocOpened(docTitle))
				{
					docviewManager.activeDoc(docTitle);
					return;
				}
				ScriptPanel scriptDoc = new ScriptPanel();
				
				docviewManager.createDoc(docTitle, scriptDoc, iconCycleScript);
			}else
				if (dataObject.getType().equals("TriggerScript"))
				{
					String docTitle = RM.gs("运行时触发脚本");
					if (docviewManager.isDocOpened(docTitle))
					{
						docviewManager.activeDoc(docTitle);
						return;
					}
					TaskPanel scriptDoc = new TaskPanel(this.frameWindow);
					
					docviewManager.createDoc(docTitle, scriptDoc, iconTriggerScript);
				}
				else
					if (dataObject.getType().equals("GlobalFunction"))
					{
						String docTitle = RM.gs("全局函数");
						if (docviewManager.isDocOpened(docTitle))
						{
							docviewManager.activeDoc(docTitle);
							return;
						}
						ScriptEditorPanel panel = new ScriptEditorPanel(2);
						
						docviewManager.createDoc(docTitle, panel, iconScript);
					}else
						if (dataObject.getType().equals("WebRelease"))
						{
							// Same directory check as onContentMenu. Here a missing directory
							// produces an information message instead of silence.
							String strBase = SysProperty.getEnv(JRDBSet.HOMEBASE);
							File webFile = new File(strBase,"web");
							//如果发布目录存在
							if (webFile.exists())
							new WebPublishDialog(this.frameWindow).buildUI();
							else
								JOptionPane.showMessageDialog(frameWindow,RM.gs("本机还未安装CyberControl发布服务，不能发布工程."),
										RM.gs("CyberControl工程Web发布"),
										JOptionPane.INFORMATION_MESSAGE);
						}

	}

	@Override
	public ImageIcon getImageIcon(TreeNodeObject object) {
		String type = object.getType();
		// Global script management and global functions share one icon. A type not listed here
		// gets null.
		if (type.equals("GlobalScriptManage") ||type.equals("GlobalFunction") )
		{
			return this.iconScript;
		}else if (type.equals("GlobalVariable") )
		{
			return this.iconVariable;
		}else if (type.equals("StartScript") )
		{
			return this.iconStartScript;
		}else if (type.equals("ExitScript") )
		{
			return this.iconStopScript;
		}else if (type.equals("CycleScript") )
		{
			return this.iconCycleScript;
		}else if (type.equals("TriggerScript") )
		{
			return this.iconTriggerScript;
		}else if (type.equals("WebRelease") )
		{
			return this.iconWeb;
		}
		return null;
	}
	
	private void showWebPublishSettings()
	{
		// Constructs the dialog with the main frame as owner. The reference is not kept after this
		// method returns.
		GraphSelectDialog dialog = new GraphSelectDialog(this.frameWindow);
		
	}
}
