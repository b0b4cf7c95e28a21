/*
 * Edits a table cell in a modal dialog that hosts a PropertyEditorPanel above OK and Cancel
 * buttons. Starting an edit loads the cell value into the panel, places the dialog below the cell
 * and blocks while the dialog is shown. OK, or execute, validates the panel value, writes it
 * straight into the table with setValueAt and then ends editing by firing a cancel; Cancel or
 * closing the window only ends editing. The table, row and column of the current edit are kept in
 * fields between these calls.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor that edits the value in a modal dialog hosting a {@link PropertyEditorPanel}.
 */
public class PropertyDialogCellEditor extends AbstractCellEditor implements 
		TableCellEditor, CellEditorListener, ActionListener, Callback {
	
	private static final long serialVersionUID = 8336706983079453434L;

	private JDialog dialog = null;

	private PropertyEditorPanel editorPanel = null;

	static int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
	static int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;

	JTable table = null;
	int row = -1;
	int column = -1;

	JButton okButton = null;
	JButton cancelButton = null;

	Window owner = null;

	public PropertyDialogCellEditor(Window owner,
			PropertyEditorPanel editorPanel) {

		this.editorPanel = editorPanel;
		// Back link that lets the panel reach execute through the Callback interface.
		this.editorPanel.owner = this;
		
		this.owner = owner;

		editorPanel.setOpaque(false);
		okButton = new JButton(MyResourceManager.OK);
		cancelButton = new JButton(MyResourceManager.Cancel);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel p=new JPanel();
		p.add(okButton);
		p.add(cancelButton);
		
		// The dialog is parented to the owner when the owner is a frame or a dialog; any other
		// owner gives an unparented dialog.
		if (this.owner instanceof JFrame) {
			dialog = new JDialog((JFrame) this.owner) {

				protected void processWindowEvent(WindowEvent e) {
					// Closing the window counts as a cancel: the dialog is hidden and listeners
					// are told that editing was canceled.
					if (e.getID() == WindowEvent.WINDOW_CLOSING) {
						setVisible(false);
						fireEditingCanceled();
					}
				}
			};
		} else if (this.owner instanceof JDialog) {
			dialog = new JDialog((JDialog) this.owner) {

				protected void processWindowEvent(WindowEvent e) {
					if (e.getID() == WindowEvent.WINDOW_CLOSING) {
						setVisible(false);
						fireEditingCanceled();
					}
				}
			};
		} else {
			dialog = new JDialog() {

				protected void processWindowEvent(WindowEvent e) {
					if (e.getID() == WindowEvent.WINDOW_CLOSING) {
						dialog.setVisible(false);
						fireEditingCanceled();
					}
				}
			};
		}
		
		((JPanel) dialog.getContentPane()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(this.editorPanel, BorderLayout.CENTER);
		dialog.getContentPane().add(p, BorderLayout.SOUTH);
		dialog.setUndecorated(false);
		// Modal, so setVisible(true) in getTableCellEditorComponent blocks until OK, Cancel or
		// closing hides the dialog.
		dialog.setModal(true);
		dialog.setTitle(editorPanel.getTitle());
		dialog.pack();
		// A size from the panel replaces the packed size; the origin is set later, when an edit
		// starts.
		Dimension dim=editorPanel.getDialogSize();
		if(dim!=null){
			dialog.setBounds(0,0,dim.width,dim.height);
		}
		dialog.setResizable(true);
	}

	
	public Object getCellEditorValue() {
		// The panel's value must be a String or null, or this cast throws.
		return (String)editorPanel.getValue2();
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// Remembered so that actionPerformed and execute know which cell to write.
		this.table = table;
		this.row = row;
		this.column = column;

		if (table != null) {
			JideSwingUtilities.installColorsAndFont(dialog, table.getBackground(),
					table.getForeground(), table.getFont());

			JideSwingUtilities.installColorsAndFont(editorPanel, table
					.getBackground(), table.getForeground(), table.getFont());

		}

		editorPanel.setValue5(value);

		// table is used here without a null check, so it must be non-null.
		Rectangle rect=table.getCellRect(row, column,true);
		Point p=rect.getLocation();
		SwingUtilities.convertPointToScreen(p, table);
		
		
		int x,y;
		x=p.x;
		// The dialog's top-left corner goes at the cell's bottom-left corner on screen, clamped to
		// non-negative coordinates.
		y=p.y+rect.height;
		if(x<0) x=0;
		if(y<0) y=0;
		
		// keep the dialog inside the owner window
		if(this.owner!=null){
			Rectangle r=this.owner.getBounds();
			// Shifts the dialog left or up so its far edge meets the owner's edge. For example, an
			// owner at x 100 with width 800 has its right edge at 900; with a dialog width of 300
			// and x 700, the sum 1000 exceeds 900, so x becomes 600.
			if(r.width+r.x<x+dialog.getWidth()){
				x=r.width+r.x-dialog.getWidth();
			}
			if(r.height+r.y<y+dialog.getHeight()){
				y=r.height+r.y-dialog.getHeight();
			}
		}
		
		dialog.setBounds(x, y, dialog.getWidth(), dialog.getHeight());
		
		dialog.setVisible(true);
		// Runs only after the modal dialog has been hidden.
		dialog.pack();

		// No inline component is returned, because all editing happens in the dialog.
		return null;
	}

	public boolean isCellEditable(final EventObject antEvent) {
		if (antEvent instanceof MouseEvent) {
			// Mouse edits need a double-click; keyboard and other events start editing at once.
			return ((MouseEvent) antEvent).getClickCount() >= 2;
		}
		return true;
	}

	public void editingStopped(ChangeEvent e) {
		dialog.setVisible(false);
	}

	public void editingCanceled(ChangeEvent e) {
		dialog.setVisible(false);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// validateValue must return a non-null string; anything other than exactly "OK" is
			// shown as the reason, and the dialog stays open.
			String msg= editorPanel.validateValue();
			if(!msg.equals("OK")){
				JOptionPane.showMessageDialog(dialog,RM.gs("无法进行属性设定,因为:")+msg);
				return;
			}

			dialog.setVisible(false);
			table.setValueAt(editorPanel.getValue2(), row, column);
			fireEditingCanceled();
		}else if (e.getSource() == cancelButton) {
			dialog.setVisible(false);
			fireEditingCanceled();
		}
	}
	
	/**
	 * Applies the same checks and write-back as the OK button, for callers that hold this object
	 * as the panel's Callback.
	 */
	public void execute() {
		String msg= editorPanel.validateValue();
		if(!msg.equals("OK")){
			JOptionPane.showMessageDialog(dialog,RM.gs("无法进行属性设定,因为:")+msg);
			return;
		}

		dialog.setVisible(false);
		table.setValueAt(editorPanel.getValue2(), row, column);
		fireEditingCanceled();		
	}
	
}
