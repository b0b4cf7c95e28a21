/*
 * Defines named integer codes and bit masks for protocols, channels, stations, measurement points,
 * relays, alarms, node roles, devices and sequence control. Every member is a public static final
 * int set from a constant expression, so each is a compile-time constant that the Java compiler
 * copies into any class reading it; a changed value reaches callers only after they are
 * recompiled. Two kinds of group appear: enumeration codes, compared with ==, and single-bit
 * masks, combined with | and tested with &. The prefix alone does not show which kind a group is,
 * so check the values. Masks from different groups reuse the same bit positions, so a mask means
 * something only against the field its own group describes.
 */
package com.zalnovia.realdb;

public class ScadaDefine {

    /**
     * Protocol codes run from 1 to 7 with no zero entry, so an int field left at its Java default
     * of 0 matches none of them.
     */
    public final static int PROTOCOL_TYPE_MODBUSTCP = 1;
    public final static int PROTOCOL_TYPE_CDT92 = 2;
    public final static int PROTOCOL_TYPE_DC = 3;
    public final static int PROTOCOL_TYPE_IEC104 = 4;
    public final static int PROTOCOL_TYPE_CSC2000 = 5;
    public final static int PROTOCOL_TYPE_CSPA2004 = 6;
    public final static int PROTOCOL_TYPE_ONET = 7;
    
    /**
     * These reuse the values 1 to 3 that the protocol codes above also use, so they only make
     * sense in a separate sub-type field read after the main code is PROTOCOL_TYPE_ONET.
     */
    public final static int PROTOCOL_TYPE_ONET_RTDATA = 1;
    public final static int PROTOCOL_TYPE_ONET_CONFIG = 2;
    public final static int PROTOCOL_TYPE_ONET_RECORD = 3;

    /**
     * Channel kinds are codes, not bits: CHANNEL_TYPE_UDP (3) is numerically TCPServer |
     * TCPClient, so compare with == only. COM is 0, which is also the default value of an unset
     * int field.
     */
    public final static int CHANNEL_TYPE_COM = 0;
    public final static int CHANNEL_TYPE_TCPServer = 1;
    public final static int CHANNEL_TYPE_TCPClient = 2;
    public final static int CHANNEL_TYPE_UDP = 3;
    public final static int CHANNEL_TYPE_ETHERNET = 4;
    public final static int CHANNEL_TYPE_MODSCANTCP = 5;
    public final static int CHANNEL_TYPE_LON = 6;
    public final static int CHANNEL_TYPE_CAN = 7;

    /**
     * EXIT is the only negative value here, so a check such as runAttr > 0 separates the exit case
     * from MAIN and BACK.
     */
    public final static int CHANNEL_RUNATRR_EXIT = -1;
    public final static int CHANNEL_RUNATRR_MAIN = 1;
    public final static int CHANNEL_RUNATRR_BACK = 2;

    /**
     * Single-bit masks in the low six bits; a flag word may carry any combination, e.g. TRANS |
     * POLLING | USE = 0x0023.
     */
    public final static int CHANNEL_IFLAG_TRANS = 0x0001;
    public final static int CHANNEL_IFLAG_POLLING = 0x0002;
    public final static int CHANNEL_IFLAG_SYNC = 0x0004;
    public final static int CHANNEL_IFLAG_SHARE = 0x0008;
    public final static int CHANNEL_IFLAG_MUDP = 0x0010;
    public final static int CHANNEL_IFLAG_USE = 0x0020;
    /**
     * Bit 17, far above the other CHANNEL_IFLAG bits, so it never collides with them in the same
     * word.
     */
    public final static int CHANNEL_IFLAG_PROTOCOL = 0x20000;
    
    /**
     * A second channel flag set with different bit assignments from the upper-case CHANNEL_IFLAG
     * group: Channel_iFlag_Trans is 0x0004 while CHANNEL_IFLAG_TRANS is 0x0001. Mixing the two
     * spellings against one field tests the wrong bit.
     */
    public final static int Channel_iFlag_UseEnable = 0x0001;
    public final static int Channel_iFlag_ColdEnable = 0x0002;
    public final static int Channel_iFlag_Trans = 0x0004;
    public final static int Channel_iFlag_PhyErr = 0x0008;

    /**
     * Masks, unlike the CHANNEL_RUNATRR codes above, even though Main shares the value 1 with
     * CHANNEL_RUNATRR_MAIN and Runing shares 2 with CHANNEL_RUNATRR_BACK; a word holding Main |
     * Runing (3) matches neither code under ==.
     */
    public final static int Channel_RunAttr_Main = 0x0001;
    public final static int Channel_RunAttr_Runing = 0x0002;
    public final static int Channel_RunAttr_Manu = 0x0004;

    /**
     * Status codes 0 to 5; UNKNOWN is 0, so a freshly created object with an unset status field
     * reads as UNKNOWN.
     */
    public final static int CHANNEL_STATUS_UNKNOWN = 0;
    public final static int CHANNEL_STATUS_NORMAL = 1;
    public final static int CHANNEL_STATUS_PHYERR = 2;
    public final static int CHANNEL_STATUS_STOP = 3;
    public final static int CHANNEL_STATUS_NOSYNC = 4;
    public final static int CHANNEL_STATUS_VERERR = 5;

