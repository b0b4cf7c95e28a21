/*
 * Drives the RTDB editor's table view on the sample project's tables in a real window, and skips
 * the class when there is no display. One Editer in a shown JFrame serves all tests; before each
 * test a fresh TablePanel is pointed at the analog table, and the test waits until its model is a
 * RealDbTableModel and isBuilding is false. Edits go through the model's setValueAt or through
 * cell menus and tool bar commands. Commands that open modal dialogs run on the event thread in
 * FutureTasks while the test thread finds and answers those dialogs. Tests that add records or
 * rewrite the table text file undo that in finally blocks, because later test classes read the
 * same sample project.
 */
package com.zalnovia.rtdbeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.rtdbeditor.query.QueryExecutor;
import com.zalnovia.rtdbeditor.query.QueryHandler;
import com.zalnovia.rtdbeditor.query.QueryPanel;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A table view of the RTDB editor on the analog table of the sample project, opened as its
 * navigator opens it: typed edits with undo and redo, records added and deleted, columns hidden,
 * and the edits saved back to the project's table files.
 */
public class TablePanelTest {

    /**
     * frame and editer live for the whole class; panel and analog are set again before each test,
     * and some tests point panel at their own view so that showInTab and cellMenuItem act on it.
     */
    static JFrame frame;
    static Editer editer;
    TablePanel panel;
    DBTable analog;

    @BeforeClass
    public static void openEditor() {
        // Assume skips the class rather than failing it when there is no display; frame then stays
        // null, which close() allows for.
        Assume.assumeFalse("the editor is a window", GraphicsEnvironment.isHeadless());
        // The databases are attached before the Editer is built, so the navigator and getTable can
        // reach their tables.
        JRDBSet.getInstance().attachAllDB();
        frame = new JFrame();
        editer = new Editer(frame);
        editer.initialize();
        frame.add(editer);
        frame.pack();
        // Showing the frame is what lets the isShowing checks in the menu and dialog lookups
        // succeed.
        frame.setVisible(true);
    }

    @AfterClass
    public static void close() {
        if (frame != null)
            frame.dispose();
    }

    @Before
    public void openAnalogTable() throws Exception {
        // The table whose records the tests cast to Record_SCADA_Analog.
        analog = JRDBSet.getInstance().getTable(21, 2105);
        panel = new TablePanel(editer);
        panel.setNode(analog);
        // The model may be built in the background; this waits up to about ten seconds and asserts
        // below even if the wait runs out.
        for (int i = 0; i < 100 && !(panel.table.getModel() instanceof RealDbTableModel && !panel.isBuilding); i++)
            Thread.sleep(100);
        assertTrue(panel.table.getModel() instanceof RealDbTableModel);
    }

    private RealDbTableModel model() {
        return (RealDbTableModel) panel.table.getModel();
    }

