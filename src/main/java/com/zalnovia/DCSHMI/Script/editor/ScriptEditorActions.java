/*
 * Swing actions for a script editor: clipboard, undo and redo, font choice, syntax checking,
 * inserting variables, text, files and code templates, find, replace, indent and unindent. Each
 * action is bound to one editor at construction and reads or rewrites that editor's whole text.
 * The editing actions share four fields of ScriptEditor: undoStack, redoStack, lastText and
 * lastCaretPosition. After a change they compare the new text with lastText, call pushUndo when it
 * differs, and then store the new text and caret. Undo and redo move (text, caret) snapshots
 * between the two stacks, and each stack is capped at 300 entries.
 */
package com.zalnovia.DCSHMI.Script.editor;

import RalraVio.GUI.GraphObject;
import RalraVio.Utility.TextFileReader;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.ZPropertyTable.FontChooserPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.VariableSelectDialog2;
import com.zalnovia.functions.CyberLint;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Container;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

/**
 * Holder for the nested action classes. Each class keeps its own reference to the editor it acts
 * on, so one instance serves only one editor.
 */
public final class ScriptEditorActions
{
  /**
   * Restores the most recent snapshot on the redo stack and saves the current state on the undo
   * stack, mirroring UndoAction.
   */
  public static class RedoAction extends EditorAction
  {
    ScriptEditor editor;
    public RedoAction(ScriptEditor pEditor)
    {
      super("", IconLoader.loadIcon("Image/standard/redo.gif"),
              KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK));
      editor = pEditor;
      putValue(SHORT_DESCRIPTION, RM.gs("重做"));
    }

    public void actionPerformed(ActionEvent e)
    {
      // With an empty redo stack the action does nothing, so the undo stack is left unchanged.
      if (!editor.redoStack.isEmpty()) {
        // The current full text is captured before anything changes; if reading it throws, an
        // empty string is saved as the snapshot.
        String str = "";
        try {
          str = editor.getText(0, editor.getDocument().getLength());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        int index = editor.getCaretPosition();
        // In a NameValuePair the name holds a whole document text and the value holds the caret
        // offset that goes with it.
        NameValuePair pair = (NameValuePair)editor.redoStack.pop();
        String text = pair.getName();
        // the undo history keeps at most 300 entries
        if (editor.undoStack.size() == 300)
          editor.undoStack.remove(0);

        // The current state goes onto the undo stack, so a later Undo returns to exactly what was
        // shown before this redo.
        editor.undoStack.push(new NameValuePair(str, index));
        int pos = pair.getValue();
        editor.setText(text);
        editor.setCaretPosition(pos);
        // lastText and lastCaretPosition are set to the restored state, because the other actions
        // compare against lastText before calling pushUndo.
        editor.lastText = text;
        editor.lastCaretPosition = pos;
      }
    }
  }

  /**
   * Opens a variable picker for the given graph object and inserts the chosen variable's text at
   * the editor.
   */
  public static class InsertVariableAction extends EditorAction
  {
    private ScriptEditor editor;
    private JFrame frame;
    private GraphObject graphObject;

    public InsertVariableAction(ScriptEditor pEditor, JFrame pFrame, GraphObject pGraphObject)
    {
      super("", IconLoader.loadIcon("Image/toolwindows/var.gif"), null);
      editor = pEditor;
      frame = pFrame;
      graphObject = pGraphObject;
      putValue(SHORT_DESCRIPTION, RM.gs("插入变量"));
    }

    public void actionPerformed(ActionEvent e)
    {
      VariableSelectDialog2 dlg = new VariableSelectDialog2(this.graphObject);
      String[] option = { MyResourceManager.OK, MyResourceManager.Cancel };
      // The picker panel is embedded in an option dialog whose choices are OK and Cancel, so OK
      // returns index 0. Cancel returns 1 and closing the window returns CLOSED_OPTION (-1), and
      // both of these insert nothing.
      int rv = JOptionPane.showOptionDialog(this.frame, dlg, RM.gs("选择变量"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, option, null);
      if (rv == 0)
        this.editor.insertText(dlg.selectedVariable());
    }
  }

