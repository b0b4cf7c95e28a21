/*
 * Empty final class in the channel debug package, declaring no members.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

public final class ChannelDebugStub {
}
