/*
 * Abstract task with a label, priority, state and run counters; subclasses perform the work in
 * execute and report completion via isFinished.
 */
package RalraVio.task;

public abstract class Task2 {
    /**
     * TaskRunner.start declines to run a current task in this state.
     */
    public static final int STATUS_IDLE = -1;
    public static final int STATUS_FAILED = -2;

    public String label;
    public int priority;
    public int state;
    public boolean running = false;
    public int count = 0;

    public Task2()  {
    }

    public abstract boolean execute();
    public abstract boolean isFinished();
}
