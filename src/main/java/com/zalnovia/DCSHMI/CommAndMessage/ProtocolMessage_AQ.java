package com.zalnovia.DCSHMI.CommAndMessage;

/**
 * Holds the structure of a received request and of the reply sent back.
 */


public class ProtocolMessage_AQ extends ProtocolMessage {

    /**
     * MessageRobot matches requests by receiveStruct.cmdCode, decodes fields into it, and sends
     * replyStruct back.
     */
    private ProtocolStruct receiveStruct = new ProtocolStruct();
    private ProtocolStruct replyStruct = new ProtocolStruct();

    public ProtocolMessage_AQ(String name, String desc) {
        super(name, desc, PM_Type_AQ);
    }

    public ProtocolStruct getRecieveStruct() {
        return this.receiveStruct;
    }

    public ProtocolStruct getReplyStruct() {
        return this.replyStruct;
    }
}
