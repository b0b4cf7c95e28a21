package com.zalnovia.DCSHMI.Runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.TextInputComponent;
import RalraVio.UIPlatform.GraphPanel;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Runtime.pointinfo.PointInfoRunner;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.toolkits.utils.RM;

import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The point-info window of an analog point in the started runtime, as a graph's point command
 * "显示点信息" opens it: the window (the sample's data/ui/ui_pointinfo.drw) shows the point's
 * description, unit, valid range and live value.
 */
public class PointInfoTest {

    private static BaseDrawOb draw(String name) throws Exception {
        Field graph = GraphPanel.class.getDeclaredField("graph"); // the window's drawing, kept protected
        graph.setAccessible(true);
        return ((GraphObject) graph.get(PointInfoRunner.panel)).GetDrawObjByName(name);
    }

    private static Object text(String name) throws Exception {
        return draw(name).getProp("", MyResourceManager.TextContent);
    }

    @Test
    public void analogPointInfoShowsThePoint() throws Exception {
        RuntimeStarter.start(null, false);
        JFrame frame = GSViewer.getInstance().getWindowManager(0).getJFrame();
        PointCommander.getInstance().setContext(0x01000001, frame, null);
        SwingUtilities.invokeAndWait(() -> PointCommander.getInstance().excecute(RM.gs("显示点信息"), null));
        try {
            assertTrue(PointInfoRunner.dialog.isShowing());
            assertEquals("Unit1 active power", text("desc"));
            assertEquals("MW", text("unit"));
            assertEquals("1000.0", text("upper")); // the valid range of the point
            assertEquals("-1000.0", text("lower"));
            TextInputComponent value = (TextInputComponent) draw("varset");
            assertEquals("12.5", value.getText());
        } finally {
            SwingUtilities.invokeAndWait(() -> PointInfoRunner.dialog.dispose());
        }
    }
}
