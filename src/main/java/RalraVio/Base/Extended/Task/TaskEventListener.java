package RalraVio.Base.Extended.Task;

/**
 * 运行中的Task的相关事件接口 
 * 你可以Implement该接口，然后使用ExecutableTask.setListener()进行传入
 */
public interface TaskEventListener {
	
	/**
	 * 当期望者报告运行过程的信息时
	 * 
	 * @param message String
	 */
	public void onMessage(String message);
	
	/**
	 * 在Task最终运行结束后，传回最终结果
	 * 
	 * @param result TaskResult
	 */
	public void onResult(TaskResult result);
}
