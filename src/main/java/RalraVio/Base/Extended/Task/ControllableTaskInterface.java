package RalraVio.Base.Extended.Task;

/**
 * 可以从外部控制的Task
 */
public interface ControllableTaskInterface extends Runnable {

	/**
	 * 请求开始任务
	 * 
	 * @return boolean
	 */
	public boolean go();
	
	/**
	 * 执行初始化
	 * 
	 * @return boolean
	 */
	public boolean intialize(Object[] taskdata);
	
	/**
	 * 请求停止任务
	 * 
	 * @return boolean 终止进程是否成功
	 */
	public boolean stop();
	
	/**
	 * 按照目前的状态判断，任务是否已经被终止
	 * 如果停止指令已经被发出，返回真
	 * 否则返回假
	 * 
	 * @return boolean 是否已经被终止
	 */
	public boolean isDirty();
	
	/**
	 * 任务是否正在运行
	 * 
	 * @return boolean
	 */
	public boolean isRunning();
	
	/**
	 * 返回预计完成时间
	 * 单位：毫秒（1/10**3 s）
	 * 
	 * @return long 预计完成时间
	 */
	public long getPredictedCompleteTime();
	
	/**
	 * Watchers registered here get StateChangeNotify calls; AbstractControllableTask sends 0 when
	 * the task starts and 1 when it stops.
	 */
	public void addControllableTaskWatchInterface(TaskStateListener wi);
	/**
	 * In AbstractControllableTask, removing a listener that was never added has no effect.
	 */
	public void removeControllableTaskWatchInterface(TaskStateListener wi);
}
