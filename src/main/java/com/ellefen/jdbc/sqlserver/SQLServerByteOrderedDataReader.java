package com.ellefen.jdbc.sqlserver;

import com.ellefen.jdbc.sqlserver.tds.TDSConnection;
import com.ellefen.util.UtilBufferedDataQueue;
import com.ellefen.util.UtilDataProvider;
import com.ellefen.util.UtilException;
import com.ellefen.util.UtilTransliterator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.Socket;

/**
 * Class to read data from the input stream.
 */
public final class SQLServerByteOrderedDataReader implements UtilDataProvider {

    private static String footprint = "$Revision:   3.19.1.0  $";

    /**
     * Really a set of constants. DO NOT modify the values
     */
    private final int READ_BUFFER_SIZE = 0x10008;
    /**
     * Initial push buffer size in bytes; pushByte doubles it when full.
     */
    static final int PUSH_BUFFER_SIZE = 0x0080;

    /**
     * The con provides the read buffers.
     */
    TDSConnection con;

    /**
     * Transliterator used to decode strings from the reply.
     */
    public UtilTransliterator transliterator;

    private byte[] staticByteArray;

    // Socket for network communication
    private Socket socket;

    /**
     * The input stream for the connection
     */
    private InputStream socketInputStream;

    /**
     * The maximum number of bytes that will fit in the reply buffer
     */
    private int replyBufferSize;

    /**
     * The status of the current packet
     */
    private int packetStatus;

    /**
     * The size of the current packet
     */
    private int packetSize;

    /**
     * state machine for reading current packet
     */
    private int packetReadState;

    /**
     * Offset of the start of the current packet in the primary buffer
     */
    private int numBytesToStartOfPacket;

    /**
     * True if there is no data in this reply
     */
    private boolean empty;

    /**
     * True if the last packet of the reply is in the primary buffer
     */
    private boolean lastPacketInReplyBuffered = false;

    /**
     * The buffer used for receiving
     */
    private byte[] primaryBuffer;

    /**
     * The buffer used to push back tokens, ints or shorts that have already been read from primaryBuffer
     */
    private byte[] pushBuffer;

    /**
     * The secondary buffer used for receiving
     */
    private byte[] secondaryBuffer;

    /**
     * The wire-contention receive buffer
     */
    private UtilBufferedDataQueue wireContentionBuffer;

    /**
     * The number of bytes in the primary receive buffer
     */
    private int numBytesInPrimaryBuffer;

    /**
     * Saved while the primary buffer optimization is disabled
     */
    private int savedNumBytesInPrimaryBuffer;

    /**
     * The number of bytes in the secondary receive buffer
     */
    private int numBytesInSecondaryBuffer;

    /**
     * The number of bytes in the push buffer
     */
    private int numBytesInPushBuffer;

    /**
     * The number of bytes of the primary buffer that may be read before more data must be received
     */
    int numBytesToPrimaryBoundary;
    /**
     * Primary counters saved while the push buffer holds bytes, restored when it drains.
     */
    int savedNumBytesToPrimaryBoundary;

    /**
     * The number of bytes of the secondary buffer that may be read before more data must be received
     */
    int numBytesToSecondaryBoundary;

    /**
     * The number of bytes read from the primary receive buffer
     */
    private int numBytesReadFromPrimaryBuffer;
    private int savedNumBytesReadFromPrimaryBuffer;

    /**
     * The number of bytes read from the secondary receive buffer
     */
    private int numBytesReadFromSecondaryBuffer;

    /**
     * Length of the stream most recently created by getInputStream
     */
    int _lenBytes;

    /**
     * Creates a new Reader.
     */
    public SQLServerByteOrderedDataReader(TDSConnection con, Socket socket, int replyBufferSize, UtilTransliterator transliterator) {

        this.con = con;

        this.socket = socket;

        this.replyBufferSize = replyBufferSize;

        this.transliterator = transliterator;

        // Get the input stream from the socket
        try {
            socketInputStream = socket.getInputStream();
        } catch (Exception e) {
        }

        packetReadState = 1;
        packetSize = 0;
        numBytesToStartOfPacket = 0;

        lastPacketInReplyBuffered = false;
        empty = true;

        // Scratch space for single bytes taken from the queue and for the eight bytes of
        // readInt64.
        staticByteArray = new byte[256];

        // uninitialized to start
        wireContentionBuffer = null;
        pushBuffer = null;
        numBytesInPushBuffer = 0;
        primaryBuffer = null;
        numBytesReadFromPrimaryBuffer = 0;
        numBytesInPrimaryBuffer = 0;
        numBytesToPrimaryBoundary = 0;
        secondaryBuffer = null;
        numBytesReadFromSecondaryBuffer = 0;
        numBytesInSecondaryBuffer = 0;
        numBytesToSecondaryBoundary = 0;
    }

    /**
     * Sets the transliterator for the reply.
     */
    public void setTransliterator(UtilTransliterator transliterator) {
        this.transliterator = transliterator;
    }

