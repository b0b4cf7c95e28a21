/*
 * Base for tasks that run their body on a thread of their own and report state changes to
 * TaskStateListener watchers. go runs the beginStart hook, starts a new thread on this object's
 * run, marks the task running and sends code 0 to each watcher. stop runs the beforeStop hook,
 * raises stopRequested, waits briefly, drops the thread and sends code 1. The running and
 * stopRequested flags are shared between the controlling caller and the worker thread.
 */
package RalraVio.Base.Extended.Task;

import java.util.Iterator;
import java.util.Vector;

/**
 * ControllableTask的Polymorphic实现， 当然你可以自己实现该接口的内容
 * 这是针对绝大多数可控制流程而设计的
 */
public abstract class AbstractControllableTask implements ControllableTaskInterface {

	/**
	 * 事件动作
	 * 当任务状态发生改变时，会通过这些接口通知
	 */
	protected Vector watchers = new Vector();

	/**
	 * 是否正在运行
	 */
	protected boolean running = false;

	/**
	 * 本Task运行主体
	 */
	protected Thread thread = null;

	/**
	 * 是否收到停止请求
	 */
	protected boolean stopRequested = false;

	/**
	 * 收集的消息
	 */
	protected Vector messages = new Vector();
	
	protected void addMessage(String message) {
		messages.add(message);
	}
	
	public void printMessages() {
		// Holding the Vector's own lock keeps other threads' add and clear calls out while the
		// iterator walks it.
		synchronized (messages) {
			Iterator iter = messages.iterator();
			while(iter.hasNext()) {
				System.out.println(iter.next() +"\n");
			}
		}
	}
	
	protected void clearMessages() {
		messages.clear();
	}
	
	/**
	 * 在初始化结束后，go前最后执行的操作，如果为假，则终止Task
	 * 给集成用
	 * 
	 * @return boolean
	 */
	protected boolean beginStart() {
		return true;
	}

	/**
	 * 请求开始任务
	 * 
	 * @return boolean go是否成功
	 */
	public boolean go() {
		if (beginStart() == false) {
			return false;
		}

		// A second go while a thread is set returns false; stop clears thread, so the task can be
		// started again afterwards.
		if ((thread == null)) {
			thread = new Thread( (Runnable) this);
			// Cleared before start so the new thread does not see a stop request left from an
			// earlier run.
			stopRequested = false;
			thread.start();
			running = true;
			// 改变状态通知
			int i;
			TaskStateListener wi;
			for (i = 0; i < watchers.size(); i++) {
				wi = (TaskStateListener) watchers.get(i);
				wi.StateChangeNotify(0);
			}
			return true;
		}
		return false;
	}

	/**
	 * 任务状态初始化时的应对操作
	 * 返回假的话，TaskManager会抛出InitFailedException
	 * 子类可覆盖该类负责初始化
	 * @param taskdata 初始化数据
	 */
	public boolean intialize(Object[] taskdata)
	{
		return true;
	}

	/**
	 * 默认实现：在收到停止请求期间等待，并将running置为假
	 * 子类可覆盖以执行实际任务，尤其要注意对messages等进行保护！！
	 */
	public void run() {
		while (stopRequested) {
			try {
				Thread.sleep(10);
			}
			catch (Exception e) {
			}
			running = false;
		}
	}

	protected boolean beforeStop() {
		return true;
	}

	/**
	 * 请求停止任务
	 * 请尽量给子类覆盖
	 *
	 * @return boolean 终止进程是否成功
	 */
	public boolean stop() {
		if ( (running == true) && (beforeStop())) {
			int i;
			stopRequested = true;
			running = false;

			try {
				// The worker gets 200 ms to notice stopRequested but is not joined, so it may
				// still be running when watchers are told.
				Thread.sleep(200);
			}
			catch (InterruptedException ignored) {
			}
			thread = null;
			//改变状态通知
			TaskStateListener wi;
			for (i = 0; i < watchers.size(); i++) {
				wi = (TaskStateListener) watchers.get(i);
				wi.StateChangeNotify(1);
			}
			return true;
		}
		return false;
	}

	/**
	 * 任务是否正在运行
	 *
	 * @return boolean
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 按照目前的状态判断，任务是否已经被终止
	 * 如果停止指令已经被发出，返回真
	 * 否则返回假
	 *
	 * @return boolean 是否已经被终止
	 */
	public boolean isDirty() {
		return stopRequested;
	}

	/**
	 * 返回预计完成时间，默认为0
	 * 单位：毫秒（1/10**3 s）
	 */
	public long getPredictedCompleteTime() {
		return 0;
	}

	/**
	 * 请尽量不要修改这一区内容
	 */
	public void addControllableTaskWatchInterface(TaskStateListener wi) {
		watchers.add(wi);
	}

	public void removeControllableTaskWatchInterface(TaskStateListener wi) {
		watchers.remove(wi);
	}
}
