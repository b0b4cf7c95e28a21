/*
 * A modal dialog edits the PropertySet obtained from Clone(true) on the caller's set, mapping its
 * properties onto the child drawings of a ZCompoundDraw. The left tree lists each Property2 as a
 * top-level node with its PropertyBinding objects beneath it. The right pane is an inner
 * PropertyPanel subclass that shows the fields of whichever node is selected. The add and remove
 * buttons change the PropertySet and the tree model together, so the two stay in step, and then
 * call updateButtonStates, which reloads the table. Because setVisible(true) on a modal dialog
 * blocks, callers read confirmed and getPropMap once the constructor returns.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertySet;
import RalraVio.Base.PropertySet.PropertyBinding;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.GSEventModel;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.GUI.EventProcessManager;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.clipboard.SingletonClipboard;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * One actionPerformed serves all eight buttons; it tells them apart by comparing the event source
 * with each button field.
 */
public class PropertyMapDialog extends JDialog implements ActionListener {
    /**
     * buildUi registers each of these buttons with this dialog as its listener.
     */
    JButton addButton = new JButton(RM.gs("╋"));
    JButton removeButton = new JButton(RM.gs("━"));
    JButton addNodeButton = new JButton(" + ");
    JButton removeNodeButton = new JButton(" - ");
    JButton okButton = new JButton(MyResourceManager.OK);
    JButton cancelButton = new JButton(MyResourceManager.Cancel);
    JButton saveButton = new JButton(RM.gs("暂存属性列表"));
    JButton restoreButton = new JButton(RM.gs("取回属性列表"));
    JTree tree = null;
    MappingPropertyTable propertyTable = null;
    /**
     * The hidden root is reused across rebuilds. buildTreeModel clears its children rather than
     * replacing it, so the parent-equals-rootNode tests in actionPerformed still hold after a
     * restore.
     */
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
    DefaultTreeModel treeModel = null;
    /**
     * The working set that the tree and table act on. A restore replaces it wholesale, so
     * getPropMap returns whatever set is current when the dialog closes.
     */
    PropertySet propMap = null;
    ZCompoundDraw compoundDraw = null;
    /**
     * Only the OK branch sets this to true; Cancel or any other close leaves it false.
     */
    public boolean confirmed = false;

    /**
     * constructor from a property set and the compound drawing it maps onto
     *
     * @param frame JFrame
     * @param props property set, edited as a copy
     */
    public PropertyMapDialog(JFrame frame, PropertySet props, ZCompoundDraw draw) {
        super(frame, true);
        this.setTitle(RM.gs("精灵定义"));
        // Works on the result of Clone(true), not on props itself, so every edit made here lands
        // on that object.
        propMap = (PropertySet) props.Clone(true);
        compoundDraw = draw;
        buildUi();
        this.pack();
        this.getContentPane().setPreferredSize(new Dimension(800, 600));
        Dimension dlgSize = this.getSize();
        Rectangle frmRect = frame.getBounds();
        // Centers the dialog on the frame. For example, a frame at x=100 that is 1000 wide and a
        // dialog 600 wide give x = (1000-600)/2+100 = 300; y is worked out the same way from the
        // heights.
        setBounds((frmRect.width - dlgSize.width) / 2 + frmRect.x, (frmRect.height - dlgSize.height) / 2 + frmRect.y, dlgSize.width, dlgSize.height);
        // The dialog is modal, so this call does not return until OK or Cancel disposes it.
        setVisible(true);
    }

    public PropertySet getPropMap() {
        return propMap;
    }

