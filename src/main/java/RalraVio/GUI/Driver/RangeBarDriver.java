/*
 * Resizes an element vertically like a bar gauge, in proportion to where a value sits between a
 * minimum and a maximum. startDriver saves the element's AdjustBound and, when enabled, reads the
 * limits from two variables. driverIt clamps each result and maps it onto the scale percentages.
 * It then dispatches a new bound whose height and anchor depend on verticalScaleBase. A null
 * result, like reset, restores the saved bound. Load uses version checks to read older archive
 * layouts.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.ExpressionParser;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

/**
 * 范围驱动器
 */
public class RangeBarDriver extends DCSDriver {
    /**
     * Taken in startDriver and used as the reference height and top edge for every bar. It is also
     * restored on reset and on a null result, and it is null until startDriver runs.
     */
    private Rectangle2D baseBound = null;

    /**
     * One rectangle is reused for every update and dispatched as the new AdjustBound.
     */
    private Rectangle2D barBound = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);

    /**
     * NaN means no value has been applied. Since NaN equals nothing, the first real value always
     * passes the unchanged check in driverIt.
     */
    private double lastValue = Double.NaN;

    //表示变量的范围,即当对象在min~max之间时表示例程的全程范围内,0~100%
    private double minValue = 0;
    private double maxValue = 100;

    /**
     * 元件缩放比例的下限(百分比),默认为0
     */
    private int elementScaleMin = 0;
    /**
     * 元件缩放比例的上限(百分比),默认为100,小于下限时反向缩放
     */
    private int elementScaleMax = 100;

    /**
     * 垂直缩放基准: 0 从起始边填充, 1 居中, 2 从末端边填充,默认为0
     */
    private int verticalScaleBase = 0;

    /**
     * 标识是否使用变量设定最大最小值
     */
    private boolean useVariableLimits = false;

   /**
     * 最大值改变的变量
     */
    private String maxValueVar = "";
    /**
     * 最小值改变的变量
     */
    private String minValueVar = "";


    public RangeBarDriver() {
        super();
        iDriverType = 124;
    }

    /**
     * 启动此动画对象，动画对象应作好动画的一切准备工作.
     *
     * @param ro 描述元素的实例
     */
    public void startDriver(BaseDrawOb ro) {
        super.startDriver(ro);

        baseBound = (Rectangle2D) ro.getProp("", MyResourceManager.AdjustBound);
        // The limits are read from the variables only here. A variable that yields null keeps the
        // stored limit, and driverIt does not follow later variable changes.
        if (useVariableLimits){
           Object varValue = ro.getBDA().varProvider.getVar(minValueVar);
            if (varValue != null){
                minValue = PropertyValue.toDouble(varValue);
            }

            varValue = ro.getBDA().varProvider.getVar(maxValueVar);
            if (varValue != null){
                maxValue = PropertyValue.toDouble(varValue);
            }
        }
    }

    public void reset(XProperty ro) {
        ro.dispatchProps("", MyResourceManager.AdjustBound, baseBound);
    }

    public void driverIt(BaseDrawOb ro) {
        // A zero or inverted range stops driverIt before actualScale can divide by a zero span.
        if (this.strDriverExpr.length() == 0 //输入表达式为空
            || minValue >= maxValue)
            return;

        Object rc = calcResult(ro);
        // A null result restores baseBound once and resets lastValue to NaN. Later null results
        // return early.
        if (rc == null) {
            if (Double.isNaN(lastValue)) {
                return;
            }
            lastValue = Double.NaN;

            Rectangle2D last = (Rectangle2D) ro.getProp("", MyResourceManager.AdjustBound);
            ro.dispatchProps("", MyResourceManager.AdjustBound, baseBound);
            ro.getBDA().sourceData.onPropChangedNotify(ro, MyResourceManager.AdjustBound, last, baseBound);
            return;
        }
        double curPV = PropertyValue.toDouble(rc);

        if (curPV < minValue) {
            curPV = minValue;
        }
        if (curPV > maxValue) {
            curPV = maxValue;
        }

        if (curPV == lastValue) {
            return;
        }

        // Gives the percentage points of base height for each unit of value. For example, scales
        // 20..100 over range 0..100 give 0.8, and a reversed scale gives a negative figure.
        double actualScale = (elementScaleMax - elementScaleMin) / (maxValue - minValue);//每单位数值对应的缩放百分比

        lastValue = curPV;

        Rectangle2D curBnd = (Rectangle2D) ro.getProp("", MyResourceManager.AdjustBound);
        double newH;
        // x and width come from the current bound, so only the vertical extent is driven.
        double x = curBnd.getMinX();
        double w = curBnd.getWidth();
        double curH = 0;
        if (elementScaleMax > elementScaleMin){
            // For example, a base height of 200 with value 50 and actualScale 0.8 gives curH = 200
            // * 50 * 0.8 / 100 = 80.
            curH = baseBound.getHeight() *  (curPV - minValue) * actualScale / 100;
        }else {
            // When elementScaleMax is not above elementScaleMin, the sign is dropped and the
            // height shrinks from full. For example, scales 100..0 over 0..100 with value 30 give
            // 0.7 of the base height. Equal scales give actualScale 0 and a full-height bar.
            curH =  (1 - Math.abs(baseBound.getHeight() *  (curPV - minValue) * actualScale / 100) / baseBound.getHeight()) * baseBound.getHeight();//上限小于下限时反向缩放
        }


        // Anchor 0 keeps baseBound's top edge and, for a normal scale, adds the elementScaleMin
        // share: 200 * 20 / 100 + 80 = 120. Anchors 1 and 2 use curH alone. Any other anchor value
        // leaves barBound as it was.
        if (verticalScaleBase == 0){
            if (elementScaleMax > elementScaleMin){
                 newH = baseBound.getHeight() *  elementScaleMin / 100;
                barBound.setRect(x, baseBound.getMinY(), w, newH + curH);
            }else {
                barBound.setRect(x, baseBound.getMinY(), w, curH);
            }

        }else if (verticalScaleBase == 1){
            barBound.setRect(x, baseBound.getCenterY() - curH / 2, w, curH);
        }else if (verticalScaleBase == 2){
            barBound.setRect(x, baseBound.getMinY() + baseBound.getHeight() - curH, w, curH);
        }

        //补充刷新区域
        Rectangle2D refreshBnd = ro.GetRefreshRect(1);
        ShapeFunc.InflateRectTo(refreshBnd, 10);
        //以下防止高度压缩到0,校正到1像素,以防止不必要的麻烦
        if (barBound.getHeight() == 0) {
            barBound.setRect(
                    barBound.getX(),
                    barBound.getY(),
                    barBound.getWidth(),
                    1
            );
        }
        ro.dispatchProps("", MyResourceManager.AdjustBound, barBound);
        ro.getBDA().sourceData.onPropChangedNotify(ro, refreshBnd);
    }


    public boolean getPropTbl(PropertiesTblObj pTbl) {
        if (pTbl == null)
            return false;

        //扩展本驱动的属性项
        super.getPropTbl(pTbl);
        pTbl.addProp(getDriverName(),
                RM.gs("最小值"),
                RM.gs("此项用于为设定驱动数据的最小值."),
                "Double"
        );
        pTbl.addProp(getDriverName(),
                RM.gs("最大值"),
                RM.gs("此项用于为设定驱动数据的最大值."),
                "Double"
        );
        pTbl.addProp(getDriverName(),
                RM.gs("元件缩放最小值"),
                RM.gs("此项用于为设定驱动数据的元件缩放最小值."),
                "Integer"
        );
        pTbl.addProp(getDriverName(),
                RM.gs("元件缩放最大值"),
                RM.gs("此项用于为设定驱动数据的元件缩放最大值."),
                "Integer"
        );
        pTbl.addProp(getDriverName(),
                RM.gs("垂直缩放基准"),
                RM.gs("此项用于为设定驱动数据的元件移动最大值."),
                RM.gs("垂直缩放基准")
        );

        pTbl.addProp(getDriverName(),
                RM.gs("使用变量限制最大最小值"),
                "Boolean"
        );

        pTbl.addProp(getDriverName(),
                RM.gs("最大值变量"),
                MyResourceManager.Variant
        );

        pTbl.addProp(getDriverName(),
                RM.gs("最小值变量"),
                MyResourceManager.Variant
        );



        return true;
    }

    public Object getProp(String caller, String name) {

        Object obj = super.getProp(caller, name);
        if (obj != null) return obj;

        if (name.equals(RM.gs("最小值"))) {
            return minValue;
        } else if (name.equals(RM.gs("最大值"))) {
            return maxValue;
        } else if (name.equals(RM.gs("元件缩放最小值"))) {
            return elementScaleMin;
        } else if (name.equals(RM.gs("元件缩放最大值"))) {
            return elementScaleMax;
        } else if (name.equals(RM.gs("垂直缩放基准"))) {
            return verticalScaleBase;
        }else if (name.equals(RM.gs("使用变量限制最大最小值"))) {
            return useVariableLimits;
        } else if (name.equals(RM.gs("最大值变量"))) {
            return maxValueVar;
        } else if (name.equals(RM.gs("最小值变量"))) {
            return minValueVar;
        } else
            return null;
    }

    public boolean dispatchProps(String caller, String name, Object val) {
        if (val == null)
            return false;

        if (super.dispatchProps(caller, name, val))
            return true;
        if (name.equals(RM.gs("最小值"))) {
            // Limits are cast straight to Double, while the scales go through PropertyValue.toInt.
            // With variable limits enabled, the next startDriver may replace the limits set here.
            minValue = (Double) val;
            return true;
        } else if (name.equals(RM.gs("最大值"))) {
            maxValue = (Double) val;
            return true;
        } else if (name.equals(RM.gs("元件缩放最小值"))) {
            elementScaleMin = PropertyValue.toInt(val);
            return true;
        } else if (name.equals(RM.gs("元件缩放最大值"))) {
            elementScaleMax = PropertyValue.toInt(val);
            return true;
        } else if (name.equals(RM.gs("垂直缩放基准"))) {
            verticalScaleBase = (Integer) val;
            return true;
        }else if (name.equals(RM.gs("使用变量限制最大最小值"))) {
            useVariableLimits = (Boolean) val;
            return true;
        }else if (name.equals(RM.gs("最大值变量"))) {
            maxValueVar = val.toString();
            return true;
        }else if (name.equals(RM.gs("最小值变量"))) {
            minValueVar = val.toString();
            return true;
        }

        return false;
    }


    public boolean Copy(Object obj, boolean bWithSubObj) {
        super.Copy(obj, bWithSubObj);


        // Only settings are copied; baseBound, barBound and lastValue keep the target's values.
        RangeBarDriver src = (RangeBarDriver) obj;
        minValue = src.minValue;
        maxValue = src.maxValue;
        elementScaleMin = src.elementScaleMin;
        elementScaleMax = src.elementScaleMax;
        verticalScaleBase = src.verticalScaleBase;

        useVariableLimits = src.useVariableLimits;
        maxValueVar = src.maxValueVar;
        minValueVar = src.minValueVar;

        return true;
    }

    public Object Clone(boolean bWithSubObj) {
        RangeBarDriver rc = new RangeBarDriver();
        rc.Copy(this, true);

        return rc;
    }

    public void Load(XArchive ar, int contex, int iVersion) {

        try {
            super.Load(ar, contex, iVersion);

            // Archives older than version 456 have no variable-limit fields, so those fields keep
            // their current values. Save always writes the newest layout in this field order.
            if (iVersion < 231) {
                //早期版本中最大最小值以整数保存
                minValue = ar.readInt();
                maxValue = ar.readInt();
            } else {
                minValue = ar.readDouble();
                maxValue = ar.readDouble();
            }
            elementScaleMin = ar.readInt();
            elementScaleMax = ar.readInt();
            verticalScaleBase = ar.readInt();

            if (iVersion >= 456){
                useVariableLimits = ar.readBoolean();
                maxValueVar = ar.readString();
                minValueVar = ar.readString();
            }

        } catch (IOException ignored) {
        }
    }

    public void Save(XArchive ar, int contex, int iVersion) {

        try {
            super.Save(ar, contex, iVersion);

            ar.writeDouble(minValue);
            ar.writeDouble(maxValue);
            ar.writeInt(elementScaleMin);
            ar.writeInt(elementScaleMax);
            ar.writeInt(verticalScaleBase);

            ar.writeBoolean(useVariableLimits);
            ar.writeString(maxValueVar);
            ar.writeString(minValueVar);

        } catch (IOException ignored) {
        }
    }


    public Vector getVarList() {
        // The limit variables are appended with no duplicate check, so a name that also appears in
        // the expression can be listed twice.
        Vector vct = ExpressionParser.extractVariables(strDriverExpr);
        if (minValueVar.length() > 0){
            vct.add(minValueVar);
        }
        if (maxValueVar.length() > 0){
            vct.add(maxValueVar);
        }
        return vct;
    }

    public void varRepalce(String oldVarName, String newVarName) {
        super.varRepalce(oldVarName, newVarName);
        // Only a whole name, or one going on with a '.' member as in "@Object.Max", is renamed.
        if (minValueVar.equals(oldVarName) || minValueVar.startsWith(oldVarName + ".")){
            minValueVar = newVarName + minValueVar.substring(oldVarName.length());
        }
        if (maxValueVar.equals(oldVarName) || maxValueVar.startsWith(oldVarName + ".")){
            maxValueVar = newVarName + maxValueVar.substring(oldVarName.length());
        }
    }
}
