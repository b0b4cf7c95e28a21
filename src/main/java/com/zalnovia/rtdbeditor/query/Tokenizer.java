/*
 * Declares splitting an input string into an array of tokens.
 */
package com.zalnovia.rtdbeditor.query;

public abstract interface Tokenizer
{
  public abstract String[] tokenize(String input);
}
