/*
 * Hosts one runtime graph in a Swing panel. The constructor loads the named graph and its style
 * pattern, paintComponent fills the background, and paint renders the graph through the
 * logicalToScreen transform that the zoom, fit and pan helpers rebuild. initialize must run before
 * any other use: it creates the script runner, embeds Swing controls, builds the operableDraws and
 * textDraws hit lists, runs the graph's startup scripts and registers with GlobalClock, whose
 * timeElapsed calls drive scan. Property-change callbacks only collect dirty rectangles, and scan
 * touches the graph and then flushes them as repaints. Mouse, wheel, key and drag-gesture handlers
 * find the draw under the pointer and pass its configured GSEventProcess to ProcessEvent, the
 * single dispatcher for scripts, variable writes, dialogs and popup windows, which refuses
 * reentry; clear undoes the registrations and releases the graph, after which the container must
 * not be used.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.Base.CycleCounter;
import RalraVio.Base.FuncCall;
import RalraVio.Base.FunctionHost;
import RalraVio.Base.GlobalClock;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IntStr;
import RalraVio.Base.Log2;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.PropertyList;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.Releasable;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.BlinkManager;
import RalraVio.GUI.CompoundDraw;
import RalraVio.GUI.Curve.SecondVersion.ICacheDataService;
import RalraVio.GUI.CurveComponent;
import RalraVio.GUI.BindContext;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.DrawHandlerPair;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.DrawObjectCollection;
import RalraVio.GUI.EventBinding;
import RalraVio.GUI.GRAPHHEADER;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GSObjOperateProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.GraphPanelFactory;
import RalraVio.GUI.HisCurveComponent;
import RalraVio.GUI.HisCurveComponentEx;
import RalraVio.GUI.HisQueryUI;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.NamedKeyValueStore;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.TEventArg;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.GUI.annotation.DrawObConfig;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.ObjectType;
import RalraVio.UIPlatform.VarManager;
import RalraVio.Utility.TextFileReader;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;
import RalraVio.World.quantity.DigitalQuantity;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.ComponentTipPopup;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.DCS.colors.AnalogPointDialog;
import com.zalnovia.DCSHMI.DCS.colors.DigitPointDialog;
import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.ECSAnalogSetDlg;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.ECSDigitOperDlg;
import com.zalnovia.DCSHMI.Editor.dialogs.DataPointSettingsDialog;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.WaveRecorder.WaveFileStore;
import com.zalnovia.DCSHMI.PlugIn.trend.NetNodeTags;
import com.zalnovia.DCSHMI.PlugIn.tools.QueryDialog;
import com.zalnovia.DCSHMI.Runtime.dialogs.CurveSelectDialog;
import com.zalnovia.DCSHMI.Runtime.dialogs.HistoryQueryDialog;
import com.zalnovia.DCSHMI.Runtime.dialogs.RangeInputDialog;
import com.zalnovia.DCSHMI.Runtime.dialogs.SimValueDialog;
import com.zalnovia.DCSHMI.Runtime.debug.TraceService;
import com.zalnovia.DCSHMI.Script.GraphScriptScreamer;
import com.zalnovia.DCSHMI.Script.ScriptEngine;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.FileSystem;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.UIAppTool;
import com.zalnovia.DCSHMI.Tool.wavedetail.DetailDialogOpener;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.menu.MenuManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RecoveryManager;
import com.zalnovia.script.ScriptDispatcher;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.TEventQueue;
import com.zalnovia.univers.interfaces.TEventResponser;
import com.zalnovia.univers.interfaces.VarInfo;
import com.x3.RalraVio.services.ItemRegistry;
import com.x3.RalraVio.services.NamedFilter;
import com.x3.RalraVio.services.ServiceManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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
import java.awt.Robot;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * The panel is its own listener for every input, timer, event-queue, config and drag callback it
 * registers, so its state changes only through those callbacks and the public methods; the nested
 * classes reach it through DCSRuntimeGraphContainer.this.
 */
