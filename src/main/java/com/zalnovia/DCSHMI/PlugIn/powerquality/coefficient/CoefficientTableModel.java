/*
 * Holds filter coefficient rows for a read-only JTable and moves them to and from a text file in
 * the configured data directory. Each row is one filter number, a center frequency and nine
 * coefficients, written as one comma-separated line and parsed back from the same layout. The file
 * starts with a row count followed by that many row lines. A computed flag per row is kept only in
 * memory and shown as a status column.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality.coefficient;

import RalraVio.Base.X2;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;

import com.zalnovia.toolkits.utils.RM;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class CoefficientTableModel extends AbstractTableModel{

	/**
	 * One filter's data; toString and parse use the same eleven-field comma layout, so a saved
	 * line reads back to equal values.
	 */
	public static class CoefficientRow
	{
		public int index; //滤波器编号
		public float centerFrequency;//中心频率

		public float coefficient0;
		public float coefficient1;
		public float coefficient2;
		public float coefficient3;
		public float coefficient4;
		public float coefficient5;
		public float coefficient6;
		public float coefficient7;
		public float coefficient8;

		/**
		 * Not written by toString or read by parse, so every row loaded from the file starts
		 * uncomputed.
		 */
		public boolean computed=false;

		@Override
		public String toString()
		{
			return  index + "," +
					centerFrequency + "," +
					coefficient0 + "," +
					coefficient1 + "," +
					coefficient2 + "," +
					coefficient3 + "," +
					coefficient4 + "," +
					coefficient5 + "," +
					coefficient6 + "," +
					coefficient7 + "," +
					coefficient8;
		}

		/**
		 * Returns null when the line does not have exactly 11 comma-separated parts; a part that
		 * is not a number makes Float.parseFloat or Integer.parseInt throw NumberFormatException
		 * instead.
		 */
		public static CoefficientRow parse(String line)
		{
			String parts[] = line.split(",");
			if(parts.length != 11)
				return null;

			CoefficientRow r = new CoefficientRow();
			r.index= Integer.parseInt(parts[0]);
			r.centerFrequency = Float.parseFloat(parts[1]);

			r.coefficient0 = Float.parseFloat(parts[2]);
			r.coefficient1 = Float.parseFloat(parts[3]);
			r.coefficient2 = Float.parseFloat(parts[4]);
			r.coefficient3 = Float.parseFloat(parts[5]);
			r.coefficient4 = Float.parseFloat(parts[6]);
			r.coefficient5 = Float.parseFloat(parts[7]);
			r.coefficient6 = Float.parseFloat(parts[8]);
			r.coefficient7 = Float.parseFloat(parts[9]);
			r.coefficient8 = Float.parseFloat(parts[10]);

			return r;
		}
	}

	private String coefFilePath;
	/**
	 * Public so the panel can mark rows computed directly; it holds only CoefficientRow objects.
	 */
	public Vector rows = new Vector();

	/**
	 * Thirteen columns: filter number, frequency, nine coefficients, a computed-status text and a
	 * button column that holds no data.
	 */
	private String[] columnNames = new String[]{
				RM.gs("滤波器编号"),
				RM.gs("中心频率"),
				RM.gs("系数0"),
				RM.gs("系数1"),
				RM.gs("系数2"),
				RM.gs("系数3"),
				RM.gs("系数4"),
				RM.gs("系数5"),
				RM.gs("系数6"),
				RM.gs("系数7"),
				RM.gs("系数8"),
				RM.gs("计算标记"),
                RM.gs("计算")};


	public CoefficientTableModel()
	{
		// The file path is the configured data directory with "/coff.txt" appended.
		coefFilePath = X2.getConfServer().GetConfig(RM.gs("数据目录")) +"/coff.txt";
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Returns true for an empty table, because no row is there to fail the check.
	 */
	public boolean isAllCalculated()
	{
		for(Iterator it = rows.iterator(); it.hasNext(); )
		{
			CoefficientRow row = (CoefficientRow)it.next();
			if(!row.computed)return false;
		}

		return true;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		CoefficientRow row = (CoefficientRow) rows.get(rowIndex);

		switch(columnIndex)
		{
		case 0:
			return row.index;
		case 1:
			return row.centerFrequency;
		case 2:
			return row.coefficient0;
		case 3:
			return row.coefficient1;
		case 4:
			return row.coefficient2;
		case 5:
			return row.coefficient3;
		case 6:
			return row.coefficient4;
		case 7:
			return row.coefficient5;
		case 8:
			return row.coefficient6;
		case 9:
			return row.coefficient7;
		case 10:
			return row.coefficient8;
		case 11:
			{
				if(row.computed)
					return RM.gs("计算完毕");
				else
					return RM.gs("未计算");
			}

		}
		// Column 12, the button column, returns null because its renderer ignores the value.
		return null;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		return columnNames[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	/**
	 * Intentionally empty: cells are not editable, so rows change only through loadCoefficients or
	 * direct edits to rows.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}

	/**
	 * 保存系数到配置文件
	 */
	public boolean saveCoefficients()
	{
		// Returns false without writing anything if the file cannot be opened.
		TextFileWriter writer = new TextFileWriter(coefFilePath);

		if(!writer.isValid())return false;

		writer.writeComment(RM.gs("系数组数，一组一行"));

		// The count line comes first, because loadCoefficients reads it before any row line.
		writer.write(rows.size()+"");
        writer.writeComment(RM.gs("滤波器编号，从0到16"));

		for(int n = 0; n < rows.size(); ++ n)
		{
			CoefficientRow row = (CoefficientRow)rows.get(n);
            writer.writeComment(RM.gs("第") +String.valueOf(n+1)+ RM.gs("组，滤波器编号、中心频率、9个浮点数系数，逗号为分割符"));
			writer.write(row.toString());
		}

		writer.close();
		return true;
	}

	/**
	 * 从配置文件读取系数
	 *
	 * @param errorMessage 错误信息
	 */
	public boolean loadCoefficients(StringBuilder errorMessage)
	{
		// Lines beginning with "#" are skipped by readValidLine.
		TextFileReader reader = new TextFileReader(coefFilePath, "#");
		if(!reader.isValid())
		{
			errorMessage.append(RM.gs("定值数据文件不存在!"));
			return false;
		}
		// Rows are replaced only after the whole file has parsed, so a failure keeps the table as
		// it was. Only the missing-file case writes to errorMessage.
		String line = reader.readValidLine();
		int coffNum=0;
		// A missing or non-numeric count line fails the load with errorMessage left empty.
		if(line!=null)
		{
			try
			{
				coffNum = Integer.parseInt(line);
			}
			catch(NumberFormatException ex)
			{
				reader.close();
				return false;
			}
		}
		else
		{
			reader.close();
			return false;
		}
		Vector v = new Vector();
		// Reads exactly coffNum row lines: a count of 2 reads two lines and ignores any extra
		// ones, while a count of 0 or less reads none and leaves an empty table.
		for(int n = 0; n < coffNum; ++ n)
		{
			line = reader.readValidLine();
			if(line == null)
			{
				reader.close();
				return false;
			}

			CoefficientRow row = CoefficientRow.parse(line);
			if(row == null)
			{
				reader.close();
				return false;
			}
			v.add(row);
		}
		reader.close();
		// Reached only after every line has parsed, so rows never ends up holding a partial file.
		rows.clear();
		for(Iterator it = v.iterator();it.hasNext();)
		{
			CoefficientRow row = (CoefficientRow)it.next();
			rows.add(row);
		}
		return true;
	}

}
