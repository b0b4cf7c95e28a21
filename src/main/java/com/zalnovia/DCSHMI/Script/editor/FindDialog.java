/*
 * Non-modal find dialog that searches the full text of a given text component and selects the next
 * match. The constructor builds the controls, fills the search field from the component's
 * selection and shows the dialog at once. Each Find Next click rereads the document and starts
 * from the component's current caret, so the caret and selection left by one click are the only
 * state passed to the next. Options choose direction, whole-word matching (neighbours must be
 * non-alphanumeric ASCII characters or the text edge) and case sensitivity, which is done by
 * lowercasing both strings. Cancel disposes the dialog.
 */
package com.zalnovia.DCSHMI.Script.editor;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * 查找 编辑器 查找窗口
 * 
 */
public final class FindDialog extends JDialog implements ActionListener {
    /**
     * Component being searched; the search reads its text and caret and only changes its caret and
     * selection.
     */
    JTextComponent targetText;

    JRadioButton upButton;
    JRadioButton downButton;
    JCheckBox wholeWordCheckBox;
    JCheckBox caseSensitiveCheckBox;
    JButton findNextButton;
    JButton cancelButton;
    JLabel findLabel;
    JTextField findField;

    public FindDialog(JTextComponent targetText, JDialog parentDialog) {
        // Passing false makes the dialog non-modal, so the user can keep working in the target
        // while it stays open.
        super(parentDialog, RM.gs("查找"), false);
        this.targetText = targetText;
        buildUi();
        // The preferred size is set on the content pane before pack, so the window is sized around
        // a 300 by 120 area; centring after pack uses that final size.
        getContentPane().setPreferredSize(new Dimension(300, 120));
        this.pack();
        JideSwingUtilities.centerWindow(this);
        setVisible(true);
    }

