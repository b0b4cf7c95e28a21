/*
 * Asks for one channel's debug text over the real-time database messaging and waits for the reply.
 * A caller registers this object with the MessageCenter, calls requestDebugInfo with a channel id,
 * then calls waitForResponse. Incoming messages reach ProcessMessage, which decodes the text of
 * type-629 replies into debugText and then sets responseReceived. waitForResponse polls that flag
 * every 10 ms. The flag is cleared only on timeout or through setResponseReceived, so a caller
 * that reuses this object must clear it before the next request.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JOptionPane;

public class DebugInfoProcessor implements MsgProcess {


    /**
     * In milliseconds; waitForResponse turns it into a count of 10 ms polls.
     */
    private int timeout = 8000;

    private boolean responseReceived = false;

    public int errorCode;

    public String debugText;

    /**
     * Used both as the type of the outgoing request and to pick out replies in ProcessMessage.
     */
    private static final int MSG_TYPE_DEBUG = 629;

    private int channelId;

    public void onStart(){

    }
    public void register(){
        MessageCenter.getInstance().addEventListner(this);
    }

    public void unregister(){
        MessageCenter.getInstance().removeEventListner(this);
    }

    public String getDebugText(){
        return debugText;
    }

    public void requestDebugInfo(int cid)
    {
        Message info = new Message();

        this.channelId = cid;

        info.m_iMsgType = MSG_TYPE_DEBUG;
        info.m_iProcessType = 4;
        // The body is one leading byte followed by the 4-byte channel id, 5 bytes in all.
        info.m_iMsgSize = 1 + 4;

        ByteBuffer bb = ByteBuffer.allocate(1 + 4);
        // The channel id is written in this machine's own byte order.
        bb.order(ByteOrder.nativeOrder());
        bb.position(0);
        bb.put((byte)1);
        bb.putInt(channelId);

        info.m_bMes = bb.array();

        RDBTools.getInstance().SendMessage(info.getBytes(), 1 << 6);

    }

    @Override
    public void ProcessMessage(Message msg, Object param)
    {
        ByteBuffer bb = ByteBuffer.wrap(msg.m_bMes);

        // When m_bBodyNeedChange is 1 the body is read in the opposite of native order (for
        // example big-endian on a little-endian host); otherwise it is read in native order.
        if (msg.m_bBodyNeedChange == 1) {
            if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                bb.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                bb.order(ByteOrder.BIG_ENDIAN);
            }
        } else {
            bb.order(ByteOrder.nativeOrder());
        }

        if (msg.m_iMsgType == MSG_TYPE_DEBUG) {

            // Skips the leading byte; the text starts at offset 1.
            bb.position(1);

            byte[] strbyte = new byte[256];

            // Reads exactly 256 bytes, so a body shorter than 257 bytes throws
            // BufferUnderflowException here, outside the try block.
            bb.get(strbyte);

            String text = "";

            try {
                // trim removes every leading and trailing character up to space, including the
                // zero bytes that pad the fixed 256-byte field. If the decode throws, the method
                // returns without setting the flag, so the waiter times out.
                text = new String(strbyte, JRDBSet.RtdbEncoding);
                text = text.trim();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return;
            }

            if (text == null) {
                JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
                                              RM.gs("当前通道无调试信息！"), "",
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // debugText is assigned before the flag is set, so a caller that sees the flag can
            // read the text.
            this.debugText = text;

            this.responseReceived = true;

        }

    }

    public boolean isResponseReceived() {

        return responseReceived;

    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public boolean setResponseReceived(boolean replyFlag) {

        this.responseReceived = replyFlag;
        return replyFlag;

    }

    // Returns true on timeout, false once a response has arrived
    public boolean waitForResponse(){

        // With timeout 8000 the loop runs 8000/10 + 1 = 801 times, about 8 s of 10 ms sleeps. An
        // interrupt only cuts one sleep short and the loop goes on.
        for (int i = 0; i <= timeout / 10; i++) {

            try {
                if (isResponseReceived() == true) return false;
                Thread.sleep(10);
            }
            catch (InterruptedException ex) {
              // Do nothing
            }
        }

        // Only the timeout path clears the flag; after a successful wait it stays true.
        setResponseReceived(false);
        return true;
    }

}
