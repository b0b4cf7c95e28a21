/*
 * Gives a property editor with tabs for choosing a variable: a browser over the data tables held
 * in ElementContainer, the system variables from VarManager, and, when a GraphObject is given,
 * that object's window variables. selectedVariable looks at the selected tab and asks that tab's
 * panel for a String, and both getValue2 and the static chooseVariable go through it. In
 * VariableBrowser, buildTree fills a tree from ElementContainer; clicking a leaf calls
 * showEntries, which fills the record list and the field list, and a table combo and a search
 * field narrow the fields further. The browser joins the chosen field value and record scope with
 * "$".
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.DataValue;
import RalraVio.Base.QualifiedName;
import RalraVio.GUI.GraphObject;
import RalraVio.UIPlatform.ElementContainer;
import RalraVio.UIPlatform.ListEntry;
import RalraVio.UIPlatform.NodeContainer;
import RalraVio.UIPlatform.TreeNode2;
import RalraVio.UIPlatform.VarManager;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class VariableSelectDialog2 extends PropertyEditorPanel {
    JTabbedPane tabs = new JTabbedPane();
    SystemVarPanel systemVars = new SystemVarPanel();
    VariableBrowser variableBrowser = new VariableBrowser();
    /**
     * Null unless a GraphObject was given; only then is there a third tab.
     */
    WindowVarPanel windowVars = null;

    public VariableSelectDialog2() {
        this(null);
    }

    public VariableSelectDialog2(GraphObject go) {
        setLayout(new BorderLayout());
        tabs.addTab(RM.gs("实时库变量"), variableBrowser);
        tabs.addTab(RM.gs("系统变量"), systemVars);

        if (go != null) {
            windowVars = new WindowVarPanel(go.getWindowVars());
            tabs.addTab(MyResourceManager.WindowVariant, windowVars);
        }
        add(tabs, BorderLayout.CENTER);
    }

    @Override
    public Object getValue2() {
        // Null when the current tab has no selection.
        return (Object) selectedVariable();
    }

    @Override
    public void setValue5(Object value) {
    }

    ;

    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    ;

    @Override
    public String getTitle() {
        return MyResourceManager.Expr;
    }

    ;

    @Override
    public String getText2(Object value) {
        // The value is cast to String, which matches what getValue2 returns.
        if (value == null)
            return "";
        else
            return (String) value;
    }

    ;

    /**
     * Tab 0 gives "field$scope" or null, tab 1 gives a system variable name, and any other index
     * goes to the window variable panel. That last branch can only be reached when windowVars
     * exists, because only then is there a third tab.
     */
    public String selectedVariable() {
        if (tabs.getSelectedIndex() == 0) {
            return variableBrowser.selectedEntry();
        } else if (tabs.getSelectedIndex() == 1) {
            return systemVars.selectedName();
        } else //打开窗口内变量
        {
            return windowVars.selectedValue();
        }

    }


    /**
     * Built without a GraphObject, so only the two fixed tabs appear. showOptionDialog returns the
     * index of the pressed button, so 0 means OK; Cancel or closing the dialog gives null.
     */
    static public String chooseVariable(JFrame frame) {
        String value = null;
        VariableSelectDialog2 dap = new VariableSelectDialog2();

        String[] pushbutton = {MyResourceManager.OK, MyResourceManager.Cancel};
        int sel = JOptionPane.showOptionDialog(frame, dap,
                RM.gs("选择变量"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                null, pushbutton, null);

        if (sel == 0) {
            value = dap.selectedVariable();
        }
        return value;

    }

    /**
     * tableId is the index of the last clicked tree leaf, which loadFields uses to find that
     * element again in ElementContainer. recordList shows QualifiedName children, and fieldList
     * shows FieldItems through a filterable model.
     */
    class VariableBrowser extends JPanel implements ActionListener {
        JTree tree = null;
        JList recordList = new JList();
        JComboBox tableCombo = new JComboBox();
        JTextField searchField = new JTextField();
        JList fieldList = new JList(new FieldListModel());
        int tableId = 0;
        JPanel fieldPanel = new JPanel(new BorderLayout());

        public VariableBrowser() {
            //表名列表
            buildTree();

            JScrollPane scrollPane =
                    new JScrollPane(tree);

            //记录列表
            JScrollPane listScroll
                    = new JScrollPane(fieldList);
            listScroll.getVerticalScrollBar().setUnitIncrement(10);
            fieldList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            //字段列表
            JScrollPane transactionScroll
                    = new JScrollPane(recordList);
            transactionScroll.getVerticalScrollBar().setUnitIncrement(10);
            recordList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            JPanel templatePanel = new JPanel(new BorderLayout());
            JLabel templateLabel = new JLabel(RM.gs("数据表"));
            templateLabel.setHorizontalAlignment(JLabel.CENTER);

            templatePanel.add(templateLabel, BorderLayout.NORTH);
            templatePanel.add(scrollPane, BorderLayout.CENTER);
            templatePanel.setPreferredSize(new Dimension(150, 300));

            JPanel transactionPanel = new JPanel(new BorderLayout());
            JLabel transactionLabel = new JLabel(RM.gs("记录"));
            transactionLabel.setHorizontalAlignment(JLabel.CENTER);
            transactionPanel.add(transactionLabel, BorderLayout.NORTH);

            fieldPanel.add(listScroll, BorderLayout.CENTER);

            // showEntries detaches and reattaches this listener while it refills the combo.
            tableCombo.addActionListener(this);
            transactionPanel.add(fieldPanel, BorderLayout.CENTER);
            transactionPanel.add(searchField, BorderLayout.SOUTH);
            // Every edit of the search text filters the field list again.
            searchField.getDocument().addDocumentListener(new SearchDocListener());

            transactionPanel.setPreferredSize(new Dimension(150, 300));

            JPanel logPanel = new JPanel(new BorderLayout());
            JLabel logLable = new JLabel(RM.gs("字段"));
            logLable.setHorizontalAlignment(JLabel.CENTER);
            logPanel.add(logLable, BorderLayout.NORTH);
            logPanel.add(transactionScroll, BorderLayout.CENTER);
            logPanel.setPreferredSize(new Dimension(150, 300));

            JideSplitPane split1 = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
            split1.add(templatePanel, "flexible");
            split1.add(transactionPanel, "vary");
            split1.add(logPanel, "flexible");
            split1.setDividerLocation(1, 150);

            setLayout(new BorderLayout());
            add(split1, BorderLayout.CENTER);

            this.setPreferredSize(new Dimension(700, 450));
        }

        /**
         * Reads the id of the chosen combo entry and asks ElementContainer for that id's children
         * under element tableId. showEntries sets tableId before it selects the first combo entry,
         * so this lookup uses the newly clicked node. The combo always holds at least the final
         * entry with id -1, so the cast entry isn't null once showEntries has run.
         */
        public void loadFields() {
            ((FieldListModel) fieldList.getModel()).clear();
            NamedValue nv = (NamedValue) tableCombo.getSelectedItem();
            int tabId = nv.getValue();

            ElementContainer ec = ElementContainer.getInstance();
            Vector items = ec.findItem(tableId).getChildren(tabId);
            Iterator it = items.iterator();
            while (it.hasNext()) {
                ListEntry fe = (ListEntry) it.next();
                ((FieldListModel) fieldList.getModel()).addItem(fe.label, fe.description);
            }
            ((FieldListModel) fieldList.getModel()).notifyChanged();
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == tableCombo) {
                loadFields();
            }
        }

        //Builds the table tree under a single hidden root node
        private void buildTree() {
            DefaultMutableTreeNode top =
                    new DefaultMutableTreeNode("");
            DefaultMutableTreeNode category = null;
            DefaultMutableTreeNode record = null;

            ElementContainer ec = ElementContainer.getInstance();
            for (int i = 0; i < ec.getCount(); i++) {
                NodeContainer nc = ec.getElement(i);
                if (nc.isExpanded() == false) {
                    category =
                            new DefaultMutableTreeNode(nc.getName());
                    for (int j = 0; j < nc.getChildCount(); j++) {
                        TreeNode2 tn = nc.getChild(j);
                        if (tn.isSelected() == false) {
                            record =
                                    new DefaultMutableTreeNode(tn);
                            category.add(record);
                        }
                    }
                    top.add(category);
                }
            }

            //Create a tree that allows one selection at a time.
            tree = new JTree(top);
            // Hiding the root shows the categories as top-level nodes.
            tree.setRootVisible(false);
            tree.getSelectionModel().setSelectionMode
                    (TreeSelectionModel.SINGLE_TREE_SELECTION);

            //Clicking a table shows its records and fields.
            MouseListener popupListener = new TreeClickListener();
            tree.addMouseListener(popupListener);

            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
        }

        /**
         * The node's children are QualifiedNames shown in recordList, and the last child whose
         * scope is "fVal" or "iVal" is preselected: for scopes [a, fVal, iVal] index 2 is chosen.
         * If none matches, nothing is preselected, and selectedEntry returns null until the user
         * picks a record.
         */
        public void showEntries(TreeNode2 tn) {
            ((FieldListModel) fieldList.getModel()).clear();
            recordList.removeAll();
            java.util.Vector children = tn.getChildren();
            int fValCol = -1;
            int listSize = children.size();
            for (int i = 0; i < listSize; i++) {
                if (((QualifiedName) children.get(i)).scope.equals("fVal")) {
                    fValCol = i;
                } else if (((QualifiedName) children.get(i)).scope.equals("iVal")) {
                    fValCol = i;
                }
            }
            recordList.setListData(children);
            if (fValCol != -1) {
                recordList.setSelectedIndex(fValCol);
            }

            tableId = tn.getIndex();
            TreeNode2 treeNode = tn.getParent();
            // A node with a parent shows a combo built from the parent's entries plus a final
            // entry with id -1, and the fields come from loadFields. Without a parent the combo is
            // hidden and the node's own entries fill the field list directly.
            if (treeNode != null) {
                fieldPanel.add(tableCombo, BorderLayout.NORTH);

                java.util.Vector pnodes = treeNode.getChildren(0);
                // The listener is detached during the refill so that removeAllItems and addItem
                // don't call loadFields on a half-built combo. It is reattached before
                // setSelectedIndex(0), so that one selection loads the fields.
                tableCombo.removeActionListener(this);
                tableCombo.removeAllItems();

                for (int i = 0; i < pnodes.size(); i++) {
                    ListEntry ns = (ListEntry) pnodes.get(i);
                    tableCombo.addItem(new NamedValue(ns.id, ns.label));
                }
                tableCombo.addItem(new NamedValue(-1, RM.gs("全部")));
                tableCombo.addActionListener(this);
                tableCombo.setSelectedIndex(0);
            } else {
                tableCombo.removeActionListener(this);
                fieldPanel.remove(tableCombo);
                // Lays out the panel again at once so the removed combo's space is given back to
                // the field list.
                fieldPanel.doLayout();

                children = tn.getChildren(0);
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    ListEntry ns = (ListEntry) it.next();
                    ((FieldListModel) fieldList.getModel()).addItem(ns.label, ns.description);
                }
                ((FieldListModel) fieldList.getModel()).notifyChanged();
            }

        }

        /**
         * A record and a field must both be selected; for a field value "T101" and record scope
         * "fVal" the result is "T101$fVal".
         */
        public String selectedEntry() {

            if (fieldList.getSelectedValue() != null &&
                    recordList.getSelectedValue() != null) {
                QualifiedName n1 = (QualifiedName) recordList.getSelectedValue();
                FieldItem fi = (FieldItem) fieldList.getSelectedValue();
                return fi.value + "$" + n1.scope;
            } else {
                return null;
            }
        }

        /**
         * Acts only on leaf nodes (TreeNode2 user objects); category clicks and presses with no
         * selection are ignored.
         */
        class TreeClickListener extends MouseAdapter {
            @Override
            public void mousePressed(MouseEvent e) {
                JTree tree = (JTree) e.getSource();

                DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                        tree.getLastSelectedPathComponent();
                if (node == null) return;
                Object nodeInfo = node.getUserObject();
                if (nodeInfo instanceof TreeNode2) {
                    TreeNode2 rec = (TreeNode2) nodeInfo;
                    showEntries(rec);
                }
            }
        }

        /**
         * name is shown in the list through toString and matched by the search filter; value is
         * the part that goes into the returned variable.
         */
        private class FieldItem {
            String name;
            String value;

            public FieldItem() {
            }

            public FieldItem(String name, String value) {
                this.name = name;
                this.value = value;
            }

            @Override
            public String toString() {
                return name;
            }
        }

        /**
         * allItems keeps every added item, and visibleItems is the subset whose name contains the
         * search text; the JList reads only visibleItems.
         */
        public class FieldListModel extends AbstractListModel {
            private Vector allItems = new Vector();
            private Vector visibleItems = new Vector();

            public int getSize() {
                return visibleItems.size();
            }

            public Object getElementAt(int index) {
                return visibleItems.get(index);
            }

            /**
             * Applies the current search text as items arrive, so a list filled while text is
             * typed matches what applyFilter would give. No event is fired here, so callers call
             * notifyChanged once after a batch.
             */
            public void addItem(String name, String fieldVal) {
                FieldItem fi = new FieldItem(name, fieldVal);
                allItems.add(fi);
                String searchText = searchField.getText();
                if (searchText.length() == 0) {
                    visibleItems.add(fi);
                } else {
                    if (fi.name.indexOf(searchText) >= 0) {
                        visibleItems.add(fi);
                    }
                }
            }

            public void clear() {
                allItems.clear();
                visibleItems.clear();
            }

            /**
             * An empty list fires with indices -1, -1, since there is no valid range to report.
             */
            public void notifyChanged() {
                if (visibleItems.size() == 0)
                    fireContentsChanged(this, -1, -1);
                else
                    fireContentsChanged(this, 0, visibleItems.size() - 1);
            }

            /**
             * Rebuilds the visible subset from allItems on every call. indexOf is case-sensitive:
             * with names "TEMP1", "temp2" and "PRES" and text "TEMP", only "TEMP1" stays.
             */
            public void applyFilter() {
                String searchText = searchField.getText();
                visibleItems.clear();
                Iterator it = allItems.iterator();

                while (it.hasNext()) {
                    FieldItem fi = (FieldItem) it.next();
                    if (searchText.length() == 0) {
                        visibleItems.add(fi);
                    } else {
                        if (fi.name.indexOf(searchText) >= 0) {
                            visibleItems.add(fi);
                        }
                    }
                }
                fireContentsChanged(this, 0, visibleItems.size() - 1);
            }
        }

        /**
         * Insert, remove and attribute changes all filter again, so the list follows every edit.
         */
        private class SearchDocListener implements DocumentListener {
            public void insertUpdate(DocumentEvent e) {
                ((FieldListModel) fieldList.getModel()).applyFilter();
            }

            public void removeUpdate(DocumentEvent e) {
                ((FieldListModel) fieldList.getModel()).applyFilter();
            }

            public void changedUpdate(DocumentEvent e) {
                ((FieldListModel) fieldList.getModel()).applyFilter();
            }
        }
    }

    /**
     * One entry per window variable string, and the selected string is returned as it is.
     */
    class WindowVarPanel extends JPanel {
        DefaultListModel listModel = new DefaultListModel();
        JList list = new JList(listModel);
        JScrollPane scrollPane = new JScrollPane(list);

        public WindowVarPanel(String[] windowVars) {
            listModel.clear();
            for (int i = 0; i < windowVars.length; i++)
                listModel.addElement(windowVars[i]);
            // Selects the first entry. JList ignores an index past the end, so with no variables
            // nothing is selected and selectedValue returns null.
            list.setSelectedIndex(0);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setLayout(new BorderLayout());
            add(scrollPane, BorderLayout.CENTER);
        }

        public String selectedValue() {
            String value = null;
            if (list.getSelectedIndex() != -1)
                value = (String) list.getSelectedValue();
            return value;
        }
    }

    /**
     * Each entry shows "name(label)", but selectedName returns only the name, by looking up the
     * same index in VarManager's table. That works because the list is built in table order; if
     * the table changes after construction, the index refers to whatever entry is now at that
     * position.
     */
    class SystemVarPanel extends JPanel {
        DefaultListModel listModel = new DefaultListModel();
        JList list = new JList(listModel);
        JScrollPane scrollPane = new JScrollPane(list);

        public SystemVarPanel() {
            listModel.clear();
            int nVars = VarManager.getInstance().getTable().getVarCount();
            for (int i = 0; i < nVars; i++) {
                DataValue var = VarManager.getInstance().getTable().getVarByIndex(i);
                listModel.addElement(var.name + "(" + var.label + ")");
            }
            // Starts with the first system variable selected, so the tab has a value before any
            // click.
            list.setSelectedIndex(0);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setLayout(new BorderLayout());
            add(scrollPane, BorderLayout.CENTER);
        }

        public String selectedName() {
            String name = null;
            int index = list.getSelectedIndex();
            if (index != -1)
                name = VarManager.getInstance().getTable().getVarByIndex(index).name;
            return name;
        }
    }
    
}
