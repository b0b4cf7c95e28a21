/*
 * Checked exception declared by the sync pass and rethrown by SynchronizeDataThread.work.
 */
package com.zalnovia.CyberDomain;

public final class CyberDomainServerRuntimeException extends Exception
{
  public CyberDomainServerRuntimeException(String err)
  {
    super(err);
  }
}
