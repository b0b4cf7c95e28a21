/*
 * Listens for type 120 messages whose body starts with a 32-bit point id, and drives a graphics
 * service, looked up by name, in response. It asks for a refresh for each point found in the digit
 * table. For points whose flag has bit 0x00800000 set, it also asks to open the MMI picture of the
 * IO record that matches the id. Listening begins only when isActive runs, because that is where
 * the service registers with MessageCenter.
 */
package com.zalnovia.DCSHMI.ECS;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.DCSHMI.Runtime.debug.TraceService;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.services.AbstractService;
import com.x3.RalraVio.services.ServiceManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GraphRefreshService extends AbstractService implements MsgProcess {
    public GraphRefreshService(ServiceManager serviceManager) {
        super(serviceManager, RM.gs("推图服务"));
    }

    @Override
    public boolean isActive() {
        // Each call hands this listener to MessageCenter again, and the method always reports
        // true.
        MessageCenter.getInstance().addEventListner(this); // 消息分发
        return true;
    }

    @Override
    public boolean canAccess(String operation, Object[] params) {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    public void ProcessMessage(Message message, Object sender) {
        switch (message.m_iMsgType) {
            case 120: {
                ByteBuffer bb = ByteBuffer.wrap(message.m_bMes);
                int id32 = 0;
                // A value of 1 marks the body as written in the opposite byte order, so the buffer
                // takes whichever order is not native; otherwise it reads in native order.
                if (message.m_bBodyNeedChange == 1) {
                    if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                        bb.order(ByteOrder.LITTLE_ENDIAN);
                    } else {
                        bb.order(ByteOrder.BIG_ENDIAN);
                    }
                } else {
                    bb.order(ByteOrder.nativeOrder());
                }
                bb.position(0);
                id32 = bb.getInt();
                // Zero is treated as no point and ignored.
                if (id32 == 0) {
                    return;
                }
                AbstractService graphService = manager.getService(RM.gs("图形服务"));
                if (graphService != null) {
                    Record_SCADA_Digit digit = (Record_SCADA_Digit) JRDBSet.getInstance().getTable(21,
                                                                                                   2106).
                                              findByKey(id32);
                    if (digit == null) {
                        return;
                    }
                    // The refresh request goes out before the flag test, so every point found in
                    // the table triggers a refresh even when no picture is opened.
                    graphService.canAccess(RM.gs("刷新画面"), null);
                    TraceService.getInstance().set(RM.gs("接收消息"),
                                                   RM.gs("遥信变位") + "(" + id32 + ") "+digit.get_strName());
                    if ((digit.get_lFlag() & 0x00800000) == 0) {
                        return;
                    }
                    DBTable actionIoTable = JRDBSet.getInstance().getTable(21,
                                                                           2102);
                    int count = actionIoTable.getRecordCount();
                    for (int i = 0; i < count; ++i) {
                        Record_SCADA_IO actionIO = (Record_SCADA_IO) actionIoTable.getRecord(i);
                        // The top byte of the id is compared with the IO record's DPU and the next
                        // byte with its number; for example, 0x0A050001 gives DPU 10 and number 5.
                        if ((actionIO.get_lDPU() == (id32 >> 24) && (actionIO.get_iNo() == ((id32 >> 16) & 0xFF)))) {
                            String MMIName = actionIO.get_strMMIName();
                            if (MMIName != null && MMIName.length() > 0) {
                                graphService.canAccess(RM.gs("打开画面"), new Object[] {MMIName});
                            }
                            // Scanning stops at the first matching IO record, even when its MMI
                            // name is null or empty and nothing is opened.
                            break;
                        }
                    }
                }
            }
        }
    }
}
