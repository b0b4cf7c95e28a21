/*
 * Numeric message type codes shared by encoding and decoding, plus the codec contract. encode
 * builds a framed buffer for a type and its arguments, decode consumes received bytes, and
 * getPayload and getMessageType expose the last decoded reply.
 */
package com.zalnovia.CyberLogic.Comm.Inf3;

import org.apache.mina.core.buffer.IoBuffer;

public interface MessageCodec {
int MSG_START = 1;
int MSG_STOP = 2;
int MSG_TEXT = 3;
int MSG_FIXED_DATA = 5;
int MSG_TIME = 6;
int MSG_RATE = 7;
int MSG_FLAG = 8;
int MSG_ACK = 9;
int MSG_ID = 10;
int MSG_RESET = 11;
int MSG_QUERY = 12;
int MSG_BOOL = 13;
int MSG_RECORD = 14;
int MSG_BYTE = 15;
int MSG_CODE = 16;
int MSG_BATCH = 20;
int MSG_ARRAY = 21;
int MSG_BLOCK = 22;
int MSG_SYNC = 23;
int MSG_LOG = 24;
int MSG_END = 25;

IoBuffer encode(int msgType, Object[] args) throws Inf3Exception;

int decode(Object in) throws Inf3Exception;

Object getPayload();

int getMessageType();
}
