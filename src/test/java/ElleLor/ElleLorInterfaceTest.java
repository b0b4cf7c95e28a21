package ElleLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.zalnovia.DCSHMI.Application.TSX.D3Curve.Curve3DPlot;
import com.zalnovia.DCSHMI.Application.TSX.D3Curve.CurveModel;
import com.zalnovia.DCSHMI.Application.TSX.D3Curve.D3CurvePanel;
import com.zalnovia.DCSHMI.Application.TSX.D3Curve.XCurveServerProxyImpl;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.realdb.JRDBSet;
import static org.junit.Assert.assertFalse;
import java.awt.Point;
import java.nio.file.Files;

/**
 * Electrical modal analysis (ElleLorInterface, as the runtime's 应用 menu opens it): the sample's
 * DPU wave record reads, its FFT finds the 1.2 Hz swing, the modal analysis writes its mode file
 * beside the record; an empty record gets the length alert.
 */
public class ElleLorInterfaceTest {

    File recording;
    final List<String> alerts = new ArrayList<String>();

    /** Picks the recording in the file chooser as a user would. */
    Thread answer() {
        // recording is read on every poll, so assigning a new file later switches what the next
        // chooser receives.
        Thread t = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window w : Window.getWindows()) {
                                    // Only a chooser that is the first child of the content pane
                                    // is answered.
                                    if (w instanceof JDialog && w.isShowing()
                                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                                        JFileChooser c = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                                        c.setSelectedFile(recording);
                                        c.approveSelection();
                                    }
                                }
                            }
                        });
                        Thread.sleep(100);
                    } catch (Exception e) {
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
     * Collects non-empty label texts depth-first, so an alert's lines come out in order.
     */
    static void label(Container c, List<String> into) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getText() != null && ((JLabel) k).getText().length() > 0)
                into.add(((JLabel) k).getText());
            if (k instanceof Container)
                label((Container) k, into);
        }
    }

    /** Clicks, then takes the alert the click showed. */
    String click(final ElleLorPanel panel, final JButton button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        final List<String> text = new ArrayList<String>();
        // Runs after the action's event-thread task has finished, so an alert shown during it is
        // already on screen; alerts are recognized by the title 系统提示.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && "系统提示".equals(((JDialog) w).getTitle()))
                        label(((JDialog) w).getContentPane(), text);
            }
        });
        // Every showing alert is read, including one still open from an earlier click.
        return text.toString();
    }

    @Test
    public void sampleRecordGivesItsSwingAndModes() throws Exception {
        Assume.assumeFalse("the window shows dialogs", GraphicsEnvironment.isHeadless());
        // The sample record is taken from the database's project path; the mode file is expected
        // in this same folder.
        File dir = new File(JRDBSet.getInstance().ProjectPath, "TSR/DPU1");
        // the runtime's 3D curve service, as DCSRuntimeApp registers it
        XCurveServerProxyImpl.selfRegister();
        recording = new File(dir, "20260304050607.dat");
        final JFrame frame = new JFrame();
        final ElleLorInterface[] app = new ElleLorInterface[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The alert windows are given the frame before the app is created.
                AlertWindow.initialize(new JFrame[] { frame });
                app[0] = new ElleLorInterface();
                frame.getContentPane().add(app[0].createApp(null, frame));
                frame.setSize(1000, 700);
                frame.setVisible(true);
            }
        });
        ElleLorPanel panel = app[0].elePanel;
        Thread answering = answer();
        try {
            assertEquals("[读取录波文件完毕]", click(panel, panel.selFileBtn));
            assertTrue(panel.FFTBtn.isEnabled());

            // Start and end are set as text, as a user would type them.
            panel.startField.setText("0.5");
            panel.endField.setText("5");
            assertEquals("[FFT计算完毕]", click(panel, panel.FFTBtn));
            assertEquals("1.2", panel.daiTongFreqField1.getText());
            assertTrue(panel.modBtn.isEnabled());

            JComboBox[] modes = { panel.motCombox1, panel.motCombox2, panel.motCombox3 };
            // Selects entries 1, 2 and 3, skipping the first entry of each box, so each box gets a
            // different one.
            for (int i = 0; i < 3; i++)
                modes[i].setSelectedIndex(i + 1);
            assertEquals("[电流模态计算完成，生成的模态文件放在录波文件所在文件夹下]", click(panel, panel.modBtn));
            // Checks only that mode.txt is non-empty; a file left by an earlier run would also
            // pass.
            assertTrue(new File(dir, "mode.txt").getPath(), new File(dir, "mode.txt").length() > 0);

            // A new zero-length file has to produce the length alert instead of a read.
            recording = File.createTempFile("empty", ".dat");
            assertEquals("[无法读取录波文件，录波文件长度小于等于0！]", click(panel, panel.selFileBtn));
        } finally {
            answering.interrupt();
            frame.dispose();
        }
    }

    @Test
    public void curveTabDrawsTheSpectrumOfTheRecord() throws Exception {
        Assume.assumeFalse("the window shows dialogs", GraphicsEnvironment.isHeadless());
        XCurveServerProxyImpl.selfRegister();
        recording = new File(JRDBSet.getInstance().ProjectPath, "TSR/DPU1/20260304050607.dat");
        final JFrame frame = new JFrame();
        final ElleLorInterface[] app = new ElleLorInterface[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AlertWindow.initialize(new JFrame[] { frame });
                app[0] = new ElleLorInterface();
                frame.getContentPane().add(app[0].createApp(null, frame));
                frame.setSize(1000, 700);
                frame.setVisible(true);
            }
        });
        ElleLorPanel panel = app[0].elePanel;
        Thread answering = answer();
        try {
            click(panel, panel.selFileBtn);
            panel.startField.setText("0.5");
            panel.endField.setText("5");
            click(panel, panel.FFTBtn);
            // the 图形 tab's 3D curve by config/TSACurve.ini: the spectra of the record's six 5 s
            // windows, each highest at the 1.2 Hz swing
            Field plot = D3CurvePanel.class.getDeclaredField("plot");
            plot.setAccessible(true);
            Field data = Curve3DPlot.class.getDeclaredField("data");
            data.setAccessible(true);
            // The plot and its model are private, so both are reached by reflection.
            CurveModel model = (CurveModel) data.get(plot.get(panel.curve));
            assertEquals(6, model.getCurveNum());
            for (int i = 0; i < 6; i++) {
                // p[0] is compared with the frequency and p[1] is the value; on a tie the earlier
                // point is kept.
                float[] top = model.getRow(i)[0];
                for (float[] p : model.getRow(i))
                    if (p[1] > top[1])
                        top = p;
                assertEquals(1.2, top[0], 1e-4);
            }
        } finally {
            answering.interrupt();
            frame.dispose();
        }
    }

    @Test
    public void aSpectrumSettingWithoutCurvesGivesAnEmptyPlot() throws Exception {
        File ini = File.createTempFile("curve", ".ini");
        // Written in GBK. With curvenum=0 the config still loads, but setData returns false and
        // findValueAt gives NaN instead of throwing.
        Files.write(ini.toPath(), "[data]\ncurvenum=0\npointnum=101\n".getBytes("GBK"));
        CurveModel model = new CurveModel();
        assertTrue(model.loadConfig(ini.getPath()));
        Curve3DPlot plot = new Curve3DPlot();
        assertFalse(plot.setData(model));
        assertTrue(Double.isNaN(plot.findValueAt(new Point(10, 10))));
    }
}
