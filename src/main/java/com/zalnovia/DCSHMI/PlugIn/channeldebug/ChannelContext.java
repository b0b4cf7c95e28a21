/*
 * Groups a MessageHub and a MessageBroadcaster in two package-private fields, with no behavior of
 * its own.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

public final class ChannelContext
{
    MessageHub       state;
    MessageBroadcaster  config;
}
