/*
 * Provides a non-modal editor for one set of window property values and applies them in bulk to
 * every graph the project's resource manager lists. Button clicks record a run type and start a
 * background thread. Its run method either asks for a property selection through
 * ComponentSelectDialog and calls applyProps, or calls applyWindowType with fixed presets. Both
 * paths load each graph through loadGraph, change only graphs whose window type matches the type
 * chosen in propStore, save every loaded graph and report the outcome in a message box. The
 * progress bar is indeterminate while work runs and is reset when run ends.
 */
package com.zalnovia.DCSHMI.Editor.fieldpanel;

import RalraVio.Base.FileResourceAccess;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.ClientResourceMgr;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ProjectConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

public class WindowPropertyDialog extends JDialog implements Runnable, ActionListener {

    //设置选项卡
    public final String[] tabNames = {RM.gs("图形属性"), RM.gs("运行时"), RM.gs("窗口变量"), RM.gs("窗口自定义属性表")};
    public JButton runButton = new JButton(RM.gs("程序开始"));
    public JButton suggestButton = new JButton(RM.gs("工程师建议"));
    public JButton cancelButton = new JButton(RM.gs("取  消"));
    /**
     * Null until run copies the lists from ComponentSelectDialog, so applyProps relies on run
     * having set them first.
     */
    String[] graphPropNames;
    String[] windowPropNames;
    /**
     * 1 for user-selected properties, 2 for the preset suggestions; it is written on the event
     * thread just before the worker thread starts.
     */
    int runType;
    /**
     * Holds the values edited in the property editor; run reads the target window type from it,
     * and applyProps reads the values to copy.
     */
    public GraphWindowProperties propStore = new GraphWindowProperties();

    public JProgressBar progressBar = new JProgressBar();

    public WindowPropertyDialog(JFrame mainFrame) {
        super(mainFrame);
        setTitle(RM.gs("统一调整窗口属性"));

        //设置总主面板容器，BorderLayout布局
        JPanel containPanel = new JPanel();
        containPanel.setLayout(new BorderLayout());

        JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT); 
        JPanel tempNorth = new JPanel(new BorderLayout()); //承载进度条
        JPanel tempEast = new JPanel(new GridLayout(10,1)); //承载按钮

