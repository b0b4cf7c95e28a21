/*
 * Runs UpgradeSampleData through HistoryMySql.run against today's SNAPSHOT table, after each test
 * creates that table with ID32 as a plain key so one point can have several rows. The runner's
 * output is passed as the assertion message. The tests check three cases: parts merged in
 * insertion order with a primary key added and other days' cache files purged, a merge larger than
 * a megabyte kept whole, and a merge that fails part way left unapplied.
 */
package com.zalnovia.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * UpgradeSampleData (today only) merges the split rows of today's SNAPSHOT table into one row per
 * point keyed by ID32, and purges the archiver's cache files of other days.
 */
public class UpgradeSampleDataTest {

    @Test
    public void todaysSplitRowsAreMergedAndOldCacheFilesGo() throws Exception {
        // The table name is built with UpgradeSampleData's own snapFormat, so it names the same
        // table the upgrade works on.
        String today = UpgradeSampleData.snapFormat.format(new Date());
        String table = "SNAPSHOT" + today;
        File cache = new File(System.getenv("GS_HOME"), "project/demo/data/cache/A");
        cache.mkdirs();
        // One cache file carries a fixed past day's suffix and one carries today's; only the past
        // one is expected to be deleted.
        File old = new File(cache, "a_20000101");
        File current = new File(cache, "a_" + today);
        old.createNewFile();
        current.createNewFile();

        try (Connection con = HistoryMySql.connect(); Statement st = con.createStatement()) {
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS " + table,
                    "CREATE TABLE " + table + " (ID32 INT NOT NULL, DATA MEDIUMBLOB, KEY ID32 (ID32))");
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " VALUES (?,?)")) {
                // Point 7 gets ab then cd, and point 8 gets xy; the expected result is 7 → abcd in
                // insertion order and 8 → xy.
                int[] ids = { 7, 8, 7 };
                String[] parts = { "ab", "xy", "cd" };
                for (int i = 0; i < ids.length; i++) {
                    ps.setInt(1, ids[i]);
                    ps.setBytes(2, parts[i].getBytes());
                    ps.executeUpdate();
                }
            }

            String out = HistoryMySql.run(UpgradeSampleData.class);

            try (ResultSet rs = st.executeQuery("SELECT * FROM " + table + " ORDER BY ID32")) {
                // Exactly two columns must remain after the upgrade.
                assertEquals(out, 2, rs.getMetaData().getColumnCount());
                assertTrue(rs.next());
                assertEquals(7, rs.getInt(1));
                assertArrayEquals("abcd".getBytes(), rs.getBytes(2));
                assertTrue(rs.next());
                assertEquals(8, rs.getInt(1));
                assertArrayEquals("xy".getBytes(), rs.getBytes(2));
                assertFalse(rs.next());
            }
            // After the merge, the history schema must show one PRIMARY KEY constraint on the
            // table.
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS"
                    + " WHERE CONSTRAINT_TYPE = 'PRIMARY KEY' AND TABLE_SCHEMA = 'history' AND TABLE_NAME = '" + table + "'")) {
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
        }
        assertFalse(old.exists());
        assertTrue(current.exists());
    }

    @Test
    public void splitRowsLongerTogetherThanAMegabyteAreMergedWhole() throws Exception {
        String table = "SNAPSHOT" + UpgradeSampleData.snapFormat.format(new Date());
        // Two 600000-byte parts, the first filled with 1s and the second with 2s, make 1200000
        // bytes together, above 1048576.
        byte[] part = new byte[600000];
        try (Connection con = HistoryMySql.connect(); Statement st = con.createStatement()) {
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS " + table,
                    "CREATE TABLE " + table + " (ID32 INT NOT NULL, DATA MEDIUMBLOB, KEY ID32 (ID32))");
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " VALUES (7,?)")) {
                for (byte b = 1; b <= 2; b++) {
                    Arrays.fill(part, b);
                    ps.setBytes(1, part);
                    ps.executeUpdate();
                }
            }

            String out = HistoryMySql.run(UpgradeSampleData.class);

            try (ResultSet rs = st.executeQuery("SELECT * FROM " + table)) {
                assertEquals(out, 2, rs.getMetaData().getColumnCount());
                assertTrue(rs.next());
                byte[] data = rs.getBytes(2);
                // The merged value must keep both parts: length 1200000, starting with a 1 byte
                // and ending with a 2 byte.
                assertEquals(out, 2 * part.length, data.length);
                assertEquals(1, data[0]);
                assertEquals(2, data[data.length - 1]);
                assertFalse(rs.next());
            }
        }
    }

    @Test
    public void aMergeThatFailsHalfwayIsUndoneAndLeavesNoFlagColumn() throws Exception {
        String day = UpgradeSampleData.snapFormat.format(new Date());
        String table = "SNAPSHOT" + day;
        String next = "ENERGY" + day;
        try (Connection con = HistoryMySql.connect(); Statement st = con.createStatement()) {
            // Point 9's two parts are 8400000 bytes each, 16800000 in all, above MEDIUMBLOB's
            // 16777215-byte limit; a same-day ENERGY table is also created and dropped at the end.
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS " + table, "DROP TABLE IF EXISTS " + next,
                    "CREATE TABLE " + table + " (ID32 INT NOT NULL, DATA MEDIUMBLOB, KEY ID32 (ID32))",
                    "CREATE TABLE " + next + " (ID32 INT NOT NULL, DATA MEDIUMBLOB, KEY ID32 (ID32))",
                    "INSERT INTO " + table + " VALUES (7,'ab'),(7,'cd')",
                    // point 9's parts together are more than a MEDIUMBLOB holds, so its merge fails after 7's
                    "INSERT INTO " + table + " VALUES (9,REPEAT('x',8400000)),(9,REPEAT('y',8400000))");

            String out = HistoryMySql.run(UpgradeSampleData.class);

            // Point 7 must still have its two original rows, so its merge, done before point 9
            // failed, was undone.
            try (ResultSet rs = st.executeQuery("SELECT * FROM " + table + " WHERE ID32 = 7")) {
                assertEquals(out, 2, rs.getMetaData().getColumnCount());
                assertTrue(out, rs.next());
                assertTrue(out, rs.next());
                assertFalse(out, rs.next());
            }
            HistoryMySql.exec(con, "DROP TABLE " + table, "DROP TABLE " + next);
        }
    }
}
