/*
 * Declares an empty final class with no members or behavior.
 */
package com.zalnovia.DCSHMI.Application.channel;

public final class Placeholder {
}
