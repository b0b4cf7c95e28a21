/*
 * Runs the editor's drawing types through a DrawObLibrary: each is created from a mouse drag,
 * saved into a library folder, loaded back, compared on type and width, and rendered. Further
 * tests save specific drawings through the library and check what survives loading: a history
 * curve's limit-line add-on, a text input's text and input rules, a dollar sign in text, and a
 * group with a paused child. Another test checks that a ComponentGroup saved to its own file loads
 * back its components, shifted to the group's top-left. A pen's bounds from its stroke are also
 * checked. Every library test creates a fresh temporary folder.
 */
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
import RalraVio.GUI.BaseDraw.TextObject;

/**
 * The editor's drawing job: every type that BaseDrawOb.CreateDrawObByType makes is saved to and
 * loaded from a library file (DrawObLibrary, as the editor's component library does) and rendered.
 */
public class DrawTypeRoundTripTest {

    /**
     * Platform setup with a temporary ini file, needed before any drawing type can be created.
     */
    @BeforeClass
    public static void platformSettings() throws Exception {
        File ini = File.createTempFile("SysConfig", ".ini");
        X2.Initialize(null, new IniConfig(ini.getPath()));
    }

    @Test
    public void everyDrawTypeSavesLoadsAndRenders() throws Exception {
        File root = Files.createTempDirectory("drawlib").toFile();
        new File(root, "lib").mkdirs();
        // The root path ends with a slash, and drawings are stored under its "lib" folder, created
        // just above.
        DrawObLibrary library = new DrawObLibrary(root.getPath() + "/");
        int made = 0;
        // Type numbers from 0 to 95; numbers the factory does not know return null and are
        // skipped.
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
            // A null result means the type is not made from a drag, and it is not counted.
            if (ob == null)
                continue;
            made++;
            String name = "t" + type;
            // Each type is stored under its own name, for example "t3" for type 3, so no save
            // overwrites another.
            assertTrue("save type " + type, library.saveDrawOb(ob, "lib", name));
            BaseDrawOb back = library.loadDrawOb("lib", name);
            assertNotNull("load type " + type, back);
            assertEquals("type " + type, ob.GetDrawObType(), back.GetDrawObType());
            Rectangle2D r = back.GetRect(1.0);
            // A difference of up to 1 in width is allowed, for rounding through the file.
            assertEquals("width of type " + type, ob.GetRect(1.0).getWidth(), r.getWidth(), 1.0);

            BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            // The loaded copy is rendered, not the original, so a drawing that loads incomplete
            // fails here.
            back.Render(g, 1.0, null);
            g.dispose();
        }
        // Requires more than 40 types to have been made, so the loop cannot pass by skipping
        // almost everything.
        assertTrue(made > 40);
    }

    @Test
    public void historyCurveKeepsTheLimitLineOfItsItem() throws Exception {
        File root = Files.createTempDirectory("drawlib").toFile();
        new File(root, "lib").mkdirs();
        DrawObLibrary library = new DrawObLibrary(root.getPath() + "/");
        Point2D[] drag = { new Point2D.Double(10, 20), new Point2D.Double(290, 190) };
        HisCurveComponent his = (HisCurveComponent) BaseDrawOb.CreateDrawObByType(30, drag, null, null);
        // A single curve item carrying one LineLimitAddOn; after loading, both the item and its
        // one add-on must still be there.
        his.hisCurveDraw.addNewItem("P1", "P1", 0, 100, java.awt.Color.RED)
                .addCurveAddOn(new RalraVio.GUI.Curve.AddOn.LineLimitAddOn());
        assertTrue(library.saveDrawOb(his, "lib", "his"));
        HisCurveComponent back = (HisCurveComponent) library.loadDrawOb("lib", "his");
        assertEquals(1, back.hisCurveDraw.curveItems.size());
        assertEquals(1, ((RalraVio.GUI.Curve.CurveItem) back.hisCurveDraw.curveItems.get(0)).sizeOfAddOn());
    }

    @Test
    public void loadedIntegerInputKeepsItsTextAndTakesTyping() throws Exception {
        // A 文本框 (13) set to integer input with the range 10..100 and the text 42, from the library.
        Point2D[] drag = { new Point2D.Double(10, 20), new Point2D.Double(110, 44) };
        BaseDrawOb ob = BaseDrawOb.CreateDrawObByType(13, drag, null, null);
        ob.dispatchProps("", RalraVio.i18n.MyResourceManager.TextContent, "42");
        // The input type, minimum and maximum are set through properties whose names come from
        // RM.gs lookups.
        ob.dispatchProps("", com.zalnovia.toolkits.utils.RM.gs("输入框类型"), TextInputComponent.TF_TYPE_INTEGERINPUT);
        ob.dispatchProps("", com.zalnovia.toolkits.utils.RM.gs("最小值限制"), 10.0);
        ob.dispatchProps("", com.zalnovia.toolkits.utils.RM.gs("最大值限制"), 100.0);
        File root = Files.createTempDirectory("drawlib").toFile();
        new File(root, "lib").mkdirs();
        DrawObLibrary library = new DrawObLibrary(root.getPath() + "/");
        assertTrue(library.saveDrawOb(ob, "lib", "input"));
        TextInputComponent back = (TextInputComponent) library.loadDrawOb("lib", "input");
        // Placed at runtime, the field shows the stored text; typing 15 passes through 1.
        javax.swing.text.JTextComponent field = (javax.swing.text.JTextComponent) back.InsComp(null, null);
        assertEquals("42", field.getText());
        field.setText("");
        // Typing "1" and then "5" one key at a time: "1" is below the minimum of 10 but must still
        // be accepted mid-typing, so the field ends as "15".
        for (String key : new String[] { "1", "5" })
            field.getDocument().insertString(field.getDocument().getLength(), key, null);
        assertEquals("15", field.getText());
    }

    @Test
    public void penKeepsTheStrokeOfItsDrag() {
        // 笔元件 (59) as the draw tool makes it: the points from the press through the drag.
        Point2D[] stroke = { new Point2D.Double(10, 20), new Point2D.Double(70, 60),
                new Point2D.Double(40, 80) };
        BaseDrawOb pen = BaseDrawOb.CreateDrawObByType(59, stroke, null, null);
        // The bounds cover all three stroke points: x 10 to 70 and y 20 to 80, giving (10, 20, 60,
        // 60).
        assertEquals(new Rectangle2D.Double(10, 20, 60, 60), pen.GetRect(1.0));
    }

    @Test
    public void textKeepsItsDollarSignThroughTheLibrary() throws Exception {
        File root = Files.createTempDirectory("drawlib").toFile();
        new File(root, "lib").mkdirs();
        DrawObLibrary library = new DrawObLibrary(root.getPath() + "/");
        TextObject text = new TextObject(new Rectangle2D.Double(10, 20, 60, 20));
        // Checks that the text comes back unchanged, so "$" in "US$ 5" must survive the library
        // save and load.
        text.setText("US$ 5");
        assertTrue(library.saveDrawOb(text, "lib", "price"));
        assertEquals("US$ 5", ((TextObject) library.loadDrawOb("lib", "price")).GetText());
    }

    @Test
    public void groupWithAPausedChildLoadsBackWhole() throws Exception {
        // A group of two texts, the second paused: only the first is stored.
        java.util.LinkedList draws = new java.util.LinkedList();
        draws.add(new TextObject(new Rectangle2D.Double(10, 20, 60, 20)));
        TextObject paused = new TextObject(new Rectangle2D.Double(10, 50, 60, 20));
        // A paused child is left out when the group is saved, so only one of the two texts comes
        // back.
        paused.setState(RalraVio.Base.StatefulComponent.COMPONENT_STATE_PAUSED);
        draws.add(paused);
        ZCompoundDraw group = new ZCompoundDraw(draws, ZCompoundDraw.ZCompoundType_Group);
        File root = Files.createTempDirectory("drawlib").toFile();
        new File(root, "lib").mkdirs();
        DrawObLibrary library = new DrawObLibrary(root.getPath() + "/");
        assertTrue(library.saveDrawOb(group, "lib", "group"));
        ZCompoundDraw back = (ZCompoundDraw) library.loadDrawOb("lib", "group");
        assertEquals(1, back.m_DrawList.size());
        // The loaded group must keep its group type as well as its one child.
        assertEquals(ZCompoundDraw.ZCompoundType_Group, back.ZCompoundType);
    }

    @Test
    public void componentGroupLoadsBackWhatItSaved() throws Exception {
        // A component group of two texts, saved to its file and loaded into a new group.
        java.util.LinkedList coms = new java.util.LinkedList();
        coms.add(new XUIComponent(new TextObject(new Rectangle2D.Double(10, 20, 60, 20))));
        coms.add(new XUIComponent(new TextObject(new Rectangle2D.Double(10, 50, 60, 20))));
        // The group number is 0 and its name is "g".
        RalraVio.GUI.annotation.ComponentGroup group = new RalraVio.GUI.annotation.ComponentGroup(0, "g", coms);
        File f = File.createTempFile("group", ".grp");
        assertTrue(group.save(f.getPath()));
        RalraVio.GUI.annotation.ComponentGroup back = new RalraVio.GUI.annotation.ComponentGroup();
        assertTrue(back.load(f.getPath()));
        assertEquals(2, back.getComponents().size());
        // The second text was at (10,50); the first text's top-left (10,20) becomes the origin, so
        // it loads at (0,30).
        assertEquals(new Rectangle2D.Double(0, 30, 60, 20),
                ((XUIComponent) back.getComponents().get(1)).GetDrawObject().GetRect(1.0));
    }
}
