/*
 * Shows alarm records for chosen points over a time span in a three-column read-only table. Query
 * turns the span into one or more SQL selects against month-named tables, one set per point, and
 * hands each select to executeQuery. executeQuery reads the rows into alarmItems and a parallel
 * alarmQueryVector, then repaints the table. The inner table model reads alarmItems directly, so
 * rows appear once the table repaints. initialize must run before Query, since executeQuery
 * repaints alarmTable.
 */
package zalrimex.UI;

import RalraVio.Storage.MyResultSet;

import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.TimeUtils;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;

public class ZalrimexAlarmPanel extends JPanel
{
    /**
     * Rows read by the table model; each holds a row number, point-and-alarm text and a formatted
     * time.
     */
    Vector alarmItems = new Vector() ;
    JTable alarmTable = null ;
    /**
     * Entry i records name, raw time and point name for row i of alarmItems; both vectors are
     * cleared and filled together.
     */
    Vector alarmQueryVector = new Vector();

    public void initialize()
    {
        setLayout(new BorderLayout());
        BevelBorder edge = new BevelBorder(BevelBorder.LOWERED);
        this.alarmTable = new JTable(new alarmTableModal());
        this.alarmTable.setBorder(edge);
        this.alarmTable.setRowHeight(25);
        add(new JScrollPane(this.alarmTable),BorderLayout.CENTER);
    }

    /**
     * Months come from the default-zone Calendar. If start lies in a later month than end, no
     * branch matches, so the only effect is two emptied lists.
     */
    public void Query(Vector points,long start,long end)
    {
        if (this.alarmItems.size() > 0)    this.alarmItems.removeAllElements();
        this.alarmQueryVector.removeAllElements();
        String sql ="";
        Date d1 = new Date();
        d1.setTime(start);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        // Calendar.MONTH counts from 0, so adding 1 gives 1..12, which then becomes the
        // zero-padded two-digit suffix of the table name, e.g. month 3 becomes 03.
        int startMonth = c1.get(c1.MONTH)+1;
        int startYear = c1.get(c1.YEAR);
        Date d2 = new Date();
        d2.setTime(end);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        int endMonth = c2.get(c2.MONTH)+1;
        int endYear = c2.get(c2.YEAR);

        for(int i=0;i<points.size();i++)
        {
            QueryItem item =(QueryItem)points.get(i);
            String ptname=item.name;
            // Same month: one table, bounded on LTIME by start and end.
            if(startYear == endYear && startMonth == endMonth) {
                sql = "select * from TABALARMEXT"+startYear+(startMonth<10?"0":"")+startMonth
                        +" WHERE IPOINTID32="+item.ID+" and LTIME >= " + start + " and LTIME <= " + end;
                executeQuery(sql,ptname);
            } else if (startYear == endYear && startMonth < endMonth){
                sql = "select * from TABALARMEXT"+startYear+(startMonth<10?"0":"")+startMonth
                        +" WHERE IPOINTID32="+item.ID+" and LTIME >= " + start + " and LTIME <= " + TimeUtils.endOfMonth(start);
                executeQuery(sql,ptname);
                // Months strictly between lie wholly inside the span, so these selects filter by
                // point alone.
                for(int j=startMonth+1;j<endMonth;j++) {
                    sql = "select * from TABALARMEXT"+String.valueOf(startYear)+(j<10?"0":"")+String.valueOf(j)+""
                            +" WHERE IPOINTID32="+item.ID;
                    executeQuery(sql,ptname);
                }
                sql = "select * from TABALARMEXT"+String.valueOf(startYear)+(endMonth<10?"0":"")+endMonth
                        +" WHERE IPOINTID32="+item.ID+" and LTIME >= " + TimeUtils.startOfMonth(end) + " and LTIME <= " + end;
                executeQuery(sql,ptname);
            } else if (startYear < endYear){
                // Each start-year month is bounded by start and the end of that year, so LTIME >=
                // start keeps out records before the span.
                for(int k=startMonth;k<=12;k++) {
                    sql = "select * from TABALARMEXT"+String.valueOf(startYear)+(k<10?"0":"")+k
                            +" WHERE IPOINTID32="+item.ID+" and LTIME >= " + start + " and LTIME <= " + TimeUtils.endOfYear(start);
                    executeQuery(sql,ptname);
                }
                // Whole years between the two ends are queried with no time filter.
                for(int year=startYear + 1;year<endYear;year++) {
                    for(int month=1;month<13;month++) {
                        sql = "select * from TABALARMEXT"+year+(month<10?"0":"")+month
                                +" WHERE IPOINTID32="+item.ID;
                        executeQuery(sql,ptname);
                    }
                }
                // End-year months share one bound pair, from the start of that year to end.
                for(int m=1;m<=endMonth;m++) {
                    sql = "select * from TABALARMEXT"+String.valueOf(endYear)+(m<10?"0":"")+m
                            +" WHERE IPOINTID32="+item.ID+" and LTIME >= " + TimeUtils.startOfYear(end) + " and LTIME <= " + end;
                    executeQuery(sql,ptname);
                }

            }
        }
    }

