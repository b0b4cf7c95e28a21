/*
 * Opens ECSDigitOperDlg at the pressed point for a class-1002 object whose key resolves to a
 * record in the digital table.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.PopupHandler;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.DigitalQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class EcsDigitOperHandler extends PopupHandler{
	private  DBTable digitTable;               //数字量集合
	
    public EcsDigitOperHandler()
    {
    	digitTable = JRDBSet.getInstance().getTable(21, 2106);
    }
	
	@Override
	public boolean onPress(BaseDrawOb ob, JFrame frame, JPanel panei,
			Point point) {
		AbstractWorldObj vObj = ob.getVObj();
		if (vObj != null && vObj.getClassId() == 1002) {
			DigitalQuantity digital = (DigitalQuantity)vObj;
			int key=digital.resolveRecordKey(SubstitutePointSelector.getInstance());
			// A zero key or a non-digital object returns true without a dialog; only a missing
			// record returns false.
			if (key==0)
				return true;//直接返回成功
			
			Record_SCADA_Digit pdigit=(Record_SCADA_Digit)digitTable.findByKey(key);
			if (pdigit==null)
				return false;
			new ECSDigitOperDlg(point,frame,pdigit);
			return true;
		}
		else
			return true;//直接返回成功
	}
}
