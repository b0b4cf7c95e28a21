package com.zalnovia.DCSHMI.Runtime.control;

import java.nio.ByteBuffer;

/**
 * A task payload that fills itself from the bytes of a message.
 */
public interface BufferReadable {
    /**
     * Returns whether the payload could be filled from the buffer.
     */
    boolean fromBuffer(ByteBuffer buffer);
}
