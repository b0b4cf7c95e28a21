/*
 * Builds a status bar whose items (alarm line with optional history button, user, safety-day
 * counter, system state, clock) are chosen and ordered by the flag array of a StatusProperty,
 * styled from its colours and fonts. After construction the bar registers with LoginCommander so
 * login and logout callbacks rewrite the user item. It also starts a RefreshThread that calls
 * refreshTime about once a second to update the clock, the state text and the safe-day count until
 * destroy is called. Clicks route to showHistory, which opens or focuses the event query window
 * through the WindowManager, and to login.
 */
package com.zalnovia.gsrun;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.script.ScriptDispatcher;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TimeUtils;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.univers.interfaces.LoginListener;
import com.zalnovia.wm.FramePanel;
import com.zalnovia.wm.FrameWindow;
import com.zalnovia.wm.WindowManager;
import com.zalnovia.wm.WindowProperty;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.SwingConstants;

/**
 * 状态条
 */
public class GSStatusBar extends StatusBar implements LoginListener {

	/**
	 * Each item field stays null unless its flag appears in sp.flag; every setter and refreshTime
	 * check for null before use.
	 */
	public AlarmLabel alarmInfo = null;
	public LabelStatusBarItem hisButton = null;
	public LabelStatusBarItem stateInfo = null;
	public LabelStatusBarItem userInfo = null;
	public LabelStatusBarItem safeInfo = null;
	public LabelStatusBarItem timeInfo = null;

	StatusProperty sp = null;

	/**
	 * Null unless the time item is configured, which is how refreshTime knows whether to format
	 * the clock.
	 */
	public SimpleDateFormat timeFormat = null;

	WindowManager wm;

	/**
	 * The relative path resolves against this class's package through Class.getResource.
	 */
	private ImageIcon loadImageIcon(String fileName) {
		String name = "images/" + fileName;
		return new ImageIcon(this.getClass().getResource(name));
	}

