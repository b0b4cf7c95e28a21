/*
 * Points WebPublishDialog at a temporary web root and a bin folder. There, jar links to the
 * running JDK's jar, and jarsigner is a shell script that appends its arguments and the password
 * it read to calls.txt. The publish thread is started from the event thread, and the test waits
 * for the result dialog. It then checks for the jar in the web root and for exactly one recorded
 * call.
 */
package com.zalnovia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Publishing the sample project for web clients (the dialog's 发布) packs resource.jar into the web
 * root and signs it with the keystore password, which jarsigner (here a stand-in that notes its
 * arguments and the password it is given) takes from its environment, not from its arguments.
 */
public class WebPublishDialogTest {

    @Test
    public void jarsignerGetsTheKeystorePasswordOutsideItsArguments() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        File dir = Files.createTempDirectory("publish").toFile();
        File bin = new File(dir, "bin");
        bin.mkdir();
        File calls = new File(dir, "calls.txt");
        Files.createSymbolicLink(new File(bin, "jar").toPath(), new File(System.getProperty("java.home"), "bin/jar").toPath());
        File signer = new File(bin, "jarsigner");
        // When the first argument is -storepass:env, eval reads the environment variable named by
        // the second argument into pass. Each call appends one line: all arguments, a bar, then
        // that value.
        Files.writeString(signer.toPath(), "#!/bin/sh\npass=\n[ \"$1\" = \"-storepass:env\" ] && eval \"pass=\\$$2\"\n"
                + "echo \"$*|$pass\" >> " + calls + "\n");
        signer.setExecutable(true);

        JFrame frame = new JFrame();
        WebPublishDialog dialog = new WebPublishDialog(frame);
        dialog.webappsRoot = new File(dir, "ROOT").getPath();
        new File(dialog.webappsRoot).mkdir();
        dialog.jdkBinPath = bin.getPath();
        try {
            SwingUtilities.invokeAndWait(() -> dialog.new WebPublishThread().start());
            JDialog done = null;
            // Any other showing JDialog is taken as the result; the loop polls up to 300 times,
            // 100 ms apart.
            for (int i = 0; i < 300 && done == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w != dialog && w.isShowing())
                        done = (JDialog) w;
            }
            assertNotNull(done); // 发布成功
            SwingUtilities.invokeAndWait(done::dispose);

            assertTrue(new File(dialog.webappsRoot, "resource.jar").exists());
            List<String> lines = Files.readAllLines(calls.toPath());
            assertEquals(1, lines.size());
            // The -1 limit keeps a trailing empty field, so call[1] exists even when no password
            // was read.
            String[] call = lines.get(0).split("\\|", -1);
            // The arguments must end with the jar path and then the alias, and the password text
            // may reach the script only through the named variable.
            assertTrue(call[0].endsWith("./resource.jar CyberControl"));
            assertFalse(call[0], call[0].contains("KEYSTORE_PASSWORD"));
            assertEquals("KEYSTORE_PASSWORD", call[1]);
        } finally {
            dialog.dispose();
            frame.dispose();
        }
    }
}
