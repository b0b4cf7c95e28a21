/*
 * Callbacks for task progress value, status text, state changes and completion.
 */
package RalraVio.task;

public interface TaskListener {
    void onProgress(int val);
    void onText(String str);
    void onStateChanged(int newState);
    void onFinished();
}