    /**
     * Lays the controls out as two grid rows: the top row holds the label, field and Find Next
     * button, and the bottom row splits into direction, options and cancel columns. It must run
     * before pack in the constructor, because pack sizes the window from these components.
     */
    private void buildUi() {
        String selectedText = "";
        int selectionStart = 0;
        // getSelectedText returns null when nothing is selected, and in that case the empty
        // default is kept.
        if (targetText.getSelectedText() != null) {
            selectedText = targetText.getSelectedText();
        }
        getContentPane().setLayout(new GridLayout(2, 1));
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayout(1, 3));
        getContentPane().add(topPanel);
        getContentPane().add(bottomPanel);
        JPanel directionPanel = new JPanel();
        JPanel optionsPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        bottomPanel.add(directionPanel);
        bottomPanel.add(optionsPanel);
        bottomPanel.add(buttonPanel);
        TitledBorder directionBorder = new TitledBorder("方向");
        TitledBorder optionsBorder = new TitledBorder("选项");
        directionPanel.setBorder(directionBorder);
        optionsPanel.setBorder(optionsBorder);
        findLabel = new JLabel("查找内容");
        findField = new JTextField(20);
        // The popup trigger is checked in pressed, released and clicked because platforms differ
        // on which mouse event reports it.
        findField.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                maybeShowMenu(e);
            }

            public void mouseClicked(MouseEvent e) {
                maybeShowMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowMenu(e);
            }

            private void maybeShowMenu(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    createPopupMenu(findField).show(findField, e.getX(),
                            e.getY());
                }
            }
        });
        if (selectedText != null && !selectedText.equals("")) {
            // Only the text up to the first newline is used, so a selection of "foo\nbar" fills
            // the field with "foo".
            if (selectedText.indexOf("\n") != -1) {
                findField.setText(selectedText.substring(0, selectedText
                        .indexOf("\n")));
            } else {
                findField.setText(selectedText);
            }
            selectionStart = targetText.getSelectionStart();
        }

        upButton = new JRadioButton("向上");
        // Upward is the default direction; the two radio buttons share a group, so exactly one
        // stays selected.
        upButton.setSelected(true);
        downButton = new JRadioButton("向下");
        ButtonGroup directionGroup = new ButtonGroup();
        directionGroup.add(upButton);
        directionGroup.add(downButton);
        wholeWordCheckBox = new JCheckBox("全字匹配");
        caseSensitiveCheckBox = new JCheckBox("区分大小写");
        findNextButton = new JButton("查找下一个");
        // Both buttons report here, and actionPerformed tells them apart by action command, which
        // for a JButton defaults to its label text.
        findNextButton.addActionListener(this);
        cancelButton = new JButton("取消");
        cancelButton.addActionListener(this);
        topPanel.add(findLabel);
        topPanel.add(findField);
        topPanel.add(findNextButton);
        directionPanel.setLayout(new GridLayout(2, 1));
        directionPanel.add(upButton);
        directionPanel.add(downButton);
        optionsPanel.setLayout(new GridLayout(2, 1));
        optionsPanel.add(wholeWordCheckBox);
        optionsPanel.add(caseSensitiveCheckBox);
        buttonPanel.add(cancelButton);
    }

    /**
     * 右键菜单的创建
     */
    public JPopupMenu createPopupMenu(final JTextComponent target) {
        // Each item is wired to the matching editor-kit action from the target's own action map,
        // so the actions act on that component; cut and copy are disabled when it has no
        // selection.
        final JPopupMenu pop = new JPopupMenu();
        JMenuItem cutItem = new JMenuItem("剪切");
        JMenuItem copyItem = new JMenuItem("复制");
        JMenuItem pasteItem = new JMenuItem("粘贴");
        JMenuItem selectAllItem = new JMenuItem("全选");
        pop.add(cutItem);
        cutItem.addActionListener(target.getActionMap().get(
                DefaultEditorKit.cutAction));
        String selectObject = target.getSelectedText();
        if (selectObject == null || "".equals(selectObject)) {
            cutItem.setEnabled(false);
        }

        pop.add(copyItem);
        copyItem.addActionListener(target.getActionMap().get(
                DefaultEditorKit.copyAction));
        if (selectObject == null || "".equals(selectObject)) {
            copyItem.setEnabled(false);
        }

        pop.add(pasteItem);
        pasteItem.addActionListener(target.getActionMap().get(
                DefaultEditorKit.pasteAction));
        Clipboard clipbd = Toolkit.getDefaultToolkit().getSystemClipboard();
        String pasteObject = clipbd.toString();
        if (pasteObject == null || "".equals(pasteObject)) {
            cutItem.setEnabled(false);
        }

        pop.addSeparator();
        pop.add(selectAllItem);
        selectAllItem.addActionListener(target.getActionMap().get(
                DefaultEditorKit.selectAllAction));
        return pop;
    }

    
    /**
     * Handles both buttons. Each call rereads the whole document and takes start and end from the
     * caret, so repeated clicks move forward only because a successful match leaves the caret at
     * the selection end.
     */
    public void actionPerformed(ActionEvent ae) {
        String actionCommand = ae.getActionCommand();
        String totalContent = "";

        try {
            // If reading fails, the stack trace is printed and totalContent stays empty for the
            // search below.
            totalContent = targetText.getText(0, targetText.getDocument()
                    .getLength());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String findContent = findField.getText();
        // The length is taken from the term as typed and is used as the selection width for every
        // match.
        int findContentLen = findContent.length();
        int start = targetText.getCaretPosition();
        int end = targetText.getCaretPosition();

        // A case-insensitive search lowercases both the term and the text, so indexes found in the
        // lowered text are applied directly to the component.
        if (!caseSensitiveCheckBox.isSelected()) {
            findContent = findContent.toLowerCase();
            totalContent = totalContent.toLowerCase();
        }

        // Compared with the literal button label, which equals EditorConstants.findNextText.
        if (actionCommand.equals("查找下一个")) {
            // An empty search term only shows a prompt, and nothing is selected.
            if (findContent.equals("")) {
                JOptionPane.showMessageDialog(this, EditorConstants.enterFindContentPrompt, RM.gs("提示"),
                        JOptionPane.INFORMATION_MESSAGE);
            } else if (downButton.isSelected()) { // 向下搜索
                if (wholeWordCheckBox.isSelected()) { // 全字匹配
                    // Matches one character that is not an ASCII letter or digit. Both neighbour
                    // matchers start on "a", which does not match, so a neighbour that is never
                    // examined counts as a word character unless the match touches the start or
                    // end of the text.
                    Pattern pattern = Pattern.compile("[^a-zA-Z\\d]");
                    Matcher matcher1 = pattern.matcher("a");
                    Matcher matcher2 = pattern.matcher("a");
                    if (totalContent.indexOf(findContent, end) != -1) {

                        // Walks occurrences from the caret forward. When one fails the boundary
                        // test, end moves past it and indexOf resumes there. Example: text "a cat
                        // catalog", term "cat", caret 0: i=2 has spaces on both sides and is
                        // selected (2..5). The next click starts at 5, i=6 is followed by "a", and
                        // no occurrence exists from 9, so the completion message appears.
                        for (int i = totalContent.indexOf(findContent, end); i != -1; i = totalContent.indexOf(
                                findContent, end)) {
                            // A character before the match exists only when i is above zero.
                            if (i > 0) {
                                matcher1 = pattern.matcher(
                                        totalContent.substring(i - 1, i));
                            }
                            // A character after the match exists only when the match ends before
                            // the text does.
                            if (i + findContentLen < totalContent.length()) {
                                matcher2 = pattern.matcher(
                                        totalContent.substring(i
                                                + findContentLen, i
                                                + findContentLen + 1));
                            }
                            // Accepts the match when both neighbours are boundary characters, when
                            // it starts the text with a boundary after it, or when it ends the
                            // text with a boundary before it.
                            if ((matcher1.matches() && matcher2.matches())
                                    || (i == 0 && matcher2.matches())
                                    || (matcher1.matches() && i + findContentLen == totalContent
                                            .length())) {
                                // Setting the start and then the end leaves the caret at i +
                                // findContentLen, where the next downward click resumes.
                                targetText.setSelectionStart(i);
                                targetText.setSelectionEnd(i + findContentLen);
                                break;
                            } else if (totalContent.indexOf(findContent,
                                    i + findContentLen) == -1) {
                                JOptionPane
                                        .showMessageDialog(
                                                this,
                                                EditorConstants.findCompleteText,
                                                RM.gs("提示"),
                                                JOptionPane.INFORMATION_MESSAGE);
                                break;
                            } else {
                                end = i + findContentLen;
                            }
                        }
                    } else {
                        JOptionPane.showMessageDialog(this, EditorConstants.findCompleteText, RM.gs("提示"),
                                JOptionPane.INFORMATION_MESSAGE);
                    }

                } else if (totalContent.indexOf(findContent, end) != -1) { // 不是全字匹配，下一个
                    // A plain downward search takes the first occurrence at or after the caret,
                    // even one inside a longer word.
                    end = totalContent.indexOf(findContent, end);
                    targetText.setSelectionStart(end);
                    targetText.setSelectionEnd(end + findContentLen);
                    end = end + findContentLen;
                } else {
                    JOptionPane.showMessageDialog(this, EditorConstants.findCompleteText, RM.gs("提示"),
                            JOptionPane.INFORMATION_MESSAGE);
                }

            } else { // 向上搜索
                if (wholeWordCheckBox.isSelected()) {
                    // Same boundary rule as the downward branch, applied to occurrences before the
                    // caret.
                    Pattern pattern = Pattern.compile("[^a-zA-Z\\d]");
                    Matcher matcher3 = pattern.matcher("a");
                    Matcher matcher4 = pattern.matcher("a");
                    // The search space is the text before start - 1, so an occurrence ending
                    // exactly at the caret, such as the one just selected, is not found again.
                    // start must be positive, or substring would get a negative end.
                    if (start > 0
                            && totalContent.substring(0, start - 1)
                                    .lastIndexOf(findContent) != -1) {

                        // Each pass takes the last occurrence in a shrinking prefix. If it fails
                        // the boundary test, start becomes i and the next pass searches only the
                        // text before i - 1. Reaching i == 0, or running out of earlier
                        // occurrences, sets start to 0 to show that nothing matched.
                        do {
                            int i = totalContent.substring(0, start - 1)
                                    .lastIndexOf(findContent);
                            if (i > 0) {
                                matcher3 = pattern.matcher(
                                        totalContent.substring(i - 1, i));
                            }
                            // Same test as the downward branch: the match must end before the text
                            // does for a following character to exist.
                            if (i + findContentLen + 1 <= totalContent.length()) {
                                matcher4 = pattern.matcher(
                                        totalContent.substring(i
                                                + findContentLen, i
                                                + findContentLen + 1));
                            }
                            if ((matcher3.matches() && matcher4.matches())
                                    || (matcher3.matches() && i + findContentLen == totalContent
                                            .length())
                                    || (i == 0 && matcher4.matches())) {
                                // The caret is put at i first; the two selection calls then select
                                // i to i + findContentLen and leave the caret at the match end.
                                targetText.setCaretPosition(i);
                                targetText.setSelectionStart(i);
                                targetText.setSelectionEnd(i + findContentLen);
                                break;
                            } else if (i == 0
                                    || totalContent.substring(0, i - 1).lastIndexOf(findContent) == -1) {
                                start = 0;
                                break;
                            } else {
                                start = i;
                            }
                        } while (start > 0
                                && totalContent.substring(0, start).lastIndexOf(findContent) != -1);
                        // start is 0 here only when the loop gave up without a match, so the
                        // completion message is shown.
                        if (start == 0) {
                            JOptionPane
                                    .showMessageDialog(
                                            this,
                                            EditorConstants.findCompleteText,
                                            RM.gs("提示"),
                                            JOptionPane.INFORMATION_MESSAGE);
                        }
                    } else {
                        JOptionPane.showMessageDialog(this, EditorConstants.findCompleteText, RM.gs("提示"),
                                JOptionPane.INFORMATION_MESSAGE);
                    }

                } else if (start > 0
                        && totalContent.substring(0, start - 1).lastIndexOf(
                                findContent) != -1) {

                    // A plain upward search selects the last occurrence lying wholly before the
                    // character just ahead of the caret.
                    start = totalContent.substring(0, start - 1).lastIndexOf(
                            findContent);
                    targetText.setSelectionStart(start);
                    targetText.setSelectionEnd(start + findContentLen);
                    end = start;
                } else {
                    JOptionPane.showMessageDialog(this, EditorConstants.findCompleteText, RM.gs("提示"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } else if (EditorConstants.cancelText.equals(actionCommand)) {
            // Cancel is matched through EditorConstants.cancelText, which equals the cancel
            // button's label; dispose closes the dialog and releases its window.
            dispose();
        }
    }
}
