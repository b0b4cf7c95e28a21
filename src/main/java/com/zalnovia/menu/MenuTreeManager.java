/*
 * Adds menu configuration to a shared project tree: a "CustomMenu" root with one child per menu
 * loaded by MenuManager. A child is typed "MainMenu" or "OtherMenu". Right-clicking the root
 * offers Create; right-clicking an OtherMenu node offers Remove. Double-clicking either menu type
 * opens MenuEditor and stores the edited menu on the node. onContentMenu and onDoubleClick record
 * currentNode, and the Remove action depends on that value having been set by a preceding
 * context-menu call.
 */
package com.zalnovia.menu;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MenuTreeManager extends TreeNodeManager implements ActionListener {

  /**
   * The three node type strings this manager handles, reported through getManageableString.
   */
  String [] nodeNames = new String[3];
	JPopupMenu popupCreate = new JPopupMenu();
	JPopupMenu popupDelete = new JPopupMenu();
	DefaultMutableTreeNode currentNode = null;
  DefaultMutableTreeNode menuRoot = null;

  public MenuTreeManager(JFrame parent, DefaultTreeModel treeModel, DefaultMutableTreeNode rootNode,
                         DocViewManager docViewMgr) {
    super(parent, treeModel, rootNode, docViewMgr);
    nodeNames[0] = "CustomMenu";
    nodeNames[1] = "MainMenu";
    nodeNames[2] = "OtherMenu";

		JMenuItem item = new JMenuItem(RM.gs("新建"));
		item.setActionCommand("CreateMenu");
		item.addActionListener(this);
		popupCreate.add(item);

		item = new JMenuItem(RM.gs("删除"));
		item.setActionCommand("RemoveMenu");
		item.addActionListener(this);
		popupDelete.add(item);

    // Runs after the popups exist; the tree reflects MenuManager only as loaded here.
    buildMenuTree();
  }

  private void buildMenuTree(){
    MenuManager mgr = MenuManager.getInstance();
    // Menus must be loaded before the list is walked below.
    mgr.load();

    DefaultMutableTreeNode newNode = null;
    TreeNodeObject tno = null;
    TreeNodeObject mtno = null;               //主目录对象

    tno = new TreeNodeObject(RM.gs("自定义菜单"), "CustomMenu", null);
    menuRoot = new DefaultMutableTreeNode(tno);
    treeModel.insertNodeInto(menuRoot, root, root.getChildCount());

    CustomMenuItem menuItem = null;
    for(Iterator ir = mgr.menus.iterator();ir.hasNext();){
      menuItem = (CustomMenuItem)ir.next();
      // Only an entry whose name equals the fixed main-menu literal is typed MainMenu; outside a
      // Chinese locale its label becomes "MainMenu".
      if(menuItem.name.equals("主菜单")){
        mtno = new TreeNodeObject(RM.isChinese()?menuItem.name:"MainMenu", "MainMenu", menuItem);
        newNode = new DefaultMutableTreeNode(mtno);
      }
      else{
        tno = new TreeNodeObject(menuItem.name, "OtherMenu", menuItem);
        newNode = new DefaultMutableTreeNode(tno);
      }
      treeModel.insertNodeInto(newNode, menuRoot, menuRoot.getChildCount());
    }
  }

  public void actionPerformed(ActionEvent e){
		String cmdString = e.getActionCommand();
		if(cmdString.equals("CreateMenu")){
			// A null menu opens the editor for a new entry; a node is added only if the user
			// confirmed.
			MenuEditor menuEditor = new MenuEditor(frameWindow, null);
			if(menuEditor.confirmed){
				CustomMenuItem menuItem = menuEditor.getMenu();
				TreeNodeObject tno = new TreeNodeObject(menuItem.name, "OtherMenu", menuItem);
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(tno);
        treeModel.insertNodeInto(newNode, menuRoot, menuRoot.getChildCount());
			}
		}
		else if(cmdString.equals("RemoveMenu")){
			// The menu is removed by the node's display text, taken from the node recorded by the
			// last context-menu call.
			TreeNodeObject tno = (TreeNodeObject)currentNode.getUserObject();
			String name = tno.toString();
			MenuManager mgr = MenuManager.getInstance();
			mgr.remove(name);
			treeModel.removeNodeFromParent(currentNode);
		}
	}

  public String[] getManageableString(){
    return nodeNames;
  }

  public void onContentMenu(Component component, Point pt, DefaultMutableTreeNode treeNode){
		TreeNodeObject tno = (TreeNodeObject)treeNode.getUserObject();
		currentNode = treeNode;
		// The MainMenu node gets no popup, so it cannot be removed from here.
		if(tno.getType().equals("CustomMenu")){
			popupCreate.show(component, pt.x, pt.y);
		}
		else if(tno.getType().equals("OtherMenu")) {                //主目录没有删除菜单功能
			popupDelete.show(component, pt.x, pt.y);
		}
	}

	public void onDoubleClick(DefaultMutableTreeNode treeNode){
    TreeNodeObject tno = (TreeNodeObject)treeNode.getUserObject();
    currentNode = treeNode;

    if(tno.getType().equals("MainMenu")||tno.getType().equals("OtherMenu")){
      CustomMenuItem customMenu = (CustomMenuItem)tno.getUserObject();
      MenuEditor menuEditor = new MenuEditor(frameWindow, customMenu);
      // On confirm the node's object is replaced with the editor's result rather than changed in
      // place.
      if(menuEditor.confirmed)
        tno.setUserObject(menuEditor.getMenu());
    }
  }

  public ImageIcon getImageIcon(TreeNodeObject tno){
		ImageIcon icon = null;
		String type = tno.getType();
		// Icon file chosen by node type; any other type returns null.
		if(type.equals("CustomMenu")) {
			icon = MenuManager.getInstance().treeIconFactory.getIcon("custom.gif");
		}
		else if(type.equals("MainMenu")) {
			icon = MenuManager.getInstance().treeIconFactory.getIcon("main.gif");
		}
		else if(type.equals("OtherMenu")) {
			icon = MenuManager.getInstance().treeIconFactory.getIcon("other.gif");
		}
		return icon;
	}
}
