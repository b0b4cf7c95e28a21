/*
 * Moves a drawn object vertically in proportion to a driven value. The value is clamped to
 * [minValue, maxValue] and mapped linearly onto an offset between minOffset and maxOffset. That
 * offset is added to the top of the bounds captured by startDriver. x and width come from the
 * object's current bounds, and height comes from the captured bounds. startDriver must run before
 * driverIt, because it records the base bounds and, when useVarLimit is set, refreshes both limits
 * from named variables. lastValue keeps the last clamped value: a repeated value causes no
 * dispatch, and a null result restores the base bounds once.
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

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

/**
 * 输入值到指定区间的线性映射
 * 修改元件包围盒
 *
 */
public class RangeBoundDriver extends DCSDriver {

    /**
     * 最小偏移
     */
    private int minOffset = 0;

    /**
     * 最大偏移
     */
    private int maxOffset = 100;

    /**
     * 最小限制
     */
    private double minValue = 0;

    /**
     * 最大值
     */
    private double maxValue = 100;

    /**
     * 是否使用变量限制最大最小值
     */
    private boolean useVarLimit = false;

    /**
     * 最大值变量名
     */
    private String maxVarName = "";

    /**
     * 最小值变量名
     */
    private String minVarName = "";

    /**
     * 上次计算出来的值
     */
    private double lastValue = Double.NaN;

    /**
     * 缓存的矩形数据
     */
    private Rectangle2D baseBounds = null;

    /**
     * 映射后的包围盒
     */
    private Rectangle2D mappedBounds = new Rectangle2D.Double(0, 0, 0, 0);


    /**
     * 构造函数
     */
    public RangeBoundDriver() {
        iDriverType = 123;
    }


    /**
     * 初始化
     */
    @Override
    public void startDriver(BaseDrawOb ob) {
        super.startDriver(ob);
        // These bounds are what reset and a null result put back, and what the mapped y and height
        // are built from; driverIt relies on them having been captured here.
        baseBounds = (Rectangle2D) ob.getProp("", MyResourceManager.AdjustBound);
        // Limits are overwritten from the named variables on each start; a variable the provider
        // returns null for keeps the previous limit. The two values are not checked against each
        // other here; if minValue ends at or above maxValue, driverIt does nothing.
        if (useVarLimit) {
            Object var = ob.getBDA().varProvider.getVar(minVarName);
            if (var != null) {
                minValue = PropertyValue.toDouble(var);
            }

            var = ob.getBDA().varProvider.getVar(maxVarName);
            if (var != null) {
                maxValue = PropertyValue.toDouble(var);
            }
        }

    }

    /**
     * 复原原始信息
     */
    @Override
    public void reset(XProperty ob) {
        // Restores the bounds captured at startDriver.
        ob.dispatchProps("", MyResourceManager.AdjustBound, baseBounds);
    }

    /**
     * 计算结果并分发
     */
    @Override
    public void driverIt(BaseDrawOb ob) {
        // An empty or inverted range is skipped, which also keeps the divisor below from being
        // zero.
        if (minValue >= maxValue)
            return;

        Object result = calcResult(ob);
        // A null result restores the base bounds once and sets lastValue to NaN; later nulls
        // return early until a value arrives again.
        if (result == null) {
            if (Double.isNaN(lastValue))
                return;
            lastValue = Double.NaN;
            Rectangle2D last = (Rectangle2D) ob.getProp("", MyResourceManager.AdjustBound);
            ob.dispatchProps("", MyResourceManager.AdjustBound, baseBounds);
            // Listeners receive the bounds from before the restore and the base bounds after it.
            ob.getBDA().sourceData.onPropChangedNotify(ob, MyResourceManager.AdjustBound, last, baseBounds);
            return;
        } else {
            double val = PropertyValue.toDouble(result);
            // Clamping example, range 0..100: 150 becomes 100 and -5 becomes 0.
            if (val < minValue)
                val = minValue;
            if (val > maxValue)
                val = maxValue;

            // An unchanged clamped value causes no dispatch and no notification. NaN never equals
            // anything, so the first value, and the first value after a null result, always get
            // through.
            if (val == lastValue)
                return;

            // Offset per unit of value. The int difference is divided by a double, so the fraction
            // is kept. Example: offsets 0..100 over values 0..50 give 2.0.
            double prop = (maxOffset - minOffset) / (maxValue - minValue);

            lastValue = val;

            // Listeners see the previous mapped rectangle, rounded to integer bounds, as the old
            // value. Before the first mapping this is the empty rectangle at 0,0.
            Rectangle oldBound = mappedBounds.getBounds();
            Object objRect = ob.getProp("", MyResourceManager.AdjustBound);
            // x and width follow the object's current bounds, so horizontal changes made elsewhere
            // are kept and only y moves.
            double x = ((Rectangle2D) objRect).getMinX();
            double wid = ((Rectangle2D) objRect).getWidth();

            // y = base top + minOffset + (val - minValue) * prop. Example: base top 20, offsets
            // 0..100, values 0..50 and val 25 give 20 + 0 + 25 * 2 = 70.
            mappedBounds.setRect(x, baseBounds.getMinY() + minOffset + (val - minValue) * prop, wid, baseBounds.getHeight());
            // The same mappedBounds object is reused and passed on every call.
            ob.dispatchProps("", MyResourceManager.AdjustBound, mappedBounds);
            ob.getBDA().sourceData.onPropChangedNotify(ob, MyResourceManager.AdjustBound, oldBound, mappedBounds);
        }
    }

