package com.x3.RalraVio.services;

/**
 * Plugged into PermissionService; while none is set, every code is allowed.
 */
public interface PermissionCheck {
    /**
     * 判別該code是否被允許.
     * @param code the permission code to check.
     * @return true if allowed.
     */
    boolean allows(int code);
}
