package com.zalnovia.DCSHMI.Runtime;

import static org.junit.Assert.assertEquals;

import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;

import javax.swing.JInternalFrame;

import org.junit.Test;

/**
 * A live value on a graph in the started runtime: the sample graph gets a text bound to analog
 * point AI001 (as the editor binds it), the runtime opens it, and the text follows the record
 * when the record changes.
 */
public class GraphLiveValueTest {

    private static Object shownText() {
        for (JInternalFrame f : GSViewer.getInstance().getWindowManager(0).desktop.getAllFrames()) {
            Component c = f.getContentPane().getComponent(0);
            if (c instanceof GraphFramePanel) {
                BaseDrawOb d = ((GraphFramePanel) c).graphContainer.graphObj.GetDrawObjByName("value");
                if (d != null)
                    return d.getProp("", MyResourceManager.TextContent);
            }
        }
        return null;
    }

    private static Object waitForText(String expected) throws InterruptedException {
        Object text = null;
        for (int i = 0; i < 100 && !expected.equals(text); i++) {
            Thread.sleep(100);
            text = shownText();
        }
        return text;
    }

    @Test
    public void textFollowsTheRecord() throws Exception {
        RuntimeStarter.start(null, false);
        String root = X2.getConfServer().GetConfig(RM.gs("本地资源目录"));
        ClientResourceGraph g = DCSRuntimeApp.projectModel.getResourceMgr().AccessClientResource("/main.drw");
        g.LoadToContainer();
        BaseDrawOb text = g.addDraw(11, "value", 10, 10, 120, 30, null, null);
        text.addDriver(DCSDriver.DRIVER_TYPE_ANALOGINPUT).dispatchProps("", MyResourceManager.Variant, "AI$AI001$fVal");
        g.graphObj.AddNewComponent(new XUIComponent(text), 0);
        ClientResourceGraph.createClientResByObj(g.graphObj, root + "/live.drw").Save();

        DCSRuntimeApp.GetInstance().openGraph("live.drw", 0);
        assertEquals("12.5", waitForText("12.5"));

        DBTable analogs = JRDBSet.getInstance().getTable(21, 2105);
        Record_SCADA_Analog ai = (Record_SCADA_Analog) analogs.findByKey(0x01000001);
        ai.set_fVal(33.5f);
        analogs.broadcastAtID32(ai.key());
        try {
            assertEquals("33.5", waitForText("33.5"));
        } finally {
            // the sample as it was, for the test classes after this one
            ai.set_fVal(12.5f);
            analogs.broadcastAtID32(ai.key());
            new java.io.File(root + "/live.drw").delete();
        }
    }
}
