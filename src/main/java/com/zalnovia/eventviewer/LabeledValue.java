/*
 * Pairs an integer code and index with a label; toString returns only the label, so Swing lists
 * and combo boxes display just that text.
 */
package com.zalnovia.eventviewer;

/**
 * 供组合框和选择框使用的，带标签的值对象
 */
class LabeledValue {
  int code;
  int index;
  String label;

  public LabeledValue(int code, int index, String label) {
    this.code = code;
    this.index = index;
    this.label = label;
  }

  public String toString() {
    return label;
  }
}