  /**
   * Inserts a fixed string each time it fires. One constructor gives it a text label and the other
   * gives it an icon only; both set the tooltip from desc.
   */
  public static class InsertTextAction extends EditorAction
  {
    private ScriptEditor editor;
    private String text;

    public InsertTextAction(ScriptEditor pEditor, String label, String desc, String pText)
    {
      super(label);
      editor = pEditor;
      text = pText;
      putValue(SHORT_DESCRIPTION, desc);
    }

    public InsertTextAction(ScriptEditor pEditor, ImageIcon icon, String desc, String pText)
    {
      super("", icon, null);
      editor = pEditor;
      text = pText;
      putValue(SHORT_DESCRIPTION, desc);
    }

    public void actionPerformed(ActionEvent e)
    {
      editor.insertText(text);
    }
  }

  /**
   * Inserts the contents of a file at the editor, one line at a time.
   */
  public static class InsertFileAction extends EditorAction
  {
    private ScriptEditor editor;
    private String fileName;

    public InsertFileAction(ScriptEditor pEditor, String label, String desc, String pFileName)
    {
      super(label);
      editor = pEditor;
      fileName = pFileName;
      putValue(SHORT_DESCRIPTION, desc);
    }

    public void actionPerformed(ActionEvent e)
    {
      // TextFileReader.readfile returns the file's lines in a Vector. Each line is inserted with a
      // newline appended through a separate insertText call, so an empty Vector inserts nothing.
      Vector ret = TextFileReader.readfile(fileName);
      Iterator ite = ret.iterator();
      while (ite.hasNext())
        editor.insertText((String)ite.next() + "\n");
    }
  }

  /**
   * Toolbar and Ctrl+V action that delegates to the text component's own paste.
   */
  public static class PasteAction extends EditorAction
  {
    private ScriptEditor editor;

    public PasteAction(ScriptEditor pEditor)
    {
      super("", IconLoader.loadIcon("Image/standard/paste.gif"),
              KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
      editor = pEditor;
      putValue(SHORT_DESCRIPTION, MyResourceManager.Paste);
    }

    public void actionPerformed(ActionEvent e)
    {
      editor.paste();
    }
  }

  /**
   * Toolbar and Ctrl+C action that delegates to the text component's own copy.
   */
  public static class CopyAction extends EditorAction
  {
    private ScriptEditor editor;

    public CopyAction(ScriptEditor pEditor)
    {
      super("", IconLoader.loadIcon("Image/standard/copy.gif"),
              KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
      editor = pEditor;
      putValue(SHORT_DESCRIPTION, MyResourceManager.Copy);
    }

    public void actionPerformed(ActionEvent e)
    {
      editor.copy();
    }
  }

  /**
   * Toolbar and Ctrl+X action that delegates to the text component's own cut.
   */
  public static class CutAction extends EditorAction
  {
    private ScriptEditor editor;

    public CutAction(ScriptEditor pEditor)
    {
      super("", IconLoader.loadIcon("Image/standard/cut.gif"),
              KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
      editor = pEditor;
      putValue(SHORT_DESCRIPTION, MyResourceManager.Cut);
    }

    public void actionPerformed(ActionEvent e)
    {
      editor.cut();
    }
  }

  /**
   * Lets the user pick the editor font, starting from the shared EditorConstants.editorFont.
   */
  public static class FontAction extends EditorAction
  {
    ScriptEditor editor;
    private JFrame frame;

    public FontAction(ScriptEditor pEditor, JFrame pFrame)
    {
      super("", IconLoader.loadIcon("Image/gnome/edit/font.gif"), null);
      editor = pEditor;
      frame = pFrame;
      putValue(SHORT_DESCRIPTION, RM.gs("选择字体"));
    }

