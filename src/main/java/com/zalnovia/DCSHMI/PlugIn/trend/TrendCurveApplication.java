/*
 * Runtime application that opens and drives a trend view, choosing by HisCurveApp.mode between a
 * dialog window and a screen-bound window. The first call to activeApp creates the window. Later
 * calls switch it between real-time and non-real-time mode and show it again. The first non-empty
 * argument given to a new window opens that group, and every later argument selects a group and
 * reloads its data. Group names sent through the container's info pool arrive in onVariantSend and
 * go to the window if it exists. The constructor registers with that pool and release unregisters.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.legend.CurveViewDialog;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.legend.RealTimeTrendWindow;
import com.zalnovia.DCSHMI.Runtime.CurveCacheService;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.wm.WindowManager;
import com.x3.RalraVio.RunEngine.InfoReciever;
import com.x3.RalraVio.RunEngine.XRunTimeApplication;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;
import RalraVio.Base.Releasable;

public final class TrendCurveApplication extends XRunTimeApplication
		implements InfoReciever, Releasable {
	private CurveViewDialog curveWindow = null;
	private RealTimeTrendWindow screenWindow = null;
	private CurveCacheService runtime;

	public TrendCurveApplication(XRuntimeContainer container,
			CurveCacheService runtime) {
		super(container);
		container.addinfoRecvPool(this);
		this.runtime = runtime;
	}

	/**
	 * Does nothing until activeApp has created the window for the current mode.
	 */
	@Override
	public void onVariantSend(String variant) {
		// mode 0 uses the dialog view, any other mode the screen window
		if (HisCurveApp.mode == 0) {
			if (curveWindow != null) {
				curveWindow.selectGroup(variant);
			}
		} else {
			if (screenWindow != null) {
				screenWindow.selectGroup(variant);
			}
		}

	}

	public void activeApp(Object[] arguments) {
		boolean firstCurve = false;
		// The mode is read on every call, so if the mode changes between calls, the other window
		// is created and the first one keeps its state.
		if (HisCurveApp.mode == 0) {
			boolean reload = false;
			if (curveWindow == null) {
				// A null or empty first argument makes a real-time window and sets reload to true
				// for the later groups.
				if (arguments != null && arguments.length > 0
						&& arguments[0] != null
						&& !arguments[0].toString().equals("")) {
					curveWindow = new CurveViewDialog(parent.getRunFrame(),
							runtime, this, false);
					firstCurve = true;
				} else {
					reload = true;
					curveWindow = new CurveViewDialog(parent.getRunFrame(),
							runtime, this, true);
					firstCurve = true;
				}
			} else {
				if (arguments != null && arguments.length > 0
						&& arguments[0] != null
						&& !arguments[0].toString().equals("")) {
					curveWindow.setRealTime(false);
				} else {
					reload = true;
					curveWindow.setRealTime(true);
				}
				curveWindow.setVisible(true);
			}
			// For a new dialog given {"", "A", "B"}, "" is skipped, "A" goes to openCurve and "B"
			// is selected and reloaded with true.
			if (arguments != null) {
				for (Object s : arguments) {
					if (s != null && !s.equals("")) {
						if (firstCurve) {
							curveWindow.openCurve(s.toString());
							firstCurve = false;
						} else {
							// firstCurve is true only for a newly created window, so on an
							// existing window every non-empty argument takes this path.
							curveWindow.selectGroup(s.toString());
							curveWindow.getCurrentGroup().reloadCurveData(
									reload);
						}
					}
				}
			}
		} else {
			boolean reload = false;
			if (screenWindow == null) {
				// The screen window is bound to the window manager of the screen that is active
				// when it is created, and later calls reuse it unchanged.
				int screen = DCSSystem.getActiveScreen();
				WindowManager wm = GSViewer.getInstance().getWindowManager(
						screen);
				if (arguments != null && arguments.length > 0
						&& arguments[0] != null
						&& !arguments[0].toString().equals("")) {
					screenWindow = new RealTimeTrendWindow(parent.getRunFrame(),
							runtime, this, false, wm);
				} else {
					reload = true;
					screenWindow = new RealTimeTrendWindow(parent.getRunFrame(),
							runtime, this, true, wm);
				}
				firstCurve = true;
			} else {
				if (arguments != null && arguments.length > 0
						&& arguments[0] != null
						&& !arguments[0].toString().equals("")) {
					screenWindow.switchMode(false);
				} else {
					reload = true;
					screenWindow.switchMode(true);
				}
				screenWindow.showMe();
			}
			if (arguments != null) {
				for (Object s : arguments) {
					if (s != null && !s.equals("")) {
						if (firstCurve) {
							screenWindow.applyNamedGroup(s.toString());
							firstCurve = false;
						} else {
							screenWindow.selectGroup(s.toString());
							screenWindow.getCurrentGroup().reloadCurveData(
									reload);
						}
					}
				}
			}
		}

	}

	@Override
	public void release() {
		// Undoes the registration made in the constructor, after which onVariantSend no longer
		// receives names.
		parent.removeinfoRecvPool(this);
	}

}
