/*
 * Acts as the root of a grid tree. It has no parent and takes its rectangle from a BoundsProvider
 * on every call. It paints an outer border whose width, color and dash pattern come from a
 * BorderStyle. The border settings are exposed as editable properties and are stored ahead of the
 * inherited grid data. The stroke it sets is still active when its child cells draw their
 * dividers.
 */
package RalraVio.GUI.shape;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BackRender;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.io.IOException;
import java.util.ArrayList;

// root grid whose bounds come from a BoundsProvider and which draws its own border
public final class BoundedGridCell extends GridCell {

    /**
     * Defaults to white, width 1 and style 1, which paintGrid draws as a dash of length 5.
     */
    BorderStyle border = new BorderStyle();

    /**
     * Consulted afresh on each getBounds call, so the grid tracks the provider's current
     * rectangle; when null, getBounds returns null.
     */
    BoundsProvider boundsProvider;

    public BoundedGridCell(BoundsProvider boundsProvider0) {
        // A null parent and row/column 0 make this the tree's root; GridCell.getBounds would
        // dereference the parent, which is why getBounds is overridden here.
        super(null, 0, 0);
        boundsProvider = boundsProvider0;
    }

    @Override
    public Rectangle getBounds() {
        if (boundsProvider == null) {
            return null;
        }
        return boundsProvider.getBounds3();
    }

    @Override
    public void paintGrid(Graphics2D g) {
        Rectangle bounds = this.getBounds();

        Stroke bs = null;
        // Widths below 1, including 0 or negatives, are raised to 1.0f so the border stays
        // visible.
        float lineWidth = (float) (border.width * 1.0);
        if (lineWidth < 1.0f) {
            lineWidth = 1.0f;
        }

        // Style 0 draws solid lines, style 1 dashes of length 5, and any other value dashes of
        // length 2.
        if (border.style == 0) {
            bs = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
        } else if (border.style == 1) {
            float[] dash1 = {5.0f};
            bs = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, dash1, 0.0f);
        } else {
            float[] dash1 = {2.0f};
            bs = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, dash1, 0.0f);
        }


        // The stroke and color stay set on g, so the dividers below and the children's paintGrid
        // calls, which set neither, draw with the same border style.
        g.setStroke(bs);
        g.setColor(border.color);
        g.draw(bounds);

        int rows = rowCount();
        int columns = columnCount();
        // Only inner dividers are drawn: divider i-1 sits at the end ratio of row i-1, e.g. height
        // 200 with ratios [0.25, 1.0] puts one line at y + 50.
        for (int i = 1; i < rows; i++) {
            g.drawLine(bounds.x, (int) (bounds.y + bounds.height * ((Float) rowRatios.get(i - 1)).floatValue()), bounds.x + bounds.width, (int) (bounds.y + bounds.height * ((Float) rowRatios.get(i - 1)).floatValue()));
        }
        for (int i = 1; i < columns; i++) {
            g.drawLine((int) (bounds.x + bounds.width * ((Float) columnRatios.get(i - 1)).floatValue()), bounds.y, (int) (bounds.x + bounds.width * ((Float) columnRatios.get(i - 1)).floatValue()), bounds.y + bounds.height);
        }


        for (GridCell cell : (ArrayList<GridCell>) this.children) {
            cell.paintGrid(g);
        }

    }

    @Override
    public boolean getPropTbl(PropertiesTblObj prop) {

        // Only the border and background properties are listed; unlike GridCell, padding and
        // content properties are not offered for the root.
        prop.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("边框宽度"), MyResourceManager.LineWidth);
        prop.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("边框颜色"), "Color");
        prop.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("边框线型"), MyResourceManager.LineStyle);
        prop.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("表格背景"), MyResourceManager.PropType_BackGround);

        return false;
    }


    @Override
    public Object getProp(String group, String key) {
        // Keys are compared with the same localized strings registered in getPropTbl; width and
        // style come back boxed as Integer.
        if (key.equals(RM.gs("边框宽度"))) {
            return border.width;

        } else if (key.equals(RM.gs("边框颜色"))) {
            return border.color;

        } else if (key.equals(RM.gs("边框线型"))) {
            return border.style;

        } else if (key.equals(RM.gs("表格背景"))) {
            return background;

        } else {
            return null;
        }

    }

    @Override
    public boolean dispatchProps(String group, String key, Object val) {

        if (key.equals(RM.gs("边框宽度"))) {
            // val must be an Integer for width and style and a Color for color, otherwise the cast
            // throws ClassCastException.
            int wth = ((Integer) val).intValue();
            this.border.width = wth;

        } else if (key.equals(RM.gs("边框颜色"))) {
            this.border.color = (Color) val;

        } else if (key.equals(RM.gs("边框线型"))) {
            int style = ((Integer) val).intValue();
            this.border.style = style;

        } else if (key.equals(RM.gs("表格背景"))) {
            // The background is copied into the existing BackRender rather than replaced, so
            // references to it stay valid.
            this.background.Copy((BackRender) val);

        } else {
            return false;
        }

        return true;

    }


    @Override
    public boolean Copy(Object clone, boolean isFullClone) {

        return false;
    }

    @Override
    public Object Clone(boolean isFullClone) {

        return null;
    }


    @Override
    public void Save(XArchive XSR) {
        try {
            // Border fields are written before the inherited grid data; Load must read them back
            // in exactly this order.
            XSR.writeInt(border.width);
            XSR.writeObject(border.color);
            XSR.writeInt(border.style);
            super.Save(XSR);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }

    }

    @Override
    public void Load(XArchive XSR) {
        try {
            // Reads width, color and style in the order Save wrote them, then the grid data.
            border.width = XSR.readInt();
            border.color = (Color) XSR.readObject();
            border.style = XSR.readInt();
            super.Load(XSR);
        } catch (ClassNotFoundException e) {

        } catch (IOException e) {

        }

    }


}
