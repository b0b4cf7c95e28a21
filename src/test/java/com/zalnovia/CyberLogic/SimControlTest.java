package com.zalnovia.CyberLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.VdpuStandIn;

/**
 * The logic simulator's controls (Trans → SimControlPanel: 连接, 冻结, 抽点, 运行) on the vDPU
 * stand-in at 127.0.0.1:8009: each command is answered, or sendCommand throws.
 */
public class SimControlTest {

	@Test
	public void freezeSnapshotAndRunAreAnswered() throws Exception {
		// Both tests bind the fixed port 8009, so each closes the listener in finally before the
		// next one starts.
		VdpuStandIn vdpu = new VdpuStandIn(8009, Files.createTempDirectory("vdpu").toFile());
		VDPUSimSession session = VDPUSimSession.createSession("127.0.0.1");
		try {
			// Command 1 takes one argument: 0 freezes (frozen turns true) and 1 runs again.
			session.getCommInterface().sendCommand(1, new Object[] { 0 });
			assertTrue(vdpu.frozen);
			// Only checked to be answered; no state is asserted for it.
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

	@Test
	public void loadingASavedConditionBringsItsValuesBack() throws Exception {
		VdpuStandIn vdpu = new VdpuStandIn(8009, Files.createTempDirectory("vdpu").toFile());
		SimControlPanel panel = new SimControlPanel();
		try {
			click(panel, "连接", "127.0.0.1", null);
			vdpu.values.put(16777217, 3f);
			// 301 is the condition number typed into the input dialog; loading the same number
			// restores the saved 3.
			click(panel, "工况保存", "301", null);
			vdpu.values.put(16777217, 5f);
			click(panel, "工况载入", "301", null);
			assertEquals(Float.valueOf(3f), vdpu.values.get(16777217));
		} finally {
			// The cast makes the varargs a one-element array holding null (one dialog, answered
			// OK), not a null array.
			click(panel, "断开", (String) null);
			vdpu.close();
		}
	}

	/** Clicks the panel's button and answers the option panes it shows, in turn (null: OK). */
	static void click(final Container panel, final String button, final String... inputs) throws Exception {
		// Polls up to 200 times at 50 ms (about 10 s). Each newly shown dialog gets the next
		// input, and the done set keeps one dialog from taking two inputs.
		Thread answering = new Thread() {
			public void run() {
				Set<Window> done = new HashSet<Window>();
				try {
					for (int i = 0, n = 0; n < inputs.length && i < 200; i++) {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && done.add(w)) {
								final JOptionPane pane = find((Container) w, JOptionPane.class);
								final String input = inputs[n++];
								// The option pane is changed on the event thread. Setting its
								// value closes the modal dialog, so the blocked click can return.
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										if (input != null)
											pane.setInputValue(input);
										pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
									}
								});
							}
						Thread.sleep(50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// As a daemon it cannot keep the JVM alive if an expected dialog never appears.
		answering.setDaemon(true);
		answering.start();
		// doClick blocks here while a modal dialog is open, so the answering thread has to be
		// running first.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				find(panel, JButton.class, button).doClick();
			}
		});
		answering.join(5000);
	}

	/**
	 * Depth-first, first match. With text given, the match is cast to JButton, so the text filter
	 * only works for buttons.
	 */
	static <T extends Component> T find(Container c, Class<T> type, String... text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text.length == 0 || text[0].equals(((JButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
