/*
 * Supplies the text label for a drawn analog point, which is the string ID of the real-time analog
 * record the point is bound to.
 */
package com.zalnovia.DCSHMI.Emulation.aiwindow;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.Labeler;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdbprovider.RealDBVarProvider;

public class AnalogIdProvider extends Labeler {
    DBTable analogTable = JRDBSet.getInstance().getTable(21, 2105);

    @Override
    public String getLabel(BaseDrawOb bdo){

        // Each failed check yields an empty label rather than null. The checks are: a draw type
        // other than 11, a missing world object or one not of class 1001, a key of 0 after
        // substitution through SubstitutePointSelector, or no record for that key.
        if(bdo.GetDrawObType()!=11)
            return "";
        AbstractWorldObj aobj=bdo.getVObj();
        if(aobj==null||aobj.getClassId()!=1001)
            return "";
        AnalogQuantity aq=(AnalogQuantity)aobj;
        int iRecKey=aq.resolveAnalogKey(SubstitutePointSelector.getInstance());
        if(iRecKey==0)
            return "";
        Record_SCADA_Analog sam=(Record_SCADA_Analog)RealDBVarProvider.getInstance().getVarValue(
                0,iRecKey);
        if(sam==null)
            return "";

        return sam.get_strID();
    }

}
