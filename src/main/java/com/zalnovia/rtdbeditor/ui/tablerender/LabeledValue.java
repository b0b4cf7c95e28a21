/*
 * Holds an integer value with a display label and a position index. toString returns the label, so
 * Swing lists and combo boxes that show it display the label text.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

public class LabeledValue
{
    int index = 0;
    int value = 0;
    String label = "";

    public LabeledValue()
    {
    }
    
    public LabeledValue(int idx, int v, String text)
    {
        this.index = idx;
        this.value = v;
        this.label = text;

    }
    
    public int getValue()
    {
        return this.value;
    }
    
    public String getLabel()
    {
        return this.label;
    }
    
    public int getIndex()
    {
        return this.index;
    }
    
    @Override
    public String toString()
    {
        return label;
    }

}
