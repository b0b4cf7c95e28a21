/*
 * Builds the command bar of the runtime window: a start menu filled from AppConfig.ini entries
 * plus fixed entries, a row of login and sound buttons, the window manager's task tab pane and a
 * logo. Menu items and buttons are kept in menuList and buttonList, each with a right code. On
 * every login state change, reported through LoginCommander callbacks, checkRight walks both lists
 * to enable or disable them. Choosing a panel entry, or calling runModule with a type name, first
 * tries activePanel to bring forward an open frame with the same description. Only if none is
 * found does createTask open a new frame or graph through the shared WindowManager.
 */
package com.zalnovia.gsrun;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;
import com.sf.bn.ECS.DzManage.DZInterface;
import com.zalnovia.ECS.WaveInterface.WaveInterface;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.dpu.DBView;
import com.zalnovia.eventviewer.BuildInEventQueryRunner;
import com.zalnovia.eventviewer.BuildInLogQueryRunner;
import com.zalnovia.pdr.ReviewDialog;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.report.Report;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.WavePlayer;
import com.zalnovia.univers.interfaces.LoginListener;
import com.zalnovia.univers.interfaces.ModuleCommander;
import com.zalnovia.univers.interfaces.ProjectConfig;
import com.zalnovia.univers.interfaces.ViewerFrame;
import com.zalnovia.web.WebGlobal;
import com.zalnovia.wm.FramePanel;
import com.zalnovia.wm.FrameWindow;
import com.zalnovia.wm.WindowManager;
import com.zalnovia.wm.WindowProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Serves as the bar's button listener, login listener and module launcher; createTaskBar must run
 * before the login callbacks, since onLogin and onLogout use loginBtn, which it creates.
 */
