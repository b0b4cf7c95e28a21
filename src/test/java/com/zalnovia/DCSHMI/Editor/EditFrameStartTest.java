/*
 * Drives the graphics editor end to end under JUnit. A one-time setup answers the login dialog
 * from a helper thread, starts EditFrame.main and keeps the main window in a static field that the
 * window-level tests read. The tests exercise the project tree, project menu actions, property
 * table editors, toolbar and output list, mostly on the event dispatch thread through
 * invokeAndWait. Modal dialogs that would block their opener are answered by whenShown, which
 * polls from a daemon thread and runs a Pressing on the event thread. Tests that change the sample
 * project or shared settings restore them in finally blocks.
 */
package com.zalnovia.DCSHMI.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.GUI.BaseDraw.RectObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GradientFill;
import RalraVio.GUI.MiniGraphContainer;
import RalraVio.GUI.TextInputComponent;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.TreeNodeData;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.DocView.EditorGraphContainer;
import com.zalnovia.DCSHMI.Runtime.GraphRuntimeConfig;
import com.zalnovia.DCSHMI.Editor.DocView.GraphDocumentComponent;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.GradientEditor;
import com.zalnovia.DCSHMI.Editor.dialogs.NewGraphDialog;
import com.zalnovia.DCSHMI.Editor.docs.GraphTreeManager;
import com.zalnovia.gsrun.LoginDlg;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The graphics editor's start (EditFrame.main) against the sample project of GS_HOME (a copy:
 * target/gshome): the login dialog is answered with the sample user admin/admin, who holds the
 * config right, and the main window comes up with the project tree of the sample project. Then a
 * graph made from the project tree is saved and opens again. Opens windows: run under Xvfb.
 */
public class EditFrameStartTest {

    /**
     * Set once by start after the login has passed and read by every test that needs the project
     * tree, toolbar or output list.
     */
    static EditFrame frame;

