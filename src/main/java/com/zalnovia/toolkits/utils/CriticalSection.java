/*
 * Provides a non-reentrant lock flag: enter waits, rechecking every 2 ms, until the flag is clear
 * and then sets it; leave clears it and wakes waiters. An interrupt received while waiting is
 * restored once the flag is taken.
 */
package com.zalnovia.toolkits.utils;

/**
 * Simple class for implementing a critical section.
 *
 */

public class CriticalSection {
  private boolean locked = false;

  // Constructor
  public CriticalSection() {
  }

  public synchronized void leave() {
    locked = false;
    notifyAll();
  }

  public synchronized void enter() {
    boolean interrupted = false;
    while (locked) {
      try {
        wait(2);
      }
      catch (InterruptedException e) {
        interrupted = true;
      }
    }
    locked = true;
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }
}
