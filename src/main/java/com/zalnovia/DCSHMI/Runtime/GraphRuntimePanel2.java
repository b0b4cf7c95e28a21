/*
 * Runs one loaded graph as an interactive Swing panel. It loads the graph's resources, wakes every
 * child draw, inserts Swing controls where a draw needs one, and then keeps the picture current
 * from a global clock tick. Each tick calls scanOnce, which touches the graph; draws report
 * changed areas back through the onPropChangedNotify callbacks, which grow refreshRegion, and
 * scanOnce repaints that area and then runs timer scripts. Mouse and key handlers hit-test the
 * operableDraws and textDraws lists built in initGraph and send the hit draw's configured event
 * process through processEvent, which runs scripts, writes variables, or opens dialogs and
 * windows. The order of calls is constructor, then initGraph, then destroyGraph or release,
 * because most handlers read state that initGraph creates and destroyGraph sets to null.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.Base.X2;
import RalraVio.Base.CycleCounter;
import RalraVio.Base.FuncCall;
import RalraVio.Base.FunctionHost;
import RalraVio.Base.GlobalClock;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IntStr;
import RalraVio.Base.Log2;
import RalraVio.Base.PassCheckable;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.PropertyList;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.Releasable;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.Base.UserVariantTable;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.BlinkManager;
import RalraVio.GUI.CurveComponent;
import RalraVio.GUI.BindContext;
import RalraVio.GUI.DrawHandlerPair;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.EventBinding;
import RalraVio.GUI.GRAPHHEADER;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GSObjOperateProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.GraphPanelFactory;
import RalraVio.GUI.HisCurveComponent;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.NamedKeyValueStore;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.GUI.Curve.SecondVersion.ICacheDataService;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.annotation.DrawObConfig;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.VarManager;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.ComponentTipPopup;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.ECSAnalogSetDlg;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.ECSDigitOperDlg;
import com.zalnovia.DCSHMI.Editor.dialogs.DataPointSettingsDialog;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.WaveRecorder.WaveFileStore;
import com.zalnovia.DCSHMI.PlugIn.trend.RealTimeTrendPlugIn;
import com.zalnovia.DCSHMI.Runtime.dialogs.AxisLengthDialog;
import com.zalnovia.DCSHMI.Runtime.dialogs.HistoryQueryDialog;
import com.zalnovia.DCSHMI.Runtime.dialogs.SimValueDialog;
import com.zalnovia.DCSHMI.Script.GraphScriptScreamer;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.UIAppTool;
import com.zalnovia.DCSHMI.Tool.wavedetail.DetailDialogOpener;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.menu.MenuManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.interfaces.VarInfo;
import com.x3.RalraVio.services.NamedFilter;
import com.x3.RalraVio.services.ServiceManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Acts as its own listener for mouse, keys, focus, drag gestures, clock ticks and runtime-config
 * changes. It is also the property-change sink and variable provider handed to the graph's draws,
 * so each instance serves the single graph named in its constructor.
 */
public final class GraphRuntimePanel2 extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, PropertyChangeNotifier, IVarPropvider, FocusListener, ComponentTipPopup.TipProvider, TimerListener, Printable, Releasable, GraphRuntimeConfig.RuntimeConfigListener, DragSourceListener, PassCheckable, DragGestureListener {

    /**
     * Script context handed to each draw's BabyWake; the constructor creates it without a script
     * interface, and initGraph supplies one once the script runner exists.
     */
    private ScriptPanelContext graphController;
    private DragSource dragSource = null; //拖动源
    public GraphFramePanel hostWindow = null;
    private Rectangle2D autoSizeBounds = null;
    /**
     * Dirty area gathered during one scan: scanOnce resets it to zero size, the notify callbacks
     * add grown draw bounds while the graph is touched, and scanOnce repaints it only if both
     * sides end up non-zero.
     */
    private Rectangle refreshRegion = new Rectangle();
    /**
     * Cleared while initGraph wakes and touches the children, so their change notices do not
     * gather into refreshRegion; every notify callback that checks it returns at once while it is
     * false.
     */
    private boolean notifyEnabled = true;
    /**
     * Multiplies the 100 added to the graph timer's elapsed count on each scan; it stays 1 in this
     * panel.
     */
    private int tickMultiplier = 1;
    private GraphObject graphObj = null;
    /**
     * Maps each Swing control inserted for a draw to the XUIComponent that owns that draw.
     */
    private HashMap componentMap = new HashMap();
    private ComponentTipPopup hoverTip;
    //鼠标
    private BaseDrawOb pressedDraw = null;
    /**
     * Last draw hit by a left press or a left double click; wheel events are forwarded to it.
     */
    private BaseDrawOb selectedDraw = null;
    /**
     * Draws that react to the mouse, each inserted at the head, so hit tests try the most recently
     * added draw first and stop at the first match.
     */
    private LinkedList operableDraws = new LinkedList();
    /**
     * Text draws bound to exactly one variable; hover hit tests try them before operableDraws.
     */
    private LinkedList textDraws = new LinkedList();
    //
    private GraphScriptScreamer scriptRunner;
    /**
     * Blink scheduler shared with the script context; scanOnce advances it before touching the
     * graph.
     */
    private BlinkManager scanScheduler;
    /**
     * Decides on each scan whether the graph gets Touch(1) or Touch(0).
     */
    private CycleCounter frameTimer = null;
    private String graphName = null;
    private ClientResourceGraph clientResource = null;
    /**
     * Set by a left press on a draw that has a slot 3 handler and none of slots 0, 4, 5 or 6, and
     * cleared on any release; while it is set, each clock tick reruns slot 3 on the draw under the
     * pointer.
     */
    private boolean holdActive = false;
    /**
     * True when one inserted Swing control fills the panel; painting, autosize layout and mouse
     * handling then return early and leave everything to that control.
     */
    private boolean embedded = false;
    /**
     * Makes the first visible clock tick revalidate and repaint once, after initGraph has added
     * its child controls.
     */
    private boolean needRevalidate = true;
    //
    private static final int DRAG_IDLE = -1;
    private static final int DRAG_FREE = 0;
    private static final int DRAG_VERTICAL = 1;
    private static final int DRAG_HORIZONTAL = 2;
    private static final int DRAG_BOTH = 3;
    private int dragMode = DRAG_IDLE;
    private BaseDrawOb dragDraw = null;
    /**
     * Range handler taken from slot 4 or slot 5 that maps horizontal offset to a variable value;
     * it is replaced on the next ranged press, not cleared on release.
     */
    private GSEventProcess.GSVarChangeByRangeProcess horizontalHandler = null;
    /**
     * Range handler from slot 6 that maps vertical offset to a variable value.
     */
    private GSEventProcess.GSVarChangeByRangeProcess verticalHandler = null;
    /**
     * Pointer position of the previous accepted drag step; it moves after every step, so each
     * delta is measured from the last step, not from the press point.
     */
    private Point2D dragAnchor = null;
    //
    private Cursor arrowCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    /**
     * Draw under the pointer after the last move; used to detect entering and leaving a draw and
     * to give it key messages.
     */
    private BaseDrawOb hoverDraw = null;
    /**
     * Component whose border paint draws when the runtime config asks for it; mousePressed sets or
     * clears it.
     */
    private XUIComponent selectedComponent = null;
    /**
     * Holds the per-draw timer scripts (listeners) and the graph timer script (handler); scanOnce
     * runs both.
     */
    private EventBinding pendingActions = new EventBinding();

    //-----------------------------------
    public GraphRuntimePanel2(String graphName) {
        this.graphName = graphName;
        clientResource = DCSRuntimeApp.projectModel.getResourceMgr().AccessClientResource(graphName);
        if (clientResource != null) {
            clientResource.LoadToContainer();
        }

        if (clientResource != null) {
            graphObj = clientResource.graphObj;
        }
        if (graphObj != null) {
            //若画面上捆有图案包，就取出来，叠加在画面上
            if (graphObj.GetPattern().length() != 0 && !graphObj.GetPattern().equals(MyResourceManager.NotAssign)) {
                GraphObject patternObj = GraphicsPlatform.getStyleSet().getStyle(graphObj.GetPattern());
                if (patternObj != null) {
                    graphObj.GetActiveUILayer().combineLayer(patternObj.backLayer(), true);
                }
            }
        }

        this.setLayout(null);
        setDoubleBuffered(true);
        this.hostWindow = hostWindow;

        setBorder(null);
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
        addFocusListener(this);
        addMouseWheelListener(this);
        //----------------------------------------
        dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
        //----------------------------------------
        scanScheduler = new BlinkManager(this);
        scanScheduler.addBlinkTask(1, 800);
        graphController = new ScriptPanelContext(this, this, scanScheduler, ServiceManager.getInstance(), this);

        // Registers for runtime-config changes, each of which repaints the whole panel;
        // destroyGraph removes the listener again.
        GraphRuntimeConfig.getInstance().addListener(this);
        frameTimer = new CycleCounter(10);
    }

    /**
     * Repaints one draw's bounds plus a 5-pixel margin on each side, so a 20x10 draw at (50,40)
     * repaints a 30x20 area at (45,35).
     */
    public void repaintDraw(BaseDrawOb tobe) {
        Rectangle r = tobe.GetRect(1).getBounds();
        r.grow(5, 5);
        repaint(r);
    }

