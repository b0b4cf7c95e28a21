/*
 * Pairs the command struct that CommuticationProcess encodes and sends with a response struct. The
 * response struct's cmdCode selects the reply, and its fields receive the decoded values.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

public class ProtocolMessage_QA extends ProtocolMessage {

    private ProtocolStruct cmdStruct = new ProtocolStruct();
    private ProtocolStruct responseStruct = new ProtocolStruct();

    public ProtocolMessage_QA(String name, String desc) {
        super(name, desc, PM_Type_QA);
    }

    public ProtocolStruct getCmdStruct() {
        return this.cmdStruct;
    }

    public ProtocolStruct getResponseStruct() {
        return this.responseStruct;
    }
}
