package com.zalnovia.hisjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Snap, run as its own program, exports a point's curve from the day's snapshot table to CSV, over
 * a range that begins on a day without a snapshot table, and ends.
 */
public class SnapTest {

    /**
     * Local midnight at the start of yesterday, in milliseconds.
     */
    static long dayStart;

    @BeforeClass
    public static void snapshotOfYesterday() throws Exception {
        DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        dayStart = c.getTimeInMillis();
        String table = "SNAPSHOT" + new SimpleDateFormat("yyyyMMdd").format(new Date(dayStart));

        // a day row as the archiver writes it: (ms offset in the day, value) pairs, little-endian
        ByteBuffer b = ByteBuffer.allocate(3 * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 3; i++) {
            b.putInt(i * 60000);
            b.putFloat(10.5f + i);
        }
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("SnapTest");
        Statement st = con.createStatement();
        // The tables of yesterday and the day before are dropped, so the export range starts on a
        // day with no snapshot table.
        for (String t : new String[] { table, "SNAPSHOT" + new SimpleDateFormat("yyyyMMdd").format(new Date(dayStart - 86400000L)) })
            try {
                st.execute("DROP TABLE " + t);
            } catch (Exception noTable) {
            }
        // The ID32 of 2 is the point the export below asks for.
        st.execute("CREATE TABLE " + table + " (ID32 INTEGER PRIMARY KEY, DATA BLOB)");
        PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " VALUES (?, ?)");
        ps.setInt(1, 2);
        ps.setBytes(2, b.array());
        ps.executeUpdate();
        ps.close();
        st.close();
    }

    @Test
    public void exportsTheCurveOfAPointToCsv() throws Exception {
        File csv = File.createTempFile("snap", ".csv");
        // Seconds, one day before yesterday's midnight. The range ends 120 s after that midnight.
        long from = dayStart / 1000 - 86400;
        // Snap runs in its own JVM with this JVM's class path and library path. Its arguments are
        // point 2, step 60, from, to, "0" and the CSV path.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "com.zalnovia.hisjava.Snap", "2", "60", "" + from, "" + (from + 86400 + 120), "0", csv.getPath());
        pb.inheritIO();
        Process snap = pb.start();
        assertTrue(snap.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, snap.exitValue());

        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(1440 + 3, lines.size());
        from += 86400;
        assertEquals(from + ",10.5", lines.get(1440));
        assertEquals((from + 60) + ",11.5", lines.get(1441));
        assertEquals((from + 120) + ",12.5", lines.get(1442));
        csv.delete();
    }
}
