package com.zalnovia.DCSHMI.PlugIn.comtrade2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.Wave;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Fault wave records: reading a COMTRADE record (cfg + ASCII dat) as the record viewers do. */
public class ComtradeWaveProviderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Three channels, two analog and one digital, 3 samples at 1000 Hz in ASCII; Ia scales by a =
     * 0.5, b = 1.0.
     */
    private static final String CFG = "STATION,DEV1,1999\n"
            + "3,2A,1D\n"
            + "1,Ia,A,,A,0.5,1.0,0,-100,100,1,1,S\n"
            + "2,Ub,B,,kV,2,0,0,-50,50,1,1,S\n"
            + "1,Trip,0,x,1\n"
            + "50\n"
            + "1999\n"
            + "1000,3\n"
            + "01/02/2026,10:00:00.000\n"
            + "01/02/2026,10:00:00.000\n"
            + "ASCII\n";

    @Test
    public void readsScaledAnalogAndRawDigitalChannels() throws Exception {
        File cfg = write("rec.cfg", CFG);
        // Each line: sample number, time, Ia, Ub, Trip, which makes five fields.
        write("rec.dat", "1,0,10,20,0\n2,1000,-10,4,1\n3,2000,2,6,0\n");
        ComtradeWaveProvider p = new ComtradeWaveProvider(cfg.getPath());
        assertTrue(p.open());
        assertEquals(3, p.waveList.size());

        // Analog channels come first in the list, in cfg order; the digital follows them.
        Wave ia = (Wave) p.waveList.get(0);
        ArrayList data = ia.getComtradeData();
        // value = raw * a + b, a = 0.5, b = 1.0
        assertEquals(6.0f, (Float) data.get(0), 1e-6);
        // Second and third samples: -10 * 0.5 + 1.0 = -4 and 2 * 0.5 + 1.0 = 2.
        assertEquals(-4.0f, (Float) data.get(1), 1e-6);
        assertEquals(2.0f, (Float) data.get(2), 1e-6);
        // without a limit file the axis spans the samples
        assertEquals(-4.0, ia.getRealmin(), 1e-6);
        assertEquals(6.0, ia.getRealmax(), 1e-6);

        Wave trip = (Wave) p.waveList.get(2);
        assertEquals(2, trip.getIno());
        // Digital values stay raw: the second line's Trip is 1.
        assertEquals(1.0f, (Float) trip.getComtradeData().get(1), 1e-6);
        // 3 samples at 1000 Hz: 2 ms from first to last
        assertEquals(2, p.endTime.getTime() - p.startTime.getTime());
    }

    @Test
    public void rejectsDataLinesWithWrongFieldCount() throws Exception {
        File cfg = write("bad.cfg", CFG);
        // Four fields where the cfg calls for five.
        write("bad.dat", "1,0,10,20\n");
        ComtradeWaveProvider p = new ComtradeWaveProvider(cfg.getPath());
        // a short line makes the channel unreadable, which fails the record
        assertFalse(p.open());
    }

    /** A binary record with 16 status channels of which only the 16th is on (its status word has the top bit set). */
    @Test
    public void binaryStatusWordWithTheTopBitSetReadsEachChannel() throws Exception {
        // 17 channels: one analog and 16 digitals, S1 to S16.
        StringBuilder cfg = new StringBuilder("STATION,DEV1,1999\n17,1A,16D\n1,Ia,A,,A,0.5,1.0,0,-100,100,1,1,S\n");
        for (int i = 1; i <= 16; i++)
            cfg.append(i).append(",S").append(i).append(",0,x,0\n");
        cfg.append("50\n1999\n1000,3\n01/02/2026,10:00:00.000\n01/02/2026,10:00:00.000\nBINARY\n");
        File f = write("bin.cfg", cfg.toString());
        // Each binary sample is 12 little-endian bytes: 4-byte number, 4-byte time, 2-byte Ia, and
        // one 2-byte status word for all 16 digitals; 3 samples make 36 bytes.
        ByteBuffer dat = ByteBuffer.allocate(3 * 12).order(ByteOrder.LITTLE_ENDIAN);
        for (int n = 0; n < 3; n++)
            dat.putInt(n + 1).putInt(n * 1000).putShort((short) 10).putShort((short) 0x8000);
        Files.write(new File(tmp.getRoot(), "bin.dat").toPath(), dat.array());
        ComtradeWaveProvider p = new ComtradeWaveProvider(f.getPath());
        assertTrue(p.open());
        assertEquals(17, p.waveList.size());
        // Index 1 is S1 and index 16 is S16, behind the single analog at 0.
        ArrayList first = ((Wave) p.waveList.get(1)).getComtradeData();
        ArrayList last = ((Wave) p.waveList.get(16)).getComtradeData();
        assertEquals(3, first.size());
        for (int n = 0; n < 3; n++) {
            assertEquals(0f, (Float) first.get(n), 0f);
            assertEquals(1f, (Float) last.get(n), 0f);
        }
    }
}
