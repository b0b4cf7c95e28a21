/*
 * Edits a Date cell through a borderless modal popup holding a DateTimeChooser, placed just below
 * the cell. The table gets a button showing the date in "yyyy-MM-dd HH:mm:ss" form, and pressing
 * it opens the popup. Editing stops when the chooser reports a choice through onChosen or when the
 * popup loses focus. getCellEditorValue returns the chooser's date only when the chooser marks it
 * confirmed; otherwise it returns the cell's original date.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.RM;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class DateCellEditor extends AbstractCellEditor implements TableCellEditor,ChooserListener, ActionListener {
	private Date date = null;
	private DateTimeChooser    calendarPanel;
	private JDialog popup;
	private JComponent editorButton;
	/**
	 * Static, so this one formatter serves every instance.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;
	private int screenWidth;
	private int screenHeight;
    
	public DateCellEditor(JFrame parent) {
        popup=new JDialog(parent, RM.gs("选择"), true);
        popup.setUndecorated(true);
        calendarPanel =new DateTimeChooser();
        popup.getContentPane().add(calendarPanel);
        popup.pack();
        
        Rectangle parentBounds = parent.getBounds();
        // These limits are read once from the parent: the width limit is the parent's right edge
        // and the height limit is its height. They bound the popup position on every edit.
        screenWidth = parentBounds.width + parentBounds.x;
        screenHeight = parentBounds.height;
        popupWidth = popup.getWidth();
        popupHeight = popup.getHeight();
        
        calendarPanel.addListener(this);
		//  自动关闭窗口
		popup.addWindowListener(
			new WindowAdapter() {
				// Losing focus, for example through a click outside, closes the popup and commits,
				// and getCellEditorValue then picks between the chosen date and the original one.
				public void windowDeactivated(WindowEvent e) {
					popup.setVisible(false);
					fireEditingStopped();
				}
			}
		) ;
        JButton b = new JButton("") ;
        editorButton = b;
	    b.addActionListener(this);
	    b.setBackground(Color.white);
	    b.setBorderPainted(false);
	    b.setMargin(new Insets(0, 0, 0, 0));
	}
	
	//  当前单元格编辑启动，显示选择编辑窗口
   public void actionPerformed(ActionEvent e) {        
		calendarPanel.setDate(date);
		// The dialog is modal, so this call returns only after onChosen or deactivation has hidden
		// the popup.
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
		// Both the confirmed flag and a non-null date are needed; otherwise the date stored by
		// getTableCellEditorComponent is returned unchanged.
		if ( calendarPanel.confirmed && null != calendarPanel.getDate() )
			this.date=calendarPanel.getDate();
		return date;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Rectangle rect = table.getCellRect(row, table.convertColumnIndexToView(column), true );
        Point p = rect.getLocation();
        SwingUtilities.convertPointToScreen(p, table );
        this.popupX=p.x;
        // The popup opens directly under the cell in screen coordinates and is then clamped: a
        // cell bottom at y 700, a popup 300 high and a height limit of 900 move the popup up to y
        // 600.
        this.popupY=p.y+rect.height;

        if ( popupX < 0 )  popupX = 0;
		if ( popupY < 0 )  popupY = 0;
		if ( popupX > screenWidth-popupWidth )  popupX = screenWidth-popupWidth;
		if ( popupY > screenHeight-popupHeight )  popupY = screenHeight-popupHeight;
		popup.setBounds(popupX, popupY, this.popupWidth, this.popupHeight);
		// The value must be a Date: another type fails this cast, and a null passes it but makes
		// the format call below throw.
		this.date = (Date)value;
		// A date confirmed in an earlier edit must not replace this cell's date.
		calendarPanel.confirmed=false;
		((JButton) editorButton).setText(dateFormat.format(value)); 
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
