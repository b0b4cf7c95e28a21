/*
 * Edits the cycle tasks read from ScriptStorage. A table shows each TaskConfig's name, period,
 * enabled flag and server flag, and an editor below shows the script of the selected row. The
 * panel and its inner table model share the tasks list, and selectedIndex records which task the
 * editor text belongs to. When the selection changes, the editor text is written back into the
 * previous task before the next one loads, and the document listener is detached meanwhile so that
 * loading text does not enable Save. Save writes the whole list back to storage.
 */
package com.zalnovia.script;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.functions.CyberLint;
import com.zalnovia.toolkits.jseditor.SyntaxEditorKit;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.PlainDocument;

/**
 * 周期任务脚本的编辑面板
 */

public class ScriptPanel extends JPanel implements ActionListener, ListSelectionListener, DocumentListener {
    JEditorPane scriptEditor = new JEditorPane();
    JButton addTaskButton = new JButton(RM.gs("增加任务"));
    JButton deleteTaskButton = new JButton(RM.gs("删除任务"));
    JButton insertVarButton = new JButton(RM.gs("插入变量"));
    JButton checkButton = new JButton(RM.gs("语法检查"));
    JButton saveButton = new JButton(RM.gs("保存"));
    JTable taskTable = new JTable();
    ListSelectionModel selectionModel = null;
    ScriptTableModel scriptModel = null;
    /**
     * List of TaskConfig shared with ScriptTableModel, which reads and writes table rows directly
     * from it.
     */
    ArrayList tasks = null; //所有的任务列表
    /**
     * Set to -1 when the editor holds no task; valueChanged uses it to decide where the outgoing
     * editor text is stored.
     */
    int selectedIndex = -1; //当前选中任务的索引
    JMenuBar menuBar = new JMenuBar();
    JLabel statusLabel = new JLabel();

    public ScriptPanel() {
        tasks = ScriptStorage.getInstance().readCycleTasks();
        scriptModel = new ScriptTableModel();
        taskTable.getTableHeader().setReorderingAllowed(false); //禁止拖动
        taskTable.setRowSelectionAllowed(true);
        taskTable.setColumnSelectionAllowed(false);
        taskTable.setSelectionBackground(Color.blue);
        taskTable.setSelectionForeground(Color.yellow);
        taskTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        taskTable.setRowHeight(24);
        taskTable.setModel(scriptModel);
        // The period column gets an editor whose document accepts only text that is entirely
        // digits, so signs and letters cannot be typed.
        taskTable.getColumnModel().getColumn(1).setCellEditor(new ScriptCellEditor("([0-9]+)"));
        
        selectionModel = taskTable.getSelectionModel();
        selectionModel.addListSelectionListener(this);


        JPanel BtnPn = new JPanel();
        addTaskButton.addActionListener(this);
        deleteTaskButton.addActionListener(this);
        saveButton.addActionListener(this);
        // Save starts disabled; document edits, cell edits, and adding or deleting tasks enable it
        // again.
        saveButton.setEnabled(false);
        saveButton.setForeground(Color.red);
        BtnPn.add(addTaskButton);
        BtnPn.add(deleteTaskButton);
        BtnPn.add(saveButton);

        JPanel rightPn = new JPanel(new BorderLayout());
        //设置编辑器
        scriptEditor.setEditorKit(new SyntaxEditorKit());
        rightPn.setPreferredSize(new Dimension(100, 250));
        // setEditorKit installs a fresh document from the kit, so the listener has to be attached
        // after that call, or it would sit on a discarded document.
        scriptEditor.getDocument().addDocumentListener(this);
        scriptEditor.setSelectionColor(Color.lightGray);
        JScrollPane editPane = new JScrollPane(scriptEditor);
        statusLabel.setText(RM.gs("[运行脚本]"));
        menuBar.add(statusLabel);
        
        insertVarButton.addActionListener(this);
        menuBar.add(insertVarButton);
        checkButton.addActionListener(this);
        menuBar.add(checkButton);

        rightPn.add(menuBar, BorderLayout.NORTH);
        rightPn.add(editPane, BorderLayout.CENTER);

        this.setLayout(new BorderLayout());
        this.add(BtnPn, BorderLayout.NORTH);

        JideSplitPane mPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        mPane.setShowGripper(true);
        mPane.add(new JScrollPane(taskTable), "vary");
        mPane.add(rightPn, "fix");

        this.add(mPane, BorderLayout.CENTER);

    }

