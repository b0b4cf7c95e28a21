/*
 * Builds a temporary work directory holding one DPU and one page file, then checks that a
 * PouSelectionPanel over that registry lists the page as its only available entry and returns the
 * value it was given unchanged.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.zalnovia.CyberLogic.Model.DpuRegistry;
import com.zalnovia.CyberLogic.WorkDirectory;

/** Choosing the POUs of a logic task: the left list offers the model's pages, the right one the chosen. */
public class LogicTaskPousTest {

	@Test
	public void valueFillsBothListsAndIsGivenBack() throws Exception {
		File work = Files.createTempDirectory("cyberlogic").toFile();
		DpuRegistry registry = new DpuRegistry();
		registry.load(new WorkDirectory(work.getPath()));
		registry.addDpu(2, "VDPU2", "127.0.0.1", 8009);
		// The page folder is named after DPU number 2 from addDpu above, and its path P1/main.pge
		// is expected to show in the list as the single entry P1.main.
		File page = new File(work, "2/pages/P1/main.pge");
		page.getParentFile().mkdirs();
		Files.write(page.toPath(), "<?xml version=\"1.0\" encoding=\"GBK\"?><SSSPage id=\"1\" name=\"main\"/>".getBytes("GBK"));

		PouSelectionPanel panel = new PouSelectionPanel(registry);
		panel.setValue5("P1.main,");
		assertEquals(1, panel.availableModel.size());
		assertEquals("P1.main", panel.availableModel.get(0));
		assertEquals("P1.main,", panel.getValue2());
	}
}
