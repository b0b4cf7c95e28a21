package com.zalnovia.dpu.config.ied;

import static org.junit.Assert.assertTrue;

import com.zalnovia.dpu.DPUManagerTest;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** IED config files from the sample's 61850 export (config/61850export): units, points and IED<id>.ini. */
public class IedConfigGeneratorTest {

	static java.util.Set<java.nio.file.Path> sampleFiles;

	/** The sample project's config files and units before the test. */
	static void remember() throws Exception {
		// Files.walk includes the config directory itself, so the snapshot holds every path
		// present before the test.
		try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(new File(JRDBSet.getInstance().ProjectPath, "config").toPath())) {
			sampleFiles = s.collect(java.util.stream.Collectors.toSet());
		}
		sampleUnits = new java.util.HashSet<Integer>();
		for (com.zalnovia.dpu.DPU d : com.zalnovia.dpu.DPUManager.getInstance().getDPU())
			sampleUnits.add(d.getID32());
	}

	static java.util.Set<Integer> sampleUnits;

	@org.junit.AfterClass
	public static void sampleAsItWas() throws Exception {
		// the sample project is shared with the test classes after this one
		if (sampleFiles == null)
			return;
		java.util.List<java.nio.file.Path> made;
		try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(new File(JRDBSet.getInstance().ProjectPath, "config").toPath())) {
			// Sorted in reverse, a directory's contents come before the directory, so each
			// directory is empty when it is deleted.
			made = s.filter(p -> !sampleFiles.contains(p)).sorted(java.util.Comparator.reverseOrder()).collect(java.util.stream.Collectors.toList());
		}
		for (java.nio.file.Path p : made)
			Files.delete(p);
		// units the test made, also those written straight into the tables
		com.zalnovia.dpu.DPUManager.getInstance().refresh();
		for (com.zalnovia.dpu.DPU d : com.zalnovia.dpu.DPUManager.getInstance().getDPU())
			if (!sampleUnits.contains(d.getID32()))
				d.remove();
	}

	@Test
	public void exportedDeviceBecomesUnitWithRemappedIni() throws Exception {
		DPUManagerTest.attach();
		remember();
		// the sample's export: device S1 (127.0.0.1), run entry 7, IED7.ini with a control and a digital

		IedConfigGenerator.getInstance().generate();

		// The exported device becomes a unit named by its IP address, and the ini file is named by
		// that unit's ID32.
		Record_SCADA_DPU dpu = (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByName("127.0.0.1");
		int id = dpu.get_ID32();
		String ini = new String(Files.readAllBytes(new File(JRDBSet.getInstance().ProjectPath, "config/61850cfg/IED" + id + ".ini").toPath()), "GBK");
		// the control and the digital point each got a record whose key replaced the exported address
		assertTrue(ini, ini.matches("(?s)CTL  c1  trip  t  u  1  0  0  (\\d+)  \\1  NULL.*"));
		assertTrue(ini, ini.matches("(?s).*DAT  d1  brk  c  u  1  f  0  0  yx  (\\d+)  \\1  0.*"));
		// ctl3 and yx12 from the export must not remain in the rewritten file.
		assertTrue(ini, !ini.contains("ctl3") && !ini.contains("yx12"));
		String css = new String(Files.readAllBytes(new File(JRDBSet.getInstance().ProjectPath, "config/61850cfg/csscfg.ini").toPath()), "GBK");
		// The spaces around the id keep id 3 from matching inside 31 or 13.
		assertTrue(css, css.contains("RUN") && css.contains(" " + id + " "));
	}
}
