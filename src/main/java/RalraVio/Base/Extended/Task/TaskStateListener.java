/*
 * Receives state codes from AbstractControllableTask: 0 after go, 1 after stop.
 */
package RalraVio.Base.Extended.Task;

public interface TaskStateListener {

	public void StateChangeNotify(int newState);

	public void ProgressReport(int percent);

	public void ProcessReport(String str);

}
