/*
 * Tests one Channel and returns true when it passes the filter.
 */
package com.zalnovia.DCSHMI.Application.channel;

import com.zalnovia.DCSHMI.Application.fep.Channel;

public abstract interface FepPredicate {

    public abstract boolean accept(Channel channel);
}
