/*
 * A final class with no fields or methods, so it holds no state.
 */
package com.zalnovia.CyberLogic;

public final class EmptyFlag {
}
