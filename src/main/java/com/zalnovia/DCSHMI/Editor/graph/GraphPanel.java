/*
 * Shows one graph at run time inside a Swing panel. It loads or receives a GraphObject, merges a
 * style pattern's back layer into it, wakes every child draw, turns child controls into real Swing
 * components and gathers the draws that take mouse input into a hit-test list. A Swing timer then
 * drives the draws, blink state, timer scripts and long presses every refreshPeriod×100 ms. Mouse
 * and control events are mapped to numbered event processes on the hit draw, and executeProcess
 * carries them out by type, either writing variables through VarManager or running scripts through
 * the GraphScriptScreamer. Property-change callbacks from draws come back here as repaints of
 * small regions, and the panel also answers variable lookups and builds tooltip contents.
 */
package com.zalnovia.DCSHMI.Editor.graph;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.EventBinding;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.DrawHandlerPair;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.BlinkManager;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.VarManager;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.Common.ComponentTipPopup;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Runtime.dialogs.SimValueDialog;
import com.zalnovia.DCSHMI.Script.GraphScriptScreamer;
import com.zalnovia.menu.MenuManager;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.univers.interfaces.OutRedirector;
import com.zalnovia.univers.interfaces.VarInfo;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is the listener for its own mouse and key input and for the Swing controls it inserts.
 * It is also the notifier, output redirector, variable provider and tip provider that is passed
 * into the ScriptPanelContext, so draws and scripts call back into it.
 */
