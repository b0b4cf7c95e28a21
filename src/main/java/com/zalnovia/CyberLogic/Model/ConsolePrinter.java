/*
 * Prints each text to standard output, one line per call.
 */
package com.zalnovia.CyberLogic.Model;

public final class ConsolePrinter implements PrintSink
{
  /**
   *
   * @param text String
   */
  public void print(String text)
  {
    System.out.println(text);
  }
}
