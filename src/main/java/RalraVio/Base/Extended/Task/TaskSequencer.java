/*
 * Singleton that walks TaskTemplate lists of TaskInfo steps one at a time, each walk tracked by an
 * inner TaskSequenceRun with its own id. startSequence registers a run and hooks it to the first
 * step's task as its TaskEventListener. When that task reports a result, the run uses the step's
 * TaskInfo values to decide whether to move on. A background thread removes finished runs every
 * 100 ms, and the Gate guards the sequences list for lookups, additions and that sweep.
 */
package RalraVio.Base.Extended.Task;

import RalraVio.Utility.Gate;

import java.util.Iterator;
import java.util.Vector;

public final class TaskSequencer implements Runnable {
	
	private static TaskSequencer instance;

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
	
	private Vector sequences = new Vector();

	private Gate lock = null;

	private boolean running = true;

	private int nextId = 0;

	private TaskSequencer() {
		lock = new Gate();

		new Thread(this).start();
	}
	
	public static TaskSequencer getInstance() {
		if(instance == null){
			instance = new TaskSequencer();
		}
		
		return instance; 
	}

	public TaskSequenceRun findSequence(int seqId) {
		lock.acquire();
		try {
			Iterator itr = sequences.iterator();
			while (itr.hasNext()) {
				TaskSequenceRun seq = (TaskSequenceRun) itr.next();

				if (seq.id == seqId) {
					return seq;
				}
			}
		} finally {
			lock.release();
		}
		
		return null;
	}
	
	public void startSequence(TaskTemplate template, int mode, TaskSequenceListener listener) {
		// An empty template starts no run and takes no id.
		if(template.size() == 0) {
			return;
		}
		
		// Ids count up from 1 across all runs of this sequencer.
		nextId++;
		TaskSequenceRun seqRun = new TaskSequenceRun(nextId, template, mode, listener);

		lock.acquire();
		sequences.add(seqRun);
		lock.release();

		seqRun.startCurrent();
	}

	public void stop() {
		running = false;
	}

	public void run() {
		while (running) {
			lock.acquire();
			// Walking backwards lets remove(i) drop an entry without shifting the ones not yet
			// visited.
			for (int i = sequences.size() - 1; i >= 0; i--) {
				TaskSequenceRun seq = (TaskSequenceRun) sequences.get(i);
				if (seq.isFinished()) {
					sequences.remove(i);
				}
			}
			lock.release();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				;
			}
		}
	}

	private static class TaskSequenceRun implements TaskEventListener {

		int id;
		
		TaskTemplate tasks;

		int index = 0;

		/**
		 * MODE_ALTERNATE lets onResult advance; pause switches to MODE_DEFAULT, which holds the
		 * run on its current step until resume.
		 */
		int state = TaskSequencer.MODE_ALTERNATE;

		TaskSequenceListener listener;
		
		boolean finished = false;

		public TaskSequenceRun(int id, TaskTemplate sequence, int mode, TaskSequenceListener listener) {
			this.tasks = sequence;
			this.state = mode;
			this.id = id;
			this.listener = listener;
		}

		public void startCurrent() {
			((TaskInfo)tasks.get(index)).getTask().setListener(this);

			if(listener != null) {
				listener.onStepStarted(tasks, index);
			}
		}

		public void pause() {
			state = TaskSequencer.MODE_DEFAULT;
		}

		public void resume() {
			state = TaskSequencer.MODE_ALTERNATE;
		}

		public void stopCurrent() {
			((TaskInfo)tasks.get(index)).getTask().execute();
		}
		
		/* (non-Javadoc)
		 * @see RalraVio.Base.Extended.Task.TaskEventListener#onMessage(java.lang.String)
		 */
		public void onMessage(String message) {
			if(listener != null) {
				listener.onSequenceMessage(tasks, message);
			}
		}

		/* (non-Javadoc)
		 * @see RalraVio.Base.Extended.Task.TaskEventListener#onResult(RalraVio.Base.Extended.Task.TaskResult)
		 */
		public void onResult(TaskResult result) {
				
			TaskInfo currTask = (TaskInfo)tasks.get(index);
			
			if(listener != null) {
				listener.onStepFinished(tasks, index, result);
			}
			
			// The last step's result ends the run whatever its outcome, even when paused, so the
			// sweep thread can discard it.
			if(index == tasks.size() - 1) {
				if(listener != null) {
					listener.onSequenceFinished(tasks);
				}
				
				finished = true;
				return;
			}
			
			if(state == MODE_DEFAULT) {
				return;
			}
			
			int nextIdx = -1;
			if(result.isSuccess()) {
				// The chosen limit is compared, not used as an index. With TaskInfo defaults,
				// success gives 2 and advances, while failure gives 4 and timeout gives 3, both of
				// which leave the run on the same step.
				nextIdx = currTask.getBaseLimit();
			} else if(result.isFailure()) {
				nextIdx = currTask.getMaxLimit();
			} else if (result.isTimeout()) {
				nextIdx = currTask.getMinLimit();
			}
			
			switch(nextIdx) {
				// PRIORITY_MEDIUM, the success default, moves on to the next step.
				case TaskInfo.PRIORITY_MEDIUM:
					advance();
					return;
				default:
					return;
			}
		}
		
		/**
		 * @return Returns the finished.
		 */
		public boolean isFinished() {
			return finished;
		}

		public void advance() {
			// Keeps index from passing the last step even when advance is called directly.
			if(index == tasks.size() - 1) {
				return;
			}
			
			index++;
			startCurrent();
		}
	}
}
