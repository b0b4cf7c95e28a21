package com.zalnovia.CyberLogic.Model;

/**
 * Notified with the page that was added or removed.
 */
public interface PageListener
{
  /**
   *
   * @param page LogicPage
   */
  void onPageAdded(LogicPage page);

  /**
   *
   * @param page LogicPage
   */
  void onPageRemoved(LogicPage page);
}
