/*
 * Holds one chart entry: a data point variable path, a weight, a color and a display name. Its
 * name, color and data point are offered to a property table under labels looked up through RM.gs,
 * and getProp and dispatchProps match incoming property names against those same lookups. The data
 * point also takes part in variable reference search and bulk renaming of variable paths.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.VarReferenceHelper;
import RalraVio.GUI.VariableIdMapper;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class ChartItem implements XProperty, VarReferenceHelper
{

    /**
     * An empty path means the item refers to no variable, so seekAllRefVar and ApplyVarRepalce
     * both skip it; equals compares items by this field alone.
     */
    public String dataPoint = "";
    /**
     * Carried by the copy constructor, copyFrom and clone, but not offered as a table property.
     */
    public float weight;
    Color color = Color.red;
    String itemName = "noname";

    public ChartItem()
    {
    }

    public ChartItem(String i)
    {
        itemName = i;

    }

    public ChartItem(String dataPoint, float weight, Color color, String itemName)
    {
        this.dataPoint = dataPoint;
        this.weight = weight;
        this.color = color;
        this.itemName = itemName;
    }

    public ChartItem(ChartItem v)
    {
        dataPoint = v.dataPoint;
        weight = v.weight;
        color = v.color;
        itemName = v.itemName;

    }

    /**
     * Copies every field by assignment; sharing the Color reference is harmless because
     * java.awt.Color is immutable.
     */
    public void copyFrom(ChartItem v)
    {
        dataPoint = v.dataPoint;
        weight = v.weight;
        color = v.color;
        itemName = v.itemName;
    }

    @Override
    public ChartItem clone()
    {
        // Building a default item and filling it through copyFrom keeps clone in step with
        // whatever fields copyFrom handles.
        ChartItem c = new ChartItem();
        c.copyFrom(this);
        return c;
    }

    @Override
    public boolean equals(Object o)
    {
        // Only the data point decides equality, so items named "A" and "B" that point at the same
        // path are equal.
        ChartItem v = (ChartItem) o;
        if (dataPoint.equals(v.dataPoint))
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return itemName;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj propTbl)
    {
        // getProp and dispatchProps compare property names against these same RM.gs keys, so the
        // three labels must stay identical in all three methods.
        String tempstr1 = RM.gs("曲线属性设置");
        propTbl.addProp(tempstr1, RM.gs("图表项名称"), "String");
        propTbl.addProp(tempstr1, RM.gs("图表颜色"), "Color");
        propTbl.addProp(tempstr1, RM.gs("数据点"), MyResourceManager.Variant);

        return true;
    }

    @Override
    public Object getProp(String category, String propName)
    {
        if (propName.equals(RM.gs("图表颜色")))
        {
            return color;
        } else if (propName.equals(RM.gs("图表项名称")))
        {
            return itemName;
        } else if (propName.equals(RM.gs("数据点")))
        {
            return dataPoint;
        }
        return null;
    }

    @Override
    public Object getPropConstraintPara(String propName)
    {
        return null;
    }

    @Override
    public boolean dispatchProps(String category, String propName, Object value)
    {
        // The color label needs a Color value, while name and data point take toString of any
        // value; an unknown label returns false so the caller knows nothing was set.
        if (propName.equals(RM.gs("图表颜色")))
        {
            color = (Color) value;
        } else if (propName.equals(RM.gs("图表项名称")))
        {
            itemName = value.toString();
        } else if (propName.equals(RM.gs("数据点")))
        {
            dataPoint = value.toString();
        } else
        {
            return false;
        }

        return true;
    }

    @Override
    public Vector seekAllRefVar(VariableIdMapper rc)
    {
        // The result holds zero or one path, the data point when it is non-empty; rc is not
        // consulted.
        Vector re = new Vector();
        if (dataPoint.length() != 0)
        {
            re.add(dataPoint);
        }
        return re;
    }

    /**
     * Only a whole path, or one going on with a '.' member as in "@Object.Max", is renamed. For
     * example, key "A.B" mapped to "X" leaves "A.BC" as it is.
     */
    @Override
    public void ApplyVarRepalce(HashMap txtrepalce_dic, VariableIdMapper rc)
    {
        // Each key is tested against the data point as already rewritten by earlier keys, and
        // HashMap iteration order is unspecified, so when one replacement produces another key the
        // result can differ from run to run.
        Set<String> set = txtrepalce_dic.keySet();
        for (String fullpath : set)
        {
            String newVar = (String) txtrepalce_dic.get(fullpath);
            if (dataPoint.length() > 0
                    && (dataPoint.equals(fullpath) || dataPoint.startsWith(fullpath + ".")))
            {
                // Example: dataPoint "A.B.Max" with key "A.B" mapped to "X" keeps substring(3) =
                // ".Max" and becomes "X.Max".
                dataPoint = newVar + dataPoint.substring(fullpath.length());
            }
        }
    }

    @Override
    public Vector seekVarConsumerInfo(VariableIdMapper rc)
    {
        // Returns null, not an empty Vector.
        return null;
    }

}
