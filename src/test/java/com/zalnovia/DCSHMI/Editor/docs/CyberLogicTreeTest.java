package com.zalnovia.DCSHMI.Editor.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.GUI.TextInputComponent;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.CyberLogic.Model.Vdpu;
import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.DocView.EditorGraphContainer;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.ConfirmDialog;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * The editor's CyberLogic tree on the sample: 添加VDPU opens the sample's config page
 * data/ui/CyberLogic/AddVDPU.drw, whose fields give the new vDPU's number and name; then
 * 添加逻辑组 and 新建页面 store a logic page of it. Needs GS_HOME (a copy of the sample) and a
 * display: run under Xvfb.
 */
public class CyberLogicTreeTest {

	/**
	 * Opened once by openEditor and shared by both tests.
	 */
	static EditFrame frame;
	static CyberLogicTree logic;

	/**
	 * Returns the first component of the type, depth-first, or null.
	 */
	static <T extends Component> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container && find((Container) k, type) != null)
				return find((Container) k, type);
		}
		return null;
	}

	/** Picks an item of the node's popup menu, while a daemon thread answers the dialog it opens. */
	static void choose(final DefaultMutableTreeNode node, final String command, final DialogAnswer answer) throws Exception {
		// The thread starts before the menu click, because the click blocks in the dialog until it
		// is answered.
		Thread t = new Thread() {
			public void run() {
				try {
					// About ten seconds of polling. The first showing JDialog of any kind is
					// answered.
					for (int i = 0; i < 200; i++) {
						for (final Window w : Window.getWindows())
							if (w instanceof javax.swing.JDialog && w.isShowing()) {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										answer.answer((javax.swing.JDialog) w);
									}
								});
								return;
							}
						Thread.sleep(50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				logic.onContentMenu(frame._ProjectTree, new Point(10, 10), node);
				// The popup shown by onContentMenu is read back through the selection path;
				// element 0 is the popup itself.
				for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements())
					if (m instanceof JMenuItem && command.equals(((JMenuItem) m).getText())) {
						// The selection is cleared before the click, as a real pick closes the
						// menu.
						MenuSelectionManager.defaultManager().clearSelectedPath();
						((JMenuItem) m).doClick();
						return;
					}
				// A missing item fails the test at once instead of leaving the thread waiting for
				// a dialog.
				throw new AssertionError("no menu item " + command);
			}
		});
		// Waits at most 5 s for the answering thread, then goes on either way.
		t.join(5000);
	}

	interface DialogAnswer {
		void answer(javax.swing.JDialog dialog);
	}

	/**
	 * Answers an input dialog with the text and option value 0.
	 */
	static DialogAnswer type(final String text) {
		return new DialogAnswer() {
			public void answer(javax.swing.JDialog dialog) {
				JOptionPane pane = find(dialog, JOptionPane.class);
				pane.setInputValue(text);
				pane.setValue(Integer.valueOf(0));
			}
		};
	}

	/**
	 * Returns the first child whose node type equals type, or null.
	 */
	static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String type) {
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
			if (((TreeNodeObject) c.getUserObject()).getType().equals(type))
				return c;
		}
		return null;
	}

	static void openEditor() throws Exception {
		// The editor is opened once for the class; later calls return at once.
		if (frame != null)
			return;
		assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
		JRDBSet.getInstance().attachAllDB();
		EditorApp.getInstance();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new EditFrame("cyberlogic tree");
				// The frame is shown, since the popup menus open on its project tree.
				frame.setVisible(true);
			}
		});
		// This manager is found by the literal name "CyberLogic", not a localized one.
		logic = (CyberLogicTree) frame._ProjectTree.findManager("CyberLogic");
	}

	/** 添加VDPU: the page's fields dpuid and dpuname, then 确定. */
	static Vdpu addVdpu(final String id, final String name) throws Exception {
		choose(logic.rootNode, RM.gs("添加VDPU"), new DialogAnswer() {
			public void answer(javax.swing.JDialog dialog) {
				assertTrue(dialog instanceof ConfirmDialog);
				EditorGraphContainer page = find(dialog, EditorGraphContainer.class);
				((TextInputComponent) page.graphObj.GetDrawObjByName("dpuid")).setText(id);
				((TextInputComponent) page.graphObj.GetDrawObjByName("dpuname")).setText(name);
				// The OK button is searched for among the siblings of the first button found.
				for (Component k : find(dialog, AbstractButton.class).getParent().getComponents())
					if (MyResourceManager.OK.equals(((AbstractButton) k).getText()))
						((AbstractButton) k).doClick();
			}
		});
		// The vDPU is looked up by the number typed into dpuid. The result is null if the page did
		// not add one.
		return EditorApp.project.getCyberLogic().getModel().getDpu(Integer.parseInt(id));
	}

	/**
	 * Returns the "Pages" child of the node holding this vDPU, or null when no node holds it.
	 */
	static DefaultMutableTreeNode pagesOf(Vdpu vdpu) {
		for (int i = 0; i < logic.rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) logic.rootNode.getChildAt(i);
			if (((TreeNodeObject) n.getUserObject()).getUserObject() == vdpu)
				return child(n, "Pages");
		}
		return null;
	}

	@Test
	public void anImportedPageIsRenumberedInItsOwnFileAndLeavesTheOthersAlone() throws Exception {
		openEditor();
		// Number 6, unlike the other test's 5, so the two tests do not collide in the shared
		// project.
		Vdpu vdpu = addVdpu("6", "VDPU6");
		DefaultMutableTreeNode pages = pagesOf(vdpu);
		choose(pages, RM.gs("添加逻辑组"), type("G"));
		choose(child(pages, "Group"), RM.gs("新建页面"), type("pa"));
		// a copy of a page "pa" under the file name pb.pge, with one ADD block numbered 7
		final File pb = new File(Files.createTempDirectory("import").toFile(), "pb.pge");
		// The file name pb differs from the page name pa inside it. The import must follow the
		// file name.
		Files.write(pb.toPath(), ("<?xml version=\"1.0\" encoding=\"GBK\"?>\n"
				+ "<SSSPage id=\"1\" name=\"pa\" pagesize=\"1000,900\" pagecolor=\"0,0,0\">\n"
				+ "  <sssblock id=\"7\" type=\"ADD\" name=\"\" hidTags=\"\" eindex=\"-1\" bounds=\"528,346,80,80\" />\n"
				+ "</SSSPage>\n").getBytes("GBK"));
		choose(child(pages, "Group"), RM.gs("引入页面"), new DialogAnswer() {
			public void answer(javax.swing.JDialog dialog) {
				JFileChooser chooser = find(dialog, JFileChooser.class);
				chooser.setSelectedFiles(new File[] { pb });
				chooser.approveSelection();
			}
		});
		// These are the files the editor wrote into the project of the GS_HOME copy.
		String dir = JRDBSet.getInstance().ProjectPath + "/cyberlogic/6/pages/G/";
		// The page pa made earlier still has no blocks, so the import did not write into it.
		assertFalse(new String(Files.readAllBytes(new File(dir + "pa.pge").toPath()), "GBK").contains("sssblock"));
		// Block 7 is renumbered to 1, the first block id of this new vDPU.
		assertTrue(new String(Files.readAllBytes(new File(dir + "pb.pge").toPath()), "GBK").contains("<sssblock id=\"1\""));
		// the block counter is saved with it, so block 1 is not handed out again after a restart
		assertTrue(new String(Files.readAllBytes(new File(dir + "../../vdpu.xml").toPath()), "GBK").contains("allocblockid=\"1\""));
	}

	@Test
	public void addAVdpuFromItsConfigPageAndStoreALogicPage() throws Exception {
		openEditor();
		Vdpu vdpu = addVdpu("5", "VDPU5");
		assertNotNull(vdpu);
		assertEquals("VDPU5", vdpu.getName());

		// 添加逻辑组 P1 on its 页面, then 新建页面 main in the group
		DefaultMutableTreeNode pages = pagesOf(vdpu);
		choose(pages, RM.gs("添加逻辑组"), type("P1"));
		choose(child(pages, "Group"), RM.gs("新建页面"), type("main"));
		// The page file lands at cyberlogic/<vDPU number>/pages/<group>/<page>.pge.
		assertTrue(new File(JRDBSet.getInstance().ProjectPath + "/cyberlogic/5/pages/P1/main.pge").isFile());
	}
}