    /**
     * Takes a pooled connection on each call, wraps it in ConnectedDB and closes it at the end.
     * Row numbers restart at 1 on each call, so they count within one table and one point, not
     * across the whole list.
     */
    private void executeQuery(String sql,String strPtName)
    {
        ZalrimexDBStorage zalrimexDB = new ZalrimexDBStorage();
        int iCount = 0;
        java.util.Date date = new java.util.Date();
        ConnectedDB cdb = new ConnectedDB(DBFactory.getInstance().pdb.getFreeConnection());
        try
        {
            MyResultSet myRs = zalrimexDB.executeQuery(cdb,sql);
            ResultSet rs = myRs.rs;
            alarmItem item = null;
            // One formatter and one Date serve every row; each time is formatted as soon as it is
            // set, so each row's text comes from its own time value.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try
            {
                if(rs != null)
                {
                    while(rs.next())
                    {
                        iCount ++;
                        item = new alarmItem();
                        alarmQuery query = new alarmQuery();
                        item.index = iCount;
                        // Columns are read by position: 11 for point name, 5 for alarm name, 14
                        // for the millisecond time.
                        String pointName = rs.getString(11);
                        String alarmName = rs.getString(5);
                        // Display text takes the form pointName(alarmName); the same text goes
                        // into the parallel query entry.
                        item.name = pointName+"("+alarmName+")";
                        long lTime = rs.getLong(14);
                        date.setTime(lTime);
                        String timeText = timeFormat.format(date);
                        item.datetime = timeText;
                        query.name = item.name;
                        query.lTime = lTime;
                        // ptname is the name from the QueryItem, not the column-11 value.
                        query.ptname = strPtName;
                        this.alarmItems.add(item);
                        this.alarmQueryVector.add(query);
                    }
                    rs.close();
                    rs = null;
                    myRs.close();
                    myRs = null;
                    // Repainting after each table's rows redraws the model's live view of
                    // alarmItems.
                    this.alarmTable.revalidate();
                    this.alarmTable.repaint();
                }
            }
            catch (SQLException e)
            {
            }
        }
        catch (Exception e1)
        {
        }
        // Reached after any caught exception as well, keeping the rows added so far; the
        // connection is closed either way.
        cdb.close();
        cdb = null;
    }

    /**
     * Plain row holder; an index of -1 and empty strings mark an unset row.
     */
    private static class alarmItem
    {
        public int index = -1;
        public String name = "";
        public String datetime="";
        public alarmItem()
        {
        }
        public alarmItem(int index,String name,String datetime)
        {
            this.index = index;
            this.name = name;
            this.datetime = datetime;
       }
    }


    /**
     * Three fixed columns: row number, alarm text and date-time; every cell is read-only.
     */
    private class alarmTableModal extends AbstractTableModel
    {
        public int getRowCount()
        {
            return ZalrimexAlarmPanel.this.alarmItems.size();
        }
        public int getColumnCount()
        {
            return 3;
        }
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // rowIndex indexes alarmItems directly, so it must stay below the vector's size.
            alarmItem item = (alarmItem)ZalrimexAlarmPanel.this.alarmItems.get(rowIndex);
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
            else if (columnIndex == 1)  return "报警信息";
            else if (columnIndex == 2)  return "日期时间";
            else return "";
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        /**
         * With every cell read-only, the table's editor does not call this; a caller passing
         * column 0 must give text parseable as an int, and columns above 2 are ignored.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            alarmItem item = (alarmItem)ZalrimexAlarmPanel.this.alarmItems.get(rowIndex);
            switch(columnIndex)
            {
            case (0):
                item.index = Integer.parseInt(aValue.toString());
                break;
            case (1):
                item.name = aValue.toString();
                break;
            case (2):
                item.datetime = aValue.toString();
                break;
            }
        }
    }
}
