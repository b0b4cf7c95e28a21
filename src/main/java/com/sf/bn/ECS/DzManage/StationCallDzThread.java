/*
 * Runs the settings call for a list of devices one at a time on a background thread. For each
 * device it clears the container's two result flags, sets container.m_device, deletes any old
 * settings file named for zone 31, asks the container to call the settings, and writes a log
 * entry. It then polls every 5 ms through getDzFailStatus and getDzOKStatus until a flag is true
 * before moving on to the next device.
 */
package com.sf.bn.ECS.DzManage;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class StationCallDzThread extends Thread {
    public List<Message> StationMessageList =
        Collections.synchronizedList(new LinkedList<Message>());
    DzContainer container = null;
    CriticalSection cs = new CriticalSection();
    Vector stationDevArray = new Vector();
    DeviceStruct m_device;
    String strHostName = "";

    /**
     * Copies the caller's devices into its own vector, so the dialog may clear its devArray while
     * this runs.
     */
    public StationCallDzThread(DzContainer container, Vector devArray) {
        this.container = container;
        for (int i = 0; i < devArray.size(); i++) {
            DeviceStruct dev = (DeviceStruct) devArray.elementAt(i);
            stationDevArray.add(dev);
        }
    }

    @Override
    public void run() {
        for (int j = 0; j < stationDevArray.size(); j++) {
            // Both flags are reset before each device so the previous device's result does not end
            // the new wait.
            container.m_bGetDzOK = false;
            container.m_bGetDzFail = false;
            m_device = (DeviceStruct) stationDevArray.elementAt(j);
            container.m_device = m_device;
            String strDzFilePath =
                JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
            String strFileName =
                m_device.strRtuName + "_" + m_device.strDeviceName + "_"
                    + RM.gs("\u7b2c")
                    + String.valueOf(31)
                    + RM.gs(
						"\u5b9a\u503c\u533a") + ".dz";
            File file = new File(strDzFilePath + strFileName);
            if (file.exists()) {
                file.delete();
            }
            container.CallDz(container.m_device, 0, true);
            String strObj = RM.gs("\u4e3b\u673a\uff1a")
					+ strHostName + RM.gs("\u4e3b\u63a7\u5355\u5143\uff1a")
					+ m_device.strRtuName + RM.gs("\u88c5\u7f6e\uff1a")
					+ m_device.strDeviceName;
            String strOper = RM.gs(
				"  \u53ec\u5524\u5b9a\u503c\u64cd\u4f5c\uff01");
            Log.writeScadaLog(m_device.iRtuID32, 11, 0,
				strObj, strOper);
            // The wait has no time limit and ends only once one of the two flags is true; an
            // interrupt during sleep is swallowed and polling goes on.
            while (true) {
                if (container.m_bGetDzOK || container.m_bGetDzFail) {
                    break;
                }
                try {
                    sleep(5);
                } catch (InterruptedException ex) {
                }
                container.getDzFailStatus();
                if (container.m_bGetDzFail)
                    break;
                container.getDzOKStatus();
                if (container.m_bGetDzOK)
                    break;
            }
        }
    }
    
    
}
