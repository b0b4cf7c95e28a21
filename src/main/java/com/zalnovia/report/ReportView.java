package com.zalnovia.report;

import com.f1j.ss.ReadParams;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;
import com.zalnovia.hisjava.cache.HistoryQuery;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.report.date.DateUtils;
import com.zalnovia.report.qt.QueryTask;
import com.zalnovia.report.qt.QueryTaskParser;
import com.zalnovia.report.qt.SQLStruct;
import com.zalnovia.report.render.DataRender;
import com.zalnovia.report.render.DateFormatter;
import com.zalnovia.report.struct.AlarmSettings;
import com.zalnovia.report.struct.DateValue;
import com.zalnovia.report.struct.IndexPair;
import com.zalnovia.report.struct.IndexedValue;
import com.zalnovia.report.struct.NamedItem;
import com.zalnovia.report.struct.RelativeTime;
import com.zalnovia.report.struct.ReportBook;
import com.zalnovia.report.struct.ReportConfig;
import com.zalnovia.report.struct.ReportItem;
import com.zalnovia.report.struct.ReportPoint;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The report document view (one tab of the report window). The book holds the report model:
 * sheet 0 keeps the definitions (ReportBook), data sheet i + 1 belongs to property.sheets[i].
 * Design mode (initializeEdit) edits the model <name>(MODEL).rpt; runtime mode (initialize) fills
 * the data sheets for viewDate from history and keeps the editable cells in <name>(<date>).txt.
 */
public class ReportView extends JPanel {

    public JBook book = new JBook();
    public NamedItem reportItem;
    public ReportBook property = new ReportBook();
    public int current_sheet = 0;
    public JFrame frameWindow;
    public ReportToolBar designBar;
    public JTabbedPane propertyPane;
    public boolean isModified;
    public boolean isRuntime;
    public boolean isControlMode;
    public boolean isInitialized;
    public Date viewDate = new Date();
    /** Step of a gap report, in minutes. */
    public int viewGap = 60;

    SampleItemPanel samplePanel;
    DataCellEditor cellEditor;
    boolean selectListening = true;
    /** The cell copied or cut last: its text, and its definition (null for plain text). */
    String clipText;
    Object clipDefine;

    public ReportView(NamedItem item) {
        this.reportItem = item;
        setLayout(new BorderLayout());
    }

    /** Design mode: edits the report model. */
    public void initializeEdit(JFrame frame) {
        initialize(false, frame, null);
    }

    /**
     * Loads the model and builds the view. runtime true shows the report for date (now when null)
     * filled from history; false opens the design tools.
     */
    public void initialize(boolean runtime, JFrame frame, Date date) {
        this.isRuntime = runtime;
        this.frameWindow = frame;
        if (date != null)
            this.viewDate = date;
        // A gap report (number 4) always starts at today's midnight, overriding the date passed
        // in.
        if (reportItem.number == 4)
            this.viewDate = new Date(DateUtils.startOfDay(System.currentTimeMillis()));
        // isRuntime is set first because loadModel uses it to turn in-cell editing off at runtime.
        loadModel();
        designBar = new ReportToolBar(this);
        add(designBar, BorderLayout.NORTH);
        add(book, BorderLayout.CENTER);
        if (!runtime) {
            propertyPane = new JTabbedPane();
            samplePanel = new SampleItemPanel(this);
            cellEditor = new DataCellEditor(this);
            propertyPane.addTab(RM.gs("单点属性"), samplePanel);
            propertyPane.addTab(RM.gs("多点属性"), cellEditor);
            add(propertyPane, BorderLayout.EAST);
            designBar.setModified(false);
            followSelection(book);
        }
        isInitialized = true;
        if (runtime)
            refreshData(false);
        else
            revalidateDesignPanel();
        // The change listener is added only after this first fill, so loading and filling the
        // model never turn 保存 on by themselves.
        isModified = false;
        if (!runtime) // typed text, formats, sizes and charts of the model turn 保存 on
            book.addChangeListener(e -> designBar.setModified(true));
    }

