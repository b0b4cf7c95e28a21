/*
 * Callback receiving Initialize's status text; reports are dropped unless one is registered.
 */
package com.zalnovia.CyberDomain;

public interface CyberDomainServerWatcher
{
  public void onStateReport(String report);
}