    /**
     * Codes 1 and 2 only; a zero value matches neither property.
     */
    public final static int CHANNELGROUP_PROPERTY_MAINBACK = 1;
    public final static int CHANNELGROUP_PROPERTY_INDEPEND = 2;

    /**
     * Station kinds are consecutive codes 1 to 7, compared with ==; 3 is not a combination of 1
     * and 2.
     */
    public final static int STATION_TYPE_ACTUAL = 1;
    public final static int STATION_TYPE_CALCULATE = 2;
    public final static int STATION_TYPE_TRANSMIT = 3;
    public final static int STATION_TYPE_MIMIC = 4;
    public final static int STATION_TYPE_RTU = 5;
    public final static int STATION_TYPE_FTU = 6;
    public final static int STATION_TYPE_PROTECT = 7;

    /**
     * The first nine values are small codes, not bits: Analog_Type_I_phase (0x3) equals
     * Analog_Type_I | Analog_Type_U, so these can only be compared with ==, never tested with &.
     */
    public final static int Analog_Type_I = 0x1;
    public final static int Analog_Type_U = 0x2;
    public final static int Analog_Type_I_phase = 0x3;
    public final static int Analog_Type_P = 0x4;
    public final static int Analog_Type_I_line = 0x5;
    public final static int Analog_Type_I_zero = 0x6;
    public final static int Analog_Type_U_phase = 0x7;
    public final static int Analog_Type_Q = 0x8;
    public final static int Analog_Type_U_zero = 0x9;
    /**
     * These three codes overlap the mask bits below: 0x1b is 0x10 | 0x8 | 0x2 | 0x1, so (type &
     * Analog_Type_F) is nonzero for Analog_Type_3U0 as well.
     */
    public final static int Analog_Type_3U0 = 0x1b;
    public final static int Analog_Type_DWH = 0x1c;
    public final static int Analog_Type_DWM = 0x1d;
    /**
     * From here upward each value is a single bit from 0x10 to 0x40000000, except the two equal
     * entries further down.
     */
    public final static int Analog_Type_F = 0x10;
    public final static int Analog_Type_T = 0x20;
    public final static int Analog_Type_C = 0x40;
    public final static int Analog_Type_O = 0x80;
    public final static int Analog_Type_IA = 0x100;
    public final static int Analog_Type_IB = 0x200;
    public final static int Analog_Type_IC = 0x400;
    public final static int Analog_Type_UAB = 0x800;
    public final static int Analog_Type_UBC = 0x1000;
    public final static int Analog_Type_UCA = 0x2000;
    public final static int Analog_Type_UA = 0x4000;
    public final static int Analog_Type_UB = 0x8000;
    public final static int Analog_Type_UC = 0x10000;
    public final static int Analog_Type_U_line = 0x20000;
    /**
     * Same value as Analog_Type_U_line, so no test can tell the two apart once stored.
     */
    public final static int Analog_Type_Ux = 0x20000;
    public final static int Analog_Type_Iha = 0x40000;
    public final static int Analog_Type_Ima = 0x80000;
    public final static int Analog_Type_Ila = 0x100000;
    public final static int Analog_Type_Ph = 0x200000;
    public final static int Analog_Type_Pm = 0x400000;
    public final static int Analog_Type_Pl = 0x800000;
    public final static int Analog_Type_Qh = 0x1000000;
    public final static int Analog_Type_Qm = 0x2000000;
    public final static int Analog_Type_Ql = 0x4000000;
    public final static int Analog_Type_T1 = 0x8000000;
    public final static int Analog_Type_T2 = 0x10000000;
    public final static int Analog_Type_T3 = 0x20000000;
    /**
     * Bit 30, the highest bit an int can hold without turning negative.
     */
    public final static int Analog_Type_T4 = 0x40000000;

    /**
     * Unit codes with NONE at 0, so an unset unit field reads as NONE. Values sharing a tens digit
     * sit together (21, 22, 23 for W, KW, MW), leaving gaps that new codes can fill without
     * renumbering.
     */
    public final static int Analog_Unit_NONE = 0;
    public final static int Analog_Unit_A = 1;
    public final static int Analog_Unit_KA = 2;
    public final static int Analog_Unit_V = 11;
    public final static int Analog_Unit_KV = 12;
    public final static int Analog_Unit_W = 21;
    public final static int Analog_Unit_KW = 22;
    public final static int Analog_Unit_MW = 23;
    public final static int Analog_Unit_Var = 31;
    public final static int Analog_Unit_KVar = 32;
    public final static int Analog_Unit_MVar = 33;
    public final static int Analog_Unit_Hz = 41;
    public final static int Analog_Unit_O = 51;

