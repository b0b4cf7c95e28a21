/*
 * Refreshes a text draw object bound to an analog quantity each time onRelease is called. The live
 * record is fetched through RealDBVarProvider and its value is formatted to the text's rbit
 * decimals. A text colour is then picked from the seven-entry colors array according to the
 * dynamic flag bits. When enabled, blinking is toggled through the owner for unacknowledged limit
 * alarms, and a background frame is shown while the DPU is unpowered. sourceData is notified once
 * if any of this changed. The settings come from global config in the constructor, are edited
 * through getProp and dispatchProps, and are written back by isEnabled.
 */
package com.zalnovia.DCSHMI.Emulation.aiwindow;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.Activatable;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.ObjectBehavior;
import RalraVio.World.JWorldObj;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * 按模拟量的报警状态设置文字的数值、颜色、闪烁与背景框。
 */
public class AnalogTextColorizer extends ObjectBehavior implements Activatable {

    /**
     * Index 0 normal, 1 upper limit, 2 lower limit, 3 upper-upper, 4 lower-lower, 5 DPU unpowered,
     * 6 bad point, matching the property labels in getProp and dispatchProps.
     */
    public Color[] colors = new Color[7];
    /**
     * Only the value 1 enables blink toggling; dispatchProps stores a Boolean as 1 or 0.
     */
    public int blinkAlarmEnabled = 0;
    /**
     * Passed as the rate to owner.startBlink; loadConfig replaces this initial 1000 with the
     * configured value, which defaults to 0.
     */
    public int blinkSpeed = 1000;
    /**
     * Only the value 1 makes onRelease show or hide the background frame from the DPU-unpowered
     * bit.
     */
    public int showBackWhenUnpowered = 0;

    DBTable alarmTable;

    /**
     * loadConfig runs here, so a new instance starts from the stored global settings rather than
     * from the field initializers.
     */
    public AnalogTextColorizer() {
        alarmTable = JRDBSet.getInstance().getTable(21, 2105);
        loadConfig();
    }

    @Override
    public boolean canAccept(BaseDrawOb targetob) {
        // Any target is accepted; onRelease itself ignores everything except text objects.
        return true;
    }

    @Override
    public void onPropertyChanged(BaseDrawOb targetob, JWorldObj vobj, String property, Object val) {

    }

