package com.x3.RalraVio.docview;

/**
 * Binds a hit tester to a slot.
 */
public class Binding
{
    /**
     * slot is the BindingRegistry key. A later binding with the same slot replaces the earlier one
     * whatever its priority.
     */
    public int slot;
    public int priority;
    public HitTester handler;
    
    public Binding(int slot, int priority, HitTester handler)
    {
        this.slot = slot;
        this.priority = priority;
        this.handler = handler;
    }
}
