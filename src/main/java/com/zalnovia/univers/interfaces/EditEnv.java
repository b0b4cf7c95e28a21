/*
 * Lazily created singleton that forwards getActiveView to a delegate set through setP, returning
 * null until one is set.
 */
package com.zalnovia.univers.interfaces;

public final class EditEnv implements EditEnvOdd {

	private EditEnv() {
	}
	private EditEnvOdd delegate ;
	private static EditEnv instance ;
	
	public static EditEnv getInstance(){
		if (instance == null){
			instance = new EditEnv();
		}
		return instance;
	}
	
	@Override
	public ManagebleView getActiveView(){
		if (delegate != null){
			return delegate.getActiveView();
		}
		else {
			return null;
		}
	}

	/**
	 * Passing null detaches the delegate.
	 */
	public void setP(EditEnvOdd o){	
		delegate = o;
	}
}
