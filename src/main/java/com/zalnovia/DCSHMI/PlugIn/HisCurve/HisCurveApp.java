/*
 * Opens the history-curve view either as a dialog (mode 0) or as a pop window managed by the
 * active screen's WindowManager (any other mode), and feeds it variant names and a time range.
 * Both views are kept in static fields, so every instance of the app shares one live view.
 * activeApp creates that view on first use and only re-shows it afterwards, and onVariantSend
 * forwards names to whichever view mode selects. On close, each view saves its bounds to the
 * config server, may prompt to save a changed curve set, and then calls resetState so the next
 * activation builds a fresh view.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve;

import RalraVio.Base.X2;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.HisCurvePanel2;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.ui.JDialogEx;
import com.zalnovia.wm.PopWindow;
import com.zalnovia.wm.WindowManager;
import com.x3.RalraVio.RunEngine.InfoReciever;
import com.x3.RalraVio.RunEngine.XRunTimeApplication;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class HisCurveApp extends XRunTimeApplication implements
		InfoReciever {
	/**
	 * Shared by every instance and used only when mode is 0; it is non-null from its creation in
	 * activeApp until resetState runs after close.
	 */
	private static HisCurveDialog dialog = null;
	private static HisCurveWindow window = null;
	/**
	 * Selects the view: 0 uses the dialog, any other value uses the pop window. It is read on each
	 * call, so changing it while a view is open routes calls to the other view, which may be null.
	 */
	public static int mode = 0;
	
	public static int pollIntervalMs = 300;
	public static boolean autoRefresh = true;

	public HisCurveApp(XRuntimeContainer parent) {
		super(parent);
		// Registers this receiver in the container's pool; resetState makes the matching
		// removeinfoRecvPool call.
		parent.addinfoRecvPool(this);
	}

	public void onVariantSend(String setName) {
		if (mode == 0) {
			// The call is ignored when no view of the current mode is open.
			if (dialog != null)  dialog.addVariant(setName);
		}else {
			if (window != null)  window.addVariant(setName);
		}
	}

	public void activeApp(Object[] args) {
		if (mode == 0) {
			if (dialog == null) {
				// The view is editable only when there is no first argument, or it is null, or it
				// is an empty string. Once the view is built, later calls only re-show it and keep
				// its editability.
				if (args == null || args.length <= 0 || args[0]==null ||args[0].toString().equals(""))
					dialog = new HisCurveDialog(parent.getRunFrame(), true);
				else
					dialog = new HisCurveDialog(parent.getRunFrame(), false);
			} else
				dialog.setVisible(true);
			if (args != null) {
				for (Object obj : args) {
					if (obj != null) {
						// Each argument is a comma-separated list: tokens containing '$' are
						// variant names, and all other tokens must be numbers, since
						// Long.parseLong throws on anything else. The first two non-zero numbers
						// become start and end, e.g. "AI$A,1000,2000" adds AI$A and sets the range
						// 1000..2000. A zero token is skipped, a third number is ignored, and the
						// range is applied only when both values were found.
						String[] cfg = obj.toString().split(",");
						long startTime = 0;
						long endTime = 0;
						for (String c : cfg) {
							if (c.indexOf("$") != -1)
								dialog.addVariant(c);
							else {
								long l = Long.parseLong(c);
								if (startTime == 0)
									startTime = l;
								else if (endTime == 0)
									endTime = l;
							}
						}
						if (startTime != 0 && endTime != 0)
							dialog.curvePanel.setTimeRange(startTime, endTime);
					}
				}
			}
		}else {
			if (window == null) {
				int screenIndex = DCSSystem.getActiveScreen();
				WindowManager current = GSViewer.getInstance().getWindowManager(screenIndex);
				if (args == null || args.length <= 0 || args[0]==null ||args[0].toString().equals(""))
					window = new HisCurveWindow(parent.getRunFrame(), true,current);
				else
					window = new HisCurveWindow(parent.getRunFrame(), false,current);
			} else
				window.showMe();
			// Same per-argument parsing as the dialog branch, applied to the window.
			if (args != null) {
				for (Object obj : args) {
					if (obj != null) {
						String[] cfg = obj.toString().split(",");
						long startTime = 0;
						long endTime = 0;
						for (String c : cfg) {
							if (c.indexOf("$") != -1)
								window.addVariant(c);
							else {
								long l = Long.parseLong(c);
								if (startTime == 0)
									startTime = l;
								else if (endTime == 0)
									endTime = l;
							}
						}
						if (startTime != 0 && endTime != 0)
							window.curvePanel.setTimeRange(startTime, endTime);
					}
				}
			}
		}
	}
	/**
	 * Unregisters from the container and drops both static views, so the next activeApp builds a
	 * new one.
	 */
	private void resetState() {
		parent.removeinfoRecvPool(this);
		dialog = null;
		window=null;
	}

	/**
	 * Dialog view: it builds the curve panel with the given editability, applies saved bounds over
	 * the packed size when they exist, then centers and shows itself. Its close handling saves the
	 * bounds and offers to keep changes to the curve set.
	 */
	public class HisCurveDialog extends JDialogEx {

		public HisCurvePanel2 curvePanel;
		private DialogStatusBar window;
		private boolean editable = false;
		public JFrame owner;

		public HisCurveDialog(JFrame frame, boolean editable) {
			super(frame, RM.gs("历史曲线察看")+"["+RM.gs("缺省趋势组")+"]", false);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.getContentPane().setLayout(new BorderLayout());
			this.editable = editable;
			owner = frame;
			curvePanel = new HisCurvePanel2(editable, "", this);
			this.getContentPane().add(curvePanel, BorderLayout.CENTER);
			pack();

			Rectangle bounds = loadBounds();
			if (bounds != null)
				this.setBounds(bounds);

			JideSwingUtilities.centerWindow(this);
			setVisible(true);
		}

		public void refreshCurve() {
			 curvePanel.refreshCurveSets();
		}

		/**
		 * Closing is handled in two phases: WINDOW_CLOSING saves bounds and prompts, and
		 * WINDOW_CLOSED refreshes the curves and resets the shared state.
		 */
		protected void processWindowEvent(WindowEvent e) {
			if (e.getID() == WindowEvent.WINDOW_CLOSING) {// 用户按了EXIT,保存信息
				 saveBounds();

				// A prompt appears in two cases: the set still has the name returned by that RM.gs
				// key but holds at least one curve, or the set has another name and is dirty.
				// saveLastInfo runs afterwards whatever the answer.
				if (editable) {
					if (curvePanel.getCurveSet().getName().equals(RM.gs("缺省趋势组"))
							&& curvePanel.getCurveSet().getCurveCount() != 0) {
						if (JOptionPane.showConfirmDialog(owner, RM.gs("趋势组已经发生改变，是否保存？"),
								RM.gs("保存"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							curvePanel.toolbar.saveSeries();
					} else if (!curvePanel.getCurveSet().getName().equals(RM.gs("缺省趋势组"))
							&& curvePanel.getCurveSet().isDirty()) {
						if (JOptionPane.showConfirmDialog(owner, RM.gs("趋势组已经发生改变，是否保存？"),
								RM.gs("保存"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							curvePanel.toolbar.saveSeries();
					}
					curvePanel.saveLastInfo();
				}

			} else if (e.getID() == WindowEvent.WINDOW_CLOSED) {// 窗口已经关闭
				refreshCurve();
				resetState();
			}
			// This must run for every event so the default handling, including DISPOSE_ON_CLOSE,
			// still happens; without it the dialog would not be disposed and WINDOW_CLOSED would
			// never be fired.
			super.processWindowEvent(e);
		}

		public void addVariant(String id) {
			curvePanel.setSetName(id);
		}

		/**
		 * Status bar holding a single left-aligned tip label, added with the "vary" constraint.
		 */
		public class DialogStatusBar extends StatusBar {
			LabelStatusBarItem tipItem;

			public DialogStatusBar() {
				initTipItem();
			}

			private void initTipItem() {
				tipItem = new LabelStatusBarItem("Tip");
				tipItem.setText(RM.gs("准备完毕"));
				tipItem.setPreferredWidth(60);
				tipItem.setAlignment(SwingConstants.LEFT);
				add(tipItem, "vary");
			}

		}

		/**
		 * Stores the bounds as "x,y,width,height", e.g. 10,20,800,600, under a key separate from
		 * the pop window's; loadBounds reads this entry back.
		 */
		public void saveBounds() {
			Rectangle bounds = this.getBounds();
			X2.getConfServer().SetConfig(RM.gs("运行时"),
					RM.gs("历史趋势曲线察看"),
					bounds.x + "," + bounds.y + "," + bounds.width + ","
							+ bounds.height);
		}

		public Rectangle loadBounds() {
			String sbounds = X2.getConfServer().GetConfig(
					RM.gs("运行时"), RM.gs("历史趋势曲线察看"),
					"");
			// Returns null for an empty entry or one without exactly four parts, so the packed
			// size is kept; a four-part entry with a non-integer part throws
			// NumberFormatException.
			if (sbounds.length() == 0)
				return null;
			String[] xywh = sbounds.split(",");
			if (xywh.length != 4)
				return null;
			return new Rectangle(Integer.parseInt(xywh[0]), Integer
					.parseInt(xywh[1]), Integer.parseInt(xywh[2]),
					Integer.parseInt(xywh[3]));
		}

	}
	
	/**
	 * Pop-window view registered with the given WindowManager: its panel has a preferred size of
	 * 1100x700 with a status bar below it, and onClosed saves state and resets the app.
	 */
	private class HisCurveWindow extends PopWindow {

		public HisCurvePanel2 curvePanel;
		private WindowStatusBar statusBar;
		private boolean editable = false;
		private JFrame owner;

		public HisCurveWindow(JFrame frame, boolean editable,WindowManager parentMgr) {
			initialize(parentMgr, RM.gs("历史曲线察看"));
			JPanel NewPanel=new JPanel();
			NewPanel.setLayout(new BorderLayout());
			this.editable = editable;
			owner = frame;
			curvePanel = new HisCurvePanel2(editable, "", owner);
			NewPanel.add(curvePanel, BorderLayout.CENTER);
			statusBar=new WindowStatusBar();
			
			NewPanel.add(statusBar, BorderLayout.PAGE_END);
			NewPanel.setPreferredSize(new Dimension(1100, 700));
			this.addPanel(NewPanel);
			showMe();
			
			
		}
		
		/**
		 * Unlike the dialog, this prompts only when the set exists and is dirty, whatever its
		 * name.
		 */
		public void onClosed() {
			saveBounds();
			if (editable) {
				if (curvePanel.getCurveSet()!=null && curvePanel.getCurveSet().isDirty()) {
					if (JOptionPane.showConfirmDialog(owner, RM.gs("趋势组已经发生改变，是否保存？"),
							"Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
						curvePanel.toolbar.saveSeries();
				}
				curvePanel.saveLastInfo();
			}
			resetState();
		}

		public void addVariant(String id) {
			curvePanel.setSetName(id);
		}
		public class WindowStatusBar extends StatusBar {
			LabelStatusBarItem tipItem;

			public WindowStatusBar() {
				initTipItem();
			}
			 private void initTipItem() {
		        tipItem = new LabelStatusBarItem("Tip");
		        tipItem.setText(RM.gs("准备完毕"));
		        tipItem.setPreferredWidth(60);
		        tipItem.setAlignment(SwingConstants.LEFT);
		        add(tipItem, "vary");
			 }

		}
		
		/**
		 * Same x,y,width,height format as the dialog, stored under this view's own key.
		 */
		public void saveBounds() {
			Rectangle bounds = this.getBounds();
			X2.getConfServer().SetConfig(RM.gs("运行时"),
					RM.gs("趋势曲线察看"),
					bounds.x + "," + bounds.y + "," + bounds.width + ","
							+ bounds.height);
		}

		public Rectangle loadBounds() {
			String sbounds = X2.getConfServer().GetConfig(
					RM.gs("运行时"), RM.gs("趋势曲线察看"),
					"");
			if (sbounds.length() == 0)
				return null;
			String[] xywh = sbounds.split(",");
			if (xywh.length != 4)
				return null;
			return new Rectangle(Integer.parseInt(xywh[0]), Integer
					.parseInt(xywh[1]), Integer.parseInt(xywh[2]),
					Integer.parseInt(xywh[3]));
		}
	}
}
