package com.zalnovia.gsrun;

import RalraVio.GUI.ScreenConfigs;

import com.zalnovia.DCSHMI.Runtime.DCSRuntimeApp;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/**
 * Start of the operator runtime: attaches the real-time database, builds DCSRuntimeApp (its static
 * GlobalParameter), one GSViewerFrame per screen, hands the window managers to the app, sets the
 * frames going, then starts the alarm, log, script and global threads and asks for a login.
 * Optional argument: the graph to open first on each screen.
 */
public class RuntimeStarter {

	public static GSViewerFrame[] frames = null;

	public static void main(String[] args) {
		start(args.length > 0 ? args[0] : null, true);
	}

	/**
	 * withLogin false leaves the operator logged out (the status bar offers the login later).
	 */
	public static GSViewerFrame[] start(String initGraph, boolean withLogin) {
		// 实时库
		RDBTools.getInstance();
		JRDBSet.getInstance().attachAllDB();

		DCSRuntimeApp app = DCSRuntimeApp.GetInstance();

		GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		frames = new GSViewerFrame[gds.length];
		for (int i = 0; i < gds.length; i++) {
			frames[i] = new GSViewerFrame(ScreenConfigs.getInstance().getConfig(i), DCSRuntimeApp.gp, gds[i], i, initGraph);
			frames[i].initialize();
		}
		app.InitializeApp(GSViewer.getInstance().getWindowManager());

		for (int i = 0; i < frames.length; i++) {
			// ECS工程: 任务栏和模块命令
			if (frames[i].isAppMode) {
				ECSTheme2 theme = new ECSTheme2(frames[i].wm, i);
				frames[i].wm.setLogoTaskBar(theme.createTaskBar());
				frames[i].wm.setModuleCommander(theme);
			}
			frames[i].setGraphManager(app);
			frames[i].lazyWork();
			frames[i].run();
		}

		Alarm.getInstance().Register(true);
		Log.getInstance().startDeamon();
		GlobalRunner.getInstance().runStartTask();
		GlobalRunner.getInstance().initCycleTask();
		new GlobalThread().start();

		if (withLogin)
			new LoginDlg(null, false, "");
		return frames;
	}
}