    /**
     * Prepares the graph for running and returns false only when no graph object was loaded. It
     * creates the script runner and gives scripts the config, an app tool and the optional world
     * object. It then copies the caller's variables into the graph, binds curve services, applies
     * the object-mark replacement, wakes every child and builds the hit-test lists. Finally it
     * scans once, joins the global clock, runs the slot 20 init script and stores the slot 21
     * graph timer.
     */
    public boolean initGraph(JWorldObj world, UserVariantTable arg, String argMark) {
        if (graphObj == null) {
            return false;
        }
        DrawObConfig c = GraphicsPlatform.getClassStyle().getConfig(RM.gs("ECS模拟量"));
        if (c != null) {
            c.handler.isActive();
        }

        //脚本初始化
        scriptRunner = new GraphScriptScreamer(this, graphObj);
        scriptRunner.Initialize(true);
        scriptRunner.put("ConfigTool", Global.getGlobalConfig());
        scriptRunner.put("AppTool", new UIAppTool(null, new GraphComponentFactory(hostWindow), null));
        if (world != null) {
            scriptRunner.put("MyObj", world);
        }
        graphController.scriptInterface = scriptRunner;

        // Autosize starts from the graph's designed size; doLayout scales children from this
        // rectangle to the visible area and then keeps the new area as its next starting point.
        if (graphObj.isAutoSize()) {
            autoSizeBounds = new Rectangle2D.Double(0.0, 0.0, graphObj.GetGraphHeader().width, graphObj.GetGraphHeader().height);
        }
        //把传入的参数表加到画面的参数中
        if (arg != null) {
            // Each entry becomes a graph variable of the given kind, created from the value's text
            // and then set to the value itself, so every value must be non-null.
            for (UserVariantTable.VariantEntry var : arg.getItems()) {
                graphObj.addXVar(var.name, var.kind, var.value.toString()).setValue(var.value);
            }
        }
        JFrame p = null;
        BindContext curveTool = new BindContext(scriptRunner, (ICacheDataService) CCRuntime.getInstnce().getService("CacheDataService"), HisCurveDataSource.getInstance(), DetailDialogOpener.getInstance(p), WaveFileStore.getInstance());
        // Switches the graph to run mode with this panel as its host and the curve services bound
        // above.
        graphObj.runTimeState(this, curveTool);

        //执行对象名替换处理
        if (argMark != null) {
            // Object names are replaced through the variable translator only when a mark is
            // passed.
            graphObj.ApplyObjMarkRepalce(argMark, Var2IDTranslatorMan.getInstance());
        }

        //遍历图形链表,初始化元件,处理面板全充满的问题
        int layoutType = 0;
        LinkedList drawObjList = graphObj.getAllChilds(true);
        // Only a control-full graph with exactly one child gets layout type 1, where that child's
        // control fills the panel; any other child count keeps absolute positions.
        if (graphObj.isControlFull() && drawObjList.size() == 1) {
            layoutType = 1;
        } else {
            layoutType = 0;
        }
        // Preferred size is the graph header size; paintComponent reads it to size the background.
        this.setPreferredSize(new Dimension(graphObj.GetGraphHeader().width, graphObj.GetGraphHeader().height));
        //
        XUIComponent component;
        try {
            // Notices stay off until after the try block, which turns them back on even when the
            // loop throws.
            notifyEnabled = false;

            for (int all_n = 0; all_n < drawObjList.size(); all_n++) {
                component = (XUIComponent) drawObjList.get(all_n);

                BaseDrawOb drawObj = component.GetDrawObject();

                if (world != null) {
                    drawObj.setRealObj(world);
                }

                // A failure in one draw's wake-up or first touch is logged with the draw's name,
                // and the loop goes on to the next child.
                try {
                    drawObj.BabyWake(graphController);
                    drawObj.Touch(1);
                } catch (Exception e) {
                    Log2.log(RM.gs("驱动引擎"), RM.gs("驱动元件") + drawObj.strName + RM.gs("时产生异常") + e);
                }
                //-----------------------------------------------
                if (drawObj.NeedInsCtrl()) {
                    GraphPanelFactory m = null;
                    JComponent c2 = drawObj.InsComp(p, m);
                    componentMap.put(c2, component);
                    // Only a GSScriptProcess in slot 30 runs. Its script runs once here, with the
                    // inserted Swing component as context.
                    GSEventProcess script_go = component.GetDrawObject().getEventProcess(30);
                    //------------------------
                    if (script_go != null && script_go.getGpType() == 1) {
                        String script = ((GSEventProcess.GSScriptProcess) script_go).script;
                        if (script != null && script.length() > 0) {
                            scriptRunner.runScript(script, c2);
                        }
                    }
                    //------定时事件，读脚本
                    script_go = component.GetDrawObject().getEventProcess(32);
                    //------------------------
                    if (script_go != null) {
                        // A slot 32 process is taken as a timer script; a non-empty one is paired
                        // with its draw and queued, and scanOnce runs every queued pair on each
                        // scan. This only happens for draws that get a Swing control, because the
                        // check sits inside that branch.
                        GSEventProcess.GSTimerScriptProcess st = (GSEventProcess.GSTimerScriptProcess) script_go;
                        if (st.script.length() > 0) {
                            pendingActions.listeners.add(new DrawHandlerPair(component.GetDrawObject(), st));
                        }
                    }

                    // In layout type 1 the panel switches to BorderLayout and the single control
                    // fills the centre; embedded then turns off the panel's own painting and mouse
                    // handling.
                    if (layoutType == 1) {
                        this.setLayout(new BorderLayout());

                        if (c2 instanceof JList || c2 instanceof JTable) {
                            add(new JScrollPane(c2), BorderLayout.CENTER);
                        } else {
                            add(c2, BorderLayout.CENTER);
                        }
                        embedded = true;
                    } else {
                        // In absolute layout, a list's or table's scroll pane takes over the
                        // control's bounds, so it shows at the same place and size.
                        if (c2 instanceof JList || c2 instanceof JTable) {
                            Rectangle rect = c2.getBounds();
                            JScrollPane jsp = new JScrollPane(c2);
                            jsp.setBounds(rect);
                            add(jsp);
                        } else {
                            add(c2);
                        }
                    }
                    // Draws that support a runtime container load into it after their control is
                    // inserted.
                    if (drawObj.isRuntimeContainerSupport()) {
                        drawObj.loadToContainer(null);
                    }
                    c2.repaint();
                }
                //可响应鼠标事件的图元
                if (drawObj.canOperate()) {
                    operableDraws.add(0, drawObj);
                }
                // Text draws bound to exactly one variable are kept for hover hit tests; the
                // default right-click menu and the variable drag use the same condition.
                if (drawObj.IsText() && drawObj.seekAllRefVar(Var2IDTranslatorMan.getInstance()).size() == 1) {
                    textDraws.add(0, drawObj);
                }
                // GC draws are made operable as well.
                if (drawObj.IsGCDraw()) {
                    operableDraws.add(0, drawObj);
                }
                // For draw type 23 with compound type 0 or 2, and for type 40, the inner action
                // draws are added so each inner part can be hit on its own; hitTestDraw can still
                // report the outer casper draw.
                if (drawObj.GetDrawObType() == 23) {
                    if (((ZCompoundDraw) drawObj).ZCompoundType == 0 || ((ZCompoundDraw) drawObj).ZCompoundType == 2) {
                        LinkedList subList = ((ZCompoundDraw) drawObj).getActionDraws();
                        for (BaseDrawOb s : (LinkedList<BaseDrawOb>) subList) {
                            operableDraws.add(0, s);
                        }
                    }
                } else if (drawObj.GetDrawObType() == 40) {
                    LinkedList subList = ((ZCasperDraw) drawObj).getActionDraws();
                    for (BaseDrawOb s : (LinkedList<BaseDrawOb>) subList) {
                        operableDraws.add(0, s);
                    }
                }
            }
        } catch (Exception ee) {
            // An exception outside the inner try ends the loop early; it is logged, and setup goes
            // on with the first scan and the graph scripts.
            Log2.log(RM.gs("元件初始化:"), ee.toString());
        }

        notifyEnabled = true;

        // The first scan runs before the panel joins the clock, so values can show at once;
        // scanOnce does nothing while the panel is not visible.
        this.scanOnce();
        GlobalClock.getInstance().register(this);

        // The tip popup is only created when not embedded; every mouse handler that uses hoverTip
        // returns first in embedded mode.
        if (!embedded) {
            hoverTip = new ComponentTipPopup(this);
        }

        //----------初始化执行的脚本--------------------------
        GSEventProcess spc = graphObj.getEventProcess(20);
        // The init script runs only when slot 20 holds a script process (type 1) with text. It
        // runs after all children are awake, with the graph as context.
        if (spc != null && spc.getGpType() == 1) {
            GSEventProcess.GSScriptProcess sp = (GSEventProcess.GSScriptProcess) spc;
            if (sp.script.length() > 0) {
                scriptRunner.runScript(sp.script, graphObj);
            }
        }
        //---------画面定时事件------------------
        GSEventProcess tpc = graphObj.getEventProcess(21);
        // The graph timer needs type 3 and a non-empty script; it is stored, not run, and scanOnce
        // fires it whenever its elapsed count says so.
        if (tpc != null && tpc.getGpType() == 3) {
            GSEventProcess.GSTimerScriptProcess sp = (GSEventProcess.GSTimerScriptProcess) tpc;
            if (sp.script.length() > 0) {
                pendingActions.handler = sp;
            }
        }
        return true;
    }