public class ECSTheme2 implements ActionListener, LoginListener, ModuleCommander {
    WindowManager wm;
    /**
     * Panel behind the GRAPH entry: on initialize it opens the window manager's initial graph at
     * its stored index if one is set, otherwise it only paints a blue background.
     */
    private class GraphPanel extends FramePanel {
        public GraphPanel() {}
        public ImageIcon getIcon() { return createImageIcon("graph.png"); }
        public boolean initialize(Object obj, int screen) {
            if (wm.initGraph != null) {
                wm.graphManager.openGraph(wm.initGraph, wm.index);
            } else {
                this.setBackground(new Color(58, 110, 165));
            }
            return true;
        }
        public void destory() {}
    }
    /**
     * Start menu entry that either wraps a FramePanel with its AppConfig (first constructor) or
     * carries a plain command string (second constructor); actionPerformed branches on whether ac
     * is null. Each instance adds itself to menuList so checkRight can later enable it by
     * right_id.
     */
    private class ActionMenuItem extends JMenuItem implements ActionListener {
        String ActionCommand = "";
        boolean isCApp;
        FramePanel appPanel = null;
        AppConfig ac = null;
        /**
         * Right code: 0 keeps the item enabled, -1 enables it only while logged in, and any other
         * value is checked with CheckRights after login.
         */
        int right_id;
        public ActionMenuItem(FramePanel appPanel, AppConfig ac, String icon, int right_id) {
            this.appPanel = appPanel;
            this.ac = ac;
            this.right_id = right_id;
            setIcon(createImageIcon(icon));
            setText(appPanel.getDescription());
            setActionCommand(ac.type);
            setToolTipText(RM.gs("启动 ") + appPanel.getDescription());
            addActionListener(this);
            menuList.add(this);
        }
        public ActionMenuItem(String desc, String ActionCommand, boolean isCApp, ImageIcon icon, int right_id) {
            this.ActionCommand = ActionCommand;
            this.isCApp = isCApp;
            this.right_id = right_id;
            setIcon(icon);
            setText(desc);
            setToolTipText(RM.gs("启动 ") + desc);
            addActionListener(this);
            menuList.add(this);
        }
        public void actionPerformed(ActionEvent e) {
            // Items from the second constructor have no AppConfig and dispatch on their command
            // string.
            if (ac == null) {
                if (ActionCommand.equals("Exit")) {
                    ViewerFrame vf = wm.getViewerFrame();
                    vf.quit();
                } else if (ActionCommand.equals("Alarm")) {
                    ViewerFrame vf = wm.getViewerFrame();
                    if (!vf.isAlarmShow()) {
                        vf.showAlarm(true);
                    }
                } else if (ActionCommand.equals("GraphList")) {
                    new GraphSelector(wm.getJFrame(), wm, true);
                } else if (ActionCommand.equals("ChangePwd")) {
                    new ChangePswdDlg(wm.getJFrame());
                } else if (ActionCommand.equals("PDR")) {
                    new ReviewDialog(wm.getJFrame());
                } else {
                    // Any other command, such as a BINARY entry's configured path, is appended to
                    // activeIt.exe and started as a separate process.
                    String command = null;
                    command = "activeIt.exe " + ActionCommand;
                    try {
                        Runtime.getRuntime().exec(command);
                    } catch (IOException ex) {}
                }
            } else {
                // Panel entries reuse an open frame with the same description before a new task is
                // created.
                if ( !ac.type.equals("BINARY") ) {
                    if (!activePanel(appPanel.getDescription()))
                        createTask(appPanel);
                }
            }
        }
    }
    JideTabbedPane taskBar = null;
    int screen_index = 0;
    /**
     * Filled by loadAppConfig during createTaskBar, in config file order, which becomes the order
     * of the configured start menu entries.
     */
    ArrayList<AppConfig> appList = new ArrayList<AppConfig>();
    JideButton loginBtn = null;
    ImageIcon loginIcon24, logoutIcon24, appIcon;
    /**
     * Login, sound test and mute buttons with their right codes, walked by checkRight alongside
     * menuList.
     */
    ArrayList<RightedButton> buttonList = new ArrayList<RightedButton>();
    ArrayList<ActionMenuItem> menuList = new ArrayList<ActionMenuItem>();
    JMenu startMenu = null;
    /**
     * In app mode the task tab pane comes from the window manager's LogoTaskManager; otherwise
     * taskBar stays null.
     */
    public ECSTheme2(WindowManager wm, int screen_index) {
        this.wm = wm;
        this.screen_index = screen_index;
        if (wm.isAppMode) {
            taskBar = wm.logoTaskManager.taskBar;
        }
    }
    /**
     * Resolves the file against the images folder relative to this class on the classpath.
     */
    private ImageIcon createImageIcon(String filename) {
        String path = "images/" + filename;
        return new ImageIcon( getClass().getResource(path) );
    }
    /**
     * Each call appends to appList, menuList and buttonList and registers this object again, so a
     * second call would list every entry twice.
     */
    public Component createTaskBar() {
        JMenuBar commandBar = new JMenuBar();
        commandBar.setBorder(BorderFactory.createEtchedBorder());
        ImageIcon startIcon = createImageIcon("start.png");
        loginIcon24 = createImageIcon("logined.png");
        logoutIcon24 = createImageIcon("notlogined.png");
        appIcon = createImageIcon("app-app.png");

        commandBar.setOpaque(true);

        startMenu = new JMenu( RM.gs("开始") );
        startMenu.setIcon(startIcon);
        //-------------------------------------
        // Start button
        //-------------------------------------
        loadAppConfig();
        // Each app type maps to a panel class, icon and right code; types not listed here get no
        // entry, and PDR and BINARY entries become command items without a panel.
        for (AppConfig ac : appList) {
            if (ac.type.equals("GRAPH")) {
                GraphPanel graph = new GraphPanel();
                startMenu.add(new ActionMenuItem(graph, ac, "app-graph.png", 38));
            } else if (ac.type.equals("REPORT")) {
                Report report = new Report();
                startMenu.add(new ActionMenuItem(report, ac, "app-report.png", 83));
            } else if (ac.type.equals("RTDBVIEW")) {
                DBView dbview = new DBView();
                startMenu.add(new ActionMenuItem(dbview, ac, "app-data.png", 131));
            } else if (ac.type.equals("EVENTVIEW")) {
                BuildInEventQueryRunner eventquery = new BuildInEventQueryRunner();
                startMenu.add(new ActionMenuItem(eventquery, ac, "app-event.png", -1));
            } else if (ac.type.equals("LOGVIEW")) {
                BuildInLogQueryRunner logquery = new BuildInLogQueryRunner();
                startMenu.add(new ActionMenuItem(logquery, ac, "app-log.png", -1));
            } else if (ac.type.equals("DZ")) {
                DZInterface dzInterface = new DZInterface();
                startMenu.add(new ActionMenuItem(dzInterface, ac, "app-dz.png", 10));
            } else if (ac.type.equals("LB")) {
                WaveInterface waveInterface = new WaveInterface();
                startMenu.add(new ActionMenuItem(waveInterface, ac, "app-lb.png", 60));
            } else if (ac.type.equals("PDR")) {
                startMenu.add(new ActionMenuItem(RM.gs("事故反演"), "PDR", false, createImageIcon("app-pdr.png"), 70));
            } else if ( ac.type.equals("BINARY") ) {
                // The configured Path becomes the command, so this item launches that program
                // through activeIt.exe.
                startMenu.add(new ActionMenuItem(ac.descption, ac.path, true, appIcon , -1));
            }
        }
        startMenu.addSeparator();
        // Fixed entries after the configured ones; right 0 keeps Alarm and GraphList usable before
        // login, while ChangePwd (-1) needs a login.
        startMenu.add(new ActionMenuItem(RM.gs("事项报警"), "Alarm", false, createImageIcon("app-alarm.png"), 0));
        startMenu.add(new ActionMenuItem(RM.gs("图形列表"), "GraphList", false, createImageIcon("app-list.png"), 0));
        startMenu.addSeparator();
        startMenu.add(new ActionMenuItem(RM.gs("修改密码"), "ChangePwd", false, createImageIcon("app-key.png"), -1));
        startMenu.add(new ActionMenuItem(RM.gs("退出系统"), "Exit", false, createImageIcon("app-close.png"), 2));
        commandBar.add(startMenu);

        //-------------------------------------
        // Middle task bar
        //-------------------------------------
        JPanel buttonPanel = new JPanel();
        // One row of three cells for the login, sound test and mute buttons.
        buttonPanel.setLayout(new GridLayout(1, 3, 0, 0));
        loginBtn = new JideButton(loginIcon24);
        loginBtn.setButtonStyle(2);
        // onLogin and onLogout switch this command between Login and Logout; actionPerformed
        // handles both the same way.
        loginBtn.setActionCommand("Login");
        loginBtn.addActionListener(this);
        loginBtn.setToolTipText(RM.gs("登录"));
        loginBtn.setFocusable(false);
        buttonPanel.add(loginBtn);
        buttonList.add(new RightedButton(loginBtn, 0));

        JideButton button = new JideButton(createImageIcon("alarm20.png"));
        button.setButtonStyle(2);
        button.setActionCommand("TestSound");
        button.addActionListener(this);
        button.setToolTipText(RM.gs("音响测试"));
        button.setFocusable(false);
        buttonPanel.add(button);
        buttonList.add(new RightedButton(button, 0));

        button = new JideButton(createImageIcon("no-sound20.png"));
        button.setButtonStyle(2);
        button.setActionCommand("NoSound");
        button.addActionListener(this);
        button.setFocusable(false);
        button.setToolTipText(RM.gs("消音"));
        buttonPanel.add(button);
        // Mute needs right 40 after login, while the login and sound test buttons stay enabled at
        // all times.
        buttonList.add(new RightedButton(button, 40));

        JLabel label = new JLabel(createImageIcon("cyber.png"));
        label.setBackground(LogoTaskManager.clrBack);
        label.setOpaque(false);

        JPanel center = new JPanel(new BorderLayout());
        center.add(buttonPanel, BorderLayout.WEST);
        center.add(taskBar, BorderLayout.CENTER);
        commandBar.add(center);
        commandBar.add(label);

        LoginCommander.getInstance().registerListener(this);
        // Starts in the logged-out state so icons, tooltips and enabled states are set before the
        // bar is shown.
        onLogout();

        return commandBar;
    }
    //*********************************
    // Process event
    //*********************************
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("TestSound"))
            WavePlayer.getInstance().testSound();
        else if (command.equals("Login") || command.equals("Logout")) {
            // With a positive current user ID the dialog is opened with that ID; otherwise the
            // other constructor is used with an empty string.
            if (RDBTools.getInstance().GetCurrentUserID() > 0)
                new LoginDlg(wm.getJFrame(), RDBTools.getInstance().GetCurrentUserID(), false);
            else
                new LoginDlg(wm.getJFrame(), false, "");
        } else if (command.equals("NoSound")) {
            Alarm.getInstance().stopSound(true);
        }
    }

    /**
     * Reads config/AppConfig.ini from the project path, or from the directory given by
     * SysProperty.getEnv(JRDBSet.HOMEBASE) if the project has none. Sections App1 to AppN, where N
     * is GLOBAL Total (0 if absent), are kept only when their Catalog contains the project type
     * and Show is 1, its default.
     */
    private void loadAppConfig() {
        String path = JRDBSet.getInstance().ProjectPath
                    + "/config/AppConfig.ini";
        boolean isProjectConfig = true;

        File file = new File(path);
        if ( !file.exists() ) {
            file = null;
            isProjectConfig = false;
            path = SysProperty.getEnv(JRDBSet.HOMEBASE) + "/config/AppConfig.ini";
        }

        String system_type = ProjectConfig.getProjectType(JRDBSet.getInstance().ProjectName);

        ConfigFile cf = new ConfigFile(path);
        int number = cf.getValueInt("GLOBAL", "Total", 0);
        String s = "";
        for (int i = 1; i <= number; i++) {
            String catalog = cf.getValueString("App" + i, "Catalog", "");
            // A substring test: for example Catalog "X,Y" matches project type "Y", and so would
            // Catalog "XY".
            if (catalog.indexOf(system_type) != -1) {
            	int t = cf.getValueInt("App" + i, "Show", 1);
                if ( t == 1 ) {
                    AppConfig ac = new AppConfig();
                    // The project file's Name key is used as is, while the fallback file switches
                    // to Name_en when RM.isChinese() is false.
                    if (isProjectConfig == true) s = cf.getValueString("App" + i, "Name", "");
                    else
                        s = cf.getValueString("App" + i, RM.isChinese() ? "Name" :"Name_en", "");
                    ac.name = s;
                    s = cf.getValueString("App" + i, "Type", "");
                    ac.type = s;
                    s = cf.getValueString("App" + i, "Path", "");
                    ac.path = s;
                    s =  cf.getValueString("App" + i, "Desc", "");
                    // An empty Desc falls back to the name; the description becomes the menu text
                    // for BINARY items.
                    if ( s.length() == 0) s = ac.name;
                    ac.descption = s;
                    ac.isShow = true;
                    appList.add(ac);
                }
            }
        }
    }
    /**
     * Searches only in app mode: finds the first FrameWindow whose panel description equals desc,
     * selects it and the task tab with the same title, and returns true. If selecting is vetoed,
     * the search continues with later frames, and false is returned when nothing matches.
     */
    public boolean activePanel(String desc) {
        if (wm.isAppMode) {
            JInternalFrame[] frames = wm.desktop.getAllFrames();
            FrameWindow fw = null;
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] instanceof FrameWindow) {
                    fw = (FrameWindow) frames[i];
                    if (fw.panel.getDescription().equals(desc)) {
                        try {

                            fw.setSelected(true);
                            for (int j = 0; j < taskBar.getTabCount(); j++) {
                                if (taskBar.getTitleAt(j).equals(desc)) {
                                    taskBar.setSelectedIndex(j);
                                    return true;
                                }
                            }
                            // A matching frame counts as found even when no tab title matches.
                            return true;
                        } catch (PropertyVetoException e) {
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * A GRAPH panel with an initial graph set opens that graph through the graph manager instead
     * of a new frame; every other case adds a frame with fixed default window properties.
     */
    private void createTask(FramePanel appPanel) {
        WindowProperty wp = null;
        boolean isGraph = false;
        if (appPanel.getType().equals("GRAPH")) {
            if (wm.initGraph != null) {
                wm.graphManager.openGraph(wm.initGraph, wm.index);
                isGraph = true;
            }
        }
        if (isGraph == false) {
            wp = new WindowProperty("", "", "", 1, 0);
            wm.addFrame(wp, appPanel, null, null);
        }
    }
    //********************************
    // Implement LoginListener
    //********************************
    public void onLogin(String userName, int userId) {
        loginBtn.setIcon(logoutIcon24);
        loginBtn.setActionCommand("Logout");
        loginBtn.setToolTipText(RM.gs("注销"));
        checkRight(true);
    }
    public void onLogout() {
        loginBtn.setIcon(loginIcon24);
        loginBtn.setActionCommand("Login");
        loginBtn.setToolTipText(RM.gs("登录"));
        checkRight(false);
    }
    /**
     * isLogoned alone is not enough: a current user ID of 0 or below also counts as logged out.
     */
    private void checkRight(boolean isLogoned) {
        RightedButton button = null;
        ActionMenuItem menu = null;
        boolean isLogon = RDBTools.getInstance().GetCurrentUserID() > 0 && isLogoned;
        for (int i = 0; i < buttonList.size(); i++) {
            button = buttonList.get(i);
            if (button.right == 0) {
                button.button.setEnabled(true);
            } else {
                if (button.right == -1) {
                    button.button.setEnabled(isLogon);
                } else {
                    if (isLogon == false) {
                        button.button.setEnabled(false);
                    } else {
                        button.button.setEnabled(RDBTools.getInstance().CheckRights(button.right));
                    }
                }
            }
        }
        for (int i = 0; i < menuList.size(); i++) {
            menu = menuList.get(i);
            if (menu.right_id == 0) {
                menu.setEnabled(true);
            } else {
                if (menu.right_id == -1) {
                    menu.setEnabled(isLogon);
                } else {
                    if (isLogon == false) {
                        menu.setEnabled(false);
                    } else {
                        // Unlike buttons, in web mode every menu item with a positive right is
                        // enabled once logged in, without CheckRights.
                        if (WebGlobal.isWeb)
                            menu.setEnabled(true);
                        else
                            menu.setEnabled(RDBTools.getInstance().CheckRights(menu.right_id));
                    }
                }
            }
        }
    }
    //*********************************
    // Implements ModuleCommander
    //*********************************
    public void runModule(String moduleName)
    {
    	// Type names match case-insensitively, so "report" gives a Report panel; PDR only opens
    	// its dialog and returns, and an unknown name leaves appPanel null so nothing happens.
    	FramePanel appPanel = null;
        if (moduleName.compareToIgnoreCase("GRAPH") == 0) {
            appPanel = new GraphPanel();
        } else if (moduleName.compareToIgnoreCase("REPORT") == 0) {
            appPanel = new Report();
        } else if (moduleName.compareToIgnoreCase("RTDBVIEW") == 0) {
            appPanel = new DBView();
        } else if (moduleName.compareToIgnoreCase("EVENTVIEW") == 0) {
            appPanel = new BuildInEventQueryRunner();
        } else if (moduleName.compareToIgnoreCase("LOGVIEW") == 0) {
            appPanel = new BuildInLogQueryRunner();
        } else if (moduleName.compareToIgnoreCase("DZ") == 0) {
            appPanel = new DZInterface();
        } else if (moduleName.compareToIgnoreCase("LB") == 0) {
            appPanel = new WaveInterface();
        } else if (moduleName.compareToIgnoreCase("PDR") == 0) {
        	new ReviewDialog(wm.getJFrame());
        	return;
        }

        if (appPanel != null) {
	        // As with menu entries, an open frame with the same description is reused rather than
	        // duplicated.
	        if (!activePanel(appPanel.getDescription())) {
	        	createTask(appPanel);
	        }
        }

    }
}
