package com.zalnovia.rtdbeditor;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.CheckBoxCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.CheckBoxCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.ColorCellEditor2;
import com.zalnovia.rtdbeditor.ui.tablerender.ColorCellRenderer2;
import com.zalnovia.rtdbeditor.ui.tablerender.ComPortCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.DateCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.DateCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.FloatCellEditor2;
import com.zalnovia.rtdbeditor.ui.tablerender.FloatCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.IntegerCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.MaskingStripedCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueComboEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.PasswordCellEditor3;
import com.zalnovia.rtdbeditor.ui.tablerender.PopupFlagEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.RadixCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.RadixCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.TextCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.UnsignedIntCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.ValueCellEditor;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ManagebleView;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * 显示并编辑实时库表的面板.
 */

public class TablePanel
    extends JPanel implements
                           ActionListener, ManagebleView, FormulaTableView {
    /**
     * 视图显示模式.
     */
    public int mode = 0;
    /**
     * 是否为编辑状态，只对mode=0有效.
     */
    public boolean bEdit = false;
    /**
     * 是否翻译.
     */
    public boolean translate = true;
    /**
     * 状态刷新，只对mode=0有效.
     */
    public boolean refresh = true;
    /**
     * 表的信息提示.
     */
    public String infoName;
    /**
     * 表的信息提示.
     */
    public int infoCount;
    /**
     * RealDBEDITOR中使用的是DBTable.
     */
    private Object dataSource = null;
    public JTable table;
    /**
     * Set from dataSource on every rebuild.
     */
    public DBTable table_buf = null;
    /**
     * 显示表内容的面板.
     */
    private JScrollPane scrollPane;
    /**
     * 表内容的数据模型.
     */
    private RealDbTableModel tableModel;
    private ContextMenu cellMenu;
    private RowNumberTable rowHeaderTable;
    private JButton toolButton;
    /**
     * 控制表头的渲染风格.
     */
    private GradientCellRenderer headerRenderer;
    private StripedCellRenderer cellRenderer;

    private StripedCellRenderer leftRenderer;

    /**
     * Passed as the highlight colour to every renderer built in buildInternal.
     */
    private Color highlightColor = new Color(218, 255, 218);

    private Color gridColor = new Color(120, 186, 186);

    /**
     * 各列的显示标志串，'1'为显示.
     */
    public String showColumn;

    /**
     * Comma-separated field names that are always shown.
     */
    private String buildInFields;

    /**
     * 不可编辑的列.
     */
    private int[] rowIndexes = null;

    /**
     * 取值须唯一的列.
     */
    private int[] columnIndexes = null;
    private String filterText = "";

    private int lastRow;

    private boolean editable = false;
    public boolean bSort = false;
    public int sortCol = 0;
    public boolean sortOrder = RealDbTableModel.defaultAsc;
    public boolean bFilt = false;
    public int filtCol = 0;
    public Object filtValue = null;
    public ArrayList filterList;
    /**
     * Passed to the filter combo. When 0, the model is built without the filter value.
     */
    public int filtInitialValue;
    /**
     * 保存当前数据库索引.
     */
    public int current_db_id = 0;
    /**
     * 保存当前表索引.
     */
    public int current_table_id = 0;

    public String dbcname;
    public String tablecname;

    /**
     * Parallel to fieldnames, one entry per field; rebuilt by buildInternal.
     */
    public boolean[] isFlagFields = null;
    /**
     * Parallel to fieldnames; set for file columns whose parameter ends in "wav".
     */
    public boolean[] isSoundFields = null;

    private static int DEFAULT_DEPTH = 4;

    public ToolPanel editerBar = null;

    JFrame frameWindow = null;

    String[] fieldnames = null;

    /**
     *缺省使用关键字.
     */
    public boolean isDefaultUseKeyField = RenderConfig.getInstance().config.
        getValueInt("关键字", "启用", 1) != 0;

    /**
     * When set, the model is built from this panel alone, and the toolbar's filter and key field
     * are cleared and hidden.
     */
    public boolean isCataloged = false;
    /**
     * Used as the key into the DPU table when a column depends on the catalog's DPU.
     */
    int catalogValue1;

    /**
     * Handles clicks on the column header. A left click outside every column selects the whole
     * table; a left click on a column selects that column in every row. A right click opens the
     * column menu.
     */
    private class HeaderMouseHandler
        extends MouseAdapter {
        /**
         * 处理鼠标单击表头的事件.
         * 
         * @param event MouseEvent
         */
        @Override
        public void mouseClicked(MouseEvent event) {
            int col = table.columnAtPoint(new Point(event.getX(), event.getY()));
            // The modifiers must match exactly, so a click with any extra key held does nothing.
            if (event.getModifiers() == InputEvent.BUTTON1_MASK) {
                table.clearSelection();
                if (col == -1) {
                    //all
                    table.selectAll();
                }
                else {
                    table.setColumnSelectionInterval(col, col);
                    table.setRowSelectionInterval(0, table.getRowCount() - 1);
                    // The row header is cleared, so only the column shows as selected.
                    rowHeaderTable.clearSelection();
                }
            }
            else if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
                ColumnPopupMenu columnPopup = new ColumnPopupMenu(col);
                columnPopup.show(table.getTableHeader(), event.getX(),
                                 event.getY());
            }
        }

    }

    /**
     * Handles mouse releases on the row header. A left or shift-left release copies the header's
     * row range to the table across every column. A right release opens the body menu.
     */
    private class TableMouseHandler
        extends MouseAdapter {
        TableMouseHandler() {}

        @Override
        public void mouseReleased(MouseEvent event) {
            if (event.getModifiers() == InputEvent.BUTTON1_MASK
                || event.getModifiers() ==
                (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK)) {
                table.clearSelection();
                int row1 = rowHeaderTable.getSelectedRow();
                int row2 = rowHeaderTable.getSelectionModel()
                    .getMaxSelectionIndex();
                table.setRowSelectionInterval(row1, row2);
                table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
                table.requestFocus(true);
            }
            else if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
                // The enabled state is refreshed before showing, so the menu matches the current
                // selection.
                bodyPopupMenu.updateEnabledState();
                bodyPopupMenu.show(rowHeaderTable, event.getX(), event.getY());
            }
        }
    }

    /**
     * Rebuilds the model, renderers, editors, column visibility and read-only and unique columns
     * from dataSource. It does nothing when dataSource is null. With keepData, the undo and redo
     * history of the previous model is kept.
     */
    public void buildInternal(boolean keepData) {
        if (dataSource == null) {
            return;
        }
        // The scroll pane stays hidden during the rebuild and is shown again at the end.
        scrollPane.setVisible(false);
        rowHeaderTable.clearSelection();
        // dataSource must be a DBTable; any other type fails this cast.
        table_buf = (DBTable) dataSource;
        dbcname = table_buf.getDbCname();
        tablecname = table_buf.getCname();
        infoName = dbcname + ":" + tablecname;
        current_db_id = table_buf.getDbid();
        current_table_id = table_buf.getTableid();

        // Table id 0x65 asks Global to check its net process before the view is built.
        if (current_table_id == 0x65) { // for net
            Global.getInstance().checkNetProcess();
        }
        // Only mode 0 has a toolbar to update. Other modes only apply the key-field default.
        if (this.mode == 0) {
            editerBar.setTranslateSelected(this.translate);
            editerBar.setEditMode(this.bEdit);
            editerBar.setRefreshMode(this.refresh);
            if (this.isCataloged) {
                editerBar.clearFilterCombo();
                editerBar.hideKeyField();
            }
            else {
                // The configured default can only turn key fields off. When it is on, the table
                // keeps its own setting.
                if (!this.isDefaultUseKeyField) {
                    table_buf.setUseKeyFields(this.isDefaultUseKeyField);
                }

                editerBar.updateKeyField(table_buf.isUseKeyFields());
                if (this.bFilt) {
                    editerBar.fillFilterCombo(filterList, filtInitialValue);
                }
                else {
                    editerBar.clearFilterCombo();
                }
            }
        }
        else {
            if (!this.isCataloged) {
                if (!this.isDefaultUseKeyField) {
                    table_buf.setUseKeyFields(this.isDefaultUseKeyField);
                }
            }

        }

        // The undo and redo stacks are copied before the model is replaced. The model built below
        // starts with its own stacks and would otherwise lose the edit history.
        Stack undoStack = null;
        Stack redoStack = null;
        if (keepData && this.tableModel != null) {
            undoStack = tableModel.copyUndoStack();
            redoStack = tableModel.copyRedoStack();
        }
        // The model is chosen in this order: catalog view, sort with filter, sort, filter, plain.
        // A filtInitialValue of 0 builds the model without the filter value but keeps the sort.
        if (this.isCataloged) {

            tableModel = new RealDbTableModel(this);
            table.setModel(tableModel);
        }
        else if (this.bSort && this.bFilt) {
            if (filtInitialValue != 0) {
                tableModel = new RealDbTableModel(this, table_buf, sortCol,
                    sortOrder,
                    filtCol, this.filtValue);
            }
            else {
                tableModel = new RealDbTableModel(this, table_buf, sortCol,
                    sortOrder);
            }
            table.setModel(tableModel);
        }
        else if (this.bSort) {
            tableModel = new RealDbTableModel(this, table_buf, sortCol,
                                              sortOrder);
            table.setModel(tableModel);
        }
        else if (this.bFilt) {
            if (filtInitialValue != 0) {
                tableModel = new RealDbTableModel(this, table_buf, filtCol,
                    filtValue);
            }
            else {
                tableModel = new RealDbTableModel(this, table_buf);
            }
            table.setModel(tableModel);
        }
        else {
            tableModel = new RealDbTableModel(this, table_buf);

            table.setModel(tableModel);
        }
        // The saved history is put back only when keepData was requested and a previous model
        // existed.
        if (keepData) {
            if (undoStack != null) {
                tableModel.undoStack = undoStack;
            }
            if (redoStack != null) {
                tableModel.redoStack = redoStack;
            }
        }
        // Field names come from a fresh record. The flag arrays are reallocated on each build, so
        // marks from the previous table never carry over.
        TableRecord rec = table_buf.create_record();
        this.fieldnames = rec.getFields(1);
        this.isFlagFields = new boolean[this.fieldnames.length];
        this.isSoundFields = new boolean[this.fieldnames.length];
        for (int i = 0; i < this.fieldnames.length; i++) {
            this.isFlagFields[i] = false;
            this.isSoundFields[i] = false;
        }
        showColumn = RenderConfig.getInstance().GetShowHide(dbcname,
            tablecname);
        this.buildInFields = RenderConfig.getInstance().GetBuildInFields(
            this.dbcname, this.tablecname);

        // Column flags are normalised only when built-in fields are configured. A flag string
        // longer than the field count is discarded and every column is shown; a shorter one is
        // padded with '1'. With 4 fields, "100" becomes "1001", while "11011" becomes "1111".
        if (buildInFields != null) {
            char[] aaa = null;
            if (showColumn != null) {
                aaa = showColumn.toCharArray();
                if (aaa.length > this.fieldnames.length) {
                    aaa = new char[this.fieldnames.length];
                    for (int j = 0; j < aaa.length; j++) {
                        aaa[j] = '1';
                    }
                }
                else if (aaa.length < this.fieldnames.length) {
                    char[] ccc = new char[this.fieldnames.length];
                    for (int n = 0; n < showColumn.length(); n++) {
                        ccc[n] = showColumn.charAt(n);
                    }
                    for (int j = showColumn.length(); j < this.fieldnames.length; j++) {
                        ccc[j] = '1';
                    }
                    aaa = ccc;
                }
            }
            else {
                aaa = new char[this.fieldnames.length];
                for (int j = 0; j < aaa.length; j++) {
                    aaa[j] = '1';
                }
            }
            String[] siffits = null;
            // Names may be separated by an ASCII comma or a full-width comma.
            siffits = RenderConfig.seperateString(buildInFields, ",，");
            // A field named in the built-in list is always shown, whatever its flag says.
            for (int j = 0; j < fieldnames.length; j++) {
                for (int k = 0; k < siffits.length; k++) {
                    String siffit = siffits[k];
                    if (siffit != null && siffit.length() > 0) {
                        if (siffit.equals(fieldnames[j])) {
                            aaa[j] = '1';
                            break;
                        }
                    }
                }
            }

            showColumn = "";
            // The first column is always shown. This assumes the record has at least one field.
            aaa[0] = '1';
            for (int j = 0; j < aaa.length; j++) {
                showColumn = showColumn + aaa[j];
            }
        }
        // Column i is taken to be field i. This holds only while the column model lists one column
        // per field in field order.
        boolean is_sfep = Global.getInstance().isSFEPMode();
        for (int i = 0; i < fieldnames.length; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            String render = RenderConfig.getInstance().
                GetRender(this.dbcname, this.tablecname, fieldnames[i]);
            // For table 2105 the render of column 5 is forced to "P6", overriding the
            // configuration. The float branch below also handles this same column specially.
            if (current_table_id == 2105) {
                if (i == 5) {
                    render = "P6";
                }
            }
            // Column 0 gets no editor. It is drawn in the configured radix only when its render is
            // a number type and translation is on. With no render it gets the lock-icon renderer.
            // A render of any other type leaves the renderer as it was.
            if (i == 0) {
                if (render != null) {
                    int r_type = RenderConfig.getInstance().GetRenderType(
                        render);
                    if (r_type == RenderConfig.NUMBER_TYPE) {
                        String str = render.substring(1);
                        if (str != null) {
                            if (translate) {
                                RadixCellRenderer renderx = new
                                    RadixCellRenderer(Integer.parseInt(str),
                                    highlightColor,
                                    Color.BLACK, true);
                                renderx.setHorizontalAlignment(JLabel.CENTER);
                                column.setCellRenderer(renderx);
                            }
                            else {
                                UnsignedIntCellRenderer render1 = new
                                    UnsignedIntCellRenderer(Editer.iconFactory.
                                    getIcon("lock.gif"), highlightColor,
                                    Color.BLACK, true);
                                render1.setHorizontalAlignment(JLabel.CENTER);
                                column.setCellRenderer(render1);
                            }
                        }
                    }
                }
                else {
                    UnsignedIntCellRenderer render1 = new
                        UnsignedIntCellRenderer(
                            Editer.iconFactory.getIcon("lock.gif"),
                            highlightColor, Color.BLACK, true);
                    render1.setHorizontalAlignment(JLabel.CENTER);
                    column.setCellRenderer(render1);
                }

            }
            else {
                // A column past the end of the flag string counts as visible. A hidden column gets
                // no renderer or editor here.
                boolean visible = true;
                if (showColumn != null) {
                    if (showColumn.length() - 1 >= i) {
                        if (showColumn.charAt(i) == '1') {
                            visible = true;
                        }
                        else {
                            visible = false;
                        }
                    }
                }
                if (visible) {
                    // For table 2102, columns 3, 11, 12, 18 and 21 depend on the DPU record keyed
                    // by catalogValue1. A dpuType of 0xfd switches the option list or the editor.
                    if (current_table_id == 2102 && i == 18) {
                        int dpuType = 0;
                        if (this.isCataloged() && this.getCatalogValue1() != 0) {
                            // The returned instance is not used. The call stays ahead of the read
                            // of the static tableDPU.
                            DPUManager.getInstance();

                            Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                                DPUManager.
                                tableDPU.findByKey(this.getCatalogValue1());
                            if (dpu != null) {
                                if (dpu.get_dpuType() == 0xfd) {
                                    dpuType = 1;
                                }
                            }
                        }
                        ArrayList list0 = null;
                        // A DPU of type 0xfd uses protocol861DList; every other case, including a
                        // non-catalog view or a missing DPU, uses protocolConnectList.
                        if (dpuType != 0) {
                            list0 = DPUManager.getInstance().
                                protocol861DList;
                        }
                        else {
                            list0 = DPUManager.getInstance().
                                protocolConnectList;
                        }
                        if (translate) {
                            NamedValueCellRenderer render1 = new
                                NamedValueCellRenderer(list0, highlightColor,
                                Color.BLACK, true);
                            render1.setHorizontalAlignment(JLabel.CENTER);
                            column.setCellRenderer(render1);
                        }
                        else {
                            column.setCellRenderer(cellRenderer);
                        }
                        column.setCellEditor(new NamedValueComboEditor(list0));

                    }
                    else if (current_table_id == 2102 && i == 3 && isCataloged) {
                        DPUManager.getInstance();
                        Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                            DPUManager.
                            tableDPU.findByKey(this.catalogValue1);
                        boolean isAlllCom = false;
                        if (dpu != null) {
                            isAlllCom = (dpu.get_lFlag() & 0x80) != 0;
                        }
                        column.setCellEditor(new ComPortCellEditor(isAlllCom));
                        if (translate) {
                            IntegerCellRenderer render1 = new
                                IntegerCellRenderer(highlightColor,
                                Color.BLACK, true, isAlllCom);
                            render1.setHorizontalAlignment(JLabel.CENTER);
                            column.setCellRenderer(render1);
                        }
                        else {
                            column.setCellRenderer(cellRenderer);
                        }
                    }
                    else if (current_table_id == 2102 && i == 21) {
                        int dpuType = 0;
                        if (this.isCataloged() && this.getCatalogValue1() != 0) {
                            DPUManager.getInstance();

                            Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                                DPUManager.
                                tableDPU.findByKey(this.getCatalogValue1());
                            if (dpu != null) {
                                if (dpu.get_dpuType() == 0xfd) {
                                    dpuType = 1;
                                }
                            }
                        }
                        // A new list is built rather than reusing the manager's list. Device types
                        // that have an entry in deviceDescritpions are shown with that description
                        // instead of their name.
                        ArrayList list0 = new ArrayList();
                        if (dpuType != 0) {
                            ArrayList temp = DPUManager.getInstance().
                                loadIEDModels();
                            for (Iterator it = temp.iterator(); it.hasNext(); ) {
                                list0.add( (NamedValue) it.next());
                            }
                        }
                        else {
                            for (Iterator it = DPUManager.getInstance().
                                 deviceTypeList.
                                 iterator();
                                 it.hasNext(); ) {
                                NamedValue nv = (NamedValue) it.next();
                                if (DPUManager.getInstance().deviceDescritpions.containsKey(nv.
                                    getName())) {
                                    list0.add(new NamedValue(nv.getValue(),
                                        (String) DPUManager.getInstance().
                                        deviceDescritpions.get(nv.getName())));
                                }
                                else {
                                    list0.add(nv);
                                }
                            }

                        }
                        if (translate) {
                            NamedValueCellRenderer render1 = new
                                NamedValueCellRenderer(list0, highlightColor,
                                Color.BLACK, true);
                            render1.setHorizontalAlignment(JLabel.CENTER);
                            column.setCellRenderer(render1);
                        }
                        else {
                            column.setCellRenderer(cellRenderer);
                        }
                        column.setCellEditor(new NamedValueComboEditor(list0));

                    }
                    else {
                        // Columns 11 and 12 get special editors only for a 0xfd DPU, and then skip
                        // the rest of the loop. Otherwise they fall through to the generic
                        // handling below.
                        if (current_table_id == 2102 && i == 11) {
                            int dpuType = 0;
                            if (this.isCataloged() && this.getCatalogValue1() != 0) {
                                DPUManager.getInstance();

                                Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                                    DPUManager.
                                    tableDPU.findByKey(this.getCatalogValue1());
                                if (dpu != null) {
                                    if (dpu.get_dpuType() == 0xfd) {
                                        dpuType = 1;
                                    }
                                }
                            }
                            if (dpuType != 0) {
                                column.setCellRenderer(cellRenderer);
                                RadixCellEditor editor = new RadixCellEditor(10);
                                column.setCellEditor(editor);
                                continue;
                            }
                        }
                        if (current_table_id == 2102 && i == 12) {
                            int dpuType = 0;
                            if (this.isCataloged() && this.getCatalogValue1() != 0) {
                                DPUManager.getInstance();

                                Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                                    DPUManager.
                                    tableDPU.findByKey(this.getCatalogValue1());
                                if (dpu != null) {
                                    if (dpu.get_dpuType() == 0xfd) {
                                        dpuType = 1;
                                    }
                                }
                            }
                            if (dpuType != 0) {
                                column.setCellRenderer(cellRenderer);
                                column.setCellEditor(new ValueCellEditor(1));
                                continue;
                            }

                        }

                        // For table 2110 in SFEP mode, columns 2, 3, 4, 6 and 20 are fixed here.
                        // Outside SFEP mode only column 6 is special. Every other column falls
                        // through to the generic handling.
                        if (current_table_id == 2110) { //sfep series
                            if (is_sfep) {
                                if (i == 6) {
                                    column.setCellRenderer(cellRenderer);
                                    continue;
                                }
                                else if (i == 2) { //通道标志
                                    ArrayList list = new ArrayList();
                                    list.add(new NamedValue(0,
                                        RM.gs("启用")));
                                    list.add(new NamedValue(1,
                                        RM.gs("冷备用")));
                                    list.add(new NamedValue(2,
                                        RM.gs("转发通道")));
                                    list.add(new NamedValue(3,
                                        RM.gs("根据物理通道断判断失败")));

                                    // Marks the column as a flag field for later handling. The
                                    // plain renderer is kept, so the raw value is shown.
                                    this.isFlagFields[i] = true;
                                    column.setCellEditor(new PopupFlagEditor(this.
                                        frameWindow,
                                        UiStyle.getInstance().font, list, this));
                                    column.setCellRenderer(cellRenderer);
                                    continue;
                                }
                                else if (i == 20) { //控制标志
                                    ArrayList list = new ArrayList();
                                    list.add(new NamedValue(0,
                                        RM.gs("主通道")));
                                    list.add(new NamedValue(1,
                                        RM.gs("通道运行")));
                                    list.add(new NamedValue(2,
                                        RM.gs("通道进入手动模式")));
                                    list.add(new NamedValue(3,
                                        RM.gs("通道有对时报文上送")));
                                    list.add(new NamedValue(4,
                                        RM.gs("对端建议通道为主用")));

                                    this.isFlagFields[i] = true;
                                    column.setCellEditor(new PopupFlagEditor(this.
                                        frameWindow,
                                        UiStyle.getInstance().font, list, this));
                                    column.setCellRenderer(cellRenderer);
                                    continue;
                                }
                                else if (i == 4) {
                                    ArrayList list = new ArrayList();
                                    list.add(new NamedValue(0,
                                        RM.gs("串口")));
                                    list.add(new NamedValue(1,
                                        RM.gs("TCP服务")));
                                    list.add(new NamedValue(2,
                                        RM.gs("TCP客户")));
                                    list.add(new NamedValue(3,
                                        RM.gs("单播")));
                                    list.add(new NamedValue(4,
                                        RM.gs("多播")));
                                    if (translate) {
                                        NamedValueCellRenderer render1 = new
                                            NamedValueCellRenderer(
                                                list,
                                                highlightColor,
                                                Color.BLACK, true);
                                        render1.setHorizontalAlignment(JLabel.
                                            CENTER);
                                        column.setCellRenderer(render1);
                                    }
                                    else {
                                        column.setCellRenderer(cellRenderer);
                                    }
                                    column.setCellEditor(new NamedValueComboEditor(
                                        list));
                                    continue;

                                } //加载关联表
                                else if (i == 3) {
                                    // This reference spec is fixed in code and does not come from
                                    // the render configuration.
                                    String str = "DCS.控制器.Dpu描述|内部ID32";
                                    applyReferenceRenderer(this.frameWindow,
                                        RenderConfig.REFERRENCE_COMBO_TYPE,
                                        column, str, i);
                                    continue;

                                }

                            }
                            else if (i == 6) {
                                column.setCellEditor(new
                                    ChannelCellEditor(this.frameWindow));
                                column.setCellRenderer(cellRenderer);
                                continue;
                            }

                        }

                        // These checks come before the type-based handling and replace it entirely
                        // for the columns they match.
                        if (current_table_id == 2105 && i == 42) {
                            if (translate) {
                                column.setCellRenderer(new CheckBoxCellRenderer(
                                    highlightColor, Color.BLACK, true));
                            }
                            else {
                                column.setCellRenderer(cellRenderer);
                            }
                            column.setCellEditor(new CheckBoxCellEditor());
                        }

                        else if (current_table_id == 2105 && (i == 2 || i == 3) ||
                                 (current_table_id == 2106 && (i == 2 || i == 3)) ||
                                 (current_table_id == 2107 && (i == 2 || i == 3)) ||
                                 (current_table_id == 2108 && (i == 2 || i == 3))) {
                            column.setCellRenderer(this.leftRenderer);
                        }
                        else if (current_table_id == 2101 &&
                                 (i == 12 || i == 13 || i == 14 || i == 15 ||
                                  i == 16 || i == 17)) {
                            if (translate) {
                                RadixCellRenderer renderx = new
                                    RadixCellRenderer(32, highlightColor,
                                                      Color.BLACK, true);
                                renderx.setHorizontalAlignment(JLabel.CENTER);
                                column.setCellRenderer(renderx);
                            }
                            else {
                                column.setCellRenderer(cellRenderer);
                            }
                            column.setCellEditor(new ValueCellEditor(0));
                        }
                        else {
                            // The Java type of the value in a fresh record decides the handling. A
                            // class name ending in "Date" gets the date pair regardless of the
                            // configured render. A null value gets only the plain renderer.
                            Object obj = rec.getValue(i);
                            if (obj != null) {
                                String cname = obj.getClass().getName();
                                if (cname.endsWith("Date")) {
                                    DateCellRenderer renderx = new DateCellRenderer(
                                        highlightColor,
                                        Color.BLACK, true);
                                    renderx.setHorizontalAlignment(JLabel.CENTER);
                                    column.setCellRenderer(renderx);
                                    column.setCellEditor(new DateCellEditor(this.
                                        frameWindow));
                                }
                                else {
                                    // The plain renderer is set first. Render types that set only
                                    // an editor, or set a renderer only when translating, keep it.
                                    column.setCellRenderer(cellRenderer);
                                    if (render != null) {
                                        // The first character of the render string picks the type.
                                        // The text after it is the type's parameter.
                                        int r_type = RenderConfig.getInstance().
                                            GetRenderType(
                                                render);
                                        if (r_type != RenderConfig.NULL_TYPE) {

                                            if (r_type ==
                                                RenderConfig.PWD_TYPE) {
                                                column.setCellRenderer(new
                                                    MaskingStripedCellRenderer(
                                                        highlightColor,
                                                        Color.BLACK, true));
                                                column.setCellEditor(new
                                                    PasswordCellEditor3(this.
                                                    frameWindow,
                                                    false));
                                            }
                                            else if (r_type ==
                                                     RenderConfig.COMBO_TYPE
                                                     ||
                                                     r_type ==
                                                     RenderConfig.CHECK_LIST_TYPE) {
                                                ArrayList list =
                                                    RenderConfig
                                                    .getInstance().
                                                    ParseRender(render);
                                                // A check list gets the popup flag editor and is
                                                // marked as a flag field. Its cells keep the plain
                                                // renderer.
                                                if (r_type ==
                                                    RenderConfig.
                                                    CHECK_LIST_TYPE) {
                                                    this.isFlagFields[i] = true;
                                                    column.setCellEditor(new
                                                        PopupFlagEditor(this.
                                                        frameWindow,
                                                        UiStyle.
                                                        getInstance().font, list,
                                                        this));
                                                }
                                                else {

                                                    if (translate) {
                                                        NamedValueCellRenderer
                                                            render2 =
                                                            new
                                                            NamedValueCellRenderer(
                                                                list,
                                                                highlightColor,
                                                                Color.BLACK, true);
                                                        render2.
                                                            setHorizontalAlignment(
                                                                JLabel.
                                                                CENTER);
                                                        column.setCellRenderer(
                                                            render2);
                                                    }
                                                    column.setCellEditor(
                                                        new NamedValueComboEditor(
                                                            list));

                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.CATALOG_TYPE) {
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    applyComboRenderer(column, str);
                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.CATALOGEX_TYPE) {
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    applyLocationRenderer(column,
                                                        str, i);
                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.
                                                     FILE_NO_SUFFIX_TYPE
                                                     ||
                                                     r_type ==
                                                     RenderConfig.
                                                     FILE_SUFFIX_TYPE) {
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    // A parameter ending in "wav" marks the column as a
                                                    // sound field.
                                                    if (str.endsWith("wav")) {
                                                        this.isSoundFields[i] = true;
                                                    }
                                                    // The value passed is one less than the model's
                                                    // length for this column.
                                                    loadFileReference(r_type,
                                                        column, str,
                                                        tableModel.columnLengths[i] - 1);
                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.
                                                     REFERRENCE_COMBO_TYPE
                                                     ||
                                                     r_type ==
                                                     RenderConfig.
                                                     REFERRENCE_COMBO_TYPE_SORT ||
                                                     r_type ==
                                                     RenderConfig.
                                                     REFERRENCE_CHECKLIST_TYPE ||
                                                     r_type ==
                                                     RenderConfig.
                                                     REF_COMBO_NORENDER_TYPE) {
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    applyReferenceRenderer(this.
                                                        frameWindow,
                                                        r_type, column, str, i);
                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.COLOR_TYPE) {
                                                if (translate) {
                                                    column.setCellRenderer(new
                                                        ColorCellRenderer2());
                                                }

                                                column.setCellEditor(new
                                                    ColorCellEditor2(this.
                                                    frameWindow));
                                            }
                                            else if (r_type ==
                                                     RenderConfig.IP_TYPE) {
                                                column.setCellEditor(new
                                                    ValueCellEditor(1));
                                            }
                                            else if (r_type ==
                                                     RenderConfig.
                                                     FILTERSTRING_TYPE) {
                                                // A filter string is applied only to String columns,
                                                // and only when the parameter is not empty.
                                                if (cname.endsWith("String")) {

                                                    String str = render.substring(

                                                        1);
                                                    if (str != null &&
                                                        str.length() > 0) {
                                                        column.setCellEditor(new
                                                            TextCellEditor(
                                                                str));
                                                    }
                                                }
                                            }

                                            else if (r_type ==
                                                     RenderConfig.NUMBER_TYPE) {
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    // The parameter must be an integer. A
                                                    // NumberFormatException is not caught here and ends
                                                    // the rebuild.
                                                    int radix = Integer.parseInt(
                                                        str);
                                                    if (translate) {
                                                        RadixCellRenderer renderx
                                                            =
                                                            new RadixCellRenderer(
                                                                Integer.parseInt(
                                                                    str),
                                                                highlightColor,
                                                                Color.BLACK, true);
                                                        renderx.
                                                            setHorizontalAlignment
                                                            (
                                                                JLabel.CENTER);
                                                        column.setCellRenderer(
                                                            renderx);
                                                    }

                                                    // Radix 32 is edited with ValueCellEditor(0); every
                                                    // other radix uses RadixCellEditor.
                                                    if (radix != 32) {
                                                        column.setCellEditor(new
                                                            RadixCellEditor(
                                                                Integer.parseInt(
                                                                    str)));
                                                    }
                                                    else {
                                                        column.setCellEditor(new
                                                            ValueCellEditor(0));
                                                    }
                                                }
                                            }
                                            else if (r_type ==
                                                     RenderConfig.FLOAT_TYPE) {
                                                // This column uses a fixed precision of 6 and the
                                                // extra argument 47 to both renderer and editor. The
                                                // render parameter and the translate flag are
                                                // ignored.
                                                if (current_table_id == 2105 &&
                                                    i == 5) {
                                                    int precision = 6;
                                                    FloatCellRenderer renderx = new
                                                        FloatCellRenderer(precision,
                                                        highlightColor,
                                                        Color.BLACK, true, 47);
                                                    renderx.setHorizontalAlignment(
                                                        JLabel.CENTER);
                                                    column.setCellRenderer(renderx);
                                                    column.setCellEditor(new
                                                        FloatCellEditor2(
                                                            precision, 47));
                                                }
                                                else {

                                                    // Precision defaults to 6 when the parameter does
                                                    // not parse. A parameter of "3" gives 3.
                                                    int precision = 6;
                                                    String str = render.substring(
                                                        1);
                                                    if (str != null) {
                                                        try {
                                                            precision = Integer.
                                                                parseInt(
                                                                    str);
                                                        }
                                                        catch (NumberFormatException e) {
                                                        }
                                                        if (translate) {
                                                            FloatCellRenderer
                                                                renderx =
                                                                new FloatCellRenderer(precision,
                                                                highlightColor,
                                                                Color.BLACK, true);
                                                            renderx.
                                                                setHorizontalAlignment(
                                                                    JLabel.
                                                                    CENTER);
                                                            column.setCellRenderer(
                                                                renderx);
                                                        }

                                                        column.setCellEditor(
                                                            new FloatCellEditor2(
                                                                precision));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                column.setCellRenderer(cellRenderer);
                            }
                        }
                    }

                }
            }
        }

        // Visibility is applied after all renderers and editors are installed.
        ShowHideColumn(showColumn);

        // Read-only column indexes are resolved from the configuration once and then cached in
        // rowIndexes. If the configuration names none, the field stays null, null is passed to the
        // model, and the lookup runs again on the next build.
        if (this.rowIndexes == null) {
            String nonEditableFields = RenderConfig.getInstance().
                GetNoEditFields(dbcname, tablecname);
            if (nonEditableFields != null) {
                String[] siffits = RenderConfig.seperateString(
                    nonEditableFields,
                    ",，");

                ArrayList ne_index_list = new ArrayList();
                for (int i = 0; i < this.fieldnames.length; i++) {
                    for (int j = 0; j < siffits.length; j++) {
                        String siffit = siffits[j];
                        if (siffit != null && siffit.length() > 0) {
                            if (siffit.equals(this.fieldnames[i])) {
                                ne_index_list.add(Integer.valueOf(i));
                                break;
                            }
                        }
                    }
                }
                this.rowIndexes = new int[ne_index_list.size()];
                for (int i = 0; i < ne_index_list.size(); i++) {
                    rowIndexes[i] = ( (Integer) ne_index_list.get(i)).
                        intValue();
                }
                ne_index_list = null;
            }
        }
        this.tableModel.setReadOnlyColumns(rowIndexes);

        // Unique-value columns follow the same rule: cached after the first resolution, retried
        // while the configuration has none.
        if (this.columnIndexes == null) {
            String uniqueFields = RenderConfig.getInstance().
                GetIdenticalFields(dbcname,
                                   tablecname);
            if (uniqueFields != null) {
                String[] siffits = RenderConfig.seperateString(uniqueFields,
                    ",，");

                ArrayList ne_index_list = new ArrayList();
                for (int i = 0; i < this.fieldnames.length; i++) {
                    for (int j = 0; j < siffits.length; j++) {
                        String siffit = siffits[j];
                        if (siffit != null && siffit.length() > 0) {
                            if (siffit.equals(this.fieldnames[i])) {
                                ne_index_list.add(Integer.valueOf(i));
                                break;
                            }
                        }
                    }
                }
                this.columnIndexes = new int[ne_index_list.size()];
                for (int i = 0; i < ne_index_list.size(); i++) {
                    columnIndexes[i] = ( (Integer) ne_index_list.get(i)).
                        intValue();
                }
                ne_index_list = null;
            }
        }
        this.tableModel.setUniqueColumns(this.columnIndexes);

        // The header renderer is set on every column, hidden ones included.
        for (Enumeration e = table.getColumnModel().getColumns();
             e.hasMoreElements(); ) {
            ( (TableColumn) e.nextElement()).setHeaderRenderer(headerRenderer);
        }
        // The count reported is the row count minus one, so 11 rows report 10.
        infoCount = table.getRowCount() - 1;
        if (mode == 0) {
            editerBar.showRecordCount(infoCount);
        }

        // Scrolls back to the top-left cell after the rebuild.
        table.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
        // The row header is attached again because the scroll pane's row header is set anew here.
        scrollPane.setRowHeaderView(rowHeaderTable);
        scrollPane.setVisible(true);
        this.revalidate();
        return;
    }
}
