/*
 * Shows a modal "about" dialog whose content is a graph loaded from the class resource
 * "AboutDlg.png" and drawn by the inner AboutPanel. The panel's constructor loads the graph and
 * calls initGraph. initGraph wakes every child draw object, keeps the operable ones for
 * hit-testing and starts a Swing timer that calls touchAll every 100 ms. A left press makes the
 * hit object active and forwards mouse messages to it; the release runs its event process, and
 * processEvent acts on the scripts "dispose" and "showversion". disposeGraph stops the timer and
 * destroys the graph. It runs on window closing or on the "dispose" script.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.DataValue;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.system.VersionInfoDialog;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class AboutDialog extends JDialog {

    private AboutPanel aboutPanel = null;
    /**
     * Because the dialog is modal, setVisible(true) blocks, so this constructor returns only after
     * the dialog is closed. Any exception during setup is printed, and the dialog stays as far as
     * it was built.
     */
    public AboutDialog(JFrame owner) {
        super(owner, RM.gs("关于")+"CyberControl", true);
        try {
            getContentPane().setLayout(new BorderLayout());
            aboutPanel = new AboutPanel("");
            getContentPane().add(aboutPanel, BorderLayout.CENTER);
            // Closing from the window frame stops the refresh timer and destroys the graph;
            // without it the timer would keep calling touchAll.
            this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    aboutPanel.disposeGraph();
                }
             });
            Toolkit kit = Toolkit.getDefaultToolkit();
            Dimension dimension = new Dimension(600,540);
            Dimension screenDimension = kit.getScreenSize();
            Point p = getLocation();
            // Centres a 600x540 box on the screen, offset by the current location: on a 1920x1080
            // screen at location (0,0) this gives (660, 270).
            setLocation((screenDimension.width-dimension.width)/2+p.x,
                    (screenDimension.height-dimension.height)/2+p.y);
            // pack() lays out the components first; setSize then replaces the packed size with the
            // fixed 600x540.
            pack();
            setSize(dimension);
            setResizable(false);
            setVisible(true);
        }
            catch(Exception e) {
            e.printStackTrace();
        }
    }
    // Close the dialog.
    private void closeDialog() {
        dispose();
    }

/**
 * The panel handles its own mouse events, repaints on property-change notifications from draw
 * objects, and answers getVar and isExisted from the graph's variables.
 */
public class AboutPanel extends JPanel implements MouseListener, MouseMotionListener, PropertyChangeNotifier, IVarPropvider {

    private ScriptPanelContext drawContext;
    public Rectangle2D dragArea = null;
    // Timer for refreshing running data.
    public Timer refreshTimer = null;
    /**
     * The timer period is refreshRate * 100 ms, so the value 1 gives one touchAll every 100 ms.
     */
    int refreshRate = 1;
    // Embedded Graph.
    public GraphObject graph = null;
    // Current Mouse object.
    private BaseDrawOb activeObject = null;

    // drawObjects only for object which can operate.
    private LinkedList drawObjects = new LinkedList();

    /**
     * findObjectAt and mouseMoved switch between these two cursors, so only operable objects show
     * the hand cursor.
     */
    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

    public AboutPanel(String app) {
        // The graph is read as a stream from the resource next to this class; if it comes back
        // null, initGraph returns false and no timer is started.
        graph = GraphObject.CreateGraphFromStream(getClass().getResourceAsStream("AboutDlg.png"));
        TextObject to = (TextObject)graph.GetDrawObjByName("VersionInfo");
        if (to != null){
        }
        setLayout(null);
        setDoubleBuffered(true);
        setBorder(null);

        // drawContext must exist before initGraph, because every child receives it in BabyWake.
        this.drawContext = new ScriptPanelContext(this, this, null, this);

        this.addMouseMotionListener(this);
        this.addMouseListener(this);

        // Initialize the graph.
        initGraph();
    }

    public void repaintObject(BaseDrawOb ob) {
        // Repaints the object's bounds at scale 1.0, grown by 5 px on each side so edges outside
        // the rectangle are redrawn; a 20x20 box at (10,10) becomes 30x30 at (5,5).
        Rectangle r = ob.GetRect(1.0).getBounds();
        r.grow(5,5);
        this.repaint(r);
    }

    public boolean initGraph() {
        if (graph == null)
            return false;

        // runTimeState is called on the whole graph before the children are woken.
        graph.runTimeState(this, null);

        // Wake every child and collect the operable ones.
        Iterator it = graph.getAllChilds().iterator();
        while (it.hasNext()) {
            XUIComponent comp = (XUIComponent) it.next();
            comp.GetDrawObject().BabyWake(this.drawContext);
            comp.GetDrawObject().Touch(0);
            if (comp.GetDrawObject().canOperate()) {
                // Inserting at index 0 reverses the getAllChilds order, so findObjectAt tests
                // later children first and the first hit wins.
                drawObjects.add(0, comp.GetDrawObject());
            }
        }
        touchAll();

        // Create and start the refresh timer.
        refreshTimer = new Timer(refreshRate * 100, new RefreshListener(this));
        refreshTimer.start();
        return true;
    }

