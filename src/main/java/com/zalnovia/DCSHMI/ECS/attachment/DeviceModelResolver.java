package com.zalnovia.DCSHMI.ECS.attachment;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.NamedValue;

import java.util.Iterator;

public final class DeviceModelResolver
{
    //
    //  Resolves the device model name of an IO: for DPUs of type 253 the model
    //  is taken from the IO record, otherwise the IO's device type is looked up
    //  in the DPU manager's device type list.
    //
    public static String getDeviceModel(Record_SCADA_IO io)
    {
        DBTable tblDPUD = JRDBSet.getInstance().getTable(21, 2101);
        // The DPU definition is found by the IO's lDPU key.
        Record_SCADA_DPU dpuDef = (Record_SCADA_DPU) tblDPUD.findByKey(io.get_lDPU());

        if (dpuDef.get_dpuType() == 253)
        {
            return io.get_strModel();
        }
        else
        {
            int deviceType = io.get_iDeviceType();
            Iterator it = DPUManager.getInstance().deviceTypeList.iterator();
            while (it.hasNext()) {
                NamedValue value = (NamedValue) it.next();
                if (value.getValue() == deviceType) {
                    return value.getName();
                }
            }
        }
        // Reached only when no deviceTypeList entry has the IO's device type. When several entries
        // match, the first one wins.
        return null;
    }

}
