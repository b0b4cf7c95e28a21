/*
 * Receives raw messages through the MessageServer base class, queues them, and hands each one on a
 * background thread to every registered MsgProcess listener. processMessage wraps the bytes in a
 * Message and appends it to msglist under the Gate. DispatchLoop takes the same Gate, drains the
 * list in arrival order, then sleeps 10 ms. getInstance creates and registers one shared instance
 * on first use. The static sendMessage builds and sends an outgoing message from a MessageBody.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

import RalraVio.Base.Log2;
import RalraVio.Utility.Gate;

import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageServer;
import com.zalnovia.realdb.RDBTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class MessageCenter extends MessageServer {

    /**
     * Shared instance, created on the first call to getInstance.
     */
    public static MessageCenter _mc = null;
    public Vector EventListners = new Vector();
    public Gate cs = null;
    public List msglist = Collections.synchronizedList(new LinkedList());

    private MessageCenter() {
        super(64);
        cs = new Gate();
        // Each constructed center starts its own dispatch thread, which loops forever.
        new Thread(new DispatchLoop()).start();
    }

    public MessageCenter(int processId) {
        super(processId);
        cs = new Gate();
        new Thread(new DispatchLoop()).start();
    }

    public static MessageCenter getInstance() {
        if (_mc == null) {
            _mc = new MessageCenter();
            // Register() is called only for the instance created here, not for centers built with
            // the public constructor.
            _mc.Register();
        }
        return _mc;
    }

    public static void quit() {
        if (_mc != null) {
            _mc.exit();
        }
    }

    public void addEventListner(MsgProcess proc) {
        EventListners.add(proc);
    }

    public void removeEventListner(MsgProcess proc) {
        EventListners.remove(proc);
    }

    /**
     * Only queues the message; listeners run later on the dispatch thread, so this call does not
     * wait for them.
     */
    synchronized public void processMessage(byte[] msg) {
        Message m = new Message(msg);
        cs.acquire();
        msglist.add(m);
        cs.release();
    }

    public static void sendMessage(int msgType, boolean typeCodeEnable, int targetProcessId, MessageBody body) {
        Message m = new Message();
        m.m_iMsgType = msgType;
        m.m_iProcessType = targetProcessId;
        if (body == null) {
            m.m_iMsgSize = 0;
        } else {
            m.m_iMsgSize = body.getBodyLength();
        }

        if (typeCodeEnable == true) {
            m.m_iMsgSize = m.m_iMsgSize + 1;
        }
        // At least 20 bytes are allocated. With a 4-byte body and the type code enabled,
        // m_iMsgSize is 5 but the array is 20 bytes, zero-filled after the written bytes.
        ByteBuffer data = ByteBuffer.allocate(Math.max(20, m.m_iMsgSize));
        data.order(ByteOrder.nativeOrder());
        data.position(0);
        if (typeCodeEnable == true) {
            data.put((byte) 1);
        }
        if (body != null) {
            body.transtoBuffer(data);
        }
        m.m_bMes = data.array();
        RDBTools.getInstance().SendMessage(m.getBytes(), 64);
    }

    private class DispatchLoop implements Runnable {

        public void run() {
            while (true) {
                try {
                    // The Gate is held for the whole drain, so processMessage blocks until every
                    // queued message has been dispatched.
                    MessageCenter.this.cs.acquire();
                    Message msg = null;
                    while (MessageCenter.this.msglist.size() > 0) {
                        msg = (Message) MessageCenter.this.msglist.remove(0);
                        // Iterates over a copy so that listeners can add or remove themselves
                        // during dispatch, as CommuticationProcess does.
                        for (Iterator ir = new Vector(MessageCenter.this.EventListners).iterator(); ir.hasNext();) {
                            MsgProcess listener = (MsgProcess) ir.next();
                            try {
                                // The sender passed is the DispatchLoop object, not the
                                // MessageCenter. An exception in one listener is logged and does
                                // not stop delivery to the others.
                                listener.ProcessMessage(msg, this);
                            } catch (Exception e1) {
                                Log2.log("====>From message processor:", "process exception :" + e1.toString());
                            }

                        }
                    }
                    MessageCenter.this.cs.release();

                    Thread.sleep(10L);
                } catch (Exception e) {
                    MessageCenter.this.cs.release();
                }
            }
        }
    }
}
