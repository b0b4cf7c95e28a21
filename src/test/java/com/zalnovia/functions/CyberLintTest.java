package com.zalnovia.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The script check of the script editors: JSLint over the script text, its findings kept as the
 * last error.
 */
public class CyberLintTest {

    @Test
    public void aCleanScriptPassesAndAFaultyOneKeepsItsFindings() {
        CyberLint lint = CyberLint.getInstance();
        assertTrue(lint.getError(), lint.isValidJS("var v = 1;\n"));
        // A passing check leaves the last error empty rather than keeping an older finding.
        assertEquals("", lint.getError());

        assertFalse(lint.isValidJS("var v1 = 1\nvar v = 1;\n"));
        assertTrue(lint.getError(), lint.getError().contains("1:"));
    }

    @Test
    public void aScriptUsingTheEngineGlobalsPasses() {
        CyberLint lint = CyberLint.getInstance();
        // System and Me are used undeclared, so this passes only while the check takes them as
        // predefined globals.
        assertTrue(lint.getError(), lint.isValidJS("System.set(\"AI$AI003$fHighL\", 7);\nMe.setVisible(true);\n"));
    }

    @Test
    public void anEmptyScriptNeverPasses() {
        // An empty script fails with its own message, not with a lint finding.
        assertFalse(CyberLint.getInstance().isValidJS(""));
        assertEquals("脚本为空", CyberLint.getInstance().getError());
    }
}