    /**
     * Reads the next token from the reply input stream.
     */
    public final byte readToken() throws UtilException {
        if (numBytesReadFromPrimaryBuffer < numBytesToPrimaryBoundary) {
            return primaryBuffer[numBytesReadFromPrimaryBuffer++];
        }

        if (numBytesInPushBuffer > 0) {
            // Restore the primary counters before the last pushed byte is returned, as in getByte.
            if (numBytesInPushBuffer == 1) {
                enablePrimaryBufferOptimization();
            }
            return pushBuffer[--numBytesInPushBuffer];
        }

        // Queued bytes come after pushed bytes. Once the queue drains, data that did not fit in it
        // is restored from the secondary buffer.
        if (wireContentionBuffer != null && wireContentionBuffer.numBufferedBytes() > 0) {
            wireContentionBuffer.read(staticByteArray, 0, 1);
            if (wireContentionBuffer.numBufferedBytes() == 0 && numBytesInSecondaryBuffer > 0) {
                moveSecondaryToPrimary();
            }
            return staticByteArray[0];
        }

        if (!lastPacketInReplyBuffered && !empty) {
            makeMoreDataAvailable();
            return primaryBuffer[numBytesReadFromPrimaryBuffer++];
        }
        // Unlike getByte, reading past the end of the reply returns 0 instead of throwing.
        return (byte) 0;
    }

    /**
     * Reads an INT8 as a Java byte from the reply input stream.
     */
    public final byte readInt8() throws UtilException {
        if (numBytesReadFromPrimaryBuffer < numBytesToPrimaryBoundary) {
            return primaryBuffer[numBytesReadFromPrimaryBuffer++];
        }

        return getByte();
    }

    /**
     * Reads an unsigned byte as a Java short from the reply input stream.
     */
    public final short readUnsignedInt8() throws UtilException {
        if (numBytesReadFromPrimaryBuffer < numBytesToPrimaryBoundary) {
            // The mask maps the signed byte to 0 to 255; for example -1 becomes 255.
            return (short) (primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF);
        }

        return (short) (getByte() & 0xFF);
    }

    /**
     * Reads an INT16 as a Java short from the reply input stream.
     */
    public final short readInt16() throws UtilException {
        if (numBytesReadFromPrimaryBuffer + 1 < numBytesToPrimaryBoundary) {
            // The fast path needs both bytes before the boundary; otherwise getByte handles
            // crossing a packet or buffer. The high byte is not masked, but the cast to short
            // drops the sign-extended bits.
            return (short) ((primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF) | (primaryBuffer[numBytesReadFromPrimaryBuffer++] << 0x08));
        }

        // Java evaluates operands left to right, so the first getByte supplies the low byte.
        return (short) ((getByte() & 0xFF) | (getByte() << 0x08));
    }

    /**
     * Read a short in big Endian format
     */
    public final short readBigEndianInt16() throws UtilException {
        if (numBytesReadFromPrimaryBuffer + 1 < numBytesToPrimaryBoundary) {
            return (short) ((primaryBuffer[numBytesReadFromPrimaryBuffer++] << 0x08) | (primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF));
        }

        return (short) (((getByte() << 0x08) | (getByte() & 0xFF)));
    }

    /**
     * Reads an unsigned INT16, least significant byte first, as a Java int from the reply input stream.
     */
    public final int readUnsignedInt16() throws UtilException {
        if (numBytesReadFromPrimaryBuffer + 1 < numBytesToPrimaryBoundary) {
            return (primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF) | ((primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF) << 0x08);
        }

        return (getByte() & 0xFF) | ((getByte() & 0xFF) << 0x08);
    }

    /**
     * Reads an INT32 as a Java int from the reply input stream.
     */
    public final int readInt32() throws UtilException {
        if (numBytesReadFromPrimaryBuffer + 3 < numBytesToPrimaryBoundary) {
            return (primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF)
                    | ((primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF) << 0x08)
                    | ((primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF) << 0x10)
                    | (primaryBuffer[numBytesReadFromPrimaryBuffer++] << 0x18);
        }
        // The top byte is unmasked. Shifting it by 24 puts its sign in bit 31, and its other
        // sign-extended bits are shifted out.
        return (getByte() & 0xFF) | ((getByte() & 0xFF) << 0x08) | ((getByte() & 0xFF) << 0x10) | (getByte() << 0x18);
    }

    /**
     * reads in a signed or unsigned int in big Endian format
     */
    public final int readBigEndianInt32() throws UtilException {
        if (numBytesReadFromPrimaryBuffer + 3 < numBytesToPrimaryBoundary) {
            return (primaryBuffer[numBytesReadFromPrimaryBuffer++] << 0x18)
                    | ((primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF) << 0x10)
                    | ((primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF) << 0x08)
                    | (primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFF);
        }
        return (getByte() << 0x18) | ((getByte() & 0xFF) << 0x10) | ((getByte() & 0xFF) << 0x08) | (getByte() & 0xFF);
    }

