/*
 * Holds only static final constants for device types such as stations, switches, loads and
 * capacitors: int codes and bit values, a few chars, and name/code array pairs. The int constants
 * are compile-time constants, so their values are copied into every class that reads them, and a
 * change needs those classes rebuilt. The arrays are built once, when the class is initialised, so
 * each name array keeps whatever RM.gs returned at that moment.
 */
package com.zalnovia.DCSHMI.ECS;

import com.zalnovia.toolkits.utils.RM;

/**
 * 电力系统实体对象相关常量。
 */
public class EcsConstants {
	/**
	 * For each int constant, the number in the name is its value in decimal, for example CODE_24 =
	 * 0x18 = 16 + 8. A letter suffix such as _A or _B keeps names apart, and equal values appear
	 * under different names.
	 */
	public static final int CODE_24 = 0x00000018;
	public static final int CODE_48 = 0x00000030;
	public static final int CODE_1_A = 0x00000001;
	public static final int CODE_2_A = 0x00000002;
	public static final int CODE_3_A = 0x00000003;
	public static final int CODE_4_A = 0x00000004;
	public static final int CODE_5_A = 0x00000005;
	public static final int CODE_6_A = 0x00000006;
	public static final int CODE_7_A = 0x00000007;
	
	/**
	 * The CODE_1xxx values lie in 1000..1034 (0x3e8..0x40a) with gaps; 1002, 1007, 1021, 1025,
	 * 1028, 1029 and 1031 have no constant. The CODE_2xxx values run from 0x7d1 to 0x7d5.
	 */
	public static final int CODE_1033 = 0x00000409;
	public static final int CODE_1034 = 0x0000040A;
	public static final int CODE_1032 = 0x00000408;
	public static final int CODE_800 = 0x00000320;
	public static final int CODE_1008 = 0x000003f0;
	public static final int CODE_1009 = 0x000003f1;
	public static final int CODE_1030 = 0x00000406;
	public static final int CODE_1000 = 0x000003e8;
	public static final int CODE_1010 = 0x000003f2;
	public static final int CODE_1011 = 0x000003f3;
	public static final int CODE_1026 = 0x00000402;
	public static final int CODE_1004 = 0x000003ec;
	public static final int CODE_1001 = 0x000003e9;
	public static final int CODE_1016 = 0x000003f8;
	public static final int CODE_1017 = 0x000003f9;
	public static final int CODE_1006 = 0x000003ee;
	public static final int CODE_1005 = 0x000003ed;
	public static final int CODE_1027 = 0x00000403;
	public static final int CODE_1003 = 0x000003eb;
	public static final int CODE_1012 = 0x000003f4;
	public static final int CODE_1013 = 0x000003f5;
	public static final int CODE_1014 = 0x000003f6;
	public static final int CODE_1015 = 0x000003f7;
	public static final int CODE_1018 = 0x000003fa;
	public static final int CODE_1019 = 0x000003fb;
	public static final int CODE_1020 = 0x000003fc;
	public static final int CODE_1022 = 0x000003fe;
	public static final int CODE_1023 = 0x000003ff;
	public static final int CODE_1024 = 0x00000400;
	public static final int CODE_2001 = 0x000007d1;
	public static final int CODE_2002 = 0x000007d2;
	public static final int CODE_2003 = 0x000007d3;
	public static final int CODE_2004 = 0x000007d4;
	public static final int CODE_2005 = 0x000007d5;
	
	/**
	 * KIND_ values are plain integers 1 to 3, not bits. Since 3 = 1 | 2, they must be compared
	 * with == rather than masked.
	 */
	public static final int KIND_1 = 0x00000001;
	public static final int KIND_2 = 0x00000002;
	public static final int KIND_3 = 0x00000003;
	
	/**
	 * Same value as CODE_1000 (0x3e8), so a comparison cannot tell the two apart.
	 */
	public static final int CODE_1000_B = 0x000003e8;
	
