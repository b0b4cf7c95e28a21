/*
 * Wraps one SCADA point as a list entry. The constructor uses type to pick the analog, digit,
 * relay or pulse table held by DPUManager, looks the key up there, and copies the record's DPU id,
 * number within the DPU, ID and name. toString returns the name, so a JList can show the item
 * directly.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;

public class PointItem {
	/**
	 * When type is not 2105, 2106, 2107 or 2108, or the key is not in the table, dpuId and noInDpu
	 * stay 0 and name and id stay empty, so the item shows as an empty row.
	 */
	public int dpuId =0;
	public int noInDpu = 0;
	public int type = 0;
	public int key = 0;
	
	String name = "";
	String id = "";
	
	public PointItem(int type, int key)
	{
		this.type = type;
		this.key = key;
		// The four branches read the same fields, and each cast assumes the chosen table holds
		// only records of the matching class.
		if(type==2105)
		{
			Record_SCADA_Analog analog = null;
			TableRecord rec = DPUManager.tableAnalog.findByKey(key);
			
			if (rec != null)
			{
				analog = (Record_SCADA_Analog)rec;
				dpuId = analog.get_lDPUID();
				noInDpu = analog.get_iNoInDPU();
				id = analog.get_strID();
				name = analog.get_strName();
				// A null or empty name falls back to the record ID, so the item still has visible
				// text in the list.
				if(name==null||name.length()==0)
				{
					name = analog.get_strID();
				}
			}
		}
		else if(type==2106)
		{
			Record_SCADA_Digit digit = null;
			TableRecord rec = DPUManager.tableDigit.findByKey(key);
			
			if (rec != null)
			{
				digit = (Record_SCADA_Digit)rec;
				dpuId = digit.get_lDPUID();
				noInDpu = digit.get_iNoInDPU();
				id = digit.get_strID();
				name = digit.get_strName();
				if(name==null||name.length()==0)
				{
					name = digit.get_strID();
				}
			}
		}
		else if(type==2108)
		{
			Record_SCADA_Relay relay = null;
			TableRecord rec = DPUManager.tableRelay.findByKey(key);
			
			if (rec != null)
			{
				relay = (Record_SCADA_Relay)rec;
				dpuId = relay.get_lDPUID();
				noInDpu = relay.get_iNoInDPU();
				id = relay.get_strID();
				name = relay.get_strName();
				if(name==null||name.length()==0)
				{
					name = relay.get_strID();
				}
			}
		}
		else if(type==2107)
		{
			Record_SCADA_Pulse pulse = null;
			TableRecord rec = DPUManager.tablePulse.findByKey(key);
			
			if (rec != null)
			{
				pulse = (Record_SCADA_Pulse)rec;
				dpuId = pulse.get_lDPUID();
				noInDpu = pulse.get_iNoInDPU();
				id = pulse.get_strID();
				name = pulse.get_strName();
				if(name==null||name.length()==0)
				{
					name = pulse.get_strID();
				}
			}
		}
	}
	
	public String toString()
	{
		return name;
	}
}
