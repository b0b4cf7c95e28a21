/*
 * Supplies tree-node managers for runtime window layouts. When the runtime has a layout,
 * buildNodes returns a layout manager and a status manager. The layout manager hangs its own root
 * node under the tree root, with one child per user layout name. Right-clicking its root offers
 * creating a layout, and right-clicking a child offers deleting it. Double-clicking a child opens
 * the modal layout editor. Both menus change runtime.layoutManager first and then the tree model,
 * so the list and the tree stay in step.
 */
package com.zalnovia.DCSHMI.layout.runtime;

import com.zalnovia.DCSHMI.layout.RuntimeEnvironment;
import com.zalnovia.gsrun.StatusTreeManager;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.x3.RalraVio.RunEngine.TreeNodeBuilder;
import com.x3.RalraVio.docview.AppContext;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class LayoutTreeProvider extends TreeNodeBuilder {
  private RuntimeEnvironment runtime;

	public LayoutTreeProvider(RuntimeEnvironment runtime) {
	  this.runtime = runtime;
  }
		
	/** TreeNodeBuilder 的接口 */
	@Override
	public TreeNodeManager[] buildNodes(JFrame frame, DefaultTreeModel pTreeModel,
	    DefaultMutableTreeNode rootNode, DocViewManager docView, JTree platSelector) {

    // Without a layout no managers are returned at all, not even the status one.
    if (!runtime.hasLayout ) {
      return null;
    }
    LayoutTreeManager layoutTreeManager = new LayoutTreeManager(frame, pTreeModel, rootNode);
    
    // Index 0 is the layout manager and index 1 is the status manager.
    TreeNodeManager[] managers = new TreeNodeManager[2];
    
    managers[0] = layoutTreeManager;
    
    managers[1]= new StatusTreeManager(frame, pTreeModel, rootNode, docView);
		return managers;
	}



  /** TreeNodeBuilder 的接口 */
  @Override
  public TreeNodeManager[] buildChildNodes(JFrame frame, DefaultTreeModel pTreeModel,
      DefaultMutableTreeNode rootNode, DocViewManager docView, JTree platSelector) {


    // No child nodes are built by this builder.
    return null;
  }
  
  public class LayoutTreeManager extends TreeNodeManager {  
    
    private DefaultMutableTreeNode rootNode = null;
    
    public LayoutTreeManager(JFrame frame, DefaultTreeModel pTreeModel,
        DefaultMutableTreeNode rootNode){
      super(frame, pTreeModel, rootNode,null);
      
      // The parameter rootNode is the tree's root, while this.rootNode is this manager's own node
      // and is added beneath it next. The second TreeNodeObject argument is the node type that the
      // menu, icon and double-click handlers compare against.
      this.rootNode = new DefaultMutableTreeNode(new TreeNodeObject(RM.gs("运行态布局"),
          RM.gs("窗口布局根"), null));
      
      rootNode.add(this.rootNode);

      // getLayoutNames returns a clone, so the list can change without affecting this loop. The
      // default layout is skipped, so only user layouts get nodes.
      Vector userNames = runtime.layoutManager.getLayoutNames();    
      for (Iterator iter = userNames.iterator(); iter.hasNext();) {
        String userName = (String) iter.next();
        if( runtime.layoutManager.isDefaultLayout(userName) )
          continue;
        
        DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(new TreeNodeObject(userName,
            RM.gs("窗口布局"), null));
        this.rootNode.add(userNode);
      }
    }

    @Override
    public DefaultMutableTreeNode getUserRoot() {
      return rootNode;
    }
    
    /** 打开右键菜单的接口 */
    @Override
    public void onContentMenu(Component comp, Point pos, DefaultMutableTreeNode currentNode) {
      TreeNodeObject tnObj = (TreeNodeObject) currentNode.getUserObject();
      // Only the root type gets the create menu. Any other node type, including every layout
      // child, gets the delete menu.
      if (tnObj.getType().equals( RM.gs("窗口布局根") )) {
        // 新建布局
        new NewLayoutMenu( treeModel, currentNode).show(comp, (int) pos.getX(), (int) pos.getY());
      } else {
        // 删除布局
        new DeleteLayoutMenu( treeModel, currentNode).show(comp, (int) pos.getX(),
            (int) pos.getY());
      }
    }  
    
    @Override
    public String[] getManageableString() {
      return new String[] {RM.gs("窗口布局根"), RM.gs("窗口布局") };
    }
    
    /** 指定显示图标 */
    @Override
    public ImageIcon getImageIcon(TreeNodeObject tnObj) {
      // The root node type gets the multi-graph icon, and every other node gets the single one.
      if (tnObj.getType().equals(RM.gs("窗口布局根"))) 
        return new ImageIcon(this.getClass().getResource("graphs.png"));;
      return new ImageIcon( this.getClass().getResource("graph.png") );    
    }
    
    /** 处理双击事件 */
    @Override
    public void onDoubleClick(DefaultMutableTreeNode currentNode) {
      TreeNodeObject tnObj = (TreeNodeObject) currentNode.getUserObject();
      if (tnObj.getType().equals( RM.gs("窗口布局") )) {
        // RunLayoutDialog is modal and makes itself visible in its constructor, so this call
        // blocks until the dialog closes. dlg is not used afterwards.
        RunLayoutDialog dlg = new RunLayoutDialog(this.frameWindow, tnObj.toString());
      }
    }
    
    
    /** TreeNodeManager 的方法 */
    @Override
    public void onSelectedChange(DefaultMutableTreeNode node) {


    }
    
    /** 菜单的定义 */

    public class NewLayoutMenu extends JPopupMenu implements ActionListener {
      private DefaultMutableTreeNode node;

      private DefaultTreeModel model;

      public NewLayoutMenu(DefaultTreeModel pTreeModel, DefaultMutableTreeNode currentNode) {
        this.node = currentNode;
        this.model = pTreeModel;
        buildMenu();
      }

      /** 建立子菜单项 */
      protected void buildMenu() {
        JMenuItem tmi = null;

        tmi = new JMenuItem(RM.gs("新建布局"), new ImageIcon(this.getClass().getResource(
            "new_components.png")));
        tmi.setFont(AppContext.getInstance().getDefaultFont());
        tmi.addActionListener(this);
        add(tmi);
      }

      /** 用户选择了该项菜单的处理方法。该类实现了ActionListener接口。 */
      public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // A JMenuItem's action command defaults to its text, so this matches the item built in
        // buildMenu.
        if (cmd.equals(RM.gs("新建布局"))) {
          // 弹出窗口
          String newLayoutName = JOptionPane.showInputDialog(frameWindow, RM.gs("新建布局名称"),
              cmd);

          // showInputDialog returns null on cancel, and empty names are ignored as well. The
          // duplicate check reads layoutNames directly and is an exact, case-sensitive match.
          if (newLayoutName != null && newLayoutName.length() > 0) {
            Vector layoutList = runtime.layoutManager.layoutNames;
            if (layoutList.contains(newLayoutName)) {
              JOptionPane.showMessageDialog(frameWindow, RM.gs("布局已经存在!"));
            } else {
              // Only the name is recorded here. No .lot file is written by this step.
              runtime.layoutManager.addLayout(newLayoutName, true);

              DefaultMutableTreeNode nm = new DefaultMutableTreeNode(new TreeNodeObject(newLayoutName,
                  RM.gs("窗口布局"), null));
              // insertNodeInto appends the node as the last child and notifies the model's
              // listeners, so the JTree shows it at once.
              model.insertNodeInto(nm, node, node.getChildCount());
              model.nodeChanged(nm);
            }
          }
        }
      }
    }

    public class DeleteLayoutMenu extends JPopupMenu implements ActionListener {
      private DefaultMutableTreeNode node;

      private DefaultTreeModel model;

      public DeleteLayoutMenu(DefaultTreeModel pTreeModel, DefaultMutableTreeNode currentNode) {
        this.node = currentNode;
        this.model = pTreeModel;
        buildMenu();
      }

      /** 建立子菜单项 */
      protected void buildMenu() {
        JMenuItem tmi = null;

        tmi = new JMenuItem(RM.gs("删除布局"), new ImageIcon(this.getClass().getResource(
            "new_components.png")));
        tmi.setFont(AppContext.getInstance().getDefaultFont());
        tmi.addActionListener(this);
        add(tmi);


      }

      /** 用户选择了该项菜单的处理方法。该类实现了ActionListener接口。 */
      public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(RM.gs("删除布局"))) {
          if (JOptionPane.showConfirmDialog(frameWindow, RM.gs("您已经选择了对布局的删除操作，该操作将不可恢复，确认要真的删除吗？"),
              RM.gs("确认"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // The name is removed from the list and its file deleted before the node leaves the
            // tree. Nothing happens unless the user confirms with Yes.
            TreeNodeObject tnObj = (TreeNodeObject) node.getUserObject();
            runtime.layoutManager.removeLayout(tnObj.toString());
            model.removeNodeFromParent(node);
          }
        }
      }
    }
}

}
