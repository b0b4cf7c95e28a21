package com.x3.RalraVio.services;

/**
 * 服务基类.
 */
public abstract class AbstractService {
    protected ServiceManager manager = null;

    /**
     * Package-private; it stays empty unless the two-argument constructor or setName sets it.
     */
    String name = "";

    /** 构造实体. */
    public AbstractService(ServiceManager manager) {
        // Leaves the name empty; subclasses using this constructor must call setName to be found
        // by name.
        this.manager = manager;
    }

    /**
     * @param manager
     * @param name
     */
    public AbstractService(ServiceManager manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    public String getName() {
        return (this.name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 是否运行中.
     * @return
     */
    public abstract boolean isActive();

    /**
     * 判定是否可访问.
     * @param op 操作数
     * @param args 其余参数
     * @return true表示可访问
     */
    public abstract boolean canAccess(String op, Object[] args);

    /**
     * 是否只读.
     * @return
     */
    public abstract boolean isReadOnly();
}