	//厂站
	/** 厂站类型 */
	public static final String[] STATION_TYPE_NAMES = {RM.gs("变电站"),RM.gs("开闭所"),RM.gs("T型接"),RM.gs("无")};
	/**
	 * Same length as STATION_TYPE_NAMES (four entries), so an index found in one array is valid in
	 * the other. The last entry pairs the 无 name with code 0.
	 */
	public static final int[] STATION_TYPE_CODES = {0x00000001,0x00000002,0x00000003,0x00000000};
	
	/**
	 * Each FLAG_ constant is a single bit, so they can be combined with | and tested with &. For
	 * example, FLAG_1 | FLAG_4 = 0x5.
	 */
	public static final int FLAG_1 = 0x00000001;
	public static final int FLAG_2 = 0x00000002;
	public static final int FLAG_4 = 0x00000004;
	public static final int FLAG_8 = 0x00000008;
	public static final int FLAG_16 = 0x00000010;
	public static final int FLAG_32 = 0x00000020;
	public static final int FLAG_33554432 = 0x02000000;
	/**
	 * Sits among bit constants but is not a single bit: 10 = 0x8 | 0x2, the same as FLAG_8 |
	 * FLAG_2.
	 */
	public static final int VALUE_10 = 10;
	/**
	 * MODE_1..MODE_512 are the ten single bits 0x1..0x200. They equal the first ten
	 * VOLTAGE_LEVEL_CODES entries in order.
	 */
	public static final int MODE_1 = 0x00000001;
	public static final int MODE_2 = 0x00000002;
	public static final int MODE_4 = 0x00000004;
	public static final int MODE_8 = 0x00000008;
	public static final int MODE_16 = 0x00000010;
	public static final int MODE_32 = 0x00000020;
	public static final int MODE_64 = 0x00000040;
	public static final int MODE_128 = 0x00000080;
	public static final int MODE_256 = 0x00000100;
	public static final int MODE_512 = 0x00000200;

	/** 电压等级 */
	public static final String[] VOLTAGE_LEVEL_NAMES = {"_500kV","_330kV","_220kV","_110kV","_35kV","_10kV","_6kV","_400V","_00kV","_750V",RM.gs("无")};
	/**
	 * Eleven codes, the same count as VOLTAGE_LEVEL_NAMES. Each level except the last is one bit,
	 * so several levels fit in one int, for example 0x4 | 0x8 = 0xC for _220kV and _110kV. The
	 * final 0 pairs with 无 and sets no bit.
	 */
	public static final int[] VOLTAGE_LEVEL_CODES = {0x00000001,0x00000002,0x00000004,0x00000008,0x00000010,0x00000020,0x00000040,0x00000080,0x00000100,0x00000200,0x00000000};
	/** 元件类型 */
	public static final int[] ELEMENT_TYPE_CODES = {0x000003ed,0x000003fc,0x000003fe,0x000003fb,0x000003f7,0x000003f6,0x000003eb,0x000003f4,0x00000403,0x00000406};
	/**
	 * Ten names, the same count as ELEMENT_TYPE_CODES above. Each code equals one of the CODE_10xx
	 * constants, for example 0x3ed is CODE_1005 and 0x406 is CODE_1030. There is no 无/0 entry, and
	 * CT and PT are plain literals not passed through RM.gs.
	 */
	public static final String[] ELEMENT_TYPE_NAMES = {RM.gs("连接点"),RM.gs("消弧线圈"),RM.gs("熔断器"),RM.gs("避雷器"),"CT","PT",RM.gs("接地变"),RM.gs("厂用变"),RM.gs("地线"),RM.gs("地刀")};
	/**
	 * BIT_ constants are single bits. BIT_128 and BIT_256 equal MODE_128 and MODE_256.
	 */
	public static final int BIT_128 = 0x00000080;
	public static final int BIT_256 = 0x00000100;
	public static final int BIT_131072 = 0x00020000;
	public static final int BIT_2097152 = 0x00200000;
	public static final int BIT_4194304 = 0x00400000;
	public static final int BIT_8388608 = 0x00800000;
	/**
	 * PHASE_TYPE_1..7 are consecutive integers, not bits. Values such as 3 = 1 | 2 make masking
	 * ambiguous, so compare them with ==.
	 */
	public static final int PHASE_TYPE_1 = 0x00000001;
	public static final int PHASE_TYPE_2 = 0x00000002;
	public static final int PHASE_TYPE_3 = 0x00000003;
	public static final int PHASE_TYPE_4 = 0x00000004;
	public static final int PHASE_TYPE_5 = 0x00000005;
	public static final int PHASE_TYPE_6 = 0x00000006;
	public static final int PHASE_TYPE_7 = 0x00000007;

