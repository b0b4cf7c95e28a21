/*
 * Shows a tree of DPUs whose type is 254, each with one child per entry in the DPU manager's
 * protocol transfer list, beside a tabbed editor area. reloadTree builds the nodes and flags each
 * one as selected when a matching file exists under the project's Transmit/031E folder. The
 * renderer reads that flag through iconFor to choose between a plain and an active icon.
 * Double-clicking a protocol node opens or refocuses a ProtocolExportPanel tab. Right-clicking a
 * flagged protocol node offers a remove action that deletes its file, plus a peer .cfg file for a
 * protocol named peer, and clears the flag.
 */
package com.zalnovia.dpu.transmit;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.rtdbeditor.Editer;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The panel is itself the listener for the popup's remove item and tells events apart by action
 * command.
 */
public class TransmitConfigPanel extends JPanel implements  ActionListener {

    DefaultTreeModel treeModel=null;
    /**
     * Hidden root: its children are DPU nodes and its grandchildren are protocol nodes, each
     * wrapping a TreeNodeObject that carries a LabelItem.
     */
    DefaultMutableTreeNode rootNode=null;
    JTree tree=null;
    /**
     * Shared by every protocol node; it holds only the remove item added in initUi.
     */
    JPopupMenu popupMenu=new JPopupMenu();

    /**
     * Each pair has a plain and an active variant; iconFor picks the active one when the node's
     * LabelItem is flagged selected.
     */
    ImageIcon dpuIcon=null;
    ImageIcon dpuActiveIcon=null;
    ImageIcon protocolIcon=null;
    ImageIcon protocolActiveIcon=null;
    /**
     * Parent for the confirm dialog, and handed to each ProtocolExportPanel it opens.
     */
    JFrame frame=null;

    JideSplitPane splitPane=null;
    JideTabbedPane tabbedPane=null;
    public TransmitConfigPanel(JFrame frame){
        this.frame=frame;
        initUi();
    }
    private ImageIcon loadIcon(String s){
        // getResource resolves this relative path against this class's package, so the images
        // folder must sit beside the class on the classpath.
        String sss ="images/"+s;
        URL url = this.getClass().getResource(sss);
        return new ImageIcon(url);
    }

