/*
 * Exercises the editor's script documents end to end on one EditFrame, built once on the event
 * thread and shared by all tests through its script tree manager. Each test opens a document by
 * simulating a double-click on a script node, then finds the panel of the wanted class by
 * searching the component tree. It acts on that panel inside invokeAndWait and reads the result
 * back through ScriptStorage or GlobalVariable. The top-level files of the function folder are
 * copied into memory before the frame is built and written back afterwards; files that were not
 * there at the start are removed.
 */
package com.zalnovia.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor's script jobs through the script nodes of its project tree (ScriptTreeManager): the
 * start script, a cycle task, a trigger task and a global variable are edited in the documents the
 * nodes open and saved, and read back as the runtime reads them (ScriptStorage, GlobalVariable.load). Needs
 * GS_HOME (a copy of the sample) and a display: run under Xvfb. The project's function folder is
 * put back.
 */
public class ScriptTreeJobsTest {

    /**
     * The script manager taken from the frame's project tree; open() searches its scriptRoot
     * children.
     */
    static ScriptTreeManager scripts;
    static File dir;
    /**
     * The bytes of each top-level file of the function folder at class start, keyed by file,
     * written back in putBack.
     */
    static final Map<File, byte[]> saved = new HashMap<File, byte[]>();
    /**
     * Records whether the function folder existed at the start, so putBack removes it only if the
     * tests created it.
     */
    static boolean dirWasThere;

