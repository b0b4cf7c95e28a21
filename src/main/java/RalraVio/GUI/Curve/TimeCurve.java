/*
 * Defines a curve whose x axis shows time and whose y axis shows data values. Its data models are
 * PointCurveModel instances. Property handling, saving, loading and copying go to CurveBase,
 * except that one axis time-unit value is intercepted. Cloning builds a fresh TimeCurve and copies
 * this one into it.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.X2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.PointCurveModel;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.Vector;

public class TimeCurve extends CurveBase {
    public TimeCurve() {
        // The x axis uses a time model in millisecond units, and the y axis uses a data-value
        // model.
        xAxis = new JXAxis(new TimeAxisModel(AxisModel.STDMILLSEC_TYPE));
        yAxis = new ModelAxis(new DataAxisModel());
        // Uses the same run-time config key as the renderer's point-name option; any value other
        // than "0" turns it on.
        showLegendData = !X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("曲线游标显示点名"), "0").equals("0");
    }

    @Override
    public CurveDataModel createDataModel() {
        return new PointCurveModel();
    }

    public void setTimeRange(long starttime, long endtime) {

    }

    /**
     * A new instance is built first so it gets its own axes, then the base copy fills in this
     * curve's settings; bRuntime is not used.
     */
    public Object Clone(boolean bRuntime) {
        TimeCurve newObj = new TimeCurve();
        newObj.Copy(this, true);
        return newObj;
    }

    @Override
    public String[] getTipStrings(int ii, Object param_) {
        String[] strs = null;
        CurveItem ci = (CurveItem) curveItems.get(ii);
        VarInfo var = null;
        Vector vs = new Vector();
        String dataUnit = "";
        if (var != null) {
            dataUnit = var.getStrUnit();
        }
        strs = new String[vs.size()];
        for (int i = 0; i < vs.size(); i++) {
            strs[i] = (String) vs.get(i);
        }
        return strs;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        super.getPropTbl(tbl);
        return true;
    }

    @Override
    public Object getProp(String group, String name) {
        return super.getProp(group, name);
    }

    @Override
    public boolean dispatchProps(String group, String name, Object value) {
        // Setting the axis time unit to 2 is reported as handled without reaching the base class,
        // so that value is never applied.
        if (name.equals(RM.gs("坐标轴时间单位"))) {
            int v = ((Integer) value).intValue();
            if (v == 2) {
                return true;
            }
        }
        // Any other property is handled by the base class, and its result is returned.
        if (super.dispatchProps(group, name, value)) {
            return true;
        }
        return false;
    }

    @Override
    public void save(XArchive xarc, int updatefile, int original) {
        super.save(xarc, updatefile, original);
    }

    @Override
    public void load(XArchive xarc, int updatefile, int original) {
        super.load(xarc, updatefile, original);
    }

    @Override
    public boolean Copy(Object obj, boolean bclone) {
        TimeCurve cd = (TimeCurve) obj;
        super.Copy(obj, bclone);
        return true;
    }
}
