package com.zalnovia.eventviewer;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.cache.AlarmTableModel;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_AlarmClass;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SYSTEM_Position;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TimeUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * 事项查询视图界面类：按时间段查询报警事项日表（ALARM + yyyyMMdd），列由方案的字段给出。
 */
public class EventQueryPanel extends JPanel implements ActionListener {
    /**
     * The day table name is ALARM followed by the eight digits of the local day.
     */
    static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    EventQueryScheme scheme = null;
    JFrame frameWindow = null;
    JDialog parentDialog = null;
    boolean isRuntime = false;
    /** IO index the panel is opened for (matched against IDEVICE), or null for all events. */
    Integer ioIndex = null;
    /**
     * Epoch milliseconds of the range last queried.
     */
    long start, end;
    /** the dialog's point and content filters, handed back to it the next time */
    boolean pointCheck = false, contentCheck = false;
    String pointQuery = "", contentQuery = "";
    /**
     * Each row is a String[] with one entry per scheme field, in scheme order.
     */
    ArrayList rows = new ArrayList();
    JButton btnQuery = new JButton(RM.gs("查询"));
    EventTableModel model = new EventTableModel();
    JTable table = new JTable();

    public EventQueryPanel(EventQueryScheme scheme) {
        this.scheme = scheme;
    }

