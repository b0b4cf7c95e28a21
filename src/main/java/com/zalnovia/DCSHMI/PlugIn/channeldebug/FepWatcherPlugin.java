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
        // This is null until attach has run.
        return panel;
    }

    @Override
    public String getTitle() {
        return "FEPWatcher";
    }

    @Override
    public void attach(JFrame mainFrame) {
        panel = new MessageView(null, mainFrame);
    }

    @Override
    public void refresh() {
        panel.updateTargetStatus();
    }

    public void shutdown() {
        // Requires attach to have run first.
        panel.disconnect();
    }
}
