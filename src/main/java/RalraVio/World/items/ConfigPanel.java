/*
 * Builds a Swing panel for picking one point from a configurable object's item list, filtered by
 * name, type and configured state, and shows the chosen id and name below the table. The
 * constructor reads the starting id from the control property and looks up its pin through the
 * container. It may switch the item source to the parent DPU object, then runs applyFilter and
 * preselects the matching row. applyFilter rebuilds the shared items vector that ItemTableModel
 * reads row by row. Double-clicking a row or pressing the clear button changes currentId, which
 * getCurrentId reports.
 */
package RalraVio.World.items;

import RalraVio.Base.IntStr;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;
import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.model.property.ControlProperty;
import RalraVio.World.model.property.PinProperty;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class ConfigPanel extends JPanel implements ActionListener
{
	/**
	 * Object whose items are listed unless parentConfig is set.
	 */
	ConfigurableObject config;
	JLabel idLabel,nameLabel;
	JButton clearButton;
	JTable table;
	/**
	 * Rows currently shown, in table order; rebuilt by applyFilter and read directly by
	 * ItemTableModel and by the constructor's selection loop.
	 */
	Vector items=new Vector();
	/**
	 * Raw 32-bit id of the chosen point; 0 means not configured, and the labels show it as
	 * unsigned.
	 */
	int currentId;
	ObjectContainer container;
	private JTextField filterField;
	private JComboBox typeCombo;
	private JCheckBox hideConfiguredBox;
	/**
	 * When non-null, applyFilter lists this object's items instead of config's; it is set only in
	 * the constructor.
	 */
	ConfigurableObject parentConfig=null;
    
	public ConfigPanel(ObjectContainer container, ConfigurableObject config,ControlProperty prop){
		this.config=config;
		this.container=container;
		
		setLayout(new BorderLayout());
		JPanel top=new JPanel();
		top.add(new JLabel(RM.gs("类型：")));
		// applyFilter casts the selected entry to IntStr, so the root's sub items must be IntStr;
		// an intX of -1 turns type filtering off.
		typeCombo=new JComboBox(container.getRoot().getSubItems().toArray());
		typeCombo.addActionListener(this);
		top.add(typeCombo);
		top.add(new JLabel(RM.gs("名称过滤：")));
		filterField=new JTextField();
		top.add(filterField);
		filterField.setPreferredSize(new Dimension(100,25));

		// Pressing Enter in the filter field sends the command "FilterEnter" to actionPerformed;
		// typing alone does not refilter.
		KeyStroke enterKey=KeyStroke.getKeyStroke('\n');
		filterField.registerKeyboardAction(this,"FilterEnter", enterKey, JComponent.WHEN_FOCUSED);
		hideConfiguredBox=new JCheckBox(RM.gs("隐藏已配置项"));
		top.add(hideConfiguredBox);
		hideConfiguredBox.addActionListener(this);
		add(top, BorderLayout.NORTH);
		
		table=new JTable(new ItemTableModel());
		table.setRowHeight(23);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new ItemClickListener());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		add(new JScrollPane(table), BorderLayout.CENTER);

		currentId=prop.controlPoint;
		
        // The result is cast to PinProperty; a null result is reported in nameLabel instead of a
        // name.
        PinProperty pin=(PinProperty)container.findObject(2, currentId);

        JPanel south=new JPanel(new BorderLayout(3,0));
        JPanel southWest=new JPanel(new BorderLayout(3,0));
        southWest.add(new JLabel("ID32: "), BorderLayout.WEST);
		idLabel=new JLabel("       ");
        southWest.add(idLabel, BorderLayout.CENTER);
        idLabel.setForeground(Color.BLUE);
        idLabel.setPreferredSize(new Dimension(90,16));
		JPanel goNamePnl=new JPanel(new BorderLayout());
		goNamePnl.add(new JLabel(RM.gs("名称: ")), BorderLayout.WEST);
		nameLabel=new JLabel("           ");
		nameLabel.setForeground(Color.BLUE);
		goNamePnl.add(nameLabel,BorderLayout.CENTER);
		JPanel southEast=new JPanel();
		clearButton=new JButton(MyResourceManager.ClearConfig);
		clearButton.addActionListener(this);
		southEast.add(clearButton);

		south.add(southWest, BorderLayout.WEST);
		south.add(goNamePnl, BorderLayout.CENTER);
		south.add(southEast, BorderLayout.EAST);

		if(currentId==0)
		    idLabel.setText("<HTML><U>"+MyResourceManager.NotConfig+"</U></HTML>");
		else{
		    // Ids are shown as unsigned, so -1 appears as 4294967295.
		    long id=toUnsignedLong(currentId);
		    idLabel.setText("<HTML><U>"+id+"</U></HTML>");
		}
		if(pin==null)
		    nameLabel.setText("<HTML><U>"+RM.gs("点丢失或未配置")+"</U></HTML>");
		else
		    nameLabel.setText("<HTML><U>"+pin.name+"</U></HTML>");

		//DPU类型为21时改用所属DPU对象的点表
		int id=config.GetParentID();
		// A null result from findByKey leaves parentConfig unset.
		Record_SCADA_DPU dpu=(Record_SCADA_DPU)JRDBSet.getInstance().getTable(21, 2101).findByKey(id);
		if(dpu!=null && dpu.get_dpuType()==21){   

		    this.parentConfig=container.getObject("DPU", id);
		}
		// Must run after parentConfig is decided, since that picks the item source, and before the
		// selection loop, which searches the filled items.
		applyFilter();
        
		add(south, BorderLayout.SOUTH);
		//选中当前选项
		for(int i=0;i<items.size();i++)
		    if(((PinProperty)items.get(i)).id32==currentId){
		        // Row i matches items index i because the model reads items in order; the loop
		        // stops at the first match, so with duplicates the earliest is selected.
		        table.getSelectionModel().setSelectionInterval(i,i);
		        break;
		    }		
	}
	
	/**
	 * Sizes the three columns to their content; applyFilter calls it after every rebuild.
	 */
	public void packColumns(){
		for(int c=0;c<3;c++)
			Utility.packColumn(table,c);
	}
	
	public int getCurrentId(){
		return currentId;
	}
	
	/**
	 * An item is kept only if its name contains the filter text (a case-sensitive substring; empty
	 * text keeps all), its retYX is 0 when hiding configured items, and its type equals the
	 * selected intX unless that is -1 or nothing is selected. A null item array leaves the list
	 * empty.
	 */
	private void applyFilter(){
		String filter=filterField.getText();
		IntStr type=(IntStr)typeCombo.getSelectedItem();
		boolean hideConfigured=hideConfiguredBox.isSelected();
		PinProperty[] props;
		if(this.parentConfig!=null)
		    props=parentConfig.getItems();
		else
		    props=config.getItems();
		items.clear();
		if(props!=null){
			for(int i=0;i<props.length;i++){
				if(filter.length()>0){
					if(props[i].name.indexOf(filter)<0) continue;
				}
				if(hideConfigured){
					if(props[i].retYX!=0) continue;
				}
				if(type!=null){
					if(type.intX!=-1){
						if(props[i].type!=type.intX) continue;
					}
				}
				items.add(props[i]);
			}
		}
		this.packColumns();
	}

	/**
	 * Refilters on Enter, a type change or a checkbox toggle; revalidate and repaint are needed
	 * because applyFilter changes items without firing table model events. Clearing resets only
	 * currentId and the labels, not the table selection.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().compareTo("FilterEnter")==0){
			applyFilter();
			table.revalidate();
			table.repaint();
		}
		if(e.getSource().equals(clearButton)){
		    currentId=0;
		    idLabel.setText("<HTML><U>"+MyResourceManager.NotConfig+"</U></HTML>");
		    nameLabel.setText("<HTML><U>"+MyResourceManager.NotConfig+"</U></HTML>");
		}//end if
		else if(e.getSource().equals(typeCombo)){
			applyFilter();
			table.revalidate();
			table.repaint();
		}//end else if
		else if(e.getSource().equals(hideConfiguredBox)){
			applyFilter();
			table.revalidate();
			table.repaint();
		}//end else if		
	}//end of actionPerformed
    /**
     * Reads the int's 32 bits as an unsigned value: for a negative input, i>>>1 keeps the top 31
     * bits, the left shift puts them back in place and the OR adds the lowest bit. Example: -1
     * gives 2147483647, then 4294967294, then OR 1 gives 4294967295.
     */
    public static long toUnsignedLong(int i) {
        return 
         i >= 0
          ? (long)i
          : (((long)(i >>> 1)) << 1)|(i << 31 >>> 31);
     } 
	/**
	 * Read-only three-column view (unsigned id, name, description) over the outer items vector;
	 * the row count follows items.size() at each call.
	 */
	public class ItemTableModel extends AbstractTableModel{
		public Object getValueAt(int rowIndex, int columnIndex) {
			PinProperty pin=(PinProperty)items.get(rowIndex);
			switch(columnIndex){
			case 0: return toUnsignedLong(pin.id32);
			case 1: return pin.name;
			case 2: return pin.desc;
			default: return null;
			}
		}
		public Object getItem(int rowIndex){
			return (PinProperty)items.get(rowIndex);
		}
		public String getColumnName(int column){
			switch(column){
			case 0: return "ID32";
			case 1: return MyResourceManager.Name;
			case 2: return MyResourceManager.Desc;
			default: return "";
			}
		}
		public int getColumnCount() {
			return 3;
		}
		public int getRowCount() {
			return items.size();
		}
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
	class ItemClickListener extends MouseAdapter{
	    //定义鼠标点击事件--在列表框中双击时，获取当前点击行的单元格值
	    public void mouseClicked(MouseEvent e){
	        e.consume();
	        JTable tbl_List=(JTable)e.getSource();
	        // Only a plain left double-click counts: getModifiers must equal BUTTON1_MASK exactly,
	        // so held modifier keys block it.
	        if(e.getModifiers()==InputEvent.BUTTON1_MASK && e.getClickCount()==2){
		        Point mouseEventPoint=e.getPoint();
		        // rowAtPoint returns -1 below the last row, which the check that follows skips.
		        int selectedColumnIndex=tbl_List.rowAtPoint(mouseEventPoint);
		        int selectedRowIndex=tbl_List.columnAtPoint(mouseEventPoint);
		        if(selectedColumnIndex>=0){
			        Object id=table.getModel().getValueAt(selectedColumnIndex,0);
			        Object name=table.getModel().getValueAt(selectedColumnIndex,1);
			        Object desc=table.getModel().getValueAt(selectedColumnIndex,2);

			        PinProperty pin=(PinProperty)((ItemTableModel)table.getModel()).getItem(selectedColumnIndex);
			        // currentId keeps the raw signed id32, while the label shows the unsigned
			        // column value.
			        currentId=pin.id32;
		            idLabel.setText("<HTML><U>"+id.toString()+"</U></HTML>");
		            nameLabel.setText("<HTML><U>"+name.toString()+"</U></HTML>");
		        }
	        }
	    }
	}
}//end of class ConfigPanel