    /**
     * Digital point types are codes compared with ==, not masks; values such as 0x0003 overlap
     * 0x0001 and 0x0002 bitwise.
     */
    public final static int Digit_Type_DLQ_1 = 0x0001;
    public final static int Digit_Type_DLQ_0 = 0x0002;
    public final static int Digit_Type_DZ_1 = 0x0003;
    public final static int Digit_Type_DZ_0 = 0x0004;
    public final static int Digit_Type_SC_1 = 0x0005;
    public final static int Digit_Type_SC_0 = 0x0006;
    public final static int Digit_Type_JDDZ_1 = 0x0007;
    public final static int Digit_Type_JDDZ_0 = 0x0008;
    public final static int Digit_Type_YaBan = 0x0015;
    public final static int Digit_Type_LOCAL = 0x001f;
    public final static int Digit_Type_RELAY = 0x0064;
    public final static int Digit_Type_Fault = 0x0065;
    public final static int Digit_Type_Current1 = 0x006f;
    public final static int Digit_Type_Current2 = 0x0070;
    public final static int Digit_Type_Current3 = 0x0071;
    public final static int Digit_Type_Current4 = 0x0072;
    public final static int Digit_Type_Current5 = 0x0073;
    public final static int Digit_Type_Current01 = 0x0079;
    public final static int Digit_Type_Current02 = 0x007a;
    public final static int Digit_Type_Current03 = 0x007b;
    public final static int Digit_Type_Current04 = 0x007c;
    public final static int Digit_Type_Current05 = 0x007d;
    public final static int Digit_Type_DISTANCE1 = 0x0083;
    public final static int Digit_Type_DISTANCE2 = 0x0084;
    public final static int Digit_Type_DISTANCE3 = 0x0085;
    public final static int Digit_Type_DISTANCE4 = 0x0086;
    public final static int Digit_Type_DISTANCEN1 = 0x008d;
    public final static int Digit_Type_DISTANCEN2 = 0x008e;
    public final static int Digit_Type_DISTANCEN3 = 0x008f;
    public final static int Digit_Type_DISTANCEN4 = 0x0090;
    public final static int Digit_Type_LGas = 0x0097;
    public final static int Digit_Type_HGas = 0x0098;
    public final static int Digit_Type_HHLoad = 0x0099;
    public final static int Digit_Type_MHLoad = 0x009a;
    public final static int Digit_Type_LHLoad = 0x009b;
    public final static int Digit_Type_Loil = 0x009c;
    public final static int Digit_Type_HDiff = 0x00a1;
    public final static int Digit_Type_VDiff = 0x00a2;
    public final static int Digit_Type_BusDiff = 0x00a3;
    public final static int Digit_Type_Direct = 0x00a4;
    public final static int Digit_Type_FxDirect = 0x00a5;
    public final static int Digit_Type_PhaseDiff = 0x00a6;
    public final static int Digit_Type_ILock_LOWU = 0x00b5;
    public final static int Digit_Type_ULock_I = 0x00b6;
    public final static int Digit_Type_LowVolf = 0x00b7;
    public final static int Digit_Type_Loss = 0x00bf;
    public final static int Digit_Type_JDXX = 0x00c7;
    public final static int Digit_Type_SPhaseZCH = 0x00fb;
    public final static int Digit_Type_TPhaseZCH = 0x00fc;
    public final static int Digit_Type_MPhaseZCH = 0x00fd;
    public final static int Digit_Type_BZT0 = 0x0105;
    public final static int Digit_Type_BZT1 = 0x0106;
    public final static int Digit_Type_VoltOpSET = 0x010f;
    public final static int Digit_Type_FreqOpSET = 0x0110;
    public final static int Digit_Type_FlowOpSET = 0x0111;
    public final static int Digit_Type_AllFault = 0x0118;
    public final static int Digit_Type_Foretell = 0x012c;
    public final static int Digit_Type_PT = 0x012d;
    public final static int Digit_Type_SPRING = 0x012e;
    public final static int Digit_Type_Comm = 0x012f;
    public final static int Digit_Type_NodeWork = 0x014b;
    public final static int Digit_Type_Net1 = 0x014c;
    public final static int Digit_Type_Net2 = 0x014d;
    public final static int Digit_Type_Channel = 0x014e;
    /**
     * The largest digit type code, 0x01f4 (500), exceeds 255, so a field holding these needs more
     * than one unsigned byte.
     */
    public final static int Digit_Type_Other = 0x01f4;

    /**
     * Codes 1 and 2; as single bits they could also be OR-ed, but nothing here defines a combined
     * value.
     */
    public final static int Pulse_Type_P = 0x1;
    public final static int Pulse_Type_Q = 0x2;

    /**
     * One bit each (1, 2, 4, 8), so one int can mark several periods at once, e.g. Peak | Flat =
     * 0xA.
     */
    public final static int Period_Type_SharpPeak = 0x1;
    public final static int Period_Type_Peak = 0x2;
    public final static int Period_Type_Vale = 0x4;
    public final static int Period_Type_Flat = 0x8;

    /**
     * Two independent bits; both may be set at once, which disables both transitions.
     */
    public final static int ActionDec_lFalg_0DisEnable = 0x0001;
    public final static int ActionDec_lFalg_1DisEnable = 0x0002;

