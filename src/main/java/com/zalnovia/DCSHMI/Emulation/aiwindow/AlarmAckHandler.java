/*
 * Acknowledges an analog point's alarm when its popup is pressed. It resolves the point's
 * real-time key through SubstitutePointSelector and reads the live analog record. If the record is
 * in alarm and still unacknowledged, it clears the unacknowledged flag and broadcasts the record.
 * Every path returns true.
 */
package com.zalnovia.DCSHMI.Emulation.aiwindow;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.PopupHandler;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdbprovider.RealDBVarProvider;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class AlarmAckHandler extends PopupHandler {

    @Override
    public boolean onPress(BaseDrawOb ob, JFrame ff, JPanel parent, Point refpt) {
        // A draw object with no bound world object has nothing to acknowledge, so the press is
        // simply consumed.
        AbstractWorldObj vobj = ob.getVObj();
        if (vobj == null) {
            return true;
        }
        //模拟量
        if (vobj.getClassId() == 1001) {
            AnalogQuantity ao = (AnalogQuantity) vobj;
            // A resolved key of 0 means no point is bound, and nothing is changed.
            int akey = ao.resolveAnalogKey(SubstitutePointSelector.getInstance());
            if (akey == 0) {
                return true;
            }
            Object ob1 = RealDBVarProvider.getInstance().getVarValue(0, akey);
            if (ob1 == null) {
                return true;
            }
            Record_SCADA_Analog aino = (Record_SCADA_Analog) ob1;
            int dv = aino.get_lDynaFlag();
            // Acknowledgement is only attempted when bit 2 of the dynamic flag is set.
            if ((2 & dv) == 0) {
                return true;
            }
            //是报警状态
            if ((0x80 & dv) != 0) {
                //报警未确认，清除未确认标志并广播
                dv &= (~0x80);
                aino.set_lDynaFlag(dv);
                DBTable table = JRDBSet.getInstance().getTable(21, 2105);
                table.broadcastAtID32(aino.key());
            }
            return true;
        }
        return true;
    }
}
