/*
 * Checks data sets that DataSetFactory creates from a kind name and that are pointed at a file
 * path. The first test adds one object to a plain-text store and reads it back. The second runs
 * add, update and remove against both the PlainText and the Stream kind. Before any add, each
 * store gets its path through dispatchProps and its object type through initWorld.
 */
package RalraVio.UIPlatform.DataSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

import RalraVio.World.ModelWorldObj;
import RalraVio.World.ObjectType;

import com.zalnovia.toolkits.utils.RM;

/**
 * Data sets behind tables and lists: the plain-text store, chosen by name as the data set
 * drawing does, keeps added objects in its file and reads them back; it and the stream store
 * rewrite an updated object and drop a removed one.
 */
public class PlainTextDataSetTest {

    @Test
    public void addedObjectsComeBackFromTheFile() throws Exception {
        File file = File.createTempFile("objects", ".txt");
        // The temporary file is deleted so the store starts from a unique path where no file
        // exists.
        file.delete();
        ObjectType type = new ObjectType();
        type.addPropRecord("NAME", "String", 0, 0);
        type.addPropRecord("VALUE", "String", 0, 1);

        BindableDataSet store = DataSetFactory.getInstance().createDataSet("PlainText");
        store.dispatchProps("", RM.gs("文件路径"), file.getPath());
        // initWorld must succeed with the object type before canAdd is called.
        assertTrue(store.initWorld(type));

        ModelWorldObj pump = new ModelWorldObj(type);
        // The global ID 7 and both string values are checked again after the round trip through
        // the file.
        pump.SetGlobalID(7);
        pump.propValues[0].setValue("pump");
        pump.propValues[1].setValue("12.5");
        assertTrue(store.canAdd(pump));

        ArrayList back = store.getResults();
        assertEquals(1, back.size());
        ModelWorldObj o = (ModelWorldObj) back.get(0);
        assertEquals(7, o.GetGlobalID());
        assertEquals("pump", String.valueOf(o.propValues[0].getValue()));
        assertEquals("12.5", String.valueOf(o.propValues[1].getValue()));
    }

    @Test
    public void updateRewritesAndRemoveDropsTheObject() throws Exception {
        // The same steps run for both kinds, and the kind is passed as each assertion's message so
        // a failure names the store.
        for (String kind : new String[] { "PlainText", "Stream" }) {
            File file = File.createTempFile("objects", ".dat");
            file.delete();
            ObjectType type = new ObjectType();
            type.addPropRecord("NAME", "String", 0, 0);
            BindableDataSet store = DataSetFactory.getInstance().createDataSet(kind);
            store.dispatchProps("", RM.gs("文件路径"), file.getPath());
            assertTrue(store.initWorld(type));

            ModelWorldObj pump = new ModelWorldObj(type);
            pump.SetGlobalID(7);
            pump.propValues[0].setValue("pump");
            assertTrue(store.canAdd(pump));
            // The same object, still with ID 7, is changed and updated, so exactly one object with
            // the new name is expected, and none after canRemove.
            pump.propValues[0].setValue("valve");
            assertTrue(store.canUpdate(pump));

            ArrayList back = store.getResults();
            assertEquals(kind, 1, back.size());
            assertEquals(kind, "valve", String.valueOf(((ModelWorldObj) back.get(0)).propValues[0].getValue()));
            assertTrue(store.canRemove(pump));
            assertEquals(kind, 0, store.getResults().size());
        }
    }
}