    /**
     * Numbers 0 to 3 are day, month, year and real-time; every other number, the gap report 4
     * included, uses GapDir.
     */
    static String periodDir(int number) {
        switch (number) {
            case 0: return ReportManager.DayDir;
            case 1: return ReportManager.MonthDir;
            case 2: return ReportManager.YearDir;
            case 3: return ReportManager.RealDir;
            default: return ReportManager.GapDir;
        }
    }

    String modelName() {
        return reportItem.name + "(MODEL).rpt";
    }

    /** Saved values name: <name>(<date>).txt, the date as ReportGenerator writes it. */
    String textName() {
        // A month report writes yyyy-MM, so all days of one month share one values file. Real-time
        // and gap reports add the hour and minute, written one way under Chinese and another
        // otherwise, so a file saved under one language is not found under the other.
        String pattern = reportItem.number == 0 ? "yyyy-MM-dd" : reportItem.number == 1 ? "yyyy-MM"
                : reportItem.number == 2 ? "yyyy" : (RM.isChinese() ? "yyyy-MM-dd HH时mm分" : "yyyy-MM-dd HH:mm");
        return reportItem.name + "(" + new SimpleDateFormat(pattern).format(viewDate) + ").txt";
    }

    void loadModel() {
        ReportManager.initFileTransporter();
        String dir = periodDir(reportItem.number);
        String path = ReportManager.homePath + dir + "/" + modelName();
        boolean loaded = false;
        if (ReportManager.fileTransporter.getFile(path, dir, modelName(), true)) {
            File file = new File(path);
            // A missing or empty file, like any read or parse failure below, falls back to a new
            // empty model.
            if (file.exists() && file.length() > 0) {
                try {
                    // Format 17 must stay the same as the WriteParams in saveModel.
                    book.read(path, new ReadParams(17));
                    book.setSheet(1);
                    property.loadFromBook(book);
                    loaded = true;
                } catch (Exception e) {
                }
            }
        }
        if (!loaded) {
            // a new model: the definition sheet and one data sheet
            book.initWorkbook();
            // Reset as well, since a failed loadFromBook may have left it partly filled.
            property = new ReportBook();
            try {
                book.insertSheets(1, 1);
                book.setSheet(1);
                book.setMaxRow(((ReportConfig) property.sheets.get(0)).maxRow);
                book.setMaxCol(((ReportConfig) property.sheets.get(0)).maxCol);
            } catch (F1Exception e) {
            }
        }
        try {
            book.setSheetHidden(0, true); //第一个页签为配置页，隐藏
        } catch (F1Exception e) {
        }
        // Data sheet i + 1 maps to property.sheets[i]; the hidden definitions sheet 0 clamps to
        // index 0.
        current_sheet = Math.max(book.getSheet() - 1, 0);
        book.setAllowInCellEditing(!isRuntime);
    }

    public void destroy() {
        if (designBar != null)
            designBar.removeListeners();
        if (samplePanel != null)
            samplePanel.removeListeners();
        if (cellEditor != null)
            cellEditor.removeListeners();
        book.destroy();
        removeAll();
    }

    public void onActived() {
        // The hidden definitions sheet is never left selected when a data sheet exists.
        if (book.getSheet() == 0 && book.getBook().getSheetCount() > 1)
            book.setSheet(1);
        current_sheet = Math.max(book.getSheet() - 1, 0);
        if (isInitialized && !isRuntime)
            revalidateDesignPanel();
    }

