/*
 * Mutable protocol entry: a status code, an identifier and a library base name, starting as 0 and
 * empty strings.
 */
package com.zalnovia.channeleditor;

class ProtocolRule {
	int 	status = 0;
	String	identifier;
	String	libraryName;

	ProtocolRule() {
		status = 0;
		identifier = "";
		libraryName = "";
	}
}
