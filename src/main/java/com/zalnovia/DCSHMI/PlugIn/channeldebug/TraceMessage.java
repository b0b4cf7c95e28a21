/*
 * Holds one trace line: its decoded 16-bit values, a direction code and the original text, which
 * toString returns. The codes are 0 TX, 1 RX, 2 ACK and 3 unknown, each tested by one is method;
 * any other value makes all four false.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

public final class TraceMessage
{
    byte type = 0;

    short[] data;

    String text;

    /**
     * Leaves text null, so toString returns null for messages built this way.
     */
    public TraceMessage(short[] data, byte type) {
        this.data = data;
        this.type = type;
    }

    public TraceMessage(short[] data, byte type, String text) {
        this.data = data;
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString(){
        return text;
    }

    /**
     * Only the upper bound is checked. A negative addr throws ArrayIndexOutOfBoundsException
     * instead of the checked Exception.
     */
    public short getWord(int addr) throws Exception
    {
        if( addr >= data.length )
        {
            throw new Exception("index error");
        }

        return data[addr];
    }

    public boolean isTx()
    {
        if( type==0 )
        {
            return true;
        }

        return false;
    }

    public boolean isRx()
    {
        if( type==1 )
        {
            return true;

        }

        return false;
    }

    public boolean isAck()
    {
        if( type==2 )
        {
            return true;
        }

        return false;
    }

    public boolean isUnknown()
    {
        if( type==3 )
        {
            return true;
        }

        return false;
    }
}
