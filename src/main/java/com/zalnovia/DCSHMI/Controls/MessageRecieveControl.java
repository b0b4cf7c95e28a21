/*
 * Receives messages from the message center on one thread and re-raises each one as an event on a
 * separate dispatcher thread. ProcessMessage appends to a shared list while holding the gate. The
 * inner Runnable drains that list under the same gate and raises one event per message outside it,
 * in arrival order. The dispatcher thread and the listener registration exist only after
 * initialize is called with enableWrite true. After that, start and stop only pause or resume
 * dispatch, and destroy unregisters the listener and ends the loop.
 */
package com.zalnovia.DCSHMI.Controls;

import RalraVio.Utility.Gate;

import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.CommAndMessage.MsgProcess;
import com.zalnovia.realdb.Message;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.EventLib;
import com.zalnovia.univers.interfaces.TEventQueue;
import com.zalnovia.univers.interfaces.TEventSource;
import com.zalnovia.univers.interfaces.XArchive;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class MessageRecieveControl implements TEventSource, MsgProcess, ComponentPanelInterface {
  /**
   * Messages waiting for dispatch, guarded by queueLock; ProcessMessage fills it and the
   * dispatcher empties it.
   */
  private ArrayList messageQueue = new ArrayList();
  private Gate queueLock = null;
  /**
   * Set only by destroy; once it is true the dispatcher loop ends.
   */
  private boolean exitRequested = false;
  /**
   * While false the dispatcher sleeps 500 ms per check and leaves queued messages in place, so
   * they are delivered after start.
   */
  private boolean running = false;
  private final Object eventSender = this;
  public MessageRecieveControl() {
    EventLib.registerEventType(event_MessageRecieve, RM.gs("消息响应"));
  }

  public JPanel getPanel() {
    return null;
  }

  public void Save(XArchive output) {
  }

  public void Load(XArchive input) {
  }

  public void initialize(boolean enableWrite, JFrame parent, Object host) {
    if (enableWrite) {
      // The gate must exist before the listener is registered, because ProcessMessage uses it as
      // soon as messages arrive.
      queueLock = new Gate();

      //注册消息
      MessageCenter.getInstance().addEventListner(this);

      //启动事件派发处理线程
      Thread t2 = new Thread(new MessageDispatcher());
      t2.start();
      running = true;
    }
  }

  public void start() {
    running = true;
  }

  public void stop() {
    running = false;
  }

  /**
   * Unregisters before setting the exit flag so no new messages are queued; the 200 ms sleep gives
   * the dispatcher time to see the flag, but the method does not wait for the thread to end.
   */
  public void destroy() {
    MessageCenter.getInstance().removeEventListner(this);
    exitRequested = true;
    try {Thread.sleep(200);} catch (InterruptedException ex) {}
  }

  public void copy(Object rhs) {
  }

  public boolean configMe(JFrame parent) {
    return false;
  }

  public ImageIcon getIcon() {
    return new ImageIcon(getClass().getResource("mr.png"));
  }

  public String getName() {
    return "MessageReciever";
  }

  public String getDescription() {
    return "MessageReciever";
  }

  /**
   * Called by the message center; it only appends, so it holds the gate briefly and never waits
   * for event handlers.
   */
  public void ProcessMessage(Message msg, Object context) {
    queueLock.acquire();
    messageQueue.add(msg);
    queueLock.release();
  }

  public int[] getEventList() {
    return new int[]{event_MessageRecieve,};
  }

  private class MessageDispatcher implements Runnable {

    public MessageDispatcher() {
    }

    public void run() {
      while (!exitRequested) {
        try {
          if (!running) {
            Thread.sleep(500);
            continue;
          }

          queueLock.acquire();
          // Copying the queue under the gate lets raiseEvent run with the gate released, so
          // ProcessMessage is not blocked by slow handlers; remove(0) keeps arrival order.
          ArrayList localQueue = new ArrayList();
          while (messageQueue.size() > 0) {
            localQueue.add(messageQueue.remove(0));
          }
          queueLock.release();

          //触发消息事件
          while (localQueue.size() > 0) {
            Message msg = (Message) localQueue.remove(0);

            //构造事件参数
            ByteBuffer bd = ByteBuffer.wrap(msg.m_bMes);
            // Flag 1 means the body is in the opposite byte order to this host: on a little-endian
            // host the buffer is read big-endian, and on a big-endian host little-endian; any
            // other value reads it in native order.
            if (msg.m_bBodyNeedChange == 1) { //当前消息BODY需要进行转化为当前平台适应的顺序
              if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
                bd.order(ByteOrder.LITTLE_ENDIAN);
              } else {
                bd.order(ByteOrder.BIG_ENDIAN);
              }
            }
            else {
              bd.order(ByteOrder.nativeOrder());
            }
            bd.position(0);
            
            // Event arguments are the message type, source id, target id and the ordered buffer,
            // matching the event description below.
            TEventQueue.raiseEvent(eventSender, event_MessageRecieve, new Object[]{msg.m_iMsgType, msg.m_uSourceID32, msg.m_uTargetID32, bd});
          }
          Thread.sleep(100);
        } catch (InterruptedException ex) {
        }
      }
    }
  }

  /**
   * 消息触发的事件参数描述
   * event param 1: 消息类型
   * event param 2;UInt32  ---- 消息源
   * event param 3:UInt32  ---- 消息目标
   * event param 4:ByteBuffer  ---- 消息体,统一转化为当前平台顺序（大字节序，小字节序），使用者可直接提取
   */
  private static final int event_MessageRecieve = 14301;

}
