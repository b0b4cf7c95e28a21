/*
 * Lists log events over a time span in a three-column read-only table, showing either every event
 * or only those related to chosen points, switched by two radio buttons. Query saves the points
 * from its first call and the span from every call. It then builds selects against month-named log
 * tables, bounded by formatted time strings, and passes each select to executeQuery. executeQuery
 * fills eventItems and, in related mode, a parallel eventQueryVector, then repaints. A radio click
 * sets bAll and reruns Query on the saved points and span, so switching modes needs no new input.
 */
package zalrimex.UI;

import RalraVio.Storage.MyResultSet;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.TimeUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;

public class ZalrimexEventPanel extends JPanel implements ActionListener
{
    JTable eventTable = null;
    /**
     * Rows the table model reads live; each Query empties and rebuilds them.
     */
    Vector eventItems = new Vector();
    JRadioButton radio1 = null;
    JRadioButton radio2 = null;
    /**
     * Span of the latest Query, reused when a radio button reruns it.
     */
    long startDate=0;
    long endDate = 0;
    /**
     * When true, every row of every table is listed; when false, only rows whose column 4 mentions
     * a saved point are kept. Starts false, matching radio2 being selected.
     */
    boolean bAll = false;//显示全部，显示相关
    /**
     * Points saved on the first Query only; related mode matches rows against these.
     */
    Vector pts = new Vector();
    /**
     * Counts Query calls; points are copied into pts only while it equals 1.
     */
    int iFirst = 0;
    /**
     * Filled only in related mode, one entry per added row in row order; it stays empty when
     * showing all.
     */
    Vector eventQueryVector = new Vector();

    public void initialize()
    {
        setLayout(new BorderLayout());
        radio1 = new JRadioButton("显示全部");
        radio2 = new JRadioButton("显示相关");
        JPanel BtnPanel = new JPanel();
        ButtonGroup group = new ButtonGroup();
        BtnPanel.add(radio1);
        BtnPanel.add(radio2);
        group.add(radio1);
        group.add(radio2);
        radio2.setSelected(true);//默认选中radio2
        radio1.addActionListener(this);
        radio2.addActionListener(this);
        BevelBorder edge = new BevelBorder(BevelBorder.LOWERED);
        this.eventTable = new JTable(new eventTableModal());
        this.eventTable.setBorder(edge);
        add(BtnPanel, BorderLayout.NORTH);
        add(new JScrollPane(this.eventTable), BorderLayout.CENTER);
    }

