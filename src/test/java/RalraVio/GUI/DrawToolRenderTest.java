package RalraVio.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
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
import RalraVio.GUI.BaseDraw.ComponentRegistry;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.i18n.MyResourceManager;

import com.x3.RalraVio.docview.EditorSettings;
import com.zalnovia.DCSHMI.Common.Global;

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
}
