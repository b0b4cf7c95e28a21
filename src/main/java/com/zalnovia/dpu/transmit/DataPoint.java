/*
 * Represents one forwarded SCADA point as a row of a nine-column table. Columns 0 to 6 read the
 * point's own fields. Columns 7 (real value) and 8 (raw value) read and write the live record.
 * That record is found by address in the DPUManager singleton's analog, digital or pulse table,
 * chosen by pointType. Writing either column derives the other value from it and then broadcasts
 * the record. getColumnName and getColumnClass describe the same column numbering, and compareTo
 * orders points by overrideValue.
 */
package com.zalnovia.dpu.transmit;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.toolkits.utils.RM;

/**
 * 定义SCADA数据点属性
 */

public class DataPoint implements Comparable {
    int address;            //点地址
    String description;    //描述
    int protocolType;
    /**
     * Kept in step with overrideValue: setOverride sets both fields and clearOverride resets both,
     * with -1 meaning no number.
     */
    boolean overridden = false;    //选送
    int overrideValue = -1;    //选送编号
    /**
     * Shown in column 2. Nothing in this class assigns it after the default 0.
     */
    int commType = 0;
    int pointType;            //数据类型：1模拟量、2开关量、3脉冲量
    /**
     * Shown in column 6, typed Float by getColumnClass. It is never used in the value conversions
     * below.
     */
    float reserve = 1.0f;    //转发系数值

    /**
     * Leaves address at 0 and description null until they are assigned elsewhere.
     */
    public DataPoint(int t) {
        pointType = t;
    }

    /**
     * Parameter s becomes protocolType, which column 3 displays.
     */
    public DataPoint(int a, String d, int s, boolean o, int v, int t) {
        address = a;
        description = d;
        protocolType = s;
        overridden = o;
        overrideValue = v;
        pointType = t;
    }

    public void clearOverride() {
        overridden = false;
        overrideValue = -1;
    }

    public void setOverride(int v) {
        overridden = true;
        overrideValue = v;
    }

    /**
     * Matches the columns 0 to 8 that getColumnName, getColumnClass and getValueAt handle.
     */
    public static int getCount() {
        return 9;
    }

    public static String getColumnName(int column) {
        if (column == 0)
            return "ID";
        else if (column == 1)
            return RM.gs("描述");
        else if (column == 2)
            return RM.gs("遥控类型");
        else if (column == 3)
            return RM.gs("RTU内编号");
        else if (column == 4)
            return RM.gs("选送编号");
        else if (column == 5)
            return RM.gs("选送");
        else if (column == 6)
            return RM.gs("转发系数");
        else if (column == 7)
            return RM.gs("实时值");
        else if (column == 8)
            return RM.gs("原始值");
        // Any column outside 0 to 8 has no header.
        return null;
    }

    /**
     * Static, so the caller passes the commType. Only column 7 depends on it: 2 gives Integer, any
     * other value gives Float.
     */
    public static Class getColumnClass(int commType, int column) {
        if (column == 0)
            return String.class;
        else if (column == 1)
            return String.class;
        else if (column == 2)
            return Integer.class;
        else if (column == 3)
            return Integer.class;
        else if (column == 5)
            return Boolean.class;
        else if (column == 4)
            return Integer.class;
        else if (column == 6)
            return Float.class;
        else if (column == 7)
            if (commType == 2)
                return Integer.class;
            else
                return Float.class;
        else if (column == 8)
            return Integer.class;
        else
            return null;
    }

