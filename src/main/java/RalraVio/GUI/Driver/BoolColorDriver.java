/*
 * Swaps an element's fill or line colour between two set colours as a boolean expression result
 * changes. startDriver decides which colour property to drive and saves its present value.
 * driverIt dispatches the true or false colour and requests a repaint only when the condition
 * changes. reset writes the saved colour back. Only the two colours are exposed as properties and
 * persisted, and Load reads them in the order Save writes them.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;

/**
 * 布尔值条件驱动器,实现条件为真和假时对象颜色的动态交换
 */
public class BoolColorDriver extends DCSDriver {

    /**
     * Because this starts at true, a null result on the first scan leaves the element's own colour
     * untouched; reset sets it to false, so the next null result paints trueColor.
     */
    private boolean currentCondition = true;//本类默认使用假定的条件，保证初始化时必定使用某种状态的颜色

    private Color falseColor = Color.WHITE;
    private Color trueColor = Color.BLUE;
    //启动时的原始颜色,复位时恢复
    private Color currentColor = Color.RED;

    /**
     * 标识是用于填充颜色还是笔的颜色
     */
    private boolean useFillColor = true;


    public BoolColorDriver() {
        super();
        iDriverType = 112;
        iDriverMode = 0;

    }

    public void startDriver(BaseDrawOb ro) {
        super.startDriver(ro);

        // A fill style of 0 or an open shape switches the driver to the line colour. Otherwise the
        // fill colour is used.
        useFillColor = true;
        Object fillStyle = ro.getProp("", MyResourceManager.FillStyle);
        Object graStyle = ro.getProp("", RM.gs("开放形状"));//处理填充的元件，如果为开放元件，则使用绘制笔

        if (fillStyle != null && (Integer) fillStyle == 0) {
            //表示没有填充类型
            useFillColor = false;
        }

        if (graStyle != null && (Boolean) graStyle) {
            useFillColor = false;
        }

        // currentColor is read from the same property that driverIt and reset later write, chosen
        // by the same useFillColor flag.
        if (useFillColor) {
            currentColor = (Color) ro.getProp("", MyResourceManager.FillColor);
        } else {
            currentColor = (Color) ro.getProp("", MyResourceManager.LineColor);
        }

    }

    public void reset(XProperty ro) {
        super.reset(ro);
        currentCondition = false;

        if (useFillColor) {
            ro.dispatchProps("", MyResourceManager.FillColor, currentColor);
        } else {
            ro.dispatchProps("", MyResourceManager.LineColor, currentColor);
        }

    }

    public void driverIt(BaseDrawOb ro) {

        //------根据动画的执行方式执行相应的动画命令------
        Object rc = calcResult(ro);


        // A null result counts as a true condition: trueColor is applied once, and later null
        // results return early until reset or a false result clears the condition.
        if (rc == null) {
            if (currentCondition)
                return;

            currentCondition = true;

            if (useFillColor) {
                ro.dispatchProps("", MyResourceManager.FillColor, trueColor);
            } else {
                ro.dispatchProps("", MyResourceManager.LineColor, trueColor);
            }

            ro.getBDA().sourceData.onPropChangedNotify(ro);
        } else {
            boolean newC = PropertyValue.toBoolean(rc);

            // While the inherited bFirstScan flag is set, the colour is dispatched even if newC
            // equals currentCondition. Without this, a true first result would match the initial
            // true and the element would keep its original colour.
            if (bFirstScan) {
                bFirstScan = false;
            } else {
                if (newC == currentCondition) {
                    return;
                }
            }

            currentCondition = newC;

            if (useFillColor) {
                ro.dispatchProps("", MyResourceManager.FillColor, currentCondition ? trueColor : falseColor);
            } else {
                ro.dispatchProps("", MyResourceManager.LineColor, currentCondition ? trueColor : falseColor);
            }
            ro.getBDA().sourceData.onPropChangedNotify(ro);
        }

    }


    public boolean getPropTbl(PropertiesTblObj pTbl) {
        if (pTbl == null)
            return false;

        //扩展本驱动的属性项
        super.getPropTbl(pTbl);

        pTbl.addProp(getDriverName(), RM.gs("条件为真时颜色"), "Color");
        pTbl.addProp(getDriverName(), RM.gs("条件为假时颜色"), "Color");
        return true;
    }

    public Object getProp(String caller, String name) {
        Object obj = super.getProp(caller, name);
        if (obj != null) return obj;

        if (name.equals(RM.gs("条件为真时颜色"))) {
            return trueColor;
        } else if (name.equals(RM.gs("条件为假时颜色"))) {
            return falseColor;
        } else {
            return null;
        }
    }

    public boolean dispatchProps(String caller, String name, Object val) {
        if (val == null)
            return false;
        if (super.dispatchProps(caller, name, val))
            return true;
        if (name.equals(RM.gs("条件为真时颜色"))) {
            trueColor = (Color) val;
            return true;
        } else if (name.equals(RM.gs("条件为假时颜色"))) {
            falseColor = (Color) val;
            return true;
        }

        return true;
    }



    public boolean Copy(Object obj, boolean bWithSubObj) {
        super.Copy(obj, bWithSubObj);
        // Only the two set colours are copied; useFillColor, currentColor and currentCondition
        // keep the target's own values.
        trueColor = ((BoolColorDriver) obj).trueColor;
        falseColor = ((BoolColorDriver) obj).falseColor;
        return true;
    }

    public Object Clone(boolean bWithSubObj) {
        BoolColorDriver co = new BoolColorDriver();
        co.Copy(this, true);
        return co;
    }

    public void Load(XArchive ar, int contex, int iVersion) {

        try {
            super.Load(ar, contex, iVersion);
            // If an IOException or ClassNotFoundException occurs, it is swallowed and any colour
            // not yet read keeps its previous value.
            trueColor = (Color) ar.readObject();
            falseColor = (Color) ar.readObject();


        } catch (ClassNotFoundException | IOException ignored) {
        }
    }

    public void Save(XArchive ar, int contex, int iVersion) {

        try {
            super.Save(ar, contex, iVersion);
            ar.writeObject(this.trueColor);
            ar.writeObject(this.falseColor);
        } catch (IOException ignored) {
        }
    }


}