    @Override
    public void onRelease(BaseDrawOb targetob) {
        //仅处理文字对象
        if (targetob.GetDrawObType() != 11) {
            return;
        }
        AbstractWorldObj vobj = targetob.getVObj();
        if (vobj == null) {
            return;
        }
        //模拟量
        if (vobj.getClassId() == 1001) {
            AnalogQuantity ao = (AnalogQuantity) vobj;
            // It returns early, leaving the text untouched, when no key resolves (0) or the
            // provider has no record for it.
            int akey = ao.resolveAnalogKey(SubstitutePointSelector.getInstance());
            if (akey == 0) {
                return;
            }

            String str = ((TextObject) targetob).getText();
            Object ob = RealDBVarProvider.getInstance().getVarValue(0, akey);
            if (ob == null) {
                return;
            }
            Record_SCADA_Analog aino = (Record_SCADA_Analog) ob;
            int dv = aino.get_lDynaFlag();
            String newstr = str;  //要显示的文字
            if (aino != null) {
                // rbit is the number of decimals. With 0, the pattern "#" rounds to an integer
                // using DecimalFormat's default half-even rounding, so 2.5 gives "2" and 3.5 gives
                // "4".
                if (((TextObject) targetob).rbit == 0) {
                    newstr = new DecimalFormat("#").format(aino.get_fVal()); //取整
                } else {
                    // For rbit 2 the pattern is "#.00". Then 0.5 formats as ".50", which the next
                    // check turns into "0.50", and -0.5 formats as "-.50", which is rewritten to
                    // "-0.50".
                    String vformatter = "#.";
                    for (int i = 0; i < ((TextObject) targetob).rbit; i++) {
                        vformatter += "0";
                    }
                    newstr = new DecimalFormat(vformatter).format(aino.get_fVal());  //保留小数点后rbit位
                    if (newstr.startsWith(".")) {
                        newstr = "0" + newstr;
                    }
                    if (newstr.equals("-0.0")) {
                        newstr = ".0";
                    }
                    if (newstr.startsWith("-.")) {
                        newstr = newstr.replace("-.", "-0.");
                    }
                }
            }

            boolean dataChanged = false;
            //数据发生变化，则需要改变颜色
            if (!newstr.equals(str)) {
                //改变了
                ((TextObject) targetob).SetText(newstr);
                dataChanged = true;
                ///显示完数值，看是否要改变画刷，根据不同的模型及不同的特性
                Color co = getStateColor(dv);
                ((TextObject) targetob).SetTextColor(co);
                boolean bb = false;
                // This chain tests bad point (0x1000) before DPU unpowered (0x2000), whereas
                // getStateColor tests 0x2000 first. Limit colours apply only when bit 2 of lFlag
                // is set; otherwise colors[0] stays.
                co = colors[0];  //初始化
                
                //坏点
                if ((dv & 0x1000) != 0) {
                    co = colors[6];
                //DPU未送电
                } else if ((dv & 0x2000) != 0) {
                    co = colors[5];
                //正常DPU报警特性
                } else if ((2 & aino.get_lFlag()) != 0) {
                    boolean haspriorate = false;
                    // The priority is upper-upper, lower-lower, upper, then lower. For example dv
                    // 0x8A selects colors[3], and because 0x80 is also set, bb becomes true.
                    int vtmp = dv & 8;
                    if (vtmp != 0) {
                        //越上上限报警
                        co = colors[3];
                        haspriorate = true;
                    } else {
                        vtmp = dv & 0x10;
                        if (vtmp != 0) {
                            //越下下限报警
                            co = colors[4];
                            haspriorate = true;
                        } else {
                            vtmp = dv & 2;
                            if (vtmp != 0) {
                                //越上限报警
                                co = colors[1];
                                haspriorate = true;
                            } else {
                                vtmp = dv & 4;
                                if (vtmp != 0) {
                                    //越下限报警
                                    co = colors[2];
                                    haspriorate = true;
                                }
                            }
                        }
                    }
                    //报警未确认
                    vtmp = dv & 0x80;
                    // The non-short-circuit & gives the same result as && here. Blinking is wanted
                    // only when the unacknowledged bit and some limit bit are both set.
                    if ((vtmp != 0) & haspriorate) {
                        bb = true;
                    }
                }
                //设置颜色结束
                if(blinkAlarmEnabled == 1){
                    // The blink state changes only when an owner exists and its current state
                    // differs from bb, so repeated calls in the same state do nothing. When
                    // blinkAlarmEnabled is not 1, any current blinking is left as it is.
                    if (targetob.getBDA().owner != null && targetob.getBDA().owner.isBlinking(targetob) != bb) {
                        //需要改变闪烁状态
                        if (bb) {
                            //添加频闪标志
                            targetob.blinkIt();
                            targetob.getBDA().owner.startBlink(targetob, blinkSpeed);
                        } else {
                            //去掉频闪标志
                            targetob.clearBlink();
                            targetob.getBDA().owner.stopBlink(targetob);
                        }
                    }
                }
                // Setting dataChanged here makes the final notification fire even when only the
                // colour moved.
                if (!co.equals(((TextObject)targetob).GetTextColor())) {
                    ((TextObject)targetob).SetTextColor(co);
                    dataChanged = true;
                }
            } else {
                boolean bb = false;
                // For an unchanged value only colour and blinking are re-evaluated. Bad point and
                // unpowered are still checked before the lFlag test, in the same order as the
                // branch above.
                Color co = colors[0];
                //坏点
                if ((dv & 0x1000) != 0) {
                    co = colors[6];
                //DPU未送电
                } else if ((dv & 0x2000) != 0) {
                    co = colors[5];
                } else if ((2 & aino.get_lFlag()) != 0) {
                    // Because 0x1000 and 0x2000 are already excluded here, getStateColor resolves
                    // to a limit colour or colors[0].
                    co = getStateColor(dv);
                    boolean haspriorate = false;
                    int vtmp = dv & 8;
                    if (vtmp != 0) {
                        //越上上限报警
                        haspriorate = true;
                    } else {
                        vtmp = dv & 0x10;
                        if (vtmp != 0) {
                            //越下下限报警
                            haspriorate = true;
                        } else {
                            vtmp = dv & 2;
                            if (vtmp != 0) {
                                //越上限报警
                                haspriorate = true;
                            } else {
                                vtmp = dv & 4;
                                if (vtmp != 0) {
                                    //越下限报警
                                    haspriorate = true;
                                }
                            }
                        }
                    }
                    //报警未确认
                    vtmp = dv & 0x80;
                    if ((vtmp != 0) & haspriorate) {
                        bb = true;
                    }
                    // Unlike the branch above, blink toggling sits inside the lFlag test, so bad,
                    // unpowered or non-alarm-flagged points never start or stop blinking on this
                    // path.
                    if(blinkAlarmEnabled == 1){
                        if (targetob.getBDA().owner != null && targetob.getBDA().owner.isBlinking(targetob) != bb) {
                            //需要改变闪烁状态
                            if (bb) {
                                //添加频闪标志
                                targetob.blinkIt();
                                targetob.getBDA().owner.startBlink(targetob, blinkSpeed);
                            } else {
                                //去掉频闪标志
                                targetob.clearBlink();
                                targetob.getBDA().owner.stopBlink(targetob);
                            }
                        }
                    }
                }
                if (!co.equals(((TextObject)targetob).GetTextColor())) {
                    ((TextObject)targetob).SetTextColor(co);
                    dataChanged = true;
                }
            }
                
            //DPU未送电时按设置显示背景框
            if(showBackWhenUnpowered == 1){
                // showBack is called only when the wanted state differs from the current one, so
                // no redundant change is reported.
                if (isUnpowered(dv)) {
                    if(!((TextObject)targetob).isShowBack()){
                        ((TextObject)targetob).showBack(true);
                        dataChanged = true;
                    }
                } else {
                    if(((TextObject)targetob).isShowBack()){
                        ((TextObject)targetob).showBack(false);
                        dataChanged = true;
                    }                
                }
            }

            ///可能要在这里重绘
            if (dataChanged) {
                // At most one notification is sent per call, covering any change to text, colour
                // or background.
                targetob.getBDA().sourceData.onPropChangedNotify(targetob);
            }
        }
    }