    /**
     * Configuration bits for an analog point, bits 0 through 20 without gaps, then bits 25 to 27.
     */
    public final static int Analog_Scan_Enable = 0x00000001;
    public final static int Analog_Alarm_Enable = 0x00000002;
    public final static int Analog_Statistic_Enable = 0x00000004;
    public final static int Analog_Absolute_Enable = 0x00000008;
    public final static int Analog_Calculate_Enable = 0x00000010;
    public final static int Analog_OtherSide_Enable = 0x00000020;
    public final static int Analog_Replace_Enable = 0x00000040;
    public final static int Analog_RecordChange_Enable = 0x00000080;
    public final static int Analog_Curve_Enable = 0x00000100;
    public final static int Analog_Reverse_Enable = 0x00000200;
    public final static int Analog_ManSet = 0x00000400;
    public final static int Analog_Accident_Flag = 0x00000800;
    public final static int Analog_Integral_Enable = 0x00001000;
    public final static int Analog_Dispatch_DisEnable = 0x00002000;
    public final static int Analog_Repair_Flag = 0x00004000;
    public final static int Analog_RUNTIME_Enable = 0x00008000;
    public final static int Analog_RUNNUM_Enable = 0x00010000;
    public final static int Analog_OldData_Enable = 0x00020000;
    public final static int Analog_DelayAlarm_Enable = 0x00040000;
    public final static int Analog_Create_Digit = 0x00080000;
    public final static int Analog_Peer_Flag = 0x00100000;
    /**
     * Bits 21 to 24 are left free between Analog_Peer_Flag and this mask.
     */
    public final static int Analog_DelayAlarm_Run = 0x02000000;
    public final static int Analog_BIT_OPC = 0x04000000;
    public final static int Analog_Logic_Placeholder = 0x08000000;

    /**
     * Runtime state bits for an analog point. They reuse positions from the configuration masks
     * above (Analog_Alarm_Flag and Analog_Scan_Enable are both bit 0), so they live in a separate
     * field and must be tested only against it.
     */
    public final static int Analog_Alarm_Flag = 1;
    public final static int Analog_OverHigh_Flag = (1 << 1);
    public final static int Analog_BelowLow_Flag = (1 << 2);
    public final static int Analog_OverHighHigh_Flag = (1 << 3);
    public final static int Analog_BelowLowLow_Flag = (1 << 4);
    public final static int Analog_DeadData_Flag = (1 << 5);
    public final static int Analog_OldData_Flag = (1 << 6);
    public final static int Analog_UNACK_Flag = (1 << 7);
    public final static int Analog_UNINIT_Flag = (1 << 8);
    public final static int Analog_BadData_Flag = (1 << 12);
    public final static int Analog_DPUNoPower_Flag = (1 << 13);
    /**
     * Bits 16 and 17 as hex literals, clear of the shifted bits 0 to 13 above, so all of these can
     * share one word.
     */
    public final static int Analog_lDynaFlag_InValid = 0x00010000;
    public final static int Analog_lDynaFlag_NoUse = 0x00020000;

    /**
     * Configuration bits for a digital point, bits 0 to 31 without gaps; a full set of all these
     * masks is -1 as an int.
     */
    public final static int Digit_Scan_Enable = 0x00000001;
    public final static int Digit_Alarm_Enable = 0x00000002;
    public final static int Digit_Control_Enable = 0x00000004;
    public final static int Digit_Reverse_Enable = 0x00000008;
    public final static int Digit_DoublePos = 0x00000010;
    public final static int Digit_OpenSum_Enable = 0x00000020;
    public final static int Digit_CloseSum_Enable = 0x00000040;
    public final static int Digit_LastCheck_Enable = 0x00000080;
    public final static int Digit_AccidentJudge_Enable = 0x00000100;
    public final static int Digit_Repair_Flag = 0x00000200;
    public final static int Digit_ManSet_Flag = 0x00000400;
    public final static int Digit_Statistic_Enable = 0x00000800;
    public final static int Digit_RUNTIME_Enable = 0x00001000;
    public final static int Digit_Dispatch_DisEnable = 0x00002000;
    public final static int Digit_RUNNUM_Enable = 0x00004000;
    public final static int Digit_0_Enable = 0x00008000;
    public final static int Digit_DelayAlarm_Enable = 0x00010000;
    public final static int Digit_GenerateSOE_Enable = 0x00020000;
    public final static int Digit_lFalg_0DisEnable = 0x00040000;
    public final static int Digit_lFalg_1DisEnable = 0x00080000;
    public final static int Digit_Working_Flag = 0x00100000;
    public final static int Digit_Danger_Flag = 0x00200000;
    public final static int Digit_Earth_Flag = 0x00400000;
    public final static int Digit_Pop_Enable = 0x00800000;
    public final static int Digit_TSRTriger_Flag = 0x01000000;
    public final static int Digit_TSRRecord_Flag = 0x02000000;
    public final static int Digit_DelayAlarm_Run = 0x04000000;
    public final static int Digit_BIT_OPC = 0x08000000;
    public final static int Digit_IsWF_Flag = 0x10000000;
    public final static int Digit_Peer_Flag = 0x20000000;
    public final static int Digit_NoSave_Flag = 0x40000000;
    /**
     * 0x80000000 is the sign bit, so this constant equals Integer.MIN_VALUE (-2147483648). A word
     * with it set is negative, tests like flags > 0 fail, and widening to long sign-extends to
     * 0xFFFFFFFF80000000 unless masked with 0xFFFFFFFFL.
     */
    public final static int Digit_Logic_Placeholder = 0x80000000;

    /**
     * Runtime state bits for a digital point. They overlap the configuration masks above
     * (Digit_RCING_Flag and Digit_DoublePos are both 0x10), so they belong in a separate field;
     * bit positions match their analog counterparts, e.g. DeadData at bit 5 in both.
     */
    public final static int Digit_RCING_Flag = (1 << 4);
    public final static int Digit_DeadData_Flag = (1 << 5);
    public final static int Digit_UNACK_Flag = (1 << 7);
    public final static int Digit_UNINIT_Flag = (1 << 8);
    public final static int Digit_TSR_Flag = (1 << 9);
    public final static int Digit_BadData_Flag = (1 << 12);
    public final static int Digit_DPUNoPower_Flag = (1 << 13);
    public final static int Digit_WFRight_FLAG = (1 << 14);
    public final static int Digit_lDynaFlag_InValid = 0x00010000;
    public final static int Digit_lDynaFlag_NoUse = 0x00020000;

