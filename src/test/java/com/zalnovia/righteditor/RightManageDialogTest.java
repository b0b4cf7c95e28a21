package com.zalnovia.righteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor's rights job: the rights dialog over table 1/109 of the sample project (GS_HOME =
 * target/gshome) adds a right with the first free id above 10000. Opens a window: run under Xvfb.
 */
public class RightManageDialogTest {

    @BeforeClass
    public static void attach() {
        assertNotNull("GS_HOME must name a copy of the sample GS_HOME", System.getenv("GS_HOME"));
        JRDBSet.getInstance().attachAllDB();
    }

    @Test
    public void addButtonAddsARightAboveTenThousand() throws Exception {
        DBTable rights = JRDBSet.getInstance().getTable(1, 109);
        int before = rights.getRecordCount();
        // The floor is 10000: with no key above it the new id is 10001; with keys up to 10005 it
        // is 10006.
        int maxKey = 10000;
        for (TableRecord r : rights.getRecord())
            maxKey = Math.max(maxKey, r.key());
        final int expected = maxKey + 1;

        // closing the dialog saves table 1/109 to the sample's record file: kept to put back
        java.nio.file.Path txt = new java.io.File(System.getenv("GS_HOME"), "project/" + JRDBSet.ProjectName
                + "/support/Rtdb_Data_Txt/SYSTEM_tabRight.txt").toPath();
        // Read before the dialog opens, because closing the dialog writes this file.
        byte[] sample = java.nio.file.Files.readAllBytes(txt);
        final JFrame frame = new JFrame();
        frame.setBounds(0, 0, 400, 400);
        // the dialog is modal and shows from its constructor: press its buttons once it is up
        Thread presser = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 200; i++) {
                        for (final Window w : Window.getWindows()) {
                            if (w instanceof RightManageDialog && w.isShowing()) {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        RightManageDialog d = (RightManageDialog) w;
                                        d.addButton.doClick();
                                        d.closeButton.doClick();
                                    }
                                });
                                return;
                            }
                        }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        presser.start();
        // Returns only once the dialog is closed; the presser's invokeAndWait runs inside the
        // modal dialog's event loop meanwhile.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new RightManageDialog(frame);
            }
        });
        // Bounded wait, so a presser that never finds the dialog cannot hang the test.
        presser.join(15000);
        frame.dispose();

        try {
            assertEquals(before + 1, rights.getRecordCount());
            Record_SYSTEM_Right added = null;
            for (TableRecord r : rights.getRecord())
                if (r.key() == expected)
                    added = (Record_SYSTEM_Right) r;
            assertNotNull("a right with id " + expected, added);
            assertTrue(added.get_strName().startsWith(RM.gs("新增权限")));
        } finally {
            // Runs even when an assertion fails, so the sample keeps no added right.
            rights.removeRecord(expected); // the sample's records as they were
            java.nio.file.Files.write(txt, sample);
        }
    }
}
