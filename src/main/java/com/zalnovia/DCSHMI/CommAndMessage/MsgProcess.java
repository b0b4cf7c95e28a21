/*
 * Callback that MessageCenter's dispatch thread invokes once for each queued message.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

import com.zalnovia.realdb.Message;

public interface MsgProcess {

    public void ProcessMessage(Message msg, Object sender);
}