	public void insertUpdate(DocumentEvent e) {
		// Any insertion, removal or attribute change in the script enables Save; valueChanged
		// detaches this listener while it swaps text, so switching tasks alone does not enable
		// Save.
		saveButton.setEnabled(true);		
	}

	public void removeUpdate(DocumentEvent e) {
		saveButton.setEnabled(true);			
	}

	public void changedUpdate(DocumentEvent e) {
		saveButton.setEnabled(true);			
	}
//选中的任务发生了变化
    public void valueChanged(ListSelectionEvent evt) {
    	//移除文档监听
    	scriptEditor.getDocument().removeDocumentListener(this);
    	
    	//保存旧的脚本
    	if(selectedIndex != -1) {
    		// The outgoing task's script is copied from the editor before setText replaces it;
    		// without this step, unsaved edits would be lost when another row is clicked.
    		TaskConfig tc = (TaskConfig)tasks.get(selectedIndex);
    		if(tc != null)
    			tc.script = scriptEditor.getText();
    	}
    	
        // getSelectedRow returns the lowest selected row, so when an interval of several rows is
        // selected, the editor shows the topmost task.
        int sel = taskTable.getSelectedRow();
        if (sel >= 0) {
        	TaskConfig tc = (TaskConfig)tasks.get(sel);
        	scriptEditor.setText(tc.script);
        	selectedIndex = sel;
        	// For a task named "任务1", the label reads "[任务1-" followed by the localized run-script
        	// text and "]".
        	statusLabel.setText("[" + tc.taskName + "-" + RM.gs("运行脚本") + "]");
        }
        else {
        	scriptEditor.setText("");
        	selectedIndex = -1;
            statusLabel.setText(RM.gs("[运行脚本]"));
        }
        
        // The listener is re-attached only after the new text is in place, so from here on only
        // user edits enable Save.
        scriptEditor.getDocument().addDocumentListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if(o == saveButton) {
        	//保存脚本
        	int sel = taskTable.getSelectedRow();
        	if(sel >= 0) {
        		// The editor text is stored into the selected task first so that the write below
        		// includes unsaved script edits; with no row selected, only the table data is
        		// written.
        		TaskConfig tc = (TaskConfig)tasks.get(sel);
        		if(tc != null)
        			tc.script = scriptEditor.getText();
        	}
        	
        	ScriptStorage.getInstance().writeCycleTasks(tasks);
        	saveButton.setEnabled(false);
        }
        else if (o == addTaskButton) {
        	TaskConfig tc = new TaskConfig();
        	// The number follows the list size, not earlier names: after one of three tasks is
        	// deleted, the next new task is numbered 3 again.
        	tc.taskName = RM.gs("任务") + (tasks.size() + 1);
        	tasks.add(tc);
        	
            taskTable.revalidate();
            // Selecting the new last row fires valueChanged, which loads its empty script into the
            // editor and sets selectedIndex.
            taskTable.setRowSelectionInterval(tasks.size() - 1,
            		tasks.size() - 1);
            taskTable.setColumnSelectionInterval(0, taskTable.getColumnCount() - 1);
        	
            saveButton.setEnabled(true);                    	
        } else if (o == deleteTaskButton) {
            int sel = taskTable.getSelectedRow();
            if (sel >= 0 && sel < tasks.size()) {
                // An edit still open would later commit into the task that moves up to its row.
                if (taskTable.isEditing())
                    taskTable.getCellEditor().cancelCellEditing();
                // Removing from the shared list shifts every later task up one row.
                TaskConfig item = (TaskConfig) tasks.remove(sel);
                item = null;
                // selectedIndex is reset before clearSelection, because clearSelection fires
                // valueChanged, which would otherwise copy the editor text into the task that now
                // occupies the removed index.
                selectedIndex = -1;
                statusLabel.setText(RM.gs("[运行脚本]"));
                scriptEditor.setText("");
                taskTable.revalidate();
                taskTable.clearSelection();
            }
            
            // Save is enabled here even when no row was selected.
            saveButton.setEnabled(true);
        } else if(o == insertVarButton) {
			//插入变量
			if(selectedIndex >= 0) {
				VariablePickerPanel vp = new VariablePickerPanel();
				String[] options = {RM.gs("确定"), RM.gs("取消")};
		        // showOptionDialog returns the index of the chosen button, so the first button
		        // ("确定") gives 0, which equals YES_OPTION.
		        int n = JOptionPane.showOptionDialog(this, vp, RM.gs("选择插入的变量"),
		                                             JOptionPane.YES_NO_OPTION,
		                                             JOptionPane.PLAIN_MESSAGE,
		                                             null,
		                                             options,
		                                             null);
		        if (n == JOptionPane.YES_OPTION) {
		                 //执行变量名插入
		                String name = vp.getSelectedVariable();
		                if(name != null) {
			                try {
								Caret ct = scriptEditor.getCaret();
								// The name is inserted at the caret through the document, so the
								// document listener fires and Save is enabled.
								scriptEditor.getDocument().insertString(ct.getDot(), name, null);
							} catch (BadLocationException e1) {
							}					
		                }
		         }
			}
        }
        else if(o == checkButton) {
			//代码检查
			if(!CyberLint.getInstance().isValidJS(scriptEditor.getText())) {
				JOptionPane.showMessageDialog(this, CyberLint.getInstance().getError(),
						RM.gs("系统提示"),
						JOptionPane.ERROR_MESSAGE);		
			}
			else {
				JOptionPane.showMessageDialog(this, RM.gs("脚本正确"),
						RM.gs("系统提示"),
						JOptionPane.INFORMATION_MESSAGE);		
			}
        }
    }