    /**
     * Only columns 7 and 8 are writable; other columns are ignored. val is parsed from its
     * toString() before any field is set, so unparsable text leaves the record unchanged. If no
     * record matches the address, nothing happens.
     */
    public void setValueAt(int column, Object val) {
        if (column == 7)
        {
            if (pointType == 1) {//analog
                Record_SCADA_Analog a = (Record_SCADA_Analog) DPUManager.getInstance().tableAnalog.findByKey(address);
                if (a != null) {
                    float coeff = a.get_fCoeff();
                    try{
                        float fval = Float.parseFloat(val.toString());
                        a.set_fVal(fval);
                        // Inverts real = raw * coeff + offset. With val 25, offset 5 and coeff 2,
                        // raw is 10. A zero coefficient copies the value unchanged to avoid
                        // dividing by zero.
                        float fraw = coeff == 0 ? fval : (fval - a.get_fOffset()) / coeff;
                        a.set_fRaw(fraw);

                        a.broadcast();
                    }
                    catch(java.lang.NumberFormatException e){
                    }
                }
            } else if (pointType == 2) {//Digit
                Record_SCADA_Digit d = (Record_SCADA_Digit) DPUManager.getInstance().tableDigit.findByKey(address);
                if (d != null) {
                    int lFlag = d.get_lFlag();
                    try{
                        int ival = Integer.parseInt(val.toString());
                        // Any nonzero input is stored as 1, so input 5 gives iVal 1. It then gives
                        // iRaw 0 when bit 8 of the flag is set.
                        d.set_iVal(ival == 0 ? 0 : 1);
                        // flag bit 8: raw value is inverted
                        if ((lFlag & 8) != 0)
                            d.set_iRaw(ival == 0 ? 1 : 0);
                        else
                            d.set_iRaw(ival == 0 ? 0 : 1);
                        d.broadcast();
                    }
                    catch(java.lang.NumberFormatException e){
                    }
                }
            } else if (pointType == 3) {//Pulse
                Record_SCADA_Pulse p = (Record_SCADA_Pulse) DPUManager.getInstance().tablePulse.findByKey(address);
                if (p != null) {
                    float coeff = p.get_fCoefficent();
                    try{
                        float val_f = Float.parseFloat(val.toString());
                        p.set_rMeterEnergy(val_f);
                        // The cast truncates toward zero. Energy 107.5 with offset 0.5 and coeff
                        // 10 gives 10.7, stored as raw 10.
                        val_f = coeff == 0 ? val_f : (val_f - p.get_fOffset()) / coeff;
                        p.set_iRaw((int) val_f);
                        p.broadcast();
                    }
                    catch(java.lang.NumberFormatException e){
                    }
                }
            }
        }
        else if (column == 8) {
            if (pointType == 1) {//analog
                Record_SCADA_Analog a = (Record_SCADA_Analog) DPUManager.getInstance().tableAnalog.findByKey(address);
                if (a != null) {
                    float coeff = a.get_fCoeff();
                    try{
                        // The raw column accepts integer text only. "12.5" throws, is caught, and
                        // nothing changes.
                        int ival = Integer.parseInt(val.toString());
                        float fraw = ival;
                        a.set_fRaw(fraw);
                        // Forward conversion: raw 10 with coeff 2 and offset 5 gives a real value
                        // of 25. Unlike the column-7 path there is no zero-coefficient branch, so
                        // coeff 0 yields just the offset.
                        fraw *= coeff;
                        float fval = fraw + a.get_fOffset();
                        a.set_fVal(fval);
                        a.broadcast();
                    }
                    catch(java.lang.NumberFormatException e){
                    }
                }
            } else if (pointType == 2) {//Digit
                Record_SCADA_Digit d = (Record_SCADA_Digit) DPUManager.getInstance().tableDigit.findByKey(address);
                if (d != null) {
                    int lFlag = d.get_lFlag();
                    try {
                        int ival = Integer.parseInt(val.toString());
                        // Mirrors the column-7 branch: raw is normalized to 0 or 1, and the real
                        // value is derived with the same bit-8 inversion.
                        d.set_iRaw(ival == 0 ? 0 : 1);
                        // flag bit 8: real value is inverted
                        if ((lFlag & 8) != 0)
                            d.set_iVal(ival == 0 ? 1 : 0);
                        else
                            d.set_iVal(ival == 0 ? 0 : 1);
                        d.broadcast();
                    }
                    catch(java.lang.NumberFormatException e){
                    }
                }
            } else if (pointType == 3) {//Pulse
                Record_SCADA_Pulse p = (Record_SCADA_Pulse) DPUManager.getInstance().tablePulse.findByKey(address);
                if (p != null) {
                    float coeff = p.get_fCoefficent();
                    try {
                        int ival = Integer.parseInt(val.toString());
                        float val_f = ival;
                        // Raw count is stored as typed. Energy is raw * coeff + offset, so 10 with
                        // coeff 10 and offset 0.5 gives 100.5.
                        p.set_iRaw((int) val_f);
                        val_f *= coeff;
                        val_f += p.get_fOffset();
                        p.set_rMeterEnergy(val_f);
                        p.broadcast();
                    }
                    catch(java.lang.NumberFormatException e){
                    }
                }
            }
        }
    }