    /** Presses a modal dialog of the given type once it shows (it blocks the thread opening it). */
    static <T extends Window> void whenShown(final Class<T> type, final Pressing<T> pressing) {
        // Polls for up to 1200 rounds of 50 ms, about a minute; if no matching window appears it
        // gives up silently, and the waiting test blocks or fails on its own assertions.
        Thread t = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 1200; i++) {
                        for (final Window w : Window.getWindows()) {
                            // Window.getWindows also lists hidden and disposed windows, so only a
                            // showing one is pressed; by then its modal loop is running and a
                            // press can end it.
                            if (type.isInstance(w) && w.isShowing()) {
                                // Swing components are touched on the event thread. A showing
                                // modal dialog pumps events in its own loop, so this call
                                // completes even while the opener is blocked on that thread.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        pressing.press(type.cast(w));
                                    }
                                });
                                // Each call presses at most one window, so a dialog that follows
                                // another needs its own whenShown, as the backup test does.
                                return;
                            }
                        }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    // Failures, including those thrown by press, are only printed and never reach
                    // the test thread.
                    e.printStackTrace();
                }
            }
        };
        // Daemon, so a watcher whose window never appears does not keep the JVM alive after the
        // tests.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Callback given the window found by whenShown, always run on the event thread.
     */
    interface Pressing<T> {
        void press(T w);
    }

    /**
     * Runs once before all tests; the watcher must be registered before main, because main blocks
     * inside the login dialog.
     */
    @BeforeClass
    public static void start() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        whenShown(LoginDlg.class, new Pressing<LoginDlg>() {
            public void press(LoginDlg w) {
                // Fills user and password, then calls the dialog's own actionPerformed with
                // command "Enter", standing in for Enter in the password field.
                find(w, JComboBox.class).setSelectedItem("admin");
                JPasswordField pwd = find(w, JPasswordField.class);
                pwd.setText("admin");
                w.actionPerformed(new ActionEvent(pwd, 0, "Enter"));
            }
        });
        // returns once the login loop has ended with the config right (a refused login exits)
        EditFrame.main(new String[0]);
        frame = EditFrame._frame;
    }

    @Test
    public void editorStartsAfterLoginWithTheConfigRight() {
        // Either of the two rights is accepted.
        assertTrue(RDBTools.getInstance().CheckRights(1) || RDBTools.getInstance().CheckRights(130));
        assertNotNull(frame);
        assertTrue(frame.isShowing());
        // The sample project is named demo, so the title ends with "[demo]" and the tree root's
        // text starts with it.
        assertTrue(frame.getTitle().endsWith("[demo]"));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame._ProjectTree.getModel().getRoot();
        assertTrue(root.toString().startsWith("demo"));
        assertTrue(root.getChildCount() > 0);
    }

    @Test
    public void viewSettingsOfTheRuntimePlatformConfigAreKept() {
        // 运行平台配置 → 视图设置: the dialog's applyAll writes the edits, then activates the page
        GraphRuntimeConfig config = GraphRuntimeConfig.getInstance();
        // Order matters: the edit of 5 goes in through dispatchProps, isActive plays the page
        // activation and loadConfig rereads the settings. Finding 5 in selectedBorderWidth
        // afterwards shows the edit outlives the reload.
        config.dispatchProps("", RM.gs("运行时选中元件边框宽度"), 5);
        config.isActive();
        config.loadConfig();
        assertEquals(5, config.selectedBorderWidth);
    }

    @Test
    public void newGraphFromTheProjectTreeIsSavedAndOpensAgain() throws Exception {
        // The graph manager's root node holds a TreeNodeObject whose own user object is the
        // TreeNodeData the group menu is built on.
        final GraphTreeManager graphs = (GraphTreeManager) frame._ProjectTree.findManager(RM.gs("画面"));
        final DefaultMutableTreeNode graphRoot = graphs.getRootNode();
        final TreeNodeData rootData = (TreeNodeData) ((TreeNodeObject) graphRoot.getUserObject()).getUserObject();
        // Registered before the menu action, because the action shows the modal NewGraphDialog and
        // invokeAndWait returns only after it closes; the press names the graph t1 and clicks each
        // button labelled OK.
        whenShown(NewGraphDialog.class, new Pressing<NewGraphDialog>() {
            public void press(NewGraphDialog d) {
                d.graphNameField.setText("t1");
                for (JButton b : all(d, JButton.class, new java.util.ArrayList<JButton>()))
                    if (b.getText().equals(MyResourceManager.OK))
                        b.doClick();
            }
        });
        // Calling the group menu with the command 新建图形 stands in for choosing that item on the
        // graph root.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                GraphTreeManager.GroupMenu menu = graphs.new GroupMenu(rootData);
                menu.actionPerformed(new ActionEvent(menu, 0, RM.gs("新建图形")));
            }
        });
        // The new graph becomes the active document, and its file must already exist before
        // anything is saved.
        final GraphDocumentComponent doc = (GraphDocumentComponent) DocumentManager.getInstance().getActiveDocument();
        assertNotNull(doc);
        File file = new File(doc.getResourceGraph().GetPath());
        assertTrue(file.getPath(), file.isFile());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Adds one rectangle from (10,10) to (60,40). markModified lets the Save tool act
                // on it, and closing the document afterwards makes the reopening load a fresh one.
                GraphObject g = doc.getGraphObject();
                g.AddNewComponent(new XUIComponent(new RectObject(new Point2D.Double(10, 10),
                    new Point2D.Double(60, 40), true)), 0);
                doc.markModified();
                EditToolRegistry.getInstance().findTool(MyResourceManager.Save).actionPerformed(null);
                DocumentManager.getInstance().closeDocument(doc.getTitle());
            }
        });

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Double-clicks each child of the graph root whose text is t1, as a user opening
                // it from the tree.
                for (int i = 0; i < graphRoot.getChildCount(); i++) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) graphRoot.getChildAt(i);
                    if (n.toString().equals("t1"))
                        graphs.onDoubleClick(n);
                }
            }
        });
        GraphDocumentComponent again = (GraphDocumentComponent) DocumentManager.getInstance().getActiveDocument();
        assertNotNull(again);
        // A different instance shows the graph was loaded again rather than reactivated; its
        // single child on the active layer is the saved rectangle.
        assertTrue(again != doc);
        try {
            assertEquals(1, again.getGraphObject().GetActiveUILayer().GetAllLayerChilds().size());
        } finally {
            // Deletes the graph file whether or not the assertion held.
            file.delete(); // the sample as it was
        }
    }

    @Test
    public void runtimePlatformNodeOpensAndDrawsItsRows() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Expands the parent of the layout manager's root so that root's row becomes
                // visible.
                DefaultMutableTreeNode layouts = frame._ProjectTree.findManager(RM.gs("窗口布局根")).getUserRoot();
                frame._ProjectTree.expandPath(new TreePath(((DefaultMutableTreeNode) layouts.getParent()).getPath()));
                assertTrue(frame._ProjectTree.isVisible(new TreePath(layouts.getPath())));
                // the cell renderer asks the layout manager for the icons of its rows
                frame._ProjectTree.paint(new BufferedImage(400, 800, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
    }

    @Test
    public void projectBackupOfTheProjectMenuWritesTheArchive() throws Exception {
        // The archive target sits in a fresh temporary directory, so its length starts at zero.
        final File bak = new File(java.nio.file.Files.createTempDirectory("bak").toFile(), "demo.gsbak");
        // Answers the file chooser dialog that the backup action opens modally.
        whenShown(JDialog.class, new Pressing<JDialog>() {
            public void press(JDialog chooser) {
                find(chooser, JFileChooser.class).setSelectedFile(bak);
                find(chooser, JFileChooser.class).approveSelection();
                // then 备份完成.
                whenShown(JDialog.class, new Pressing<JDialog>() {
                    public void press(JDialog done) {
                        // Setting the option pane's value closes its dialog as pressing OK would.
                        find(done, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
                    }
                });
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The action is invoked directly with a null event, as the project menu would
                // invoke it.
                new com.zalnovia.DCSHMI.Editor.actions.MenuManager2.ProjectBackupAction().actionPerformed(null);
            }
        });
        // A non-empty file shows the archive was written to the chosen place.
        assertTrue(bak.length() > 0);
    }

    @Test
    public void projectConfigOfTheProjectMenuShowsTheProjectAndWritesTheLoginModeBack() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new com.zalnovia.DCSHMI.Editor.actions.MenuManager2.ProjectConfigAction().actionPerformed(null);
            }
        });
        // The first EditorGraphContainer found in the main window is the project config page the
        // action opened.
        final EditorGraphContainer page = find(frame, EditorGraphContainer.class);
        assertNotNull(page.graphObj); // data/ui/ProjectProperty.drw
        assertEquals("demo", ((TextInputComponent) page.graphObj.GetDrawObjByName("ProjectName")).getText());
        assertEquals("DCS", ((TextInputComponent) page.graphObj.GetDrawObjByName("ProjectType")).getText());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((TextInputComponent) page.graphObj.GetDrawObjByName("LoginMode")).setText("1");
                BaseDrawOb save = page.graphObj.GetDrawObjByName("save");
                page.ProcessEvent(save, save.getEventProcess(1), new Point2D.Double(0, 0), null, null);
            }
        });
        try {
            // Reads the login mode back with 0 as default; finally sets 0 under RtServer whether
            // or not the assertion held.
            assertEquals(1, Global.realDBConfig.getValueInt(1, RM.gs("认证方式"), 0));
        } finally {
            Global.realDBConfig.setValue("RtServer", RM.gs("认证方式"), 0);
        }
    }

    @Test
    public void gradientEditorOfThePropertyTableShowsAMarkForEachStop() {
        // Built with a null parent; no dialog is shown, only the editor's components are used.
        GradientEditor editor = new GradientEditor(null);
        editor.setValue5(new GradientFill(Color.red, Color.blue));
        MiniGraphContainer canvas = find(editor, MiniGraphContainer.class);
        assertNotNull(canvas.getGraphObject()); // data/ui/gradiantdraw.drw
        // example, mark and one mark for each of the two stops
        assertEquals(4, canvas.getGraphObject().GetActiveUILayer().GetAllLayerChilds().size());
        // The edited value keeps the colours of both stops in order.
        GradientFill edited = (GradientFill) editor.getValue2();
        assertEquals(Color.red, edited.getStopColor(0));
        assertEquals(Color.blue, edited.getStopColor(1));
        // opened again after 添加区间 picked the new middle stop
        for (javax.swing.JButton b : all(editor, javax.swing.JButton.class, new java.util.ArrayList<javax.swing.JButton>()))
            if (RM.gs("添加区间").equals(b.getText()))
                b.doClick();
        // After the middle stop was added, a new two-stop value must again give 4 marks and
        // exactly its own two colours.
        editor.setValue5(new GradientFill(Color.green, Color.yellow));
        assertEquals(4, canvas.getGraphObject().GetActiveUILayer().GetAllLayerChilds().size());
        edited = (GradientFill) editor.getValue2();
        assertEquals(Color.green, edited.getStopColor(0));
        assertEquals(Color.yellow, edited.getStopColor(1));
    }

    @Test
    public void imageEditorOfThePropertyTableOpensOnAnImageNotYetChosen() {
        // Built with a null parent; only whether a value with no image picked is accepted is
        // checked.
        com.zalnovia.DCSHMI.ZPropertyTable.editors.ImageResourceEditor editor =
                new com.zalnovia.DCSHMI.ZPropertyTable.editors.ImageResourceEditor(null);
        editor.setValue5(new RalraVio.GUI.ImageResource("", "")); // a new 图片's 图形文件
        assertEquals("OK", editor.validateValue()); // 无 picked
    }

    @Test
    public void quickViewsReloadedAgainAreListedOnce() throws Exception {
        // the quick-view combo is there in debug mode (系统设置 → 调试状态 = 1)
        com.zalnovia.DCSHMI.Common.SystemConfig.isDebugEnabled();
        // debugState is set after the call above and reset to 0 in finally, even if the reload
        // throws.
        com.zalnovia.DCSHMI.Common.SystemConfig.debugState = 1;
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Reloading twice shows whether a reload adds a second combo or repeats
                    // entries.
                    frame.mainToolBar.reloadQuickViews();
                    frame.mainToolBar.reloadQuickViews();
                }
            });
        } finally {
            com.zalnovia.DCSHMI.Common.SystemConfig.debugState = 0;
        }
        java.util.List<com.jidesoft.combobox.ListComboBox> combos =
            all(frame.mainToolBar, com.jidesoft.combobox.ListComboBox.class, new java.util.ArrayList<com.jidesoft.combobox.ListComboBox>());
        // One combo only; its model must hold the window manager first and nowhere else.
        assertEquals(1, combos.size());
        javax.swing.ComboBoxModel views = combos.get(combos.size() - 1).getModel();
        // no setting: every view once, the window manager first
        assertEquals(RM.gs("窗口管理器"), views.getElementAt(0).toString());
        for (int i = 1; i < views.getSize(); i++)
            assertTrue(!views.getElementAt(i).toString().equals(RM.gs("窗口管理器")));
    }

    @Test
    public void clearOfTheOutputListLeavesNoMessageSelected() throws Exception {
        // A one-element array carries the index out of the Runnable, whose captured locals must be
        // final.
        final int[] selected = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                com.zalnovia.DCSHMI.Editor.DockFrame.AlarmList list = frame._OutputList;
                // Posts two messages and selects the last, so Clear has a selection to drop.
                list.postMessage(0, "a");
                list.postMessage(0, "b");
                list.setSelectedIndex(list.getModel().getSize() - 1);
                // A new popup menu is built, and each of its components is cast to JMenuItem; the
                // one labelled Clear is clicked.
                for (Component c : list.new AlarmPopupMenu().getComponents())
                    if (MyResourceManager.Clear.equals(((javax.swing.JMenuItem) c).getText()))
                        ((javax.swing.JMenuItem) c).doClick();
                selected[0] = list.getSelectedIndex();
            }
        });
        // -1 means no row selected, as in JList.
        assertEquals(-1, selected[0]);
    }

    @Test
    public void colourAndMaskedRowsOfThePropertyTableGetTheirEditors() {
        // Property table built with a null frame and filled directly through addProperty.
        com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor table = new com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor((javax.swing.JFrame) null);
        assertEquals(Color.class, table.addProperty("c", "colour", "colour",
            com.zalnovia.DCSHMI.ZPropertyTable.PropertyPanel.TYPE_COLOR, 0, null, null).getType());
        assertEquals(Color.class, table.addProperty("c", "colour8", "colour8", 8, 0, null, null).getType()); // as the page adds a Color
        com.zalnovia.DCSHMI.ZPropertyTable.PropertyPanel.PropertyItem masked = table.addProperty("c", "code", "code",
            com.zalnovia.DCSHMI.ZPropertyTable.PropertyPanel.TYPE_MASKED_STRING, 0, "##-##", null);
        assertEquals(String.class, masked.getType());
        // The masked row edits plain strings through an editor context named MASK, with the mask
        // "##-##".
        assertEquals("MASK", masked.getEditorContext().getName());
    }

    @Test
    public void chartEditorOpenedAgainEditsTheChartsOfTheNewValue() {
        com.zalnovia.DCSHMI.ZPropertyTable.editors.ChartConfigPanel editor =
            new com.zalnovia.DCSHMI.ZPropertyTable.editors.ChartConfigPanel(null);
        RalraVio.GUI.BaseDraw.ChartItemList charts = new RalraVio.GUI.BaseDraw.ChartItemList();
        charts.addItem(new RalraVio.GUI.BaseDraw.ChartItem("A"));
        // The first value with item A stands for the first opening of the dialog.
        editor.setValue5(charts);
        // the 图表配置 dialog opened a second time, on another bar chart
        charts = new RalraVio.GUI.BaseDraw.ChartItemList();
        charts.addItem(new RalraVio.GUI.BaseDraw.ChartItem("B"));
        editor.setValue5(charts);
        // The edit goes through the panel's inner property table, as a change typed into its rows
        // would.
        find(editor, com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor.class)
            .onValueChange(RM.gs("曲线属性设置"), RM.gs("图表项名称"), "B2");
        // The edited value must come from the second list, so its item 0 now reads B2.
        assertEquals("B2", ((RalraVio.GUI.BaseDraw.ChartItemList) editor.getValue2()).getItem(0).toString());
    }

    @Test
    public void chartEditorOpenedAgainOnNoChartsShowsNoRows() throws Exception {
        // A one-element array carries the scroll bar state out of the Runnable.
        final boolean[] scrolls = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                com.zalnovia.DCSHMI.ZPropertyTable.editors.ChartConfigPanel editor =
                    new com.zalnovia.DCSHMI.ZPropertyTable.editors.ChartConfigPanel(null);
                javax.swing.JFrame window = new javax.swing.JFrame();
                window.add(editor);
                window.pack();
                RalraVio.GUI.BaseDraw.ChartItemList charts = new RalraVio.GUI.BaseDraw.ChartItemList();
                // Forty items give more rows than the packed window shows, so the list scrolls
                // before the empty value arrives.
                for (int i = 0; i < 40; i++)
                    charts.addItem(new RalraVio.GUI.BaseDraw.ChartItem("C" + i));
                editor.setValue5(charts);
                window.validate();
                // the 图表配置 dialog opened a second time, on a bar chart with no charts yet
                editor.setValue5(new RalraVio.GUI.BaseDraw.ChartItemList());
                window.validate();
                // Takes the scroll pane around chartList and asks whether its vertical scroll bar
                // still shows.
                scrolls[0] = ((javax.swing.JScrollPane) SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class,
                    editor.chartList)).getVerticalScrollBar().isVisible();
                // Disposed on the event thread so no window outlives the test.
                window.dispose();
            }
        });
        assertTrue("the rows of the previous charts still scroll", !scrolls[0]);
    }

    /**
     * Returns the first match of a depth-first walk, a parent before its children, or null when
     * nothing matches.
     */
    static <T> T find(Container c, Class<T> type) {
        java.util.List<T> found = all(c, type, new java.util.ArrayList<T>());
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Adds every matching descendant in pre-order and returns the given list; recursion stops at
     * components that are not containers and never enters separate windows.
     */
    static <T> java.util.List<T> all(Container c, Class<T> type, java.util.List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                all((Container) child, type, found);
        }
        return found;
    }
}
