/*
 * Starts the configuration editor: runFrame checks the JDK version, sets the look and feel and
 * fonts, shows a splash while the EditFrame is built, then loops on a login dialog until the user
 * holds configuration rights. The frame is kept in the static EditFrame._frame and registered with
 * CCRuntime before login, so the rights message can use it as parent and other code can reach it.
 * Once rights are confirmed, the login tool and then the logout tool are fired through
 * EditToolRegistry.
 */
package com.zalnovia.DCSHMI.test;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.SystemInfo;
import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.gsrun.LoginDlg;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.framework.CCRuntime;

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class EditFrameTest {

    public void runFrame(){

        Lm.verifyLicense("Example Automation Co.,Ltd.", "DCSHMI", "LICENSE_KEY_PLACEHOLDER");

        // Both JDK checks only warn; startup continues on an older JDK.
        if (!SystemInfo.isJdk14Above()) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "JDK 1.4 or above is required for this demo.", "JIDE Software, Inc.", JOptionPane.WARNING_MESSAGE);
        }
        if (!SystemInfo.isJdk142Above()) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "JDK 1.4.2 or above is recommended for this demo for the best experience of seamless integration with Windows XP.", "JIDE Software, Inc.", JOptionPane.WARNING_MESSAGE);
        }

        // Set before the frame is built so it applies to the frame's menu bar.
        if (SystemInfo.isMacOSX()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }
        // The look and feel and its extension are installed only when the system type is 0; other
        // systems keep the default Swing look.
        if (SysProperty.getSystemType() == 0) {
            LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
            LookAndFeelFactory.installJideExtension(3);
            ((Office2003Painter) Office2003Painter.getInstance()).setColorName("Default");
        }

        // The splash image comes from the project folder, and the splash stays up until the frame
        // below has been built.
        SplashWindow splash = new SplashWindow(null, JRDBSet.getInstance().ProjectPath+"/resource/splash.gif", "CyberControl Builder"+RM.gs("正在启动,请稍候....."),
                0);
        splash.showSplash();
        System.out.println("CyberControl Builder"+RM.gs("正在启动,请稍候."));

        // 设置字体
        if( !RM.isChinese() )
        {
            Font DefFont = new Font( RM.getFontType("宋体"),Font.PLAIN,12 ); //字体库中英自适应
            // For non-Chinese locales every font resource in the UI defaults is replaced by one
            // plain 12-point font, before the frame is built, so its components pick it up.
            java.util.Enumeration keys = UIManager.getDefaults().keys();
            while( keys.hasMoreElements())
            {
                Object key = keys.nextElement();
                Object value = UIManager.get( key );
                if( value instanceof FontUIResource )
                    UIManager.put( key, DefFont );
            }
        }

        EditFrame._frame = new EditFrame(EditorFactory.getManager().getTitle()+" ["+JRDBSet.getInstance().ProjectName+"]");

        EditFrame._frame.toFront();
        CCRuntime.getInstnce().setRuntimeUIProxy(EditFrame._frame);
        splash.close();

        Log.getInstance().startDeamon();

        boolean bCheckRights = false;
        // Repeats until the login succeeds and right 1 is held; a dialog that ends without a login
        // exits the process.
        while (!bCheckRights) {
            LoginDlg dlg = new LoginDlg(null, false, "");
            if (dlg.bLoged == false) {
                System.exit(0);
            }
            //检查是否有组态权限
            if (RDBTools.getInstance().CheckRights(1) ==
                false) {
                JOptionPane.showMessageDialog(EditFrame._frame,RM.gs("无组态权限，请重新登录！"));
                // Logs out before retrying so the next dialog starts without the rejected session.
                RDBTools.getInstance().Logout();
                continue;
            }
            bCheckRights = true;
            //自动登陆
            EditToolRegistry.getInstance().findTool(RM.gs("登录")).actionPerformed(null);
            //自动锁定
            EditToolRegistry.getInstance().findTool(RM.gs("注销")).actionPerformed(null);
        }

    }
}
