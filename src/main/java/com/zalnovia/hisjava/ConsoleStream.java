/*
 * Redirects System.out into a Swing text area. The constructor wraps the current System.out and
 * installs itself in its place. Each overridden print or println first wipes the area once it
 * holds more than the line limit, then appends, then moves the caret to the end. Overloads not
 * overridden here keep PrintStream's behaviour and write to the wrapped original stream.
 */
package com.zalnovia.hisjava;

public class ConsoleStream extends java.io.PrintStream {

  javax.swing.JTextArea textArea = null;
  int maxLines = 10;

  public ConsoleStream(javax.swing.JTextArea area, int maxlines) {
    super(System.out);
    this.textArea = area;
    this.maxLines = maxlines;
    System.setOut(this);
  }

  /**
   * The whole text is cleared, not trimmed: with maxLines 100, the first write made while the area
   * reports 101 lines empties it before appending.
   */
  public void clearIfFull() {
    if (textArea.getLineCount() > maxLines) {
      textArea.setText("");
      textArea.revalidate();
    }
  }

  /**
   * Placing the caret at the end of the last line makes an enclosing scroll pane follow new
   * output; a bad offset is ignored.
   */
  public void scrollToEnd() {
    try {
      textArea.setCaretPosition(textArea.getLineEndOffset(textArea.getLineCount() - 1));
    }
    catch (javax.swing.text.BadLocationException e) {
    }
  }

  @Override
  public void println(String s) {
    clearIfFull();
    textArea.append(s + '\n');
    scrollToEnd();
  }

  @Override
  public void print(String s) {
    clearIfFull();
    textArea.append(s);
    scrollToEnd();
  }

  @Override
  public void println(int i) {
    clearIfFull();
    textArea.append(i + "\n");
    scrollToEnd();
  }

  @Override
  public void print(int i) {
    clearIfFull();
    textArea.append(i + "");
    scrollToEnd();
  }

  @Override
  public void println(boolean i) {
    clearIfFull();
    textArea.append(i + "\n");
    scrollToEnd();
  }

  @Override
  public void print(boolean i) {
    clearIfFull();
    textArea.append(i + "");
    scrollToEnd();
  }

  @Override
  public void println(float i) {
    clearIfFull();
    textArea.append(i + "\n");
    scrollToEnd();
  }

  @Override
  public void print(float i) {
    clearIfFull();
    textArea.append(i + "");
    scrollToEnd();
  }

  @Override
  public void println(long i) {
    clearIfFull();
    textArea.append(i + "\n");
    scrollToEnd();
  }

  @Override
  public void print(long i) {
    clearIfFull();
    textArea.append(i + "");
    scrollToEnd();
  }

  @Override
  public void println(Object obj) {
    clearIfFull();
    String s = String.valueOf(obj);
    textArea.append(s + '\n');
    scrollToEnd();
  }

  @Override
  public void print(Object obj) {
    clearIfFull();
    String s = String.valueOf(obj);
    textArea.append(s);
    scrollToEnd();
  }
}
