package com.zalnovia.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.hisjava.archive.ZipCodec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import org.junit.Test;

/**
 * SnapshotUpgrader rewrites today's SNAPSHOT rows still zipped (FLAG 0/1) as sorted, trend-filtered
 * plain (millisecond offset, value) pairs with FLAG 2; rows already at FLAG 2 stay as they are.
 */
public class SnapshotUpgraderTest {

    /**
     * Packs each (label, value) pair as a little-endian int and float, 8 bytes per pair, so
     * pairs(1000, 4) is 8 bytes. Values are given as ints and widened to float. An odd argument
     * count throws ArrayIndexOutOfBoundsException on the last value.
     */
    static byte[] pairs(int... labelsAndValues) {
        ByteBuffer b = ByteBuffer.allocate(labelsAndValues.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            b.putInt(labelsAndValues[i]);
            b.putFloat(labelsAndValues[i + 1]);
        }
        return b.array();
    }

    @Test
    public void todaysZippedRowsAreSortedAndStoredPlain() throws Exception {
        // The name is built with the upgrader's own day format so it matches the table the
        // upgrader treats as today. A run that crosses midnight would name another day's table.
        String table = "SNAPSHOT" + SnapshotUpgrader.snapshotDayFormat.format(new Date());
        try (Connection con = HistoryMySql.connect(); Statement st = con.createStatement()) {
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS " + table,
                    "CREATE TABLE " + table + " (ID32 INT NOT NULL, FLAG INT NOT NULL, COUNTER INT NOT NULL,"
                            + " DATA MEDIUMBLOB, PRIMARY KEY(ID32)) ENGINE=MyISAM");
            byte[] done = pairs(1000, 4);
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " VALUES (?,?,?,?)")) {
                // flag 1: labels in seconds, out of order
                ps.setInt(1, 7); ps.setInt(2, 1); ps.setInt(3, 3);
                ps.setBytes(4, ZipCodec.compress(pairs(120, 5, 60, 1, 180, 1)));
                ps.executeUpdate();
                ps.setInt(1, 8); ps.setInt(2, 2); ps.setInt(3, 1); ps.setBytes(4, done);
                ps.executeUpdate();
            }

            String out = HistoryMySql.run(SnapshotUpgrader.class);

            try (ResultSet rs = st.executeQuery("SELECT ID32, FLAG, COUNTER, DATA FROM " + table + " ORDER BY ID32")) {
                assertTrue(out, rs.next());
                assertEquals(out, 2, rs.getInt(2));
                // COUNTER is the stored pair count. The 3 input samples become 5 pairs: each step
                // is held until 1 ms before the next sample. For example, 60 s becomes 60000 ms,
                // and the step ends at 120000 - 1 = 119999.
                assertEquals(5, rs.getInt(3));
                // samples 60 s apart (over the trend's 10 s gap) are held as steps up to the next one
                assertEquals(ByteBuffer.wrap(pairs(60000, 1, 119999, 1, 120000, 5, 179999, 5, 180000, 1)),
                        ByteBuffer.wrap(rs.getBytes(4)));
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(2));
                assertEquals(1, rs.getInt(3));
                // A FLAG 2 row must come back byte for byte, with its COUNTER untouched.
                assertEquals(ByteBuffer.wrap(done), ByteBuffer.wrap(rs.getBytes(4)));
            }
        }
    }

    @Test
    public void todaysTableInTheArchiversLayoutIsLeftAsItIs() throws Exception {
        String table = "SNAPSHOT" + SnapshotUpgrader.snapshotDayFormat.format(new Date());
        try (Connection con = HistoryMySql.connect(); Statement st = con.createStatement()) {
            // the archiver's table: no FLAG, nothing to upgrade
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS " + table,
                    "CREATE TABLE " + table + " (ID32 INT NOT NULL, DATA MEDIUMBLOB, PRIMARY KEY(ID32)) ENGINE=MyISAM",
                    "INSERT INTO " + table + " VALUES (7, NULL)");

            String out = HistoryMySql.run(SnapshotUpgrader.class);

            // The upgrader runs in a child process, so a failure shows up only in its output text.
            assertFalse(out, out.contains("Exception"));
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table)) {
                assertTrue(rs.next());
                // The single row survives, so the table was neither recreated nor emptied.
                assertEquals(1, rs.getInt(1));
            }
        }
    }
}
