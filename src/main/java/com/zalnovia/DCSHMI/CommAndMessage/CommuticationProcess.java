/*
 * Runs one request/response exchange on its own thread. The constructor registers the object as a
 * MessageCenter listener. run() encodes the command struct's fields after a one-byte prefix, sends
 * the result, then polls every 10 ms for a reply whose type equals the response struct's cmdCode.
 * ProcessMessage runs on MessageCenter's dispatch thread and stores a matching message in a field
 * that run() reads. On a match the response fields are decoded in place and the notifier gets
 * response_code; if the wait ends without a match and terminate() was not called, it gets
 * timeout_code.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommuticationProcess implements Runnable, MsgProcess {

    private ProtocolMessage_QA protocolMessage = null;
    private ProcessNotify notifier = null;
    private int timeout;
    /**
     * Written by ProcessMessage on the dispatch thread and read by the polling loop in run().
     */
    private Message reply = null;
    /**
     * Set by terminate(), usually from another thread; it ends the poll loop early and suppresses
     * the timeout notification.
     */
    private boolean terminated = false;

    public CommuticationProcess(ProtocolMessage_QA protocolMessage, ProcessNotify notifier, int timeout) {
        this.protocolMessage = protocolMessage;
        this.notifier = notifier;
        this.timeout = timeout;
        // Registration happens here rather than in run(), so a matching reply that arrives before
        // run() starts is already stored in reply.
        MessageCenter.getInstance().addEventListner(this);
    }

    public void terminate() {
        terminated = true;
    }

    public void run() {

        boolean success = false;
        Message m = buildMessage(this.protocolMessage.getCmdStruct());
        RDBTools.getInstance().SendMessage(m.getBytes(), 0);

        int waitms = 10;
        // Number of polls, for example: timeout 1000 gives 100, and because the loop tests i <=
        // waittimes, 101 checks run. A timeout below 10 gives 0, which still allows one check.
        int waittimes = this.timeout / waitms;
        for (int i = 0; (!this.terminated) && (i <= waittimes); i++) {
            // Only the latest delivered reply is checked; a newer reply overwrites an older
            // one.
            if (this.reply != null) {
                if (checkResponse(this.reply, this.protocolMessage.getResponseStruct())) {
                    MessageCenter.getInstance().removeEventListner(this);
                    success = true;
                    this.notifier.Notify(ProcessNotify.response_code, this.protocolMessage.getResponseStruct());
                    break;
                }
            }

            try {
                Thread.sleep(waitms);
            } catch (InterruptedException e) {
            }
        }
        // Runs on success, timeout and termination alike, so this object stops receiving messages
        // once run() returns.
        MessageCenter.getInstance().removeEventListner(this);
        if ((success == false) && (!this.terminated)) {
            this.notifier.Notify(ProcessNotify.timeout_code, null);
        }

        System.out.println("CommInt thread quit!");
    }

    public void ProcessMessage(Message message, Object sender) {
        if (message.m_iMsgType == this.protocolMessage.getResponseStruct().cmdCode) {
            this.reply = message;
        }
    }

    /**
     * Returns false only when the type differs. Otherwise it decodes every response field in list
     * order, storing each value into the PField objects of responseStruct, and returns true. When
     * m_bBodyNeedChange is 1, the byte order is the reverse of the native order.
     */
    private boolean checkResponse(Message message, ProtocolStruct responseStruct) {
        if (responseStruct.cmdCode != message.m_iMsgType) {
            return false;
        }
        ByteBuffer data = ByteBuffer.wrap(message.m_bMes);

        if (message.m_bBodyNeedChange == 1) {
            if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                data.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                data.order(ByteOrder.BIG_ENDIAN);
            }
        } else {
            data.order(ByteOrder.nativeOrder());
        }

        // Fields start at offset 1, after the single prefix byte, matching the layout buildMessage
        // produces.
        data.position(1);
        for (int i = 0; i < responseStruct.fieldSize(); i++) {
            PField pf = responseStruct.getField(i);
            pf.get(data);
        }
        return true;
    }

    /**
     * The body is 1 + sizeOf() bytes; an IntegerField plus a 16-byte StringField gives 1 + 4 + 16
     * = 21. Fields are written in list order and native byte order, so the struct's field order
     * defines the wire layout.
     */
    private Message buildMessage(ProtocolStruct cmdStruct) {
        Message m = new Message();
        m.m_iMsgType = cmdStruct.cmdCode;
        m.m_iProcessType = cmdStruct.targetKey;
        m.m_iMsgSize = 1 + cmdStruct.sizeOf();

        ByteBuffer data = ByteBuffer.allocate(1 + cmdStruct.sizeOf());
        data.order(ByteOrder.nativeOrder());
        data.position(0);
        data.put((byte) 1); // leading byte before the fields

        for (int i = 0; i < cmdStruct.fieldSize(); i++) {
            PField pf = cmdStruct.getField(i);
            pf.put(data);
        }

        m.m_bMes = data.array();

        return m;
    }
}
