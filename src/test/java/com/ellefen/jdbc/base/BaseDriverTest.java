package com.ellefen.jdbc.base;

import static org.junit.Assert.*;

import com.zalnovia.db.ConnectionParam;
import java.net.ServerSocket;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.Test;

/**
 * The history-database types 1-4 that ConnectionParam maps to the com.ellefen drivers.
 */
public class BaseDriverTest {

    /**
     * Oracle, Sybase, DB2 and Informix, the types ConnectionParam maps to these drivers.
     */
    private static final int[] TYPES = {ConnectionParam.DB_TYPE_ORACLE, ConnectionParam.DB_TYPE_SYBASE,
        ConnectionParam.DB_TYPE_DB2, ConnectionParam.DB_TYPE_INFORMIX};

    /**
     * Sets every field any of the four types may use, SID and Informix server included. initialize
     * must succeed before the driver and URL can be read.
     */
    private static ConnectionParam param(int dbType, int port) {
        ConnectionParam cp = new ConnectionParam();
        cp.setDbType(dbType);
        cp.setServer1("127.0.0.1");
        cp.setPort(Integer.toString(port));
        cp.setSID("history");
        cp.setInformixserver("ol_history");
        cp.setUser("his");
        cp.setPasswd("his");
        assertTrue(cp.initialize());
        return cp;
    }

    /**
     * A port just freed by an ephemeral socket, so normally nothing listens on it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void driverClassLoadsAndRegisters() throws Exception {
        for (int t : TYPES) {
            ConnectionParam cp = param(t, 1521);
            Class<?> c = Class.forName(cp.getDriver());
            assertTrue(cp.getDriver(), Driver.class.isAssignableFrom(c));
            // DriverManager choosing this class for the URL shows that loading the class
            // registered it.
            assertSame(c, DriverManager.getDriver(cp.getUrl1()).getClass());
        }
    }

    @Test
    public void acceptsOwnURLOnly() throws Exception {
        for (int t : TYPES) {
            ConnectionParam cp = param(t, 1521);
            // A fresh instance, not one taken from DriverManager.
            Driver d = (Driver) Class.forName(cp.getDriver()).getDeclaredConstructor().newInstance();
            assertTrue(cp.getUrl1(), d.acceptsURL(cp.getUrl1()));
            assertFalse(d.acceptsURL("jdbc:postgresql://127.0.0.1:5432/history"));
            // Under JDBC, a driver returns null rather than throwing for a URL it does not accept.
            assertNull(d.connect("jdbc:postgresql://127.0.0.1:5432/history", null));
        }
    }

    @Test
    public void connectWithoutServerFails() throws Exception {
        int port = freePort();
        for (int t : TYPES) {
            ConnectionParam cp = param(t, port);
            Class.forName(cp.getDriver());
            try {
                DriverManager.getConnection(cp.getUrl1(), cp.getUser(), cp.getPasswd());
                fail(cp.getUrl1());
            } catch (SQLException e) {
                // SQLState 08001 is the standard code for a client unable to establish a
                // connection.
                assertEquals(cp.getUrl1(), "08001", e.getSQLState());
            }
        }
    }
}
