package com.zalnovia.realdb.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File sync between the nodes of the sample project (this machine is its one server node) through
 * FileTransporter/ServerTransporter and the RealDBJNI file services.
 */
public class ServerTransporterTest {

    static final String DIR = "/project/demo/report/sync";
    static File folder;

    @BeforeClass
    public static void serverFolder() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        folder = new File(System.getenv("GS_HOME") + DIR);
        folder.mkdirs();
        for (String name : new String[] { "a1(MODEL).rpt", "a2(2026-01-15).txt", "b1(MODEL).rpt" })
            Files.write(new File(folder, name).toPath(), name.getBytes());
        // a listing left from an earlier request
        Files.write(new File(folder, "dir.txt").toPath(), "old(MODEL).rpt\n".getBytes());
    }

    @Test
    public void aNodeListsAServerFolderFilteredByPrefixAndExtension() {
        ServerTransporter transporter = new ServerTransporter();
        int node = RDBTools.getInstance().getThisNodeID();
        ArrayList list = new ArrayList();
        // The prefix "a" with ".rpt" matches only a1. The txt file and the stale dir.txt entry
        // stay out.
        assertTrue(transporter.listFiles(list, DIR, "a", ".rpt", node));
        assertEquals(Arrays.asList("a1(MODEL).rpt"), list);

        // An extension given without its dot still matches, and the list is refilled rather than
        // appended to.
        assertTrue(transporter.listFiles(list, DIR, null, "rpt", node));
        list.sort(null);
        assertEquals(Arrays.asList("a1(MODEL).rpt", "b1(MODEL).rpt"), list);

        // no node, no listing
        assertFalse(transporter.listFiles(list, DIR, null, null, 0));
        // A failed listing leaves the list empty.
        assertTrue(list.isEmpty());
    }

    @Test
    public void onTheServerNodeFilesArePublishedAndFetchedInPlace() {
        FileTransporter transporter = new FileTransporter(FileTransporter.REALDB_MODE, "test", System.getenv("GS_HOME"));
        // server 1 of SysConfig.ini [节点参数] is this node; server 2 is not configured
        assertEquals(1, transporter.putFile(folder + "/b1(MODEL).rpt", DIR, "b1(MODEL).rpt", true));
        assertTrue(transporter.getFile(folder + "/b1(MODEL).rpt", DIR, "b1(MODEL).rpt", true));
        assertArrayEquals(new String[] { "b1(MODEL).rpt" }, transporter.listFiles(DIR, "b", null));
        // Sync to all nodes succeeds when this machine is the sample's one node.
        assertTrue(RDBTools.getInstance().synchronize2AllNode(DIR + "/b1(MODEL).rpt"));
    }
}
