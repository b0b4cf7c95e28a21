/*
 * Handler that ServiceRegistry.invoke calls with the method name and params it was given.
 */
package com.x3.RalraVio;

public interface ServiceHandler {
  public void handle(String method, Object[] params) throws ServiceException;
}
