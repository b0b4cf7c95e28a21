package com.zalnovia.toolkits.tabledefine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.hisjava.HistoryDb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Calendar;

import org.junit.Test;

/**
 * The sample GS_HOME's config/TableDef.xml, read as hisjava/Starter reads it: every history table
 * the archiver writes is defined, its SQL runs on the sample history database (MariaDB, db type 6),
 * and its columns are as many as the archiver binds, with the cache record lengths it writes.
 */
public class SampleTableDefTest {

    @Test
    public void archiverTablesCreateAndTakeTheirRows() throws Exception {
        // Falls back to a gshome folder relative to the working directory when GS_HOME is unset.
        String home = System.getenv("GS_HOME") != null ? System.getenv("GS_HOME") : "gshome";
        ParseDefine pd = new ParseDefine(home + "/config/TableDef.xml");
        // table, columns bound by DayDataWriter/StatisticsAggregator/HistoryCache, cache record bytes (0: none)
        Object[][] expected = {
            {"ALARM", 13, 0},
            {"TABDAYMMA", 8, 44}, {"TABDAYDLQ", 10, 44}, {"TABDAYU", 10, 44}, {"TABDAYENERGY", 7, 32},
            {"TABMONTHMMA", 8, 0}, {"TABMONTHDLQ", 10, 0}, {"TABMONTHU", 10, 0}, {"TABMONTHENERGY", 6, 0},
            {"TABYEARMMA", 8, 0}, {"TABYEARDLQ", 10, 0}, {"TABYEARU", 10, 0}, {"TABYEARENERGY", 6, 0}};
        // Table names are built from a Calendar, so one instance keeps drop, create, index and
        // insert on the same name.
        Calendar cal = Calendar.getInstance();
        try (Connection c = HistoryDb.connect();
             Statement st = c.createStatement()) {
            for (Object[] e : expected) {
                String name = (String) e[0];
                assertNotNull(name, pd.getTable(name));
                assertEquals(name, e[1], pd.getTable(name).getTableFieldCount());
                // A length of 0 in the table above skips the cache record check.
                if ((Integer) e[2] > 0)
                    assertEquals(name, e[2], pd.getRecordLength(name));
                // The drop fails when the table does not exist yet, as on a first run, and that
                // failure is ignored.
                try {
                    st.executeUpdate("drop table " + pd.getTableName(name, cal));
                } catch (java.sql.SQLException absent) {
                }
                // 6 is the database type of the sample history database, MariaDB.
                st.executeUpdate(pd.getCreateSQL(name, 6, cal));
                if (pd.getIndexSQL(name, cal) != null)
                    st.executeUpdate(pd.getIndexSQL(name, cal));
                try (PreparedStatement ps = c.prepareStatement(pd.getInsertSQL(name, cal))) {
                    // The insert's placeholders must match the column count the archiver binds.
                    assertEquals(name, e[1], ps.getParameterMetaData().getParameterCount());
                }
            }
        }
    }
}
