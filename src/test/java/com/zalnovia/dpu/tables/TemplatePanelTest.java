package com.zalnovia.dpu.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.DPUManagerTest;
import com.zalnovia.dpu.IOBoard;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** 生成装置模板（.txt） on the sample's SCD, and a device added from the template it writes. */
public class TemplatePanelTest {

	@BeforeClass
	public static void attach() throws Exception {
		DPUManagerTest.attach();
	}

	@Test
	public void anIedDeviceAddedFromTheWrittenTemplateGetsItsPoints() throws Exception {
		File model = new File(JRDBSet.getInstance().ProjectPath, "iedModel/IED1.txt");
		byte[] shipped = Files.readAllBytes(model.toPath());
		// The shipped bytes are written back in finally, whether or not the asserts pass.
		model.delete();
		IOBoard ied = null;
		try {
			ScdReader reader = new ScdReader(JRDBSet.getInstance().ProjectPath + "/config/61850cfg/sample.scd");
			assertEquals("", new TemplatePanel(reader).saveModel());
			// 添加IED装置 on DPU1 with tag T
			ied = DPUManager.getInstance().getDPUByID(1).ioManager.addIED(null, "T_", 12, "IED1.txt", "T");
			assertNotNull(DPUManager.getInstance().getLastError(), ied);
			// The point names are the template's entry names with the T_ prefix, for example "T_"
			// + "Frequency".
			assertEquals("T_Frequency", ((Record_SCADA_Analog) DPUManager.tableAnalog.findByName("T0")).get_strName());
			assertEquals("T_Breaker alarm", ((Record_SCADA_Digit) DPUManager.tableDigit.findByName("T0")).get_strName());
		} finally {
			// The device is removed before the template is restored, so DPU1 is left as the sample
			// has it.
			if (ied != null)
				ied.remove();
			Files.write(model.toPath(), shipped);
		}
	}

	@Test
	public void dataSetEntryWithoutLdInstIsListed() throws Exception {
		// ldInst left out: the entry is of the data set's own logical device
		File scd = File.createTempFile("sample", ".scd");
		scd.deleteOnExit();
		String text = new String(Files.readAllBytes(new File(JRDBSet.getInstance().ProjectPath, "config/61850cfg/sample.scd").toPath()), "UTF-8");
		// Only the MMXU entry loses its ldInst. The digital entry keeps its own, and both must
		// still be listed.
		Files.write(scd.toPath(), text.replace("<FCDA ldInst=\"PROT\" lnClass=\"MMXU\"", "<FCDA lnClass=\"MMXU\"").getBytes("UTF-8"));
		ScdReader reader = new ScdReader(scd.getPath());
		assertEquals(1, reader.getAnalogs().size());
		assertEquals("Frequency", ((ModelEntry) reader.getAnalogs().get(0)).getName());
		assertEquals(1, reader.getDigitals().size());
	}
}
