/*
 * Opens the version-info dialog through DCSSystem, then checks that the file tree has one row per
 * entry directly under the dialog's base path, and that an absolute path picked under that base is
 * listed relative to it.
 */
package com.zalnovia.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.script.DCSSystem;

import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * 版本信息生成工具 (System.showVersionInfo, the editor's 关于): the file tree shows the installed
 * system under GS_HOME, the base path the picked-file list is shown relative to.
 */
public class VersionInfoDialogTest {

    @Test
    public void theFileTreeListsGsHomeAndPickedFilesShowRelativeToIt() throws Exception {
        // invokeLater keeps the test thread free even if showing the dialog blocks; the loop then
        // polls up to 100 times, 100 ms apart, for the dialog.
        SwingUtilities.invokeLater(() -> new DCSSystem(false).showVersionInfo());
        VersionInfoDialog dlg = null;
        for (int i = 0; i < 100 && dlg == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof VersionInfoDialog && w.isShowing())
                    dlg = (VersionInfoDialog) w;
        }
        VersionInfoDialog d = dlg;
        String home = d.systemInfo.basePath;
        int files = new File(home).list().length;
        assertTrue(files > 0);
        // A row count equal to the number of top-level entries means the tree starts with only the
        // base path's direct children shown.
        assertEquals(files, d.fileTree.treeTable.getRowCount());
        SwingUtilities.invokeAndWait(() -> d.addPath(home + "/config/SysConfig.ini"));
        assertEquals("/config/SysConfig.ini", d.table.getValueAt(0, 0));
        SwingUtilities.invokeAndWait(d::cancel);
    }
}
