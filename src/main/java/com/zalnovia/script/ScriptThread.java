/*
 * Runs one named script with one or two arguments on a pooled thread, using a ScriptScreamer
 * borrowed from ScreamerPool for the duration of the call and then returned to it.
 */
package com.zalnovia.script;

import com.zalnovia.toolkits.threadpool.PooledThread;

public class ScriptThread extends PooledThread{
    String scriptName = null;
    Object argument = null;
    Object extraArgument = null;

    public ScriptThread(String name,Object argument) {
        this.scriptName = name;
        this.argument = argument;
    }
    public ScriptThread( String name,Object argument,Object extra ){
        this.scriptName = name;
        this.argument = argument;
        this.extraArgument = extra;
    }

    @Override
    public void run(){
        // running brackets the work, so it is true only while run is executing.
        running = true;
        // If the pool hands back null, the script is skipped without notice.
        ScriptScreamer screamer = ScreamerPool.getInstance().acquire();
        if( screamer != null){
            try {
                // A null extra argument falls back to the two-argument call, so the three-argument
                // constructor with null acts like the first one.
                if (this.extraArgument == null) screamer.runScript(scriptName, argument);
                else screamer.runScript(scriptName, argument,extraArgument);
            }catch(Exception e){}
            // Exceptions from the script are swallowed above, so the release is reached even when
            // the script fails.
            ScreamerPool.getInstance().release(screamer);
        }
        running = false;
    }
}
