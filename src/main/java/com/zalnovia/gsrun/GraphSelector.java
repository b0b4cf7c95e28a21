/*
 * Lets the user pick a drawing file from a tree and asks the window manager to open it. The
 * constructor builds the tree from the project's graph folder, drops empty top-level entries, lays
 * out the dialog, centres it on the parent and shows it modally, so it returns only after the
 * dialog closes. A double click or the OK button leads to doOpen, which reads the selected node's
 * file name through getSelectWindow. The renderer and getSelectWindow both rely on the same rule:
 * a node whose TreeNodeItem has a null actualName is not an openable file.
 */
package com.zalnovia.gsrun;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TreeNodeItem;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.wm.WindowManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class GraphSelector
    extends JDialog implements ActionListener {
  JTree graphTree = null;
  DefaultTreeModel treeModel = null;
  JPanel bottom = new JPanel();
  JButton btnOk = new JButton(RM.gs("确定"));
  JButton btnCancel = new JButton(RM.gs("取消"));
  /**
   * Supplies graphManager and index for every open request made from this dialog.
   */
  WindowManager wm;

  /**
   * When true, the OK/Cancel row is shown and the dialog disposes itself after a successful open;
   * when false, only double clicks open graphs and the dialog stays up.
   */
  boolean closeOnOpen = false;

  public GraphSelector(JFrame parent, WindowManager wm, boolean closeOnOpen) {
    super(parent, RM.gs("选择图形文件"), true);
    this.wm = wm;
    this.closeOnOpen = closeOnOpen;
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    TreeNodeItem itemRoot = new TreeNodeItem(RM.gs("图形树"), null);
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(itemRoot);
    // The graph subfolder depends on the database encoding: "/graph/drws/" for UTF-8, another
    // folder name otherwise.
    String path = JRDBSet.getInstance().ProjectPath +
        (JRDBSet.RtdbEncoding.equals("UTF-8") ?
         "/graph/drws/" : "/graph/图形资源/");

    // The nodes are added to root by this call, since the loop below reads root's children
    // straight afterwards.
    Utils.getFiles(Utils.convertPath(path),
                   Utils.convertPath(path), "drw", root);

    // drop top-level leaf nodes that carry no graph file
    DefaultMutableTreeNode child = root.getChildCount() == 0 ? null :
        (DefaultMutableTreeNode) root.getFirstChild();
    // Matching children are only collected here and removed afterwards, because getChildAfter
    // throws if it is given a node that has already been removed from root.
    ArrayList leaf = new ArrayList();
    while (child != null) {
      TreeNodeItem item = (TreeNodeItem) child.getUserObject();
      // Only direct children of root are checked, so an empty entry nested deeper is kept.
      if (item.actualName == null && child.isLeaf()) {
        leaf.add(child);
      }
      child = (DefaultMutableTreeNode) root.getChildAfter(child);
    }
    for (DefaultMutableTreeNode child1 : (ArrayList<DefaultMutableTreeNode>) leaf) {
      root.remove(child1);

    }

    treeModel = new DefaultTreeModel(root);
    graphTree = new JTree(treeModel);
    graphTree.setRootVisible(true);
    graphTree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    graphTree.addMouseListener(new TreeDoubleClickListener());
    graphTree.setShowsRootHandles(true);
    // Expands only the first level; deeper folders start collapsed.
    graphTree.expandPath(new TreePath(root.getPath()));
    graphTree.setCellRenderer(new GraphCellRenderer());
    graphTree.revalidate();

    JScrollPane tscrollPane = new JScrollPane(graphTree);
    tscrollPane.setPreferredSize(new Dimension(300, 300));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tscrollPane, BorderLayout.CENTER);
    bottom.add(btnOk);
    bottom.add(btnCancel);
    btnOk.addActionListener(this);
    btnCancel.addActionListener(this);
    if (closeOnOpen) {
      getContentPane().add(bottom, BorderLayout.SOUTH);
    }
    pack();
    Dimension dim = getSize();
    Rectangle rect = parent.getBounds();
    // Centres on the parent: with the parent at x=100, width 800 and a 300-wide dialog, x =
    // (800-300)/2+100 = 350.
    setBounds( (rect.width - dim.width) / 2 + rect.x,
              (rect.height - dim.height) / 2 + rect.y,
              dim.width, dim.height);
    // The dialog is modal, so this call blocks the constructor until the dialog is disposed.
    setVisible(true);
  }

  private ImageIcon loadIcon(String filename){
      String res = "images/" + filename;
      URL binImgURL = this.getClass().getResource(res);
      return new ImageIcon(binImgURL);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == btnOk) {
      doOpen();
    }
    else if (e.getSource() == btnCancel) {
      this.dispose();
      this.setVisible(false);
    }
  }

  /**
   * Does nothing when there is no selection or the selected node has no actualName. It passes the
   * window manager's current index along with the file name.
   */
  public void doOpen() {
    if (getSelectWindow() != null) {
      wm.graphManager.openGraph(getSelectWindow(), wm.index);
      if (closeOnOpen) {
        this.dispose();
        this.setVisible(false);
      }
    }
  }

  /**
   * Returns the selected node's actualName, or null when nothing is selected or the node has no
   * file behind it.
   */
  public String getSelectWindow() {

    DefaultMutableTreeNode node = (DefaultMutableTreeNode) graphTree.
        getLastSelectedPathComponent();
    if (node == null) {
      return null;
    }
    TreeNodeItem item = (TreeNodeItem) node.getUserObject();
    return item.actualName;
  }

  /**
   * Draws each node with one icon chosen by whether the node has a file, using the same icon for
   * leaf, open and closed states.
   */
  public class GraphCellRenderer
      extends DefaultTreeCellRenderer {

    ImageIcon graphIcon;
    ImageIcon windowIcon;

    public GraphCellRenderer() {
      super();
      graphIcon = loadIcon("graph.png");
      windowIcon = loadIcon("windows.png");
    }

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {

      String stringValue = tree.convertValueToText(value, selected,
          expanded, leaf, row, hasFocus);
      // hasFocus and selected are protected fields of DefaultTreeCellRenderer that its painting
      // reads, so they must be set for each cell.
      this.hasFocus = hasFocus;
      setText(stringValue);
      if (selected) {
        setForeground(getTextSelectionColor());
      }
      else {
        setForeground(getTextNonSelectionColor());
      }
      if (!tree.isEnabled()) {
        setEnabled(false);
      }
      else {
        setEnabled(true);
      }
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
      n.getUserObject();
      TreeNodeItem item = (TreeNodeItem) (
          (DefaultMutableTreeNode) value).getUserObject();
      Icon icon = null;
      // A null actualName gets the windows icon; any node with a file gets the graph icon.
      icon = (item.actualName == null) ? windowIcon : graphIcon;
      setIcon(icon);
      setLeafIcon(icon);
      setClosedIcon(icon);
      setOpenIcon(icon);
      this.selected = selected;
      return this;
    }
  }

  class TreeDoubleClickListener
      extends MouseAdapter {
    public TreeDoubleClickListener() {
    }

    /**
     * The first click of a double click has already selected the node, so doOpen acts on the node
     * under the cursor. A click count of 3 or more opens again.
     */
    public void mouseClicked(MouseEvent e) {

      if (e.getClickCount() >= 2) {
        doOpen();
      }
    }
  }
}
