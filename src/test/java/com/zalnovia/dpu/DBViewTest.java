package com.zalnovia.dpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.rtdbeditor.TablePanel;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.zalnovia.wm.WindowProperty;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * The runtime's real-time database view (the ECS task bar's RTDBVIEW module): opened in a window
 * of the started runtime as ECSTheme2.createTask opens it, it lists the units with their point
 * kinds and boards, and a double click on a unit opens the board table with the unit's boards.
 */
public class DBViewTest {

    @Test
    public void doubleClickOpensTheUnitsBoardTable() throws Exception {
        // The view is placed in a window of the started runtime, so the runtime has to be running
        // first.
        RuntimeStarter.start(null, false);
        DBTable dpus = JRDBSet.getInstance().getTable(21, 2101);
        DBTable boards = JRDBSet.getInstance().getTable(21, 2102);
        // The unit and board go into the live tables and are removed in finally, whatever the
        // asserts do.
        Record_SCADA_DPU unit = (Record_SCADA_DPU) dpus.create_record();
        unit.set_dpuName("Unit 1");
        int unitKey = dpus.addRecord(unit).key();
        Record_SCADA_IO board = (Record_SCADA_IO) boards.create_record();
        board.set_ioName("Board 1");
        board.set_iNo(1);
        // The board belongs to the unit through the unit's key in lDPU.
        board.set_lDPU(unitKey);
        int boardKey = boards.addRecord(board).key();
        try {
            DBView view = new DBView();
            // Added on the event thread, in window manager 0, as the task bar opens the view.
            SwingUtilities.invokeAndWait(() -> GSViewer.getInstance().getWindowManager(0)
                    .addFrame(new WindowProperty("", "", "", 1, 0), view, null, null));
            DefaultMutableTreeNode unitNode = null;
            for (int i = 0; i < view.root.getChildCount(); i++) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) view.root.getChildAt(i);
                // The unit is matched by key, since the sample already holds other units.
                if (((DPU) ((TreeNodeObject) n.getUserObject()).getUserObject()).dpu_id == unitKey)
                    unitNode = n;
            }
            assertNotNull(unitNode);
            DefaultMutableTreeNode unit1 = unitNode;
            // a unit of type 0: its analog and digital points, then its board
            assertEquals(3, unitNode.getChildCount());
            SwingUtilities.invokeAndWait(() -> view.onDoubleClick(unit1));

            assertEquals(1, view.tabpanel.getTabCount());
            TablePanel table = (TablePanel) view.tabpanel.getSelectedComponent();
            assertNotNull(table);
            // the table loads on its own thread behind a splash window
            for (int i = 0; i < 50 && table.table.getRowCount() == 0; i++)
                Thread.sleep(100);
            assertEquals(1, table.table.getRowCount());
            // a second double click selects the open tab
            SwingUtilities.invokeAndWait(() -> view.onDoubleClick(unit1));
            assertEquals(1, view.tabpanel.getTabCount());
            // destory is the view's own method name.
            SwingUtilities.invokeAndWait(view::destory);
        } finally {
            boards.removeRecord(boardKey);
            dpus.removeRecord(unitKey);
        }
    }
}
