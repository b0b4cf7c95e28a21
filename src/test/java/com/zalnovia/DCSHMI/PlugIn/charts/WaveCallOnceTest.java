package com.zalnovia.DCSHMI.PlugIn.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.realdb.JRDBSet;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * 录波曲线及电能质量查看 (PQCurveApp's PlugInHost): 故障录波召唤 opens the call dialog once and its
 * 退出 closes it for good; a record loaded into the open window is drawn at once.
 */
public class WaveCallOnceTest {

    /**
     * Depth-first search for a button by its exact text; null if none.
     */
    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container && button((Container) k, text) != null)
                return button((Container) k, text);
        }
        return null;
    }

    static boolean reddish(int rgb) {
        // Red channel above 150 with green and blue below 100; for example 0xFF2020 counts.
        return ((rgb >> 16) & 255) > 150 && ((rgb >> 8) & 255) < 100 && (rgb & 255) < 100;
    }

    static WaveCallDialog showingDialog() {
        for (Window w : Window.getWindows())
            if (w instanceof WaveCallDialog && w.isShowing())
                return (WaveCallDialog) w;
        return null;
    }

    @Test
    public void quitClosesTheCallDialogOnceAndARecordIsDrawnAtOnce() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        MouseEvent.getMouseModifiersText(0); // MouseEvent set up before a window (else its set-up may wait on the toolkit)
        X2.Initialize(null, new Global());
        final PlugInHost[] host = new PlugInHost[1];
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame();
            host[0] = new PlugInHost(f, null);
            f.add(host[0]);
            f.setSize(1200, 800);
            f.setVisible(true);
        });
        // The click goes through the event queue without blocking this thread, which polls up to 5
        // s for the dialog.
        SwingUtilities.invokeLater(() -> button(host[0], "故障录波召唤").doClick());
        WaveCallDialog dialog = null;
        for (int i = 0; i < 50 && (dialog = showingDialog()) == null; i++)
            Thread.sleep(100);
        assertNotNull(dialog);
        final WaveCallDialog d = dialog;
        // Stops the call, then quits, both in one event.
        SwingUtilities.invokeLater(() -> {
            button(d, "停止召唤").doClick();
            button(d, MyResourceManager.Quit).doClick();
        });
        Thread.sleep(1500);
        // No call dialog is showing after 1.5 s: quitting closed it, and nothing reopened it.
        assertEquals(null, showingDialog());

        // the call's loader (WaveFileLoader) opens a called record from its wait dialog's thread
        assertTrue(host[0].loadWaveFile(JRDBSet.ProjectPath + "/TSR/pq20260306080910000.cfg"));
        // Gives the window time to draw the loaded record.
        Thread.sleep(1500);
        final Rectangle[] on = new Rectangle[2];
        SwingUtilities.invokeAndWait(() -> {
            // Bounds are read on the event thread. The canvas uses only its visible size, so the
            // capture covers what is on screen.
            on[0] = new Rectangle(host[0].curvePanel.ruler.getLocationOnScreen(), host[0].curvePanel.ruler.getSize());
            on[1] = new Rectangle(host[0].curvePanel.canvas.getLocationOnScreen(), host[0].curvePanel.canvas.getVisibleRect().getSize());
        });
        // Screen capture needs a real display, and the frame must be on top.
        BufferedImage ruler = new Robot().createScreenCapture(on[0]), curves = new Robot().createScreenCapture(on[1]);
        int axis = 0, red = 0;
        for (int y = 0; y < ruler.getHeight(); y++)
            for (int x = 0; x < ruler.getWidth(); x++)
                if (((ruler.getRGB(x, y) >> 16) & 255) < 100)
                    axis++;
        for (int y = 0; y < curves.getHeight(); y++)
            for (int x = 0; x < curves.getWidth(); x++)
                if (reddish(curves.getRGB(x, y)))
                    red++;
        assertTrue("time axis on screen", axis > 1000);
        // More than 100 reddish pixels count as the Ua curve being drawn.
        assertTrue("Ua on screen", red > 100);
    }
}
