/*
 * Turns a shape's fill and stroke settings into Graphics2D state. applyStroke sets the colour and
 * a BasicStroke, while fillShape and fillWithPaint pick a colour or Paint from a numeric fill type
 * and leave the actual fill to the caller. Gradient fills come either from GradientPaint and
 * RadialGradientPaint or from nested rings painted into an offscreen image that becomes a
 * TexturePaint anchored on the shape's bounds, with interpolateColor giving the ring colours. Fill
 * types 8 and 9 in fillShape depend on the two static provider fields, which other code must set
 * first. PatternPaints builds small tiled textures once, when that nested class is first
 * initialized.
 */
package RalraVio.GUI;

import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.Utility.Utility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

/**
 * 绘图工具
 */
public class DrawUtil {
    /**
     * Shared by all callers; while it is null, fill type 9 in fillShape leaves the paint that g2
     * already had in place.
     */
    public static PatternPaintProvider customPatternProvider = null;
    /**
     * While null, fill type 8 in fillShape leaves g2's current paint unchanged; otherwise the
     * object's pattern name selects the texture.
     */
    public static TextureProvider patternSource = null;
    public static void applyObjectStroke(Graphics2D g2, SimpleDrawOb obj, double zoomLevel) {
        // The object's m_iCornerStyle is passed as the BasicStroke cap style and m_iJoinStyle as
        // the join style, so both must hold valid BasicStroke constants.
        applyStroke(g2, obj.GetLineThick(), obj.GetLineStyle(), obj.m_iCornerStyle, obj.m_iJoinStyle, obj.GetLineColor(), zoomLevel);
    }
    /**
     * Paints concentric shapes from largest to smallest, so each smaller one covers the middle of
     * the one before it: the outermost ring gets c1 and the centre ends at c2. Type 10 uses
     * squares, 11 uses circles, and any other value uses rings scaled to the bounds' aspect ratio;
     * fillShape sends 12 and 13 to that last branch. Bounds under one pixel wide or high make the
     * BufferedImage constructor throw IllegalArgumentException.
     */
    public static TexturePaint createGradientTexture(int fillType,
                                                     Rectangle2D bounds,
                                                     Color c1, Color c2) {

        // 创建离屏图像
        BufferedImage image = new BufferedImage(
                (int) bounds.getWidth(),
                (int) bounds.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();

        // 根据渐变类型绘制不同效果
        if (fillType == 10) { // 方形放射渐变
            // The cast binds to Math.max before the division, so a 40x20 box gives size 40/2+1 =
            // 21, and the largest square, 42 wide, covers the whole image.
            int size = (int) Math.max(bounds.getWidth(), bounds.getHeight())/2 + 1;
            for (int i = size; i >= 0; i--) {
                Color color = interpolateColor(c1, c2, size, i);
                g2d.setColor(color);

                // Squares are centred on the image in image-local coordinates, not on the bounds'
                // position; the TexturePaint anchor later places the image over the bounds.
                Rectangle2D square = new Rectangle2D.Float(
                        (float) (bounds.getWidth()/2 - i),
                        (float) (bounds.getHeight()/2 - i),
                        2 * i, 2 * i);
                g2d.fill(square);
            }
        } else if (fillType == 11) { // 放射渐变
            // This is half the diagonal, so the largest circle reaches the corners; a 30x40 box
            // gives 25.
            final int size = (int) new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()).distance(new Point2D.Double(bounds.getMinX(), bounds.getMinY()));
            for (int i = size; i >= 0; i--) {
                g2d.setColor(interpolateColor(c1, c2, size, i));

                Ellipse2D circle = new Ellipse2D.Float(
                        (float) (bounds.getWidth() / 2 - i),
                        (float) (bounds.getHeight() / 2 - i),
                        2 * i, 2 * i);
                g2d.fill(circle);
            }
        } else { // 默认
            // 计算矩形参数
            int width = (int) bounds.getWidth() / 2;
            int height = (int) bounds.getHeight() / 2;
            // For a 40x20 box, width 20 and height 10 give maxRadius 20, widthRatio 1 and
            // heightRatio 0.5, so ring i is 2i by i and the outermost ring is 40x20.
            int maxRadius = Math.max(width, height);

            // 按比例分配宽高
            double widthRatio = (double) width / maxRadius;
            double heightRatio = (double) height / maxRadius;

            for (int i = maxRadius; i >= 0; i--) {
                Color color = interpolateColor(c1, c2, maxRadius, i);
                g2d.setColor(color);

                // 根据比例调整宽高
                Rectangle2D rect = new Rectangle2D.Float(
                        (float) (bounds.getWidth() / 2 - (i * widthRatio)),
                        (float) (bounds.getHeight() / 2 - (i * heightRatio)),
                        (float) (2 * i * widthRatio),
                        (float) (2 * i * heightRatio));
                g2d.fill(rect);
            }
        }

        // 创建并返回 TexturePaint

        return new TexturePaint(image, bounds);
    }

