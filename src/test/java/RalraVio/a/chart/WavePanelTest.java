/*
 * Opens a sample wave record under the project path and checks that the wave panel lists every
 * sample and spans the whole record.
 */
package RalraVio.a.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.FileWaveProvider;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;

/**
 * The raw value view of a wave record (原始曲线数据查看).
 */
public class WavePanelTest {

    @Test
    public void theWholeSampleRecordIsListed() throws Exception {
        // Requires the GS_HOME environment variable to point at a copy of the sample data.
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance();
        X2.Initialize(null, new Global());
        // 1000 samples of AI001, one every 10 ms over the record's 10 s.
        FileWaveProvider provider = new FileWaveProvider(JRDBSet.ProjectPath + "/TSR/DPU1/20260304050607.dat", false);
        assertTrue(provider.open());
        WavePanel panel = new WavePanel(provider, null);
        assertEquals(1000, panel.valueTable.getRowCount());
        // 1000 samples at 10 ms each give a window length of 10000 ms.
        assertEquals(10000, panel.timeRangeBar.getWindowLength());
    }
}
