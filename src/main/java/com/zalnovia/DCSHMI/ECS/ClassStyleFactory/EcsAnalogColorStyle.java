/*
 * Colours analog text objects by the live state and type of their point and writes the formatted
 * value into the text. canAccept binds an object: it checks the draw type and class id, resolves
 * the key to a record, optionally applies the type colour, and primes the AnalogQuantity cache.
 * onRelease then reads value and flags, from the analog table in real mode or from the review
 * provider otherwise, and updates text and colour only where they differ from that cache. The
 * fourteen colours and two switches are loaded from and saved to the global config and exposed as
 * editable properties keyed by localized names.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.Activatable;
import RalraVio.Base.X2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.ObjectBehavior;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.JWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * @brief ECS模拟量染色方案。
 */
public class EcsAnalogColorStyle extends ObjectBehavior implements Activatable
{
	/**
	 * Kept as 0 or 1 by dispatchProps; when 1, canAccept applies the type colour before any value
	 * has arrived.
	 */
	private int colorByType=1;//1表示允许根据模拟量类型染色
	/**
	 * When 1, colorForState skips the 0x20 check, so such a point falls through to the old-data,
	 * limit and type checks.
	 */
	private int ignoreDeadColor=0;//1表示忽略离线点颜色
	private DBTable analogTable;       
	private DBTable ioTable;       
    public EcsAnalogColorStyle()
    {
    	analogTable = JRDBSet.getInstance().getTable(21, 2105);
    	ioTable = JRDBSet.getInstance().getTable(21, 2102);
    	// Fills colors from config here, so colorForType and colorForState never see a null entry
    	// even before isActive is first called.
    	isChecked();
    }
	
	private static final int COLOR_COUNT=14;
	/**
	 * Indexed in the same order as colorConfigKeys: 0 to 6 are per-type defaults, 7 is the
	 * fallback and 8 to 13 are the state colours picked in colorForState.
	 */
	private Color [] colors = new Color[COLOR_COUNT]; //各种染色

	private String colorConfigKeys[]={"缺省电流值颜色","缺省电压值颜色","缺省有功值颜色","缺省无功值颜色","周波值颜色","温度值颜色",
			"功率因数值颜色","正常值颜色", "越上限颜色","越下限颜色", "离线点颜色","未初始化点颜色","老数据颜色","检修状态颜色"};
	
	/**
	 * Any type code not listed, including 0 and combined bit values such as 3 plus 4, falls to
	 * colors[7].
	 */
	private Color colorForType(int iType){//根据模拟量类型取染色
        switch(iType){
        	case 1:
        	case 3:
        	case 5:
        	case 6:
        	case 256:
        	case 512:
    		case 1024:
        		return colors[0];//缺省电流值颜色
        	case 2:
        	case 7:
        	case 9:
        	case 2048:
        	case 4096:
        	case 8192:
        	case 16384:
        	case 32768:
        	case 65536:
        	case 131072:
        		return colors[1];//缺省电压值颜色
        	case 4:
        		return colors[2];//缺省有功值颜色
        	case 8:
        		return colors[3];//缺省无功值颜色
        	case 16:
        		return colors[4];//周波值颜色
        	case 32:
        		return colors[5];//温度值颜色
        	case 64:
        		return colors[6];//功率因数值颜色
            default:
            	return colors[7];//正常值颜色
        }
	}
	
