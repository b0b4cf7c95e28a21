/*
 * Models a numeric axis given by a center value and a span, turning it into evenly spaced tick
 * labels and pixel ruler positions and mapping pixel positions back to axis values. The
 * constructor sizes the label and ruler arrays from gap1 and gap2, and build refills them whenever
 * offset, zoom, refresh or setViewLength runs. With a stack count above one, the view splits into
 * equal windows that each cover the full span, and the object serves as its own renderer, drawing
 * one line through the middle of each band. Properties, persistence and copying cover span,
 * decimals and center.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.PropertiesTblObj;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.text.DecimalFormat;

public class CoordinateAxisModel extends AxisModel implements AxisRenderer {
    private double centerPos = 0; //Z轴中心位置

    private int labelDecimals = 2; //坐标刻度数值的小数位


    private int stackCount = 1; //堆叠数

    /**
     * Defaults give a 1000-unit span split into 4 major gaps of 4 minor gaps each, so 5 labels and
     * 17 ruler positions (4*4+1); build walks the arrays by their own length but steps by gap1 and
     * gap2, so those counts must match these sizes.
     */
    public CoordinateAxisModel() {
        type = DOUBLE_TYPE;
        length = 1000;
        gap1 = 4;
        gap2 = 4;
        labels = new String[gap1 + 1];
        ruler_pos = new double[gap1 * gap2 + 1];
    }

    public void setLabelDecimals(int decimal) {
        labelDecimals = decimal;
    }

    /**
        设置坐标长度和中心点值
     */
    public void setCenterAndLength(double center, double length) {
        // Does not call build, so labels and rulers keep their old values until offset, zoom,
        // refresh or setViewLength runs.
        this.centerPos = center;
        this.length = length;
    }

    public void setStackCount(int count) {
        // Used as a divisor in getTip, getTip2, getAxisPos and drawStripes; getAxisRender treats 1
        // or less as unstacked.
        stackCount = count;
    }

    @Override
	public void offset(double offset) {
        // Shifts the range without changing its width: center 0, length 1000, offset 250 gives
        // -250..750.
        centerPos += offset;
        build();
    }

    @Override
    protected void build() {
        // Left end of the span; with center 0 and length 1000 it is -500, so with 2 decimals the
        // labels read -500.00, -250.00, 0.00, 250.00, 500.00.
        double left = centerPos - length / 2;
        // 创建z轴刻度标签
        if (type == DOUBLE_TYPE) {
            double val = left;
            double curstep = length / gap1;
            for (int i = 0; i < labels.length; ++i) {
                labels[i] = formatNumber(val, labelDecimals);

                val += curstep;
            }
        } else if (type == INT_TYPE) {
            // The cast applies to length before the integer division, so length 10 with gap1 4
            // steps by 2: center 0 gives labels -5, -3, -1, 1, 3.
            int val = (int) left;
            int curstep = (int) length / gap1;
            for (int i = 0; i < labels.length; ++i) {
                labels[i] = formatNumber(val, 0);

                val += curstep;
            }

        }

        // 创建z轴标尺
        if (viewLength != 0) {
            double pos = 0;
            double curstep = viewLength / (gap1 * gap2);
            for (int i = 0; i < ruler_pos.length; ++i) {
                ruler_pos[i] = pos;
                pos += curstep;
            }
        }

        return;
    }

    @Override
	public void zoom(double rate, int steps, boolean bforward) {
        double Length = this.length;
        // The rate compounds once per step: rate 0.1 with 2 steps turns 1000 into 1210 forward or
        // 810 backward; the center stays, so the zoom is about the middle.
        for (int i = 0; i < steps; ++i) {
            if (bforward) {
                Length = (1 + rate) * Length;
            } else {
                Length = (1 - rate) * Length;
            }
        }
        this.length = Length;
        build();
    }

    public void refresh(double d, double e) {

        // Both arguments are ignored; this only rebuilds from the current fields.
        build();
    }

    @Override
	public void setViewLength(double length) {
        viewLength = length;
        build();
    }

    @Override
	public String getMajorTip(int index) {
        if (index >= 0 && index < labels.length) {
            return labels[index];
        }

        return null;
    }

    @Override
	public double getMajorRuler(int index) {
        // Major index runs 0..gap1 inclusive and reads every gap2-th ruler, so index 2 with gap2 4
        // reads entry 8; out of range returns 0, the same as the first ruler.
        if (index < 0 || index > gap1) {
            return 0;
        }

        return ruler_pos[index * gap2];
    }

    @Override
	public double getMinorRuler(int masterindex, int minorindex) {
        // Minor indices run 1..gap2-1, strictly between two majors, and the master must be below
        // gap1 because the last major has no minors after it; anything else returns 0.
        if (masterindex < 0 || masterindex >= gap1) {
            return 0;
        } else if (minorindex <= 0 || minorindex >= gap2) {
            return 0;
        }

        return ruler_pos[masterindex * gap2 + minorindex];
    }

    /** 格式化数值，指定保留几位小数
      * @return 返回转换后的格式字符串
      *
     */
    public static String formatNumber(double num, int decimal) {
        // The pattern is '#', plus '.' and one zero per decimal when decimals are asked for, e.g.
        // 2 gives '#.00'.
        String fmt = "#";
        DecimalFormat df = null;
        if (decimal == 0) {
            df = new DecimalFormat(fmt);
        } else {
            fmt += ".";
            for (int i = 0; i < decimal; i++) {
                fmt += "0";
            }
            df = new DecimalFormat(fmt);
        }

        // Exact zero is built by hand as '0' or '0.00', since the '#' pattern would leave it
        // without a leading digit.
        if (num == 0) {
            String zero = "0";
            if (decimal != 0) {
                zero += ".";
                for (int i = 0; i < decimal; i++) {
                    zero += "0";
                }
            }

            return zero;
        }

        // Under '#', magnitudes below 1 lose the leading zero, e.g. 0.5 with 2 decimals formats as
        // '.50'; this restores '0.50' or '-0.50'.
        String numStr = df.format(num);
        if (numStr.startsWith(".")) {
            numStr = "0" + numStr;
        } else if (numStr.startsWith("-.")) {
            numStr = "-0" + numStr.substring(1);
        }
        return numStr;
    }

    @Override
	public String getTip(double pos, int i) {
        String tip = "";
        if (viewLength != 0) {
            // The position is taken relative to the start of window i: viewLength 800, stackCount
            // 2, pos 500, i 1 gives window 400 and percent 0.25, so center 0 and length 1000 give
            // -250. Int axes or a zero viewLength yield an empty string.
            double WndLength = viewLength / stackCount;
            double percent = (pos - i * WndLength) / WndLength;
            if (type == DOUBLE_TYPE) {
                // 试算z值
                double val = centerPos - length / 2 + length * percent;
                tip = formatNumber(val, labelDecimals);
            }
        }

        return tip;
    }

    @Override
    public Object getTip2(double pos, int i) {
        // Same mapping as getTip, but it returns the raw double; otherwise the int 0 is boxed as
        // an Integer.
        if (viewLength != 0) {
            double WndLength = viewLength / stackCount;
            double percent = (pos - i * WndLength) / WndLength;
            if (type == DOUBLE_TYPE) {
                //试算z值
                double val = centerPos - length / 2 + length * percent;
                return val;
            }
        }

        return 0;
    }

    /**
     * 根据给定的值返回坐标算轴的坐标位置
     *
     */
    @Override
    public double getAxisPos(Object val, int windex) {
        // Any value whose toString parses as a double is accepted; other text throws
        // NumberFormatException.
        double dval = Double.parseDouble(val.toString());

        double WndLength = viewLength / stackCount;
        double val1 = ((dval - (centerPos - (length / 2))) / length);

        // Window order is reversed relative to getTip: viewLength 800, stackCount 2, center 0,
        // length 1000, value 250, windex 0 gives fraction 0.75 and k 1, so 300 + 400 = 700.
        int k = stackCount - windex - 1;
        return WndLength * val1 + k * WndLength;
    }

    /**
     * @return  堆叠数大于1时返回自身作为分隔渲染器，否则返回null
     */
    @Override
	public AxisRenderer getAxisRender() {
        if (stackCount <= 1)
            return null;
        return this;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj valueTable) {
        super.getPropTbl(valueTable);
        // Rows for center, span and decimals are added only for double or int axes.
        if (type == DOUBLE_TYPE || type == INT_TYPE) {
            valueTable.addProp(RM.gs("坐标轴模型设置"), RM.gs("中心轴位置"), "Double");
            valueTable.addProp(RM.gs("坐标轴模型设置"),
                               RM.gs("区间大小[-x==>+x]"), "Double");
            valueTable.addProp(RM.gs("坐标轴模型设置"), RM.gs("数值小数位"),
                               RM.gs("数值小数位"));
        }

        return true;
    }

    @Override
    public Object getProp(String PropGroup, String Propname) {
        // Base properties take precedence; only names the base answers with null fall through to
        // this class.
        Object value = super.getProp(PropGroup, Propname);
        if (value != null)
            return value;

        if (Propname.equals(RM.gs("中心轴位置"))) {
            return centerPos;
        } else if (Propname.equals(RM.gs("区间大小[-x==>+x]"))) {
            return length;
        } else if (Propname.equals(RM.gs("数值小数位"))) {
            return labelDecimals;
        }

        return null;
    }

    @Override
    public boolean dispatchProps(String PropGroup, String Propname, Object value) {
        // Values are cast as Double for center and span and as Integer for decimals; build is not
        // called, so labels follow on the next offset, zoom, refresh or setViewLength.
        boolean result = super.dispatchProps(PropGroup, Propname, value);
        if (result) {
            return true;
        }
        if (Propname.equals(RM.gs("中心轴位置"))) {
            this.centerPos = ((Double) value).doubleValue();
        } else if (Propname.equals(RM.gs("区间大小[-x==>+x]"))) {
            this.length = ((Double) value).doubleValue();
        } else if (Propname.equals(RM.gs("数值小数位"))) {
            this.labelDecimals = ((Integer) value).intValue();
        } else
            return false;

        return true;
    }

    @Override
    public void Save(XArchive ar, int version, int type) {
        try {
            super.Save(ar, version, type);

            // Written as length, decimals, center, the exact order Load reads; stackCount is not
            // written.
            ar.writeDouble(this.length);
            ar.writeInt(this.labelDecimals);
            ar.writeDouble(centerPos);

        } catch (IOException ex) {
        }
    }

    @Override
    public void Load(XArchive ar, int version, int type) {
        try {
            super.Load(ar, version, type);

            // Reads in Save's order and does not rebuild labels.
            this.length = ar.readDouble();
            this.labelDecimals = ar.readInt();
            this.centerPos = ar.readDouble();

        } catch (IOException ex) {
        }
    }

    @Override
    public boolean Copy(Object src, boolean copyvalue) {
        // Throws ClassCastException unless src is a CoordinateAxisModel; stackCount is not copied
        // here.
        CoordinateAxisModel srcObj = (CoordinateAxisModel) src;
        super.Copy(src, copyvalue);

        this.length = srcObj.length;
        this.centerPos = srcObj.centerPos;
        this.labelDecimals = srcObj.labelDecimals;

        return true;
    }

    public Object Clone(boolean copyvalue) {
        // The copyvalue argument is ignored; Copy always gets true.
        CoordinateAxisModel obj = new CoordinateAxisModel();
        obj.Copy(this, true);

        return obj;
    }

    //-------------Interface AxisRenderer implement------------------------
    @Override
	public boolean drawBase(Graphics2D g2d,Point2D p1,Point2D p2) {
        //不覆盖基类的背景方式，留空，以供子类填补
        return true;
    }
    /**
     * 按堆叠数以直线分隔空间
     * @param g2d 画图对象
     * @param width 宽度
     * @param forecolor 颜色
     * @param p1 起始点
     * @param p2 结束点
     * @return boolean
     */
    @Override
	public boolean drawStripes(Graphics2D g2d,int width,Color forecolor,Point2D p1,Point2D p2) {
        g2d.setColor(forecolor);
        BasicStroke strack = new BasicStroke(1.0f);

        // Band height is the vertical distance from p2 to p1 divided by stackCount, and one line
        // is drawn through the middle of each band from p2.x across width pixels: p2.y 0, p1.y 400
        // and stackCount 2 give lines at y 100 and 300.
        double subheight = (p1.getY()-p2.getY())/stackCount;
        g2d.setStroke(strack);

        for(int i=0;i<stackCount;i++)
          g2d.drawLine((int)p2.getX(),(int)(p2.getY()+i*subheight+subheight/2),(int)(p2.getX()+width),(int)(p2.getY()+i*subheight+subheight/2));

        return true;
    }

}
