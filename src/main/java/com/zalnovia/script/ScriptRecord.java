package com.zalnovia.script;

/**
 * Holds a script id, a name and two untyped values; clone builds a new record that shares the same
 * first and second objects.
 */
public class ScriptRecord {
    public int id = 0; //脚本id
    public String name = ""; //脚本名称
    Object first = null;
    Object second = null;
    
    public ScriptRecord(int id, String name, Object first, Object second){
    	this.id = id;
    	this.name = name;
    	this.first = first;
    	this.second = second;
    }

	@Override
	public Object clone() {
		return new ScriptRecord(id, name, first, second);
	}
}
