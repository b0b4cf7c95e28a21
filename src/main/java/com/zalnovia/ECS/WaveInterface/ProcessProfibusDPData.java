package com.zalnovia.ECS.WaveInterface;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

/**
 * PROFIBUS-DP录波装置的索引处理（ProtocolProfibusDP.PROFIBUSDP_UP_INDEX交来）：与200DP的
 * ProcessDPIndex相同地写INDEX/&lt;装置&gt;.index并通知面板，但索引中的年份已是完整年份。
 */
public class ProcessProfibusDPData extends Process200DPData
{
    private WaveContainer container = null;

    public ProcessProfibusDPData(WaveContainer container)
    {
        super(container);
        this.container = container;
    }

    /**
     * The entries stay in m_mulIndexInfo only for the write and are removed whatever the result,
     * so every call starts from an empty list.
     */
    void ProcessProfibusDPIndex(Vector DataArray)
    {
        for (int i = 0; i < DataArray.size(); i++)
            m_mulIndexInfo.addElement(DataArray.get(i));
        deviceStruct device = container.m_device;
        boolean ok = WriteDPIndexfile(device);
        m_mulIndexInfo.removeAllElements();
        if (!ok)
        {
            // On failure the alarm is sent only when a device is set, and none of the success
            // steps below run.
            if (device != null)
                container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName + RM.gs("撰写扰动列表文件失败！"));
            return;
        }
        Log.writeLog(RM.gs("主机：") + container.strHostName + RM.gs("主控单元：") + device.strRtuName + RM.gs("装置：") + device.szdeviceName,
                RM.gs("  撰写扰动列表文件成功！"));
        // The index file is synchronized to all nodes before the panel hides its status and
        // reloads the index list.
        RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName + "/Application/wave/INDEX/" + m_strDeviceName + ".index");
        container.DPCallIndexFinish();
        container.IsDPCallIndexFinish();
    }
}
