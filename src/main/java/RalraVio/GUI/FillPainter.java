/*
 * Fills a shape with the fill settings copied from a SimpleDrawOb. The numeric fill type chooses
 * solid, linear, mirrored, radial, pattern, texture or custom gradient paint. The chosen paint is
 * set on the Graphics2D, and the shape is then filled.
 */
package RalraVio.GUI;

import RalraVio.GUI.BaseDraw.SimpleDrawOb;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class FillPainter
{
    private int fillType;
    private Color foreColor = Color.BLUE;
    private Color backColor = Color.white;
    private String patternName = RM.gs("横线填充");
    private int transparency = 0;
    private GradientFill customGradient = null;

    /**
     * Captures the draw object's fill type, two colors, pattern name, transparency and custom
     * gradient. Later changes to the draw object do not reach this painter.
     */
    public static FillPainter fromDrawOb(SimpleDrawOb drawob)
    {
        FillPainter fp = new FillPainter();
        fp.fillType = drawob.GetFillType();
        fp.foreColor = drawob.GetFillColor();
        fp.backColor = drawob.GetFillColor2();
        fp.patternName = drawob.GetPatternName();
        fp.transparency = drawob.getTransRate();
        fp.customGradient = drawob.getCustomGradiantBrush();

        return fp;
    }

    public void paint(Graphics2D g2, Shape shape, Color defaultColor)
    {
        Color foreColor = this.foreColor;
        // A non-null defaultColor replaces the stored fore color for this call only.
        if (defaultColor != null) foreColor = defaultColor;
        Color backColor = this.backColor;
        Rectangle2D bound = shape.getBounds2D();

        // Transparency from 0 to 255 becomes alpha 255 minus transparency; for example, 64 gives
        // alpha 191. Values outside that range keep both colors' own alpha.
        if (transparency >= 0 && transparency < 0x100)
        { // 透明度
            foreColor = new Color(foreColor.getRed(),foreColor.getGreen(),foreColor.getBlue(),0xff - transparency);
            backColor = new Color(backColor.getRed(),backColor.getGreen(),backColor.getBlue(),0xff - transparency);
        }
        Point2D[] p = ShapeFunc.RectTo4Point(bound);
        Point2D centre = new Point2D.Double(bound.getCenterX(), bound.getCenterY());

        switch (fillType)
        {
            case 1:
                g2.setColor(foreColor);
                break;
            // Cases 2 and 3 are linear gradients between the midpoints of opposite point pairs
            // from RectTo4Point. They run fore color to back color and do not repeat.
            case 2:
                // 垂直填充
                Point2D s = ShapeFunc.getCenter(p[0], p[3]);
                Point2D e = ShapeFunc.getCenter(p[2], p[1]);
                g2.setPaint(new GradientPaint(s, foreColor, e, backColor, false));
                break;
            case 3:
                s = ShapeFunc.getCenter(p[0], p[1]);
                e = ShapeFunc.getCenter(p[2], p[3]);
                g2.setPaint(new GradientPaint(s, foreColor, e, backColor, false));
                break;
            // Cases 4 and 5 use a cyclic gradient from an edge midpoint to the centre, so the
            // colors mirror back toward the opposite side.
            case 4:
                // 凸出填充
                s = ShapeFunc.getCenter(p[0], p[3]);
                Point2D m = new Point2D.Double(bound.getCenterX(), bound.getCenterY());
                g2.setPaint(new GradientPaint(s, foreColor, m, backColor, true));
                break;
            case 5:
                // 凸出填充
                s = ShapeFunc.getCenter(p[0], p[1]);
                m = new Point2D.Double(bound.getCenterX(), bound.getCenterY());
                g2.setPaint(new GradientPaint(s, foreColor, m, backColor, true));
                break;
            // Cases 8 and 9 depend on optional shared providers in DrawUtil. If a provider is
            // null, the paint is left as it was and the shape is filled with whatever paint g2
            // already had.
            case 8:
                // 图案填充
                if (DrawUtil.patternSource != null)
                    g2.setPaint(DrawUtil.patternSource.getTexture(patternName));
                break;
            case 9:
                if (DrawUtil.customPatternProvider != null)
                    g2.setPaint(DrawUtil.customPatternProvider.createPatternPaint(foreColor, backColor, patternName));
                break;
            case 10:
                // 渐变填充 - 放射形
                p = null;
                Point2D.Float cp = new Point2D.Float((float) bound.getCenterX(), (float) bound.getCenterY());
                m = new Point2D.Double(bound.getCenterX(), bound.getCenterY());
                // The radius is half the larger side; for a 100 by 40 bound it is 50. The centre
                // gets the back color and the rim the fore color. NO_CYCLE keeps the fore color
                // beyond the radius.
                float radius = Math.max((float) bound.getWidth() / 2.0f, (float) bound.getHeight() / 2.0f);
                float[] dist = {0.0f, 1.0f};
                Color[] colors = {backColor, foreColor};
                g2.setPaint(new RadialGradientPaint(cp, radius, m, dist, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE));
                break;
            case 11:
            case 12:
            case 13:
                g2.setPaint(DrawUtil.createGradientTexture(fillType, bound.getBounds(), foreColor, backColor));

                break;

            // Case 17 lets the stored custom gradient build the paint from the bound and its
            // centre.
            case 17:
                if (true)
                {
                    Point2D s2 = ShapeFunc.getCenter(p[0], p[3]);
                    Point2D e2 = ShapeFunc.getCenter(p[2], p[1]);
                    centre = new Point2D.Double(bound.getCenterX(), bound.getCenterY());
                    g2.setPaint(customGradient.createPaint(bound, centre, true));
                }
                break;

        }

        // Any fill type not listed, such as 0 or 6, still reaches this fill with g2's current
        // paint.
        g2.fill(shape);
    }

}
