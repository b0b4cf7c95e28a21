package zalrimex.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data analysis tool's event list (显示全部) reads the monthly log tables TABLOGEXyyyyMM of
 * the history database (MariaDB on 127.0.0.1:3306, as the log service writes them) over a range.
 */
public class ZalrimexEventPanelTest {

    /**
     * Parses the range bounds only. The log rows store LOGTIME as text with milliseconds after a
     * colon.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Tables created by this test; JUnit builds a new instance per test, so the list starts empty
     * each time.
     */
    List<String> tables = new ArrayList<String>();

    @BeforeClass
    public static void historyDatabase() {
        // Sets up the history database connection from the named section of SysConfig.ini before
        // any test uses pdb.
        DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数",
                JRDBSet.getInstance().ProjectPath);
    }

    void logRow(String month, String time, String content) throws Exception {
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("ZalrimexEventPanelTest");
        assertNotNull(con);
        Statement st = con.createStatement();
        String table = "TABLOGEX" + month;
        // Each month table is dropped and recreated once per test, so rows left from an earlier
        // run do not change the counts.
        if (!tables.contains(table)) {
            st.execute("DROP TABLE IF EXISTS " + table);
            st.execute("CREATE TABLE " + table + " (USR VARCHAR(12), NODE VARCHAR(20), LOGTIME VARCHAR(24),"
                    + " OBJECT VARCHAR(64), CONTENT VARCHAR(200), CATALOG INT, TYPE INT, SUBTYPE INT)");
            tables.add(table);
        }
        // The values are pasted into the SQL unescaped; the test texts contain no quotes.
        st.execute("INSERT INTO " + table + " VALUES ('admin', 'node1', '" + time + "', 'AI001', '" + content
                + "', 0, 0, 0)");
        st.close();
        con.close();
    }

    @After
    public void dropTables() throws Exception {
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("ZalrimexEventPanelTest");
        Statement st = con.createStatement();
        for (String t : tables)
            st.execute("DROP TABLE IF EXISTS " + t);
        st.close();
        con.close();
    }

    List<String> allEvents(String from, String to) throws Exception {
        ZalrimexEventPanel panel = new ZalrimexEventPanel();
        panel.initialize();
        panel.Query(new Vector(), DAY.parse(from).getTime(), DAY.parse(to).getTime());
        // Selects the show-all list before the rows are read.
        panel.radio1.doClick();
        TableModel model = panel.eventTable.getModel();
        List<String> names = new ArrayList<String>();
        // Column 1 holds the CONTENT text, as the assertions compare it.
        for (int i = 0; i < model.getRowCount(); i++)
            names.add((String) model.getValueAt(i, 1));
        return names;
    }

    @Test
    public void eventsOfTheLastMonthOfARangeInOneYearAreListed() throws Exception {
        logRow("201501", "2015-01-20 08:00:00:000", "january event");
        logRow("201502", "2015-02-05 10:00:00:000", "february event");
        // The range crosses from January into February of one year, so both month tables must be
        // read, in time order.
        List<String> names = allEvents("2015-01-10 00:00:00", "2015-02-20 00:00:00");
        assertEquals(2, names.size());
        assertEquals("january event", names.get(0));
        assertEquals("february event", names.get(1));
    }

    @Test
    public void eventsOfAWholeYearBetweenStartAndEndAreListed() throws Exception {
        logRow("201706", "2017-06-15 12:00:00:000", "middle year event");
        // The range spans three years; only the middle year holds a row.
        List<String> names = allEvents("2016-12-20 00:00:00", "2018-01-10 00:00:00");
        assertEquals(1, names.size());
        assertEquals("middle year event", names.get(0));
    }
}
