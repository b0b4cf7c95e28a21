/*
 * Builds report views over a sample project and its history database, and checks what designing,
 * filling, saving and reopening them leaves behind. The class setup starts the database factory
 * and makes sure the month's day statistics table exists. It then stores one maximum value for a
 * single point on a fixed day, which open() sets as every view's date, so refreshData can pull
 * that value into a bound cell. The other tests drive the design bar, sample panel, cell editor
 * and sheet through their fields, and answer modal dialogs from the test thread by polling the
 * open windows. Every report name used starts with "junit-", which is what the class cleanup
 * matches.
 */
package com.zalnovia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.report.struct.DateValue;
import com.zalnovia.report.struct.IndexPair;
import com.zalnovia.report.struct.NamedItem;
import com.zalnovia.report.struct.RelativeTime;
import com.zalnovia.report.struct.ReportConfig;
import com.zalnovia.report.struct.ReportItem;
import com.zalnovia.report.struct.ReportPoint;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.tabledefine.ParseDefine;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A day report model is created, a cell bound to a point's daily maximum, filled from the history
 * database, saved and read back; and the design rules for multi-point definitions.
 */
public class ReportViewTest {

    /**
     * Used both as the A_ID32 key of the stored history row and as the bound item's pointId, so
     * the filled cell can only come from that row.
     */
    static final int POINT = 424242;
    /**
     * Set once in the class setup and copied into each view that open() makes; it is midnight of
     * the test day, because every other calendar field is cleared.
     */
    static Date day;

    @BeforeClass
    public static void historyDatabase() throws Exception {
        // Must run before pdb is used below; it reads the history database parameters section of
        // the project's SysConfig.ini.
        DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
        // the report window's control panel loads the report lists first (this makes the folders)
        ReportManager.getInstance();
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time of day and the milliseconds, so the DT timestamp stored below
        // and the views' viewDate are the same instant; without it the current clock time would
        // leak into both.
        c.clear();
        c.set(2026, Calendar.JANUARY, 15);
        day = c.getTime();
        // the archiver's day statistic table of that month (TableDef.xml: TABDAYMMA + yyyyMM)
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("ReportViewTest");
        ConnectedDB db = new ConnectedDB(con);
        // The table is created only when it is missing, so reruns reuse it; the calendar passed in
        // selects the month whose table is made.
        if (!db.isTableExist("TABDAYMMA202601"))
            db.executeCommand(new ParseDefine(System.getenv("GS_HOME") + "/config/TableDef.xml").getCreateSQL("TABDAYMMA", 6, c));
        // Removes rows left by earlier runs for this point, so exactly one row holds it and the
        // maximum read back is the 12.5 inserted below.
        db.executeCommand("DELETE FROM TABDAYMMA202601 WHERE A_ID32 = " + POINT);
        // Parameters follow the column order DT, A_ID32, A_RMAX; with the item's two decimals,
        // 12.5f is what later shows as "12.50".
        db.prepareStatement("INSERT INTO TABDAYMMA202601 (DT, A_ID32, A_RMAX) VALUES (?, ?, ?)");
        db.setTimestamp(1, new Timestamp(day.getTime()));
        db.setInt(2, POINT);
        db.setFloat(3, 12.5f);
        db.executeUpdate();
        db.close();
    }

    @AfterClass
    public static void sampleAsItWas() {
        // the sample's report folder is shared with the test classes after this one
        File[] made = new File(ReportManager.homePath + ReportManager.DayDir).listFiles();
        // listFiles returns null when the folder is absent or unreadable. Only "junit-" files go,
        // and the sample's own reports stay.
        if (made != null)
            for (File f : made)
                if (f.getName().startsWith("junit-"))
                    f.delete();
    }

    /**
     * Opens a day report by name as the viewer does. viewDate is set before loadModel, so the test
     * day's stored data is what the tests find; reopening a name reads back whatever saveModel and
     * saveFormat wrote for it.
     */
    static ReportView open(String name) {
        ReportView view = new ReportView(new NamedItem(name, ReportManager.TYPE_DAY));
        view.viewDate = day;
        view.loadModel();
        return view;
    }

