/*
 * Launches the debug-info view in two ways. runApp asks the current runtime container to activate
 * the app named "FEPApp", and createApp returns a new ChannelDebugPanel for embedding. The icon is
 * read from a resource beside this class, and destroy does nothing.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DebugInfoApp2 implements AppRunner {

    public DebugInfoApp2() {

    }

    public void runApp(Object param, JFrame parent) {

        // The launch parameter is passed on as a one-element argument array.
        XRuntimeContainer.currentContainer().activeApp("FEPApp",
                new Object[] {param});
    }

    public void destroy() {

    }

    public boolean isClosable() {
        return true;
    }

    public String getAppDescription() {
        return RM.gs("调试信息查看");
    }

    public ImageIcon getIcon() {
        return new ImageIcon(this.getClass().getResource("channelinfo.png"));
    }

    public JPanel createApp(Object param, JFrame parent) {
        JPanel content = null;

        content = new ChannelDebugPanel();

        return content;
    }
}
