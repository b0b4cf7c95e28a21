/*
 * Labels a drawn digital point of class id 1002 with its name from the digit table, which is
 * fetched once in the constructor. Objects of other classes, a resolved key of 0, and a key with
 * no matching record all give an empty string, never null.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.Labeler;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.DigitalQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;

public class EcsDigitNameProvider extends Labeler {

	DBTable digitTable;

	public EcsDigitNameProvider() {
		digitTable = JRDBSet.getInstance().getTable(21, 2106);
	}

	@Override
	public String getLabel(BaseDrawOb dob) {
		AbstractWorldObj wo = dob.getVObj();
		if (wo != null && wo.getClassId() == 1002) {
			DigitalQuantity dq = (DigitalQuantity) wo;
			int ptId = dq.resolveRecordKey(SubstitutePointSelector.getInstance());

			if (ptId == 0) {
				return "";
			}

			TableRecord record = digitTable.findByKey(ptId);
			if (record == null) {
				return "";
			}
			
			// The record found by key is cast to a digit record without a type check.
			return ((Record_SCADA_Digit) record).get_strName();
		}else{
		return "";
		}
	}
}
