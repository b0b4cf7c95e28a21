package com.zalnovia.univers.interfaces;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Control events (timer ticks, FTP status, messages) reach every graph registered at the time; a
 * graph that closes, or opens another, while handling one does not cut the others off.
 */
public class TEventQueueTest {

    @Test
    public void aResponderMayUnregisterItselfWhileHandlingAnEvent() {
        final List<String> got = new ArrayList<String>();
        TEventResponser closing = new TEventResponser() {
            public void EventResponse(Object sender, int eventType, Object para) {
                got.add("closing");
                // Removing itself during dispatch must not keep second and third from getting the
                // same event.
                TEventQueue.unregisterResponser(this);
            }
        };
        TEventResponser second = (sender, eventType, para) -> got.add("second");
        TEventResponser third = (sender, eventType, para) -> got.add("third");
        TEventQueue.registerResponser(closing);
        TEventQueue.registerResponser(second);
        TEventQueue.registerResponser(third);
        try {
            TEventQueue.raiseEvent(this, 14101, new Object[] {""});
            // The second raise shows closing has gone, while the others still get it.
            TEventQueue.raiseEvent(this, 14101, new Object[] {""});
        } finally {
            // The queue is static, so every responder is removed even if a raise throws.
            TEventQueue.unregisterResponser(closing);
            TEventQueue.unregisterResponser(second);
            TEventQueue.unregisterResponser(third);
        }
        // Responders are called in registration order.
        assertEquals(Arrays.asList("closing", "second", "third", "second", "third"), got);
    }
}
