/*
 * Keeps one script engine host for the editor, created on the first getInstance call, whose
 * JavaScript engine has "System" bound to an EditorHelper. attachOutput and resetOutput rebind
 * "System" to send script output to a redirector or to none, and runScript runs text in that same
 * engine.
 */
package com.zalnovia.DCSHMI.Editor;

import com.zalnovia.DCSHMI.Editor.graph.EditorHelper;
import com.zalnovia.script.ScriptScreamer;

public class ScriptRunner2 {
    private static class ScriptHost extends ScriptScreamer {
        public void initEngine() {
            // Initialisation comes before the put, and the constructor calls initEngine once
            // before any setOutput.
            super.Initialize(false,null,null);
            jsEngine.put("System", new EditorHelper(false));
        }
        void setOutput(com.zalnovia.univers.interfaces.OutRedirector out) {
            jsEngine.put("System", new EditorHelper(false, out));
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
        // Passes this runner to the host along with the script.
        return scriptHost.runScript(script,this);
    }

    /** Script output (System.print/println) goes to out until resetOutput. */
    public void attachOutput(com.zalnovia.univers.interfaces.OutRedirector out)
    {
        scriptHost.setOutput(out);
    }

    public void resetOutput()
    {
        // Rebinds "System" with a null redirector instead of using the one-argument EditorHelper
        // form that initEngine uses.
        scriptHost.setOutput(null);
    }

}
