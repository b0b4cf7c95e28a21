package com.zalnovia.DCSHMI.Runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.ClientResourceGraph;

import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Zoom, fit and pan of a graph window in the started runtime, through the graph's context menu
 * and a mouse drag: the graph's input box (a Swing control placed over the drawing) follows.
 */
public class GraphZoomTest {

    /**
     * Waits up to 10 s for a graph window whose drawing holds "input", that is the saved zoom.drw
     * rather than the start graph.
     */
    private static DCSRuntimeGraphContainer waitForGraph() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (JInternalFrame f : GSViewer.getInstance().getWindowManager(0).desktop.getAllFrames()) {
                Component c = f.getContentPane().getComponent(0);
                if (c instanceof GraphFramePanel && ((GraphFramePanel) c).graphContainer.graphObj.GetDrawObjByName("input") != null)
                    return ((GraphFramePanel) c).graphContainer;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * A fresh ContextMenu is driven by its action command. The command is localized through RM.gs,
     * as the menu's own items are.
     */
    private static void menu(DCSRuntimeGraphContainer graph, String command) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DCSRuntimeGraphContainer.ContextMenu menu = graph.new ContextMenu();
            menu.actionPerformed(new ActionEvent(menu, ActionEvent.ACTION_PERFORMED, RM.gs(command)));
        });
    }

    /**
     * A button-1 drag at y = 300. Only the x position changes between calls.
     */
    private static void drag(DCSRuntimeGraphContainer graph, int x) throws Exception {
        SwingUtilities.invokeAndWait(() -> graph.mouseDragged(new MouseEvent(graph, MouseEvent.MOUSE_DRAGGED,
                System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, 300, 0, false)));
    }

    @Test
    public void zoomFitAndPanMoveTheGraph() throws Exception {
        RuntimeStarter.start(null, false);
        String root = X2.getConfServer().GetConfig(RM.gs("本地资源目录"));
        // main.drw is used as the base. An "input" box at (100, 100) sized 200 × 20 is added and
        // the result saved as zoom.drw in the local resource directory.
        ClientResourceGraph g = DCSRuntimeApp.projectModel.getResourceMgr().AccessClientResource("/main.drw");
        g.LoadToContainer();
        g.graphObj.AddNewComponent(new XUIComponent(g.addDraw(13, "input", 100, 100, 200, 20, null, null)), 0);
        File file = new File(root, "zoom.drw");
        ClientResourceGraph.createClientResByObj(g.graphObj, root + "/zoom.drw").Save();
        try {
            DCSRuntimeApp.GetInstance().openGraph("zoom.drw", 0);
            DCSRuntimeGraphContainer graph = waitForGraph();
            assertNotNull(graph);
            BaseDrawOb input = graph.graphObj.GetDrawObjByName("input");
            JComponent box = input.GetComp();

            // Zooming in scales by 1.1: x 100 → 110 and width 200 → 220, within 1 px of rounding.
            menu(graph, "放大画面");
            assertEquals(110, box.getX(), 1);
            assertEquals(220, box.getWidth(), 1);
            // Zooming out must return the exact original bounds, not a rounded neighbour.
            menu(graph, "缩小画面");
            assertEquals(new Rectangle(100, 100, 200, 20), box.getBounds());

            menu(graph, "适配屏幕");
            // Fit scales by window width over graph width. For example, 1000 px over 2000 gives
            // 0.5, putting the box at x 50 with width 100.
            double sx = graph.getWidth() / (double) graph.graphObj.GetGraphHeader().width;
            assertEquals((int) (100 * sx), box.getX(), 1);
            assertEquals((int) (200 * sx), box.getWidth(), 1);
            menu(graph, "原始尺寸");
            assertEquals(new Rectangle(100, 100, 200, 20), box.getBounds());

            // The first drag sets the anchor and the second moves 50 px, so x goes 100 → 150 while
            // y and size stay.
            drag(graph, 300);
            drag(graph, 350);
            assertEquals(new Rectangle(150, 100, 200, 20), box.getBounds());
        } finally {
            // Removes the saved graph and the empty resource index its save leaves, so later runs
            // start from the sample.
            file.delete();
            new File(root + "avi").delete(); // the empty resource index the graph save leaves
        }
    }

    @Test
    public void controlWithAPopGraphCreateEventIsStillPlaced() throws Exception {
        RuntimeStarter.start(null, false);
        String root = X2.getConfServer().GetConfig(RM.gs("本地资源目录"));
        ClientResourceGraph g = DCSRuntimeApp.projectModel.getResourceMgr().AccessClientResource("/main.drw");
        g.LoadToContainer();
        BaseDrawOb draw = g.addDraw(13, "created", 100, 100, 200, 20, null, null);
        draw.addEventProcess(30, GSEventProcess.GSEventProcess_PopGraph); // not a script process
        g.graphObj.AddNewComponent(new XUIComponent(draw), 0);
        File file = new File(root, "create30.drw");
        ClientResourceGraph.createClientResByObj(g.graphObj, root + "/create30.drw").Save();
        try {
            DCSRuntimeApp.GetInstance().openGraph("create30.drw", 0);
            DCSRuntimeGraphContainer graph = null;
            // Sleeps in the update clause, so the frames are checked at once and then every 100 ms
            // for up to 10 s.
            for (int i = 0; i < 100 && graph == null; i++, Thread.sleep(100))
                for (JInternalFrame f : GSViewer.getInstance().getWindowManager(0).desktop.getAllFrames()) {
                    Component c = f.getContentPane().getComponent(0);
                    if (c instanceof GraphFramePanel && ((GraphFramePanel) c).graphContainer.graphObj.GetDrawObjByName("created") != null)
                        graph = ((GraphFramePanel) c).graphContainer;
                }
            assertNotNull(graph);
            // Placed means its Swing control's parent is the graph container itself.
            assertSame(graph, graph.graphObj.GetDrawObjByName("created").GetComp().getParent());
        } finally {
            file.delete();
            new File(root + "avi").delete(); // the empty resource index the graph save leaves
        }
    }
}
