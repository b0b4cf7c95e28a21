/*
 * Edits a "low:high" range string in a modal dialog holding an inverted RangeSlider with major
 * ticks every 10. Each edit parses the cell text into the slider, shows the dialog and blocks
 * until it closes. The edited value is the slider's range, written back in the same "low:high"
 * form.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.RangeSlider;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class RangeSliderCellEditor extends ContextSensitiveCellEditor implements TableCellEditor {
	static String description = "Range Slider Cell Editor";

	/**
	 * Replaced in the constructor, which builds the slider with the given bounds.
	 */
	RangeSlider slider = new RangeSlider();

	JDialog dialog=null;
	
	public RangeSliderCellEditor(int min, int max, int low, int high) {
		slider = new RangeSlider(min, max, low, high);
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(10);
		slider.setPaintLabels(true);
		slider.setInverted(true);
		
		dialog=new JDialog();
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(slider);
		dialog.setModal(true);
		// Modal, so showing it for an edit blocks until this dialog is closed.
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		if (table != null) {
			JideSwingUtilities.installColorsAndFont(slider, table
					.getBackground(), table.getForeground(), table.getFont());
		}
		if (value != null) {
			// The text must contain a colon with an integer on each side, such as "20:80";
			// otherwise the indexing or the parsing throws.
			String[] parts = value.toString().split(":");
			// Dropping low to the minimum first means high is never set below the current low.
			// Going from 50:90 to 10:30, the steps are min:90, then min:30, then 10:30.
			slider.setLowValue(slider.getMinimum());
			slider.setHighValue(Integer.parseInt(parts[1].trim()));
			slider.setLowValue(Integer.parseInt(parts[0].trim()));
		}
		dialog.getContentPane().add(slider);
		dialog.pack();
		dialog.setVisible(true);
		
		return slider;
	}

	public Object getCellEditorValue() {
		String s = "" + slider.getLowValue();  //$NON-NLS-1$
		// Produces the same form the editor parses, so "10:30" round-trips.
		return s + ":" + slider.getHighValue(); //$NON-NLS-1$
	}
}
