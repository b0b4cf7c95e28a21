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

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The "MySQL" storage backend as a factory model file names it: despite its name it is a network
 * Derby client with a pool of its own, opened from a "myderby:" parameter listing the servers
 * (here the loopback Derby server), not from SysConfig.ini through the shared Derby pool.
 */
public class MySqlDomainStoreTest {

    @Test
    public void objectsAreSavedUpdatedAndDeletedThroughMySqlBackend() throws Exception {
        HistoryDb.ensureServer();
        // A new table name per run, as in the Derby test, with its own prefix.
        String table = "VALVE" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        File xml = File.createTempFile("factory", ".xml");
        FileOutputStream out = new FileOutputStream(xml);
        // The servers come from storagepara, not from SysConfig.ini, so this test sets no AppHome.
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Factory>"
                + "<FactoryModel FactoryName=\"plant\" FactoryKey=\"4000\" storageclass=\"MySQL\" storagepara=\"myderby:127.0.0.1\">"
                + "<DeviceModel><DeviceDef DeviceType=\"1\" DeviceTypeName=\"阀\" TblName=\"" + table + "\">"
                + "<propDef PropIndex=\"0\" PropName=\"编号\" PropXWName=\"ID32\" PropGroup=\"\" PropType=\"Integer\" PropFlag=\"1\"/>"
                + "<propDef PropIndex=\"1\" PropName=\"名称\" PropXWName=\"NAME\" PropGroup=\"\" PropType=\"String\" PropFlag=\"1024\"/>"
                + "<propDef PropIndex=\"2\" PropName=\"开度\" PropXWName=\"KAIDU\" PropGroup=\"\" PropType=\"Float\" PropFlag=\"0\"/>"
                + "</DeviceDef></DeviceModel></FactoryModel></Factory>").getBytes("UTF-8"));
        out.close();

        WorldManager2.initWithConf(null);
        FactoryLoader plant = FactoryLoader.load(xml.getPath());
        WorldStore store = plant.getStorage();
        // The "MySQL" backend is still a DbWorldStore, and the cast in the finally block depends
        // on it.
        assertTrue(store instanceof DbWorldStore);
        WorldManager2 world = WorldManager2.getInstance();
        assertTrue(world.registerClass(plant));
        assertTrue(world.registerStorage(plant.getKey(), store));
        // Given the same "myderby:" parameter as storagepara.
        assertTrue(store.saveAll("myderby:127.0.0.1"));
        try {
            // Type 4001 pairs FactoryKey 4000 with DeviceType 1.
            JWorldObj valve = plant.getWorldObj(4001);
            valve.dispatchProps("", "名称", "一号阀");
            valve.dispatchProps("", "开度", Float.valueOf(30f));
            assertTrue(world.saveObject(valve));
            JWorldObj back = world.findObjectAt(4001, 1);
            assertNotNull(back);
            assertEquals("一号阀", back.getProp("", "名称"));

            back.dispatchProps("", "开度", Float.valueOf(75f));
            assertTrue(world.updateObject(back));
            assertEquals(75.0, ((Number) world.findObjectAt(4001, 1).getProp("", "开度")).doubleValue(), 1e-6);

            world.deleteObject(back);
            assertNull(world.findObjectAt(4001, 1));
        } finally {
            ((DbWorldStore) store).dropTable(4001);
            // Flushed after the drop and before dispose, while the store is still registered.
            store.flush();
            WorldManager2.dispose();
        }
    }
}
