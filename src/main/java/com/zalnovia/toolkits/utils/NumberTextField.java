package com.zalnovia.toolkits.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class NumberTextField extends JTextField implements ActionListener, FocusListener {

  //======================================================================
  //构造方法
  public NumberTextField() {
    this(true);
  }

  /**
   * 本方法的功能是浮点型文本框。
   * @param boolean 是否按下Enter键能触发ActionListener。
   */
  public NumberTextField(boolean addAction) {
    // Defaults to 16 integer digits and no decimals.
    this(16, 0, addAction);
  }

  /**
   * 本方法的功能是浮点型文本框。
   * @param int 整数长度。
   */
  public NumberTextField(int intPartLen) {
    this(intPartLen, true);
  }

  /**
   * 本方法的功能是浮点型文本框。
   * @param int 整数长度。
   * @param boolean 是否按下Enter键能触发ActionListener。
   */
  public NumberTextField(int intPartLen, boolean addAction) {
    this(intPartLen, 0, addAction);
  }

  /**
   * 本方法的功能是浮点型文本框。
   * @param int 整数长度或文本总长度。
   * @param int 小数长度。
   */
  public NumberTextField(int maxLen, int decLen) {
    this(maxLen, decLen, true);
  }

  /**
   * 本方法的功能是浮点型文本框。
   * @param int 整数长度或文本总长度。
   * @param int 小数长度。
   * @param boolean 是否按下Enter键能触发ActionListener。
   */
  public NumberTextField(int maxLen, int decLen, boolean addAction) {
    super();
    // judge reads minValue and maxValue from this document. Replacing it with another Document
    // type makes judge throw ClassCastException.
    setDocument(new RalraVio.Utility.c.NumericDocument(maxLen, decLen));
    super.setHorizontalAlignment(JTextField.RIGHT);
    if (addAction) {
      addActionListener(this);
    }
    addFocusListener(this);
  }

  /**
   * 本方法的功能是浮点型文本框。
   * @param int 整数长度或文本总长度。
   * @param int 小数长度。
   * @param double 最小值。
   * @param double 最大值。
   * @param boolean 是否按下Enter键能触发ActionListener。
   */
  public NumberTextField(int maxLen, int decLen, double minRange, double maxRange, boolean addAction) {
    super();
    setDocument(new RalraVio.Utility.c.NumericDocument(maxLen, decLen, minRange, maxRange));
    super.setHorizontalAlignment(JTextField.RIGHT);
    if (addAction) {
      addActionListener(this);
    }
    addFocusListener(this);
  }

  //======================================================================
  //功能方法judge，判断文本能否解析为数字；
  public boolean judge() {
    // Returns true whenever the whole text parses as a double, and false for empty text. The
    // field's text is never changed here.
    double dValue = 0;
    String strText = getText();
    try {
      dValue = Double.parseDouble(strText);
      if (dValue < ( (RalraVio.Utility.c.NumericDocument) getDocument()).minValue) {
        dValue = ( (RalraVio.Utility.c.NumericDocument) getDocument()).minValue;
      }
      if (dValue > ( (RalraVio.Utility.c.NumericDocument) getDocument()).maxValue) {
        dValue = ( (RalraVio.Utility.c.NumericDocument) getDocument()).maxValue;
      }
      return true;
    }
    catch (NumberFormatException ex) {
      return false;
    }
  }

  //======================================================================
  //功能方法actionPerformed，用于响应回车动作；
  public void actionPerformed(ActionEvent e) {
    if (judge()) {
      transferFocus();
    }
  }

  //实现focusGained方法；
  public void focusGained(FocusEvent e) {
    // Selecting all on focus lets typing replace the old number.
    selectAll();
  }

  //实现focusLost，文本不合法时保持焦点
  public void focusLost(FocusEvent e) {
    // While the text does not parse, focus is requested back, so an empty field keeps pulling
    // focus.
    if (! (judge())) {
      requestFocus();
    }
  }
}
