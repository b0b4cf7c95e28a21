/*
 * Drives draws from a map of point values and checks what each driver writes back into its draw:
 * line colour, text, visibility, rotation angle, height, position and chart weights. Each test
 * builds a panel context over the shared point map and the counting notifier. It then adds drivers
 * with an expression, sets points and wakes the draw with BabyWake, and uses scan to run more
 * cycles after points change or are removed. A removed key stands for a lost point. The renaming
 * tests check that replacing P1 with P7 leaves longer names such as P10 as they are.
 */
package RalraVio.GUI.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.JRangeToColorPair;
import RalraVio.Base.IniConfig;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.BaseDraw.BarChartDraw;
import RalraVio.GUI.BaseDraw.ChartItem;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;

/**
 * The runtime's live display: a drawing woken on a panel reads point values through its drivers
 * and turns them into colour (the outline of an unfilled shape), text and visibility, and tells the panel to repaint.
 */
public class PointDriverTest {

    /**
     * Point values shared by all tests and never cleared between them, so most tests use their own
     * point names; removing a key makes getVar return null, which the tests use as a lost point.
     */
    static final HashMap<String, Object> points = new HashMap<>();
    /**
     * Counts every notification the panel notifier receives; it is shared by all tests, whose run
     * order JUnit does not fix, so most checks compare it with a count taken just before rather
     * than with a fixed number.
     */
    static int repaints;

    /**
     * Answers point reads and writes from the map: an absent name reads as null and isExisted as
     * false, setVar always succeeds, and no point has VarInfo.
     */
    static final IVarPropvider pointValues = new IVarPropvider() {
        public Object getVar(String n) { return points.get(n); }
        public boolean setVar(String n, Object v) { points.put(n, v); return true; }
        public VarInfo getVarInfo(String n) { return null; }
        public boolean isExisted(String n) { return points.containsKey(n); }
    };

    /**
     * Plays the panel's part for the drivers: each of its four callbacks adds one to repaints, so
     * a test can count how often a draw asked for a repaint; for AdjustBound the old and new
     * values are cast to Rectangle2D, so that notification needs rectangles on both sides.
     */
    static final PropertyChangeNotifier panelNotifier = new PropertyChangeNotifier() {
        public void onPropChangedNotify(Object o, String s, Object a, Object b) {
            // as the runtime panel does: a moved or resized drawing repaints its old and new area
            if (MyResourceManager.AdjustBound.equals(s))
                ((Rectangle2D) a).createUnion((Rectangle2D) b);
            repaints++;
        }
        public void onPropChangedNotify(Object o) { repaints++; }
        public void onPropChangedNotify(Object o, Object a) { repaints++; }
        public void onPropChangedNotifyDirect(Object o) { repaints++; }
    };

    /**
     * Initializes X2 once for the class, with settings read from a new, empty temporary ini file.
     */
    @BeforeClass
    public static void platformSettings() throws Exception {
        File ini = File.createTempFile("SysConfig", ".ini");
        X2.Initialize(null, new IniConfig(ini.getPath()));
    }

    /**
     * Creates a draw of the given type dragged from (10, 20) to (70, 60), which is 60 wide and 40
     * high; the height and GetRect checks further down rely on these corners.
     */
    private static BaseDrawOb draw(int type) {
        Point2D[] drag = { new Point2D.Double(10, 20), new Point2D.Double(70, 60) };
        return BaseDrawOb.CreateDrawObByType(type, drag, null, null);
    }

    /** Runs the drivers as the panel's refresh timer does, until each scan cycle has come round. */
    private static void scan(BaseDrawOb ob) {
        // The tests rely on five Touch(0) calls; every check made after a point changes comes
        // after a full scan call.
        for (int i = 0; i < 5; i++)
            ob.Touch(0);
    }

    @Test
    public void pointValuesDriveColourTextAndVisibility() {
        // The context joins the counting notifier and the point map; the third argument is null
        // and the JPanel is a new one never shown on screen.
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());

