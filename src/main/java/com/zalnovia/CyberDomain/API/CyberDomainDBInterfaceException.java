/*
 * Checked exception carrying the message of a failed database operation or a missing connection.
 */
package com.zalnovia.CyberDomain.API;

public final class CyberDomainDBInterfaceException extends Exception {
	
	public CyberDomainDBInterfaceException(String err) {
		super(err);
	}

}
