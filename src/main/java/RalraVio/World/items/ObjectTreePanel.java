/*
 * Shows the objects of an ObjectContainer as trees, one DefaultTreeModel per type entry (the root
 * entry of getTable2() plus each top entry), and swaps between them with a row of toggle buttons.
 * Nodes are built recursively: an object goes under a parent when its property named after the
 * parent's type equals the parent's global ID. Nodes whose object fits the panel's mode carry a
 * TreeNodeData and are reported to ItemSelectionListeners on selection and double-click; the rest
 * hold a plain name. Outside code selects a node through onSelect or selectNode, which search the
 * current model for an equal object and mode.
 */
package RalraVio.World.items;

import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.model.core.PropertyDef;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.SearchableUtils;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ObjectTreePanel extends JPanel
implements TreeSelectionListener, ActionListener, ObjectSelectionListener {

    /**
     * Builds every model before the tree so the tree can start on the root entry's model. typeKeys
     * and toggleButtons are filled in the same order, which lets actionPerformed map a button's
     * position to its model key.
     */
    public ObjectTreePanel(ObjectContainer world, int mode) {
        infoLabel = new JLabel();
        toggleButtons = new ArrayList();
        typeKeys = new ArrayList();
        listeners = new ArrayList();
        models = new HashMap();
        this.mode = -1;
        this.world = world;
        this.mode = mode;
        setLayout(new BorderLayout(2, 4));
        PropertyDef c = world.getTable2().getRootEntry();
        // Models are keyed by type name; a repeated name among the top entries would replace the
        // earlier model while typeKeys still lists it twice, giving two buttons for one model.
        models.put(c.name, buildModel(c));
        typeKeys.add(c.name);
        ArrayList cs = world.getTable2().getTopEntries();
        for (Iterator it = cs.iterator(); it.hasNext(); )
    	{
    		PropertyDef c2 = (PropertyDef)it.next();
    		models.put(c2.name, buildModel(c2));
	        typeKeys.add(c2.name);
    	}
    	
        tree = new JTree((TreeModel)models.get(c.name));
        // Lets the user type to jump to a matching node; with repeats on, the search continues
        // from the start after reaching the end.
        Searchable searchable = SearchableUtils.installSearchable(tree);
        searchable.setRepeats(true);
        // valueChanged and actionPerformed only ever read
        // getSelectionPath.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(this);
        tree.setRowHeight(19);
        tree.setCellRenderer(new NodeRenderer());
        tree.addMouseListener(new TreeMouseHandler());
        add(new JideScrollPane(tree), "Center");
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // One toggle button per type key, added in typeKeys order, so index 0 is the root entry.
        java.util.Iterator keyIt = typeKeys.iterator();
        do
        {
            if(!keyIt.hasNext())
                break;
            String text = (String)keyIt.next();
            JToggleButton button = new JToggleButton();
            button.addActionListener(this);
            PropertyDef c3 = world.getTable2().getEntry(text);
            if(c3.icon != null)
            {
                button.setIcon(c3.icon);
                button.setText("");
            } else
            {
                button.setText(text);
            }
            button.setToolTipText(text);
            toggleButtons.add(button);
            toolBar.add(button);
        } while(true);
        // Stays disabled until setCallback receives a non-null PanelAttacher, which
        // actionPerformed then calls with this panel.
        searchButton = new JButton(RM.gs("\u67E5\u627E"));
        toolBar.add(searchButton);
        searchButton.addActionListener(this);
        searchButton.setEnabled(false);
        // Preselects the root entry's button to match the model the tree starts with; the list is
        // never empty because the root entry is always added.
        JToggleButton temp = (JToggleButton)toggleButtons.get(0);
        temp.setSelected(true);
        add(toolBar, "North");
        infoLabel.setBorder(BorderFactory.createEtchedBorder());
        add(infoLabel, "South");
    }

    public void showModel(String key) {
        tree.setModel((TreeModel)models.get(key));
        tree.revalidate();
        tree.repaint();
    }

    public void setCallback(PanelAttacher callback) {
        this.callback = callback;
        if(this.callback != null)
            searchButton.setEnabled(true);
    }

    /**
     * Checks every node of the current model, expanded or not, since getPaths is called with
     * onlyVisible false. The first node whose TreeNodeData has the same mode and an equal object
     * is selected and scrolled into view. Selecting it fires valueChanged, so listeners are
     * notified too. A null object or no match leaves the selection unchanged.
     */
    public void selectNode(TreeNodeData data) {
        if(data.object == null) return;
        TreePath paths[] = getPaths(tree, false);
        TreePath candidates[] = paths;
        int count = candidates.length;
        for(int idx = 0; idx < count; idx++)
        {
            TreePath path = candidates[idx];
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            Object obj = node.getUserObject();
            if(obj != null && (obj instanceof TreeNodeData) && ((TreeNodeData)obj).mode == data.mode && ((TreeNodeData)obj).object.equals(data.object))
            {
                TreePath treePath = path;
                tree.getSelectionModel().setSelectionPath(treePath);
                tree.scrollPathToVisible(treePath);
                return;
            }
        }
    }

    /**
     * Returns paths in depth-first pre-order, each parent before its children: a root R with
     * children A (holding A1) and B gives R, R/A, R/A/A1, R/B.
     */
    public TreePath[] getPaths(JTree tree, boolean onlyVisible) {
        TreeNode root = (TreeNode)tree.getModel().getRoot();
        ArrayList list = new ArrayList();
        collectPaths(tree, new TreePath(root), onlyVisible, list);
        return (TreePath[])list.toArray(new TreePath[list.size()]);
    }

    public void collectPaths(JTree tree, TreePath parent, boolean onlyVisible, ArrayList list) {
        // A path that is not visible ends the walk for that branch, so with onlyVisible true the
        // descendants of a collapsed node are left out as well.
        if(onlyVisible && !tree.isVisible(parent))
           return;
        list.add(parent);
        TreeNode treenode = (TreeNode)parent.getLastPathComponent();
        if(treenode.getChildCount() >= 0)
        {
            Enumeration e = treenode.children();
            while(e.hasMoreElements()) 
            {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath treePath = parent.pathByAddingChild(n);
                collectPaths(tree, treePath, onlyVisible, list);
            }
        }
    }

    public void addListener(ItemSelectionListener listener) {
        listeners.add(listener);
    }

    /**
     * The root node wraps world.getObject(root.name, 0) with the panel's mode, whatever its flags.
     * Every object of each type listed under the root becomes a direct child with no ID match at
     * this level, and addNode then hangs its own descendants below it.
     */
    private DefaultTreeModel buildModel(PropertyDef root) {
        TreeNodeData rootData = new TreeNodeData(world.getObject(root.name, 0), mode);
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(rootData);
        DefaultTreeModel model = new DefaultTreeModel(top);
        ArrayList children = world.getTable2().getNamesOf(root.name);
        Iterator nameIt = children.iterator();
        do
        {
            if(!nameIt.hasNext())
                break;
            String name = (String)nameIt.next();
            ArrayList objs = world.getObjectsByType(name);
            Iterator objIt = objs.iterator();
            do
            {
                if(!objIt.hasNext())
                    break;
                ConfigurableObject obj = (ConfigurableObject)objIt.next();
                addNode(top, obj);
            } while(true);
        } while(true);
        return model;
    }

    private void addNode(DefaultMutableTreeNode parent, ConfigurableObject currentObj) {
        Object data = null;
        TreeNodeData treeData = null;
        // Only an object whose definition fits the mode gets a TreeNodeData: 0 needs read-only, 1
        // searchable, 4 hidden, 2 primary, and 6 accepts any object. Other objects get a node
        // holding just their name, which is drawn but ignored by valueChanged, the mouse handler
        // and selectNode.
        if(mode == 0 && currentObj.getDef().isReadOnly())
            treeData = new TreeNodeData(currentObj, 0);
        else if(mode == 1 && currentObj.getDef().isSearchable())
            treeData = new TreeNodeData(currentObj, 1);
        else if(mode == 4 && currentObj.getDef().isHidden())
            treeData = new TreeNodeData(currentObj, 4);
        else if(mode == 2 && currentObj.getDef().isPrimary())
            treeData = new TreeNodeData(currentObj, 2);
        else if(mode == 6)
            treeData = new TreeNodeData(currentObj, 6);
        DefaultMutableTreeNode node;
        if(treeData != null)
            node = new DefaultMutableTreeNode(treeData);
        else
            node = new DefaultMutableTreeNode(currentObj.GetRealObName());
        parent.add(node);
        // Children are found by back-reference. For each type listed under this object's type,
        // each object of that type whose getProp2 value for this type's name equals this ID is
        // added and recursed into. For example, an object with global ID 7 gets as children those
        // objects whose getProp2 for its type name returns 7.
        int id = currentObj.GetGlobalID();
        ArrayList children = world.getTable2().getNamesOf(currentObj.getDef().name);
        // A type with no listed child types gives null here, and the node stays a leaf.
        if(children != null)
        {
            Iterator nameIt = children.iterator();
            do
            {
                if(!nameIt.hasNext())
                    break;
                String name = (String)nameIt.next();
                ArrayList objs = world.getObjectsByType(name);
                Iterator objIt = objs.iterator();
                do
                {
                    if(!objIt.hasNext())
                        break;
                    ConfigurableObject obj = (ConfigurableObject)objIt.next();
                    if(obj.getProp2(currentObj.getDef().name) == id)
                        addNode(node, obj);
                } while(true);
            } while(true);
        }
        return;
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        // Clears every toggle except the clicked one so the buttons act as a one-of group; a
        // search-button click matches none and so clears them all.
        for(Iterator otherIt = toggleButtons.iterator(); otherIt.hasNext(); )
        {
            JToggleButton other = (JToggleButton)otherIt.next();
            if(!src.equals(other))
                other.setSelected(false);
        }
        int idx = 0;
        java.util.Iterator buttonIt = toggleButtons.iterator();
        do
        {
            if(!buttonIt.hasNext())
                break;
            JToggleButton b = (JToggleButton)buttonIt.next();
            if(src.equals(b))
            {
                // Acts only when the click left the button selected; clicking an already selected
                // toggle turns it off and changes nothing else.
                if(b.isSelected())
                {
                    // The old model's selection is read before switching. With none, the new model
                    // is just shown. With a TreeNodeData node, the same object is reselected in
                    // the new model. With a plain-name node, the method returns and the current
                    // model stays.
                    TreePath path = tree.getSelectionPath();
                    if(path == null)
                    {
                        showModel((String)typeKeys.get(idx));
                        return;
                    }
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                    if(!(node.getUserObject() instanceof TreeNodeData))
                        return;
                    TreeNodeData data = (TreeNodeData)node.getUserObject();
                    if(data == null)
                    {
                        showModel((String)typeKeys.get(idx));
                        return;
                    }
                    showModel((String)typeKeys.get(idx));
                    selectNode(data);
                }
            } else
            {
                b.setSelected(false);
            }
            idx++;
        } while(true);
        if(searchButton != null && src.equals(searchButton))
            callback.attach(this, this);
    }

    // 下面是选中树节点的执行

    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = tree.getSelectionPath();
        if(path == null) return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        Object data = node.getUserObject();
        if(data == null) return;
        if(data instanceof TreeNodeData)
        {
            ItemSelectionListener l;
            // The loop's update clause calls onSelect after each fetch, so every listener is
            // notified in registration order before the label changes.
            for(Iterator it = listeners.iterator(); it.hasNext(); l.onSelect((TreeNodeData)data))
                l = (ItemSelectionListener)it.next();

            String info = ((TreeNodeData)data).toString();
            // The info label shows the node text bold and underlined, with the object's type name
            // on the next line.
            String html = "<HTML><B><U>" + info + "</U></B><BR>" + ((TreeNodeData)data).object.getTypeName() + "</HTML>";
            infoLabel.setText(html);
        }
    }
    
    public void onSelect(ConfigurableObject obj) {
        // Wraps the object with this panel's mode so the mode test in selectNode can match nodes
        // built here; an object that only got a plain-name node is not found.
        TreeNodeData data = new TreeNodeData(obj, mode);
        selectNode(data);
    }

    public JTree getTree() {
        return tree;
    }

    JTree tree;
    JButton searchButton;
    javax.swing.JLabel infoLabel;
    /**
     * toggleButtons and typeKeys are parallel lists: the button at position i shows the model
     * stored under the key at position i.
     */
    ArrayList toggleButtons;
    ArrayList typeKeys;
    ArrayList listeners;
    HashMap models;
    ObjectContainer world;
    String typeName;
    // kind of objects that get selectable nodes; -1 until set
    int mode;
    PanelAttacher callback;

    /**
     * On a double-click over any row, passes the currently selected node, not necessarily the row
     * under the pointer, to each listener's onDeselect. Presses off every row, single clicks, and
     * clicks on a plain-name node do nothing.
     */
    public class TreeMouseHandler extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent event)
        {
            event.consume();
            JTree tree = (JTree)event.getSource();
            final int row = tree.getRowForLocation(event.getX(), event.getY());
            if(row == -1)
                return;
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            if(node == null)
                return;
            Object userObject = node.getUserObject();
            if(userObject == null) return;
            if((userObject instanceof TreeNodeData))
                for(Iterator it = listeners.iterator(); it.hasNext(); )
                {
                    final ItemSelectionListener l = (ItemSelectionListener)it.next();
                    if(event.getClickCount() == 2)
                        l.onDeselect((TreeNodeData)userObject);
                }
        }

        public TreeMouseHandler()
        {
        	super();
        }
    }

    /**
     * Draws each node with its text from convertValueToText, which for a TreeNodeData is its
     * toString. It uses the standard leaf, open or closed icon, replaced by the definition's icon
     * when a TreeNodeData's definition has one.
     */
    public class NodeRenderer extends DefaultTreeCellRenderer
    {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
            this.hasFocus = hasFocus;
            setText(stringValue);
            if(selected)
                setForeground(getTextSelectionColor());
            else
                setForeground(getTextNonSelectionColor());
            if(!tree.isEnabled())
                setEnabled(false);
            else
                setEnabled(true);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object obj = node.getUserObject();
            setIcon(leaf ? getDefaultLeafIcon() : (expanded ? getDefaultOpenIcon() : getDefaultClosedIcon()));
            if((obj instanceof TreeNodeData))
            {
                TreeNodeData data = (TreeNodeData)obj;
                ImageIcon icon = data.object.getDef().icon;
                if(icon != null)
                {
                    setIcon(icon);
                    setLeafIcon(icon);
                    setClosedIcon(icon);
                    setOpenIcon(icon);
                }
            }
            setText(stringValue);
            setComponentOrientation(tree.getComponentOrientation());
            this.selected = selected;
            return this;
        }

        public NodeRenderer()
        {
        	super();
        }
    }


}
