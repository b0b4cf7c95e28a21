/*
 * Drives the logic-page editor end to end on the Swing event thread. Each test writes a GBK math
 * library holding one ADD block and a page file into a fresh temporary work directory. It opens
 * the page through a vDPU's page set, builds a PageDocumentView from it, and then edits, saves,
 * selects or scales blocks through the view and its SchematicPanel. Values read inside
 * invokeAndWait are handed out through one-element arrays and asserted afterwards on the test
 * thread. EditorApp and an EditFrame are created before any view, and newPage gathers that setup
 * for the single-block tests.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.Logical.LibraryRegistry;

import com.zalnovia.CyberLogic.WorkDirectory;
import com.zalnovia.CyberLogic.Model.DpuRegistry;
import com.zalnovia.CyberLogic.Model.Vdpu;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.actions.ComponentActionRegistry;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.realdb.JRDBSet;
import java.util.LinkedList;

import RalraVio.i18n.MyResourceManager;

/**
 * A logic page opened in the editor (CyberLogicTree: PageSet.openPage, PageDocumentView.create),
 * edited and saved, opens again with the edited blocks only. Needs GS_HOME (a copy of the sample)
 * and a display: run under Xvfb.
 */
public class PageDocumentViewTest {

	/**
	 * Encodes the text in GBK, the encoding every XML written here declares, and creates missing
	 * parent folders such as 3/pages/P1 first; an existing file is overwritten.
	 */
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("GBK"));
	}

	@Test
	public void savedLogicPageOpensWithTheEditedBlocks() throws Exception {
		assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
		JRDBSet.getInstance().attachAllDB();
		EditorApp.getInstance();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new EditFrame("page save");
			}
		});
		// Each test gets its own temporary work directory, so library, DPU and page files never
		// mix between tests.
		File work = Files.createTempDirectory("cyberlogic").toFile();
		// alglib.xml names the library math and its description file math.xml, written next into
		// alg; loadLibraries is given both the list and that folder. ADD gets one Float input IN1
		// and one Float output OUT.
		write(new File(work, "alglib.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><libs>"
				+ "<logicallib libname=\"math\" libdescriptionfile=\"math.xml\" libdescriptionfileformat=\"0\"/></libs>");
		write(new File(work, "alg/math.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><SSSLib><SSSGroup name=\"math\">"
				+ "<SSSBlock name=\"ADD\" aname=\"ADD\" desc=\"add\"><pins>"
				+ "<pin type=\"IN\" datatype=\"Float\" name=\"IN1\"/><pin type=\"OUT\" datatype=\"Float\" name=\"OUT\"/>"
				+ "</pins></SSSBlock></SSSGroup></SSSLib>");
		LibraryRegistry.getInstance().loadLibraries(work + "/alglib.xml", work + "/alg");
		DpuRegistry registry = new DpuRegistry();
		// The registry is loaded from the temporary directory before addDpu(3, ...) is called on
		// it.
		registry.load(new WorkDirectory(work.getPath()));
		Vdpu vdpu = registry.addDpu(3, "VDPU3", "127.0.0.1", 8009);
		// The page file goes under 3/pages/P1/main.pge, matching DPU number 3 and the P1/main pair
		// passed to openPage. It holds ADD1 at 10,10 and ADD2 at 60,10, each 40 by 60.
		write(new File(work, "3/pages/P1/main.pge"), "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<SSSPage id=\"1\" name=\"main\" pagesize=\"1000,900\" pagecolor=\"255,255,255\">"
				+ "<sssblock id=\"1\" type=\"ADD\" name=\"ADD1\" eindex=\"-1\" bounds=\"10,10,40,60\"/>"
				+ "<sssblock id=\"2\" type=\"ADD\" name=\"ADD2\" eindex=\"-1\" bounds=\"60,10,40,60\"/></SSSPage>");

		final Page page = vdpu.getPageSet().openPage("P1", "main");
		// A one-element array lets the anonymous Runnable hand its result out; invokeAndWait
		// returns only after run has finished, so the value is set when it is read.
		final boolean[] saved = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PageDocumentView view = PageDocumentView.create(page);
				// the editor's delete of block ADD2, then its save
				XUIComponent add2 = (XUIComponent) view.getGraphObject().GetActiveUILayer().GetAllLayerChilds().get(1);
				view.onPropAfterChange(view, add2);
				// The result of doSave(false, false) is asserted below, so a failed save stops the
				// test before the page is reopened.
				saved[0] = view.doSave(false, false);
			}
		});
		assertTrue(saved[0]);
		// The page is opened a second time from the same page set, so the asserts see what the
		// save left: one item, named ADD1.
		Page reopened = vdpu.getPageSet().openPage("P1", "main");
		assertEquals(1, reopened.getItemCount());
		assertEquals("ADD1", reopened.getRecordAt(0).getName());
	}

	@Test
	public void batchEditOfTwoSelectedBlocksMovesBoth() throws Exception {
		assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
		JRDBSet.getInstance().attachAllDB();
		EditorApp.getInstance();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A frame is built only when EditorApp has none yet, so several tests run in one
				// JVM reuse the first frame.
				if (EditorApp.getInstance().frame == null)
					new EditFrame("page batch edit");
			}
		});
		File work = Files.createTempDirectory("cyberlogic").toFile();
		write(new File(work, "alglib.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><libs>"
				+ "<logicallib libname=\"math\" libdescriptionfile=\"math.xml\" libdescriptionfileformat=\"0\"/></libs>");
		write(new File(work, "alg/math.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><SSSLib><SSSGroup name=\"math\">"
				+ "<SSSBlock name=\"ADD\" aname=\"ADD\" desc=\"add\"><pins>"
				+ "<pin type=\"IN\" datatype=\"Float\" name=\"IN1\"/><pin type=\"OUT\" datatype=\"Float\" name=\"OUT\"/>"
				+ "</pins></SSSBlock></SSSGroup></SSSLib>");
		LibraryRegistry.getInstance().loadLibraries(work + "/alglib.xml", work + "/alg");
		DpuRegistry registry = new DpuRegistry();
		registry.load(new WorkDirectory(work.getPath()));
		Vdpu vdpu = registry.addDpu(3, "VDPU3", "127.0.0.1", 8009);
		write(new File(work, "3/pages/P1/main.pge"), "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<SSSPage id=\"1\" name=\"main\" pagesize=\"1000,900\" pagecolor=\"255,255,255\">"
				+ "<sssblock id=\"1\" type=\"ADD\" name=\"ADD1\" eindex=\"-1\" bounds=\"10,10,40,60\"/>"
				+ "<sssblock id=\"2\" type=\"ADD\" name=\"ADD2\" eindex=\"-1\" bounds=\"60,10,40,60\"/></SSSPage>");

		final Page page = vdpu.getPageSet().openPage("P1", "main");
		final Object[] tops = new Object[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PageDocumentView view = PageDocumentView.create(page);
				LinkedList blocks = view.getGraphObject().GetActiveUILayer().GetAllLayerChilds();
				// both blocks selected, then the property page sets the top of the primary one
				((SchematicPanel) view.getDocPanel()).getSelectionModel().setSelection(new LinkedList(blocks), null);
				// Only blocks.get(0) is passed with the new Up value of 100. ADD2 reaching 100 as
				// well is what shows that the change spreads to the whole selection.
				view.ppPropChangedNotify(view, blocks.get(0), "", MyResourceManager.Up, Integer.valueOf(100), false);
				tops[0] = ((XUIComponent) blocks.get(0)).getProp("", MyResourceManager.Up);
				tops[1] = ((XUIComponent) blocks.get(1)).getProp("", MyResourceManager.Up);
			}
		});
		// tops holds Objects, so this compares Integer 100 with whatever getProp returned, and it
		// passes only when that value is an Integer equal to 100.
		assertEquals(100, tops[0]);
		assertEquals(100, tops[1]);
	}

	/** Logic page P1 of a new vDPU holding block ADD1 (bounds 10,10,40,60), in the editor's frame. */
	static Page newPage() throws Exception {
		assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
		JRDBSet.getInstance().attachAllDB();
		EditorApp.getInstance();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (EditorApp.getInstance().frame == null)
					new EditFrame("page tools");
			}
		});
		File work = Files.createTempDirectory("cyberlogic").toFile();
		write(new File(work, "alglib.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><libs>"
				+ "<logicallib libname=\"math\" libdescriptionfile=\"math.xml\" libdescriptionfileformat=\"0\"/></libs>");
		write(new File(work, "alg/math.xml"), "<?xml version=\"1.0\" encoding=\"GBK\"?><SSSLib><SSSGroup name=\"math\">"
				+ "<SSSBlock name=\"ADD\" aname=\"ADD\" desc=\"add\"><pins>"
				+ "<pin type=\"IN\" datatype=\"Float\" name=\"IN1\"/><pin type=\"OUT\" datatype=\"Float\" name=\"OUT\"/>"
				+ "</pins></SSSBlock></SSSGroup></SSSLib>");
		LibraryRegistry.getInstance().loadLibraries(work + "/alglib.xml", work + "/alg");
		DpuRegistry registry = new DpuRegistry();
		registry.load(new WorkDirectory(work.getPath()));
		Vdpu vdpu = registry.addDpu(3, "VDPU3", "127.0.0.1", 8009);
		// Unlike the two tests above, this page holds ADD1 only, so layer child 0 is ADD1 in the
		// scaling tests.
		write(new File(work, "3/pages/P1/main.pge"), "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<SSSPage id=\"1\" name=\"main\" pagesize=\"1000,900\" pagecolor=\"255,255,255\">"
				+ "<sssblock id=\"1\" type=\"ADD\" name=\"ADD1\" eindex=\"-1\" bounds=\"10,10,40,60\"/></SSSPage>");
		return vdpu.getPageSet().openPage("P1", "main");
	}

	@Test
	public void drawingToolsFollowTheActiveGraphOrLogicPage() throws Exception {
		final Page page = newPage();
		final File f = File.createTempFile("graph", ".drw");
		f.deleteOnExit();
		// An empty 800 by 600 graph saved to a temporary .drw file gives openGraphDoc a real file
		// to open; the assert stops the test if saving fails.
		assertTrue(GraphObject.CreateGraph("g", new Dimension(800, 600), new ArrayList()).SaveAs(f.getPath()));
		final boolean[] enabled = new boolean[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ComponentActionRegistry tools = EditToolRegistry.getInstance().getBaseDrawTools();
				// a graph takes every drawing tool, one without a toolbar button too
				EditorApp.getInstance().docViewManager.openGraphDoc(f.getPath());
				enabled[0] = tools.getAction(RM.gs("连接线")).isEnabled();
				// then a logic page, opened as the CyberLogic tree opens it, takes no graph shape
				PageDocumentView view = PageDocumentView.create(page);
				DocumentManager.getInstance().openDocument(view);
				// The tool state is read only after the page has been made the active document by
				// its key.
				DocumentManager.getInstance().setActiveDocument(page.getKey());
				enabled[1] = tools.getAction(RM.gs("填充矩形")).isEnabled();
			}
		});
		assertTrue("a drawing tool without a button is enabled on a graph", enabled[0]);
		assertTrue("a graph shape tool is disabled on a logic page", !enabled[1]);
	}

	@Test
	public void uniformGrowLeavesAFlatShapeAsItIs() throws Exception {
		final Page page = newPage();
		final Rectangle2D[] bounds = new Rectangle2D[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PageDocumentView view = PageDocumentView.create(page);
				SchematicPanel canvas = (SchematicPanel) view.getDocPanel();
				XUIComponent add1 = (XUIComponent) view.getGraphObject().GetActiveUILayer().GetAllLayerChilds().get(0);
				// a rectangle dragged out flat, as the draw tool makes it, added to the page
				XUIComponent flat = new XUIComponent(BaseDrawOb.CreateDrawObByType(3, new Point2D[] {
						new Point2D.Double(200, 100), new Point2D.Double(300, 100) }, null, null));
				// Both points lie on y = 100, so the rectangle spans x 200 to 300 with zero
				// height.
				view.onPropBeforeChange(canvas, flat);
				LinkedList both = new LinkedList();
				both.add(add1);
				both.add(flat);
				canvas.setSelection(both, add1, true);
				canvas.invokeCommand(RM.gs("均匀放大"), null);
				bounds[0] = add1.GetDrawObject().GetRect(1.0);
				bounds[1] = flat.GetDrawObject().GetRect(1.0);
			}
		});
		// The expected bounds are ADD1's 40 by 60 box scaled by 1.05 about its centre (30, 40).
		// That gives 42 by 63, so x = 30 − 21 = 9 and y = 40 − 31.5 = 8.5.
		assertEquals(new Rectangle2D.Double(9, 8.5, 42, 63), bounds[0]);
		// The flat rectangle must keep its dragged bounds, 100 wide and 0 high at 200,100, without
		// being scaled.
		assertEquals(new Rectangle2D.Double(200, 100, 100, 0), bounds[1]);
	}

	@Test
	public void uniformShrinkPastAFlatShapeIsUndone() throws Exception {
		final Page page = newPage();
		final Rectangle2D[] bounds = new Rectangle2D[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// opened as the CyberLogic tree opens it
				PageDocumentView view = PageDocumentView.create(page);
				DocumentManager.getInstance().openDocument(view);
				DocumentManager.getInstance().setActiveDocument(page.getKey());
				SchematicPanel canvas = (SchematicPanel) view.getDocPanel();
				XUIComponent add1 = (XUIComponent) view.getGraphObject().GetActiveUILayer().GetAllLayerChilds().get(0);
				// a rectangle dragged out flat, added to the page after ADD1
				XUIComponent flat = new XUIComponent(BaseDrawOb.CreateDrawObByType(3, new Point2D[] {
						new Point2D.Double(200, 100), new Point2D.Double(300, 100) }, null, null));
				view.onPropBeforeChange(canvas, flat);
				LinkedList both = new LinkedList();
				both.add(add1);
				both.add(flat);
				canvas.setSelection(both, add1, true);
				canvas.invokeCommand(RM.gs("均匀缩小"), null);
				bounds[0] = add1.GetDrawObject().GetRect(1.0);
				// Undo goes through the same command path right after the shrink, before ADD1's
				// bounds are read again.
				canvas.invokeCommand(RM.gs("撤销"), null);
				bounds[1] = add1.GetDrawObject().GetRect(1.0);
			}
		});
		// Shrinking scales ADD1 by 0.95 about its centre (30, 40). That gives 38 by 57, so x = 30
		// − 19 = 11 and y = 40 − 28.5 = 11.5.
		assertEquals(new Rectangle2D.Double(11, 11.5, 38, 57), bounds[0]);
		// After undo, ADD1 must be back at its bounds from the page file, 10,10,40,60.
		assertEquals(new Rectangle2D.Double(10, 10, 40, 60), bounds[1]);
	}
}
