/*
 * Callback stored by AbstractXApp; messages arrive as an id with text or as a raw value with text.
 */
package com.zalnovia.DCSHMI.XApplication;

public interface MessageResponsorListener {
    public void onMessageResponsor(int messageId, String msg1);
    public void onRawMessageResponsor(Object value, String msg);
}
