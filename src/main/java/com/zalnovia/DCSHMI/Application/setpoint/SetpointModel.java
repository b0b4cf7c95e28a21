/*
 * Loads a list of setpoints from a config file and links each one by name to a SCADA analog record
 * in the real-time database. The setpoints are shown through a Swing table model whose value
 * column can be edited. Current values can be re-read from the database with refreshValues, or
 * saved to and restored from a "name,value" text file the user picks. The constructor loads the
 * items first and then reads the zone count and current zone. The zone and timeout getters re-read
 * the same config file on every call.
 */
package com.zalnovia.DCSHMI.Application.setpoint;

import RalraVio.Base.Constraint;
import RalraVio.Base.ConfigReader;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public final class SetpointModel {
	/**
	 * Rows are SetpointItem objects: column 0 is the row position, column 2 the item itself and
	 * column 4 its constraint.
	 */
	public static class SetpointTableModel extends AbstractTableModel
    {
		/**
		 * Set and cleared only through startEditing and stopEditing; none of the cell methods here
		 * read it.
		 */
		public boolean editing;
		public Vector rows;
		
		private String[] columnNames = {MyResourceManager.Order, MyResourceManager.Name,
										RM.gs("数值"), RM.gs("单位"),
										RM.gs("范围")};
		
		public SetpointTableModel()
		{
			super();
			editing = false;
			rows = new Vector();
		}
		
		/**
		 * Replaces this model's rows with clones of the source rows, so later edits on either side
		 * leave the other's items untouched.
		 */
		public void copyFrom( SetpointTableModel copy )
		{
			this.rows.clear();
			for (int i=0; i<copy.rows.size(); i++)
			{
				this.rows.add( ((SetpointItem)copy.rows.get(i)).clone() );
			}
		}
		
		public void addItem( SetpointItem item )
		{
			rows.add( item );
		}
		
		public boolean isEditing()
		{
			return editing;
		}

		public void startEditing()
		{
			editing = true;
		}

		public void stopEditing()
		{
			editing = false;
		}

		// These methods always need to be implemented.
		public int getColumnCount() { return columnNames.length; }
			
		public int getRowCount() { 
			return rows.size();
		} 

		/**
		 * Column 2 returns the SetpointItem, so the cell shows its toString, which is binary for
		 * enum items; column 4 gives "" when there is no constraint.
		 */
		public Object getValueAt(int row, int col) {
			SetpointItem item = (SetpointItem)rows.get(row);
			switch (col)
			{
				case 0: return row;
				case 1: return item.name;
				case 2: return item;
				case 3: return item.unit;
				case 4: 
				{
					if (item.constraint == null)
						return "";
					return item.constraint;
				}
			}
			return null;
		}

		public String getColumnName(int column) { return columnNames[column];}
		public Class getColumnClass(int c) { 
			switch (c)
			{
			case 0: return Integer.class;
			case 1: return String.class;
			case 2: return String.class;
			case 3: return String.class;
			case 4: return String.class;
			}
			return String.class; 
		}

		// Only the value column is editable.
		public boolean isCellEditable(int row, int col) {
			if (col == 2) 
				return true; 
			else 
				return false;
		}

		// Validates the new value against the constraint and data type before storing it.
		public void setValueAt(Object value, int row, int col) {
			switch (col)
			{
			case 2:
				{
					SetpointItem item = (SetpointItem)rows.get(row);
					if (item.constraint != null)
					{
						if (!item.constraint.matches(value))
						{
							return;
						}
					}
					// Rejected input is dropped silently: the cell keeps its old value when the
					// constraint fails or the TYPE_INT or TYPE_FLOAT parse throws.
					try
					{
						switch (item.dataType)
						{
						case SetpointItem.TYPE_INT:
							int dummy1 = Integer.parseInt(value.toString());
							break;
						case SetpointItem.TYPE_FLOAT:
							double dummy2 = Float.parseFloat(value.toString());
							break;
						}
					}
					catch (NumberFormatException e)
					{
						return;
					}
					item.value = value.toString();
				}
				break;
			default:
				break;
			}
		}
    }
	
	/**
	 * Replaced by loadFile when the file lists items, so references to an older table stop seeing
	 * the current rows.
	 */
	public SetpointTableModel table;
	private String filePath;
	public int zoneCount;
	public String currentZoneName;
	/**
	 * Labels of the last 'C'-type item loaded; stays null if there is none.
	 */
	public String[] enumLabels;
	
	/**
	 * If the file lists no items, the empty table created here stays and loadFile shows a dialog.
	 */
	public SetpointModel( String filePath ) {
		table = new SetpointTableModel();
		this.filePath = filePath;
		loadFile( filePath );
		zoneCount = getZoneNum();
		currentZoneName = getCurrentZone();
	}
	
	/**
	 * Reads keys "1" to Num-1 of section "dzinfo", each holding "typeCode,analogName,spec". Key k
	 * becomes item index k-1. Entries without exactly three fields are skipped. The first analog
	 * name not found in the database ends the loop, and the items already added are kept.
	 */
	public void loadFile( String filePath )
	{
		int index;
		ConfigReader config = new ConfigReader(filePath);
		int itemNum = config.config.getValueInt("dzinfo", "Num", 0);
		if ( itemNum != 0 )
		{
			table = new SetpointTableModel();
			for (index = 1; index < itemNum; index++)
		    {
				String sKeyValue = config.config.getValueString("dzinfo", index+"", "" );
				String[] valueSet = Utility.seperateBigString(sKeyValue, ',');
				if (valueSet.length == 3)
				{
					SetpointItem dzitem = new SetpointItem(index-1);
					
					// Type codes not matched below fall back to TYPE_INT.
					if (valueSet[0].equals("0x32"))
					{
						dzitem.dataType = SetpointItem.TYPE_DOUBLE;
					}
					else if (valueSet[0].equals("0x34"))
					{
						dzitem.dataType = SetpointItem.TYPE_INT;
					}
					else if (valueSet[0].equals("0x24"))
					{
						dzitem.dataType = SetpointItem.TYPE_FLOAT;
					}
					else if (valueSet[0].equals("0x41"))
					{
						dzitem.dataType = SetpointItem.TYPE_INT;
					}
					else
					{
						dzitem.dataType = SetpointItem.TYPE_INT;
					}
					Record_SCADA_Analog scadaAnalog = findAnalogByName(valueSet[1]);
					if (scadaAnalog == null) 
					{
						break ;
					}
					
					dzitem.index = index-1;
					dzitem.name = scadaAnalog.get_strName();
					dzitem.unit = scadaAnalog.get_strUnit();
					// The starting value is the analog's current float value as text, e.g. "12.5".
					dzitem.value = scadaAnalog.get_fVal() + "";
					
					// The first letter of the spec picks the mode: 'A' builds a Constraint from
					// the rest (constraintType 0), 'B' builds an EnumList (1), and 'C' builds an
					// EnumList whose labels also go to enumLabels (2). Any other spec leaves the
					// item unconstrained.
					if (valueSet[2].length() > 0 && valueSet[2].charAt(0) == 'A') 
					{
						dzitem.constraint = Constraint.create( 0, valueSet[2].substring(1).trim() );
						dzitem.constraintType = 0;
					}
					if (valueSet[2].length() > 0 && valueSet[2].charAt(0) == 'B') 
					{
						dzitem.enumList = new EnumList(valueSet[2].substring(1).trim());
						dzitem.constraintType = 1;
					}
					if (valueSet[2].length() > 0 && valueSet[2].charAt(0) == 'C') 
					{
						dzitem.enumList = new EnumList(valueSet[2].substring(1).trim());
						enumLabels = dzitem.enumList.toStringArray();
						dzitem.constraintType = 2;
					}
					this.table.addItem( dzitem );
				}
		    }// end  for (index = 1; index < itemNum; index++)
		}
		else
		{
			JOptionPane.showMessageDialog(null, RM.gs("定值模型文件不正确！"), "waring", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Writes one "name,value" line per row, in table order. Returns false when the dialog is
	 * cancelled or the writer is not valid, and true otherwise, including when no file is
	 * selected.
	 */
	public boolean saveToFile( JPanel jpMainPanel )
	{
    	JFileChooser filechooser = new JFileChooser();
    	filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    	filechooser.revalidate();
    	filechooser.setRequestFocusEnabled(false);
    	File curF = new File("C:/");
    	filechooser.setCurrentDirectory(curF);
    	if (filechooser.showSaveDialog(jpMainPanel) == JFileChooser.APPROVE_OPTION)
    	{
    		File fileObj = filechooser.getSelectedFile();
    		if (fileObj != null)
    		{
	    		TextFileWriter tfw = new TextFileWriter(fileObj.getPath());
	    		if ( !tfw.isValid() )
	    			return false;
	    		// save values of every 定值项
	    		for (int i=0; i<this.table.rows.size(); i++)
	    		{
	    			String line = "";
	    			SetpointItem item = (SetpointItem)this.table.rows.get(i);
	    			line += item.name;
	    			line += ",";
	    			line += item.value;
	    			tfw.write(line);
	    		}
	    		
	    		tfw.close();
    		}
    		return true;
    	}
    	return false ;
	}
	
	/**
	 * Restores values by row position, not by name: the second field of each line goes to the row
	 * at that line's position. Nothing changes unless every line has at least two fields and the
	 * line count equals the row count. The values are assigned without the constraint or type
	 * checks that setValueAt applies.
	 */
	public boolean loadFromFile( JPanel jpMainPanel )
	{
    	String fName = "";
		JFileChooser filechooser = new JFileChooser("C:/");
	    filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    filechooser.revalidate();
	    filechooser.setRequestFocusEnabled(false);
	    if(filechooser.showOpenDialog(jpMainPanel) == JFileChooser.APPROVE_OPTION )
	    {
	    		File fileObj = filechooser.getSelectedFile();
	    		if (fileObj == null)
	    			return false;
	    		
	    		String fileName = fileObj.getPath();
	    		TextFileReader tfr = new TextFileReader( fileName, "#" );
	    		if ( !tfr.isValid() )
	    			return false;
	    		
	    		String context;
	    		int items = 0;
	    		Vector values = new Vector();
	    		while ((context = tfr.readValidLine()) != null)
	    		{
	    			String[] chunks = context.split(",");
	    			if (chunks.length < 2)
	    			{
	    				tfr.close();
	    				return false;
	    			}
	    			values.add( chunks[1] );
	    			items++;
	    		}
	    		if (items != this.table.rows.size())
	    		{
	    			tfr.close();
	    			return false;
	    		}
	    		
    			int pos = 0;
    			for (Iterator iter = values.iterator(); iter.hasNext(); )
    			{
    				String val = (String)iter.next();
    				SetpointItem item = (SetpointItem)this.table.rows.get(pos++);
    				item.value = val.trim();
    			}
	    		
	    		tfr.close();
    			return true;
	    }
	    return false;
	}

	/**
	 * Looks the name up in one fixed table of the real-time database and returns null when no
	 * record has that name.
	 */
	public Record_SCADA_Analog findAnalogByName( String Name )
	{
		Record_SCADA_Analog res = null;
		TableRecord tblRec = JRDBSet.getInstance().getTable(21, 
				2105).findByName(Name);
		if (tblRec != null) {
			res = (Record_SCADA_Analog) tblRec;
		}
		return res ;
	}
	
	/**
	 * Returns 0 when the file sets no zone count.
	 */
	public int getZoneNum()
	{
		int ret = 0;
		ConfigReader config = new ConfigReader(this.filePath);
		ret = config.config.getValueInt("dzzone", "Num", 0);
		return ret;
	}
	
	/**
	 * Defaults to 3000 when the "timeout" section has no "delay" key.
	 */
	public int getTimeoutDelay()
	{
		int ret = 0;
		ConfigReader config = new ConfigReader(this.filePath);
		ret = config.config.getValueInt("timeout", "delay", 3000);
		return ret;
	}
	
	public String getCurrentZone()
	{
		String ret = new String();
		ConfigReader config = new ConfigReader(this.filePath);
		ret = config.config.getValueString("dzzone", "curzone", RM.gs("无效") );
		return ret;
	}
	
	/**
	 * Re-reads the current analog values for the same three-field entries loadFile used and writes
	 * them to the rows by position. If any analog is missing it returns false before changing any
	 * row. A file with no items returns true and changes nothing.
	 */
	public boolean refreshValues()
	{
		Vector values = new Vector();
		ConfigReader config = new ConfigReader(this.filePath);
		int itemNum = config.config.getValueInt("dzinfo", "Num", 0);
		if (itemNum != 0) 
		{
			for (int index = 1; index < itemNum; index++)
		    {
				String sKeyValue = config.config.getValueString("dzinfo", index+"", "" );
				String[] valueSet = Utility.seperateBigString(sKeyValue, ',');
				if (valueSet.length == 3)
				{
					Record_SCADA_Analog scadaAnalog = findAnalogByName(valueSet[1]);
					if (scadaAnalog == null) 
					{
						return false;
					}
					values.add(scadaAnalog.get_fVal() + "");
				}
		    }// end  for (index = 1; index < itemNum; index++)
			int pos = 0;
			for (Iterator iter = values.iterator(); iter.hasNext(); )
			{
				String val = (String)iter.next();
				SetpointItem item = (SetpointItem)this.table.rows.get(pos++);
				item.value = val.trim();
			}
		}
		return true;
	}
}
