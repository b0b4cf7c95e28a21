/*
 * Modal editor for alarm display schemes: column choice, fonts, colors and filter conditions, in
 * either a single-scheme mode or a list mode. Every constructor ends in buildUi, which shows the
 * modal dialog, so construction returns only after the user closes it. Callers then read
 * confirmed, getScheme or getSchemeList. Only list mode reads and writes the scheme file at
 * AlarmLayout.configPath through XArchive. On OK the chosen columns are copied into the scheme,
 * and in list mode every filter becomes its own clone of that scheme before the list is saved.
 */
package com.zalnovia.alarm.fields;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.settings.AlarmConfigPanel;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class AlarmSchemeDialog extends JDialog implements ActionListener {
	JButton okButton = new JButton(RM.gs("确定"));

	JButton cancelButton = new JButton(RM.gs("取消"));

	/**
	 * Every constructor that receives a scheme stores the result of its clone() here, not the
	 * caller's object.
	 */
	AlarmLayout scheme = null;

	/**
	 * Set only by the list constructors. It holds one AlarmLayout per named filter and is replaced
	 * by a newly built list when OK is pressed.
	 */
	ArrayList schemeList = null;

	public JideTabbedPane tabbedPane = new JideTabbedPane();

	AlarmSchemeProperties propertyPanel = null;

	AlarmConfigPanel filterEditor = null;

	FilterGroupPanel filterTab = null;

	FieldListPanel fieldTable = null;

	TabOptionsPanel defaultTabPanel = null;

	/**
	 * Set only on the OK path. Because the dialog is modal, callers can test it as soon as the
	 * constructor returns.
	 */
	public boolean confirmed = false;

	/**
	 * Chooses which tabs buildUi adds and what OK updates. With MODE_NONE neither filter tab is
	 * added, and OK neither collects conditions nor saves.
	 */
	public int mode = MODE_NONE;

	public static final int MODE_NONE = 0;

	public static final int MODE_SCHEME = 1;

	public static final int MODE_LIST = 2;

	public AlarmSchemeDialog(JFrame parentFrame, AlarmLayout scheme) {
		super(parentFrame, RM.gs("报警方案配置"), true);
		this.scheme = (AlarmLayout) scheme.clone();
		mode = MODE_SCHEME;
		this.buildUi();
	}

	public AlarmSchemeDialog(JDialog parentFrame, AlarmLayout scheme) {
		super(parentFrame, RM.gs("报警方案配置"), true);
		this.scheme = (AlarmLayout) scheme.clone();
		mode = MODE_SCHEME;
		this.buildUi();
	}

	public AlarmSchemeDialog(JFrame parentFrame, AlarmLayout scheme, int mode) {
		super(parentFrame, RM.gs("报警方案配置"), true);
		this.scheme = (AlarmLayout) scheme.clone();
		this.mode = mode;
		this.buildUi();
	}

	public AlarmSchemeDialog(JDialog parentFrame, AlarmLayout scheme, int mode) {
		super(parentFrame, RM.gs("报警方案配置"), true);
		this.scheme = (AlarmLayout) scheme.clone();
		this.mode = mode;
		this.buildUi();
	}

	/**
	 * List mode fed from the scheme file. loadSchemes must run before buildUi, which shows the
	 * first loaded scheme.
	 */
	public AlarmSchemeDialog(JFrame parentFrame) {
		super(parentFrame, RM.gs("报警方案配置"), true);
		schemeList = new ArrayList();
		this.loadSchemes();
		mode = MODE_LIST;
		this.buildUi();
	}

	/**
	 * Reads a "SCHEMALIST" marker, a count, then that many layouts. A count of zero means the file
	 * holds one scheme, which is loaded into scheme rather than the list. If the file is missing
	 * or the marker differs, nothing is loaded and buildUi falls back to AlarmLayout.loadConfig().
	 */
	private void loadSchemes() {
		AlarmLayout first = new AlarmLayout();
		if (new File(AlarmLayout.configPath).exists()) {
			XArchive ar = new XArchive(AlarmLayout.configPath, 1);
			int i = 0;
			String schemeTitle = "";
			try {
				schemeTitle = ar.readString();
				if (schemeTitle.equals("SCHEMALIST")) {
					i = ar.readInt();
					if (i == 0) {
						// 判断新旧文件兼容
						first.Load(ar);
						scheme = (AlarmLayout) first.clone();
					} else {
						for (int n = 0; n < i; n++) {
							// A new object for each entry, since the list keeps every loaded
							// layout by reference.
							first = new AlarmLayout();// 新建对象,为兼容性
							first.Load(ar);
							schemeList.add(first);
						}
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Reached on both the normal and the IOException path, because the catch does not
			// return.
			ar.Close();
		}
	}

	/**
	 * Clones each incoming scheme before editing. An empty list falls back to reading the file, as
	 * the frame constructor does.
	 */
	public AlarmSchemeDialog(JDialog parentFrame, ArrayList schemeList) {
		super(parentFrame, RM.gs("报警方案配置"), true);
		this.schemeList = new ArrayList();
		if (schemeList.size() != 0) {
			for (Iterator i = schemeList.iterator(); i.hasNext();) {
				AlarmLayout temp = (AlarmLayout) i.next();
				this.schemeList.add((AlarmLayout) temp.clone());
			}
		} else {
			this.loadSchemes();
		}
		mode = MODE_LIST;
		this.buildUi();
	}

	/**
	 * Builds the tabs and buttons, then sizes and shows the window. Because the dialog is modal,
	 * setVisible at the end blocks until actionPerformed disposes it.
	 */
	private void buildUi() {
		propertyPanel = new AlarmSchemeProperties(this);
		fieldTable = new FieldListPanel(true);

		// 预处理
		if (this.mode == MODE_LIST) {
			if (schemeList.size() != 0) {
				// The first listed scheme supplies the columns, fonts and tab options shown for
				// the whole list.
				this.scheme = (AlarmLayout) schemeList.get(0);
			} else if (this.scheme == null) {
				this.scheme = AlarmLayout.loadConfig();
			}
		}
		// With no saved columns, every alarm field is offered and none is preselected.
		if (scheme.columns == null) {// 显示所有报警字段的列表
			AlarmField[] temp = new AlarmField[Alarm.ALARM_FIELDS.length];
			for (int i = 0; i < temp.length; i++) {
				temp[i] = new AlarmField();
				temp[i].type = ((Integer) Alarm.ALARM_FIELDS[i][0]).intValue();
				temp[i].label = (String) Alarm.ALARM_FIELDS[i][1];
				temp[i].width = ((Integer) Alarm.ALARM_FIELDS[i][2]).intValue();
			}
			fieldTable.setAvailableFields(temp);
			fieldTable.setSelectedFields(null);
		} else {// 显示未在方案中选择的报警字段的列表
			// A field is offered when no scheme column's type equals its index. For example, 12
			// known fields and 4 scheme columns give 8 offered beside the 4 selected.
			AlarmField[] temp = new AlarmField[Alarm.ALARM_FIELDS.length
					- scheme.columns.length];
			int index = 0;
			for (int i = 0; i < Alarm.ALARM_FIELDS.length; i++) {
				boolean inScheme = false;
				for (int j = 0; j < scheme.columns.length; j++) {
					if (scheme.columns[j].type == i) {
						inScheme = true;
						break;
					}
				}
				if (!inScheme) {
					temp[index] = new AlarmField();
					temp[index].type = ((Integer) Alarm.ALARM_FIELDS[i][0])
							.intValue();
					temp[index].label = (String) Alarm.ALARM_FIELDS[i][1];
					temp[index].width = ((Integer) Alarm.ALARM_FIELDS[i][2])
							.intValue();
					index++;
				}
			}
			fieldTable.setAvailableFields(temp);
			fieldTable.setSelectedFields(scheme.columns);
		}
		// 界面创建
		JPanel pane = (JPanel) this.getContentPane();
		pane.setLayout(new BorderLayout());

		tabbedPane.addTab(RM.gs("报警方案"), propertyPanel);
		if (this.mode == MODE_SCHEME) {
			// Single-scheme mode edits the scheme's own fieldSet. List mode instead gives each
			// filter its own set through FilterGroupPanel.
			filterEditor = new AlarmConfigPanel(this, scheme.fieldSet);
			tabbedPane.addTab(RM.gs("报警过滤"), filterEditor);
		} else if (this.mode == MODE_LIST) {
			filterTab = new FilterGroupPanel(this, schemeList);
			tabbedPane.addTab(RM.gs("过滤条件配置"), filterTab);
			// Passes the scheme's displayOptions object, so checkbox clicks change it directly
			// when it is not null.
			defaultTabPanel = new TabOptionsPanel(scheme.displayOptions);
			tabbedPane.addTab(RM.gs("默认页签配置"),
					defaultTabPanel);
		}
		tabbedPane.addTab(RM.gs("报警字段"), fieldTable);
		tabbedPane.setTabShape(8);

		pane.add(tabbedPane, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());

		okButton.addActionListener(this);
		panel.add(okButton);

		cancelButton.addActionListener(this);
		panel.add(cancelButton);

		pane.add(panel, BorderLayout.SOUTH);

		// 显示窗口
		this.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// A fixed 500x400 size centered on screen replaces the size from pack. On a 1920x1080
		// screen, x = (1920-500)/2 = 710 and y = (1080-400)/2 = 340.
		int doubleheight = 400;
		int doublewidth = 500;
		setBounds((screenSize.width - doublewidth) / 2,
				(screenSize.height - doubleheight) / 2, doublewidth,
				doubleheight);
		setVisible(true);
	}

	/**
	 * save the filter settings.
	 */
	private void saveSchemes() {
		// Writes the layout loadSchemes reads: the marker, the count, then either the single
		// scheme when the count is zero or each listed layout in order.
		XArchive ar = new XArchive(AlarmLayout.configPath, 0);
		if (this.mode == MODE_LIST) {// 储存多个方案
			// 先存个数，再存内容
			int iCount = schemeList.size();
			try {
				ar.writeString("SCHEMALIST");
				ar.writeInt(iCount);// 先储存数组的大小
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A zero count is followed by one scheme, matching the loadSchemes branch that reads a
			// single layout when the count is 0.
			if (iCount == 0) {// 直接将默认scheme中的内容储存，iCount==0
				scheme.Save(ar);
			} else {// 逐个存储列表中的filters
				for (int i = 0; i < iCount; i++) {
					AlarmLayout temp = (AlarmLayout) schemeList.get(i);
					temp.Save(ar);
				}
			}
		}// 否则什么都不做
		ar.Close();
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		if (o == okButton) {
			// 把列的顺序保存下来，以便下次使用
			scheme.columns = null;
			// Column order follows the selected list, so the next open shows the columns in this
			// order.
			scheme.columns = new AlarmField[this.fieldTable.selectedFields
					.size()];
			for (int i = 0; i < this.fieldTable.selectedFields.size(); i++) {
				scheme.columns[i] = (AlarmField) this.fieldTable.selectedFields
						.get(i);
			}
			if (mode == MODE_SCHEME) {// 更新条件/如果是编辑一个方案
				scheme.fieldSet = this.filterEditor.collectOptions();
			} else if (mode == MODE_LIST) {// 编辑多个方案
				// 将scheme的具体参数联入各个方案
				ArrayList temp = new ArrayList();// 新建一个新的数组
				// Each filter gets a clone of the edited scheme carrying its own name and
				// conditions. For example, three filters give three layouts with the same columns
				// and fonts but different filterName and fieldSet.
				for (Iterator iter = filterTab.getFilters().iterator(); iter
						.hasNext();) {
					AlarmLayout tempAlarmLayout = (AlarmLayout) iter.next();
					AlarmLayout tempAl = (AlarmLayout) scheme.clone();// 从clone取得各参数
					tempAl.filterName = tempAlarmLayout.filterName;
					tempAl.fieldSet = tempAlarmLayout.fieldSet;
					temp.add(tempAl);
				}
				// After the list is replaced, getSchemeList returns these new layouts, and
				// saveSchemes writes them to the file.
				schemeList = temp;
				saveSchemes();
			} // else =0 什么都不做
			// Logged on every OK, whatever the mode.
			Log.writeScadaLog(0, 42, 0, RM.gs("报警配置"),
					RM.gs("修改报警方案"));

			confirmed = true;
			this.dispose();
			this.setVisible(false);
		} else if (o == cancelButton) {
			// Cancel leaves confirmed false, and nothing is written to the file.
			this.dispose();
			this.setVisible(false);
		}
	}

	public AlarmLayout getScheme() {
		return scheme;
	}

	public ArrayList getSchemeList() {
		return this.schemeList;
	}

	// ************************Inner Class AlarmSchemeProperties
	class AlarmSchemeProperties extends ZPropertyPanel {

		/**
		 * Property grid for the scheme's name, two fonts and header text color. Each key string
		 * serves both as the row label and as the lookup value compared in getValue and setValue.
		 */
		String titleKey = RM.gs("报警方案");

		String nameKey = RM.gs("名称");
		String toolbarFontKey = RM.gs("工具栏字体");
		String windowFontKey = RM.gs("窗口字体");
		String headerForegroundKey = RM.gs("表头前景色");
		String confirmColorKey = RM.gs("确认后颜色");

		String schemeNameKey = RM.gs("报警方案的名称");
		String alarmToolbarFontKey = RM.gs("报警工具栏的字体");
		String alarmWindowFontKey = RM.gs("报警窗口的字体");
		String headerBackgroundKey = RM.gs("指定表头的背景颜色");
		String headerTextColorKey = RM.gs("指定表头的文字颜色");
		String tableBackgroundKey = RM.gs("指定表格的背景颜色");
		String okColorKey = RM.gs("指定确定后事项的颜色");

		public AlarmSchemeProperties(JDialog parentFrame) {
			super(parentFrame);
			this.setShowToolbar(false);
			this.addProperty(titleKey, nameKey, schemeNameKey,
					0, 0, null, null);
			this.addProperty(titleKey, toolbarFontKey, alarmToolbarFontKey,
					11, 0, null, null);
			this.addProperty(titleKey, windowFontKey, alarmWindowFontKey,
					11, 0, null, null);
			this.addProperty(titleKey, headerForegroundKey, headerTextColorKey,
					8, 0, null, null);
			this.refresh();
		}

		/**
		 * Reads from the outer dialog's current scheme. The window-font row is bound to
		 * headerFont, the toolbar-font row to bodyFont, and the header-foreground row to
		 * highlightColor.
		 */
		public Object getValue(String key, String propertyKey) {
			if (propertyKey.equals(nameKey))
				return scheme.filterName;
			else if (propertyKey.equals(windowFontKey))
				return scheme.headerFont;
			else if (propertyKey.equals(toolbarFontKey))
				return scheme.bodyFont;
			else if (propertyKey.equals(headerForegroundKey))
				return scheme.highlightColor;
			else
				return null;
		}

		public void setValue(String key, String propertyKey, Object value) {
			// A cleared value becomes a default: an empty name, a 13-point plain font or black, so
			// this setter never stores null for these four properties.
			if (propertyKey.equals(nameKey)) {
				if (value == null)
					scheme.filterName = "";
				else
					scheme.filterName = value.toString();
			} else if (propertyKey.equals(windowFontKey)) {
				if (value == null)
					scheme.headerFont = new Font(RM
							.getFontType("宋体"), Font.PLAIN, 13);
				else {
					scheme.headerFont = (Font) value;
				}
			} else if (propertyKey.equals(toolbarFontKey)) {
				if (value == null)
					scheme.bodyFont = new Font(RM
							.getFontType("宋体"), Font.PLAIN, 13);
				else
					scheme.bodyFont = (Font) value;
			} else if (propertyKey.equals(headerForegroundKey)) {
				if (value == null)
					scheme.highlightColor = Color.BLACK;
				else
					scheme.highlightColor = (Color) value;
			}
		}

		public ArrayList getZProperties(String categoryKey) {
			return null;
		}

	}

	/**
	 * Standalone launcher that opens an empty 1024x768 frame and a list-mode dialog over it, read
	 * from the scheme file.
	 */
	public static void main(String[] args) {

		Lm.verifyLicense("Example Licensee", "ExampleProduct",
				"LICENSE_KEY_PLACEHOLDER");

		try {
			// Exits when the system look and feel cannot be set.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.exit(0);
		}

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.pack();
		frame.setBounds(0, 0, 1024, 768);
		frame.setVisible(true);

		AlarmLayout scheme = AlarmLayout.loadConfig();
		scheme.filterName = "test";

		ArrayList v = new ArrayList();

		AlarmSchemeDialog editor = new AlarmSchemeDialog(frame);
		if (editor.confirmed) {}
	}
}
