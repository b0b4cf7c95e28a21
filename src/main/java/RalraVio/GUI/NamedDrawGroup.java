package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Driver.MarkStyle;
import RalraVio.GUI.annotation.ObjectBehavior;
import RalraVio.World.JWorldObj;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Named drawing behavior whose groups map holds ItemSetList values, each a list of ItemSets of
 * named items. Only the name is saved and loaded. Most behavior callbacks are empty or return a
 * fixed false or null.
 */
public class NamedDrawGroup extends ObjectBehavior
{
    private String name;
    /**
     * Values are cast to ItemSetList in canAccept, so anything else stored here fails there.
     */
    protected HashMap groups = new HashMap();

    public static class ShapeStyle
    {
        MarkStyle driverRef = new MarkStyle();
        Color outlineColor = null;
        Color fillColor = null;
    }

    private static class GroupItem
    {
        String itemName;
        DrawStyle2 itemDraw = new DrawStyle2();
    }

    private static class ItemSet
    {
        int id = 0;
        Vector items = new Vector();

        public int count()
        {
            return items.size();
        }

        public GroupItem getItem(int idx)
        {
            return (GroupItem) items.get(idx);
        }
    }

    private static class ItemSetList
    {
        private Vector sets = new Vector();

        /**
         * Linear search that returns the first set with a matching id, or null.
         */
        public ItemSet findSet(int id)
        {
            ItemSet resSet = null;
            for (Object ob : sets)
            {
                ItemSet ns = (ItemSet) ob;
                if (id == ns.id)
                {
                    resSet = ns;
                    break;
                }
            }
            return resSet;
        }

        public int count()
        {
            return sets.size();
        }

        public ItemSet getSet(int idx)
        {
            return (ItemSet) sets.get(idx);
        }
    }


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * Only the name is written; the groups map is not part of the archive.
     */
    public void save(XArchive xArchive) throws IOException, ClassNotFoundException
    {
        xArchive.writeString(name);
    }

    public void load(XArchive xArchive) throws IOException, ClassNotFoundException
    {
        name = xArchive.readString();
    }

    public ArrayList getSubItems()
    {
        return null;
    }

    /**
     * Casts drawOb to ZCasperDraw and looks up each grouped item by name. It returns true whatever
     * the lookups find. If groups holds any items, a drawOb of another type throws
     * ClassCastException.
     */
    @Override
    public boolean canAccept(BaseDrawOb drawOb)
    {
        for(Object setListOb: groups.values()) {
            ItemSetList sets = (ItemSetList)setListOb;
            int scount = sets.count();
            for (int i = 0; i < scount; ++i)
            {
                ItemSet s = sets.getSet(i);
                for (int j = 0; j < s.count(); ++j)
                {
                    GroupItem item = s.getItem(j);
                    BaseDrawOb subItem = ((ZCasperDraw)drawOb).getDrawByName(item.itemName);
                    // TODO: 检查是否符合要求
                }
            }
        }

        return true;
    }

    @Override
    public void onRelease(BaseDrawOb obj)
    {
    }


    @Override
    public void onPropertyChanged(BaseDrawOb drawOb, JWorldObj container, String name, Object value)
    {
    }

    /**
     * These members return fixed values and read no state.
     */
    public boolean isChecked()
    {
        return false;
    }

    public boolean isEnabled()
    {
        return false;
    }

    public boolean getPropTbl(PropertiesTblObj drawObj)
    {
        return false;
    }

    public Object getProp(String propname, String operation)
    {
        return null;
    }

    public boolean dispatchProps(String event, String component, Object value)
    {
        return false;
    }

    public Object getPropConstraintPara(String propname)
    {
        return null;
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    @Override
    public void onSelectionChanged(BaseDrawOb drawObj, JWorldObj obj, Vector vector)
    {

    }
}
