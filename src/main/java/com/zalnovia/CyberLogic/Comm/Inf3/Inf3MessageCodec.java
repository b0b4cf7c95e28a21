/*
 * Frames outgoing requests and parses the incoming byte stream, where every message is a 6-byte
 * header of three shorts (magic 16, type, body length) followed by the body. encode builds one
 * complete request buffer per call and clears messageType, so a caller can then watch
 * getMessageType for the reply. decode appends each received chunk to encodeBuffer, parses every
 * complete message in it, and moves any partial tail to the front for the next chunk. Fixed-data,
 * record and bool replies land in payload and messageType, while batch, block and log messages go
 * into the session's database or log.
 */
package com.zalnovia.CyberLogic.Comm.Inf3;

import com.zalnovia.CyberLogic.Database.CLDataBaseInputException;
import com.zalnovia.CyberLogic.Database.LogRecord;
import com.zalnovia.CyberLogic.Model.GridCell;
import com.zalnovia.CyberLogic.Session.CLSession;
import com.zalnovia.CyberLogic.Session.CLSessionException;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.mina.core.buffer.IoBuffer;

public final class Inf3MessageCodec implements MessageCodec {

/**
 * Three shorts: magic, message type and body length.
 */
public static final short HEADER_SIZE = 6;
/**
 * First short of every header; decode throws on any other value and drops all buffered bytes.
 */
public static final short HEADER_MAGIC = 16;
public static final short MAX_BODY = 4090;
/**
 * Fixed width in bytes of the text in a start request and of each log entry's message.
 */
public static final short TEXT_LENGTH = 48;
public static final short MAX_BUFFER = 4096;
/**
 * decode dereferences this for batch, block and log messages to reach the database and the log.
 */
public CLSession session;
/**
 * Type of the last decoded reply that sets a payload; 0 after each encode until such a reply
 * arrives.
 */
private int messageType;
private Object payload;
/**
 * Receive accumulator for decode: between calls its position is the count of buffered but unparsed
 * bytes; it grows past the initial 16384 bytes.
 */
public IoBuffer encodeBuffer = IoBuffer.allocate(4096 * 4);

public Inf3MessageCodec(CLSession session) {
this.session = session;
encodeBuffer.setAutoExpand(true);
}

/**
 * Checks that a fixed part of fixedSize bytes plus count items of itemSize fit the declared body,
 * e.g. a batch of 3 records needs 2 + 3*12 = 38 bytes; negative counts read from signed shorts
 * fail too, and all buffered bytes are dropped before the throw.
 */
private void checkBodyLength(short bodyLength, int fixedSize, int count, int itemSize) throws Inf3Exception {
if (count < 0 || fixedSize + count * itemSize > bodyLength) {
    encodeBuffer.position(0);
    throw new Inf3Exception("message length is invalid.");
}
}

/**
 * Writes the header at the buffer's current position; payloadLen must equal the number of body
 * bytes that follow.
 */
private void writeHeader(IoBuffer buf, short type, short payloadLen) {
buf.putShort(HEADER_MAGIC);
buf.putShort(type);
buf.putShort(payloadLen);
}

/**
 * Allocates a buffer sized exactly for the header plus body of msgType, takes body values from
 * args by position, then flips it so it reads from 0 to the end of the message; args must hold the
 * boxed types each case casts to (Integer, Float, byte[]) or a ClassCastException follows.
 */
public IoBuffer encode(int msgType, Object[] args) throws Inf3Exception {
IoBuffer buf = null;
// a new request waits for its own reply, not for an earlier one of the same type
messageType = 0;

switch (msgType) {
case MSG_FIXED_DATA:
case MSG_TIME:
case MSG_RECORD:
    // Header-only requests with a body length of 0.
    buf = IoBuffer.allocate(HEADER_SIZE);
    writeHeader(buf, (short) msgType, (short) 0);
    break;

case MSG_START: {
    // Text in the platform default charset; it must fit in 48 bytes, because the buffer does not
    // auto-expand yet.
    byte[] data = args[0].toString().getBytes();
    buf = IoBuffer.allocate(HEADER_SIZE + TEXT_LENGTH);
    writeHeader(buf, (short) msgType, TEXT_LENGTH);
    buf.put(data);
    // Skips the unused rest of the 48-byte field so flip includes it, e.g. 10 text bytes still
    // give a 54-byte message.
    buf.position(HEADER_SIZE + TEXT_LENGTH);
    break;
}

case MSG_STOP: {
    byte[] data = (byte[]) args[0];
    buf = IoBuffer.allocate(HEADER_SIZE + data.length);
    writeHeader(buf, (short) msgType, (short) data.length);
    buf.put(data);
    break;
}

case MSG_TEXT: {
    byte[] data = (byte[]) args[0];
    // Only the first length bytes of data are sent, so data must hold at least that many.
    int length = ((Integer) args[1]).intValue();
    buf = IoBuffer.allocate(HEADER_SIZE + length);
    writeHeader(buf, (short) msgType, (short) length);
    buf.put(data, 0, length);
    break;
}

case MSG_RATE: {
    int paramId = ((Integer) args[0]).intValue();
    float v = ((Float) args[1]).floatValue();
    // Body: int parameter id, then float value.
    buf = IoBuffer.allocate(HEADER_SIZE + 8);
    writeHeader(buf, (short) msgType, (short) 8);
    buf.putInt(paramId);
    buf.putFloat(v);
    break;
}

case MSG_FLAG: {
    int paramId = ((Integer) args[0]).intValue();
    buf = IoBuffer.allocate(HEADER_SIZE + 4);
    writeHeader(buf, (short) msgType, (short) 4);
    buf.putInt(paramId);
    break;
}

case MSG_ACK:
// Ack and id requests share one 4-byte body holding an int parameter id.
case MSG_ID: {
    int paramId = ((Integer) args[0]).intValue();
    buf = IoBuffer.allocate(HEADER_SIZE + 4);
    writeHeader(buf, (short) msgType, (short) 4);
    buf.putInt(paramId);
    break;
}

case MSG_RESET: {
    int paramId = ((Integer) args[0]).intValue();
    int flagValue = ((Integer) args[1]).intValue();
    // Body: two ints, the parameter id and then the flag value.
    buf = IoBuffer.allocate(HEADER_SIZE + 8);
    writeHeader(buf, (short) msgType, (short) 8);
    buf.putInt(paramId);
    buf.putInt(flagValue);
    break;
}

case MSG_QUERY: {
    int paramId = ((Integer) args[0]).intValue();
    buf = IoBuffer.allocate(HEADER_SIZE + 4);
    writeHeader(buf, (short) msgType, (short) 4);
    buf.putInt(paramId);
    break;
}

case MSG_BOOL: {
    int paramId = ((Integer) args[0]).intValue();
    buf = IoBuffer.allocate(HEADER_SIZE + 2);
    writeHeader(buf, (short) msgType, (short) 2);
    // The id is narrowed to 16 bits, e.g. 65537 is sent as 1.
    buf.putShort((short) paramId);
    break;
}
}

if (buf != null) {
    buf.flip();
}

buf.setAutoExpand(true);
return buf;
}

/**
 * Returns -1 whenever it returns; results reach callers through getPayload and getMessageType.
 * Each call consumes whole messages until fewer bytes remain than a header or the declared body,
 * and throws on a bad magic or length after dropping all buffered bytes.
 */
public int decode(Object in) throws Inf3Exception {
IoBuffer readBuf = (IoBuffer) in;
// Appends after any tail kept from the previous call, so len counts old and new bytes together.
encodeBuffer.put(readBuf);
int len = encodeBuffer.position();

// With fewer than 5 bytes buffered, they stay appended for the next call and nothing is parsed.
if (len < 5) {
return -1;
}

// Parsing restarts at the front, where the oldest unparsed byte sits.
encodeBuffer.position(0);

while (true) {
    int remaining = len - encodeBuffer.position();
    if (remaining < HEADER_SIZE) {
        // move the incomplete header to the front for the next call
        int reservedPos = encodeBuffer.limit();
        encodeBuffer.limit(len);
        IoBuffer slice = encodeBuffer.slice();
        encodeBuffer.position(0);
        encodeBuffer.put(slice);
        encodeBuffer.position(remaining);
        encodeBuffer.limit(reservedPos);
        return -1;
    }
        
        // Marks the header start so an incomplete body can be rewound to it.
        encodeBuffer.mark();
        short magic = encodeBuffer.getShort();

        if (magic != HEADER_MAGIC) {
            encodeBuffer.position(0);
            throw new Inf3Exception("message is puzzled.");
        }
        short msgType = encodeBuffer.getShort();
        short bodyLength = encodeBuffer.getShort();
        if (bodyLength < 0) {
            encodeBuffer.position(0);
            throw new Inf3Exception("message length is invalid.");
        }
        int remaining2 = len - encodeBuffer.position();
        
        if (remaining2 < bodyLength) {
            // move the incomplete message, header included, to the front for the next call
            encodeBuffer.reset();
            int reservedPos = encodeBuffer.limit();
            encodeBuffer.limit(len);

            IoBuffer tempBuf = encodeBuffer.slice();
            encodeBuffer.position(0);
            encodeBuffer.put(tempBuf);
            // The kept tail is the header plus the partial body, e.g. a 40-byte body with 25 bytes
            // received keeps 6 + 25 = 31 bytes.
            encodeBuffer.position(remaining2 + HEADER_SIZE);
            encodeBuffer.limit(reservedPos);
            return -1;
        }

        // Cases read their body fields in wire order; types without a case are skipped by their
        // declared length.
        switch (msgType) {

        case MSG_FIXED_DATA:
        case MSG_RECORD: {
            // Two ints, id then offset, become the GridCell payload for the waiting caller.
            int id = encodeBuffer.getInt();
            int offset = encodeBuffer.getInt();
            this.payload = new GridCell(id, offset);
            messageType = msgType;
            break;
        }
        case MSG_BOOL: {
            // A zero byte yields payload 0, and any other byte yields 1.
            boolean flag = encodeBuffer.get() == 0;
            if (flag) {
                payload = Integer.valueOf(0);
            } else {
                payload = Integer.valueOf(1);
            }
            messageType = MSG_BOOL;
            break;
        }
        case MSG_BATCH: {
            // Record count, then 12 bytes per record: int id, int status, float value.
            short records = encodeBuffer.getShort();
            checkBodyLength(bodyLength, 2, records, 12);

            for (int x = 0; x < records; x++) {
                int recId = encodeBuffer.getInt();
                int recStatus = encodeBuffer.getInt();
                float recValue = encodeBuffer.getFloat();

                if (session.getDataBase() != null) {
                    try {
                        // Value and status are passed in updateValue's argument order, not the
                        // wire order; a rejected record is skipped and later records still apply.
                        session.getDataBase().updateValue(recId, recValue, recStatus);
                    } catch (CLDataBaseInputException e) {
                    }
                }
            }
            break;
        }
        case MSG_BLOCK: {
            // Layout: int id, short count, int time, short status (12 bytes), then count floats;
            // e.g. count 5 needs 12 + 20 = 32 body bytes.
            int blockId = encodeBuffer.getInt();
            short blockCount = encodeBuffer.getShort();
            checkBodyLength(bodyLength, 12, blockCount, 4);
            int blockTime = encodeBuffer.getInt();
            short blockStatus = encodeBuffer.getShort();
            // A block with no values is read but not stored.
            if (blockCount != 0) {
                float[] values = new float[blockCount];
                for (int x = 0; x < blockCount; x++) {
                    values[x] = encodeBuffer.getFloat();
                }
                if (session.getDataBase() != null) {
                    try {
                        session.getDataBase().updateBlock(blockId, blockTime, blockStatus, values);
                    } catch (CLDataBaseInputException e) {
                    }
                }
            }
            break;
        }
        case MSG_LOG: {
            // Entry count, then 58 bytes per entry: short level, short code, six date and time
            // bytes, and 48 text bytes.
            short logType = encodeBuffer.getShort();
            checkBodyLength(bodyLength, 2, logType, 10 + TEXT_LENGTH);
            // Reused for every entry; each read overwrites all 48 bytes.
            byte[] logBuf = new byte[TEXT_LENGTH];
            for (int x = 0; x < logType; x++) {
                short logLevel = encodeBuffer.getShort();
                short logCode = encodeBuffer.getShort();
                byte logYear = encodeBuffer.get();
                byte logMonth = encodeBuffer.get();
                byte logDay = encodeBuffer.get();
                byte logHour = encodeBuffer.get();
                byte logMinute = encodeBuffer.get();
                byte logSecond = encodeBuffer.get();
                Calendar cal = Calendar.getInstance();
                // The year byte is an offset from 1900; the month and the other fields go to
                // Calendar.set unchanged.
                cal.set(logYear + 1900, logMonth, logDay, logHour, logMinute, logSecond);
                encodeBuffer.get(logBuf);
                // Text ends at the first zero byte, or fills all 48 bytes when there is none.
                int end = TEXT_LENGTH;
                for (int q = 0; q < TEXT_LENGTH; q++) {
                    if (logBuf[q] == 0) {
                        end = q;
                        break;
                    }
                }
                byte[] txtBuf = new byte[end];
                for (int q = 0; q < end; q++) {
                    txtBuf[q] = logBuf[q];
                }
                try {
                    // Decoded as GBK; if that charset is unavailable, the entry is neither
                    // recorded nor printed.
                    String logMsg = new String(txtBuf, "GBK").trim();
                    try {
                        // A session that rejects the record still lets the message print.
                        session.addRecord(new LogRecord(logCode, logLevel, cal.getTime(), logMsg));
                    } catch (CLSessionException e) {
                    }
                    System.out.println(logMsg);
                } catch (UnsupportedEncodingException e) {
                }
            }
            break;
        }
        default:
            // Types without a case, including time and text replies, are skipped by their declared
            // length.
            encodeBuffer.position(encodeBuffer.position() + bodyLength);
            break;
        }
    }
}

/**
 * Builds two hand-made byte streams and feeds them to one codec with a null session, ignoring any
 * Inf3Exception; the second decode call sees whatever tail the first left in encodeBuffer.
 */
public static void selfTest(String[] args) {
    IoBuffer buf = IoBuffer.allocate(114);
    buf.putShort(HEADER_MAGIC);
    buf.putShort((short) 5);
    buf.putShort((short) 4);
    buf.putInt(1096);
    buf.putShort(HEADER_MAGIC);
    buf.putShort((short) 24);
    buf.putShort((short) 98);
    buf.putShort((short) 2);
    // A zero-padded 48-byte text field holding a short string, written twice as the two log
    // entries.
    byte[] bytes = new byte[TEXT_LENGTH];
    byte[] tx = "want fi".getBytes();
    int index = 0;
    int i = 0;
    
    while (i < tx.length) {
        bytes[i] = tx[index++];
        i++;
    }
    
    bytes[i] = 0;
    buf.put(bytes);
    buf.put(bytes);
    buf.position(0);

    Inf3MessageCodec codec = new Inf3MessageCodec(null);
    try {
        codec.decode(buf);
    } catch (Inf3Exception e) {
    }

    IoBuffer test2 = IoBuffer.allocate(10);
    test2.putShort(HEADER_MAGIC);
    test2.putShort((short) 5);
    test2.putShort((short) 4);
    test2.putInt(999);
    test2.position(0);

    try {
        codec.decode(test2);
    } catch (Inf3Exception e2) {
    }
}

/**
 * Last payload from a fixed-data, record or bool reply; encode does not clear it, so check
 * getMessageType first.
 */
public Object getPayload() {
    return payload;
}

public int getMessageType() {
    return messageType;
}
}