    /**
     * 获取属性表
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj container) {
        if (container == null) return false;
        super.getPropTbl(container);
        // Limits are listed as Double and offsets as Integer, which matches the cast and
        // conversion dispatchProps applies to each.
        container.addProp(getDriverName(), RM.gs("最小值"), RM.gs("此项用于为设定驱动数据的最小值."), "Double");
        container.addProp(getDriverName(), RM.gs("最大值"), RM.gs("此项用于为设定驱动数据的最大值."), "Double");

        container.addProp(getDriverName(), RM.gs("元件移动最小值"), RM.gs("此项用于为设定驱动数据的元件移动最小值."), "Integer");
        container.addProp(getDriverName(), RM.gs("元件移动最大值"), RM.gs("此项用于为设定驱动数据的元件移动最大值."), "Integer");

        container.addProp(getDriverName(), RM.gs("使用变量限制最大最小值"), "Boolean");

        // 最大最小值变量
        container.addProp(getDriverName(), RM.gs("最大值变量"), MyResourceManager.Variant);
        container.addProp(getDriverName(), RM.gs("最小值变量"), MyResourceManager.Variant);

        return true;
    } //获取属性表//

    /**
     * 获取属性值
     */
    @Override
    public Object getProp(String name, String propName) {
        Object o = super.getProp(name, propName);
        if (o != null) return o;

        // Primitive fields come back boxed; a name that no branch matches gives null.
        if (propName.equals(RM.gs("最小值"))) {
            return minValue;
        } else if (propName.equals(RM.gs("最大值"))) {
            return maxValue;
        } else if (propName.equals(RM.gs("元件移动最小值"))) {
            return minOffset;
        } else if (propName.equals(RM.gs("元件移动最大值"))) {
            return maxOffset;
        } else if (propName.equals(RM.gs("使用变量限制最大最小值"))) {
            return useVarLimit;
        } else if (propName.equals(RM.gs("最大值变量"))) {
            return maxVarName;
        } else if (propName.equals(RM.gs("最小值变量"))) {
            return minVarName;
        }
        return null;
    }

    /**
     * 设置属性值
     */
    @Override
    public boolean dispatchProps(String objectName, String propName, Object prop) {

        if (prop == null) return false;

        if (super.dispatchProps(objectName, propName, prop)) {
            return true;
        }

        if (propName.equals(RM.gs("最小值"))) {
            // The value must be a Double or the cast throws. A minimum above the current maximum
            // is ignored, as is a maximum below the current minimum, and true is still returned.
            // Example: with max 100, setting min 150 keeps the old min.
            double x = (double) (Double) prop;
            if (x <= maxValue) {
                minValue = x;
            }
        } else if (propName.equals(RM.gs("最大值"))) {
            double x = (double) (Double) prop;
            if (x >= minValue) {
                maxValue = x;
            }
        } else if (propName.equals(RM.gs("元件移动最小值"))) {
            // Offsets get no order check; if minOffset is above maxOffset, prop is negative and
            // larger values give a smaller y.
            minOffset = PropertyValue.toInt(prop);
        } else if (propName.equals(RM.gs("元件移动最大值"))) {
            maxOffset = PropertyValue.toInt(prop);
        } else if (propName.equals(RM.gs("使用变量限制最大最小值"))) {
            // Needs a Boolean. This flag and the two variable names take effect only at the next
            // startDriver.
            useVarLimit = (boolean) prop;
        } else if (propName.equals(RM.gs("最大值变量"))) {
            maxVarName = prop.toString();
        } else if (propName.equals(RM.gs("最小值变量"))) {
            minVarName = prop.toString();
        } else {
            // Unknown names return false. Recognised names return true even when the value was
            // refused above.
            return false;
        }

        return true;
    }

