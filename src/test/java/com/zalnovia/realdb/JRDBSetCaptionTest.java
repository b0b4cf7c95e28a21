package com.zalnovia.realdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * A table named by the captions of its database and table (as rtdbeditor's query and the
 * runtime's permission and FEP views name it) before any database is attached. A class of its
 * own: JRDBSet is one per JVM and RealDBHostTest attaches every database first.
 */
public class JRDBSetCaptionTest {

    @Test
    public void aTableIsFoundByCaptionsBeforeItsDatabaseIsAttached() {
        JRDBSet set = JRDBSet.getInstance();
        // No database is attached yet, so the lookup below cannot rely on an attached database.
        assertEquals(0, set.getDBCount());
        DBTable nodes = set.getTableC("系统库", "节点表");
        assertNotNull(nodes);
        // Before any attach the captions still resolve, here to database 1, table 101, the table
        // that attachAllDBAttachesTheSampleDatabases reaches by its ids.
        assertEquals(1, nodes.getDbid());
        assertEquals(101, nodes.getTableid());
    }
}
