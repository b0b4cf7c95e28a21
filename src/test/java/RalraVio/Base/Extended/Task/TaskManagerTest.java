package RalraVio.Base.Extended.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

/**
 * Task manager as the wave recorder joins it: a task kind is registered by name and class, each
 * create builds, initializes and starts one instance, a single-instance kind refuses a second live
 * one, and a stopped task is swept so the kind can run again.
 */
public class TaskManagerTest {

    /**
     * Initialization succeeds only for non-null data, so a create with null data is refused. The
     * run loop polls the stop flag every 10 ms and ends early when interrupted.
     */
    public static class RecordTask extends AbstractControllableTask {
        Object[] data;

        public boolean intialize(Object[] taskdata) {
            data = taskdata;
            return taskdata != null;
        }

        public void run() {
            while (!stopRequested) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @After
    public void shutdown() {
        // The manager comes from getInstance and is shared, so it is shut down after each test to
        // keep one test's kinds and tasks out of the next.
        TaskManager.shutdown();
    }

    @Test
    public void registeredTaskRunsOnceAtATimeAndIsSweptAfterStop() throws Exception {
        TaskManager tm = TaskManager.getInstance();
        TaskDescriptor desc = new TaskDescriptor("recorder", RecordTask.class.getName());
        desc.enable();
        assertTrue(tm.registerDescriptor(desc));
        try {
            // The name alone decides the conflict; the same class under the same name is still
            // refused.
            tm.registerDescriptor(new TaskDescriptor("recorder", RecordTask.class.getName()));
            fail("a second kind under the same name");
        } catch (ConflictTaskException expected) {
        }
        try {
            tm.createTask("nosuchkind", new Object[0]);
            fail("an unregistered kind");
        } catch (UnsupportedTaskException expected) {
        }
        try {
            // A null array makes intialize return false, which surfaces as InitFailedException.
            tm.createTask("recorder", null);
            fail("initialization refused");
        } catch (InitFailedException expected) {
        }

        Object[] data = { "channels", Integer.valueOf(60) };
        int id = tm.createTask("recorder", data);
        assertTrue(id > 0);
        RecordTask task = (RecordTask) tm.getTask(id);
        assertSame(data, task.data);
        assertTrue(task.isRunning());
        try {
            tm.createTask("recorder", data);
            fail("single-instance kind started twice");
        } catch (MultiInstanceDisabledException expected) {
        }

        assertTrue(task.stop());
        // The sweep is not immediate: wait up to 50 rounds of 50 ms, 2.5 s in all.
        for (int i = 0; i < 50 && tm.getTask(id) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(tm.getTask(id));
        int again = tm.createTask("recorder", data);
        // Ids are not reused after a sweep; the next task takes the next number.
        assertEquals(id + 1, again);
        // Stopped so no task is left running when shutdown follows.
        tm.getTask(again).stop();
    }
}