    /**
     * Bit 1 (0x2) is skipped; the remaining masks run contiguously from bit 2 to bit 15.
     */
    public final static int Pulse_Scan_Enable = 0x00000001;
    public final static int Pulse_Calculate_Enable = 0x00000004;
    public final static int Pulse_Number_Enable = 0x00000008;
    public final static int Pulse_Energy_Enable = 0x00000010;
    public final static int Pulse_MeterNumber_Enable = 0x00000020;
    public final static int Pulse_MeterEnergy_Enable = 0x00000040;
    public final static int Pulse_PVF_Enable = 0x00000080;
    public final static int Pulse_ManSet = 0x00000100;
    public final static int Pulse_OtherSide_Enable = 0x00000200;
    public final static int Pulse_Replace_Enable = 0x00000400;
    public final static int Pulse_Huanbiao_Enable = 0x00000800;
    /**
     * Int_Type and Time_Type are separate bits, so a word may hold both, either or neither; none
     * of them is implied when the other is clear.
     */
    public final static int Pulse_Int_Type = 0x00001000;
    public final static int Pulse_Time_Type = 0x00002000;
    public final static int Pulse_BIT_OPC = 0x00004000;
    public final static int Pulse_Peer_Flag = 0x00008000;

    /**
     * Relay flags start at bit 1, and bits 9 and 10 are unused. Open and Close are separate bits,
     * so a value can hold both, one or neither.
     */
    public final static int Relay_Disable_Flag = (1 << 1);
    public final static int Relay_Maintenance_Flag = (1 << 2);
    public final static int Relay_NoSoftJudge_Flag = (1 << 3);
    public final static int Relay_TAPError_Flag = (1 << 4);
    public final static int Relay_Direct_Flag = (1 << 5);
    public final static int Relay_Peer_Flag = (1 << 6);
    public final static int Relay_Open_Flag = (1 << 7);
    public final static int Relay_Close_Flag = (1 << 8);
    public final static int Relay_NoWait = (1 << 11);
    public final static int Relay_AutoClose_Flag = (1 << 12);
    public final static int Relay_ControlRight_Flag = (1 << 13);

    /**
     * Relay kinds are codes 1 to 8 compared with ==; 3 is not CB | TRFMUP.
     */
    public final static int Relay_iType_CB = 1;
    public final static int Relay_iType_TRFMUP = 2;
    public final static int Relay_iType_YABAN = 3;
    public final static int Relay_iType_RESET = 4;
    public final static int Relay_iType_DZ = 5;
    public final static int Relay_iType_DZZONE = 6;
    public final static int Relay_iType_TRFMDOWN = 7;
    public final static int Relay_iType_TRFMSTOP = 8;  

    /**
     * Four single bits, so a word can carry any of 16 combinations.
     */
    public final static int PLD_Use_Flag = 0x000001;
    public final static int PLD_Topo_Flag = 0x000002;
    public final static int PLD_Analog_Flag = 0x000004;
    public final static int PLD_Pulse_Flag = 0x000008;

    /**
     * Two codes with no zero entry; a field left at 0 is neither disabled nor enabled by these
     * values.
     */
    public final static int Formula_Disable = 1;
    public final static int Formula_Enable = 2;

    /**
     * Bits 0, 2 and 3; bit 1 has no name here.
     */
    public final static int PDR_q_Disable = (1 << 0);
    public final static int PDR_q_HistorySave = (1 << 2);
    public final static int PDR_q_Value = (1 << 3);

    /**
     * Bits 0 to 10 of one global option word, each independent.
     */
    public final static int Global_q_RepairAlarmDisable = (1 << 0);
    public final static int Global_q_PLDTopoEnable = (1 << 1);
    public final static int Global_q_hasGPS = (1 << 2);
    public final static int Global_q_GPSOK = (1 << 3);
    public final static int Global_q_WF = (1 << 4);
    public final static int Global_q_LOG = (1 << 5);
    public final static int Global_q_AlwaysAllowOP = (1 << 6);
    public final static int Global_q_ControlRight = (1 << 7);
    public final static int Global_q_NoACKNoDel = (1 << 8);
    public final static int Global_q_WFPolling = (1 << 9);
    public final static int Global_q_MultiSource = (1 << 10);

    /**
     * Point-unit kinds are byte-sized codes, not bits: 17 (0x11) contains the bit of 1, so compare
     * with == only. The first four step by 16.
     */
    public final static int DPU_dpuType_L = 1;
    public final static int DPU_dpuType_G = 17;
    public final static int DPU_dpuType_S = 33;
    public final static int DPU_dpuType_HDPU = 49;
    /**
     * Consecutive codes 18 to 24 placed between the step-of-16 values above; 18 follows directly
     * after DPU_dpuType_G (17).
     */
    public final static int DPU_dpuType_OPCClient = 18;
    public final static int DPU_dpuType_Trans = 19;
    public final static int DPU_dpuType_PLC = 20;
    public final static int DPU_dpuType_RTU = 21;
    public final static int DPU_dpuType_MESMODEM = 22;
    public final static int DPU_dpuType_GPS = 23;
    public final static int DPU_dpuType_SFIED = 24;
    /**
     * The top three values of the 0 to 255 range, so every DPU type code fits in one unsigned
     * byte.
     */
    public final static int DPU_dpuType_861D = 253;
    public final static int DPU_dpuType_031E = 254;
    public final static int DPU_dpuType_Formular = 255;