    /** Writes the definitions into sheet 0 and the book to the model file. */
    public void saveModel() {
        String dir = periodDir(reportItem.number);
        String path = ReportManager.homePath + dir + "/" + modelName();
        // Kept so the user's sheet is selected again after saveToBook and the write.
        int sheet = book.getSheet();
        property.saveToBook(book);
        try {
            book.write(path, new WriteParams((short) 17));
            ReportManager.fileTransporter.putFile(path, dir, modelName(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        book.setSheet(sheet);
        isModified = false;
    }

    /** Keeps the editable (key) cells of every data sheet in <name>(<date>).txt. */
    public void saveFormat() {
        for (int i = 0; i < property.sheets.size(); i++) {
            ReportConfig config = (ReportConfig) property.sheets.get(i);
            // Rebuilt from scratch: only cells listed in keys are saved, read from book sheet i +
            // 1.
            config.values.clear();
            for (Iterator it = config.keys.keySet().iterator(); it.hasNext();) {
                IndexPair ip = (IndexPair) it.next();
                try {
                    IndexedValue v = new IndexedValue();
                    v.row = ip.row;
                    v.column = ip.col;
                    v.text = book.getEntry(i + 1, ip.row, ip.col);
                    config.values.put(ip, v);
                } catch (F1Exception e) {
                }
            }
        }
        String dir = periodDir(reportItem.number);
        String path = ReportManager.homePath + dir + "/" + textName();
        property.saveToFile(new File(path));
        ReportManager.fileTransporter.putFile(path, dir, textName(), true);
        isModified = false;
    }

    public void exportHTML(String path) {
        ReportGenerator.exportStyledHtml(path, book, reportItem.name, true);
    }

    /**
     * Fills every data sheet for viewDate: saved values first, then date links, single items and
     * multi-point rows from history (live values for real-time and gap reports).
     */
    public void refreshData(boolean unused) {
        int period = reportItem.number;
        ReportManager.initFileTransporter();
        String dir = periodDir(period);
        String textPath = ReportManager.homePath + dir + "/" + textName();
        // Cleared first so values saved for another date do not stay in the cells.
        property.clearAll();
        // Real-time reports never load saved values; every other period, gap included, does.
        if (period != 3 && ReportManager.fileTransporter.getFile(textPath, dir, textName(), true)) {
            File file = new File(textPath);
            if (file.exists() && file.length() > 0)
                property.loadFromFile(file);
        }
        ConnectedDB pdb = null;
        // Only day, month and year reports read history; otherwise pdb stays null and no
        // connection is taken.
        if (period <= 2 && DBFactory.getInstance().pdb != null) {
            Connection con = DBFactory.getInstance().pdb.getFreeConnection("ReportView");
            if (con != null)
                pdb = new ConnectedDB(con);
        }
        // Also bounded by the book, so configs without a matching data sheet are skipped.
        for (int i = 0; i < property.sheets.size() && i + 1 < book.getBook().getSheetCount(); i++) {
            ReportConfig config = (ReportConfig) property.sheets.get(i);
            // One F1Exception abandons the rest of this sheet; the next sheet is still filled.
            try {
                // Order matters: links, items and multi-points are written after the saved values
                // and overwrite them at the same cell.
                for (Iterator it = config.values.values().iterator(); it.hasNext();) {
                    IndexedValue v = (IndexedValue) it.next();
                    book.setEntry(i + 1, v.row, v.column, v.text);
                }
                for (int k = 0; k < config.links.size(); k++) {
                    DateValue dv = (DateValue) config.links.get(k);
                    // A link keeps its row in month and its column in year.
                    book.setEntry(i + 1, dv.month, dv.year, getDateItem(dv, viewDate));
                }
                for (int k = 0; k < config.items.size(); k++) {
                    ReportItem item = (ReportItem) config.items.get(k);
                    // Periods 0 to 2 read history; real-time and gap reports show the live value.
                    String s = period <= 2 ? getSingleData(item, pdb, period, viewDate, 0) : getSingleData(item);
                    // The leading apostrophe makes the book store the text as it stands instead of
                    // parsing it as a number or formula.
                    book.setEntry(i + 1, item.level, item.seq, "'" + s);
                }
                // Multi-points are filled only from history, so real-time and gap reports leave
                // them empty.
                if (period <= 2) {
                    for (int k = 0; k < config.conditions.size(); k++) {
                        ReportPoint p = (ReportPoint) config.conditions.get(k);
                        String[] data = getMultiData(p, pdb, period, viewDate);
                        // A vertical point (flag) puts sample n at row shift + n, column offset; a
                        // horizontal one at row shift, column offset + n.
                        for (int n = 0; n < data.length; n++)
                            book.setEntry(i + 1, p.flag ? p.shift + n : p.shift, p.flag ? p.offset : p.offset + n, "'" + data[n]);
                    }
                }
            } catch (F1Exception e) {
            }
        }
        if (pdb != null)
            pdb.close();
        try {
            // Recalculated so formulas on the sheet pick up the new values.
            book.recalc();
        } catch (F1Exception e) {
        }
    }

    // ---- definitions on the current sheet ----

    ReportConfig config() {
        // current_sheet must be a valid index into property.sheets.
        return (ReportConfig) property.sheets.get(current_sheet);
    }

    /**
     * The definition at a cell of the current sheet: a ReportItem, the ReportPoint whose samples
     * cover it, a DateValue link, or null.
     */
    public Object getDataDefine(int row, int col) {
        ReportConfig config = config();
        // The first match wins, checked in the order items, multi-points, links.
        for (int i = 0; i < config.items.size(); i++) {
            ReportItem item = (ReportItem) config.items.get(i);
            if (item.level == row && item.seq == col)
                return item;
        }
        for (int i = 0; i < config.conditions.size(); i++) {
            ReportPoint p = (ReportPoint) config.conditions.get(i);
            int n = p.countSamples();
            // Example: a horizontal point at shift 3, offset 2 with 4 samples covers row 3,
            // columns 2 to 5.
            if (p.flag ? (p.offset == col && row >= p.shift && row < p.shift + n)
                    : (p.shift == row && col >= p.offset && col < p.offset + n))
                return p;
        }
        for (int i = 0; i < config.links.size(); i++) {
            DateValue dv = (DateValue) config.links.get(i);
            if (dv.month == row && dv.year == col)
                return dv;
        }
        return null;
    }

    /** 0 when no definition lies at the cell; else 1 item, 2 multi-point, 3 date link. */
    public int isBlank(int row, int col) {
        Object o = getDataDefine(row, col);
        return o == null ? 0 : (o instanceof ReportItem ? 1 : (o instanceof ReportPoint ? 2 : 3));
    }

    /**
     * Whether the cells start..end along a column (vertical, at column fixed) or a row (at row
     * fixed) hold no definition, not counting the multi-point that starts at (exShift, exOffset).
     */
    public boolean isBlank(int start, int end, int fixed, boolean vertical, int exShift, int exOffset) {
        for (int i = start; i <= end; i++) {
            Object o = vertical ? getDataDefine(i, fixed) : getDataDefine(fixed, i);
            if (o == null)
                continue;
            // Lets a multi-point grow or move over its own cells without blocking itself.
            if (o instanceof ReportPoint && ((ReportPoint) o).shift == exShift && ((ReportPoint) o).offset == exOffset)
                continue;
            return false;
        }
        return true;
    }

    /** Whether no definition lies in column (isCol) or row index between from and to. */
    public boolean isBlank(int index, boolean isCol, int from, int to) {
        for (int i = from; i <= to; i++)
            if ((isCol ? isBlank(i, index) : isBlank(index, i)) != 0)
                return false;
        return true;
    }

    /**
     * Whether no multi-point runs across the line between column (isCol) or row index and the
     * next one: a horizontal point for columns, a vertical one for rows. Inserting after index
     * would split such a point.
     */
    public boolean isBlank(int index, boolean isCol) {
        return crossing(index, isCol, 1);
    }

    /** Whether no multi-point of the crossing direction covers column (isCol) or row index. */
    public boolean isBlank2(int index, boolean isCol) {
        return crossing(index, isCol, 0);
    }

    private boolean crossing(int index, boolean isCol, int tail) {
        ReportConfig config = config();
        for (int i = 0; i < config.conditions.size(); i++) {
            ReportPoint p = (ReportPoint) config.conditions.get(i);
            // Columns are crossed only by horizontal points and rows only by vertical ones.
            if (p.flag == isCol)
                continue;
            int start = isCol ? p.offset : p.shift;
            // Example: a horizontal point at offset 2 with 4 samples covers columns 2 to 5; with
            // tail 1 only 2 to 4 count, since inserting after column 5 leaves it whole. A point
            // with no samples never counts.
            if (index >= start && index <= start + p.countSamples() - 1 - tail)
                return false;
        }
        return true;
    }

    /**
     * Moves the definitions after a line was inserted or deleted at index: 0 row deleted, 1 row
     * inserted, 2 column deleted, 3 column inserted (DataItem SHIFT_ codes).
     */
    public void shift(int index, int direction) {
        boolean rows = direction == 0 || direction == 1;
        int d = (direction == 1 || direction == 3) ? 1 : -1;
        int from = d > 0 ? index : index + 1;
        ReportConfig config = config();
        for (int i = 0; i < config.items.size(); i++) {
            ReportItem item = (ReportItem) config.items.get(i);
            if (rows && item.level >= from) item.level += d;
            if (!rows && item.seq >= from) item.seq += d;
        }
        for (int i = 0; i < config.conditions.size(); i++) {
            ReportPoint p = (ReportPoint) config.conditions.get(i);
            if (rows && p.shift >= from) p.shift += d;
            if (!rows && p.offset >= from) p.offset += d;
        }
        for (int i = 0; i < config.links.size(); i++) {
            DateValue dv = (DateValue) config.links.get(i);
            if (rows && dv.month >= from) dv.month += d;
            if (!rows && dv.year >= from) dv.year += d;
        }
        // Keys are taken out, changed and put back into the cleared map, so no key is changed
        // while it is stored; their values all become 1.
        ArrayList keys = new ArrayList(config.keys.keySet());
        config.keys.clear();
        for (int i = 0; i < keys.size(); i++) {
            IndexPair ip = (IndexPair) keys.get(i);
            if (rows && ip.row >= from) ip.row += d;
            if (!rows && ip.col >= from) ip.col += d;
            config.keys.put(ip, 1);
        }
        isModified = true;
    }

    /** Drops the definitions that lie in column (isCol) or row index. */
    public void removeDefine(int index, boolean isCol) {
        ReportConfig config = config();
        // Backwards, so a removal does not skip the next entry. Only definitions starting in the
        // line go; a multi-point reaching in from an earlier cell stays, and keys are not touched.
        for (int i = config.items.size() - 1; i >= 0; i--) {
            ReportItem item = (ReportItem) config.items.get(i);
            if ((isCol ? item.seq : item.level) == index)
                config.items.remove(i);
        }
        for (int i = config.conditions.size() - 1; i >= 0; i--) {
            ReportPoint p = (ReportPoint) config.conditions.get(i);
            if ((isCol ? p.offset : p.shift) == index)
                config.conditions.remove(i);
        }
        for (int i = config.links.size() - 1; i >= 0; i--) {
            DateValue dv = (DateValue) config.links.get(i);
            if ((isCol ? dv.year : dv.month) == index)
                config.links.remove(i);
        }
        isModified = true;
    }

    /** Clears rows row..erow, columns col..ecol: their text and the definitions starting there. */
    public void clearRange(int row, int erow, int col, int ecol) {
        ReportConfig config = config();
        for (int i = config.items.size() - 1; i >= 0; i--) {
            ReportItem item = (ReportItem) config.items.get(i);
            if (item.level >= row && item.level <= erow && item.seq >= col && item.seq <= ecol)
                config.items.remove(i);
        }
        // As in removeDefine, only multi-points that start inside the range are dropped.
        for (int i = config.conditions.size() - 1; i >= 0; i--) {
            ReportPoint p = (ReportPoint) config.conditions.get(i);
            if (p.shift >= row && p.shift <= erow && p.offset >= col && p.offset <= ecol)
                config.conditions.remove(i);
        }
        for (int i = config.links.size() - 1; i >= 0; i--) {
            DateValue dv = (DateValue) config.links.get(i);
            if (dv.month >= row && dv.month <= erow && dv.year >= col && dv.year <= ecol)
                config.links.remove(i);
        }
        for (int r = row; r <= erow; r++)
            for (int c = col; c <= ecol; c++)
                try {
                    book.setEntry(r, c, "");
                } catch (F1Exception e) {
                }
        isModified = true;
    }

    // ---- design tools ----

    /** A click in the sheet shows the definition at the new selection (revalidateDesignPanel). */
    void followSelection(java.awt.Component c) {
        // Recursive because clicks reach the inner component under the mouse, not the book itself;
        // children added later are not followed.
        c.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent e) {
                revalidateDesignPanel();
            }
        });
        if (c instanceof java.awt.Container)
            for (java.awt.Component child : ((java.awt.Container) c).getComponents())
                followSelection(child);
    }

