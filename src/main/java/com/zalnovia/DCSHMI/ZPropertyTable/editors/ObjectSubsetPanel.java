/*
 * Lets the user pick an ordered subset of the objects of one world object type and stores it as a
 * comma-separated string of global IDs. setValue5 reads the type from the first entry, queries
 * every object of that type as a candidate, restores the earlier choice from the remaining IDs and
 * installs fresh table models. Both table models read the shared fields world, candidates and
 * selected on every call, and the buttons, handled in actionPerformed, change selected through the
 * selected-table model. getValue2 joins the IDs of selected in their current order.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public final class ObjectSubsetPanel extends PropertyEditorPanel implements ActionListener {
    private JTable candidateTable; //候选对象表
    private JTable selectedTable; //已选定的对象表

    private JButton addButton;
    private JButton clearButton;
    private JButton deleteButton;
    private JButton moveUpButton;
    private JButton moveDownButton;

    /**
     * Type model of the current candidates; it supplies each column's property name, and while it
     * is null every cell and header is an empty string.
     */
    private ObjectType world;
    /**
     * All objects of the current type, replaced by setValue5; the add button indexes it with the
     * candidate table's selected row.
     */
    private Vector candidates=new Vector();

    /**
     * Chosen objects in display order, which is the order getValue2 writes out; it is only cleared
     * and refilled, never reassigned, so both models and the button handlers share it.
     */
    private Vector selected=new Vector();

    /**
     * Shows candidates read-only, one row per object and one column per property of world, reading
     * the column's named property from the object; a null property value shows as an empty string.
     */
    private class CandidateObjectTableModel extends AbstractTableModel{
        public CandidateObjectTableModel(){

        }

        public int getColumnCount() {
            return columnCount;
        }

        public int getRowCount() {
            return candidates.size();
        }

        public Object getValueAt(int row, int column) {
            if(world==null){
                return "";
            }
            JWorldObj obj=(JWorldObj)candidates.get(row);
            Object v=obj.getProp("",world.getPropAt(column).m_strProp);
            return v!=null?v:"";
        }
        @Override
        public String getColumnName(int column){
            if(world==null){
                return "";
            }
            return  world.getPropAt(column).m_strProp;
        }
    }

    /**
     * Same display as the candidate model but over selected, plus the edit operations the buttons
     * call; each fires a full data change, which also clears the selected table's row selection.
     */
    private class SelectedObjectTableModel extends AbstractTableModel{
        public SelectedObjectTableModel(){

        }

        public int getColumnCount() {
            return columnCount;
        }

        public int getRowCount() {
            return selected.size();
        }

        public Object getValueAt(int row, int column) {
            if(world==null){
                return "";
            }
            JWorldObj obj=(JWorldObj)selected.get(row);
            Object v=obj.getProp("",world.getPropAt(column).m_strProp);
            return v!=null?v:"";
        }
        @Override
        public String getColumnName(int column){
            if(world==null){
                return "";
            }
            return  world.getPropAt(column).m_strProp;
        }
        //添加
        public void add(JWorldObj obj){
            // Returns early if an equal object is already chosen, so pressing the add button twice
            // on one candidate keeps a single entry.
            for(int i=0;i<selected.size();i++){
                JWorldObj o=(JWorldObj)selected.get(i);
                //判断是否重复
                if(o.equals(obj)) return ;
            }
            selected.add(obj);
            fireTableDataChanged();
        }
        //删除指定的某一行
        public void removeAt(int row){
            selected.remove(row);
            fireTableDataChanged();
        }
        //清除(清空已经选择的对象）
        public  void clear(){
            selected.clear();
            fireTableDataChanged();
        }
        //上移
        public void moveUp(int row){
            int count=selected.size();
            // Nothing moves for the first row or a one-row list; otherwise the object is taken out
            // and put back one place earlier, e.g. [A,B,C] with row 2 becomes [A,C,B].
            if(row==0 || count==1) return ; //可以优化为第一行时直接移动到最后？
            JWorldObj o=(JWorldObj)selected.get(row);
            selected.remove(row);
            selected.add(row-1,o);
            fireTableDataChanged();
        }

        //下移
        public void moveDown(int row){
            int count=selected.size();
            // Mirror of moveUp: the last row or a lone row stays put, otherwise the object goes
            // one place later, e.g. [A,B,C] with row 0 becomes [B,A,C].
            if(row==count-1 || count==1) return ; //可以优化为最后一行时直接移动到最前面？
            JWorldObj o=(JWorldObj)selected.get(row);
            selected.remove(row);
            selected.add(row+1,o);
            fireTableDataChanged();
        }
    }
    /**
     * Builds a vertical split with the candidate table on top and, below, the selected table with
     * a column of buttons on its right, all of which report to actionPerformed.
     */
    public ObjectSubsetPanel() {
        setLayout(new BorderLayout());

        JideSplitPane splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        splitPane.setShowGripper(true);

        CandidateObjectTableModel  m=new CandidateObjectTableModel();
        candidateTable=new JTable(m);
        candidateTable.setRowHeight(24);
        // Auto-resize is off so columns keep their own widths, which setValue5 later fits with
        // packColumn, and wide tables scroll sideways instead of squeezing columns.
        candidateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JPanel bottom=new JPanel(new BorderLayout());
 

        SelectedObjectTableModel  m2=new SelectedObjectTableModel();
        selectedTable=new JTable(m2);
        selectedTable.setRowHeight(24);
        selectedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        JPanel buttonPanel = new JPanel();

        Box buttonBox=Box.createVerticalBox();
        buttonPanel.add(buttonBox);

        addButton=new JButton(MyResourceManager.AddTo);
        addButton.addActionListener(this);
        buttonBox.add(addButton);

        buttonBox.add(Box.createVerticalStrut(2));
        clearButton=new JButton(MyResourceManager.Clear);
        clearButton.addActionListener(this);
        buttonBox.add(clearButton);
        buttonBox.add(Box.createVerticalStrut(2));
        deleteButton=new JButton(MyResourceManager.Del);
        deleteButton.addActionListener(this);
        buttonBox.add(deleteButton);

        buttonBox.add(Box.createVerticalStrut(2));
        moveUpButton=new JButton(MyResourceManager.MoveUp);
        moveUpButton.addActionListener(this);
        buttonBox.add(moveUpButton);

        buttonBox.add(Box.createVerticalStrut(2));
        moveDownButton=new JButton(MyResourceManager.MoveDown);
        moveDownButton.addActionListener(this);
        buttonBox.add(moveDownButton);

        bottom.add(new JScrollPane(selectedTable),BorderLayout.CENTER);
        bottom.add(buttonPanel,BorderLayout.EAST);

        JPanel top1=new JPanel(new BorderLayout());
 
        top1.add(new JScrollPane(candidateTable),BorderLayout.CENTER);

        top1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), MyResourceManager.DBDataSet ,TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.ABOVE_TOP));
        splitPane.add(top1, "flexible");
        bottom.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), MyResourceManager.CollectionSet ,TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.ABOVE_TOP));
        splitPane.add(bottom, "vary");

        add(splitPane,BorderLayout.CENTER);
        this.setPreferredSize(new Dimension(600, 500));
    }

    @Override
    public Object getValue2() {
        // Joins the global IDs of selected in table order with commas only between entries:
        // objects with IDs 7 and 12 give "7,12", and an empty selection gives a string with no
        // characters.
        String s="";
        for(int i=0;i<selected.size();i++){
            JWorldObj obj=(JWorldObj)selected.get(i);
            s+=obj.GetGlobalID()+"";
            if(i!=selected.size()-1){ //最后一项不加“，”
                s+=",";
            }
        }
        return s;

    }
    /**
     * Number of columns both tables show; getPropAt is called with indexes 0 to 3, and setValue5
     * packs exactly these four.
     */
    private static int columnCount=4;
    /**
     * 设置时先获取世界对象。
     * @param v
     */
    @Override
    public void setValue5(Object v) {
        // v's text must be a comma-separated list of integers, the first an object type and the
        // rest global IDs, e.g. "3,7,12" loads type 3 and selects the candidates with IDs 7 and 12
        // in that order; any entry that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        String s=v.toString();
        String[] array= s.split(",");

        int type=Integer.parseInt(array[0]);
        WorldStore storage= WorldManager2.getInstance().findStorage(type);
        // When no storage exists for the type, world and candidates keep their earlier values, so
        // on a fresh panel the candidate table has no rows and no ID can match.
        if(storage!=null){
            world=WorldManager2.getInstance().getWorld().getModel(type);
            candidates=storage.queryObjects(type,null,null); //查询所有的对象。
        }

        selected.clear();
        // Starts at index 1 to skip the type; each ID selects the first candidate with that global
        // ID, IDs with no matching candidate are dropped, and the selection keeps the order of the
        // string.
        for(int i=1;i<array.length;i++){
            for(int j=0;j<candidates.size();j++){
                JWorldObj obj=(JWorldObj)candidates.get(j);
                if(obj.GetGlobalID()==Integer.parseInt(array[i])){
                    selected.add(obj);
                    break;
                }
            }
        }

        //模型修改后，重新加载，并进行匹配（方便）
        CandidateObjectTableModel  m=new CandidateObjectTableModel();
        // A new model makes the table rebuild its columns and rows for the current world and
        // candidates before the four columns are fitted to their contents.
        candidateTable.setModel(m);
        candidateTable.setRowHeight(24);
        candidateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        candidateTable.revalidate();
        candidateTable.repaint();
        Utility.packColumn(candidateTable,0);
        Utility.packColumn(candidateTable,1);
        Utility.packColumn(candidateTable,2);
        Utility.packColumn(candidateTable,3);
        
        // The selected table gets the same treatment; actionPerformed relies on its model being a
        // SelectedObjectTableModel when it casts getModel.
        SelectedObjectTableModel  m2=new SelectedObjectTableModel();
        selectedTable.setModel(m2);
        selectedTable.setRowHeight(24);
        selectedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        selectedTable.revalidate();
        selectedTable.repaint();
        Utility.packColumn(selectedTable,0);
        Utility.packColumn(selectedTable,1);
        Utility.packColumn(selectedTable,2);
        Utility.packColumn(selectedTable,3);
        

    }

    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    @Override
    public String getText2(Object value) {
        // A null value reads as not configured; otherwise the stored ID string is shown as it is.
        if(value==null){
            return MyResourceManager.NotConfig;
        }else{
            return value.toString();
        }
    }

    @Override
    public String getTitle() {
        return RM.gs("\u5bf9\u8c61\u5b50\u96c6\u5b9a\u4e49");
    }


    public void actionPerformed(ActionEvent e) {
        // Dispatches on the button that fired; each branch does nothing while no row is selected,
        // and the add button uses the candidate table's selected row directly as an index into
        // candidates, since no sorter is installed on that table.
        Object o=e.getSource();
        if(o.equals(addButton)){
            int row=candidateTable.getSelectedRow();
            if(row>=0)
                ((SelectedObjectTableModel)selectedTable.getModel()).add((JWorldObj)candidates.get(row));
        }else if(o.equals(clearButton)){
            ((SelectedObjectTableModel)selectedTable.getModel()).clear();
        }else if(o.equals(deleteButton)){
            int row=selectedTable.getSelectedRow();
            if(row>=0){
                ((SelectedObjectTableModel)selectedTable.getModel()).removeAt(row);
            }
        }else if(o.equals(moveUpButton)){
            int row=selectedTable.getSelectedRow();
            if(row >=0){
                ((SelectedObjectTableModel)selectedTable.getModel()).moveUp(row);
            }
        }else if(o.equals(moveDownButton)){
        	int row=selectedTable.getSelectedRow();
            if(row >=0){
                ((SelectedObjectTableModel)selectedTable.getModel()).moveDown(row);
            }
        }
    }
}
