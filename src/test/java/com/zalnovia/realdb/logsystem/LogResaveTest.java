package com.zalnovia.realdb.logsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The log service with its history database down keeps the entry in its cache file (data/cache/A),
 * and its resave pass stores it once the database answers again.
 */
public class LogResaveTest {

    @Test
    public void entryCachedWhileTheDatabaseIsDownIsStoredByTheResave() throws Exception {
        // the database down: the project's history database at a port where nothing answers
        File ini = new File(JRDBSet.getInstance().ProjectPath, "config/SysConfig.ini");
        // The settings are read and written as GBK so the Chinese keys match; the finally block
        // writes this exact text back.
        String settings = new String(Files.readAllBytes(ini.toPath()), "GBK");
        // Port 1 leaves the history database unreachable, so the entry written below can only go
        // to the cache file.
        Files.write(ini.toPath(), settings.replace("主数据库端口=3306", "主数据库端口=1").getBytes("GBK"));
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        // The cache file carries the same month suffix as the table queried later. A run that
        // crosses a month end would look at two different months.
        File cache = new File(Log.mainPath, "TABLOGEX_" + month);
        Log log = Log.getInstance();
        try {
            String content = "日志补存 " + System.nanoTime(); // the cache file keeps the text in the platform default
            log.startDeamon();
            Log.writeLog("TEST", content);
            log.endDeamon();
            // A cache of more than 4 bytes shows the entry was kept while the database was down.
            assertTrue(cache.getPath(), cache.length() > 4);

            // the database back
            Files.write(ini.toPath(), settings.getBytes("GBK"));
            // The factory is closed and initialized again so that its connections use the restored
            // port rather than port 1.
            DBFactory.getInstance().close();
            DBFactory.getInstance().init(ini.getPath(), "历史库参数", JRDBSet.getInstance().ProjectPath);
            // the pass the service's ResaveTask runs every 100 seconds
            log.resaveScadaLog(true);
            // The pass removes the cache file once its entries are stored.
            assertFalse(cache.exists());

            Connection con = DBFactory.getInstance().pdb.getFreeConnection(0);
            PreparedStatement ps = con.prepareStatement("SELECT USR, NODE, LOGTIME, OBJECT FROM TABLOGEX" + month + " WHERE CONTENT = ?");
            // each fixed-width field of the cache record ends at its first NUL: stored as written directly
            ps.setString(1, content);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals(RDBTools.getInstance().GetCurrentUserName(), rs.getString(1));
            assertEquals(Log.strNode, rs.getString(2));
            // The log time is checked by length only, against the stored date pattern, since the
            // exact instant of writing is not known here.
            assertEquals(ExLogItem.dateFormat.toPattern().length(), rs.getString(3).length());
            assertEquals("TEST", rs.getString(4));
            rs.close();
            ps.close();
            new ConnectedDB(con).close();
        } finally {
            // the sample's cache folder is shared with the test classes after this one
            cache.delete();
            Files.write(ini.toPath(), settings.getBytes("GBK"));
        }
    }
}
