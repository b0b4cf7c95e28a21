/*
 * Builds and runs the main window of a docking-based graphics configuration editor on the JIDE
 * docking and action framework, and holds the program's startup and shutdown sequence. main
 * redirects stdout and stderr to rotated log files, shows a splash, builds the frame and then
 * loops on a login dialog until the user holds editing rights. The constructor's initialize lays
 * out the central document pane, toolbars and dockable panels, restores the saved layout and wires
 * the property pages to DocumentManager. Closing the window goes through the confirm prompt, the
 * unsaved-document check and clearUp, and ends in ExitThread, which saves data if asked, tears the
 * shared singletons down and exits the JVM.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.X2;
import RalraVio.Utility.Utility;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.docking.DockContext;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.document.IDocumentGroup;
import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.SystemInfo;
import com.zalnovia.DCSHMI.Editor.DockFrame.ObjPropertyPage;
import com.zalnovia.DCSHMI.Editor.DockFrame.ComponentPropPage;
import com.zalnovia.DCSHMI.Editor.DockFrame.DrawObjectPropPage;
import com.zalnovia.DCSHMI.Editor.DockFrame.VarReplacePanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.PaintToolPanel;
import com.zalnovia.DCSHMI.Editor.ScriptEditor.ScriptEditorPanel;
import com.zalnovia.DCSHMI.Editor.DockFrame.AlarmList;
import com.zalnovia.DCSHMI.Editor.DockFrame.FillStylePanel;
import com.zalnovia.DCSHMI.Editor.shell.ComponentEntry;
import com.zalnovia.DCSHMI.Editor.shell.DockEntry;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.DCSHMI.Editor.toolbar.EditToolBar;
import com.zalnovia.DCSHMI.Editor.toolbar.EditorSettingToolBar;
import com.zalnovia.DCSHMI.Editor.toolbar.ExtensionToolBar;
import com.zalnovia.DCSHMI.Editor.toolbar.MainMenuBar;
import com.zalnovia.DCSHMI.Editor.toolbar.QuickViewToolBar;
import com.zalnovia.DCSHMI.Editor.toolbar.BasicDrawToolBar;
import com.zalnovia.DCSHMI.Editor.toolbar.MainStatusBar;
import com.zalnovia.DCSHMI.Editor.toolbar.FlowChartToolBar;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.DCSHMI.Editor.details.DetailPanel;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.gsrun.LoginDlg;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.framework.RuntimeUI;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.DockedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.tree.DefaultMutableTreeNode;

public class EditFrame extends DefaultDockableBarDockableHolder implements RuntimeUI,
	DocumentPane.TabbedPaneCustomizer {

    /**
     * Set by main and cleared by ExitThread just before exit; the auto-hide mouse handler and the
     * exit dialogs reach the frame through this static field rather than through the enclosing
     * instance.
     */
    public static EditFrame _frame = null;
    /**
     * Kept in a field so clearUp can detach the same listener instance before the frame is
     * disposed.
     */
    private WindowAdapter windowListener;
    public MainStatusBar _statusBar;
    /**
     * Shared by the layout persistence and the dockable bar manager, so docked panels and toolbars
     * are saved and restored under one profile.
     */
    private static final String PROFILE_KEY = "NCSC";
    public ProjectTree _ProjectTree;
    private DockableFrame projectFrame;
    private DockableFrame propertyFrame;
    private DockableFrame componentFrame;
    private DockableFrame outputFrame;
    private DockableFrame commandFrame;
    private DockableFrame fillFrame;
    private DockableFrame variableFrame;
    private DockableFrame drawParamFrame;
	/**
	 * Maps each factory-supplied dock entry label to its DockedPanel; enumUIOfAttentionComChange
	 * scans its values. A repeated label replaces the earlier map entry, but both panels stay
	 * added to the docking manager.
	 */
	private HashMap drawFramesByName = new HashMap();
    private JideTabbedPane componentTabs = null;
    /**
     * Bottom-placed tabs inside the output frame: createDockFrames adds the message list at index
     * 0 and the find-result panel at index 1, and activeFindResultPanel depends on that order.
     */
    public JideTabbedPane tabbInfo = new JideTabbedPane(JTabbedPane.BOTTOM);
    public ObjPropertyPage _PropertyPage;
    public DrawObjectPropPage _EventPage;
    public ComponentPropPage _DriverPage;
    /**
     * Optional extra property tabs from the editor factory; stays null when the factory returns
     * none, so every loop over it checks for null first.
     */
    public ComponentEntry[] extendsPropertyPages;
    public DetailPanel _FindResultPanel;
    public AlarmList _OutputList;
    public ScriptEditorPanel commandPanel;
    public VarReplacePanel varPanel;
    public JideTabbedPane propTabbedPane = null;
    public BasicDrawToolBar baseDrawToolBar;
    public QuickViewToolBar mainToolBar;
    public EditToolBar editToolBar;
    private MainMenuBar topToolBar;
    public EditorSettingToolBar cursorToolBar;
    public ExtensionToolBar extendDrawToolBar;
    public FlowChartToolBar flowChartBar;

    /**
     * Double-click toggle state for the document tab strips; it lives on the frame, so every
     * document group shares one state.
     */
    private boolean autoHidden = false;
    /**
     * Layout directory captured just before hiding all panels, and put back when the toggle is
     * reversed.
     */
    private String savedLayoutDirectory;
    public ButtonGroup combuttonGrp;
    public FillStylePanel _fillPanel;
    public PaintToolPanel _drawSettingPanel;

    public EditFrame(String s) throws HeadlessException {
        super(s);
        initialize();
    }

    /**
     * Switches the output frame to the find-result tab, which createDockFrames adds second.
     */
    public void activeFindResultPanel(String findText, JComponent newResultPage) {
        tabbInfo.setSelectedIndex(1);
    }

    /**
     * Intercepts the close request ahead of the registered WindowAdapter: a No answer returns
     * without calling super, so windowClosing never fires and the window stays open. With
     * DO_NOTHING_ON_CLOSE set in initialize, a Yes passes the event on to the windowClosing
     * handler, which does the actual shutdown.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if (JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
                    RM.gs("确认要退出组态程序吗") + "?",
                    RM.gs("确认"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            } else {
                return;
            }
        }
        super.processWindowEvent(e);
    }

    /**
     * Creates all seven bars but registers only some: the menu, quick-view, basic-draw and edit
     * bars always; the extension, editor-setting and flow-chart bars only when the editor
     * factory's manager allows them. The unregistered bars still exist, so fields such as
     * cursorToolBar are never null.
     */
    private void createToolBars() {
        //The top main MenuBar
        topToolBar = new MainMenuBar(this);
        getDockableBarManager().addDockableBar(topToolBar);
        //The main tools
        mainToolBar = new QuickViewToolBar();
        getDockableBarManager().addDockableBar(mainToolBar);
        //The edit tools
        baseDrawToolBar = new BasicDrawToolBar(combuttonGrp);
        getDockableBarManager().addDockableBar(baseDrawToolBar);
        editToolBar = new EditToolBar();
        getDockableBarManager().addDockableBar(editToolBar);
        //The extension draw tools
        extendDrawToolBar = new ExtensionToolBar(combuttonGrp);
        if (EditorFactory.getManager().showsObjectTools())
            getDockableBarManager().addDockableBar(extendDrawToolBar);
        //The cursor tools
        cursorToolBar = new EditorSettingToolBar();
        if (!EditorFactory.getManager().isLocked())
            getDockableBarManager().addDockableBar(cursorToolBar);
        //flow chart
        flowChartBar = new FlowChartToolBar(combuttonGrp);
        if (EditorFactory.getManager().allowsProjects())
            getDockableBarManager().addDockableBar(flowChartBar);
    }

    /**
     * Order matters: the document pane must exist before DocumentManager.init; panels are added
     * between beginLoadLayoutData and loadLayoutDataFromFile so the saved layout is applied to all
     * of them at once; and the DocumentManager listeners are registered only after
     * createDockFrames has created the pages they refer to.
     */
    private void initialize() {
        EditorApp.getInstance().setFrame(this);
        // Closing is handled entirely by processWindowEvent and windowListener, so the default
        // close action must do nothing.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.setIconImage(IconLoader.loadIcon("Image/logo.png").getImage());
        Lm.setParent(this);
        this.windowListener = new WindowAdapter() {
            // Treats the session as unsaved when the save-all tool is enabled or when any open
            // document reports isDirty2. Without unsaved work the handler goes straight to
            // clearUp.
            public void windowClosing(WindowEvent e) {
                boolean unsaveddoc = false;
                if (EditToolRegistry.getInstance().findTool(RM.gs("保存全部")).isEnabled()) {
                    unsaveddoc = true;
                }
                for (String name : DocumentManager.getInstance().getDocumentNames()) {
                    if (DocumentManager.getInstance().getDocument(name).isDirty2()) {
                        unsaveddoc = true;
                    }
                }
                if (unsaveddoc) {
                    String message = RM.gs("还有已打开文档，选择是保存所有文档退出，选择否放弃保存退出，选择取消放弃关闭程序。");
                    int response = JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
                        message,RM.gs("确认"),JOptionPane.YES_NO_CANCEL_OPTION);

                    // Cancel, or dismissing the dialog, stops the exit. Yes and No go on to
                    // clearUp.
                    switch (response) {
                        case JOptionPane.NO_OPTION:
                            break;
                        case JOptionPane.YES_OPTION:
                            // Yes runs the save-all tool synchronously with a null event before
                            // clearUp; clearUp then asks separately whether to save all
                            // configuration data.
                            EditorAction action1 = EditToolRegistry.getInstance().findTool(RM.gs("保存全部"));
                            action1.actionPerformed(null);
                            break;
                        case JOptionPane.CANCEL_OPTION:
                        case JOptionPane.CLOSED_OPTION:
                            return;
                    }
                }
                clearUp();
            }
        };
        this.addWindowListener(this.windowListener);
        // The profile key has to be set before loadLayoutDataFromFile, or the saved layout would
        // be stored and looked up under a different profile.
        getLayoutPersistence().setProfileKey(PROFILE_KEY);
        getDockingManager().setOutlineMode(0);
        combuttonGrp = new ButtonGroup();
        //firstly create central
        DocumentPane documentPane = createDocumentPane();
        getDockingManager().getWorkspace().setLayout(new BorderLayout());
        getDockingManager().getWorkspace().add(documentPane, BorderLayout.CENTER);
        DocumentManager.init(this, documentPane);
        //then other toolbars
        getDockableBarManager().setProfileKey(PROFILE_KEY);
        createToolBars();
        getDockableBarManager().setShowContextMenu(false);
        this._statusBar = new MainStatusBar();
        getContentPane().add(this._statusBar, BorderLayout.PAGE_END);
        //enable delay loading
        getDockingManager().beginLoadLayoutData();
        getDockingManager().setInitSplitPriority(1);
        //property page factory
        PropertyEditor.setPageFactory(new PropertyEditor.PageFactory() {
            public PropertyEditor createPage(JFrame parent) {
                return new ObjPropertyPage();
            }

            public PropertyEditor createPage(JDialog parent) {
                return new ObjPropertyPage();
            }
        });

        createDockFrames();

        //Set default focus component
        getDockingManager().setDefaultFocusComponent(documentPane);
        // The layout file sits in the configured directory that clearUp also writes to, so the
        // panel arrangement persists from one run to the next.
        getLayoutPersistence().loadLayoutDataFromFile(
        X2.getConfServer().GetConfig(RM.gs("配置目录")) +  "/editorframe.layout");
        getDockingManager().setShowGripper(true);
        EditToolRegistry.getInstance().registerTools();
        DocumentManager.getInstance().addListener(_PropertyPage);
        DocumentManager.getInstance().addListener(_EventPage);
        DocumentManager.getInstance().addListener(_DriverPage);
        // Only extension components that implement DocViewListener receive document events; the
        // others are shown as tabs but stay unaware of document changes.
        if (extendsPropertyPages != null) {
            for (ComponentEntry entry : extendsPropertyPages) {
				if (entry.component instanceof DocViewListener)
					DocumentManager.getInstance().addListener((DocViewListener)entry.component);
			}
        }
        DocumentManager.getInstance().addListener(cursorToolBar);
        DocumentManager.getInstance().addListener(varPanel);
        // Ensures the log singleton exists before the startup entry is written.
        Log.getInstance();
        Log.writeScadaLog(0, 38, 1, "",
        	RM.gs("图形编辑模块启动！"));
        mainToolBar.reloadQuickViews();
        EditorApp.getInstance().editorHelper.notifyListeners();
    }

    /**
     * Builds eight fixed dockable frames plus one DockedPanel for each factory dock entry, and
     * fills the page fields (_PropertyPage, varPanel, _OutputList and the rest) that initialize
     * and enumUIOfAttentionComChange rely on. Each frame gets a 200x200 preferred size, an initial
     * dock side and is registered with the docking manager.
     */
    private void createDockFrames() {
        //create project tree
        this.projectFrame = new DockableFrame(RM.gs("工程资源"), IconLoader
                .loadIcon("Image/toolwindows/solution_explorer.gif"));
        this.projectFrame.getContext().setInitMode(2);
        this.projectFrame.getContext().setInitSide(DockContext.DOCK_SIDE_WEST);
        // The project tree is built with a null argument; CallProjectViewDisplay later uses it to
        // open items by component type.
        this._ProjectTree = new ProjectTree(null);
        //create scroll panels
        this.projectFrame.getContentPane().add(new JideScrollPane(this._ProjectTree));
        this.projectFrame.setPreferredSize(new Dimension(200, 200));
        this.getDockingManager().addFrame(this.projectFrame);
        this.componentFrame = new DockableFrame(RM.gs("元件库"), IconLoader
                .loadIcon("Image/standard/shape.gif"));
        componentTabs = new JideTabbedPane();
        componentTabs.setTabPlacement(JTabbedPane.LEFT);
        // One left-side tab per component library from the editor factory, in the order the
        // factory returns them.
        for (ComponentEntry entry : EditorFactory.getManager().getComponentLibraries()) {
        	componentTabs.addTab(entry.label, entry.component);
        }
        this.componentFrame.getContext().setInitMode(4);
        this.componentFrame.getContext().setInitSide(DockContext.DOCK_SIDE_WEST);
        this.componentFrame.getContext().setInitIndex(0);
        this.componentFrame.getContentPane().setLayout(new BorderLayout());
        this.componentFrame.getContentPane().add(componentTabs, BorderLayout.CENTER);
        this.componentFrame.setPreferredSize(new Dimension(200, 200));
        this.getDockingManager().addFrame(this.componentFrame);
        this.propertyFrame = new DockableFrame(RM.gs("属性页"), IconLoader
                .loadIcon("Image/toolwindows/property.gif"));
        
        this.propertyFrame.getContext().setInitMode(4);
        this.propertyFrame.getContext().setInitSide(DockContext.DOCK_SIDE_EAST);
        this.propertyFrame.getContext().setInitIndex(0);
        this.propertyFrame.getContentPane().setLayout(new BorderLayout());
        this._PropertyPage = new ObjPropertyPage();
        this._EventPage = new DrawObjectPropPage();
        this._DriverPage = new ComponentPropPage();
        // The first three tabs are always properties, events and driver; factory-supplied
        // extension pages are appended after them, in array order.
        propTabbedPane = new JideTabbedPane();
        propTabbedPane.setAutoscrolls(false);
        propTabbedPane.addTab(RM.gs("属性"), IconLoader.loadIcon("Image/toolwindows/property.gif"), _PropertyPage);
        propTabbedPane.addTab(RM.gs("事件"), IconLoader.loadIcon("Image/toolwindows/event.png"), _EventPage);
        propTabbedPane.addTab(RM.gs("驱动"), IconLoader.loadIcon("Image/toolwindows/driver.png"), _DriverPage);
        // Assigned here rather than in initialize so the extension tabs exist before initialize
        // registers their listeners.
        extendsPropertyPages = EditorFactory.getManager().getOptionalComponents(this);
        if (extendsPropertyPages != null) {
            for (ComponentEntry entry : extendsPropertyPages)
                propTabbedPane.addTab(entry.label,entry.icon,entry.component);
        }
        this.propertyFrame.getContentPane().add(propTabbedPane);
        this.propertyFrame.setPreferredSize(new Dimension(200, 200));
        this.getDockingManager().addFrame(this.propertyFrame);
        // Factory dock entries carry their own side and size, so they bypass the init-mode
        // settings used by the fixed frames; each is also recorded by label for change
        // notification.
        DockEntry[] de = EditorFactory.getManager().getDockEntries();
        if (de != null)
	        for (DockEntry dockEntry : de){
	        	DockedPanel newFrame = new DockedPanel(dockEntry.label,dockEntry.icon, dockEntry.component, dockEntry.dockSide, dockEntry.size);
	            this.getDockingManager().addFrame(newFrame);
	            this.drawFramesByName.put(dockEntry.label, newFrame);
	        }
        this.variableFrame = new DockableFrame(RM.gs("变量面板"), IconLoader
        .loadIcon("Image/toolwindows/var.png"));
        this.varPanel = new VarReplacePanel();
        this.variableFrame.setFont(UiFonts.defaultFont);
        this.variableFrame.getContext().setInitMode(4);
        this.variableFrame.getContext().setInitSide(DockContext.DOCK_SIDE_SOUTH);
        this.variableFrame.getContext().setInitIndex(0);
        this.variableFrame.getContentPane().setLayout(new BorderLayout());
        this.variableFrame.getContentPane().add(varPanel);
        this.variableFrame.setPreferredSize(new Dimension(200, 200));
        this.getDockingManager().addFrame(this.variableFrame);
        this.outputFrame = new DockableFrame(RM.gs("信息输出"), IconLoader
                .loadIcon("Image/toolwindows/tasklist.gif"));
        this.outputFrame.getContext().setInitMode(4);
        this.outputFrame.getContext().setInitSide(DockContext.DOCK_SIDE_SOUTH);
        this.outputFrame.getContext().setInitIndex(0);
        this.outputFrame.getContentPane().setLayout(new BorderLayout());
        // Single selection on the message list; it is wrapped in a scroll pane as tab 0 of
        // tabbInfo.
        this._OutputList = new AlarmList();
        this._OutputList.setFont(UiFonts.defaultFont);
        this._OutputList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        this.tabbInfo.addTab(RM.gs("信息输出"), IconLoader
		        .loadIcon("Image/toolwindows/tasklist.gif"), new JScrollPane(this._OutputList));
        this._FindResultPanel = new DetailPanel();
        this._FindResultPanel.setFont(UiFonts.defaultFont);
        this.tabbInfo.addTab(RM.gs("查找结果"), IconLoader
                .loadIcon("Image/toolwindows/find_result_1.gif"), this._FindResultPanel);
        this.outputFrame.getContentPane().add(tabbInfo);
        this.outputFrame.setPreferredSize(new Dimension(200, 200));
        this.getDockingManager().addFrame(this.outputFrame);
        this.commandFrame = new DockableFrame(RM.gs("命令窗口"), IconLoader
        .loadIcon("Image/toolwindows/command.gif"));
        this.commandPanel = new ScriptEditorPanel();
        this.commandFrame.getContext().setInitMode(4);
        this.commandFrame.getContext().setInitSide(DockContext.DOCK_SIDE_SOUTH);
        this.commandFrame.getContext().setInitIndex(0);
        this.commandFrame.getContentPane().setLayout(new BorderLayout());
        this.commandFrame.getContentPane().add(commandPanel);
        this.commandFrame.setPreferredSize(new Dimension(200, 200));
        this.getDockingManager().addFrame(this.commandFrame);
        this.fillFrame = new DockableFrame(RM.gs("填充面板"), IconLoader
		        .loadIcon("Image/toolwindows/fill.png"));
        this._fillPanel = new FillStylePanel();
        this.fillFrame.getContext().setInitMode(4);
        this.fillFrame.getContext().setInitSide(DockContext.DOCK_SIDE_EAST);
        this.fillFrame.getContext().setInitIndex(0);
        this.fillFrame.getContentPane().setLayout(new BorderLayout());
        this.fillFrame.getContentPane().add(_fillPanel, BorderLayout.CENTER);
        this.fillFrame.setPreferredSize(new Dimension(200, 200));
        this.getDockingManager().addFrame(this.fillFrame);
        this.drawParamFrame = new DockableFrame(RM.gs("绘制参数"), IconLoader
		        .loadIcon("Image/toolwindows/drawpara.png"));
		this._drawSettingPanel = new PaintToolPanel();

		this.drawParamFrame.getContext().setInitMode(4);
		this.drawParamFrame.getContext().setInitSide(DockContext.DOCK_SIDE_EAST);
		this.drawParamFrame.getContext().setInitIndex(0);
		this.drawParamFrame.getContentPane().setLayout(new BorderLayout());
		this.drawParamFrame.getContentPane().add(_drawSettingPanel, BorderLayout.CENTER);
		this.drawParamFrame.setPreferredSize(new Dimension(200, 200));
		this.getDockingManager().addFrame(this.drawParamFrame);
    }

    /**
     * Shuts down in a fixed order: detaching the window listener first keeps a second close event
     * from running this again; the layout is saved while the frames still exist; the status bar is
     * removed; and only then is the user asked whether to save all data before quitEditor starts
     * the exit thread.
     */
    public void clearUp() {
		this.removeWindowListener(windowListener);
		windowListener = null;
		if (getLayoutPersistence() != null)
			getLayoutPersistence().saveLayoutDataToFile(X2.getConfServer().GetConfig(
					RM.gs("配置目录")) + "/editorframe.layout");
		if (this._statusBar != null && this._statusBar.getParent() != null) {
			this._statusBar.getParent().remove(this._statusBar);
		}
		this._statusBar = null;
		int result = JOptionPane.showConfirmDialog(
		        EditorApp.getInstance().frame,
		        RM.gs("退出时是否保存所有组态数据") + "?",
		        RM.gs("确认"), JOptionPane.YES_NO_OPTION);
		boolean saveAll = false;
		// Any answer but Yes, including dismissing the dialog, exits without saving data.
		if (result == JOptionPane.YES_OPTION) saveAll=true;
		this.quitEditor(IconLoader.loadIcon("Image/wait.gif"),saveAll);
	}

    /**
     * Shows a splash whose text depends on whether data is being saved, then hands saving and
     * teardown to a background thread so the splash can stay up while the work runs.
     */
    public void quitEditor(ImageIcon logoImage, boolean saveall) {
    	SplashWindow splashWindow = new SplashWindow(_frame, logoImage,
		        saveall ? RM.gs("正在保存数据...") : 
		        	RM.gs("正在退出CyberControl Builder..."),
		        		0, Color.white);
    	ExitThread exitThread=new ExitThread(splashWindow,saveall);
    	exitThread.start();
    }
    
    /**
     * Runs the final save-and-teardown off the calling thread; the splash is shown in its
     * constructor, so it appears on the caller's thread before start returns.
     */
    class ExitThread extends Thread{
    	SplashWindow splashWindow=null;
    	boolean saveData=false;
    	public ExitThread(SplashWindow splashWindow,boolean saveall){
    		this.splashWindow=splashWindow;
    		this.saveData=saveall;
    		splashWindow.showSplash();
    	}
    	/**
    	 * When saving, the splash is closed before the result dialog so the dialog is not hidden
    	 * behind it; without saving, a 200 ms sleep stands in for that work. Teardown then ends
    	 * the log daemon, exits the real-time database set, disposes the frame, resets the tool
    	 * registry, clears _frame, closes the app and calls System.exit(0). Any exception prints
    	 * only its message, and System.exit is then never reached.
    	 */
    	public void run(){
    		try{
    			if (saveData) {
    				boolean ret=RDBTools.getInstance().SaveData(0, 0);
    				splashWindow.close();
		            splashWindow=null;
    				if (!ret){
    					JOptionPane.showMessageDialog(_frame, RM
                                .gs("数据保存失败。"), RM.gs("保存数据提示"),
                                JOptionPane.ERROR_MESSAGE);
    				}else{
    					JOptionPane.showMessageDialog(_frame,RM
                                .gs("数据保存成功。"), RM.gs("保存数据提示"),
                                JOptionPane.INFORMATION_MESSAGE);
    				}
    			}else{
    				sleep(200);
    			}
    			Log.writeScadaLog(0,2,0
    					,RM.gs("系统事件")
    					,RM.gs("CyberControl编辑态关闭"));
    			Log.getInstance().endDeamon();
    			JRDBSet.getInstance().exit();
    			System.out.println("注销Java管理模块");
	            dispose();
	            Lm.setParent(null);
	            System.out.println("注销LM");
	            EditToolRegistry.getInstance().reset();
	            System.out.println("注销ActionFactory");
	            EditFrame._frame = null;
	            EditorApp.getInstance().close();
	            System.out.println("注销GraphEditor");
	            System.exit(0);
    		}catch(Exception e){
    			System.out.print(e.getMessage());
    		}
    	}
    }
    
    //print out errors to log
    public static void logError(String path, int savecount) {
        File file = new File(path);
        if (!file.exists())
            file.mkdir();
        try {
            int i;
            String strFile1, strFile2;
            File tmpFile;

            for (i = savecount; i >= 0; i--) {
                strFile1 = path + "/editerrors" + "~" + i + ".txt";
                // The target name is passed to Utility.renamefile without the directory, while the
                // source carries the full path.
                strFile2 = "editerrors" + "~" + (i + 1) + ".txt";
                if (i == savecount) {
                    tmpFile = new File(strFile1);
                    if (tmpFile.exists())
                        tmpFile.delete();
                } else {
                    // The newest log has no ~0 suffix, so index 0 is remapped to the plain file
                    // name before the rename.
                    if (i == 0) {
                        strFile1 = path + "/editerrors.txt";
                    }
                    if ((new File(strFile1)).exists()) {
                        Utility.renamefile(strFile1, strFile2);
                    }
                }
            }
            FileOutputStream errOut = new FileOutputStream(path + "/editerrors.txt");
            PrintStream ps = new PrintStream(errOut);
            // From here on, everything written to System.err in the process goes to this file,
            // including stack traces.
            System.setErr(ps);
        } catch (FileNotFoundException e) {
        }
    }

    /**
     * Same rotation scheme as logError, using the editout name, and it redirects System.out
     * instead; with savecount 5 it keeps editout.txt plus editout~1.txt through editout~5.txt.
     */
    public static void logOut(String path, int savecount) {
        File file = new File(path);
        if (!file.exists())
            file.mkdir();
        try {
            int i;
            String strFile1, strFile2;
            File tmpFile;

            for (i = savecount; i >= 0; i--) {
                strFile1 = path + "/editout" + "~" + i + ".txt";
                strFile2 = "editout" + "~" + (i + 1) + ".txt";
                if (i == savecount) {
                    tmpFile = new File(strFile1);
                    if (tmpFile.exists())
                        tmpFile.delete();
                } else {
                    if (i == 0) {
                        strFile1 = path + "/editout.txt";
                    }
                    if ((new File(strFile1)).exists()) {
                        Utility.renamefile(strFile1, strFile2);
                    }
                }
            }
            FileOutputStream errOut = new FileOutputStream(path + "/editout.txt");
            PrintStream ps = new PrintStream(errOut);
            System.setOut(ps);
        } catch (FileNotFoundException e) {
        }
    }

    /**
     * This method initializes new GroupStateEditor Interface
     */
    public static void main(String[] args) {
    	Lm.verifyLicense("Example Automation Co., Ltd.", "DCSHMI", "YOUR_JIDE_LICENSE_KEY");
    	
        // The version checks only warn; startup continues whatever the JDK version.
        if (!SystemInfo.isJdk14Above()) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "JDK 1.4 or above is required for this demo.",
                    "JIDE Software, Inc.", JOptionPane.WARNING_MESSAGE);
        }

        if (!SystemInfo.isJdk142Above()) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(
                    null,
                    "JDK 1.4.2 or above is recommended for this demo for the best experience of seamless integration with Windows XP.",
                    "JIDE Software, Inc.", JOptionPane.WARNING_MESSAGE);
        }

        if (SystemInfo.isMacOSX()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }

        // The JIDE look and feel and the Office 2003 painter are installed only when SysProperty
        // reports system type 0; on other types the current look and feel is kept.
        if (SysProperty.getSystemType() == 0) {
            LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
            //install extension
            LookAndFeelFactory.installJideExtension(3);
            //set main color
            ((Office2003Painter) Office2003Painter.getInstance()).setColorName("Default");
        }

        // Output is redirected before the splash and frame are created, so their console messages
        // land in the project's log directory.
        logError(JRDBSet.getInstance().ProjectPath + "/log", 5);
        logOut(JRDBSet.getInstance().ProjectPath + "/log", 5);
        final SplashWindow splash = 
        	new SplashWindow(null,
        			JRDBSet.getInstance().ProjectPath + "/resource/splash.gif"	,
        			"CyberControl Builder" + RM.gs("正在启动,请稍候....."),
        			0);
        splash.showSplash();
        System.out.println("CyberControl Builder"+ RM.gs("正在启动,请稍候."));
        // For non-Chinese locales, every font in the UIManager defaults is replaced with one
        // 12-point plain font before any component is built, so the whole UI picks it up.
        if (!RM.isChinese()) {
            //non-Chinese locale: replace all UI fonts
            Font defaultFont = new Font(RM.getFontType("宋体"), Font.PLAIN
                    , 12);
            Enumeration keys = UIManager.getDefaults().keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object value = UIManager.get(key);
                if (value instanceof FontUIResource)
                    UIManager.put(key, defaultFont);
            }
        }
        // The title combines the editor factory's title with the project name from JRDBSet; the
        // frame is built fully, including the layout load, before the login dialog appears.
        _frame = new EditFrame(EditorFactory.getManager().getTitle()+" [" + JRDBSet.getInstance().ProjectName + "]");
        _frame.toFront();
        // Registers this frame as the RuntimeUI, so framework code can call ProcCommand,
        // findCommandBar and CallProjectViewDisplay.
        CCRuntime.getInstnce().setRuntimeUIProxy(_frame);
        splash.close();
        _frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        Log.getInstance().startDeamon();
        boolean liscenceLoop=false;
        // Repeats the login until the user holds right 1 or right 130. A failed or cancelled login
        // exits the JVM; a login without either right is logged out and prompted again.
        while (!liscenceLoop) {
            LoginDlg dlg = new LoginDlg(null, false, "");
            if (!dlg.bLoged) {
                System.exit(0);
            }
            if (!(RDBTools.getInstance().CheckRights(1) || 
                  RDBTools.getInstance().CheckRights(130))) {
            		JOptionPane.showMessageDialog(_frame, RM.gs("无组态权限，请重新登录！"));
            		RDBTools.getInstance().Logout();
            } else {
            	liscenceLoop=true;
	            // After a successful login, the login and logout tools refresh so their enabled
	            // state matches the new session.
	            EditorAction eAction = EditToolRegistry.getInstance().findTool(RM.gs("登录"));
	            eAction.refresh();
	            eAction = EditToolRegistry.getInstance().findTool(RM.gs("注销"));
	            eAction.refresh();
        	}
        }
        // Watches $NUCLIDE/project/<project>/DevConfig/flag.txt and offers a sync when it appears.
        new com.zalnovia.DCSHMI.sync.NuclideSyncThread(_frame).start();
    }

    /**
     * Called by DocumentPane for each tabbed pane it creates, because createDocumentPane registers
     * this frame as the customizer; every document tab gets a close button.
     */
    public void customize(JideTabbedPane tabbedPane) {
        tabbedPane.setShowCloseButton(true);
        tabbedPane.setShowCloseButtonOnTab(true);
        tabbedPane.setShowCloseButtonOnSelectedTab(true);
    }

    private DocumentPane createDocumentPane() {
        // Overrides group creation so every document group gets a double-click handler on its tab
        // panel.
        DocumentPane documentPane = new DocumentPane() {
            protected IDocumentGroup createDocumentGroup() {
                //everytime create a JideTabbedPane, we also add a monitor to it to auto-hide
                IDocumentGroup group = super.createDocumentGroup();
                if (group instanceof JideTabbedPane) {
                    JideTabbedPane tabbedPane = (JideTabbedPane) group;
                    JideTabbedPaneUI ui = (JideTabbedPaneUI) tabbedPane.getUI();
                    ui.getTabPanel().addMouseListener(new MouseAdapter() {
                        @Override
							public void mouseClicked(MouseEvent e) {
							// A left double-click on any document tab strip hides all dockable
							// panels; the next one turns off frame bounds and state use and
							// restores the saved layout directory. The handler goes through
							// _frame, so it relies on main having set it.
							if (SwingUtilities.isLeftMouseButton(e)
							        && e.getClickCount() == 2) {
							    if (autoHidden == false) {
							        savedLayoutDirectory = _frame
							                .getDockingManager().getLayoutDirectory();
							        _frame.getDockingManager().autohideAll();
							        autoHidden = true;
							    } else {
							        _frame.getDockingManager().setUseFrameBounds(false);
							        _frame.getDockingManager().setUseFrameState(false);
							        if (savedLayoutDirectory != null) {
							            _frame.getDockingManager().setLayoutDirectory(
							                    savedLayoutDirectory);
							        }
							        autoHidden = false;
							    }
							 }
							}
                        });
                }
                return group;
            }
        };
        documentPane.setTabbedPaneCustomizer(this);
        documentPane.setTabPlacement(JideTabbedPane.TOP);
        return documentPane;
    }

	/**
	 * Maps a display name to one of six command bars; any other name, the menu bar's included,
	 * gives null. name must not be null, since equals is called on it.
	 */
	public CommandBar findCommandBar(String name) {
		if (name.equals(RM.gs("主工具条")))
			return mainToolBar;
		else if (name.equals(RM.gs("编辑工具条")))
			return editToolBar;
		else if (name.equals(RM.gs("流程图工具条")))
			return flowChartBar;
		else if (name.equals(RM.gs("基本绘图")))
			return baseDrawToolBar;
		else if (name.equals(RM.gs("扩展元件")))
			return extendDrawToolBar;
		else if (name.equals(RM.gs("编辑设置工具条")))
			return cursorToolBar;
		else
			return null;
	}

	public JFrame getCurrentFrame() {
		return this;
	}

	/**
	 * Finds the project tree node for the component type and opens it as if it had been
	 * double-clicked; an unknown type does nothing.
	 */
	public void CallProjectViewDisplay(String componentType, Object inDoc) {
		//activate project view
		DefaultMutableTreeNode treeNode = this._ProjectTree.findNode(componentType, null);
		if (treeNode != null) {
			this._ProjectTree.handleDoubleClick(componentType, treeNode);
		}
	}

	/**
	 * Runs the registry tool registered under the command name with a null event; an unknown
	 * command is ignored.
	 */
	public void ProcCommand(String command, Object[] params) {
		EditorAction action1 = EditToolRegistry.getInstance().findTool(command);
		if (action1 != null) {
			action1.actionPerformed(null);
		}
	}
	
	/**
	 * Gathers every panel that should hear about component changes: the three fixed property
	 * pages, extension pages and docked-panel contents that implement ComChangeListener, and
	 * varPanel. The list is built anew on each call, so panels added later still appear.
	 */
	public ArrayList enumUIOfAttentionComChange(){
		ArrayList array = new ArrayList();
		array.add(_PropertyPage);
		array.add(_EventPage);
		array.add(_DriverPage);
		if (extendsPropertyPages != null) {
            for (ComponentEntry entry : extendsPropertyPages)
			if (entry.component instanceof ComChangeListener)
				array.add((ComChangeListener)entry.component);
        }
		array.add(varPanel);
		DockedPanel dPanel;
		for (Iterator iter = drawFramesByName.values().iterator(); iter.hasNext();) {
			dPanel = (DockedPanel) iter.next();
			if (dPanel.content instanceof ComChangeListener)
				array.add((ComChangeListener)dPanel.content);
		}
		return array;
	}

}
