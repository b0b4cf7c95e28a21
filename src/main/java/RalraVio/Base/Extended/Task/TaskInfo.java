package RalraVio.Base.Extended.Task;

public class TaskInfo {

	private ExecutableTask task;
	
	/**
	 * Static constants are set before instance fields, so the defaults are 2, 4 and 3.
	 */
	private int baseLimit = PRIORITY_MEDIUM;
	private int maxLimit = PRIORITY_CRITICAL;
	private int minLimit = PRIORITY_HIGH;
	
	/**
	 * Has no getter or setter.
	 */
	private int retryLimit = PRIORITY_HIGH;
	
	/**
	 * The priority levels run from 0 to 4.
	 */
	public static final int PRIORITY_NONE = 0;
	public static final int PRIORITY_LOW = 1;
	public static final int PRIORITY_MEDIUM = 2;
	public static final int PRIORITY_HIGH = 3;
	public static final int PRIORITY_CRITICAL = 4;
	
	public TaskInfo(ExecutableTask task) {
		this.task = task;
	}
	
	/**
	 * @return the task
	 */
	public ExecutableTask getTask() {
		return task;
	}

	/**
	 * @return the baseLimit
	 */
	public int getBaseLimit() {
		return baseLimit;
	}

	/**
	 * @return the maxLimit
	 */
	public int getMaxLimit() {
		return maxLimit;
	}

	/**
	 * @return the minLimit
	 */
	public int getMinLimit() {
		return minLimit;
	}

	/**
	 * @param baseLimit the baseLimit to set
	 */
	public void setBaseLimit(int baseLimit) {
		this.baseLimit = baseLimit;
	}

	/**
	 * @param maxLimit the maxLimit to set
	 */
	public void setMaxLimit(int maxLimit) {
		this.maxLimit = maxLimit;
	}

	/**
	 * @param minLimit the minLimit to set
	 */
	public void setMinLimit(int minLimit) {
		this.minLimit = minLimit;
	}
}
