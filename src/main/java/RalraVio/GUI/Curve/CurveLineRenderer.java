/*
 * Collects integer points into one polyline and strokes it with the color, thickness and dash
 * style taken from a CurveItem. reset must run before a curve is drawn, because it loads those
 * settings, empties the path and re-arms the first-point flag. After that, addPoint moves to the
 * first point and draws a line to each later one, and render strokes the whole path at once.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.PropertiesTblObj;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class CurveLineRenderer implements CurverRenderer {
    Color color;
    int thickness;
    int lineStyle;

    GeneralPath path = new GeneralPath();
    /**
     * True until the first point arrives; that point starts the path with moveTo, and only later
     * points add segments.
     */
    boolean firstPoint = true;
    int lastX = -99999999, lastY = -99999999;

    @Override
    public void addPoint(int x, int y) {
        if (firstPoint) {
            firstPoint = false;
            path.moveTo(x, y);
        } else {
            // Skips a point equal to the last segment end, so runs of identical pixels add no
            // zero-length segments; the first point isn't stored in lastX/lastY, so a repeat of it
            // still adds one segment.
            if (lastX == x && lastY == y) {
                return;
            }
            lastX = x;
            lastY = y;
            path.lineTo(x, y);
        }
    }

    @Override
    public void render(Graphics2D g2d) {
        try {
            g2d.setColor(color);
            Stroke stroke;
            float width = thickness;
            // A thickness below 1, including 0 or a negative value, is drawn at width 1.
            if (width < 1) {
                width = 1;
            }
            // Style 0 is solid, style 1 dashes 5 on and 5 off, and any other value dashes 2 on and
            // 2 off, since a one-entry dash array alternates the same length.
            if (lineStyle == 0) {
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
            } else if (lineStyle == 1) {
                float[] lineStyle1 = {5};
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, lineStyle1, 0);
            } else {
                float[] lineStyle2 = {2};
                stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, lineStyle2, 0);
            }
            g2d.setStroke(stroke);
            g2d.draw(path);
        } catch (Exception e) {
        }
    }

    @Override
    public void reset(CurveItem param) {
        this.color = param.crLine;
        this.thickness = param.iLineThick;
        this.lineStyle = param.iLineStyle;
        path.reset();
        firstPoint = true;
        lastX = -99999999;
        lastY = -99999999;
    }

    @Override
    public void Load(XArchive ar, int version, int flags) {

    }

    @Override
    public void copy(CurverRenderer src) {

    }

    @Override
    public void Save(XArchive ar, int version, int flags) {

    }

    @Override
    public boolean getPropTbl(PropertiesTblObj prop) {
        return true;
    }

    @Override
    public Object getProp(String category, String name) {
        return null;
    }

    @Override
    public boolean dispatchProps(String category, String name, Object value) {
        return false;
    }

    @Override
    public Object getPropConstraintPara(String name) {
        return null;
    }

    @Override
    public CurverRenderer Clone() {
        return new CurveLineRenderer();
    }
}
