/*
 * Named module contract: an initialization step that may throw, a restart query and a runtime
 * setter.
 */
package com.zalnovia.DCSHMI.XApplication;

public interface XAppModule {
    public String getModuleName();
    public void initialize() throws Exception;
    public boolean bNeedRestart();
    public void setRuntime();
}
