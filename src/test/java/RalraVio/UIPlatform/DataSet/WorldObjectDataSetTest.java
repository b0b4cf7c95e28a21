package RalraVio.UIPlatform.DataSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.World.DbWorldStore;
import RalraVio.World.JWorldObj;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;
import RalraVio.factory.FactoryLoader;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.hisjava.HistoryDb;
import com.zalnovia.realdb.JRDBSet;

/**
 * Data sets behind tables and lists, the object data set: the object data source drawing (type 80)
 * set to a world object type adds objects to that type's store, and its query lists them.
 */
public class WorldObjectDataSetTest {

    @Test
    public void objectsAddedThroughTheDataSetAreQueriedBack() throws Exception {
        // The history database server must be running before the store is loaded.
        HistoryDb.ensureServer();
        // A new AppHome keeps data from earlier runs out of this one.
        JRDBSet.AppHome = Files.createTempDirectory("apphome").toString();
        // The current time in base 36 makes a table name unique to this run, so rows left by
        // earlier runs cannot change the counts.
        String table = "VALVE" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        File xml = File.createTempFile("factory", ".xml");
        FileOutputStream out = new FileOutputStream(xml);
        // The object type 3001 used below is this factory's key 3000 with device type 1, which is
        // also the table dropped at the end.
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Factory>"
                + "<FactoryModel FactoryName=\"plant\" FactoryKey=\"3000\" storageclass=\"DBStorage\" storagepara=\"\">"
                + "<DeviceModel><DeviceDef DeviceType=\"1\" DeviceTypeName=\"阀\" TblName=\"" + table + "\">"
                + "<propDef PropIndex=\"0\" PropName=\"编号\" PropXWName=\"ID32\" PropGroup=\"\" PropType=\"Integer\" PropFlag=\"1\"/>"
                + "<propDef PropIndex=\"1\" PropName=\"名称\" PropXWName=\"NAME\" PropGroup=\"\" PropType=\"String\" PropFlag=\"1024\"/>"
                + "</DeviceDef></DeviceModel></FactoryModel></Factory>").getBytes("UTF-8"));
        out.close();

        // The manager is set up before the factory's class and store are registered with it.
        WorldManager2.initWithConf(null);
        FactoryLoader plant = FactoryLoader.load(xml.getPath());
        WorldStore store = plant.getStorage();
        WorldManager2.getInstance().registerClass(plant);
        WorldManager2.getInstance().registerStorage(plant.getKey(), store);
        store.saveAll(null);
        // The finally block drops the table and disposes the manager even when a check fails, so
        // the next test's initWithConf starts clean.
        try {
            Point2D[] drag = { new Point2D.Double(10, 10), new Point2D.Double(60, 40) };
            DataSourceDraw draw = (DataSourceDraw) BaseDrawOb.CreateDrawObByType(80, drag, null, null);
            draw.dispatchProps("", MyResourceManager.ObjType, 3001);
            ObjectDataSet valves = (ObjectDataSet) draw.getDataset();
            assertTrue(valves.Query(""));
            assertEquals(0, valves.getResultCount());
            assertTrue(valves.addNew("V1"));
            assertTrue(valves.addNew("V2"));

            // The data set is queried again, so the count reflects the store after both adds.
            assertTrue(valves.Query(""));
            assertEquals(2, valves.getResultCount());
            // The argument 0 is a position in the latest query's results.
            valves.removeObj(0);
            assertTrue(valves.Query(""));
            assertEquals(1, valves.getResultCount());
        } finally {
            ((DbWorldStore) store).dropTable(3001);
            WorldManager2.dispose();
        }
    }

    @Test
    public void sortAfterQueryShowsTheQueriedValues() throws Exception {
        HistoryDb.ensureServer();
        JRDBSet.AppHome = Files.createTempDirectory("apphome").toString();
        String table = "VALVE" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        File xml = File.createTempFile("factory", ".xml");
        FileOutputStream out = new FileOutputStream(xml);
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Factory>"
                + "<FactoryModel FactoryName=\"plant\" FactoryKey=\"3000\" storageclass=\"DBStorage\" storagepara=\"\">"
                + "<DeviceModel><DeviceDef DeviceType=\"1\" DeviceTypeName=\"阀\" TblName=\"" + table + "\">"
                + "<propDef PropIndex=\"0\" PropName=\"编号\" PropXWName=\"ID32\" PropGroup=\"\" PropType=\"Integer\" PropFlag=\"1\"/>"
                + "<propDef PropIndex=\"1\" PropName=\"名称\" PropXWName=\"NAME\" PropGroup=\"\" PropType=\"String\" PropFlag=\"1024\"/>"
                + "<propDef PropIndex=\"2\" PropName=\"开度\" PropXWName=\"KAIDU\" PropGroup=\"\" PropType=\"Float\" PropFlag=\"0\"/>"
                + "</DeviceDef></DeviceModel></FactoryModel></Factory>").getBytes("UTF-8"));
        out.close();

        WorldManager2.initWithConf(null);
        FactoryLoader plant = FactoryLoader.load(xml.getPath());
        WorldStore store = plant.getStorage();
        WorldManager2.getInstance().registerClass(plant);
        WorldManager2.getInstance().registerStorage(plant.getKey(), store);
        store.saveAll(null);
        try {
            Point2D[] drag = { new Point2D.Double(10, 10), new Point2D.Double(60, 40) };
            DataSourceDraw draw = (DataSourceDraw) BaseDrawOb.CreateDrawObByType(80, drag, null, null);
            draw.dispatchProps("", MyResourceManager.ObjType, 3001);
            ObjectDataSet valves = (ObjectDataSet) draw.getDataset();
            // V2 is added before V1, so the sort must reorder them, and V1 gets id 2.
            for (String name : new String[] { "V2", "V1" }) {
                JWorldObj valve = valves.newObj(name);
                valve.dispatchProps("", "名称", name);
                valve.dispatchProps("", "开度", Float.valueOf(10f));
                assertTrue(valves.addNew(valve));
            }
            assertTrue(valves.Query(""));
            // An ascending sort by name puts V1 first.
            valves.quickSort("名称", true);
            assertEquals("V1", ((JWorldObj) valves.getObjList().get(0)).getProp("", "名称"));

            // V1 (id 2) is opened to 75 in the store; the next query and sort must show 75
            JWorldObj changed = WorldManager2.getInstance().findObjectAt(3001, 2);
            // The change goes through the manager, not the data set, so only a fresh query can
            // pick up 75.
            changed.dispatchProps("", "开度", Float.valueOf(75f));
            assertTrue(WorldManager2.getInstance().updateObject(changed));
            assertTrue(valves.Query(""));
            valves.quickSort("名称", true);
            // 75f converts to exactly 75.0, and the tolerance only absorbs the store's float
            // storage.
            assertEquals(75.0, ((Number) ((JWorldObj) valves.getObjList().get(0)).getProp("", "开度")).doubleValue(), 1e-6);
        } finally {
            ((DbWorldStore) store).dropTable(3001);
            WorldManager2.dispose();
        }
    }
}