    /**
     * Reads an unsigned INT32 as a Java long from the reply input stream.
     */
    public final long readUnsignedInt32() throws UtilException {
        if (numBytesReadFromPrimaryBuffer + 3 < numBytesToPrimaryBoundary) {
            // Masking with 0xFFL keeps every byte positive, so the result lies in 0 to 4294967295.
            return (primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFFL) | ((primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFFL) << 0x08)
                    | ((primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFFL) << 0x10) | ((primaryBuffer[numBytesReadFromPrimaryBuffer++] & 0xFFL) << 0x18);
        }

        return (getByte() & 0xFFL) | ((getByte() & 0xFFL) << 0x08) | ((getByte() & 0xFFL) << 0x10) | ((getByte() & 0xFFL) << 0x18);
    }

    /**
     * Reads an IEEE 32-bit float as a Java float from the reply input stream.
     */
    public final float readIEEE32BitFloat() throws UtilException {
        int i = readInt32();
        return Float.intBitsToFloat(i);
    }

    /**
     * Reads an INT64 as a Java long from the reply input stream.
     */
    public final long readInt64() throws UtilException {
        // Reads the eight bytes into the shared scratch array and assembles them low byte first.
        getArrayOfBytes(staticByteArray, 0, 8);
        return (staticByteArray[0] & 0xFFL) | ((staticByteArray[1] & 0xFFL) << 0x08) | ((staticByteArray[2] & 0xFFL) << 0x10) | ((staticByteArray[3] & 0xFFL) << 0x18)
                | ((staticByteArray[4] & 0xFFL) << 0x20) | ((staticByteArray[5] & 0xFFL) << 0x28) | ((staticByteArray[6] & 0xFFL) << 0x30)
                | ((staticByteArray[7] & 0xFFL) << 0x38);
    }

    /**
     * Reads an IEEE 64-bit float as a Java double from the reply input stream.
     */
    public final double readIEEE64BitDouble() throws UtilException {
        long l = readInt64();
        return Double.longBitsToDouble(l);
    }

    /**
     * Reads a String from the reply input stream.
     */
    public final String readString(int length) throws UtilException {
        // Decodes in place only when the string lies wholly before the boundary. Otherwise its
        // bytes are gathered across packets into the transliterator's cache.
        if (numBytesReadFromPrimaryBuffer + length < numBytesToPrimaryBoundary) {
            String s = transliterator.decode(primaryBuffer, numBytesReadFromPrimaryBuffer, length);
            numBytesReadFromPrimaryBuffer += length;
            return s;
        }

        transliterator.setCacheSize(length * 2);
        byte[] byteCache = transliterator.getBytesCache();

        // numBytes equals length on return; getArrayOfBytes throws if the reply ends first.
        int numBytes = getArrayOfBytes(byteCache, 0, length);

        return transliterator.decode(byteCache, 0, numBytes);
    }

    /**
     * Returns a reader over the next length bytes of the reply.
     */
    public Reader getReader(int length) throws UtilException {
        InputStream inputStream = getInputStream(length);

        return transliterator.decodeAsReader(inputStream);
    }

    /**
     * Returns an input stream over the next length bytes of the reply.
     */
    public InputStream getInputStream(int length) throws UtilException {

        _lenBytes = length;

        class MyInputStream extends InputStream {
            private int bytesRead;
            private int totalLength;
            private boolean reachedEnd;

            MyInputStream() {
                // The length is copied when the stream is built, so a later getInputStream call
                // does not change it.
                this.totalLength = _lenBytes;
            }

            public int read() throws IOException {
                if (bytesRead < totalLength) {
                    try {
                        byte b = getByte();
                        bytesRead++;
                        return (b & 0xFF);
                    } catch (UtilException e) {
                        // A failed read is reported as an I/O error.
                        throw new IOException();
                    }
                } else if (reachedEnd) {
                    return -1; 
                } else {
                    reachedEnd = true;
                    return -1; // EOF
                }
            }

            public int read(byte b[], int off, int len) throws IOException {
                int bytesLeft = totalLength - bytesRead;
                if (bytesLeft >= len) {
                    try {
                        getArrayOfBytes(b, off, len);
                        bytesRead += len;
                        return len;
                    } catch (UtilException e) {
                        throw new IOException();
                    }
                } else if (bytesLeft > 0) {
                    try {
                        getArrayOfBytes(b, off, bytesLeft);
                        bytesRead = totalLength;
                        reachedEnd = true;
                        return bytesLeft;
                    } catch (UtilException e) {
                        throw new IOException();
                    }
                } else {
                    reachedEnd = true;
                    return -1; // EOF
                }
            }

            public void close() throws IOException {
                /*
                 * Discard the unread bytes of this stream before closing it
                 */
                int bytesLeft = totalLength - bytesRead;
                // Unread bytes are skipped so the next value is read from the right place in the
                // reply.
                if (bytesLeft > 0) {
                    try {
                        readAndDiscardBytes(bytesLeft); 
                    } catch (UtilException e) {
                        throw new IOException();
                    }
                }

                bytesRead = totalLength;
                reachedEnd = true;
            }
        }

        MyInputStream inputStream = new MyInputStream();

        return inputStream;
    }

    public InputStream getAsciiStream(int length) throws UtilException {
        InputStream inputStream = getInputStream(length);

        return transliterator.decodeAsAsciiStream(inputStream);
    }

