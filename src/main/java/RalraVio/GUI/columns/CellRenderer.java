/*
 * Base for objects that paint one cell value into a rectangle through draw, while also taking part
 * in cloning, property editing and storage; each keeps a name given by its subclass constructor.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.IXClone;
import RalraVio.Base.XProperty;

import com.zalnovia.univers.interfaces.IXStorage;

import java.awt.Graphics2D;
import java.awt.Rectangle;

//绘制一个单元内的内容
public abstract class CellRenderer implements IXClone, XProperty, IXStorage {
    String name;
    public abstract void draw(Graphics2D g2d, Rectangle dstRect, Object value);
    public CellRenderer(String my_name)
    {
        name=my_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String my_name) {
        name = my_name;
    }
}
