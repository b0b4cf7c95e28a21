/*
 * Contract for running a script against a parent object and querying its result.
 */
package com.zalnovia.univers.interfaces;

public interface ScriptInterface {
    public boolean runScript(String script,Object parent);
    public int getReturnValue(String script);
    public boolean isReturnValid(String script);
}
