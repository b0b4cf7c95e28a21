/*
 * Builds the Swing window that lists the project folders under GS_HOME/project and keeps the
 * comma-separated table files inside each project in the current format. The constructor reads the
 * license, sends output to a log, builds a toolbar whose buttons go to actionPerformed, and calls
 * loadProjects. loadProjects fills the shared static projects list, which ProjectTableModel and
 * the hierarchical table read row by row; expanding a row shows a ProjectPanel for it. The create
 * and resume actions show a splash through enableButtons and start a ProjectTask. The update and
 * validate methods each read whole tables into lists, locate columns by header name, rewrite the
 * fields and write the files back, using getIPID, copyFile and the sorting helpers.
 */
package com.zalnovia.projectmanager;

import com.zalnovia.functions.SuffixFileFilter;
import com.jidesoft.action.CommandBar;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.rtdbeditor.RealDBMerger;
import com.zalnovia.toolkits.license.License;
import com.zalnovia.toolkits.license.LicenseInfo;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.UInt;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ProjectManager extends JFrame implements ActionListener {
	/**
	 * Each row holds the label, the icon file under images/ and the action command that
	 * actionPerformed matches; the constructor turns a row whose label is null into a toolbar
	 * separator instead of a button.
	 */
	String[][] buttons = {
		{RM.gs("新建工程"), "create.png", "CreateProject"},
		{RM.gs("恢复工程"), "restore.png", "ResumeProject"},

		{RM.gs("退    出"), "close.png", "Exit"}
	};

	/**
	 * Compared ignoring case against column 1 of the node table in configFile, and written as
	 * Server1ID.
	 */
	public static String HostName = SysProperty.getHostname(); // 本机名
	/**
	 * The three icons are loaded in loadProjects, where the DCS icon also depends on license_type.
	 */
	public static ImageIcon icon_ECS = null;
	public static ImageIcon icon_DCS = null;
	public static ImageIcon icon_SIM = null;

	public static final int PROJECT_DCS = 0; // DCS
	public static final int PROJECT_ECS = 1; // ECS
	public static final int PROJECT_SIM = 2; // SIM

	/**
	 * Set from License.getType in the constructor; 0 selects the station icon and a name-only
	 * new-project panel, and 1 enables the project type and scale choices.
	 */
	public static int license_type = 0;
	public static LicenseInfo licenseInfo = null;
	/**
	 * Row i of the project table is element i of this list, so any change must keep it in display
	 * order and be made before rebuildTable is called.
	 */
	public static ArrayList projects = new ArrayList();
	/**
	 * Read from GS_HOME when the class loads; the constructor normalizes it with Utils.convertPath
	 * and Utils.trimPath before any path is built from it.
	 */
	public static String homePath = SysProperty.getEnv("GS_HOME");
	ConfigFile config = null;
	ArrayList buttonList = new ArrayList(); // 工具栏按钮

	JLabel infoLabel = new JLabel(RM.gs("状态")); // 状态信息标签
	JScrollPane scrollPane = null;
	public HierarchicalTable _table; // 工程列表
	/**
	 * Reassigned by every createTable call; the table's getStyleModel returns whatever this field
	 * holds at the time it is asked.
	 */
	private ProjectTableModel tableModel;
	ProjectCellRenderer projectRender = null;
	public JFrame frameWindow = null;
	public static Font actionFont = new Font(RM.getFontType("宋体"), Font.PLAIN, 15);
	public static Color panelBackColor = new Color(58, 110, 165);
	private SplashWindow splash = null;
	private ImageIcon waitIcon = null;
	/**
	 * Row of the project named as current in SysConfig.ini, found by loadProjects; it stays -1
	 * when no folder matches, and then no row is expanded at startup.
	 */
	int default_index = -1;

	public ProjectManager() {
		super(RM.gs("CyberControl工程管理器"));

		homePath = Utils.convertPath(homePath);
		homePath = Utils.trimPath(homePath);
		license_type = License.getType();
		licenseInfo = License.getLicenseInfo();

		// Done before loadProjects, so its messages about a missing GS_HOME or SysConfig.ini are
		// written to log.txt rather than the console.
		logErrOut(homePath + "/log.txt");
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setIconImage(loadIcon("pm.png").getImage());
		getContentPane().setLayout(new BorderLayout());
		frameWindow = this;

		JideButton button = null;
		CommandBar bar = new CommandBar();
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i][0] == null) {
				bar.addSeparator();
			}
			else {
				button = new JideButton();
				button.setFocusable(false);
				button.setButtonStyle(0);
				button.setIcon(loadIcon(buttons[i][1]));
				button.setVerticalTextPosition(JideButton.BOTTOM);
				button.setHorizontalTextPosition(JideButton.CENTER);
				button.setText(buttons[i][0]);
				button.setActionCommand(buttons[i][2]);
				button.addActionListener(this);
				bar.add(button);
				buttonList.add(button);
			}
		}
		bar.setFloatable(false);

		waitIcon = loadIcon("wait.gif");
		// Must run before the scroll pane is built, because it is what creates _table.
		loadProjects(); // 加载工程列表
		getContentPane().add(bar, BorderLayout.NORTH);
		scrollPane = new JideScrollPane(_table);
		_table.requestFocus();
		scrollPane.getViewport().setBackground(Color.WHITE);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(infoLabel, BorderLayout.SOUTH);
		pack();
		// The window is centered on screen: on a 1920 by 1080 screen its origin is ((1920 - 650) /
		// 2, (1080 - 560) / 2) = (635, 260).
		Dimension size = new Dimension(650, 560);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds( (screenSize.width - size.width) / 2,
					  (screenSize.height - size.height) / 2, size.width, size.height);
		// 展开上回关闭时的工程信息
		if (default_index != -1) {
			// Runs after the table is inside the frame; it reopens the project that SysConfig.ini
			// names as current and scrolls to it.
			_table.expandRow(default_index);
			_table.scrollRowToVisible(default_index);
		}
		setVisible(true);
	}

	// 加载图标和工程列表
	private void loadProjects() {
		// A license type of 0 uses station.png for DCS projects, any other license uses dcs.png.
		if (license_type == 0)
			icon_DCS = loadIcon("station.png");
		else
			icon_DCS = loadIcon("dcs.png");
		icon_ECS = loadIcon("ecs.png");
		icon_SIM = loadIcon("sim.png");

		// 获取列表文件路径
		if (homePath == null) {
			System.out.println(RM.gs("环境变量GS_HOME未设置。"));
			System.exit(0);
		}
		else {
			// Both GS_HOME and its config/SysConfig.ini must exist; otherwise the reason is
			// printed and the process exits with status 0 before any window is shown.
			String configFile = homePath + "/config/SysConfig.ini";
			File file = new File(configFile);
			if (!file.exists()) {
				System.out.println(RM.gs("数据库配置文件:") + configFile + RM.gs("不存在或未正确配置。"));
				System.exit(0);
			}
		}

		config = new ConfigFile(homePath + "/config/SysConfig.ini");
		// Name of the last opened project, or null when the key is absent, in which case
		// default_index stays -1.
		String currentProject = config.getValueString("RTDB", "当前工程", null);

		File dir = new File(homePath + "/project"); // 每个项目一个文件夹
		// Created on first run so that listFiles below returns an empty array and the table simply
		// starts empty.
		if (!dir.exists()) {
			dir.mkdir();
		}
		File[] _files = null;
		ArrayList dirs = new ArrayList(); // 符合工程条件的文件夹

		_files = dir.listFiles();
		// A subfolder counts as a project only when it holds entries named exactly "support" and
		// "mapfile"; only the names are checked, either entry may be a file or a folder, and the
		// inner loop stops once both have been seen.
		for (int i = 0; i < _files.length; i++) {
			if (!_files[i].isDirectory()) continue;
			File[] subFiles = _files[i].listFiles();
			boolean bSupport = false;
			boolean bMapfile = false;
			for (File f: subFiles) {
				if (f.getName().equals("support")) {
					bSupport = true;
					if (bMapfile)
						break;
					else
						continue;
				}
				if (f.getName().equals("mapfile")) {
					bMapfile = true;
					if (bSupport)
						break;
					else
						continue;
				}
			}
			if (bSupport && bMapfile) { // 仅有目录"support"和"mapfile"存在才认为是合法工程
				dirs.add(_files[i]);
			}
		}

		// Newest folder first; entries are appended to projects in this same order, so
		// default_index is also the table row of the current project.
		File[] _Dirs = listSortedFiles(dirs);
		for (int i = 0; i < _Dirs.length; i++) {
			ProjectEntry entry = new ProjectEntry(_Dirs[i].getName());
			projects.add(entry);

			// Exact, case-sensitive comparison; folder names in one directory differ, so at most
			// one entry can match.
			if(null != currentProject) {
				if(entry.projectName.equals(currentProject)) {
					default_index = i;
				}
			}
		}

		_table = createTable(true);
	}

	// 所有文件按修改时间倒序排列
	public File[] listSortedFiles(ArrayList files) {
		// Wrapping each File in FileByDate lets Arrays.sort order the folders by modification
		// time; folders modified at times 100, 300 and 200 come out as 300, 200, 100.
		FileByDate[] sortedFiles = new FileByDate[files.size()];
		for (int i = 0; i < files.size(); i++) {
			sortedFiles[i] = new FileByDate( (File) files.get(i));
		}
		Arrays.sort(sortedFiles);

		File[] returnFiles = new File[files.size()];
		for (int i = 0; i < files.size(); i++) {
			returnFiles[i] = sortedFiles[i].file;
		}
		return returnFiles;
	}

	/*
	 * 读取工程目录下的runtimeconfig.ini文件，返回工程性质（默认DCS）
	 */
	public static String getProjectType(String projectName) {
		// Reads GS_HOME directly rather than the normalized homePath, and falls back to "DCS" when
		// no project type is configured.
		String gsHome = SysProperty.getEnv("GS_HOME");

		String projectRuntimePath = gsHome + "/project/" + projectName + "/config/runtimeconfig.ini";
		ConfigFile config = new ConfigFile(projectRuntimePath);
		String projectType = config.getValueString("全局配置", "工程性质", "DCS");

		return projectType;
	}

	// 重建工程列表
	public void rebuildTable() {
		// Builds a fresh model over the projects list as it stands, without rescanning the disk,
		// so callers must update projects first; the new table replaces the old one inside the
		// existing scroll pane.
		_table = createTable(false);
		scrollPane.setViewportView(_table);
		_table.requestFocus();
	}

	// 加载图标
	private ImageIcon loadIcon(String name) {
		// Resolved relative to this class's package, so the images must sit in an images folder
		// beside the class.
		String _name = "images/" + name;
		return new ImageIcon(getClass().getResource(_name));
	}

	/**
	 * 修改SCADA_tabIO表格内容：增加iDeviceType字段。
	 */
    public void updateIOTable(String projectName)
    {
		//从ModelType中重复添加过来
    	//project/工程名/support/Rtdb_Data_Txt
    	String tabIO = homePath+ "/project/" + projectName
			+ "/support/Rtdb_Data_Txt/SCADA_tabIO.txt";

		// The whole table is read into memory before it is rewritten in place; if the file cannot
		// be opened or read, the method returns and nothing is written.
		File file = new File(tabIO);
		FileReader reader = null;
		BufferedReader in = null;
		String readline = "";

		boolean bInvalidTable = false;
		boolean bFirstLine = true;

		boolean bUpdate = true;
		int iModelTypeIndex = 0;
		String []strs = null;
		String line = null;

		ArrayList tables = new ArrayList();
		try {
			reader = new FileReader(file);
			in = new BufferedReader(reader);
			readline = in.readLine(); /* 读取第一行的标题 */
			while (readline != null) {

				// The header decides everything: if it already contains iDeviceType, reading stops
				// and nothing is written, so a second run changes nothing. The ModelType position
				// is kept; without a ModelType column the index stays 0 and the first column is
				// copied.
				if (bFirstLine) {
					strs = Utils.seperateBigString(readline, ",");
					for (int i = 0; i < strs.length; i++){
						String str = strs[i];

						if (str.equals("iDeviceType")) {
							bUpdate = false;
							break;
						}

						if (str.equals("ModelType")) {
							iModelTypeIndex = i;
						}
					}

					if (!bUpdate) {
						break;
					}

					bFirstLine = false;
					readline = in.readLine(); /* 读取下一行 */
					continue;
				}

				/* 没有内容的记录不被计算 */
				if (readline.length() == 0) {
					readline = in.readLine();
					continue;
				}

				/* 存入列表 */
				tables.add(readline);
				readline = in.readLine(); /* 读取下一行 */
			}
			in.close();
			reader.close();
		}
		catch (Exception ex) {
			return;
		}

		// Header "ID,Name,ModelType" becomes "ID,Name,ModelType,iDeviceType", and row "7,Pump,3"
		// becomes "7,Pump,3,3": every row gets its own ModelType value appended as the new last
		// field.
		if(bUpdate) {
			// Lines are written with the platform's separator, whatever separator the file used
			// before.
			String lineSeparator = System.getProperty("line.separator");
			try {
				FileWriter writer = new FileWriter(file);
				line = "";
				for(String str : strs) { //add title of table
					line = line + str + ",";
				}

				//添加新字段
				line = line + "iDeviceType";
				writer.write(line + lineSeparator);

				String iDeviceType = null;
				strs = null;
				line = "";
				String outLine = "";
				for(Object tab : tables) {
					strs = Utils.seperateBigString((String)tab, ",");
					// Each data row needs at least iModelTypeIndex + 1 fields; a shorter row
					// throws ArrayIndexOutOfBoundsException, which this try block does not catch.
					iDeviceType = strs[iModelTypeIndex];

					line = "";
					for(int i =0;i < strs.length; i++) {
						line = line + strs[i] + ",";
					}

					//添加新字段
					outLine = line + iDeviceType;
					writer.write(outLine + lineSeparator);
				}

				writer.close();
			}
			catch (IOException ex1) {
				return;
			}
		}
    }

	/**
	 * 修改SYSTEM_tabFormula表格内容：将$2101$、$2102$替换为$2105$、$2106$。
	 */
    public void updateFormularTable(String projectName)
    {
    	//project/工程名/support/Rtdb_Data_Txt
    	String tabIO = homePath+ "/project/" + projectName
			+ "/support/Rtdb_Data_Txt/SYSTEM_tabFormula.txt";

		// Every nonblank line, header included, is trimmed and has both references replaced
		// wherever they occur; the file is then rewritten without its blank lines.
		File file = new File(tabIO);
		FileReader reader = null;
		BufferedReader in = null;
		String readline = "";

		String []strs = null;
		String line = null;
		ArrayList tables = new ArrayList();

		try {
			reader = new FileReader(file);
			in = new BufferedReader(reader);
			readline = in.readLine(); /* 读取第一行的标题 */
			while (readline != null) {
				/* 没有内容的记录不被计算 */
				if ((line = readline.trim()).length() == 0) {
					readline = in.readLine();
					continue;
				}

				/* 字符串替换 */
				line = line.replaceAll("\\$2101\\$", "\\$2105\\$");
				line = line.replaceAll("\\$2102\\$", "\\$2106\\$");

				/* 存入列表 */
				tables.add(line);
				readline = in.readLine(); /* 读取下一行 */
			}
			in.close();
			reader.close();
		}
		catch (Exception ex) {
			return;
		}

		String lineSeparator = System.getProperty("line.separator");
		try {
			// A write failure is ignored and the method simply returns.
			FileWriter writer = new FileWriter(file);
			for(Object tab : tables) {
				line = (String)tab;
				writer.write(line + lineSeparator);
			}

			writer.close();
		}
		catch (IOException ex1) {

		}
    }

	/**
	 * 修改表格内容：每个点地址唯一。
	 */
    public void updateTableAddressIDs(String projectName)
    {
    	//project/工程名/support/Rtdb_Data_Txt
    	String tabIO = homePath+ "/project/" + projectName
			+ "/support/Rtdb_Data_Txt/SCADA_tabIO.txt";

		// tabIO, tabDPU, tabAnalog and tabDigit are all read before anything is written, so a
		// missing or unreadable table among them returns with every file unchanged.
		File file = new File(tabIO);
		FileReader reader = null;
		BufferedReader in = null;
		String readline = "";
		String lineSeparator = System.getProperty("line.separator");

		boolean bUpdate = true;
		boolean bFirstLine = true;

		String ioTitle = null;
		int lDpuIndex = 0;
		int ioNoIndex = 0;
		ArrayList iolist = new ArrayList();

		String dpuTitle = null;
		int iDPUAddrIndex = 0;
		int iPeerDPUIndex = 0;
		ArrayList dpulist = new ArrayList();

		String analogTitle = null;
		int iAnalogDpuIDIndex = 0;
		int iAnalogINoIndex = 0;
		int iAnalogIDIndex = 0;
		ArrayList analoglist = new ArrayList();

		String digitalTitle = null;
		int iDigitalDpuIDIndex = 0;
		int iDigitalINoIndex = 0;
		int iDigitalIDIndex = 0;
		ArrayList digitallist = new ArrayList();

		try {
			reader = new FileReader(file);
			in = new BufferedReader(reader);
			readline = in.readLine(); /* 读取第一行的标题 */
			while (readline != null) {
				// An existing iNo column marks tables that have already been converted, so reading
				// stops and no file is touched. Otherwise the positions of lDPU, which holds a DPU
				// number matching the first column of tabDPU, and of ioAddr are recorded.
				if (bFirstLine) {
					ioTitle = readline;
					String []strs = Utils.seperateBigString(readline, ",");
					for (int i = 0; i < strs.length; i++){
						String str = strs[i];

						if (str.equals("iNo")) {
							bUpdate = false;
							break;
						}

						if (str.equals("lDPU")) {
							lDpuIndex = i;
						}
						else if(str.equals("ioAddr")) {
							ioNoIndex = i;
						}
					}

					if (!bUpdate) {
						break;
					}
					bFirstLine = false;
					readline = in.readLine(); /* 读取下一行 */
					continue;
				}

				/* 没有内容的记录不被计算 */
				if (readline.length() == 0) {
					readline = in.readLine();
					continue;
				}

				/* 存入列表 */
				iolist.add(readline);
				readline = in.readLine(); /* 读取下一行 */
			}
			in.close();
			reader.close();
		}
		catch (Exception ex) {
			return;
		}

		/* 开始修改 */
		if(bUpdate) {
			try {
				String []strs = null;
				String removeFile = projectName + "/support/Rtdb_Data_Txt/SCADA_tabDPU.txt";
				File removedFile = new File(homePath + "/project/" + removeFile);
				FileReader dpuReader = new FileReader(removedFile);
				BufferedReader removedIn = new BufferedReader(dpuReader);

				String line = removedIn.readLine();
				boolean bTitle = true;
				String tmpstr = null;
				while (line != null) {
					// The peer columns are renamed in place: starting at the peer1 column, ten
					// consecutive header fields become peer1ID to peer10ID, so the header needs at
					// least ten fields from peer1 onward.
					if (bTitle) {
						strs = Utils.seperateBigString(line, ",");
						for (int i = 0; i < strs.length; i++){
							String str = strs[i];

							if (str.equals("dpuAddr")) {
								iDPUAddrIndex = i;
							}
							else if (str.equals("peer1")) {
								iPeerDPUIndex = i;

								for(int j = 0; j < 10;j++) {
									tmpstr = "peer" + (j+1) + "ID";
									strs[i + j] = tmpstr;
								}
							}
						}

						//换标题
						dpuTitle = "";
						for (int i = 0; i < strs.length; i++){
							dpuTitle = dpuTitle + strs[i];
							if (i != strs.length - 1)
								dpuTitle = dpuTitle + ",";
						}

						line = removedIn.readLine();
						bTitle = false;
						continue;
					}

					/* 跳过空行 */
					if ((line.length() == 0)) {
						line = removedIn.readLine();
						continue;
					}
					dpulist.add(line);
					line = removedIn.readLine();
				}
				removedIn.close();
				dpuReader.close();
			}
			catch (Exception ex) {
				return;
			}

			try {
				String []strs = null;
				String removeFile = projectName + "/support/Rtdb_Data_Txt/SCADA_tabAnalog.txt";
				File removedFile = new File(homePath + "/project/" + removeFile);
				FileReader analogReader = new FileReader(removedFile);
				BufferedReader removedAnalogIn = new BufferedReader(analogReader);
				String line = removedAnalogIn.readLine();
				boolean bTitle = true;
				while (line != null) {
					if (bTitle) {
						strs = Utils.seperateBigString(line, ",");
						for (int i = 0; i < strs.length; i++){
							String str = strs[i];

							// iDPUAddr and iIOAddr are renamed to lDPUID and iNoInDPU in the
							// header only; their data values are converted further down, once the
							// DPU and IO maps exist.
							if (str.equals("iDPUAddr")) {
								iAnalogDpuIDIndex = i;
								strs[i] = "lDPUID";
							}
							else if(str.equals("iIOAddr")) {
								iAnalogINoIndex = i;
								strs[i] = "iNoInDPU";
							}
							else if(str.equals("iIOOrder")) {
								iAnalogIDIndex = i;
							}
						}

						//换标题
						analogTitle = "";
						for (int i = 0; i < strs.length; i++){
							analogTitle = analogTitle + strs[i];
							if (i != strs.length - 1)
								analogTitle = analogTitle + ",";
						}

						line = removedAnalogIn.readLine();
						bTitle = false;
						continue;
					}

					/* 跳过空行 */
					if ((line.length() == 0)) {
						line = removedAnalogIn.readLine();
						continue;
					}

					analoglist.add(line);
					line = removedAnalogIn.readLine();
				}

				removedAnalogIn.close();
				analogReader.close();
			}
			catch (Exception ex) {
				return;
			}

			try {
				String []strs = null;
				String removeFile = projectName + "/support/Rtdb_Data_Txt/SCADA_tabDigit.txt";
				File removedFile = new File(homePath + "/project/" + removeFile);
				FileReader digitalReader = new FileReader(removedFile);
				BufferedReader removedDigitalIn = new BufferedReader(digitalReader);
				String line = removedDigitalIn.readLine();
				boolean bTitle = true;
				while (line != null) {
					if (bTitle) {
						strs = Utils.seperateBigString(line, ",");
						for (int i = 0; i < strs.length; i++){
							String str = strs[i];

							// The digital table gets the same header renames and column lookups as
							// the analog table.
							if (str.equals("iDPUAddr")) {
								iDigitalDpuIDIndex = i;
								strs[i] = "lDPUID";
							}
							else if(str.equals("iIOAddr")) {
								iDigitalINoIndex = i;
								strs[i] = "iNoInDPU";
							}
							else if(str.equals("iIOOrder")) {
								iDigitalIDIndex = i;
							}
						}

						//换标题
						digitalTitle = "";
						for (int i = 0; i < strs.length; i++){
							digitalTitle = digitalTitle + strs[i];
							if (i != strs.length - 1)
								digitalTitle = digitalTitle + ",";
						}

						line = removedDigitalIn.readLine();
						bTitle = false;
						continue;
					}

					/* 跳过空行 */
					if ((line.length() == 0)) {
						line = removedDigitalIn.readLine();
						continue;
					}

					digitallist.add(line);
					line = removedDigitalIn.readLine();
				}

				removedDigitalIn.close();
				digitalReader.close();
			}
			catch (Exception ex) {
				return;
			}

			HashMap map = new HashMap(); // DPU地址 -> DPU编号
			HashMap ioCountMap = new HashMap(); // DPU编号 -> IO计数
			for(Object tab : dpulist) {
				String []strs = Utils.seperateBigString((String)tab, ",");
				// The first column is the DPU number; when two rows share an address, the later
				// row's number wins in map.
				int dpuID = Integer.parseInt(strs[0]);
				map.put(Integer.parseInt(strs[iDPUAddrIndex]), dpuID);
				ioCountMap.put(dpuID, 0);
			}

			// 对端DPU由地址换成编号
			for(int i = 0; i<dpulist.size(); i++) {
                 String mstr0 = "";
                 String mstrs0[] = Utils.seperateBigString(((String)dpulist.get(i)), ",");

                 // Each of the ten peer fields must be an integer; one that equals a known DPU
                 // address is replaced by that DPU's number, and any other value is left
                 // unchanged.
                 for(int j = 0; j<10; j++) {
                   int iInput=Integer.parseInt(mstrs0[iPeerDPUIndex+j]);

                   if(map.containsKey(iInput)) {
                        mstrs0[iPeerDPUIndex + j] = ((Integer)map.get(iInput)).intValue() + "";
                   }
                 }

				for (int j = 0; j < mstrs0.length; j++) {
                    mstr0 = mstr0 + mstrs0[j];
	                 if (j != mstrs0.length - 1)
		                 mstr0 = mstr0 + ",";
                 }
				dpulist.set(i, mstr0);
			}

            // The iNo value is appended as the last field of every IO row, so its header name is
            // appended last as well.
            ioTitle += ",iNo";
			HashMap ioMap = new HashMap(); // (DPU编号, IO地址) -> DPU内IO序号
	        // IO rows are numbered per DPU in file order: if DPU 3 owns rows with ioAddr 10 and
	        // then 12, they get iNo 1 and 2, and ioMap holds (3,10) -> 1 and (3,12) -> 2. Every
	        // lDPU value must be a DPU number present in tabDPU, because its count is unboxed
	        // directly.
	        for(int i = 0; i<iolist.size(); i++) {
				String tStr = (String)iolist.get(i);
		        String []strs = Utils.seperateBigString(tStr, ",");
		        Integer.parseInt(strs[0]);
			     int ioNoInDPU = Integer.parseInt(strs[ioNoIndex]);
			     int dpuID = Integer.parseInt(strs[lDpuIndex]);
                int iotempNo = ((Integer)ioCountMap.get(dpuID)).intValue();
		        iotempNo ++;
                ioCountMap.put(dpuID, iotempNo);
                ioMap.put(new CoordinatePair(dpuID, ioNoInDPU), iotempNo);
                tStr = tStr + "," + iotempNo;
				iolist.set(i, tStr);
			}

			// RtdbEdit.ini is read on every call; a missing key counts as enabled, so point ids
			// are regenerated unless the key is set to some value other than 1.
			boolean assignIOID = (new ConfigFile(homePath + "/config/RtdbEdit.ini")).getValueInt("关键字", "启用", 1) == 1;
			String mstr = null;

		    for(int i = 0; i<analoglist.size(); i++) {
            	String []strs = Utils.seperateBigString(((String)analoglist.get(i)), ",");

				// The old iDPUAddr field holds an address; map turns it into a DPU number, and an
				// address not in tabDPU becomes 0.
				int dpuID = Integer.parseInt(strs[iAnalogDpuIDIndex]);
                int dpuAddrNew = 0;
				if(map.containsKey(dpuID)) {
					dpuAddrNew = ((Integer)map.get(dpuID)).intValue();
				}
				strs[iAnalogDpuIDIndex] = dpuAddrNew +"";

				// The old IO address is looked up together with the new DPU number to get the
				// per-DPU sequence stored in iNoInDPU; a pair that never appeared in tabIO becomes
				// 0.
				int ioID = Integer.parseInt(strs[iAnalogINoIndex]);
				int ioIDNew = 0;

				CoordinatePair xy = new CoordinatePair(dpuAddrNew, ioID);
				if(ioMap.containsKey(xy)) {
					ioIDNew = ((Integer)ioMap.get(xy)).intValue();
				}
				strs[iAnalogINoIndex] = ioIDNew +"";
				int orderID = Integer.parseInt(strs[iAnalogIDIndex]);

				// The new id packs DPU number, IO sequence, remote number 0 and iIOOrder: DPU 3,
				// iNo 2 and order 5 give 3 * 16777216 + 2 * 65536 + 5 = 50462725.
				if(assignIOID) {
				   strs[0] = getIPID(dpuAddrNew,ioIDNew,0,orderID)+"";
				}

				mstr = "";
				for (int j = 0; j < strs.length; j++) {
                    mstr = mstr + strs[j];
	                 if (j != strs.length - 1)
		                 mstr = mstr + ",";
                 }

				analoglist.set(i, mstr);
			}

	        // Digital rows go through exactly the same conversion as analog rows, using the
	        // digital column positions found above.
	        for(int i = 0; i<digitallist.size(); i++) {
			    String []strs = Utils.seperateBigString(((String)digitallist.get(i)), ",");

				int dpuID = Integer.parseInt(strs[iDigitalDpuIDIndex]);
                int dpuAddrNew = 0;
				if(map.containsKey(dpuID)) {
					dpuAddrNew = ((Integer)map.get(dpuID)).intValue();
				}
				strs[iDigitalDpuIDIndex] = dpuAddrNew +"";

				int ioID = Integer.parseInt(strs[iDigitalINoIndex]);
				int ioIDNew = 0;

				CoordinatePair xy = new CoordinatePair(dpuAddrNew, ioID);
				if(ioMap.containsKey(xy)) {
					ioIDNew = ((Integer)ioMap.get(xy)).intValue();
				}
				strs[iDigitalINoIndex] = ioIDNew +"";
				int orderID = Integer.parseInt(strs[iDigitalIDIndex]);

				if(assignIOID) {
				   strs[0] = getIPID(dpuAddrNew,ioIDNew,0,orderID)+"";
				}

				mstr = "";
				for (int j = 0; j < strs.length; j++) {
                    mstr = mstr + strs[j];
	                 if (j != strs.length - 1)
		                 mstr = mstr + ",";
                 }

				digitallist.set(i, mstr);
			}

			// The converted tables are written in the order DPU, IO, analog, digital; the first
			// write failure returns, and the tables after it keep their old format.
			try {
				String line = null;
				String  removeFile  =  projectName  +
					"/support/Rtdb_Data_Txt/SCADA_tabDPU.txt";
				File removedFile = new File(homePath + "/project/" + removeFile);
				FileWriter removedWriter = new FileWriter(removedFile);

				// tabDPU rows are written in their original order, not sorted.
				removedWriter.write(dpuTitle + lineSeparator);
				for(Object tab : dpulist) {
					line = (String)tab;
					removedWriter.write(line + lineSeparator);
				}
				removedWriter.close();

				//SCADA_tabIO.txt
				removeFile  =  projectName  +
					"/support/Rtdb_Data_Txt/SCADA_tabIO.txt";
				removedFile = new File(homePath + "/project/" + removeFile);
				removedWriter = new FileWriter(removedFile);
				removedWriter.write(ioTitle + lineSeparator);
				for(Object tab : iolist) {
					line = (String)tab;
					removedWriter.write(line + lineSeparator);
				}
				removedWriter.close();

				//SCADA_tabAnalog.txt
				removeFile  =  projectName  +
					"/support/Rtdb_Data_Txt/SCADA_tabAnalog.txt";
				removedFile = new File(homePath + "/project/" + removeFile);
				removedWriter = new FileWriter(removedFile);
				removedWriter.write(analogTitle + lineSeparator);
				for(Object tab : analoglist) {
					line = (String)tab;
					removedWriter.write(line + lineSeparator);
				}
				removedWriter.close();

				//SCADA_tabDigit.txt
				removeFile  =  projectName  +
					"/support/Rtdb_Data_Txt/SCADA_tabDigit.txt";
				removedFile = new File(homePath + "/project/" + removeFile);
				removedWriter = new FileWriter(removedFile);
				removedWriter.write(digitalTitle + lineSeparator);
				for(Object tab : digitallist) {
					line = (String)tab;
					removedWriter.write(line + lineSeparator);
				}
				removedWriter.close();
			}
			catch(IOException ex) {
				return;
			}
		}
	}

	/**
	 * 校验表格内容：每个点地址唯一。
	 */
    public void validateTableAddressIDs(String projectName)
    {
		FileReader reader = null;
		BufferedReader in = null;
		String readline = "";
		String lineSeparator = System.getProperty("line.separator");

    	//project/工程名/support/Rtdb_Data_Txt

		boolean bUpdate = false;

		int iDPUAddrIndex = 0;
		int iDPUTypeIndex = 0;
		int iPeerDPUIndex = 0;
		String removeTitle = null;
		ArrayList dpulist = new ArrayList();
		HashMap map = new HashMap();

		int analog_dpu_id = 0;
		int lDpuIndex = 0;
		int iRouteDpuIndex = 0;
		ArrayList iolist = new ArrayList();

		int lDPUAddr = 0;
		HashMap ipidmap = new HashMap(); // 模拟量：旧ID -> 新ID
		HashMap digitalIpidmap = new HashMap(); // 数字量：旧ID -> 新ID
		int iAnalogDPUIndex = 0;
        int iINoIndex = 0;
        int iIDIndex = 0;
		int iDigitalDPUIndex = 0;
		int iDigitalINoIndex = 0;
		int iDigitalIDIndex = 0;

		// Expects the header layout written by updateTableAddressIDs, so it looks for peer1ID
		// rather than peer1; if the table cannot be read, the method returns without showing the
		// completion message.
		try {
			String removeFile = projectName + "/support/Rtdb_Data_Txt/SCADA_tabDPU.txt";
			File removedFile = new File(homePath + "/project/" + removeFile);
			FileReader dpuReader = new FileReader(removedFile);
			BufferedReader removedIn = new BufferedReader(dpuReader);

			String line = removedIn.readLine();
			boolean bTitle = true;
			String []strs = null;
			while (line != null) {
				if (bTitle) {
					strs = Utils.seperateBigString(line, ",");
					for (int i = 0; i < strs.length; i++){
						String str = strs[i];

						if (str.equals("dpuAddr")) {
							iDPUAddrIndex = i;
						}
						else if (str.equals("peer1ID")) {
							iPeerDPUIndex = i;
						}
						else if (str.equals("dpuType")) {
							iDPUTypeIndex = i;
						}
					}

					removeTitle = line;
					line = removedIn.readLine();
					bTitle = false;
					continue;
				}

				/* 跳过空行 */
				if ((line.length() == 0)) {
					line = removedIn.readLine();
					continue;
				}
				dpulist.add(line);
				line = removedIn.readLine();
			}
			removedIn.close();
			dpuReader.close();
		}
		catch (Exception ex) {
			return;
		}

		// Builds map from old DPU number to new number: a dpuType 255 row must be number 254, and
		// every other row must have a number equal to its dpuAddr. A row numbered 5 with dpuAddr 7
		// adds 5 -> 7; a type-255 row numbered 9 adds 9 -> 254 and its address is not checked.
		// When nothing needs changing, no file is rewritten.
		for(int i = 0; i<dpulist.size(); i++) {
             String []strs = Utils.seperateBigString(((String)dpulist.get(i)), ",");

			 // dpuType为255的DPU编号固定为254
		     if(strs[iDPUTypeIndex].equals("255") && !strs[0].equals("254")) {
                 bUpdate = true;
			     map.put(Integer.parseInt(strs[0]), 254);
				 continue;
    	     }

			 //只要有一个需要改动，就全部替换一下
             if(!strs[iDPUAddrIndex].equals(strs[0])) {
                 bUpdate = true;
				map.put(Integer.parseInt(strs[0]), Integer.parseInt(strs[iDPUAddrIndex]));
             }
		}

		/* 开始修改 */
		if(bUpdate) {
			// A mapped row takes the new number in both its first column and dpuAddr, so a
			// type-255 row ends with dpuAddr 254 as well; any peer field holding an old number is
			// replaced by the new one.
			for(int i = 0; i<dpulist.size(); i++) {
                 String mstr = "";
                 String mstrs[] = Utils.seperateBigString(((String)dpulist.get(i)), ",");

				int dpuID = Integer.parseInt(mstrs[0]);
				if(map.containsKey(dpuID)) {
					mstrs[0] =  ((Integer)map.get(dpuID)).intValue() + "";
					mstrs[iDPUAddrIndex] = mstrs[0];
				}

				for(int j = 0; j < 10; j++) {
					int iPeerDPUID = Integer.parseInt(mstrs[iPeerDPUIndex + j]);
					if(map.containsKey(iPeerDPUID)) {
						mstrs[iPeerDPUIndex + j] =  ((Integer)map.get(iPeerDPUID)).intValue() + "";
					}
				}

				for (int j = 0; j < mstrs.length; j++) {
                    mstr = mstr + mstrs[j];
	                 if (j != mstrs.length - 1)
		                 mstr = mstr + ",";
                 }
				dpulist.set(i, mstr);
			}

			String  removeFile  =  projectName  +
				"/support/Rtdb_Data_Txt/SCADA_tabDPU.txt";
			File removedFile = new File(homePath + "/project/" + removeFile);

			// Rows are written sorted by their new first-column number, so the file follows the
			// renumbering; a write failure is ignored and the remaining tables are still
			// processed.
			try {
				FileWriter removedWriter = new FileWriter(removedFile);

				removedWriter.write(removeTitle + lineSeparator);
				for(SortedRow r : toSortedArray(dpulist)) {
					removedWriter.write(r.line + lineSeparator);
				}
				removedWriter.close();
			}
			catch(IOException ex) {
			}

			// Only the lDPU field of each IO row is remapped; the iNo values, which count IO rows
			// within a DPU, are left as they are.
			try {
				removeFile = projectName + "/support/Rtdb_Data_Txt/SCADA_tabIO.txt";
				removedFile = new File(homePath + "/project/" + removeFile);
				FileReader ioReader = new FileReader(removedFile);
				BufferedReader removedIn = new BufferedReader(ioReader);

				String line = removedIn.readLine();
				boolean bTitle = true;
					String tmpstr = null;
					String []strs = null;
					while (line != null) {
						if (bTitle) {
							strs = Utils.seperateBigString(line, ",");
							for (int i = 0; i < strs.length; i++){
								String str = strs[i];

								if (str.equals("lDPU")) {
									lDpuIndex = i;
									break;
								}
							}

							removeTitle = line;
							line = removedIn.readLine();
							bTitle = false;
							continue;
						}

						/* 跳过空行 */
						if ((line.length() == 0)) {
							line = removedIn.readLine();
							continue;
						}

						strs = Utils.seperateBigString(line, ",");
						// The header scan stops at the first lDPU column, and only that field is
						// remapped, and only when its DPU number is a key in map.
						analog_dpu_id = Integer.parseInt(strs[lDpuIndex]);
						if(map.containsKey(analog_dpu_id)) {
							strs[lDpuIndex] = ((Integer)map.get(analog_dpu_id)).intValue() + "";
						}

						tmpstr = "";
						for (int i = 0; i < strs.length; i++) {
							if (i != strs.length - 1)
								tmpstr = tmpstr + strs[i] + ",";
							else
								tmpstr = tmpstr + strs[i];
						}
						iolist.add(tmpstr);
						line = removedIn.readLine();
					}
					removedIn.close();
					ioReader.close();
			}
			catch (Exception ex) {
				return;
			}

			removeFile  =  projectName  + "/support/Rtdb_Data_Txt/SCADA_tabIO.txt";
			removedFile = new File(homePath + "/project/" + removeFile);

			try {
				FileWriter removedWriter = new FileWriter(removedFile);
				removedWriter.write(removeTitle + lineSeparator);
				for(SortedRow tab : toSortedArray(iolist)) {
					removedWriter.write(tab.line + lineSeparator);
				}
				removedWriter.close();
			}
			catch(IOException ex) {
			}
			// iolist is reused as scratch storage for each table in turn, so it is cleared after
			// every write.
			iolist.clear();

			// For analog rows on a remapped DPU, the id in the first column is rebuilt from the
			// new DPU number, iNoInDPU and iIOOrder, and old -> new is stored in ipidmap for the
			// formula table. lDPUID 5 remapped to 7 with iNoInDPU 2 and iIOOrder 4 gives 7 *
			// 16777216 + 2 * 65536 + 4 = 117571588. Rows on unmapped DPUs keep their id.
			try {
				removeFile = projectName + "/support/Rtdb_Data_Txt/SCADA_tabAnalog.txt";
				removedFile = new File(homePath + "/project/" + removeFile);
				FileReader analogReader = new FileReader(removedFile);
				BufferedReader removedAnalogIn = new BufferedReader(analogReader);

				String line = removedAnalogIn.readLine();
				boolean bTitle = true;
				while (line != null) {
					if (bTitle) {
						String []strs = Utils.seperateBigString(line, ",");
						for (int i = 0; i < strs.length; i++){
							String str = strs[i];

							if (str.equals("lDPUID")) {
								iAnalogDPUIndex = i;
							}
							else if(str.equals("iNoInDPU")) {
								iINoIndex = i;
							}
							else if(str.equals("iIOOrder")) {
								iIDIndex = i;
							}
						}

						removeTitle = line;
						line = removedAnalogIn.readLine();
						bTitle = false;
						continue;
					}

					/* 跳过空行 */
					if ((line.length() == 0)) {
						line = removedAnalogIn.readLine();
						continue;
					}

					String []strs = Utils.seperateBigString(line, ",");
					int iDPUAddr = Integer.parseInt(strs[iAnalogDPUIndex]);
					if(map.containsKey(iDPUAddr)) {
						lDPUAddr = ((Integer)map.get(iDPUAddr)).intValue();
						strs[iAnalogDPUIndex] = lDPUAddr + "";
						int iIOAddr = Integer.parseInt(strs[iINoIndex]);
						int iIOOrder = Integer.parseInt(strs[iIDIndex]);

						// Parsed as a long because ids produced by getIPID for DPU numbers of 128
						// or more exceed the int range.
						long iorID = Long.parseLong(strs[0]);
						long lNewID = getIPID(lDPUAddr, iIOAddr, 0, iIOOrder);
						strs[0] = lNewID + "";
						ipidmap.put(iorID, lNewID);
					}

					line = "";
					for (int i = 0; i < strs.length; i++) {
						if (i != strs.length - 1)
							line = line + strs[i] + ",";
						else
							line = line + strs[i];
					}

					iolist.add(line);
					line = removedAnalogIn.readLine();
				}

				removedAnalogIn.close();
				analogReader.close();
			}
			catch (Exception ex) {
				return;
			}

			removeFile  =  projectName  +
				"/support/Rtdb_Data_Txt/SCADA_tabAnalog.txt";
			removedFile = new File(homePath + "/project/" + removeFile);

			try {
				FileWriter removedWriter = new FileWriter(removedFile);
				removedWriter.write(removeTitle + lineSeparator);
				for(SortedRow r : toSortedArray(iolist)) {
					removedWriter.write(r.line + lineSeparator);
				}

				removedWriter.close();
			}
			catch(IOException ex) {
			}
			iolist.clear();

			try {
				// Digital rows get the same remapping and id rebuilding with their own column
				// positions, recording old -> new ids in digitalIpidmap.
				removeFile = projectName + "/support/Rtdb_Data_Txt/SCADA_tabDigit.txt";
				removedFile = new File(homePath + "/project/" + removeFile);
				FileReader digitalReader = new FileReader(removedFile);
				BufferedReader removedDigitalIn = new BufferedReader(digitalReader);

				String line = removedDigitalIn.readLine();
				boolean bTitle = true;
				while (line != null) {
					if (bTitle) {
						String []strs = Utils.seperateBigString(line, ",");
						for (int i = 0; i < strs.length; i++){
							String str = strs[i];

							if (str.equals("lDPUID")) {
								iDigitalDPUIndex = i;
							}
							else if(str.equals("iNoInDPU")) {
								iDigitalINoIndex = i;
							}
							else if(str.equals("iIOOrder")) {
								iDigitalIDIndex = i;
							}
						}

						removeTitle = line;
						line = removedDigitalIn.readLine();
						bTitle = false;
						continue;
					}

					/* 跳过空行 */
					if ((line.length() == 0)) {
						line = removedDigitalIn.readLine();
						continue;
					}

					String []strs = Utils.seperateBigString(line, ",");
					int iDPUAddr = Integer.parseInt(strs[iDigitalDPUIndex]);
					if(map.containsKey(iDPUAddr)) {
						lDPUAddr = ((Integer)map.get(iDPUAddr)).intValue();
						strs[iDigitalDPUIndex] = lDPUAddr + "";
						int iIOAddr = Integer.parseInt(strs[iDigitalINoIndex]);
						int iIOOrder = Integer.parseInt(strs[iDigitalIDIndex]);

						long iorID = Long.parseLong(strs[0]);
						long lNewID = getIPID(lDPUAddr, iIOAddr, 0, iIOOrder);
						strs[0] = lNewID + "";
						digitalIpidmap.put(iorID, lNewID);
					}

					line = "";
					for (int i = 0; i < strs.length; i++) {
						if (i != strs.length - 1)
							line = line + strs[i] + ",";
						else
							line = line + strs[i];
					}

					iolist.add(line);
					line = removedDigitalIn.readLine();
				}

				removedDigitalIn.close();
				digitalReader.close();
			}
			catch (Exception ex) {
				return;
			}

			removeFile  =  projectName  +
				"/support/Rtdb_Data_Txt/SCADA_tabDigit.txt";
			removedFile = new File(homePath + "/project/" + removeFile);

			try {
				FileWriter removedWriter = new FileWriter(removedFile);
				removedWriter.write(removeTitle + lineSeparator);
				for(SortedRow tab : toSortedArray(iolist)) {
					removedWriter.write(tab.line + lineSeparator);
				}

				removedWriter.close();
			}
			catch(IOException ex) {
			}
			iolist.clear();

			// The route table only has its uDPUID field remapped; nothing else in it changes.
			try {
				removeFile = projectName + "/support/Rtdb_Data_Txt/SCADA_tabRoute.txt";
				removedFile = new File(homePath + "/project/" + removeFile);
				FileReader ioReader = new FileReader(removedFile);
				BufferedReader removedIn = new BufferedReader(ioReader);

				String line = removedIn.readLine();
				boolean bTitle = true;
				while (line != null) {
					if (bTitle) {
						String []strs = Utils.seperateBigString(line, ",");
						for (int i = 0; i < strs.length; i++){
							String str = strs[i];

							if (str.equals("uDPUID")) {
								iRouteDpuIndex = i;
								break;
							}
						}

						removeTitle = line;
						line = removedIn.readLine();
						bTitle = false;
						continue;
					}

					/* 跳过空行 */
					if ((line.length() == 0)) {
						line = removedIn.readLine();
						continue;
					}

					String []strs = Utils.seperateBigString(line, ",");
					analog_dpu_id = Integer.parseInt(strs[iRouteDpuIndex]);
					if(map.containsKey(analog_dpu_id)) {
						strs[iRouteDpuIndex] = ((Integer)map.get(analog_dpu_id)).intValue() + "";
					}

					line = "";
					for (int i = 0; i < strs.length; i++) {
						if (i != strs.length - 1)
							line = line + strs[i] + ",";
						else
							line = line + strs[i];
					}

					iolist.add(line);
					line = removedIn.readLine();
				}
				removedIn.close();
				ioReader.close();
			}
			catch (Exception ex) {
				return;
			}

			removeFile  =  projectName  + "/support/Rtdb_Data_Txt/SCADA_tabRoute.txt";
			removedFile = new File(homePath + "/project/" + removeFile);

			try {
				FileWriter removedWriter = new FileWriter(removedFile);
				removedWriter.write(removeTitle + lineSeparator);
				for(SortedRow tab : toSortedArray(iolist)) {
					removedWriter.write(tab.line + lineSeparator);
				}
				removedWriter.close();
			}
			catch(IOException ex) {
			}

			// The formula table is handled last so both id maps are complete. Its header is copied
			// verbatim, and only the strVariableArray field of each row is rewritten; when no such
			// column exists, column 0 is used.
			int iFormulaIndex = 0;
            String line = null;
			ArrayList tables = new ArrayList();
			try {
				removeFile = projectName + "/support/Rtdb_Data_Txt/SYSTEM_tabFormula.txt";
				removedFile = new File(homePath + "/project/" + removeFile);
				FileReader formulaReader = new FileReader(removedFile);
				BufferedReader removedFormulaIn = new BufferedReader(formulaReader);

				line = removedFormulaIn.readLine();
				boolean bTitle = true;
				while (line != null) {
					if (bTitle) {
				        tables.add(line);
						String []strs = Utils.seperateBigString(line, ",");
						for (int i = 0; i < strs.length; i++){
							String str = strs[i];

							if (str.equals("strVariableArray")) {
							    iFormulaIndex = i;
								break;
							}
						}

						line = removedFormulaIn.readLine();
						bTitle = false;
						continue;
					}

					/* 跳过空行 */
					if ((line.length() == 0)) {
						line = removedFormulaIn.readLine();
						continue;
					}

					String []strs = Utils.seperateBigString(line, ",");

					/* 字符串替换 */
					line = strs[iFormulaIndex];
					if(!ipidmap.isEmpty()) {
						// Only the strVariableArray column is rewritten. $2101$ is first renamed
						// to $2105$. Then each "$2105$" followed by an old analog id is given the
						// new id. The digital block below does the same with $2102$ and $2106$.
						line = line.replaceAll("\\$2101\\$", "\\$2105\\$");
						line = replaceIDs(line, "2105", ipidmap);
					}

					if(!digitalIpidmap.isEmpty()) {
						line = line.replaceAll("\\$2102\\$", "\\$2106\\$");
						line = replaceIDs(line, "2106", digitalIpidmap);
					}

					strs[iFormulaIndex] = line;
					line = "";
					for (int i = 0; i < strs.length; i++) {
						if (i != strs.length - 1)
							line = line + strs[i] + ",";
						else
							line = line + strs[i];
					}

					/* 存入列表 */
					tables.add(line);
					line = removedFormulaIn.readLine(); /* 读取下一行 */
				}
				removedFormulaIn.close();
				formulaReader.close();
			}
			catch (Exception ex) {
				return;
			}

			removeFile  =  projectName  +
				"/support/Rtdb_Data_Txt/SYSTEM_tabFormula.txt";
			removedFile = new File(homePath + "/project/" + removeFile);

			try {
				FileWriter removedWriter = new FileWriter(removedFile);
				for(Object tab : tables) {
					line = (String)tab;
					removedWriter.write(line + lineSeparator);
				}
				removedWriter.close();
			}
			catch(IOException ex) {
			}
		}

		// Shown whether or not anything was changed, but not after a failed table read, because
		// those paths return first.
		JOptionPane.showMessageDialog(this, RM.gs("校验数据完成。"), RM.gs("CyberControl工程管理器"), JOptionPane.INFORMATION_MESSAGE);
	}

	// 按ID映射一次性替换公式中的点引用
	private static String replaceIDs(String text, String table, HashMap idmap) {
		// The maps hold Long ids; each key and value is passed through UInt.parseInt and turned
		// into text, then RealDBMerger.replaceRefs applies the whole map to the references for the
		// given table code, such as 2105, in a single call.
		HashMap strmap = new HashMap();
		for(Object obj : idmap.entrySet()) {
			Map.Entry e = (Map.Entry)obj;
			strmap.put("" + UInt.parseInt(((Long)e.getKey()).longValue()),
					   "" + UInt.parseInt(((Long)e.getValue()).longValue()));
		}
		return RealDBMerger.replaceRefs(text, table, strmap);
	}

	// 按每行首列ID排序
	private SortedRow[] toSortedArray(ArrayList list) {
		// Every row's first field must parse as a long; Arrays.sort on objects is stable, so rows
		// with equal ids keep their file order.
		SortedRow[] rows = new SortedRow[list.size()];
		for(int i = 0; i < rows.length; i++) {
			rows[i] = new SortedRow((String)list.get(i));
		}
		Arrays.sort(rows);
		return rows;
	}

	// 由DPU编号、IO序号、远程号和点序号组成ID，按无符号整数返回
	public static long getIPID(int iDpuID, int iINo, int iRemoteNo, int iIdNo)
	{
        // Each argument is shifted into one byte of a 32-bit int: DPU number at the top, then IO
        // number, remote number and item number at the bottom. The parts are added rather than
        // masked, so a value above 255 spills into the next byte up. Example: (1, 2, 0, 3) gives
        // 16777216 + 131072 + 3 = 16908291.
        int hd = (iDpuID << 24);
        int md = (iINo << 16);
        int ld = (iRemoteNo << 8);
        int _ld = iIdNo;
        int retVal = hd + md + ld + _ld;

	   	long result = 0;
	   	// When the top bit is set, as with any DPU number from 128 to 255, the int is negative;
	   	// the other branch rebuilds the same 32 bits as a non-negative long, so (254, 0, 0, 0)
	   	// returns 4261412864 instead of -33554432.
	   	if(retVal >= 0) {
            result = retVal;
	   	} else {
            // retVal >>> 1 drops the low bit without sign extension, widening and shifting left
            // restores the upper 31 bits in a long, and (retVal << 31) >>> 31 isolates the low bit
            // to OR back in.
            result = ((long)(retVal >>> 1) << 1) | ((retVal << 31) >>> 31);
	   	}

	   	return result;
    }

	public  void updateCapacity(String projectName) {
		// The size template is copied only when the project has no currentsize file, so an
		// existing one is never replaced. Capacity defaults to 3 for SIM and 2 for other types; a
		// capacity of 3 copies config/size3, and a missing template copies nothing.
		String currentSize = homePath + "/project/" + projectName + "/config/currentsize";
		File file = new File(currentSize);
		if(!file.exists()) {
			ConfigFile runtimeConfig = new ConfigFile(homePath + "/project/" + projectName + "/config/runtimeconfig.ini");
			String projectType = runtimeConfig.getValueString("全局配置", "工程性质", "DCS");
			int capacity = 2;
			if(projectType.equals("SIM"))
				capacity = runtimeConfig.getValueInt("系统", "Capacity", 3);
			else
				capacity = runtimeConfig.getValueInt("系统", "Capacity", 2);

			File curSize = new File(homePath + "/config/size" + capacity);
			try {
				copyFile(curSize, file);
			}
			catch(IOException ex) {
			}
		}
	}

	public  void updateSysConfig(String projectName, boolean bAll) {

		// With bAll, the global SysConfig.ini seeds the project's copy only when the project has
		// none; without it, the project's copy overwrites the global file so that its settings
		// become the current ones.
		if(bAll) {
			String currentSys = homePath + "/project/" + projectName + "/config/SysConfig.ini";
			File file = new File(currentSys);
			if(!file.exists()) {
				File sysConfig = new File(homePath + "/config/SysConfig.ini");
				try {
					copyFile(sysConfig, file);
				}
				catch(IOException ex) {
				}
			}
		}
		else {
			File sysConfig = new File(homePath + "/config/SysConfig.ini");
			File sysPConfig = new File(homePath + "/project/" + projectName + "/config/SysConfig.ini");
			try {
				copyFile(sysPConfig, sysConfig);
			}
			catch(IOException ex) {
			}
		}
	}

	public  void updateQListTable(String projectName) {
		// Copies the model template over the project's table on every call, discarding project
		// edits; if the template is missing, copyFile leaves the project file as it is.
		String datFile = homePath + "/data/model/support/Rtdb_Data_Txt/SCADA_tabQList.txt";
		File file = new File(datFile);
		File sysConfig = new File(homePath + "/project/" + projectName + "/support/Rtdb_Data_Txt/SCADA_tabQList.txt");
		try {
			copyFile(file, sysConfig);
		}
		catch(IOException ex) {
		}
	}

	public  void updateRtdbEdit(String projectName) {
		String runtimeConfig = homePath + "/project/" + projectName + "/config/runtimeconfig.ini";
		ConfigFile rtConfig = new ConfigFile(runtimeConfig);
		String projectType = rtConfig.getValueString("全局配置", "工程性质", "DCS");
		String strUseLanguageCode = "";
		String currentSize;
		// The language comes from THEME/LANGUAGE in runtimeconfig.ini, defaulting to the JVM
		// locale's language; an ECS project in English selects config/RtdbEdit_ECS_en.ini. If that
		// file is missing nothing is copied, and the name without a language is used only when the
		// language is empty.
		String srcLanguage = rtConfig.getValueString("THEME", "LANGUAGE", Locale.getDefault().getLanguage());
		if(srcLanguage != null && srcLanguage.length() > 0){
			//按照语言获取配置文件信息
			currentSize = homePath + "/config/RtdbEdit_" + projectType + "_" + srcLanguage + ".ini";
		}
		else{
			currentSize = homePath + "/config/RtdbEdit_" + projectType + ".ini";
		}
		File file = new File(currentSize);
		if(file.exists()) {

			File sysConfig = new File(homePath + "/config/RtdbEdit.ini");
			try {
				copyFile(file, sysConfig);
			}
			catch(IOException ex) {
			}
		}
	}

	public void updateFEPConfig(String projectName){
		//获取运行配置信息
		String runtimeConfig = homePath + "/project/" + projectName + "/config/runtimeconfig.ini";
		ConfigFile rtConfig = new ConfigFile(runtimeConfig);
		String projectType = rtConfig.getValueString("全局配置", "工程性质", "DCS");

		//获取fepsysdef配置信息
		String fepSysDef = homePath + "/config/FepSysDef.ini";
		ConfigFile fepConfig = new ConfigFile(fepSysDef);

		// Only DCS and ECS projects set ColdBackMode, to 1 and 0 respectively; other types leave
		// FepSysDef.ini as it is.
		if(projectType.equals("DCS")){
			fepConfig.setValue("Run Mode Config", "ColdBackMode", 1);
		}
		else if(projectType.equals("ECS")){
        	fepConfig.setValue("Run Mode Config", "ColdBackMode", 0);
		}
	}

	// 写配置文件
	public void configFile(String projectName) {
		// The global settings are written before the node table is read, so they stay even when
		// the node file cannot be opened and the method returns early.
		config.setValue("RTDB", "当前工程", projectName);

		config.setValue("节点参数", "Server1ID", HostName);
		config.setValue("节点参数", "Server2ID", "");

		String nodesTabFile = homePath + "/project/" + projectName +
			"/support/Rtdb_Data_Txt/SYSTEM_tabNetNode.txt";
		File file = new File(nodesTabFile);
		FileReader reader = null;
		BufferedReader in = null;
		String readline = "";

		int lineNo = 0;
		int maxNodeId = 0;
		boolean bExists = false;
		NodeConfig node = null;

		try {
			reader = new FileReader(file);
			in = new BufferedReader(reader);
			readline = in.readLine(); /* 读取第一行的标题 */
			// Skips the header and blank lines, tracks the largest id in column 0 and stops early
			// when column 1 matches HostName ignoring case; each data row needs at least two
			// fields and a numeric first field.
			while (readline != null) {
				if (lineNo == 0) { /* 去除标题 */
					readline = in.readLine();
					lineNo++;
					continue;
				}

				/* 没有内容的记录不被计算 */
				if (readline.length() == 0) {
					readline = in.readLine();
					lineNo++;
					continue;
				}

				String[] strs = Utils.seperateString(readline, ",");
				int nodeId = Integer.parseInt(strs[0]);
				if (nodeId > maxNodeId) {
					maxNodeId = nodeId;
				}
				if (strs[1].equalsIgnoreCase(HostName)) { // 已存在
					bExists = true;
					break;
				}
				lineNo++;
				readline = in.readLine(); /* 读取下一行 */
			}
			in.close();
			reader.close();
		}
		catch (Exception ex) {
			return;
		}

		String lineSeparator = System.getProperty("line.separator");
		// An unlisted host is appended with the next id: ids 1, 2 and 4 give 5, and a table
		// holding only its header gives 1. The addresses and trailing fields are fixed defaults.
		if (!bExists) { // 不存在
			FileWriter writer = null;
			try {
				writer = new FileWriter(file, true); // 附加数据
				maxNodeId++;
				String lineData = maxNodeId + "," + HostName + "," + HostName +
					",192.168.1.1,192.168.2.1,0,-1,0";
				writer.write(lineData + lineSeparator);
				writer.close();
			}
			catch (IOException ex1) {
				return;
			}
		}
	}

	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		if (cmd.equals("Exit")) { // 退出
			System.exit(0);
		}
		else if (cmd.equals("CreateProject")) { // 新建工程
			NewProjectPanel panel = new NewProjectPanel();
			String[] options = {RM.gs("确定"), RM.gs("取消")};
			// showOptionDialog returns the index of the chosen option, and YES_OPTION is 0, the
			// index of the first (confirm) option; cancelling or closing the dialog therefore
			// creates nothing.
			if (JOptionPane.showOptionDialog(this, panel, RM.gs("CyberControl工程管理器"),
											 JOptionPane.OK_CANCEL_OPTION,
											 JOptionPane.PLAIN_MESSAGE, null,
											 options, null) == JOptionPane.YES_OPTION) { // 确定
				String name = panel.getProjectName();
				if (name == null || name.length() <= 0) {
					return;
				}
				if (!Utils.isValidFileName(name)) {
					JOptionPane.showMessageDialog(this, RM.gs("工程名称中有非法字符。"), RM.gs("CyberControl工程管理器"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Names are compared ignoring case, so "Plant" is refused when "plant" already
				// exists.
				for (Iterator it = projects.iterator(); it.hasNext(); ) { // 检查同名
					if ( ( (ProjectEntry) it.next()).projectName.equalsIgnoreCase(name)) {
						JOptionPane.showMessageDialog(this, RM.
							gs("工程名称与已有名称重复"), RM.
							gs("CyberControl工程管理器"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}

				String message = RM.gs("正在创建工程:") + name;
				// The splash is shown before the task starts; closing it and resetting the status
				// label is left to a later enableButtons call with true.
				enableButtons(message, false);
				infoLabel.setText(message);
				new ProjectTask(this, 4, 0, name,
								panel.getProjectType2(), panel.getScale(),
								panel.isInternational()).start();
			}
		}
		else if (cmd.equals("ResumeProject")) { // 恢复工程
			JFileChooser fileChooser = null;
			fileChooser = new JFileChooser();
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			SuffixFileFilter fileFilter = new SuffixFileFilter(".gsbak");
			fileChooser.setFileFilter(fileFilter);
			fileChooser.setMultiSelectionEnabled(false);

			// Only an approved choice continues; cancelling the chooser returns before any splash
			// is shown.
			if (fileChooser.showDialog(this, RM.gs("选择备份文件")) ==
				JFileChooser.APPROVE_OPTION) { // 已选择备份文件
			}
			else {
				return;
			}

			File resumeFile = fileChooser.getSelectedFile();
			if (resumeFile == null) { // 没有选择文件
				return;
			}

			enableButtons(RM.gs("正在恢复工程..."), false);
			infoLabel.setText(RM.gs("正在恢复工程文件:") +
							  resumeFile.getPath());
			// The backup file's path takes the place of the project name, with no type, scale 0
			// and the international flag off.
			new ProjectTask(this, 3, 0, resumeFile.getPath(), null, 0, false).start();
		}
	}

	/**
	 * false creates a SplashWindow showing the message and the wait icon; true sets the status
	 * label back to ready and closes the current splash if there is one.
	 */
	public void enableButtons(String message, boolean bEnable) {
		if (!bEnable) {
			splash = new SplashWindow(this, waitIcon, message, SwingConstants.CENTER,
									  Color.red);
			splash.setInfo(message);
			splash.repaint();
		}
		else { // enable buttons
			infoLabel.setText(RM.gs("就绪"));

			if (splash != null) {
				splash.close();
				splash = null;
			}
		}
	}

	/**
	 * Depth first: each subfolder is compared by name ignoring case and, if it does not match,
	 * searched before its siblings; the first match's path is returned, or null. Files never
	 * match. dir must be a readable directory, since listFiles returns null otherwise.
	 */
	public static String searchDir(File dir, String name) {
		String str = null;

		File[] _files = null;
		_files = dir.listFiles();
		for (int i = 0; i < _files.length; i++) {
			if (_files[i].isDirectory()) {
				if (_files[i].getName().equalsIgnoreCase(name)) {
					str = _files[i].getPath();
				}
				else {
					str = searchDir(_files[i], name);
				}
				if (str != null) {
					break;
				}
			}
		}
		return str;
	}

	/**
	 * Children are deleted depth first and the walk stops at the first failure, returning false;
	 * whatever was deleted before that stays deleted. A plain file is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 清除指定目录的文件
	 */
	public static boolean purgeDir(File dir) {
		// Works like deleteDir on every child but keeps dir itself; a non-directory is left
		// untouched and true is returned.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return true;
	}

	// 目录复制
	public static void copyDirectory(File srcDir, File tarDir) throws
		IOException {
		// Missing target folders are created while walking the tree, and every file goes through
		// copyFile, so existing target files are replaced.
		if (srcDir.isDirectory()) {
			if (!tarDir.exists()) {
				tarDir.mkdir();
			}
			String[] files = srcDir.list();
			for (int i = 0; i < files.length; i++) {
				File src = new File(srcDir, files[i]);
				File tar = new File(tarDir, files[i]);
				copyDirectory(src, tar);
			}
		}
		else {
			copyFile(srcDir, tarDir);
		}
	}

	private ProjectPanel createProjectPanel(ProjectEntry entry) {
		return new ProjectPanel(this, entry);
	}

	private HierarchicalTable createTable(boolean builderGG) {

		// Every call creates a new model over the current projects list and stores it in
		// tableModel.
		tableModel = new ProjectTableModel();
		final HierarchicalTable table = new HierarchicalTable() {

			// Returning the model here makes the table use its StyleModel methods, which give
			// column 1 trailing alignment.
			public TableModel getStyleModel() {
				return tableModel;
			}
		};
		table.setModel(tableModel);

		table.setPreferredScrollableViewportSize(new Dimension(500, 300));
		table.setExpandableColumn( -1);
		// With single expansion, opening one project row collapses the row that was open.
		table.setSingleExpansion(true);
		table.setName("Project Table");

		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(false);
		table.setRowHeight(36);
		// A zero-height preferred size hides the header row.
		table.getTableHeader().setPreferredSize(new Dimension(0, 0)); // 隐藏标题

		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(250);
		table.getColumnModel().getColumn(1).setMaxWidth(200);

		projectRender = new ProjectCellRenderer();
		table.getColumnModel().getColumn(0).setCellRenderer(projectRender);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The expanded area of a row shows a ProjectPanel for the entry that
		// ProjectTableModel.getChildValueAt returns; any other value produces no component.
		table.setComponentFactory(new HierarchicalTableComponentFactory() {
			// 展开的工程行显示工程面板
			public Component createChildComponent(HierarchicalTable table,
				Object value, int row) {
				if (value instanceof ProjectEntry) {
					return createProjectPanel( (ProjectEntry) value);
				}
				else {
					return null;
				}
			}

			public void destroyChildComponent(HierarchicalTable table,
											  Component component, int row) {
			}
		});

		// Selecting a row expands it, so one click opens that project's panel.
		table.getSelectionModel().addListSelectionListener(new
			ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				if (row != -1) {
					table.expandRow(row);
				}
			}
		});

		return table;
	}

	// 文件复制
	public static void copyFile(File src, File dst) throws IOException { {
			// A missing src changes nothing, leaving dst as it was; otherwise the old dst is
			// deleted first and the bytes are copied in 1024-byte chunks until read reports the
			// end of the stream.
			if (src.exists()) {
				dst.delete(); // 	先删除旧文件

				InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst);

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ( (len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			}
		}
	}

	// 所有输出重定向到文件
	public static void logErrOut(String logFile) {
		try {
			// The log is truncated on every start because the stream is not opened for appending,
			// and standard output and error share it; if it cannot be created, output stays where
			// it was.
			FileOutputStream fOut = new FileOutputStream(logFile);
			PrintStream out = new PrintStream(fOut);
			System.setOut(out);
			System.setErr(out);
		}
		catch (FileNotFoundException ex) {
		}
	}

	// 运行主函数
	public static void main(String[] args) {
		Lm.verifyLicense("Example Licensee", "ExampleProduct", "YOUR_LICENSE_KEY");
		// The system look and feel is set unless SysProperty.getSystemType returns 4; a failure
		// leaves the default look and feel.
		if (SysProperty.getSystemType() != 4) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception ex) {
			}
		}

		// 切换语言
		RM.setLocale(Locale.getDefault());

		boolean bExit = true;
		// Argument "1" asks whether to close the running project: yes stops the running programs
		// and opens the manager, no ends main without a window.
		if (args.length > 0) {
			if (args[0].equals("1")) {
				int res = JOptionPane.showConfirmDialog(null, RM.
					gs("系统已经启动,是否关闭当前工程?"), RM.
					gs("提示"), JOptionPane.YES_NO_OPTION);
				if (res == JOptionPane.YES_OPTION) {
					bExit = true;
					terminatePrograms();
				}
				else {
					bExit = false;
				}
			}
		}
		if (bExit) {
			new ProjectManager();
		}
	}

	public static void terminatePrograms() {
		try {
			// Runs stopall.exe and waits for it to exit; any failure is ignored and the manager
			// still opens.
			Runtime.getRuntime().exec("stopall.exe").waitFor();
		}
		catch (Exception ex) {
		}
	}

	// 排列文件用
	class FileByDate implements Comparable {
		public File file;

		public FileByDate(File file) {
			this.file = file;
		}

		/**
		 * The comparison is reversed: an older folder compares greater and sorts later, giving
		 * newest-first order; equal times keep their input order because Arrays.sort is stable.
		 */
		public int compareTo(Object o) {
			FileByDate another = (FileByDate) o;
			if (file.lastModified() < another.file.lastModified()) {
				return 1;
			}
			else if (file.lastModified() > another.file.lastModified()) {
				return -1;
			}
			else {
				return 0;
			}
		}
	}

	// 节点配置
	class NodeConfig {
		/**
		 * Default values for one row of the node table.
		 */
		int nodeId = -1;
		String hostIp = "127.0.0.1";
		String peerIp = "127.0.0.1";
		String server1Id = "0";
		String server2Id = "0";
		int flag = 0;
		String description = "";

		public NodeConfig() {
		}
	}

	/**
	 * Model over the static projects list: column 0 holds the ProjectEntry drawn by
	 * ProjectCellRenderer, column 1 the project's folder path.
	 */
	class ProjectTableModel extends AbstractTableModel implements
		HierarchicalTableModel, StyleModel {
		CellStyle cellStyle = new CellStyle();

		public ProjectTableModel() {
			// The style is returned only for column 1, so only the path is aligned to the trailing
			// edge.
			cellStyle.setHorizontalAlignment(SwingConstants.TRAILING);
		}

		public int getRowCount() {
			return projects.size();
		}

		public int getColumnCount() {
			return 2;
		}

		/**
		 * Row numbers follow the order of projects, which loadProjects fills newest first.
		 */
		public Object getValueAt(int row, int column) {
			ProjectEntry entry;
			entry = (ProjectEntry) projects.get(row);
			switch (column) {
				case 0:
					return entry;
				case 1:
					return homePath + "/project/" + entry.projectName;
				default:
					return "";
			}
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/**
		 * Every row reports a child and is expandable, so any project can be opened.
		 */
		public boolean hasChild(int row) {
			return true;
		}

		public boolean isExpandable(int row) {
			return true;
		}

		public boolean isHierarchical(int row) {
			return false;
		}

		/**
		 * This entry becomes the value passed to the component factory's createChildComponent.
		 */
		public Object getChildValueAt(int row) { // 对于每一行，返回数据
			return projects.get(row);
		}

		public boolean isCellStyleOn() {
			return true;
		}

		public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return cellStyle;
			}
			else {
				return null;
			}
		}
	}

	// 新建工程面板
	class NewProjectPanel extends JPanel implements ActionListener {
		JTextField nameField = new JTextField();
		JRadioButton dcsButton = new JRadioButton("DCS");
		JRadioButton ecsButton = new JRadioButton("ECS");
		JRadioButton simButton = new JRadioButton(RM.
			gs("仿真"));
		JRadioButton tsrButton = new JRadioButton("TSR");
		JRadioButton tsaButton = new JRadioButton("TSA");
		JRadioButton smallButton = new JRadioButton(RM.
			gs("小"));
		JRadioButton mediumButton = new JRadioButton(RM.
			gs("中"));
		JRadioButton largeButton = new JRadioButton(RM.
			gs("大"));
		JRadioButton hugeButton = new JRadioButton(RM.
			gs("巨大"));
		JCheckBox internationalCheck = new JCheckBox(RM.
			gs("国际化模板"));

		/**
		 * License 0 shows only the name row; license 1 adds the type and scale groups with DCS and
		 * medium preselected; any other license type adds no components.
		 */
		public NewProjectPanel() {
			setLayout(new BorderLayout());

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JLabel(RM.gs("工程名称：")),
					  BorderLayout.WEST);
			panel.add(nameField, BorderLayout.CENTER);
			panel.add(internationalCheck, BorderLayout.EAST);

			if (license_type == 0) { // Station只有DCS
				add(panel, BorderLayout.CENTER);
			}
			else if (license_type == 1) { // 系统完整版本
				JPanel panelType = new JPanel(new
											  FlowLayout(FlowLayout.LEADING));
				panelType.setBorder(new TitledBorder(RM.gs(
					"工程类型")));
				panelType.add(dcsButton);
				panelType.add(ecsButton);
				panelType.add(simButton);
				panelType.add(tsrButton);
				panelType.add(tsaButton);
				dcsButton.addActionListener(this);
				ecsButton.addActionListener(this);
				simButton.addActionListener(this);
				tsrButton.addActionListener(this);
				tsaButton.addActionListener(this);
				ButtonGroup group = new ButtonGroup();
				group.add(dcsButton);
				group.add(ecsButton);
				group.add(simButton);
				group.add(tsrButton);
				group.add(tsaButton);
				dcsButton.setSelected(true);

				JPanel panelSize = new JPanel(new
											  FlowLayout(FlowLayout.LEADING));
				panelSize.setBorder(new TitledBorder(RM.gs(
					"工程规模")));
				panelSize.add(smallButton);
				panelSize.add(mediumButton);
				panelSize.add(largeButton);
				panelSize.add(hugeButton);
				ButtonGroup groupSize = new ButtonGroup();
				groupSize.add(smallButton);
				groupSize.add(mediumButton);
				groupSize.add(largeButton);
				groupSize.add(hugeButton);
				mediumButton.setSelected(true);

				add(panel, BorderLayout.NORTH);
				add(panelType, BorderLayout.CENTER);
				add(panelSize, BorderLayout.SOUTH);
			}

		}

		public String getProjectName() {
			return nameField.getText();
		}

		/**
		 * Without the full license the type is DCS; with it, the group starts with DCS selected,
		 * so one of the five buttons is always selected and null is not reached.
		 */
		public String getProjectType2() {
			if (license_type != 1) {
				return "DCS";
			}
			else {
				if (dcsButton.isSelected()) { // DCS
					return "DCS";
				}
				else if (ecsButton.isSelected()) { // ECS
					return "ECS";
				}
				else if (simButton.isSelected()) { // SIM
					return "SIM";
				}
				else if (tsrButton.isSelected()) { // TSR
					return "TSR";
				}
				else if (tsaButton.isSelected()) { // TSA
					return "TSA";
				}
			}
			return null;
		}

		/**
		 * Small, medium, large and huge map to 1 through 4; without the full license, or with no
		 * size selected, 2 is used.
		 */
		public int getScale() {
			if (license_type != 1) {

				return 2;
			}
			else {
				if (smallButton.isSelected()) {
					return 1;
				}
				else if (mediumButton.isSelected()) {
					return 2;
				}
				else if (largeButton.isSelected()) {
					return 3;
				}
				else if (hugeButton.isSelected()) {
					return 4;
				}
			}
			return 2;
		}

		public boolean isInternational() {
			return internationalCheck.isSelected();
		}

		/**
		 * Changing the type limits the scales: DCS and SIM allow all four and select medium and
		 * large respectively, ECS allows only medium, and TSR and TSA allow only small.
		 */
		public void actionPerformed(ActionEvent ev) { // 工程类型改变
			Object src = ev.getSource();
			if (src == dcsButton || src == simButton) {
				smallButton.setEnabled(true);
				mediumButton.setEnabled(true);
				largeButton.setEnabled(true);
				hugeButton.setEnabled(true);
				if (src == dcsButton) {
					mediumButton.setSelected(true);
				}
				else {
					largeButton.setSelected(true);
				}
			}
			else if (src == ecsButton) {
				smallButton.setEnabled(false);
				mediumButton.setEnabled(true);
				largeButton.setEnabled(false);
				hugeButton.setEnabled(false);
				mediumButton.setSelected(true);
			}
			else if (src == tsrButton || src == tsaButton) {
				smallButton.setEnabled(true);
				mediumButton.setEnabled(false);
				largeButton.setEnabled(false);
				hugeButton.setEnabled(false);
				smallButton.setSelected(true);
			}
		}
	}

	/**
	 * Holds a table row with its first field parsed as a long, so toSortedArray can order rows by
	 * id in ascending order.
	 */
	class SortedRow implements Comparable {
		long sortKey;
		String line;

		public SortedRow(String line) {
			this.line = line;

			String[] strs = Utils.seperateBigString(line, ",");
			// An empty or non-numeric first field throws NumberFormatException here.
			this.sortKey = Long.parseLong(strs[0]);
		}

		public int compareTo(Object o) {
			return Long.valueOf(sortKey).compareTo(Long.valueOf( ((SortedRow)o).sortKey));
		}

	}
}
