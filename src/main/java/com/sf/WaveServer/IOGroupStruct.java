/*
 * Pairs an integer group ID with a name that toString returns.
 */
package com.sf.WaveServer;

class IOGroupStruct
{
	int iGroupID;
	String strGroupName;
	@Override	
	public String toString( ) { return strGroupName; } 
}