    public void actionPerformed(ActionEvent e)
    {
      String[] option = { MyResourceManager.OK, MyResourceManager.Cancel };
      FontChooserPanel fp = new FontChooserPanel(EditorConstants.editorFont);
      int rv = JOptionPane.showOptionDialog(frame, fp, RM.gs("字体"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, option, null);
      if (rv == 0)
      {
        // The chosen font is written to the static EditorConstants.editorFont, so later font
        // dialogs open with it and any other reader of that field sees it too.
        EditorConstants.editorFont = (Font)fp.getValue();
        editor.setFont(EditorConstants.editorFont);
        editor.repaint();
      }
    }
  }

  /**
   * Runs the script text through the CyberLint JavaScript checker and reports the result in a
   * message dialog.
   */
  public static class SyntaxCheckAction extends EditorAction
  {
    ScriptEditor editor;
    private JFrame frame;

    public SyntaxCheckAction(ScriptEditor pEditor, JFrame pFrame)
    {
      super("", IconLoader.loadIcon("Image/toolwindows/var.png"), null);
      putValue(SHORT_DESCRIPTION, RM.gs("语法检查"));
      editor = pEditor;
      frame = pFrame;
    }

    public void actionPerformed(ActionEvent e)
    {
      String script = editor.getText();
      // An empty script shows no dialog at all. getError is read from the same shared instance
      // right after isValidJS reports a failure.
      if (script.length() > 0) {
        if (!CyberLint.getInstance().isValidJS(script))
          JOptionPane.showMessageDialog(this.frame, CyberLint.getInstance().getError());
        else
          JOptionPane.showMessageDialog(this.frame, RM.gs("语法正确。"));
      }
    }
  }

  /**
   * Restores the most recent snapshot on the undo stack and saves the current state on the redo
   * stack, mirroring RedoAction.
   */
  public static class UndoAction extends EditorAction
  {
    ScriptEditor editor;

