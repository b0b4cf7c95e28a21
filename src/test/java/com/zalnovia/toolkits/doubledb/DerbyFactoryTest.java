package com.zalnovia.toolkits.doubledb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.Test;

public class DerbyFactoryTest {

    @Test
    public void worldTablesAreCreatedAndWrittenOnTheLoopbackDerbyServer() throws Exception {
        // DerbyFactory always uses port 1527; the test's own server must be the one listening
        ServerSocket probe = new ServerSocket();
        try {
            probe.bind(new InetSocketAddress("127.0.0.1", 1527));
        } catch (IOException inUse) {
            fail("port 1527 on 127.0.0.1 is taken by another Derby server");
        } finally {
            // The probe is closed before the server starts, so the port is free for it.
            probe.close();
        }
        // Set before the server starts, so its databases go into a fresh temporary folder.
        System.setProperty("derby.system.home", Files.createTempDirectory("derby").toString());
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), 1527);
        server.start(new PrintWriter(System.out));
        // start returns before the server accepts connections; ping up to 50 times at 200 ms,
        // about 10 seconds.
        for (int i = 0; i < 50; i++) {
            try {
                server.ping();
                break;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
        }
        DerbyFactory db = DerbyFactory.getInstance();
        try {
            assertTrue(db.init("127.0.0.1", null, null, null));
            db.createTable("WORLDOBJ", "create table WORLDOBJ (ID32 int primary key, NAME varchar(64))");
            // a second create of an existing table is skipped
            db.createTable("WORLDOBJ", "create table WORLDOBJ (X int)");
            db.doSQL("insert into WORLDOBJ values (7, 'pump')");

            // Reads back over a connection taken straight from the pool, apart from DerbyFactory's
            // own SQL path.
            Connection conn = db.pdb.getFreeConnection(0, "test");
            ConnectedDB cdb = new ConnectedDB(conn);
            ResultSet rs = cdb.executeQuery("select ID32, NAME from WORLDOBJ");
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
            assertEquals("pump", rs.getString(2));
            rs.close();
            cdb.executeCommand("drop table WORLDOBJ");
            cdb.close();
        } finally {
            // The factory's connections are closed before the server they point at shuts down.
            db.close();
            server.shutdown();
        }
    }
}
