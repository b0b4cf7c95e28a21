/*
 * Property editor for a table of role rules, each row pairing a component name with a rule name,
 * with Add and Delete buttons below. The two columns use combo box editors filled from the
 * components list and the rules array passed to the constructor, each with a leading None entry.
 * setValue5 copies the given RuleTableModel into the table's own model, and getValue2 returns that
 * live model. Editing starts on a double click or on any non-mouse event.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.RuleTableModel;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 *元件角色定义
 */
public class RoleDefinitionPanel extends PropertyEditorPanel implements ActionListener
{

		private JButton addButton;
		private JButton delButton;
		private RoleTable table;
		/**
		 * Components are read as BaseDrawOb for their strName; rules are shown by toString().
		 */
		private List components;
		private Object[] rules;

		public RoleDefinitionPanel(List components, Object[] rules)
		{
				this.components = components;
				// Both fields must be assigned before the table is built below, since its cell
				// editors read them in their constructors.
				this.rules = rules;
				this.setLayout(new BorderLayout());
				JPanel jp = new JPanel();
				jp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				jp.setLayout(new GridLayout());
				JPanel subP = new JPanel();
				subP.setLayout(new BorderLayout());
				subP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				table = new RoleTable(new RuleTableModel());
				subP.add(new JScrollPane(table), BorderLayout.CENTER);
				JPanel btnP = new JPanel();
				btnP.setLayout(new GridLayout(0, 2, 10, 0));
				addButton = new JButton(MyResourceManager.Add);
				addButton.addActionListener(this);
				btnP.add(addButton);
				delButton = new JButton(MyResourceManager.Del);
				delButton.addActionListener(this);
				btnP.add(delButton);
				subP.add(btnP, BorderLayout.SOUTH);
				this.add(jp, BorderLayout.NORTH);
				this.add(subP, BorderLayout.CENTER);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
				String cmd = e.getActionCommand();
				// Matches on the action command, which for a JButton defaults to its text, so the
				// button labels must equal MyResourceManager.Add and Del.
				if (cmd.equals(MyResourceManager.Add))
				{
						((RuleTableModel) table.getModel()).addRow();
				}
				else if (cmd.equals(MyResourceManager.Del))
				{
						((RuleTableModel) table.getModel()).removeRow(table.getSelectedRow());
				}
		}

		@Override
		public Object getValue2()
		{
				// Returns the table's own model, so later edits in the table change the returned
				// object.
				return (RuleTableModel) this.table.getModel();
		}

		/**
		 * The given model's rows are copied into the table's existing model instead of installing
		 * the given model, so the column setup and editors stay attached.
		 */
		@Override
		public void setValue5(Object value)
		{
				((RuleTableModel) this.table.getModel()).copyFrom((RuleTableModel) value);
		}

		@Override
		public ImageIcon getIcon(Object value)
		{
				return null;
		}

		@Override
		public String getText2(Object value)
		{
				return RM.gs("双击这里进行元件角色定义");
		}

		@Override
		public String getTitle()
		{
				return RM.gs("元件角色定义");
		}

		public class RoleTable extends JTable
		{

				public RoleTable(TableModel tableModel)
				{
						// Null column and selection models make JTable create defaults and build
						// columns from the model, so getColumn below finds them by header name;
						// getColumn throws IllegalArgumentException when no column has that name.
						super(tableModel, null, null);
						setRowHeight(30);
						TableColumn tc = null;
						tc = this.getColumn(MyResourceManager.Component);
						tc.setHeaderRenderer(headerRenderer);
						tc.setPreferredWidth(120);
						tc.setCellEditor(new ComponentCellEditor());
						tc = this.getColumn(MyResourceManager.Rule);
						tc.setHeaderRenderer(headerRenderer);
						tc.setPreferredWidth(100);
						tc.setCellEditor(new RuleCellEditor());
				}
				/**
				 * Instance initializers run right after super(...) returns and before the rest of
				 * the constructor body, so this renderer exists when the column setup above uses
				 * it.
				 */
				public DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer()
				{

						@Override
						public void setValue(Object value)
						{
								// Headers render as centered white text on gray with a raised
								// bevel.
								setForeground(Color.DARK_GRAY);
								setHorizontalAlignment(JLabel.CENTER);
								setVerticalAlignment(JLabel.CENTER);
								setBackground(Color.GRAY);
								setForeground(Color.WHITE);
								this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
								setText(value.toString());
						}
				};

				class ComponentCellEditor extends AbstractCellEditor implements TableCellEditor
				{

						public JComboBox componentCombo = null;

						public ComponentCellEditor()
						{
								componentCombo = new JComboBox();
								// Index 0 is the None entry, so component i of the list is combo
								// index i+1.
								componentCombo.addItem(MyResourceManager.None);
								for (int i = 0; i < components.size(); i++)
								{
										componentCombo.addItem(((BaseDrawOb) components.get(i)).strName);
								}
								componentCombo.setSelectedIndex(0);
						}

						@Override
						public Component getTableCellEditorComponent(JTable table,
								Object value, boolean isSelected, int row, int column)
						{
								if (isSelected)
								{
										componentCombo.setForeground(Color.WHITE);
								}
								else
								{
										componentCombo.setForeground(Color.BLACK);
								}
								// setSelectedItem on a non-editable combo ignores a value that is
								// not in its list, leaving the previous choice shown.
								componentCombo.setSelectedItem(value.toString());
								return componentCombo;
						}

						public boolean isCellEditable(EventObject event)
						{
								if (event instanceof MouseEvent)
								{
										int clickCount = ((MouseEvent) event).getClickCount();
										// Mouse events start editing only on a double click; any
										// other event is always allowed to start it.
										return clickCount >= 2;
								}
								return true;
						}

						public Object getCellEditorValue()
						{
								// The stored cell value is the display string, so choosing None
								// stores that same string.
								return componentCombo.getSelectedItem().toString();
						}
				}

				class RuleCellEditor extends AbstractCellEditor implements TableCellEditor
				{

						public JComboBox ruleCombo = null;

						public RuleCellEditor()
						{
								ruleCombo = new JComboBox();
								// Same layout as the component editor: None first, then rule i at
								// combo index i+1.
								ruleCombo.addItem(MyResourceManager.None);
								for (int i = 0; i < rules.length; i++)
								{
										ruleCombo.addItem(rules[i].toString());
								}
								ruleCombo.setSelectedIndex(0);
						}

						public Component getTableCellEditorComponent(JTable table,
								Object value, boolean isSelected, int row, int column)
						{
								if (isSelected)
								{
										ruleCombo.setForeground(Color.WHITE);
								}
								else
								{
										ruleCombo.setForeground(Color.BLACK);
								}
								ruleCombo.setSelectedItem(value.toString());
								return ruleCombo;
						}

						public boolean isCellEditable(EventObject event)
						{
								if (event instanceof MouseEvent)
								{
										int clickCount = ((MouseEvent) event).getClickCount();
										// Same double-click rule as the component column, so both
										// columns start editing the same way.
										return clickCount >= 2;
								}
								return true;
						}

						public Object getCellEditorValue()
						{
								// The rule is stored by its toString() text, not as the rule
								// object itself.
								return ruleCombo.getSelectedItem().toString();
						}
				}
		}
}
