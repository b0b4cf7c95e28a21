/*
 * Shows a list of world objects in a grouped, filterable JIDE table whose columns come from the
 * TableColumn2 items of a DataBinding. Construction registers a global text converter for group
 * rows and then builds the model chain: ObjectTableModel reads each object's value per column,
 * DefaultGroupTableModel groups rows by one column, and a QuickTableFilterField display model
 * becomes the table model. Each column then gets a renderer and an editor, and a double-click
 * passes the clicked object to that column's action listener.
 */
package RalraVio.GUI.table;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.GUI.DataBinding;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.TableColumn2;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldObjCollection;
import RalraVio.World.WorldObjList;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultGroupRow;
import com.jidesoft.grid.DefaultGroupTableModel;
import com.jidesoft.grid.GroupTable;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.icons.IconsFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

//This class is a jide GroupTable showing world objects
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public final class GroupedTable extends GroupTable implements HitInfo
{
	/**
	 * items holds one TableColumn2 per model column, in model order.
	 */
	private DataBinding tableDef = null;
	/**
	 * Model row i is objects.get(i); a null list shows no rows.
	 */
	private List objects = null;
	private ScriptPanelContext actionEnv;
	/**
	 * Read by GroupTableModel to switch the alternating group styles on or off; starts on.
	 */
	private boolean cellStyleOn = true;
	private int groupColumn;
	
	//groupRowColor
	protected static final Color evenColor = new Color(159,155,217);	
	protected static final Color oddColor  = new Color(197,194,232);
	
	public static final CellStyle evenRowStyle = new CellStyle();
	public static final CellStyle oddRowStyle = new CellStyle();
	public static final CellStyle evenGroupStyle = new CellStyle();
	public static final CellStyle oddGroupStyle = new CellStyle();
	 
	static
	{
		evenRowStyle.setBackground(evenColor);	
		oddRowStyle.setBackground(oddColor);					
		evenGroupStyle.setBackground(evenColor);	
		oddGroupStyle.setBackground(oddColor);	
		evenGroupStyle.setFontStyle(Font.BOLD);
		oddGroupStyle.setFontStyle(Font.BOLD);
	}
	
	//Construction
	public GroupedTable(DataBinding tableDef,int groupColumn,boolean autoResize, List objects)
	{
		this.tableDef = tableDef;
		this.objects = objects;
		this.groupColumn = groupColumn;
		// Built with every context argument null and exposed through getActionEnv.
		actionEnv = new ScriptPanelContext(null, null, null, null);
		
		//Register Table Converter
		registerConverters();
		
		//Prepare table columns
		setupColumns(autoResize,groupColumn);
		
		//For process action command
		this.addMouseListener(new MouseAdapter() 
		{			
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Only a plain left double-click matches, since getModifiers must equal
				// BUTTON1_MASK exactly; holding Shift or Ctrl adds bits and the click is ignored.
				if (MouseEvent.BUTTON1_MASK == e.getModifiers() && e.getClickCount()==2)
				{
					//双击时检查是否击中了动作预处事件			
					Point pt = new Point(e.getX(),e.getY());										
					int row = GroupedTable.this.rowAtPoint(pt);
					int column = GroupedTable.this.columnAtPoint(pt);
					if (row < 0 || column < 0) return;
					// Two checks are needed: the first rejects clicks outside any cell, the second
					// rejects indexes that the filter and group wrappers cannot map back to the
					// ObjectTableModel.
					row = TableModelWrapperUtils.getActualRowAt(GroupedTable.this.getModel(), row);
					column = GroupedTable.this.convertColumnIndexToModel(column);
					if (row < 0 || column < 0) return;
					
					// The view row and column are converted to model indexes into objects and
					// tableDef.items.
					if (((TableColumn2)GroupedTable.this.tableDef.items.get(column)).actionListener != null)
					{
						// The clicked world object becomes the event source, with id 0 and no
						// command string.
						JWorldObj selObj = (JWorldObj)GroupedTable.this.objects.get(row);
						((TableColumn2)GroupedTable.this.tableDef.items.get(column)).actionListener.actionPerformed(new ActionEvent(selObj,0,null));
					}
				}
			}
		});	
	}
	
	private void registerConverters()
	{
	   	//Initialize all the default converter provided by Jide
	    ObjectConverterManager.initDefaultConverter();
	    
        //Register a converter that renders group rows as text
	    ObjectConverter converter = new ObjectConverter() 
	    {
	        // Builds a header label such as " Type: A (3 items)" for a group row with condition
	        // column Type, value A and three visible children; any other object gets null.
	        public String toString(Object object, ConverterContext context)
	        {
	            if (object instanceof DefaultGroupRow) 
	            {
	                DefaultGroupRow row = (DefaultGroupRow) object;
	                StringBuffer buf = new StringBuffer();
	                DefaultGroupTableModel model = (DefaultGroupTableModel) row.getTreeTableModel();

	                for (int i = 0; i < row.getNumberOfConditions(); i++) 
	                {
	                    buf.append(" ");
	                    // With nested grouping only the innermost condition is named, so each
	                    // earlier level contributes just a leading space.
	                    if (model.isSingleLevelGrouping() || i == row.getNumberOfConditions() - 1) 
	                    {	                        
	                    	buf.append(model.getActualModel().getColumnName(row.getConditionColumn(i)));
	                        buf.append(": ");
	                        buf.append(row.getConditionValue(i));
	                    }
	                }

	                int count = row.getAllVisibleChildrenCount();
	                buf.append(" (").append(count).append(" items)");
	                return buf.toString();
	            }
	            return null;
	        }

	        public boolean supportToString(Object object, ConverterContext context) 
	        {
	            // Claims every object, although toString returns null for anything that is not a
	            // group row.
	            return true;
	        }

	        public Object fromString(String string, ConverterContext context)
	        {
	            return null;
	        }

	        public boolean supportFromString(String string,ConverterContext context) 
	        {
	            return false;
	        }
	    };

	    // The static ObjectConverterManager holds this registration, so it applies to
	    // DefaultGroupRow values in every table and is repeated for each GroupedTable built.
	    ObjectConverterManager.registerConverter(DefaultGroupRow.class, converter);
	}
			
	private void setupColumns(boolean autoResize,int groupColumn)
	{
		setOptimized(true);
        setShowLeafNodeTreeLines(true);
        
        ObjectTableModel actualModel = new ObjectTableModel();
        
		//create group table model proxy
		DefaultGroupTableModel treeTableModel = new DefaultGroupTableModel(actualModel);
		treeTableModel.addGroupColumn(groupColumn);		
		treeTableModel.groupAndRefresh();
		
		//create filter proxy
		QuickTableFilterField field = new QuickTableFilterField(treeTableModel);	
		setModel(field.getDisplayTableModel());		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Without autoResize columns keep their set widths and the table can scroll sideways; with
		// it, resizing one column adjusts only the next one.
		if (!autoResize)
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		else
			setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        setShowSortOrderNumber(false);
        
		//apply column specific renderer & editor
		for (int i=0;i<tableDef.items.size();i++)
		{
			//get column info
			TableColumn2 colDef = (TableColumn2)tableDef.items.get(i);
			// Stops at definitions that have no matching column in the column model.
			if (i>=getColumnModel().getColumnCount()) break;
				
			//try to parse if column is necessary
			if (colDef.property && colDef.parseProperty && tableDef.getWorld() != null && colDef.expression.length() != 0)
			{				
				ObjectType objType = tableDef.getWorld();
				if (objType != null)
				{
					//find property by name
					XProp prop = objType.getPropByName(colDef.expression);
					if (prop != null)
					{
						//parse startup property editor from PropertyType of property
						PropertyType type = PropertyTypeRegistry.findTypeByName(prop.propTypename);
						if (type.editors != null)
						{
							// Every editor of the type is offered: list constraints (kind 2) go to
							// setEnumItems with first argument 0 and range constraints (kind 4)
							// with 1; other kinds are skipped.
							for (PropConstraint editor : type.editors)
							{
								if (editor.getKind() == 2)
								{
									colDef.setEnumItems(0,((PropConstraint.ListConstraint)editor).getListValues(prop.propTypename, null));															
								}
								else if (editor.getKind() == 4)
								{
									colDef.setEnumItems(1,((PropConstraint.RangeConstraint)editor).getRangeValues(prop.propTypename, null));
								}
							}
						}
					}
				}
			}	

			//apply column specific renderer
			
			getColumnModel().getColumn(i).setCellRenderer(new ColumnCellRenderer(colDef));
					
			//set both width & preferred width
			getColumnModel().getColumn(i).setWidth(colDef.columnWidth);
			getColumnModel().getColumn(i).setPreferredWidth(colDef.columnWidth);
			
			//column drawn by a draw object
			if (colDef.owner != null)
			{
				// A column with a draw-object owner replaces the default renderer and skips both
				// the editor and the factory renderer, so no editor is installed for it.
				ObjCellRenderer objRender = new ObjCellRenderer(colDef.owner,this);
				getColumnModel().getColumn(i).setCellRenderer(objRender);
				continue;
			}
							
			//apply column specific cell editor
			TableCellEditor cellEditor = CellEditorFactory2.createEditor(tableDef.getWorld(),colDef.expression,colDef.renderer,colDef.customRendererArg);
			// The editor factory gets the same world type, expression, renderer name and argument
			// as the renderer factory below; a null editor leaves the column's default editor in
			// place.
			if (cellEditor != null) 
			{				
				getColumnModel().getColumn(i).setCellEditor(cellEditor);						
			}
			
			//用户自定义渲染器，并覆盖property渲染
			TableCellRenderer cellRenderer = CellRendererFactory.createRenderer(tableDef.getWorld(),colDef.expression,colDef.renderer,colDef.customRendererArg);
			// Null leaves the ColumnCellRenderer set earlier in this loop.
			if (cellRenderer != null)
				getColumnModel().getColumn(i).setCellRenderer(cellRenderer);			  
		}
		
        setExpandedIcon(IconsFactory.getImageIcon(GroupedTable.class, "outlook_collapse.png"));
        setCollapsedIcon(IconsFactory.getImageIcon(GroupedTable.class, "outlook_expand.png"));
        expandAll();
		revalidate();
        repaint();		
	}
			 
   /**
    * Adapts objects and tableDef.items to Swing: one row per world object, one column per
    * TableColumn2, with values shaped by the column's renderer name.
    */
   private class ObjectTableModel extends AbstractTableModel
   {
	   //Row & Cloumn Info
	   public int getColumnCount()
	   {
		   return GroupedTable.this.tableDef.items.size();
	   }

	   public int getRowCount()
	   {
		   if(GroupedTable.this.objects==null)
			   return 0;
	      return GroupedTable.this.objects.size();
	   }
	   
	   //host data value to TableModel
	   public Object getValueAt(int rowIndex, int columnIndex)
	   { 
		    JWorldObj obj = (JWorldObj)GroupedTable.this.objects.get(rowIndex);		   
	        TableColumn2 col = (TableColumn2)GroupedTable.this.tableDef.items.get(columnIndex);
		    String expression = col.expression;
		   
			// An empty expression shows an empty string; a non-property column or a null property
			// value shows null.
			if (expression.length() > 0)
			{
				//检查额外特征
				if (col.isProperty())
				{
					Object val = obj.getProp("",expression);
					if (val != null)
					{
						if (col.renderer.equals(RM.gs("布尔渲染")))
							return PropertyValue.toBoolean(val); // All booleans will render as a checkbox
						else if (col.renderer.equals(RM.gs("位渲染器")))						
						{
							 // Tests one bit of the integer value; e.g. renderPosition 3 and value
							 // 10 (binary 1010) give 10 & 8 = 8, so true.
							 int bit = PropertyValue.toInt(col.renderPosition);
							 int testVal = PropertyValue.toInt(val);
							 if( (testVal & (1 << bit)) !=0)
								 return true;
							 else
								 return false;
						}
						else if (col.renderer.equals(RM.gs("时间格式渲染器")))						
						{
							String fmtStr = col.customRendererArg;
							// A null or empty format argument falls back to yyyyMMdd.
							if(fmtStr==null||fmtStr.length()==0)
								fmtStr = "yyyyMMdd";
							
							SimpleDateFormat df = new SimpleDateFormat(fmtStr);							
							String rst="--";							
							// SimpleDateFormat accepts Date or Number values; anything else throws
							// and the cell shows "--".
							try 
							{
								rst = df.format(val);
							}
							catch(Exception ex)
							{}
							
							return rst;
						}
						else if (col.renderer.equals(RM.gs("小数格式渲染器")))	
						{
							try
							{
								String rst;
								double dval = PropertyValue.toDouble(val);
								// renderPosition is the number of decimal places: 0 gives pattern
								// "#", and 2 gives "#.00".
								if(col.renderPosition==0)
								{
									DecimalFormat df = new DecimalFormat("#");
									rst = df.format(dval);
								}
								else
								{
									String fmt ="#.";
									for(int i=0;i<col.renderPosition;i++)
										fmt+="0";
									
									DecimalFormat df = new DecimalFormat(fmt);
									rst = df.format(dval);
									//小数点前无数时增加0
									if(rst.startsWith("."))
									{
										rst = "0" + rst;										
									}
									else if(rst.startsWith("-."))
									{
										rst = "-0"+ rst.substring(1);
									}
								}
								
								return rst;
							}
							catch(Exception ex)
							{								
								// If conversion or formatting fails, the raw value is shown
								// instead.
								return val;
							}
						}
						
						return val;
					}
				}
				return null;
			}
			else
				return "";
	   }
	   
	   @Override
	   public String getColumnName(int column)
	   {
		   return ((TableColumn2)GroupedTable.this.tableDef.items.get(column)).columnName;		   
	   }
		   		   	  
	   //row/cloumn editable
	   @Override
	   public boolean isCellEditable(int rowIndex, int columnIndex)
	   { 
	      // Editability is decided per column only, so every row in a column shares it.
	      return ((TableColumn2)GroupedTable.this.tableDef.items.get(columnIndex)).isEditable();
	   }
   }
   
	//获取
	public ScriptPanelContext getActionEnv() {return actionEnv;}
	
	//define list type on demand
	public WorldObjCollection getObjList() 
	{
		// Builds a new WorldObjList from objects on each call.
		return new WorldObjList(objects);
	}
	
	//Here we override jide groupTableModel
   private class GroupTableModel extends DefaultGroupTableModel implements StyleModel
   {
	   public GroupTableModel(TableModel model) 
	   {
           super(model);
       }
	   
	   /**
	     * Retrieves the cell styles.
	     * <P>
	     * The way it works is very simple - it checks every row to see
	     * which group it belongs to and alternates the cell style by group.
	     */
        public CellStyle getCellStyleAt(int rowIndex, int columnIndex) 
        {
            // The style follows the parity of the enclosing group row's index among the original
            // rows; e.g. every row under the first group (index 0) gets evenRowStyle and that
            // group's header gets the bold evenGroupStyle. Without group columns, or with
            // cellStyleOn false, null keeps the default style.
            if (cellStyleOn && this.hasGroupColumns()) 
            {
                Row row = getRowAt(rowIndex);
                boolean groupRow = false ;
                
                if (row instanceof DefaultGroupRow)
                	groupRow = true;
                
                // Leaf rows climb parent links until they reach their group row; group rows stop
                // at once.
                while (row instanceof DefaultGroupRow == false) 
                    row = row.getParent();
                                
                int index = getOriginalRows().indexOf(row);                
                if (index % 2 == 0)
                	return groupRow ? evenGroupStyle : evenRowStyle;
                else
                	return groupRow ? oddGroupStyle : oddRowStyle;
            }
            return null;
       }

       public boolean isCellStyleOn() {return cellStyleOn;}
   }
   
}
