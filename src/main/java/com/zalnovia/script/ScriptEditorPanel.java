/*
 * Edits one of three stored scripts, chosen by mode: 0 is start, 1 is stop and 2 is global. The
 * text is read from ScriptStorage into a syntax-highlighting editor. Any change to the document
 * enables Save, and Save writes the text back through the matching storage method before disabling
 * itself again. Insert opens a VariablePickerPanel in an option dialog and puts the chosen
 * identifier at the caret. Check runs CyberLint on the whole text and shows either its error or a
 * success message.
 */
package com.zalnovia.script;

import com.zalnovia.functions.CyberLint;
import com.zalnovia.toolkits.jseditor.SyntaxEditorKit;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

public class ScriptEditorPanel extends JPanel implements ActionListener,DocumentListener{
    JEditorPane editor = new JEditorPane();
    JButton insertButton = new JButton( RM.gs("插入变量") );
    JButton checkButton = new JButton( RM.gs("语法检查") );
    JButton saveButton = new JButton(RM.gs("保存"));

    /**
     * Any other value leaves the editor empty, and Save then writes nothing, although the button
     * still becomes enabled.
     */
    int mode = 0; //0:start 1:stop 2:global

    public ScriptEditorPanel(int mode) {
        this.mode = mode;
        String strScript = "";
        switch( mode ){
            case 0:
                strScript = ScriptStorage.getInstance().readStartScript();
                break;
            case 1:
                strScript = ScriptStorage.getInstance().readStopScript();
                break;
            case 2:
                strScript = ScriptStorage.getInstance().readGlobalScript();
                break;
        }
        // setEditorKit replaces the document, so the kit must be set before setText, and the
        // listener must be attached after both, or the loaded text would be lost or the listener
        // left on a discarded document.
        this.editor.setEditorKit( new SyntaxEditorKit() );
        this.editor.setText(strScript);
        // Attaching the listener only after the initial text is in place keeps loading from
        // counting as an edit.
        this.editor.getDocument().addDocumentListener(this);
        editor.setSelectionColor(Color.lightGray);
        this.insertButton.addActionListener(this);
        this.checkButton.addActionListener(this);
        this.saveButton.addActionListener(this);
        // Save stays off until the first change; the red text marks it as the pending action.
        this.saveButton.setEnabled(false);
        this.saveButton.setForeground(Color.red);
        JPanel panel = new JPanel();
        panel.add( this.insertButton );
        panel.add( this.checkButton );
        panel.add( this.saveButton );
        this.setLayout( new BorderLayout() );
        this.add(panel,BorderLayout.NORTH);
        this.add( new JScrollPane(editor),BorderLayout.CENTER);
    }
    /**
     * Insertions, removals and attribute changes all count as unsaved edits.
     */
    public void insertUpdate(DocumentEvent documentEvent) {
        this.saveButton.setEnabled(true);
    }

    /**
     * removeUpdate
     *
     * @param documentEvent DocumentEvent
     */
    public void removeUpdate(DocumentEvent documentEvent) {
        this.saveButton.setEnabled(true);
    }

    /**
     * changedUpdate
     *
     * @param documentEvent DocumentEvent
     */
    public void changedUpdate(DocumentEvent documentEvent) {
        this.saveButton.setEnabled(true);
    }

    public void actionPerformed( ActionEvent e ){
        Object source = e.getSource();
        //如果是保存按钮
        if( source == saveButton ){
            String strContent = this.editor.getText();
            switch( mode ){
                case 0:
                    ScriptStorage.getInstance().writeStartScript(strContent);
                    break;
                case 1:
                    ScriptStorage.getInstance().writeStopScript(strContent);
                    break;
                case 2:
                    ScriptStorage.getInstance().writeGlobalScript(strContent);
                    break;
            }
            // Disabled until the next edit, so repeated clicks do not rewrite unchanged text.
            this.saveButton.setEnabled(false);
        }
        //如果是插入变量按钮
        else if( source == insertButton ){
            VariablePickerPanel picker = new VariablePickerPanel();
            String strOptions[] = {RM.gs("确定"),RM.gs("取消")};
            // The two custom options map to indexes 0 and 1, and "确定" at index 0 equals OK_OPTION.
            // Cancel (1) or closing the window (-1) aborts.
            int n = JOptionPane.showOptionDialog( this,picker,RM.gs("选择插入的变量"),JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,null,strOptions,null );
            if( n != JOptionPane.OK_OPTION ) return;
            // A null result, meaning nothing was picked in the active tab, inserts nothing.
            String strItem = picker.getSelectedVariable();
            if (strItem != null) {
                try {
                    Caret caret = this.editor.getCaret();
                    // The text goes in at the caret without replacing any selection, and the
                    // insert itself fires insertUpdate, which enables Save.
                    editor.getDocument().insertString(caret.getDot(), strItem, null);
                }
                catch (BadLocationException be) {
                }
            }
        }
        //如果是语法检查按钮
        else if( source == checkButton ){
            // getError reports on the call just made to the shared linter, so it must follow
            // isValidJS with no other check in between.
            if( !CyberLint.getInstance().isValidJS(editor.getText())){
                    JOptionPane.showMessageDialog(this,CyberLint.getInstance().getError(),RM.gs("系统提示"),JOptionPane.ERROR_MESSAGE);
            }
            else
                JOptionPane.showMessageDialog(this,RM.gs("脚本正确"),RM.gs("系统提示"),JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
