/*
 * Writes a two-row device CSV into the configured data directory, loads it through
 * RtdbWorldProvider's status lookup and checks which rows were kept; the file is deleted in
 * finally.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import static org.junit.Assert.assertEquals;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.dbview.RealDbBrowser;
import com.zalnovia.DCSHMI.dbview.RtdbWorldProvider;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The device list of the project's data/extendsEquipmentInfo.csv, as the editor's and runtime's
 * start load it with the real-time database's world provider.
 */
public class DeviceListLoadJobTest {

    @Test
    public void rowWithoutANumericIdIsSkippedAndTheOthersLoad() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        File csv = new File(X2.getConfServer().GetConfig(RM.gs("数据目录")), "extendsEquipmentInfo.csv");
        csv.getParentFile().mkdirs();
        // GBK-encoded; after the # header line, the dev1 row has no numeric id and is expected to
        // be dropped, so only the row with id 16777217 loads, giving one entry.
        Files.write(csv.toPath(), "# id,name\ndev1,Feeder A,C1,0,0,0,0,,,\n16777217,Feeder B,C2,0,0,0,0,,,\n".getBytes("GBK"));
        try {
            ExtendEquipmentList list = new RtdbWorldProvider(new RealDbBrowser()).getStatusLookup();
            assertEquals(1, list.entries.size());
            assertEquals("Feeder B", list.lookup(16777217).monitorObjectName);
        } finally {
            csv.delete();
        }
    }
}
