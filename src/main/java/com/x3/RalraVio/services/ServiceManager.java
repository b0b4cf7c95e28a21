/*
 * Lazily created singleton holding services in a name-keyed map, plus one shared SelectionState.
 * The permission service is stored at construction under RM.gs("权限服务"), which getPermissionService
 * reads back. The graph service is found under RM.gs("图形服务") only after something registers it.
 */
package com.x3.RalraVio.services;

import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;

/**
 * 注册系统服务.
 */
public final class ServiceManager implements ServiceLocator {
    private static ServiceManager instance;

    private HashMap services = new HashMap();

    private SelectionState state = new SelectionState();

    private ServiceManager() {
        services.put(RM.gs("权限服务"), new PermissionService(this));
    }

    public static ServiceManager getInstance() {
        if (ServiceManager.instance == null) {
            ServiceManager.instance = new ServiceManager();
        }
        return ServiceManager.instance;
    }

    /**
     * 注册服务.
     * @param name 服务命名
     * @param srv 服务实例
     */
    public void register(String name, AbstractService srv) {
        // An existing name is overwritten, so registering under the permission key replaces the
        // built-in service.
        this.services.put(name, srv);
    }

    /**
     * 返回服务.
     * @param name 服务命名
     * @return 服务实例
     */
    public AbstractService getService(String name) {
        return ((AbstractService) this.services.get(name));
    }

    /**
     * 返回图形服务.
     * @return
     */
    public GraphPanelService getGraphService() {
        // Returns null until a service is registered under this key.
        return ((GraphPanelService) this.services.get(RM.gs("图形服务")));
    }

    /**
     * 返回权限服务.
     * @return
     */
    public PermissionService getPermissionService() {
        return ((PermissionService) this.services.get(RM.gs("权限服务")));
    }

    public SelectionState getState() {
        return (this.state);
    }

}
