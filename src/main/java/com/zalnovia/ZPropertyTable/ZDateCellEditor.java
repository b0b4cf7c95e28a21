/*
 * Edits a table cell holding a java.util.Date with JIDE DateSpinner controls, picked by the format
 * code passed to the constructor. Three of the codes use one spinner. The long-date code splits
 * editing into a date spinner and a millisecond time spinner: getTableCellEditorComponent places
 * them side by side, and getCellEditorValue merges them back into one Date. ZDateCellRenderer
 * reads the same pattern strings, so display and editing agree.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.spinner.DateSpinner;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ZDateCellEditor extends AbstractCellEditor implements TableCellEditor {
	// 使用2个控件，是为了适应:分离的日期和时间编辑模式
	DateSpinner m_spinner = null; // 时间或日期控件
	DateSpinner m_spinner2 = null; // 时间控件
	static final int Date_FORMAT = 1;
	static final int Time_FORMAT = 2;
	static final int LongTime_FORMAT = 3; // 精确到毫秒的
	static final int LongDate_FORMAT = 4; // 精确到毫秒的
	static final String Date_FORMATStr = ZGlobal.isChinese()?"yyyy年MM月dd日":"yyyy-MM-dd";
	/**
	 * "hh" with "a" gives a 12-hour clock with an AM/PM marker, while the two long patterns use
	 * 24-hour "HH" plus milliseconds.
	 */
	static final String Time_FORMATStr = "hh:mm:ss a";
	static final String LongTime_FORMATStr = "HH:mm:ss.SSS";
	static final String LongDate_FORMATStr = ZGlobal.isChinese()?"yyyy年MM月dd日 HH:mm:ss.SSS":"yyyy-MM-dd HH:mm:ss.SSS";

	
	/**
	 * 构筑函数
	 * 
	 * @param format
	 *            Date_FORMAT,Time_FORMAT,LongTime_FORMAT,LongDate_FORMAT
	 */
	public ZDateCellEditor(int format) {
		super();
		switch (format) {
		case Date_FORMAT:
			m_spinner = new DateSpinner(Date_FORMATStr);
			break;
		case Time_FORMAT:
			m_spinner = new DateSpinner(Time_FORMATStr);
			break;
		case LongTime_FORMAT:
			m_spinner = new DateSpinner(LongTime_FORMATStr);
			break;
		// In split mode the first spinner edits only the calendar date and the second the time
		// down to milliseconds; the other methods test for this mode by checking whether
		// m_spinner2 is non-null.
		case LongDate_FORMAT:
			m_spinner = new DateSpinner(Date_FORMATStr);
			m_spinner2 = new DateSpinner(LongTime_FORMATStr);
			break;
			
		}
	}

	/**
	 * 为实现接口而作的方法
	 */
	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value,
			boolean isSelected, int row, int column) {
		if (table != null) {
			JideSwingUtilities.installColorsAndFont(m_spinner, table.getBackground(), table.getForeground(), table.getFont());
		}
		if(m_spinner2 != null) { // 分离的日期和时间编辑模式
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(m_spinner, BorderLayout.WEST);
			panel.add(m_spinner2);
			panel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			// Both spinners get the same Date, so if one half is left untouched it keeps its part
			// of the original value when the two are merged.
			m_spinner.setValue(value);
			m_spinner2.setValue(value);
			return panel;
		}else {
			m_spinner.setValue(value);
			return m_spinner;
		}
	}

	/**
	 * 为实现接口而作的方法
	 */
	@Override
	public Object getCellEditorValue() {
		if(m_spinner2 != null) {
			// 取得日期值，及时间值
			Calendar d = Calendar.getInstance();
			d.setTime((Date)m_spinner.getValue());
			Calendar d2 = Calendar.getInstance();
			d2.setTime((Date)m_spinner2.getValue());
			
			// 日期取日期部分，时间取时间部分，合成结果
			d2.set(Calendar.YEAR, d.get(Calendar.YEAR));
			d2.set(Calendar.MONTH, d.get(Calendar.MONTH));
			d2.set(Calendar.DATE, d.get(Calendar.DATE));
			return d2.getTime();
		}else {
			return m_spinner.getValue();
		}
	}

	@Override
	public boolean stopCellEditing() {
		return super.stopCellEditing();
	}

}
