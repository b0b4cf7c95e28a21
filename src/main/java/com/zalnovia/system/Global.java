/*
 * Holds process-wide SCADA state and checks in a lazily created singleton. The constructor
 * attaches all real-time databases, caches record 0 of table (21, 2123) as the global record and
 * reads the license. The instance methods then work through the cached table handles. The control
 * checks combine bits of the global record's quality word, per-DPU "CR_" config values and
 * area-of-responsibility checks through RDBTools. saveAI and saveDI write a point value, broadcast
 * the record and send a packed message, and the KPI methods keep the per-node NS_ config keys in
 * step with the node table.
 */
package com.zalnovia.system;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SYSTEM_AppConfig;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.license.License;
import com.zalnovia.toolkits.license.LicenseInfo;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ProjectConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class Global {

	private static Global	instance	= null;

	Record_SCADA_Global		global_record = null;
	/**
	 * These static fields are evaluated when the class is loaded, so JRDBSet's project name and
	 * path must already be set before Global is first touched.
	 */
	public static boolean	isECS          = ProjectConfig.getProjectType(JRDBSet.getInstance().ProjectName).equals("ECS");
	public static boolean	isSim          = ProjectConfig.getProjectType(JRDBSet.getInstance().ProjectName).equals("SIM");
	public static boolean	isDCS          = ProjectConfig.getProjectType(JRDBSet.getInstance().ProjectName).equals("DCS");

	/**
	 * Both files are opened relative to the project path at class load time, not when getInstance
	 * runs.
	 */
	public static ConfigFile runtimeConfig  = new ConfigFile(JRDBSet.getInstance().ProjectPath
							+ "/config/runtimeconfig.ini");
	public static ConfigFile widthConfig= new ConfigFile(JRDBSet.getInstance().ProjectPath
							+ "/config/tablewidth.ini");
	public static RealDBConfig	realDBConfig    = new RealDBConfig();
	/**
	 * Cache for isCyberLogicState with three states: 0 means not yet decided, 1 means true and -1
	 * means false.
	 */
	private static int 		cyberLogicFlag = 0;
	/**
	 * Each table handle is fetched once per instance. The switch in CheckAOR picks one of them
	 * using the same second ids, 2101 to 2108.
	 */
	DBTable digitTable         = JRDBSet.getInstance().getTable(21, 2106);
        DBTable relayTable         = JRDBSet.getInstance().getTable(21, 2108);
        DBTable dpuTable         = JRDBSet.getInstance().getTable(21, 2101);
        DBTable ioTable         = JRDBSet.getInstance().getTable(21, 2102);
        DBTable analogTable         = JRDBSet.getInstance().getTable(21, 2105);
        DBTable pulseTable         = JRDBSet.getInstance().getTable(21, 2107);

	/**
	 * license_type and licenseInfo are static but are filled by the constructor, so they keep
	 * their defaults until the first getInstance call.
	 */
	public static int										license_type   = 0;
	public static LicenseInfo												licenseInfo    = null;
	public static boolean isTail = false;

	private Global() {
		JRDBSet.getInstance().attachAllDB();

		// Only record 0 of this table is used; if it is absent, global_record stays null.
		TableRecord r = JRDBSet.getInstance().getTable(21, 2123).getRecord(0);
		if (r != null) {
			global_record = (Record_SCADA_Global)r;
		}
		license_type = License.getType();
		licenseInfo = License.getLicenseInfo();
		isTail = readTailing();
	}

	/**
	 * The three license checks compare the license_type fetched in the constructor. The values 0,
	 * 1 and 2 each match exactly one of them, and any other value matches none.
	 */
	public boolean isCyberControl() {
		if (license_type == 1) {
			return true;
		}
		return false;
	}

	public boolean isCyberLite() {
		if (license_type == 0) {
			return true;
		}
		return false;
	}

	public boolean isCyberLogic() {
		if (license_type == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Falls back to 64 when no license info was loaded.
	 */
	public int getLimit() {
		if (licenseInfo != null) {
			return licenseInfo.getLimit();
		}
		else {
			return 64;
		}
	}

	public int getEvenTime() {
		// Converts the configured minutes to milliseconds; with the default 10 this is 10 * 1000 *
		// 60 = 600000.
		return realDBConfig.getValueInt(2, "EvenTime", 10) * 1000 * 60;
	}

	private boolean readTailing() {
		// Only an exact value of 1 turns tailing on; the default 0 and any other value leave it
		// off.
		int t = realDBConfig.getValueInt(2, "Tailing", 0);
		return t==1;
	}

	/**
	 * Counts analog, digit, pulse and relay points that don't belong to the first DPU of type 255.
	 * This local lookup shadows the dpuTable field, while the point tables come from the fields.
	 */
	public int getRealPoints() {
		DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
		int realDPUID = 0;

		for (int i = 0; i < dpuTable.getRecordCount(); i ++) {
			Record_SCADA_DPU r = (Record_SCADA_DPU)dpuTable.getRecord(i);
			// If no DPU has type 255, realDPUID stays 0, and points whose DPU id is 0 are left out
			// of the count instead.
			if (r.get_dpuType() == 255) {
				realDPUID = r.get_ID32();
				break;
			}
		}

		int rPoints = 0;
		for (int i = 0; i < analogTable.getRecordCount(); i ++) {
			Record_SCADA_Analog r = (Record_SCADA_Analog)analogTable.getRecord(i);
			if (r.get_lDPUID() != realDPUID) {
				rPoints ++;
			}
		}
		for (int i = 0; i < digitTable.getRecordCount(); i ++) {
			Record_SCADA_Digit r = (Record_SCADA_Digit)digitTable.getRecord(i);
			if (r.get_lDPUID() != realDPUID) {
				rPoints ++;
			}
		}
		for (int i = 0; i < pulseTable.getRecordCount(); i ++) {
			Record_SCADA_Pulse r = (Record_SCADA_Pulse)pulseTable.getRecord(i);
			if (r.get_lDPUID() != realDPUID) {
				rPoints ++;
			}
		}
		for (int i = 0; i < relayTable.getRecordCount(); i ++) {
			Record_SCADA_Relay r = (Record_SCADA_Relay)relayTable.getRecord(i);
			if (r.get_lDPUID() != realDPUID) {
				rPoints ++;
			}
		}
		return rPoints;
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance.
	 */
	public static synchronized Global getInstance() {
		if (instance == null) {
			instance = new Global();
		}
		return instance;
	}

	public void loadParameters() {

	}

	/**
	 * The window is symmetric: timestamps more than 600000 ms away from now, whether ahead or
	 * behind, are rejected.
	 */
	public boolean isValidAlarmTime(long time) {
		long s = System.currentTimeMillis();
		//判断该报警是否为10分钟以前的报警
		if (Math.abs(time - s) > 600000) {
			return false;
		}
		return true;
	}

	public boolean isCyberLogicState() {
		// Only builderType values 1 and 0 are cached. Any other value leaves the flag at 0, so
		// CC.config is read again on the next call and the result is false. A missing key defaults
		// to 1, which gives false.
		if (cyberLogicFlag == 0) {
			ConfigFile cf = new ConfigFile(JRDBSet.getInstance().AppHome + "/config/CC.config");
			int type = cf.getValueInt("GLOBAL", "builderType", 1);
			if (type == 1) {
				cyberLogicFlag = -1;
			}
			else if (type == 0) {
				cyberLogicFlag = 1;
			}
		}
		return cyberLogicFlag == 1;
	}
	//这是SFEPMode
	public boolean isSFEPMode() {
		// Scans the app config records of process type 4. A key starting with Group gives true;
		// otherwise a key starting with MULTI gives false. With neither, including an empty table,
		// the result is true.
		DBTable t = JRDBSet.getInstance().getTable(1, 108);
		boolean g = false;
		boolean m = false;
		for (int i = 0; i < t.getRecordCount(); i ++) {
			Record_SYSTEM_AppConfig r = (Record_SYSTEM_AppConfig)t.getRecord(i);
			if (r.get_iProcessType() == 4) {
				String key = r.get_strKey();
				if (key.startsWith("Group")) {
					g = true;
				}
				if (key.startsWith("MULTI")) {
					m = true;
				}
			}
		}
		if (g) {
			return true;
		}
		if (m) {
			return false;
		}
		return true;
	}

	public void checkNetProcess() {
		// Rewrites every node's allowed-process mask. Bit 0x02 is set for server nodes and cleared
		// for the rest, bits 0x01, 0x10, 0x40 and 0x80 are always set, and all other bits are
		// kept. For example, a client node at 0x06 becomes 0xD5, and each node is then broadcast.
		DBTable t = JRDBSet.getInstance().getTable(1, 101);
		int count = t.getRecordCount();
		for (int i = 0; i < count; i ++) {
			Record_SYSTEM_NetNode r = (Record_SYSTEM_NetNode)t.getRecord(i);
			boolean isServer = RDBTools.getInstance().IsServerNode(r.get_strName());
			int type = r.get_iAllowProcess();
			if (isServer) {
				type |= 0x02;
			}
			else {
				type &= (~0x02);
			}
			type |= 0x01;
			type |= 0x10;
			type |= 0x40;
                        type |= 0x80;
			r.set_iAllowProcess(type);
			r.broadcast();
		}
	}

	/**
	 * This flag and the next two read section 1 of realDBConfig on every call and treat any
	 * non-zero value as on.
	 */
	public boolean isJudgeAOROnRemote() {
		int judge = realDBConfig.getValueInt(1, "JudgeAOR_Remote", 0);
		if (judge != 0) {
			return true;
		}
		return false;
	}

	public boolean isJudgeAOROnPushGraph() {
		int judge = realDBConfig.getValueInt(1, "JudgeAOR_pushGraph", 0);
		if (judge != 0) {
			return true;
		}
		return false;
	}

	public boolean isGroupLogin() {
		int judge = realDBConfig.getValueInt(1, "GroupLogin", 0);
		if (judge != 0) {
			return true;
		}
		return false;
	}
	//远控检查
	public String isControlable(int relayID) {
		Record_SCADA_Relay r = (Record_SCADA_Relay)relayTable.findByKey(relayID);
		if (r == null) {
			return RM.gs("未找到遥控对象");
		}
		boolean isMatch = true;
		// The region rule applies only when bit 0x80 of the global quality word is set and the
		// relay has flag 0x2000. It reads the switch id configured as CR_<dpuId> and denies
		// control when that switch is a different point from the relay's own status point and its
		// value is 0.
		if ((global_record.get_q() & 0x80) != 0) {
			if ((r.get_lFlag() & 0x2000) != 0) {
				//如果该遥控对象为(CF标记)，则判断系统区域是否匹配
				int dpuID = r.get_lDPUID();
				int fId = realDBConfig.getValueInt(1, "CR_" + dpuID, 0);
				if (fId != 0) {
					//如果该终端取值开关不为0
					if (r.get_ulYXID32() != fId) {
						//判断此开关是否为分位，如果是则无控制权
						Record_SCADA_Digit d = (Record_SCADA_Digit)digitTable.findByKey(fId);
						if (d != null) {
							if (d.get_iVal() == 0) {
								isMatch = false;
							}
						}
					}
				}
			}
		}
		if (!isMatch) {
			return RM.gs("本区域当前没有控制权");
		}

		if ((isMatch==true)&&isJudgeAOROnRemote()) {
			int userID = RDBTools.getInstance().GetCurrentUserID();
			int relayRYXID = r.get_ulYXID32();
			int AOR = 0;
			// The AOR comes from the relay's status point first and falls back to the relay's DPU.
			// An AOR of 0 means no restriction; otherwise both the user and the node must match
			// it.
			Record_SCADA_Digit t1 = (Record_SCADA_Digit)digitTable.findByKey(relayRYXID);
			if (t1 != null) {
				AOR = t1.get_AOR();
			}
			if (AOR == 0) {
				int dpuID = r.get_lDPUID();
				Record_SCADA_DPU t = (Record_SCADA_DPU)dpuTable.findByKey(dpuID);
				if (t != null) {
					AOR = t.get_AOR();
				}
			}
			if (AOR != 0) {
				isMatch = RDBTools.getInstance().checkUserAOR(AOR, userID);
				if (isMatch) {
					isMatch = RDBTools.getInstance().checkNodeAOR(AOR);
				}
			}
		}

		if (isMatch == false) {
			return RM.gs("当前责任区配置不允许遥控");
		}
		return null;
	}

	/**
	 * Builds a two-bit result: 0x01 when a user is logged in (or, outside local control, when
	 * global bit 0x40 is set), and 0x02 when the system state is 4. Only 0x03 can grant control.
	 * Outside local control (global bit 0x80 clear) that is enough. Under local control the user
	 * also needs the configured control right and, when the region mode is non-zero, a region
	 * match.
	 */
	public boolean CheckControlRight(int id, boolean isAnalog) {
		int result = 0x00;
		int state = global_record.get_q();
		int userID = RDBTools.getInstance().GetCurrentUserID();
		boolean localControl = false;
		if ((state & 0x80) != 0) {
			localControl = true;
		}
		//判断用户是否登陆和取得控制权
		if (localControl == false) {
			if ((state & 0x40) != 0 ) {
				result |= 0x01;
			}
			else if (userID > 0) {
				result |= 0x01;
			}
		}
		else {
			if (userID > 0) {
				result |= 0x01;
			}
		}
		//判断用户状态
		if ((result & 0x01) != 0) {
			if (RDBTools.getInstance().GetSystemState() == 4) {
				result |= 0x02;
			}
		}
		if (result == 0x03) {
			if (localControl == false) {
				return true;
			}
			//判断控制权限
			int id_priv = realDBConfig.getValueInt(1, "控制权ID", 0);
			if (RDBTools.getInstance().CheckRights(id_priv) == false) {
				return false;
			}
			int pointID = 0;
			//判断区域匹配
			int crMode = realDBConfig.getValueInt(1, "系统区域", 0);
			if (crMode != 0) {
				boolean matchFlag = false;
				if (isAnalog == true) {
					Record_SCADA_Analog r = (Record_SCADA_Analog)analogTable.findByKey(id);
					if (r != null) {
						pointID = r.get_lDPUID();
					}
				}
				else {
					Record_SCADA_Digit r = (Record_SCADA_Digit)digitTable.findByKey(id);
					if (r != null) {
						pointID = r.get_lDPUID();
					}
				}
				// If the point isn't found, pointID stays 0 and the key CR_0 is used.
				String k = "CR_" + pointID;
				int fId = realDBConfig.getValueInt(1, k, 0);
				if (fId == 0) {
					matchFlag = true;
				}
				else {
					Record_SCADA_Analog r = (Record_SCADA_Analog)analogTable.findByKey(fId);
					if (r == null) {
						matchFlag = true;
					}
					else {
						int fValue = (int)r.get_fVal();
						if ((crMode & fValue) != 0) {
							matchFlag = true;
						}
					}
				}
				if (matchFlag == false) {
					return false;
				}
			}
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Resolves an AOR for the point of kind dType, which uses the same ids the table fields are
	 * loaded with. Analog and digit points use their own AOR and fall back to their DPU's; the
	 * other kinds use the DPU's AOR. An unknown dType or a missing record leaves the AOR at 0,
	 * which passes as long as a user is logged in.
	 */
	public boolean CheckAOR(int id, int dType) {
		boolean isMatch = true;
		int userID = RDBTools.getInstance().GetCurrentUserID();
		if (userID <= 0) {
			return false;
		}
		int AOR = 0;
		Record_SCADA_DPU t = null;
		switch(dType) {
			case 2101: {
				Record_SCADA_DPU t1 = (Record_SCADA_DPU)dpuTable.findByKey(id);
				if (t1 != null) {
					// The DPU is looked up again by its own key, so t ends up as the record found
					// by id.
					int dpuID = t1.key();
					t = (Record_SCADA_DPU)dpuTable.findByKey(dpuID);
					if (t != null) {
						AOR = t.get_AOR();
					}
				}
			}
			break;
			case 2102: {
				Record_SCADA_IO r1 = (Record_SCADA_IO)ioTable.findByKey(id);
				if (r1 != null) {
					int dpuID = r1.get_lDPU();
					t = (Record_SCADA_DPU)dpuTable.findByKey(dpuID);
					if (t != null) {
						AOR = t.get_AOR();
					}
				}
			}
			break;
			case 2105: {
				Record_SCADA_Analog t1 = (Record_SCADA_Analog)analogTable.findByKey(id);
				if (t1 != null) {
					AOR = t1.get_AOR();
					if (AOR == 0) {
						int dpuID = t1.get_lDPUID();
						t = (Record_SCADA_DPU)dpuTable.findByKey(dpuID);
						if (t != null) {
							AOR = t.get_AOR();
						}
					}
				}
			}
			break;
			case 2106: {
				Record_SCADA_Digit t1 = (Record_SCADA_Digit)digitTable.findByKey(id);
				if (t1 != null) {
					AOR = t1.get_AOR();
					if (AOR == 0) {
						int dpuID = t1.get_lDPUID();
						t = (Record_SCADA_DPU)dpuTable.findByKey(dpuID);
						if (t != null) {
							AOR = t.get_AOR();
						}
					}
				}
			}
			break;
			case 2107: {
				Record_SCADA_Pulse t1 = (Record_SCADA_Pulse)pulseTable.findByKey(id);
				if (t1 != null) {
					int dpuID = t1.get_lDPUID();
					t = (Record_SCADA_DPU)dpuTable.findByKey(dpuID);
					if (t != null) {
						AOR = t.get_AOR();
					}
				}
			}
			break;
			case 2108: {
				Record_SCADA_Relay t1 = (Record_SCADA_Relay)relayTable.findByKey(id);
				if (t1 != null) {
					int dpuID = t1.get_lDPUID();
					t = (Record_SCADA_DPU)dpuTable.findByKey(dpuID);
					if (t != null) {
						AOR = t.get_AOR();
					}
				}
			}
			break;
		}
		if (AOR != 0) {
			isMatch = RDBTools.getInstance().checkUserAOR(AOR, userID);
			if (isMatch == false) {
				return false;
			}
			else {
				isMatch = RDBTools.getInstance().checkNodeAOR(AOR);
				if (isMatch == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Runs the same user and node checks on an AOR given directly: no logged-in user fails, and an
	 * AOR of 0 passes.
	 */
	public boolean CheckAOR(int AOR) {
		boolean isMatch = true;
		int userID = RDBTools.getInstance().GetCurrentUserID();
		if (userID <= 0) {
			return false;
		}
		if (AOR != 0) {
			isMatch = RDBTools.getInstance().checkUserAOR(AOR, userID);
			if (isMatch == false) {
				return false;
			}else {
				isMatch = RDBTools.getInstance().checkNodeAOR(AOR);
				if (isMatch == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * This overload only sends the notification, with good quality and the current time; it
	 * doesn't write the analog record.
	 */
	public void saveAI(int id, float value) {
		this.notifyAISet(id, value, System.currentTimeMillis(), true);
	}
	/**
	 * Writes and broadcasts the record when it is found, then always notifies with isGoodQ false,
	 * so the trailing quality byte is 1.
	 */
	public void saveAI(int id, float value, long timestamp) {
		Record_SCADA_Analog r = (Record_SCADA_Analog)analogTable.findByKey(id);
		if (r != null) {
			r.set_fVal(value);
			r.broadcast();
		}
		this.notifyAISet(id, value, timestamp, false);
	}

	/**
	 * The notification is sent even when no record has this id.
	 */
	public void saveDI(int id, int value, long timestamp) {
		Record_SCADA_Digit r = (Record_SCADA_Digit)digitTable.findByKey(id);
		if (r != null) {
			r.set_iVal(value);
			r.broadcast();
		}
		this.notifyDISet(id, value, timestamp);
	}

	/**
	 * Message layout, 17 bytes in native byte order: one local-flag byte, then the point id, the
	 * packed date, the packed time and the int value (1 + 4 + 4 + 4 + 4).
	 */
	public void notifyDISet(int id, int value, long timestamp) {
		Message m = new Message();
		m.m_iMsgType = 626;
		m.m_iProcessType = 2;
		m.m_iMsgSize = 17;
		ByteBuffer buffer = ByteBuffer.allocate(17);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		int isLocal = 1;
		buffer.put((byte)isLocal);
		buffer.putInt(id);
		//标准时间结构体
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		//date
		int ms = 0;
		int s = 0;
		// Date word: year in the upper 16 bits, month 1 to 12 in bits 8 to 15 (Calendar months
		// start at 0, hence + 1), and day in the low 8 bits.
		int m1 = c.get(c.YEAR);
		m1 = m1 << 16;
		m1 += (c.get(c.MONTH) + 1) << 8;
		m1 += c.get(c.DAY_OF_MONTH);
		//time
		int t1 = c.get(c.HOUR_OF_DAY);
		t1 = t1 << 24;
		t1 += ((c.get(c.MINUTE))<<16);
		t1 += (c.get(c.SECOND) * 1000);
		t1 += c.get(c.MILLISECOND);
		buffer.putInt(m1);
		buffer.putInt(t1);
		buffer.putInt(value);
		m.m_bMes = buffer.array();
		RDBTools.getInstance().SendMessage(m.getBytes(), 1);
	}

	/**
	 * Uses the same layout as notifyDISet but with a float value and one extra quality byte, 18
	 * bytes in all: 0 for good quality, 1 otherwise.
	 */
	public void notifyAISet(int id, float value, long timestamp, boolean isGoodQ) {
		Message m = new Message();
		m.m_iMsgType = 627;
		m.m_iProcessType = 2;
		m.m_iMsgSize = 18;
		ByteBuffer buffer = ByteBuffer.allocate(18);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		int isLocal = 1;
		buffer.put((byte)isLocal);
		buffer.putInt(id);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		//date
		int ms = 0;
		int s = 0;
		int m1 = c.get(c.YEAR);
		m1 = m1 << 16;
		m1 += (c.get(c.MONTH) + 1) << 8;
		m1 += c.get(c.DAY_OF_MONTH);
		//time
		int t1 = c.get(c.HOUR_OF_DAY);
		t1 = t1 << 24;
		t1 += ((c.get(c.MINUTE))<<16);
		t1 += (c.get(c.SECOND) * 1000);
		t1 += c.get(c.MILLISECOND);
		buffer.putInt(m1);
		buffer.putInt(t1);
		buffer.putFloat(value);
		byte alm222 = 0;
		if (isGoodQ == false) {
			alm222 = 1;
		}
		buffer.put(alm222);
		m.m_bMes = buffer.array();
		RDBTools.getInstance().SendMessage(m.getBytes(), 1);
	}

	/**
	 * Tests bit 0x400 of the global record's quality word.
	 */
	public boolean isMultiSource() {
		if ((global_record.get_q() & 0x400) != 0) {
			return true;
		}
		return false;
	}

	public int setKPI(String key, int value) {
		return realDBConfig.setValue(1, key, value);
	}

	/**
	 * Writes the int value and then the address string under the same key in section 1, and
	 * returns the result of the string write.
	 */
	public int setNetKPI(String key, String strAddress, int value) {
		realDBConfig.setValue(1, key, value);
		return realDBConfig.setValue(1, key, strAddress);
	}

	public int getKPI(String key) {
		return realDBConfig.getValueInt(1, key, 0);
	}

	/**
	 * Removes section-1 KPI entries for nodes that no longer exist, plus entries with a blank key.
	 */
	public void purgeKPI() {
		//清除无效的KPI设置
		DBTable dt1 = JRDBSet.getInstance().getTable(1, 108);
		DBTable nodeTable = JRDBSet.getInstance().getTable(1, 101);
		if (dt1 == null || nodeTable == null) {
			return ;
		}
		// Builds the set of the seven NS_ keys for every node in table (1, 101); addKPI seeds the
		// same seven suffixes.
		ArrayList<Integer> nodeList = new ArrayList<Integer>();
		for (int i = 0; i < nodeTable.getRecordCount(); i ++) {
			TableRecord r = nodeTable.getRecord(i);
			nodeList.add(r.key());
		}
		HashSet keys = new HashSet();
		for (int id : nodeList) {
			keys.add("NS_"+id+"_CPU");
			keys.add("NS_"+id+"_MEM");
			keys.add("NS_"+id+"_DSK");
			keys.add("NS_"+id+"_NET1");
			keys.add("NS_"+id+"_NET2");
			keys.add("NS_"+id+"_NET3");
			keys.add("NS_"+id+"_NET4");
		}
		ArrayList<Integer> delRecList = new ArrayList<Integer>();
		// A record is deleted when it has process type 1 and an NS_ key that isn't in the set, or
		// when its process type is 0 or below and its key is null or blank. All other records are
		// kept.
		for (int i = 0; i < dt1.getRecordCount(); i ++) {
			Record_SYSTEM_AppConfig r = (Record_SYSTEM_AppConfig)dt1.getRecord(i);
			if (r.get_iProcessType() != 1) {
				if (r.get_iProcessType() > 0) {
					continue;
				}
				String key = r.get_strKey();
				if (key != null && !(key.trim().equals(""))) {
					continue;
				}
				delRecList.add(r.key());
			}
			else {
				String key = r.get_strKey();
				if (key.startsWith("NS_")) {
					if (keys.contains(key) == false) {
						delRecList.add(r.key());
					}
				}
			}
		}
		// Removal happens after the scan, so the index-based loop above reads a table whose
		// indices don't shift.
		for (int id : delRecList) {
			dt1.removeRecord(id);
		}
	}

	/**
	 * Seeds the seven per-node KPI keys for the given node id with 0, so purgeKPI keeps them for
	 * as long as the node exists.
	 */
	public void addKPI(int id) {
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("NS_"+id+"_CPU");
		keys.add("NS_"+id+"_MEM");
		keys.add("NS_"+id+"_DSK");
		keys.add("NS_"+id+"_NET1");
		keys.add("NS_"+id+"_NET2");
		keys.add("NS_"+id+"_NET3");
		keys.add("NS_"+id+"_NET4");
		for (String k : keys) {
			realDBConfig.setValue(1, k, 0);
		}
	}
}