    public UndoAction(ScriptEditor pEditor)
    {
      super("", IconLoader.loadIcon("Image/standard/undo.gif"),
              KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
      editor = pEditor;
      putValue(SHORT_DESCRIPTION, RM.gs("撤销"));
    }

    public void actionPerformed(ActionEvent e)
    {
      // With an empty undo stack the action does nothing.
      if (!editor.undoStack.isEmpty()) {
        String str = "";
        try {
          str = editor.getText(0, editor.getDocument().getLength());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        int index = editor.getCaretPosition();
        NameValuePair pair = (NameValuePair)editor.undoStack.pop();
        String text = pair.getName();

        // the redo history keeps at most 300 entries
        if (editor.redoStack.size() == 300)
          editor.redoStack.remove(0);

        // The state being left is saved for redo with its caret offset, so Redo puts the caret
        // back where it was.
        editor.redoStack.push(new NameValuePair(str, index));
        int pos = pair.getValue();
        editor.setText(text);
        editor.setCaretPosition(pos);
        editor.lastText = text;
        editor.lastCaretPosition = pos;
      }
    }
  }

  /**
   * Removes one tab of indentation, from the caret's line when nothing is selected or from every
   * line the selection touches. It has no icon or key of its own, and ignoreEvent does nothing.
   */
  public static class UnindentAction extends AbstractAction
  {
    ScriptEditor editor;

    public UnindentAction(ScriptEditor pEditor)
    {
      editor = pEditor;
    }

    public void ignoreEvent(ActionEvent event, boolean flag)
    {
    }

    public void actionPerformed(ActionEvent event)
    {
      String sel = editor.getSelectedText();
      String str = "";
      try {
        str = editor.getText(0, editor.getDocument().getLength());
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      if ((editor.getSelectedText() == null) || (editor.getSelectedText() == "")) {
        // no selection: remove one leading tab from the caret's line
        int index = editor.getCaretPosition();
        int lineStart = 0;
        int lineEnd = str.length();
        // lineStart is the character after the last newline before the caret, or 0. lineEnd runs
        // through the next newline after the caret, or to the end of the text. For example, with
        // "a\n\tb\nc" and the caret at 3, lineStart is 2, lineEnd is 5 and line is "\tb\n".
        String head = str.substring(0, index);
        String tail = str.substring(index, str.length());
        if (head.indexOf("\n") != -1)
          lineStart = head.lastIndexOf("\n") + 1;
        if (tail.indexOf("\n") != -1)
          lineEnd = index + tail.indexOf("\n") + 1;
        String before = str.substring(0, lineStart);
        String line = str.substring(lineStart, lineEnd);
        String after = str.substring(lineEnd);
        // A line counts as indented when its first non-space character is a tab. replaceFirst
        // removes only that first tab and keeps any leading spaces, so "  \tb" becomes "  b".
        if (line.replaceAll(" ", "").startsWith("\t")) {
          line = line.replaceFirst("\t", "");
          String text = before + line + after;
          editor.setText(text);
          // The caret moves back by the removed tab but never before the start of its line. For
          // example, a caret at 2 on a line starting at 2 stays at 2.
          editor.setCaretPosition(Math.max(index - 1, lineStart));
          // An undo step is recorded only when the text really changed.
          if (!editor.lastText.equals(text)) {
            editor.pushUndo();
            editor.lastText = text;
            editor.lastCaretPosition = editor.getCaretPosition();
          }
        }
      } else {
        // selection: remove one leading tab from every selected line that has one
        int selStart = editor.getSelectionStart();
        int selEnd = editor.getSelectionEnd();
        int lineStart = 0;
        int lineEnd = str.length();
        // The block is widened to whole lines: it starts after the last newline before the
        // selection and ends after the first newline following the selection's end. lineEnd is
        // rebuilt from selStart plus the selection length, because tail's offsets are relative to
        // selEnd.
        String head = str.substring(0, selStart);
        String tail = str.substring(selEnd, str.length());
        if (head.indexOf("\n") != -1)
          lineStart = head.lastIndexOf("\n") + 1;
        if (tail.indexOf("\n") != -1)
          lineEnd = selStart + sel.length() + tail.indexOf("\n") + 1;
        String before = str.substring(0, lineStart);
        String block = str.substring(lineStart, lineEnd);
        String after = str.substring(lineEnd);
        // split keeps empty lines, so cnt counts every line of the block, blank ones included.
        String[] lines = block.split("\n", -1);
        // A block ending in a newline gives a final empty piece, which is left out. For example,
        // "\ta\n\tb\n" splits into three pieces but gives cnt = 2.
        int cnt = block.endsWith("\n") ? lines.length - 1 : lines.length;
        if (cnt != 0) {
          int tab = 0;
          String text = "";
          for (int k = 0; k < cnt; k++) {
            String sline = lines[k];
            if (sline.replaceAll(" ", "").startsWith("\t")) {
              tab++;
              text = text + sline.replaceFirst("\t", "");
              text = text + "\n";
            }
          }
          // Every line had a tab, so each line loses one and the selection end moves back by cnt,
          // one character per line.
          if (tab == cnt) {
            text = before + text + after;
            editor.setText(text);
            // When the selection began mid-line, its start moves back one to follow the tab
            // removed from that first line; a selection starting at a line start keeps its offset.
            if ((selStart != 0) && (str.charAt(selStart - 1) != '\n'))
              editor.setSelectionStart(selStart - 1);
            else
              editor.setSelectionStart(selStart);
            editor.setSelectionEnd(selEnd - cnt);
            if (!editor.lastText.equals(text)) {
              editor.pushUndo();
              editor.lastText = text;
              editor.lastCaretPosition = editor.getCaretPosition();
            }
          } else {
            // In a mixed block only the lines that start with a tab lose one; the rest are copied
            // unchanged. The selection end shrinks by tab2, the number of tabs removed.
            block = "";
            int tab2 = 0;
            for (int k = 0; k < cnt; k++) {
              String sline2 = lines[k];
              if (sline2.replaceAll(" ", "").startsWith("\t")) {
                block = block + sline2.replaceFirst("\t", "");
                block = block + "\n";
                tab2++;
              } else {
                block = block + sline2 + "\n";
              }
            }
            // If no line had a tab, the text, selection and undo history are all left untouched.
            if (tab2 != 0) {
              text = before + block + after;
              editor.setText(text);
              if ((selStart != 0) && (str.charAt(selStart - 1) != '\n'))
                editor.setSelectionStart(selStart - 1);
              else
                editor.setSelectionStart(selStart);
              editor.setSelectionEnd(selEnd - tab2);
              if (!editor.lastText.equals(text)) {
                editor.pushUndo();
                editor.lastText = text;
                editor.lastCaretPosition = editor.getCaretPosition();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Replaces either the selected occurrence or every occurrence of a search string, using a small
   * dialog with two text fields.
   */
  public static class ReplaceAction extends EditorAction
  {
    public static final String replaceLabel = "替换";
    ScriptEditor editor;

    public ReplaceAction(ScriptEditor pEditor)
    {
      super(RM.gs("替换"), IconLoader.loadIcon("Image/New/dataset.png"),
              KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK));
      editor = pEditor;
    }

    /**
     * Builds a fresh cut, copy, paste and select-all popup for one text field, wired to that
     * field's DefaultEditorKit actions. It is rebuilt on each popup trigger, so cut and copy are
     * disabled whenever the field has no selection at that moment.
     */
    public JPopupMenu buildContextMenu(final JTextComponent txtComp)
    {
      JPopupMenu contextMenu = new JPopupMenu();
      JMenuItem itemCut = new JMenuItem("剪切");
      JMenuItem itemCopy = new JMenuItem("复制");
      JMenuItem itemParse = new JMenuItem("粘贴");
      JMenuItem itemSelectAll = new JMenuItem("全选");

      JMenuItem cxtItemCut = contextMenu.add(itemCut);

      cxtItemCut.addActionListener(
          txtComp.getActionMap().get( DefaultEditorKit.cutAction));

      String selectedTextWhenContextMenuOpen = txtComp.getSelectedText();

      if( selectedTextWhenContextMenuOpen == null ||
          "".equals( selectedTextWhenContextMenuOpen)) {

        cxtItemCut.setEnabled(false);

      }

      JMenuItem cxtItemCopy = contextMenu.add(itemCopy);

      cxtItemCopy.addActionListener(
          txtComp.getActionMap().get( DefaultEditorKit.copyAction));

      if( selectedTextWhenContextMenuOpen == null ||
          "".equals( selectedTextWhenContextMenuOpen)) {
        cxtItemCopy.setEnabled(false);
      }


      JMenuItem cxtItemPaste = contextMenu.add(itemParse);


      cxtItemPaste.addActionListener(
          txtComp.getActionMap().get( DefaultEditorKit.pasteAction));

      Clipboard clibd = Toolkit.getDefaultToolkit().getSystemClipboard();
      String clipboardContent = clibd.toString();


      if( clipboardContent == null ||
          "".equals( clipboardContent)) {
        cxtItemCut.setEnabled(false);
      }

      contextMenu.addSeparator();

      JMenuItem cxtItemSelectAll = contextMenu.add(itemSelectAll);

      cxtItemSelectAll.addActionListener(
          txtComp.getActionMap().get( DefaultEditorKit.selectAllAction));

      return contextMenu;

    }

    public void actionPerformed(ActionEvent e)
    {
      // Replace-all is the default; a non-empty selection switches to replacing just that
      // selection, starting at the selection start.
      boolean replaceAll = true;

      int pos = 0;
      String selText = "";
      if (editor.getSelectedText() != null)
        selText = editor.getSelectedText();

      JPanel panel = new JPanel();

      JLabel label = new JLabel("要替换的内容");
      final JTextField txt = new JTextField(10);
      // The popup check runs on press, click and release because isPopupTrigger reports true on a
      // different mouse event depending on the platform.
      txt.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          showPopup(e);
        }

        public void mouseClicked(MouseEvent e)
        {
          showPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
          showPopup(e);
        }

        private void showPopup(MouseEvent e)
        {
          if (e.isPopupTrigger()) {
            JPopupMenu contextMenu = buildContextMenu(txt);
            contextMenu.show(txt, e.getX(), e.getY());
          }
        }
      });
      // Only the first line of a multi-line selection is put into the search field.
      if ((selText != null) && (!selText.equals(""))) {
        if (selText.indexOf("\n") != -1)
          txt.setText(selText.substring(0, selText.indexOf("\n")));
        else
          txt.setText(selText);
        replaceAll = false;
        pos = editor.getSelectionStart();
      }
      JLabel label2 = new JLabel("替换为");
      final JTextField txt2 = new JTextField(10);
      txt2.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          showPopup(e);
        }

        public void mouseClicked(MouseEvent e)
        {
          showPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
          showPopup(e);
        }

        private void showPopup(MouseEvent e)
        {
          if (e.isPopupTrigger()) {
            JPopupMenu contextMenu = buildContextMenu(txt2);
            contextMenu.show(txt2, e.getX(), e.getY());
          }
        }
      });
      panel.add(label);
      panel.add(txt);
      panel.add(label2);
      panel.add(txt2);

      // The confirm dialog has no parent component; only YES performs a replacement.
      int rv = JOptionPane.showConfirmDialog(null, panel);
      if (rv == JOptionPane.YES_OPTION)
      {
        // If the search text no longer equals the selection, the action falls back to replace-all.
        // This includes a multi-line selection, whose field holds only its first line.
        if (!txt.getText().equals(selText))
          replaceAll = true;
        if (replaceAll == true) {
          String str = "";
          try {
            str = editor.getText(0, editor.getDocument().getLength());
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          // String.replace works on literal text and replaces every occurrence, with no regex. For
          // example, "a+a" with "a" replaced by "b" gives "b+b". An empty search string inserts
          // the replacement between every pair of characters.
          String rs = str.replace(txt.getText(), txt2.getText());
          editor.setText(rs);
          // With no selection pos stays 0, so after a replace-all the caret goes to the top of the
          // text.
          editor.setCaretPosition(pos);
          if (!editor.lastText.equals(rs)) {
            editor.pushUndo();
            editor.lastText = rs;
            editor.lastCaretPosition = pos;
          }
        }
        else {
          // Single replacement: the selection is overwritten in place, and undo is recorded only
          // if the document text changed.
          String str = editor.getText();
          editor.replaceSelection(txt2.getText());
          editor.setCaretPosition(pos);
          String text = "";
          try {
            text = editor.getText(0, editor.getDocument().getLength());
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          if (!editor.lastText.equals(text)) {
            editor.pushUndo();
            editor.lastText = editor.getText();
            editor.lastCaretPosition = pos;
          }
        }
      }
    }
  }

  /**
   * Inserts a code skeleton chosen by the action command: "for()", "if()", "if()else", "switch()"
   * or "while()". Any other command inserts nothing but still runs the highlighting and undo steps
   * at the end.
   */
  public static class InsertTemplateAction extends AbstractAction
  {
    ScriptEditor editor;

    public InsertTemplateAction(ScriptEditor pEditor)
    {
      editor = pEditor;
    }

    public void actionPerformed(ActionEvent e)
    {
      if ("for()".equals(e.getActionCommand())) {
        int index = editor.getCaretPosition();
        try {
          if (!"".equals(editor.getSelectedText()))
            editor.replaceSelection("for(i=0;i<x;i++){\n\n}");
          else
            editor.getDocument().insertString(index, "for(i=0;i<x;i++){\n\n}", new SimpleAttributeSet());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if ("if()".equals(e.getActionCommand())) {
        int index = editor.getCaretPosition();
        try {
          if (!"".equals(editor.getSelectedText()))
            editor.replaceSelection("if(){\n\n}");
          else
            editor.getDocument().insertString(index, "if(){\n\n}", new SimpleAttributeSet());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if ("if()else".equals(e.getActionCommand())) {
        int index = editor.getCaretPosition();
        try {
          if (!"".equals(editor.getSelectedText()))
            editor.replaceSelection("if(){\n\n}else{\n\n}");
          else
            editor.getDocument().insertString(index, "if(){\n\n}else{\n\n}", new SimpleAttributeSet());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if ("switch()".equals(e.getActionCommand())) {
        int index = editor.getCaretPosition();
        try {
          if (!"".equals(editor.getSelectedText()))
            editor.replaceSelection("switch(x){\ncase 1: break;\ncase 2: break;\n}");
          else
            editor.getDocument().insertString(index, "switch(x){\ncase 1: break;\ncase 2: break;\n}", new SimpleAttributeSet());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if ("while()".equals(e.getActionCommand())) {
        int index = editor.getCaretPosition();
        try {
          if (!"".equals(editor.getSelectedText()))
            editor.replaceSelection("while(true){\n\n}");
          else
            editor.getDocument().insertString(index, "while(true){\n\n}", new SimpleAttributeSet());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      String str = "";
      int pos = editor.getCaretPosition();
      // After an insertion, all highlights are cleared and redrawn: the brace matching the caret
      // and all bracket pairs through a new BracketHighlighter.
      editor.getHighlighter().removeAllHighlights();
      editor.highlightMatchingBrace(pos);
      BracketHighlighter bracketHighlighter = new BracketHighlighter(editor);
      bracketHighlighter.highlightBrackets();
      try {
        str = editor.getText(0, editor.getDocument().getLength());
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      // Unlike the other actions, this records an undo step without first comparing against
      // lastText.
      editor.pushUndo();
      editor.lastText = str;
      editor.lastCaretPosition = pos;
    }
  }

  /**
   * Opens a find dialog over any text component; the second component is used only to locate an
   * owning dialog.
   */
  public static class FindAction extends EditorAction
  {
    public static final String replaceLabel = "替换";
    JTextComponent editor;
    JComponent component;

    public FindAction(JTextComponent pEditor, JComponent pComponent)
    {
      super("", IconLoader.loadIcon("Image/gnome/other/channelinfo.png"),
              KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
      editor = pEditor;
      component = pComponent;
      putValue(SHORT_DESCRIPTION, RM.gs("查找"));
    }

    public void actionPerformed(ActionEvent e)
    {
      // find the enclosing dialog, if any, to own the find dialog
      Container c = component.getParent();
      // The loop walks up the parents until it finds a JDialog. If none is found, c ends as null
      // and the find dialog is created without an owner. Constructing FindDialog is the whole
      // action, and no reference to it is kept.
      while ((c != null) && (
              (c != null) && (!(c instanceof JDialog))))
        c = c.getParent();

      FindDialog dlg = new FindDialog(editor, (JDialog)c);
    }
  }

  /**
   * Adds one tab of indentation: at the caret, in place of a partial selection, or at the start of
   * every line of a selection that spans lines.
   */
  public static class IndentAction extends AbstractAction
  {
    ScriptEditor editor;

    public IndentAction(ScriptEditor pEditor)
    {
      editor = pEditor;
    }

    public void actionPerformed(ActionEvent event)
    {
      String sel = editor.getSelectedText();
      boolean flag = false;
      if ((sel != null) && (!"".equals(sel))) {
        String str = "";
        try {
          str = editor.getText(0, editor.getDocument().getLength());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        int selStart = editor.getSelectionStart();
        int selEnd = editor.getSelectionEnd();
        // indent whole lines when the selection spans lines or covers complete lines
        if (((selEnd != str.length()) && (str.charAt(selEnd) != '\n')) ||
                ((selStart != 0) && (str.charAt(selStart - 1) != '\n') &&
                (sel.indexOf("\n") == -1)))
        {
          // flag is true when the selection contains a newline or covers exactly one whole line.
          // Any other selection inside a single line is simply replaced by one tab.
          if (sel.indexOf("\n") != -1)
            flag = true;
        }
        else
          flag = true;
        if (flag) {
          // before keeps everything up to and including the newline before the selection's first
          // line. When i stays -1 it is empty and the block starts at 0.
          String head = str.substring(0, selStart);
          int i = -1;
          if (head.lastIndexOf("\n") != -1)
            i = head.lastIndexOf("\n");
          String before = "";
          if (i != -1)
            before = head.substring(0, i + 1);
          int lineEnd = selEnd;
          // A selection that already ends just after a newline keeps lineEnd at selEnd. Otherwise
          // lineEnd extends through the next newline, or to the end of the text. selEnd is at
          // least 1 here because the selection is non-empty.
          if (str.charAt(selEnd - 1) != '\n') {
            lineEnd = str.length();
            if (str.substring(selEnd, str.length()).indexOf("\n") != -1)
              lineEnd = selEnd + str.substring(selEnd, str.length()).indexOf("\n") + 1;
          }
          String after = str.substring(lineEnd, str.length());
          String block = str.substring(i + 1, lineEnd);
          int j = 0;
          int cnt = 0;
          String text = "";
          // Each complete line of the block gets a leading tab, and cnt counts the lines indented.
          // For example, "ab\ncd\n" becomes "\tab\n\tcd\n" with cnt = 2.
          if (block.indexOf("\n", j) != -1) {
            int k = block.indexOf("\n", j);
            text = text + "\t" + block.substring(j, k) + "\n";
            j = k + 1;
            cnt++;
            while (block.indexOf("\n", j) != -1) {
              int i1 = block.indexOf("\n", j);
              text = text + "\t" + block.substring(j, i1) + "\n";
              j = i1 + 1;
              cnt++;
            }
            // A last line with no trailing newline is indented too and counted.
            if (j < block.length()) {
              text = text + "\t" + block.substring(j);
              cnt++;
            }
          } else {
            // A block with no newline is one whole line and gets one tab.
            text = "\t" + block;
            cnt++;
          }
          text = before + text + after;
          editor.setText(text);
          // The selection shifts to cover the same characters. For example, with "ab\ncd\nef" and
          // "b\nc" selected (1 to 4), the new text "\tab\n\tcd\nef" gets the selection 2 to 6,
          // which is still "b\n\tc".
          if ((selStart != 0) && (str.charAt(selStart - 1) != '\n'))
            editor.setSelectionStart(selStart + 1);
          else
            editor.setSelectionStart(selStart);
          editor.setSelectionEnd(selEnd + cnt);
          int index = editor.getCaretPosition();
          if (!editor.lastText.equals(text)) {
            editor.pushUndo();
            editor.lastText = text;
            editor.lastCaretPosition = index;
          }
        } else {
          // The partial selection is overwritten by a single tab.
          editor.replaceSelection("\t");
          String text = "";
          try {
            text = editor.getText(0, editor.getDocument().getLength());
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          int index = editor.getCaretPosition();
          if (!editor.lastText.equals(text)) {
            editor.pushUndo();
            editor.lastText = text;
            editor.lastCaretPosition = index;
          }
        }
      } else {
        // With no selection, a tab is inserted into the document at the caret; an invalid offset
        // from insertString is caught and printed.
        int index = editor.getCaretPosition();
        SimpleAttributeSet attr = new SimpleAttributeSet();
        try {
          editor.getDocument().insertString(index, "\t", attr);
          String text = "";
          try {
            text = editor.getText(0, editor.getDocument().getLength());
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          index = editor.getCaretPosition();
          if (!editor.lastText.equals(text)) {
            editor.pushUndo();
            editor.lastText = text;
            editor.lastCaretPosition = index;
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }
}