    public void changeSelectListener(boolean on) {
        selectListening = on;
    }

    /** Shows the definition at the selected cell in the property panels. */
    public void revalidateDesignPanel() {
        if (isRuntime || samplePanel == null || !selectListening)
            return;
        // Read again since the user may have switched sheet tabs.
        current_sheet = Math.max(book.getSheet() - 1, 0);
        Object o = null;
        try {
            o = getDataDefine(book.getSelStartRow(), book.getSelStartCol());
        } catch (F1Exception e) {
        }
        // The second argument is true when the cell is empty or holds that panel's kind of
        // definition.
        samplePanel.setItem(o instanceof ReportItem ? (ReportItem) o : null, o == null || o instanceof ReportItem);
        cellEditor.setCell(o instanceof ReportPoint ? (ReportPoint) o : null, o == null || o instanceof ReportPoint);
        designBar.syncToolBarState();
        revalidate();
        repaint();
    }

    public void onCopy() {
        try {
            int r = book.getSelStartRow(), c = book.getSelStartCol();
            clipText = book.getEntry(r, c);
            // The definition itself is kept, not a copy; onPaste makes the copy.
            clipDefine = getDataDefine(r, c);
        } catch (F1Exception e) {
        }
    }

    public void onCut() {
        onCopy();
        try {
            int r = book.getSelStartRow(), c = book.getSelStartCol();
            // Only a single item is removed; a multi-point or link at the cell stays though its
            // text is cleared.
            if (clipDefine instanceof ReportItem)
                config().items.remove(clipDefine);
            book.setEntry(r, c, "");
            isModified = true;
            designBar.setModified(true);
        } catch (F1Exception e) {
        }
    }

