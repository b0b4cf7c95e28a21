package com.zalnovia.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.script.ScreamerPool;
import com.zalnovia.script.ScriptScreamer;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * 系统回放 (System.recall's RecallDialog) in a simulation project (工程性质=SIM in
 * runtimeconfig.ini): the runtime records the real-time database each second, and 回放 plays the
 * recorded frames, the first from before a point changed and the last after.
 */
public class RecallDialogTest {

    private static float valueIn(RecallDialog dlg, int key) {
        // The record map is keyed by point key and holds AnalogRecord values.
        return ((AnalogRecord) dlg.recallSequence.analogStats.records.get(key)).value;
    }

    @Test
    public void aSimulationRuntimeRecordsWhatRecallPlays() throws Exception {
        File ini = new File(JRDBSet.getInstance().ProjectPath + "/config/runtimeconfig.ini");
        String text = new String(Files.readAllBytes(ini.toPath()), Charset.defaultCharset());
        // A simulation project (工程性质=SIM) is what makes the runtime record frames for 回放.
        Files.write(ini.toPath(), text.replace("工程性质=DCS", "工程性质=SIM").getBytes(Charset.defaultCharset()));
        RuntimeStarter.start(null, false);

        // The runtime records every second; the wait lets it store at least one frame before the
        // change.
        Thread.sleep(1500);
        DBTable analogs = JRDBSet.getInstance().getTable(21, 2105);
        // 16777218 is 0x01000002, analog point 2.
        Record_SCADA_Analog ai002 = (Record_SCADA_Analog) analogs.findByKey(16777218);
        float changed = ai002.get_fVal() + 10;
        ai002.set_fVal(changed);
        assertTrue(analogs.broadcast(ai002));
        // The wait of 2.5 s gives at least two frames after the change, so with the frame before
        // it there are three frames or more.
        Thread.sleep(2500);

        ScriptScreamer s = ScreamerPool.getInstance().acquire();
        try {
            assertTrue(s.runScript("System.recall();", null));
        } finally {
            ScreamerPool.getInstance().release(s);
        }
        RecallDialog dlg = null;
        // System.recall opens the dialog asynchronously, so the loop polls every 100 ms for at
        // most 10 s.
        for (int i = 0; i < 100 && dlg == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof RecallDialog && w.isShowing())
                    dlg = (RecallDialog) w;
        assertNotNull(dlg);
        RecallDialog recall = dlg;
        SwingUtilities.invokeAndWait(() -> recall.btnBegin.doClick()); // 回放: the first frame
        int frames = recall.recallSequence.belowCount + recall.recallSequence.aboveCount;
        assertTrue(frames >= 3);
        // The first frame comes from before the change, so its value differs from `changed`.
        assertNotEquals(changed, valueIn(recall, 16777218), 0.001f);
        // The slider's value equal to the frame count selects the last frame, which was recorded
        // after the change.
        SwingUtilities.invokeAndWait(() -> recall.slider.setValue(frames)); // the last frame
        assertEquals(changed, valueIn(recall, 16777218), 0.001f);
        SwingUtilities.invokeAndWait(() -> recall.btnStop.doClick());
    }

    /** 回放 before the first frame was recorded (no RECALL directory yet) leaves the dialog idle. */
    @Test
    public void recallBeforeAnythingWasRecordedStaysIdle() throws Exception {
        // Recording is stopped first, so that no new record brings the directory back while it is
        // being deleted.
        RecallManager.getInstance().stopRecall();
        File dir = new File(JRDBSet.getInstance().ProjectPath, "RECALL");
        File[] records = dir.listFiles();
        if (records != null)
            for (File f : records)
                f.delete();
        // File.delete removes only an empty directory, which is why the records are deleted before
        // it.
        dir.delete();
        JFrame owner = new JFrame();
        RecallDialog dlg = new RecallDialog(owner);
        try {
            SwingUtilities.invokeAndWait(() -> dlg.btnBegin.doClick());
            assertTrue(dlg.btnBegin.isEnabled());
            assertFalse(dlg.timer.isRunning());
        } finally {
            // Sending the closing event runs the dialog's own close handling, not just dispose.
            SwingUtilities.invokeAndWait(() -> dlg.processWindowEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
            owner.dispose();
        }
    }

    /** Recording stopped, as leaving the runtime stops it, records again once started again. */
    @Test
    public void recordingStartsAgainAfterItWasStopped() throws Exception {
        File dir = new File(JRDBSet.getInstance().ProjectPath, "RECALL");
        RecallManager recall = RecallManager.getInstance();
        recall.startRecall();
        recall.stopRecall();
        // Record names are "record_" followed by epoch seconds, so the restart time is taken in
        // seconds as well.
        long restart = System.currentTimeMillis() / 1000;
        recall.startRecall();
        // After 2.5 s at one record per second, at least one record has been written since the
        // restart.
        Thread.sleep(2500);
        // substring(7) skips the 7 characters of "record_". list returns null when the directory
        // does not exist, and the assertion then fails.
        String[] records = dir.list((d, n) -> n.startsWith("record_") && Long.parseLong(n.substring(7)) >= restart);
        assertTrue(records != null && records.length > 0);
    }
}
