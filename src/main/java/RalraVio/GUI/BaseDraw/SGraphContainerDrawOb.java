/*
 * Hosts another screen inside a drawing rectangle. A Swing panel with a border layout sits over
 * the object's bounds, and a child panel built by the GraphPanelFactory from the stored screen
 * name fills its center. InsComp stores the factory that openGraphObject and openOperatePanel use,
 * so until it runs those methods only record the name. The screen name is the one extra property:
 * it is exposed through the property table, copied, and saved after the base fields.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.Releasable;
import RalraVio.GUI.GraphPanelFactory;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 画面对象 (用于打开另外一个画面)
 */
public final class SGraphContainerDrawOb extends RectDrawObj2 {

    /**
     * Outer container handed to the host; its bounds follow the object's rectangle and its center
     * holds currentPanel.
     */
    private JPanel panel = new JPanel(new BorderLayout());

    /**
     * Name of the screen to show; it starts empty, so InsComp opens nothing until a name is set or
     * loaded.
     */
    private String screenName = "";

    private GraphPanelFactory panelFactory;

    /**
     * Child panel last built by the factory, or null when building failed.
     */
    private JPanel currentPanel = null;

    public SGraphContainerDrawOb() {
        super(66);
    }

    public SGraphContainerDrawOb(Point2D p1, Point2D p2) {
        super(66, p1, p2);
    }

    public SGraphContainerDrawOb(Rectangle2D rect) {
        super(66, rect);
    }

    public boolean NeedInsCtrl() {
        return true;
    }

    public JComponent GetComp() {
        return panel;
    }

    public JComponent InsComp(JFrame owner, GraphPanelFactory panelFactory) {
        // Bounds come from the rectangle at scale 1; later moves and resizes update them in
        // OnAdjustRect and OnOffset.
        Rectangle2D r = GetRect(1);
        panel.setBounds(r.getBounds());

        this.panelFactory = panelFactory;

        // A null, empty or None name opens no screen and leaves the panel empty.
        if (this.screenName != null && !this.screenName.equals(MyResourceManager.None) && this.screenName.length() > 0) {
            openGraphObject(this.screenName);
        }

        return panel;
    }

    /**
     * 打开另一个画面
     *
     * @param operateGraph 画面名称
     */
    public void openGraphObject(String operateGraph) {
        //清除旧的
        if (currentPanel != null && (currentPanel instanceof Releasable)) {
            ((Releasable) currentPanel).release();
        }

        // The old child is released and detached before the new one is built, even when the new
        // one then fails.
        if (currentPanel != null) {
            panel.remove(currentPanel);
        }
        // The name is recorded before building, so Save keeps it even if the factory is absent or
        // throws.
        this.screenName = operateGraph;
        if (panelFactory != null) {
            try {
                currentPanel = panelFactory.realizePanelFromGraph(operateGraph, null);
            } catch (Exception ex) {
                // On failure the container is left without a child and nothing is added.
                currentPanel = null;
                return;
            }
            panel.add(currentPanel, BorderLayout.CENTER);
        }
    }

    /**
     * Follows the same sequence as openGraphObject, but passes operateGraph as the factory's
     * second argument and stores only screenName.
     */
    public void openOperatePanel(String screenName, String operateGraph) {
        //清除旧的
        if (currentPanel != null && (currentPanel instanceof Releasable)) {
            ((Releasable) currentPanel).release();
        }

        if (currentPanel != null) {
            panel.remove(currentPanel);
        }
        this.screenName = screenName;
        if (panelFactory != null) {
            try {
                currentPanel = panelFactory.realizePanelFromGraph(screenName, operateGraph);
            } catch (Exception ex) {
                currentPanel = null;
                return;
            }
            panel.add(currentPanel, BorderLayout.CENTER);
        }
    }


    public void comRepaint() {
        panel.repaint();
    }

    public int[] getEventList() {

        return new int[0];
    }

    public int[] getSupportDriverMode() {

        return new int[0];
    }

    /**
     * Adds the screen-name row after the base rows; a null table returns false without calling the
     * base.
     */
    public boolean getPropTbl(PropertiesTblObj tblobj) {
        if (tblobj == null) {
            return false;
        }

        super.getPropTbl(tblobj);

        tblobj.addProp(RM.gs("画面容器"), RM.gs("画面名称"), RM.gs("图形列表"));

        return true;
    }

