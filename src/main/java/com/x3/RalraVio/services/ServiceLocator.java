/*
 * Looks up an AbstractService by name; ServiceManager implements it.
 */
package com.x3.RalraVio.services;

public interface ServiceLocator {
    public AbstractService getService(String name);
}
