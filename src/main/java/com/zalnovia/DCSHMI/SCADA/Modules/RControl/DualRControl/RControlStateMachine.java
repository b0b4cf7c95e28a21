/*
 * Runs the timed phases of a two-step remote control and keeps the dialog's buttons, status label
 * and progress bar in step with the current phase. setState switches the state and sets which
 * widgets are enabled. For the four active states it also configures the shared RepeatRunner with
 * a duration from the controller, a completion task, a progress ticker and an optional
 * early-finish check. The runner ticks once a second on its own thread and, when the time is up,
 * calls the controller method that ends the phase. bind must run before any setState, because
 * setState uses the bound widgets and the controller.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl;

import RalraVio.GUI.Controls.JControlDraw;
import RalraVio.GUI.Controls.ProgressDraw;

import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlHost;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;

public class RControlStateMachine
{
    /**
     * Initial value that differs from every real state, so the first setState call is never
     * dropped by the same-state check.
     */
    public static final int STATE_NONE = -1;
    /**
     * 空闲状态
     */
    public static final int STATE_IDLE = 0;
    /**
     * 选中状态。需要进行操作确认
     */
    public static final int STATE_SELECTED = 2;
    /**
     * 选择状态，选点进行中
     */
    public static final int STATE_SELECTING = 1;
    /**
     * 取消选择状态
     */
    public static final int STATE_CANCELLING = 4;
    /**
     * 执行状态
     */
    public static final int STATE_EXECUTING = 5;
    /**
     * 重置状态
     */
    public static final int STATE_RESET = 6;
    /**
     * 等待遥信返回状态
     */
    public static final int STATE_WAITING_REPLY = 7;
    /**
     * 操作结束状态
     */
    public static final int STATE_DONE = 8;

    private JControlDraw statusLabel;
    private JControlDraw selectButton;
    private JControlDraw cancelButton;
    private JControlDraw executeButton;
    private JControlDraw closeButton;
    private ProgressDraw progressBar;
    private boolean lookOnly=false;
    /**
     * Written by setState; isActive reads it from whichever thread calls it.
     */
    int state = STATE_NONE;
    /**
     * A single runner reused for every phase; configure stops its current thread before the next
     * phase starts.
     */
    RepeatRunner worker = new RepeatRunner();
    RControlHost controller = null;

    public RControlStateMachine()
    {
    }

    /**
     * True for exactly the four states that start the runner, so every timed phase counts as an
     * active operation.
     */
    public boolean isActive()
    {
        if (state==STATE_SELECTING||
                state==STATE_CANCELLING||
                state==STATE_EXECUTING||
                state==STATE_WAITING_REPLY)
            return true;
        else
            return false;
    }

    /**
     * The release parameter becomes the execute button, and cancel becomes the button that
     * retryButton maps to in the panel. lookOnly is copied here.
     */
    public void bind(RControlHost controller, JControlDraw label, JControlDraw select,
                     JControlDraw cancel, JControlDraw release, JControlDraw close, ProgressDraw progress,boolean lookOnly)
    {
        statusLabel = label;
        selectButton = select;
        cancelButton = cancel;
        executeButton = release;
        closeButton = close;
        progressBar = progress;
        this.controller = controller;
        this.lookOnly=lookOnly;
    }

    public void stop()
    {
        worker.stop();
    }


    /**
     * Setting the current state again does nothing, not even a label change. Otherwise the status
     * background turns red for forced changes and gray for others, the previous phase's runner is
     * stopped, and the widgets are set for the new state.
     */
    public void setState(int newState, String label, boolean forceSet)
    {
        if (newState == state)
            return;

        if (forceSet)
            statusLabel.setBackground(Color.RED);
        else
            statusLabel.setBackground(Color.GRAY);

        worker.stop();
        this.state = newState;

        switch (newState)
        {
            case STATE_IDLE:
                if (!lookOnly)
                    selectButton.setEnabled(true);
                cancelButton.setEnabled(false);
                executeButton.setEnabled(false);
                closeButton.setEnabled(true);
                progressBar.setVisible(false);
                statusLabel.setText(label);
                break;
            case STATE_SELECTED:
                selectButton.setEnabled(false);
                if (!lookOnly)
                {
                    cancelButton.setEnabled(true);
                    executeButton.setEnabled(true);
                }
                closeButton.setEnabled(true);
                progressBar.setVisible(false);
                statusLabel.setText(label);
                break;
            case STATE_SELECTING:
                selectButton.setEnabled(false);
                closeButton.setEnabled(true);
                statusLabel.setForeground(Color.BLACK);
                statusLabel.setText(RM.gs("开始遥控选择"));
                // Runs for getCloseStep() seconds and calls onBegin at the end, or calls
                // onConditionPassed earlier if the controller's condition is met.
                worker.configure(controller.getCloseStep(), new SelectTask(), new ProgressUpdater(controller.getCloseStep()), new CancelCheck());
                worker.startAsync();
                break;
            case STATE_CANCELLING:
                cancelButton.setEnabled(false);
                closeButton.setEnabled(true);
                statusLabel.setText(RM.gs("正在取消选择"));
                // Has no early-finish check, so it always waits the full getOpenStep() seconds
                // before calling onCancel.
                worker.configure(controller.getOpenStep(), new CancelTask(), new ProgressUpdater(controller.getOpenStep()), null);
                worker.startAsync();
                break;
            case STATE_EXECUTING:
                selectButton.setEnabled(false);
                cancelButton.setEnabled(false);
                executeButton.setEnabled(false);
                closeButton.setEnabled(true);
                progressBar.setVisible(true);
                statusLabel.setText(label);
                // Runs for getActionStep() seconds and ends in onOpen unless the condition is met
                // first.
                worker.configure(controller.getActionStep(), new ReleaseTask(), new ProgressUpdater(controller.getActionStep()), new CancelCheck());
                worker.startAsync();
                break;
            case STATE_RESET:
                selectButton.setEnabled(false);
                cancelButton.setEnabled(false);
                executeButton.setEnabled(false);
                closeButton.setEnabled(true);
                progressBar.setVisible(false);
                statusLabel.setText(label);
                break;
            case STATE_WAITING_REPLY:
                selectButton.setEnabled(false);
                cancelButton.setEnabled(false);
                executeButton.setEnabled(false);
                closeButton.setEnabled(true);
                progressBar.setVisible(false);
                statusLabel.setText(RM.gs("等待遥信返回!"));
                // The ProgressUpdater built here resets and shows the bar again, so the bar is
                // visible from 0 during the wait; the phase ends in onClose after getActionStep()
                // seconds.
                worker.configure(controller.getActionStep(), new ReplyWaitTask(), new ProgressUpdater(controller.getActionStep()), new CancelCheck());
                worker.startAsync();
                break;
            case STATE_DONE:
                selectButton.setEnabled(false);
                cancelButton.setEnabled(false);
                executeButton.setEnabled(false);
                // In look-only mode the close button keeps the enabled state that earlier states
                // gave it.
                if (!lookOnly)
                    closeButton.setEnabled(false);
                progressBar.setVisible(false);
                statusLabel.setText(label);
                break;
            default:
                break;
        }
    }

    /**
     * Adds an equal share on each tick so the bar fills across the whole phase: a 4-second phase
     * adds 25% per second and reaches 100% on the fourth tick.
     */
    public class ProgressUpdater implements Runnable
    {
        int total;

        /**
         * Resets and shows the bar as soon as it is constructed, which happens when setState
         * configures a phase.
         */
        public ProgressUpdater(int totalSteps)
        {
            total = totalSteps;
            progressBar.resetFillRate();
            progressBar.setVisible(true);
        }

        @Override
        public void run()
        {
            progressBar.addFillRate(100.0 / total);
        }
    }

    public class SelectTask implements Runnable
    {
        @Override
        public void run()
        {
            controller.onBegin();
        }
    }

    public class CancelTask implements Runnable
    {
        @Override
        public void run()
        {
            controller.onCancel();
        }
    }

    public class ReleaseTask implements Runnable
    {
        @Override
        public void run()
        {
            controller.onOpen();
        }
    }

    public class ReplyWaitTask implements Runnable
    {
        @Override
        public void run()
        {
            controller.onClose();
        }
    }

    /**
     * Lets a phase end before its time runs out: when isCancelled returns true, the runner calls
     * onCancelled and skips the completion task.
     */
    public interface CancelCondition
    {
        boolean isCancelled();
        void onCancelled();
    }

    public class CancelCheck implements CancelCondition
    {
        @Override
        public boolean isCancelled()
        {
            return controller.isConditionMet();
        }

        @Override
        public void onCancelled()
        {
            controller.onConditionPassed();
        }
    }

    /**
     * Counts whole seconds on a thread of its own. Each pass checks the early-finish condition,
     * ticks, then sleeps one second; the completion task runs only if every tick was done and this
     * thread is still the current one.
     */
    private static class RepeatRunner implements Runnable
    {
        private int total;
        private int elapsed = 0;

        private Runnable onDone;
        private Runnable onTick;
        private volatile boolean running = false;
        /**
         * Together with running, this lets a new start retire an old thread: a thread that wakes
         * after startAsync has replaced it sees that it is no longer current and exits, even
         * though running is true again.
         */
        private volatile Thread thread;
        private CancelCondition cancelCheck;

        public RepeatRunner()
        {

        }

        public RepeatRunner(int sec, Runnable finish, Runnable tick,CancelCondition cancel)
        {
            total = sec;
            onDone = finish;
            onTick = tick;
            cancelCheck=cancel;
        }

        /**
         * Stops any current run and zeroes the counter, so the next startAsync begins a fresh
         * count.
         */
        public void configure(int sec, Runnable finish, Runnable tick, CancelCondition cancel)
        {
            stop();
            total = sec;
            onDone = finish;
            onTick = tick;
            cancelCheck=cancel;
            running = false;
            elapsed = 0;
        }

        public void startAsync()
        {
            // Ignored while a run is active, so a second start without stop or configure does not
            // create another thread.
            if (running)
                return;
            running = true;
            thread = new Thread(this);
            thread.start();
        }

        public void stop()
        {
            running = false;
        }

        @Override
        public void run()
        {
            // With total 3, ticks happen at about 0, 1 and 2 seconds; after the third sleep,
            // elapsed equals 3 and onDone runs. With total 0 the loop is skipped and onDone runs
            // at once.
            while (running && thread == Thread.currentThread() && elapsed < total)
            {
                if (cancelCheck!=null&&cancelCheck.isCancelled())
                {
                    cancelCheck.onCancelled();
                    return;
                }

                onTick.run();
                elapsed++;
                try
                {
                    // An interrupt only cuts this sleep short; stopping depends on the running
                    // flag and the thread check, so it takes effect within about a second.
                    Thread.sleep(1000);
                }
                catch (InterruptedException ignored)
                {
                }
            }
            // Skipped after stop() or a newer start, and never reached after an early-finish
            // return, so a phase calls at most one of onDone and onCancelled.
            if (running && thread == Thread.currentThread() && total == elapsed)
                onDone.run();
        }
    }
}