    public Object getProp(String region, String id) {
        // Base properties take precedence, and the screen name is checked only when the base
        // returns null.
        Object ret = super.getProp(region, id);
        if (ret != null) {
            return ret;
        }

        if (id.equals(RM.gs("画面名称"))) {
            return screenName;
        }

        return null;
    }

    public boolean dispatchProps(String region, String id, Object value) {
        // A null value is rejected before the base class sees it.
        if (value == null) {
            return false;
        }
        if (super.dispatchProps(region, id, value)) {
            return true;
        }
        if (id.equals(RM.gs("画面名称"))) {
            screenName = value.toString();
            return true;
        }

        return false;
    }

    public boolean Copy(Object o, boolean bSameClass) {
        super.Copy(o, bSameClass);
        // o must be an SGraphContainerDrawOb or this cast throws ClassCastException; only the name
        // is copied, not the live panels.
        screenName = ((SGraphContainerDrawOb) o).screenName;
        return true;
    }

    public Object Clone(boolean bSameClass) {
        // The clone gets a fresh panel and no factory, so it shows nothing until InsComp runs on
        // it.
        SGraphContainerDrawOb result = new SGraphContainerDrawOb();
        result.Copy(this, true);

        return result;
    }

    public void Render(Graphics2D g, double ScaleFactory, DrawContext drawContext) {
        Rectangle2D r = GetRect(ScaleFactory);
        // When bda is null a dark gray filled rectangle with a panel frame is drawn; otherwise
        // nothing is painted here.
        if (this.bda == null) {
            g.setColor(Color.darkGray);
            g.fill(r);

            ShapeFunc.DrawPanel(g, r, 1, Color.darkGray, true);
        }

    }

    public boolean Save(XArchive archive, int version, int subVersion) {
        try {
            super.Save(archive, version, subVersion);
            // The name is written after the base fields, the same position Load reads it from.
            archive.writeString(screenName);
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }

    public boolean Load(XArchive ai, int version, int subVersion) {
        try {
            // When the base load returns false, the fields are read here instead: a color object,
            // two shorts, four corner doubles and a boolean, of which only the corners are kept.
            if (!super.Load(ai, version, subVersion)) {

                try {
                    Color cr = (Color) ai.readObject();
                } catch (ClassNotFoundException ignored) {
                } catch (IOException ignored) {
                }

                short line;
                line = ai.readShort();
                line = ai.readShort();

                double left = ai.readDouble();
                double top = ai.readDouble();
                double right = ai.readDouble();
                double bottom = ai.readDouble();


                // Corners are normalized so width and height are never negative; for left 50 and
                // right 10 the rectangle starts at x 10 with width 40.
                rect.setRect(Math.min(left, right), Math.min(top, bottom), Math.abs(right - left), Math.abs(bottom - top));


                boolean border = ai.readBoolean();
            }
            screenName = ai.readString();
        } catch (IOException ignored) {
        }
        return true;
    }


    public void OnAdjustRect(Rectangle2D r, double scalefactory) {
        super.OnAdjustRect(r, scalefactory);
        // The Swing panel is moved to the scaled rectangle only when bda is set.
        if (this.bda != null) {
            Rectangle2D r1 = GetRect(scalefactory);
            Rectangle bd = r1.getBounds();

            panel.setBounds(bd);
        }
    }

    public void OnOffset(int mdx, int mdy, double scalefactory) {
        super.OnOffset(mdx, mdy, scalefactory);
        // Same repositioning as OnAdjustRect, applied after the base offset.
        if (this.bda != null) {
            Rectangle2D r1 = GetRect(scalefactory);
            Rectangle bd = r1.getBounds();

            panel.setBounds(bd);
        }
    }

    @Override
    public void clear() {
        //清除旧的 
        if (currentPanel != null && (currentPanel instanceof Releasable)) {
            ((Releasable) currentPanel).release();
        }

        // Only the child is released and detached; currentPanel and screenName keep their values.
        if (currentPanel != null) {
            panel.remove(currentPanel);
        }
    }
}
