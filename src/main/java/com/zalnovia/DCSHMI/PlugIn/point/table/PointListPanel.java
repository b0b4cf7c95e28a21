/*
 * Shows a filterable table of points and lets the user open or drag one. Rows come either from two
 * real-time database tables, when the data source is a SystemNode or EcsRootView, or from the data
 * source's own group and slot arrays. A tree selection or deselection sets pointType and the
 * source, and setDataSource then runs reloadPoints, sizeColumns, revalidate and repaint in that
 * order. PointTableModel reads the shared points list for rows and propTable for columns. A double
 * click notifies every PointListener, and a drag publishes the selected row as a one-item
 * PropertyList through the application drag context.
 */
package com.zalnovia.DCSHMI.PlugIn.point.table;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.Base.StringTransferable;
import RalraVio.Utility.Utility;
import RalraVio.World.items.TreeNodeData;
import RalraVio.World.items.PropertyList;
import RalraVio.World.items.PropRecord;
import RalraVio.World.items.ItemSelectionListener;
import RalraVio.World.model.property.UnitProperty;
import RalraVio.World.model.property.ControlProperty;
import RalraVio.World.model.property.PinProperty;
import RalraVio.World.model.property.SimpleProperty;
import RalraVio.World.model.property.FlagProperty;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.PointListener;
import com.zalnovia.DCSHMI.DCS.tree.SystemNode;
import com.zalnovia.DCSHMI.ECS.acquisition.EcsRootView;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.AppBase;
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
import java.util.Iterator;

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

public class PointListPanel extends JPanel implements ItemSelectionListener,DragGestureListener  {
	/**
	 * Holds the PointListener objects added by addListener, notified in insertion order when a row
	 * is double-clicked.
	 */
	ArrayList listeners=new ArrayList();
	public JTable table;
	
	private DragSource dragSource;

