package com.zalnovia.CyberLogic.Model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import RalraVio.Logical.LibraryRegistry;

import com.zalnovia.CyberLogic.WorkDirectory;
import com.zalnovia.CyberLogic.Database.ItemValue;
import com.zalnovia.CyberLogic.callback.DataCallback;

import standin.VdpuStandIn;

/**
 * A logic page of a vDPU is compiled, downloaded to the vDPU stand-in (MINA, 127.0.0.1:8009) and
 * monitored in debug mode, as the editor's CyberLogic tree and vDPU panel do it.
 */
public class VdpuTest {

	/**
	 * Parent directories are made first so nested paths like alg/math.xml can be written; the
	 * bytes are GBK to match each file's XML header.
	 */
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("GBK"));
	}

	@Test
	public void compileDownloadAndMonitorALogicPage() throws Exception {
		File work = Files.createTempDirectory("cyberlogic").toFile();
		// what LogicContext loads from <ProjectPath>/cyberlogic
		write(new File(work, "alglib.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><libs>"
				+ "<logicallib libname=\"math\" libdescriptionfile=\"math.xml\" libdescriptionfileformat=\"0\"/></libs>");
		write(new File(work, "alg/math.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><SSSLib><SSSGroup name=\"math\">"
				+ "<SSSBlock name=\"ADD\" aname=\"ADD\" desc=\"add\"><pins>"
				+ "<pin type=\"IN\" datatype=\"Float\" name=\"IN1\"/><pin type=\"IN\" datatype=\"Float\" name=\"IN2\"/>"
				+ "<pin type=\"OUT\" datatype=\"Float\" name=\"OUT\"/></pins></SSSBlock></SSSGroup></SSSLib>");
		LibraryRegistry.getInstance().loadLibraries(work + "/alglib.xml", work + "/alg");
		DpuRegistry registry = new DpuRegistry();
		registry.load(new WorkDirectory(work.getPath()));

		// the vDPU's address and port are its settings ("Addr", "Port")
		Vdpu vdpu = registry.addDpu(1, "VDPU1", "127.0.0.1", 8009);
		assertNotNull(vdpu);
		// a stored page P1/main: OUT(var 102) = IN1(var 101) + 2.5
		write(new File(work, "1/pages/P1/main.pge"), "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<SSSPage id=\"1\" name=\"main\" pagesize=\"1000,900\" pagecolor=\"255,255,255\">"
				+ "<sssblock id=\"1\" type=\"ADD\" name=\"ADD1\" eindex=\"-1\" bounds=\"10,10,40,60\"><pintaginfos>"
				+ "<pintag pintagindex=\"0\" pintagtype=\"2\" varid=\"101\"/>"
				+ "<pintag pintagindex=\"1\" pintagtype=\"1\" constvalue=\"2.5\"/>"
				+ "<pintag pintagindex=\"2\" pintagtype=\"2\" varid=\"102\"/></pintaginfos></sssblock></SSSPage>");
		vdpu.addTask("T1", 100, new String[] { "P1.main" });

		final List<String> log = new ArrayList<String>();
		vdpu.addRequest(new CompileLog() {
			public String lookupMessage(int address) { return "V" + address; }
			public void log(String message) { log.add(message); }
		});
		// Success is judged by the last log line only; the whole log is the failure message.
		assertTrue(log.toString(), log.get(log.size() - 1).startsWith("编译完成"));
		File logicFile = new File(work, "1/logicfile/logicfile.bin");
		LogicCompiler compiled = vdpu.getLogicFile();
		// One compile gives cycle 1; the second test compiles twice and gets 2.
		assertEquals(1, compiled.getCycle());
		assertEquals(3, compiled.getVariables().size());
		// The constant 2.5 of pin 1 becomes a variable of its own, listed between the two pin
		// variables.
		assertEquals("[101,V101,1,0,0.0, 257,V257,1,4,2.5, 102,V102,1,1,0.0]", compiled.getVariables().toString());

		File received = Files.createTempDirectory("vdpu").toFile();
		// Listens on 8009, the port given to addDpu, and must be up before connect.
		VdpuStandIn standIn = new VdpuStandIn(8009, received);
		try {
			assertTrue(vdpu.connect());
			// Nothing has been downloaded yet, so the unit reports version 0.
			assertEquals(0, vdpu.getLogicVersion());
			final List<String> progress = new ArrayList<String>();
			assertTrue(vdpu.downloadFile(new DataCallback() {
				public void reportFile(String name, int size) { progress.add(name); }
				public void reportError(String e, int errorCode) { progress.add(e); }
				public void setReady(boolean isReady, String e) { progress.add(e); }
			}));
			for (int i = 0; i < 50 && standIn.version == 0; i++)
				Thread.sleep(100);
			// The unit must receive exactly the bytes of the compiled logicfile.bin.
			assertArrayEquals(Files.readAllBytes(logicFile.toPath()), Files.readAllBytes(standIn.lastFile.toPath()));
			assertEquals("begin down load file..", progress.get(0));

			// the restart reports the downloaded version, which debug mode checks against the local file
			assertTrue(vdpu.restart());
			// The reported version is the cycle of the downloaded file, 1 here.
			assertEquals(1, vdpu.getLogicVersion());
			assertTrue(vdpu.switchToNormal());
			assertEquals(1, standIn.mode);
			assertTrue(vdpu.switchToDebug());
			assertTrue(vdpu.isDebugState());

			// set IN1 on the unit; its value comes back in the monitored values
			assertTrue(vdpu.sendFloatAction(101, true, 7.5f));
			ItemValue in1 = vdpu.getSession().getDataBase().getDataTable(101);
			// Waits up to about 5 s for the value to come back; 7.5 is exact in float, so equality
			// can be tested.
			for (int i = 0; i < 50 && in1.getValue() != 7.5f; i++)
				Thread.sleep(100);
			assertEquals(7.5f, in1.getValue(), 0);
			assertEquals(7.5f, standIn.values.get(101), 0);

			assertTrue(vdpu.switchFromDebug());
			assertTrue(vdpu.switchToMaintenance());
			assertEquals(0, standIn.mode);
			assertTrue(vdpu.disconnectSafely());
			assertTrue(vdpu.isOffline());
		} finally {
			// Closed even on failure so port 8009 is free for the next test.
			standIn.close();
		}
	}

	/** A page compiled twice before its first download: the restarted unit reports cycle 2, so debug mode opens. */
	@Test
	public void theUnitReportsTheCycleOfTheLogicFileItLoaded() throws Exception {
		File work = Files.createTempDirectory("cyberlogic").toFile();
		write(new File(work, "alglib.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><libs>"
				+ "<logicallib libname=\"math\" libdescriptionfile=\"math.xml\" libdescriptionfileformat=\"0\"/></libs>");
		write(new File(work, "alg/math.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><SSSLib><SSSGroup name=\"math\">"
				+ "<SSSBlock name=\"ADD\" aname=\"ADD\" desc=\"add\"><pins>"
				+ "<pin type=\"IN\" datatype=\"Float\" name=\"IN1\"/><pin type=\"IN\" datatype=\"Float\" name=\"IN2\"/>"
				+ "<pin type=\"OUT\" datatype=\"Float\" name=\"OUT\"/></pins></SSSBlock></SSSGroup></SSSLib>");
		LibraryRegistry.getInstance().loadLibraries(work + "/alglib.xml", work + "/alg");
		DpuRegistry registry = new DpuRegistry();
		registry.load(new WorkDirectory(work.getPath()));
		Vdpu vdpu = registry.addDpu(1, "VDPU1", "127.0.0.1", 8009);
		write(new File(work, "1/pages/P1/main.pge"), "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<SSSPage id=\"1\" name=\"main\" pagesize=\"1000,900\" pagecolor=\"255,255,255\">"
				+ "<sssblock id=\"1\" type=\"ADD\" name=\"ADD1\" eindex=\"-1\" bounds=\"10,10,40,60\"><pintaginfos>"
				+ "<pintag pintagindex=\"0\" pintagtype=\"2\" varid=\"101\"/>"
				+ "<pintag pintagindex=\"2\" pintagtype=\"2\" varid=\"102\"/></pintaginfos></sssblock></SSSPage>");
		vdpu.addTask("T1", 100, new String[] { "P1.main" });
		CompileLog none = new CompileLog() {
			public String lookupMessage(int address) { return "V" + address; }
			public void log(String message) { }
		};
		// Each compile raises the cycle by one: two compiles give 2.
		vdpu.addRequest(none);
		vdpu.addRequest(none);
		assertEquals(2, vdpu.getLogicFile().getCycle());

		VdpuStandIn standIn = new VdpuStandIn(8009, Files.createTempDirectory("vdpu").toFile());
		try {
			assertTrue(vdpu.connect());
			assertTrue(vdpu.downloadFile(new DataCallback() {
				public void reportFile(String name, int size) { }
				public void reportError(String e, int errorCode) { }
				public void setReady(boolean isReady, String e) { }
			}));
			for (int i = 0; i < 50 && standIn.lastFile == null; i++)
				Thread.sleep(100);
			assertTrue(vdpu.restart());
			// Version 2 comes from the file's cycle, not from the count of downloads, which is
			// one.
			assertEquals(2, vdpu.getLogicVersion());
			assertTrue(vdpu.switchToNormal());
			assertTrue(vdpu.switchToDebug());
		} finally {
			standIn.close();
		}
	}

	/** Block numbers handed out for placed blocks are not handed out again after the editor restarts. */
	@Test
	public void aBlockNumberHandedOutIsKeptAcrossARestart() throws Exception {
		File work = Files.createTempDirectory("cyberlogic").toFile();
		DpuRegistry registry = new DpuRegistry();
		registry.load(new WorkDirectory(work.getPath()));
		Vdpu vdpu = registry.addDpu(1, "VDPU1", "127.0.0.1", 8009);
		// The counter starts at 1 for a new vDPU.
		assertEquals(1, vdpu.incrementCounter());
		assertEquals(2, vdpu.incrementCounter());

		// No save is called, so each increment must already be stored for a fresh registry to go
		// on at 3.
		DpuRegistry restarted = new DpuRegistry();
		restarted.load(new WorkDirectory(work.getPath()));
		assertEquals(3, restarted.getDpu(1).incrementCounter());
	}

	/** A task name of 16 characters fills its field in the logic file, which is still read back. */
	@Test
	public void aTaskNameFillingItsFieldIsReadBackFromTheLogicFile() throws Exception {
		File work = Files.createTempDirectory("cyberlogic").toFile();
		write(new File(work, "alglib.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><libs>"
				+ "<logicallib libname=\"math\" libdescriptionfile=\"math.xml\" libdescriptionfileformat=\"0\"/></libs>");
		write(new File(work, "alg/math.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><SSSLib><SSSGroup name=\"math\">"
				+ "<SSSBlock name=\"ADD\" aname=\"ADD\" desc=\"add\"><pins>"
				+ "<pin type=\"IN\" datatype=\"Float\" name=\"IN1\"/><pin type=\"IN\" datatype=\"Float\" name=\"IN2\"/>"
				+ "<pin type=\"OUT\" datatype=\"Float\" name=\"OUT\"/></pins></SSSBlock></SSSGroup></SSSLib>");
		LibraryRegistry.getInstance().loadLibraries(work + "/alglib.xml", work + "/alg");
		DpuRegistry registry = new DpuRegistry();
		registry.load(new WorkDirectory(work.getPath()));
		Vdpu vdpu = registry.addDpu(1, "VDPU1", "127.0.0.1", 8009);
		write(new File(work, "1/pages/P1/main.pge"), "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<SSSPage id=\"1\" name=\"main\" pagesize=\"1000,900\" pagecolor=\"255,255,255\">"
				+ "<sssblock id=\"1\" type=\"ADD\" name=\"ADD1\" eindex=\"-1\" bounds=\"10,10,40,60\"><pintaginfos>"
				+ "<pintag pintagindex=\"0\" pintagtype=\"2\" varid=\"101\"/>"
				+ "<pintag pintagindex=\"2\" pintagtype=\"2\" varid=\"102\"/></pintaginfos></sssblock></SSSPage>");
		// "Pressure" (8) + "Control" (7) + "1" (1) = 16 characters, the field's full width.
		vdpu.addTask("PressureControl1", 100, new String[] { "P1.main" });
		vdpu.addRequest(new CompileLog() {
			public String lookupMessage(int address) { return "V" + address; }
			public void log(String message) { }
		});
		LogicCompiler compiled = vdpu.getLogicFile();
		assertEquals("PressureControl1", ((LogicCompiler.TaskEntry) compiled.getTaskEntries().get(0)).taskName);
	}
}
