/*
 * Shows a modal dialog in which the user chooses which points of one device template, for one
 * point kind, go into a per-workstation ini file under `CheckinModel`. TemplatePanel reads the
 * template's points from the model `.TXT` file, checks those already listed in the ini file, and
 * shows them through TemplateTableModel, with ColorCellRenderer2 tinting checked rows. The check
 * column and the select-all and deselect-all buttons all change the shared `points` list. OK calls
 * saveConfig to write the checked points back to the ini file; Cancel closes without writing. The
 * kind number, 1 to 4, selects the template block, the ini section and the title text.
 */
package com.zalnovia.dpu.transmit;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class TemplateConfigDialog extends JDialog implements ActionListener{
    TemplatePanel templatePanel = null;
    JLabel titleLabel = new JLabel();
    JButton okButton = new JButton(RM.gs("确定"));
    JButton cancelButton = new JButton(RM.gs("取消"));
    JFrame parent = null;
    /**
     * True only after OK has saved the selection; callers can read it once the constructor
     * returns.
     */
    boolean confirmed = false;

    String workstationName;
    /**
     * Maps the numeric type field of control points (1, 2, 4) to display names; loadConfig looks
     * up kind-4 point types here.
     */
    ArrayList typeOptions = new ArrayList();

    public TemplateConfigDialog(JFrame parent,int modelIndex,int type,String workstationName){
        super(parent,RM.gs("转发配置-模板配置"),true);
        this.parent = parent;
        // `workstationName` and `typeOptions` must be set before TemplatePanel is built, because
        // its constructor calls loadConfig, which reads both.
        this.workstationName = workstationName;
        typeOptions.add(new NamedValue(1,RM.gs("开关")));
        typeOptions.add(new NamedValue(2,RM.gs("压板")));
        typeOptions.add(new NamedValue(4,RM.gs("复归")));

        templatePanel = new TemplatePanel(modelIndex,type);
        titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        String typeName = "";
        // Kinds outside 1 to 4 leave the kind part of the title empty.
        if(type == 1){
            typeName = RM.gs("遥测量");
        }
        else if(type == 2){
            typeName = RM.gs("遥信量");
        }
        else if(type == 3){
            typeName = RM.gs("电度量");
        }
        else if(type == 4){
            typeName = RM.gs("遥控量");
        }
        titleLabel.setText(RM.gs("编辑装置模板 ")+DPUManager.getInstance().getModelName(modelIndex)+RM.gs(" 的")+typeName);
        JPanel buttonPanel = new JPanel();
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(titleLabel,BorderLayout.NORTH);
        getContentPane().add(templatePanel,BorderLayout.CENTER);
        getContentPane().add(buttonPanel,BorderLayout.SOUTH);

        this.pack();
        Dimension dlgSize = getSize();
        Rectangle frmRect = parent.getBounds();
        // Centres the dialog on the parent: a parent at x=100 that is 800 wide and a dialog 400
        // wide give x=100+(800-400)/2=300.
        setBounds((frmRect.width-dlgSize.width)/2+frmRect.x,(frmRect.height-dlgSize.height)/2+frmRect.y,dlgSize.width,dlgSize.height);
        // The dialog is modal, so this call blocks until OK or Cancel disposes it, and the
        // constructor returns only after the user has finished.
        setVisible(true);
    }

    //按钮动作
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == okButton) {
            // Saving comes before `confirmed` is set, so a caller that sees confirmed true knows
            // the ini file has been written.
            templatePanel.saveConfig();
            confirmed = true;
            dispose();
            setVisible(false);
        }
        else if(source == cancelButton){
            dispose();
            setVisible(false);
        }
    }

    /**
     * Owns the point list for one template and kind, builds its own table and buttons during
     * loadConfig, and writes the selection back in saveConfig.
     */
    class TemplatePanel extends JPanel implements ActionListener{
        public int type;
        JTable table = new JTable();
        TemplateTableModel tableModel = null;
        /**
         * Shared by the table model, the renderer and both buttons; each row index in the table is
         * an index into this list.
         */
        ArrayList points = new ArrayList();
        JButton selectAllButton = new JButton(RM.gs("全选"));
        JButton deselectAllButton = new JButton(RM.gs("全不选"));

        int modelIndex = 0;
        /**
         * `type` and `modelIndex` must be set before loadConfig, which uses both to choose the
         * file, the block and the section.
         */
        public TemplatePanel(int modelIndex,int type){
            this.type = type;
            this.modelIndex = modelIndex;
            loadConfig();
        }

        /**
         * Reads points in two passes: first the template file builds the entries, then the
         * workstation ini file marks the saved ones as selected. Finally the table and buttons are
         * laid out. If the model name is null or the template file is missing, both passes are
         * skipped and the table starts empty.
         */
        private void loadConfig(){
            String lineStr,segments[];
            String pointName,pointTypeName;
            int groupNo,groupOffset;
            //read point list from model file
            BufferedReader reader = null;
            FileReader fileReader = null;
            int kind = 0;
            int sequence = 0;
            boolean exists = false;
            String modelName = DPUManager.getInstance().getModelName(modelIndex);
            File modelFile = null;
            if(modelName != null){
                modelFile = new File(JRDBSet.getInstance().ProjectPath+"/model/Template/"+modelName+".TXT");
                if(modelFile.exists()){
                    exists = true;
                }
            }
            if(exists){
                try{
                    fileReader = new FileReader(modelFile);
                    reader = new BufferedReader(fileReader);
                    lineStr = reader.readLine();
                    while(lineStr != null){
                        lineStr = lineStr.trim();
                        if(lineStr.length() > 0){
                            // A block marker sets `kind` until the next marker. Lines are parsed
                            // only while `kind` equals the requested type, so points of the other
                            // kinds are passed over.
                            if(lineStr.equals("#BEGIN_RT_Analog")){
                                kind = 1;
                            }
                            else if(lineStr.equals("#BEGIN_RT_Status")){
                                kind = 2;
                            }
                            else if(lineStr.equals("#BEGIN_RT_Pulse")){
                                kind = 3;
                            }
                            else if(lineStr.equals("#BEGIN_RT_Control")){
                                kind = 4;
                            }
                            if(kind == type){
                                // Marker lines start with "#" and are skipped here along with "//"
                                // comment lines, so only data lines reach the parser.
                                if(lineStr.startsWith("//") || lineStr.startsWith("#")){
                                    lineStr = reader.readLine();
                                    continue;
                                }
                                try{
                                // Fields are split on colons, spaces and tabs. Each kind then
                                // accepts only lines with its expected field count, and a line of
                                // any other count is dropped without error.
                                segments = Utils.seperateString(lineStr,": \t");
                                if(type == 1){
                                    if(segments.length == 10){
                                        pointName = segments[1];
                                        pointTypeName = segments[3];
                                        // The group number is read as hex and the offset as
                                        // decimal, so the field "1A" gives groupNo 26.
                                        groupNo = Integer.parseInt(segments[7],16);
                                        groupOffset = Integer.parseInt(segments[9]);
                                        PointEntry entry = new PointEntry();
                                        entry.name = pointName;
                                        entry.typeName = pointTypeName;
                                        entry.groupNo = groupNo;
                                        entry.groupOffset = groupOffset;
                                        entry.sequence = sequence++;
                                        points.add(entry);
                                    }
                                }
                                else if(type == 2){
                                    // Status lines have 12 fields, with the group number (hex) at
                                    // 5 and the offset at 7.
                                    if(segments.length == 12){
                                        pointName = segments[1];
                                        pointTypeName = segments[3];
                                        groupNo = Integer.parseInt(segments[5],16);
                                        groupOffset = Integer.parseInt(segments[7]);
                                        PointEntry entry = new PointEntry();
                                        entry.name = pointName;
                                        entry.typeName = pointTypeName;
                                        entry.groupNo = groupNo;
                                        entry.groupOffset = groupOffset;
                                        entry.sequence = sequence++;
                                        points.add(entry);
                                    }
                                }
                                else if(type == 3){
                                    if(segments.length == 10){
                                        pointName = segments[1];
                                        pointTypeName = segments[3];
                                        String unit = segments[5];
                                        groupNo = Integer.parseInt(segments[7],16);
                                        groupOffset = Integer.parseInt(segments[9]);
                                        PointEntry entry = new PointEntry();
                                        entry.name = pointName;
                                        entry.typeName = pointTypeName;
                                        entry.groupNo = groupNo;
                                        entry.groupOffset = groupOffset;
                                        entry.sequence = sequence++;
                                        points.add(entry);
                                    }
                                }
                                else if(type == 4){
                                    // For control points the group number is decimal, and field 3
                                    // is a numeric type code rather than a type name.
                                    if(segments.length == 10){
                                        pointName = segments[1];
                                        pointTypeName = segments[3];
                                        groupNo = Integer.parseInt(segments[5]);
                                        groupOffset = Integer.parseInt(segments[7]);
                                        PointEntry entry = new PointEntry();
                                        entry.name = pointName;
                                        // The code is shown by its typeOptions name; a code with
                                        // no option (for example 3) leaves typeName null.
                                        int type1 = Integer.parseInt(pointTypeName);
                                        int j = typeOptions.size();
                                        NamedValue typeValue;
                                        for(int k = 0;k < j;k++){
                                            typeValue = (NamedValue)typeOptions.get(k);
                                            if(typeValue.getValue() == type1){
                                                entry.typeName = typeValue.getName();
                                                break;
                                            }
                                        }
                                        entry.groupNo = groupNo;
                                        entry.groupOffset = groupOffset;
                                        entry.relayValue = Integer.parseInt(pointTypeName);
                                        // `sequence` counts only accepted entries of this kind,
                                        // from 0, so it matches the entry's position in `points`.
                                        entry.sequence = sequence++;
                                        points.add(entry);
                                    }
                                }
                                }
                                // A line with a non-numeric field is skipped, like one with the
                                // wrong field count, and reading goes on with the next line.
                                catch(NumberFormatException nfe){}
                            }
                        }
                        // Reading the next line at the end of the loop, and in the comment-skip
                        // branch, keeps blank lines and lines of other blocks from causing a loop
                        // that never ends.
                        lineStr = reader.readLine();
                    }
                    reader.close();
                    fileReader.close();
                }
                catch(Exception tpe){}
                // Any I/O failure in the first pass is swallowed above; the points read up to that
                // point are kept, and the ini pass still runs.
                ConfigFile cfg = null;
                exists = false;
                // The saved selection lives in a per-workstation, per-model ini file. When it is
                // missing, no point starts checked.
                File file = new File(JRDBSet.getInstance().ProjectPath+"/Transmit/workstation/CheckinModel/"+workstationName+"/"+modelName+".ini");
                if(file.exists()){
                    exists = true;
                }
                if(exists){
                    ArrayList orderList = new ArrayList();
                    PointEntry p = null;
                    cfg = new ConfigFile(file.getPath());
                    String sectionName = "";
                    if (type == 1) {
                        sectionName = "Analog";
                    }
                    else if (type == 2) {
                        sectionName = "Digit";
                    }
                    else if (type == 3) {
                        sectionName = "Pulse";
                    }
                    else if (type == 4) {
                        sectionName = "Relay";
                    }
                    // The count key tells how many indexed entries to read; an empty or
                    // non-numeric entry makes parseInt throw NumberFormatException out of
                    // loadConfig.
                    int count = cfg.getValueInt(sectionName,"数量",0);
                    String str;
                    for(int i = 0;i < count;i++){
                        str = cfg.getValueString(sectionName,"配置"+i,"");
                        // Control points are saved by offset alone, other kinds as "group,offset";
                        // this layout mirrors what saveConfig writes.
                        if(type == 4){
                            ConfigValue cv = new ConfigValue();
                            cv.offset = Integer.parseInt(str);
                            orderList.add(cv);
                        }else{
                            segments = Utils.seperateBigString(str,",");
                            ConfigValue cv = new ConfigValue();
                            cv.groupNo = Integer.parseInt(segments[0]);
                            cv.offset  = Integer.parseInt(segments[1]);
                            orderList.add(cv);
                        }
                    }
                    // Each saved entry is compared with every point. For example, the entry "26,5"
                    // checks the point with groupNo 26 (hex "1A" in the template) and offset 5,
                    // while a control entry "5" checks every control point with offset 5.
                    for(int i = 0,c = points.size();i < c;i++){
                        p = (PointEntry)points.get(i);
                        for(int k = 0,cc = orderList.size();k < cc;k++){
                            ConfigValue cv = (ConfigValue)orderList.get(k);
                            if(type == 4){
                                if(cv.offset == p.groupOffset){
                                    p.selected = true;
                                }
                            }else{
                                if(cv.offset == p.groupOffset){
                                    if(cv.groupNo == p.groupNo){
                                        p.selected = true;
                                    }
                                }
                            }

                        }
                    }
                }
            }
            tableModel = new TemplateTableModel();
            table.setModel(tableModel);
            table.getTableHeader().setReorderingAllowed(false);
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(false);
            // Only one continuous block of rows can be selected at a time.
            table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            ColorCellRenderer2 centerRenderer = new ColorCellRenderer2();
            centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
            // Column 0 is left on the default Boolean renderer so that it shows as a checkbox;
            // columns 1 to 5 get the centred, tinted renderer.
            for(int i = 1,j = tableModel.getColumnCount();i < j;i++){
                table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
            }

            JScrollPane scrollPane = new JScrollPane(table);
            setLayout(new BorderLayout());
            add(scrollPane,BorderLayout.CENTER);
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(selectAllButton);
            buttonPanel.add(deselectAllButton);

            selectAllButton.addActionListener(this);
            deselectAllButton.addActionListener(this);

            add(buttonPanel,BorderLayout.NORTH);
        }

        /**
         * Select-all and deselect-all change the flags directly instead of going through the
         * model, so they repaint the table themselves.
         */
        public void actionPerformed(ActionEvent e){
            Object source = e.getSource();
            if(source == selectAllButton){
                PointEntry entry;
                for(Iterator iter = points.iterator();iter.hasNext();){
                    entry = (PointEntry)iter.next();
                    entry.selected = true;
                }
                table.revalidate();
                table.repaint();
            }
            else if(source == deselectAllButton){
                PointEntry entry;
                for(Iterator iter = points.iterator();iter.hasNext();){
                    entry = (PointEntry)iter.next();
                    entry.selected = false;
                }
                table.revalidate();
                table.repaint();
            }
        }

        /**
         * Writes the checked points as consecutive indexed keys from 0, then the count. If points
         * 1 and 3 of 5 are checked, key 0 holds point 1 and key 1 holds point 3, and the count is
         * 2. Nothing is written if the model name is null.
         */
        public void saveConfig(){
            String modelName = DPUManager.getInstance().getModelName(modelIndex);
            if(modelName != null){
                String path = JRDBSet.getInstance().ProjectPath+"/Transmit/workstation/CheckinModel/"+workstationName+"/"+modelName+".ini";
                ConfigFile cfg = new ConfigFile(path);
                String sectionName = "";
                if(type == 1){
                    sectionName = "Analog";
                }
                else if(type == 2){
                    sectionName = "Digit";
                }
                else if(type == 3){
                    sectionName = "Pulse";
                }
                else if(type == 4){
                    sectionName = "Relay";
                }
                int index = 0;
                for(int i = 0,j = points.size();i < j;i++){
                    PointEntry entry = (PointEntry)points.get(i);
                    if(entry.selected){
                        String keyName = "配置"+index;
                        if(type == 4){
                            cfg.setValue(sectionName,keyName,entry.groupOffset);
                        }else{
                            // The group number is written in decimal, so loadConfig compares it
                            // with the parsed int and not with the template's hex text.
                            cfg.setValue(sectionName,keyName,entry.groupNo+","+entry.groupOffset);
                        }
                        index++;
                    }
                }
                cfg.setValue(sectionName,"数量",index);
            }
        }


        /**
         * One template point: its position among the accepted lines, its group address, the
         * display type and name, and whether it is checked. `relayValue` is filled only for
         * control points.
         */
        class PointEntry{
            public int sequence;
            public int groupOffset;
            public int groupNo;
            public int relayValue;
            public String typeName;
            public String name;
            public boolean selected;
        }

        /**
         * One saved entry read from the ini file; `groupNo` stays 0 for control points, whose
         * entries hold only an offset.
         */
        class ConfigValue{
            public int offset;
            public int groupNo;
        }

        /**
         * Exposes `points` as six columns: check flag, sequence, group number, group offset, type
         * and name. Only the check column is editable.
         */
        class TemplateTableModel extends AbstractTableModel{
            public TemplateTableModel(){
            }
            public int getColumnCount(){
                return 6;
            }

            public int getRowCount(){
                return points.size();
            }

            public String getColumnName(int column){
                switch(column){
                    case 0:
                        return RM.gs("配置");
                    case 1:
                        return RM.gs("编号");
                    case 2:
                        return RM.gs("组号");
                    case 3:
                        return RM.gs("组偏移");
                    case 4:
                            return RM.gs("类型");
                    case 5:
                        return RM.gs("名字");
                }
                return null;
            }

            public Object getValueAt(int row, int column){
                PointEntry entry = (PointEntry) points.get(row);
                switch(column){
                    case 0:
                        // Autoboxed to Boolean so that the check column, declared as
                        // Boolean.class, draws as a checkbox.
                        return entry.selected;
                    case 1:
                        return new Integer(entry.sequence);
                    case 2:
                        return new Integer(entry.groupNo);
                    case 3:
                        return new Integer(entry.groupOffset);
                    case 4:
                            return entry.typeName;
                    case 5:
                        return entry.name;
                }
                return null;
            }

            public Class getColumnClass(int column){
                switch(column){
                    case 0:
                        return Boolean.class;
                    case 1:
                    case 2:
                    case 3:
                        return Integer.class;
                    case 4:
                    case 5:
                        return String.class;
                }
                return null;
            }

            public boolean isCellEditable(int row, int column){
                if(column == 0){
                    return true;
                }
                else{
                    return false;
                }
            }

            /**
             * Writing the check column updates the shared entry, so saveConfig and the renderer
             * see the change at once.
             */
            public void setValueAt(Object value, int row, int column){
                PointEntry entry = (PointEntry) points.get(row);
                if (column == 0) {
                    entry.selected = ( (Boolean) value).booleanValue();
                }
            }
        }

        /**
         * Tints whole rows by the entry's check flag rather than by the cell's value.
         */
        class ColorCellRenderer2 extends DefaultTableCellRenderer {
            public ColorCellRenderer2(){}

            public Component getTableCellRendererComponent(JTable table
                                                           , Object value
                                                           , boolean isSelected
                                                           , boolean hasFocus
                                                           , int row, int column) {
                // The view row is used as an index into `points`; this relies on the table having
                // no sorter or filter.
                PointEntry entry = (PointEntry)points.get(row);
                if(entry.selected){
                    setBackground(Color.cyan);
                }
                else{
                    setBackground(Color.WHITE);
                }
                // The background set above is used only when the row is not selected in the table;
                // a selected row gets the table's selection colour.
                return super.getTableCellRendererComponent(table
                        , value
                        , isSelected
                        , hasFocus
                        , row, column);

            }
        }
    }
}