	/**
	 * Linear scan of the IO table on every call; the first record with the same DPU id and number
	 * decides, and no match counts as not flagged.
	 */
	private boolean isPointFlagged(Record_SCADA_Analog record_analog){
		for (int i=0;i<ioTable.getRecordCount();i++){
			Record_SCADA_IO ioPoint = (Record_SCADA_IO) ioTable.getRecord(i);
			if((record_analog.get_lDPUID()==ioPoint.get_lDPU()) && 
					(record_analog.get_iNoInDPU()==ioPoint.get_iNo()))
			{
				if ((ioPoint.get_lFlag() & 0x10) != 0)
					return true;
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Checks run in a fixed priority and the first set bit wins, so for flag 0x28 the offline
	 * colour colors[10] is returned, or with ignoreDeadColor 1 the upper-limit colour colors[8].
	 * Bits 8 and 0x10 are tested before 2 and 4, which map to the same two colours.
	 */
	private Color colorForState(long lDynaFlag,int iType){
		if ((lDynaFlag & 0x200000000L) != 0)
			return colors[13];//检修状态颜色
		if ((lDynaFlag & 0x100L) != 0)
			return colors[11];//未初始化点颜色
		if (ignoreDeadColor==0){
			if ((lDynaFlag & 0x20L) != 0)
				return colors[10];//离线点颜色
		}
		if ((lDynaFlag & 0x40L) != 0)
			return colors[12];//老数据颜色
		
		if ((lDynaFlag & 8L) != 0)
			return colors[8];//越上限颜色
		if ((lDynaFlag & 0x10L) != 0)
			return colors[9];//越下限颜色
		if ((lDynaFlag & 2L) != 0)
			return colors[8];//越上限颜色
		if ((lDynaFlag & 4L) != 0)
			return colors[9];//越下限颜色
		
		return colorForType(iType);//按类型取颜色
	}
	@Override
	public boolean canAccept(BaseDrawOb ob) {
		// Only draw type 11 with a class-1001 world object is accepted; a zero key or a missing
		// record also rejects it.
		if (ob.GetDrawObType() != 11)
			return false;
		
		AbstractWorldObj vObj = ob.getVObj();
		if (vObj != null && vObj.getClassId() == 1001) {//尝试将该颜色样式与模拟类相匹配
			AnalogQuantity analogQunatity = (AnalogQuantity) vObj;
			int nAnalogKey = analogQunatity.resolveAnalogKey(SubstitutePointSelector.getInstance());
			if (nAnalogKey == 0)
				return false;
			TableRecord analogRecord = analogTable.findByKey(nAnalogKey);
			if (analogRecord == null)
				return false;
			
			Record_SCADA_Analog record_analog = (Record_SCADA_Analog) analogRecord;
			
			if(colorByType==1){
				Color newColor = colorForType(record_analog.get_iType());
				((TextObject)ob).SetTextColor(newColor);
			}
			
			// NaN compares unequal to every float, so the first onRelease always formats and sets
			// the text.
			analogQunatity.analogValue = Float.NaN;
			// Sentinel making the first onRelease apply a state colour unless the flag equals
			// Integer.MAX_VALUE.
			analogQunatity.analogStamp =Integer.MAX_VALUE;
			// Caches the analog type so onRelease can colour by type without looking up the record
			// type again.
			analogQunatity.analogIndex = record_analog.get_iType();

			return true;
		} else
			return false;
	}

	@Override
	public void onRelease(BaseDrawOb ob) {
		if (ob.GetDrawObType() != 11)
			return ;
		AbstractWorldObj vObj = ob.getVObj();
		if (vObj != null && vObj.getClassId() == 1001) { //如果是ECS模拟量
			AnalogQuantity analogQunatity = (AnalogQuantity) vObj;
			int nAnalogKey = analogQunatity.resolveAnalogKey(SubstitutePointSelector.getInstance());
			if (nAnalogKey == 0)
				return;
			long lDynaFlag;
			float fVal;
			// Real mode reads the analog record itself; otherwise value and flag come from the
			// review provider by slot, 2 for the flag and 0 for the value.
			if (RealDBVarProvider.getInstance().isRealMode()){
				TableRecord analogRecord = analogTable.findByKey(nAnalogKey);
				if (analogRecord == null)
					return;//未找到
				Record_SCADA_Analog record_analog = (Record_SCADA_Analog) analogRecord;
				fVal = record_analog.get_fVal();
				lDynaFlag = record_analog.get_lDynaFlag();
				// Folding the IO flag into bit 0x200000000 makes colorForState return the colour
				// at index 13 ahead of every other state.
				if (isPointFlagged(record_analog))
					lDynaFlag |= 0x200000000L;
			}
			else
			{
				Object oDynaFlag = RealDBVarProvider.getInstance().reviewManager.provider.GetValue(2, nAnalogKey);
				if (oDynaFlag == null)
					return;//未找到
				// The casts assume the provider returns an Integer and a Float; any other type
				// throws ClassCastException.
				lDynaFlag = (Integer)oDynaFlag;
				
				Object oData =RealDBVarProvider.getInstance().reviewManager.provider.GetValue(0, nAnalogKey);
				if (oData == null)
					return;//未找到
				fVal = (Float)oData;
			}
			boolean bPropChanged = false;
			if(fVal != analogQunatity.analogValue){//模拟量
				String outputtext = "";
				analogQunatity.analogValue = fVal;
				// rbit is the number of decimals: 0 uses pattern "#", which rounds to a whole
				// number, while rbit 2 builds "#.00", so 3.14159 becomes "3.14".
				if (((TextObject) ob).rbit==0)
					outputtext = new DecimalFormat("#").format(fVal);
				else{
					String posStr = "#.";
					for(int i=0;i<((TextObject) ob).rbit;i++)
						posStr+="0";
					
					outputtext = new DecimalFormat(posStr).format(fVal);
					// The "#." pattern drops the leading zero, so 0.5 gives ".50" and -0.5 gives
					// "-.50"; these two steps restore "0.50" and "-0.50".
					if (outputtext.startsWith("."))
						outputtext = "0"+outputtext;
					if (outputtext.startsWith("-."))
						outputtext = "-0." +outputtext.substring(2);
				}
				((TextObject) ob).setText(outputtext);
				bPropChanged = true;
			}
			if(lDynaFlag != analogQunatity.analogStamp){//状态
				analogQunatity.analogStamp = lDynaFlag;
				((TextObject) ob).SetTextColor(colorForState(lDynaFlag,analogQunatity.analogIndex));
				bPropChanged = true;
			}
			// Notifies only when text or colour changed, so unchanged points cause no repaint.
			if (bPropChanged)
				ob.getBDA().sourceData.onPropChangedNotify(ob);
		}
	}

	@Override
	public void onPropertyChanged(BaseDrawOb ob, JWorldObj jobj, String extName, Object extData) {
		
	}
	@Override
	public void onSelectionChanged(BaseDrawOb ob, JWorldObj jobj,Vector selectionVector) {
		
	}
	// 重新读取颜色配置
	@Override
	public boolean isActive() {
		return  isChecked();
	}

	/**
	 * Reloads every colour (red when a key is absent) and both switches from global config;
	 * ignoreDeadColor defaults to its current value. Returns false, which isActive passes on.
	 */
	public boolean isChecked() {
		for (int i=0;i<COLOR_COUNT;i++)
			colors[i] = X2.getConfServer().GetConfig(RM.gs("全局设置"), colorConfigKeys[i], Color.RED);
		colorByType = X2.getConfServer().GetConfig(RM.gs("全局设置"), "允许按照类型染色", 1);
		ignoreDeadColor = X2.getConfServer().GetConfig(RM.gs("全局设置"), "忽略死数据着色", ignoreDeadColor);
		return false;
	}

	/**
	 * Writes the current colours and switches back to global config and always returns true.
	 */
	public boolean isEnabled() {
		for (int i=0;i<COLOR_COUNT;i++)
			X2.getConfServer().SetConfig(RM.gs("全局设置"), colorConfigKeys[i], colors[i]);
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "允许按照类型染色", colorByType);
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "忽略死数据着色", ignoreDeadColor);
		return true;
	}
	
	/**
	 * Registers fourteen Color properties and two Boolean properties under one group and returns
	 * false.
	 */
	public boolean getPropTbl(PropertiesTblObj propTable){
		for (int i=0;i<COLOR_COUNT;i++){
			propTable.addProp(RM.gs("ECS测点配置"), RM.gs(colorConfigKeys[i]), "Color");
		}
		propTable.addProp(RM.gs("ECS测点配置"),RM.gs("允许按照类型染色"),"Boolean");
		propTable.addProp(RM.gs("ECS测点配置"),RM.gs("忽略死数据着色"),"Boolean");
		return false;
	}

	/**
	 * Matches the localized name against each colour key first, then the two switches, mapping 1
	 * to true; an unknown name yields null.
	 */
	public Object getProp(String type, String name) {
		for (int i=0;i<COLOR_COUNT;i++){
			if (name.equals(RM.gs(colorConfigKeys[i]))){
				return colors[i];
			}
		}
		
		if (name.equals(RM.gs("允许按照类型染色")))
		{
			if (colorByType==1)
				return Boolean.valueOf(true);
			return Boolean.valueOf(false);
		}
		if (name.equals(RM.gs("忽略死数据着色")))
		{
			if (ignoreDeadColor==1)
				return Boolean.valueOf(true);
			return Boolean.valueOf(false);
		}
		return null;
	}

	/**
	 * Casts value to Color or Boolean according to the matched name and returns true; a name
	 * matching no property changes nothing and returns false.
	 */
	public boolean dispatchProps(String type, String name, Object value) {
		for (int i=0;i<COLOR_COUNT;i++)
		{
			if (name.equals(RM.gs(colorConfigKeys[i]))){
				colors[i] = (Color)value;
				return true;
			}
		}
		
		if (name.equals(RM.gs("允许按照类型染色"))){
			if ((Boolean)value)
				colorByType = 1;
			else
				colorByType = 0;
			return true;
		}
		if (name.equals(RM.gs("忽略死数据着色"))){
			if ((Boolean)value)
				ignoreDeadColor = 1;
			else
				ignoreDeadColor = 0;
			return true;
		}
		return false;
	}

	public Object getPropConstraintPara(String name) {
		return null;
	}
}
