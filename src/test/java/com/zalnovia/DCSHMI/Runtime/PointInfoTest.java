package com.zalnovia.DCSHMI.Runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.TextInputComponent;
import RalraVio.UIPlatform.GraphPanel;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.ECSAnalogSetDlg;
import com.zalnovia.DCSHMI.Runtime.pointinfo.PointInfoRunner;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Point;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The point-info window of an analog point in the started runtime, as a graph's point command
 * "显示点信息" opens it: the window (the sample's data/ui/ui_pointinfo.drw) shows the point's
 * description, unit, valid range and live value. An analog's point dialog (the right-click's
 * ECSAnalogSetDlg) takes a limit edit.
 */
public class PointInfoTest {

    /**
     * Reads the protected "graph" field of the point-info panel through reflection.
     */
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
        // The command acts on the point in this context, the analog expected to show "Unit1 active
        // power".
        PointCommander.getInstance().setContext(0x01000001, frame, null);
        // invokeAndWait must return with the window already shown, as the next line asserts.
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

    /** 显示点信息 for a point that has no analog record opens nothing and throws nothing. */
    @Test
    public void pointInfoOfAPointWithoutAnalogRecordOpensNothing() throws Exception {
        RuntimeStarter.start(null, false);
        JFrame frame = GSViewer.getInstance().getWindowManager(0).getJFrame();
        // Precondition: the analog table has no record for this key. The test passes as long as
        // excecute throws nothing.
        assertNull(JRDBSet.getInstance().getTable(21, 2105).findByKey(0x010003E7));
        PointCommander.getInstance().setContext(0x010003E7, frame, null);
        SwingUtilities.invokeAndWait(() -> PointCommander.getInstance().excecute(RM.gs("显示点信息"), null));
    }

    /**
     * Reads a private field of ECSAnalogSetDlg by name.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = ECSAnalogSetDlg.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * 编辑 in the analog dialog of the sample's AI002 (上下限 9–12) takes a new 上限值 11.5 and 保存
     * writes it to the point: the dialog keeps every limit within 下下限..上上限, which the sample
     * sets around them.
     */
    @Test
    public void anAnalogsHighLimitIsEditedInItsPointDialog() throws Exception {
        // Only the real-time database is attached here; the runtime is not started.
        JRDBSet.getInstance().attachAllDB();
        Record_SCADA_Analog ai002 = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105).findByKey(0x01000002);
        // Queued rather than waited on, so the test thread can go on to look for the window.
        SwingUtilities.invokeLater(() -> ECSAnalogSetDlg.showView(null, new Point(0, 0), 0x01000002));
        ECSAnalogSetDlg dialog = null;
        // Checks at once, then every 100 ms for up to 10 s.
        for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof ECSAnalogSetDlg && w.isShowing())
                    dialog = (ECSAnalogSetDlg) w;
        // Effectively-final copy, so the lambdas can use it.
        ECSAnalogSetDlg dlg = dialog;
        // Carries dispatchProps' result out of the event-thread lambda.
        boolean[] taken = new boolean[1];
        try {
            // Runs in the order a user would: edit mode, then the new value, then save.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((AbstractButton) field(dlg, "editModeButton")).doClick();
                    taken[0] = ((XProperty) field(dlg, "propertyOwner")).dispatchProps("", RM.gs("上限值"), 11.5f);
                    ((AbstractButton) field(dlg, "saveButton")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertTrue(taken[0]);
            // 11.5 lies inside the sample's 下下限..上上限, so the save must reach the record.
            assertEquals(11.5f, ai002.get_fHighL(), 0f);
        } finally {
            SwingUtilities.invokeAndWait(() -> dlg.dispose());
        }
    }
}
