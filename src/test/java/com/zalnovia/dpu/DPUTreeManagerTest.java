/*
 * Drives the editor's DPU tree against the sample project's real-time tables. Most tests build a
 * DPUTreeManager on a fresh Swing tree and add units and IO boards through DPUManager and a unit's
 * ioManager on the event thread. They then check the matching records in the group 21 tables and
 * the tree nodes after refresh. Other tests open the dialogs the tree's menus lead to, find them
 * by polling Window.getWindows, answer them on the event thread and check the stored result. Every
 * test is skipped without a display, and the later tests remove what they added in finally blocks.
 */
package com.zalnovia.dpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.TelnetPeer;

/**
 * The editor's DPU tree on the sample project: add a DPU of the sample model (DPUDialog), add an
 * IO board (NewIOBoardDialog), rename the DPU (ModifyInfoDialog), remove the board and the DPU,
 * each time as the tree's menu commands do, and see the real-time tables and the tree change.
 */
public class DPUTreeManagerTest {

	/**
	 * Runs DPUManagerTest.attach once before any test, so every test works on the state it sets
	 * up.
	 */
	@BeforeClass
	public static void attach() throws Exception {
		DPUManagerTest.attach();
	}

	/**
	 * Counts the analog and digit records in table tableId of group 21 that belong to the unit
	 * dpuId and have in-unit number iNo. Other record kinds are skipped, and a record can match
	 * only one of the two checks. For example, a fresh DPU-8 gives 1 for each of tables 2105 and
	 * 2106 with iNo 0.
	 */
	static int pointsOf(int tableId, int dpuId, int iNo) {
		int n = 0;
		for (TableRecord r : JRDBSet.getInstance().getTable(21, tableId).getRecord()) {
			if (r instanceof Record_SCADA_Analog && ((Record_SCADA_Analog) r).get_lDPUID() == dpuId
					&& ((Record_SCADA_Analog) r).get_iNoInDPU() == iNo)
				n++;
			if (r instanceof Record_SCADA_Digit && ((Record_SCADA_Digit) r).get_lDPUID() == dpuId
					&& ((Record_SCADA_Digit) r).get_iNoInDPU() == iNo)
				n++;
		}
		return n;
	}