	 /**
	  * Stays null until setDataSource or a tree selection supplies one; reloadPoints reads it
	  * whenever pointType and dataType select a branch.
	  */
	 ConfigurableObject dataSource=null;
	 /**
	  * Chooses which property table the constructor loads and, with dataType, which branches
	  * reloadPoints runs; onSelect overwrites it from node.mode without rebuilding propTable.
	  */
	 int pointType;
	 ObjectContainer host;
	 /**
	  * Column c of the table model shows property record c+1 of this table, and the column count
	  * is GetPropNum() minus 5.
	  */
	 PropertiesTblObj propTable=new PropertiesTblObj();
	 /**
	  * One entry per table row, in model row order; cleared and rebuilt by every reloadPoints
	  * call.
	  */
	 ArrayList points=new ArrayList();
	 /**
	  * Copied into PropertyList.count when a row is dragged.
	  */
	 private int group=0;
	 /**
	  * Matched as a case-insensitive substring against a point's name or ID and its description.
	  */
	 String filter="";
	 boolean unassignedOnly=false;
	 /**
	  * Works with pointType: 0 keeps only the unit/analog branch, 1 only the control/digital
	  * branch, 6 both.
	  */
	 int dataType=6;
	 /**
	  * Single clicks do nothing; a double click on a real row (row >= 0) forwards it with the
	  * current pointType.
	  */
	 class RowClickAdapter extends MouseAdapter{
			public void mouseClicked(MouseEvent event)
			{
				event.consume();
				JTable table=(JTable)event.getSource();
				Point clickPoint=event.getPoint();
				int row=table.rowAtPoint(clickPoint);
				int col=table.columnAtPoint(clickPoint);
				if(event.getClickCount()==2) //double click to access the item
				{
					if(row>=0)
						onRowActivated(row,pointType);
				}		
			}
		} 
	/**
	 * When the data source definition is enabled, cells render as centred blue labels with a hand
	 * cursor; otherwise the default look is used.
	 */
	public DefaultTableCellRenderer cellRenderer=new DefaultTableCellRenderer()
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			if(dataSource.getDef().enabled){
				JLabel label=new JLabel(value.toString());
				label.setForeground(Color.BLUE);
				label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				label.setHorizontalAlignment(JLabel.CENTER);
				label.setVerticalAlignment(JLabel.CENTER);
				return label;
			}else
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	};	 
	public PointListPanel(ObjectContainer host,int type,String filter){
		this.host=host;
		pointType=type;
		this.filter=filter;
		if(type==0)
			new UnitProperty().getPropTbl(propTable);
		else if(type==1)
			new ControlProperty().getPropTbl(propTable);
		else if(type==2)
			new PinProperty().getPropTbl(propTable);
		else if(type==4)
			new FlagProperty().getPropTbl(propTable);
		else if(type==6)
			new SimpleProperty().getPropTbl(propTable);

		// The model reads points and propTable directly, so changes to them show up only after the
		// table is revalidated or repainted.
		table=new JTable(new PointTableModel());
		table.addMouseListener(new RowClickAdapter());
		setLayout(new BorderLayout());
		JScrollPane pane=new JScrollPane(table);
		pane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),RM.gs("点列表")));
		add(pane,BorderLayout.CENTER);
		
		// Drag gestures that start on the table are routed to dragGestureRecognized as copy
		// actions.
		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY,this);	
	}
    /**
     * Sets each column's preferred width to the largest of its header and every cell's preferred
     * width, plus 10. The last column is also stretched to fill 430 pixels: with other columns at
     * 100, 120 and 80 and a content width of 60, it gets 430-300=130, then 140.
     */
    public void sizeColumns() {
        TableColumnModel colModel = table.getColumnModel();

        if (colModel == null) {
            //There's no model (odd), so we have nothing to do.
            return;
        }

        int columnCount = colModel.getColumnCount();

        if (columnCount == 0) {
            //There aren't any columns, so there's nothing to do.
            return;
        }


        //Loop over all of the columns
        for (int currentColumn = 0; currentColumn < columnCount; currentColumn++) 
        {
            //Get the minimum width for this column
            int minWidth = 0;
            TableColumn column = colModel.getColumn(currentColumn);
             int columnWidth = minWidth;
             
             int maxWidth = 0;

            //Get the header renderer's width for this column
            TableCellRenderer headerRenderer = column.getHeaderRenderer();

            //Make sure we have a renderer to use
            if (headerRenderer == null) {
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            }

            //At this point, we have a valid renderer
            //Get the value for this column
            Object headerValue = column.getHeaderValue();

            //Build a component for getting the preferred width
            Component c = headerRenderer.getTableCellRendererComponent(table,
                    headerValue, false, false, 0, 0);

            //Get the preferred width of the component

            int headerWidth =(int) c.getPreferredSize().getWidth();
            columnWidth = headerWidth;
            maxWidth = 0;
            // An empty table lets the last column absorb spare space; with rows, auto-resize is
            // off so wide content scrolls horizontally instead of being squeezed.
            if(table.getRowCount()==0)
            	table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            else
            	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            //Now go through all of the rows and get their widths

            int rowCount = table.getRowCount();

            for (int currentRow = 0; currentRow < rowCount; currentRow++) {
                //Get the cell renderer
                TableCellRenderer cellRenderer = table.getCellRenderer(currentRow,
                        currentColumn);

                //Make sure we have a renderer
                if (cellRenderer == null) {
                    continue;
                }

                //Get the value for this cell
                Object cellValue = table.getValueAt(currentRow, currentColumn);

                //Build a component for getting the preferred width
                c = cellRenderer.getTableCellRendererComponent(table, cellValue,
                        false, false, currentRow, currentColumn);

                //If the component's preferred width is bigger, record the new one
                int cellWidth = (int) c.getPreferredSize().getWidth();
                
                if (columnWidth < cellWidth) {
                    columnWidth = cellWidth;
                }
            }
            
            // Reads each earlier column's current width, not the preferred width set earlier in
            // this loop.
            if(currentColumn==columnCount-1)
            {
            	int width=0;
            	for(int i=0;i<columnCount-1;i++)
            	{
            		TableColumn col=colModel.getColumn(i);
            		width+=col.getWidth();
            	}
            	if(columnWidth<430-width)
            		columnWidth=430-width;
            }
            
            //At this point, the columnWidth is set to the maximum width of the column, so we set it to that

            column.setPreferredWidth(columnWidth+10);
        }
    }
    public void setGroup(int group){
    	this.group=group;
    }
    public void setDataType(int type){
    	this.dataType=type;
    }
    public void addListener(PointListener listener)
	{
		listeners.add(listener);
	}
    /**
     * Linear scan that selects the first row whose ID32 equals id as a signed int; with no match
     * the selection is left unchanged.
     */
    public void selectById(int id)
    {
    	for(int i=0;i<points.size();i++)
    	{
    		XProperty prop=(XProperty)points.get(i);
    		if(((Integer)prop.getProp("", "ID32"))==id)
    		{
    			table.getSelectionModel().setSelectionInterval(i, i);
    			break;
    		}
    	}
    }
	/**
	 * Rows must be rebuilt before sizing, because sizeColumns measures the cell contents now in
	 * the table.
	 */
	public void setDataSource(ConfigurableObject source)
	{
			dataSource=source;
			reloadPoints();
			sizeColumns();
			table.revalidate();
			table.repaint();	
	}
	/**
	 * Replaces both the data-type choice and the filter text, then refreshes the same way
	 * setDataSource does.
	 */
	public void setFilter(int type,String filter)
	{
		this.dataType=type;
		this.filter=filter;
		reloadPoints();
		sizeColumns();
		table.revalidate();
		table.repaint();	
	}
	/**
	 * Model column 3 returns the property object itself, which lets pointType 6 be narrowed to 0
	 * for a UnitProperty or 1 for a ControlProperty. The id and name come from columns 0 and 1 and
	 * are cast to String.
	 */
	public void onRowActivated(int row,int type){
		Object obj=table.getModel().getValueAt(row, 3);
		Object obj1=table.getModel().getValueAt(row,0);
		Object id=table.getModel().getValueAt(row,0);
		Object name=table.getModel().getValueAt(row,1);
		Iterator it=listeners.iterator();
		while(it.hasNext())
		{
			PointListener listener=(PointListener)it.next();
			// type is rewritten on the first pass, so later listeners see the already narrowed
			// value.
			if(type==6)
			{
				if(obj instanceof UnitProperty)
					type=0;
				else if(obj instanceof ControlProperty)
					type=1;
			}
			listener.onPointAction((String)id,(String)name, type);
		}
	}
	/**
	 * Adds unit/analog points first, then control/digital points. For example, pointType 6 with
	 * dataType 6 loads both; pointType 0 with dataType 1 loads nothing.
	 */
	public void reloadPoints(){
		points.clear();
		if((pointType==6||pointType==0)&&(dataType==0||dataType==6)){
			if(dataSource instanceof SystemNode||dataSource instanceof EcsRootView){
				DBTable pointTable=JRDBSet.getInstance().getTable(21, 2105);
				Record_SCADA_Analog rec=null;	
				TableRecord[] records=pointTable.getRecord();
				for(int i=0;i<records.length;i++)
				{
					rec=(Record_SCADA_Analog)records[i];
					// database points are only listed when a filter is given
					if(filter.length()==0||rec.get_strID().toLowerCase().indexOf(filter.toLowerCase())<0&&rec.get_strName().toLowerCase().indexOf(filter.toLowerCase())<0)
						continue;
					// A record that passes the filter is copied into a new UnitProperty, and a
					// non-zero DPU number marks it dirty.
					UnitProperty prop=new UnitProperty();
					prop.type=rec.get_iType();
					prop.id32=rec.key();
					prop.desc=rec.get_strName();
					prop.unit=rec.get_strUnit();
					prop.name=rec.get_strID();
					prop.flag=rec.get_lFlag();
					if(rec.get_iNoInDPU()!=0)
						prop.dirty=true;
					points.add(prop);
				}
			}else{
				// A null array adds no rows. Unlike the database branch, an empty filter here
				// keeps every item.
				UnitProperty[] items=dataSource.getGroups();	
				if(items!=null){
					for(int i=0;i<items.length;i++)
					{
						UnitProperty prop=items[i];
						if(filter.length()!=0)
						{
							if(prop.name.toLowerCase().indexOf(filter.toLowerCase())<0&&prop.desc.toLowerCase().indexOf(filter.toLowerCase())<0)
								continue;
						}
						// When set, items whose device is already assigned are skipped.
						if(unassignedOnly)
						{
							if(prop.device!=null)
								continue;
						}
						points.add(prop);
					}
				}
			}
		}
		if((pointType==6||pointType==1)&&(dataType==1||dataType==6)){
			if(dataSource instanceof SystemNode||dataSource instanceof EcsRootView){
				DBTable pointTable=JRDBSet.getInstance().getTable(21, 2106);
				Record_SCADA_Digit rec=null;	
				TableRecord[] records=pointTable.getRecord();
				for(int i=0;i<records.length;i++)
				{
					rec=(Record_SCADA_Digit)records[i];
					// database points are only listed when a filter is given
					if(filter.length()==0||rec.get_strID().toLowerCase().indexOf(filter.toLowerCase())<0&&rec.get_strName().toLowerCase().indexOf(filter.toLowerCase())<0)
						continue;
					// Same mapping as the analog branch, except that no unit field is copied.
					ControlProperty prop=new ControlProperty();
					prop.type=rec.get_iType();
					prop.id32=rec.key();
					prop.desc=rec.get_strName();
					prop.name=rec.get_strID();
					prop.flag=rec.get_lFlag();
					if(rec.get_iNoInDPU()!=0)
						prop.dirty=true;
					points.add(prop);
				}
			}else{
				ControlProperty[] items=dataSource.getSlots();
				
				if(items!=null){
					for(int i=0;i<items.length;i++)
					{
						ControlProperty prop=items[i];
						if(filter.length()!=0)
						{
							if(prop.name.toLowerCase().indexOf(filter.toLowerCase())<0&&prop.desc.toLowerCase().indexOf(filter.toLowerCase())<0)
								continue;
						}
						if(unassignedOnly)
						{
							if(prop.device!=null)
								continue;
						}
						points.add(prop);
					}
				}
			}
		}
	}
	

	/**
	 * Packs each model column from 0 to GetPropNum()-6, the same range getColumnCount reports.
	 */
	public void packAllColumns(){
		for(int i=0;i<propTable.GetPropNum()-5;i++){
			{
				Utility.packColumn(table, i);
			}
		}
	}
	/**
	 * Rows are entries of points; each column value is looked up through the property record one
	 * past the column index.
	 */
	private class PointTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return points.size();
		}
		public Object getValueAt(int row,int col)
		{
			XProperty prop=(XProperty)points.get(row);
			XProp prop1=propTable.GetPropRecord(col+1);
			// A null entry shows as 0 in every column.
			if(prop==null)
				return 0;
			
			Object obj=prop.getProp(prop1.m_strGroup, prop1.m_strProp);
			// ID32 values are shown as unsigned decimal text, so -1 appears as "4294967295".
			if(prop1.m_strProp.equals("ID32"))
			{
				int i=Integer.parseInt(obj.toString());
				return toUnsigned(i)+"";
			}
			// A value of 0, or one that host cannot resolve as kind 2, shows as NotConfig;
			// otherwise the name of the pin found is shown.
			if(prop1.propTypename.equals("YKPoint"))
			{
					int id=((Integer)obj).intValue();
					if(id==0)
						return MyResourceManager.NotConfig;
					else
					{
						PinProperty pin=(PinProperty)host.findObject(2, id);
						if(pin!=null)
							return pin.name;
						else
							return MyResourceManager.NotConfig;
					}
				
			}else if(prop1.propTypename.equals("YXPoint"))
			{
					// Same lookup as YKPoint, but resolved through host kind 1 as a
					// ControlProperty.
					int id=((Integer)obj).intValue();
					if(id==0)
						return MyResourceManager.NotConfig;
					else
					{
						ControlProperty pin=(ControlProperty)host.findObject(1, id);
						if(pin!=null)
							return pin.name;
						else
							return MyResourceManager.NotConfig;
					}
				
			}else if(prop1.propTypename.equals("Device"))
			{
				if(obj==null)
					return MyResourceManager.NotConfig;
			}
			// Column 3 returns the property object rather than text, which onRowActivated depends
			// on.
			if(col==3)
				return prop;
			else
				return obj.toString();
		}
		/**
		 * Only columns 3 (type) and 2 (description) are written. The new value goes through
		 * dispatchProps, and the changed property is then passed to host.submitUnsupported.
		 */
		public void setValueAt(Object obj,int row,int col)
		{
			if(col==3){//type
				XProperty prop=(XProperty)points.get(row);
				prop.dispatchProps("",MyResourceManager.Type,obj);
				host.submitUnsupported(prop);
			}else if(col==2){
				XProperty prop=(XProperty)points.get(row);
				prop.dispatchProps("",MyResourceManager.Desc,obj);
				host.submitUnsupported(prop);
			}
		}

		public String getColumnName(int col)
		{
			XProp prop1=propTable.GetPropRecord(col+1);
			return prop1.m_strProp;
		}

		public Class getColumnClass(int col)
		{
			if(col==3)
				return Integer.class;
				else
					return String.class;
		}
		public int getColumnCount()
		{
			return propTable.GetPropNum()-5;
		}
		public boolean isCellEditable(int row,int col)
		{
			if(col==3||col==2)
				return true;
				else
					return false;
		}
	}
	/**
	 * Edits an integer cell through a combo of IntStr pairs: strX is shown, and intX is the value
	 * stored.
	 */
	public class ComboCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener
	{
		JComboBox combo=new JComboBox();
		ArrayList items;
		public ComboCellEditor(ArrayList items)
		{
			this.items=items;
			combo.addActionListener(this);
			for(int i=0;i<this.items.size();i++)
			{
				IntStr str=(IntStr)this.items.get(i);
				combo.addItem(str.strX);
			}
				
		}
		/**
		 * Selects the entry whose intX equals the cell value; with no match the previous selection
		 * stays.
		 */
		public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int col)
		{
			for(int i=0;i<items.size();i++)
			{
				IntStr str=(IntStr)items.get(i);
				if(((Integer)value).intValue()==str.intX)
				{
					combo.setSelectedIndex(i);
					break;
				}
			}
			return combo;
		}
		/**
		 * Choosing an entry ends editing at once, so the value is committed without another click.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if(event.getSource()==combo)
				super.stopCellEditing();
		}
		/**
		 * Mouse events need a double click to start editing; any other event, such as a key press,
		 * starts it.
		 */
		public boolean isCellEditable(EventObject event)
		{
			if(event instanceof MouseEvent){
				if(((MouseEvent)event).getClickCount()<2){ // editing starts on a double click
					return false;
				}
			}
			return true;
		}
		/**
		 * Returns the intX of the chosen entry as an Integer.
		 */
		public Object getCellEditorValue()
		{
			int index=combo.getSelectedIndex();
			IntStr str=(IntStr)items.get(index);
			Integer val=new Integer(str.intX);
			return val;
		}
	}
	/**
	 * Shows the label of the IntStr whose intX equals an Integer value; an unmatched integer gets
	 * a red background and the "invalid type" text, and other values render normally.
	 */
	public class ComboCellRenderer extends DefaultTableCellRenderer{
		private ArrayList items;
		public ComboCellRenderer(ArrayList items)
		{
			this.items=items;
		}
		public void setValue(Object value){
			boolean found=false;
			if(value instanceof Integer){
		
				for(int i=0;i<items.size();i++)
				{
					IntStr str=(IntStr)items.get(i);
					if(str.intX==((Integer)value).intValue())
					{
						setText(str.strX);
						found=true;
						break;
					}
				}
				if(!found){
					setBackground(Color.RED);
					setText(RM.gs("无效类型"));
				}
				return;
			}
			super.setValue(value);
		}
		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int col)
		{
			
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		}
	}
	/**
	 * Takes the point mode from the node, then reloads the table from the node's object.
	 */
	@Override
	public void onSelect(TreeNodeData node) {
		pointType=node.mode;
		setDataSource(node.object);	
	}
	/**
	 * Widens an int to its unsigned value. For negatives it shifts the top 31 bits into a long and
	 * ORs back the low bit: -1 gives 0xFFFFFFFE | 1 = 4294967295.
	 */
	public static long toUnsigned(int i) {
        return i >= 0
            ? (long) i
            : (long) (i >>> 1) << 1 | i << 31 >>> 31;
    }
	/**
	 * Uses the table's selected row, not the gesture point, and returns with no row selected. The
	 * record is built from model columns 0 to 2.
	 */
	public void dragGestureRecognized(DragGestureEvent event) {
		int row=table.getSelectedRow();
		if(row<0)
			return;
		Object id=table.getModel().getValueAt(row, 0);
		Object name=table.getModel().getValueAt(row,1);
		Object desc=table.getModel().getValueAt(row,2);
		points.get(row);
		// The id column holds unsigned decimal text and is parsed as a long, then narrowed back to the int key here.
		PropRecord record=new PropRecord((int)Long.parseLong(id.toString()),name.toString(),desc.toString());
		PropertyList list=new PropertyList();
		// kind carries the current pointType, and count carries the group set through setGroup.
		list.kind=pointType;
		list.count=group;
		list.items=new PropRecord[1];
		list.items[0]=record; 
		AppBase context=AppContext.getInstance();
		if(context!=null)
		{
			// The dragged data goes through the shared drag context. The transferable only
			// starts the gesture. With no AppContext, no drag starts.
			context.getDragContext().setValue(list);

			StringTransferable  strTransferable = new StringTransferable ();
			event.startDrag(DragSource.DefaultMoveDrop,strTransferable);		
		}
	}
	/**
	 * Does exactly what onSelect does.
	 */
	@Override
	public void onDeselect(TreeNodeData node) {
		pointType=node.mode;
		setDataSource(node.object);		
	}
}
