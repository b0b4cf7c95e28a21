package BelteLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FaultCurvePanel;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

/**
 * Shaft torsional damping window (BelteLixInterface): open a recorded decaying oscillation about
 * an offset, pick the curve, select three successive maxima on it, and the damping calculation
 * (TSACalcDll stand-in) gives the ratio of the swing's logarithmic decrement.
 */
public class BelteLixInterfaceTest {

	final List<String> messages = new ArrayList<String>();

	/**
	 * Depth-first, in component order; the search also goes inside components that match.
	 */
	static void find(Container c, Class<?> type, List<Component> into) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				into.add(k);
			if (k instanceof Container)
				find((Container) k, type, into);
		}
	}

	/**
	 * Matches the text or the tooltip, so buttons showing only an icon are found too; the first
	 * match wins, and no match fails the test.
	 */
	static AbstractButton button(Container c, String text) {
		List<Component> l = new ArrayList<Component>();
		find(c, AbstractButton.class, l);
		for (Component k : l)
			if (text.equals(((AbstractButton) k).getText()) || text.equals(((AbstractButton) k).getToolTipText()))
				return (AbstractButton) k;
		throw new AssertionError("no button " + text);
	}

	/** Answers the dialogs as a user would: picks the file and the first curve, closes messages. */
	Thread answer(final File recording) {
		Thread t = new Thread() {
			public void run() {
				// Polls on the event thread every 100 ms, because the dialogs the clicks open are
				// modal and keep the clicking call from returning.
				while (!isInterrupted()) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows()) {
									if (!(w instanceof JDialog) || !w.isShowing())
										continue;
									JDialog d = (JDialog) w;
									List<Component> l = new ArrayList<Component>();
									// A file chooser holds a JList of its own, so choosers are
									// searched first and only the first hit per dialog is handled;
									// the list branch never picks files.
									find(d.getContentPane(), JFileChooser.class, l);
									find(d.getContentPane(), JOptionPane.class, l);
									find(d.getContentPane(), JList.class, l);
									if (l.isEmpty())
										continue;
									Object c = l.get(0);
									if (c instanceof JFileChooser) {
										((JFileChooser) c).setSelectedFile(recording);
										((JFileChooser) c).approveSelection();
									} else if (c instanceof JOptionPane) {
										// Kept before dispose so the test can assert the text
										// after the modal call returns.
										messages.add(String.valueOf(((JOptionPane) c).getMessage()));
										d.dispose();
									} else if (((JList) c).getModel().getSize() > 0) {
										((JList) c).setSelectedIndex(0);
										// A list that is still empty is left for a later poll.
										button(d.getContentPane(), MyResourceManager.OK).doClick();
									}
								}
							}
						});
						Thread.sleep(100);
					} catch (Exception e) {
						// An interrupt during sleep, or any failure in a handler, ends the
						// polling; as a daemon it never keeps the JVM alive.
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Reads a private field of any numeric type as double.
	 */
	static double value(Object point, String name) throws Exception {
		Field f = point.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(point)).doubleValue();
	}

	/**
	 * Seven shorts, 14 bytes, with millis last.
	 */
	static void stamp(ByteBuffer b, int millis) {
		b.putShort((short) 2026).putShort((short) 1).putShort((short) 1).putShort((short) 0).putShort((short) 0)
				.putShort((short) 0).putShort((short) millis);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void dampingRatioOfSelectedMaxima() throws Exception {
		Assume.assumeFalse("the damping window shows dialogs", GraphicsEnvironment.isHeadless());
		JRDBSet.getInstance();
		// the runtime's settings, as the runtime platform initialises them
		X2.Initialize(null, Global.getGlobalConfig());
		// one channel, 200 samples of 12.5 + 10*exp(-0.01 i)*sin(2 pi i / 20): maxima at i = 5, 25,
		// 45 ... each exp(-0.2) of the one before above the offset 12.5
		ByteBuffer b = ByteBuffer.allocate(36 + 24 + 200 * 4).order(ByteOrder.nativeOrder());
		stamp(b, 0);
		stamp(b, 200);
		b.putInt(0).putInt(1);
		b.putInt(0).putInt(1).putInt(1000).putInt(200).putFloat(22.5f).putFloat(2.5f);
		for (int i = 0; i < 200; i++)
			b.putFloat((float) (12.5 + 10 * Math.exp(-0.01 * i) * Math.sin(2 * Math.PI * i / 20)));
		File recording = new File(Files.createTempDirectory("damp").toFile(), "shaft.dat");
		FileOutputStream out = new FileOutputStream(recording);
		out.write(b.array());
		out.close();

		final JFrame frame = new JFrame();
		final BelteLixInterface[] app = new BelteLixInterface[1];
		onEdt(new Runnable() {
			public void run() {
				app[0] = new BelteLixInterface();
				frame.getContentPane().add(app[0].createApp(null, frame));
				frame.setSize(1000, 700);
				frame.setVisible(true);
			}
		});
		Thread answering = answer(recording);
		try {
			final AbstractButton open = button(app[0], RM.gs("打开文件"));
			onEdt(new Runnable() {
				public void run() {
					open.doClick();
				}
			});
			// the chosen curve is drawn; its maxima are what a click selects
			final FaultCurvePanel curve = app[0].dampPanel.dampPanel.getCurvePanel();
			Field f = FaultCurvePanel.class.getDeclaredField("maxPoints");
			f.setAccessible(true);
			// The loop watches this same Vector object, so it only sees maxima added to it, not to
			// a replacement.
			final Vector<?> maxima = (Vector<?>) f.get(curve);
			// Repaints up to 50 times, 100 ms apart (about 5 s), until at least four maxima have
			// been collected.
			for (int i = 0; i < 50 && maxima.size() < 4; i++) {
				onEdt(new Runnable() {
					public void run() {
						curve.paintImmediately(curve.getVisibleRect());
					}
				});
				Thread.sleep(100);
			}
			assertTrue(String.valueOf(maxima.size()), maxima.size() >= 4);
			final List<Object> positive = new ArrayList<Object>();
			// Entries at or below the offset 12.5 are skipped, leaving the first three peaks above
			// it, which are successive maxima.
			for (Object p : maxima)
				if (value(p, "dataValue") > 12.5 && positive.size() < 3)
					positive.add(p);
			onEdt(new Runnable() {
				public void run() {
					try {
						// Presses at each peak's pixel position so the panel selects it as a user
						// click would.
						for (Object p : positive)
							curve.mousePressed(new MouseEvent(curve, MouseEvent.MOUSE_PRESSED, 0, 0,
									(int) value(p, "pixelX"), (int) value(p, "pixelY"), 1, false, MouseEvent.BUTTON1));
					} catch (Exception e) {
						// Wraps the checked reflection exception; invokeAndWait rethrows it, so
						// the test fails.
						throw new RuntimeException(e);
					}
				}
			});
			double[][] selected = curve.getSelectedValues();
			assertEquals(3, selected.length);
			// exp(-0.2) is about 0.8187; the 1e-4 tolerance allows for the float rounding of the
			// samples.
			assertEquals(Math.exp(-0.2), (selected[1][1] - 12.5) / (selected[0][1] - 12.5), 1e-4);

			final AbstractButton damp = button(app[0], RM.gs("阻尼计算"));
			onEdt(new Runnable() {
				public void run() {
					damp.doClick();
				}
			});
			// Waits up to 5 s for the result dialog the polling thread records. Expected 0.2 /
			// sqrt(39.478 + 0.04) = 0.2 / 6.2864, which is about 0.0318.
			for (int i = 0; i < 50 && messages.isEmpty(); i++)
				Thread.sleep(100);
			// d = 0.2, zeta = d / sqrt(4 pi^2 + d^2)
			assertEquals("[" + RM.gs("此次扰动计算此模态阻尼为:") + "0.0318]", messages.toString());
		} finally {
			// Polling stops first, then the window is disposed, even after a failed assertion.
			answering.interrupt();
			frame.dispose();
		}
	}
}
