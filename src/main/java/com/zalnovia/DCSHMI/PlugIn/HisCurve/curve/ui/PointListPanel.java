/*
 * Shows the points of a selected configuration object as rows of a Swing table, and lets the user
 * filter them, pick one by double-click, drag one out, or edit its type and description. A tree
 * selection (onSelect), setSource or setFilter calls reloadRows, which refills the shared rows
 * list from the source's groups and slots or, for system and ECS roots, from the SCADA analog and
 * digit tables; fitColumnWidths then sizes the columns from the rendered contents. PointTableModel
 * reads each row through the column definitions that the constructor loaded into propTable from
 * the property class chosen by type, showing definitions from index 1 and leaving the last four
 * out. Double-clicks reach registered PointListeners through notifyPointSelected, while drags
 * publish a one-item PropertyList through the application's drag context.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.StringTransferable;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.Utility.Utility;
import RalraVio.World.items.ItemSelectionListener;
import RalraVio.World.items.PropRecord;
import RalraVio.World.items.PropertyList;
import RalraVio.World.items.TreeNodeData;
import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.model.property.ControlProperty;
import RalraVio.World.model.property.FlagProperty;
import RalraVio.World.model.property.PinProperty;
import RalraVio.World.model.property.SimpleProperty;
import RalraVio.World.model.property.UnitProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.DCS.tree.DpuNode;
import com.zalnovia.DCSHMI.DCS.tree.NetNodeMetricsNode;
import com.zalnovia.DCSHMI.DCS.tree.SystemNode;
import com.zalnovia.DCSHMI.ECS.acquisition.EcsRootView;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.AppContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Listens for tree selections, so selecting a node reloads the list, and acts as its own drag
 * gesture listener for copy drags started on the table.
 */
