/*
 * Holds nLuboTime plus preallocated AI (10) and DI (20) integer arrays.
 */
package com.sf.WaveServer;

class ProfibusDPLuboData
{
	int nLuboTime;
	int[] AIData = new int[10];
	int[] DIData = new int[20];
}
