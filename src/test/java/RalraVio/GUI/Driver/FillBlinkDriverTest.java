package RalraVio.GUI.Driver;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IniConfig;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.VarInfo;

/**
 * The runtime's live display, fill and blink: a filled shape woken on a panel is filled to the
 * share of its point's value in the driver's range, and blinks in the driver's colours while its
 * point is set, as the panel's refresh timer runs the drivers.
 */
public class FillBlinkDriverTest {

    /**
     * Point values the drivers read. The map is static and shared by the whole class, so each step
     * puts the values it needs before waking or ticking.
     */
    static final HashMap<String, Object> points = new HashMap<>();

    static final IVarPropvider pointValues = new IVarPropvider() {
        public Object getVar(String n) { return points.get(n); }
        public boolean setVar(String n, Object v) { points.put(n, v); return true; }
        public VarInfo getVarInfo(String n) { return null; }
        public boolean isExisted(String n) { return points.containsKey(n); }
    };

    /**
     * This notifier ignores every change, because these checks read rendered pixels and not
     * repaint requests.
     */
    static final PropertyChangeNotifier panelNotifier = new PropertyChangeNotifier() {
        public void onPropChangedNotify(Object o, String s, Object a, Object b) { }
        public void onPropChangedNotify(Object o) { }
        public void onPropChangedNotify(Object o, Object a) { }
        public void onPropChangedNotifyDirect(Object o) { }
    };

    @BeforeClass
    public static void platformSettings() throws Exception {
        // Settings come from a new temp file, so the results do not depend on any settings file
        // already on the machine.
        File ini = File.createTempFile("SysConfig", ".ini");
        X2.Initialize(null, new IniConfig(ini.getPath()));
    }

    private static BaseDrawOb filledRect() {
        // The drag spans x 0 to 100, so a fill share maps straight to x. For example, a share of
        // 0.25 ends near x = 25.
        Point2D[] drag = { new Point2D.Double(0, 0), new Point2D.Double(100, 40) };
        BaseDrawOb ob = BaseDrawOb.CreateDrawObByType(4, drag, null, null);
        ob.dispatchProps("", MyResourceManager.FillColor, Color.BLUE);
        ob.dispatchProps("", MyResourceManager.LineColor, Color.GREEN);
        ob.dispatchProps("", MyResourceManager.LineWidth, 1);
        return ob;
    }

    private static BufferedImage render(BaseDrawOb ob) {
        // The image is 110 by 50, larger than the 100 by 40 shape, so the outline at x = 0 stays
        // in frame. TYPE_INT_RGB starts black, so unfilled pixels read BLACK.
        BufferedImage img = new BufferedImage(110, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        ob.Render(g, 1.0, null);
        g.dispose();
        return img;
    }

    /** One refresh timer tick per call, as the panel runs them. */
    private static void ticks(BaseDrawOb ob, int n) {
        for (int i = 0; i < n; i++)
            ob.Touch(0);
    }

    @Test
    public void pointValuesDriveFillAndBlink() {
        ScriptPanelContext panel = new ScriptPanelContext(panelNotifier, pointValues, null, new JPanel());

        // Fill: range 0..10 by default, filled from the left.
        BaseDrawOb tank = filledRect();
        tank.addDriver(DCSDriver.DRIVER_TYPE_FILLDRIVER).dispatchProps("", MyResourceManager.Expr, "P1");
        points.put("P1", 2.5);
        tank.BabyWake(panel);
        // A value of 2.5 in the range 0..10 gives 2.5 / 10 = 0.25. The fill ends near x = 25, so x
        // = 10 is blue and x = 60 is black.
        assertEquals(0.25, (Double) tank.getProp("", MyResourceManager.FillRate), 1e-9);
        BufferedImage img = render(tank);
        assertEquals(Color.BLUE.getRGB(), img.getRGB(10, 20));
        assertEquals(Color.BLACK.getRGB(), img.getRGB(60, 20));

        points.put("P1", 7.5);
        // Five ticks let the driver read the new value. A value of 7.5 gives 0.75, so the fill
        // reaches x = 75: x = 60 turns blue and x = 90 stays black.
        ticks(tank, 5);
        img = render(tank);
        assertEquals(Color.BLUE.getRGB(), img.getRGB(60, 20));
        assertEquals(Color.BLACK.getRGB(), img.getRGB(90, 20));

        // Blink: fill type, yellow fill and red line by default, toggling every 5 ticks.
        BaseDrawOb lamp = filledRect();
        lamp.addDriver(DCSDriver.DRIVER_TYPE_BLINKDRIVER).dispatchProps("", MyResourceManager.Expr, "P3");
        points.put("P3", 1);
        lamp.BabyWake(panel);
        // After five ticks the blink has toggled once, to a yellow fill and a red outline at the
        // left edge.
        ticks(lamp, 5);
        img = render(lamp);
        assertEquals(Color.YELLOW.getRGB(), img.getRGB(50, 20));
        assertEquals(Color.RED.getRGB(), img.getRGB(0, 20));
        ticks(lamp, 5);
        // Five more ticks toggle it back to the shape's own blue fill.
        assertEquals(Color.BLUE.getRGB(), render(lamp).getRGB(50, 20));

        points.put("P3", 0);
        // Once P3 is 0 the shape keeps its own blue fill, whichever phase ten ticks would land on.
        ticks(lamp, 10);
        assertEquals(Color.BLUE.getRGB(), render(lamp).getRGB(50, 20));
    }
}
