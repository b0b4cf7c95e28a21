/*
 * Edits a table cell through an AbstractPanel placed in a modal dialog with OK and Cancel buttons,
 * owned by the given frame or dialog. Opening the editor records the cell, loads the cell value
 * into the panel and shows the dialog just below the cell, kept inside the owner's bounds. Because
 * the dialog is modal, showing it blocks until OK, Cancel or closing hides it. OK writes the panel
 * value straight into the table with setValueAt, and every path then calls fireEditingCanceled,
 * which makes listeners drop the editor without committing a value.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class ZPanelCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener, ActionListener {
	private static final long serialVersionUID = 8336706983079453434L;
	private JDialog m_dialog = null;
	private AbstractPanel m_panel = null;
	static int screen_width  = Toolkit.getDefaultToolkit().getScreenSize().width;
	static int screen_height = Toolkit.getDefaultToolkit().getScreenSize().height;
	JTable m_table = null;
	int m_row = -1;
	int m_column = -1;
	JButton okButton = null;
	JButton cancelButton = null;	
	Window father = null;
	public ZPanelCellEditor(Window f, AbstractPanel panel){
		m_panel = panel;
		father = f;
		m_panel.setOpaque(false);
	
		okButton = new JButton(ZGlobal.isChinese()?"确定":"OK");
		cancelButton = new JButton(ZGlobal.isChinese()?"取消":"Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		JPanel btnPanel = new JPanel();
		btnPanel.add(okButton);
		btnPanel.add(cancelButton);
		
		// The dialog's owner type follows the window given, and any other owner, null included,
		// gets an unowned dialog. Each variant turns the close box into a cancel.
		if(father instanceof JFrame){
			m_dialog = new JDialog((JFrame)father){
				protected void processWindowEvent(WindowEvent e){
					if(e.getID() == WindowEvent.WINDOW_CLOSING){
						this.setVisible(false);
						fireEditingCanceled();
					}
				}
			};			
		}else if(father instanceof JDialog){
			m_dialog = new JDialog((JDialog)father){
				protected void processWindowEvent(WindowEvent e){
					if(e.getID() == WindowEvent.WINDOW_CLOSING){
						this.setVisible(false);
						fireEditingCanceled();
					}
				}
			};
		} else{
			m_dialog = new JDialog(){
				protected void processWindowEvent(WindowEvent e){
					if(e.getID() == WindowEvent.WINDOW_CLOSING){
						m_dialog.setVisible(false);
						fireEditingCanceled();
					}
				}
			};
		}
		((JPanel)m_dialog.getContentPane()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		m_dialog.getContentPane().setLayout(new BorderLayout());
		m_dialog.getContentPane().add(m_panel, BorderLayout.CENTER);
		m_dialog.getContentPane().add(btnPanel, BorderLayout.SOUTH);
		// A panel that hides its title gets an undecorated dialog with no title bar, so the
		// buttons are its way out.
		if(!panel.isShowTitle()){
			m_dialog.setUndecorated(true);
		}else{
			m_dialog.setUndecorated(false);
		}
		m_dialog.setModal(true);
		m_dialog.setTitle(panel.getTitle());
		m_dialog.pack();
		m_dialog.setResizable(true);
	}

	
	public Object getCellEditorValue() {
		return (String)m_panel.getValue();
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		m_table = table;
		m_row = row;
		m_column = column;		
        if (table != null) {
                JideSwingUtilities.installColorsAndFont(m_dialog, table.getBackground(), table.getForeground(), table.getFont());
                JideSwingUtilities.installColorsAndFont(m_panel, table.getBackground(), table.getForeground(), table.getFont());
            
        }
		m_panel.setValue(value);
		// Converts the cell's top-left corner to screen coordinates and places the dialog just
		// below the cell, clamped to non-negative coordinates.
		Rectangle rect = table.getCellRect(row, column, true);
		Point point = rect.getLocation();		
			SwingUtilities.convertPointToScreen(point, table);
		int x = point.x;
		int y = point.y + rect.height;
		if(x < 0)
			x = 0;
		if(y < 0)
			y = 0;

		// keep the dialog inside the owner window
		if(father != null){
			// Example: an owner at x 100 with width 800 has its right edge at 900. A 300-wide
			// dialog at x 750 gives 750 + 300 = 1050, which exceeds 900, so x becomes 600. The
			// height check works the same way.
			Rectangle rangRc = father.getBounds();
			if(rangRc.width + rangRc.x < (x + m_dialog.getWidth())){
				x = rangRc.width + rangRc.x - m_dialog.getWidth();
			}
			if(rangRc.height + rangRc.y < (y + m_dialog.getHeight())){
				y = rangRc.height + rangRc.y - m_dialog.getHeight();
			}
		}
		m_dialog.pack();
		m_dialog.setBounds(x, y, m_dialog.getWidth(), m_dialog.getHeight());
		// Blocks here until the modal dialog is hidden, then returns null, so the table gets no
		// inline editor component.
		m_dialog.setVisible(true);
		return null;

	}

	/**
	 * A mouse event starts editing only on a double click or more; keyboard and other events
	 * always start it.
	 */
	public boolean isCellEditable(EventObject evt) {
		if (evt instanceof MouseEvent) {
			if (((MouseEvent) evt).getClickCount() >= 2) {
				return true;
			}
			return false;
		}
		return true;	
	}

	public void editingStopped(ChangeEvent e) {
		m_dialog.setVisible(false);	
	}

	public void editingCanceled(ChangeEvent e) {
		m_dialog.setVisible(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			m_dialog.setVisible(false);
			// Writes the value through the table rather than through getCellEditorValue, then
			// cancels so no second commit follows.
			m_table.setValueAt(m_panel.getValue(), m_row, m_column);
			fireEditingCanceled();
		} else if(e.getSource() == cancelButton){
			m_dialog.setVisible(false);	
			fireEditingCanceled();
		}
	}
}
