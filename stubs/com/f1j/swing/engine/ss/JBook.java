// Stand-in for com.f1j.swing.engine.ss.JBook (Formula One spreadsheet engine, not served by any
// registry): a workbook component. The book (com.f1j.ss.Book) keeps sheets, cells (values, and
// formulas as text), formats, merged cells, selection, print settings and drawing shapes in
// memory; the component shows the current sheet in JTables (a scrolling pane, plus fixed panes
// for frozen rows and columns) with row/column headings and sheet tabs. Files: type 11 is
// written as an Excel workbook through Apache POI (XlsWriter); other types read and write the
// book's own format (Java serialization of the Book).
package com.f1j.swing.engine.ss;

import com.f1j.drawing.DrawingImpl;
import com.f1j.drawing.Shape;
import com.f1j.ss.Book;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.Range;
import com.f1j.ss.ReadParams;
import com.f1j.ss.SheetImpl;
import com.f1j.ss.View;
import com.f1j.ss.WriteParams;
import com.f1j.util.F1Exception;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JBook extends JPanel {
    private Book book = new Book();
    private View view = new View(book);
    /** Panes: main scrolls; top holds frozen rows, left frozen columns, corner both. */
    private final SheetTable main = new SheetTable(false, false), top = new SheetTable(true, false),
            left = new SheetTable(false, true), corner = new SheetTable(true, true);
    private final SheetTable[] panes = {main, top, left, corner};
    private final JTable rowNumbers = rowNumberTable(false), topRowNumbers = rowNumberTable(true);
    private final JScrollPane scroll = new JScrollPane(main);
    private final JPanel tabs = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private boolean showGridLines = true, showColHeading = true, showRowHeading = true, allowInCellEditing = true;
    private boolean autoRecalc = true, allowEditHeaders = true, allowMoveRange = true, showEditBar;
    private short showSelections = 1;
    private boolean refreshPending, syncing;

    public JBook() {
        super(new BorderLayout());
        for (SheetTable t : panes) {
            t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            t.setCellSelectionEnabled(true);
            t.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            t.getTableHeader().setReorderingAllowed(false);
            t.setDefaultRenderer(Object.class, new CellRenderer());
            t.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
            t.getSelectionModel().addListSelectionListener(e -> tableSelected(t, e));
            t.getColumnModel().getSelectionModel().addListSelectionListener(e -> tableSelected(t, e));
            t.setShowGrid(false);
            t.setIntercellSpacing(new Dimension(0, 0));
        }
        add(scroll, BorderLayout.CENTER);
        add(tabs, BorderLayout.SOUTH);
        attach();
        refresh();
    }

    private JTable rowNumberTable(boolean frozen) {
        JTable t = new JTable(new AbstractTableModel() {
            public int getRowCount() { return frozen ? frozenRows() : sheet().getMaxRow() + 1 - frozenRows(); }
            public int getColumnCount() { return 1; }
            public Object getValueAt(int r, int c) { return r + 1 + (frozen ? 0 : frozenRows()); }
        });
        t.setFocusable(false);
        t.setRowSelectionAllowed(false);
        t.setTableHeader(null);
        DefaultTableCellRenderer rr = new DefaultTableCellRenderer();
        rr.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        rr.setBackground(new Color(0xeeeeee));
        t.setDefaultRenderer(Object.class, rr);
        return t;
    }

    private int frozenRows() {
        return Math.min(sheet().frozenRows, sheet().getMaxRow() + 1);
    }

    private int frozenCols() {
        return Math.min(sheet().frozenCols, sheet().getMaxCol() + 1);
    }

    // ---- model plumbing ----

    private SheetImpl sheet() {
        return book.sheet();
    }

    private SheetImpl sheet(int index) throws F1Exception {
        if (index < 0 || index >= book.sheets.size())
            throw new F1Exception("bad sheet index " + index);
        return book.sheets.get(index);
    }

    private void attach() {
        view = new View(book);
        book.changed = this::edited;
        for (SheetImpl s : book.sheets)
            s.getDrawingImpl().changed = this::edited;
    }

    /** The engine's modify event: the listeners are told of each change of the book's contents. */
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    private void edited() {
        changed();
        for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
            l.stateChanged(new ChangeEvent(this));
    }

    /** Schedules one refresh of the view for any number of changes. */
    private void changed() {
        if (refreshPending)
            return;
        refreshPending = true;
        if (isDisplayable())
            SwingUtilities.invokeLater(this::refresh);
    }

    /** Brings the view up to date with the changes made so far, now. */
    public void flushModifiedEvents() {
        if (refreshPending && isDisplayable()) {
            if (SwingUtilities.isEventDispatchThread())
                refresh();
            else
                SwingUtilities.invokeLater(this::refresh);
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (refreshPending)
            SwingUtilities.invokeLater(this::refresh);
    }

    private double pxPerTwip() {
        return book.viewScale / 100.0 / 15.0;
    }

    private void refresh() {
        refreshPending = false;
        attach();
        syncing = true;
        try {
            SheetImpl s = sheet();
            double k = pxPerTwip();
            int dflt = Math.max(1, (int) Math.round(SheetImpl.DEFAULT_ROW_HEIGHT * k));
            for (SheetTable t : panes) {
                if (t.isEditing())
                    t.getCellEditor().cancelCellEditing();
                ((AbstractTableModel) t.getModel()).fireTableStructureChanged();
                for (int c = 0; c < t.getColumnCount(); c++) {
                    TableColumn col = t.getColumnModel().getColumn(c);
                    col.setHeaderValue(columnName(c + t.c0()));
                    col.setPreferredWidth((int) Math.round(s.getColWidth(c + t.c0()) * k));
                    col.setWidth(col.getPreferredWidth());
                }
                JTable numbers = t == main ? rowNumbers : t == top ? topRowNumbers : null;
                if (numbers != null) {
                    ((AbstractTableModel) numbers.getModel()).fireTableStructureChanged();
                    numbers.getColumnModel().getColumn(0).setPreferredWidth(40);
                    numbers.setRowHeight(dflt);
                }
                t.setRowHeight(dflt);
                for (int r = 0; r < t.getRowCount(); r++) {
                    int h = Math.max(1, (int) Math.round(s.getRowHeight(r + t.r0()) * k));
                    if (h != dflt) {
                        t.setRowHeight(r, h);
                        if (numbers != null)
                            numbers.setRowHeight(r, h);
                    }
                }
                int r1 = Math.max(s.selRow1 - t.r0(), 0), r2 = Math.min(s.selRow2 - t.r0(), t.getRowCount() - 1);
                int c1 = Math.max(s.selCol1 - t.c0(), 0), c2 = Math.min(s.selCol2 - t.c0(), t.getColumnCount() - 1);
                if (r1 <= r2 && c1 <= c2) {
                    t.setRowSelectionInterval(r1, r2);
                    t.setColumnSelectionInterval(c1, c2);
                } else {
                    t.clearSelection();
                }
            }
            boolean fr = frozenRows() > 0, fc = frozenCols() > 0;
            JPanel colHeader = new JPanel(new BorderLayout());
            if (showColHeading)
                colHeader.add(main.getTableHeader(), BorderLayout.NORTH);
            if (fr) {
                JPanel frozen = new JPanel(new BorderLayout());
                frozen.add(top, BorderLayout.WEST);
                colHeader.add(frozen, BorderLayout.CENTER);
            }
            scroll.setColumnHeaderView(colHeader.getComponentCount() > 0 ? colHeader : null);
            JPanel rowHeader = new JPanel(new BorderLayout());
            if (showRowHeading)
                rowHeader.add(rowNumbers, BorderLayout.WEST);
            if (fc)
                rowHeader.add(left, BorderLayout.CENTER);
            scroll.setRowHeaderView(rowHeader.getComponentCount() > 0 ? rowHeader : null);
            JPanel cornerPanel = new JPanel(new BorderLayout()), north = new JPanel(new BorderLayout()), rest = new JPanel(new BorderLayout());
            north.setPreferredSize(new Dimension(0, showColHeading ? main.getTableHeader().getPreferredSize().height : 0));
            if (showRowHeading)
                north.add(Box.createHorizontalStrut(40), BorderLayout.WEST);
            if (showColHeading && fc)
                north.add(left.getTableHeader(), BorderLayout.CENTER);
            if (showRowHeading && fr)
                rest.add(topRowNumbers, BorderLayout.WEST);
            if (fr && fc)
                rest.add(corner, BorderLayout.CENTER);
            cornerPanel.add(north, BorderLayout.NORTH);
            cornerPanel.add(rest, BorderLayout.CENTER);
            scroll.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, cornerPanel);
            tabs.removeAll();
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < book.sheets.size(); i++) {
                if (book.sheets.get(i).hidden)
                    continue;
                JToggleButton b = new JToggleButton(book.sheets.get(i).getName(), i == book.current);
                final int index = i;
                b.addActionListener(e -> setSheet(index));
                group.add(b);
                tabs.add(b);
            }
        } finally {
            syncing = false;
        }
        revalidate();
        repaint();
    }

    static String columnName(int c) {
        StringBuilder sb = new StringBuilder();
        for (c++; c > 0; c = (c - 1) / 26)
            sb.insert(0, (char) ('A' + (c - 1) % 26));
        return sb.toString();
    }

    private void tableSelected(SheetTable t, ListSelectionEvent e) {
        if (syncing || e.getValueIsAdjusting())
            return;
        int r1 = t.getSelectionModel().getMinSelectionIndex(), r2 = t.getSelectionModel().getMaxSelectionIndex();
        int c1 = t.getColumnModel().getSelectionModel().getMinSelectionIndex();
        int c2 = t.getColumnModel().getSelectionModel().getMaxSelectionIndex();
        if (r1 < 0 || c1 < 0)
            return;
        SheetImpl s = sheet();
        s.selRow1 = r1 + t.r0();
        s.selRow2 = r2 + t.r0();
        s.selCol1 = c1 + t.c0();
        s.selCol2 = c2 + t.c0();
        s.activeRow = t.getSelectionModel().getLeadSelectionIndex() + t.r0();
        s.activeCol = t.getColumnModel().getSelectionModel().getLeadSelectionIndex() + t.c0();
        syncing = true;
        for (SheetTable o : panes) {
            if (o != t)
                o.clearSelection();
            o.repaint();
        }
        syncing = false;
    }

    /** Effective format of a merged area: its top-left cell, with the outline from its edges. */
    private CellFormat areaFormat(SheetImpl s, Range m) {
        CellFormat cf = s.getFormat(m.getRow1(), m.getCol1(), m.getRow1(), m.getCol1(), book.defaultFontName, book.defaultFontSize);
        CellFormat right = s.getFormat(m.getRow1(), m.getCol2(), m.getRow1(), m.getCol2(), book.defaultFontName, book.defaultFontSize);
        CellFormat bottom = s.getFormat(m.getRow2(), m.getCol1(), m.getRow2(), m.getCol1(), book.defaultFontName, book.defaultFontSize);
        cf.border().setStyleAndColor(BorderFormat.eBorderRight, right.border().getStyle(BorderFormat.eBorderRight), right.border().getColor(BorderFormat.eBorderRight));
        cf.border().setStyleAndColor(BorderFormat.eBorderBottom, bottom.border().getStyle(BorderFormat.eBorderBottom), bottom.border().getColor(BorderFormat.eBorderBottom));
        return cf;
    }

    private CellFormat cellFormat(SheetImpl s, int r, int c) {
        return s.getFormat(r, c, r, c, book.defaultFontName, book.defaultFontSize);
    }

    private final class CellRenderer extends JComponent implements TableCellRenderer {
        private int row, col;
        private boolean selected;

        public java.awt.Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean focus, int r, int c) {
            row = r + ((SheetTable) t).r0();
            col = c + ((SheetTable) t).c0();
            selected = sel && showSelections != 0;
            return this;
        }

        @Override
        protected void paintComponent(Graphics g0) {
            Graphics2D g = (Graphics2D) g0;
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            SheetImpl s = sheet();
            if (s.mergeAt(row, col) == null)
                CellPainter.paint(g, new Rectangle2D.Double(0, 0, getWidth(), getHeight()), cellFormat(s, row, col),
                        s.getEntry(row, col), pxPerTwip(), showGridLines);
            if (selected) {
                g.setColor(new Color(0x30, 0x60, 0xc0, 0x40));
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        }
    }

    /** The table: merged areas and drawing shapes are painted over the cells. */
    private final class SheetTable extends JTable {
        final boolean rowsPane, colsPane;

        SheetTable(boolean frozenRowsPane, boolean frozenColsPane) {
            rowsPane = frozenRowsPane;
            colsPane = frozenColsPane;
            setModel(new AbstractTableModel() {
                public int getRowCount() { return rowsPane ? frozenRows() : sheet().getMaxRow() + 1 - frozenRows(); }
                public int getColumnCount() { return colsPane ? frozenCols() : sheet().getMaxCol() + 1 - frozenCols(); }
                public String getColumnName(int c) { return columnName(c + c0()); }
                public Object getValueAt(int r, int c) { return sheet().getEntry(r + r0(), c + c0()); }
                public boolean isCellEditable(int r, int c) { return allowInCellEditing; }
                public void setValueAt(Object v, int r, int c) {
                    Range m = sheet().mergeAt(r + r0(), c + c0());
                    sheet().setEntry(m == null ? r + r0() : m.getRow1(), m == null ? c + c0() : m.getCol1(), v == null ? "" : v.toString());
                    edited();
                }
            });
        }

        /** Sheet row and column of this pane's first cell. */
        int r0() { return rowsPane ? 0 : frozenRows(); }
        int c0() { return colsPane ? 0 : frozenCols(); }

        @Override
        protected void configureEnclosingScrollPane() {
            // the book lays out headers and frozen panes itself
        }

        @Override
        public void columnMarginChanged(ChangeEvent e) {
            super.columnMarginChanged(e);
            if (syncing || getTableHeader() == null || getTableHeader().getResizingColumn() == null)
                return;
            TableColumn col = getTableHeader().getResizingColumn();
            sheet().setColWidth(col.getModelIndex() + c0(), (int) Math.round(col.getWidth() / pxPerTwip()));
        }

        Rectangle2D area(double left, double top, double right, double bottom) {
            return new Rectangle2D.Double(x(left), y(top), x(right) - x(left), y(bottom) - y(top));
        }

        /** Pixel position of a (fractional) pane column; columns outside the pane use the sheet widths. */
        private double x(double col) {
            int n = getColumnCount(), c = (int) Math.floor(col);
            double k = pxPerTwip(), pos;
            if (c >= 0 && c < n) {
                Rectangle r = getCellRect(0, c, true);
                return r.x + (col - c) * r.width;
            }
            pos = c < 0 ? 0 : n == 0 ? 0 : getCellRect(0, n - 1, true).getMaxX();
            for (int i = c; i < 0; i++) pos -= sheet().getColWidth(i + c0()) * k;
            for (int i = n; i < c; i++) pos += sheet().getColWidth(i + c0()) * k;
            return pos + (col - c) * sheet().getColWidth(c + c0()) * k;
        }

        private double y(double row) {
            int n = getRowCount(), r0 = (int) Math.floor(row);
            double k = pxPerTwip(), pos;
            if (r0 >= 0 && r0 < n) {
                Rectangle r = getCellRect(r0, 0, true);
                return r.y + (row - r0) * r.height;
            }
            pos = r0 < 0 ? 0 : n == 0 ? 0 : getCellRect(n - 1, 0, true).getMaxY();
            for (int i = r0; i < 0; i++) pos -= sheet().getRowHeight(i + r0()) * k;
            for (int i = n; i < r0; i++) pos += sheet().getRowHeight(i + r0()) * k;
            return pos + (row - r0) * sheet().getRowHeight(r0 + r0()) * k;
        }

        @Override
        protected void paintComponent(Graphics g0) {
            super.paintComponent(g0);
            Graphics2D g = (Graphics2D) g0.create();
            SheetImpl s = sheet();
            Range pane = new Range(r0(), c0(), r0() + getRowCount() - 1, c0() + getColumnCount() - 1);
            for (Range m : s.getMerges()) {
                if (getRowCount() == 0 || getColumnCount() == 0 || !m.intersects(pane))
                    continue;
                Rectangle2D r = area(m.getCol1() - c0(), m.getRow1() - r0(), m.getCol2() + 1 - c0(), m.getRow2() + 1 - r0());
                if (!r.intersects(g.getClipBounds()))
                    continue;
                g.setColor(Color.white);
                g.fill(r);
                CellPainter.paint(g, r, areaFormat(s, m), s.getEntry(m.getRow1(), m.getCol1()), pxPerTwip(), showGridLines);
                if (showSelections != 0 && new Range(s.selRow1, s.selCol1, s.selRow2, s.selCol2).intersects(m)) {
                    g.setColor(new Color(0x30, 0x60, 0xc0, 0x40));
                    g.fill(r);
                }
            }
            DrawingImpl d = s.getDrawingImpl();
            for (int i = 0; i < d.getShapeCount(); i++) {
                Shape sh = d.getShape(i);
                Rectangle r = area(sh.getShapeAnchor().getLeft() - c0(), sh.getShapeAnchor().getTop() - r0(),
                        sh.getShapeAnchor().getRight() - c0(), sh.getShapeAnchor().getBottom() - r0()).getBounds();
                g.setColor(Color.black);
                sh.paint(g, r);
                if (d.getSelection() == sh) {
                    g.setColor(Color.blue);
                    g.drawRect(r.x, r.y, r.width, r.height);
                }
            }
            g.dispose();
        }
    }

    // ---- sheets and book ----

    public Book getBook() { return book; }
    public Book getBookModel() { return book; }
    public View getSSView() { return view; }
    public DrawingImpl getDrawing() { return sheet().getDrawingImpl(); }

    public void initWorkbook() {
        book = new Book();
        attach();
        changed();
    }

    /** Releases the book's contents; the component is not used afterwards. */
    public void destroy() {
        book = new Book();
        attach();
        removeAll();
    }

    public int getSheet() { return book.current; }

    public void setSheet(int index) {
        if (index < 0 || index >= book.sheets.size())
            return;
        childIsActive();
        book.current = index;
        changed();
    }

    public String getSheetName(int index) throws F1Exception { return sheet(index).getName(); }
    public void setSheetName(int index, String name) throws F1Exception { sheet(index); book.setSheetName(index, name); }
    public void insertSheets(int index, int count) throws F1Exception { book.insertSheets(index, count); attach(); }
    public void setSheetHidden(int index, boolean hidden) throws F1Exception { sheet(index).hidden = hidden; changed(); }

    public String getDefaultFontName() { return book.defaultFontName; }
    /** In twips. */
    public int getDefaultFontSize() { return book.defaultFontSize; }

    public void setDefaultFont(String name, int twips) {
        book.defaultFontName = name;
        book.defaultFontSize = twips;
        edited();
    }

    public int getViewScale() { return book.viewScale; }

    public void setViewScale(int percent) throws F1Exception {
        if (percent < 10 || percent > 400)
            throw new F1Exception("bad view scale " + percent);
        book.viewScale = percent;
        changed();
    }

    // ---- cells ----

    public int getMaxRow() { return sheet().getMaxRow(); }
    public int getMaxCol() { return sheet().getMaxCol(); }
    public void setMaxRow(int row) throws F1Exception { sheet().setMaxRow(row); edited(); }
    public void setMaxCol(int col) throws F1Exception { sheet().setMaxCol(col); edited(); }

    public String getEntry(int row, int col) throws F1Exception { return sheet().getEntry(row, col); }
    public String getEntry(int sheet, int row, int col) throws F1Exception { return sheet(sheet).getEntry(row, col); }
    /**
     * This stub returns the entry as typed, with only a leading quote removed. The engine would
     * show the cell as formatted, applying number formats and showing formula results.
     */
    public String getFormattedText(int row, int col) throws F1Exception { return sheet().getFormattedText(row, col); }

    public void setEntry(int row, int col, String text) throws F1Exception {
        sheet().setEntry(row, col, text);
        edited();
    }

    public void setEntry(int sheet, int row, int col, String text) throws F1Exception {
        sheet(sheet).setEntry(row, col, text);
        edited();
    }

    /** Formulas are kept as text, so there is nothing to work out; the view is shown again. */
    public void recalc() throws F1Exception { changed(); }
    /**
     * This stub only stores the flag and never reads it, because formulas stay as text. With the
     * flag on, the engine recalculates formulas after each change.
     */
    public void setAutoRecalc(boolean b) { autoRecalc = b; }

    public CellFormat getCellFormat() {
        SheetImpl s = sheet();
        return s.getFormat(s.selRow1, s.selCol1, s.selRow2, s.selCol2, book.defaultFontName, book.defaultFontSize);
    }

    public CellFormat getCellFormat(int r1, int c1, int r2, int c2) throws F1Exception {
        return sheet().getFormat(Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2),
                book.defaultFontName, book.defaultFontSize);
    }

    public void setCellFormat(CellFormat cf) throws F1Exception {
        SheetImpl s = sheet();
        setCellFormat(cf, s.selRow1, s.selCol1, s.selRow2, s.selCol2);
    }

    public void setCellFormat(CellFormat cf, int r1, int c1, int r2, int c2) throws F1Exception {
        SheetImpl s = sheet();
        s.applyFormat(cf, Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2));
        // the rows grow to what their cells now need, as the engine's automatic row heights do
        for (int r = Math.min(r1, r2); r <= Math.min(Math.max(r1, r2), s.getMaxRow()); r++)
            for (int c = Math.min(c1, c2); c <= Math.min(Math.max(c1, c2), s.getMaxCol()); c++) {
                Range m = s.mergeAt(r, c);
                String text = s.getFormattedText(r, c);
                if (m == null || m.getRow1() == m.getRow2())
                    s.setRowHeight(r, Math.max(s.getRowHeight(r), CellPainter.measure(cellFormat(s, r, c), text.isEmpty() ? "0" : text)[1]));
            }
        edited();
    }

    /** type bits: 1 formats, 2 values (7 clears all). */
    public void clearRange(int r1, int c1, int r2, int c2, short type) throws F1Exception {
        sheet().clearRange(r1, c1, r2, c2, type);
        edited();
    }

    /** shift 3 (rows) or 2: whole rows r1..r2 are inserted; otherwise whole columns c1..c2. */
    public void insertRange(int r1, int c1, int r2, int c2, short shift) throws F1Exception {
        boolean rows = shift == 3 || shift == 2;
        sheet().shift(rows, rows ? Math.min(r1, r2) : Math.min(c1, c2), rows ? Math.abs(r2 - r1) + 1 : Math.abs(c2 - c1) + 1);
        edited();
    }

    /** shift 3 (rows) or 2: whole rows r1..r2 are deleted; otherwise whole columns c1..c2. */
    public void deleteRange(int r1, int c1, int r2, int c2, short shift) throws F1Exception {
        boolean rows = shift == 3 || shift == 2;
        sheet().shift(rows, rows ? Math.min(r1, r2) : Math.min(c1, c2), -(rows ? Math.abs(r2 - r1) + 1 : Math.abs(c2 - c1) + 1));
        edited();
    }

    // ---- sizes (twips; getColWidth/setColWidth in 1/256 of a character, 105 twips) ----

    public int getRowHeight(int row) throws F1Exception { return sheet().getRowHeight(row); }
    public int getColWidthTwips(int col) throws F1Exception { return sheet().getColWidth(col); }
    public int getColWidth(int col) throws F1Exception { return sheet().getColWidth(col) * 256 / 105; }
    public void setColWidth(int col, int width) throws F1Exception { setColWidthTwips(col, width * 105 / 256); }

    public void setColWidthTwips(int col, int twips) throws F1Exception {
        sheet().setColWidth(col, twips);
        edited();
    }

    /** Widens (or narrows) each column c1..c2 to its widest text in rows r1..r2 (merged cells left out). */
    public void setColWidthAuto(int r1, int c1, int r2, int c2, boolean defaultIfBlank) throws F1Exception {
        SheetImpl s = sheet();
        for (int c = c1; c <= c2; c++) {
            int w = 0;
            for (int r = r1; r <= r2; r++)
                if (s.mergeAt(r, c) == null && !s.getEntry(r, c).isEmpty())
                    w = Math.max(w, CellPainter.measure(cellFormat(s, r, c), s.getFormattedText(r, c))[0]);
            if (w > 0 || defaultIfBlank)
                s.setColWidth(c, w > 0 ? w : SheetImpl.DEFAULT_COL_WIDTH);
        }
        edited();
    }

    /** Sets each row r1..r2 to the height its text in columns c1..c2 needs. */
    public void setRowHeightAuto(int r1, int c1, int r2, int c2, boolean defaultIfBlank) throws F1Exception {
        SheetImpl s = sheet();
        for (int r = r1; r <= r2; r++) {
            int h = 0;
            for (int c = c1; c <= c2; c++) {
                Range m = s.mergeAt(r, c);
                if (m != null && m.getRow1() != m.getRow2())
                    continue;
                CellFormat cf = cellFormat(s, r, c);
                String text = s.getFormattedText(r, c);
                h = Math.max(h, CellPainter.measure(cf, text.isEmpty() ? "0" : text)[1]);
            }
            if (h > 0 || defaultIfBlank)
                s.setRowHeight(r, Math.max(h, SheetImpl.DEFAULT_ROW_HEIGHT));
        }
        edited();
    }

    public void setRowHeightAutomatic(int row, boolean auto) throws F1Exception {
        if (auto)
            setRowHeightAuto(row, 0, row, getMaxCol(), true);
    }

    // ---- selection ----

    public int getSelStartRow() throws F1Exception { return sheet().selRow1; }
    public int getSelStartCol() throws F1Exception { return sheet().selCol1; }
    public int getSelEndRow() throws F1Exception { return sheet().selRow2; }
    public int getSelEndCol() throws F1Exception { return sheet().selCol2; }
    public void setSelStartRow(int r) throws F1Exception { SheetImpl s = sheet(); setSelection(r, s.selCol1, Math.max(r, s.selRow2), s.selCol2); }
    public void setSelStartCol(int c) throws F1Exception { SheetImpl s = sheet(); setSelection(s.selRow1, c, s.selRow2, Math.max(c, s.selCol2)); }
    public void setSelEndRow(int r) throws F1Exception { SheetImpl s = sheet(); setSelection(s.selRow1, s.selCol1, r, s.selCol2); }
    public void setSelEndCol(int c) throws F1Exception { SheetImpl s = sheet(); setSelection(s.selRow1, s.selCol1, s.selRow2, c); }
    public int getActiveRow() throws F1Exception { return sheet().activeRow; }
    public int getActiveCol() throws F1Exception { return sheet().activeCol; }

    public Range getSelectedRange() throws F1Exception {
        SheetImpl s = sheet();
        return new Range(s.selRow1, s.selCol1, s.selRow2, s.selCol2);
    }

    /** Selects the range, widened to whole merged areas; the active cell goes to its top-left. */
    public void setSelection(int r1, int c1, int r2, int c2) throws F1Exception {
        Range r = new Range(r1, c1, r2, c2);
        for (boolean grown = true; grown; ) {
            grown = false;
            for (Range m : sheet().getMerges())
                if (m.intersects(r) && !(r.contains(m.getRow1(), m.getCol1()) && r.contains(m.getRow2(), m.getCol2()))) {
                    r = new Range(Math.min(r.getRow1(), m.getRow1()), Math.min(r.getCol1(), m.getCol1()),
                            Math.max(r.getRow2(), m.getRow2()), Math.max(r.getCol2(), m.getCol2()));
                    grown = true;
                }
        }
        SheetImpl s = sheet();
        s.selRow1 = r.getRow1();
        s.selCol1 = r.getCol1();
        s.selRow2 = r.getRow2();
        s.selCol2 = r.getCol2();
        s.activeRow = r.getRow1();
        s.activeCol = r.getCol1();
        changed();
    }

    public void setActiveCell(int row, int col) throws F1Exception {
        setSelection(row, col, row, col);
    }

    /** Scrolls the active cell into view. */
    public void showActiveCell() throws F1Exception {
        SwingUtilities.invokeLater(() -> {
            SheetImpl s = sheet();
            int r = s.activeRow - main.r0(), c = s.activeCol - main.c0();
            if (r >= 0 && c >= 0 && r < main.getRowCount() && c < main.getColumnCount())
                main.scrollRectToVisible(main.getCellRect(r, c, true));
        });
    }

    public void setTopRow(int row) throws F1Exception {
        sheet().topRow = row;
        SwingUtilities.invokeLater(() -> {
            int r = row - main.r0();
            if (r >= 0 && r < main.getRowCount())
                scroll.getViewport().setViewPosition(new java.awt.Point(scroll.getViewport().getViewPosition().x,
                        main.getCellRect(r, 0, true).y));
        });
    }

    /** Freezes the rows above and columns left of the active cell, or unfreezes. */
    public void autoFreezePanes() throws F1Exception {
        SheetImpl s = sheet();
        if (book.isFrozenPanes())
            book.freezePanes(0, 0, 0, 0, false);
        else
            book.freezePanes(0, 0, s.activeRow, s.activeCol, false);
    }

    /** Ends an in-cell edit (keeping what was typed); true if one was going on. */
    public boolean childIsActive() {
        boolean active = false;
        for (SheetTable t : panes)
            active |= t.isEditing() && t.getCellEditor().stopCellEditing();
        return active;
    }

    // ---- display settings ----

    public void setShowGridLines(boolean b) { showGridLines = b; changed(); }
    public void setShowColHeading(boolean b) { showColHeading = b; changed(); }
    public void setShowRowHeading(boolean b) { showRowHeading = b; changed(); }
    public void setShowTabs(short mode) throws F1Exception { tabs.setVisible(mode != 0); }
    public void setShowSelections(short mode) throws F1Exception { showSelections = mode; changed(); }
    /**
     * This stub only stores the flag and shows no edit bar, whereas the engine shows one when the
     * flag is set.
     */
    public void setShowEditBar(boolean b) { showEditBar = b; }
    public void setAllowInCellEditing(boolean b) { allowInCellEditing = b; }
    public void setAllowEditHeaders(boolean b) { allowEditHeaders = b; }
    public void setAllowMoveRange(boolean b) { allowMoveRange = b; }
    public void setAllowResize(boolean b) {
        for (SheetTable t : panes)
            t.getTableHeader().setResizingAllowed(b);
    }

    /** 0 never, 1 always, otherwise as needed. */
    public void setShowHScrollBar(short mode) throws F1Exception {
        scroll.setHorizontalScrollBarPolicy(mode == 0 ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
                : mode == 1 ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public void setShowVScrollBar(short mode) throws F1Exception {
        scroll.setVerticalScrollBarPolicy(mode == 0 ? ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER
                : mode == 1 ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * A message box; type as for Windows (low bits 0 OK, 1 OK/Cancel, 3 Yes/No/Cancel, 4 Yes/No;
     * 0x10 error, 0x20 question, 0x30 warning, 0x40 information). Returns 1 OK, 2 Cancel, 6 Yes, 7 No.
     */
    public int messageBox(String text, String title, short type) {
        int buttons = type & 0xf, icon = type & 0xf0;
        int msgType = icon == 0x10 ? JOptionPane.ERROR_MESSAGE : icon == 0x20 ? JOptionPane.QUESTION_MESSAGE
                : icon == 0x30 ? JOptionPane.WARNING_MESSAGE : icon == 0x40 ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.PLAIN_MESSAGE;
        if (buttons == 0) {
            JOptionPane.showMessageDialog(this, text, title, msgType);
            return 1;
        }
        int opt = buttons == 1 ? JOptionPane.OK_CANCEL_OPTION : buttons == 3 ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
        int r = JOptionPane.showConfirmDialog(this, text, title, opt, msgType);
        if (buttons == 1)
            return r == JOptionPane.OK_OPTION ? 1 : 2;
        return r == JOptionPane.YES_OPTION ? 6 : r == JOptionPane.NO_OPTION ? 7 : 2;
    }

    // ---- files ----

    public void read(String path, ReadParams params) throws F1Exception, IOException {
        Object o;
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            o = in.readObject();
        } catch (ClassNotFoundException | ClassCastException | java.io.ObjectStreamException e) {
            throw new F1Exception("not a book file: " + path, e);
        }
        if (!(o instanceof Book))
            throw new F1Exception("not a book file: " + path);
        book = (Book) o;
        attach();
        changed();
    }

    /** Type 11 writes an Excel workbook; any other type the book's own format. */
    public void write(String path, WriteParams params) throws F1Exception, IOException {
        childIsActive();
        if (params.getFileType() == WriteParams.eFileExcel97) {
            XlsWriter.write(book, path);
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
            out.writeObject(book);
        }
    }

    // ---- printing ----

    public double getPrintTopMargin() { return book.printTop; }
    public double getPrintBottomMargin() { return book.printBottom; }
    public double getPrintLeftMargin() { return book.printLeft; }
    public double getPrintRightMargin() { return book.printRight; }
    public int getPrintPaperWidth() { return book.paperWidth; }
    public int getPrintPaperHeight() { return book.paperHeight; }
    public int getPrintScale() { return book.printScale; }
    public boolean isPrintLandscape() { return book.landscape; }
    public void setPrintHeader(String s) { book.printHeader = s; }
    public void setPrintFooter(String s) { book.printFooter = s; }
    public void setPrintGridLines(boolean b) { book.printGridLines = b; }
    public void setPrintHCenter(boolean b) { book.printHCenter = b; }
    public void setPrintVCenter(boolean b) { book.printVCenter = b; }

    /** The selection becomes the print area. */
    public void setPrintArea() throws F1Exception {
        sheet().printArea = getSelectedRange();
    }

    /**
     * Draws the current sheet from (row, col) into the box (x, y, width, height) at view scale times
     * print scale, in points; rows[0] and cols[0] get how many rows and columns fitted.
     */
    public void draw(Graphics g0, int x, int y, int width, int height, int row, int col, int[] rows, int[] cols,
                     int a, int b, int c, int d) throws F1Exception {
        Graphics2D g = (Graphics2D) g0.create();
        SheetImpl s = sheet();
        Range area = s.printArea != null ? s.printArea : new Range(0, 0, s.getMaxRow(), s.getMaxCol());
        double k = book.viewScale / 100.0 * book.printScale / 100.0 / 20.0;
        List<double[]> colX = new ArrayList<>(), rowY = new ArrayList<>();
        double cx = x;
        for (int cc = col; cc <= area.getCol2(); cc++) {
            double w = s.getColWidth(cc) * k;
            if (cx + w > x + width && cc > col)
                break;
            colX.add(new double[]{cc, cx, w});
            cx += w;
        }
        double cy = y;
        for (int rr = row; rr <= area.getRow2(); rr++) {
            double h = s.getRowHeight(rr) * k;
            if (cy + h > y + height && rr > row)
                break;
            rowY.add(new double[]{rr, cy, h});
            cy += h;
        }
        if (rows != null && rows.length > 0)
            rows[0] = rowY.size();
        if (cols != null && cols.length > 0)
            cols[0] = colX.size();
        g.setClip(new Rectangle(x, y, width, height));
        for (double[] rv : rowY)
            for (double[] cv : colX) {
                int r = (int) rv[0], cc = (int) cv[0];
                Range m = s.mergeAt(r, cc);
                if (m != null && (m.getRow1() != r || m.getCol1() != cc)
                        && !(r == row && cc == col))
                    continue;
                Rectangle2D box = new Rectangle2D.Double(cv[1], rv[1], cv[2], rv[2]);
                CellFormat cf = cellFormat(s, r, cc);
                if (m != null) {
                    double w = 0, h = 0;
                    for (int i = m.getCol1(); i <= m.getCol2(); i++) w += s.getColWidth(i) * k;
                    for (int i = m.getRow1(); i <= m.getRow2(); i++) h += s.getRowHeight(i) * k;
                    double ox = 0, oy = 0;
                    for (int i = m.getCol1(); i < cc; i++) ox += s.getColWidth(i) * k;
                    for (int i = m.getRow1(); i < r; i++) oy += s.getRowHeight(i) * k;
                    box = new Rectangle2D.Double(cv[1] - ox, rv[1] - oy, w, h);
                    cf = areaFormat(s, m);
                }
                CellPainter.paint(g, box, cf, s.getEntry(m == null ? r : m.getRow1(), m == null ? cc : m.getCol1()), k,
                        book.printGridLines);
            }
        DrawingImpl dr = s.getDrawingImpl();
        g.setColor(Color.black);
        for (int i = 0; i < dr.getShapeCount(); i++) {
            Shape sh = dr.getShape(i);
            double[] p = {sh.getShapeAnchor().getLeft(), sh.getShapeAnchor().getTop(), sh.getShapeAnchor().getRight(), sh.getShapeAnchor().getBottom()};
            double[] px = new double[4];
            for (int j = 0; j < 4; j++) {
                boolean horiz = j % 2 == 0;
                int start = horiz ? col : row;
                double pos = horiz ? x : y;
                int whole = (int) Math.floor(p[j]);
                for (int t = start; t < whole; t++) pos += (horiz ? s.getColWidth(t) : s.getRowHeight(t)) * k;
                for (int t = whole; t < start; t++) pos -= (horiz ? s.getColWidth(t) : s.getRowHeight(t)) * k;
                pos += (p[j] - whole) * (horiz ? s.getColWidth(whole) : s.getRowHeight(whole)) * k;
                px[j] = pos;
            }
            sh.paint(g, new Rectangle((int) px[0], (int) px[1], (int) (px[2] - px[0]), (int) (px[3] - px[1])));
        }
        g.dispose();
    }

    /** Prints the current sheet (its print area, if set), pages down then across. */
    public void filePrint(boolean showDialog) throws F1Exception {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pf = job.defaultPage();
        Paper paper = new Paper();
        paper.setSize(book.paperWidth / 20.0, book.paperHeight / 20.0);
        paper.setImageableArea(0, 0, book.paperWidth / 20.0, book.paperHeight / 20.0);
        pf.setPaper(paper);
        pf.setOrientation(book.landscape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        final List<int[]> pages = new ArrayList<>();
        SheetImpl s = sheet();
        Range area = s.printArea != null ? s.printArea : new Range(0, 0, s.getMaxRow(), s.getMaxCol());
        int x = (int) (book.printLeft * 72), y = (int) (book.printTop * 72);
        int w = (int) (pf.getWidth() - x - book.printRight * 72), h = (int) (pf.getHeight() - y - book.printBottom * 72);
        double k = book.viewScale / 100.0 * book.printScale / 100.0 / 20.0;
        List<Integer> colStarts = breaks(area.getCol1(), area.getCol2(), w, k, false);
        List<Integer> rowStarts = breaks(area.getRow1(), area.getRow2(), h, k, true);
        for (int cs : colStarts)
            for (int rs : rowStarts)
                pages.add(new int[]{rs, cs});
        job.setPrintable((g, format, index) -> {
            if (index >= pages.size())
                return Printable.NO_SUCH_PAGE;
            try {
                g.setColor(Color.black);
                if (!book.printHeader.isEmpty())
                    g.drawString(book.printHeader, x, y / 2);
                if (!book.printFooter.isEmpty())
                    g.drawString(book.printFooter, x, (int) format.getHeight() - (int) (book.printBottom * 36));
                draw(g, x, y, w, h, pages.get(index)[0], pages.get(index)[1], null, null, 0, 0, 0, 0);
            } catch (F1Exception e) {
                throw new PrinterException(e.getMessage());
            }
            return Printable.PAGE_EXISTS;
        }, pf);
        if (showDialog && !job.printDialog())
            return;
        try {
            job.print();
        } catch (PrinterException e) {
            throw new F1Exception("printing failed: " + e.getMessage(), e);
        }
    }

    private List<Integer> breaks(int from, int to, int room, double k, boolean rows) {
        List<Integer> out = new ArrayList<>();
        double used = 0;
        out.add(from);
        for (int i = from; i <= to; i++) {
            double size = (rows ? sheet().getRowHeight(i) : sheet().getColWidth(i)) * k;
            if (used + size > room && used > 0) {
                out.add(i);
                used = 0;
            }
            used += size;
        }
        return out;
    }
}
