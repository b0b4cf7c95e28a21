package com.zalnovia.rtdbeditor;

import com.zalnovia.dpu.PointType;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SCADA_SetPoint;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.ComboCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueComboEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.PopupFlagEditor;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.ManagebleView;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TablePanel extends JPanel implements ActionListener, ManagebleView, HitInfo {


    public JTable table;
    public DBTable table_buf = null;

    private RealDbTableModel tableModel;
    private RowNumberTable rowHeaderTable;

    public boolean bEdit = false;
    public boolean translate = true;
    public int infoCount;
    private String caption;

    private JButton toolButton;

    private Color highlightColor = new Color(218, 255, 218);

    public String showColumn;
    private int[] indexes = null;
    private int index;
    public boolean bSort = false;
    public int sortCol = 0;
    public boolean sortOrder = RealDbTableModel.DEFAULT_SORT_ORDER;
    private static int DEFAULT_DEPTH = 4;
    public ToolPanel editerBar = null;


    //下面是当前表名变量
    public int current_db_id = 0;
    public int current_table_id = 0;


    /**
     * One entry per column. It is set to true for columns edited through the flag checklist
     * editor.
     */
    public boolean[] isFlagFields = null;

    public int mode = 0;


    JFrame frameWindow = null;

    public boolean isProcessEditable = false;
    public boolean isCataloged = false;
    public boolean isFormular = false;
    int catalogCol1;
    int catalogCol2;
    int catalogValue1;
    int catalogValue2;


    /**
     * Saves column widths per table id and view column index, only in mode 0. Hidden columns have
     * width 0 and are skipped, so hiding a column keeps its previously saved width.
     */
    void saveWidthConfig() {
        if (mode == 0) {
            DefaultTableColumnModel dcm = (DefaultTableColumnModel) table.getColumnModel();
            for (int col = 0; col < dcm.getColumnCount(); col++) {
                int w2 = dcm.getColumn(col).getWidth();
                if (w2 > 0) {
                    // Subtracts the 10-pixel margin that packColumn adds back.
                    Global.widthConfig.setValue(table_buf.getTableid() + "", col + "", w2 - 10);
                }
            }
        }

    }

    public boolean checkRight() {
        return true;
    }

    /**
     * Deletes the selected rows after confirmation. It does nothing unless the panel is in edit
     * mode. The model receives the row array with -1 in place of any excluded row.
     */
    private void deleteSelectedRecords() {
        if (!bEdit) {
            return;
        }

        int[] row = table.getSelectedRows();
        int count = table.getSelectedRowCount();
        //未选择任何行
        if (row.length == 0) {
            return;
        }

        //最后一行不参与删除
        if (row[row.length - 1] == table.getRowCount() - 1) {
            row[row.length - 1] = -1;
        }

        //报警级别特殊检测
        if (current_table_id == 2112) {
            // If any selected row index is 6 or below, the whole delete is refused, not just those
            // rows.
            for (int aRow : row) {
                if (aRow <= 6) {
                    JOptionPane.showMessageDialog(this.frameWindow,
                            RM.gs("\u4e0d\u53ef\u5220\u9664\u5185\u7f6e\u7684\u62a5\u8b66\u7b49\u7ea7"),
                            RM.gs("\u63d0\u793a"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

        }

        int n = 0;

        if ( (n = JOptionPane.showConfirmDialog(this.frameWindow,
                RM.gs("\u662f\u5426\u771f\u7684\u8981\u5220\u9664\u6240\u9009\u8bb0\u5f55\uff1f"),
                JRDBSet.getSystemName(), JOptionPane.YES_NO_OPTION))
                == JOptionPane.YES_OPTION) {
            RealDbTableModel model = (RealDbTableModel) table.getModel();

            model.deleteRecords(row);
            //处理行头
            rowHeaderTable.revalidate();
            table.revalidate();


            // The final row is left out of the count, matching the check above.
            infoCount = table.getRowCount() - 1;
            editerBar.showRecordCount(infoCount);
        }

    }

    /**
     * Does nothing outside edit mode or when there is nothing to undo.
     */
    public void undo() {
        if (!this.bEdit) {
            return;
        }
        if (tableModel.undoStack.size() == 0) {
            return;
        }
        tableModel.undo();
        table.revalidate();
        table.repaint();

    }

    /**
     * Does nothing outside edit mode or when there is nothing to redo.
     */
    public void redo() {
        if (!this.bEdit) {
            return;
        }
        if (tableModel.redoStack.size() == 0) {
            return;
        }
        tableModel.redo();
        table.revalidate();
        table.repaint();
    }

    /**
     * Appends num new point records to the current catalog and returns what addRecordNoBuild2 gave
     * for each one. For table ids not handled here, the result is num zeros and nothing is added.
     * A negative num throws when the array is created.
     */
    public int[] addPoints(int num) {
        int[] result = new int[num];
        for (int i = 0; i < num; i++) {
            result[i] = 0;
        }

        if (this.current_table_id == 2105) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_Analog x = null;

            // Finds the highest iIOOrder among records whose unsigned key has catalogValue1 in its
            // top byte. For example, key 0x05000012 >> 24 is 5. This assumes records with the same
            // top byte are stored contiguously: the scan stops at the first mismatch after a
            // match. If no record matches, numbering starts at 1.
            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());
                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_Analog) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();

                    }
                } else {
                    if (find) {
                        break;
                    }
                }
            }
            // New points continue from that highest order. With a maximum of 12 and num 3, they
            // get 13, 14 and 15. The name and strID embed the same number.
            for (int i = 0; i < num; i++) {
                ID++;

                Record_SCADA_Analog r = (Record_SCADA_Analog) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.ANALOG);
                r.set_iIOOrder(ID);
                r.set_fCoeff(1.0f);

                if (isFormular == true) {
                    r.set_strName(RM.gs("\u6a21\u62df\u91cf\u8ba1\u7b97\u70b9") + ID);
                } else {
                    r.set_strName("AI_" + catalogValue1 + "_" + 0 + "_" + (int) ID);
                }

                r.set_strID("AI_" + catalogValue1 + "_0_" + (int) ID);
                int flag = 3;

                if (isFormular == true) {
                    // Computed points also set bit 0x10, so the flag becomes 3 | 0x10 = 0x13.
                    flag = flag | 0x10;

                }

                r.set_lFlag(flag);
                r.set_iAlmClass(7);
                r.set_iAlmClass2(6);

                // Records are added without rebuilding, and there is one rebuild after the loop.
                // Skipping that final rebuild would leave the new records out of the built table.
                result[i] = this.table_buf.addRecordNoBuild2(r);

            }
            this.table_buf.rebuild();
            return result;
        }
        if (this.current_table_id == 2106) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_Digit x = null;
            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());
                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_Digit) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();
                    }
                } else {
                    if (find) {

                        break;
                    }
                }
            }

            for (int i = 0; i < num; i++) {
                ID++;

                Record_SCADA_Digit r = (Record_SCADA_Digit) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.DIGITAL);
                r.set_iIOOrder(ID);
                if (isFormular == true) {
                    r.set_strName(RM.gs("\u6570\u5b57\u91cf\u8ba1\u7b97\u70b9") + ID);
                } else {
                    r.set_strName("DI_" + catalogValue1 + "_" + 0 + "_" + (int) ID);
                }
                int flag = 3;

                r.set_strID("DI_" + catalogValue1 + "_0_" + (int) ID);
                r.set_lFlag(flag);
                r.set_iAlmClass(5);

                result[i] = table_buf.addRecordNoBuild2(r);

            }
            this.table_buf.rebuild();
            return result;
        }

        if (this.current_table_id == 2108) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_Relay x = null;
            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());

                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_Relay) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();
                    }
                } else {
                    if (find) {

                        break;
                    }
                }
            }

            for (int i = 0; i < num; i++) {
                ID++;

                Record_SCADA_Relay r = (Record_SCADA_Relay) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.CONTROL);
                r.set_iIOOrder(ID);
                r.set_iType(1);
                r.set_strName("DO_" + catalogValue1 + "_" + 0 + "_" + (int) ID);
                r.set_strID("DO_" + catalogValue1 + "_0_" + (int) ID);
                result[i] = table_buf.addRecordNoBuild2(r);
            }
            this.table_buf.rebuild();
            return result;
        }

        if (this.current_table_id == 2107) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_Pulse x = null;
            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());
                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_Pulse) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();
                    }
                } else {
                    if (find) {
                        break;
                    }
                }
            }

            for (int i = 0; i < num; i++) {
                ID++;
                Record_SCADA_Pulse r = (Record_SCADA_Pulse) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.PULSE);
                r.set_iIOOrder(ID);
                r.set_lFlag(33);
                r.set_strName("PI_" + catalogValue1 + "_" + 0 + "_" + (int) ID);
                r.set_strID("PI_" + catalogValue1 + "_0_" + (int) ID);
                result[i] = this.table_buf.addRecordNoBuild2(r);
            }

            this.table_buf.rebuild();
            return result;
        }

        if (this.current_table_id == 2109) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_SetPoint x = null;

            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());
                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_SetPoint) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();
                    }
                } else {
                    if (find) {
                        break;
                    }
                }
            }

            for (int i = 0; i < num; i++) {
                ID++;
                Record_SCADA_SetPoint r = (Record_SCADA_SetPoint) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.TYPE_COUNT);
                r.set_iIOOrder(ID);

                r.set_strName("AO_" + catalogValue1 + "_" + 0 + "_" + (int) ID);
                r.set_strID("AO_" + catalogValue1 + "_0_" + (int) ID);
                result[i] = this.table_buf.addRecordNoBuild2(r);
            }
            this.table_buf.rebuild();
            return result;
        }

        return result;
    }

    private void loadFileReference(int catalogID,
                                   TableColumn column,
                                   String value, int col) {
        int p = value.indexOf("..");

        if (p != -1) {
            value = value.substring(p + 2);
        }
        int q = value.lastIndexOf("*");

        String value1 = null;

        if (q != -1) {
            value1 = value.substring(q + 1);
            value = value.substring(0, q);
        }

        StringBuilder fName = new StringBuilder();

        fName.append(JRDBSet.getInstance().ProjectPath).
                append(value);
        ArrayList list = new ArrayList();
        // The leading empty entry lets the combo editor offer a blank choice.
        list.add("");

        if (value1.endsWith("drw")) {

            // For drw references the first path drops the last character of the full name, e.g. a
            // trailing separator.
            String xml = Utils.convertPath(fName.substring(0, fName.length() - 1));
            String path = Utils.convertPath(fName.toString());

            this.collectFileNames(xml, path, value1, catalogID, list, col);

        } else {
            this.collectFileNames(Utils.convertPath(
                    fName.toString()),
                    Utils.convertPath(
                            fName.toString()),
                    value1, catalogID, list, col);
        }

        column.setCellEditor(new ComboCellEditor(list));

    }


    /**
     * Chooses a renderer and editor for a column from the reference list. If the list is null, the
     * column is left unchanged.
     */
    private void applyReferenceRenderer(JFrame frameWindow,
                                        int catalogID,
                                        TableColumn column,
                                        String value, int col) {
        ArrayList list = Editer.GetReferrenceRender(catalogID, value, "");

        if (list != null) {
            if (catalogID == RenderConfig.REFERRENCE_COMBO_TYPE ||
                    catalogID == RenderConfig.REFERRENCE_COMBO_TYPE_SORT) {
                // With translate off, cells show raw values, but the named-value editor is still
                // installed.
                if (translate) {
                    NamedValueCellRenderer renderer = new
                            NamedValueCellRenderer(list, highlightColor,
                            Color.BLACK, true);
                    renderer.setHorizontalAlignment(SwingConstants.CENTER);

                    column.setCellRenderer(renderer);
                }

                column.setCellEditor(new NamedValueComboEditor(list));

            } else if (catalogID == RenderConfig.REFERRENCE_CHECKLIST_TYPE) {
                // isFlagFields must have an entry for col, since this marks the column as a flag
                // field.
                isFlagFields[col] = true;
                // Called before the static UiStyle.font is read; its return value is not used.
                UiStyle.getInstance();

                column.setCellEditor(new PopupFlagEditor(frameWindow,
                        UiStyle.font,
                        list, this));
            } else if (catalogID == RenderConfig.REF_COMBO_NORENDER_TYPE) {
                column.setCellEditor(new NamedValueComboEditor(list));
            }
        }
    }


    private class HeaderMouseHandler extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            Point p1 = new Point(e.getX(), e.getY());
            int col = table.columnAtPoint(p1);

            // getModifiers must equal the mask exactly, so a click combined with a modifier key
            // matches neither branch.
            if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
                new ColumnPopupMenu(col).show(table.getTableHeader(), p1.x, p1.y);
            } else if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                table.clearSelection();
                // A click outside any column (col -1) selects the whole table instead of a column.
                if (col == -1) {

                    table.selectAll();
                    return;
                }

                table.setColumnSelectionInterval(col, col);

                table.setRowSelectionInterval(0, table.getRowCount() - 1);

                // Clears the row header selection so it does not show rows as selected while a
                // column is selected.
                rowHeaderTable.clearSelection();
            }

        }
    }

    private void showNetNodeRecord(final int row) {
        Record_SYSTEM_NetNode node = (Record_SYSTEM_NetNode) table_buf.getRecord(
                row);
        new NetConfigDialog(node);
    }

    /**
     * showCol holds one character per model column. Only '1' shows a column. Any other character
     * hides it, and columns past the end of the string are shown. For example, "101" hides column
     * 1 only. A null showCol shows every column.
     */
    public void ShowHideColumn(String showCol) {
        if (showCol != null) {
            for (int col = 0; col < table.getModel().getColumnCount(); col++) {
                boolean needHide = false;
                if (col < showCol.length()) {
                    if (showCol.charAt(col) == '1') {
                        needHide = false;
                    } else {
                        needHide = true;
                    }
                } else {
                    needHide = false;
                }
                packColumn(col, needHide);
            }
        } else {
            for (int col = 0; col < table.getModel().getColumnCount(); col++) {
                packColumn(col, false);
            }

        }
    }

    /**
     * Hiding pins min, max and preferred width to 0. Otherwise the width is the widest of the
     * header and the cell contents, plus a 10-pixel margin.
     */
    public void packColumn(int col, boolean needHide) {
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.
                getColumnModel();
        TableColumn column = columnModel.getColumn(col);
        int width = 0;
        int w = 0;
        if (needHide) {
            column.setMinWidth(0);
            column.setMaxWidth(0);
            column.setPreferredWidth(0);
            return;
        }
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }

        Component comp = renderer.getTableCellRendererComponent(table,
                column.getHeaderValue(), false, false, 0, 0);
        width = comp.getPreferredSize().width;
        // Measuring every cell renders each one. Above 2000 rows the saved width is used instead,
        // and the header width is the floor.
        if (table.getRowCount() <= 2000) {
            for (int row = 0; row < table.getRowCount(); row++) {
                renderer = table.getCellRenderer(row, col);
                if (renderer != null) {
                    comp = renderer.getTableCellRendererComponent(table,
                            table.getValueAt(row, col), false, false,
                            row, col);

                    w = comp.getPreferredSize().width;
                    width = Math.max(width, w);
                }
            }
        } else {
            width = Math.max(width,
                    Global.widthConfig.getValueInt(table_buf.getTableid() + "",
                    col + "", 0));
        }
        // Add margin
        column.setMinWidth(4);
        // The +10 here pairs with the -10 in saveWidthConfig. A column saved at 90 is stored as 80
        // and comes back as 90 when its content is no wider.
        column.setPreferredWidth(width + 10);
    }

    public boolean onClosing() {
        saveWidthConfig();
        return true;
    }

    public boolean isDirty() {

        return false;
    }

    public void save() {
        saveWidthConfig();
    }

    boolean isFirst = true;

    public void onActive() {
        if (isFirst) {
            isFirst = false;
        }
    }

    public boolean isEditable() {
        return this.bEdit;
    }

    public int getMode() {
        return mode;
    }

    public boolean isCataloged() {
        return isCataloged;
    }

    public int getCatalogCol1() {
        return catalogCol1;
    }

    public int getCatalogCol2() {
        return catalogCol2;
    }

    public int getCatalogValue1() {
        return catalogValue1;
    }

    public int getCatalogValue2() {
        return catalogValue2;
    }

    public DBTable getTableBuf() {
        return table_buf;
    }


    public boolean isSort() {
        return this.bSort;
    }

    public boolean getSortOrder() {
        return this.sortOrder;
    }

    public int getSortCol() {
        return this.sortCol;
    }

    public String getShowColumn() {
        return showColumn;
    }

    public boolean isFlagFields(int col) {
        return isFlagFields[col];
    }

    public int get_db_id() {
        return current_db_id;
    }

    public int get_table_id() {
        return current_table_id;
    }

    public boolean isProcessEditable() {
        return isProcessEditable;
    }

    public JFrame getFrameWindow() {
        return this.frameWindow;
    }

    public boolean isFormular() {
        return this.isFormular;
    }


}
