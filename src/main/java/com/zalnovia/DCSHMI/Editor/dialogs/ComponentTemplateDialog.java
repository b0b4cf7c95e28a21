/*
 * Shows a modal dialog for browsing component class templates and editing their configuration
 * objects. buildTreeModel asks ConfigRegistry for the registered class names and gives each one a
 * node holding a PropertyOverlay around a read-only TemplateProperty. Under that node it hangs
 * overlays for whichever of the class's handler, popup and renderer are ready, and records those
 * child overlays in configNodes. Selecting a tree node hands its overlay to the property editor on
 * the right. OK calls applyOverrides on every recorded overlay before closing, while Cancel just
 * closes. The tree renderer picks each node's icon from the type of the object the overlay wraps.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.Activatable;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyOverlay;
import RalraVio.Base.XProperty;
import RalraVio.GUI.annotation.AnnotationBase;
import RalraVio.GUI.annotation.ConfigRegistry;
import RalraVio.GUI.annotation.DrawObConfig;
import RalraVio.GUI.annotation.ObjectBehavior;
import RalraVio.GUI.annotation.PopupHandler;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialGradientLineBorder;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Acts as its own listener for tree selection and for both buttons, so the handlers below tell
 * events apart by comparing the source or selection with the stored fields.
 */
public class ComponentTemplateDialog extends JDialog implements TreeSelectionListener, ActionListener {
    JTree templateTree;
    PropertyEditor propertyTable; // 配置项属性表编辑器
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    JButton cancelButton;
    JButton okButton;
    /**
     * Holds every handler, popup and renderer overlay created by buildTreeModel, in the order they
     * were added, and actionPerformed walks it on OK. The class-level template overlays are never
     * added, so applyOverrides is never called on them.
     */
    Vector configNodes = new Vector();

    /**
     * These icons are loaded in the constructor before the tree is built, and the inner renderer
     * reads them straight from these fields whenever a row is painted.
     */
    ImageIcon rootIcon;
    ImageIcon itemIcon;
    ImageIcon driverIcon;
    ImageIcon noteIcon;
    ImageIcon eventIcon;

