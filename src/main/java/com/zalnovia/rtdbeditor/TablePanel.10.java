package com.zalnovia.rtdbeditor;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Triger;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.WavePlayer;
import com.zalnovia.univers.interfaces.ManagebleView;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Panel that shows one real-time database table in a JTable, with a row-number header and a popup
 * menu that adds, copies, pastes and edits records. Record counts shown elsewhere are always the
 * table row count minus one.
 */
public class TablePanel extends JPanel implements ActionListener, ManagebleView, HitInfo {
    private static int DEFAULT_DEPTH = 4;
    private static int EDIT_INDEX = 2;
    private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    private RealDbTableModel tableModel;
    public JTable table;
    private RowNumberTable rowHeaderTable;
    public DBTable table_buf = null;
    private BodyPopupMenu bodyPopupMenu;
    private GradientCellRenderer headerRenderer;
    private StripedCellRenderer cellRenderer;
    private String caption;
    private Object dataSource = null;
    private int[] rowIndexes = null;
    private int[] columnIndexes = null;
    private int dirtyCount;
    private boolean editable = false;

    public int current_db_id = 0;
    public int current_table_id = 0;
    public boolean[] isSoundFields = null;

    private JButton toolButton;
    public ToolPanel editerBar = null;
    JFrame frameWindow = null;
    public boolean isCataloged = false;
    public boolean isFormular = false;
    public boolean isRTU = false;

    public boolean bEdit = false;
    public int infoCount;

