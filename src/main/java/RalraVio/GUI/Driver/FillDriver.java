/*
 * Maps a numeric expression onto a fill ratio for its element. The range limits are the fixed
 * minValue and maxValue or, when useVarLimit is set, values refreshed from named variables both at
 * start and on each driverIt call. driverIt sends the ratio at which zero falls in the range, then
 * the clamped ratio of the expression value, and notifies the data source only when that second
 * ratio differs from the last one sent. The other methods expose the settings as properties, copy
 * them, and write or read them in one fixed order.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.ExpressionParser;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

/**
 * 填充驱动
 */
public class FillDriver extends DCSDriver {
    /**
     * 填充方向
     */
    private int fillDirection = 2;
    /**
     * 最后一次填充比值
     */
    private double lastFillRate = Double.NaN;
    /**
     * 目前最小值
     */
    private double minValue = 0;
    /**
     * 目前最大值
     */
    private double maxValue = 10;
    /**
     * 填充背景色
     */
    private Color fillColor = Color.BLACK;
    /**
     * 启用变量来控制最大最小值
     */
    private boolean useVarLimit = false;
    /**
     * 最小值变量名
     */
    private String minVarName = "";
    /**
     * 最大值变量名
     */
    private String maxVarName = "";

    public FillDriver() {
        iDriverType = 115;
        iDriverMode = 0;
    }

    /**
     * 启动时执行
     *
     * @param comm - BaseDrawOb
     */
    @Override
    public void startDriver(BaseDrawOb comm) {
        super.startDriver(comm);

        // Direction and background are pushed to the element once, at start. driverIt does not
        // send them again.
        comm.dispatchProps("", RM.gs("填充方向"), fillDirection);

        comm.dispatchProps("", RM.gs("填充背景"), fillColor);

        // If a variable lookup returns null, the previous bound is kept, so one limit can come
        // from a variable while the other keeps its stored value.
        if (useVarLimit) {
            Object ob = comm.getBDA().varProvider.getVar(minVarName);
            if (ob != null) {
                minValue = PropertyValue.toDouble(ob);
            }
            ob = comm.getBDA().varProvider.getVar(maxVarName);
            if (ob != null) {
                maxValue = PropertyValue.toDouble(ob);
            }
        }
    }

    /**
     * 复位
     */
    @Override
    public void reset(XProperty property) {
        // Reset sets the fill property to full (1.0) and the start ratio to 0. It does not touch
        // the limits or lastFillRate.
        property.dispatchProps("", MyResourceManager.FillRate, 1.0);
        property.dispatchProps("", RM.gs("起始填充率"), 0.0);
    }

    /**
     * 驱动元件执行
     *
     * @param comm - BaseDrawOb
     */
    @Override
    public void driverIt(BaseDrawOb comm) {
        Object ObjCal = this.calcResult(comm);

        // Bounds are read again on every tick, so changes to the limit variables take effect
        // without a restart.
        if (useVarLimit) {
            Object ob = comm.getBDA().varProvider.getVar(minVarName);
            if (ob != null) {
                minValue = PropertyValue.toDouble(ob);
            }
            ob = comm.getBDA().varProvider.getVar(maxVarName);
            if (ob != null) {
                maxValue = PropertyValue.toDouble(ob);
            }
        }

        // This is where zero falls in the range. Min -10 and max 10 give (0+10)/20 = 0.5. The
        // value is not clamped, so min 5 and max 10 give -1. It is dispatched on every tick
        // without a change notification.
        double rate = (0 - minValue) / (maxValue - minValue);

        comm.dispatchProps("", RM.gs("起始填充率"), rate);

        if (ObjCal != null) {
            // Example: value 7 with min 0 and max 10 gives 0.7. Value 15 gives 1.5, which the next
            // check clamps to 1.
            rate = (PropertyValue.toDouble(ObjCal) - minValue) / (maxValue - minValue);

            if (rate >= 1) {
                rate = 1;
            }
            if (rate <= 0) {
                rate = 0;
            }

            // Comparing with the last dispatched ratio avoids repeated repaint notifications while
            // the value holds steady.
            if (rate != lastFillRate) {
                comm.dispatchProps("", MyResourceManager.FillRate, rate);
                lastFillRate = rate;

                comm.getBDA().sourceData.onPropChangedNotify(comm);
            }
        } else {
            // A null result counts as an empty fill. It is dispatched and notified once, and then
            // again only after a non-null ratio other than 0 has been sent.
            if (lastFillRate != 0) {
                lastFillRate = 0;
                comm.dispatchProps("", MyResourceManager.FillRate, lastFillRate);

                comm.getBDA().sourceData.onPropChangedNotify(comm);
            }
        }
    }

