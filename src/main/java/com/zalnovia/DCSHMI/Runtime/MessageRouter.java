/*
 * Registers itself with the shared message center as soon as it is built, then for each delivered
 * message ignores every type except 625. For those, it wraps the message body in a buffer, chooses
 * the byte order from the message's swap flag and reads a packet header from the first byte.
 */
package com.zalnovia.DCSHMI.Runtime;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.realdb.Message;
import RalraVio.World.packet.PacketHeader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 接收类型为625的消息并解析消息头
 */
public final class MessageRouter implements MsgProcess {
    private RuntimeMessageDispatcher owner;

    public MessageRouter(){
        MessageCenter.getInstance().addEventListner(this);
    }

    public void ProcessMessage(Message msg, Object client) {
        if (msg.m_iMsgType != 625)
            return;

        ByteBuffer buffer = ByteBuffer.wrap(msg.m_bMes);
        // A flag of 1 means the body uses the opposite byte order to this machine, so the
        // non-native order is chosen; on a little-endian host a flagged body is read big-endian,
        // and an unflagged one little-endian.
        if (msg.m_bBodyNeedChange == 1) {
            if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                buffer.order(ByteOrder.BIG_ENDIAN);
            }
        } else {
            buffer.order(ByteOrder.nativeOrder());
        }

        // Sets the read start to the first byte of the body, so the header is always read from
        // offset 0.
        buffer.position(0);
        //读取消息头
        PacketHeader header = new PacketHeader();
        header.readHeader(buffer);

        // 消息头字段目前不作进一步处理
        if (0 != header.version) {
        }

        if (header.count != 0 && header.count != 1 && header.count == 2) {
        }
        if (header.stride != 0) {
        }
        if (header.sampleCount != 0) {
        }
    }
}
