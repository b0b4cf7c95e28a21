package com.zalnovia.DCSHMI.Runtime.control;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of user task a module offers: a name with the class names of its payload
 * (a BufferReadable) and of its panel (a BaseTaskPanel), kept as the module registers them.
 */
public final class TaskRegistry {
    private static TaskRegistry instance = null;
    private final List<Object[]> entries = new ArrayList<Object[]>();

    /**
     * Created lazily; synchronized so only one instance is ever made.
     */
    public static synchronized TaskRegistry getInstance() {
        if (instance == null) {
            instance = new TaskRegistry();
        }
        return instance;
    }

    private TaskRegistry() {
    }

    public synchronized void register(int kind, int group, String name, String payloadClass, String panelClass,
            int count, boolean modal, boolean enabled) {
        // Kept in registration order with no duplicate check; the array holds the arguments in
        // parameter order, primitives boxed.
        entries.add(new Object[] { kind, group, name, payloadClass, panelClass, count, modal, enabled });
    }
}
