package com.zalnovia.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * UpdateLogEx widens OBJECT to VARCHAR(200) and adds SUBTYPE (default 0) on every TABLOGEX table.
 */
public class UpdateLogExTest {

    @Test
    public void widensObjectAndAddsSubtypeKeepingTheRows() throws Exception {
        try (Connection con = HistoryMySql.connect()) {
            // This layout (USERNAME, OPERATION) differs from the USR/CONTENT/CATALOG one below,
            // and both must be upgraded.
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS TABLOGEX201203",
                    "CREATE TABLE TABLOGEX201203 (USERNAME VARCHAR(40), NODE VARCHAR(40), LOGTIME VARCHAR(24),"
                            + " OBJECT VARCHAR(100), OPERATION VARCHAR(200), TYPE INT, UNITID INT, RELAYID INT)",
                    "INSERT INTO TABLOGEX201203 VALUES ('admin','op1','2012-03-05 10:00:00','pump 1','start',1,2,3),"
                            + " ('admin','op1','2012-03-05 10:05:00','pump 2','stop',1,2,4)");

            String out = HistoryMySql.run(UpdateLogEx.class);

            // For a VARCHAR column, COLUMN_SIZE is its length in characters.
            ResultSet cols = con.getMetaData().getColumns("history", null, "TABLOGEX201203", "OBJECT");
            cols.next();
            assertEquals(out, 200, cols.getInt("COLUMN_SIZE"));
            try (Statement st = con.createStatement();
                 ResultSet rs = st.executeQuery("SELECT OBJECT, SUBTYPE FROM TABLOGEX201203 ORDER BY LOGTIME")) {
                rs.next();
                assertEquals("pump 1", rs.getString(1));
                // Rows that existed before the change read SUBTYPE as 0, so the default also
                // applies to old rows.
                assertEquals(0, rs.getInt(2));
                rs.next();
                assertEquals("pump 2", rs.getString(1));
                assertEquals(0, rs.getInt(2));
            }
        }
    }

    @Test
    public void objectWiderThan200IsKeptAndSubtypeAdded() throws Exception {
        // 230 characters exceed 200. Narrowing OBJECT would cut or reject this value.
        String longObject = new String(new char[230]).replace('\0', 'o');
        try (Connection con = HistoryMySql.connect()) {
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS TABLOGEX201204",
                    "CREATE TABLE TABLOGEX201204 (USR VARCHAR(12), NODE VARCHAR(20), LOGTIME VARCHAR(24),"
                            + " OBJECT VARCHAR(255), CONTENT VARCHAR(200), CATALOG INT, TYPE INT)",
                    "INSERT INTO TABLOGEX201204 VALUES ('admin','op1','2012-04-05 10:00:00','" + longObject + "','start',1,2)");
            try {
                String out = HistoryMySql.run(UpdateLogEx.class);

                ResultSet cols = con.getMetaData().getColumns("history", null, "TABLOGEX201204", "OBJECT");
                cols.next();
                // An OBJECT already wider than 200 keeps its width of 255.
                assertEquals(out, 255, cols.getInt("COLUMN_SIZE"));
                try (Statement st = con.createStatement();
                     ResultSet rs = st.executeQuery("SELECT OBJECT, SUBTYPE FROM TABLOGEX201204")) {
                    rs.next();
                    // The full 230-character value must come back unchanged.
                    assertEquals(longObject, rs.getString(1));
                    assertEquals(0, rs.getInt(2));
                }
            } finally {
                HistoryMySql.exec(con, "DROP TABLE IF EXISTS TABLOGEX201204");
            }
        }
    }

    @Test
    public void lowerCaseTableIsUpgradedUnderItsOwnName() throws Exception {
        try (Connection con = HistoryMySql.connect()) {
            // A lower-case table name. Lookups below use the exact lower-case name, so the table
            // must keep it and not be copied under an upper-case one.
            HistoryMySql.exec(con, "DROP TABLE IF EXISTS tablogex201205",
                    "CREATE TABLE tablogex201205 (USR VARCHAR(12), NODE VARCHAR(20), LOGTIME VARCHAR(24),"
                            + " OBJECT VARCHAR(64), CONTENT VARCHAR(200), CATALOG INT, TYPE INT)",
                    "INSERT INTO tablogex201205 VALUES ('admin','op1','2012-05-05 10:00:00','pump 1','start',1,2)");
            try {
                String out = HistoryMySql.run(UpdateLogEx.class);

                ResultSet cols = con.getMetaData().getColumns("history", null, "tablogex201205", "OBJECT");
                // Proves the OBJECT column is found under the lower-case name.
                assertTrue(out, cols.next());
                assertEquals(out, 200, cols.getInt("COLUMN_SIZE"));
                try (Statement st = con.createStatement();
                     ResultSet rs = st.executeQuery("SELECT OBJECT, SUBTYPE FROM tablogex201205")) {
                    rs.next();
                    assertEquals("pump 1", rs.getString(1));
                    assertEquals(0, rs.getInt(2));
                }
            } finally {
                HistoryMySql.exec(con, "DROP TABLE IF EXISTS tablogex201205");
            }
        }
    }
}
