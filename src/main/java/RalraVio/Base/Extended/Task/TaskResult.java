/*
 * Immutable outcome of a task: one of three codes, with a message only for failures, built through
 * the static factories.
 */
package RalraVio.Base.Extended.Task;

import RalraVio.i18n.MyResourceManager;

public final class TaskResult {

	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final int TIMEOUT = 2;
	
	private int code = SUCCESS;
	/**
	 * Stays null for success and timeout results, since only the failure factory passes a message.
	 */
	private String message;
	
	private TaskResult(int stateCode) {
		code = stateCode;
	}
	
	private TaskResult(int state, String message) {
		code = state;
		this.message = message;
	}
	
	public static TaskResult success() {
		return new TaskResult(SUCCESS);
	}
	
	public static TaskResult failure(String message) {
		return new TaskResult(FAILURE, message);
	}

	public static TaskResult timeout() {
		return new TaskResult(TIMEOUT);
	}

	public String getMessage() {
		return this.message;
	}

	public boolean isSuccess() {
		if (this.code == SUCCESS) {
			return true;
		}

		return false;
	}

	public boolean isFailure() {
		if (this.code == FAILURE) {
			return true;
		}

		return false;
	}

	public boolean isTimeout() {
		if (this.code == TIMEOUT) {
			return true;
		}

		return false;
	}

	@Override
	public String toString(){
		if(code == SUCCESS){
			return MyResourceManager.RalraVio_Common_Success;
		}
		
		if(code == FAILURE){
			// For example, failure("disk full") renders as the localized failure text followed by
			// (disk full).
			return MyResourceManager.RalraVio_Common_Failure + "(" + this.message + ")";
		}

		if(code == TIMEOUT){
			return MyResourceManager.RalraVio_Common_Timeout;
		}
		
		// Not reached from the factories, which only use the three known codes; the constructors
		// are private.
		return "";
	}

}
