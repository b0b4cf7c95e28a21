/*
 * Presents a combo box whose popup is a searchable check box list built from labels, and turns the
 * checked items into an Integer bit mask in which item i contributes bit values[i]. The list holds
 * the check states, while selectedMask caches the last mask that was read or set, and the text
 * editor shows that cached mask as labels joined by the separator. setSelectedMask pushes a mask
 * into the list and the editor, getSelectedMask reads it back from the list, and a key listener
 * drives highlighting and toggling inside the list.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.Selectable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Combo box whose popup is a check box list; the selection is kept as a bit mask.
 */
public class CheckBoxComboBox extends AbstractComboBox {
	/**
	 * Parallel to labels: values[i] is the bit position for the i-th list item, so each value
	 * should lie in 0..31, because an int shift uses only the low five bits of its distance.
	 */
	Integer[] values = null;

	String[] labels = null;

	CheckBoxList list = null;

	DefaultTextFieldEditorComponent textEditor = null;
	
	/**
	 * Holds the last mask set or read; formatSelection, getSelectedText and the Escape key work
	 * from this cached value rather than from the list.
	 */
	Integer selectedMask=0;
	
	char separator=';';
	
	protected ListComboBox createListComboBox(ComboBoxModel comboboxmodel,
			Class theClass) {
		ListComboBox listcombobox = new ListComboBox(comboboxmodel);
		listcombobox.setEditable(false);
		return listcombobox;
	}

	public CheckBoxComboBox(Integer[] values, String[] labels, Integer initialMask) {
		super(0);
		
		this.values=values;
		this.labels=labels;
		
		list= new CheckBoxList(this.labels);
		
		list.setBorder(BorderFactory.createEmptyBorder());
		SearchableUtils.installSearchable(list);
		list.setEnabled(true);
		// The list must already exist here, because setSelectedMask returns early while list is
		// null.
		if(initialMask!=null)
			setSelectedMask(initialMask);
		
		initComponent();
		// !!!! comboBox editor 's editable decide if value can be edit or not
		setEditable(false); 

		// Ctrl+C on the list or the combo, while focus is inside, only prints a test line to
		// standard output.
		list.registerKeyboardAction(new TestActionListener(), KeyStroke
				.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		this.registerKeyboardAction(new TestActionListener(), KeyStroke
				.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);


		list.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
					// With no highlighted row, Up checks item 0 instead of highlighting it; from
					// row 0 it wraps to the last row, so a list of size 4 goes to row 3.
					int index=list.getSelectedIndex();
					if(index==-1){
						((Selectable)list.getModel().getElementAt(0)).setSelected(true);
					}else if(index==0){
						list.setSelectedIndex(list.getModel().getSize()-1);
					}else{
						list.setSelectedIndex(index-1);
					}
					
					break;
				case KeyEvent.VK_DOWN:
					index=list.getSelectedIndex();
					if(index==-1){
						((Selectable)list.getModel().getElementAt(0)).setSelected(true);
					}else if(index+1==list.getModel().getSize()){
						// Down wraps from the last row back to row 0.
						list.setSelectedIndex(0);
					}else{
						list.setSelectedIndex(index+1);
					}
					break;
				case KeyEvent.VK_SPACE:
					index=list.getSelectedIndex();
					if(index==-1){
					}else{
						
						// Space flips the check mark of the highlighted item; with nothing
						// highlighted it does nothing.
						if(((Selectable)list.getModel().getElementAt(index)).isSelected() ){
							((Selectable)list.getModel().getElementAt(index)).setSelected(false);
						}else{
							((Selectable)list.getModel().getElementAt(index)).setSelected(true);
						}
					}
					break;
				case KeyEvent.VK_ESCAPE:
					// Escape re-applies the cached mask from the last set or read.
					setSelectedMask(selectedMask);
					break;
				default:
					break;
				}
				// Runs after every released key, including keys the switch ignores.
				resetPopup();
			}
		});
		
		
	}

	
	public EditorComponent createEditorComponent() {
        // Kept in a field so that later setSelectedMask calls can refresh the shown text.
        textEditor= new DefaultTextFieldEditorComponent(this,String.class);
    	textEditor.setText(getSelectedText());
        return textEditor;    	
    }
	
	public PopupPanel createPopupComponent() {
		PopupPanel popup = new PopupPanel();
		popup.setBorder(BorderFactory.createEmptyBorder());
		// The popup wraps the same list instance, so checks made in the popup are exactly what
		// getSelectedMask reads.
		popup.add(list);
		popup.setDefaultFocusComponent(list);
		
		return popup;
	}
	
	public Integer getSelectedMask(){
		// Rebuilds the mask from scratch and also overwrites the cached mask. With values {0,2,3}
		// and items 0 and 2 checked, the result is 1|8 = 9.
		selectedMask=new Integer(0);
		String s="";
		
		for(int i=0;i<values.length;i++){
			if(((Selectable)list.getModel().getElementAt(i)).isSelected()){
				selectedMask=selectedMask|(1<<values[i]);
			}
		}
		return selectedMask;
	}
	
	public void setSelectedMask(Integer selectedMask) {
		this.selectedMask=selectedMask;

		if(list==null)
			return;
		
		for(int i=0;i<values.length;i++){
			// Only items whose bit is set are touched, and each of those gets checked.
			if(   (selectedMask & (1<<values[i]))==0 ) continue;
			
			((Selectable)list.getModel().getElementAt(i)).setSelected(true);
		}
		
		if(textEditor!=null){
			textEditor.setText(getSelectedText());
		}
	}

	public String getSelectedText(){
		return formatSelection(selectedMask);
	}

	public String formatSelection(Integer selectedMask){
		String s="";
		
		if(values==null)
			return s;
		
		for(int i=0;i<values.length;i++){
			// With mask 9, values {0,2,3} and labels {A,B,C}, the result is "A;C;": every label is
			// followed by the separator, including the last one.
			if(  (selectedMask & (1<<values[i]))==0 ) continue;
			
			s+=labels[i]+separator;
		}
		return s;
	} 
	
	public void setSeparator(char separator){
		this.separator=separator;
	}
	
	public char getSeparator(char separator){
		return this.separator;
	}
	

	class TestActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			System.out.println("ZCheckBoxComboBox: test listener "); //$NON-NLS-1$
		}
	}

}
