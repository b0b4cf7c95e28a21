/*
 * Opens the analog setting dialog when a drawn object of class id 1001 is pressed, after resolving
 * its point key through the substitute selector and checking that the realtime store holds a value
 * for that key.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.PopupHandler;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdbprovider.RealDBVarProvider;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class EcsAnalogClickHandler extends PopupHandler {

	@Override
	public boolean onPress(BaseDrawOb onwer, JFrame jf, JPanel jp, Point p) {
		AbstractWorldObj wo = onwer.getVObj();
		if (wo != null && wo.getClassId() == 1001) {
			AnalogQuantity aq = (AnalogQuantity) wo;
			int ptId = aq.resolveAnalogKey(SubstitutePointSelector.getInstance());

			// A resolved key of 0 counts as no point, so the press is consumed and no dialog
			// opens.
			if (ptId == 0) {
				return true;
			}
			
			//如果实时库中不包含这个对象，不响应点击事件

			if(RealDBVarProvider.getInstance().getVarValue(0, ptId) == null){
				return true;
			}
			
			ECSAnalogSetDlg.showView(jf, p, ptId);

		}
		// Every path returns true, so the press counts as handled even for objects of other
		// classes.
		return true;
	}
}
