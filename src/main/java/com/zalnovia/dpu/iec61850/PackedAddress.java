/*
 * Holds address fields for a point; pack combines highByte, midByte and lowByte into packed.
 */
package com.zalnovia.dpu.iec61850;

class PackedAddress{
	int index=0;
	String label=null;
	String text=null;
	int lowByte;
	int kind;
	int flags=0;
	int packed=0;
	int highByte=0;
	int midByte= 0;
	int port = 0;
	int sentinel=-1;

	/**
	 * Uses shifted addition: high 1, mid 2, low 3 give 0x01020003.
	 */
	public void pack(){
		packed = 0;
		packed += highByte<<24;
		packed += midByte<<16;
		packed += lowByte;
	}
}
