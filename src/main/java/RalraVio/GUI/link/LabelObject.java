/*
 * Rectangle drawing object, built by passing 0x36 to its parent, that carries a label string and a
 * LinkEnd index. Its property, binding and render methods do nothing, so its behavior is geometry
 * and persistence. Load and Save put the label and then the index after the parent's data, and
 * both must keep that order.
 */
package RalraVio.GUI.link;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.BindContext;
import RalraVio.GUI.GraphObject;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.JPanel;

public final class LabelObject extends RectDrawObj2 {
    public LinkEnd textBlock=new LinkEnd();
    public String label="";
    public LabelObject()
    {
      super(0x36);
    }
    public LabelObject(Point2D p1,Point2D p2)
    {
        this();
        // Width and height are p2 minus p1, so a p2 left of or above p1 gives a negative size; for
        // example, p1 (10,10) and p2 (4,20) give width -6.
        rect.setRect(p1.getX(),p1.getY(),(p2.getX()-p1.getX()),
                     (p2.getY()-p1.getY()));
    }
    public LabelObject(Rectangle2D p)
    {
        this();
        rect.setRect(p);
    }

    public boolean dispatchProps(String grp, String name,
                                 Object value)
    {
       return false;
    }
    public boolean getPropTbl(PropertiesTblObj root)
    {
        return false;
    }
    public Object getProp(String grp, String name)
    {
        return null;
    }
    public void attachObject(GraphObject obj) {
    }
    public void runtimebind(GraphObject base_objgraph, BindContext bc, JPanel panel)
    {
    }
    public void Render(Graphics2D g2, Rectangle2D rect, DrawContext layer)
    {

    }

    public void Render(Graphics2D g2, double scale, DrawContext context)
    {
        if(textBlock==null)
           return;
    }
    public boolean Load(XArchive ar, int majorver, int minorver) {
        super.Load(ar, majorver, minorver);
        // A read failure is ignored and Load still returns true, so any field not yet read keeps
        // its prior value.
        try {
            label=ar.readString();
            textBlock.index=ar.readInt();
        }
        catch(IOException ex)
        {
        }
        return true;

    }
    public boolean Save(XArchive ar, int majorver, int minorver)
    {

        super.Save(ar, majorver, minorver);
        try {
          ar.writeString(label);
          ar.writeInt(textBlock.index);
        }
        catch(IOException ex)
        {
            return false;
        }
        return true;

    }
}
