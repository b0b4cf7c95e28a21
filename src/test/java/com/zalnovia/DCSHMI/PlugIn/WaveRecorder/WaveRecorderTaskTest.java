package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;
import RalraVio.Base.Extended.Task.ControllableTaskInterface;
import RalraVio.Base.Extended.Task.TaskStateListener;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveChannel;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveSampleInfo;

import com.x3.RalraVio.services.ServiceManager;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_AnalogHisData;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveTrigger;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveTriggerEventListner;

/**
 * Wave recorder: the recorder service turns a recording of one analog point into a task; the
 * task hands the point's bus address, channel and sample count to the recorder through the
 * configuration and waits; when the recorder has written its text output and cleared the run
 * flag, the task stores the samples as a wave file.
 */
public class WaveRecorderTaskTest {

    @Test
    public void recordedSamplesAreStoredAsAWaveFile() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        // analog 1 of the sample project, sampled by IO board 9 of DPU 2 on its channel 3
        Record_SCADA_Analog a = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105).findByKey(0x01000001);
        a.set_lDPUID(2);
        a.set_iNoInDPU(5);
        a.set_iIOOrder(3);
        DBTable his = JRDBSet.getInstance().getTable(21, 2120);
        // the point's sampling settings: the record keyed as the point
        Record_SCADA_AnalogHisData h = (Record_SCADA_AnalogHisData) his.create_record();
        h.set_ID32(a.key());
        h = (Record_SCADA_AnalogHisData) his.addRecord(h);
        assertEquals(a.key(), h.key());
        h.set_iSpanTime(100);
        DBTable io = JRDBSet.getInstance().getTable(21, 2102);
        Record_SCADA_IO board = (Record_SCADA_IO) io.addRecord(io.create_record());
        board.set_lDPU(2);
        board.set_iNo(5);
        board.set_ioAddr(9);
        File store = new File(X2.getConfServer().GetConfig(RM.gs("录波曲线暂存")));
        store.mkdirs();
        File data = new File(X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/wavedata");
        data.mkdirs();

        WaveRecorderPlugin service = new WaveRecorderPlugin(ServiceManager.getInstance());
        service.isActive();
        ControllableTaskInterface task = service.createTaskByIndex(new int[] { a.key() }, 1);
        assertNotNull(task);
        String global = RM.gs("全局设置");
        assertEquals("9,3,100", X2.getConfServer().GetConfig(global, "waverecordconfig", ""));
        assertEquals(1, X2.getConfServer().GetConfig(global, "waverecordstate", 0));

        // the recorder's output: sample count per point, then the samples of point 1
        Files.write(new File(data, "0.txt").toPath(), "3\n".getBytes());
        Files.write(new File(data, "1.txt").toPath(), "0.5\n1.5\n2.5\n".getBytes());
        X2.getConfServer().SetConfig(global, "waverecordstate", 0);
        // the task deletes the recorder's files as it stores them
        File samples = new File(data, "1.txt");
        for (int i = 0; i < 100 && samples.exists(); i++)
            Thread.sleep(50);
        assertTrue(!samples.exists());
        Thread.sleep(200);
        File[] saved = store.listFiles((d, n) -> n.endsWith(".dat"));
        assertEquals(1, saved.length);

        XArchive ar = new XArchive(saved[0].getPath(), XArchive.FILE_MODE_LOAD);
        assertEquals(1000, ar.readInt());
        assertEquals(1, ar.readInt());
        ar.readObject();
        assertEquals(a.key(), ar.readInt());
        assertEquals(a.get_strID(), ar.readString());
        assertEquals(100, ar.readInt());
        ar.readDouble();
        ar.readDouble();
        assertEquals(3, ar.readInt());
        assertEquals(0.5f, ar.readFloat(), 0f);
        assertEquals(1.5f, ar.readFloat(), 0f);
        assertEquals(2.5f, ar.readFloat(), 0f);
        ar.Close();
    }

    /** A recording of two channels, each shorter than a read of the merge, keeps each channel's own samples. */
    @Test
    public void recordingOfTwoChannelsKeepsEachChannelsSamples() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        File store = new File(X2.getConfServer().GetConfig(RM.gs("录波曲线暂存")));
        store.mkdirs();
        RecorderApp app = new RecorderApp();
        app.start();
        // two channels of 3 samples a second, recorded for a second
        WaveCurveChannel[] curves = new WaveCurveChannel[2];
        for (int i = 0; i < 2; i++) {
            curves[i] = new WaveCurveChannel(null);
            curves[i].data = new WaveCurveSampleInfo(7 + i, "ch" + (7 + i), 3, 0, 1, 0, 0.005f);
        }
        WaveFileTask task = new WaveFileTask();
        assertTrue(task.intialize(new Object[] { app, curves, 1 }));
        final CountDownLatch done = new CountDownLatch(1);
        task.addControllableTaskWatchInterface(new TaskStateListener() {
            public void StateChangeNotify(int newState) {
            }
            public void ProgressReport(int percent) {
            }
            public void ProcessReport(String str) {
                if (str.equals(RM.gs("录波完成。")))
                    done.countDown();
            }
        });
        assertTrue(task.go());
        // as the recorder's feeder hands each channel's samples to its owner
        task.dataComes(7, new float[] { 0.5f, 1.5f, 2.5f }, 3);
        task.dataComes(8, new float[] { 4f, 5f, 6f }, 3);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // the newest wave file of the store
        File saved = null;
        for (File f : store.listFiles((d, n) -> n.endsWith(".dat")))
            if (saved == null || f.lastModified() >= saved.lastModified())
                saved = f;
        XArchive ar = new XArchive(saved.getPath(), XArchive.FILE_MODE_LOAD);
        try {
            assertEquals(1000, ar.readInt());
            assertEquals(2, ar.readInt());
            for (int i = 0; i < 2; i++) {
                ar.readObject();
                assertEquals(7 + i, ar.readInt());
                ar.readString();
                ar.readInt();
                ar.readDouble();
                ar.readDouble();
                assertEquals(3, ar.readInt());
            }
            float[] samples = new float[6];
            for (int k = 0; k < 6; k++)
                samples[k] = ar.readFloat();
            assertArrayEquals(new float[] { 0.5f, 1.5f, 2.5f, 4f, 5f, 6f }, samples, 0f);
        } finally {
            ar.Close();
            saved.delete();
        }
    }

    /** A channel buffer armed with a trigger: the rise fires mid-batch and the batch keeps the samples up to it and the 5 after it. */
    @Test
    public void triggerInsideABatchKeepsTheSamplesAfterTheTriggerPoint() {
        WaveDataBuffer channel = new WaveDataBuffer(7, "ch7", 1000, 100, null);
        final int[] finished = new int[1];
        // 1000 samples a second, nothing before the trigger, 5 ms (5 samples) after it
        channel.installTrigger(new WaveCurveTrigger(0, 0.5, 0, 1000, 5), new WaveCurveTriggerEventListner() {
            public void onTrigger() {
            }
            public void onTriggerStart() {
            }
            public void onTriggerFinish() {
                finished[0]++;
            }
        });
        channel.writeSamples(new float[] { 0, 0, 0, 0 }, 4);
        // rises at the third sample, then 7 more come in the same batch
        channel.writeSamples(new float[] { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8 }, 10);
        assertEquals(1, finished[0]);
        assertEquals(4 + 3 + 5, channel.getSampleCount());
    }
}