        //属性框
        PropertyEditor buildInEditor = new PropertyEditor(this);
        buildInEditor.SetPropertyOwner(propStore);
        // The editor is bound to propStore before reloading, so it shows and edits the store's own
        // values.
        buildInEditor.reloadProperties();
        buildInEditor.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), RM.gs("画面属性"),
            TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, null, Color.blue)); //null表示使用默认的字形
 
        //按钮框
        tempEast.add(new JLabel());
        tempEast.add(runButton);
        tempEast.add(new JLabel());
        tempEast.add(suggestButton);
        tempEast.add(new JLabel());
        tempEast.add(cancelButton);

        splitPane.add(buildInEditor, BorderLayout.CENTER);
        splitPane.add(tempEast, BorderLayout.EAST); //按钮放在东侧

        tempNorth.setPreferredSize(new Dimension(500, 40)); //控制面板大小
        tempNorth.add(progressBar, BorderLayout.CENTER);
        containPanel.add(splitPane,BorderLayout.CENTER);
        containPanel.add(tempNorth,BorderLayout.SOUTH);
        
        //设置总的对话框
        this.setLayout(new BorderLayout());
        this.getContentPane().add(containPanel, BorderLayout.CENTER);
        
        //设置dialog的属性
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); //Dispose on close
        setSize(500, 500); //设置固定显示大小
        setModal(false); //set non-modal
        // Being non-modal, this call returns at once, so the constructor finishes and the
        // listeners below are attached while the dialog is already showing.
        setVisible(true);

        //使用jide的窗口外观
        LookAndFeelFactory.installJideExtension(3);

        runButton.addActionListener(this);
        suggestButton.addActionListener(this);
        cancelButton.addActionListener(this);
        suggestButton.setToolTipText(RM.gs("按工程师推荐进行属性修改(需选择类型)"));
        runButton.setToolTipText(RM.gs("按用户选择进行属性修改"));

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
                setVisible(false);
            }
        });
    }

    /**
     * Each click starts a new thread running run. The suggest path turns the progress bar on here,
     * while the run path waits until the selection dialog has been confirmed.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(runButton)) {
            runType = 1;
            new Thread(this).start(); 
        } else if (event.getSource().equals(suggestButton)) {
            runType = 2;
            progressBar.setIndeterminate(true);
            new Thread(this).start(); 
        } else if (event.getSource().equals(cancelButton)) {
            this.dispose();
        }
    }

    /**
     * Returns false as soon as a graph cannot be loaded, leaving the graphs handled before it
     * already saved; otherwise it returns true after all graphs. Every loaded graph is saved,
     * including those whose window type does not match.
     */
    public boolean applyProps(int windowType, ArrayList selectedProps) {
        String[] graphNames = this.listGraphNames();
        ClientResourceGraph clientResourceGraph;
        for (int i = 0; i < graphNames.length; i++) {
            //装载画面
            clientResourceGraph = this.loadGraph(graphNames[i]);
            if (clientResourceGraph == null) {
                return false;
            }
            //针对窗口类型 home window
            if (((Integer)clientResourceGraph.graphObj.getProp(this.tabNames[1], RM.gs("窗口类型"))).intValue() == windowType) {

                //只有一条，则表明都改，或列表框选了某一栏
                if (selectedProps.size() == 1) {
                    if (((String)selectedProps.get(0)).equals(RM.gs("属性项列表"))) {
                        for (int j = 0; j < this.graphPropNames.length; j++) {
                            clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], this.graphPropNames[j], propStore.getProp(this.tabNames[1], this.graphPropNames[j]));
                        }
                        for (int j = 0; j < this.windowPropNames.length; j++) {
                            clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], this.windowPropNames[j], propStore.getProp(this.tabNames[1], this.windowPropNames[j]));
                        }
                    } else if (((String)selectedProps.get(0)).equals(RM.gs("图形属性"))) {
                        for (int j = 0; j < this.graphPropNames.length; j++) {
                            clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], this.graphPropNames[j], propStore.getProp(this.tabNames[1], this.graphPropNames[j]));
                        }
                    } else if (((String)selectedProps.get(0)).equals(RM.gs("运行时"))) {
                        for (int j = 0; j < this.windowPropNames.length; j++) {
                            clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], this.windowPropNames[j], propStore.getProp(this.tabNames[1], this.windowPropNames[j]));
                        }
                    } else { //分片选择
                        // Individual labels are read and written with an empty group name, unlike
                        // the category branches above, which use tabNames[1].
                        clientResourceGraph.graphObj.dispatchProps("", (String)selectedProps.get(0), propStore.getProp("", (String)selectedProps.get(0)));
                    }
                } else { //多个的分别处理
                    for (int j = 0; j < selectedProps.size(); j++) {
                        clientResourceGraph.graphObj.dispatchProps("", (String)selectedProps.get(j), propStore.getProp("", (String)selectedProps.get(j)));
                    }   
                }
            }
            
            //保存画面
            clientResourceGraph.Save();
        }
        return true;
    }

    //简单处理下，不区分图形，运行时
    // 窗口自定义属性 建议
    public boolean applyWindowType(int windowType) {
        // Uses the same load, filter and save loop as applyProps, but writes fixed boolean presets
        // instead of propStore values. Only types 1 and 2 have presets, so graphs of other types
        // are saved unchanged.
        String[] graphNames = this.listGraphNames();
        ClientResourceGraph clientResourceGraph;
        for (int i = 0; i < graphNames.length; i++) {
            //装载画面
            clientResourceGraph = this.loadGraph(graphNames[i]);
            if (clientResourceGraph == null) {
                return false;
            }
            int graphWindowType = ((Integer)clientResourceGraph.graphObj.getProp(this.tabNames[1], RM.gs("窗口类型"))).intValue();
            //针对窗口类型 home window
            if ((graphWindowType == windowType) && (windowType == 1)) {
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("显示标题条"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("显示可关闭按钮"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("禁止窗口移动"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("独占窗口"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("在鼠标位置弹出"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("打开其他窗口时关闭"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("禁用元件拾取"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("画面内容自动居中"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("全屏显示"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("无边框"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("窗口可调整大小"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("禁止滚动条"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("自动调整尺寸"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("控件窗口"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("窗口居中"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("精确刷新"), false);
            }
            if ((graphWindowType == windowType) && (windowType == 2)) {//新建窗口
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("显示标题条"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("显示可关闭按钮"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("禁止窗口移动"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("独占窗口"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("在鼠标位置弹出"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("失去焦点时关闭"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("父窗口关闭时关闭"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("禁用元件拾取"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("画面内容自动居中"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("全屏显示"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("无边框"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("窗口可调整大小"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("禁止滚动条"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("自动调整尺寸"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("控件窗口"), true);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("窗口居中"), false);
                clientResourceGraph.graphObj.dispatchProps(this.tabNames[1], RM.gs("精确刷新"), false);
            }

            //保存画面
            clientResourceGraph.Save();
        }
        return true;
    }

    public ClientResourceMgr getResourceMgr() {
        // The instance returned here is not used; the manager comes from the static project field.
        EditorApp.getInstance();
        return EditorApp.project.getResourceMgr();
    }

    /**
     * Copies the manager's Vector into an array; each element must be a String or the cast throws.
     */
    public String[] listGraphNames() {
        Vector graphList = this.getResourceMgr().ListClientResourceGeneral();
        String[] graphNameArray = new String[graphList.size()];
        for (int i = 0; i < graphList.size(); i++) {
            graphNameArray[i] = (String)graphList.get(i);
        }
        return graphNameArray;
    }

    /**
     * Returns null when the resource is not found or when loading leaves graphObj null, which
     * makes both apply methods stop and return false.
     */
    public ClientResourceGraph loadGraph(String graphName) {
        ClientResourceGraph clientResourceGraph = this.getResourceMgr().AccessClientResource(graphName);
        if (clientResourceGraph != null) {
            clientResourceGraph.LoadToContainer();
            if (clientResourceGraph.graphObj == null) {
                return null;
            }
        } else {
            return null;
        }
        return clientResourceGraph;
    }
    
    /**
     * Sets up the global configuration and a platform instance before opening the dialog without
     * an owner frame.
     */
    public static void launch(String[] args) {
        Global.getGlobalConfig();
		BaseX2Platform x2; //创建环境变量都需要这个
        String projTypes = ProjectConfig.getProjectType(JRDBSet.ProjectName);
        if ((projTypes == null) || (projTypes.length() == 0)) {
            projTypes = "DCS";
        }
		x2 = new BaseX2Platform();
		x2.createBBasePlatform("DCS", FileResourceAccess.getInstance(), Global.getGlobalConfig());

        new WindowPropertyDialog(null);
    }

    public int getRunType() {
        return this.runType; 
    }
    
    @Override
    public void run() {
        // The value of runType was recorded by actionPerformed just before this thread started;
        // any other value does nothing beyond resetting the progress bar.
        switch (getRunType()) {
            case 1: //程序运行，具体属性
              	// Constructing the dialog blocks until the user closes it, because it is modal; it
              	// read its windowType from the same propStore key that is read below.
              	ComponentSelectDialog dlg = new ComponentSelectDialog(this);
                if (dlg.isConfirmed()) {
        			progressBar.setIndeterminate(true);
                    Integer windowType = (Integer)propStore.getProp(RM.gs("执行类型选择"), RM.gs("窗口类型")); //区别是home or new window
                    ArrayList selectedProps = dlg.selectedProps;
                    // The dialog's arrays are copied so applyProps dispatches the same names the
                    // tree showed; for type 2 the runtime list replaces the window list, as the
                    // dialog did when it built its tree.
                    this.graphPropNames = dlg.graphPropNames;
                    this.windowPropNames = dlg.windowPropNames;
                    if (windowType.intValue() == 2) {
                        this.windowPropNames = dlg.runtimePropNames;
                    }
                    if (applyProps(windowType.intValue(), selectedProps)) {
                        JOptionPane.showMessageDialog(null, RM.gs("所有窗口标准化属性完毕！"), RM.gs("消息"), JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(null, RM.gs("窗口标准化属性失败！"), RM.gs("消息"), JOptionPane.WARNING_MESSAGE);
                    }
                }
                break;
            case 2: //工程师建议，简单针对窗口类型的变化
                if (applyWindowType(((Integer)propStore.getProp(RM.gs("执行类型选择"), RM.gs("窗口类型"))).intValue())) {
                    JOptionPane.showMessageDialog(null, RM.gs("所有窗口标准化属性完毕！"), RM.gs("消息"), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null, RM.gs("窗口标准化属性失败！"), RM.gs("消息"), JOptionPane.WARNING_MESSAGE);
                }
                break;
            default:
                break;
        }
        // Runs after either case, including a cancelled selection, so the bar stops whichever
        // button started the thread.
        progressBar.setIndeterminate(false);
    }
}