    /**
     * Bits 0 to 12 without gaps; any combination fits below 0x2000.
     */
    public final static int DPU_lFlag_TSR = 0x0001;
    public final static int DPU_lFlag_SEDC = 0x0002;
    public final static int DPU_lFlag_isredu = 0x0004;
    public final static int DPU_lFlag_iscompare = 0x0008;
    public final static int DPU_lFlag_Recording = 0x0010;
    public final static int DPU_lFlag_DEAD = 0x0020;
    public final static int DPU_lFlag_FTPLUBO = 0x0040;
    public final static int DPU_lFlag_LOW4ADDRESS = 0x0080;
    public final static int DPU_lFlag_SAVEFRAME = 0x0100;
    public final static int DPU_lFlag_useMMI = 0x0200;
    public final static int DPU_lFlag_850 = 0x0400;
    public final static int DPU_lFlag_830 = 0x0800;
    public final static int DPU_lFlag_61850 = 0x1000;

    /**
     * All three caps are 32 and are set independently, so raising one does not change the others.
     */
    public final static int MAX_ANALOG_PACKET_NUM = 32;
    public final static int MAX_DIGIT_PACKET_NUM = 32;
    public final static int MAX_PULSE_PACKET_NUM = 32;

    /**
     * Bits 0 to 4; main and back work bits are independent, so both may be set together.
     */
    public final static int Channel_NoWork = 0x0001;
    public final static int Channel_MainChannelWork = 0x0002;
    public final static int Channel_BackChannelWork = 0x0004;
    public final static int Channel_MainFMWork = 0x0008;
    public final static int Channel_BackFMWork = 0x0010;

    /**
     * Fault kinds are codes, not masks: TOTAL_AND_POROTECTION is 3 and TOTAL_OR_PROTECTION is 4,
     * so 3 does not stand for TOTAL | PROTECTION under &.
     */
    public final static int FAULT_TYPE_NULL = 0;
    public final static int FAULT_TYPE_TOTAL = 1;
    public final static int FAULT_TYPE_PROTECTION = 2;
    public final static int FAULT_TYPE_TOTAL_AND_POROTECTION = 3;
    public final static int FAULT_TYPE_TOTAL_OR_PROTECTION = 4;

    /**
     * Codes starting at 0, so a default-initialized int field reads as TRANSMIT_TYPE_ANALOG.
     */
    public final static int TRANSMIT_TYPE_ANALOG = 0;
    public final static int TRANSMIT_TYPE_DIGIT = 1;
    public final static int TRANSMIT_TYPE_PULSE = 2;

    /**
     * Bits 0 to 3, so a label word can combine any of them.
     */
    public final static int LabelType_q_Repair = (1 << 0);
    public final static int LabelType_q_JD = (1 << 1);
    public final static int LabelType_q_Tip = (1 << 2);
    public final static int LabelType_q_DisenableRC = (1 << 3);

    /**
     * Bits 0 to 14 without gaps; every combination fits in 15 bits and stays positive.
     */
    public final static int RCConfig_q_bWatch = (1 << 0);
    public final static int RCConfig_q_BHDZ = (1 << 1);
    public final static int RCConfig_q_SAME = (1 << 2);
    public final static int RCConfig_q_FGDisplay = (1 << 3);
    public final static int RCConfig_q_TRFMDisplay = (1 << 4);
    public final static int RCConfig_q_10kVLoop = (1 << 5);
    public final static int RCConfig_q_35kVLoop = (1 << 6);
    public final static int RCConfig_q_110kVLoop = (1 << 7);
    public final static int RCConfig_q_220kVLoop = (1 << 8);
    public final static int RCConfig_q_330kVLoop = (1 << 9);
    public final static int RCConfig_q_500kVLoop = (1 << 10);
    public final static int RCConfig_q_NoAutoClose = (1 << 11);
    public final static int RCConfig_q_FGNoFault = (1 << 12);
    public final static int RCConfig_q_NoSoftJudge = (1 << 13);
    public final static int RCConfig_q_DispatchNO = (1 << 14);

    /**
     * Bits 0 to 15, so a full class mask fits in 16 bits (0xFFFF).
     */
    public final static int AC_CLASS_SHOW = (1 << 0);
    public final static int AC_CLASS_PRINT = (1 << 1);
    public final static int AC_CLASS_SAVE = (1 << 2);
    public final static int AC_CLASS_VOICE = (1 << 3);
    public final static int AC_CLASS_BELL = (1 << 4);
    public final static int AC_CLASS_FLUTE = (1 << 5);
    public final static int AC_CLASS_MMI = (1 << 6);
    public final static int AC_CLASS_FLASH = (1 << 7);
    public final static int AC_CLASS_AUTO = (1 << 8);
    public final static int AC_CLASS_DELETE = (1 << 9);
    public final static int AC_CLASS_MESSAGE = (1 << 10);
    public final static int AC_CLASS_LIGHT = (1 << 11);
    public final static int AC_CLASS_BELL_DO_MODE = (1 << 12);
    public final static int AC_CLASS_SOUND_GROUP1 = (1 << 13);
    public final static int AC_CLASS_SOUND_GROUP2 = (1 << 14);
    public final static int AC_CLASS_SOUND_GROUP3 = (1 << 15);