    public void buildUi() {
        this.createTree();
        // The tree must exist before the scroll pane below wraps it, and the table must exist
        // before updateButtonStates runs at the end, because that method calls loadProperties.
        propertyTable = this.new MappingPropertyTable();

        this.getContentPane().setLayout(new BorderLayout());
        BannerPanel banner = new BannerPanel(RM.gs("属性项映射"), RM.gs("属性项映射"), IconLoader.loadIcon("Image/gnome/other/propmap.png"));
        banner.setFont(new Font("Tahoma", Font.PLAIN, 11));
        banner.setBackground(Color.WHITE);
        banner.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        banner.setGradientPaint(Color.WHITE, new Color(0, 0, 255), false);
        this.add(banner);
        JPanel labelPanel = new JPanel(new BorderLayout());
        JPanel toolbarPanel0 = new JPanel();
        JPanel labelPanel0 = new JPanel(new BorderLayout());
        JPanel toolbarPanel1 = new JPanel();
        labelPanel0.add(banner, BorderLayout.CENTER);
        toolbarPanel1.add(addButton);
        toolbarPanel1.add(removeButton);
        toolbarPanel1.add(addNodeButton);
        toolbarPanel1.add(removeNodeButton);
        toolbarPanel1.add(saveButton);
        toolbarPanel1.add(restoreButton);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        addNodeButton.addActionListener(this);
        removeNodeButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        saveButton.addActionListener(this);
        restoreButton.addActionListener(this);
        addButton.setToolTipText(RM.gs("添加新建属性"));
        removeButton.setToolTipText(RM.gs("删除属性"));
        labelPanel.add(labelPanel0, BorderLayout.NORTH);
        labelPanel.add(toolbarPanel1, BorderLayout.CENTER);
        toolbarPanel0.add(okButton);
        toolbarPanel0.add(cancelButton);
        JideSplitPane splittedPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(200, 280));
        splittedPane.add(scrollPane, JideBoxLayout.FLEXIBLE);
        splittedPane.add(propertyTable, JideBoxLayout.VARY);
        splittedPane.setPreferredSize(new Dimension(400, 280));
        this.getContentPane().add(labelPanel, BorderLayout.NORTH);
        this.getContentPane().add(splittedPane, BorderLayout.CENTER);
        this.getContentPane().add(toolbarPanel0, BorderLayout.SOUTH);
        // Starts with nothing selected. The remove and binding buttons are disabled, while
        // addButton keeps its default enabled state, so a property can still be added to an empty
        // set.
        this.updateButtonStates(null);
        propertyTable.loadProperties(null);
    }

    /**
     * Builds a fresh DefaultTreeModel in two passes: first one node per property in list order,
     * then that property's bindings under it. Each call makes a new model object, so any caller
     * other than createTree must hand it to the tree with setModel. An empty property list yields
     * a root with no children.
     */
    private void buildTreeModel() {
        rootNode.removeAllChildren();
        treeModel = new DefaultTreeModel(rootNode);
        // c[i] holds the node for properties.get(i), so the second loop can find each property's
        // node by the same index.
        DefaultMutableTreeNode[] c = new DefaultMutableTreeNode[propMap.properties.size()];
        DefaultMutableTreeNode child = null;
        for (int i = 0; i < propMap.properties.size(); i++) {
            PropertySet.Property2 p = propMap.properties.get(i);
            c[i] = new DefaultMutableTreeNode(p);
            treeModel.insertNodeInto(c[i], rootNode, rootNode.getChildCount());
        }
        // second level: the bindings of each property
        for (int i = 0; i < c.length; i++) {
            PropertySet.Property2 p = propMap.properties.get(i);
            for (int j = 0; j < p.bindings.size(); j++) {
                child = new DefaultMutableTreeNode(p.bindings.get(j));
                treeModel.insertNodeInto(child, c[i], c[i].getChildCount());
            }
        }
    }

    /**
     * create the tree
     */
    private void createTree() {
        // The model has to be built before the JTree that takes it.
        buildTreeModel();
        tree = new JTree(treeModel);
        tree.setRootVisible(false);
        // With single selection, getLastSelectedPathComponent is always the one selected node or
        // null, which actionPerformed and the click handler rely on.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Mouse presses are what bring the buttons and the table into line with the tree
        // selection.
        tree.addMouseListener(this.new TreeClickHandler());
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
        tree.setShowsRootHandles(true);
        tree.revalidate();
    }

    /**
     * action handler
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Cancel closes without touching confirmed, so it stays false.
        if (source.equals(cancelButton)) { // Cancel button
            this.dispose();
            this.setVisible(false);
        } else if (source.equals(saveButton)) {
            // Stores the current propMap object in the clipboard singleton, for a later restore in
            // this or another dialog.
            SingletonClipboard.getInstance().setClipData(propMap);
        } else if (source.equals(restoreButton)) {
            // Restore does nothing when the clipboard is empty. Otherwise propMap becomes the
            // clipboard's set, and the rebuilt model must be installed with setModel because
            // buildTreeModel creates a new one.
            if (!SingletonClipboard.getInstance().isEmpty()) {
                propMap = SingletonClipboard.getInstance().getClipData();
                buildTreeModel();
                tree.setModel(treeModel);
                tree.repaint();
            }
        } else if (source.equals(okButton)) {
            confirmed = true;
            this.dispose();
            this.setVisible(false);
        } else {
            // All the remaining buttons act on the current selection, which may be null.
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (source.equals(addNodeButton)) {
                // Adding a binding needs a selection. Either a property node or one of its binding
                // nodes will do, and both add to the same owning property.
                if (selectedNode == null) return;
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode.getParent();
                DefaultMutableTreeNode child = null;
                // A parent equal to rootNode means the selection is a property node, so the
                // binding goes under it; otherwise it goes under the selection's parent property.
                if (parent.equals(rootNode)) {
                    PropertyBinding newGrade = ((PropertySet.Property2) selectedNode.getUserObject()).addBinding("");
                    child = new DefaultMutableTreeNode(newGrade);
                    treeModel.insertNodeInto(child, selectedNode, selectedNode.getChildCount());
                } else {
                    PropertyBinding newGrade = ((PropertySet.Property2) parent.getUserObject()).addBinding("");
                    child = new DefaultMutableTreeNode(newGrade);
                    treeModel.insertNodeInto(child, parent, selectedNode.getChildCount());
                }
                // The new binding is scrolled into view and selected, and updateButtonStates loads
                // its fields so it can be edited at once.
                TreePath childPath = new TreePath(child.getPath());
                tree.scrollPathToVisible(childPath);
                tree.setSelectionPath(childPath);
                updateButtonStates(child);
            } else if (source.equals(removeNodeButton)) {
                if (selectedNode == null) return;
                // Property nodes are ignored here. Only a binding is removed, first from its
                // owning Property2 and then from the tree.
                if (selectedNode.getParent().equals(rootNode)) return;
                ((PropertySet.Property2) ((DefaultMutableTreeNode) selectedNode.getParent()).getUserObject()).removeBinding((PropertyBinding) selectedNode.getUserObject());
                treeModel.removeNodeFromParent(selectedNode);
                updateButtonStates(null);
            } else if (source.equals(addButton)) {
                // With no selection the root stands in, so the getParent call below has a node to
                // work on.
                if (selectedNode == null) selectedNode = rootNode;
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode.getParent();
                if (parent == null) {
                    parent = rootNode;
                }
                PropertySet.Property2 newProp = null;
                // The new property is appended to propMap, and its node always goes at the end of
                // the root, whatever is selected.
                newProp = propMap.addProperty();
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(newProp);
                treeModel.insertNodeInto(child, rootNode, rootNode.getChildCount());
                TreePath childPath = new TreePath(child.getPath());
                tree.scrollPathToVisible(childPath);
                tree.setSelectionPath(childPath);
                updateButtonStates(child);
            } else if (source.equals(removeButton)) {
                if (selectedNode == null) return;
                // Only property nodes are removed here; a selected binding is left alone.
                // removeNodeFromParent takes the property node's whole subtree of binding nodes
                // with it.
                if (selectedNode.getParent().equals(rootNode)) {
                    PropertySet.Property2 p = (PropertySet.Property2) selectedNode.getUserObject();
                    propMap.removeProperty(p);
                    treeModel.removeNodeFromParent(selectedNode);
                    updateButtonStates(null);
                }
            }
        }
    }

    /**
     * @param node DefaultMutableTreeNode    selected
     */
    public void updateButtonStates(DefaultMutableTreeNode node) {
        // A non-null node enables all four edit buttons and shows that node's fields. Null
        // disables all but addButton and empties the table.
        if (node != null) {  // something selected
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            removeButton.setEnabled(true);
            addButton.setEnabled(true);
            addNodeButton.setEnabled(true);
            removeNodeButton.setEnabled(true);
            propertyTable.loadProperties(node);
        } else {
            removeButton.setEnabled(false);
            addNodeButton.setEnabled(false);
            removeNodeButton.setEnabled(false);
            propertyTable.loadProperties(null);
        }
    }

    /**
     * click handler
     */
    class TreeClickHandler extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            JTree tree = (JTree) e.getSource();
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            updateButtonStates(selectedNode);
        }
    }

    /**
     * get the children names
     *
     * @return names of the child drawings
     */
    public String[] getChildNames() {
        // Supplies the choice list for the drawing-name entry of a binding.
        return compoundDraw.enumChilds();
    }

    /**
     * @param name name of a child drawing
     * @return the child drawing with that name
     */
    public Object getDrawByName(String name) {
        // Turns a binding's objName into the child drawing whose properties, drivers or event
        // processes the table offers.
        return compoundDraw.getDrawByName(name);
    }

    /**
     * Shows the selected node's fields. loadProperties adds entries to the panel directly, while
     * getPropertyList builds the same entries as PropertyItem objects. readValue and onValueChange
     * route reads and writes to selectedProp.
     */
    class MappingPropertyTable extends PropertyPanel {
        /**
         * The selected node's user object, which is a Property2 for top-level nodes and a
         * PropertyBinding for child nodes; both are used through XProperty.
         */
        private XProperty selectedProp;
        /**
         * Set only when the selected node's parent holds an XProperty, that is, when a binding is
         * selected. The mapped-property entry uses it to filter the target's properties by the
         * owning property's type.
         */
        private XProperty parentProp;
        /**
         * onValueChange uses this to tell the tree model which node to redraw.
         */
        private DefaultMutableTreeNode selectedNode = null;

        public MappingPropertyTable() {
            super(EditorApp.getInstance().frame);
        }

        public void loadProperties(Object obj) {
            // Clears first so that entries from the previous selection don't pile up.
            this.clearProperties();
            if (obj == null) {
                // With no selection the panel stays empty, and getPropertyList returns null.
                selectedProp = null;
            } else {
                selectedNode = (DefaultMutableTreeNode) obj;
                selectedProp = (XProperty) selectedNode.getUserObject();
                DefaultMutableTreeNode parentNode = null;
                parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
                // The root's user object is a String, so selecting a property node leaves
                // parentProp unchanged; only a binding node sets it to its own Property2.
                if (parentNode != null) {
                    if (parentNode.getUserObject() instanceof XProperty) {
                        parentProp = (XProperty) parentNode.getUserObject();
                    }
                }
                PropertiesTblObj ptbl = new PropertiesTblObj();
                // The selected object fills ptbl with its records. Each record becomes one panel
                // entry according to its type id, and records whose type id is neither 1 nor 4 add
                // nothing.
                selectedProp.getPropTbl(ptbl);
                for (int i = 0; i < ptbl.GetPropNum(); i++) {
                    XProp tblp = ptbl.GetPropRecord(i);
                    switch (PropertyTypeRegistry.findTypeByName(tblp.propTypename).typeId) {
                        case 1: {
                            // Offers the binding groups. 0 is offered for any BaseDrawOb, 1 only
                            // if it has drivers, 2 only if it has events. Any other drawing is
                            // offered only 2. The codes match the switch on bindType below.
                            if (tblp.m_strProp.equals(RM.gs("映射属性组"))) {
                                // The cast to PropertyBinding means this entry is expected only on
                                // binding nodes. For example, a BaseDrawOb with two drivers and no
                                // events gives the values {0, 1}.
                                Object drawObj = getDrawByName(((PropertyBinding) selectedProp).objName);
                                Vector ilst = new Vector();
                                if (drawObj instanceof BaseDrawOb) {
                                    ilst.add(new IntStr(0, RM.gs("凝固属性")));
                                    if (((BaseDrawOb) drawObj).getDirverNum() != 0)
                                        ilst.add(new IntStr(1, RM.gs("驱动属性")));
                                    if (((BaseDrawOb) drawObj).getEventNum() != 0)
                                        ilst.add(new IntStr(2, RM.gs("事件属性")));
                                } else {
                                    ilst.add(new IntStr(2, RM.gs("事件属性")));
                                }
                                this.addProperty(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 16, tblp.GetZQ(), IntStr.ToIntegerArray(ilst), IntStr.ToStringArray(ilst));
                            } else if (tblp.m_strProp.equals(RM.gs("映射驱动"))) {
                                // This cast requires the binding's objName to name a BaseDrawOb.
                                // Values are driver ids and the labels are their names, index for
                                // index.
                                Integer drivers[] = ((BaseDrawOb) getDrawByName(((PropertyBinding) selectedProp).objName)).getAllDriver();
                                String driverDisp[] = new String[drivers.length];
                                for (int j = 0; j < drivers.length; j++) {
                                    driverDisp[j] = DCSDriver.getDriverName(drivers[j].intValue());
                                }
                                this.addProperty(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 16, tblp.GetZQ(), drivers, driverDisp);
                            } else if (tblp.m_strProp.equals(RM.gs("映射事件处理"))) {
                                // The drawing must implement EventProcessManager. A -1 value with
                                // its own label goes first, so the list can show no event process
                                // chosen. For example, processes {5, 9} give the values {-1, 5, 9}
                                // and the labels {that label, the description of 5, the
                                // description of 9}.
                                Integer eventprocs[] = ((EventProcessManager) getDrawByName(((PropertyBinding) selectedProp).objName)).getAllEventProc();
                                Integer eventprocs1[] = new Integer[eventprocs.length + 1];
                                eventprocs1[0] = -1;
                                for (int j = 0; j < eventprocs.length; j++) {
                                    eventprocs1[j + 1] = eventprocs[j];
                                }
                                String eventprocDisp[] = new String[eventprocs.length + 1];
                                eventprocDisp[0] = RM.gs("未选定");
                                for (int j = 0; j < eventprocs.length; j++) {
                                    eventprocDisp[j + 1] = GSEventModel.getEventDesc(eventprocs[j]);
                                }
                                this.addProperty(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 16, tblp.GetZQ(), eventprocs1, eventprocDisp);
                            } else
                                this.addProperty(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 2, tblp.GetZQ(), null, null);
                            break;
                        }
                        case 4: {
                            // The type entry offers every name in the type registry, with no
                            // separate value array.
                            if (tblp.m_strProp.equals(MyResourceManager.PropertyX_Type)) {
                                Object disp[] = PropertyTypeRegistry.typeNames;
                                this.addProperty(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 17, tblp.GetZQ(), disp, null);
                            } else if (tblp.m_strProp.equals(RM.gs("映射元件名称"))) {
                                Object disp[] = getChildNames();
                                this.addProperty(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 17, tblp.GetZQ(), disp, null);
                            } else if (tblp.m_strProp.equals(RM.gs("映射属性"))) {
                                // The binding's bindType chooses which property table of the
                                // target fills ptbl1, and index picks the driver or event process.
                                // A bindType other than 0, 1 or 2 leaves ptbl1 empty.
                                PropertiesTblObj ptbl1 = new PropertiesTblObj();
                                Object drawObj = getDrawByName(((PropertyBinding) selectedProp).objName);
                                // 0: fixed properties, 1: driver properties, 2: event properties
                                switch (((PropertyBinding) selectedProp).bindType) {
                                    case 0:
                                        ((BaseDrawOb) drawObj).getPropTbl(ptbl1);
                                        break;
                                    case 1:
                                        ((BaseDrawOb) drawObj).getDriverByType(((PropertyBinding) selectedProp).index).getPropTbl(ptbl1);
                                        break;
                                    case 2:
                                        ((EventProcessManager) drawObj).getEventProcess(((PropertyBinding) selectedProp).index).getPropTbl(ptbl1);
                                        break;
                                }
                                // The choices are the target's properties, as filtered by
                                // enumProps using the owning property's type value.
                                Object disp[] = ptbl1.enumProps(parentProp.getProp("", MyResourceManager.PropertyX_Type).toString());
                                this.addProperty(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 17, tblp.GetZQ(), disp, null);
                            } else
                                this.addProperty(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 0, tblp.GetZQ(), null, null);
                            break;
                        }
                    }
                }
            }
            // The entries added above are only shown after this reload.
            this.reloadProperties();
        }

        @Override
        public Object readValue(String grp, String propname) {
            // Each value is read from the selected object by group and property name.
            return selectedProp.getProp(grp, propname);
        }

        @Override
        public ArrayList getPropertyList(String grp) {
            if (selectedProp == null) return null;
            PropertiesTblObj ptbl = new PropertiesTblObj();
            selectedProp.getPropTbl(ptbl);
            ArrayList pil = new ArrayList();
            for (int i = 0; i < ptbl.GetPropNum(); i++) {
                XProp tblp = ptbl.GetPropRecord(i);
                switch (PropertyTypeRegistry.findTypeByName(tblp.propTypename).typeId) {
                    case 1: {
                        if (tblp.m_strProp.equals(RM.gs("映射属性组"))) {
                            Object drawObj = getDrawByName(((PropertyBinding) selectedProp).objName);
                            Vector ilst = new Vector();
                            if (drawObj instanceof BaseDrawOb) {
                                ilst.add(new IntStr(0, RM.gs("凝固属性")));
                                if (((BaseDrawOb) drawObj).getDirverNum() != 0)
                                    ilst.add(new IntStr(1, RM.gs("驱动属性")));
                                if (((BaseDrawOb) drawObj).getEventNum() != 0)
                                    ilst.add(new IntStr(2, RM.gs("事件属性")));
                            } else {
                                ilst.add(new IntStr(2, RM.gs("事件属性")));
                            }
                            pil.add(new PropertyItem(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 16, tblp.GetZQ(), IntStr.ToIntegerArray(ilst), IntStr.ToStringArray(ilst)));
                        } else if (tblp.m_strProp.equals(RM.gs("映射驱动"))) {
                            Integer drivers[] = ((BaseDrawOb) getDrawByName(((PropertyBinding) selectedProp).objName)).getAllDriver();
                            String driverDisp[] = new String[drivers.length];
                            for (int j = 0; j < drivers.length; j++) {
                                driverDisp[j] = DCSDriver.getDriverName(drivers[j].intValue());
                            }
                            pil.add(new PropertyItem(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 16, tblp.GetZQ(), drivers, driverDisp));
                        } else if (tblp.m_strProp.equals(RM.gs("映射事件处理"))) {
                            Integer eventprocs[] = ((EventProcessManager) getDrawByName(((PropertyBinding) selectedProp).objName)).getAllEventProc();
                            Integer eventprocs1[] = new Integer[eventprocs.length + 1];
                            eventprocs1[0] = -1;
                            for (int j = 0; j < eventprocs.length; j++) {
                                eventprocs1[j + 1] = eventprocs[j];
                            }
                            String eventprocDisp[] = new String[eventprocs.length + 1];
                            eventprocDisp[0] = RM.gs("未选定");
                            for (int j = 0; j < eventprocs.length; j++) {
                                eventprocDisp[j + 1] = GSEventModel.getEventDesc(eventprocs[j]);
                            }
                            pil.add(new PropertyItem(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 16, tblp.GetZQ(), eventprocs1, eventprocDisp));
                        } else
                            pil.add(new PropertyItem(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 2, tblp.GetZQ(), null, null));
                        break;
                    }
                    case 4: {
                        if (tblp.m_strProp.equals(MyResourceManager.PropertyX_Type)) {
                            Object disp[] = PropertyTypeRegistry.typeNames;
                            pil.add(new PropertyItem(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 17, tblp.GetZQ(), disp, null));
                        } else if (tblp.m_strProp.equals(RM.gs("映射元件名称"))) {
                            Object disp[] = getChildNames();
                            pil.add(new PropertyItem(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 17, tblp.GetZQ(), disp, null));
                        } else if (tblp.m_strProp.equals(RM.gs("映射属性"))) {
                            PropertiesTblObj ptbl1 = new PropertiesTblObj();
                            Object drawObj = getDrawByName(((PropertyBinding) selectedProp).objName);
                            // 0: fixed properties, 1: driver properties, 2: event properties
                            switch (((PropertyBinding) selectedProp).bindType) {
                                case 0:
                                    ((BaseDrawOb) drawObj).getPropTbl(ptbl1);
                                    break;
                                case 1:
                                    ((BaseDrawOb) drawObj).getDriverByType(((PropertyBinding) selectedProp).index).getPropTbl(ptbl1);
                                    break;
                                case 2:
                                    ((EventProcessManager) drawObj).getEventProcess(((PropertyBinding) selectedProp).index).getPropTbl(ptbl1);
                                    break;
                            }
                            Object disp[] = ptbl1.enumProps(parentProp.getProp("", MyResourceManager.PropertyX_Type).toString());
                            pil.add(new PropertyItem(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 17, tblp.GetZQ(), disp, null));
                        } else
                            pil.add(new PropertyItem(tblp.m_strGroup, tblp.m_strProp, tblp.m_strPropDesc, 0, tblp.GetZQ(), null, null));
                        break;
                    }
                }
            }
            return pil;
        }

        @Override
        public boolean onValueChange(String grp, String propname, Object newVal) {
            // The new value is written into the selected object, and the tree node is then redrawn
            // so its label, which comes from the user object, shows the change. The method always
            // returns true.
            this.selectedProp.dispatchProps(grp, propname, newVal);
            treeModel.nodeChanged(selectedNode);
            return true;
        }
    }

}