public class DCSRuntimeGraphContainer
  extends JPanel
  implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, PropertyChangeNotifier, IVarPropvider, FocusListener, ComponentTipPopup.TipProvider, TimerListener, TEventResponser, GraphPanelFactory, Printable, GraphRuntimeConfig.RuntimeConfigListener, DragSourceListener, DragGestureListener {
  /**
   * Built in the constructor around this panel and the refresh scheduler; initialize attaches the
   * script runner as its scriptInterface before any draw is woken, then passes it to each draw's
   * BabyWake.
   */
  private ScriptPanelContext inputHandler;
  /**
   * Source of the copy-drag gesture recognizer registered in the constructor; the reference is
   * dropped in clear.
   */
  private DragSource dragSource = null;
  
  /**
   * Supplies the owning JFrame, the frame window, the window index and the bounds used to size
   * background fills; most paths use it without a null check, and the custom macro case in
   * ProcessEvent is the one place that falls back to this panel.
   */
  public GraphFramePanel host = null;
  /**
   * Set to the graph header extents in initialize; in auto-size mode doLayout overwrites it with
   * the current visible rectangle.
   */
  public Rectangle2D rectOriginal = null;
  /**
   * Also the header extents, but never changed after initialize, so doLayout always scales draws
   * from their original bounds relative to this fixed frame and repeated layouts do not compound.
   */
  public Rectangle2D rectOriginalFixed = null;
  /**
   * Union of dirty panel rectangles used when refreshExactly is false; scan shrinks it to zero
   * size before touching the graph and repaints it once afterwards.
   */
  public Rectangle rectRepaint = new Rectangle();
  /**
   * Separate dirty rectangles used when refreshExactly is true; scan repaints each one on its own
   * and then clears the list, so two distant changes do not repaint the whole area between them.
   */
  public ArrayList repaintRects = new ArrayList();
  /**
   * Copied from the graph in initialize; it chooses which of the two dirty-area stores the notify
   * callbacks feed.
   */
  private boolean refreshExactly = false;
  /**
   * Gates the onPropChangedNotify callbacks; initialize turns it off while waking draws so their
   * first touches queue no repaints, and template mode leaves it off for good.
   */
  private boolean propChangeEnabled = true;
  /**
   * Scan period as seen by the graph-level timer script: scan passes scanTime * 100 to addElapsed,
   * which is 100 with the value 1.
   */
  int scanTime = 1;
  public GraphObject graphObj = null;
  /**
   * Maps each embedded Swing control to the XUIComponent it came from; filled in initialize, then
   * cleared and nulled in clear.
   */
  public HashMap ctrlMap = new HashMap();
  /**
   * Controls added as children of this panel, or the JScrollPane wrapping a list, table or type-95
   * control.
   */
  private ArrayList embeddedControls = new ArrayList();
  /**
   * Created at the end of initialize only when the panel is not a pure control window;
   * mousePressed and mouseMoved use it only after their bPureCtrlWin check.
   */
  private ComponentTipPopup tooltipHelper;
  /**
   * Draw that got the last left or right press; mouseReleased sends it the release message, runs
   * its release or click process and then clears it.
   */
  private BaseDrawOb pressedDraw = null;
  /**
   * Draw last clicked or pressed; while it is set, wheel movement goes to it instead of zooming
   * the view.
   */
  private BaseDrawOb focusDraw = null;
  /**
   * Hit-test list for findDrawAt; initialize inserts every entry at index 0, so draws found later
   * in the child list are tested first.
   */
  private LinkedList operableDraws = new LinkedList();
  /**
   * Text draws whose first referenced variable starts with AI$ or DI$, also inserted at index 0;
   * findDrawAt tests them before operableDraws when asked to include text.
   */
  private LinkedList textDraws = new LinkedList();
  
  /**
   * Created in initialize or initTemplate and cleared in clear; every script run, including the
   * timer tasks, goes through it, so methods that run scripts need initialize to have run first.
   */
  private GraphScriptScreamer scriptRunner;
  /**
   * Blink scheduler created with one task (arguments 1 and 800); scan advances it with updateBlink
   * before touching the graph.
   */
  private BlinkManager refreshScheduler;
  /**
   * On each scan, decides whether the graph gets a full Touch(1) or a light Touch(0).
   */
  private CycleCounter throttle = null;
  /**
   * Created only for apps other than the one named in the constructor's check; on a scan where its
   * tick reports true, that scan's dirty areas are not flushed.
   */
  private CycleCounter slowThrottle = null;
  public String bnName = null;
  
  private ClientResourceGraph clientGraph = null;
  /**
   * Set when the pressed draw has event process 3; while it is true, each timeElapsed call runs
   * process 3 again on the draw under the pointer, and mouseReleased clears it.
   */
  public boolean bSendMouseHold = false;
  /**
   * True when the panel is one full-size Swing control or a template panel; painting, layout and
   * the mouse handlers then return early and leave everything to the child component.
   */
  public boolean bPureCtrlWin = false;
  public boolean bFirstRefresh = true;
  
  /**
   * Static, so the value read by the most recently built container applies to every instance; when
   * true, the plain background is filled only over the host's bounds.
   */
  public static boolean backFillOnlyVisible = false;
  /**
   * Static pick mode shared by all containers; while it is on and the graph allows picking,
   * presses hand draws to pickAdaptor and releases and clicks are ignored; Ctrl+K turns it off.
   */
  public static boolean bGlobalPickMode = false;
  /**
   * Receives the draws picked in pick mode; it is public, so another PickHandler can be set.
   */
  public PickHandler pickAdaptor = new DefaultPickHandler();
  
  /**
   * Values of mouseDragState; the handlers use the literal numbers, where 1 moves a draw
   * vertically, 2 horizontally and 3 on both axes.
   */
  public static final int MOUSEDRAGSTATE_INVALID = -1;
  public static final int MOUSEDRAGSTATE_FREEDOM = 0;
  public static final int MOUSEDRAGSTATE_VERT = 1;
  public static final int MOUSEDRAGSTATE_HORZ = 2;
  public static final int MOUSEDRAGSTATE_HORZVERT = 3;
  /**
   * Current drag mode, chosen in mousePressed from the pressed draw's processes; mouseReleased
   * copies it and resets it to -1 before acting.
   */
  private int mouseDragState = -1;
  /**
   * Draw being moved by a range drag; its driver stays disabled from the press until mouseReleased
   * enables it again.
   */
  private BaseDrawOb dragDraw = null;
  /**
   * Range process (slot 5, or the free-drag slot 4) that turns horizontal positions into values;
   * vertDragProcess does the same for slot 6 and vertical positions.
   */
  private GSEventProcess.GSVarChangeByRangeProcess horzDragProcess = null;
  private GSEventProcess.GSVarChangeByRangeProcess vertDragProcess = null;
  
  /**
   * Graph point of the last drag step; range drags move it to the current point on each accepted
   * step, pan drags measure their offset from it, and mouseReleased clears it when panning
   * applies.
   */
  private Point2D dragAnchor = null;
  private Point2D dragScreenAnchor = null;
  
  private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  private Cursor moveCursor = new Cursor(Cursor.HAND_CURSOR);
  /**
   * Draw under the pointer at the last mouseMoved; comparing it with the new hit decides the
   * enter, leave and move messages, and key presses go to it first.
   */
  private BaseDrawOb hoverDraw = null;
  /**
   * Draw whose click process ran on the last release; paint draws a selection border around it,
   * and each press clears it.
   */
  private BaseDrawOb clickedDraw = null;
  /**
   * Operable component selected by the last press or double click; paint draws a border around it
   * when the runtime config asks for selected borders.
   */
  private XUIComponent selectedComponent = null;
  /**
   * listeners holds the per-draw timer scripts that scan runs on every pass; handler holds the
   * graph-level timer script, which runs only when its elapsed time says so.
   */
  private EventBinding scriptTasks = new EventBinding();
  /**
   * Set only by initTemplate; clear releases it when it is Releasable.
   */
  private JPanel templatePanel = null;
  
  /**
   * Maps graph coordinates to panel pixels; paint applies its translation and the zoom factors,
   * and every mapping helper reads one of these two transforms, which rebuildGlobalAt and panView
   * keep as exact inverses.
   */
  private AffineTransform logicalToScreen = new AffineTransform();
  private AffineTransform screenToLogical = new AffineTransform();
  /**
   * Zoom factors for each axis; fitToScreen may make them differ, while zoomIn and zoomOut set
   * both from zoomX.
   */
  private double zoomX = 1.0D;
  private double zoomY = 1.0D;
  private Point2D scrollOrigin = new Point(0, 0); // menu zoom anchors at the top-left corner
  HashMap tempTplMap = new HashMap();
  
  /**
   * Lets paint fit a non-scrolling, fixed-size graph to the panel once, on the first paint, when
   * the panel has its real bounds.
   */
  boolean bFirstPaint = true;
  /**
   * Row 0 holds the last horizontal or single-axis drag value and row 1 the vertical one, each as
   * {flag, variable name, value}; mousePressed resets both flags to 0 and mouseReleased writes
   * again every row whose flag is 1.
   */
  private Object[][] dragValues = new Object[2][3];
  
  /**
   * True for the length of one ProcessEvent call; any ProcessEvent that arrives meanwhile, for
   * example from a timer tick while a modal dialog is open, is dropped, not queued.
   */
  boolean eventIsProcessing = false;
  
  /**
   * Pan mode, on by default and toggled from the context menu; when it is on and the graph is
   * scalable and not auto-sized, left drags first try to pan the view.
   */
  boolean bPat = true;
  
  /**
   * Loads the graph, merges its style pattern, wires the listeners and schedulers and registers
   * for runtime-config and TEventQueue callbacks; the graph is not running until initialize is
   * called.
   */
  public DCSRuntimeGraphContainer(String bnName, GraphFramePanel host) {
    this.bnName = bnName;
    // A name the resource manager does not know leaves clientGraph and graphObj null;
    // paintComponent then fills black and initialize returns false.
    this.clientGraph = DCSRuntimeApp.projectModel.getResourceMgr().AccessClientResource(bnName);
    if (this.clientGraph != null)
      this.clientGraph.LoadToContainer(); 
    if (this.clientGraph != null)
      this.graphObj = this.clientGraph.graphObj; 
    // A pattern name that is empty or equal to MyResourceManager.NotAssign means no pattern;
    // otherwise the style's back layer is merged into the active UI layer, and a style that is not
    // found is ignored.
    if (this.graphObj != null && this.graphObj
      .GetPattern().length() != 0 && 
      !this.graphObj.GetPattern()
      .equals(MyResourceManager.NotAssign)) {
      GraphObject patternGraph = GraphicsPlatform.getStyleSet().getStyle(this.graphObj.GetPattern());
      if (patternGraph != null)
        this.graphObj.GetActiveUILayer().combineLayer(patternGraph
            .backLayer(), true); 
    } 
    setLayout(null);
    setDoubleBuffered(true);
    this.host = host;
    setBorder(null);
    addMouseMotionListener(this);
    addMouseListener(this);
    addKeyListener(this);
    addFocusListener(this);
    addMouseWheelListener(this);
    this.dragSource = DragSource.getDefaultDragSource();
    // Action 1 is DnDConstants.ACTION_COPY; drags that start here reach dragGestureRecognized,
    // which acts only on right-button drags and offers the point's variable names.
    this.dragSource.createDefaultDragGestureRecognizer(this, 1, this);
    this
      .refreshScheduler = new BlinkManager(this);
    this.refreshScheduler.addBlinkTask(1, 800);
    this
      .inputHandler = new ScriptPanelContext(this, this, this.refreshScheduler, ServiceManager.getInstance(), this);
    // Runtime config changes then just repaint; clear removes this registration.
    GraphRuntimeConfig.getInstance().addListener(this);
    // For the app whose name equals this resource string, the full-touch period comes from
    // configuration (RunSysPara/Para1, default 5) and slowThrottle stays null, so every scan
    // flushes its dirty areas; any other app uses a period of 10 and a slowThrottle of 100.
    if (DCSRuntimeApp.x2p.getAppModel().getAppName().equals(RM.gs("\u4eff\u771f"))) {
      int cycles = X2.getConfServer().GetConfig("RunSysPara", 
          "Para1", 5);
      this.throttle = new CycleCounter(cycles);
    } else {
      this.throttle = new CycleCounter(10);
      this.slowThrottle = new CycleCounter(100);
    } 
    // Lets EventResponse receive events raised by embedded compound controls; clear unregisters.
    TEventQueue.registerResponser(this);
    // Only the configured value 1 turns it on; any other value, or the default 0 when the key is
    // missing, turns it off.
    backFillOnlyVisible = (X2.getConfServer().GetConfig(RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e"), 
        "backFillOnlyVisible", 0) == 1);
    if (this.pickAdaptor == null);
  }
  
  /**
   * Stretches the graph to fill the panel, scaling each axis on its own: a 1280x720 header in
   * 1600x900 bounds gives 1.25 on both axes, while 1600x800 bounds give 1.25 and about 1.11.
   */
  private void fitToScreen() {
    Rectangle bounds = getBounds();
    double scaleX = bounds.getWidth() / this.graphObj
      .GetGraphHeader().width;
    double scaleY = bounds.getHeight() / this.graphObj
      .GetGraphHeader().height;
    // The origin and both transforms are reset first, so rebuildGlobalAt, which inverts the
    // current transform at scrollOrigin, finds origin (0,0) and builds a pure scale with no
    // earlier pan left over.
    this.scrollOrigin = new Point(0, 0);
    this.logicalToScreen = new AffineTransform();
    this.screenToLogical = new AffineTransform();
    setZoom(scaleX, scaleY);
    relayoutComponents();
  }

  
  /**
   * Removes any pan and fit: fitting first resets the transforms, and zoom 1 then leaves
   * logicalToScreen as the identity.
   */
  private void resetZoom() {
    fitToScreen();
    setZoom(1.0D, 1.0D);
    relayoutComponents();
  }
  
  /**
   * Adds 0.1 to zoomX and applies the result to both axes, so a stretched fit becomes uniform:
   * 1.25 by 1.11 becomes 1.35 by 1.35.
   */
  private void zoomIn() {
    Rectangle bounds = getBounds();
    double zoom = this.zoomX + 0.1D;
    setZoom(zoom, zoom);
    relayoutComponents();
  }
  
  /**
   * Moves each embedded Swing control to its draw's rectangle mapped through logicalToScreen, so
   * controls follow zoom and pan; paint transforms only the drawn graph, not the child components.
   */
  private void relayoutComponents() {
    LinkedList children = this.graphObj.getAllChilds(true);
    Iterator iterator = children.iterator();
    while (iterator.hasNext()) {
      XUIComponent component = (XUIComponent)iterator.next();
      JComponent control = component.GetDrawObject().GetComp();
      // Draws without a Swing control are left to paint.
      if (control == null)
        continue; 
      // GetRect(1.0D) gives the draw's graph-space rectangle, truncated to ints before mapping.
      Rectangle2D drawRect = component.GetDrawObject().GetRect(1.0D);
      Rectangle rectangle = mapOriginalRectToLogicalRect(new Rectangle((int)drawRect.getMinX(), 
            (int)drawRect.getMinY(), (int)drawRect
            .getWidth(), (int)drawRect.getHeight()));
      // A list or table sits in a JViewport inside a JScrollPane, so the viewport and scroll pane
      // must move too, or the control would stay clipped at the old place.
      if (control instanceof JList || control instanceof JTable) {
        Container parent = control.getParent();
        if (parent instanceof JViewport) {
          JViewport viewport = (JViewport)parent;
          viewport.setBounds(rectangle);
          Container scrollPane = viewport.getParent();
          scrollPane.setBounds(rectangle);
          scrollPane.repaint();
        } 
      } 
      control.setBounds(rectangle);
      component.GetDrawObject().GetComp().repaint();
    } 
    revalidate();
  }
  
  private void rescaleComponents() {
    LinkedList children = this.graphObj.getAllChilds(true);
    Rectangle visibleRect = getVisibleRect();
    Iterator iterator = children.iterator();
    while (iterator.hasNext()) {
      XUIComponent component = (XUIComponent)iterator.next();
      JComponent control = component.GetDrawObject().GetComp();
      if (control == null)
        continue; 
      Rectangle2D drawRect = (Rectangle2D)component.GetDrawObject()
        .getOriginalBound().clone();
      ShapeFunc.ZoomRectByRect(drawRect, this.rectOriginalFixed, visibleRect);
      Rectangle rectangle = new Rectangle((int)drawRect.getMinX(), 
          (int)drawRect.getMinY(), (int)drawRect
          .getWidth(), (int)drawRect.getHeight());
      if (control instanceof JList || control instanceof JTable) {
        Container parent = control.getParent();
        if (parent instanceof JViewport) {
          Container scrollPane = ((JViewport)parent).getParent();
          scrollPane.setBounds(rectangle);
          scrollPane.repaint();
        } 
      } 
      control.setBounds(rectangle);
      component.GetDrawObject().GetComp().repaint();
    } 
    revalidate();
  }
  
  /**
   * Steps zoom down by 0.1 only while the result stays above 0.1; a step that would reach 0.1 or
   * less is ignored.
   */
  private void zoomOut() {
    double zoom = this.zoomX - 0.1D;
    if (zoom > 0.1D) {
      setZoom(zoom, zoom);
      relayoutComponents();
    } 
  }
  
  private void zoomToRect(Rectangle2D targetRect) {
    Rectangle2D bounds = getBounds();
    int width = (int)bounds.getWidth();
    int height = (int)bounds.getHeight();
    int targetWidth = (int)targetRect.getWidth();
    int targetHeight = (int)targetRect.getHeight();
    int centerX = (int)(targetRect.getCenterX() / this.zoomX);
    int centerY = (int)(targetRect.getCenterY() / this.zoomY);
    double scale = Math.min((width * 1.0D / targetWidth), (height * 1.0D / targetHeight));
    this.zoomX *= scale;
    this.zoomY *= scale;
    int graphWidth = this.graphObj.GetGraphSize().width;
    int graphHeight = this.graphObj.GetGraphSize().height;
    Point2D.Double minPoint = new Point2D.Double(targetRect.getMinX(), targetRect.getMinY());
    Point2D.Double screenPoint = new Point2D.Double(0.0D, 0.0D);
    this.logicalToScreen.transform(minPoint, screenPoint);
    this.scrollOrigin = screenPoint;
    rebuildGlobalAt();
    setBounds(new Rectangle(0, 0, (int)(graphWidth * this.zoomX), (int)(graphHeight * this.zoomY)));
    repaint();
  }
  
  private Rectangle toScreenRect(Rectangle rectangle) {
    Point2D.Double minPoint = new Point2D.Double(rectangle.getMinX(), rectangle.getMinY());
    Point2D minScreen = new Point2D.Double(0.0D, 0.0D);
    this.logicalToScreen.transform(minPoint, minScreen);
    Point topLeft = new Point((int)minScreen.getX(), (int)minScreen.getY());
    Point2D.Double maxPoint = new Point2D.Double(rectangle.getMaxX(), rectangle.getMaxY());
    Point2D maxScreen = new Point2D.Double(0.0D, 0.0D);
    this.logicalToScreen.transform(maxPoint, maxScreen);
    Point bottomRight = new Point((int)maxScreen.getX(), (int)maxScreen.getY());
    return new Rectangle(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
  }
  
  /**
   * Rebuilds the transforms so that screen = translation + zoom * (logical + offset): with
   * translation 0, zoom 2 and offset (10, 0), logical x 0 lands at panel x 20. The translation
   * read first already holds earlier pans, so each call adds to them.
   */
  private void panView(double offsetX, double offsetY) {
    double translateX = this.logicalToScreen.getTranslateX();
    double translateY = this.logicalToScreen.getTranslateY();
    this.logicalToScreen.setToIdentity();
    this.logicalToScreen.translate(translateX, translateY);
    this.logicalToScreen.scale(this.zoomX, this.zoomY);
    this.logicalToScreen.translate(offsetX, offsetY);
    // Built in the reverse order of logicalToScreen, with inverted steps, so the two stay exact
    // inverses, which every screen-to-graph mapping needs.
    this.screenToLogical.setToIdentity();
    this.screenToLogical.translate(-offsetX, -offsetY);
    this.screenToLogical.scale(1.0D / this.zoomX, 1.0D / this.zoomY);
    this.screenToLogical.translate(-translateX, -translateY);
    relayoutComponents();
  }
  
  /**
   * Zooms about scrollOrigin, not about panel (0,0); a caller that wants another anchor sets
   * scrollOrigin first, as mouseWheelMoved does.
   */
  private void setZoom(double zoomX, double zoomY) {
    this.zoomX = zoomX;
    this.zoomY = zoomY;
    rebuildGlobalAt();
    repaint();
  }
  
  /**
   * Keeps the graph point shown at scrollOrigin fixed on screen while applying the new zoom:
   * screen = scrollOrigin + zoom * (logical - origin). With scrollOrigin (100, 50), an identity
   * transform and zoom 2, origin is (100, 50) and stays at (100, 50), while logical (110, 50)
   * moves to (120, 50).
   */
  protected void rebuildGlobalAt() {
    Point2D origin = null;
    try {
      // Must use the transform from before the zoom change, since the point found here is the one
      // that stays fixed.
      origin = this.logicalToScreen.inverseTransform(this.scrollOrigin, null);
    } catch (NoninvertibleTransformException exception) {
      exception.printStackTrace();
    } 
    // Both transforms are rebuilt from the same three steps, one inverted and reversed, so they
    // stay exact inverses.
    this.logicalToScreen.setToIdentity();
    this.logicalToScreen.translate(this.scrollOrigin.getX(), this.scrollOrigin.getY());
    this.logicalToScreen.scale(this.zoomX, this.zoomY);
    this.logicalToScreen.translate(0.0D - origin.getX(), 0.0D - origin.getY());
    this.screenToLogical.setToIdentity();
    this.screenToLogical.translate(origin.getX(), origin.getY());
    this.screenToLogical.scale(1.0D / this.zoomX, 1.0D / this.zoomY);
    this.screenToLogical.translate(-this.scrollOrigin.getX(), -this.scrollOrigin.getY());
  }
  
  /**
   * Despite its name, maps a graph-coordinate rectangle to panel pixels through logicalToScreen,
   * corner by corner with truncation; at zoom 2 with no pan, (10, 10, 5, 5) becomes (20, 20, 10,
   * 10). Every dirty-area callback and repaint(Rectangle) go through it.
   */
  protected Rectangle mapOriginalRectToLogicalRect(Rectangle rectangle) {
    Point2D.Double minPoint = new Point2D.Double(rectangle.getMinX(), rectangle.getMinY());
    Point2D minMapped = new Point2D.Double(0.0D, 0.0D);
    this.logicalToScreen.transform(minPoint, minMapped);
    Point2D.Double maxPoint = new Point2D.Double(rectangle.getMaxX(), rectangle.getMaxY());
    Point2D maxMapped = new Point2D.Double(0.0D, 0.0D);
    this.logicalToScreen.transform(maxPoint, maxMapped);
    return new Rectangle((int)minMapped.getX(), (int)minMapped.getY(), (int)(maxMapped.getX() - minMapped.getX()), 
        (int)(maxMapped.getY() - minMapped.getY()));
  }
  
  protected Rectangle mapScreenRectToLogicalRect(Rectangle rectangle) {
    Point2D.Double minPoint = new Point2D.Double(rectangle.getMinX(), rectangle.getMinY());
    Point2D minMapped = new Point2D.Double(0.0D, 0.0D);
    this.screenToLogical.transform(minPoint, minMapped);
    Point2D.Double maxPoint = new Point2D.Double(rectangle.getMaxX(), rectangle.getMaxY());
    Point2D maxMapped = new Point2D.Double(0.0D, 0.0D);
    this.screenToLogical.transform(maxPoint, maxMapped);
    return new Rectangle((int)minMapped.getX(), (int)minMapped.getY(), (int)(maxMapped.getX() - minMapped.getX()), 
        (int)(maxMapped.getY() - minMapped.getY()));
  }
  
  /**
   * Maps a panel pixel back to graph coordinates and truncates to ints: at zoom 2 with no pan,
   * panel (21, 9) gives graph (10, 4).
   */
  protected Point mapScreenPointToLogicalPoint(Point point) {
    Point2D.Double source = new Point2D.Double(point.x, point.y);
    Point2D mapped = new Point2D.Double(0.0D, 0.0D);
    this.screenToLogical.transform(source, mapped);
    return new Point((int)mapped.getX(), (int)mapped.getY());
  }
  
  /**
   * Same mapping without truncation, for hit tests that need the exact graph point.
   */
  protected Point2D mapScreenPointToLogicalPoint(Point2D point) {
    Point2D.Double mapped = new Point2D.Double(0.0D, 0.0D);
    this.screenToLogical.transform(point, mapped);
    return mapped;
  }
  
  protected Point mapLogicalPointToScreenPoint(Point point) {
    Point2D.Double source = new Point2D.Double(point.x, point.y);
    Point2D mapped = new Point2D.Double(0.0D, 0.0D);
    this.logicalToScreen.transform(source, mapped);
    return new Point((int)mapped.getX(), (int)mapped.getY());
  }
  
  protected Point2D mapLogicalPointToScreenPoint(Point2D point) {
    Point2D.Double mapped = new Point2D.Double(0.0D, 0.0D);
    this.logicalToScreen.transform(point, mapped);
    return mapped;
  }
  
  /**
   * Paints only the background, since the graph itself is drawn in paint after the children; the
   * pattern, visible-only and plain branches differ in how large an area they fill.
   */
  @Override
  protected void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    // A pure control window is covered by its single child, so nothing is painted under it.
    if (this.bPureCtrlWin)
      return; 
    Rectangle visibleRect = getVisibleRect();
    Graphics2D graphics2D = (Graphics2D)graphics;
    // A graph that failed to load shows as a black panel.
    if (this.graphObj == null) {
      graphics2D.setColor(Color.BLACK);
      graphics2D.fillRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
      return;
    } 
    // The pattern area is the larger of the preferred size and the host bounds on each axis, so a
    // graph smaller than its window still has the style drawn behind the whole window.
    if (this.graphObj.GetPattern().length() != 0 && !this.graphObj.GetPattern().equals(MyResourceManager.NotAssign)) {
      Dimension preferredSize = getPreferredSize();
      double width = preferredSize.getWidth();
      double height = preferredSize.getHeight();
      Rectangle hostBounds = this.host.getBounds();
      if (width < hostBounds.getWidth())
        width = hostBounds.getWidth(); 
      if (height < hostBounds.getHeight())
        height = hostBounds.getHeight(); 
      GraphicsPlatform.getStyleSet().drawStyle(graphics2D, this.graphObj.GetPattern(), this.graphObj.GetActiveZoomRate(), 
          new Rectangle2D.Double(0.0D, 0.0D, width, height), this.graphObj.GetBackGround(), true);
    } else if (backFillOnlyVisible) {
      // Fills only the host's bounds, even when the graph is larger than the window.
      Rectangle hostBounds = this.host.getBounds();
      int width = hostBounds.width;
      int height = hostBounds.height;
      this.graphObj.GetGraphHeader().m_BackGround.Draw(graphics2D, new Rectangle2D.Double(0.0D, 0.0D, width, height));
    } else {
      Dimension preferredSize = getPreferredSize();
      double width = preferredSize.getWidth();
      double height = preferredSize.getHeight();
      // For a non-scrolling graph whose background type is 3 with bitmap mode 2, the fill is sized
      // to the host rather than the graph, so that background is laid out against the window size.
      if (this.graphObj.IsNoScroll() && this.graphObj.GetGraphHeader().m_BackGround.m_sBkType == 3 && 
        this.graphObj.GetGraphHeader().m_BackGround.m_sBitmapMode == 2) {
        Rectangle hostBounds = this.host.getBounds();
        width = hostBounds.width;
        height = hostBounds.height;
      } 
      this.graphObj.GetGraphHeader().m_BackGround.Draw(graphics2D, new Rectangle2D.Double(0.0D, 0.0D, width, height));
    } 
  }
  
  /**
   * Diagnostic entry point that prints the attributes of the default print service; it uses no
   * container state.
   */
  public static void main(String[] args) {
    for (Attribute attribute : PrintServiceLookup.lookupDefaultPrintService().getAttributes().toArray())
      System.out.println(attribute.getName() + ":" + attribute.toString()); 
  }

  /**
   * Prints the graph itself, not a screen capture: the chosen service gets a PrintableDoc wrapping
   * this panel and calls print back for each page.
   */
  public void onPrint() {
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    PageFormat pageFormat = printerJob.defaultPage();
    pageFormat.setOrientation(PageFormat.LANDSCAPE);
    // Only services that accept Printable documents are offered; when there are none, or no
    // default service, a message is shown and nothing prints.
    DocFlavor.SERVICE_FORMATTED flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
    PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
    printRequestAttributeSet
      .add((Attribute)OrientationRequested.LANDSCAPE);
    PrintService selectedService = null;
    PrintService defaultService = 
      PrintServiceLookup.lookupDefaultPrintService();
    PrintService[] services = 
      PrintServiceLookup.lookupPrintServices(flavor, 
        printRequestAttributeSet);
    if (services == null || services.length == 0 || defaultService == null) {
      JOptionPane.showMessageDialog(this.host
          .getJFrame(), "printer is not existed!");
      return;
    } 
    // Returns null when the user cancels, which ends the job without a message.
    selectedService = ServiceUI.printDialog(null, 
        200, 200, services, defaultService, 
        (DocFlavor)flavor, printRequestAttributeSet);
    if (selectedService == null)
      return; 
    DocPrintJob docPrintJob = selectedService.createPrintJob();
    try {
      docPrintJob.print(new PrintableDoc(this), 
          printRequestAttributeSet);
    } catch (PrintException printException) {
      System.err.println(printException);
    } 
  }

  /**
   * Printable callback: only page 0 exists (1 is Printable.NO_SUCH_PAGE and 0 is PAGE_EXISTS), and
   * the graph is scaled uniformly to fit the imageable area.
   */
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
    if (pageIndex >= 1)
      return 1; 
    if (pageIndex < 0)
      return 1; 
    // The background fills the whole page before the transform changes, so it covers the margins
    // too.
    if (this.graphObj.GetPattern().length() != 0 && !this.graphObj
      .GetPattern().equals(MyResourceManager.NotAssign)) {
      GraphicsPlatform.getStyleSet().drawStyle((Graphics2D)graphics, this.graphObj
          .GetPattern(), this.graphObj.GetActiveZoomRate(), new Rectangle2D.Double(0.0D, 0.0D, pageFormat
            .getWidth(), pageFormat
            .getHeight()), this.graphObj
          .GetBackGround(), true);
    } else {
      this.graphObj.GetGraphHeader().m_BackGround.Draw((Graphics2D)graphics, new Rectangle2D.Double(0.0D, 0.0D, pageFormat
            .getWidth(), pageFormat
            .getHeight()));
    } 
    // Uniform fit: a 540x720 imageable area with a 1080x720 graph gives min(0.5, 1.0) = 0.5, which
    // leaves part of the height empty.
    double scale = Math.min((pageFormat
        .getImageableWidth() / this.graphObj.GetGraphHeader().m_GraphSize
        .getWidth()), (pageFormat
        .getImageableHeight() / this.graphObj.GetGraphHeader().m_GraphSize
        .getHeight()));
    ((Graphics2D)graphics).translate((float)pageFormat
        .getImageableX(), (float)pageFormat
        .getImageableY());
    ((Graphics2D)graphics).scale((float)scale, (float)scale);
    // Rendered with no visible-area limit, so the whole graph is drawn, not just what fits the
    // panel.
    IntTriple intTriple = new IntTriple(0, (int)pageFormat
        .getWidth(), (int)pageFormat.getHeight());
    this.graphObj.Render((Graphics2D)graphics, intTriple, null, null);
    return 0;
  }

  /**
   * Overrides JComponent.repaint(Rectangle) so that callers pass graph coordinates; a rectangle
   * already in panel pixels must go through repaint2, or it would be mapped twice.
   */
  public void repaint(Rectangle rectangle) {
    Rectangle mapped = mapOriginalRectToLogicalRect(rectangle);
    super.repaint(mapped);
  }
  
  /**
   * Repaints a rectangle already in panel pixels, without the mapping that repaint(Rectangle)
   * applies.
   */
  public void repaint2(Rectangle rectangle) {
    super.repaint(rectangle);
  }

  /**
   * Swing paints the background and children first; the graph is then rendered on top with the
   * translation and zoom of logicalToScreen, followed by the selection borders.
   */
  public void paint(Graphics graphics) {
    super.paint(graphics);
    if (this.bPureCtrlWin || this.graphObj == null)
      return; 
    Graphics2D graphics2D = (Graphics2D)graphics;
    AffineTransform savedTransform = graphics2D.getTransform();
    // The one-time fit happens here rather than in initialize, because only at paint time does the
    // panel have its final bounds.
    if (this.graphObj.IsNoScroll() && !this.graphObj.isAutoSize() && 
      this.bFirstPaint) {
      fitToScreen();
      this.bFirstPaint = false;
    } 
    // Rebuilds logicalToScreen from its translation and its scale, which matches it because these
    // transforms never rotate or shear.
    graphics2D.translate(this.logicalToScreen.getTranslateX(), this.logicalToScreen
        .getTranslateY());
    graphics2D.scale(this.zoomX, this.zoomY);
    try {
      Rectangle visibleRect = getVisibleRect();
      graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
          RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
          RenderingHints.VALUE_ANTIALIAS_ON);
      graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, 
          RenderingHints.VALUE_COLOR_RENDER_SPEED);
      graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, 
          RenderingHints.VALUE_RENDER_SPEED);
      // visibleRect lets the graph skip draws that lie outside the visible part of the panel.
      this.graphObj.Render(graphics2D, new IntTriple(), visibleRect, null);
      // Borders are drawn in graph space after the zoom, so their width scales with it; grow adds
      // width/2 + 1 on each side, e.g. 2 for a 3-pixel border, so the stroke clears the draw.
      if (GraphRuntimeConfig.getInstance().showSelectedBorder == 1 && this.selectedComponent != null && 
        this.selectedComponent.GetDrawObject().enbleShowBound()) {
        Rectangle border = this.selectedComponent.GetDrawObject().GetRect(1.0D).getBounds();
        border.grow(GraphRuntimeConfig.getInstance().selectedBorderWidth / 2 + 1, GraphRuntimeConfig.getInstance().selectedBorderWidth / 2 + 1);
        graphics2D.setColor(GraphRuntimeConfig.getInstance().selectedBorderColor);
        graphics2D.setStroke(new BasicStroke((float)GraphRuntimeConfig.getInstance().selectedBorderWidth));
        graphics2D.draw(border);
      } 
      if (GraphRuntimeConfig.getInstance().showSelectedBorder == 1 && 
        this.clickedDraw != null && this.clickedDraw.enbleShowBound()) {
        Rectangle border = this.clickedDraw.GetRect(1.0D).getBounds();
        border.grow(GraphRuntimeConfig.getInstance().selectedBorderWidth / 2 + 1, GraphRuntimeConfig.getInstance().selectedBorderWidth / 2 + 1);
        graphics2D.setColor(GraphRuntimeConfig.getInstance().selectedBorderColor);
        graphics2D.setStroke(new BasicStroke((float)GraphRuntimeConfig.getInstance().selectedBorderWidth));
        graphics2D.draw(border);
      } 
      // The transform is restored before the Graphics is disposed.
      graphics2D.setTransform(savedTransform);
      graphics2D.dispose();
    } catch (Exception exception) {
      if (this.graphObj != null)
        System.out.println(this.graphObj.GetGraphName() + 
            RM.gs("\u5237\u65b0\u6253\u65ad... ") + exception); 
    } 
  }
  
  /**
   * Asks VarManager with this graph as context; getVar, setVar and getVarInfo look up names the
   * same way.
   */
  public boolean isExisted(String name) {
    return VarManager.getInstance().hasVar(name, this.graphObj);
  }
  
  public Object getVar(String name) {
    return VarManager.getInstance().lookupVar(name, this.graphObj);
  }
  
  public void keyTyped(KeyEvent event) {}
  
  /**
   * The hovered draw sees every key first; the shortcuts below then run whatever the draw did with
   * the key.
   */
  public void keyPressed(KeyEvent event) {
    int keyCode = event.getKeyCode();
    if (this.hoverDraw != null)
      this.hoverDraw.DefaultMessageProcess(DrawObject.createKey(event, this)); 
    switch (keyCode) {
      // KeyEvent.VK_E: Ctrl+Shift+E runs the script that exits the system.
      case 69:
        if (event.isControlDown() && event.isShiftDown())
          this.scriptRunner.runScript("System.exitSystem();", this); 
        break;
      // VK_K: Ctrl+K only turns pick mode off; nothing in this class turns it on.
      case 75:
        if (event.isControlDown())
          setPickMode(false); 
        break;
      // VK_F6 to VK_F11 need Ctrl+Shift: F6 closes the current frame, F7 opens the query dialog,
      // F9 the runtime settings dialog and F11 the trace log.
      case 117:
        if (event.isControlDown() && event.isShiftDown())
          this.scriptRunner.runScript("System.closeCurrentFrame()", this); 
        break;
      case 118:
        if (event.isControlDown() && event.isShiftDown())
          QueryDialog.open(this.host.getJFrame(), ""); 
        break;
      case 120:
        if (event.isControlDown() && event.isShiftDown())
          GraphRuntimeConfig.getInstance().showRuntimeSettingsDialog(this.host
              .getJFrame()); 
        break;
      case 122:
        if (event.isControlDown() && event.isShiftDown())
          TraceService.getInstance().getLogger().show(); 
        break;
      // VK_F12 needs no modifier and opens the data point settings dialog for this graph's draw
      // list.
      case 123:
        new DataPointSettingsDialog(this.host
            .getJFrame(), this.graphObj
            .asDrawlist());
        break;
      default:
        break;
    } 
  }
  
  public void keyReleased(KeyEvent event) {}
  
  /**
   * Writes the static flag, so pick mode changes for every open container at once.
   */
  public void setPickMode(boolean pickMode) {
    bGlobalPickMode = pickMode;
  }
  
  public BaseDrawOb getFocusDraw() {
    return this.focusDraw;
  }

  /**
   * Repaints a draw's graph rectangle grown by 5 units, through repaint(Rectangle), which maps it
   * to panel pixels.
   */
  public void repaint(BaseDrawOb drawOb) {
    Rectangle rectangle = drawOb.GetRect(1.0D).getBounds();
    rectangle.grow(5, 5);
    repaint(rectangle);
  }
  
  /**
   * Pick-mode hit test: returns every draw under the point that references at least one variable,
   * in layer order and without duplicates.
   */
  private Vector collectHitDraws(Point point) {
    Vector hits = new Vector();
    LinkedList layerChildren = this.graphObj.GetActiveUILayer().GetAllLayerChilds();
    Iterator iterator = layerChildren.iterator();
    while (iterator.hasNext()) {
      XUIComponent component = (XUIComponent)iterator.next();
      BaseDrawOb drawOb = component.GetDrawObject();
      boolean visible = drawOb.isVisible();
      // A collection is tested member by member on their shapes, so a member can be picked on its
      // own, besides the collection's own hit result below.
      if (drawOb instanceof DrawObjectCollection) {
        int count = ((DrawObjectCollection)drawOb).getCount();
        for (int index = 0; index < count; index++) {
          BaseDrawOb member = ((DrawObjectCollection)drawOb).getAt(index);
          Shape shape = member.ToShape(1.0D);
          if (shape != null && shape.contains(point)) {
            Vector refVars = member.seekAllRefVar(Var2IDTranslatorMan.getInstance());
            if (refVars.size() > 0 && 
              !hits.contains(member))
              hits.add(member); 
          } 
        } 
      } 
      // Hidden draws are shown just for the hit test and hidden again, so pick mode also finds
      // invisible draws.
      if (!visible)
        drawOb.showMe(); 
      BaseDrawOb hitDraw = component.GetDrawObject().getHitDraw(point, false, false, this.graphObj.GetActiveZoomRate());
      if (!visible)
        drawOb.hideMe(); 
      // A draw that references no variable cannot be picked.
      if (hitDraw != null) {
        Vector refVars = hitDraw.seekAllRefVar(Var2IDTranslatorMan.getInstance());
        if (refVars.size() > 0 && 
          !hits.contains(hitDraw))
          hits.add(hitDraw); 
      } 
    } 
    return hits;
  }
  
  private BaseDrawOb findTopHitDraw(Point point) {
    LinkedList layerChildren = this.graphObj.GetActiveUILayer().GetAllLayerChilds();
    Iterator iterator = layerChildren.iterator();
    while (iterator.hasNext()) {
      XUIComponent component = (XUIComponent)iterator.next();
      BaseDrawOb drawOb = component.GetDrawObject();
      boolean visible = drawOb.isVisible();
      if (!visible)
        drawOb.showMe(); 
      BaseDrawOb hitDraw = component.GetDrawObject().getHitDraw(point, false, false, this.graphObj.GetActiveZoomRate());
      if (!visible)
        drawOb.hideMe(); 
      if (hitDraw != null) {
        Vector refVars = hitDraw.seekAllRefVar(Var2IDTranslatorMan.getInstance());
        if (refVars.size() > 0)
          return hitDraw; 
      } 
    } 
    return null;
  }
  
  /**
   * A left press selects the draw under the pointer and starts its action or drag, a right press
   * only forwards a message, and in pick mode the press picks draws instead.
   */
  public void mousePressed(MouseEvent event) {
    requestFocus();
    this.clickedDraw = null;
    // clickedDraw is cleared before this check, so its border goes away even in a pure control
    // window.
    if (this.bPureCtrlWin)
      return; 
    // Pick mode tries, in order, every variable-bearing draw under the point, then the first
    // visible text draw, then each visible operable draw that is hit; the first two return after
    // one pick, while the last picks every match.
    if (bGlobalPickMode && !this.graphObj
      .isPickObjDisable()) {
      Vector hits = collectHitDraws(mapScreenPointToLogicalPoint(event
          .getPoint()));
      if (hits != null && hits.size() >= 1) {
        this.pickAdaptor.pickDraws(hits);
        return;
      } 
      Iterator iterator = this.textDraws.iterator();
      while (iterator.hasNext()) {
        BaseDrawOb textDraw = (BaseDrawOb)iterator.next();
        if (!textDraw.isVisible())
          continue; 
        BaseDrawOb hitDraw = textDraw.getHitDraw(mapScreenPointToLogicalPoint(event.getPoint()), false, false, this.graphObj.GetActiveZoomRate());
        if (hitDraw != null) {
          this.pickAdaptor.pickDraw(hitDraw);
          return;
        } 
      } 
      iterator = this.operableDraws.iterator();
      while (iterator.hasNext()) {
        BaseDrawOb operableDraw = (BaseDrawOb)iterator.next();
        if (!operableDraw.isVisible())
          continue; 
        if (operableDraw.getParentDraw() != null && !operableDraw
          .getParentDraw().isVisible())
          continue; 
        BaseDrawOb hitDraw = operableDraw.getHitDraw(mapScreenPointToLogicalPoint(event
            .getPoint()), false, false, this.graphObj.GetActiveZoomRate());
        if (hitDraw == null)
          continue; 
        // A casper draw is picked whole, not by the part that was hit.
        if (operableDraw.IsCasper()) {
          this.pickAdaptor.pickDraw(operableDraw);
          continue;
        } 
        this.pickAdaptor.pickDraw(hitDraw);
      } 
      return;
    } 
    // Clears both drag-row flags, so a release without movement writes nothing again.
    this.dragValues[0][0] = Integer.valueOf(0);
    this.dragValues[1][0] = Integer.valueOf(0);
    // A press hides the tooltip and resets its state, so no tip stays open over a draw being
    // operated.
    this.tooltipHelper.hideTip();
    this.tooltipHelper.resetState();
    Point2D logicalPoint = mapScreenPointToLogicalPoint(event.getPoint());
    XUIComponent passedComponent = this.graphObj.getPassedComponent(logicalPoint, false);
    // Publishes the graph, the pressed draw, the window index and the host to the shared service
    // state; a press on empty space clears the draw there.
    ServiceManager.getInstance().getState().setGraphObject(this.graphObj);
    if (passedComponent == null) {
      ServiceManager.getInstance().getState().setDrawObject((BaseDrawOb)null);
    } else {
      ServiceManager.getInstance().getState().setDrawObject(passedComponent.GetDrawObject());
      ServiceManager.getInstance().getState().setMode(this.host
          .getWindowIndex());
      ServiceManager.getInstance().getState().setData(this.host);
    } 
    // A draw that cannot be operated does not become the selection.
    if (passedComponent != null && !passedComponent.GetDrawObject().canOperate())
      passedComponent = null; 
    // Each change of selection repaints the old and new bounds grown by 5, so the border moves.
    if (passedComponent == null) {
      if (this.selectedComponent != null) {
        Rectangle oldBounds = this.selectedComponent.GetDrawObject().GetRect(1.0D).getBounds();
        oldBounds.grow(5, 5);
        repaint(oldBounds);
        this.selectedComponent = null;
      } 
    } else if (!passedComponent.equals(this.selectedComponent)) {
      Rectangle rectangle = null;
      if (this.selectedComponent != null) {
        rectangle = this.selectedComponent.GetDrawObject().GetRect(1.0D).getBounds();
        rectangle.grow(5, 5);
      } 
      this.selectedComponent = passedComponent;
      if (rectangle != null)
        repaint(rectangle); 
      rectangle = this.selectedComponent.GetDrawObject().GetRect(1.0D).getBounds();
      rectangle.grow(5, 5);
      repaint(rectangle);
    } 
    // InputEvent.BUTTON1_MASK: left press.
    if ((event.getModifiers() & 0x10) != 0) {
      this
        .dragScreenAnchor = new Point2D.Float(event.getX(), 
          event.getY());
      // The anchor is the graph point under the press, and dragging measures from it.
      this.dragAnchor = mapScreenPointToLogicalPoint(new Point2D.Float(event
            .getX(), event.getY()));
      // preferHitPart is false, so a casper draw comes back whole.
      BaseDrawOb drawOb = findDrawAt(logicalPoint, false, false);
      Log2.publish(drawOb);
      this.focusDraw = drawOb;
      if (drawOb != null) {
        // A class-style popup that handles the press consumes it before any event process runs.
        if (drawOb.getDrawClassStyle() != null && drawOb
          .getDrawClassStyle().hasPopup && drawOb
          .getDrawClassStyle().popup.onPress(drawOb, this.host
            .getJFrame(), this, new Point((int)logicalPoint.getX(), (int)logicalPoint
            .getY())))
          return; 
        // Message 1 reaches the draw, with graph coordinates, before its processes are checked.
        this.pressedDraw = drawOb;
        this.pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(1, new Point((int)logicalPoint.getX(), (int)logicalPoint
                  .getY()), this));
        // Processes are checked in priority order and the first one found decides: slot 0 runs at
        // once, slot 4 starts a free drag, slots 5 and 6 start range drags (both together give
        // state 3), and slot 3 starts the repeated hold action.
        GSEventProcess mouseDownProcess = drawOb.getEventProcess(0);
        if (mouseDownProcess != null) {
          ProcessEvent(drawOb, mouseDownProcess, logicalPoint, null, null);
          return;
        } 
        GSEventProcess freeDragProcess = drawOb.getEventProcess(4);
        if (freeDragProcess != null) {
          this.mouseDragState = 0;
          this.dragDraw = drawOb;
          this.horzDragProcess = (GSEventProcess.GSVarChangeByRangeProcess)freeDragProcess;
          return;
        } 
        boolean horzDrag = false;
        boolean vertDrag = false;
        GSEventProcess horzProcess = drawOb.getEventProcess(5);
        if (horzProcess != null) {
          horzDrag = true;
          this.dragDraw = drawOb;
          this.horzDragProcess = (GSEventProcess.GSVarChangeByRangeProcess)horzProcess;
          // The driver stays disabled until mouseReleased enables it again.
          this.dragDraw.enbaleDriver(false);
        } 
        GSEventProcess vertProcess = drawOb.getEventProcess(6);
        if (vertProcess != null) {
          vertDrag = true;
          this.dragDraw = drawOb;
          this.vertDragProcess = (GSEventProcess.GSVarChangeByRangeProcess)vertProcess;
          this.dragDraw.enbaleDriver(false);
        } 
        if (horzDrag && vertDrag) {
          this.mouseDragState = 3;
          return;
        } 
        if (horzDrag) {
          this.mouseDragState = 2;
          return;
        } 
        if (vertDrag) {
          this.mouseDragState = 1;
          return;
        } 
        if (drawOb.getEventProcess(3) != null)
          this.bSendMouseHold = true; 
      } 
    } else if ((event.getModifiers() & 0x4) != 0) {
      // InputEvent.BUTTON3_MASK: a right press sends message 13 with panel coordinates, unlike the
      // left press, which uses graph coordinates.
      BaseDrawOb drawOb = findDrawAt(logicalPoint, false, false);
      this.focusDraw = drawOb;
      this.pressedDraw = drawOb;
      if (this.pressedDraw != null)
        this.pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(13, new Point(event.getX(), event.getY()), this)); 
    } 
  }

  /**
   * Right drags forward message 8; left drags either pan the view or move a range-drag draw and
   * write its variable, according to mouseDragState.
   */
  public void mouseDragged(MouseEvent event) {
    event.consume();
    if (this.bPureCtrlWin)
      return; 
    Point2D logicalPoint = mapScreenPointToLogicalPoint(new Point2D.Float(event.getX(), event.getY()));
    int x = (int)logicalPoint.getX();
    int y = (int)logicalPoint.getY();
    // Right button: panel coordinates are passed, not graph ones.
    if ((event.getModifiers() & 0x4) != 0) {
      if (this.pressedDraw != null)
        this.pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(8, new Point(event.getX(), event.getY()), this)); 
      return;
    } 
    // When pan mode applies, a move of more than 5 graph units from the anchor pans and returns,
    // so only moves within 5 units reach the range-drag code.
    if (this.bPat && this.graphObj.isScalable() && 
      !this.graphObj.isAutoSize())
      setCursor(new Cursor(Cursor.HAND_CURSOR)); 
    if (this.bPat && this.graphObj.isScalable() && 
      !this.graphObj.isAutoSize()) {
      if (this.dragAnchor == null)
        this.dragAnchor = mapScreenPointToLogicalPoint(new Point2D.Double(x, y)); 
      double offsetX = logicalPoint.getX() - this.dragAnchor.getX();
      double offsetY = logicalPoint.getY() - this.dragAnchor.getY();
      if (Math.abs(offsetX) > 5.0D || Math.abs(offsetY) > 5.0D) {
        panView(offsetX, offsetY);
        repaint();
        return;
      } 
    } 
    int modifiers = event.getModifiers();
    // Message 7 carries graph coordinates.
    if (this.pressedDraw != null)
      this.pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(7, new Point(x, y), this)); 
    switch (this.mouseDragState) {
      // Vertical range drag: the draw's new top must stay between originalBound.y + mouseMin and
      // originalBound.y + mouseMax, in either order. With original y 100, mouseMin 0 and mouseMax
      // 200, a draw at y 150 dragged 10 down reaches 160, giving min + scale * |160 - 100|, which
      // is 30 with min 0 and scale 0.5.
      case 1: {
        // A move under one unit truncates to 0 and returns without moving the anchor, so small
        // steps add up until they reach a whole unit.
        int offsetY = (int)(logicalPoint.getY() - this.dragAnchor.getY());
        if (offsetY == 0)
          return; 
        Rectangle originalBound = this.dragDraw.getOriginalBound();
        Rectangle bounds = this.dragDraw.GetRect(1.0D).getBounds();
        int start = originalBound.y + this.vertDragProcess.mouseMin;
        int end = originalBound.y + this.vertDragProcess.mouseMax;
        int position = bounds.y + offsetY;
        // A position out of range is ignored, and the anchor stays where it was.
        if (position < Math.min(start, end) || position > Math.max(start, end))
          return; 
        double value = this.vertDragProcess.resolveMin(this) + this.vertDragProcess.mouseScale(this) * Math.abs((position - start));
        // assignVarChecked writes during the drag; mouseReleased writes the last recorded value
        // again with plain assignVar.
        VarManager.getInstance().assignVarChecked(this.vertDragProcess.variableName, value, false, this.graphObj);
        this.dragValues[0][0] = Integer.valueOf(1);
        this.dragValues[0][1] = this.vertDragProcess.variableName;
        this.dragValues[0][2] = Double.valueOf(value);
        // The repaint area is the union of the old and new rectangles grown by 20, so the old
        // position is fully redrawn.
        Rectangle2D oldRect = this.dragDraw.GetRect(1.0D);
        this.dragDraw.OnOffset(0, offsetY, 1.0D);
        Rectangle2D dirtyRect = oldRect.createUnion(this.dragDraw.GetRect(1.0D));
        ShapeFunc.InflateRectTo(dirtyRect, 20);
        repaint(dirtyRect.getBounds());
        // Moving the anchor makes the next offset count from this step.
        this.dragAnchor.setLocation(logicalPoint);
        break;
      }
      // Horizontal range drag, with the same rule as the vertical case applied to x and a repaint
      // area grown by 5.
      case 2: {
        int offsetX = (int)(logicalPoint.getX() - this.dragAnchor.getX());
        if (offsetX == 0)
          return; 
        Rectangle originalBound = this.dragDraw.getOriginalBound();
        Rectangle bounds = this.dragDraw.GetRect(1.0D).getBounds();
        int start = originalBound.x + this.horzDragProcess.mouseMin;
        int end = originalBound.x + this.horzDragProcess.mouseMax;
        int position = bounds.x + offsetX;
        if (position < Math.min(start, end) || position > Math.max(start, end))
          return; 
        double value = this.horzDragProcess.resolveMin(this) + this.horzDragProcess.mouseScale(this) * Math.abs((position - start));
        this.dragValues[0][0] = Integer.valueOf(1);
        this.dragValues[0][1] = this.horzDragProcess.variableName;
        this.dragValues[0][2] = Double.valueOf(value);
        VarManager.getInstance().assignVarChecked(this.horzDragProcess.variableName, value, false, this.graphObj);
        Rectangle2D oldRect = this.dragDraw.GetRect(1.0D);
        this.dragDraw.OnOffset(offsetX, 0, 1.0D);
        Rectangle dirtyRect = oldRect.createUnion(this.dragDraw.GetRect(1.0D)).getBounds();
        dirtyRect.grow(5, 5);
        repaint(dirtyRect);
        this.dragAnchor.setLocation(logicalPoint);
        break;
      }
      // Two-axis drag: each axis is checked on its own, and only an axis whose position is in
      // range moves and writes; here the range check needs start <= end, and the value uses
      // position - start without the absolute value.
      case 3: {
        int offsetX = (int)(logicalPoint.getX() - this.dragAnchor.getX());
        int offsetY = (int)(logicalPoint.getY() - this.dragAnchor.getY());
        Rectangle originalBound = this.dragDraw.getOriginalBound();
        Rectangle bounds = this.dragDraw.GetRect(1.0D).getBounds();
        int moveX = 0;
        int moveY = 0;
        if (offsetX != 0) {
          int start = originalBound.x + this.horzDragProcess.mouseMin;
          int end = originalBound.x + this.horzDragProcess.mouseMax;
          int position = bounds.x + offsetX;
          if (position >= start && position <= end) {
            double value = this.horzDragProcess.resolveMin(this) + this.horzDragProcess.mouseScale(this) * (position - start);
            VarManager.getInstance().assignVarChecked(this.horzDragProcess.variableName, value, false, this.graphObj);
            moveX = offsetX;
            this.dragValues[0][0] = Integer.valueOf(1);
            this.dragValues[0][1] = this.horzDragProcess.variableName;
            this.dragValues[0][2] = Double.valueOf(value);
          } 
        } 
        if (offsetY != 0) {
          int start = originalBound.y + this.vertDragProcess.mouseMin;
          int end = originalBound.y + this.vertDragProcess.mouseMax;
          int position = bounds.y + offsetY;
          if (position >= start && position <= end) {
            double value = this.vertDragProcess.resolveMin(this) + this.vertDragProcess.mouseScale(this) * (position - start);
            VarManager.getInstance().assignVarChecked(this.vertDragProcess.variableName, value, false, this.graphObj);
            moveY = offsetY;
            this.dragValues[1][0] = Integer.valueOf(1);
            this.dragValues[1][1] = this.vertDragProcess.variableName;
            this.dragValues[1][2] = Double.valueOf(value);
          } 
        } 
        // The draw moves only along the accepted axes, but the anchor moves on both.
        Rectangle2D oldRect = this.dragDraw.GetRect(1.0D);
        this.dragDraw.OnOffset(moveX, moveY, 1.0D);
        Rectangle2D dirtyRect = oldRect.createUnion(this.dragDraw.GetRect(1.0D));
        ShapeFunc.InflateRectTo(dirtyRect, 20);
        repaint(dirtyRect.getBounds());
        this.dragAnchor.setLocation(logicalPoint);
        break;
      }
      default:
        break;
    } 
  }
  
  /**
   * A right release forwards message 14; a left release ends pans and range drags, then runs the
   * pressed draw's release process or, when the pointer is still over it, its click process.
   */
  public void mouseReleased(MouseEvent event) {
    if (this.bPureCtrlWin)
      return; 
    // In pick mode the press has already acted, so the release does nothing.
    if (bGlobalPickMode && !this.graphObj
      .isPickObjDisable())
      return; 
    Point2D logicalPoint = mapScreenPointToLogicalPoint(new Point2D.Float(event
          .getX(), event.getY()));
    if ((event.getModifiers() & 0x4) != 0) {
      if (this.pressedDraw != null)
        this.pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(14, new Point((int)logicalPoint.getX(), (int)logicalPoint
                .getY()), this)); 
      return;
    } 
    event.consume();
    int x = (int)logicalPoint.getX();
    int y = (int)logicalPoint.getY();
    int modifiers = event.getModifiers();
    // Hold and drag state are reset for any button before the button is checked, so a non-left
    // release ends them too.
    this.bSendMouseHold = false;
    int dragState = this.mouseDragState;
    this.mouseDragState = -1;
    // Only the left button goes on from here.
    if ((event.getModifiers() & 0x10) == 0)
      return; 
    if (this.bPat && this.graphObj.isScalable() && 
      !this.graphObj.isAutoSize()) {
      if (this.dragAnchor == null)
        return; 
      double offsetX = logicalPoint.getX() - this.dragAnchor.getX();
      double offsetY = logicalPoint.getY() - this.dragAnchor.getY();
      // Finishes a pan with the final offset and clears the anchor, so the next drag starts from a
      // fresh anchor.
      if (Math.abs(offsetX) > 5.0D || Math.abs(offsetY) > 5.0D)
        panView(offsetX, offsetY); 
      this.dragAnchor = null;
      repaint();
    } 
    if (this.pressedDraw != null) {
      this.pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(2, new Point(x, y), this));
      // After a range drag the last recorded values are written again with assignVar, and then the
      // draw's driver updates it again.
      if (dragState == 1 || dragState == 3 || dragState == 2)
        if (this.dragDraw != null) {
          for (int index = 0; index < 2; index++) {
            if (((Integer)this.dragValues[index][0]).intValue() == 1)
              VarManager.getInstance().assignVar(this.dragValues[index][1]
                  .toString(), (Double)this.dragValues[index][2], false, this.graphObj); 
          } 
          this.dragDraw.enbaleDriver(true);
        }  
      // A release process (slot 2) takes precedence and suppresses the click process.
      GSEventProcess eventProcess = this.pressedDraw.getEventProcess(2);
      if (eventProcess != null) {
        ProcessEvent(this.pressedDraw, eventProcess, new Point(x, y), null, null);
        this.pressedDraw = null;
        return;
      } 
      // The click process (slot 1) runs only when the draw under the release point is the pressed
      // draw, so sliding off a draw before releasing cancels the click.
      BaseDrawOb releasedDraw = findDrawAt(new Point2D.Double(x, y), false, false);
      if (this.pressedDraw.equals(releasedDraw)) {
        eventProcess = this.pressedDraw.getEventProcess(1);
        if (eventProcess != null) {
          ProcessEvent(this.pressedDraw, eventProcess, new Point(x, y), null, null);
          this.clickedDraw = this.pressedDraw;
          this.pressedDraw = null;
          return;
        } 
      } 
      this.pressedDraw = null;
    } 
  }
  
  /**
   * Updates the cursor, tracks the hovered draw to send enter, leave and move messages, and
   * refreshes the tooltip.
   */
  public void mouseMoved(MouseEvent event) {
    if (this.bPureCtrlWin)
      return; 
    Point2D logicalPoint = mapScreenPointToLogicalPoint(new Point2D.Float(event
          .getX(), event.getY()));
    event.consume();
    int x = (int)logicalPoint.getX();
    int y = (int)logicalPoint.getY();
    Point point = new Point(event.getX(), event.getY());
    // Text draws are included, so they win over operable draws for hovering and key routing.
    BaseDrawOb drawOb = findDrawAt(logicalPoint, false, true);
    if (drawOb == null) {
      setCursor(this.defaultCursor);
    } else {
      setCursor(this.moveCursor);
    } 
    BaseDrawOb currentDraw = drawOb;
    // Entering from empty space sends message 4 and runs slot 9, and leaving to empty space sends
    // 5 and runs slot 11; moving straight from one draw to another only sends move message 3 to
    // the new draw.
    if (this.hoverDraw == null && currentDraw != null) {
      currentDraw.DefaultMessageProcess(DrawObject.createPointDraw(4, point, this));
      GSEventProcess eventProcess = currentDraw.getEventProcess(9);
      if (eventProcess != null)
        ProcessEvent(currentDraw, eventProcess, new Point(x, y), null, null); 
    } else if (this.hoverDraw != null && currentDraw == null) {
      this.hoverDraw.DefaultMessageProcess(DrawObject.createPointDraw(5, new Point(event
              .getX(), event.getY()), this));
      GSEventProcess eventProcess = this.hoverDraw.getEventProcess(11);
      if (eventProcess != null)
        ProcessEvent(this.hoverDraw, eventProcess, new Point(x, y), null, null); 
    } else if (currentDraw != null) {
      currentDraw.DefaultMessageProcess(DrawObject.createPointDraw(3, new Point(event
              .getX(), event.getY()), this));
    } 
    this.hoverDraw = currentDraw;
    // The tooltip follows the component under the pointer, even one that cannot be operated, with
    // the point converted to screen coordinates.
    XUIComponent passedComponent = this.graphObj.getPassedComponent(logicalPoint, true);
    SwingUtilities.convertPointToScreen(point, this);
    if (passedComponent != null) {
      this.tooltipHelper.updateTip(point, passedComponent
          .GetDrawObject());
    } else {
      this.tooltipHelper.updateTip(point, (BaseDrawOb)null);
    } 
  }
  
  /**
   * The wheel goes to the focused draw when there is one; otherwise a scalable, fixed-size graph
   * zooms about the pointer, with positive units zooming out.
   */
  public void mouseWheelMoved(MouseWheelEvent event) {
    int unitsToScroll = event.getUnitsToScroll();
    if (this.focusDraw != null) {
      this.focusDraw.DefaultMessageProcess(DrawObject.createMouse(unitsToScroll, new Point(event.getX(), event.getY()), this));
    } else if (this.graphObj != null && !this.graphObj
      .isAutoSize() && this.graphObj
      .isScalable()) {
      int wheelUnits = event.getUnitsToScroll();
      // Anchors the zoom at the pointer so the graph point under it stays put, then puts the
      // anchor back to (0,0) for the other zoom paths.
      this.scrollOrigin = event.getPoint();
      if (wheelUnits > 0)
        zoomOut(); 
      if (wheelUnits < 0)
        zoomIn(); 
      this.scrollOrigin = new Point(0, 0);
    } 
  }
  
  /**
   * Ctrl-click sends the draw's point variable name; a left double click runs the double-click
   * process and may open a history query; every click may then open a right-click popup, process
   * or point dialog on the draw, or the context menu on empty space.
   */
  public void mouseClicked(MouseEvent event) {
    if (this.bPureCtrlWin)
      return; 
    if (bGlobalPickMode && !this.graphObj
      .isPickObjDisable())
      return; 
    Point2D logicalPoint = mapScreenPointToLogicalPoint(new Point2D.Float(event
          .getX(), event.getY()));
    int modifiers = event.getModifiers();
    // InputEvent.CTRL_MASK: resolves the clicked draw's point into a name such as AI$<id>$fVal,
    // passes it to DCSRuntimeApp.sendVar and returns.
    if ((modifiers & 0x2) != 0) {
      BaseDrawOb drawOb = findDrawAt(logicalPoint, false, false);
      this.focusDraw = drawOb;
      if (drawOb != null) {
        String varName = null;
        AbstractWorldObj worldObject = drawOb.getVObj();
        if (worldObject != null) {
          // Class id 1001 is cast to AnalogQuantity and 1002 to DigitalQuantity; a key of 0 or a
          // record that is not found leaves the name null, and nothing is sent.
          if (worldObject.getClassId() == 1001) {
            int key = ((AnalogQuantity)worldObject).resolveAnalogKey(SubstitutePointSelector.getInstance());
            if (key != 0) {
              Record_SCADA_Analog analog = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21, 2105).findByKey(key);
              if (analog != null)
                varName = "AI$" + analog.get_strID() + 
                  "$fVal"; 
            } 
          } else if (worldObject.getClassId() == 1002) {
            int key = ((DigitalQuantity)worldObject).resolveRecordKey(SubstitutePointSelector.getInstance());
            if (key != 0) {
              Record_SCADA_Digit digit = (Record_SCADA_Digit)JRDBSet.getInstance().getTable(21, 2106).findByKey(key);
              if (digit != null)
                varName = "DI$" + digit.get_strID() + 
                  "$iVal"; 
            } 
          } 
        } else if (drawOb.IsText()) {
          // A text draw sends its first referenced variable, so it must reference at least one or
          // get(0) throws.
          varName = (String)drawOb.seekAllRefVar(Var2IDTranslatorMan.getInstance()).get(0);
        } 
        if (varName != null)
          DCSRuntimeApp.GetInstance().sendVar(varName); 
      } 
      return;
    } 
    // Double click with the left button.
    if (event.getClickCount() == 2 && (modifiers & 0x10) != 0) {
      BaseDrawOb drawOb = findDrawAt(logicalPoint, false, false);
      Log2.publish(drawOb);
      this.focusDraw = drawOb;
      if (drawOb != null) {
        drawOb.DefaultMessageProcess(DrawObject.createPointDraw(11, new Point(event.getX(), event.getY()), this));
        GSEventProcess eventProcess = drawOb.getEventProcess(7);
        if (eventProcess != null)
          ProcessEvent(drawOb, eventProcess, logicalPoint, null, null); 
        // Opens the history query dialog for a HisQueryUI draw that is not a CurveComponent; a
        // HisCurveComponent gets it only when time selection is enabled.
        if (!(drawOb instanceof CurveComponent) && drawOb instanceof HisQueryUI)
        {
          if (drawOb instanceof HisCurveComponent) {
            if (((HisCurveComponent)drawOb).isTimeSelectEnable()) {
              JFrame frame = this.host.getJFrame();
              new HistoryQueryDialog(frame, 
                  (HisQueryUI)drawOb);
            } 
          } else {
            JFrame frame = this.host.getJFrame();
            new HistoryQueryDialog(frame, 
                (HisQueryUI)drawOb);
          } 
        }
        // The double click also moves the selection to the component under the point.
        this.selectedComponent = this.graphObj.getPassedComponent(logicalPoint, false);
      } else {
        this.selectedComponent = null;
      } 
      repaint();
    } 
    // A double click also falls through to the single-click handling below.
    BaseDrawOb clicked = findDrawAt(logicalPoint, false, true);
    if (clicked != null) {
      // BUTTON3_MASK: a class-style popup that handles the release wins; otherwise slot 8 runs,
      // and when there is no slot 8 a text draw can open a default point dialog if the
      // configuration flag is 1.
      if ((modifiers & 0x4) != 0)
        if (clicked.getDrawClassStyle() != null && clicked
          .getDrawClassStyle().hasPopup && clicked
          .getDrawClassStyle().popup.onRelease(clicked, this.host
            .getJFrame(), this, new Point((int)logicalPoint.getX(), (int)logicalPoint
            .getY()))) {
          return;
        } else {
          GSEventProcess eventProcess = clicked.getEventProcess(8);
          if (eventProcess != null) {
            ProcessEvent(clicked, eventProcess, logicalPoint, null, null);
          } else if (X2.getConfServer()
            .GetConfig(RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e"), 
              "\u4f7f\u7528\u7f3a\u7701\u53f3\u952e\u83dc\u5355", 0) == 1 && clicked
            .IsText()) {
            // The first variable shaped like AI$<id>$fVal or DI$<id>$iVal whose record exists
            // opens the analog set dialog or the digit operation dialog.
            Vector refVars = clicked.seekAllRefVar(Var2IDTranslatorMan.getInstance());
            if (refVars.size() >= 1)
              for (String varName : (Vector<String>)refVars) {
                if (varName.startsWith("AI$") && varName.endsWith("$fVal")) {
                  JFrame frame = this.host.getJFrame();
                  // substring(3, length - 5) strips the AI$ prefix and the $fVal suffix, so
                  // AI$T101$fVal gives T101; DI$ and $iVal have the same lengths.
                  Record_SCADA_Analog analog = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21, 2105).findByName(varName.substring(3, varName
                        .length() - 5));
                  if (analog != null) {
                    ECSAnalogSetDlg.showView(frame, new Point(0, 0), analog
                        .get_ID32());
                    break;
                  } 
                  // An analog name with no record moves on to the next variable.
                  continue;
                } 
                if (varName.startsWith("DI$") && varName.endsWith("$iVal")) {
                  JFrame frame = this.host.getJFrame();
                  Record_SCADA_Digit digit = (Record_SCADA_Digit)JRDBSet.getInstance().getTable(21, 2106).findByName(varName.substring(3, varName
                        .length() - 5));
                  if (digit != null) {
                    new ECSDigitOperDlg(new Point(0, 0), frame, digit, null, "", "");
                    break;
                  } 
                } 
              }  
          } 
        }  
    } else if ((modifiers & 0x4) != 0) {
      // A right click on empty space opens the container's context menu.
      ContextMenu contextMenu = new ContextMenu();
      contextMenu.show((Component)this, event.getX(), event.getY());
    } 
    repaint();
  }
  
  public void mouseEntered(MouseEvent event) {}
  
  public void mouseExited(MouseEvent event) {}
  
  /**
   * Returns the first visible text draw hit at the point, in textDraws order, or null.
   */
  private BaseDrawOb hitTestTextDraw(Point2D point) {
    Iterator iterator = this.textDraws.iterator();
    while (iterator.hasNext()) {
      BaseDrawOb textDraw = (BaseDrawOb)iterator.next();
      if (!textDraw.isVisible())
        continue; 
      BaseDrawOb hitDraw = textDraw.getHitDraw(point, false, false, this.graphObj.GetActiveZoomRate());
      if (hitDraw != null)
        return hitDraw; 
    } 
    return null;
  }
  
  /**
   * Returns the draw under a graph point: text draws first when includeText is set, then the first
   * visible operable draw whose parent is also visible; a casper draw is returned whole unless
   * preferHitPart asks for the part that was hit.
   */
  private BaseDrawOb findDrawAt(Point2D point, boolean preferHitPart, boolean includeText) {
    if (includeText) {
      BaseDrawOb textHit = hitTestTextDraw(point);
      if (textHit != null)
        return textHit; 
    } 
    Iterator iterator = this.operableDraws.iterator();
    while (iterator.hasNext()) {
      BaseDrawOb operableDraw = (BaseDrawOb)iterator.next();
      if (!operableDraw.isVisible())
        continue; 
      // A draw inside a hidden parent is skipped even when it is visible itself.
      if (operableDraw.getParentDraw() != null && !operableDraw
        .getParentDraw().isVisible())
        continue; 
      BaseDrawOb hitDraw = operableDraw.getHitDraw(point, false, false, this.graphObj.GetActiveZoomRate());
      if (hitDraw != null)
        if (!preferHitPart && operableDraw.IsCasper()) {
          return operableDraw;
        } else {
          return hitDraw;
        }  
    } 
    return null;
  }
  
  /**
   * Brings the loaded graph to runtime in this order: script runner, startup script (slot 23),
   * variable replacement, runtime state, waking draws and embedding controls, first scan, clock
   * registration, tooltip, open script (slot 20) and graph timer (slot 21). Returns false when no
   * graph was loaded.
   */
  public boolean initialize(Object runtimeArg) {
    if (this.graphObj == null)
      return false; 
    GraphicsPlatform.getInstance();
    ObjectType objectType = GraphicsPlatform.getScreenModel().getScreenType(this.graphObj
        .GetGraphType());
    // A screen type of kind 4 goes to initTemplate, which puts a template panel in place of the
    // graph and skips all the rest.
    if (objectType != null && objectType.getKind() == 4)
      return initTemplate(objectType, runtimeArg); 
    DrawObConfig drawObConfig = GraphicsPlatform.getClassStyle().getConfig(RM.gs("ECS\u6a21\u62df\u91cf"));
    if (drawObConfig != null)
      drawObConfig.handler.isActive(); 
    // The script runner gets the extension script from the configured directory and the AppTool,
    // ConfigTool and FileSystem objects before any graph script runs.
    this.scriptRunner = new GraphScriptScreamer(this, this.graphObj);
    this.scriptRunner.Initialize(true);
    this.scriptRunner.extendsScript(X2.getConfServer().GetConfig(RM.gs("\u914d\u7f6e\u76ee\u5f55")) + "/rextends.js");
    this.scriptRunner.put("AppTool", new UIAppTool(this.host
          .getJFrame(), new GraphComponentFactory(this.host), null));
    this.scriptRunner.put("ConfigTool", Global.getGlobalConfig());
    this.scriptRunner.put("FileSystem", FileSystem.getInstance());
    this.inputHandler.scriptInterface = this.scriptRunner;
    // The slot 23 script runs before draws are woken, before controls exist and before
    // rectOriginal is set.
    GSEventProcess eventProcess = this.graphObj.getEventProcess(23);
    if (eventProcess != null && eventProcess
      .getGpType() == 1) {
      GSEventProcess.GSScriptProcess scriptProcess = (GSEventProcess.GSScriptProcess)eventProcess;
      if (scriptProcess.script.length() > 0)
        this.scriptRunner.runScript(scriptProcess.script, this.graphObj); 
    } 
    this.rectOriginal = new Rectangle2D.Double(0.0D, 0.0D, this.graphObj
        .GetGraphHeader().width, this.graphObj.GetGraphHeader().height);
    this.rectOriginalFixed = new Rectangle2D.Double(0.0D, 0.0D, this.graphObj
        .GetGraphHeader().width, this.graphObj.GetGraphHeader().height);
    JFrame frame = this.host.getJFrame();
    BindContext curveDataContext = new BindContext(this.scriptRunner, (ICacheDataService)CCRuntime.getInstnce().getService("CacheDataService"), HisCurveDataSource.getInstance(), DetailDialogOpener.getInstance(frame), WaveFileStore.getInstance());
    // A window action replaces object marks in the graph first, before runTimeState binds the
    // draws.
    if (runtimeArg != null && ((RuntimeAction)runtimeArg).isWindowAction()) {
      String objMark = ((RuntimeAction.WindowAction)runtimeArg).objMark;
      this.graphObj.ApplyObjMarkRepalce(objMark, 
          Var2IDTranslatorMan.getInstance());
    } 
    this.graphObj.runTimeState(this, curveDataContext);
    // controlFull means the graph asks for it and has exactly one child, whose control then fills
    // the panel.
    boolean controlFull = false;
    LinkedList children = this.graphObj.getAllChilds(true);
    if (this.graphObj.isControlFull() && children.size() == 1)
      controlFull = true; 
    this.refreshExactly = this.graphObj.isRefreshExactly();
    setPreferredSize(new Dimension(this.graphObj
          .GetGraphHeader().width, this.graphObj.GetGraphHeader().height));
    // Map actions replace variable names from the opener's mapping, object actions attach a user
    // object, and window actions may add a copy of the opener's casper draw.
    if (runtimeArg != null) {
      RuntimeAction runtimeAction = (RuntimeAction)runtimeArg;
      if (runtimeAction.isMapAction()) {
        HashMap mapping = ((RuntimeAction.MapAction)runtimeAction).mapping;
        this.graphObj.ApplyVarRepalce(mapping, 
            Var2IDTranslatorMan.getInstance());
      } else if (runtimeAction.isObjectAction()) {
        this.graphObj.SetUserObj(((RuntimeAction.ObjectAction)runtimeAction).value);
      } else if (runtimeAction.isWindowAction()) {
        try {
          String objMark = ((RuntimeAction.WindowAction)runtimeAction).objMark;
          Log2.log(RM.gs("\u6765\u81ea\u5bf9\u8c61\u64cd\u4f5c\u9762\u677f"), 
              RM.gs("\u8fdb\u884c\u753b\u9762\u7684\u53d8\u91cf\u66ff\u6362:") + objMark);
          // The clone is fitted into the draw named bound at 80% of the largest uniform scale and
          // centred in it: a 200x100 bound and a 50x50 copy give min(4, 2) = 2, so an 80x80 copy
          // centred in the bound.
          if (((RuntimeAction.WindowAction)runtimeAction).drawObject.IsCasper()) {
            BaseDrawOb boundDraw = this.graphObj.GetDrawObjByName("bound");
            if (boundDraw != null) {
              Rectangle2D boundRect = boundDraw.GetRect(1.0D);
              BaseDrawOb copy = (BaseDrawOb)((RuntimeAction.WindowAction)runtimeAction).drawObject
                .Clone(true);
              Rectangle2D copyRect = copy.GetRect(1.0D);
              double scale = Math.min((boundRect
                  .getWidth() / copyRect.getWidth()), (boundRect
                  .getHeight() / copyRect.getHeight()));
              double width = copyRect.getWidth() * scale * 0.8D;
              double height = copyRect.getHeight() * scale * 0.8D;
              boundRect.setRect(boundRect.getCenterX() - width / 2.0D, boundRect
                  .getCenterY() - height / 2.0D, width, height);
              copy.OnAdjustRect(boundRect, 1.0D);
              // The copy joins the layer, the scan queue and children, so the loop below wakes it
              // like any other draw.
              XUIComponent copyComponent = new XUIComponent(copy);
              this.graphObj.GetActiveUILayer().GetAllLayerChilds()
                .add(copyComponent);
              children.add(copyComponent);
              this.graphObj.getScanQueen().add(copyComponent);
            } 
          } 
        } catch (Exception exception) {
          Log2.log(RM.gs("\u6765\u81ea\u5bf9\u8c61\u64cd\u4f5c\u9762\u677f"), 
              RM.gs("\u8fdb\u884c\u753b\u9762\u7684\u53d8\u91cf\u66ff\u6362\u51fa\u9519"));
        } 
        Log2.log(RM.gs("\u6765\u81ea\u5bf9\u8c61\u64cd\u4f5c\u9762\u677f"), 
            RM.gs("\u8fdb\u884c\u753b\u9762\u7684\u53d8\u91cf\u66ff\u6362\u5b8c\u6bd5"));
      } 
    } 
    try {
      // Notifications stay off while draws are woken, so their first touches queue no repaints;
      // the scan after the loop repaints what changed.
      this.propChangeEnabled = false;
      Iterator iterator = children.iterator();
      while (iterator.hasNext()) {
        XUIComponent component = (XUIComponent)iterator.next();
        BaseDrawOb drawOb = component.GetDrawObject();
        if (this.graphObj.isAutoSize());
        // An exception from one draw's wake or touch is logged and the loop goes on; an exception
        // later in the loop body reaches the outer catch and stops the remaining draws.
        try {
          drawOb.BabyWake(this.inputHandler);
          drawOb.Touch(1);
        } catch (Exception exception) {
          Log2.log(RM.gs("\u9a71\u52a8\u5f15\u64ce"), 
              RM.gs("\u9a71\u52a8\u5143\u4ef6") + drawOb.strName + 
              RM.gs("\u65f6\u4ea7\u751f\u5f02\u5e38") + exception);
        } 
        // Draws that need a Swing control create it here with the frame as owner; slot 30 runs
        // once with the control as script context, and slot 32 registers a timer script for scan.
        if (drawOb.NeedInsCtrl()) {
          JComponent control = drawOb.InsComp(frame, this);
          if (control != null)
            this.ctrlMap.put(control, component); 
          GSEventProcess createProcess = component.GetDrawObject().getEventProcess(30);
          if (createProcess != null && createProcess.getGpType() == 1) {
            String script = ((GSEventProcess.GSScriptProcess)createProcess).script;
            if (script != null && script.length() > 0)
              this.scriptRunner.runScript(script, control); 
          } 
          GSEventProcess timerProcess = component.GetDrawObject().getEventProcess(32);
          if (timerProcess != null) {
            GSEventProcess.GSTimerScriptProcess timerScriptProcess = (GSEventProcess.GSTimerScriptProcess)timerProcess;
            if (timerScriptProcess.script.length() > 0)
              this.scriptTasks.listeners
                .add(new DrawHandlerPair(component.GetDrawObject(), timerScriptProcess)); 
          } 
          // Placement: a full-size control fills the panel through BorderLayout and makes it a
          // pure control window; plain controls are added directly; lists, tables and type-95
          // controls go into a JScrollPane that takes the control's bounds.
          if (control != null)
            if (controlFull) {
              setLayout(new BorderLayout());
              if (control instanceof JList || control instanceof JTable) {
                add(new JScrollPane(control), "Center");
              } else {
                add(control, "Center");
              } 
              this.bPureCtrlWin = true;
            } else if (!(control instanceof JList) && 
              !(control instanceof JTable) && drawOb
              .GetDrawObType() != 95) {
              add(control);
              this.embeddedControls.add(control);
            } else {
              Rectangle bounds = control.getBounds();
              JScrollPane scrollPane = new JScrollPane(control);
              scrollPane.setBounds(bounds);
              add(scrollPane);
              this.embeddedControls.add(scrollPane);
            }  
          if (drawOb.isRuntimeContainerSupport())
            drawOb.loadToContainer(null); 
          if (control != null)
            control.repaint(); 
        } 
        // Operable and GC draws join the hit list at the front, as do the action draws added
        // below.
        if (drawOb.canOperate())
          this.operableDraws.add(0, drawOb); 
        // Only text draws whose first variable is an AI$ or DI$ point join textDraws.
        if (drawOb.IsText()) {
          Vector refVars = drawOb.seekAllRefVar(Var2IDTranslatorMan.getInstance());
          if (refVars.size() >= 1) {
            String varName = (String)refVars.get(0);
            if (varName.startsWith("AI$") || varName.startsWith("DI$"))
              this.textDraws.add(0, drawOb); 
          } 
        } 
        if (drawOb.IsGCDraw())
          this.operableDraws.add(0, drawOb); 
        // Type 23 is cast to ZCompoundDraw: for compound types 0 and 2 its action draws become
        // operable, and any other compound type skips them; type 40 is cast to ZCasperDraw, whose
        // action draws are always added.
        if (drawOb.GetDrawObType() == 23) {
          if (((ZCompoundDraw)drawOb).ZCompoundType != 0 && ((ZCompoundDraw)drawOb).ZCompoundType != 2)
            continue; 
          Iterator actionIterator = ((ZCompoundDraw)
            drawOb).getActionDraws().iterator();
          while (actionIterator.hasNext()) {
            BaseDrawOb actionDraw = (BaseDrawOb)actionIterator.next();
            this.operableDraws.add(0, actionDraw);
          } 
          continue;
        } 
        if (drawOb.GetDrawObType() == 40) {
          Iterator actionIterator = ((ZCasperDraw)drawOb).getActionDraws()
            .iterator();
          while (actionIterator.hasNext()) {
            BaseDrawOb actionDraw = (BaseDrawOb)actionIterator.next();
            this.operableDraws.add(0, actionDraw);
          } 
        } 
      } 
    } catch (Exception exception) {
      Log2.log(RM.gs("\u5143\u4ef6\u521d\u59cb\u5316:"), exception
          .toString());
    } 
    // Turned on again before the first scan, so later changes repaint as usual.
    this.propChangeEnabled = true;
    scan();
    // From here on timeElapsed calls scan; clear removes the registration.
    GlobalClock.getInstance().register(this);
    if (!this.bPureCtrlWin)
      this.tooltipHelper = new ComponentTipPopup(this); 
    eventProcess = this.graphObj.getEventProcess(20);
    if (eventProcess != null && eventProcess
      .getGpType() == 1) {
      GSEventProcess.GSScriptProcess scriptProcess = (GSEventProcess.GSScriptProcess)eventProcess;
      if (scriptProcess.script.length() > 0)
        this.scriptRunner.runScript(scriptProcess.script, this.graphObj); 
    } 
    // Only a timer process (gpType 3) with a script becomes the graph-level timer handler.
    eventProcess = this.graphObj.getEventProcess(21);
    if (eventProcess != null && eventProcess
      .getGpType() == 3) {
      GSEventProcess.GSTimerScriptProcess timerScriptProcess = (GSEventProcess.GSTimerScriptProcess)eventProcess;
      if (timerScriptProcess.script.length() > 0)
        this.scriptTasks.handler = timerScriptProcess; 
    } 
    return true;
  }
  
  /**
   * Runs the close script (slot 22) while the graph is still intact, then unregisters from config,
   * clock and event queue and drops every list, the script runner and the graph; later calls on
   * this container fail.
   */
  public void clear() {
    // A Releasable template panel is asked to release what it holds.
    if (this.templatePanel != null && this.templatePanel instanceof Releasable)
      ((Releasable)this.templatePanel).release(); 
    GSEventProcess eventProcess = this.graphObj.getEventProcess(22);
    if (eventProcess != null && eventProcess
      .getGpType() == 1) {
      GSEventProcess.GSScriptProcess scriptProcess = (GSEventProcess.GSScriptProcess)eventProcess;
      if (scriptProcess.script.length() > 0)
        this.scriptRunner.runScript(scriptProcess.script, this.graphObj); 
    } 
    GraphRuntimeConfig.getInstance().removeListener(this);
    GlobalClock.getInstance().remove(this);
    TEventQueue.unregisterResponser(this);
    this.dragSource = null;
    this.rectOriginal = null;
    this.ctrlMap.clear();
    this.ctrlMap = null;
    if (this.tooltipHelper != null) {
      this.tooltipHelper.release();
      this.tooltipHelper = null;
    } 
    this.operableDraws.clear();
    this.operableDraws = null;
    this.textDraws.clear();
    this.textDraws = null;
    this.embeddedControls.clear();
    this.embeddedControls = null;
    this.scriptRunner.clear();
    this.scriptRunner = null;
    this.scriptTasks = null;
    // Clears the shared service state that mousePressed fills, so it no longer points at this
    // graph.
    ServiceManager.getInstance().getState().setGraphObject((GraphObject)null);
    ServiceManager.getInstance().getState().setData(null);
    ServiceManager.getInstance().getState().setDrawObject((BaseDrawOb)null);
    if (this.graphObj != null) {
      // A graph that came from the resource manager is handed back to it; one without a client
      // resource is destroyed directly.
      if (this.clientGraph != null) {
        this.clientGraph.releaseGraph();
        this.clientGraph = null;
      } else {
        this.graphObj.destory();
      } 
      Log2.log("runtime container", "release Graph: " + this.graphObj.GetGraphName());
      this.graphObj = null;
    } 
  }
  
  /**
   * Opens the history query dialog for the draw passed in, which must be a HisQueryUI.
   */
  public void customHisCurveTimeSelect(Object queryUI) {
    JFrame frame = this.host.getJFrame();
    new HistoryQueryDialog(frame, (HisQueryUI)queryUI);
  }
  
  /**
   * Runs a named component's process of the given slot at graph point (0,0); an unknown name or an
   * empty slot does nothing.
   */
  public void testEvent(String componentName, int eventType) {
    XUIComponent component = this.graphObj.GetComByName(componentName);
    if (component == null)
      return; 
    GSEventProcess eventProcess = 
      component.GetDrawObject().getEventProcess(eventType);
    if (eventProcess == null)
      return; 
    ProcessEvent(component.GetDrawObject(), eventProcess, new Point2D.Double(0.0D, 0.0D), null, null);
  }

  /**
   * Runs one configured process for a draw after checks that can each stop it: reentry, a disabled
   * draw, the operator's rights and the process's enable script; an accessional script then runs
   * before the action of the process type.
   */
  public void ProcessEvent(BaseDrawOb drawOb, GSEventProcess process, Point2D point, Object value, Object extra) {
    // Nested or concurrent calls are dropped, not queued; every exit below resets the flag, either
    // directly or through the finally block.
    if (this.eventIsProcessing)
      return; 
    this.eventIsProcessing = true;
    if (!drawOb.isEnable()) {
      this.eventIsProcessing = false;
      return;
    } 
    // A right of 0 means no check; otherwise RDBTools.CheckRights decides, and a refusal shows an
    // alert.
    if (process.getRight() != 0 && 
      !RDBTools
      .getInstance().CheckRights(process.getRight())) {
      AlertWindow.getInstance().showAlert(
          RM.gs("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u6ca1\u6709\u8fdb\u884c\u6b64\u9879\u64cd\u4f5c\u7684\u6743\u9650\uff01"), true);
      this.eventIsProcessing = false;
      return;
    } 
    // An enable script that contains justcheck is run with justcheck() appended and fails with no
    // message; any other enable script shows an alert when it does not return valid.
    String enableScript = process.getEnableScript();
    if (enableScript.length() != 0)
      if (enableScript.indexOf("justcheck") >= 0) {
        if (!ScriptEngine.getInstance().isReturnValid(enableScript + "justcheck();")) {
          this.eventIsProcessing = false;
          return;
        } 
      } else if (!ScriptEngine.getInstance().isReturnValid(enableScript)) {
        AlertWindow.getInstance().showAlert(
            RM.gs("\u64cd\u4f5c\u5141\u8bb8\u6761\u4ef6\u68c0\u67e5\u672a\u901a\u8fc7\uff01"), true);
        this.eventIsProcessing = false;
        return;
      }  
    try {
    // The accessional script runs for every process type, before the type switch.
    String accessionalScript = process.getAccessionalScript();
    if (accessionalScript.length() != 0)
      this.scriptRunner.runScript(accessionalScript, drawOb); 
    switch (process.getGpType()) {
      // Script processes: cyclic scripts go through ScriptDispatcher and the others run directly
      // on this graph's runner; their exceptions are printed and swallowed.
      case 1: {
        String script = ((GSEventProcess.GSScriptProcess)process).script;
        if (script.length() > 0)
          try {
            if (!((GSEventProcess.GSScriptProcess)process).getCycle()) {
              this.scriptRunner.runScript(script, drawOb);
            } else {
              ScriptDispatcher.getInstance().runScript(script, drawOb);
            } 
          } catch (Exception exception) {
            exception.printStackTrace();
          }  
        break;
      }
      case 11:
        // Asynchronous popups open on a new thread with no draw, so title mode 1 gives them an
        // empty title.
        if (((GSEventProcess.GSPopGraphProcess)process).asyncOpen) {
          (new Thread(new PropertyPopupTask((GSEventProcess.GSPopGraphProcess)process))).start();
        } else {
          openPopupWindow(drawOb, (GSEventProcess.GSPopGraphProcess)process);
        } 
        break;
      // Writes the value argument passed to ProcessEvent into the process variable.
      case 12:
        VarManager.getInstance().assignVar(((GSEventProcess.GSVarChangeProcess)process).variableName, value, false, this.graphObj);
        break;
      // Popup menu: the names Analog Menu, DCS-Analog Menu and DCS-Digit Menu first open a point
      // dialog for the draw's first bound variable when the driver exists, the default right-click
      // menu flag is 1 and the draw is text; the named menu from MenuManager is then shown at the
      // point.
      case 14: {
        String menuName = ((GSEventProcess.GSPopMenuProcess)process).menuSelection;
        if (menuName.equals("Analog Menu") || menuName
          .equals("DCS-Analog Menu")) {
          // Driver type 109 supplies the analog variable list, and type 113 below supplies the
          // digital one.
          DCSDriver driver = drawOb.getDriverByType(109);
          if (driver != null && X2.getConfServer()
            .GetConfig(RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e"), 
              "\u4f7f\u7528\u7f3a\u7701\u53f3\u952e\u83dc\u5355", 0) == 1 && drawOb
            .IsText()) {
            Vector varList = driver.getVarList();
            if (varList.size() >= 1) {
              String varName = (String)varList.get(0);
              if (varName.startsWith("AI$") && varName.endsWith("$fVal")) {
                JFrame frame = this.host.getJFrame();
                Record_SCADA_Analog analog = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21, 2105).findByName(varName.substring(3, varName
                      .length() - 5));
                if (analog != null) {
                  if (menuName.equals("Analog Menu"))
                    ECSAnalogSetDlg.showView(frame, new Point(0, 0), analog
                        .get_ID32()); 
                  if (menuName.equals("DCS-Analog Menu"))
                    AnalogPointDialog.show(frame, new Point(0, 0), analog
                        .get_ID32()); 
                } 
              } 
            } 
          } 
        } else if (menuName.equals("DCS-Digit Menu")) {
          DCSDriver driver = drawOb.getDriverByType(113);
          if (driver != null && X2.getConfServer()
            .GetConfig(RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e"), 
              "\u4f7f\u7528\u7f3a\u7701\u53f3\u952e\u83dc\u5355", 0) == 1 && drawOb
            .IsText()) {
            Vector varList = driver.getVarList();
            if (varList.size() >= 1) {
              String varName = (String)varList.get(0);
              if (varName.startsWith("DI$") && varName.endsWith("$iVal")) {
                JFrame frame = this.host.getJFrame();
                Record_SCADA_Digit digit = (Record_SCADA_Digit)JRDBSet.getInstance().getTable(21, 2106).findByName(varName.substring(3, varName
                      .length() - 5));
                if (digit != null && menuName.equals("DCS-Digit Menu"))
                  DigitPointDialog.showDialog(frame, new Point(0, 0), digit
                      .get_ID32()); 
              } 
            } 
          } 
        } 
        // The menu definitions are loaded on each use, and a name with no menu shows nothing.
        MenuManager.getInstance().load();
        JPopupMenu popupMenu = 
          MenuManager.getInstance().getPopupMenuByName(menuName);
        if (popupMenu != null)
          popupMenu.show((Component)this, (int)point.getX(), (int)point.getY()); 
        break;
      }
      // Analog input: stops when the variable has no value, otherwise asks for new text with the
      // dialog chosen by configuration and writes it as text.
      case 15: {
        GSEventProcess.GSAnalogInputProcess inputProcess = (GSEventProcess.GSAnalogInputProcess)process;
        Object current = getVar(inputProcess.variableName);
        if (current == null)
          break; 
        // The condition variable must read exactly 1 to proceed. A value that does not parse as a
        // number lets the input continue.
        if (inputProcess.isConditionEnabled()) {
          String conditionVar = inputProcess.getConditionVar();
          if (conditionVar != null && conditionVar.length() > 0) {
            Object conditionValue = getVar(conditionVar);
            if (conditionValue != null)
              try {
                if (Double.parseDouble(conditionValue.toString()) != 1) {
                  this.eventIsProcessing = false;
                  return;
                } 
              } catch (NumberFormatException numberFormatException) {} 
          } 
        } 
        // The current value is the default text unless a configured default variable has a value.
        String initialText = current.toString();
        if (inputProcess.isDefaultVarUsed()) {
          String defaultVar = inputProcess.getDefaultVar();
          if (defaultVar != null && defaultVar.length() > 0) {
            Object defaultValue = getVar(defaultVar);
            if (defaultValue != null)
              initialText = defaultValue.toString(); 
          } 
        } 
        String inputText = null;
        // Configuration value 1, the default, selects RangeInputDialog; any other value selects
        // SimValueDialog, which needs the variable's VarInfo and is skipped, with a debug-mode
        // log, when there is none.
        if (X2.getConfServer().GetConfig(RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e"), 
            "\u6a21\u62df\u91cf\u8f93\u5165\u6846\u5916\u89c2", 1) == 1) {
          RangeInputDialog rangeInputDialog = new RangeInputDialog(this.host.getJFrame(), inputProcess.variableName, initialText);
          if (rangeInputDialog.confirmed)
            inputText = rangeInputDialog.getInputText(); 
        } else {
          VarInfo varInfo = getVarInfo(inputProcess.variableName);
          if (varInfo != null) {
            SimValueDialog simValueDialog = new SimValueDialog(this.host.getJFrame(), inputProcess.windowTitle, inputProcess.promptText, inputProcess.variableName, initialText, inputProcess.decimalDigits, varInfo);
            if (simValueDialog.confirmed)
              inputText = simValueDialog.getInputText(); 
          } else if (Log2.isDebugMode()) {
            Log2.log("runtime container", inputProcess.variableName + 
                RM.gs(" is not exist."));
          } 
        } 
        if (inputText != null) {
          VarManager.getInstance().assignVarText(inputProcess.variableName, inputText, false, this.graphObj);
          // When a confirm variable is set and differs from the input variable, it is pulsed on
          // its own thread after the write.
          if (inputProcess.confirmVar.length() != 0 && 
            !inputProcess.confirmVar.equals(inputProcess.variableName))
            (new RecoveryPulseThread(inputProcess.confirmVar, inputProcess.confirmPulseWidth)).start(); 
        } 
        break;
      }
      // Digital input: OK is option index 0, and only OK writes 1 or 0 according to the selected
      // radio button.
      case 16: {
        GSEventProcess.GSDigitInputProcess digitProcess = (GSEventProcess.GSDigitInputProcess)process;
        String[] options = { MyResourceManager.OK, MyResourceManager.Cancel };
        RadioChoicePanel radioChoicePanel = new RadioChoicePanel(digitProcess.trueText, digitProcess.falseText, digitProcess.promptText, getVar(digitProcess.variableName));
        if (JOptionPane.showOptionDialog((Component)this, radioChoicePanel, digitProcess.windowTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, 
            options, null) == 0) {
          if (radioChoicePanel.isOnSelected()) {
            VarManager.getInstance().assignVar(digitProcess.variableName, 1, false, this.graphObj);
          } else {
            VarManager.getInstance().assignVar(digitProcess.variableName, 0, false, this.graphObj);
          } 
        } 
        break;
      }
      // Enumerated input: the combo preselects the entry that matches the current value, and OK
      // writes the chosen entry's integer.
      case 17: {
        GSEventProcess.GSScatterInputProcess scatterProcess = (GSEventProcess.GSScatterInputProcess)process;
        String[] options = { MyResourceManager.OK, MyResourceManager.Cancel };
        IntComboPanel intComboPanel = new IntComboPanel(scatterProcess.promptText, scatterProcess.enumSettings
              .getEntries(), getVar(scatterProcess.variableName));
        if (JOptionPane.showOptionDialog((Component)this, intComboPanel, scatterProcess.windowTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, 
            null) == 0)
          VarManager.getInstance().assignVar(scatterProcess.variableName, intComboPanel.selectedValue(), false, this.graphObj); 
        break;
      }
      case 18: {
        GSEventProcess.GSVarInputProcess varInputProcess = (GSEventProcess.GSVarInputProcess)process;
        // A null result (cancel) writes nothing.
        String input = JOptionPane.showInputDialog(this, varInputProcess.promptText, varInputProcess.windowTitle, JOptionPane.WARNING_MESSAGE);
        if (input != null)
          VarManager.getInstance().assignVarText(varInputProcess.variableName, input, false, this.graphObj); 
        break;
      }
      // Runs the configured command line; I/O errors are ignored, and the started process is not
      // waited for.
      case 19: {
        String command = ((GSEventProcess.GSExecProgrammeProcess)process).programme;
        if (command.length() > 0)
          try {
            Runtime.getRuntime().exec(command);
          } catch (IOException ioException) {} 
        break;
      }
      // Step: advanceTick decides whether this call acts; the current value is converted to int,
      // the step added and the sum clamped to the resolved range, so 9 + 2 with max 10 writes 10.
      // A null current value writes nothing.
      case 21: {
        GSEventProcess.GSVarStepProcess stepProcess = (GSEventProcess.GSVarStepProcess)process;
        Object current = getVar(stepProcess.variableName);
        if (!stepProcess.advanceTick()) {
          this.eventIsProcessing = false;
          return;
        } 
        if (current != null) {
          int currentValue = PropertyValue.toInt(current);
          try {
            double next = currentValue + stepProcess.stepSize;
            double max = stepProcess.resolveMax(this);
            double min = stepProcess.resolveMin(this);
            if (next > max)
              next = max; 
            if (next < min)
              next = min; 
            VarManager.getInstance().assignVar(stepProcess.variableName, next, false, this.graphObj);
          } catch (Exception exception) {
            this.eventIsProcessing = false;
            return;
          } 
        } 
        break;
      }
      // Writes the fixed target value.
      case 23: {
        int targetValue = ((GSEventProcess.GSVarSetProcess)process).targetValue;
        VarManager.getInstance().assignVar(((GSEventProcess.GSVarSetProcess)process).variableName, targetValue, false, this.graphObj);
        break;
      }
      // Toggle: exactly 1 becomes 0, and any other value becomes 1.
      case 24:
        if (PropertyValue.toInt(getVar(((GSEventProcess.GSVarOppProcess)process).variableName)) == 1) {
          VarManager.getInstance().assignVar(((GSEventProcess.GSVarOppProcess)process).variableName, 0, false, this.graphObj);
        } else {
          VarManager.getInstance().assignVar(((GSEventProcess.GSVarOppProcess)process).variableName, 1, false, this.graphObj);
        } 
        break;
      // Pulses the variable on its own thread; an empty name does nothing.
      case 25: {
        GSEventProcess.GSVarPulseProcess pulseProcess = (GSEventProcess.GSVarPulseProcess)process;
        if (pulseProcess.variableName.length() != 0)
          (new RecoveryPulseThread(pulseProcess.variableName, pulseProcess.pulseWidth)).start(); 
        break;
      }
      // Opens an operate panel keyed by the draw's hash code, its name and the title (or a default
      // suffix), so each draw-and-title pair maps to its own panel window.
      case 30: {
        PropertyList panelItems = ((GSEventProcess.GSOperateProcess)process).panelItems;
        String panelName = ((GSEventProcess.GSOperateProcess)process).panelName;
        if (panelName != null && panelName.length() != 0) {
          String panelTitle = ((GSEventProcess.GSOperateProcess)process).panelTitle;
          String panelKey;
          if (panelTitle != null && panelTitle.length() != 0) {
            panelKey = drawOb.hashCode() + drawOb.strName + panelTitle;
          } else {
            panelKey = drawOb.hashCode() + drawOb.strName + RM.gs("\u64cd\u4f5c\u9762\u677f");
          } 
          DCSRuntimeApp.GetInstance().openOperatePanel(panelName, this.host
              .getFrameWindow(), panelTitle, panelKey, new RuntimeAction.ViewAction(panelItems), this.host
              .getWindowIndex());
        } 
        break;
      }
      // Object operate panel: needs both a panel name and the draw's object mark, otherwise an
      // error dialog shows; the title follows the configured title mode, and the window gets a
      // WindowAction carrying the mark and the draw.
      case 31: {
        String operPanelname = ((GSObjOperateProcess)process).operPanelname;
        String objMark = drawOb.getObjMark();
        if (operPanelname.length() != 0 && objMark.length() != 0) {
          int titleMode = X2.getConfServer().GetConfig(RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e"), "\u5bf9\u8c61\u64cd\u4f5c\u9762\u677f\u6807\u9898\u663e\u793a\u6a21\u5f0f", 0);
          String title;
          switch (titleMode) {
            // Mode 0 builds the panel's frame only to read its graph header: the header title, or
            // the graph name when the title is empty, followed by [mark]; a panel that fails to
            // load stops the event. Mode 1 uses the draw name with [mark], mode 2 the mark alone,
            // any other mode no title.
            case 0: {
              GraphFramePanel framePanel = GraphFramePanel.create(operPanelname, -1);
              if (framePanel.graphContainer.graphObj == null) {
                this.eventIsProcessing = false;
                return;
              } 
              GRAPHHEADER graphHeader = framePanel.graphContainer.graphObj.GetGraphHeader();
              if (!graphHeader.title.equals("")) {
                title = graphHeader.title + "[" + objMark + "]";
                break;
              } 
              title = graphHeader.m_GraphName + "[" + objMark + "]";
              break;
            }
            case 1:
              title = drawOb.strName + "[" + objMark + "]";
              break;
            case 2:
              title = objMark;
              break;
            default:
              title = "";
              break;
          } 
          Log2.log(RM.gs("\u6765\u81ea\u64cd\u4f5c\u9762\u677f"), 
              RM.gs("\u5f39\u51fa\u5bf9\u8c61\u6807\u8bc6\u9762\u677f:") + objMark);
          DCSRuntimeApp.GetInstance().openWindow(operPanelname, this.host
              .getFrameWindow(), title, new RuntimeAction.WindowAction(objMark, drawOb), this.host
              .getWindowIndex());
          break;
        } 
        JOptionPane.showMessageDialog((Component)this, RM.gs("\u9762\u677f\u672a\u914d\u7f6e\u6216\u5bf9\u8c61\u6807\u8bc6\u672a\u914d\u7f6e\uff01"), RM.gs("\u9519\u8bef"), JOptionPane.ERROR_MESSAGE);
        break;
      }
      // Alarm acknowledgement writes 0 to its variable.
      case 40: {
        GSEventProcess.GSAlarmAckProcess alarmAckProcess = (GSEventProcess.GSAlarmAckProcess)process;
        if (alarmAckProcess.variableName.length() != 0)
          VarManager.getInstance().assignVar(alarmAckProcess.variableName, 0, false, this.graphObj); 
        break;
      }
      // A custom macro is applied with the host frame as owner, or with this panel when there is
      // no host.
      case 42: {
        DriverItem macro = ((GSEventProcess.GSCustomMacroProcess)process).getMacro();
        if (macro != null)
          if (this.host != null) {
            macro.applyTo(this.host.getJFrame(), this.graphObj, point, this.scriptRunner);
          } else {
            macro.applyTo((Component)this, this.graphObj, point, this.scriptRunner);
          }  
        break;
      }
      // Interop: calls a function on the named draw when it is a FunctionHost; one function, named
      // by a resource string, instead opens the curve selection dialog for a HisCurveComponentEx
      // and repaints when it is confirmed.
      case 50: {
        FuncCall functionCall = ((GSEventProcess.GSInteropProcess)process).interopProps;
        if (functionCall != null) {
          BaseDrawOb target = this.graphObj.GetDrawObjByName(functionCall.getComponentName());
          if (target != null && target instanceof FunctionHost) {
            if (functionCall.getFuncName()
              .equals(RM.gs("\u66f2\u7ebf\u663e\u793a\u9009\u53d6"))) {
              JFrame frame = this.host.getJFrame();
              if (new CurveSelectDialog(frame, (HisCurveComponentEx)target).isConfirmed())
                repaint(); 
              break;
            } 
            ((FunctionHost)target).invoke(functionCall.getFuncName(), functionCall.getParamValues());
          } 
        } 
        break;
      }
      default:
        break;
    } 
    } finally {
      this.eventIsProcessing = false;
    }
  }
  
  /**
   * Opens the graph named in the process's popup property in a new window, and does nothing when
   * no name is set; with moreConfig the window gets a MapAction of the stored entries, which
   * initialize there applies as variable replacements.
   */
  private void openPopupWindow(BaseDrawOb drawOb, GSEventProcess.GSPopGraphProcess popProcess) {
    NamedKeyValueStore namedKeyValueStore = (NamedKeyValueStore)popProcess.getProp("", RM.gs("\u5f39\u51fa\u753b\u9762"));
    if (namedKeyValueStore == null || !namedKeyValueStore.hasName())
      return; 
    String graphName = namedKeyValueStore.getName();
    // Title mode 0 uses the stored label, and only with moreConfig; mode 1 uses the draw name; any
    // other mode gives no title.
    int titleMode = X2.getConfServer().GetConfig(RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e"), 
        "\u5f39\u51fa\u7a97\u53e3\u6807\u9898\u663e\u793a\u6a21\u5f0f", 0);
    String title;
    switch (titleMode) {
      case 0:
        title = (popProcess.moreConfig && 
          !namedKeyValueStore.getLabel().equals("")) ? namedKeyValueStore
            .getLabel() : "";
        break;
      case 1:
        title = (drawOb != null) ? drawOb.strName : "";
        break;
      default:
        title = "";
        break;
    } 
    if (popProcess.moreConfig) {
      DCSRuntimeApp.GetInstance().openWindow(graphName, this.host
          .getFrameWindow(), title, new RuntimeAction.MapAction(namedKeyValueStore.entries), this.host
          .getWindowIndex());
    } else {
      DCSRuntimeApp.GetInstance().openWindow(graphName, this.host
          .getFrameWindow(), title, null, this.host
          .getWindowIndex());
    } 
  }
  
  /**
   * Records the draw's refresh rectangle, mapped to panel pixels and grown by 15, for the next
   * scan; nothing repaints at once.
   */
  public void onPropChangedNotify(Object source) {
    if (!this.propChangeEnabled)
      return; 
    Rectangle rectangle = mapOriginalRectToLogicalRect(((BaseDrawOb)source).GetRefreshRect(1.0D)
          .getBounds());
    rectangle.grow(15, 15);
    if (this.refreshExactly) {
      this.repaintRects.add(rectangle);
    } else {
      this.rectRepaint.add(rectangle);
    } 
  }
  
  /**
   * Like the one-argument form, but grows by 5 and also records an explicit dirty rectangle given
   * in graph coordinates; either argument may be null.
   */
  public void onPropChangedNotify(Object source, Object dirtyRect) {
    if (!this.propChangeEnabled)
      return; 
    if (source != null) {
      Rectangle rectangle = mapOriginalRectToLogicalRect(((BaseDrawOb)source).GetRefreshRect(1.0D).getBounds());
      rectangle.grow(5, 5);
      if (this.refreshExactly) {
        this.repaintRects.add(rectangle);
      } else {
        this.rectRepaint.add(rectangle);
      } 
    } 
    if (dirtyRect != null) {
      Rectangle rectangle = mapOriginalRectToLogicalRect(((Rectangle2D)dirtyRect).getBounds());
      rectangle.grow(5, 5);
      if (this.refreshExactly) {
        this.repaintRects.add(rectangle);
      } else {
        this.rectRepaint.add(rectangle);
      } 
    } 
  }
  
  /**
   * AdjustBound records the old and new bounds grown by 4; RotateAngle records the union of old
   * and new rectangles grown by 150; every property except RotateAngle, AdjustBound included, also
   * records the refresh rectangle grown by 5.
   */
  public void onPropChangedNotify(Object source, String propName, Object oldValue, Object newValue) {
    Rectangle rectangle;
    if (!this.propChangeEnabled)
      return; 
    if (source != null) {
      if (propName.equals(MyResourceManager.AdjustBound)) {
        rectangle = mapOriginalRectToLogicalRect(((Rectangle2D)oldValue).getBounds());
        rectangle.grow(4, 4);
        if (this.refreshExactly) {
          this.repaintRects.add(rectangle);
        } else {
          this.rectRepaint.add(rectangle);
        } 
        rectangle = mapOriginalRectToLogicalRect(((Rectangle2D)newValue).getBounds());
        rectangle.grow(4, 4);
        if (this.refreshExactly) {
          this.repaintRects.add(rectangle);
        } else {
          this.rectRepaint.add(rectangle);
        } 
      } 
      if (propName.equals(MyResourceManager.RotateAngle)) {
        Rectangle2D oldRect = (Rectangle2D)oldValue;
        rectangle = mapOriginalRectToLogicalRect(((Rectangle2D)newValue).createUnion(oldRect).getBounds());
        rectangle.grow(150, 150);
        if (this.refreshExactly) {
          this.repaintRects.add(rectangle);
        } else {
          this.rectRepaint.add(rectangle);
        } 
      } else {
        rectangle = mapOriginalRectToLogicalRect(((BaseDrawOb)source).GetRefreshRect(1.0D).getBounds());
        rectangle.grow(5, 5);
        if (this.refreshExactly) {
          this.repaintRects.add(rectangle);
        } else {
          this.rectRepaint.add(rectangle);
        } 
      } 
    } 
  }
  
  /**
   * Repaints at once instead of waiting for scan, and ignores propChangeEnabled.
   */
  public void onPropChangedNotifyDirect(Object rect) {
    Rectangle rectangle = mapOriginalRectToLogicalRect((Rectangle)rect);
    rectangle.grow(5, 5);
    repaint2(rectangle);
  }
  
  /**
   * Returns true whatever VarManager.setVarOrGlobal does with the value.
   */
  public boolean setVar(String name, Object value) {
    VarManager.getInstance().setVarOrGlobal(name, value, this.graphObj);
    return true;
  }

  
  public VarInfo getVarInfo(String name) {
    return VarManager.getInstance().lookupVarInfo(name, this.graphObj);
  }
  
  /**
   * Clock callback: does nothing while the panel is hidden, forces one full revalidate and repaint
   * on the first visible tick, then scans and repeats the hold action.
   */
  public void timeElapsed(TimerThread timerThread) {
    if (!isVisible())
      return; 
    try {
      if (this.bFirstRefresh) {
        revalidate();
        repaint();
        this.bFirstRefresh = false;
      } 

      scan();
      if (this.bSendMouseHold) {
        // The pointer is read from the screen on each tick and converted to panel and then graph
        // coordinates, so the hold action follows whichever draw is now under it; the process gets
        // a null point.
        Point location = MouseInfo.getPointerInfo().getLocation();
        SwingUtilities.convertPointFromScreen(location, this);
        BaseDrawOb drawOb = findDrawAt(mapScreenPointToLogicalPoint(location), false, false);
        if (drawOb != null) {
          GSEventProcess holdProcess = drawOb.getEventProcess(3);
          if (holdProcess != null && 
            drawOb != null)
            ProcessEvent(drawOb, holdProcess, null, null, null); 
        } 
      } 
    } catch (Exception exception) {
      Log2.log(RM.gs("\u5f53\u524d\u89c6\u56fe"), RM.gs("\u626b\u63cf\u65f6\u6355\u83b7\u5f02\u5e38:") + exception);
    } 
  }
  
  /**
   * One refresh pass: touches the graph (fully when the throttle ticks), flushes the collected
   * dirty areas unless slowThrottle ticks, then runs the per-draw timer scripts and the graph
   * timer script.
   */
  public void scan() {
    if (!isVisible())
      return; 
    boolean fullTouch = false;
    if (this.throttle.tick())
      fullTouch = true; 
    // The union is shrunk before the touch, because the touch fires the notify callbacks that fill
    // it.
    this.rectRepaint.setSize(0, 0);
    this.refreshScheduler.updateBlink();
    long startTime = System.currentTimeMillis();
    if (fullTouch) {
      this.graphObj.Touch(1);
    } else {
      this.graphObj.Touch(0);
    } 
    // When there is no slowThrottle, every scan flushes.
    if (this.slowThrottle == null || !this.slowThrottle.tick()) {
      if (this.refreshExactly) {
        Iterator iterator = this.repaintRects.iterator();
        while (iterator.hasNext()) {
          Rectangle rectangle = (Rectangle)iterator.next();
          repaint2(rectangle);
        } 
        this.repaintRects.clear();
      } else if (this.rectRepaint.width != 0 && this.rectRepaint.height != 0) {
        repaint2(this.rectRepaint);
      } 
    } 
    // The per-draw timer scripts registered from slot 32 run on every scan, each with its draw as
    // context.
    for (int index = 0; index < this.scriptTasks.listeners.size(); index++) {
      DrawHandlerPair drawHandlerPair = (DrawHandlerPair)this.scriptTasks.listeners.get(index);
      this.scriptRunner.runScript(drawHandlerPair.handler.script, drawHandlerPair
          .drawOb);
    } 
    // The graph timer runs when addElapsed, fed 100 ms per scan with scanTime 1, reports that its
    // period has passed.
    if (this.scriptTasks.handler != null && this.scriptTasks.handler
      .addElapsed(this.scanTime * 100))
      this.scriptRunner.runScript(this.scriptTasks.handler.script, this.graphObj); 
    if (Log2.isDebugMode()) {
      long endTime = System.currentTimeMillis();
      Log2.log("runtime container", "\u626b\u63cf\u4e00\u6b21\u8017\u65f6:" + String.valueOf(endTime - startTime) + "\u6beb\u79d2");
    } 
  }
  
  public Dimension CalcPanelSize(Font font, int margin, int lineGap, Vector items) {
    Graphics2D graphics2D = (Graphics2D)getGraphics();
    if (graphics2D == null)
      return null; 
    FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
    int width = 0;
    int height = 0;
    Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      TaggedValue tipItem = (TaggedValue)iterator.next();
      switch (tipItem.kind) {
        // Kind 0 is measured as text in the given font, kinds 1 and 2 use their stored size, kind
        // 3 adds 2 pixels, and any other kind adds only the gap.
        case 0: {
          Rectangle2D stringBounds = font.getStringBounds(tipItem.getText(), fontRenderContext);
          if (stringBounds.getWidth() > width)
            width = (int)stringBounds.getWidth(); 
          height = (int)(height + stringBounds.getHeight());
          break;
        }
        case 1:
        case 2:
          height += tipItem.size.height;
          if (tipItem.size.width > width)
            width = tipItem.size.width; 
          break;
        case 3:
          height += 2;
          break;
        default:
          break;
      } 
      height += lineGap;
    } 
    // The last gap is taken off, since gaps belong only between items.
    Rectangle rectangle = new Rectangle(0, 0, width, height - lineGap);
    rectangle.grow(margin, margin);
    graphics2D.dispose();
    return new Dimension(rectangle.width, rectangle.height);
  }
  
  /**
   * Turns the draw's tip text into items, one per line; a line that is just -- becomes a spacer.
   */
  public Vector GetComponentTipInfo(BaseDrawOb drawOb) {
    Vector items = new Vector();
    for (String line : drawOb.getTip().split("\n")) {
      if (line.equals("--")) {
        items.add(TaggedValue.createSpacer());
      } else {
        // words starting with '$' are replaced by the current value of the named variable
        for (String word : line.split(" ")) {
          word.trim();
          // String.replace swaps every occurrence of the token text in the line, even inside a
          // longer token; an unknown variable stays as written.
          if (word.startsWith("$")) {
            Object value = getVar(word.substring(1));
            if (value != null)
              line = line.replace(word, value.toString()); 
          } 
        } 
        items.add(new TaggedValue(line));
      } 
    } 
    return items;
  }
  
  public void dragEnter(DragSourceDragEvent event) {}
  
  public void dragOver(DragSourceDragEvent event) {}
  
  public void dropActionChanged(DragSourceDragEvent event) {}
  
  public void dragExit(DragSourceEvent event) {}
  
  public void dragDropEnd(DragSourceDropEvent event) {}
  
  /**
   * Besides the normal layout, an auto-size graph rescales every non-control draw to the visible
   * area, and an auto-center graph shifts all draws so their combined zone is centred.
   */
  @Override
  public void doLayout() {
    super.doLayout();
    if (this.bPureCtrlWin)
      return; 
    Rectangle bounds = getBounds();
    if (this.graphObj != null && this.graphObj.isAutoSize()) {
      Rectangle visibleRect = getVisibleRect();
      // A visible area under 3 pixels, for example while the panel is hidden, skips the rescale.
      if (visibleRect.getWidth() < 3.0D || visibleRect.getHeight() < 3.0D)
        return; 
      double scaleX = bounds.getWidth() / this.graphObj.GetGraphSize().width;
      double scaleY = bounds.getHeight() / this.graphObj.GetGraphSize().height;
      Iterator iterator = this.graphObj.getAllChilds(true).iterator();
      while (iterator.hasNext()) {
        XUIComponent component = (XUIComponent)iterator.next();
        if (component.GetDrawObject().GetComp() != null || component.GetDrawObject().getOriginalBound() == null)
          continue; 
        Rectangle2D drawRect = (Rectangle2D)component.GetDrawObject().getOriginalBound().clone();
        // Scales from the original bounds against rectOriginalFixed every time, so repeated
        // layouts do not compound; draws with Swing controls or without original bounds are
        // skipped.
        ShapeFunc.ZoomRectByRect(drawRect, this.rectOriginalFixed, visibleRect);
        component.GetDrawObject().OnAdjustRect(drawRect, 1.0D);
      } 
      this.rectOriginal.setRect(visibleRect);
      setPreferredSize(new Dimension((int)visibleRect.getWidth(), (int)visibleRect.getHeight()));
    } 
    if (this.graphObj.isAutoCenter()) {
      Rectangle visibleRect = getVisibleRect();
      if (visibleRect.getWidth() < 3.0D || visibleRect.getHeight() < 3.0D)
        return; 
      LinkedList children = this.graphObj.getAllChilds(true);
      Rectangle2D contentZone = ShapeFunc.GetMaxZoneOfComponentList(children, 1.0D);
      // Centres only when all content fits inside the visible area; once it is centred the offset
      // is 0, so later layouts do not drift.
      if (visibleRect.contains(contentZone)) {
        double offsetX = visibleRect.x + visibleRect.getWidth() / 2.0D - contentZone.getCenterX();
        double offsetY = visibleRect.y + visibleRect.getHeight() / 2.0D - contentZone.getCenterY();
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
          XUIComponent component = (XUIComponent)iterator.next();
          component.GetDrawObject().OnOffset((int)offsetX, (int)offsetY, 1.0D);
        } 
      } 
    } 
  }
  
  /**
   * A right-button drag over a component offers its point variable names as a string copy drag:
   * world objects give the analog or digital point name, text draws their first variable, and
   * casper draws their main variable or a comma-separated list of the references that are
   * recognised.
   */
  public void dragGestureRecognized(DragGestureEvent event) {
    try {
      int modifiers = event.getTriggerEvent().getModifiers();
      // InputEvent.BUTTON3_MASK; other buttons start no drag.
      if ((modifiers & 0x4) == 0)
        return; 
      Point point = mapScreenPointToLogicalPoint(event.getDragOrigin());
      XUIComponent passedComponent = this.graphObj.getPassedComponent(point, false);
      if (passedComponent != null) {
        String varName = null;
        AbstractWorldObj worldObject = passedComponent.GetDrawObject().getVObj();
        if (worldObject != null) {
          if (worldObject.getClassId() == 1001) {
            int key = ((AnalogQuantity)worldObject).resolveAnalogKey(SubstitutePointSelector.getInstance());
            if (key != 0) {
              Record_SCADA_Analog analog = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21, 2105).findByKey(key);
              if (analog != null)
                varName = "AI$" + analog.get_strID() + "$fVal"; 
            } 
          } else if (worldObject.getClassId() == 1002) {
            int key = ((DigitalQuantity)worldObject).resolveRecordKey(SubstitutePointSelector.getInstance());
            if (key != 0) {
              Record_SCADA_Digit digit = (Record_SCADA_Digit)JRDBSet.getInstance().getTable(21, 2106).findByKey(key);
              if (digit != null)
                varName = "DI$" + digit.get_strID() + "$iVal"; 
            } 
          } 
        } else if (passedComponent.GetDrawObject().IsText()) {
          varName = (String)passedComponent.GetDrawObject().seekAllRefVar(Var2IDTranslatorMan.getInstance()).get(0);
        } else if (passedComponent.GetDrawObject().IsCasper()) {
          // A main variable without $ gets the AI$ or DI$ wrapper that matches its kind, and one
          // of unknown kind keeps the bare name.
          varName = ((ZCasperDraw)passedComponent.GetDrawObject()).getMainVar();
          int objType = ((ZCasperDraw)passedComponent.GetDrawObject()).getObjType();
          if (varName != null && !varName.trim().equals("")) {
            if (varName.indexOf("$") == -1) {
              int kind = getVarKind(varName.trim());
              if (kind == 0) {
                varName = "AI$" + varName.trim() + "$fVal";
              } else if (kind == 1) {
                varName = "DI$" + varName.trim() + "$iVal";
              } 
            } 
          } else {
            // Without a main variable every reference is collected; each becomes a wrapped point
            // name, and one of unknown kind is dropped unless NetNodeTags knows it.
            Vector refVars = passedComponent.GetDrawObject().seekAllRefVar(Var2IDTranslatorMan.getInstance());
            ArrayList candidates = new ArrayList();
            // For this object type, CPU, MEM, DSK and NET* references are resolved through
            // NetNodeTags under the draw's global ID, e.g. "7_CPU" for global ID 7.
            if (objType == 16101) {
              int globalId = ((ZCasperDraw)passedComponent.GetDrawObject()).getRealOBj().GetGlobalID();
              for (String refVar : (Vector<String>)refVars) {
                if (!"CPU".equals(refVar) && !"MEM".equals(refVar) && !"DSK".equals(refVar) && !refVar.startsWith("NET")) {
                  candidates.add(refVar);
                  continue;
                } 
                candidates.add(NetNodeTags.getInstance().getNameForLabel(globalId + "_" + refVar));
              } 
            } else {
              for (String refVar : (Vector<String>)refVars)
                candidates.add(refVar); 
            } 
            for (String candidate : (ArrayList<String>)candidates) {
              int kind = getVarKind(candidate);
              if (kind == 0) {
                if (!candidate.startsWith("AI$"))
                  candidate = "AI$" + candidate + "$fVal"; 
              } else if (kind == 1) {
                if (!candidate.startsWith("DI$"))
                  candidate = "DI$" + candidate + "$iVal"; 
              } else if (!NetNodeTags.getInstance().containsName(candidate)) {
                continue;
              } 
              // Names are joined with commas, e.g. AI$T1$fVal,DI$P2$iVal.
              if (varName != null && !varName.equals("")) {
                varName = varName + "," + candidate;
                continue;
              } 
              varName = candidate;
            } 
          } 
        } 
        // Without a name no drag starts; an InvalidDnDOperationException, raised for example while
        // another drag is still running, is swallowed.
        if (varName != null) {
          StringTransferable transferable = new StringTransferable(varName);
          event.startDrag(DragSource.DefaultCopyDrop, transferable, this);
        } 
      } 
    } catch (InvalidDnDOperationException invalidDnDOperationException) {
      return;
    } 
  }
  
  /** Returns 0 for an analog point, 1 for a digital point and -1 if the name is neither. */
  private int getVarKind(String name) {
    if (name.startsWith("AI$"))
      return 0; 
    if (name.startsWith("DI$"))
      return 1; 
    // A name without a prefix falls back to record lookups, analog first.
    if (JRDBSet.getInstance().getTable(21, 2105).findByName(name) != null)
      return 0; 
    if (JRDBSet.getInstance().getTable(21, 2106).findByName(name) != null)
      return 1; 
    return -1;
  }
  
  public void focusGained(FocusEvent event) {}
  
  public void focusLost(FocusEvent event) {}
  
  /**
   * Clears bit 0x80 in the dynamic flags of every record in the analog and digital tables and
   * broadcasts each record; the context menu's first item calls it.
   */
  private void resetAlarmFlags() {
    TableRecord[] records = JRDBSet.getInstance().getTable(21, 2105).getRecord();
    int index;
    for (index = 0; index < records.length; index++) {
      Record_SCADA_Analog analog = (Record_SCADA_Analog)records[index];
      analog.set_lDynaFlag(
          analog.get_lDynaFlag() & 0xFFFFFF7F);
      analog.broadcast();
    } 
    records = JRDBSet.getInstance().getTable(21, 2106).getRecord();
    for (index = 0; index < records.length; index++) {
      Record_SCADA_Digit digit = (Record_SCADA_Digit)records[index];
      digit.set_lDynaFlag(
          digit.get_lDynaFlag() & 0xFFFFFF7F);
      digit.broadcast();
    } 
  }
  
  /**
   * Context menu for empty space: a first item bound to resetAlarmFlags, registry commands whose
   * filter accepts this graph, an optional favourites entry, print and capture items, and zoom and
   * pan items for scalable fixed-size graphs; actionPerformed picks the action by the item text.
   */
  public class ContextMenu extends JPopupMenu implements ActionListener {
    boolean menuReady = false;
    
    public ContextMenu() {
      buildMenuItems();
    }
    
    public void show(Component invoker, int x, int y) {
      if (!this.menuReady)
        return; 
      super.show(invoker, x, y);
    }
    
    protected void buildMenuItems() {
      Font font = new Font("Dialog", Font.PLAIN, 12);
      JMenuItem menuItem = new JMenuItem(RM.gs("\u5168\u7ad9\u544a\u8b66\u786e\u8ba4"));
      menuItem.setFont(font);
      menuItem.addActionListener(this);
      add(menuItem);
      // Registry items carry a CommandAction whose command is the filter name; they also get this
      // listener, whose checks match them only when a filter name equals one of the labels.
      Iterator iterator = java.util.Arrays.asList(ItemRegistry.getInstance().getNames()).iterator();
      while (iterator.hasNext()) {
        String name = (String)iterator.next();
        NamedFilter namedFilter = ItemRegistry.getInstance().find(name);
        if (namedFilter == null)
          continue; 
        if (namedFilter.accepts(DCSRuntimeGraphContainer.this.graphObj)) {
          menuItem = new JMenuItem(new DCSRuntimeGraphContainer.CommandAction(namedFilter));
          menuItem.setFont(font);
          menuItem.addActionListener(this);
          add(menuItem);
          this.menuReady = true;
        } 
      } 
      // The favourites entry appears only when the app has a favourites interface, the container
      // has a name and the graph reports isOverlap.
      if (DCSRuntimeApp.GetInstance().favoriteGraphInterface != null && DCSRuntimeGraphContainer.this.bnName != null && DCSRuntimeGraphContainer.this.graphObj.isOverlap()) {
        menuItem = new JMenuItem(RM.gs("\u6dfb\u52a0\u5230\u5e38\u7528\u56fe\u5f62\u5217\u8868"));
        menuItem.setFont(font);
        menuItem.addActionListener(this);
        add(menuItem);
        this.menuReady = true;
      } 
      menuItem = new JMenuItem(RM.gs("\u6253\u5370\u5f53\u524d\u753b\u9762"));
      menuItem.setFont(font);
      menuItem.addActionListener(this);
      add(menuItem);
      menuItem = new JMenuItem(RM.gs("\u62f7\u5c4f\u6253\u5370"));
      menuItem.setFont(font);
      menuItem.addActionListener(this);
      add(menuItem);
      menuItem = new JMenuItem(RM.gs("\u53cd\u8272\u62f7\u5c4f\u6253\u5370"));
      menuItem.setFont(font);
      menuItem.addActionListener(this);
      add(menuItem);
      menuItem = new JMenuItem(RM.gs("\u62f7\u5c4f\u4fdd\u5b58"));
      menuItem.setFont(font);
      menuItem.addActionListener(this);
      add(menuItem);

      
      // Zoom and pan items appear only for graphs that are scalable and not auto-sized, the same
      // condition the mouse and wheel handlers use.
      if (DCSRuntimeGraphContainer.this.graphObj != null && !DCSRuntimeGraphContainer.this.graphObj.isAutoSize() && DCSRuntimeGraphContainer.this.graphObj.isScalable()) {
        menuItem = new JMenuItem(RM.gs("\u9002\u914d\u5c4f\u5e55"));
        menuItem.setFont(font);
        menuItem.addActionListener(this);
        add(menuItem);
        menuItem = new JMenuItem(RM.gs("\u539f\u59cb\u5c3a\u5bf8"));
        menuItem.setFont(font);
        menuItem.addActionListener(this);
        add(menuItem);
        menuItem = new JMenuItem(RM.gs("\u653e\u5927\u753b\u9762"));
        menuItem.setFont(font);
        menuItem.addActionListener(this);
        add(menuItem);
        menuItem = new JMenuItem(RM.gs("\u7f29\u5c0f\u753b\u9762"));
        menuItem.setFont(font);
        menuItem.addActionListener(this);
        add(menuItem);
        // The pan item is shown gray while pan mode is on, and its selected state mirrors bPat.
        menuItem = new JMenuItem(RM.gs("\u5e73\u79fb"));
        menuItem.setSelected(DCSRuntimeGraphContainer.this.bPat);
        if (DCSRuntimeGraphContainer.this.bPat)
          menuItem.setBackground(Color.GRAY); 
        menuItem.setFont(font);
        menuItem.addActionListener(this);
        add(menuItem);
      } 
      this.menuReady = true;
    }
    
    /**
     * An item's action command defaults to its text, so each branch compares against the same
     * resource string that built the item.
     */
    public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      if (command.equals(RM.gs("\u5173\u95ed\u7a97\u53e3"))) {
        DCSRuntimeGraphContainer.this.scriptRunner.runScript("System.closeCurrentFrame()", this);
      } else if (command.equals(RM.gs("\u6253\u5370\u5f53\u524d\u753b\u9762"))) {
        DCSRuntimeGraphContainer.this.onPrint(); 
      } else if (command.equals(RM.gs("\u6dfb\u52a0\u5230\u5e38\u7528\u56fe\u5f62\u5217\u8868"))) {
        // A graph already in the favourites is reported and not added again; an empty or cancelled
        // name adds nothing.
        if (DCSRuntimeApp.GetInstance().favoriteGraphInterface
          .isInFavorites(DCSRuntimeGraphContainer.this.bnName)) {
          JOptionPane.showMessageDialog((Component)this, 
              RM.gs("\u8be5\u753b\u9762\u5df2\u7ecf\u88ab\u6dfb\u52a0\u5230\u5e38\u7528\u56fe\u5f62\u5217\u8868."));
          return;
        } 
        String favoriteName = JOptionPane.showInputDialog((Component)this, 
            RM.gs("\u8f93\u5165\u540d\u79f0"), RM.gs("\u6307\u5b9a\u540d\u79f0"), JOptionPane.WARNING_MESSAGE);
        if (favoriteName != null && favoriteName.length() > 0)
          DCSRuntimeApp.GetInstance().favoriteGraphInterface
            .addFavoriteGraph(favoriteName, DCSRuntimeGraphContainer.this.bnName); 
      } else if (command.equals(RM.gs("\u62f7\u5c4f\u6253\u5370"))) {
        DCSRuntimeGraphContainer.this.printScreen(); 
      } else if (command.equals(RM.gs("\u53cd\u8272\u62f7\u5c4f\u6253\u5370"))) {
        DCSRuntimeGraphContainer.this.printScreenInvert(); 
      } else if (command.equals(RM.gs("\u62f7\u5c4f\u4fdd\u5b58"))) {
        DCSRuntimeGraphContainer.this.saveScreen(); 
      } else if (command.equals(RM.gs("\u5168\u7ad9\u544a\u8b66\u786e\u8ba4"))) {
        DCSRuntimeGraphContainer.this.resetAlarmFlags(); 
      } else if (command.equals(RM.gs("\u9002\u914d\u5c4f\u5e55"))) {
        DCSRuntimeGraphContainer.this.fitToScreen(); 
      } else if (command.equals(RM.gs("\u539f\u59cb\u5c3a\u5bf8"))) {
        DCSRuntimeGraphContainer.this.resetZoom(); 
      } else if (command.equals(RM.gs("\u653e\u5927\u753b\u9762"))) {
        DCSRuntimeGraphContainer.this.zoomIn(); 
      } else if (command.equals(RM.gs("\u7f29\u5c0f\u753b\u9762"))) {
        DCSRuntimeGraphContainer.this.zoomOut(); 
      } else if (command.equals(RM.gs("\u5e73\u79fb"))) {
        // Toggles pan mode for this container and updates the item's look to match.
        DCSRuntimeGraphContainer.this.bPat = !DCSRuntimeGraphContainer.this.bPat; 
        if (event.getSource() instanceof JMenuItem) {
          JMenuItem menuItem = (JMenuItem)event.getSource();
          menuItem.setSelected(DCSRuntimeGraphContainer.this.bPat);
          if (DCSRuntimeGraphContainer.this.bPat) {
            menuItem.setBackground(Color.GRAY);
          } else {
            menuItem.setBackground((Color)null);
          } 
        } 
      } 
    }
  }
  
  /**
   * Save-dialog filter that shows directories, so the user can browse, plus files ending in the
   * extension, compared case-sensitively.
   */
  class ExtensionFileFilter extends FileFilter {
    String extension;
    
    String description;
    
    public ExtensionFileFilter(String extension, String description) {
      this.extension = extension;
      this.description = description;
    }
    
    public String getDescription() {
      return this.description;
    }
    
    public boolean accept(File file) {
      if (file.isDirectory())
        return true; 
      if (file.getName().endsWith(this.extension))
        return true; 
      return false;
    }
  }
  
  /**
   * Prints an inverted-colour capture of the whole screen: after the printer dialog it waits the
   * configured delay (default 2 s) on the calling thread, then captures, inverts, encodes as JPEG
   * and prints; errors are printed to standard output.
   */
  public void printScreenInvert() {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    try {
      DocFlavor.INPUT_STREAM jpegFlavor = DocFlavor.INPUT_STREAM.JPEG;
      PrinterResolution printerResolution = new PrinterResolution(300, 300, 100);
      PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
      printRequestAttributeSet.add((Attribute)OrientationRequested.LANDSCAPE);
      PrintService selectedService = null;
      PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
      PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, printRequestAttributeSet);
      if (services == null || services.length == 0 || defaultService == null) {
        JOptionPane.showMessageDialog(this.host.getJFrame(), "printer is not existed!");
        return;
      } 
      selectedService = ServiceUI.printDialog(null, 200, 200, services, defaultService, jpegFlavor, printRequestAttributeSet);
      if (selectedService == null)
        return; 
      // The configured value is in seconds and is multiplied by 1000 for Thread.sleep, so the
      // default 2 waits 2000 ms before the capture.
      Thread.sleep((X2.getConfServer().GetConfig(RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e"), "\u6253\u5370\u547d\u4ee4\u5ef6\u8fdf\u65f6\u95f4", 2) * 1000));
      Robot robot = new Robot();
      BufferedImage bufferedImage = robot.createScreenCapture(new Rectangle(0, 0, (int)screenSize.getWidth(), (int)screenSize.getHeight()));
      // Inverts each 8-bit sample, so 200 becomes 55 and 0 becomes 255; the single table applies
      // to every band.
      short[] invertTable = new short[256];
      for (int index = 0; index < 256; index++)
        invertTable[index] = (short)(255 - index); 
      ShortLookupTable shortLookupTable = new ShortLookupTable(0, invertTable);
      LookupOp lookupOp = new LookupOp(shortLookupTable, null);
      bufferedImage = lookupOp.filter(bufferedImage, null);
      ImageIO.write(bufferedImage, "jpg", byteArrayOutputStream);
      byte[] imageBytes = byteArrayOutputStream.toByteArray();
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(imageBytes);
      DocAttributeSet docAttributeSet = null;
      SimpleDoc simpleDoc = new SimpleDoc(byteArrayInputStream, jpegFlavor, docAttributeSet);
      DocPrintJob docPrintJob = selectedService.createPrintJob();
      docPrintJob.print((Doc)simpleDoc, printRequestAttributeSet);
      System.out.println("finished!");
    } catch (Exception exception) {
      System.out.println(exception);
    } 
  }
  
  /**
   * Same as printScreenInvert without the inversion; after the delay the capture and print are
   * queued on the event thread through ScreenPrintTask.
   */
  public void printScreen() {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
   
    Dimension screenSize = toolkit.getScreenSize();
    try {
      DocFlavor.INPUT_STREAM jpegFlavor = DocFlavor.INPUT_STREAM.JPEG;
      PrinterResolution printerResolution = new PrinterResolution(300, 300, 100);
      PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
      printRequestAttributeSet.add((Attribute)OrientationRequested.LANDSCAPE);
      PrintService selectedService = null;
      PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
      PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, printRequestAttributeSet);
      if (services == null || services.length == 0 || defaultService == null) {
        JOptionPane.showMessageDialog(this.host.getJFrame(), "printer is not existed!");
        return;
      } 
      selectedService = ServiceUI.printDialog(null, 200, 200, services, defaultService, jpegFlavor, printRequestAttributeSet);
      if (selectedService == null)
        return; 
      Thread.sleep((X2.getConfServer().GetConfig(RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e"), "\u6253\u5370\u547d\u4ee4\u5ef6\u8fdf\u65f6\u95f4", 2) * 1000));
      SwingUtilities.invokeLater(new ScreenPrintTask(selectedService, (DocFlavor)jpegFlavor, printRequestAttributeSet));
    } catch (Exception exception) {
      System.out.println(exception);
    } 
  }
  
  /**
   * Captures the whole screen, encodes it as JPEG and prints it to the chosen service with the
   * stored attributes; errors are printed to standard output.
   */
  private class ScreenPrintTask implements Runnable {
    private PrintService service;
    
    private DocFlavor flavor;
    
    private PrintRequestAttributeSet printAttributes;
    
    public ScreenPrintTask(PrintService service, DocFlavor flavor, PrintRequestAttributeSet printAttributes) {
      this.service = service;
      this.flavor = flavor;
      this.printAttributes = printAttributes;
    }
    
    public void run() {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();
      try {
        Robot robot = new Robot();
        BufferedImage bufferedImage = robot.createScreenCapture(new Rectangle(0, 0, (int)screenSize.getWidth(), (int)screenSize.getHeight()));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ImageIO.write(bufferedImage, "jpg", byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(imageBytes);
        DocAttributeSet docAttributeSet = null;
        SimpleDoc simpleDoc = new SimpleDoc(byteArrayInputStream, this.flavor, docAttributeSet);
        PrintService printService = this.service;
        DocPrintJob docPrintJob = printService.createPrintJob();
        docPrintJob.print((Doc)simpleDoc, this.printAttributes);
        System.out.println("finished!");
      } catch (Exception exception) {
        System.out.println(exception);
      } 
    }
  }
  
  /**
   * Asks for a file name and saves a PNG screen capture there, queued on the event thread;
   * cancelling saves nothing.
   */
  public void saveScreen() {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
   
    Dimension screenSize = toolkit.getScreenSize();
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.addChoosableFileFilter(new ExtensionFileFilter(".png", RM.gs("png\u56fe\u7247")));
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.revalidate();
    fileChooser.setRequestFocusEnabled(false);
    // new File("") makes the chooser start in the working directory.
    fileChooser.setCurrentDirectory(new File(""));
    int result = fileChooser.showSaveDialog((Component)this);
    File file = null;
    // ScreenSaveTask appends it to the chosen path, so a name of shot becomes shot.png.
    String extension = ".png";
    boolean approved = false;
    if (result == JFileChooser.APPROVE_OPTION) {
      file = fileChooser.getSelectedFile();
      approved = true;
    } 
    fileChooser.setVisible(false);
    if (approved)
      SwingUtilities.invokeLater(new ScreenSaveTask(file, extension)); 
  }
  
  /**
   * Waits one second, then captures the whole screen and writes it in the format named by the
   * extension without its dot, here png.
   */
  private class ScreenSaveTask implements Runnable {
    private File file;
    
    private String extension;
    
    public ScreenSaveTask(File file, String extension) {
      this.file = file;
      this.extension = extension;
    }
    
    public void run() {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();
      try {
        Thread.sleep(1000L);
        Robot robot = new Robot();
        BufferedImage bufferedImage = robot.createScreenCapture(new Rectangle(0, 0, (int)screenSize.getWidth(), (int)screenSize.getHeight()));
        File target = new File(this.file.getPath() + this.extension);
        ImageIO.write(bufferedImage, this.extension.substring(1), target);
        System.out.print("..Finished!/n");
      } catch (Exception exception) {
        System.out.println(exception);
      } 
    }
  }
  
  /**
   * Any runtime config change, such as the selected-border settings that paint reads, repaints the
   * whole panel.
   */
  public void onRuntimeConfigChanged(String key, Object value) {
    repaint();
  }
  
  /**
   * Lets the print services accept a Printable: its flavor is SERVICE_FORMATTED.PRINTABLE and its
   * print data is the Printable itself, so the service calls print(); the text and byte accessors
   * return null because the document has no such stream.
   */
  class PrintableDoc implements Doc {
    private Printable printable;
    
    public PrintableDoc(Printable printable) {
      this.printable = printable;
    }
    
    public DocFlavor getDocFlavor() {
      return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
    }
    
    public Object getPrintData() throws IOException {
      return this.printable;
    }
    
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
  
  /**
   * Two-row panel for the digital input dialog: a label, then an on/off radio pair in one
   * ButtonGroup, preselected from the current value read as a boolean.
   */
  public static class RadioChoicePanel extends JPanel {
    public JRadioButton onButton;
    
    public JRadioButton offButton;
    
    public ButtonGroup group;
    
    public JLabel label;
    
    public RadioChoicePanel(String onText, String offText, String labelText, Object value) {
      setLayout(new GridLayout(2, 1));
      this.label = new JLabel(labelText);
      JPanel buttonPanel = new JPanel(new GridLayout(0, 2));
      this.group = new ButtonGroup();
      this.onButton = new JRadioButton(onText);
      this.offButton = new JRadioButton(offText);
      this.group.add(this.onButton);
      this.group.add(this.offButton);
      add(this.label);
      buttonPanel.add(this.onButton);
      buttonPanel.add(this.offButton);
      add(buttonPanel);
      if (PropertyValue.toBoolean(value)) {
        this.onButton.setSelected(true);
      } else {
        this.offButton.setSelected(true);
      } 
    }
    
    public boolean isOnSelected() {
      if (this.onButton.isSelected())
        return true; 
      return false;
    }
  }

  
  /**
   * Panel for the enumerated input dialog, holding IntStr entries; the entry whose intX equals the
   * current value is preselected, or the first entry when none does.
   */
  public static class IntComboPanel extends JPanel {
    private JComboBox combo = null;
    
    private Vector items;
    
    public IntComboPanel(String labelText, Vector items, Object value) {
      setLayout(new GridLayout(2, 0));
      this.items = items;
      add(new JLabel(labelText));
      this.combo = new JComboBox<Object>(items);
      add(this.combo);
      int current = PropertyValue.toInt(value);
      int selected = 0;
      for (int index = 0; index < items.size(); index++) {
        if (((IntStr)items.get(index)).intX == current) {
          selected = index;
          break;
        } 
      } 
      // Needs at least one entry, since setSelectedIndex(0) on an empty combo throws
      // IllegalArgumentException.
      this.combo.setSelectedIndex(selected);
    }
    
    /**
     * Returns the selected entry's integer, or -1 when nothing is selected.
     */
    public int selectedValue() {
      int selectedIndex = this.combo.getSelectedIndex();
      if (selectedIndex == -1)
        return -1; 
      return ((IntStr)this.items.get(selectedIndex)).intX;
    }
  }

  /**
   * Tells every child draw that its frame has changed; an exception stops the loop and is printed.
   */
  public void notifyFrameAdded() {
    try {
      Iterator iterator = this.graphObj.getAllChilds().iterator();
      while (iterator.hasNext()) {
        XUIComponent component = (XUIComponent)iterator.next();
        component.GetDrawObject().notifyFrameFirstChange();
      } 
    } catch (Exception exception) {
      System.out.println(exception);
    } 
  }
  
  /**
   * Full touch and a repaint of the whole panel at once, outside the throttle and the dirty-area
   * collection.
   */
  public void forcerefresh() {
    this.graphObj.Touch(1);
    repaint();
  }
  
  /**
   * Handles TEventQueue events: finds the first CompoundDraw whose control is the event source and
   * runs its script for that event type, with a TEventArg holding the source and argument exposed
   * to the script; only that first match is handled.
   */
  public void EventResponse(Object source, int eventType, Object arg) {
    if (this.graphObj == null)
      return; 
    Iterator iterator = this.graphObj.getAllChilds().iterator();
    while (iterator.hasNext()) {
      XUIComponent component = (XUIComponent)iterator.next();
      BaseDrawOb drawOb = component.GetDrawObject();
      if (!(drawOb instanceof CompoundDraw))
        continue; 
      ComponentPanelInterface componentPanelInterface = ((CompoundDraw)drawOb).getCtrl();
      if (componentPanelInterface == null || !source
        .equals(componentPanelInterface))
        continue; 
      GSEventProcess eventProcess = drawOb.getEventProcess(eventType);
      if (eventProcess != null) {
        GSEventProcess.GSScriptProcess scriptProcess = (GSEventProcess.GSScriptProcess)eventProcess;
        if (scriptProcess.script.length() > 0) {
          this.scriptRunner.put("TEventArg", new TEventArg(source, arg));
          this.scriptRunner.runScript(scriptProcess.script, this.graphObj);
        } 
      } 
      break;
    } 
  }
  
  /**
   * GraphPanelFactory hook: builds a nested runtime panel for another graph, links it to this
   * graph as its parent and wraps scrolling graphs in a ScrollPanel; returns null when the graph
   * cannot be initialised.
   */
  public JPanel realizePanelFromGraph(String graphName, String param) {
    GraphRuntimePanel2 graphRuntimePanel2 = new GraphRuntimePanel2(graphName);
    if (!graphRuntimePanel2.initGraph(null, null, param))
      return null; 
    graphRuntimePanel2.hostWindow = this.host;
    graphRuntimePanel2.getGraphObject().setParentGraph(this.graphObj);
    if (!graphRuntimePanel2.getGraphObject().IsNoScroll())
      return new ScrollPanel(graphRuntimePanel2); 
    return graphRuntimePanel2;
  }
  
  public void openObjectGraph(String graphName, Object userObject) {
    // The window title is the graph name followed directly by the object's text, and the
    // ObjectAction hands the object to the new graph, whose initialize passes it to SetUserObj.
    String title = graphName + userObject.toString();
    try {
      DCSRuntimeApp.GetInstance().openWindow(graphName, this.host
          .getFrameWindow(), title, new RuntimeAction.ObjectAction(userObject), this.host
          .getWindowIndex());
    } catch (Exception exception) {
      
      exception.printStackTrace();
    } 
  }
  
  /**
   * Template screens: the template panel fills the container, and the graph is never woken,
   * scanned, registered with the clock or given a tooltip; returns false when the type gives no
   * panel.
   */
  private boolean initTemplate(ObjectType objectType, Object runtimeArg) {
    this.templatePanel = objectType.createTemplatePanel();
    if (this.templatePanel == null)
      return false; 
    this.scriptRunner = new GraphScriptScreamer(this, this.graphObj);
    this.scriptRunner.Initialize(true);
    this.scriptRunner.extendsScript(X2.getConfServer().GetConfig(RM.gs("\u914d\u7f6e\u76ee\u5f55")) + "/rextends.js");
    setPreferredSize(new Dimension(this.graphObj
          .GetGraphHeader().width, this.graphObj.GetGraphHeader().height));
    // Notifications stay off and bPureCtrlWin stays on, so painting and the mouse handlers leave
    // the template alone.
    this.propChangeEnabled = false;
    this.bPureCtrlWin = true;
    setLayout(new BorderLayout());
    add(this.templatePanel, "Center");
    return true;
  }
  
  /**
   * Scroll wrapper for a nested graph panel; release is passed on to the wrapped panel.
   */
  public static class ScrollPanel extends JPanel implements Releasable {
    GraphRuntimePanel2 graphPanel;
    
    public ScrollPanel(GraphRuntimePanel2 graphPanel) {
      this.graphPanel = graphPanel;
      setLayout(new BorderLayout());
      add(new JScrollPane(graphPanel), "Center");
    }
    
    public void release() {
      this.graphPanel.release();
    }
  }
  
  /**
   * Default pick behaviour: when the variable filter file exists, each distinct variable of the
   * picked draws whose point name is listed in it can, after confirmation, have System.setManual
   * run with 1, then a 1000 ms sleep, then 0; without the file, a single pick is handed to the
   * onPickedDraw script.
   */
  public class DefaultPickHandler implements PickHandler {
    public void pickDraw(BaseDrawOb drawOb) {
      try {
        if (DCSRuntimeGraphContainer.FilterVarRegistry.hasFilterFile()) {
          Vector refVars = drawOb.seekAllRefVar(Var2IDTranslatorMan.getInstance());
          Vector<String> uniqueVars = new Vector();
          Iterator iterator = refVars.iterator();
          while (iterator.hasNext()) {
            String varName = (String)iterator.next();
            if (!uniqueVars.contains(varName))
              uniqueVars.add(varName); 
          } 
          iterator = uniqueVars.iterator();
          while (iterator.hasNext()) {
            String varName = (String)iterator.next();
            try {
              // The point name lies between the first and the last $, so AI$T1$fVal gives T1; a
              // name without $ throws here and is skipped by the catch.
              String pointName = varName.substring(varName.indexOf("$") + 1, varName.lastIndexOf("$"));
              if (DCSRuntimeGraphContainer.FilterVarRegistry.isFiltered(pointName)) {
                // The scripts target the AI$ variable of the point name with _0000 appended, e.g.
                // AI$T1_0000$fVal, whatever prefix the picked variable had.
                pointName = pointName + "_0000";
                int answer = JOptionPane.showConfirmDialog(DCSRuntimeGraphContainer.this, 
                    
                    RM.gs("\u60a8\u786e\u8ba4\u8981\u5bf9") + varName + 
                    RM.gs("\u8fdb\u884c\u68c0\u67e5\uff1f"), RM.gs("\u786e\u8ba4"), JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION) {
                  DCSRuntimeGraphContainer.this.scriptRunner.runScript("System.setManual(\"AI$" + pointName + "$fVal\",1);", this);
                  DCSRuntimeGraphContainer.this.scriptRunner.runScript("System.sleep(1000);", this);
                  DCSRuntimeGraphContainer.this.scriptRunner.runScript("System.setManual(\"AI$" + pointName + "$fVal\",0);", this);
                } 
              } 
              continue;
            } catch (Exception exception) {
              continue;
            } 
          } 
        } else {
          // The picked draw is exposed to scripts as PickedDraw, and the onPickedDraw script
          // function is called with it.
          DCSRuntimeGraphContainer.this.scriptRunner.put("PickedDraw", drawOb);
          DCSRuntimeGraphContainer.this.scriptRunner.runScript("onPickedDraw(PickedDraw);", this);
        } 
        return;
      } catch (Exception exception) {
        return;
      } 
    }
    
    /**
     * Same filter handling for several draws at once, with duplicates removed across all of them.
     */
    public void pickDraws(Vector drawObs) {
      try {
        if (DCSRuntimeGraphContainer.FilterVarRegistry.hasFilterFile()) {
          Vector<String> uniqueVars = new Vector();
          Iterator drawIterator = drawObs.iterator();
          while (drawIterator.hasNext()) {
            BaseDrawOb drawOb = (BaseDrawOb)drawIterator.next();
            Vector refVars = drawOb.seekAllRefVar(Var2IDTranslatorMan.getInstance());
            Iterator varIterator = refVars.iterator();
            while (varIterator.hasNext()) {
              String varName = (String)varIterator.next();
              if (!uniqueVars.contains(varName))
                uniqueVars.add(varName); 
            } 
          } 
          drawIterator = uniqueVars.iterator();
          while (drawIterator.hasNext()) {
            String varName = (String)drawIterator.next();
            try {
              String pointName = varName.substring(varName.indexOf("$") + 1, varName.lastIndexOf("$"));
              if (DCSRuntimeGraphContainer.FilterVarRegistry.isFiltered(pointName)) {
                pointName = pointName + "_0000";
                int answer = JOptionPane.showConfirmDialog(DCSRuntimeGraphContainer.this, 
                    
                    RM.gs("\u60a8\u786e\u8ba4\u8981\u68c0\u67e5") + varName + "?", RM.gs("\u786e\u8ba4"), JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION) {
                  DCSRuntimeGraphContainer.this.scriptRunner.runScript("System.setManual(\"AI$" + pointName + "$fVal\",1);", this);
                  DCSRuntimeGraphContainer.this.scriptRunner.runScript("System.sleep(1000);", this);
                  DCSRuntimeGraphContainer.this.scriptRunner.runScript("System.setManual(\"AI$" + pointName + "$fVal\",0);", this);
                } 
              } 
              continue;
            } catch (Exception exception) {
              continue;
            } 
          } 
        } 
      } catch (Exception exception) {
        return;
      } 
    }
  }
  
  /**
   * Receives the draws picked while pick mode is on: one draw from a text or operable hit, or all
   * the variable-bearing draws under the point.
   */
  public static interface PickHandler {
    void pickDraw(BaseDrawOb drawOb);
    
    void pickDraws(Vector drawObs);
  }
  
  /**
   * Lazily loaded list of point names taken from the first column of varfilter.csv in the
   * configured data directory.
   */
  public static class FilterVarRegistry {
    private static FilterVarRegistry instance;
    
    Vector filteredVars = new Vector();
    
    /**
     * Reads the file once; a missing file leaves the list empty, and the loaded instance does not
     * see later edits.
     */
    private FilterVarRegistry() {
      Vector lines = TextFileReader.readfile(X2.getConfServer().GetConfig(RM.gs("\u6570\u636e\u76ee\u5f55")) + "/varfilter.csv");
      if (lines != null) {
        Iterator iterator = lines.iterator();
        while (iterator.hasNext()) {
          String line = (String)iterator.next();
          String[] columns = line.split(",");
          if (columns.length > 0)
            this.filteredVars.add(columns[0]); 
        } 
      } 
    }
    
    /**
     * Checks the file on every call, unlike isFiltered, which keeps the list loaded on its first
     * call.
     */
    public static boolean hasFilterFile() {
      File file = new File(X2.getConfServer().GetConfig(RM.gs("\u6570\u636e\u76ee\u5f55")) + "/varfilter.csv");
      if (file.exists())
        return true; 
      return false;
    }
    
    public static boolean isFiltered(String pointName) {
      if (instance == null)
        instance = new FilterVarRegistry(); 
      return instance.filteredVars.contains(pointName);
    }
  }
  
  /**
   * Menu action for a registry filter: its name and command are the filter name, and using it
   * calls the filter's matches with this graph.
   */
  private class CommandAction extends AbstractAction {
    NamedFilter filter;
    
    public CommandAction(NamedFilter filter) {
      super(filter.getName());
      putValue("ActionCommandKey", filter.getName());
      this.filter = filter;
    }
    
    public void actionPerformed(ActionEvent event) {
      this.filter.matches(DCSRuntimeGraphContainer.this.graphObj);
    }
  }
  
  /**
   * Runs openPopupWindow off the event thread with no draw, for popups marked asyncOpen.
   */
  private class PropertyPopupTask implements Runnable {
    GSEventProcess.GSPopGraphProcess process;
    
    public PropertyPopupTask(GSEventProcess.GSPopGraphProcess process) {
      this.process = process;
    }
    
    public void run() {
      DCSRuntimeGraphContainer.this.openPopupWindow(null, this.process);
    }
  }
  
  /**
   * Pulses a variable through RecoveryManager on its own thread, passing 1 and the configured
   * width.
   */
  private static class RecoveryPulseThread extends Thread {
    String varName;
    
    int level;
    
    public RecoveryPulseThread(String varName, int level) {
      this.varName = varName;
      this.level = level;
    }
    
    public void run() {
      RecoveryManager.getInstance().pulse(this.varName, 1, this.level);
    }
  }
}
