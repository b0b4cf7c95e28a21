package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.FepTrace;

/**
 * FEP debug information (FEPApp): the panel asks the FEP process (the stand-in, attached to the
 * real-time database's message queues) for a channel's debug information and shows the file the
 * answer names, which describes that channel.
 */
public class ChannelDebugInfoTest {

    /**
     * Depth-first; returns the first component of the type, or null if there is none.
     */
    private static Component find(Component c, Class<?> type) {
        if (type.isInstance(c))
            return c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                Component f = find(k, type);
                if (f != null)
                    return f;
            }
        return null;
    }

    @Test
    public void debugInfoOfTheChosenChannelIsShown() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        DBTable ct = JRDBSet.getInstance().getTable(21, 2110);
        // the sample's channel of DPU1
        Record_SCADA_Channel c = (Record_SCADA_Channel) ct.findByKey(1 << 24 | 1);
        FepTrace.FepProcess fep = new FepTrace.FepProcess();
        // The process must be registered before the panel asks. The finally block exits it even
        // when an assertion fails.
        assertTrue(fep.Register());
        try {
            ChannelDebugPanel panel = new ChannelDebugPanel();
            JComboBox combo = (JComboBox) find(panel, JComboBox.class);
            // The last entry is taken to be this channel.
            combo.setSelectedIndex(combo.getItemCount() - 1);
            // the call button: register with the message center, then ask and wait
            panel.startCall();
            // run is called on this thread, so the answer is already in the text pane when it
            // returns.
            panel.run();
            String text = ((JTextPane) find(panel, JTextPane.class)).getText();
            assertTrue(text, text.contains("通道: " + c.key() + " COM1-DPU1"));
        } finally {
            fep.exit();
        }
    }

    private static Component findText(Component c, String text) {
        // Labels match when they contain the text; buttons match when their tooltip equals it.
        if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().contains(text)
                || c instanceof AbstractButton && text.equals(((AbstractButton) c).getToolTipText()))
            return c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                Component f = findText(k, text);
                if (f != null)
                    return f;
            }
        return null;
    }

    @Test
    public void aKeywordNotInTheTextIsReportedNotFoundWhenSearchedFromTheTop() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        ChannelDebugPanel panel = new ChannelDebugPanel();
        JTextPane text = (JTextPane) find(panel, JTextPane.class);
        text.setText("通道: 16777217 COM1-DPU1\n所属DPU: 1\n");
        // The caret at 0 makes the search start from the top.
        text.setCaretPosition(0);
        ((JTextField) find(panel, JTextField.class)).setText("XYZ");
        AbstractButton findButton = (AbstractButton) findText(panel, "按关键字开始查找");
        // The click goes through the event queue without blocking this thread, which polls up to
        // 50 × 100 ms for the not-found dialog.
        SwingUtilities.invokeLater(findButton::doClick);
        JDialog shown = null;
        for (int i = 0; i < 50 && shown == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && findText(w, "XYZ 未找到") != null)
                    shown = (JDialog) w;
        }
        assertNotNull("查找的字符串: XYZ 未找到 is shown", shown);
        // Disposed so the dialog does not stay open for later tests.
        shown.dispose();
    }
}
