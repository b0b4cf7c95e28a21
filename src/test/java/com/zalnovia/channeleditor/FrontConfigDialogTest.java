package com.zalnovia.channeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.DPUManagerTest;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Test;

/**
 * The FEP configuration dialog (FrontConfigDialog.main) on the sample project: node 1 is made a
 * front node, a protocol is added, a channel is added to a unit, and OK writes the net node,
 * protocol, channel and settings tables.
 */
public class FrontConfigDialogTest {

	/**
	 * Polls the open windows every 100 ms for up to 100 rounds, about 10 s. Returns null if no
	 * showing window of the type appears, so callers assert non-null.
	 */
	static <T extends Window> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Depth-first search of the component tree. Returns the first JOptionPane found, or null if
	 * there is none.
	 */
	static JOptionPane paneOf(java.awt.Container c) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JOptionPane)
				return (JOptionPane) k;
			if (k instanceof java.awt.Container) {
				JOptionPane p = paneOf((java.awt.Container) k);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	@Test
	public void nodeProtocolAndChannelAreSavedToTheTables() throws Exception {
		Assume.assumeFalse("the FEP configuration is a dialog", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		JRDBSet set = JRDBSet.getInstance();
		File txt = new File(set.ProjectPath, "support/Rtdb_Data_Txt");
		// A byte-for-byte snapshot of every text table file. In finally each file is written back
		// and any file created during the test is deleted.
		Map<File, byte[]> saved = new HashMap<File, byte[]>();
		for (File f : txt.listFiles())
			saved.put(f, Files.readAllBytes(f.toPath()));
		DBTable nodes = set.getTable(1, 101), protocols = set.getTable(21, 2111), channels = set.getTable(21, 2110);
		Record_SYSTEM_NetNode node = (Record_SYSTEM_NetNode) nodes.findByKey(1);
		// Node 1's original type and allow-process values, put back in finally.
		int type = node.get_iType(), allowed = node.get_iAllowProcess();
		DPUManager m = DPUManager.getInstance();
		// A fresh unit. Its ID is what identifies the channel made for it, both in the asserts and
		// in cleanup.
		final DPU rtu = m.addRTU(null, "RTU_FEP", 9, false, false, false);
		assertNotNull(m.getLastError(), rtu);
		// A one-element array, so the lambda that runs on the event thread can hand the dialog
		// back to this thread.
		final FrontConfigDialog[] d = new FrontConfigDialog[1];
		try {
			SwingUtilities.invokeAndWait(() -> d[0] = new FrontConfigDialog(new JFrame()));
			final FrontConfigDialog dialog = d[0];

			// node tab: node 1 becomes a front node (group 1)
			final NodeTablePanel np = (NodeTablePanel) dialog.tabs.getComponentAt(1);
			SwingUtilities.invokeAndWait(() -> np.table.getModel().setValueAt(Boolean.TRUE, 0, 1));

			// protocol tab: "add" opens the rule dialog, filled and confirmed as a user does
			final ProtocolPanel pp = (ProtocolPanel) dialog.tabs.getComponentAt(2);
			// invokeLater rather than invokeAndWait. The rule dialog is modal, so the click would
			// block until the dialog closes. The test thread finds the dialog with showing()
			// instead.
			SwingUtilities.invokeLater(() -> pp.addButton.doClick());
			final ProtocolPanel.RuleEditDialog rule = showing(ProtocolPanel.RuleEditDialog.class);
			assertNotNull(rule);
			SwingUtilities.invokeAndWait(() -> {
				rule.nameField.setText("IEC104");
				rule.libraryField.setText("p_sfonet104");
				rule.okButton.doClick();
			});
			// Waits up to 5 s for the confirmed rule to reach dialog.protocols.
			for (int i = 0; i < 50 && dialog.protocols.size() == 0; i++)
				Thread.sleep(100);

			// channel tab: a new channel on the unit takes the p_sfonet protocol and the front node
			final ChannelManagerPanel cp = (ChannelManagerPanel) dialog.tabs.getComponentAt(3);
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < cp.rootNode.getChildCount(); i++) {
					DefaultMutableTreeNode n = (DefaultMutableTreeNode) cp.rootNode.getChildAt(i);
					// Only the tree node of the unit made above is selected, even though the
					// sample has other units.
					if (((ChannelManagerPanel.DpuNode) n.getUserObject()).dpuId == rtu.getID32()) {
						cp.tree.setSelectionPath(new TreePath(n.getPath()));
						// what the tree's mouse listener does on the click
						cp.updateButtons(n);
					}
				}
				cp.addButton.doClick();
			});

			// OK: the protocol library is not installed here, so the check asks; the user saves anyway
			SwingUtilities.invokeLater(() -> dialog.okButton.doClick());
			// Loops for about 10 s while the dialog is still displayable, answering every option
			// pane it finds with yes. The loop stops once OK has saved and closed the dialog.
			for (int i = 0; i < 100 && dialog.isDisplayable(); i++) {
				for (Window w : Window.getWindows()) {
					JOptionPane p = w instanceof JDialog && w.isShowing() ? paneOf((JDialog) w) : null;
					if (p != null)
						// on the event thread, inside the shown dialog's loop, as a click would
						SwingUtilities.invokeLater(() -> p.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
				}
				Thread.sleep(100);
			}

			Record_SCADA_Protocol proto = null;
			for (TableRecord r : protocols.getRecord())
				if ("p_sfonet104".equals(((Record_SCADA_Protocol) r).get_strDLLName()))
					proto = (Record_SCADA_Protocol) r;
			assertNotNull(proto);
			Record_SCADA_Channel ch = null;
			for (TableRecord r : channels.getRecord())
				if (((Record_SCADA_Channel) r).get_uDPUID() == rtu.getID32())
					ch = (Record_SCADA_Channel) r;
			assertNotNull(ch);
			// The channel must refer to the new protocol by its key and run on node 1.
			assertEquals(proto.key(), ch.get_uProtocolID());
			assertEquals(1, ch.get_uRunHostID());
			assertEquals(ChannelManagerPanel.CHANNEL_TYPE_TCP_CLIENT, ch.get_iChannelType());
			assertTrue((((Record_SYSTEM_NetNode) nodes.findByKey(1)).get_iType() & 4) != 0);
			// A new RealDBConfig reads back what OK wrote to the settings.
			RealDBConfig config = new RealDBConfig();
			assertEquals("1", config.getValueString(4, "Group1", ""));
			assertEquals("127.0.0.1", config.getValueString(4, "1-1", ""));
			// The text tables are written in GBK, so the file is decoded the same way.
			String written = new String(Files.readAllBytes(new File(txt, "SCADA_tabChannel.txt").toPath()), "GBK");
			assertTrue(written, written.contains("RTU_FEP"));
		} finally {
			// the map files and the sample's tables are shared with the test classes after this one
			if (d[0] != null)
				SwingUtilities.invokeAndWait(() -> d[0].dispose());
			// Cleanup order matters. The dialog is closed first, then records, settings keys and
			// node 1 are undone, and the unit is removed. The files are restored last, so the
			// snapshot overwrites anything these steps wrote.
			for (TableRecord r : channels.getRecord())
				if (((Record_SCADA_Channel) r).get_uDPUID() == rtu.getID32())
					channels.removeRecord(r.key());
			for (TableRecord r : protocols.getRecord())
				if ("p_sfonet104".equals(((Record_SCADA_Protocol) r).get_strDLLName()))
					protocols.removeRecord(r.key());
			RealDBConfig config = new RealDBConfig();
			for (String key : new String[] { "Group1", "1-1", "1-2", "1-3", "1-4" })
				config.remove(4, key);
			node = (Record_SYSTEM_NetNode) nodes.findByKey(1);
			node.set_iType(type);
			node.set_iAllowProcess(allowed);
			nodes.broadcastAtID32(1);
			rtu.remove();
			for (File f : txt.listFiles())
				if (!saved.containsKey(f))
					f.delete();
			for (Map.Entry<File, byte[]> e : saved.entrySet())
				Files.write(e.getKey().toPath(), e.getValue());
		}
	}

	@Test
	public void sampleChannelHasItsRunNodeAndProtocol() throws Exception {
		Assume.assumeFalse("the FEP configuration is a dialog", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		final FrontConfigDialog[] d = new FrontConfigDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new FrontConfigDialog(new JFrame()));
		// Run on the unchanged sample. The messages must name COM1-DPU1 and must not contain the
		// "未正确关联" message.
		String messages = d[0].validateChannels().toString();
		SwingUtilities.invokeAndWait(() -> d[0].dispose());
		assertTrue(messages, messages.contains("COM1-DPU1") && !messages.contains("未正确关联"));
	}

	@Test
	public void channelsOfAnScdImportAreSaved() throws Exception {
		Assume.assumeFalse("the FEP configuration is a dialog", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		JRDBSet set = JRDBSet.getInstance();
		File txt = new File(set.ProjectPath, "support/Rtdb_Data_Txt");
		Map<File, byte[]> saved = new HashMap<File, byte[]>();
		for (File f : txt.listFiles())
			saved.put(f, Files.readAllBytes(f.toPath()));
		// the import makes unit IED1 with channels IED1_A and IED1_B, none with a protocol
		com.zalnovia.dpu.iec61850.ScdImporter importer = new com.zalnovia.dpu.iec61850.ScdImporter(set.ProjectPath + "/config/61850cfg/sample.scd");
		Map<String, com.zalnovia.dpu.IedAddressDialog.IedSetting> addresses = new HashMap<String, com.zalnovia.dpu.IedAddressDialog.IedSetting>();
		addresses.put("IED1", new com.zalnovia.dpu.IedAddressDialog.IedSetting());
		// Logical address 5 is given to IED1 through the address map, as the address dialog would
		// do.
		addresses.get("IED1").setLogicalAddress(5);
		importer.setAddressMap(addresses);
		importer.importScd();
		DBTable channels = set.getTable(21, 2110);
		final FrontConfigDialog[] d = new FrontConfigDialog[1];
		try {
			SwingUtilities.invokeAndWait(() -> d[0] = new FrontConfigDialog(new JFrame()));
			// OK, and yes to each question, until the dialog has saved and closed
			SwingUtilities.invokeLater(() -> d[0].okButton.doClick());
			for (int i = 0; i < 100 && d[0].isDisplayable(); i++) {
				for (Window w : Window.getWindows()) {
					JOptionPane p = w instanceof JDialog && w.isShowing() ? paneOf((JDialog) w) : null;
					if (p != null)
						// on the event thread, inside the shown dialog's loop, as a click would
						SwingUtilities.invokeLater(() -> p.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
				}
				Thread.sleep(100);
			}
			// The dialog closes only after a save, so a dialog still open means OK never finished.
			assertTrue(!d[0].isDisplayable());
			int n = 0;
			for (TableRecord r : channels.getRecord())
				if (((Record_SCADA_Channel) r).get_strName().startsWith("IED1_")) {
					// The imported channels are saved with protocol 0, since the import gives them
					// none.
					assertEquals(0, ((Record_SCADA_Channel) r).get_uProtocolID());
					n++;
				}
			assertEquals(2, n);
			String written = new String(Files.readAllBytes(new File(txt, "SCADA_tabChannel.txt").toPath()), "GBK");
			assertTrue(written, written.contains("IED1_B"));
		} finally {
			if (d[0] != null)
				SwingUtilities.invokeAndWait(() -> d[0].dispose());
			// The imported unit is found by its name, IED1, and removed before the files are
			// restored.
			for (DPU u : DPUManager.getInstance().getDPU())
				if (u.getDpuName().equals("IED1"))
					u.remove();
			for (File f : txt.listFiles())
				if (!saved.containsKey(f))
					f.delete();
			for (Map.Entry<File, byte[]> e : saved.entrySet())
				Files.write(e.getKey().toPath(), e.getValue());
		}
	}
}
