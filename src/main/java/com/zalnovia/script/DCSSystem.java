/*
 * Gives scripts one object of commands over the running system: reading and writing real-time
 * variables through a VarProvider, opening and closing graphs, apps and dialogs on the screen
 * under the mouse pointer, raising alarms and log entries, building and sending binary messages
 * through RDBTools, and querying records, users and operators. Screen commands get a WindowManager
 * from GSViewer, either by a given index or through getActiveScreen. Many graph and app commands
 * are queued on the Swing event thread through small Runnable inner classes, while the others act
 * at once on the calling thread. The enabled flag gates exit, beeps and many of the graph, app,
 * desk and frame commands. Static registries of apps, object classes, extension objects, external
 * commanders and connection factories are shared by every instance, and must be filled through the
 * register and init methods before scripts look names up.
 */
package com.zalnovia.script;

import com.jidesoft.swing.FolderChooser;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.CyberDomain.API.CyberDomainDBAPI;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.eventviewer.LogViewPanel;
import com.zalnovia.extention.ExtendObject;
import com.zalnovia.functions.RecordBackupDialog;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.gsrun.ChangePswdDlg;
import com.zalnovia.gsrun.DeskFrame;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.GlobalRunner;
import com.zalnovia.gsrun.GraphSelector;
import com.zalnovia.gsrun.GroupSelectDialog;
import com.zalnovia.gsrun.LoginDlg;
import com.zalnovia.gsrun.LogoutDialog;
import com.zalnovia.hisjava.ConnectionTestDialog;
import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.pdr.RecallDialog;
import com.zalnovia.pdr.RecallManager;
import com.zalnovia.pdr.ReviewDialog;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SCADA_SetPoint;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.Record_SYSTEM_UserGroup;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.realdbprovider.RecoveryManager;
import com.zalnovia.realdbprovider.VarPara;
import com.zalnovia.rtdbeditor.ui.tablerender.DateTimeDialogEx;
import com.zalnovia.system.Global;
import com.zalnovia.system.Md5Util;
import com.zalnovia.system.ScreenCaptureDialog;
import com.zalnovia.system.SystemInfo;
import com.zalnovia.system.VersionInfoDialog;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.toolkits.utils.WavePlayer;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.univers.interfaces.ExternalCommander;
import com.zalnovia.univers.interfaces.ExternalConfig;
import com.zalnovia.univers.interfaces.OutRedirector;
import com.zalnovia.univers.interfaces.RuntimeLayout;
import com.zalnovia.univers.interfaces.VarProvider;
import com.zalnovia.web.WebGlobal;
import com.zalnovia.wm.WindowManager;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class DCSSystem {
	/**
	 * Holds what getAlarmPara reads from an analog or digit record for SystemAlarm: the record's
	 * DPU, its key as point id, its alarm class, and alarmType 1 for analog or 2 for digit. Every
	 * field starts at 0.
	 */
	class AlarmPoint {

		public int dpuId = 0;
		public int pointId = 0;
		public int alarmClass = 0;
		public int alarmType = 0;

		AlarmPoint() {
		}
	}

	// One condition of a record query: "==" equal, "%%" contains,
	// "&0" bit clear, "&1" bit set.
	public static class FieldCondition {

		/**
		 * Field name that quickAccessRecord hands to TableRecord.getValue; it is the empty string
		 * until parseSpec succeeds.
		 */
		private String key;
		/**
		 * The text right of the operator, kept unparsed: matches converts it on each call, to an
		 * int for equality and bit tests or to a float, so a bad number shows up only when a
		 * record is compared.
		 */
		private String value;
		/**
		 * One of the MATCH_ constants below, set by parseSpec from the operator it found.
		 */
		private int mode;

		/**
		 * Returns null rather than a half-filled condition when the spec has none of the four
		 * operators or does not split into exactly two parts, and quickAccessRecord then rejects
		 * the whole query.
		 */
		public static FieldCondition parse(String spec) {
			FieldCondition fieldcondition = new FieldCondition();
			if (!fieldcondition.parseSpec(spec))
				return null;
			else
				return fieldcondition;
		}

		/**
		 * Operators are tried in a fixed order: '==', then '%%', then '&1', then '&0'. The first
		 * one present decides the split, so in 'a==b%%c' the '==' is used. 'flags&13' contains no
		 * '==' or '%%' but does contain '&1', so it becomes a bit-set test on bit 3. The split
		 * itself is done by Utils.seperateBigString, and any result other than two parts fails.
		 */
		public boolean parseSpec(String spec) {
			String parts[];
			if (spec.indexOf("==") >= 0) {
				parts = Utils.seperateBigString(spec, "==");
				if (parts == null || parts.length != 2) {
					return false;
				} else {
					key = parts[0];
					value = parts[1];
					mode = 0;
					return true;
				}
			}
			if (spec.indexOf("%%") >= 0) {
				parts = Utils.seperateBigString(spec, "%%");
				if (parts == null || parts.length != 2) {
					return false;
				} else {
					key = parts[0];
					value = parts[1];
					mode = 1;
					return true;
				}
			}
			if (spec.indexOf("&1") >= 0) {
				parts = Utils.seperateBigString(spec, "&1");
				if (parts == null || parts.length != 2) {
					return false;
				} else {
					key = parts[0];
					value = parts[1];
					mode = 3;
					return true;
				}
			}
			if (spec.indexOf("&0") >= 0) {
				parts = Utils.seperateBigString(spec, "&0");
				if (parts == null || parts.length != 2) {
					return false;
				} else {
					key = parts[0];
					value = parts[1];
					mode = 2;
					return true;
				}
			} else {
				return false;
			}
		}

		public String getKey() {
			return key;
		}

		/**
		 * A null field or an empty value never matches. Equality compares by the field's runtime
		 * type: an Integer after parsing value as an int, a String by exact text, a Float within
		 * 1e-9; any other type gives false. Contains applies only to String fields. The bit modes
		 * read value as a 0-based bit index: for value '3' the mask is 1<<3 = 8, so a field of 10
		 * (binary 1010) is true for bit-set and false for bit-clear. Non-Integer fields give false
		 * in both bit modes.
		 */
		public boolean matches(Object fieldValue) {
			if (fieldValue == null || value.length() == 0)
				return false;
			switch (mode) {
			case 0:
				if (fieldValue instanceof Integer) {
					int number = Integer.parseInt(value);
					if (number == ((Integer) fieldValue).intValue())
						return true;
				} else if (fieldValue instanceof String) {
					if (value.equals(fieldValue.toString()))
						return true;
				} else if (fieldValue instanceof Float) {
					float number = Float.parseFloat(value);
					if (Math.abs(number - ((Float) fieldValue).floatValue()) < 1E-009D)
						return true;
				}
				break;

			case 1:
				if (fieldValue instanceof String && fieldValue.toString().indexOf(value) >= 0)
					return true;
				break;

			case 2:
				if (fieldValue instanceof Integer) {
					int bit = Integer.parseInt(value);
					return (((Integer) fieldValue).intValue() & 1 << bit) == 0;
				}
				break;

			case 3:
				if (fieldValue instanceof Integer) {
					int bit = Integer.parseInt(value);
					return (((Integer) fieldValue).intValue() & 1 << bit) != 0;
				}
				break;
			}
			return false;
		}

		/**
		 * Public names for the mode numbers that parseSpec assigns; matches switches on the same
		 * literals.
		 */
		public static final int MATCH_EQUAL = 0;
		public static final int MATCH_CONTAINS = 1;
		public static final int MATCH_BIT_CLEAR = 2;
		public static final int MATCH_BIT_SET = 3;

		/**
		 * Private: only parse creates instances, and it returns one only after parseSpec has set
		 * key, value and mode.
		 */
		private FieldCondition() {
			key = "";
			mode = 0;
		}
	}

	/**
	 * Runs pulse on its own thread with the arguments captured at construction, so pulseNB returns
	 * without waiting for RecoveryManager.pulse to come back.
	 */
	class PulseThread extends Thread {

		public void run() {
			pulse(name, value, duration);
		}

		String name;
		int value;
		int duration;

		public PulseThread(String varName, int pulseValue, int pulseDuration) {
			name = varName;
			value = pulseValue;
			duration = pulseDuration;
		}
	}

	/**
	 * When run on the event thread, applies one graph command to every non-null manager in the
	 * array. Command 1 is closeAllGraph with the argument as an Integer mode, 2 is activeFrame
	 * with a String name, 3 is closeFrameByFileName with a String path, and 4 is closeCurrentFrame
	 * with no argument. Any other command does nothing. The argument's type must fit the command,
	 * or the cast fails when the task runs.
	 */
	class GraphCommandTask implements Runnable {

		WindowManager managers[];
		int command;
		Object argument;

		public void run() {
			if (command == 1) {
				WindowManager awindowmanager[] = managers;
				int count = awindowmanager.length;
				for (int i = 0; i < count; i++) {
					WindowManager windowmanager = awindowmanager[i];
					if (windowmanager != null)
						windowmanager.closeAllGraph(((Integer) argument)
								.intValue());
				}

			} else if (command == 2) {
				WindowManager awindowmanager[] = managers;
				int count = awindowmanager.length;
				for (int i = 0; i < count; i++) {
					WindowManager windowmanager = awindowmanager[i];
					if (windowmanager != null)
						windowmanager.activeFrame((String) argument);
				}

			} else if (command == 3) {
				WindowManager awindowmanager[] = managers;
				int count = awindowmanager.length;
				for (int i = 0; i < count; i++) {
					WindowManager windowmanager = awindowmanager[i];
					if (windowmanager != null)
						windowmanager.closeFrameByFileName((String) argument);
				}

			} else if (command == 4) {
				WindowManager awindowmanager[] = managers;
				int count = awindowmanager.length;
				for (int i = 0; i < count; i++) {
					WindowManager windowmanager = awindowmanager[i];
					if (windowmanager != null)
						windowmanager.closeCurrentFrame();
				}

			}
		}

		public GraphCommandTask(int cmd, WindowManager awindowmanager[],
				Object arg) {
			managers = null;
			command = 0;
			managers = awindowmanager;
			command = cmd;
			argument = arg;
		}
	}

	/**
	 * Defers runner.runApp to the event thread, with the data and owner frame picked by the
	 * caller; the runApp overloads without data pass null.
	 */
	class AppLaunchTask implements Runnable {

		AppRunner runner;
		JFrame frame;
		Object data;

		public void run() {
			runner.runApp(data, frame);
		}

		public AppLaunchTask(AppRunner apprunner, Object appData,
				JFrame jframe) {
			runner = null;
			frame = null;
			data = null;
			runner = apprunner;
			frame = jframe;
			data = appData;
		}
	}

	/**
	 * If the desk frame already holds an app with the runner's description, that app is only
	 * brought forward. Otherwise the runner builds a panel owned by the manager's frame, and the
	 * panel is added to the desk with the runner's icon. A runner that returns null leaves the
	 * desk unchanged.
	 */
	class AppDeskTask implements Runnable {

		public void run() {
			DeskFrame deskframe = manager.getDeskFrame();
			if (!deskframe.activeApp(runner.getAppDescription())) {
				JPanel jpanel = runner.createApp(data, manager.getJFrame());
				if (jpanel != null)
					deskframe.addApp(runner.getAppDescription(), runner
							.getIcon(), jpanel);
			}
		}

		AppRunner runner;
		WindowManager manager;
		Object data;

		public AppDeskTask(AppRunner apprunner, Object appData,
				WindowManager windowmanager) {
			runner = null;
			manager = null;
			data = null;
			runner = apprunner;
			manager = windowmanager;
			data = appData;
		}
	}

	/**
	 * A null provider falls back to RealDBVarProvider.getInstance(), so variable reads and writes
	 * go to the real-time database unless the caller supplies another provider. A disabled
	 * instance still reads and writes variables; only the commands that test enabled are cut off.
	 * singleVersion starts at -1, so isSingleVersion reads its config file once.
	 */
	public DCSSystem(boolean enable, VarProvider varprovider, OutRedirector outredirector) {
		provider = null;
		outRedirector = null;
		enabled = false;
		singleVersion = -1;
		enabled = enable;
		outRedirector = outredirector;
		if (varprovider == null) {
			provider = RealDBVarProvider.getInstance();
		} else {
			provider = varprovider;
		}
	}

	/**
	 * Same as the three-argument form with no output redirector, so write and writeLine print to
	 * standard output.
	 */
	public DCSSystem(boolean enable) {
		provider = null;
		outRedirector = null;
		enabled = false;
		singleVersion = -1;
		enabled = enable;
		provider = RealDBVarProvider.getInstance();
	}

	public JRDBSet getDBCore() {
		return JRDBSet.getInstance();
	}

	public Object getCyberDomainAPIProvider() {
		// the API's commands are static: scripts reach them through the class, not an instance
		return jdk.dynalink.beans.StaticClass.forClass(CyberDomainDBAPI.class);
	}

	/**
	 * Script output goes to the redirector when one was given at construction, otherwise to
	 * System.out.
	 */
	public void write(String text) {
		if (outRedirector == null)
			System.out.print(text);
		else
			outRedirector.write(text);
	}

	public void writeLine(String text) {
		if (outRedirector == null)
			System.out.println(text);
		else
			outRedirector.writeLine(text);
	}

	public boolean checkRight(int right) {
		return RDBTools.getInstance().CheckRights(right);
	}

	public boolean checkSubject(int subject) {
		return RDBTools.getInstance().checkSubject(subject);
	}

	/**
	 * Unknown variables are refused. Only points in tables 2105 and 2106, which this class
	 * elsewhere reads as analog and digit records, are checked by Global, with the boolean telling
	 * it whether the point is analog. Any other known variable is allowed.
	 */
	public boolean checkControlRight(String varName) {
		VarPara varpara = RealDBVarProvider.getInstance().getVarPara(varName);
		if (varpara != null)
			if (varpara.table_id == 2105 || varpara.table_id == 2106)
				return Global.getInstance().CheckControlRight(varpara.key,
						varpara.table_id == 2105);
			else
				return true;
		else
			return false;
	}

	/**
	 * Follows the pattern of checkControlRight over six table ids and passes the table id itself
	 * to Global.CheckAOR. A variable that is not found returns false; one in any other table
	 * returns true.
	 */
	public boolean checkAOR(String varName) {
		VarPara varpara = RealDBVarProvider.getInstance().getVarPara(varName);
		if (varpara != null)
			if (varpara.table_id == 2105 || varpara.table_id == 2106
					|| varpara.table_id == 2107 || varpara.table_id == 2108
					|| varpara.table_id == 2101 || varpara.table_id == 2102)
				return Global.getInstance().CheckAOR(varpara.key,
						varpara.table_id);
			else
				return true;
		else
			return false;
	}

	// Bit 0x8000 of this node's type marks the screen as locked.
	public void lockScreen() {
		// Nothing happens unless a user is logged in and this node's record exists. The lock bit
		// is OR-ed into the node type and broadcast, so the lock state lives in the node record;
		// isLocked and unlockScreen read it back from there.
		if (RDBTools.getInstance().GetCurrentUserID() > 0 && RDBTools.getInstance().getThisNode() != null) {
			int type = RDBTools.getInstance().getThisNode().get_iType();
			type |= 0x8000;
			RDBTools.getInstance().getThisNode().set_iType(type);
			RDBTools.getInstance().getThisNode().broadcast();
		}
	}

	/**
	 * Reports false when no user is logged in or the node record is missing, even if the bit is
	 * set.
	 */
	public boolean isLocked() {
		if (RDBTools.getInstance().GetCurrentUserID() > 0 && RDBTools.getInstance().getThisNode() != null) {
			int type = RDBTools.getInstance().getThisNode().get_iType();
			if ((type & 0x8000) != 0)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * Asks for the logged-in user's own password only while the lock bit is set. JOptionPane
	 * option type 2 is OK_CANCEL_OPTION and message type 3 is QUESTION_MESSAGE. An answer of 0
	 * means OK; Cancel or closing the box leaves the screen locked and shows nothing.
	 */
	public void unlockScreen() {
		int userId = RDBTools.getInstance().GetCurrentUserID();
		if (userId > 0 && RDBTools.getInstance().getThisNode() != null) {
			int type = RDBTools.getInstance().getThisNode().get_iType();
			if ((type & 0x8000) != 0) {
				JFrame jframe = getActiveFrame();
				JPasswordField jpasswordfield = new JPasswordField();
				jpasswordfield.enableInputMethods(true);
				int answer = JOptionPane.showConfirmDialog(jframe, new Object[] {
						RM.gs("\u8F93\u5165\u89E3\u9501\u5BC6\u7801:"),
						jpasswordfield }, RM.gs("\u753B\u9762\u89E3\u9501"), 2, 3);
				if (answer == 0) {
					String password = new String(jpasswordfield.getPassword());
					Record_SYSTEM_User record_system_user = (Record_SYSTEM_User) RealDBVarProvider.user_table
							.findByKey(userId);
					String stored = record_system_user.get_strPasswd();
					String entered = password;
					boolean matched = false;
					// stored passwords of 32 or more characters are MD5 digests
					if (stored.length() < 32) {
						if (stored.equals(entered))
							matched = true;
					} else {
						entered = Md5Util.stringMd5(password);
						// The MD5 of the typed text is compared ignoring case, so a digest stored
						// with upper-case or lower-case hex digits matches either way.
						if (entered.compareToIgnoreCase(stored) == 0)
							matched = true;
					}
					if (matched) {
						int newType = RDBTools.getInstance().getThisNode()
								.get_iType();
						// 0xffff7fff has every bit set except 0x8000, so only the lock bit is
						// cleared: a type of 0x8003 becomes 0x0003. The new type is then
						// broadcast, just as the lock was.
						newType &= 0xffff7fff;
						RDBTools.getInstance().getThisNode().set_iType(newType);
						RDBTools.getInstance().getThisNode().broadcast();
					} else {
						// A wrong password only shows an error box (message type 0); the lock bit
						// stays set.
						JOptionPane
								.showMessageDialog(jframe,
										RM.gs("\u5BC6\u7801\u65E0\u6548"),
										RM.gs("\u63D0\u793A"), 0);
					}
				}
			}
		}
	}

	/**
	 * Quits the viewer frame of the screen under the pointer; a disabled instance ignores the
	 * call.
	 */
	public void exitSystem() {
		if (enabled) {
			int screen = getActiveScreen();
			GSViewer.getInstance().getWindowManager(screen).getViewerFrame().quit();
		}
	}

	/**
	 * Runs stopall.exe and blocks until it exits. Any failure to start it, and any interruption,
	 * is swallowed, so the caller gets no sign of whether it ran.
	 */
	public static void terminatePrograms() {
		try {
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec("stopall.exe");
			process.waitFor();
		} catch (Exception exception) {
		}
	}

	/**
	 * The registries are static, so a name registered here is seen by every DCSSystem instance. A
	 * later registration under the same name replaces the earlier runner, and a null runner is
	 * ignored.
	 */
	public static void registerApp(String name, AppRunner apprunner) {
		if (apprunner != null)
			appMaping.put(name, apprunner);
	}

	/**
	 * Maps a script-visible name to a class name, which createObject instantiates anew on each
	 * call; a null class name is ignored.
	 */
	public static void registerObject(String name, String className) {
		if (className != null)
			objectMaping.put(name, className);
	}

	/**
	 * Builds a fresh instance through the class's no-argument constructor on every call. An
	 * unregistered name, or a class that cannot be loaded or constructed, yields null.
	 */
	public Object createObject(String name) {
		String className = (String) objectMaping.get(name);
		Object object = null;
		if (className != null)
			try {
				object = Class.forName(className).newInstance();
			} catch (Exception exception) {
			}
		return object;
	}

	/**
	 * Both name and object must be non-null. getRawObject asks the stored ExtendObject for its
	 * object each time it is called.
	 */
	public static void registerRawObject(String name, ExtendObject extendobject) {
		if (name != null && extendobject != null)
			extendObjects.put(name, extendobject);
	}

	public Object getRawObject(String name) {
		ExtendObject extendobject = (ExtendObject) extendObjects.get(name);
		if (extendobject != null)
			return extendobject.getObject();
		else
			return null;
	}

	/**
	 * Returns the provider's value unconverted, unlike get, which turns it into a string.
	 */
	public Object getRaw(String varName) {
		return provider.getVarValue(varName);
	}

	/**
	 * Like createObject, but takes a class name directly, so no registration is needed; any
	 * failure gives null.
	 */
	public Object createRawObject(String className) {
		Object object = null;
		if (className != null)
			try {
				object = Class.forName(className).newInstance();
			} catch (Exception exception) {
			}
		return object;
	}

	/**
	 * Delegates to a new SnapshotData over the time range, with a trailing argument of 0. This
	 * overload is keyed by a point key; the next one is keyed by a variable tag.
	 */
	public ArrayList queryOriginalData(long beginTime, long endTime, String key) {
		SnapshotData snapshotdata = new SnapshotData();
		return snapshotdata.queryOriginalData(beginTime, endTime, key, 0);
	}

	public ArrayList queryData(long beginTime, long endTime, String vartag) {
		SnapshotData snapshotdata = new SnapshotData();
		return snapshotdata.queryData(beginTime, endTime, vartag, 0);
	}

	/**
	 * Needs an enabled instance and a registered name, otherwise nothing happens. The launch is
	 * queued on the event thread with no data, and with the frame of the screen under the pointer.
	 * That screen is picked now, not when the task runs.
	 */
	public void runApp(String appName) {
		if (enabled && appMaping.containsKey(appName)) {
			AppRunner apprunner = (AppRunner) appMaping.get(appName);
			int screen = getActiveScreen();
			SwingUtilities
					.invokeLater(new AppLaunchTask(apprunner, null,
							GSViewer.getInstance().getWindowManager(screen)
									.getJFrame()));
		}
	}

	/**
	 * Runs on the calling thread, unlike runApp, and only if the active screen's manager has a
	 * module commander. It does not check enabled.
	 */
	public void openModule(String moduleName) {
		int screen = getActiveScreen();
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				screen);
		if (windowmanager != null && windowmanager.moduleCommander != null)
			windowmanager.moduleCommander.runModule(moduleName);
	}

	/**
	 * Targets a given screen index; if getWindowManager returns null for it, nothing is queued.
	 */
	public void runApp(String appName, int screen) {
		if (enabled && appMaping.containsKey(appName)) {
			AppRunner apprunner = (AppRunner) appMaping.get(appName);
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null)
				SwingUtilities.invokeLater(new AppLaunchTask(apprunner, null,
						windowmanager.getJFrame()));
		}
	}

	/**
	 * Passes data on to the runner; the owner frame comes from getActiveFrame at the moment of the
	 * call.
	 */
	public void runApp(String appName, Object data) {
		if (enabled && appMaping.containsKey(appName)) {
			AppRunner apprunner = (AppRunner) appMaping.get(appName);
			SwingUtilities.invokeLater(new AppLaunchTask(apprunner, data,
					getActiveFrame()));
		}
	}

	public void runApp(String appName, Object data, int screen) {
		if (enabled && appMaping.containsKey(appName)) {
			AppRunner apprunner = (AppRunner) appMaping.get(appName);
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null)
				SwingUtilities.invokeLater(new AppLaunchTask(apprunner, data,
						windowmanager.getJFrame()));
		}
	}

	/**
	 * When the active screen's manager has isDeskMode set, the app is launched through
	 * AppLaunchTask, as runApp does. Otherwise AppDeskTask opens it as a panel on that manager's
	 * desk frame, or brings forward one that is already open. Unregistered names and disabled
	 * instances do nothing.
	 */
	public void runAppInDesk(String appName) {
		if (enabled) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null && appMaping.containsKey(appName))
				if (windowmanager.isDeskMode) {
					AppRunner apprunner = (AppRunner) appMaping.get(appName);
					SwingUtilities.invokeLater(new AppLaunchTask(apprunner,
							null, GSViewer.getInstance().getWindowManager(screen)
									.getJFrame()));
				} else {
					AppRunner apprunner1 = (AppRunner) appMaping.get(appName);
					SwingUtilities.invokeLater(new AppDeskTask(apprunner1,
							null, windowmanager));
				}
		}
	}

	/**
	 * Makes the same isDeskMode choice as runAppInDesk(String), for a given screen, and passes
	 * data on to the runner.
	 */
	public void runAppInDesk(Object data, String appName, int screen) {
		if (enabled) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null && appMaping.containsKey(appName))
				if (windowmanager.isDeskMode) {
					AppRunner apprunner = (AppRunner) appMaping.get(appName);
					SwingUtilities.invokeLater(new AppLaunchTask(apprunner,
							data, windowmanager.getJFrame()));
				} else {
					AppRunner apprunner1 = (AppRunner) appMaping.get(appName);
					SwingUtilities.invokeLater(new AppDeskTask(apprunner1, data,
							windowmanager));
				}
		}
	}

	/**
	 * Makes the same choice for a given screen with no data.
	 */
	public void runAppInDesk(String appName, int screen) {
		if (enabled) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null && appMaping.containsKey(appName))
				if (windowmanager.isDeskMode) {
					AppRunner apprunner = (AppRunner) appMaping.get(appName);
					SwingUtilities.invokeLater(new AppLaunchTask(apprunner,
							null, windowmanager.getJFrame()));
				} else {
					AppRunner apprunner1 = (AppRunner) appMaping.get(appName);
					SwingUtilities.invokeLater(new AppDeskTask(apprunner1,
							null, windowmanager));
				}
		}
	}

	/**
	 * Selects the active screen's desk frame. If the selection is vetoed, the veto is ignored and
	 * the current frame stays selected.
	 */
	public void activeDesk() {
		if (enabled) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null) {
				DeskFrame deskframe = windowmanager.getDeskFrame();
				try {
					deskframe.setSelected(true);
				} catch (PropertyVetoException propertyvetoexception) {
				}
			}
		}
	}

	public void activeDesk(int screen) {
		if (enabled) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null) {
				DeskFrame deskframe = windowmanager.getDeskFrame();
				try {
					deskframe.setSelected(true);
				} catch (PropertyVetoException propertyvetoexception) {
				}
			}
		}
	}

	/**
	 * Closes the named app on the active screen's desk frame, directly on the calling thread
	 * rather than through the event queue.
	 */
	public void closeApp(String appName) {
		if (enabled) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null) {
				DeskFrame deskframe = windowmanager.getDeskFrame();
				deskframe.closeApp(appName);
			}
		}
	}

	public void closeApp(String appName, int screen) {
		if (enabled) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null) {
				DeskFrame deskframe = windowmanager.getDeskFrame();
				deskframe.closeApp(appName);
			}
		}
	}

	/**
	 * Queues one task that applies the mode to every screen's manager. The mode is boxed as an
	 * Integer because GraphCommandTask casts it back.
	 */
	public void closeAllGraph(int mode) {
		if (enabled) {
			WindowManager awindowmanager[] = GSViewer.getInstance()
					.getWindowManager();
			SwingUtilities.invokeLater(new GraphCommandTask(1, awindowmanager,
					Integer.valueOf(mode)));
		}
	}

	/**
	 * Wraps the single manager in an array so the same task covers one screen; a null manager is
	 * skipped when the task runs.
	 */
	public void closeAllGraph(int mode, int screen) {
		if (enabled) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			WindowManager awindowmanager[] = new WindowManager[1];
			awindowmanager[0] = windowmanager;
			SwingUtilities
					.invokeLater(new GraphCommandTask(1, awindowmanager,
							Integer.valueOf(mode)));
		}
	}

	public int getScreenNumber() {
		return GSViewer.getInstance().getWindowManager().length;
	}

	/**
	 * With a single manager the answer is 0, and the pointer is never queried. On Windows, the
	 * first manager whose frame bounds span the pointer's x coordinate wins; both edges count, and
	 * y is not compared. For example, with frames covering x 0-1920 and 1920-3840, a pointer at x
	 * 1920 gives screen 0. On other systems the pointer's GraphicsDevice is matched by identity
	 * against each manager's gd. If nothing matches, 0 is returned.
	 */
	public static int getActiveScreen() {
		WindowManager awindowmanager[] = GSViewer.getInstance()
				.getWindowManager();
		if (awindowmanager.length == 1)
			return 0;
		int screen = 0;
		PointerInfo pointerinfo = MouseInfo.getPointerInfo();
		GraphicsDevice graphicsdevice = null;
		if (SysProperty.getSystemType() == SysProperty.SYSTEM_WINDOWS) {
			Point point = pointerinfo.getLocation();
			for (int j = 0; j < awindowmanager.length; j++) {
				Rectangle rectangle = awindowmanager[j].getViewerFrame()
						.getFrameBounds();
				if (point.x >= rectangle.x
						&& point.x <= rectangle.x + rectangle.width) {
					screen = j;
					break;
				}
			}

		} else {
			graphicsdevice = pointerinfo.getDevice();
			for (int k = 0; k < awindowmanager.length; k++)
				if (awindowmanager[k].gd == graphicsdevice) {
					screen = k;
					break;
				}

		}
		return screen;
	}

	/**
	 * Indexes the manager array directly with the screen from getActiveScreen.
	 */
	public static JFrame getActiveFrame() {
		int screen = getActiveScreen();
		return GSViewer.getInstance().getWindowManager()[screen].getJFrame();
	}

	/**
	 * With a user logged in, LoginDlg opens for that user with true as its third argument;
	 * otherwise a plain login dialog opens with an empty title. The result is read from bLoged
	 * right after the constructor returns.
	 */
	public static boolean checkPasswd() {
		JFrame jframe = getActiveFrame();
		int userId = RDBTools.getInstance().GetCurrentUserID();
		if (userId > 0) {
			LoginDlg logindlg = new LoginDlg(jframe, userId, true);
			return logindlg.bLoged;
		} else {
			LoginDlg logindlg1 = new LoginDlg(jframe, false, "");
			return logindlg1.bLoged;
		}
	}

	/**
	 * Activates the graph at once on the calling thread; openGraph does the same through the event
	 * queue.
	 */
	public void openGraphNoWait(String graphName) {
		if (enabled) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null)
				windowmanager.activeFrame(graphName);
		}
	}

	/**
	 * The manager is resolved now from the pointer position, and the activation runs later on the
	 * event thread. If the pointer moves in between, the graph still opens on the screen picked
	 * here.
	 */
	public void openGraph(String graphName) {
		if (enabled) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			WindowManager awindowmanager[] = new WindowManager[1];
			awindowmanager[0] = windowmanager;
			SwingUtilities.invokeLater(new GraphCommandTask(2, awindowmanager,
					graphName));
		}
	}

	public void openGraph(String graphName, int screen) {
		if (enabled) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			WindowManager awindowmanager[] = new WindowManager[1];
			awindowmanager[0] = windowmanager;
			SwingUtilities.invokeLater(new GraphCommandTask(2, awindowmanager,
					graphName));
		}
	}

	/**
	 * Names are matched as file paths that start with '/', so 'main' is closed as '/main'. A name
	 * that already begins with '/' is used as is.
	 */
	public void closeGraph(String graphName) {
		if (enabled) {
			if (!graphName.startsWith("/"))
				graphName = "/" + graphName;
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			WindowManager awindowmanager[] = new WindowManager[1];
			awindowmanager[0] = windowmanager;
			SwingUtilities.invokeLater(new GraphCommandTask(3, awindowmanager,
					graphName));
		}
	}

	/**
	 * Uses the same name handling as closeGraph, but the close runs at once on the calling thread,
	 * and a null manager is skipped.
	 */
	public void closeGraphNoWait(String graphName) {
		if (enabled) {
			if (!graphName.startsWith("/"))
				graphName = "/" + graphName;
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null)
				windowmanager.closeFrameByFileName(graphName);
		}
	}

	public void closeGraph(String graphName, int screen) {
		if (enabled) {
			if (!graphName.startsWith("/"))
				graphName = "/" + graphName;
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			WindowManager awindowmanager[] = new WindowManager[1];
			awindowmanager[0] = windowmanager;
			SwingUtilities.invokeLater(new GraphCommandTask(3, awindowmanager,
					graphName));
		}
	}

	/**
	 * Queues command 4, which takes no argument.
	 */
	public void closeCurrentFrame() {
		if (enabled) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			WindowManager awindowmanager[] = new WindowManager[1];
			awindowmanager[0] = windowmanager;
			SwingUtilities.invokeLater(new GraphCommandTask(4, awindowmanager,
					null));
		}
	}

	public void closeCurrentFrame(int screen) {
		if (enabled) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			WindowManager awindowmanager[] = new WindowManager[1];
			awindowmanager[0] = windowmanager;
			SwingUtilities.invokeLater(new GraphCommandTask(4, awindowmanager,
					null));
		}
	}

	/**
	 * Maps Yes to 1; No and closing the box (CLOSED_OPTION) both give 0.
	 */
	public int ConfirmDialog(String title, String message) {
		JFrame jframe = getActiveFrame();
		int answer = JOptionPane.showConfirmDialog(jframe, message, title, JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION)
			return 1;
		else
			return 0;
	}

	public void InfoBox(String title, String message, int messageType) {
		JFrame jframe = getActiveFrame();
		JOptionPane.showMessageDialog(jframe, message, title, messageType);
	}

	/**
	 * Uses the same mapping as ConfirmDialog, with messageType choosing the JOptionPane icon.
	 */
	public int MessageBox(String title, String message, int messageType) {
		JFrame jframe = getActiveFrame();
		int answer = JOptionPane.showConfirmDialog(jframe, message, title, JOptionPane.YES_NO_OPTION, messageType);
		if (answer == JOptionPane.YES_OPTION)
			return 1;
		else
			return 0;
	}

	/**
	 * Returns 1 for the first button and 2 for the second. Closing the box without a choice makes
	 * showOptionDialog return -1, which comes back as 0.
	 */
	public int MessageBoxEx(String title, String message, int messageType, String option1,
			String option2) {
		JFrame jframe = getActiveFrame();
		String options[] = { option1, option2 };
		int choice = JOptionPane.showOptionDialog(jframe, message, title, JOptionPane.YES_NO_OPTION, messageType, null, options,
				null);
		if (choice == 0)
			return 1;
		return choice != 1 ? 0 : 2;
	}

	/**
	 * Returns the typed text, or null when the user cancels.
	 */
	public String inputBox(String message, String initialValue) {
		JFrame jframe = getActiveFrame();
		return JOptionPane.showInputDialog(jframe, message, initialValue);
	}

	/**
	 * Null or empty messages are dropped before they reach AlertWindow.
	 */
	public void showMessage(String message) {
		if (message != null && message.length() > 0)
			AlertWindow.getInstance().showAlert(message, false);
	}

	/**
	 * Picks a different stop command per platform, appends the program name after one space, and
	 * blocks until that command exits. Start failures and interruptions are ignored.
	 */
	public void stopCommand(String program) {
		if (SysProperty.getSystemType() == SysProperty.SYSTEM_WINDOWS) {
			try {
				Runtime runtime = Runtime.getRuntime();
				Process process = runtime.exec("ps -kill " + program);
				process.waitFor();
			} catch (InterruptedException interruptedexception) {
			} catch (IOException ioexception) {
			}
		} else {
			try {
				Runtime runtime1 = Runtime.getRuntime();
				Process process1 = runtime1.exec("stopit " + program);
				process1.waitFor();
			} catch (InterruptedException interruptedexception1) {
			} catch (IOException ioexception1) {
			}
		}
	}

	/**
	 * Starts the command without waiting for it or reading its output. args is appended after a
	 * space only when non-empty, and Runtime.exec splits the resulting line on whitespace. Any
	 * failure is ignored.
	 */
	public void ExecuteCommand(String command, String args) {
		try {
			if (args != null && args.length() > 0)
				command = command + " " + args;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (Exception exception) {
		}
	}

	/**
	 * Polls the process every 10 ms until it has exited. Before each check it reads and discards
	 * whatever bytes are already waiting on standard output and standard error, so a child that
	 * writes a lot is not left blocked on a full pipe. exitValue throws
	 * IllegalThreadStateException while the process still runs, and that exception is what keeps
	 * the loop going. On any other failure the stack trace is printed, and exitValue is returned
	 * as last set, 0 if it was never read.
	 */
	public static int doWaitFor(Process process) {
		int exitValue = 0;
		boolean finished = false;
		InputStream inputstream = process.getInputStream();
		InputStream errorstream = process.getErrorStream();
		try {
			do {
				if (finished)
					break;
				try {
					for (; inputstream.available() > 0; inputstream.read())
						;
					for (; errorstream.available() > 0; errorstream.read())
						;
					exitValue = process.exitValue();
					finished = true;
				} catch (IllegalThreadStateException illegalthreadstateexception) {
					Thread.currentThread();
					Thread.sleep(10L);
				}
			} while (true);
			inputstream.close();
			errorstream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return exitValue;
	}

	/**
	 * Blocking counterpart of ExecuteCommand: returns the exit code through doWaitFor, or -1 when
	 * the command cannot be started.
	 */
	public int command(String command, String args) {
		try {
			if (args != null && args.length() > 0)
				command = command + " " + args;
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(command);
			return doWaitFor(process);
		} catch (Exception exception) {
			return -1;
		}
	}

	/**
	 * The path is normalised by Utils.convertPath and trimPath, then run only if a file exists
	 * there. It is wrapped in double quotes so a path with spaces stays one program name, and args
	 * follows after it. A missing file does nothing, and errors are ignored.
	 */
	public void Execute(String path, String args) {
		try {
			String commandLine = Utils.convertPath(path);
			commandLine = Utils.trimPath(commandLine);
			File file = new File(commandLine);
			if (file.exists()) {
				commandLine = "\"" + commandLine + "\"";
				if (args != null && args.length() > 0)
					commandLine = commandLine + " " + args;
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(commandLine);
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * inProject picks the project directory, otherwise the application home, and fileName is
	 * joined to it with '/'. ConfigFile.setValue writes the value under the given section and
	 * attribute.
	 */
	public void setConfig(String section, String attribute, String value, String fileName,
			boolean inProject) {
		String path = "";
		if (inProject) {
			path = JRDBSet.getInstance().ProjectPath + "/" + fileName;
		} else {
			JRDBSet jrdbset = JRDBSet.getInstance();
			path = JRDBSet.AppHome + "/" + fileName;
		}
		ConfigFile configfile = new ConfigFile(path);
		configfile.setValue(section, attribute, value);
	}

	/**
	 * Reads from the same place setConfig writes to; a missing value comes back as the empty
	 * string.
	 */
	public String getConfig(String section, String attribute, String fileName,
			boolean inProject) {
		String path = "";
		if (inProject) {
			path = JRDBSet.getInstance().ProjectPath + "/" + fileName;
		} else {
			JRDBSet jrdbset = JRDBSet.getInstance();
			path = JRDBSet.AppHome + "/" + fileName;
		}
		ConfigFile configfile = new ConfigFile(path);
		return configfile.getValueString(section, attribute, "");
	}

	/**
	 * Starts in dir only if it exists. Returns the chosen folder's absolute path, or the empty
	 * string when the dialog is not approved.
	 */
	public String SelectPath(String dir) {
		FolderChooser folderchooser = new FolderChooser();
		if (dir != null && dir.length() > 0) {
			File file = new File(dir);
			if (file.exists())
				folderchooser.setCurrentDirectory(file);
		}
		folderchooser.setFileHidingEnabled(true);
		int result = folderchooser.showOpenDialog(null);
		if (result == JFileChooser.APPROVE_OPTION)
			return folderchooser.getSelectedFile().getAbsolutePath();
		else
			return "";
	}

	/**
	 * dir must not be null. Forward slashes are turned into backslashes before the native dialog
	 * sees the directory: the four-backslash replacement in the source yields one backslash each,
	 * so 'C:/data' becomes 'C:\data'. The initial pattern is '*.' plus ext. Returns the directory
	 * plus the file name, or null when the user cancels.
	 */
	public String SelectFile(String dir, String ext) {
		FileDialog filedialog = new FileDialog((java.awt.Frame) null,
				RM.gs("\u9009\u62E9\u6587\u4EF6"), FileDialog.LOAD);
		filedialog.setFile("*." + ext);
		if (dir.contains("/"))
			dir = dir.replaceAll("/", "\\\\");
		filedialog.setDirectory(dir);
		JideSwingUtilities.centerWindow(filedialog);
		filedialog.setVisible(true);
		dir = filedialog.getDirectory();
		String name = filedialog.getFile();
		if (name == null)
			return null;
		else
			return dir + name;
	}

	/**
	 * Blocks for about one second per beep, including after the last one, so Beep(3) takes roughly
	 * three seconds. A count of zero or less, or a disabled instance, does nothing.
	 */
	public void Beep(int times) {
		if (enabled) {
			for (int j = 0; j < times; j++) {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				toolkit.beep();
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException interruptedexception) {
				}
			}

		}
	}

	/**
	 * An interruption ends the wait early and is swallowed; since Thread.sleep clears the
	 * interrupt status when it throws, the caller sees no trace of it.
	 */
	public void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException interruptedexception) {
		}
	}

	/**
	 * Always uses screen 0's frame as owner, whatever screen the pointer is on.
	 */
	public void dbConsole() {
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				0);
		new ConnectionTestDialog(windowmanager.getJFrame());
	}

	/**
	 * Shows the manager's window list with message type -1 (PLAIN_MESSAGE); with no manager, the
	 * box is empty.
	 */
	public void currentWindows() {
		String windows = "";
		int screen = getActiveScreen();
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				screen);
		if (windowmanager != null)
			windows = windowmanager.currentWindows();
		JFrame jframe = getActiveFrame();
		JOptionPane.showMessageDialog(jframe, windows,
				RM.gs("\u6253\u5F00\u7A97\u53E3\u5217\u8868"), -1);
	}

	public void showAlarm(boolean show) {
		int screen = getActiveScreen();
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				screen);
		if (windowmanager != null)
			windowmanager.getViewerFrame().showAlarm(show);
	}

	/**
	 * Writes Integer 1 to the named variable through the provider, with false as the third
	 * argument.
	 */
	public void ackAlarm(String varName) {
		provider.setVarValue(varName, Integer.valueOf(1), false);
	}

	/**
	 * confirmAlarm and ConfirmAlarm are two spellings of the same call, so scripts may use either;
	 * both are synchronized on this instance.
	 */
	public synchronized void confirmAlarm() {
		AlarmManager.getInstance().acknowledgeAsCurrentUser();
	}

	public synchronized void ConfirmAlarm() {
		AlarmManager.getInstance().acknowledgeAsCurrentUser();
	}

	public synchronized void stopAlarmSound() {
		Alarm.getInstance().stopSound(true);
	}

	public void playSound(String filename) {
		WavePlayer.getInstance().playSound(filename);
	}

	public void playSound(String text, boolean isMale) {
		WavePlayer.getInstance().playSound(text, isMale);
	}

	public void testSound() {
		WavePlayer.getInstance().testSound();
	}

	/**
	 * Same count as getScreenNumber.
	 */
	public int getScreens() {
		WindowManager awindowmanager[] = GSViewer.getInstance()
				.getWindowManager();
		return awindowmanager.length;
	}

	public void nextFrame() {
		if (enabled) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null)
				windowmanager.nextFrame();
		}
	}

	public void nextFrame(int screen) {
		if (enabled) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null)
				windowmanager.nextFrame();
		}
	}

	public void previousFrame() {
		if (enabled) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null)
				windowmanager.previousFrame();
		}
	}

	public void previousFrame(int screen) {
		if (enabled) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null)
				windowmanager.previousFrame();
		}
	}

	/**
	 * Calls setVar with manual true and logging off; setManual is the same call under another
	 * name.
	 */
	public void simulate(String varName, Object value) {
		setVar(varName, value, true, false, null);
	}

	public void setManual(String varName, Object value) {
		simulate(varName, value);
	}

	/**
	 * Resolves the name through getSnapshotID, not getVarPara, and saves only a point in table
	 * 2105; anything else is silently ignored. timestamp is in epoch milliseconds, and the
	 * overloads below pass the current time.
	 */
	public void setAnalog(String varName, float value, long timestamp) {
		VarPara varpara = RealDBVarProvider.getInstance().getSnapshotID(varName);
		if (varpara != null && varpara.table_id == 2105)
			Global.getInstance().saveAI(varpara.key, value, timestamp);
	}

	/**
	 * Digit counterpart of setAnalog: an int value, saved only for a point in table 2106.
	 */
	public void setDigit(String varName, int value, long timestamp) {
		VarPara varpara = RealDBVarProvider.getInstance().getSnapshotID(varName);
		if (varpara != null && varpara.table_id == 2106)
			Global.getInstance().saveDI(varpara.key, value, timestamp);
	}

	public void setAnalog(String varName, float value) {
		setAnalog(varName, value, System.currentTimeMillis());
	}

	public void setDigit(String varName, int value) {
		setDigit(varName, value, System.currentTimeMillis());
	}

	// Flag 0x400 marks a manually set value; records of one DPU lie together,
	// so the scan stops after the requested DPU's block.
	public void clearDigitManset(int dpuId) {
		// dpuId 0 clears every record in the table. Each flagged record loses only bit 0x400,
		// through the mask 0xfffffbff; for example, flags 0x0C01 become 0x0801. The record is then
		// broadcast by key and a SCADA log entry is written with its id and name.
		DBTable dbtable = JRDBSet.getInstance().getTable(21, 2106);
		int count = dbtable.getRecordCount();
		boolean inDpu = false;
		for (int k = 0; k < count; k++) {
			Record_SCADA_Digit record_scada_digit = (Record_SCADA_Digit) dbtable
					.getRecord(k);
			if (dpuId != 0)
				if (record_scada_digit.get_lDPUID() != dpuId) {
					if (inDpu)
						break;
					continue;
				} else {
					inDpu = true;
				}
			int flags = record_scada_digit.get_lFlag();
			if ((flags & 0x400) != 0) {
				record_scada_digit.set_lFlag(flags & 0xfffffbff);
				dbtable.broadcastAtID32(record_scada_digit.key());
				Log log = Log.getInstance();
				StringBuilder stringbuilder = new StringBuilder();
				stringbuilder
						.append(RM.gs("\u5BF9"))
						.append(record_scada_digit.get_strName())
						.append(RM.gs("\u53D6\u6D88\u9065\u4FE1\u7F6E\u6570\u3002"));
				log.writeScadaLog(record_scada_digit.get_lDPUID(), 33, 1,
						record_scada_digit.get_ID32() + "["
								+ record_scada_digit.get_strName() + "]",
						stringbuilder.toString());
			}
		}

	}

	/**
	 * Walks the analog table 2105 exactly as clearDigitManset walks the digit table.
	 */
	public void clearAnalogManset(int dpuId) {
		DBTable dbtable = JRDBSet.getInstance().getTable(21, 2105);
		int count = dbtable.getRecordCount();
		boolean inDpu = false;
		for (int k = 0; k < count; k++) {
			Record_SCADA_Analog record_scada_analog = (Record_SCADA_Analog) dbtable
					.getRecord(k);
			if (dpuId != 0)
				if (record_scada_analog.get_lDPUID() != dpuId) {
					if (inDpu)
						break;
					continue;
				} else {
					inDpu = true;
				}
			int flags = record_scada_analog.get_lFlag();
			if ((flags & 0x400) != 0) {
				record_scada_analog.set_lFlag(flags & 0xfffffbff);
				dbtable.broadcastAtID32(record_scada_analog.key());
				Log log = Log.getInstance();
				StringBuilder stringbuilder = new StringBuilder();
				stringbuilder
						.append(RM.gs("\u5BF9"))
						.append(record_scada_analog.get_strName())
						.append(RM.gs("\u53D6\u6D88\u9065\u4FE1\u7F6E\u6570\u3002"));
				log.writeScadaLog(record_scada_analog.get_lDPUID(), 33, 1,
						record_scada_analog.get_ID32() + "["
								+ record_scada_analog.get_strName() + "]",
						stringbuilder.toString());
			}
		}

	}

	/**
	 * Clears digit points first, then analog ones, both with the same DPU filter.
	 */
	public void clearManset(int dpuId) {
		clearDigitManset(dpuId);
		clearAnalogManset(dpuId);
	}

	/**
	 * Writes neither as a manual value nor with logging.
	 */
	public void setNoLog(String varName, Object value) {
		setVar(varName, value, false, false, null);
	}

	/**
	 * Passes Boolean true as the check mode to the provider; setYouniorEx does the same through
	 * setVarEx.
	 */
	public void setYounior(String varName, Object value) {
		setVar(varName, value, false, false, Boolean.valueOf(true));
	}

	public void setYouniorEx(String varName, Object value) {
		setVarEx(varName, value, false, false, Boolean.valueOf(true));
	}

	/**
	 * Global returns a reason string when control is not allowed; a null or empty string means the
	 * relay may be controlled.
	 */
	public boolean isControlable(int relayId) {
		String reason = Global.getInstance().isControlable(relayId);
		return reason == null || reason.isEmpty();
	}

	/**
	 * The ordinary write: not manual, logged, and no check mode.
	 */
	public void set(String varName, Object value) {
		setVar(varName, value, false, true, null);
	}

	public void BI_Control(String ptName, int operateType, int operateId) {
		RealDBVarProvider.getInstance().BI_Control(ptName, operateType, operateId);
	}

	public void BI_Set(String ptName, float value, int origin) {
		RealDBVarProvider.getInstance().BI_Set(ptName, value, origin);
	}

	/**
	 * Runs on the calling thread; pulseNB hands the same call to a new PulseThread.
	 */
	public void pulse(String varName, int level, int time) {
		RecoveryManager.getInstance().pulse(varName, level, time);
	}

	public void pulseNB(String varName, int level, int time) {
		PulseThread pulsethread = new PulseThread(varName, level, time);
		pulsethread.start();
	}

	/**
	 * value must not be null, since its text form is parsed. The provider's type number picks the
	 * conversion: 5 and 6 become Integer, 9 Long, 11 Float and 12 Double. Type 13 goes as a String
	 * through the three-argument setVarValue, without the log and checkMode flags, and any other
	 * type passes the original object on. Integer and long text that does not parse directly is
	 * read as a double and truncated toward zero, so '3.7' stores 3 and '-3.7' stores -3. Text
	 * that is no number at all, or NaN or infinity for float and double, drops the write without
	 * any message.
	 */
	private void setVar(String varName, Object value, boolean manual, boolean log,
			Object checkMode) {
		String text = value.toString();
		switch (provider.getVarType(varName)) {
		case 5:
		case 6:
			int intValue = 0;
			boolean intParsed = true;
			try {
				intValue = Integer.parseInt(text);
			} catch (NumberFormatException numberformatexception) {
				intParsed = false;
			}
			if (!intParsed)
				try {
					double asDouble = Double.parseDouble(text);
					intValue = (int) asDouble;
				} catch (NumberFormatException numberformatexception1) {
					return;
				}
			provider.setVarValue(varName, Integer.valueOf(intValue), manual, log, checkMode, null);
			break;

		case 9:
			long longValue = 0L;
			boolean longParsed = true;
			try {
				longValue = Long.parseLong(text);
			} catch (NumberFormatException numberformatexception2) {
				longParsed = false;
			}
			if (!longParsed)
				try {
					double asDouble = Double.parseDouble(text);
					longValue = (long) asDouble;
				} catch (NumberFormatException numberformatexception3) {
					return;
				}
			provider.setVarValue(varName, Long.valueOf(longValue), manual, log, checkMode,
					null);
			break;

		case 11:
			float floatValue = 0.0F;
			try {
				floatValue = Float.parseFloat(text);
				if (Float.isNaN(floatValue) || Float.isInfinite(floatValue))
					return;
			} catch (NumberFormatException numberformatexception4) {
				return;
			}
			provider.setVarValue(varName, Float.valueOf(floatValue), manual, log, checkMode, null);
			break;

		case 12:
			double doubleValue = 0.0D;
			try {
				doubleValue = Double.parseDouble(text);
				if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue))
					return;
			} catch (NumberFormatException numberformatexception5) {
				return;
			}
			provider.setVarValue(varName, Double.valueOf(doubleValue), manual, log, checkMode, null);
			break;

		case 13:
			provider.setVarValue(varName, text, manual);
			break;

		default:
			provider.setVarValue(varName, value, manual, log, checkMode, null);
			break;
		}
	}

	/**
	 * Mirrors setVar but writes through setVarValueEx and handles only the listed types; any other
	 * type writes nothing. For the integer and long types, a NumberFormatException from the double
	 * fallback reaches the caller, whereas setVar returns quietly.
	 */
	private void setVarEx(String varName, Object value, boolean manual,
			boolean log, Object checkMode) {
		String text = value.toString();
		switch (provider.getVarType(varName)) {
		case 5:
		case 6:
			int intValue = 0;
			try {
				intValue = Integer.parseInt(text);
			} catch (NumberFormatException numberformatexception) {
				double asDouble = Double.parseDouble(text);
				intValue = (int) asDouble;
			}
			provider.setVarValueEx(varName, Integer.valueOf(intValue), manual, log, checkMode,
					null);
			break;

		case 9:
			long longValue = 0L;
			try {
				longValue = Long.parseLong(text);
			} catch (NumberFormatException numberformatexception1) {
				double asDouble = Double.parseDouble(text);
				longValue = (long) asDouble;
			}
			provider.setVarValueEx(varName, Long.valueOf(longValue), manual, log, checkMode,
					null);
			break;

		case 11:
			float floatValue = 0.0F;
			try {
				floatValue = Float.parseFloat(text);
				if (Float.isNaN(floatValue) || Float.isInfinite(floatValue))
					return;
			} catch (NumberFormatException numberformatexception2) {
				return;
			}
			provider.setVarValueEx(varName, Float.valueOf(floatValue), manual, log, checkMode, null);
			break;

		case 12:
			double doubleValue = 0.0D;
			try {
				doubleValue = Double.parseDouble(text);
				if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue))
					return;
			} catch (NumberFormatException numberformatexception3) {
				return;
			}
			provider.setVarValueEx(varName, Double.valueOf(doubleValue), manual, log, checkMode, null);
			break;

		case 13:
			provider.setVarValueEx(varName, text, manual, log, checkMode, null);
			break;
		}
	}

	public Object getObject(String varName) {
		return provider.getVarValue(varName);
	}

	/**
	 * Static SnapshotData query by numeric key and sampling interval, unlike the tag-based
	 * overload above.
	 */
	public ArrayList queryData(long beginTime, long endTime, int interval, int key) {
		return SnapshotData.queryData(beginTime, endTime, interval, key);
	}

	/**
	 * Returns the value's string form, or Integer 0 when the provider has none, so callers get a
	 * String in one case and a number in the other.
	 */
	public Object get(String varName) {
		Object value = provider.getVarValue(varName);
		if (value != null)
			return value.toString();
		else
			return Integer.valueOf(0);
	}

	/**
	 * Opens LoginDlg for the current user with false as the third argument (checkPasswd passes
	 * true). Returns the dialog's bLoged, or false when nobody is logged in.
	 */
	public boolean logout() {
		int userId = RDBTools.getInstance().GetCurrentUserID();
		if (userId > 0) {
			JFrame jframe = getActiveFrame();
			LoginDlg logindlg = new LoginDlg(jframe, userId, false);
			return logindlg.bLoged;
		} else {
			return false;
		}
	}

	/**
	 * Returns -1 when nobody is logged in or the dialog is not confirmed, and 0 when the user
	 * logged out. Otherwise it returns the user id the dialog reports.
	 */
	public int logoutEx() {
		int userId = RDBTools.getInstance().GetCurrentUserID();
		if (userId > 0) {
			JFrame jframe = getActiveFrame();
			LogoutDialog logoutdialog = new LogoutDialog(jframe, userId);
			if (logoutdialog.confirmed) {
				if (logoutdialog.loggedOut)
					return 0;
				else
					return logoutdialog.userId;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	public boolean isLogin() {
		int userId = RDBTools.getInstance().GetCurrentUserID();
		return userId > 0;
	}

	/**
	 * Returns the id of the user now logged in, or 0 if the dialog did not log anyone in.
	 */
	public int login() {
		JFrame jframe = getActiveFrame();
		LoginDlg logindlg = new LoginDlg(jframe, false, "");
		if (logindlg.bLoged)
			return RDBTools.getInstance().GetCurrentUserID();
		else
			return 0;
	}

	/**
	 * Same as login() but with a caller-given title, no owner frame, and true as the second
	 * argument.
	 */
	public int login(String title) {
		LoginDlg logindlg = new LoginDlg(null, true, title);
		if (logindlg.bLoged)
			return RDBTools.getInstance().GetCurrentUserID();
		else
			return 0;
	}

	/**
	 * Windows only: runs 'skb.exe close' and waits for it, then starts skb.exe without waiting,
	 * which restarts the keyboard process. Errors are ignored.
	 */
	public void softKeyboard() {
		if (SysProperty.getSystemType() == SysProperty.SYSTEM_WINDOWS) {
			try {
				Runtime runtime = Runtime.getRuntime();
				Process process = runtime.exec("skb.exe close");
				process.waitFor();
				Runtime runtime1 = Runtime.getRuntime();
				runtime1.exec("skb.exe");
			} catch (Exception exception) {
			}
		}
	}

	public void systemMessage(String head, String content) {
		Log.writeMsg(head, content);
	}

	public void writeLog(String catalog, String content) {
		Log.writeLog(catalog, content);
	}

	/**
	 * Forwards straight to Log.writeScadaLog; the two shorter overloads below fill the ids they
	 * leave out with 0.
	 */
	public void writeLog(int logType, int unitId, int relayId, String operationType, String operationName) {
		Log.writeScadaLog(logType, unitId, relayId, operationType, operationName);
	}

	public void writeLog(int logType, int unitId, String operationType, String operationName) {
		Log.writeScadaLog(logType, unitId, 0, operationType, operationName);
	}

	public void writeLog(int logType, String operationType, String operationName) {
		Log.writeScadaLog(logType, 0, 0, operationType, operationName);
	}

	/**
	 * Defaults to screen 0, not to the active screen.
	 */
	public void showPDR() {
		showPDR(0);
	}

	public void showPDR(int screen) {
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				screen);
		if (windowmanager != null) {
			new ReviewDialog(windowmanager.getJFrame());
		}
	}

	/**
	 * Opens a modal 800 by 600 dialog on the active screen. closeView is hooked to windowClosed so
	 * the panel is told when the dialog closes. Because the dialog is modal, setVisible blocks the
	 * caller until then.
	 */
	public void showSCLog() {
		int screen = getActiveScreen();
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				screen);
		JDialog jdialog = new JDialog(windowmanager.getJFrame(),
				RM.gs("\u987A\u63A7\u65E5\u5FD7\u67E5\u8BE2"),
				true);
		final LogViewPanel logViewPanel = new LogViewPanel(jdialog);
		logViewPanel.setPreferredSize(new Dimension(800, 600));
		jdialog.getContentPane().add(logViewPanel);
		jdialog.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent windowevent) {
				logViewPanel.closeView();
			}

		});
		jdialog.pack();
		JideSwingUtilities.centerWindow(jdialog);
		jdialog.setVisible(true);
	}

	public void recall() {
		recall(0);
	}

	/**
	 * Opens only in simulation mode (Global.isSim), and skips the call while RecallManager reports
	 * isShowing.
	 */
	public void recall(int screen) {
		if (Global.isSim && !RecallManager.getInstance().isShowing) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			if (windowmanager != null)
				new RecallDialog(windowmanager.getJFrame());
		}
	}

	/**
	 * Builds a 61-byte body in native byte order. Byte 0 is 1, and bytes 1-16 hold eight shorts of
	 * the current local time: year, month counted from 1, day of week, day of month, hour, minute,
	 * second and millisecond. Bytes 17-20 hold the int 1, and bytes 21-60 a zero-padded 40-byte
	 * text. The sizes add up exactly: 1 + 16 + 4 + 40 = 61. It is sent as message type 800 with
	 * process type 2.
	 */
	public void menualPDR() {
		Message message = new Message();
		message.m_iMsgType = 800;
		message.m_iProcessType = 2;
		message.m_iMsgSize = 61;
		ByteBuffer bytebuffer = ByteBuffer.allocate(61);
		bytebuffer.order(ByteOrder.nativeOrder());
		bytebuffer.position(0);
		bytebuffer.put((byte) 1);
		Calendar calendar = Calendar.getInstance();
		bytebuffer.putShort((short) calendar.get(Calendar.YEAR));
		bytebuffer.putShort((short) (calendar.get(Calendar.MONTH) + 1));
		bytebuffer.putShort((short) calendar.get(Calendar.DAY_OF_WEEK));
		bytebuffer.putShort((short) calendar.get(Calendar.DAY_OF_MONTH));
		bytebuffer.putShort((short) calendar.get(Calendar.HOUR_OF_DAY));
		bytebuffer.putShort((short) calendar.get(Calendar.MINUTE));
		bytebuffer.putShort((short) calendar.get(Calendar.SECOND));
		bytebuffer.putShort((short) calendar.get(Calendar.MILLISECOND));
		bytebuffer.putInt(1);
		byte padded[] = new byte[40];
		// The text's bytes use the platform default charset and are copied from the start of the
		// 40-byte field; a shorter text leaves zeros after it.
		byte bytes[] = RM.gs("\u4EBA\u5DE5\u89E6\u53D1PDR").getBytes();
		for (int i = 0; i < bytes.length; i++)
			padded[i] = bytes[i];

		bytebuffer.put(padded);
		message.m_bMes = bytebuffer.array();
		RDBTools.getInstance().SendMessage(message.getBytes(), 0);
	}

	/**
	 * Commanders are kept in registration order, and each lookup below stops at the first one
	 * whose isSupport accepts the command.
	 */
	public static void registerCommander(ExternalCommander externalcommander) {
		commanders.add(externalcommander);
	}

	/**
	 * Only the first supporting commander runs; a command no commander supports is dropped without
	 * notice.
	 */
	public static void executeCommand(String command, ExternalConfig externalconfig) {
		for (Iterator iterator = commanders.iterator(); iterator.hasNext();) {
			ExternalCommander externalcommander = (ExternalCommander) iterator.next();
			if (externalcommander.isSupport(command)) {
				externalcommander.excecute(command, externalconfig);
				break;
			}
		}

	}

	/**
	 * Returns null when no commander supports the command.
	 */
	public static String getDisplayName(String command) {
		String displayName = null;
		for (Iterator iterator = commanders.iterator(); iterator.hasNext();) {
			ExternalCommander externalcommander = (ExternalCommander) iterator.next();
			if (externalcommander.isSupport(command)) {
				displayName = externalcommander.getDisplayName(command);
				break;
			}
		}

		return displayName;
	}

	public static ExternalConfig getCommandConfig(String command) {
		ExternalConfig externalconfig = null;
		for (Iterator iterator = commanders.iterator(); iterator.hasNext();) {
			ExternalCommander externalcommander = (ExternalCommander) iterator.next();
			if (externalcommander.isSupport(command)) {
				externalconfig = externalcommander.getCommandConfig(command);
				break;
			}
		}

		return externalconfig;
	}

	/**
	 * A command that no commander claims counts as enabled.
	 */
	public static boolean isEnableCommand(String command) {
		boolean enable = true;
		for (Iterator iterator = commanders.iterator(); iterator.hasNext();) {
			ExternalCommander externalcommander = (ExternalCommander) iterator.next();
			if (externalcommander.isSupport(command)) {
				enable = externalcommander.isEnable(command);
				break;
			}
		}

		return enable;
	}

	/**
	 * setGlobalNormalState writes state 4 and setGlobalDisableState writes state 2.
	 * isGlobalDisableState is true only for 2, so every other state, 4 included, reads as not
	 * disabled.
	 */
	public void setGlobalNormalState() {
		RDBTools.getInstance().SetSystemState(4);
	}

	public void setGlobalDisableState() {
		RDBTools.getInstance().SetSystemState(2);
	}

	public boolean isGlobalDisableState() {
		int state = RDBTools.getInstance().GetSystemState();
		if (state == 2)
			return true;
		else
			return false;
	}

	public String[] readFile(String fileName) {
		return null;
	}

	public long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * time may be a Double, which longValue truncates, or anything whose text form parses as a
	 * long number of milliseconds. pattern follows SimpleDateFormat in the default time zone.
	 */
	public String formatTimeString(String pattern, Object time) {
		long millis;
		if (time instanceof Double)
			millis = ((Double) time).longValue();
		else
			millis = Long.parseLong(time.toString());
		SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern);
		return simpledateformat.format(new Date(millis));
	}

	/**
	 * Returns local midnight of the Monday of the week that holds time. A Sunday is first moved
	 * back 0x5265c00 ms (86,400,000 ms, one day), so that setting DAY_OF_WEEK to Monday stays in
	 * the week just ending; in a calendar whose week starts on Sunday it would otherwise jump
	 * forward. A Sunday therefore maps to the Monday six days earlier.
	 */
	public long getWeekStartTime(Object time) {
		long millis;
		if (time instanceof Double)
			millis = ((Double) time).longValue();
		else
			millis = Long.parseLong(time.toString());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			calendar.setTimeInMillis(millis - 0x5265c00L);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Parses time as formatTimeString does, then clears hour, minute, second and millisecond in
	 * the default time zone.
	 */
	public long getDayStartTime(Object time) {
		long millis;
		if (time instanceof Double)
			millis = ((Double) time).longValue();
		else
			millis = Long.parseLong(time.toString());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * A parse error returns 0, which is also what text meaning the epoch itself would give.
	 */
	public long toJavaDateLong(String pattern, String text) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern);
		try {
			return simpledateformat.parse(text).getTime();
		} catch (ParseException parseexception) {
			return 0L;
		}
	}

	public Date toJavaDate(String pattern, String text) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern);
		try {
			return simpledateformat.parse(text);
		} catch (ParseException parseexception) {
			return null;
		}
	}

	/**
	 * Looks the point up by name in the analog or digit table. A missing name, or a record whose
	 * key differs from its memoID, yields null.
	 */
	AlarmPoint getAlarmPara(String pointName, boolean isAnalog) {
		AlarmPoint alarmpoint = new AlarmPoint();
		Object obj = null;
		int i = 0;
		TableRecord tablerecord;
		if (isAnalog) {
			RealDBVarProvider.getInstance();
			tablerecord = RealDBVarProvider.analog_table.findByName(pointName);
		} else {
			RealDBVarProvider.getInstance();
			tablerecord = RealDBVarProvider.digit_table.findByName(pointName);
		}
		if (tablerecord != null) {
			if (tablerecord.key() != tablerecord.memoID())
				return null;
			alarmpoint.pointId = tablerecord.key();
			if (isAnalog) {
				alarmpoint.dpuId = ((Record_SCADA_Analog) tablerecord)
						.get_lDPUID();
				alarmpoint.alarmClass = ((Record_SCADA_Analog) tablerecord)
						.get_iAlmClass();
				alarmpoint.alarmType = 1;
			} else {
				alarmpoint.dpuId = ((Record_SCADA_Digit) tablerecord)
						.get_lDPUID();
				alarmpoint.alarmClass = ((Record_SCADA_Digit) tablerecord)
						.get_iAlmClass();
				alarmpoint.alarmType = 2;
			}
			return alarmpoint;
		} else {
			return null;
		}
	}

	/**
	 * Names starting with '$' are ignored. Otherwise the name is split on '$': a single part is
	 * used whole, while two or more give the second part, so 'x$P101' raises the alarm for point
	 * 'P101'. direction picks the source code passed to SystemAlarm: above 0 gives 11, exactly 0
	 * gives 19, below 0 gives 12. An unknown point raises nothing.
	 */
	public void analogAlarm(int direction, String varName, String message) {
		String pointName = "";
		if (varName.startsWith("$"))
			return;
		String parts[] = Utils.seperateString(varName, "$");
		if (parts.length == 1)
			pointName = varName;
		else if (parts.length >= 2)
			pointName = parts[1];
		AlarmPoint alarmpoint = getAlarmPara(pointName, true);
		if (alarmpoint != null) {
			int source;
			if (direction > 0)
				source = 11;
			else if (direction == 0)
				source = 19;
			else
				source = 12;
			RDBTools.getInstance().SystemAlarm(alarmpoint.alarmClass,
					alarmpoint.alarmType, source, alarmpoint.dpuId,
					alarmpoint.pointId, message);
		}
	}

	/**
	 * Handles the name as analogAlarm does, with source 41 for state 0 and 42 for any other state.
	 */
	public void digitAlarm(int state, String varName, String message) {
		String pointName = "";
		if (varName.startsWith("$"))
			return;
		String parts[] = Utils.seperateString(varName, "$");
		if (parts.length == 1)
			pointName = varName;
		else if (parts.length >= 2)
			pointName = parts[1];
		AlarmPoint alarmpoint = getAlarmPara(pointName, false);
		if (alarmpoint != null) {
			int source;
			if (state == 0)
				source = 41;
			else
				source = 42;
			RDBTools.getInstance().SystemAlarm(alarmpoint.alarmClass,
					alarmpoint.alarmType, source, alarmpoint.dpuId,
					alarmpoint.pointId, message);
		}
	}

	public void SystemAlarm(int type, String message, int category) {
		RDBTools.getInstance().SystemAlarm(type, message, category);
	}

	/**
	 * The overload without a type passes type 0; the one-argument form calls RDBTools' own
	 * single-argument SystemAlarm.
	 */
	public void SystemAlarm(String message, int category) {
		RDBTools.getInstance().SystemAlarm(0, message, category);
	}

	public void SystemAlarm(String message) {
		RDBTools.getInstance().SystemAlarm(message);
	}

	/**
	 * Builds a fixed-width field for message buffers from the string's bytes in the platform
	 * default charset, cut to length or padded with zeros. ('abc', 5) gives a, b, c, 0, 0 and
	 * ('abcdef', 4) gives a, b, c, d. value must be a String.
	 */
	public byte[] getStringBytes(Object value, int length) {
		String text = (String) value;
		byte[] padded = new byte[length];
		byte bytes[] = text.getBytes();
		for (int j = 0; j < (bytes.length > length ? length : bytes.length); j++)
			padded[j] = bytes[j];

		return padded;
	}

	/**
	 * Uses native byte order, as the messages built in this class do. withHeader writes the
	 * leading byte 1 that menualPDR and SyncCMTime also start with, leaving position 1 for the
	 * script's next put.
	 */
	public Object createByteBuffer(int size, boolean withHeader) {
		ByteBuffer bytebuffer = ByteBuffer.allocate(size);
		bytebuffer.order(ByteOrder.nativeOrder());
		bytebuffer.position(0);
		if (withHeader)
			bytebuffer.put((byte) 1);
		return bytebuffer;
	}

	/**
	 * Takes the buffer's whole backing array, whatever its position. msgSize is stored as given
	 * and not checked against the array's length; menualPDR uses equal values.
	 */
	public Object createMessage(int msgType, int processType, int msgSize, Object buffer) {
		Message message = new Message();
		message.m_iMsgType = msgType;
		message.m_iProcessType = processType;
		message.m_iMsgSize = msgSize;
		message.m_bMes = ((ByteBuffer) buffer).array();
		return message;
	}

	/**
	 * message must be a Message, as createMessage returns; it is sent through getBytes with second
	 * argument 0, like the messages built here.
	 */
	public void sendMessage(Object message) {
		RDBTools.getInstance().SendMessage(((Message) message).getBytes(), 0);
	}

	public void showVersionInfo() {
		new VersionInfoDialog(null);
	}

	public String getSystemInfo() {
		SystemInfo systeminfo = new SystemInfo();
		return systeminfo.getVersionInfo(true);
	}

	/**
	 * pointType 0 to 4 picks the analog, digit, pulse, relay or setpoint table, and the record
	 * found supplies its DPU id and its index within the DPU. nameType 0 returns the DPU's name,
	 * and 1 returns the name of the IO found by DPU and index. Any other nameType gives the empty
	 * string, as do an unknown pointType or point, a DPU id of 0 or less, and a negative index.
	 */
	public String getDeviceName(int pointType, int pointId, int nameType) {
		String name = "";
		int dpuId = -1;
		int noInDpu = -1;
		switch (pointType) {
		case 0:
			RealDBVarProvider.getInstance();
			Record_SCADA_Analog record_scada_analog = (Record_SCADA_Analog) RealDBVarProvider.analog_table
					.findByKey(pointId);
			if (record_scada_analog != null) {
				dpuId = record_scada_analog.get_lDPUID();
				noInDpu = record_scada_analog.get_iNoInDPU();
			}
			break;

		case 1:
			RealDBVarProvider.getInstance();
			Record_SCADA_Digit record_scada_digit = (Record_SCADA_Digit) RealDBVarProvider.digit_table
					.findByKey(pointId);
			if (record_scada_digit != null) {
				dpuId = record_scada_digit.get_lDPUID();
				noInDpu = record_scada_digit.get_iNoInDPU();
			}
			break;

		case 2:
			RealDBVarProvider.getInstance();
			Record_SCADA_Pulse record_scada_pulse = (Record_SCADA_Pulse) RealDBVarProvider.pulse_table
					.findByKey(pointId);
			if (record_scada_pulse != null) {
				dpuId = record_scada_pulse.get_lDPUID();
				noInDpu = record_scada_pulse.get_iNoInDPU();
			}
			break;

		case 3:
			RealDBVarProvider.getInstance();
			Record_SCADA_Relay record_scada_relay = (Record_SCADA_Relay) RealDBVarProvider.relay_table
					.findByKey(pointId);
			if (record_scada_relay != null) {
				dpuId = record_scada_relay.get_lDPUID();
				noInDpu = record_scada_relay.get_iNoInDPU();
			}
			break;

		case 4:
			RealDBVarProvider.getInstance();
			Record_SCADA_SetPoint record_scada_setpoint = (Record_SCADA_SetPoint) RealDBVarProvider.set_table
					.findByKey(pointId);
			if (record_scada_setpoint != null) {
				dpuId = record_scada_setpoint.get_lDPUID();
				noInDpu = record_scada_setpoint.get_iNoInDPU();
			}
			break;

		default:
			return name;
		}
		if (dpuId <= 0 || noInDpu < 0)
			return name;
		switch (nameType) {
		case 0:
			DBTable dputable = DPUManager.getInstance().tableDPU;
			Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) dputable
					.findByKey(dpuId);
			if (record_scada_dpu != null)
				name = record_scada_dpu.get_dpuName();
			break;

		case 1:
			Record_SCADA_IO record_scada_io = DPUManager.getInstance().getIOByiNo(dpuId, noInDpu);
			if (record_scada_io != null)
				name = record_scada_io.get_ioName();
			break;
		}
		return name;
	}

	/**
	 * Takes every DPU, or only the one with this ID32 when dpuId is nonzero, and writes a line
	 * with its name plus, when its status is nonzero, its CM and PLC versions. Then comes one line
	 * per IO record of that DPU, with versions under the same status rule, then a blank line. The
	 * whole IO table is scanned again for each DPU. The final character of the text is cut before
	 * returning.
	 */
	public String getIOInfo(int dpuId, Object obj) {
		DBTable dputable = JRDBSet.getInstance().getTable(21, 2101);
		DBTable iotable = JRDBSet.getInstance().getTable(21, 2102);
		String info = "";
		String newline = System.getProperty("line.separator");
		for (int j = 0; j < dputable.getRecordCount(); j++) {
			Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) dputable
					.getRecord(j);
			if (dpuId != 0 && dpuId != record_scada_dpu.get_ID32())
				continue;
			String dpuLine = record_scada_dpu.get_dpuName() + " CM"
					+ RM.gs("\u7248\u672C\u53F7") + ":";
			if (record_scada_dpu.get_dpuStatus() != 0)
				dpuLine = dpuLine + record_scada_dpu.get_dpuVer() + " PLC"
						+ RM.gs("\u7248\u672C\u53F7") + ":"
						+ record_scada_dpu.get_plcVer();
			dpuLine = dpuLine + newline;
			info = info + dpuLine;
			for (int k = 0; k < iotable.getRecordCount(); k++) {
				Record_SCADA_IO record_scada_io = (Record_SCADA_IO) iotable
						.getRecord(k);
				if (record_scada_io.get_lDPU() != record_scada_dpu.get_ID32())
					continue;
				String ioLine = "\u2605 "
						+ record_scada_io.get_ioName()
						+ " "
						+ RM.gs("\u7248\u672C\u53F7")
						+ ":";
				if (record_scada_dpu.get_dpuStatus() != 0)
					ioLine = ioLine + record_scada_io.get_iVersion();
				ioLine = ioLine + newline;
				info = info + ioLine;
			}

			info = info + newline;
		}

		if (info.length() > 0)
			info = info.substring(0, info.length() - 1);
		return info;
	}

	/**
	 * Builds the same text as getIOInfo but keeps the trailing line separator.
	 */
	public String getDeviceInfo(int dpuId) {
		DBTable dputable = JRDBSet.getInstance().getTable(21, 2101);
		DBTable iotable = JRDBSet.getInstance().getTable(21, 2102);
		String info = "";
		String newline = System.getProperty("line.separator");
		for (int j = 0; j < dputable.getRecordCount(); j++) {
			Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) dputable
					.getRecord(j);
			if (dpuId != 0 && dpuId != record_scada_dpu.get_ID32())
				continue;
			String dpuLine = record_scada_dpu.get_dpuName() + " CM"
					+ RM.gs("\u7248\u672C\u53F7") + ":";
			if (record_scada_dpu.get_dpuStatus() != 0)
				dpuLine = dpuLine + record_scada_dpu.get_dpuVer() + " PLC"
						+ RM.gs("\u7248\u672C\u53F7") + ":"
						+ record_scada_dpu.get_plcVer();
			dpuLine = dpuLine + newline;
			info = info + dpuLine;
			for (int k = 0; k < iotable.getRecordCount(); k++) {
				Record_SCADA_IO record_scada_io = (Record_SCADA_IO) iotable
						.getRecord(k);
				if (record_scada_io.get_lDPU() != record_scada_dpu.get_ID32())
					continue;
				String ioLine = "\u2605 "
						+ record_scada_io.get_ioName()
						+ " "
						+ RM.gs("\u7248\u672C\u53F7")
						+ ":";
				if (record_scada_dpu.get_dpuStatus() != 0)
					ioLine = ioLine + record_scada_io.get_iVersion();
				ioLine = ioLine + newline;
				info = info + ioLine;
			}

			info = info + newline;
		}

		return info;
	}

	/**
	 * saveData() is saveData(0, 0).
	 */
	public void saveData() {
		RDBTools.getInstance().SaveData(0, 0);
	}

	public void saveData(int rtdbAct, int recordCount) {
		RDBTools.getInstance().SaveData(rtdbAct, recordCount);
	}

	/**
	 * Synchronized on this instance, like showDesk(int) and listGraph.
	 */
	public synchronized void showDesk() {
		int screen = getActiveScreen();
		DeskFrame deskframe = GSViewer.getInstance().getWindowManager(screen)
				.getDeskFrame();
		if (deskframe != null)
			deskframe.showDesk();
	}

	public synchronized void showDesk(int screen) {
		DeskFrame deskframe = GSViewer.getInstance().getWindowManager(screen)
				.getDeskFrame();
		if (deskframe != null)
			deskframe.showDesk();
	}

	public synchronized void listGraph(int screen, boolean closeOnOpen) {
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(screen);
		new GraphSelector(windowmanager.getJFrame(), windowmanager, closeOnOpen);
	}

	/**
	 * Always uses screen 0's frame as owner.
	 */
	public void TSRWave(String subDir) {
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				0);
		new RecordBackupDialog(windowmanager.getJFrame(), subDir);
	}

	public void showDeviceInfo(String title) {
		String info = getDeviceInfo(0);
		JFrame jframe = getActiveFrame();
		JOptionPane.showMessageDialog(jframe, info, title, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * System info comes first only when withSystemInfo is nonzero; device info for dpuId follows,
	 * with 0 meaning all DPUs.
	 */
	public void showAllVersionInfo(String title, int dpuId, int withSystemInfo) {
		SystemInfo systeminfo = new SystemInfo();
		String systemInfo = systeminfo.getVersionInfo(true);
		String info = "";
		if (withSystemInfo != 0)
			info = systemInfo;
		info = info + getDeviceInfo(dpuId);
		JFrame jframe = getActiveFrame();
		JOptionPane.showMessageDialog(jframe, info, title, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Checks one character at a time: the first may be a digit, '-' or '.', and later ones a digit
	 * or '.'. So '12.5' and '-3' pass, while '1e5', ' 7', '+3', null and the empty string fail.
	 */
	public static boolean isNumber(String text) {
		if (text == null || text.length() == 0)
			return false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (i == 0) {
				if ((c < '0' || c > '9') && c != '-' && c != '.')
					return false;
				continue;
			}
			if ((c < '0' || c > '9') && c != '.')
				return false;
		}

		return true;
	}

	/**
	 * Returns -1 when the dialog is cancelled or the active screen has no manager.
	 */
	public long GetTime() {
		int screen = getActiveScreen();
		long time = -1L;
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				screen);
		if (windowmanager != null) {
			DateTimeDialogEx datetimedialogex = new DateTimeDialogEx(
					windowmanager.getJFrame());
			if (datetimedialogex.isOK) {
				Date date = datetimedialogex.getDateTime();
				time = date.getTime();
			}
		}
		return time;
	}

	/**
	 * item 1 to 7 picks year, month (1-12), day of month, hour (0-23), minute, second or
	 * millisecond in the default time zone; item 2 for a time in March gives 3. A time of -1,
	 * which GetTime returns on cancel, or any other item number gives 0.
	 */
	public int GetTimeItem(long time, int item) {
		int value = 0;
		if (time != -1L) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			switch (item) {
			case 1:
				value = calendar.get(Calendar.YEAR);
				break;

			case 2:
				value = calendar.get(Calendar.MONTH) + 1;
				break;

			case 3:
				value = calendar.get(Calendar.DAY_OF_MONTH);
				break;

			case 4:
				value = calendar.get(Calendar.HOUR_OF_DAY);
				break;

			case 5:
				value = calendar.get(Calendar.MINUTE);
				break;

			case 6:
				value = calendar.get(Calendar.SECOND);
				break;

			case 7:
				value = calendar.get(Calendar.MILLISECOND);
				break;
			}
		}
		return value;
	}

	/**
	 * Asks for a date and time on screen 0, then sends it as message type 205 with process type
	 * 260. The 41-byte native-order buffer starts with byte 1 and the eight time shorts laid out
	 * as in menualPDR, filling bytes 0-16; the other 24 bytes stay zero. Returns true only when
	 * the dialog was confirmed.
	 */
	public boolean SetCMTime() {
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				0);
		if (windowmanager != null) {
			DateTimeDialogEx datetimedialogex = new DateTimeDialogEx(
					windowmanager.getJFrame());
			if (datetimedialogex.isOK) {
				Date date = datetimedialogex.getDateTime();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				Message message = new Message();
				message.m_iMsgType = 205;
				message.m_iProcessType = 260;
				message.m_iMsgSize = 41;
				ByteBuffer bytebuffer = ByteBuffer.allocate(41);
				bytebuffer.order(ByteOrder.nativeOrder());
				bytebuffer.position(0);
				bytebuffer.put((byte) 1);
				bytebuffer.putShort((short) calendar.get(Calendar.YEAR));
				bytebuffer.putShort((short) (calendar.get(Calendar.MONTH) + 1));
				bytebuffer.putShort((short) calendar.get(Calendar.DAY_OF_WEEK));
				bytebuffer.putShort((short) calendar.get(Calendar.DAY_OF_MONTH));
				bytebuffer.putShort((short) calendar.get(Calendar.HOUR_OF_DAY));
				bytebuffer.putShort((short) calendar.get(Calendar.MINUTE));
				bytebuffer.putShort((short) calendar.get(Calendar.SECOND));
				bytebuffer.putShort((short) calendar.get(Calendar.MILLISECOND));
				message.m_bMes = bytebuffer.array();
				RDBTools.getInstance().SendMessage(message.getBytes(), 0);
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends the same message as SetCMTime but carries the current local time and shows no dialog.
	 */
	public void SyncCMTime() {
		Message message = new Message();
		message.m_iMsgType = 205;
		message.m_iProcessType = 260;
		message.m_iMsgSize = 41;
		ByteBuffer bytebuffer = ByteBuffer.allocate(41);
		bytebuffer.order(ByteOrder.nativeOrder());
		bytebuffer.position(0);
		bytebuffer.put((byte) 1);
		Calendar calendar = Calendar.getInstance();
		bytebuffer.putShort((short) calendar.get(Calendar.YEAR));
		bytebuffer.putShort((short) (calendar.get(Calendar.MONTH) + 1));
		bytebuffer.putShort((short) calendar.get(Calendar.DAY_OF_WEEK));
		bytebuffer.putShort((short) calendar.get(Calendar.DAY_OF_MONTH));
		bytebuffer.putShort((short) calendar.get(Calendar.HOUR_OF_DAY));
		bytebuffer.putShort((short) calendar.get(Calendar.MINUTE));
		bytebuffer.putShort((short) calendar.get(Calendar.SECOND));
		bytebuffer.putShort((short) calendar.get(Calendar.MILLISECOND));
		message.m_bMes = bytebuffer.array();
		RDBTools.getInstance().SendMessage(message.getBytes(), 0);
	}

	/**
	 * Reads the layout file on every call; a missing or malformed file gives null, which is handed
	 * to the manager as is. doLayout then lays out the content pane again at once.
	 */
	public void showLayoutChild(String layoutName, int screen, int type, boolean isDisplay) {
		RuntimeLayout runtimelayout = loadRuntimeLayout(layoutName);
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				screen);
		if (windowmanager != null) {
			windowmanager.showLayoutChild(runtimelayout, type, isDisplay);
			windowmanager.getJFrame().getContentPane().doLayout();
		}
	}

	public void setLayout(String layoutName, int screen) {
		RuntimeLayout runtimelayout = loadRuntimeLayout(layoutName);
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				screen);
		if (windowmanager != null) {
			windowmanager.setLayoutPanel(runtimelayout);
			windowmanager.getJFrame().getContentPane().doLayout();
		}
	}

	public void setLayout(String layoutName) {
		RuntimeLayout runtimelayout = loadRuntimeLayout(layoutName);
		int screen = getActiveScreen();
		WindowManager windowmanager = GSViewer.getInstance().getWindowManager(
				screen);
		if (windowmanager != null) {
			windowmanager.setLayoutPanel(runtimelayout);
			windowmanager.getJFrame().getContentPane().doLayout();
		}
	}

	/**
	 * bit is 1-based: 1 is the lowest bit and 32 the sign bit, and values outside 1..32 give
	 * false. testBit(5, 3) turns bit into 2, and 5 & 4 = 4, so it is true; testBit(5, 2) gives 5 &
	 * 2 = 0, so false.
	 */
	public boolean testBit(int value, int bit) {
		if (bit <= 0 || bit > 32)
			return false;
		bit--;
		if ((value & 1 << bit) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Copies an Image into a BufferedImage of type 5 (TYPE_3BYTE_BGR) of the same size, so it can
	 * go where a RenderedImage is needed. The image's width and height must already be known.
	 */
	private static RenderedImage toRenderedImage(Image image) {
		int height = image.getHeight(null);
		int width = image.getWidth(null);
		BufferedImage bufferedimage = new BufferedImage(width, height, 5);
		bufferedimage.getGraphics().drawImage(image, 0, 0, width, height, null);
		return bufferedimage;
	}

	/**
	 * Joins the dispatcher's and the global runner's info with a newline and shows them with
	 * message type 1 (INFORMATION_MESSAGE).
	 */
	public void getScriptInfo() {
		String info = ScriptDispatcher.getInstance().getInfo();
		info = info + "\n" + GlobalRunner.getInstance().getInfo();
		MessageBox(RM.gs("\u4FE1\u606F"), info, 1);
	}

	public void getFactoryInfo() {
		MessageBox(RM.gs("\u4FE1\u606F"),
				DBFactory.getInstance().pdb.getInfo(), 1);
	}

	/**
	 * Toolkit.getScreenSize reports the default screen only, not all screens together; the same
	 * holds for getScreenHeight.
	 */
	public int getScreenWidth() {
		Dimension dimension1 = Toolkit.getDefaultToolkit().getScreenSize();
		return dimension1.width;
	}

	public int getScreenHeight() {
		Dimension dimension1 = Toolkit.getDefaultToolkit().getScreenSize();
		return dimension1.height;
	}

	public int getIDByName(String varName) {
		return RealDBVarProvider.getInstance().getIDByName(varName);
	}

	/**
	 * Waits 200 ms, then captures an area the size of the default screen from (0,0). The image
	 * goes to one ScreenCaptureDialog that is created on first use and reused after that; the
	 * field is static, so every instance shares the dialog. If a Robot cannot be created, the call
	 * ends quietly.
	 */
	public void printScreen() {
		sleep(200);
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException awtexception) {
			return;
		}
		Dimension dimension1 = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle rectangle = new Rectangle(0, 0, dimension1.width,
				dimension1.height);
		BufferedImage bufferedimage = robot.createScreenCapture(rectangle);
		if (screenPrinter == null) {
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(0);
			screenPrinter = new ScreenCaptureDialog(windowmanager.getJFrame(),
					bufferedimage);
		} else {
			screenPrinter.setImage(bufferedimage);
			screenPrinter.setVisible(true);
		}
	}

	// A layout file has five lines: status bar, then top, bottom, left and
	// right frames, each as "shown,size[,frame name]".
	public static RuntimeLayout loadRuntimeLayout(String layoutName) {
		// Reads '<project>/graph/layout/<name>.lot'. The code reads the first line as
		// 'size,shown', which must have exactly two fields; the next four lines are
		// 'shown,size[,name]' with at least two fields. A shown value of 0 hides that part, and
		// any other value shows it; a missing name becomes the empty string. So '1,120,TopBar' on
		// the second line shows the top frame under the name 'TopBar'. A missing file, a read
		// error or a line with too few fields returns null.
		JRDBSet jrdbset = JRDBSet.getInstance();
		String projectPath = jrdbset.ProjectPath;
		String fileName = projectPath + "/graph/layout/" + layoutName + ".lot";
		FileReader filereader = null;
		RuntimeLayout runtimelayout = new RuntimeLayout();
		try {
			filereader = new FileReader(fileName);
			BufferedReader bufferedreader = new BufferedReader(filereader);
			String line = bufferedreader.readLine();
			String statusParts[] = line.trim().split(",");
			if (statusParts.length != 2) {
				bufferedreader.close();
				return null;
			}
			int size = Integer.parseInt(statusParts[0]);
			int statusShown = Integer.parseInt(statusParts[1]);
			if (statusShown == 0)
				runtimelayout.isShowStatusBar = false;
			else
				runtimelayout.isShowStatusBar = true;
			line = bufferedreader.readLine();
			String topParts[] = line.trim().split(",");
			if (topParts.length < 2) {
				bufferedreader.close();
				return null;
			}
			int topShown = Integer.parseInt(topParts[0]);
			size = Integer.parseInt(topParts[1]);
			if (topShown == 0)
				runtimelayout.isShowTopFrame = false;
			else
				runtimelayout.isShowTopFrame = true;
			if (topParts.length > 2)
				runtimelayout.strTopFrameName = topParts[2];
			else
				runtimelayout.strTopFrameName = "";
			line = bufferedreader.readLine();
			String bottomParts[] = line.trim().split(",");
			if (bottomParts.length < 2) {
				bufferedreader.close();
				return null;
			}
			int bottomShown = Integer.parseInt(bottomParts[0]);
			size = Integer.parseInt(bottomParts[1]);
			if (bottomShown == 0)
				runtimelayout.isShowBottomFrame = false;
			else
				runtimelayout.isShowBottomFrame = true;
			if (bottomParts.length > 2)
				runtimelayout.strBottomFrameName = bottomParts[2];
			else
				runtimelayout.strBottomFrameName = "";
			line = bufferedreader.readLine();
			String leftParts[] = line.trim().split(",");
			if (leftParts.length < 2) {
				bufferedreader.close();
				return null;
			}
			int leftShown = Integer.parseInt(leftParts[0]);
			size = Integer.parseInt(leftParts[1]);
			if (leftShown == 0)
				runtimelayout.isShowLeftFrame = false;
			else
				runtimelayout.isShowLeftFrame = true;
			if (leftParts.length > 2)
				runtimelayout.strLeftFrameName = leftParts[2];
			else
				runtimelayout.strLeftFrameName = "";
			line = bufferedreader.readLine();
			String rightParts[] = line.trim().split(",");
			if (rightParts.length < 2) {
				bufferedreader.close();
				return null;
			}
			int rightShown = Integer.parseInt(rightParts[0]);
			size = Integer.parseInt(rightParts[1]);
			if (rightShown == 0)
				runtimelayout.isShowRightFrame = false;
			else
				runtimelayout.isShowRightFrame = true;
			if (rightParts.length > 2)
				runtimelayout.strRightFrameName = rightParts[2];
			else
				runtimelayout.strRightFrameName = "";
			bufferedreader.close();
		} catch (FileNotFoundException filenotfoundexception) {
			return null;
		} catch (IOException _ex) {
			return null;
		}
		return runtimelayout;
	}

	public void changePassword() {
		if (RDBTools.getInstance().GetCurrentUserID() > 0) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			new ChangePswdDlg(windowmanager.getJFrame());
		}
	}

	/**
	 * Groups are keyed by bit position: a flag of 6 (binary 110) asks the group table for keys 1
	 * and 2. The dialog appears only when more than one of those groups exists; with one or none,
	 * nothing changes. A confirmed choice logs the user in again with the chosen group, writes a
	 * SCADA log entry and sets system state 4.
	 */
	public void changeGroup() {
		int userId = RDBTools.getInstance().GetCurrentUserID();
		if (userId <= 0)
			return;
		int groupFlag = 0;
		Record_SYSTEM_User record_system_user = (Record_SYSTEM_User) RealDBVarProvider.user_table
				.findByKey(userId);
		if (record_system_user != null)
			groupFlag = record_system_user.get_iGroupFlag();
		if (groupFlag <= 0)
			return;
		// each set bit of the group flag is a group the user belongs to
		ArrayList arraylist = new ArrayList();
		for (int k = 0; k < 32; k++)
			if ((groupFlag & 1 << k) != 0) {
				Record_SYSTEM_UserGroup record_system_usergroup = (Record_SYSTEM_UserGroup) RealDBVarProvider.group_table
						.findByKey(k);
				if (record_system_usergroup != null)
					arraylist.add(record_system_usergroup);
			}

		if (arraylist.size() > 1) {
			int screen = getActiveScreen();
			WindowManager windowmanager = GSViewer.getInstance()
					.getWindowManager(screen);
			GroupSelectDialog groupselectdialog = new GroupSelectDialog(
					windowmanager.getJFrame(), arraylist);
			if (groupselectdialog.confirmed) {
				RDBTools.getInstance().Login(userId, groupselectdialog.groupId);
				Log.writeScadaLog(0, 2, 0, RM.gs("\u7CFB\u7EDF\u4E8B\u4EF6"),
						RM.gs("\u7528\u6237\u5207\u6362\u7528\u6237\u7EC4"));
				RDBTools.getInstance().SetSystemState(4);
			}
		}
	}

	public int getCurrentOperNode(int dpuId) {
		Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) RealDBVarProvider.dpu_table
				.findByKey(dpuId);
		if (record_scada_dpu != null)
			return record_scada_dpu.get_lOperateNode();
		else
			return 0;
	}

	/**
	 * Returns 0 when the DPU is unknown, when this node is the operating one, or when the
	 * operating node's record is missing; otherwise it returns the user logged in on that node. A
	 * result of 0 therefore covers both "operated here" and "no operator found".
	 */
	public int getCurrentOper(int dpuId) {
		Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) RealDBVarProvider.dpu_table
				.findByKey(dpuId);
		if (record_scada_dpu != null) {
			int nodeId = record_scada_dpu.get_lOperateNode();
			if (nodeId == RDBTools.getInstance().getThisNodeID())
				return 0;
			Record_SYSTEM_NetNode record_system_netnode = (Record_SYSTEM_NetNode) RealDBVarProvider.node_table
					.findByKey(nodeId);
			if (record_system_netnode != null)
				return record_system_netnode.get_uLoginUserID();
		}
		return 0;
	}

	/**
	 * Follows the chain DPU, operating node, that node's login group, and returns the group's
	 * class; any missing link gives 0. Unlike getCurrentOper, it also answers when the operating
	 * node is this one.
	 */
	public int getCurrentOperLevel(int dpuId) {
		int level = 0;
		Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) RealDBVarProvider.dpu_table
				.findByKey(dpuId);
		if (record_scada_dpu != null) {
			int nodeId = record_scada_dpu.get_lOperateNode();
			Record_SYSTEM_NetNode record_system_netnode = (Record_SYSTEM_NetNode) RealDBVarProvider.node_table
					.findByKey(nodeId);
			if (record_system_netnode == null)
				return 0;
			int groupId = record_system_netnode.get_uLoginUserGroup();
			Record_SYSTEM_UserGroup record_system_usergroup = (Record_SYSTEM_UserGroup) RealDBVarProvider.group_table
					.findByKey(groupId);
			if (record_system_usergroup != null)
				level = record_system_usergroup.get_iClass();
		}
		return level;
	}

	/**
	 * Reads iMaxSpan, which clearOper resets to 0; an unknown DPU gives 0.
	 */
	public int getCurrentOperDelay(int dpuId) {
		int delay = 0;
		Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) RealDBVarProvider.dpu_table
				.findByKey(dpuId);
		if (record_scada_dpu != null)
			delay = record_scada_dpu.get_iMaxSpan();
		return delay;
	}

	public int getCurrentUser() {
		return RDBTools.getInstance().GetCurrentUserID();
	}

	public String getCurrentUserName() {
		return RDBTools.getInstance().GetCurrentUserName();
	}

	/**
	 * Looks up the group of the user logged in on this node; the result is empty when the node or
	 * the group is missing.
	 */
	public String getCurrentUserRoleName() {
		if (RDBTools.getInstance().getThisNode() == null)
			return "";
		int groupId = RDBTools.getInstance().getThisNode().get_uLoginUserGroup();
		Record_SYSTEM_UserGroup record_system_usergroup = (Record_SYSTEM_UserGroup) RealDBVarProvider.group_table
				.findByKey(groupId);
		if (record_system_usergroup != null)
			return record_system_usergroup.get_strName();
		else
			return "";
	}

	public int getCurrentUserRoleLevel() {
		if (RDBTools.getInstance().getThisNode() == null)
			return 0;
		int groupId = RDBTools.getInstance().getThisNode().get_uLoginUserGroup();
		Record_SYSTEM_UserGroup record_system_usergroup = (Record_SYSTEM_UserGroup) RealDBVarProvider.group_table
				.findByKey(groupId);
		if (record_system_usergroup != null)
			return record_system_usergroup.get_iClass();
		else
			return 0;
	}

	/**
	 * Resets the DPU's operating node and iMaxSpan to 0 and broadcasts the record;
	 * setOperAsCurrentNode claims the DPU for this node instead.
	 */
	public void clearOper(int dpuId) {
		Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) RealDBVarProvider.dpu_table
				.findByKey(dpuId);
		if (record_scada_dpu != null) {
			record_scada_dpu.set_iMaxSpan(0);
			record_scada_dpu.set_lOperateNode(0);
			record_scada_dpu.broadcast();
		}
	}

	/**
	 * Needs both the DPU and this node's record, and sets only the operating node, leaving
	 * iMaxSpan as it was.
	 */
	public void setOperAsCurrentNode(int dpuId) {
		Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) RealDBVarProvider.dpu_table
				.findByKey(dpuId);
		if (record_scada_dpu != null && RDBTools.getInstance().getThisNode() != null) {
			record_scada_dpu.set_lOperateNode(RDBTools.getInstance()
					.getThisNode().get_ID32());
			record_scada_dpu.broadcast();
		}
	}

	// Returns the first record matching all "&&"-joined conditions, or the
	// named field of it when fieldName is given.
	public static Object quickAccessRecord(int dbid, int tableid, String conditions, String fieldName) {
		// A missing table, no condition text, or any condition that FieldCondition.parse rejects
		// returns null before any record is read. Records are then scanned in table order, each
		// tested against all conditions and dropped at its first failure; the first record to pass
		// them all wins. 'a==3&&b%%x' returns the first record whose field a equals 3 and whose
		// text field b contains 'x'. null is also returned when no record matches.
		DBTable dbtable = JRDBSet.getInstance().getTable(dbid, tableid);
		if (dbtable == null)
			return null;
		String specs[] = Utils.seperateBigString(conditions, "&&");
		if (specs == null || specs.length == 0)
			return null;
		FieldCondition afieldcondition[] = new FieldCondition[specs.length];
		for (int k = 0; k < specs.length; k++) {
			FieldCondition fieldcondition = FieldCondition.parse(specs[k]);
			if (fieldcondition == null)
				return null;
			afieldcondition[k] = fieldcondition;
		}

		int recordCount = dbtable.getRecordCount();
		for (int row = 0; row < recordCount; row++) {
			TableRecord tablerecord = dbtable.getRecord(row);
			boolean matched = true;
			FieldCondition afieldcondition1[] = afieldcondition;
			int conditionCount = afieldcondition1.length;
			for (int index = 0; index < conditionCount; index++) {
				FieldCondition fieldcondition1 = afieldcondition1[index];
				Object value = tablerecord.getValue(fieldcondition1.getKey());
				if (!fieldcondition1.matches(value)) {
					matched = false;
					break;
				}
			}

			if (matched) {
				if (fieldName == null || fieldName.length() == 0)
					return tablerecord;
				else
					return tablerecord.getValue(fieldName);
			}
		}

		return null;
	}

	public String getProjectName() {
		JRDBSet jrdbset = JRDBSet.getInstance();
		return JRDBSet.ProjectName;
	}

	public String getProjectPath() {
		JRDBSet jrdbset = JRDBSet.getInstance();
		return JRDBSet.ProjectPath;
	}

	public boolean syncresource(String fileName) {
		return RDBTools.getInstance().synchronize2AllNode(fileName);
	}

	/**
	 * location 1 resolves fileName under mapPath and 2 under the project path; any other value
	 * uses fileName unchanged, as the one-argument form always does.
	 */
	public boolean syncresource(String fileName, int location) {
		String path = "";
		if (location == 1) {
			path = JRDBSet.getInstance().mapPath + "/" + fileName;
		} else if (location == 2) {
			path = JRDBSet.getInstance().ProjectPath + "/" + fileName;
		} else {
			path = fileName;
		}
		return RDBTools.getInstance().synchronize2AllNode(path);
	}

	/**
	 * Always writes PNG data over the default screen's area, whatever extension the name has;
	 * every error is swallowed.
	 */
	public void printScreenToFile(String fileName) {
		try {
			Dimension dimension1 = Toolkit.getDefaultToolkit().getScreenSize();
			Robot robot = new Robot();
			BufferedImage bufferedimage = robot.createScreenCapture(new Rectangle(
					0, 0, (int) dimension1.getWidth(), (int) dimension1.getHeight()));
			ImageIO.write(bufferedimage, "png", new File(fileName));
		} catch (Exception exception) {
		}
	}

	/**
	 * Asks the active screen's graph manager to run its 'CyberAssay' command, with the active
	 * frame as the only argument.
	 */
	public void CyberAssay() {
		Object args[] = new Object[1];
		args[0] = getActiveFrame();
		int screen = getActiveScreen();
		GSViewer.getInstance().getWindowManager(screen).graphManager.procCommand(
				"CyberAssay", args);
	}

	/**
	 * value is the default returned when the key is absent for that process type; a new
	 * RealDBConfig is made on each call, as in the String overload.
	 */
	public int getAppConfig(String key, int processType, int value) {
		RealDBConfig realdbconfig = new RealDBConfig();
		value = realdbconfig.getValueInt(processType, key, value);
		return value;
	}

	public String getAppConfig(String key, int processType, String value) {
		RealDBConfig realdbconfig = new RealDBConfig();
		value = realdbconfig.getValueString(processType, key, value);
		return value;
	}

	/**
	 * Returns File.list's names, which are null when dir is not a directory or cannot be read.
	 */
	public String[] getFileNames(String dir) {
		String names[] = null;
		try {
			File file = new File(dir);
			names = file.list();
		} catch (Exception exception) {
		}
		return names;
	}

	/**
	 * Joins name to parent, adding '/' unless parent already ends in a separator. Returns true
	 * once parent is an existing directory, whatever mkdir reports, and false otherwise.
	 */
	public boolean createFolder(String parent, String name) {
		try {
			File file1 = new File(parent);
			if (file1.exists() && file1.isDirectory()) {
				File file = null;
				if (parent.endsWith("/") || parent.endsWith("\\"))
					name = parent + name;
				else
					name = parent + "/" + name;
				file = new File(name);
				file.mkdir();
				return true;
			}
		} catch (Exception exception) {
		}
		return false;
	}

	public boolean isWeb() {
		return WebGlobal.isWeb;
	}

	/**
	 * Cached per instance, with -1 meaning not yet read: SysConfig.ini under the application home
	 * is read on the first call only, and a missing value counts as 0, that is false.
	 */
	public boolean isSingleVersion() {
		if (singleVersion == -1) {
			String path = JRDBSet.AppHome + "/config/SysConfig.ini";
			ConfigFile configfile = new ConfigFile(path);
			singleVersion = configfile.getValueInt("RTDB", "SingleVersion", 0);
		}
		return singleVersion != 0;
	}

	/**
	 * A name already registered is left untouched, so the first set of parameters wins. The
	 * factory is stored only after init succeeds; after an SQLException nothing is stored, and a
	 * later call with the same name tries again.
	 */
	public static void initConnectionFactory(String name, int dbType, String server1,
			String server2, String user, String passwd, String port, String sid) {
		if (connectionFactories.containsKey(name))
			return;
		ConnectionParam connectionparam = new ConnectionParam();
		connectionparam.setName(name);
		connectionparam.setDbType(dbType);
		connectionparam.setServer1(server1);
		connectionparam.setServer2(server2);
		connectionparam.setUser(user);
		connectionparam.setPasswd(passwd);
		connectionparam.setPort(port);
		connectionparam.setSID(sid);
		FactoryParam factoryparam = new FactoryParam(20, 600000);
		try {
			ConnectionFactory connectionfactory = new ConnectionFactory(
					connectionparam, factoryparam);
			connectionfactory.init();
			connectionFactories.put(name, connectionfactory);
		} catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		}
	}

	/**
	 * Returns null for an unknown name, a failed request or no free connection; otherwise it wraps
	 * the pooled connection in a new ConnectedDB.
	 */
	public static ConnectedDB getConnection(String name) {
		if (connectionFactories.containsKey(name)) {
			ConnectionFactory connectionfactory = (ConnectionFactory) connectionFactories
					.get(name);
			Connection connection;
			try {
				connection = connectionfactory.getFreeConnection();
			} catch (SQLException sqlexception) {
				sqlexception.printStackTrace();
				return null;
			}
			if (connection == null)
				return null;
			else
				return new ConnectedDB(connection);
		} else {
			return null;
		}
	}

	/**
	 * Static registries shared by every instance: app name to runner, object name to class name,
	 * external commanders in registration order, and name to ExtendObject. The register methods
	 * above fill them.
	 */
	@SuppressWarnings("rawtypes")
	public static HashMap appMaping = new HashMap();
	@SuppressWarnings("rawtypes")
	public static HashMap objectMaping = new HashMap();
	@SuppressWarnings("rawtypes")
	public static ArrayList commanders = new ArrayList();
	@SuppressWarnings("rawtypes")
	public static HashMap extendObjects = new HashMap();
	/**
	 * Created on first use by printScreen and reused afterwards.
	 */
	static ScreenCaptureDialog screenPrinter = null;
	/**
	 * Set once in the constructors, either to the caller's provider or to
	 * RealDBVarProvider.getInstance().
	 */
	VarProvider provider;
	OutRedirector outRedirector;
	/**
	 * Gates the window, graph, app and beep commands that test it.
	 */
	private boolean enabled;
	/**
	 * -1 until isSingleVersion has read the config, then that value.
	 */
	int singleVersion;
	/**
	 * Connection factories by name, filled only through initConnectionFactory and read by
	 * getConnection.
	 */
	@SuppressWarnings("rawtypes")
	private static HashMap connectionFactories = new HashMap();

}
