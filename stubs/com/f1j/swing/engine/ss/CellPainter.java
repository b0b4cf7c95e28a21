// Part of the stand-in for com.f1j.swing.engine.ss.JBook (Formula One spreadsheet engine): paints
// one cell (or merged area) with its format, for the on-screen table and for printing.
package com.f1j.swing.engine.ss;

import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CellPainter {
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    private CellPainter() {
    }

    /** The cell's font, sized for unitsPerTwip (pixels or points per twip). */
    static Font font(CellFormat cf, double unitsPerTwip) {
        int style = (cf.isFontBold() ? Font.BOLD : 0) | (cf.isFontItalic() ? Font.ITALIC : 0);
        float size = (float) Math.max(1, cf.getFontSize() * unitsPerTwip);
        Font f = new Font(cf.getFontName(), style, 1).deriveFont(size);
        if (cf.isFontUnderline()) {
            Map<TextAttribute, Object> a = new HashMap<>();
            a.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            f = f.deriveFont(a);
        }
        return f;
    }

    static List<String> lines(String text, FontMetrics fm, double width, boolean wrap) {
        List<String> out = new ArrayList<>();
        for (String para : text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
            if (!wrap) {
                out.add(para);
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < para.length(); i++) {
                line.append(para.charAt(i));
                if (line.length() > 1 && fm.stringWidth(line.toString()) > width) {
                    int cut = line.lastIndexOf(" ");
                    if (cut <= 0)
                        cut = line.length() - 1;
                    out.add(line.substring(0, cut));
                    line.delete(0, line.charAt(cut) == ' ' ? cut + 1 : cut);
                }
            }
            out.add(line.toString());
        }
        return out;
    }

    /** Width and height in twips that the text needs with this format. */
    static int[] measure(CellFormat cf, String text) {
        FontMetrics fm = MEASURE.getFontMetrics(font(cf, 1 / 15.0));
        List<String> ls = lines(text, fm, 0, false);
        int w = 0;
        for (String l : ls)
            w = Math.max(w, fm.stringWidth(l));
        return new int[]{(w + 6) * 15, (fm.getHeight() * ls.size() + 4) * 15};
    }

    static boolean isNumber(String s) {
        try {
            Double.parseDouble(s.trim());
            return !s.trim().isEmpty();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Paints text with the cell format into r; unitsPerTwip scales fonts and border widths; fill is
     * painted when set; grid draws a light line on the right and bottom edges.
     */
    static void paint(Graphics2D g, Rectangle2D r, CellFormat cf, String entry, double unitsPerTwip, boolean grid) {
        Shape oldClip = g.getClip();
        g.clip(r);
        if (!cf.fill().isAuto()) {
            g.setColor(new Color(cf.fill().getForeColor()));
            g.fill(r);
        }
        String text = entry.startsWith("'") ? entry.substring(1) : entry;
        if (!text.isEmpty()) {
            Font f = font(cf, unitsPerTwip);
            g.setFont(f);
            FontMetrics fm = g.getFontMetrics(f);
            double pad = 2 * unitsPerTwip * 15;
            List<String> ls = lines(text, fm, r.getWidth() - 2 * pad, cf.isWordWrap());
            double h = fm.getHeight() * ls.size();
            int va = cf.align().getVerticalAlignment().getValue();
            double y = va == 0 ? r.getY() + pad : va == 1 ? r.getCenterY() - h / 2 : r.getMaxY() - pad - h;
            int ha = cf.align().getHorizontalAlignment().getValue();
            if (ha == 0)
                ha = !entry.startsWith("'") && isNumber(text) ? 3 : 1;
            g.setColor(new Color(cf.getFontColor()));
            for (String l : ls) {
                double w = fm.stringWidth(l);
                double x = ha == 2 || ha == 6 ? r.getCenterX() - w / 2 : ha == 3 ? r.getMaxX() - pad - w : r.getX() + pad;
                g.drawString(l, (float) x, (float) (y + fm.getAscent()));
                y += fm.getHeight();
            }
        }
        g.setClip(oldClip);
        if (grid) {
            g.setColor(new Color(0xd0d0d0));
            g.setStroke(new BasicStroke(1));
            g.draw(new Line2D.Double(r.getMaxX() - 0.5, r.getY(), r.getMaxX() - 0.5, r.getMaxY()));
            g.draw(new Line2D.Double(r.getX(), r.getMaxY() - 0.5, r.getMaxX(), r.getMaxY() - 0.5));
        }
        BorderFormat b = cf.border();
        // strokes where computed: the display's stroke normalizing moved the right and bottom lines out of the clip
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        for (short e = 0; e < 4; e++) {
            int style = b.getStyle(e).getValue();
            if (style == 0)
                continue;
            float w = (float) Math.max(1, (style == 2 || style == 8 || style == 10 ? 2 : style == 5 || style == 6 ? 3 : 1)
                    * unitsPerTwip * 15);
            float[] dash = style == 3 || style == 8 ? new float[]{4 * w, 2 * w} : style == 4 || style == 7 ? new float[]{w, w}
                    : style == 9 || style == 10 ? new float[]{4 * w, 2 * w, w, 2 * w} : null;
            g.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
            g.setColor(new Color(b.getColor(e)));
            double x1 = r.getX() + w / 2, y1 = r.getY() + w / 2, x2 = r.getMaxX() - w / 2, y2 = r.getMaxY() - w / 2;
            g.draw(e == BorderFormat.eBorderLeft ? new Line2D.Double(x1, r.getY(), x1, r.getMaxY())
                    : e == BorderFormat.eBorderRight ? new Line2D.Double(x2, r.getY(), x2, r.getMaxY())
                    : e == BorderFormat.eBorderTop ? new Line2D.Double(r.getX(), y1, r.getMaxX(), y1)
                    : new Line2D.Double(r.getX(), y2, r.getMaxX(), y2));
        }
        g.setStroke(new BasicStroke(1));
    }
}
