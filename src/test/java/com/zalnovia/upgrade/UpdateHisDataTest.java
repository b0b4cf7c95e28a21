package com.zalnovia.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.hisjava.archive.ZipCodec;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Assume;
import org.junit.Test;

/**
 * UpdateHisData (a progress window) turns a past day's TABSNAPSHOT/TABHOURENERGY tables into one
 * SNAPSHOT/ENERGY row per point holding its samples, and drops the old tables.
 */
public class UpdateHisDataTest {

    /**
     * Little-endian, the byte order the stored pairs are written in.
     */
    static ByteBuffer le(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void pastDayTablesBecomeOneRowPerPoint() throws Exception {
        // Skipped when headless, since UpdateHisData opens a window.
        Assume.assumeFalse("UpdateHisData shows a window", GraphicsEnvironment.isHeadless());
        try (Connection con = HistoryMySql.connect(); Statement st = con.createStatement()) {
            // Point 7 has two samples and point 8 has one. Point 8's DT 30 comes before point 7's,
            // and the rows are not inserted in point order.
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS TABSNAPSHOT20120305", "DROP TABLE IF EXISTS SNAPSHOT20120305",
                    "DROP TABLE IF EXISTS TABHOURENERGY20120305", "DROP TABLE IF EXISTS ENERGY20120305",
                    "CREATE TABLE TABSNAPSHOT20120305 (A_ID32 INT, DT INT, A_RVAL FLOAT)",
                    "INSERT INTO TABSNAPSHOT20120305 VALUES (7,60,1.5),(8,30,9),(7,120,2.5)",
                    "CREATE TABLE TABHOURENERGY20120305 (P_ID32 INT, DT INT, P_RENERGY FLOAT)",
                    "INSERT INTO TABHOURENERGY20120305 VALUES (7,3600,10),(7,7200,20)");

            File log = File.createTempFile("upgrade", ".log");
            log.deleteOnExit();
            Process p = HistoryMySql.start(UpdateHisData.class, log);
            String left = "";
            try {
                // the window stays up when done, so wait for the old tables to be dropped
                for (int i = 0; i < 120; i++) {
                    try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='history'"
                            + " AND table_name IN ('TABSNAPSHOT20120305','TABHOURENERGY20120305')")) {
                        rs.next();
                        if (rs.getInt(1) == 0) break;
                        left = rs.getInt(1) + " old tables left";
                    }
                    Thread.sleep(500);
                }
            } finally {
                // The window never closes on its own, so the child is always killed.
                p.destroyForcibly();
            }

            try (ResultSet rs = st.executeQuery("SELECT ID32, FLAG, COUNTER, DATA FROM SNAPSHOT20120305 ORDER BY ID32")) {
                assertTrue(left, rs.next());
                assertEquals(7, rs.getInt(1));
                assertEquals(1, rs.getInt(2));
                // COUNTER is the number of samples for the point.
                assertEquals(2, rs.getInt(3));
                // past days: zipped pairs of (second of day, value)
                ByteBuffer b = le(ZipCodec.decompress(rs.getBytes(4)));
                assertEquals(60, b.getInt());
                assertEquals(1.5f, b.getFloat(), 0f);
                assertEquals(120, b.getInt());
                assertEquals(2.5f, b.getFloat(), 0f);
                assertTrue(rs.next());
                assertEquals(8, rs.getInt(1));
                assertEquals(1, rs.getInt(3));
            }
            try (ResultSet rs = st.executeQuery("SELECT ID32, DATA FROM ENERGY20120305")) {
                assertTrue(rs.next());
                assertEquals(7, rs.getInt(1));
                // energy: plain pairs of (millisecond of day, value)
                ByteBuffer b = le(rs.getBytes(2));
                // Two pairs of 8 bytes each. Energy seconds become milliseconds, so 3600 is stored
                // as 3600000.
                assertEquals(8 * 2, b.remaining());
                assertEquals(3600000, b.getInt());
                assertEquals(10f, b.getFloat(), 0f);
                assertEquals(7200000, b.getInt());
                assertEquals(20f, b.getFloat(), 0f);
            }
        }
    }
}
