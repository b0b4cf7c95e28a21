/*
 * Packs an id into a DPU part in bits 24–31, an IO part read from bits 16–22 (mask 0x7f), a group
 * part in bits 8–15 and a point in bits 0–7. formID builds ids, the get methods extract parts, the
 * change methods replace parts, and the key-string methods format dotted text.
 */
package com.zalnovia.realdb;

public class IDUtils
{
	public static int DPU_SHIFT = 24;

	public static int IO_SHIFT = 16;

	public static int GROUP_SHIFT = 8;

	public static int POINT_SHIFT = 0;

	public IDUtils()
	{
	}

	public static int getDPU(int id)
	{
		return id >> (DPU_SHIFT) & 0xff;
	}

	public static int getIO(int id)
	{
		return id >> (IO_SHIFT) & 0x7f;
	}

	public static int changeDPUPart(int id, int dpu)
	{
		// Keeps the low 24 bits. For example, changeDPUPart(0x01020304, 5) is 0x05020304.
		return (dpu << DPU_SHIFT) + (id & 0xffFFFF);
	}

	public static int changeIOPart(int id, int io)
	{
		// Keeps the DPU part and the low 16 bits and replaces only IO.
		return (getDPU(id)  << DPU_SHIFT) + (io << IO_SHIFT) + (id & 0xffff);
	}

	public static int changeDPUIOPart(int id, int dpu, int io)
	{
		return (dpu << DPU_SHIFT) + (io << IO_SHIFT) + (id & 0xffff);
	}

	/**
	 * Parts are added without masking, so a point above 0xffff spills into the IO bits.
	 */
	public static int formID(int dpu, int io, int point)
	{
		return (dpu << DPU_SHIFT) + (io << IO_SHIFT) + point;
	}

	public static int formID(int dpu, int io, int group, int point)
	{
		return (dpu << DPU_SHIFT) + (io << IO_SHIFT) + (group << GROUP_SHIFT)
				+ point;
	}

	public static int getDPUShiftValue(int dpu)
	{
		return (dpu << DPU_SHIFT);
	}

	public static int getIOShiftValue(int io)
	{
		return (io << IO_SHIFT);
	}
	
	public static String getKeyString(int key)
	{
		return String.valueOf(key >> (DPU_SHIFT) & 0xff) + "." + String.valueOf(key >> (IO_SHIFT) & 0x7f) + "."
				+ String.valueOf(key >> (GROUP_SHIFT) & 0xff) + "." + String.valueOf(key & 0xff);

	}
	
	/**
	 * The same id gives "1.2.772", since the low 16 bits 0x0304 are 772.
	 */
	public static String getKeyString3Part(int key)
	{
		return String.valueOf(key >> (DPU_SHIFT) & 0xff) + "." + String.valueOf(key >> (IO_SHIFT) & 0x7f) + "."
				+ String.valueOf(key & 0xffff);
	}
}