    @Override
    public void onSelectionChanged(BaseDrawOb targetob, JWorldObj viewobj, Vector selObs) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    private boolean isUnpowered(int dv) {
        //DPU没有送电
        if ((dv & 0x2000) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks in this order: unpowered, bad point, upper-upper, lower-lower, upper, lower,
     * otherwise normal. Only the first matching bit counts, so dv 0x2008 returns colors[5].
     */
    public Color getStateColor(int dv) {
        if((dv & 0x2000)!=0){
            return colors[5];
        } else if ((dv & 0x1000) != 0) {
            //坏点
            return colors[6];
        } else if ((dv & 8) != 0) {
            //越上上限报警
            return colors[3];
        } else if ((dv & 0x10) != 0) {
            //越下下限报警
            return colors[4];
        } else if ((dv & 2) != 0) {
            //越上限报警
            return colors[1];
        } else if ((dv & 4) != 0) {
            //越下限报警
            return colors[2];
        } else {
            return colors[0];
        }
    }


    public boolean isChecked() {
        return false;
    }

    /**
     * Lists the seven colours, the blink switch and the blink speed. The unpowered
     * background-frame switch is handled by getProp and dispatchProps but does not appear in this
     * table.
     */
    public boolean getPropTbl(PropertiesTblObj ptb) {
        String gn = RM.gs("模拟量显示设置");
        ptb.addProp(gn, RM.gs("正常值"), "Color");
        ptb.addProp(gn, RM.gs("越上限"), "Color");
        ptb.addProp(gn, RM.gs("越下限"), "Color");
        ptb.addProp(gn, RM.gs("越上上限"), "Color");
        ptb.addProp(gn, RM.gs("越下下限"), "Color");
        ptb.addProp(gn, RM.gs("DPU未送电"), "Color");
        ptb.addProp(gn, RM.gs("坏点"), "", "Color");
        ptb.addProp(gn, RM.gs("允许报警闪烁"), "Boolean");
        ptb.addProp(gn, RM.gs("闪烁速度"), "", "Integer");
        return true;

    }

    /**
     * Labels are matched against RM.gs translations and pg is ignored. An unrecognised label
     * returns null, as does the unpowered-background label.
     */
    public Object getProp(String pg, String pn) {
        if (pn.equals(RM.gs("正常值"))) {
            return colors[0];
        } else if (pn.equals(RM.gs("越上限"))) {
            return colors[1];
        } else if (pn.equals(RM.gs("越下限"))) {
            return colors[2];
        } else if (pn.equals(RM.gs("越上上限"))) {
            return colors[3];
        } else if (pn.equals(RM.gs("越下下限"))) {
            return colors[4];
        } else if (pn.equals(RM.gs("DPU未送电"))) {
            return colors[5];
        } else if (pn.equals(RM.gs("坏点"))) {
            return colors[6];
        } else if (pn.equals(RM.gs("DPU未送电背景"))) {
            return null;
        } else if(pn.equals(RM.gs("允许报警闪烁"))){
            return blinkAlarmEnabled == 1;
        } else if(pn.equals(RM.gs("DPU未送电显示背景框"))){
            return showBackWhenUnpowered == 1;
        } else if(pn.equals(RM.gs("闪烁速度"))){
            return blinkSpeed;
        }
        return null;
    }

    /**
     * v is cast to the type each label expects, so a value of the wrong type throws
     * ClassCastException. It returns false only for unrecognised labels; the ignored background
     * label still returns true.
     */
    public boolean dispatchProps(String pg, String pn, Object v) {
        if (pn.equals(RM.gs("正常值"))) {
            colors[0] = (Color) v;
        } else if (pn.equals(RM.gs("越上限"))) {
            colors[1] = (Color) v;
        } else if (pn.equals(RM.gs("越下限"))) {
            colors[2] = (Color) v;
        } else if (pn.equals(RM.gs("越上上限"))) {
            colors[3] = (Color) v;
        } else if (pn.equals(RM.gs("越下下限"))) {
            colors[4] = (Color) v;
        } else if (pn.equals(RM.gs("DPU未送电"))) {
            colors[5] = (Color) v;
        } else if (pn.equals(RM.gs("坏点"))) {
            colors[6] = (Color) v;
        } else if (pn.equals(RM.gs("DPU未送电背景"))) {
            //忽略
        } else if(pn.equals(RM.gs("允许报警闪烁"))){
            blinkAlarmEnabled = ((Boolean)v)?1:0;
        } else if(pn.equals(RM.gs("DPU未送电显示背景框"))){
            showBackWhenUnpowered = ((Boolean)v)?1:0;
        } else if(pn.equals(RM.gs("闪烁速度"))){
            blinkSpeed = ((Integer)v).intValue();
        }  else {
            return false;
        }
        return true;
    }

    public Object getPropConstraintPara(String pn) {
        return null;
    }

    /**
     * The group name goes through RM.gs, but the keys are raw strings. Colours default to red, the
     * two switches to 0 and the blink speed to 0.
     */
    public void loadConfig() {
        String gn = RM.gs("全局设置");
        colors[0] = X2.getConfServer().GetConfig(gn,
                "正常值", Color.RED);
        colors[1] = X2.getConfServer().GetConfig(gn,
                "越上限", Color.RED);
        colors[2] = X2.getConfServer().GetConfig(gn,
                "越下限", Color.RED);
        colors[3] = X2.getConfServer().GetConfig(gn,
                "越上上限", Color.RED);
        colors[4] = X2.getConfServer().GetConfig(gn,
                "越下下限", Color.RED);
        colors[5] = X2.getConfServer().GetConfig(gn,
                "DPU未送电", Color.RED);
        colors[6] = X2.getConfServer().GetConfig(gn,
                "坏点", Color.RED);
        blinkAlarmEnabled =
                X2.getConfServer().GetConfig(RM.gs("全局设置"),
                "允许报警闪烁", 0);
        showBackWhenUnpowered =
                X2.getConfServer().GetConfig(RM.gs("全局设置"),
                "DPU未送电显示背景框", 0);
        blinkSpeed = X2.getConfServer().GetConfig(RM.gs("全局设置"),
                "闪烁速度", 0);

    }

    /**
     * Writes every current setting back under the same group and keys that loadConfig reads, so a
     * later loadConfig restores them, and always returns true.
     */
    public boolean isEnabled() {
        String gn = RM.gs("全局设置");
        X2.getConfServer().SetConfig(gn, "正常值", colors[0]);
        X2.getConfServer().SetConfig(gn, "越上限", colors[1]);
        X2.getConfServer().SetConfig(gn, "越下限", colors[2]);
        X2.getConfServer().SetConfig(gn, "越上上限",colors[3]);
        X2.getConfServer().SetConfig(gn, "越下下限", colors[4]);
        X2.getConfServer().SetConfig(gn, "DPU未送电", colors[5]);
        X2.getConfServer().SetConfig(gn, "坏点", colors[6]);
        X2.getConfServer().SetConfig(RM.gs("全局设置"),
                "允许报警闪烁", blinkAlarmEnabled);
        X2.getConfServer().SetConfig(RM.gs("全局设置"),
                "DPU未送电显示背景框", showBackWhenUnpowered);
        X2.getConfServer().SetConfig(RM.gs("全局设置"),
                "闪烁速度", blinkSpeed);
        return true;
    }
}
