package com.zalnovia.dpu.iec61850;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.dpu.DPUManagerTest;
import com.zalnovia.dpu.IedAddressDialog;
import com.zalnovia.dpu.tables.ScdReader;
import com.zalnovia.dpu.tables.TemplatePanel;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.NamedValue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Import the sample project's config/61850cfg/sample.scd and generate the IED config files. */
public class ScdImporterTest {

	/**
	 * Paths under the project's config folder before any test ran. sampleAsItWas deletes every
	 * path that is not in this set.
	 */
	static java.util.Set<java.nio.file.Path> sampleFiles;

	/** The sample project's config files and units before the test. */
	static void remember() throws Exception {
		// Files.walk yields the root and all its descendants. It keeps directory handles open, so
		// the stream is closed by the try.
		try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(new File(JRDBSet.getInstance().ProjectPath, "config").toPath())) {
			sampleFiles = s.collect(java.util.stream.Collectors.toSet());
		}
		// The sample's units are kept by getID32, so units added by imports can be told apart from
		// them afterwards.
		sampleUnits = new java.util.HashSet<Integer>();
		for (com.zalnovia.dpu.DPU d : com.zalnovia.dpu.DPUManager.getInstance().getDPU())
			sampleUnits.add(d.getID32());
	}

	static java.util.Set<Integer> sampleUnits;

	/**
	 * The null check below covers the case where attach failed before remember could take its
	 * snapshot.
	 */
	@org.junit.AfterClass
	public static void sampleAsItWas() throws Exception {
		// the sample project is shared with the test classes after this one
		if (sampleFiles == null)
			return;
		java.util.List<java.nio.file.Path> made;
		try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(new File(JRDBSet.getInstance().ProjectPath, "config").toPath())) {
			// Reverse path order puts every child before its parent, so Files.delete never meets a
			// directory that still has entries.
			made = s.filter(p -> !sampleFiles.contains(p)).sorted(java.util.Comparator.reverseOrder()).collect(java.util.stream.Collectors.toList());
		}
		for (java.nio.file.Path p : made)
			Files.delete(p);
		// units the test made, also those written straight into the tables
		com.zalnovia.dpu.DPUManager.getInstance().refresh();
		// Units are removed by ID32, the key remembered in sampleUnits. The list is read after
		// refresh.
		for (com.zalnovia.dpu.DPU d : com.zalnovia.dpu.DPUManager.getInstance().getDPU())
			if (!sampleUnits.contains(d.getID32()))
				d.remove();
	}

	@BeforeClass
	public static void attach() throws Exception {
		// The project must be attached before the snapshot, and the snapshot must be taken before
		// any test writes files or units.
		DPUManagerTest.attach();
		remember();
	}

	@Test
	public void importSampleScdThenGenerateConfig() throws Exception {
		String cfg = JRDBSet.getInstance().ProjectPath + "/config/61850cfg";
		String scd = cfg + "/sample.scd";
		ScdImporter importer = new ScdImporter(scd);
		// as IedAddressDialog hands them on: IED name -> its setting
		Map<String, IedAddressDialog.IedSetting> addresses = new HashMap<String, IedAddressDialog.IedSetting>();
		IedAddressDialog.IedSetting setting = new IedAddressDialog.IedSetting();
		// Logical address 5 must come back as the dpuAddr of the record named IED1.
		setting.setLogicalAddress(5);
		addresses.put("IED1", setting);
		importer.setAddressMap(addresses);
		importer.importScd();

		// Table (21, 2101) is read as Record_SCADA_DPU records, and the unit is found by its IED
		// name.
		Record_SCADA_DPU dpu = (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByName("IED1");
		assertNotNull(dpu);
		assertEquals(5, dpu.get_dpuAddr());
		// This id links the unit's channel, analog and digit records through their DPUID fields,
		// and it also names the IED<id>.ini file.
		int id = dpu.get_ID32();
		List<String> channels = new ArrayList<String>();
		for (TableRecord r : JRDBSet.getInstance().getTable(21, 2110).getRecord())
			if (((Record_SCADA_Channel) r).get_uDPUID() == id)
				channels.add(((Record_SCADA_Channel) r).get_strName());
		// The channels must be listed in table order, with A before B.
		assertEquals("[IED1_A, IED1_B]", channels.toString());
		Record_SCADA_Analog hz = null;
		for (TableRecord r : JRDBSet.getInstance().getTable(21, 2105).getRecord())
			if (((Record_SCADA_Analog) r).get_lDPUID() == id)
				hz = (Record_SCADA_Analog) r;
		// noname3 holds the reference as LN.FC.DO.DA, as read from the data set entry.
		assertEquals("MMXU1.MX.Hz.mag.f", hz.get_noname3());
		assertEquals("Frequency", hz.get_strName());
		Record_SCADA_Digit ind = null;
		for (TableRecord r : JRDBSet.getInstance().getTable(21, 2106).getRecord())
			if (((Record_SCADA_Digit) r).get_lDPUID() == id)
				ind = (Record_SCADA_Digit) r;
		assertEquals("GGIO1.ST.Ind1", ind.get_noname3());

		// The generated config files are read as GBK.
		String ini = new String(Files.readAllBytes(new File(cfg, "IED" + id + ".ini").toPath()), "GBK");
		assertTrue(ini, ini.contains("MMXU1.MX.Hz.mag.f"));
		// Spacing is matched exactly, so a change in column widths of the DAT line fails here.
		assertTrue(ini, ini.contains("DAT  PROT  LLN0.dsMeas  PROT  MMXU1.MX.Hz.mag.f"));

		// This runs after importScd, so the unit IED1 and its id already exist when csscfg.ini is
		// written.
		new IedConfigGenerator(scd).generateConfig(false);
		String css = new String(Files.readAllBytes(new File(cfg, "csscfg.ini").toPath()), "GBK");
		// The RUN line holds the unit's id, its name and two addresses; whitespace and tab are
		// matched exactly.
		assertTrue(css, css.contains("RUN   " + id + "  \tIED1      127.0.0.1      127.0.0.1"));
		String osi = new String(Files.readAllBytes(new File(cfg, "osicfg.xml").toPath()), "GBK");
		assertTrue(osi, osi.contains("<AR_Name>IED1_B</AR_Name>"));
		assertTrue(new File(cfg, "csssys.ini").exists());
		assertTrue(new File(cfg, "logcfg.xml").exists());
	}

	@Test
	public void templateOfTheToolIsTheSamplesAndListsWithItsType() throws Exception {
		File model = new File(JRDBSet.getInstance().ProjectPath, "iedModel/IED1.txt");
		byte[] shipped = Files.readAllBytes(model.toPath());
		// The template is deleted so that saveModel has to write it anew; its shipped bytes are
		// kept for the comparison.
		model.delete();
		// 生成装置模板 → 保存为模板 on the sample's SCD
		ScdReader reader = new ScdReader(JRDBSet.getInstance().ProjectPath + "/config/61850cfg/sample.scd");
		// An empty result is what saveModel must return when the template is written.
		assertEquals("", new TemplatePanel(reader).saveModel());
		assertArrayEquals(shipped, Files.readAllBytes(model.toPath()));
		// the 装置模板 choices of IedMappingDialog
		NamedValue listed = (NamedValue) com.zalnovia.dpu.DPUManager.getInstance().loadIEDModels().get(0);
		assertEquals("IED1.txt", listed.getName());
		assertEquals(1, listed.getValue());
	}

	/** The sample SCD with its IED renamed and the given replacements, as a file of its own. */
	static String variant(String ied, String... edits) throws Exception {
		// Only the exact quoted value "IED1" is renamed, so name="IED1" becomes name="IED21",
		// while values such as IED1_A are left as they are.
		String text = new String(Files.readAllBytes(new File(JRDBSet.getInstance().ProjectPath, "config/61850cfg/sample.scd").toPath()), "UTF-8").replace("\"IED1\"", "\"" + ied + "\"");
		// edits come in pairs: text to find, then its replacement. Each pair replaces every
		// occurrence in the renamed text.
		for (int i = 0; i < edits.length; i += 2)
			text = text.replace(edits[i], edits[i + 1]);
		// The temp file's prefix is the IED name. The file is removed when the JVM exits.
		File f = File.createTempFile(ied, ".scd");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	/**
	 * Only the given IED name is mapped to its logical address.
	 */
	static ScdImporter importer(String scd, String ied, int address) {
		ScdImporter importer = new ScdImporter(scd);
		Map<String, IedAddressDialog.IedSetting> addresses = new HashMap<String, IedAddressDialog.IedSetting>();
		IedAddressDialog.IedSetting setting = new IedAddressDialog.IedSetting();
		setting.setLogicalAddress(address);
		addresses.put(ied, setting);
		importer.setAddressMap(addresses);
		return importer;
	}

	static List<String> analogsOf(int dpuId) {
		List<String> l = new ArrayList<String>();
		for (TableRecord r : JRDBSet.getInstance().getTable(21, 2105).getRecord())
			if (((Record_SCADA_Analog) r).get_lDPUID() == dpuId)
				l.add(((Record_SCADA_Analog) r).get_noname3());
		return l;
	}

	@Test
	public void dataSetEntryOfAnotherLogicalDeviceIsImported() throws Exception {
		// dsMeas of PROT lists the MMXU1 of the unit's logical device MEAS
		String scd = variant("IED21", "ldInst=\"PROT\" lnClass=\"MMXU\"", "ldInst=\"MEAS\" lnClass=\"MMXU\"",
				"<LN lnClass=\"MMXU\"", "</LDevice><LDevice inst=\"MEAS\"><LN0 lnClass=\"LLN0\" inst=\"\" lnType=\"LLN0_T\"/><LN lnClass=\"MMXU\"");
		importer(scd, "IED21", 21).importScd();
		assertEquals("[MMXU1.MX.Hz.mag.f]", analogsOf(21).toString());
	}

	@Test
	public void updateGivesTheSecondUnitThePointTheFirstOneLost() throws Exception {
		// Replacing this entry with "" takes Hz out of that IED's data set.
		String meas = "<FCDA ldInst=\"PROT\" lnClass=\"MMXU\" lnInst=\"1\" doName=\"Hz\" daName=\"mag.f\" fc=\"MX\"/>";
		importer(variant("IED22"), "IED22", 22).importScd();
		importer(variant("IED23", meas, ""), "IED23", 23).importScd();
		com.zalnovia.dpu.DPUManager.getInstance().refresh(); // as the tree does after 导入
		// 更新: IED22 no longer measures Hz, IED23 now does
		String both = variant("IED22", meas, "");
		String second = variant("IED23");
		String text = new String(Files.readAllBytes(new File(both).toPath()), "UTF-8");
		String ied23 = new String(Files.readAllBytes(new File(second).toPath()), "UTF-8");
		// 6 is the length of "</IED>", so the cut keeps the closing tag.
		ied23 = ied23.substring(ied23.indexOf("<IED "), ied23.indexOf("</IED>") + 6);
		Files.write(new File(both).toPath(), text.replace("</IED>", "</IED>" + ied23).getBytes("UTF-8"));
		new ScdImporter(both).updateFromScd();
		assertEquals("[]", analogsOf(22).toString());
		assertEquals("[MMXU1.MX.Hz.mag.f]", analogsOf(23).toString());
	}
}
