/*
 * Holds one table's ID and its map from old IDs to new IDs.
 */
package com.zalnovia.functions;

import java.util.HashMap;

public class CombineInfo {
	public int table_id;
	public HashMap changed_id_map = new HashMap(); 
}