    /**
     * Mouse handler for the row-number header. A left release turns the header's row selection
     * into a whole-row selection in the body; a right release opens the body popup at the pointer.
     */
    private class TableMouseHandler extends MouseAdapter {
        TableMouseHandler() {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // The modifiers are compared for exact equality. Only a plain left click or Shift+left
            // click matches; Ctrl+left or a mixed combination does neither branch.
            if (e.getModifiers() == (MouseEvent.BUTTON1_MASK | MouseEvent.SHIFT_MASK) || e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                table.clearSelection();
                int rs = rowHeaderTable.getSelectedRow();
                int re = rowHeaderTable.getSelectionModel().getMaxSelectionIndex();
                table.setRowSelectionInterval(rs, re);
                // All columns are selected, so copy and area commands act on complete records.
                table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
                table.requestFocus(true);
            } else if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
                bodyPopupMenu.updateEnabledState();
                bodyPopupMenu.show(rowHeaderTable, e.getX(), e.getY());
            }
        }
    }

    /**
     * Context menu for the table body. It is rebuilt on every populate call, and items are found
     * again later by their display text.
     */
    private class ContextMenu extends JPopupMenu implements ActionListener {
        String addItem = RM.gs("添加");
        String copyItem = RM.gs("复制");
        String pasteItem = RM.gs("粘贴");
        String undoItem = RM.gs("撤销");
        String redoItem = RM.gs("重做");
        String sequenceFillItem = RM.gs("序列填充");
        String replaceItem = RM.gs("字符替换");
        String clearFlagItem = RM.gs("统一去除标志");
        String formulaItem = RM.gs("编辑公式");
        String soundPreviewItem = RM.gs("声音预览");
        String syncSoundItem = RM.gs("声音文件同步");
        private int selectedRow;
        private int selectedColumn;

        // 0:图标路径 1:显示名称 2:对应命令
        private String[][] areaMenuItems = {
                {"fill.gif", sequenceFillItem, "AreaFill"},
                {"pastearea.gif", areaCopyItem, "AreaCopy"},
                {"research.gif", replaceItem, "StringReplace"},
                {"check.png", addFlagItem, "AddFlag"},
                {"uncheck.png", clearFlagItem, "RemoveFlag"}
        };
        private String[][] formulaMenuItems = {
                {"calculator.gif", formulaItem, "EditCalculator"}
        };
        private String[][] alarmMenuItems = {
                {"alarm.gif", alarmItem, "ConfigAlarm"}
        };
        // 0:图标路径 1:显示名称 2:"1"表示仅编辑状态可用 3:对应命令
        private String[][] soundMenuItems = {
                {"sound.gif", soundPreviewItem, "0", "SoundPreview"},
                {"refresh.gif", syncSoundItem, "1", "SyncSound"},
        };

        /**
         * Rebuilds the menu for the clicked cell. Area items appear only when modle is 2 or more
         * and editing is on. selectedRow and selectedColumn are kept for the later action
         * handlers.
         */
        public void populate(int vrow, int vcolomn, int modle) {
            removeAll();
            int i = 0;
            int j = 0;
            for (i = 0; i < menuItemDefs.length; ++i) {
                if (menuItemDefs[i][0].equals("-")) {
                    addSeparator();
                } else if (!menuItemDefs[i][2].equals("1") || bEdit) {
                    JMenuItem mi = new JMenuItem(menuItemDefs[i][1]);
                    mi.setName(menuItemDefs[i][1]);
                    mi.setIcon(Editer.iconFactory.getIcon(menuItemDefs[i][0]));
                    mi.setActionCommand(menuItemDefs[i][3]);
                    mi.addActionListener(this);
                    if (menuItemDefs[i][3].equals("FindRecord")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
                    } else if (menuItemDefs[i][3].equals("OnCopy")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
                    } else if (menuItemDefs[i][3].equals("OnPaste")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
                    } else if (menuItemDefs[i][3].equals("OnUndo")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
                    } else if (menuItemDefs[i][3].equals("OnRedo")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
                    }
                    add(mi);
                }
            }
            this.selectedRow = vrow;
            this.selectedColumn = vcolomn;
            boolean cf = false;
            // Add is allowed only while editing, and never in CyberLogic state. For a cataloged
            // table it is further limited to formula or RTU tables. The same rule is repeated
            // further down for tables 2105 to 2108.
            if (Global.getInstance().isCyberLogicState()) {
                cf = false;
            } else {
                if (isCataloged) {
                    if (isFormular || isRTU) cf = bEdit;
                    else cf = false;
                } else {
                    cf = bEdit;
                }
            }
            setItemEnabled(addItem, cf);
            setItemEnabled(pasteItem, bEdit);
            if (bEdit) {
                // While editing, Undo and Redo follow whether their stacks hold anything. Outside
                // editing both stay disabled.
                if (tableModel.undoStack.size() == 0) setItemEnabled(undoItem, false);
                else setItemEnabled(undoItem, true);
                if (tableModel.redoStack.size() == 0) setItemEnabled(redoItem, false);
                else setItemEnabled(redoItem, true);
            } else {
                setItemEnabled(undoItem, bEdit);
                setItemEnabled(redoItem, bEdit);
            }

            if (modle >= 2 && bEdit) {
                addSeparator();
                for (j = 0; j < areaMenuItems.length; ++j) {
                    JMenuItem mi = new JMenuItem(areaMenuItems[j][1]);
                    mi.setName(areaMenuItems[j][1]);
                    mi.setActionCommand(areaMenuItems[j][2]);
                    mi.setIcon(Editer.iconFactory.getIcon(areaMenuItems[j][0]));
                    mi.addActionListener(this);
                    add(mi);
                }
            }

            // This check excludes the last table row, so formula and sound items are never offered
            // on it.
            if ((current_table_id == 105 || current_table_id == 2114 || isFormular) && (selectedRow < table.getRowCount() - 1)) {
                if (bEdit) {
                    addSeparator();
                    for (j = 0; j < formulaMenuItems.length; ++j) {
                        JMenuItem mi = new JMenuItem(formulaMenuItems[j][1]);
                        mi.setName(formulaMenuItems[j][1]);
                        mi.setActionCommand(formulaMenuItems[j][2]);
                        mi.setIcon(Editer.iconFactory.getIcon(formulaMenuItems[j][0]));
                        mi.addActionListener(this);
                        add(mi);
                    }
                }
            }
            // isSoundFields is indexed by the clicked view column, so it must have an entry for
            // every column.
            if (isSoundFields[selectedColumn]) {
                if (selectedRow < table.getRowCount() - 1) {
                    addSeparator();
                    for (j = 0; j < soundMenuItems.length; ++j) {
                        if (!soundMenuItems[j][2].equals("1") || bEdit) {
                            JMenuItem mi = new JMenuItem(soundMenuItems[j][1]);
                            mi.setName(soundMenuItems[j][1]);
                            mi.setActionCommand(soundMenuItems[j][3]);
                            mi.setIcon(Editer.iconFactory.getIcon(soundMenuItems[j][0]));
                            mi.addActionListener(this);
                            add(mi);
                        }
                    }
                }
            }
            if (current_table_id == 2112 && bEdit) {
                addSeparator();
                for (j = 0; j < alarmMenuItems.length; ++j) {
                    JMenuItem mi = new JMenuItem(alarmMenuItems[j][1]);
                    mi.setName(alarmMenuItems[j][1]);
                    mi.setActionCommand(alarmMenuItems[j][2]);
                    mi.setIcon(Editer.iconFactory.getIcon(alarmMenuItems[j][0]));
                    mi.addActionListener(this);
                    add(mi);
                }
            }

            // These rules run last and override the Add state set above. In project type 2, Add is
            // forced on for 2101, 2102, 2105 and 2106, even when not editing. Otherwise 2101 and
            // 2102 are always disabled.
            if (DPUManager.getInstance().project_type == 2) {
                if (current_table_id == 2101 || current_table_id == 2102 || current_table_id == 2106 || current_table_id == 2105) {
                    setItemEnabled(addItem, true);
                }
            } else {
                if (current_table_id == 2101 || current_table_id == 2102) {
                    setItemEnabled(addItem, false);
                } else if (current_table_id == 2106 || current_table_id == 2105 || current_table_id == 2107 || current_table_id == 2108) {
                    cf = false;
                    if (Global.getInstance().isCyberLogicState()) {
                        cf = false;
                    } else {
                        if (isCataloged) {
                            if (isFormular || isRTU) cf = bEdit;
                            else cf = false;
                        } else {
                            cf = bEdit;
                        }
                    }
                    setItemEnabled(addItem, cf);
                }
            }
        }

        public void setEditFormulaEnabled(boolean enable) {
            setItemEnabled(formulaItem, enable);
        }

        public void setSoundEnabled(boolean enable) {
            setItemEnabled(soundPreviewItem, enable);
            setItemEnabled(syncSoundItem, enable);
        }

        /**
         * Finds the item by the component name, which was set to its display text. Only the first
         * match changes, so display texts must be unique. If no item matches, for example one that
         * was not added in this mode, nothing happens.
         */
        private void setItemEnabled(String itemName, boolean enable) {
            MenuElement[] me = getSubElements();
            for (int j = 0; j < me.length; ++j) {
                Component c = me[j].getComponent();
                if (itemName.equals(c.getName())) {
                    c.setEnabled(enable);
                    break;
                }
            }
        }

        public void actionPerformed(ActionEvent e) {
            Rectangle rect;
            Object cellV2;
            Rectangle bounds;
            String cmd = e.getActionCommand();
            if (cmd.equals("AddRecord")) {
                if (!bEdit) return;
                // Network-node table: an empty name or a cancelled dialog does nothing. A name
                // already used by an existing record is rejected before anything is created.
                if (current_db_id == 1 && current_table_id == 101) {
                    String s = "";
                    int i = 0;
                    s = (String) JOptionPane.showInputDialog(frameWindow, RM.gs("输入节点名称："), "");
                    if (s != null && s.length() > 0) {
                        Record_SYSTEM_NetNode bufRecord = null;
                        for (i = 0; i < table_buf.getRecordCount(); ++i) {
                            bufRecord = (Record_SYSTEM_NetNode) table_buf.getRecord(i);
                            if (bufRecord.get_strName().equals(s)) {
                                JOptionPane.showMessageDialog(frameWindow, RM.gs("节点名称重复"), RM.gs("系统提示"), JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }
                        bufRecord = (Record_SYSTEM_NetNode) table_buf.create_record();
                        bufRecord.set_strName(s);
                        TableRecord rd = table_buf.addRecord(bufRecord);
                        // rowKeys must gain the new key before fireTableDataChanged, because the
                        // model maps rows through it.
                        tableModel.rowKeys.add(Integer.valueOf(rd.key()));
                        tableModel.fireTableDataChanged();
                        Global.getInstance().checkNetProcess();
                        Global.getInstance().addKPI(rd.key());
                        rect = table.getCellRect(table.getRowCount() - 1, 0, true);
                        table.scrollRectToVisible(rect);
                        rowHeaderTable.revalidate();
                        rowHeaderTable.repaint();
                        table.revalidate();
                        infoCount = table.getRowCount() - 1;
                        editerBar.showRecordCount(infoCount);
                        JRDBSet.getInstance().informRuntime();
                    }
                } else if (isFormular) {
                    TableRecord rd = addPoint();
                    if (null != rd) {
                        tableModel.rowKeys.add(Integer.valueOf(rd.key()));
                        tableModel.fireTableDataChanged();
                        rowHeaderTable.revalidate();
                        rowHeaderTable.repaint();
                        table.revalidate();
                        infoCount = table.getRowCount() - 1;
                        editerBar.showRecordCount(infoCount);
                        JRDBSet.getInstance().informRuntime();
                    }
                } else if (isRTU) {
                    int recordCnt;
                    String s = JOptionPane.showInputDialog(frameWindow, RM.gs("增加记录个数："), "1");
                    int number = 1;
                    try {
                        // Cancelling gives null, and Integer.parseInt(null) also throws
                        // NumberFormatException, so cancel and non-numeric input both return
                        // without adding.
                        recordCnt = Integer.parseInt(s);
                    } catch (NumberFormatException ex) {
                        return;
                    }
                    // In Lite mode the count is capped at the remaining point allowance. Example:
                    // limit 1000, 990 points used, 20 requested gives 10. If the limit is already
                    // reached the count drops to 0 or below and nothing is added.
                    if (Global.getInstance().isCyberLite()) {
                        int lmt = Global.getInstance().getLimit();
                        int base = Global.getInstance().getRealPoints();
                        if (base + recordCnt > lmt) {
                            recordCnt = lmt - base;
                        }
                    }
                    if (recordCnt >= 1) {
                        int[] keys = TablePanel.this.addPoints(recordCnt);
                        for (int i = 0; i < recordCnt; ++i) {
                            // A key of 0 is skipped, so that record is never added to rowKeys and
                            // never shown.
                            if (keys[i] == 0) continue;
                            tableModel.rowKeys.add(Integer.valueOf(keys[i]));
                        }
                        tableModel.fireTableDataChanged();
                        rowHeaderTable.revalidate();
                        rowHeaderTable.repaint();
                        table.revalidate();
                        infoCount = table.getRowCount() - 1;
                        editerBar.showRecordCount(infoCount);
                        JRDBSet.getInstance().informRuntime();
                    }
                } else {
                    int rowNo = 0;
                    int colCount = 0;
                    int[] keyfs = table_buf.getKeyFields();
                    if (null == keyfs) {
                        colCount = table.getSelectedColumnCount();
                        // With every column selected, Add duplicates the selected rows. It appends
                        // one record per selected row, then copies the selection into the new
                        // rows.
                        if (colCount == table.getColumnCount()) {
                            // rowNo is taken before any record is added. The paste starts there.
                            rowNo = table.getRowCount() - 1;
                            int from = table.getSelectedRow();
                            int to = table.getSelectionModel().getMaxSelectionIndex();
                            int selRowCnt = table.getSelectedRowCount();
                            // If the selection reaches the last row, that row is not counted as a
                            // record to duplicate.
                            if (to == table.getRowCount() - 1) --selRowCnt;
                            for (int i = 0; i < selRowCnt; ++i) {
                                ((RealDbTableModel) table.getModel()).addNewRecord();
                            }
                            // 复制选中的行并粘贴到新增的记录中
                            table.setRowSelectionInterval(from, to);
                            // Copy and paste both start at column 1, so column 0 is never copied
                            // and the pasted columns line up.
                            table.setColumnSelectionInterval(1, table.getColumnCount() - 1);
                            copySelectionToClipboard();
                            table.setRowSelectionInterval(rowNo, rowNo);
                            table.setColumnSelectionInterval(1, 1);
                            pasteFromClipboard();
                        } else {
                            String s = JOptionPane.showInputDialog(frameWindow, RM.gs("增加记录个数："), "1");
                            int number = 1;
                            try {
                                number = Integer.parseInt(s);
                            } catch (NumberFormatException ex) {
                                return;
                            }
                            if (number >= 1) {
                                for (int i = 0; i < number; ++i) {
                                    ((RealDbTableModel) table.getModel()).addNewRecord();
                                }
                            }
                        }
                    } else {
                        KeyFieldDialog dlg = new KeyFieldDialog(frameWindow, keyfs);
                        // Cancelling adds nothing. After a successful add the whole view is
                        // rebuilt and the scroll code below is skipped. A failed add falls through
                        // to the refresh below.
                        if (dlg.confirmed == false) return;
                        if (((RealDbTableModel) table.getModel()).addRecordWithValues(keyfs, dlg.result)) {
                            TablePanel.this.build(true);
                            return;
                        }
                    }
                    rect = table.getCellRect(table.getRowCount() - 1, 0, true);
                    table.scrollRectToVisible(rect);
                    rowHeaderTable.revalidate();
                    rowHeaderTable.repaint();
                    table.revalidate();
                    infoCount = table.getRowCount() - 1;
                    editerBar.showRecordCount(infoCount);
                    JRDBSet.getInstance().informRuntime();
                }
            } else if (cmd.equals("OnCopy")) {
                copySelectionToClipboard();
            } else if (cmd.equals("OnPaste")) {
                pasteFromClipboard();
                rowHeaderTable.revalidate();
                table.revalidate();
            } else if (cmd.equals("SelectAll")) {
                int count = table.getRowCount();
                table.setRowSelectionInterval(0, count - 1);
            } else if (cmd.equals("AreaFill")) {
                if (!bEdit) return;
                TablePanel.this.fillSequence();
            } else if (cmd.equals("StringReplace")) {
                if (!bEdit) return;
                TablePanel.this.replaceInSelection();
            } else if (cmd.equals("AreaCopy")) {
                if (!bEdit) return;
                TablePanel.this.copyRowToSelection(selectedRow);
            } else if (cmd.equals("FindRecord")) {
                TablePanel.this.showSearchDialog();
            } else if (cmd.equals("EditCalculator")) {
                FormulaEditorDialog fe = null;
                if (isFormular) {
                    int logId = 0;
                    int repId = 0;
                    // selectedRow indexes rowKeys directly, so view row order must match rowKeys
                    // order.
                    int rowKey = (Integer) tableModel.rowKeys.get(selectedRow);
                    if (table_buf.getTableid() == 2105) {
                        logId = ((Record_SCADA_Analog) table_buf.findByKey(rowKey)).get_FormulaID32();
                    } else if (table_buf.getTableid() == 2106) {
                        logId = ((Record_SCADA_Digit) table_buf.findByKey(rowKey)).get_FormulaID32();
                    }
                    fe = new FormulaEditorDialog(frameWindow, logId, rowKey, table_buf.getTableid());
                } else if (table_buf.getTableid() == 2114) {
                    int logId = 0;
                    int repId = 0;
                    int rowKey = (Integer) tableModel.rowKeys.get(selectedRow);
                    int fmKey = ((Record_SCADA_Triger) table_buf.findByKey(rowKey)).get_LogicalID32();
                    fe = new FormulaEditorDialog(frameWindow, fmKey, rowKey);
                } else {
                    fe = new FormulaEditorDialog(frameWindow, selectedRow, 0, 0);
                }
                if (fe.loadFormula()) {
                    Dimension dm = fe.getPreferredSize();
                    Rectangle rt = frameWindow.getBounds();
                    // Centres the dialog on the frame using its preferred size. Example: frame
                    // x=100, width 1000, dialog width 400 gives x = (1000-400)/2+100 = 400.
                    fe.setLocation((rt.width - dm.width) / 2 + rt.x, (rt.height - dm.height) / 2 + rt.y);
                    fe.pack();
                    fe.setVisible(true);
                    // Rebuilding resets the view, so the visible rectangle is saved first and
                    // scrolled back to afterwards.
                    if (fe.isChanged) {
                        cellV2 = null;
                        bounds = table.getVisibleRect();
                        TablePanel.this.build(true);
                        table.scrollRectToVisible(bounds);
                    }
                }
            } else if (cmd.equals("SoundPreview")) {
                // The cell is read later on the event thread, after the menu action has finished.
                // The value is cast to String, so a sound column must hold strings.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Object cellV = table.getValueAt(selectedRow, selectedColumn);
                        if (cellV != null && ((String) cellV).length() > 0) {
                            JRDBSet.getInstance();
                            // Preview plays the file from the local project directory.
                            String sound = JRDBSet.ProjectPath + "/sound/" + (String) cellV;
                            WavePlayer.getInstance().playSound(sound);
                        }
                    }
                });
            } else if (cmd.equals("SyncSound")) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Object cellV = table.getValueAt(selectedRow, selectedColumn);
                        if (cellV != null && ((String) cellV).length() > 0) {
                            RDBTools tools = RDBTools.getInstance();
                            JRDBSet.getInstance();
                            // Sync pushes the relative /project/<name>/sound path to every node,
                            // not the local ProjectPath.
                            String sound = "/project/" + JRDBSet.ProjectName + "/sound/" + (String) cellV;
                            tools.synchronize2AllNode(sound);
                        }
                    }
                });
            } else if (cmd.equals("OnUndo")) {
                undo();
            } else if (cmd.equals("OnRedo")) {
                redo();
            } else if (cmd.equals("AddFlag")) {
                if (!bEdit) return;
                TablePanel.this.updateFlagBits(true);
            } else if (cmd.equals("RemoveFlag")) {
                if (!bEdit) return;
                TablePanel.this.updateFlagBits(false);
            } else if (cmd.equals("ConfigAlarm")) {
                new OutputPointDialog(frameWindow);
            }
        }
    }
}
