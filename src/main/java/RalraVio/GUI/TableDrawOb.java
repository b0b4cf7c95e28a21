/*
 * A rectangle drawing object whose content is a BoundedGridCell layout that paints itself, answers
 * cell hit tests and exposes its dividers as Connector handles. Property reads and writes go to
 * the rectangle superclass first and then to the layout, and Save and Load put the label and then
 * the layout after the superclass data. When the rectangle is moved or resized, the layout
 * recomputes its bounds. Mouse editing takes two calls in order: onMousePressed selects the hit
 * cell and records both the divider under the pointer and the start point. onMouseReleased then
 * moves that divider by the distance the pointer has travelled since that point.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.shape.BoundedGridCell;
import RalraVio.GUI.shape.BoundsProvider;
import RalraVio.GUI.shape.Connector;
import RalraVio.GUI.shape.GridCell;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * Drawing object that shows a grid of cells whose dividers can be dragged.
 */
public final class TableDrawOb extends RectDrawObj2 implements BoundsProvider, ValueGrid {

    /**
     * The cell grid that is painted, hit-tested, saved and edited; it is built with a reference to
     * this object.
     */
    public BoundedGridCell layout = new BoundedGridCell(this);

    public String label = "";

    /**
     * Divider picked by the last press, or null when the press missed every divider; lastPoint is
     * the position that drag offsets are measured from.
     */
    Connector dragHandle = null;
    Point2D lastPoint;

    public TableDrawOb() {

        super(97);
    }

    public TableDrawOb(Point2D down, Point2D up) {

        super(97, down, up);
    }

    public TableDrawOb(Rectangle2D rc) {

        super(97, rc);
    }