    @Test
    public void boundCellIsFilledFromHistorySavedAndReadBack() throws Exception {
        // a new model, as the report list's "new report" leaves it: an empty file
        File model = new File(ReportManager.homePath + ReportManager.DayDir + "/junit-day(MODEL).rpt");
        // Deleting and then recreating leaves a zero-length model, so the length check after
        // saveModel proves saveModel itself wrote the file.
        model.delete();
        model.createNewFile();
        // Removes the data file of a previous run, so the exists check after saveFormat is about
        // this run.
        new File(ReportManager.homePath + ReportManager.DayDir + "/junit-day(2026-01-15).txt").delete();
        ReportView view = open("junit-day");
        ReportItem item = new ReportItem();
        // level is the row and seq the column; setEntry(2, 3) and getEntry(1, 2, 3) below address
        // the same cell.
        item.level = 2;
        item.seq = 3;
        item.type = ReportManager.SAMPLE_ANALOG;
        item.pointId = POINT;
        item.category = ReportManager.TYPE_DAY;
        item.group = 1;      // QueryTask.xml: day, analog, task 1 = maximum (A_RMAX)
        item.subgroup = 2;   // two decimals
        ReportConfig config = (ReportConfig) view.property.sheets.get(view.current_sheet);
        config.items.add(item);
        // "*" marks the bound cell in the design; after refreshData the same cell ends with the
        // formatted value.
        view.book.setEntry(2, 3, "*");
        // DateValue's fields are reused here: year holds a column, month a row and day a format
        // code, so cell 0,0 gets the view date.
        DateValue link = new DateValue();
        link.year = 0;   // column
        link.month = 0;  // row
        link.day = 5;    // yyyy-M-d
        config.links.add(link);
        // Cell (4, 4) is given a key; text typed there later must survive saveFormat and
        // reopening, which the final assertion checks.
        config.keys.put(new IndexPair(4, 4), 1);
        view.saveModel();
        assertTrue(new File(ReportManager.homePath + ReportManager.DayDir + "/junit-day(MODEL).rpt").length() > 0);

        view.refreshData(false);
        assertTrue(view.book.getEntry(1, 2, 3).endsWith("12.50"));
        // Format 5 writes month and day without leading zeros, so the cell ends with the view date
        // in that form.
        assertTrue(view.book.getEntry(1, 0, 0).endsWith("2026-1-15"));

        view.book.setEntry(1, 4, 4, "checked");
        view.saveFormat();
        assertTrue(new File(ReportManager.homePath + ReportManager.DayDir + "/junit-day(2026-01-15).txt").exists());

        // A second view reads everything from disk; comparing serialize() strings checks that
        // every serialized field of the item round-trips, not object identity.
        ReportView again = open("junit-day");
        ReportConfig loaded = (ReportConfig) again.property.sheets.get(again.current_sheet);
        assertEquals(1, loaded.items.size());
        assertEquals(item.serialize(), ((ReportItem) loaded.items.get(0)).serialize());
        assertEquals(1, loaded.links.size());
        again.refreshData(false);
        assertTrue(again.book.getEntry(1, 2, 3).endsWith("12.50"));
        assertEquals("checked", again.book.getEntry(1, 4, 4));
    }

    @Test
    public void filledReportIsSavedAsHtml() throws Exception {
        ReportView view = open("junit-html");
        view.book.setEntry(2, 3, "12.50");
        // the tool bar's "OnSaveHtml" with the file the chooser names
        File html = File.createTempFile("junit-report", ".html");
        try {
            // The export is read back as UTF-8, and must contain both the report name and the text
            // typed into the cell.
            view.exportHTML(html.getPath());
            String text = new String(Files.readAllBytes(html.toPath()), "UTF-8");
            assertTrue(text, text.contains("junit-html"));
            assertTrue(text, text.contains("12.50"));
        } finally {
            html.delete();
        }
    }

