/*
 * Exercises the glossary editing panels on the Swing event thread after one shared setup that
 * attaches the real-time databases and creates EditorApp. Each test builds a panel and reaches its
 * buttons and tables through find, which walks the component tree. It drives them as a user would
 * and hands what it read out through a small array for the asserts. ObjectEditorPanel is checked
 * by a write-and-reload round trip through temporary model, template and object files.
 * DomainListPanel, GlossaryPanel and ObjTablePanel are checked through their table contents.
 */
package com.zalnovia.DCSHMI.Editor.glossary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import RalraVio.Base.PropertyValue;
import RalraVio.World.ObjectType;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.dialogs.ObjTablePanel;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Glossary editing jobs: object files written from a template and a model, the domain list, and
 * the object browser (建模 → 对象浏览器).
 * Needs GS_HOME (a copy of the sample GS_HOME) and a display: run under Xvfb.
 */
public class GlossaryJobsTest {

    /**
     * Runs once before all tests of the class, so the database attach and the EditorApp creation
     * are shared by them.
     */
    @BeforeClass
    public static void editor() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        EditorApp.getInstance();
    }

    /**
     * Depth-first search that returns the first match in component order, or null. A non-null text
     * is compared through AbstractButton.getText, so it may only be given with a button type; with
     * null text, any instance of type matches.
     */
    static <T> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The temporary file is removed when the JVM exits. FileWriter uses the platform charset, and
     * the text written here is plain ASCII.
     */
    static File write(String suffix, String text) throws Exception {
        File f = File.createTempFile("glossary", suffix);
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void anEditedObjectIsLoadedBackFromItsFile() throws Exception {
        final File model = write(".xml", "<objectModel>"
                + "<propDef PropName=\"Speed\" PropXWName=\"speed\" PropType=\"Integer\" DefaultValue=\"5\"/>"
                + "</objectModel>");
        // The template names Speed, the property the model defines with a default of 5.
        final File template = write(".txt", "Pump\n[Speed]\n");
        final File object = File.createTempFile("glossary", ".obj");
        object.deleteOnExit();
        final Object[] loaded = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ObjectEditorPanel editor = new ObjectEditorPanel();
                editor.loadModelFile(model.getPath());
                editor.loadTemplateFile(template.getPath());
                editor.writeNewObjectFile(object.getPath());
                // Speed is set to 7 rather than the default 5, so reading 7 back can only come
                // from the saved object file.
                editor.dispatchProps("", "Speed", 7);
                editor.saveObjectFile();

                // A fresh panel with the same model and template reads the object file, so nothing
                // set in the first panel carries over.
                ObjectEditorPanel reader = new ObjectEditorPanel();
                reader.loadModelFile(model.getPath());
                reader.loadTemplateFile(template.getPath());
                reader.loadObjectFile(object.getPath());
                loaded[0] = reader.getProp("", "Speed");
            }
        });
        // PropertyValue.toInt turns whatever getProp returned into an int before the compare.
        assertEquals(7, PropertyValue.toInt(loaded[0]));
    }

    @Test
    public void addingADomainAddsARow() throws Exception {
        final int[] rows = new int[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DomainListPanel domains = new DomainListPanel();
                // With null text, the first JTable found is the domain table.
                JTable table = find(domains, JTable.class, null);
                rows[0] = table.getRowCount();
                find(domains, AbstractButton.class, RM.gs("添加新的对象域")).doClick();
                rows[1] = table.getRowCount();
            }
        });
        // One click must add exactly one row.
        assertEquals(rows[0] + 1, rows[1]);
    }

    /** 术语表: text that is not a number, typed as an entry's 术语项键值, is refused and the edit ends. */
    @Test
    public void aKeyValueThatIsNotANumberIsRefused() throws Exception {
        final Object[] after = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                GlossaryPanel glossary = new GlossaryPanel();
                glossary.handle(new RalraVio.World.Domain());
                find(glossary, AbstractButton.class, RM.gs("添加术语")).doClick();
                AbstractButton addItem = find(glossary, AbstractButton.class, RM.gs("添加术语项"));
                addItem.doClick();
                // The table is searched from two containers above the add-item button, so the
                // entries' table beside it is found rather than another table in the panel.
                JTable items = find(addItem.getParent().getParent(), JTable.class, null);
                // Column 3 is the 术语项键值 cell of the first, newly added entry.
                items.editCellAt(0, 3);
                ((javax.swing.JTextField) items.getEditorComponent()).setText("abc");
                items.getCellEditor().stopCellEditing();
                after[0] = items.isEditing();
                after[1] = items.getValueAt(0, 3);
            }
        });
        assertEquals(false, after[0]);
        // The refused text is not kept; the cell reads "0".
        assertEquals("0", after[1]);
    }

    /** 对象浏览器 on 数字量 and 模拟量: each point's columns show its own fields, lDynaFlag its dynamic flag. */
    @Test
    public void objectBrowserShowsAPointsDynamicFlagUnderLDynaFlag() throws Exception {
        final Object[] cells = new Object[4];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ObjTablePanel browser = new ObjTablePanel();
                JTree tree = find(browser, JTree.class, null);
                JTable table = find(browser, JTable.class, null);
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                // For each pass: the strID of the row to find, then the two column names read from
                // that row.
                String[][] shown = { { "DI001", "iVal", "lDynaFlag" }, { "AI001", "lFlag", "lDynaFlag" } };
                for (int t = 0; t < 2; t++) {
                    // Pass 0 looks for type id 16000 + 2106 = 18106 with row DI001, and pass 1 for
                    // 18105 with row AI001.
                    int typeId = 16000 + (t == 0 ? 2106 : 2105);
                    // Every tree node whose ObjectType has that id is selected in turn,
                    // breadth-first, so with several matches the last one stays selected.
                    for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
                        DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                        if (n.getUserObject() instanceof ObjectType && ((ObjectType) n.getUserObject()).typeId == typeId)
                            tree.setSelectionPath(new TreePath(n.getPath()));
                    }
                    for (int r = 0; r < table.getRowCount(); r++)
                        if (shown[t][0].equals(table.getValueAt(r, table.getColumnModel().getColumnIndex("strID")))) {
                            cells[2 * t] = table.getValueAt(r, table.getColumnModel().getColumnIndex(shown[t][1]));
                            cells[2 * t + 1] = table.getValueAt(r, table.getColumnModel().getColumnIndex(shown[t][2]));
                        }
                }
            }
        });
        // the sample's DI001 (Breaker 101): closed, no dynamic flag set
        assertEquals(1, cells[0]);
        assertEquals(0, cells[1]);
        // the sample's AI001 (12.5 MW): static flag 7, no dynamic flag set
        assertEquals(7, cells[2]);
        assertEquals(0, cells[3]);
    }
}
