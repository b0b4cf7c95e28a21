/*
 * Receives TaskSequencer callbacks for each step's start and finish, the sequence's end, and
 * messages passed up from steps.
 */
package RalraVio.Base.Extended.Task;

public interface TaskSequenceListener {
	
	public void onStepStarted(TaskTemplate sequence, int step);
	
	public void onStepFinished(TaskTemplate sequence, int step, TaskResult result);
	
	public void onSequenceFinished(TaskTemplate sequence);
	
	public void onSequenceMessage(TaskTemplate sequence, String message);
}
