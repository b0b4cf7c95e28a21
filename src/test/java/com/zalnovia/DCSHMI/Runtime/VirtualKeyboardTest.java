package com.zalnovia.DCSHMI.Runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RalraVio.Base.X2;

import com.x3.RalraVio.services.ServiceManager;
import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The virtual keyboard in the started runtime: the service reads the key map of the project's
 * vk.dir, and a key message (type 628 to the runtime's message centre) mapped to a graph opens
 * that graph on the desk, and a key mapped to a keyboard key types it once into the focused field.
 */
public class VirtualKeyboardTest {

    /**
     * Polls the first desk's frames every 100 ms, up to tries times. It returns true on the first
     * visible frame titled "main". With tries 1 it checks once, then sleeps once before returning
     * false.
     */
    private static boolean graphShown(int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            for (JInternalFrame f : GSViewer.getInstance().getWindowManager(0).desktop.getAllFrames())
                if ("main".equals(f.getTitle()) && f.isVisible())
                    return true;
            Thread.sleep(100);
        }
        return false;
    }

    @BeforeClass
    public static void start() throws Exception {
        RuntimeStarter.start(null, false);
    }

    @Test
    public void mappedKeyOpensItsGraph() throws Exception {
        File map = new File(X2.getConfServer().GetConfig(RM.gs("配置目录")), "vk.dir");
        // Key 5 with action 1 names the graph main.drw. The map is rewritten by each test and
        // deleted in finally, so one test's mapping never reaches the other.
        Files.write(map.toPath(), "# key,action,value\n5,1,main.drw\n".getBytes());
        // Created only after the map file is written.
        DCSRuntimeApp.VirtualKeyboardService svc = new DCSRuntimeApp.VirtualKeyboardService(ServiceManager.getInstance());
        try {
            assertTrue(svc.isActive());
            // the sample's start graph is main.drw
            SwingUtilities.invokeAndWait(() -> GSViewer.getInstance().getWindowManager(0).closeFrameByFileName("/main.drw"));
            assertFalse(graphShown(1));
            Message key = new Message();
            key.m_iProcessType = 64;
            key.m_iMsgType = 628;
            key.m_iMsgSize = 2;
            // The body holds the key code in its second byte, two bytes as m_iMsgSize says.
            key.m_bMes = new byte[] { 0, 5 };
            RDBTools.getInstance().SendMessage(key.getBytes(), 64);
            assertTrue(graphShown(100));
        } finally {
            // Unhooks the service from the message centre so it does not react to messages of
            // later tests.
            MessageCenter.getInstance().removeEventListner(svc);
            map.delete();
        }
    }

    @Test
    public void mappedKeyboardKeyIsTypedOnce() throws Exception {
        File map = new File(X2.getConfServer().GetConfig(RM.gs("配置目录")), "vk.dir");
        // Action 2 names a keyboard key code. 53 equals '5', so the field should receive "5".
        Files.write(map.toPath(), "# key,action,value\n7,2,53\n".getBytes()); // VK_5
        DCSRuntimeApp.VirtualKeyboardService svc = new DCSRuntimeApp.VirtualKeyboardService(ServiceManager.getInstance());
        JFrame frame = new JFrame("vk");
        JTextField field = new JTextField(20);
        try {
            assertTrue(svc.isActive());
            SwingUtilities.invokeAndWait(() -> {
                frame.add(field);
                frame.pack();
                frame.setVisible(true);
                field.requestFocus();
            });
            // The key goes to the focus owner, so this waits up to 5 s (50 × 100 ms) for the field
            // to take focus.
            for (int i = 0; i < 50 && !field.isFocusOwner(); i++)
                Thread.sleep(100);
            Message key = new Message();
            key.m_iProcessType = 64;
            key.m_iMsgType = 628;
            key.m_iMsgSize = 2;
            key.m_bMes = new byte[] { 0, 7 };
            RDBTools.getInstance().SendMessage(key.getBytes(), 64);
            Thread.sleep(2000); // a key left down repeats within this
            // Exactly one character shows a single press and release. A repeat would give "55" or
            // more.
            assertEquals("5", field.getText());
        } finally {
            // Released here as well, so a key left down cannot reach later tests.
            new Robot().keyRelease(KeyEvent.VK_5);
            MessageCenter.getInstance().removeEventListner(svc);
            frame.dispose();
            map.delete();
        }
    }
}