    /** Pastes the copied text; a copied single item is pasted as a new item at the cell. */
    public void onPaste() {
        if (clipText == null)
            return;
        try {
            int r = book.getSelStartRow(), c = book.getSelStartCol();
            // Pasting never goes onto a cell that already has any definition.
            if (isBlank(r, c) != 0)
                return;
            if (clipDefine instanceof ReportItem) {
                ReportItem item = new ReportItem();
                // A copy through serialize and load, so the pasted item is independent of the
                // copied or cut one. Of a multi-point or link only the text is pasted.
                item.load(((ReportItem) clipDefine).serialize());
                item.level = r;
                item.seq = c;
                config().items.add(item);
            }
            book.setEntry(r, c, clipText);
            isModified = true;
            designBar.setModified(true);
        } catch (F1Exception e) {
        }
    }

    // ---- values ----

    /** A date link's text: date in the link's format (DateFormatter index day). */
    public static String getDateItem(DateValue dv, Date date) {
        return DateFormatter.formatDate(date, dv.day);
    }

    /** Start of the day, month or year (period 0, 1, 2) that holds t, moved by n such periods. */
    static Calendar periodStart(int period, long t, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(period == 0 ? DateUtils.startOfDay(t) : period == 1 ? DateUtils.startOfMonth(t) : DateUtils.startOfYear(t));
        // Example: period 1 with n -1 gives the first of the month before the one holding t.
        c.add(period == 0 ? Calendar.DAY_OF_MONTH : period == 1 ? Calendar.MONTH : Calendar.YEAR, n);
        return c;
    }

