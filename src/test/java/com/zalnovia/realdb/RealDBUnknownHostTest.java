package com.zalnovia.realdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalnovia.realdb.record.Record_SYSTEM_Subject;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample project (GS_HOME) on a host that is not in its node table. A class of its own:
 * JRDBSet is one per JVM and RealDBHostTest names this host in the node table.
 */
public class RealDBUnknownHostTest {

    private static final Charset GBK = Charset.forName("GBK");

    @BeforeClass
    public static void attachOnAnUnknownHost() throws Exception {
        String home = System.getenv("GS_HOME");
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", home);
        File project = new File(home, "project/demo");
        for (File f : new File(project, "mapfile").listFiles())
            if (f.getName().startsWith("SF_Rtdb_") || f.getName().equals("realdb.state"))
                f.delete();
        File nodes = new File(project, "support/Rtdb_Data_Txt/SYSTEM_tabNetNode.txt");
        String text = new String(Files.readAllBytes(nodes.toPath()), GBK);
        Files.write(nodes.toPath(), text.replaceFirst("(?m)^1,[^,]*,", "1,no-such-node,").getBytes(GBK));
        JRDBSet.getInstance().attachAllDB();
    }

    /** node authentication (认证方式 1): a subject check after a login finds no node and grants nothing */
    @Test
    public void aLoginAndASubjectCheckInNodeModeDenyWithoutANode() {
        RDBTools tools = RDBTools.getInstance();
        // The node table names no-such-node and not this host, so this host has no node.
        assertNull(tools.getThisNode());
        DBTable subjects = JRDBSet.getInstance().getTable(1, 110);
        Record_SYSTEM_Subject s = (Record_SYSTEM_Subject) subjects.create_record();
        s.set_ID32(3);
        assertNotNull(subjects.addRecord(s));
        // This sets authentication mode 1, which checks subjects through the node.
        new RealDBConfig().setValue(1, "认证方式", 1);

        tools.Login(1, 0);
        // Without a node the login still sets the user, but subject 3 is not granted.
        assertEquals(1, tools.GetCurrentUserID());
        assertFalse(tools.checkSubject(3));
    }
}
