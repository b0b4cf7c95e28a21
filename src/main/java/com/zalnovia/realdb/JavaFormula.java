/*
 * Packs formula settings into a fixed-layout, native-order byte record and passes it to a native
 * check of whether the formula is valid.
 */
package com.zalnovia.realdb;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class JavaFormula {

	private byte[] data;

	private native boolean isFormulaValid(byte data[]);

	public JavaFormula(String formulacname, String formulaname, int formuladesc,
				String script, int chktime, int period)
	{
		// 896 bytes: size int, 40-byte cname, 240-byte name, desc int, 600-byte script, chktime
		// and period ints.
		ByteBuffer bodybuf = ByteBuffer.allocate(4 * 4 + 40 + 240 + 600);
		bodybuf.order(ByteOrder.nativeOrder());
		bodybuf.position(0);

		// now the body
		bodybuf.putInt(0); //lSize
		int i;
		byte[] bt = new byte[40];
		// Zero-padded, default-charset bytes; text longer than its field throws
		// ArrayIndexOutOfBoundsException.
		byte[] val = formulacname.getBytes();
		for (i = 0; i < val.length; i++)
			bt[i] = val[i];
		bodybuf.put(bt);

		bt = new byte[240];
		val = formulaname.getBytes();
		for (i = 0; i < val.length; i++)
			bt[i] = val[i];
		bodybuf.put(bt);

		bodybuf.putInt(formuladesc);

		bt = new byte[600];
		val = script.getBytes();
		for (i = 0; i < val.length; i++)
			bt[i] = val[i];
		bodybuf.put(bt);

		bodybuf.putInt(chktime);
		bodybuf.putInt(period);

		data = bodybuf.array();
	}

	public boolean isFormulaValid() {
		return isFormulaValid(data);
	}

}
