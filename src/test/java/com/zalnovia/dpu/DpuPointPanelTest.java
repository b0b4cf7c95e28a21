package com.zalnovia.dpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 装置对点 on the sample's device dev1 of DPU1 (type 30, CSC326): its template's points are offered. */
public class DpuPointPanelTest {

	@Test
	public void theSampleDevicesTemplatePointsAreOffered() throws Exception {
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
		assertTrue(PointMappingPanel.syncPoints(panel, false));
		try {
			// opened again, the dialog ticks the point mapped: Ia, not Ua
			DpuPointPanel again = new DpuPointPanel(1, 1, 1);
			assertTrue(((DpuPointPanel.PointEntry) again.entries.get(0)).selected);
			assertFalse(((DpuPointPanel.PointEntry) again.entries.get(1)).selected);
		} finally {
			((DpuPointPanel.PointEntry) panel.entries.get(0)).selected = false;
			PointMappingPanel.syncPoints(panel, false);
		}
	}
}
