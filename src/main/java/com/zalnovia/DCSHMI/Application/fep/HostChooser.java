package com.zalnovia.DCSHMI.Application.fep;

/**
 * Picks the host a channel is switched to, out of the connections that may run it; null cancels.
 */
public interface HostChooser {
    /**
     * Returns one of hosts, or null to leave the channel where it is.
     */
    FepConnection chooseHost(FepConnection[] hosts);
}
