/*
 * Represents the outcome of an operation and can only be built through success() or
 * failure(message), because the constructors are private. The state is fixed once constructed.
 * toString renders localized text from MyResourceManager and adds the failure message in
 * parentheses.
 */
package RalraVio.Base;

import RalraVio.i18n.MyResourceManager;

public final class OperationResult{
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_FAILURE  = 1;
	
	private int state = STATE_SUCCESS;
	private String message;
	
	private OperationResult(int state){
		this.state = state;
	}

	private OperationResult(int state,String message){
		this.state = state;
		this.message = message;
	}
	
	public static OperationResult success(){
		return new OperationResult(STATE_SUCCESS);
	}
	
	public static OperationResult failure(String failureString){
		return new OperationResult(STATE_FAILURE,failureString);
	}
	
	public String getMessage(){
		return message;
	}
	
	public boolean isSuccess(){
		if(state == STATE_SUCCESS) return true;
		else return false;
	}
	
	public boolean isFailure(){
		if(state == STATE_FAILURE) return true;
		else return false;
	}
	
	/**
	 * For failure("timeout") this returns the localized failure text followed by "(timeout)"; a
	 * success result has a null message.
	 */
	public String toString(){
		if(state == STATE_SUCCESS) return MyResourceManager.RalraVio_Common_Success;
		else if(state == STATE_FAILURE) return MyResourceManager.RalraVio_Common_Failure + "(" + message + ")";
		else return "";
	}
	
}
