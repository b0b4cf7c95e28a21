package com.zalnovia.DCSHMI.Runtime;

import static org.junit.Assert.assertEquals;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;

import java.awt.Component;

import javax.swing.JInternalFrame;

import org.junit.Test;

/**
 * Live values on the sample graph in the started runtime: main.drw (the start graph) shows texts
 * bound to analog point AI001 and digital point DI001 as the editor binds them, and they follow
 * the records when the records change.
 */
public class GraphLiveValueTest {

    /**
     * Looks through every internal frame of window manager 0 whose first content component is a
     * GraphFramePanel. It returns the text of the first drawing object with that name, or null.
     */
    private static Object shownText(String name) {
        for (JInternalFrame f : GSViewer.getInstance().getWindowManager(0).desktop.getAllFrames()) {
            Component c = f.getContentPane().getComponent(0);
            if (c instanceof GraphFramePanel) {
                BaseDrawOb d = ((GraphFramePanel) c).graphContainer.graphObj.GetDrawObjByName(name);
                if (d != null)
                    return d.getProp("", MyResourceManager.TextContent);
            }
        }
        return null;
    }

    /**
     * Polls up to 100 × 100 ms = 10 s. It returns the last text read, so a failing assertion shows
     * what was actually displayed.
     */
    private static Object waitForText(String name, String expected) throws InterruptedException {
        Object text = null;
        for (int i = 0; i < 100 && !expected.equals(text); i++) {
            Thread.sleep(100);
            text = shownText(name);
        }
        return text;
    }

    @Test
    public void textsFollowTheRecords() throws Exception {
        RuntimeStarter.start(null, false);
        // The sample starts with AI001 at 12.5 and DI001 at 1, shown as "合". A value of 0 is shown
        // as "分".
        assertEquals("12.5", waitForText("AI001", "12.5"));
        assertEquals("合", waitForText("DI001", "合"));

        DBTable analogs = JRDBSet.getInstance().getTable(21, 2105);
        DBTable digits = JRDBSet.getInstance().getTable(21, 2106);
        Record_SCADA_Analog ai = (Record_SCADA_Analog) analogs.findByName("AI001");
        Record_SCADA_Digit di = (Record_SCADA_Digit) digits.findByName("DI001");
        // Each change is broadcast by record key so the texts bound to the record update.
        ai.set_fVal(33.5f);
        analogs.broadcastAtID32(ai.key());
        di.set_iVal(0);
        digits.broadcastAtID32(di.key());
        try {
            assertEquals("33.5", waitForText("AI001", "33.5"));
            assertEquals("分", waitForText("DI001", "分"));
        } finally {
            // the sample as it was, for the test classes after this one
            ai.set_fVal(12.5f);
            analogs.broadcastAtID32(ai.key());
            di.set_iVal(1);
            digits.broadcastAtID32(di.key());
        }
    }
}