    /**
     * Reads and throws away some bytes.
     */
    public final void readAndDiscardBytes(int numBytes) throws UtilException {
        int numBytesInLoop;

        do {
            numBytesInLoop = numBytesToPrimaryBoundary - numBytesReadFromPrimaryBuffer;
            if (numBytesInLoop > 0) {
                if (numBytes <= numBytesInLoop) {
                    numBytesReadFromPrimaryBuffer += numBytes;
                    return;
                } else {
                    numBytesReadFromPrimaryBuffer += numBytesInLoop;
                    numBytes -= numBytesInLoop;
                }
            }

            // Same source order as getArrayOfBytes: primary buffer, pushed bytes, queue, then the
            // network.
            if (numBytesInPushBuffer > 0) {
                while (numBytes > 0 && numBytesInPushBuffer > 0) {
                    --numBytesInPushBuffer;
                    --numBytes;
                }
                if (numBytesInPushBuffer == 0) {
                    enablePrimaryBufferOptimization();
                    if (numBytes > 0) {
                        continue;
                    }
                }
            }

            if (numBytes > 0 && wireContentionBuffer != null) {
                numBytesInLoop = wireContentionBuffer.numBufferedBytes();
                if (numBytesInLoop > 0) {
                    if (numBytes <= numBytesInLoop) {
                        wireContentionBuffer.skip(numBytes);
                        numBytesInLoop -= numBytes;
                        numBytes = 0;
                    } else {
                        wireContentionBuffer.skip(numBytesInLoop);
                        numBytes -= numBytesInLoop;
                        numBytesInLoop = 0;
                    }
                    if (numBytesInLoop == 0 && numBytesInSecondaryBuffer > 0) {
                        moveSecondaryToPrimary();
                        if (numBytes > 0) {
                            continue;
                        }
                    }
                }
            }

            if (numBytes <= 0) {
                return;
            }

            if (lastPacketInReplyBuffered || empty) {
                break;
            }

            makeMoreDataAvailable();
        } while (true);

        // The reply ended before numBytes bytes were skipped.
        throw new UtilException(1001);
    }

    /**
     * Reactivates the primary buffer optimization.
     */
    private void enablePrimaryBufferOptimization() {
        numBytesInPrimaryBuffer = savedNumBytesInPrimaryBuffer;
        numBytesReadFromPrimaryBuffer = savedNumBytesReadFromPrimaryBuffer;
        numBytesToPrimaryBoundary = savedNumBytesToPrimaryBoundary;
    }

    /**
     * Disable the primary buffer optimization - should be called before the first byte is pushed into the push buffer.
     */
    private void disablePrimaryBufferOptimization() {
        savedNumBytesInPrimaryBuffer = numBytesInPrimaryBuffer;
        savedNumBytesReadFromPrimaryBuffer = numBytesReadFromPrimaryBuffer;
        savedNumBytesToPrimaryBoundary = numBytesToPrimaryBoundary;

        numBytesInPrimaryBuffer = 0;
        numBytesReadFromPrimaryBuffer = 0;
        numBytesToPrimaryBoundary = 0;
    }

    /**
     * Reads a single byte from the primary buffer, the push buffer or the wire contention buffer, getting more data from the network if necessary.
     */
    public final byte getByte() throws UtilException {
        if (numBytesReadFromPrimaryBuffer < numBytesToPrimaryBoundary) {
            return primaryBuffer[numBytesReadFromPrimaryBuffer++];
        }

        if (numBytesInPushBuffer > 0) {
            // Restore the primary counters before popping the last pushed byte, so the next read
            // resumes in the primary buffer where it stopped.
            if (numBytesInPushBuffer == 1) {
                enablePrimaryBufferOptimization();
            }
            return pushBuffer[--numBytesInPushBuffer];
        }

        if (wireContentionBuffer != null && wireContentionBuffer.numBufferedBytes() > 0) {
            wireContentionBuffer.read(staticByteArray, 0, 1);
            if (wireContentionBuffer.numBufferedBytes() == 0 && numBytesInSecondaryBuffer > 0) {
                moveSecondaryToPrimary();
            }
            return staticByteArray[0];
        }

        if (!lastPacketInReplyBuffered && !empty) {
            makeMoreDataAvailable();
            return primaryBuffer[numBytesReadFromPrimaryBuffer++];
        }

        throw new UtilException(1001);
    }