    /**
     * Depth-first search for the first AbstractButton whose action command matches; returns null
     * if none is found anywhere under c.
     */
    static javax.swing.AbstractButton button(java.awt.Container c, String command) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof javax.swing.AbstractButton && command.equals(((javax.swing.AbstractButton) k).getActionCommand()))
                return (javax.swing.AbstractButton) k;
            if (k instanceof java.awt.Container && button((java.awt.Container) k, command) != null)
                return button((java.awt.Container) k, command);
        }
        return null;
    }

    @Test
    public void theToolBarsChartButtonAddsAChart() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-chart", ReportManager.TYPE_DAY));
        // initializeEdit builds the designBar, samplePanel, cellEditor and property fields that
        // the design tests reach directly.
        view.initializeEdit(null);
        // 保存 turns on for a typed title (the sheet's own cell editing) and for a chart
        assertFalse(view.designBar.saveButton.isEnabled());
        // The book's first child is a scroll pane whose viewport view is the sheet's JTable;
        // setValueAt on it is the path the sheet's own cell editing takes.
        javax.swing.JTable sheet = (javax.swing.JTable) ((javax.swing.JScrollPane) view.book.getComponent(0)).getViewport().getView();
        sheet.setValueAt("Title", 0, 0);
        assertTrue(view.designBar.saveButton.isEnabled());
        // Resets the modified state, so the chart alone must turn 保存 back on.
        view.designBar.setModified(false);
        // The chart button opens a modal wizard that blocks doClick, so the click runs on the
        // event thread inside a FutureTask. Meanwhile the test thread presses the wizard's OK
        // every 100 ms until the task ends.
        java.util.concurrent.FutureTask<Void> t = new java.util.concurrent.FutureTask<>(() -> button(view.designBar, "OnCurve").doClick(), null);
        javax.swing.SwingUtilities.invokeLater(t);
        while (!t.isDone()) {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof com.f1j.swing.ui.chart.wizard.WizardDlg && w.isShowing())
                    javax.swing.SwingUtilities.invokeAndWait(() -> button((java.awt.Container) w, "OK").doClick());
            Thread.sleep(100);
        }
        // get() rethrows any exception thrown inside the click.
        t.get();
        assertEquals(1, view.designBar.getSheet2().getDrawingImpl().getShapeCount());
        assertTrue(view.designBar.saveButton.isEnabled());
    }

    @Test
    public void aNewBoundCellLeavesTheLimitLabelOfTheCellBoundBeforeIt() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-limits", ReportManager.TYPE_DAY));
        view.initializeEdit(null);
        SampleItemPanel panel = view.samplePanel;
        panel.pointList.setSelectedIndex(0);
        // B2: bound with > 上限 10 (新建), then given the label HIGH (修改)
        view.book.setSelection(1, 1, 1, 1);
        // Called after each selection change in these tests, so that the panels take up the newly
        // selected cell.
        view.revalidateDesignPanel();
        panel.rangePanel.upperCheck.doClick();
        panel.rangePanel.upperField.setText("10");
        panel.newButton.doClick();
        panel.rangePanel.upperText.setText("HIGH");
        panel.editButton.doClick();
        // B3: the same point with the limit off
        view.book.setSelection(2, 1, 2, 1);
        view.revalidateDesignPanel();
        // The check box still holds B2's state, so this click turns the limit off for B3.
        panel.rangePanel.upperCheck.doClick();
        panel.newButton.doClick();
        ReportConfig config = (ReportConfig) view.property.sheets.get(view.current_sheet);
        assertEquals(2, config.items.size());
        ReportItem b2 = (ReportItem) config.items.get(0);
        assertTrue(b2.remark.enabled);
        // 12.345f is stored slightly above 12.345, so two decimals round it to 12.35. B2's enabled
        // remark with upper limit 10 turns the same value into its label HIGH.
        assertEquals("HIGH", ReportView.render(12.345f, 0, 2, b2.remark));
        assertEquals("12.35", ReportView.render(12.345f, 0, 2, ((ReportItem) config.items.get(1)).remark));
    }

    @Test
    public void aNegativeLimitIsTypedSignFirstAndItsDigitsReplaced() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-negative", ReportManager.TYPE_DAY));
        view.initializeEdit(null);
        view.book.setSelection(1, 1, 1, 1);
        view.revalidateDesignPanel();
        NumericRangePanel range = view.samplePanel.rangePanel;
        range.upperCheck.doClick();
        // typed key by key (on the event thread, where the caret follows) into the emptied field
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            range.upperField.setText("");
            range.upperField.replaceSelection("-");
            range.upperField.replaceSelection("5");
        });
        assertEquals("-5", range.upperField.getText());
        // "-12" with its digits selected, then "3" typed over them
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            range.upperField.setText("-12");
            // Selects the "12" after the sign, so typing "3" over it must keep the sign and give
            // "-3".
            range.upperField.select(1, 3);
            range.upperField.replaceSelection("3");
        });
        assertEquals("-3", range.upperField.getText());
        assertEquals(-3f, range.getSettings().lowLimit, 0f);
    }

    @Test
    public void aFilteredPointListShowsTheSelectedCellsOwnPoint() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-filter", ReportManager.TYPE_DAY));
        view.initializeEdit(null);
        ReportConfig config = (ReportConfig) view.property.sheets.get(view.current_sheet);
        // 单点属性: B2 bound to DPU1's first analog, B3 to its second; the list filtered to the second
        SampleItemPanel panel = view.samplePanel;
        // Binds B2 and B3 in turn, to the first and the second point in the list.
        for (int i = 0; i < 2; i++) {
            view.book.setSelection(1 + i, 1, 1 + i, 1);
            view.revalidateDesignPanel();
            panel.pointList.setSelectedIndex(i);
            panel.newButton.doClick();
        }
        ReportItem b2 = (ReportItem) config.items.get(0);
        // The filter text is the second point's label, so the first point, which B2 is bound to,
        // drops out of the filtered list.
        panel.pointFilter.setText(panel.pointList.getItemAt(1).toString());
        panel.filterPoints();
        view.book.setSelection(1, 1, 1, 1);
        view.revalidateDesignPanel();
        assertEquals(b2.pointId, ((com.zalnovia.toolkits.utils.NamedValue) panel.pointList.getSelectedItem()).getValue());
        // 多点属性: the same for multi-points in B6 and D6
        DataCellEditor editor = view.cellEditor;
        for (int i = 0; i < 2; i++) {
            // Row 5, columns 1 and 3 (1 + 2 * i), which are B6 and D6.
            view.book.setSelection(5, 1 + 2 * i, 5, 1 + 2 * i);
            view.revalidateDesignPanel();
            editor.pointCombo.setSelectedIndex(i);
            editor.addButton.doClick();
        }
        ReportPoint b6 = (ReportPoint) config.conditions.get(0);
        editor.searchField.setText(editor.pointCombo.getItemAt(1).toString());
        editor.filterPoints();
        view.book.setSelection(5, 1, 5, 1);
        view.revalidateDesignPanel();
        assertEquals(b6.pointKey, ((com.zalnovia.toolkits.utils.NamedValue) editor.pointCombo.getSelectedItem()).getValue());
    }

    @Test
    public void aCellWhoseTaskIsGoneStillOpensForEditing() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-gone", ReportManager.TYPE_DAY));
        view.initializeEdit(null);
        ReportConfig config = (ReportConfig) view.property.sheets.get(view.current_sheet);
        // 单点属性 in B2 and 多点属性 in B6, as a report saved before their task was removed loads
        view.book.setSelection(1, 1, 1, 1);
        view.revalidateDesignPanel();
        view.samplePanel.newButton.doClick();
        ReportItem b2 = (ReportItem) config.items.get(0);
        // A group of -1 and a subgroup of 50 stand for a task that no longer exists; the edit
        // buttons must still enable for such cells.
        b2.group = -1;
        b2.subgroup = 50;
        view.book.setSelection(5, 1, 5, 1);
        view.revalidateDesignPanel();
        view.cellEditor.addButton.doClick();
        ReportPoint b6 = (ReportPoint) config.conditions.get(0);
        b6.groupNo = -1;
        b6.sortIndex = 50;
        view.book.setSelection(1, 1, 1, 1);
        view.revalidateDesignPanel();
        assertTrue(view.samplePanel.editButton.isEnabled());
        view.book.setSelection(5, 1, 5, 1);
        view.revalidateDesignPanel();
        assertTrue(view.cellEditor.editButton.isEnabled());
    }

    @Test
    public void aRealTimeReportsBoundCellShowsTheLiveValueInItsFormat() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-real", ReportManager.TYPE_REAL));
        view.initializeEdit(null);
        SampleItemPanel panel = view.samplePanel;
        // B2: DPU1's first analog, AI001 (12.5 in the sample), with the 取值类型 and format offered
        panel.pointList.setSelectedIndex(0);
        view.book.setSelection(1, 1, 1, 1);
        view.revalidateDesignPanel();
        panel.newButton.doClick();
        ReportItem item = (ReportItem) ((ReportConfig) view.property.sheets.get(view.current_sheet)).items.get(0);
        // getSingleData is static and reads the live value; 12.5 comes back with the two decimals
        // chosen when the item was made.
        assertEquals("12.50", ReportView.getSingleData(item));
    }

    @Test
    public void allBordersOfACellShowOnTheSheet() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-border", ReportManager.TYPE_DAY));
        view.initializeEdit(null);
        view.book.setSelection(1, 1, 1, 1);
        // Applied to the selection set just before, B2.
        button(view.designBar.borderPopup, "AllFrame").doClick();
        javax.swing.JTable sheet = (javax.swing.JTable) ((javax.swing.JScrollPane) view.book.getComponent(0)).getViewport().getView();
        // The sheet is not in a shown window, so it has no size until one is given; the image
        // below is made from that size.
        sheet.setSize(sheet.getPreferredSize());
        // painted as on the screen: into an image of the display
        java.awt.image.VolatileImage screen = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().createCompatibleVolatileImage(sheet.getWidth(), sheet.getHeight());
        java.awt.Graphics2D g = screen.createGraphics();
        sheet.paint(g);
        g.dispose();
        // getSnapshot turns the volatile image into a BufferedImage whose pixels can be read.
        java.awt.image.BufferedImage img = screen.getSnapshot();
        // the cell as its renderer paints it: each edge's outermost pixel is the border's
        java.awt.Rectangle r = sheet.getCellRect(1, 1, false);
        int midX = (int) r.getCenterX(), midY = (int) r.getCenterY();
        // Masking with 0xffffff drops the alpha byte, so each edge's middle pixel must be pure
        // black.
        assertEquals(0, img.getRGB(r.x, midY) & 0xffffff);
        assertEquals(0, img.getRGB(r.x + r.width - 1, midY) & 0xffffff);
        assertEquals(0, img.getRGB(midX, r.y) & 0xffffff);
        assertEquals(0, img.getRGB(midX, r.y + r.height - 1) & 0xffffff);
    }

    @Test
    public void aRowGrowsToALargerFont() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-font", ReportManager.TYPE_DAY));
        view.initializeEdit(null);
        view.book.setEntry(0, 0, "Title");
        view.book.setSelection(0, 0, 0, 0);
        // Row height before the font change, for the comparison that follows.
        int height = view.book.getRowHeight(0);
        view.designBar.fontSizeBox.setSelectedItem("20");
        // The format stores the chosen size 20 as 400, that is 20 × 20.
        assertEquals(400, view.book.getCellFormat(0, 0, 0, 0).getFontSize());
        assertTrue(view.book.getRowHeight(0) > height);
    }

    @Test
    public void aNewDayReportsMultiPointIsMadeFromTheSamplesTask() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-multi", ReportManager.TYPE_DAY));
        view.initializeEdit(null);
        view.book.setSelection(1, 1, 1, 1);
        // 多点属性: DPU1's first analog, the day's 取值类型 (QueryTask.xml: day, sample type 1), 新建
        view.cellEditor.addButton.doClick();
        ReportConfig config = (ReportConfig) view.property.sheets.get(view.current_sheet);
        assertEquals(1, config.conditions.size());
        assertEquals(16777217, ((ReportPoint) config.conditions.get(0)).pointKey);
        // "****" marks a multi-point cell in the design sheet.
        assertEquals("****", view.book.getEntry(1, 1));
    }

    @Test
    public void aMultiPointMovedToTheCursorsCellIsStoredThere() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-move", ReportManager.TYPE_DAY));
        view.initializeEdit(null);
        view.book.setSelection(1, 1, 1, 1);
        view.cellEditor.addButton.doClick();
        // the point is clicked, the cursor taken to D2 by the keyboard (no click), then 修改
        view.book.setSelection(1, 1, 1, 1);
        view.revalidateDesignPanel();
        // The selection moves to D2 with no revalidate, so the editor still shows B2's point when
        // 修改 runs.
        view.book.setSelection(1, 3, 1, 3);
        view.cellEditor.editButton.doClick();
        ReportConfig config = (ReportConfig) view.property.sheets.get(view.current_sheet);
        assertEquals(1, config.conditions.size());
        ReportPoint p = (ReportPoint) config.conditions.get(0);
        // shift is the row and offset the column: the point now sits at row 1, column 3, and the
        // old cell is emptied.
        assertEquals(1, p.shift);
        assertEquals(3, p.offset);
        assertEquals("", view.book.getEntry(1, 1));
        assertEquals("****", view.book.getEntry(1, 3));
    }

    @Test
    public void multiPointDefinitionsGuardAndFollowInsertedLines() {
        ReportView view = open("junit-layout");
        ReportConfig config = (ReportConfig) view.property.sheets.get(view.current_sheet);
        ReportPoint p = new ReportPoint();
        p.type = 0;
        p.kind = 1;
        p.flag = true;   // vertical: rows 5.., column 2
        p.shift = 5;
        p.offset = 2;
        // step 60 with a start offset of 1 and an end offset of 4 gives the four samples that
        // countSamples reports below.
        p.step = 60;
        p.startTime.mode = RelativeTime.PREVIOUS;
        p.startTime.offset = 1;
        p.endTime.mode = RelativeTime.PREVIOUS;
        p.endTime.offset = 4;   // 0:00 .. 3:00, four samples in rows 5..8
        config.conditions.add(p);
        ReportItem item = new ReportItem();
        // The item sits directly below the point's last sample row, in the same column.
        item.level = 9;
        item.seq = 2;
        config.items.add(item);

        assertEquals(4, p.countSamples());
        // Row 8 is p's fourth and last sample row; column 3 is outside it, so that lookup gives
        // null.
        assertSame(p, view.getDataDefine(8, 2));
        assertNull(view.getDataDefine(8, 3));
        assertEquals(1, view.isBlank(9, 2));
        // Rows 5..9 in column 2 take in both p and the item at row 9. For rows 5..8, passing p's
        // own row and column in the last two places makes the range count as blank.
        assertFalse(view.isBlank(5, 9, 2, true, -1, -1));
        assertTrue(view.isBlank(5, 8, 2, true, 5, 2));
        // a row may be inserted after the point's last row, not inside it; no row inside may go
        assertTrue(view.isBlank(8, false));
        assertFalse(view.isBlank(7, false));
        assertFalse(view.isBlank2(8, false));
        assertTrue(view.isBlank2(9, false));

        // A row inserted at 3 moves every definition below it down by one: p from 5 to 6, the item
        // from 9 to 10.
        view.shift(3, 1);   // a row inserted at 3
        assertEquals(6, p.shift);
        assertEquals(10, item.level);
        // Deleting row 0 moves p back from 6 to 5.
        view.shift(0, 0);   // row 0 deleted
        assertEquals(5, p.shift);
        // Both definitions are in column 2, so deleting it empties both lists.
        view.removeDefine(2, true);   // column 2 deleted
        assertTrue(config.conditions.isEmpty());
        assertTrue(config.items.isEmpty());
    }
    @Test
    public void aReportCopiedInTheTreeIsANameInUse() throws Exception {
        // 系统报表 → 日报表 → junit-orig → 另存为... junit-copy; then 新建 junit-copy is refused
        new File(ReportManager.homePath + ReportManager.DayDir + "/junit-orig(MODEL).rpt").createNewFile();
        // Rereads the report lists, so the model file just created appears under the day reports.
        ReportManager.getInstance().loadReport();
        javax.swing.tree.DefaultMutableTreeNode root = new javax.swing.tree.DefaultMutableTreeNode();
        ReportTreeNodeManager tree = new ReportTreeNodeManager(null, new javax.swing.tree.DefaultTreeModel(root), root, null);
        // The first child of reportRoot is the day reports folder, whose children are the report
        // names.
        javax.swing.tree.DefaultMutableTreeNode day = (javax.swing.tree.DefaultMutableTreeNode) tree.reportRoot.getChildAt(0);
        for (int i = 0; i < day.getChildCount(); i++)
            if (day.getChildAt(i).toString().equals("junit-orig"))
                tree.currentNode = (javax.swing.tree.DefaultMutableTreeNode) day.getChildAt(i);
        // Save-as opens a modal input dialog, so it is queued on the event thread, and answer()
        // fills the dialog from the test thread.
        javax.swing.SwingUtilities.invokeLater(() -> tree.actionPerformed(new java.awt.event.ActionEvent(tree, 0, "SaveAsReport")));
        answer("junit-copy");
        File copy = new File(ReportManager.homePath + ReportManager.DayDir + "/junit-copy(MODEL).rpt");
        // Waits up to five seconds, fifty polls of 100 ms, for the copied model file.
        for (int n = 0; n < 50 && !copy.exists(); n++)
            Thread.sleep(100);
        // The empty task waits for events queued ahead of it, so the action's work after the file
        // is written has finished before the list is checked.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertTrue(copy.exists());
        boolean listed = false;
        // The copy must be in the day list, since that list is where the name is found to be in
        // use.
        for (Object o : ReportManager.getInstance().reportArray[ReportManager.TYPE_DAY])
            listed |= ((NamedItem) o).name.equals("junit-copy");
        assertTrue(listed);
    }

    @Test
    public void trimmingAwayAColumnWithABoundCellAsksAgain() throws Exception {
        ReportView view = new ReportView(new NamedItem("junit-trim", ReportManager.TYPE_DAY));
        view.initializeEdit(null);
        // F2 bound to a point; the table trimmed to C4 (剪裁), which cuts column F but no bound row
        ReportItem item = new ReportItem();
        // Row 1, column 5 is F2, to the right of the trimmed area.
        item.level = 1;
        item.seq = 5;
        ((ReportConfig) view.property.sheets.get(view.current_sheet)).items.add(item);
        view.book.setEntry(1, 5, "*");
        int maxCol = view.book.getMaxCol();
        // Row 3, column 2 is C4, the cell the trim keeps up to.
        view.book.setSelection(3, 2, 3, 2);
        // The trim asks through modal dialogs, so it runs on the event thread while the loop below
        // answers them.
        java.util.concurrent.FutureTask<Void> t = new java.util.concurrent.FutureTask<>(() -> view.designBar.actionPerformed(
                new java.awt.event.ActionEvent(view.designBar, 0, "OnCutRange")), null);
        javax.swing.SwingUtilities.invokeLater(t);
        // 是否将表格裁减为4行3列? Yes; 即将裁剪掉的区域内有动态数据点，是否剪裁? No
        int asked = 0;
        while (!t.isDone()) {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof javax.swing.JDialog && w.isShowing()) {
                    javax.swing.JOptionPane pane = (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
                    // The first dialog is answered Yes and every later one No.
                    int answer = asked++ == 0 ? javax.swing.JOptionPane.YES_OPTION : javax.swing.JOptionPane.NO_OPTION;
                    Thread.sleep(300);   // after the pane's own reset of its value on showing
                    javax.swing.SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
                }
            Thread.sleep(100);
        }
        t.get();
        assertEquals(2, asked);
        // Answering No to the second question leaves the column count and F2's marker unchanged.
        assertEquals(maxCol, view.book.getMaxCol());
        assertEquals("*", view.book.getEntry(1, 5));
    }

    /** Answers the next input dialog with text, on the event thread. */
    static void answer(String text) throws Exception {
        // Polls up to 100 times, 100 ms apart, for the first showing JDialog. Its first content
        // component is cast to a JOptionPane; the input and OK are set in one event-thread task,
        // so the pane closes with the text.
        for (int n = 0; n < 100; n++) {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof javax.swing.JDialog && w.isShowing()) {
                    javax.swing.JOptionPane pane = (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
                    javax.swing.SwingUtilities.invokeAndWait(() -> {
                        pane.setInputValue(text);
                        pane.setValue(javax.swing.JOptionPane.OK_OPTION);
                    });
                    return;
                }
            Thread.sleep(100);
        }
        throw new AssertionError("no input dialog");
    }
}
