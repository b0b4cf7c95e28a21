/*
 * A repeating job on a worker thread. start creates a thread and records it in worker; run keeps
 * going only while running is true and it is still the recorded worker, so a thread left over
 * after stop and start exits at its next check. counter is not reset by start, only by configure,
 * so a restart continues the count.
 */
package RalraVio.Utility.timer;

/**
 * Runs action (if any) up to repeatCount times on its own thread, one second apart, then onComplete.
 */
public class RepeatTask implements Runnable {

    private int repeatCount;
    private int counter = 0;
    private Runnable onComplete;
    private Runnable action;
    private volatile boolean running = false;
    private volatile Thread worker;
    private Interrupter stopCondition;

    public RepeatTask() {

    }

    public RepeatTask(int repeatCount, Runnable onComplete, Runnable action, Interrupter stopCondition) {
        this.repeatCount = repeatCount;
        this.onComplete = onComplete;
        this.action = action;
        this.stopCondition = stopCondition;
    }

    public void configure(int repeatCount, Runnable onComplete, Runnable action, Interrupter stopCondition) {
        stop();
        this.repeatCount = repeatCount;
        this.onComplete = onComplete;
        this.action = action;
        this.stopCondition = stopCondition;
        running = false;
        counter = 0;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(this);
        worker.start();
    }

    /**
     * stop only clears the flag, so the worker notices it after its current action or sleep, up to
     * about a second later, and then skips onComplete.
     */
    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        // Each pass sleeps one second after the action, including the last, so with repeatCount 3
        // the action runs at about 0, 1 and 2 seconds and onComplete at about 3; with repeatCount
        // 0, onComplete runs at once.
        while (running && worker == Thread.currentThread() && counter < repeatCount) {
            if (stopCondition != null && stopCondition.shouldStop()) {
                stopCondition.onCancel();
                return;
            }
            if (action != null)
                action.run();
            counter++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
        // onComplete is called without a null check, so it must be set whenever the count can
        // complete.
        if (running && worker == Thread.currentThread() && repeatCount == counter) {
            onComplete.run();
        }
    }
}
