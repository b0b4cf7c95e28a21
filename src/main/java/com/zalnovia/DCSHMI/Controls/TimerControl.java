/*
 * Raises a periodic tick event using two daemon threads that share plain boolean fields. One
 * thread waits the configured interval in 100 ms slices and then sets tickPending. The other polls
 * that flag every 10 ms and raises the event. start creates whichever thread is missing; stop sets
 * stopped, waits for both threads to end and discards them, so a later start begins fresh. The
 * interval and auto-start setting are edited as properties, saved and loaded in a fixed order, and
 * initialize acts on the auto-start setting.
 */
package com.zalnovia.DCSHMI.Controls;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.EventLib;
import com.zalnovia.univers.interfaces.PropertyDescriptor;
import com.zalnovia.univers.interfaces.TEventQueue;
import com.zalnovia.univers.interfaces.TEventSource;
import com.zalnovia.univers.interfaces.XArchive;
import com.zalnovia.univers.interfaces.XPropertyAccess;

import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class TimerControl implements TEventSource, ComponentPanelInterface, XPropertyAccess {
  /**
   * Tick period in milliseconds; setProperty only accepts values from 100 to 1000000.
   */
  private int intervalMs = 1000;
  private boolean autoStart = false;

  public TimerControl() {
    EventLib.registerEventType(event_TimerTick, RM.gs("定时器事件"));
  }

  public void start() {
    // Cleared before threads are created so a new thread does not see an old stop flag and exit at
    // once.
    stopped = false;
    if (intervalThread == null) {
      intervalThread = new IntervalThread();
      intervalThread.start();
    }
    if (eventThread == null) {
      eventThread = new EventRaiserThread();
      eventThread.start();
    }
  }

  public void stop() {
    // Both threads check stopped between short sleeps, so each wait normally ends within about 100
    // ms; clearing the fields lets start create new threads.
    stopped = true;

    if (eventThread != null) {
      eventThread.awaitExit();
      eventThread = null;
    }
    if (intervalThread != null) {
      intervalThread.awaitExit();
      intervalThread = null;
    }
  }

  public void initialize(boolean enableWrite, JFrame parent, Object host) {
    // Starts only when writing is enabled and auto-start is set; otherwise the timer waits for an
    // explicit start.
    if (enableWrite && autoStart) {
      start();
    }
  }

  public void destroy() {
    stop();
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return new PropertyDescriptor[] {
        new PropertyDescriptor(RM.gs("定时器设置"), RM.gs("定时间隔"),
                               RM.gs("设定定时间隔") + "(ms)", "Integer"),
        new PropertyDescriptor(RM.gs("定时器设置"), RM.gs("自动启动"),
                               RM.gs("设定是否在运行启动后自动启动"), "Boolean"),
    };
  }

  public boolean setProperty(String strCatalog, String strName, Object value) {
    if (strName.equals(RM.gs("定时间隔"))) {
      int val = ( (Integer) value).intValue();
      // Out-of-range values return true and leave intervalMs unchanged; accepted values, the
      // auto-start setting and unknown names return false.
      if (val < 100 || val > 1000000) {
        return true;
      }
      intervalMs = val;
    }
    else if (strName.equals(RM.gs("自动启动"))) {
      autoStart = ( (Boolean) value).booleanValue();
    }
    return false;
  }

  public Object getProperty(String strCatalog, String strName) {
    if (strName.equals(RM.gs("定时间隔"))) {
      return intervalMs;
    }
    else if (strName.equals(RM.gs("自动启动"))) {
      return autoStart;
    }
    return null;
  }

  public Object getPropertyConstraint(String strCatalog, String strName) {
    return null;
  }

  public JPanel getPanel() {
    return null;
  }

  /**
   * Writes the interval and then auto-start, and Load reads them in the same order; an IOException
   * is ignored, so Load keeps any field it read before the failure.
   */
  public void Save(XArchive output) {
    try {
      output.writeInt(intervalMs);
      output.writeBoolean(autoStart);
    }
    catch (IOException ex) {
    }
  }

  public void Load(XArchive input) {
    try {
      intervalMs = input.readInt();
      autoStart = input.readBoolean();
    }
    catch (IOException ex) {
    }
  }

  public void copy(Object rhs) {
    // rhs must be a TimerControl, otherwise the cast throws ClassCastException.
    intervalMs = ( (TimerControl)rhs).intervalMs;
    autoStart = ( (TimerControl)rhs).autoStart;
  }

  public boolean configMe(JFrame parent) {
    return false;
  }

  public ImageIcon getIcon() {
    return new ImageIcon(getClass().getResource("timer.png"));
  }

  public String getName() {
    return "TimerControl";
  }

  public String getDescription() {
    return "TimerControl";
  }

  private IntervalThread intervalThread = null;
  private EventRaiserThread eventThread = null;
  /**
   * Set by the interval thread and cleared by the event thread; several ticks set before the event
   * thread clears the flag merge into one event.
   */
  private boolean tickPending = false;
  private boolean stopped = false;
  private class IntervalThread extends Thread {
    public IntervalThread() {
      // Daemon, so a running timer does not keep the JVM alive.
      setDaemon(true);
    }
    public void awaitExit() {
      while (this.isAlive()) {
        try {
          Thread.sleep(1);
        }
        catch (InterruptedException ex) {
        }
      }
    }

    @Override
    public void run() {
      try {
        while (!stopped) {
          //如果定时间隔大于100毫秒，每次休眠一百毫秒
          for (int i = 0; i < intervalMs / 100; i++) {
            if (stopped) {
              break;
            }
            sleep(100);
          }
          tickPending = true;
        }
      }
      catch (InterruptedException ex) {
      }
    }
  }

  private TimerControl eventSource = this;
  private class EventRaiserThread extends Thread {
    public EventRaiserThread() {
      setDaemon(true);
    }
    public void awaitExit() {
      while (this.isAlive()) {
        try {
          Thread.sleep(1);
        }
        catch (InterruptedException ex) {
        }
      }
    }

    @Override
    public void run() {
      try {
        while (!stopped) {
          // Clearing the flag before raising means a tick set during a slow handler is still seen
          // on the next poll.
          if (tickPending) {
            tickPending = false;
            try {
              TEventQueue.raiseEvent(eventSource, event_TimerTick, new Object[] {""});
            }
            catch (Exception e) {
              // A failure to raise ends this thread, while the interval thread keeps running until
              // stop.
              break;
            }
          }
          sleep(10);
        }
      }
      catch (InterruptedException ex) {}
    }
  }

  public int[] getEventList() {
    return new int[]{event_TimerTick, };
  }

  //按定时的时间间隔，周期性发送此事件。
  //参数1 ： String  -- 空字符串
  private static final int event_TimerTick = 14401;
}
