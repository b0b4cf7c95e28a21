/*
 * Checked exception carrying only a message, thrown by ServiceRegistry.invoke and by
 * ServiceHandler implementations.
 */
package com.x3.RalraVio;

public final class ServiceException
extends Exception {
  public ServiceException(String message) {
    super(message);
  }
}
