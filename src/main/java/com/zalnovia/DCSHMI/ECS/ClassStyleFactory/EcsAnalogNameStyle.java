/*
 * Labels analog text objects with the name of their record: it takes only draw type 11 with a
 * class-1001 object, resolves the key through SubstitutePointSelector and reads the name from the
 * analog table.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.Labeler;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.TableRecord;

/**
 * @brief ECS默认模拟量标注方案。用于标注Analog的名字。
 */
public class EcsAnalogNameStyle extends Labeler
{
	DBTable analogTable;        //模拟量
    public EcsAnalogNameStyle(){
    	analogTable = JRDBSet.getInstance().getTable(21, 2105);
    }

	@Override
	public String getLabel(BaseDrawOb ob) {
		if (ob.GetDrawObType() != 11){
			return "";
		}
		AbstractWorldObj vObj = ob.getVObj();
		if (vObj != null && vObj.getClassId() == 1001) {//尝试将该标注方案与模拟量相匹配
			AnalogQuantity analogQunatity = (AnalogQuantity) vObj;
			int nAnalogKey = analogQunatity.resolveAnalogKey(SubstitutePointSelector.getInstance());
			// A zero key, a missing record or any other object type all yield an empty label
			// rather than null.
			if (nAnalogKey == 0)
				return "";
			
			TableRecord analogRecord = analogTable.findByKey(nAnalogKey);
			if (analogRecord == null)
				return "";
			Record_SCADA_Analog record_analog = (Record_SCADA_Analog) analogRecord;
			return record_analog.get_strName();
		}
		return "";
	}
}