    /**
     * Reads the task's result for point id over [start, start + one period of unit): the first
     * row, or null when there is none.
     */
    static Object queryValue(ConnectedDB db, QueryTask task, int taskType, Calendar start, int unit, int id) {
        if (db == null || task == null)
            return null;
        QueryTaskParser parser = ReportManager.getInstance().parser;
        SQLStruct sql = parser.getSQL(task, taskType, start);
        Calendar end = (Calendar) start.clone();
        // The range is half-open: start included, end excluded.
        end.add(unit, 1);
        try {
            // sql.select must not carry its own where clause, since one is appended here. Only the
            // first row in time order is read.
            db.prepareStatementQuery(sql.select + " where " + sql.id_field + "=? and " + sql.dt_field + ">=? and "
                    + sql.dt_field + "<? order by " + sql.dt_field);
            db.setInt(1, id);
            if (sql.dt_type == SQLStruct.DT_INT) {
                // DT_INT columns hold seconds since the epoch.
                db.setInt(2, (int) (start.getTimeInMillis() / 1000));
                db.setInt(3, (int) (end.getTimeInMillis() / 1000));
            } else {
                db.setTimestamp(2, new Timestamp(start.getTimeInMillis()));
                db.setTimestamp(3, new Timestamp(end.getTimeInMillis()));
            }
            ResultSet rs = db.executeQuery();
            Object v = rs.next() ? rs.getObject(1) : null;
            rs.close();
            return v;
        } catch (Exception e) {
            // Any failure reads as no value, shown as an empty cell.
            return null;
        }
    }