    /**
     * Builds the same circular ring image as type 11 of createGradientTexture, but fills bounds on
     * g2d at once and leaves g2d's paint set to that texture. As an instance method, it needs a
     * DrawUtil object to be called.
     */
    public void fillRadialGradient(Graphics2D g2d, Rectangle2D bounds, Color c1, Color c2) {
        // 创建离屏缓冲图像
        BufferedImage image = new BufferedImage(
                (int) bounds.getWidth(),
                (int) bounds.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D imgG2d = image.createGraphics();

        // 计算渐变参数
        final int size = (int) new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()).distance(new Point2D.Double(bounds.getMinX(), bounds.getMinY()));
        for (int i = size; i >= 0; i--) {
            imgG2d.setColor(interpolateColor(c1, c2, size, i));

            Ellipse2D circle = new Ellipse2D.Float(
                    (float) (bounds.getWidth() / 2 - i),
                    (float) (bounds.getHeight() / 2 - i),
                    2 * i, 2 * i);
            imgG2d.fill(circle);
        }

        // 使用TexturePaint绘制到主图形上
        g2d.setPaint(new TexturePaint(image, bounds));
        g2d.fill(bounds);
    }
    /**
     * Moves each channel from c1 toward c2 by the fraction (total - current) / total, so current
     * equal to total gives c1 and current 0 gives c2; alpha is not carried over. Red 200 to 100
     * with total 10 and current 5 gives 200 - 100*5/10 = 150.
     */
    public static Color interpolateColor(Color c1, Color c2, int total, int current) {
        int r1 = c1.getRed();
        int g1 = c1.getGreen();
        int b1 = c1.getBlue();
        int r2 = c2.getRed();
        int g2 = c2.getGreen();
        int b2 = c2.getBlue();

        int r = 0;
        int g = 0;
        int b = 0;
        // A zero total would divide by zero in the formulas below.
        if (total == 0) return c1;
        else {
            // Each branch keeps the product non-negative before the integer division, so rounding
            // always truncates toward c1's value.
            r = r1 > r2 ? (r1 - (r1 - r2) * (total - current) / total) : (r1 + (r2 - r1) * (total - current) / total);
            g = g1 > g2 ? (g1 - (g1 - g2) * (total - current) / total) : (g1 + (g2 - g1) * (total - current) / total);
            b = b1 > b2 ? (b1 - (b1 - b2) * (total - current) / total) : (b1 + (b2 - b1) * (total - current) / total);
        }

        return new Color(r, g, b);
    }
    /**
     * Empty body, so calling it has no effect.
     */
    public static void prepareTextObject(TextObject target) {
    }
    /**
     * Configure the stroke used by the GUI drawing context using shape metadata.
     */
    public static void applyStroke(Graphics2D g2, int lineThick, int lineStyle,
                                          int capStyle, int joinStyle, Color strokeColor, double zoomLevel) {
        g2.setColor(strokeColor);
        // Scales the thickness by the zoom and keeps it at least one pixel wide: thickness 3 at
        // zoom 0.25 gives 0.75, which is raised to 1.
        float lineWidth = (float) (lineThick * zoomLevel);
        if (lineWidth < 1) lineWidth = 1;
        BasicStroke stroke;
        // Style 0 is solid, 1 is a 5-on 5-off dash, and every other value is a 2-on 2-off dash
        // with miter limit 1.0. BasicStroke throws IllegalArgumentException for cap or join values
        // that are not its own constants.
        if (lineStyle == 0)
            stroke = new BasicStroke(lineWidth, capStyle, joinStyle);

        else if (lineStyle == 1)
            stroke = new BasicStroke(lineWidth, capStyle, joinStyle, 1.f, new float[]{5f}, 0f);
        else
            stroke = new BasicStroke(lineWidth, capStyle, joinStyle, 1.f, new float[]{2f}, 0f);

        g2.setStroke(stroke);
    }

