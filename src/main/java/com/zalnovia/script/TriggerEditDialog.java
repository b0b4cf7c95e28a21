/*
 * Modal dialog that edits one trigger task held as a ScriptConfig: a condition, a name, two flags
 * and four scripts, one for each trigger type in the combo box. Each trigger type keeps its enable
 * flag, script text and, for types 2 and 3, a period in its own pair of ScriptConfig fields, and
 * only the selected type's values are on screen. Switching types saves the shown values into task
 * and then loads the new type's values. The constructor builds the UI, loads task and blocks in
 * setVisible(true) until OK or Cancel closes the dialog, after which callers read confirmed and
 * getTask().
 */
package com.zalnovia.script;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.functions.CyberLint;
import com.zalnovia.toolkits.jseditor.SyntaxEditorKit;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

/**
 * Also serves as the single listener for the combo box, both buttons and all popup menu items,
 * told apart in actionPerformed.
 */
public class TriggerEditDialog extends JDialog implements ActionListener
{
    JEditorPane scriptPane = new JEditorPane();
    JEditorPane conditionPane = new JEditorPane();

    JPopupMenu conditionMenu = new JPopupMenu();
    JPopupMenu scriptMenu = new JPopupMenu();

    /**
     * Records which pane was right-clicked last. Both popups have an item with the same "insert
     * variable" text, so the command alone cannot tell which pane the variable goes into.
     */
    boolean editingCondition = true;

    /**
     * Set to true only by a valid OK; stays false after Cancel or after closing the window.
     */
    public boolean confirmed = false;

    JButton okButton = new JButton(RM.gs("确定"));
    JButton cancelButton = new JButton(RM.gs("取消"));
    JTextField taskNameField = new JTextField();
    JCheckBox conditionEnabledBox = new JCheckBox(RM.gs(
        "启用条件"));
    JCheckBox runOnServerBox = new JCheckBox(RM.gs(
        "在服务器执行"));
    JComboBox triggerTypeBox = new JComboBox();
    JMenuBar conditionBar = new JMenuBar();
    JMenuBar scriptBar = new JMenuBar();
    JCheckBox taskEnabledBox = new JCheckBox(RM.gs("启用  "));
    JLabel periodLabel = new JLabel(RM.gs("  执行周期:"));
    JSpinner periodSpinner = null;
    JLabel msLabel = new JLabel(RM.gs("毫秒"));
    /**
     * Index of the trigger type now shown, or -1 before the first combo event, which keeps the
     * first load from saving empty editors into task.
     */
    int selectedType = -1;
    JLabel scriptLabel = new JLabel();
    ScriptConfig task = null;

