/*
 * Shows the control-queue head records of one DPU in a table and, when the panel is built editable
 * and the user holds right 115, lets the user create and delete them. onDpuChanged refills the
 * shared queues vector from table (21, 2115), and the table model reads rows straight from that
 * vector, so vector index and table row always match. Every selection change is pushed to the
 * registered QueueSelectionListeners as (id, type, DPU), with zeros when no row is selected. These
 * changes come from a row click, a create, a delete or a reload. onEditModeChanged hides the
 * buttons and disables the table while editing is on.
 */
package com.zalnovia.DCSHMI.ECS.controlqueue;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_RcHead;
import com.zalnovia.realdb.record.Record_SCADA_RcStep;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class ControlQueuePanel extends JPanel implements EditModeListener, ActionListener, DpuChangeListener {
    /**
     * QueueSelectionListeners, notified in the order they were added; a listener added twice is
     * called twice.
     */
    private Vector listeners = new Vector();
    private JTable queueTable;
    /**
     * Record_SCADA_RcHead entries for the current DPU; element i is table row i, so every change
     * here must be followed by revalidate/repaint.
     */
    private Vector queues = new Vector();
    private JButton standardButton;
    private JButton temporaryButton;
    private JButton wholeStationButton;
    private JButton deleteButton;
    private JPanel buttonPanel;
    /**
     * Stays -1 until the first onDpuChanged call; while it is negative the buttons are kept hidden
     * and no cell is editable.
     */
    private int dpuId = -1;
    private boolean editable = false;

    public ControlQueuePanel(boolean editable) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(RM.gs("顺控列表")));
        queueTable = new JTable(new ControlQueueTableModel());
        queueTable.addMouseListener(new QueueRowClickAdapter());
        queueTable.setRowHeight(27);
        add(new JScrollPane(queueTable), BorderLayout.CENTER);

        this.editable = editable;
        buttonPanel = new JPanel();
        // The four buttons exist only if this check passes at construction, otherwise their fields
        // stay null; buttonPanel itself is always created so later setVisible calls have a target,
        // but it is only added to the panel here.
        if (editable && RDBTools.getInstance().CheckRights(115)) {
            standardButton = new JButton(RM.gs("新建标准顺控"));
            standardButton.addActionListener(this);
            buttonPanel.add(standardButton);

            temporaryButton = new JButton(RM.gs("新建临时顺控"));
            temporaryButton.addActionListener(this);
            buttonPanel.add(temporaryButton);

            wholeStationButton = new JButton(RM.gs("新建整站复归"));
            wholeStationButton.addActionListener(this);
            buttonPanel.add(wholeStationButton);

            deleteButton = new JButton(RM.gs("删除顺控"));
            deleteButton.addActionListener(this);
            buttonPanel.add(deleteButton);

            add(buttonPanel, BorderLayout.SOUTH);
            // Hidden until onDpuChanged decides the DPU and rights allow editing.
            buttonPanel.setVisible(false);
        }
    }

    public void addListener(QueueSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(QueueSelectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * The three create buttons share one path that differs only in the type code, 4 for standard,
     * 5 for temporary and 3 for whole-station; the delete button removes the selected head and its
     * steps after confirmation.
     */
    public void actionPerformed(ActionEvent e) {
        Object w = e.getSource();
        if (w.equals(standardButton) || w.equals(temporaryButton) || w.equals(wholeStationButton)) {
            Record_SCADA_RcHead qhead = new Record_SCADA_RcHead();
            qhead.set_Author(RDBTools.getInstance().GetCurrentUserID());
            // Listeners below are given the id, type and DPU read from qhead, the object handed to
            // addRecord, while queues keeps the record that addRecord returns.
            qhead.set_ID32(0);
            // The new head belongs to the DPU currently shown, so it passes the same filter
            // onDpuChanged uses.
            qhead.set_lDPU(dpuId);
            qhead.set_tEditTime(new Date());
            if (w.equals(standardButton)) {
                qhead.set_iType(4);
            } else if (w.equals(temporaryButton)) {
                qhead.set_iType(5);
            } else if (w.equals(wholeStationButton)) {
                qhead.set_iType(3);
            }
            qhead.set_strName("new control queue");

            // Table (21, 2115) is the same head table onDpuChanged reads, so a reload will list
            // this record again.
            DBTable table = JRDBSet.getInstance().getTable(21, 2115);
            queues.add((Record_SCADA_RcHead) table.addRecord(qhead));
            queueTable.revalidate();
            queueTable.repaint();

            // The new record was appended, so its row is the last one, index size - 1.
            queueTable.getSelectionModel().setSelectionInterval(queues.size() - 1, queues.size() - 1);
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                QueueSelectionListener l = (QueueSelectionListener) it.next();
                l.onSelectionChanged(qhead.get_ID32(), qhead.get_iType(), qhead.get_lDPU());
            }
        } else if (w.equals(deleteButton)) {
            // With no row selected getSelectedRow returns -1 and the delete does nothing.
            int row = queueTable.getSelectedRow();
            if (row >= 0) {
                Record_SCADA_RcHead head = (Record_SCADA_RcHead) queues.get(row);
                // Size before removal, used below to choose which row to select afterwards.
                int count = queues.size();
                if (JOptionPane.showConfirmDialog(this,
                        RM.gs("您确认删除选中的遥控序列吗")
                        + "?",
                        RM.gs("确认"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // The head is removed first, then every step record in table (21, 2116) whose
                    // lRcHead equals the head id.
                    DBTable table = JRDBSet.getInstance().getTable(21, 2115);
                    table.removeRecord(head.get_ID32());
                    table = JRDBSet.getInstance().getTable(21, 2116);
                    // Step ids are gathered in one pass and removed in a second, so the scan over
                    // getRecord(i) runs while that table is unchanged.
                    Vector steps = new Vector();
                    for (int i = 0; i < table.getRecordCount(); i++) {
                        Record_SCADA_RcStep step = (Record_SCADA_RcStep) table.getRecord(i);
                        if (step.get_lRcHead() == head.get_ID32()) {
                            steps.add(step.get_ID32());
                        }
                    }
                    Integer id;
                    for (Iterator it = steps.iterator(); it.hasNext();) {
                        id = (Integer) it.next();
                        table.removeRecord(id.intValue());
                    }

                    queues.remove(row);

                    // Example: with 3 rows, deleting row 2 (the last) selects row 1, and deleting
                    // row 0 selects row 0, the former row 1; when the only row is deleted
                    // selectRow stays -1 and listeners get zeros.
                    int selectRow = -1;
                    if (count > 1) {
                        if (row == count - 1) {
                            selectRow = row - 1;
                        } else {
                            selectRow = row;
                        }
                    }
                    int qid;
                    int type;
                    // This local shadows the dpuId field; the field still holds the DPU being
                    // shown.
                    int dpuId;
                    if (selectRow >= 0) {
                        queueTable.getSelectionModel().setSelectionInterval(selectRow, selectRow);
                        head = (Record_SCADA_RcHead) queues.get(selectRow);
                        qid = head.get_ID32();
                        type = head.get_iType();
                        dpuId = head.get_lDPU();
                    } else {
                        qid = 0;
                        type = 0;
                        dpuId = 0;
                    }
                    for (Iterator it = listeners.iterator(); it.hasNext();) {
                        QueueSelectionListener l = (QueueSelectionListener) it.next();
                        l.onSelectionChanged(qid, type, dpuId);
                    }

                    queueTable.revalidate();
                    queueTable.repaint();
                }
            }
        }
    }

    /**
     * Replaces the list with the heads of the given DPU, selects the first row, tells listeners
     * about it, then sets button visibility for that DPU.
     */
    public void onDpuChanged(int dpuId) {
        this.dpuId = dpuId;
        DBTable table = JRDBSet.getInstance().getTable(21, 2115);
        queues.clear();
        for (int i = 0; i < table.getRecordCount(); i++) {
            Record_SCADA_RcHead qhead = (Record_SCADA_RcHead) table.getRecord(i);
            if (qhead.get_lDPU() == dpuId) {
                // Only types 3, 4 and 5 are listed, the same codes the create buttons assign.
                if (qhead.get_iType() == 4 || qhead.get_iType() == 5 || qhead.get_iType() == 3) {
                    queues.add(qhead);
                }
            }
        }

        queueTable.revalidate();
        queueTable.repaint();
        // Selection is set first and then read back through getSelectedRow, so listeners get the
        // first head, or zeros when the list is empty.
        if (queues.size() > 0) {
            queueTable.getSelectionModel().setSelectionInterval(0, 0);
        } else {
            queueTable.getSelectionModel().clearSelection();
        }
        int qid = 0;
        int type = 0;
        int dpu = 0;
        int row = queueTable.getSelectedRow();
        if (row >= 0) {
            Record_SCADA_RcHead qhead = (Record_SCADA_RcHead) queues.get(row);
            qid = qhead.get_ID32();
            type = qhead.get_iType();
            dpu = qhead.get_lDPU();
        }
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            QueueSelectionListener l = (QueueSelectionListener) it.next();
            l.onSelectionChanged(qid, type, dpu);
        }

        // Buttons show only for a DPU id of 0 or more on an editable panel whose user holds right
        // 115; the whole-station button is made visible again here in case an earlier call with
        // DPU 0 hid it.
        if (this.dpuId >= 0 && editable) {
            if (RDBTools.getInstance().CheckRights(115)) {
                buttonPanel.setVisible(true);
                standardButton.setEnabled(true);
                temporaryButton.setEnabled(true);
                wholeStationButton.setVisible(true);
                wholeStationButton.setEnabled(true);
                deleteButton.setEnabled(true);
            } else {
                buttonPanel.setVisible(false);
            }
        } else {
            buttonPanel.setVisible(false);
        }
        // For DPU 0 the whole-station button is hidden even when the others show; the null check
        // covers panels whose buttons were never created.
        if (this.dpuId == 0) {
            if (wholeStationButton != null) {
                wholeStationButton.setVisible(false);
            }
        }
    }

    /**
     * Leaving edit mode shows the buttons only for a positive dpuId on an editable panel with
     * right 115; entering edit mode always hides them.
     */
    public void onEditModeChanged(boolean editMode) {
        if (editMode == false) {
            if (dpuId > 0 && editable) {
                if (RDBTools.getInstance().CheckRights(115)) {
                    buttonPanel.setVisible(true);
                } else {
                    buttonPanel.setVisible(false);
                }
            } else {
                buttonPanel.setVisible(false);
            }
        } else {
            buttonPanel.setVisible(false);
        }
        // A disabled table also makes QueueRowClickAdapter ignore clicks, since it checks
        // isEnabled.
        queueTable.setEnabled(!editMode);
    }

    /**
     * Reports a plain single left click on the table to the listeners, using the clicked row's
     * head or zeros for a click below the last row.
     */
    private class QueueRowClickAdapter extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            e.consume();
            JTable t = (JTable) e.getSource();
            Point p = e.getPoint();
            int row = t.rowAtPoint(p);
            int column = t.columnAtPoint(p);
            if (!t.isEnabled()) {
                return;
            }

            // The modifiers are compared with ==, so a left click with Ctrl or Shift held carries
            // extra bits and is ignored.
            if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                // left click
                if (e.getClickCount() == 1) {
                    int qid;
                    int type;
                    int dpuId;
                    // rowAtPoint returns -1 when the point is below the last row.
                    if (row >= 0) {
                        Record_SCADA_RcHead qhead = (Record_SCADA_RcHead) queues.get(row);
                        qid = qhead.get_ID32();
                        type = qhead.get_iType();
                        dpuId = qhead.get_lDPU();
                    } else {
                        qid = 0;
                        type = 0;
                        dpuId = 0;
                    }
                    for (Iterator it = listeners.iterator(); it.hasNext();) {
                        QueueSelectionListener l = (QueueSelectionListener) it.next();
                        l.onSelectionChanged(qid, type, dpuId);
                    }
                }
            }
        }
    }

    /**
     * Three columns read from queues: name, a type label and the author's user name.
     */
    private class ControlQueueTableModel extends AbstractTableModel {
        public int getRowCount() {
            return queues.size();
        }

        public int getColumnCount() {
            return 3;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            Record_SCADA_RcHead qhead = (Record_SCADA_RcHead) queues.get(rowIndex);
            if (columnIndex == 0) {
                // Only the name column is stored, written into the head object held in queues.
                qhead.set_strName(aValue.toString());
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Object v = null;
            Record_SCADA_RcHead qhead = (Record_SCADA_RcHead) queues.get(rowIndex);
            if (columnIndex == 0) {
                v = qhead.get_strName();
            } else if (columnIndex == 1) {
                // A type other than 3, 4 or 5 leaves the cell null; rows loaded by onDpuChanged
                // never have one.
                if (qhead.get_iType() == 4) {
                    v = RM.gs("典型票");
                }
                else if (qhead.get_iType() == 5) {
                    v = RM.gs("一般票");
                }
                else if (qhead.get_iType() == 3) {
                    v = RM.gs("整站复归");
                }
            } else if (columnIndex == 2) {
                // The author id is looked up by key in table (1, 103); when no user is found the
                // cell shows an empty string.
                Record_SYSTEM_User u = (Record_SYSTEM_User) JRDBSet.getInstance().getTable(1, 103).findByKey(qhead.get_Author());
                if (u != null) {
                    v = u.get_strName();
                } else {
                    v = "";
                }
            }
            return v;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return RM.gs("顺控名称");
            } else if (column == 1) {
                return RM.gs("顺控类型");
            } else if (column == 2) {
                return RM.gs("作者");
            }
            return "";
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the name column is editable, and only under the same DPU, editable-panel and
            // right 115 conditions that show the buttons.
            if (dpuId >= 0 && editable && RDBTools.getInstance().CheckRights(115) && columnIndex == 0) {
                return true;
            }
            return false;
        }
    }
}
