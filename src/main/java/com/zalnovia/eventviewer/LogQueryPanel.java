/*
 * Provides a log query view: a Swing panel where the user picks a time range and optional text,
 * unit and type filters, runs the query against one log table per month, and then views, reorders,
 * saves as a spreadsheet or prints the result. initialize builds the table model and toolbar and,
 * at runtime, opens the optional external connection and caches unit names. The Query button
 * starts a QueryThread that clears the shared rows list, calls internalQuery once per month slice
 * to append rows, and ends by queuing ResultRefresher to sort and redraw on the Swing thread. The
 * table model, save and print all read that same rows list, walking it backwards when descending
 * order is chosen. Filter state lives in the schema's selectedUnits and selectedLevels and in the
 * isPoint/pointFilter style fields, which actionPerformed and the selector dialogs fill before
 * internalQuery reads them.
 */
package com.zalnovia.eventviewer;

import com.f1j.ss.AlignFormat;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.FontFormat;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.swing.tools.JButton;
import com.f1j.util.F1Exception;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.jidesoft.utils.Lm;
import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.Editer;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TimeUtils;
import com.zalnovia.toolkits.utils.VerticalLayout;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 日志查询视图界面类。
 */
public class LogQueryPanel
        extends JPanel implements ActionListener, ComponentPanelInterface {
    /**
     * Shared by every panel instance; supplies the component icon returned by getIcon and the
     * marker icon that a selector dialog puts on its filter button while that filter is not
     * uniform.
     */
    public static EventViewerIconFactory iconFactory = new
        EventViewerIconFactory("images");
    /**
     * Holds columns, fonts, colors, layout mode, connection settings and the unit and type filter
     * sets. configMe may replace it with a new object, so other code reads it through this field
     * instead of keeping its own reference.
     */
    LogQueryConfig schema = null;
    JFrame frameWindow = null;
    JDialog parentDialog = null;
    /**
     * Set by initialize. When false (design time) no filter panels, external connection or
     * unit-name cache are created, the filter buttons do nothing, destroy skips its cleanup and
     * save writes a fixed 20-row sheet.
     */
    boolean isRuntime = false;
    /**
     * Popups created anew on every click of the matching filter button; each one disposes itself
     * as soon as it loses activation.
     */
    SelectorDialog catalogDialog = null;
    SelectorDialog typeDialog = null;
    /**
     * Filter panels built once by buildComponent at runtime and moved into each new
     * SelectorDialog. They stay null at design time, which is why the Query handler checks them
     * for null before reading their selections.
     */
    FilterPanel catalogSelector = null;
    FilterPanel typeSelector = null;
    JButton btnPrintPreview = new JButton(RM.gs("打印预览"));
    JButton btnPrintSetup = new JButton(RM.gs("打印设置"));
    JButton DPUQuery = new JButton(RM.gs("单元过滤"));
    JButton TypeQuery = new JButton(RM.gs("类型过滤"));
    int type_filter = -1;

    // 对象
    JCheckBox checkPoint = new JCheckBox(RM.gs("对象："));
    JTextField tfPoint = new JTextField();
    // 内容
    JCheckBox checkContent = new JCheckBox(RM.gs("内容："));
    JTextField tfContent = new JTextField();
    // 节点
    JCheckBox checkNode = new JCheckBox(RM.gs("节点："));
    JTextField tfNode = new JTextField();
    // 操作人
    JCheckBox checkUser = new JCheckBox(RM.gs("操作人："));
    JTextField tfUser = new JTextField();
    // 条件标志
    boolean isPoint = false;
    /**
     * Each flag and text pair is filled only when Query is pressed: the flag is true when its
     * checkbox is ticked and its field is not empty, and the text is then bound as a LIKE
     * parameter. When the flag is false the old text may remain here but internalQuery ignores it.
     */
    String pointFilter = "";
    boolean isContent = false;
    String contentFilter = "";
    boolean isNode = false;
    String nodeFilter = "";
    boolean isUser = false;
    String userFilter = "";

    /**
     * Begin date and time pickers; getStart takes the day from dateB and the clock time from
     * timeB. dateE and timeE play the same roles for getEnd.
     */
    DateComboBox dateB = new DateComboBox();
    DateSpinner timeB = new DateSpinner("HH:mm:ss");
    DateComboBox dateE = new DateComboBox();
    DateSpinner timeE = new DateSpinner("HH:mm:ss");
    JButton btnQuery = new JButton(RM.gs("查询"));
    JLabel labelQuery = new JLabel();
    JButton btnSave = new JButton(RM.gs("保存"));
    JButton btnPrint = new JButton(RM.gs("打印"));
    JRadioButton btnDesc = new JRadioButton(RM.gs("降序"));
    JRadioButton btnAsc = new JRadioButton(RM.gs("升序"));
    /**
     * Display order read by the table model and by save. The rows list itself is never reversed;
     * true shows it in list order, false walks it from the end.
     */
    boolean isAsc = true;
    /**
     * Holds whichever toolbar layout buildComponent chooses and sits above the result table.
     */
    JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

    /**
     * Query range in epoch milliseconds. initDefaults seeds it and the pickers are set from it;
     * pressing Query overwrites both values from the pickers before QueryThread reads them.
     */
    long start, end;
    /**
     * Row limit shared by all panels in the process. Zero means not loaded yet, so only the first
     * initDefaults reads it from the runtime configuration and later instances keep that value.
     */
    public static int MAX_ITEMS = 0;

    /**
     * Result rows shared between the query thread, which appends in internalQuery, and the Swing
     * thread, which reads them through the table model; ResultRefresher sorts the list in place
     * and destroy sets it to null.
     */
    private ArrayList rows = new ArrayList();
    /**
     * Unit id to display name, filled once by loadDpuNames at runtime. internalQuery replaces each
     * CATALOG id with the name found here, or with an empty string when the id is absent.
     */
    private HashMap dpuNames = new HashMap();
    /**
     * Index in schema.fields of the row-number column (field code 100), which has no database
     * column and no slot in LogRow.values. The default 100 remains when no such field exists, so
     * every real field index falls below it and maps straight through.
     */
    private int rowNumberIndex = 100;
    /**
     * Index into LogRow.values of the LOGTIME column, set by internalQuery after adjusting for the
     * row-number column; -1 means no time column was configured and compareTo then returns 1 for
     * every pair.
     */
    private int sortColumn = -1;

    JTable log_table = new JTable();
    /**
     * Replaced by configModel each time the configuration is applied; it reads rows, isAsc and
     * schema live, so it needs no refresh of its own data.
     */
    LogTableModel log_model = null;
    JScrollPane scrollPane = null;
    /**
     * Set when a query collects more than MAX_ITEMS rows; it stops the month loop in QueryThread
     * and makes ResultRefresher show the limit message. QueryThread resets it at the start of each
     * query.
     */
    boolean isOutBound = false;

    ImageIcon iconSplash = null;
    ImageIcon iconSplash2 = null;

    /**
     * Created by openExternalConnection only when schema.exportEnabled is set and pageSize is not
     * negative; internalQuery then takes connections and the database type from it instead of
     * DBFactory.
     */
    ConnectionFactory connectionFactory = null;

    /**
     * 接收初始化参数schema的类的构造方法。
     * @param schema LogQueryConfig 初始化参数。
     */
    public LogQueryPanel(LogQueryConfig schema) {
        // initDefaults runs before any call to initialize, because configModel sets the viewport
        // background of the scroll pane that initDefaults creates.
        this.schema = schema;
        initDefaults();
    }

    /**
     * Same setup as the other constructor, starting from a fresh default LogQueryConfig.
     */
    public LogQueryPanel() {
        schema = new LogQueryConfig();
        initDefaults();
    }

    /**
     * When set, selector popups are owned by this dialog instead of the frame, and the result and
     * failure messages use it as their parent.
     */
    public void setParent(JDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    private void initDefaults() {
        // 最大记录数从运行配置读取，未配置时默认为5000条。
        if (MAX_ITEMS == 0) {
            // A missing or zero MAX_LOG entry leaves the limit at 0, which the next check turns
            // into 5000; any positive configured value is kept as it is.
            MAX_ITEMS = Global.runtimeConfig.getValueInt("QUERY", "MAX_LOG", 0);
            if (MAX_ITEMS == 0) {
                MAX_ITEMS = 5000;
            }

        }

        // The default range runs from the value TimeUtils.startOfDay gives for the current time up
        // to the current time; buildComponent copies these values into the pickers.
        end = System.currentTimeMillis();
        start = TimeUtils.startOfDay(end);

        iconSplash = Editer.iconFactory.getIcon("wait.gif");
        iconSplash2 = Editer.iconFactory.getIcon("wc.gif");
        // The scroll pane wraps the table once here and is reused by every later configModel and
        // layout call.
        scrollPane = new JScrollPane(log_table);
    }

    /**
     * Releases the external connection factory when openExternalConnection created one; a
     * SQLException while closing is not reported, so destroy still finishes.
     */
    private void closeConnection() {
        if (connectionFactory != null) {
            try {
                connectionFactory.close();
            } catch (SQLException ex) {
            }
        }
    }

// 日志查询结果中只有单元ID，此处缓存单元ID到单元名称的映射，用于显示。
    private void loadDpuNames() {
        // Reads every record of the real-time table returned for 21 and 2101; each record must be
        // a Record_SCADA_DPU for the cast to succeed. Runs once per runtime initialize.
        TableRecord[] record = JRDBSet.getInstance().getTable(21, 2101).
                               getRecord();
        int length = record.length;

        for (int i = 0; i < length; i++) {
            Record_SCADA_DPU dpu = (Record_SCADA_DPU) record[i];
            String s = dpu.get_strSysName();
            // The system name is preferred; a null or empty system name falls back to the unit
            // name.
            if ((s == null) || (s.length() == 0)) {
                s = dpu.get_dpuName();
            }
            // internalQuery looks names up with a boxed int, so an id only matches when key()
            // returns an Integer equal to it, as HashMap compares keys with equals.
            dpuNames.put(dpu.key(), s);
        }
    }

    /**
     * Does nothing when export is disabled or schema.pageSize is negative. Otherwise the
     * connection is described by the schema fields pageSize, startTime, endTime, tableName,
     * logTable, dbPort and dbName as they stand, passed to the setters shown below.
     */
    private void openExternalConnection() {
        if (schema.exportEnabled == false) {
            return;
        }
        else {
            ConnectionParam p = new ConnectionParam();
            int exportPoolSize = 6;
            p.setName(RM.gs("外部数据库"));
            p.setDbType(schema.pageSize); // for dbType property
            if (schema.pageSize >= 0) {
                String server1 = schema.startTime;
                String server2 = schema.endTime;

                // The text "null" or an empty string counts as no server and is passed on as null,
                // for either server.
                if (server1 != null && (server1.equals("null") ||
                                        server1.length() == 0)) {
                    server1 = null;
                }
                if (server2 != null && (server2.equals("null") ||
                                        server2.length() == 0)) {
                    server2 = null;
                }

                p.setServer1(server1);
                p.setServer2(server2);
                p.setUser(schema.tableName);
                p.setPasswd(schema.logTable);
                p.setPort(schema.dbPort);
                p.setSID(schema.dbName);
                FactoryParam fp = new FactoryParam(1, 1800000);
                try {
                    // A SQLException from creating or starting the factory is printed and shown as
                    // an alert instead of stopping initialize, so the panel still opens.
                    connectionFactory = new ConnectionFactory(p, fp);
                    connectionFactory.init();
                } catch (java.sql.SQLException x) {
                    System.err.println(x);
                    AlertWindow.getInstance().showAlert(RM.gs("外部数据库连接失败"), false);
                }
            }
        }
    }

    /**
     * 返回视图界面。
     * @return JPanel 视图界面。
     */
    public JPanel getPanel() {
        return this;
    }

    /**
     * 保存视图界面配置。
     * @param xa XArchive
     */
    public void Save(XArchive xa) {
        schema.Save(xa);
    }

    /**
     * 载入视图界面配置。
     * @param xa XArchive
     */
    public void Load(XArchive xa) {
        schema.Load(xa);
    }

    /**
     * The order matters: configModel creates the model and styles the table, buildComponent lays
     * out the toolbar around the table, and only at runtime are the external connection and
     * unit-name cache set up, so a design-time panel never touches a database.
     */
    public void initialize(boolean isRuntime, JFrame frame, Object nodeContext) {
        // 将系统以上一级主程序框架传递给视图界面，以便需要时取用
        this.frameWindow = frame;
        this.isRuntime = isRuntime;
        configModel();
        buildComponent();
        if (isRuntime) {
            openExternalConnection();
            loadDpuNames();
        }
    }

    /**
     * Copies only the other panel's configuration into this panel's schema; rows, filter text and
     * widgets are left alone, and the cast fails for any object that is not a LogQueryPanel.
     */
    public void copy(Object newObj) {
        LogQueryPanel that = (LogQueryPanel) newObj;
        schema.copyFrom(that.schema);
    }

    /* 显示配置界面，供设计时配置视图界面属性使用。
     * @return 总是返回true。
     */
    public boolean configMe(JFrame frame) {
        // When the dialog is confirmed its config replaces the schema, configModel builds a fresh
        // model with the new fonts and colors, and internalDisplay(false) only re-lays the table
        // without running a query.
        LogQueryDialog m_dlg = new LogQueryDialog(frame, schema);
        if (m_dlg.confirmed) {
            schema = m_dlg.getConfig();
            configModel();
            internalDisplay(false);
        }

        return true;
    }

    /**
     * Empties rows through its iterator. QueryThread calls it on the Swing thread before each
     * query, and destroy calls it before dropping the list.
     */
    private void clearRows() {
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            LogRow row = (LogRow) it.next();
            it.remove();
            row = null;
        }
    }

    /*
     * @param table        the table of interest
       * @param vColIndex    the column of interest
       */
    public static void packColumn(JTable table, int vColIndex) {
        // Sets a column's preferred width to the widest of its header and its cells as drawn by
        // their renderers, capped at 200 pixels, then adds a 10-pixel margin. A 60-pixel header
        // with a 250-pixel widest cell gives min(250, 200) + 10 = 210. The table's column model
        // must be a DefaultTableColumnModel for the cast to succeed.
        DefaultTableColumnModel colModel = (DefaultTableColumnModel)
                                           table.getColumnModel();
        TableColumn col = colModel.getColumn(vColIndex);
        int width = 0;

        // Get width of column header
        TableCellRenderer renderer = col.getHeaderRenderer();
        // A column without its own header renderer is measured with the table header's default
        // renderer.
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }

        Component comp =
                renderer.getTableCellRendererComponent(
                        table, col.getHeaderValue(), false, false, 0, 0);
        width = comp.getPreferredSize().width;

        // Get maximum width of column data
        for (int r = 0; r < table.getRowCount(); r++) {
            renderer = table.getCellRenderer(r, vColIndex);
            if (renderer != null) {
                comp = renderer.getTableCellRendererComponent(
                        table, table.getValueAt(r, vColIndex), false, false, r,
                        vColIndex);
                width = Math.max(width, comp.getPreferredSize().width);
            }
        }

        width = Math.min(width, 200);
        // Add margin
        width += 10;

        // Set the width
        col.setPreferredWidth(width);
    }

    /**
     * Creates a new LogTableModel over the shared rows and applies schema styling: header text
     * uses borderColor, cell text highlightColor, cell and viewport background the background
     * color, and grid lines foreground.
     */
    void configModel() {
        log_model = new LogTableModel();
        log_table.setModel(log_model);
        log_table.getTableHeader().setFont(schema.headerFont);
        log_table.getTableHeader().setForeground(schema.borderColor);
        log_table.setFont(schema.textFont);
        // A throwaway label measures the text font; row height is its line height plus 2 pixels,
        // so a font whose line height is 16 gives rows of 18.
        JLabel fakeCell = new JLabel("Hello");
        fakeCell.setFont(schema.textFont);
        FontMetrics fmCell = fakeCell.getFontMetrics(fakeCell.getFont());
        int rowHeight = fmCell.getHeight();
        log_table.setRowHeight(rowHeight + 2);
        scrollPane.getViewport().setBackground(schema.background);
        log_table.setBackground(schema.background);
        log_table.setForeground(schema.highlightColor);
        log_table.setGridColor(schema.foreground);
    }

    /**
     * With isRefresh true, at the end of a query, the buttons come back on showing the current row
     * count and ResultRefresher is queued on the Swing thread to sort and announce the result;
     * with false only layout and repaint are refreshed.
     */
    void internalDisplay(boolean isRefresh) {
        log_table.getTableHeader().setReorderingAllowed(false);
        log_table.setRowSelectionAllowed(true);
        log_table.setColumnSelectionAllowed(true);
        log_table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        if (isRefresh) {
            enableButtons(true, log_table.getRowCount());

            SwingUtilities.invokeLater(new ResultRefresher());
        }
        else {
            log_table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            log_table.revalidate();
            scrollPane.doLayout();
            scrollPane.repaint();
        }
    }

    /**
     * Joins the calendar day from dateB with hour, minute and second from timeB in the default
     * time zone; the millisecond field keeps whatever the date picker's value carries. Both
     * pickers must hold a value, or Calendar.setTime receives null.
     */
    public long getStart() {
        Date date = dateB.getDate();
        Date time = (Date) timeB.getValue();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        dateCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        dateCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        dateCalendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
        return dateCalendar.getTimeInMillis();
    }

    /**
     * Same merge as getStart, using dateE for the day and timeE for the clock time.
     */
    public long getEnd() {
        Date date = dateE.getDate();
        Date time = (Date) timeE.getValue();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        dateCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        dateCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        dateCalendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
        return dateCalendar.getTimeInMillis();
    }

    /**
     * 销毁本类，释放系统资源和内存占用。
     */
    public void destroy() {
        // Design-time panels never loaded rows or opened connections, so only runtime panels clear
        // and drop rows and close the external factory; afterwards the model reports zero rows.
        if (isRuntime) {
            clearRows();
            rows = null;
            closeConnection();
        }
    }

    /* 取视图界面的缺省图标，供框架初始化本组件时默认取用。
     * @return 取缺省图标。
     */
    public ImageIcon getIcon() {
        return iconFactory.getIcon("research.gif");
    }

    /**
     * 获取构件在组态时使用的目录名称。
     * @return String
     */
    @Override
    public String getName() {
        // Overrides Component.getName, so any Swing code asking this panel for its component name
        // also receives this catalog label.
        return RM.gs("日志查询");
    }

    /* 获取视图界面的描述。
     * @return 视图界面的描述。
     */
    public String getDescription() {
        return RM.gs("日志查询组件用于查询日志操作");
    }

    /**
     * Lays out the toolbar in one of two forms and places it above the result table. With
     * schema.includeAll it builds six etched groups: unit and type filter buttons, object and
     * content fields, node and user fields, the date-time range, Query, and save, print and order
     * controls. Otherwise only the time range, Query, Save and Print are shown, so the text
     * checkboxes never appear, stay unticked and add no condition.
     */
    public void buildComponent() {
        this.setBorder(null);
        setLayout(new BorderLayout());
        // At runtime both branches build the same two filter panels from the stored selections and
        // differ only in the title given to the type panel; design-time panels keep both selectors
        // null.
        if (schema.autoRefresh) {
            if (isRuntime) {
                catalogSelector = new FilterPanel(FilterPanel.MODE_UNIT,
                        RM.gs("单元过滤"));
                catalogSelector.setSelectedValues(schema.selectedUnits);
                typeSelector = new FilterPanel(FilterPanel.MODE_LOG,
                                               RM.gs("类型过滤"));
                typeSelector.setSelectedValues(schema.selectedLevels);
            }
        }
        else {
            if (isRuntime) {
                catalogSelector = new FilterPanel(FilterPanel.MODE_UNIT,
                        RM.gs("单元过滤"));
                catalogSelector.setSelectedValues(schema.selectedUnits);
                typeSelector = new FilterPanel(FilterPanel.MODE_LOG,
                                               RM.gs("常用"));
                typeSelector.setSelectedValues(schema.selectedLevels);
            }
        }

        // The panel itself handles every button; actionPerformed tells them apart by event source.
        btnQuery.addActionListener(this);
        btnSave.addActionListener(this);
        btnPrintPreview.addActionListener(this);
        btnPrint.addActionListener(this);
        btnPrintSetup.addActionListener(this);

        DPUQuery.addActionListener(this);
        TypeQuery.addActionListener(this);
        btnDesc.setOpaque(false);
        btnAsc.setOpaque(false);
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(btnDesc);
        btnGroup.add(btnAsc);
        // The two radio buttons mirror isAsc, and the ButtonGroup keeps only one of them selected.
        btnDesc.setSelected(!isAsc);
        btnAsc.setSelected(isAsc);
        btnDesc.addActionListener(this);
        btnAsc.addActionListener(this);

        btnDesc.setFocusable(false);
        btnAsc.setFocusable(false);
        DPUQuery.setFocusable(false);
        TypeQuery.setFocusable(false);
        btnQuery.setFocusable(false);
        btnSave.setFocusable(false);
        btnPrintPreview.setFocusable(false);
        btnPrint.setFocusable(false);
        btnPrintSetup.setFocusable(false);

        // Fixed toolbar colors, independent of the schema colors used for the table.
        Color backgroundColor = new Color(213, 229, 243);
        Color functionBlockBackground = new Color(191, 219, 255);
        Color textColor = new Color(62, 106, 170);

        DPUQuery.setBackground(functionBlockBackground);
        TypeQuery.setBackground(functionBlockBackground);
        checkPoint.setBackground(functionBlockBackground);
        checkContent.setBackground(functionBlockBackground);
        checkNode.setBackground(functionBlockBackground);
        checkUser.setBackground(functionBlockBackground);

        btnQuery.setBackground(functionBlockBackground);
        btnSave.setBackground(functionBlockBackground);
        btnPrint.setBackground(functionBlockBackground);
        btnDesc.setBackground(functionBlockBackground);
        btnAsc.setBackground(functionBlockBackground);

        // Each group below is a VerticalLayout panel holding its controls with a caption label
        // under them, framed by an etched border.
        if (schema.includeAll) {
            // 日志类型过滤
            JLabel advancedLabel1 = new JLabel();
            JPanel advancedPanel1 = new JPanel(new VerticalLayout());
            advancedPanel1.setBorder(BorderFactory.createEtchedBorder());

            JPanel typeButtonPanel = new JPanel();
            typeButtonPanel.setLayout(new GridLayout(2, 1, 0, 2));
            typeButtonPanel.setBackground(backgroundColor);
            DPUQuery.setMargin(new java.awt.Insets(0, 0, 0, 0));
            TypeQuery.setMargin(new java.awt.Insets(0, 0, 0, 0));
            typeButtonPanel.add(DPUQuery);
            typeButtonPanel.add(TypeQuery);

            advancedLabel1.setBackground(functionBlockBackground);
            advancedLabel1.setHorizontalAlignment(SwingConstants.CENTER);
            advancedLabel1.setForeground(textColor);
            advancedLabel1.setText(RM.gs("  日志类型过滤    "));

            advancedPanel1.add(typeButtonPanel);
            advancedPanel1.add(advancedLabel1);
            advancedPanel1.setBackground(backgroundColor);
            // 日志内容过滤
            Dimension d2 = new Dimension(75, 26);
            JPanel advancedPanel2 = new JPanel(new VerticalLayout());
            advancedPanel2.setBorder(BorderFactory.createEtchedBorder());

            JPanel informationPanel1 = new JPanel();
            informationPanel1.setLayout(new BoxLayout(informationPanel1,
                    BoxLayout.Y_AXIS));
            informationPanel1.add(checkPoint);
            informationPanel1.add(checkContent);
            // These calls replace the functionBlockBackground set above, so in this layout the
            // four checkboxes show backgroundColor.
            checkPoint.setBackground(backgroundColor);
            checkContent.setBackground(backgroundColor);
            informationPanel1.setBackground(backgroundColor);

            JPanel informationPanel2 = new JPanel();
            informationPanel2.setLayout(new BoxLayout(informationPanel2,
                    BoxLayout.Y_AXIS));
            informationPanel2.add(tfPoint);
            informationPanel2.add(tfContent);
            tfPoint.setPreferredSize(d2);
            tfContent.setPreferredSize(d2);
            informationPanel2.setBackground(backgroundColor);

            JPanel informationPanel = new JPanel(new BorderLayout());
            informationPanel.add(informationPanel1, BorderLayout.WEST);
            informationPanel.add(informationPanel2, BorderLayout.CENTER);

            JLabel advancedLabel2 = new JLabel();
            advancedLabel2.setBackground(functionBlockBackground);
            advancedLabel2.setHorizontalAlignment(SwingConstants.CENTER);
            advancedLabel2.setForeground(textColor);
            advancedLabel2.setText(RM.gs("日志内容过滤"));

            advancedPanel2.add(informationPanel);
            advancedPanel2.add(advancedLabel2);
            advancedPanel2.setBackground(backgroundColor);
        // 操作人过滤
            JPanel advancedPanel3 = new JPanel(new VerticalLayout());
            advancedPanel3.setBorder(BorderFactory.createEtchedBorder());

            JPanel informationPanel3 = new JPanel();
            informationPanel3.setLayout(new BoxLayout(informationPanel3,
                    BoxLayout.Y_AXIS));
            informationPanel3.add(checkNode);
            informationPanel3.add(checkUser);
            checkNode.setBackground(backgroundColor);
            checkUser.setBackground(backgroundColor);
            informationPanel3.setBackground(backgroundColor);

            JPanel informationPanel4 = new JPanel();
            informationPanel4.setLayout(new BoxLayout(informationPanel4,
                    BoxLayout.Y_AXIS));
            informationPanel4.add(tfNode);
            informationPanel4.add(tfUser);
            tfNode.setPreferredSize(d2);
            tfUser.setPreferredSize(d2);
            informationPanel4.setBackground(backgroundColor);

            JPanel informationPanel5 = new JPanel(new BorderLayout());
            informationPanel5.add(informationPanel3, BorderLayout.WEST);
            informationPanel5.add(informationPanel4, BorderLayout.CENTER);

            JLabel advancedLabel3 = new JLabel();
            advancedLabel3.setBackground(functionBlockBackground);
            advancedLabel3.setHorizontalAlignment(SwingConstants.CENTER);
            advancedLabel3.setForeground(textColor);
            advancedLabel3.setText(RM.gs("日志操作过滤"));

            advancedPanel3.add(informationPanel5);
            advancedPanel3.add(advancedLabel3);
            advancedPanel3.setBackground(backgroundColor);

            // 日志时间过滤

            Dimension d1 = new Dimension(110, 27);
            Dimension d3 = new Dimension(90, 27);
            Dimension d4 = new Dimension(50, 25);

            dateB.setPreferredSize(d1);
            dateB.setMinimumSize(d1);
            dateE.setPreferredSize(d1);
            dateE.setMinimumSize(d1);

            timeB.setPreferredSize(d3);
            timeB.setMinimumSize(d3);
            timeE.setPreferredSize(d3);
            timeE.setMinimumSize(d3);

            // Date and time pickers start from the same millisecond values: the date combo shows
            // the day and the spinner the clock time, so unless the user edits them getStart and
            // getEnd rebuild start and end to the second.
            Date bDate = new Date(start);
            Date eDate = new Date(end);

            Locale currentLocal = RM.getLocale();

            dateB.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM,
                    currentLocal));
            dateB.setShowNoneButton(false);
            dateB.setShowWeekNumbers(false);
            dateE.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM,
                    currentLocal));
            dateE.setShowNoneButton(false);
            dateE.setShowWeekNumbers(false);

            dateB.setDate(bDate);
            dateE.setDate(eDate);

            timeB.setValue(bDate);
            timeE.setValue(eDate);
            // With commits on valid edit, a typed time becomes the spinner value at once, so a
            // query started right after typing reads the new time; lenient parsing accepts
            // out-of-range parts by rolling them over.
            timeB.setCommitsOnValidEdit(true);
            timeE.setCommitsOnValidEdit(true);
            timeB.setLenient(true);
            timeE.setLenient(true);

            JPanel advancedPanel4 = new JPanel(new VerticalLayout());
            advancedPanel4.setBorder(BorderFactory.createEtchedBorder());

            JPanel informationPanel7 = new JPanel();
            informationPanel7.setLayout(new BoxLayout(informationPanel7,
                    BoxLayout.Y_AXIS));
            informationPanel7.setBackground(backgroundColor);

            JPanel informationPanel9 = new JPanel();
            informationPanel9.setPreferredSize(d4);
            informationPanel9.setBackground(backgroundColor);
            JLabel label3 = new JLabel();
            label3.setBackground(backgroundColor);
            label3.setHorizontalAlignment(SwingConstants.RIGHT);
            label3.setForeground(textColor);
            label3.setText(RM.gs("开始："));
            informationPanel9.add(label3);
            informationPanel7.add(informationPanel9);
            JLabel label4 = new JLabel();
            label4.setBackground(backgroundColor);
            label4.setHorizontalAlignment(SwingConstants.RIGHT);
            label4.setForeground(textColor);
            label4.setText(RM.gs("结束："));

            JPanel informationPanel10 = new JPanel();
            informationPanel10.setPreferredSize(d4);
            informationPanel10.setBackground(backgroundColor);
            informationPanel10.add(label4);
            informationPanel7.add(informationPanel10);

            JPanel informationPanel8 = new JPanel();
            informationPanel8.setLayout(new BoxLayout(informationPanel8,
                    BoxLayout.Y_AXIS));
            informationPanel8.setBackground(backgroundColor);
            informationPanel8.add(dateB);
            informationPanel8.add(dateE);

            JPanel informationPanel11 = new JPanel();
            informationPanel11.setLayout(new BoxLayout(informationPanel11,
                    BoxLayout.Y_AXIS));
            informationPanel11.setBackground(backgroundColor);
            informationPanel11.add(timeB);
            informationPanel11.add(timeE);

            JPanel informationPanel6 = new JPanel(new BorderLayout());
            informationPanel6.add(informationPanel7, BorderLayout.WEST);
            informationPanel6.add(informationPanel8, BorderLayout.CENTER);
            informationPanel6.add(informationPanel11, BorderLayout.EAST);

            JLabel advancedLabel4 = new JLabel();
            advancedLabel4.setBackground(functionBlockBackground);
            advancedLabel4.setHorizontalAlignment(SwingConstants.CENTER);
            advancedLabel4.setForeground(textColor);
            advancedLabel4.setText(RM.gs("日志时间过滤"));

            advancedPanel4.add(informationPanel6);
            advancedPanel4.add(advancedLabel4);
            advancedPanel4.setBackground(backgroundColor);

            // 查询
            Dimension d5 = new Dimension(90, 50);

            JPanel advancedPanel5 = new JPanel(new VerticalLayout());
            JPanel informationPanel12 = new JPanel(new BorderLayout());
            advancedPanel5.setBorder(BorderFactory.createEtchedBorder());
            advancedPanel5.setBackground(backgroundColor);

            btnQuery.setPreferredSize(d5);
            btnQuery.setMinimumSize(d5);
            informationPanel12.add(btnQuery, BorderLayout.CENTER);
            informationPanel12.setPreferredSize(new Dimension(85, 60));

            labelQuery.setBackground(functionBlockBackground);
            labelQuery.setHorizontalAlignment(SwingConstants.CENTER);
            labelQuery.setForeground(textColor);
            labelQuery.setText(RM.gs("查询"));

            advancedPanel5.add(informationPanel12);
            advancedPanel5.add(labelQuery);
            advancedPanel5.setBackground(backgroundColor);

            //　功能区
            JPanel advancedPanel6 = new JPanel(new VerticalLayout());
            advancedPanel6.setBorder(BorderFactory.createEtchedBorder());

            JPanel informationPanel13 = new JPanel();
            informationPanel13.setLayout(new GridLayout(2, 2, 2, 2));
            informationPanel13.setBackground(backgroundColor);

            informationPanel13.add(btnSave);
            informationPanel13.add(btnPrint);
            informationPanel13.add(btnDesc);
            informationPanel13.add(btnAsc);

            JLabel advancedLabel6 = new JLabel();
            advancedLabel6.setBackground(functionBlockBackground);
            advancedLabel6.setHorizontalAlignment(SwingConstants.CENTER);
            advancedLabel6.setForeground(textColor);
            advancedLabel6.setText(RM.gs("功能区"));

            advancedPanel6.add(informationPanel13);
            advancedPanel6.add(advancedLabel6);
            advancedPanel6.setBackground(backgroundColor);

            // Groups appear left to right as type filters, node and user fields, object and
            // content fields, time range, Query and the function area, which differs from the
            // order they were built in.
            topPanel.add(advancedPanel1);
            topPanel.add(advancedPanel3);
            topPanel.add(advancedPanel2);
            topPanel.add(advancedPanel4);
            topPanel.add(advancedPanel5);
            topPanel.add(advancedPanel6);
            topPanel.setBackground(backgroundColor); // background
            topPanel.setOpaque(true); // explicitly set to opaque
        }
        else {
            // Compact layout sizes: d0 for the whole time box, d4 for each of its start and end
            // halves, d5 for the two captions, d1 and d3 for the pickers.
            Dimension d0 = new Dimension(515, 35);
            Dimension d1 = new Dimension(100, 25);
            Dimension d3 = new Dimension(100, 25);
            Dimension d4 = new Dimension(250, 25);
            Dimension d5 = new Dimension(50, 25);

            dateB.setPreferredSize(d1);
            dateB.setMinimumSize(d1);
            dateE.setPreferredSize(d1);
            dateE.setMinimumSize(d1);

            timeB.setPreferredSize(d3);
            timeB.setMinimumSize(d3);
            timeE.setPreferredSize(d3);
            timeE.setMinimumSize(d3);

            Date bDate = new Date(start);
            Date eDate = new Date(end);

            Locale currentLocal = RM.getLocale();

            dateB.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM,
                    currentLocal));
            dateB.setShowNoneButton(false);
            dateB.setShowWeekNumbers(false);
            dateE.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM,
                    currentLocal));
            dateE.setShowNoneButton(false);
            dateE.setShowWeekNumbers(false);

            dateB.setDate(bDate);
            dateE.setDate(eDate);

            timeB.setValue(bDate);
            timeE.setValue(eDate);
            timeB.setCommitsOnValidEdit(true);
            timeE.setCommitsOnValidEdit(true);
            timeB.setLenient(true);
            timeE.setLenient(true);

            JPanel timePanel = new JPanel(new BorderLayout());
            timePanel.setBorder(BorderFactory.createEtchedBorder());

            JPanel timePanelLeft = new JPanel(new BorderLayout());
            timePanelLeft.setPreferredSize(d4);
            timePanelLeft.setBackground(backgroundColor);

            JLabel label1 = new JLabel();
            label1.setBackground(backgroundColor);
            label1.setHorizontalAlignment(SwingConstants.RIGHT);
            label1.setForeground(textColor);
            label1.setText(RM.gs("开始："));
            label1.setPreferredSize(d5);
            timePanelLeft.add(label1, java.awt.BorderLayout.WEST);

            JPanel informationPanel2 = new JPanel(new BorderLayout());
            informationPanel2.setBackground(backgroundColor);
            informationPanel2.add(dateB, java.awt.BorderLayout.WEST);
            informationPanel2.add(timeB, java.awt.BorderLayout.CENTER);
            timePanelLeft.add(informationPanel2, BorderLayout.CENTER);

            JPanel timePanelRight = new JPanel(new BorderLayout());
            JLabel label2 = new JLabel();
            label2.setBackground(backgroundColor);
            label2.setHorizontalAlignment(SwingConstants.RIGHT);
            label2.setForeground(textColor);
            label2.setText(RM.gs("结束："));
            label2.setPreferredSize(d5);

            timePanelRight.setPreferredSize(d4);
            timePanelRight.setBackground(backgroundColor);
            timePanelRight.add(label2, BorderLayout.WEST);

            JPanel informationPanel1 = new JPanel();
            JPanel informationPanel3 = new JPanel(new BorderLayout());
            informationPanel3.setBackground(backgroundColor);
            informationPanel3.add(dateE, java.awt.BorderLayout.WEST);
            informationPanel3.add(timeE, java.awt.BorderLayout.CENTER);
            timePanelRight.add(informationPanel3, java.awt.BorderLayout.CENTER);

            timePanel.add(timePanelLeft, java.awt.BorderLayout.WEST);
            JLabel space = new JLabel();
            Dimension d6 = new Dimension(10, 25);
            space.setPreferredSize(d6);
            timePanel.add(space, java.awt.BorderLayout.CENTER);
            timePanel.add(timePanelRight, java.awt.BorderLayout.EAST);
            timePanel.setBackground(backgroundColor);
            timePanel.setPreferredSize(d0);
            Dimension d9 = new Dimension(90, 25);

            JPanel informationPanel8 = new JPanel(new BorderLayout());
            informationPanel8.setBorder(BorderFactory.createEtchedBorder());
            informationPanel8.setPreferredSize(new Dimension(100, 35));
            informationPanel8.setBackground(backgroundColor);
            btnQuery.setPreferredSize(d9);
            informationPanel8.add(btnQuery);

            JPanel informationPanel12 = new JPanel(new BorderLayout());
            informationPanel12.setBorder(BorderFactory.createEtchedBorder());
            informationPanel12.setPreferredSize(new Dimension(185, 35));
            informationPanel12.setBackground(backgroundColor);
            btnSave.setPreferredSize(d9);
            btnPrint.setPreferredSize(d9);
            informationPanel12.add(btnSave, BorderLayout.WEST);
            informationPanel12.add(btnPrint, BorderLayout.EAST);

            topPanel.add(timePanel);
            topPanel.add(informationPanel8);
            topPanel.add(informationPanel12);
            topPanel.setBackground(backgroundColor); // background
            topPanel.setOpaque(true); // explicitly set to opaque
        }

        // Only the first field with code 100 becomes the row-number column; without one
        // rowNumberIndex keeps its previous value, the default 100 on a new panel.
        int i = 0;
        for (i = 0; i < schema.fields.length; i++) {
            if (schema.fields[i].fieldCode == 100) {
                rowNumberIndex = i;
                break;
            }
        }

        // The toolbar sits above and the result table fills the rest; no query runs until Query is
        // pressed.
        add(topPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.
                RAISED));
        internalDisplay(false);
    }

    /**
     * Queries one month's log table for the range from bDate to eDate and appends matching rows to
     * rows. It builds a SELECT from the configured fields, the time range, the optional LIKE, unit
     * and type conditions and a row cap that depends on the database type, then turns each result
     * row into a LogRow. Only bDate's year and month name the table, and QueryThread passes slices
     * that stay within one month.
     */
    void internalQuery(Calendar bDate, Calendar eDate) {
        String start_str = "";
        String end_str = "";
        String tempStr = null;
        Object res_str = null;
        Connection conn = null;
        ConnectedDB db = null;

        // 获取年月日时分秒
        int b_year = bDate.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1; e_month is taken from bDate as well, as
        // written.
        int b_month = bDate.get(Calendar.MONTH) + 1;
        int e_month = bDate.get(Calendar.MONTH) + 1;
        int b_day = bDate.get(Calendar.DAY_OF_MONTH);
        int e_day = eDate.get(Calendar.DAY_OF_MONTH);
        int b_hour = bDate.get(Calendar.HOUR_OF_DAY);
        int b_minute = bDate.get(Calendar.MINUTE);
        int b_second = bDate.get(Calendar.SECOND);
        int e_hour = eDate.get(Calendar.HOUR_OF_DAY);
        int e_minute = eDate.get(Calendar.MINUTE);
        int e_second = eDate.get(Calendar.SECOND);
        // 格式'yyyy-MM-dd HH:mm:ss:000'
        tempStr = "'" + b_year; // give string so that you can append more
        // Each part is zero-padded to two digits and the quoted literal ends in milliseconds after
        // a colon: month 3, day 7 and 9:05:01 give -03-07 09:05:01:000 after the year.
        if (b_month < 10) {
            tempStr = tempStr + "-0" + b_month;
        }
        else {
            tempStr = tempStr + "-" + b_month;
        }
        if (b_day < 10) {
            tempStr = tempStr + "-0" + b_day;
        }
        else {
            tempStr = tempStr + "-" + b_day;
        }
        if (b_hour < 10) {
            tempStr = tempStr + " 0" + b_hour;
        }
        else {
            tempStr = tempStr + " " + b_hour;
        }
        if (b_minute < 10) {
            tempStr = tempStr + ":0" + b_minute;
        }
        else {
            tempStr = tempStr + ":" + b_minute;
        }
        if (b_second < 10) {
            tempStr = tempStr + ":0" + b_second;
        }
        else {
            tempStr = tempStr + ":" + b_second;
        }
        tempStr = tempStr + ":000'";
        start_str = tempStr;

        // The end bound is built the same way but ends in :999, so rows in its final second up to
        // the last millisecond fall inside BETWEEN; its year comes from bDate and its month
        // padding follows b_month.
        tempStr = "'" + b_year; // give string so that you can append more
        if (b_month < 10) {
            tempStr = tempStr + "-0" + e_month;
        }
        else {
            tempStr = tempStr + "-" + e_month;
        }
        if (e_day < 10) {
            tempStr = tempStr + "-0" + e_day;
        }
        else {
            tempStr = tempStr + "-" + e_day;
        }
        if (e_hour < 10) {
            tempStr = tempStr + " 0" + e_hour;
        }
        else {
            tempStr = tempStr + " " + e_hour;
        }
        if (e_minute < 10) {
            tempStr = tempStr + ":0" + e_minute;
        }
        else {
            tempStr = tempStr + ":" + e_minute;
        }
        if (e_second < 10) {
            tempStr = tempStr + ":0" + e_second;
        }
        else {
            tempStr = tempStr + ":" + e_second;
        }
        tempStr = tempStr + ":999'";

        end_str = tempStr;

        // One table per month: the name is TABLOGEX followed by the year and the two-digit month,
        // so month 3 ends in 03 and month 11 in 11.
        String newTableName = "TABLOGEX"; // give string so that you can append more
        if (b_month < 10) {
            newTableName = newTableName + b_year + "0" + b_month;
        }
        else {
            newTableName = newTableName + b_year + b_month;
        }

        // Column list in field order, each followed by a comma that is cut later. Only codes 3, 4,
        // 5, 7, 9 and 11 add a column, and results are read back by field position, so this order
        // must follow schema.fields.
        String colStr = " ";
        int i;
        for (i = 0; i < schema.fields.length; i++) {
            switch (schema.fields[i].fieldCode) {
            case 3: //操作人 USR
                colStr = colStr + "USR,";
                break;
            case 4: //对象 OBJECT
                colStr = colStr + "OBJECT,";
                break;
            case 5: //节点 NODE
                colStr = colStr + "NODE,";
                break;
            case 7: //单元 CATALOG
                colStr = colStr + "CATALOG,";
                break;
            case 9: //内容 CONTENT
                colStr = colStr + "CONTENT,";
                break;
            case 11: //时间 LOGTIME，作为排序列
                colStr = colStr + "LOGTIME,";
                // The LOGTIME field index becomes the sort key for ResultRefresher.
                sortColumn = i;
                break;
            default:
                break; // do nothing for other kinds of field
            }
        }

        // The row-number field has no slot in LogRow.values, so a time column placed after it
        // moves down one. With the row number at index 0 and LOGTIME at index 3, sortColumn
        // becomes 2.
        if (sortColumn != -1 && sortColumn > rowNumberIndex) {
            --sortColumn;
        }

        String fullStr;
        // The filter texts go in as parameters, in the order their conditions are added.
        ArrayList params = new ArrayList();
        // Both branches add the same conditions, only in a different order. Within a branch the
        // params list must be filled in the same order as its ? placeholders, since they are bound
        // by position below.
        if (schema.autoRefresh) {
            fullStr = colStr.substring(0, colStr.length() - 1);
            fullStr += " from " + newTableName + " where (LOGTIME between " +
                    start_str + " and " +
                    end_str + " ) ";
            // LIKE with % on both sides matches the filter text anywhere in the column.
            if (isContent) {
                fullStr += " and CONTENT like ?";
                params.add("%" + contentFilter + "%");
            }
            if (isNode) {
                fullStr += " and NODE like ?";
                params.add("%" + nodeFilter + "%");
            }
            if (isUser) {
                fullStr += " and USR like ?";
                params.add("%" + userFilter + "%");
            }
            if (isPoint) {
                fullStr += " and OBJECT like ?";
                params.add("%" + pointFilter + "%");
            }
            // Unit ids become an OR group of CATALOG equality tests: ids 2 and 5 give and
            // (CATALOG=2 or CATALOG=5). An empty set adds nothing, so every unit matches. Each
            // element must be an Integer for the cast to succeed.
            if (schema.selectedUnits.size() > 0) {
                Iterator it = schema.selectedUnits.iterator();
                fullStr += " and (";
                boolean first = true;
                while (it.hasNext()) {
                    if (!first) {
                        fullStr += " or ";
                    }
                    int intValue = (Integer) it.next();
                    fullStr += "CATALOG=" + intValue;
                    first = false;
                }
                fullStr += ")";
            }
            // Type values become an OR group on TYPE in the same way; an empty set leaves types
            // unfiltered.
            if (schema.selectedLevels.size() > 0) {
                Iterator it = schema.selectedLevels.iterator();
                fullStr += " and (";
                boolean first = true;
                while (it.hasNext()) {
                    if (!first) {
                        fullStr += " or ";
                    }
                    int intValue = (Integer) it.next();
                    fullStr += "TYPE=" + intValue;
                    first = false;
                }
                fullStr += ")";
            }
        }
        else {
            fullStr = colStr.substring(0, colStr.length() - 1);
            fullStr += " from " + newTableName + " where (LOGTIME between " +
                    start_str + " and " +
                    end_str + " ) ";
            if (isPoint) {
                fullStr += " and OBJECT like ?";
                params.add("%" + pointFilter + "%");
            }
            if (isContent) {
                fullStr += " and CONTENT like ?";
                params.add("%" + contentFilter + "%");
            }
            if (isNode) {
                fullStr += " and NODE like ?";
                params.add("%" + nodeFilter + "%");
            }
            if (isUser) {
                fullStr += " and USR like ?";
                params.add("%" + userFilter + "%");
            }
            if (schema.selectedUnits.size() > 0) {
                Iterator it = schema.selectedUnits.iterator();
                fullStr += " and (";
                boolean first = true;
                while (it.hasNext()) {
                    if (!first) {
                        fullStr += " or ";
                    }
                    int intValue = (Integer) it.next();
                    fullStr += "CATALOG=" + intValue;
                    first = false;
                }
                fullStr += ")";
            }
            if (schema.selectedLevels.size() > 0) {
                Iterator it = schema.selectedLevels.iterator();
                fullStr += " and (";
                boolean first = true;
                while (it.hasNext()) {
                    if (!first) {
                        fullStr += " or ";
                    }
                    int intValue = (Integer) it.next();
                    fullStr += "TYPE=" + intValue;
                    first = false;
                }
                fullStr += ")";
            }
        }

        // The external factory serves queries when export is enabled; otherwise a pooled
        // connection comes from DBFactory under the name LogQuery.
        if (schema.exportEnabled) {
            try {
                conn = connectionFactory.getFreeConnection();
            } catch (SQLException ex) {
            }
        }
        else {
            conn = DBFactory.getInstance().pdb.getFreeConnection("LogQuery");
        }

        // Without a connection this month slice yields no rows and no message; QueryThread still
        // moves on to the next month.
        if (null == conn) {
            return;
        }

        db = new ConnectedDB(conn);

        String query = "";
        String tail = "";
        int flag = 0;
        // Rows still allowed plus 2, so the cap lets the result cross MAX_ITEMS and trigger the
        // limit check. With MAX_ITEMS 5000 and 4990 rows already held, avail is 12.
        int avail = MAX_ITEMS - rows.size() + 2;
        int t = 0;
        int dbType = -1;
        if (schema.exportEnabled) {
            dbType = connectionFactory.getDBType();
        }
        else {
            dbType = DBFactory.getInstance().pdb.getConnectionType();
        }
        // 按数据库类型限制返回的记录数
        if (dbType == 1 || dbType == 3) {
            query = "select";
            tail = " and rownum<" + avail;
        }
        else if (dbType == 0 || dbType == 2 || dbType == 7) {
            query = "select top " + avail;
            tail = " ";
        }
        else if (dbType == 6) {
            query = "select";
            tail = " limit " + "0," + avail;
        }
        else if (dbType == 5) {
            query = "select";
            tail = " LIMIT " + avail + " OFFSET 0";
        }
        else { // other database
            query = "select";
            tail = " ";
        }

        // Row caps per database type code: 1 and 3 append rownum<avail, allowing avail - 1 rows;
        // 0, 2 and 7 use select top avail; 6 uses limit 0,avail; 5 uses LIMIT avail OFFSET 0; any
        // other type gets no cap in SQL and relies on the MAX_ITEMS check while reading.
        query += fullStr + tail;
        try {
            // The LIKE texts are bound as string parameters at positions 1 upward, matching the
            // placeholders added above.
            db.prepareStatementQuery(query);
            for (i = 0; i < params.size(); i++) {
                db.setString(i + 1, (String) params.get(i));
            }
            ResultSet rs = db.executeQuery();
            if (rs != null) {
                LogRow aRow = null;
                while (rs.next()) {
                    aRow = new LogRow();
                    for (i = 0; i < schema.fields.length; i++) {
                        // Result columns skip the row-number field: fields before it read column i
                        // + 1 into values[i], fields after it read column i into values[i - 1],
                        // and the row-number field itself is skipped. With fields [row number,
                        // USR, OBJECT], USR reads column 1 into values[0].
                        if (i < rowNumberIndex) {
                            if (schema.fields[i].fieldCode == 7) {
                                // this is the unit id
                                int dpuId = rs.getInt(i + 1);
                                // The CATALOG value is a unit id, shown as the cached unit name,
                                // trimmed, or as an empty string when the id is unknown.
                                if (dpuNames.containsKey(dpuId)) {
                                    aRow.values[i] = ( (String) dpuNames.get(
                                            dpuId)).trim();
                                }
                                else {
                                    aRow.values[i] = "";
                                }
                            }
                            else {
                                String value = rs.getString(i + 1);
                                // Null becomes an empty string and other text is trimmed, so the
                                // table, sort and save never meet null in a filled slot.
                                aRow.values[i] = value != null ? value.trim() : "";
                            }
                        }
                        else if (i > rowNumberIndex) {
                            // Same handling as above for fields after the row-number column,
                            // shifted by one in both the result column and the values slot.
                            if (schema.fields[i].fieldCode == 7) {
                                // this is the unit id
                                int dpuId = rs.getInt(i);
                                if (dpuNames.containsKey(dpuId)) {
                                    aRow.values[i - 1] = ( (String) dpuNames.get(
                                            dpuId)).trim();
                                }
                                else {
                                    aRow.values[i - 1] = "";
                                }
                            }
                            else {
                                if (rs.getString(i) != null) {

                                    aRow.values[i - 1] = rs.getString(i).trim();
                                }

                                else {
                                    aRow.values[i - 1] = "";
                                }

                            }

                        }
                    }
                    // The limit check follows the add, so the row that crosses the limit is kept.
                    // With MAX_ITEMS 5000, 4990 earlier rows and a rownum cap of 11, the 11th new
                    // row makes 5001, sets isOutBound and ends reading.
                    rows.add(aRow);
                    if (rows.size() > MAX_ITEMS) {
                        isOutBound = true;
                        break;
                    }
                }
                // The connection wrapper is closed in finally whether reading worked or not; a
                // SQLException is only printed, so rows read before it stay in the list.
                rs.close();
            }
        } catch (SQLException sqle) {
            System.err.println(sqle);
        } finally {
            db.close();
        }
    }

    /**
     * Writes the rows into a spreadsheet file. Sheet layout: row 0 holds the title merged across
     * the data columns, row 1 the field labels and rows 2 onward the data; column 0 and the last
     * column are narrow margins, so data uses columns 1 to fields.length. The file is written with
     * WriteParams built from the code shown.
     */
    void save(File file) {
        // The book is borrowed from GSViewer and returned by freeBook at the end, also when
        // formatting or writing fails; those errors are shown in a message.
        JBook book = GSViewer.getInstance().getBook();
        book.setShowGridLines(true);
        book.setShowColHeading(true);
        book.setShowRowHeading(true);
        CellFormat fm = null;
        AlignFormat ahn = null;
        AlignFormat av = null;
        FontFormat ft = null;
        try {
            // 取消首行的单元格合并
            fm = book.getCellFormat(0, 0, 0, book.getMaxCol());
            ahn = fm.align();
            if (ahn.isMergeCells()) {
                ahn.setMergeCells(false);
                book.setCellFormat(fm, 0, 0, 0, book.getMaxCol());
            }
            book.clearRange(0, 0, book.getMaxRow(), book.getMaxCol(),
                            (short) 7);
            // maxCol is fields.length + 1, so with columns counted from 0 the margins are 0 and
            // maxCol. At runtime maxRow is rows.size() + 1, the index of the last data row,
            // because data starts at row 2; at design time the sheet gets 20 rows.
            book.setMaxCol(schema.fields.length + 1);
            if (isRuntime) {
                book.setMaxRow(rows.size() + 1); // increase one for header
            }
            else {
                book.setMaxRow(20);
            }
            fm = book.getCellFormat(0, 1, 0, book.getMaxCol() - 1);
            ahn = fm.align();
            ahn.setMergeCells(true);
            book.setCellFormat(fm, 0, 1, 0, book.getMaxCol() - 1); // 合并标题行
            int row1 = 1;
            int row2 = book.getMaxRow();
            int col1 = 1;
            int col2 = book.getMaxCol() - 1;
            // Every cell from the label row to the last row gets thin borders on all four sides;
            // the label row is centered and the first data row gets a medium top edge to set it
            // off from the labels.
            for (int r = row1; r <= row2; r++) {
                for (int c = col1; c <= col2; c++) {
                    fm = book.getCellFormat(r, c, r, c);
                    BorderFormat bf = fm.border();
                    ahn = fm.align();
                    // 设置边框
                    bf.setStyleAndColor(BorderFormat.eBorderTop,
                                        BorderFormat.eBorderThin,
                                        schema.foreground.getRGB());
                    bf.setStyleAndColor(BorderFormat.eBorderLeft,
                                        BorderFormat.eBorderThin,
                                        schema.foreground.getRGB());
                    bf.setStyleAndColor(BorderFormat.eBorderRight,
                                        BorderFormat.eBorderThin,
                                        schema.foreground.getRGB());
                    bf.setStyleAndColor(BorderFormat.eBorderBottom,
                                        BorderFormat.eBorderThin,
                                        schema.foreground.getRGB());
                    if (r == row1) {
                        ahn.setHorizontalAlignment(AlignFormat.
                                                   eHorizontalCenter);
                    }
                    if (r == row1 + 1) {
                        bf.setStyleAndColor(BorderFormat.eBorderTop,
                                            BorderFormat.eBorderMedium,
                                            schema.foreground.getRGB());
                    }
                    book.setCellFormat(fm, r, c, r, c);
                }
                book.setRowHeightAutomatic(r, true);
            }
            // The outer edge of the whole block is then redrawn medium, framing the table.
            fm = book.getCellFormat(row1, col1, row2, col2);
            BorderFormat bf = fm.border();
            bf.setStyleAndColor(BorderFormat.eBorderTop, BorderFormat.eBorderMedium,
                                schema.foreground.getRGB());
            bf.setStyleAndColor(BorderFormat.eBorderLeft, BorderFormat.eBorderMedium,
                                schema.foreground.getRGB());
            bf.setStyleAndColor(BorderFormat.eBorderRight, BorderFormat.eBorderMedium,
                                schema.foreground.getRGB());
            bf.setStyleAndColor(BorderFormat.eBorderBottom, BorderFormat.eBorderMedium,
                                schema.foreground.getRGB());
            book.setCellFormat(fm, row1, col1, row2, col2);

            book.setRowHeightAutomatic(0, true);

            fm = book.getCellFormat(0, 0, 0, book.getMaxCol());
            av = fm.align();
            ft = fm.font();
            ft.setName(schema.headerFont.getFontName());
            // Font sizes are set in twips, 20 per point, so a 12-point schema font becomes 240.
            ft.setSizeTwips(schema.headerFont.getSize() * 20);
            ft.setBold(schema.headerFont.isBold());
            ft.setItalic(schema.headerFont.isItalic());
            ft.setColor(schema.borderColor.getRGB());
            av.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
            av.setVerticalAlignment(AlignFormat.eVerticalCenter);
            book.setCellFormat(fm, 0, 0, 0, book.getMaxCol()); // 标题行格式
            // 从第1行起的内容格式
            fm = book.getCellFormat(1, 0, book.getMaxRow(), book.getMaxCol());
            // Body text from row 1 to the last row uses the schema text font and highlight color,
            // matching the on-screen table.
            ft = fm.font();
            ft.setName(schema.textFont.getFontName());
            ft.setSizeTwips(schema.textFont.getSize() * 20);
            ft.setBold(schema.textFont.isBold());
            ft.setItalic(schema.textFont.isItalic());
            ft.setColor(schema.highlightColor.getRGB());
            av.setVerticalAlignment(AlignFormat.eVerticalCenter);
            book.setCellFormat(fm, 1, 0, book.getMaxRow(), book.getMaxCol());

            book.setEntry(0, 1, schema.title);

            // 头行从1开始，有0列
            for (int i = 0; i < schema.fields.length; i++) {
                // Labels go to row 1 starting at column 1, one per field, the row-number field
                // included.
                book.setEntry(1, i + col1, schema.fields[i].fieldLabel);
            }
            LogRow aRow = null;
            // Rows are written in display order, reversed when isAsc is false; the row-number
            // column gets the 1-based position in that order rather than a stored value.
            for (int i = 0; i < rows.size(); i++) {
                if (isAsc) {
                    aRow = (LogRow) rows.get(i);
                }
                else {
                    aRow = (LogRow) rows.get(rows.size() - i - 1);
                }

                for (int j = 0; j < schema.fields.length; j++) {
                    if (schema.fields[j].fieldCode == 100) {
                        book.setEntry(i + row1 + 1, j + col1, "" + (i + 1));
                    }
                    else {
                        book.setEntry(i + row1 + 1, j + col1, aRow.getValue(j));
                    }
                }
            }
            // Margin columns 0 and maxCol are 200 twips, which is 10 points, wide; data columns
            // are sized to their content below.
            double d = 200.0;
            book.setColWidthTwips(0, (int) d);
            book.setColWidthTwips(book.getMaxCol(), (int) d);
            // 自动列宽
            book.setColWidthAuto(1, 1, book.getMaxRow(), book.getMaxCol() - 1,
                                 false);

            // save the book
            book.setTopRow(0);
            // The file goes to the chosen absolute path; F1Exception and IOException from
            // formatting or writing both end in the same failure message.
            book.write(file.getAbsolutePath(),
                       new WriteParams((short) 11));
            book.revalidate();
        } catch (F1Exception ex) {
            JOptionPane.showMessageDialog(this, RM.gs("保存失败"),
                                          JRDBSet.getSystemName(),
                                          JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, RM.gs("保存失败"),
                                          JRDBSet.getSystemName(),
                                          JOptionPane.ERROR_MESSAGE);
        }
        GSViewer.getInstance().freeBook(book);
    }

    /**
     * Handles every toolbar button by comparing the event source; print preview and print setup
     * have no action.
     */
    public void actionPerformed(ActionEvent e) {
        String s = e.getActionCommand();
        Object source = e.getSource();
        if (source.equals(btnQuery)) {
            start = getStart();
            end = getEnd();
            // A reversed range is rejected before filters are read or a thread starts, and equal
            // start and end also count as an error.
            if (start >= end) {
                JOptionPane.showMessageDialog(this,
                                              RM.gs("输入错误，开始时间滞后与结束时间。"),
                                              RM.gs("错误"),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
            //获取过滤条件，作为SQL参数使用
            if (checkPoint.isSelected() && !tfPoint.getText().isEmpty()) {
                isPoint = true;
                pointFilter = tfPoint.getText();
            }
            else {
                isPoint = false;
            }
            if (checkContent.isSelected() && !tfContent.getText().isEmpty()) {
                isContent = true;
                contentFilter = tfContent.getText();
            }
            else {
                isContent = false;
            }
            if (checkNode.isSelected() && !tfNode.getText().isEmpty()) {
                isNode = true;
                nodeFilter = tfNode.getText();
            }
            else {
                isNode = false;
            }
            if (checkUser.isSelected() && !tfUser.getText().isEmpty()) {
                isUser = true;
                userFilter = tfUser.getText();
            }
            else {
                isUser = false;
            }
            // Selector values are copied into the schema as they are, without the
            // uniform-selection check that SelectorDialog.applyFilter makes, so here a fully
            // selected list still yields a CATALOG or TYPE condition.
            if (catalogSelector != null) {
                ArrayList filters = catalogSelector.getSelectedValues();
                schema.selectedUnits.clear();
                for (int i = 0; i < filters.size(); i++) {
                    schema.selectedUnits.add(filters.get(i));
                }
            }

            if (typeSelector != null) {
                ArrayList filters = typeSelector.getSelectedValues();
                schema.selectedLevels.clear();
                for (int i = 0; i < filters.size(); i++) {
                    schema.selectedLevels.add(filters.get(i));
                }
            }

            // The QueryThread constructor runs here on the Swing thread and disables the buttons
            // before the thread starts, so Query can't be pressed again while one is running.
            Thread t = new QueryThread();
            t.start();
        }
        else
        if (source.equals(btnSave)) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled(false);

            int result = fileChooser.showDialog(this, null);
            if (result == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                if (file == null) {
                    return;
                }
                String filename = file.getAbsolutePath();
                // Adds .xls unless the name already ends in .xls or .XLS; any other case such as
                // report.Xls gets a second extension, report.Xls.xls.
                if (!filename.endsWith(".xls") && !filename.endsWith(".XLS")) {
                    filename += ".xls";
                }
                File file2 = new File(filename);
                if (file2.exists() && !file2.isDirectory()) {
                    int m = JOptionPane.
                            showConfirmDialog(this,
                                              RM.gs("文件已经存在，是否替换？"),
                                              JRDBSet.getSystemName(),
                                              JOptionPane.YES_NO_OPTION);
                    // Any answer but Yes cancels. The existing file is deleted before save writes
                    // it again.
                    if (m != JOptionPane.YES_OPTION) {
                        return;
                    }
                    //Delete file
                    file2.delete();
                }
                save(file2);
            }
        }
        else
        if (source.equals(btnPrint)) {
            try {
                // Printing is attempted only when a default print service exists; otherwise an
                // alert is shown and nothing else happens.
                if (PrintServiceLookup.lookupDefaultPrintService() != null) {
                    JTable.PrintMode printMode = JTable.PrintMode.FIT_WIDTH;
                    // The title is used as a MessageFormat pattern, so braces and single quotes in
                    // it are read as format syntax rather than printed as written.
                    MessageFormat header = new MessageFormat(schema.title);
                    // This overload shows the print dialog and prints the rows as currently
                    // displayed, in the chosen order, scaled to fit the page width.
                    log_table.print(printMode, header, null);
                }
                else {
                    AlertWindow.getInstance().showAlert(RM.gs("没有找到打印机!"), false);
                }
            } catch (PrinterException ex) {
            }
        }
        else
        if (source.equals(btnPrintPreview)) {
        }
        else
        if (source.equals(btnPrintSetup)) {
        }
        else
        if (source.equals(DPUQuery)) {
            // Only runtime panels have selector panels. The popup is placed right under the
            // button, its location converted to screen coordinates, and is owned by parentDialog
            // when one is set, else by the frame.
            if (isRuntime) {
                Dimension dim = DPUQuery.getSize();
                Point pt = DPUQuery.getLocation();
                SwingUtilities.convertPointToScreen(pt, DPUQuery.getParent());
                if (parentDialog != null) {
                    catalogDialog = new SelectorDialog(parentDialog,
                            FilterPanel.MODE_UNIT);
                }
                else {
                    catalogDialog = new SelectorDialog(frameWindow,
                            FilterPanel.MODE_UNIT);
                }
                catalogDialog.setLocation(pt.x, pt.y + dim.height);
                catalogDialog.setVisible(true);
            }
        }
        else
        if (source.equals(TypeQuery)) {
            // Same popup as for units, hosting the type selector under the type button.
            if (isRuntime) {
                Dimension dim = TypeQuery.getSize();
                Point pt = TypeQuery.getLocation();
                SwingUtilities.convertPointToScreen(pt, TypeQuery.getParent());
                if (parentDialog != null) {
                    typeDialog = new SelectorDialog(parentDialog,
                            FilterPanel.MODE_LOG);
                }
                else {
                    typeDialog = new SelectorDialog(frameWindow,
                            FilterPanel.MODE_LOG);
                }
                typeDialog.setLocation(pt.x, pt.y + dim.height);
                typeDialog.setVisible(true);
            }
        }
        else
        if (source.equals(btnDesc)) {
            // Clicking the order that is already active does nothing; otherwise isAsc flips and
            // the table redraws from the same rows in the other direction without another query.
            if (isAsc == false) {
                return;
            }
            isAsc = false;
            btnDesc.setSelected(!isAsc);
            btnAsc.setSelected(isAsc);
            reorder();
        }
        else
        if (source.equals(btnAsc)) {
            if (isAsc) {
                return;
            }
            isAsc = true;
            btnDesc.setSelected(!isAsc);
            btnAsc.setSelected(isAsc);
            reorder();
        }
    }

    /* 根据升序降序重新排列显示内容 */
    public void reorder() {
        // 表格数据的顺序由表格模型根据升序降序从内存数据确定
        log_table.revalidate();
        log_table.repaint();
    }

    /**
     * Switches the query-related controls together. While disabled, both the Query button and its
     * caption show the searching text; when enabled the caption shows the row count l and the
     * button its normal label. Print preview and print setup are left as they are.
     */
    void enableButtons(boolean enabled, int l) {
        btnQuery.setEnabled(enabled);
        labelQuery.setText(enabled ? RM.gs("当前条数") + l :
                           RM.gs("检索中..."));
        btnQuery.setText(enabled ? RM.gs("查询") :
                         RM.gs("检索中..."));
        DPUQuery.setEnabled(enabled);
        TypeQuery.setEnabled(enabled);
        btnSave.setEnabled(enabled);
        btnPrint.setEnabled(enabled);
        btnDesc.setEnabled(enabled);
        btnAsc.setEnabled(enabled);
    }

    public static void main(String[] args) {
        // Runs before the panel is constructed, because the panel's fields create the date widgets
        // from the same library.
        Lm.verifyLicense("Example Licensee", "ExampleProduct",
                         "LICENSE_KEY_PLACEHOLDER");
        try {
            // A failure to apply the system look and feel exits the demo at once.
            javax.swing.UIManager.setLookAndFeel(UIManager.
                                                 getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            System.exit(0);
        }

        JFrame frame = new JFrame();
        JDialog dialog = new JDialog();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        LogQueryConfig schema = new LogQueryConfig();
        schema.autoRefresh = true;
        LogQueryPanel panel = new LogQueryPanel(schema);
        // The panel is initialized as runtime with autoRefresh on; DBFactory is set up afterwards,
        // which still works because internalQuery first needs it when a query runs.
        panel.initialize(true, frame, null);

        DBFactory df = DBFactory.getInstance();
        df.init(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数",
                JRDBSet.getInstance().ProjectPath);

        frame.getContentPane().add(panel);
        frame.pack();
        frame.setBounds(0, 0, 1024, 800);
        frame.setVisible(true);
    }

    /**
     * Background query runner started by the Query button; its constructor disables the buttons,
     * and run walks the range month by month.
     */
    class QueryThread
            extends Thread {
        public QueryThread() {
            enableButtons(false, 0);
        }

        @Override
        public void run() {
            try {
                // Run a query which could take a long time
                Calendar bDate = Calendar.getInstance();
                Calendar eDate = Calendar.getInstance();
                // sa walks forward from the range start; each step queries from sa to the end of
                // its month or to end, whichever comes first. A range from the 20th of one month
                // to the 10th of the next gives two calls: 20th to month end, then the next
                // month's start to the 10th.
                long sa = start;
                long en = end;
                long until;
                isOutBound = false;
                // Rows are cleared on the Swing thread while this thread waits, so the table never
                // reads the list while it is cleared, and each query starts empty.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        clearRows();
                    }
                });
                log_table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
                log_table.doLayout();
                log_table.repaint();
                // 按月分段查询，每月一张日志表
                while (sa < end && !isOutBound) {
                    // The loop stops once sa passes end or a slice has set isOutBound.
                    bDate.setTimeInMillis(sa);
                    until = TimeUtils.endOfMonth(sa);
                    if (until > end) {
                        until = end;
                    }
                    sa = TimeUtils.startOfNextMonth(sa);
                    eDate.setTimeInMillis(until);
                    internalQuery(bDate, eDate);
                }
                // Re-enables the buttons and queues ResultRefresher to sort and report the result.
                internalDisplay(true);
            } catch (Exception e2) {
                System.err.println(e2);
                // Any exception, including one from invokeAndWait, re-enables the buttons and
                // shows a failure message on the Swing thread; rows collected before it stay in
                // the list.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        enableButtons(true, log_table.getRowCount());
                        JOptionPane.showMessageDialog(parentDialog,
                                                      RM.gs("查询失败"),
                                                      JRDBSet.getSystemName(),
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
        }
    }

    /**
     * Runs on the Swing thread after a query: sorts rows, redraws the table and reports either
     * that nothing was found or that MAX_ITEMS was exceeded. The empty check comes first, so an
     * empty result never shows the limit message.
     */
    class ResultRefresher implements Runnable {

        public ResultRefresher() {
        }

        public void run() {
            // Sorting uses LogRow.compareTo, that is, plain string order of the LOGTIME text.
            Collections.sort(rows);
            log_table.revalidate();
            scrollPane.doLayout();
            scrollPane.repaint();
            btnQuery.setEnabled(true);
            if (rows.size() == 0) {
                JOptionPane.showMessageDialog(parentDialog,
                                              RM.gs("没有查询到指定的内容"),
                                              JRDBSet.getSystemName(),
                                              JOptionPane.
                                              INFORMATION_MESSAGE);
            }
            else if (isOutBound) {
                JOptionPane.showMessageDialog(parentDialog,
                                              RM.gs("查询到的日志超过了最大限制") +
                                              MAX_ITEMS +
                                              RM.gs(",请缩短时间重新查询。"),
                                              JRDBSet.getSystemName(),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Borderless, non-modal popup hosting one of the two shared FilterPanel instances. Adding the
     * panel here takes it out of any earlier popup, since a Swing component has only one parent.
     * When the popup loses activation it stores the selection in the schema, marks its filter
     * button, then disposes itself.
     */
    class SelectorDialog
            extends JDialog {
        int filterKind = FilterPanel.MODE_UNIT;

        public SelectorDialog(JFrame frame, int filterKind) {
            super(frame, "", false);
            this.filterKind = filterKind;
            buildLayout();
        }

        public SelectorDialog(JDialog dialog, int filterKind) {
            super(dialog, "", false);
            this.filterKind = filterKind;
            buildLayout();
        }

        void buildLayout() {
            setUndecorated(true);
            // This clears the border of the enclosing LogQueryPanel, not of the popup.
            LogQueryPanel.this.setBorder(null);
            // The hosted panel is reset to the schema's stored selection each time, so a popup
            // opens showing what the next query will use.
            if (filterKind == FilterPanel.MODE_UNIT) {
                getContentPane().add(LogQueryPanel.this.catalogSelector);
                LogQueryPanel.this.catalogSelector.setSelectedValues(LogQueryPanel.
                        this.schema.selectedUnits);
            }
            else if (filterKind == FilterPanel.MODE_LOG) {
                getContentPane().add(LogQueryPanel.this.typeSelector);
                LogQueryPanel.this.typeSelector.setSelectedValues(LogQueryPanel.
                        this.schema.selectedLevels);
            }
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowDeactivated(WindowEvent e) {
                    // applyFilter runs before the icon is chosen. The marker icon shows when
                    // isSelectionUniform is false, the same case in which applyFilter copies the
                    // selected values into the schema; otherwise the icon is removed.
                    applyFilter();
                    if (filterKind == FilterPanel.MODE_UNIT) {
                        if (!LogQueryPanel.this.catalogSelector.
                            isSelectionUniform()) {
                            LogQueryPanel.this.DPUQuery.setIcon(
                                    LogQueryPanel.iconFactory.getIcon(
                                            "filterSet.gif"));
                        }
                        else {
                            LogQueryPanel.this.DPUQuery.setIcon(null);
                        }
                    }
                    else if (filterKind == FilterPanel.MODE_LOG) {
                        if (!LogQueryPanel.this.typeSelector.isSelectionUniform()) {
                            LogQueryPanel.this.TypeQuery.setIcon(
                                    LogQueryPanel.iconFactory.getIcon(
                                            "filterSet.gif"));
                        }
                        else {
                            LogQueryPanel.this.TypeQuery.setIcon(null);
                        }
                    }
                    setVisible(false);
                    dispose();
                }
            });
            pack();
        }

        /**
         * A uniform selection empties the schema set, which internalQuery treats as no condition
         * at all; otherwise the set is replaced by the panel's selected values.
         */
        public void applyFilter() {
            if (filterKind == FilterPanel.MODE_UNIT) {
                if (catalogSelector.isSelectionUniform()) {
                    schema.selectedUnits.clear();
                }
                else {
                    ArrayList filters = catalogSelector.getSelectedValues();
                    schema.selectedUnits.clear();
                    for (int i = 0; i < filters.size(); i++) {
                        schema.selectedUnits.add(filters.get(i));
                    }
                }
            }
            else {
                if (typeSelector.isSelectionUniform()) {
                    schema.selectedLevels.clear();
                }
                else {
                    ArrayList filters = typeSelector.getSelectedValues();
                    schema.selectedLevels.clear();
                    for (int i = 0; i < filters.size(); i++) {
                        schema.selectedLevels.add(filters.get(i));
                    }
                }
            }
        }
    }

    /**
     * One result row. compareTo orders rows by the time text at sortColumn, and getValue maps a
     * table column to its storage slot.
     */
    class LogRow
            implements Comparable {
        /**
         * Database values in field order with the row-number field left out, so up to six stored
         * columns fit.
         */
        String[] values = new String[6];

        public LogRow() {
        }

        // 序号列不占存储位置，其后的列下标减一
        public String getValue(int column) {
            // Columns after the row-number field read one slot lower: with rowNumberIndex 0,
            // column 1 reads values[0]. The model and save check for code 100 first and never ask
            // for the row-number column itself.
            if (column < rowNumberIndex) {
                return values[column];
            }
            return values[column - 1];
        }

        /**
         * Compares the LOGTIME text at sortColumn as plain strings; with no time column configured
         * it returns 1 for every pair.
         */
        public int compareTo(Object o) {
            if (sortColumn != -1) {
                LogRow that = (LogRow) o;
                return values[sortColumn].compareTo(that.values[sortColumn]);
            }
            return 1;
        }
    }

    // ---- table model
    class LogTableModel
            extends AbstractTableModel {
        /**
         * Read-only view over the shared rows; reads isAsc, rows and schema live, so order changes
         * and new results only need a revalidate and repaint.
         */
        public LogTableModel() {
        }

        @Override
        public String getColumnName(final int column) {
            // Columns beyond the configured fields have no name.
            if (column < schema.fields.length) {
                return schema.fields[column].fieldLabel;
            }
            return null;
        }

        /**
         * Maps a view row to a rows index: ascending reads row, descending reads size - row - 1,
         * so with 10 rows view row 0 shows the last stored row.
         */
        public Object getValueAt(int row, int column) {
            LogRow r = null;
            if (isAsc) {
                r = (LogRow) rows.get(row);
            }
            else {
                r = (LogRow) rows.get(rows.size() - row - 1);
            }
            // The row-number column shows row + 1, the position on screen, so numbering starts at
            // 1 at the top in either order.
            if (schema.fields[column].fieldCode == 100) {
                return "" + (row + 1);
            }
            else {
                return r.getValue(column);
            }
        }

        @Override
        public Class getColumnClass(int column) {
            // Every column is text, so the default string renderer is used for all cells.
            return String.class;
        }

        //使其不能在表格编辑
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
        }

        public int getColumnCount() {
            return schema.fields.length;
        }

        public int getRowCount() {
            // rows is null after destroy; reporting zero rows then keeps the table from reading
            // it.
            if (rows == null) {
                return 0;
            }
            return rows.size();
        }
    }

}