    /**
     * Both lists are emptied first; if start's month follows end's, no branch matches and the
     * table shows nothing.
     */
    public void Query(Vector points, long start, long end)
    {
        // Incremented before the check, so the first call sees 1 and copies; every later call,
        // including radio reruns, skips the copy.
        iFirst++;
        this.eventQueryVector.removeAllElements();
        this.startDate = start;
        this.endDate = end;
        // only the first query records the points; later re-queries reuse them
        if(iFirst <= 1) {
            this.pts.removeAllElements();
            for (int i = 0; i < points.size(); i++) {
                QueryItem item = (QueryItem) points.get(i);
                this.pts.add(item);
            }
        }
        if (this.eventItems.size() > 0) this.eventItems.removeAllElements();
        String sql ="";
        Date d1 = new Date();
        d1.setTime(start);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        int startMonth = c1.get(c1.MONTH)+1;
        int startYear = c1.get(c1.YEAR);
        // Bounds are formatted as yyyy-MM-dd HH:mm:ss in the default zone and embedded as quoted
        // literals compared with LOGTIME.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strStart = timeFormat.format(d1);
        Date d2 = new Date();
        d2.setTime(end);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        int endMonth = c2.get(c2.MONTH)+1;
        int endYear = c2.get(c2.YEAR);
        String strEnd = timeFormat.format(d2);
        // Precomputed for the multi-month branches: end of start's month, start of end's month,
        // end of start's year and start of end's year.
        Date d3 = new Date();
        d3.setTime(TimeUtils.endOfMonth(start));
        String strEndOfMonth = timeFormat.format(d3);
        Date d4 = new Date();
        d4.setTime(TimeUtils.startOfMonth(end));
        String strStartOfMonth = timeFormat.format(d4);
        Date d5 = new Date();
        d5.setTime(TimeUtils.endOfYear(start));
        String strEndOfYear = timeFormat.format(d5);
        Date d6 = new Date();
        d6.setTime(TimeUtils.startOfYear(end));
        String strStartOfYear = timeFormat.format(d6);
        // Same month: both times in month 7 give one select on the year's 07 table, between
        // strStart and strEnd.
        if(startYear == endYear && startMonth == endMonth)
        {
            sql = "select * from TABLOGEX"+startYear+(startMonth<10?"0":"")+startMonth+" WHERE LOGTIME >= '" + strStart + "' and LOGTIME <= '" + strEnd+"'";
            executeQuery(sql);
        }
        else if(startYear == endYear && startMonth < endMonth)
        {
            // The first month runs from start to the end of that month, months between are taken
            // whole, and the last month runs from its first instant to end.
            sql = "select * from TABLOGEX"+startYear+(startMonth<10?"0":"")+startMonth
                    +" WHERE  LOGTIME >= '" + strStart + "' and LOGTIME <= '" + strEndOfMonth+"'";
            executeQuery(sql);
            // For months 2 to 6, this loop covers 3, 4 and 5 with no WHERE clause.
            for(int j=startMonth+1;j<endMonth;j++)
            {
                sql = "select * from TABLOGEX"+String.valueOf(startYear)+(j<10?"0":"")+String.valueOf(j)+"";
                executeQuery(sql);
            }
            sql = "select * from TABLOGEX"+String.valueOf(startYear)+(endMonth<10?"0":"")+endMonth
                    +" WHERE LOGTIME >= '" + strStartOfMonth + "' and LOGTIME <= '" + strEnd+"'";
            executeQuery(sql);
        }
        else if(startYear<endYear)
        {
            // Start-year months from start's month through 12, each bounded by start and the end
            // of that year.
            for(int k=startMonth;k<=12;k++)
            {
                sql = "select * from TABLOGEX"+String.valueOf(startYear)+(k<10?"0":"")+String.valueOf(k)+" WHERE LOGTIME >= '" + strStart + "' and LOGTIME <= '" + strEndOfYear+"'";
                executeQuery(sql);
            }
            // Each full year between the two ends is read month by month with no filter.
            for(int year=startYear+1;year<endYear;year++)
            {
                for(int month=1;month<13;month++)
                {
                    sql = "select * from TABLOGEX"+year+(month<10?"0":"")+month+"";
                    executeQuery(sql);
                }
            }
            // End-year months 1 through endMonth, bounded from the start of that year to end.
            for(int m=1;m<=endMonth;m++)
            {
                sql = "select * from TABLOGEX"+endYear+(m<10?"0":"")+m+" WHERE LOGTIME >= '" + strStartOfYear + "' and LOGTIME <= '" + strEnd+"'";
                executeQuery(sql);
            }
        }

    }

