package com.zalnovia.dpu;

import static org.junit.Assert.assertEquals;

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
}
