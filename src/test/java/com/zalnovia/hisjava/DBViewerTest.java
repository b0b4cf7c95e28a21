package com.zalnovia.hisjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.sql.Connection;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DBViewer runs the SELECT typed into its SQL area on the history database pool and shows the rows.
 */
public class DBViewerTest {

    /**
     * The pool is opened from the project's SysConfig.ini history section, as DBViewer.main does.
     * The rows are inserted only when the table is created, so reruns keep exactly IDs 1 and 2.
     */
    @BeforeClass
    public static void historyDatabase() throws Exception {
        // as DBViewer.main opens it
        DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
        Connection con = DBFactory.getInstance().pdb.getFreeConnection("DBViewerTest");
        ConnectedDB db = new ConnectedDB(con);
        if (!db.isTableExist("VIEWERTEST")) {
            db.executeCommand("CREATE TABLE VIEWERTEST (ID INTEGER, NAME VARCHAR(20))");
            db.executeCommand("INSERT INTO VIEWERTEST VALUES (1, 'pump'), (2, 'valve')");
        }
        db.close();
    }

    @Test
    public void queryButtonRunsTheSelectAndFillsTheTable() {
        DBViewer viewer = new DBViewer();
        viewer.createApp(null, null);
        // a BIGINT column holding millisecond times, as ALARM<yyyyMMdd>.LTIME does
        viewer.taSQL.setText("SELECT ID, NAME, ID + 1765500000000 AS LTIME FROM VIEWERTEST ORDER BY ID");
        viewer.btnQuery.doClick();

        assertEquals(3, viewer.dataTable.getModel().getColumnCount());
        assertEquals("NAME", viewer.dataTable.getModel().getColumnName(1));
        assertEquals(2, viewer.dataTable.getModel().getRowCount());
        assertEquals(2, viewer.dataTable.getModel().getValueAt(1, 0));
        assertEquals("valve", viewer.dataTable.getModel().getValueAt(1, 1));
        assertEquals(1765500000002L, viewer.dataTable.getModel().getValueAt(1, 2));
    }

    @Test
    public void aBinaryColumnKeepsTheColumnsAfterIt() {
        DBViewer viewer = new DBViewer();
        viewer.createApp(null, null);
        // as SNAPSHOT<yyyyMMdd>.DATA holds the archived samples
        viewer.taSQL.setText("SELECT CAST(NAME AS BINARY) AS DATA, ID FROM VIEWERTEST ORDER BY ID");
        viewer.btnQuery.doClick();

        assertEquals(2, viewer.dataTable.getModel().getRowCount());
        assertEquals(2, viewer.dataTable.getModel().getValueAt(1, 1));
    }

    @Test
    public void aDatetimeColumnShowsItsTimeOfDay() {
        DBViewer viewer = new DBViewer();
        viewer.createApp(null, null);
        viewer.taSQL.setText("SELECT CAST('2025-12-12 08:40:05' AS DATETIME) AS DT");
        viewer.btnQuery.doClick();

        javax.swing.JTable t = viewer.dataTable;
        // The renderer's text is checked rather than the stored value, since the time of day must
        // appear in what is shown.
        Object shown = t.getCellRenderer(0, 0).getTableCellRendererComponent(t, t.getValueAt(0, 0), false, false, 0, 0);
        assertTrue(((javax.swing.JLabel) shown).getText(), ((javax.swing.JLabel) shown).getText().contains("08:40:05"));
    }

    @Test
    public void aWrongStatementIsReported() {
        DBViewer viewer = new DBViewer();
        viewer.createApp(null, null);
        // The statement ends at WHERE, so it cannot run. The viewer is expected to show its
        // localized error text instead of rows.
        viewer.taSQL.setText("SELECT ID FROM VIEWERTEST WHERE");
        viewer.btnQuery.doClick();

        assertEquals(RM.gs("查询语句错误，请检查."), viewer.info.getText());
    }
}
