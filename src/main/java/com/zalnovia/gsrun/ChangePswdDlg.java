/*
 * Modal dialog that lets the current user replace their login password. The constructor loads the
 * user's record and stored password, builds and centres the form, then shows it, which blocks
 * until the dialog is disposed. On OK, changePassword checks the old password against the stored
 * value and requires the two new entries to match. It then writes the new password as an MD5
 * digest into the record and saves the table. Any failure shows an error and clears the fields
 * involved.
 */
package com.zalnovia.gsrun;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Md5Util;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * <p>Description: 用于修改用户的登录密码</p>
 */

public class ChangePswdDlg
    extends JDialog
    implements ActionListener {
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JButton btnOk = new JButton();
  JButton btnCancel = new JButton();
  JPasswordField lOldPswd = new JPasswordField();
  JPasswordField lNewPswd = new JPasswordField();
  JPasswordField lConfirmPswd = new JPasswordField();
  JLabel lUsername = new JLabel();

  DBTable userTable = null;
  Record_SYSTEM_User user = null;
  String current_Pwd;

  JFrame frame = null;

  public ChangePswdDlg(JFrame parent) {
    super(parent, RM.gs("修改密码"), true);

    frame = parent;
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    //系统表中的用户表
    userTable = JRDBSet.getInstance().getTable(1, 103);
    // The record is looked up by the current user's ID; when none is found, user and current_Pwd
    // stay null.
    TableRecord r_u = userTable.findByKey(RDBTools.getInstance().GetCurrentUserID());
    if (r_u != null) {
      user = (Record_SYSTEM_User) r_u;
      current_Pwd = user.get_strPasswd();
    }

    try {
      initComponents();
      pack();

      Dimension dim = getSize();
      Rectangle parentbounds = parent.getBounds();
      // Centres the dialog on its owner; an owner at (0,0) sized 1000x800 with a 300x150 dialog
      // gives (350,325).
      setBounds( (parentbounds.width - dim.width) / 2 + parentbounds.x,
                (parentbounds.height - dim.height) / 2 + parentbounds.y, dim.width,
                dim.height);

      // For a modal dialog this call returns only after the dialog is hidden or disposed, so the
      // constructor blocks until the user finishes.
      setVisible(true);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //系统按钮的事件处理
  public void actionPerformed(ActionEvent e) {
    //确认按钮
    if (e.getSource() == btnOk) {
      changePassword();
    }

    //取消按钮
    else if (e.getSource() == btnCancel) {
      closeDialog();
    }
  }

  //更改用户密码
  private void changePassword() {
    String old = new String(lOldPswd.getPassword());
    String pswd1 = new String(lNewPswd.getPassword());
    String pswd2 = new String(lConfirmPswd.getPassword());

    boolean result = false;

    // Stored values shorter than 32 characters are compared as plain text. Otherwise the MD5 hex
    // digest of the typed old password, which is 32 characters long, is compared ignoring case, so
    // upper- or lower-case hex both match.
    if (current_Pwd.length() < 32) {
      if (current_Pwd.equals(old)) {
        result = true;
      }
    }
    else if (Md5Util.stringMd5(old).compareToIgnoreCase(current_Pwd) == 0) {
      result = true;
    }

    if (result) {
      if (pswd1.equals(pswd2)) { //两次输入的新密码相同
        // Whatever format the old value had, the new password is stored as an MD5 digest. The
        // record is then broadcast by its ID32, and the table is saved using the same identifiers
        // that opened it.
        user.set_strPasswd(Md5Util.stringMd5(pswd1));
        userTable.broadcastAtID32(user.get_ID32());
        RDBTools.getInstance().SaveData(1, 103);

        this.dispose();
        this.setVisible(false);
      }
      else { //两次输入的密码不相同
        JOptionPane.showMessageDialog(frame,
                                      RM.gs("新密码不匹配"),
                                      RM.gs("错误"),
                                      JOptionPane.ERROR_MESSAGE);

        // On a mismatch only the two new-password fields are cleared, and the old password entry
        // is kept for the retry.
        lNewPswd.setText("");
        lConfirmPswd.setText("");

        lNewPswd.requestFocus(true);
      }
    }
    else { //旧密码输入错误
      JOptionPane.showMessageDialog(frame,
                                    RM.gs("原密码不正确"),
                                    RM.gs("错误"),
                                    JOptionPane.ERROR_MESSAGE);

      // A wrong old password clears only that field and leaves the new entries in place.
      lOldPswd.setText("");
      lOldPswd.requestFocus(true);
    }
  }

  //关闭对话框
  private void closeDialog() {
    this.dispose();
    this.setVisible(false);
  }

  //初始化面板
  private void initComponents() throws Exception {
    lOldPswd.enableInputMethods(true);
    lNewPswd.enableInputMethods(true);
    lConfirmPswd.enableInputMethods(true);

    setTitle(RM.gs("更改密码"));
    getContentPane().setLayout(new BorderLayout());

    // The grid has three rows of two cells filled left to right, so each label is added just
    // before its field.
    JPanel labelPannel = new JPanel(new GridLayout(3, 2, 2, 2));

    jLabel1.setText(RM.gs("原密码："));
    jLabel2.setText(RM.gs("新密码："));
    jLabel3.setText(RM.gs("确认新密码："));

    lConfirmPswd.setText("");
    lNewPswd.setText("");
    lOldPswd.setText("");

    JPanel buttonPanel = new JPanel();

    btnCancel.addActionListener(this);
    btnCancel.setText(RM.gs("取消"));

    btnOk.addActionListener(this);
    btnOk.setText(RM.gs("确定"));

    buttonPanel.add(btnOk);
    buttonPanel.add(btnCancel);

    lUsername.setHorizontalAlignment(SwingConstants.CENTER);
    lUsername.setText(RM.gs("当前用户：") +
                      RDBTools.getInstance().GetCurrentUserName());

    labelPannel.add(jLabel1);
    labelPannel.add(lOldPswd);
    labelPannel.add(jLabel2);
    labelPannel.add(lNewPswd);
    labelPannel.add(jLabel3);
    labelPannel.add(lConfirmPswd);

    getContentPane().add(lUsername, BorderLayout.NORTH);
    getContentPane().add(labelPannel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }
}
