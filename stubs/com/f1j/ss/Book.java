// Stand-in for the workbook model behind com.f1j JBook.getBook()/getBookModel() (Formula One
// spreadsheet engine): the sheets, the current sheet, default font, view scale and print settings.
// It is what the book's own file format stores (Java serialization).
package com.f1j.ss;

import com.f1j.util.F1Exception;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Book implements Serializable {
    private static final long serialVersionUID = 1L;

    public final List<SheetImpl> sheets = new ArrayList<>();
    public int current;
    public String defaultFontName = "Dialog";
    public int defaultFontSize = 200;
    public int viewScale = 100;
    // print settings: margins in inches, paper in twips (A4), scale in percent
    public double printTop = 1, printBottom = 1, printLeft = 0.75, printRight = 0.75;
    public int paperWidth = 11906, paperHeight = 16838, printScale = 100;
    public boolean landscape, printGridLines = true, printHCenter, printVCenter;
    public String printHeader = "", printFooter = "";
    /** Called after a change so the view shows it (set by the book component). */
    public transient Runnable changed;

    public Book() {
        sheets.add(new SheetImpl("Sheet1"));
    }

    public SheetImpl sheet() {
        return sheets.get(current);
    }

    void fire() {
        if (changed != null)
            changed.run();
    }

    public int getSheetCount() {
        return sheets.size();
    }

    public void insertSheets(int index, int count) throws F1Exception {
        if (index < 0 || index > sheets.size())
            throw new F1Exception("bad sheet index " + index);
        for (int i = 0; i < count; i++) {
            int n = sheets.size() + 1;
            while (indexOf("Sheet" + n) >= 0)
                n++;
            sheets.add(index + i, new SheetImpl("Sheet" + n));
        }
        fire();
    }

    public void deleteSheets(int index, int count) throws F1Exception {
        if (index < 0 || index + count > sheets.size() || count >= sheets.size())
            throw new F1Exception("cannot delete sheets " + index + ".." + (index + count - 1));
        for (int i = 0; i < count; i++)
            sheets.remove(index);
        if (current >= sheets.size())
            current = sheets.size() - 1;
        fire();
    }

    public int indexOf(String name) {
        for (int i = 0; i < sheets.size(); i++)
            if (sheets.get(i).name.equalsIgnoreCase(name))
                return i;
        return -1;
    }

    public void setSheetName(int index, String name) throws F1Exception {
        int other = indexOf(name);
        if (name == null || name.trim().isEmpty() || (other >= 0 && other != index))
            throw new F1Exception("sheet name in use or empty: " + name);
        sheets.get(index).name = name;
        fire();
    }

    public boolean isFrozenPanes() {
        return sheet().frozenRows > 0 || sheet().frozenCols > 0;
    }

    /** Keeps rows topRow..topRow+nRows-1 and columns leftCol..leftCol+nCols-1 in view. */
    public void freezePanes(int topRow, int leftCol, int nRows, int nCols, boolean split) {
        sheet().frozenRows = nRows > 0 ? topRow + nRows : 0;
        sheet().frozenCols = nCols > 0 ? leftCol + nCols : 0;
        fire();
    }

    /** Moves a chart to sheet index, or to a new sheet of that name inserted there. */
    public void setChartLocation(FcChartImpl chart, int index, boolean newSheet, String name) throws F1Exception {
        if (newSheet) {
            insertSheets(index, 1);
            if (name != null && !name.isEmpty())
                setSheetName(index, name);
        }
        if (index < 0 || index >= sheets.size())
            throw new F1Exception("bad sheet index " + index);
        double w = chart.getShapeAnchor().getRight() - chart.getShapeAnchor().getLeft();
        double h = chart.getShapeAnchor().getBottom() - chart.getShapeAnchor().getTop();
        if (newSheet)
            chart.setShapeAnchor(new ShapeAnchor(0, 0, w, h));
        sheets.get(index).drawing.addShape(chart);
        fire();
    }
}