    public GridCell getLayout() {

        return layout;
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean NeedInsCtrl() {

        return true;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj props) {

        // Returns false without touching the table when props is null; otherwise superclass rows
        // come first, then the layout's rows.
        if (props == null) {
            return false;
        }

        super.getPropTbl(props);
        layout.getPropTbl(props);

        return true;
    }

    @Override
    public Object getProp(String cat, String prop) {

        Object ret;
        // The superclass answers first, so a property it knows shadows a layout property with the
        // same label; null means neither knew it.
        ret = super.getProp(cat, prop);
        if (ret != null) {
            return ret;
        }
        ret = layout.getProp(cat, prop);
        if (ret != null) {
            return ret;
        }
        return null;
    }

    @Override
    public boolean dispatchProps(String cat, String prop, Object value) {

        // A null value is rejected before any handler sees it.
        if (value == null) {
            return false;
        }

        if (super.dispatchProps(cat, prop, value)) {
            return true;
        }

        if (layout.dispatchProps(cat, prop, value)) {
            return true;
        }

        // The initial-content label is reported as handled but changes nothing.
        if (prop.equals(RM.gs("初始化内容"))) {
            return true;
        }

        return false;
    }

    @Override
    public Object Clone(boolean bRec) {

        // bRec is ignored; the new instance is always filled through Copy with true.
        TableDrawOb tdo = new TableDrawOb();
        tdo.Copy(this, true);
        return tdo;
    }

    @Override
    public boolean Copy(Object o, boolean bRec) {

        // The label is taken only from another TableDrawOb, and true is returned whatever the
        // superclass result.
        super.Copy(o, bRec);
        if (o instanceof TableDrawOb) {
            label = ((TableDrawOb) o).label;
        }

        return true;
    }

    @Override
    public void Render(Graphics2D gg, double dScale, DrawContext rc) {

        // Only the layout is painted; dScale and rc are not used.
        layout.paint(gg);
    }

    @Override
    public boolean Save(XArchive ar, int hver, int sver) {

        // Write order is superclass data, then label, then layout, the same order Load reads back.
        super.Save(ar, hver, sver);

        try {
            ar.writeString(label);
            layout.Save(ar);
        } catch (IOException ex) {

        }

        return true;
    }

    @Override
    public boolean Load(XArchive ar, int hver, int sver) {

        // Returns false if reading the label or layout throws IOException; the superclass result
        // is not checked.
        super.Load(ar, hver, sver);
        try {
            label = ar.readString();
            layout.Load(ar);
        } catch (IOException ex) {
            return false;
        }

        return true;
    }

    @Override
    public void OnAdjustRect(Rectangle2D rc, double dScale) {

        super.OnAdjustRect(rc, dScale);

        // The layout recomputes its bounds after the rectangle changes, so the cells follow a
        // resize.
        layout.updateBounds();
    }

    @Override
    public void OnOffset(int dx, int dy, double dScale) {

        super.OnOffset(dx, dy, dScale);

        // Same bounds refresh after a move, so hit tests use the new position.
        layout.updateBounds();
    }

    public int getColumnType(int col) {

        // Fixed mapping by column index: 1 gives 3, 2 gives 5, any other index gives 0.
        switch (col) {
            case 1:
                return 3;
            case 2:
                return 5;
        }

        return 0;
    }

    public Rectangle getBounds3() {

        return rect.getBounds();
    }

    @Override
    public HitResult GetHitInfo(Point2D pt, double dScale, boolean bFine) {

        // In fine mode dividers are tested before cells, so a point on a divider picks the divider
        // even though it also lies inside a cell; a divider hit reports 1 for mode-1 handles and 2
        // for the others. Without fine mode, or when nothing inside matched, the plain rectangle
        // test decides.
        if (bFine) {
            ArrayList dividers = new ArrayList();
            layout.collectAllDividers(dividers, true);

            for (Iterator itr = dividers.iterator(); itr.hasNext();) {
                Connector handle = ((Connector) itr.next());
                if (handle.getHitArea(DRAG_MARGIN).contains(pt.getX(), pt.getY())) {
                    HitResult pDiv = new HitResult(6,
                            (handle.getMode() == 1 ? 1 : 2), (short) 0, handle);

                    return pDiv;
                }
            }

            // check if point inside a cell.
            RalraVio.GUI.shape.HitResult hr = layout.hitTest((int) pt.getX(), (int) pt.getY());
            // The point was truncated to int for the cell test, so 10.9 is tested as 10; hr is
            // null when that point lies in no cell.
            if (hr != null) {

                return new HitResult(6,
                        0, (short) 0, hr);
            }
        }

        return HitResult.hitTestRect(pt, GetRect(dScale), true, (short) 1, 0, bFine);
    }

    public Object getValue(int col) {

        return null;
    }

    public void setValue(int col, Object val) {

    }

    public void onMousePressed(int x, int y, Point2D pp, JPanel view) {

        // Cell selection and divider capture are independent, so one press can select a cell and
        // also pick a divider.
        lastPoint = pp;

        RalraVio.GUI.shape.HitResult hr = layout.hitTest((int) pp.getX(), (int) pp.getY());
        if (hr != null) {

            // The previously selected cell is cleared first, so only one cell stays selected.
            GridCell old = layout.getSelectedCell();
            if (old != null) {
                old.setSelected(false);
            }
            hr.cell.setSelected(true);
            view.repaint();
        }

        // Reset before the search, so a press that misses every divider leaves nothing for
        // onMouseReleased to move; the first divider whose area contains the point wins.
        dragHandle = null;
        ArrayList dividers = new ArrayList();
        layout.collectAllDividers(dividers, true);
        for (Iterator itr = dividers.iterator(); itr.hasNext();) {
            Connector handle = ((Connector) itr.next());
            if (handle.getHitArea(DRAG_MARGIN).contains(pp.getX(), pp.getY())) {
                dragHandle = handle;
                break;
            }
        }
    }

    public void onMouseDragged(int x, int y, Point2D pp, JPanel view) {

    }

    /**
     * Margin passed to each Connector's getHitArea by both GetHitInfo and onMousePressed.
     */
    public static final int DRAG_MARGIN = 2;

    public void onMouseReleased(int x, int y, Point2D pp, JPanel view) {

        // Mode 1 handles move by dy through dragRowDivider, mode 0 by dx through
        // dragColumnDivider. Offsets are truncated to int: a press at y=100 released at y=112.6
        // passes 12, while a move of 0.8 returns early and keeps lastPoint, so small moves add up.
        if (dragHandle != null) {

            if (dragHandle.getMode() == 1) {

                double dy = pp.getY() - lastPoint.getY();
                if ((int) dy == 0) {
                    return;
                }

                // lastPoint advances only after a nonzero move; the view repaints only when the
                // owner cell reports that the drag took effect.
                lastPoint = pp;
                GridCell gc = dragHandle.getOwner();
                if (gc.dragRowDivider(dragHandle.getType(), (int) dy)) {
                    view.repaint();
                }

            } else if (dragHandle.getMode() == 0) {

                double dx = pp.getX() - lastPoint.getX();
                if ((int) dx == 0) {
                    return;
                }

                lastPoint = pp;
                GridCell gc = dragHandle.getOwner();
                if (gc.dragColumnDivider(dragHandle.getType(), (int) dx)) {
                    view.repaint();
                }
            }

        }
    }

}
