package com.zalnovia.rtdbeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A database view's settings as a graphic stores them, on the digital table of the sample project
 * (GS_HOME), whose records are stored by name.
 */
public class DBViewSchemaTest {

    @BeforeClass
    public static void attach() {
        JRDBSet.getInstance().attachAllDB();
    }

    @Test
    public void aSchemaSavedAfterASelectedRecordWasDeletedLoadsBack() throws Exception {
        DBViewSchema schema = new DBViewSchema();
        // The first id of a new schema is a record that exists, so it must survive the load.
        int kept = schema.ids[0];
        // the second selected record has been deleted since it was picked
        schema.ids = new int[] {kept, 0x7fffff00};
        // A width set after the stale id shows that the fields still load once that id has been
        // skipped.
        schema.fields[2].field_width = 60;
        File file = File.createTempFile("dbview", ".dat");
        file.deleteOnExit();
        XArchive out = new XArchive(file.getPath(), XArchive.FILE_MODE_STORE);
        schema.Save(out);
        out.Close();

        DBViewSchema loaded = new DBViewSchema();
        XArchive in = new XArchive(file.getPath(), XArchive.FILE_MODE_LOAD);
        loaded.Load(in);
        in.Close();
        // The id with no record is dropped on load, and only the kept id comes back.
        assertArrayEquals(new int[] {kept}, loaded.ids);
        assertEquals(3, loaded.fields.length);
        assertEquals(60, loaded.fields[2].field_width);
    }
}
