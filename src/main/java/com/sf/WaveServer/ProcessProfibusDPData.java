package com.sf.WaveServer;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;

import java.util.Vector;

/**
 * PROFIBUS-DP录波装置的索引处理（ProtocolProfibusDP.PROFIBUSDP_UP_INDEX交来）：与200DP的
 * ProcessDPIndex相同地写INDEX/&lt;装置&gt;.index并通知召唤线程，但索引中的年份已是完整年份。
 */
public class ProcessProfibusDPData extends Process200DPData
{
    private WaveThread thread = null;

    public ProcessProfibusDPData(WaveThread thread)
    {
        super(thread);
        this.thread = thread;
    }

    void ProcessProfibusDPIndex(Vector DataArray)
    {
        // The entries are only staged in m_mulIndexInfo, which is emptied after writing whether or
        // not the write succeeded.
        for (int i = 0; i < DataArray.size(); i++)
            m_mulIndexInfo.addElement(DataArray.get(i));
        boolean ok = WriteDPIndexfile(thread.m_device);
        m_mulIndexInfo.removeAllElements();
        // The fail flag makes the thread's wait for the index end with false.
        if (!ok)
        {
            thread.m_bGetIndexFail = true;
            return;
        }
        // The index file is synchronized to all nodes only after a successful write.
        RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName + "/Application/wave/INDEX/" + m_strDeviceName + ".index");
        thread.m_bGetIndexOK = true;
        thread.DPCallIndexFinish();
        // The table is reloaded from the file just written, so m_IndexTable matches it.
        thread.m_IndexTable.removeAllElements();
        thread.getDPIndexTable(thread.m_device.szdeviceName);
    }
}
