package com.zalnovia.DCSHMI.Editor;

import com.zalnovia.DCSHMI.Editor.graph.EditorHelper;
import com.zalnovia.script.ScriptScreamer;

/**
 * One lazily built script engine is shared by all callers. Its "System" binding is an EditorHelper
 * created once, at construction.
 */
public class ScriptRunner2 {
    private static class ScriptHost extends ScriptScreamer {
        public void initEngine() {
            super.Initialize(false,null,null);
            jsEngine.put("System", new EditorHelper(false));
        }
    }
    protected ScriptHost scriptHost = null;

    private ScriptRunner2() {
        scriptHost = new ScriptHost();
        scriptHost.initEngine();
    }
    private static ScriptRunner2 instance;
    public static ScriptRunner2 getInstance() {
        if (instance == null) {
            instance = new ScriptRunner2();
        }
        return instance;
    }
    public boolean runScript(String script)
    {
        // Returns the host's result unchanged.
        return scriptHost.runScript(script,this);
    }

}
