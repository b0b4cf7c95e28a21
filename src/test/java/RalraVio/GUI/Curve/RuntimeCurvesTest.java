/*
 * Drives three curve components on a live panel context and checks that each one draws its line.
 * The real-time trend samples point values from a shared map each time it is touched. The history
 * curve reads rows from a plain-text source. The polar curve takes radius and angle from two
 * points. linePixels counts pixels of the line colour before and after data arrives. Further tests
 * cover the history auto-range, time-axis labels and archive round trip, the curve cache's
 * read-back order, and a pie chart filling its items from per-item history providers. All tests
 * share the static points map and panel notifier.
 */
package RalraVio.GUI.Curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IniConfig;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.BindContext;
import RalraVio.GUI.CurveComponent;
import RalraVio.GUI.CurveComponent2;
import RalraVio.GUI.HisCurveComponent;
import RalraVio.GUI.PolarCurveComponent;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.Curve.SecondVersion.CurveCache;
import RalraVio.UIPlatform.His.AbstractHisDataProvider;
import RalraVio.UIPlatform.His.HisDataProFactory;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

/**
 * Curves drawing from their data models on a live panel: the real-time trend samples its point
 * on each scan, the history curve queries its source for the time range, and the polar curve
 * takes radius and angle from two points; each then paints its line.
 */
public class RuntimeCurvesTest {

    /**
     * Point values shared by every test in the class; tests overwrite the keys they use.
     */
    static final HashMap<String, Object> points = new HashMap<>();

    /**
     * Serves reads and writes from the points map; isExisted reports only keys that have been put.
     */
    static final IVarPropvider pointValues = new IVarPropvider() {
        public Object getVar(String n) { return points.get(n); }
        public boolean setVar(String n, Object v) { points.put(n, v); return true; }
        public VarInfo getVarInfo(String n) { return null; }
        public boolean isExisted(String n) { return points.containsKey(n); }
    };

    /**
     * Accepts every change notification and does nothing with it.
     */
    static final PropertyChangeNotifier panelNotifier = new PropertyChangeNotifier() {
        public void onPropChangedNotify(Object o, String s, Object a, Object b) { }
        public void onPropChangedNotify(Object o) { }
        public void onPropChangedNotify(Object o, Object a) { }
        public void onPropChangedNotifyDirect(Object o) { }
    };

    /**
     * Pure red, so linePixels counts only pixels painted in exactly this colour.
     */
    static final Color LINE = new Color(255, 0, 0);

    /**
     * Initializes the platform once with a throwaway ini file before any curve is created.
     */
    @BeforeClass
    public static void platformSettings() throws Exception {
        File ini = File.createTempFile("SysConfig", ".ini");
        X2.Initialize(null, new IniConfig(ini.getPath()));
    }

    /**
     * Makes a drawing of the given type from a drag from (10,10) to (290,190), which fits inside
     * the 300×300 image used by linePixels.
     */
    private static BaseDrawOb draw(int type) {
        Point2D[] drag = { new Point2D.Double(10, 10), new Point2D.Double(290, 190) };
        return BaseDrawOb.CreateDrawObByType(type, drag, null, null);
    }

    /**
     * Renders at zoom 1 onto a new RGB image, which starts black, and counts the pixels that
     * exactly match LINE; anti-aliased edge pixels of other shades are not counted.
     */
    private static int linePixels(BaseDrawOb ob) {
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        ob.Render(g, 1.0, null);
        g.dispose();
        int n = 0;
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                if (img.getRGB(x, y) == LINE.getRGB())
                    n++;
        return n;
    }