    /**
     * Main alarm categories as single bits. Bits 9, 10 and 13 to 19 are unused here, leaving the
     * 0x10000 to 0x80000 range free for the AT_SUBTYPE bits below.
     */
    public final static int AT_MAINTYPE_ANALOG = 0x00000001;
    public final static int AT_MAINTYPE_DIGIT = 0x00000002;
    public final static int AT_MAINTYPE_YK = 0x00000004;
    public final static int AT_MAINTYPE_YT = 0x00000008;
    public final static int AT_MAINTYPE_SOE = 0x00000010;
    public final static int AT_MAINTYPE_RELAY = 0x00000020;
    public final static int AT_MAINTYPE_Foretel = 0x00000040;
    public final static int AT_MAINTYPE_COMMUNITION = 0x00000080;
    public final static int AT_MAINTYPE_OTHER = 0x00000100;
    public final static int AT_MAINTYPE_FAULT = 0x00000800;
    public final static int AT_MAINTYPE_CBSTATE = 0x00001000;
    public final static int AT_MAINTYPE_SYSTEM = 0x00100000;
    public final static int AT_MAINTYPE_PROCESS = 0x00200000;
    public final static int AT_MAINTYPE_REPAIR = 0x00400000;
    public final static int AT_MAINTYPE_BAN = 0x00800000;

    /**
     * The detailed alarm codes are compared with ==, not masks: AT_ANALOG_OVER_HIGH_LIMIT (0x0b)
     * is 0x8 | 0x2 | 0x1, which overlaps the AT_MAINTYPE bits, so these codes go in a separate
     * field from the main type.
     */
    public final static int AT_ANALOG_OVER_HIGH_LIMIT = 0x0000000b;
    public final static int AT_ANALOG_OVER_LOW_LIMIT = 0x0000000c;
    public final static int AT_ANALOG_OVER_HIGH2_LIMIT = 0x0000000d;
    public final static int AT_ANALOG_OVER_LOW2_LIMIT = 0x0000000e;
    public final static int AT_ANALOG_ALARM_RESTORE = 0x00000013;

    /**
     * Codes grouped by category in numeric blocks; every code in all the blocks is below 0x100.
     */
    public final static int AT_DIGIT_OPEN = 0x00000029;
    public final static int AT_DIGIT_CLOSE = 0x0000002a;
    public final static int AT_DIGIT_OPEN_FAULT = 0x0000002b;

    /**
     * Nine consecutive codes, 0x3d to 0x45; each step (select, cancel, execute) is followed by its
     * OK and FAIL results.
     */
    public final static int AT_YK_SELECT = 0x0000003d;
    public final static int AT_YK_SELECT_OK = 0x0000003e;
    public final static int AT_YK_SELECT_FAIL = 0x0000003f;
    public final static int AT_YK_SELECT_CANCEL = 0x00000040;
    public final static int AT_YK_CANCEL_OK = 0x00000041;
    public final static int AT_YK_CANCEL_FAIL = 0x00000042;
    public final static int AT_YK_EXECUTE = 0x00000043;
    public final static int AT_YK_EXECUTE_OK = 0x00000044;
    public final static int AT_YK_EXECUTE_FAIL = 0x00000045;

    /**
     * The SOE block is only 0x51 and 0x52; later blocks start at 0x5a and 0x65, leaving unused
     * numbers between blocks.
     */
    public final static int AT_SOE_OPEN = 0x00000051;
    public final static int AT_SOE_CLOSE = 0x00000052;

    /**
     * Eight consecutive codes, 0x5a to 0x61, covering resume and the different failure kinds.
     */
    public final static int AT_COMM_RESUME = 0x0000005a;
    public final static int AT_COMM_FAIL = 0x0000005b;
    public final static int AT_COMM_TCP_FAIL = 0x0000005c;
    public final static int AT_COMM_UDP_FAIL = 0x0000005d;
    public final static int AT_COMM_COM_INITIALIZE_FAIL = 0x0000005e;
    public final static int AT_COMM_COM_OPERAT_FAIL = 0x0000005f;
    public final static int AT_COMM_NET_1_FAIL = 0x00000060;
    public final static int AT_COMM_NET_2_FAIL = 0x00000061;

    /**
     * Thirteen consecutive codes, 0x65 to 0x71, the highest detailed alarm code.
     */
    public final static int AT_RELAY_BREAK_OPEN = 0x00000065;
    public final static int AT_RELAY_BREAK_CLOSE = 0x00000066;
    public final static int AT_RELAY_EVENT = 0x00000067;
    public final static int AT_RELAY_ALARM = 0x00000068;
    public final static int AT_RELAY_GET_SET = 0x00000069;
    public final static int AT_RELAY_GET_SET_OK = 0x0000006a;
    public final static int AT_RELAY_GET_SET_FAIL = 0x0000006b;
    public final static int AT_RELAY_SET_SET = 0x0000006c;
    public final static int AT_RELAY_SET_SET_OK = 0x0000006d;
    public final static int AT_RELAY_SET_SET_FAIL = 0x0000006e;
    public final static int AT_RELAY_YABAN_OPEN = 0x0000006f;
    public final static int AT_RELAY_YABAN_CLOSE = 0x00000070;
    public final static int AT_RELAY_START = 0x00000071;

