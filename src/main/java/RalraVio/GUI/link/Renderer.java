/*
 * Drawing callbacks for a value's path, a bounding rectangle, and a logical port given x, y, dim
 * and selected and powered flags.
 */
package RalraVio.GUI.link;

import RalraVio.Logical.PortInfo;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public interface Renderer {
    public void drawPath(Graphics2D g2, BaseValue bv, boolean stroke,
                         GeneralPath p);
    public void drawBounds(Graphics2D g2, Rectangle2D bound);
    public void drawLogical(Graphics2D g2,
                            BaseValue bv,
                            PortInfo ti,int x,int y,double dim,boolean sel,boolean powered);

}
