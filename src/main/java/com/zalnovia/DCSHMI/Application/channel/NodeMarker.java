/*
 * Empty final class with no fields or methods.
 */
package com.zalnovia.DCSHMI.Application.channel;

public final class NodeMarker {
}
