package com.zalnovia.DCSHMI.PlugIn.tsrcurve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.CommAndMessage.CommuticationProcess;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.curve.WaveCallDialog;
import com.zalnovia.DCSHMI.PlugIn.tsrcurve.curve.RecordCurvePanel;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdbprovider.SystemVarProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.TsrDpu;

/**
 * TSR 录波曲线 (TSRRecordCurveApp) opened for DPU1, as the sample's 应用 menu opens it: its
 * 故障录波召唤 lists DPU1's records (the sample's TSR/DPU1, answered by the DPU stand-in) and the
 * record called is shown in the window.
 */
public class RecordCurveCallTest {

    /**
     * Depth-first search for a component of the given type. With a text, the match is compared by
     * button text, so text is only used with button types. A null text takes the first component
     * of that type.
     */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            // On a hit in a subtree, the subtree is searched again to return the match.
            if (k instanceof Container && find((Container) k, type, text) != null)
                return find((Container) k, type, text);
        }
        return null;
    }

    /** waits for a message box of the call, closes it and gives the call dialog */
    static WaveCallDialog afterMessage(String message) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane p = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class, null) : null;
                if (p != null && message.equals(p.getMessage())) {
                    // Closed later on the event thread, since this runs off it and the box may be
                    // modal.
                    SwingUtilities.invokeLater(w::dispose);
                    return (WaveCallDialog) w.getOwner();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message " + message);
    }

    /**
     * True while any thread is inside CommuticationProcess.run, that is while an exchange is still
     * going on.
     */
    static boolean exchangeRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().equals(CommuticationProcess.class.getName()) && e.getMethodName().equals("run"))
                    return true;
        return false;
    }

    @Test
    public void dpu1RecordsAreListedAndTheCalledOneIsShown() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        MouseEvent.getMouseModifiersText(0); // MouseEvent set up before a window (else its set-up may wait on the toolkit)
        X2.Initialize(null, new Global());
        TsrDpu dpu = new TsrDpu();
        assertTrue(dpu.Register());
        SystemVarProvider.setVarValue("$CurrentDPUAddr", Integer.valueOf(1)); // the menu item's System.set
        // A one-element array, so the lambda on the event thread can hand the panel back.
        final RecordCurvePanel[] panel = new RecordCurvePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame();
            panel[0] = new RecordCurvePanel(f);
            f.add(panel[0]);
            f.setSize(900, 600);
            f.setVisible(true);
        });
        try {
            // Queued with invokeLater rather than invokeAndWait: the click opens a message box,
            // and waiting on it would stall the test thread.
            SwingUtilities.invokeLater(() -> find(panel[0], AbstractButton.class, "故障录波召唤").doClick());
            final WaveCallDialog call = afterMessage("召唤录波列表成功!");
            final JList list = find(call, JList.class, null);
            // the list is filled once the message is closed, and the exchange ends after that:
            // a call made before would be ended with it
            for (int i = 0; i < 100 && (list.getModel().getSize() == 0 || exchangeRunning()); i++)
                Thread.sleep(100);
            assertEquals(2, list.getModel().getSize());
            assertEquals("dev120260305102030500", list.getModel().getElementAt(1).toString());
            // Queued for the same reason as the first click.
            SwingUtilities.invokeLater(() -> {
                list.setSelectedIndex(1);
                find(call, AbstractButton.class, "召唤故障录波").doClick();
            });
            afterMessage("召唤录波成功!");
            // Waits up to 5 s for the called record to reach the panel.
            for (int i = 0; i < 50 && panel[0].getWaveProvider() == null; i++)
                Thread.sleep(100);
            assertNotNull(panel[0].getWaveProvider());
            // The record's .cfg file under TSR/DPU1 must be the one shown, named as the list
            // entry.
            assertTrue(panel[0].getWaveProvider().filename, panel[0].getWaveProvider().filename.endsWith("/TSR/DPU1/dev120260305102030500.cfg"));
            SwingUtilities.invokeLater(call::dispose);
        } finally {
            dpu.exit();
        }
    }
}
