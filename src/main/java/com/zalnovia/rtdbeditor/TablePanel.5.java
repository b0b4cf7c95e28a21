package com.zalnovia.rtdbeditor;

import com.zalnovia.dpu.PointType;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.IDUtils;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SCADA_SetPoint;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.LookupCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueComboEditor;
import com.zalnovia.toolkits.utils.Location;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.ManagebleView;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.TableColumn;

/**
 * Panel showing one real-time database table in a JTable, with per-column renderers and editors
 * built from field attributes, clipboard, search, undo and timer-driven refresh.
 */
public class TablePanel
    extends JPanel implements ActionListener, ManagebleView,HitInfo
{

    private class HeaderMouseHandler extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
            // This compares the whole modifier value rather than testing a bit, so a click with
            // Shift or Ctrl held matches neither branch and is ignored.
            if(e.getModifiers() == MouseEvent.BUTTON1_MASK)
            {
                table.clearSelection();
                // columnAtPoint gives -1 when the click lies past the last column; that selects
                // the whole table.
                if(col == -1)
                {
                    table.selectAll();
                }
                else
                {
                    table.setColumnSelectionInterval(col,col);
                    table.setRowSelectionInterval(0,table.getRowCount()-1);
                    // The row header is cleared too, so it shows no stale row selection beside the
                    // column selection.
                    rowHeaderTable.clearSelection();

                }
            }
            else if(e.getModifiers() == MouseEvent.BUTTON3_MASK )
            {
                // The popup gets col as it is, which can be -1.
                new ColumnPopupMenu(col).show(table.getTableHeader(), e.getX(),e.getY());
            }

        }
    }

    public void actionPerformed(ActionEvent e)
    {
        String cmdStr =  e.getActionCommand();
        Object obj = e.getSource();
        // Source checks run before the command checks. A timer tick usually carries a null command
        // and leaves at the null test below.
        if(obj == this.toolButton)
        {
            table.selectAll();
        }
        else if(obj == refresh_timer) {
            // Ticks are skipped while auto refresh is off or while isBuilding is set, so a refresh
            // never runs in the middle of a build.
            if(refresh && !isBuilding) {
                Refresh();
            }
        }

        if(cmdStr == null)
        {
            return;
        }
        if(cmdStr.equals("Copy"))
        {
            copySelectionToClipboard();
        }
        else if(cmdStr.equals("Paste"))
        {
            pasteFromClipboard();
        }
        else if(cmdStr.equals("EditProcess"))
        {
            // The toggle is honoured only for db 1, table 102; anywhere else the command does
            // nothing.
            if(this.current_db_id == 1 && this.current_table_id == 102)
            {
                this.isProcessEditable = !isProcessEditable;
                this.editerBar.setEditMode(this.isProcessEditable);
            }

        }
        else if(cmdStr.equals("Find"))
        {
            showSearchDialog();
        }
        else if(cmdStr.equals("FindNext"))
        {
            findAgain();
        }
        else if(cmdStr.equals("Undo"))
        {
            undo();
        }
        else if(cmdStr.equals(("Redo")))
        {
            redo();
        }
        else if(cmdStr.equals("Ctrl-H"))
        {
            // Ctrl-H is consumed here without any action.
            return;
        }
    }

    private JButton toolButton;

    private Color highlightColor = new Color(218, 255, 218);


    public Timer refresh_timer = null;
    public boolean translate = true; //是否翻译显示

    public boolean refresh = true;  //表格自动跟新

    private Object dataSource = null; //数据源表

    public JTable table; //数据表

    public DBTable table_buf = null;

    private int[] rowIndexes = null;
    private int[] columnIndexes = null;

    private int dirtyCount;

    public int current_db_id = 0;
    public int current_table_id = 0;

    private static int DEFAULT_DEPTH = 4;

    public ToolPanel editerBar = null;
    public boolean isProcessEditable = false;

    public boolean isFormular = false;

    int catalogValue1;

    boolean isBuilding = false;

    /**
     * Installs a LookupCellRenderer that shows, for each cell, a text taken from another table and
     * keyed by a pair of integer fields. fieldAttr must have exactly three '|'-separated parts; a
     * mismatch or a missing table or field leaves the column's renderer unchanged.
     */
    private void applyLocationRenderer(TableColumn tcl, String fieldAttr,
                                       int field)
    {
        // With translation off the raw values stay visible.
        if(!this.translate)
        {
            return;
        }

        DBTable table_default = null; //默认库表
        DBTable table_refer = null; //引用库表

        String renderType;
        String renderDesc;
        String referBM;

        String[] descs = RenderConfig.seperateString(fieldAttr, "|");
        if(descs.length != 3)
        {
            return;
        }

        renderType = descs[0];
        renderDesc = descs[1];
        referBM = descs[2];
        HashMap map = new HashMap();

        // renderType must give library, table and the field whose text is displayed; fewer than
        // three parts would throw.
        String[] types = RenderConfig.seperateString(renderType, ".");

        table_default = JRDBSet.getInstance().getTableC(types[0], types[1]);

        // descs now holds the parts of referBM: [0] names a key field in the default table, [1]
        // and [2] the referenced library and table, and [5] the field of this table that the
        // renderer looks up.
        descs = RenderConfig.seperateString(referBM, "=.?");
        table_refer = JRDBSet.getInstance().getTableC(descs[1], descs[2]);
        int refer_field = -1;
        // Field names come from getFields(1) on a freshly created record, so the lookup works even
        // on an empty table.
        TableRecord rd = table_buf.create_record();
        String[] tmpStr = rd.getFields(1);
        for(int j = 0; j < tmpStr.length; j++)
        {
            if(tmpStr[j].equals(descs[5]))
            {
                refer_field = j;
                break;
            }
        }

        if(refer_field == -1)
        {
            return;
        }

        if(table_default == null || table_refer == null)
        {
            return;
        }

        rd = table_default.create_record();
        tmpStr = rd.getFields(1);

        int pos_XF = -1, pos_AV = -1, pos_YF = -1, pos_bit = -1,
            pos_byte = -1;
        for(int j = 0; j < tmpStr.length; j++)
        {
            if(tmpStr[j].equals(types[2]))
            {
                pos_AV = j;
            }
            if(tmpStr[j].equals(renderDesc))
            {
                pos_YF = j;
            }
            if(tmpStr[j].equals(descs[0]))
            {
                pos_XF = j;
            }
        }
        if(pos_AV == -1 || pos_YF == -1 || pos_XF == -1)
        {
            return;
        }

        String temp = "";
        TableRecord[] records_default = table_default.getRecord();

        for(int j = 0; j < records_default.length; j++)
        {
            temp = records_default[j].getValue(pos_AV).toString();
            // Both key fields must hold Integer values; any other type throws ClassCastException
            // here.
            int v_field = ((Integer)records_default[j].getValue(pos_XF)).
                intValue();
            int h_field = ((Integer)records_default[j].getValue(pos_YF)).
                intValue();
            // A later record with the same (XF, YF) pair overwrites an earlier one.
            map.put(new Location(v_field, h_field), temp);
        }
        LookupCellRenderer renderer = new LookupCellRenderer(map,
            refer_field, highlightColor,
            Color.BLACK, true);
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        tcl.setCellRenderer(renderer);
    }

    /**
     * Installs a NamedValueComboEditor listing the records of cur_table as (tag, label) pairs, and
     * a matching renderer when translate is on. fieldAttr must split into five parts on ".|".
     */
    private void applyComboRenderer(TableColumn tcl, String fieldAttr)
    {

        ArrayList renderList = null;
        ArrayList valueList = null;

        String cur_type, cur_table, cur_field;
        String refer_type, refer_table;

        String str_render = null;
        String[] strarr_render1 = null;

        // This local shadows the table_buf field, so the field is not touched here.
        DBTable table_buf = null;
        String[] tmpStr = null;
        int v_field, h_field;
        String desc;

        String[] descs = RenderConfig.seperateString(fieldAttr, ".|");
        if(descs.length != 5)
        {
            return;
        }

        cur_type = descs[0]; //库名

        cur_table = descs[1]; //表名

        cur_field = descs[2]; //显示名

        refer_type = descs[3]; //网表字段名

        refer_table = descs[4]; //分类字段名

        //检查是否生成过
        str_render = RenderConfig.getInstance().GetRender(cur_type, cur_table,
            refer_table);

        renderList = new ArrayList();

        if(str_render != null)
        {
            int type = RenderConfig.getInstance().GetRenderType(str_render);

            if(type != RenderConfig.REFERRENCE_COMBO_TYPE &&
               type != RenderConfig.REFERRENCE_COMBO_TYPE_SORT)
            {
                return;
            }

            // The first character of the stored render string is skipped. The rest must give
            // library, table, name field and code field.
            strarr_render1 = RenderConfig.seperateString(str_render.substring(1),
                ".|");
            if(strarr_render1.length != 4)
            {
                return;
            }

            table_buf = JRDBSet.getInstance().getTableC(strarr_render1[0],
                strarr_render1[1]);
            if(table_buf != null)
            {
                String name_field = strarr_render1[2]; //显示字段名

                String code_field = strarr_render1[3]; //分类码字段名

                v_field = -1;
                h_field = -1;
                TableRecord rd = table_buf.create_record();
                tmpStr = rd.getFields(1);
                for(int j = 0; j < tmpStr.length; j++)
                {
                    if(tmpStr[j].equals(name_field))
                    {
                        v_field = j;
                        if(h_field != -1)
                        {
                            break;
                        }
                    }
                    if(tmpStr[j].equals(code_field))
                    {
                        h_field = j;
                        if(v_field != -1)
                        {
                            break;
                        }
                    }
                }

                if(v_field != -1 && h_field != -1)
                {
                    TableRecord[] records = table_buf.getRecord();

                    desc = "";
                    NamedValue namedValue = null;
                    for(int j = 0; j < records.length; j++)
                    {
                        desc = records[j].getValue(v_field).toString();
                        // Records whose code is not an Integer are left out of the group list.
                        if(records[j].getValue(h_field) instanceof Integer)
                        {
                            namedValue = new NamedValue(
                                ( (Integer) records[j].getValue(h_field)).intValue(),
                                desc);
                            renderList.add(namedValue);
                        }
                    }
                }
            }

        }

        table_buf = JRDBSet.getInstance().getTableC(cur_type, cur_table);
        if(table_buf == null)
        {
            return;
        }

        tmpStr = table_buf.create_record().getFields(1);
        // A "$" in the fourth part means no combo: the method returns before any renderer or
        // editor is set.
        if(descs[3].equals("$"))
        {
            return;
        }
        else
        {
            v_field = -1;
            h_field = -1;
            int b_field = -1;
            // The loop stops once all three fields are found. A name matching several roles fills
            // each of them.
            for(int j = 0; j < tmpStr.length; j++)
            {
                if(tmpStr[j].equals(cur_field))
                {
                    v_field = j;
                    if(h_field != -1 && b_field != -1)
                    {
                        break;
                    }
                }
                if(tmpStr[j].equals(refer_type))
                {
                    h_field = j;
                    if(v_field != -1 && b_field != -1)
                    {
                        break;
                    }
                }
                if(tmpStr[j].equals(refer_table))
                {
                    b_field = j;
                    if(v_field != -1 && h_field != -1)
                    {
                        break;
                    }
                }
            }

            if(v_field == -1 || h_field == -1 || b_field == -1) //网表，显表不存在
            {
                return;
            }
            int tag = 0;
            int code = 0;
            TableRecord[] records = table_buf.getRecord();

            valueList = new ArrayList();
            NamedValue namedValue = null;
            // The list always starts with (0, "") so a cell can be set back to empty.
            namedValue = new NamedValue(tag, "");
            valueList.add(namedValue);
            for(int j = 0; j < records.length; j++)
            {
                desc = records[j].getValue(v_field).toString(); //描述字段名

                if(records[j].getValue(h_field) instanceof Integer) //关联码类型为整形

                {
                    // If the field is not an Integer, tag keeps the previous record's value, which
                    // is 0 for the first record. code below behaves the same way.
                    tag = ( (Integer) records[j].getValue(h_field)).intValue();
                }
                if(records[j].getValue(b_field) instanceof Integer) //分类码类型为整形

                {
                    code = ( (Integer) records[j].getValue(b_field)).intValue();
                }
                String group = "";

                for(int k = 0; k < renderList.size(); k++)
                {
                    namedValue = (NamedValue) renderList.get(k);
                    if(namedValue.getValue() == code)
                    {
                        group = namedValue.getName();
                        break;
                    }
                }
                // A matching group prefixes the label: group "A" and description "B" give "A.B".
                // The first group with that code wins.
                if(group.length() != 0)
                {
                    namedValue = new NamedValue(tag, group + "." + desc);
                }
                else
                {
                    namedValue = new NamedValue(tag, desc);
                }
                valueList.add(namedValue);
            }
        }

        // The editor is installed even with translate off; only the renderer depends on it.
        if(translate == true)
        {
            NamedValueCellRenderer nvc_renderer = new NamedValueCellRenderer(
                valueList, highlightColor, Color.BLACK, true);

            nvc_renderer.setHorizontalAlignment(SwingConstants.CENTER);
            tcl.setCellRenderer(nvc_renderer);
        }
        NamedValueComboEditor nvc_editor = new NamedValueComboEditor(
            valueList);
        tcl.setCellEditor(nvc_editor);
    }

    // Recursively collects file names below dirPath, relative to rootPath,
    // optionally filtered by suffix; names longer than maxLength are marked.
    private void collectFileNames(String rootPath, String dirPath, String suffix,
                                  int type, ArrayList list, int maxLength)
    {
        String relativePath = dirPath;
        // relativePath is dirPath minus the rootPath prefix, and "" for the root itself. A dirPath
        // outside rootPath stays whole.
        if(relativePath.startsWith(rootPath))
        {
            if(relativePath.length() == rootPath.length())
            {
                relativePath = "";
            }
            else
            {
                relativePath = relativePath.substring(rootPath.length(),
                    relativePath.length());
            }
        }

        File dir = new File(dirPath);
        if(dir != null && dir.isDirectory())
        {
            String[] names = dir.list();
            // Files of this directory are listed in this pass and subdirectories are recursed in a
            // second pass, so each directory's own files come before those of its subdirectories.
            for(int i = 0; i < names.length; i++)
            {
                File child = new File(dir.getAbsolutePath(), names[i]);
                if(child.isDirectory())
                {
                    continue;
                }
                String name = child.getName();
                if(suffix != null && suffix.length() > 0)
                {
                    if(name.endsWith(suffix))
                    {
                        String shown;
                        if(type == RenderConfig.FILE_NO_SUFFIX_TYPE)
                        {
                            // endsWith guarantees the last occurrence of suffix is at the end, so
                            // only the suffix is cut: "x.txt" with ".txt" gives "x".
                            shown = name.substring(0, name.lastIndexOf(suffix));
                        }
                        else
                        {
                            shown = name;
                        }
                        String path = relativePath + shown;
                        // Too-long paths are kept but prefixed: maxLength 8 and "b/longname" give
                        // "(>8)b/longname".
                        if(path.length() > maxLength)
                        {
                            list.add("(>" + maxLength + ")" + path);
                        }
                        else
                        {
                            list.add(path);
                        }
                    }
                }
                else
                {
                    // Without a suffix every file is taken with its full name.
                    String path = relativePath + name;
                    if(path.length() > maxLength)
                    {
                        list.add("(>" + maxLength + ")" + path);
                    }
                    else
                    {
                        list.add(path);
                    }
                }
            }

            for(int i = 0; i < names.length; i++)
            {
                File child = new File(dir.getAbsolutePath(), names[i]);
                if(child.isDirectory())
                {
                    // The trailing "/" makes the next level's relative path end with a separator,
                    // so names join as "sub/name".
                    collectFileNames(rootPath,
                        Utils.convertPath(child.getAbsolutePath() + "/"),
                        suffix, type, list, maxLength);
                }
            }
        }
    }


    /**
     * Adds one point record to table_buf for the current table id, numbering it after the last
     * point of catalogValue1. The branches differ only in record class, point type, name prefix
     * and defaults.
     */
    public TableRecord addPoint()
    {
        if(this.current_table_id == 2105)
        {
            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                // Keys are read as unsigned 32-bit values and only their top 8 bits are compared
                // with catalogValue1; key 0x03000005 shifts to 3. The scan stops at the first
                // non-matching record after a match, so it relies on one catalogValue1's records
                // lying next to each other in getRecord() order.
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_Analog) rds[i]);
                    point_No = ( (Record_SCADA_Analog) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }
            // The new point takes the highest iIOOrder found plus one: orders 1, 2 and 5 give 6,
            // and no matching record gives 1. Gaps are never reused.
            pos++;

            Record_SCADA_Analog analog = (Record_SCADA_Analog) table_buf.
                create_record();
            analog.set_ID32(IDUtils.formID(catalogValue1, PointType.ANALOG, pos));
            analog.set_lDPUID(catalogValue1);
            analog.set_iNoInDPU(PointType.ANALOG);
            analog.set_iIOOrder(pos);
            analog.set_fCoeff(1);

            if(isFormular)
            {
                analog.set_strName(RM.gs("模拟量计算点") + pos);
            }
            else
            {
                analog.set_strName("AI_" + catalogValue1 + "_0_" + pos);
            }
            // strID always uses the generated form, even when strName carries the localized
            // calculation-point label; catalogValue1 3 and pos 6 give "AI_3_0_6".
            analog.set_strID("AI_" + catalogValue1 + "_0_" + pos);

            int state = 3;
            if(isFormular)
            {
                // Calculation points add bit 0x10 to the base flag, so lFlag becomes 0x13 (19)
                // instead of 3.
                state |= 0x10;
            }

            analog.set_lFlag(state);
            analog.set_iAlmClass(7);
            analog.set_iAlmClass2(6);
            return table_buf.addRecord(analog);
        }
        else if(this.current_table_id == 2106)

        { //数字量计算点

            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_Digit) rds[i]);
                    point_No = ( (Record_SCADA_Digit) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }
            pos++;

            Record_SCADA_Digit digit = (Record_SCADA_Digit) table_buf.
                create_record();
            digit.set_ID32(IDUtils.formID(catalogValue1, PointType.DIGITAL, pos));
            digit.set_lDPUID(catalogValue1);
            digit.set_iNoInDPU(PointType.DIGITAL);
            digit.set_iIOOrder(pos);

            if(isFormular)
            {
                digit.set_strName(RM.gs("数字量计算点") + pos);
            }
            else
            {
                digit.set_strName("DI_" + catalogValue1 + "_0_" + pos);
            }
            int state = 3;

            digit.set_strID("DI_" + catalogValue1 + "_0_" + pos);
            digit.set_lFlag(state);
            digit.set_iAlmClass(5);
            return table_buf.addRecord(digit);
        }
        else if(this.current_table_id == 2108)
        {
            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_Relay) rds[i]);
                    point_No = ( (Record_SCADA_Relay) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }
            pos++;

            Record_SCADA_Relay record = (Record_SCADA_Relay) table_buf.
                create_record();
            record.set_ID32(IDUtils.formID(catalogValue1, PointType.CONTROL, pos));
            record.set_lDPUID(catalogValue1);
            record.set_iNoInDPU(PointType.CONTROL);
            record.set_iIOOrder(pos);
            record.set_strName("DO_" + catalogValue1 + "_0_" + pos);
            record.set_strID("DO_" + catalogValue1 + "_0_" + pos);

            return table_buf.addRecord(record);
        }
        else if(this.current_table_id == 2107) //脉冲量
        {
            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_Pulse) rds[i]);
                    point_No = ( (Record_SCADA_Pulse) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }

            pos++;

            Record_SCADA_Pulse record = (Record_SCADA_Pulse) table_buf.
                create_record();
            record.set_ID32(IDUtils.formID(catalogValue1, PointType.PULSE, pos));
            record.set_lDPUID(catalogValue1);
            record.set_iNoInDPU(PointType.PULSE);
            record.set_iIOOrder(pos);
            record.set_strName("PI_" + catalogValue1 + "_0_" + pos);
            record.set_strID("PI_" + catalogValue1 + "_0_" + pos);

            return table_buf.addRecord(record);
        }
        else if(this.current_table_id == 2109)
        {
            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_SetPoint) rds[i]);
                    point_No = ( (Record_SCADA_SetPoint) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }
            pos++;

            Record_SCADA_SetPoint record = (Record_SCADA_SetPoint)
                table_buf.
                create_record();
            record.set_ID32(IDUtils.formID(catalogValue1, PointType.TYPE_COUNT,
                pos));
            record.set_lDPUID(catalogValue1);
            record.set_iNoInDPU(PointType.TYPE_COUNT);
            record.set_iIOOrder(pos);
            record.set_strName("AO_" + catalogValue1 + "_0_" + pos);
            record.set_strID("AO_" + catalogValue1 + "_0_" + pos);

            return table_buf.addRecord(record);
        }
        // Any other table id adds nothing and returns null, so callers must check the result.
        return null;
    }
}
