/*
 * Builds the toolbar of a history-curve panel and turns each button press into a call on the
 * owning HisCurveAppControl. The constructor stores that controller and lays out the buttons, and
 * actionPerformed compares the event source with each button to forward the press: opening or
 * saving a group, querying or paging the time range, or switching the curve panel's view state.
 * Saving writes the active group into the group manager and asks for a new name when the manager
 * holds no group under the active group's name. Printing draws the active group's curve on a
 * single landscape A4 page through the javax.print service API.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.GUI.Curve.SecondVersion.CurveDrawer;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideButton;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class HisCurvePanelToolbar extends JToolBar implements
		ActionListener {
	/**
	 * Owning controller. Every handler and the printer reach the active group, the group manager
	 * and the curve panel through it, so it must be set before any button fires.
	 */
	HisCurveAppControl appdlg;

	public HisCurvePanelToolbar(HisCurveAppControl _appdlg) {
		appdlg = _appdlg;
		buildToolbar();
	}

	public JideButton btnOpen;
	public JideButton btnSave;
	public JideButton btnSaveAs;
	public JideButton btnHisGroupConfig;
	public JideButton btnPrint;
	private JToggleButton viewToggle; // 察看状态
	private JToggleButton zoomToggle; // 缩放状态
	private JToggleButton panToggle; // 平移状态
	public JideButton btnPrev; // 前一状态

	private JideButton queryButton; // 查询

	private JideButton pointMgrButton; // 点管理

	private JideButton nowPreButton; // 当前
	private JideButton pageUpButton; // 前翻
	private JideButton pageDownButton; // 后翻

	private JideButton seeDataButton; // 查看数据

	/**
	 * Keeps the view, zoom and pan toggles mutually exclusive, so exactly one mode is selected at
	 * a time.
	 */
	private ButtonGroup modeGroup = new ButtonGroup();
	private final int gapSize = 6;

	/**
	 * Loads the icon from the Image folder beside this class. The action text serves as both the
	 * action command and the tooltip, and showText decides whether it also appears as a label.
	 * Focus is turned off so a click does not take keyboard focus.
	 */
	private JideButton createButton(String action, String iconName,
			boolean showText) {
		JideButton btn = null;

		ImageIcon icon = new ImageIcon(getClass().getResource("Image/"+iconName));
		btn = new JideButton(icon);

		if (showText) {
			btn.setText(action);
		}
		btn.setActionCommand(action);
		btn.setToolTipText(action);
		btn.setFocusable(false);
		return btn;
	}

	/**
	 * Same as createButton but builds a toggle, which never shows a text label.
	 */
	private JToggleButton createToggleButton(String action, String iconName) {
		JToggleButton btn = null;

		ImageIcon icon = new ImageIcon(getClass().getResource("Image/"+iconName));
		btn = new JToggleButton(icon);

		btn.setActionCommand(action);
		btn.setToolTipText(action);
		btn.setFocusable(false);
		return btn;
	}

	/**
	 * Buttons are added in four separated groups plus the data button, and all of them report to
	 * this toolbar's actionPerformed.
	 */
	private void buildToolbar() {
		this.setFloatable(false);

		btnOpen = createButton(RM.gs("历史曲线组管理"),
				"mgr.png", false);
		btnSave = createButton(MyResourceManager.Save, "save.png", false);
		btnPrint = createButton(MyResourceManager.Print, "print.png", false);
		btnHisGroupConfig = createButton(RM.gs("曲线配置"),
				"config.png", false);
		pointMgrButton = createButton(RM.gs("点管理"),
				"pointmgr.png", false);
		queryButton = createButton(RM.gs("查询"),
				"selecttime.png", false);
		nowPreButton = createButton(RM.gs("当前"),
				"nowpre.png", false);
		pageUpButton = createButton(RM.gs("前翻"),
				"pre.png", false);
		pageDownButton = createButton(RM.gs("后翻"),
				"next.png", false);

		this.viewToggle = createToggleButton(RM.gs("察看状态"),
				"view.png");
		this.zoomToggle = createToggleButton(RM.gs("放大状态"),
				"xZoomout.png");
		this.panToggle = createToggleButton(RM.gs("平移状态"),
				"hnad.png");
		this.btnPrev = createButton(RM.gs("前一状态"),
				"xZoomBack.png", false);
		this.seeDataButton = createButton(RM.gs("查看数据"),
				"data.png", false);

		this.add(btnOpen);
		this.add(btnSave);
		this.add(btnPrint);
		this.addSeparator();

		this.add(btnHisGroupConfig);
		this.add(pointMgrButton);
		this.addSeparator();

		this.add(queryButton);
		this.add(nowPreButton);
		this.add(pageUpButton);
		this.add(pageDownButton);
		this.addSeparator();

		this.add(viewToggle);
		this.add(zoomToggle);
		this.add(panToggle);
		this.add(btnPrev);
		this.addSeparator();
		this.add(seeDataButton);

		modeGroup.add(viewToggle);
		modeGroup.add(zoomToggle);
		modeGroup.add(panToggle);

		pointMgrButton.addActionListener(this);
		queryButton.addActionListener(this);
		nowPreButton.addActionListener(this);
		pageUpButton.addActionListener(this);
		pageDownButton.addActionListener(this);

		btnOpen.addActionListener(this);
		btnSave.addActionListener(this);
		btnPrint.addActionListener(this);
		btnHisGroupConfig.addActionListener(this);

		viewToggle.addActionListener(this);
		zoomToggle.addActionListener(this);
		panToggle.addActionListener(this);
		btnPrev.addActionListener(this);

		seeDataButton.addActionListener(this);

		// The toolbar starts in view mode, matching view state 1 set by the view toggle.
		viewToggle.setSelected(true);
		modeGroup.setSelected(viewToggle.getModel(), true);
		// Disabled at start because there is no earlier zoom or pan state to go back to.
		btnPrev.setEnabled(false);
	}

	/**
	 * Enables btnPrev exactly when the curve panel's stateNum is non-zero.
	 */
	private void updatePrevEnabled() {
		if (appdlg.hisCurvePanel.stateNum() != 0)
			btnPrev.setEnabled(true);
		else
			btnPrev.setEnabled(false);
	}

	/**
	 * Looks up the active group's name in the manager. When no group has that name, the user is
	 * prompted; a cancelled or empty entry returns without saving anything.
	 */
	public void saveAction() {
		HisGroup _activeHisGroup = appdlg.getActiveHisGroup();
		String shortfn = _activeHisGroup.getname();
		HisGroup hg = appdlg.tgManager.findTG(shortfn);
		if (hg == null) {
			String name0 = JOptionPane
					.showInputDialog(appdlg, RM.gs("输入趋势组名称:"));

			// 判断名称
			if (name0 == null || name0.length() == 0) {
				return;
			}

			// An entered name that already exists also stops silently, so an existing group is
			// never overwritten under a new name.
			if (appdlg.tgManager.findTG(name0) != null) {
				return;
			}

			hg = new HisGroup(name0);
			appdlg.tgManager.addGroupDirect(hg);

			_activeHisGroup.setName(name0);
		}

		// Copy0 is called on the manager's group with the active group, the manager is saved, and
		// the modified flag is cleared only after save returns.
		hg.Copy0(_activeHisGroup);
		appdlg.tgManager.save();

		_activeHisGroup.resetModified();
	}

	/**
	 * Dispatches on the identity of the event source. A toggle acts only when its model is the one
	 * selected in modeGroup, and view, zoom and pan map to view states 1, 2 and 3.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(btnOpen)) {
			HisGroupMgrDlg dlg = new HisGroupMgrDlg(appdlg.tgManager, appdlg
					.getActiveHisGroup().getname(), appdlg.getFrame());
			// When the dialog returns 1, the name it reports is opened.
			if (dlg.getRet() == 1)
				appdlg.openHisGroup(dlg.getAutoOpenName());
		} else if (e.getSource().equals(btnPrint)) {
			// Printing needs an active group. Without one the press does nothing.
			if (appdlg.getActiveHisGroup() == null)
				return;

			DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
			PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
			aset.add(OrientationRequested.LANDSCAPE);

			PrintService defPrintService = PrintServiceLookup
					.lookupDefaultPrintService();
			// Only services that accept a Printable in landscape are offered; when there are none,
			// the press does nothing.
			PrintService[] services = PrintServiceLookup.lookupPrintServices(
					flavor, aset);
			if (services == null || services.length == 0)
				return;

			// A4 is 210 by 297 mm, so the printable area is 200 by 287 mm starting 5 mm in from
			// the top-left corner.
			aset.add(MediaSizeName.ISO_A4);
			float pwidth = MediaSize.ISO.A4.getX(MediaSize.MM) - 10;
			float pheight = MediaSize.ISO.A4.getY(MediaSize.MM) - 10;
			aset.add(new MediaPrintableArea(5, 5, pwidth, pheight,
					MediaPrintableArea.MM));

			// The dialog has no parent and opens at screen point 200,200. A null result means the
			// user cancelled.
			PrintService printService = ServiceUI.printDialog(null, 200, 200,
					services, defPrintService, flavor, aset);
			if (printService == null)
				return;

			DocPrintJob job = printService.createPrintJob();
			Doc doc = new PrintDoc(new CurvePrinter());
			try {
				// A print failure is only written to standard error, and the user sees nothing.
				job.print(doc, aset);
			} catch (PrintException ex) {
				System.err.println(ex);
			}
		} else if (e.getSource().equals(btnSave)) {
			saveAction();

		}
		else if (e.getSource().equals(btnHisGroupConfig)) {
			appdlg.cmd_HisGroupConfig();
		} 
		else if (e.getSource().equals(pointMgrButton)) {
			appdlg.cmd_PointMgr();
		} else if (e.getSource().equals(viewToggle)) {
			if (modeGroup.isSelected(viewToggle.getModel()))
				appdlg.hisCurvePanel.setViewState(1);
		} else if (e.getSource().equals(zoomToggle)) {
			if (modeGroup.isSelected(zoomToggle.getModel()))
				appdlg.hisCurvePanel.setViewState(2);
		} else if (e.getSource().equals(panToggle)) {
			if (modeGroup.isSelected(panToggle.getModel()))
				appdlg.hisCurvePanel.setViewState(3);
		} else if (e.getSource().equals(queryButton)) {
			appdlg.cmd_QueryRange();
		} else if (e.getSource().equals(nowPreButton)) {
			appdlg.cmd_NowPre();
		} else if (e.getSource().equals(pageUpButton)) {
			appdlg.cmd_PageUp();
		} else if (e.getSource().equals(pageDownButton)) {
			appdlg.cmd_PageDown();
		} else if (e.getSource().equals(seeDataButton)) {
			appdlg.cmd_SeeData();
		} 
		else if (e.getSource().equals(btnPrev)) {
			appdlg.cmd_PreState();
		}
	}
	
	/**
	 * Only page index 0 exists, so the job stops after one page. The curve is drawn into the
	 * page's imageable area, truncated to whole points. When no group is active, the page is still
	 * reported as existing and prints blank.
	 */
	private class CurvePrinter implements Printable {
		public int print(Graphics g, PageFormat pf, int pageIndex) {
			if (pageIndex >= 1) // 打印成功,退出
				return Printable.NO_SUCH_PAGE;

			if (pageIndex < 0)
				return Printable.NO_SUCH_PAGE;
			HisGroup _activeHisGroup = appdlg.getActiveHisGroup();
			if (_activeHisGroup != null) {
				Graphics2D g2 = (Graphics2D) g;
				CurveDrawer cd = new CurveDrawer(
						_activeHisGroup.getHisCurve(), false);
				cd.paint((Graphics2D) g, new Rectangle(
						(int) pf.getImageableX(), (int) pf.getImageableY(),
						(int) pf.getImageableWidth(), (int) pf
								.getImageableHeight()));
				g2.dispose();
			}
			return Printable.PAGE_EXISTS;
		}
	}

	/**
	 * Wraps a Printable as a SERVICE_FORMATTED.PRINTABLE document, and getPrintData returns the
	 * Printable itself. The data is neither text nor bytes, so the attribute, reader and stream
	 * getters return null.
	 */
	class PrintDoc implements Doc {
		private Printable printable;

		public PrintDoc(Printable p) {
			printable = p;
		}

		public DocFlavor getDocFlavor() {
			return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		}

		public Object getPrintData() throws IOException {
			return printable;
		}

		public DocAttributeSet getAttributes() {
			return null;
		}

		public Reader getReaderForText() throws IOException {
			return null;
		}

		public InputStream getStreamForBytes() throws IOException {
			return null;
		}
	}

}
