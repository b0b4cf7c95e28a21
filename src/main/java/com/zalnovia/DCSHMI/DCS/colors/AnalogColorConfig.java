/*
 * Keeps a configurable colour palette and uses it to show live analog values on text draw objects.
 * canAccept binds a type-11 draw object whose world object has class id 1001 to a record in
 * real-time table (21, 2105) and resets its cached value and flag. onRelease then reads the value
 * and flag, reformats the text and recolours it, each only when it differs from the cache. The
 * palette is loaded from configuration by the constructor and isActive, saved by isEnabled, and
 * edited through the property methods.
 */
package com.zalnovia.DCSHMI.DCS.colors;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.Activatable;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.ObjectBehavior;
import RalraVio.World.JWorldObj;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Vector;

public class AnalogColorConfig extends ObjectBehavior implements Activatable
{
    private DBTable table;
    private boolean initialized;
    /**
     * isChecked and dispatchProps write only indices 0 to 6, matched by position to colorNames.
     */
    private Color colors[] = new Color[11];
	/**
	 * Each name is used raw as the configuration key for colors[i], and through RM.gs as the
	 * property label.
	 */
	private String[] colorNames = new String[]
	                                         {
			"正常值颜色","越上限颜色","越上上限颜色",
			"越下限颜色","越下下限颜色","死数据颜色","老数据颜色"
	                                         };

    public AnalogColorConfig()
    {
        table = JRDBSet.getInstance().getTable(21, 2105);
        isChecked();
    }

    // Picks the text colour from the dynamic status bits of the analog record
    private Color pickColor(int lDynaFlag, int stepIndex)
    {
        // Bits are tested in a fixed priority and the first set bit wins. For example, a flag of
        // 0x60 has both 0x20 and 0x40 set and yields colors[0]. A flag with none of the tested
        // bits also yields colors[0].
        if((lDynaFlag  & 0x20) != 0)
            return colors[0];
        else if((lDynaFlag & 0x40) != 0)
            return colors[1];
        else if((lDynaFlag & 8) != 0)
            return colors[2];
        else 
        	if((lDynaFlag & 0x10) != 0)
        	return colors[9];
        else if((lDynaFlag & 2) != 0)
            return colors[8];
        else if((lDynaFlag & 4) != 0)
            return colors[9];
        else
            return colors[0];
    }

	@Override
	public boolean canAccept(BaseDrawOb drawOb) 
        {    
		if(drawOb.GetDrawObType() != 11)
		{
			return false;
		}

		AbstractWorldObj vObj = drawOb.getVObj();

		// The AnalogQuantity casts below rely on this class id check.
		if (vObj == null || vObj.getClassId() != 1001) 
		{
			return false;
		}

		if(((AnalogQuantity) vObj).resolveAnalogKey(null)==0)
		{
			return false;
		}

		TableRecord record = table.findByKey(((AnalogQuantity) vObj).resolveAnalogKey(null));
		if(record == null)
		{
			return false;
		}

		// NaN compares unequal to every float, so the first onRelease always rewrites the text.
		// The MAX_VALUE stamp forces a colour update unless the flag is exactly that value.
		Record_SCADA_Analog rec = (Record_SCADA_Analog) record;
		// Reset the cached value and flag so the next refresh redraws the text
		((AnalogQuantity) vObj).analogValue = Float.NaN;
		((AnalogQuantity) vObj).analogStamp = Integer.MAX_VALUE;
		((AnalogQuantity) vObj).analogIndex = rec.get_iType();
		return true;
	}

