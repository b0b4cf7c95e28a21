/*
 * Table model over a DBTable's records as filtered by the owning DBViewPanel. It copies the
 * matching records once at construction and serves cells from them, while the panel's schema,
 * isColumnShow and isFlagFields decide column names, visibility and editability.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.record.TableRecord;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ViewModel extends AbstractTableModel
{
	public ArrayList records_list = new ArrayList();
	public DBTable table_buf;
	DBViewPanel tp=null;
	
	String columnNames[]=null;
	public ViewModel(DBViewPanel tp,DBTable table_buf,int[] keys) {
		this.table_buf = table_buf;
		this.tp=tp;
		loadRecords(keys);
	}
	private void loadRecords(int[] keys) {
		columnNames= table_buf.create_record().getFields(1);       

		TableRecord records[] = table_buf.getRecord();
		// With null or empty keys there are no rows, and schema renaming is skipped.
		if (keys == null || keys.length== 0) return ;
		if (keys[0] == -1)  //-1表示取全部记录
		{
			for (int i=0; i<records.length; i++)
			{
				records_list.add(records[i]);
			}
		}
		else
		{
			// A first key other than -1 filters records through tp.schema.isContainKey; the values
			// in keys are not read.
			for (int i=0; i<records.length; i++)
			{
				if (tp.schema.isContainKey(records[i].key()))
				{
					records_list.add(records[i]);
				}
			}
		}
		
		//修改字段名
		if (tp.schema.fields!=null)
		 for(int i=0;i<columnNames.length;i++)
		{
			boolean find=false;
			int k=0;
			for(k=0;k<tp.schema.fields.length;k++)
			{
				if (tp.schema.fields[k].field_index==i)
				{
					find=true;break;
				}
			}
			// The first schema field whose field_index equals the column supplies its name; any
			// other column keeps its record name.
			if (find)columnNames[i]=tp.schema.fields[k].field_name;
		}
	}

	public int getColumnCount() {
		return columnNames.length;
	}
	
	public int  getRowCount() {
		return records_list.size();
	}
	
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	public Object getValueAt(int row, int column) {
		Object value = null;
		
		// A hidden column reads as null in every row.
		if(!tp.isColumnShow(column)) return value;
		
		if ((row >= 0) && (row < records_list.size()))
		{
			TableRecord rec = (TableRecord) records_list.get(row);
			if (rec == null) return null;
			value = rec.getValue(column);
		}
		return value;
	}
	
	public Class getColumnClass(int column) {
		return table_buf.create_record().getValue(column).getClass();
	}
	
	public boolean isCellEditable(int row, int column)	{ 
		if (tp!=null&&tp.isFlagFields[column]) return true;
		return false;
	}
	public void setValueAt(Object aValue, int row, int column) {		
	}
	public DBTable getBuffer() {
		return table_buf;
	}
	/**
	 * Only the buffer changes; records_list and columnNames keep what was loaded before.
	 */
	public void setBuffer(DBTable buffer) {
		this.table_buf = buffer;
	}
}
