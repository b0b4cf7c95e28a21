package RalraVio.task;

import java.util.Vector;

/**
 * Runs the current task of a task list and moves on to the next one when it succeeds.
 */
public final class TaskRunner {
    private Task2[] tasks;
    /**
     * Static, so all TaskRunner instances share one position in their task lists.
     */
    private static int currentIndex = 0;
    private boolean running = false;

    private class WorkerThread extends Thread {
        public WorkerThread() {

        }

        @Override
        public void run() {
            running = true;
            boolean finished = tasks[currentIndex].execute();
            if(finished) {
                // The index advances only when execute succeeds; otherwise the same task runs
                // again.
                currentIndex++;
                if (currentIndex == tasks.length -1) {
                }
            }
            running = false;
        }
    }

    public void setTasks(Task2[] tasks) {
        this.tasks = tasks;
    }

    public void start() {
        if (currentIndex >= tasks.length) {
            return;
        }
        // an idle task is not run
        if (tasks[currentIndex].state == Task2.STATUS_IDLE) {
            return;
        }

        Thread thread = new WorkerThread();
        // run() executes on the calling thread, so start() blocks until the task returns.
        thread.run();
    }

    private Vector listeners = new Vector();
    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }
}
