package com.zalnovia.realdb.record;

/**
 * The field tables of the real-time database records: FieldTables.<DB>_<table> holds what
 * Record_<DB>_<table>.getFields(mode) returns, each array indexed like the record's getValue(int).
 * Modes as in TableRecord: names, Chinese names, type names (DataTypeDefine.data_type_string),
 * field ids and field sizes in bytes, all as strings.
 */
public final class FieldTables {

	/**
	 * ids(n) returns "0" to "n-1", for example ids(4) gives {"0","1","2","3"}, so fieldIds[i] is
	 * always String.valueOf(i). The argument must equal the number of entries in names. A field
	 * inserted in the middle shifts the id of every field after it.
	 */
	private static String[] ids(int count) {
		String[] ids = new String[count];
		for (int i = 0; i < count; i++)
			ids[i] = String.valueOf(i);
		return ids;
	}

	/**
	 * The five arrays of a table are parallel: entry i of names, cnames, types, fieldIds and
	 * fieldSizes all describe the same field, so a field is added or removed at the same index in
	 * all five. In every table, index 0 is ID32, an int of 4 bytes with cname 内部ID32. In most NET
	 * tables, 1 and 2 are id (16 bytes) and idc (32 bytes). Here the sizes add up to 4 + 16 + 32 +
	 * 8 × 4 = 84 bytes.
	 */
	public static final class NET_aux {
		public static final String[] names = {"ID32", "id", "idc", "type", "i_nd", "q", "iOther", "fOther", "kvno", "i_kv", "element"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "type", "i_nd", "q", "iOther", "fOther", "kvno", "i_kv", "element"};
		public static final String[] types = {"int", "string", "string", "int", "int", "int", "int", "float", "int", "int", "int"};
		/**
		 * This must move to ids(12) if a twelfth field is appended.
		 */
		public static final String[] fieldIds = ids(11);
		/**
		 * In these tables int, uint and float fields are always "4" and dateTime fields are "16".
		 * String sizes are set field by field, for example id 16 and idc 32.
		 */
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_bs {
		public static final String[] names = {"ID32", "firstnd", "i_kv", "i_isl", "v", "a", "vs", "ass", "q", "qq", "fbs", "o_isl", "type", "pis", "qis"};
		public static final String[] cnames = {"内部ID32", "firstnd", "i_kv", "i_isl", "v", "a", "vs", "ass", "q", "qq", "fbs", "o_isl", "type", "pis", "qis"};
		public static final String[] types = {"int", "int", "int", "int", "float", "float", "float", "float", "int", "int", "int", "int", "int", "float", "float"};
		public static final String[] fieldIds = ids(15);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_bus {
		public static final String[] names = {"ID32", "id", "idc", "vlimit", "i_vlimit", "vWeight", "i_nd", "i_bs", "q", "v", "a", "r_kv", "kv", "element", "analogva", "analoga", "AOR"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "vlimit", "i_vlimit", "vWeight", "i_nd", "i_bs", "q", "v", "a", "r_kv", "kv", "element", "analogva", "analoga", "AOR"};
		public static final String[] types = {"int", "string", "string", "int", "int", "float", "int", "int", "int", "float", "float", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(17);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_ca_alarm {
		public static final String[] names = {"ID32", "dvno", "id", "iDvType", "iCaseNo", "iType", "fValue", "fLimit", "fRate", "iFlag"};
		public static final String[] cnames = {"内部ID32", "dvno", "id", "iDvType", "iCaseNo", "iType", "fValue", "fLimit", "fRate", "iFlag"};
		public static final String[] types = {"int", "int", "string", "int", "int", "int", "float", "float", "float", "int"};
		public static final String[] fieldIds = ids(10);
		public static final String[] fieldSizes = {"4", "4", "32", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_ca_control {
		/**
		 * cnames here cannot be built from names: apart from ID32, every entry is a separate
		 * Chinese label.
		 */
		public static final String[] names = {"ID32", "period", "tmp_period", "model", "eprecision", "prec", "sestep", "scanstep", "maxstep", "kest", "succeed", "cputime", "q", "cmptm", "prec_convert", "p_index_num", "v_index_num"};
		public static final String[] cnames = {"内部ID32", "积分周期", "数据库修改的默认输入周期", "默认积分模型", "积分精度", "机算修改的默认精度", "秒步长", "扫描步长", "最大步步数", "单位精度所需秒步数", "速算样本收敛率", "对时值", "品质码", "时间戳", "除法精度转换", "有功脉冲计算索引号", "最大反向无功计算索引号"};
		/**
		 * cmptm at index 13 is a dateTime, so its size entry at the same index is "16", not "4".
		 */
		public static final String[] types = {"int", "int", "int", "int", "float", "float", "int", "int", "int", "int", "int", "int", "int", "dateTime", "float", "int", "int"};
		public static final String[] fieldIds = ids(17);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "16", "4", "4", "4"};
	}
	public static final class NET_ca_device {
		public static final String[] names = {"ID32", "no", "type", "iCase"};
		public static final String[] cnames = {"内部ID32", "no", "type", "iCase"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_ca_fault {
		public static final String[] names = {"ID32", "id", "iGroupID", "iNum", "iPViol", "iVViol", "fPValue", "fVValue", "iPOrder", "iVOrder", "iAlarmIndex", "iAlarmNum", "iFlag"};
		/**
		 * Only the last entry, iFlag, repeats its name. All the other cnames are Chinese labels.
		 */
		public static final String[] cnames = {"内部ID32", "变量名", "变量组号", "编号", "越限报警标志", "突变报警标志", "越限报警设定值", "突变报警设定值", "越限报警优先级", "突变报警优先级", "报警序号", "报警顺序号", "iFlag"};
		public static final String[] types = {"int", "string", "int", "int", "int", "int", "float", "float", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(13);
		public static final String[] fieldSizes = {"4", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_ca_faultgroup {
		public static final String[] names = {"ID32", "id", "iFlag"};
		public static final String[] cnames = {"内部ID32", "id", "iFlag"};
		public static final String[] types = {"int", "string", "int"};
		public static final String[] fieldIds = ids(3);
		public static final String[] fieldSizes = {"4", "32", "4"};
	}
	public static final class NET_cb {
		public static final String[] names = {"ID32", "id", "idc", "eI", "maxZS", "pWeight", "qWeight", "i_nd", "z_nd", "q", "r_kv", "kv", "element", "fd", "point", "analogia", "analogva", "analoga", "analogp", "analogq", "AOR"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "eI", "maxZS", "pWeight", "qWeight", "i_nd", "z_nd", "q", "r_kv", "kv", "element", "fd", "point", "analogia", "analogva", "analoga", "analogp", "analogq", "AOR"};
		public static final String[] types = {"int", "string", "string", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(21);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_co {
		public static final String[] names = {"ID32", "id", "idc", "wgen", "rgen", "wload", "rload", "wloss", "rloss", "cap", "reac", "r_dv"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "wgen", "rgen", "wload", "rload", "wloss", "rloss", "cap", "reac", "r_dv"};
		public static final String[] types = {"int", "string", "string", "float", "float", "float", "float", "float", "float", "float", "float", "int"};
		public static final String[] fieldIds = ids(12);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_cp {
		public static final String[] names = {"ID32", "id", "idc", "i_nd", "capability", "nums", "cur_num", "op_limit", "i_bs", "r", "rs", "q", "kvnom", "x", "r_kv", "kv", "element", "fd", "analogq"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "i_nd", "capability", "nums", "cur_num", "op_limit", "i_bs", "r", "rs", "q", "kvnom", "x", "r_kv", "kv", "element", "fd", "analogq"};
		public static final String[] types = {"int", "string", "string", "int", "float", "int", "int", "int", "int", "float", "float", "int", "float", "float", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(19);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_dtrfm {
		public static final String[] names = {"ID32", "id", "idc", "sv", "sl", "nocur", "nolossp", "nolossq", "r1", "x1", "snorm"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "sv", "sl", "nocur", "nolossp", "nolossq", "r1", "x1", "snorm"};
		public static final String[] types = {"int", "string", "string", "float", "float", "float", "float", "float", "float", "float", "float"};
		public static final String[] fieldIds = ids(11);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_dv {
		public static final String[] names = {"ID32", "id", "idc", "wgen", "rgen", "wload", "rload", "wloss", "rloss", "cap", "reac", "r_co", "r_st", "r_ln", "r_zbr", "co"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "wgen", "rgen", "wload", "rload", "wloss", "rloss", "cap", "reac", "r_co", "r_st", "r_ln", "r_zbr", "co"};
		public static final String[] types = {"int", "string", "string", "float", "float", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(16);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_fd {
		public static final String[] names = {"ID32", "id", "idc", "i_st", "i_nd", "cb", "sec", "i_bs", "w", "r", "ws", "rs", "wm", "rm", "wlim", "rlim", "q", "r_kv", "kv", "analogp", "analogq"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "i_st", "i_nd", "cb", "sec", "i_bs", "w", "r", "ws", "rs", "wm", "rm", "wlim", "rlim", "q", "r_kv", "kv", "analogp", "analogq"};
		public static final String[] types = {"int", "string", "string", "int", "int", "int", "int", "int", "float", "float", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(21);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_global {
		public static final String[] names = {"ID32", "q", "sbase", "min_cycle_time"};
		public static final String[] cnames = {"内部ID32", "q", "sbase", "min_cycle_time"};
		public static final String[] types = {"int", "int", "float", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_island {
		public static final String[] names = {"ID32", "i_so", "refbs", "vref", "f", "wload", "rload", "wgen", "rgen", "q", "buses", "soes", "bches", "ldes", "firstbs"};
		public static final String[] cnames = {"内部ID32", "i_so", "refbs", "vref", "f", "wload", "rload", "wgen", "rgen", "q", "buses", "soes", "bches", "ldes", "firstbs"};
		public static final String[] types = {"int", "int", "int", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(15);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_kv {
		public static final String[] names = {"ID32", "id", "idc", "vl", "i_bs", "r_st", "r_nd", "r_cb", "r_ld", "r_cp", "r_so", "r_bus", "r_fd", "r_sec", "st", "AOR"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "vl", "i_bs", "r_st", "r_nd", "r_cb", "r_ld", "r_cp", "r_so", "r_bus", "r_fd", "r_sec", "st", "AOR"};
		public static final String[] types = {"int", "string", "string", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(16);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_ld {
		public static final String[] names = {"ID32", "id", "idc", "snorm", "ldty", "i_ldty", "i_nd", "i_bs", "w", "r", "ws", "rs", "q", "wm", "rm", "wmn", "wmx", "rmn", "rmx", "r_kv", "kv", "element", "fd", "analogp", "analogq", "analogs", "analogva", "analoga", "plusep", "pluseq"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "snorm", "ldty", "i_ldty", "i_nd", "i_bs", "w", "r", "ws", "rs", "q", "wm", "rm", "wmn", "wmx", "rmn", "rmx", "r_kv", "kv", "element", "fd", "analogp", "analogq", "analogs", "analogva", "analoga", "plusep", "pluseq"};
		public static final String[] types = {"int", "string", "string", "float", "int", "int", "int", "int", "float", "float", "float", "float", "int", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(30);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_ldty {
		public static final String[] names = {"ID32", "idc", "wvexp", "wfexp", "rvexp", "rfexp", "ap", "bp", "cp", "aq", "bq", "cq"};
		public static final String[] cnames = {"内部ID32", "idc", "wvexp", "wfexp", "rvexp", "rfexp", "ap", "bp", "cp", "aq", "bq", "cq"};
		public static final String[] types = {"int", "string", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float"};
		public static final String[] fieldIds = ids(12);
		public static final String[] fieldSizes = {"4", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_ln {
		/**
		 * The line-type columns come in blocks of ten: lnty at 6 with lntyK at 6+K, length at 16
		 * with lengthK at 16+K, and i_lnty at 26 with i_lntyK at 26+K. For example, length3 is at
		 * index 19.
		 */
		public static final String[] names = {"ID32", "id", "idc", "fIlimit", "fPlimit", "ca_weight", "lnty", "lnty1", "lnty2", "lnty3", "lnty4", "lnty5", "lnty6", "lnty7", "lnty8", "lnty9", "length", "length1", "length2", "length3", "length4", "length5", "length6", "length7", "length8", "length9", "i_lnty", "i_lnty1", "i_lnty2", "i_lnty3", "i_lnty4", "i_lnty5", "i_lnty6", "i_lnty7", "i_lnty8", "i_lnty9", "r1", "x1", "b1", "g1", "r0", "x0", "b0", "g0", "i_nd", "z_nd", "st", "zst", "i_st", "z_st", "i_bs", "z_bs", "q", "w", "r", "i", "ws", "rs", "js", "wz", "rz", "iz", "wzs", "rzs", "izs", "wloss", "rloss", "r_dv", "dv", "element", "analogp", "analogq", "analogs", "analogia", "plusep", "pluseq", "nplusep", "npluseq", "zanalogp", "zanalogq", "zanalogs", "zanalogia", "zplusep", "zpluseq", "znplusep", "znpluseq"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "fIlimit", "fPlimit", "ca_weight", "lnty", "lnty1", "lnty2", "lnty3", "lnty4", "lnty5", "lnty6", "lnty7", "lnty8", "lnty9", "length", "length1", "length2", "length3", "length4", "length5", "length6", "length7", "length8", "length9", "i_lnty", "i_lnty1", "i_lnty2", "i_lnty3", "i_lnty4", "i_lnty5", "i_lnty6", "i_lnty7", "i_lnty8", "i_lnty9", "r1", "x1", "b1", "g1", "r0", "x0", "b0", "g0", "i_nd", "z_nd", "st", "zst", "i_st", "z_st", "i_bs", "z_bs", "q", "w", "r", "i", "ws", "rs", "js", "wz", "rz", "iz", "wzs", "rzs", "izs", "wloss", "rloss", "r_dv", "dv", "element", "analogp", "analogq", "analogs", "analogia", "plusep", "pluseq", "nplusep", "npluseq", "zanalogp", "zanalogq", "zanalogs", "zanalogia", "zplusep", "zpluseq", "znplusep", "znpluseq"};
		/**
		 * Block types: lnty is int (6-15), length is float (16-25) and i_lnty is int (26-35).
		 * Changing one block's width shifts every later index.
		 */
		public static final String[] types = {"int", "string", "string", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "float", "float", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		/**
		 * There are 86 fields: 6 leading ones, 30 in the line-type blocks, 8 impedances, 9 node
		 * and bus fields, 14 flow and loss values and 19 trailing ints.
		 */
		public static final String[] fieldIds = ids(86);
		/**
		 * Every entry is 4 except id (16) and idc (32).
		 */
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_lnty {
		public static final String[] names = {"ID32", "idc", "rpl", "xpl", "gpl", "bpl", "r0pl", "x0pl", "b0pl", "fIlimit", "fPlimit"};
		public static final String[] cnames = {"内部ID32", "idc", "rpl", "xpl", "gpl", "bpl", "r0pl", "x0pl", "b0pl", "fIlimit", "fPlimit"};
		public static final String[] types = {"int", "string", "float", "float", "float", "float", "float", "float", "float", "float", "float"};
		public static final String[] fieldIds = ids(11);
		public static final String[] fieldSizes = {"4", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_measion {
		/**
		 * This table has strName (20 bytes) at index 1 instead of the usual id and idc pair.
		 */
		public static final String[] names = {"ID32", "strName", "fVal", "o_fVal", "fFake", "q", "weight"};
		public static final String[] cnames = {"内部ID32", "strName", "fVal", "o_fVal", "fFake", "q", "weight"};
		public static final String[] types = {"int", "string", "float", "float", "float", "int", "float"};
		public static final String[] fieldIds = ids(7);
		public static final String[] fieldSizes = {"4", "20", "4", "4", "4", "4", "4"};
	}
	public static final class NET_nd {
		public static final String[] names = {"ID32", "fch", "q", "i_bs", "i_bus", "r_kv", "r_cb", "r_ln", "r_xf", "r_zbr", "r_sec", "r_ld", "r_cp"};
		public static final String[] cnames = {"内部ID32", "fch", "q", "i_bs", "i_bus", "r_kv", "r_cb", "r_ln", "r_xf", "r_zbr", "r_sec", "r_ld", "r_cp"};
		public static final String[] types = {"int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(13);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_pf_control {
		public static final String[] names = {"ID32", "period", "tmp_period", "model", "eprecision", "prec", "maxstep", "sestep", "kest", "succeed", "error", "cputime", "q", "cmptm", "prec_convert"};
		public static final String[] cnames = {"内部ID32", "period", "tmp_period", "model", "eprecision", "prec", "maxstep", "sestep", "kest", "succeed", "error", "cputime", "q", "cmptm", "prec_convert"};
		public static final String[] types = {"int", "int", "int", "int", "float", "float", "int", "int", "int", "int", "float", "int", "int", "dateTime", "float"};
		public static final String[] fieldIds = ids(15);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "16", "4"};
	}
	public static final class NET_r_codv {
		/**
		 * Each NET_r_* table has four int fields. The two middle names follow the class suffix,
		 * for example r_kvbus gives kvptr and busptr, and r_sttrfm gives stptr and trfmptr. Each
		 * record is 16 bytes.
		 */
		public static final String[] names = {"ID32", "coptr", "dvptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "coptr", "dvptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_dvln {
		public static final String[] names = {"ID32", "dvptr", "lnptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "dvptr", "lnptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_dvst {
		public static final String[] names = {"ID32", "dvptr", "stptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "dvptr", "stptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_dvzbr {
		public static final String[] names = {"ID32", "dvptr", "zbrptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "dvptr", "zbrptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_kvbus {
		public static final String[] names = {"ID32", "kvptr", "busptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "kvptr", "busptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_kvcb {
		public static final String[] names = {"ID32", "kvptr", "cbptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "kvptr", "cbptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_kvcp {
		public static final String[] names = {"ID32", "kvptr", "cpptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "kvptr", "cpptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_kvfd {
		public static final String[] names = {"ID32", "kvptr", "fdptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "kvptr", "fdptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_kvld {
		public static final String[] names = {"ID32", "kvptr", "ldptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "kvptr", "ldptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_kvnd {
		public static final String[] names = {"ID32", "kvptr", "ndptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "kvptr", "ndptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_kvsec {
		public static final String[] names = {"ID32", "kvptr", "secptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "kvptr", "secptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_kvso {
		public static final String[] names = {"ID32", "kvptr", "soptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "kvptr", "soptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_ndcb {
		public static final String[] names = {"ID32", "ndptr", "cbptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "ndptr", "cbptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_ndcp {
		public static final String[] names = {"ID32", "ndptr", "cpptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "ndptr", "cpptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_ndld {
		public static final String[] names = {"ID32", "ndptr", "ldptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "ndptr", "ldptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_ndln {
		public static final String[] names = {"ID32", "ndptr", "lnptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "ndptr", "lnptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_ndsec {
		public static final String[] names = {"ID32", "ndptr", "secptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "ndptr", "secptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_ndso {
		public static final String[] names = {"ID32", "ndptr", "soptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "ndptr", "soptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_ndxf {
		public static final String[] names = {"ID32", "ndptr", "xfptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "ndptr", "xfptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_ndzbr {
		public static final String[] names = {"ID32", "ndptr", "zbrptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "ndptr", "zbrptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_stkv {
		public static final String[] names = {"ID32", "stptr", "kvptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "stptr", "kvptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_r_sttrfm {
		public static final String[] names = {"ID32", "stptr", "trfmptr", "fptr"};
		public static final String[] cnames = {"内部ID32", "stptr", "trfmptr", "fptr"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class NET_se_control {
		public static final String[] names = {"ID32", "period", "tmp_period", "model", "eprecision", "prec", "maxstep", "sestep", "kest", "succeed", "error", "cputime", "q", "cmptm", "scadatm", "yc_eligibleRatio", "other"};
		public static final String[] cnames = {"内部ID32", "period", "tmp_period", "model", "eprecision", "prec", "maxstep", "sestep", "kest", "succeed", "error", "cputime", "q", "cmptm", "scadatm", "yc_eligibleRatio", "other"};
		/**
		 * Both cmptm (13) and scadatm (14) are dateTime, so sizes 13 and 14 are "16".
		 */
		public static final String[] types = {"int", "int", "int", "int", "float", "float", "int", "int", "int", "int", "float", "int", "int", "dateTime", "dateTime", "float", "float"};
		public static final String[] fieldIds = ids(17);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "16", "16", "4", "4"};
	}
	public static final class NET_sec {
		/**
		 * The far-end measurements mirror the near-end ones six places later: analogva to analogia
		 * sit at 35-40 and zanalogva to zanalogia at 41-46. For example, analogp is at 37 and
		 * zanalogp at 43.
		 */
		public static final String[] names = {"ID32", "id", "idc", "i_nd", "z_nd", "i_bs", "z_bs", "lnty", "i_lnty", "length", "r1", "x1", "b1", "g1", "r0", "x0", "b0", "g0", "q", "w", "r", "i", "ws", "rs", "js", "wz", "rz", "iz", "wzs", "rzs", "izs", "r_kv", "kv", "element", "fd", "analogva", "analoga", "analogp", "analogq", "analogs", "analogia", "zanalogva", "zanaloga", "zanalogp", "zanalogq", "zanalogs", "zanalogia"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "i_nd", "z_nd", "i_bs", "z_bs", "lnty", "i_lnty", "length", "r1", "x1", "b1", "g1", "r0", "x0", "b0", "g0", "q", "w", "r", "i", "ws", "rs", "js", "wz", "rz", "iz", "wzs", "rzs", "izs", "r_kv", "kv", "element", "fd", "analogva", "analoga", "analogp", "analogq", "analogs", "analogia", "zanalogva", "zanaloga", "zanalogp", "zanalogq", "zanalogs", "zanalogia"};
		public static final String[] types = {"int", "string", "string", "int", "int", "int", "int", "int", "int", "float", "float", "float", "float", "float", "float", "float", "float", "float", "int", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(47);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_so {
		public static final String[] names = {"ID32", "id", "idc", "capability", "inertia", "q", "wmx", "rmx", "wmn", "rmn", "vmx", "vmn", "vtarget", "i_bs", "i_nd", "w", "r", "v", "i_isl", "ws", "rs", "vs", "r_kv", "kv", "element", "analogp", "analogq", "analogs", "analogva", "analoga", "pulsep"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "capability", "inertia", "q", "wmx", "rmx", "wmn", "rmn", "vmx", "vmn", "vtarget", "i_bs", "i_nd", "w", "r", "v", "i_isl", "ws", "rs", "vs", "r_kv", "kv", "element", "analogp", "analogq", "analogs", "analogva", "analoga", "pulsep"};
		public static final String[] types = {"int", "string", "string", "float", "float", "int", "float", "float", "float", "float", "float", "float", "float", "int", "int", "float", "float", "float", "int", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(31);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_srs_control {
		public static final String[] names = {"ID32", "srscbk", "srsloadk", "srstransk", "srsreadyk", "q"};
		public static final String[] cnames = {"内部ID32", "srscbk", "srsloadk", "srstransk", "srsreadyk", "q"};
		public static final String[] types = {"int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(6);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_st {
		public static final String[] names = {"ID32", "id", "idc", "kvtype", "wgen", "rgen", "wload", "rload", "type", "qcomp", "q", "r_dv", "r_kv", "r_trfm", "dv", "AOR"};
		/**
		 * Only index 8 has a Chinese cname. Every other entry equals its name.
		 */
		public static final String[] cnames = {"内部ID32", "id", "idc", "kvtype", "wgen", "rgen", "wload", "rload", "电站类型", "qcomp", "q", "r_dv", "r_kv", "r_trfm", "dv", "AOR"};
		public static final String[] types = {"int", "string", "string", "int", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(16);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_tapty {
		public static final String[] names = {"ID32", "idc", "step", "tapmin", "tapmax", "nom"};
		public static final String[] cnames = {"内部ID32", "idc", "step", "tapmin", "tapmax", "nom"};
		public static final String[] types = {"int", "string", "float", "int", "int", "int"};
		public static final String[] fieldIds = ids(6);
		public static final String[] fieldSizes = {"4", "32", "4", "4", "4", "4"};
	}
	public static final class NET_trfm {
		/**
		 * Winding groups: the h group starts at 39 and the m group at 46. Each has 7 fields led by
		 * a tap reading. The l group, at 53-58, has no tap entry and only 6 fields. So analogph
		 * (40) plus 7 gives analogpm (47), but analogpl is at 53, not 54.
		 */
		public static final String[] names = {"ID32", "id", "idc", "type", "clntype", "cln", "st", "kvh", "kvm", "kvl", "i_xf", "kvhnom", "kvmnom", "kvlnom", "caph", "capm", "capl", "svhm", "svhl", "svml", "slhm", "slhl", "slml", "nocur", "noloss", "fIlimit", "fPlimit", "iMaxOpNum", "other", "i_nd4", "i_nd5", "i_nd6", "htapty", "mtapty", "htap", "mtap", "ca_weight", "q", "element", "analogtaph", "analogph", "analogqh", "analogsh", "analogiah", "pluseph", "pluseqh", "analogtapm", "analogpm", "analogqm", "analogsm", "analogiam", "plusepm", "pluseqm", "analogpl", "analogql", "analogsl", "analogial", "plusepl", "pluseql", "r_st", "AOR"};
		public static final String[] cnames = {"内部ID32", "id", "idc", "type", "clntype", "cln", "st", "kvh", "kvm", "kvl", "i_xf", "kvhnom", "kvmnom", "kvlnom", "caph", "capm", "capl", "svhm", "svhl", "svml", "slhm", "slhl", "slml", "nocur", "noloss", "fIlimit", "fPlimit", "iMaxOpNum", "other", "i_nd4", "i_nd5", "i_nd6", "htapty", "mtapty", "htap", "mtap", "ca_weight", "q", "element", "analogtaph", "analogph", "analogqh", "analogsh", "analogiah", "pluseph", "pluseqh", "analogtapm", "analogpm", "analogqm", "analogsm", "analogiam", "plusepm", "pluseqm", "analogpl", "analogql", "analogsl", "analogial", "plusepl", "pluseql", "r_st", "AOR"};
		/**
		 * Apart from the floats at 11-26, 28 and 36, all non-string fields are int.
		 */
		public static final String[] types = {"int", "string", "string", "int", "int", "int", "int", "int", "int", "int", "int", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "int", "float", "int", "int", "int", "int", "int", "int", "int", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		/**
		 * There are 61 fields in total: 39 before the winding groups, 7 + 7 + 6 in them, then r_st
		 * and AOR.
		 */
		public static final String[] fieldIds = ids(61);
		public static final String[] fieldSizes = {"4", "16", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_vlimit {
		public static final String[] names = {"ID32", "id", "vmax", "vmin"};
		public static final String[] cnames = {"内部ID32", "id", "vmax", "vmin"};
		public static final String[] types = {"int", "string", "float", "float"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "32", "4", "4"};
	}
	public static final class NET_xf {
		/**
		 * There is no idc in this table, so i_nd is at index 2, not 3 as in the other NET tables
		 * with id and idc. Indices copied from those tables will be off by one here.
		 */
		public static final String[] names = {"ID32", "id", "i_nd", "z_nd", "i_trfm", "i_bs", "z_bs", "r1", "x1", "gt", "bt", "r0", "x0", "gt0", "bt0", "t", "ts", "tap", "taps", "st", "i_bus", "z_bus", "i_tapty", "q", "w", "r", "i", "ws", "rs", "js", "wz", "rz", "iz", "wzs", "rzs", "izs"};
		public static final String[] cnames = {"内部ID32", "id", "i_nd", "z_nd", "i_trfm", "i_bs", "z_bs", "r1", "x1", "gt", "bt", "r0", "x0", "gt0", "bt0", "t", "ts", "tap", "taps", "st", "i_bus", "z_bus", "i_tapty", "q", "w", "r", "i", "ws", "rs", "js", "wz", "rz", "iz", "wzs", "rzs", "izs"};
		public static final String[] types = {"int", "string", "int", "int", "int", "int", "int", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float"};
		public static final String[] fieldIds = ids(36);
		public static final String[] fieldSizes = {"4", "16", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class NET_zbr {
		/**
		 * Like NET_xf this table has no idc, so cb follows id at index 2.
		 */
		public static final String[] names = {"ID32", "id", "cb", "w", "r", "cur", "ws", "rs", "curs", "i_nd", "z_nd", "i_bs", "z_bs", "st", "zst", "q", "r_dv", "dv", "analogva", "zanalogva", "analoga", "zanaloga", "analogp", "analogq", "analogs", "analogia"};
		public static final String[] cnames = {"内部ID32", "id", "cb", "w", "r", "cur", "ws", "rs", "curs", "i_nd", "z_nd", "i_bs", "z_bs", "st", "zst", "q", "r_dv", "dv", "analogva", "zanalogva", "analoga", "zanaloga", "analogp", "analogq", "analogs", "analogia"};
		public static final String[] types = {"int", "string", "int", "float", "float", "float", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(26);
		public static final String[] fieldSizes = {"4", "16", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_AlarmClass {
		public static final String[] names = {"ID32", "strName", "iFlag", "strSoundFileName", "iSoundNum", "iAlarmColor", "iResumeColor", "iAckColor", "iAlarmBKColor", "iResumeBKColor", "iAckBKColor", "iAlarmLevel", "iMesGroup", "iAlarmMode", "iSoundGroup"};
		/**
		 * Every cname here, including 名称 at index 1, is a Chinese label rather than a copy of the
		 * name.
		 */
		public static final String[] cnames = {"内部ID32", "名称", "标志", "声音文件名", "声音编号", "报警颜色", "恢复颜色", "确认颜色", "报警背景色", "恢复背景色", "确认背景色", "报警级别", "短消息组", "报警方式", "声音组"};
		public static final String[] types = {"int", "string", "int", "string", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(15);
		public static final String[] fieldSizes = {"4", "32", "4", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_Analog {
		public static final String[] names = {"ID32", "uTuID", "strID", "strName", "KKS", "fVal", "iType", "strUnit", "fRaw", "fCoeff", "fOffset", "fLowL", "fHighL", "fLowL2", "fHighL2", "fDeadSec", "fVarSec", "fLimitSec", "fValidLL", "fValidHL", "fVariator", "fRawLL", "fRawHL", "fDayMaxV", "fDayMinV", "fDayAveV", "tDayMaxTime", "tDayMinTime", "strLLWav", "strHLWav", "strLLWav2", "strHLWav2", "strNorWav", "lFlag", "iAlmClass", "iAlmClass2", "iSameTimeSpan", "tSnapTime", "dvtype", "dvno", "FormulaID32", "lDynaFlag", "iSavePeriod", "iVariatorNum", "lDPUID", "iNoInDPU", "iIOOrder", "iDataType", "iIndex", "AOR", "iOnline", "noname1", "noname2", "noname3"};
		/**
		 * Only index 7 (strUnit, 单位) has a Chinese cname. The rest repeat names.
		 */
		public static final String[] cnames = {"内部ID32", "uTuID", "strID", "strName", "KKS", "fVal", "iType", "单位", "fRaw", "fCoeff", "fOffset", "fLowL", "fHighL", "fLowL2", "fHighL2", "fDeadSec", "fVarSec", "fLimitSec", "fValidLL", "fValidHL", "fVariator", "fRawLL", "fRawHL", "fDayMaxV", "fDayMinV", "fDayAveV", "tDayMaxTime", "tDayMinTime", "strLLWav", "strHLWav", "strLLWav2", "strHLWav2", "strNorWav", "lFlag", "iAlmClass", "iAlmClass2", "iSameTimeSpan", "tSnapTime", "dvtype", "dvno", "FormulaID32", "lDynaFlag", "iSavePeriod", "iVariatorNum", "lDPUID", "iNoInDPU", "iIOOrder", "iDataType", "iIndex", "AOR", "iOnline", "noname1", "noname2", "noname3"};
		public static final String[] types = {"int", "uint", "string", "string", "string", "float", "int", "string", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "float", "dateTime", "dateTime", "string", "string", "string", "string", "string", "int", "int", "int", "int", "dateTime", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "string", "string", "string"};
		public static final String[] fieldIds = ids(54);
		/**
		 * The sizes add up to 556 bytes. The string widths vary: strID 32, strName 80, KKS 20,
		 * strUnit 12, the five wave names 20 each and noname1 to noname3 40 each.
		 */
		public static final String[] fieldSizes = {"4", "4", "32", "80", "20", "4", "4", "12", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "16", "16", "20", "20", "20", "20", "20", "4", "4", "4", "4", "16", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "40", "40", "40"};
	}
	public static final class SCADA_AnalogHisData {
		public static final String[] names = {"ID32", "iSpanTime", "iWritePos", "iTime", "fValue"};
		public static final String[] cnames = {"内部ID32", "iSpanTime", "iWritePos", "iTime", "fValue"};
		/**
		 * blob appears in no other table. Its 60000-byte entry alone makes a record 60016 bytes.
		 */
		public static final String[] types = {"int", "int", "int", "int", "blob"};
		public static final String[] fieldIds = ids(5);
		/**
		 * Only the blob at index 4 is larger than 4 bytes.
		 */
		public static final String[] fieldSizes = {"4", "4", "4", "4", "60000"};
	}
	public static final class SCADA_AnalogStat {
		public static final String[] names = {"ID32", "tTime", "ulDayNormal", "ulDayHigh", "ulDayLow", "ulDayStop", "fDayHiRatio", "fDayLowRatio", "fDayNorRatio", "ulMonthNormal", "ulMonthHigh", "ulMonthLow", "ulMonthStop", "fMonthHiRatio", "fMonthLowRatio", "fMonthNorRatio", "ulYearNormal", "ulYearHigh", "ulYearLow", "ulYearStop", "fYearHiRatio", "fYearLowRatio", "fYearNorRatio", "iHighL", "iLowL", "iStatTime", "iOverMaxNum", "iTimeSpan", "iOverNum", "iOverMaxTime", "iOverTime", "iOverNumClass", "iOverTimeClass", "iDelayMax", "iDelayTime", "fhourMaxV", "fhourMinV", "fhourAveV"};
		public static final String[] cnames = {"内部ID32", "时间", "日正常", "日越上限", "日越下限", "日停运", "日越上限率", "日越下限率", "日正常率", "月正常", "月越上限", "月越下限", "月停运", "月越上限率", "月越下限率", "月正常率", "年正常", "年越上限", "年越下限", "年停运", "年越上限率", "年越下限率", "年正常率", "越上限", "越下限", "统计时间", "越最大值次数", "时段长度", "越限次数", "越最大值最长时间", "累越限时间", "累越限次数分类", "累越限时间分类", "刷新最大延迟", "累刷新延迟时间", "时最大值", "时最小值", "时平均"};
		/**
		 * Counters in this table use uint rather than int, as the types entries at 2-5, 9-12 and
		 * 16-19 show.
		 */
		public static final String[] types = {"int", "dateTime", "uint", "uint", "uint", "uint", "float", "float", "float", "uint", "uint", "uint", "uint", "float", "float", "float", "uint", "uint", "uint", "uint", "float", "float", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "float", "float", "float"};
		public static final String[] fieldIds = ids(38);
		public static final String[] fieldSizes = {"4", "16", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_Channel {
		public static final String[] names = {"ID32", "strName", "iFlag", "uDPUID", "iChannelType", "uProtocolID", "strChannelPara", "strProtocolPara", "iComAddr", "uRunHostID", "iStopValSet", "fErrMaxSet", "iChannelStatus", "uRuningHostID", "iCorrFrameNum", "iErrFrameNum", "fErrRateNum", "tStartTime", "strTransFile", "uGroupID", "iRunAttr", "iReserve1", "iReserve2", "iReserve3"};
		public static final String[] cnames = {"内部ID32", "信道名称", "信道标志", "DPU编号", "信道类型", "通道协议ID", "通道参数", "协议参数", "通信地址", "运行主机1", "停运设置", "出错比率", "通道状态", "运行主机2", "校验码数", "出错帧数", "完整码率", "启动时间", "传输记录", "通道组ID", "运行属性", "备用1", "备用2", "备用3"};
		public static final String[] types = {"int", "string", "int", "uint", "int", "uint", "string", "string", "int", "uint", "int", "float", "int", "uint", "int", "int", "float", "dateTime", "string", "uint", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(24);
		/**
		 * strChannelPara (128) and strProtocolPara (320) dominate a total of 600 bytes.
		 */
		public static final String[] fieldSizes = {"4", "20", "4", "4", "4", "4", "128", "320", "4", "4", "4", "4", "4", "4", "4", "4", "4", "16", "40", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_ChannelGroup {
		public static final String[] names = {"ID32", "strName", "iGroupProperty"};
		public static final String[] cnames = {"内部ID32", "strName", "iGroupProperty"};
		public static final String[] types = {"int", "string", "int"};
		public static final String[] fieldIds = ids(3);
		public static final String[] fieldSizes = {"4", "24", "4"};
	}
	public static final class SCADA_DPU {
		public static final String[] names = {"ID32", "dpuName", "dpuID", "dpuAddr", "dpuStatus", "dpuType", "strModel", "max_io_num", "max_real_io_num", "max_vir_io_num", "real_io_num", "vir_io_num", "oNetIpAddr1", "oNetIpAddr2", "oNetIpAddr3", "oNetIpAddr4", "syncIpAddr1", "syncIpAddr2", "peer1ID", "peer2ID", "oNetIpAddr1_3", "oNetIpAddr1_4", "oNetIpAddr2_3", "oNetIpAddr2_4", "peer7ID", "peer8ID", "peer9ID", "peer10ID", "dpuVer", "plcVer", "lFlag", "strSysName", "lControlRight", "lSubject", "lOperateNode", "iMaxSpan", "lPosition", "iCNetVer", "AOR"};
		/**
		 * Only index 1 (dpuName) has a Chinese cname.
		 */
		public static final String[] cnames = {"内部ID32", "Dpu描述", "dpuID", "dpuAddr", "dpuStatus", "dpuType", "strModel", "max_io_num", "max_real_io_num", "max_vir_io_num", "real_io_num", "vir_io_num", "oNetIpAddr1", "oNetIpAddr2", "oNetIpAddr3", "oNetIpAddr4", "syncIpAddr1", "syncIpAddr2", "peer1ID", "peer2ID", "oNetIpAddr1_3", "oNetIpAddr1_4", "oNetIpAddr2_3", "oNetIpAddr2_4", "peer7ID", "peer8ID", "peer9ID", "peer10ID", "dpuVer", "plcVer", "lFlag", "strSysName", "lControlRight", "lSubject", "lOperateNode", "iMaxSpan", "lPosition", "iCNetVer", "AOR"};
		public static final String[] types = {"int", "string", "int", "int", "int", "int", "string", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "string", "string", "int", "string", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(39);
		public static final String[] fieldSizes = {"4", "48", "4", "4", "4", "4", "32", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "40", "40", "4", "40", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_Digit {
		public static final String[] names = {"ID32", "uTuID", "strID", "strName", "KKS", "iVal", "iType", "iRaw", "iLastTime", "lFlag", "strOpenWavID", "strCloseWavID", "strAcciWavID", "iOpenSum", "iCloseSum", "iRepairOS", "iRepairCS", "iAcciOS", "iPredefineSum", "iAlmClass", "ulActionDecID32", "lDynaFlag", "tSnapTime", "dvtype", "dvno", "iAcciOSAlarm", "FormulaID32", "lDPUID", "iNoInDPU", "iIOOrder", "iDataType", "iIndex", "AOR", "iOnline", "noname1", "noname2", "noname3"};
		/**
		 * cnames mix copies of names with Chinese labels, so the two arrays cannot be assumed
		 * equal here.
		 */
		public static final String[] cnames = {"内部ID32", "uTuID", "strID", "名称", "工程KKS码", "实时状态值", "类型", "原始值", "最后一次接收数据时间", "标志", "strOpenWavID", "strCloseWavID", "事故声音文件ID", "iOpenSum", "iCloseSum", "iRepairOS", "iRepairCS", "发生事故次数", "发生预定义事故次数", "告警级别", "对应的控制动作ID", "lDynaFlag", "上次快照时间", "dvtype", "dvno", "发生事故是否告警", "公式点的计算公式索引号", "lDPUID", "在DPU中序号", "iIOOrder", "数据类型定义", "iIndex", "AOR", "在线标志", "noname1", "noname2", "noname3"};
		public static final String[] types = {"int", "uint", "string", "string", "string", "int", "int", "int", "int", "int", "string", "string", "string", "int", "int", "int", "int", "int", "int", "int", "uint", "int", "dateTime", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "string", "string", "string"};
		public static final String[] fieldIds = ids(37);
		/**
		 * The dateTime tSnapTime at index 22 is the only 16-byte entry. The other long entries are
		 * strings: strID 32, strName 80, KKS 20, three wave ids of 20 and three nonames of 40.
		 */
		public static final String[] fieldSizes = {"4", "4", "32", "80", "20", "4", "4", "4", "4", "4", "20", "20", "20", "4", "4", "4", "4", "4", "4", "4", "4", "4", "16", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "40", "40", "40"};
	}
	public static final class SCADA_DigitStat {
		public static final String[] names = {"ID32", "tTime", "tStartTime", "ulDayNormal", "ulDayStop", "fDayNorRatio", "ulMonthNormal", "ulMonthStop", "fMonthNorRatio", "ulYearNormal", "ulYearStop", "fYearNorRatio", "iOCTime", "iOCMaxNum", "iTimeSpan", "iOCNum", "iMaxRunTime", "iRunTime", "iOverNumClass", "iOverTimeClass", "iDelayMax", "iDelayTime"};
		public static final String[] cnames = {"内部ID32", "时间", "统计开始时间", "日记录次数", "日停运次数", "日上报率", "月记录次数", "月停运次数", "月上报率", "年记录次数", "年停运次数", "年上报率", "变位总次数", "变位最大次数", "统计时段加长", "变化频率", "最大运行时间", "运行时间", "遥测越限级别", "遥测越限时间", "遥测延时最大值", "遥测上报延时"};
		public static final String[] types = {"int", "dateTime", "dateTime", "uint", "uint", "float", "uint", "uint", "float", "uint", "uint", "float", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(22);
		public static final String[] fieldSizes = {"4", "16", "16", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_DownNetwork {
		public static final String[] names = {"ID32", "lTargetDPUID", "lSourceDPUID", "lDownNetPointID", "iNoForCNet", "iOffset"};
		public static final String[] cnames = {"内部ID32", "lTargetDPUID", "lSourceDPUID", "lDownNetPointID", "iNoForCNet", "iOffset"};
		public static final String[] types = {"int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(6);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_Global {
		public static final String[] names = {"ID32", "iSafeYear", "iSafeMonth", "iSafeDay", "iSumPower", "iFrequence", "iSysAlarmClass", "iRepairAlarmClass", "iSOEAlarmClass", "iPDRBeforeFault", "iPDRBSaveSpan", "iPDRAfterFault", "iPDRASaveSpan", "iDeadDataPeriod", "iOldDataPeriod", "iFormulaPeriod", "iTopoPeriod", "q", "iAlarmAC", "iProtAC", "iRunAC"};
		public static final String[] cnames = {"内部ID32", "iSafeYear", "iSafeMonth", "iSafeDay", "iSumPower", "iFrequence", "iSysAlarmClass", "iRepairAlarmClass", "iSOEAlarmClass", "iPDRBeforeFault", "iPDRBSaveSpan", "iPDRAfterFault", "iPDRASaveSpan", "iDeadDataPeriod", "iOldDataPeriod", "iFormulaPeriod", "iTopoPeriod", "q", "iAlarmAC", "iProtAC", "iRunAC"};
		public static final String[] types = {"int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		/**
		 * All 21 fields are int, 84 bytes in total.
		 */
		public static final String[] fieldIds = ids(21);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_HungLabel {
		public static final String[] names = {"ID32", "uTUnitID32", "iDeviceType", "uDeviceID32", "iTypeID", "fXoff", "fYoff", "tSysTime", "strName"};
		public static final String[] cnames = {"内部ID32", "uTUnitID32", "iDeviceType", "uDeviceID32", "iTypeID", "fXoff", "fYoff", "tSysTime", "strName"};
		public static final String[] types = {"int", "uint", "int", "uint", "int", "float", "float", "dateTime", "string"};
		public static final String[] fieldIds = ids(9);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4", "16", "16"};
	}
	public static final class SCADA_IO {
		public static final String[] names = {"ID32", "ioName", "ioID", "ioAddr", "ioStatus", "ModelType", "IOType", "lDPU", "iVDIStart", "iDataSize", "strModel", "iBaudrate", "iVersion", "iDate", "qLen", "lIOGroup", "iNo", "i022ENo", "iProcotolType", "lFlag", "strMMIName", "iDeviceType"};
		public static final String[] cnames = {"内部ID32", "IO描述", "ioID", "ioAddr", "ioStatus", "ModelType", "IOType", "lDPU", "iVDIStart", "iDataSize", "strModel", "iBaudrate", "iVersion", "iDate", "qLen", "lIOGroup", "iNo", "i022ENo", "iProcotolType", "lFlag", "strMMIName", "iDeviceType"};
		/**
		 * The type comes from this array, not from the name prefix: iVersion (12) is a string of
		 * 40 bytes and iDate (13) is a dateTime.
		 */
		public static final String[] types = {"int", "string", "int", "int", "int", "int", "int", "int", "int", "int", "string", "int", "string", "dateTime", "int", "int", "int", "int", "int", "int", "string", "int"};
		public static final String[] fieldIds = ids(22);
		public static final String[] fieldSizes = {"4", "64", "4", "4", "4", "4", "4", "4", "4", "4", "32", "4", "40", "16", "4", "4", "4", "4", "4", "4", "200", "4"};
	}
	public static final class SCADA_IOGroup {
		public static final String[] names = {"ID32", "strName", "AOR"};
		public static final String[] cnames = {"内部ID32", "strName", "AOR"};
		public static final String[] types = {"int", "string", "int"};
		public static final String[] fieldIds = ids(3);
		public static final String[] fieldSizes = {"4", "48", "4"};
	}
	public static final class SCADA_LabelType {
		public static final String[] names = {"ID32", "strID", "iDraw", "q"};
		public static final String[] cnames = {"内部ID32", "strID", "iDraw", "q"};
		public static final String[] types = {"int", "string", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "32", "4", "4"};
	}
	public static final class SCADA_PLD {
		public static final String[] names = {"ID32", "SPointID32", "TPointID32", "lFlag"};
		public static final String[] cnames = {"内部ID32", "SPointID32", "TPointID32", "lFlag"};
		public static final String[] types = {"int", "int", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "4", "4", "4"};
	}
	public static final class SCADA_Period {
		public static final String[] names = {"ID32", "iBeginMinuteID", "iMinuteID", "iType", "fCoeff", "iGroupID"};
		public static final String[] cnames = {"内部ID32", "iBeginMinuteID", "iMinuteID", "iType", "fCoeff", "iGroupID"};
		public static final String[] types = {"int", "int", "int", "int", "float", "int"};
		public static final String[] fieldIds = ids(6);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_Protocol {
		public static final String[] names = {"ID32", "strName", "strDLLName", "strClassName", "iProtocolType", "iProtocolSubType"};
		public static final String[] cnames = {"内部ID32", "strName", "strDLLName", "strClassName", "iProtocolType", "iProtocolSubType"};
		public static final String[] types = {"int", "string", "string", "string", "int", "int"};
		public static final String[] fieldIds = ids(6);
		public static final String[] fieldSizes = {"4", "24", "48", "48", "4", "4"};
	}
	public static final class SCADA_Pulse {
		public static final String[] names = {"ID32", "uTuID", "strID", "strName", "iIndex", "iType", "fCoefficent", "fOffset", "iPeriod", "iAll", "iRaw", "iNumber", "fEnergy", "lMeterNumber", "rMeterEnergy", "tMeterTime", "fDayE", "fDaySPE", "fDayPE", "fDayValeE", "fDayFlatE", "PLDID32", "lFlag", "lDynaFlag", "tSnapTime", "dvtype", "dvno", "iSavePeriod", "fInitValue", "lDPUID", "iNoInDPU", "iIOOrder", "iDataType"};
		/**
		 * Every cname after index 0 is a Chinese label.
		 */
		public static final String[] cnames = {"内部ID32", "所属TU", "代号", "中文名称", "遥测序号", "脉冲类型", "脉冲系数", "脉冲偏差", "本期脉冲", "累计脉冲", "原始脉冲", "iNumber", "日累计电量", "电表个数", "电表电量", "电表累计量测量日期", "日电量", "尖日电量", "峰日电量", "谷日电量", "平日电量", "脉冲量设备", "标志", "动态结构Flag", "最近一次脉冲更新时间", "设备类型", "所属设备号", "历史数据采样周期", "fInitValue", "DPU号", "在DPU中序号", "在IO板中序号", "数据类型"};
		public static final String[] types = {"int", "uint", "string", "string", "int", "int", "float", "float", "int", "int", "int", "int", "float", "int", "float", "dateTime", "float", "float", "float", "float", "float", "int", "int", "int", "dateTime", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(33);
		public static final String[] fieldSizes = {"4", "4", "32", "80", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "16", "4", "4", "4", "4", "4", "4", "4", "4", "16", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_QList {
		public static final String[] names = {"ID32", "strQ", "iModelType", "ibit"};
		public static final String[] cnames = {"内部ID32", "strQ", "iModelType", "ibit"};
		public static final String[] types = {"int", "string", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "40", "4", "4"};
	}
	public static final class SCADA_RCConfig {
		public static final String[] names = {"ID32", "iWatchNetNode1", "iWatchNetNode2", "iMaxSelectTime", "iMaxExecuteTime", "iMaxYTSpan", "q"};
		public static final String[] cnames = {"内部ID32", "iWatchNetNode1", "iWatchNetNode2", "iMaxSelectTime", "iMaxExecuteTime", "iMaxYTSpan", "q"};
		public static final String[] types = {"int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(7);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_RcHead {
		public static final String[] names = {"ID32", "strName", "lDPU", "iFlag", "Author", "tEditTime", "iType", "strDisplay"};
		public static final String[] cnames = {"内部ID32", "strName", "lDPU", "iFlag", "Author", "tEditTime", "iType", "strDisplay"};
		public static final String[] types = {"int", "string", "int", "int", "int", "dateTime", "int", "string"};
		public static final String[] fieldIds = ids(8);
		public static final String[] fieldSizes = {"4", "48", "4", "4", "4", "16", "4", "80"};
	}
	public static final class SCADA_RcStep {
		public static final String[] names = {"ID32", "lRelayID", "lFlag", "lRcHead", "iNo", "iSpanTime", "iJumpNo", "iTargetVal"};
		public static final String[] cnames = {"内部ID32", "lRelayID", "lFlag", "lRcHead", "iNo", "iSpanTime", "iJumpNo", "iTargetVal"};
		public static final String[] types = {"int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(8);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_Relay {
		public static final String[] names = {"ID32", "uTuID", "strID", "strName", "iIndex", "iType", "ulYXID32", "LogicalClose", "LogicalOpen", "uAlarmClass", "lFlag", "dvtype", "dvno", "last2time", "lasttime", "iMaxSelectTime", "iMaxExecuteTime", "iCancelMaxTime", "iMaxYTSpan", "lDPUID", "iNoInDPU", "iIOOrder", "iDataType", "strKKS"};
		public static final String[] cnames = {"内部ID32", "uTuID", "strID", "strName", "iIndex", "iType", "ulYXID32", "LogicalClose", "LogicalOpen", "uAlarmClass", "lFlag", "dvtype", "dvno", "last2time", "lasttime", "iMaxSelectTime", "iMaxExecuteTime", "iCancelMaxTime", "iMaxYTSpan", "lDPUID", "iNoInDPU", "iIOOrder", "iDataType", "strKKS"};
		public static final String[] types = {"int", "uint", "string", "string", "int", "int", "uint", "int", "int", "uint", "int", "int", "int", "dateTime", "dateTime", "int", "int", "int", "int", "int", "int", "int", "int", "string"};
		public static final String[] fieldIds = ids(24);
		public static final String[] fieldSizes = {"4", "4", "32", "80", "4", "4", "4", "4", "4", "4", "4", "4", "4", "16", "16", "4", "4", "4", "4", "4", "4", "4", "4", "40"};
	}
	public static final class SCADA_Route {
		public static final String[] names = {"ID32", "uDPUID", "uChannelID", "iPriority", "iUseAddr"};
		public static final String[] cnames = {"内部ID32", "uDPUID", "uChannelID", "iPriority", "iUseAddr"};
		public static final String[] types = {"int", "uint", "uint", "int", "int"};
		public static final String[] fieldIds = ids(5);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4"};
	}
	public static final class SCADA_SetPoint {
		public static final String[] names = {"ID32", "uTuID", "strID", "strName", "iIndex", "ulYCID32", "LogicalID64", "iCurrentState", "iHigh", "iLow", "lFlag", "dvtype", "dvno", "last2time", "lasttime", "lDPUID", "iNoInDPU", "iIOOrder", "iDataType"};
		public static final String[] cnames = {"内部ID32", "uTuID", "strID", "strName", "iIndex", "ulYCID32", "LogicalID64", "iCurrentState", "iHigh", "iLow", "lFlag", "dvtype", "dvno", "last2time", "lasttime", "lDPUID", "iNoInDPU", "iIOOrder", "iDataType"};
		/**
		 * LogicalID64 is an int of 4 bytes, as the types and sizes entries at index 5 show. Its
		 * name does not determine its width.
		 */
		public static final String[] types = {"int", "uint", "string", "string", "int", "uint", "int", "int", "int", "int", "int", "int", "int", "dateTime", "dateTime", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(19);
		public static final String[] fieldSizes = {"4", "4", "32", "80", "4", "4", "4", "4", "4", "4", "4", "4", "4", "16", "16", "4", "4", "4", "4"};
	}
	public static final class SCADA_SwitchStatus {
		/**
		 * After 7 leading fields, each of ports 1 to 20 adds iStatusN, iPacketInN and iPacketOutN,
		 * at 7+3(N-1), 8+3(N-1) and 9+3(N-1). For example, iStatus5 is at 19.
		 */
		public static final String[] names = {"ID32", "strName", "IP", "iAddr", "lFlag", "iSwitchType", "iPortNum", "iStatus1", "iPacketIn1", "iPacketOut1", "iStatus2", "iPacketIn2", "iPacketOut2", "iStatus3", "iPacketIn3", "iPacketOut3", "iStatus4", "iPacketIn4", "iPacketOut4", "iStatus5", "iPacketIn5", "iPacketOut5", "iStatus6", "iPacketIn6", "iPacketOut6", "iStatus7", "iPacketIn7", "iPacketOut7", "iStatus8", "iPacketIn8", "iPacketOut8", "iStatus9", "iPacketIn9", "iPacketOut9", "iStatus10", "iPacketIn10", "iPacketOut10", "iStatus11", "iPacketIn11", "iPacketOut11", "iStatus12", "iPacketIn12", "iPacketOut12", "iStatus13", "iPacketIn13", "iPacketOut13", "iStatus14", "iPacketIn14", "iPacketOut14", "iStatus15", "iPacketIn15", "iPacketOut15", "iStatus16", "iPacketIn16", "iPacketOut16", "iStatus17", "iPacketIn17", "iPacketOut17", "iStatus18", "iPacketIn18", "iPacketOut18", "iStatus19", "iPacketIn19", "iPacketOut19", "iStatus20", "iPacketIn20", "iPacketOut20"};
		public static final String[] cnames = {"内部ID32", "strName", "IP", "iAddr", "lFlag", "iSwitchType", "iPortNum", "iStatus1", "iPacketIn1", "iPacketOut1", "iStatus2", "iPacketIn2", "iPacketOut2", "iStatus3", "iPacketIn3", "iPacketOut3", "iStatus4", "iPacketIn4", "iPacketOut4", "iStatus5", "iPacketIn5", "iPacketOut5", "iStatus6", "iPacketIn6", "iPacketOut6", "iStatus7", "iPacketIn7", "iPacketOut7", "iStatus8", "iPacketIn8", "iPacketOut8", "iStatus9", "iPacketIn9", "iPacketOut9", "iStatus10", "iPacketIn10", "iPacketOut10", "iStatus11", "iPacketIn11", "iPacketOut11", "iStatus12", "iPacketIn12", "iPacketOut12", "iStatus13", "iPacketIn13", "iPacketOut13", "iStatus14", "iPacketIn14", "iPacketOut14", "iStatus15", "iPacketIn15", "iPacketOut15", "iStatus16", "iPacketIn16", "iPacketOut16", "iStatus17", "iPacketIn17", "iPacketOut17", "iStatus18", "iPacketIn18", "iPacketOut18", "iStatus19", "iPacketIn19", "iPacketOut19", "iStatus20", "iPacketIn20", "iPacketOut20"};
		public static final String[] types = {"int", "string", "string", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		/**
		 * 67 = 7 leading fields + 20 ports × 3. A port added at the end needs ids(70).
		 */
		public static final String[] fieldIds = ids(67);
		/**
		 * Only strName (48) and IP (40) differ from the 4-byte entries.
		 */
		public static final String[] fieldSizes = {"4", "48", "40", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_TUnit {
		public static final String[] names = {"ID32", "uStationID", "strID", "strName", "iType", "iCallP", "iSource", "strGraphName", "strAlarmWave", "lFlag", "iStationAddr", "dvtype", "dvno", "iStatus", "iStatusID", "iJudgeType", "iJudgeGap", "iRecordFlag", "iRecordBegin", "iRecordEnd"};
		public static final String[] cnames = {"内部ID32", "uStationID", "strID", "strName", "iType", "iCallP", "iSource", "strGraphName", "strAlarmWave", "lFlag", "iStationAddr", "dvtype", "dvno", "iStatus", "iStatusID", "iJudgeType", "iJudgeGap", "iRecordFlag", "iRecordBegin", "iRecordEnd"};
		public static final String[] types = {"int", "uint", "string", "string", "int", "int", "int", "string", "string", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(20);
		public static final String[] fieldSizes = {"4", "4", "20", "40", "4", "4", "4", "32", "20", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SCADA_Triger {
		public static final String[] names = {"ID32", "strName", "LogicalID32", "lFlag", "lastTime"};
		public static final String[] cnames = {"内部ID32", "strName", "LogicalID32", "lFlag", "lastTime"};
		public static final String[] types = {"int", "string", "int", "int", "dateTime"};
		public static final String[] fieldIds = ids(5);
		public static final String[] fieldSizes = {"4", "20", "4", "4", "16"};
	}
	public static final class SYSTEM_AOR {
		public static final String[] names = {"ID32", "strID"};
		public static final String[] cnames = {"内部ID32", "strID"};
		public static final String[] types = {"int", "string"};
		public static final String[] fieldIds = ids(2);
		public static final String[] fieldSizes = {"4", "40"};
	}
	public static final class SYSTEM_AppConfig {
		public static final String[] names = {"ID32", "iProcessType", "strKey", "iValue", "strValue"};
		public static final String[] cnames = {"内部ID32", "iProcessType", "strKey", "iValue", "strValue"};
		public static final String[] types = {"int", "int", "string", "int", "string"};
		public static final String[] fieldIds = ids(5);
		public static final String[] fieldSizes = {"4", "4", "32", "4", "100"};
	}
	public static final class SYSTEM_Formula {
		public static final String[] names = {"ID32", "strName", "strExpression", "iVariableNumber", "strVariableArray", "nDataBaseID", "lFlag"};
		public static final String[] cnames = {"内部ID32", "strName", "strExpression", "iVariableNumber", "strVariableArray", "nDataBaseID", "lFlag"};
		public static final String[] types = {"int", "string", "string", "int", "string", "int", "int"};
		public static final String[] fieldIds = ids(7);
		public static final String[] fieldSizes = {"4", "40", "240", "4", "600", "4", "4"};
	}
	public static final class SYSTEM_Global {
		public static final String[] names = {"ID32", "iNetHeartPeriod", "iNodeHeartPeriod", "iProcessHeartPeriod", "iLogoutTime"};
		public static final String[] cnames = {"内部ID32", "iNetHeartPeriod", "iNodeHeartPeriod", "iProcessHeartPeriod", "iLogoutTime"};
		public static final String[] types = {"int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(5);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4"};
	}
	public static final class SYSTEM_NetNode {
		public static final String[] names = {"ID32", "strName", "strDescription", "strIP1", "strIP2", "iType", "iAllowProcess", "iActiveNet", "tStartTime", "tActiveTime", "iStatus", "uLoginUserID", "uLoginUserGroup", "tCheckRightTime", "uMaxMsgID", "AOR", "lWatchNode1", "lWatchNode2", "iCPU", "iDisk", "iMemory", "iHeart"};
		/**
		 * All cnames here are Chinese labels except index 0.
		 */
		public static final String[] cnames = {"内部ID32", "节点名称", "节点描述", "节点内网名称或IP", "节点外网名称或IP", "网络节点类型", "允许处理的功能块", "当前激活网络", "系统启动时间", "主备切换时间", "系统状态", "登录用户", "登录用户组", "间隔时间", "最大消息编号", "网络仲裁状态", "操作站接口名子1", "操作站接口名子2", "CPU使用率", "DISK使用率", "Memory使用率", "节点心跳"};
		public static final String[] types = {"int", "string", "string", "string", "string", "int", "int", "int", "dateTime", "dateTime", "int", "uint", "uint", "int", "uint", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(22);
		/**
		 * The sizes add up to 196 bytes: 104 for the five leading fields and two 16-byte dateTime
		 * entries among the 4-byte ints.
		 */
		public static final String[] fieldSizes = {"4", "20", "40", "20", "20", "4", "4", "4", "16", "16", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class SYSTEM_Position {
		public static final String[] names = {"ID32", "strID", "lFlag", "strNote"};
		public static final String[] cnames = {"内部ID32", "strID", "lFlag", "strNote"};
		public static final String[] types = {"int", "string", "int", "string"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "48", "4", "120"};
	}
	public static final class SYSTEM_Process {
		public static final String[] names = {"ID32", "iProcessID", "iType", "uNodeID", "iMainWnd", "iFlag", "tStartTime", "tActiveTime", "iHeart"};
		public static final String[] cnames = {"内部ID32", "iProcessID", "iType", "uNodeID", "iMainWnd", "iFlag", "tStartTime", "tActiveTime", "iHeart"};
		public static final String[] types = {"int", "int", "int", "uint", "int", "int", "dateTime", "dateTime", "int"};
		public static final String[] fieldIds = ids(9);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4", "16", "16", "4"};
	}
	public static final class SYSTEM_Right {
		public static final String[] names = {"ID32", "strName", "iGroupFlag"};
		public static final String[] cnames = {"内部ID32", "strName", "iGroupFlag"};
		public static final String[] types = {"int", "string", "int"};
		public static final String[] fieldIds = ids(3);
		public static final String[] fieldSizes = {"4", "32", "4"};
	}
	public static final class SYSTEM_Subject {
		public static final String[] names = {"ID32", "strName"};
		public static final String[] cnames = {"内部ID32", "strName"};
		public static final String[] types = {"int", "string"};
		public static final String[] fieldIds = ids(2);
		public static final String[] fieldSizes = {"4", "40"};
	}
	public static final class SYSTEM_System {
		public static final String[] names = {"ID32", "strName", "bSelf", "lFlag"};
		public static final String[] cnames = {"内部ID32", "strName", "bSelf", "lFlag"};
		public static final String[] types = {"int", "string", "int", "int"};
		public static final String[] fieldIds = ids(4);
		public static final String[] fieldSizes = {"4", "40", "4", "4"};
	}
	public static final class SYSTEM_User {
		public static final String[] names = {"ID32", "strName", "strPasswd", "iGroupFlag", "strCard", "strTelephone"};
		public static final String[] cnames = {"内部ID32", "strName", "strPasswd", "iGroupFlag", "strCard", "strTelephone"};
		public static final String[] types = {"int", "string", "string", "int", "string", "string"};
		public static final String[] fieldIds = ids(6);
		/**
		 * The sizes add up to 4 + 16 + 40 + 4 + 20 + 20 = 104 bytes.
		 */
		public static final String[] fieldSizes = {"4", "16", "40", "4", "20", "20"};
	}
	public static final class SYSTEM_UserGroup {
		public static final String[] names = {"ID32", "strName", "iClass", "AOR", "lSubject"};
		/**
		 * Here cnames differ from names at every index after 0.
		 */
		public static final String[] cnames = {"内部ID32", "用户组名", "用户组类型", "组织权限", "主题权限"};
		public static final String[] types = {"int", "string", "int", "int", "int"};
		public static final String[] fieldIds = ids(5);
		public static final String[] fieldSizes = {"4", "16", "4", "4", "4"};
	}
	public static final class TOPO_Device {
		public static final String[] names = {"ID32", "strID", "strName", "lDeviceGroup", "lDPUID", "lFlag", "iSubType", "iNo", "lControlRight", "bOperating", "ikv"};
		public static final String[] cnames = {"内部ID32", "strID", "strName", "lDeviceGroup", "lDPUID", "lFlag", "iSubType", "iNo", "lControlRight", "bOperating", "ikv"};
		public static final String[] types = {"int", "string", "string", "int", "int", "int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(11);
		public static final String[] fieldSizes = {"4", "32", "80", "4", "4", "4", "4", "4", "4", "4", "4"};
	}
	public static final class TOPO_DeviceGroup {
		public static final String[] names = {"ID32", "strName", "lSubject"};
		public static final String[] cnames = {"内部ID32", "strName", "lSubject"};
		public static final String[] types = {"int", "string", "int"};
		public static final String[] fieldIds = ids(3);
		public static final String[] fieldSizes = {"4", "40", "4"};
	}
	public static final class TOPO_dvlink {
		public static final String[] names = {"ID32", "lDeviceID", "Terminal", "rDeviceID", "rTerminal", "q"};
		public static final String[] cnames = {"内部ID32", "lDeviceID", "Terminal", "rDeviceID", "rTerminal", "q"};
		public static final String[] types = {"int", "int", "int", "int", "int", "int"};
		public static final String[] fieldIds = ids(6);
		public static final String[] fieldSizes = {"4", "4", "4", "4", "4", "4"};
	}
	public static final class TOPO_global {
		public static final String[] names = {"ID32", "dvlink"};
		public static final String[] cnames = {"内部ID32", "dvlink"};
		public static final String[] types = {"int", "int"};
		public static final String[] fieldIds = ids(2);
		public static final String[] fieldSizes = {"4", "4"};
	}
}
