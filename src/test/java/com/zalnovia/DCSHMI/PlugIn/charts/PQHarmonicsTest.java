package com.zalnovia.DCSHMI.PlugIn.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;

/**
 * Power quality of a wave record (PQCurveApp's PlugInHost): the sample's three-phase record
 * TSR/pq20260306080910000 opened, a cursor set in it, the harmonic table gives each channel's
 * harmonics (5 % fifth, 3 % seventh of its fundamental).
 */
public class PQHarmonicsTest {

    @Test
    public void cursorOnTheSampleRecordFillsTheHarmonics() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance();
        MouseEvent.getMouseModifiersText(0); // MouseEvent set up before a window (else its set-up may wait on the toolkit)
        X2.Initialize(null, new Global());
        final String record = JRDBSet.ProjectPath + "/TSR/pq20260306080910000.cfg";
        // The sample record must be in the project's TSR directory.
        assertTrue(record, new File(record).exists());
        final PlugInHost[] host = new PlugInHost[1];
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame();
            host[0] = new PlugInHost(f, record);
            f.add(host[0]);
            f.setSize(1200, 800);
            f.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> {
            CurvePanel c = host[0].curvePanel.canvas;
            c.setMode(1);
            // A press and release at one eighth of the width puts the cursor there.
            c.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, c.getWidth() / 8, 10, 1, false));
            c.mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, c.getWidth() / 8, 10, 1, false));
        });
        HarmonicPanel h = host[0].operatorPrompt.harmonicPanel;
        // Six rows, each checked below.
        assertEquals(6, h.rows.size());
        for (Object o : h.rows) {
            double[] v = ((HarmonicPanel.HarmonicRow) o).getValues();
            // Index = harmonic order − 1, so v[4] is the fifth, v[6] the seventh, v[0] the
            // fundamental; ratios within ±0.002.
            assertEquals(0.05, v[4] / v[0], 0.002);
            assertEquals(0.03, v[6] / v[0], 0.002);
        }
    }
}
