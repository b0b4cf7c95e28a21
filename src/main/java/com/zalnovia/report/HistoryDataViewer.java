package com.zalnovia.report;

import com.jidesoft.swing.JideButton;
import com.jidesoft.utils.Lm;
import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.eventviewer.DateRangeDialog;
import com.zalnovia.hisjava.cache.HistoryQuery;
import com.zalnovia.numeric.NumberField;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.FlowLayout2;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TimeUtils;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.CurveData;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HistoryDataViewer extends JPanel implements ActionListener, ComponentPanelInterface {

    static public SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
    static public SimpleDateFormat formatDuration = new
            SimpleDateFormat(RM.isChinese() ? "yyyy年M月d日H时m分s秒" : "yyyy-M-d H:m:s");
    /**
     * Upper limit on rows per query; also shown on the toolbar.
     */
    static public int MAX_ITEM = 10000;
    JFrame frameWindow = null;
    boolean isRuntime = false;

    // UI
    JideButton btnSample = new JideButton(RM.gs("采集点设置"));
    JideButton btnTime = new JideButton(RM.gs("查询时段设置"));
    NumberField cycleInput = new NumberField(false, false, 1, 3600);
    JideButton btnSetting = new JideButton(RM.gs("其他设置"));
    JideButton btnQuery = new JideButton(RM.gs(" 查 询 "));
    JideButton btnSave = new JideButton(RM.gs("保存为Excel"));
    JPanel topPanel = new JPanel(new BorderLayout());
    JMenuBar toolbar = new JMenuBar();

    private JProgressBar progressBar = new JProgressBar();
    private JideButton cancelButton = new JideButton(RM.gs("取消查询"));
    private JPanel progressPanel = new JPanel(new BorderLayout());

    // for query
    QueryThread queryThread = null;

    // Config
    ArrayList thePoints = new ArrayList();   // serial Ids

    // values stored point by point: index = pointIndex * max_row + row
    float[] theValues = null;

    // Table
    JTable data_table = new JTable();
    DataTableModel data_model = null;


    JScrollPane scrollPane = null;

    // Immediate Config
    long start, end;
    long alignedStart, alignedEnd;
    int cycle = 300;    // unit second
    int max_row = 0;
    String time_format = "HH:mm:ss";
    String digit_format = "0";
    String theTitle = RM.gs("历史数据报表");
    int digits = 2;

    /**
     * Magnitude below which values are displayed as 0; set from digits on each query.
     */
    float min_value;
    DecimalFormat decimalFormat;

    public HistoryDataViewer() {
        // Init Default config
        end = System.currentTimeMillis();
        // The default range runs from the start of today to now.
        start = TimeUtils.startOfDay(end);

        progressBar.setIndeterminate(true);
        cancelButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
        cancelButton.addActionListener(this);

        progressPanel.add(cancelButton, BorderLayout.WEST);
        progressPanel.add(progressBar, BorderLayout.CENTER);

        scrollPane = new JScrollPane(data_table);


    }

    public JPanel getPanel() {
        return this;
    }

    private void saveConfig() {
        // Reads the step from the field, so a value typed without running a query is still saved.
        cycle = cycleInput.getValue();

        ConfigFile config = new ConfigFile(JRDBSet.getInstance().ProjectPath +
                                           "/config/" +
                                           "HistoryDataView.ini");
        config.setValue("Config", "Cycle", cycle);

        // Convert serial array into string, separated by ,
        String serialString = "";
        // Every id is followed by a comma, so the stored list always ends with one, e.g. "12,34,".
        for (Iterator iter = thePoints.iterator(); iter.hasNext(); ) {
            int serial = (Integer) iter.next();
            serialString += serial;
            serialString = serialString + ",";
        }
        config.setValue("Config", "Items", serialString);
        config.setValue("Config", "TimeFormat", time_format);
        config.setValue("Config", "Digit", digits);
        config.setValue("Config", "Title", theTitle);

    } // end of saveConfig


    private void loadConfig() {
        ConfigFile config = new ConfigFile(JRDBSet.getInstance().ProjectPath +
                                           "/config/" +
                                           "HistoryDataView.ini");

        // In run mode the file default of 5 s replaces the field default of 300 s.
        cycle = config.getValueInt("Config", "Cycle", 5);


        // Convert point id string into array, separated by ,
        String idString = config.getValueString("Config", "Items", "");
        String[] token = Utils.seperateBigString(idString, ",");

        // Any token that does not parse as an integer, such as an empty one, is skipped.
        for (int i = 0; i < token.length; i++) {
            try {
                // Ids are appended to thePoints, not replacing its contents.
                thePoints.add(Integer.parseInt(token[i]));
            } catch (NumberFormatException e) {
            }
        }
        time_format = config.getValueString("Config", "TimeFormat", "HH:mm");
        digits = config.getValueInt("Config", "Digit", 2);
        theTitle = config.getValueString("Config", "Title", RM.gs("历史数据报表"));

    } // end of loadConfig


    public void Save(XArchive ar) {
    }

    public void Load(XArchive ar) {

    }

    public void initialize(boolean isRunMode, JFrame hisFrame, Object cfg) {
        frameWindow = hisFrame;
        isRuntime = isRunMode;
        // The config file is loaded only in run mode; destroy saves it under the same condition.
        if (isRuntime) { // 运行模式
            loadConfig();
        }
        buildComponent();
    } // end initialize

    public void copy(Object c) {
    }

    public boolean configMe(JFrame f) {
        return true;
    }

    public void destroy() {
        if (isRuntime) {
            if (queryThread != null) {
                // Only a query still in progress is stopped. destroy waits for the worker to exit
                // so saveConfig and the clearing below do not run while it is still writing.
                if (queryThread.running) {
                    // Thread has been started, but not stopped yet
                    queryThread.running = false;

                    while (queryThread.isAlive()) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                    }
                } // end stop thread
            }   // not null
            saveConfig();
        } // end save config

        thePoints.clear();
        theValues = null;
    } // end destroy

    private ImageIcon loadIcon(String filename) {
        final String imgLocation = "images/" + filename;
        ImageIcon icon = new
                         ImageIcon(getClass().getResource(imgLocation));
        return icon;
    }

    public ImageIcon getIcon() {
        return loadIcon("switch.gif");
    }

    public String getName() {
        return RM.gs("历史数据浏览");
    }

    public String getDescription() {
        return RM.gs("历史数据浏览组件用于查询历史数据");
    }

    public void buildComponent() {
        setBorder(null);
        setLayout(new BorderLayout());

        btnSample.setButtonStyle(JideButton.TOOLBOX_STYLE);
        btnTime.setButtonStyle(JideButton.TOOLBOX_STYLE);
        btnQuery.setButtonStyle(JideButton.TOOLBOX_STYLE);
        btnSave.setButtonStyle(JideButton.TOOLBOX_STYLE);
        btnSetting.setButtonStyle(JideButton.TOOLBOX_STYLE);
        btnSample.addActionListener(this);
        btnTime.addActionListener(this);
        btnQuery.addActionListener(this);
        btnSave.addActionListener(this);
        btnSetting.addActionListener(this);
        btnSample.setFocusable(false);
        btnTime.setFocusable(false);
        btnQuery.setFocusable(false);
        btnSave.setFocusable(false);
        btnSetting.setFocusable(false);

        toolbar.add(btnSave);
        toolbar.add(btnSample);
        toolbar.add(btnTime);
        toolbar.add(btnSetting);
        toolbar.add(new JLabel(RM.gs(" 步长= ")));
        toolbar.add(cycleInput);
        toolbar.add(new JLabel(RM.gs(" 秒 ")));
        toolbar.add(btnQuery);
        toolbar.add(new JLabel(" MAX=" + MAX_ITEM));

        cycleInput.setPreferredSize(new Dimension(40, 20));
        cycleInput.setMaximumSize(new Dimension(40, 20));
        cycleInput.setMinimumSize(new Dimension(40, 20));
        cycleInput.setValue(cycle);


        // Setup table data
        data_model = new DataTableModel();
        data_table.setModel(data_model);

        HighlightCellRenderer renderer = new HighlightCellRenderer();
        data_table.setFont(new Font(RM.getFontType("宋体"), Font.PLAIN, 16));
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        data_table.setRowHeight(20);
        data_table.setDefaultRenderer(String.class, renderer);
        scrollPane.getViewport().setBackground(Color.white);
        // Default color seting
        data_table.setBackground(Color.white);
        data_table.setForeground(Color.black);
        data_table.setGridColor(Color.black);

        topPanel.add(toolbar, BorderLayout.CENTER);
        add(topPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        repaint();
    } // end buildComponent

    /**
     * Adds or removes the progress bar under the toolbar and toggles the query controls with it.
     */
    private void showProgress(boolean enable) {
        if (enable) {
            progressBar.setString(RM.gs("正在查询,请稍侯..."));
            progressBar.setStringPainted(true);
            topPanel.add(progressPanel, BorderLayout.SOUTH);
            doLayout();

            // Disabling these keeps a second query from starting, or its inputs from changing,
            // while one runs.
            btnSample.setEnabled(false);
            btnTime.setEnabled(false);
            btnQuery.setEnabled(false);
            btnSave.setEnabled(false);
            cycleInput.setEnabled(false);
            // The worker replaces the rows, values and formats, so the table shows no rows until
            // display hands it the finished query.
            data_model.rows = 0;
            data_model.fireTableDataChanged();
        } else {

            btnQuery.setEnabled(true);
            btnSave.setEnabled(true);
            btnSample.setEnabled(true);
            btnTime.setEnabled(true);
            cycleInput.setEnabled(true);

            topPanel.remove(progressPanel);
            doLayout();
        }
        revalidate();
    } // end of showProgress

    /**
     * Aligns the range to the step, then sizes and fills theValues for every selected point. Runs
     * on the query thread.
     */
    void internalQuery() {
        //1. cycle adjust
        cycle = cycleInput.getValue();

        //2.start fix
        long adjust = 0;
        //clear
        adjust = start / 1000;
        // Start rounds up to the next multiple of cycle seconds counted from the epoch, so the
        // first row never precedes the requested start. A start that is already aligned stays as
        // it is.
        if (adjust % cycle != 0) {
            adjust = adjust + cycle - adjust % cycle;
        }
        alignedStart = adjust * 1000;
        //3.end fix
        adjust = 0;
        adjust = end / 1000;
        // End rounds down, so the last row never passes the requested end.
        if (adjust % cycle != 0) {
            adjust = adjust - adjust % cycle;
        }
        alignedEnd = adjust * 1000;
        //4.max row
        max_row = (int) ( (alignedEnd - alignedStart) / 1000) / cycle + 1;
        if (max_row > MAX_ITEM) {
            max_row = MAX_ITEM;
            // When capped, end is pulled back so the range covers exactly MAX_ITEM rows. The long
            // cast keeps the product from overflowing int; with cycle 3600, 9999 * 3600 * 1000 is
            // about 3.6e10 ms.
            alignedEnd = alignedStart + (long) (max_row - 1) * cycle * 1000;
        }
        // Writing the aligned range back makes a repeated query over the same range give the same
        // rows. The time dialog also opens on the aligned times afterwards.
        start = alignedStart;
        end = alignedEnd;

        //5.free value arrays
        {
            theValues = null;
            // A fresh array is all zeros, so a row with no sample for a point shows 0. Layout is
            // point-major: with max_row 3, point 1 row 2 sits at 1 * 3 + 2 = 5.
            theValues = new float[max_row * thePoints.size()];
        }

        // formatTime is static, so this pattern applies to every viewer in the process.
        formatTime.applyPattern(time_format);

        // 6.decimal format
        digit_format = "#.";  //"###.####"
        String valueStr = "0.";
        for (int i = 0; i < digits; i++) {
            digit_format = digit_format + "#";
            if (i == digits - 1) {
                valueStr += "1";
            } else {
                valueStr += "0";
            }
        }
        min_value = Float.parseFloat(valueStr);

        decimalFormat = new DecimalFormat(digit_format);

        //7.get connection
        DBFactory dbFactory = DBFactory.getInstance();
        Connection conn = dbFactory.pdb.getFreeConnection("hisDataViewer");
        Connection hisConnection = null;
        // Without a free connection nothing is queried and every cell stays 0.
        if (conn != null) {
            ConnectedDB cdb = new ConnectedDB(conn);
            // Sequential
            for (int i = 0; i < thePoints.size(); i++) {
                // Cancellation is checked only between points, so a cancel waits for the point
                // currently being queried to finish.
                if (queryThread.running) { // Basic Thread stop
                    int serial = (Integer) thePoints.get(i);
                    queryData(cdb, start, end, serial, i);
                } // end if running
            } // for each selected

            cdb.close();
        } // end if conn
    } // end internalQuery

    /**
     * Writes one point's samples into its block of theValues, taking the i-th sample as row i.
     * This relies on queryCurve returning one sample per cycle beginning at start. The bounds
     * check only drops samples that would fall outside the array.
     */
    public void queryData(ConnectedDB cdb, long start, long end, int pointId, int pointIndex) {
        ArrayList curves = HistoryQuery.queryCurve(pointId, start, end, cycle, cdb, false);
        if (curves.size() > 0) {
            for (int i = 0; i < curves.size(); i++) {
                CurveData data = (CurveData) curves.get(i);
                int curveIndex = pointIndex * max_row + i;
                if (curveIndex >= 0 && curveIndex < theValues.length) {
                    theValues[curveIndex] = (float) data.getValue();
                }
            } // for each data
        } // end if valid curve data
    } // end queryData

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        Object source = e.getSource();
        // The dialog is modal and shows itself in its constructor, so this call returns only after
        // it closes. A query then starts whether the user confirmed or cancelled.
        if (source.equals(btnSample)) {
            new PointSelectDialog(frameWindow);
            //Start thread
            showProgress(true);
            queryThread = new QueryThread();
            queryThread.start();
        } else if (source.equals(btnQuery)) {
            showProgress(true);
            queryThread = new QueryThread();
            queryThread.start();
        } else if (source.equals(btnTime)) {
            DateRangeDialog dialog = new DateRangeDialog(start, end, frameWindow);
            // Only the stored range changes here; the table updates on the next query.
            if (dialog.confirmed) {
                long withStart = dialog.getStartTime();
                long withEnd = dialog.getEndTime();
                start = withStart;
                end = withEnd;
            }
        }
        else if (source.equals(btnSave)) {
            JFileChooser saveFC = new JFileChooser();
            saveFC.setDialogType(JFileChooser.SAVE_DIALOG);
            saveFC.setFileSelectionMode(JFileChooser.FILES_ONLY);
            saveFC.setMultiSelectionEnabled(false);
            int returnVal = saveFC.showDialog(this, null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = saveFC.getSelectedFile();
                if (selectedFile != null) {
                    String fileName = selectedFile.getAbsolutePath();
                    // Any name not ending in .csv in either case gets the extension appended, so
                    // "report.txt" becomes "report.txt.csv".
                    if (!fileName.endsWith(".csv") && !fileName.endsWith(".CSV")) {
                        fileName += ".csv";  // force to csv extension
                    }
                    selectedFile = new File(fileName);
                    if (selectedFile.exists() && !selectedFile.isDirectory()) {
                        int opt = JOptionPane.showConfirmDialog(this,
                                RM.gs("文件已经存在，是否替换？"),
                                JRDBSet.getSystemName(), JOptionPane.YES_NO_OPTION);
                        if (opt != JOptionPane.YES_OPTION) {
                            return;
                        } else {
                            // Once the user agrees, the old file is removed before writing.
                            selectedFile.delete();
                        }
                    } // end if directory
                } // end if not null
                save(selectedFile);
            } // end if confirmed
        }
        else if (source.equals(cancelButton)) {
            // Blocks the event thread, polling every 10 ms, until the worker leaves internalQuery.
            // display then shows whatever points were filled before the cancel.
            queryThread.running = false;
            // Wait for Thread stop
            while (queryThread.isAlive()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ie) {
                }
            }
            //Output to table model
            display();
            showProgress(false);
            queryThread = null;
        }
        else if (source.equals(btnSetting)) {
            SettingsPanel dialog = new SettingsPanel();
            String[] s = {RM.gs("确定"), RM.gs("取消")};
            int ret = JOptionPane.showOptionDialog(frameWindow,
                    dialog, RM.gs("其他设置项"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.PLAIN_MESSAGE,
                    null, s, null);
            if (ret == JOptionPane.YES_OPTION) {
                time_format =  (String)dialog.timeFormatBox.getSelectedItem();
                // The index equals the number of decimals because the options run from none to
                // four.
                digits = dialog.digitsBox.getSelectedIndex();
                theTitle = dialog.titleField.getText();
                saveConfig();
            }
        }

    } // emd actionPerformed

    /**
     * Writes the model as shown: a header row, then one comma-joined line per row, using the
     * platform line separator. Cells are the formatted strings, so the digit and time settings
     * apply to the file too.
     */
    void save(File file) {
        try {
            FileWriter fw = new FileWriter(file);
            String header = "";
            String lineSeparator = System.getProperty("line.separator");
            for (int col = 0; col < data_model.getColumnCount(); col++) {
                if (col != 0) {
                    header += ",";
                }
                header += data_model.getColumnName(col);
            }
            fw.write(header + lineSeparator);
            for (int row = 0; row < data_model.getRowCount(); row++) {
                header = "";
                for (int col = 0; col < data_model.getColumnCount(); col++) {
                    if (col != 0) {
                        header += ",";
                    }
                    header += data_model.getValueAt(row, col);
                }
                fw.write(header + lineSeparator);
            } // end for
            fw.close();
        } catch (IOException ex) {
        } // end output file
    } // end of save

    /**
     * Sets the preferred width of a column to fit its header and cells.
     *
     * @param table The table whose column is to be adjusted
     * @param col The index of the column
     */
    public static void packColumn(JTable table, int col) {
        // The width is the widest of the header and every cell's preferred width, plus 10 pixels.
        // Each row is rendered, so the cost grows with the row count, up to MAX_ITEM.
        TableColumn tableColumn = ( (DefaultTableColumnModel) table.
                                   getColumnModel()).getColumn(col);
        int maxWidth = 0;
        TableCellRenderer renderer = tableColumn.getHeaderRenderer();
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }

        Component comp = renderer.getTableCellRendererComponent(
                table, tableColumn.getHeaderValue(), false, false, 0, 0);
        maxWidth = comp.getPreferredSize().width;

        for (int i = 0; i < table.getRowCount(); i++) {
            renderer = table.getCellRenderer(i, col);
            if (renderer != null) {
                comp = renderer.getTableCellRendererComponent(table,
                        table.getValueAt(i, col), false, false, i, col);
                maxWidth = Math.max(maxWidth, comp.getPreferredSize().width);
            }
        }

        tableColumn.setPreferredWidth(maxWidth + 10);
    }

    void display() {
        data_model.rows = max_row;
        // A structure change is needed because the column count follows thePoints.
        data_model.fireTableStructureChanged();
        data_model.fireTableDataChanged();
        data_table.revalidate();
        // Auto resize is off so the packed widths hold and the table scrolls sideways instead of
        // squeezing columns.
        data_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < data_model.getColumnCount(); i++) {
            packColumn(data_table, i);
        }
        data_table.repaint();
    }

    public static void main(String[] args) {
        Lm.verifyLicense("YOUR_COMPANY_NAME", "YOUR_PRODUCT_NAME",
                         "YOUR_LICENSE_KEY");
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.exit(0);
        }
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        HistoryDataViewer p = new HistoryDataViewer();
        p.initialize(true, f, null);

        DBFactory dbFactory = DBFactory.getInstance();
        dbFactory.init(JRDBSet.getInstance().ProjectPath + "/config/" + "SysConfig.ini",
                       "历史库参数", JRDBSet.getInstance().ProjectPath);

        f.getContentPane().add(p);
        f.pack();
        f.setBounds(0, 0, 400, 300);
        f.setVisible(true);
    }

    // inner class for point information
    class PointInfo {
        public int pointId = 0;
        String name = "";
        String strId = "";

        /**
         * A point missing from the analog table keeps empty name and strId and shows the unnamed
         * label. A found record with an empty name gets the unnamed label as its name, so
         * getDisplayName falls back to strId only when name is empty.
         */
        public PointInfo(int pId) {
            pointId = pId;

            TableRecord rec = DPUManager.tableAnalog.findByKey(pointId);
            if (rec != null) {
                Record_SCADA_Analog anaRec = (Record_SCADA_Analog) rec;
                strId = anaRec.get_strID();
                name = anaRec.get_strName();
                if (name == null || name.length() == 0) {
                    name = RM.gs("未命名");
                }
            }
        } // end constructor

        public String getDisplayName() {
            String ret = "";
            if (name.length() != 0) {
                ret = name;
            } else if (strId.length() != 0) {
                ret = strId;
            } else {
                ret = RM.gs("未命名");
            }
            return ret;
        }

        /**
         * Used as the list text, in the form "strId[name]".
         */
        public String toString() {
            String ret = "";
            if (strId.length() == 0 && name.length() == 0) {
                ret = RM.gs("未命名");
            } else {
                ret = strId + "[" + name + "]";
            }
            return ret;
        } // end toString

    } // end of class


    /**
     * Runs the query off the event thread; running is the only stop signal it checks.
     */
    class QueryThread extends Thread {
        public boolean running = true;

        public void run() {
            internalQuery();
            // After a cancel, the cancel handler redisplays and hides the progress bar itself, so
            // the worker skips both here. Otherwise the event thread does both.
            if (running) { // Basic Thread stop
                //Output to table model
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        showProgress(false);
                        display();
                    }
                });
            }
            // Clearing the flag on normal completion lets destroy skip its wait.
            running = false;
        }


    } // end query thread

    /**
     * Modal dialog for editing the point list: DPUs with their analog points on the left, the
     * ordered selection on the right.
     */
    class PointSelectDialog extends JDialog implements ActionListener {

        DefaultTreeModel treeModel = null;
        DefaultMutableTreeNode rootNode = null;
        JTree pointTree = null;
        JList selectedList = null;
        JTextField filterField = new JTextField();
        public boolean confirmed = false;

        JButton okButton = new JButton(RM.gs("确定"));
        JButton cancelButton = new JButton(RM.gs("取消"));
        FlowLayout2 flowLayout = new FlowLayout2();

        JButton removeAllButton = new JButton();
        JButton removeButton = new JButton();
        JButton addButton = new JButton();
        JButton upButton = new JButton();
        JButton downButton = new JButton();

        // 中间是控制按钮: 增加、删除、向上移动、向下移动
        // list of selected point infos
        ArrayList selectedPoints = new ArrayList();

        /**
         * Showing happens in buildUi, so constructing the dialog blocks until it closes.
         */
        public PointSelectDialog(JFrame frame) {
            super(frame, RM.gs("选择测点"), true);
            buildUi();
        }

        private void buildUi() {
            // 1. Convert point id array to point info list

            for (Iterator iter = thePoints.iterator(); iter.hasNext(); ) {
                int strid = (Integer) iter.next();

                PointInfo point = new PointInfo(strid);
                selectedPoints.add(point);
            }

            // Setup Tree
            rootNode = new DefaultMutableTreeNode();
            treeModel = new DefaultTreeModel(rootNode);
            pointTree = new JTree(treeModel);
            pointTree.setRootVisible(false);
            pointTree.setShowsRootHandles(true);
            PointTreeCellRenderer renderer = new PointTreeCellRenderer();
            pointTree.setCellRenderer(renderer);
            pointTree.addMouseListener(new PointTreeMouseListener());
            pointTree.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
            pointTree.setBorder(BorderFactory.createEtchedBorder());

            //build tree from DPUs
            loadDpus();
            JScrollPane scrollPane = new JScrollPane(pointTree);

            // Setup list
            selectedList = new JList();
            selectedList.setBorder(BorderFactory.createEtchedBorder());
            selectedList.setSelectionMode(ListSelectionModel.
                                          SINGLE_SELECTION);
            JScrollPane listScrollPane = new JScrollPane(selectedList);
            listScrollPane.setBorder(BorderFactory.createTitledBorder(RM.gs("已选测点列表")));
            selectedList.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    updateMoveButtons();
                }
            });
            filterField.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    filterPoints();
                }
            });

            refreshList();

            // Setup buttons
            removeAllButton.setText(RM.gs("全删除"));
            removeButton.setText(RM.gs(" 删除 "));
            addButton.setText(RM.gs(" 加入 "));
            upButton.setText(RM.gs(" 上移 "));
            downButton.setText(RM.gs(" 下移 "));
            addButton.addActionListener(this);
            removeButton.addActionListener(this);
            removeAllButton.addActionListener(this);
            upButton.addActionListener(this);
            downButton.addActionListener(this);
            addButton.setFocusable(false);
            removeButton.setFocusable(false);
            removeAllButton.setFocusable(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            upButton.setEnabled(false);
            removeAllButton.setEnabled(false);
            downButton.setEnabled(false);

            // Layout button list
            JPanel buttonPanel = new JPanel();
            buttonPanel.setSize(85, 1);
            buttonPanel.add(addButton);
            buttonPanel.add(removeButton);
            buttonPanel.add(removeAllButton);
            buttonPanel.add(upButton);
            buttonPanel.add(downButton);

            // Layout Panel
            JPanel panel = new JPanel(flowLayout);

            //left
            JPanel leftPanel = new JPanel(new BorderLayout());
            leftPanel.setBorder(BorderFactory.createTitledBorder(RM.gs("待选测点列表")));
            JPanel filterPanel = new JPanel(new BorderLayout());
            filterPanel.add(new JLabel(RM.gs("过滤:")), BorderLayout.WEST);
            filterPanel.add(filterField, BorderLayout.CENTER);

            leftPanel.add(scrollPane, BorderLayout.CENTER);
            leftPanel.add(filterPanel, BorderLayout.SOUTH);

            panel.add(leftPanel, "LEFT");
            panel.add(buttonPanel, "CENTER");
            panel.add(listScrollPane, "RIGHT");

            // Button panel
            JPanel actionPanel = new JPanel();
            actionPanel.add(okButton);
            actionPanel.add(cancelButton);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(panel, BorderLayout.CENTER);
            getContentPane().add(actionPanel, BorderLayout.SOUTH);
            pack();

            // show me
            // set dialog window size
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension size = toolkit.getScreenSize();
            int height = 400;
            int width = 640;
            setBounds( (size.width - width) / 2,
                      (size.height - height) / 2,
                      width,
                      height);

            setVisible(true);
        } // end of buildUi

        private void filterPoints() {
            String filter = filterField.getText();
            // An empty filter leaves the tree and its selection untouched.
            if (filter == null || filter.length() == 0) {
                return;
            }
            DefaultMutableTreeNode node = null;
            DefaultMutableTreeNode childNode = null;
            // Matches a case-sensitive prefix of strId. Groups are visited last to first, and the
            // first match in each group is selected in turn. The selection that remains is
            // therefore the first match of the earliest group that has one.
            for (int i = rootNode.getChildCount(); i > 0; i--) {
                node = (DefaultMutableTreeNode) rootNode.getChildAt(i - 1);
                for (int j = 0; j < node.getChildCount(); j++) {
                    childNode = (DefaultMutableTreeNode) node.getChildAt(j);
                    TreeNodeObject tno = (TreeNodeObject) childNode.getUserObject();
                    if (tno.getType().equals("POINT")) {
                        PointInfo info = (PointInfo) tno.getUserObject();
                        if (info.strId.startsWith(filter)) {
                            TreePath path = new TreePath(childNode.getPath());
                            pointTree.scrollPathToVisible(path);
                            pointTree.setSelectionPath(path);
                            pointTree.expandPath(path);
                            updateAddButton();
                            break;
                        }
                    }
                }
            }

        }

        private void updateMoveButtons() {
            // remove up down button enalbe control
            int pos = selectedList.getSelectedIndex();
            // Up needs a row above, down needs a row below, and remove needs a selection.
            if (pos != -1 && pos != 0) {
                upButton.setEnabled(true);
            } else {
                upButton.setEnabled(false);
            }

            if (pos != -1 && pos != selectedPoints.size() - 1) {
                downButton.setEnabled(true);
            } else {
                downButton.setEnabled(false);
            }

            removeButton.setEnabled(pos != -1);
            removeAllButton.setEnabled(selectedPoints.size() > 0);
        }

        private void refreshList() {
            selectedList.setListData(selectedPoints.toArray());
            selectedList.revalidate();

        }

        // Load Dpus
        private void loadDpus() {
            DefaultMutableTreeNode group = null;
            TreeNodeObject obj = null;

            DPUManager dpuManager = DPUManager.getInstance();

            for (Iterator iter = dpuManager.dpuList.iterator(); iter.hasNext(); ) {
                DPU dpu = (DPU) iter.next();
                TreeNodeObject busNode = new TreeNodeObject("", "DPU", dpu);
                DefaultMutableTreeNode busChild = new DefaultMutableTreeNode(
                        busNode);
                treeModel.insertNodeInto(busChild, rootNode,
                                         rootNode.getChildCount());

                loadPoints(dpu.dpu_id, busChild);
            } // end for each dpu
            treeModel.reload();
            pointTree.revalidate();
            pointTree.repaint();

        }

        private void loadPoints(int dpuId, DefaultMutableTreeNode busNode) {
            DefaultMutableTreeNode pointNode = null;
            TreeNodeObject obj = null;
            Record_SCADA_Analog rec = null;
            PointInfo point = null;
            TableRecord[] records = DPUManager.getInstance().tableAnalog.
                                    getRecord();
            for (int i = 0; i < records.length; i++) {
                rec = (Record_SCADA_Analog) records[i];
                // Every DPU scans the whole analog table, so building the tree costs DPUs times
                // records.
                if (rec.get_lDPUID() == dpuId) {
                    point = new PointInfo(rec.key());
                    obj = new TreeNodeObject("", "POINT", point);
                    pointNode = new DefaultMutableTreeNode(obj);
                    treeModel.insertNodeInto(pointNode, busNode,
                                             busNode.getChildCount());

                } // end if rtu valid
            }
        } // end loadPoints

        public ImageIcon getNodeIcon(TreeNodeObject nodeData) {
            return null;
        }

        private void addSelectedPoint() {
            // Get current tree selection and add to selected List
            Object node = pointTree.getLastSelectedPathComponent();
            if (node == null) {
                return;
            }
            DefaultMutableTreeNode treenode = (DefaultMutableTreeNode) node;
            if (treenode.getUserObject() instanceof TreeNodeObject) {
                TreeNodeObject tno = (TreeNodeObject) treenode.getUserObject();
                if (tno.getType().equals("POINT")) {
                    PointInfo info = (PointInfo) tno.getUserObject();

                    // 判重
                    boolean newpoint = true;
                    // Duplicates are detected by pointId, so a point already listed is not added
                    // again.
                    for (Iterator iter = selectedPoints.iterator(); iter.hasNext(); ) {
                        PointInfo point = (PointInfo) iter.next();
                        if (point.pointId == info.pointId) {
                            newpoint = false;
                            break;
                        }
                    }

                    if (newpoint) { // not in list
                        selectedPoints.add(info);
                        refreshList();
                        selectedList.setSelectedIndex(selectedPoints.size() - 1);
                        updateMoveButtons();
                    } // end if new point
                }
            }
        }

        private void updateAddButton() {
            Object node = pointTree.getLastSelectedPathComponent();
            if (node == null) {
                addButton.setEnabled(false);
                return;
            }
            DefaultMutableTreeNode treenode = (DefaultMutableTreeNode) node;
            if (treenode.getUserObject() instanceof TreeNodeObject) {

            } else {
                addButton.setEnabled(false);
                return;
            }

            {
                TreeNodeObject tno = (TreeNodeObject) treenode.getUserObject();
                if (tno.getType().equals("POINT")) {
                    addButton.setEnabled(true);
                } else {
                    addButton.setEnabled(false);
                }
            }
        }

        public void close() {
            // close clears the working list; OK has already copied it into thePoints.
            selectedPoints.clear();
            this.dispose();
            this.setVisible(false);
        }

        public void actionPerformed(ActionEvent e) {

            // Up, down, add, delete
            Object source = e.getSource();
            // OK replaces thePoints in list order, which is also the column order, and saves at
            // once.
            if (source == okButton) {
                // copy selected to next level
                thePoints.clear();
                for (Iterator iter = selectedPoints.iterator(); iter.hasNext(); ) {
                    PointInfo point = (PointInfo) iter.next();
                    thePoints.add(point.pointId);
                }

                saveConfig();
                data_model.fireTableStructureChanged();
                data_model.fireTableDataChanged();
                data_table.revalidate();
                data_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                close();
            } else if (source == cancelButton) {
                close();
            } else if (source == addButton) {
                addSelectedPoint();
            } else if (source == removeButton) {
                // get selected and remove
                int pos = selectedList.getSelectedIndex();
                if (pos == -1) {
                    return;
                }
                selectedPoints.remove(pos);
                refreshList();
            } else if (source == removeAllButton) {
                // remove all
                selectedPoints.clear();
                refreshList();
            } else if (source == upButton) {
                int pos = selectedList.getSelectedIndex();
                if (pos == -1 || pos == 0) {
                    return;
                }
                PointInfo swapObj = (PointInfo) selectedPoints.get(pos);
                PointInfo swapObj2 = (PointInfo) selectedPoints.get(pos - 1);
                selectedPoints.set(pos, swapObj2);
                selectedPoints.set(pos - 1, swapObj);
                refreshList();
                selectedList.setSelectedIndex(pos - 1);
                updateMoveButtons();
            } else if (source == downButton) {
                // list
                int pos = selectedList.getSelectedIndex();
                if (pos == -1 || pos == selectedPoints.size() - 1) {
                    return;
                }
                PointInfo swapObj = (PointInfo) selectedPoints.get(pos);
                PointInfo swapObj2 = (PointInfo) selectedPoints.get(pos + 1);
                selectedPoints.set(pos, swapObj2);
                selectedPoints.set(pos + 1, swapObj);
                refreshList();
                selectedList.setSelectedIndex(pos + 1);
                updateMoveButtons();
            }
        } // end of actionPerformed

        public class PointTreeCellRenderer extends DefaultTreeCellRenderer {
            public Component getTreeCellRendererComponent(JTree tree,
                    Object value, boolean sel, boolean expanded, boolean leaf,
                    int row, boolean hasFocus) {
                String stringValue = tree.convertValueToText(value, sel,
                        expanded, leaf, row, hasFocus);

                this.hasFocus = hasFocus;
                setText(stringValue);
                if (sel) {
                    setForeground(getTextSelectionColor());
                } else {
                    setForeground(getTextNonSelectionColor());
                }
                if (!tree.isEnabled()) {
                    setEnabled(false);
                } else {
                    setEnabled(true);
                }

                Object obj = ( (DefaultMutableTreeNode) value).getUserObject();
                TreeNodeObject tno = (TreeNodeObject) ( (DefaultMutableTreeNode)
                        value).getUserObject();
                // getNodeIcon returns null, so nodes show no icon in any state.
                ImageIcon icon = getNodeIcon(tno);
                setIcon(icon);
                setLeafIcon(icon);
                setClosedIcon(icon);
                setOpenIcon(icon);

                selected = sel;
                return this;
            }

        }

        class PointTreeMouseListener extends MouseAdapter {
            public void mouseClicked(MouseEvent me) {
                int modifiers = me.getModifiers();
                // The mask is compared exactly, so a double click with a modifier held, or with
                // another button, does not add.
                if (modifiers == InputEvent.BUTTON1_MASK) { // mouse left
                    if (me.getClickCount() >= 2) {
                        addSelectedPoint();
                    }
                } // end if mouse left

            }

            /**
             * Add is enabled whenever the selection lands on a point node.
             */
            public void mouseReleased(MouseEvent me) {
                //addButton can use
                updateAddButton();
            }

        }

    } // end of point selection dialog

    /**
     * Striped renderer used for every column.
     */
    public class HighlightCellRenderer extends DefaultTableCellRenderer {
        Color stripeColor = new Color(235, 235, 235);

        /**
         * Colours are set before calling super because DefaultTableCellRenderer keeps them as the
         * unselected colours. Selected cells still take the table's selection colours, while other
         * rows alternate grey (even, 0-based) and white.
         */
        public Component getTableCellRendererComponent(JTable table,
                Object aValue, boolean isSelected, boolean hasFocus, int row,
                int column) {
            if (row % 2 == 0) {
                setBackground(stripeColor);
            } else {
                setBackground(Color.WHITE);
            }
            setForeground(Color.black);

            return super.getTableCellRendererComponent(table, aValue,
                    isSelected, hasFocus, row, column);
        }
    } // end HighlightCellRenderer

    /**
     * Offers the decimal and time pattern choices. actionPerformed reads them back by index and by
     * value.
     */
    class SettingsPanel extends JPanel {
        JTextField titleField = new JTextField();
        JComboBox digitsBox = new JComboBox();
        JComboBox timeFormatBox = new JComboBox();
        Vector timeFormats = new Vector();
        Vector digitOptions = new Vector();

        public SettingsPanel() {
            if (RM.isChinese()) {
                timeFormats.add("HH时mm分ss秒");
                timeFormats.add("HH:mm:ss");
                timeFormats.add("H时m分s秒");
                timeFormats.add("H:m:s");
                timeFormats.add("d日H时m分s秒");
                timeFormats.add("d日H:m:s");
                timeFormats.add("M月d日H时m分s秒");
                timeFormats.add("M月d日H:m:s");
                timeFormats.add("yyyy年M月d日H时m分s秒");
                timeFormats.add("yyyy年M月d日H时");
                digitOptions.add("不保留小数");
                digitOptions.add("1位小数");
                digitOptions.add("2位小数");
                digitOptions.add("3位小数");
                digitOptions.add("4位小数");
            } else {
                timeFormats.add("HH:mm:ss");
                timeFormats.add("H:m:s");
                timeFormats.add("d H:m:s");
                timeFormats.add("M-d H:m:s");
                timeFormats.add("yyyy-M-d H:m:s");
                timeFormats.add("yyyy-M-d H");
                digitOptions.add("None");
                digitOptions.add("1 Digit");
                digitOptions.add("2 Digits");
                digitOptions.add("3 Digits");
                digitOptions.add("4 Digits");
            }
            layoutPanel();
        }

        private void layoutPanel() {
            setLayout(new BorderLayout());

            JPanel labelPanel = new JPanel(new GridLayout(2, 1, 0, 2));
            labelPanel.add(new JLabel(RM.gs("数据小数位：")));
            labelPanel.add(new JLabel(RM.gs("时间表示法：")));

            for (int i = 0; i < digitOptions.size(); i++) {
                digitsBox.addItem(digitOptions.get(i));
                // Preselects the current choices. A time_format not in the list leaves the first
                // added item selected.
                if (digits == i) {
                    digitsBox.setSelectedIndex(i);
                }
            }

            for (int i = 0; i < timeFormats.size(); i++) {
                timeFormatBox.addItem(timeFormats.get(i));
                if (time_format.equals(timeFormats.get(i))) {
                    timeFormatBox.setSelectedIndex(i);
                }
            }

            JPanel rightPanel = new JPanel(new GridLayout(2, 1, 0, 2));
            rightPanel.add(digitsBox);
            rightPanel.add(timeFormatBox);

            add(rightPanel, BorderLayout.CENTER);
            add(labelPanel, BorderLayout.WEST);

        }

    }

    class DataTableModel extends AbstractTableModel {
        /**
         * One reused Date per model avoids an allocation for every time cell; the formatter uses
         * only its millisecond value.
         */
        Date timeBuffer = new Date(0);
        /**
         * Rows shown; set on the event thread, 0 while a query runs.
         */
        int rows = 0;

        public DataTableModel() {
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return RM.gs("序号");
            } else if (columnIndex == 1) {
                return RM.gs("时间");
            } else {
                // A fresh PointInfo looks the record up on every header request, so the header
                // always shows the point's current name.
                PointInfo point = new PointInfo((Integer) thePoints.get(
                        columnIndex - 2));
                return point.getDisplayName();
            }
        }

        public Object getValueAt(int row, int col) {
            if (col == 0) {
                // Row numbers are 1-based.
                return "" + (row + 1);
            } else if (col == 1) {
                long withAdjusted = 0;
                // The long cast keeps row * cycle * 1000 from overflowing int; row 9999 with cycle
                // 3600 is about 3.6e10 ms.
                withAdjusted = alignedStart + (long) row * cycle * 1000;
                timeBuffer.setTime(withAdjusted);
                return formatTime.format(timeBuffer);
            } else {
                // Same point-major index as internalQuery; column 2 is point 0.
                float value = theValues[ (col - 2) * max_row + row];
                // Values smaller than the last shown digit become exactly 0. With 2 digits, -0.004
                // then prints without a minus sign.
                if (Math.abs(value) < min_value) {
                    value = 0;
                }
                return decimalFormat.format(value);
            }
        }

        /**
         * Every column reports String, so the striped renderer registered for String applies to
         * all of them.
         */
        public Class getColumnClass(int col) {
            return String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;

        }

        public void setValueAt(Object value, int row, int col) {
        }

        public int getColumnCount() {
            // Two fixed columns, index and time, come before one column per point in thePoints
            // order.
            return thePoints.size() + 2;
        }

        public int getRowCount() {
            return rows;
        }

    } // end of table model

} // end of class
