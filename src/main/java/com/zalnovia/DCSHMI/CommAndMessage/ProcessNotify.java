/*
 * Callback that receives timeout_code with null, or response_code with the decoded response
 * struct.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

public interface ProcessNotify {

    public final static int timeout_code = 0;
    public final static int response_code = 1;

    void Notify(int type, ProtocolStruct response);
}
