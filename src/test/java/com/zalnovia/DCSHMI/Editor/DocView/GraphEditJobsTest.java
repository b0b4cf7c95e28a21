/*
 * Drives the graph editor through user-level jobs on a throwaway graph and checks what lands in
 * the graph's active layer, the selection and the saved file. The class setup attaches the
 * databases and builds the editor frame once; open() then saves a fresh three-shape graph to a
 * temporary file and opens it through the editor's document manager, so each test starts from the
 * same three components. Each test body runs inside onEdt on the Swing event thread, sending
 * command names to the view, synthetic presses and releases, or values to property pages. Tests
 * that raise a modal dialog first start a polling thread that fills in and closes it.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.ItemTable;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.CasperLibBase;
import RalraVio.GUI.NamedText;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.GSEventModel;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.DockFrame.ComponentPropPage;
import com.zalnovia.DCSHMI.Editor.DockFrame.DrawObjectPropPage;
import com.zalnovia.DCSHMI.Editor.DockFrame.ObjPropertyPage;
import com.zalnovia.DCSHMI.Editor.DockFrame.TemplateLibraryPanel;
import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.dialogs.ElementCreatePanel;
import com.zalnovia.DCSHMI.Editor.panels.PanelConfigPanel;
import com.zalnovia.DCSHMI.Editor.panels.VariableDefinitionPanel;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditor;
import com.zalnovia.DCSHMI.Script.editor.SyntaxHighlighter;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ScriptEditPanel;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.PropertyTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.display.models.DisplayLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor's editing jobs on a graph opened as the project tree opens it
 * (DocViewManagerImpl.openGraphDoc): draw, undo, cut/paste, align and z-order, each through the
 * command names the editor's tools send to the active view, and group/ungroup; a driver bound through the driver
 * property page and saved with the graph; text replaced in the graphs of the graph list. Needs GS_HOME (a copy of the sample)
 * and a display: run under Xvfb.
 */
public class GraphEditJobsTest {

