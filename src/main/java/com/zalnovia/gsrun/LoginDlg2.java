/*
 * Modal, undecorated dialog that checks a chosen user's password and right. It works in two modes:
 * the first constructor is an operation check, and the second is a check by a further user, which
 * leaves the already-checked user out of the list. initData loads users from the real-time
 * database into a flat combo or a grouped tree combo, and showDialog lays out and shows the
 * dialog, blocking until OnOK or OnCancel disposes it. The caller then reads bLoged and
 * loged_user_id. In first mode with no user logged in, a valid check also logs the user in,
 * updates this node, notifies LoginCommander listeners and sets the system state.
 */
package com.zalnovia.gsrun;

import com.jidesoft.swing.JideButton;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;
import com.zalnovia.system.Md5Util;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.web.WebGlobal;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class LoginDlg2
    extends JDialog implements ActionListener {
  Font font = new Font(RM.getFontType("宋体"), Font.PLAIN, 18);
  private DBTable table = null;
  /**
   * The result for the caller, read after the constructor returns. It is true only when both the
   * password and the right check pass.
   */
  public boolean bLoged = false;
  /**
   * Set as soon as the password matches, before the right check, so it can hold an id even when
   * bLoged stays false.
   */
  public int loged_user_id = 0;
  boolean isFirst = false;
  /**
   * Set in first mode when a current user already exists; a valid check then only writes a log
   * entry and does not log in again.
   */
  boolean isLoged = false;

  /**
   * In second mode, the key of the user to leave out of the list. In first mode it is replaced in
   * initData by the current user id, which is then used for preselection.
   */
  int last_check_id = 0;
  JComboBox userCombo = null;
  UserTreeComboBox userComboTree = null;
  JPasswordField passwd = new JPasswordField();
  JLabel info = new JLabel();
  JLabel tip = new JLabel();
  JideButton btnOk = new JideButton();
  JideButton btnCancel = new JideButton();
  JideButton btnKeyboard = new JideButton();

  int width, height;
  JPanel dummyPanel = new JPanel();
  ArrayList userList = new ArrayList();
  JFrame parent;
  int type = 0;
  String point_desc = "";

  boolean isGroupLogin = false;


  /**
   * In web mode without control mode, no UI is built and bLoged stays false.
   */
  public LoginDlg2(JFrame parent, int type, String desc) {
    super(parent, RM.gs("用户登录"), true);
    this.parent = parent;
    this.type = type;
    this.point_desc = desc;
    this.isFirst = true;
    if (WebGlobal.isWeb && !WebGlobal.isControlMode) {
      bLoged = false;
      return;
    }
    initData();
    this.showDialog();
  }

  /**
   * Same web-mode early return as the first constructor; otherwise last_id's user is excluded from
   * the list.
   */
  public LoginDlg2(JFrame parent, int last_id, int type, String desc) {
    super(parent, RM.gs("用户登录"), true);
    this.parent = parent;
    this.type = type;
    this.point_desc = desc;
    if (WebGlobal.isWeb && !WebGlobal.isControlMode) {
      bLoged = false;
      return;
    }

    this.isFirst = false;
    this.last_check_id = last_id;
    initData();
    showDialog();
  }

  private void initData() {
    isGroupLogin = Global.getInstance().isGroupLogin();
    passwd.enableInputMethods(true);
    setAlwaysOnTop(true);
    setUndecorated(true);
    enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);

    table = JRDBSet.getInstance().getTable(1, 103);

    TableRecord[] records = table.getRecord();
    for (int i = 0; i < records.length; i++) {
      Record_SYSTEM_User record = (Record_SYSTEM_User) records[i];
      // Filtering happens before last_check_id is overwritten below. In first mode nothing is
      // filtered.
      if(isFirst || record.key() != last_check_id)
        userList.add(record);
    }
    if(isFirst){
      last_check_id = RDBTools.getInstance().GetCurrentUserID();
      isLoged = last_check_id > 0;
    }

    if(isGroupLogin){ //分组显示
      // The grouped combo receives 0 in first mode and the excluded user's id in second mode, and
      // it does its own loading from those.
      userComboTree = new UserTreeComboBox(this.isFirst ? 0 : this.last_check_id);
      userComboTree.setFont(font);
    }else{
      userCombo = new JComboBox();
      for (Record_SYSTEM_User record: (ArrayList<Record_SYSTEM_User>)userList) {
        userCombo.addItem(record.get_strName());
        // Preselects the current user only in first mode. Note that this compares get_ID32, while
        // the filter above uses key().
        if (isFirst && record.get_ID32() == last_check_id){
          userCombo.setSelectedIndex(userCombo.getItemCount() - 1);
        }
      }
      userCombo.setFont(font);
    }

  }

  private void showDialog() {
    try {
      buildLayout();
      Rectangle rect = new Rectangle();
      if(parent==null){
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension dim = kit.getScreenSize();
        rect.setBounds(0,0,dim.width,dim.height);
      }else{
        rect = parent.getBounds();
      }
      // setBounds centres the image size inside the parent or the screen: for a 1920x1080 screen
      // and a 400x300 image, x=760 and y=390. pack then resizes to the panel's preferred size,
      // which is the same image size.
      setBounds( (rect.width - width) / 2 + rect.x,
                (rect.height - height) / 2 + rect.y,
                width, height);
      pack();
      repaint();
      setResizable(false);
      passwd.requestFocus(true);
      // Blocks here because the dialog is modal. Any exception before this point is only printed,
      // and bLoged stays false.
      setVisible(true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Treats closing the window as a cancel
   */
  protected void processWindowEvent(WindowEvent e) {
    // Window events reach this method because initData enables WINDOW_EVENT_MASK.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      OnCancel();
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == btnOk) {
      OnOK();
    }
    else if (e.getSource() == btnCancel) {
      OnCancel();
    }
    else if (e.getSource() == btnKeyboard) {
      // The keyboard button is added to the panel only on system type 0, and launch errors are
      // ignored.
      if (SysProperty.getSystemType() == 0) {
        try {
          Runtime.getRuntime().exec("skb.exe");
        }
        catch (IOException ex) {
        }
      }
    }
    else if (e.getActionCommand().equals("Enter")) {
      OnOK();
    }
  }

  private ImageIcon loadIcon(String filename){
      String res = "images/" + filename;
      URL binImgURL = this.getClass().getResource(res);
      return new ImageIcon(binImgURL);
  }

  private void buildLayout() throws Exception {
    this.setTitle(RM.gs("身份认证"));
    // Uses a null layout, so every control is placed by absolute coordinates over the background
    // image.
    dummyPanel.setLayout(null);
    JLabel icon = new JLabel();
    ImageIcon ii = loadIcon("login.png");
    icon.setIcon(ii);
    // The image size sets both the dialog size and the centring in showDialog.
    width = ii.getIconWidth();
    height = ii.getIconHeight();
    icon.setBounds(new Rectangle(0, 0, width, height));

    passwd.setText("");
    passwd.setFont(font);
    KeyStroke enterKeyStroke = KeyStroke.getKeyStroke('\n');
    passwd.registerKeyboardAction(this, "Enter", enterKeyStroke, JComponent.WHEN_FOCUSED);
    btnOk.registerKeyboardAction(this, "Enter", enterKeyStroke, JComponent.WHEN_FOCUSED);
    btnOk.setText(RM.gs("验证"));
    btnOk.setIcon(loadIcon("ok.gif"));
    btnOk.addActionListener(this);
    btnCancel.setText(RM.gs("取消"));
    btnCancel.setIcon(loadIcon("cancel.gif"));
    btnCancel.addActionListener(this);
    btnOk.setFont(font);
    btnCancel.setFont(font);
    btnOk.setButtonStyle(2);
    btnCancel.setButtonStyle(2);

    btnKeyboard.setIcon(loadIcon("keyboard.png"));
    btnKeyboard.addActionListener(this);
    btnKeyboard.setText(RM.gs("键盘"));
    btnKeyboard.setFont(font);
    btnKeyboard.setButtonStyle(2);

    JLabel la = new JLabel(RM.gs("用户名："));
    JLabel lb = new JLabel(RM.gs("密 码："));
    la.setHorizontalAlignment(SwingConstants.RIGHT);
    lb.setHorizontalAlignment(SwingConstants.RIGHT);
    if(isGroupLogin)
      userComboTree.setBounds(new Rectangle(120, 120, 140, 25));
    else
      userCombo.setBounds(new Rectangle(120, 120, 140, 25));
    la.setBounds(new Rectangle(15, 120, 95, 25));
    la.setFont(font);
    passwd.setBounds(new Rectangle(120, 150, 140, 25));
    lb.setBounds(new Rectangle(15, 150, 95, 25));
    lb.setFont(font);
    btnOk.setBounds(new Rectangle(270, 120, 90, 25));
    btnCancel.setBounds(new Rectangle(270, 150, 90, 25));
    btnKeyboard.setBounds(new Rectangle(270, 180, 90, 25));
    info.setBounds(new Rectangle(15, 210, 255, 25));
    info.setHorizontalAlignment(SwingConstants.LEFT);
    tip.setBounds(new Rectangle(10, 90, 370, 25));
    tip.setHorizontalAlignment(SwingConstants.LEFT);
    tip.setFont(font);
    tip.setText(RM.gs("身份认证"));

    if(isGroupLogin)
      dummyPanel.add(userComboTree);
    else
      dummyPanel.add(userCombo);
    dummyPanel.add(passwd);
    dummyPanel.add(la);
    dummyPanel.add(lb);
    dummyPanel.add(btnOk);
    dummyPanel.add(btnCancel);
    if (SysProperty.getSystemType() == 0) {
      dummyPanel.add(btnKeyboard);
    }
    dummyPanel.add(info);
    dummyPanel.add(tip);
    // Added last so that it sits lowest in Swing's z-order and the controls paint above the
    // background image.
    dummyPanel.add(icon);

    dummyPanel.setPreferredSize(new Dimension(width, height));
    this.getContentPane().add(dummyPanel);
  }

  /**
   * Verify the password and the user's right, then close the dialog
   */
  void OnOK() {
    String pwd = new String(passwd.getPassword());
    boolean bValid = false;
    String userName = "";
    String thisValue = "";

    int i = 0;
    Record_SYSTEM_User record = null;
    boolean hasPwd = false;
    if(!isGroupLogin){
      userName = (String) userCombo.getSelectedItem();
      // With no selected name, it returns silently without a message.
      if (userName == null || userName.length() == 0) {
        return;
      }
      // Picks the first record with this name, so with duplicate names the earlier one wins. With
      // no match, hasPwd stays false.
      for (i = 0; i < userList.size(); i++) {

       record = (Record_SYSTEM_User) userList.get(i);
       if (record.get_strName().equals(userName)) {
          hasPwd = true;
          break;
        }
      }
    }else{
      record = userComboTree.getSelectedUser();
      if(record != null){
        userName = record.get_strName();
        hasPwd = true;
      }
    }

    if (hasPwd ) {
     thisValue = record.get_strPasswd();

     info.setText("");
     // The global password is on unless the config sets it to something other than 1. An empty
     // global password is never accepted.
     boolean enablePass = Global.runtimeConfig.getValueInt("系统",
         "启用通用密码", 1) == 1;
     String globalPass = null;
     if (enablePass) {
       globalPass = Global.runtimeConfig.getValueString("系统", "通用密码",
           "");
     }
     if (enablePass && globalPass != null && globalPass.length() > 0 &&
         pwd.equals(globalPass)) {
       bValid = true;
     }else if(thisValue.length() < 32){
        if (thisValue.equals(pwd)) {
          bValid = true;
        }
      }else {
        String md5Pass = Md5Util.stringMd5(pwd);
        if (md5Pass.compareToIgnoreCase(thisValue) == 0) {
          bValid = true;
        }
      }


      if (bValid) {
        loged_user_id = record.get_ID32();

        int right_id  = 0;
        // Types 3 and 4 each pick their own right id, other types share one, and second mode
        // always uses a fixed id.
        if (isFirst) {
          if (type == 3)
            right_id = 34;
          else if (type == 4)
            right_id = 35;
          else
            right_id = 31;
        }
        else {
          right_id = 102;
        }
        // On failure, the password is cleared and the dialog stays open with a mode-specific
        // message.
        if (!RDBTools.getInstance().checkRight(right_id, loged_user_id)) {
          if (isFirst) {
            info.setText(RM.gs("该用户没有操作权限！"));
          }
          else {
            info.setText(RM.gs("该用户没有监护权限！"));
          }
          passwd.setText("");
          passwd.requestFocus(true);
          return;
        }

        bLoged = true;
        // Only a first-mode check made while nobody was logged in performs the login, the node
        // update, listener notification and system state change.
        if (isFirst && !isLoged) {
          RDBTools.getInstance().Login(loged_user_id, 0);
          if (RDBTools.getInstance().getThisNode() != null) {
            int state = RDBTools.getInstance().getThisNode().get_iType();
            // Clears the bit with value 32768 in the node's type and broadcasts the change.
            state = state & (~32768);
            RDBTools.getInstance().getThisNode().set_iType(state);
            RDBTools.getInstance().getThisNode().broadcast();
          }
          LoginCommander.getInstance().login(userName, loged_user_id);

          Log.writeScadaLog(0, 2, 0, RM.gs("系统事件"),
                            RM.gs("用户登录并进行操作，对象：") + point_desc);
          RDBTools.getInstance().SetSystemState(4);
        }
        else if(isFirst){
          Log.writeScadaLog(0, 2, 0, RM.gs("系统事件"),
                            RM.gs("操作验证，操作人：")+userName + "，操作对象："+point_desc);
        }else{
          Log.writeScadaLog(0, 2, 0, RM.gs("系统事件"),
                            RM.gs("监护验证，监护人：")+userName + "，操作对象："+point_desc);
        }
        // Always-on-top is dropped before hiding so the dialog no longer stays above other
        // windows.
        setAlwaysOnTop(false);
        this.setVisible(false);
        this.dispose();
      }
      else {
        this.info.setText(RM.gs("密码错误，请重新输入。"));
        passwd.setText("");
        passwd.requestFocus(true);
      }
      return;
    }
    else {
      // Reached only in flat mode with no name match, or in grouped mode with no selected user.
      this.info.setText(RM.gs("该用户不存在，请联系系统管理员。"));
    }
  }

  /**
   * Close the dialog without logging in
   */
  void OnCancel() {
    this.bLoged = false;
    setAlwaysOnTop(false);
    this.setVisible(false);
    this.dispose();
  }

  public static void main(String[] args) {
    // Runs a first-mode check with no parent, so the dialog is centred on the screen.
    LoginDlg2 dlg = new LoginDlg2(null, 0, "");
  }
}
