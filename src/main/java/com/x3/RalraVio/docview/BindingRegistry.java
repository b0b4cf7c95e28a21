/*
 * Lazily created singleton that maps each slot number to one Binding; adding a binding for a slot
 * that is already present replaces the earlier one whatever its priority, and an unknown slot
 * yields null.
 */
package com.x3.RalraVio.docview;

import java.util.HashMap;

public class BindingRegistry
{
    static BindingRegistry instance;
    private HashMap bindings = new HashMap();
    
    public static BindingRegistry getInstance()
    {
        if (instance == null)
            instance = new BindingRegistry();
        return instance;
    }
    
    public void addBinding(Binding binding)
    {
        bindings.put(binding.slot, binding);
    }
    
    public Binding getBinding(int slot)
    {
        return (Binding) bindings.get(slot);
    }
}