    @BeforeClass
    public static void editor() throws Exception {
        // The message names the variable the sample copy must be reached through; resource
        // imports, the TSACurve.ini path and the project files all resolve under it, so nothing
        // runs without it.
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        // Attached before EditorApp.getInstance() so the editor starts with its real-time database
        // sets already loaded.
        JRDBSet.getInstance().attachAllDB();
        EditorApp.getInstance();
        // Swing components must be built on the event thread; invokeAndWait also keeps every test
        // from starting before the frame exists. Tests later reach the frame and its pages through
        // EditorApp.getInstance().frame, not through this unkept reference.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new EditFrame("edit jobs");
            }
        });
    }

    /** A saved graph with three rectangles at x = 10, 110, 210, opened in the editor. */
    static SimulationDocView open() throws Exception {
        // A fresh temporary file per call, so tests never share or overwrite one another's graph.
        File f = File.createTempFile("graph", ".drw");
        f.deleteOnExit();
        // Starts from an empty draw list; the three components are added below so they sit in the
        // active UI layer in drawing order.
        GraphObject g = GraphObject.CreateGraph("g", new Dimension(800, 600), new ArrayList());
        for (int i = 0; i < 3; i++) {
            // Worked corners: i = 0 spans (10,10)-(60,50), i = 1 spans (110,40)-(160,80), i = 2
            // spans (210,70)-(260,110); each box is 50 wide and 40 high, the sizes the align,
            // grow, shrink and rotate tests compare against.
            Point2D[] drag = { new Point2D.Double(10 + 100 * i, 10 + 30 * i),
                    new Point2D.Double(60 + 100 * i, 50 + 30 * i) };
            g.AddNewComponent(new XUIComponent(BaseDrawOb.CreateDrawObByType(3, drag, null, null)), 0);
        }
        // The graph is saved and then reopened from disk so the view is built the same way the
        // project tree builds it, not from the in-memory object.
        assertTrue(g.SaveAs(f.getPath()));
        // Callers run this on the event thread through onEdt, since opening the document creates
        // Swing views.
        GraphDocumentComponent doc = (GraphDocumentComponent) EditorApp.getInstance().docViewManager
                .openGraphDoc(f.getPath());
        return (SimulationDocView) doc.getDocPanel();
    }

    /**
     * The returned list is the layer's own child list read live, so its size and order reflect
     * each edit at once; the tests treat its order as z-order, the last entry being the topmost.
     */
    static LinkedList<XUIComponent> items(SimulationDocView v) {
        return v.getGraphObject().GetActiveUILayer().GetAllLayerChilds();
    }

    /**
     * At least one component is required: comps[0] becomes the primary selection and an empty call
     * fails on that index.
     */
    static void select(SimulationDocView v, XUIComponent... comps) {
        LinkedList<XUIComponent> l = new LinkedList<XUIComponent>();
        for (XUIComponent c : comps)
            l.add(c);
        // Clearing first makes the result exactly the given components instead of adding to
        // whatever the previous command left selected.
        v.getSelection().clearSelection(true);
        v.getSelection().setSelection(l, comps[0]);
    }

    /**
     * Calls the view's listener methods directly instead of posting to the event queue, so the
     * effect is complete when this returns; any id other than MOUSE_PRESSED is treated as a
     * release.
     */
    static void mouse(SimulationDocView v, int id, int x, int y) {
        // A single left-button click count with no popup trigger, the form a drawing tool sees
        // when the user drags out a shape.
        MouseEvent e = new MouseEvent(v, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y, 1, false);
        if (id == MouseEvent.MOUSE_PRESSED)
            v.mousePressed(e);
        else
            v.mouseReleased(e);
    }

    /**
     * invokeAndWait would wrap a failure in an InvocationTargetException; catching it inside the
     * runnable and rethrowing here lets JUnit report the job's own assertion message.
     */
    static void onEdt(final Job job) throws Exception {
        // A one-slot array because the anonymous runnable may only capture effectively final
        // locals yet has to hand the failure back to this thread.
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    job.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        // AssertionError and other Errors are rethrown unchanged so JUnit shows the original
        // failure; checked and runtime exceptions are wrapped in an AssertionError carrying the
        // cause.
        if (failure[0] instanceof Error)
            throw (Error) failure[0];
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    /**
     * Unlike Runnable, the job may throw checked exceptions such as the IOException from creating
     * a temporary file.
     */
    interface Job {
        void run() throws Exception;
    }

    @Test
    public void drawTextByDragThenUndo() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                // Selecting a drawing tool by its command name arms the view so that the next
                // press and release draw with that tool.
                assertTrue(v.handleCommand(RM.gs("单行文本"), null));
                mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                mouse(v, MouseEvent.MOUSE_RELEASED, 400, 340);
                // The three shapes from open() plus the one drawn by the drag from (300,300) to
                // (400,340).
                assertEquals(4, items(v).size());
                XUIComponent drawn = items(v).getLast();
                assertTrue(drawn.GetDrawObject() instanceof TextObject);
                // The one-unit tolerance allows for the tool snapping the press point; the text's
                // left edge should match the press at x = 300.
                assertEquals(300, drawn.GetDrawObject().GetRect(1.0).getX(), 1.0);
                assertSame(drawn, v.getSelection().getPrimary());

                // Undo must be enabled right after the drag, which shows that the drawing was
                // recorded as an undoable step.
                assertTrue(v.isEnabled(RM.gs("撤销")));
                v.handleCommand(RM.gs("撤销"), null);
                assertEquals(3, items(v).size());
                assertTrue(!items(v).contains(drawn));
            }
        });
    }

    @Test
    public void twoShapesDrawnInARowThenDeleteRemovesTheSecond() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                // Draws two filled rectangles, at x = 300..400 and x = 450..550, both from y = 300
                // to 360, without re-selecting anything in between.
                for (int x : new int[] { 300, 450 }) {
                    assertTrue(v.handleCommand(RM.gs("填充矩形"), null));
                    mouse(v, MouseEvent.MOUSE_PRESSED, x, 300);
                    mouse(v, MouseEvent.MOUSE_RELEASED, x + 100, 360);
                }
                // Index 3 is the first shape drawn here, just after the three from open(); index 4
                // is the second.
                XUIComponent first = items(v).get(3);
                // Only the most recently drawn shape may be selected, so the delete below removes
                // the second one alone and the first stays as the new last child.
                assertEquals(1, v.getSelection().count());
                v.handleCommand(MyResourceManager.Del, null);
                assertEquals(4, items(v).size());
                assertSame(first, items(v).getLast());
            }
        });
    }

    @Test
    public void eachToolOfTheToolbarDrawsByDrag() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                int n = items(v).size();
                // Walks the toolbar's shape menu entries; the separator, the selection tool and
                // the connector-line tool are skipped because none of them draws a shape from a
                // plain drag.
                for (String name : EditorFactory.getManager().getShapeMenuItems()) {
                    if (name.equals("--") || name.equals(RM.gs("选择")) || name.equals(RM.gs("逻辑块连接线")))
                        continue;
                    assertTrue(name, v.isEnabled(name));
                    EditorAction tool = EditToolRegistry.getInstance().findTool(name);
                    // The tool is fired through its registered action, as the toolbar button does,
                    // rather than through handleCommand.
                    tool.actionPerformed(new ActionEvent(tool, 0, name));
                    mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                    mouse(v, MouseEvent.MOUSE_RELEASED, 400, 360);
                    // The tool name is the failure message, so a tool that draws nothing is named;
                    // n counts one new child per tool.
                    assertEquals(name, ++n, items(v).size());
                }
            }
        });
    }

    /** A 数据视图2 table saved with a graph is drawn when the graph is opened again in the shown editor. */
    @Test
    public void savedTableIsDrawnWhenTheGraphOpens() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                EditFrame frame = EditorApp.getInstance().frame;
                // The frame is sized and shown so the editor runs with a visible window, as in
                // normal use.
                frame.setSize(1600, 1000);
                frame.setVisible(true);
                File f = File.createTempFile("graph", ".drw");
                f.deleteOnExit();
                ArrayList draws = new ArrayList();
                // One draw object of type 69 over (10,10)-(110,90), saved as the whole graph and
                // opened again from the file.
                draws.add(BaseDrawOb.CreateDrawObByType(69,
                        new Point2D[] { new Point2D.Double(10, 10), new Point2D.Double(110, 90) }, null, null));
                assertTrue(GraphObject.CreateGraph("g", new Dimension(400, 300), draws).SaveAs(f.getPath()));
                SimulationDocView v = (SimulationDocView) ((GraphDocumentComponent) EditorApp.getInstance().docViewManager
                        .openGraphDoc(f.getPath())).getDocPanel();
                // A fresh ARGB image starts with every pixel 0 (fully transparent), so any
                // non-zero pixel was painted by the render below.
                BufferedImage shown = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
                items(v).getFirst().GetDrawObject().Render(shown.createGraphics(), 1.0, null);
                // (60,50) is the centre of the box (10,10)-(110,90), so a table drawn anywhere
                // over its body colours it.
                assertTrue(shown.getRGB(60, 50) != 0);
            }
        });
    }

    @Test
    public void selectAllThenCutLeavesNothingSelected() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                // Invert-selection and select-all are both expected to be available with nothing
                // selected.
                assertTrue(v.isEnabled(RM.gs("反向选择")));
                assertTrue(v.isEnabled(RM.gs("全部选定")));
                v.handleCommand(RM.gs("全部选定"), null);
                assertEquals(3, v.getSelection().count());
                // Cutting all three shapes must empty the layer and also drop the now-removed
                // components from the selection.
                v.handleCommand(RM.gs("剪切"), null);
                assertEquals(0, items(v).size());
                assertEquals(0, v.getSelection().count());
                // With nothing left selected, delete must report itself disabled.
                assertTrue(!v.isEnabled(MyResourceManager.Del));
            }
        });
    }

    @Test
    public void cutThenPaste() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                // The middle rectangle at (110,40) is cut so the test can tell that paste makes a
                // new component rather than putting the old one back.
                XUIComponent second = items(v).get(1);
                select(v, second);
                v.handleCommand(RM.gs("剪切"), null);
                assertEquals(2, items(v).size());
                assertTrue(!items(v).contains(second));

                assertTrue(v.isEnabled(RM.gs("粘贴")));
                v.handleCommand(RM.gs("粘贴"), null);
                assertEquals(3, items(v).size());
                // Paste is expected to leave the pasted copy as the primary selection; the test
                // reads the copy from there.
                XUIComponent pasted = v.getSelection().getPrimary();
                assertNotNull(pasted);
                assertNotSame(second, pasted);
                assertTrue(items(v).contains(pasted));
                // The copy must keep the 50-unit width of the cut rectangle within one unit.
                assertEquals(second.GetDrawObject().GetRect(1.0).getWidth(),
                        pasted.GetDrawObject().GetRect(1.0).getWidth(), 1.0);
            }
        });
    }

    /** 复制, 粘贴 of a 3D curve with its 配置信息, of a polar curve, a pie chart, a bar chart, a history curve and the two data views gives an element of the same kind and settings. */
    @Test
    public void copyThenPasteA3DCurveAPolarCurveAndAPieChart() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                // The same TSACurve.ini from the sample copy is given as the configuration of
                // every chart type in the loop.
                String ini = new File(System.getenv("GS_HOME"), "config/TSACurve.ini").getPath();
                // Each iteration draws one chart from (300,300) to (500,450), sets the properties
                // its kind carries, copies and pastes it, and compares the copy; the tool name is
                // the failure message.
                for (String tool : new String[] { RM.gs("3D曲线组件"), RM.gs("极坐标曲线组件"), RM.gs("饼图"), RM.gs("棒图"), RM.gs("历史曲线组件") }) {
                    assertTrue(v.handleCommand(tool, null));
                    mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                    mouse(v, MouseEvent.MOUSE_RELEASED, 500, 450);
                    XUIComponent placed = v.getSelection().getPrimary();
                    // The empty first argument addresses the element's top-level property group;
                    // named groups such as the legend or Y axis are passed in its place.
                    placed.GetDrawObject().dispatchProps("", RM.gs("配置信息"), ini);
                    boolean d3 = tool.equals(RM.gs("3D曲线组件")), pie = tool.equals(RM.gs("饼图"));
                    if (pie)
                        placed.GetDrawObject().dispatchProps("", RM.gs("显示数值"), Boolean.FALSE);
                    // Set for every chart kind but only checked for the bar chart below, per its
                    // trailing comment.
                    placed.GetDrawObject().dispatchProps("", RM.gs("超过Y轴最大值不绘制"), Boolean.FALSE); // 棒图's
                    boolean his = tool.equals(RM.gs("历史曲线组件"));
                    if (his)
                        placed.GetDrawObject().dispatchProps(MyResourceManager.Legend, RM.gs("每行图例个数"), Integer.valueOf(2));
                    if (d3) {
                        placed.GetDrawObject().dispatchProps(MyResourceManager.YAxis, RM.gs("标题"), "Amp-changed");
                        placed.GetDrawObject().dispatchProps(MyResourceManager.YAxis, RM.gs("指定中心轴"), Boolean.TRUE);
                    }
                    // Copy then paste with the placed chart still selected; the pasted copy
                    // becomes the new selection that the next iteration's drawing replaces.
                    v.handleCommand(MyResourceManager.Copy, null);
                    v.handleCommand(MyResourceManager.Paste, null);
                    XUIComponent pasted = v.getSelection().getPrimary();
                    assertNotSame(placed, pasted);
                    // Both objects must be instances of exactly the same class, not just
                    // compatible types.
                    assertSame(tool, placed.GetDrawObject().getClass(), pasted.GetDrawObject().getClass());
                    assertEquals(tool, placed.GetDrawObject().getProp("", RM.gs("配置信息")),
                            pasted.GetDrawObject().getProp("", RM.gs("配置信息")));
                    if (d3) {
                        assertEquals("Amp-changed", pasted.GetDrawObject().getProp(MyResourceManager.YAxis, RM.gs("标题")));
                        assertEquals(Boolean.TRUE, pasted.GetDrawObject().getProp(MyResourceManager.YAxis, RM.gs("指定中心轴")));
                    }
                    if (pie)
                        assertEquals(Boolean.FALSE, pasted.GetDrawObject().getProp("", RM.gs("显示数值")));
                    if (tool.equals(RM.gs("棒图")))
                        assertEquals(Boolean.FALSE, pasted.GetDrawObject().getProp("", RM.gs("超过Y轴最大值不绘制")));
                    if (his)
                        assertEquals(Integer.valueOf(2), pasted.GetDrawObject().getProp(MyResourceManager.Legend, RM.gs("每行图例个数")));
                }
                // and of the two data views, with their row height
                for (String tool : new String[] { RM.gs("数据视图"), RM.gs("数据视图2") }) {
                    assertTrue(v.handleCommand(tool, null));
                    mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                    mouse(v, MouseEvent.MOUSE_RELEASED, 500, 450);
                    v.getSelection().getPrimary().GetDrawObject().dispatchProps("", RM.gs("行高度"), Integer.valueOf(44));
                    v.handleCommand(MyResourceManager.Copy, null);
                    v.handleCommand(MyResourceManager.Paste, null);
                    assertEquals(tool, Integer.valueOf(44), v.getSelection().getPrimary().GetDrawObject().getProp("", RM.gs("行高度")));
                }
            }
        });
    }

    @Test
    public void alignLeftThenRaiseToTop() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                // a, b and c are the shapes at x = 10, 110 and 210 in layer order.
                XUIComponent a = items(v).get(0), b = items(v).get(1), c = items(v).get(2);
                select(v, a, b, c);
                assertTrue(v.isEnabled(RM.gs("左对齐")));
                // Left align takes a's left edge after the command as the reference; b and c must
                // end within half a unit of it.
                v.handleCommand(RM.gs("左对齐"), null);
                double left = a.GetDrawObject().GetRect(1.0).getX();
                assertEquals(left, b.GetDrawObject().GetRect(1.0).getX(), 0.5);
                assertEquals(left, c.GetDrawObject().GetRect(1.0).getX(), 0.5);

                select(v, a);
                // Bring-to-front moves a to the end of the child list and send-to-back moves it to
                // the head, showing that list order is the z-order.
                v.handleCommand(RM.gs("放置到最前"), null);
                assertSame(a, items(v).getLast());
                v.handleCommand(RM.gs("放置到最后"), null);
                assertSame(a, items(v).getFirst());
            }
        });
    }

    @Test
    public void uniformGrowLeavesAFlatRectangleAsItIs() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                // a is the rectangle at (10,10) and b the 50 x 40 one at (110,40).
                XUIComponent a = items(v).get(0), b = items(v).get(1);
                // a rectangle dragged out flat, beside one of 50 x 40
                a.GetDrawObject().OnAdjustRect(new java.awt.geom.Rectangle2D.Double(10, 10, 50, 0), 1.0);
                select(v, a, b);
                v.handleCommand(RM.gs("均匀放大"), null);
                // The flat rectangle must come back unchanged, while b grows from 50 to 52.5 wide,
                // a factor of 1.05.
                assertEquals(new java.awt.geom.Rectangle2D.Double(10, 10, 50, 0), a.GetDrawObject().GetRect(1.0));
                assertEquals(52.5, b.GetDrawObject().GetRect(1.0).getWidth(), 0.01);
            }
        });
    }

    @Test
    public void uniformShrinkPastAFlatRectangleIsUndone() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                // Here a is the second shape and b the first, so b (50 x 40) comes first in the
                // selection and a, flattened below, is the primary.
                XUIComponent a = items(v).get(1), b = items(v).get(0);
                // one of 50 x 40, then a rectangle dragged out flat
                a.GetDrawObject().OnAdjustRect(new java.awt.geom.Rectangle2D.Double(110, 40, 50, 0), 1.0);
                select(v, b, a);
                // Uniform shrink takes b from 50 to 47.5 wide, a factor of 0.95, even though the
                // selection also holds a flat rectangle.
                v.handleCommand(RM.gs("均匀缩小"), null);
                assertEquals(47.5, b.GetDrawObject().GetRect(1.0).getWidth(), 0.01);
                // Undo must restore b to its original 50-unit width, so the shrink was recorded as
                // one step despite the flat member.
                v.handleCommand(RM.gs("撤销"), null);
                assertEquals(50, b.GetDrawObject().GetRect(1.0).getWidth(), 0.01);
            }
        });
    }

    @Test
    public void rotateThenMirror() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                XUIComponent a = items(v).get(0);
                select(v, a);
                // All four rotate and mirror commands must be enabled with a single rectangle
                // selected.
                for (String name : new String[] { RM.gs("旋转90度"), RM.gs("旋转180度"), RM.gs("水平镜像"), RM.gs("垂直镜像") })
                    assertTrue(name, v.isEnabled(name));
                // A 90 degree turn swaps the 50 x 40 box to 40 x 50; undo returns the width to 50.
                v.handleCommand(RM.gs("旋转90度"), null);
                assertEquals(40, a.GetDrawObject().GetRect(1.0).getWidth(), 0.5);
                assertEquals(50, a.GetDrawObject().GetRect(1.0).getHeight(), 0.5);
                v.handleCommand(RM.gs("撤销"), null);
                assertEquals(50, a.GetDrawObject().GetRect(1.0).getWidth(), 0.5);

                // A line from (300,300) to (400,360) gives mirroring points whose positions are
                // easy to trace.
                assertTrue(v.handleCommand(RM.gs("直线"), null));
                mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                mouse(v, MouseEvent.MOUSE_RELEASED, 400, 360);
                XUIComponent line = v.getSelection().getPrimary();
                v.handleCommand(RM.gs("水平镜像"), null);
                // After the horizontal mirror, point 0 moves from x = 300 to x = 400; after the
                // vertical mirror, also from y = 300 to y = 360, ending where point 1 started.
                assertEquals(400, line.GetDrawObject().getLineShape().getScaledPoint((short) 0, 1.0).getX(), 1.0);
                v.handleCommand(RM.gs("垂直镜像"), null);
                assertEquals(360, line.GetDrawObject().getLineShape().getScaledPoint((short) 0, 1.0).getY(), 1.0);
            }
        });
    }

    @Test
    public void groupThenUngroup() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                // The shapes at (10,10) and (110,40) are grouped; the third stays a separate
                // child.
                select(v, items(v).get(0), items(v).get(1));
                assertTrue(v.isEnabled(RM.gs("组合成块")));
                v.handleCommand(RM.gs("组合成块"), null);
                // Two children remain: the new group and the untouched third shape.
                assertEquals(2, items(v).size());
                XUIComponent group = v.getSelection().getPrimary();
                assertTrue(items(v).contains(group));
                // The group's draw object is a compound holding exactly the two grouped draw
                // objects.
                assertEquals(2, ((ZCompoundDraw) group.GetDrawObject()).m_DrawList.size());

                // Ungrouping replaces the group with its two members again and selects both.
                v.handleCommand(RM.gs("块拆分"), null);
                assertEquals(3, items(v).size());
                assertTrue(!items(v).contains(group));
                assertEquals(2, v.getSelection().count());
            }
        });
    }

    @Test
    public void driverBoundOnThePropertyPageIsSaved() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                GraphDocumentComponent doc = (GraphDocumentComponent) v.getDocument();
                select(v, items(v).get(0));
                // The driver page is the frame's own property page; it acts on the component
                // currently selected in the view.
                ComponentPropPage page = EditorApp.getInstance().frame._DriverPage;
                String driver = DCSDriver.getDriverName(DCSDriver.DRIVER_TYPE_CONDITIONDRIVER);
                // Enabling the driver by its name row is the first step; the expression row only
                // exists after the page is rebuilt below.
                assertTrue(page.onValueChange(driver, RM.gs("启用"), Boolean.TRUE));
                // the page lists the new driver's rows once the component is selected anew
                select(v, items(v).get(1));
                select(v, items(v).get(0));
                assertTrue(page.onValueChange(driver, MyResourceManager.Expr, "P1>50"));
                // Setting the expression must mark the document dirty, otherwise doSave would have
                // nothing to write.
                assertTrue(doc.isDirty2());
                assertTrue(doc.doSave(false, false));

                // Reads the graph back from the document's own path, so the driver and expression
                // are checked as written to disk, not in memory.
                GraphObject saved = GraphObject.CreateGraphFromPath(doc.getResourceGraph().GetPath());
                XUIComponent first = (XUIComponent) saved.GetActiveUILayer().GetAllLayerChilds().getFirst();
                DCSDriver bound = first.GetDrawObject().getDriverByType(DCSDriver.DRIVER_TYPE_CONDITIONDRIVER);
                assertNotNull(bound);
                assertEquals("P1>50", bound.getProp("", MyResourceManager.Expr));
            }
        });
    }

    /** A button's click event set to 脚本 by a pick from the event page's list, as a user clicks it. */
    @Test
    public void scriptPickedForAButtonClickOnTheEventPage() throws Exception {
        // One-slot arrays carry the table, the row cursor and the popup list across the three
        // separate event-thread jobs.
        final JTable[] table = new JTable[1];
        final int[] row = new int[1];
        final JList[] list = new JList[1];
        onEdt(new Job() {
            public void run() throws Exception {
                EditFrame frame = EditorApp.getInstance().frame;
                frame.setSize(1600, 1000);
                frame.setVisible(true);
                SimulationDocView v = open();
                assertTrue(v.handleCommand(RM.gs("按钮"), null));
                mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                mouse(v, MouseEvent.MOUSE_RELEASED, 400, 340);
                // The event page is brought to the front and laid out so its property table exists
                // and can take focus.
                frame.propTabbedPane.setSelectedComponent(frame._EventPage);
                frame.validate();
                table[0] = all(frame._EventPage, PropertyTable.class, new ArrayList<PropertyTable>()).get(0);
                table[0].requestFocus();
            }
        });
        // Sleeps off the event thread so the frame appears and focus settles before the table is
        // edited.
        Thread.sleep(500); // the frame shown and the table focused, as the user's click on the page does
        onEdt(new Job() {
            public void run() throws Exception {
                // The row index is post-incremented, so when the loop stops row[0] points one row
                // below the row whose first column matches the click event; if none matches,
                // getValueAt fails on a row past the end.
                while (!RM.gs("鼠标点击").equals(table[0].getValueAt(row[0]++, 0)))
                    ;
                assertTrue(table[0].editCellAt(row[0], 1));
                ((ListComboBox) table[0].getEditorComponent()).showPopup();
                for (Window w : Window.getWindows())
                    for (JList l : all(w, JList.class, new ArrayList<JList>()))
                        if (l.isShowing())
                            list[0] = l;
                // The script entry is expected to be the last choice in the popup's list.
                int script = list[0].getModel().getSize() - 1;
                assertEquals(RM.gs("脚本"), list[0].getModel().getElementAt(script));
                list[0].ensureIndexIsVisible(script);
                Point p = list[0].indexToLocation(script);
                // Only the press is sent here; the release follows in a separate job after a
                // pause, as with a user holding the button.
                list[0].dispatchEvent(new MouseEvent(list[0], MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, p.x + 5, p.y + 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        // The pause lets the focus move that the press triggered finish before the release is
        // delivered.
        Thread.sleep(500); // the button is held: the focus moves where the press put it
        onEdt(new Job() {
            public void run() throws Exception {
                Point p = list[0].indexToLocation(list[0].getModel().getSize() - 1);
                list[0].dispatchEvent(new MouseEvent(list[0], MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                        0, p.x + 5, p.y + 5, 1, false, MouseEvent.BUTTON1));
                // the page now lists the click's script rows, the script text last
                ArrayList<Object> names = new ArrayList<Object>();
                // Collects row names from the edited row on; the sixth of them, index 5, must be
                // the script text row.
                for (int r = row[0]; r < table[0].getRowCount(); r++)
                    names.add(table[0].getValueAt(r, 0));
                assertEquals(names.toString(), MyResourceManager.Script, names.get(5));
            }
        });
    }

    /** The event page's script editor colours the script's keywords (the sample's config/editor.xml). */
    @Test
    public void scriptEditorColoursTheKeywords() throws Exception {
        final ScriptEditor[] editor = new ScriptEditor[1];
        onEdt(new Job() {
            public void run() throws Exception {
                // The panel is given the opened graph and no other context; the first ScriptEditor
                // nested in it is the one tested.
                ScriptEditPanel panel = new ScriptEditPanel(open().getGraphObject(), null);
                editor[0] = all(panel, ScriptEditor.class, new ArrayList<ScriptEditor>()).get(0);
                editor[0].setText("var n = 1;");
            }
        });
        // A second job is queued behind the highlighter's own style updates on the event thread,
        // so by the time it runs the colours are applied.
        onEdt(new Job() { // after the highlighter's style updates, queued on the event thread
            public void run() throws Exception {
                // Offset 0 is the "v" of the keyword "var" and must carry the keyword colour;
                // offset 4 is the "n" of the variable and must stay black.
                assertEquals(SyntaxHighlighter.keywordColor,
                        StyleConstants.getForeground(editor[0].getStyledDocument().getCharacterElement(0).getAttributes()));
                assertEquals(Color.black,
                        StyleConstants.getForeground(editor[0].getStyledDocument().getCharacterElement(4).getAttributes()));
            }
        });
    }

    /** Shift+Tab on a selected, tab-indented script block keeps the block's blank line. */
    @Test
    public void unindentingABlockKeepsItsBlankLines() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                ScriptEditPanel panel = new ScriptEditPanel(open().getGraphObject(), null);
                ScriptEditor editor = all(panel, ScriptEditor.class, new ArrayList<ScriptEditor>()).get(0);
                // Two tab-indented lines around an empty line; the whole text is selected so the
                // unindent applies to the block.
                editor.setText("\tvar a = 1;\n\n\tvar b = 2;\n");
                editor.selectAll();
                // The action is fetched from the editor's action map by the name "tabShift" and
                // invoked with a null event.
                editor.getActionMap().get("tabShift").actionPerformed(null);
                // Both leading tabs go and the blank line between the statements is kept.
                assertEquals("var a = 1;\n\nvar b = 2;\n", editor.getText());
            }
        });
    }

    @Test
    public void driverPageNamesTheDrivers() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                select(v, items(v).get(0));
                // The first property table inside the driver page holds one row per driver name in
                // its first column.
                JTable table = all(EditorApp.getInstance().frame._DriverPage, PropertyTable.class, new ArrayList<PropertyTable>()).get(0);
                ArrayList<Object> names = new ArrayList<Object>();
                for (int r = 0; r < table.getRowCount(); r++)
                    names.add(table.getValueAt(r, 0));
                assertTrue(names.toString(), names.contains(DCSDriver.getDriverName(DCSDriver.DRIVER_TYPE_CONDITIONDRIVER)));
            }
        });
    }

    @Test
    public void templateDraggedFromTheLibraryIsDroppedAsOneShapeThenSavedAndUndone() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                GraphDocumentComponent doc = (GraphDocumentComponent) v.getDocument();
                // saved as 存储为模板 saves it: the whole graph, three rectangles
                String group = (String) EditorApp.getInstance().toolRegistry.getPluginNames().get(0);
                String name = "edjobstpl" + System.nanoTime();
                assertTrue(EditorApp.getInstance().toolRegistry.saveGraphObject(v.getGraphObject(), group, name));
                // A new library panel is built; its group combo and list are selected as the user
                // would before dragging.
                TemplateLibraryPanel panel = new TemplateLibraryPanel();
                JList list = all(panel, JList.class, new ArrayList<JList>()).get(0);
                all(panel, JComboBox.class, new ArrayList<JComboBox>()).get(0).setSelectedItem(group);
                list.setSelectedValue(name, false);

                final Transferable[] dragged = new Transferable[1];
                // Empty listener hooks keep this recognizer from attaching to the list, so no real
                // mouse input can start a second drag.
                DragGestureRecognizer gesture = new DragGestureRecognizer(DragSource.getDefaultDragSource(), list) {
                    protected void registerListeners() {
                    }

                    protected void unregisterListeners() {
                    }
                };
                // The gesture event overrides startDrag to capture the Transferable the panel
                // offers instead of starting a platform drag.
                panel.dragGestureRecognized(new DragGestureEvent(gesture, DnDConstants.ACTION_MOVE, new Point(5, 5),
                        java.util.Collections.singletonList(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false))) {
                    public void startDrag(Cursor cursor, Transferable t) {
                        dragged[0] = t;
                    }
                });
                assertNotNull(dragged[0]);
                // The drop event hands the captured data to the view at (400,300), so the drop
                // runs without a drag-and-drop session.
                v.drop(new DropTargetDropEvent(v.getDropTarget().getDropTargetContext(), new Point(400, 300),
                        DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
                    public Transferable getTransferable() {
                        return dragged[0];
                    }
                });
                // The template arrives as one new component, not three.
                assertEquals(4, items(v).size());
                XUIComponent dropped = items(v).getLast();
                assertEquals(3, ((ZCompoundDraw) dropped.GetDrawObject()).m_DrawList.size());
                // The dropped group's top-left corner must lie within 10 units of the drop point.
                assertEquals(400, dropped.GetDrawObject().GetRect(1.0).getX(), 10);
                assertEquals(300, dropped.GetDrawObject().GetRect(1.0).getY(), 10);

                // Saving and reading the file back shows the dropped group is written as a
                // compound draw object.
                assertTrue(doc.doSave(false, false));
                GraphObject saved = GraphObject.CreateGraphFromPath(doc.getResourceGraph().GetPath());
                assertTrue(saved.GetActiveUILayer().GetAllLayerChilds().getLast() instanceof XUIComponent);
                assertTrue(((XUIComponent) saved.GetActiveUILayer().GetAllLayerChilds().getLast()).GetDrawObject() instanceof ZCompoundDraw);

                // Undo must take the drop away again. The template is deleted only when every
                // assertion before it passes.
                v.handleCommand(RM.gs("撤销"), null);
                assertEquals(3, items(v).size());
                EditorApp.getInstance().toolRegistry.deleteTemplate(group, name);
            }
        });
    }

    /**
     * Depth-first search of the component tree; the root itself is never tested, and matches are
     * appended to found in visit order, which is what callers rely on when they take element 0.
     */
    static <T> java.util.List<T> all(Container root, Class<T> type, java.util.List<T> found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                all((Container) c, type, found);
        }
        return found;
    }

    /**
     * Returns the first button whose text equals the given text exactly, or null when none does;
     * callers then fail on the null.
     */
    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class, new ArrayList<AbstractButton>()))
            if (text.equals(b.getText()))
                return b;
        return null;
    }

    @Test
    public void textReplacedInTheGraphList() throws Exception {
        // A time-based name keeps the graph and its project resource unique across runs.
        String name = "edjobsrep" + System.nanoTime();
        File f = new File(System.getProperty("java.io.tmpdir"), name + ".drw");
        f.deleteOnExit();
        // A type 11 draw object from (10,10) to (200,40) whose text content is set to "Pump A"
        // before saving.
        BaseDrawOb text = BaseDrawOb.CreateDrawObByType(11,
                new Point2D[] { new Point2D.Double(10, 10), new Point2D.Double(200, 40) }, null, null);
        text.dispatchProps("", MyResourceManager.TextContent, "Pump A");
        ArrayList draws = new ArrayList();
        draws.add(text);
        assertTrue(GraphObject.CreateGraph(name, new Dimension(400, 300), draws).SaveAs(f.getPath()));
        final String resource = "/" + name + ".drw";
        // The file is imported into the project's root folder, so the graph list can find it under
        // "/" plus its name.
        assertTrue(EditorApp.project.getResourceMgr().importResource("/", f.getPath()));
        try {
            replaceInTheList(name);
            // Reads the graph back from the project's resource root, so the replacement is checked
            // as saved to disk.
            GraphObject saved = GraphObject.CreateGraphFromPath(EditorApp.project.getResourceMgr().m_strRoot + resource);
            XUIComponent c = (XUIComponent) saved.GetActiveUILayer().GetAllLayerChilds().getFirst();
            assertEquals("Pump B", c.GetDrawObject().getProp("", MyResourceManager.TextContent));
        } finally {
            // The imported resource is removed even when the replace or the check fails.
            EditorApp.project.getResourceMgr().DeleteClientResource(resource);
        }
    }

    /** Selects the one graph listed under the name and replaces "Pump A" by "Pump B" in it. */
    static void replaceInTheList(final String name) throws Exception {
        // answers the replace dialog, then closes the message that follows it
        Thread user = new Thread() {
            // Polls up to 200 times at 50 ms, about ten seconds, for dialogs to appear.
            public void run() {
                try {
                    for (int i = 0; i < 200; i++) {
                        for (final Window w : Window.getWindows()) {
                            // The replace dialog, found by its title, gets "Pump A" in its first
                            // text field and "Pump B" in its second, then its OK button is clicked
                            // on the event thread.
                            if (w instanceof JDialog && w.isShowing() && RM.gs("替换文本").equals(((JDialog) w).getTitle())) {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        java.util.List<JTextField> fields = all((JDialog) w, JTextField.class, new ArrayList<JTextField>());
                                        fields.get(0).setText("Pump A");
                                        fields.get(1).setText("Pump B");
                                        button((JDialog) w, MyResourceManager.OK).doClick();
                                    }
                                });
                            } else if (w instanceof JDialog && w.isShowing()) {
                                w.dispose();
                                return;
                            }
                        }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    // A failure here is only printed; the test then fails on the saved text
                    // instead.
                    e.printStackTrace();
                }
            }
        };
        // The thread must be running before the click below, since the click can keep the event
        // thread busy while the dialog is showing.
        user.start();
        onEdt(new Job() {
            public void run() throws Exception {
                // The list is filtered by the graph's path so exactly one row is shown, selected
                // before 文本替换 is clicked.
                GraphListPanel list = new GraphListPanel("/" + name);
                JTable table = all(list, JTable.class, new ArrayList<JTable>()).get(0);
                assertEquals(1, table.getRowCount());
                table.setRowSelectionInterval(0, 0);
                button(list, RM.gs("文本替换")).doClick();
            }
        });
        // Waits at most 15 seconds for the thread; a thread still polling then does not hold up
        // the test.
        user.join(15000);
    }

    @Test
    public void selectionSavedAsComponentThenPlacedAgain() throws Exception {
        // A unique group name per run, added to the platform's component library before the dialog
        // needs to offer it.
        final String group = "edjobs" + System.nanoTime();
        final CasperLibBase lib = EditorApp.platform.getPlatformCasperlib();
        lib.addGroup(new NamedText(group));
        // answers the 保存为元件.... dialog: the group just made, name "pair", OK
        Thread user = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 200; i++) {
                        for (final Window w : Window.getWindows())
                            if (w instanceof JDialog && w.isShowing() && RM.gs("保存为元件....").equals(((JDialog) w).getTitle())) {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        ElementCreatePanel p = all((JDialog) w, ElementCreatePanel.class, new ArrayList<ElementCreatePanel>()).get(0);
                                        p.categoryCombo.setSelectedItem(group);
                                        p.nameField.setText("pair");
                                        all((JDialog) w, JOptionPane.class, new ArrayList<JOptionPane>()).get(0).setValue(JOptionPane.OK_OPTION);
                                    }
                                });
                                // Returns after answering once, so a later dialog is left alone.
                                return;
                            }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        user.start();
        try {
            onEdt(new Job() {
                public void run() throws Exception {
                    SimulationDocView v = open();
                    select(v, items(v).get(0), items(v).get(1));
                    assertTrue(v.isEnabled(RM.gs("保存为元件....")));
                    v.handleCommand(RM.gs("保存为元件...."), null);
                    // The saved element holds two draw objects, one for each selected shape.
                    assertEquals(2, GraphicsPlatform.findZCasper(group, "pair").contentsCopy().size());

                    // Placing the element back through a display label is expected to add one
                    // component whose compound draw refers to the library entry named "pair".
                    assertTrue(v.acceptVisitor(new DisplayLabel(1, group, "pair"), null));
                    assertEquals(4, items(v).size());
                    assertEquals("pair", ((ZCasperDraw) items(v).getLast().GetDrawObject()).getCasper().getname());
                }
            });
        } finally {
            user.join(15000);
            // The group is removed whatever the outcome, after the answering thread has had up to
            // 15 seconds to finish.
            lib.removeGroup(group);
        }
    }

    @Test
    public void lineRotatedByAnAngleThenUndone() throws Exception {
        // answers the 旋转指定角度 input with 180
        Thread user = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 200; i++) {
                        for (final Window w : Window.getWindows())
                            if (w instanceof JDialog && w.isShowing() && all((JDialog) w, JOptionPane.class, new ArrayList<JOptionPane>()).size() > 0) {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        JOptionPane p = all((JDialog) w, JOptionPane.class, new ArrayList<JOptionPane>()).get(0);
                                        p.setInputValue("180");
                                        p.setValue(JOptionPane.OK_OPTION);
                                    }
                                });
                                return;
                            }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        user.start();
        try {
            onEdt(new Job() {
                public void run() throws Exception {
                    SimulationDocView v = open();
                    assertTrue(v.handleCommand(RM.gs("直线"), null));
                    mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                    mouse(v, MouseEvent.MOUSE_RELEASED, 400, 360);
                    XUIComponent line = v.getSelection().getPrimary();
                    assertTrue(v.isEnabled(RM.gs("旋转指定角度")));
                    // Rotating 180 degrees about the line's centre (350,330) carries point 0 from
                    // (300,300) to (400,360); undo must bring it back to (300,300).
                    v.handleCommand(RM.gs("旋转指定角度"), null);
                    assertEquals(400, line.GetDrawObject().getLineShape().getScaledPoint((short) 0, 1.0).getX(), 1.0);
                    assertEquals(360, line.GetDrawObject().getLineShape().getScaledPoint((short) 0, 1.0).getY(), 1.0);
                    v.handleCommand(RM.gs("撤销"), null);
                    assertEquals(300, line.GetDrawObject().getLineShape().getScaledPoint((short) 0, 1.0).getX(), 1.0);
                    assertEquals(300, line.GetDrawObject().getLineShape().getScaledPoint((short) 0, 1.0).getY(), 1.0);
                }
            });
        } finally {
            user.join(15000);
        }
    }

    /** 复制, 粘贴 of a 空间轴线图 keeps its curve count and the names of the curves it links. */
    @Test
    public void copyThenPasteASpatialAxisChartKeepsItsCurveLinks() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                assertTrue(v.handleCommand(RM.gs("空间轴线图"), null));
                mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                mouse(v, MouseEvent.MOUSE_RELEASED, 500, 450);
                BaseDrawOb placed = v.getSelection().getPrimary().GetDrawObject();
                // Two curves are set and the first curve's link named "xy1"; the key joins the two
                // resource strings around the number 1.
                placed.dispatchProps("", RM.gs("曲线个数"), Integer.valueOf(2));
                placed.dispatchProps("", RM.gs("第") + 1 + RM.gs("个曲线关联"), "xy1");
                v.handleCommand(MyResourceManager.Copy, null);
                v.handleCommand(MyResourceManager.Paste, null);
                BaseDrawOb pasted = v.getSelection().getPrimary().GetDrawObject();
                assertNotSame(placed, pasted);
                // The pasted chart must report the same curve count and the same link name as the
                // original.
                assertEquals(2, pasted.getProp("", RM.gs("曲线个数")));
                assertEquals("xy1", pasted.getProp("", RM.gs("第") + 1 + RM.gs("个曲线关联")));
            }
        });
    }

    /** 复制, 粘贴 of a 树控件 keeps the nodes of its user-defined tree, each with its name. */
    @Test
    public void copyThenPasteATreeControlKeepsItsNodes() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                assertTrue(v.handleCommand(RM.gs("树控件"), null));
                mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                mouse(v, MouseEvent.MOUSE_RELEASED, 500, 450);
                BaseDrawOb placed = v.getSelection().getPrimary().GetDrawObject();
                // A root node with one child node makes a tree small enough to compare fully after
                // the paste.
                RalraVio.Base.CustomTreeNode root = new RalraVio.Base.CustomTreeNode("Plant", "dir", 0, null);
                root.add(new RalraVio.Base.CustomTreeNode("Unit1", "unit", 1, "U1"));
                // The tree is set through a holder that wraps a DefaultTreeModel over the root.
                placed.dispatchProps("", MyResourceManager.CC_TreeDefine,
                        new RalraVio.Base.TreeModelHolder(new javax.swing.tree.DefaultTreeModel(root)));
                v.handleCommand(MyResourceManager.Copy, null);
                v.handleCommand(MyResourceManager.Paste, null);
                // The pasted draw object is cast to the tree control so its root can be read
                // directly.
                RalraVio.GUI.XTreeCtrl pasted = (RalraVio.GUI.XTreeCtrl) v.getSelection().getPrimary().GetDrawObject();
                assertNotSame(placed, pasted);
                assertEquals("Plant", pasted.getRoot().toString());
                assertEquals(1, pasted.getRoot().getChildCount());
                assertEquals("Unit1", pasted.getRoot().getChildAt(0).toString());
            }
        });
    }

    /** A 滚动面板's 配置画面式面板 opens the panel list on the property page; a panel made there is kept. */
    @Test
    public void scrollPanelGetsAPanelFromItsPropertyPage() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                assertTrue(v.handleCommand(RM.gs("滚动面板"), null));
                mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                mouse(v, MouseEvent.MOUSE_RELEASED, 500, 450);
                XUIComponent placed = v.getSelection().getPrimary();
                ObjPropertyPage page = EditorApp.getInstance().frame._PropertyPage;
                // The page is pointed at the placed panel directly, without going through the
                // view's selection.
                page.SetPropertyOwner(placed);
                com.jidesoft.grid.Property row = null;
                // Finds the ConfigPanel row in the 卷屏设置 group; a later match overwrites an earlier
                // one.
                for (Object p : page.getPropertyList(RM.gs("卷屏设置")))
                    if (((com.jidesoft.grid.Property) p).getName().equals(MyResourceManager.ConfigPanel))
                        row = (com.jidesoft.grid.Property) p;
                assertNotNull(row);
                assertTrue(row.isEditable());
                // the row's editor is the dialog that holds the panel list
                CellEditorManager.getEditor(String.class, row.getEditorContext());
                JDialog dialog = null;
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && MyResourceManager.ConfigPanel.equals(((JDialog) w).getTitle()))
                        dialog = (JDialog) w;
                assertNotNull(dialog);
                PanelConfigPanel panels = all(dialog, PanelConfigPanel.class, new ArrayList<PanelConfigPanel>()).get(0);
                // Clicks every button labelled New inside the panel list; one new panel is
                // expected.
                for (AbstractButton b : all(panels, AbstractButton.class, new ArrayList<AbstractButton>()))
                    if (MyResourceManager.New.equals(b.getText()))
                        b.doClick();
                // Hands the panel list's value to the page as the user's confirmed edit; the
                // element must then hold a list of one panel.
                assertTrue(page.onValueChange(RM.gs("卷屏设置"), MyResourceManager.ConfigPanel, panels.getValue2()));
                assertEquals(1, ((java.util.List) placed.GetDrawObject().getProp("", MyResourceManager.ConfigPanel)).size());
            }
        });
    }

    /** A graph's 窗口变量 opens its variable table on the property page; a variable added there is kept by the graph. */
    @Test
    public void windowVariableAddedFromTheGraphsPropertyPage() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                ObjPropertyPage page = EditorApp.getInstance().frame._PropertyPage;
                // The graph itself becomes the page's owner, so its own graph-level properties are
                // listed.
                page.SetPropertyOwner(v.getGraphObject());
                com.jidesoft.grid.Property row = null;
                for (Object p : page.getPropertyList(MyResourceManager.WindowVariant))
                    if (((com.jidesoft.grid.Property) p).getName().equals(MyResourceManager.WindowVariant))
                        row = (com.jidesoft.grid.Property) p;
                assertNotNull(row);
                assertTrue(row.isEditable());
                // As with the scroll panel, the editor is requested so that the variable table
                // dialog opens.
                CellEditorManager.getEditor(String.class, row.getEditorContext());
                JDialog dialog = null;
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && RM.gs("窗口变量定义").equals(((JDialog) w).getTitle()))
                        dialog = (JDialog) w;
                assertNotNull(dialog);
                VariableDefinitionPanel vars = all(dialog, VariableDefinitionPanel.class, new ArrayList<VariableDefinitionPanel>()).get(0);
                // Clicks every button labelled Add inside the variable panel; the graph's table
                // must then hold one entry.
                for (AbstractButton b : all(vars, AbstractButton.class, new ArrayList<AbstractButton>()))
                    if (MyResourceManager.Add.equals(b.getText()))
                        b.doClick();
                assertTrue(page.onValueChange(MyResourceManager.WindowVariant, MyResourceManager.WindowVariant, vars.getValue2()));
                assertEquals(1, ((ItemTable) v.getGraphObject().getProp("", MyResourceManager.WindowVariant)).entries.size());
                // its 窗口自定义属性表 opens on the graph's own table
                page.createCustomPropPage(MyResourceManager.CC_CustomPropTable, MyResourceManager.CC_CustomPropTable, v.getGraphObject(), 0,
                        v.getGraphObject(), null).setValue5(v.getGraphObject().getProp("", MyResourceManager.CC_CustomPropTable));
            }
        });
    }

    /** Beside an 应用程序对象, 数据视图 and 数据视图2 still show their properties; 绑定数据集 offers 未选择. */
    @Test
    public void dataViewsShowTheirPropertiesBesideAnApplicationObject() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                ObjPropertyPage page = EditorApp.getInstance().frame._PropertyPage;
                assertTrue(v.handleCommand(RM.gs("应用程序对象"), null));
                mouse(v, MouseEvent.MOUSE_PRESSED, 300, 300);
                mouse(v, MouseEvent.MOUSE_RELEASED, 400, 350);
                BaseDrawOb app = v.getSelection().getPrimary().GetDrawObject();
                // i % 2 alternates the two tools: iterations 0 and 1 run with an unconfigured
                // application object, iterations 2 and 3 after its type is set.
                String[] tools = { RM.gs("数据视图"), RM.gs("数据视图2") };
                // first beside an application object not yet configured, then beside a 曲线分析应用
                for (int i = 0; i < 4; i++) {
                    String tool = tools[i % 2];
                    if (i == 2)
                        app.dispatchProps("", MyResourceManager.AppType, RM.gs("曲线分析应用"));
                    assertTrue(v.handleCommand(tool, null));
                    // Presses at x = 100, 260, 420 and 580 with 150-wide drags, so each table lies
                    // beside the last without overlap.
                    mouse(v, MouseEvent.MOUSE_PRESSED, 100 + 160 * i, 450);
                    mouse(v, MouseEvent.MOUSE_RELEASED, 250 + 160 * i, 550);
                    XUIComponent table = v.getSelection().getPrimary();
                    page.SetPropertyOwner(table);
                    // The constraint list for the bound data set must hold exactly one entry, the
                    // None choice, in both configurations.
                    String[] sets = (String[]) table.getPropConstraintPara(RM.gs("绑定数据集"));
                    assertEquals(tool, 1, sets.length);
                    assertEquals(tool, MyResourceManager.None, sets[0]);
                }
            }
        });
    }

    /** A shape's 鼠标右键 set to 显示菜单 on the event page gets its 选择菜单 row, offering the project's 主菜单. */
    @Test
    public void rightClickShowsAMenuPickedOnTheEventPage() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                SimulationDocView v = open();
                select(v, items(v).get(0));
                DrawObjectPropPage page = EditorApp.getInstance().frame._EventPage;
                // The event description for code 8 names the row group; the value 14 selects the
                // action named in the trailing comment.
                String rightClick = GSEventModel.getEventDesc(8);
                assertTrue(page.onValueChange(rightClick, MyResourceManager.EventProcess, 14)); // 显示菜单
                com.jidesoft.grid.Property row = null;
                for (Object p : page.getPropertyList(rightClick))
                    if (((com.jidesoft.grid.Property) p).getName().equals(RM.gs("选择菜单")))
                        row = (com.jidesoft.grid.Property) p;
                assertNotNull(row);
                // The combo the row's cell editor gives is read directly; its items are the menus
                // the page offers.
                ListComboBox menus = (ListComboBox) ((ListComboBoxCellEditor) CellEditorManager.getEditor(String.class,
                        row.getEditorContext())).getTableCellEditorComponent(null, null, false, 0, 1);
                ArrayList<Object> names = new ArrayList<Object>();
                for (int i = 0; i < menus.getItemCount(); i++)
                    names.add(menus.getItemAt(i));
                // The project's menu named 主菜单 must be among the choices.
                assertTrue(names.toString(), names.contains("主菜单"));
            }
        });
    }

    /** 元件样式管理器: a new style library (增加样式库) made active (切换为活动) becomes the current one. */
    @Test
    public void aNewStyleLibraryIsMadeActive() throws Exception {
        onEdt(new Job() {
            public void run() throws Exception {
                RalraVio.GUI.PatternSheetStore store = EditorApp.project.getStyleTable();
                // A time-based name so the new library never clashes with an existing one.
                String name = "lib" + System.nanoTime();
                // Creating must succeed and listeners are notified before the library is made
                // current, the order the test follows for the style manager.
                assertTrue(store.createSheet(name, false));
                store.notifyListenersExcept(null);
                store.setCurrentSheet(name);
                assertEquals(name, store.getCurrentSheet());
            }
        });
    }

}