    public Object getValueAt(int column) {
        if (column == 0) {
            // Each shift-and-mask isolates one byte in 0 to 255, even when the high bit makes the
            // address negative.
            return String.valueOf((address >> 24) & 0xFF) + "." + String.valueOf((address >> 16) & 0xFF) + "." +
                    String.valueOf((address >> 8) & 0xFF) + "." + String.valueOf(address & 0xFF);
        } else if (column == 1)
            return description;
        else if (column == 2)
            return commType;
        else if (column == 3)
            return protocolType;
        else if (column == 5)
            return overridden;
        else if (column == 4)
            return overrideValue;
        else if (column == 6)
            return reserve;
        else if (column == 7) {
            // Returns a Float for analog and pulse points and an Integer for digital ones. A
            // missing record, or an unknown pointType, yields 0.0f.
            if (pointType == 1) {//analog
                Record_SCADA_Analog a = (Record_SCADA_Analog) DPUManager.getInstance().tableAnalog.findByKey(address);
                if (a != null) return a.get_fVal();
                else
                    return 0.0f;
            } else if (pointType == 2) {//Digit
                Record_SCADA_Digit d = (Record_SCADA_Digit) DPUManager.getInstance().tableDigit.findByKey(address);
                if (d != null) return d.get_iVal();
                else
                    return 0.0f;
            } else if (pointType == 3) {//Pulse
                Record_SCADA_Pulse p = (Record_SCADA_Pulse) DPUManager.getInstance().tablePulse.findByKey(address);
                if (p != null) return p.get_rMeterEnergy();
                else
                    return 0.0f;
            }
            return 0.0f;
        } else if (column == 8) {
            if (pointType == 1) {//analog
                Record_SCADA_Analog a = (Record_SCADA_Analog) DPUManager.getInstance().tableAnalog.findByKey(address);
                // The analog raw float is truncated to int to match the Integer class of column 8.
                if (a != null) return (int) a.get_fRaw();
                else
                    return 0.0f;
            } else if (pointType == 2) {//Digit
                Record_SCADA_Digit d = (Record_SCADA_Digit) DPUManager.getInstance().tableDigit.findByKey(address);
                if (d != null) return d.get_iRaw();
                else
                    return 0.0f;
            } else if (pointType == 3) {//Pulse
                Record_SCADA_Pulse p = (Record_SCADA_Pulse) DPUManager.getInstance().tablePulse.findByKey(address);
                if (p != null) return p.get_iRaw();
                else
                    return 0.0f;
            }
            return 0.0f;
        }
        // Columns outside 0 to 8 read as null.
        return null;
    }

    public int compareTo(Object o) {
        DataPoint b = (DataPoint) o;
        // Ascending by override number, so points with -1 sort before numbered ones. A
        // non-DataPoint argument throws ClassCastException at the cast.
        return ((Integer) overrideValue).compareTo(b.overrideValue);
    }
}
