package com.zalnovia.DCSHMI.PlugIn.forcelist;

/**
 * Types of the reply polling of the forced-point operations (OperatorPrompt's TimeoutWaiter).
 */
public final class Polling {

    /**
     * Holds only the nested interface and is never instantiated.
     */
    private Polling() {
    }

    /** The condition a wait polls once a second; once it holds, execute runs and the wait ends. */
    public interface TimeoutAction {
        boolean check();

        void execute();
    }
}
