package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JTextPane;

import org.junit.Test;

import standin.FepTrace;

/**
 * FEP debug information (FEPApp): the panel asks the FEP process (the stand-in, attached to the
 * real-time database's message queues) for a channel's debug information and shows the file the
 * answer names, which describes that channel.
 */
public class ChannelDebugInfoTest {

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
        assertTrue(fep.Register());
        try {
            ChannelDebugPanel panel = new ChannelDebugPanel();
            JComboBox combo = (JComboBox) find(panel, JComboBox.class);
            combo.setSelectedIndex(combo.getItemCount() - 1);
            // the call button: register with the message center, then ask and wait
            panel.startCall();
            panel.run();
            String text = ((JTextPane) find(panel, JTextPane.class)).getText();
            assertTrue(text, text.contains("通道: " + c.key() + " COM1-DPU1"));
        } finally {
            fep.exit();
        }
    }
}
