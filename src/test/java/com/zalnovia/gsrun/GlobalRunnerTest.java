package com.zalnovia.gsrun;

import static org.junit.Assert.assertEquals;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.script.ScriptConfig;
import com.zalnovia.script.ScriptStorage;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The runtime's start script (GlobalRunner.runStartTask, as RuntimeStarter calls it): the stored
 * script runs on its own thread through the DCSSystem API and sets a system variable; the stop
 * script (runStopTask, as GSViewerFrame.quit calls it) has run before the runtime exits; a
 * trigger task's edge scripts run only where the trigger editor's 启用 is ticked.
 */
public class GlobalRunnerTest {

    @Test
    public void startScriptRunsThroughTheSystemApi() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        // The function folder is made first so the stored script has somewhere to go.
        new File(JRDBSet.getInstance().ProjectPath + "/function").mkdirs();
        ScriptStorage.getInstance().writeStartScript("System.set('$CurrentDPUID', 7);");

        GlobalRunner.getInstance().runStartTask();

        // The start script runs on its own thread, so poll up to 10 s; the value is compared as
        // text because it was set as a number.
        Object value = null;
        for (int i = 0; i < 100 && !"7".equals(String.valueOf(value)); i++) {
            Thread.sleep(100);
            value = SystemVarProvider.getVarValue("$CurrentDPUID");
        }
        assertEquals("7", String.valueOf(value));
    }

    @Test
    public void stopScriptHasRunWhenTheRuntimeGoesOnToQuit() {
        JRDBSet.getInstance().attachAllDB();
        new File(JRDBSet.getInstance().ProjectPath + "/function").mkdirs();
        ScriptStorage.getInstance().writeStopScript("System.set('$CurrentDPUID', 9);");

        // The stop task runs on the caller's thread: its effect is in place on return, with no
        // polling.
        GlobalRunner.getInstance().runStopTask(); // GSViewerFrame.quit exits right after it

        assertEquals("9", String.valueOf(SystemVarProvider.getVarValue("$CurrentDPUID")));
    }

    /** 条件为真时触发 ticked, 条件为假时触发 written but not ticked: only the rise runs. */
    @Test
    public void aTriggersEdgeScriptRunsOnlyWhenEnabled() {
        JRDBSet.getInstance().attachAllDB();
        // Here path holds the condition, group the script run on rising, owner the script run on
        // falling, and stopOnError the tick that enables the rising one.
        ScriptConfig trigger = new ScriptConfig();
        trigger.path = "System.get('$CurrentDPUID') == 1";
        trigger.stopOnError = true;
        trigger.group = "System.set('$CurrentDPUAddr', 11);";
        trigger.owner = "System.set('$CurrentDPUAddr', 22);";
        ArrayList<ScriptConfig> triggers = new ArrayList<ScriptConfig>();
        triggers.add(trigger);
        Runnable monitor = GlobalRunner.getInstance().new TriggerMonitor(triggers);

        // The first pass at 0 gives the monitor a false state for the next pass to rise from.
        SystemVarProvider.setVarValue("$CurrentDPUID", Integer.valueOf(0));
        monitor.run();
        SystemVarProvider.setVarValue("$CurrentDPUID", Integer.valueOf(1));
        monitor.run();
        assertEquals("11", String.valueOf(SystemVarProvider.getVarValue("$CurrentDPUAddr")));
        SystemVarProvider.setVarValue("$CurrentDPUID", Integer.valueOf(0));
        monitor.run();
        // Still 11: the falling script is written but not enabled, so it never ran.
        assertEquals("11", String.valueOf(SystemVarProvider.getVarValue("$CurrentDPUAddr")));
    }
}
