/*
 * Encodes command frames for a simulation link and rebuilds reply frames from received buffers. A
 * frame is a key byte, a type byte, a short payload length, then payload ints: the command code
 * first, then parameters or, in replies, a result code. parserMessage appends input to processBuf,
 * consumes each complete frame, moves any partial tail to the front and records the last reply for
 * the getters.
 */
package com.zalnovia.CyberLogic;

import org.apache.mina.core.buffer.IoBuffer;

public final class SimInf {
    public static final byte FRAME_KEY = (byte)'h';
    public static final byte FRAME_COMMAND = '`';
    public static final byte FRAME_COMMAND_RESPONSE = '_';
    /**
     * A payload of n bytes makes a frame of n + 4.
     */
    public static final short FRAME_HEADER_LENGTH = 4;
    public static final short FRAME_PACKET_MAXLENGTH = 4096;
    public static final short FRAME_PACKET_MAXLOADSIZE = 4090;

    /**
     * buildFrame writes these as the payload's first int.
     */
    public static final int Frame_Connect   = 10;
    public static final int Frame_DisConnect    = 11;
    public static final int Frame_FreezeOper    = 1;
    public static final int Frame_SnapShotOper  = 2;
    public static final int Frame_ConditionOper = 3;
    public static final int Frame_SnapShotClear = 5;
    public static final int Frame_ConditionClear = 6;

    public SimInf(VDPUSimSession vdpuSession) {
        this.vdpuSession = vdpuSession;
    }

    /**
     * Between calls its position marks the end of the unparsed bytes, which start at index 0.
     */
    public IoBuffer processBuf = IoBuffer.allocate(8192);
    private int retCode;
    private int latestFrame;
    public VDPUSimSession vdpuSession;

    /**
     * The length field counts only the payload: 4 for cmd plus 4 per non-null parameter, so ib
     * must hold 4 bytes more than that.
     */
    private void addCmdHeader(IoBuffer ib, int cmd, Integer para1, Integer para2) {
        ib.put(FRAME_KEY);            //Frame Key Word
        ib.put(FRAME_COMMAND);        //Frame cmd element
        short loadlength = 4;                //cmdType, plus 4 bytes per parameter
        if (para1 != null) {
            loadlength += 4;
        }
        if (para2 != null) {
            loadlength += 4;
        }
        ib.putShort(loadlength);
        ib.putInt(cmd);

        try {
            if (para1 != null) {
                ib.putInt((int)(para1));
            }
            if (para2 != null) {
                ib.putInt((int)(para2));
            }
        }
        catch(Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Returns null for an unknown type. FreezeOper needs an Integer in para[0], and the other two
     * operations also need one in para[1]. Example: SnapShotOper with 7 and 3 writes 'h', '`',
     * length 12, then ints 2, 7, 3, which is 16 bytes in all.
     */
    public IoBuffer buildFrame(int frameType, Object para[]) throws Exception{
        IoBuffer ib = null;
        switch(frameType) {
            case Frame_Connect:
                ib = IoBuffer.allocate(8);
                addCmdHeader(ib, frameType, null, null);
                break;
            case Frame_DisConnect:
                ib = IoBuffer.allocate(8);
                addCmdHeader(ib, frameType, null, null);
                break;
            case Frame_FreezeOper: {
                int oper = (int)((Integer)para[0]);
                ib = IoBuffer.allocate(12);
                addCmdHeader(ib, frameType, oper, null);
                }
                break;
            case Frame_SnapShotOper: {
                int oper = (int)((Integer)para[0]);
                int groupnum = (int)((Integer)para[1]);
                ib = IoBuffer.allocate(16);
                addCmdHeader(ib, frameType, oper, groupnum);
                }
                break;
            case Frame_ConditionOper: {
                int oper = (int)((Integer)para[0]);
                int groupnum = (int)((Integer)para[1]);
                ib = IoBuffer.allocate(16);
                addCmdHeader(ib, frameType, oper, groupnum);
                }
                break;
            case Frame_SnapShotClear:
                ib = IoBuffer.allocate(8);
                addCmdHeader(ib, frameType, null, null);
                break;
            case Frame_ConditionClear:
                ib = IoBuffer.allocate(8);
                addCmdHeader(ib, frameType, null, null);
                break;
        }
        if (ib != null) {
            ib.flip();
        }
        return ib;
    }

    /**
     * Every return yields -1, so results are read through the getters.
     */
    public int parserMessage(Object message) throws Exception {
        processBuf.put((IoBuffer)message);
        int nowpos = processBuf.position();
        // With fewer than three bytes, position is left at the end of the data so the next call's
        // bytes follow them.
        if (nowpos < 3) {
            return -1;                  //数据包不完整，继续下一轮循环操作
        }
        else {
            processBuf.position(0);
        }

        int readpos;
        for (; ; ) {
            readpos = processBuf.position();
            int validlength = nowpos - readpos;
            // This also covers the empty remainder after the last whole frame: leftover bytes move
            // to index 0 and position follows them. Example: 14 bytes holding one 12-byte frame
            // leave 2 bytes, so position becomes 2.
            if (validlength < SimInf.FRAME_HEADER_LENGTH) {
                int limit = processBuf.limit();
                processBuf.limit(nowpos);
                IoBuffer subBuffer = processBuf.slice();
                processBuf.position(0);
                processBuf.put(subBuffer);
                processBuf.position(validlength);
                processBuf.limit(limit);
                return -1;    //数据包不完整，继续下一轮循环操作
            }
            processBuf.mark();
            byte sKey = processBuf.get();
            if (sKey != SimInf.FRAME_KEY) {
                // A bad key discards all buffered bytes before throwing.
                processBuf.position(0);
                throw new Exception("message is puzzled.");
            }
            byte gType = processBuf.get();

            short length = processBuf.getShort();

            int reallength = nowpos - processBuf.position();
            // For an incomplete payload, the mark rewinds to the frame start, the frame is moved
            // to index 0 and position is set to its size. Example: 9 bytes with length 8 give
            // reallength 5, so position becomes 9.
            if (reallength < length) {
                processBuf.reset();
                int limit = processBuf.limit();
                processBuf.limit(nowpos);
                IoBuffer subBuffer = processBuf.slice();
                processBuf.position(0);
                processBuf.put(subBuffer);

                processBuf.position(reallength + SimInf.FRAME_HEADER_LENGTH);
                processBuf.limit(limit);

                return -1;                  //数据包不完整，继续下一轮循环操作
            }

            if ((gType == SimInf.FRAME_COMMAND) || (gType == SimInf.FRAME_COMMAND_RESPONSE)) {
                //数据完整，处理数据包内容
                int payloadStart = processBuf.position();
                // Shorter payloads update nothing, and moving to payloadStart + length skips any
                // bytes past the two ints.
                if (length >= 8) {
                    int cmdType = processBuf.getInt();
                    int code = processBuf.getInt();
                    this.latestFrame = cmdType;
                    this.retCode = code;
                }
                processBuf.position(payloadStart + length);
            }
            else {
                //没有数据包正文，数据无意义
                return -1;
            }
        }
    }

    public int getLatestReply() {
        return this.retCode;
    }

    public int getLatestReplyFrame() {
        return this.latestFrame;
    }

    /**
     * Only latestFrame is reset; retCode keeps the last code.
     */
    public void clearLatestReply() {
        this.latestFrame = 0;
    }
}