        BaseDrawOb rect = draw(3);
        // P1>50 holds for 80 and fails for 20; the test expects a blue line while it holds and a
        // white one when it does not.
        DCSDriver colour = rect.addDriver(DCSDriver.DRIVER_TYPE_CONDITIONDRIVER);
        colour.dispatchProps("", MyResourceManager.Expr, "P1>50");
        // The visible driver reads P2 directly: 1 is expected to show the draw and 0 to hide it.
        DCSDriver visible = rect.addDriver(DCSDriver.DRIVER_TYPE_VISIBLEDRIVER);
        visible.dispatchProps("", MyResourceManager.Expr, "P2");

        BaseDrawOb text = draw(11);
        // The analog input driver is expected to write P1's value into the draw's text content.
        DCSDriver number = text.addDriver(DCSDriver.DRIVER_TYPE_ANALOGINPUT);
        number.dispatchProps("", MyResourceManager.Expr, "P1");

        // The points are set before BabyWake and the first checks come with no scan, so waking a
        // draw must already apply the current values.
        points.put("P1", 80.0);
        points.put("P2", 1);
        rect.BabyWake(panel);
        text.BabyWake(panel);
        assertEquals(Color.BLUE, rect.getProp("", MyResourceManager.LineColor));
        assertTrue((Boolean) rect.getProp("", RM.gs("可视")));
        // The text is parsed as a double, so either 80 or 80.0 in the text passes.
        assertEquals(80.0, Double.parseDouble(String.valueOf(text.getProp("", MyResourceManager.TextContent))), 0.0);
        assertTrue(repaints > 0);

