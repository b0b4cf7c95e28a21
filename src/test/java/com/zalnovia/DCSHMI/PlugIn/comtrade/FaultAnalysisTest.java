package com.zalnovia.DCSHMI.PlugIn.comtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.DocView.GraphDocumentComponent;
import com.zalnovia.DCSHMI.Editor.DocView.SimulationDocView;
import com.zalnovia.DCSHMI.Editor.DockFrame.DrawObjectPropPage;
import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.TsrDpu;

/**
 * The 故障分析 macro (DCSHMIApplicatio's custom macro, registered by the platform as the editor
 * and the runtime start it): picked for a button's click on the editor's event page and kept
 * through save and reopen; run as the runtime runs a click's macro, it calls the DPU's setpoints
 * (answered by the DPU stand-in) and then tries the outside analysis program CreateModel.exe,
 * which is not here. Needs GS_HOME (a copy of the sample) and a display: run under Xvfb.
 */
public class FaultAnalysisTest {

    static final String CLICK = RM.gs("鼠标点击"), MACRO = RM.gs("用户自定义宏");

    /**
     * The databases are attached before the editor app is created, and the frame is built on the
     * event thread as Swing expects.
     */
    @BeforeClass
    public static void editor() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        EditorApp.getInstance();
        SwingUtilities.invokeAndWait(() -> new EditFrame("fault analysis"));
    }

    @Test
    public void pickedForAButtonClickItIsKeptThroughSaveAndReopen() throws Exception {
        // Holds what the event-thread block throws, so the test thread can rethrow it as itself
        // instead of wrapped by invokeAndWait.
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                File f = File.createTempFile("graph", ".drw");
                f.deleteOnExit();
                GraphObject g = GraphObject.CreateGraph("g", new Dimension(800, 600), new ArrayList());
                Point2D[] drag = { new Point2D.Double(10, 10), new Point2D.Double(110, 40) };
                // One component from the drag's corners (10,10) and (110,40): a 100 by 30 box, the
                // only child of the active layer.
                g.AddNewComponent(new XUIComponent(BaseDrawOb.CreateDrawObByType(20, drag, null, null)), 0);
                assertTrue(g.SaveAs(f.getPath()));
                GraphDocumentComponent doc = (GraphDocumentComponent) EditorApp.getInstance().docViewManager.openGraphDoc(f.getPath());
                SimulationDocView v = (SimulationDocView) doc.getDocPanel();
                LinkedList<XUIComponent> sel = new LinkedList<XUIComponent>(v.getGraphObject().GetActiveUILayer().GetAllLayerChilds());
                // Selecting that sole component is what makes the event page edit its events.
                v.getSelection().setSelection(sel, sel.getFirst());
                DrawObjectPropPage page = EditorApp.getInstance().frame._EventPage;
                // The click must first be bound to an event process before the page offers a macro
                // row.
                assertTrue(page.onValueChange(CLICK, MyResourceManager.EventProcess, 42));
                page.setDrawObject(null); // the page lists the macro's row once the button is selected anew
                page.setDrawObject(sel.getFirst().GetDrawObject());
                // The macro has to be in the model's list for that row, or the pick below would
                // not be offered.
                assertTrue(GraphicsPlatform.getMacroModel().getStringEnum(MACRO, null).contains(RM.gs("故障分析")));
                assertTrue(page.onValueChange(CLICK, MACRO, RM.gs("故障分析"))); // the pick from that list
                assertTrue(doc.doSave(false, false));

                // Read back from the saved file, not the open document, so the pick is shown to
                // survive save and reopen.
                GraphObject saved = GraphObject.CreateGraphFromPath(doc.getResourceGraph().GetPath());
                XUIComponent button = (XUIComponent) saved.GetActiveUILayer().GetAllLayerChilds().getFirst();
                GSEventProcess.GSCustomMacroProcess event = (GSEventProcess.GSCustomMacroProcess) button.GetDrawObject().getEventProcess(1);
                assertTrue(event.getMacro() instanceof FaultAnalysis);
                assertEquals(RM.gs("故障分析"), event.getProp(CLICK, MACRO));
                // None clears it
                assertTrue(event.dispatchProps(CLICK, MACRO, MyResourceManager.None));
                assertEquals(null, event.getMacro());
                assertEquals(MyResourceManager.None, event.getProp(CLICK, MACRO));
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // Errors, AssertionError among them, are rethrown unchanged; anything else is wrapped so
        // JUnit reports it as a failure.
        if (failure[0] instanceof Error)
            throw (Error) failure[0];
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    /**
     * Depth-first search for the first component of the given type; null when there is none.
     */
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof Container && find((Container) k, type) != null)
                return find((Container) k, type);
        }
        return null;
    }

    /** A click's macro run as the runtime runs it (applyTo with the frame), with the DPU stand-in answering. */
    @Test
    public void clickCallsTheSetpointsThroughTheStandInThenLooksForTheAnalysisProgram() throws Exception {
        TsrDpu dpu = new TsrDpu();
        // Must register, or the macro's setpoint calls find no one to answer.
        assertTrue(dpu.Register());
        SystemVarProvider.setVarValue("$CurrentDPUAddr", Integer.valueOf(1)); // as the 应用 menu's TSR items set it
        try {
            GSEventProcess.GSCustomMacroProcess event = (GSEventProcess.GSCustomMacroProcess) GSEventProcess.createSimpleMarcoEvent(RM.gs("故障分析"));
            // invokeLater, not invokeAndWait: the macro ends in a dialog, and this thread has to
            // stay free to find and close it.
            SwingUtilities.invokeLater(() -> event.getMacro().applyTo(EditorApp.getInstance().frame, null, null, null));
            String message = null;
            // Polls every 100 ms for up to 200 rounds, about 20 s, until a showing dialog with an
            // option pane appears.
            for (int i = 0; i < 200 && message == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    JOptionPane p = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class) : null;
                    if (p != null) {
                        message = p.getMessage().toString();
                        // Disposing on the event thread lets the macro's call return.
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
            }
            // This message is what the macro shows when CreateModel.exe is absent, so reaching it
            // proves the setpoint calls ran first.
            assertEquals(RM.gs("未发现分析模块!"), message);
        } finally {
            // Unregisters even when the assertion fails, so later tests do not share the
            // registration.
            dpu.exit();
        }
    }
}
