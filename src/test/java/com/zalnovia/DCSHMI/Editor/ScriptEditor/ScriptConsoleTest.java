package com.zalnovia.DCSHMI.Editor.ScriptEditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jidesoft.editor.CodeEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The editor's script console (the command window's "run script" tab): a script typed in is run
 * by the editor's script engine and its System.println output shows in the output area. Needs
 * GS_HOME (a copy of the sample GS_HOME) and a display: run under Xvfb.
 */
public class ScriptConsoleTest {

    /**
     * Depth-first search. A null text matches the first component of the type. A non-null text
     * casts to AbstractButton, so use it only with button types.
     */
    static <T> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void aTypedScriptRunsAndPrintsToTheOutputArea() throws Exception {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        final String[] output = new String[1];
        // The panel is built, run and read in one call on the event thread, so the output must
        // already be there when the click returns.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ScriptEditorPanel console = new ScriptEditorPanel();
                find(console, CodeEditor.class, null).setText("var n = 1 + 2;\nSystem.println(\"sum \" + n);\n");
                find(console, AbstractButton.class, RM.gs("运行")).doClick();
                output[0] = find(console, JTextArea.class, null).getText();
            }
        });
        // 1 + 2 gives 3, so the printed line is "sum 3". On failure the message shows the whole
        // output.
        assertTrue(output[0], output[0].contains("sum 3"));
    }
}
