/*
 * Edits an Integer cell by choosing from named values in a popup: a double click, or any non-mouse
 * trigger, starts editing, and the cell shows a button labelled with the current value's label.
 * Pressing the button loads the current value into the picker and opens an undecorated modal
 * dialog placed under the cell. When the picker reports a choice, or the dialog loses focus, the
 * dialog hides and editing stops, after which the table reads the result from getCellEditorValue.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class ValueChooserCellEditor extends AbstractCellEditor implements
		TableCellEditor, ChooserListener, ActionListener {

	private Integer selectedValue;

	private NamedValuePicker picker;

	private JDialog dialog;
	
	private JComponent button;
	
	private int dialogX;
	private int dialogY;
	private int dialogWidth;
	private int dialogHeight;
	private int frameRight;
	private int frameHeight;
	
	private ArrayList sourceList;
	/**
	 * Must hold LabeledValue items, since getTableCellEditorComponent casts each one for the label
	 * lookup.
	 */
	private ArrayList valueEntries;

	public ValueChooserCellEditor(JFrame main,
			ArrayList namedValueList, ArrayList valueList) {
		
		sourceList = namedValueList;
		valueEntries = valueList;

		// An undecorated modal JDialog serves as the popup for choosing the value.
		dialog = new JDialog(main, "", true);
		dialog.setUndecorated(true);

		picker = new NamedValuePicker(namedValueList, valueList);
		dialog.getContentPane().add(picker);
		dialog.pack();

		// Setup dialog parameters
		Rectangle rect = main.getBounds();
		// Frame bounds are taken once here and limit the popup's position for every later edit.
		frameRight = rect.width + rect.x;
		frameHeight = rect.height;
		dialogWidth = 250;
		dialogHeight = 250;
		dialogX = (frameRight - dialogWidth) / 2;
		dialogY = (frameHeight - dialogHeight) / 2;

		picker.addListener(this);
		
	        JButton bt = new JButton("");
	        button = bt;
	        bt.addActionListener(this);
	        bt.setBackground(Color.white);
	        bt.setBorderPainted(false);
	        bt.setMargin(new Insets(0, 0, 0, 0));
		
		// Clicking outside the modal popup deactivates it, which closes it and ends the edit with
		// whatever the picker holds.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowDeactivated(WindowEvent e) {
				dialog.setVisible(false);
				fireEditingStopped();
			}
		});
	}

	 /**
	  * setVisible(true) on the modal dialog blocks here until onChosen or deactivation hides it.
	  */
	 public void actionPerformed(ActionEvent e) {
			picker.setSelectedValue(selectedValue);
			dialog.setVisible(true);
	 }
	 
	@Override
	public void onChosen(EventObject eventObject) {
		dialog.setVisible(false);
		fireEditingStopped();
	}

	@Override
	public void fireEditingStopped() {
		super.fireEditingStopped();
	}

	@Override
	public Object getCellEditorValue() {
		// A null from the picker keeps the value the edit started with.
		if(null != picker.getSelectedValue()){
			selectedValue = picker.getSelectedValue();
		}
		
		return selectedValue;
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
			Rectangle bounds = table.getCellRect(row, table.convertColumnIndexToView(column), true);
		Point origin = bounds.getLocation();
		SwingUtilities.convertPointToScreen(origin,table);
		dialogX = origin.x;
		dialogY = origin.y + bounds.height;
		dialogWidth = bounds.width;

			// The popup is at least 300 pixels wide and always 250 high: a 120-wide cell at screen
			// x 900 with frameRight 1000 gives width 300 and x clamped to 700.
			if(dialogWidth < 300){
				dialogWidth = 300;
			}

		// Readjust coords to make sure the popup dialog is visible on-screen
		if(dialogX < 0)
			dialogX = 0;
		if(dialogY < 0)
			dialogY = 0;
		if(dialogX > frameRight - dialogWidth)
			dialogX = frameRight - dialogWidth;
		if(dialogY > frameHeight - dialogHeight)
			dialogY = frameHeight - dialogHeight;

		// The value must be an Integer; it is both the fallback result and the key for the label
		// lookup.
		selectedValue = (Integer) value;
		
		dialog.setBounds(dialogX, dialogY, dialogWidth, dialogHeight);

		boolean foundMatch = false;
		
		for(int i=0; i<valueEntries.size(); i++){
			LabeledValue entry = (LabeledValue)valueEntries.get(i);
			if(entry.value == selectedValue){
				foundMatch = true;
				
				((JButton) button).setText(entry.label);
				break;
			}
		}
		
		// Without a matching entry the raw value's text is shown.
		if(foundMatch == false){
			((JButton) button).setText(value.toString());
		}
		
		return button;
	}
	
	/**
	 * Mouse clicks start editing only on a double click; other triggers always do.
	 */
	@Override
	public boolean isCellEditable(EventObject eventObject) {
		if (eventObject instanceof MouseEvent) {
			return ((MouseEvent) eventObject).getClickCount() >= 2;
		}
		return true;
	}
	
}
