// Stand-in for com.f1j.ss.SheetImpl (Formula One spreadsheet engine): one worksheet kept in
// memory: cell entries (values, and formulas as text), cell formats, merged ranges, row heights
// and column widths (twips), selection, frozen panes, print area and drawing shapes.
package com.f1j.ss;

import com.f1j.drawing.DrawingImpl;
import com.f1j.drawing.Shape;
import com.f1j.util.F1Exception;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheetImpl implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int DEFAULT_ROW_HEIGHT = 255, DEFAULT_COL_WIDTH = 960;

    String name;
    int maxRow = 31, maxCol = 9;
    final Map<Long, String> entries = new HashMap<>();
    final Map<Long, Map<String, Object>> formats = new HashMap<>();
    final Map<Integer, Integer> rowHeights = new HashMap<>();
    final Map<Integer, Integer> colWidths = new HashMap<>();
    final List<Range> merges = new ArrayList<>();
    public int selRow1, selCol1, selRow2, selCol2, activeRow, activeCol, topRow;
    public int frozenRows, frozenCols;
    public Range printArea;
    /** A hidden sheet has no tab and is left out of the Excel file. */
    public boolean hidden;
    final DrawingImpl drawing = new DrawingImpl();

    SheetImpl(String name) {
        this.name = name;
    }

    static long key(int row, int col) {
        return ((long) row << 32) | (col & 0xffffffffL);
    }

    public String getName() { return name; }
    public DrawingImpl getDrawingImpl() { return drawing; }
    public int getMaxRow() { return maxRow; }
    public int getMaxCol() { return maxCol; }
    public void setMaxRow(int r) { maxRow = Math.max(0, r); }
    public void setMaxCol(int c) { maxCol = Math.max(0, c); }

    public String getEntry(int row, int col) {
        String s = entries.get(key(row, col));
        return s == null ? "" : s;
    }

    public void setEntry(int row, int col, String text) {
        if (text == null || text.isEmpty())
            entries.remove(key(row, col));
        else
            entries.put(key(row, col), text);
    }

    /** The text shown for a cell: a leading quote only marks text and is not shown. */
    public String getFormattedText(int row, int col) {
        String s = getEntry(row, col);
        return s.startsWith("'") ? s.substring(1) : s;
    }

    public int getRowHeight(int row) {
        Integer h = rowHeights.get(row);
        return h == null ? DEFAULT_ROW_HEIGHT : h;
    }

    public void setRowHeight(int row, int twips) { rowHeights.put(row, Math.max(0, twips)); }

    public int getColWidth(int col) {
        Integer w = colWidths.get(col);
        return w == null ? DEFAULT_COL_WIDTH : w;
    }

    public void setColWidth(int col, int twips) { colWidths.put(col, Math.max(0, twips)); }

    public List<Range> getMerges() { return merges; }

    /** The merged range holding the cell, or null. */
    public Range mergeAt(int row, int col) {
        for (Range m : merges)
            if (m.contains(row, col))
                return m;
        return null;
    }

    /** A copy of the cell's own format attributes (with its merge state). */
    public Map<String, Object> cellAttrs(int row, int col) {
        Map<String, Object> m = new HashMap<>();
        Map<String, Object> f = formats.get(key(row, col));
        if (f != null)
            m.putAll(f);
        m.put(CellFormat.MERGE, mergeAt(row, col) != null);
        return m;
    }

    /** The format of a range: the attributes that all its cells share. */
    public CellFormat getFormat(int r1, int c1, int r2, int c2, String fontName, int fontSize) {
        Map<String, Object> common = null;
        java.util.Set<String> keys = new java.util.HashSet<>();
        for (int r = r1; r <= r2; r++)
            for (int c = c1; c <= c2; c++) {
                Map<String, Object> f = formats.get(key(r, c));
                if (f != null)
                    keys.addAll(f.keySet());
            }
        for (int r = r1; r <= r2; r++)
            for (int c = c1; c <= c2; c++) {
                Map<String, Object> a = cellAttrs(r, c);
                if (common == null) {
                    common = a;
                    for (String k : keys)
                        common.putIfAbsent(k, null);
                    continue;
                }
                for (java.util.Iterator<Map.Entry<String, Object>> it = common.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Object> e = it.next();
                    if (!java.util.Objects.equals(e.getValue(), a.get(e.getKey())))
                        it.remove();
                }
            }
        CellFormat cf = new CellFormat(null, fontName, fontSize);
        if (common != null)
            for (Map.Entry<String, Object> e : common.entrySet())
                if (e.getValue() != null)
                    cf.attrs.put(e.getKey(), e.getValue());
        return cf;
    }

    /** Applies the defined attributes of cf to the range; border edges go on the range outline. */
    public void applyFormat(CellFormat cf, int r1, int c1, int r2, int c2) {
        for (int r = r1; r <= r2; r++)
            for (int c = c1; c <= c2; c++) {
                Map<String, Object> f = formats.computeIfAbsent(key(r, c), k -> new HashMap<>());
                for (Map.Entry<String, Object> e : cf.attrs.entrySet()) {
                    String k = e.getKey();
                    if (k.equals(CellFormat.MERGE))
                        continue;
                    if (k.startsWith("border.")) {
                        boolean edge = k.startsWith("border.top") ? r == r1 : k.startsWith("border.bottom") ? r == r2
                                : k.startsWith("border.left") ? c == c1 : c == c2;
                        if (!edge)
                            continue;
                    }
                    f.put(k, e.getValue());
                }
            }
        Object merge = cf.attrs.get(CellFormat.MERGE);
        if (merge != null) {
            Range range = new Range(r1, c1, r2, c2);
            merges.removeIf(m -> m.intersects(range));
            if ((Boolean) merge && (r1 != r2 || c1 != c2))
                merges.add(range);
        }
    }

    /** type: 1 formats, 2 values (bits; 7 = everything). */
    public void clearRange(int r1, int c1, int r2, int c2, int type) {
        Range range = new Range(r1, c1, r2, c2);
        for (int r = range.getRow1(); r <= range.getRow2(); r++)
            for (int c = range.getCol1(); c <= range.getCol2(); c++) {
                if ((type & 2) != 0)
                    entries.remove(key(r, c));
                if ((type & 1) != 0)
                    formats.remove(key(r, c));
            }
        if ((type & 1) != 0)
            merges.removeIf(m -> m.intersects(range));
    }

    /**
     * Inserts (count > 0) or deletes (count < 0) whole rows (byRow) or columns at index, moving the
     * cells, formats, sizes, merges and shapes after them. A merged range cut by the change refuses it.
     */
    public void shift(boolean byRow, int index, int count) throws F1Exception {
        int end = count < 0 ? index - count - 1 : index;
        for (Range m : merges) {
            int lo = byRow ? m.getRow1() : m.getCol1(), hi = byRow ? m.getRow2() : m.getCol2();
            boolean cut = count > 0 ? lo < index && hi >= index : hi >= index && lo <= end && (lo < index || hi > end);
            if (cut)
                throw new F1Exception("the range cuts a merged cell");
        }
        shiftMap(entries, byRow, index, count);
        shiftMap(formats, byRow, index, count);
        shiftSizes(byRow ? rowHeights : colWidths, index, count);
        List<Range> moved = new ArrayList<>();
        for (Range m : merges) {
            int lo = byRow ? m.getRow1() : m.getCol1(), hi = byRow ? m.getRow2() : m.getCol2();
            if (count < 0 && lo >= index && hi <= end)
                continue;
            int d = lo >= index ? count : 0;
            moved.add(byRow ? new Range(lo + d, m.getCol1(), hi + d, m.getCol2())
                    : new Range(m.getRow1(), lo + d, m.getRow2(), hi + d));
        }
        merges.clear();
        merges.addAll(moved);
        for (int i = drawing.getShapeCount() - 1; i >= 0; i--) {
            Shape s = drawing.getShape(i);
            ShapeAnchor a = s.getShapeAnchor();
            double lo = byRow ? a.getTop() : a.getLeft(), hi = byRow ? a.getBottom() : a.getRight();
            if (count < 0 && lo >= index && hi <= end + 1) {
                s.delete();
                continue;
            }
            double dl = lo >= index ? count : 0, dh = hi > index ? count : 0;
            s.setShapeAnchor(byRow ? new ShapeAnchor(a.getLeft(), lo + dl, a.getRight(), hi + dh)
                    : new ShapeAnchor(lo + dl, a.getTop(), hi + dh, a.getBottom()));
        }
    }

    private static <V> void shiftMap(Map<Long, V> map, boolean byRow, int index, int count) {
        Map<Long, V> out = new HashMap<>();
        for (Map.Entry<Long, V> e : map.entrySet()) {
            int r = (int) (e.getKey() >> 32), c = (int) (long) e.getKey();
            int v = byRow ? r : c;
            if (v >= index) {
                if (count < 0 && v < index - count)
                    continue;
                v += count;
            }
            out.put(byRow ? key(v, c) : key(r, v), e.getValue());
        }
        map.clear();
        map.putAll(out);
    }

    private static void shiftSizes(Map<Integer, Integer> map, int index, int count) {
        Map<Integer, Integer> out = new HashMap<>();
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            int v = e.getKey();
            if (v >= index) {
                if (count < 0 && v < index - count)
                    continue;
                v += count;
            }
            out.put(v, e.getValue());
        }
        map.clear();
        map.putAll(out);
    }
}
