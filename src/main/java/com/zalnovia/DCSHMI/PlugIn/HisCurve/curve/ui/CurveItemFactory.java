/*
 * Builds CurveItem objects for a variable name from its VarInfo, and returns null when VarManager
 * does not know the name; createNamed calls create and then replaces the curve name. Names
 * starting with "DI$" get a fixed range of -0.5 to 1.5. Other names read a record from the
 * real-time database to choose the curve style, and derive a range from the current value when
 * both configured limits are equal.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.UIPlatform.VarManager;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.Color;
import java.text.DecimalFormat;

public final class CurveItemFactory {
    public static final CurveItem createNamed(final String strCurveName, final String strData, final Color color) {
        final CurveItem create = create(strData, color);
        if (create == null) {
            return null;
        }
        create.strCurveName = strCurveName;
        return create;
    }
    
    public static final CurveItem create(final String strData, final Color crLine) {
        final CurveItem curveItem = new CurveItem();
        curveItem.strData = strData;
        curveItem.crLine = crLine;
        final VarInfo varInfo = VarManager.getInstance().getVarInfo(strData);
        final Object lookupVar = VarManager.getInstance().lookupVar(strData, null);
        if (varInfo == null) {
            return null;
        }
        curveItem.strCurveName = varInfo.getStrDescription();
        curveItem.strUnit = varInfo.getStrUnit();
        curveItem.strDesc = varInfo.getStrDescription();
        if (strData.startsWith("DI$")) {
            curveItem.dCustomMin = -0.5;
            curveItem.dCustomMax = 1.5;
            curveItem.iCurveStyle = 2;
        }
        else {
            final Record_SCADA_Analog record_SCADA_Analog = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105).findByName(varInfo.getStrID());
            // Records whose data type is not simple get style 2, as "DI$" variables do.
            if (!isSimpleDataType(record_SCADA_Analog.get_iDataType())) {
                curveItem.iCurveStyle = 2;
            }
            // Both bounds are first taken from the limits; the range is recomputed from the
            // current value only when the two limits are equal.
            if ((curveItem.dCustomMin = varInfo.getLimitDown()) == (curveItem.dCustomMax = varInfo.getLimitUp())) {
                final double double1 = Double.parseDouble(lookupVar.toString());
                // Truncation sends any value strictly between -1 and 1 here, e.g. 0.4 gives -100
                // to 100.
                if ((int) double1 == 0) {
                    curveItem.dCustomMin = -100.0;
                    curveItem.dCustomMax = 100.0;
                }
                else {
                    // Symmetric range that puts the value at 80% of the bound, rounded to two
                    // decimals: a value of 8 gives -10.00 to 10.00.
                    curveItem.dCustomMin = Double.parseDouble(new DecimalFormat("#.00").format(0.0 - Math.abs(double1) / 0.8));
                    curveItem.dCustomMax = Double.parseDouble(new DecimalFormat("#.00").format(Math.abs(double1) / 0.8));
                }
            }
        }
        return curveItem;
    }
    
    public static final boolean isSimpleDataType(final int n) {
        // Only the low byte is compared, so 0x124 masks to 36 and counts as simple.
        final int n2 = n & 0xFF;
        return n2 == 0 || n2 == 36;
    }
}
