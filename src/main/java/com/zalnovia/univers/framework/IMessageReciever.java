/*
 * Callback interface whose single method receives a message of any type.
 */
package com.zalnovia.univers.framework;

public interface IMessageReciever {
	
	public void onGetMessage( Object message) ; 
}
