package RalraVio.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.IntStr;
import RalraVio.Base.X2;
import RalraVio.GUI.BaseDraw.ArcOb;
import RalraVio.GUI.BaseDraw.ComponentRegistry;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.imagefilter.FilterChain;
import RalraVio.GUI.imagefilter.ImageFilter;
import RalraVio.i18n.MyResourceManager;

import com.x3.RalraVio.docview.EditorSettings;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.toolkits.utils.RM;

/**
 * The editor's draw tool: every type of BaseDrawOb.CreateDrawObByType (plain types 0-95, the
 * compound controls the component registry lists in 100-200, the application drawings registered
 * in 500-600) is made from a mouse drag, given the editor's default style and rendered.
 */
public class DrawToolRenderTest {

    static final List<File> made = new ArrayList<>();

    @BeforeClass
    public static void platform() {
        X2.Initialize(FileResourceAccess.getInstance(), new Global());
        // The registry creates its two component lists in the global config folder when absent.
        String dir = X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir);
        for (String f : new String[] { "guicomponents.xml", "customcomponents.xml" })
            if (!new File(dir, f).exists())
                made.add(new File(dir, f));
    }

    @AfterClass
    public static void putBack() {
        for (File f : made)
            f.delete();
    }

    private static BaseDrawOb drawByDrag(int type) {
        Vector drag = new Vector();
        drag.add(new Point2D.Double(10, 20));
        drag.add(new Point2D.Double(70, 60));
        drag.add(new Point2D.Double(40, 80));
        return BaseDrawOb.CreateDrawObByType(new PointPath(type, drag), null);
    }

    private static void render(BaseDrawOb ob) {
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        ob.Render(g, 1.0, null);
        g.dispose();
    }

    @Test
    public void formControlsRenderZoomedOut() {
        // A one-line control 8 px high is under one pixel high at zoom 0.1.
        for (int type : new int[] { 13, 14, 29, 32, 71 }) {
            Point2D[] drag = { new Point2D.Double(10, 20), new Point2D.Double(70, 28) };
            BaseDrawOb ob = BaseDrawOb.CreateDrawObByType(type, drag, null, null);
            BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            ob.Render(g, 0.1, null);
            g.dispose();
        }
    }

    @Test
    public void everyTypeDrawnByDragRenders() {
        // The application drawings come from the model's getDrawObjects, registered by the platform.
        RectDrawObj2 template = new RectDrawObj2(501);
        DrawObjectRegistry.register(template);

        List<Integer> types = new ArrayList<>();
        for (int t = 0; t <= 95; t++)
            // 25 (slider), 34 (area) and 90 (blended) are made from a template, an outline or an
            // inner drawing, never from a drag.
            if (t != 25 && t != 34 && t != 90)
                types.add(t);
        Vector compounds = ComponentRegistry.getInstance().getComponentList();
        for (Object o : compounds)
            types.add(((IntStr) o).intX);
        types.add(501);

        EditorSettings style = new EditorSettings();
        int drawn = 0;
        for (int type : types) {
            BaseDrawOb ob = drawByDrag(type);
            if (ob == null)
                continue;
            style.applyToDrawObject(ob);
            render(ob);
            drawn++;
        }
        assertTrue(drawn > 60);
        assertTrue(compounds.size() >= 4);

        BaseDrawOb app = drawByDrag(501);
        assertNotSame(template, app);
        assertEquals(501, app.GetDrawObType());
        assertEquals(60.0, app.GetRect(1.0).getWidth(), 0.0);
        assertNotNull(drawByDrag(140));
    }

    @Test
    public void arcMirrorsLeftRightLikeTheOtherShapes() {
        // Method 3 is the editor's left-right mirror, as for rectangles, ellipses and areas.
        ArcOb arc = new ArcOb();
        arc.left = 0;
        arc.top = 0;
        arc.width = 20;
        arc.height = 20;
        arc.startAngle = 30;
        arc.endAngle = 90;
        arc.TransformDraw(3, new Point2D.Double(50, 10), null);
        assertEquals(80.0, arc.left, 0.0);
        assertEquals(0.0, arc.top, 0.0);
        assertEquals(90.0, arc.startAngle, 0.0);
        assertEquals(150.0, arc.endAngle, 0.0);
    }

    @Test
    public void arrowHeadHasBothBarbs() {
        // A head-only arrow pointing up: tip (50,10), barbs (40,50) and (60,50), notch (50,30).
        ArrowShape arrow = new ArrowShape();
        arrow.start.setLocation(50, 90);
        arrow.end.setLocation(50, 10);
        arrow.sideOffset = 10;
        arrow.lengthRatio = 0.5f;
        arrow.notchRatio = 0.5f;
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        arrow.drawArrow(g);
        g.dispose();
        assertTrue((img.getRGB(45, 38) >>> 24) != 0);
        assertTrue((img.getRGB(55, 38) >>> 24) != 0);
    }

    /** an application drawing dragged up and to the left lies between the two points */
    @Test
    public void appDrawingDraggedUpLeftLiesBetweenThePoints() {
        DrawObjectRegistry.register(new RectDrawObj2(501));
        Vector drag = new Vector();
        drag.add(new Point2D.Double(70, 60));
        drag.add(new Point2D.Double(10, 20));
        BaseDrawOb app = BaseDrawOb.CreateDrawObByType(new PointPath(501, drag), null);
        assertEquals(new Rectangle2D.Double(10, 20, 60, 40), app.GetRect(1.0));
    }

    /** a blended drawing with a filter and padding is inset by its padding once */
    @Test
    public void blendedDrawingWithAFilterIsInsetByItsPaddingOnce() {
        Point2D[] drag = { new Point2D.Double(10, 20), new Point2D.Double(70, 60) };
        BaseDrawOb rect = BaseDrawOb.CreateDrawObByType(3, drag, null, null);
        new EditorSettings().applyToDrawObject(rect);
        BlendedDraw blended = BlendedDraw.wrap(rect);
        FilterChain filters = new FilterChain();
        filters.add(ImageFilter.createFilter(RM.gs("浮雕")));
        blended.dispatchProps("", MyResourceManager.Filter, filters);
        blended.dispatchProps("", RM.gs("左留空"), 12);
        blended.dispatchProps("", RM.gs("上留空"), 10);

        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        blended.Render(g, 1.0, null);
        g.dispose();
        // the rectangle's outline now starts 12 px right of the drawing's left edge (x 10)
        assertTrue(new Color(img.getRGB(22, 40), true).getAlpha() > 0);
        assertEquals(0, new Color(img.getRGB(20, 40), true).getAlpha());
    }

    /** a ring fill shades from the begin colour at the edge to the end colour at the centre */
    @Test
    public void ringFillShadesFromEdgeToCentre() {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Rectangle2D r = new Rectangle2D.Double(20, 40, 80, 60);
        DrawUtil.fillWithPaint(g, Color.RED, Color.BLUE, 10, 0, "", r);
        g.fill(r);
        g.dispose();
        Color edge = new Color(img.getRGB(21, 70)), centre = new Color(img.getRGB(60, 70));
        assertTrue(edge.getRed() > 200 && edge.getBlue() < 60);
        assertTrue(centre.getBlue() > 200 && centre.getRed() < 60);
    }

    @Test
    public void radialFillKeepsItsSizeWhenTurned() {
        // A radial fill as the fill editor makes it; an angle turns it and leaves its radius.
        GradientFill fill = new GradientFill();
        fill.setGradientType(1);
        Rectangle2D rc = new Rectangle2D.Double(10, 20, 60, 40);
        float flat = ((RadialGradientPaint) fill.createPaint(rc, null, true)).getRadius();
        fill.setAngle(45);
        assertEquals(flat, ((RadialGradientPaint) fill.createPaint(rc, null, true)).getRadius(), 0.0f);
    }
}