    public void setParent(JDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    public void initialize(boolean isRuntime, JFrame frame, Object nodeContext) {
        this.frameWindow = frame;
        this.isRuntime = isRuntime;
        // Any nodeContext other than an Integer means events of all devices.
        this.ioIndex = nodeContext instanceof Integer ? (Integer) nodeContext : null;
        setLayout(new BorderLayout());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
        top.add(btnQuery);
        btnQuery.addActionListener(this);
        add(top, BorderLayout.NORTH);
        table.setModel(model); // once the scheme that gives its columns is set
        table.setFont(scheme.contentFont);
        table.getTableHeader().setFont(scheme.titleFont);
        table.setBackground(scheme.backgroundColor);
        table.setForeground(scheme.foregroundColor);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void actionPerformed(ActionEvent e) {
        // 缺省查询最近一天，截至打开对话框之时
        end = System.currentTimeMillis();
        // 24 * 3600000L is 86,400,000 ms, one day. The L keeps the product in long.
        start = end - 24 * 3600000L;
        // The filters from the last confirmed query are handed back as the dialog's starting
        // values.
        EventQueryDialog dlg = new EventQueryDialog(start, end, frameWindow, pointCheck, pointQuery,
                                                    contentCheck, contentQuery, null, null);
        // On cancel the rows and filters stay as they were, but start and end now hold the default
        // day.
        if (!dlg.confirmed) {
            return;
        }
        start = dlg.getStartTime();
        end = dlg.getEndTime();
        pointCheck = dlg.pointCheck.isSelected();
        pointQuery = dlg.pointText.getText();
        contentCheck = dlg.contentCheck.isSelected();
        contentQuery = dlg.contentText.getText();
        query();
        // Structure change rather than data change, so the columns are rebuilt from scheme.fields
        // as well as the rows.
        model.fireTableStructureChanged();
        if (rows.isEmpty()) {
            // The message is centred over the enclosing dialog when there is one, else over this
            // panel.
            JOptionPane.showMessageDialog(parentDialog != null ? (java.awt.Component) parentDialog : this,
                                          RM.gs("没有查询到指定的内容"));
        }
    }

    /**
     * Reads the day tables from start to end, one table per day; a missing table or no
     * connection gives no rows for that day.
     */
    void query() {
        rows.clear();
        // With no free connection the query ends with rows empty and no error.
        Connection conn = DBFactory.getInstance().pdb.getFreeConnection();
        if (conn == null) {
            return;
        }
        ConnectedDB db = new ConnectedDB(conn);
        try {
            long sa = start;
            // One table per local day. For example, a range from 22:00 on one day to 02:00 two
            // days later reads three tables: 22:00 to the end of the first day, the whole second
            // day, and midnight to 02:00 on the third.
            while (sa < end) {
                long until = Math.min(TimeUtils.endOfDay(sa), end);
                // Named from the local day of sa, which is the range start on the first pass and a
                // midnight afterwards.
                String tableName = "ALARM" + dayFormat.format(new Date(sa));
                try {
                    // The table name is concatenated because an identifier can't be a bound
                    // parameter; the times are bound.
                    db.prepareStatementQuery("select * from " + tableName
                                             + " where LTIME between ? and ? order by LTIME");
                    db.dbPrepstmt.setLong(1, sa);
                    db.dbPrepstmt.setLong(2, until);
                    ResultSet rs = db.executeQuery();
                    while (rs != null && rs.next()) {
                        addRow(rs);
                    }
                    if (rs != null) {
                        rs.close();
                    }
                } catch (Exception ex) {
                }
                // Later passes start at midnight, so only the first day begins mid-day.
                sa = TimeUtils.startOfDay(TimeUtils.nextDay(sa));
            }
        } finally {
            // The connection is closed whatever happens inside the loop.
            db.close();
        }
    }

    void addRow(ResultSet rs) throws java.sql.SQLException {
        int type = rs.getInt("IMAINTYPE");
        int level = rs.getInt("IDEGREE");
        // Only the IO device the panel was opened for passes.
        if (ioIndex != null && rs.getInt("IDEVICE") != ioIndex.intValue()) {
            return;
        }
        // An empty type or level selection means all types or all levels.
        if (!scheme.selectedEventTypes.isEmpty() && !scheme.selectedEventTypes.contains(type)) {
            return;
        }
        if (!scheme.selectedLevels.isEmpty() && !scheme.selectedLevels.contains(level)) {
            return;
        }
        // String.valueOf turns a null column into the text "null", so a null never throws here.
        if (pointCheck && !String.valueOf(rs.getString("STRPOINT")).contains(pointQuery)) {
            return;
        }
        if (contentCheck && !String.valueOf(rs.getString("STRDISPLAY")).contains(contentQuery)) {
            return;
        }
        String[] values = new String[scheme.fields.length];
        for (int i = 0; i < values.length; i++) {
            String v = "";
            switch (scheme.fields[i].fieldCode) {
                // Numbers count the rows kept so far, starting at 1 across all days, not positions
                // in the table.
                case Alarm.FIELD_NUMBER: v = String.valueOf(rows.size() + 1); break;
                case Alarm.FIELD_TIME: v = timeFormat.format(new Date(rs.getLong("LTIME"))); break;
                // Unit and position are both resolved from ISTATIONID32.
                case Alarm.FIELD_CATALOG: v = unitName(rs.getInt("ISTATIONID32")); break;
                case Alarm.FIELD_POSITION: v = positionName(rs.getInt("ISTATIONID32")); break;
                case Alarm.FIELD_POINT_DESC: v = rs.getString("STRPOINT"); break;
                case Alarm.FIELD_DESC: v = rs.getString("STRDISPLAY"); break;
                // Type names come from the TYPE column; the type filter above uses IMAINTYPE.
                case Alarm.FIELD_TYPE: v = AlarmTableModel.typeName(rs.getInt("TYPE")); break;
                case Alarm.FIELD_LEVEL: v = levelName(level); break;
                case Alarm.FIELD_KNOW: v = rs.getString("STRKNOWPERSON"); break;
                default: break;
            }
            // A null column shows as an empty cell, and values are trimmed.
            values[i] = v != null ? v.trim() : "";
        }
        rows.add(values);
    }

    /** the unit (group) of an alarm as the alarm list names it (AlarmMessageHandler.resolveAlarm) */
    static String unitName(int unit) {
        Record_SCADA_DPU dpu = (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(unit);
        String sys = dpu == null ? null : dpu.get_strSysName();
        // In ECS projects, or when the DPU has no system name, the DPU name is used. A missing DPU
        // gives "".
        return dpu == null ? "" : !Global.isECS && sys != null && sys.length() > 0 ? sys : dpu.get_dpuName();
    }

    /** the system of an alarm as the alarm list names it: its unit's position (AlarmMessageHandler.resolveAlarm) */
    static String positionName(int unit) {
        Record_SCADA_DPU dpu = (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(unit);
        // The position is reached through the DPU's lPosition, and a missing DPU or position gives
        // "".
        Record_SYSTEM_Position p = dpu == null ? null : (Record_SYSTEM_Position) JRDBSet.getInstance().getTable(1, 112).findByKey(dpu.get_lPosition());
        return p == null ? "" : p.get_strID();
    }

    /** the level of an alarm as the alarm list names it: the name of its alarm class */
    static String levelName(int alarmClass) {
        Record_SCADA_AlarmClass c = (Record_SCADA_AlarmClass) JRDBSet.getInstance().getTable(21, 2112).findByKey(alarmClass);
        return c == null ? "" : c.get_strName();
    }

    /**
     * 销毁本类，释放结果记录。
     */
    public void destroy() {
        // The table is not notified, so fire a change before showing the panel again.
        rows.clear();
    }

    class EventTableModel extends AbstractTableModel {
        public String getColumnName(int column) {
            return scheme.fields[column].fieldLabel;
        }

        public int getColumnCount() {
            return scheme.fields.length;
        }

        public int getRowCount() {
            return rows.size();
        }

        public Object getValueAt(int row, int column) {
            return ((String[]) rows.get(row))[column];
        }
    }
}