    private void initUi(){
        // The icons are loaded before the tree is built, so iconFor has them when the renderer
        // first paints.
        dpuIcon=loadIcon("dpu.png");
        protocolIcon=loadIcon("protocol.gif");

        dpuActiveIcon=loadIcon("dpuv.png");
        protocolActiveIcon=loadIcon("protocolv.gif");

        JMenuItem removeMenuItem=new JMenuItem(RM.gs("删除配置"));
        removeMenuItem.setActionCommand("RemoveConfig");
        removeMenuItem.addActionListener(this);
        popupMenu.add(removeMenuItem);

        rootNode=new DefaultMutableTreeNode();
        treeModel=new DefaultTreeModel(rootNode);
        tree=new JTree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addMouseListener(new TreeMouseListener());
        reloadTree();

        JScrollPane scrollPane=new JScrollPane(tree);
        splitPane=new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        tabbedPane=new JideTabbedPane();
        tabbedPane.setRightClickSelect(false);
        tabbedPane.setBoldActiveTab(true);
        tabbedPane.setShowCloseButton(true);
        tabbedPane.setShowCloseButtonOnTab(true);
        tabbedPane.setShowCloseButtonOnSelectedTab(true);
        tabbedPane.setTabPlacement(SwingConstants.TOP);
        tabbedPane.setTabShape(2);
        tabbedPane.setOpaque(true);
        tabbedPane.setBackground(new Color(58, 110, 165));
        splitPane.setShowGripper(true);
        // The tree's scroll pane is added first, so it is the left side of the horizontal split
        // and the tabs are on the right.
        splitPane.add(scrollPane,"flexible");
        splitPane.add(tabbedPane,"vary");

        setLayout(new BorderLayout());
        add(splitPane,BorderLayout.CENTER);
    }
    private void reloadTree(){
        DefaultMutableTreeNode dpuNode=null;
        TreeNodeObject dpuNodeObject=null;
        LabelItem dpuLabelItem=null;
        // The first child is always removed until none remain, and it goes through the model so
        // the tree is notified of each removal.
        while(rootNode.getChildCount()!=0)
        {
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)rootNode.getChildAt(0);
            treeModel.removeNodeFromParent(node);
        }
        File directory = new File(JRDBSet.getInstance().ProjectPath+"/Transmit/031E/");
        File listFiles[] = directory.listFiles();
        // a missing directory means no configuration exists yet
        if(listFiles==null) listFiles=new File[0];
        for(DPU dpu:(ArrayList<DPU>)DPUManager.getInstance().dpuList){
            // Every DPU of any other type is left out of the tree.
            if(dpu.getDpuType()!=254) continue;
            dpuLabelItem=new LabelItem();
            dpuLabelItem.hasLabel=true;
            dpuLabelItem.code=dpu.dpu_id;
            dpuLabelItem.label=dpu.getDpuName();
            // A DPU counts as configured if any file name starts with "<name>_Pro". For example,
            // for DPU "A1", the file "A1_ProPeer.TXT" flags both the DPU and its Peer protocol
            // node.
            for(File f:listFiles){
                if(f.getName().startsWith(dpuLabelItem.label+"_Pro")){
                    dpuLabelItem.selected=true;
                    break;
                }
            }
            dpuNodeObject=new TreeNodeObject("","DPU",dpuLabelItem);
            dpuNode = new DefaultMutableTreeNode(dpuNodeObject);
            treeModel.insertNodeInto(dpuNode,rootNode,rootNode.getChildCount());
            for(NamedValue proName:(ArrayList<NamedValue>)DPUManager.getInstance().protocolTransferList){
                LabelItem protocolLabelItem=new LabelItem();
                protocolLabelItem.hasLabel=false;
                // Protocol items carry their parent DPU's id and name, so later actions can
                // rebuild the file path without walking up the tree.
                protocolLabelItem.code=dpu.dpu_id;
                protocolLabelItem.label=dpu.getDpuName();
                protocolLabelItem.defaultLabel=proName.getName();
                protocolLabelItem.index=proName.getValue();
                for(File f:listFiles){
                    // The match is exact and case-sensitive, including the upper-case ".TXT"
                    // extension. The remove action builds the same name when it deletes.
                    if(f.getName().equals(protocolLabelItem.label+"_Pro"+protocolLabelItem.defaultLabel+".TXT")){
                        protocolLabelItem.selected=true;
                        break;
                    }
                }
                TreeNodeObject protocolNodeObject=new TreeNodeObject("","Protocol",protocolLabelItem );
                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(protocolNodeObject);
                treeModel.insertNodeInto(newNode,dpuNode,dpuNode.getChildCount());
            }
        }
        // The model is reloaded and then a new renderer is installed, replacing any renderer set
        // by an earlier call.
        treeModel.reload();
        tree.setCellRenderer(new TreeNodeRenderer());
        tree.revalidate();
        tree.repaint();
    }

    /**
     * Selects the first tab whose title matches exactly and returns true. If no tab matches, it
     * returns false and leaves the selection as it was.
     */
    private boolean selectTabByTitle(String title){
        for(int index=0;index<tabbedPane.getTabCount();index++){
            if(tabbedPane.getTitleAt(index).equals(title)){
                tabbedPane.setSelectedIndex(index);
                return true;
            }
        }
        return false;
    }
    /**
     * Appends the tab and makes it the selected one, so the panel just opened is what the user
     * sees.
     */
    private void addTab(String title,JComponent panel,ImageIcon icon){
        tabbedPane.addTab(title,icon,panel);
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount()-1);
    }
    /**
     * Only protocol nodes open a tab; DPU nodes are ignored. The title also acts as the key that
     * prevents duplicates. For DPU "A1" and protocol "Peer", the title is "A1-Peer" plus the
     * localized suffix, so a second double-click only reselects that tab.
     */
    public void openNode(DefaultMutableTreeNode node){
        String title=null;
        TreeNodeObject nodeObject=(TreeNodeObject)node.getUserObject();
        if(nodeObject.getType().equals("Protocol")){
            LabelItem item=(LabelItem)nodeObject.getUserObject();
            title=item.label+"-"+item.defaultLabel+ RM.gs("转发配置");
            if(!selectTabByTitle(title)){
                addTab(title,new ProtocolExportPanel(frame,item),Editer.iconFactory.getIcon("table.gif"));
            }
        }
    }
    /**
     * Returns null for a null node object or for any type other than DPU or Protocol.
     */
    public ImageIcon iconFor(TreeNodeObject nodeObject){
        if(nodeObject==null) return null;
        String type=nodeObject.getType();
        LabelItem labelItem=(LabelItem)nodeObject.getUserObject();
        if(type.equals("DPU")){
            return labelItem.selected?dpuActiveIcon:dpuIcon;
        }else if(type.equals("Protocol")){
            return labelItem.selected?protocolActiveIcon:protocolIcon;

        }
        return null;
    }
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("RemoveConfig")){
            // The remove action works on the current selection, which mousePressed moves to the
            // right-clicked row before it shows the popup.
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            if(node==null) return;
            TreeNodeObject nodeObject=(TreeNodeObject)node.getUserObject();
            if(!nodeObject.getType().equals("Protocol")) return;
            LabelItem item=(LabelItem)nodeObject.getUserObject();
            int result=JOptionPane.showConfirmDialog(frame,RM.gs("是否要删除转发配置: ")
                    +item.label+"-"+item.defaultLabel+"?",JRDBSet.getSystemName(),JOptionPane.YES_NO_OPTION);
            if(result==JOptionPane.YES_OPTION){
                // Files are touched only when the item was flagged at load time. The flag is then
                // cleared so the popup no longer appears for this node.
                if(item.selected){
                    File file = new File(JRDBSet.getInstance().ProjectPath+"/Transmit/031E/"+item.label+"_Pro"+item.defaultLabel+".TXT");
                    if(file.exists()){
                        file.delete();
                    }
                    // The comparison ignores case, so "Peer" and "PEER" both also remove the
                    // matching file under the PEER subfolder.
                    if(item.defaultLabel.equalsIgnoreCase("peer")){
                        file= new File(JRDBSet.getInstance().ProjectPath+"/Transmit/031E/PEER/Peer_"+item.label+".cfg");
                        if(file.exists()){
                            file.delete();
                        }
                    }
                    item.selected=false;
                }
            }
        }
    }
    /**
     * Sets the text, colours and icon itself instead of deferring to the superclass. All four icon
     * slots get the same icon, so a node looks the same whether it is open, closed or a leaf.
     */
    class TreeNodeRenderer extends DefaultTreeCellRenderer{
        public TreeNodeRenderer() {
            super();
        }
        public Component getTreeCellRendererComponent(JTree tree, Object value,  boolean sel,boolean expanded,boolean leaf, int row,boolean hasFocus) {
            // JTree turns the value into text with toString, which for these nodes comes from
            // their TreeNodeObject.
            String stringValue = tree.convertValueToText(value, sel,expanded, leaf, row, hasFocus);
            this.hasFocus = hasFocus;
            setText(stringValue);
            if (sel) setForeground(getTextSelectionColor());
            else setForeground(getTextNonSelectionColor());
            if (!tree.isEnabled()) {
                setEnabled(false);
            } else {setEnabled(true);}
            Object node = ((DefaultMutableTreeNode)value).getUserObject();
            TreeNodeObject nodeObject2=(TreeNodeObject)((DefaultMutableTreeNode)value).getUserObject();
            ImageIcon icon = iconFor(nodeObject2);
            setIcon(icon);
            setLeafIcon(icon);
            setClosedIcon(icon);
            setOpenIcon(icon);
            // The inherited selected field drives the highlight that DefaultTreeCellRenderer
            // paints.
            selected = sel;
            return this;
        }
    }
    class TreeMouseListener extends MouseAdapter{
        public void mouseClicked(MouseEvent e) {
            // The modifiers must equal the left-button mask exactly, so a double-click with Shift
            // or Ctrl held does nothing.
            if(e.getModifiers()==InputEvent.BUTTON1_MASK){
                if(e.getClickCount()>=2){
                    // Relies on the first click of the double-click having already selected the
                    // node under the cursor.
                    DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                    if(node!=null){
                        openNode(node);
                    }
                }
            }
        }
        public void mousePressed(MouseEvent e) {
            if(e.getModifiers()== InputEvent.BUTTON3_MASK){
                // If the press misses every row, the path is null and the earlier selection is
                // kept and used.
                TreePath path=tree.getPathForLocation(e.getX(), e.getY());
                if(path!=null) tree.setSelectionPath(path);
                DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                if(node!=null){
                    TreeNodeObject nodeObject=(TreeNodeObject)node.getUserObject();
                    if(nodeObject.getType().equals("Protocol")){
                        LabelItem item=(LabelItem)nodeObject.getUserObject();
                        // The popup appears only for protocol nodes that have a configuration
                        // file.
                        if(item.selected)
                            popupMenu.show(tree, e.getX(), e.getY());
                    }
                }
            }
        }
    }
}
