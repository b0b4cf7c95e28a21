/*
 * Abstract Swing panel that shows a GraphObject, either built by the subclass through
 * createGraph() or loaded from a path, with absolute positioning. Construction wakes each child
 * draw object that needs a real control and creates a Swing component for it, trying the
 * createComponent hook first and then the draw object's own InsComp. It maps the component back to
 * its XUIComponent in componentMap, listens to it and adds it to the panel. Mouse press and
 * release become messages to the hit draw object and, when both hit the same object, onDrawEvent
 * code 1; Enter in a text field gives code 2.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.IVarPropvider;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;

import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

public abstract class GraphPanel extends JPanel implements MouseListener, ActionListener, MouseMotionListener, IVarPropvider, KeyListener {
    protected static final int MSG_PRESS = 1;
    protected static final int MSG_RELEASE = 2;
    protected static final int MSG_TYPE = 3;
    protected static final int MSG_WHEEL = 4;
    protected ScriptPanelContext msgProcessor;
    protected JFrame frame = null;
    protected GraphObject graph = null;
    protected Rectangle2D graphRect = null;
    protected HashMap componentMap = new HashMap();
    private BaseDrawOb pressedDraw = null;

    /**
     * createGraph() is called here, before subclass field initializers run; its default returns
     * null, so a subclass using this constructor must override it or the child loop below throws
     * NullPointerException.
     */
    public GraphPanel(JFrame jframe) {
        frame = jframe;
        graph = createGraph();
        setLayout(null);
        setDoubleBuffered(true);
        setFocusable(false);
        setBorder(null);
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
        // Created before the loop because BabyWake hands it to every draw object that gets a
        // control.
        msgProcessor = new ScriptPanelContext(null, this, null, this);
        XUIComponent xuicomponent;
        JComponent jcomp;
        for(Iterator iterator = graph.getAllChilds().iterator(); iterator.hasNext(); ) {
            xuicomponent = (XUIComponent) iterator.next();
            if(!xuicomponent.GetDrawObject().NeedInsCtrl())
                continue;
            Object obj1 = null;
            xuicomponent.GetDrawObject().BabyWake(msgProcessor);
            jcomp = createComponent(xuicomponent.GetDrawObject());
            if(jcomp == null)
                jcomp = xuicomponent.GetDrawObject().InsComp(jframe, null);
            // Keyed by the Swing component so actionPerformed can find the owning XUIComponent
            // from an event source.
            componentMap.put(jcomp, xuicomponent);
            if(jcomp instanceof JButton)
                ((JButton) jcomp).addActionListener(this);
            else
            if(jcomp instanceof JTextField)
            {
                ((JTextField) jcomp).addActionListener(this);
                // The Enter key fires the action command "FilterEnter", which actionPerformed
                // turns into onDrawEvent code 2.
                javax.swing.KeyStroke keystroke = javax.swing.KeyStroke.getKeyStroke('\n');
                ((JTextField) jcomp).registerKeyboardAction(this, "FilterEnter", keystroke, JComponent.WHEN_FOCUSED);
            } else
            if(jcomp instanceof JCheckBox)
                ((JCheckBox) jcomp).addActionListener(this);
            else
            if(jcomp instanceof JComboBox)
                ((JComboBox) jcomp).addActionListener(this);
            // With the null layout set above, the component's position comes only from the bounds
            // set on it.
            add(jcomp);
            jcomp.repaint();
        }

        // The header size becomes the preferred size, and doLayout later uses the same width and
        // height as its first reference rectangle.
        setPreferredSize(new Dimension(graph.GetGraphHeader().width, graph.GetGraphHeader().height));
        // Runs last, so the subclass sees the graph and every created component already in place.
        initUI();
    }

    /**
     * Same setup as the other constructor, but the graph is loaded from path and createGraph() is
     * not called.
     */
    public GraphPanel(String path, JFrame jframe) {
        frame = jframe;
        graph = GraphObject.CreateGraphFromPath(path);
        setLayout(null);
        setDoubleBuffered(true);
        setFocusable(false);
        setBorder(null);
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
        msgProcessor = new ScriptPanelContext(null, this, null, this);
        XUIComponent xuicomponent;
        JComponent jcomp;
        for(Iterator iterator = graph.getAllChilds().iterator(); iterator.hasNext(); ) {
            xuicomponent = (XUIComponent) iterator.next();
            if(!xuicomponent.GetDrawObject().NeedInsCtrl())
                continue;
            Object obj1 = null;
            xuicomponent.GetDrawObject().BabyWake(msgProcessor);
            jcomp = createComponent(xuicomponent.GetDrawObject());
            if(jcomp == null)
                jcomp = xuicomponent.GetDrawObject().InsComp(jframe, null);
            componentMap.put(jcomp, xuicomponent);
            if(jcomp instanceof JButton)
                ((JButton) jcomp).addActionListener(this);
            else
            if(jcomp instanceof JTextField)
            {
                ((JTextField) jcomp).addActionListener(this);
                javax.swing.KeyStroke keystroke = javax.swing.KeyStroke.getKeyStroke('\n');
                ((JTextField) jcomp).registerKeyboardAction(this, "FilterEnter", keystroke, JComponent.WHEN_FOCUSED);
            } else
            if(jcomp instanceof JCheckBox)
                ((JCheckBox) jcomp).addActionListener(this);
            else
            if(jcomp instanceof JComboBox)
                ((JComboBox) jcomp).addActionListener(this);
            add(jcomp);
            jcomp.repaint();
        }

        setPreferredSize(new Dimension(graph.GetGraphHeader().width, graph.GetGraphHeader().height));
        initUI();
    }

    protected abstract void initUI();

    protected GraphObject createGraph() {
        return null;
    }

    /**
     * Returning null makes the constructor fall back to the draw object's own InsComp.
     */
    protected JComponent createComponent(BaseDrawOb obob) {
        return null;
    }

    protected abstract void onDrawEvent(String s, int i, Object obj, Object obj1);

    /**
     * With a graph, its header background fills the preferred-size area; without one, the visible
     * area is filled black.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle rect = getVisibleRect();
        Graphics2D g2d = (Graphics2D)g;
        if (this.graph != null) {
            Dimension prefSize = getPreferredSize();
            double width = prefSize.getWidth();
            double height = prefSize.getHeight();
            this.graph.GetGraphHeader().m_BackGround.Draw(g2d, new Rectangle2D.Double(0.0D, 0.0D, width, height));
        } else {
            g2d.setColor(Color.BLACK);
            g2d.fillRect(rect.x, rect.y, rect.width, rect.height);
        }
    }

    /**
     * The graph is rendered after super.paint, so its output is drawn over the panel's child
     * components, clipped to the visible rect.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Rectangle rect = getVisibleRect();
        Graphics2D g2d = (Graphics2D)g;
        g2d.setClip(rect);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        IntTriple contextIndex = new IntTriple();
        this.graph.Render(g2d, contextIndex, rect, null);

        g2d.dispose();
        g2d = null;
    }

    public void keyTyped(KeyEvent e) {}

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * The hit object is remembered so the matching release message goes to it even if the pointer
     * has moved off it.
     */
    public void mousePressed(MouseEvent mouse) {
        requestFocus();
        java.awt.geom.Point2D.Float point = new java.awt.geom.Point2D.Float(mouse.getX(), mouse.getY());
        BaseDrawOb subDraw = graph.getHitDraw(point, true, false);
        if (subDraw != null) {
            pressedDraw = subDraw;
            pressedDraw.DefaultMessageProcess(DrawObject.createMouse(MSG_PRESS, new Point(mouse.getX(), mouse.getY()), this));
        }
    }

    public void mouseDragged(MouseEvent mouse) {
        mouse.consume();
    }

    /**
     * A release with no remembered pressed object does nothing; pressedDraw is cleared afterwards
     * so each press gets one release.
     */
    public void mouseReleased(MouseEvent mouse) {
        mouse.consume();
        int x = mouse.getX();
        int y = mouse.getY();
        java.awt.geom.Point2D.Float point = new java.awt.geom.Point2D.Float(mouse.getX(), mouse.getY());
        if (pressedDraw != null) {
            pressedDraw.DefaultMessageProcess(DrawObject.createMouse(MSG_RELEASE, new Point(x, y), this));
            BaseDrawOb subDraw = graph.getHitDraw(point, true, false);
            // a click is reported only when press and release hit the same object
            if (subDraw != null && subDraw.equals(pressedDraw)) {
                // Code 1 marks a click, and the release point travels as the last argument.
                onDrawEvent(subDraw.strName, 1, subDraw, point);
            }

            pressedDraw = null;
        }
    }

    public void mouseMoved(MouseEvent mouse) {
        mouse.consume();
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseClicked(MouseEvent e) {}

    public void doLayout() {
        super.doLayout();
        if (graph != null) {
            if (graph.isAutoSize()) {
                Rectangle rect = getVisibleRect();
                // A visible area under 3 pixels is skipped and graphRect stays unchanged, so
                // scaling resumes from the last usable size.
                if (rect.getWidth() < 3D || rect.getHeight() < 3D) {
                    return;
                }

                // The first layout scales from the graph header size the children were laid out in.
                if (graphRect == null) {
                    // Example: a header of 800 by 600 is the reference on the first pass; after
                    // that, graphRect holds the previous visible rect instead.
                    graphRect = new Rectangle2D.Double(0D, 0D, graph.GetGraphHeader().width, graph.GetGraphHeader().height);
                }

                // rescale every child from the previous visible rect to the current one
                LinkedList i = graph.getAllChilds();
                Iterator iterator = i.iterator();
                while (iterator.hasNext()) {
                    XUIComponent subObject = (XUIComponent) iterator.next();
                    subObject.GetDrawObject().GetRect(1.0D);
                    Rectangle2D rectFull = subObject.GetDrawObject().GetRect(1.0D);
                    // Each child rect is mapped from the previous reference rectangle to the
                    // current visible rect, then applied to the draw object.
                    ShapeFunc.ZoomRectByRect(rectFull, graphRect, rect);
                    subObject.GetDrawObject().OnAdjustRect(rectFull, 1.0D);
                }

                // Storing the current rect makes the next layout scale relative to this one rather
                // than to the header again.
                graphRect.setRect(rect);
            }
        }

    }


    /**
     * Only the "FilterEnter" command has an effect, and it resolves the source through
     * componentMap; slider, list, combo box and check box events are ignored.
     */
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();
        if (evt.getActionCommand().compareTo("FilterEnter")==0) {
            XUIComponent co = (XUIComponent) componentMap.get(obj);
            BaseDrawOb draw = co.GetDrawObject();
            String strName = draw.strName;
            onDrawEvent(strName, 2, draw, null);
        }else if ((obj instanceof JSlider) || (obj instanceof JList) || (obj instanceof JComboBox)) {
            ;
        } else if (obj instanceof JCheckBox) {
            ;
        }
    }

    /**
     * All three variable lookups go to the VarManager singleton, scoped to this panel's graph.
     */
    public Object getVar(String varName) {
        return VarManager.getInstance().lookupVar(varName, graph);
    }

    public boolean isExisted(String varName) {
        return VarManager.getInstance().hasVar(varName, graph);
    }

    public VarInfo getVarInfo(String str) {
        return VarManager.getInstance().lookupVarInfo(str, graph);
    }

}
