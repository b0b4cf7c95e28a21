package RalraVio.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import RalraVio.World.DbWorldStore;
import RalraVio.World.JWorldObj;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;

import com.zalnovia.hisjava.HistoryDb;
import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * World-object store as the domain application joins it: a factory model file names its object
 * types and the "DBStorage" backend; the store makes the tables on the loopback Derby server, and
 * objects saved, updated and deleted through the world manager come back from it by id.
 */
public class DerbyDomainStoreTest {

    @Test
    public void objectsAreSavedUpdatedAndDeletedInDerby() throws Exception {
        // The store's tables are made on the loopback Derby server, so it has to be running before
        // the model is loaded.
        HistoryDb.ensureServer();
        // no SysConfig.ini here: the single-server default, Derby on 127.0.0.1
        JRDBSet.AppHome = Files.createTempDirectory("apphome").toString();
        // Each run gets a new table name, so rows left by an earlier run never meet this one. The
        // clock is written in base 36 in upper case: 1000 ms gives "RS" and the table "PUMPRS".
        String table = "PUMP" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        File xml = File.createTempFile("factory", ".xml");
        FileOutputStream out = new FileOutputStream(xml);
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Factory>"
                + "<FactoryModel FactoryName=\"plant\" FactoryKey=\"3000\" storageclass=\"DBStorage\" storagepara=\"\">"
                + "<DeviceModel><DeviceDef DeviceType=\"1\" DeviceTypeName=\"泵\" TblName=\"" + table + "\">"
                + "<propDef PropIndex=\"0\" PropName=\"编号\" PropXWName=\"ID32\" PropGroup=\"\" PropType=\"Integer\" PropFlag=\"1\"/>"
                + "<propDef PropIndex=\"1\" PropName=\"名称\" PropXWName=\"NAME\" PropGroup=\"\" PropType=\"String\" PropFlag=\"1024\"/>"
                + "<propDef PropIndex=\"2\" PropName=\"流量\" PropXWName=\"FLOW\" PropGroup=\"\" PropType=\"Float\" PropFlag=\"0\"/>"
                + "</DeviceDef></DeviceModel></FactoryModel></Factory>").getBytes("UTF-8"));
        // Closed before FactoryLoader reads the path, so the whole model is on disk.
        out.close();

        // Each test sets up the world manager afresh. The finally block disposes of it, so no
        // registration carries into the next test.
        WorldManager2.initWithConf(null);
        FactoryLoader plant = FactoryLoader.load(xml.getPath());
        WorldStore store = plant.getStorage();
        // "DBStorage" must yield a DbWorldStore, because the cast in the finally block depends on
        // it.
        assertTrue(store instanceof DbWorldStore);
        WorldManager2 world = WorldManager2.getInstance();
        assertTrue(world.registerClass(plant));
        // The storage is registered under the model's key, 3000 here, after the model itself.
        assertTrue(world.registerStorage(plant.getKey(), store));
        // This makes the tables. A null parameter takes the single-server default, unlike the
        // "myderby:" parameter the MySQL backend is given.
        assertTrue(store.saveAll(null));
        try {
            // Type 3001 pairs FactoryKey 3000 with DeviceType 1. Properties are set by their
            // PropName, with the empty PropGroup.
            JWorldObj pump = plant.getWorldObj(3001);
            pump.dispatchProps("", "名称", "一号泵");
            pump.dispatchProps("", "流量", Float.valueOf(12.5f));
            assertTrue(world.saveObject(pump));
            // the store numbers the object: the first row of the table gets id 1
            JWorldObj back = world.findObjectAt(3001, 1);
            assertNotNull(back);
            assertEquals("一号泵", back.getProp("", "名称"));
            // Read back as a Number with a tolerance: only the value is checked, not which Number
            // class comes back.
            assertEquals(12.5, ((Number) back.getProp("", "流量")).doubleValue(), 1e-6);

            back.dispatchProps("", "流量", Float.valueOf(20f));
            assertTrue(world.updateObject(back));
            // Read again from the store rather than from back, so the new value must have reached
            // the table.
            assertEquals(20.0, ((Number) world.findObjectAt(3001, 1).getProp("", "流量")).doubleValue(), 1e-6);

            world.deleteObject(back);
            // After the delete, the lookup by the same id yields null.
            assertNull(world.findObjectAt(3001, 1));
        } finally {
            ((DbWorldStore) store).dropTable(3001);
            // This runs after the table is dropped, even when an assertion failed. The shared
            // server keeps no test table, and the next test finds no manager.
            WorldManager2.dispose();
        }
    }

    @Test
    public void typeWhoseLastPropertyIsAStateOneGetsItsTable() throws Exception {
        HistoryDb.ensureServer();
        JRDBSet.AppHome = Files.createTempDirectory("apphome").toString();
        String table = "PUMP" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        File xml = File.createTempFile("factory", ".xml");
        FileOutputStream out = new FileOutputStream(xml);
        // Same model as the first test except the last property: STATE, an Integer with flag 16,
        // in place of the Float.
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Factory>"
                + "<FactoryModel FactoryName=\"plant\" FactoryKey=\"3000\" storageclass=\"DBStorage\" storagepara=\"\">"
                + "<DeviceModel><DeviceDef DeviceType=\"1\" DeviceTypeName=\"泵\" TblName=\"" + table + "\">"
                + "<propDef PropIndex=\"0\" PropName=\"编号\" PropXWName=\"ID32\" PropGroup=\"\" PropType=\"Integer\" PropFlag=\"1\"/>"
                + "<propDef PropIndex=\"1\" PropName=\"名称\" PropXWName=\"NAME\" PropGroup=\"\" PropType=\"String\" PropFlag=\"1024\"/>"
                + "<propDef PropIndex=\"2\" PropName=\"状态\" PropXWName=\"STATE\" PropGroup=\"\" PropType=\"Integer\" PropFlag=\"16\"/>"
                + "</DeviceDef></DeviceModel></FactoryModel></Factory>").getBytes("UTF-8"));
        out.close();

        WorldManager2.initWithConf(null);
        FactoryLoader plant = FactoryLoader.load(xml.getPath());
        WorldStore store = plant.getStorage();
        WorldManager2 world = WorldManager2.getInstance();
        // Return values are not checked here; only the save and the read-back below are under
        // test.
        world.registerClass(plant);
        world.registerStorage(plant.getKey(), store);
        store.saveAll(null);
        try {
            JWorldObj pump = plant.getWorldObj(3001);
            pump.dispatchProps("", "名称", "一号泵");
            // Only NAME is set, and STATE is left unset on the saved object.
            assertTrue(world.saveObject(pump));
            JWorldObj back = world.findObjectAt(3001, 1);
            assertNotNull(back);
            assertEquals("一号泵", back.getProp("", "名称"));
        } finally {
            ((DbWorldStore) store).dropTable(3001);
            WorldManager2.dispose();
        }
    }

    @Test
    public void objectWithATextKeyIsDeleted() throws Exception {
        HistoryDb.ensureServer();
        JRDBSet.AppHome = Files.createTempDirectory("apphome").toString();
        String table = "PUMP" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        File xml = File.createTempFile("factory", ".xml");
        FileOutputStream out = new FileOutputStream(xml);
        // Differs from the first test's model only in NAME's flag, 1025 instead of 1024.
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Factory>"
                + "<FactoryModel FactoryName=\"plant\" FactoryKey=\"3000\" storageclass=\"DBStorage\" storagepara=\"\">"
                + "<DeviceModel><DeviceDef DeviceType=\"1\" DeviceTypeName=\"泵\" TblName=\"" + table + "\">"
                + "<propDef PropIndex=\"0\" PropName=\"编号\" PropXWName=\"ID32\" PropGroup=\"\" PropType=\"Integer\" PropFlag=\"1\"/>"
                + "<propDef PropIndex=\"1\" PropName=\"名称\" PropXWName=\"NAME\" PropGroup=\"\" PropType=\"String\" PropFlag=\"1025\"/>"
                + "</DeviceDef></DeviceModel></FactoryModel></Factory>").getBytes("UTF-8"));
        out.close();

        WorldManager2.initWithConf(null);
        FactoryLoader plant = FactoryLoader.load(xml.getPath());
        WorldStore store = plant.getStorage();
        WorldManager2 world = WorldManager2.getInstance();
        world.registerClass(plant);
        world.registerStorage(plant.getKey(), store);
        store.saveAll(null);
        try {
            JWorldObj pump = plant.getWorldObj(3001);
            pump.dispatchProps("", "名称", "一号泵");
            assertTrue(world.saveObject(pump));
            // Looked up by name rather than by id.
            JWorldObj back = store.findByName(3001, "一号泵");
            assertNotNull(back);

            world.deleteObject(back);
            // Once the object is deleted, the name lookup comes back null.
            assertNull(store.findByName(3001, "一号泵"));
        } finally {
            ((DbWorldStore) store).dropTable(3001);
            WorldManager2.dispose();
        }
    }

    @Test
    public void timePropertyKeepsItsDateInDerby() throws Exception {
        HistoryDb.ensureServer();
        JRDBSet.AppHome = Files.createTempDirectory("apphome").toString();
        String table = "PUMP" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        File xml = File.createTempFile("factory", ".xml");
        FileOutputStream out = new FileOutputStream(xml);
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Factory>"
                + "<FactoryModel FactoryName=\"plant\" FactoryKey=\"3000\" storageclass=\"DBStorage\" storagepara=\"\">"
                + "<DeviceModel><DeviceDef DeviceType=\"1\" DeviceTypeName=\"泵\" TblName=\"" + table + "\">"
                + "<propDef PropIndex=\"0\" PropName=\"编号\" PropXWName=\"ID32\" PropGroup=\"\" PropType=\"Integer\" PropFlag=\"1\"/>"
                + "<propDef PropIndex=\"1\" PropName=\"名称\" PropXWName=\"NAME\" PropGroup=\"\" PropType=\"String\" PropFlag=\"1024\"/>"
                + "<propDef PropIndex=\"2\" PropName=\"投运时间\" PropXWName=\"STARTTIME\" PropGroup=\"\" PropType=\"Time\" PropFlag=\"0\"/>"
                + "</DeviceDef></DeviceModel></FactoryModel></Factory>").getBytes("UTF-8"));
        out.close();

        WorldManager2.initWithConf(null);
        FactoryLoader plant = FactoryLoader.load(xml.getPath());
        WorldStore store = plant.getStorage();
        WorldManager2 world = WorldManager2.getInstance();
        assertTrue(world.registerClass(plant));
        assertTrue(world.registerStorage(plant.getKey(), store));
        assertTrue(store.saveAll(null));
        try {
            // Whole seconds, parsed in the JVM's default zone. The assert compares epoch
            // milliseconds, so both date and time of day must come back unchanged.
            java.util.Date started = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-04 05:06:07");
            JWorldObj pump = plant.getWorldObj(3001);
            pump.dispatchProps("", "名称", "一号泵");
            pump.dispatchProps("", "投运时间", started);
            assertTrue(world.saveObject(pump));
            JWorldObj back = world.findObjectAt(3001, 1);
            assertNotNull(back);
            assertEquals(started.getTime(), ((java.util.Date) back.getProp("", "投运时间")).getTime());
        } finally {
            ((DbWorldStore) store).dropTable(3001);
            WorldManager2.dispose();
        }
    }
}
