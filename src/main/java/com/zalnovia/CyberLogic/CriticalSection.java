/*
 * A lock that one thread can hold again only after releasing it. enter waits in 100 ms slices
 * until the flag clears, then sets it. leave clears the flag and wakes waiters. An interrupt that
 * arrives while waiting is restored once the lock is taken.
 */
package com.zalnovia.CyberLogic;

public class CriticalSection {
	public CriticalSection() {
	}

	private boolean locked = false;

	public synchronized void leave() {
		locked = false;
		this.notifyAll();
	}

	public synchronized void enter() {
		boolean interrupted = false;
		while (locked) {
			try {
				this.wait(100);
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		locked = true;
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}
}
