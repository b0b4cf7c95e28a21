package com.zalnovia.dpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.dpu.iec61850.config.Iec61850ExportManager;

import org.junit.Test;

/** 装置对点 on the sample's device dev1 of DPU1 (type 30, CSC326): its template's points are offered; and on an IED device of a type-253 unit. */
public class DpuPointPanelTest {

	@Test
	public void theSampleDevicesTemplatePointsAreOffered() throws Exception {
		// There is no @BeforeClass here, so each test attaches; repeated calls return at once.
		DPUManagerTest.attach();
		// as DeviceMatchDialog builds its tabs: unit 1, board 1, analogs and digitals
		assertEquals(2, new DpuPointPanel(1, 1, 1).entries.size());
		assertEquals(1, new DpuPointPanel(1, 1, 2).entries.size());
	}

	@Test
	public void aMappedPointIsShownMappedWhenTheDialogOpensAgain() throws Exception {
		DPUManagerTest.attach();
		// 装置对点 on dev1: tick Ia (offset 0) only, 确定
		DpuPointPanel panel = new DpuPointPanel(1, 1, 1);
		((DpuPointPanel.PointEntry) panel.entries.get(0)).selected = true;
		((DpuPointPanel.PointEntry) panel.entries.get(1)).selected = false;
		// false is passed as in the dialog's 确定. A true result means the mapping was written.
		assertTrue(PointMappingPanel.syncPoints(panel, false));
		try {
			// opened again, the dialog ticks the point mapped: Ia, not Ua
			DpuPointPanel again = new DpuPointPanel(1, 1, 1);
			assertTrue(((DpuPointPanel.PointEntry) again.entries.get(0)).selected);
			assertFalse(((DpuPointPanel.PointEntry) again.entries.get(1)).selected);
		} finally {
			((DpuPointPanel.PointEntry) panel.entries.get(0)).selected = false;
			// Unticks Ia and syncs again, so dev1 has no mapping left for later tests.
			PointMappingPanel.syncPoints(panel, false);
		}
	}

	@Test
	public void aMappedPointOfAnIedDeviceIsShownMappedWhenTheDialogOpensAgain() throws Exception {
		DPUManagerTest.attach();
		// the export's 127.0.0.3 made a unit (type 253) as 由远动配置更新实时库 makes it; 添加单个装置 DEVA, IED1.txt
		DPU dpu = new Iec61850ExportManager().getOrCreateDpu("127.0.0.3");
		IOBoard deva = dpu.ioManager.addIEDDevice(null, "DEVA", 1, 1, "IED1.txt", 0, 0);
		try {
			// 装置对点 on DEVA: tick Frequency, 确定; opened again, Frequency is ticked
			DpuPointPanel panel = new DpuPointPanel(dpu.dpu_id, deva.getIoNo(), 1, "IED1.txt");
			((DpuPointPanel.PointEntry) panel.entries.get(0)).selected = true;
			assertTrue(PointMappingPanel.syncPoints(panel, false));
			DpuPointPanel again = new DpuPointPanel(dpu.dpu_id, deva.getIoNo(), 1, "IED1.txt");
			assertTrue(((DpuPointPanel.PointEntry) again.entries.get(0)).selected);
		} finally {
			// Removing the unit also removes DEVA and its mapping.
			DPUManager.getInstance().removeDPU(dpu);
		}
	}
}
