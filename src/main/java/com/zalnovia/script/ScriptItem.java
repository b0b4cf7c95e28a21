package com.zalnovia.script;

/**
 * Pairs a name with a ScriptRecord and an enabled flag; items sort by name alone,
 * case-sensitively, through String.compareTo.
 */
public class ScriptItem implements Comparable {
    public String name = "";
    public ScriptRecord script = null;
    public boolean enabled = true;
        
    public ScriptItem(String name, ScriptRecord script) {
        super();
        this.name = name;
    	this.script = script;
    }

    public int compareTo(Object o) {
		ScriptItem item = (ScriptItem) o;
		return this.name.compareTo(item.name);    		    	
    }
    
}
