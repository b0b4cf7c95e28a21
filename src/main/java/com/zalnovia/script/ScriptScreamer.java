package com.zalnovia.script;

import com.zalnovia.univers.interfaces.OutRedirector;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.VarProvider;

import java.util.HashMap;
import java.util.Iterator;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * One JavaScript engine with the script API bound as "System" (a DCSSystem over the given
 * variable provider). Scripts are script text; a failed evaluation keeps its message in lastError.
 */
public class ScriptScreamer implements ScriptInterface
{
	protected ScriptEngine jsEngine = null;
	protected String lastError = "";

	public ScriptScreamer()
	{
	}

	public boolean Initialize(boolean debugger)
	{
		return Initialize(debugger, null, null);
	}

	public boolean Initialize(boolean debugger, VarProvider provider, OutRedirector out)
	{
		// Yields null on a JVM without a JavaScript engine; Initialize then returns false.
		jsEngine = new ScriptEngineManager().getEngineByName("JavaScript");
		if (jsEngine == null)
			return false;
		// Scripts reach the API through the global name System.
		jsEngine.put("System", new DCSSystem(debugger, provider, out));
		return true;
	}

	/**
	 * Initializes on demand with debugger on and no provider or redirector.
	 */
	private boolean ready()
	{
		if (jsEngine == null)
			Initialize(true);
		return jsEngine != null;
	}

	public boolean runScript(final String script, Object obj)
	{
		if (!ready())
			return false;
		try {
			// A null obj leaves Me bound to the previous run's object.
			if (obj != null)
				jsEngine.put("Me", obj);
			jsEngine.eval(script);
		} catch (Exception e) {
			// getMessage can be null, so lastError may be null.
			lastError = e.getMessage();
			System.out.println(lastError);
			return false;
		}
		return true;
	}

	/**
	 * extra, when a HashMap, binds each of its String keys as a script variable before the run.
	 */
	public boolean runScript(final String script, Object obj, Object extra)
	{
		if (!ready())
			return false;
		if (extra instanceof HashMap) {
			Iterator iter = ((HashMap) extra).keySet().iterator();
			while (iter.hasNext()) {
				// Keys must be Strings, or a ClassCastException is thrown here, before the run.
				String key = (String) iter.next();
				// Bindings outlive the run, so later scripts on this engine still see these keys.
				jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove(key);
				jsEngine.put(key, ((HashMap) extra).get(key));
			}
		}
		return runScript(script, obj);
	}

	private Object evaluate(String expr) throws Exception
	{
		if (!ready())
			throw new IllegalStateException("no JavaScript engine");
		return jsEngine.eval(expr);
	}

	/**
	 * True when the expression yields true or a non-zero number; false on an error.
	 */
	public boolean isReturnValid(String expr)
	{
		try {
			Object o = evaluate(expr);
			if (o instanceof Boolean)
				return ((Boolean) o).booleanValue();
			if (o instanceof Number)
				return ((Number) o).doubleValue() != 0;
			// Strings, null and other types count as not valid.
			return false;
		} catch (Exception e) {
			lastError = e.getMessage();
			return false;
		}
	}

	/**
	 * The expression's value as an int (true = 1, false = 0); -1 on an error or another type.
	 */
	public int getReturnValue(String expr)
	{
		try {
			Object o = evaluate(expr);
			if (o instanceof Number)
				return ((Number) o).intValue();
			if (o instanceof Boolean)
				return ((Boolean) o).booleanValue() ? 1 : 0;
			return -1;
		} catch (Exception e) {
			lastError = e.getMessage();
			return -1;
		}
	}

	public String getLastError()
	{
		return lastError;
	}

	/**
	 * The next run builds a new engine through ready(), with the default arguments.
	 */
	public void clear()
	{
		if (jsEngine != null)
			jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).clear();
		jsEngine = null;
	}
}
