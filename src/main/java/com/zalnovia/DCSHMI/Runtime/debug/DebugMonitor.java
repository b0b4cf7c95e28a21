/*
 * Runtime debug monitor: one shared, lazily built, non-modal dialog with tabs for inspecting a
 * captured drawing object as a tree, reading debug output, editing system variables, viewing log
 * files and running a script. The outer class is a thin handle. attach registers it as a value
 * listener, show, toggle and close manage the single static dialog, and write and append push text
 * into the dialog's debug area whenever it exists. The dialog listens to Log2. When Log2 reports a
 * drawing object, that object becomes the captured one. The details button then turns its drivers,
 * conditions, properties and events into tree nodes, and selecting a node fills the info area
 * below the tree.
 */
package com.zalnovia.DCSHMI.Runtime.debug;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProp;
import RalraVio.Base.ExpressionParser;
import RalraVio.Base.Log2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.Driver.ConditionalStyle;
import RalraVio.GUI.Driver.ConditionItem;
import RalraVio.GUI.Driver.ConditionItemList;
import RalraVio.GUI.Driver.ObjectDriver;
import RalraVio.GUI.GSEventModel;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.UIPlatform.VarManager;
import RalraVio.Utility.TextFileReader;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.DCSHMI.Runtime.DCSRuntimeApp;
import com.zalnovia.DCSHMI.Script.syntax.lexer.SyntaxEditorKit2;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.script.ScriptDispatcher;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Every instance shares the one static dialog, so text written through any monitor lands in the
 * same window. Before show() or after close(), write and append do nothing, because each checks
 * the dialog for null first.
 */
public class DebugMonitor implements ValueObservable.ValueListener, TraceWriter {
    private static DebugDialog dialog = null;

    /**
     * 绑定观察者 当trace改变时 会调用接口信息
     * @param f TraceService实例
     */
    public void attach(TraceService f) {
        // Registers this monitor with the service's filter so that the filter's changes reach
        // onValueChanged.
        f.getFilter().addListener(this);
    }

    /**
     * 显示视图
     */
    public void show() {
        // The first call builds the dialog, and its constructor makes it visible itself. Later
        // calls only re-show the existing dialog, keeping its tree, log text and script.
        if (dialog == null) {
            dialog = new DebugDialog();
        } else {
            dialog.setVisible(true);
        }
    }

    /**
     * Shows the view when hidden, hides it when shown (F11).
     */
    public void toggle() {
        // The dialog is hidden here rather than disposed, so toggling back keeps its state; when
        // no dialog exists, show() creates one.
        if (dialog != null && dialog.isVisible()) {
            dialog.setVisible(false);
        } else {
            show();
        }
    }

