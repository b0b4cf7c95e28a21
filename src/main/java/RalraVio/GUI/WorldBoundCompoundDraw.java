/*
 * Compound drawable whose rectangle children act as slots, which bindLayers fills with drawables
 * made for world objects. Binding walks the source's index list and takes every object listed
 * under each index. For each object it finds the first free RectangleDrawOb child whose constraint
 * equals the object's class ID and whose order equals its physical key. A clone of the drawable
 * created for that object becomes the slot's delegate. Hit testing treats the whole compound as
 * one target, property, copy and storage calls defer to ZCompoundDraw, and runtimebind forwards to
 * every child.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectangleDrawOb;
import RalraVio.World.JWorldObj;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import javax.swing.JPanel;

public final class WorldBoundCompoundDraw extends ZCompoundDraw
{
    /**
     * Source given to the last bindLayers call with a non-null argument; null until then.
     */
    private WorldObjectSource layerSet = null;
    private BaseDrawOb lastHit = null;

    public WorldBoundCompoundDraw()
    {
        super(ZCompoundDraw.ZCompoundType_Subclass);
        this.m_iDrawObType = 68;
    }

    /**
     * The child list is cleared and every child of other is deep-cloned, so no child drawable is
     * shared with other. The type fields are set again after super.Copy, so they keep this class's
     * values whatever Copy copied.
     */
    private WorldBoundCompoundDraw(ZCompoundDraw other)
    {
        super(ZCompoundDraw.ZCompoundType_Subclass);
        super.Copy(other, true);
        this.m_iDrawObType = 68;
        this.ZCompoundType = ZCompoundDraw.ZCompoundType_Subclass;
        m_DrawList.clear();
        for (BaseDrawOb d : (LinkedList<BaseDrawOb>) other.m_DrawList)
        {
            this.m_DrawList.add((BaseDrawOb) d.Clone(true));
        }
    }

    public static WorldBoundCompoundDraw copyOf(ZCompoundDraw other)
    {
        return new WorldBoundCompoundDraw(other);
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj pty)
    {
        if (pty == null) return false;
        super.getPropTbl(pty);
        return true;
    }

    @Override
    public Object getProp(String type, String name)
    {
        Object res = super.getProp(type, name);
        if (res != null) return res;
        return null;
    }

    @Override
    public boolean dispatchProps(String type, String name, Object proValue)
    {
        // A null value is refused. Any other value is reported as handled, even when ZCompoundDraw
        // does not accept the name.
        if (proValue == null) return false;
        if (super.dispatchProps(type, name, proValue)) return true;
        return true;
    }

    @Override
    public boolean Copy(Object src, boolean bClone)
    {
        super.Copy(src, bClone);
        return true;
    }

    @Override
    public Object Clone(boolean bRealClone)
    {
        WorldBoundCompoundDraw c = new WorldBoundCompoundDraw();
        c.Copy(this, true);
        return c;
    }

    @Override
    public boolean Save(XArchive ar, int map, int version)
    {
        // Any exception turns into a false result instead of propagating.
        try
        {
            super.Save(ar, map, version);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    @Override
    public boolean Load(XArchive ar, int map, int version)
    {
        try
        {
            super.Load(ar, map, version);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    @Override
    public boolean canOperate()
    {
        return true;
    }

    @Override
    public BaseDrawOb getHitDraw(Point2D pt, boolean bInner, boolean rejectInvisible, double zoom)
    {
        // Returns the compound itself rather than the child that was hit, and null when no child
        // is hit.
        for (BaseDrawOb d : (LinkedList<BaseDrawOb>) m_DrawList)
        {
            if (d.getHitDraw(pt, bInner, rejectInvisible, zoom) != null)
            {
                return this;
            }
        }
        return null;
    }

    @Override
    public boolean enbleShowBound()
    {
        return false;
    }

    @Override
    public int DefaultMessageProcess(DrawObject msg)
    {
        // Every path returns 0, and a disabled object returns at once. Kinds 1, 16 and 17 cast msg
        // to PointDrawObject. Kind 1 checks the point against the rect at zoom 1.0, while 16 and
        // 17 hit test at the owning GraphObject's active zoom, or 1.0 when there is none.
        if (isEnable() == false) return 0;
        switch (msg.kind)
        {
            case 1:
                if (isEnable() == false) return 0;
                if (
                        GetRect(1.0).contains(
                                ((DrawObject.PointDrawObject) msg).location
                        ) == false
                        ) return 0;
                break;
            case 16:
            {
                if (isEnable() == false) return 0;
                double prj_zoom = 1.0;
                if (drawFamily != null && drawFamily instanceof GraphObject) prj_zoom = ((GraphObject)drawFamily).GetActiveZoomRate();
                BaseDrawOb hit = getHitDraw(((DrawObject.PointDrawObject) msg).location, true, false, prj_zoom);
                if (lastHit != null && hit != null)
                {

                }
            }
            break;
            case 17:
            {
                if (isEnable() == false) return 0;
                double prj_zoom = 1.0;
                if (drawFamily != null && drawFamily instanceof GraphObject) prj_zoom = ((GraphObject)drawFamily).GetActiveZoomRate();
                BaseDrawOb hit = getHitDraw(((DrawObject.PointDrawObject) msg).location, true, false, prj_zoom);
                if (hit != null)
                {

                }
            }
            break;
            case 6:
            {
                if (isEnable() == false) return 0;
            }
            break;
        }
        return 0;
    }

    @Override
    public void Render(Graphics2D g2d, double zoom, DrawContext ctxt)
    {
        super.Render(g2d, zoom, ctxt);
    }

    public WorldObjectSource getLayerSet()
    {
        return layerSet;
    }
    
    public void bindLayers(WorldObjectSource worldLayerSet)
    {
        // A null source leaves the earlier binding alone. Past this check, layerSet and realOBj
        // are replaced even when the selection turns out to be null.
        if (worldLayerSet == null) return;
        layerSet = worldLayerSet;
        realOBj = worldLayerSet.getSelected();
        if (realOBj == null)
        {
            return;
        }
        int[] flags = worldLayerSet.getIndexes();
        if (flags == null) return;
        for (int Flag : flags)
        {
            //对应世界对象
            LinkedList add_slot = worldLayerSet.listByType(Flag);
            if (add_slot == null) continue;
            //遍历图层
            for (Object worldobj_ : add_slot)
            {
                JWorldObj worldobj = (JWorldObj) worldobj_;
                RectangleDrawOb slot = findBindSlot(worldobj.GetClassID(), worldobj.getPhysical_key());
                // findBindSlot passes over slots that already have a delegate, so each slot is
                // filled once; a second object with the same class and key finds no slot and is
                // skipped.
                if (slot == null) continue;
                //创建图层对应的绘制对象
                BaseDrawOb d = worldLayerSet.createDrawObj(worldobj.GetClassID(), worldobj.getSeriesname());
                if (d == null) continue;
                // Cloned so that setting realOBj changes only this copy, not the drawable that
                // createDrawObj returned.
                d = (BaseDrawOb) d.Clone(true);
                d.setRealOBj(worldobj);

                slot.setDelegate(d);

            }
        }
    }

    /**
     * Scans the children in list order and returns the first free RectangleDrawOb whose constraint
     * equals cls and whose order equals order, or null if none matches.
     */
    private RectangleDrawOb findBindSlot(int cls, int order)
    {
        for (BaseDrawOb ob : (LinkedList<BaseDrawOb>) m_DrawList)
        {
            if (ob instanceof RectangleDrawOb)
            {
                RectangleDrawOb sb = (RectangleDrawOb) ob;
                if (sb.getDelegate() != null) continue;
                if (sb.getObjectConstraint() != cls) continue;
                if (sb.getOrder() == order)
                {
                    return sb;
                }
            }
        }
        return null;
    }

    @Override
    public void runtimebind(GraphObject p, BindContext ctxt, JPanel panel)
    {
        // Each child binds in list order; the compound does no binding of its own.
        for (BaseDrawOb sub : (LinkedList<BaseDrawOb>) this.m_DrawList)
        {
            sub.runtimebind(p, ctxt, panel);
        }
    }
}
