package com.zalnovia.DCSHMI.Script;

import com.zalnovia.system.Md5Util;

/**
 * The "Tool" object of graph scripts; the editor also uses it to hash graph passwords.
 */
public final class ScriptTool
{
    private static ScriptTool instance = null;

    public static ScriptTool getInstance()
    {
        // Created on the first call. Unlike ScriptEngine.getInstance, this method takes no lock.
        if (instance == null)
            instance = new ScriptTool();
        return instance;
    }

    /** MD5 of the string as hex text. */
    public String strMD5(String s)
    {
        return Md5Util.stringMd5(s);
    }
}
