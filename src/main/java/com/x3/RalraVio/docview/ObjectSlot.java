/*
 * Single mutable reference that AppBase hands out as its drag context; clear has the same effect
 * as setValue(null).
 */
package com.x3.RalraVio.docview;

/**
 * Holds a single object.
 */
public class ObjectSlot
{
    private Object value = null;
    
    public void setValue(Object val)
    {
        value = val;
    }
    
    public Object getValue()
    {
        return value;
    }
    
    public void clear()
    {
        value = null;
    }
}
