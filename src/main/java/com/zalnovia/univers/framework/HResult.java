/*
 * Carries an operation's outcome. createOKResult sets the success flag and a result object,
 * createFailResult a reason string, and the other getter returns null.
 */
package com.zalnovia.univers.framework;

public final class HResult {
	private HResult() {
	}
	
	public static HResult		createOKResult(Object result)
	{
		HResult h = new HResult(); 
		h.bExeOK = true; 
		h.result = result; 
		return h; 
	}
	
	public static HResult		createFailResult(String reason)
	{
		HResult h = new HResult(); 
		h.bExeOK = false; 
		h.err0 = reason; 
		return h; 
	}
	

	
	boolean bExeOK  = false; 
	String  err0 ; 
	
	Object	result ; 
	
	public boolean isOK() {
		return this.bExeOK; 
	}
	
	
	public  String getErr()
	{
		return err0; 
	}
	
	public  Object getFunctionResult()
	{
		return result ; 
	}

}
