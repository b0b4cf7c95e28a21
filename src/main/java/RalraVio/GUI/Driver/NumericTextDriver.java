/*
 * Shows a numeric expression result as an element's text, either with a set number of decimal
 * places or as an upper-case hexadecimal integer followed by "H". driverIt formats each result and
 * compares it with the last formatted text. It dispatches TextContent and requests a repaint only
 * when the text differs. A null result writes the last text back. Copy and Save carry the decimal
 * count and the flag word, and Load reads the flag word only from archives at version 486 or
 * later.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 此驱动类支持数字显示的驱动方式,可以将某一个数字显示和变量或数字绑定起来
 * 支持其他的显示方式，如16进制显示
 */
public class NumericTextDriver extends DCSDriver {
    /**
     * Holds the last decimal-formatted text even in hex mode. An empty value means nothing has
     * been shown, and then driverIt ignores null results.
     */
    private String lastText = "";
    public int decimalPlaces = 1;//小数点的位数
    /**
     * Bit set of display options. Only HEX_FLAG is used here, and dispatchProps sets or clears
     * that bit without touching the others.
     */
    public int displayFlags = 0;

    //定义16进制显示方式
    public final static int HEX_FLAG = 0x1;

    public NumericTextDriver() {
        super();

        iDriverType = 109;
        iDriverMode = 0;
    }

    public void startDriver(BaseDrawOb ro) {
        super.startDriver(ro);
    }

    public void driverIt(BaseDrawOb ro) {
        Object rc = calcResult(ro);
        if (rc != null) {
            String sz = "";
            // With zero places the float is rounded by DecimalFormat's default half-even mode, so
            // 2.5 gives "2" and 3.5 gives "4".
            if (decimalPlaces == 0) {
                sz = new DecimalFormat("#").format(PropertyValue.toFloat(rc));
            } else {
                // For n places the pattern is "#." followed by n zeros. For example, 2 places
                // gives "#.00", so 3.14159 shows as "3.14" and 0.5 as ".50".
                sz = "#.";
                for (int i = 0; i < decimalPlaces; i++) {
                    sz += "0";
                }

                sz = new DecimalFormat(sz).format(PropertyValue.toDouble(rc));
                // The "#" integer part allows zero integer digits, so values below 1 in magnitude
                // lose the leading zero. These branches add it back, so -0.25 becomes "-.25" and
                // then "-0.25".
                if (sz.startsWith(".")) {
                    sz = "0" + sz;
                } else if (sz.startsWith("-.")) {
                    sz = "-0" + sz.substring(1);
                }
            }
            // The comparison uses the decimal text, so in hex mode a result that formats to the
            // same decimal string causes no dispatch or repaint.
            if (!lastText.equals(sz)) {
                lastText = sz;
                //保存原有的坐标信息,以便使任何未调整的型表文字也能准确的绘制其包络框
                Object oldRect = ro.getProp("", MyResourceManager.AdjustBound);

                // Hex display rounds the value to a whole number, as with zero decimal places.
                // Then 255 shows as "FFH". A negative value such as -1 shows its
                // 32-bit two's complement, "FFFFFFFFH".
                if ((displayFlags & HEX_FLAG) != 0) {
                    //执行16进制显示
                    try {
                        // If the rounded value lies outside the int range, parseInt throws
                        // NumberFormatException. The text then stays unchanged, while lastText
                        // already holds the new string.
                        sz = Integer.toHexString(Integer.parseInt(
                                new DecimalFormat("#").format(PropertyValue.toFloat(rc)))).toUpperCase();
                        ro.dispatchProps("", MyResourceManager.TextContent, sz + "H");
                    } catch (NumberFormatException ignored) {

                    }
                } else {
                    ro.dispatchProps("", MyResourceManager.TextContent, sz);
                }
                // No repaint is requested while the element blinks and is in its A state.
                // Otherwise the notice carries the bound saved before the text changed.
                if (!ro.isBlink() || !ro.isBlinkAState())
                    ro.getBDA().sourceData.onPropChangedNotify(ro, (Rectangle2D) oldRect);
            }
        } else {//未能计算出合理的表达式结果值,返回原值
            // Each null result after some text has been shown writes that text back and repaints
            // the old bound.
            if (lastText.length() == 0)
                return;
            Object oldRect = ro.getProp("", MyResourceManager.AdjustBound);
            ro.dispatchProps("", MyResourceManager.TextContent, lastText);

            ro.getBDA().sourceData.onPropChangedNotify(ro, (Rectangle2D) oldRect);
        }
    }


    public boolean getPropTbl(PropertiesTblObj pTbl) {
        if (pTbl == null)
            return false;

        //扩展本驱动的属性项
        super.getPropTbl(pTbl);
        pTbl.addProp(getDriverName(),
                MyResourceManager.BitNum,
                "rbit",
                RM.gs("此项用于设定显示浮点数的小数点后位数."),
                "<X2_GUI_DCTEXT_RBIT>",
                MyResourceManager.BitNum,
                0
        );

        pTbl.addProp(getDriverName(),
                "HEX",
                "HEX",
                RM.gs("此项用于设定是否按照16进制进行显示."),
                "<X2_GUI_DCTEXT_HEX>",
                "Boolean",
                0
        );
        return true;
    }

    public Object getProp(String caller, String name) {
        Object obj = super.getProp(caller, name);
        if (obj != null) return obj;

        if (name.equals(MyResourceManager.BitNum)) {
            return this.decimalPlaces;
        } else if (name.equals("HEX")) {
            if ((displayFlags & HEX_FLAG) != 0) {
                return true;
            } else {
                return false;
            }
        } else
            return null;
    }

    public boolean dispatchProps(String caller, String name, Object val) {
        if (val == null)
            return false;

        if (super.dispatchProps(caller, name, val))
            return true;

        if (name.equals(MyResourceManager.BitNum)) {
            // The value is cast directly, so BitNum must arrive as an Integer and HEX as a
            // Boolean.
            this.decimalPlaces = (Integer) val;
            return true;
        } else if (name.equals("HEX")){
            if ((boolean)val){
                displayFlags |=  HEX_FLAG;
            }else {
                displayFlags &=  ~HEX_FLAG;
            }
        }


        return false;
    }

    /**
     * 返回指定属性的约束器
     *
     * @param strPropName String 属性名
     * @return Object 约束器,本驱动不存在约束,返回null
     */
    public Object getPropConstraintPara(String strPropName) {
        return null;
    }


    public boolean Copy(Object obj, boolean bWithSubObj) {
        super.Copy(obj, bWithSubObj);

        // lastText is not copied, so a copy starts empty and always dispatches its first non-null
        // result.
        this.decimalPlaces = ((NumericTextDriver) obj).decimalPlaces;
        this.displayFlags = ((NumericTextDriver) obj).displayFlags;
        return true;
    }

    public Object Clone(boolean bWithSubObj) {
        NumericTextDriver co = new NumericTextDriver();
        co.Copy(this, true);

        return co;
    }

    public void Load(XArchive ar, int contex, int iVersion) {
        try {
            super.Load(ar, contex, iVersion);

            // Older archives carry no flag word, so displayFlags keeps its current value, which is
            // 0 for a new driver.
            decimalPlaces = ar.readInt();
            if (iVersion >= 486) {
                displayFlags = ar.readInt();
            }
        } catch (IOException ignored) {
        }
    }

    public void Save(XArchive ar, int contex, int iVersion) {
        try {
            super.Save(ar, contex, iVersion);

            ar.writeInt(decimalPlaces);
            ar.writeInt(displayFlags);
        } catch (IOException ignored) {
        }
    }
}
