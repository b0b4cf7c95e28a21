package com.zalnovia.DCSHMI.Emulation.aiwindow;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.PopupHandler;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.DCSHMI.Runtime.pointinfo.PointInfoRunner;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdbprovider.RealDBVarProvider;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * On press, opens the point information window of the analog point bound to the object.
 */
public class AiInfoWindowElement extends PopupHandler {

    @Override
    public boolean onPress(BaseDrawOb ob, JFrame ff, JPanel parent, Point refpt) {
        AbstractWorldObj vobj = ob.getVObj();
        // Only objects with class id 1001 are cast to AnalogQuantity below. Any other object
        // leaves the press unhandled.
        if (vobj == null || vobj.getClassId() != 1001) {
            return false;
        }
        int akey = ((AnalogQuantity) vobj).resolveAnalogKey(SubstitutePointSelector.getInstance());
        // A key of 0 is treated as no bound point, and the press is not handled.
        if (akey == 0) {
            return false;
        }
        Record_SCADA_Analog aino = (Record_SCADA_Analog) RealDBVarProvider.getInstance().getVarValue(0, akey);
        if (aino == null) {
            return false;
        }
        // The window key is AI$<id>$fVal, so the id T101 gives "AI$T101$fVal".
        PointInfoRunner.showPointInfo("AI$" + aino.get_strID() + "$fVal", ff);
        return true;
    }
}
