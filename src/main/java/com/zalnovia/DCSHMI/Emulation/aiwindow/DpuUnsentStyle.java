/*
 * Marks simulated analog points whose DPU is unpowered with an outline in a configurable colour.
 * attach reads the bound record's dynamic flag and mirrors its 0x2000 bit into the draw object's
 * dynaflag bit 4. drawBackground later draws only when that bit is set, so attach must have run
 * for the outline to follow the record. The colour and an enable switch come from the global
 * settings section of the configuration server, are edited through the property table and are
 * written back by saveConfig.
 */
package com.zalnovia.DCSHMI.Emulation.aiwindow;

import RalraVio.Base.Activatable;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.AnnotationBase;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class DpuUnsentStyle extends AnnotationBase implements Activatable{
    /**
     * The CYAN starting value is replaced in the constructor by the configured colour, which
     * defaults to red.
     */
    private Color unsentColor=Color.CYAN;
    /**
     * Kept as 0 or 1 in the configuration, shown as a Boolean in the property table, and 0 when
     * nothing is configured.
     */
    private int drawEnabled=0;
    private DBTable analogTable = JRDBSet.getInstance().getTable(21, 2105);

    public DpuUnsentStyle(){
        unsentColor=X2.getConfServer().GetConfig(
                RM.gs("全局设置"),"DPU未送电背景",Color.RED);
        drawEnabled=X2.getConfServer().GetConfig(
                RM.gs("全局设置"),"启用DPU未送电背景绘制",0);

    }

    /** Activation after a property edit stores both values. */
    public boolean isActive() {
        return saveConfig();
    }

    public boolean saveConfig() {
        X2.getConfServer().SetConfig(RM.gs("全局设置"), "DPU未送电背景", unsentColor);
        X2.getConfServer().SetConfig(RM.gs("全局设置"), "启用DPU未送电背景绘制", drawEnabled);
        return true;
    }
    @Override
    public boolean getPropTbl(PropertiesTblObj tbl){
        tbl.addProp(RM.gs("模拟点标注"), RM.gs("启用DPU未送电背景绘制"), "Boolean");
        tbl.addProp(RM.gs("模拟点标注"), RM.gs("DPU未送电背景"), "Color");
        return true;
    }
    @Override
    public Object getProp(String name,String subName){
        // Entries are matched by the suffix of subName, and any other name gives null.
        if (subName.endsWith(RM.gs("启用DPU未送电背景绘制"))){
            if(drawEnabled==0)
                return false;
            else
                return true;
        }
        else if (subName.endsWith(RM.gs("DPU未送电背景"))) {
            return unsentColor;
        }
        return null;
    }
    @Override
    public boolean dispatchProps(String name, String subName, Object propValue) {
        if (subName.endsWith(RM.gs("启用DPU未送电背景绘制"))){
            // propValue must be a Boolean in this branch and a Color in the next, or the cast
            // fails. Unknown names return false and change nothing.
            Boolean val=(Boolean)propValue;
            if(val.booleanValue()==true)
                drawEnabled=1;
            else
                drawEnabled=0;
        }else if(subName.endsWith(RM.gs("DPU未送电背景"))){
            unsentColor=(Color)propValue;
        }
        else
            return false;
        return true;
    }
    @Override
    public void drawBackground(BaseDrawOb dob, Graphics2D g2d, Rectangle2D r) {
        if(!dob.isdynaflagBitSet(4))
            return;
        if(dob.GetDrawObType()!=11)
            return;
        g2d.setColor(unsentColor);
        // Draws only the outline of the rectangle, not a filled area.
        g2d.draw(r);
    }
    @Override
    public void drawForeground(BaseDrawOb dob, Graphics2D g2d, Rectangle2D r){

    }
    @Override
    public void attach(BaseDrawOb dob){
        if(dob.GetDrawObType()!=11)
            return;
        AbstractWorldObj aobj=dob.getVObj();
        if(aobj==null||aobj.getClassId()!=1001)
            return;
        AnalogQuantity aq=(AnalogQuantity)aobj;
        int iRecKey=aq.resolveAnalogKey(SubstitutePointSelector.getInstance());
        if(iRecKey==0)
            return;
        TableRecord tr=analogTable.findByKey(iRecKey);
        if(tr==null)
            return;
        // Bit 4 is cleared as well as set, so a record that regains power loses the outline on the
        // next attach.
        int dFlag=((Record_SCADA_Analog)tr).get_lDynaFlag();
        //0x2000:DPU未送电
        if((dFlag&0x2000)!=0)
            dob.setdynaflagBit(4);
        else
            dob.cleardynaflagBit(4);
    }
}
