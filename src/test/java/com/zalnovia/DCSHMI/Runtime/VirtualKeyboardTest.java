package com.zalnovia.DCSHMI.Runtime;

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

import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The virtual keyboard in the started runtime: the service reads the key map of the project's
 * vk.dir, and a key message (type 628 to the runtime's message centre) mapped to a graph opens
 * that graph on the desk.
 */
public class VirtualKeyboardTest {

    private static boolean graphShown(int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            for (JInternalFrame f : GSViewer.getInstance().getWindowManager(0).desktop.getAllFrames())
                if ("main".equals(f.getTitle()) && f.isVisible())
                    return true;
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void mappedKeyOpensItsGraph() throws Exception {
        RuntimeStarter.start(null, false);
        File map = new File(X2.getConfServer().GetConfig(RM.gs("配置目录")), "vk.dir");
        Files.write(map.toPath(), "# key,action,value\n5,1,main.drw\n".getBytes());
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
            key.m_bMes = new byte[] { 0, 5 };
            RDBTools.getInstance().SendMessage(key.getBytes(), 64);
            assertTrue(graphShown(100));
        } finally {
            MessageCenter.getInstance().removeEventListner(svc);
            map.delete();
        }
    }
}
