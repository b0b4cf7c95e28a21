package com.zalnovia.gsrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.system.Global;
import com.zalnovia.system.Md5Util;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The operator's session: changing the password through ChangePswdDlg (as the script API's
 * changePassword opens it), and the auto-logout of GlobalThread once the login time configured in
 * runtimeconfig.ini has run out on a node that has auto-logout.
 */
public class LoginSessionTest {

    @BeforeClass
    public static void attach() {
        RDBTools.getInstance();
        JRDBSet.getInstance().attachAllDB();
    }

    private static ChangePswdDlg waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof ChangePswdDlg && w.isShowing())
                    return (ChangePswdDlg) w;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void passwordChangeStoresTheNewPasswordsDigest() throws Exception {
        // The user table; key 1 is the admin account whose password the dialog checks as "admin".
        DBTable users = JRDBSet.getInstance().getTable(1, 103);
        Record_SYSTEM_User admin = (Record_SYSTEM_User) users.findByKey(1);
        String old = admin.get_strPasswd();
        RDBTools.getInstance().Login(1, 0);
        JFrame frame = new JFrame();
        try {
            // Built on the event thread; waitForDialog polls until it shows.
            SwingUtilities.invokeLater(() -> new ChangePswdDlg(frame));
            ChangePswdDlg dlg = waitForDialog();
            SwingUtilities.invokeAndWait(() -> {
                dlg.lOldPswd.setText("admin");
                dlg.lNewPswd.setText("s3cret");
                dlg.lConfirmPswd.setText("s3cret");
                dlg.btnOk.doClick();
            });
            // OK closes the dialog once the change has been accepted.
            assertFalse(dlg.isShowing());
            // The password is stored as its MD5 digest, never as the typed text.
            assertEquals(Md5Util.stringMd5("s3cret"), admin.get_strPasswd());
        } finally {
            // The old digest is put back, broadcast and saved so later tests still log in with
            // "admin".
            admin.set_strPasswd(old);
            users.broadcastAtID32(1);
            RDBTools.getInstance().SaveData(1, 103);
            RDBTools.getInstance().Logout();
            frame.dispose();
        }
    }

    @Test
    public void loginRunsOutAfterTheConfiguredTime() throws Exception {
        Record_SYSTEM_NetNode node = RDBTools.getInstance().getThisNode();
        int type = node.get_iType();
        int checked = node.get_tCheckRightTime();
        Path ini = Paths.get(JRDBSet.getInstance().ProjectPath, "config", "runtimeconfig.ini");
        byte[] iniText = Files.readAllBytes(ini);
        GlobalThread thread = null;
        try {
            node.set_iType(type | 0x400); // the node logs its operator out
            Global.getInstance();
            // The node's 自动注销 setting and a 1-minute login time are both needed for the logout.
            Global.realDBConfig.setValue(1, "自动注销", 1);
            Global.runtimeConfig.setValue("系统", "登录时长", 1); // minutes
            RDBTools.getInstance().Login(1, 0);
            assertEquals(1, RDBTools.getInstance().GetCurrentUserID());
            // The last check is set two minutes back in minutes since the epoch: at minute
            // 28,000,000 it becomes 27,999,998, past the 1-minute limit.
            node.set_tCheckRightTime((int) (System.currentTimeMillis() / 60000) - 2);

            thread = new GlobalThread();
            thread.start();
            // GlobalThread logs out on its own pass; poll up to 5 s until no user (an ID of 0 or
            // less) is logged in.
            for (int i = 0; i < 50 && RDBTools.getInstance().GetCurrentUserID() > 0; i++)
                Thread.sleep(100);
            assertTrue(RDBTools.getInstance().GetCurrentUserID() <= 0);
        } finally {
            if (thread != null)
                thread.terminate();
            node.set_iType(type);
            node.set_tCheckRightTime(checked);
            Global.realDBConfig.remove(1, "自动注销");
            // The login time is written to runtimeconfig.ini, so its original bytes are restored.
            Files.write(ini, iniText);
            RDBTools.getInstance().Logout();
        }
    }
}
