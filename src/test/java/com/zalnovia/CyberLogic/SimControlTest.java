package com.zalnovia.CyberLogic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;

import org.junit.Test;

import standin.VdpuStandIn;

/**
 * The logic simulator's controls (Trans → SimControlPanel: 连接, 冻结, 抽点, 运行) on the vDPU
 * stand-in at 127.0.0.1:8009: each command is answered, or sendCommand throws.
 */
public class SimControlTest {

	@Test
	public void freezeSnapshotAndRunAreAnswered() throws Exception {
		VdpuStandIn vdpu = new VdpuStandIn(8009, Files.createTempDirectory("vdpu").toFile());
		VDPUSimSession session = VDPUSimSession.createSession("127.0.0.1");
		try {
			session.getCommInterface().sendCommand(1, new Object[] { 0 });
			assertTrue(vdpu.frozen);
			session.getCommInterface().sendCommand(2, new Object[] { 1, 5 });
			session.getCommInterface().sendCommand(1, new Object[] { 1 });
			assertFalse(vdpu.frozen);
			// with the stand-in stopped, the earlier reply does not answer the next request
			vdpu.close();
			try {
				session.getCommInterface().sendCommand(1, new Object[] { 1 });
				fail("answered with nothing listening");
			} catch (CommonException e) {
			}
		} finally {
			session.sessionStop(true);
			vdpu.close();
		}
	}
}
