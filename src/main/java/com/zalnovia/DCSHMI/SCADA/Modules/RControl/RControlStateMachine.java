/*
 * Drives the timed phases of a relay control panel through the host and the view. setState changes
 * the view's mode and, for the close, open, operate and done states, restarts a single background
 * StepRunner. The runner ticks once a second for the host's step count, advancing the progress
 * display, then calls onCancel, onBegin, onOpen or onFinish respectively. In the operate state it
 * also polls host.isConditionMet before each tick and calls onConditionPassed instead once that
 * holds. setView must come before setState, and the hooks run on the runner's thread, not the
 * caller's.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

import com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog.RelayView;

public class RControlStateMachine {
    private static class StepRunner implements Runnable {
        public StepRunner() {
        }

        public StepRunner(int count, Runnable stepFinish, Runnable stepProgress, ConditionGate gate) {
            totalCount = count;
            finishCallback = stepFinish;
            progressCallback = stepProgress;
            threadGate=gate;
        }

        /**
         * Stops any previous thread before resetting, so an old thread waking from its sleep fails
         * isCurrent and fires no callback.
         */
        public void configure(int count, Runnable stepFinish, Runnable stepProgress, ConditionGate gate) {
            stop();
            totalCount = count;
            finishCallback = stepFinish;
            progressCallback = stepProgress;
            threadGate=gate;
            isRunning = false;
            currentCount = 0;
        }

        public void start() {
            if (isRunning) return;
            isRunning = true;
            Thread thread = new Thread(this);
            // worker is set before the thread starts, so the new thread already passes isCurrent
            // on its first check.
            worker = thread;
            thread.start();
        }

        /**
         * Clears the flag and detaches the current thread. A running thread notices at its next
         * loop check, up to a second later.
         */
        public void stop() {
            isRunning = false;
            worker = null;
        }

        private boolean isCurrent() {
            return isRunning && worker == Thread.currentThread();
        }

        public void run() {
            // With a count of 3, progress runs three times a second apart and finish fires about
            // three seconds after start. A count of 0 fires finish at once with no progress, and a
            // negative count fires nothing.
            while (isCurrent() && currentCount < totalCount) {
                if(threadGate!=null){
                    // A satisfied gate ends the run through onSatisfied alone, and the finish
                    // callback is skipped.
                    if(threadGate.isSatisfied()) {
                        threadGate.onSatisfied();
                        return;
                    }
                }
                progressCallback.run();
                currentCount++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
            }
            // Finish fires only if this thread was neither stopped nor replaced and the full count
            // was reached.
            if (isCurrent() && totalCount == currentCount) {
                finishCallback.run();
            }
        }

        private int totalCount;
        private int currentCount=0;
        private Runnable finishCallback, progressCallback;
        private volatile boolean isRunning = false;
        private volatile Thread worker;
        private ConditionGate threadGate;
    }

    public interface ConditionGate {
        boolean isSatisfied();
        void onSatisfied();
    }

    public final static int STATE_NONE = -1;
    public final static int STATE_IDLE = 0, STATE_OPEN = 1, STATE_PENDING = 2, STATE_CLOSE = 4,
            STATE_CHECKING = 6,STATE_RUNNING = 5, STATE_OPERATE = 7, STATE_CLOSING = 8, STATE_DONE = 9,
            STATE_ERROR = 10,STATE_ABORT=11;
    int state = -1;
    StepRunner executor = new StepRunner();
    RControlHost host=null;
    RelayView view=null;
    public RControlStateMachine(RControlHost host){
        this.host=host;
    }

    public void setView(RelayView view){
        this.view=view;
    }

    /**
     * Only the open, operate, close and done states count as active.
     */
    public boolean isActive(){
        return state==STATE_OPERATE||state==STATE_CLOSE||state==STATE_DONE||state==STATE_OPEN;
    }

    /**
     * Stops the timer but keeps the state, so a later setState to the same state is still ignored.
     */
    public void reset() {
        executor.stop();
    }

    /**
     * A request for the current state is ignored entirely, message included; states outside the
     * switch just stop the timer.
     */
    public void setState(int step, String str, boolean bold) {
        if(step==state)
            return;
        view.showMessage(str, bold);
        executor.stop();
        state = step;
        view.setMode(step);
        switch (step) {
            case STATE_CLOSE: {
                executor.configure(host.getCloseStep(),new CancelRunnable(), new ProgressTicker(host.getCloseStep()),null);

                executor.start();
            }
            break;
            case STATE_OPEN: {
                executor.configure(host.getOpenStep(),new BeginRunnable(), new ProgressTicker(host.getOpenStep()),null);

                executor.start();
            }
            break;
            case STATE_OPERATE: { //开始操作
                executor.configure(host.getActionStep(),new OpenRunnable(), new ProgressTicker(host.getActionStep()),new ConditionCheck());
                executor.start();
            }
            break;
            case STATE_DONE: {
                executor.configure(host.getActionStep(),new FinishRunnable(), new ProgressTicker(host.getActionStep()),null);

                executor.start();
            }
            break;
        }
    }

    public class ConditionCheck implements ConditionGate{

        @Override
        public boolean isSatisfied() {
            return host.isConditionMet();
        }

        @Override
        public void onSatisfied() {
            host.onConditionPassed();
        }
    }
    /**
     * Building it resets the view, so the progress display restarts with each timed state; each
     * tick passes the same share, 100/total, e.g. 25.0 for 4 steps.
     */
    public class ProgressTicker implements Runnable {
        public ProgressTicker(int total) {
            totalCount = total;
            view.reset();
        }

        int totalCount;

        public void run() {
            view.setProgress(100.0 / totalCount);
        }
    }

    public class FinishRunnable implements Runnable {
        public void run() {
            host.onFinish();
        }
    }

    public class OpenRunnable implements Runnable {
        public void run() {
            host.onOpen();
        }
    }

    public class CancelRunnable implements Runnable {
        public void run() {
            host.onCancel();
        }
    }

    public class CloseRunnable implements Runnable {
        public void run() {
            host.onClose();
        }
    }

    public class BeginRunnable implements Runnable {
        public void run() {
            host.onBegin();
        }
    }
}
