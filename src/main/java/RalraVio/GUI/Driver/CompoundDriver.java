/*
 * Drives a drawing object's appearance from a list of conditional styles. startDriver caches the
 * object's base line and fill colors. Each driverIt call then tests the conditions in order
 * against the object, builds a new style from the ones that hold, and pushes back only what
 * differs from the previous call. The condition list is read and replaced through the property
 * methods and carried by Copy, Clone, Load and Save. startDriver has to run before driverIt so the
 * base colors exist.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertyValue;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;

public class CompoundDriver extends DCSDriver {
    /**
     * previousState keeps the style applied by the last driverIt call and newState is rebuilt on
     * each call; comparing the two makes blink start/stop and color dispatch react only to
     * transitions.
     */
    MarkStyle previousState=new MarkStyle();
    MarkStyle newState=new MarkStyle();
    private Color lineColor=null;
    private Color fillColor=null;

    private ConditionItemList conditions=new ConditionItemList();

    public CompoundDriver() {
        super();
        this.iDriverType=141;
        this.iDriverMode=0;
    }


    /**
     * The line color falls back to the text color when the object has none, and the fill color
     * falls back to the resulting line color, so an object with only a text color is driven in one
     * uniform color.
     */
    public void startDriver(BaseDrawOb r) {
        super.startDriver(r);
        Object clr=r.getProp("",MyResourceManager.LineColor);
        if (clr==null){
            lineColor=(Color)r.getProp("",MyResourceManager.TextColor);
        }
        else{
            lineColor=(Color)clr;
        }
        Object fillClr=r.getProp("",MyResourceManager.FillColor);
        if (fillClr!=null)
            fillColor=(Color)fillClr;
        else
            fillColor=lineColor;
    }

    public void driverIt(BaseDrawOb r) {

        // newState starts each pass from the cached base colors, so when no condition holds the
        // colors compare against the previous call and revert to the base ones.
        newState.setColors(lineColor, fillColor);
        int cc=conditions.size();
        ConditionalStyle cs;
        for (int i=0;i<cc;i++){
            cs = conditions.getItem(i);
            if (cs.expression.length()==0){
                continue;
            }
            Object evalValue=null;
            // A direct lookup treats the expression as a variable name on the object; otherwise
            // the formula engine is reset and evaluates it, and any exception leaves evalValue
            // null so the condition counts as not satisfied.
            if (cs.directLookup){

                    evalValue=r.getVar(cs.expression);
                } else{
                try{
                    Formular.reset();
                    evalValue=Formular.evaluate(cs.expression,null,r);
                }
                catch (Exception ex){
                }
            }
            if (evalValue!=null&&PropertyValue.toBoolean(evalValue)){


                        if (cs.allowBlink){
                            newState.customStyle=true;
                            newState.borderColor=cs.blinkColor;
                            newState.shadowColor=cs.blinkFillColor;
                            newState.lineWidth=cs.blinkFrequency;
                        }
                        if (cs.allowColorChange){
                            newState.customStyle=true;
                            newState.foreColor=cs.changedColor;
                            newState.backColor=cs.changedFillColor;
                        }
                        // The loop stops at the first satisfied condition unless that condition
                        // has continueOnMatch set and useDefault clear; if conditions 0 and 1 both
                        // hold and 0 continues, condition 1 also applies and its colors overwrite
                        // those of 0.
                        if (!cs.continueOnMatch||cs.useDefault) break;
            }
        }//endLoop
        // Blinking is started or stopped only when customStyle differs from the previous call and
        // the object has an owner, so repeated calls do not restart it.
        if (r.getBDA().owner!=null){
            if (previousState.customStyle!=newState.customStyle){
                if (newState.customStyle){
                    r.getBDA().owner.startBlink(r,newState.lineWidth);
                }  else{
                    r.getBDA().owner.stopBlink(r);
                }
            }
        }
        if (newState.customStyle){
            r.setBlinkInfo(1,newState.shadowColor,newState.borderColor);
        }


        // Each color is dispatched only when it differs from the previous call, and one change
        // notification covers both.
        boolean updated=false;
        if (!(newState.foreColor.equals(previousState.foreColor))){
            r.dispatchProps("",MyResourceManager.LineColor,newState.foreColor);
            updated=true;
        }
        if (!(newState.backColor.equals(previousState.backColor))){
            r.dispatchProps("",MyResourceManager.FillColor,newState.backColor);
            updated=true;
        }
        if (updated){
            r.getBDA().sourceData.onPropChangedNotify(r);
        }
        // The result is stored so the next call compares against it.
        previousState.copyFrom(newState);
     }

     public boolean getPropTbl(PropertiesTblObj txaObj) {
        if (txaObj == null) return false;
        txaObj.addProp(MyResourceManager.CC_MultiConditionDriver, MyResourceManager.CC_CompoundDriverSetting,
            MyResourceManager.CC_CompoundDriverSetting, 0);
        return true;
    }

    /**
     * Base-class properties take precedence; the compound setting returns the live condition list
     * field.
     */
    public Object getProp(String propPageCaption, String propName) {
        Object tmp=super.getProp(propPageCaption,propName);
        if (tmp!=null) return tmp;
        if (propName.equals(MyResourceManager.CC_CompoundDriverSetting)){
            return conditions;
        }
        return null;
    }

    public boolean dispatchProps(String propPageCaption, String propName, Object newPropVal) {
        if (newPropVal == null) {
            return false;
        }

        if (super.dispatchProps(propPageCaption,propName,newPropVal)) return true;

        // The incoming list is copied into the existing one, so the field reference never changes.
        if (propName.equals(MyResourceManager.CC_CompoundDriverSetting)){
            ConditionItemList newC=(ConditionItemList)newPropVal;
            conditions.copyFrom(newC);
            return true;
        }
        return true;
     }

     public boolean Copy(Object o, boolean bWithProperty) {
        super.Copy(o,bWithProperty);
        CompoundDriver jd=(CompoundDriver) o;
        this.conditions.copyFrom(jd.conditions);
        return true;
    }
     public Object Clone(boolean bWithProperty) {
        CompoundDriver result=new CompoundDriver();
        // Clone always copies with properties, whatever bWithProperty says.
        result.Copy(this,true);
        return result;
      }

     public void Load(XArchive ar, int nProfileVersion, int nFileVersion) {
        try{
            super.Load(ar,nProfileVersion,nFileVersion);

            // The conditions are read right after the base data, mirroring the order Save writes
            // them.
            this.conditions.load(ar);

        } catch (ClassNotFoundException eCnf){
        } catch (IOException eIo){

        }

    }
    public void Save(XArchive ar, int nProfileVersion, int nFileVersion){
        try{
            super.Save(ar,nProfileVersion,nFileVersion);
            this.conditions.save(ar);
        }catch (IOException eIo){

        }  catch (ClassNotFoundException eCnf){
        }
    }
}
