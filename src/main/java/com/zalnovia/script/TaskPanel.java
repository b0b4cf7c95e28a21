/*
 * Lists trigger tasks, which are ScriptConfig items read from ScriptStorage, in a read-only table
 * with name, enabled and a third column filled from the visible field. Clicking Add or
 * double-clicking a row opens a TriggerEditDialog; if the dialog reports confirmed, its result
 * goes into the shared tasks list and the whole list is written back at once. Delete asks for
 * confirmation, then removes the task and writes the list. The panel has no save button, so each
 * confirmed change is stored immediately.
 */
package com.zalnovia.script;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * 事件触发任务列表的管理面板
 */

public class TaskPanel extends JPanel implements ActionListener {
    JButton addButton = new JButton(RM.gs("增加脚本"));
    JButton deleteButton = new JButton(RM.gs("删除脚本"));
    JTable taskTable = new JTable();
    TaskTableModel tableModel = null;
    ArrayList tasks = null; //所有的任务列表
    int selectedIndex = -1;
    JMenuBar menuBar = new JMenuBar();
    JLabel statusLabel = new JLabel();
    /**
     * Owner frame, used as the parent of the edit and confirmation dialogs.
     */
    JFrame parent = null;

    public TaskPanel(JFrame owner) {
    	parent = owner;
        tasks = ScriptStorage.getInstance().readTriggerTasks();
        tableModel = new TaskTableModel();
        taskTable.getTableHeader().setReorderingAllowed(false); //禁止拖动
        taskTable.setRowSelectionAllowed(true);
        taskTable.setColumnSelectionAllowed(false);
        taskTable.setSelectionBackground(Color.blue);
        taskTable.setSelectionForeground(Color.yellow);
        taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        taskTable.setRowHeight(24);
        taskTable.setModel(tableModel);
        
        taskTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The modifiers are compared exactly, so a double click made with Shift or Ctrl
				// held does not open the editor.
				if(e.getModifiers() == InputEvent.BUTTON1_MASK) {
					if(e.getClickCount() >= 2)
						editTask();
				}
			}        	
        });

        JPanel BtnPn = new JPanel();
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
        BtnPn.add(addButton);
        BtnPn.add(deleteButton);

        this.setLayout(new BorderLayout());
        this.add(BtnPn, BorderLayout.NORTH);
        this.add(new JScrollPane(taskTable), BorderLayout.CENTER);
    }
    
    private void editTask() {
    	int sel = taskTable.getSelectedRow();
    	// Returns when no row is selected or the index is past the end of the list.
    	if(sel < 0 || sel >= tasks.size())
    		return;
    	
    	ScriptConfig item = (ScriptConfig)tasks.get(sel);
        TriggerEditDialog eDialog = new TriggerEditDialog(parent, item);
        // The confirmed flag is read as soon as the dialog constructor returns.
        if(eDialog.confirmed) {
        	//需要修改部分配置
        	ScriptConfig newItem = eDialog.getTask();
        	// The row is replaced by the dialog's result rather than updated in place, and the row
        	// event makes the table repaint just that row.
        	tasks.set(sel, newItem);
        	tableModel.fireTableRowsUpdated(sel, sel);
        	//执行保存操作
        	ScriptStorage.getInstance().writeTriggerTasks(tasks);
        	taskTable.revalidate();
        }    	
    }

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == addButton) {
            // A null task makes the dialog start a new trigger task.
            TriggerEditDialog eDialog = new TriggerEditDialog(parent, null);
            if(eDialog.confirmed) {
            	ScriptConfig item = eDialog.getTask();
            	tasks.add(item);
            	//执行保存操作
            	ScriptStorage.getInstance().writeTriggerTasks(tasks);
            	taskTable.revalidate();
            	// The new task was appended, so the last row is selected.
            	taskTable.setRowSelectionInterval(tasks.size() - 1, tasks.size() - 1);
            	taskTable.setColumnSelectionInterval(0, taskTable.getColumnCount() - 1);
            }
        } else if (o == deleteButton) {
            int sel = taskTable.getSelectedRow();
            if (sel < 0 || sel >= tasks.size())
                return;

            ScriptConfig item = (ScriptConfig) tasks.get(sel);
            // The prompt names the task through its toString.
            int n = JOptionPane.showConfirmDialog(parent,
                                                  RM.gs("是否要删除触发任务:") +
                                                  item.toString() + "?",
                                                  RM.gs("确认删除"),
                                                  JOptionPane.YES_NO_OPTION);

            if (n == JOptionPane.YES_OPTION) {
                // Removing shifts later tasks up one row, and the shortened list is written
                // straight away.
                tasks.remove(sel);
            	//执行保存操作
            	ScriptStorage.getInstance().writeTriggerTasks(tasks);
                taskTable.revalidate();
            }
        }

    }
    

    public static void main(String[] args) {
        // Standalone launch; the frame is created first because the panel uses it as the dialog
        // parent.
        JFrame fm = new JFrame();
        TaskPanel panel = new TaskPanel(fm);
        fm.getContentPane().add(panel);
        fm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        fm.pack();
        fm.setVisible(true);
    }

    // 任务列表模型
    class TaskTableModel extends AbstractTableModel {
        TaskTableModel() {
            super();
        }

        /**
         * Column order is 0 name, 1 enabled, 2 the visible flag, matching getValueAt and
         * getColumnClass.
         */
        public String getColumnName(int column) {
            switch (column) {
            case 0:
            	return RM.gs("任务名");
            case 1:
            	return RM.gs("启用");
            case 2:
                return RM.gs("服务器执行");
            }
            return null;
        }

        public void removeTask(int row) {
            // Removes the task from the shared list and notifies the table so that the rows below
            // move up.
            ScriptConfig task = (ScriptConfig) tasks.remove(row);
            task = null;
            fireTableRowsDeleted(row, row);
        }

        public int getRowCount() {
            return tasks.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            ScriptConfig task = (ScriptConfig) tasks.get(rowIndex);

            switch (columnIndex) {
            case 0:
                return task.name;
            case 1:
                // The conditional produces a Boolean by autoboxing, which matches getColumnClass,
                // so JTable shows a check box.
                return task.enabled ? true : false;
            case 2:
                return task.visible ? true : false;
            }
            return null;
        }

        public Class getColumnClass(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
            case 2:
                return Boolean.class;
            }
            return null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell is read-only; changes go through TriggerEditDialog, which is why
            // setValueAt does nothing.
            return false;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }
    }

}
