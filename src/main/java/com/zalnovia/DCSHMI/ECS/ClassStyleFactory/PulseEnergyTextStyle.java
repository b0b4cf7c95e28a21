/*
 * Keeps a text draw object showing the meter energy of a pulse record from real-database table
 * (21, 2107). canAccept accepts only type-11 draw objects bound to a class-1003 electric quantity
 * whose resolved key is in that table, and it resets the cached value to NaN. Later, in real mode,
 * onRelease reads the record and formats the energy to the text object's rbit decimals. It sets
 * the text and notifies the source data only when the value differs from the cache.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.Activatable;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.ObjectBehavior;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.JWorldObj;
import RalraVio.World.quantity.ElectricQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdbprovider.RealDBVarProvider;

import java.text.DecimalFormat;
import java.util.Vector;

public class PulseEnergyTextStyle extends ObjectBehavior implements Activatable {
	/**
	 * Fetched once in the constructor; canAccept and onRelease both search it by the resolved key.
	 */
	private DBTable pulseTable;
	public PulseEnergyTextStyle() {
		this.pulseTable = JRDBSet.getInstance().getTable(21,2107);
	}

	@Override
	public boolean canAccept(BaseDrawOb bdo) {
		if (bdo.GetDrawObType() != 11)
			return false;

		AbstractWorldObj vo = bdo.getVObj();
		if (vo == null||vo.getClassId() != 1003) {
			return false;}

		int code = ( (ElectricQuantity) vo).resolveElectricKey(SubstitutePointSelector.getInstance());
		if (code == 0) {
				return false;
			}// end of if ()

		if (pulseTable.findByKey(code)==null) {
				return false;
			}// end of if ()

		( (ElectricQuantity) vo).electricValue = Float.NaN;;
		// The NaN stored above compares unequal to every float, so the first real-mode onRelease
		// always writes the text.
		return true;
	}

	@Override
	public void onRelease(BaseDrawOb bdo) {
		if (bdo.GetDrawObType() != 11)
			return;

		AbstractWorldObj vo = bdo.getVObj();
		if (vo == null || vo.getClassId() != 1003) {
				return;
			}// end of if ()

		int code = ( (ElectricQuantity) vo).resolveElectricKey(SubstitutePointSelector.getInstance());
		if (code == 0) {
				return;
			}// end of if ()

		Record_SCADA_Pulse dr;
		float newValue = 0.0f;

		if (RealDBVarProvider.getInstance().isRealMode()) {
			// A missing record returns before the cache or the text is touched.
			Object obj = pulseTable.findByKey(code);
			if (obj == null){
				return;
			}
			dr = (Record_SCADA_Pulse) obj;
			newValue = dr.get_rMeterEnergy();
		} // end of if ()
		else {
			// The energy text is only updated in real mode.
			return;
		}

		boolean changed = false;
		// Exact float comparison: any difference triggers a reformat, while an equal reading skips
		// both the text update and the notification.
		if (newValue != ( (ElectricQuantity) vo).electricValue) {
			String str;
			( (ElectricQuantity) vo).electricValue = newValue;
			// Pattern "#" rounds to a whole number; for example, 12.6 becomes "13".
			if ( ( (TextObject) bdo).rbit == 0) {
				str = new DecimalFormat("#").format(newValue);
			} // end of if ()
			else {
				// The pattern is "#." followed by rbit zeros; for example, rbit 2 gives "#.00", so
				// 3.5 becomes "3.50".
				String format = "#.";
				for (int ii = 0; ii < ( (TextObject) bdo).rbit; ii++) {
					format += "0";
				} // end of for ()
				str = new DecimalFormat(format).format(newValue);
				// "#" allows no integer digits, so 0.25 under "#.00" formats as ".25"; the prefix
				// turns it into "0.25".
				if (str.startsWith(".")) {
					str = "0" + str;
				} // end of if ()
			} // end of else

			( (TextObject) bdo).setText(str);
			changed = true;
		} // end of if ()

		if (changed) {
			bdo.getBDA().sourceData.
					onPropChangedNotify(bdo);
		} // end of if ()
	}

	@Override
	public void onPropertyChanged(BaseDrawOb bdo ,JWorldObj wObj,String propName,Object newValue){}

	public Object getPropConstraintPara(String propName){return null;}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void onSelectionChanged(BaseDrawOb bdo,JWorldObj worldObj,Vector newWorld){
	}

	 public boolean isChecked(){return false;}

	 public boolean isEnabled(){return false;}

	 public boolean getPropTbl(PropertiesTblObj propertiesTablePanel){return false;}

	 public Object getProp(String item, String key){return null;}

	 public boolean dispatchProps(String item, String key, Object newProp){return false;}
}
