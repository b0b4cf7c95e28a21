package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.X2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawObjectCollection;
import RalraVio.GUI.annotation.ObjectBehavior;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.JWorldObj;
import RalraVio.World.quantity.DigitalQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.util.Vector;

/**
 * Behavior for draw objects bound to a digital quantity (class id 1002). It shows or hides a fault
 * child, switches the open and close children by value, and blinks the object while bit 0x0080 of
 * the dynamic flag is set.
 */
public class DigitalStatusStyle extends ObjectBehavior {
	private java.awt.Color alarmColor = Color.RED;
	private java.awt.Color warningColor = Color.YELLOW;
	private int blinkInterval = 500;
	private int ignoreDeadData = 0;
	private int ignoreInvalidData = 0;
	private DBTable digitalTable;
	private DBTable ioTable;

	/**
	 * Tables are fetched once. The config values are read only here, so later config changes take
	 * effect only after isChecked() runs again.
	 */
	public DigitalStatusStyle() {
		digitalTable = JRDBSet.getInstance().
				getTable(21, 2106);

		ioTable = JRDBSet.getInstance().
				getTable(21, 2102);
		// Load the config values.
		isChecked();
	}

	/**
	 * Checks whether flag 0x10 is set on the IO record of the given digital point.
	 * @param dPoint Record_SCADA_Digit
	 * @return boolean true if the matching IO record has the flag set.
	 */
	private boolean isIoFlagSet(Record_SCADA_Digit dPoint) {
 		// Scans the whole IO table. The first record matching both DPU id and number decides the
 		// result, and no match yields false.
 		Record_SCADA_IO io;
		for (int ii = 0; ii < ioTable.getRecordCount(); ii++) {
			io = (Record_SCADA_IO) ioTable.getRecord(ii);
			if (dPoint.get_lDPUID() == io.get_lDPU() &&
					dPoint.get_iNoInDPU() == io.get_iNo()) {
				return ((io.get_lFlag() & 0x10) !=
						0);
			}
		}
		return false;
	}

