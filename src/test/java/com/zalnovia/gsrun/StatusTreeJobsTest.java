package com.zalnovia.gsrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jidesoft.combobox.ColorComboBox;
import com.jidesoft.grid.PropertyTable;
import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.alarm.fields.AlarmField;
import com.zalnovia.alarm.fields.AlarmLayout;
import com.zalnovia.alarm.fields.AlarmSchemeDialog;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor's alarm-layout and runtime-app-list jobs through the runtime-platform nodes of its
 * project tree (StatusTreeManager): the alarm scheme dialog drops the last alarm column and saves
 * the scheme list the runtime's alarm view reads; the application dialog shows an app and saves
 * the project's AppConfig.ini the runtime's task bar reads. Needs GS_HOME (a copy of the sample)
 * and a display: run under Xvfb. The files are put back.
 */
public class StatusTreeJobsTest {

    static StatusTreeManager status;
    static EditFrame editor;

    /**
     * Runs once for the class. The databases are attached and EditorApp's instance is made before
     * the frame is built on the event thread. The "AlarmSchemaConfig" manager is cast to
     * StatusTreeManager, and all tests share it.
     */
    @BeforeClass
    public static void editor() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        EditorApp.getInstance();
        // A one-element array carries the frame out of the Runnable, because an inner class can
        // only capture final locals.
        final EditFrame[] frame = new EditFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new EditFrame("status jobs");
            }
        });
        editor = frame[0];
        status = (StatusTreeManager) editor._ProjectTree.findManager("AlarmSchemaConfig");
    }

    /**
     * Depth-first search that returns the first node (parents before children) whose user object
     * is a TreeNodeObject of the given type. Returns null when there is none.
     */
    static DefaultMutableTreeNode node(DefaultMutableTreeNode n, String type) {
        if (n.getUserObject() instanceof TreeNodeObject && ((TreeNodeObject) n.getUserObject()).getType().equals(type))
            return n;
        for (int i = 0; i < n.getChildCount(); i++) {
            DefaultMutableTreeNode found = node((DefaultMutableTreeNode) n.getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The schemes of alarm.cfg as the runtime's alarm view (TabbedEventPanel) reads them. */
    static ArrayList<AlarmLayout> schemes() throws Exception {
        ArrayList<AlarmLayout> list = new ArrayList<AlarmLayout>();
        XArchive ar = new XArchive(AlarmLayout.configPath, 1);
        try {
            assertEquals("SCHEMALIST", ar.readString());
            int n = ar.readInt();
            for (int i = 0; i < Math.max(n, 1); i++) {
                AlarmLayout l = new AlarmLayout();
                l.Load(ar);
                list.add(l);
            }
        } finally {
            // Closed even when the header assertion fails, so the file is not held open when the
            // test's finally rewrites it.
            ar.Close();
        }
        return list;
    }

    @Test
    public void alarmSchemeColumnsAreSavedForTheRuntime() throws Exception {
        File cfg = new File(AlarmLayout.configPath);
        // The sample's bytes are kept so the finally block can put the scheme list back exactly.
        byte[] sample = Files.readAllBytes(cfg.toPath());
        try {
            final int before = schemes().get(0).columns.length;
            final DefaultMutableTreeNode n = node((DefaultMutableTreeNode) editor._ProjectTree.getModel().getRoot(), "AlarmSchemaConfig");
            // The dialog is driven from a second thread because the invokeAndWait below does not
            // return while onDoubleClick is still running. The thread polls for the dialog 200
            // times, 50 ms apart (about 10 s), then gives up without acting.
            Thread press = new Thread() {
                public void run() {
                    try {
                        for (int i = 0; i < 200; i++) {
                            for (final Window w : Window.getWindows())
                                if (w instanceof AlarmSchemeDialog && w.isShowing()) {
                                    SwingUtilities.invokeAndWait(new Runnable() {
                                        public void run() {
                                            // Drops the last selected alarm column, then presses
                                            // OK so the scheme is saved. An empty selection throws
                                            // here, and the exception is only printed.
                                            ArrayList fields = fieldTable(w).selectedFields;
                                            fields.remove(fields.size() - 1);
                                            ok(w).doClick();
                                        }
                                    });
                                    return;
                                }
                            Thread.sleep(50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Daemon, so a thread still polling after the join timeout does not keep the JVM
            // alive.
            press.setDaemon(true);
            press.start();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    status.onDoubleClick(n);
                }
            });
            // Waits at most 5 s and never fails by itself. A dialog that was not handled shows up
            // as unchanged column counts below.
            press.join(5000);
            ArrayList<AlarmLayout> saved = schemes();
            assertTrue(saved.size() >= 1);
            // Every saved scheme, not only the first, must have one column fewer than the first
            // scheme had before the edit.
            for (AlarmLayout l : saved)
                assertEquals(before - 1, l.columns.length);
        } finally {
            // Puts the sample's scheme list back for later tests and runs.
            Files.write(cfg.toPath(), sample);
        }
    }

    /** The scheme's header colour picked from the palette as a user clicks, the button held a moment. */
    @Test
    public void alarmSchemeHeaderColourPickedWithTheButtonHeld() throws Exception {
        final DefaultMutableTreeNode n = node((DefaultMutableTreeNode) editor._ProjectTree.getModel().getRoot(), "AlarmSchemaConfig");
        final Object[] shown = new Object[1];
        Thread press = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 200; i++) {
                        for (final Window w : Window.getWindows())
                            if (w instanceof AlarmSchemeDialog && w.isShowing()) {
                                // The scheme's properties are in the first PropertyTable found in
                                // the dialog. Rows are found by their label in column 0, not by
                                // index.
                                final JTable t = find((java.awt.Container) w, PropertyTable.class);
                                final int[] row = new int[1];
                                final JButton[] red = new JButton[1];
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        // This loop has no bound; it ends only when the row label
                                        // equals the resource text.
                                        while (!com.zalnovia.toolkits.utils.RM.gs("表头前景色").equals(t.getValueAt(row[0], 0)))
                                            row[0]++;
                                        // The table takes focus first, and the 500 ms sleep that
                                        // follows lets that focus change settle before the edit
                                        // starts.
                                        t.requestFocus();
                                    }
                                });
                                Thread.sleep(500);
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        t.editCellAt(row[0], 1);
                                        ((ColorComboBox) t.getEditorComponent()).showPopup();
                                        // The palette's red button is picked by its tooltip "255,
                                        // 0, 0". If none matches, red[0] stays null and the
                                        // dispatch below throws.
                                        for (JButton b : all((java.awt.Container) w, JButton.class, new ArrayList<JButton>()))
                                            if ("255, 0, 0".equals(b.getToolTipText()))
                                                red[0] = b;
                                        red[0].dispatchEvent(new MouseEvent(red[0], MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
                                    }
                                });
                                Thread.sleep(500); // held: the focus goes where the press put it
                                // The release comes in a separate event-thread task after the
                                // pause, so the button is held the way a user's click holds it.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        red[0].dispatchEvent(new MouseEvent(red[0], MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                                                0, 5, 5, 1, false, MouseEvent.BUTTON1));
                                        // The cell is read after the release, when the pick has
                                        // gone through. The dialog is then closed without pressing
                                        // OK.
                                        shown[0] = t.getValueAt(row[0], 1);
                                        w.dispose();
                                    }
                                });
                                return;
                            }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        press.setDaemon(true);
        press.start();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                status.onDoubleClick(n);
            }
        });
        // 8 s rather than 5 s, because the two 500 ms pauses add to the run time.
        press.join(8000);
        // shown[0] stays null if the dialog never appeared, so the assertion also fails then.
        assertEquals(Color.RED, shown[0]);
    }

    @Test
    public void alarmFilterGroupAddedShowsItsNameInItsRow() throws Exception {
        final DefaultMutableTreeNode n = node((DefaultMutableTreeNode) editor._ProjectTree.getModel().getRoot(), "AlarmSchemaConfig");
        final String[] shown = new String[1];
        Thread press = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 200; i++) {
                        for (final Window w : Window.getWindows())
                            if (w instanceof AlarmSchemeDialog && w.isShowing()) {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        com.zalnovia.alarm.fields.FilterGroupPanel groups = find((java.awt.Container) w, com.zalnovia.alarm.fields.FilterGroupPanel.class);
                                        // The first text field and first button of the group
                                        // panel, in search order, are taken as the name field and
                                        // the add button.
                                        find(groups, javax.swing.JTextField.class).setText("f1");
                                        find(groups, JButton.class).doClick();
                                        // The added group is expected as the last of the panel's
                                        // rows.
                                        java.awt.Container row = (java.awt.Container) groups.getRows().get(groups.getRows().size() - 1);
                                        shown[0] = find(row, javax.swing.JTextField.class).getText();
                                        w.dispose();
                                    }
                                });
                                return;
                            }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        press.setDaemon(true);
        press.start();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                status.onDoubleClick(n);
            }
        });
        press.join(5000);
        assertEquals("f1", shown[0]);
    }

    @Test
    public void runtimeAppShownIsSavedInTheProjectAppList() throws Exception {
        // the installation's list of runtime applications (the sample ships none): one app of
        // this project's type
        File base = new File(System.getenv("GS_HOME"), "config/AppConfig.ini");
        File project = new File(JRDBSet.getInstance().ProjectPath, "config/AppConfig.ini");
        // A null here means the file did not exist, so the finally block deletes it instead of
        // writing it back.
        byte[] baseWas = base.exists() ? Files.readAllBytes(base.toPath()) : null;
        byte[] projectWas = project.exists() ? Files.readAllBytes(project.toPath()) : null;
        String type = com.zalnovia.univers.interfaces.ProjectConfig.getProjectType(JRDBSet.getInstance().ProjectName);
        Files.write(base.toPath(), ("[GLOBAL]\nTotal=1\n[App1]\nCatalog=" + type
                + "\nType=GRAPH\nName=edjobs2app\nName_en=edjobs2app\nPath=/main.drw\n").getBytes("UTF-8"));
        try {
            final DefaultMutableTreeNode n = node((DefaultMutableTreeNode) editor._ProjectTree.getModel().getRoot(), "AppConfig");
            Thread press = new Thread() {
                public void run() {
                    try {
                        for (int i = 0; i < 200; i++) {
                            for (final Window w : Window.getWindows())
                                if (w instanceof AppConfigDialog && w.isShowing()) {
                                    SwingUtilities.invokeAndWait(new Runnable() {
                                        public void run() {
                                            AppConfigDialog d = (AppConfigDialog) w;
                                            // Column 3 is the show flag and column 2 the
                                            // description. They are saved as Show=1 and Desc for
                                            // App1, as the assertions below check.
                                            d.table.getModel().setValueAt(Boolean.TRUE, 0, 3);
                                            d.table.getModel().setValueAt("shown app", 0, 2);
                                            d.okButton.doClick();
                                        }
                                    });
                                    return;
                                }
                            Thread.sleep(50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            press.setDaemon(true);
            press.start();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    status.onDoubleClick(n);
                }
            });
            press.join(5000);
            // The project's own AppConfig.ini is read, not the installation's one written above.
            // The dialog saves to the project.
            RalraVio.Base.ConfigFile saved = new RalraVio.Base.ConfigFile(project.getPath());
            assertEquals(1, saved.getValueInt("GLOBAL", "Total", 0));
            assertEquals("edjobs2app", saved.getValueString("App1", "Name", ""));
            assertEquals("shown app", saved.getValueString("App1", "Desc", ""));
            assertEquals(1, saved.getValueInt("App1", "Show", 0));
        } finally {
            // Both files are returned to their earlier state, including being absent.
            if (baseWas == null)
                base.delete();
            else
                Files.write(base.toPath(), baseWas);
            if (projectWas == null)
                project.delete();
            else
                Files.write(project.toPath(), projectWas);
        }
    }

    /** A layout's frame combo left without a pick (a click elsewhere ends the edit) keeps no frame. */
    @Test
    public void layoutFrameComboLeftWithoutAPickKeepsNoFrame() throws Exception {
        final Object[] shown = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The layout model and its property table are built directly, without the editor's
                // dialog.
                com.zalnovia.DCSHMI.Common.ViewLayoutFrames model = new com.zalnovia.DCSHMI.Common.ViewLayoutFrames("runtime");
                model.layout.isShowBottomFrame = true;
                String prop = com.zalnovia.toolkits.utils.RM.gs("选择底端窗口");
                JTable t = find(new com.zalnovia.DCSHMI.layout.runtime.LayoutPropertyTable(editor, model, new javax.swing.JPanel()), PropertyTable.class);
                int row = 0;
                while (!prop.equals(t.getValueAt(row, 0)))
                    row++;
                // The edit is started and then stopped with no value chosen, as when a click
                // elsewhere ends it.
                t.editCellAt(row, 1);
                t.getCellEditor().stopCellEditing();
                shown[0] = model.getProp("", prop);
            }
        });
        assertEquals(RalraVio.i18n.MyResourceManager.None, shown[0]);
    }

    /** A column added to the scheme and then all removed (<<) leaves the single remove (<) off: no row is left. */
    @Test
    public void removingAllSchemeColumnsTurnsRemoveOff() throws Exception {
        final boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                com.zalnovia.alarm.fields.FieldListPanel fields = new com.zalnovia.alarm.fields.FieldListPanel(true);
                fields.setAvailableFields(AlarmLayout.loadConfig().columns);
                // Buttons are keyed by their exact text, spaces included. If two buttons share a
                // text, the last one found is kept.
                java.util.Map<String, JButton> buttons = new java.util.HashMap<String, JButton>();
                for (JButton b : all(fields, JButton.class, new ArrayList<JButton>()))
                    buttons.put(b.getText(), b);
                buttons.get(" > ").doClick();
                buttons.get(" <<").doClick();
                enabled[0] = buttons.get(" < ").isEnabled();
            }
        });
        assertFalse(enabled[0]);
    }

    static com.zalnovia.alarm.fields.FieldListPanel fieldTable(Window w) {
        return find((java.awt.Container) w, com.zalnovia.alarm.fields.FieldListPanel.class);
    }

    /**
     * Returns the button whose text is the localized OK label, or null if there is none.
     */
    static JButton ok(Window w) {
        for (JButton b : all((java.awt.Container) w, JButton.class, new ArrayList<JButton>()))
            if (com.zalnovia.toolkits.utils.RM.gs("确定").equals(b.getText()))
                return b;
        return null;
    }

    /**
     * Returns the first match in the order of all(), or null when there is none.
     */
    static <T> T find(java.awt.Container c, Class<T> type) {
        ArrayList<T> found = all(c, type, new ArrayList<T>());
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Collects matches among all descendants of c in getComponents order, a parent before its
     * children. c itself is never tested.
     */
    static <T> ArrayList<T> all(java.awt.Container c, Class<T> type, ArrayList<T> found) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof java.awt.Container)
                all((java.awt.Container) child, type, found);
        }
        return found;
    }
}
