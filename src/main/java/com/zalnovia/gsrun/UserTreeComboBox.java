/*
 * A drop-down tree listing users under their user groups, built once at construction from the
 * group and user tables. A user is placed under every group whose key bit is set in that user's
 * group flag, and the user whose key equals the excluded key is left out everywhere. Selection is
 * limited to user leaves, which lets getSelectedUser cast the chosen node's record straight to a
 * user record, and the inner renderer picks a group or user icon from each node's type.
 */
package com.zalnovia.gsrun;

import com.jidesoft.combobox.TreeComboBox;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.Record_SYSTEM_UserGroup;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * 用户树选择器 - 按用户组分类显示用户
 *
 * 树结构：
 * - 用户组（根节点）
 *   - 用户组1
 *     - 用户1
 *     - 用户2
 *   - 用户组2
 *     - 用户3
 */
public class UserTreeComboBox extends TreeComboBox {

    DefaultTreeModel treeModel = null;
    DefaultMutableTreeNode rootNode = null;
    /**
     * Both tables are fetched when the instance is created, before the constructor body runs
     * buildTree, so the tree shows their contents as of that moment.
     */
    DBTable userGroupTable = JRDBSet.getInstance().getTable(1, 104); // 用户组表
    DBTable userTable = JRDBSet.getInstance().getTable(1, 103); // 用户表
    /**
     * Any user whose key() equals this is skipped in every group.
     */
    int excludedUserKey = 0; // 排除的用户Key

    public UserTreeComboBox(int excludeUserKey){
        super();
        setOpaque(true);
        this.excludedUserKey = excludeUserKey;
        setEditable(false);

        // 创建根节点
        TreeNodeObject tno = new TreeNodeObject(RM.gs("用户组"), "Root", null);
        // The root must exist before buildTree, which wraps it in the new model.
        rootNode = new DefaultMutableTreeNode(tno);
        buildTree();
    }

    /**
     * Only user leaves can be chosen. A group with no users is also a leaf, and its node holds a
     * group record, so the node type is checked as well.
     */
    protected boolean isValidSelection(TreePath path) {
        Object last = path.getLastPathComponent();
        return ((TreeNode) last).isLeaf() // 只有叶子节点可选
                && "User".equals(((TreeNodeObject) ((DefaultMutableTreeNode) last).getUserObject()).getType());
    }

    private void buildTree() {
        treeModel = new DefaultTreeModel(rootNode);

        // Users are read once and rescanned for each group, so a user in several groups appears
        // under each of them.
        TableRecord[] users = userTable.getRecord();

        // 遍历用户组
        for (int i = 0; i < userGroupTable.getRecordCount(); i++) {
            Record_SYSTEM_UserGroup userGroupRec = (Record_SYSTEM_UserGroup) userGroupTable.getRecord(i);
            String groupName = userGroupRec.get_strName();
            int groupKey = userGroupRec.key();

            // 创建用户组节点
            TreeNodeObject tnoGroup = new TreeNodeObject(groupName, "UserGroup", userGroupRec);
            DefaultMutableTreeNode dmtnGroup = new DefaultMutableTreeNode(tnoGroup);

            // 添加属于该组的用户
            for (int j = 0; j < users.length; j++) {
                Record_SYSTEM_User userRec = (Record_SYSTEM_User) users[j];
                // 跳过排除的用户
                if (userRec.key() == excludedUserKey) {
                    continue;
                }
                // 检查用户组标志位
                if ((userRec.get_iGroupFlag() & (1 << groupKey)) != 0) {
                    // Reached only when the bit for this group's key is set: key 3 tests mask 8,
                    // which a flag of 10 (binary 1010) has.
                    String userName = userRec.get_strName();
                    TreeNodeObject tnoUser = new TreeNodeObject(userName, "User", userRec);
                    DefaultMutableTreeNode dmtnUser = new DefaultMutableTreeNode(tnoUser);
                    treeModel.insertNodeInto(dmtnUser, dmtnGroup, dmtnGroup.getChildCount());
                }
            }
            // Each group is attached after its users, and even a group with no members is
            // inserted, which is why isValidSelection also checks the node type.
            treeModel.insertNodeInto(dmtnGroup, rootNode, rootNode.getChildCount());
        }

        // The model is handed to the combo box only once it is fully built.
        this.setTreeModel(treeModel);
        this.setCellRenderer(new UserTreeCellRenderer());
        this.revalidate();
    }

    private ImageIcon loadIcon(String iconFileName) {
        String fullName = "images/" + iconFileName;
        URL url = this.getClass().getResource(fullName);
        return new ImageIcon(url);
    }

    /**
     * 获取选中的用户对象
     */
    public Record_SYSTEM_User getSelectedUser() {
        // The item is a TreePath here; because only user leaves can be chosen, the node's record
        // is a user record.
        TreePath tp = (TreePath) this.getSelectedItem();
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
        TreeNodeObject tno = (TreeNodeObject) dmtn.getUserObject();
        return (Record_SYSTEM_User) tno.getUserObject();
    }

    /**
     * 用户树单元格渲染器
     */
    public class UserTreeCellRenderer extends DefaultTreeCellRenderer {
        /**
         * Loaded once per renderer and reused for every cell.
         */
        ImageIcon iIconUser;
        ImageIcon iIconGroup;

        public UserTreeCellRenderer() {
            iIconUser = loadIcon("user.png");
            iIconGroup = loadIcon("users.png");
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
            String stringValue = tree.convertValueToText(value, sel,
                    expanded, leaf, row, hasFocus);
            this.hasFocus = hasFocus;
            setText(stringValue);
            if (sel) {
                setForeground(getTextSelectionColor());
            } else {
                setForeground(getTextNonSelectionColor());
            }
            // There needs to be a way to specify disabled icons.
            if (!tree.isEnabled()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }

            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) value;
            Object vrt = dmtn.getUserObject();
            TreeNodeObject userObject = (TreeNodeObject) vrt;
            Object obj = null;
            ImageIcon ii = null;

            String className = userObject.getType();
            // Root and groups get the group icon and everything else the user icon, so an empty
            // group keeps the group icon even though it is a leaf.
            if (className.equals("Root") || className.equals("UserGroup")) {
                ii = iIconGroup;
            } else {
                ii = iIconUser;
            }
            setIcon(ii);
            setLeafIcon(ii);
            setClosedIcon(ii);
            setOpenIcon(ii);
            // selected is the inherited field the standard renderer paints its highlight from.
            selected = sel;
            return this;
        }
    }
}