    /**
     * Runs the slot 22 closing script first, while the script runner still exists. The panel then
     * leaves the config listeners and the global clock, so no later tick reaches it, and the
     * lists, tip and script runner are dropped. A graph obtained through a client resource is
     * released through that resource; otherwise the graph destroys itself. Afterwards the maps,
     * lists, runner and graph fields are null.
     */
    public void destroyGraph() {
        //关闭画面时执行的脚本
        GSEventProcess evt = graphObj.getEventProcess(22);
        if (evt != null && evt.getGpType() == 1) {
            GSEventProcess.GSScriptProcess sp = (GSEventProcess.GSScriptProcess) evt;
            if (sp.script.length() > 0) {
                scriptRunner.runScript(sp.script, graphObj);
            }
        }

        GraphRuntimeConfig.getInstance().removeListener(this);
        GlobalClock.getInstance().remove(this);
        dragSource = null;
        autoSizeBounds = null;
        //---
        componentMap.clear();
        componentMap = null;
        //
        if (hoverTip != null) {
            hoverTip.release();
        }
        hoverTip = null;
        //------
        operableDraws.clear();
        operableDraws = null;
        //
        textDraws.clear();
        textDraws = null;
        //--------
        scriptRunner.clear();
        scriptRunner = null;
        //------
        pendingActions = null;
        //-----
        if (graphObj != null) {
            if (clientResource != null) {
                clientResource.releaseGraph();
                clientResource = null;
            } else {
                graphObj.destory();
            }

            Log2.log("runtime container", "release Graph: " + graphObj.GetGraphName());
            graphObj = null;
        }
    }

    /**
     * Paints only the background; the graph itself is drawn in paint. Without a graph, the visible
     * area is filled black. With no pattern, the header background fills the preferred size. With
     * a pattern, the pattern's background fills the larger of preferred size and host window
     * bounds on each axis, so preferred 800x600 in a 1024x500 window gives 1024x600.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (embedded) {
            return;
        }

        Rectangle draw_area = getVisibleRect();
        Graphics2D g2D = (Graphics2D) g;

        if (graphObj == null) {
            g2D.setColor(Color.BLACK);
            g2D.fillRect(draw_area.x, draw_area.y, draw_area.width, draw_area.height);
        } else {
            if (graphObj.GetPattern().length() == 0 || graphObj.GetPattern().equals(MyResourceManager.NotAssign)) {
                Dimension sz = getPreferredSize();
                double w = sz.getWidth();
                double h = sz.getHeight();
                graphObj.GetGraphHeader().m_BackGround.Draw(g2D, new Rectangle2D.Double(0, 0, w, h));
            } else {
                //图案的宽度、高度取max(画面宽度,窗口宽度)
                Dimension sz = getPreferredSize();
                double w = sz.getWidth();
                double h = sz.getHeight();
                Rectangle rect = hostWindow.getBounds();
                if (w < rect.getWidth()) {
                    w = rect.getWidth();
                }
                if (h < rect.getHeight()) {
                    h = rect.getHeight();
                }
                GraphObject patternObj = GraphicsPlatform.getStyleSet().getStyle(graphObj.GetPattern());
                if (patternObj != null) {
                    patternObj.GetGraphHeader().m_BackGround.Draw(g2D, new Rectangle2D.Double(0, 0, w, h));
                }
            }
        }
    }

    /**
     * Lets the user pick from the print services that accept Printable data, with the default
     * service preselected and the dialog at screen position (200,200). Cancelling returns;
     * otherwise this panel is wrapped in PrintableDoc and printed with the chosen attributes, and
     * a PrintException is only written to standard error.
     */
    public void showPrintDialog() {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat defaultPage = job.defaultPage();
        defaultPage.setOrientation(PageFormat.LANDSCAPE);
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
        PrintService printService[] = PrintServiceLookup.lookupPrintServices(flavor, pras);
        PrintService service = ServiceUI.printDialog(null, 200, 200, printService, printer, flavor, pras);
        if (service == null) {
            return;
        }
        DocPrintJob docPrintJob = service.createPrintJob();
        try {
            docPrintJob.print(new PrintableDoc(this), pras);
        } catch (PrintException ex) {
            System.err.println(ex);
        }
    }

    /**
     * Only page index 0 exists. Any pattern is drawn over the full page; the graph is then shifted
     * to the imageable origin and scaled evenly so it fits both ways. An imageable 720x540 area
     * with a 1440x900 graph gives min(0.5, 0.6) = 0.5.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        if (pageIndex >= 1) {
            return Printable.NO_SUCH_PAGE;
        } else if (pageIndex < 0) {
            return Printable.NO_SUCH_PAGE;
        }
        if (graphObj.GetPattern().length() != 0 && !graphObj.GetPattern().equals(MyResourceManager.NotAssign)) {
            GraphicsPlatform.getStyleSet().drawStyle((Graphics2D) g, graphObj.GetPattern(), graphObj.GetActiveZoomRate(), new Rectangle2D.Double(0.0, 0.0, pf.getWidth(), pf.getHeight()), graphObj.GetBackGround(), true);
        }

        double w2 = Math.min(pf.getImageableWidth() / graphObj.GetGraphHeader().m_GraphSize.getWidth(), pf.getImageableHeight() / graphObj.GetGraphHeader().m_GraphSize.getHeight());
        ((Graphics2D) g).translate((float) pf.getImageableX(), (float) pf.getImageableY());
        ((Graphics2D) g).scale((float) w2, (float) w2);
        IntTriple level = new IntTriple(0,(int)pf.getWidth(),(int)pf.getHeight());
        graphObj.Render((Graphics2D) g,level,null,null);
        return Printable.PAGE_EXISTS;
    }

    /**
     * Draws the graph over what super.paint produced, clipped to the visible area, with shape
     * antialiasing on and text antialiasing off. When the config enables selection borders and the
     * selected draw allows one, its bounds are outlined, grown by half the stroke width plus one
     * so the stroke lies outside the draw; a width of 4 grows each side by 3.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (embedded || graphObj == null) {
            return;
        }

        Rectangle draw_area = getVisibleRect();
        Graphics2D g2D = (Graphics2D) g;
        g2D.setClip(draw_area);

        g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);

        graphObj.Render(g2D, new IntTriple(), draw_area, null);

        //画选中元件的边框
        if (GraphRuntimeConfig.getInstance().showSelectedBorder == 1 && selectedComponent != null && selectedComponent.GetDrawObject().enbleShowBound()) {
            Rectangle r = selectedComponent.GetDrawObject().GetRect(1).getBounds();
            r.grow(GraphRuntimeConfig.getInstance().selectedBorderWidth / 2 + 1, GraphRuntimeConfig.getInstance().selectedBorderWidth / 2 + 1);
            g2D.setColor(GraphRuntimeConfig.getInstance().selectedBorderColor);
            g2D.setStroke(new BasicStroke(GraphRuntimeConfig.getInstance().selectedBorderWidth));
            g2D.draw(r);
        }
        g2D.dispose();
    }

    /**
     * Both lookups resolve names in the scope of this panel's graph.
     */
    public boolean isExisted(String arg) {
        return VarManager.getInstance().hasVar(arg, graphObj);
    }

    public Object getVar(String arg) {
        return VarManager.getInstance().lookupVar(arg, graphObj);
    }

    //
    public void keyTyped(KeyEvent e) {
    }

    /**
     * The hovered draw gets every key first. Ctrl+Shift+F6 runs the script
     * System.closeCurrentFrame(), F7 opens a trend dialog, F9 the runtime settings dialog and F12
     * the data point settings for the graph's draws; other keys only reach the hovered draw.
     */
    public void keyPressed(KeyEvent e) {
        int eCode = e.getKeyCode();
        if (hoverDraw != null) {
            hoverDraw.DefaultMessageProcess(DrawObject.createKey(e, this));
        }

        switch (eCode) {
            case KeyEvent.VK_F6:
                if (e.isControlDown() && e.isShiftDown()) {
                    scriptRunner.runScript("System.closeCurrentFrame()", this);
                }
                break;
            case KeyEvent.VK_F7:
                if (e.isControlDown() && e.isShiftDown()) {
                    RealTimeTrendPlugIn.openTrendDialog(hostWindow.getJFrame(), "");
                }
                break;
            case KeyEvent.VK_F9:
                if (e.isControlDown() && e.isShiftDown()) {
                    GraphRuntimeConfig.getInstance().showRuntimeSettingsDialog(hostWindow.getJFrame());
                }
                break;
            case KeyEvent.VK_F12:
                if (e.isControlDown() && e.isShiftDown()) {
                    new DataPointSettingsDialog(hostWindow.getJFrame(), graphObj.asDrawlist());
                }
                break;
            default:
                break;
        }
    }

    public void keyReleased(KeyEvent e) {

    }

