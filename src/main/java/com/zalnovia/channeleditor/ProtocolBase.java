/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnovia.channeleditor;

public class ProtocolBase {
}
