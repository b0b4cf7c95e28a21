/*
 * Holds an event number, three strings, an int and two timestamps created eagerly.
 */
package com.sf.WaveServer;

class indexStruct
{
	int ieventNum;
	String szeventName;
	String szdevice;
    String szsaveTime;
    int iiconColor;
	
    indexTimeStruct starttime=new indexTimeStruct();
	indexTimeStruct savetime=new indexTimeStruct();
}
