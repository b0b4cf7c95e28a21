package com.zalnovia.upgrade;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;

import org.junit.Test;

/**
 * UpdateAlarm splits a monthly TABALARMEXTyyyyMM table into one ALARMyyyyMMdd table per day that
 * has rows, and drops the old table.
 */
public class UpdateAlarmTest {

    /**
     * clear() zeroes every field first, including milliseconds, so the result is an exact
     * local-time second. Calendar months are zero-based, hence the MARCH constant.
     */
    static long at(int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2012, Calendar.MARCH, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    /**
     * Same as at(), but in April at a fixed 08:00.
     */
    static long april(int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2012, Calendar.APRIL, day, 8, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * Expects the query to return at least one row and reads its first column.
     */
    static int count(Statement st, String sql) throws Exception {
        try (ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void monthTableIsSplitIntoDayTables() throws Exception {
        try (Connection con = HistoryMySql.connect()) {
            // Day tables left over from earlier runs are dropped so they cannot add to the counts
            // below.
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS TABALARMEXT201203", "DROP TABLE IF EXISTS ALARM20120305",
                    "DROP TABLE IF EXISTS ALARM20120306", "DROP TABLE IF EXISTS ALARM20120307",
                    "CREATE TABLE TABALARMEXT201203 (IID32 INT, ISTATIONID32 INT, IPOINTID32 INT, STRPOINT VARCHAR(112),"
                            + " IMAINTYPE INT, ISUBTYPE INT, STRDISPLAY VARCHAR(200), IDEGREE INT, STRKNOWPERSON VARCHAR(40),"
                            + " LTIME BIGINT, IDEVICE INT)",
                    "INSERT INTO TABALARMEXT201203 VALUES"
                            + " (1,1,10,'P10',1,0,'high',2,'',"  + at(5, 0, 0, 0) + ",0),"
                            + " (2,1,11,'P11',1,0,'low',1,'',"   + at(5, 23, 59, 59) + ",0),"
                            + " (3,1,10,'P10',1,0,'high',2,'',"  + at(6, 8, 30, 0) + ",0)");

            String out = HistoryMySql.run(UpdateAlarm.class);

            try (Statement st = con.createStatement()) {
                // Days are split by local date. 23:59:59 on the 5th still lands in ALARM20120305.
                assertEquals(out, 2, count(st, "SELECT COUNT(*) FROM ALARM20120305"));
                // Every converted row of this input is expected to carry these TYPE and AOR
                // values.
                assertEquals(2, count(st, "SELECT COUNT(*) FROM ALARM20120305 WHERE TYPE=1048576 AND AOR=0"));
                assertEquals(1, count(st, "SELECT COUNT(*) FROM ALARM20120306 WHERE IID32=3 AND STRDISPLAY='high'"));
                // The 7th has no rows, so it gets no table. The month table must be gone after a
                // full conversion.
                assertEquals(0, count(st, "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='history'"
                        + " AND table_name IN ('ALARM20120307','TABALARMEXT201203')"));
            }
        }
    }

    @Test
    public void monthTableIsKeptWhenADayFailsToConvert() throws Exception {
        // a display longer than the day table's STRDISPLAY varchar(200): that day's insert fails
        String longDisplay = new String(new char[230]).replace('\0', 'd');
        try (Connection con = HistoryMySql.connect()) {
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS TABALARMEXT201204", "DROP TABLE IF EXISTS ALARM20120405",
                    "DROP TABLE IF EXISTS ALARM20120406",
                    "CREATE TABLE TABALARMEXT201204 (IID32 INT, ISTATIONID32 INT, IPOINTID32 INT, STRPOINT VARCHAR(112),"
                            + " IMAINTYPE INT, ISUBTYPE INT, STRDISPLAY VARCHAR(255), IDEGREE INT, STRKNOWPERSON VARCHAR(40),"
                            + " LTIME BIGINT, IDEVICE INT)",
                    "INSERT INTO TABALARMEXT201204 VALUES"
                            + " (1,1,10,'P10',1,0,'" + longDisplay + "',2,''," + april(5) + ",0),"
                            + " (2,1,11,'P11',1,0,'low',1,''," + april(6) + ",0)");
            try {
                String out = HistoryMySql.run(UpdateAlarm.class);

                try (Statement st = con.createStatement()) {
                    // Both rows stay, including the good day's, so one failed day keeps the whole
                    // month table.
                    assertEquals(out, 2, count(st, "SELECT COUNT(*) FROM TABALARMEXT201204"));
                    assertEquals(1, count(st, "SELECT COUNT(*) FROM TABALARMEXT201204 WHERE STRDISPLAY='" + longDisplay + "'"));
                }
            } finally {
                // The month table survives by design, so it is dropped here. Otherwise a later
                // UpdateAlarm run would find it again.
                HistoryMySql.exec(con, "DROP TABLE IF EXISTS TABALARMEXT201204", "DROP TABLE IF EXISTS ALARM20120405",
                        "DROP TABLE IF EXISTS ALARM20120406");
            }
        }
    }
}
