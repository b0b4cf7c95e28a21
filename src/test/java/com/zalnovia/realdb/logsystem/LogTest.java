package com.zalnovia.realdb.logsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The log service (as Log.main starts it) stores a log entry into the history database of the
 * sample project: MariaDB on 127.0.0.1:3306.
 */
public class LogTest {

    @Test
    public void writeLogIsStoredInTheMonthTable() throws Exception {
        Log log = Log.getInstance();
        log.startDeamon();
        // The nanoTime suffix keeps the content unique, so the query below matches only this run's
        // row even if earlier runs left rows in the table.
        String content = "log test " + System.nanoTime();
        Log.writeLog("TEST", content);
        // endDeamon flushes the pending entries on this thread
        log.endDeamon();

        // The month table is named TABLOGEX plus yyyyMM of the current date.
        String table = "TABLOGEX" + new SimpleDateFormat("yyyyMM").format(new Date());
        Connection con = DBFactory.getInstance().pdb.getFreeConnection(0);
        // A null connection means the history database configured for this project path did not
        // answer.
        assertNotNull("history database " + JRDBSet.getInstance().ProjectPath, con);
        PreparedStatement ps = con.prepareStatement("SELECT OBJECT, CONTENT FROM " + table + " WHERE CONTENT = ?");
        ps.setString(1, content);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals("TEST", rs.getString(1));
        rs.close();
        ps.close();
    }
}