    public ComponentTemplateDialog(JFrame frame) {
        super(frame, true);
        // Any exception raised while building the dialog is printed and swallowed; if it happens
        // before setVisible, the dialog is simply never shown.
        try {
            this.setTitle(RM.gs("元件类模板管理器")); // template manager
            this.setModal(true);
            getContentPane().setLayout(new BorderLayout());

            JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
            splitPane.setShowGripper(true);

            JPanel treePanel = new JPanel(new BorderLayout());
            rootIcon = IconLoader.loadIcon("Image/DrawStyleConfigTree/root.gif");
            itemIcon = IconLoader.loadIcon("Image/DrawStyleConfigTree/item.png");
            driverIcon = IconLoader.loadIcon("Image/DrawStyleConfigTree/driver.gif");
            noteIcon = IconLoader.loadIcon("Image/DrawStyleConfigTree/note.gif");
            eventIcon = IconLoader.loadIcon("Image/DrawStyleConfigTree/event.gif");

            // The model, and with it configNodes, is built once here, and nothing in this class
            // rebuilds it while the dialog is open.
            DefaultTreeModel model = buildTreeModel();
            templateTree = new JTree(model);
            templateTree.setRowHeight(19);
            templateTree.addTreeSelectionListener(this);
            templateTree.setCellRenderer(new TemplateTreeCellRenderer());
            treePanel.add(new JScrollPane(templateTree), BorderLayout.CENTER);
            treePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    new PartialGradientLineBorder(new Color[] {new Color(0, 0, 128), UIDefaultsLookup.getColor("control")}, 2, 1), RM.gs("配置项列表"), TitledBorder.CENTER, TitledBorder.ABOVE_TOP), BorderFactory.createEmptyBorder(6, 4, 4, 4)));
            treePanel.setPreferredSize(new Dimension(200, 300));
            splitPane.add(treePanel, "vary");

            JPanel editorPanel = new JPanel(new BorderLayout());
            propertyTable = new PropertyEditor(frame);
            propertyTable.setDescriptionVisible(false);
            propertyTable.setToolBarVisible(false);
            editorPanel.add(propertyTable, BorderLayout.CENTER);
            editorPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    new PartialGradientLineBorder(new Color[] {new Color(0, 0, 128), UIDefaultsLookup.getColor("control")}, 2, 1), RM.gs("配置表"), TitledBorder.CENTER, TitledBorder.ABOVE_TOP), BorderFactory.createEmptyBorder(6, 4, 4, 4)));
            editorPanel.setPreferredSize(new Dimension(400, 300));
            splitPane.add(editorPanel, "flexible");

            getContentPane().add(splitPane, BorderLayout.CENTER);

            cancelButton = new JButton();
            cancelButton.setText(MyResourceManager.Cancel);
            cancelButton.addActionListener(this);
            okButton = new JButton();
            okButton.setText(MyResourceManager.OK);
            okButton.addActionListener(this);

            JPanel buttonPanel = new JPanel();
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            // pack sizes the window from the panes' preferred sizes (200 and 400 wide, 300 high)
            // before resizing is locked and the window centred; on a modal dialog setVisible(true)
            // blocks the constructor until dispose is called.
            pack();
            setResizable(false);
            JideSwingUtilities.centerWindow(this);
            setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces a three-level tree: a string root, one node per template class, and up to three
     * configuration children under each class, so a class with nothing ready appears as a leaf.
     */
    private DefaultTreeModel buildTreeModel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(RM.gs("元件类模板列表"));
        DefaultTreeModel model = new DefaultTreeModel(root);
        Vector templates = ConfigRegistry.getInstance().getStringEnum("", null);
        // The first entry of the enumeration is discarded rather than shown as a template; on an
        // empty vector this throws, and the constructor's catch reports it.
        templates.remove(0);
        for (Object obj : templates) {
            String clazz = (String) obj;
            DrawObConfig dc = ConfigRegistry.getInstance().getConfig(clazz);
            TemplateProperty tp = new TemplateProperty(clazz);
            PropertyOverlay drawTypNode = new PropertyOverlay(clazz, tp);
            DefaultMutableTreeNode subRoot = new DefaultMutableTreeNode(drawTypNode);
            root.add(subRoot);

            if (dc.isFilterReady()) {
            }
            if (dc.isHandlerReady()) {
                PropertyOverlay phandler = new PropertyOverlay(RM.gs("元件驱动配置"), dc.handler);
                subRoot.add(new DefaultMutableTreeNode(phandler));
                this.configNodes.add(phandler);
            }
            if (dc.isPopupReady()) {
                dc.popup.onClose();
                PropertyOverlay poproot = new PropertyOverlay(RM.gs("元件操作配置"), dc.popup);
                subRoot.add(new DefaultMutableTreeNode(poproot));
                this.configNodes.add(poproot);
            }
            if (dc.isRendererReady()) {
                PropertyOverlay noteRoot = new PropertyOverlay(RM.gs("元件标注配置"), dc.renderer);
                subRoot.add(new DefaultMutableTreeNode(noteRoot));
                this.configNodes.add(noteRoot);
            }
        }
        return model;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // JButton equality is identity, so only the two buttons created in the constructor match;
        // any other source falls through and does nothing.
        Object o = e.getSource();
        if (o.equals(this.okButton)) {
            // Overlays are applied in tree order, and for a wrapped object that is Activatable,
            // isActive is called on it right after its overrides are applied.
            for (Object v : this.configNodes) {
                PropertyOverlay node = (PropertyOverlay) v;
                node.applyOverrides();
                if (node.getWrapped() instanceof Activatable) {
                    Activatable oa = (Activatable) node.getWrapped();
                    oa.isActive();
                }
            }
            dispose();
        } else if (o.equals(this.cancelButton))
            dispose();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Reads the tree's current selection rather than the event's paths; when the selection is
        // cleared this is null and the editor keeps showing the previous owner.
        TreePath selectedPath = templateTree.getSelectionPath();
        if (selectedPath == null)
            return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
        Object clickedObject = node.getUserObject();
        if (clickedObject == null)
            return;
        // Only overlay nodes reach the editor; selecting the root, whose user object is a plain
        // string, leaves the previously shown owner in place.
        if (clickedObject instanceof PropertyOverlay) {
            PropertyOverlay overlay = (PropertyOverlay) clickedObject;
            propertyTable.SetPropertyOwner(overlay);
        }
    }


    /**
     * Handles text, colour and enabled state itself instead of calling the base renderer, then
     * picks one icon per node from the type of the object the overlay wraps.
     */
    public class TemplateTreeCellRenderer extends DefaultTreeCellRenderer {

        @SuppressWarnings("rawtypes")
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            final String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
            this.hasFocus = hasFocus;
            setText(stringValue);
            if (sel)
                setForeground(getTextSelectionColor());
            else
                setForeground(getTextNonSelectionColor());

            if (!tree.isEnabled()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }

            // set icons for nodes
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object obj = node.getUserObject();
            // The type checks run in order, so an object matching several types gets the first
            // matching icon. When none matches, no icon is set, and because this one renderer
            // instance is reused for every row, the icon from the previous row stays.
            if (obj instanceof PropertyOverlay) {
                PropertyOverlay drawObj = (PropertyOverlay) obj;
                ImageIcon icon = null;
                XProperty wrapped = drawObj.getWrapped();
                if (wrapped instanceof TemplateProperty) {
                    icon = itemIcon;
                } else if (wrapped instanceof ObjectBehavior) {
                    icon = driverIcon;
                } else if (wrapped instanceof PopupHandler) {
                    icon = eventIcon;
                } else if (wrapped instanceof AnnotationBase) {
                    icon = noteIcon;
                }

                if (icon != null) {
                    this.setIcon(icon);
                    this.setLeafIcon(icon);
                    this.setClosedIcon(icon);
                    this.setOpenIcon(icon);
                }
            } else if (obj.toString().endsWith(RM.gs("元件类模板列表"))) {
                this.setIcon(rootIcon);
                this.setLeafIcon(rootIcon);
                this.setClosedIcon(rootIcon);
                this.setOpenIcon(rootIcon);
            }

            this.setText(stringValue);
            this.setComponentOrientation(tree.getComponentOrientation());
            // selected is the base renderer's field that drives the selection background when
            // painting; it is set by hand because the superclass method is not called.
            selected = sel;

            return this;
        }
    }

    /**
     * Backs the overlay of a template node: it publishes one non-editable name property and turns
     * down every write.
     */
    private static class TemplateProperty implements XProperty {
        String templateName;

        public TemplateProperty(String name) {
            this.templateName = name;
        }

        public boolean getPropTbl(PropertiesTblObj tbl) {
            tbl.addProp(RM.gs("类模板属性"), MyResourceManager.Name, "String").disableedit();
            return true;
        }

        public Object getProp(String category, String key) {
            // The category is ignored, so the name is returned for that key under any category and
            // null for every other key.
            if (key.equals(MyResourceManager.Name)) {
                return this.templateName;
            }
            return null;
        }

        /**
         * Every write is refused, in line with the name property being added with editing
         * disabled.
         */
        public boolean dispatchProps(String category, String key, Object value) {
            return false;
        }

        public Object getPropConstraintPara(String property) {
            return null;
        }
    }
}

//EOF
