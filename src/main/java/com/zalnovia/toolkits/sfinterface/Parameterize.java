/*
 * Single-method hook through which a caller hands an untyped parameter object to an implementer.
 */
package com.zalnovia.toolkits.sfinterface;

public interface Parameterize {
	public void setParameter(Object param);
}
