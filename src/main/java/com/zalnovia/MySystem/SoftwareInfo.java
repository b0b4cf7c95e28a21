/*
 * Abstract contract that pairs an application model with the names of its modules, for subclasses
 * to supply.
 */
package com.zalnovia.MySystem;

import com.zalnovia.DCSHMI.XApplication.AbstractApplicationModel;

public abstract class SoftwareInfo {
	private int type ;
	public abstract AbstractApplicationModel getApplication();
    public abstract String[] getModuleNames();

}
