package com.zalnovia.DCSHMI.dbview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import RalraVio.World.ObjectType;

import com.zalnovia.realdb.JRDBSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The world domain the editor registers for the real-time database (EditorApp.init): one object
 * type per table of the sample project, at table id + 16000, the class ids RtdbWorldProvider
 * maps back to tables.
 */
public class RealDbBrowserTest {

    @BeforeClass
    public static void attach() {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
    }

    @Test
    public void everyTableIsAnObjectTypeAtItsClassId() {
        RealDbBrowser browser = new RealDbBrowser();
        ObjectType analog = browser.getModel(16000 + 2105);
        assertNotNull(analog);
        assertEquals(JRDBSet.getInstance().getTable(21, 2105).getCname(), analog.typeName);
        assertNotNull(browser.getModel(16000 + 101));
        assertEquals(16000, browser.getKey());
    }
}
