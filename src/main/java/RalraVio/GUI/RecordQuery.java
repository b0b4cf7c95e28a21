/*
 * Declares one query returning untyped records for a time span and item.
 */
package RalraVio.GUI;

import java.util.ArrayList;

public interface RecordQuery
{
	public ArrayList queryRecords(long _startTime,long _spanMic,String _itemName);


}
