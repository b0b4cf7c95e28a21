/*
 * Links two draw objects through named anchors, one per end. Ends can be set by the four-argument
 * constructor or by setSource and setTarget. Persistence stores only each end's object name and
 * anchor name. After Load, the caller must run resolveEnds with the owning GraphObject to turn the
 * saved names back into draw objects. Save reads strName from both end objects, so both ends must
 * be set before saving.
 */
package RalraVio.GUI;

import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.LineShapeHolder;
import RalraVio.GUI.BaseDraw.Polyline2;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * 连接器,连接两个锚
 *
 * */
public class ConnectorDrawObj extends BaseDrawOb implements LineShapeHolder {
    /**
     * Handed out through getLineShape to satisfy LineShapeHolder.
     */
    private Polyline2 lineShape = new Polyline2(false,true,false);
    public ConnectorEnd sourceEnd = new ConnectorEnd();
    public ConnectorEnd targetEnd = new ConnectorEnd();
    /**
     * These names are set only by Load and are read only by resolveEnds. Before any Load both are
     * null.
     */
    private String sourceName;
    private String targetName;

    public ConnectorDrawObj() {
        super(50);
    }

    public ConnectorDrawObj(BaseDrawOb source,String sourceAnchor,BaseDrawOb target,String targetAnchor) {
        super(50);
        sourceEnd.drawObj = source;
        sourceEnd.anchorName = sourceAnchor;
        targetEnd.drawObj = target;
        targetEnd.anchorName = targetAnchor;

    }


    public BaseDrawOb findHandleAt(Point2D p,boolean needPoint) {
        return null;
    }

    public Object Clone(boolean bDeep) {
        ConnectorDrawObj result = new ConnectorDrawObj();


        return result;
    }

    public Polyline2 getLineShape() {
        return lineShape;
    }

    public void setTarget(BaseDrawOb drawObject,String anchorName) {

        this.targetEnd.drawObj = drawObject;
        this.targetEnd.anchorName = anchorName;

    }

    public void setSource(BaseDrawOb drawObject,String anchorName) {

        this.sourceEnd.drawObj = drawObject;
        this.sourceEnd.anchorName = anchorName;

    }

    public void paintHandles(Graphics2D gr, Point2D point) {


        if (sourceEnd.drawObj == null) return;

    }


    public void Render(Graphics2D g, double ratio,DrawContext context) {

        if (sourceEnd == null || targetEnd == null) return;

    }


    public Rectangle2D GetRect(double ratio) {

        if (sourceEnd == null || targetEnd == null) return null;

        Point2D pt1 = null;
        Point2D pt2 = null;

        return ShapeFunc.PointToRect(pt1,pt2);
    }


    /**
     * Replaces both end objects with whatever market holds under the names read by Load. The
     * anchor names were already restored by Load itself.
     */
    public void resolveEnds(GraphObject market) {

        this.sourceEnd.drawObj = market.GetDrawObjByName(this.sourceName);
        this.targetEnd.drawObj = market.GetDrawObjByName(this.targetName);

    }
    /**
     * After the base data it reads the source name, source anchor, target name and target anchor,
     * which is exactly the order Save writes them in.
     */
    public boolean Load(XArchive ar,int nVer,int nLevel) {


        super.Load(ar,nVer,nLevel);

        try{
            sourceName = ar.readString();
            sourceEnd.anchorName = ar.readString();
            targetName = ar.readString();
            targetEnd.anchorName = ar.readString();
        }
        catch(IOException ex) {

        }
        return true;
    }

    public boolean Save(XArchive ar,int nVer,int nLevel) {


        super.Save(ar,nVer,nLevel);

        try{
            // Throws NullPointerException if either end has no draw object, because the name is
            // read from it directly.
            ar.writeString(sourceEnd.drawObj.strName);
            ar.writeString(sourceEnd.anchorName);
            ar.writeString(targetEnd.drawObj.strName);
            ar.writeString(targetEnd.anchorName);
        }
        catch(IOException ex) {

        }
        return true;
    }


}
