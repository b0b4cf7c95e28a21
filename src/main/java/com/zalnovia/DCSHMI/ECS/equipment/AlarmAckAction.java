/*
 * Clears bit 0x80 of the dynamic flag on each digital point drawn inside a graphic object, then
 * broadcasts each changed point. The action has no settings: its property and archive methods do
 * nothing, and clone just builds a new instance. applyTo walks the object's children and keeps
 * those whose visual object is a DigitalQuantity. It looks each one up by digit id in the table
 * from getTable(21, 2106).
 */
package com.zalnovia.DCSHMI.ECS.equipment;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.World.quantity.DigitalQuantity;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Component;
import java.util.LinkedList;

public class AlarmAckAction extends DriverItem {
    public AlarmAckAction() {
        name = RM.gs("报警确认");
        mode = KIND_1;
    }
    /**
     * Returns false and adds no entries, so an editor offers nothing to configure.
     */
    public boolean getPropTbl(PropertiesTblObj obj) {
        return false;
    }

    public Object getProp(String propName, String attriName) {
        return null;
    }

    public boolean dispatchProps(String propName, String attriName, Object data) {
        return false;
    }

    public Object getPropConstraintPara(String propName) {
        return null;
    }

    /**
     * Nothing is stored, so reading is empty; it must stay in step with writeTo if fields are ever
     * added.
     */
    @Override
    public void readFrom(XArchive ar, int bevision, int FileVersion) {
    }

    @Override
    public void writeTo(XArchive ar, int bevision, int FileVersion) {
    }

    @Override
    public DriverItem clone() {
        return new AlarmAckAction();
    }

    @Override
    public void copyFrom(DriverItem di) {
    }

    @Override
    public void applyTo(Component co, GraphObject go, Object info,
                        ScriptInterface scriptInterface) {
        DBTable dt = JRDBSet.getInstance().getTable(21, 2106);
        // The cast is unchecked and assumes getAllChilds returns a LinkedList of XUIComponent.
        LinkedList<XUIComponent> allChilds = (LinkedList<XUIComponent>) go.getAllChilds(false);
        for(XUIComponent comp : allChilds) {
            // Children whose visual object is not a DigitalQuantity are skipped.
            if(comp.GetDrawObject().getVObj() instanceof DigitalQuantity) {
                DigitalQuantity dq = (DigitalQuantity) comp.GetDrawObject().getVObj();
                int digitId = dq.getDigitIdValue();
                Record_SCADA_Digit record_scada_digit = (Record_SCADA_Digit)dt.findByKey(digitId);
                // Ids missing from the table are skipped, and a record is rewritten only when bit
                // 0x80 is set, so points already cleared cause no broadcast.
                if(record_scada_digit != null && (record_scada_digit.get_lDynaFlag() & 0x80) != 0)
                {
                    // Only bit 0x80 is cleared and the other flag bits are kept; for example 0x81
                    // becomes 0x01.
                    record_scada_digit.set_lDynaFlag(record_scada_digit.get_lDynaFlag() & (~0x80));
                    // The broadcast follows the record change so that listeners see the cleared
                    // flag.
                    dt.broadcastAtID32(digitId);
                }
            }
        }
    }
}
