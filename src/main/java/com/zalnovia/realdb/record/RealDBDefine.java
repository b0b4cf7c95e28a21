package com.zalnovia.realdb.record;

/**
 * The real-time databases: id, name and Chinese name at the same index. The name is the middle
 * part of the record class names (Record_SYSTEM_User), the id the one of mapfile/SF_Rtdb_<id>.
 */
public class RealDBDefine
{
	/**
	 * Parallel arrays: an entry added or removed here must change all three at the same index.
	 */
	public static final int[] dbID = {1, 11, 12, 21};
	public static final String[] dbName = {"SYSTEM", "NET", "TOPO", "SCADA"};
	public static final String[] dbCname = {"系统库", "网络库", "拓扑库", "DCS"};
}
