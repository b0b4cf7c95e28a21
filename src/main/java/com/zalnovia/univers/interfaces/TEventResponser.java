/*
 * Callback that TEventQueue.raiseEvent calls with the sender, event type and parameter.
 */
package com.zalnovia.univers.interfaces;

public interface TEventResponser {
  public void EventResponse(Object sender,int EventType,Object para);
}