    /**
     * 关闭窗口 释放资源
     */
    public void close() {
        // Disposing fires WINDOW_CLOSED, which processWindowEvent also answers by clearing the
        // static field; after this, the next show() builds a fresh dialog.
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * 往debugdialog里面当前的文本内添加输出的内容
     * @param text 需要输出的文本
     */
    public void append(String text) {
        // Unlike write, this appends without a trailing newline and without the size limit.
        if (dialog != null) {
            dialog.logArea.append(text);
        }
    }

    public void write(String text) {
        if (dialog != null) {
            // The log is bounded by clearing it outright once it reaches 2000 characters, before
            // the new text is added. For example, with 2005 characters held, the next write
            // empties the area and leaves only the new text plus its newline.
            if (dialog.logArea.getText().length() >= 2000) {
                dialog.logArea.setText("");
            }
            //通过debugDialog 将text输出
            dialog.logArea.append(text);
            dialog.logArea.append("\n");
        }
    }

    /**
     * 值变化时不做处理
     */
    public void onValueChanged(Object oldValue, Object newValue) {
        if (dialog != null) {
        }
    }

    /**
     * Non-modal dialog that is its own button, tree-selection and Log2 listener. Its public fields
     * hold the widgets and the captured object that these handlers share.
     */
    public static class DebugDialog extends JDialog implements ActionListener, TreeSelectionListener, Log2.Listener {
        public JTree tree = new JTree();
        public JTextArea logArea = new JTextArea();
        public JTextArea errorLogArea = new JTextArea();
        public JButton refreshLogButton = new JButton(RM.gs("刷新日志"));
        public JButton refreshErrorLogButton = new JButton(RM.gs("刷新错误日志"));
        public JEditorPane scriptEditor = new JEditorPane();
        public JButton detailsButton = new JButton(RM.gs("配置细节"));
        public JButton trackButton = new JButton(RM.gs("跟踪属性驱动"));
        public JLabel captureLabel = new JLabel(RM.gs("未捕获"));
        public JTextArea varInfoArea = new JTextArea();
        /**
         * Set by onChanged from the Log2 value; the details and track buttons check it for null
         * before using it.
         */
        public BaseDrawOb capturedObject = null;
        /**
         * Read in this class only by createVariableNode, where a variable it holds is labelled as
         * a window variable before any global lookup.
         */
        public GraphObject graphObject = null;
        public JButton runScriptButton = new JButton(RM.gs("运行全局脚本"));
        public JButton snapshotButton = new JButton(RM.gs("实时曲线快照"));
        public JToggleButton allowDebugToggle = new JToggleButton(RM.gs("允许调试输出"));
        public JCheckBox disableViewDebugCheck = new JCheckBox(RM.gs("禁止视图调试信息输出"));

        /**
         * Seeded with the current time; openRandomGraph uses it to pick a graph.
         */
        private Random random = new Random(System.currentTimeMillis());

        public DebugDialog() {
            // Owned by the first run frame and non-modal, so the runtime stays usable while the
            // monitor is open.
            super(DCSRuntimeApp.getRunFrame(0), RM.gs("调试监视"), false);
            // The title-bar close only hides the window, so the static dialog survives and show()
            // can re-display it; WINDOW_CLOSED is reached through dispose().
            setDefaultCloseOperation(HIDE_ON_CLOSE);//HIDE_ON_CLOSE
            setLayout(new BorderLayout());
            JideTabbedPane tab = new JideTabbedPane();
            JComponent cmp = createComponentPanel();
            tab.addTab(RM.gs("元件信息"), cmp);
            JPanel msgPanel = new JPanel(new BorderLayout());
            msgPanel.add(new JScrollPane(logArea), BorderLayout.CENTER);
            JPanel sp = new JPanel();
            sp.add(allowDebugToggle);
            sp.add(disableViewDebugCheck);
            msgPanel.add(sp, BorderLayout.SOUTH);

            allowDebugToggle.addActionListener(this);
            disableViewDebugCheck.addActionListener(this);


            // Copies the Log2 messages already buffered at construction, one per line, so earlier
            // output appears in the debug tab; later text arrives only through the monitor's write
            // and append.
            Log2.LogBuffer log = Log2.getLog();
            for (int i = 0; i < log.size(); ++i) {
                String text = (String) log.get(i);
                logArea.append(text + "\n");
            }
            tab.addTab(RM.gs("调试信息"), msgPanel);

            JComponent varPane = createVariablePanel();
            tab.addTab(RM.gs("全局变量"), varPane);

            JPanel errorPanel = new JPanel(new BorderLayout());
            errorPanel.add(new JScrollPane(errorLogArea), BorderLayout.CENTER);
            sp = new JPanel();
            sp.add(refreshErrorLogButton);
            // Both log buttons fill the same errorLogArea, and each replaces the other's contents.
            sp.add(refreshLogButton);
            errorPanel.add(sp, BorderLayout.SOUTH);
            refreshErrorLogButton.addActionListener(this);
            refreshLogButton.addActionListener(this);
            tab.addTab(RM.gs("日志窗口"), errorPanel);

            JPanel scriptPanel = new JPanel();
            scriptPanel.setLayout(new BorderLayout());
            scriptEditor.setEditorKit(new SyntaxEditorKit2());
            scriptPanel.add(new JScrollPane(scriptEditor), BorderLayout.CENTER);
            sp = new JPanel();
            sp.add(runScriptButton);
            runScriptButton.addActionListener(this);
            scriptPanel.add(sp, BorderLayout.SOUTH);
            tab.addTab(RM.gs("运行全局脚本"), scriptPanel);

            getContentPane().add(tab, BorderLayout.CENTER);
            // The preferred size is set before pack(), so pack sizes the dialog around a 400x450
            // content area.
            getContentPane().setPreferredSize(new Dimension(400, 450));
            pack();
            setVisible(true);

            StringBuffer buf = new StringBuffer();
            buf.append("/*System.closeCurrentFrame();*/\n");
            buf.append("/*System.login();*/\n");
            buf.append("/*System.set();*/\n");
            // The sample calls are all commented out, so running the editor unchanged executes
            // nothing. The Log2 listener is registered only after this point, once every widget
            // that onChanged touches exists.
            scriptEditor.setText(buf.toString());
            //监听捕获元件的变化 由onChanged处理
            Log2.addListener(this);
        }

        private JComponent createComponentPanel() {
            JPanel mainPane = new JPanel();
            mainPane.setLayout(new BorderLayout());
            // The upper pane shows the tree built by the details button, and the lower pane shows
            // what valueChanged writes for the selected node.
            JideSplitPane splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
            splitPane.add(new JScrollPane(tree));
            tree.addTreeSelectionListener(this);
            tree.setRowHeight(21);
            splitPane.add(new JScrollPane(varInfoArea));
            JPanel topPanel = new JPanel();
            topPanel.add(detailsButton);
            topPanel.add(trackButton);
            topPanel.add(snapshotButton);
            mainPane.add(splitPane, BorderLayout.CENTER);
            mainPane.add(topPanel, BorderLayout.NORTH);
            mainPane.add(captureLabel, BorderLayout.SOUTH);
            detailsButton.addActionListener(this);
            trackButton.addActionListener(this);
            snapshotButton.addActionListener(this);
            return mainPane;
        }

        private JComponent createVariablePanel() {
            JPanel mainPane = new JPanel(new BorderLayout());
            // The model reads the system variable list once, when the dialog is constructed.
            JTable varTable = new JTable(new VariableTableModel());
            mainPane.add(new JScrollPane(varTable));
            return mainPane;
        }

        /**
         * Fills varInfoArea according to the selected node's user object. buildTreeModel sets that
         * object to a VariableNode, ExpressionNode, ScriptNode or a plain label string.
         */
        public void valueChanged(TreeSelectionEvent e) {
            TreePath pth = tree.getSelectionPath();
            if (pth == null) {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) pth.getLastPathComponent();
            Object tag = node.getUserObject();
            if (tag == null) {
                varInfoArea.setText("");
                return;
            }
            if (tag instanceof VariableNode) {
                // Only database variables carry a VariableNode, so only they get a live lookup:
                // the getStrExtra text plus the current value, or a notice when either the info or
                // the value is missing.
                VarInfo vi = VarManager.getInstance().getVarInfo(((VariableNode) tag).name);
                if (vi != null) {
                    Object val = VarManager.getInstance().getVar(((VariableNode) tag).name);
                    if (val != null) {
                        varInfoArea.setText(vi.getStrExtra() + "\n" + RM.gs("当前值:") + val.toString());
                    } else {
                        varInfoArea.setText(vi.getStrExtra() + "\n" + RM.gs("当前值无法得到；"));
                    }
                } else {
                    varInfoArea.setText(RM.gs("无法得到变量信息"));
                }
            } else if (tag instanceof ExpressionNode) {
                String expr = ((ExpressionNode) tag).getExpression();
                varInfoArea.setText(expr);
            } else if (tag instanceof ScriptNode) {
                String sc = ((ScriptNode) tag).getScript();
                varInfoArea.setText(sc);
            } else {
                // Plain string labels, such as condition headers or not-configured markers, are
                // shown as they are.
                varInfoArea.setText(tag.toString());
            }

        }

        @Override
        protected void processWindowEvent(WindowEvent e) {
            // Reached after dispose(); clearing the static field makes DebugMonitor.show() build a
            // new dialog instead of re-showing a disposed one.
            if (e.getID() == WindowEvent.WINDOW_CLOSED) {
                DebugMonitor.dialog = null;
            }
            super.processWindowEvent(e);
        }

        public void actionPerformed(ActionEvent e) {
            // Each press rebuilds the tree from the current capturedObject; with nothing captured,
            // the tree gets a null model and shows nothing.
            if (e.getSource().equals(detailsButton)) {
                if (capturedObject == null) {
                    tree.setModel(null);
                    tree.invalidate();
                    tree.repaint();

                } else {
                    DefaultTreeModel model = buildTreeModel();
                    tree.setModel(model);
                    tree.invalidate();
                    tree.repaint();
                }

            } else if (e.getSource().equals(refreshErrorLogButton)) {
                // The file path comes from configuration under a resource-string key. The area is
                // cleared first, so a null result from the reader leaves it empty.
                Vector vecFileContent = TextFileReader.readfile(X2.getConfServer().GetConfig(RM.gs("程序运行日志")));
                errorLogArea.setText("");
                if (vecFileContent != null) {
                    for (String line : (Vector<String>) vecFileContent) {
                        errorLogArea.append(line);
                        errorLogArea.append("\n");
                    }
                }
            } else if (e.getSource().equals(refreshLogButton)) {
                // Same as the error-log branch but with the output-log key, and it writes into the
                // same errorLogArea.
                Vector vecFileContent = TextFileReader.readfile(X2.getConfServer().GetConfig(RM.gs("程序运行输出")));
                errorLogArea.setText("");
                if (vecFileContent != null) {
                    for (String line : (Vector<String>) vecFileContent) {
                        errorLogArea.append(line);
                        errorLogArea.append("\n");
                    }
                }
            } else if (e.getSource().equals(trackButton)) {
                if (capturedObject != null) {
                    // Appends the captured object's driver trace lines to the debug log, without
                    // the size limit that write applies.
                    Vector vecLog = capturedObject.debugDriver();
                    if (vecLog != null) {
                        for (String line : (Vector<String>) vecLog) {
                            logArea.append(line);
                            logArea.append("\n");
                        }
                    }
                }
            } else if (e.getSource().equals(runScriptButton)) {
                // Binds this dialog to the name sm, so the script can reach the dialog's public
                // members, such as its widgets and openRandomGraph.
                HashMap varTable = new HashMap();
                varTable.put("sm", this);
                String script = scriptEditor.getText();
                ScriptDispatcher.getInstance().runScript(script, this, varTable);
            } else if (e.getSource().equals(allowDebugToggle)) {
                if (allowDebugToggle.isSelected()) {
                    Log2.enableDebug();
                } else {
                    Log2.disableDebug();
                }
            } else if (e.getSource().equals(disableViewDebugCheck)) {
                // Suppresses or restores Log2 output for the "runtime container" name, following
                // the checkbox state.
                if (disableViewDebugCheck.isSelected()) {
                    Log2.suppress("runtime container");
                } else {
                    Log2.unsuppress("runtime container");
                }
            }
        }

        /**
         * Opens one randomly chosen client resource graph in frame 0 and logs its name under
         * DebugServer. Nothing in this class calls it; a script run from the script tab can reach
         * it through sm.
         */
        public void openRandomGraph() {
            Vector rscList = DCSRuntimeApp.GetInstance().projectModel.getResourceMgr().ListClientResourceGeneral();
            // nextInt gives 0 to size-1 and rejects a bound of zero, so the resource list must be
            // non-empty; a list of 5 gives an index from 0 to 4.
            int idx = random.nextInt(rscList.size());
            if (idx >= 0 && idx < rscList.size()) {
                String rscName = (String) rscList.get(idx);
                DCSRuntimeApp.GetInstance().openGraph(rscName, 0);
                Log2.log("DebugServer", "Open Graph: " + rscName);
            }

        }

        /**
         * Classifies a variable reference, checking in order: empty, a window variable of
         * graphObject, unknown to VarManager, a name starting with $ (system), and finally
         * database. Only the database case wraps a VariableNode that valueChanged can look up
         * live; every other case is a plain label. For example, an existing $Time becomes a system
         * label, unless graphObject holds a variable of that name, in which case the window label
         * wins.
         */
        private DefaultMutableTreeNode createVariableNode(String var) {
            if (var.length() == 0) {
                return new DefaultMutableTreeNode(MyResourceManager.NotConfig);
            }
            if (graphObject != null && graphObject.getVar(var) != null) {
                return new DefaultMutableTreeNode(RM.gs("窗口变量:") + var);
            }
            if (!VarManager.getInstance().isExisted(var)) {
                return new DefaultMutableTreeNode(RM.gs("变量不存在:") + var);
            }
            if (var.startsWith("$")) {
                return new DefaultMutableTreeNode(RM.gs("系统变量:") + var);
            }
            return new DefaultMutableTreeNode(new VariableNode(var, RM.gs("数据库变量:")));
        }

        /**
         * Needs a non-null capturedObject, which the details button checks before calling. Under
         * the root come one node for each driver that is present, holding its condition and
         * property nodes. These are followed by one node for each event that has a process,
         * holding its properties.
         */
        public DefaultTreeModel buildTreeModel() {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(capturedObject.toString());
            int[] modes = capturedObject.getSupportDriverMode();
            // One table is reused for every driver and event, and RemoveProp(-1) runs on it before
            // each getPropTbl refill.
            PropertiesTblObj tbl = new PropertiesTblObj();
            String script;
            String expr;
            for (int i = 0; i < modes.length; ++i) {
                DCSDriver driver = capturedObject.getDriverByType(modes[i]);
                // A mode that the object supports but has no driver for produces no node.
                if (driver != null) {
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(driver.getDriverName());
                    tbl.RemoveProp(-1);
                    driver.getPropTbl(tbl);

                    if (driver instanceof ObjectDriver) {
                        ObjectDriver obDriver = (ObjectDriver) driver;
                        ConditionItem item = obDriver.driverProcess;
                        if (item != null) {
                            ConditionItemList conditions = item.getConditions();
                            ConditionalStyle cs = null;
                            for (int ci = 0; ci < conditions.size(); ++ci) {
                                cs = conditions.getItem(ci);
                                // The @Object placeholder is replaced by the object's mark before
                                // analysis: with the mark P101, '@Object.Run > 0' becomes
                                // 'P101.Run > 0'.
                                expr = cs.expression.replace("@Object", capturedObject.getObjMark());
                                // A direct-lookup condition treats the whole expression as one
                                // variable name, so it is classified as is rather than parsed.
                                if (cs.directLookup) {
                                    DefaultMutableTreeNode condNode = new DefaultMutableTreeNode(item.getName() + RM.gs("条件") + ci);
                                    node.add(condNode);
                                    DefaultMutableTreeNode varNode = createVariableNode(expr);
                                    condNode.add(varNode);
                                } else {
                                    // Other conditions become an ExpressionNode whose label
                                    // carries the condition index and the expression. Its children
                                    // are the variables the parser extracts. An empty expression
                                    // gets a not-configured leaf, and one with no variables gets a
                                    // constant-or-misconfigured leaf.
                                    DefaultMutableTreeNode condNode = new DefaultMutableTreeNode(new ExpressionNode(item.getName() + RM.gs("条件") + ci + ":\n" + expr, expr));
                                    node.add(condNode);
                                    if (expr.length() == 0) {
                                        condNode.add(new DefaultMutableTreeNode(MyResourceManager.NotConfig));
                                    } else {
                                        Vector vecVar = ExpressionParser.extractVariables(expr);
                                        if (vecVar.size() == 0) {
                                            DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(RM.gs("常量表达式或错误的配置:") + expr);
                                            condNode.add(leaf);
                                        } else {
                                            for (String str : (Vector<String>) vecVar) {
                                                DefaultMutableTreeNode leaf = createVariableNode(str);
                                                condNode.add(leaf);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // For drivers, only Variant and Expr properties are shown, and every other
                    // type is skipped. A Variant property holds one variable name and gets a
                    // single classified leaf; an Expr property is expanded like a parsed
                    // condition.
                    for (int p = 0; p < tbl.GetPropNum(); ++p) {
                        XProp prop = tbl.GetPropRecord(p);
                        if (prop.IsTypeOf(MyResourceManager.Variant)) {
                            DefaultMutableTreeNode propNode = new DefaultMutableTreeNode(prop.m_strProp);
                            node.add(propNode);
                            String var = driver.getProp("", prop.m_strProp).toString();
                            DefaultMutableTreeNode varNode = createVariableNode(var);
                            propNode.add(varNode);
                        } else if (prop.IsTypeOf(MyResourceManager.Expr)) {
                            expr = driver.getProp("", prop.m_strProp).toString();
                            DefaultMutableTreeNode exprNode = new DefaultMutableTreeNode(new ExpressionNode(prop.m_strProp, expr));
                            node.add(exprNode);
                            if (expr.length() == 0) {
                                exprNode.add(new DefaultMutableTreeNode(MyResourceManager.NotConfig));
                            } else {
                                Vector vecVar = ExpressionParser.extractVariables(expr);
                                if (vecVar.size() == 0) {
                                    DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(RM.gs("错误配置:") + expr);
                                    exprNode.add(leaf);
                                } else {
                                    for (String str : (Vector<String>) vecVar) {
                                        DefaultMutableTreeNode leaf = createVariableNode(str);
                                        exprNode.add(leaf);
                                    }
                                }
                            }
                        }
                    }
                    root.add(node);
                }
            }

            // Events follow the drivers. A null event list adds nothing, and an event without a
            // process object is skipped.
            int[] evts = capturedObject.getEventList();
            if (evts != null) {
                for (int i = 0; i < evts.length; ++i) {
                    GSEventProcess evtProc = capturedObject.getEventProcess(evts[i]);

                    if (evtProc != null) {
                        // The event label joins the event description and the process-type
                        // description with a semicolon.
                        String evtDesc = GSEventModel.getEventDesc(evts[i]);
                        evtDesc += ";";
                        evtDesc += GSEventProcess.getProcessTypeDesc(evtProc.getGpType());

                        DefaultMutableTreeNode evtNode = new DefaultMutableTreeNode(evtDesc);
                        tbl.RemoveProp(-1);
                        evtProc.getPropTbl(tbl);
                        for (int p = 0; p < tbl.GetPropNum(); ++p) {
                            XProp prop = tbl.GetPropRecord(p);
                            if (prop.IsTypeOf(MyResourceManager.Variant)) {
                                DefaultMutableTreeNode propNode = new DefaultMutableTreeNode(prop.m_strProp);
                                evtNode.add(propNode);
                                String var = evtProc.getProp("", prop.m_strProp).toString();
                                DefaultMutableTreeNode varNode = createVariableNode(var);
                                propNode.add(varNode);
                            } else if (prop.IsTypeOf(MyResourceManager.Script)) {
                                DefaultMutableTreeNode propNode = new DefaultMutableTreeNode(prop.m_strProp);
                                evtNode.add(propNode);
                                script = evtProc.getProp("", prop.m_strProp).toString();
                                DefaultMutableTreeNode scriptNode = new DefaultMutableTreeNode(new ScriptNode(script));
                                propNode.add(scriptNode);
                            } else if (prop.IsTypeOf(MyResourceManager.Expr)) {
                                expr = evtProc.getProp("", prop.m_strProp).toString();
                                DefaultMutableTreeNode exprNode = new DefaultMutableTreeNode(new ExpressionNode(prop.m_strProp, expr));
                                evtNode.add(exprNode);
                                if (expr.length() == 0) {
                                    exprNode.add(new DefaultMutableTreeNode(MyResourceManager.NotConfig));
                                } else {
                                    Vector vecVar = ExpressionParser.extractVariables(expr);
                                    if (vecVar.size() == 0) {
                                        DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(RM.gs("错误配置:") + expr);
                                        exprNode.add(leaf);
                                    } else {
                                        for (String str : (Vector<String>) vecVar) {
                                            DefaultMutableTreeNode leaf = createVariableNode(str);
                                            exprNode.add(leaf);
                                        }
                                    }
                                }
                            }

                        }

                        root.add(evtNode);
                    }
                }
            }
            DefaultTreeModel model = new DefaultTreeModel(root);
            return model;
        }

        /**
         * A BaseDrawOb value becomes capturedObject and is named in the label. Any other value,
         * including null, only blanks the label and keeps the previous capturedObject, so the
         * details and track buttons still act on it.
         */
        public void onChanged() {
            Object ob = Log2.getValue();
            if (ob != null && ob instanceof BaseDrawOb) {
                captureLabel.setText("");
                capturedObject = (BaseDrawOb) ob;
                if (capturedObject == null) {
                    captureLabel.setText(RM.gs("未捕获"));
                } else {
                    captureLabel.setText(RM.gs("捕获元件:") + capturedObject.toString());
                }
            } else {
                captureLabel.setText("");
            }
        }

        /**
         * Tree user object for a script: toString gives the short tree label, and getScript gives
         * the text that valueChanged shows.
         */
        public static class ScriptNode {
            String script = "";

            public ScriptNode(String s) {
                script = s;
            }

            public String getScript() {
                return script;
            }

            @Override
            public String toString() {
                return RM.gs("脚本...");
            }
        }

        /**
         * Tree user object that pairs a display label with the raw expression, which valueChanged
         * shows on selection.
         */
        public static class ExpressionNode {
            String expression = "";
            String label = "";

            public ExpressionNode(String lbl, String expr) {
                expression = expr;
                label = lbl;
            }

            public String getExpression() {
                return expression;
            }

            @Override
            public String toString() {
                return label;
            }
        }

        /**
         * Tree user object for a database variable. name is the key that valueChanged passes to
         * VarManager, and toString adds the description prefix only when the description is
         * non-empty.
         */
        public static class VariableNode {
            String name, description;

            public VariableNode(String n, String desc) {
                name = n;
                description = desc;
            }

            @Override
            public String toString() {
                if (description.length() == 0) {
                    return name;
                }
                return description + ":" + name;
            }
        }

        /**
         * Rows are read from SystemVarProvider once, at construction, so variables added later do
         * not appear. The value column, however, is fetched from the provider on every getValueAt
         * call.
         */
        private static class VariableTableModel extends AbstractTableModel {
            Object[][] rows = null;
            private String[] columnNames = {RM.gs("变量名"), RM.gs("变量描述"), RM.gs("变量类型"), RM.gs("变量值")};


            public VariableTableModel() {
                rows = SystemVarProvider.getInstance().getVariables();
            }


            public int getColumnCount() {
                return 4;
            }

            public int getRowCount() {
                return rows.length;
            }

            /**
             * Row element 0 is the name and also the key for value lookups. Columns 1 and 2 are
             * swapped relative to the row array: column 1 shows element 2 and column 2 shows
             * element 1, matching the header order.
             */
            public Object getValueAt(int row, int column) {
                switch (column) {

                    case 0:
                        return rows[row][0];
                    case 1:
                        return rows[row][2];
                    case 2:
                        return rows[row][1];
                    case 3:
                        return SystemVarProvider.getInstance().getVarValue(rows[row][0].toString());
                }
                // A column outside 0 to 3 yields an empty string.
                return "";
            }

            @Override
            public String getColumnName(int column) {
                return columnNames[column];
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the value column is editable, and an edit writes straight through to the
                // provider by variable name.
                if (column == 3) {
                    return true;
                }
                return false;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                switch (column) {
                    case 3:
                        // A null edit is ignored and leaves the variable unchanged.
                        if (value != null) {
                            SystemVarProvider.getInstance().setVarValue(rows[row][0].toString(), value);
                        }
                        break;

                }
            }
        }

    }
}
