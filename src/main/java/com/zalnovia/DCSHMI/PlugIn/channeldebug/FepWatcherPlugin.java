package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.PanelHost;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * FEPWatcher 面板插件
 */
public class FepWatcherPlugin implements PanelHost {

    private MessageView panel = null;

    @Override
    public JPanel getPanel() {
        // This is null until createPanel has run.
        return panel;
    }

    @Override
    public String getName() {
        return "FEPWatcher";
    }

    @Override
    public void createPanel(JFrame mainFrame) {
        panel = new MessageView(null, mainFrame);
    }

    public void shutdown() {
        // Requires createPanel to have run first.
        panel.disconnect();
    }
}
