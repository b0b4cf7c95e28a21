/*
 * Hosts the lamp tabs above the configuration panel, sizes and centers itself, and then hands
 * itself to CardController and starts the refresh.
 */
package com.zalnovia.DCSHMI.PlugIn.fibercard;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.ui.JDialogEx;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class FiberCardDialog extends JDialogEx {
    public FiberCardDialog(JFrame parent, boolean modal) {
        super(parent, RM.gs("智能光子牌查看"), false);
        setDefaultCloseOperation(JDialogEx.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        buildContent();
        // The preferred size is set on the content pane before pack, so pack sizes the window
        // around a 1100 by 500 content area.
        getContentPane().setPreferredSize(new Dimension(1100, 500));
        pack();
        JideSwingUtilities.centerWindow(this);
        setVisible(true);
        // Registration and refresh come after buildContent, because the first timer tick runs at
        // once and reads the cells and tabs that GroupTabs registers.
        CardController.setHost(this);
        CardController.startRefresh();
    }

    /**
     * Also called by CardController.reset after the content pane is emptied; each call creates a
     * new tab set, which registers its cells and panels again.
     */
    public void buildContent() {
        GroupTabs tabPanel = new GroupTabs(SwingConstants.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
        getContentPane().add(tabPanel, BorderLayout.CENTER);

        AlarmConfigPanel cfgPanel = new AlarmConfigPanel();
        cfgPanel.setPreferredSize(new Dimension(200, 130));
        getContentPane().add(cfgPanel, BorderLayout.SOUTH);
    }
}
