package com.zalnovia.dpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.SysProperty;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The DPU tree's model on the sample project's real-time tables (GS_HOME = copy of gshome/). */
public class DPUManagerTest {

	/**
	 * Other test classes call this too, so it must be safe to call twice; a set that already holds
	 * databases is left as it is.
	 */
	@BeforeClass
	public static void attach() throws Exception {
		if (JRDBSet.getInstance().getDBCount() > 0)
			return; // attached already by an earlier test class of this run
		File project = new File(System.getenv("GS_HOME"), "project/demo");
		// Clears the map files and state an earlier run left in the project, so attachAllDB starts
		// without them. listFiles gives null when mapfile is missing, and the loop then throws.
		for (File f : new File(project, "mapfile").listFiles())
			if (f.getName().startsWith("SF_Rtdb_") || f.getName().equals("realdb.state"))
				f.delete();
		// The node table is read and written back as GBK, so any non-ASCII text in it keeps its
		// bytes.
		Charset gbk = Charset.forName("GBK");
		File nodes = new File(project, "support/Rtdb_Data_Txt/SYSTEM_tabNetNode.txt");
		String text = new String(Files.readAllBytes(nodes.toPath()), gbk);
		// Only the first line starting "1," is changed, and only its second field. For example
		// "1,oldhost,..." becomes "1,<this host>,..." so that node 1 names this machine.
		Files.write(nodes.toPath(), text.replaceFirst("(?m)^1,[^,]*,", "1," + SysProperty.getHostname() + ",").getBytes(gbk));
		JRDBSet.getInstance().attachAllDB();
	}

	/**
	 * Scans every board record of the set; an empty list means the unit has no boards left.
	 */
	static List<Record_SCADA_IO> boardsOf(int dpuId) {
		List<Record_SCADA_IO> l = new ArrayList<Record_SCADA_IO>();
		for (TableRecord r : JRDBSet.getInstance().getTable(21, 2102).getRecord())
			if (((Record_SCADA_IO) r).get_lDPU() == dpuId)
				l.add((Record_SCADA_IO) r);
		return l;
	}

	static class Recorder implements DPUListener {
		List<String> events = new ArrayList<String>();
		public void addDPU(DPU dpu) { events.add("add " + dpu.getDpuName()); }
		public void modifyDPU(DPU dpu) { events.add("modify " + dpu.getDpuName()); }
		public void selectDPU(Object sender, DPU dpu) { events.add("select " + dpu.getDpuName()); }
	}

	@Test
	public void addRtuWithBuiltInBoardsThenRemoveItFromTheTables() {
		DPUManager m = DPUManager.getInstance();
		DBTable dpus = JRDBSet.getInstance().getTable(21, 2101);
		Recorder origin = new Recorder(), other = new Recorder();
		m.addDPUListener(origin);
		m.addDPUListener(other);

		// origin is passed as the sender, which is why only the other listener hears the add.
		DPU rtu = m.addRTU(origin, "RTU_T", 9, false, false, false);
		assertNotNull(m.getLastError(), rtu);
		rtu.ioManager.addRTUBoards();
		Record_SCADA_DPU rec = (Record_SCADA_DPU) dpus.findByKey(rtu.getID32());
		assertEquals("RTU_T", rec.get_dpuName());
		assertEquals(9, rec.get_dpuAddr());
		List<Record_SCADA_IO> boards = boardsOf(rtu.getID32());
		// addRTUBoards gives the RTU four boards, each with its address equal to its board number.
		assertEquals(4, boards.size());
		for (Record_SCADA_IO io : boards)
			assertEquals(io.get_ioAddr(), io.get_iNo());
		// the listener that asked is not told, the others are
		assertTrue(origin.events.isEmpty());
		assertEquals("add RTU_T", other.events.get(0));

		m.modifyDPU(rtu);
		assertEquals("modify RTU_T", origin.events.get(0));

		// Removal must drop the unit record, all its boards and its entry in dpuList.
		assertTrue(m.removeDPU(rtu));
		assertNull(dpus.findByKey(rtu.getID32()));
		assertTrue(boardsOf(rtu.getID32()).isEmpty());
		assertFalse(m.dpuList.contains(rtu));
	}

	@Test
	public void anIedDeviceAddedToDpu1GetsABoardNumberOfItsOwn() {
		// 添加IED装置 on DPU1 (IOTaskThread → addIED): DPU1 holds ai0 (board 0) and dev1 (board 1)
		DPU dpu = DPUManager.getInstance().getDPUByID(1);
		IOBoard ied = dpu.ioManager.addIED(null, "RLY_T", 11, "IED1.txt", "RLY_T");
		assertNotNull(DPUManager.getInstance().getLastError(), ied);
		try {
			Record_SCADA_IO rec = (Record_SCADA_IO) JRDBSet.getInstance().getTable(21, 2102).findByKey(ied.getID32());
			// the device's point tables (DpuPointPanel) find their board by this number
			assertEquals("RLY_T", DPUManager.getInstance().getIOByiNo(1, rec.get_iNo()).get_ioName());
		} finally {
			ied.remove();
		}
	}

	@Test
	public void anIdOrAddressNoUnitHasFindsNoUnit() {
		DPUManager m = DPUManager.getInstance();
		assertNull(m.getDPUByID(99999));
		// getUnusedDPUAddress yields an address no unit has, so looking it up must find nothing.
		assertNull(m.getDPUByAddress(m.getUnusedDPUAddress()));
	}

	@Test
	public void anIedWhoseTemplateFileIsMissingIsRefused() {
		// 添加IED装置 with a template that is not in iedModel: no empty device is made
		assertNull(DPUManager.getInstance().getDPUByID(1).ioManager.addIED(null, "RLY_M", 12, "NONE.txt", "RLY_M"));
	}

	@Test
	public void rtuWithoutNameIsRefused() {
		assertNull(DPUManager.getInstance().addRTU(null, "", 10, false, false, false));
		// The message is compared through RM.gs, so the test holds in any language resource.
		assertEquals(com.zalnovia.toolkits.utils.RM.gs("主控单元名称不能为空。"), DPUManager.getInstance().getLastError());
	}
}
