package com.zalnovia.gsrun;

import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal choice between logging the current user out and switching to another user, both through
 * LoginDlg. confirmed: a choice went through; loggedOut: the user logged out; userId: the user
 * logged in after the dialog.
 */
public class LogoutDialog extends JDialog implements ActionListener {

	public boolean confirmed = false;
	public boolean loggedOut = false;
	public int userId;

	private JFrame parent;
	private JButton logoutButton = new JButton(RM.gs("注销"));
	private JButton switchButton = new JButton(RM.gs("切换用户"));
	private JButton cancelButton = new JButton(RM.gs("取消"));

	public LogoutDialog(JFrame parent, int userId) {
		super(parent, RM.gs("用户注销"), true);
		this.parent = parent;
		this.userId = userId;
		JPanel buttons = new JPanel();
		buttons.add(logoutButton);
		buttons.add(switchButton);
		buttons.add(cancelButton);
		logoutButton.addActionListener(this);
		switchButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(new JLabel(RM.gs("注销当前用户或切换到其他用户？")), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		// Hidden first, so that only the login dialog is on screen while it runs.
		setVisible(false);
		if (e.getSource() == logoutButton) {
			LoginDlg dlg = new LoginDlg(parent, userId, false);
			// Both flags follow the logout dialog's result.
			confirmed = dlg.bLoged;
			loggedOut = dlg.bLoged;
		} else if (e.getSource() == switchButton) {
			LoginDlg dlg = new LoginDlg(parent, false, "");
			confirmed = dlg.bLoged;
			// Re-read even when the switch is not confirmed, so it then holds whoever is still the
			// current user. Cancel leaves the passed userId.
			userId = RDBTools.getInstance().GetCurrentUserID();
		}
		dispose();
	}
}
