/*
 * Opens the Synchronizor dialog on the event thread and drives it from the test thread by polling
 * Window.getWindows for up to about ten seconds. The publish test creates a one-byte graph and
 * makes sure a report/day folder exists. It then checks the graph's node in the item tree, presses
 * transfer and closes the done message. Last, it reads config/sync_graphs.txt and waits for the
 * transfer thread before disposing the dialog. The second test moves the report folder aside and
 * only checks that the dialog still appears; each test puts the project folders back in finally.
 */
package com.zalnovia.functions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.TreeNodeItem;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Test;

/**
 * The network file sync dialog on the sample project (one node): publishing a checked graph hands
 * it to the node sync and lists it in config/sync_graphs.txt, from which the runtimes reload it.
 */
public class SynchronizorTest {

    @Test
    public void publishingAGraphListsItForTheRuntimes() throws Exception {
        Assume.assumeFalse("the dialog is a window", GraphicsEnvironment.isHeadless());
        JRDBSet.getInstance().attachAllDB();
        File drw = new File(JRDBSet.getInstance().ProjectPath, "graph/图形资源/synctest.drw");
        File list = new File(JRDBSet.getInstance().ProjectPath, "config/sync_graphs.txt");
        drw.getParentFile().mkdirs();
        Files.write(drw.toPath(), new byte[1]);
        // the dialog lists the report folders of a project (report/day, month, ...), which the
        // sample project does not have yet
        File reports = new File(JRDBSet.getInstance().ProjectPath, "report");
        File day = new File(reports, "day");
        // Recorded before mkdirs, so cleanup deletes report only when this test created it and
        // leaves an existing folder alone.
        boolean madeReports = !reports.exists();
        day.mkdirs();
        // The constructor runs on the event thread as a task, and the test waits on it with a
        // five-second limit after disposing the dialog.
        FutureTask<Void> t = new FutureTask<>(() -> new Synchronizor(null), null);
        SwingUtilities.invokeLater(t);
        try {
            Synchronizor dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof Synchronizor && w.isShowing())
                        dialog = (Synchronizor) w;
                Thread.sleep(100);
            }
            assertNotNull(dialog);
            Synchronizor d = dialog;
            SwingUtilities.invokeAndWait(() -> {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) d.itemTree.getModel().getRoot();
                // Walks every node depth first and checks the one whose item name ends with the
                // graph's file name; the transfer click follows in the same event-thread step,
                // after the selection.
                for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                    if (((TreeNodeItem) n.getUserObject()).actualName.endsWith("synctest.drw"))
                        d.itemTree.getCheckBoxTreeSelectionModel().setSelectionPath(new TreePath(n.getPath()));
                }
                d.btnTransfer.doClick(0);
            });
            // the message that the publishing is done
            JDialog done = null;
            for (int i = 0; i < 100 && done == null; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w != d && w.isShowing())
                        done = (JDialog) w;
                Thread.sleep(100);
            }
            assertNotNull(done);
            JDialog message = done;
            // Setting the option pane's value closes the done message; the call is posted and not
            // awaited, and the list file is read straight after.
            SwingUtilities.invokeLater(() -> ((JOptionPane) message.getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION));
            String graphs = new String(Files.readAllBytes(list.toPath()));
            // The trimmed content must equal exactly one entry, the graph's path relative to 图形资源,
            // so any other listed graph fails the test.
            assertTrue(graphs, graphs.trim().equals("/synctest.drw"));
            // Waits up to five seconds for the transfer thread's running flag to clear before
            // disposing the dialog.
            for (int i = 0; i < 50 && d.transferThread.running; i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(d::dispose);
            t.get(5, TimeUnit.SECONDS);
        } finally {
            drw.delete();
            list.delete();
            if (madeReports)
                com.zalnovia.toolkits.utils.Utils.deleteDir(reports);
        }
    }

    /** A project without a report folder still opens the dialog. */
    @Test
    public void theDialogOpensForAProjectWithoutReports() throws Exception {
        Assume.assumeFalse("the dialog is a window", GraphicsEnvironment.isHeadless());
        JRDBSet.getInstance().attachAllDB();
        File reports = new File(JRDBSet.getInstance().ProjectPath, "report");
        File moved = new File(JRDBSet.getInstance().ProjectPath, "report.moved");
        // renameTo returns false when there is no report folder, so the finally block moves back
        // only a folder this test moved.
        boolean hadReports = reports.renameTo(moved);
        FutureTask<Void> t = new FutureTask<>(() -> new Synchronizor(null), null);
        SwingUtilities.invokeLater(t);
        try {
            Synchronizor dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof Synchronizor && w.isShowing())
                        dialog = (Synchronizor) w;
                Thread.sleep(100);
            }
            assertNotNull(dialog);
            SwingUtilities.invokeAndWait(dialog::dispose);
            t.get(5, TimeUnit.SECONDS);
        } finally {
            if (hadReports)
                moved.renameTo(reports);
        }
    }
}
