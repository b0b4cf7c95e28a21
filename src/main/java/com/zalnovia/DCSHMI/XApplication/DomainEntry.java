package com.zalnovia.DCSHMI.XApplication;

import RalraVio.World.Domain;
import RalraVio.World.WorldStore;

/**
 * <p>Title: DomainEntry</p>
 * <p>Description: a domain together with its storage</p>
 */
public final class DomainEntry {
    /** model */
    protected Domain module = null;

    /** resource */
    protected WorldStore resource = null;

    /**
     * constructor
     * @param module Domain
     * @param resource WorldStore
     */
    public DomainEntry(Domain module, WorldStore resource) {
        // Pairs a domain with its storage. resource is null when no store exists for the domain's
        // storage type.
        this.module = module;
        this.resource = resource;
    }

    public Domain getModule() {
        return module;
    }

    public WorldStore getResource() {
        return resource;
    }
}
