// Stand-in for com.f1j.ss.FontFormat (Formula One spreadsheet engine): the font part of a
// CellFormat.
package com.f1j.ss;

public class FontFormat {
    private final CellFormat cf;

    FontFormat(CellFormat cf) {
        this.cf = cf;
    }

    public void setName(String name) { cf.setFontName(name); }
    public void setSizeTwips(int twips) { cf.setFontSize(twips); }
    public void setBold(boolean b) { cf.setFontBold(b); }
    public void setItalic(boolean b) { cf.setFontItalic(b); }
    public void setColor(int rgb) { cf.setFontColor(rgb); }
}