    /**
     * Focus is requested first so that later keys reach keyPressed. The selection then moves: old
     * and new bounds, grown by 5, are repainted, and a hit on a component that cannot operate
     * clears the selection. A left press picks the draw and tries, in order, the style popup, slot
     * 0, slot 4, slots 5 and 6, and slot 3.
     */
    public void mousePressed(MouseEvent e) {
        requestFocus();

        if (embedded) {
            return;
        }
        hoverTip.hideTip();
        hoverTip.resetState();

        Point2D pressPoint = new Point2D.Float(e.getX(), e.getY());
        XUIComponent comp = graphObj.getPassedComponent(pressPoint, false);
        if (comp != null && !comp.GetDrawObject().canOperate()) {
            comp = null;
        }
        //显示选中框------------
        if (comp == null) {
            if (selectedComponent != null) {
                Rectangle old = selectedComponent.GetDrawObject().GetRect(1).getBounds();
                old.grow(5, 5);
                repaint(old);
                selectedComponent = null;
            }
        } else if (!comp.equals(selectedComponent)) {
            Rectangle old = null;
            if (selectedComponent != null) {
                old = selectedComponent.GetDrawObject().GetRect(1).getBounds();
                old.grow(5, 5);
            }
            selectedComponent = comp;
            if (old != null) {
                repaint(old);
            }
            Rectangle r = selectedComponent.GetDrawObject().GetRect(1).getBounds();
            r.grow(5, 5);
            repaint(r);
        }
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) //按下鼠标左键
        {
            // The anchor is set on every left press, so the first drag step measures from the
            // press point.
            dragAnchor = new Point2D.Float(e.getX(), e.getY());
            BaseDrawOb obj = hitTestDraw(pressPoint, false, false);
            Log2.publish(obj);
            selectedDraw = obj;

            if (obj != null) {
                //处理样式
                if (obj.getDrawClassStyle() != null && obj.getDrawClassStyle().hasPopup) {
                    // A style popup that handles the press ends processing here, before
                    // pressedDraw is set.
                    if (obj.getDrawClassStyle().popup.onPress(obj, this.hostWindow.getJFrame(), this, new Point((int) pressPoint.getX(), (int) pressPoint.getY()))) {
                        return;
                    }
                }
                pressedDraw = obj;
                pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(1, new Point(e.getX(), e.getY()), this));
                // A slot 0 handler runs at once and skips all drag and hold setup.
                GSEventProcess eventProcess = obj.getEventProcess(0);
                if (eventProcess != null) {
                    processEvent(obj, eventProcess, pressPoint, null, null);
                } else {
                    //给拖动准备数据
                    //--------------------------------------
                    eventProcess = obj.getEventProcess(4);
                    // Slot 4 selects DRAG_FREE, which mouseDragged does not move; its handler is
                    // still kept in horizontalHandler.
                    if (eventProcess != null) {
                        dragMode = DRAG_FREE;
                        dragDraw = obj;
                        horizontalHandler = (GSEventProcess.GSVarChangeByRangeProcess) eventProcess;
                        return;
                    }
                    //--------------------------------------
                    boolean hasMin = false;
                    boolean hasMax = false;
                    eventProcess = obj.getEventProcess(5);
                    if (eventProcess != null) {
                        hasMin = true;
                        dragDraw = obj;
                        horizontalHandler = (GSEventProcess.GSVarChangeByRangeProcess) eventProcess;
                        dragDraw.enbaleDriver(false);
                    }

                    eventProcess = obj.getEventProcess(6);
                    if (eventProcess != null) {
                        hasMax = true;
                        dragDraw = obj;
                        verticalHandler = (GSEventProcess.GSVarChangeByRangeProcess) eventProcess;
                        dragDraw.enbaleDriver(false);
                    }
                    if (hasMin && hasMax) {
                        dragMode = DRAG_BOTH;
                        return;
                    } else if (hasMin) {
                        dragMode = DRAG_HORIZONTAL;
                        return;
                    } else if (hasMax) {
                        dragMode = DRAG_VERTICAL;
                        return;
                    }

                    //按住保持命令----------
                    eventProcess = obj.getEventProcess(3);
                    if (eventProcess != null) {
                        holdActive = true;
                    }
                }
            }
        }
    }

    /**
     * Each drag sends a type 7 message to the pressed draw, then moves the drag draw by mode. A
     * step is accepted only if the draw's new left or top edge stays between the original edge
     * plus mouseMin and the original edge plus mouseMax. The variable then gets resolveMin plus
     * mouseScale times the distance from the lower limit, the old and new bounds are repainted
     * together, and the anchor moves to the pointer.
     */
    public void mouseDragged(MouseEvent e) {
        e.consume();
        if (embedded) {
            return;
        }
        Point2D mousePoint = new Point2D.Float(e.getX(), e.getY());
        int modifier = e.getModifiers();
        if (pressedDraw != null) {
            pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(7, new Point(e.getX(), e.getY()), this));
        }

        switch (dragMode) {
            case DRAG_IDLE:
            case DRAG_FREE:
                break;
            case DRAG_HORIZONTAL:
                // Original x 100 with mouseMin 0 and mouseMax 200 gives limits 100 and 300; with
                // the draw at 150 and a 10-pixel move, next is 160 and the value is resolveMin
                // plus 60 times mouseScale. A zero delta returns before anything changes.
                int delta = (int) (mousePoint.getX() - dragAnchor.getX());
                if (delta == 0) {
                    return;
                }
                Rectangle originBound = dragDraw.getOriginalBound();
                Rectangle bound = dragDraw.GetRect(1).getBounds();
                int lower = originBound.x + horizontalHandler.mouseMin;
                int upper = originBound.x + horizontalHandler.mouseMax;
                int next = bound.x + delta;
                // Taking min and max of the two limits also accepts a range where mouseMax is
                // below mouseMin, and Math.abs keeps the distance positive.
                if (next < Math.min(lower, upper) || next > Math.max(lower, upper)) {
                    return;
                }

                double value = horizontalHandler.resolveMin(this) + horizontalHandler.mouseScale(this) * Math.abs(next - lower);

                //设置水平的变量值
                VarManager.getInstance().assignVar(horizontalHandler.variableName, value, false, graphObj);

                Rectangle2D dirty = dragDraw.GetRect(1);
                dragDraw.OnOffset(delta, 0, 1);
                dirty = dirty.createUnion(dragDraw.GetRect(1));
                // The union of old and new bounds is widened by 5 on every side before the
                // repaint.
                dirty.setRect(dirty.getX() - 5, dirty.getY() - 5, dirty.getWidth() + 10, dirty.getHeight() + 10);

                repaint(dirty.getBounds());
                dragAnchor.setLocation(mousePoint);
                break;
            case DRAG_VERTICAL:
                delta = (int) (mousePoint.getY() - dragAnchor.getY());
                if (delta == 0) {
                    return;
                }
                originBound = dragDraw.getOriginalBound();
                bound = dragDraw.GetRect(1).getBounds();
                lower = originBound.y + verticalHandler.mouseMin;
                upper = originBound.y + verticalHandler.mouseMax;
                next = bound.y + delta;
                if (next < Math.min(lower, upper) || next > Math.max(lower, upper)) {
                    return;
                }
                value = verticalHandler.resolveMin(this) + verticalHandler.mouseScale(this) * Math.abs(next - lower);
                //设置垂直的变量值
                VarManager.getInstance().assignVar(verticalHandler.variableName, value, false, graphObj);

                dirty = dragDraw.GetRect(1);
                dragDraw.OnOffset(0, delta, 1);
                dirty = dirty.createUnion(dragDraw.GetRect(1));
                ShapeFunc.InflateRectTo(dirty, 20);
                repaint(dirty.getBounds());
                dragAnchor.setLocation(mousePoint);
                break;
            // Each axis is checked on its own and moved only if its step stays in range, so a
            // diagonal drag can slide along one edge. Here the limits are compared directly, so a
            // step is accepted only when mouseMin is not above mouseMax.
            case DRAG_BOTH:
                int deltaX = (int) (mousePoint.getX() - dragAnchor.getX());
                int deltaY = (int) (mousePoint.getY() - dragAnchor.getY());
                originBound = dragDraw.getOriginalBound();
                bound = dragDraw.GetRect(1).getBounds();
                int x_offset = 0, y_offset = 0;
                if (deltaX != 0) {
                    lower = originBound.x + horizontalHandler.mouseMin;
                    upper = originBound.x + horizontalHandler.mouseMax;
                    next = bound.x + deltaX;
                    if (next >= lower && next <= upper) {
                        value = horizontalHandler.resolveMin(this) + horizontalHandler.mouseScale(this) * (next - lower);
                        VarManager.getInstance().assignVar(horizontalHandler.variableName, value, false, graphObj);
                        x_offset = deltaX;
                    }
                }
                if (deltaY != 0) {
                    lower = originBound.y + verticalHandler.mouseMin;
                    upper = originBound.y + verticalHandler.mouseMax;
                    next = bound.y + deltaY;
                    if (next >= lower && next <= upper) {
                        value = verticalHandler.resolveMin(this) + verticalHandler.mouseScale(this) * (next - lower);
                        VarManager.getInstance().assignVar(verticalHandler.variableName, value, false, graphObj);
                        y_offset = deltaY;
                    }
                }

                dirty = dragDraw.GetRect(1);
                dragDraw.OnOffset(x_offset, y_offset, 1);
                dirty = dirty.createUnion(dragDraw.GetRect(1));
                ShapeFunc.InflateRectTo(dirty, 20);
                repaint(dirty.getBounds());
                dragAnchor.setLocation(mousePoint);
                break;
            default:
                break;
        }
    }

    /**
     * Hold and drag state are reset before the button check, so any release ends them. For a left
     * release, the pressed draw gets a type 2 message and a ranged drag switches its driver back
     * on. Slot 2 runs on any left release; otherwise slot 1 runs only while the pointer is still
     * over the pressed draw, so pressing on a draw and releasing elsewhere runs neither.
     */
    public void mouseReleased(MouseEvent e) {
        if (embedded) {
            return;
        }
        e.consume();
        int upX = e.getX();
        int upY = e.getY();

        holdActive = false;

        int lastDragMode = dragMode;
        dragMode = DRAG_IDLE;
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            return;
        }

        if (pressedDraw != null) {
            pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(2, new Point(upX, upY), this));
            if ((lastDragMode == DRAG_VERTICAL ||
                    lastDragMode == DRAG_BOTH ||
                    lastDragMode == DRAG_HORIZONTAL) &&
                    dragDraw != null) {
                dragDraw.enbaleDriver(true);
            }
            GSEventProcess spc = pressedDraw.getEventProcess(2);
            if (spc != null) {
                processEvent(pressedDraw, spc, new Point(upX, upY), null, null);
                pressedDraw = null;
                return;
            }
            BaseDrawOb overDraw = hitTestDraw(new Point2D.Double(upX, upY), false, false);
            //鼠标抬起后确定在原来的对象上
            if (pressedDraw.equals(overDraw)) {
                GSEventProcess spc_2 = pressedDraw.getEventProcess(1);
                if (spc_2 != null) {
                    processEvent(pressedDraw, spc_2, new Point(upX, upY), null, null);
                    pressedDraw = null;
                    return;
                }
            }

            pressedDraw = null;
        }
    }

    /**
     * Tracks hover: the cursor becomes a hand over any draw hit, with text draws tried first.
     * Entering a draw from empty space sends type 4 and runs slot 9; leaving to empty space sends
     * type 5 and runs slot 11. A move within or between draws sends type 3 to the new draw only.
     * The tip then follows the component under the pointer in screen coordinates.
     */
    public void mouseMoved(MouseEvent e) {
        if (embedded) {
            return;
        }

        e.consume();
        int x = e.getX();
        int y = e.getY();
        Point p = new Point(x, y);
        BaseDrawOb ob = hitTestDraw(p, false, true);
        if (ob == null) {
            setCursor(arrowCursor);
        } else {
            setCursor(handCursor);
        }

        BaseDrawOb newOb = ob;
        if (hoverDraw == null && newOb != null) {
            newOb.DefaultMessageProcess(DrawObject.createPointDraw(4, new Point(e.getX(), e.getY()), this));
            GSEventProcess eventProcess = newOb.getEventProcess(9);
            if (eventProcess != null) {
                processEvent(newOb, eventProcess, new Point(x, y), null, null);
            }
        } else if (hoverDraw != null && newOb == null) {
            hoverDraw.DefaultMessageProcess(DrawObject.createPointDraw(5, new Point(e.getX(), e.getY()), this));
            GSEventProcess eventProcess = hoverDraw.getEventProcess(11);
            if (eventProcess != null) {
                processEvent(hoverDraw, eventProcess, new Point(x, y), null, null);
            }
        } else if (newOb != null) {
            newOb.DefaultMessageProcess(DrawObject.createPointDraw(3, new Point(e.getX(), e.getY()), this));
        }
        hoverDraw = newOb;
        XUIComponent comp = graphObj.getPassedComponent(p, true);
        // convertPointToScreen changes p in place, so from here on p is a screen point.
        SwingUtilities.convertPointToScreen(p, this);
        if (comp != null) {
            hoverTip.updateTip(p, comp.GetDrawObject());
        } else {
            hoverTip.updateTip(p, null);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Returns the first visible text draw that reports a hit at the graph's zoom rate, or null.
     */
    private BaseDrawOb hitTestText(Point2D point) {

        for (BaseDrawOb drawObj : (LinkedList<BaseDrawOb>) textDraws) {
            if (!drawObj.isVisible()) {
                continue;
            }

            BaseDrawOb hitObj = drawObj.getHitDraw(point, false, false, graphObj.GetActiveZoomRate());
            if (hitObj != null) {
                return hitObj;
            }
        }
        return null;

    }

    /**
     * Tries the text draws first when textFirst is set, then the operable draws in list order,
     * skipping a draw that is hidden or has a hidden parent. When recursive is false and the hit
     * draw is a casper, the casper itself is returned instead of the inner part it reported. Every
     * caller in this panel passes false for recursive.
     */
    private BaseDrawOb hitTestDraw(Point2D point, boolean recursive, boolean textFirst) {
        BaseDrawOb hitObj;
        //
        if (textFirst == true) {
            hitObj = hitTestText(point);
            if (hitObj != null) {
                return hitObj;
            }
        }
        for (BaseDrawOb d : (LinkedList<BaseDrawOb>) operableDraws) {
            //自身及父图元都可见时才检测
            if (!d.isVisible() || (d.getParentDraw() != null && !d.getParentDraw().isVisible())) {
                continue;
            }
            hitObj = d.getHitDraw(point, false, false, graphObj.GetActiveZoomRate());
            if (hitObj != null) {
                if (!recursive && d.IsCasper()) {
                    hitObj = d;
                }
                return hitObj;
            }
        }
        return null;

    }

    /**
     * A left double click runs slot 7 on the hit draw and opens an axis-length dialog for a trend
     * curve or a history query dialog for a history curve. Right-button handling then uses a
     * text-first hit test: a style popup may consume the click, otherwise slot 8 runs, otherwise
     * the configured default menu may open. The panel is repainted at the end unless a popup
     * consumed the click.
     */
    public void mouseClicked(MouseEvent e) {
        if (embedded) {
            return;
        }

        Point2D posPoint = new Point2D.Float(e.getX(), e.getY());
        int modifier = e.getModifiers();
        if (e.getClickCount() == 2 && (modifier & InputEvent.BUTTON1_MASK) != 0) {
            BaseDrawOb obj = hitTestDraw(posPoint, false, false);
            Log2.publish(obj);
            selectedDraw = obj;

            if (obj != null) {
                GSEventProcess pr = obj.getEventProcess(7);
                if (pr != null) {
                    processEvent(obj, pr, posPoint, null, null);
                }
                if (obj instanceof CurveComponent ){
                    JFrame frame = this.hostWindow.getJFrame();
                    new AxisLengthDialog(frame, ((CurveComponent) obj).trendCurveDraw);
                }
                else if(obj instanceof HisCurveComponent){
                    JFrame owner = this.hostWindow.getJFrame();
                    HistoryQueryDialog dlg = new HistoryQueryDialog(owner,(HisCurveComponent)obj);
                }
            }
        }
        //右击处理
        BaseDrawOb obj = hitTestDraw(posPoint, false, true);
        if (obj != null && (modifier & InputEvent.BUTTON3_MASK) != 0) {
            if (obj.getDrawClassStyle() != null && obj.getDrawClassStyle().hasPopup) {
                if (obj.getDrawClassStyle().popup.onRelease(obj, this.hostWindow.getJFrame(), this, new Point((int) posPoint.getX(), (int) posPoint.getY()))) {
                    return;
                }
            }

            GSEventProcess proc = obj.getEventProcess(8);
            if (proc != null) {
                processEvent(obj, proc, posPoint, null, null);
            } else {
                //缺省右键菜单：弹出模拟量或开入量的操作窗口
                if (X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("使用缺省右键菜单"), 0) == 1
                        && obj.IsText()) {
                    // The default menu needs exactly one bound variable id. "AI$name$fVal" is
                    // looked up as an analog record and "DI$name$iVal" as a digit record, after
                    // cutting the 3-character prefix and the 5-character suffix, so "AI$P101$fVal"
                    // becomes "P101". A missing record opens nothing.
                    Vector vars = obj.seekAllRefVar(Var2IDTranslatorMan.getInstance());
                    if (vars.size() == 1) {
                        String strId = (String) vars.get(0);
                        if (strId.startsWith("AI$") && strId.endsWith("$fVal")) {
                            strId = strId.substring(3, strId.length() - 5);
                            JFrame parent = this.hostWindow.getJFrame();
                            Record_SCADA_Analog analog = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105).findByName(strId);
                            if (analog != null) {
                                ECSAnalogSetDlg.showView(parent, new Point(0, 0), analog.get_ID32());
                            }
                        } else if (strId.startsWith("DI$") && strId.endsWith("$iVal")) {
                            strId = strId.substring(3, strId.length() - 5);
                            JFrame parent = this.hostWindow.getJFrame();
                            Record_SCADA_Digit digit = (Record_SCADA_Digit) JRDBSet.getInstance().getTable(21, 2106).findByName(strId);
                            if (digit != null) {
                                new ECSDigitOperDlg(new Point(0, 0), parent, digit);
                            }
                        }
                    }
                }
            }
        }

        this.repaint();
    }

    /**
     * Dispatches every configured action. A disabled draw does nothing, and a nonzero right that
     * the current user lacks shows an alert and stops. The process's type number then picks the
     * action; unknown types are ignored. Callers in this panel pass null for value and extra.
     */
    public void processEvent(BaseDrawOb ob, GSEventProcess process, Point2D point, Object value, Object extra) {
        if (!ob.isEnable()) {
            return;
        }
        //权限检查
        if (process.getRight() != 0 && !RDBTools.getInstance().CheckRights(process.getRight())) {
            AlertWindow.getInstance().showAlert(RM.gs("对不起，您没有进行此项操作的权限！"), true);
            return;
        }
        switch (process.getGpType()) {
            case 1: {
                String script = ((GSEventProcess.GSScriptProcess) process).script;
                if (script.length() > 0) {
                    scriptRunner.runScript(script, ob);
                }
                break;
            }
            // Popup graph title comes from the runtime config. Mode 0 uses the popup's label only
            // when moreConfig is set and the label is not empty, otherwise an empty title; mode 1
            // uses the draw's name, and any other mode gives the text "null". With moreConfig, the
            // entries are passed on as a MapAction.
            case 11: {
                GSEventProcess.GSPopGraphProcess popup = (GSEventProcess.GSPopGraphProcess) process;
                NamedKeyValueStore prop = (NamedKeyValueStore) popup.getProp("", RM.gs("弹出画面"));
                if (prop != null && prop.hasName()) {
                    String popupGraph = prop.getName();
                    int titleMode = X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("弹出窗口标题显示模式"), 0);
                    String title;
                    switch (titleMode) {
                        case 0:
                            if (popup.moreConfig && !prop.getLabel().equals("")) {
                                title = prop.getLabel();
                                break;
                            }
                            title = "";
                            break;
                        case 1:
                            title = ob.strName;
                            break;
                        default:
                            title = "null";
                            break;
                    }
                    if (popup.moreConfig) {
                        DCSRuntimeApp.GetInstance().openWindow(popupGraph, hostWindow.getFrameWindow(), title, new RuntimeAction.MapAction(prop.entries), hostWindow.getWindowIndex());
                        break;
                    }
                    DCSRuntimeApp.GetInstance().openWindow(popupGraph, hostWindow.getFrameWindow(), title, null, hostWindow.getWindowIndex());
                }
                break;
            }
            case 12:
                VarManager.getInstance().assignVar(((GSEventProcess.GSVarChangeProcess) process).variableName, value, false, graphObj);
                break;
            case 14: {
                String menuName = ((GSEventProcess.GSPopMenuProcess) process).menuSelection;
                MenuManager.getInstance().load();
                // Menus are reloaded before each lookup; an unknown name shows nothing.
                JPopupMenu menu = MenuManager.getInstance().getPopupMenuByName(menuName);
                if (menu != null) {
                    menu.show(this, (int) point.getX(), (int) point.getY());
                }
                break;
            }
            case 15: {
                // A missing current value cancels the input. When a condition variable is enabled
                // and holds a numeric value other than 1, the input is refused; a non-numeric
                // value lets it through. After confirmation the text is written, and a confirm
                // variable that differs from the input variable is pulsed.
                GSEventProcess.GSAnalogInputProcess input = (GSEventProcess.GSAnalogInputProcess) process;
                Object current = getVar(input.variableName);
                if (current == null) {
                    break;
                }
                //条件变量不为1时不允许输入
                if (input.isConditionEnabled()) {
                    String condVar = input.getConditionVar();
                    if (condVar != null && condVar.length() > 0) {
                        Object condValue = getVar(condVar);
                        if (condValue != null) {
                            try {
                                if (Double.parseDouble(condValue.toString()) != 1) {
                                    return;
                                }
                            } catch (NumberFormatException ex) {
                            }
                        }
                    }
                }
                String newValue = null;
                X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("模拟量输入框外观"), 1);
                SimValueDialog dlg = new SimValueDialog(hostWindow.getJFrame(), input.windowTitle, input.promptText, input.variableName, current.toString(), input.decimalDigits, getVarInfo(input.variableName));
                if (dlg.confirmed) {
                    newValue = dlg.getInputText();
                }
                if (newValue != null) {
                    VarManager.getInstance().assignVarText(input.variableName, newValue, false, graphObj);
                    if (input.confirmVar.length() != 0 && !input.confirmVar.equals(input.variableName)) {
                        new PulseThread(input.confirmVar, input.confirmPulseWidth).start();
                    }
                }
                break;
            }
            case 16: {
                // OK writes 1 for the first option and 0 for the second; cancelling or closing the
                // dialog writes nothing.
                GSEventProcess.GSDigitInputProcess choice = (GSEventProcess.GSDigitInputProcess) process;
                String[] options = {MyResourceManager.OK, MyResourceManager.Cancel};
                BooleanChoicePanel panel = new BooleanChoicePanel(choice.trueText, choice.falseText, choice.promptText, getVar(choice.variableName));
                if (JOptionPane.showOptionDialog(this, panel, choice.windowTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, null) == 0) {
                    if (panel.isFirstSelected()) {
                        VarManager.getInstance().assignVar(choice.variableName, 1, false, graphObj);
                        break;
                    }
                    VarManager.getInstance().assignVar(choice.variableName, 0, false, graphObj);
                }
                break;
            }
            case 17: {
                // OK writes the selected entry's integer, or -1 when nothing is selected.
                GSEventProcess.GSScatterInputProcess choice = (GSEventProcess.GSScatterInputProcess) process;
                String[] options = {MyResourceManager.OK, MyResourceManager.Cancel};
                ValueChooserPanel panel = new ValueChooserPanel(choice.promptText, choice.enumSettings.getEntries(), getVar(choice.variableName));
                if (JOptionPane.showOptionDialog(this, panel, choice.windowTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, null) == 0) {
                    VarManager.getInstance().assignVar(choice.variableName, panel.selectedValue(), false, graphObj);
                }
                break;
            }
            case 18: {
                GSEventProcess.GSVarInputProcess input = (GSEventProcess.GSVarInputProcess) process;
                // A cancelled dialog returns null, so nothing is written.
                String text = JOptionPane.showInputDialog(this, input.promptText, input.windowTitle, JOptionPane.WARNING_MESSAGE);
                if (text != null) {
                    VarManager.getInstance().assignVarText(input.variableName, text, false, graphObj);
                }
                break;
            }
            case 19: {
                String command = ((GSEventProcess.GSExecProgrammeProcess) process).programme;
                // Starts the external command and ignores launch failures; none of its output is
                // read.
                if (command.length() > 0) {
                    try {
                        Runtime.getRuntime().exec(command);
                    } catch (IOException ex) {
                    }
                }
                break;
            }
            case 21: {
                // advanceTick decides whether this call acts at all. The bounds check uses the
                // integer form of the current value, and the write uses its double form plus the
                // step: current 5, step 2 and max 6 gives 7 > 6, so nothing changes. An exception
                // while resolving the bounds also leaves the value as it is.
                GSEventProcess.GSVarStepProcess step = (GSEventProcess.GSVarStepProcess) process;
                Object current = getVar(step.variableName);
                if (!step.advanceTick()) {
                    return;
                }
                if (current != null) {
                    int intVal = PropertyValue.toInt(current);
                    //超出范围不修改
                    try {
                        if (intVal + step.stepSize > step.resolveMax(this)) {
                            return;
                        }
                        if (intVal + step.stepSize < step.resolveMin(this)) {
                            return;
                        }
                    } catch (Exception ex) {
                        return;
                    }
                    VarManager.getInstance().assignVar(step.variableName, PropertyValue.toDouble(current) + step.stepSize, false, graphObj);
                }
                break;
            }
            case 23: {
                int constValue = ((GSEventProcess.GSVarSetProcess) process).targetValue;
                VarManager.getInstance().assignVar(((GSEventProcess.GSVarSetProcess) process).variableName, constValue, false, graphObj);
                break;
            }
            case 24:
                // Toggles the variable: a value of 1 becomes 0, and any other value becomes 1.
                if (PropertyValue.toInt(getVar(((GSEventProcess.GSVarOppProcess) process).variableName)) == 1) {
                    VarManager.getInstance().assignVar(((GSEventProcess.GSVarOppProcess) process).variableName, 0, false, graphObj);
                    break;
                }
                VarManager.getInstance().assignVar(((GSEventProcess.GSVarOppProcess) process).variableName, 1, false, graphObj);
                break;
            case 25: {
                // The pulse runs on its own thread so its delay does not block the event thread.
                GSEventProcess.GSVarPulseProcess pulse = (GSEventProcess.GSVarPulseProcess) process;
                if (pulse.variableName.length() != 0) {
                    new PulseThread(pulse.variableName, pulse.pulseWidth).start();
                }
                break;
            }
            case 30: {
                // The operate panel is keyed by the draw's hash code, its name and the title (or a
                // fixed label), so repeated clicks on the same draw reuse the same key.
                PropertyList params = ((GSEventProcess.GSOperateProcess) process).panelItems;
                String panelName = ((GSEventProcess.GSOperateProcess) process).panelName;
                if (panelName != null && panelName.length() != 0) {
                    String title = ((GSEventProcess.GSOperateProcess) process).panelTitle;
                    String panelKey;
                    if (title != null && title.length() != 0) {
                        panelKey = ob.hashCode() + ob.strName + title;
                    } else {
                        panelKey = ob.hashCode() + ob.strName + RM.gs("操作面板");
                    }
                    DCSRuntimeApp.GetInstance().openOperatePanel(panelName, hostWindow.getFrameWindow(), title, panelKey, new RuntimeAction.ViewAction(params), hostWindow.getWindowIndex());
                }
                break;
            }
            case 31: {
                // Needs both a panel name and the draw's object mark; otherwise an error dialog
                // shows. Title mode 0 builds the panel's frame to read its header title, falling
                // back to the graph name, and appends the mark in brackets; if that frame has no
                // graph, nothing opens. Mode 1 uses the draw name with the mark, mode 2 the mark
                // alone, and other modes an empty title.
                String operPanelname = ((GSObjOperateProcess) process).operPanelname;
                String objMark = ob.getObjMark();
                if (operPanelname.length() != 0 && objMark.length() != 0) {
                    int titleMode = X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("对象操作面板标题显示模式"), 0);
                    String title;
                    switch (titleMode) {
                        case 0: {
                            GraphFramePanel framePanel = GraphFramePanel.create(operPanelname, -1);
                            if (framePanel.graphContainer.graphObj == null) {
                                return;
                            }
                            GRAPHHEADER graphheader = framePanel.graphContainer.graphObj.GetGraphHeader();
                            if (!graphheader.title.equals("")) {
                                title = graphheader.title + "[" + objMark + "]";
                                break;
                            }
                            title = graphheader.m_GraphName + "[" + objMark + "]";
                            break;
                        }
                        case 1:
                            title = ob.strName + "[" + objMark + "]";
                            break;
                        case 2:
                            title = objMark;
                            break;
                        default:
                            title = "";
                            break;
                    }
                    Log2.log(RM.gs("来自操作面板"), RM.gs("弹出对象标识面板:") + objMark);
                    DCSRuntimeApp.GetInstance().openWindow(operPanelname, hostWindow.getFrameWindow(), title, new RuntimeAction.WindowAction(objMark, ob), hostWindow.getWindowIndex());
                    break;
                }
                JOptionPane.showMessageDialog(this, RM.gs("面板未配置或对象标识未配置！"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
                break;
            }
            case 40: {
                GSEventProcess.GSAlarmAckProcess reset = (GSEventProcess.GSAlarmAckProcess) process;
                // Writes 0 to the named variable; an empty name does nothing.
                if (reset.variableName.length() != 0) {
                    VarManager.getInstance().assignVar(reset.variableName, 0, false, graphObj);
                }
                break;
            }
            case 42: {
                // The macro is applied to the host frame when there is one, otherwise to this
                // panel.
                DriverItem driver = ((GSEventProcess.GSCustomMacroProcess) process).getMacro();
                if (driver != null) {
                    if (hostWindow != null) {
                        driver.applyTo(hostWindow.getJFrame(), graphObj, point, scriptRunner);
                        break;
                    }
                    driver.applyTo(this, graphObj, point, scriptRunner);
                }
                break;
            }
            case 50: {
                // Calls the named function on the named draw, and only when that draw implements
                // FunctionHost.
                FuncCall call = ((GSEventProcess.GSInteropProcess) process).interopProps;
                if (call != null) {
                    BaseDrawOb target = graphObj.GetDrawObjByName(call.getComponentName());
                    if (target != null && target instanceof FunctionHost) {
                        ((FunctionHost) target).invoke(call.getFuncName(), call.getParamValues());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Wheel units go to the draw picked by the last left press or double click, even when the
     * pointer is elsewhere.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        int n = e.getUnitsToScroll();
        if (selectedDraw != null) {
            selectedDraw.DefaultMessageProcess(DrawObject.createMouse(n, new Point(e.getX(), e.getY()), this));
        }
    }

    /**
     * Clock callback, ignored while the panel is hidden. The first visible tick revalidates and
     * repaints once, then every tick scans. While a hold is active, slot 3 runs on whichever draw
     * is under the pointer now, with a null point, so the command follows the pointer. Exceptions
     * are logged instead of being passed back to the clock.
     */
    public void timeElapsed(TimerThread thread) {
        if (!this.isVisible()) {
            return;
        }
        try {
            if (needRevalidate) {
                this.revalidate();
                this.repaint();
                needRevalidate = false;
            }
            scanOnce();

            //按住鼠标时持续执行的命令
            if (holdActive) {
                // The pointer is read from the screen and converted to panel coordinates, because
                // no mouse event comes with a clock tick.
                Point scrPoint = MouseInfo.getPointerInfo().getLocation();
                SwingUtilities.convertPointFromScreen(scrPoint, this);
                BaseDrawOb obj = hitTestDraw(scrPoint, false, false);
                if (obj != null) {
                    GSEventProcess proc = obj.getEventProcess(3);
                    if (proc != null && obj != null) {
                        processEvent(obj, proc, null, null, null);
                    }
                }
            }
        } catch (Exception m) {
            Log2.log(RM.gs("当前视图"), RM.gs("扫描时捕获异常:") + m);
        }
    }

    /**
     * One scan advances blinking, touches the graph (Touch(1) when frameTimer ticks, Touch(0)
     * otherwise), repaints the gathered region and runs the timer scripts. Per-draw timer scripts
     * run on every scan. The graph timer adds tickMultiplier times 100 to its elapsed count and
     * runs when addElapsed returns true. In debug mode the scan's duration is logged.
     */
    public void scanOnce() {
        if (!this.isVisible()) {
            return;
        }

        boolean notifyTouch=false;
        if (frameTimer.tick()) {
            notifyTouch = true;
        }

        // The region is reset before the touch, so it only gathers this scan's notices.
        refreshRegion.setSize(0, 0);

        scanScheduler.updateBlink();
        long start = System.currentTimeMillis();

        if (notifyTouch) {
            graphObj.Touch(1);
        } else {
            graphObj.Touch(0);
        }

        // Nothing is repainted when no notice widened the region.
        if (refreshRegion.width != 0 && refreshRegion.height != 0) {
            repaint(refreshRegion);
        }
        //------------------------------------------------------
        //定时脚本
        for (int i = 0; i < pendingActions.listeners.size(); i++) {
            DrawHandlerPair handler = (DrawHandlerPair) pendingActions.listeners.get(i);
            scriptRunner.runScript(handler.handler.script, handler.drawOb);
        }

        if (pendingActions.handler != null) {
            if (pendingActions.handler.addElapsed(tickMultiplier * 100)) {
                scriptRunner.runScript(pendingActions.handler.script, graphObj);
            }
        }

        if (Log2.isDebugMode()) {
            long end = System.currentTimeMillis();
            Log2.log("runtime container", RM.gs("扫描一次耗时:") + String.valueOf(end - start) + "ms");
        }
    }

    /**
     * Measures a tip panel. Text entries (kind 0) use the font's string bounds, kinds 1 and 2
     * their stored size, and kind 3 a 2-pixel spacer, each followed by lineGap. The last gap is
     * removed and padding added on every side: two 12-pixel lines with lineGap 2 and padding 4
     * give a height of 12+2+12+2-2+8 = 34 and a width of maxwidth+8. Returns null while the panel
     * has no graphics context.
     */
    public Dimension CalcPanelSize(Font displayFont, int padding, int lineGap, Vector vec) {
        Graphics2D g;
        g = (Graphics2D) this.getGraphics();

        if (g == null) {
            return null;
        }
        TaggedValue tv;
        FontRenderContext frc = g.getFontRenderContext();
        int maxwidth = 0;
        int height = 0;
        for (int i = 0; i < vec.size(); i++) {
            tv = (TaggedValue) vec.get(i);
            switch (tv.kind) {
                case 0:
                    Rectangle2D rect = displayFont.getStringBounds(tv.getText(), frc);
                    if (rect.getWidth() > maxwidth) {
                        maxwidth = (int) rect.getWidth();
                    }
                    height += rect.getHeight();
                    break;
                case 1:
                case 2:
                    height += tv.size.height;
                    if (tv.size.width > maxwidth) {
                        maxwidth = tv.size.width;
                    }
                    break;
                case 3:
                    height += 2;
                    break;
                default:
            }
            height += lineGap;
        }

        Rectangle rect = new Rectangle(0, 0, maxwidth, height - lineGap);
        rect.grow(padding, padding);
        g.dispose();
        g = null;
        return new Dimension(rect.width, rect.height);
    }

    /**
     * Builds the tip from the draw's text, one entry per line, and a line "--" becomes a spacer.
     * Each space-separated word starting with $ is replaced by the value of the variable named
     * after the $, so "Level $T1" with T1 = 3.5 gives "Level 3.5"; unknown variables keep the
     * word. String.replace swaps every occurrence of that word in the line.
     */
    public Vector GetComponentTipInfo(BaseDrawOb ob) {
        Vector tipvec = new Vector();
        String[] ls = ob.getTip().split("\n");
        for (String s : ls) {
            if (s.equals("--")) {
                tipvec.add(TaggedValue.createSpacer());
            } else {
                //以$开头的词替换为变量值
                String[] elements = s.split(" ");
                String word;
                for (String w : elements) {
                    word = w.trim();
                    if (word.startsWith("$")) {
                        Object value = this.getVar(word.substring(1));
                        if (value != null) {
                            s = s.replace(word, value.toString());
                        }
                    }
                }
                tipvec.add(new TaggedValue(s));
            }
        }
        return tipvec;
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    /**
     * With autosize on and the panel not embedded, each child's rectangle is scaled from the
     * previous area (autoSizeBounds) to the visible area, and that area becomes the new reference.
     * A 400x300 area growing to 800x600 therefore doubles each child. A visible area under 3
     * pixels on either side is skipped.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        if (embedded) {
            return;
        }
        //自动缩放时按可见区域调整各元件
        if (graphObj != null && graphObj.isAutoSize()) {
            Rectangle r2 = this.getVisibleRect();
            if (r2.getWidth() < 3 || r2.getHeight() < 3) {
                return;
            }
            LinkedList drawObjList = graphObj.getAllChilds(true);
            XUIComponent component;
            for (int i = 0; i < drawObjList.size(); i++) {
                component = (XUIComponent) drawObjList.get(i);
                Rectangle2D sourceRect = component.GetDrawObject().GetRect(1);
                ShapeFunc.ZoomRectByRect(sourceRect, autoSizeBounds, r2);
                component.GetDrawObject().OnAdjustRect(sourceRect, 1);
            }
            autoSizeBounds.setRect(r2);

        }
    }

    /**
     * A right-button drag on a text component bound to exactly one variable starts a copy drag
     * that carries the variable's id as a string; any other gesture starts nothing.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        int modifier = dge.getTriggerEvent().getModifiers();
        dge.getTriggerEvent();

        if ((modifier & InputEvent.BUTTON3_MASK) != 0) {
            XUIComponent component = graphObj.getPassedComponent(dge.getDragOrigin(), false);
            if (component != null && component.GetDrawObject().IsText()) {
                Vector vec = component.GetDrawObject().seekAllRefVar(Var2IDTranslatorMan.getInstance());
                if (vec.size() == 1) {
                    StringTransferable strTransferable = new StringTransferable((String) vec.get(0));
                    dge.startDrag(DragSource.DefaultCopyDrop, strTransferable, this);
                }
            }
        }
    }

    public VarInfo getVarInfo(String name) {
        return VarManager.getInstance().lookupVarInfo(name, graphObj);
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Any runtime setting change repaints the whole panel, since paint reads the selection-border
     * settings on each call.
     */
    @Override
    public void onRuntimeConfigChanged(String key, Object value) {
        this.repaint();
    }

    /**
     * Adds the draw's refresh bounds, grown by 5, to the scan's dirty region; scanOnce paints it
     * later.
     */
    public void onPropChangedNotify(Object arg) {
        if (!notifyEnabled) {
            return;
        }
        BaseDrawOb realObj = (BaseDrawOb) arg;
        Rectangle objRegion = realObj.GetRefreshRect(1).getBounds();
        objRegion.grow(5, 5);
        refreshRegion.add(objRegion);
    }

    /**
     * The previous area comes from a draw's refresh bounds and the new one is passed as a
     * rectangle; each one present is grown by 5 and added.
     */
    public void onPropChangedNotify(Object lastRegion, Object curRegion) {
        if (!notifyEnabled) {
            return;
        }

        if (lastRegion != null) {
            Rectangle r = ((BaseDrawOb) lastRegion).GetRefreshRect(1).getBounds();
            r.grow(5, 5);
            refreshRegion.add(r);
        }
        if (curRegion != null) {
            Rectangle r = ((Rectangle2D) curRegion).getBounds();
            r.grow(5, 5);
            refreshRegion.add(r);
        }
    }

    /**
     * For AdjustBound, both given rectangles are added, grown by 4. RotateAngle adds the union of
     * old and new areas, grown by 150 on each side. Every other property, AdjustBound included,
     * also adds the sub draw's refresh bounds grown by 5, because the rotation test has its own
     * else.
     */
    public void onPropChangedNotify(Object sub, String property, Object lastRegion, Object curRegion) {
        if (!notifyEnabled) {
            return;
        }

        if (sub != null) {
            if (property.equals(MyResourceManager.AdjustBound)) {
                Rectangle2D rect = (Rectangle2D) lastRegion;
                Rectangle r = rect.getBounds();
                r.grow(4, 4);
                refreshRegion.add(r);

                rect = (Rectangle2D) curRegion;
                r = rect.getBounds();
                r.grow(4, 4);
                refreshRegion.add(r);
            }
            if (property.equals(MyResourceManager.RotateAngle)) {
                Rectangle2D last = (Rectangle2D) lastRegion;
                Rectangle2D cur = (Rectangle2D) curRegion;
                Rectangle2D region = cur.createUnion(last);
                Rectangle r = region.getBounds();
                r.grow(150, 150);
                refreshRegion.add(r);
            } else {
                BaseDrawOb component = (BaseDrawOb) sub;
                Rectangle r = component.GetRefreshRect(1).getBounds();
                r.grow(5, 5);
                refreshRegion.add(r);
            }
        }
    }

    /**
     * Repaints at once, outside the scan's region and whatever notifyEnabled holds; the given
     * rectangle is grown in place.
     */
    public void onPropChangedNotifyDirect(Object curRegion) {
        Rectangle r = (Rectangle) curRegion;
        r.grow(5, 5);
        repaint(r);
    }

    /**
     * Returns null for every query.
     */
    public ArrayList findHistory(long start, long end, String idName) {
        return null;
    }

    /**
     * Writes through setVarOrGlobal in the graph's scope and returns true in every case.
     */
    public boolean setVar(String name, Object value) {
        VarManager.getInstance().setVarOrGlobal(name, value, graphObj);
        return true;
    }

    /**
     * Releasing the panel tears the graph down through destroyGraph.
     */
    @Override
    public void release() {
        this.destroyGraph();
    }

    public GraphObject getGraphObject() {
        return graphObj;
    }

    /**
     * Runs the slot 24 check before closing: a script process with non-empty text decides through
     * isReturnValid, and one with empty text passes.
     */
    @Override
    public boolean CheckPassed() {
        //关闭前的检查脚本
        GSEventProcess spc = graphObj.getEventProcess(24);
        if (spc != null && spc.getGpType() == 1) {
            GSEventProcess.GSScriptProcess sp = (GSEventProcess.GSScriptProcess) spc;
            if (sp.script.length() > 0) {
                return scriptRunner.isReturnValid(sp.script);
            }

            return true;
        }
        return false;
    }

    /**
     * Swing action named after a filter, with that name as its command; performing it applies the
     * filter to the panel's current graph.
     */
    private class ActionBinding extends AbstractAction {

        NamedFilter filter;

        public ActionBinding(NamedFilter filter) {
            super(filter.getName());
            this.putValue(Action.ACTION_COMMAND_KEY, filter.getName());
            this.filter = filter;
        }

        public void actionPerformed(ActionEvent e) {
            this.filter.matches(GraphRuntimePanel2.this.graphObj);
        }
    }

    //变量置1，延时后置0
    static private class PulseThread extends Thread {

        String varName;
        int duration;

        public PulseThread(String var, int delay) {
            varName = var;
            duration = delay;
        }

        /**
         * Sets the variable to 1 with no graph scope, sleeps for duration milliseconds and sets it
         * back to 0; an interrupt cuts the wait short, but the variable is still reset to 0.
         */
        @Override
        public void run() {
            VarManager.getInstance().assignVar(varName, 1, false, null);
            try {
                Thread.sleep(duration);
            } catch (InterruptedException ex) {
            }
            VarManager.getInstance().assignVar(varName, 0, false, null);
        }
    }

    /**
     * Combo box over enum entries, each of which must be an IntStr. The entry whose integer equals
     * the current value is preselected, otherwise the first: entries 0 and 1 with a current value
     * of 1 select index 1.
     */
    public static class ValueChooserPanel extends JPanel {

        private JComboBox combo = null;
        private Vector items;

        public ValueChooserPanel(String prompt, Vector vec, Object val) {
            this.setLayout(new GridLayout(2, 0));
            items = vec;
            this.add(new JLabel(prompt));
            combo = new JComboBox(vec);
            this.add(combo);
            int intVal = PropertyValue.toInt(val);
            int defaultIdx = 0;
            for (int i = 0; i < vec.size(); i++) {
                if (((IntStr) vec.get(i)).intX == intVal) {
                    defaultIdx = i;
                    break;
                }
            }

            combo.setSelectedIndex(defaultIdx);
        }

        /**
         * Returns the selected entry's integer, or -1 when nothing is selected.
         */
        public int selectedValue() {
            int r = combo.getSelectedIndex();
            if (r == -1) {
                return -1;
            } else {
                return ((IntStr) items.get(r)).intX;
            }
        }
    }

    /**
     * Two radio buttons in one group, so at most one is selected at a time; the first is
     * preselected when the current value converts to true, the second otherwise.
     */
    public static class BooleanChoicePanel extends JPanel {

        public JRadioButton firstButton;
        public JRadioButton secondButton;
        public ButtonGroup buttonGroup;
        public JLabel label;

        public BooleanChoicePanel(String trueStr, String falseStr, String prompt, Object val) {
            this.setLayout(new GridLayout(2, 1));
            label = new JLabel(prompt);
            JPanel buttonPanel = new JPanel(new GridLayout(0, 2));
            buttonGroup = new ButtonGroup();
            firstButton = new JRadioButton(trueStr);
            secondButton = new JRadioButton(falseStr);
            buttonGroup.add(firstButton);
            buttonGroup.add(secondButton);
            this.add(label);

            buttonPanel.add(firstButton);
            buttonPanel.add(secondButton);
            this.add(buttonPanel);

            boolean boolVal = PropertyValue.toBoolean(val);
            if (boolVal) {
                firstButton.setSelected(true);
            } else {
                secondButton.setSelected(true);
            }
        }

        public boolean isFirstSelected() {
            if (firstButton.isSelected()) {
                return true;
            } else {
                return false;
            }
        }
    }

    //打印用的文档，内容为Printable
    class PrintableDoc implements Doc {

        /**
         * The panel passed by showPrintDialog; getPrintData hands it to the print service.
         */
        private Printable printable;

        public PrintableDoc(Printable printable) {
            this.printable = printable;
        }

        /**
         * Declares SERVICE_FORMATTED.PRINTABLE, the same flavor showPrintDialog uses to look up
         * services, so the service calls print on the panel.
         */
        public DocFlavor getDocFlavor() {
            return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        }

        public Object getPrintData() throws IOException {
            return printable;
        }

        /**
         * No document attributes, text reader or byte stream is offered, since the print data is
         * the Printable itself.
         */
        public DocAttributeSet getAttributes() {
            return null;
        }

        public Reader getReaderForText() throws IOException {
            return null;
        }

        public InputStream getStreamForBytes() throws IOException {
            return null;
        }
    }
}
