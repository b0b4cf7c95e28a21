/*
 * Base for chart axes. It holds a value type code, major and minor tick counts, a total length and
 * a visible length. Changing a tick count through dispatchProps resizes the label and ruler arrays
 * and calls build(), which subclasses fill in. Save and Load write and read type, gap1 and gap2 in
 * that order, and Copy takes the same fields and the source's view length.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.DoubleRange;
import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public abstract class AxisModel implements IXClone, XProperty {

    /**
     * Type codes stored in type and read back through getType.
     */
    public static int MINUTE_TYPE = 0; // 时间 分钟格式
    public static int SECOND_TYPE = 1; // 时间 秒格式
    public static int MILLSEC_TYPE = 2; // 时间 毫秒格式
    public static int DOUBLE_TYPE = 3; // 小数
    public static int INT_TYPE = 4; // 整数
    public static int MICROSEC_TYPE = 5;
    public static int STDMILLSEC_TYPE = 6;
    public abstract void setViewLength(double len);

    public abstract String getMajorTip(int idx);

    public abstract double getMajorRuler(int idx);

    public abstract double getMinorRuler(int majorIdx, int minorIdx);

    public String getTip(double vpos, int digit) {
        return "";
    }

    public Object getTip2(double vpos, int digit) {
        return 0;
    }

    public abstract double getAxisPos(Object tip, int digit);

    public DoubleRange getRange() {
        return null;
    }

    public AxisRenderer getAxisRender() {
        return null;
    }

    public double getLength() {
        return length;
    }

    /**
     * Pass build as false to set the length without rebuilding the ticks.
     */
    public void setLength(double length, boolean build) {
        this.length = length;
        if (build) {
            build();
        }
    }

    public void setMinMaxValue(double min, double max) {
    }

    public int getType() {
        return type; // 0--分钟，1--秒，2--毫秒，3--double，4--integer
    }

    protected int type = 0; // 0--分钟，1--秒，2--毫秒，3--double，4--integer

    /**
     * gap1 is the number of major divisions and gap2 the minor divisions within each major
     * division.
     */
    public int gap1 = 5;
    public int gap2 = 5;

    // 总长
    public double length = 1000;
    public double viewLength = 0;

    /**
     * One label per major tick, gap1 + 1 in all.
     */
    protected String[] labels = null;

    /**
     * One position per minor tick across the axis, gap1 * gap2 + 1 in all: with 5 and 5 that is
     * 26.
     */
    protected double[] ruler_pos = null;

    public Object getPropConstraintPara(String propName) {
        return null;
    }

    public boolean getPropTbl(PropertiesTblObj pt) {
        // Only the two tick counts go into the property table; the axis type key is read and
        // written in getProp and dispatchProps but is not listed here.
        pt.addProp(RM.gs("坐标轴模型设置"), RM.gs("主刻度个数"),
                "majortip", RM.gs(RM.gs("主刻度个数")), "AXISMODEL_MAJORTYPE", "Integer", 0);
        pt.addProp(RM.gs("坐标轴模型设置"), RM.gs("副刻度个数"),
                "minortip", RM.gs(RM.gs("副刻度个数")), "AXISMODEL_MINORTYPE", "Integer", 0);
        return true;
    }

    public Object getProp(String targetObjID, String pn) {
        if (pn.equals(RM.gs("坐标轴类型"))) return type;
        else if (pn.equals(RM.gs("主刻度个数"))) return gap1;
        else if (pn.equals(RM.gs("副刻度个数"))) return gap2;

        return null;
    }

    public boolean dispatchProps(String targetObjID, String pn, Object pv) {
        if (pn.equals(RM.gs("坐标轴类型"))) {
            // A type change stores the code without resizing or rebuilding.
            type = (Integer) pv;
        } else if (pn.equals(RM.gs("主刻度个数"))) {
            gap1 = (Integer) pv;
            // The arrays are resized from both counts, so a change to either count resizes both
            // before build() runs.
            labels = new String[gap1 + 1];
            ruler_pos = new double[gap1 * gap2 + 1];
            build();
        } else if (pn.equals(RM.gs("副刻度个数"))) {
            gap2 = (Integer) pv;
            labels = new String[gap1 + 1];
            ruler_pos = new double[gap1 * gap2 + 1];
            build();
        } else {
            // An unknown key returns false so the caller can tell it was not handled.
            return false;
        }

        return true;
    }

    protected void build() {
    }

    public void offset(double offset) {
    }

    public void zoom(double ofs, int fix, boolean build) {
    }

    public double valuePerViewUnit() {
        // While viewLength is still 0 this division gives Infinity, or NaN if length is also 0.
        return length / viewLength;
    }

    public void Save(XArchive xa, int ver, int flag) {
        // An IOException is ignored, so a failed write leaves a partial record.
        try {
            xa.writeInt(type);
            xa.writeInt(gap1);
            xa.writeInt(gap2);
        } catch (IOException ioEx) {

        }
    }

    public void Load(XArchive xa, int ver, int flag) {
        try {
            type = xa.readInt();
            gap1 = xa.readInt();
            gap2 = xa.readInt();
            // The arrays are resized to the loaded counts, but build() is not called here.
            labels = new String[gap1 + 1];
            ruler_pos = new double[gap1 * gap2 + 1];
        } catch (IOException ioEx) {

        }
    }

    public boolean Copy(Object o, boolean b) {
        AxisModel am = (AxisModel) o;
        this.type = am.type;
        this.gap1 = am.gap1;
        this.gap2 = am.gap2;

        this.labels = new String[gap1 + 1];
        this.ruler_pos = new double[gap1 * gap2 + 1];

        // setViewLength is abstract, so the subclass decides how the copied view length is
        // applied; length itself is not copied.
        this.setViewLength(am.viewLength);
        return true;
    }
}
