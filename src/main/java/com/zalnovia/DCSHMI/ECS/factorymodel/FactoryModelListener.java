package com.zalnovia.DCSHMI.ECS.factorymodel;

/**
 * FactoryModel calls load from its constructor and save from detach.
 */
public interface FactoryModelListener {

    /**
     * FactoryModel.load
     *
     * @param fm FactoryModel
     */
    void load(FactoryModel fm);

    /**
     * FactoryModel.save
     *
     * @param fm FactoryModel
     */
    void save(FactoryModel fm);
}