	public GSStatusBar(StatusProperty sp, final WindowManager wm) {
		super();
		setBorder(BorderFactory.createEtchedBorder());

		this.sp = sp;
		this.wm = wm;
		// Items are added in array order, so the flag order sets their left-to-right order on the
		// bar. A value of TOKEN_NUMBER plus k selects item k (1 to 5). Values at or below
		// TOKEN_NUMBER and other offsets add nothing. A repeated flag adds another item, and the
		// field keeps the last one.
		for (int i = 0; i < sp.flag.length; i++) {
			if (sp.flag[i] <= StatusProperty.TOKEN_NUMBER)
				continue;
			switch (sp.flag[i] - StatusProperty.TOKEN_NUMBER) {
			case 1:
				alarmInfo = new AlarmLabel(wm, sp.alarmForeColor,
						sp.alarmBackColor, sp.alarmFont);
				add(alarmInfo, "flexible");
				if (sp.isShowEventQueryButton) {
					hisButton = new LabelStatusBarItem(RM.gs("历史报警"));
					hisButton.setForeground(sp.alarmForeColor);
					hisButton.setBackground(sp.alarmBackColor);
					hisButton.setFont(sp.alarmFont);
					hisButton.setText(RM.gs("历史报警"));
					hisButton.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							showHistory();
						}
					});
					add(hisButton, "fix");
				}
				break;
			case 2:
				userInfo = new LabelStatusBarItem("user");
				userInfo.setBackground(sp.userBackColor);
				userInfo.setForeground(sp.userForeColor);
				userInfo.setAlignment(SwingConstants.CENTER);
				userInfo.setFont(sp.userFont);
				add(userInfo, "fix");
				// Shows the current user name when a user id above zero is logged in, otherwise
				// the localized not-logged-in text.
				if (RDBTools.getInstance().GetCurrentUserID() > 0) {
					setUserInfo(RDBTools.getInstance().GetCurrentUserName());
				} else
					setUserInfo(RM.gs("未登录"));
				userInfo.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						// Only a double click opens the login dialog.
						if (e.getClickCount() >= 2)
							login();
					}
				});
				break;
			case 3:
				safeInfo = new LabelStatusBarItem("safe");
				safeInfo.setBackground(sp.safeBackColor);
				safeInfo.setForeground(sp.safeForeColor);
				safeInfo.setAlignment(SwingConstants.CENTER);
				safeInfo.setFont(sp.safeFont);
				add(safeInfo, "fix");
				setSafe(RM.gs("安全天数"));
				break;
			case 4:
				stateInfo = new LabelStatusBarItem("state");
				stateInfo.setBackground(sp.stateBackColor);
				stateInfo.setForeground(sp.stateForeColor);
				stateInfo.setAlignment(SwingConstants.CENTER);
				stateInfo.setFont(sp.stateFont);
				add(stateInfo, "fix");
				setState(RM.gs("运行监视"));
				break;
			case 5:
				timeInfo = new LabelStatusBarItem("time");
				timeInfo.setBackground(sp.timeBackColor);
				timeInfo.setForeground(sp.timeForeColor);
				timeInfo.setAlignment(SwingConstants.CENTER);
				timeInfo.setFont(sp.timeFont);
				add(timeInfo, "fix");
				timeFormat = new SimpleDateFormat(sp.timeFormat);
				break;
			}
		}
		// The thread starts last so every item field is already set before the first refresh.
		LoginCommander.getInstance().registerListener(this);

		refreshThread = new RefreshThread();
		refreshThread.start();
	}

	/**
	 * Outside app mode a script opens EventQuery in the desk of this window manager's index. In
	 * app mode the registered EventQuery app is brought to the front if a frame with its
	 * description exists, or else opened; nothing happens if it is not registered.
	 */
	void showHistory() {
		if (!wm.isAppMode) {
			String ss = "System.runAppInDesk(\"EventQuery\"," + wm.index + ");";
			ScriptDispatcher.getInstance().runScript(ss, null);
		} else {
			if (DCSSystem.appMaping.containsKey("EventQuery")) {
				AppRunner ar = (AppRunner) DCSSystem.appMaping.get("EventQuery");
				FramePanel panel = (FramePanel) ar;
				if (!selectFrameByDescription(panel.getDescription()))
					this.openPanel(panel);
			}
		}
	}
	
	/**
	 * GRAPH panels open the window manager's initial graph instead of the panel when one is set;
	 * all others get a new frame with a default WindowProperty.
	 */
	private void openPanel(FramePanel panel)
	{
		String type = panel.getType();
		boolean handled = false;
		if(type.equals("GRAPH") && wm.initGraph!=null){
			wm.graphManager.openGraph(wm.initGraph,wm.index);
			handled = true;
		}
		if(!handled)
		{
			WindowProperty wp = new WindowProperty("","","",1,0);
			wm.addFrame(wp, panel,null, null);
		}
	}
	
	/**
	 * Selects the first internal frame whose panel description matches, then the task bar tab with
	 * the same title, and returns true. If the selection is vetoed, the search goes on to later
	 * frames; false means nothing was selected.
	 */
	private boolean selectFrameByDescription(String Description) {
		// 选中窗口：
		FrameWindow fw = null;
		JInternalFrame[] fs = wm.desktop.getAllFrames();
		FrameWindow fwE = null;
		for (int i = 0; i < fs.length; i++) {
			if (fs[i] instanceof FrameWindow) {
				fw = (FrameWindow) fs[i];
				if (fw.panel.getDescription().equals(Description)) {
					try {
						fw.setSelected(true);
						for (int ti = 0; ti < wm.logoTaskManager.taskBar
								.getTabCount(); ti++) {
							if (wm.logoTaskManager.taskBar.getTitleAt(ti)
									.equals(Description)) {
								wm.logoTaskManager.taskBar.setSelectedIndex(ti);
								break;
							}

						}
						return true;
					} catch (PropertyVetoException e) {
					}
				}
			}
		}
		return false;
	}

	/**
	 * Loops refreshTime with a one-second sleep; after stopRefresh the loop ends when the current
	 * pass finishes.
	 */
	class RefreshThread extends Thread {
		private boolean running = true;

		public void stopRefresh() {
			running = false;
		}

		public void run() {
			while (running) {
				refreshTime();
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	RefreshThread refreshThread;

	public void destroy() {
		refreshThread.stopRefresh();
	}

	/**
	 * Codes 3, 4 and 2 pick the state text. Only code 3 turns it red, so the other branches
	 * restore the configured colour.
	 */
	public void refreshTime() {
		revalidate();
		if (timeFormat != null)
			setTime(timeFormat.format(Calendar.getInstance().getTime()));
		final int RUN = 4;
		final int MON = 2;
		final int MANUAL = 3;
		if (stateInfo != null) {

			int systemState = RDBTools.getInstance().GetSystemState();
			if (systemState == MANUAL) {
				stateInfo.setText(RM.gs("演示版"));
				stateInfo.setForeground(Color.RED);
			} else {
				if (systemState == RUN) {
					stateInfo.setText(RM.gs("控制态"));
					stateInfo.setForeground(sp.stateForeColor);
				} else if (systemState == MON) {
					stateInfo.setText(RM.gs("监视态"));
					stateInfo.setForeground(sp.stateForeColor);
				} else {
					stateInfo.setText(RM.gs("未知状态"));
					stateInfo.setForeground(sp.stateForeColor);
				}
			}
		}
		if (safeInfo != null) {
			TableRecord record = JRDBSet.getInstance().getTable("scada",
					"global").getRecord(0);
			// 365 is shown when the global record is missing.
			long safeCount = 365;
			if (record != null) {
				Record_SCADA_Global rec = (Record_SCADA_Global) record;
				Calendar c = Calendar.getInstance();
				int y = rec.get_iSafeYear();
				int m = rec.get_iSafeMonth();
				int d = rec.get_iSafeDay();
				c.set(Calendar.YEAR, y);
				// Calendar months are zero-based. Both times are cut to the start of the day, so
				// the count is whole days. For example, a safe date ten days before today gives
				// 864000000 ms, which divides to 10.
				c.set(Calendar.MONTH, m - 1);
				c.set(Calendar.DAY_OF_MONTH, d);
				long t1 = TimeUtils.startOfDay(System.currentTimeMillis());
				long t2 = TimeUtils.startOfDay(c.getTimeInMillis());
				safeCount = (t1 - t2) / 1000 / 3600 / 24;
			}
			setSafe(RM.gs("安全天数:") + safeCount);

		}
	}

	/**
	 * A logged-in user (id above zero) gets the dialog built with that id; otherwise the dialog is
	 * built with an empty name.
	 */
	public void login() {
		if (RDBTools.getInstance().GetCurrentUserID() > 0) {
			LoginDlg ld = new LoginDlg(wm.getJFrame(), RDBTools.getInstance()
					.GetCurrentUserID(), false);
		} else {
			LoginDlg ld = new LoginDlg(wm.getJFrame(), false, "");
		}
	}

	/**
	 * Overrides revalidate to revalidate and repaint only the items that exist, without calling
	 * the superclass method.
	 */
	public void revalidate() {
		if (userInfo != null) {
			userInfo.revalidate();
			userInfo.repaint();
		}
		if (stateInfo != null) {
			stateInfo.revalidate();
			stateInfo.repaint();
		}
		if (safeInfo != null) {
			safeInfo.revalidate();
			safeInfo.repaint();
		}
		if (timeInfo != null) {
			timeInfo.revalidate();
			timeInfo.repaint();
		}
		if (alarmInfo != null) {
			alarmInfo.revalidate();
			alarmInfo.repaint();
		}
	}

	public void setUserInfo(String str) {
		if (userInfo != null) {
			userInfo.setText(str);
		}
	}

	public void setState(String str) {
		if (stateInfo != null) {
			stateInfo.setText(str);
		}
	}

	public void setSafe(String str) {
		if (safeInfo != null) {
			safeInfo.setText(str);
		}
	}

	public void setTime(String str) {
		if (timeInfo != null) {
			timeInfo.setText(str);
		}
	}

	/**
	 * LoginListener callbacks; they only take effect when the user item exists.
	 */
	public void onLogin(String userName, int level) {
		this.setUserInfo(userName);
	}

	public void onLogout() {
		this.setUserInfo(RM.gs("未登录"));
	}
}
