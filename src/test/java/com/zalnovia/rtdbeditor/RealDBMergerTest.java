package com.zalnovia.rtdbeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.toolkits.utils.Utils;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Merging the real-time database of one project into another (the project manager's import), on
 * two copies of the sample project under GS_HOME: devices are checked, the imported device is
 * renumbered where its id is taken, and its points follow it.
 */
public class RealDBMergerTest {

    /**
     * With GS_HOME unset, getenv gives null, and the projects then lie under a relative directory
     * named project.
     */
    File home = new File(System.getenv("GS_HOME"), "project");
    File target = new File(home, "merge_target");
    File source = new File(home, "merge_source");
    RealDBMerger merger = new RealDBMerger();

    /**
     * Each test starts from fresh copies of the sample project. Deleting first also clears copies
     * that a failed run left behind.
     */
    @Before
    public void twoProjects() throws Exception {
        for (File p : new File[] {target, source}) {
            Utils.deleteDir(p);
            Utils.copyDirectory(new File(home, "demo"), p);
        }
        // The projects are named by directory, source before target.
        merger.initialize(null, source.getName(), target.getName());
        // the merge reads and writes the device action table (SCADA.ActionDec) of both projects
        Assume.assumeNotNull(merger.getTableByName("SCADA", "ActionDec"));
        // Written with no rows, these tables hold only their header line. They are empty in both
        // projects, so only the rows a test writes take part in the merge.
        String[][] empty = {{"SCADA", "IO"}, {"SCADA", "Digit"}, {"SCADA", "Pulse"}, {"SCADA", "Relay"},
                {"SCADA", "SetPoint"}, {"SCADA", "Channel"}, {"SCADA", "Protocol"}, {"SCADA", "ActionDec"},
                {"SYSTEM", "Formula"}};
        for (File p : new File[] {target, source})
            for (String[] t : empty)
                writeTable(p, t[0], t[1]);
        // one device with one analog point in each project, both under device id 1
        writeTable(target, "SCADA", "DPU", row(0, "1", 1, "DPU-A", 3, "1", 5, "1"));
        writeTable(source, "SCADA", "DPU", row(0, "1", 1, "DPU-B", 3, "2", 5, "1"));
        // Column 44 of an analog point holds its device id, as the assertions below read it.
        writeTable(target, "SCADA", "Analog", row(0, "1", 2, "AI-A", 3, "AI-A", 44, "1"));
        writeTable(source, "SCADA", "Analog", row(0, "1", 2, "AI-B", 3, "AI-B", 44, "1"));
    }

    @After
    public void removeProjects() {
        Utils.deleteDir(target);
        Utils.deleteDir(source);
    }

    /**
     * Takes column index and value in pairs. An odd count throws ArrayIndexOutOfBoundsException
     * and a non-Integer index throws ClassCastException.
     */
    private static Map<Integer, String> row(Object... colValue) {
        Map<Integer, String> m = new HashMap<Integer, String>();
        for (int i = 0; i < colValue.length; i += 2)
            m.put((Integer) colValue[i], (String) colValue[i + 1]);
        return m;
    }

    /**
     * The header lists every column of the table definition in order, and columns a row leaves out
     * are written empty. Values are not quoted, so none may hold a comma or line break.
     */
    @SafeVarargs
    private final void writeTable(File project, String db, String table, Map<Integer, String>... rows) throws Exception {
        TableInfo ti = merger.getTableByName(db, table);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < ti.items.size(); j++)
            sb.append(j == 0 ? "" : ",").append(((ColumnInfo) ti.items.get(j)).name);
        sb.append('\n');
        for (Map<Integer, String> r : rows) {
            for (int j = 0; j < ti.items.size(); j++)
                sb.append(j == 0 ? "" : ",").append(r.containsKey(j) ? r.get(j) : "");
            sb.append('\n');
        }
        // Replaces the whole <db>_tab<table>.txt file, written in the platform's default charset.
        try (FileWriter w = new FileWriter(new File(project, "support/Rtdb_Data_Txt/" + db + "_tab" + table + ".txt"))) {
            w.write(sb.toString());
        }
    }

    /** merge() ends with a message box: it is closed here, or refused where there is no display. */
    private void mergeClosingTheMessage() throws Exception {
        // merge runs on its own thread because its message box blocks until it is closed. Other
        // exceptions end that thread without reaching the test; the assertions then judge the
        // result.
        Thread t = new Thread(() -> {
            try {
                merger.merge();
            } catch (java.awt.HeadlessException e) {
            }
        });
        t.start();
        // No timeout: this waits as long as merge runs, disposing every showing dialog about every
        // 100 ms.
        while (t.isAlive()) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
            t.join(100);
        }
    }

    @Test
    public void theImportedDeviceIsRenumberedAndItsPointsFollowIt() throws Exception {
        assertEquals(0, merger.isMergeable());
        assertNotNull(merger.getMergePanel());
        boolean mergeable = merger.trytoMerge();
        // The diff is the failure message, showing why the merge was refused.
        assertTrue(String.valueOf(merger.diff), mergeable);
        mergeClosingTheMessage();

        ArrayList dpus = merger.getTableData(target.getPath(), "SCADA", "DPU");
        assertEquals(2, dpus.size());
        SortableRow a = (SortableRow) dpus.get(0), b = (SortableRow) dpus.get(1);
        assertEquals("DPU-A", a.get(1));
        // The target's device keeps id 1. The imported one gets whatever id the merger picks, so
        // only that it differs from 1 and that the change map maps 1 to it are checked.
        assertEquals(1, a.get(0));
        assertEquals("DPU-B", b.get(1));
        int newId = (Integer) b.get(0);
        assertTrue(newId != 1);
        assertEquals(Integer.valueOf(newId), merger.getChangeMap().get(1));

        ArrayList points = merger.getTableData(target.getPath(), "SCADA", "Analog");
        assertEquals(2, points.size());
        // Each point must carry its own device's id: AI-A still 1, AI-B the new id.
        for (Object o : points) {
            SortableRow p = (SortableRow) o;
            assertEquals(p.get(3).equals("AI-A") ? 1 : newId, p.get(44));
        }
        // the target's tables were kept aside before they were rewritten
        assertTrue(new File(target, "support/Rtdb_Data_Txt_MergeBackup/SCADA_tabDPU.txt").exists());
    }

    private ArrayList<String> analogNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (Object o : merger.getTableData(target.getPath(), "SCADA", "Analog"))
            names.add((String) ((SortableRow) o).get(2));
        return names;
    }

    @Test
    public void anImportedDeviceOnTheTargetsVirtualDeviceIdKeepsItsPoints() throws Exception {
        // the target's virtual device (class 255) has id 5, and so has a real device of the source
        writeTable(target, "SCADA", "DPU", row(0, "1", 1, "DPU-A", 3, "1", 5, "1"), row(0, "5", 1, "VT", 3, "5", 5, "255"));
        // Source device 5 collides with the target's virtual device, not a real one. The source
        // also has a virtual device of its own, 9.
        writeTable(source, "SCADA", "DPU", row(0, "5", 1, "DPU-B", 3, "2", 5, "1"), row(0, "9", 1, "VS", 3, "9", 5, "255"));
        writeTable(source, "SCADA", "Analog", row(0, "1", 2, "AI-B", 3, "AI-B", 44, "5"), row(0, "2", 2, "AI-VS", 3, "AI-VS", 44, "9"));
        // Called for its effect before trytoMerge, as in every test here.
        merger.getMergePanel();
        assertTrue(String.valueOf(merger.diff), merger.trytoMerge());
        mergeClosingTheMessage();
        // the device's point comes along, and so does the point of the source's virtual device
        assertTrue(analogNames().toString(), analogNames().contains("AI-B"));
        assertTrue(analogNames().toString(), analogNames().contains("AI-VS"));
    }

    @Test
    public void formulasOfTheImportFollowItsRenumberedPoints() throws Exception {
        // the source has a virtual device, so its formulas are imported; its device 1 is renumbered
        writeTable(source, "SCADA", "DPU", row(0, "1", 1, "DPU-B", 3, "2", 5, "1"), row(0, "9", 1, "VS", 3, "9", 5, "255"));
        // The formula names analog points as $2105$<point id>, separated by ';'. After the merge
        // each id must be that point's id in the target, in the same order.
        writeTable(source, "SCADA", "Analog", row(0, "1", 2, "AI-B1", 3, "AI-B1", 44, "1", 46, "1"),
                row(0, "12", 2, "AI-B12", 3, "AI-B12", 44, "1", 46, "12"));
        writeTable(source, "SYSTEM", "Formula", row(0, "1", 1, "F1", 4, "$2105$12;$2105$1"));
        merger.getMergePanel();
        assertTrue(String.valueOf(merger.diff), merger.trytoMerge());
        mergeClosingTheMessage();
        Map<String, Object> ids = new HashMap<String, Object>();
        for (Object o : merger.getTableData(target.getPath(), "SCADA", "Analog"))
            ids.put((String) ((SortableRow) o).get(2), ((SortableRow) o).get(0));
        ArrayList formulas = merger.getTableData(target.getPath(), "SYSTEM", "Formula");
        assertEquals(1, formulas.size());
        assertEquals("$2105$" + ids.get("AI-B12") + ";$2105$" + ids.get("AI-B1"), ((SortableRow) formulas.get(0)).get(4));
    }

    @Test
    public void aChannelsProtocolIsAddedToATargetWithoutProtocols() throws Exception {
        // The channel's column 5 refers to protocol 4. The target has no protocols, so the
        // protocol is stored as 1 and the channel must then refer to 1.
        writeTable(source, "SCADA", "Channel", row(0, "1", 1, "COM1", 3, "1", 5, "4"));
        writeTable(source, "SCADA", "Protocol", row(0, "4", 1, "CSC2000", 2, "p_csc2000"));
        merger.getMergePanel();
        assertTrue(merger.trytoMerge());
        mergeClosingTheMessage();
        ArrayList protocols = merger.getTableData(target.getPath(), "SCADA", "Protocol");
        assertEquals(1, protocols.size());
        assertEquals(1, ((SortableRow) protocols.get(0)).get(0));
        assertEquals(1, ((SortableRow) merger.getTableData(target.getPath(), "SCADA", "Channel").get(0)).get(5));
    }

    @Test
    public void devicesOfTheSameNameStopTheMerge() throws Exception {
        // Only the name matches the target's device, and id 7 is free, yet the merge is refused
        // with one conflict naming the device.
        writeTable(source, "SCADA", "DPU", row(0, "7", 1, "DPU-A", 3, "2", 5, "1"));
        merger.getMergePanel();
        assertTrue(!merger.trytoMerge());
        assertEquals(1, merger.getConflicts().length);
        assertTrue(merger.getConflicts()[0], merger.getConflicts()[0].contains("DPU-A"));
    }

    @Test
    public void theSampleProjectHasEveryTableTheImportChecks() throws Exception {
        // Puts the sample's full tables back over the emptied ones, so isMergeable checks the real
        // table set.
        for (File p : new File[] {target, source}) {
            Utils.deleteDir(new File(p, "support/Rtdb_Data_Txt"));
            Utils.copyDirectory(new File(home, "demo/support/Rtdb_Data_Txt"), new File(p, "support/Rtdb_Data_Txt"));
        }
        assertEquals(0, merger.isMergeable());
    }
}