	@Override
	public boolean canAccept(BaseDrawOb drawOb) {
		// Both checks must pass before the cast to DigitalQuantity. A zero key means no point is
		// bound.
		AbstractWorldObj vo = drawOb.getVObj();
		// step1: check the virtual object.
		if (vo == null || vo.getClassId() != 1002) {
			return false;
		}

		// step2: find the quantity record.
		int code = ((DigitalQuantity) vo).resolveRecordKey(SubstitutePointSelector.getInstance());
		if (code == 0) {
			return false;
		} // end of if ()

		TableRecord dr = this.digitalTable.findByKey(code);
		if (dr == null) {
			return false;
		}
		// These blink colors are set only once a record is found. A failed lookup leaves the
		// existing colors.
		drawOb.setBlinkInfo(0, this.warningColor, this.alarmColor);

		((DigitalQuantity) vo).digitValue = dr;
		return true;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void onSelectionChanged(BaseDrawOb bdo, JWorldObj worldObj,
								   Vector newWorld) {

	}

	@Override
	public void onRelease(BaseDrawOb bdo) {
		// Repeats the lookup from canAccept. Any failed step returns before the drawing is
		// touched.
		AbstractWorldObj vo = bdo.getVObj();

		if (vo == null || vo.getClassId() != 1002) {
			return;
		}

		int code = ((DigitalQuantity) vo).resolveRecordKey(SubstitutePointSelector.getInstance());
		if (code == 0) {
			return;
		}

		TableRecord dr = this.digitalTable.findByKey(code);
		if (dr == null) {
			return;
		}

		int digitValue=0;
		int digitSlot=0;
		int ioFlag=0;
		// In real mode the values come from the live record and its IO record. Otherwise item 5
		// feeds digitSlot and item 3 feeds digitValue, ioFlag stays 0, and a missing value aborts
		// the refresh.
		if (RealDBVarProvider.getInstance().isRealMode()) {
			digitValue = ( (Record_SCADA_Digit) dr).get_iVal();
			digitSlot = ( (Record_SCADA_Digit) dr).get_lDynaFlag();
			ioFlag = this.isIoFlagSet( (Record_SCADA_Digit) dr) ? 1 : 0;
		} // end of if ()
		else {
			Object temp = RealDBVarProvider.getInstance().reviewManager.
					provider.GetValue(5, code);
			if (temp == null) {
				return;
			}
			digitSlot = ( (Integer) temp).intValue();
			temp = RealDBVarProvider.getInstance().reviewManager.provider.
				   GetValue(3,
							code);
			if (temp == null) {
				return;
			}
			digitValue = ( (Integer) temp).intValue();
		} // end of else

		// Only collections have named children. Any other draw object gets no fault, open/close or
		// blink update at all.
		if (!(bdo instanceof DrawObjectCollection)) {
			return;
		} // end of if ()
		// Each child is looked up by its localized name first, then by the English fallback. Any
		// of the three may still be null.
		BaseDrawOb status = ( (DrawObjectCollection) bdo).getDrawByName(
				"通讯故障状态");
		if (status == null) {
			status = ( (DrawObjectCollection) bdo).getDrawByName(
					"fault");
		}
		BaseDrawOb openStatus = ( (DrawObjectCollection) bdo).getDrawByName(
				"分状态");
		if (openStatus == null) {
			openStatus = ( (DrawObjectCollection) bdo).getDrawByName(
					"open");
		}
		BaseDrawOb closeStatus = ( (DrawObjectCollection) bdo).getDrawByName(
				"合状态");
		if (closeStatus == null) {
			closeStatus = ( (DrawObjectCollection) bdo).getDrawByName(
					"close");
		}

		// Collects fault and open/close changes so that only one change notification is sent.
		boolean changed = false;
		if (status != null) {
			boolean oldVisible = status.isVisible();
			// The fault child shows if any of these holds: ioFlag is 1, bit 0x0020 is set while
			// ignoreDeadData is 0, the value is neither 0 nor 1 (e.g. 2), or, when
			// ignoreInvalidData is 0, the IO status is not 17 or bit 0x10000 is set.
			boolean newVisible = false;
			if (ioFlag == 1) {
				newVisible = true;
			} // end of if ()
			if (ignoreDeadData == 0) {
				if ((digitSlot & 0x0020) != 0) {
					newVisible = true;
				} // end of if ()
			} // end of if ()
			if ( (digitValue !=  0) &&
				(digitValue != 1)
				) {
				newVisible = true;
			}
			// Show the fault marker if the device has invalid data.
			if(ignoreInvalidData==0)
			{
				boolean ioNotOK=false;
				Record_SCADA_IO io;
				Record_SCADA_Digit dPoint=(Record_SCADA_Digit)dr;

				// The last matching IO record decides ioNotOK. No match leaves it false.
				for (int ii = 0; ii < ioTable.getRecordCount(); ii++) {
					io = (Record_SCADA_IO) ioTable.getRecord(ii);
					if (dPoint.get_lDPUID() == io.get_lDPU() &&
							dPoint.get_iNoInDPU() == io.get_iNo()) {
						ioNotOK=(io.get_ioStatus()!=17);
					}
				}
				if (ioNotOK||(digitSlot&0x10000)!=0)
				newVisible = true;
			}

			// Show or hide only on a real change, so unchanged refreshes trigger no notification.
			if (oldVisible != newVisible) {
				changed = true;
				if (newVisible) {
					status.showMe();
				} // end of if ()
				else {
					status.hideMe();
				} // end of else
			} // end of if ()
		} // end of if ()

		// selectedIndex caches the last value. A value of 0 shows the open child; any other value,
		// including 2, shows the close child.
		if (digitValue != ((DigitalQuantity) vo).selectedIndex) {
			( (DigitalQuantity) vo).selectedIndex = digitValue;
			if (digitValue == 0) {
				if (openStatus != null) {
					openStatus.showMe();
				} // end of if ()
				if (closeStatus != null) {
					closeStatus.hideMe();
				} // end of if ()
			} // end of if ()
			else {
				if (openStatus != null) {
					openStatus.hideMe();
				} // end of if ()
				if (closeStatus != null) {
					closeStatus.showMe();
				} // end of if ()
			} // end of else
			changed = true;
		} // end of if ()

		if (changed) {

			bdo.getBDA().sourceData.
					onPropChangedNotify(bdo);
		} // end of if ()

		// Blinking depends only on digitSlot changes, not on changed. isBlinking keeps addBlink
		// and removeBlink from being repeated.
		if (digitSlot != ( (DigitalQuantity) vo).digitSlot) {
			( (DigitalQuantity) vo).digitSlot = digitSlot;
			if ( (digitSlot & 0x0080) == 0) {
				if (bdo.getBDA().owner.isBlinking(bdo)) {
					bdo.clearBlink();
					bdo.getBDA().owner.stopBlink(bdo);
				} // end of if ()
			} // end of if ()
			else {
				if (bdo.getBDA().owner.isBlinking(bdo) == false) {
					// While blinking, these colors replace the ones set in canAccept.
					bdo.setBlinkInfo(0, Color.GREEN, Color.GRAY);
					bdo.blinkIt();
					bdo.getBDA().owner.startBlinkWithTask(bdo, blinkInterval,
													   1);
				} // end of if ()
			}
		} // end of if ()
	}
	/**
	 * Restores the close look: the close child is shown and the fault and open children are
	 * hidden. Nothing changes without a close child.
	 */
	@Override
	public void onDelete(BaseDrawOb bdo) {
		if (!(bdo instanceof DrawObjectCollection)) {
			return;
		}
		BaseDrawOb status = ( (DrawObjectCollection) bdo).getDrawByName(
				"通讯故障状态");
		if (status == null) {
			status = ( (DrawObjectCollection) bdo).getDrawByName(RM.gs(
					"fault"));
		}
		BaseDrawOb openStatus = ( (DrawObjectCollection) bdo).getDrawByName(
				"分状态");
		if (openStatus == null) {
			openStatus = ( (DrawObjectCollection) bdo).getDrawByName(
					"open");
		}
		BaseDrawOb closeStatus = ( (DrawObjectCollection) bdo).getDrawByName(
				"合状态");
		if (closeStatus == null) {
			closeStatus = ( (DrawObjectCollection) bdo).getDrawByName(
					"close");
		}

		if (closeStatus != null) {
			closeStatus.showMe();
			if (status != null) {
				status.hideMe();
			}
			if (openStatus != null) {
				openStatus.hideMe();
			}
		}
	}
	@Override
	public void onPropertyChanged(BaseDrawOb bdo ,JWorldObj wObj,String propName,Object newValue){}

	/**
	 * Loads the config values.
	 */
	public boolean isChecked() {
		ignoreDeadData = X2.getConfServer().GetConfig(RM.gs("全局设置"), "忽略死数据着色",
				ignoreDeadData);
		ignoreInvalidData = X2.getConfServer().GetConfig(RM.gs("全局设置"), "忽略无效数据着色",
				ignoreInvalidData);
		return false;
	}

	/**
	 * Saves the config value.
	 * @return boolean
	 */
	public boolean isEnabled() {
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "忽略死数据着色",
				ignoreDeadData);
		return false;
	}

	/**
	 * Exposes only the dead-data setting, as a Boolean. getProp and dispatchProps match the same
	 * translated key.
	 */
	public boolean getPropTbl(PropertiesTblObj tbl) {
		tbl.addProp(RM.gs("ECS开关配置"),RM.gs("忽略死数据着色"),"Boolean");
		return false;
	}

	public Object getProp(String classKey, String memberKey) {
		if (memberKey.equals(RM.gs("忽略死数据着色"))) {
			return (ignoreDeadData == 1)?true:false;
		} // end of if ()

		return null;
	}

	/**
	 * true maps to 1 and false to 0, and newValue must be a Boolean. Returns true only for the
	 * handled key.
	 */
	public boolean dispatchProps(String classKey, String memberKey,
								 Object newValue) {
		if (memberKey.equals(RM.gs("忽略死数据着色"))) {
			if ( ( (Boolean) newValue).booleanValue()) {
				ignoreDeadData = 1;
			}
			else {
				ignoreDeadData = 0;
			}
			return true;
		} // end of if ()
		return false;
	}

	public Object getPropConstraintPara(String classKey) {
		return null;
	}
}