    /**
     * 拷贝
     */
    @Override
    public boolean Copy(Object c, boolean b) {
        super.Copy(c, b);

        // c must be a RangeBoundDriver. Only settings are copied; baseBounds, mappedBounds and
        // lastValue keep this instance's values, so a clone needs its own startDriver.
        RangeBoundDriver _ddr = (RangeBoundDriver) c;
        minValue = _ddr.minValue;
        maxValue = _ddr.maxValue;
        minOffset = _ddr.minOffset;
        maxOffset = _ddr.maxOffset;

        useVarLimit = _ddr.useVarLimit;
        maxVarName = _ddr.maxVarName;
        minVarName = _ddr.minVarName;
        return true;
    } //拷贝//

    /**
     * 克隆
     */
    @Override
    public Object Clone(boolean b) {
        RangeBoundDriver pdf = new RangeBoundDriver();
        pdf.Copy(this, true);
        return pdf;
    }

    /**
     * 加载数据
     */
    @Override
    public void Load(XArchive ia, int va, int ver) {
        try {
            super.Load(ia, va, ver);

            // Archives before version 231 hold the limits as ints, which are widened to double
            // here; offsets are ints in either layout.
            if (ver < 231) {
                minValue = ia.readInt();
                maxValue = ia.readInt();
            } else {
                minValue = ia.readDouble();
                maxValue = ia.readDouble();
            }
            minOffset = ia.readInt();
            maxOffset = ia.readInt();

            // Before version 456 the variable-limit fields are absent and keep their current
            // values.
            if (ver >= 456) {
                useVarLimit = ia.readBoolean();
                maxVarName = ia.readString();
                minVarName = ia.readString();
            }
        } catch (IOException e) {
        }
    }

    /**
     * 存盘
     */
    @Override
    public void Save(XArchive oa, int va, int ver) {
        try {
            super.Save(oa, va, ver);
            // Writes the newest layout: double limits first, with the variable-limit fields at the
            // end.
            oa.writeDouble(minValue);
            oa.writeDouble(maxValue);
            oa.writeInt(minOffset);
            oa.writeInt(maxOffset);

            oa.writeBoolean(useVarLimit);
            oa.writeString(maxVarName);
            oa.writeString(minVarName);
        } catch (IOException e) {
        }
    }

    /**
     * 获取变量列表<br>
     * 通过解析表达式获取驱动器要操作查询的变量
     */
    @Override
    public Vector getVarList() {
        // Variables from the driver expression come first, then each limit variable that has a
        // name; empty names are left out.
        Vector exprList = ExpressionParser.extractVariables(strDriverExpr);

        if (minVarName.length() > 0) {
            exprList.add(minVarName);
        }

        if (maxVarName.length() > 0) {
            exprList.add(maxVarName);
        }
        return exprList;
    }

    /**
     * 将旧的变量名替换成新的变量名<br>
     * 用于变量重新命名时，驱动器同步修改<br>
     * oldVarName被newVarName替换
     *
     * @param oldVarName 旧变量名
     * @param newVarName 新变量名
     */
    @Override
    public void varRepalce(String oldVarName, String newVarName) {
        // Base renaming runs first, then each limit name is checked on its own, so both can change
        // in one call.
        super.varRepalce(oldVarName, newVarName);

        // Only a limit variable whose whole name matches, or that goes on with a '.' member as
        // in "@Object.Max", is renamed.
        if (minVarName.equals(oldVarName) || minVarName.startsWith(oldVarName + "."))
            minVarName = newVarName + minVarName.substring(oldVarName.length());

        if (maxVarName.equals(oldVarName) || maxVarName.startsWith(oldVarName + "."))
            maxVarName = newVarName + maxVarName.substring(oldVarName.length());
    }


}
