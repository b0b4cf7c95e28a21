package com.zalnovia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Database type 8 (Derby client) of ConnectionParam through JDBC, against a Derby network server
 * on loopback started here.
 */
public class JDBCDerbyTest {

    static NetworkServerControl server;
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh Derby home for each run, so TABANALOG never exists before the first test creates
        // it.
        File home = Files.createTempDirectory("derby").toFile();
        System.setProperty("derby.system.home", home.getPath());
        // Port 0 picks a free port. The socket is closed before Derby binds that same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), port);
        server.start(null);
        // start returns before the server accepts connections. ping is retried up to 50 times at
        // 200 ms, about 10 s. If it never answers, setup returns quietly and the tests fail at
        // connect.
        for (int i = 0; i < 50; i++) {
            try {
                server.ping();
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    private static ConnectionParam param() {
        ConnectionParam cp = new ConnectionParam();
        cp.setName("主数据库");
        cp.setDbType(ConnectionParam.DB_TYPE_DERBY);
        cp.setServer1("127.0.0.1");
        cp.setServer2("127.0.0.1");
        cp.setPort(String.valueOf(port));
        cp.setSID("history");
        cp.setUser("history");
        cp.setPasswd("history");
        return cp;
    }

    @Test
    public void connectsCreatesWritesAndReadsATable() throws Exception {
        JDBC db = new JDBC(param());
        assertTrue(db.connect());
        // create=true makes Derby create the history database on the first connection.
        assertEquals("jdbc:derby://127.0.0.1:" + port + "/history;create=true", db.cp.getUrl1());
        assertFalse(db.isTableExist("TABANALOG"));
        assertTrue(db.executeCommand("CREATE TABLE TABANALOG (ID32 INT, FVAL REAL)"));
        assertTrue(db.isTableExist("TABANALOG"));

        db.prepareStatement("INSERT INTO TABANALOG VALUES (?, ?)");
        db.setInt(1, 2);
        db.setFloat(2, 10.5f);
        assertTrue(db.executeCommand());

        ResultSet rs = db.executeQuery("SELECT ID32, FVAL FROM TABANALOG");
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
        // 10.5 is exactly representable as a float, so a delta of 0 is enough.
        assertEquals(10.5f, rs.getFloat(2), 0f);
        assertFalse(rs.next());
        rs.close();
        db.close();
    }

    @Test
    public void preparingAgainClosesThePreviousStatement() throws Exception {
        JDBC db = new JDBC(param());
        assertTrue(db.connect());
        db.prepareStatement("VALUES 1", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // dbPrepstmt holds the current statement. Preparing again must close it.
        PreparedStatement first = db.dbPrepstmt;
        db.prepareStatement("VALUES 2", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        assertTrue(first.isClosed());
        db.close();
    }

    @Test
    public void closingAPooledConnectionClosesEveryStatementMadeOnIt() throws Exception {
        ConnectionFactory cf = new ConnectionFactory(param(), new FactoryParam());
        cf.init();
        Connection conn = cf.getFreeConnection();
        Statement first = conn.createStatement();
        // These unreferenced statements are made too. The asserts check the first statements, not
        // just the most recent ones.
        conn.createStatement();
        PreparedStatement firstPrepared = conn.prepareStatement("VALUES 1");
        conn.prepareStatement("VALUES 2");
        conn.close();
        assertTrue(first.isClosed());
        assertTrue(firstPrepared.isClosed());
        cf.close();
    }

    @Test
    public void theTimeoutLeavesABorrowedConnectionOpen() throws Exception {
        // Four connections are borrowed and held. schedule() then runs after a short sleep, and
        // the first connection must still answer a query.
        ConnectionFactory cf = new ConnectionFactory(param(), new FactoryParam(2, 1));
        cf.init();
        Connection[] conns = new Connection[4];
        for (int i = 0; i < conns.length; i++)
            conns[i] = cf.getFreeConnection();
        Thread.sleep(10);
        cf.schedule();
        ResultSet rs = conns[0].createStatement().executeQuery("VALUES 1");
        assertTrue(rs.next());
        for (Connection c : conns)
            c.close();
        cf.close();
    }
}
