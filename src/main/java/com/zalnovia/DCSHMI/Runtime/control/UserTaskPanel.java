package com.zalnovia.DCSHMI.Runtime.control;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.UserPanel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The user-task page that DCSRuntimeApp registers with UserPanelManager; it shows the logged-in
 * state.
 */
public class UserTaskPanel implements UserPanel {

    private JPanel panel = new JPanel(new BorderLayout());
    /**
     * Starts with the logged-out text; onLogin and onLogout only switch this label.
     */
    private JLabel state = new JLabel(RM.gs("未登录"));

    public UserTaskPanel(JFrame owner) {
        panel.add(state, BorderLayout.NORTH);
    }

    /**
     * The same panel instance is returned on every call.
     */
    public JPanel getPanel() {
        return panel;
    }

    public String getTitle() {
        return RM.gs("用户任务");
    }

    public ImageIcon getIcon() {
        return null;
    }

    public void onLogin() {
        state.setText(RM.gs("已登录"));
    }

    public void onLogout() {
        state.setText(RM.gs("未登录"));
    }
}
