package com.zalnovia.realdb.logsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.hisjava.HistoryDb;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.Assume;
import org.junit.Test;

/**
 * The log service with its history database down keeps the entry in its cache file (data/cache/A),
 * and its resave pass stores it once the database answers again.
 */
public class LogResaveTest {

    @Test
    public void entryCachedWhileTheDatabaseIsDownIsStoredByTheResave() throws Exception {
        boolean up;
        try {
            new NetworkServerControl(InetAddress.getByName("127.0.0.1"), 1527).ping();
            up = true;
        } catch (Exception down) {
            up = false;
        }
        Assume.assumeFalse("needs the history database down at first", up);
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        File cache = new File(Log.mainPath, "TABLOGEX_" + month);
        Log log = Log.getInstance();
        try {
            String content = "log resave " + System.nanoTime();
            log.startDeamon();
            Log.writeLog("TEST", content);
            log.endDeamon();
            assertTrue(cache.getPath(), cache.length() > 4);

            HistoryDb.ensureServer();
            // after a failed open the pool refuses for 20 s; the resave pass comes later than that
            Connection probe = null;
            for (int i = 0; i < 40 && probe == null; i++) {
                Thread.sleep(1000);
                probe = DBFactory.getInstance().pdb.getFreeConnection(0);
            }
            new ConnectedDB(probe).close();
            // the pass the service's ResaveTask runs every 100 seconds
            log.resaveScadaLog(true);
            assertFalse(cache.exists());

            Connection con = DBFactory.getInstance().pdb.getFreeConnection(0);
            PreparedStatement ps = con.prepareStatement("SELECT OBJECT FROM TABLOGEX" + month + " WHERE CONTENT LIKE ?");
            // the cache file keeps the fields at their fixed widths, padding included (readers trim)
            ps.setString(1, content + "%");
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("TEST", rs.getString(1).trim());
            rs.close();
            ps.close();
            new ConnectedDB(con).close();
        } finally {
            // the sample's cache folder is shared with the test classes after this one
            cache.delete();
        }
    }
}
