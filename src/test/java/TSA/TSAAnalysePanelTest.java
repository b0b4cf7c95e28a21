package TSA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.univers.interfaces.XCurve;
import com.zalnovia.univers.interfaces.XCurveServer;
import com.zalnovia.univers.interfaces.XCurveServerProxy;

/**
 * Torsion analysis window on a sample recording (the TSACalcDll stand-in computes): open the
 * recording, FFT finds its stop-band frequencies, the modal calculation takes the chosen ones and
 * the fatigue calculation fills the section values.
 */
public class TSAAnalysePanelTest {

    /**
     * Holds the text of each message dialog, in the order they were closed. It is filled on the
     * Swing thread.
     */
    final List<String> messages = new ArrayList<String>();

    /** Answers the window's dialogs as a user would: picks the file, closes each message. */
    Thread answer(final File recording) {
        // Polls every 100 ms until interrupted, and each pass inspects the windows on the Swing
        // thread through invokeAndWait.
        Thread t = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window w : Window.getWindows()) {
                                    if (!(w instanceof JDialog) || !w.isShowing())
                                        continue;
                                    JDialog d = (JDialog) w;
                                    // A dialog with no content yet is skipped and looked at again
                                    // on the next pass.
                                    if (d.getContentPane().getComponentCount() == 0)
                                        continue;
                                    Object c = d.getContentPane().getComponent(0);
                                    // Only the first content component decides how the dialog is
                                    // answered.
                                    if (c instanceof JFileChooser) {
                                        ((JFileChooser) c).setSelectedFile(recording);
                                        ((JFileChooser) c).approveSelection();
                                    } else if (c instanceof JOptionPane) {
                                        messages.add(String.valueOf(((JOptionPane) c).getMessage()));
                                        // Disposing closes the message as its OK button would,
                                        // letting the handler that opened it go on.
                                        d.dispose();
                                    }
                                }
                            }
                        });
                        Thread.sleep(100);
                    } catch (Exception e) {
                        // An interrupt during sleep or invokeAndWait ends the loop, and so does
                        // any other failure.
                        return;
                    }
                }
            }
        };
        // A daemon thread, so one left running never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Calls the panel's handler on the Swing thread with the button as source. invokeAndWait
     * returns only after the handler, including any modal dialog it opened, is done.
     */
    static void click(final TSAAnalysePanel panel, final JButton button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
    }

    @Test
    public void fftModesAndFatigueOfASampleRecording() throws Exception {
        // The window opens real dialogs, which a headless JVM cannot show.
        Assume.assumeFalse("the analysis window shows dialogs", GraphicsEnvironment.isHeadless());
        JRDBSet.getInstance();
        // 2 s at 1000 Hz: 20 Hz (amplitude 3), 30 Hz (2) and 35 Hz (1) on channel 0
        File dir = Files.createTempDirectory("tsa").toFile();
        File recording = new File(dir, "shaft.dat");
        // a DPU wave record (as FileWaveProvider reads it): DPU 1, channel 0 the sum, channel 1 flat
        ByteBuffer b = ByteBuffer.allocate(36 + 2 * (24 + 2000 * 4)).order(ByteOrder.nativeOrder());
        // 28 zero bytes, then DPU 1 and 2 channels.
        b.put(new byte[28]).putInt(1).putInt(2);
        // Channel 0 has rate 1000 and 2000 samples. Its bounds are ±6, the largest sum of the
        // amplitudes 3 + 2 + 1.
        b.putInt(0).putInt(1).putInt(1000).putInt(2000).putFloat(6f).putFloat(-6f);
        // Start outside ±6 so the real extremes replace them; max − min is the expected section 1
        // value.
        float max = -10, min = 10;
        for (int i = 0; i < 2000; i++) {
            double t = i / 1000.0;
            float v = (float) (3 * Math.sin(2 * Math.PI * 20 * t) + 2 * Math.sin(2 * Math.PI * 30 * t) + Math.sin(2 * Math.PI * 35 * t));
            max = Math.max(max, v);
            min = Math.min(min, v);
            b.putFloat(v);
        }
        // Channel 1 gets only its header. Its 2000 samples stay the zeros the buffer was allocated
        // with.
        b.putInt(0).putInt(2).putInt(1000).putInt(2000).putFloat(0f).putFloat(0f);
        Files.write(recording.toPath(), b.array());

        // the curve the runtime's 3D curve service gives the window (DCSRuntimeApp registers it)
        final List<String> curveConfigs = new ArrayList<String>();
        // Records each configuration the window gives its curve. The curve's panel is a plain
        // JPanel.
        XCurveServer.getXCurveServer().setXCurveServerProxy(new XCurveServerProxy() {
            public XCurve createXCurveInstance() {
                return new XCurve() {
                    JPanel panel = new JPanel();
                    public boolean setConfig(String strConfig) {
                        curveConfigs.add(strConfig);
                        return true;
                    }
                    public boolean saveAsImage(int iFormat, String strFilename, Dimension dim) {
                        return false;
                    }
                    public JPanel getCurvePanel() {
                        return panel;
                    }
                    public String getLastError() {
                        return "";
                    }
                };
            }
        });

        final TSAAnalysePanel[] made = new TSAAnalysePanel[1];
        // Built and initialised on the Swing thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                made[0] = new TSAAnalysePanel(null);
                made[0].initialize();
            }
        });
        TSAAnalysePanel panel = made[0];
        // Started before the first click, since that click opens the file chooser.
        Thread answering = answer(recording);
        try {
            click(panel, panel.selFileBtn);
            assertTrue(panel.FFTBtn.isEnabled());

            // stop-band frequencies in 10..40 Hz, strongest first
            click(panel, panel.FFTBtn);
            // Amplitudes 3, 2 and 1 put 20, 30 and 35 Hz in that order.
            assertEquals("20", panel.daiTongFreqField1.getText());
            assertEquals("30", panel.daiTongFreqField2.getText());
            assertEquals("35", panel.daiTongFreqField3.getText());
            assertTrue(panel.modBtn.isEnabled());
            // the curve tab shows the FFT by the application's curve settings
            assertEquals(1, curveConfigs.size());
            assertTrue(curveConfigs.get(0).endsWith("TSACurve.ini"));

            // mode 1 = 30 Hz, mode 2 = 20 Hz, mode 3 = 35 Hz
            select(panel.motCombox1, "模态频率2");
            select(panel.motCombox2, "模态频率1");
            select(panel.motCombox3, "模态频率3");
            click(panel, panel.modBtn);
            // mode.txt is written beside the recording.
            List<String> modes = Files.readAllLines(new File(dir, "mode.txt").toPath());
            assertEquals(3, modes.size());
            // Each line starts with the mode number, its frequency and that component's amplitude:
            // 2 for 30 Hz.
            assertTrue(modes.get(0), modes.get(0).startsWith("1 30.0000 2.0"));
            assertTrue(modes.get(1), modes.get(1).startsWith("2 20.0000 3.0"));
            assertTrue(modes.get(2), modes.get(2).startsWith("3 35.0000 1.0"));
            assertTrue(panel.fatigueBtn.isEnabled());

            click(panel, panel.fatigueBtn);
            // section 1 is channel 0, section 2 the flat channel 1
            assertEquals((double) max - min, Double.parseDouble(panel.FatigueField1.getText().replace(",", "")), 1e-6);
            // The flat channel gives a range of 0.
            assertEquals("0", panel.FatigueField2.getText());
            // Exactly one message per step, in this order.
            assertEquals("[FFT计算完毕, 模态计算完毕, 疲劳计算完成]", messages.toString());
        } finally {
            // Stops the answering thread even if an assertion failed.
            answering.interrupt();
        }
    }

    /**
     * Selects by item text, and the last match wins. With no match, the selection stays as it was.
     */
    static void select(JComboBox box, String name) {
        for (int i = 0; i < box.getItemCount(); i++)
            if (box.getItemAt(i).toString().equals(name))
                box.setSelectedIndex(i);
    }

    @Test
    public void fftWithoutACurveServiceStillOffersTheModes() throws Exception {
        Assume.assumeFalse("the analysis window shows dialogs", GraphicsEnvironment.isHeadless());
        JRDBSet.getInstance();
        // a DPU wave record: 2 s at 1000 Hz, 20 Hz on channel 0, channel 1 flat
        File dir = Files.createTempDirectory("tsa").toFile();
        File recording = new File(dir, "shaft.dat");
        ByteBuffer b = ByteBuffer.allocate(36 + 2 * (24 + 2000 * 4)).order(ByteOrder.nativeOrder());
        b.put(new byte[28]).putInt(1).putInt(2);
        // Bounds of ±3 for the single 20 Hz component of amplitude 3.
        b.putInt(0).putInt(1).putInt(1000).putInt(2000).putFloat(3f).putFloat(-3f);
        for (int i = 0; i < 2000; i++)
            b.putFloat((float) (3 * Math.sin(2 * Math.PI * 20 * i / 1000.0)));
        b.putInt(0).putInt(2).putInt(1000).putInt(2000).putFloat(0f).putFloat(0f);
        Files.write(recording.toPath(), b.array());

        // no 3D curve service registered: the window has no curve
        XCurveServer.getXCurveServer().setXCurveServerProxy(null);
        final TSAAnalysePanel[] made = new TSAAnalysePanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                made[0] = new TSAAnalysePanel(null);
                made[0].initialize();
            }
        });
        TSAAnalysePanel panel = made[0];
        Thread answering = answer(recording);
        try {
            click(panel, panel.selFileBtn);
            click(panel, panel.FFTBtn);
            assertEquals("20", panel.daiTongFreqField1.getText());
            // Without a curve, the FFT still fills the frequencies and enables the mode choice.
            assertTrue(panel.motCombox1.isEnabled());
            assertTrue(panel.modBtn.isEnabled());
        } finally {
            answering.interrupt();
        }
    }
}
