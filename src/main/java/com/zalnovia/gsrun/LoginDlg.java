/*
 * Shows a modal, undecorated login dialog that checks a user's password against user records read
 * from a database table, then logs the user in, logs them out, or only verifies the password. A
 * constructor sets the mode, then loadAuthMode and initDialogData build the user list and the name
 * control, and showLoginWindow either finishes a web login or logout directly or lays out the
 * controls and shows the dialog, blocking until it closes because it is modal. OnOK checks the
 * password, updates the login-lock counters and, on success, calls into RDBTools and
 * LoginCommander. Callers read bLoged after the constructor returns, and the static last_id lets
 * the next dialog preselect the last user.
 */
package com.zalnovia.gsrun;

import com.jidesoft.swing.JideButton;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.Record_SYSTEM_UserGroup;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;
import com.zalnovia.system.Md5Util;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.web.WebGlobal;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LoginDlg
    extends JDialog implements ActionListener {
	/**
	 * ID of the last user who logged in, shared by every instance; it is written only by
	 * successful logins in OnOK and checkGroup, and initDialogData uses it to prefill or preselect
	 * the name.
	 */
	static int last_id = 0;
	Font font = new Font(RM.getFontType("宋体"), Font.PLAIN, 18);
	private DBTable userTable = null;
	/**
	 * Result read by the caller once the modal dialog has closed: true after a successful login,
	 * logout, verification or web shortcut, false after cancel or a refused group check.
	 */
	public boolean bLoged = false;
	JComboBox userCombo = null;
	UserTreeComboBox userComboTree = null;
	JTextField userField = null;
	JPasswordField passwd = new JPasswordField();
	JLabel info = new JLabel();
	JLabel tip = new JLabel();
	JideButton btnOk = new JideButton();
	JideButton btnCancel = new JideButton();
	JideButton btnKeyboard = new JideButton();
	/**
	 * Components in Tab order, filled by buildLayout and walked by TabOrderPolicy; labels and the
	 * duration field are not in it.
	 */
	ArrayList tabList = new ArrayList();
	TabOrderPolicy loginPolicy = new TabOrderPolicy();
	int delay = 0;

	/**
	 * Size of the background image, set by buildLayout and used by showLoginWindow to center the
	 * dialog.
	 */
	int width, height;
	JPanel dummyPanel = new JPanel();
	/**
	 * Set only by the logout constructor; the name is then fixed to the current user in a disabled
	 * text field.
	 */
	boolean isLogout = false;
	/**
	 * Set by the first constructor; it switches the background image, shows title as a red tip and
	 * suppresses the login-duration field.
	 */
	boolean isOperation = false;
	boolean isVerifyPasswd = false;
	String title = "";
	DelayTextField delayField = null;
	boolean isUseLoginTime = false;//是否使用登录时长
	/**
	 * Every user record from the table, loaded once per dialog; all name lookups in OnOK and
	 * checkGroup scan this list.
	 */
	ArrayList userList = new ArrayList();
	JFrame parent;
	/**
	 * True when the configured authentication mode is 1: the name is typed freely and the login is
	 * completed by checkGroup.
	 */
	boolean isISCS = false;

	boolean isGroupLogin = false;//是否使用组登录

	/**
	 * Closing the window is treated as cancel, so bLoged stays false; enableEvents in
	 * initDialogData makes these events arrive.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			OnCancel();
		}
	}

	/**
	 * Buttons are matched by source; Enter on the password field carries the action command Enter
	 * and reaches the last branch.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == btnOk) {
			OnOK();
		}
		else if (ae.getSource() == btnCancel) {
			OnCancel();
		}
		else if (ae.getSource() == btnKeyboard) {
			// The keyboard button runs an external program only when the system type is 0; a
			// launch error is ignored.
			if (SysProperty.getSystemType() == 0) {
				try {
					Runtime.getRuntime().exec("skb.exe");
				}
				catch (IOException ex1) {}
			}
		}
		else if (ae.getActionCommand().equals("Enter")) {
			OnOK();
		}
	}

	/**
	 * Must run before initDialogData, which picks the name control from isISCS.
	 */
	private void loadAuthMode() {
		// 读取模式
		isISCS = ( Global.realDBConfig.getValueInt(1, "认证方式", 0) == 1);
	}

	/**
	 * Loads the users and creates exactly one name control for the mode: a text field for ISCS or
	 * logout, a tree combo for group login, otherwise a combo of names. Later code tells the modes
	 * apart by which of userField, userCombo and userComboTree is non-null.
	 */
	private void initDialogData() {
		isGroupLogin = Global.getInstance().isGroupLogin();
		passwd.enableInputMethods(true);
		setAlwaysOnTop(true);
		this.setUndecorated(true);
		// Needed so processWindowEvent receives the closing event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// Every record in table 103 of set 1 is cast to Record_SYSTEM_User, so any other record
		// type there would throw.
		userTable = JRDBSet.getInstance().getTable(1, 103);
		TableRecord records[] = userTable.getRecord();
		for (int i = 0; i < records.length; i++) {
			Record_SYSTEM_User user = (Record_SYSTEM_User) records[i];
			userList.add(user);
		}

		if (isLogout == false) {
			// 初始化控件数据

			if (isISCS) {
				userField = new JTextField();
				userField.setFont(font);
				Iterator it = userList.iterator();
				while (it.hasNext()) {
					Record_SYSTEM_User user = (Record_SYSTEM_User) it.next();
					// Prefills the last logged-in user's name; with last_id 0 or no matching
					// record the field stays empty.
					if (user.get_ID32() == last_id) {
						userField.setText(user.get_strName());
						break;
					}
				}
			}
			else if (isGroupLogin) {
				userComboTree = new UserTreeComboBox(0);
				userComboTree.setFont(font);
			}
			else {
				userCombo = new JComboBox();
				String t;
				Iterator it = userList.iterator();
				while (it.hasNext()) {
					Record_SYSTEM_User user = (Record_SYSTEM_User) it.next();
					t = user.get_strName();
					// In web mode only names ending in _web are listed, with the four-character
					// suffix removed (op_web becomes op); outside web mode those names are hidden.
					// OnOK applies the same rule when it maps the chosen name back to a record.
					if (WebGlobal.isWeb){
						 if (!t.endsWith("_web")){
							 continue;
						 }else{
							 t= t.substring(0, t.length()-4);
						 }
					}else{
						if (t.endsWith("_web")){
							 continue;
						 }
					}
					userCombo.addItem(t);
					// Selects the entry just added when it belongs to the last logged-in user.
					if (user.get_ID32() == last_id) {
						userCombo.setSelectedIndex(userCombo.getItemCount() -
												   1);
					}
				}
				userCombo.setFont(font);
			}

			//是否需要设置 登录时长
			if (!isOperation
				&& !isLogout
				&& Global.realDBConfig.getValueInt(1, "自动注销", 0) == 1
				&& RDBTools.getInstance().getThisNode() != null
				&& (RDBTools.getInstance().getThisNode().get_iType() & 0x400) != 0) {
				// Reached only for a normal login with the auto-logout setting at 1 and bit 0x400
				// set in this node's type; the field starts at the stored duration, or 120 minutes
				// if none is stored.
				isUseLoginTime = true;
				int minutes = Global.runtimeConfig.getValueInt("系统", "登录时长", 120);
				delayField = new DelayTextField(minutes);
			}
		}
		else {
			// Logout mode always uses a plain text field, which the logout constructor fills and
			// disables.
			userField = new JTextField();
			userField.setFont(font);
		}
	}

	/**
	 * Each call needs the state left by the one before it; showLoginWindow returns only once the
	 * modal dialog has closed.
	 */
	public LoginDlg(JFrame parent, boolean isOperation, String title) {
		super(parent, RM.gs("用户登录"), true);
		this.parent = parent;
		this.isOperation = isOperation;
		this.title = title;
		loadAuthMode();
		initDialogData();
		// With init true no failure is counted; if a lock is still active, this starts the
		// countdown that blocks input.
		getLoginLockMessage(true);
		showLoginWindow();
	}

	/**
	 * LoginDlg
	 *
	 * @param parent JFrame
	 * @param logoutID int
	 * @param isVerifyPasswd boolean 密码验证
	 */
	public LoginDlg(JFrame parent, int logoutID, boolean isVerifyPasswd) {
		super(parent, RM.gs("用户登录"), true);
		this.parent = parent;
		loadAuthMode();
		// Must be set before initDialogData so that it creates userField rather than a combo.
		isLogout = true;
		this.isVerifyPasswd = isVerifyPasswd;
		initDialogData();
		String u;
		Iterator it = userList.iterator();
		while (it.hasNext()) {
			Record_SYSTEM_User user = (Record_SYSTEM_User) it.next();
			// Shows the logged-out user's name, with _web stripped in web mode; if no record has
			// logoutID the field stays empty, and OnOK then returns at once on the empty name.
			if (user.get_ID32() == logoutID) {
				u = user.get_strName();
				if (WebGlobal.isWeb && u.endsWith("_web")){
					u = u.substring(0, u.length()-4);
				}
				userField.setText(u);
				break;
			}
		}
		userField.setEnabled(false);
		getLoginLockMessage(true);
		showLoginWindow();
	}

	/**
	 * In web mode without control mode no window appears: the logout, or a login as user 1 in
	 * group 0, happens at once and bLoged is set true. Otherwise it builds the layout, centers the
	 * dialog, focuses the name field for ISCS login or the password field in other modes, and
	 * shows it modally.
	 */
	private void showLoginWindow(){
		//web模式下无登录窗口
		if (WebGlobal.isWeb && !WebGlobal.isControlMode) {
			if (isLogout){
				RDBTools.getInstance().Logout();
				LoginCommander.getInstance().logout();
				RDBTools.getInstance().SetSystemState(2);
				bLoged = true;
			}else{
				RDBTools.getInstance().Login(1, 0);
				LoginCommander.getInstance().login("web", 1);
				RDBTools.getInstance().SetSystemState(4);
				bLoged = true;
			}

		}else{
		try {
			buildLayout();
			Rectangle bounds = new Rectangle();
			if (parent == null) {
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				bounds.setBounds(0, 0, dim.width, dim.height);
			}
			else {
				bounds = parent.getBounds();
			}
			// Centers on the parent, or on the screen when there is no parent; for example a
			// 400-pixel-wide image on a 1920-wide screen gives x = (1920 - 400) / 2 + 0 = 760.
			// pack then sizes the dialog to the panel, whose preferred size is the same image
			// size.
			setBounds( (bounds.width - width) / 2 + bounds.x,
					  (bounds.height - height) / 2 + bounds.y, width, height);
			pack();
			this.repaint();
			setResizable(false);
			if (isISCS && !isLogout) {
				userField.requestFocus(true);
			}
			else {
				passwd.requestFocus(true);
			}
			setVisible(true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	  }
	}

	private ImageIcon loadIcon(String name) {
		// Resolved by getResource relative to this class's package.
		String url = "images/" + name;
		return new ImageIcon(getClass().getResource(url));
	}

	/**
	 * Places every control at fixed pixel positions on a null-layout panel over the background
	 * image, sets button and tip texts for the mode, and fills tabList in Tab order. It adds
	 * listeners on each call, so it is called once per dialog.
	 */
	private void buildLayout() throws Exception {
		setTitle(RM.gs("身份认证"));
		dummyPanel.setLayout(null);
		JLabel imgLabel = new JLabel();

		//	加载背景图片
		String img = null;
		// The image depends on mode and language, and its size sets the dialog size.
		if (isOperation) {
			if (RM.isChinese())
				img = "op.png";
			else
				img = "opEn.png";
		}
		else {
			if (RM.isChinese())
				img = "login.png";
			else
				img = "loginEn.png";
		}
		ImageIcon icon = loadIcon(img);
		imgLabel.setIcon(icon);
		width = icon.getIconWidth();
		height = icon.getIconHeight();
		imgLabel.setBounds(new Rectangle(0, 0, width, height));

		// 密码框
		passwd.setText("");
		passwd.setFont(font);
		// The newline key, bound with WHEN_FOCUSED on the password field and the OK button, sends
		// the action command Enter to actionPerformed.
		KeyStroke destroyRAKey = KeyStroke.getKeyStroke('\n');
		passwd.addKeyListener(new PasswordKeyListener());
		passwd.registerKeyboardAction(this, "Enter", destroyRAKey,
									  JComponent.WHEN_FOCUSED);
		// Saves the tooltip delay and sets it to 0 so the caps-lock warning appears at once;
		// OnCancel and the logout and login branches of OnOK put the saved value back.
		delay = ToolTipManager.sharedInstance().getInitialDelay();
		ToolTipManager.sharedInstance().setInitialDelay(0);
		// Caps-lock state is read only when the system type is 0; PasswordKeyListener refreshes it
		// on each key release.
		if (SysProperty.getSystemType() == 0) {
			if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.
				VK_CAPS_LOCK)) {
				passwd.setToolTipText(RM.gs("大小写锁定"));
			}
			else {
				passwd.setToolTipText(null);
			}
		}

		btnOk.registerKeyboardAction(this, "Enter", destroyRAKey,
									 JComponent.WHEN_FOCUSED);
		if (isLogout) {
			// In logout mode the label shows verify or logout, depending on isVerifyPasswd.
			btnOk.setText(isVerifyPasswd ? RM.gs("验证") :
						  RM.gs("注销"));
		}
		else {
			btnOk.setText(RM.gs("登录"));
		}
		btnOk.setIcon(loadIcon("ok.gif"));
		btnOk.addActionListener(this);

		btnCancel.setText(RM.gs("取消"));
		btnCancel.setIcon(loadIcon("cancel.gif"));
		btnCancel.addActionListener(this);

		btnOk.setFont(font);
		btnCancel.setFont(font);
		btnOk.setButtonStyle(JideButton.FLAT_STYLE);
		btnCancel.setButtonStyle(JideButton.FLAT_STYLE);
		btnOk.setHorizontalAlignment(SwingConstants.LEFT);
		btnCancel.setHorizontalAlignment(SwingConstants.LEFT);

		btnKeyboard.setIcon(loadIcon("keyboard.png"));
		btnKeyboard.addActionListener(this);
		btnKeyboard.setText(RM.gs("键盘"));
		btnKeyboard.setFont(font);
		btnKeyboard.setButtonStyle(JideButton.FLAT_STYLE);
		btnKeyboard.setHorizontalAlignment(SwingConstants.LEFT);

		JLabel userLabel = new JLabel(RM.gs("用户名："));
		JLabel passwdLabel = new JLabel(RM.gs("密 码："));
		userLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		passwdLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		// userField exists exactly in ISCS or logout mode, matching the choice made in
		// initDialogData.
		if (isISCS || isLogout) {
			userField.setBounds(120, 120, 140, 25);
		}else{
			if(isGroupLogin){
				userComboTree.setBounds(120, 120, 140, 25);
			}else{
				userCombo.setBounds(120, 120, 140, 25);
			}
		}

		userLabel.setBounds(15, 120, 95, 25);
		userLabel.setFont(font);
		passwd.setBounds(120, 150, 140, 25);
		passwdLabel.setBounds(15, 150, 95, 25);
		passwdLabel.setFont(font);
		btnOk.setBounds(270, 120, 105, 25);
		btnCancel.setBounds(270, 150, 105, 25);
		btnKeyboard.setBounds(270, 180, 105, 25);
		info.setBounds(15, 210, 255, 25);
		info.setHorizontalAlignment(SwingConstants.LEFT);
		tip.setBounds(10, 90, 370, 25);
		tip.setHorizontalAlignment(SwingConstants.LEFT);
		tip.setFont(font);

		if (isLogout) {
			tip.setForeground(Color.RED);
			tip.setText(RM.gs("请输入当前登录用户的密码："));
		}
		else if (isOperation) {
			tip.setForeground(Color.RED);
			tip.setText(title);
		}
		else {
			tip.setText(RM.gs("请输入用户名和密码："));
		}

		//Tabul Order
		if (isISCS || isLogout) {
			// Tab visits the name control, then the password field, then OK, Cancel and, when
			// shown, the keyboard button.
			dummyPanel.add(userField);
			tabList.add(userField);
		}
		else {
			if (isGroupLogin){
				dummyPanel.add(userComboTree);
				tabList.add(userComboTree);
			} else {
				dummyPanel.add(userCombo);
				tabList.add(userCombo);
			}
		}
		dummyPanel.add(passwd);
		tabList.add(passwd);
		dummyPanel.add(userLabel);
		dummyPanel.add(passwdLabel);

		if (isUseLoginTime) {
			JLabel delayLabel = new JLabel(RM.gs("登录时长："));
			delayLabel.setBounds(15, 180, 95, 25);
			delayLabel.setFont(font);
			delayLabel.setHorizontalAlignment(SwingConstants.RIGHT);

			JLabel minuteLabel = new JLabel(RM.gs("分钟"));
			minuteLabel.setBounds(215, 180, 45, 25);
			minuteLabel.setFont(font);
			minuteLabel.setHorizontalAlignment(SwingConstants.CENTER);

			dummyPanel.add(delayLabel);
			dummyPanel.add(minuteLabel);

			delayField.setBounds(120, 180, 90, 25);
			dummyPanel.add(delayField);
			delayField.setFont(font);
		}

		dummyPanel.add(btnOk);
		dummyPanel.add(btnCancel);
		tabList.add(btnOk);
		tabList.add(btnCancel);

		//屏幕键盘按钮
		if (SysProperty.getSystemType() == 0) {
			dummyPanel.add(btnKeyboard);
			tabList.add(btnKeyboard);
		}
		dummyPanel.add(info);
		dummyPanel.add(tip);
		// Added last so it sits lowest in z-order and is painted behind the other controls.
		dummyPanel.add(imgLabel);

		dummyPanel.setPreferredSize(new Dimension(width, height));
		getContentPane().add(dummyPanel);

		// Replaces the default focus traversal with the tabList order.
		this.setFocusTraversalPolicy(loginPolicy);
	}

	/**
	 * Maps the typed or chosen name to a user record, then checks the password and on success logs
	 * out, verifies or logs in, depending on the mode; on failure it updates the lock counters and
	 * the message line.
	 */
	void OnOK() {
		String pwd = new String(passwd.getPassword());
		boolean isPassOK = false;
		String userName = "";
		String selectUser = "";
		Record_SYSTEM_User user = null;
		boolean isUserOK = false;
		// Typed names are matched with the same _web rule as the combo list; an empty name does
		// nothing.
		if (isISCS || isLogout) {
			//ISCS或注销
			selectUser = userField.getText();
			if (selectUser == null || selectUser.length() == 0) {
				return;
			}
			String name;
			// After the loop, user holds the last record visited even when nothing matched, so
			// only isUserOK shows whether it is the chosen one.
			for (int i = 0; i < userList.size(); i++) {
				user = (Record_SYSTEM_User) userList.get(i);
				name = user.get_strName();
				if (WebGlobal.isWeb){
					 if (!name.endsWith("_web")){
						 continue;
					 }else{
						 name= name.substring(0, name.length()-4);
					 }
				}else{
					if (name.endsWith("_web")){
						 continue;
					 }
				}

				if (name.equals(selectUser)) {
					isUserOK = true;
					break;
				}
			}
		}
		else {
			//组登录
			if(isGroupLogin){
				// Group login takes the record directly from the tree combo; with no selection,
				// isUserOK stays false and the no-such-user message is shown.
				user = userComboTree.getSelectedUser();
				if(user !=null){
					selectUser = user.get_strName();
					isUserOK = true;
				}
			}else{//普登录
				selectUser = (String) userCombo.getSelectedItem();
				if (selectUser == null || selectUser.length() == 0) {
					return;
				}
				String name;
				for (int i = 0; i < userList.size(); i++) {
					user = (Record_SYSTEM_User) userList.get(i);
					name = user.get_strName();
					if (WebGlobal.isWeb){
						 if (!name.endsWith("_web")){
							 continue;
						 }else{
							 name= name.substring(0, name.length()-4);
						 }
					}else{
						if (name.endsWith("_web")){
							 continue;
						 }
					}
					if (name.equals(selectUser)) {
						isUserOK = true;
						break;
					}
				}
			}
		}

		if (isUserOK) {
			String old = user.get_strPasswd();
			info.setText("");

			String gPwd;//通用密码
			boolean isPassSet;
			//是否启用通用密码
			isPassSet = Global.runtimeConfig.getValueInt("系统", "启用通用密码", 0) == 1;
			gPwd = "8888";//默认密码
			// When enabled in the runtime config, the common password is accepted for any user; it
			// is 8888 if the config holds no value.
			if (isPassSet) {
				gPwd = Global.runtimeConfig.getValueString("系统", "通用密码", "8888");
			}
			if (isPassSet && pwd.equals(gPwd)) {
				isPassOK = true;
			}else{
				// A stored value shorter than 32 characters is compared as plain text; a longer
				// one is compared case-insensitively with Md5Util.stringMd5 of the typed password.
				if (old.length() < 32) {
					if (old.equals(pwd)) {
						isPassOK = true;
					}
				}
				else {
					if (Md5Util.stringMd5(pwd).compareToIgnoreCase(
						old) == 0) {
						isPassOK = true;
					}
				}
			}
			if (isPassOK) {
				// A correct password clears the failed-attempt count when locking is enabled.
				if(LoginLockManager.getInstance().isLockEnabled()){
					LoginLockManager.getInstance().resetCount();
				}
				int login_id = user.get_ID32();
				if (isLogout) {
					// With isVerifyPasswd true the session is left as it is, and bLoged true only
					// tells the caller that the password matched.
					if (isVerifyPasswd == false) {
						Log.writeScadaLog(0,
										  2, 0,
										  RM.gs("系统事件"),
										  RM.gs("用户注销"));
						RDBTools.getInstance().Logout();
						LoginCommander.getInstance().logout();
						ToolTipManager.sharedInstance().setInitialDelay(delay);
						RDBTools.getInstance().SetSystemState(2);
					}
					bLoged = true;
					setAlwaysOnTop(false);
					setVisible(false);
					this.dispose();
				}
				else {
					// ISCS login leaves the group choice and the actual Login call to checkGroup,
					// which sets bLoged itself; the dialog closes whatever the outcome.
					if (isISCS) {
						ToolTipManager.sharedInstance().setInitialDelay(delay);
						setSize(new Dimension(0, 0));
						checkGroup(login_id,selectUser);
						setAlwaysOnTop(false);
						setVisible(false);
						this.dispose();
					}
					else {
						// Logs in with group 0, then clears bit 0x8000 in this node's type and
						// broadcasts the node, the same steps checkGroup takes.
						RDBTools.getInstance().Login(login_id, 0);
						if (RDBTools.getInstance().getThisNode() != null) {
							int state = RDBTools.getInstance().getThisNode().get_iType();
							state &= ~0x8000;
							RDBTools.getInstance().getThisNode().set_iType(state);
							RDBTools.getInstance().getThisNode().broadcast();
						}
						last_id = login_id;
						LoginCommander.getInstance().login(selectUser, login_id);
						// The field's pattern allows only digits with no leading zero, so six
						// digits at most means at most 999999 and a value parseInt can read. A
						// longer entry shows a warning and leaves the dialog open.
						if (isUseLoginTime && delayField.getText().length() > 0) {
							if (delayField.getText().length() > 6) {
								JOptionPane.showMessageDialog(this,
									RM.gs("登录时长最大不能超过 999999 分钟"),
									RM.gs("信息"),
									JOptionPane.WARNING_MESSAGE);
								return;
							}
							int iDelay = Integer.parseInt(delayField.getText());
							Global.runtimeConfig.setValue("系统", "登录时长", iDelay);
						}

						ToolTipManager.sharedInstance().setInitialDelay(delay);
						Log.writeScadaLog(0,
										  2, 0,
										  RM.gs("系统事件"),
										  RM.gs("用户登录"));
						RDBTools.getInstance().SetSystemState(4);
						bLoged = true;
						setAlwaysOnTop(false);
						setVisible(false);
						this.dispose();
					}
				}

			}
			else {
				//判断是否需要锁定
				String rmk = getLoginLockMessage(false);
				// getLoginLockMessage also counts this failure and returns the remaining-attempts
				// hint; the password is cleared for a new try.
				info.setText(RM.gs("密码错误，请重新输入。")+rmk);
				passwd.setText("");
				passwd.requestFocus(true);
			}
		}
		else {
			info.setText(RM.gs("该用户不存在，请联系系统管理员。"));
		}
	}

	/**
	 * 检测是否启用锁定策略。
	 * @return String
	 */
	private String getLoginLockMessage(boolean init){
		// With init false it first records the failure and uses up one attempt. If the account is
		// now locked, a thread disables input and shows the countdown once a second until the lock
		// expires, then re-enables input and resets the count. Otherwise a hint is returned only
		// when 3 or fewer attempts remain, so 2 remaining gives the two localized parts around 2.
		// Every other case returns an empty string.
		if (LoginLockManager.getInstance().isLockEnabled()) {
			//执行登录锁定策略
			if(!init){//非初始化检测
				LoginLockManager.getInstance().recordErrorTime();//增加登录失败次数、记录登录失败时间
				LoginLockManager.getInstance().consumeAttempt();//剩余机会减1。
			}
			if(LoginLockManager.getInstance().isLocked()){//是否已经锁定
				new Thread(){
					public void run(){
						while(true){
							if(LoginLockManager.getInstance().isLockExpired()){//是否结束
								//设置控件
								setInputsEnabled(true);
								info.setText("");
								//重置锁定状态
								LoginLockManager.getInstance().resetCount();
								break;
							}else{//倒计时
								setInputsEnabled(false);
								info.setText(LoginLockManager.getInstance().getUnlockCountdown());
								try {
									this.sleep(1000);
								}
								catch (InterruptedException ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				}.start();
			}else{//还有机会 or 第一次登录
				if (!init) {//非第一次刷入
					if (LoginLockManager.getInstance().getRemainingCount() <= 3) {
						return RM.gs("还有")
							+ LoginLockManager.getInstance().getRemainingCount()
							+ RM.gs("次机会！");
					}
				}
			}
		}
		return "";
	}

	/**
	 * Null checks skip whichever name control initDialogData did not create; the password field
	 * and OK button are always switched.
	 */
	private void setInputsEnabled(boolean enabled){
		if (userField != null) {
			userField.setEditable(enabled);
		}
		//JComboBox 或 JTextField
		if (userCombo != null) {
			userCombo.setEditable(enabled);
		}
		passwd.setEditable(enabled);
		btnOk.setEnabled(enabled);
	}

	/**
	 * bLoged becomes false and the dialog is disposed, so the blocked constructor call returns to
	 * the caller.
	 */
	void OnCancel() {
		bLoged = false;
		ToolTipManager.sharedInstance().setInitialDelay(delay);
		setAlwaysOnTop(false);
		setVisible(false);
		this.dispose();
	}

	class PasswordKeyListener
		implements KeyListener {
		public void keyTyped(KeyEvent ke) {
		}

		public void keyPressed(KeyEvent ke) {
		}

		/**
		 * Refreshes the caps-lock tooltip after each key and clears the error line once the user
		 * types again.
		 */
		public void keyReleased(KeyEvent ke) {
			if (SysProperty.getSystemType() == 0) {
				if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.
					VK_CAPS_LOCK)) {
					passwd.setToolTipText(RM.gs("大小写锁定"));
				}
				else {
					passwd.setToolTipText(null);
				}
			}
			passwd.revalidate();
			info.setText("");
		}
	}

	/**
	 * 登录时长
	 */
	class DelayTextField
		extends JTextField {
		public DelayTextField(int delay) {
			String strDelay = delay + "";
			// The document is set before setText, so the stored duration is checked against the
			// same pattern; a value that fails it, such as 0, leaves the field empty, and OnOK
			// then skips saving it.
			setDocument(new RegexDocument("[1-9]([0-9]*)"));
			super.setHorizontalAlignment(SwingConstants.RIGHT);
			super.setText(strDelay);
		}
	}

	class RegexDocument
		extends PlainDocument {
		String pattern = null;

		public RegexDocument(String pattern) {
			this.pattern = pattern;
		}

		/**
		 * Appends str to the current text and tests the result against the whole pattern; on a
		 * mismatch it beeps and drops the insert. With 12 in the field, typing 3 gives 123, which
		 * is accepted, while a first key of 0 gives 0, which fails [1-9].
		 */
		public void insertString(int offset, String str,
								 AttributeSet attributeSet) throws
			BadLocationException {
			String string = getText(0, getLength());
			string += str;
			if (pattern == null || string.matches(pattern)) {
				super.insertString(offset, str, attributeSet);
			}
			else {
				java.awt.Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * Cycles through tabList and wraps at both ends: with 5 entries, after index 4 comes (4 + 1) %
	 * 5 = 0 and before 0 comes (0 - 1 + 5) % 5 = 4. A component not in the list has index -1, so
	 * Tab from it goes to the first entry.
	 */
	class TabOrderPolicy
		extends FocusTraversalPolicy {
		public TabOrderPolicy() {
		}

		public Component getFirstComponent(Container container) {
			return (Component) tabList.get(0);
		}

		public Component getLastComponent(Container container) {
			return (Component) tabList.get(tabList.size() - 1);
		}

		public Component getComponentAfter(Container container,
										   Component component) {
			int index = tabList.indexOf(component);
			return (Component) tabList.get( (index + 1) % tabList.size());
		}

		public Component getComponentBefore(Container container,
											Component component) {
			int index = tabList.indexOf(component);
			return (Component) tabList.get( (index - 1 + tabList.size()) %
										   tabList.size());
		}

		public Component getDefaultComponent(Container container) {
			return (Component) tabList.get(0);
		}
	}
//======登录后，检查用户所属用户组信息。
	void checkGroup(int login_id, String userName) {
		// error is still true once a group login has been made; the cancel branch returns before
		// the final block runs.
		boolean error = true;
		Record_SYSTEM_User user;
		int group = 0;//用户所属用户组
		// If login_id is not in userList, group stays 0 and the no-group message is shown.
		for (int i = 0; i < userList.size(); i++) {
			user = (Record_SYSTEM_User) userList.get(i);
			int id = user.get_ID32();
			if (id == login_id) {
				group = user.get_iGroupFlag();
				break;
			}
		}
		// A flag of 0 or less counts as no group; this includes any value with bit 31 set, which
		// makes the int negative.
		if (group > 0) {
			//查看组配置
			DBTable table = JRDBSet.getInstance().getTable(1, 104);

			int bit;
			ArrayList groupList = new ArrayList();
			Record_SYSTEM_UserGroup userGroup;
			for (int j = 0; j < 32; j++) {
				// Each set bit j selects the record with key j in table 104 of set 1, so flags
				// 0b101 select keys 0 and 2; a bit whose record is missing is skipped.
				bit = 1 << j;
				if ( (group & bit) != 0) {
					userGroup = (Record_SYSTEM_UserGroup) table.findByKey(j);
					if (userGroup != null) {
						groupList.add(userGroup);
					}
				}
			}
			if (groupList.size() > 1) {
				// Its confirmed and groupId fields are read as soon as the constructor returns;
				// cancel leaves bLoged false and logs nobody in.
				GroupSelectDialog dlg = new GroupSelectDialog(parent, groupList);
				if (!dlg.confirmed) { //用户取消
					this.bLoged = false;
					return;
				}
				else { //根据用户选择登录到相应组内
					this.bLoged = true;
					RDBTools.getInstance().Login(login_id, dlg.groupId);
					if (RDBTools.getInstance().getThisNode() != null) {
						int iType = RDBTools.getInstance().getThisNode().get_iType();
						iType &= ~0x8000;
						RDBTools.getInstance().getThisNode().set_iType(iType);
						RDBTools.getInstance().getThisNode().broadcast();
					}
					LoginDlg.last_id = login_id;
				}
			}
			else if (groupList.size() == 1) {
				this.bLoged = true;
				// 直接登录到该用户组内
				userGroup = (Record_SYSTEM_UserGroup) groupList.get(0);
				RDBTools.getInstance().Login(login_id, userGroup.get_ID32());
				if (RDBTools.getInstance().getThisNode() != null) {
					int iType = RDBTools.getInstance().getThisNode().get_iType();
					iType &= ~0x8000;
					RDBTools.getInstance().getThisNode().set_iType(iType);
					RDBTools.getInstance().getThisNode().broadcast();
				}
				LoginDlg.last_id = login_id;
			}
			else {
				JOptionPane.showMessageDialog(parent,
											  RM.gs("该用户不属于任何用户组，无法登录，请联系系统管理员。"),
											  RM.gs("提示"),
											  JOptionPane.INFORMATION_MESSAGE);
				this.bLoged = false;
				error = false;
			}
		}
		else {
			JOptionPane.showMessageDialog(parent, RM.gs("该用户不属于任何用户组，无法登录，请联系系统管理员。"),
										  RM.gs("提示"), JOptionPane.INFORMATION_MESSAGE);
			this.bLoged = false;
			error = false;
		}

		//系统事件记录
		if (error) {
			// Saves the duration and records the login with LoginCommander, the log and system
			// state 4, matching the non-ISCS branch of OnOK.
			if (isUseLoginTime && delayField.getText().length() > 0) {
				int iDelay = Integer.parseInt(delayField.getText());
				Global.runtimeConfig.setValue("系统", "登录时长", iDelay);
			}
			LoginCommander.getInstance().login(userName, login_id);
			Log.writeScadaLog(0, 2, 0,
							  RM.gs("系统事件"),
							  RM.gs("用户登录"));
			RDBTools.getInstance().SetSystemState(4);
		}
	}
}
