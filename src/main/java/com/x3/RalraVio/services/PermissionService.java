/*
 * The permission service, registered under the resource name 权限服务. isAllowed delegates to the
 * PermissionCheck given through setPermissionCheck.
 */
package com.x3.RalraVio.services;

import com.zalnovia.toolkits.utils.RM;

public class PermissionService extends AbstractService {
    PermissionCheck permissionCheck;

    public PermissionService(ServiceManager manager) {
        super(manager, RM.gs("权限服务"));
    }

    /**
     * @param pc
     */
    public void setPermissionCheck(PermissionCheck pc) {
        this.permissionCheck = pc;
    }

    /**
     * Allows everything when no check is set.
     * @param code
     * @return
     */
    public boolean isAllowed(int code) {
        if (this.permissionCheck != null) {
            return (this.permissionCheck.allows(code));
        }
        return (true);
    }

    /**
     * These three overrides report the service as active, accessible for any operation and
     * read-only, whatever its state.
     */
    @Override
    public boolean isActive() {
        return (true);
    }

    @Override
    public boolean canAccess(String name, Object[] args) {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

}
