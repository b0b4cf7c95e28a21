/*
 * Edits a multi-choice setting with a check box list of the given names. With an integer array,
 * item i stands for intArray[i] and the value is the bitwise OR of the ticked entries; without
 * one, the value is an ArrayList of ticked indices. setValue ticks items from a value, getValue
 * reads them back, and getRenderString turns a value into names joined by the separator.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.Selectable;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * A panel with a check box list. The value is either a bit mask built from
 * the given integers or, without integers, the list of selected indices.
 */
public class ZQlistPanel extends AbstractPanel {

	private static final long serialVersionUID = 618240351572535496L;
	/**
	 * Parallel to the list items: entry i is ORed into the value when item i is ticked; null
	 * switches every method to index-list mode.
	 */
	Integer[] m_intArray;
	String[] m_strArray;
	char spera = ';';
	CheckBoxList _checkboxlist = null;

	public ZQlistPanel(Integer[] intArray, String[] strArray) {
		_checkboxlist = new CheckBoxList(strArray);
		m_intArray = intArray;
		m_strArray = strArray;
		add(_checkboxlist);
	}

	public Object getValue() {
		if (m_intArray != null) {
			Integer val = new Integer(0);
			// With intArray {1,2,4} and items 0 and 2 ticked, the result is 1|4 = 5; only the
			// first intArray.length items are read.
			for (int i = 0; i < m_intArray.length; i++) {
				if (((Selectable) _checkboxlist.getModel().getElementAt(i))
						.isSelected()) {
					val |= m_intArray[i];
				}
			}
			return val;
		} else {
			ArrayList<Integer> selArray = new ArrayList<Integer>();
			for (int i = 0; i < _checkboxlist.getModel().getSize(); i++) {
				if (((Selectable) _checkboxlist.getModel().getElementAt(i))
						.isSelected()) {
					selArray.add(i);
				}
			}
			return selArray;
		}
		
	}

	public void setValue(Object data) {
		int i;
		if (m_intArray != null) {
			Integer val = (Integer) data;
			// Only ticks items and never unticks any, so earlier ticks remain; in the other branch
			// indices at or past the list size are skipped.
			for (i = 0; i < m_intArray.length; i++) {
				if ((val & m_intArray[i]) != 0) {
					((Selectable) _checkboxlist.getModel().getElementAt(i))
							.setSelected(true);
				}
			}
		} else {
			ArrayList<Integer> selArray = (ArrayList<Integer>)data;
			for (i = 0; i < selArray.size(); i++) {
				if (selArray.get(i) < _checkboxlist.getModel().getSize()) {
					((Selectable) _checkboxlist.getModel().getElementAt(selArray.get(i))).setSelected(true);
				}
			}
		}
	}

	public ImageIcon getImageIcon(Object val) {
		return null;
	}
	
	public String getRenderString(Object val) {
		int i=0;
		String str = "";
		if (m_intArray != null) {			
			Integer ival=(Integer)val;
			for (i=0; i < m_intArray.length; i++) {
				// For 5 with names {a,b,c} this yields "a;c;", with each name followed by the
				// separator, the last one included.
				if ((ival & m_intArray[i])!=0) {
					str += m_strArray[i];
					str += spera;
				}
			}
		} else {
			ArrayList<Integer> selArray = (ArrayList<Integer>)val;
			for (i = 0; i < selArray.size(); i++) {
				if (selArray.get(i) < m_strArray.length) {
					str += m_strArray[selArray.get(i)];
					str += spera;
				}
			}
		}
		return str ;
	}

	public String getTitle() {
		return ZGlobal.isChinese() ? "设置：" :"Configuration:";
	}

	public void setSpera(char c) {
		spera = c;
	}
	
	public char getSpera(char c) {
		return spera;
	}
}
