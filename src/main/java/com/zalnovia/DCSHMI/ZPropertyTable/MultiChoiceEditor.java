/*
 * Lets the user tick several labelled options in a check-box list and converts the ticks to and
 * from a stored value. The mode depends on whether option values were given. With values, the
 * stored value is an Integer bit mask made by OR-ing the values of the ticked rows. Without them,
 * it is an ArrayList of ticked row indices. setValue5 loads a stored value into the ticks,
 * getValue2 reads them back, and getText2 turns a value into labels, each followed by the
 * separator.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.Selectable;
import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class MultiChoiceEditor extends PropertyEditorPanel {

	private static final long serialVersionUID = 618240351572535496L;
	Integer [] optionValues;
	String [] optionLabels;
	char separator = ';';
	CheckBoxList checkBoxList = null;
	
	public MultiChoiceEditor(Integer [] options, String [] labels) {
		super();
		checkBoxList = new CheckBoxList(labels);
		optionValues = options;
		optionLabels = labels;
		add(checkBoxList);
	}
	@Override
	public Object getValue2() {
		if (optionValues != null) {
			Integer newValue = new Integer(0);
			int [] selected = checkBoxList.getCheckBoxListSelectedIndices();
			for (int i = 0; i < selected.length; i++) {
				// Example: values {1,2,4} with rows 0 and 2 ticked give 1|4 = 5.
				newValue |= optionValues[selected[i]];
			}
			return newValue;
		} else {
			ArrayList a_data = new ArrayList();
		    for (int i = 0; i < checkBoxList.getModel().getSize(); i++) {
		        Selectable selectable = (Selectable) checkBoxList.getModel().getElementAt(i);
		        if (selectable.isSelected()) {
		            a_data.add(i);
		        }
		    }
			return a_data;
		}
	}

	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	@Override
	public String getText2(Object value) {
		String text = "";
		if (optionValues != null) {
			Integer il = (Integer)value;
			for (int i = 0; i < optionValues.length; i++) {
				// Each label whose value shares a bit with the mask is appended with a trailing
				// separator, so 5 with labels A,B,C gives "A;C;".
				if ((il & optionValues[i]) != 0)
					text += optionLabels[i] + separator;
			}
		} else {
			ArrayList al = (ArrayList)value;
			for (int i = 0; i < al.size(); i++) {
				// Stored indices at or past the label count are skipped instead of indexing out of
				// range.
				if ((Integer)al.get(i) < optionLabels.length)
					text += optionLabels[(Integer)al.get(i)]+separator;
			}
		}
		return text;
	}

	@Override
	public void setValue5(Object value) {
		if (optionValues != null) {
			Integer il = (Integer)value;
			ArrayList<Object> selectedIndex = null;
			int selectedNos = 0;
			// Two passes: the first counts matching options to size the array, the second fills it
			// with their row indices.
			for (int i = 0; i < optionValues.length; i++) {
				if ((il & optionValues[i]) != 0) {
					selectedNos++;
				}
			}
			int [] selections = new int[selectedNos];
			for (int i = 0, j = 0; i < optionValues.length; i++) {
				if ((il & optionValues[i]) != 0) {
					selections[j] = i;
					j++;
				}
			}
			checkBoxList.setCheckBoxListSelectedIndices(selections);
		} else {
			ArrayList<Integer> al = (ArrayList<Integer>)value;
			// In index mode, listed rows are ticked without unticking rows already ticked, and
			// indices past the list size are skipped.
			for (int i = 0; i < al.size(); i++) {
				if (al.get(i) < checkBoxList.getModel().getSize())
			        ((Selectable)checkBoxList.getModel().getElementAt(al.get(i))).setSelected(true);
			}
		}
	}

	@Override
	public String getTitle() {
		return RM.gs("设置：");
	}
	
	public void setSeparator(char a_separator) {
		separator = a_separator;
	}
	public char getSeparator(char a_separator) {
		return separator;
	}

}
