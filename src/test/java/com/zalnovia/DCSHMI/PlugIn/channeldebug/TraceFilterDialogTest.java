/*
 * Opens the filter dialog over an empty list on the event thread and finds it by its localized
 * title. It then presses add and OK and checks that the list ends up holding exactly one
 * ByteMatchFilter.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The trace window's 过滤设置: 添加 in the filter dialog adds a byte filter, which 确定 hands back
 * to the trace's filter list.
 */
public class TraceFilterDialogTest {

    /**
     * Depth-first search for the first button whose text exactly equals the given label; a button
     * that does not match is still searched as a container, and null means none was found.
     */
    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    public void addedFilterReachesTheTrace() throws Exception {
        final Vector filters = new Vector();
        // The FutureTask completes only when the FilterDialog constructor returns, and t.get below
        // waits for that after OK has been pressed.
        FutureTask<Void> t = new FutureTask<>(() -> new FilterDialog(null, filters), null);
        SwingUtilities.invokeLater(t);
        JDialog dialog = null;
        // Polls up to 100 times at 100 ms, about 10 s, matching the title through RM so the lookup
        // works in any language.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && RM.gs("过滤器设置").equals(((JDialog) w).getTitle()))
                    dialog = (JDialog) w;
        }
        assertNotNull("filter dialog", dialog);
        final JDialog d = dialog;
        SwingUtilities.invokeAndWait(() -> button(d, MyResourceManager.AddTo).doClick());
        SwingUtilities.invokeAndWait(() -> button(d, MyResourceManager.OK).doClick());
        // Waits at most 5 s for the constructor to return; a timeout throws and fails the test
        // before the list is checked.
        t.get(5, TimeUnit.SECONDS);
        assertEquals(filters.toString(), 1, filters.size());
        assertTrue(filters.get(0) instanceof ByteMatchFilter);
    }
}
