package com.zalnovia.righteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SYSTEM_AOR;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.Record_SYSTEM_UserGroup;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor's rights jobs through the security-center nodes of its project tree
 * (RightTreeManager): user groups, zones (areas of responsibility) and users are added, edited and
 * removed, logged in as the sample's admin, who holds the security-center right 130. Needs GS_HOME
 * (a copy of the sample) and a display: run under Xvfb. The saved record files are put back.
 */
public class RightTreeJobsTest {

    /**
     * The project tree's manager for the security-center nodes; every job goes through it.
     */
    static RightTreeManager rights;
    /**
     * Each record file's bytes as they were before the first test, keyed by file.
     */
    static final Map<File, byte[]> saved = new HashMap<File, byte[]>();
    static File txtDir;

    @BeforeClass
    public static void editor() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        EditorApp.getInstance();
        txtDir = new File(System.getenv("GS_HOME"), "project/" + JRDBSet.ProjectName + "/support/Rtdb_Data_Txt");
        // The listing is taken before any job, so files created later can be told apart in
        // putBack.
        for (File f : txtDir.listFiles())
            saved.put(f, Files.readAllBytes(f.toPath()));
        final EditFrame[] frame = new EditFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new EditFrame("rights jobs");
            }
        });
        rights = (RightTreeManager) frame[0]._ProjectTree.findManager("UserGroup");
        // Rights are checked against the logged-in user; right 130 is needed for every job here.
        RDBTools.getInstance().Login(1, 0); // admin, as the login dialog logs in
        assertTrue(RDBTools.getInstance().CheckRights(130));
    }

    @AfterClass
    public static void putBack() throws Exception {
        RDBTools.getInstance().Logout();
        // Files absent at the start are deleted; every file that was there is rewritten with its
        // saved bytes.
        for (File f : txtDir.listFiles())
            if (!saved.containsKey(f))
                f.delete();
        for (Map.Entry<File, byte[]> e : saved.entrySet())
            Files.write(e.getKey().toPath(), e.getValue());
    }

    /** What a user does in the next modal dialog of the type that shows. */
    interface Answer<T> {
        void answer(T dialog);
    }

    /**
     * Starts a thread that waits for the first showing window of the type and runs the answer once
     * on the EDT. It polls 200 × 50 ms = 10 s and then gives up silently. It must start before the
     * action that opens the modal dialog, since that action blocks the EDT. It is a daemon so a
     * thread still waiting does not keep the JVM alive.
     */
    static <T extends Window> Thread when(final Class<T> type, final Answer<T> answer) {
        Thread t = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 200; i++) {
                        for (final Window w : Window.getWindows()) {
                            if (type.isInstance(w) && w.isShowing()) {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        answer.answer(type.cast(w));
                                    }
                                });
                                return;
                            }
                        }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Answers the next input pane with the text. */
    static Thread typing(final String text) {
        // Matches any showing JDialog, so the input dialog must be the first one up.
        return when(javax.swing.JDialog.class, new Answer<javax.swing.JDialog>() {
            public void answer(javax.swing.JDialog d) {
                JOptionPane pane = pane(d);
                pane.setInputValue(text);
                // Setting the value closes the pane's dialog; 0 is the OK option.
                pane.setValue(Integer.valueOf(0));
            }
        });
    }

    /**
     * Depth-first search; returns the first JOptionPane found under c, or null if there is none.
     */
    static JOptionPane pane(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane)
                return (JOptionPane) child;
            if (child instanceof Container && pane((Container) child) != null)
                return pane((Container) child);
        }
        return null;
    }

    /**
     * Runs r on the EDT and waits for it. When r opens a modal dialog, this returns only after the
     * answer has closed it. The join then waits at most 5 s for the answering thread to finish.
     */
    static void onEdt(Thread answering, final Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        if (answering != null)
            answering.join(5000);
    }

    static void command(final String cmd, Thread answering) throws Exception {
        onEdt(answering, new Runnable() {
            public void run() {
                rights.actionPerformed(new ActionEvent(rights, 0, cmd));
            }
        });
    }

    static void doubleClick(final DefaultMutableTreeNode n, Thread answering) throws Exception {
        onEdt(answering, new Runnable() {
            public void run() {
                rights.onDoubleClick(n);
            }
        });
    }

    /**
     * Prefix match, because a node's text can carry a suffix such as "(0)". Returns the first
     * match, or null.
     */
    static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (n.toString().startsWith(name))
                return n;
        }
        return null;
    }

    /**
     * The node's user object is a TreeNodeObject that wraps the record.
     */
    static TableRecord record(DefaultMutableTreeNode n) {
        return (TableRecord) ((TreeNodeObject) n.getUserObject()).getUserObject();
    }

    @Test
    public void userGroupIsAddedRenamedAndRemoved() throws Exception {
        DBTable groups = JRDBSet.getInstance().getTable(1, 104);
        int before = groups.getRecordCount();
        // The commands below act on the node double-clicked last: the root here, the new group
        // before its removal.
        doubleClick(rights.groupRoot, null);
        command("CreateUserGroup", typing("edjobs2g"));
        DefaultMutableTreeNode node = child(rights.groupRoot, "edjobs2g");
        assertNotNull(node);
        Record_SYSTEM_UserGroup g = (Record_SYSTEM_UserGroup) record(node);
        assertEquals(before + 1, groups.getRecordCount());
        assertTrue(g.key() <= 31);

        doubleClick(node, when(UserGroupDialog.class, new Answer<UserGroupDialog>() {
            public void answer(UserGroupDialog d) {
                d.nameField.setText("edjobs2h");
                d.okButton.doClick();
            }
        }));
        assertEquals("edjobs2h", ((Record_SYSTEM_UserGroup) groups.findByKey(g.key())).get_strName());
        assertEquals("edjobs2h(0)", node.toString());

        command("RemoveUserGroup", null);
        assertNull(groups.findByKey(g.key()));
        assertEquals(before, groups.getRecordCount());
        assertNull(node.getParent());
    }

    @Test
    public void aNewUserGroupIsSavedWhenItsDialogIsConfirmed() throws Exception {
        doubleClick(rights.groupRoot, null);
        command("CreateUserGroup", typing("edjobs2s"));
        DefaultMutableTreeNode node = child(rights.groupRoot, "edjobs2s");
        doubleClick(node, when(UserGroupDialog.class, new Answer<UserGroupDialog>() {
            public void answer(UserGroupDialog d) {
                d.okButton.doClick();
            }
        }));
        // Read before the group is removed, because removing it saves the file again.
        String txt = new String(Files.readAllBytes(new File(txtDir, "SYSTEM_tabUserGroup.txt").toPath()), "UTF-8");
        command("RemoveUserGroup", null);
        assertTrue(txt, txt.contains("edjobs2s"));
    }

    @Test
    public void uncheckingTheLastSecurityAdministratorThenCancellingChangesNothing() throws Exception {
        DBTable users = JRDBSet.getInstance().getTable(1, 103);
        int flag = ((Record_SYSTEM_User) users.findByKey(1)).get_iGroupFlag();
        // With every user of admins unchecked, none holds right 130 any more, so OK must be
        // refused.
        doubleClick(child(rights.groupRoot, "admins"), when(UserGroupDialog.class, new Answer<UserGroupDialog>() {
            public void answer(UserGroupDialog d) {
                d.userList.setCheckBoxListSelectedIndices(new int[0]);
                // OK is refused with a message, which the user closes
                new Thread() {
                    public void run() {
                        for (int i = 0; i < 100; i++) {
                            for (Window w : Window.getWindows())
                                if (w.isShowing() && !(w instanceof UserGroupDialog) && pane((Container) w) != null) {
                                    w.dispose();
                                    return;
                                }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }.start();
                d.okButton.doClick();
                d.cancelButton.doClick();
            }
        }));
        // Cancelling leaves user 1's group flag as it was, and the admin still holds right 130.
        assertEquals(flag, ((Record_SYSTEM_User) users.findByKey(1)).get_iGroupFlag());
        assertTrue(RDBTools.getInstance().CheckRights(130));
    }

    @Test
    public void zoneIsAddedRenamedAndRemoved() throws Exception {
        DBTable zones = JRDBSet.getInstance().getTable(1, 107);
        int before = zones.getRecordCount();
        doubleClick(rights.aorRoot, null);
        command("NewAOR", typing("edjobs2z"));
        DefaultMutableTreeNode node = child(rights.aorRoot, "edjobs2z");
        assertNotNull(node);
        Record_SYSTEM_AOR z = (Record_SYSTEM_AOR) record(node);
        assertEquals(before + 1, zones.getRecordCount());

        doubleClick(node, when(ZoneConfigDialog.class, new Answer<ZoneConfigDialog>() {
            public void answer(ZoneConfigDialog d) {
                d.nameField.setText("edjobs2y");
                d.okButton.doClick();
            }
        }));
        // A zone's name is stored as its strID.
        assertEquals("edjobs2y", ((Record_SYSTEM_AOR) zones.findByKey(z.key())).get_strID());
        assertEquals("edjobs2y", node.toString());

        command("DeleteAOR", null);
        assertNull(zones.findByKey(z.key()));
        assertEquals(before, zones.getRecordCount());
        assertNull(node.getParent());
    }

    @Test
    public void userIsAddedNamedSavedAndDeleted() throws Exception {
        final DBTable users = JRDBSet.getInstance().getTable(1, 103);
        final int before = users.getRecordCount();
        DefaultMutableTreeNode userNode = child(rights.rightRoot, com.zalnovia.toolkits.utils.RM.gs("用户管理"));
        doubleClick(userNode, when(UserManageDialog.class, new Answer<UserManageDialog>() {
            public void answer(UserManageDialog d) {
                d.addButton.doClick();
                // The added user is the last row, at index before; column 0 holds the name.
                d.userTable.setValueAt("edjobs2u", before, 0);
                d.closeButton.doClick();
            }
        }));
        assertEquals(before + 1, users.getRecordCount());
        Record_SYSTEM_User u = (Record_SYSTEM_User) users.getRecord(before);
        assertEquals("edjobs2u", u.get_strName());
        String txt = new String(Files.readAllBytes(new File(txtDir, "SYSTEM_tabUser.txt").toPath()), "UTF-8");
        assertTrue(txt, txt.contains("edjobs2u"));

        doubleClick(userNode, when(UserManageDialog.class, new Answer<UserManageDialog>() {
            public void answer(UserManageDialog d) {
                // Selects the same appended row, so only the test's user is deleted.
                d.userTable.setRowSelectionInterval(before, before);
                d.deleteButton.doClick();
                d.closeButton.doClick();
            }
        }));
        assertEquals(before, users.getRecordCount());
        txt = new String(Files.readAllBytes(new File(txtDir, "SYSTEM_tabUser.txt").toPath()), "UTF-8");
        assertFalse(txt, txt.contains("edjobs2u"));
    }
}