public class PointListPanel extends JPanel implements ItemSelectionListener,DragGestureListener{
    /**
     * Holds PointListener instances in registration order; each one is told about every
     * double-clicked row.
     */
    ArrayList listeners=new ArrayList();
    public JTable table;
    private DragSource dragSource;
    ConfigurableObject source=null;
    /**
     * Picks the property class whose column definitions fill propTable in the constructor (0 unit,
     * 1 control, 2 pin, 4 simple, 6 flag). In reloadRows it decides whether groups (0 or 6) and
     * slots (1 or 6) are listed, and onSelect overwrites it from the tree node.
     */
    int type;
    ObjectContainer owner;
    /**
     * Column definitions; table column c shows definition c+1.
     */
    PropertiesTblObj propTable=new PropertiesTblObj();
    /**
     * Backing list for the table model, reused in place by reloadRows; entries are XProperty
     * objects such as UnitProperty and ControlProperty.
     */
    ArrayList rows=new ArrayList();
    /**
     * Copied into the count field of the PropertyList built on drag.
     */
    private int dragMode=0;
    /**
     * Case-insensitive substring matched against name or description; empty means no filtering for
     * groups and slots.
     */
    String filter="";
    /**
     * When true, reloadRows skips groups and slots whose device is already set.
     */
    boolean unboundOnly=false;
    /**
     * Narrows what reloadRows lists together with type: 0 groups only, 1 slots only, 6 both;
     * notifyPointSelected passes it to listeners.
     */
    int kind=6;
    /**
     * Set by setSource only when the source is a NetNodeMetricsNode.
     */
    boolean dcsSource=false;
    //链接样式时以蓝色手形标签显示
    public DefaultTableCellRenderer linkRenderer=new DefaultTableCellRenderer(){
        public Component getTableCellRendererComponent(JTable table,
                            Object value, boolean isSelected,
                            boolean hasFocus, int row,
                            int column) {
            // Reads the current source each time a cell paints, so a source must be set before
            // this renderer is used. When its definition is enabled, the cell gets a new centered
            // blue label with a hand cursor instead of the shared default component.
            if(PointListPanel.this.source.getDef().enabled){
                JLabel label=new JLabel(value.toString());
                label.setForeground(Color.BLUE);
                label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                label.setHorizontalAlignment(JLabel.CENTER);
                label.setVerticalAlignment(JLabel.CENTER);
                return label;
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                               row, column);
        }
    };
    public PointListPanel(ObjectContainer ob,int type,String filter) {
        this.owner=ob;
        this.type=type;
        this.filter=filter;
        // Only types 0, 1, 2, 4 and 6 load column definitions; any other value leaves propTable as
        // constructed.
        if(type==0)
            new UnitProperty().getPropTbl(this.propTable);
        else
        if(type==1)
            new ControlProperty().getPropTbl(this.propTable);
        else
        if(type==2)
            new PinProperty().getPropTbl(this.propTable);
        else
        if(type==4)
            new SimpleProperty().getPropTbl(this.propTable);
        else
        if(type==6)
            new FlagProperty().getPropTbl(this.propTable);

        // The model reads propTable when JTable builds its columns, so propTable must be filled
        // before this line.
        table = new JTable(new PointTableModel());
        this.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
              RM.gs("点列表")));
        add(scrollPane, BorderLayout.CENTER);

        dragSource = new DragSource();
        // Registers this panel as the gesture listener so a copy drag on a table row ends in
        // dragGestureRecognized.
        dragSource.createDefaultDragGestureRecognizer(table,DnDConstants.ACTION_COPY, this);
    }


    /**
     * Sets each column's preferred width to the widest of its header and every rendered cell, plus
     * 10 pixels; the last column is also padded so all columns together reach at least 430 pixels
     * before that margin.
     */
    public void fitColumnWidths()//适配列宽
    {
        TableColumnModel tcm=table.getColumnModel();
        if (tcm==null)
            return;
        if (tcm.getColumnCount()==0)
            return;
        for(int i=0; i<tcm.getColumnCount();i++){
            TableColumn column=tcm.getColumn(i);
            int preferredWidth=0;
            TableCellRenderer renderer=column.getHeaderRenderer();
            if (renderer==null){
                renderer=table.getTableHeader().getDefaultRenderer();
            }
            //获取列头的宽度
            Component c=renderer.getTableCellRendererComponent(table,column.getHeaderValue(),false,false,0,0);
            preferredWidth=Math.max(preferredWidth,c.getPreferredSize().width);
            // Runs once per column with the same outcome: an empty table lets the last column
            // absorb extra space, while a filled one turns auto-resize off so wide content scrolls
            // horizontally.
            if (table.getRowCount()==0)
                  table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN );
            else//单元格有内容，启用水平滚动
                  table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF );
            //获取单元格中的最大内容宽度
            for(int j=0;j<table.getRowCount();j++){
                TableCellRenderer render=table.getCellRenderer(j, i);
                if (render == null)
                      continue;
                Component co=render.getTableCellRendererComponent(table,
                                                               table.getValueAt(j, i),
                                                               false, false, j, i);
                preferredWidth=Math.max(preferredWidth, co.getPreferredSize().width);
            }
            // Uses the current widths of the other columns. Example: other columns 300 wide and
            // last column content 80 gives 430-300=130, then 140 after the margin.
            if (i==tcm.getColumnCount()-1){
                int sumPerW=0;
                for (int k=0;k<tcm.getColumnCount()-1;k++){
                    sumPerW+=tcm.getColumn(k).getWidth();
                }
                if (preferredWidth<430-sumPerW){
                    preferredWidth=430-sumPerW;
                }
            }
            preferredWidth+=10;//左右边再加出5
            //在表中设置列宽
            column.setPreferredWidth(preferredWidth);
        }
    }

    public void setDragMode(int mode){dragMode=mode;}
    public void setKind(int kind){this.kind=kind;}
    public void addListener(PointListener listener){
        listeners.add(listener);
    }
    /**
     * Selects the first row whose ID32 equals the given key; with no match the existing selection
     * is kept.
     */
    public void selectById(int i){
        for(int j=0;j<rows.size();j++){
            XProperty s=(XProperty)rows.get(j);
            // Assumes every row's ID32 property is an Integer.
            int id=((Integer)s.getProp("","ID32")).intValue();
            if(id==i){
                table.getSelectionModel().setSelectionInterval(j,j);
                break;
            }
        }
    }
    public void setSource(ConfigurableObject source){
        this.source=source;
        if(source instanceof NetNodeMetricsNode)
            dcsSource=true;
        else
            dcsSource=false;
        // Rows must be reloaded before widths are fitted, because fitting measures the rendered
        // rows.
        reloadRows();
        fitColumnWidths();
        table.revalidate();
        table.repaint();
    }
    public void setFilter(int kind,String filter){
        this.kind=kind;
        this.filter=filter;
        reloadRows();
        fitColumnWidths();
        table.revalidate();
        table.repaint();
    }
    /**
     * Reads the row through the model; column 3 returns the row object itself, which decides the
     * kind.
     */
    public void notifyPointSelected(int row,int kind){
        Object type=table.getModel().getValueAt(row,3);
        Object device=table.getModel().getValueAt(row,0);
        Object id=table.getModel().getValueAt(row,0);
        Object name=table.getModel().getValueAt(row,1);
        for(int i=0;i<listeners.size();i++){
            PointListener act=(PointListener)listeners.get(i);
            // A combined list (kind 6) reports 0 for a group row and 1 for a slot row, while other
            // row classes keep 6; the narrowed value stays in kind for the remaining listeners.
            if(kind==6){
                if(type instanceof UnitProperty)
                    kind=0;
                else if(type instanceof ControlProperty)
                    kind=1;
            }
            // The column 0 value goes out as the device argument and the column 1 value as the
            // name.
            act.onPointAction((String)id,(String)name,kind);
        }

    }
    /**
     * Clears rows and refills them from the current source, type, kind, filter and unboundOnly;
     * callers then fit widths and repaint.
     */
    public void reloadRows(){
        rows.clear();
        // Sources other than NetNodeMetricsNode and DpuNode take the type- and kind-driven path
        // below and return; those two only list their groups, regardless of type and kind.
        if(!(source instanceof NetNodeMetricsNode)&&!(source instanceof DpuNode)){
              // Groups are listed when type is 0 or 6 and kind is 0 or 6; a null source lists
              // nothing.
              if((type==6||type==0)&&(kind==0||kind==6)&&this.source!=null){
                      // For SystemNode and EcsRootView sources, points are built from the SCADA
                      // analog table instead of the source's groups.
                      if(!(this.source instanceof SystemNode)&&!(source instanceof EcsRootView)){
                          UnitProperty[] arr=this.source.getGroups();
                          if(arr!=null)
                          for(int i=0;i<arr.length;i++){
                                UnitProperty unit=arr[i];
                                if(filter.length()==0||unit.name.toLowerCase().indexOf(filter.toLowerCase())>=0||unit.desc.toLowerCase().indexOf(filter.toLowerCase())>=0){
                                      if(unboundOnly&&unit.device!=null)
                                          continue;
                                      rows.add(unit);
                                 }
                           }
                      }else{
                          //SCADA模拟量表
                          DBTable table=JRDBSet.getInstance().getTable(21,2105);
                          TableRecord rec=null;
                          TableRecord[] records=table.getRecord();
                            for(int i=0;i<records.length;i++){
                                 Record_SCADA_Analog r=(Record_SCADA_Analog)records[i];
                                 // Unlike the group path, a record is added only when the filter
                                 // is non-empty and matches its ID or name, so an empty filter
                                 // yields no SCADA rows.
                                 if(filter.length()!=0&&(r.get_strID().toLowerCase().indexOf(filter.toLowerCase())>=0||r.get_strName().toLowerCase().indexOf(filter.toLowerCase())>=0)){
                                     UnitProperty up=new UnitProperty();
                                     up.type=r.get_iType();
                                     up.id32=r.key();
                                     up.desc=r.get_strName();
                                     up.unit=r.get_strUnit();
                                     up.name=r.get_strID();
                                     up.flag=r.get_lFlag();
                                     // Records with a non-zero DPU number are marked dirty.
                                     if(r.get_iNoInDPU()!=0)
                                         up.dirty=true;
                                     rows.add(up);
                                 }
                            }
                      }
              }
              // Slots follow the same rules with type or kind 1, and are appended after any groups
              // when both are 6.
              if((type==6||type==1)&&(kind==1||kind==6)&&this.source!=null){
                      if(!(this.source instanceof SystemNode)&&!(source instanceof EcsRootView)){
                          ControlProperty[] arr=this.source.getSlots();
                          if(arr!=null)
                          for(int i=0;i<arr.length;i++){
                                ControlProperty unit=arr[i];
                                if(filter.length()==0||unit.name.toLowerCase().indexOf(filter.toLowerCase())>=0||unit.desc.toLowerCase().indexOf(filter.toLowerCase())>=0){
                                      if(unboundOnly&&unit.device!=null)
                                          continue;
                                      rows.add(unit);
                                 }
                           }
                      }else{
                          //SCADA数字量表
                          DBTable table=JRDBSet.getInstance().getTable(21,2106);
                          TableRecord rec=null;
                          TableRecord[] records=table.getRecord();
                            for(int i=0;i<records.length;i++){
                                 Record_SCADA_Digit r=(Record_SCADA_Digit)records[i];
                                 // Same non-empty filter requirement as the analog table; digital
                                 // records carry no unit.
                                 if(filter.length()!=0&&(r.get_strID().toLowerCase().indexOf(filter.toLowerCase())>=0||r.get_strName().toLowerCase().indexOf(filter.toLowerCase())>=0)){
                                     ControlProperty up=new ControlProperty();
                                     up.type=r.get_iType();
                                     up.id32=r.key();
                                     up.desc=r.get_strName();
                                     up.name=r.get_strID();
                                     up.flag=r.get_lFlag();
                                     if(r.get_iNoInDPU()!=0)
                                         up.dirty=true;
                                     rows.add(up);
                                 }
                            }
                      }
              }
              return;
        }
        // Reached only for NetNodeMetricsNode and DpuNode sources, so source is non-null here.
        UnitProperty[] arr=this.source.getGroups();
        if(arr!=null)
            for(int i=0;i<arr.length;i++){
                UnitProperty unit=arr[i];
                if(filter.length()==0||unit.name.toLowerCase().indexOf(filter.toLowerCase())>=0||unit.desc.toLowerCase().indexOf(filter.toLowerCase())>=0){
                    if(unboundOnly&&unit.device!=null)
                        continue;
                    rows.add(unit);
                }
            }
    }
    /**
     * Packs as many columns as the model reports.
     */
    public void packAllColumns(){
        for(int i=0;i<this.propTable.GetPropNum()-5;i++)
               Utility.packColumn(table,i);
    }

    /**
     * type changes before setSource so reloadRows uses the node's mode; the column definitions
     * chosen in the constructor stay as they are.
     */
    public void onSelect(TreeNodeData node){
        type=node.mode;
        setSource(node.object);
        selectById(node.object.getObjKey());
    }
    /**
     * Only records the mode and moves the selection; rows are not reloaded.
     */
    public void onDeselect(TreeNodeData node){
        type=node.mode;
        selectById(node.object.getObjKey());
    }
    /**
     * Builds a one-item PropertyList from the selected row and publishes it through the shared
     * drag context; with no selection or no AppContext, no drag starts.
     */
    public void dragGestureRecognized(DragGestureEvent event) {
        int index=table.getSelectedRow();
        if(index<0)
              return;

        Object dev=table.getModel().getValueAt(index,0);
        Object id=table.getModel().getValueAt(index,1);
        Object type=table.getModel().getValueAt(index,2);
        XProperty prop=(XProperty)this.rows.get(index);
        int n=0;
        // Column 0 must display a decimal number that fits in an int, or parseInt throws.
        int key=Integer.parseInt(dev.toString());
        PropRecord r=new PropRecord(key,id.toString(),type.toString());

        PropertyList list=new PropertyList();
        // kind carries the panel's type and count carries the drag mode.
        list.kind=this.type;
        list.count=this.dragMode;
        list.items=new PropRecord[1];
        list.items[0]=r;
        if(AppContext.getInstance()!=null){
            AppContext.getInstance().getDragContext().setValue(list);

            // The point data travels through the drag context, not through the transferable.
            StringTransferable transferable=new StringTransferable();
            event.startDrag(DragSource.DefaultMoveDrop,transferable);
        }
    }

    private class PointTableModel extends AbstractTableModel {
        public PointTableModel() {
        }
        public int getColumnCount() {
            // Leaves out definition 0 and the last four definitions, hence minus 5, with
            // getValueAt reading index column+1.
            return propTable.GetPropNum()-5;
        }

        public int getRowCount() {
            return rows.size();
        }

        public Object getValueAt(int row, int column) {
            XProperty rec=(XProperty)rows.get(row);
            XProp prop=propTable.GetPropRecord(column+1);
            Object obj;
            if(rec==null)
                return 0;
            else
                obj=rec.getProp(prop.m_strGroup,prop.m_strProp);
            // ID32 is shown as its unsigned value, so negative ints display as numbers above
            // 2147483647.
            if(prop.m_strProp.equals("ID32"))
                return toUnsignedLong(Integer.parseInt(obj.toString()))+"";
            else if(prop.propTypename.equals("YKPoint")){
                int id=((Integer)obj).intValue();
                if(id==0)
                    return MyResourceManager.NotConfig;
                PinProperty dev=(PinProperty)owner.findObject(2,id);
                if(dev!=null)
                    return dev.name;
                else
                     return MyResourceManager.NotConfig;
            }
            else if(prop.propTypename.equals("YXPoint")){
                int id=((Integer)obj).intValue();
                if(id==0)
                    return MyResourceManager.NotConfig;
                ControlProperty dev=(ControlProperty)owner.findObject(1,id);
                if(dev!=null)
                    return dev.name;
                else
                     return MyResourceManager.NotConfig;
            }
            else if(prop.propTypename.equals("Device")&&obj==null)
                 return MyResourceManager.NotConfig;
            // Column 3 returns the row object, which notifyPointSelected uses to tell groups from
            // slots.
            if(column==3){//type
                return rec;
            }
            // Any other property must be non-null when it reaches this line.
            return obj.toString();
        }
        /**
         * Only columns 2 and 3 are editable; each edit writes the Desc or Type property on the row
         * and then passes the row to the owner.
         */
        public void setValueAt(Object value,int row,int col){
            if(col==3){//type
                XProperty pr=(XProperty)rows.get(row);
                pr.dispatchProps("",MyResourceManager.Type,value);
                owner.submitUnsupported(pr);
            }
            else if(col==2){
                XProperty pr=(XProperty)rows.get(row);
                pr.dispatchProps("",MyResourceManager.Desc,value);
                owner.submitUnsupported(pr);
            }
        }
        public String getColumnName(int column) {
            return  propTable.GetPropRecord(column+1).m_strProp;
        }

        /**
         * Declaring column 3 as Integer makes JTable choose its default renderer and editor for
         * that class unless others are installed.
         */
        public Class getColumnClass(int columnIndex) {
            if(columnIndex==3)
                return Integer.class;
            else
                return String.class;
        }
        public boolean isCellEditable(int rowIndex,int columnIndex){
            if (columnIndex==3||columnIndex==2)
                  return true;
              else
                  return false;
        }
    }
    /**
     * Shows an Integer cell as the text of the IntStr whose intX matches; other values render
     * normally.
     */
    public class IntComboRenderer
        extends DefaultTableCellRenderer {
        private ArrayList items;

        public IntComboRenderer(ArrayList items) {
            this.items=items;
        }

        public void setValue(Object value) {
            if(value instanceof Integer){
                boolean exist=false;
                for (int l = 0; l < items.size(); l++){
                    IntStr is = (IntStr)items.get(l);
                    if (is.intX == (Integer)value) {
                        setText(is.strX);
                          exist=true;
                          break;
                    }
                }
                // The superclass sets the background before calling setValue, so the red marks
                // only the cell being painted.
                if(!exist){
                    setBackground(Color.RED);
                    setText(RM.gs("无效类型"));
                }
            }
            else
                  super.setValue(value);
        }

        public Component getTableCellRendererComponent(JTable table,
                            Object value, boolean isSelected,
                            boolean hasFocus, int row,
                            int column) {return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                               row, column);
        }
    }
    /**
     * Reads the int's 32 bits as an unsigned value: for negatives, the top 31 bits are shifted
     * down, widened and shifted back, then the low bit is ORed in. Example: -1 gives 2147483647 <<
     * 1 = 4294967294, then OR 1 = 4294967295.
     */
    public static long toUnsignedLong(int x){
        return (x >= 0) ? (long) x : (long)(x >>> 1) << 1 | x << 31 >>> 31;
    }
    /**
     * Edits an Integer cell with a combo box whose entries are the IntStr labels in list order, so
     * combo index l always corresponds to items index l.
     */
    public class IntComboEditor
        extends AbstractCellEditor
        implements TableCellEditor, ActionListener {
        JComboBox comboBox = new JComboBox();
        ArrayList items;

        public IntComboEditor(ArrayList itemList) {
            items = itemList;

            comboBox.addActionListener(this);
            for (int i = 0; i < items.size(); i++) {
                IntStr item = (IntStr) items.get(i);
                comboBox.addItem(item.strX);
            }
        }

        public Component getTableCellEditorComponent(JTable table,
                            Object value, boolean isSelected,
                            int row, int column) {
            // Selects the entry matching the cell's Integer; without a match the previous
            // selection remains.
            for (int l = 0; l < items.size(); l++) {
                IntStr is = (IntStr) items.get(l);
                if (is.intX == (Integer) value) {
                    comboBox.setSelectedIndex(l);
                    break;
                }
            }
            return comboBox;
        }

        /**
         * Choosing an entry ends editing at once.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == comboBox)
                super.stopCellEditing();
        }

        /**
         * Mouse editing needs a double-click; other events start editing directly.
         */
        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent)
                return ( (MouseEvent) e).getClickCount() >= 2;
            return true;
        }

        /**
         * Maps the selected combo index back to its IntStr and returns its intX.
         */
        public Object getCellEditorValue() {
            int k = comboBox.getSelectedIndex();
            IntStr is = (IntStr) items.get(k);

            return new Integer(is.intX);
        }
    }
    /**
     * Opens the point on a double-click over a row, using the panel's current kind.
     */
    class RowClickAdapter extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            e.consume();
            JTable tableView = (JTable) e.getSource();
            Point origin = e.getPoint();
            int row = tableView.rowAtPoint(origin);
            int column = tableView.columnAtPoint(origin);
            if(e.getClickCount()==2&&row>=0){
                notifyPointSelected(row,kind);
            }
        }
    }
}
