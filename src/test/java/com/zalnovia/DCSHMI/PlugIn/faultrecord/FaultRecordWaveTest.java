package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Fault wave records: a COMTRADE record opened in the record view draws its channel's samples
 * (not a flat line) and keeps its .cfg, so it opens again.
 */
public class FaultRecordWaveTest {

    /**
     * a = 1 and b = 0, so Ia draws its raw samples; 6 samples at 1000 Hz.
     */
    private static final String CFG = "STATION,DEV1,1999\n2,1A,1D\n1,Ia,A,,A,1,0,0,-100,100,1,1,S\n"
            + "1,Trip,0,x,1\n50\n1999\n1000,6\n01/02/2026,10:00:00.000\n01/02/2026,10:00:00.000\nASCII\n";

    @Test
    public void recordDrawsItsSamplesAndReopens() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        File dir = new File(JRDBSet.ProjectPath + "/TSR/D5");
        dir.mkdirs();
        File cfg = new File(dir, "wave.cfg");
        Files.write(cfg.toPath(), CFG.getBytes());
        // Ia swings 0, 80, -80, 80, -80, 0, so a drawn wave crosses many rows while a flat line
        // would not.
        Files.write(new File(dir, "wave.dat").toPath(),
                "1,0,0,0\n2,1000,80,0\n3,2000,-80,1\n4,3000,80,1\n5,4000,-80,0\n6,5000,0,0\n".getBytes());
        final FaultRecordHost host = new FaultRecordHost((JFrame) null, "0");
        assertTrue(host.openRecordFile(cfg.getPath()));
        // Opening must leave the .cfg byte for byte, which is what lets the second open succeed.
        assertArrayEquals(CFG.getBytes(), Files.readAllBytes(cfg.toPath()));
        assertTrue(host.openRecordFile(cfg.getPath()));

        final BufferedImage img = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
        // Built, shown and painted on the event thread; the shown frame gives the panel its size
        // before the paint.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame f = new JFrame();
                f.getContentPane().add(host);
                f.setSize(1000, 700);
                f.setVisible(true);
                host.curvePanel.refreshView();
                host.curvePanel.curveArea.paint(img.getGraphics());
                f.dispose();
            }
        });
        // the rows the first channel's band (one unit, 77 px, left of the legend) is drawn on:
        // a flat line reaches one or two
        HashSet<Integer> rows = new HashSet<Integer>();
        // Any pixel that is not black marks its row as drawn on.
        for (int y = 0; y < 77; y++)
            for (int x = 0; x < 700; x++)
                if ((img.getRGB(x, y) & 0xFFFFFF) != 0)
                    rows.add(y);
        assertTrue(rows.toString(), rows.size() > 10);
    }
}
