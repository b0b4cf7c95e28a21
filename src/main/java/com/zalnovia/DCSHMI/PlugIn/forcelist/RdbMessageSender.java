/*
 * Packs the fields of one request into a byte payload and sends it as a `Message` through the
 * `RDBTools` singleton. `sendWriteRequest` sends op, address, count, value and setpoint.
 * `sendValueUpdate` sends only op, value and setpoint. Both methods write a literal 1 as the op
 * byte and use the host's native byte order.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 利用RDB发出消息。
 */
public class RdbMessageSender
{
    /**
     * These constants are public static but not final, so any code can reassign them. The two
     * groups reuse the values 0 and 1.
     */
    public static short OP_RESET = 0;
    public static short OP_START = 1;
    public static short OP_QUERY = 0 ;
    public static short OP_EXECUTE = 1 ;
    public static short OP_CONFIRM = 2 ;
    public static short OP_ABORT = 3 ;

    public static int MSG_TYPE_WRITE = 501 ;
    public static int MSG_TYPE_READ = 502 ;
    public static int MAX_RETRIES = 5;
    public static int DEFAULT_PRIORITY = 5;

    private int messageType ;
    private short address;
    private short count ;
    private int value ;
    private float setpoint ;

    /**
     * 消息发送者，构造函数
     * @param messageType: 消息类型，有读/写 ; MSG_TYPE_WRITE / MSG_TYPE_READ
     * @param address: 寄存器地址
     * @param count: 字节个数
     * @param value: 标志
     * @param setpoint: 设定值，float
     */
    public RdbMessageSender(int messageType, short address, short count,int value, float setpoint)
    {
        this.messageType = messageType;
        this.address = address;
        this.count = count ;
        this.value = value;
        this.setpoint = setpoint;
    }
    /**
     * This constructor leaves `address` at 0. That matches `sendValueUpdate`, whose payload has no
     * address field.
     */
    public RdbMessageSender(int messageType, short count,int value, float setpoint){
        this.messageType = messageType;
        this.count = count ;
        this.value = value;
        this.setpoint = setpoint;
    }

    public int getMessageType(){return messageType;}
    public void setMessageType(int val){this.messageType = val;}
    public short getAddress(){return address;}
    public void setAddress(short val){this.address = val;}
    public short getCount(){return count;}
    public void setCount(short val){this.count = val;}
    public int getValue(){return value;}
    public void setValue(int val){this.value = val;}
    public float getSetpoint(){return setpoint;}
    public void setSetpoint(float val){this.setpoint = val;}

    public void sendWriteRequest()
    {
        Message TxMsg = new Message();
        TxMsg.m_iMsgType = messageType ;
        TxMsg.m_iProcessType = 4;
        // 13 = 1 op byte + 2 address + 2 count + 4 value + 4 setpoint. It must equal the buffer
        // size below, or `put` overflows the buffer or the declared size mismatches the array.
        TxMsg.m_iMsgSize = 13;
        ByteBuffer b = ByteBuffer.allocate(13);
        // Native order makes the multi-byte fields follow the sending machine's endianness, so the
        // receiver must read them in that same order.
        b.order(ByteOrder.nativeOrder());
        b.position(0);
        b.put((byte) 1);            // op 1字节
        b.putShort(this.address);   // address 2 字节
        b.putShort(this.count);     // byteCount 2 字节
        b.putInt(this.value);       // flag integer (4 字节)
        b.putFloat(this.setpoint);  // setpoint float (4 字节)
        TxMsg.m_bMes = b.array();
        RDBTools.getInstance().SendMessage(TxMsg.getBytes(), 64);
    }

    public void sendValueUpdate()
    {
        Message TxMsg = new Message();
        TxMsg.m_iMsgType = messageType ;
        TxMsg.m_iProcessType = 4;
        // 9 = 1 op byte + 4 value + 4 setpoint. Address and count are left out of this layout.
        TxMsg.m_iMsgSize = 9;
        ByteBuffer b = ByteBuffer.allocate(9);
        b.order(ByteOrder.nativeOrder());
        b.position(0);
        b.put((byte) 1);            // op 1字节
        b.putInt(this.value);       // flag integer (4 字节)
        b.putFloat(this.setpoint);  // setpoint float (4 字节)
        TxMsg.m_bMes = b.array();
        RDBTools.getInstance().SendMessage(TxMsg.getBytes(), 64);
    }
}