    /**
     * Copies a buffer of bytes from the remaining reply buffer to the given byte array.
     */
    public final int getArrayOfBytes(byte[] buf, int start, int len) throws UtilException {
        int numBytesInLoop;
        int numCopied = 0;

        do {
            numBytesInLoop = numBytesToPrimaryBoundary - numBytesReadFromPrimaryBuffer;
            if (numBytesInLoop > 0) {
                if (len <= numBytesInLoop) {
                    // Runs shorter than 15 bytes are copied with a loop; longer runs use
                    // System.arraycopy.
                    if (len < 15) {
                        for (int indexLoop = len - 1; indexLoop >= 0; --indexLoop) {
                            buf[start + indexLoop] = primaryBuffer[numBytesReadFromPrimaryBuffer + indexLoop];
                        }
                    } else {
                        System.arraycopy(primaryBuffer, numBytesReadFromPrimaryBuffer, buf, start, len);
                    }

                    numBytesReadFromPrimaryBuffer += len;
                    numCopied += len;
                    return numCopied;
                } else {
                    if (numBytesInLoop < 15) {
                        for (int indexLoop = numBytesInLoop - 1; indexLoop >= 0; --indexLoop) {
                            buf[start + indexLoop] = primaryBuffer[numBytesReadFromPrimaryBuffer + indexLoop];
                        }
                    } else {
                        System.arraycopy(primaryBuffer, numBytesReadFromPrimaryBuffer, buf, start, numBytesInLoop);
                    }
                    numBytesReadFromPrimaryBuffer += numBytesInLoop;
                    numCopied += numBytesInLoop;
                    start += numBytesInLoop;
                    len -= numBytesInLoop;
                }
            }

            // Pushed bytes come before the rest of the primary buffer, so they are copied first.
            // Draining them restores the primary counters, and the loop checks the primary buffer
            // again.
            if (numBytesInPushBuffer > 0) {
                while (len > 0 && numBytesInPushBuffer > 0) {
                    buf[start] = pushBuffer[--numBytesInPushBuffer];
                    ++numCopied;
                    ++start;
                    --len;
                }

                if (numBytesInPushBuffer == 0) {
                    enablePrimaryBufferOptimization();
                    if (len > 0) {
                        continue;
                    }
                }
            }

            if (len > 0 && wireContentionBuffer != null && wireContentionBuffer.numBufferedBytes() > 0) {
                // read may return fewer than len bytes; the loop continues with the remainder.
                numBytesInLoop = wireContentionBuffer.read(buf, start, len);
                len -= numBytesInLoop;
                start += numBytesInLoop;
                numCopied += numBytesInLoop;

                if (wireContentionBuffer.numBufferedBytes() == 0 && numBytesInSecondaryBuffer > 0) {
                    moveSecondaryToPrimary();
                    if (len > 0) {
                        continue;
                    }
                }
            }

            if (len <= 0) {
                return numCopied;
            }

            if (lastPacketInReplyBuffered || empty) {
                break;
            }

            makeMoreDataAvailable();
        } while (true);

        // The reply ended before len bytes were copied. Bytes already copied stay in buf and are
        // consumed.
        throw new UtilException(1001);
    }

    /**
     * Receives the reply from the server.
     */
    public final void receive() throws UtilException {

        /*
         * Get the reader buffer from the con.
         */
        primaryBuffer = con.getReaderBuffer(READ_BUFFER_SIZE);

        // The requested buffer holds 0x10008 = 65544 bytes. That fits the largest packet a 16-bit
        // length allows plus the next 8-byte header. State 1 with zero counters makes this pass
        // read the first header.
        makeMoreDataAvailable();
    }

    /**
     * Empties the current reply input stream, getting more data from the network as necessary, and discarding secondary and wire contention buffers.
     */
    public final void empty() throws UtilException {
        if (numBytesInPushBuffer > 0) {
            enablePrimaryBufferOptimization();
            numBytesInPushBuffer = 0;
        }

        // Drop the rest of the reply, reading packets from the network until the last one is
        // buffered, so the connection starts at the next reply.
        if (numBytesInPrimaryBuffer != 0) {
            do {
                numBytesReadFromPrimaryBuffer = numBytesToPrimaryBoundary;

                if (lastPacketInReplyBuffered || empty) {
                    break;
                }

                makeMoreDataAvailable();
            } while (true);
        } else if (numBytesInSecondaryBuffer != 0) {
            moveSecondaryToPrimary();

            do {
                numBytesReadFromPrimaryBuffer = numBytesToPrimaryBoundary;

                if (lastPacketInReplyBuffered || empty) {
                    break;
                }

                makeMoreDataAvailable();
            } while (true);
        }

        /*
         * Empty the wireContentionBuffer but keep it for reuse
         */
        if (wireContentionBuffer != null) {
            wireContentionBuffer.empty();
        }

        /*
         * Don't wipe out the pushBuffer we can keep it around and reuse it.
         */

        if (primaryBuffer != null) {
            // Buffers go back to con; receive() fetches a new one.
            con.putReaderBuffer(primaryBuffer);
            primaryBuffer = null;
        }
        if (secondaryBuffer != null) {
            con.putReaderBuffer(secondaryBuffer);
            secondaryBuffer = null;
        }

        // Back to the constructor's state, ready for the next receive().
        packetReadState = 1;
        packetSize = 0;
        numBytesToStartOfPacket = 0;

        lastPacketInReplyBuffered = false;
        empty = true;

        numBytesReadFromPrimaryBuffer = 0;
        numBytesInPrimaryBuffer = 0;
        numBytesToPrimaryBoundary = 0;

        numBytesReadFromSecondaryBuffer = 0;
        numBytesInSecondaryBuffer = 0;
        numBytesToSecondaryBoundary = 0;
    }

    /**
     * Returns true if more unbuffered data may be returned.
     */
    public boolean moreUnbufferedDataToReturn() {
        // Always false: this reader reports no unbuffered data beyond what it holds.
        return false;
    }

