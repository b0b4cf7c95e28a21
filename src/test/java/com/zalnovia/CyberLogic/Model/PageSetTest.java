package com.zalnovia.CyberLogic.Model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import RalraVio.Logical.LibraryRegistry;

import com.zalnovia.CyberLogic.WorkDirectory;

/** Renaming a logic page of a vDPU (the editor's CyberLogic tree) keeps its blocks and tasks. */
public class PageSetTest {

	@Test
	public void renamedPageKeepsItsBlocksAndTaskReferences() throws Exception {
		File work = Files.createTempDirectory("cyberlogic").toFile();
		// The page's blocks are of type ADD, which this library defines; it is loaded before the
		// page is read.
		VdpuTest.write(new File(work, "alglib.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><libs>"
				+ "<logicallib libname=\"math\" libdescriptionfile=\"math.xml\" libdescriptionfileformat=\"0\"/></libs>");
		VdpuTest.write(new File(work, "alg/math.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><SSSLib><SSSGroup name=\"math\">"
				+ "<SSSBlock name=\"ADD\" aname=\"ADD\" desc=\"add\"><pins>"
				+ "<pin type=\"IN\" datatype=\"Float\" name=\"IN1\"/><pin type=\"OUT\" datatype=\"Float\" name=\"OUT\"/>"
				+ "</pins></SSSBlock></SSSGroup></SSSLib>");
		LibraryRegistry.getInstance().loadLibraries(work + "/alglib.xml", work + "/alg");
		DpuRegistry registry = new DpuRegistry();
		registry.load(new WorkDirectory(work.getPath()));
		Vdpu vdpu = registry.addDpu(2, "VDPU2", "127.0.0.1", 8009);
		// The page lives under <work>/<vDPU number>/pages/<group>/<name>.pge, so vDPU 2 uses
		// 2/pages/P1.
		VdpuTest.write(new File(work, "2/pages/P1/main.pge"), "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<SSSPage id=\"1\" name=\"main\" pagesize=\"1000,900\" pagecolor=\"255,255,255\">"
				+ "<sssblock id=\"1\" type=\"ADD\" name=\"ADD1\" eindex=\"-1\" bounds=\"10,10,40,60\"/>"
				+ "<sssblock id=\"2\" type=\"ADD\" name=\"ADD2\" eindex=\"-1\" bounds=\"60,10,40,60\"/></SSSPage>");
		// The task names the page as group.name; after the rename it must read P1.first.
		vdpu.addTask("T1", 100, new String[] { "P1.main" });

		vdpu.getPageSet().renameEntry("P1", "main", "first");
		// Both blocks, ADD1 and ADD2, are still on the renamed page.
		assertEquals(2, vdpu.getPageSet().openPage("P1", "first").getItemCount());
		assertEquals("[P1.first]", vdpu.getTask(0).getBlocks().toString());
	}
}
