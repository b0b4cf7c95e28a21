package com.zalnovia.DCSHMI.Application.plancurve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Plan curves: a curve saved as the plan curve file a download sends and read back. */
public class CurveData3Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedCurveKeepsOnlyItsStepsAndReadsBackWhole() throws Exception {
        String dir = tmp.getRoot().getPath();
        // 60 minutes at 15-minute steps: 4 values
        CurveData3 c = CurveData3.createNew(1, 2, dir, 15, 0, 60);
        assertEquals(4, c.values.length);
        c.values = new float[] { 5, 5, 7, 3 };
        String name = c.saveFile();

        // Written after saving, and only for the read back; it lists the four curve types.
        Files.write(new File(dir, "list.ini").toPath(), ("[curveinfo]\nNum=4\n"
                + "1=1,P1,MW,0~100,0\n2=2,P2,MW,0~100,0\n3=3,P3,MW,0~100,0\n4=4,P4,MW,0~100,0\n")
                .getBytes(StandardCharsets.UTF_8));
        CurveData3 back = CurveData3.loadFromFile(1, 2, "list.ini", dir, name);
        assertArrayEquals(new float[] { 5, 5, 7, 3 }, back.values, 0.001f);
        // the file name carries the start to the second
        assertEquals(c.startTime / 1000 * 1000, back.startTime);
        assertEquals(15, back.interval);
    }
}