    public void disposeGraph() {
        // The timer is stopped before the graph is destroyed so touchAll is not run against a null
        // graph; graph is set to null, so a second call skips destory.
        refreshTimer.stop();
        if (graph != null) {
            graph.destory();
            graph = null;
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Rectangle clip = this.getVisibleRect();
        Graphics2D g2d = (Graphics2D) g;

        //绘制背景。
        if (graph == null) {
            g2d.setColor(Color.BLACK);
            g2d.fillRect(clip.x, clip.y, clip.width, clip.height);
            return;
        }

        // An empty or NotAssign pattern draws the graph's own header background; otherwise the
        // named style's background is drawn, and nothing is drawn if no such style exists.
        if (graph.GetPattern().length() == 0 || graph.GetPattern().equals(MyResourceManager.NotAssign)) {
            // The painted area is the larger of the preferred size and the current bounds in each
            // direction; preferred 0x0 with bounds 594x505 gives 594x505.
            Dimension dim = this.getPreferredSize();
            double w = dim.getWidth();
            double h = dim.getHeight();
            Rectangle view = this.getBounds();
            if (w < view.getWidth())
                w = view.getWidth();
            if (h < view.getHeight())
                h = view.getHeight();
            graph.GetGraphHeader().m_BackGround.Draw(g2d, new Rectangle2D.Double(0,0,w,h));
        }
        else {
            Dimension dim = this.getPreferredSize();
            double w = dim.getWidth();
            double h = dim.getHeight();
            Rectangle view = this.getBounds();
            if (w < view.getWidth())
                w = view.getWidth();
            if (h < view.getHeight())
                h = view.getHeight();
            GraphObject pattern = GraphicsPlatform.getStyleSet().getStyle(graph.GetPattern());
            if (pattern != null) {
                pattern.GetGraphHeader().m_BackGround.Draw(g2d,new Rectangle2D.Double(0,0,w,h));
            }
        }
    }

    public void paint(Graphics g) {
        // The graph is rendered after the default painting, clipped to the visible rectangle, with
        // text antialiasing off and shape antialiasing on.
        super.paint(g);
        Rectangle clip = this.getVisibleRect();
        Graphics2D g2d = (Graphics2D)g;
        g2d.setClip(clip);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);

        graph.Render(g2d, new IntTriple(), clip, null);
        g2d.dispose();
        g2d = null;
    }

    public boolean isExisted(String name) {
        // True when the graph holds a DataValue for the name; getVar returns that value, so it
        // returns null both for an unknown name and for a null value.
        if (graph.getVar(name) != null)
            return true;
        return false;
    }

    public Object getVar(String name) {
        DataValue dv= graph.getVar(name);
        if (dv != null)
            return dv.value;
        return null;
    }

    //===============================================================
    // Mouse Operation
    public void mousePressed(MouseEvent e) {
        this.requestFocus();

        // Only left-button presses reach the objects; other buttons leave activeObject unchanged.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
            return;

        Point2D point = new Point2D.Float(e.getX(), e.getY());
        BaseDrawOb find = this.findObjectAt(point);
        if (find != null) {
            activeObject = find;

            //进行drawobject缺省的鼠标操作处理。
            activeObject.DefaultMessageProcess(DrawObject.createMouse(1,
                new Point(e.getX(), e.getY()), this));

            // check event list.
            GSEventProcess eventProcess = find.getEventProcess(0);
            if (eventProcess != null)
                processEvent(find, eventProcess, point, null, null);
        }
    }

    public void mouseDragged(MouseEvent e) {
        e.consume();
        Point2D point = new Point2D.Float(e.getX(), e.getY());
        int iModifier = e.getModifiers();
        // Drags go only to the object that got the press, with no new hit test, so it keeps
        // receiving them when the pointer leaves its area.
        if (activeObject != null) {
            //进行drawobject缺省的鼠标操作处理。
            activeObject.DefaultMessageProcess(DrawObject.createMouse(7,
                    new Point(e.getX(), e.getY()), this));
        }
    }

