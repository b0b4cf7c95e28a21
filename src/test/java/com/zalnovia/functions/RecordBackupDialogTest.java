/*
 * Drives RecordBackupDialog over a throwaway records folder under the project path that holds two
 * records, a and b, each as a .dat and a .cfg file. Each test builds the dialog on the event
 * thread inside a FutureTask and polls the window list for up to about ten seconds until it shows.
 * In one event-thread step it then sets the operation radio, checks record a and clicks the
 * operate button. The delete test checks the files at once, while the cut test waits for the
 * backup thread to move them and closes its done message. Clicking the close button ends the task,
 * and the folders are removed in finally.
 */
package com.zalnovia.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The wave-record file dialog on a records folder of the sample project: the delete operation
 * removes the checked records with their .cfg files and leaves the others.
 */
public class RecordBackupDialogTest {

    @Test
    public void deletingRemovesTheCheckedRecordsAndTheirConfigFiles() throws Exception {
        Assume.assumeFalse("the dialog is a window", GraphicsEnvironment.isHeadless());
        File dir = new File(JRDBSet.getInstance().ProjectPath, "recordtest");
        dir.mkdirs();
        try {
            for (String name : new String[] {"a.dat", "a.cfg", "b.dat", "b.cfg"})
                Files.write(new File(dir, name).toPath(), new byte[1]);
            // The dialog is built on the event thread as a task, and the test only waits on that
            // task after clicking the close button below.
            FutureTask<Void> t = new FutureTask<>(() -> new RecordBackupDialog(null, "recordtest"), null);
            SwingUtilities.invokeLater(t);
            RecordBackupDialog dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof RecordBackupDialog && w.isShowing())
                        dialog = (RecordBackupDialog) w;
                Thread.sleep(100);
            }
            assertNotNull(dialog);
            RecordBackupDialog d = dialog;
            // Four files give two entries because the list holds one name per record, without
            // extension, which is why the lookup below uses "a".
            assertEquals(2, d.fileNames.size());
            SwingUtilities.invokeAndWait(() -> {
                d.deleteRadio.setSelected(true);
                d.fileList.setCheckBoxListSelectedIndices(new int[] {d.fileNames.indexOf("a")});
                // doClick(0) presses without the usual hold delay; the deletion finishes inside
                // this event-thread step, so the checks below need no wait.
                d.operateButton.doClick(0);
            });
            assertFalse(new File(dir, "a.dat").exists());
            assertFalse(new File(dir, "a.cfg").exists());
            assertTrue(new File(dir, "b.dat").exists());
            assertEquals("[b]", d.fileNames.toString());
            SwingUtilities.invokeAndWait(() -> d.closeButton.doClick(0));
            t.get(5, TimeUnit.SECONDS);
        } finally {
            Utils.deleteDir(dir);
        }
    }

    @Test
    public void cuttingToTheUDiskMovesTheCheckedRecordWithItsConfigFile() throws Exception {
        Assume.assumeFalse("the dialog is a window", GraphicsEnvironment.isHeadless());
        File dir = new File(JRDBSet.getInstance().ProjectPath, "recordtest2");
        dir.mkdirs();
        // the drive the path field names: a folder "Q:" in the working directory stands for it
        File drive = new File("Q:");
        drive.mkdirs();
        try {
            for (String name : new String[] {"a.dat", "a.cfg", "b.dat", "b.cfg"})
                Files.write(new File(dir, name).toPath(), new byte[1]);
            FutureTask<Void> t = new FutureTask<>(() -> new RecordBackupDialog(null, "recordtest2"), null);
            SwingUtilities.invokeLater(t);
            RecordBackupDialog dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof RecordBackupDialog && w.isShowing())
                        dialog = (RecordBackupDialog) w;
                Thread.sleep(100);
            }
            assertNotNull(dialog);
            RecordBackupDialog d = dialog;
            SwingUtilities.invokeAndWait(() -> {
                d.udiskPathField.setText("Q:/");
                d.cutRadio.setSelected(true);
                d.fileList.setCheckBoxListSelectedIndices(new int[] {d.fileNames.indexOf("a")});
                d.operateButton.doClick(0);
            });
            // The cut completes on a background thread, so this polls for up to about ten seconds
            // until a.dat leaves the records folder.
            for (int i = 0; i < 100 && new File(dir, "a.dat").exists(); i++)
                Thread.sleep(100);
            assertFalse(new File(dir, "a.dat").exists());
            // The drive folder starts empty, so its single entry is the backup folder the cut
            // created, and both files of record a must be inside it.
            File[] backups = drive.listFiles();
            assertEquals(1, backups.length);
            assertTrue(new File(backups[0], "a.dat").exists());
            assertTrue("the record's .cfg is moved with it", new File(backups[0], "a.cfg").exists());
            assertTrue(new File(dir, "b.cfg").exists());
            // the done message (备份完成…) is shown by the backup thread: close it
            for (int i = 0, closed = 0; i < 50 && closed == 0; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w != d && w instanceof javax.swing.JDialog && w.isShowing()) {
                        w.dispose();
                        closed++;
                    }
            }
            SwingUtilities.invokeAndWait(() -> d.closeButton.doClick(0));
            t.get(5, TimeUnit.SECONDS);
        } finally {
            Utils.deleteDir(dir);
            Utils.deleteDir(drive);
        }
    }
}
