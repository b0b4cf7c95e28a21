// Stand-in for com.f1j.ss.CellFormat (Formula One spreadsheet engine): a cell format as a set of
// defined attributes (font, alignment, borders, fill). A format read from a range defines only the
// attributes all its cells share; applying it sets only the defined attributes.
package com.f1j.ss;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CellFormat implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String FONT_NAME = "font.name", FONT_SIZE = "font.size", BOLD = "font.bold",
            ITALIC = "font.italic", UNDERLINE = "font.underline", FONT_COLOR = "font.color",
            HALIGN = "align.h", VALIGN = "align.v", MERGE = "align.merge", WRAP = "align.wrap",
            ORIENT = "align.orient", FILL_COLOR = "fill.fore";

    /** Defined attributes of this format. */
    public final Map<String, Object> attrs = new HashMap<>();
    /** The book's default font name and size (twips), used for undefined font attributes. */
    public String defaultFontName = "Dialog";
    public int defaultFontSize = 200;

    public CellFormat() {
    }

    public CellFormat(Map<String, Object> attrs, String defaultFontName, int defaultFontSize) {
        if (attrs != null)
            this.attrs.putAll(attrs);
        this.defaultFontName = defaultFontName;
        this.defaultFontSize = defaultFontSize;
    }

    Object get(String key, Object dflt) {
        Object v = attrs.get(key);
        return v == null ? dflt : v;
    }

    void set(String key, Object value) {
        attrs.put(key, value);
    }

    public AlignFormat align() { return new AlignFormat(this); }
    public BorderFormat border() { return new BorderFormat(this); }
    public FillFormat fill() { return new FillFormat(this); }
    public FontFormat font() { return new FontFormat(this); }

    public String getFontName() { return (String) get(FONT_NAME, defaultFontName); }
    public void setFontName(String name) { set(FONT_NAME, name); }
    /** Size in twips (twentieths of a point). */
    public int getFontSize() { return (Integer) get(FONT_SIZE, defaultFontSize); }
    public void setFontSize(int twips) { set(FONT_SIZE, twips); }
    public boolean isFontBold() { return (Boolean) get(BOLD, false); }
    public void setFontBold(boolean b) { set(BOLD, b); }
    public boolean isFontItalic() { return (Boolean) get(ITALIC, false); }
    public void setFontItalic(boolean b) { set(ITALIC, b); }
    public boolean isFontUnderline() { return (Boolean) get(UNDERLINE, false); }
    public void setFontUnderline(boolean b) { set(UNDERLINE, b); }
    /** Colour as 0xRRGGBB. */
    public int getFontColor() { return (Integer) get(FONT_COLOR, 0); }
    public void setFontColor(int rgb) { set(FONT_COLOR, rgb & 0xffffff); }
    public boolean isWordWrap() { return (Boolean) get(WRAP, false); }
    public void setWordWrap(boolean b) { set(WRAP, b); }
}