    /**
     * 获取属性对象
     *
     * @param pPropTbl - PropertiesTblObj
     * @return boolean
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj pPropTbl) {
        // Returns false without touching the table when none is given. Otherwise it adds the base
        // entries first, then this driver's seven settings under the driver's name.
        if (pPropTbl == null) {
            return false;
        }

        super.getPropTbl(pPropTbl);

        pPropTbl.addProp(getDriverName(), RM.gs("填充方向"),
                RM.gs("填充方向"));

        pPropTbl.addProp(getDriverName(), RM.gs("最大值"), "Double");
        pPropTbl.addProp(getDriverName(), RM.gs("最小值"), "Double");
        pPropTbl.addProp(getDriverName(), RM.gs("填充背景"), "Color");

        pPropTbl.addProp(getDriverName(), RM.gs("使用变量限制最大最小值"), "Boolean");
        pPropTbl.addProp(getDriverName(), RM.gs("最大值变量"), MyResourceManager.Variant);
        pPropTbl.addProp(getDriverName(), RM.gs("最小值变量"), MyResourceManager.Variant);
        return true;
    }

    /**
     * 获取属性值
     *
     * @param strGroup - String
     * @param strProp  - String
     */
    @Override
    public Object getProp(String strGroup, String strProp) {
        Object ObjRet = null;

        // Base-class properties take priority: any key the base answers with a non-null value
        // never reaches the checks below.
        ObjRet = super.getProp(strGroup, strProp);
        if (ObjRet != null) {
            return ObjRet;
        }

        if (strProp.equals(RM.gs("填充方向"))) {
            return fillDirection;
        }
        if (strProp.equals(RM.gs("最小值"))) {
            return minValue;
        }

        if (strProp.equals(RM.gs("最大值"))) {
            return maxValue;
        }

        if (strProp.equals(RM.gs("填充背景"))) {
            return fillColor;
        }
        if (strProp.equals(RM.gs("使用变量限制最大最小值"))) {
            return useVarLimit;
        }
        if (strProp.equals(RM.gs("最大值变量"))) {
            return maxVarName;
        }
        if (strProp.equals(RM.gs("最小值变量"))) {
            return minVarName;
        } else {
            return null;
        }
    }

    /**
     * 设置属性值
     *
     * @param strGroup  - String
     * @param strProp   - String
     * @param ObjPropty - Object
     * @return boolean
     */
    @Override
    public boolean dispatchProps(String strGroup, String strProp, Object ObjPropty) {

        // Null is refused before the base class sees it, so no property can be set to null through
        // this method.
        if (ObjPropty == null) {
            return false;
        }

        if (super.dispatchProps(strGroup, strProp, ObjPropty)) {
            return true;
        }

        if (strProp.equals(RM.gs("填充方向"))) {
            // Each cast needs the exact boxed type: Integer for direction, Double for both limits,
            // Boolean for the flag. Any other type throws ClassCastException. The two variable
            // names accept any object through toString.
            fillDirection = ((Integer) ObjPropty).intValue();
        } else if (strProp.equals(RM.gs("最小值"))) {
            minValue = ((Double) ObjPropty).doubleValue();
        } else if (strProp.equals(RM.gs("最大值"))) {
            maxValue = ((Double) ObjPropty).doubleValue();
        } else if (strProp.equals(RM.gs("填充背景"))) {
            fillColor = ((Color) ObjPropty);
        } else if (strProp.equals(RM.gs("使用变量限制最大最小值"))) {
            useVarLimit = ((Boolean) ObjPropty).booleanValue();
        } else if (strProp.equals(RM.gs("最大值变量"))) {
            maxVarName = ObjPropty.toString();
        } else if (strProp.equals(RM.gs("最小值变量"))) {
            minVarName = ObjPropty.toString();
        } else {
            return false;
        }

        return true;
    }