	@Override
	public void  onRelease(BaseDrawOb drawOb)
	{
		if(drawOb.GetDrawObType() != 11)
		{
			return;
		}

		AbstractWorldObj vObj = drawOb.getVObj();
		if (vObj == null || vObj.getClassId() != 1001) 
		{
			return;
		}
		if(((AnalogQuantity) vObj).resolveAnalogKey(null)==0){
			return;
		}
		int lDynaFlag = 0;
		float fVal = 0.0f; 
		

		// In real mode the record is read directly. Otherwise the review provider supplies the
		// flag (selector 2, an Integer) and the value (selector 0, a Float). A missing record or a
		// null result leaves the text, colour and cache untouched.
		if(RealDBVarProvider.getInstance().isRealMode())
		{
			TableRecord record = table.findByKey(((AnalogQuantity) vObj).resolveAnalogKey(null));
			if(record == null)
			{
				return;
			}
			Record_SCADA_Analog rec = (Record_SCADA_Analog) record;
			lDynaFlag = rec.get_lDynaFlag();
			fVal = rec.get_fVal();
		}
		else
		{
			Object result = RealDBVarProvider.getInstance().reviewManager.provider.GetValue
			(2,((AnalogQuantity) vObj).resolveAnalogKey(null));

			if(result == null)return;
			else lDynaFlag = ((Integer)result).intValue();

			result = RealDBVarProvider.getInstance().reviewManager.provider.GetValue
			(0,((AnalogQuantity) vObj).resolveAnalogKey(null));
			if(result == null) 
				return;
			else 
				fVal = ((Float)result).floatValue();
	
		}

		boolean changed = false;

		if(fVal != ((AnalogQuantity) vObj).analogValue){
			String textValue = "";
			((AnalogQuantity) vObj).analogValue = fVal;

			// rbit is the number of decimals. With 0 the pattern "#" rounds to a whole number, so
			// 3.7 gives "4".
			if(((TextObject) drawOb).rbit==0){
				textValue = new DecimalFormat("#").format(fVal);
			}
			else{
				// For rbit 2 the pattern is "#.00", so 3.14159 gives "3.14". "#" drops a zero
				// integer part, so 0.5 gives ".50" and -0.5 gives "-.50", which the two checks
				// below turn into "0.50" and "-0.50".
				String pattern="#.";
				for(int i=0;i<((TextObject) drawOb).rbit;i++){
					pattern=pattern+"0";
				}
				textValue = new DecimalFormat(pattern).format(fVal);
				if(textValue.startsWith(".")){
					textValue="0"+textValue;
				}
				if(textValue.startsWith("-.")){
					textValue="-0."+textValue.substring(2);
				}
				
			}
			((TextObject) drawOb).setText(textValue);
			changed = true;
		}

		// analogStamp holds the last flag, so the colour is set only when the flag changes.
		if(((AnalogQuantity) vObj).analogStamp != lDynaFlag)
		{
			((AnalogQuantity) vObj).analogStamp = lDynaFlag;
			((TextObject) drawOb).SetTextColor(pickColor(lDynaFlag,((AnalogQuantity) vObj).analogIndex));
			changed = true;
		}            

		if(changed)
		{
			drawOb.getBDA().sourceData.onPropChangedNotify(drawOb);
		}

	}

	@Override
	public void onSelectionChanged(BaseDrawOb drawOb, JWorldObj vObj,Vector obs)
	{

	}
	@Override
	public void onPropertyChanged(BaseDrawOb drawOb, JWorldObj vObj,String prop,Object pre)
	{

	}

	@Override
	public boolean isActive() {
		// Each call reloads the palette from configuration and returns false.
		return isChecked();
	}

	public boolean isChecked() {
		for (int i = 0; i < colorNames.length; i++) {
			colors[i] = X2.getConfServer().GetConfig(RM.gs("全局设置"), colorNames[i], Color.RED);
		}
		return false;
	}
	
	public boolean isEnabled() {
		for (int i = 0; i < colorNames.length; i++) {
			X2.getConfServer().SetConfig(RM.gs("全局设置"),colorNames[i], colors[i]);
		}
		return true;
	}

	public boolean getPropTbl(PropertiesTblObj prop) {

		for(int i=0;i<colorNames.length;i++)
				prop.addProp(RM.gs("ECS测点配置"), RM.gs(colorNames[i]), "Color");
		// getProp returns null for this property, and dispatchProps accepts it without storing
		// anything.
		prop.addProp(RM.gs("ECS测点配置"), RM.gs("允许按照类型染色"), "Boolean");
		return false;
	}

	public Object getProp(String titlestr, String strProperty) {
		for(int i=0;i<colorNames.length;i++){
			if(strProperty.equals(RM.gs((colorNames[i])))){
				return colors[i];
			}
		}
		return null;
	}

	public boolean dispatchProps(String titlestr, String strProperty, Object val) {
		for(int i=0;i<colorNames.length;i++){
			if(strProperty.equals(RM.gs(colorNames[i]))){
				// val must be a Color or the cast throws ClassCastException. The colour stays in
				// memory until isEnabled saves it.
				colors[i]=(Color)val;
				return true;
			}
		}
		if(strProperty.equals(RM.gs("允许按照类型染色"))){
			
			return true;
		}
		return false;
	}

	public Object getPropConstraintPara(String strProperty) {
		return null;
	}

}