    /**
     * Returns false if this reply cannot be buffered completely.
     */
    public final boolean bufferAllData() throws UtilException {
        boolean finished;

        // Nothing remains on the network, so the reply is already fully buffered.
        if (lastPacketInReplyBuffered || empty) {
            return true;
        }

        if (wireContentionBuffer == null) {
            // Created once with replyBufferSize and kept across replies; empty() only clears it.
            wireContentionBuffer = new UtilBufferedDataQueue(replyBufferSize);
        }

        // If a maximum is set and buffering the remainder of this reply would exceed it, return false
        if (replyBufferSize > 0) {
            // Only bytes already received are checked against the limit. Packets still on the
            // network are checked by the write result below.
            int numBytesFromPrimary = 0;

            if (numBytesInPushBuffer > 0) {
                // While bytes are pushed back, the primary counters are zeroed and their real
                // values sit in the saved fields.
                numBytesFromPrimary = numBytesInPushBuffer + savedNumBytesInPrimaryBuffer - savedNumBytesReadFromPrimaryBuffer;
            } else {
                numBytesFromPrimary = numBytesInPrimaryBuffer - numBytesReadFromPrimaryBuffer;
            }

            // Example: a limit of 1000 with 900 queued and 200 pending gives -100, so the reply is
            // not buffered.
            if (replyBufferSize - wireContentionBuffer.numBufferedBytes() - numBytesFromPrimary < 0) {
                return false;
            }
        }

        if (numBytesInPushBuffer > 0) {
            // Add the push buffer bytes to the wire contention buffer...
            while (numBytesInPushBuffer > 0) {
                // Popping from the top writes pushed bytes in read order, ahead of the primary
                // bytes they precede.
                wireContentionBuffer.write(pushBuffer, --numBytesInPushBuffer, 1);
            }

            enablePrimaryBufferOptimization();
        }

        do {
            int numBytesToWrite = numBytesToPrimaryBoundary - numBytesReadFromPrimaryBuffer;
            int numBytesWritten = wireContentionBuffer.write(primaryBuffer, numBytesReadFromPrimaryBuffer, numBytesToWrite);
            numBytesReadFromPrimaryBuffer += numBytesWritten;
            // A short write means the queue is full. The primary data left moves to the secondary
            // buffer and returns to primary once the queue is read dry.
            if (numBytesWritten != numBytesToWrite) {
                // wireContentionBuffer was full, cannot cache all data...
                // move primary to secondary and return false...
                movePrimaryToSecondary();
                return false;
            }
            finished = lastPacketInReplyBuffered || empty;

            if (!finished) {
                // else go back to the top and copy to wireContentionBuffer...
                makeMoreDataAvailable();
            }
        } while (!finished);

        // Every remaining reply byte is now in the queue, so the receive buffer goes back to con.
        con.putReaderBuffer(primaryBuffer);
        primaryBuffer = null;

        return true;
    }

    /**
     * Pushes a byte back onto the reply input stream.
     */
    public final void pushByte(byte b) throws UtilException {
        if (pushBuffer == null) {
            pushBuffer = new byte[PUSH_BUFFER_SIZE];
        }

        // Example: the buffer grows 128, 256, 512 as pushes outrun it.
        if (numBytesInPushBuffer == pushBuffer.length) {
            // oops, need to grow the push buffer.
            byte[] updatedPushBuffer = new byte[pushBuffer.length * 2];
            System.arraycopy(pushBuffer, 0, updatedPushBuffer, 0, numBytesInPushBuffer);
            pushBuffer = updatedPushBuffer;
        }

        // Zeroing the primary counters makes every fast path fail, so reads fall through to the
        // push buffer until it drains.
        if (numBytesInPushBuffer == 0) {
            // Pushing the first byte to the pushBuffer.
            // Disable the primary buffer optimization
            disablePrimaryBufferOptimization();
        }

        // Last in, first out: the byte pushed last is read first.
        pushBuffer[numBytesInPushBuffer++] = b;
    }

    /**
     * Pushes an unsigned INT16 back onto the reply input stream, so that its low byte is read first.
     */
    public final void pushUnsignedInt16(int value) throws UtilException {
        // The high byte goes in first so the low byte comes out first, matching the low-byte-first
        // order of readUnsignedInt16. Example: 0x1234 pushes 0x12 then 0x34 and reads back as
        // 0x1234.
        pushByte((byte) (value >> 8));
        pushByte((byte) value);
    }

    /**
     * Moves the primary buffer to the secondary buffer.
     */
    public final void movePrimaryToSecondary() {
        // Only one secondary buffer is held; an earlier one goes back to con first.
        if (secondaryBuffer != null) {
            con.putReaderBuffer(secondaryBuffer);
            secondaryBuffer = null;
        }

        secondaryBuffer = primaryBuffer;
        numBytesInSecondaryBuffer = numBytesInPrimaryBuffer;
        numBytesReadFromSecondaryBuffer = numBytesReadFromPrimaryBuffer;
        numBytesToSecondaryBoundary = numBytesToPrimaryBoundary;

        primaryBuffer = null;
        numBytesInPrimaryBuffer = 0;
        numBytesReadFromPrimaryBuffer = 0;
        numBytesToPrimaryBoundary = 0;
    }

