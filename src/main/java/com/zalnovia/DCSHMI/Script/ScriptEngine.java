package com.zalnovia.DCSHMI.Script;

import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.script.ScriptScreamer;

/**
 * The station's one shared script engine for condition checks (operation enable scripts,
 * control logic), with the script API over the real-time database.
 */
public final class ScriptEngine extends ScriptScreamer
{
    private static ScriptEngine instance = null;

    public static synchronized ScriptEngine getInstance()
    {
        if (instance == null) {
            instance = new ScriptEngine();
            // Runs only on the first call, inside the class lock, so no caller gets the instance
            // before Initialize has run on it.
            instance.Initialize(true, RealDBVarProvider.getInstance(), null);
        }
        return instance;
    }

    private ScriptEngine()
    {
    }

    /**
     * Binds the named variable's current value as a script global of the same name.
     */
    public void setContextVariable(String varName)
    {
        // Does nothing while jsEngine is null. The value is read once, at this call, so later
        // database changes need another call.
        if (jsEngine != null)
            jsEngine.put(varName, RealDBVarProvider.getInstance().getVarValue(varName));
    }
}
