/*
 * Swing panel that lists, adds, edits and deletes the protocol entries held in the shared
 * FrontConfigDialog's protocols list, showing each as a row number, an identifier and a library
 * file name. The table model reads that list directly, so every change made here is a change to
 * the session's data. Adding or editing opens a modal RuleEditDialog, and the panel copies its two
 * fields into a new or existing ProtocolRule only after OK. Deleting removes the entry, records it
 * in the session's removedProtocols list when its status is not 0, and renumbers the protocol IDs
 * of the session's channels so they keep pointing at the same entries.
 */
package com.zalnovia.channeleditor;

import com.zalnovia.functions.SuffixFileFilter;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.ColumnVisibilityDialog;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class ProtocolPanel extends JPanel implements ActionListener {
	JFrame ownerFrame = null;
	JButton addButton,deleteButton,editButton;
	JTable table=new JTable();
	RuleTableModel tableModel=null;

	FrontConfigDialog session = null;

	/**
	 * File name suffix and prefix wrapped around a library base name: with system type 0 a base
	 * name abc appears as abc.dll, otherwise as libabc.so.
	 */
	public static String libSuffix = SysProperty.getSystemType() == 0 ? ".dll" : ".so";
	public static String libPrefix = (SysProperty.getSystemType() == 0 ? "" : "lib");	

	/**
	 * Limit on the number of entries; the 20 is replaced in the constructor by the session
	 * protocol table's maximum size.
	 */
	int maxRules = 20;
	
	/**
	 * Constructor
	 */
	public ProtocolPanel(JFrame f, FrontConfigDialog s) {
		addButton=new JButton(RM.gs("添加规约"));
		deleteButton=new JButton(RM.gs("删除规约"));
		editButton=new JButton(RM.gs("修改规约"));

		this.ownerFrame = f;
		this.session = s;

		// The session must be set before this line because the limit is read from it, and buildUi
		// comes after so the buttons it wires already exist.
		this.maxRules = session.protocolTable.getMaxSize();
		buildUi();
	}
	
	private void buildUi() {
		table.setFont(new Font(RM.getFontType("宋体"), Font.PLAIN, 15));
		table.setRowHeight(24);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Setting the model creates the table's columns, so the renderer loop below must run after
		// it to find all three columns.
		tableModel = new RuleTableModel();
		table.setModel(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		TableColumnModel cm = table.getColumnModel();
		StripedCellRenderer stripedCellRenderer = new StripedCellRenderer (new Color(230, 230, 255), Color.black, true);
		stripedCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		for (int i=0; i < cm.getColumnCount(); i++) {
			cm.getColumn(i).setCellRenderer(stripedCellRenderer);
		}

		//  根据实现恢复其对应的隐藏字段
		for (int i=0; i < 3; i++) 
			ColumnVisibilityDialog.setColumnHidden(table, i, false);

		table.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a plain left-button double click edits: the modifiers must equal
				// BUTTON1_MASK exactly, so a double click with Shift or Ctrl held is ignored.
				if (e.getModifiers() != MouseEvent.BUTTON1_MASK || e.getClickCount() !=2)
					return;

				Point p = new Point(e.getX(), e.getY());
				int row = table.rowAtPoint(p);
				// rowAtPoint returns -1 below the last row, and the row index is then used
				// directly as the index into session.protocols.
				if (row >=0 && row < session.protocols.size()) {
					ProtocolRule rule = (ProtocolRule)session.protocols.get(row);
					editRule(rule);									
				}
			}
		});
		
		JScrollPane js = new JScrollPane(table);
		js.getViewport().setBackground(table.getBackground());
		
		JPanel panel = new JPanel();
		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
		editButton.addActionListener(this);

		panel.add(addButton);
		panel.add(editButton);
		panel.add(deleteButton);

		setLayout(new BorderLayout());
		add(js, BorderLayout.CENTER);
		add(panel, BorderLayout.NORTH);
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		if(obj == addButton) {
			// Adding stops once the list size reaches maxRules; at the limit the dialog is not
			// opened at all.
			if (session.protocols.size() == maxRules) {
				String err = RM.gs("规约数量达到了最大值") + maxRules;
				JOptionPane.showMessageDialog(ownerFrame, err, "CyberLink", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// A null rule tells editRule to create a new entry instead of changing one.
			editRule(null);
		} else if(obj == deleteButton) {
			// The selected view row is used as the list index; no sorter is set on the table, so
			// they match. With nothing selected getSelectedRow gives -1 and nothing happens.
			int row = table.getSelectedRow();
			if (row < 0)
				return;
				
			ProtocolRule rule = (ProtocolRule)session.protocols.get(row);

			String msg = "<html><font color='#FF0000' size=6><p>" + RM.gs("删除规约配置项会影响到已配置该规约的通道，需要重新配置这些通道的规约和规约参数。");
			msg += "</p><p>";		
			msg += RM.gs("确认要删除协议配置项:") + rule.identifier + "?</p></font></html>";

			// The entry is removed only when the user chooses OK; cancelling or closing leaves it
			// in place.
			if (JOptionPane.showConfirmDialog(ownerFrame, msg, "CyberLink", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				tableModel.removeRule(row);
			}
		} else if (obj == editButton) {
			int row = table.getSelectedRow();
			if (row < 0)
				return;

			ProtocolRule rule = (ProtocolRule)session.protocols.get(row);
			editRule(rule);
		}
	}

	/**
	 * Opens the dialog for rule, or with empty fields when rule is null, and applies the two text
	 * fields on OK. The dialog is modal and made visible inside its own constructor, so the
	 * constructor returns only after it closes and confirmed is already final when read here.
	 */
	void editRule(ProtocolRule rule) {
		RuleEditDialog d = new RuleEditDialog(ownerFrame, rule);
		if (d.confirmed == false)
			return;

		String libName = d.libraryField.getText();
		String identifier = d.nameField.getText();

		if (rule == null) {
			ProtocolRule newin = new ProtocolRule();
			newin.identifier = identifier;
			newin.libraryName = libName;

			// Appended at the end of the list, which the model reads live, so revalidating and
			// repainting the table is enough to show the new row.
			session.protocols.add(newin);
			
			table.revalidate();
			table.repaint();
		} else {
			rule.identifier = identifier;
			rule.libraryName = libName;

			// The existing object is changed in place; firing a data change redraws every row with
			// the new text.
			tableModel.fireTableDataChanged();
		}
	}
	
	/**
	 * Read-only view over session.protocols: the row count and every cell are read from the list
	 * on each call, so no copy has to be kept in step.
	 */
	class RuleTableModel extends AbstractTableModel {
		public RuleTableModel() {
		}
		
		private void initialize() {
		}

		 public String getColumnName(int column) {
			switch (column) {
			case 0:
				return RM.gs("序号");
			case 1:
				return RM.gs("规约标识");
			case 2:
				return RM.gs("规约动态库");
			}
			
			return null;
		}
		 
		/**
		 * Removes the entry at index and keeps channel links consistent, since channels store a
		 * protocol's position in the list as their protocol ID. An entry with status 0 is just
		 * dropped; any other status is first added to session.removedProtocols.
		 */
		public void removeRule(int index) {
			ProtocolRule rule = (ProtocolRule)session.protocols.get(index);
			if (rule.status == 0) {
				session.protocols.remove(index);
			} else {
				session.removedProtocols.add(rule);
				session.protocols.remove(index);
			}

			// 必要时更正内部的关联关系
			for (Iterator<Record_SCADA_Channel> i = session.channels.iterator(); i.hasNext();) {
				Record_SCADA_Channel apt = i.next();
				
				// Positions shift down after removal: deleting index 2 sets a channel with ID 2 to
				// -1, changes ID 5 to 4 and leaves ID 1 as it is.
				int id = apt.get_uProtocolID();
				if (id == index) {
					apt.set_uProtocolID(-1);
				} else if (id > index) {
					apt.set_uProtocolID(id - 1);
				}
			}

			// Fired after the list has shrunk, so getRowCount already returns the smaller size
			// when the table reacts.
			this.fireTableRowsDeleted(index, index);
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			ProtocolRule rule = (ProtocolRule)session.protocols.get(rowIndex);

			switch(columnIndex) {
			case 0:
				// Row numbers are shown one-based: row 0 displays 1.
				return rowIndex + 1;
			case 1:
				return rule.identifier;
			case 2:
				// Shows the full file name rather than the stored base name, e.g. abc becomes
				// libabc.so when the system type is not 0.
				return (libPrefix + rule.libraryName + libSuffix);
			}
			
			return null;
		}

		public Class getColumnClass(int col) {
			if (col == 0) 
				return Integer.class;
			
			return String.class;
		}

		/**
		 * No cell is edited in place; all changes go through RuleEditDialog, which is why
		 * setValueAt does nothing.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return session.protocols.size();
		}
	}
	
	/**
	 * Modal dialog for one entry's name and library base name, with a browse button that fills
	 * both from a chosen library file. It shows itself from its constructor, and confirmed stays
	 * false unless OK passes the checks.
	 */
	class RuleEditDialog extends JDialog implements ActionListener {
		Rectangle bounds=null;
		Component	parent;

		JTextField nameField = new JTextField();
		JTextField libraryField = new JTextField();

		JButton browseButton = new JButton(RM.gs("浏览..."));
		JButton okButton = new JButton(RM.gs("确定"));
		JButton cancelButton = new JButton(RM.gs("取消"));
		
		public boolean confirmed = false;

		// 正在修改的规约，新增时为 null
		ProtocolRule editedRule;
		
		public RuleEditDialog(JFrame owner, ProtocolRule rule) {
			super(owner, RM.gs("CyberLink规约"), true);
			// The owner's bounds are kept to center the dialog over it, so owner must not be null.
			bounds=owner.getBounds();
			parent = owner;
			editedRule = rule;

			setResizable(false);
			
			// For a new entry both fields start empty.
			if (rule != null) {
				nameField.setText(rule.identifier);
				libraryField.setText(rule.libraryName);
			}

			layoutComponents();
		}

		private void layoutComponents() {
			JPanel pane=(JPanel)this.getContentPane();
			pane.setLayout(new BorderLayout());
			JPanel p1 = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridx = 0; c.gridy = 0;
			JLabel lab = new JLabel(RM.gs("规约名称："));
			p1.add(lab, c);

			c.gridx = 1; c.gridy = 0; c.gridwidth = 2;
			p1.add(nameField, c);

			c.gridwidth=1;
			c.gridx = 0; c.gridy = 1;
			lab = new JLabel(RM.gs("规约动态库："));
			p1.add(lab, c);

			c.gridx = 1; c.gridy = 1;
			p1.add(libraryField, c);
			
			c.gridx = 2; c.gridy = 1;
			p1.add(browseButton, c);

			libraryField.setPreferredSize(new Dimension(120, 25));

			JPanel p = new JPanel();
			p.add(okButton);
			p.add(cancelButton);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			browseButton.addActionListener(this);

			pane.add(p1, BorderLayout.CENTER);
			pane.add(p, BorderLayout.SOUTH);
			
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.pack();
			Dimension dim =this.getSize();
			// Centers the dialog on the owner: an owner at x 100 and 800 wide with a 300-wide
			// dialog gives x = (800 - 300) / 2 + 100 = 350.
			this.setBounds((bounds.width-dim.width)/2+bounds.x,(bounds.height-dim.height)/2+bounds.y,dim.width,dim.height);
			// Blocks here because the dialog is modal, so the constructor returns only once the
			// dialog is closed.
			this.setVisible(true);
		}

		public void actionPerformed(ActionEvent evt) {
			Object obj=evt.getSource();

			if(obj == okButton) {
				// If either field is empty, OK does nothing and the dialog stays open.
				if (libraryField.getText().length() == 0 || nameField.getText().length() == 0)
					return;

				// 检查是否已经被定义了
				for (int i=0; i < session.protocols.size(); i++) {
					ProtocolRule r = (ProtocolRule)session.protocols.get(i);
					// Library names must be unique; the edited entry is skipped by identity so
					// saving it unchanged passes, while for a new entry editedRule is null and
					// every entry is checked. Identifiers are not checked and may repeat.
					if (r != editedRule && r.libraryName.equals(libraryField.getText())) {
						JOptionPane.showMessageDialog(this, RM.gs("规约:") + libraryField.getText() + RM.gs(" 已经存在了"));
						return;
					}
				}

				// Set before dispose so editRule sees it once the modal call returns.
				confirmed = true;
				dispose();
				this.setVisible(false);
			}
			else if(obj == cancelButton) {
				dispose();
				this.setVisible(false);
			} else if(obj == browseButton) {
				File dir = null;
				JFileChooser fc = new JFileChooser();
				
				fc.setDialogType(JFileChooser.OPEN_DIALOG);
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

				// The chooser starts in AppHome's bin folder when the system type is 0 and in its
				// lib folder otherwise.
				if (SysProperty.getSystemType() == 0)
					fc.setCurrentDirectory(new File(JRDBSet.AppHome + "/bin"));
				else
					fc.setCurrentDirectory(new File(JRDBSet.AppHome + "/lib"));

				fc.setFileFilter(new SuffixFileFilter(libSuffix));
				fc.setMultiSelectionEnabled(false);
				
				int opt=fc.showDialog(parent,RM.gs("选择规约动态库文件"));
				if( opt == JFileChooser.APPROVE_OPTION) {
					File f = fc.getSelectedFile();
					if (f != null) {
						String fName = f.getName();						
						// Turns the chosen file name back into a base name: when the system type
						// is not 0, libabc.so loses the three-character suffix to give libabc,
						// then the lib prefix to give abc.
						String file = fName.substring(0, fName.length() - libSuffix.length());
						if (libPrefix.isEmpty() == false
						&& file.startsWith(libPrefix)) {
							file = file.substring(libPrefix.length());
						}

						libraryField.setText(file);
						// The name field takes the registered description for this base name, or
						// the base name itself when none is registered.
						ProtocolDefinition def = ProtocolRegistry.getInstance().getProtocol(file);
						if (def != null)
							nameField.setText(def.description);
						else
							nameField.setText(file);
					}
				}
			}
		}
	}	
}
