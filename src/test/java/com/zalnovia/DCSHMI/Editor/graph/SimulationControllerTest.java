package com.zalnovia.DCSHMI.Editor.graph;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Stopping the thread that feeds simulated values to the graph's tags.
 */
public class SimulationControllerTest {

    /**
     * The timeout fails the test instead of hanging it if halt never returns.
     */
    @Test(timeout = 10000)
    public void haltWaitsForTheThreadAndReturnsOnceItHasEnded() throws Exception {
        SimulationController.AnimationThread thread = new SimulationController.AnimationThread(50, null);
        thread.halt();
        assertTrue(!thread.isAlive());
        // stopping again, after the thread has ended, returns at once
        thread.halt();
    }
}