    /**
     * Both buttons share this handler; each sets the mode and reruns the last Query with the saved
     * points and span, which clears and refills eventItems. Before any Query, the saved span is 0
     * to 0 and pts is empty.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();
        if(obj.equals(this.radio1))//显示全部
        {
            this.bAll = true;
            this.eventTable.removeAll();
            Query(this.pts, this.startDate, this.endDate);
        }
        else if(obj.equals(this.radio2))//显示相关
        {
            this.bAll = false;
            this.eventTable.removeAll();
            Query(this.pts, this.startDate, this.endDate);
        }
    }

    /**
     * A null pooled connection skips the query entirely. Row numbers restart at 1 on each call, so
     * they count within one monthly table.
     */
    private void executeQuery(String sql)
    {
        ZalrimexDBStorage zalrimexDB = new ZalrimexDBStorage();
        int iCount = 0;
        Connection conn = DBFactory.getInstance().pdb.getFreeConnection();
        if (conn == null) return;
        ConnectedDB cdb = new ConnectedDB(conn);
        try
        {
            MyResultSet myRs = zalrimexDB.executeQuery(cdb,sql);
            ResultSet rs = myRs.rs;
            eventItem item = null;
            try
            {
                if(rs != null)
                {
                    while(rs.next())
                    {
                        if(bAll)//显示全部
                        {
                            // Show-all mode: column 5 gives the text and column 3 the time string,
                            // taken as is; no query entry is recorded.
                            iCount ++;
                            item = new eventItem();
                            item.index = iCount;
                            item.name = rs.getString(5);
                            String strTime = rs.getString(3);
                            item.datetime = strTime;
                            this.eventItems.add(item);
                        }
                        else{ //显示相关
                            // Related mode tests each row against every saved point, so a row
                            // matching two points is added twice, with consecutive numbers.
                            String strobj = rs.getString(4);
                            for(int k=0;k<pts.size();k++)
                            {
                                QueryItem point = (QueryItem)pts.get(k);
                                int id = point.ID;
                                String name = point.name;
                                String recordName = "";
                                String strID = "";
                                // A name containing AI is looked up in one realdb table and a name
                                // containing DI in another, keyed by the point ID; AI is tested
                                // first.
                                if(name.contains("AI")) {
                                    DBTable AnalogTable = JRDBSet.getInstance().getTable(21,2105);
                                    Record_SCADA_Analog record = (Record_SCADA_Analog)AnalogTable.findByKey(id);
                                    recordName = record.get_strName();
                                    strID = record.get_strID();
                                }
                                else if(name.contains("DI")) {
                                    DBTable DigitTable = JRDBSet.getInstance().getTable(21,2106);
                                    Record_SCADA_Digit record = (Record_SCADA_Digit)DigitTable.findByKey(id);
                                    recordName = record.get_strName();
                                    strID = record.get_strID();
                                }
                                // When the looked-up name is empty, the record's ID string is
                                // matched instead of the name.
                                if(recordName.equals("")) {
                                    if(strobj.contains(strID)) {//判断事件里是否包含数据点名称，显示相关事件
                                        iCount ++;
                                        item = new eventItem();
                                        eventQuery query = new eventQuery();
                                        item.index = iCount;
                                        item.name = rs.getString(5);
                                        String strTime = rs.getString(3);
                                        item.datetime = strTime;
                                        // The time string must carry milliseconds after a colon. A
                                        // mismatch throws ParseException, which only the outer
                                        // catch takes, so this table's row loop ends without the
                                        // repaint.
                                        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                        java.util.Date d=timeFormat.parse(strTime);
                                        query.name = item.name;
                                        query.lTime = d.getTime();
                                        // ptname is the QueryItem name; the row and its query
                                        // entry are linked only by sharing the same position in
                                        // the two vectors.
                                        query.ptname = name;
                                        this.eventItems.add(item);
                                        this.eventQueryVector.add(query);
                                    }
                                }
                                else{
                                    if(strobj.contains(recordName)) {//判断事件里是否包含数据点名称，显示相关事件
                                        iCount ++;
                                        item = new eventItem();
                                        eventQuery query = new eventQuery();
                                        item.index = iCount;
                                        item.name = rs.getString(5);
                                        String strTime = rs.getString(3);
                                        item.datetime = strTime;
                                        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                        java.util.Date d=timeFormat.parse(strTime);
                                        query.name = item.name;
                                        query.lTime = d.getTime();
                                        query.ptname = name;
                                        this.eventItems.add(item);
                                        this.eventQueryVector.add(query);
                                    }
                                }

                            }
                        }
                    }
                    rs.close();
                    rs = null;
                    myRs.close();
                    myRs = null;
                    // Row height is set on every filled result, so it holds from the first
                    // successful read onward.
                    this.eventTable.setRowHeight(25);
                    this.eventTable.revalidate();
                    this.eventTable.repaint();
                }
            }
            catch (SQLException e)
            {
            }
        }
        catch (Exception e1)
        {
        }
        // Reached after any caught exception as well, so the connection is closed whether or not
        // reading failed.
        cdb.close();
        cdb = null;
    }

    /**
     * Same holder shape as the alarm rows; unset values are -1 and empty strings.
     */
    private static class eventItem
    {
        public int index = -1;
        public String name = "";
        public String datetime="";
        public eventItem()
        {
        }
        public eventItem(int index,String name,String datetime)
        {
            this.index = index;
            this.name = name;
            this.datetime = datetime;
        }
    }


    /**
     * Three read-only columns over eventItems: number, event text and date-time. setValueAt is the
     * AbstractTableModel default, which stores nothing.
     */
    private class eventTableModal extends AbstractTableModel
    {
        public int getRowCount()
        {
            return ZalrimexEventPanel.this.eventItems.size();
        }
        public int getColumnCount()
        {
            return 3;
        }
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // The model reads the vector live, so rowIndex must stay below eventItems' size.
            eventItem item = (eventItem)ZalrimexEventPanel.this.eventItems.get(rowIndex);
            switch(columnIndex)
            {
            case (0):
                return item.index;
            case (1):
                return item.name;
            case (2):
                return item.datetime;
            default:
                return null;
            }
        }

        public String getColumnName(int columnIndex)
        {
            if (columnIndex == 0) return "序号";
            else if (columnIndex == 1)  return "事件信息";
            else if (columnIndex == 2)  return "日期时间";
            else return "";
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

    }
}
