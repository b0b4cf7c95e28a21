/*
 * Shows the remote-control points of one template as a four-column table whose only editable
 * column is the output type, chosen from a combo box filled with Dictionaries' control types.
 * loadItems turns the source entries into ControlItem rows and links each one to a status point.
 * The table model reads the controlItems list directly, so loadItems must run before the table is
 * used. A right-click on the table or the combo opens a copy/paste menu: copy remembers the output
 * type of the first selected row, and paste writes it into every selected row.
 */
package com.zalnovia.dpu.tables;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class ControlPanel extends JPanel implements MouseListener {
	/**
	 * Public because TemplatePanel.saveModel reads it to write the control block and its count.
	 */
	public ArrayList controlItems = null;
	private ArrayList sourceItems = null;
	private JTable table = null;
	private TemplatePanel owner = null;
	
	JPopupMenu popupMenu = null;
	JMenuItem copyItem = new JMenuItem(RM.gs("复制"));
	JMenuItem pasteItem = new JMenuItem(RM.gs("粘贴"));
	
	/**
	 * Empty means nothing has been copied yet, and paste stays disabled until copy stores a type.
	 */
	String copiedOutType = "";
	
	public ControlPanel(TemplatePanel owner){
		this.owner = owner;
		this.initTable();
	}
	
	/**
	 * Built on first use, so each menu item gets its action listener exactly once.
	 */
	private JPopupMenu getPopupMenu(){
		if(popupMenu == null){
			popupMenu = new JPopupMenu();
			popupMenu.add(copyItem);
			popupMenu.add(pasteItem);
			
			copyItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					int[] rows = table.getSelectedRows();
					if(rows.length > 0){
						//复制控制类型
						ControlItem item = ((ControlTableModel)table.getModel()).getItem(rows[0]);
						copiedOutType = item.getOutType();
					}
				}
			});
			if(copiedOutType.equals(""))
				pasteItem.setEnabled(false);
			pasteItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					int[] rows = table.getSelectedRows();
					if(rows.length > 0){
						for(int i = 0; i < rows.length; i ++){
							ControlItem item = ((ControlTableModel)table.getModel()).getItem(rows[i]);
							item.setOutType(copiedOutType);
							// Also sets the shared combo editor to the pasted type, so an edit
							// still open on that cell commits the pasted value rather than the
							// earlier selection.
							JComboBox cb = (JComboBox)table.getColumn("OUTTYPE").getCellEditor().getTableCellEditorComponent(table, item, true, rows[i], 1);
							cb.setSelectedItem(copiedOutType);
						}
						table.revalidate();
						table.repaint();
					}
				}
			});
		}
		return popupMenu;
	}
	
	private void initTable(){
		table = new JTable(new ControlTableModel());
		JComboBox cb = new JComboBox();
		cb.setModel(new DefaultComboBoxModel(Dictionaries.getInstance().controlTypes.toArray()));
		cb.addMouseListener(this);
		table.setRowHeight(20);
		table.addMouseListener(this);
		// The column is looked up by the name returned from getColumnName, so renaming "OUTTYPE"
		// there breaks this lookup and the one in paste.
		table.getColumn("OUTTYPE").setCellEditor(new DefaultCellEditor(cb));
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(table), BorderLayout.CENTER);
	}
	
	public void loadItems(ArrayList items, ArrayList digitals){
		this.sourceItems = items;
		this.controlItems = new ArrayList();
		for(int i = 0; i < items.size(); i ++){
			ModelEntry me = (ModelEntry)items.get(i);
			ControlItem ci = new ControlItem();
			ci.setCinam(me.getName());
			ci.setOutType(RM.gs("开关"));
			// Offset counts from 0 and type offset from 1: the third entry gets offset "2" and
			// type offset "3".
			ci.setOffset("" + i);
			ci.setTypeOffset("" + (i + 1));
			boolean bFound = false;
			// Takes the first status item whose name and key both match; with no match the yxId
			// becomes "-1".
			for(StatusItem si : (ArrayList<StatusItem>)digitals){
				if(me.getName().equals(si.getName()) && me.getKey().equals(si.key)){
					ci.setYxId(si.getOffset());
					bFound = true;
					break;
				}
			}
			if(!bFound)
				ci.setYxId("-1");
			this.controlItems.add(ci);
		}
		table.revalidate();
		table.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The paste item's enabled state is recomputed on every right-click, because copy may have
		// run since the menu was last shown.
		if(e.getButton() == MouseEvent.BUTTON3){
			if(copiedOutType.equals(""))
				pasteItem.setEnabled(false);
			else
				pasteItem.setEnabled(true);
			JPopupMenu pu = this.getPopupMenu();
			pu.show((Component)e.getSource(), e.getX(), e.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	
	class ControlTableModel extends AbstractTableModel{

		@Override
		public int getColumnCount() {
			// Shows name, output type, offset and yxId; the type offset is kept but not shown.
			return 4;
		}

		@Override
		public int getRowCount() {
			return controlItems.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			ControlItem item = (ControlItem)controlItems.get(row);
			if(col == 0)
				return item.getCinam();
			else if(col == 1)
				return item.getOutType();
			else if(col == 2)
				return item.getOffset();
			else if(col == 3)
				return item.getYxId();
			return null;
		}
		
		public String getColumnName(int col){
			if(col == 0)
				return "CINAM";
			else if(col == 1)
				return "OUTTYPE";
			else if(col == 2)
				return "OFFSET";
			return "YXID";
		}
		
		public boolean isCellEditable(int row, int col){
			if(col == 1)
				return true;
			return false;
		}
		
		public void setValueAt(Object value, int row, int col){
			ControlItem item = (ControlItem)controlItems.get(row);
			if(col == 1)
				item.setOutType(value.toString());
		}
		
		public ControlItem getItem(int row){
			return (ControlItem)controlItems.get(row);
		}
	}
}