    /**
     * Sets the drawing colour; the thickness argument is not used.
     */
    public static void applyColor(Graphics2D g2, Color outlineColor, int edgeThickness) {

        g2.setColor(outlineColor);

    }
    /**
     * Fill the shape using its geometry and fill configuration.
     */
    public static void fillShape(Graphics2D g2, SimpleDrawOb composite, Rectangle2D r) {
        // Only selects g2's colour or paint; the caller still has to fill the shape afterwards.
        Color c1 = composite.GetFillColor();
        Color c2 = composite.GetFillColor2();

        // transRate 0 to 255 becomes alpha 255 - transRate, so 0 is opaque and 255 is fully
        // transparent; values outside that range keep the colours' own alpha.
        if (composite.getTransRate() >= 0 && composite.getTransRate() < 256) {
            c1 = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), 255 - composite.getTransRate());
            c2 = new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), 255 - composite.getTransRate());
        }

        // A nonzero slope turns r by minus the slope in degrees about its centre and takes the
        // bounding box, so the gradient area covers the whole tilted shape; filled line objects
        // use their outline from ToShape(1) instead of r. The gradient end points below are then
        // turned back by plus the slope about the new box's centre, so the gradient follows the
        // tilt.
        if (composite.getSlopeRate() != 0) {
            if (composite.IsFill() && composite.IsLineObj()) {
                AffineTransform translater = new AffineTransform();
                translater.rotate(Math.toRadians(0 - composite.getSlopeRate()), r.getCenterX(), r.getCenterY());
                r = translater.createTransformedShape(composite.ToShape(1)).getBounds2D();
            } else {
                AffineTransform translater = new AffineTransform();
                translater.rotate(Math.toRadians(0 - composite.getSlopeRate()), r.getCenterX(), r.getCenterY());
                r = translater.createTransformedShape(r).getBounds2D();
            }
        }

        // ShapeFunc.RectTo4Point decides which corner sits at each index; the gradient end points
        // below are midpoints between those indexed corners.
        Point2D[] fill4Point = ShapeFunc.RectTo4Point(r);
        Point2D.Double rBasePoint = new Point2D.Double(r.getCenterX(), r.getCenterY());

        switch (composite.GetFillType()) {
            case 1://实心

                g2.setColor(c1);
                break;
            case 2://水平渐变
                Point2D topMiddle = ShapeFunc.getCenter(fill4Point[0], fill4Point[3]);
                Point2D bottomMiddle = ShapeFunc.getCenter(fill4Point[2], fill4Point[1]);

                if (composite.getSlopeRate() != 0) {
                    topMiddle = ShapeFunc.RotateDPoint(rBasePoint, topMiddle, Math.toRadians(composite.getSlopeRate()));
                    bottomMiddle = ShapeFunc.RotateDPoint(rBasePoint, bottomMiddle, Math.toRadians(composite.getSlopeRate()));
                }
                // Non-cyclic, so points beyond either end point keep c1 or c2.
                g2.setPaint(new GradientPaint(topMiddle, c1, bottomMiddle, c2, false));
                break;
            case 3://垂直渐变
                Point2D leftMiddle = ShapeFunc.getCenter(fill4Point[0], fill4Point[1]);
                Point2D rightMiddle = ShapeFunc.getCenter(fill4Point[2], fill4Point[3]);

                if (composite.getSlopeRate() != 0) {
                    leftMiddle = ShapeFunc.RotateDPoint(rBasePoint, leftMiddle, Math.toRadians(composite.getSlopeRate()));
                    rightMiddle = ShapeFunc.RotateDPoint(rBasePoint, rightMiddle, Math.toRadians(composite.getSlopeRate()));
                }
                g2.setPaint(new GradientPaint(leftMiddle, c1, rightMiddle, c2, false));
                break;

            case 4://径向渐变

                Point2D topCenter = ShapeFunc.getCenter(fill4Point[0], fill4Point[3]);
                Point2D rectCenter = new Point2D.Double(r.getCenterX(), r.getCenterY());

                if (composite.getSlopeRate() != 0) {
                    topCenter = ShapeFunc.RotateDPoint(rBasePoint, topCenter, Math.toRadians(composite.getSlopeRate()));
                    rectCenter = ShapeFunc.RotateDPoint(rBasePoint, rectCenter, Math.toRadians(composite.getSlopeRate()));
                }
                // Cyclic, so the colours repeat back and forth past the centre instead of stopping
                // there; case 5 does the same from a different edge midpoint.
                g2.setPaint(new GradientPaint(topCenter, c1, rectCenter, c2, true));
                break;
            case 5://圆形渐变
                Point2D topLeftCenter = ShapeFunc.getCenter(fill4Point[0], fill4Point[1]);
                Point2D circleCenter = new Point2D.Double(r.getCenterX(), r.getCenterY());

                if (composite.getSlopeRate() != 0) {
                    topLeftCenter = ShapeFunc.RotateDPoint(rBasePoint, topLeftCenter, Math.toRadians(composite.getSlopeRate()));
                    circleCenter = ShapeFunc.RotateDPoint(rBasePoint, circleCenter, Math.toRadians(composite.getSlopeRate()));
                }
                g2.setPaint(new GradientPaint(topLeftCenter, c1, circleCenter, c2, true));
                break;
            case 8://预设填充
                if (patternSource != null)
                    g2.setPaint(patternSource.getTexture(composite.GetPatternName()));
                break;
            case 9://图片填充
                if (customPatternProvider != null)
                    g2.setPaint(customPatternProvider.createPatternPaint(c1, c2, composite.GetPatternName()));
                break;

            case 10://纹理圆形填充
                Point2D.Float centerPoint = new Point2D.Float((float) r.getCenterX(), (float) r.getCenterY());
                Point2D focusPoint = composite.getRotateBase();
                // The radius is half the larger side, so a 40x20 box gives 20; colours run from c2
                // at the centre to c1 at that radius, NO_CYCLE keeps c1 beyond it, and the focus
                // comes from the object's rotate base.
                float radius = (Math.max((float) r.getWidth() / 2, (float) r.getHeight() / 2));
                float[] dist = {0.0f, 1.0f};
                Color[] colors = {c2, c1};
                g2.setPaint(new RadialGradientPaint(
                        centerPoint, radius, focusPoint,
                        dist, colors,
                        MultipleGradientPaint.CycleMethod.NO_CYCLE));
                break;
            case 11://纹理圆形角渐变
            case 12://纹理圆形角渐变
            case 13://纹理圆形角渐变
                // Passes the integer bounding Rectangle of r, so fractional edges are widened to
                // whole pixels.
                g2.setPaint(createGradientTexture(composite.GetFillType(), r.getBounds(), c1, c2));
                break;
            case 17:
                ShapeFunc.getCenter(fill4Point[0], fill4Point[3]);
                ShapeFunc.getCenter(fill4Point[2], fill4Point[1]);
                // The object's custom gradient brush builds the paint from r and the rotate base.
                g2.setPaint(composite.getCustomGradiantBrush().createPaint(r, composite.getRotateBase(), true));
                break;
            case 0:
            default:
                // Fill types not listed, such as 6 or 7, also fall back to solid c1.
                g2.setColor(c1);
                break;
        }
    }

    /**
     * Fill the shape using its geometry and fill configuration.
     */
    public static void fillWithPaint(Graphics2D g2, Color fillBegin, Color fillEnd,
                                     int fillType,
                                     int tranRate,
                                     String fillStyleName,
                                     Rectangle2D r) {
        // Uses the same fill-type numbers as fillShape but without slope handling, and loads
        // images by name for types 8 and 9; it too only sets g2's colour or paint.
        Color c1 = fillBegin;
        Color c2 = fillEnd;

        if (tranRate >= 0 && tranRate < 256) {
            c1 = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), 255 - tranRate);
            c2 = new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), 255 - tranRate);
        }

        Point2D[] fill4Point = ShapeFunc.RectTo4Point(r);

        Paint curPaint = null;
        switch (fillType) {
            case 1://实心

                g2.setColor(c1);
                break;

            case 2://水平渐变
                Point2D topMiddle = ShapeFunc.getCenter(fill4Point[0], fill4Point[3]);
                Point2D bottomMiddle = ShapeFunc.getCenter(fill4Point[2], fill4Point[1]);


                curPaint = new GradientPaint(topMiddle, c1, bottomMiddle, c2, false);
                g2.setPaint(curPaint);
                break;

            case 3://垂直渐变
                Point2D leftMiddle = ShapeFunc.getCenter(fill4Point[0], fill4Point[1]);
                Point2D rightMiddle = ShapeFunc.getCenter(fill4Point[2], fill4Point[3]);

                curPaint = new GradientPaint(leftMiddle, c1, rightMiddle, c2, false);
                g2.setPaint(curPaint);
                break;

            case 4://径向渐变

                Point2D topCenter = ShapeFunc.getCenter(fill4Point[0], fill4Point[3]);
                Point2D rectCenter = new Point2D.Double(r.getCenterX(), r.getCenterY());


                curPaint = new GradientPaint(topCenter, c1, rectCenter, c2, true);
                g2.setPaint(curPaint);
                break;

            case 5://圆形渐变
                Point2D topLeftCenter = ShapeFunc.getCenter(fill4Point[0], fill4Point[1]);
                Point2D circleCenter = new Point2D.Double(r.getCenterX(), r.getCenterY());


                curPaint = new GradientPaint(topLeftCenter, c1, circleCenter, c2, true);
                g2.setPaint(curPaint);
                break;

            case 8://预设填充
            case 9://图片填充
                // Types 8 and 9 both load the image named fillStyleName; a missing image, or one
                // whose size is still unknown and reported as -1, falls back to solid c1.
                Image tempImg = Utility.getImage(fillStyleName);

                if (tempImg == null || tempImg.getWidth(null) == -1 || tempImg.getHeight(null) == -1) {
                    g2.setColor(c1);
                    break;
                }
                double imgZoom = 1.0;
                int imgWidth = (int) (tempImg.getWidth(null) * imgZoom);
                int imgHeight = (int) (tempImg.getHeight(null) * imgZoom);

                // The image is copied at its own size into an RGB buffer; TexturePaint then
                // stretches this tile to r and repeats it outside r.
                final BufferedImage offImg = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
                final Graphics2D offG2 = offImg.createGraphics();
                offG2.drawImage(tempImg, 0, 0, imgWidth, imgHeight, null);
                final TexturePaint customPaint = new TexturePaint(offImg, r);

                curPaint = customPaint;
                g2.setPaint(curPaint);
                tempImg = null;
                offG2.dispose();
                break;

            case 10://纹理圆形填充
            case 11:
            case 12:
            case 13:

                // The image size truncates r's width and height to whole pixels; under one pixel,
                // the constructor throws IllegalArgumentException.
                final BufferedImage imgP10 = new BufferedImage((int) r.getWidth(), (int) r.getHeight(), BufferedImage.TYPE_INT_RGB);
                final Graphics2D gP10 = imgP10.createGraphics();

                // For a 40x20 r, maxRadiusP10 is 20, so type 12 and 13 rings measure i*40/20 by
                // i*20/20, which is 38x19 at i = 19.
                int maxRadiusP10 = (int) (Math.max(r.getWidth(), r.getHeight()) / 2.0d);
                int imgWidthP10 = (int) r.getWidth();
                int imgHeightP10 = (int) r.getHeight();
                int startRedP10 = c1.getRed();
                int startGreenP10 = c1.getGreen();
                int startBlueP10 = c1.getBlue();

                int endRedP10 = c2.getRed();
                int endGreenP10 = c2.getGreen();
                int endBlueP10 = c2.getBlue();
                Color curUniPathColor;
                int i = maxRadiusP10;
                // maxRadiusP10 / maxRadiusP10 is 1 for any positive radius, so the step is one
                // pixel.
                int max = Math.max(maxRadiusP10 / maxRadiusP10, 1);
                // i is decremented before drawing, so rings run from maxRadiusP10 - 1 down to 0;
                // with radius 20, the first ring sits (20-19)/20 = 1/20 of the way from c1 and the
                // ring at i = 0 is fully c2.
                while (i >= max) {
                    i -= max;

                    // 结束色在中心端
                    int cc1, cc2, cc3;
                    cc1 = (startRedP10 > endRedP10) ? (startRedP10 - (startRedP10 - endRedP10) * (maxRadiusP10 - i) / maxRadiusP10) : (startRedP10 + (endRedP10 - startRedP10) * (maxRadiusP10 - i) / maxRadiusP10);
                    cc2 = (startGreenP10 > endGreenP10) ? (startGreenP10 - (startGreenP10 - endGreenP10) * (maxRadiusP10 - i) / maxRadiusP10) : (startGreenP10 + (endGreenP10 - startGreenP10) * (maxRadiusP10 - i) / maxRadiusP10);
                    cc3 = (startBlueP10 > endBlueP10) ? (startBlueP10 - (startBlueP10 - endBlueP10) * (maxRadiusP10 - i) / maxRadiusP10) : (startBlueP10 + (endBlueP10 - startBlueP10) * (maxRadiusP10 - i) / maxRadiusP10);
                    curUniPathColor = new Color(cc1, cc2, cc3);
                    gP10.setColor(curUniPathColor);

                    // Type 10 draws circles, 11 squares of side 2i, 12 rectangles with r's aspect
                    // ratio, and 13 the same with rounded corners of arc 3, each centred in the
                    // image.
                    if (fillType == 10)
                        gP10.fill(new Ellipse2D.Float((float) (imgWidthP10 / 2.0 - i), (float) (imgHeightP10 / 2.0 - i), 2 * i, 2 * i));
                    else if (fillType == 11)
                        gP10.fill(new Rectangle2D.Float((float) (imgWidthP10 / 2.0 - i), (float) (imgHeightP10 / 2.0 - i), 2 * i, 2 * i));
                    else if (fillType == 12)
                        gP10.fill(new Rectangle2D.Float((float) (imgWidthP10 / 2.0 - i * r.getWidth() / (2.0 * maxRadiusP10)), (float) (imgHeightP10 / 2.0 - i * r.getHeight() / (2.0 * maxRadiusP10)), (float) (i * r.getWidth() / maxRadiusP10), (float) (i * r.getHeight() / maxRadiusP10)));
                    else if (fillType == 13)
                        gP10.fill(new RoundRectangle2D.Float((float) (imgWidthP10 / 2.0 - i * r.getWidth() / (2.0 * maxRadiusP10)), (float) (imgHeightP10 / 2.0 - i * r.getHeight() / (2.0 * maxRadiusP10)), (float) (i * r.getWidth() / maxRadiusP10), (float) (i * r.getHeight() / maxRadiusP10), 3, 3));

                }
                gP10.dispose();

                curPaint = new TexturePaint(imgP10, r);
                g2.setColor(c1);
                g2.setPaint(curPaint);

                break;
            case 0:
            default:
                g2.setColor(c1);
                break;
        }
    }

    /**
     * Empty body, so calling it changes nothing.
     */
    public static void reset() {
    }
    /**
     * Builds five tiled textures once, in its static initializer, when the class is first
     * initialized; each TexturePaint repeats its small image across whatever it fills.
     */
    public static class PatternPaints {
        private static TexturePaint bluePattern;
        private static TexturePaint greenPattern;
        private static TexturePaint triangleHatch;
        private static TexturePaint checkerPattern;
        private static TexturePaint quadrantGradient;

        static {
            int width = 10;
            int height = 10;
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = img.createGraphics();

// 设置白色背景
            g2d.setBackground(Color.white);
            g2d.clearRect(0, 0, width, height);

// 设置三角形填充
            GeneralPath triangle = new GeneralPath();
            // The triangle spans the full top edge with its tip at the bottom centre, drawn light
            // gray on white in a 10x10 tile.
            triangle.moveTo(0, 0);
            triangle.lineTo(width / 2f, height);
            triangle.lineTo(width, 0);
            triangle.closePath();

// 使用灰色填充
            g2d.setColor(Color.lightGray);
            g2d.fill(triangle);
            // Anchored at the user-space origin, so the tiles line up from there rather than from
            // each filled shape.
            triangleHatch = new TexturePaint(img, new Rectangle(0, 0, width, height));
// 设置绘制区域
            int patternSize = 5;
            BufferedImage bufferedImage = new BufferedImage(patternSize, patternSize, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bufferedImage.createGraphics();

// 黑色边框，灰色内部
            g.setColor(Color.black);
            g.fillRect(0, 0, patternSize, patternSize);
            g.setColor(Color.gray);
            // The gray square starts at (1,1), so each 5x5 tile keeps a black top row and left
            // column, and tiling gives a one-pixel black grid around four-pixel gray cells.
            g.fillRect(1, 1, patternSize - 1, patternSize - 1);

            checkerPattern = new TexturePaint(bufferedImage, new Rectangle(0, 0, patternSize, patternSize));

            int size = 30;
            BufferedImage gradientImage = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);

            // 设置渐变色
            GradientPaint gradient1 = new GradientPaint(0, 0, Color.white,
                    size * 0.35f, size * 0.35f, Color.lightGray);
            GradientPaint gradient2 = new GradientPaint(size, 0, Color.white,
                    size * 0.65f, size * 0.35f, Color.lightGray);
            GradientPaint gradient3 = new GradientPaint(0, size, Color.white,
                    size * 0.35f, size * 0.65f, Color.lightGray);
            GradientPaint gradient4 = new GradientPaint(size, size, Color.white,
                    size * 0.65f, size * 0.65f, Color.lightGray);
            g = gradientImage.createGraphics();
// 绘制四个方向的渐变
            g.setPaint(gradient1);
            g.fillRect(0, 0, size / 2, size / 2);

            g.setPaint(gradient2);
            g.fillRect(size / 2, 0, size / 2, size / 2);

            g.setPaint(gradient3);
            g.fillRect(0, size / 2, size / 2, size / 2);

            g.setPaint(gradient4);
            g.fillRect(size / 2, size / 2, size / 2, size / 2);
            quadrantGradient = new TexturePaint(gradientImage, new Rectangle(0, 0, size, size));


            // 创建 2*2 的纹理图像
            BufferedImage texture = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
            // Three white pixels and one coloured pixel at (1,1), so tiling colours one pixel in
            // four, on every other row and column.
            texture.setRGB(0, 0, Color.WHITE.getRGB());
            texture.setRGB(1, 0, Color.WHITE.getRGB());
            texture.setRGB(0, 1, Color.WHITE.getRGB());
            // 右下角为蓝色
            texture.setRGB(1, 1, Color.BLUE.getRGB());
            // 创建 TexturePaint
            bluePattern = new TexturePaint(texture, new Rectangle(0, 0, 2, 2));

            // 创建 2*2 的纹理图像
            texture = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
            texture.setRGB(0, 0, Color.WHITE.getRGB());
            texture.setRGB(1, 0, Color.WHITE.getRGB());
            texture.setRGB(0, 1, Color.WHITE.getRGB());
            // 右下角为绿色
            texture.setRGB(1, 1, Color.GREEN.getRGB());
            // 创建 TexturePaint
            greenPattern = new TexturePaint(texture, new Rectangle(0, 0, 2, 2));

        }
    }

}