	/** 绕组数 */
	public static final int WINDING_TYPE_2 = 0x00000002;
	public static final int WINDING_TYPE_3 = 0x00000003;
	public static final String[] WINDING_NAMES =  {RM.gs("双绕组"),RM.gs("三绕组")};
	/**
	 * Holds WINDING_TYPE_2 and WINDING_TYPE_3 in the same order as WINDING_NAMES, with no 无 entry.
	 * A winding code other than 2 or 3 therefore has no name here.
	 */
	public static final int[] WINDING_CODES = {0x00000002,0x00000003};
	
	/**
	 * CONN_ constants are single bits that can be OR-ed into one mask. Some bits, such as 0x200,
	 * 0x400 and 0x20000, have no CONN_ name.
	 */
	public static final int CONN_1 = 0x00000001;
	public static final int CONN_2 = 0x00000002;
	public static final int CONN_4 = 0x00000004;
	public static final int CONN_8 = 0x00000008;
	public static final int CONN_16 = 0x00000010;
	public static final int CONN_32 = 0x00000020;
	public static final int CONN_64 = 0x00000040;
	public static final int CONN_128 = 0x00000080;
	public static final int CONN_256 = 0x00000100;
	public static final int CONN_2048 = 0x00000800;
	public static final int CONN_4096 = 0x00001000;
	public static final int CONN_8192 = 0x00002000;
	public static final int CONN_16384 = 0x00004000;
	public static final int CONN_32768 = 0x00008000;
	public static final int CONN_65536 = 0x00010000;
	public static final int CONN_524288 = 0x00080000;
	public static final int CONN_1048576 = 0x00100000;
	public static final int CONN_33554432 = 0x02000000;
	public static final int CONN_67108864 = 0x04000000;
	public static final int CONN_134217728 = 0x08000000;
	public static final int CONN_268435456 = 0x10000000;
	/**
	 * CHAR_ constants are char values, compared with == or usable directly as switch case labels.
	 */
	public static final char CHAR_P = 'P';
	public static final char CHAR_N = 'N';
	public static final char CHAR_Y = 'Y';
	public static final char CHAR_Z = 'Z';
	public static final char CHAR_S = 'S';

	//开关
	public static final int OPT_1 = 0x00000001;
	/**
	 * OPT_1 through OPT_536870912 (0x20000000) are single bits. Only 0x80, 0x100000 and 0x2000000
	 * in that range have no OPT_ name.
	 */
	public static final int OPT_2 = 0x00000002;
	public static final int OPT_4 = 0x00000004;
	public static final int OPT_8 = 0x00000008;
	public static final int OPT_16 = 0x00000010;
	public static final int OPT_32 = 0x00000020;
	public static final int OPT_64 = 0x00000040;
	public static final int OPT_256 = 0x00000100;
	public static final int OPT_512 = 0x00000200;
	public static final int OPT_1024 = 0x00000400;
	public static final int OPT_2048 = 0x00000800;
	public static final int OPT_4096 = 0x00001000;
	public static final int OPT_8192 = 0x00002000;
	public static final int OPT_16384 = 0x00004000;
	public static final int OPT_32768 = 0x00008000;
	public static final int OPT_65536 = 0x00010000;
	public static final int OPT_131072 = 0x00020000;
	public static final int OPT_262144 = 0x00040000;
	public static final int OPT_524288 = 0x00080000;
	public static final int OPT_2097152 = 0x00200000;
	public static final int OPT_4194304 = 0x00400000;
	public static final int OPT_8388608 = 0x00800000;
	public static final int OPT_16777216 = 0x01000000;
	public static final int OPT_67108864 = 0x04000000;
	public static final int OPT_134217728 = 0x08000000;
	public static final int OPT_268435456 = 0x10000000;
	public static final int OPT_536870912 = 0x20000000;
	/** 开关类型 */
	public static final String[] SWITCH_TYPE_NAMES =  {RM.gs("一般开关"),RM.gs("刀闸"),RM.gs("接地刀闸"),RM.gs("馈线首端开关"),RM.gs("馈线分段开关"),RM.gs("馈线联络开关"),RM.gs("馈线负荷开关"),RM.gs("旁路开关"),RM.gs("母联开关"),RM.gs("无")};
	/**
	 * Ten codes, the same count as SWITCH_TYPE_NAMES. Several are two OPT_ bits together, for
	 * example 0x804 = OPT_2048 | OPT_4 and 0x30 = OPT_32 | OPT_16. An & test on a bit such as
	 * OPT_4 therefore matches several switch types, and exact equality is needed to pick one
	 * entry.
	 */
	public static final int[] SWITCH_TYPE_CODES = {0x00000004,0x00000010,0x00000030,0x00000804,0x00001004,0x00002004,0x00004000,0x00008004,0x00010004,0x00000000};
	
