/*
 * Edits a password string cell through a borderless popup holding a PasswordPanel; the caller
 * chooses whether the popup is modal. The cell shows a fixed "******" button whatever the value,
 * and pressing it records that the popup was shown and opens it below the cell. Editing stops when
 * the panel reports through onChosen or when the popup loses focus.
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
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class PasswordCellEditor3 extends AbstractCellEditor implements TableCellEditor,ChooserListener, ActionListener {
	private JDialog popup;
	private JComponent editorButton;

	private PasswordPanel  passwordPanel=null;

	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;
	private int screenWidth;
	private int screenHeight;
	private String password=null;
	private boolean panelShown=false;

    /**
     * Captured once in the constructor, and it must be set before initPopup runs, because
     * initPopup reads it.
     */
    Rectangle  parentBounds=null;
	
	public PasswordCellEditor3(JFrame parent, boolean modal) {
        popup=new JDialog(parent, RM.gs("输入密码"), modal);

        parentBounds = parent.getBounds();
	    initPopup();
	}
    
    /**
     * The popup's packed size measured here is reused as the popup size for every edit.
     */
    public void initPopup() {
        
        popup.setUndecorated(true);
        passwordPanel = new PasswordPanel();
        popup.getContentPane().add(passwordPanel);

        popup.pack();
        // The horizontal limit is the parent's right edge; the vertical limit is the parent's
        // height, not its bottom edge.
        screenWidth = parentBounds.width + parentBounds.x;
        screenHeight = parentBounds.height;
        popupWidth = popup.getWidth();
        popupHeight = popup.getHeight();

        passwordPanel.addListener(this);

		//  自动关闭窗口
		popup.addWindowListener(
			new WindowAdapter() {
				public void windowDeactivated(WindowEvent e) {
					popup.setVisible(false);
					fireEditingStopped();
				}
			}
		) ;

		// The button always shows six asterisks, so the stored password never appears in the
		// table.
		JButton b = new JButton("******") ;
	    b.addActionListener(this);
        this.editorButton = b;
	 	b.setBackground(Color.white);
		b.setBorderPainted(false);
		b.setMargin(new Insets(0, 0, 0, 0));
    }
	
	//  当前单元格编辑启动，显示选择编辑窗口
   public void actionPerformed(ActionEvent e) {
		// This flag lets getCellEditorValue tell an edit that opened the popup from one committed
		// without it.
		panelShown=true;
		passwordPanel.setPassword(password);
		// With a modal popup this blocks until onChosen or deactivation hides it; otherwise it
		// returns at once and the result arrives through those same callbacks.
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
		// A null new password, or no popup shown in this edit, keeps the value given in
		// getTableCellEditorComponent.
		if  ( panelShown && null != passwordPanel.getNewPassword() )
			this.password=passwordPanel.getNewPassword();
		return password;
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

        // The popup sits under the cell and is clamped into the limits, so a cell at screen x -20
        // opens the popup at x 0.
        if ( popupX < 0 )  popupX = 0;
		if ( popupY < 0 )  popupY = 0;
		if ( popupX > screenWidth-popupWidth )  popupX = screenWidth-popupWidth;
		if ( popupY > screenHeight-popupHeight )  popupY = screenHeight-popupHeight;

		popup.setBounds(popupX, popupY, this.popupWidth, popupHeight);
		// A non-String value fails this cast; a null passes and is returned unchanged unless a new
		// password is entered.
		this.password = (String)value;
		// Cleared on every edit, so a popup opened for an earlier cell cannot make this edit take
		// a new password.
		panelShown=false;
		((JButton) editorButton).setText("******");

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
