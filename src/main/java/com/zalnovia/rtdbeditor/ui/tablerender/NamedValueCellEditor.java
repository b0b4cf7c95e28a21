/*
 * Edits an Integer cell by choosing from a list of NamedValue items in a borderless modal popup
 * holding a NamedValueChooser. The table gets a button labelled with the name whose value matches
 * the cell, or with the raw number if none matches, and pressing it opens the popup below the
 * cell. Editing stops when the chooser reports a choice through onChosen or the popup loses focus.
 * getCellEditorValue returns the chooser's selected value, or the cell's own value when the
 * chooser has none.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.NamedValue;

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

public class NamedValueCellEditor extends AbstractCellEditor implements TableCellEditor,ChooserListener, ActionListener {
		 
	private Integer currentValue;
	private NamedValueChooser listPanel;
	private JDialog popup;
	private JComponent editorButton;
	
	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;
	private int screenWidth;
	private int screenHeight;  
	/**
	 * This is the same list the chooser was built from; here it is used only to find the label for
	 * the current value.
	 */
	private ArrayList    items;
	
	public NamedValueCellEditor(JFrame parent, ArrayList items) {
		
        this.items=items;
        popup=new JDialog(parent, "", true);
        popup.setUndecorated(true);
        
        listPanel=new NamedValueChooser(items);
        popup.getContentPane().add(listPanel );
        popup.pack();
        
        Rectangle parentBounds = parent.getBounds();
        screenWidth = parentBounds.width + parentBounds.x;
        screenHeight = parentBounds.height;
        // These are only the starting size and a centered position. Each edit recomputes the
        // position and width from the cell, while the height stays at 250.
        popupWidth = 250;
        popupHeight = 250;
        popupX = (screenWidth - popupWidth) / 2;
        popupY = (screenHeight - popupHeight) / 2;
        listPanel.addListener(this);
        
        JButton b = new JButton("") ;
        editorButton = b;
	    b.addActionListener(this);
	    b.setBackground(Color.white);
	    b.setBorderPainted(false);
	    b.setMargin(new Insets(0, 0, 0, 0));

		//  自动关闭窗口
		popup.addWindowListener(
			new WindowAdapter() {
				public void windowDeactivated(WindowEvent e) {
					popup.setVisible(false);
					fireEditingStopped();
				}
			}
		) ;
	}
	
	//  当前单元格编辑启动，显示选择编辑窗口
   public void actionPerformed(ActionEvent e) {        
		// Resets the chooser to the value loaded for this edit; the modal popup then blocks here
		// until it is closed.
		listPanel.setSelectedValue(currentValue);
		popup.setVisible(true);		
    }

	/* (non-Javadoc)
	 * @see com.zalnovia.rtdbeditor.ui.tablerender.ChooserListener#onChosen(java.util.EventObject)
	 */
	public void onChosen(EventObject e) {
		popup.setVisible(false);
		fireEditingStopped();
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractCellEditor#fireEditingStopped()
	 */
	@Override
	public void fireEditingStopped() {
		super.fireEditingStopped();
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		// A null selection from the chooser keeps the value stored by getTableCellEditorComponent.
		if  ( null != listPanel.getSelectedValue() )
			currentValue=listPanel.getSelectedValue();
		return currentValue;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Rectangle rect = table.getCellRect(row, table.convertColumnIndexToView(column), true );
        Point p = rect.getLocation();
        SwingUtilities.convertPointToScreen(p, table );
        this.popupX=p.x;
        this.popupY=p.y+rect.height;
        this.popupWidth=rect.width;
        // The width follows the cell but is at least 300, so a 120-pixel cell gets a 300-pixel
        // popup. The position is then clamped, so with a width limit of 1200 an x of 1000 becomes
        // 900.
        if (popupWidth<300) popupWidth=300;        
        if ( popupX < 0 )  popupX = 0;
		if ( popupY < 0 )  popupY = 0;
		if ( popupX > screenWidth-popupWidth )  popupX = screenWidth-popupWidth;
		if ( popupY > screenHeight-popupHeight )  popupY = screenHeight-popupHeight;
		// A non-Integer value fails this cast, and a null one fails at the intValue call below.
		currentValue=(Integer)value;
		// The chooser starts each edit at this cell's value, not at a choice made in another cell.
		listPanel.setSelectedValue(currentValue);

		popup.setBounds(popupX, popupY, this.popupWidth, popupHeight);

  		boolean found=false;
  		for (int i=0;i<items.size();i++) {
  			NamedValue nv =(NamedValue) items.get(i);
  			// The first item with an equal value supplies the label: items (Off,0) and (On,1) with
  			// a value of 1 show "On", while a value of 7 shows "7".
  			if (nv.getValue()==currentValue.intValue()) {
  				found=true;
  				((JButton)editorButton).setText(nv.getName());
  				break;
  			}
  		}
       if (!found)  ((JButton)editorButton).setText(value.toString());
        
        return editorButton;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	public boolean isCellEditable(EventObject e) {
		if(e instanceof MouseEvent) 
			return ((MouseEvent) e).getClickCount() >= 2;
		return true;
	}
  
}
