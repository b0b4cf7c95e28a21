/*
 * Adds a second DPU, two device groups, two devices and six relay records to the real-time
 * database. Each test opens RestorePointDialog or ControlPointDialog, switches its station or
 * group combo away and back, and checks the list size and the selected id. The helpers create each
 * record and keep its key so that @AfterClass can remove every record added. Each dialog is built
 * with invokeLater, found by polling the open windows, driven inside one invokeAndWait and closed
 * by its cancel button in finally.
 */
package com.zalnovia.DCSHMI.ECS.ui;

import static org.junit.Assert.assertEquals;

import RalraVio.Base.IntStr;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_TOPO_Device;
import com.zalnovia.realdb.record.Record_TOPO_DeviceGroup;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 顺控编辑 → 添加步骤: the restore point and control point pickers the sequence editor opens. A
 * point picked in one station or device group, then another station or group: the list shows
 * the new points with nothing picked.
 */
public class SequenceStepPickJobTest {

    static DBTable dpus, relays, groups, devices;
    /**
     * Keys of every relay made by relay(), so the class teardown can remove them.
     */
    static final List<Integer> relayKeys = new ArrayList<>();
    static int dpu2, group1, group2, device1, device2;

    static int relay(int dpu, int type, int device, String name) {
        Record_SCADA_Relay r = (Record_SCADA_Relay) relays.create_record();
        r.set_strName(name);
        // The fields are set on the record that addRecord returns, after it has been added, and
        // that record's key is the one kept.
        r = (Record_SCADA_Relay) relays.addRecord(r);
        r.set_lDPUID(dpu);
        r.set_iType(type);
        r.set_dvno(device);
        relayKeys.add(r.key());
        return r.key();
    }

    static int group(String name) {
        Record_TOPO_DeviceGroup g = (Record_TOPO_DeviceGroup) groups.create_record();
        g.set_strName(name);
        return groups.addRecord(g).key();
    }

    static int device(int group, int dpu) {
        Record_TOPO_Device d = (Record_TOPO_Device) devices.create_record();
        d = (Record_TOPO_Device) devices.addRecord(d);
        d.set_lDeviceGroup(group);
        d.set_lDPUID(dpu);
        return d.key();
    }

    @BeforeClass
    public static void twoStationsAndTwoGroups() {
        JRDBSet.getInstance().attachAllDB();
        dpus = JRDBSet.getInstance().getTable(21, 2101);
        relays = JRDBSet.getInstance().getTable(21, 2108);
        groups = JRDBSet.getInstance().getTable(12, 1204);
        devices = JRDBSet.getInstance().getTable(12, 1202);
        Record_SCADA_DPU d = (Record_SCADA_DPU) dpus.create_record();
        d.set_dpuName("DPU2");
        dpu2 = dpus.addRecord(d).key();
        group1 = group("G1");
        group2 = group("G2");
        // Both devices sit on DPU 1; device1 is in G1 and device2 in G2, which is what places the
        // control points C1 to C3 into groups.
        device1 = device(group1, 1);
        device2 = device(group2, 1);
        // restore points (type 4): two on DPU1, one on DPU2; control points (type 1): two in G1, one in G2
        relay(1, 4, 0, "R1");
        relay(1, 4, 0, "R2");
        relay(dpu2, 4, 0, "R3");
        relay(1, 1, device1, "C1");
        relay(1, 1, device1, "C2");
        relay(1, 1, device2, "C3");
    }

    @AfterClass
    public static void sampleAsItWas() {
        // Removes the added records in turn: relays, then devices, groups and the added DPU.
        for (int k : relayKeys)
            relays.removeRecord(k);
        devices.removeRecord(device1);
        devices.removeRecord(device2);
        groups.removeRecord(group1);
        groups.removeRecord(group2);
        dpus.removeRecord(dpu2);
    }

    static <T extends Window> T shown(Class<T> type) throws InterruptedException {
        // Polls the open windows up to 200 times, 50 ms apart (about 10 s), and returns the first
        // showing window of the type.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
        throw new AssertionError(type.getSimpleName() + " did not show");
    }

    static void pick(JComboBox combo, int key) {
        // If several items carry the key, the last one is selected; if none does, the combo keeps
        // its selection.
        for (int i = 0; i < combo.getItemCount(); i++)
            if (((IntStr) combo.getItemAt(i)).intX == key)
                combo.setSelectedIndex(i);
    }

    @Test
    public void restorePointListFollowsTheStation() throws Exception {
        // a sequence of no unit leaves the station free
        SwingUtilities.invokeLater(() -> new RestorePointDialog(null, 0));
        // The dialog is made with invokeLater and then found by polling, so the test thread does
        // not wait on its construction.
        final RestorePointDialog dlg = shown(RestorePointDialog.class);
        final int[] seen = new int[2];
        try {
            // The list size and the picked id are read on the event thread into seen and asserted
            // afterwards on the test thread.
            SwingUtilities.invokeAndWait(() -> {
                pick(dlg.stationCombo, dpu2);
                dlg.relayList.setSelectedIndex(0); // R3
                pick(dlg.stationCombo, 1);
                seen[0] = dlg.relayList.getModel().getSize();
                seen[1] = dlg.getSelectedRelayId();
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> dlg.cancelButton.doClick());
        }
        // DPU1 holds R1 and R2, so switching back lists 2 points. The R3 picked under DPU2 must
        // leave no selection, which reads as id 0.
        assertEquals(2, seen[0]);
        assertEquals(0, seen[1]); // R3 picked in DPU2 is no pick of DPU1's R1
    }

    @Test
    public void controlPointListFollowsTheDeviceGroup() throws Exception {
        SwingUtilities.invokeLater(() -> new ControlPointDialog(null, 1));
        final ControlPointDialog dlg = shown(ControlPointDialog.class);
        final int[] seen = new int[2];
        try {
            SwingUtilities.invokeAndWait(() -> {
                pick(dlg.groupCombo, group2);
                dlg.controlPointList.setSelectedIndex(0); // C3
                pick(dlg.groupCombo, group1);
                seen[0] = dlg.controlPointList.getModel().getSize();
                seen[1] = dlg.getSelectedControlPointId();
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> dlg.cancelButton.doClick());
        }
        // G1's device1 carries C1 and C2, so the list holds 2 after switching back from G2.
        assertEquals(2, seen[0]);
        assertEquals(0, seen[1]); // C3 picked in G2 is no pick of G1's C1
    }
}