    /** Text of a value by the task's field type and the chosen render format. */
    static String render(Object v, int fieldType, int format, AlarmSettings alarm) {
        if (v == null)
            return "";
        // Types 0, 1, 3 and 4 expect a Number.
        switch (fieldType) {
            case 0:
                float f = ((Number) v).floatValue();
                String s = DataRender.parseFloat(f, format);
                // When both alarm tests hold, labelB wins since it is applied last.
                if (alarm != null && alarm.enabled && f > alarm.lowLimit)
                    s = alarm.labelA;
                if (alarm != null && alarm.inverted && f < alarm.highLimit)
                    s = alarm.labelB;
                return s;
            case 1:
                return String.valueOf(((Number) v).intValue());
            case 2:
                // A value that is not a Date is taken as seconds since the epoch.
                return DataRender.parseDate(v instanceof Date ? (Date) v : new Date(((Number) v).longValue() * 1000), format);
            case 3:
                return DataRender.parseSecond(((Number) v).intValue(), format);
            case 4:
                return DataRender.parseRatio(((Number) v).floatValue(), format);
            default:
                return String.valueOf(v);
        }
    }

    /**
     * One item's value in the report of period (0 day, 1 month, 2 year) for date: the task
     * (item.group) of the item's point kind, for the report's own period, or for the day / month
     * item.period.offset picks (task sample type 1 / 2), item.period.mode periods back.
     */
    public static String getSingleData(ReportItem item, ConnectedDB db, int period, Date date, int gap) {
        QueryTaskParser parser = ReportManager.getInstance().parser;
        QueryTask task = parser.getTask(period, 0, item.type, item.group);
        if (task == null)
            return "";
        // Example: mode 1 on a day report starts at the day before date.
        Calendar start = periodStart(period, date.getTime(), -item.period.mode);
        int unit = period == 0 ? Calendar.DAY_OF_MONTH : period == 1 ? Calendar.MONTH : Calendar.YEAR;
        // Example: a month report with offset 4 on a sample type 1 task reads the fifth day of the
        // month, one day long.
        if (task.getSampletype() == 1) {
            start.add(Calendar.DAY_OF_MONTH, item.period.offset);
            unit = Calendar.DAY_OF_MONTH;
        } else if (task.getSampletype() == 2) {
            start.add(Calendar.MONTH, item.period.offset);
            unit = Calendar.MONTH;
        }
        Object v = queryValue(db, task, QueryTaskParser.SINGLE_QUERY, start, unit, item.pointId);
        return render(v, task.getFieldtype(), item.subgroup, item.remark);
    }

