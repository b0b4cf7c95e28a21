/*
 * getSource always returns null, so it never gives a DeviceLink.
 */
package com.zalnovia.CyberLogic.Comm;

public final class SourceHolder {
    public DeviceLink getSource() throws CommonException {
        return null;
    }

}
