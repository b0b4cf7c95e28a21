package com.zalnovia.CyberLogic.Model;

/**
 * Receives text to print; ConsolePrinter sends it to standard output.
 */
public interface PrintSink
{
  /**
   *
   * @param text String
   */
  public void print(String text);
}
