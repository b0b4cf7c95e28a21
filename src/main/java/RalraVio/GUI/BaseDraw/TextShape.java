/*
 * Draws one line of text inside the rectangle kept by RectDrawObj2, either at the font's own size
 * and aligned within the rectangle, or stretched so the glyphs fill it, chosen by a bit in flags.
 * That short bitmask also holds one-hot horizontal and vertical alignment bits that the setters
 * rewrite bit by bit. Color, font, text, rotation and the analog and bitNum integers are edited
 * through getProp and dispatchProps after the base class gets first refusal, copied by Copy, and
 * saved and loaded in a fixed order after the base class's data. translateToShape turns the text
 * into a filled outline shape.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.DrawStyle;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class TextShape extends RectDrawObj2
{

    protected Color textColor;
    protected Font textFont;
    protected String text = "0.00"; // 静态文本，可能为空
    protected int analog;   // 模拟数通道
    protected int bitNum;   // 开关量通道

    /**
     * Default 1 sets FOLLOW_FONT_FLAG with no alignment bit, so a new shape draws at font size and
     * getHAlign reports 0.
     */
    protected short flags = 1;

    public static final int FOLLOW_FONT_FLAG = 0x01;
    /* if 0, then the shape is to fit the rect; if 1,
     *prior the font, and don't change the font size.
     */
    public static final int RESERVED_FLAG_2 = 0x02;
    /**
     * The three horizontal bits are one-hot: setHAlign clears all of them before setting the
     * chosen one.
     */
    public static final int H_ALIGN_LEFT_FLAG = 0x04;
    public static final int H_ALIGN_RIGHT_FLAG = 0x08;
    public static final int H_ALIGN_CENTER_FLAG = 0x10;
    /**
     * The vertical bits follow the same one-hot scheme through setVAlign and getVAlign and are
     * saved along with flags.
     */
    public static final int V_ALIGN_TOP_FLAG = 0x20;
    public static final int V_ALIGN_MIDDLE_FLAG = 0x40;
    public static final int V_ALIGN_BOTTOM_FLAG = 0x80;

    public TextShape()
    {
        super(64);
        textColor = Color.BLACK;
        textFont = new Font("Dialog", Font.PLAIN, 20);
        classrStylename = "AITEXT";
    }

    public TextShape(Point2D ptbegin, Point2D ptend)
    {
        super(64, ptbegin, ptend);
        textColor = Color.BLACK;
        textFont = new Font("Dialog", Font.PLAIN, 20);
        classrStylename = "AITEXT";
    }

    public TextShape(Rectangle2D rect)
    {
        super(64, rect);
        textColor = Color.BLACK;
        textFont = new Font("Dialog", Font.PLAIN, 20);
        classrStylename = "AITEXT";
    }

    /**
     * Every constructor sets the same defaults for color, font and style name; these forms instead
     * rebuild the given font from its name, style and size.
     */
    public TextShape(Point2D ptbegin, Point2D ptend, Color color, Font font)
    {
        super(64, ptbegin, ptend);
        textColor = color;
        textFont = new Font(font.getFontName(), font.getStyle(), font.getSize());
        classrStylename = "AITEXT";
    }

    public TextShape(Rectangle2D rect, Color color, Font font)
    {
        super(64, rect);
        textColor = color;
        textFont = new Font(font.getFontName(), font.getStyle(), font.getSize());
        classrStylename = "AITEXT";
    }

    @Override
    public AreaDrawObject translateToShape()
    {
        // Null or empty text yields null instead of an empty shape, so callers must expect null.
        if (text == null || text.length() == 0)
        {
            return null;
        }

        // The small image only supplies a Graphics2D whose FontRenderContext measures the glyphs;
        // its pixels are never used.
        BufferedImage bi = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bi.createGraphics();
        FontRenderContext frc = g2d.getFontRenderContext();
        TextLayout tl = new TextLayout(text, textFont, frc);
        Rectangle2D rect = GetRect(1.0f);
        // GetRect(1.0f) gives model coordinates, so the outline is placed at the shape's unscaled
        // top-left corner.
        AffineTransform at = AffineTransform.getTranslateInstance(rect.getMinX(), rect.getMinY());
        Shape shape = tl.getOutline(at);

        Area area = new Area(shape);
        AreaDrawObject obj = new AreaDrawObject(area);

        return obj;
    }

    public boolean isFollowFont()
    {
        if ((flags & FOLLOW_FONT_FLAG) != 0)
        {
            return true;
        }
        return false;
    }

    public void setHAlign(int i)
    {
        // Example: default flags 0x01, setHAlign(1) clears 0x04, 0x08 and 0x10 and then sets 0x10,
        // giving 0x11.
        flags = (short) (flags & ~H_ALIGN_LEFT_FLAG);
        flags = (short) (flags & ~H_ALIGN_RIGHT_FLAG);
        flags = (short) (flags & ~H_ALIGN_CENTER_FLAG);

        // Any value other than 0, 1 or 2 leaves all three bits clear, and getHAlign then reports
        // 0.
        switch (i)
        {
            case 0:
                flags |= H_ALIGN_LEFT_FLAG;
                break;
            case 1:
                flags |= H_ALIGN_CENTER_FLAG;
                break;
            case 2:
                flags |= H_ALIGN_RIGHT_FLAG;
                break;
        }

    }

    public int getHAlign()
    {
        // Bits are tested left, center, right and the first one set wins; with none set the result
        // is 0, the same as left.
        if ((flags & H_ALIGN_LEFT_FLAG) != 0)
        {
            return 0;
        }
        if ((flags & H_ALIGN_CENTER_FLAG) != 0)
        {
            return 1;
        }
        if ((flags & H_ALIGN_RIGHT_FLAG) != 0)
        {
            return 2;
        }

        return 0;
    }

    public void setVAlign(int i)
    {
        flags = (short) (flags & ~(short) V_ALIGN_TOP_FLAG);
        flags = (short) (flags & ~(short) V_ALIGN_MIDDLE_FLAG);
        flags = (short) (flags & ~(short) V_ALIGN_BOTTOM_FLAG);

        // Same mapping as setHAlign: 0 top, 1 middle, 2 bottom, with other values leaving all
        // three bits clear.
        switch (i)
        {
            case 0:
                flags |= V_ALIGN_TOP_FLAG;
                break;
            case 1:
                flags |= V_ALIGN_MIDDLE_FLAG;
                break;
            case 2:
                flags |= V_ALIGN_BOTTOM_FLAG;
                break;
        }

    }

    public int getVAlign()
    {
        if ((flags & (short) V_ALIGN_TOP_FLAG) != 0)
        {
            return 0;
        }
        if ((flags & (short) V_ALIGN_MIDDLE_FLAG) != 0)
        {
            return 1;
        }
        if ((flags & (short) V_ALIGN_BOTTOM_FLAG) != 0)
        {
            return 2;
        }

        return 0;
    }

    private void drawText(Graphics2D g2d, String str)
    {

        // TextLayout throws IllegalArgumentException for an empty string, so empty text returns
        // before it is built.
        if (str.length() == 0)
        {
            return;
        }

        FontRenderContext frc = g2d.getFontRenderContext();
        TextLayout tl = new TextLayout(str, textFont, frc);
        int h1 = (int) tl.getBounds().getHeight();
        int w = (int) tl.getBounds().getWidth();

        // Blink style 1 in its A state swaps the text color for the blink configuration's border
        // color; both Render methods apply the same test.
        if (blinkConf != null && isBlinkAState() && isBlink() && blinkConf.getStyle() == 1)
        {
            g2d.setColor(blinkConf.getBorderColor());
        } else
        {
            g2d.setColor(textColor);
        }
        Rectangle rect = GetRect(1.0f).getBounds();
        // Shrinks the box by 2 pixels on every side so the text keeps clear of the edge.
        rect.grow(-2, -2);
        switch (getHAlign())
        {
            case 0:
                // The baseline sits half the glyph height below the box's center, e.g. box y 0
                // height 40 becomes y 2 height 36 after grow, centerY 20, h1 15 gives h1 / 2 = 7
                // and baseline 27.
                tl.draw(g2d, (int) rect.getMinX(), (float) (rect.getCenterY() + h1 / 2));
                break;
            case 1:
                tl.draw(g2d,
                        (int) rect.getMinX() + (int) rect.getWidth() - w,
                        (float) (rect.getCenterY() + h1 / 2));
                break;
            case 2:
                tl.draw(g2d, (int) rect.getCenterX() - w / 2, (float) (rect.getCenterY() + h1 / 2));
                break;
        }

    }

    @Override
    public void SetText(String txt)
    {
        // Only the text changes; the rectangle is not resized, unlike a font change made through
        // dispatchProps.
        text = txt;
    }

    @Override
    public void OnAdjustRect(Rectangle2D rectin, double scale)
    {
        // rectin is in view coordinates at the given scale and is stored unscaled, e.g. x 200 at
        // scale 2 is stored as 100.
        rect.setRect(rectin.getX() / scale, rectin.getY() / scale, rectin.getWidth() / scale, rectin.getHeight() / scale);
    }

    @Override
    public void OnOffset(int xoffset, int yoffset, double viewscale)
    {
        // Offsets are divided by the view scale the same way, so a 10 pixel drag at scale 2 moves
        // the model rectangle by 5.
        ShapeFunc.OffsetRect(rect, xoffset / viewscale, yoffset / viewscale);
    }

    public Color getTextColor()
    {
        return textColor;
    }

    public void setTextColor(Color note)
    {
        textColor = note;
    }

    public short getFlags()
    {
        return flags;
    }

    public void setFlags(short note)
    {
        flags = note;
    }

    public final Font getTextFont()
    {
        return textFont;
    }

    public void setTextFont(Font font)
    {
        // Rebuilding from name, style and integer size drops any transform or fractional size
        // carried by the given font.
        textFont = null;
        textFont = new Font(font.getFontName(), font.getStyle(), font.getSize());
    }

    @Override
    public Object Clone(boolean deep)
    {
        TextShape shape = new TextShape();
        shape.Copy(this, deep);
        return shape;
    }

    @Override
    public boolean Copy(Object shape, boolean deep)
    {
        // Base state is copied first; the font then goes through setTextFont so it is rebuilt the
        // same way as in the setter.
        super.Copy(shape, deep);
        TextShape textshape = (TextShape) shape;
        this.setTextColor(textshape.getTextColor());
        this.setFlags(textshape.getFlags());
        this.setTextFont(textshape.getTextFont());
        this.text = textshape.text;
        this.analog = textshape.analog;
        this.bitNum = textshape.bitNum;

        return true;
    }

    @Override
    public boolean Save(XArchive ar, int level, int dir)
    {
        // After the base data, fields are written in this order, which Load must read back
        // identically: color, flags, font, text, analog, bitNum.
        super.Save(ar, level, dir);
        try
        {
            ar.writeObject(textColor);
            ar.writeShort(flags);
            ar.writeObject(textFont);
            ar.writeString(text);
            ar.writeInt(analog);
            ar.writeInt(bitNum);
        } catch (IOException e)
        {
            // Write failures are reported as false rather than thrown.
            return false;
        }
        return true;
    }

    @Override
    public boolean Load(XArchive ar, int level, int dir)
    {
        try
        {
            // If reading fails partway, false is returned and the fields read so far have already
            // been replaced.
            super.Load(ar, level, dir);
            textColor = (Color) ar.readObject();
            flags = ar.readShort();
            textFont = (Font) ar.readObject();
            text = ar.readString();
            analog = ar.readInt();
            bitNum = ar.readInt();

        } catch (ClassNotFoundException e)
        {
            return false;
        } catch (IOException e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tblist)
    {
        // A null table returns false before the base class adds any rows.
        if (tblist == null)
        {
            return false;
        }

        super.getPropTbl(tblist);
        tblist.addProp(MyResourceManager.Appearance, MyResourceManager.TextColor, MyResourceManager.addSuffix2(MyResourceManager.TextColor), "Color");
        tblist.addProp(MyResourceManager.Appearance, MyResourceManager.TextFont, MyResourceManager.addSuffix2(MyResourceManager.TextFont), "Font");
        tblist.addProp(MyResourceManager.Appearance, MyResourceManager.ComProperty_Text_FollowFont, MyResourceManager.addSuffix2(MyResourceManager.ComProperty_Text_FollowFont), "Boolean").setneedrefresh();
        tblist.addProp(MyResourceManager.Appearance, MyResourceManager.AlignStyle, (MyResourceManager.Suffix1 + MyResourceManager.AlignStyle), MyResourceManager.AlignStyle);
        tblist.addProp(MyResourceManager.Appearance, MyResourceManager.BitNum, "Integer");
        tblist.addProp(MyResourceManager.DataConfig, MyResourceManager.Analog, MyResourceManager.Analog);

        return true;
    }

    @Override
    public Object getProp(String category, String p)
    {
        // The base class answers first; text properties are checked only when it returns null, so
        // a base property name takes precedence over a matching name here.
        Object o = super.getProp(category, p);
        if (o != null)
        {
            return o;
        }
        // LineColor also maps to the text color, so a line-color edit recolors the text.
        if (p.equals(MyResourceManager.TextColor) || p.equals(MyResourceManager.LineColor))
        {
            return textColor;
        } else if (p.equals(MyResourceManager.TextFont))
        {
            return textFont;
        } else if (p.equals(MyResourceManager.RotateAngle))
        {
            return m_dRadian;
        } else if (p.equals(MyResourceManager.Analog))
        {
            return analog;
        } else if (p.equals(MyResourceManager.BitNum))
        {
            return bitNum;
        } else if (p.equals(MyResourceManager.AlignStyle))
        {
            // AlignStyle reports only the horizontal alignment code 0, 1 or 2.
            return this.getHAlign();
        } else if (p.equals(MyResourceManager.TextContent))
        {
            return text;
        } else if (p.equals(MyResourceManager.ComProperty_Text_FollowFont))
        {
            if (isFollowFont())
            {
                return true;
            } else
            {
                return false;
            }
        }

        return null;
    }

    @Override
    public boolean dispatchProps(String category, String p, Object newValue)
    {
        // Properties the base class accepts never reach the text-specific branches below.
        if (super.dispatchProps(category, p, newValue))
        {
            return true;
        }
        if (p.equals(MyResourceManager.AlignStyle))
        {
            // The value must be an Integer, and it goes through setHAlign's 0 to 2 mapping.
            this.setHAlign((Integer) newValue);
        } else if (p.equals(MyResourceManager.Analog))
        {
            analog = (Integer) newValue;
        } else if (p.equals(MyResourceManager.BitNum))
        {
            bitNum = (Integer) newValue;
        } else if (p.equals(MyResourceManager.TextColor) || p.equals(MyResourceManager.LineColor))
        {
            textColor = (Color) newValue;
        } else if (p.equals(MyResourceManager.TextContent))
        {
            text = newValue.toString();
        } else if (p.equals(MyResourceManager.ComProperty_Text_FollowFont))
        {
            // Only the follow-font bit changes; alignment bits in flags are kept.
            if ((boolean) (Boolean) newValue)
            {
                flags |= FOLLOW_FONT_FLAG;
            } else
            {
                flags &= ~FOLLOW_FONT_FLAG;
            }
        } else if (p.equals(MyResourceManager.RotateAngle))
        {
            double nv = (double) (Double) newValue;

            // An angle outside the open range -360 to 360, such as 400, is left unapplied but
            // still reported as handled; 359.9 is stored.
            if (nv >= 360 || nv <= -360)
            {
                return true;
            }

            // Kept in degrees: the Render methods turn it into radians.
            m_dRadian = nv;
        } else if (p.equals(MyResourceManager.TextFont))
        {
            this.setTextFont((Font) newValue);
            // A font change resizes the rectangle to the measured text while keeping its top-left
            // corner, e.g. bounds 80 by 20 give width 80 and height 20; empty text sets width 1
            // and keeps the height.
            Rectangle2D r = GetRect(1.0f);
            Dimension d = measureText();
            if (text.length() == 0)
            {
                r.setRect(r.getX(), r.getY(), 1, r.getHeight());
                OnAdjustRect(r, 1.0f);
            } else
            {

                r.setRect(r.getX(), r.getY(), d.getWidth(), d.getHeight());
                OnAdjustRect(r, 1.0f);
            }

        } else
        {
            return false;
        }
        return true;
    }

    private Dimension measureText()
    {
        BufferedImage bufferedImage = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        FontRenderContext frc = g2d.getFontRenderContext();

        double h = 0; // Height
        double w = 0; // Width

        // Empty text is replaced by a sample string so TextLayout gets non-empty input and the
        // height is still measured; both sizes are truncated to int.
        String showstr = text;
        if (showstr.length() == 0)
        {
            showstr = "s f g";
        }

        TextLayout textTl = new TextLayout(showstr, textFont, frc);
        h += textTl.getBounds().getHeight();
        if (w < textTl.getBounds().getWidth())
        {
            w = textTl.getBounds().getWidth();
        }

        // Releases the temporary graphics context, which is needed only for its FontRenderContext.
        g2d.dispose();
        g2d = null;

        return new Dimension((int) w, (int) h);
    }

    //适配字体，以适应区域
    public Font fitFont(Graphics2D g2d, String text, int w, Font f)
    {
        // Tries whole sizes 1 to 998 of a font derived from f and returns the first whose glyph
        // bounds height reaches w, or null if none does; g2d keeps the last size tried as its
        // font.
        int i;
        // Initialize the font size to 1
        for (i = 1; i < 999; i++)
        {
            Font tempFont = f.deriveFont((float) i);
            g2d.setFont(tempFont);
            // Use height of text, not the length of the string
            FontRenderContext frc = g2d.getFontRenderContext();
            TextLayout tl = new TextLayout(text, tempFont, frc);
            int h = (int) tl.getBounds().getHeight();

            // Exceed requested height?
            if (h >= w)
            {
                return tempFont;
            }
        }

        return null;

    }

    @Override
    public void Render(Graphics2D g2d,
            Rectangle2D invalbounds,
            DrawContext dc)
    {
        // Bounds 3 pixels or smaller in either direction draw nothing; the non-short-circuit "|"
        // only makes both comparisons run, which has no side effect here.
        if (invalbounds.getWidth() <= 3 | invalbounds.getHeight() <= 3)
        {
            return;
        }
        Font f = textFont;
        g2d.setFont(f);

        if (blinkConf != null && isBlinkAState() && isBlink() && blinkConf.getStyle() == 1)
        {
            g2d.setColor(blinkConf.getBorderColor());
        } else
        {
            g2d.setColor(textColor);
        }

        // This overload fills the given bounds rather than the shape's own rectangle, with the
        // rotation angle turned into radians and built into the font transform.
        Rectangle2D r = invalbounds;

        FontRenderContext frc = g2d.getFontRenderContext();
        AffineTransform affinetrans = AffineTransform.getRotateInstance(0);
        affinetrans.rotate(this.m_dRadian * Math.PI / 180);
        Rectangle2D orignalrec = f.getStringBounds(this.text, frc);
        // Example: bounds 200 by 40 and string bounds 100 by 20 give scale factors 2 and 40 / 20 *
        // 1.6 = 3.2.
        affinetrans.scale(r.getWidth() / orignalrec.getWidth(), r.getHeight() / orignalrec.getHeight() * 1.6);

        Font ft = f.deriveFont(affinetrans);
        g2d.setFont(ft);

        // The text baseline sits on the bottom edge of the bounds.
        g2d.drawString(text, (float) r.getX(), (float) (r.getMaxY()));
    }

    @Override
    public void Render(Graphics2D g2d,
            double scale,
            DrawContext dc)
    {
        // r is the shape's rectangle in view coordinates at the given scale.
        Rectangle2D r = GetRect(scale);
        Point2D basepoint = null;
        AffineTransform oldtransform = null;
        // The canvas is rotated about getRotateBase by the negated angle, and the previous
        // transform is saved so every return path below can restore it.
        if (m_dRadian != 0.0f)
        {
            basepoint = getRotateBase();
            AffineTransform affinetrans = new AffineTransform();
            oldtransform = g2d.getTransform();
            g2d.rotate(0 - Math.toRadians(m_dRadian), basepoint.getX(), basepoint.getY());
        }

        if (r.getWidth() <= 3 | r.getHeight() <= 3)
        {
            if (m_dRadian != 0.0f)
            {
                g2d.setTransform(oldtransform);
            }
            return;
        }

        // A null text returns early, restoring the transform first like every other exit.
        if (this.text == null)
        {
            if (m_dRadian != 0.0f)
            {
                g2d.setTransform(oldtransform);
            }
            return;
        }
        Font f;

        f = textFont;
        g2d.setFont(f);

        if (blinkConf != null && isBlinkAState() && isBlink() && blinkConf.getStyle() == 1)
        {
            g2d.setColor(blinkConf.getBorderColor());
        } else
        {
            g2d.setColor(textColor);
        }

        // Follow-font mode draws at the font's own size through drawText, with no stretching to
        // the rectangle.
        if (this.isFollowFont())
        {
            drawText(g2d, this.text);
            if (m_dRadian != 0.0f)
            {
                g2d.setTransform(oldtransform);
            }
            return;
        }

        FontRenderContext frc = g2d.getFontRenderContext();
        AffineTransform affinetrans = AffineTransform.getRotateInstance(0);
        affinetrans.rotate(this.m_dRadian * Math.PI / 180);
        Rectangle2D orignalrec = f.getStringBounds(this.text, frc);
        // Same stretching as the bounds overload, but fitted to this shape's own rectangle r.
        affinetrans.scale(r.getWidth() / orignalrec.getWidth(), r.getHeight() / orignalrec.getHeight() * 1.6);

        Font ft = f.deriveFont(affinetrans);
        g2d.setFont(ft);

        g2d.drawString(text, (float) r.getX(), (float) (r.getMaxY()));

        if (m_dRadian != 0.0f)
        {
            g2d.setTransform(oldtransform);
        }
    }

    @Override
    public boolean isFreeRotateEnable()
    {
        return false;
    }

    @Override
    public void SetDrawContext(Object dc)
    {
        // A null context keeps the current color and font; otherwise it must be a DrawStyle, and
        // its font is copied through setTextFont.
        if (dc == null)
        {
            return;
        }
        DrawStyle dstyle = (DrawStyle) dc;
        this.textColor = dstyle.textColor;
        this.setTextFont(dstyle.font);
    }

}
