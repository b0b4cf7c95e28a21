package com.zalnovia.CyberLogic.Model;

/**
 * Looks up a StringPair by block number.
 */
public interface BlockProvider
{
  /**
   *
   * @param blockNumber int
   * @return StringPair
   */
  public StringPair getBlock(int blockNumber);
}
