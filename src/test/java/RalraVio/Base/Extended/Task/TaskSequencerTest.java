/*
 * Checks that TaskSequencer runs a three-step template strictly in order. The sequence listener's
 * onStepStarted records the start and runs that step's task itself. StepTask.execute then reports
 * success to its TaskEventListener, and the test expects that success to finish the step before
 * the next one starts. The recorded event list must show each start followed by its done, then one
 * finished entry. stop runs in a finally block, so the sequencer got from getInstance is stopped
 * even when startSequence throws.
 */
package RalraVio.Base.Extended.Task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import RalraVio.Base.OperationResult;
import RalraVio.Base.PropertiesTblObj;

/**
 * Task sequencer: a template of steps runs one step after the other, each starting when the one
 * before reports success.
 */
public class TaskSequencerTest {

    static class StepTask extends ExecutableTask {
        /**
         * Must be set before execute runs, since execute calls it with no null check.
         */
        TaskEventListener listener;

        public void setListener(TaskEventListener tl) {
            listener = tl;
        }

        public void execute() {
            // The result is reported synchronously, inside execute, so the next step can start
            // before execute returns.
            listener.onResult(TaskResult.success());
        }

        public OperationResult getState() {
            return null;
        }

        public Object getPropConstraintPara(String propName, String paraName) {
            return null;
        }

        public boolean getPropTbl(PropertiesTblObj tbl, int type) {
            return false;
        }

        public boolean getPropTbl(PropertiesTblObj tbl) {
            return false;
        }

        public Object getProp(String windowName, String propName) {
            return null;
        }

        public boolean dispatchProps(String windowName, String propName, Object value) {
            return false;
        }

        public Object getPropConstraintPara(String propName) {
            return null;
        }

        public boolean Copy(Object originObj, boolean isDepCopy) {
            return false;
        }

        public Object Clone(boolean isDepCopy) {
            return null;
        }
    }

    @Test
    public void successfulStepsRunTheWholeTemplate() {
        TaskTemplate template = new TaskTemplate("switch");
        // Three steps, so the expected list covers steps 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            template.add(new TaskInfo(new StepTask()));
        }
        // The list is final so the anonymous listener can append to it; the assertion checks the
        // order of its entries.
        final List<String> events = new ArrayList<String>();
        TaskSequencer sequencer = TaskSequencer.getInstance();
        try {
            sequencer.startSequence(template, TaskSequencer.MODE_ALTERNATE, new TaskSequenceListener() {
                // Running the task here is what produces the success result that lets the sequence
                // move on; without it no done entry would follow.
                public void onStepStarted(TaskTemplate sequence, int step) {
                    events.add("start " + step);
                    ((TaskInfo) sequence.get(step)).getTask().execute();
                }

                public void onStepFinished(TaskTemplate sequence, int step, TaskResult result) {
                    events.add("done " + step);
                }

                public void onSequenceFinished(TaskTemplate sequence) {
                    events.add("finished");
                }

                public void onSequenceMessage(TaskTemplate sequence, String message) {
                }
            });
        } finally {
            // Runs even when startSequence fails, so the instance from getInstance is not left
            // running.
            sequencer.stop();
        }
        // Each start is directly followed by its done, and finished comes only after the last
        // step.
        assertEquals("[start 0, done 0, start 1, done 1, start 2, done 2, finished]", events.toString());
    }
}
