/*
 * Runtime application that shows trend curves in one non-modal window, held in a static field so
 * every instance shares it. Variant names arrive through activeApp parameters or through
 * onVariantSend from the container's info pool, and are passed to the window's HisCurvePanel.
 * Closing the window saves its bounds and may offer to save the trend group. Once it has closed,
 * releaseWindow unregisters the app and clears the field, so the next activation builds a fresh
 * window.
 */
package com.zalnovia.DCSHMI.PlugIn.curve2;

import RalraVio.Base.X2;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup;
import com.zalnovia.DCSHMI.PlugIn.curve.view.HisCurvePanel;
import com.zalnovia.DCSHMI.Runtime.CurveCacheService;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.ui.JDialogEx;
import com.x3.RalraVio.RunEngine.InfoReciever;
import com.x3.RalraVio.RunEngine.XRunTimeApplication;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public final class CurveApp extends XRunTimeApplication implements InfoReciever {

	private static CurveWindow curveWindow = null;
	private CurveCacheService runtimeData;

	public CurveApp(XRuntimeContainer parent, CurveCacheService runtimeData) {
		super(parent);
		this.runtimeData = runtimeData;
		parent.addinfoRecvPool(this);
	}

	/**
	 * Names sent while no window is open are dropped.
	 */
	public void onVariantSend(String variants) {
		if (curveWindow != null)
			curveWindow.addVariant(variants);
	}

	@Override
	public void activeApp(Object[] params) {
		if (curveWindow == null) {
			// Registers the app again, since releaseWindow took it out of the info pool.
			parent.removeinfoRecvPool(this);
			parent.addinfoRecvPool(this);
			// The window is marked as a new curve only when there is no usable first parameter:
			// params is null or empty, or its first entry is null or has empty text. This flag
			// later decides which save prompt appears on close.
			if (params == null || params.length <= 0 || params[0] == null || params[0].toString().equals(""))
				curveWindow = new CurveWindow(parent.getRunFrame(), runtimeData, true);
			else
				curveWindow = new CurveWindow(parent.getRunFrame(), runtimeData, false);
		} else {
			curveWindow.setVisible(true);
		}
		if (params != null) {
			// Every non-null parameter, including the first, is added as a variant, whether the
			// window was just built or shown again.
			for (Object param : params) {
				if (param != null) {
					curveWindow.addVariant(param.toString());
				}
			}
		}
	}

	private void releaseWindow() {
		parent.removeinfoRecvPool(this);
		curveWindow = null;
	}

	public class CurveWindow extends JDialogEx {
		private HisCurvePanel curvePanel = null;
		private CurveStatusBar statusBar;
		private boolean isNewCurve = false;
		public JFrame ownerFrame = null;

		public CurveWindow(JFrame parent, CurveCacheService runtimeData, boolean isNewCurve) {
			super(parent, RM.gs("曲线察看") + "[" + RM.gs("缺省趋势组") + "]", false);
			// Disposing on close is what makes WINDOW_CLOSED arrive, and that event releases the
			// shared window.
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			this.getContentPane().setLayout(new BorderLayout());
			this.isNewCurve = isNewCurve;
			this.ownerFrame = parent;
			curvePanel = new HisCurvePanel(1, "", this, runtimeData);
			this.getContentPane().add(curvePanel, BorderLayout.CENTER);
			 this.getContentPane().setPreferredSize(new Dimension(1150, 700));
			pack();
			JideSwingUtilities.centerWindow(this);
			setVisible(true);
		}

		// 关闭窗口时保存位置，并提示保存已改变的趋势组
		@Override
		protected void processWindowEvent(WindowEvent e) {
			// On closing, a new-curve window whose default group holds curves asks for a name and
			// stores a renamed copy; any other non-default group that was modified is offered a
			// plain save, where 0 is YES_OPTION.
			if (e.getID() == WindowEvent.WINDOW_CLOSING) {
				saveBounds();
					if (isNewCurve && curvePanel.getCurrentConfig() != null
							&& curvePanel.getCurrentConfig().getName().equals(RM.gs("缺省趋势组"))
							&& curvePanel.getCurrentConfig().getCurveCount() != 0) {
						int ret = JOptionPane.showConfirmDialog(this.ownerFrame, RM
								.gs("趋势组已经发生改变，是否保存？"), RM.gs("保存"), JOptionPane.YES_NO_OPTION);
						if (ret == JOptionPane.YES_OPTION) {
							String tname = JOptionPane.showInputDialog(this.ownerFrame, RM
									.gs("请输入趋势组名称:"));
							if (tname != null)
								tname = tname.trim();
							// Returning here on the default name or a duplicate name skips
							// saveLastInfo and super.processWindowEvent, so the dialog stays open;
							// a cancelled or blank name saves nothing and the close goes ahead.
							if (tname != null && tname.equals(RM.gs("缺省趋势组"))) {
								JOptionPane.showMessageDialog(this.ownerFrame, RM.gs("名称不可以为缺省趋势组！"));
								return;
							}
							if (tname != null && tname.length() > 0) {
								if (curvePanel.configManager.findGroup(tname) != null) {
									JOptionPane.showMessageDialog(this.ownerFrame, RM.gs("已经有同名的趋势组"));
									return;
								}
								// The copy becomes the panel's current group, so the chart, the
								// group selection and the title then follow the new name.
								TrendGroup trendGroup = curvePanel.currentConfig.duplicate();
								trendGroup.setName(tname);
								curvePanel.configManager.addGroupItem(trendGroup);
								curvePanel.currentConfig = trendGroup;
								curvePanel.toolBar.reloadChart();
								curvePanel.toolBar.selectGroup(tname);
								setTitle(RM.gs("曲线察看") + "[" + curvePanel.currentConfig.getName() + "]");
							}
						}
					} else {
						if ((!curvePanel.currentConfig.getName().equals(RM.gs("缺省趋势组")))
								&& (curvePanel.currentConfig.isModified())) {
							int ret = JOptionPane.showConfirmDialog(this.ownerFrame, RM
									.gs("趋势组已经发生改变，是否保存？"), RM.gs("保存"), JOptionPane.YES_NO_OPTION);
							if (ret == 0) {
								curvePanel.configManager.save();
							}
						}
					}
				curvePanel.saveLastInfo();
			} else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
				CurveApp.this.releaseWindow();
			}
			super.processWindowEvent(e);
		}

		public void addVariant(String name) {

			curvePanel.setCurveName(name);
		}
		
		/**
		 * Stores the bounds as "x,y,width,height" text in the configuration server; loadBounds
		 * parses that text back.
		 */
		public void saveBounds()
		{	
			Rectangle bounds = this.getBounds();
			
			X2.getConfServer().SetConfig(
	                RM.gs("运行时"),
	                RM.gs("趋势曲线察看"),
	                bounds.x+","+bounds.y+","+ bounds.width+","+ bounds.height);
		}
		
		public Rectangle loadBounds()
		{
			String tstr = X2.getConfServer().GetConfig(
	                RM.gs("运行时"),
	                RM.gs("趋势曲线察看"), "");
	        // Returns null for a missing entry or one without exactly four comma-separated parts;
	        // a non-numeric part makes Integer.parseInt throw NumberFormatException.
	        if (tstr.length() == 0)
	            return null;
	        String[] tmp = tstr.split(",");
	        if (tmp.length!=4)
	        	return null;
	        return new Rectangle(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),
	        		Integer.parseInt(tmp[2]),Integer.parseInt(tmp[3]));
		}

		/**
		 * Status bar holding a single left-aligned tip label, added with the "vary" constraint so
		 * it can stretch.
		 */
		public class CurveStatusBar extends StatusBar {
			LabelStatusBarItem tipLabel;

			public CurveStatusBar() {
				initTipLabel();
			}

			private void initTipLabel() {
				tipLabel = new LabelStatusBarItem("Tip");
				tipLabel.setText(RM.gs("准备完毕"));
				tipLabel.setPreferredWidth(60);
				tipLabel.setAlignment(SwingConstants.LEFT);
				this.add(tipLabel, "vary");
			}
		}
	}
}