    /** Runs a toolbar command and closes the message box it ends with. */
    private void toolbar(String command) throws Exception {
        // Runs the command directly on the test thread, then disposes the first showing JDialog
        // within about ten seconds; it returns quietly if none appears.
        panel.editerBar.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                    return;
                }
            Thread.sleep(100);
        }
    }

    @Test
    public void aCellEditCanBeUndoneAndRedone() {
        // Every editing test turns edit mode on first, and turning it off at the end is what
        // clears the undo history.
        panel.editerBar.setEditMode(true);
        Record_SCADA_Analog first = (Record_SCADA_Analog) analog.findByKey(0x01000001);
        String before = first.get_strName();
        // Column 3 is the record's name and column 5 its value; the first record starts with the
        // value 12.5.
        model().setValueAt("Unit1 P", 0, 3);
        assertEquals("Unit1 P", first.get_strName());
        assertEquals(Float.valueOf(12.5f), model().getValueAt(0, 5));
        model().setValueAt(Float.valueOf(13f), 0, 5);
        assertEquals(13f, first.get_fVal(), 0f);

        // Undo goes back in reverse order, first the value and then the name; redo restores the
        // name again.
        panel.undo();
        assertEquals(12.5f, first.get_fVal(), 0f);
        panel.undo();
        assertEquals(before, first.get_strName());
        panel.redo();
        assertEquals("Unit1 P", first.get_strName());
        // The last undo puts the original name back before edit mode is left.
        panel.undo();
        // leaving edit mode drops the history
        panel.editerBar.setEditMode(false);
        assertEquals(0, model().undoStack.size());
    }

    @Test
    public void copiedCellsPasteIntoTheSelectionAsOneUndoableEdit() {
        // Copy is done before edit mode is on, so copying works in view mode too.
        panel.table.changeSelection(0, 3, false, false);
        panel.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Copy"));
        panel.editerBar.setEditMode(true);
        panel.table.changeSelection(1, 3, false, false);
        panel.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Paste"));
        Record_SCADA_Analog first = (Record_SCADA_Analog) analog.findByKey(0x01000001);
        Record_SCADA_Analog second = (Record_SCADA_Analog) analog.findByKey(0x01000002);
        assertEquals(first.get_strName(), second.get_strName());
        // A single undo restores the second name, so the paste counts as one edit.
        panel.undo();
        assertEquals("Unit1 voltage", second.get_strName());
        panel.editerBar.setEditMode(false);
    }

    /**
     * Depth-first search for a showing JMenuItem with the command; null if there is none under c.
     */
    private static java.awt.Component find(java.awt.Container c, String command) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof javax.swing.JMenuItem && command.equals(((javax.swing.JMenuItem) k).getActionCommand()) && k.isShowing())
                return k;
            if (k instanceof java.awt.Container) {
                java.awt.Component f = find((java.awt.Container) k, command);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    private void showInTab() {
        // The table must sit in a shown, sized frame, so cell and header rectangles have screen
        // positions a popup can open at.
        editer.tabedPane.addTab("Analog", panel);
        editer.tabedPane.setSelectedComponent(panel);
        frame.setSize(800, 600);
        frame.validate();
    }

    /**
     * Searches every showing window, since a popup menu can be shown in a window of its own.
     */
    private static javax.swing.JMenuItem showingItem(String command) {
        for (Window w : Window.getWindows())
            if (w.isShowing()) {
                java.awt.Component item = find(w, command);
                if (item != null)
                    return (javax.swing.JMenuItem) item;
            }
        return null;
    }

    /** Right-clicks a cell of the table view and returns the item of its menu with the command. */
    private javax.swing.JMenuItem cellMenuItem(int row, int col, String command) throws Exception {
        showInTab();
        java.awt.Rectangle r = panel.table.getCellRect(row, col, true);
        // A right-button press 2 pixels inside the cell, flagged as a popup trigger; invokeAndWait
        // ensures the menu is showing before it is searched.
        javax.swing.SwingUtilities.invokeAndWait(() -> panel.table.dispatchEvent(new java.awt.event.MouseEvent(panel.table,
                java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_MASK,
                r.x + 2, r.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3)));
        return showingItem(command);
    }

    @Test
    public void theHeaderMenuSortsByTheColumn() throws Exception {
        showInTab();
        javax.swing.table.JTableHeader header = panel.table.getTableHeader();
        java.awt.Rectangle r = header.getHeaderRect(5);
        // The header's menu opens on a right click rather than on a press.
        javax.swing.SwingUtilities.invokeAndWait(() -> header.dispatchEvent(new java.awt.event.MouseEvent(header,
                java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_MASK,
                r.x + 2, r.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3)));
        javax.swing.JMenuItem item = showingItem("SortDces");
        assertNotNull(item);
        // doClick(0) fires at once, without the usual pressed delay.
        item.doClick(0);
        Thread.sleep(200);
        // Sorting may rebuild the model; waits up to about ten seconds for building to end.
        for (int i = 0; i < 100 && panel.isBuilding; i++)
            Thread.sleep(100);
        // descending by the value column: 12.5, 10.5, 0.8
        assertEquals(12.5f, (Float) model().getValueAt(0, 5), 0f);
        // 0.8 is not exact as a float, hence the small delta.
        assertEquals(0.8f, (Float) model().getValueAt(2, 5), 0.001f);
        editer.tabedPane.remove(panel);
    }

    /** Waits for the option dialog a command opens, lets fill set it up, and answers it with value. */
    private void answerDialog(java.util.function.Consumer<JDialog> fill, Object value) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    JDialog d = (JDialog) w;
                    fill.accept(d);
                    javax.swing.JOptionPane pane = findOf(d.getContentPane(), javax.swing.JOptionPane.class);
                    javax.swing.SwingUtilities.invokeLater(() -> pane.setValue(value));
                    return;
                }
            Thread.sleep(100);
        }
    }

    /** Runs a menu item, which opens a modal dialog, on the event thread as a click does, without waiting for it. */
    private static FutureTask<Void> click(javax.swing.JMenuItem item) {
        // Queues the click and returns at once, so a modal dialog it opens does not block the test
        // thread; get() later rethrows any failure and bounds the wait with its timeout.
        FutureTask<Void> t = new FutureTask<>(() -> item.doClick(0), null);
        javax.swing.SwingUtilities.invokeLater(t);
        return t;
    }

    /**
     * Depth-first search for a JButton with exactly this text; null if none.
     */
    private static java.awt.Component findButton(java.awt.Container c, String text) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) k).getText()))
                return k;
            if (k instanceof java.awt.Container) {
                java.awt.Component f = findButton((java.awt.Container) k, text);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /**
     * First component of the type in depth-first order, or null if there is none.
     */
    private static <T> T findOf(java.awt.Container c, Class<T> type) {
        for (java.awt.Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof java.awt.Container) {
                T f = findOf((java.awt.Container) k, type);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    @Test
    public void replaceChangesTheTextOfTheSelectedCells() throws Exception {
        panel.editerBar.setEditMode(true);
        panel.table.changeSelection(0, 3, false, false);
        // Extending from row 0 to row 2 selects the names of the first three records; the right
        // click on row 2 falls inside that selection.
        panel.table.changeSelection(2, 3, false, true);
        FutureTask<Void> t = click(cellMenuItem(2, 3, "StringReplace"));
        answerDialog(d -> {
            CharMappingPanel m = findOf(d.getContentPane(), CharMappingPanel.class);
            // Replaces "Unit1" with "G1" in each selected name.
            m.sourceField.setText("Unit1");
            m.targetField.setText("G1");
        }, "确定");
        t.get(10, TimeUnit.SECONDS);
        editer.tabedPane.remove(panel);
        assertEquals("G1 voltage", ((Record_SCADA_Analog) analog.findByKey(0x01000002)).get_strName());
        assertEquals("G1 current", ((Record_SCADA_Analog) analog.findByKey(0x01000003)).get_strName());
        // one undo takes back the whole replacement
        panel.undo();
        assertEquals("Unit1 current", ((Record_SCADA_Analog) analog.findByKey(0x01000003)).get_strName());
        panel.editerBar.setEditMode(false);
    }

    @Test
    public void fillContinuesTheSeriesOfTheFirstTwoCells() throws Exception {
        panel.editerBar.setEditMode(true);
        // Rows 0 and 1 of column 6 get 10 and 13, a step of 3, so the fill gives row 2 the value
        // 16.
        model().setValueAt(Integer.valueOf(10), 0, 6);
        model().setValueAt(Integer.valueOf(13), 1, 6);
        panel.table.changeSelection(0, 6, false, false);
        panel.table.changeSelection(2, 6, false, true);
        FutureTask<Void> t = click(cellMenuItem(1, 6, "AreaFill"));
        answerDialog(d -> { }, Integer.valueOf(javax.swing.JOptionPane.YES_OPTION));
        t.get(10, TimeUnit.SECONDS);
        editer.tabedPane.remove(panel);
        assertEquals(16, ((Record_SCADA_Analog) analog.findByKey(0x01000003)).get_iType());
        panel.undo();
        // The fill's undo puts the third record's iType back to 0.
        assertEquals(0, ((Record_SCADA_Analog) analog.findByKey(0x01000003)).get_iType());
        panel.editerBar.setEditMode(false);
    }

    @Test
    public void findSelectsTheCellHoldingTheText() throws Exception {
        FutureTask<Void> t = click(cellMenuItem(0, 0, "FindRecord"));
        // "current" first occurs in the third record's name, at row 2, column 3.
        answerDialog(d -> findOf(d.getContentPane(), javax.swing.JTextField.class).setText("current"), "查找");
        t.get(10, TimeUnit.SECONDS);
        editer.tabedPane.remove(panel);
        assertEquals(2, panel.table.getSelectedRow());
        assertEquals(3, panel.table.getSelectedColumn());
    }

    @Test
    public void findMatchesANumberAsItsCellShowsIt() throws Exception {
        FutureTask<Void> t = click(cellMenuItem(0, 0, "FindRecord"));
        answerDialog(d -> {
            findOf(d.getContentPane(), javax.swing.JTextField.class).setText("1000.0");
            // The first check box in the dialog turns on whole-word matching.
            findOf(d.getContentPane(), javax.swing.JCheckBox.class).setSelected(true);
        }, "查找");
        try {
            // If the find dialog is still open after three seconds, a message has come up instead,
            // and it is answered with option 0.
            t.get(3, TimeUnit.SECONDS);
        } catch (TimeoutException e) { // 已查找到表格末尾: nothing found
            answerDialog(d -> { }, Integer.valueOf(0));
        }
        t.get(10, TimeUnit.SECONDS);
        editer.tabedPane.remove(panel);
        // the whole-word search finds AI001's fValidHL (1000.0), not its fValidLL (-1000.0)
        assertEquals(0, panel.table.getSelectedRow());
        assertEquals(19, panel.table.getSelectedColumn());
    }

    @Test
    public void recordsAreAddedAndDeleted() {
        int n = analog.getRecordCount();
        // One record is added and the view gains one row key; deleting row index n removes exactly
        // that appended row.
        model().addNewRecord();
        assertEquals(n + 1, analog.getRecordCount());
        assertEquals(n + 1, model().getRowKeys().size());
        model().deleteRecords(new int[] {n});
        assertEquals(n, analog.getRecordCount());
        assertEquals(n, model().getRowKeys().size());
    }

    @Test
    public void theShowHideSettingHidesItsZeroColumns() {
        // One character per column, in order: "0" hides the column and "1" shows it, so index 2
        // gets width 0 and index 3 stays.
        panel.ShowHideColumn("1101");
        assertEquals(0, panel.table.getColumnModel().getColumn(2).getWidth());
        assertTrue(panel.table.getColumnModel().getColumn(3).getPreferredWidth() > 0);
        // columns past the end of the setting stay shown
        assertTrue(panel.table.getColumnModel().getColumn(5).getPreferredWidth() > 0);
    }

    @Test
    public void aLogoutWithASqlConsoleOpenEndsEditingInTheTableTabs() {
        QueryPanel console = new QueryPanel(editer);
        editer.tabedPane.addTab("SQL", console);
        editer.tabedPane.addTab("Analog", panel);
        panel.editerBar.setEditMode(true);
        try {
            // Logging out with a SQL console tab open must still end edit mode in the table tab;
            // the finally removes both tabs even if onLogin throws.
            editer.onLogin(false);
        } finally {
            editer.tabedPane.remove(console);
            editer.tabedPane.remove(panel);
        }
        assertTrue(!panel.bEdit);
    }

    @Test
    public void theSqlConsoleShowsTheSelectedRecordsAndColumns() {
        QueryPanel console = new QueryPanel(editer);
        QueryExecutor executor = new QueryExecutor(console);
        // Selects the digital records whose state value is above 0; the sample has exactly one,
        // whose name appears in column 3.
        assertEquals(QueryHandler.STATUS_OK, executor.execute("SELECT 名称,实时状态值 FROM DCS.数字量 where 实时状态值>0;"));
        RealDbTableModel result = (RealDbTableModel) console.tablePanel.table.getModel();
        assertEquals(1, result.getRowKeys().size());
        assertEquals("Breaker 101", result.getValueAt(0, 3));
        // only the selected columns are shown
        assertEquals(0, console.tablePanel.table.getColumnModel().getColumn(0).getPreferredWidth());
        assertTrue(console.tablePanel.table.getColumnModel().getColumn(3).getPreferredWidth() > 0);

        assertEquals(QueryHandler.STATUS_MESSAGE, executor.execute("DESC DCS;"));
        assertTrue(executor.getResult(), executor.getResult().contains("Digit"));
        // An unknown field is reported as an error, with its name in the message.
        assertEquals(QueryHandler.STATUS_ERROR, executor.execute("SELECT 无此字段 FROM DCS.数字量;"));
        assertEquals("字段【无此字段】不存在", executor.getError());
    }

    @Test
    public void savingWritesTheEditsToTheProjectTables() throws Exception {
        // The table's text file is read as GBK; its bytes are kept so they can be written back
        // exactly.
        File txt = new File(JRDBSet.getInstance().ProjectPath, "support/Rtdb_Data_Txt/SCADA_tabAnalog.txt");
        byte[] saved = Files.readAllBytes(txt.toPath());
        panel.editerBar.setEditMode(true);
        String before = (String) model().getValueAt(0, 3);
        model().setValueAt("Unit1 reactive power", 0, 3);
        // Saves, then closes the message box the save ends with.
        toolbar("OnSave");
        String text = new String(Files.readAllBytes(txt.toPath()), Charset.forName("GBK"));
        // the sample project is left as it was for the tests after this one
        model().setValueAt(before, 0, 3);
        panel.editerBar.setEditMode(false);
        Files.write(txt.toPath(), saved);
        assertTrue(text, text.contains("Unit1 reactive power"));
        // The other records must still be in the rewritten file.
        assertTrue(text, text.contains("Unit1 current"));
    }

    @Test
    public void aDoubleClickOnATableOfTheNavigatorOpensItInATab() throws Exception {
        // The navigator lists tables under this database-dot-table title, which the tab also
        // carries.
        String title = analog.getDbCname() + "." + analog.getCname();
        javax.swing.JList list = null;
        int index = -1;
        // Scans every list view of the navigator; if the title appears more than once, the last
        // match is used.
        for (Object o : editer.treePane.listViews) {
            javax.swing.JList l = (javax.swing.JList) o;
            for (int i = 0; i < l.getModel().getSize(); i++) {
                DBTable t = (DBTable) l.getModel().getElementAt(i);
                if (title.equals(t.getDbCname() + "." + t.getCname())) {
                    list = l;
                    index = i;
                }
            }
        }
        assertNotNull(list);
        javax.swing.JList tables = list;
        tables.setSelectedIndex(index);
        // A single MOUSE_CLICKED event with a click count of 2 at (2, 2) stands for the double
        // click.
        Runnable doubleClick = () -> tables.dispatchEvent(new java.awt.event.MouseEvent(tables,
                java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 2, false));
        javax.swing.SwingUtilities.invokeAndWait(doubleClick);
        int tab = editer.tabedPane.indexOfTab(title);
        assertTrue(tab >= 0);
        assertTrue(editer.tabedPane.getComponentAt(tab) instanceof TablePanel);
        assertEquals(tab, editer.tabedPane.getSelectedIndex());
        // a second double click selects the open tab again instead of opening another
        int count = editer.tabedPane.getTabCount();
        // Another tab is selected first, so the second double click must select the table's tab
        // again.
        editer.tabedPane.setSelectedIndex(0);
        javax.swing.SwingUtilities.invokeAndWait(doubleClick);
        assertEquals(count, editer.tabedPane.getTabCount());
        assertEquals(tab, editer.tabedPane.getSelectedIndex());
        javax.swing.SwingUtilities.invokeAndWait(() -> editer.tabedPane.removeTabAt(tab));
    }

    @Test
    public void theExcelExportWritesTheKeysAndTheCheckedFields() throws Exception {
        File xls = File.createTempFile("analog", ".xls");
        try {
            // The export opens its own dialog, so the command is queued on the event thread.
            FutureTask<Void> t = new FutureTask<>(() -> panel.editerBar.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OnExport")), null);
            javax.swing.SwingUtilities.invokeLater(t);
            JDialog exporter = null;
            for (int i = 0; i < 100 && exporter == null; i++) {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog && "Excel Exporter".equals(((JDialog) w).getTitle()))
                        exporter = (JDialog) w;
                Thread.sleep(100);
            }
            assertNotNull(exporter);
            javax.swing.JButton export = (javax.swing.JButton) findButton(exporter.getContentPane(), "导出");
            // 导出 opens a modal file chooser, so it is clicked later on the event thread while the
            // test thread looks for the chooser.
            javax.swing.SwingUtilities.invokeLater(() -> export.doClick(0));
            javax.swing.JFileChooser chooser = null;
            for (int i = 0; i < 100 && chooser == null; i++) {
                // The chooser is looked for in any showing dialog other than the exporter.
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog && w != exporter)
                        chooser = findOf(((JDialog) w).getContentPane(), javax.swing.JFileChooser.class);
                Thread.sleep(100);
            }
            assertNotNull(chooser);
            javax.swing.JFileChooser c = chooser;
            // The file is chosen and approved on the event thread, as the chooser's own buttons
            // would do it.
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                c.setSelectedFile(xls);
                c.approveSelection();
            });
            // the message that the export is done
            for (int i = 0; i < 100 && !t.isDone(); i++) {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog && findOf(((JDialog) w).getContentPane(), javax.swing.JOptionPane.class) != null)
                        w.dispose();
                Thread.sleep(100);
            }
            t.get(10, TimeUnit.SECONDS);
            // POI's HSSF model reads the .xls back. Row 0 is the header, with the ID32 key column
            // first, and each later row is one record in the view's order.
            try (org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(xls))) {
                org.apache.poi.ss.usermodel.Sheet sheet = book.getSheetAt(0);
                org.apache.poi.ss.usermodel.DataFormatter f = new org.apache.poi.ss.usermodel.DataFormatter();
                assertEquals("ID32", f.formatCellValue(sheet.getRow(0).getCell(0)));
                assertEquals(model().getColumnName(3), f.formatCellValue(sheet.getRow(0).getCell(3)));
                assertEquals("16777217", f.formatCellValue(sheet.getRow(1).getCell(0)));
                assertEquals(model().getValueAt(0, 3), f.formatCellValue(sheet.getRow(1).getCell(3)));
                // one row a record after the header, the last record included
                int n = model().getRowKeys().size();
                // Row n holds the last record, and the row after it is missing or empty.
                assertEquals(String.valueOf(model().getRowKeys().get(n - 1)), f.formatCellValue(sheet.getRow(n).getCell(0)));
                assertTrue(sheet.getRow(n + 1) == null || f.formatCellValue(sheet.getRow(n + 1).getCell(0)).isEmpty());
            }
        } finally {
            xls.delete();
        }
    }

    /**
     * The same wait as before each test, for any panel and table; the panel is returned so the
     * call can be chained.
     */
    private TablePanel opened(TablePanel p, DBTable t) throws Exception {
        p.setNode(t);
        for (int i = 0; i < 100 && !(p.table.getModel() instanceof RealDbTableModel && !p.isBuilding); i++)
            Thread.sleep(100);
        return p;
    }

    @Test
    public void aFilterShowsOnlyTheRecordsHoldingTheChosenValue() throws Exception {
        // the application settings of the sample: iValue (column 3) is 1, 0, 1
        DBTable settings = JRDBSet.getInstance().getTable("SYSTEM", "AppConfig");
        java.util.ArrayList values = RenderConfig.getInstance().ParseRender("D0|否|1|是");
        // as the navigator opens a table whose editor settings name a filter field
        TablePanel filtered = new TablePanel(editer);
        // The filter is set before setNode, so the view is built from the filtered records only.
        filtered.setFilt(values, 3, Integer.valueOf(1), 1);
        RealDbTableModel shown = (RealDbTableModel) opened(filtered, settings).table.getModel();
        // Only the records whose column 3 holds 1 remain.
        assertEquals("[1, 3]", shown.getRowKeys().toString());
    }

    @Test
    public void theFormulaEditorStoresANewFormulaOfAPointAndLinksThePointToIt() throws Exception {
        DBTable formulas = JRDBSet.getInstance().getDBByName("SYSTEM").getTable("Formula");
        int count = formulas.getRecordCount();
        Record_SCADA_Analog first = (Record_SCADA_Analog) analog.findByKey(0x01000001);
        // as the cell menu of an analog point opens it for a point with no formula yet
        FormulaEditorDialog editor = new FormulaEditorDialog(frame, 0, 0x01000001, 2105);
        // The editor loads before any change; a point with no formula yet starts from "V0=".
        assertTrue(editor.loadFormula());
        try {
            assertEquals("V0=", editor.expressionArea.getText());
            editor.expressionArea.setText("V0=2*3");
            // OnOK runs directly on the test thread; it adds a formula record and links the point
            // to it through its FormulaID32.
            editor.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "OnOK"));
            assertTrue(editor.isChanged);
            assertEquals(count + 1, formulas.getRecordCount());
            com.zalnovia.realdb.record.Record_SYSTEM_Formula stored =
                    (com.zalnovia.realdb.record.Record_SYSTEM_Formula) formulas.findByKey(first.get_FormulaID32());
            assertNotNull(stored);
            assertEquals("V0=2*3", stored.get_strExpression());
            assertEquals("11$5$2105$16777217;", stored.get_strVariableArray());
        } finally {
            // the map files are shared with the test classes after this one
            if (first.get_FormulaID32() != 0)
                formulas.removeRecord(first.get_FormulaID32());
            first.set_FormulaID32(0);
        }
    }

    @Test
    public void theFormulaEditorStoresAFormulaWrittenWithItsFunctionButtons() throws Exception {
        DBTable formulas = JRDBSet.getInstance().getDBByName("SYSTEM").getTable("Formula");
        com.zalnovia.realdb.record.Record_SYSTEM_Formula rec =
                (com.zalnovia.realdb.record.Record_SYSTEM_Formula) formulas.create_record();
        rec.set_nDataBaseID(21);
        rec.set_iVariableNumber(1);
        rec.set_strVariableArray("11$5$2105$16777217;");
        // The record's key is kept for the lookup and for the removal in the finally block.
        int key = formulas.addRecord(rec).key();
        try {
            // as 公式表 → 编辑公式 opens it on the table's last record
            FormulaEditorDialog editor = new FormulaEditorDialog(frame, formulas.getRecordCount() - 1, 0, 0);
            assertTrue(editor.loadFormula());
            String expression = "IF(V0>10 AND NOT FALSE) THEN ABS(V0-20)+MAX(1,SQRT(4)) ELSE SIN(0)";
            editor.expressionArea.setText(expression);
            // OnOK runs on the event thread, because a refused check opens a modal message.
            FutureTask<Void> ok = new FutureTask<>(() -> editor.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "OnOK")), null);
            javax.swing.SwingUtilities.invokeLater(ok);
            try {
                ok.get(5, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                // Dismisses the refusal message; the stored expression then differs from the typed
                // one, and the assertion fails.
                answer(null); // the check refused it: 公式检查错误
            }
            assertEquals(expression, ((com.zalnovia.realdb.record.Record_SYSTEM_Formula) formulas.findByKey(key)).get_strExpression());
        } finally {
            formulas.removeRecord(key);
        }
    }

    /** Answers the option pane that the next showing dialog holds, typing input where it asks for some. */
    private static void answer(Object input) throws Exception {
        // Dialogs with no JOptionPane are passed over. The OK is set on the event thread, and the
        // short sleep lets the dialog close before a following call looks for the next one.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    javax.swing.JOptionPane pane = findOf(((JDialog) w).getContentPane(), javax.swing.JOptionPane.class);
                    if (pane == null)
                        continue;
                    javax.swing.SwingUtilities.invokeLater(() -> {
                        if (input != null)
                            pane.setInputValue(input);
                        pane.setValue(Integer.valueOf(javax.swing.JOptionPane.OK_OPTION));
                    });
                    Thread.sleep(200);
                    return;
                }
            Thread.sleep(100);
        }
    }

    @Test
    public void aNetNodeIsAddedByNameAndANameInUseIsRefused() throws Exception {
        DBTable nodes = JRDBSet.getInstance().getTable(1, 101);
        // Net node records, opened in a panel of their own.
        TablePanel view = opened(new TablePanel(editer), nodes);
        // panel is repointed so that cellMenuItem shows and clicks this view.
        panel = view;
        int n = nodes.getRecordCount();
        view.editerBar.setEditMode(true);
        FutureTask<Void> t = click(cellMenuItem(0, 1, "AddRecord"));
        answer("station2");
        t.get(10, TimeUnit.SECONDS);
        int key = 0;
        try {
            assertEquals(n + 1, nodes.getRecordCount());
            com.zalnovia.realdb.record.Record_SYSTEM_NetNode added =
                    (com.zalnovia.realdb.record.Record_SYSTEM_NetNode) nodes.getRecord(n);
            key = added.key();
            assertEquals("station2", added.get_strName());
            assertEquals(n + 1, ((RealDbTableModel) view.table.getModel()).getRowKeys().size());

            // Adding the same name again must be refused, so two answers follow, one for the input
            // and one for the message, and the count stays at n + 1.
            t = click(cellMenuItem(0, 1, "AddRecord"));
            answer("station2");
            answer(null); // the message that the name is in use
            t.get(10, TimeUnit.SECONDS);
            assertEquals(n + 1, nodes.getRecordCount());
        } finally {
            // the map files are shared with the test classes after this one
            if (key != 0)
                nodes.removeRecord(key);
            view.editerBar.setEditMode(false);
            javax.swing.SwingUtilities.invokeAndWait(() -> editer.tabedPane.remove(view));
        }
    }

    /**
     * Collects every matching component, including ones nested inside other matches.
     */
    private static void collect(java.awt.Container c, Class<?> type, java.util.List<java.awt.Component> out) {
        for (java.awt.Component k : c.getComponents()) {
            if (type.isInstance(k))
                out.add(k);
            if (k instanceof java.awt.Container)
                collect((java.awt.Container) k, type, out);
        }
    }

    @Test
    public void theChannelEditorWritesTheAddressAndPortOfATcpClientChannel() throws Exception {
        DBTable channels = JRDBSet.getInstance().getTable("SCADA", "Channel");
        com.zalnovia.realdb.record.Record_SCADA_Channel rec =
                (com.zalnovia.realdb.record.Record_SCADA_Channel) channels.create_record();
        rec.set_strName("ch1");
        rec.set_iChannelType(2);
        // The parameters are kept as space-separated key=value pairs; the editor must rewrite both
        // values in the same form.
        rec.set_strChannelPara("IP1=127.0.0.1 Port1=502");
        int key = channels.addRecord(rec).key();
        // the channel parameters are edited field by field with several front-end processors
        // (MULTI); with one (the sample's setting) they are plain text
        DBTable settings = JRDBSet.getInstance().getTable("SYSTEM", "AppConfig");
        com.zalnovia.realdb.record.Record_SYSTEM_AppConfig multi =
                (com.zalnovia.realdb.record.Record_SYSTEM_AppConfig) settings.create_record();
        multi.set_iProcessType(4);
        multi.set_strKey("MULTI");
        // A settings record with the MULTI key switches the channel parameters to field-by-field
        // editing.
        int multiKey = settings.addRecord(multi).key();
        TablePanel view = opened(new TablePanel(editer), channels);
        panel = view;
        try {
            showInTab();
            view.editerBar.setEditMode(true);
            // a double click on the parameter cell opens the panel of the channel's type
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                // The parameter cell's editor is a button, and clicking it opens the channel's
                // settings dialog.
                assertTrue(view.table.editCellAt(0, 6));
                ((javax.swing.JButton) view.table.getEditorComponent()).doClick(0);
            });
            JDialog editor = null;
            // Waits up to about ten seconds for the dialog titled 通道参数配置.
            for (int i = 0; i < 100 && editor == null; i++) {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog && "通道参数配置".equals(((JDialog) w).getTitle()))
                        editor = (JDialog) w;
                Thread.sleep(100);
            }
            assertNotNull(editor);
            JDialog d = editor;
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                java.util.List<java.awt.Component> fields = new java.util.ArrayList<>();
                // The address field takes the new address, and the one other showing pattern field
                // takes the port; hidden fields are left as they are. 确定 is clicked in the same
                // event-thread task.
                collect(d.getContentPane(), com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField.class, fields);
                for (java.awt.Component f : fields)
                    if (f instanceof com.zalnovia.rtdbeditor.ui.tablerender.IpAddressField)
                        ((com.zalnovia.rtdbeditor.ui.tablerender.IpAddressField) f).setIpAddress("127.0.0.2");
                    else if (f.isShowing())
                        ((javax.swing.JTextField) f).setText("2404");
                ((javax.swing.JButton) findButton(d.getContentPane(), "确定")).doClick(0);
            });
            assertEquals("IP1=127.0.0.2 Port1=2404",
                    ((com.zalnovia.realdb.record.Record_SCADA_Channel) channels.findByKey(key)).get_strChannelPara());
        } finally {
            // the map files are shared with the test classes after this one
            view.editerBar.setEditMode(false);
            channels.removeRecord(key);
            settings.removeRecord(multiKey);
            javax.swing.SwingUtilities.invokeAndWait(() -> editer.tabedPane.remove(view));
        }
    }

    @Test
    public void aUnitIsRenamedToANameLongerThanTheRenameMessageHolds() throws Exception {
        DBTable units = JRDBSet.getInstance().getTable(21, 2101);
        TablePanel view = opened(new TablePanel(editer), units);
        panel = view;
        RealDbTableModel shown = (RealDbTableModel) view.table.getModel();
        com.zalnovia.realdb.record.Record_SCADA_DPU unit =
                (com.zalnovia.realdb.record.Record_SCADA_DPU) units.findByKey((Integer) shown.getRowKeys().get(0));
        String before = unit.get_dpuName();
        view.editerBar.setEditMode(true);
        try {
            // 44 bytes: the unit name holds it, the rename message (399) keeps the first 40
            String name = "Substation 1 line 2 feeder protection unit A";
            shown.setValueAt(name, 0, 1);
            // The record keeps all 44 characters.
            assertEquals(name, unit.get_dpuName());
        } finally {
            // The original name is restored through the model, as any edit would be.
            shown.setValueAt(before, 0, 1);
            view.editerBar.setEditMode(false);
            javax.swing.SwingUtilities.invokeAndWait(() -> editer.tabedPane.remove(view));
        }
    }
}
