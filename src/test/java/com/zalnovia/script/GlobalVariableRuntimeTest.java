package com.zalnovia.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.zalnovia.DCSHMI.Common.RealDBVarAdapter;
import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A global variable defined in the editor (function/varDefine) is seen by the runtime: a script's
 * System.get("$name") asks the runtime's variable provider (RealDBVarAdapter, then
 * SystemVarProvider), which must find it with its initial value. Needs GS_HOME (a copy of the
 * sample); varDefine is put back.
 */
public class GlobalVariableRuntimeTest {

    @Test
    public void aDefinedVariableHasItsInitialValueInTheRuntime() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
        File file = new File(JRDBSet.getInstance().ProjectPath, "function/varDefine");
        // null means there was no file; it is deleted afterwards instead of rewritten.
        byte[] old = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        try {
            GlobalVariable defined = new GlobalVariable();
            defined.add("$RTVAR", new ScriptRecord(5, "$RTVAR", 7, null));
            defined.save();
            // a runtime starts with no GlobalVariable yet
            Field instance = GlobalVariable.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clears the singleton, so the adapter has to read the saved varDefine from disk.
            instance.set(null, null);
            assertEquals(7, new RealDBVarAdapter().getVarValue("$RTVAR"));
        } finally {
            if (old != null)
                Files.write(file.toPath(), old);
            else
                file.delete();
            // Reloads the restored file, so later tests see the project's own variables.
            GlobalVariable.getInstance().load();
        }
    }

    @Test
    public void aSaveThatCannotBeWrittenIsReported() throws Exception {
        GlobalVariable vars = new GlobalVariable();
        // A regular file used as a folder: no path beneath it can be created.
        File notADir = File.createTempFile("varDefine", null);
        notADir.deleteOnExit();
        // an unwritable folder, and a full disk
        for (String path : new String[] { notADir + "/function/varDefine", "/dev/full" }) {
            vars.load(path);
            vars.add("$SAVED", new ScriptRecord(5, "$SAVED", 1, null));
            try {
                // save must throw; a failed write that is swallowed makes the test fail.
                vars.save();
                fail("saving to " + path + " reported no error");
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void textSetOnAFloatVariableLeavesItsValue() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        GlobalVariable.getInstance().add("$FVAR", new ScriptRecord(11, "$FVAR", 1.5f, 1.5f));
        try {
            // "abc" is no number, so the value stays 1.5f.
            new DCSSystem(false).setYouniorEx("$FVAR", "abc");
            assertEquals(1.5f, GlobalVariable.getInstance().get("$FVAR"));
        } finally {
            // The singleton is shared, so $FVAR is removed for the tests that follow.
            GlobalVariable.getInstance().remove("$FVAR");
        }
    }
}
