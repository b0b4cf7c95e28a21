/*
 * Implements a text element for the drawing canvas. It holds one or more lines of text along with
 * a color, a font and a short bitmask of TEXT_FLAG_* options. Render chooses a layout from the
 * number of stored lines and the fixed-font bit. In fixed-font mode the text is drawn at its
 * natural size with alignment and optional wrapping. Otherwise the font is stretched so the text
 * fills the element's rectangle. A property editor reads values through getPropTbl and getProp and
 * writes them through dispatchProps, which may also resize the rectangle to fit the text. Save and
 * Load persist the state in version-gated order, and Touch replaces the text with live analog or
 * digital values looked up in WorldManager2.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.DataBindable;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.ValueSetter;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.DrawStyle;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.World.WorldManager2;
import RalraVio.World.quantity.AnalogQuantity;
import RalraVio.World.quantity.DigitalQuantity;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Most rendering and layout decisions read m_sAffectFlag and m_strTextArray together. Stored
 * geometry lives in the inherited rect field, which OnAdjustRect rewrites whenever text or font
 * edits resize the element.
 */
public class TextObject extends RectDrawObj2 implements DataBindable {

    protected Color m_crText;
    protected Font m_lfText;
    /**
     * Bitmask of the TEXT_FLAG_* constants. It is a short, so setters cast back after each bit
     * operation, and the 1024 anti-aliasing bit still fits. Every constructor starts it at 1,
     * which turns on only TEXT_FLAG_FIXEDFONT.
     */
    protected short m_sAffectFlag;
    /**
     * Raw Vector of String lines. Element 0 is the text in single-line use. Render picks its
     * branch from the size of this vector, not from the multiLine field.
     */
    protected Vector m_strTextArray;
    /**
     * Selects which text properties getPropTbl offers, how dispatchProps treats content edits, and
     * how measureText computes size.
     */
    protected boolean multiLine;
    protected String m_strTempl = "";
    /**
     * Pixel gap added between lines in drawMultiLine and measureText. In stretched multi-line
     * rendering it is also subtracted from the available width.
     */
    protected int iSpaceInterval;

    /**
     * Number of decimal digits Touch uses when formatting analog values; it defaults to 2.
     */
    public int rbit;
    /**
     * Honoured only by drawSingleLine, which runs only in fixed-font mode, and only when the first
     * line is wider than the rectangle.
     */
    protected boolean autoWrap;

    /**
     * Bit values for m_sAffectFlag. The three horizontal alignment bits are mutually exclusive
     * through setAlignStyle, and the three vertical bits through setVAlignStyle.
     */
    public static final int TEXT_FLAG_FIXEDFONT = 1;
    public static final int TEXT_FLAG_AUTOFIT = 2;
    public static final int TEXT_FLAG_ALIGNLEFT = 4;
    public static final int TEXT_FLAG_ALIGNCENTER = 8;
    public static final int TEXT_FLAG_ALIGNRIGHT = 16;
    public static final int TEXT_FLAG_ALIGNTOP = 32;
    public static final int TEXT_FLAG_ALIGNVCENTER = 64;
    public static final int TEXT_FLAG_ALIGNBOTTOM = 128;
    public static final int TEXT_VERTICAL = 256;
    public static final int TEXT_FLAG_FILLBACK = 512;
    public static final int TEXT_FLAG_ANTIALIASING = 1024;

    /**
     * Default constructor
     */
    public TextObject() {
        // Each constructor starts with the fixed-font bit set, black text, a 20-point plain Dialog
        // font, a 2-pixel line gap and two decimal digits.
        super(11);

        m_sAffectFlag = 1;
        m_strTextArray = new Vector();

        multiLine = false;
        iSpaceInterval = 2;

        rbit = 2;
        autoWrap = false;

        m_crText = Color.BLACK;
        m_lfText = new Font("Dialog", Font.PLAIN, 20);
    }

    /**
     * Constructor with line
     *
     * @param pt1 begin of the line
     * @param pt2 end of the line
     */
    public TextObject(Point2D pt1, Point2D pt2) {
        super(11, pt1, pt2);
        m_sAffectFlag = 1;
        m_strTextArray = new Vector();

        multiLine = false;
        iSpaceInterval = 2;

        rbit = 2;

        autoWrap = false;

        m_crText = Color.BLACK;
        m_lfText = new Font("Dialog", Font.PLAIN, 20);
    }

    /**
     * Constructor with rect
     *
     * @param rc rect for the node
     */
    public TextObject(Rectangle2D rc) {
        super(11, rc);
        m_sAffectFlag = 1;
        m_strTextArray = new Vector();

        multiLine = false;
        iSpaceInterval = 2;

        rbit = 2;
        autoWrap = false;

        m_crText = Color.BLACK;
        m_lfText = new Font("Dialog", Font.PLAIN, 20);
    }

    /**
     * Constructor with line and specified color and font
     *
     * @param pt1 begin of the line
     * @param pt2 end of the line
     * @param crText text color
     * @param lfText text font
     */
    public TextObject(Point2D pt1, Point2D pt2, Color crText, Font lfText) {
        super(11, pt1, pt2);
        m_sAffectFlag = 1;

        m_strTextArray = new Vector();

        multiLine = false;
        iSpaceInterval = 2;

        rbit = 2;
        autoWrap = false;

        m_crText = crText;
        // Builds a new Font from name, style and integer size instead of keeping the caller's
        // instance, so later changes to the caller's font reference do not reach this object.
        m_lfText = new Font(lfText.getFontName(), lfText.getStyle(), lfText.getSize());
    }