	//负荷
	public static final int SUB_8 = 0x00000008;
	/**
	 * LOAD_ values mix single bits with combinations. LOAD_24 = 0x18 = 0x10 | 0x8 and LOAD_40 =
	 * 0x28 = 0x20 | 0x8, and both contain SUB_8.
	 */
	public static final int LOAD_24 = 0x00000018;
	public static final int LOAD_40 = 0x00000028;
	public static final int LOAD_64 = 0x00000040;
	public static final int LOAD_1024 = 0x00000400;
	public static final int LOAD_2048 = 0x00000800;
	public static final int LOAD_4096 = 0x00001000;
	public static final int LOAD_8192 = 0x00002000;
	public static final int LOAD_16384 = 0x00004000;
	public static final int LOAD_32768 = 0x00008000;
	public static final int LOAD_65536 = 0x00010000;
	public static final int LOAD_134217728 = 0x08000000;
	public static final int LOAD_268435456 = 0x10000000;
	/** 负荷类型 */
	public static final String[] LOAD_TYPE_NAMES =  {RM.gs("一般负荷"),RM.gs("馈线负荷"),RM.gs("公变"),RM.gs("专变")};
	/**
	 * Four codes matching LOAD_TYPE_NAMES in count: 0 for the first name, then SUB_8, LOAD_24 and
	 * LOAD_40. Because 0x18 and 0x28 both contain 0x8, finding the type needs exact equality, not
	 * an & test.
	 */
	public static final int[] LOAD_TYPE_CODES = {0x00000000,0x00000008,0x00000018,0x00000028};
	
	//电容电抗器
	public static final int SUB_8_B = 0x00000008;
	/**
	 * SUB_8_B repeats SUB_8 (0x8). SUB_40 = 0x20 | 0x8 and SUB_48 = 0x20 | 0x10 are two-bit
	 * values.
	 */
	public static final int SUB_16 = 0x00000010;
	public static final int SUB_32 = 0x00000020;
	public static final int SUB_40 = 0x00000028;
	public static final int SUB_48 = 0x00000030;
	public static final int SUB_64 = 0x00000040;
	public static final int SUB_512 = 0x00000200;
	public static final int SUB_1024 = 0x00000400;
	/** 电容电抗器类型 */
	public static final String[] CAPACITOR_TYPE_NAMES =  {RM.gs("一般电容器"),RM.gs("一般电抗器"),RM.gs("馈线电容器"),RM.gs("馈线电抗器")};
	/**
	 * SUB_8_B, SUB_16, SUB_40 and SUB_48 in order, the same count as CAPACITOR_TYPE_NAMES. There
	 * is no 0/无 entry, so a code of 0 matches none of them.
	 */
	public static final int[] CAPACITOR_TYPE_CODES = {0x00000008,0x00000010,0x00000028,0x00000030};
	
