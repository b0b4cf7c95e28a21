/*
 * Handles type 60 requests from the message center by running a confirm-then-control sequence on
 * its own polling thread. ProcessMessage decodes four ints and raises startPending. run polls
 * every 30 ms, opens an RControlSelectDialog and waits for its finished flag. It then either
 * replies with a type 61 message carrying result 1 and opens an RControlExPannel inside a
 * ControlDialog, or replies with result 0. The busy flag holds from an accepted request until
 * rejection or panel close, and ProcessMessage writes the fields that the polling thread reads.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.DCSHMI.Runtime.control.ControlDialog;
import com.zalnovia.DCSHMI.Runtime.control.TaskItem;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RCTransInfo;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.framework.CCRuntime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RControlMonitor implements MsgProcess, Runnable {
    private RControlSelectDialog dialog = null;
    private RControlExPannel panel = null;
    private int deviceId = -1;
    private int channelId = -1;
    /**
     * Mode 1 from the request selects transformer mode; any other value selects switch mode.
     */
    private int mode = 0;
    private int thirdValue = -1;
    private boolean isTransformer = false;
    private boolean pending = false;
    /**
     * Set by ProcessMessage and cleared by run as soon as it builds the dialog, so each accepted
     * request opens one dialog.
     */
    private boolean startPending = false;
    /**
     * True from an accepted request until it is rejected or its control panel closes; type 60
     * messages arriving meanwhile are dropped, not queued.
     */
    private boolean busy = false;

    /**
     * Registering and starting the thread here means every instance owns a polling thread that
     * loops forever.
     */
    public RControlMonitor() {
        MessageCenter.getInstance().addEventListner(this);
        new Thread(this).start();
    }

    public void ProcessMessage(Message msg, Object viewId) {
        ByteBuffer buffer = ByteBuffer.wrap(msg.m_bMes);
        // The body is swapped to the opposite of the native byte order when flagged
        if (msg.m_bBodyNeedChange == 1) {
            if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                buffer.order(ByteOrder.BIG_ENDIAN);
            }
        } else {
            buffer.order(ByteOrder.nativeOrder());
        }

        // The four ints are read from offset 0, four bytes each, in the byte order chosen above:
        // device id, channel id, a third value and mode.
        buffer.position(0);
        if (msg.m_iMsgType == 60 && !busy) {
            busy = true;
            startPending = true;
            deviceId = buffer.getInt();
            channelId = buffer.getInt();
            thirdValue = buffer.getInt();
            mode = buffer.getInt();
            if (mode == 1) {
                isTransformer = true;
            } else {
                isTransformer = false;
            }
        }
    }

    /**
     * The 16-byte body holds four ints in native order; for example (12, 3, 1) gives relay 12,
     * channel 3, result 1, followed by a constant 1.
     */
    public void sendControlCommand(int relayId, int channel, int result) {
        Message message = new Message();
        message.m_iMsgType = 61;
        message.m_iProcessType = 64;
        message.m_iMsgSize = 16;
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putInt(relayId);
        buffer.putInt(channel);
        buffer.putInt(result);
        buffer.putInt(1);
        message.m_bMes = buffer.array();
        RDBTools.getInstance().SendMessage(message.getBytes(), 64);
    }

    public void run() {
        while (true) {
            if (startPending) {
                startPending = false;
                dialog = new RControlSelectDialog(CCRuntime.getInstnce().getCurrentFrame(), deviceId, channelId, isTransformer);
                // Skipping the sleep lets the next pass check the new dialog at once.
                continue;
            }
            if (dialog != null) {
                if (dialog.finished) {
                    // Cancel forces selectedRelayId to -1, so it always lands in the reject branch
                    // below.
                    if (dialog.selectedRelayId == deviceId && dialog.selectedRelayId != -1) {
                        // Clearing the dialog before replying ensures each result is sent once.
                        dialog = null;
                        sendControlCommand(deviceId, channelId, 1);
                        // busy stays true for as long as this panel is open.
                        panel = new RControlExPannel(true);
                        TaskItem taskItem = new TaskItem();
                        RCTransInfo transInfo = new RCTransInfo(deviceId, channelId);
                        taskItem.setPayload(transInfo);
                        panel.initCtrlPanel(CCRuntime.getInstnce().getCurrentFrame(), taskItem);
                        ControlDialog controlDialog = new ControlDialog(CCRuntime.getInstnce().getCurrentFrame(), panel);
                        taskItem.setHandler(controlDialog);
                        controlDialog.setTitle(RM.gs("\u9065\u63a7\u76d1\u62a4"));
                        controlDialog.setVisible(true);
                    } else {
                        dialog = null;
                        sendControlCommand(deviceId, channelId, 0);
                        busy = false;
                    }
                }
            }
            // The panel's bClose flag is what releases the monitor for the next request.
            if (panel != null && panel.bClose) {
                panel = null;
                busy = false;
            }
            try {
                // An interrupt is ignored and polling continues.
                Thread.sleep(30L);
            } catch (InterruptedException ie) {

            }
        }
    }

}
