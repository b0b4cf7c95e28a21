package com.zalnovia.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.toolkits.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

/**
 * The web client's start (Client.main) goes on to the runtime viewer in web mode, on the project
 * restored in ~/cyberweb (here the sample with the map files the web data publisher made).
 */
public class WebClientViewerTest {

    @Test
    public void clientStartShowsTheRuntimeViewerInWebMode() throws Exception {
        String gsHome = System.getenv("GS_HOME");
        // WebServer writes this map file. The test waits up to 20 s for it, then 2 s more.
        File mapfile = new File(gsHome, "project/demo/mapfile/SF_Rtdb_21");
        File home = Files.createTempDirectory("home").toFile();
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:" + WebConfig.MQ_PORT);
        broker.start();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=GBK",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), "com.zalnovia.web.WebServer").inheritIO().start();
        try {
            for (int i = 0; i < 200 && !mapfile.exists(); i++)
                Thread.sleep(100);
            Thread.sleep(2000);
            // Copies config and the demo project into home/cyberweb, the restored layout the
            // client starts from.
            Utils.copyDirectory(new File(gsHome, "config"), new File(home, "cyberweb/config"));
            Utils.copyDirectory(new File(gsHome, "project/demo"), new File(home, "cyberweb/project/web"));
            // Client.main runs in this JVM, so this process's user.home is redirected.
            System.setProperty("user.home", home.getPath());

            Client.main(new String[] {"127.0.0.1"});
            assertNotNull(RuntimeStarter.frames);
            assertTrue(RuntimeStarter.frames[0].isVisible());
            assertTrue(RuntimeStarter.frames[0].getTitle().startsWith("CyberControl客户端-"));
            // Polls up to 10 s for a visible internal frame titled "main".
            boolean mainShown = false; // the start graph main.drw on the desk
            for (int i = 0; i < 100 && !mainShown; i++, Thread.sleep(100))
                for (JInternalFrame f : GSViewer.getInstance().getWindowManager(0).desktop.getAllFrames())
                    mainShown |= "main".equals(f.getTitle()) && f.isVisible();
            assertTrue(mainShown);
        } finally {
            // frames stays null if Client.main failed before opening a window.
            if (RuntimeStarter.frames != null)
                RuntimeStarter.frames[0].dispose();
            Client.getInstance().terminate();
            server.destroy();
            broker.stop();
            // Removes the temporary home and everything copied into it.
            Utils.deleteDir(home);
        }
    }
}