	/**
	 * PROT_ constants are single bits from 0x1000 up to 0x40000000, the highest bit below the int
	 * sign bit.
	 */
	public static final int PROT_4096 = 0x00001000;
	public static final int PROT_8192 = 0x00002000;
	public static final int PROT_16384 = 0x00004000;
	public static final int PROT_32768 = 0x00008000;
	public static final int PROT_65536 = 0x00010000;
	public static final int PROT_131072 = 0x00020000;
	public static final int PROT_262144 = 0x00040000;
	public static final int PROT_524288 = 0x00080000;
	public static final int PROT_1048576 = 0x00100000;
	public static final int PROT_2097152 = 0x00200000;
	public static final int PROT_4194304 = 0x00400000;
	public static final int PROT_8388608 = 0x00800000;
	public static final int PROT_67108864 = 0x04000000;
	public static final int PROT_134217728 = 0x08000000;
	public static final int PROT_268435456 = 0x10000000;
	public static final int PROT_536870912 = 0x20000000;
	public static final int PROT_1073741824 = 0x40000000;
	
	/**
	 * Values repeat under suffixed names. LEVEL_1, LEVEL_1_B, LEVEL_1_C and LEVEL_1_D are all 1.
	 * LEVEL_4, LEVEL_4_B and LEVEL_4_C are all 4, and LEVEL_2 equals LEVEL_2_B. A comparison
	 * cannot tell which name was used.
	 */
	public static final int LEVEL_1 = 0x00000001;
	public static final int LEVEL_1_B = 0x00000001;
	public static final int LEVEL_4 = 0x00000004;
	public static final int LEVEL_8 = 0x00000008;
	public static final int LEVEL_1_C = 0x00000001;
	public static final int LEVEL_2 = 0x00000002;
	public static final int LEVEL_3 = 0x00000003;
	public static final int LEVEL_4_B = 0x00000004;
	public static final int LEVEL_1_D = 0x00000001;
	public static final int LEVEL_2_B = 0x00000002;
	public static final int LEVEL_4_C = 0x00000004;
	
	/** 模型类型 */
	public static final String[] MODEL_TYPE_NAMES={
		RM.gs("线路模型"),
		RM.gs("变压器绕组模型"),
		RM.gs("负荷模型"),
		RM.gs("限值模型"),
		RM.gs("无")
	};
	
	/**
	 * Codes 1..4 then 0, the same count as MODEL_TYPE_NAMES, so the 无 name and code 0 share the
	 * last index.
	 */
	public static final int[] MODEL_TYPE_CODES={
		1,
		2,
		3,
		4,
		0
	};
	
	/**
	 * SEQ_1..SEQ_11 are the integers 1 to 11. SEQ_CODES lists them in order, so SEQ_CODES[i] == i
	 * + 1.
	 */
	public static final int SEQ_1 = 1;
	public static final int SEQ_2 = 2;
	public static final int SEQ_3 = 3;
	public static final int SEQ_4 = 4;
	public static final int SEQ_5 = 5;
	public static final int SEQ_6 = 6;
	public static final int SEQ_7 = 7;
	public static final int SEQ_8 = 8;
	public static final int SEQ_9 = 9;
	public static final int SEQ_10 = 10;
	public static final int SEQ_11 = 11;
	public static final int[] SEQ_CODES = {SEQ_1,SEQ_2,SEQ_3,SEQ_4,SEQ_5,SEQ_6,SEQ_7,SEQ_8,SEQ_9,SEQ_10,SEQ_11};
	
	/**
	 * Same length as SEQ_CODES, so index i is valid in both. For example, index 3 holds code 4 in
	 * SEQ_CODES and the ABC三相短路 name here.
	 */
	public static final String[] SHORT_CIRCUIT_NAMES = {
		RM.gs("AB相间短路"),
		RM.gs("BC相间短路"),
		RM.gs("CA相间短路"),
		RM.gs("ABC三相短路"),
		RM.gs("AB相对地短路"),
		RM.gs("BC相对地短路"),
		RM.gs("CA相对地短路"),
		RM.gs("ABC三相对地短路"),
		RM.gs("A相对地短路"),
		RM.gs("B相对地短路"),
		RM.gs("C相对地短路")
	};
}