    /**
     * Constructor with rect and specified color and font
     *
     * @param rc rect for the node
     * @param crText text color
     * @param lfText text font
     */
    public TextObject(Rectangle2D rc, Color crText, Font lfText) {
        super(11, rc);

        m_sAffectFlag = 1;
        m_strTextArray = new Vector();

        multiLine = false;
        iSpaceInterval = 2;

        rbit = 2;
        autoWrap = false;

        m_crText = crText;
        m_lfText = new Font(lfText.getFontName(), lfText.getStyle(), lfText.getSize());
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    /**
     * Converts the first text line into a filled geometric area, or returns null when there is no
     * text. It uses an off-screen image's render context so no visible component is needed.
     * TextLayout.getOutline places the baseline at the transform origin, which here is the
     * rectangle's top-left corner, so the glyphs rise above the rectangle's minimum Y.
     */
    @Override
    public AreaDrawObject translateToShape() {
        String textContent = GetText();
        if (textContent == null || textContent.length() == 0) {
            return null;
        }
        FontRenderContext frc = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontRenderContext();
        TextLayout textLayout = new TextLayout(textContent, m_lfText, frc);

        Rectangle2D rect = GetRect(1.0);
        AffineTransform at = AffineTransform.getTranslateInstance(rect.getMinX(), rect.getMinY());
        Shape sp = textLayout.getOutline(at);
        Area area = new Area(sp);
        return new AreaDrawObject(area);
    }

    public boolean isFixedFont() {
        if ((m_sAffectFlag & TEXT_FLAG_FIXEDFONT) != 0) {
            return true;
        }
        return false;
    }

    public boolean isShowBack() {
        if ((m_sAffectFlag & TEXT_FLAG_FILLBACK) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Toggles the TEXT_FLAG_FILLBACK bit. Render draws a background only when this bit is set and
     * a class style model with a ready renderer exists.
     */
    public void showBack(boolean bShow) {
        if (bShow) {
            m_sAffectFlag = (short) (m_sAffectFlag | TEXT_FLAG_FILLBACK);
        } else {
            m_sAffectFlag = (short) (m_sAffectFlag & ~TEXT_FLAG_FILLBACK);
        }
    }

    /**
     * Codes are 0 for left, 1 for right and 2 for center. All three horizontal bits are cleared
     * first, so any other code leaves none set, which getAlignStyle then reports as 0 (left).
     */
    public void setAlignStyle(int align) {
        //先清除原有的对齐方式   
        m_sAffectFlag = (short) (m_sAffectFlag & ~TEXT_FLAG_ALIGNLEFT);
        m_sAffectFlag = (short) (m_sAffectFlag & ~TEXT_FLAG_ALIGNCENTER);
        m_sAffectFlag = (short) (m_sAffectFlag & ~TEXT_FLAG_ALIGNRIGHT);

        switch (align) {
            case 0:
                m_sAffectFlag |= TEXT_FLAG_ALIGNLEFT;
                break;
            case 1:
                m_sAffectFlag |= TEXT_FLAG_ALIGNRIGHT;
                break;
            case 2:
                m_sAffectFlag |= TEXT_FLAG_ALIGNCENTER;
                break;
        }
    }

    public boolean smoothText() {
        if ((m_sAffectFlag & TEXT_FLAG_ANTIALIASING) != 0) {
            return true;
        }
        return false;
    }

    public void setsmoothText(boolean smoothText) {
        if (smoothText) {
            m_sAffectFlag |= TEXT_FLAG_ANTIALIASING;
        } else {
            m_sAffectFlag = (short) (m_sAffectFlag & ~TEXT_FLAG_ANTIALIASING);
        }
    }

    /**
     * When several alignment bits are present, for example after SetAffect with an arbitrary mask,
     * left wins over right and right wins over center. This matches the precedence that the
     * drawing switch statements rely on.
     */
    public int getAlignStyle() {
        int align = 0;  //default is left   
        if ((m_sAffectFlag & TEXT_FLAG_ALIGNLEFT) != 0) {
            align = 0;
        } else if ((m_sAffectFlag & TEXT_FLAG_ALIGNRIGHT) != 0) {
            align = 1;
        } else if ((m_sAffectFlag & TEXT_FLAG_ALIGNCENTER) != 0) {
            align = 2;
        }
        return align;
    }

    /**
     * Codes are 0 for top, 1 for vertical center and 2 for bottom. As with horizontal alignment,
     * all three bits are cleared first, so an unknown code reads back as 0.
     */
    public void setVAlignStyle(int valign) {
        //先清除原有的对齐方式   
        m_sAffectFlag = (short) (m_sAffectFlag & ~TEXT_FLAG_ALIGNTOP);
        m_sAffectFlag = (short) (m_sAffectFlag & ~TEXT_FLAG_ALIGNVCENTER);
        m_sAffectFlag = (short) (m_sAffectFlag & ~TEXT_FLAG_ALIGNBOTTOM);

        switch (valign) {
            case 0:
                m_sAffectFlag |= TEXT_FLAG_ALIGNTOP;
                break;
            case 1:
                m_sAffectFlag |= TEXT_FLAG_ALIGNVCENTER;
                break;
            case 2:
                m_sAffectFlag |= TEXT_FLAG_ALIGNBOTTOM;
                break;
        }
    }

    public int getVAlignStyle() {
        int valign = 0;  //default is top   
        if ((m_sAffectFlag & TEXT_FLAG_ALIGNTOP) != 0) {
            valign = 0;
        } else if ((m_sAffectFlag & TEXT_FLAG_ALIGNVCENTER) != 0) {
            valign = 1;
        } else if ((m_sAffectFlag & TEXT_FLAG_ALIGNBOTTOM) != 0) {
            valign = 2;
        }
        return valign;
    }

    /**
     * Draws one string at the font's natural size inside GetRect(dratio). Blinking elements in
     * style 1 are drawn in the blink border color. Without wrapping, the baseline is rc.centerY
     * plus half the glyph-bounds height, so a 14-pixel-tall string in a rectangle centered at y=50
     * gets baseline 57.
     */
    private void drawSingleLine(Graphics2D g, String text, double dratio) {
        if (text.length() == 0) {
            return;
        }
        FontRenderContext frc = g.getFontRenderContext();
        TextLayout textLayout = new TextLayout(text, m_lfText, frc);
        int h = (int) textLayout.getBounds().getHeight();

        int width = (int) textLayout.getBounds().getWidth();
        if (blinkConf != null && isBlinkAState() && isBlink() && blinkConf.getStyle() == 1) {
            g.setColor(blinkConf.getBorderColor());
        } else {
            g.setColor(m_crText);
        }

        Rectangle rc = GetRect(dratio).getBounds();

        // Wrapping happens only when autoWrap is on and the unwrapped width exceeds the rectangle.
        // Otherwise the else branch draws a single aligned line.
        if (autoWrap && width > rc.getWidth()) {
            ArrayList list = new ArrayList();
            int i = 1;
            int w = 0;
            String s = "";
            // Greedy character-by-character break. It grows the substring from w to i until its
            // measured width exceeds the rectangle, then emits the part that still fitted. For
            // example, if each glyph measures about 12 px and the rectangle is 40 px wide,
            // "ABCDEFG" becomes "ABC", "DEF", "G". A single glyph wider than the rectangle is
            // emitted on its own line so the loop still advances.
            while (i <= text.length()) {
                String s_1 = text.substring(w, i);
                TextLayout ttt = new TextLayout(s_1, m_lfText, frc);
                if (!((int) ttt.getBounds().getWidth() <= rc.getWidth())) {
                    if (s_1.length() != 1) {
                        list.add(text.substring(w, i - 1));
                        w = i - 1;
                        continue;
                    } else {
                        list.add(s_1);
                        w++;
                        i++;
                        continue;
                    }
                }
                // Reaching the end of the text while the current piece still fits emits that last
                // piece and stops. This step is needed because the overflow branch only emits
                // pieces that came before an overflow.
                if (i == text.length()) {
                    list.add(s_1);
                    break;
                }
                i++;
            }
            // Each wrapped line takes h pixels, and baselines start one line height below the
            // rectangle's top. Three lines of height 14 therefore give a block 42 pixels tall.
            int y = list.size() * h;
            float tempy = (float) rc.getMinY();
            for (Object item : list) {
                String str = (String) item;
                tempy += h;
                TextLayout tempLayout = new TextLayout(str, m_lfText, frc);
                int w_2 = (int) tempLayout.getBounds().getWidth();
                switch (getAlignStyle()) {
                    case 0:
                        tempLayout.draw(g, (int) rc.getMinX(), tempy);
                        break;
                    case 1:
                        tempLayout.draw(g, (int) rc.getMinX() + (int) rc.getWidth() - w_2, tempy);
                        break;
                    case 2:
                        tempLayout.draw(g, (int) rc.getCenterX() - w_2 / 2, tempy);
                        break;
                }
            }

            // Drawing has a side effect here: the element's stored height is rewritten to the
            // wrapped block height, so the rectangle grows or shrinks to fit the wrapped text each
            // time it is painted.
            rc.setRect(rc.getMinX(), rc.getMinY(), rc.getWidth(), y);
            OnAdjustRect(rc, dratio);
        } else {
            // Horizontal placement uses the glyph-bounds width. Right alignment puts the text's
            // right edge at the rectangle's right edge, and center alignment subtracts half the
            // width from centerX.
            switch (getAlignStyle()) {
                case 0:
                    textLayout.draw(g, (int) rc.getMinX(), (float) (rc.getCenterY() + (h / 2)));
                    break;
                case 1:
                    textLayout.draw(g, (int) rc.getMinX() + (int) rc.getWidth() - width,
                            (float) (rc.getCenterY() + (h / 2)));
                    break;
                case 2:
                    textLayout.draw(g, (int) rc.getCenterX() - width / 2, (float) (rc.getCenterY() + (h / 2)));
                    break;
            }
        }
    }

    /**
     * Draws every stored line at natural font size as a block centered vertically in the
     * rectangle. A single-line vector is handed to drawSingleLine, and an empty vector draws
     * nothing.
     */
    private void drawMultiLine(Graphics2D g, double dratio) {
        int count = m_strTextArray.size();
        if (count == 0) {
            return;
        }

        if (count == 1) {
            drawSingleLine(g, (String) m_strTextArray.get(0), dratio);
            return;
        }

        // Total block height is count line heights plus the gaps between them. With 3 lines of
        // height 14 and a 2-pixel gap, that is 3*14 + 2*2 = 46. Line height comes from the fixed
        // sample string, not from each line, so all lines are spaced evenly.
        double h = 0.;
        FontRenderContext frc = g.getFontRenderContext();
        TextLayout tempLayout = new TextLayout("f$z$g", m_lfText, frc);
        int eh = (int) tempLayout.getBounds().getHeight();
        for (int i = 0; i < count; i++) {
            h += eh;             //获取高度
            if (i != count - 1) {
                h += iSpaceInterval;
            }
        }
        if (blinkConf != null && isBlinkAState() && isBlink() && blinkConf.getStyle() == 1) {
            g.setColor(blinkConf.getBorderColor());
        } else {
            g.setColor(m_crText);
        }

        Rectangle rc = GetRect(dratio).getBounds();
        // The block's top edge is centered on the rectangle. With centerY 100 and h 46, starty is
        // 77, and the first baseline is 77 + eh.
        double starty = rc.getCenterY() - h / 2;
        for (int i = 0; i < count; i++) {
            String strTmp = (String) m_strTextArray.get(i);
            // An empty line is swapped for the sample string only to get a layout. The equality
            // check below then skips drawing it, so the line still takes up vertical space but
            // shows nothing.
            if (strTmp.length() == 0) {
                strTmp = "f$z$g";
            }
            TextLayout textLayout2 = new TextLayout(strTmp, m_lfText, frc);
            int w = (int) textLayout2.getBounds().getWidth();
            if (!strTmp.equals("f$z$g")) {
                switch (getAlignStyle()) {
                    case 0:
                        textLayout2.draw(g, (int) rc.getMinX(), (float) (starty + eh));
                        break;
                    case 1:
                        textLayout2.draw(g, (int) rc.getMinX() + (int) rc.getWidth() - w, (float) (starty + eh));
                        break;
                    case 2:
                        textLayout2.draw(g, (int) rc.getCenterX() - w / 2, (float) (starty + eh));
                        break;
                }
            }
            // Advances by one line height plus the gap, keeping the drawing consistent with the
            // height computed above.
            starty += eh + iSpaceInterval;
        }
    }

    /**
     * Replaces only element 0 and keeps any further lines. setText and setTextContent instead
     * reduce the vector to exactly one line.
     */
    @Override
    public void SetText(String str) {
        if (m_strTextArray.size() == 0) {
            m_strTextArray.add(str);
        } else {
            m_strTextArray.set(0, str);
        }
    }

    public String GetTempl() {
        return m_strTempl;
    }

    public void SetTempl(String m_strTempl) {
        this.m_strTempl = m_strTempl;
    }

//重写调整矩形
    @Override
    public void OnAdjustRect(Rectangle2D rc, double dratio) {
        // Stores rc divided by dratio into the inherited rect. For example, a 200x40 rectangle at
        // dratio 2 is stored as 100x20. Zero or negative sizes are ignored, so an edit that would
        // collapse the element leaves its previous geometry in place.
        if (rc.getWidth() <= 0 || rc.getHeight() <= 0) {
            return;
        }
        rect.setRect(rc.getX() / dratio, rc.getY() / dratio, rc.getWidth() / dratio, rc.getHeight() / dratio);
    }

    /**
     * Returns an empty string rather than null when no lines are stored. Callers such as
     * translateToShape and dispatchProps rely on that when they check length.
     */
    public String GetText() {
        if (m_strTextArray.size() > 0) {
            return (String) m_strTextArray.elementAt(0);
        } else {
            return "";
        }
    }

    public String getText() {
        return GetText();
    }

    /**
     * Reduces the text to exactly this one line and asks the owning panel to repaint the refresh
     * rectangle, when both bda and its panel are set. Touch and writeBindData update text through
     * this method.
     */
    public void setText(String text) {
        m_strTextArray.clear();
        m_strTextArray.add(text);
        if (bda != null && bda.panel != null) {
            bda.panel.repaint(this.GetRefreshRect(1.0).getBounds());
        }
    }

    /**
     * Same reduction to a single line as setText, but without requesting a repaint.
     */
    public void setTextContent(String text) {
        m_strTextArray.clear();
        m_strTextArray.add(text);
    }

    /**
     * Clears the stored lines and copies each element in. Every element is cast to String, so a
     * non-String entry raises ClassCastException after the old lines have already been removed.
     */
    public void SetTextArray(Vector m_strArray) {
        m_strTextArray.removeAllElements();
        for (Object item : m_strArray) {
            String tempStr = (String) item;
            m_strTextArray.addElement(tempStr);
        }
    }

    /**
     * Returns the live vector itself, so changes a caller makes to it alter this object's text
     * directly.
     */
    public Vector GetTextArray() {
        return m_strTextArray;
    }

    public Color GetTextColor() {
        return m_crText;
    }

    public void SetTextColor(Color crText) {
        m_crText = crText;
    }

    /**
     * Raw flag mask. SetAffect replaces it wholesale, which bypasses the mutual exclusion that
     * setAlignStyle and setVAlignStyle maintain.
     */
    public short GetAffect() {
        return m_sAffectFlag;
    }

    public void SetAffect(short sAffect) {
        m_sAffectFlag = sAffect;
    }

    public final Font GetLogFont() {
        return m_lfText;
    }

    /**
     * Only the font name, style and integer point size carry over. A fractional size or transform
     * derived from the argument is therefore lost, and a null argument throws before any
     * assignment.
     */
    public void SetLogFont(Font lfText) {
        m_lfText = null;
        m_lfText = new Font(lfText.getFontName(), lfText.getStyle(), lfText.getSize());
    }

    /**
     * Builds a default instance and fills it through Copy, so any field Copy skips keeps its
     * constructor default in the clone.
     */
    @Override
    public Object Clone(boolean bFromModel) {
        TextObject newText = new TextObject();
        newText.Copy(this, bFromModel);
        return newText;
    }

    /**
     * Calls the superclass copy first, then casts pObj to TextObject, so any other type throws
     * ClassCastException. The font is rebuilt through SetLogFont, and the line vector is refilled
     * with the source's strings rather than shared.
     */
    @Override
    public boolean Copy(Object pObj, boolean bFromModel) {
        super.Copy(pObj, bFromModel);
        TextObject src = (TextObject) pObj;

        m_crText = src.GetTextColor();
        m_sAffectFlag = src.GetAffect();

        SetLogFont(src.GetLogFont());

        m_strTextArray.removeAllElements();
        m_strTextArray.addAll(src.GetTextArray());

        multiLine = src.multiLine;
        autoWrap = src.autoWrap;
        iSpaceInterval = src.iSpaceInterval;
        this.m_strTempl = src.GetTempl();

        this.rbit = src.rbit;

        return true;
    }

    /**
     * Write order must match the read order in Load. The lines are joined with a "$$" after each
     * one, so ["A","B"] is written as "A$$B$$". The superclass's return value is ignored, and an
     * IOException partway through returns false after some fields may already have been written.
     */
    @Override
    public boolean Save(XArchive ar, int dwData, int iVersion) {
        super.Save(ar, dwData, iVersion);

        try {
            ar.writeObject(m_crText);
            ar.writeShort(m_sAffectFlag);
            ar.writeObject(m_lfText);
            String sTemp = "";
            for (Object string : m_strTextArray) {
                sTemp += (String) string;
                sTemp += "$$";
            }
            ar.writeString(sTemp);
            ar.writeBoolean(multiLine);
            ar.writeInt(iSpaceInterval);
            ar.writeInt(rbit);

            ar.writeBoolean(autoWrap);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Reads in the same order Save writes. Fields newer than a given iVersion are read only when
     * the version is high enough, so older archives leave those fields at their constructor
     * defaults.
     */
    @Override
    public boolean Load(XArchive ar, int dwData, int iVersion) {
        try {
            super.Load(ar, dwData, iVersion);
            m_crText = (Color) ar.readObject();
            m_sAffectFlag = ar.readShort();
            m_lfText = (Font) ar.readObject();
            String sTemp = ar.readString();
            m_strTextArray.clear();
            // The limit of -1 keeps trailing empty pieces so that the final empty piece after the
            // last separator can be dropped. "A$$B$$" splits to ["A","B",""] and loads as two
            // lines, "$$" loads as one empty line, and "" loads as no lines.
            String[] parts = sTemp.split("\\$\\$", -1);
            for (int k = 0; k < parts.length; k++) {
                if (k == parts.length - 1 && parts[k].length() == 0) {
                    continue;
                }
                m_strTextArray.addElement(parts[k]);
            }

            if (iVersion >= 104) {
                multiLine = ar.readBoolean();
            }

            if (iVersion >= 227) {
                iSpaceInterval = ar.readInt();
            }
            // Archives in the 256 to 400 version range carry an extra int at this position. A
            // non-zero value turns the element into a bound analog point: it gets a style name, a
            // style model if one is available, type 1001 and an AnalogQuantity with that id.
            if (iVersion >= 256 && iVersion < 401) {
                int tag = ar.readInt();
                if (tag != 0) {  //此为模拟量点

                    classrStylename = RM.gs("仿真AI点");
                    if (GraphicsPlatform.getClassStyle() != null) {
                        classStyleModel = GraphicsPlatform.getClassStyle().getConfig(classrStylename);
                    }
                    funcLevel = 1;
                    this.objType = 1001;
                    this.vObj = new AnalogQuantity();
                    ((AnalogQuantity) vObj).setAnalogId(tag);
                }
            }

            if (iVersion >= 301) {
                rbit = ar.readInt();
            }

            if (iVersion >= 502) {
                autoWrap = ar.readBoolean();
            }

            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Registers the editable properties. A single-line element offers plain text content and word
     * wrap, while a multi-line element offers multi-line content and line spacing. The MultiLine
     * entry is marked for refresh because toggling it changes which of those entries this method
     * adds.
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj proTbl) {
        if (proTbl == null) {
            return false;
        }
        super.getPropTbl(proTbl);
        if (!multiLine) {
            proTbl.addProp(MyResourceManager.Appearance, MyResourceManager.TextContent, RM.gs("此项用于设定显示的文字内容."), "String");
            proTbl.addProp(MyResourceManager.Appearance, RM.gs("自动换行"), RM.gs("此项用于设定是否自动换行."), "Boolean");
        } else {
            proTbl.addProp(MyResourceManager.Appearance, RM.gs("多行文字内容"), RM.gs("此项用于设定显示的文字内容."), MyResourceManager.PropType_MultiLineText);
            proTbl.addProp(MyResourceManager.Appearance, RM.gs("行间距"), RM.gs("此项用于设定显示的多行文字行间距."), "Integer");
        }

        proTbl.addProp(MyResourceManager.Appearance, MyResourceManager.TextColor, RM.gs("此项用于设定显示在文字的颜色."), "Color");
        proTbl.addProp(MyResourceManager.Appearance, MyResourceManager.TextFont, RM.gs("此项用于设定显示文字的字体."), "Font");
        proTbl.addProp(MyResourceManager.Appearance, MyResourceManager.MultiLine, RM.gs("此项用于设定是否显示多行文字."), "Boolean").setneedrefresh();
        proTbl.addProp(MyResourceManager.Appearance, MyResourceManager.ComProperty_Text_FollowFont, RM.gs("此项用于设定是否仅随字体更改尺寸."), "Boolean").setneedrefresh();
        proTbl.addProp(MyResourceManager.Appearance, MyResourceManager.AlignStyle, MyResourceManager.Suffix1 + MyResourceManager.AlignStyle, MyResourceManager.AlignStyle);
        proTbl.addProp(MyResourceManager.Appearance, MyResourceManager.DrawStyle, RM.gs("此项用于设定元件的外观样式."),
                MyResourceManager.DrawStyle);

        proTbl.addProp(MyResourceManager.Appearance, RM.gs("平滑文字"),
                RM.gs("此项用于设定平滑文字."), "Boolean");
        proTbl.addProp(RM.gs("数据设置"), MyResourceManager.BitNum, "Integer");

        return true;
    }

    /**
     * The superclass answers first, and this method handles a key only when the superclass returns
     * null. Text color and line color both map to m_crText.
     */
    @Override
    public Object getProp(String className, String NameID) {
        Object oRet = super.getProp(className, NameID);
        if (oRet != null) {
            return oRet;
        } else if (NameID.equals(MyResourceManager.TextContent)) {
            if (this.m_strTextArray.size() == 0) {
                return "";
            } else {
                return this.m_strTextArray.elementAt(0);
            }
        } else if (NameID.equals(RM.gs("多行文字内容"))) {
            if (m_strTextArray.size() == 0) {
                return "";
            } else if (m_strTextArray.size() == 1) {
                return (String) m_strTextArray.elementAt(0);
            } else {
                String ret = "";
                for (Object item : m_strTextArray) {
                    String str = (String) item;
                    ret += str;
                    ret += "\n";
                }
                return ret;
            }
        } else if (NameID.equals(MyResourceManager.TextColor) || NameID.equals(MyResourceManager.LineColor)) {
            return m_crText;
        } else if (NameID.equals(MyResourceManager.TextFont)) {
            return this.m_lfText;
        } else if (NameID.equals(MyResourceManager.MultiLine)) {
            return multiLine;
        } else if (NameID.equals(MyResourceManager.BitNum)) {
            return rbit;
        } else if (NameID.equals(MyResourceManager.RotateAngle)) {
            return m_dRadian;
        } else if (NameID.equals(MyResourceManager.DrawStyle)) {
            return this.m_strTempl;
        } else if (NameID.equals(MyResourceManager.AlignStyle)) {
            return this.getAlignStyle();
        } else if (NameID.equals(RM.gs("行间距"))) {
            return iSpaceInterval;
        } else if (NameID.equals(RM.gs("平滑文字"))) {
            return smoothText();
        } else if (NameID.equals(MyResourceManager.ComProperty_Text_FollowFont)) {
            if (isFixedFont()) {
                return true;
            }
            return false;
        } else if (NameID.equals(RM.gs("自动换行"))) {
            return autoWrap;
        } else {
            return null;
        }
    }

    /**
     * Applies a property edit and returns true when it was handled, either here or by the
     * superclass. Content and font edits may also resize the element to fit the measured text.
     */
    @Override
    public boolean dispatchProps(String className, String NameID, Object value) {
        boolean bFlag = super.dispatchProps(className, NameID, value);
        if (bFlag) {
            return true;
        }
        // The single-line text branch. Only a fixed-font element without autoWrap is resized. A
        // stretched-font element keeps its rectangle because Render scales the font to fill it.
        if (NameID.equals(MyResourceManager.TextContent) && !multiLine) {
            m_strTextArray.removeAllElements();
            // The string "null" is normalized to empty, so a missing value shows no text.
            String strValue = value.toString();
            if (strValue.equals("null")) {
                strValue = "";
            }
            m_strTextArray.add(strValue);
            if (!isFixedFont()) {
                return true;
            }

            if (autoWrap) {
                return true;
            }

            Rectangle2D rect = this.GetRect(1.0);
            Dimension dim = measureText();
            // Empty text shrinks the width to 1, not 0, because OnAdjustRect ignores non-positive
            // sizes and would otherwise keep the old width.
            if (GetText().length() == 0) {
                rect.setRect(rect.getX(), rect.getY(), 1.0, rect.getHeight());
                OnAdjustRect(rect, 1.0);
            } else {
                double newx = rect.getX();
                // Keeps the aligned edge fixed. With x=100 and width 80, measured width 50 gives
                // newx=130 for right alignment (same right edge 180) and newx=115 for center
                // alignment (same center 140).
                if (getAlignStyle() == 1) {
                    newx = newx + rect.getWidth() - dim.getWidth();
                } else if (getAlignStyle() == 2) {
                    newx = rect.getCenterX() - dim.getWidth() / 2;
                }
                // When the element is attached (bda set) and the text is narrower than the current
                // rectangle, the rectangle is left as it is rather than shrunk.
                if (dim.getWidth() < rect.getWidth() && bda != null) {
                    return true;
                }
                // A rectangle taller than the text keeps its height, and only the width changes.
                // Otherwise both dimensions take the measured size.
                if (rect.getHeight() > dim.getHeight()) {
                    rect.setRect(newx, rect.getY(), dim.getWidth(), rect.getHeight());
                    OnAdjustRect(rect, 1.0);

                } else {
                    rect.setRect(newx, rect.getY(), dim.getWidth(), dim.getHeight());
                    OnAdjustRect(rect, 1.0);
                }
            }
        } else if (!(NameID.equals(RM.gs("多行文字内容")) || NameID.equals(MyResourceManager.TextContent)) || !multiLine) {
            if (NameID.equals(MyResourceManager.AlignStyle)) {
                setAlignStyle(((Integer) value).intValue());

            } else if (NameID.equals(RM.gs("平滑文字"))) {
                setsmoothText(((Boolean) value).booleanValue());
            } else if (NameID.equals(MyResourceManager.TextColor) || NameID.equals(MyResourceManager.LineColor)) {
                m_crText = (Color) value;
            } else if (NameID.equals(MyResourceManager.BitNum)) {
                rbit = ((Integer) value).intValue();
            } else if (NameID.equals(RM.gs("行间距"))) {
                iSpaceInterval = ((Integer) value).intValue();
            } else if (NameID.equals(MyResourceManager.DrawStyle)) {
                this.m_strTempl = value.toString();
                if (m_strTempl.equals(MyResourceManager.NotAssign)) {
                    m_strTempl = "";
                }
            } else if (NameID.equals(MyResourceManager.ComProperty_Text_FollowFont)) {
                // The follow-font property sets or clears bit 1, which is TEXT_FLAG_FIXEDFONT.
                if (((Boolean) value).booleanValue()) {
                    m_sAffectFlag |= 1;
                } else {
                    m_sAffectFlag = (short) (m_sAffectFlag & ~1);
                }
            } else if (NameID.equals(MyResourceManager.MultiLine)) {
                multiLine = ((Boolean) value).booleanValue();
            } else if (NameID.equals(MyResourceManager.RotateAngle)) {
                double tempAngle = ((Double) value).doubleValue();
                // Angles of 360 or more in either direction are rejected but still reported as
                // handled, so the caller sees success while m_dRadian keeps its old value.
                if (tempAngle >= 360 || tempAngle <= -360) {
                    return true;
                } else {
                    this.m_dRadian = tempAngle;
                }
            } else if (NameID.equals(MyResourceManager.TextFont)) {
                if (value instanceof Font) {
                    this.SetLogFont((Font) value);
                    // After a font change, a multi-line element is resized around its current
                    // center with 2 pixels of padding on each side. A single-line element is
                    // resized from its top-left corner, or to a width of 1 when there is no text.
                    if (multiLine) {
                        Rectangle2D rect = this.GetRect(1.0);
                        Dimension dim = measureText();
                        rect.setRect(rect.getCenterX() - dim.getWidth() / 2 - 2, rect.getCenterY() - dim.getHeight() / 2 - 2, dim.getWidth() + 4, dim.getHeight() + 4);
                        OnAdjustRect(rect, 1.0);
                    } else {
                        Rectangle2D rect = this.GetRect(1.0);
                        if (GetText().length() == 0) {
                            rect.setRect(rect.getX(), rect.getY(), 1.0, rect.getHeight());
                            OnAdjustRect(rect, 1.0);
                        } else {
                            Dimension dim = measureText();
                            rect.setRect(rect.getX(), rect.getY(), dim.getWidth(), dim.getHeight());
                            OnAdjustRect(rect, 1.0);
                        }

                    }
                }
            } else if (NameID.equals(RM.gs("自动换行"))) {
                autoWrap = ((Boolean) value).booleanValue();
            } else {
                return false;
            }
        } else {
            // The multi-line content branch. The value is split on "\n", and lines that are empty
            // or contain only whitespace are dropped, so blank rows typed in the editor do not
            // survive.
            m_strTextArray.removeAllElements();  //如果是多行文字需要进一步处理
            String strValue = value.toString();
            String[] tempStrs = strValue.split("\n");
            for (String s : tempStrs) {
                if (s.trim().length() == 0) {
                    continue;
                }
                m_strTextArray.add(s);
            }

            Rectangle2D rect = this.GetRect(1.0);
            Dimension dim = measureText();
            int alignstyle = getAlignStyle();
            // Left alignment keeps the top-left corner, right alignment keeps the right edge and
            // adds 4 pixels of padding, and center alignment keeps the center point.
            if (alignstyle == 0) {
                rect.setRect(rect.getX(), rect.getY(), dim.getWidth(), dim.getHeight());
            } else if (alignstyle == 1) {
                rect.setRect(rect.getX() + rect.getWidth() - dim.getWidth() - 4, rect.getY(), dim.getWidth() + 4, dim.getHeight() + 4);
            } else if (alignstyle == 2) {
                rect.setRect(rect.getCenterX() - dim.getWidth() / 2, rect.getCenterY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight());
            }
            OnAdjustRect(rect, 1.0);

        }
        return true;
    }

    private Dimension measureText() {
        if (!multiLine) {
            return TextObject.TextMeasurer.getInstance().measure(GetText(), m_lfText);
        } else {
            Graphics2D g = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB).createGraphics();

            FontRenderContext frc = g.getFontRenderContext();
            double H = 0.0;
            double maxW = 0;

            TextLayout sampleLayout = new TextLayout("f$z$g", m_lfText, frc);
            int ih = (int) sampleLayout.getBounds().getHeight();

            for (int i = 0; i < m_strTextArray.size(); i++) {
                String tt = (String) m_strTextArray.get(i);
                if (tt.length() == 0) {
                    tt = "s f g";
                }
                TextLayout textLayout = new TextLayout(tt, m_lfText, frc);
                H += ih;
                if (i != m_strTextArray.size() - 1) {
                    H += iSpaceInterval;
                }
                if (maxW < (int) textLayout.getBounds().getWidth()) {
                    maxW = (int) textLayout.getBounds().getWidth();
                }
            }

            // The temporary Graphics2D was created only to obtain a render context, so it is
            // disposed here before returning.
            g.dispose();
            g = null;

            return new Dimension((int) maxW, (int) H);
        }

    }

    /**
     * Returns the first font size, from 1 up to 998 points, whose layout of textstring is at least
     * Height pixels tall, or null when none reaches it. As a side effect it leaves g's font set to
     * the last size tried.
     */
    public Font calcTextRectangle(Graphics2D g, String textstring, int Height, Font nformat) {
        for (int i = 1; i < 999; i++) {
            Font tmp_nformat = nformat.deriveFont((float) i);
            g.setFont(tmp_nformat);
            FontRenderContext frc = g.getFontRenderContext();
            int iHeight = (int) (new TextLayout(textstring, tmp_nformat, frc).getBounds().getHeight());
            if (iHeight >= Height) {
                return tmp_nformat;
            }
        }
        return null;
    }

    /**
     * Stretched rendering into an explicit rectangle. The font is transformed so the string's
     * bounds scale to the rectangle's width, and to its height multiplied by 1.6. The text is then
     * drawn with its baseline on the rectangle's bottom edge. Rectangles 3 pixels or smaller in
     * either dimension are skipped.
     */
    @Override
    public void Render(Graphics2D g, Rectangle2D rectt, DrawContext param) {
        boolean bCorrect = rectt.getWidth() <= 3 | rectt.getHeight() <= 3;
        if (bCorrect) {
            return;
        }

        String str = this.GetText();
        if (str == null) {
            return;
        }

        double startx = rectt.getX();

        g.setFont(this.m_lfText);
        // A visible draw context forces black text. Otherwise a blinking element in style 1 uses
        // the blink border color, and anything else uses the text color.
        if (param != null && param.isVisible()) {
            g.setColor(Color.black);
        } else if (blinkConf != null && isBlinkAState() && isBlink() && blinkConf.getStyle() == 1) {
            g.setColor(blinkConf.getBorderColor());
        } else {
            g.setColor(m_crText);
        }

        FontRenderContext frc = g.getFontRenderContext();
        AffineTransform t = AffineTransform.getRotateInstance(0.0);
        t.rotate(this.m_dRadian * Math.PI / 180);
        Rectangle2D bounds = m_lfText.getStringBounds(str, frc);
        t.scale(rectt.getWidth() / bounds.getWidth(), rectt.getHeight() / bounds.getHeight() * 1.6);
        g.setFont(m_lfText.deriveFont(t));
        g.drawString(str, (float) rectt.getX(), (float) rectt.getMaxY());
    }

    /**
     * Main paint path. When m_dRadian is non-zero, the graphics is rotated by the negative of that
     * angle in degrees around getRotateBase, and every exit below restores the saved transform so
     * the rotation does not leak into later drawing.
     */
    @Override
    public void Render(Graphics2D g, double dRadio, DrawContext param) {
        Rectangle2D rectt = GetRect(dRadio);
        AffineTransform tempTransform = null;
        if (m_dRadian != 0.0) {
            Point2D seat = this.getRotateBase();
            AffineTransform t2 = new AffineTransform();
            tempTransform = g.getTransform();
            g.rotate(0.0 - Math.toRadians(this.m_dRadian), seat.getX(), seat.getY());
        }
        boolean bCorrect = rectt.getWidth() <= 3 | rectt.getHeight() <= 3;
        if (bCorrect) {
            if (m_dRadian != 0.0) {
                g.setTransform(tempTransform);
            }
            return;
        }

        String str = this.GetText();
        if (str == null) {
            if (m_dRadian != 0.0) {
                g.setTransform(tempTransform);
            }
            return;
        }

        double startx = rectt.getX();

        g.setFont(this.m_lfText);
        if (param != null && param.isVisible()) {
            g.setColor(Color.black);
        } else if (blinkConf != null && isBlinkAState() && isBlink() && blinkConf.getStyle() == 1) {
            g.setColor(blinkConf.getBorderColor());
        } else {
            g.setColor(m_crText);
        }

        if (isShowBack() && classStyleModel != null && classStyleModel.isRendererReady()) {
            classStyleModel.renderer.drawBackground(this, g, rectt);
        }

        // A single line in fixed-font mode goes through drawSingleLine with alignment and
        // wrapping. A single line in stretched mode is scaled to fill the rectangle, as in the
        // other Render overload. Anti-aliasing, when enabled, is switched on for the call and then
        // set to off afterwards.
        if (m_strTextArray.size() == 1) {
            if (isFixedFont()) {
                if (isFixedFont()) {
                    if (smoothText()) {
                        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    }
                    drawSingleLine(g, str, dRadio);
                    if (smoothText()) {
                        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                    }
                }
                if (m_dRadian != 0.0) {
                    g.setTransform(tempTransform);
                }
                return;
            } else {

                FontRenderContext frc = g.getFontRenderContext();
                AffineTransform t = AffineTransform.getRotateInstance(0.0);
                t.rotate(this.m_dRadian * Math.PI / 180);
                Rectangle2D bounds = m_lfText.getStringBounds(str, frc);
                t.scale(rectt.getWidth() / bounds.getWidth(), rectt.getHeight() / bounds.getHeight() * 1.6);
                g.setFont(m_lfText.deriveFont(t));
                if (smoothText()) {
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                }
                g.drawString(str, (float) rectt.getX(), (float) rectt.getMaxY());
                if (smoothText()) {
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                }
            }
        } else if (m_strTextArray.size() == 0) {
        } else {
            if (isFixedFont()) {
                if (smoothText()) {
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                }
                drawMultiLine(g, dRadio);
                if (smoothText()) {
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                }
                if (m_dRadian != 0.0) {
                    g.setTransform(tempTransform);
                }
                return;
            } else {
                // Stretched multi-line mode. Each line gets an equal band of the height, and the
                // font is scaled from the widest line, measured with the font already set on g.
                // The baseline of line i is minY + (i+1)*eachHeight + gap*i. For a 60-pixel
                // rectangle with 3 lines and a 2-pixel gap, the baselines fall at 20, 42 and 64.
                double eachHeight = rectt.getHeight() / m_strTextArray.size();

                FontRenderContext frc = g.getFontRenderContext();
                int max = 0;
                String maxstr = "";
                for (String s1 : (Vector<String>) m_strTextArray) {
                    TextLayout textLayout2 = new TextLayout(s1, g.getFont(), frc);
                    if (textLayout2.getBounds().getWidth() > max) {
                        max = (int) textLayout2.getBounds().getWidth();
                        maxstr = s1;
                    }
                }

                AffineTransform t = AffineTransform.getRotateInstance(0.0);
                t.rotate(this.m_dRadian * Math.PI / 180);
                Rectangle2D bounds = m_lfText.getStringBounds(maxstr, frc);
                t.scale((rectt.getWidth() - iSpaceInterval) / bounds.getWidth(), eachHeight / bounds.getHeight() * 1.6);
                g.setFont(m_lfText.deriveFont(t));
                if (smoothText()) {
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                }
                for (int i = 0; i < m_strTextArray.size(); i++) {

                    g.drawString((String) m_strTextArray.get(i), (float) startx, (float) (rectt.getMinY() + (i + 1) * eachHeight + iSpaceInterval * i));
                }

                if (smoothText()) {
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                }
            }

        }
        if (m_dRadian != 0.0) {
            g.setTransform(tempTransform);
        }
    }

    /**
     * Draws str with its vertical center near y: the baseline is y plus half the glyph height.
     * Align 0 ends the text at x, 1 centers it on x, and any other value starts it at x. When
     * dScale is not 1, alignment is ignored and the text is drawn at (x, y) with a uniformly
     * scaled font.
     */
    public static void drawHorizonalCenterString(Graphics2D g1, int x,
            int y, Font f, Color color, String str, double dScale, int align) {
        g1.setFont(f);
        g1.setColor(color);
        FontRenderContext frc = g1.getFontRenderContext();

        if (dScale == 1.0) {
            TextLayout textLayout1 = new TextLayout(str, f, frc);
            int h1 = (int) textLayout1.getBounds().getHeight();
            if (align == 0) {
                textLayout1.draw(g1, (int) (x - textLayout1.getBounds().getWidth()), (y + h1 / 2));
            } else if (align == 1) {
                textLayout1.draw(g1, (int) (x - (textLayout1.getBounds().getWidth() / 2)), (y + h1 / 2));
            } else {
                textLayout1.draw(g1, x, (y + h1 / 2));
            }
        } else {
            AffineTransform t = AffineTransform.getRotateInstance(0.0);
            t.scale(dScale, dScale);
            g1.setFont(f.deriveFont(t));
            g1.drawString(str, (float) x, (float) y);
        }
    }

    /**
     * Applies a DrawStyle's text color and font. A null parameter leaves the element unchanged,
     * and any other type throws ClassCastException.
     */
    @Override
    public void SetDrawContext(Object param) {
        if (param == null) {
            return;
        }

        DrawStyle curStyle = (DrawStyle) param;
        this.m_crText = curStyle.textColor;
        this.SetLogFont(curStyle.font);
    }

    /**
     * 获取元件可支持的事件列表
     */
    @Override
    public int[] getEventList() {
        return new int[]{0, 2, 1, 7, 9, 11, 5, 6, 3, 8};
    }

    /**
     * The supported command list depends on the fixed-font bit, so toggling follow-font changes
     * which commands the element offers.
     */
    @Override
    public int[] getSupportDriverMode() {

        if (isFixedFont()) {  //固定字体，才支持命令
            int[] cmds = new int[]{
                126, 110, 116, 123, 125, 109, 132, 113, 120, 119, 122, 130, 141, 131, 142, 146, 147, 114, 719
            };
            return cmds;
        } else {
            return new int[]{
                126, 110, 116, 117, 123, 124, 125, 109, 113, 120, 119, 122, 130, 141, 146, 147
            };
        }
    }

    @Override
    public boolean isFreeRotateEnable() {
        return false;
    }

    @Override
    public boolean enbleShowBound() {
        return true;
    }

    /**
     * Convenience factory. setText runs before the font and color are assigned, and the font is
     * stored as given rather than copied through SetLogFont.
     */
    public static TextObject createtextObject(int x, int y, int width, int height, Color color, String str, Font f) {
        TextObject tempText = new TextObject();
        tempText.rect.setRect(x, y, width, height);

        tempText.setText(str);

        tempText.m_lfText = f;

        tempText.m_crText = color;

        return tempText;
    }

    /**
     * Emits script statements that recreate the element's rectangle, as integers, its RGB text
     * color (alpha is not emitted) and its first text line.
     */
    @Override
    public String toScript() {
        StringBuilder sb = new StringBuilder();

        String args1 = (int) rect.getX() + "," + (int) rect.getY() + "," + (int) rect.getWidth() + "," + (int) rect.getHeight();
        sb.append("    " + strName + " = new TextObject(new Rectangle2D.Double(" + args1 + "));\n");
        sb.append("    " + strName + ".SetTextColor(new Color(" + this.m_crText.getRed() + "," + this.m_crText.getGreen() + "," + this.m_crText.getBlue() + "));\n");
        // escape the text so it stays a single string literal in the script
        String escapedText = this.GetText().replace("\\", "\\\\").replace("\"", "\\\"");
        // Backslashes are escaped before quotes so that the backslashes added for quotes are not
        // doubled again. For example, a"b\ becomes a\"b\\ inside the literal.
        sb.append("    " + strName + ".SetText(\"" + escapedText + "\");\n");

        return sb.toString();
    }

    /**
     * Pulls a live value only when a quantity is bound, the element is attached and no class style
     * model is set. In every other case, including a missing live value, the superclass handles
     * the event.
     */
    @Override
    public void Touch(int evtMode) {
        if (vObj != null && bda != null && classStyleModel == null) {
            if (vObj instanceof AnalogQuantity) {
                Object rtdata = WorldManager2.getInstance().findExtra(((AnalogQuantity) vObj).resolveAnalogKey(null), 0);
                if (rtdata != null) {
                    // Builds a pattern with rbit zero fraction digits. With rbit 2 the pattern is
                    // "#.00", so 3.14159 formats as "3.14" and 0.5 formats as ".50", which the
                    // next step turns into "0.50".
                    String xszF = "#.";
                    for (int xsz = 0; xsz < rbit; xsz++) {
                        xszF += "0";
                    }

                    DecimalFormat df = new DecimalFormat(xszF);
                    String va = df.format((Float) rtdata);
                    if (va.startsWith(".")) {
                        va = "0" + va;
                    }
                    // Text is replaced, and the data source notified, only when the formatted
                    // value differs from what is shown. This avoids a repaint and notification on
                    // every unchanged poll.
                    if (!va.equals(GetText())) {
                        this.setText(va);
                        //需要通知变化
                        bda.sourceData.onPropChangedNotify(this);
                    }
                } else {
                    super.Touch(evtMode);
                }
            } else if (vObj instanceof DigitalQuantity) {
                Object rtdata = WorldManager2.getInstance().findExtra(((DigitalQuantity) vObj).getDigitIdValue(), 1);
                if (rtdata != null) {
                    String rra = String.valueOf((Integer) rtdata);
                    if (rra.startsWith(".")) {
                        rra = "0" + rra;
                    }
                    if (!rra.equals(GetText())) {
                        this.setText(rra);

                        bda.sourceData.onPropChangedNotify(this);
                    }
                } else {
                    super.Touch(evtMode);
                }
            }
        } else {
            super.Touch(evtMode);
        }
    }

    /**
     * 获取元件更新矩形区域
     */
    @Override
    public Rectangle2D GetRefreshRect(double dradio) {
        // Multi-line elements use the inherited refresh area. A single-line element widens and
        // heightens its rectangle to at least the measured text size, then grows it by 3 pixels on
        // every side. A 100x20 rectangle holding 130-pixel-wide text therefore refreshes a 136x26
        // area, so text that overflows the stored rectangle is also repainted.
        if (multiLine) {
            return super.GetRefreshRect(dradio);
        }
        Dimension dim = measureText();
        Rectangle rc = GetRect(dradio).getBounds();
        if (rc.getWidth() < dim.getWidth()) {
            rc.width = (int) dim.getWidth();
        }
        if (rc.getHeight() < dim.getHeight()) {
            rc.height = (int) dim.getHeight();
        }
        //扩大一点以少掉边点
        rc.grow(3, 3);
        return rc;
    }

    /**
     * Offers exactly one bindable item name. writeBindData ignores the id and shows any value as
     * text.
     */
    public String[] enumBindableDataItem() {
        String[] arr = new String[1];
        arr[0] = "DateTime";
        return arr;
    }

    public boolean isSupportDualBind(String id) {
        return false;
    }

    /**
     * Shows value's string form through setText, which also triggers a repaint. A null value
     * throws NullPointerException.
     */
    public boolean writeBindData(String id, Object value) {
        this.setText(value.toString());
        return true;
    }

    public void setDataChangeNotifier(ValueSetter setter) {
    }

    // Measures single-line text with a shared font render context
    public static class TextMeasurer {

        /**
         * One render context taken from an off-screen image, reused for every measurement so no
         * visible component is needed.
         */
        FontRenderContext renderContext = null;
        private static TextMeasurer instance;

        private TextMeasurer() {
            renderContext = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontRenderContext();
        }

        /**
         * Created on the first call and returned on every later call.
         */
        public static TextMeasurer getInstance() {
            if (instance == null) {
                instance = new TextMeasurer();
            }
            return instance;
        }

        /**
         * Returns the integer-truncated glyph-bounds size of one line. A null or empty string
         * yields 0x0 instead of constructing a TextLayout, which rejects empty text.
         */
        public Dimension measure(String str, Font font) {
            if (str == null || str.length() == 0) {
                return new Dimension(0, 0);
            }
            TextLayout layout = new TextLayout(str, font, renderContext);
            int h = (int) layout.getBounds().getHeight();
            int w = (int) layout.getBounds().getWidth();
            return new Dimension(w, h);
        }
    }
}