    /**
     * A panel context whose point values come from the shared map and whose notifications are
     * ignored.
     */
    private static ScriptPanelContext panel() {
        return new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());
    }

    @Test
    public void realTimeTrendSamplesItsPointEachScan() throws Exception {
        // Type 15 yields a CurveComponent; the cast fails if the factory returns anything else.
        CurveComponent trend = (CurveComponent) draw(15);
        // The scan cycle is set to 20, and each loop step below sleeps 25 ms, so each touch can
        // take a new sample.
        trend.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.RealTimeCurve),
                MyResourceManager.ScanCycle, 20);
        // One curve on point P1 over the range 0 to 100, drawn in LINE.
        trend.trendCurveDraw.addCurveItem("P1", "P1", 0, 100, LINE);
        trend.BabyWake(panel());
        // The runtime binds the trend to its curve cache, then lays the view out.
        trend.runtimebind(null, new BindContext(null, new CurveCache() { }, null, null, null), null);
        trend.OnAdjustRect(trend.GetRect(1.0), 1.0);
        // A baseline count taken before any samples, so axes or frames in LINE's colour do not
        // make the check pass.
        int before = linePixels(trend);
        for (int i = 0; i < 6; i++) {
            // Alternating 10 and 90 makes the line zig-zag across most of the range, so it covers
            // far more than 10 pixels.
            points.put("P1", i % 2 == 0 ? 10.0 : 90.0);
            trend.Touch(0);
            Thread.sleep(25);
        }
        // At least two samples are needed before any segment can be drawn.
        assertTrue(trend.trendCurveDraw.curveItems.get(0).getCurveDataModel().size() >= 2);
        assertTrue("trend line drawn", linePixels(trend) > before + 10);
    }

    @Test
    public void historyCurveQueriesItsSourceForTheRange() throws Exception {
        File dir = Files.createTempDirectory("his").toFile();
        try (FileWriter w = new FileWriter(new File(dir, "P2.txt"))) {
            // Four rows of time and value, 30000 apart, from 0 to 90000.
            w.write("0 10\n30000 90\n60000 20\n90000 80\n");
        }
        HisCurveComponent his = (HisCurveComponent) draw(30);
        CurveItem item = his.hisCurveDraw.addNewItem("P2", "P2", 0, 100, LINE);
        // A plain-text provider is set on the item and its directory property is pointed at the
        // temporary folder that holds P2.txt.
        item.hisPro = HisDataProFactory.getHisDataProFactory().getXHisDataProvider("PlainText");
        ((XProperty) item.hisPro).dispatchProps("", RM.gs("数据目录"), dir.getPath());
        his.BabyWake(panel());
        // The runtime's record source serves curves without a source of their own.
        his.runtimebind(null, new BindContext(null, null, (s, e, n) -> null, null, null), null);
        int before = linePixels(his);
        // The range 0 to 90000 includes both end rows, so all four rows are loaded.
        assertTrue(his.queryData(0, 90000));
        assertTrue(his.hisCurveDraw.curveItems.size() == 1 && item.getCurveDataModel().size() == 4);
        assertTrue("history line drawn", linePixels(his) > before + 10);
    }

    @Test
    public void polarCurveTakesRadiusAndAngleFromPoints() throws Exception {
        PolarCurveComponent polar = (PolarCurveComponent) draw(35);
        CurveItem item = polar.addCurveItem("R", "R", 0, 100, LINE);
        // The second data name is the angle point, A; the item's own name R is the radius point.
        item.strData2 = "A";
        polar.BabyWake(panel());
        int before = linePixels(polar);
        // Radius goes 20, 30, 40, 50 and angle 0, 0.5, 1.0, 1.5 across the four passes.
        for (int i = 0; i < 4; i++) {
            points.put("R", 20.0 + 10 * i);
            points.put("A", 0.5 * i);
            // Several touches per value make sure a sample is taken before the values change.
            for (int t = 0; t < 10; t++)
                polar.Touch(0);
        }
        assertTrue(item.getCurveDataModel().size() >= 2);
        assertTrue("polar line drawn", linePixels(polar) > before + 10);
    }

    /** auto range starts from the first item that has data, on screen and in print */
    @Test
    public void historyAutoRangeSkipsAnEmptyFirstItem() {
        TimeCurve curve = new TimeCurve();
        // The first item gets an empty data model, so auto range must not take its bounds from it.
        curve.addNewItem("P1", "P1", 0, 100, LINE).setCurveDataModel(curve.createDataModel());
        CurveItem item = curve.addNewItem("P2", "P2", 0, 100, LINE);
        RalraVio.GUI.PointCurveModel data = (RalraVio.GUI.PointCurveModel) curve.createDataModel();
        // The second item's values run from 100 to 200, a span of 100.
        data.addPoint(0, 100);
        data.addPoint(1000, 200);
        item.setCurveDataModel(data);
        curve.setBounds(new java.awt.Rectangle(20, 10, 200, 150));
        // bAutoRange is static and shared; it is saved here and restored in finally so other tests
        // see the original value.
        boolean auto = RalraVio.GUI.Curve.SecondVersion.HisDraw2.bAutoRange;
        RalraVio.GUI.Curve.SecondVersion.HisDraw2.bAutoRange = true;
        try {
            Graphics2D g = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).createGraphics();
            curve.paint(g);
            // 100..200 padded by 10% of the span each way
            assertEquals(90.0, (Double) curve.getYAxis().getAxisModel(0).getProp("", RM.gs("最小值")), 1e-6);
            // The print renderer has its own drawCurve, so it must reach the same minimum of 90 on
            // its own.
            CurveRenderer print = new CurveRenderer(curve, true);
            print.paintCurve(g, new java.awt.Rectangle(0, 0, 300, 300));
            assertEquals(90.0, (Double) print.drawCurve.getYAxis().getAxisModel(0).getProp("", RM.gs("最小值")), 1e-6);
            g.dispose();
        } finally {
            RalraVio.GUI.Curve.SecondVersion.HisDraw2.bAutoRange = auto;
        }
    }

    /** a wave axis labels the sub-millisecond rest in three digits, as the milliseconds before it */
    @Test
    public void timeAxisLabelsKeepThreeDigits() {
        TimeAxisModel2 axis = new TimeAxisModel2(5, 5, 1000.0);
        // The label must show the remainder 47 as 047, matching the three digits of the 109 before
        // it.
        axis.setTimeAxis(109, 47, 1000.0);
        assertTrue(axis.getMajorTip(0), axis.getMajorTip(0).endsWith("\n109:047"));
    }

    /** a wave axis saved and loaded back keeps its start time, and the data after it stays in place */
    @Test
    public void timeAxisKeepsItsStartTimeWhenSavedAndLoaded() throws Exception {
        TimeAxisModel2 axis = new TimeAxisModel2(5, 5, 1000.0);
        axis.setTimeAxis(1700000000000L, 0, 1000.0);
        File f = File.createTempFile("axis", ".dat");
        f.deleteOnExit();
        XArchive out = new XArchive(f.getPath(), XArchive.FILE_MODE_STORE);
        axis.Save(out, 0, 0);
        // A marker written after the axis; reading it back as 7 proves Load read exactly what Save
        // wrote.
        out.writeInt(7);
        out.Close();

        // Built with no arguments, so the start time checked below can only come from the file.
        TimeAxisModel2 back = new TimeAxisModel2();
        XArchive in = new XArchive(f.getPath(), XArchive.FILE_MODE_LOAD);
        back.Load(in, 0, 0);
        int next = in.readInt();
        in.Close();
        assertTrue(back.startTime == 1700000000000L && next == 7);
    }

    /** a registered curve of the curve cache reads back the values added to it, newest first */
    @Test
    public void curveCacheReadsBackAddedValues() {
        CurveCache cache = new CurveCache() {
            {
                // Registered in an instance initializer of an anonymous subclass, giving access to
                // the protected registration method and the series map.
                i_registerCurve("P1", 1000, 0);
                ((CurveSeries) seriesMap.get("P1")).addValue(5f);
                ((CurveSeries) seriesMap.get("P1")).addValue(7f);
            }
        };
        // Index 0 is the newest value (7) and index 1 the one before it (5).
        assertEquals(7f, cache.getValueBack("P1", 0), 0f);
        assertEquals(5f, cache.getValueBack("P1", 1), 0f);
    }

    /**
     * A provider that returns the same rows for any data name.
     */
    private static AbstractHisDataProvider history(final ArrayList rows) {
        return new AbstractHisDataProvider() {
            public ArrayList queryData(String dataName) { return rows; }
            public boolean isSingleton() { return true; }
        };
    }

    /** a pie item whose history has no data yet leaves the other items filled and the panel told */
    @Test
    public void pieWithAnEmptyHistoryStillFillsTheOthers() {
        CurveComponent2 pie = (CurveComponent2) draw(86);
        // P1's history has no rows, which must not stop P2 from being filled.
        pie.curveDraw.addNewItem("P1", "P1", 0, 100, LINE).hisPro = history(new ArrayList());
        CurveItem filled = pie.curveDraw.addNewItem("P2", "P2", 0, 100, LINE);
        ArrayList rows = new ArrayList();
        // One row with value 42, which must become P2's first value.
        rows.add(new XyCurve.BufferedDataModel.DataPoint(0, 42));
        filled.hisPro = history(rows);
        // A one-element array so the anonymous notifier can count direct notifications.
        final int[] told = { 0 };
        pie.BabyWake(new ScriptPanelContext(new PropertyChangeNotifier() {
            public void onPropChangedNotify(Object o, String s, Object a, Object b) { }
            public void onPropChangedNotify(Object o) { }
            public void onPropChangedNotify(Object o, Object a) { }
            public void onPropChangedNotifyDirect(Object o) { told[0]++; }
        }, pointValues, null, new JPanel()));
        pie.onHisDataChanged();
        // P2 gets 42 even though P1 came first with no data.
        assertEquals(42.0, (Double) filled.getCurveDataModel().getAt(0), 0.0);
        // The panel is told directly exactly once for the whole refresh.
        assertEquals(1, told[0]);
    }
}
