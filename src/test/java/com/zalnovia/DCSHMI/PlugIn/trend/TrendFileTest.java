package com.zalnovia.DCSHMI.PlugIn.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.GraphObject;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Trend file viewer (CurveToolApp): a file written by the trend drawing's own Save, followed by
 * its curves' points, opens again with the points in the table and their curves drawn above it.
 */
public class TrendFileTest {

    /**
     * Depth-first search; returns the first JTable under c, or null if there is none.
     */
    private static JTable findTable(Component c) {
        if (c instanceof JTable)
            return (JTable) c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                JTable t = findTable(k);
                if (t != null)
                    return t;
            }
        return null;
    }

    @Test
    public void savedTrendFileReopens() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        final File f = File.createTempFile("trend", ".crv");
        RealTimeTrendDraw2 draw = new RealTimeTrendDraw2();
        draw.addCurveItem("AI001", "AI001", 0, 100, Color.RED);
        XArchive out = new XArchive(f.getPath(), XArchive.FILE_MODE_STORE);
        // The drawing is saved first. The point data that follows is appended to the same archive
        // after it.
        draw.Save(out, 1, GraphObject.glibGetGraphLibVersion()[1]);
        // 1000 is the start time the curve is expected to be drawn from.
        out.writeLong(1000L);
        out.writeInt(3);
        out.writeInt(1);
        out.writeString("AI001");
        out.writeInt(3);
        // Three points at times 1000, 2000 and 3000 with values 0, 300 and 600. The table's third
        // row, column 1, must read 600 (300 × 2).
        for (int i = 0; i < 3; i++) {
            out.writeLong(1000L + i * 1000);
            out.writeInt(0);
            out.writeFloat(300f * i);
            out.writeInt(i);
        }
        out.Close();

        // Opens the dialog on the event thread and waits, so the windows exist before the search.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                RealTimeTrendPlugIn.openTrendDialog(null, f.getPath());
            }
        });
        try {
            Window dlg = null;
            for (Window w : Window.getWindows())
                if (w instanceof RealTimeTrendPlugIn.TrendDialog && w.isShowing())
                    dlg = w;
            assertNotNull(dlg);
            JTable table = findTable(dlg);
            assertEquals(3, table.getRowCount());
            assertEquals(600f, (Float) table.getValueAt(2, 1), 0.0f);
            // the canvas above the table takes the divider's share of the window
            Component canvas = table.getParent().getParent().getParent().getComponent(0);
            assertTrue(canvas.getHeight() > 300);
            // the file's curve is drawn from the file's start time, at the left of the plot
            BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
            canvas.paint(img.getGraphics());
            int left = -1;
            // Scans columns left to right inside x 66 … width−31 and y 21 … height−100. It stops
            // at the first pixel with red above 0x80 and green below 0x40, which is the red curve
            // added above.
            for (int x = 66; x < img.getWidth() - 31 && left < 0; x++)
                for (int y = 21; y < img.getHeight() - 100; y++)
                    if ((img.getRGB(x, y) & 0xffff00) > 0x800000 && (img.getRGB(x, y) & 0xff00) < 0x4000)
                        left = x;
            // The first red column must lie within 14 px of x = 66, the left edge of the scanned
            // plot area.
            assertTrue("curve drawn at x " + left, left >= 66 && left < 80);
        } finally {
            // Disposes every window and removes the temp file whether or not the assertions
            // passed.
            for (Window w : Window.getWindows())
                w.dispose();
            f.delete();
        }
    }
}
