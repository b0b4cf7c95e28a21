/*
 * Eagerly created singleton mapping keys to ServiceHandler objects. The static register adds or
 * replaces a handler, and invoke dispatches the method and params to it.
 */
package com.x3.RalraVio;

import java.util.HashMap;

public final class ServiceRegistry {
  private static ServiceRegistry instance = new ServiceRegistry();

  private HashMap services = new HashMap();

  private ServiceRegistry() {

  }

  public static ServiceRegistry getInstance() {
    return instance;
  }

  public static void register(String key, ServiceHandler handler) {
    instance.services.put(key, handler);
  }

  public static void invoke(String key, String method, Object[] params) throws
      ServiceException {
    ServiceHandler h = (ServiceHandler)instance.services.get(key);
    // An unregistered key fails with ServiceException instead of returning.
    if (h == null) {
      throw new ServiceException("service not existed");
    }
    h.handle(method, params);
  }
}
