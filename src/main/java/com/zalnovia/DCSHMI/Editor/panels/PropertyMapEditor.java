/*
 * Edits a PropertySet taken from a ZCasper and shows it as a two-level tree, with properties at
 * the top level and their bindings below them. A property table beside the tree shows the selected
 * node. Construction clones the set from casper, builds the tree model from it and lays out the
 * buttons, tree and table. The buttons in actionPerformed change the set and the tree model
 * together, so both keep the same shape. A tree selection goes through updateButtonState into
 * PropertyMappingTable, which resolves a binding's target by name through findTargetObject and
 * builds its choice lists from that target. getValue2 returns the edited set, setValue5 reloads it
 * from casper, and validateValue checks it for duplicate names.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.Base.IXClone;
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
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.EventProcessManager;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyPanel;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.GraphDocument;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PropertyMapEditor extends PropertyEditorPanel implements ActionListener
{
    /**
     * The add and delete buttons work on top-level properties, and the + and - buttons work on
     * bindings under a property; the first two take their captions from RM.gs.
     */
    JButton addButton = new JButton(RM.gs("╋"));
    JButton deleteButton = new JButton(RM.gs("━"));
    JButton addChildButton = new JButton(" + ");
    JButton removeChildButton = new JButton(" - ");

    /**
     * Created by initTree and pointed at a new model by setValue5; it allows one selected node at
     * a time.
     */
    JTree tree = null;
    PropertyMappingTable propertyPanel=null;

    /**
     * Hidden root whose children are property nodes, with a PropertySet.Property2 user object;
     * their children are binding nodes, with a PropertyBinding user object. actionPerformed tells
     * the two levels apart by comparing a node's parent with this field, so setValue5 replaces it
     * together with treeModel.
     */
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
    DefaultTreeModel treeModel = null;

    /**
     * Working copy of casper's mapping table. Every tree edit changes it through addProperty,
     * removeProperty, addBinding or removeBinding, and getValue2 returns it.
     */
    PropertySet mapping = null;
    /**
     * Graph whose active UI layer supplies both the component names and the binding targets.
     */
    GraphObject graphObject = null;
    ZCasper casper = null;

    public PropertyMapEditor(ZCasper casper, GraphObject graphObject)
    {
        // With no graph passed in, this falls back to the active document's graph when that
        // document is a GraphDocument; otherwise graphObject stays null. Both getComponentNames
        // and findTargetObject dereference it.
        if(graphObject == null)
        {
            ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
            if(doc instanceof GraphDocument)
            {
                this.graphObject = ((GraphDocument) doc).getGraphObject();
            }
        }else
        {
            this.graphObject = graphObject;
        }
        this.casper = casper;
        // Edits go to the object returned by Clone(true), not to the value read from casper. It
        // must be assigned before initComponents, because building the tree reads
        // mapping.properties.
        this.mapping = (PropertySet) ((IXClone)casper.getProp("", RM.gs("精灵属性映射表"))).Clone(true);
        initComponents();
    }

    /**
     * 得到图表中的所有元件名称的数组
     */
    public String[] getComponentNames()
    {
        // Builds the choices for a binding's component name: the two fixed entries come first and
        // the layer's components follow in list order. For example, components a, b, c give [None,
        // @this, a, b, c], of length 3 + 2 = 5. Each layer child is cast to XUIComponent.
        LinkedList list = graphObject.GetActiveUILayer().GetAllLayerChilds();

        String[] names = new String[list.size() + 2];
        names[0] = MyResourceManager.None;
        names[1] = "@this";
        for (int i = 0; i < list.size(); i++)
        {
            names[i + 2] = ((XUIComponent) list.get(i)).GetComName();
        }

        return names;
    }


    /**
     * 查找目标对象。"@this"返回精灵本身，其余遍历当前图层的组件集合按名称查找。
     *
     * @param ooname 查找对象的字符串名称
     */
    public Object findTargetObject(String ooname)
    {
        // @this resolves to the casper being edited. Any other name is matched against the active
        // layer's components in list order, so with duplicate names the first one wins. A match
        // returns that component's draw object and no match returns null, which callers treat as a
        // lost target. Callers cast the result to BaseDrawOb, EventProcessManager or XProperty
        // depending on the binding.
        if (ooname.equals("@this"))
        {
            return casper;
        }
        
        LinkedList list = graphObject.GetActiveUILayer().GetAllLayerChilds();

        for (XUIComponent com : (LinkedList<XUIComponent>) list)
        {
            if (com.GetComName().equals(ooname))
            {
                return com.GetDrawObject();
            }
        }

        return null;
    }

    public void initComponents()
    {
        // Order matters here: initTree must run first so the scroll pane wraps a built tree, and
        // propertyPanel must exist before the closing updateButtonState call, which hands null to
        // it.
        this.setLayout(new BorderLayout());
        
        initTree();
        propertyPanel = new PropertyMappingTable();
        // A banner with title, subtitle and icon heads the panel, painted as a white-to-blue
        // gradient.
        BannerPanel buttonFrame = new BannerPanel(RM.gs("属性项映射"), RM.gs("属性项映射"), IconLoader.loadIcon("Image/gnome/other/propmap.png"));
        buttonFrame.setFont(new Font("Tahoma", Font.PLAIN, 11));
        buttonFrame.setBackground(Color.WHITE);
        buttonFrame.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        buttonFrame.setGradientPaint(Color.WHITE, new Color(0,0,255),false);


        add(buttonFrame);
        JPanel propertiesPane = new JPanel(new BorderLayout());
        JPanel OKpane = new JPanel();
        JPanel buttonPane = new JPanel(new BorderLayout());
        JPanel buttonPane2 = new JPanel();
        buttonPane.add(buttonFrame, BorderLayout.CENTER);
        buttonPane2.add(addButton);
        buttonPane2.add(deleteButton);
        buttonPane2.add(addChildButton);
        buttonPane2.add(removeChildButton);
        // All four buttons share this panel as their listener, and actionPerformed tells them
        // apart by the event source.
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
        addChildButton.addActionListener(this);
        removeChildButton.addActionListener(this);
        addButton.setToolTipText(RM.gs("添加新建属性"));
        deleteButton.setToolTipText(RM.gs("删除属性"));

        propertiesPane.add(buttonPane, BorderLayout.NORTH);
        propertiesPane.add(buttonPane2, BorderLayout.CENTER);
        // Horizontal split with the tree on the left, at a preferred size of 200 by 280, and the
        // property table on the right taking the variable share.
        JideSplitPane splitPane = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        JScrollPane treeScroll = new JScrollPane(tree);
        treeScroll.setPreferredSize(new Dimension(200, 280));
        splitPane.add(treeScroll, JideBoxLayout.FLEXIBLE);
        splitPane.add(propertyPanel, JideBoxLayout.VARY);
        splitPane.setPreferredSize(new Dimension(400, 280));
        // Final layout: banner and buttons on top, the split pane in the center and an empty panel
        // at the bottom.
        add(propertiesPane, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
        add(OKpane, BorderLayout.SOUTH);
        
        // Starts with no selection, so delete and both binding buttons are disabled and the table
        // is empty.
        updateButtonState(null);        
        propertyPanel.setSelectedNode(null);        
    }

    private void buildTreeNodes()
    {
        // Builds the model in two passes over mapping.properties. The first pass appends one node
        // per property to rootNode in list order, and the second appends each property's bindings
        // under that property's node. Property A with bindings b1, b2 and property B with none
        // give A{b1, b2}, B. Because it appends to rootNode as it finds it, it expects an empty
        // root and is called only from initTree.
        treeModel = new DefaultTreeModel(rootNode);
        // nodes[i] keeps the node for properties index i, so the second pass finds it by the same
        // index.
        DefaultMutableTreeNode nodes[] = new DefaultMutableTreeNode[mapping.properties.size()];
        DefaultMutableTreeNode CurNode = null;
        for (int i=0; i < mapping.properties.size(); i++)
        {
            PropertySet.Property2 p = mapping.properties.get(i);
            nodes[i] = new DefaultMutableTreeNode(p);
            treeModel.insertNodeInto(nodes[i], rootNode, rootNode.getChildCount());
        }
        for (int i = 0; i < nodes.length; i++)
        {
            PropertySet.Property2 p = mapping.properties.get(i);
            for (int j = 0; j < p.bindings.size(); j++)
            {
                CurNode = new DefaultMutableTreeNode(p.bindings.get(j));
                treeModel.insertNodeInto(CurNode, nodes[i], nodes[i].getChildCount());
            }
        }
    }

    private void initTree()
    {
        buildTreeNodes();

        tree = new JTree(treeModel);
        // The root is hidden, so every selectable node has a parent; actionPerformed relies on
        // this when it calls getParent on the selection.
        tree.setRootVisible(false);
        TreeClickHandler listener = new TreeClickHandler();
        // With single selection, getLastSelectedPathComponent returns the one selected node or
        // null.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Only mouse presses refresh the buttons and the table.
        tree.addMouseListener(listener);
        tree.setShowsRootHandles(true);
        tree.revalidate();
    }

    /** Listener for the property and binding buttons. */
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();
        DefaultMutableTreeNode node = null;
        // The selection is read once up front. Each branch below decides whether it holds a
        // property or a binding by checking whether its parent is rootNode.
        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        // add binding button.
        if (obj.equals(addChildButton))
        {
            // Adding a binding needs a selected node to know which property owns the binding.
            if (curNode == null)
            {
                return;
            }
            // 选中属性项时绑定加在其下，选中绑定项时加在其上级属性项下。
            if (((DefaultMutableTreeNode) curNode.getParent()).equals(rootNode))
            {
                // The new binding starts with an empty object name, so setSelectedNode shows no
                // lost-target message for it until a component is chosen.
                PropertyBinding binding = ((PropertySet.Property2) curNode.getUserObject()).addBinding("");
                node = new DefaultMutableTreeNode(binding);
                treeModel.insertNodeInto(node, curNode, curNode.getChildCount());
            } else
            {
                // With a binding selected, the new binding goes to the property that owns the
                // selection.
                PropertyBinding binding = ((PropertySet.Property2) ((DefaultMutableTreeNode) curNode.getParent()).getUserObject()).addBinding("");
                node = new DefaultMutableTreeNode(binding);
                treeModel.insertNodeInto(node, (DefaultMutableTreeNode) curNode.getParent(), curNode.getChildCount());
            }
            // The new node is scrolled into view, selected and passed to updateButtonState so the
            // table shows it at once, since setSelectionPath does not pass through the mouse
            // handler.
            TreePath Temppath = new TreePath(node.getPath());
            tree.scrollPathToVisible(Temppath);
            tree.setSelectionPath(Temppath);
            updateButtonState(node);
        } // remove binding button.
        else if (obj.equals(removeChildButton))
        {
            // Only binding nodes can be removed here; a null selection or a property node does
            // nothing.
            if(curNode == null || ((DefaultMutableTreeNode)curNode.getParent()).equals(rootNode))
            {
                return;
            }
            ((PropertySet.Property2) ((DefaultMutableTreeNode) curNode.getParent()).getUserObject()).removeBinding((PropertyBinding) curNode.getUserObject());
            // The binding is removed from its property first and then from the tree, which keeps
            // mapping and the model in step; afterwards no node is shown as selected.
            treeModel.removeNodeFromParent(curNode);
            updateButtonState(null);
        }
        // add properties button.
        else if (obj.equals(addButton))
        {
            // A property can be added with nothing selected.
            if (curNode == null)
            {
                curNode = rootNode;
            }
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) curNode.getParent();
            if (parentNode == null)
            {
                parentNode = rootNode;
            }
            node = null;
            // The property is added to the set first, and its node is then always appended as the
            // last child of rootNode, whatever was selected.
            PropertySet.Property2 p = mapping.addProperty();
            node = new DefaultMutableTreeNode(p);
            treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
            TreePath path = new TreePath(node.getPath());
            tree.scrollPathToVisible(path);
            tree.setSelectionPath(path);
            updateButtonState(node);
        } // remove properties button.
        else if (obj.equals(deleteButton))
        {
            // Delete works only on property nodes, whose parent is rootNode, so a selected binding
            // is left alone.
            if(curNode == null )
            {
                return;
            }
            if (curNode.getParent().equals(rootNode) == false)
            {
                return;
            }
            PropertySet.Property2 p = (PropertySet.Property2) curNode.getUserObject();
            mapping.removeProperty(p);            
            // Removing a property node from the model also takes its binding children out of the
            // tree.
            treeModel.removeNodeFromParent(curNode);
            updateButtonState(null);
        }
    }

    // Enable the buttons and show the node's properties, or disable them when nothing is selected.
    public void updateButtonState(DefaultMutableTreeNode curNode)
    {
        // Given a node, all four buttons are enabled whether it is a property or a binding, and
        // the table is reset by the null call before being rebuilt for that node. Given null,
        // addButton keeps its state because adding a property needs no selection, while the other
        // three are disabled.
        if (curNode != null)
        {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) curNode.getParent();

            deleteButton.setEnabled(true);
            addButton.setEnabled(true);
            addChildButton.setEnabled(true);
            removeChildButton.setEnabled(true);
            propertyPanel.setSelectedNode(null);
            propertyPanel.setSelectedNode(curNode);
        } else
        {
            deleteButton.setEnabled(false);
            addChildButton.setEnabled(false);
            removeChildButton.setEnabled(false);
            propertyPanel.setSelectedNode(null);
        }
    }

    @Override
    public Object getValue2()
    {
        // Returns the working copy itself, with every edit made through the tree and the table.
        return mapping;
    }

    @Override
    public void setValue5(Object value)
    {
        // A null value leaves everything as it is. Any other value only triggers a reload: mapping
        // is cloned again from casper, so edits not yet taken through getValue2 are dropped, and
        // the argument's contents are not read.
        if(value == null)return;
        mapping = (PropertySet) ((IXClone)casper.getProp("", RM.gs("精灵属性映射表"))).Clone(true);
        
        // Builds a new root and model with the same two passes as buildTreeNodes. rootNode must be
        // replaced here as well, because actionPerformed compares parents with it.
        rootNode = new DefaultMutableTreeNode("");
        treeModel = new DefaultTreeModel(rootNode);
        DefaultMutableTreeNode nodes[] = new DefaultMutableTreeNode[mapping.properties.size()];
        DefaultMutableTreeNode CurNode = null;
        for (int i = 0; i < mapping.properties.size(); i++)
        {
            PropertySet.Property2 p = mapping.properties.get(i);
            nodes[i] = new DefaultMutableTreeNode(p);
            treeModel.insertNodeInto(nodes[i], rootNode, rootNode.getChildCount());
        }
        for (int i = 0; i < nodes.length; i++)
        {
            PropertySet.Property2 p = mapping.properties.get(i);
            for (int j = 0; j < p.bindings.size(); j++)
            {
                CurNode = new DefaultMutableTreeNode(p.bindings.get(j));
                treeModel.insertNodeInto(CurNode, nodes[i], nodes[i].getChildCount());
            }
        }
        // Swaps the new model into the existing tree, so its mouse listener and scroll pane stay
        // in place, then clears the buttons and the table.
        tree.setModel(treeModel);     
        tree.revalidate();
        tree.repaint();
        updateButtonState(null);
        propertyPanel.setSelectedNode(null);        
    }

    @Override
    public ImageIcon getIcon(Object obj)
    {
         // No icon is supplied for any value.
         return null;
    }

    @Override
    public String getText2(Object obj)
    {
         // Chooses between two labels by whether obj is null; getTitle uses the same key as the
         // non-null label.
         if(obj == null)
         {
             return RM.gs("未设定精灵映射规则");
         }else
         {
             return RM.gs("设定精灵映射规则");
         }
    }

    @Override
    public String getTitle()
    {
        return RM.gs("设定精灵映射规则");
    }

    @Override
    public String validateValue()
    {
        // Hands the duplicate-name check to the mapping and returns its result unchanged.
        return mapping.checkDuplicateNames();
    }

    /**
     * On each mouse press, refreshes the buttons and the table from the tree's last selected node,
     * passing null when nothing is selected.
     */
    class TreeClickHandler extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent evt)
        {
            JTree curTree = (JTree) evt.getSource();
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) curTree.getLastSelectedPathComponent();
            updateButtonState(curNode);
        }
    }

    /** 属性编辑表格。 */
    class PropertyMappingTable extends PropertyPanel
    {
        // 当前正在编辑的属性项或绑定项
        private XProperty selectedProperty;
        // 上级属性对象。
        private XProperty parentProperty;
        /**
         * Tree node whose user object is selectedProperty; onValueChange tells the model about it
         * so the node's text is redrawn.
         */
        private DefaultMutableTreeNode currentNode = null;

        public PropertyMappingTable()
        {
            // Uses the application's main frame as its owner, the same frame that parents the
            // lost-target message.
            super(EditorApp.getInstance().frame);
        }

        /**
         * Reads from the node being edited. This is valid only while selectedProperty is non-null,
         * which holds whenever rows exist, because setSelectedNode adds none for null.
         */
        @Override
        public Object readValue(String pgrounp, String pname)
        {
            return selectedProperty.getProp(pgrounp, pname);
        }

        /**
         * Writes the new value into selectedProperty, then calls nodeChanged so the tree redraws
         * the node's text from its user object. It always reports success.
         */
        @Override
        public boolean onValueChange(String pgrounp, String pname, Object value)
        {
            selectedProperty.dispatchProps(pgrounp, pname, value);
            treeModel.nodeChanged(currentNode);
            return true;
        }

        /**
         * Returns null with nothing selected. Otherwise it returns the same rows that
         * setSelectedNode adds to the table, built here as a list of PropertyItem. Both copies
         * choose the same editor code and choice arrays for each record, so a change to one should
         * be made in the other.
         */
        @Override
        public ArrayList getPropertyList(String gname)
        {
            if (selectedProperty == null)
            {
                return null;
            }

            PropertiesTblObj propertiesTbl = new PropertiesTblObj();
            selectedProperty.getPropTbl(propertiesTbl);
            ArrayList arrList = new ArrayList();

            // Each record of selectedProperty's table is sorted by the typeId that its type name
            // resolves to. Records of type 1 and 4 become rows, and any other type is left out.
            for (int i=0; i < propertiesTbl.GetPropNum(); i++)
            {
                XProp record = propertiesTbl.GetPropRecord(i);
                switch (PropertyTypeRegistry.findTypeByName(record.propTypename).typeId)
                {
                    case 1:
                        PropertyItem item = null;
                        // Property-group chooser. A BaseDrawOb target always gets code 0, plus 1
                        // when it has any driver and 2 when it has any event handler; any other
                        // kind of target gets only 2. A BaseDrawOb with 2 drivers and 0 events
                        // offers [0, 1]. These codes are the bindType values that the
                        // mapped-property branch below switches on, and with no target found the
                        // row is left out.
                        if (record.m_strProp.equals(RM.gs("映射属性组")))
                        {
                            // 查找到所映射的绑定对象。
                            Object value = findTargetObject(((PropertyBinding) selectedProperty).objName);
                            if (value != null)
                            {
                                Vector propGroup= new Vector();
                                if(value instanceof BaseDrawOb)
                                {
                                     propGroup.add(new IntStr(0, RM.gs("凝固属性")));
                                    // 如果绑定对象还包含有驱动对象，那么也追加到查询范围中
                                    if(((BaseDrawOb) value).getDirverNum() != 0)
                                    {
                                        propGroup.add(new IntStr(1, RM.gs("驱动属性")));
                                    }
                                    // 如果绑定对象还包含有事件处理对象，那么也追加到查询范围中
                                    if(((BaseDrawOb) value).getEventNum() != 0)
                                    {
                                        propGroup.add(new IntStr(2, RM.gs("事件属性")));
                                    }
                                }else
                                {
                                     propGroup.add(new IntStr(2, RM.gs("事件属性")));
                                }
                                // 利用整型/字符串类型数组，让用户进行选择。
                                item = new PropertyItem(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 16, record.GetZQ(), IntStr.ToIntegerArray(propGroup), IntStr.ToStringArray(propGroup));
                                arrList.add(item);
                            } // if (value != null)
                        } else
                        {
                            // Driver chooser: the values are the target's driver numbers from
                            // getAllDriver and the labels are the matching DCSDriver names, index
                            // for index. The cast assumes the target is a BaseDrawOb.
                            if (record.m_strProp.equals(RM.gs("映射驱动")))
                            {
                                // 查找到所映射的绑定对象。
                                Object value = findTargetObject(((PropertyBinding) selectedProperty).objName);
                                if (value != null)
                                {
                                    Integer[] DriverList = ((BaseDrawOb)value).getAllDriver();
                                    String[] driverNames = new String[DriverList.length];
                                    for (int k = 0; k < DriverList.length; k++)
                                    {
                                        driverNames[k] = DCSDriver.getDriverName(DriverList[k].intValue());
                                    }
                                    // 利用整型/字符串类型数组，让用户进行选择。
                                    item = new PropertyItem(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 16, record.GetZQ(), DriverList, driverNames);
                                    arrList.add(item);
                                } // if (value != null)
                            } else
                            {
                                // Event-handler chooser: it puts -1 with its own label in front of
                                // the target's handler numbers so that none can be picked.
                                // Handlers {4, 7} give values {-1, 4, 7} and labels {none label,
                                // desc(4), desc(7)}, both of length 2 + 1 = 3.
                                if (record.m_strProp.equals(RM.gs("映射事件处理")))
                                {
                                    // 查找到所映射的绑定对象。
                                    Object value = findTargetObject(((PropertyBinding) selectedProperty).objName);
                                    if (value != null)
                                    {
                                        Integer[] DriverList = ((EventProcessManager) value).getAllEventProc();
                                        Integer[] DriverListNew = new Integer[DriverList.length + 1];
                                        DriverListNew[0] = -1;
                                        for (int k = 0; k < DriverList.length; k++)
                                        {
                                            DriverListNew[k + 1] = DriverList[k];
                                        }
                                        String[] driverNames = new String[DriverList.length + 1];
                                        driverNames[0] = RM.gs("未选定");
                                        for (int k = 0; k < DriverList.length; k++)
                                        {
                                            driverNames[k + 1] = GSEventModel.getEventDesc(DriverList[k]);
                                        }
                                        // 利用整型/字符串类型数组，让用户进行选择。
                                        item = new PropertyItem(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 16, record.GetZQ(), DriverListNew, driverNames);
                                        arrList.add(item);
                                    } // if (value != null)
                                } else
                                {
                                    // 构建单个属性项
                                    item = new PropertyItem(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 2, record.GetZQ(), null, null);
                                    arrList.add(item);
                                }
                            }
                        }
                        break;
                    case 4:
                        // Type-4 records: the property-type name picks from every registered type
                        // name, and the component name picks from getComponentNames.
                        if (record.m_strProp.equals(MyResourceManager.PropertyX_Type))
                        {
                            item = new PropertyItem(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 17, record.GetZQ(), PropertyTypeRegistry.getInstance().getTypeNames(), null);
                            arrList.add(item);
                        } else
                        {
                            if (record.m_strProp.equals(RM.gs("映射元件名称")))
                            {
                                item = new PropertyItem(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 17, record.GetZQ(), getComponentNames(), null);
                                arrList.add(item);
                            } // if(record.m_strProp.equals(RM.gs("映射元件名称")))
                            else
                            {
                                if (record.m_strProp.equals(RM.gs("映射属性")))
                                {
                                    // Mapped-property chooser. The target's property table is read
                                    // from the object itself for bindType 0, from its driver at
                                    // the binding's index for 1, and from its event handler at
                                    // that index for 2; any other bindType leaves subProps empty.
                                    PropertiesTblObj subProps = new PropertiesTblObj();
                                    // 查找到所映射的绑定对象。
                                    Object drawob = findTargetObject(((PropertyBinding) selectedProperty).objName);
                                    if (drawob != null)
                                    {
                                        // 根据所映射的属性组，得到相应的属性项列表。
                                        switch (((PropertyBinding) selectedProperty).bindType)
                                        {
                                            case 0:
                                                ((XProperty) drawob).getPropTbl(subProps);
                                                break;
                                            case 1:
                                                ((BaseDrawOb) drawob).getDriverByType(((PropertyBinding) selectedProperty).index).getPropTbl(subProps);
                                                break;
                                            case 2:
                                                ((EventProcessManager) drawob).getEventProcess(((PropertyBinding) selectedProperty).index).getPropTbl(subProps);
                                                break;
                                            default:
                                                break;
                                        }
                                        // The names are narrowed by enumProps using
                                        // parentProperty's type value as text. This relies on
                                        // parentProperty having been set by setSelectedNode for a
                                        // binding under its property. With no names left, the row
                                        // is left out.
                                        String filteredList[] = subProps.enumProps(this.parentProperty.getProp("", MyResourceManager.PropertyX_Type).toString());
                                        if (filteredList != null && filteredList.length > 0)
                                        {
                                            item = new PropertyItem(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 17, record.GetZQ(), filteredList, null);
                                            arrList.add(item);
                                        } // (filteredList != null && filteredList.length > 0)
                                    }
                                } else
                                {
                                    // Any other type-4 record becomes a plain row with editor code
                                    // 0 and no choices.
                                    item = new PropertyItem(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 0, record.GetZQ(), null, null);
                                    arrList.add(item);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Rows come in the order of the property table's records.
            return arrList;
        }

        /** 设定编辑属性对象。 */
        public void setSelectedNode(Object obj)
        {
            // Clears the table, then either leaves it empty for null or fills it from the node's
            // user object. reloadProperties runs on both paths, so the view always matches
            // selectedProperty.
            this.clearProperties();
            if (obj == null)
            {
                selectedProperty = null;
                this.reloadProperties();
                return;
            }
            // obj must be a DefaultMutableTreeNode whose user object is an XProperty, or the casts
            // here fail.
            currentNode = (DefaultMutableTreeNode) obj;
            selectedProperty = (XProperty) currentNode.getUserObject();
            if(selectedProperty instanceof PropertyBinding)
            {
                Object tar = findTargetObject(((PropertyBinding) selectedProperty).objName);
                // A binding naming a component that is no longer in the active layer prompts the
                // user to delete it, but an empty name, as on a fresh binding, does not. The table
                // is still built either way.
                if(tar == null && ((PropertyBinding) selectedProperty).objName.length() > 0)
                {
                    JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("映射的目标对象丢失，请删掉它!"));
                }
            }
            // parentProperty changes only when the parent holds an XProperty, as for a binding
            // under its property. For a property node the parent is the root, whose user object is
            // a String, so parentProperty keeps its earlier value.
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) currentNode.getParent();
            if (curNode != null)
            {
                if (curNode.getUserObject() instanceof XProperty)
                {
                    parentProperty = (XProperty) curNode.getUserObject();
                }
            }
            // Each record becomes a table row by the same rules as in getPropertyList, which holds
            // the worked examples for the choice lists.
            PropertiesTblObj propertiesTbl = new PropertiesTblObj();
            selectedProperty.getPropTbl(propertiesTbl);
            for (int i=0; i < propertiesTbl.GetPropNum(); i++)
            {
                XProp record = propertiesTbl.GetPropRecord(i);
                // 根据不同的属性，调用不同的编辑器
                switch (PropertyTypeRegistry.findTypeByName(record.propTypename).typeId)
                {
                    case 1:
                        if (record.m_strProp.equals(RM.gs("映射属性组")))
                        {
                            // 查找到所映射的绑定对象。
                            Object value = findTargetObject(((PropertyBinding) this.selectedProperty).objName);
                            if (value != null)
                            {
                                Vector propGroup= new Vector();
                                if(value instanceof BaseDrawOb)
                                {
                                     propGroup.add(new IntStr(0, RM.gs("凝固属性")));
                                    // 如果绑定对象还包含有驱动对象，那么也追加到查询范围中
                                    if(((BaseDrawOb) value).getDirverNum() != 0)
                                    {
                                        propGroup.add(new IntStr(1, RM.gs("驱动属性")));
                                    }
                                    // 如果绑定对象还包含有事件处理对象，那么也追加到查询范围中
                                    if(((BaseDrawOb) value).getEventNum() != 0)
                                    {
                                        propGroup.add(new IntStr(2, RM.gs("事件属性")));
                                    }
                                }else
                                {
                                     propGroup.add(new IntStr(2, RM.gs("事件属性")));
                                }

                                // Codes and labels come from the same IntStr vector, so value i
                                // matches label i.
                                this.addProperty(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 16, record.GetZQ(), IntStr.ToIntegerArray(propGroup), IntStr.ToStringArray(propGroup));                                
                            } // if (value != null)
                        } else
                        {
                            if (record.m_strProp.equals(RM.gs("映射驱动")))
                            {
                                // 查找到所映射的绑定对象。
                                Object value = findTargetObject(((PropertyBinding) this.selectedProperty).objName);
                                if (value != null)
                                {
                                    Integer[] DriverList = ((BaseDrawOb)value).getAllDriver();
                                    String[] driverNames = new String[DriverList.length];
                                    for (int k = 0; k < DriverList.length; k++)
                                    {
                                        driverNames[k] = DCSDriver.getDriverName(DriverList[k].intValue());
                                    }
                                
                                    // Values and labels are parallel arrays of the same length.
                                    this.addProperty(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 16, record.GetZQ(), DriverList, driverNames);
                                } // if (value != null)
                            } else
                            {
                                if (record.m_strProp.equals(RM.gs("映射事件处理")))
                                {
                                    // 查找到所映射的绑定对象。
                                    Object value = findTargetObject(((PropertyBinding) this.selectedProperty).objName);
                                    if (value != null)
                                    {
                                        Integer[] DriverList = ((EventProcessManager) value).getAllEventProc();
                                        Integer[] DriverListNew = new Integer[DriverList.length + 1];
                                        // Slot 0 holds the none choice, and the handler numbers
                                        // shift up by one.
                                        DriverListNew[0] = -1;
                                        for (int k = 0; k < DriverList.length; k++)
                                        {
                                            DriverListNew[k + 1] = DriverList[k];
                                        }
                                        String[] driverNames = new String[DriverList.length + 1];
                                        driverNames[0] = RM.gs("未选定");
                                        for (int k = 0; k < DriverList.length; k++)
                                        {
                                            driverNames[k + 1] = GSEventModel.getEventDesc(DriverList[k]);
                                        }
                                        this.addProperty(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 16, record.GetZQ(), DriverListNew, driverNames);
                                    } // if (value != null)
                                } else
                                {
                                    // 构建单个属性项
                                    this.addProperty(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 2, record.GetZQ(), null, null);
                                }
                            }
                        }
                        break;
                    case 4:
                        if (record.m_strProp.equals(MyResourceManager.PropertyX_Type))
                        {
                            this.addProperty(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 17, record.GetZQ(), PropertyTypeRegistry.getInstance().getTypeNames(), null);
                        } else
                        {
                            if (record.m_strProp.equals(RM.gs("映射元件名称")))
                            {
                                this.addProperty(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 17, record.GetZQ(), getComponentNames(), null);
                            } // if(record.m_strProp.equals(RM.gs("映射元件名称")))
                            else
                            {
                                if (record.m_strProp.equals(RM.gs("映射属性")))
                                {
                                    PropertiesTblObj subProps = new PropertiesTblObj();
                                    // 查找到所映射的绑定对象。
                                    Object drawob = findTargetObject(((PropertyBinding) this.selectedProperty).objName);
                                    if (drawob != null)
                                    {
                                        // 根据所映射的属性组，得到相应的属性项列表。
                                        switch (((PropertyBinding) this.selectedProperty).bindType)
                                        {
                                            case 0:
                                                ((XProperty) drawob).getPropTbl(subProps);
                                                break;
                                            case 1:
                                                ((BaseDrawOb) drawob).getDriverByType(((PropertyBinding) this.selectedProperty).index).getPropTbl(subProps);
                                                break;
                                            case 2:
                                                ((EventProcessManager) drawob).getEventProcess(((PropertyBinding) this.selectedProperty).index).getPropTbl(subProps);
                                                break;
                                            default:
                                                break;
                                        }
                                        // For a binding node this reads the parentProperty set
                                        // earlier in this same call.
                                        String filteredList[] = subProps.enumProps(this.parentProperty.getProp("", MyResourceManager.PropertyX_Type).toString());
                                        if (filteredList != null && filteredList.length > 0)
                                        {
                                            this.addProperty(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 17, record.GetZQ(), filteredList, null);
                                        } // (filteredList != null && filteredList.length > 0)
                                    }
                                } else
                                {
                                    this.addProperty(record.m_strGroup, record.m_strProp, record.m_strPropDesc, 0, record.GetZQ(), null, null);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Refreshes the table once, after all rows have been added.
            this.reloadProperties();
            return;
        }
    }
}
