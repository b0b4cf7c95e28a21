/*
 * Global publish-subscribe hub: responders register into one lazily created instance, and
 * raiseEvent calls each of them in registration order on the caller's thread.
 */
package com.zalnovia.univers.interfaces;

import java.util.Iterator;
import java.util.Vector;

//this is a singleton class
public final class TEventQueue {
  private TEventQueue() {
  }
  private Vector<TEventResponser> responsers = new Vector<TEventResponser>();
  private static TEventQueue eq = null;
  public static void raiseEvent(Object sender,int EventType,Object para)
  {
    if (null == eq)
    {
      eq = new TEventQueue();
    }

    // Iterates over a copy, so a responder may register or unregister during dispatch without
    // disturbing this loop.
    Iterator<TEventResponser> it = new Vector<TEventResponser>(eq.responsers).iterator();
    TEventResponser rep;
    while( it.hasNext() )
    {
      rep = it.next();
      rep.EventResponse(sender,EventType,para);
    }
  }
  public static void registerResponser(TEventResponser responser)
  {
    if (null == eq)
    {
      eq = new TEventQueue();
    }
    // A responder added twice is called twice for each event.
    eq.responsers.add(responser);
  }
  public static void unregisterResponser(TEventResponser responser)
  {
    if (null == eq)
    {
      eq = new TEventQueue();
    }
    eq.responsers.remove(responser);
  }
}