        // New values only show up after the drivers run again through scan.
        points.put("P1", 20.0);
        points.put("P2", 0);
        scan(rect);
        scan(text);
        assertEquals(Color.WHITE, rect.getProp("", MyResourceManager.LineColor));
        assertFalse((Boolean) rect.getProp("", RM.gs("可视")));
        assertEquals(20.0, Double.parseDouble(String.valueOf(text.getProp("", MyResourceManager.TextContent))), 0.0);
    }

    @Test
    public void aCompositeDriverColoursItsShapeFromTheBoundPoint() {
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());
        // A user-defined composite driver named drvHot whose one conditional style turns the line
        // red while @P@>10 holds.
        ConditionItem drv = new ConditionItem();
        drv.setName("drvHot");
        ConditionalStyle hot = new ConditionalStyle();
        hot.useExpression = true;
        hot.dispatchProps("", MyResourceManager.Expr, "@P@>10");
        hot.dispatchProps("", RM.gs("允许颜色变化"), Boolean.TRUE);
        hot.dispatchProps("", RM.gs("变化颜色"), Color.RED);
        drv.getConditions().addItem(hot);
        // The registry is a singleton, so drvHot stays registered for the rest of the run.
        ClassDriverRegistry.getInstance().putDriver("drvHot", drv);

        BaseDrawOb rect = draw(3);
        DCSDriver composite = rect.addDriver(DCSDriver.DRIVER_TYPE_CLASSSTYLEDRIVER);
        // The composite driver names drvHot and gives AI002 under the property P; the test expects
        // @P@ to read that point, and 20 > 10 gives red.
        composite.dispatchProps("", RM.gs("用户定义复合驱动"), "drvHot");
        composite.dispatchProps("", "P", "AI002");

        points.put("AI002", 20.0);
        rect.BabyWake(panel);
        scan(rect);
        assertEquals(Color.RED, rect.getProp("", MyResourceManager.LineColor));
    }

    @Test
    public void aRotateDriverWithFallingValuesTurnsBetweenItsAngles() {
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());
        BaseDrawOb rect = draw(3);
        // addDriver returns the driver it created, which is cast here so its range fields can be
        // set directly.
        RotateDriver rotate = (RotateDriver) rect.addDriver(DCSDriver.DRIVER_TYPE_ROTATEDRIVER);
        rotate.dispatchProps("", MyResourceManager.Expr, "P6");
        // The range falls from 100 to 0; 25 lies three quarters of the way from 100 to 0, and the
        // expected 270 is three quarters of 360 degrees.
        rotate.minValue = 100;
        rotate.maxValue = 0;

        points.put("P6", 25.0);
        rect.BabyWake(panel);
        scan(rect);
        assertEquals(270.0, ((Number) rect.getProp("", MyResourceManager.RotateAngle)).doubleValue(), 1e-9);
    }

    @Test
    public void aColourRangeComesBackWhenALostPointReturns() {
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());
        BaseDrawOb rect = draw(3);
        // Green is the draw's own colour, and the test expects it back while P5 is lost.
        rect.dispatchProps("", MyResourceManager.LineColor, Color.GREEN);
        DCSDriver range = rect.addDriver(DCSDriver.DRIVER_TYPE_LINEDRIVER);
        range.dispatchProps("", MyResourceManager.Expr, "P5");
        JRangeToColorPair ranges = new JRangeToColorPair();
        // A single range from 0 to 50 maps to red; 30 falls inside it.
        ranges.addPair(0, 50, Color.RED);
        range.dispatchProps("", RM.gs("属性驱动"), ranges);

        points.put("P5", 30.0);
        rect.BabyWake(panel);
        scan(rect);
        assertEquals(Color.RED, rect.getProp("", MyResourceManager.LineColor));

        // With P5 removed getVar returns null and the colour is expected to go back to green;
        // putting 30 back restores red on the next scan.
        points.remove("P5");
        scan(rect);
        assertEquals(Color.GREEN, rect.getProp("", MyResourceManager.LineColor));

        points.put("P5", 30.0);
        scan(rect);
        assertEquals(Color.RED, rect.getProp("", MyResourceManager.LineColor));
    }

    @Test
    public void aLayerDriverShowsItsShapeWhileThePointIsSet() {
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());
        BaseDrawOb rect = draw(3);
        // A layer-show driver on P4: the draw is expected to be visible while P4 is 1 and hidden
        // when it is 0.
        rect.addDriver(DCSDriver.DRIVER_TYPE_LAYERSHOW).dispatchProps("", MyResourceManager.Expr, "P4");

        points.put("P4", 1);
        rect.BabyWake(panel);
        scan(rect);
        assertTrue((Boolean) rect.getProp("", RM.gs("可视")));

        points.put("P4", 0);
        scan(rect);
        assertFalse((Boolean) rect.getProp("", RM.gs("可视")));
    }

    @Test
    public void renamingAPointLeavesALongerNameInTheDriversAlone() {
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());
        BaseDrawOb rect = draw(3);
        rect.dispatchProps("", MyResourceManager.LineColor, Color.GREEN);
        // One default condition is added at index 0 and set to P10>50, which holds for 80, so red
        // is expected instead of the green set above.
        MultiConditionColorDriver colours = (MultiConditionColorDriver) rect.addDriver(DCSDriver.DRIVER_TYPE_MULTICONDITIONLINECOLOR);
        colours.getMultiConditionColorConfig().addDefault();
        colours.getMultiConditionColorConfig().get(0).dispatchProps("", MyResourceManager.Expr, "P10>50");
        HashMap<String, String> renamed = new HashMap<>();
        // Renaming P1 to P7 must replace only the whole name P1; P10 begins with P1 and has to
        // stay P10 in both draws, or neither would read the value put at P10 below.
        renamed.put("P1", "P7");
        rect.ApplyVarRepalce(renamed, null);
        BaseDrawOb text = draw(11);
        text.addDriver(DCSDriver.DRIVER_TYPE_ANALOGINPUT).dispatchProps("", MyResourceManager.Expr, "P10");
        text.ApplyVarRepalce(renamed, null);

        points.put("P10", 80.0);
        rect.BabyWake(panel);
        text.BabyWake(panel);
        scan(rect);
        scan(text);
        assertEquals(Color.RED, rect.getProp("", MyResourceManager.LineColor));
        assertEquals(80.0, Double.parseDouble(String.valueOf(text.getProp("", MyResourceManager.TextContent))), 0.0);
    }

    @Test
    public void renamingAPointLeavesALongerNameInTheEventsAlone() {
        BaseDrawOb rect = draw(3);
        // The four event processes, at indices 1 to 4, hold a point name in four different places:
        // a script, a variable-change name, a pop-up target entry and an operate panel item.
        GSEventProcess.GSScriptProcess script = (GSEventProcess.GSScriptProcess) rect.addEventProcess(1, GSEventProcess.GSEventProcess_Script);
        script.script = "P10=P1+1";
        GSEventProcess.GSVarChangeProcess change = (GSEventProcess.GSVarChangeProcess) rect.addEventProcess(2, GSEventProcess.GSEventProcess_VarChange);
        change.variableName = "P10";
        GSEventProcess.GSPopGraphProcess pop = (GSEventProcess.GSPopGraphProcess) rect.addEventProcess(3, GSEventProcess.GSEventProcess_PopGraph);
        pop.popTarget.entries.put("$v", "P10");
        GSEventProcess.GSOperateProcess operate = (GSEventProcess.GSOperateProcess) rect.addEventProcess(4, GSEventProcess.GSEventProcess_Operate);
        operate.panelItems.addEntry("v", MyResourceManager.Variant);
        operate.panelItems.dispatchProps("", "v", "P10");
        HashMap<String, String> renamed = new HashMap<>();
        renamed.put("P1", "P7");
        rect.ApplyVarRepalce(renamed, null);
        // Only the standalone P1 in the script becomes P7; every P10 stays as it was.
        assertEquals("P10=P7+1", script.script);
        assertEquals("P10", change.variableName);
        assertEquals("P10", pop.popTarget.entries.get("$v"));
        assertEquals("P10", operate.panelItems.getProp("", "v").toString());
    }

    @Test
    public void renamingAPointLeavesALongerNameInABarChartAlone() {
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());
        BarChartDraw chart = (BarChartDraw) draw(19);
        // The bar's weight starts at 0 and is expected to be 80 after a scan, read from P10, which
        // the renaming left alone.
        chart.items.addItem(new ChartItem("P10", 0f, Color.RED, "bar"));
        HashMap<String, String> renamed = new HashMap<>();
        renamed.put("P1", "P7");
        chart.ApplyVarRepalce(renamed, null);

        points.put("P10", 80.0);
        chart.BabyWake(panel);
        scan(chart);
        assertEquals(80.0, chart.items.getItem(0).weight, 0.0);
    }

    @Test
    public void aLevelBarGoesBackOnceWhileItsPointIsLostAndRisesWhenItReturns() {
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());
        BaseDrawOb rect = draw(3);
        // A vertical zoom driver on P8; the draw's full height is 40, from its drag corners.
        rect.addDriver(DCSDriver.DRIVER_TYPE_VERTZOOMDRIVER).dispatchProps("", MyResourceManager.Expr, "P8");

        points.put("P8", 50.0);
        rect.BabyWake(panel);
        scan(rect);
        // A value of 50 is expected to give half that height, 20, within a tolerance of 1.
        assertEquals(20.0, rect.GetRect(1.0).getHeight(), 1.0);

        // While P8 is lost the draw goes back to its full 40 height, and a second scan with the
        // point still lost must not add a repaint, so the return happens only once.
        points.remove("P8");
        scan(rect);
        assertEquals(40.0, rect.GetRect(1.0).getHeight(), 1.0);
        int before = repaints;
        scan(rect);
        assertEquals(before, repaints);

        // Once P8 comes back, the height is expected to drop to 20 again.
        points.put("P8", 50.0);
        scan(rect);
        assertEquals(20.0, rect.GetRect(1.0).getHeight(), 1.0);
    }

    @Test
    public void movingAndScalingDriversGoBackAndRepaintWhenTheirPointIsLost() {
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());
        // Both zoom drivers and both move drivers go through the same checks.
        int[] types = { DCSDriver.DRIVER_TYPE_VERTZOOMDRIVER, DCSDriver.DRIVER_TYPE_VERTMOVEDRIVER,
                DCSDriver.DRIVER_TYPE_HORZMOVEDRIVER, DCSDriver.DRIVER_TYPE_HORZZOOMDRIVER };
        for (int type : types) {
            // Each loop makes a new draw, so each one starts from the drag rectangle.
            BaseDrawOb rect = draw(3);
            rect.addDriver(type).dispatchProps("", MyResourceManager.Expr, "P9");
            points.put("P9", 50.0);
            rect.BabyWake(panel);
            scan(rect);
            points.remove("P9");
            // After P9 is removed, one scan must restore the exact drag rectangle (10, 20, 60, 40)
            // and cause exactly one repaint.
            int before = repaints;
            scan(rect);
            assertEquals("type " + type, new Rectangle2D.Double(10, 20, 60, 40), rect.GetRect(1.0));
            assertEquals("repaints of type " + type, before + 1, repaints);
        }
    }
}
