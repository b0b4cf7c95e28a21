/*
 * Builds lookup tables for monitoring tags from the network-node records of one database table.
 * Each record yields eleven tag names: cpu, memory, disk and net_1 to net_8. Each name maps to a
 * numeric id and to an "NS_" display label, and each label minus its "NS_" prefix maps back to the
 * name. getInstance creates the single instance on first use, and the tables are filled only in
 * its constructor, so later changes to the table are not reflected.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;

import java.util.HashMap;

public class NetNodeTags {
    private static NetNodeTags instance = null;
    private HashMap nameToId = new HashMap();
    private HashMap nameToLabel = new HashMap();
    private HashMap labelToName = new HashMap();

    private NetNodeTags() {
        loadNodes();
    }

    public static NetNodeTags getInstance() {
        if (instance == null) instance = new NetNodeTags();
        return instance;
    }

    private void loadNodes() {
        int addrId;
        Record_SYSTEM_NetNode tagStr;
        // Every record is cast to Record_SYSTEM_NetNode, so the table must hold only that record
        // type or the cast throws.
        DBTable table = JRDBSet.getInstance().getTable(1, 101);
        TableRecord[] recs = table.getRecord();
        for (int r = 0; r < recs.length; r++) {
            tagStr = (Record_SYSTEM_NetNode) recs[r];
            addrId = tagStr.get_ID32();
            // ids: node id shifted left by 8 plus a property code; net cards use a 16-bit shift plus the card index
            String str = tagStr.get_strName() + "_" + "cpu";
            String label = "NS_" + addrId + "_" + "CPU";

            // With addrId 3, cpu gets (3 << 8) + 4 = 772, memory 773 and disk 774.
            nameToId.put(str, new Integer ((addrId << 8) + 4));
            nameToLabel.put(str, label);
            // The reverse key leaves out the "NS_" prefix, so label "NS_3_CPU" is looked up as
            // "3_CPU".
            labelToName.put(addrId + "_CPU", str);


            str = tagStr.get_strName() + "_" + "memory";
            label = "NS_" + addrId + "_" + "MEM";
            nameToId.put(str, new Integer((addrId << 8) + 5));
            nameToLabel.put(str, label);
            labelToName.put(addrId + "_" + "MEM", str);

            str = tagStr.get_strName() + "_" + "disk";
            label = "NS_" + addrId + "_" + "DSK";
            nameToId.put(str, new Integer((addrId << 8) + 6));
            nameToLabel.put(str, label);
            labelToName.put(addrId + "_" + "DSK", str);

            for (int i = 0; i < 8; i++) {
                str = tagStr.get_strName() + "_net_" + (i + 1);
                label = "NS_" + addrId + "_" + "NET" + (i + 1);
                // With addrId 3, net_1 gets (3 << 16) + 0 = 196608 and net_8 gets 196615.
                nameToId.put(str, new Integer((addrId << 16) + i));
                nameToLabel.put(str, label);
                labelToName.put(addrId + "_" + "NET" + (i + 1), str);
            }
        }

    }

    /**
     * Check containsName first: an unknown name gives null, and unboxing it throws
     * NullPointerException.
     */
    public int getId(String name) {
        return ((Integer) nameToId.get(name)).intValue();
    }

    public boolean containsName(String name) {
        return nameToId.containsKey(name);
    }

    public String getLabel(String name) {
        return (String) nameToLabel.get(name);
    }

    /**
     * Expects the label without its "NS_" prefix, for example "3_NET1", and returns null when no
     * name matches.
     */
    public String getNameForLabel(String label) {
        return (String) labelToName.get(label);
    }

}
