package com.zalnovia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.JRDBSet;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor's menu job through the custom-menu node of its project tree (MenuTreeManager): a new
 * menu with one item is made in the menu editor and saved, the runtime's menu manager loads it and
 * shows it as a popup, and the tree's delete removes it again. Needs GS_HOME (a copy of the sample)
 * and a display: run under Xvfb.
 */
public class MenuTreeJobsTest {

    static MenuTreeManager menus;

    @BeforeClass
    public static void editor() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        EditorApp.getInstance();
        final EditFrame[] frame = new EditFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new EditFrame("menu jobs");
            }
        });
        // Menu commands and the menu tree below all go through the project tree's custom-menu
        // manager.
        menus = (MenuTreeManager) frame[0]._ProjectTree.findManager("CustomMenu");
    }

    /** Does what a user does in the menu editor once it shows (it is modal). */
    static Thread inEditor(final Runnable press) {
        // The editor is modal: command() blocks on the event thread until it closes, so this
        // thread has to be started before the command is issued.
        Thread t = new Thread() {
            public void run() {
                try {
                    // The thread polls every 50 ms for at most 10 s until the editor shows. If it
                    // never shows, nothing is pressed and the thread ends.
                    for (int i = 0; i < 200; i++) {
                        for (Window w : Window.getWindows())
                            if (w instanceof MenuEditor && w.isShowing()) {
                                // The editor is set before `press` runs, because `press` reads it
                                // from this static field.
                                editor = (MenuEditor) w;
                                SwingUtilities.invokeAndWait(press);
                                return;
                            }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // As a daemon, a thread still waiting does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    static MenuEditor editor;

    static void command(final String cmd, Thread answering) throws Exception {
        // invokeAndWait returns only after the modal editor that the action opens has closed
        // again.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                menus.actionPerformed(new ActionEvent(menus, 0, cmd));
            }
        });
        // RemoveMenu opens no editor, so nothing has to be awaited for it.
        if (answering != null)
            answering.join(5000);
    }

    @Test
    public void newMenuIsSavedShownByTheRuntimeAndDeleted() throws Exception {
        File file = new File(JRDBSet.getInstance().ProjectPath + "/menu/edjobs2menu");
        try {
            int before = menus.menuRoot.getChildCount();
            // The helper thread is created here, as the argument, so it is already waiting when
            // the command opens the editor.
            command("CreateMenu", inEditor(new Runnable() {
                public void run() {
                    editor.nameField.setText("edjobs2menu");
                    editor.addButton.doClick();
                    CustomMenuItem2 item = (CustomMenuItem2) ((DefaultMutableTreeNode) editor.menuTree
                            .getLastSelectedPathComponent()).getUserObject();
                    item.name = "open";
                    item.commandName = "var a = 1;";
                    editor.okButton.doClick();
                }
            }));
            assertTrue(file.isFile());
            assertEquals(before + 1, menus.menuRoot.getChildCount());
            // The new menu is appended as the last child, at the old child count.
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) menus.menuRoot.getChildAt(before);
            assertEquals("edjobs2menu", node.toString());

            // the runtime loads the menus from the project and shows this one as a popup
            MenuManager.getInstance().menus.clear();
            MenuManager.getInstance().load();
            JPopupMenu popup = MenuManager.getInstance().getPopupMenuByName("edjobs2menu");
            assertEquals("open", ((JMenuItem) popup.getComponent(0)).getText());

            // double-click opens it in the editor (left with cancel), then the tree deletes it
            Thread cancel = inEditor(new Runnable() {
                public void run() {
                    editor.cancelButton.doClick();
                }
            });
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // A double click opens the modal editor, so the cancel thread started above
                    // has to close it.
                    menus.onDoubleClick(node);
                }
            });
            cancel.join(5000);
            command("RemoveMenu", null);
            assertFalse(file.exists());
            assertNull(MenuManager.getInstance().getMenuByName("edjobs2menu"));
            assertEquals(before, menus.menuRoot.getChildCount());
        } finally {
            // The menu file is removed even when the test fails before RemoveMenu.
            file.delete();
        }
    }
}
