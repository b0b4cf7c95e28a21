package com.zalnovia.dpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.dpu.ioconfig.ConfigedModel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DPU tree's "UpdateModel" command (DpuModelDialog, then DPUTaskThread type 5) applies the
 * sample model DPU-8 to a unit: its unit points are rebuilt from the model's samples.
 */
public class DpuModelUpdateTest {

	/**
	 * Loads the model file on every run, even when the databases were already attached.
	 */
	@BeforeClass
	public static void attach() throws Exception {
		DPUManagerTest.attach();
		// what the DPU tree does when the editor opens it
		ConfigedModel.getInstance().LoadDPUModel(JRDBSet.AppHome + "/config/model_dpu.xml");
	}

	@Test
	public void appliedModelRebuildsTheUnitPointsFromItsSamples() {
		DPUManager m = DPUManager.getInstance();
		DBTable analog = JRDBSet.getInstance().getTable(21, 2105), digit = JRDBSet.getInstance().getTable(21, 2106);
		DPU dpu = m.addDPU(null, "DPU_M", m.getUnusedDPUAddress(), 0, "DPU-8", 0, 0, 0, 0, 0, 0, 0);
		assertNotNull(m.getLastError(), dpu);
		try {
			// the unit's points edited away from the model
			Record_SCADA_Analog a = null;
			for (TableRecord r : analog.getRecord())
				if (((Record_SCADA_Analog) r).get_lDPUID() == dpu.dpu_id && ((Record_SCADA_Analog) r).get_iNoInDPU() == 0)
					a = (Record_SCADA_Analog) r;
			assertNotNull(a);
			a.set_strName("edited");
			// The edit is broadcast so the table publishes the changed name.
			analog.broadcastAtID32(a.key());
			for (TableRecord r : digit.getRecord())
				if (((Record_SCADA_Digit) r).get_lDPUID() == dpu.dpu_id && ((Record_SCADA_Digit) r).get_iNoInDPU() == 0)
					digit.removeRecord(r.key());
			assertEquals(0, DPUTreeManagerTest.pointsOf(2106, dpu.dpu_id, 0));

			// Applying the model must restore the removed digital and replace the edited analog.
			m.updateDPUModel(dpu, "DPU-8");

			assertEquals("DPU-8", ((Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(dpu.getID32())).get_strModel());
			assertEquals(1, DPUTreeManagerTest.pointsOf(2105, dpu.dpu_id, 0));
			assertEquals(1, DPUTreeManagerTest.pointsOf(2106, dpu.dpu_id, 0));
			for (TableRecord r : analog.getRecord())
				if (((Record_SCADA_Analog) r).get_lDPUID() == dpu.dpu_id)
					assertEquals("AI_" + dpu.getAddress() + "_0_0", ((Record_SCADA_Analog) r).get_strID().trim());
		} finally {
			// the map files are shared with the test classes after this one
			dpu.remove();
		}
	}
}
