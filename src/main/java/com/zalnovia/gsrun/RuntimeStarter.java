package com.zalnovia.gsrun;

import RalraVio.GUI.ScreenConfigs;

import com.zalnovia.DCSHMI.Runtime.DCSRuntimeApp;
import com.zalnovia.SE.SETask;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.pdr.RecallManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.task.Task;
import com.zalnovia.toolkits.task.TaskSchedulerEx;
import com.zalnovia.toolkits.task.TaskTrigger;
import com.zalnovia.univers.interfaces.ModuleCommander;
import com.zalnovia.wm.WindowManager;

import java.awt.Component;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

/**
 * Start of the operator runtime: attaches the real-time database, builds DCSRuntimeApp (its static
 * GlobalParameter), one GSViewerFrame per screen, hands the window managers to the app, registers
 * the alarm, shows the frames and then builds their desks, the system message windows, then tells
 * the alarm of logins, starts the log, script and global threads and the KPI task (SE.SETask, once a
 * second) and asks for a login.
 * Optional argument: the graph to open first on each screen.
 */
public class RuntimeStarter {

	/**
	 * Replaced on every call to start.
	 */
	public static GSViewerFrame[] frames = null;

	public static void main(String[] args) throws Exception {
		// Always asks for a login.
		start(args.length > 0 ? args[0] : null, true);
	}

	/**
	 * withLogin false leaves the operator logged out (the status bar offers the login later).
	 */
	public static GSViewerFrame[] start(String initGraph, boolean withLogin) throws Exception {
		// 实时库
		RDBTools.getInstance();
		// Attached before any frame is built, since the frames and the app read the real-time
		// database.
		JRDBSet.getInstance().attachAllDB();
		// 仿真工程: records the frames 系统回放 (System.recall) plays
		if (Global.isSim)
			RecallManager.getInstance().startRecall();

		DCSRuntimeApp app = DCSRuntimeApp.GetInstance();

		GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		// Frame i uses screen device i and screen config i.
		frames = new GSViewerFrame[gds.length];
		for (int i = 0; i < gds.length; i++) {
			frames[i] = new GSViewerFrame(ScreenConfigs.getInstance().getConfig(i), DCSRuntimeApp.gp, gds[i], i, initGraph);
			frames[i].initialize();
		}
		// Called only after all frames exist, because the app is given the window manager they
		// share.
		app.InitializeApp(GSViewer.getInstance().getWindowManager());
		// before the status bars: their alarm labels make the AlarmManager, which takes Alarm's sound threads
		Alarm.getInstance().Register(true);

		for (int i = 0; i < frames.length; i++) {
			// ECS工程: 任务栏和模块命令. ECSTheme2 opens the setpoint manager (DzManage), which is
			// left out of the build (README "Left out"), so it is looked up by name; without it the
			// frame keeps its plain task bar.
			if (frames[i].isAppMode) {
				try {
					Object theme = Class.forName("com.zalnovia.gsrun.ECSTheme2")
							.getConstructor(WindowManager.class, int.class).newInstance(frames[i].wm, i);
					frames[i].wm.setLogoTaskBar((Component) theme.getClass().getMethod("createTaskBar").invoke(theme));
					frames[i].wm.setModuleCommander((ModuleCommander) theme);
				} catch (ReflectiveOperationException e) {
					System.out.println("ECSTheme2: " + e);
				}
			}
			// The graph manager is set before run, and the desk is built after it.
			frames[i].setGraphManager(app);
			frames[i].run();
			// on the event thread: the shown frame is laid out there while the desk is added
			SwingUtilities.invokeAndWait(frames[i]::lazyWork);
		}
		// Runs after every frame has its desk.
		AlertWindow.initialize(frames);

		// Registered after the frames and before the login dialog, so the alarm hears the first
		// login.
		LoginCommander.getInstance().registerListener(Alarm.getInstance());
		Log.getInstance().startDeamon();
		GlobalRunner.getInstance().runStartTask();
		GlobalRunner.getInstance().initCycleTask();
		new GlobalThread().start();
		// this node's KPIs (NS_<node>_CPU, ...): one SETask pass a second
		new TaskSchedulerEx(true, 1, false).RegisterTask(new Task("SETask", new TaskTrigger(TaskTrigger.TASK_TRIGGER_SECONDLY, null, 1), new SETask()));

		if (withLogin)
			new LoginDlg(null, false, "");
		return frames;
	}
}