    public static void main(String[] args) {
        // Standalone launch that reads the cycle tasks from storage just as the embedded panel
        // does.
        ScriptPanel panel = new ScriptPanel();
        JFrame fm = new JFrame();
        fm.getContentPane().add(panel);
        fm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        fm.pack();
        fm.setVisible(true);
    }

    // 任务列表模型
    class ScriptTableModel extends AbstractTableModel {
        ScriptTableModel() {
            super();
        }

        /**
         * Column order is 0 name, 1 period, 2 enabled, 3 server execution; getValueAt,
         * getColumnClass and setValueAt must keep the same order.
         */
        public String getColumnName(int column) {
            switch (column) {
            case 0:
            	return RM.gs("任务名");
            case 1:
                return RM.gs("执行周期(毫秒)");
            case 2: 
            	return RM.gs("启用");
            case 3: 
            	return RM.gs("服务器执行");
            }
            return null;
        }

        public void removeTask(int row) {
            // Removes the task from the shared list and notifies the table so that the rows below
            // move up.
            TaskConfig task = (TaskConfig) tasks.remove(row);
            task = null;
            fireTableRowsDeleted(row, row);
        }

        public int getRowCount() {
            return tasks.size();
        }

        public int getColumnCount() {
            return 4;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            TaskConfig task = (TaskConfig) tasks.get(rowIndex);

            switch (columnIndex) {
            case 0:
                return task.taskName;
            case 1:
                // The int period is autoboxed to Integer, which matches getColumnClass; the two
                // booleans are returned as Boolean, and JTable shows a Boolean column as check
                // boxes.
                return task.periodMs;
            case 2: 
            	return task.enabled;
            case 3:
            	return task.serverExec;
            }
            return null;
        }

        public Class getColumnClass(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return Integer.class;
            case 2: 
            case 3:
            	return Boolean.class;
            }
            return null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell is editable; the period column uses ScriptCellEditor, and the Boolean
            // columns use JTable's default check box editor.
            return true;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			//修改对应的值
			TaskConfig task = (TaskConfig)tasks.get(rowIndex);
			switch(columnIndex) {
			case 0: //处理任务名
				String newName = (String)aValue;
				task.taskName = newName;
				break;
			case 1: //执行周期, 最小10毫秒
				int newPeriod = ((Integer)aValue).intValue();
				// Periods below 10 are raised to 10: an entered 0 or 5 is stored as 10, while 10
				// or more is kept as entered.
				if(newPeriod < 10)
					newPeriod = 10;
				task.periodMs = newPeriod;
				break;
			case 2:
				task.enabled = (Boolean)aValue;
				break;
			case 3:
				task.serverExec = (Boolean)aValue;
				break;
			default:
				return;
			}
			
