package RalraVio.Base.Extended.Task;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertyConstraints;
import RalraVio.Base.OperationResult;

/**
 * 任何需要执行的Task
 */
public abstract class ExecutableTask implements PropertyConstraints, IXClone {

	/**
	 * 设置Task运行状态监听接口
	 * 
	 * @param tl TaskEventListener
	 */
	public abstract void setListener(TaskEventListener tl);

	/**
	 * 执行任务
	 */
	public abstract void execute();
	
	/**
	 * 返回目前任务的状态
	 * 
	 * @return OperationResult
	 */
	public abstract OperationResult getState();
}
