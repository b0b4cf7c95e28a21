package com.zalnovia.dpu.transmit;

import static org.junit.Assert.assertTrue;

import com.zalnovia.dpu.DPUManagerTest;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;

import java.awt.Container;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The forwarding tab of the FEP configuration (TransmitPanel2): a new forwarding file is created,
 * all analog points are picked in its point editor, and saving writes them into the file.
 */
public class TransmitPanel2Test {

	/**
	 * This is a depth-first search for the first JOptionPane inside c; it returns null if there is
	 * none.
	 */
	static JOptionPane paneOf(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JOptionPane)
				return (JOptionPane) k;
			if (k instanceof Container) {
				JOptionPane p = paneOf((Container) k);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	/**
	 * Buttons are matched by action command, so the search does not depend on the button's text.
	 */
	static javax.swing.AbstractButton button(Container c, String command) {
		for (Component k : c.getComponents()) {
			if (k instanceof javax.swing.AbstractButton && command.equals(((javax.swing.AbstractButton) k).getActionCommand()))
				return (javax.swing.AbstractButton) k;
			if (k instanceof Container) {
				javax.swing.AbstractButton b = button((Container) k, command);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/**
	 * Answers the next option pane: types input where it asks for some, then OK. It answers on the
	 * event thread, inside the dialog's modal loop: closed from another thread while show() is still
	 * starting that loop, the dialog would never return.
	 */
	static void answer(Object input) throws Exception {
		// done is an array so the lambda run on the event thread can set it.
		final boolean[] done = new boolean[1];
		// There are up to 100 tries 100 ms apart, about ten seconds. If no pane shows, it returns
		// without failing, and the caller's later assertion reports it.
		for (int i = 0; i < 100 && !done[0]; i++) {
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					// Only showing dialogs are searched; a pane that is not yet visible is left
					// for the next try.
					JOptionPane p = w instanceof JDialog && w.isShowing() ? paneOf((JDialog) w) : null;
					// Only the first pane found is answered, even if several are showing.
					if (p != null && !done[0]) {
						if (input != null)
							p.setInputValue(input);
						p.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
						done[0] = true;
					}
				}
			});
			if (!done[0])
				Thread.sleep(100);
		}
	}

	@Test
	public void renamingAForwardingFileRenamesItInEveryChannelThatUsesIt() throws Exception {
		Assume.assumeFalse("the forwarding tab is a window", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		File folder = new File(JRDBSet.getInstance().ProjectPath, "Transmit/workstation");
		folder.mkdirs();
		File channels = new File(folder, "ChannelPara.ini");
		new File(folder, "FWD_A.txt").createNewFile();
		// Both channels forward with FWD_A.txt, so the rename must change both sections.
		Files.write(channels.toPath(), "[CHANNELNUM]\nNUM=2\n\n[CHANNEL1]\nZFNAME=FWD_A.txt\n\n[CHANNEL2]\nZFNAME=FWD_A.txt\n".getBytes());
		try {
			final TransmitPanel2[] tp = new TransmitPanel2[1];
			SwingUtilities.invokeAndWait(() -> tp[0] = new TransmitPanel2(new JFrame(), false));
			// invokeLater is used because the rename asks for the new name in a modal pane.
			SwingUtilities.invokeLater(() -> button(tp[0], "RenameTransmit").doClick());
			answer("FWD_B");
			String text = "";
			// This polls for up to 5 s until FWD_B.txt occurs twice. indexOf equals lastIndexOf
			// while it occurs once, and also when it is absent (both -1).
			for (int i = 0; i < 50 && (text.indexOf("FWD_B.txt") == text.lastIndexOf("FWD_B.txt")); i++) {
				Thread.sleep(100);
				text = new String(Files.readAllBytes(channels.toPath()));
			}
			// both channels now forward with FWD_B.txt; FWD_A.txt no longer exists
			assertTrue(text, !text.contains("FWD_A") && text.indexOf("FWD_B.txt") != text.lastIndexOf("FWD_B.txt"));
		} finally {
			new File(folder, "FWD_A.txt").delete();
			new File(folder, "FWD_B.txt").delete();
			channels.delete();
		}
	}

	@Test
	public void pickedAnalogPointsAreWrittenToTheForwardingFile() throws Exception {
		Assume.assumeFalse("the forwarding tab is a window", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		File folder = new File(JRDBSet.getInstance().ProjectPath, "Transmit/workstation");
		// made is true only if this test created the folder, and only then are it and its parent
		// removed.
		boolean made = !folder.exists() && folder.mkdirs();
		File file = new File(folder, "FWD_T.txt");
		final TransmitPanel2[] tp = new TransmitPanel2[1];
		try {
			SwingUtilities.invokeAndWait(() -> tp[0] = new TransmitPanel2(new JFrame(), false));
			SwingUtilities.invokeLater(() -> button(tp[0], "CreateTransmit").doClick());
			answer("FWD_T");
			// The file is created after the pane closes on the event thread, so this polls for up
			// to 5 s.
			for (int i = 0; i < 50 && !file.exists(); i++)
				Thread.sleep(100);
			assertTrue(file.exists());

			// "选点配置" opens the point editor; "全选" on the analog tab, then "保存"
			final TransmitPanel editor = tp[0].editor;
			SwingUtilities.invokeAndWait(() -> {
				button(tp[0], "PointConfig").doClick();
				editor.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SelectAll"));
			});
			// Save is queued with invokeLater; answer(null) then presses OK on its pane without
			// typing anything.
			SwingUtilities.invokeLater(() -> editor.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Save")));
			answer(null);

			String text = new String(Files.readAllBytes(file.toPath()));
			// Record 0 of the analog table must appear as key,strID[strName],0, with strID and
			// strName trimmed.
			Record_SCADA_Analog first = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105).getRecord(0);
			assertTrue(text, text.startsWith("[Analog]"));
			assertTrue(text, text.contains(first.key() + "," + first.get_strID().trim() + "[" + first.get_strName().trim() + "],0,"));
		} finally {
			// the sample project is shared with the test classes after this one
			if (tp[0] != null && tp[0].editor.refreshTimer != null)
				tp[0].editor.refreshTimer.stop();
			file.delete();
			// CheckinModel/FWD_T goes before its folder, since File.delete removes only empty
			// directories.
			new File(folder, "CheckinModel/FWD_T").delete();
			new File(folder, "CheckinModel").delete();
			if (made) {
				folder.delete();
				folder.getParentFile().delete();
			}
		}
	}
}