			// Any accepted change enables Save, even one that writes the same value back.
			saveButton.setEnabled(true);
        }
    }
    
    /**
     * Checks each insertion by building the text the document would hold afterwards and matching
     * the whole string against the pattern. With pattern "([0-9]+)" and text "12", inserting "a"
     * at offset 1 gives "1a2", which does not match, so the field beeps and the insertion is
     * dropped. Removals are not checked.
     */
    class RegexDocument extends PlainDocument
    {
    	    String pattern = null;
    	    public RegexDocument(String pa)
    	    {
    	    	pattern = pa;
    	  }

    	  public void insertString(int offset, String str, AttributeSet a)
    	    throws BadLocationException
    	  {
    	    String oldstr = getText(0, this.getLength());
    	    String newstr = "";
    	    // The three branches splice str into the old text at offset; offset 0 prepends it and
    	    // offset equal to the length appends it.
    	    if (offset == 0)
    	      newstr = str + oldstr;
    	    else if (offset == this.getLength())
    	      newstr = oldstr + str;
    	    else
    	      newstr = oldstr.substring(0, offset) + str +
    	        oldstr.substring(offset, this.getLength());
    	    if ((pattern != null) && (!newstr.matches(pattern)))
    	    {
    	      Toolkit.getDefaultToolkit().beep();
    	      return;
    	    }
    	    // Only an insertion that passed the check reaches PlainDocument.
    	    super.insertString(offset, str, a);
    	  }
    }
    
    /**
     * Text field editor for the period column, built on a RegexDocument that accepts the given
     * pattern.
     */
    class ScriptCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
    {
    	JTextField textField = null;
    	
    	public ScriptCellEditor(String regex)
    	{
    	    super();
    	    textField= new JTextField();
    	    textField.setBorder(null);
    	    textField.setDocument(new RegexDocument(regex));
    	    textField.setHorizontalAlignment(JTextField.LEFT);
    	}

    	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    	{
    	   // Only an Integer value replaces the field's text; any other value leaves the text from
    	   // the previous edit.
    	   if (value instanceof Integer) textField.setText(Integer.toString(((Integer)value).intValue()));
    	   return textField;
    	}

    	public void actionPerformed(ActionEvent e)
    	{
    	  if (e.getSource() == textField)
    	    super.stopCellEditing();
    	}

    	public boolean isCellEditable(EventObject anEvent)
    	{
    	   // A mouse event starts editing only on a double click; keyboard and other events start
    	   // it at once.
    	   if (anEvent instanceof MouseEvent)
    	       return ((MouseEvent)anEvent).getClickCount() >= 2;

    	   return true;
    	}

    	/**
    	 * Text that is not a decimal int, e.g. after all digits are deleted, is refused with a beep
    	 * and editing goes on, as RegexDocument refuses a wrong insertion.
    	 */
    	public boolean stopCellEditing()
    	{
    	  try {
    	    // Text made only of digits can still overflow: "99999999999" passes the document
    	    // pattern, but parseInt throws here, so the editor beeps and stays open.
    	    Integer.parseInt(textField.getText());
    	  } catch (NumberFormatException e) {
    	    Toolkit.getDefaultToolkit().beep();
    	    return false;
    	  }
    	  // super.stopCellEditing notifies the table, which then reads getCellEditorValue and
    	  // passes it to setValueAt.
    	  return super.stopCellEditing();
    	}

    	public Object getCellEditorValue()
    	{
    		String value = textField.getText();           
    		// Runs only after stopCellEditing has accepted the text, so parsing succeeds; leading
    		// zeros are dropped, and "0050" becomes 50.
    		return new Integer(value);
    	}
    }	    

}