    public void mouseReleased(MouseEvent e) {
        e.consume();
        int x = e.getX();
        int y = e.getY();
        int iModifier = e.getModifiers();
        // A release without the left button returns here, before activeObject is cleared.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
            return;

        if (activeObject != null) {
            //进行drawobject缺省的鼠标操作处理。
            activeObject.DefaultMessageProcess(DrawObject.createMouse(2,
                new Point(x,y), this));

            // Dispatch mouse event.
            GSEventProcess eventProcess = activeObject.getEventProcess(2);
            // activeObject is cleared before any release handler runs, so a later release over
            // empty space does not reach it again.
            BaseDrawOb released = activeObject;
            activeObject = null;
            if (eventProcess != null) {
              processEvent(released, eventProcess, new Point(x, y), null, null);
              return;
            }
        }
    }
    public void mouseMoved(MouseEvent e) {
        e.consume();
        int x = e.getX();
        int y = e.getY();

        // Called on every mouse move; it runs the same hit test as a press.
        BaseDrawOb find = this.findObjectAt(new Point(x, y));
        if (find == null) {
            setCursor(defaultCursor);
        }
        else {
            setCursor(handCursor);
        }
    }

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    private BaseDrawOb findObjectAt(Point2D point) {
        for (Iterator it = drawObjects.iterator(); it.hasNext();) {
            BaseDrawOb drawOb = (BaseDrawOb)it.next();
            // Hit-testing uses scale 1.0, the same scale that repaintObject and
            // onPropChangedNotify use.
            BaseDrawOb find = drawOb.getHitDraw(point, false, false, 1.0);
            if (find != null)
                return find;
        }
        return null;
    }

    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    public void processEvent(BaseDrawOb owner, GSEventProcess eventProcess, Point2D pickPoint, Object param1, Object param2) {
        // Only enabled objects handle events.
        if (!owner.isEnable())
            return;

        // Only group type 1 (script) is handled. "dispose" destroys the graph and closes the
        // dialog, and "showversion" opens the version dialog on the editor frame. Other types and
        // scripts do nothing.
        switch (eventProcess.getGpType()) {
            case 1: { // script event
                String script = ((GSEventProcess.GSScriptProcess) eventProcess).script;
                if (script.length() > 0) {
                    if (script.equals("dispose")){
                        disposeGraph();
                        closeDialog();
                    }
                    if (script.equals("showversion")){
                        new VersionInfoDialog(EditorApp.getInstance().frame);
                    }
                }
                break;
            }
        }
    }

    //===============================================================
    // PropertyChangeNotifier委托接口

    public void onPropChangedNotify(Object ob) {
        // Repaints the object's refresh rectangle grown by 5 px.
        Rectangle r = ((BaseDrawOb)ob).GetRefreshRect(1.0).getBounds();
        r.grow(5,5);
        this.repaint(r);
    }

    public void onPropChangedNotify(Object ob, Object rcAaddition) {
        if (ob != null) {
            Rectangle r = ((BaseDrawOb)ob).GetRefreshRect(1.0).getBounds();
            r.grow(5,5);
            this.repaint(r);
        }
        // The extra rectangle, when given, is repainted separately with the same 5 px margin.
        if (rcAaddition != null) {
            Rectangle r = ((Rectangle2D)rcAaddition).getBounds();
            r.grow(5,5);
            this.repaint(r);
        }

    }

    public void onPropChangedNotify(Object ob, String propName, Object oldProp, Object newProp) {
        if (ob != null) {
            // The old and new bounds are both repainted, grown by 4 px. Because the RotateAngle
            // test below is a separate if, an AdjustBound change also reaches its else branch and
            // repaints the refresh rectangle.
            if (propName.equals(MyResourceManager.AdjustBound)) {
                Rectangle r = ((Rectangle2D)oldProp).getBounds();
                r.grow(4,4);
                this.repaint(r);
                r = ((Rectangle2D)newProp).getBounds();
                r.grow(4,4);
                this.repaint(r);
            }
            if (propName.equals(MyResourceManager.RotateAngle)) {
                Rectangle2D oldRC = (Rectangle2D)oldProp;
                Rectangle2D newRC = (Rectangle2D)newProp;
                Rectangle r = newRC.createUnion(oldRC).getBounds();
                // A rotation repaints the union of the old and new rectangles grown by 150 px, so
                // the rotated corners outside either rectangle are also covered.
                r.grow(150,150);
                this.repaint(r);
            }
            else {
                Rectangle r = ((BaseDrawOb)ob).GetRefreshRect(1.0).getBounds();
                r.grow(5,5);
                this.repaint(r);
            }
        }
    }

    public void onPropChangedNotifyDirect(Object ob) {

    }

    public void touchAll() {
        // Touches every child, not only the operable ones; the refresh timer calls this every
        // period.
        Iterator <XUIComponent> it = graph.getAllChilds().iterator();
        while (it.hasNext()) {
            XUIComponent comp = it.next();
            comp.GetDrawObject().Touch(0);
        }
    }

    public boolean setVar(String VarName, Object Value) {
        // Always reports failure; values are set through setVarValue instead.
        return false;
    }

    public void setVarValue(String VarName, Object Value, boolean LDB_event_trigger) {
        // Passes the value to the graph; the trigger flag is not consulted.
        if (graph.setVarValue(VarName, Value))
            return;
    }

    public VarInfo getVarInfo(String varName) {
        return null;
    }

    class RefreshListener implements ActionListener {
        AboutPanel panel;
        public RefreshListener(AboutPanel panel) {
            this.panel = panel;
        }
        public void actionPerformed(ActionEvent e) {
            // Runs on the Swing event thread and calls the enclosing panel's touchAll.
            touchAll();
        }
    }
}

}
