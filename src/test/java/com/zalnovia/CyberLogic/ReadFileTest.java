/*
 * Drives ReadFile through a full translation. Tables of analog points, digital points and DPUs, an
 * algorithm library and a PLCopen FBD program are written to a temporary directory. They are read
 * in order and stored as page files, whose text is then checked. Two further tests cover the
 * input-variable table model and renaming a worksheet from the project tree. ReadFile keeps its
 * paths and the parsed project in static fields, so the tests share that state.
 */
package com.zalnovia.CyberLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Test;

/** Translate a small PLCopen FBD program into logic pages (Trans / SketchFrame "确定"). */
public class ReadFileTest {

	/**
	 * Writes the text in GBK, the same encoding the page file is read back in.
	 */
	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(Charset.forName("GBK")));
		return f;
	}

	@Test
	public void translatesPlcOpenFbdIntoPageFiles() throws Exception {
		File dir = Files.createTempDirectory("trans").toFile();
		// Comma-separated tables with a header row; the ID32 column supplies the ids the page
		// uses, such as 1 for AI001 and 2 for AI002.
		ReadFile.AnalogPath = write(dir, "analog.txt", "ID32,uTuID,strID,strName\n1,,AI001,Unit1 power\n2,,AI002,Unit1 voltage\n").getPath();
		ReadFile.DigitPath = write(dir, "digit.txt", "ID32,strID,strName\n16777217,DI001,Breaker\n").getPath();
		ReadFile.DPUPath = write(dir, "dpu.txt", "ID32,dpuName,dpuAddr\n1,DPU1,1\n").getPath();
		// The library defines ADD with four ports, IN1, IN2, K and OUT, at indices 0 to 3; the pin
		// indices in the page refer to these.
		ReadFile.ALGPath = write(dir, "alg.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><FBLib>"
				+ "<AFC><name>ADD</name><type>3</type>"
				+ "<Port><portType>IN</portType><portName>IN1</portName><portIndex>0</portIndex></Port>"
				+ "<Port><portType>IN</portType><portName>IN2</portName><portIndex>1</portIndex></Port>"
				+ "<Port><portType>PARA</portType><portName>K</portName><portIndex>2</portIndex></Port>"
				+ "<Port><portType>OUT</portType><portName>OUT</portName><portIndex>3</portIndex></Port></AFC>"
				+ "</FBLib>").getPath();
		// Block 3 adds AI001 and the constant 2.5; its OUT feeds IN1 of block 4, whose OUT is
		// written to AI002.
		ReadFile.XMLPath = write(dir, "prog.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<project xmlns=\"http://www.plcopen.org/xml/tc6_0201\"><contentHeader name=\"demo\"/>"
				+ "<types><pous><pou name=\"P1\" pouType=\"program\"><body><FBD>"
				+ "<inVariable localId=\"1\"><position x=\"1\" y=\"1\"/><expression>AI001</expression></inVariable>"
				+ "<inVariable localId=\"2\"><position x=\"1\" y=\"5\"/><expression>2.5</expression></inVariable>"
				+ "<block localId=\"3\" typeName=\"ADD\" width=\"4\" height=\"6\"><position x=\"10\" y=\"2\"/>"
				+ "<inputVariables><variable formalParameter=\"IN1\"><connectionPointIn><connection refLocalId=\"1\"/></connectionPointIn></variable>"
				+ "<variable formalParameter=\"IN2\"><connectionPointIn><connection refLocalId=\"2\"/></connectionPointIn></variable></inputVariables>"
				+ "<outputVariables><variable formalParameter=\"OUT\"><connectionPointOut/></variable></outputVariables></block>"
				+ "<block localId=\"4\" typeName=\"ADD\" instanceName=\"ADD_2\" width=\"4\" height=\"6\"><position x=\"20\" y=\"2\"/>"
				+ "<inputVariables><variable formalParameter=\"IN1\"><connectionPointIn><connection refLocalId=\"3\" formalParameter=\"OUT\"/></connectionPointIn></variable></inputVariables></block>"
				+ "<outVariable localId=\"5\"><position x=\"30\" y=\"2\"/><connectionPointIn><connection refLocalId=\"4\" formalParameter=\"OUT\"/></connectionPointIn><expression>AI002</expression></outVariable>"
				+ "</FBD></body></pou></pous></types></project>").getPath();
		// Output goes under out, and the page for POU P1 is later read from pages/P1/P1.pge there.
		ReadFile.TransPath = new File(dir, "out").getPath();

		ReadFile rf = new ReadFile();
		// The steps run in this order: point tables, algorithm library, program, then storage, and
		// each returns true on success.
		assertTrue(rf.ReadScadaTxt());
		assertTrue(rf.readAlgXml());
		assertTrue(rf.ReadXml());
		assertEquals(1, ReadFile.project.getSizeOfPous());
		WorkSheet sheet = ReadFile.project.getPou(0).getSheet(0);
		// Only the two blocks are counted; the in and out variables are not.
		assertEquals(2, sheet.sizeOfBlock());
		assertTrue(rf.StorageFile());

		String page = new String(Files.readAllBytes(new File(dir, "out/pages/P1/P1.pge").toPath()), "GBK");
		// Block 3 has no instance name, and the page is expected to use its type name ADD as its
		// name.
		assertTrue(page, page.contains("<sssblock id=\"3\" type=\"ADD\" name=\"ADD\""));
		// IN1 is the point AI001 (ID32 1), IN2 the constant 2.5
		assertTrue(page, page.contains("<pintag pintagindex=\"0\" pintagtype=\"2\" varid=\"1\""));
		assertTrue(page, page.contains("<pintag pintagindex=\"1\" pintagtype=\"1\" constvalue=\"2.5\""));
		// block 3's OUT (index 3) feeds block 4's IN1; block 4's OUT writes AI002 (ID32 2)
		assertTrue(page, page.contains("<pintag pintagindex=\"0\" pintagtype=\"3\" connectinfo=\"3,3,0\""));
		assertTrue(page, page.contains("<pintag pintagindex=\"3\" pintagtype=\"2\" varid=\"2\""));
		// The expected bounds are block 4's x 20, y 2, width 4 and height 6, each multiplied by
		// ten.
		assertTrue(page, page.contains("bounds=\"200,20,40,60\""));
	}

	/** The input variable table lists each input variable of a sheet, whatever its block count. */
	@Test
	public void inVariableTableHasARowPerInputVariable() {
		WorkSheet sheet = new WorkSheet();
		// One block and two input variables; two rows are expected, so the rows follow the input
		// variables, and column 2 of row 1 holds the second variable's name.
		sheet.addBlock(new Block());
		for (String name : new String[] { "AI001", "2.5" }) {
			InVariable v = new InVariable();
			v.setName(name);
			v.setBounds(new Rectangle(1, 1, 4, 2));
			sheet.addInVariable(v);
		}
		ArithVariableMode table = new ArithVariableMode(sheet);
		assertEquals(2, table.getRowCount());
		assertEquals("2.5", table.getValueAt(1, 2));
	}

	/** A worksheet renamed in the project tree still opens its block list. */
	@Test
	public void renamedWorksheetStillOpensItsBlockList() throws Exception {
		// Skipped without a display, because the rename is answered in a dialog.
		Assume.assumeFalse("renaming asks in a dialog", GraphicsEnvironment.isHeadless());
		final WorkSheet sheet = new WorkSheet();
		sheet.setName("P1");
		POU pou = new POU();
		pou.setName("P1");
		pou.addWorkSheet(sheet);
		// ReadFile.project is static and may still hold the POU from the translation test, so it
		// is emptied before P1 is added.
		ReadFile.project.getPous().clear();
		ReadFile.project.addPous(pou);
		final ArithJtree tree = new ArithJtree(new SketchFrame());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.initTree("demo");
				// the worksheet node under POU P1
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.root.getFirstChild().getChildAt(0);
				tree.jTree1.setSelectionPath(new TreePath(node.getPath()));
			}
		});
		// blockItem is private in ArithJtree, so it is read by reflection and used as the source
		// of the action event.
		Field item = ArithJtree.class.getDeclaredField("blockItem");
		item.setAccessible(true);
		final JMenuItem blockItem = (JMenuItem) item.get(tree);
		// the user types the new name into the rename dialog and presses OK
		Thread answer = new Thread() {
			// Polls every 100 ms from outside the event thread so it can answer while the action
			// on the event thread waits on the dialog: it finds a showing JDialog whose first
			// content component is a JOptionPane, sets Main as the input and closes the dialog.
			public void run() {
				while (!isInterrupted()) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows())
									if (w instanceof JDialog && w.isShowing()
											&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
										((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setInputValue("Main");
										w.dispose();
									}
							}
						});
						Thread.sleep(100);
					} catch (Exception e) {
						// Any exception, including the interruption sent from the finally block,
						// ends the thread.
						return;
					}
				}
			}
		};
		// As a daemon thread, it cannot keep the JVM alive even if it is never interrupted.
		answer.setDaemon(true);
		answer.start();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					tree.replaceRoot();
					tree.actionPerformed(new ActionEvent(blockItem, ActionEvent.ACTION_PERFORMED, ""));
				}
			});
		} finally {
			// Stops the polling once the action returns, whether or not it failed.
			answer.interrupt();
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.jTree1.getLastSelectedPathComponent();
		// The selected node must still hold the very same WorkSheet instance, now labelled Main.
		assertTrue(node.getUserObject() == sheet);
		assertEquals("Main", node.toString());
	}
}