    /**
     * Moves the secondary buffer to the primary buffer.
     */
    public final void moveSecondaryToPrimary() {
        // Only one primary buffer is held; the current one goes back to con before the secondary
        // takes its place.
        if (primaryBuffer != null) {
            con.putReaderBuffer(primaryBuffer);
            primaryBuffer = null;
        }

        primaryBuffer = secondaryBuffer;
        numBytesInPrimaryBuffer = numBytesInSecondaryBuffer;
        numBytesReadFromPrimaryBuffer = numBytesReadFromSecondaryBuffer;
        numBytesToPrimaryBoundary = numBytesToSecondaryBoundary;

        secondaryBuffer = null;
        numBytesInSecondaryBuffer = 0;
        numBytesReadFromSecondaryBuffer = 0;
        numBytesToSecondaryBoundary = 0;
    }

    /**
     * Makes more data available from the input stream, if there is more data, and if the current packet read state allows.
     */
    private final void makeMoreDataAvailable() throws UtilException {
        // Cleared once any receive has begun; the constructor and empty() set it back.
        empty = false;

        do {
            int numBytesToRead = 0;

            if (packetReadState == 1) {
                // Bytes past the boundary are the start of the next packet; moving them to offset
                // 0 puts its header at bytes 0 to 7.
                if (numBytesToPrimaryBoundary != numBytesInPrimaryBuffer) {
                    numBytesInPrimaryBuffer = numBytesInPrimaryBuffer - numBytesToPrimaryBoundary;
                    System.arraycopy(primaryBuffer, numBytesToPrimaryBoundary, primaryBuffer, 0, numBytesInPrimaryBuffer);
                } else {
                    numBytesInPrimaryBuffer = 0;
                }

                packetReadState = 8;
            } else if (packetReadState == 8) {
                if (numBytesInPrimaryBuffer < 9) {
                    // Fewer than 9 bytes means the 8-byte header and at least one payload byte are
                    // not yet buffered. Ask for enough to fill con.packetSize plus 8 bytes, and
                    // stay in this state until reads bring enough.
                    numBytesToRead = con.packetSize - numBytesInPrimaryBuffer + 8;
                    packetReadState = 8;
                } else {
                    // Byte 1 is the status, whose bit 0 marks the last packet of the reply. Bytes
                    // 2 and 3 are the big-endian packet length including the 8-byte header.
                    // Example: 0x10 0x00 gives 4096, so 4088 payload bytes.
                    packetStatus = primaryBuffer[1];
                    packetSize = ((primaryBuffer[2] & 0xFF) << 0x8) | (primaryBuffer[3] & 0xFF);
                    packetSize -= 8;
                    numBytesToStartOfPacket = 8;
                    // The first header stays in the buffer; starting the read offset at 8 skips
                    // it.
                    numBytesReadFromPrimaryBuffer = 8;
                    packetReadState = 4;
                }
            } else if (packetReadState == 2) {
                // The reader has used every byte up to the boundary, so start minus read is minus
                // the payload bytes of this packet already consumed. Keeping the packet start at
                // that negative offset lets state 4 count them as present after the buffer
                // restarts at 0. Example: start 8, read 1008 and packetSize 4088 give start -1000
                // and a read of 3096 bytes, the rest of the payload plus the next 8-byte header.
                numBytesToStartOfPacket = -(numBytesReadFromPrimaryBuffer - numBytesToStartOfPacket);
                numBytesToRead = packetSize + numBytesToStartOfPacket + 8;
                numBytesInPrimaryBuffer = 0;

                numBytesReadFromPrimaryBuffer = 0;
                packetReadState = 4;
            } else if (packetReadState == 3) {
                // Same as state 2, but this is the last packet of the reply, so no following
                // header is requested.
                numBytesToStartOfPacket = -(numBytesReadFromPrimaryBuffer - numBytesToStartOfPacket);
                numBytesToRead = packetSize + numBytesToStartOfPacket;
                numBytesInPrimaryBuffer = 0;

                numBytesReadFromPrimaryBuffer = 0;
                packetReadState = 4;
            } else if (packetReadState == 4) {
                // Bytes of this packet buffered from its payload start on, including ones already
                // consumed when the start is negative.
                int numBytesInBufferForPacket = numBytesInPrimaryBuffer - numBytesToStartOfPacket;
                if ((packetStatus & 0x01) == 1) {
                    // Last packet: once its whole payload is buffered the reply is complete. Fewer
                    // bytes than packetSize sends state 3 to fetch the rest of the payload.
                    if (numBytesInBufferForPacket < packetSize + 8) {
                        // Bytes past the payload stay beyond the boundary, and state 1 moves them
                        // to the front.
                        if (numBytesInBufferForPacket > packetSize) {
                            numBytesToStartOfPacket += packetSize;
                            numBytesToPrimaryBoundary = numBytesToStartOfPacket;
                            packetReadState = 1;
                            return;
                        } else if (numBytesInBufferForPacket < packetSize) {
                            numBytesToPrimaryBoundary = numBytesInPrimaryBuffer;
                            packetReadState = 3;
                            return;
                        } else {
                            numBytesToPrimaryBoundary = numBytesInPrimaryBuffer;
                            lastPacketInReplyBuffered = true;
                            packetReadState = 1;
                            return;
                        }
                    } else {
                        // A complete next header is already buffered; state 12 parses it in place.
                        numBytesToStartOfPacket += packetSize;
                        packetReadState = 12;
                    }
                } else {
                    // Not the last packet. With the payload complete, expose it up to its end and
                    // leave the partial next header past the boundary for state 1. Otherwise
                    // expose what is buffered and let state 2 read the rest of the payload plus
                    // the next header.
                    if (numBytesInBufferForPacket < packetSize + 8) {
                        if (numBytesInBufferForPacket >= packetSize) {
                            numBytesToStartOfPacket += packetSize;
                            numBytesToPrimaryBoundary = numBytesToStartOfPacket;
                            packetReadState = 1;
                            return;
                        } else {
                            numBytesToPrimaryBoundary = numBytesInPrimaryBuffer;
                            packetReadState = 2;
                            return;
                        }
                    } else {
                        numBytesToStartOfPacket += packetSize;
                        packetReadState = 12;
                    }
                }
            } else if (packetReadState == 12) {
                // Parse the next header where the previous payload ends, then shift the bytes
                // after it down over it. Consecutive payloads then sit back to back and read as
                // one stream. The header's 8 bytes leave the count in every branch.
                packetStatus = primaryBuffer[numBytesToStartOfPacket + 1];
                packetSize = ((primaryBuffer[numBytesToStartOfPacket + 2] & 0xFF) << 0x08) | (primaryBuffer[numBytesToStartOfPacket + 3] & 0xFF);
                packetSize -= 8;

                if (numBytesInPrimaryBuffer > numBytesToStartOfPacket + 8) {
                    System.arraycopy(primaryBuffer, numBytesToStartOfPacket + 8, primaryBuffer, numBytesToStartOfPacket, numBytesInPrimaryBuffer
                            - (numBytesToStartOfPacket + 8));
                    packetReadState = 4;
                } else if ((packetStatus & 0x01) == 1) {
                    packetReadState = 14;
                } else {
                    packetReadState = 13;
                }
                numBytesInPrimaryBuffer -= 8;
            } else if (packetReadState == 13) {
                numBytesToRead = packetSize + 8;
                // If the payload and next header do not fit in the space left, the reader consumes
                // what is buffered first; state 2 then restarts the buffer at 0.
                if (numBytesToRead > primaryBuffer.length - numBytesInPrimaryBuffer) {
                    numBytesToPrimaryBoundary = numBytesInPrimaryBuffer;
                    packetReadState = 2;
                    return;
                }
                packetReadState = 4;
            } else if (packetReadState == 14) {
                numBytesToRead = packetSize;
                // Same as state 13 for the last packet, which has no following header.
                if (numBytesToRead > primaryBuffer.length - numBytesInPrimaryBuffer) {
                    numBytesToPrimaryBoundary = numBytesInPrimaryBuffer;
                    packetReadState = 3;
                    return;
                }
                packetReadState = 4;
            }

            // A socket read may return fewer bytes than asked. The loop re-enters the state set
            // above and reads again until the packet is complete.
            if (numBytesToRead > 0) {
                try {
                    int bytesRead = socketInputStream.read(primaryBuffer, numBytesInPrimaryBuffer, numBytesToRead);
                    // -1 means the server closed the connection in the middle of the reply.
                    if (-1 == bytesRead) {
                        throw new UtilException(1001, true);
                    }
                    numBytesInPrimaryBuffer += bytesRead;
                } catch (InterruptedIOException e) {
                    // SocketTimeoutException is a subclass of InterruptedIOException, so a read
                    // timeout lands here as 1029.
                    throw new UtilException(1029);
                } catch (IOException e) {
                    // Resets and failed receives keep the platform's message in the exception; any
                    // other I/O failure maps to 1001.
                    if (e.getMessage().indexOf("recv failed") != -1 || e.getMessage().indexOf("Connection reset") != -1) {
                        throw new UtilException(1032, e.getMessage(), true);
                    }
                    throw new UtilException(1001, true);
                }
            }
        } while (true);
    }

    /**
     * Reads the next numBytesToLookAhead bytes, checks whether the last of them is one of acceptableBytes, and pushes them all back.
     */
    public final boolean lookAheadForBytes(int numBytesToLookAhead, byte acceptableBytes[]) throws UtilException {
        boolean foundAcceptableByte = false;
        int j = 0;
        byte[] bytesRead = new byte[numBytesToLookAhead];
        try {
            for (; j < numBytesToLookAhead; j++)
                bytesRead[j] = getByte();

            // Only the last of the looked-ahead bytes is compared with acceptableBytes.
            if (j == numBytesToLookAhead) {
                for (int i = 0; i < acceptableBytes.length; i++) {
                    if (bytesRead[numBytesToLookAhead - 1] == acceptableBytes[i]) {
                        foundAcceptableByte = true;
                    }
                }
            }
        } catch (UtilException ne) {
            foundAcceptableByte = false;
        } finally {
            // Pushed in reverse so later reads return the bytes in their original order.
            for (int k = j - 1; k >= 0; k--)
                pushByte(bytesRead[k]);
        }

        return foundAcceptableByte;

    }
}