    /**
     * Bits 16 to 19 lie above every detailed code (max 0x71) and clear of every AT_MAINTYPE bit,
     * so they can be OR-ed onto a code without collision: AT_DIGIT_OPEN | AT_SUBTYPE_FAULT =
     * 0x10029, and masking with 0xFFFF recovers 0x29.
     */
    public final static int AT_SUBTYPE_FAULT = 0x00010000;
    public final static int AT_SUBTYPE_REPAIR = 0x00020000;
    public final static int AT_SUBTYPE_BAN = 0x00040000;
    public final static int AT_SUBTYPE_NOTALARM = 0x00080000;

    /**
     * Node role and option bits in one word: bits 0 to 4, 10 to 16 and 21 to 29, with the other
     * bits unused.
     */
    public final static int nt_MainServer = 1 << 0;
    public final static int nt_BackServer = 1 << 1;
    public final static int nt_MainFEP = 1 << 2;
    public final static int nt_BackFEP = 1 << 3;
    /**
     * Same bit as nt_BackFEP (1 << 3), so a word with either role set tests true for both.
     */
    public final static int nt_Local = 1 << 3;
    public final static int nt_Client = 1 << 4;
    public final static int nt_AutoLogout = 1 << 10;
    public final static int nt_JavaUpdateMsg = 1 << 11;
    public final static int nt_WebServer = 1 << 12;
    public final static int nt_Control_Dual = 1 << 13;
    public final static int nt_Control_Check_KKS = 1 << 14;
    public final static int nt_Locking = 1 << 15;
    public final static int nt_Control_Check_Monitor = 1 << 16;
    /**
     * Alarm output options at bits 21 to 29; nt_AlarmTTSFemale (bit 29) is the highest, so the
     * word stays positive.
     */
    public final static int nt_AlarmSound = 1 << 21;
    public final static int nt_AlarmPrint = 1 << 22;
    public final static int nt_AlarmAuto = 1 << 23;
    public final static int nt_AlarmGraph = 1 << 24;
    public final static int nt_AlarmPut = 1 << 25;
    public final static int nt_AlarmBell = 1 << 26;
    public final static int nt_AlarmFlute = 1 << 27;
    public final static int nt_AlarmTTS = 1 << 28;
    public final static int nt_AlarmTTSFemale = 1 << 29;

    /**
     * IO_FLAG bits 0 to 2 and IO_lFlag bits 4 and 5 do not overlap, so both groups can share one
     * word; bit 3 is unused.
     */
    public final static int IO_FLAG_DZ = 0x0001;
    public final static int IO_FLAG_LUBO = 0x0002;
    public final static int IO_FLAG_UNINIT = 0x0004;
    public final static int IO_lFlag_Repair = 0x0010;
    public final static int IO_lFlag_HASLUBO = 0x0020;

    /**
     * Two independent bits; both may be set at once.
     */
    public final static int SwitchStatus_lFLAG_SCAN = 0x0001;
    public final static int SwitchStatus_lFLAG_NORMAL = 0x0002;

    /**
     * A single type code with value 1, so 0 matches no known type.
     */
    public final static int SwitchStatus_Type_ROS_MODBUS = 0x00000001;

    /**
     * Device flags start at bit 4 and skip bit 11; the two Shield_Level bits are independent, so
     * both levels may be set together.
     */
    public final static int Device_Maintain = 1 << 4;
    public final static int Device_Shield_Level1 = 1 << 5;
    public final static int Device_Shield_Level2 = 1 << 6;
    public final static int Device_Label_Groud = 1 << 7;
    public final static int Device_Label_Warning = 1 << 8;
    public final static int Device_Label_Danger = 1 << 9;
    public final static int Device_Label_Forbidden = 1 << 10;
    public final static int Device_Shield_Auto = 1 << 12;
    public final static int Device_OnSequenceControl = 1 << 13;

    /**
     * Sequence kinds are codes 1 to 6, compared with ==; RESET (3) is not POWERON | POWEROFF.
     */
    public final static int SequenceControl_Type_POWERON = 0x00000001;
    public final static int SequenceControl_Type_POWEROFF = 0x00000002;
    public final static int SequenceControl_Type_RESET = 0x00000003;
    public final static int SequenceControl_Type_STANDARD = 0x00000004;
    public final static int SequenceControl_Type_TEMPORARY = 0x00000005;
    public final static int SequenceControl_Type_SHUTOFF_TOUCHLINE = 0x00000006;

    /**
     * Flags are powers of two (1 to 16), so a run state may combine them, e.g. Doing | Pause = 3.
     */
    public final static int SequenceControl_Flag_Doing = 1;
    public final static int SequenceControl_Flag_Pause = 2;
    public final static int SequenceControl_Flag_Stop = 4;
    public final static int SequenceControl_Flag_NoLogic = 8;
    public final static int SequenceControl_Flag_MMIOnFail = 16;

    /**
     * Step options as bits 0 to 2; a step may carry several at once, e.g. StopOnFail | Substitute
     * = 0x5.
     */
    public final static int RcStep_StopOnFail = 0x1;
    public final static int RcStep_Omit = 0x2;
    public final static int RcStep_Substitute = 0x4;

}
