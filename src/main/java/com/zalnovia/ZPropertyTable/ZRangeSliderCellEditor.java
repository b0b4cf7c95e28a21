/*
 * Edits a "low:high" text value in a modal dialog holding a range slider: the editor loads the
 * text into the slider, shows the dialog, and once it closes reports the slider's two values back
 * as "low:high".
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.RangeSlider;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A cell editor that edits a "low:high" range with a range slider shown in a modal dialog.
 */
public class ZRangeSliderCellEditor extends ContextSensitiveCellEditor implements TableCellEditor {
	static String CONTEXT = "Range Slider Cell Editor";

    RangeSlider m_rangeSlider = new RangeSlider();
    JDialog m_dialog=null; 
	
    public ZRangeSliderCellEditor(int min, int max, int low, int high) {
    	// Replaces the slider built at field initialization, drawing it inverted with labelled
    	// ticks every 10 units.
    	m_rangeSlider = new RangeSlider(min, max, low, high);
    	
		m_rangeSlider.setPaintTicks(true);
		m_rangeSlider.setMajorTickSpacing(10);
		m_rangeSlider.setPaintLabels(true);
		m_rangeSlider.setInverted(true);

        m_dialog = new JDialog();
        m_dialog.getContentPane().setLayout(new BorderLayout());
        m_dialog.getContentPane().add(m_rangeSlider);
        m_dialog.setModal(true);
    }

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (table != null) {
			JideSwingUtilities.installColorsAndFont(m_rangeSlider, table.getBackground(), table.getForeground(), table.getFont());
		}
		if (value != null) {
			String[] parts = value.toString().split(":");
			// For "20:70", low first drops to the minimum, then high becomes 70 and low 20, so low
			// never exceeds high in between; text without a colon throws
			// ArrayIndexOutOfBoundsException.
			m_rangeSlider.setLowValue(m_rangeSlider.getMinimum());
			m_rangeSlider.setHighValue(Integer.parseInt(parts[1].trim()));
			m_rangeSlider.setLowValue(Integer.parseInt(parts[0].trim()));
		}
        m_dialog.getContentPane().add(m_rangeSlider);
        m_dialog.pack();
        // The dialog is modal, so this call blocks until it is closed and the slider then holds
        // the edited range.
        m_dialog.setVisible(true);
		return m_rangeSlider;
	}

	public Object getCellEditorValue() {
		String str = "";
		str += m_rangeSlider.getLowValue();
		str += ":";
		str += m_rangeSlider.getHighValue();
		return str;
	}
}