    /**
     * 拷贝
     *
     * @param src - Object
     * @return boolean
     */
    @Override
    public boolean Copy(Object src, boolean deep) {
        super.Copy(src, deep);

        // src must be a FillDriver. lastFillRate is left as it is, so a Clone still holds NaN and
        // dispatches on its first tick.
        FillDriver psrc = (FillDriver) src;

        fillDirection = psrc.fillDirection;
        minValue = psrc.minValue;
        maxValue = psrc.maxValue;
        fillColor = psrc.fillColor;

        useVarLimit = psrc.useVarLimit;
        maxVarName = psrc.maxVarName;
        minVarName = psrc.minVarName;

        return true;
    }

    /**
     * 克隆，深拷贝
     *
     * @param deep - boolean
     * @return Object
     */
    @Override
    public Object Clone(boolean deep) {
        FillDriver pRet = new FillDriver();

        // Copy is called with true, so the deep argument has no effect here.
        pRet.Copy(this, true);

        return pRet;
    }

    /**
     * 装载
     *
     * @param arc      - XArchive
     * @param flag     - int
     * @param iVersion - int
     */
    @Override
    public void Load(XArchive arc, int flag, int iVersion) {
        // Read failures are swallowed. Fields already read keep their new values and the rest stay
        // unchanged.
        try {
            super.Load(arc, flag, iVersion);

            // The read order must match Save exactly: direction, min, max, colour, then the three
            // variable-limit fields.
            fillDirection = arc.readInt();
            minValue = arc.readDouble();
            maxValue = arc.readDouble();
            fillColor = (Color) arc.readObject();

            // For archive versions below 423 these three fields are not read and keep their
            // current values.
            if (iVersion >= 423) {
                useVarLimit = arc.readBoolean();
                maxVarName = arc.readString();
                minVarName = arc.readString();
            }
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * 保存
     *
     * @param arc      - XArchive
     * @param flag     - int
     * @param iVersion - int
     */
    @Override
    public void Save(XArchive arc, int flag, int iVersion) {
        try {
            super.Save(arc, flag, iVersion);

            arc.writeInt(fillDirection);
            arc.writeDouble(minValue);
            arc.writeDouble(maxValue);
            arc.writeObject(fillColor);

            // These three are written whatever iVersion is, while Load reads them back only for
            // versions 423 and above.
            arc.writeBoolean(useVarLimit);
            arc.writeString(maxVarName);
            arc.writeString(minVarName);
        } catch (IOException e) {
        }
    }

    /**
     * 获取所有使用到的变量
     *
     * @return Vector
     */
    @Override
    public Vector getVarList() {
        // The limit variable names are appended after the expression's variables, and Vector.add
        // appends them even when the same name is already in the list.
        Vector vc = ExpressionParser.extractVariables(strDriverExpr);

        if (minVarName.length() > 0) {
            vc.add(minVarName);
        }
        if (maxVarName.length() > 0) {
            vc.add(maxVarName);
        }

        return vc;
    }

    /**
     * 变量替换
     */
    @Override
    public void varRepalce(String oldstr, String rep) {
        super.varRepalce(oldstr, rep);

        // Only a whole name, or one going on with a '.' member as in "@Object.Max", is renamed.
        if (minVarName.equals(oldstr) || minVarName.startsWith(oldstr + ".")) {
            // Example: oldstr "@Tank" and rep "@Vessel" turn "@Tank.Max" into "@Vessel.Max" and
            // leave "@TankB" unchanged.
            minVarName = rep + minVarName.substring(oldstr.length());
        }
        if (maxVarName.equals(oldstr) || maxVarName.startsWith(oldstr + ".")) {
            maxVarName = rep + maxVarName.substring(oldstr.length());
        }
    }

}
