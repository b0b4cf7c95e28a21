/*
 * Plain holder for an index, a name, an enabled flag and five integer settings, all zero, empty or
 * false by default.
 */
package com.zalnovia.channeleditor;

class ProtocolSettings {
	int index = 0;
	String name = "";
	boolean enabled = false;

	int parity = 0;
	int stopBits = 0;
	int dataBits = 0;
	int timeout = 0;
	int retries = 0;
}
