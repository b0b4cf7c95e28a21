/*
 * Returns the name of the pulse record that matches the draw object's class-1003 electric
 * quantity. It looks the record up by resolved key in table (21, 2107) on every getLabel call. A
 * null world object, another class, a zero key or an absent record gives an empty string.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.Labeler;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.ElectricQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.TableRecord;

public class PulseNameTextStyle extends Labeler {
	DBTable pulseTable;

	public PulseNameTextStyle(){
		pulseTable = JRDBSet.getInstance().getTable(21,2107);
	}

	@Override
	public String getLabel(BaseDrawOb bdo) {
		AbstractWorldObj vo = bdo.getVObj();
		if (vo == null || vo.getClassId() != 1003) {
			return "";
		}

		int code = ( (ElectricQuantity) vo).resolveElectricKey(SubstitutePointSelector.getInstance());
		if (code == 0) {
			return "";
		} // end of if ()

		TableRecord dr = pulseTable.findByKey(code);
		if (dr == null) {
			return "";
		} // end of if ()

		return ( ( (Record_SCADA_Pulse) dr).get_strName());
	}
}