    //在构造中给各种控件填参数
    public TriggerEditDialog(JFrame parent, ScriptConfig _t)
    {
        super(parent, RM.gs("编辑触发脚本"), true);

        // Edits the object returned by _t.clone(), not _t itself; the edited object is what
        // getTask() returns.
        if(_t == null)
            task = new ScriptConfig();
        else
            task = _t.clone();

        //以下准备下拉框里的内容
        triggerTypeBox.addItem(RM.gs("条件为真时触发"));
        triggerTypeBox.addItem(RM.gs("条件为假时触发"));
        triggerTypeBox.addItem(RM.gs("条件为真期间触发"));
        triggerTypeBox.addItem(RM.gs("条件为假期间触发"));
        // Registered after the items are added, so only the setSelectedIndex(0) call near the end
        // of the constructor and later user choices reach actionPerformed. That call is what fills
        // the editors with type 0's values.
        triggerTypeBox.addActionListener(this);

        //以下准备两个菜单分别用来限定变量插入
        JMenuItem addVarMenuItem = null, grammarCheckMenuItem = null;

        addVarMenuItem = new JMenuItem(RM.gs("插入变量"));
        addVarMenuItem.addActionListener(this);
        conditionMenu.add(addVarMenuItem);

        addVarMenuItem = new JMenuItem(RM.gs("插入变量"));

        addVarMenuItem.addActionListener(this);
        scriptMenu.add(addVarMenuItem);

        grammarCheckMenuItem = new JMenuItem(RM.gs("语法检查"));
        grammarCheckMenuItem.addActionListener(this);
        scriptMenu.add(grammarCheckMenuItem);


        //这是条件及菜单区域
        JPanel conditionPanel = new JPanel(new BorderLayout());

        conditionPane.setEditorKit(new SyntaxEditorKit());

        conditionPane.setSelectionColor(Color.lightGray);

        conditionPane.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent _e)
            {
                // Exact equality, so only a plain right-button press with no Shift, Ctrl or Alt
                // opens the menu.
                if(_e.getModifiers() == InputEvent.BUTTON3_MASK)
                {
                    editingCondition = true;
                    conditionMenu.show(conditionPane, _e.getX(), _e.getY());
                }
            }
        });

        JScrollPane scrollPane1 = new JScrollPane(conditionPane);

        JPanel conditionPanel2 = new JPanel(new BorderLayout());
        conditionPanel2.setBorder(BorderFactory.createTitledBorder(
                RM.gs("触发条件")));
        conditionPanel2.add(scrollPane1, BorderLayout.CENTER);
        conditionPanel2.setPreferredSize(new Dimension(500, 100));
        conditionPanel.add(conditionPanel2, BorderLayout.CENTER);

        conditionBar.add(new JLabel(RM.gs("任务名称")));
        Dimension taskNameSize = new Dimension(200, 22);
        taskNameField.setPreferredSize(taskNameSize);
        taskNameField.setMaximumSize(taskNameSize);
        conditionBar.add(taskNameField);
        conditionBar.add(conditionEnabledBox);
        conditionBar.add(runOnServerBox);

        conditionPanel.add(conditionBar, BorderLayout.NORTH);

        //这里是动作和菜单区域
        Dimension triggerTypeSize = new Dimension(150, 22);
        triggerTypeBox.setPreferredSize(triggerTypeSize);
        triggerTypeBox.setMaximumSize(triggerTypeSize);

        scriptBar.add(triggerTypeBox);
        scriptBar.add(taskEnabledBox);
        scriptBar.add(periodLabel);
        Dimension periodSize = new Dimension(80, 22);
        // Default 500, minimum 100, step 1; for types 0 and 1 actionPerformed sets the spinner to
        // 0 and disables it.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(500, 100,
            Integer.MAX_VALUE, 1);
        periodSpinner = new JSpinner(spinnerModel);
        periodSpinner.setPreferredSize(periodSize);
        periodSpinner.setMaximumSize(periodSize);
        scriptBar.add(periodSpinner);
        scriptBar.add(msLabel);

        conditionPanel.add(scriptBar, BorderLayout.SOUTH);

        JPanel scriptPanel = new JPanel(new BorderLayout());

        scriptPane.setEditorKit(new SyntaxEditorKit());

        scriptPane.setPreferredSize(new Dimension(500, 300));

        scriptPane.setSelectionColor(Color.lightGray);

        scriptPane.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent _e)
            {
                if(_e.getModifiers() == InputEvent.BUTTON3_MASK)
                {
                    editingCondition = false;
                    scriptMenu.show(scriptPane, _e.getX(), _e.getY());
                }
            }
        });

        JScrollPane scrollPane2 = new JScrollPane(scriptPane);

        scriptLabel.setText(RM.gs("[脚本]"));
        scriptPanel.add(scriptLabel, BorderLayout.NORTH);
        scriptPanel.add(scrollPane2, BorderLayout.CENTER);

        JideSplitPane splitPane = new JideSplitPane(0);
        splitPane.setShowGripper(true);

        splitPane.add(conditionPanel, "vary");
        splitPane.add(scriptPanel, "fix");

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        taskNameField.setText(task.name);
        conditionEnabledBox.setSelected(task.enabled);
        // The "run on server" checkbox is bound to task.visible here and written back to visible
        // on OK.
        runOnServerBox.setSelected(task.visible);
        conditionPane.setText(task.path);
        // Goes through actionPerformed with selectedType still -1, so nothing is saved and type
        // 0's flag and script are loaded.
        triggerTypeBox.setSelectedIndex(0);

        this.pack();

        Dimension dialogSize = this.getSize();
        Rectangle parentBounds = parent.getBounds();

        // Centers the packed dialog over the parent: a parent at x=100 with width 1000 and a
        // dialog 400 wide gives x = (1000-400)/2+100 = 400.
        this.setBounds( (parentBounds.width - dialogSize.width) / 2 +
                       parentBounds.x,
                       (parentBounds.height - dialogSize.height) / 2 +
                       parentBounds.y, dialogSize.width, dialogSize.height);

        // The dialog is modal, so this call returns only after OK or Cancel hides it, and the
        // constructor returns only then.
        this.setVisible(true);
    }

    /**
     * Check confirmed first: after Cancel this object can still hold edits that saveToTask wrote
     * during type switches.
     */
    public ScriptConfig getTask()
    {
        return task;
    }

    //把正在编辑的内容保存到类别中过
    private void saveToTask(int _kind)
    {
        switch(_kind)
        {
        case 0: //条件为真时触发
            {
                task.stopOnError = taskEnabledBox.isSelected();
                task.group = scriptPane.getText();
            }
            break;
        case 1: //条件为假时触发
            {
                task.logEnabled = taskEnabledBox.isSelected();
                task.owner = scriptPane.getText();
            }
            break;
        case 2: //条件为真期间触发
            {
                task.autoRun = taskEnabledBox.isSelected();
                task.icon = scriptPane.getText();
                task.maxLines = ( (Integer)periodSpinner.getValue()).intValue();
            }
            break;
        case 3: //条件为假期间触发
            {
                task.quiet = taskEnabledBox.isSelected();
                task.label = scriptPane.getText();
                task.maxSize = ( (Integer)periodSpinner.getValue()).intValue();
            }
            break;
        }
    }

    //本动作处理了三类事件，一个是切换触发条件的事件，这时要把原先的内容备份加载新的内容
    //另一类是确定和取消按钮，还有右键菜单的命令
    public void actionPerformed(ActionEvent e)
    {
        Object cmd = e.getSource();
        if(cmd == triggerTypeBox)
        {
            // Saves the type being left before loading the new one. For example, text typed under
            // type 0 goes into group, then switching to type 2 loads icon and maxLines.
            if(selectedType != -1)
                saveToTask(selectedType);

            int index = triggerTypeBox.getSelectedIndex();
            if(index >= 0)
            {
                switch(index)
                {
                case 0: //条件为真时触发
                    {
                        taskEnabledBox.setSelected(task.stopOnError);
                        scriptPane.setText(task.group);
                        // One-shot types have no period, so the spinner shows 0 and is disabled;
                        // saveToTask never reads it for types 0 and 1.
                        periodSpinner.setValue( (Integer)0);
                        periodSpinner.setEnabled(false);
                    }
                    break;
                case 1: //条件为假时触发
                    {
                        taskEnabledBox.setSelected(task.logEnabled);
                        scriptPane.setText(task.owner);
                        periodSpinner.setValue( (Integer)0);
                        periodSpinner.setEnabled(false);
                    }
                    break;
                case 2: //条件为真期间触发
                    {
                        taskEnabledBox.setSelected(task.autoRun);
                        scriptPane.setText(task.icon);
                        periodSpinner.setValue( (Integer)task.maxLines);
                        periodSpinner.setEnabled(true);
                    }
                    break;
                case 3: //条件为假期间触发
                    {
                        taskEnabledBox.setSelected(task.quiet);
                        scriptPane.setText(task.label);
                        periodSpinner.setValue( (Integer)task.maxSize);
                        periodSpinner.setEnabled(true);
                    }
                    break;
                }

                scriptLabel.setText("[" + triggerTypeBox.getSelectedItem() +
                                    RM.gs("脚本") + "]");
                // Recorded only after loading, so the next switch saves the values under the type
                // they came from.
                this.selectedType = index;
            }
        }
        else if(cmd == okButton)
        {
            // Name and condition are required; on failure the dialog stays open and task is left
            // unchanged.
            if(taskNameField.getText().length() == 0)
            {
                JOptionPane.showMessageDialog(null,
                                              RM.gs("没有任务名"),
                                              RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            if(conditionPane.getText().length() == 0)
            {
                JOptionPane.showMessageDialog(null,
                                              RM.gs("没有触发条件"),
                                              RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            task.name = taskNameField.getText();
            task.enabled = conditionEnabledBox.isSelected();
            task.visible = runOnServerBox.isSelected();
            task.path = conditionPane.getText();

            // Only the type on screen still needs saving; the others were saved when the user
            // switched away from them.
            saveToTask(triggerTypeBox.getSelectedIndex());

            confirmed = true;

            dispose();
            this.setVisible(false);
        }
        else if(cmd == cancelButton)
        {
            // Leaves confirmed false; edits already saved into task by type switches stay in that
            // object.
            dispose();
            this.setVisible(false);
        }
        else //以下为脚本编辑框中的内容！
        {
            // What remains are the popup menu items, matched by their localized text.
            String command = e.getActionCommand();

            if(command.equals(RM.gs("插入变量")))
            {

                VariablePickerPanel variablePickerPanel = new VariablePickerPanel();
                String options[] =
                    {
                    RM.gs("确定"),
                    RM.gs("取消")};

                // Index 0 is the first entry of options, the confirm button.
                if(JOptionPane.showOptionDialog(this,
                                                variablePickerPanel,
                                                RM.gs("选择插入的变量"),
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.PLAIN_MESSAGE,
                                                null, options, null) == 0)
                {
                    String varName = variablePickerPanel.getSelectedVariable();

                    if(varName != null)
                    {
                        //根据editingCondition标志判断，把变量插入到conditionPane还是scriptPane里
                        try
                        {
                            // Inserts at the caret of the pane last right-clicked, not at the
                            // mouse position.
                            if(editingCondition)
                            {
                                Caret caret = conditionPane.getCaret();
                                conditionPane.getDocument().insertString(caret.
                                    getDot(), varName, null);
                            }
                            else
                            {
                                Caret caret = scriptPane.getCaret();
                                scriptPane.getDocument().insertString(caret.getDot(),
                                    varName, null);
                            }
                        }
                        catch(BadLocationException be)
                        {
                        }
                    }
                }
            }
            else if(command.equals(RM.gs("语法检查")))
            {
                CyberLint lint = CyberLint.getInstance();

                // Checks only the script pane's text, since only the script popup has this item;
                // the condition is never checked here.
                if(!lint.isValidJS(scriptPane.getText()))
                    JOptionPane.showMessageDialog(this, lint.getError(),
                                                  RM.gs("系统提示"),
                                                  JOptionPane.ERROR_MESSAGE);
                else
                    JOptionPane.showMessageDialog(this,
                                                  RM.gs("脚本正确"),
                                                  RM.gs("系统提示"),
                                                  JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
