package com.zalnovia.DCSHMI.Editor.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.ClientResourceMgr;
import RalraVio.UIPlatform.TreeNodeData;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.dialogs.GraphPropertiesPanel;
import com.zalnovia.DCSHMI.Editor.dialogs.TemplateSelectPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project tree's graph jobs as the editor's tree offers them (GraphTreeManager's group and
 * graph menus): new and delete a group; clone, rename, store as template, change the properties
 * of, publish and delete a graph. The menus' questions are answered as a user would. Needs GS_HOME (a copy
 * of the sample) and a display: run under Xvfb. Files made are deleted again.
 */
public class GraphTreeJobsTest {

    /**
     * The graph tree's manager, found in editor() under the RM.gs("画面") label; the cast fails
     * there if that label names another kind of manager.
     */
    static GraphTreeManager graphs;
    static ClientResourceMgr res;

    @BeforeClass
    public static void editor() throws Exception {
        // Fails at once if GS_HOME is unset, because the project and its resource folder are read
        // from it.
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        EditorApp.getInstance();
        final EditFrame[] frame = new EditFrame[1];
        // The frame is built on the event thread. invokeAndWait returns only after frame[0] is
        // set, and the one-element array lets the anonymous Runnable hand the frame back.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new EditFrame("graph tree jobs");
            }
        });
        graphs = (GraphTreeManager) frame[0]._ProjectTree.findManager(RM.gs("画面"));
        res = EditorApp.getInstance().project.getResourceMgr();
    }

    /** What a user does in the next modal option pane that shows. */
    interface Answer {
        void answer(JOptionPane pane, JDialog dialog);
    }

    /** Answers the option panes that show, one after another, on a daemon thread. */
    static Thread answering(final Answer... answers) {
        Thread t = new Thread() {
            public void run() {
                Set<Window> done = new HashSet<Window>();
                try {
                    for (int i = 0, n = 0; n < answers.length && i < 400; i++) {
                        for (final Window w : Window.getWindows()) {
                            // done.add is false for a dialog already answered, so a dialog that is
                            // still closing never takes a second answer.
                            if (w instanceof JDialog && w.isShowing() && done.add(w)) {
                                final JOptionPane pane = find((Container) w);
                                // n advances before the answer runs, so a dialog that shows up out
                                // of order still uses up its answer.
                                final Answer a = answers[n++];
                                // The answer touches Swing components, so it runs on the event
                                // thread. The poller waits for it before looking for the next
                                // dialog.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        a.answer(pane, (JDialog) w);
                                    }
                                });
                                // Leaves the window scan after one answer, so the next dialog is
                                // searched for in a fresh list on a later round.
                                break;
                            }
                        }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A daemon thread, so a poller still waiting for dialogs that never came does not keep the
        // JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    static final Answer OK = new Answer() {
        public void answer(JOptionPane pane, JDialog dialog) {
            // Picks the first custom option when there are any. Otherwise it sets 0, which is both
            // JOptionPane.OK_OPTION and YES_OPTION.
            pane.setValue(pane.getOptions() == null ? Integer.valueOf(0) : pane.getOptions()[0]);
        }
    };

    static Answer type(final String text) {
        return new Answer() {
            public void answer(JOptionPane pane, JDialog dialog) {
                // The input value is set before setValue, because setting the value closes the
                // dialog, and the input must already be there when its caller reads it.
                pane.setInputValue(text);
                pane.setValue(Integer.valueOf(0));
            }
        };
    }

    /**
     * Depth-first; returns the first JOptionPane found inside c, or null if there is none.
     */
    static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane)
                return (JOptionPane) child;
            if (child instanceof Container && find((Container) child) != null)
                return find((Container) child);
        }
        return null;
    }

    static void choose(final ActionListener menu, final String command, Answer... answers) throws Exception {
        // The poller has to run before the click: the click's dialogs are modal, so invokeAndWait
        // returns only after they have been answered.
        Thread t = answering(answers);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // picked from the menu's own items, as a click on the tree's popup does
                for (Component c : ((Container) menu).getComponents())
                    if (c instanceof javax.swing.JMenuItem && command.equals(((javax.swing.JMenuItem) c).getText())) {
                        ((javax.swing.JMenuItem) c).doClick();
                        return;
                    }
                // Thrown on the event thread, invokeAndWait passes it back wrapped, and the test
                // fails.
                throw new AssertionError("no menu item " + command);
            }
        });
        // Waits at most 5 s for the poller. A menu that shows fewer dialogs than answers given
        // still returns.
        t.join(5000);
    }

    static TreeNodeData rootData() {
        // The root node's user object is a TreeNodeObject, and that object wraps the group's
        // TreeNodeData.
        return (TreeNodeData) ((com.zalnovia.univers.interfaces.TreeNodeObject) graphs.getRootNode().getUserObject())
                .getUserObject();
    }

    @Test
    public void newGroupAndDeleteIt() throws Exception {
        TreeNodeData root = rootData();
        int before = graphs.getRootNode().getChildCount();
        choose(graphs.new GroupMenu(root), RM.gs("新建组"), type("edjobs2grp"));
        // A new group is a folder under the resource root, named as typed.
        File dir = new File(res.m_strRoot + "/edjobs2grp/");
        try {
            assertTrue(dir.isDirectory());
            assertEquals(before + 1, graphs.getRootNode().getChildCount());
            TreeNodeData group = res.getGroupNode("/edjobs2grp/");
            assertNotNull(group);
            choose(graphs.new GroupMenu(group), RM.gs("删除组"), OK);
            assertFalse(dir.exists());
            assertNull(res.getGroupNode("/edjobs2grp/"));
            assertEquals(before, graphs.getRootNode().getChildCount());
        } finally {
            // This cleans up only when the delete step failed. File.delete removes an empty folder
            // only.
            dir.delete();
        }
    }

    @Test
    public void graphPickedInFindGraphOpens() throws Exception {
        choose(graphs.new GroupMenu(rootData()), RM.gs("查找画面"), new Answer() {
            public void answer(JOptionPane pane, JDialog dialog) {
                // The sample must hold /his.drw. The answer selects it in the ImageFilterPanel
                // list and then confirms.
                find(dialog, com.zalnovia.DCSHMI.Editor.dialogs.ImageFilterPanel.class).list.setSelectedValue("/his.drw", false);
                pane.setValue(MyResourceManager.OK);
            }
        });
        // Picking a graph opens it as a document.
        assertTrue(com.zalnovia.DCSHMI.Editor.DocumentManager.getInstance().hasDocument("/his.drw"));
    }

    /** A graph imported into a project whose folder holds regex characters, e.g. "demo (2)", is listed. */
    @Test
    public void aGraphImportedWhereTheFolderHoldsParenthesesIsListed() throws Exception {
        // The graph is saved to a temp file first, then imported into a project whose root folder
        // name holds "(", ")" and "$", which are regex characters.
        File src = File.createTempFile("edjobs2par", ".drw");
        ArrayList draws = new ArrayList();
        draws.add(BaseDrawOb.CreateDrawObByType(3, new Point2D[] { new Point2D.Double(10, 10),
                new Point2D.Double(60, 40) }, null, null));
        assertTrue(GraphObject.CreateGraph("edjobs2p", new Dimension(400, 300), draws).SaveAs(src.getPath()));
        // mkdir returns false if the folder is left over from an earlier run; the folder is used
        // either way.
        File root = new File(src.getParentFile(), "edjobs2 (2)$");
        root.mkdir();
        File graph = new File(root, src.getName());
        try {
            ClientResourceMgr mgr = new ClientResourceMgr(root.getPath());
            assertTrue(mgr.Init(root.getPath()));
            assertTrue(mgr.importResource("/", src.getPath()));
            assertNotNull(mgr.getChildNode("/" + src.getName()));
        } finally {
            // Deleted child first: the folder goes only once it is empty.
            graph.delete();
            root.delete();
            src.delete();
        }
    }

    @Test
    public void cloneRenameTemplateAndDeleteAGraph() throws Exception {
        File src = File.createTempFile("edjobs2src", ".drw");
        ArrayList draws = new ArrayList();
        draws.add(BaseDrawOb.CreateDrawObByType(3, new Point2D[] { new Point2D.Double(10, 10),
                new Point2D.Double(60, 40) }, null, null));
        assertTrue(GraphObject.CreateGraph("edjobs2g", new Dimension(400, 300), draws).SaveAs(src.getPath()));
        // An imported graph keeps the temp file's name, in the root group.
        File graph = new File(res.m_strRoot + "/" + src.getName());
        File clone = new File(res.m_strRoot + "/edjobs2c.drw");
        File renamed = new File(res.m_strRoot + "/edjobs2r.drw");
        String tplGroup = null;
        File sync = new File(JRDBSet.getInstance().ProjectPath + "/config/sync_graphs.txt");
        // Recorded before publishing, so the finally block removes the sync file only if this test
        // made it.
        boolean syncWasThere = sync.exists();
        boolean tplDirMade = false;
        try {
            assertTrue(res.importResource("/", src.getPath()));
            String path = "/" + src.getName();
            TreeNodeData g = res.getChildNode(path);
            assertNotNull(g);
            // An import into "/" puts the graph straight under the tree's root node.
            assertTrue(g.node.getParent() == graphs.getRootNode());

            // clone into the root group
            choose(graphs.new GraphMenu(path, g.node), RM.gs("克隆图形"), new Answer() {
                public void answer(JOptionPane pane, JDialog dialog) {
                    GraphPropertiesPanel panel = (GraphPropertiesPanel) pane.getMessage();
                    panel.nameField.setText("edjobs2c");
                    panel.groupCombo.setSelectedItem("/");
                    pane.setValue(MyResourceManager.OK);
                }
            });
            assertTrue(clone.isFile());
            assertNotNull(res.getChildNode("/edjobs2c.drw"));

            // rename the clone: confirm, then the new name
            TreeNodeData c = res.getChildNode("/edjobs2c.drw");
            // Renaming asks twice: first a confirmation (OK), then the new name, typed without
            // .drw.
            choose(graphs.new GraphMenu("/edjobs2c.drw", c.node), RM.gs("重命名画面"), OK, type("edjobs2r"));
            assertFalse(clone.exists());
            assertTrue(renamed.isFile());
            // The same TreeNodeData is updated in place, path and label both. That lets c be used
            // again at the delete step.
            assertEquals("/edjobs2r.drw", c.path);
            assertEquals("edjobs2r", c.node.toString());

            // store the graph as a template of the first category
            final String[] cat = new String[2]; // category, and whether its folder was there before
            choose(graphs.new GraphMenu(path, g.node), RM.gs("存储为模板"), new Answer() {
                public void answer(JOptionPane pane, JDialog dialog) {
                    TemplateSelectPanel panel = (TemplateSelectPanel) pane.getMessage();
                    cat[0] = (String) panel.categoryCombo.getSelectedItem();
                    // Checked inside the answer, before OK stores the template, because storing
                    // may create the category folder. "" means the folder was already there; null
                    // means it was not.
                    cat[1] = new File(tplFile(cat[0])).getParentFile().exists() ? "" : null;
                    panel.nameField.setText("edjobs2tpl");
                    pane.setValue(MyResourceManager.OK);
                }
            });
            tplGroup = cat[0];
            // The folder is removed in the finally block only when this test made it.
            tplDirMade = cat[1] == null;
            assertTrue(EditorApp.getInstance().toolRegistry.templateExists(tplGroup, "edjobs2tpl"));

            // the graph's properties: the width set in the property page is saved with the graph
            choose(graphs.new GraphMenu(path, g.node), RM.gs("修改画面属性"), new Answer() {
                public void answer(JOptionPane pane, JDialog dialog) {
                    PropertyEditor page = find(dialog, PropertyEditor.class);
                    page.onValueChange(RM.gs("图形属性"), RM.gs("图形宽度"), Integer.valueOf(640));
                    // This page is closed by clicking the dialog's own button whose text is
                    // MyResourceManager.OK, not through pane.setValue.
                    for (JButton b : all(dialog, JButton.class, new ArrayList<JButton>()))
                        if (MyResourceManager.OK.equals(b.getText()))
                            b.doClick();
                }
            });
            // The graph is loaded again from the project, so 640 shows that the width was saved
            // with the graph.
            ClientResourceGraph reread = res.AccessClientResource(path);
            reread.LoadToContainer();
            assertEquals(640, ((Number) reread.getGraphObject().getProp(RM.gs("图形属性"), RM.gs("图形宽度"))).intValue());

            // publish: the graph is listed in config/sync_graphs.txt, which the runtime's window
            // manager reads on the reload message
            choose(graphs.new GraphMenu(path, g.node), RM.gs("发布图形"));
            String synced = "";
            // Reads the sync file every 50 ms, up to 100 times (5 s), until the graph's path
            // appears.
            for (int i = 0; i < 100 && !synced.contains(path); i++) {
                Thread.sleep(50);
                if (sync.isFile())
                    synced = new String(java.nio.file.Files.readAllBytes(sync.toPath()), "UTF-8");
            }
            // After trimming, the file must hold this one path and nothing else.
            assertEquals(path, synced.trim());

            // delete both graphs: file and tree node go
            choose(graphs.new GraphMenu("/edjobs2r.drw", c.node), RM.gs("删除图形"), OK);
            choose(graphs.new GraphMenu(path, g.node), RM.gs("删除图形"), OK);
            assertFalse(renamed.exists());
            assertFalse(graph.exists());
            assertNull(res.getChildNode(path));
            // The graph's node is taken out of the tree, not just hidden.
            assertNull(g.node.getParent());
        } finally {
            src.delete();
            if (!syncWasThere)
                sync.delete();
            // These deletes matter only for files a failed step left behind. A file that is
            // already gone just makes delete return false.
            graph.delete();
            clone.delete();
            renamed.delete();
            if (tplGroup != null) {
                new File(tplFile(tplGroup)).delete();
                if (tplDirMade)
                    new File(tplFile(tplGroup)).getParentFile().delete();
            }
        }
    }

    /**
     * First match in depth-first order, or null.
     */
    static <T> T find(Container c, Class<T> type) {
        ArrayList<T> found = all(c, type, new ArrayList<T>());
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Collects every match below c, nested containers included, in component order. It appends to
     * found and returns it.
     */
    static <T> ArrayList<T> all(Container c, Class<T> type, ArrayList<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                all((Container) child, type, found);
        }
        return found;
    }

    static String tplFile(String group) {
        // The configured path is joined to the group with no separator added, so it must end in
        // one.
        return RalraVio.Base.X2.getConfServer().GetConfig(RM.gs("模板库路径")) + group + "/edjobs2tpl.tpl";
    }
}
