package RalraVio.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import RalraVio.Base.IniConfig;
import RalraVio.Base.X2;

/**
 * The editor's drawing job: every type that BaseDrawOb.CreateDrawObByType makes is saved to and
 * loaded from a library file (DrawObLibrary, as the editor's component library does) and rendered.
 */
public class DrawTypeRoundTripTest {

    @BeforeClass
    public static void platformSettings() throws Exception {
        File ini = File.createTempFile("SysConfig", ".ini");
        X2.Initialize(null, new IniConfig(ini.getPath()));
    }

    @Test
    public void everyDrawTypeSavesLoadsAndRenders() throws Exception {
        File root = Files.createTempDirectory("drawlib").toFile();
        new File(root, "lib").mkdirs();
        DrawObLibrary library = new DrawObLibrary(root.getPath() + "/");
        int made = 0;
        for (int type = 0; type <= 95; type++) {
            // 25 (slider), 34 (area) and 90 (blended) are made from a template, an outline or an
            // inner drawing, never bare.
            if (type == 25 || type == 34 || type == 90)
                continue;
            // Drawn as the editor's draw tool does: the points of the mouse drag.
            Point2D[] drag = { new Point2D.Double(10, 20), new Point2D.Double(70, 60),
                    new Point2D.Double(40, 80) };
            // A group (23) is made from the selected drawings, which this test has none of.
            BaseDrawOb ob = BaseDrawOb.CreateDrawObByType(type, type == 23 ? null : drag, null, null);
            if (ob == null)
                continue;
            made++;
            String name = "t" + type;
            assertTrue("save type " + type, library.saveDrawOb(ob, "lib", name));
            BaseDrawOb back = library.loadDrawOb("lib", name);
            assertNotNull("load type " + type, back);
            assertEquals("type " + type, ob.GetDrawObType(), back.GetDrawObType());
            Rectangle2D r = back.GetRect(1.0);
            assertEquals("width of type " + type, ob.GetRect(1.0).getWidth(), r.getWidth(), 1.0);

            BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            back.Render(g, 1.0, null);
            g.dispose();
        }
        assertTrue(made > 40);
    }

    @Test
    public void penKeepsTheStrokeOfItsDrag() {
        // 笔元件 (59) as the draw tool makes it: the points from the press through the drag.
        Point2D[] stroke = { new Point2D.Double(10, 20), new Point2D.Double(70, 60),
                new Point2D.Double(40, 80) };
        BaseDrawOb pen = BaseDrawOb.CreateDrawObByType(59, stroke, null, null);
        assertEquals(new Rectangle2D.Double(10, 20, 60, 60), pen.GetRect(1.0));
    }
}