    @BeforeClass
    public static void editor() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        EditorApp.getInstance();
        dir = new File(JRDBSet.getInstance().ProjectPath, "function");
        dirWasThere = dir.isDirectory();
        // Only plain files directly in the folder are copied; files in subfolders are neither
        // saved nor restored.
        if (dirWasThere)
            for (File f : dir.listFiles())
                if (f.isFile())
                    saved.put(f, Files.readAllBytes(f.toPath()));
        // A one-element array carries the frame out of the Runnable, which builds it on the event
        // thread.
        final EditFrame[] frame = new EditFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new EditFrame("script jobs");
            }
        });
        scripts = (ScriptTreeManager) frame[0]._ProjectTree.findManager("StartScript");
    }

    @AfterClass
    public static void putBack() throws Exception {
        // Deletes any top-level file missing from the snapshot, that is, one the tests added.
        if (dir.isDirectory())
            for (File f : dir.listFiles())
                if (f.isFile() && !saved.containsKey(f))
                    f.delete();
        for (Map.Entry<File, byte[]> e : saved.entrySet())
            Files.write(e.getKey().toPath(), e.getValue());
        // File.delete on a directory succeeds only when it is empty, which the deletions above
        // provide for plain files.
        if (!dirWasThere)
            dir.delete();
        // Reloads the global variables after the files are written back, so the singleton no
        // longer holds values the tests saved.
        GlobalVariable.getInstance().load();
    }

    /** Double-clicks the script node of the type and returns the panel of the document it opens. */
    static <T> T open(String type, String title, Class<T> panel) throws Exception {
        // If several children have the type, the last wins; if none do, null is passed to
        // onDoubleClick.
        DefaultMutableTreeNode node = null;
        for (int i = 0; i < scripts.scriptRoot.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) scripts.scriptRoot.getChildAt(i);
            if (((TreeNodeObject) n.getUserObject()).getType().equals(type))
                node = n;
        }
        final DefaultMutableTreeNode clicked = node;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                scripts.onDoubleClick(clicked);
            }
        });
        // The opened document is looked up by its translated title, and its component tree is
        // searched for the panel class.
        return find(DocumentManager.getInstance().getDocument(RM.gs(title)).getComponent(), panel);
    }

    /**
     * Searches depth-first in child order and returns the first component of the type, or null if
     * the subtree has none.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            // A non-null result from the child's subtree is returned by searching that subtree
            // again, which finds the same component.
            if (child instanceof Container && find((Container) child, type) != null)
                return find((Container) child, type);
        }
        return null;
    }

    /**
     * Runs the body on the event thread and waits for it, so the storage reads that follow see the
     * save.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void startScriptIsSavedForTheRuntime() throws Exception {
        final ScriptEditorPanel p = open("StartScript", "启动脚本", ScriptEditorPanel.class);
        onEdt(new Runnable() {
            public void run() {
                p.editor.setText("System.set('$x', 1);");
                p.saveButton.doClick();
            }
        });
        assertEquals("System.set('$x', 1);", ScriptStorage.getInstance().readStartScript());
    }

    @Test
    public void cycleTaskIsAddedAndSavedForTheRuntime() throws Exception {
        final ScriptPanel p = open("CycleScript", "运行时周期脚本", ScriptPanel.class);
        // The count is read before adding, so the new task is expected at index before in the
        // saved list.
        final int before = ScriptStorage.getInstance().readCycleTasks().size();
        onEdt(new Runnable() {
            public void run() {
                p.addTaskButton.doClick();
                p.scriptEditor.setText("var a = 1;");
                p.saveButton.doClick();
            }
        });
        ArrayList tasks = ScriptStorage.getInstance().readCycleTasks();
        assertEquals(before + 1, tasks.size());
        TaskConfig t = (TaskConfig) tasks.get(before);
        // A new task's default name is the translated word plus its 1-based position; with two
        // saved tasks the added one ends in 3.
        assertEquals(RM.gs("任务") + (before + 1), t.taskName);
        assertEquals("var a = 1;", t.script);
    }

    @Test
    public void anEmptiedPeriodIsRefusedAndTheTaskKeepsItsPeriod() throws Exception {
        final ScriptPanel p = open("CycleScript", "运行时周期脚本", ScriptPanel.class);
        final boolean[] stopped = new boolean[1];
        final int[] period = new int[1];
        onEdt(new Runnable() {
            public void run() {
                p.addTaskButton.doClick();
                int row = p.tasks.size() - 1;
                // Column 1 holds the period; an emptied cell must make stopCellEditing return
                // false, and cancelCellEditing then closes the editor so the task can be deleted.
                p.taskTable.editCellAt(row, 1);
                ((JTextField) p.taskTable.getEditorComponent()).setText("");
                stopped[0] = p.taskTable.getCellEditor().stopCellEditing();
                p.taskTable.getCellEditor().cancelCellEditing();
                period[0] = ((TaskConfig) p.tasks.get(row)).periodMs;
                p.deleteTaskButton.doClick();
            }
        });
        assertFalse(stopped[0]);
        // The rejected edit must leave the period a new TaskConfig starts with.
        assertEquals(new TaskConfig().periodMs, period[0]);
    }

    @Test
    public void deletingATaskWhileItsNameIsEditedLeavesTheNextTaskAlone() throws Exception {
        final ScriptPanel p = open("CycleScript", "运行时周期脚本", ScriptPanel.class);
        final String[] names = new String[2];
        onEdt(new Runnable() {
            public void run() {
                p.addTaskButton.doClick();
                p.addTaskButton.doClick();
                // row is the first of the two added tasks; names[0] records the second one's name
                // before the delete.
                int row = p.tasks.size() - 2;
                names[0] = ((TaskConfig) p.tasks.get(row + 1)).taskName;
                p.taskTable.setRowSelectionInterval(row, row);
                p.taskTable.editCellAt(row, 0);
                ((JTextField) p.taskTable.getEditorComponent()).setText("renamed");
                // The delete happens while row's name editor is still open; after it, index row
                // holds the former next task, which the committed edit must not rename.
                p.deleteTaskButton.doClick();
                // the user then commits whatever edit is still open
                if (p.taskTable.isEditing())
                    p.taskTable.getCellEditor().stopCellEditing();
                names[1] = ((TaskConfig) p.tasks.get(row)).taskName;
                p.taskTable.setRowSelectionInterval(row, row);
                // Deletes the remaining added task as well.
                p.deleteTaskButton.doClick();
            }
        });
        assertEquals(names[0], names[1]);
    }

    @Test
    public void triggerTaskIsAddedAndSavedForTheRuntime() throws Exception {
        final TaskPanel p = open("TriggerScript", "运行时触发脚本", TaskPanel.class);
        final int before = ScriptStorage.getInstance().readTriggerTasks().size();
        // The add click opens a TriggerEditDialog; this daemon thread polls the windows for up to
        // 200 × 50 ms = 10 s, fills the first showing one and confirms it while the click may
        // still be waiting on the event thread.
        Thread press = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 200; i++) {
                        for (final java.awt.Window w : java.awt.Window.getWindows())
                            if (w instanceof TriggerEditDialog && w.isShowing()) {
                                onEdt(new Runnable() {
                                    public void run() {
                                        TriggerEditDialog d = (TriggerEditDialog) w;
                                        d.taskNameField.setText("edjobs2t");
                                        d.conditionPane.setText("$x > 1");
                                        d.scriptPane.setText("var b = 2;");
                                        d.okButton.doClick();
                                    }
                                });
                                // Stops after the first dialog is confirmed, so only one task is
                                // added.
                                return;
                            }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // As a daemon, a thread that never finds the dialog cannot keep the JVM alive, and join
        // below waits at most 5 s.
        press.setDaemon(true);
        press.start();
        onEdt(new Runnable() {
            public void run() {
                p.addButton.doClick();
            }
        });
        press.join(5000);
        ArrayList tasks = ScriptStorage.getInstance().readTriggerTasks();
        assertEquals(before + 1, tasks.size());
        ScriptConfig t = (ScriptConfig) tasks.get(before);
        assertEquals("edjobs2t", t.name);
        // The saved trigger is read back with its condition in path and its script in group.
        assertEquals("$x > 1", t.path);
        assertEquals("var b = 2;", t.group);
    }

    @Test
    public void globalVariableIsAddedAndSavedForTheRuntime() throws Exception {
        final VariableManager p = open("GlobalVariable", "全局变量", VariableManager.class);
        final int before = GlobalVariable.getInstance().getAllVariable().size();
        // The added variable is expected to be named $VAR plus its 1-based position; with three
        // existing variables that is $VAR4 in row 3.
        final String name = "$VAR" + (before + 1);
        onEdt(new Runnable() {
            public void run() {
                p.btnAdd.doClick();
                // Column 3 of the new row, at index before, gets the value 42.
                p.dataModel.setValueAt("42", before, 3);
                p.btnSave.doClick();
            }
        });
        GlobalVariable read = GlobalVariable.getInstance();
        // load() rereads storage, so the asserts check what the save wrote rather than the
        // editor's state.
        read.load();
        assertEquals(before + 1, read.getAllVariable().size());
        assertEquals(5, read.getVarType(name));
        assertEquals(42, read.get(name));
    }

    @Test
    public void deletingAVariableWhileItsNameIsEditedLeavesTheNextVariableAlone() throws Exception {
        final VariableManager p = open("GlobalVariable", "全局变量", VariableManager.class);
        final String[] names = new String[2];
        onEdt(new Runnable() {
            public void run() {
                p.btnAdd.doClick();
                p.btnAdd.doClick();
                // row is the first of the two added variables; names[0] records the second one's
                // name before the delete.
                int row = p.dataModel.getRowCount() - 2;
                names[0] = (String) p.dataModel.getValueAt(row + 1, 0);
                p.dataTable.setRowSelectionInterval(row, row);
                p.dataTable.editCellAt(row, 0);
                ((JTextField) p.dataTable.getEditorComponent()).setText("$RENAMED");
                // As with tasks, the delete happens with row's name editor still open, and the
                // committed edit must not rename the variable that moves into row.
                p.btnDelete.doClick();
                // the user then commits whatever edit is still open
                if (p.dataTable.isEditing())
                    p.dataTable.getCellEditor().stopCellEditing();
                names[1] = (String) p.dataModel.getValueAt(row, 0);
                p.dataTable.setRowSelectionInterval(row, row);
                p.btnDelete.doClick();
            }
        });
        assertEquals(names[0], names[1]);
    }
}