public class GraphPanel extends JPanel implements
        ActionListener, MouseListener, MouseMotionListener, ListSelectionListener, KeyListener,
        PropertyChangeNotifier, OutRedirector, ChangeListener, IVarPropvider, ComponentTipPopup.TipProvider {
    // ------------------------------------------------------------------------
    /**
     * 代表一幅图的画板
     */

    private ScriptPanelContext scriptContext;
    /**
     * Created in every constructor before the ScriptPanelContext, because that context receives
     * it. TickListener calls updateBlink on it once per timer tick.
     */
    private BlinkManager ticker;
    /**
     * Receives the draw found by graphObject.getPassedDraw on a right-button click. Listeners are
     * registered through addPassListener and are called in the order they were added.
     */
    public interface DrawPassListener{
        void  onDrawPassed(BaseDrawOb drawOb);
    }

    /**
     * Set in initGraph to the graph header size only when the graph is auto-sized. doLayout maps
     * each child rect from this rectangle onto the visible rectangle and then overwrites it with
     * the visible rectangle, so each layout works relative to the previous one.
     */
    public Rectangle2D autoSizeBounds = null;
    /**
     * Fires every refreshPeriod*100 ms (100 ms with the default of 1) and calls TickListener.
     * releaseGraph stops it.
     */
    public Timer refreshTimer = null;
    /**
     * Also used as the elapsed time handed to the graph-level timer handler on each tick, so one
     * tick counts as refreshPeriod*100 ms.
     */
    int refreshPeriod = 1;

    public GraphObject graphObject = null;
    /**
     * Maps each Swing component inserted by initGraph to its XUIComponent. The control callbacks
     * use it to find the draw whose event scripts apply to the component that fired.
     */
    public HashMap componentMap = new HashMap();

    /**
     * The draw hit by the last button-1 press. It receives the drag and release point messages and
     * is cleared by mouseReleased.
     */
    private BaseDrawOb pressedDraw = null;
    /**
     * Hit-test list used by findDrawObjectAt. initGraph inserts each entry at index 0, so draws
     * added later are tested first. A draw that both canOperate and is a text draw with exactly
     * one referenced variable is inserted twice.
     */
    private LinkedList hitDraws2 = new LinkedList();

    private GraphScriptScreamer scriptRunner;
    /**
     * Set by mousePressed when the hit draw has process 3, and cleared by every mouseReleased.
     * While it is true, each timer tick hit-tests the current pointer position and runs process 3
     * on whatever draw is there.
     */
    public boolean longPressActive = false;
    /**
     * Set only when a single child control fills the whole panel. From then on painting, layout
     * scaling and all mouse handling return early and leave the work to the embedded Swing
     * component.
     */
    public boolean embeddedMode = false;


    /**
     * Timer callback. The draws are recalculated before blink state is updated, and the long-press
     * repeat runs last, so the repeated process sees values from the same tick.
     */
    class TickListener implements ActionListener {
        GraphPanel owner;

        public TickListener(GraphPanel owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            GraphPanel.this.tickDrawObjects();
            GraphPanel.this.ticker.updateBlink();
            if(longPressActive){
                // The pointer is read in screen coordinates and converted into panel coordinates
                // so that the hit test uses the same space as mouse events. Because the pointer
                // may have moved since the press, the draw found here can differ from pressedDraw.
                Point point = MouseInfo.getPointerInfo().getLocation();
                SwingUtilities.convertPointFromScreen( point, this.owner  ) ;
                BaseDrawOb hitDraw = GraphPanel.this.findDrawObjectAt(point );
                if (hitDraw != null) {
                    GSEventProcess eventCode = hitDraw.getEventProcess(3);
                    if (eventCode != null && hitDraw != null)
                        GraphPanel.this.executeProcess(hitDraw, eventCode, null,null,null);
                }
            }


        }
    }

    /**
     * Holds the graph-level timer handler (set from process 21) and the per-draw timer script
     * pairs (from process 32) that tickDrawObjects runs.
     */
    private EventBinding eventState = new EventBinding();


    /**
     * Loads the graph resource by title through the project's resource manager. If no resource is
     * found, graphObject stays null and initGraph returns false without starting the timer. ticker
     * and scriptContext must be created before initGraph, which stores the script runner in the
     * context and passes the context to each draw.
     */
    public GraphPanel(String GPTitle) {
        super();

        EditorApp.getInstance();
        ClientResourceGraph rs = EditorApp.project.getResourceMgr().AccessClientResource(GPTitle);
        if (rs != null) {
            rs.LoadToContainer();
        }
        if (rs != null)
            graphObject = rs.graphObj;
        if(graphObject != null) {
            // The pattern is merged only when its name is non-empty and not the NotAssign marker.
            // If the style set has no entry under that name, nothing is merged. The same test is
            // used in the other constructors and in paintComponent.
            if (! (graphObject.GetPattern().length() == 0 || graphObject.GetPattern().equals(MyResourceManager.NotAssign))) {
                GraphObject patternGO = RalraVio.UIPlatform.GraphicsPlatform.getStyleSet().getStyle(graphObject.GetPattern());
                if (patternGO != null) {
                    graphObject.GetActiveUILayer().combineLayer(patternGO.backLayer(), true);
                }
            }
        }

        setLayout(null);
        setDoubleBuffered(true);
        setBorder(null);

        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);

        ticker = new BlinkManager(this);
        scriptContext = new ScriptPanelContext(this,this,ticker,this);
        initGraph();
    }

    /**
     * Same as the title constructor, but objmark is also applied to the loaded graph once the
     * pattern is merged and before any draw is woken by initGraph.
     */
    public GraphPanel(String objmark, String GPTitle) {
        super();

        EditorApp.getInstance();
        ClientResourceGraph rs = EditorApp.project.getResourceMgr().AccessClientResource(GPTitle);
        if (rs != null) {
            rs.LoadToContainer();
        }
        if (rs != null)
            graphObject = rs.graphObj;
        if(graphObject != null) {
            if (! (graphObject.GetPattern().length() == 0 || graphObject.GetPattern().equals(MyResourceManager.NotAssign))) {
                GraphObject patternGO = RalraVio.UIPlatform.GraphicsPlatform.getStyleSet().getStyle(graphObject.GetPattern());
                if (patternGO != null) {
                    graphObject.GetActiveUILayer().combineLayer(patternGO.backLayer(), true);
                }
            }
            // Runs only when the resource was found, and after the pattern layer has been
            // combined, so the replacement also covers the merged layer.
            graphObject.ApplyObjMarkRepalce(objmark, null);
        }

        setLayout(null);
        setDoubleBuffered(true);
        setBorder(null);

        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);

        ticker = new BlinkManager(this);
        scriptContext = new ScriptPanelContext(this,this,ticker,this);
        initGraph();
    }

    /**
     * Takes a graph that is already built, so GObj must not be null: GetPattern is called on it
     * without a check.
     */
    public GraphPanel(GraphObject GObj) {
        super();
        graphObject = GObj;

        if (! (graphObject.GetPattern().length() == 0 || graphObject.GetPattern().equals(MyResourceManager.NotAssign))) {
            GraphObject patternGO = RalraVio.UIPlatform.GraphicsPlatform.getStyleSet().getStyle(graphObject.GetPattern());
            if (patternGO != null) {
                graphObject.GetActiveUILayer().combineLayer(patternGO.backLayer(), true);
            }
        }

        setLayout(null); // use absolute positioning
        setDoubleBuffered(true);
        setBorder(null);

        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);

        ticker = new BlinkManager(this);
        scriptContext = new ScriptPanelContext(this,this,ticker,this);
        initGraph();
    }

    /**
     * Repaints the draw's rect as given by GetRect(1), with 5 px added on every side. For example,
     * a rect at (10,10) sized 20×20 repaints (5,5) sized 30×30.
     */
    public void repaintDrawObject(BaseDrawOb dob) {

        Rectangle scaledRect = dob.GetRect(1).getBounds();

        scaledRect.grow(5, 5);
        repaint(scaledRect);

    }

    /**
     * Prepares the graph for run time and returns false only when there is no graph. The steps
     * are: put the graph into its run-time state, create and initialize the script runner, wake
     * and touch every child, insert the Swing controls and collect hit-test draws, tick once,
     * start the timer, run the graph's start script, and finally register its timer script.
     */
    public boolean initGraph() {
        if (graphObject == null)
            return false;

        // Must run before the script runner is created from the same graph.
        graphObject.runTimeState(this,null);
        scriptRunner = new GraphScriptScreamer(this, graphObject);
        scriptContext.scriptInterface = scriptRunner;
        // The only extra object handed to the runner's Initialize is an EditorHelper stored under
        // the key "System".
        HashMap exHM = new HashMap();
        exHM.put("System", new EditorHelper(false, this));
        scriptRunner.Initialize(true, exHM);

        // autoSizeBounds begins at the header size. doLayout needs it to be non-null whenever
        // isAutoSize is true.
        if (graphObject.isAutoSize()) {
            autoSizeBounds = new Rectangle2D.Double(0, 0, graphObject.GetGraphHeader().width, graphObject.GetGraphHeader().height);
        }

        EditFrame currentFrame = EditorApp.getInstance().frame;
        boolean fillContainer = false;
        LinkedList allChilds = graphObject.getAllChilds();

        // A single control fills the panel only when the graph asks for it and has exactly one
        // child. With two or more children, every control keeps its own bounds.
        if (graphObject.isControlFull() && allChilds.size() == 1)
            fillContainer = true;

        // The header size is the preferred size. paintComponent also uses it as the smallest area
        // to paint the background over.
        this.setPreferredSize(new Dimension(graphObject.GetGraphHeader().width,
                graphObject.GetGraphHeader().height));

        Iterator mainIter = allChilds.iterator();

        while (mainIter.hasNext()) {
            XUIComponent xuiC = (XUIComponent) mainIter.next();
            // Every child is woken with the shared script context and touched at mode 1 before any
            // of its component or hit-test setup.
            xuiC.GetDrawObject().BabyWake(scriptContext);
            xuiC.GetDrawObject().Touch(1);


            // Draws that need a real control get a Swing component, which is recorded in
            // componentMap and connected to this panel according to its type. The instanceof chain
            // stops at the first match, and a component of any other type gets no listener.
            if (xuiC.GetDrawObject().NeedInsCtrl()) {
                JComponent jc = xuiC.GetDrawObject().InsComp(currentFrame, null);
                componentMap.put(jc, xuiC);

                if (jc instanceof JButton)
                    ((JButton) jc).addActionListener(this);
                else if (jc instanceof JTextField) {
                    JTextField jtf = (JTextField) jc;
                    jtf.addActionListener(this);
                    KeyStroke keystroke = KeyStroke.getKeyStroke('\n');//回车键
                    // Enter in a focused text field is delivered as the "FilterEnter" action
                    // command. This is how actionPerformed tells it apart from other action events
                    // and routes it to process 41.
                    jtf.registerKeyboardAction(this, "FilterEnter", keystroke, JComponent.WHEN_FOCUSED);

                } else if (jc instanceof JSlider)
                    ((JSlider) jc).addChangeListener(this);
                else if (jc instanceof JCheckBox)
                    ((JCheckBox) jc).addActionListener(this);
                else if (jc instanceof JComboBox)
                    ((JComboBox) jc).addActionListener(this);
                else if (jc instanceof JList)
                    ((JList) jc).addListSelectionListener(this);

                // A process-30 script of gp type 1 runs once, right after its component is
                // created, with that component as the script target.
                GSEventProcess script = xuiC.GetDrawObject().getEventProcess(30);
                if (script != null && script.getGpType() == 1) {
                    String tmpScript = ((GSEventProcess.GSScriptProcess) script).script;
                    if (tmpScript != null && tmpScript.length() > 0) {
                        scriptRunner.runScript(tmpScript, jc);

                    }
                }

                // A non-empty process-32 timer script is paired with its draw. tickDrawObjects
                // then runs it on every tick, with no elapsed-time check.
                GSEventProcess timerScript = xuiC.GetDrawObject().getEventProcess(32);


                if (timerScript != null) {
                    GSEventProcess.GSTimerScriptProcess tst = ((GSEventProcess.GSTimerScriptProcess) timerScript);
                    if (tst.script.length() > 0) {
                        eventState.listeners.add(new DrawHandlerPair(xuiC.GetDrawObject(), tst));

                    }

                }

                // In fill mode the layout changes to BorderLayout and the control takes the
                // center. JList and JTable are wrapped in a scroll pane, and embeddedMode then
                // switches off the panel's own drawing and mouse handling.
                if(fillContainer) {
                    setLayout(new java.awt.BorderLayout());
                    if(jc instanceof JList || jc instanceof JTable  )
                        add(new JScrollPane(jc), java.awt.BorderLayout.CENTER);
                    else
                        add(jc, java.awt.BorderLayout.CENTER);

                    embeddedMode = true;
                }else {
                    // Under absolute positioning, the scroll pane takes over the bounds the list
                    // or table already had.
                    if( jc instanceof JList || jc instanceof JTable  ) {
                        Rectangle zr = jc.getBounds();
                        JScrollPane wrapped = new JScrollPane( jc );
                        wrapped.setBounds( zr );
                        add(wrapped);
                    }else
                        add(jc);
                }

                if (xuiC.GetDrawObject().isRuntimeContainerSupport())
                    xuiC.GetDrawObject().loadToContainer(null);

                jc.repaint();
            }

            {

                // Hit-test entries are gathered for every child, whether or not it needed a Swing
                // control.
                if (xuiC.GetDrawObject().canOperate())
                    hitDraws2.add(0, xuiC.GetDrawObject());
                if (xuiC.GetDrawObject().IsText()
                        && xuiC.GetDrawObject().seekAllRefVar(Var2IDTranslatorMan.getInstance()).size() == 1) {
                    hitDraws2.add(0, xuiC.GetDrawObject());
                }

                // compound draws of type 0 and 2 expose their action draws for hit testing
                if (xuiC.GetDrawObject().GetDrawObType() == 23) {

                    if (((ZCompoundDraw) xuiC.GetDrawObject()).ZCompoundType == 0 ||
                            ((ZCompoundDraw) xuiC.GetDrawObject()).ZCompoundType == 2) {
                        Iterator actionIter = ((ZCompoundDraw) xuiC.GetDrawObject()).getActionDraws().iterator();
                        while (actionIter.hasNext()) {
                            BaseDrawOb did = (BaseDrawOb) actionIter.next();
                            hitDraws2.add(0, did);
                        }
                    }
                }
            }
        }

        // Ticks once before the timer starts so the first paint already shows calculated values.
        // eventState.handler is not yet set at this point, so only the per-draw timer scripts run
        // in this first tick.
        tickDrawObjects();
        refreshTimer = new Timer(refreshPeriod * 100, new TickListener(this));
        refreshTimer.start();

        // Process 20 runs once, at startup, only if it is a script process (gp type 1) with a
        // non-empty script.
        GSEventProcess eventCode = graphObject.getEventProcess(20);
        if (eventCode != null) {
            if (eventCode.getGpType() == 1) {
                GSEventProcess.GSScriptProcess s1 = (GSEventProcess.GSScriptProcess) eventCode;
                if (s1.script.length() > 0) {
                    scriptRunner.runScript(s1.script, graphObject);

                }
            }
        }
        // Process 21 is kept as the graph timer handler only if it is of gp type 3 and has a
        // non-empty script. tickDrawObjects then runs it whenever its elapsed count allows.
        eventCode = graphObject.getEventProcess(21);

        if (eventCode != null) {
            if (eventCode.getGpType() == 3) {
                GSEventProcess.GSTimerScriptProcess tst = ((GSEventProcess.GSTimerScriptProcess) eventCode);
                if (tst.script.length() > 0) {
                    eventState.handler = tst;

                }
            }
        }


        return true;
    }

    public void onDisplay() {
    }

    /**
     * The timer is stopped before the graph is destroyed so that no further tick iterates its
     * children.
     */
    public void releaseGraph() {
        if (refreshTimer != null)
            refreshTimer.stop();
        if (graphObject != null)
            graphObject.destory();
    }

    /**
     * Paints only the background. The area is the larger of the preferred size and the current
     * bounds in each dimension; for example, preferred 800×600 with bounds 1024×500 gives
     * 1024×600. A pattern's background takes the place of the graph's own background, and with no
     * graph the visible area is filled black.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (embeddedMode) return;

        Rectangle viewRect = getVisibleRect();
        Graphics2D g2d = (Graphics2D) g;
        if (graphObject == null) {
            g2d.setColor(Color.BLACK);
            g2d.fillRect(viewRect.x, viewRect.y, viewRect.width, viewRect.height);
        } else {
            if (!(graphObject.GetPattern().length() == 0 || graphObject.GetPattern().equals(MyResourceManager.NotAssign))) {
                Dimension dm = getPreferredSize();
                double gw = dm.getWidth();
                double gh = dm.getHeight();
                Rectangle selfRect = getBounds();
                if (gw < selfRect.getWidth())
                    gw = selfRect.getWidth();
                if (gh < selfRect.getHeight())
                    gh = selfRect.getHeight();

                GraphObject patternGO = RalraVio.UIPlatform.GraphicsPlatform.getStyleSet().getStyle(graphObject.GetPattern());
                if (patternGO != null) {
                    patternGO.GetGraphHeader().m_BackGround.Draw(g2d, new Rectangle2D.Double(0, 0, gw, gh));
                }
            } else {
                Dimension dm = getPreferredSize();
                double gw = dm.getWidth();
                double gh = dm.getHeight();
                Rectangle selfRect = getBounds();
                if (gw < selfRect.getWidth())
                    gw = selfRect.getWidth();
                if (gh < selfRect.getHeight())
                    gh = selfRect.getHeight();
                graphObject.GetGraphHeader().m_BackGround.Draw(g2d, new Rectangle2D.Double(0, 0, gw, gh));
            }
        }
    }

    /**
     * super.paint first paints the background and any child Swing components, and the graph is
     * then rendered on top, clipped to the visible rect and drawn with antialiasing on.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (embeddedMode || graphObject == null) return;

        Rectangle viewRect = getVisibleRect();
        Graphics2D g2d = (Graphics2D) g;
        g2d.setClip(viewRect);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_SPEED);

        graphObject.Render(g2d, new IntTriple(), viewRect, null);
        g2d.dispose();
        g2d = null;
    }

    /**
     * The variable lookups here, and in isExisted and getVar, go through VarManager scoped to this
     * panel's graph.
     */
    public VarInfo getVarInfo(String inr) {
        return VarManager.getInstance().lookupVarInfo(inr, graphObject);
    }

    public boolean isExisted(String varName) {
        return VarManager.getInstance().hasVar(varName, graphObject);
    }

    public Object getVar(String key) {
        return VarManager.getInstance().lookupVar(key, graphObject);
    }

    //--------------------------------------------
    //Key Handle
    //-------

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        switch (keyCode) {
            case KeyEvent.VK_RIGHT: {
                break;
            }
            case KeyEvent.VK_LEFT: {

                break;
            }
            case KeyEvent.VK_UP: {

                break;
            }
            case KeyEvent.VK_DOWN: {

                break;
            }
            case KeyEvent.VK_SPACE:
                break;
        }
    }

    public void keyReleased(KeyEvent e) {

    }

    //--------------------------------------------
    //Mouse Handle
    //-------

    public static final int NO_DRAG = -1;
    /**
     * The drag mode is chosen in mousePressed from the range processes of the hit draw: process 4
     * gives DRAG_PROCESS, process 5 allows X, process 6 allows Y, and both together give
     * DRAG_MOVE_BOTH.
     */
    public static final int DRAG_PROCESS = 0;
    public static final int DRAG_MOVE_Y = 1;
    public static final int DRAG_MOVE_X = 2;
    public static final int DRAG_MOVE_BOTH = 3;

    private int dragMode = NO_DRAG;
    private BaseDrawOb dragDraw = null;
    /**
     * The primary slot holds process 4 or the X process 5. The secondary slot holds only the Y
     * process 6.
     */
    private GSEventProcess.GSVarChangeByRangeProcess dragPrimaryProcess = null;
    private GSEventProcess.GSVarChangeByRangeProcess dragSecondaryProcess = null;

    /**
     * Set on every button-1 press. In the move modes it is reset to the current point after each
     * applied step, so each drag delta is measured from the last event rather than from the press.
     */
    private Point2D dragOrigin = null;

    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

    /**
     * Focus is requested before the embedded check, so key events still reach the panel in fill
     * mode. On a button-1 hit, the first match in this order decides what happens: process 0 runs
     * at once; process 4 starts a range drag; processes 5 and 6 start a move; process 3 starts a
     * long press. For example, a draw with both process 0 and process 5 only runs process 0 and is
     * never dragged.
     */
    public void mousePressed(MouseEvent e) {
        requestFocus();
        if (embeddedMode) return;
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            Point2D location = new Point2D.Float(e.getX(), e.getY());

            dragOrigin = new Point2D.Float(e.getX(), e.getY());

            BaseDrawOb hitDraw = findDrawObjectAt(location);
            if (hitDraw != null) {
                pressedDraw = hitDraw;
                // The point message of type 1 is sent to the hit draw before any of its processes
                // is looked at.
                pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(1, new Point(e.getX(), e.getY()), this));

                GSEventProcess eventCode = hitDraw.getEventProcess(0);
                if (eventCode != null) {
                    executeProcess(hitDraw, eventCode, location,null,null);
                    return;
                }

                eventCode = hitDraw.getEventProcess(4);

                if (eventCode != null) {
                    dragMode = DRAG_PROCESS;
                    dragDraw = hitDraw;
                    dragPrimaryProcess = (GSEventProcess.GSVarChangeByRangeProcess) eventCode;
                    return;
                }

                boolean canDragX = false, canDragY = false;
                GSEventProcess xEvent = hitDraw.getEventProcess(5);

                if (xEvent != null) {
                    canDragX = true;
                    dragDraw = hitDraw;
                    dragPrimaryProcess = (GSEventProcess.GSVarChangeByRangeProcess) xEvent;
                    // The draw's driver is turned off for the length of a move. mouseReleased
                    // turns it back on for every move mode.
                    dragDraw.enbaleDriver(false);
                }

                GSEventProcess yEvent = hitDraw.getEventProcess(6);

                if (yEvent != null) {
                    canDragY = true;
                    dragDraw = hitDraw;
                    dragSecondaryProcess = (GSEventProcess.GSVarChangeByRangeProcess) yEvent;
                    dragDraw.enbaleDriver(false);
                }

                if (canDragX && canDragY) {
                    dragMode = DRAG_MOVE_BOTH;
                    return;
                } else if (canDragX) {
                    dragMode = DRAG_MOVE_X;
                    return;
                } else if (canDragY) {
                    dragMode = DRAG_MOVE_Y;
                    return;
                }

                eventCode = hitDraw.getEventProcess(3);
                if (eventCode != null) {
                    longPressActive = true;
                    return;
                }

            }
        }

    }

    /**
     * Every drag sends a type-7 point message to pressedDraw, whatever the drag mode is. Only
     * DRAG_MOVE_BOTH actually moves the draw.
     */
    public void mouseDragged(MouseEvent e) {
        e.consume();
        if (embeddedMode) return;
        Point2D location = new Point2D.Float(e.getX(), e.getY());

        if (pressedDraw != null) {
            pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(7, new Point(e.getX(), e.getY()), this));

        }

        switch (dragMode) {
            case DRAG_MOVE_Y: {
                int offsetY = (int) (location.getY() - dragOrigin.getY());
                if (offsetY == 0)
                    return;

                dragOrigin.setLocation(location);
                break;
            }
            case DRAG_MOVE_X: {
                int offsetX = (int) (location.getX() - dragOrigin.getX());
                if (offsetX == 0)
                    return;
                break;
            }
            // The draw is offset by the delta since the last step. For example, origin (100,100)
            // and an event at (105,98) give OnOffset(5,-2), and the origin becomes (105,98). The
            // rect read before the offset is united with the rect read after it, inflated by 20,
            // and that area is repainted.
            case DRAG_MOVE_BOTH: {
                int deltaDragX = (int) (location.getX() - dragOrigin.getX());
                int deltaDragY = (int) (location.getY() - dragOrigin.getY());

                dragDraw.getOriginalBound();
                dragDraw.GetRect(1).getBounds();
                int offX = deltaDragX;
                int offY = deltaDragY;

                Rectangle2D rrr = dragDraw.GetRect(1);
                dragDraw.OnOffset(offX, offY, 1);
                Rectangle2D u1 = rrr.createUnion(dragDraw.GetRect(1));
                ShapeFunc.InflateRectTo(u1, 20);
                repaint(u1.getBounds());

                dragOrigin.setLocation(location);
            }
            break;
            default:
                return;
        }

    }

    /**
     * The drag mode is saved and then cleared, and the long press is ended, before the button
     * test. This way any release stops them, even one that is not from button 1.
     */
    public void mouseReleased(MouseEvent e) {
        if (embeddedMode) return;

        e.consume();
        int x = e.getX();
        int y = e.getY();
        int releasedDragMode = dragMode;
        longPressActive = false;
        dragMode = NO_DRAG;

        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            return;
        }

        if (pressedDraw != null) {
            pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(2, new Point(x, y), this));

            if ((releasedDragMode == DRAG_MOVE_Y || releasedDragMode == DRAG_MOVE_BOTH || releasedDragMode == DRAG_MOVE_X) && dragDraw != null) {
                dragDraw.enbaleDriver(true);
            }

            // Process 2 runs on release wherever the pointer is. Process 1 runs only when the
            // release hits the same draw that was pressed. In every path pressedDraw ends up null.
            GSEventProcess eventCode = pressedDraw.getEventProcess(2);
            if (eventCode != null) {
                executeProcess(pressedDraw, eventCode, new Point(x, y),null,null);
                pressedDraw = null;
                return;
            }

            // The mousePressed object might not be the object hit at mouseReleased time,
            // and we should honor the mousePressed object if possible.
            Point2D location = new Point2D.Double(x, y);
            BaseDrawOb newHitDraw = findDrawObjectAt(location);

            if (pressedDraw.equals(newHitDraw)) {    // The same object is hit at mousePressed/mouseReleased.
                eventCode = pressedDraw.getEventProcess(1);
                if (eventCode != null) {
                    executeProcess(pressedDraw, eventCode, new Point(x, y),null,null);
                    pressedDraw = null;
                    return;
                }
            }

            pressedDraw = null;
        }

    }

    private BaseDrawOb hoverDraw = null;

    /**
     * The cursor becomes a hand over any hit-test draw. Enter (type 4) and leave (type 5) messages
     * are sent only on a change between no draw and some draw, so moving straight from one draw
     * onto another sends neither.
     */
    public void mouseMoved(MouseEvent e) {
        if (embeddedMode) return;
        e.consume();

        int x = e.getX();
        int y = e.getY();

        Point2D location = new Point(x, y);

        BaseDrawOb newHitDraw = findDrawObjectAt(location);
        if (newHitDraw == null) {
            setCursor(defaultCursor);
        } else {
            setCursor(handCursor);
        }


        BaseDrawOb newHoverDraw = newHitDraw;

        if (hoverDraw == null && newHoverDraw != null) {
            newHoverDraw.DefaultMessageProcess(DrawObject.createPointDraw(4, new Point(e.getX(), e.getY()), this));

        } else if (hoverDraw != null && newHoverDraw == null) {
            hoverDraw.DefaultMessageProcess(DrawObject.createPointDraw(5, new Point(e.getX(), e.getY()), this));

        }
        hoverDraw = newHoverDraw;
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    /**
     * Walks hitDraws2 from its head and returns the first non-null result of getHitDraw at the
     * graph's current zoom rate, or null when nothing matches.
     */
    private BaseDrawOb findDrawObjectAt(Point2D location) {

        Iterator mainIter = hitDraws2.iterator();
        BaseDrawOb drawOb;
        while (mainIter.hasNext()) {
            BaseDrawOb aD = (BaseDrawOb) mainIter.next();

            drawOb = aD.getHitDraw(location, false, false, graphObject.GetActiveZoomRate());
            if (drawOb != null)
                return drawOb;
        }
        return null;
    }

    private Vector clickListeners = new Vector();

    /**
     * Listeners are kept for the life of the panel. Nothing here removes them.
     */
    public void addPassListener(DrawPassListener listener){
        clickListeners.add(listener);
    }
    /**
     * A left double-click runs process 7 on the hit draw. A right click first tells the pass
     * listeners about the draw found by the graph's own getPassedDraw, which is not limited to the
     * hit-test list, and then runs process 8 on the hit-test draw. The whole panel is repainted
     * after every click.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (embeddedMode) return;

        Point2D location = new Point2D.Float(e.getX(), e.getY());
        int buttons = e.getModifiers();
        BaseDrawOb newHitDraw;

        if (e.getClickCount() == 2 && (buttons & InputEvent.BUTTON1_MASK) != 0) { // mouse double clicked
            newHitDraw = findDrawObjectAt(location);

            if (newHitDraw != null) {

                GSEventProcess eventCode = newHitDraw.getEventProcess(7);
                if (eventCode != null)
                    executeProcess(newHitDraw, eventCode, location,null,null);
            }
        }
        if ((buttons & InputEvent.BUTTON3_MASK) != 0) {
            newHitDraw = graphObject.getPassedDraw(location);
            if (newHitDraw != null) {
                Iterator mainIter = clickListeners.iterator();
                while( mainIter.hasNext()){
                    DrawPassListener listener = (DrawPassListener) mainIter.next();
                    listener.onDrawPassed(newHitDraw);

                }
            }
        }


        newHitDraw = findDrawObjectAt(location);

        if (newHitDraw != null && (buttons & InputEvent.BUTTON3_MASK) != 0) {
            GSEventProcess eventCode = newHitDraw.getEventProcess(8);
            if (eventCode != null) {
                executeProcess(newHitDraw, eventCode, location,null,null);
            }
        }
        repaint();
    }

    /**
     * Does nothing for a disabled draw, or when the process requires a rights level that RDBTools
     * rejects; a rights value of 0 skips that check. The process type then selects the action, and
     * unknown types are ignored.
     */
    public void executeProcess(BaseDrawOb dd, GSEventProcess gp, Point2D location, Object paramA, Object paramB) {
        if (dd.isEnable() == false)
            return;
        if (gp.getRight() != 0 && RDBTools.getInstance().CheckRights(gp.getRight()) == false)
            return;

        switch (gp.getGpType()) {
            case 1: {
                String script = ((GSEventProcess.GSScriptProcess) gp).script;
                if (script.length() > 0) {
                    scriptRunner.runScript(script, dd);
                }
            }
            break;
            case 12: {
                // The value assigned is paramA, and every call in this document passes null for
                // it.
                VarManager.getInstance().assignVar(((GSEventProcess.GSVarChangeProcess) gp).variableName, paramA, false, graphObject);
            }
            break;

            case 14: {
                // The menu set is loaded before the popup is looked up by name, and the popup
                // opens at the event location.
                String menuFileString = ((GSEventProcess.GSPopMenuProcess) gp).menuSelection;
                MenuManager.getInstance().load();

                JPopupMenu popupMenu = MenuManager.getInstance().getPopupMenuByName(menuFileString);
                if (popupMenu != null) {
                    popupMenu.show(this, (int) location.getX(), (int) location.getY());
                }
            }
            break;
            case 15: {
                // The current value is shown as text, or as empty when it is null. Only a
                // confirmed dialog writes its text. When a separate confirm variable is set, it is
                // then pulsed to 1 for 500 ms and back to 0.
                GSEventProcess.GSAnalogInputProcess ipGPP = (GSEventProcess.GSAnalogInputProcess) gp;
                Object oldV = this.getVar(ipGPP.variableName);
                EditFrame currentFrame = EditorApp.getInstance().frame;
                SimValueDialog ZZDdialog = new SimValueDialog(currentFrame,
                        ipGPP.windowTitle, ipGPP.promptText, ipGPP.variableName, oldV == null ? "" : oldV.toString(), ipGPP.decimalDigits,
                        getVarInfo(ipGPP.variableName));
                String result = null;
                if (ZZDdialog.confirmed) {
                    result = ZZDdialog.getInputText();
                }
                if (result != null) {
                    VarManager.getInstance().assignVarText(ipGPP.variableName, result, false, graphObject);

                    if (ipGPP.confirmVar.length() != 0 && !ipGPP.confirmVar.equals(ipGPP.variableName)) {
                        VarManager.getInstance().assignVar(ipGPP.confirmVar, 1, false, graphObject);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        VarManager.getInstance().assignVar(ipGPP.confirmVar, 0, false, graphObject);
                    }
                }

            }
            break;
            case 16: {
                GSEventProcess.GSDigitInputProcess ipGPP = (GSEventProcess.GSDigitInputProcess) gp;
                String[] btns = {MyResourceManager.OK, MyResourceManager.Cancel};
                // The radio panel preselects its first option when the current value converts to
                // true. showOptionDialog returns the index of the chosen button, and OK is index
                // 0, which is OK_OPTION. If the user picks OK, the first option writes 1 and the
                // second writes 0, while Cancel or closing writes nothing.
                RadioChoicePanel rcp = new RadioChoicePanel(ipGPP.trueText, ipGPP.falseText, ipGPP.promptText,
                        getVar(ipGPP.variableName));

                int nIndex = JOptionPane.showOptionDialog(this, rcp, ipGPP.windowTitle,
                        JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, btns, null);
                if (nIndex == JOptionPane.OK_OPTION) {
                    if (rcp.isFirstOptionSelected()) {
                        VarManager.getInstance().assignVar(ipGPP.variableName, 1, false, graphObject);
                    } else {
                        VarManager.getInstance().assignVar(ipGPP.variableName, 0, false, graphObject);
                    }
                }
            }
            break;
            case 17: {
                // The combo starts on the entry whose integer equals the current value. On OK,
                // that entry's integer is written.
                GSEventProcess.GSScatterInputProcess ipGPP = (GSEventProcess.GSScatterInputProcess) gp;
                String[] btns = {MyResourceManager.OK, MyResourceManager.Cancel};
                IntStrChooserPanel rcp = new IntStrChooserPanel(ipGPP.promptText, ipGPP.enumSettings.getEntries(),
                        getVar(ipGPP.variableName));

                int nIndex = JOptionPane.showOptionDialog(this, rcp, ipGPP.windowTitle,
                        JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, btns, null);
                if (nIndex == JOptionPane.OK_OPTION) {
                    VarManager.getInstance().assignVar(ipGPP.variableName, rcp.getSelectedValue(), false, graphObject);
                }
            }
            break;
            case 18: {
                GSEventProcess.GSVarInputProcess ipGPP = (GSEventProcess.GSVarInputProcess) gp;
                // The typed text is written as a string. Cancel returns null, so nothing is
                // written.
                String result = javax.swing.JOptionPane.showInputDialog(this, ipGPP.promptText, ipGPP.windowTitle,
                        javax.swing.JOptionPane.WARNING_MESSAGE);
                if (result != null) {
                    VarManager.getInstance().assignVar(ipGPP.variableName, result, false, graphObject);
                }

            }
            break;
            case 19: {
                String programe = ((GSEventProcess.GSExecProgrammeProcess) gp).programme;
                if (programe.length() > 0) {
                    try {
                        Runtime.getRuntime().exec(programe);
                    } catch (IOException e) {
                    }
                }
            }
            break;
            case 21: {
                // advanceTick decides whether this call acts at all. The new value must stay
                // inside the range from resolveMin to resolveMax. For example, a current value of
                // 8 with step 5 and a max of 10 gives 13, which is too large, so nothing changes.
                // A null current value, or one that cannot be converted to int, also leaves the
                // variable unchanged.
                GSEventProcess.GSVarStepProcess vbg = (GSEventProcess.GSVarStepProcess) gp;
                Object oldV = this.getVar(vbg.variableName);

                if (vbg.advanceTick() == false)
                    return;
                if (oldV != null) {

                    int oldV2 = 0;
                    try {
                        oldV2 = PropertyValue.toInt(oldV);
                        if (oldV2 + vbg.stepSize > vbg.resolveMax(this))
                            return;
                        if (oldV2 + vbg.stepSize < vbg.resolveMin(this))
                            return;
                    } catch (Exception e) {
                        return;
                    }
                    VarManager.getInstance().assignVar(vbg.variableName, oldV2 + vbg.stepSize, false, graphObject);
                }
            }
            break;
            case 23: {
                // Writes the process's fixed targetValue to its variable.
                int oldV = ((GSEventProcess.GSVarSetProcess) gp).targetValue;
                VarManager.getInstance().assignVar(((GSEventProcess.GSVarChangeProcess) gp).variableName, oldV, false, graphObject);

            }
            break;
            case 24: {
                // Toggles the variable: exactly 1 becomes 0, and any other value, such as 0 or 5,
                // becomes 1.
                GSEventProcess.GSVarOppProcess pthis = (GSEventProcess.GSVarOppProcess) gp;
                Object oldV = this.getVar(pthis.variableName);
                if (PropertyValue.toInt(oldV) == 1) {
                    VarManager.getInstance().assignVar(pthis.variableName, 0, false, graphObject);
                } else {
                    VarManager.getInstance().assignVar(pthis.variableName, 1, false, graphObject);
                }

            }
            break;
            case 25: {
                // Writes 1, waits pulseWidth ms on the calling thread, and then writes 0. An empty
                // variable name skips the whole pulse.
                GSEventProcess.GSVarPulseProcess pthis2 = (GSEventProcess.GSVarPulseProcess) gp;

                if (pthis2.variableName.length() != 0) {
                    VarManager.getInstance().assignVar(pthis2.variableName, 1, false, graphObject);
                    try {
                        Thread.sleep(pthis2.pulseWidth);
                    } catch (InterruptedException e) {
                    }
                    VarManager.getInstance().assignVar(pthis2.variableName, 0, false, graphObject);
                }
            }
            break;

            case 40: {
                // Writes 0 to the named variable, and does nothing when the name is empty.
                GSEventProcess.GSAlarmAckProcess pthis2 = (GSEventProcess.GSAlarmAckProcess) gp;
                if (pthis2.variableName.length() != 0) {
                    VarManager.getInstance().assignVar(pthis2.variableName, 0, false, graphObject);
                }

            }
            break;
            default:
                break;
        }
    }
    //--------------------------------------------
    //Properity Change Listener
    //-----------------------
    @Override
    public void onPropChangedNotify(Object rg) {

        BaseDrawOb dob = (BaseDrawOb) rg;

        Rectangle scaledRect = dob.GetRefreshRect(1).getBounds();

        scaledRect.grow(5, 5);
        repaint(scaledRect);

    }

    @Override
    public void onPropChangedNotify(Object pp, Object rg) {
        Rectangle scaledRect;
        if (pp != null) {
            BaseDrawOb dob = (BaseDrawOb) pp;

            scaledRect = dob.GetRefreshRect(1).getBounds();
            scaledRect.grow(5, 5);
            this.repaint(scaledRect);
        }
        if (rg != null) {
            Rectangle2D rrr = (Rectangle2D) rg;
            scaledRect = rrr.getBounds();
            scaledRect.grow(5, 5);
            this.repaint(scaledRect);
        }

    }

    @Override
    public void onPropChangedNotify(Object pp, String propName, Object oldVal, Object newVal) {

        BaseDrawOb dob;

        if (pp != null) {
            Rectangle scaledRect;
            if (propName.equals(MyResourceManager.AdjustBound)) {

                Rectangle2D rOldVal =  (Rectangle2D) oldVal;


                scaledRect = rOldVal.getBounds();
                scaledRect.grow(4, 4);
                repaint(scaledRect);

                rOldVal =  (Rectangle2D) newVal;

                scaledRect = rOldVal.getBounds();
                scaledRect.grow(4, 4);
                repaint(scaledRect);

            }

            if (propName.equals(MyResourceManager.RotateAngle)) {

                Rectangle2D r1 = (Rectangle2D) oldVal;

                scaledRect = ((Rectangle2D) newVal).createUnion(r1).getBounds();
                scaledRect.grow(150,150);
                repaint(scaledRect);


            }else{
                dob = (BaseDrawOb) pp;

                scaledRect = dob.GetRefreshRect(1).getBounds();
                scaledRect.grow(5, 5);
                this.repaint(scaledRect);
            }
        }
    }
    @Override
    public void onPropChangedNotifyDirect(Object pp){

    }

    /**
     * Always returns false and stores nothing.
     */
    public boolean setVar(String key, Object value) {
        return false;
    }
    //--------------------------------------------
    //Implement OuputRedirector
    //-----------------------
    @Override
    public void write(String str) {
    }

    @Override
    public void writeLine(String str) {
    }

    //------------------------------------------
    //实际计算图元的值
    //--------------------------------------------------
    public void tickDrawObjects() {

        Iterator mainIter = graphObject.getAllChilds().iterator();

        while (mainIter.hasNext()) {
            XUIComponent xuiC = (XUIComponent) mainIter.next();
            xuiC.GetDrawObject().Touch(1);

        }

        if (eventState.handler != null) {
            if (eventState.handler.addElapsed(refreshPeriod * 100)) {
                scriptRunner.runScript(eventState.handler.script, graphObject);

            }
        }
        for (int i = 0; i < eventState.listeners.size(); i++) {
            DrawHandlerPair jj = (DrawHandlerPair) eventState.listeners.get(i);
            scriptRunner.runScript(jj.handler.script, jj.drawOb);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Object src = e.getSource();
        if (src instanceof JSlider) {
            XUIComponent xxc = (XUIComponent) componentMap.get(src);
            GSEventProcess script = xxc.GetDrawObject().getEventProcess(40);
            if (script != null) {
                String tmpScript = ((GSEventProcess.GSScriptProcess) script).script;
                if (tmpScript != null && tmpScript.length() > 0) {
                    scriptRunner.runScript(tmpScript, (JComponent) src);
                }
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        Object src = e.getSource();
        if (src instanceof JList) {
            XUIComponent xxc = (XUIComponent) componentMap.get(src);
            GSEventProcess script = xxc.GetDrawObject().getEventProcess(40);
            if (script != null) {
                String tmpScript = ((GSEventProcess.GSScriptProcess) script).script;
                if (tmpScript != null && tmpScript.length() > 0) {
                    scriptRunner.runScript(tmpScript, (JComponent) src);
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();

        if (e.getActionCommand().compareTo("FilterEnter") == 0) //文本框回车
        {
            String result = ((JTextField) src).getText();
            XUIComponent xxc = (XUIComponent) componentMap.get(src);
            GSEventProcess script = xxc.GetDrawObject().getEventProcess(41);
            if (script != null) {
                String tmpScript = ((GSEventProcess.GSScriptProcess) script).script;
                if (tmpScript != null && tmpScript.length() > 0) {
                    scriptRunner.runScript(tmpScript, (JComponent) src);
                }
            }
        } else if (src instanceof JSlider || src instanceof JList || src instanceof JComboBox
                || src instanceof JCheckBox) {

            XUIComponent xxc = (XUIComponent) componentMap.get(src);
            GSEventProcess script = xxc.GetDrawObject().getEventProcess(40);
            if (script != null) {
                String tmpScript = ((GSEventProcess.GSScriptProcess) script).script;
                if (tmpScript != null && tmpScript.length() > 0) {
                    scriptRunner.runScript(tmpScript, (JComponent) src);
                }
            }
        }

    }

    public Dimension CalcPanelSize(Font fonto, int wi, int wj, Vector num) {

        Graphics2D graphics = (Graphics2D) this.getGraphics(); // 得到Graphics2D 对象
        if (graphics == null) return null;
        FontRenderContext frc = graphics.getFontRenderContext(); //得到FontRenderContext对象

        Iterator iter;
        int wid = 0;
        int hig = 0;
        iter = num.iterator();
        while (iter.hasNext()) {
            TaggedValue jj = (TaggedValue) iter.next();
            switch (jj.kind) {
                case 0: {
                    Rectangle2D bounds = fonto.getStringBounds(jj.getText(), frc); // 文字边框
                    if (bounds.getWidth() > wid)
                        wid = (int) bounds.getWidth();
                    hig += bounds.getHeight();
                }
                break;

                case 1:
                case 2: {
                    hig += jj.size.height;
                    if (jj.size.width > wid)
                        wid = jj.size.width;
                }
                break;

                case 3: {
                    hig += 2;
                }
                break;
            }
            hig += wj;
        }
        Rectangle rr = new Rectangle(0, 0, wid, hig - wj);
        rr.grow(wi, wi);

        graphics.dispose();
        graphics = null;
        return new Dimension(rr.width, rr.height);
    }

    /**
     * Splits the draw's tip into lines. A line that is exactly "--" becomes a spacer. Other lines
     * have each space-separated token that starts with "$" replaced by the named variable's value.
     * For example, "Temp $T1 C" with T1 equal to 42 becomes "Temp 42 C", and a token naming an
     * unknown variable stays as it is.
     */
    public Vector GetComponentTipInfo(BaseDrawOb dob) {
        Vector result = new Vector();

        String tip = dob.getTip();
        String[] dd = tip.split("\n");

        for (String jjj : dd) {
            if (jjj.equals("--")) {
                TaggedValue hloop = TaggedValue.createSpacer();
                result.add(hloop);
            } else {
                String kk[] = jjj.split(" ");
                for (String ll : kk) {
                    ll.trim();
                    if (ll.startsWith("$")) {
                        Object xxx = getVar(ll.substring(1));
                        if (xxx != null) {
                            jjj = jjj.replace(ll, xxx.toString());
                        }
                    }
                }
                TaggedValue hloop = new TaggedValue(jjj);
                result.add(hloop);
            }
        }

        return result;
    }

    @Override
    public void doLayout() {
        super.doLayout();
        if (embeddedMode) return;
        if (graphObject != null && graphObject.isAutoSize()) {
            Rectangle rt = getVisibleRect();
            if (rt.getWidth() < 3 || rt.getHeight() < 3)
                return;
            Iterator iterXUIC = graphObject.getAllChilds().iterator();

            while (iterXUIC.hasNext()) {
                XUIComponent xObj = (XUIComponent) iterXUIC.next();

                Rectangle2D oldb = xObj.GetDrawObject().GetRect(1);
                Rectangle2D oriObj = xObj.GetDrawObject().GetRect(1);

                ShapeFunc.ZoomRectByRect(oriObj, autoSizeBounds, rt);

                xObj.GetDrawObject().OnAdjustRect(oriObj, 1);
            }
            autoSizeBounds.setRect(rt);

        }
    }

    /**
     * Lists IntStr entries in a combo box, and getSelectedValue returns the integer of the chosen
     * entry, or -1 when nothing is selected. When no entry matches the current value, the first
     * entry is selected.
     */
    public static class IntStrChooserPanel extends JPanel {
        private JComboBox combo = null;
        private Vector objs = null;

        public IntStrChooserPanel(String prompt, Vector enumObjs, Object selOBj) {
            super();
            setLayout(new GridLayout(0, 2));
            objs = enumObjs;

            add(new JLabel(prompt));
            combo = new JComboBox(enumObjs);
            add(combo);

            int vv = PropertyValue.toInt(selOBj);
            int initV = 0;
            for (int indexE = 0; indexE < enumObjs.size(); indexE++) {
                IntStr vObj = (IntStr) objs.get(indexE);
                if (vObj.intX == vv) {
                    initV = indexE;
                    break;
                }
            }
            combo.setSelectedIndex(initV);
        }

        public int getSelectedValue() {
            int indexE = combo.getSelectedIndex();
            if (indexE == -1) return -1;
            return ((IntStr) objs.get(indexE)).intX;
        }
    }

    /**
     * Two grouped radio buttons with a prompt in one row. The first is selected when the given
     * value converts to true, and the second otherwise, so exactly one starts selected.
     */
    public static class RadioChoicePanel extends JPanel {
        public JRadioButton op1, op2;
        public ButtonGroup group;
        public JLabel prompt;

        public RadioChoicePanel(String label1, String label2, String message, Object selOBj) {
            super();
            setLayout(new GridLayout(0, 3));

            prompt = new JLabel(message);
            group = new ButtonGroup();
            op1 = new JRadioButton(label1);
            op2 = new JRadioButton(label2);
            group.add(op1);
            group.add(op2);

            add(prompt);
            add(op1);
            add(op2);

            if (PropertyValue.toBoolean(selOBj)) {
                op1.setSelected(true);
            } else {
                op2.setSelected(true);
            }

        }

        public boolean isFirstOptionSelected() {
            return op1.isSelected();
        }
    }
}
