/*
 * Drives the fill colour and blinking of a drawn analog point from the dynamic flag of its
 * real-time record. onRelease resolves the point key through SubstitutePointSelector and reads the
 * record. It compares the record's flag with the value last stored in the point's analogStamp and
 * repaints only when they differ. The other overrides report no properties and inactivity, and
 * accept any draw object.
 */
package com.zalnovia.DCSHMI.Emulation.aiwindow;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.ObjectBehavior;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.JWorldObj;
import RalraVio.World.quantity.AnalogQuantity;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdbprovider.RealDBVarProvider;

import java.awt.Color;
import java.util.Vector;

public class AlarmBlinkDrawStyle extends ObjectBehavior {
    /**
     * Fill colour used once both the alarm bits and the unacknowledged bit are clear.
     */
    Color idleColor=Color.GRAY;
    /**
     * Blink period handed to startBlink in both blinking branches.
     */
    public int blinkInterval=300;
    DBTable analogTable = JRDBSet.getInstance().getTable(21, 2105);

    public AlarmBlinkDrawStyle() {
        setup();
    }
    public void setup(){
    }
    public boolean isChecked(){
        return false;
    }
    public boolean isEnabled(){
        return false;
    }
    public boolean getPropTbl(PropertiesTblObj tbl) {
        return false;
    }
    public Object getProp(String name,String subName){
        return null;
    }
    public boolean dispatchProps(String name,String subName,Object value){
        return false;
    }
    public Object getPropConstraintPara(String name){
        return null;
    }
    @Override
    public boolean isActive(){
        return false;
    }
    @Override
    public void onSelectionChanged(BaseDrawOb dob,JWorldObj host,Vector vec){
    }

    @Override
    public boolean canAccept(BaseDrawOb dob){
        return true;
    }


    public void cleanup() {
    }


    @Override
    public void onPropertyChanged(BaseDrawOb bd, JWorldObj wo, String propName, Object propValue) {
    }


    @Override
    public void onRelease(BaseDrawOb bd){
        AbstractWorldObj aobj=bd.getVObj();
        if(aobj==null||aobj.getClassId()!=1001)
            return;
        AnalogQuantity aq=(AnalogQuantity)aobj;
        int iRecKey=aq.resolveAnalogKey(SubstitutePointSelector.getInstance());
        if(iRecKey==0)
            return;
        Record_SCADA_Analog sam=(Record_SCADA_Analog)RealDBVarProvider.getInstance().getVarValue(
                0,iRecKey);
        if(sam==null)
            return;
        int xFlag=sam.get_lDynaFlag();
        // Nothing is done unless bit 0x2 is set in this flag or in the last applied one.
        if((xFlag&2)==0&&(aq.analogStamp&2)==0)
            return;
        // An unchanged flag means the last repaint still holds, so nothing is redrawn.
        if(aq.analogStamp==xFlag)
            return;

        boolean hasAlarm=false;
        boolean hasNoAck=false;
        //0x1e:报警位,0x80:报警未确认
        if((xFlag&0x1e)!=0){
            hasAlarm=true;
        }
        if((xFlag&0x80)!=0){
            hasNoAck=true;
        }
        // Stored before repainting, so a repeat call with the same flag returns early at the
        // equality check.
        aq.analogStamp=xFlag;
        // Bit 0x2 lies inside the alarm mask 0x1e, so a flag that passed the guard through its own
        // 0x2 always sets hasAlarm. Example: 0x82 gives red blinking against gray, while 0x02
        // gives steady red.
        if(hasAlarm&&hasNoAck){
            bd.dispatchProps("", MyResourceManager.FillColor, Color.RED);
            // Checking isBlinking first means startBlink is issued only for a point not already
            // blinking.
            if(!bd.getBDA().owner.isBlinking(bd)){
                bd.setBlinkInfo(0, Color.RED, Color.GRAY);
                bd.blinkIt();
                bd.getBDA().owner.startBlink(bd,blinkInterval);
            }
        }
        else if(hasAlarm&&!hasNoAck){
            bd.dispatchProps("", MyResourceManager.FillColor, Color.RED);
            if(bd.getBDA().owner.isBlinking(bd)){
                bd.clearBlink();
                bd.getBDA().owner.stopBlink(bd);
            }
        }
        else if(!hasAlarm&&hasNoAck){
            bd.dispatchProps("", MyResourceManager.FillColor, Color.GREEN);
            if(!bd.getBDA().owner.isBlinking(bd)){
                bd.setBlinkInfo(0, Color.GREEN, Color.GRAY);
                bd.blinkIt();
                bd.getBDA().owner.startBlink(bd,blinkInterval);
            }
        }
        else if(!hasAlarm&&!hasNoAck){
            bd.dispatchProps("", MyResourceManager.FillColor, idleColor);
            if(bd.getBDA().owner.isBlinking(bd)){
                bd.clearBlink();
                bd.getBDA().owner.stopBlink(bd);
            }
        }

        // Notifies the data source once, whichever of the four branches changed the fill.
        bd.getBDA().sourceData.onPropChangedNotify(bd);
    }
}
