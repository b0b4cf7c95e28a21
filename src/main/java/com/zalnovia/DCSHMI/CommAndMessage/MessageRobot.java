/*
 * Answers incoming requests automatically. Each registered ProtocolMessage_AQ pairs a receive
 * struct with a reply struct. While running, ProcessMessage finds the first entry whose receive
 * cmdCode equals the message type and decodes the body into that entry's receive fields. It then
 * encodes the reply struct's current field values after a one-byte prefix and sends them. start()
 * and stop() only toggle whether messages are handled, and the robot does not register itself as a
 * listener.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

import RalraVio.Base.XLog;

import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Vector;

public class MessageRobot implements MsgProcess {

    protected boolean running = false;
    protected XLog log = null;
    /**
     * Searched in insertion order; if cmdCodes are duplicated, the earliest entry added wins.
     */
    protected Vector requests = new Vector();

    public MessageRobot() {
    }

    public MessageRobot(XLog log) {
        this.log = log;
    }

    public void addRequest(ProtocolMessage_AQ request) {
        this.requests.add(request);
    }

    public void start() {
        if (this.log != null) {
            this.log.writelog("message robot start...", true);
        }
        this.running = true;
    }

    public void stop() {
        if (this.log != null) {
            this.log.writelog("message robot stop...", true);
        }
        this.running = false;
    }

    public void reset() {
    }

    private ProtocolMessage_AQ findRequest(int cmdCode) {
        for (Iterator ir = this.requests.iterator(); ir.hasNext();) {
            ProtocolMessage_AQ request = (ProtocolMessage_AQ) ir.next();
            if (request.getRecieveStruct().cmdCode == cmdCode) {
                return request;
            }
        }
        return null;
    }

    /**
     * Returns silently when the robot is stopped or no request matches. The reply carries whatever
     * values the reply struct's fields hold at this moment; decoded request values are not copied
     * into it.
     */
    public void ProcessMessage(Message msg, Object sender) {
        if (!running) {
            return;
        }
        ProtocolMessage_AQ request = findRequest(msg.m_iMsgType);
        if (request == null) {
            return;
        }
        if (this.log != null) {
            this.log.writelog("recieve request:" + request.toString(), true);
        }
        if (!parseRequest(msg, request.getRecieveStruct())) {
            return;
        }
        Message m = buildReply(request.getReplyStruct());
        if (this.log != null) {
            this.log.writelog("reply request:" + request.getReplyStruct().toString(), true);
        }
        RDBTools.getInstance().SendMessage(m.getBytes(), 0);
    }

    /**
     * When called from ProcessMessage the type check passes, because findRequest matched on the
     * same cmdCode. Fields are read from offset 1 in list order. When m_bBodyNeedChange is 1, the
     * byte order is the reverse of the native order.
     */
    private boolean parseRequest(Message msg, ProtocolStruct requestStruct) {
        if (requestStruct.cmdCode != msg.m_iMsgType) {
            return false;
        }
        ByteBuffer data = ByteBuffer.wrap(msg.m_bMes);

        if (msg.m_bBodyNeedChange == (byte) 1) {
            if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                data.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                data.order(ByteOrder.BIG_ENDIAN);
            }
        } else {
            data.order(ByteOrder.nativeOrder());
        }

        data.position(1);
        for (int i = 0; i < requestStruct.fieldSize(); i++) {
            PField pf = requestStruct.getField(i);
            pf.get(data);
        }
        return true;
    }

    /**
     * Uses a one-byte prefix followed by the fields in native order, 1 + sizeOf() bytes in all;
     * one ShortField plus one ByteField gives 4 bytes.
     */
    private Message buildReply(ProtocolStruct replyStruct) {
        Message m = new Message();
        m.m_iMsgType = replyStruct.cmdCode;
        m.m_iProcessType = replyStruct.targetKey;
        m.m_iMsgSize = 1 + replyStruct.sizeOf();

        ByteBuffer data = ByteBuffer.allocate(1 + replyStruct.sizeOf());
        data.order(ByteOrder.nativeOrder());
        data.position(0);
        data.put((byte) 1); // leading byte before the fields

        for (int i = 0; i < replyStruct.fieldSize(); i++) {
            PField pf = replyStruct.getField(i);
            pf.put(data);
        }

        m.m_bMes = data.array();

        return m;
    }
}
