/*
 * Edits a script string in a ScriptEditor built from two XML files in the global config directory
 * and a ControlTypeResolver for the graph object. buildUi creates the editor before the toolbar,
 * because every toolbar action is constructed with that editor; the bar offers editing, find,
 * color and font controls, operator and statement snippets, templates read from a scripttemplate
 * directory, variable insertion and a syntax check. The value goes in through setValue5 as the
 * value's text and comes back from getValue2 as the editor's text. The color buttons write the
 * chosen color both into static EditorConstants fields and into the editor.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.X2;
import RalraVio.GUI.GraphObject;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.JideColorSplitButton;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Script.editor.ControlTypeResolver;
import com.zalnovia.DCSHMI.Script.editor.EditorConstants;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditor;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.CopyAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.CutAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.FindAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.FontAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.InsertFileAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.InsertTextAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.InsertVariableAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.PasteAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.RedoAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.SyntaxCheckAction;
import com.zalnovia.DCSHMI.Script.editor.ScriptEditorActions.UndoAction;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;

/**
 * <p>Title: Script Editor</p>
 */
public class ScriptEditPanel extends PropertyEditorPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    private EditorStatusBar statusBar = null;
    private JFrame frame;
    private JideColorSplitButton keywordColorButton, commentColorButton, otherColorButton;
    private CommandBar toolBar;
    private GraphObject graphObject;
    private ScriptEditor scriptEditor = null;
    /**
     * Each row supplies the three strings passed in order to InsertTextAction, giving one menu
     * item per row; e.g. the NOT row passes NOT, NOT and ~.
     */
    private static String[][] operatorTemplates = new String[][]{
        {"*1.0", "*1.0", "*1.0"},
        {"*1", "*1", "*1"},
        {"NOT", "NOT", "~"},
        {"AND", "AND", "&"},
        {"OR", "OR", "|"},
        {"XOR", "XOR", "^"},
        {"<<", RM.gs("左移"), "<<"},
        {">>", RM.gs("右移"), ">>"},
        {"!", RM.gs("逻辑NOT"), "!"},
        {"&&", RM.gs("逻辑AND"), "&&"},
        {"||", RM.gs("逻辑OR"), "||"},
        {">", RM.gs("大于"), ">"},
        {">=", RM.gs("大于等于"), ">="},
        {"<", RM.gs("小于"), "<"},
        {"<=", RM.gs("小于等于"), "<="},
        {"==", RM.gs("等于"), "=="},
        {"!=", RM.gs("不等于"), "!="}};
    /**
     * Same three-string layout as the operator rows, with the third string being a multi-line
     * snippet that uses embedded line breaks.
     */
    private static String[][] statementTemplates = new String[][]{
        {"if", "if", "if( ){\n}else{\n}\n"},
        {"else if", "else if", "if( ){\n}else if( ){\n}else{\n}\n"},
        {"switch", "switch", "switch(){\ncase 0:\n break;\ndefault:\n}\n"},};

    public ScriptEditPanel(GraphObject obj, JFrame frame) {
        this.graphObject = obj;
        this.frame = frame;
        buildUi();
    }

    private void buildUi() {
        this.setLayout(new BorderLayout());
        setPreferredSize(new Dimension(800, 650));
        //editor
        String scriptFuncDefPath = X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/scriptfuncdef"
                + RM.getLanguageEx() + ".xml";
        String editorConfigPath = X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/editor.xml";
        // Must run before buildToolBar, since every action created there receives scriptEditor and
        // would otherwise get null.
        scriptEditor = new ScriptEditor(editorConfigPath, scriptFuncDefPath, new ControlTypeResolver(graphObject));

        JScrollPane scroll = new JScrollPane(scriptEditor);
        // The editor is told about the scroll pane that wraps it.
        scriptEditor.setScrollPane(scroll);
        this.add(scroll, BorderLayout.CENTER);
        //toolbar
        buildToolBar();
        this.add(toolBar, BorderLayout.NORTH);
        //status bar
        statusBar = new EditorStatusBar();
        this.add(statusBar, BorderLayout.PAGE_END);
    }

    private void buildToolBar() {
        CommandBar bar = new CommandBar("Standard");
        toolBar = bar;
        bar.setInitSide(SwingConstants.NORTH);
        bar.setInitMode(2);
        bar.setInitIndex(1);
        bar.setStretch(false);
        bar.setFloatable(false);
        bar.setHidable(false);
        bar.setPaintBackground(false);
        //Edit
        bar.add(new JideButton(new CutAction(scriptEditor)));
        bar.add(new JideButton(new CopyAction(scriptEditor)));
        bar.add(new JideButton(new PasteAction(scriptEditor)));
        bar.add(new JideButton(new UndoAction(scriptEditor)));
        bar.add(new JideButton(new RedoAction(scriptEditor)));
        //Find/Replace
        bar.add(new JideButton(new FindAction(scriptEditor, this)));
        bar.addSeparator();
        //color/font
        keywordColorButton = createColorSplitButton(IconLoader.loadIcon("Image/gnome/edit/pencolor.png"));
        keywordColorButton.setToolTipText(RM.gs("关键字颜色"));
        // The picker starts from the static EditorConstants value, so a color chosen in one panel
        // is the starting color of the next panel opened in the same run.
        keywordColorButton.setLastSelectedColor(EditorConstants.stringColorValue);
        bar.add(keywordColorButton);
        keywordColorButton.addActionListener(this);
        commentColorButton = createColorSplitButton(IconLoader.loadIcon("Image/gnome/edit/pencolor.png"));
        commentColorButton.setToolTipText(RM.gs("注释颜色"));
        commentColorButton.setLastSelectedColor(EditorConstants.commentColorValue);
        bar.add(commentColorButton);
        commentColorButton.addActionListener(this);
        bar.add(new JideButton(new FontAction(scriptEditor, frame)));
        bar.addSeparator();
        //operators
        JideSplitButton sbo = (JideSplitButton) bar.add(new JideSplitButton("+-*/"));
        for (int i = 0; i < operatorTemplates.length; i++) {
            sbo.add(new JMenuItem(new InsertTextAction(scriptEditor, operatorTemplates[i][0], operatorTemplates[i][1], operatorTemplates[i][2])));
        }
        bar.add(sbo);
        //statement
        JideSplitButton sbs = (JideSplitButton) bar.add(new JideSplitButton("if/slse/switch"));
        for (int i = 0; i < statementTemplates.length; i++) {
            sbs.add(new JMenuItem(new InsertTextAction(scriptEditor, statementTemplates[i][0], statementTemplates[i][1], statementTemplates[i][2])));
        }
        bar.add(sbs);
        //code segment
        JideSplitButton btncode = (JideSplitButton) bar.add(new JideSplitButton("Code Seg"));
        // Templates come from the scripttemplate directory next to the editor configuration files.
        String dir = X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/scripttemplate";
        try {
            // listFiles returns null when the path is not a directory or cannot be read, and the
            // menu then stays empty.
            File[] files = new File(dir).listFiles();
            if (files != null) {
                File mFile = null;
                for (int i = 0; i < files.length; i++) {
                    mFile = files[i];
                    if (!mFile.isDirectory()) {
                        // template files are named "<name>-<description>.<ext>"
                        String fileName = mFile.getName();
                        // The text before the last dot is split on hyphens, e.g. "loop-Repeat
                        // block.txt" gives "loop" and "Repeat block"; names with any other number
                        // of parts, such as "a-b-c.txt", add no item, and a name without a dot
                        // makes substring throw, so the catch ends the whole loop.
                        String[] arr = fileName.substring(0, fileName.lastIndexOf(".")).split("-");
                        if (arr.length == 2) {
                            btncode.add(new JMenuItem(new InsertFileAction(scriptEditor, arr[0], arr[1], mFile.getPath())));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        bar.add(btncode);
        bar.addSeparator();
        //insert variable
        bar.add(new JideButton(new InsertTextAction(scriptEditor, IconLoader.loadIcon("Image/gnome/other/insertsystem.png"), "Insert System Object.", "System")));
        bar.add(new JideButton(new InsertTextAction(scriptEditor, IconLoader.loadIcon("Image/gnome/other/insertmath.png"), "Insert Math Object", "Math")));
        bar.add(new JideButton(new InsertVariableAction(scriptEditor, frame, graphObject)));
        bar.addSeparator();
        //syntax check
        bar.add(new JideButton(new SyntaxCheckAction(scriptEditor, frame)));
    }

    /**
     * The returned button never takes keyboard focus and draws no rollover effect.
     */
    protected static JideColorSplitButton createColorSplitButton(Icon icon) {
        JideColorSplitButton button = new JideColorSplitButton(icon);
        button.setRolloverEnabled(false);
        button.setOpaque(false);
        button.setFocusable(false);
        return button;
    }

    @Override
    public Object getValue2() {
        // Returns the editor's current text as the edited value.
        return scriptEditor.getText();
    }

    @Override
    public void setValue5(Object value) {
        // value must be non-null, since its toString result becomes the editor text.
        scriptEditor.setText(value.toString());
    }

    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    @Override
    public String getText2(Object value) {
        // The script text itself is what the property table shows for this value.
        return value.toString();
    }

    @Override
    public String getTitle() {
        return RM.gs("编辑脚本");
    }

    @Override
    public Dimension getDialogSize() {
        return null;
    }

    public void actionPerformed(ActionEvent e) {
        // Each branch reads the button's last selected color, stores it in a static
        // EditorConstants field shared by every panel, and pushes it into this editor; the keyword
        // button writes stringColorValue, the same field its initial color came from.
        if (e.getSource().equals(keywordColorButton)) {
            Color c = keywordColorButton.getLastSelectedColor();
            // A null color leaves both the stored field and the editor unchanged.
            if (c != null) {
                EditorConstants.stringColorValue = c;
                scriptEditor.setDefaultColor(c);
            }
        } else if (e.getSource().equals(commentColorButton)) {
            Color c = commentColorButton.getLastSelectedColor();
            if (c != null) {
                EditorConstants.commentColorValue = c;
                scriptEditor.setKeywordColor(c);
            }
        } else if (e.getSource().equals(otherColorButton)) {
            Color c = otherColorButton.getLastSelectedColor();
            if (c != null) {
                EditorConstants.keywordColorValue = c;
                scriptEditor.setStringColor(c);
            }
        }
    }

    /**
     * Single-label status bar; setTip replaces the label text.
     */
    public class EditorStatusBar extends StatusBar {

        private static final long serialVersionUID = 1L;

        LabelStatusBarItem tipItem;

        public EditorStatusBar() {
            super();
            initItem();
        }

        private void initItem() {
            tipItem = new LabelStatusBarItem("Tip");
            tipItem.setText(RM.gs("准备完毕"));
            tipItem.setPreferredWidth(60);
            tipItem.setAlignment(SwingConstants.LEFT);
            // VARY lets the tip label take the width left over in the bar.
            add(tipItem, JideBoxLayout.VARY);
        }

        public void setTip(String tip) {
            tipItem.setText(tip);
        }
    }
}
