/*
 * Turns the objects of an attached data set into bar chart items, reading each item's label, value
 * and color from property names that can be configured. The configuration can also be edited
 * through a property table, saved to and loaded from an archive, and copied into new instances.
 * setDataSet must be called before getDrawItems or tryTuner can return data. It also registers
 * this provider as a change listener, so data-set changes reach the history listeners through
 * onDataChanged. tryTuner works the other way: it writes an edited value back into one object and
 * notifies the other listeners and the data set itself.
 */
package RalraVio.UIPlatform.His;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyValue;
import RalraVio.UIPlatform.DataSet.CustomObjDataSet;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.ObjectDataSet;
import RalraVio.UIPlatform.DataSet.DataChangeListener;
import RalraVio.World.JWorldObj;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 *
 * 柱状图专用，从数据集中自动读取图表项的名称、数值
 */
public final class ColumnDataSetHisDataProvider extends AbstractHisDataProvider
        implements IXClone,
        XProperty,
        IXStorage, DataChangeListener {
    /**
     * Only stored, edited, copied and saved here; nothing in this class uses it to locate a data
     * set.
     */
    public String sourceComponentName = "";

    /**
     * When true, every chart item takes unifiedColor instead of its object's color property. It
     * also decides whether the color row appears in the property table and whether the color is
     * written to the archive.
     */
    public boolean useUnifiedColor=false;
    public Color unifiedColor=Color.GRAY;

    private DataSetBase dataSet;
    /**
     * Property names looked up on each data-set object; an empty label or value name makes
     * getDrawItems return null.
     */
    private String labelField = "NAME";
    private String valueField = "VALUE";
    private String colorField="COLOR";

    /**
     * The listener registration is what makes onDataChanged fire when this data set changes; a
     * null argument fails at that call.
     */
    public void setDataSet(DataSetBase ds) {
        dataSet = ds;
        dataSet.addDataSetChanged(this);
    }

    /**
     * Standalone example that parses a date with one SimpleDateFormat pattern and prints it with
     * another; it touches no instance state.
     */
    public static void demoDateFormat(String[] args) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");

        Date d;
        try {
            d = sdf.parse("10/10/1999");
            sdf = new SimpleDateFormat("dd:MM:yy");
            System.out.println(sdf.format(d));
        } catch (ParseException e) {
            System.out.println(e);
        }
    }


    /**
     * 返回图表绘制项
     *
     * @return Vector
     */
    public Vector getDrawItems() {
        // Returns null rather than an empty vector when there is no data set or a field name is
        // empty. It also returns null when the data set is neither an ObjectDataSet nor a
        // CustomObjDataSet, or when its list is null.
        Vector tmpVec = new Vector();
        if (dataSet == null || labelField.length() == 0 || valueField.length() == 0) {
            return null;
        }
        Vector objVec = null;
        if (dataSet instanceof ObjectDataSet) {
            ObjectDataSet ods = (ObjectDataSet) dataSet;
            objVec = ods.getObjList();
        } else if (dataSet instanceof CustomObjDataSet) {
            CustomObjDataSet cods = (CustomObjDataSet) dataSet;
            objVec = cods.getObjList();
        }
        if(objVec==null)return null;
        int n = objVec.size();
        //取出名称和数值
        for (int i = 0; i < n; i++) {
            JWorldObj obj = (JWorldObj) objVec.get(i);
            Object label=obj.getProperty(labelField);
            Object val=obj.getProperty(valueField);
            Object color=obj.getProperty(colorField);
            // Objects missing a label or value are skipped, so five objects with one lacking its
            // value property yield four items.
            if(label==null || val==null)continue;
            // Any exception while converting the value or casting the color drops just that object
            // and is otherwise ignored.
            try {
                Float v = PropertyValue.toFloat(val);
                // The cast happens before the unified override, so a color property that is not a
                // Color drops the item even when useUnifiedColor is set. A missing color property
                // casts to null.
                Color c=(Color)color;
                if(useUnifiedColor)c=unifiedColor;

                tmpVec.add(new RalraVio.GUI.BaseDraw.ChartItem("", v.floatValue(),c, label.toString()));
            } catch (Exception e) {

            }
        }
        return tmpVec;
    }

    // /////////////////////////////IXClone接口实现/////////////////////////////////////
    @Override
    public boolean isSingleton() {
        return false;
    }

    @Override
    public boolean Copy(Object obj, boolean copynetregion) {
        // The argument must be of this class or the cast throws. The data set is not copied, so a
        // copy has no source until setDataSet is called. unifiedColor is taken from the source
        // only when the source uses it; otherwise the target keeps its own.
        ColumnDataSetHisDataProvider src = (ColumnDataSetHisDataProvider) obj;
        sourceComponentName = src.sourceComponentName;
        labelField=src.labelField;
        valueField=src.valueField;
        colorField=src.colorField;
        useUnifiedColor=src.useUnifiedColor;
        if(useUnifiedColor)unifiedColor=src.unifiedColor;

        return true;
    }

    @Override
    public Object Clone(boolean copynetregion) {
        // The new instance gets the configuration but no data set and no listener registration.
        ColumnDataSetHisDataProvider t = new
                ColumnDataSetHisDataProvider();
        t.Copy(this, true);
        return t;
    }

    // /////////////////////////////XProperty接口实现/////////////////////////////////////
    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        // Five rows go under one category. The color row is added under its own category only
        // while useUnifiedColor is true, which is why the boolean row is marked with
        // setneedrefresh.
        String category = RM.gs("棒图数据源配置");
        tbl.addProp(category, RM.gs("数据源元件名"),
                "String");
        tbl.addProp(category, RM.gs("图表项名称字段名"),
                "String");
        tbl.addProp(category, RM.gs("数据值字段名"),
                "String");
        tbl.addProp(category, RM.gs("图表颜色字段名"),
                "String");
        tbl.addProp(category, RM.gs("图表使用统一颜色"),
                "Boolean").setneedrefresh();
        if(useUnifiedColor)
            tbl.addProp(RM.gs("图表统一颜色"),
                    RM.gs("颜色"),"Color");

        return true;

    }

    /**
     * 取属性值
     *
     * @param category
     * @param name     String
     * @return Object
     */
    @Override
    public Object getProp(String category, String name) {
        // Matches on the display name alone; the category argument is ignored, and unknown names
        // give null.
        if (name.equals(RM.gs("数据源元件名"))) {
            return sourceComponentName;
        }
        if (name.equals(RM.gs("图表项名称字段名"))) {
            return labelField;
        }
        if (name.equals(RM.gs("数据值字段名"))) {
            return valueField;
        }
        if (name.equals(RM.gs("图表颜色字段名"))) {
            return colorField;
        }
        if (name.equals(RM.gs("图表使用统一颜色"))) {
            return useUnifiedColor;
        }
        if (name.equals(RM.gs("颜色"))) {
            return unifiedColor;
        }
        return null;
    }

    /**
     * 设置属性值
     *
     * @param category
     * @param name String
     * @param value Object
     * @return boolean
     */
    @Override
    public boolean dispatchProps(String category, String name, Object value) {

        // A null value fails at toString, and the boolean row needs a Boolean value. Names not
        // listed here return false and change nothing.
        if (name.equals(RM.gs("数据源元件名"))) {
            sourceComponentName = value.toString();
            return true;
        }
        if (name.equals(RM.gs("图表项名称字段名"))) {
            labelField = value.toString();
            return true;
        }
        if (name.equals(RM.gs("数据值字段名"))) {
            valueField = value.toString();
            return true;
        }
        if (name.equals(RM.gs("图表颜色字段名"))) {
            colorField = value.toString();
            return true;
        }
        if (name.equals(RM.gs("图表使用统一颜色"))) {
            useUnifiedColor=(boolean)value;
            return true;
        }
        if (name.equals(RM.gs("颜色"))) {
            unifiedColor = (Color) value;
            return true;
        }
        return false;
    }


    @Override
    public Object getPropConstraintPara(String name) {
        return null;
    }

    // ////////////////////////////[end]XProperty接口实现/////////////////////////////////
    // //////////////////////////////IXStorage 接口实现////////////////////////////////////
    /**
     * 保存类
     *
     * @param ar XArchive
     */
    @Override
    public void Save(XArchive ar) {
        // The write order is four strings, the flag, then the color only when the flag is true;
        // Load must read in exactly this order. An IOException stops writing part way and is
        // ignored.
        try {
            ar.writeString(sourceComponentName);
            ar.writeString(labelField);
            ar.writeString(valueField);
            ar.writeString(colorField);
            ar.writeBoolean(useUnifiedColor);
            if(useUnifiedColor) {
                ar.writeObject(unifiedColor);
            }

        } catch (java.io.IOException e) {
        }
    }

    /**
     * 从归档中恢复对象，初始化
     *
     * @param ar XArchive
     */
    @Override
    public void Load(XArchive ar) {
        try {
            // When the saved flag is false, no color is read and unifiedColor keeps its current
            // value. Any exception leaves the fields read so far in place.
            sourceComponentName = ar.readString();
             labelField = ar.readString();
             valueField = ar.readString();
             colorField=ar.readString();
             useUnifiedColor=ar.readBoolean();
            if(useUnifiedColor) {
                unifiedColor= (Color) ar.readObject();
            }

        } catch (java.io.IOException e) {
        } catch (Exception e) {
        }
    }

    // ///////////////////////////[end]IXStorage 接口实现///////////////////////////////////
    @Override
    public boolean isTunerEnable() {
        return true;
    }

    @Override
    public boolean tryTuner(Object eventSource, Object index, Object value) {
        // Returns false when the data set has an unsupported type, the list is empty or
        // setProperty refuses the value. index must be an Integer within the list's bounds.
        Vector objVec = null;
        if (dataSet instanceof ObjectDataSet) {
            ObjectDataSet ods = (ObjectDataSet) dataSet;
            objVec = ods.getObjList();
        } else if (dataSet instanceof CustomObjDataSet) {
            CustomObjDataSet cods = (CustomObjDataSet) dataSet;
            objVec = cods.getObjList();
        }else return false;
        if(objVec==null || objVec.size()==0)return false;
        int idx=(int)(Integer)index;
        //修改数据对象的数值字段
        JWorldObj obj = (JWorldObj) objVec.get(idx);
        if(obj.setProperty(valueField, value)==false)return false;

        // The listener that caused the edit is skipped so it does not reprocess its own change.
        for(HisDataListener hl:(ArrayList<HisDataListener>) listeners) {
        //通知除事件来源外的监听者，数据已更改
        if(!hl.equals(eventSource))
            hl.onHisDataChanged();
        }

        // The data set is told last, with this provider as the source and the edited index.
        this.dataSet.notifyObjchanged(this,idx);
        return true;
    }

    @Override
    public void onDataChanged(DataSetBase ds) {
        // Unlike tryTuner, every listener is notified here, with no exclusion.
        for(HisDataListener hl:(ArrayList<HisDataListener>) listeners) {
            //通知监听者，数据已更新
            hl.onHisDataChanged();
        }

    }
}
