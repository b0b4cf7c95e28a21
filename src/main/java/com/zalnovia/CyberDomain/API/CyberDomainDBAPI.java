/*
 * Static entry points that queue device and point changes as operation records through the
 * CyberDomainDBInterface singleton. Each command first makes sure the shared connection exists,
 * falling back to the server addresses in the config file. It then issues one or two Oper_ calls
 * with fixed database, table and field numbers. A missing connection or a thrown
 * CyberDomainDBInterfaceException becomes a false or 0 return, never an exception to the caller.
 */
package com.zalnovia.CyberDomain.API;

import com.zalnovia.realdb.record.TableRecord;

public final class CyberDomainDBAPI {

	/**
	 * The init methods return at once once connected, so these addresses only take effect if this
	 * runs before any other command has connected.
	 */
	public static boolean customInit(String ip1, String ip2) {
		if (CyberDomainDBInterface.getInstance().isInit() == false) {
			CyberDomainDBInterface.getInstance().ClientInit(ip1, ip2);
		}
		return (CyberDomainDBInterface.getInstance().isInit());
	}

	/**
	 * Used by every Command_ method except Command_addRecord; a failure here just makes the caller
	 * return false.
	 */
	private static boolean checkInit() {
		if (CyberDomainDBInterface.getInstance().isInit() == false) {
			CyberDomainDBInterface.getInstance().DefaultClientInit();
		}
		return CyberDomainDBInterface.getInstance().isInit();
	}

	public static CyberDomainDBInterface getRawDBInterface() {
		return CyberDomainDBInterface.getInstance();
	}

	public static boolean Command_markDevice(int devid, int markBit) {

		if (checkInit() == false)
			return false;

		int dbid = 12;
		int tblid = 1202;
		int fildIndex = 5;// mark is always the number 5

		try {
			return CyberDomainDBInterface.getInstance().Oper_SetFieldBitValue(
					dbid, tblid, devid, fildIndex, markBit);
		} catch (CyberDomainDBInterfaceException ex) {
			return false;
		}
	}

	public static boolean Command_clearDeviceMark(int devid, int markBit) {

		if (checkInit() == false)
			return false;

		int dbid = 12;
		int tblid = 1202;
		int fildIndex = 5;// mark is always the number 5

		try {
			return CyberDomainDBInterface.getInstance()
					.Oper_clearFieldBitValue(dbid, tblid, devid, fildIndex,
							markBit);
		} catch (CyberDomainDBInterfaceException ex) {
			return false;
		}
	}

	public static boolean Command_mannualSetAnalog(int analogid, float value) {
		if (checkInit() == false)
			return false;

		int dbid = 21;
		int tblid = 2105;

		try {
			// Two records are queued in this order, the bit in field 33 and then the value in
			// field 5; if the second throws, the first stays queued and false is returned.
			CyberDomainDBInterface.getInstance().Oper_SetFieldBitValue(dbid,
					tblid, analogid, 33, 10);// man set
			// The float is boxed, so the null check in Oper_UpdateFieldValue never rejects it, and
			// its boolean result is not checked here.
			CyberDomainDBInterface.getInstance().Oper_UpdateFieldValue(dbid,
					tblid, analogid, 5, value);// real data
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			return false;
		}

	}

	public static boolean Command_clearAnalogMannualSet(int analogid) {
		if (checkInit() == false)
			return false;

		int dbid = 21;
		int tblid = 2105;

		try {
			// Only the bit is cleared; no record is queued to change the field 5 value written by
			// the manual set.
			CyberDomainDBInterface.getInstance().Oper_clearFieldBitValue(dbid,
					tblid, analogid, 33, 10);// man clear
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			return false;
		}

	}

	public static boolean Command_mannualSetDigit(int digitid, int value) {
		if (checkInit() == false)
			return false;
		
		int dbid = 21;
		int tblid = 2106;
		
		try {
			CyberDomainDBInterface.getInstance().Oper_SetFieldBitValue(dbid, tblid,
					digitid, 9, 10);// man set
			CyberDomainDBInterface.getInstance().Oper_UpdateFieldValue(dbid,
					tblid, digitid, 5, value);// real data
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			return false;
		}
	}

	public static boolean Command_clearDigitMannualSet(int digitid) {
		if (checkInit() == false)
			return false;
		
		int dbid = 21;
		int tblid = 2106;
		
		try {
			CyberDomainDBInterface.getInstance().Oper_clearFieldBitValue(dbid, tblid,
					digitid, 9, 10);
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			return false;
		}
	}

	public static boolean Command_addRecord(int dbid, int tblid, TableRecord tr) {
		// There is no checkInit here: without a connection Oper_addNewRecord throws and this
		// returns false.
		if (tr == null)
			return false;

		Object oval = tr.getValue(0);// the field of "ID"
		if (oval == null)
			return false;

		// The ID must be an Integer; any other type makes this cast throw ClassCastException out
		// of the method.
		int iid = ((Integer) oval).intValue();
		if (iid == 0)
			return false;

		try {
			CyberDomainDBInterface.getInstance().Oper_addNewRecord(dbid, tblid,
					iid);
		} catch (CyberDomainDBInterfaceException ex) {
			return false;
		}

		// The length of this name array decides how many field indexes are written, and index 0
		// re-sends the ID after the add record.
		String[] ns = tr.getFields(3);
		for (int i = 0; i < ns.length; i++) {
			Object obj = tr.getValue(i);// start from "i", not "i+1"

			try {
				CyberDomainDBInterface.getInstance().Oper_UpdateFieldValue(
						dbid, tblid, iid, i, obj);
			} catch (CyberDomainDBInterfaceException ex1) {
				// a failed field update does not abort the rest
			}
		}

		// True means the add record was queued, even if some or all field updates failed.
		return true;
	}

	public static int Command_getNewRecordID(int tblid) {
		if (checkInit() == false)
			return 0;

		try {
			return CyberDomainDBInterface.getInstance().getValidKey(tblid);
		} catch (CyberDomainDBInterfaceException ex) {
			// 0 doubles as the failure value, which Command_addRecord refuses as an ID.
			return 0;
		}
	}

}
