// Stand-in for com.f1j.ss.View (Formula One spreadsheet engine): the book's view of its current
// sheet: that sheet, its selection, and where a new chart goes by default.
package com.f1j.ss;

public class View {
    private final Book book;

    public View(Book book) {
        this.book = book;
    }

    public SheetImpl getSheet() {
        return book.sheet();
    }

    public Range getSelection() {
        SheetImpl s = book.sheet();
        return new Range(s.selRow1, s.selCol1, s.selRow2, s.selCol2);
    }

    /** Right of the selection, 6 columns wide and 15 rows high. */
    public ShapeAnchor getDefaultFCChartClientAnchor() {
        Range r = getSelection();
        return new ShapeAnchor(r.getCol2() + 1, r.getRow1(), r.getCol2() + 7, r.getRow1() + 15);
    }
}
