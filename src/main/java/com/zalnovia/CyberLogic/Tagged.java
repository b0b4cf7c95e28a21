/*
 * A marker interface with no methods; implementing it adds no behaviour.
 */
package com.zalnovia.CyberLogic;

public interface Tagged {
}
