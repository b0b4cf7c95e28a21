/*
 * A CCService that subclasses extend to accept IMessageReciever callbacks.
 */
package com.zalnovia.univers.framework;

public abstract class IMessageService extends	CCService {

	abstract public void addMessageReciever(IMessageReciever  r);
	
}