	/**
	 * Looks one level down only. Because && binds tighter than ||, the condition is two separate
	 * alternatives, so a DPU never matches an IOBoard with an equal id. Returns null when no child
	 * matches, which the removal checks rely on.
	 */
	static DefaultMutableTreeNode nodeOf(DefaultMutableTreeNode parent, Object userObject) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) parent.getChildAt(i);
			Object o = ((TreeNodeObject) n.getUserObject()).getUserObject();
			// the tree holds the units and boards DPUManager reloaded: same ID32, other instances
			if (o instanceof DPU && userObject instanceof DPU && ((DPU) o).getID32() == ((DPU) userObject).getID32()
					|| o instanceof IOBoard && userObject instanceof IOBoard
					&& ((IOBoard) o).getID32() == ((IOBoard) userObject).getID32())
				return n;
		}
		return null;
	}

	/**
	 * Runs r on the event thread and blocks until it is done, so Swing objects are made and
	 * changed there and the test thread reads the results afterwards.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void addModifyAndRemoveADpuAndAnIoBoard() throws Exception {
		// Without a display the test is skipped, not failed.
		Assume.assumeFalse("the DPU tree lives in the editor's window", GraphicsEnvironment.isHeadless());
		// One-element arrays carry values out of the anonymous Runnables, which may capture only
		// final locals.
		final DPUTreeManager[] made = new DPUTreeManager[1];
		onEdt(new Runnable() {
			public void run() {
				DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
				DefaultTreeModel model = new DefaultTreeModel(root);
				made[0] = new DPUTreeManager(new JFrame(), model, root, null, new JTree(model));
			}
		});
		final DPUTreeManager tree = made[0];
		DPUManager m = DPUManager.getInstance();
		DBTable dpus = JRDBSet.getInstance().getTable(21, 2101), boards = JRDBSet.getInstance().getTable(21, 2102);

		// "AddTU" -> type 49 -> DPUDialog: the sample model DPU-8 with its two unit points
		final int address = m.getUnusedDPUAddress();
		final DPU[] dpu = new DPU[1];
		onEdt(new Runnable() {
			public void run() {
				dpu[0] = DPUManager.getInstance().addDPU(null, "DPU_T", address, 0, "DPU-8", 0, 0, 0, 0, 0, 0, 0);
			}
		});
		// A null unit means the add failed, and getLastError supplies the assertion message.
		assertNotNull(m.getLastError(), dpu[0]);
		// The record is found by the unit's ID32. The name must be stored, along with type 49,
		// even though only the model name was passed. The model's unit points appear as one record
		// each in tables 2105 and 2106 with in-unit number 0.
		Record_SCADA_DPU rec = (Record_SCADA_DPU) dpus.findByKey(dpu[0].getID32());
		assertEquals("DPU_T", rec.get_dpuName());
		assertEquals(49, rec.get_dpuType());
		assertEquals(1, pointsOf(2105, dpu[0].dpu_id, 0));
		assertEquals(1, pointsOf(2106, dpu[0].dpu_id, 0));
		// the tree's menu commands act on the unit its node holds
		dpu[0] = (DPU) ((TreeNodeObject) nodeOf(tree.dpuRoot, dpu[0]).getUserObject()).getUserObject();

		// "AddIO" -> NewIOBoardDialog -> IOTaskThread: board AI-4 (model AI4, four analog inputs)
		final IOBoard[] io = new IOBoard[1];
		onEdt(new Runnable() {
			public void run() {
				// The board is added and then the unit's subtree is refreshed by its ID32, both on
				// the event thread.
				io[0] = dpu[0].ioManager.addIOBoard(null, "IO_T", 0x20, 0x1, 3, 3);
				tree.refresh(dpu[0].getID32(), 0);
			}
		});
		assertNotNull(m.getLastError(), io[0]);
		// The board must be stored under the unit's ID32 with a positive number, and its four
		// analog inputs must land in table 2105 under that number.
		Record_SCADA_IO ioRec = (Record_SCADA_IO) boards.findByKey(io[0].getID32());
		assertEquals("IO_T", ioRec.get_ioName());
		assertEquals(dpu[0].getID32(), ioRec.get_lDPU());
		assertTrue(ioRec.get_iNo() > 0);
		assertEquals(4, pointsOf(2105, dpu[0].dpu_id, ioRec.get_iNo()));
		// Both handles are swapped for the instances the refreshed tree now holds, since the later
		// menu actions work on those.
		io[0] = (IOBoard) ((TreeNodeObject) nodeOf(nodeOf(tree.dpuRoot, dpu[0]), io[0]).getUserObject()).getUserObject();
		dpu[0] = (DPU) ((TreeNodeObject) nodeOf(tree.dpuRoot, dpu[0]).getUserObject()).getUserObject();

		// "ModifyDPUInfo" -> ModifyInfoDialog renames the unit
		onEdt(new Runnable() {
			public void run() {
				// The name is set first and then nameChangeToMP is given the old and new names;
				// only the table record's name is checked afterwards.
				dpu[0].setDpuName("DPU_T2");
				dpu[0].nameChangeToMP("DPU_T", "DPU_T2");
			}
		});
		assertEquals("DPU_T2", ((Record_SCADA_DPU) dpus.findByKey(dpu[0].getID32())).get_dpuName());

		// "RemvoeIO": the board, its points and its tree node go
		final int iNo = ioRec.get_iNo();
		// The board's number was kept before removal so its points can still be counted; after
		// remove, none may remain in either table and the unit's node must lose the board child.
		onEdt(new Runnable() {
			public void run() {
				io[0].remove();
				tree.refresh(dpu[0].getID32(), 0);
			}
		});
		assertNull(boards.findByKey(io[0].getID32()));
		assertEquals(0, pointsOf(2105, dpu[0].dpu_id, iNo) + pointsOf(2106, dpu[0].dpu_id, iNo));
		assertNull(nodeOf(nodeOf(tree.dpuRoot, dpu[0]), io[0]));

		// "RemoveDPU" -> DPUTaskThread type 3, on the unit of the refreshed tree
		dpu[0] = (DPU) ((TreeNodeObject) nodeOf(tree.dpuRoot, dpu[0]).getUserObject()).getUserObject();
		// After refresh(0, 0), the removed unit's node must be gone from dpuRoot.
		onEdt(new Runnable() {
			public void run() {
				dpu[0].remove();
				tree.refresh(0, 0);
			}
		});
		assertNull(dpus.findByKey(dpu[0].getID32()));
		// dpu_id is still readable on the removed object, so its unit points, with number 0, can
		// be counted to zero.
		assertEquals(0, pointsOf(2105, dpu[0].dpu_id, 0) + pointsOf(2106, dpu[0].dpu_id, 0));
		assertNull(nodeOf(tree.dpuRoot, dpu[0]));
	}

	@Test
	public void unitNodesShowTheirLabelsAndTheirMenuOpensTheTelnetConsole() throws Exception {
		Assume.assumeFalse("the DPU tree lives in the editor's window", GraphicsEnvironment.isHeadless());
		final DPUTreeManager[] made = new DPUTreeManager[1];
		final DPU[] dpu = new DPU[1];
		// Tree, unit and refresh happen in one event-thread task, so DPU_L's node exists before
		// the test thread looks for it.
		onEdt(() -> {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
			DefaultTreeModel model = new DefaultTreeModel(root);
			made[0] = new DPUTreeManager(new JFrame(), model, root, null, new JTree(model));
			DPUManager m = DPUManager.getInstance();
			dpu[0] = m.addDPU(null, "DPU_L", m.getUnusedDPUAddress(), 0, "DPU-8", 0, 0, 0, 0, 0, 0, 0);
			made[0].refresh(0, 0);
		});
		final DPUTreeManager tree = made[0];
		// A TelnetPeer on port 23 is open while the console is opened, and it is closed in
		// finally.
		TelnetPeer peer = new TelnetPeer(23);
		JDialog console = null;
		try {
			// the unit, its point kinds and boards show the labels of what they stand for
			final DefaultMutableTreeNode unit = nodeOf(tree.dpuRoot, dpu[0]);
			// The unit's label is its name plus the address in lowercase hex; address 5, for
			// example, gives DPU_L(0x5).
			assertEquals("DPU_L(0x" + Integer.toHexString(dpu[0].getAddress()) + ")", unit.toString());
			assertTrue(unit.getChildCount() > 0);
			// Each child node must show exactly the non-empty text of the object it wraps.
			for (int i = 0; i < unit.getChildCount(); i++) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) unit.getChildAt(i);
				String label = ((TreeNodeObject) n.getUserObject()).getUserObject().toString();
				assertTrue(label.length() > 0);
				assertEquals(label, n.toString());
			}

			// the unit's menu: 调试DPU... asks for the user, then opens the console on CM1 (address 1)
			Record_SCADA_DPU rec = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(dpu[0].getID32());
			// The unit's first network address is set to 0x7f000001, the IPv4 loopback address
			// 127.0.0.1.
			rec.set_oNetIpAddr1(0x7f000001);
			JMenuItem debug = null;
			// The debug item is found by its action command, not by its label text.
			for (java.awt.Component c : tree.popupDPU.getComponents())
				if (c instanceof JMenuItem && "DebugDPU".equals(((JMenuItem) c).getActionCommand()))
					debug = (JMenuItem) c;
			assertNotNull(debug);
			final JMenuItem item = debug;
			// currentNode is set before the click so the command has the unit's node to act on.
			tree.currentNode = unit;
			// invokeLater is used because the click raises a modal question; waiting on it from
			// the event thread would block until the question was answered, so the test polls for
			// it instead.
			SwingUtilities.invokeLater(() -> item.doClick());
			JOptionPane ask = null;
			// Polls up to 50 times, 100 ms apart (about five seconds), for a showing JDialog whose
			// first content component is a JOptionPane.
			for (int i = 0; i < 50 && ask == null; i++) {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
						ask = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				Thread.sleep(100);
			}
			assertNotNull(ask);
			// answered on the event thread, as TransmitPanel2Test.answer does
			final JOptionPane asked = ask;
			// Choosing the pane's first option closes the question and lets the click's handler go
			// on to open the console.
			SwingUtilities.invokeAndWait(() -> asked.setValue(asked.getOptions()[0]));
			for (int i = 0; i < 50 && console == null; i++) {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof com.zalnovia.connect.RemoteDebugDialog && w.isShowing())
						console = (JDialog) w;
				Thread.sleep(100);
			}
			assertNotNull(console);
			// The console title must end with the unit's name and channel CM1.
			assertTrue(console.getTitle(), console.getTitle().endsWith("-DPU_L-CM1"));
		} finally {
			if (console != null)
				console.dispose();
			peer.close();
			// The unit is removed on the event thread even when an assertion failed.
			onEdt(() -> dpu[0].remove());
		}
	}

	@Test
	public void renamingAUnitFromItsMenuShowsTheNewNameInTheTree() throws Exception {
		Assume.assumeFalse("the DPU tree lives in the editor's window", GraphicsEnvironment.isHeadless());
		final DPUTreeManager[] made = new DPUTreeManager[1];
		final JTree[] jtree = new JTree[1];
		final DPU[] dpu = new DPU[1];
		onEdt(() -> {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
			DefaultTreeModel model = new DefaultTreeModel(root);
			jtree[0] = new JTree(model);
			made[0] = new DPUTreeManager(new JFrame(), model, root, null, jtree[0]);
			DPUManager m = DPUManager.getInstance();
			dpu[0] = m.addDPU(null, "DPU_R", m.getUnusedDPUAddress(), 0, "DPU-8", 0, 0, 0, 0, 0, 0, 0);
			made[0].refresh(0, 0);
		});
		final DPUTreeManager tree = made[0];
		try {
			// 修改DPU信息 on the unit's node: the dialog takes a longer name, 确定
			tree.currentNode = nodeOf(tree.dpuRoot, dpu[0]);
			// invokeLater leaves the test thread free to poll for the rename dialog while the
			// action runs.
			SwingUtilities.invokeLater(() -> tree.actionPerformed(new java.awt.event.ActionEvent(tree, 0, "ModifyDPUInfo")));
			ModifyInfoDialog dialog = null;
			for (int i = 0; i < 50 && dialog == null; i++) {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof ModifyInfoDialog && w.isShowing())
						dialog = (ModifyInfoDialog) w;
				Thread.sleep(100);
			}
			assertNotNull(dialog);
			final ModifyInfoDialog d = dialog;
			// The longer name is typed and confirmed on the event thread.
			onEdt(() -> {
				d.nameField.setText("DPU_RENAMED_LONGER");
				d.okButton.doClick();
			});
			// An empty event-thread task waits until events queued by the confirm have run.
			onEdt(() -> { });
			// the tree's row for the unit is laid out for the label it shows now
			final DefaultMutableTreeNode unit = nodeOf(tree.dpuRoot, dpu[0]);
			assertTrue(unit.toString(), unit.toString().startsWith("DPU_RENAMED_LONGER"));
			// Compares the width the tree laid out for the unit's row with the width the renderer
			// wants for the new label; equal widths mean the row was measured again after the
			// rename.
			final int[] widths = new int[2];
			onEdt(() -> {
				javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(unit.getPath());
				int row = jtree[0].getRowForPath(path);
				widths[0] = jtree[0].getPathBounds(path).width;
				widths[1] = jtree[0].getCellRenderer().getTreeCellRendererComponent(jtree[0], unit, false,
						jtree[0].isExpanded(path), unit.isLeaf(), row, false).getPreferredSize().width;
			});
			assertEquals(widths[1], widths[0]);
		} finally {
			onEdt(() -> dpu[0].remove());
		}
	}

	/**
	 * Polls about five seconds (50 tries, 100 ms apart) for a showing window of the given class;
	 * returns the first one found, or null on timeout.
	 */
	static <T extends java.awt.Window> T shown(Class<T> kind) throws Exception {
		for (int i = 0; i < 50; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (kind.isInstance(w) && w.isShowing())
					return kind.cast(w);
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void committingTheControlPointEditorWithNoPointChosenKeepsTheUnitsPoint() throws Exception {
		Assume.assumeFalse("the control-right dialog is a window", GraphicsEnvironment.isHeadless());
		// 控制权管理 on the sample: DPU1 has no saved control point (id 0, 未定义)
		SwingUtilities.invokeLater(() -> new ControlPermissionDialog(new JFrame()));
		final ControlPermissionDialog dialog = shown(ControlPermissionDialog.class);
		assertNotNull(dialog);
		final ControlPermissionDialog.PermissionPropertyPanel panel = dialog.propertyPanel;
		final Object[] after = new Object[1];
		try {
			// Reading DPU1's value fills the row's point editor with the unit's points. The
			// panel's current value is then committed without choosing a point. The value read
			// back must be a NamedValue with value 0.
			onEdt(() -> {
				// the row's editor opens on the unit's points, then 确定 hands on what the list holds
				panel.getValue(panel.systemRegionDesc, "DPU1");
				panel.setValue(panel.systemRegionDesc, "DPU1", panel.pointPanel.getValue());
				after[0] = panel.getValue(panel.systemRegionDesc, "DPU1");
			});
		} finally {
			onEdt(() -> dialog.dispose());
		}
		assertNotNull(after[0]);
		assertEquals(0, ((NamedValue) after[0]).getValue());
	}

	@Test
	public void matchingAllPointsOfAType253UnitLeavesTheBoardsOfOtherUnits() throws Exception {
		Assume.assumeFalse("the DPU tree lives in the editor's window", GraphicsEnvironment.isHeadless());
		final DPUTreeManager[] made = new DPUTreeManager[1];
		final DPU[] dpu = new DPU[2];
		final IOBoard[] io = new IOBoard[1];
		onEdt(() -> {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
			DefaultTreeModel model = new DefaultTreeModel(root);
			made[0] = new DPUTreeManager(new JFrame(), model, root, null, new JTree(model));
			DPUManager m = DPUManager.getInstance();
			dpu[0] = m.addDPU(null, "DPU_O", m.getUnusedDPUAddress(), 0, "DPU-8", 0, 0, 0, 0, 0, 0, 0);
			io[0] = dpu[0].ioManager.addIOBoard(null, "IO_O", 0x20, 0x1, 3, 3);
			dpu[1] = m.addDPU(null, "DPU_I", m.getUnusedDPUAddress(), 0, "DPU-8", 0, 0, 0, 0, 0, 0, 0);
			made[0].refresh(0, 0);
		});
		final DPUTreeManager tree = made[0];
		// The other unit's board model, data size and qLen are recorded before the match, so the
		// values after it can be compared.
		Record_SCADA_IO other = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io[0].getID32());
		final int size = other.get_iDataSize(), qLen = other.get_qLen();
		final String model = other.get_strModel();
		try {
			// DPU_I as a type 253 unit (an IED unit); 匹配RTU内所有测点 on its node
			((Record_SCADA_DPU) DPUManager.tableDPU.findByKey(dpu[1].getID32())).set_dpuType(253);
			tree.currentNode = nodeOf(tree.dpuRoot, dpu[1]);
			// The command runs on the event thread. Any DPUTaskThread still alive is then joined
			// for up to 20 seconds, and an empty event-thread task lets queued updates finish.
			onEdt(() -> tree.actionPerformed(new java.awt.event.ActionEvent(tree, 0, "ConfigRTUPoints")));
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof DPUTreeManager.DPUTaskThread)
					t.join(20000);
			onEdt(() -> { });
			// DPU_O's board keeps its own model's sizes
			other = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io[0].getID32());
			assertEquals(model, other.get_strModel());
			assertEquals(size, other.get_iDataSize());
			assertEquals(qLen, other.get_qLen());
		} finally {
			onEdt(() -> {
				// The units are removed in the reverse order of adding.
				dpu[1].remove();
				dpu[0].remove();
			});
		}
	}

	@Test
	public void aThirdFrontEndNodeIsRefusedWithoutItsFrontEndProcessBit() throws Exception {
		Assume.assumeFalse("the front-end network dialog is a window", GraphicsEnvironment.isHeadless());
		// the sample's node 1 is a front node; a second front node and an operator station beside it
		DBTable nodes = JRDBSet.getInstance().getTable(1, 101);
		// Two nodes are added to table 101 of group 1: fep2 with 4 in both type and process
		// fields, and op3 with 0x400 in both. Bit 4 is the one later checked on op3.
		Record_SYSTEM_NetNode n = (Record_SYSTEM_NetNode) nodes.create_record();
		n.set_strName("fep2");
		n.set_iType(4);
		n.set_iAllowProcess(4);
		final Record_SYSTEM_NetNode fep = (Record_SYSTEM_NetNode) nodes.addRecord(n);
		n = (Record_SYSTEM_NetNode) nodes.create_record();
		n.set_strName("op3");
		n.set_iType(0x400);
		n.set_iAllowProcess(0x400);
		final Record_SYSTEM_NetNode op = (Record_SYSTEM_NetNode) nodes.addRecord(n);
		FrontNetConfigDialog dialog = null;
		try {
			SwingUtilities.invokeLater(() -> new FrontNetConfigDialog(new JFrame()));
			dialog = shown(FrontNetConfigDialog.class);
			assertNotNull(dialog);
			// 前置节点 ticked on op3: 已经配置了两个前置节点, OK
			final JTable table = dialog.netNodeTable;
			// The table row is taken as the record's index in the node table, so the test expects
			// the dialog to list nodes in table order.
			final int row = nodes.findIndexByKey(op.key());
			// invokeLater is used because ticking the cell raises a message the test has to find
			// and answer.
			SwingUtilities.invokeLater(() -> table.setValueAt(Boolean.TRUE, row, 1));
			JOptionPane told = null;
			for (int i = 0; i < 50 && told == null; i++) {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
						told = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				Thread.sleep(100);
			}
			assertNotNull(told);
			final JOptionPane ok = told;
			// The message is confirmed, then an empty task lets the dialog's follow-up run before
			// the record is read.
			onEdt(() -> ok.setValue(JOptionPane.OK_OPTION));
			onEdt(() -> { });
			Record_SYSTEM_NetNode after = (Record_SYSTEM_NetNode) nodes.findByKey(op.key());
			// op3 must end with bit 4 cleared in both fields, meaning the tick was refused.
			assertEquals(0, after.get_iType() & 4);
			assertEquals(0, after.get_iAllowProcess() & 4);
		} finally {
			final FrontNetConfigDialog d = dialog;
			if (d != null)
				onEdt(() -> d.dispose());
			// Both added nodes are removed by key whatever the outcome.
			nodes.removeRecord(op.key());
			nodes.removeRecord(fep.key());
		}
	}
}
