package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.TimeAxisModel2;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.FileWaveProvider;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;
import com.sf.QueryEleDamp.QueryEleDampDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * Damping window (DampApp): the curve view, joined to its curve manager as DampPanel joins them,
 * draws the sample DPU record's swing (its troughs in the lower part of the view), not only the
 * line through its peaks.
 */
public class DampSwingDrawnTest {

    @Test
    public void theSwingOfTheSampleRecordIsDrawn() throws Exception {
        // These tests read and write files under the sample project, so it must be a copy.
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        // Called first; the record path below is built from JRDBSet.ProjectPath.
        JRDBSet.getInstance();
        X2.Initialize(null, new Global());
        final FaultCurvePanel[] view = new FaultCurvePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            CurveManager manager = new CurveManager();
            CurvePanel ruler = new CurvePanel();
            view[0] = new FaultCurvePanel(manager, ruler);
            // Both listeners are added before setProvider, so both hear of the record, as
            // DampPanel joins them.
            manager.addListener(ruler);
            manager.addListener(view[0]);
            // The ruler gets a fixed height, and the view gets the rest of the 400 px frame.
            ruler.setPreferredSize(new Dimension(100, 30));
            JFrame f = new JFrame();
            f.add(ruler, BorderLayout.NORTH);
            f.add(view[0], BorderLayout.CENTER);
            f.setSize(800, 400);
            f.setVisible(true);
            FileWaveProvider provider = new FileWaveProvider(JRDBSet.ProjectPath + "/TSR/DPU1/20260304050607.dat", false);
            assertTrue(provider.open());
            manager.setProvider(provider);
            manager.selectItem(0);
        });
        final int[] lit = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            // Relaid out on the event thread before offscreenImage is read, so the image matches
            // the current size.
            view[0].relayout();
            BufferedImage image = (BufferedImage) view[0].offscreenImage;
            // Counts non-black pixels in the lowest quarter, where the troughs fall. A line
            // through the peaks alone leaves this band dark.
            for (int y = image.getHeight() * 3 / 4; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++)
                    if ((image.getRGB(x, y) & 0xffffff) != 0)
                        lit[0]++;
        });
        assertTrue("pixels of the swing in the lowest quarter: " + lit[0], lit[0] > 20);
    }

    /**
     * Valid only for axes whose model is a TimeAxisModel2; returns the label of major tick 0.
     */
    private static String firstLabel(JXAxis axis) {
        return ((TimeAxisModel2) axis.getAxisModel()).getMajorTip(0);
    }

    @Test
    public void theTimeAxisStartsAtTheRecordsStartTime() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance();
        X2.Initialize(null, new Global());
        final CurvePanel ruler = new CurvePanel();
        SwingUtilities.invokeAndWait(() -> {
            CurveManager manager = new CurveManager();
            manager.addListener(ruler);
            FileWaveProvider provider = new FileWaveProvider(JRDBSet.ProjectPath + "/TSR/DPU1/20260304050607.dat", false);
            assertTrue(provider.open());
            manager.setProvider(provider);
        });
        // the sample record starts at 05:06:07.000
        assertEquals("05:06:07\n000:000", firstLabel(ruler.getXAxis()));
        // the other wave views split a start in microseconds since 1970 the same way
        double start = 1772600767049250.0;
        // The label's second line is milliseconds:microseconds, so a start ending in 049250 µs
        // shows 049:250.
        com.zalnovia.DCSHMI.PlugIn.curve.CurveManager curves = new com.zalnovia.DCSHMI.PlugIn.curve.CurveManager();
        curves.updateCursor(start, 1000.0);
        assertTrue(firstLabel(curves.xAxis), firstLabel(curves.xAxis).endsWith("049:250"));
        com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultCurveGroup group = new com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultCurveGroup();
        group.addSample(start, 1000.0);
        assertTrue(firstLabel(group.xAxis), firstLabel(group.xAxis).endsWith("049:250"));
        com.zalnovia.DCSHMI.PlugIn.powerquality.PowerQualityChart chart = new com.zalnovia.DCSHMI.PlugIn.powerquality.PowerQualityChart();
        chart.moveCursor(start, 1000.0);
        assertTrue(firstLabel(chart.xAxis), firstLabel(chart.xAxis).endsWith("049:250"));
    }

    @Test
    public void theDampQueryFindsItsRowBelowTheTitleLine() throws Exception {
        JRDBSet.getInstance();
        // unit 1 online at level 0, units 2 to 4 offline; 上承线 1, 姜承线 0, 串补 0, SEDC 0
        File results = new File(JRDBSet.ProjectPath, "data/1_3G_result");
        results.mkdirs();
        Files.write(new File(results, "10001000.csv").toPath(), Arrays.asList("电气阻尼计算结果",
                "1,0,-1,-1,-1,0.11,0.12,0.13,0,0,0,0,0,0,0,0,0"), Charset.defaultCharset());
        final QueryEleDampDialog query = new QueryEleDampDialog();
        // The fields are private and read by reflection, so renaming them breaks this at run time,
        // not at compile time.
        final Field unit1 = QueryEleDampDialog.class.getDeclaredField("unit1Combox");
        final Field calc = QueryEleDampDialog.class.getDeclaredField("calcBtn");
        Field mode11 = QueryEleDampDialog.class.getDeclaredField("mode11Edit");
        unit1.setAccessible(true);
        calc.setAccessible(true);
        mode11.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JComboBox) unit1.get(query)).setSelectedItem("1");
                // The command string is empty, so the calc button as source is what identifies the
                // control.
                query.actionPerformed(new ActionEvent(calc.get(query), ActionEvent.ACTION_PERFORMED, ""));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("0.11", ((JTextField) mode11.get(query)).getText());
    }

    @Test
    public void selectedPeaksOfTheSampleRecordHaveDistinctTimes() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance();
        X2.Initialize(null, new Global());
        final FaultCurvePanel[] view = new FaultCurvePanel[1];
        final double[][][] values = new double[1][][];
        SwingUtilities.invokeAndWait(() -> {
            CurveManager manager = new CurveManager();
            CurvePanel ruler = new CurvePanel();
            view[0] = new FaultCurvePanel(manager, ruler);
            manager.addListener(ruler);
            manager.addListener(view[0]);
            ruler.setPreferredSize(new Dimension(100, 30));
            JFrame f = new JFrame();
            f.add(ruler, BorderLayout.NORTH);
            f.add(view[0], BorderLayout.CENTER);
            f.setSize(800, 400);
            f.setVisible(true);
            FileWaveProvider provider = new FileWaveProvider(JRDBSet.ProjectPath + "/TSR/DPU1/20260304050607.dat", false);
            assertTrue(provider.open());
            manager.setProvider(provider);
            manager.selectItem(0);
        });
        SwingUtilities.invokeAndWait(() -> {
            view[0].relayout();
            // the damping button's input: the peaks the user clicked, as time and value
            for (int x = 0; x < view[0].getWidth(); x += 3)
                for (int y = 0; y < view[0].getHeight(); y += 3)
                    view[0].mousePressed(new MouseEvent(view[0], MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
            values[0] = view[0].getSelectedValues();
        });
        assertNotNull(values[0]);
        Set<Double> times = new HashSet<Double>();
        for (double[] v : values[0])
            times.add(v[0]);
        // Equal sizes mean no two selected values share a time.
        assertEquals(values[0].length, times.size());
    }
}
