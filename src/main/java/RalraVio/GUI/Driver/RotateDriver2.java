/*
 * Rotates its element while its expression is true. Each driverIt call moves the current angle by
 * angleStep, sends it as the rotation angle, and notifies the data source with the refresh areas
 * from before and after the change. The step is a property limited to strictly between -360 and
 * 360, and it is copied and saved. The current angle exists only in memory and reset sets it to 0.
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

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class RotateDriver2 extends DCSDriver {

    /**
     * 转速，为O时不转
     */
    public int angleStep = 1;

    /**
     * 当前角度
     */
    private int angle = 0;

    public RotateDriver2() {
        iDriverType = 130;
        iDriverMode = 0;
    }

    @Override
    public void startDriver(BaseDrawOb comm) {
        super.startDriver(comm);
    }

    /**
     * 驱动元件执行
     *
     * @param comm - BaseDrawOb
     */
    @Override
    public void driverIt(BaseDrawOb comm) {
        Object ObjCal = this.calcResult(comm);

        if ((ObjCal != null) && PropertyValue.toBoolean(ObjCal)) {
            if (angleStep > 0) {
                // The wrap happens on the tick after the bound is passed, and that tick adds no
                // step. With step 7 the angle runs ..., 357, 364, then 4.
                if (angle >= 360) {
                    angle = angle % 360;
                } else {
                    angle = angle + angleStep;
                }
            } else if (angleStep < 0) {
                // Java's % keeps the sign of the dividend, so -364 % 360 is -4 and the angle stays
                // negative.
                if (angle <= -360) {
                    angle = angle % 360;
                } else {
                    angle = angle + angleStep;
                }
            }

            // The refresh area is taken both before and after the angle is sent, so the
            // notification gets both the old and the new area.
            Rectangle2D rect1 = comm.GetRefreshRect(1);
            comm.dispatchProps("", MyResourceManager.RotateAngle, (double) angle);

            Rectangle2D rect2 = comm.GetRefreshRect(1);
            comm.getBDA().sourceData.onPropChangedNotify(comm,
                    MyResourceManager.RotateAngle, rect1, rect2);
        }
    }

    /**
     * 复位
     */
    @Override
    public void reset(XProperty property) {
        // Zeroing the field as well as the property makes the next true tick start stepping from
        // 0.
        angle = 0;
        property.dispatchProps("", MyResourceManager.RotateAngle, 0.0);
    }

    /**
     * 获取属性对象
     *
     * @param pPropTbl - PropertiesTblObj
     * @return boolean
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj pPropTbl) {
        if (pPropTbl == null) {
            return false;
        }

        super.getPropTbl(pPropTbl);

        pPropTbl.addProp(getDriverName(), RM.gs("旋转速度"),
                "rotateangle",
                RM.
                        gs("此项用于设定显示旋转速度，旋转速度是指每百毫秒元件的角度变化。."),
                "<X2_GUI_DCTEXT_RBIT>", "Integer", 0);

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

        ObjRet = super.getProp(strGroup, strProp);
        if (ObjRet != null) {
            return ObjRet;
        }

        if (strProp.equals(RM.gs("旋转速度"))) {
            return angleStep;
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

        if (ObjPropty == null) {
            return false;
        }

        if (super.dispatchProps(strGroup, strProp, ObjPropty)) {
            return true;
        }

        if (strProp.equals(RM.gs("旋转速度"))) {
            // A value outside -360..360 (exclusive) is ignored, but the method still returns true
            // as if it had been handled.
            int v = ((Integer) ObjPropty).intValue();

            if (v > -360 && v < 360) {
                angleStep = v;
            }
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

        RotateDriver2 psrc = (RotateDriver2) src;

        // Only the step is copied. The target keeps its own current angle.
        angleStep = psrc.angleStep;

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
        RotateDriver2 pRet = new RotateDriver2();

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
        try {
            super.Load(arc, flag, iVersion);

            // An IOException is swallowed and leaves angleStep at its previous value.
            angleStep = arc.readInt();
        } catch (IOException e) {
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

            // This write must stay in the same position as the readInt in Load.
            arc.writeInt(angleStep);
        } catch (IOException e) {
        }
    }

}
