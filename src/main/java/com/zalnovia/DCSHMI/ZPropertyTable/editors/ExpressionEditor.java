/*
 * Provides a property-editor panel for entering an expression or, in variableMode, a single
 * variable name in one text field. A variable can be picked from a dialog with the variable button
 * or by double-clicking the field. In variableMode a pick replaces the text; otherwise it is
 * appended or inserted. validateValue checks in variableMode that the variable exists and that its
 * type code fits the flags. getValue2 checks each variable found in the expression and falls back
 * to the last value set when one is unknown. Pressing Enter hands control to owner.execute().
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.DoubleRange;
import RalraVio.GUI.GraphObject;
import RalraVio.UIPlatform.ElementContainer;
import RalraVio.UIPlatform.VarManager;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.ConfigFlags;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class ExpressionEditor extends PropertyEditorPanel implements
    ActionListener {
  /** 表达式*/
  public String expression = "";

  public GraphObject graphObject;

  public Component parent;

  /** 单变量模式：选择的变量替换输入框内容*/
  public boolean variableMode = false;

  public int flags = 0;

  public JTextField input = new JTextField();

  public JButton variableButton = new JButton(RM.gs("选择变量"));

  public JButton propertyButton = new JButton(RM.gs("选择属性"));
  /**
   * Holds the last value passed to setValue5. getValue2 returns it when the expression names an
   * unknown variable, so text typed since then is not returned.
   */
  private String lastValue = "";

  public ExpressionEditor(GraphObject graphObject, boolean variableMode,
                          int flags, boolean flagsss, Component parent) {
    super();
    this.graphObject = graphObject;
    this.variableMode = variableMode;
    this.parent = parent;
    this.flags = flags;
    buildUi();
    this.input.setAutoscrolls(false);
  }

  /**
   * Uses VariableSelectDialog2 when item 2106 (the digit table) counts more than 100000 records, and
   * VariableSelectDialog otherwise. Returns null when nothing is confirmed.
   */
  private String showSelector(JFrame frame, String excludeName) {
    boolean ui2 = false;
    ElementContainer container = ElementContainer.
        getInstance();
    if (container.findItem(2106).getChildCount() > 100000) {
      ui2 = true;
    }
    if (ui2) {
      VariableSelectDialog2 dlg = new VariableSelectDialog2(graphObject);
      String[] options = {
          MyResourceManager.OK, MyResourceManager.Cancel};
      // showOptionDialog returns the index of the pressed option, so 0 means OK. Cancel gives 1
      // and closing the dialog gives -1, and both end in null.
      if (JOptionPane.showOptionDialog(parent, dlg,
                                       RM.gs("选择变量"),
                                       JOptionPane.DEFAULT_OPTION,
                                       JOptionPane.PLAIN_MESSAGE, null, options,
                                       null) == 0) {
        return dlg.selectedVariable();
      }
    }
    else {
      VariableSelectDialog dlg = new VariableSelectDialog(frame, excludeName);
      if (dlg.isConfirmed()) {
        return dlg.getSelectedKey();
      }
    }
    return null;
  }

  /**
   * 创建界面
   */
  private void buildUi() {
    this.setLayout(new BorderLayout());
    Box inputPanel = Box.createHorizontalBox();
    inputPanel.add(this.input);
    // Mouse clicks on the field drive the double-click variable selection in FieldClickHandler.
    this.input.addMouseListener(new FieldClickHandler());

    inputPanel.add(variableButton);
    this.variableButton.setMargin(new Insets(0, 0, 0, 0));
    this.variableButton.addActionListener(this);

    this.propertyButton.setMargin(new Insets(0, 0, 0, 0));
    this.propertyButton.addActionListener(this);

    input.setPreferredSize(new Dimension(350, 32));
    variableButton.setPreferredSize(new Dimension(100, 32));
    propertyButton.setPreferredSize(new Dimension(80, 32));

    this.add(inputPanel, BorderLayout.CENTER);

    // Registering this class as the field's action listener makes Enter reach actionPerformed,
    // which forwards to owner.execute().
    input.addActionListener(this);
  }

  @Override
  public String validateValue() {
    // When ConfigFlags.enabled is false, every value passes without checks.
    if (!ConfigFlags.enabled)
      return "OK";
    if (variableMode) {
      String value = input.getText();
      if (value.length() == 0)
        return "OK";
      // Text containing @Object skips the existence and type checks, as empty text does.
      if (value.indexOf("@Object") >= 0) {
        return "OK";
      }
      // 判断变量是否存在
      if (!VarManager.getInstance().hasVar(value, graphObject)) {
        return RM.gs("变量不存在!");
      }

      // 判断变量类型是否与期望类型匹配
      if ( (this.flags & 0x1000) != 0) {
        int type = VarManager.getInstance().getVarType(value, graphObject);
        if (type != 3 &&
            type != 2 && type != 1) {
          return RM.gs("类型不匹配.");
        }
      }
      else if ( (this.flags & 0x2000) != 0) {
        int type = VarManager.getInstance().getVarType(value, graphObject);
        if (type != 1)
          return RM.gs("类型不匹配.");
      }
      else if ( (this.flags & 0x4000) != 0) {
        int type = VarManager.getInstance().getVarType(value, graphObject);
        if (type != 3
            && type != 2
            && type != 1
            )
          return RM.gs("类型不匹配.");
      }
    }
    return "OK";
  }

  @Override
  public Object getValue2() {
    // 获得表达式中的变量,检查变量的名字是否存在
    String exp = input.getText();
    // Expressions containing @Object are returned without looking up any variable.
    if (exp.indexOf("@Object") >= 0) {
      return exp;
    }
    else {

      Vector keys = ExpressionParser.extractVariables(exp);
      for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
        Object item = iter.next();
        // Names beginning with $ are not looked up in VarManager.
        if ( ( (String) item).startsWith("$")) {
          continue;
        }
        else {
          // An unknown name shows a message and returns lastValue. The field keeps the typed text,
          // but the result reverts.
          if (ConfigFlags.enabled
              && !VarManager.getInstance().hasVar( (String) item, graphObject)) {
            JOptionPane.showMessageDialog(parent,
                                          MyResourceManager.Variant + item +
                                          MyResourceManager.Tip_VariantNotexisted);
            return this.lastValue;
          }

          Vector refs = null;
          if (refs != null)
            refs = (Vector) refs;
          else
            refs = new Vector();
          //检查列表中是否已存在该变量,若不存在添加
          boolean exist = false;
          for (Iterator iter1 = refs.iterator(); iter1.hasNext(); ) {
            Object element = iter1.next();
            if ( ( (String) element).equals( (String) item))
              exist = true;
          }
          if (!exist)
            refs.add(0, item);
        }
      }
      return exp;
    }
  }

  @Override
  public void setValue5(Object value) {
    if (value != null) {
      lastValue = (String) value;
      this.input.setText( (String) value);
    }
  }

  @Override
  public ImageIcon getIcon(Object value) {
    return null;
  }

  @Override
  public String getText2(Object value) {
    if (value == null) {
      return RM.gs("未设置");
    }
    return (String) value;
  }

  @Override
  public String getTitle() {
    return MyResourceManager.Expr;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    // Components are compared with Object equality, that is by identity, to find which control
    // fired.
    if (source.equals(this.input)) {
      // Pressing Enter in the field commits through owner.
      owner.execute();
    }
    else if (source.equals(variableButton)) {
      VariableSelectDialog2 dlg = new VariableSelectDialog2(graphObject);
      String[] options = {
          MyResourceManager.OK, MyResourceManager.Cancel};
      if (JOptionPane.showOptionDialog(parent, dlg,
                                       RM.gs("选择变量"),
                                       JOptionPane.DEFAULT_OPTION,
                                       JOptionPane.PLAIN_MESSAGE, null, options,
                                       null) == 0) {
        // In variableMode the chosen name replaces the field text; otherwise it is appended at the
        // end of the text, not at the caret.
        if (variableMode) {
          this.input.setText(dlg.selectedVariable());
        }
        else {
          String oldValue = this.input.getText();
          this.input.setText(oldValue + dlg.selectedVariable());
        }
      }
    }
    else if (source.equals(propertyButton)) {
      PropertyTablePanel dlg = new PropertyTablePanel(-1);
      String[] options = {
          MyResourceManager.OK, MyResourceManager.Cancel};
      if (JOptionPane.showOptionDialog(parent, dlg,
                                       RM.gs("选择属性"),
                                       JOptionPane.DEFAULT_OPTION,
                                       JOptionPane.PLAIN_MESSAGE, null, options,
                                       null) == 0) {
        if (variableMode) {
          this.input.setText(dlg.getSelectedPropertyName());
        }
        else {
          String oldValue = this.input.getText();
          this.input.setText(oldValue + dlg.getSelectedPropertyName());
        }
      }

    }
  }

  /**
   * 文本框点击鼠标事件处理器，处理双击
   */
  class FieldClickHandler extends MouseAdapter {
    /**
     * Consumes every click, then acts only on a double click whose modifiers are exactly
     * BUTTON1_MASK. A double click with Shift or Ctrl held does nothing.
     */
    public void mouseClicked(MouseEvent e) {
      e.consume();
      JTextField field = (JTextField) e.getSource(); // 事件源
      int index;
      int modifiers = e.getModifiers();
      if ( (modifiers == MouseEvent.BUTTON1_MASK)
          && (e.getClickCount() == 2)) {
        // The caret position after the double click is the offset used to find the token under the
        // pointer.
        index = field.getCaretPosition();
        String value = field.getSelectedText();
        if (value == null) {
          value = "";
        }
        String allText = field.getText();

        if ( (value.length() > 0)) {

        }

        // tokenizeMap maps each token's character range to its text. The loop keeps the last range
        // that contains the caret.
        HashMap map = ExpressionParser.tokenizeMap(allText);
        Set set = map.keySet();
        // 看是否在某个变量上？
        String newExp = null;
        DoubleRange exist = null;
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {
          DoubleRange element = (DoubleRange) iter.next();
          if (element.containsInt(index)) {
            exist = element;
            newExp = (String) map.get(element);
          }
        }

        if (newExp != null) {
          // 更新选中的变量
          String newValue = showSelector(null, "");
          if (newValue != null)
            try {
              // Replaces the token in place: it removes max - min characters starting at min, then
              // inserts the new name at min. Example: a range from 4 to 9 removes five characters
              // from offset 4.
              field.getDocument().remove( (int) exist.min,
                                         (int) exist.max - (int) exist.min);
              field.getDocument().insertString( (int) exist.min,
                  newValue, null);
            }
            catch (BadLocationException ex) {
            }
        }
        else { // 不在某个变量上，则看是否是单变量模型
          // When the caret is not on a token, the selector opens in expression mode always, and in
          // variableMode only when the field is empty. The pick is inserted at the caret.
          boolean show = false;
          if (!variableMode)
            show = true;
          else if ( (!show) && (allText.length() == 0)) { // 如果是空，则显示
            show = true;
          }
          if (show) {
            String newValue = showSelector(null, "");
            if (newValue != null)
              try {
                int pos = field.getCaretPosition();
                field.getDocument().insertString(pos, newValue, null);
              }
              catch (BadLocationException ex1) {
              }
          }
        }
      }
    }
  }
}