    /** One item's live value from the real-time database. */
    public static String getSingleData(ReportItem item) {
        JRDBSet rdb = JRDBSet.getInstance();
        Object v = null;
        if (item.type == 1) {
            // Database 21 is SCADA in RealDBDefine.
            Record_SCADA_Analog rec = (Record_SCADA_Analog) rdb.getTable(21, 2105).findByKey(item.pointId);
            if (rec != null)
                v = rec.get_fVal();
        } else if (item.type == 2) {
            Record_SCADA_Digit rec = (Record_SCADA_Digit) rdb.getTable(21, 2106).findByKey(item.pointId);
            // A digit value is returned as a plain integer, without format or alarm labels; any
            // other type gives "".
            if (rec != null)
                return String.valueOf(rec.get_iVal());
        } else if (item.type == 3) {
            Record_SCADA_Pulse rec = (Record_SCADA_Pulse) rdb.getTable(21, 2107).findByKey(item.pointId);
            if (rec != null)
                v = rec.get_fEnergy();
        }
        return render(v, 0, item.subgroup, item.remark);
    }

    /**
     * The samples of a multi-point, in sheet order: day points from the snapshots (pulse points
     * from the hourly energy) through HistoryQuery.fillReportRow; month and year points from the
     * day / month records of task point.groupNo. Missing samples are "".
     */
    public static String[] getMultiData(ReportPoint point, ConnectedDB db, int period, Date date) {
        String[] data = new String[point.countSamples()];
        // Every sample starts as "", so a missing one or a null db leaves an empty cell.
        java.util.Arrays.fill(data, "");
        if (db == null)
            return data;
        if (point.type == 0) {
            HistoryQuery.fillReportRow(db, date, point.kind == 3 ? "tabhourenergy" : "tabsnapshot", point, data);
            return data;
        }
        QueryTask task = ReportManager.getInstance().parser.getTask(period, 1, point.kind, point.groupNo);
        if (task == null)
            return data;
        int[] indexes = point.getSampleIndexes();
        // a span that starts CURRENT begins in the period before the report's
        int back = point.startTime.mode == RelativeTime.CURRENT ? -1 : 0;
        for (int n = 0; n < indexes.length && n < data.length; n++) {
            // Indexes are 1-based within one period; a value not above the one before wraps into
            // the next period. Example: a month report starting CURRENT with indexes 30, 31, 1, 2
            // reads days 30 and 31 of the previous month, then days 1 and 2 of the report's month.
            if (n > 0 && indexes[n] <= indexes[n - 1])
                back++;
            Calendar start = periodStart(point.type, date.getTime(), back);
            int unit = point.type == 1 ? Calendar.DAY_OF_MONTH : Calendar.MONTH;
            // point.type 1 steps by days within a month, type 2 by months within a year.
            start.add(unit, indexes[n] - 1);
            Object v = queryValue(db, task, QueryTaskParser.MULTI_QUERY, start, unit, point.pointKey);
            data[n] = render(v, task.getFieldtype(), point.sortIndex, point.alarmSettings);
        }
        return data;
    }

    /**
     * Sheet position of a point's sample. The samples of a point lie on one step grid that starts
     * at its start offset on the first day of its span and runs on across the following days.
     * dayCode tells which day of the span pos (minutes for day reports) belongs to, as
     * HistoryQuery.fillReportRow passes it: 0..2 when both ends are CURRENT, 3..4 when only the
     * start is, 5..6 when only the end is, 7 when neither is. The result is the point's first row
     * (vertical) or column plus the sample's ordinal plus extra.
     */
    public static int parsePosition(ReportPoint point, int dayCode, int pos, int extra) {
        int day = dayCode <= 2 ? dayCode : (dayCode <= 4 ? dayCode - 3 : (dayCode <= 6 ? dayCode - 5 : 0));
        int period = point.type == 0 ? 1440 : (point.type == 1 ? 31 : 12);
        // For day points the offset is a 1-based hour: offset 8 starts at minute 420.
        int start = point.type == 0 ? (point.startTime.offset - 1) * 60 : point.startTime.offset;
        // Example: step 60, start 420: pos 600 on day 0 gives ordinal 3; pos 60 on day 1 gives
        // (1440 + 60 - 420) / 60 = 18. step must not be 0.
        int ordinal = (day * period + pos - start) / point.step;
        return (point.flag ? point.shift : point.offset) + ordinal + extra;
    }
}
