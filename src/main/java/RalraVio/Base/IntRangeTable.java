/*
 * Maps closed double ranges to integer kinds, keeping KindPoint entries in insertion order in one
 * Vector. Entries come in through addPair, appendPair, copyFrom or Load, are edited by index, and
 * are looked up by position through getValueInRange. Save and Load share one binary layout through
 * XArchive: an int count, then for each entry two doubles for the range and an int kind.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class IntRangeTable extends RangeValueTable {
	private Vector pairs;

	public Object Clone() {
		IntRangeTable ret = new IntRangeTable();
		for (KindPoint kp : (Vector<KindPoint>) pairs) {
			ret.appendPair(kp.copy());
		}
		return ret;
	}

	/**
	 * A null value stores kind 1; any other value must be an Integer, or the cast throws
	 * ClassCastException.
	 */
	public Object addPair(double posx, double postop, Object val) {
		KindPoint p = new KindPoint(posx, postop, val == null ? 1 : (int) ((Integer) val));
		pairs.add(p);
		return p;
	}

	public Class getVarClass() {
		return String.class;
	}

	public int getsize() {
		return pairs.size();
	}

	public String toString() {
		return "" + getsize() + " items";
	}

	/**
	 * Scans in insertion order and returns the first entry whose range holds dpos, so overlaps
	 * resolve to the earlier entry; with [0,10]->1 and [5,20]->2, 7 yields 1, 15 yields 2 and 25
	 * yields null.
	 */
	public Object getValueInRange(double dpos) {
		for (KindPoint kp : (Vector<KindPoint>) pairs) {
			if (dpos >= kp.posX) {
				if (dpos <= kp.posY) {
					return kp.kind;
				}
			}
		}

		return null;
	}

	public String getValueType() {
		return "Integer";
	}

	public void setRange(int index, DoubleRange dd) {
		((KindPoint) pairs.get(index)).posX = dd.getMin();
		((KindPoint) pairs.get(index)).posY = dd.getMax();
	}

	public void setValue(int index, Object val) {
		((KindPoint) pairs.get(index)).kind = (Integer) val;
	}

	public KindPoint getPair(int index) {
		return (KindPoint) pairs.get(index);
	}

	/**
	 * Returns a new DoubleRange, so changing it does not alter the stored entry; setRange is the
	 * way to write a range back.
	 */
	public DoubleRange getRange(int index) {
		return new DoubleRange(((KindPoint) pairs.get(index)).posX, ((KindPoint) pairs.get(index)).posY);
	}

	public Object getValue(int index) {
		return (Object) Integer.valueOf(((KindPoint) pairs.get(index)).kind);
	}

	public void appendPair(KindPoint pair) {
		pairs.add(pair);
	}

	public void removePair(int index) {
		pairs.remove(index);
	}

	public boolean Copy(Object src, boolean dp) {
		copyFrom((IntRangeTable) src);
		return true;
	}

	public Object Clone(boolean sz) {
		return clone();
	}

	public IntRangeTable clone() {
		IntRangeTable ret = new IntRangeTable();
		for (KindPoint kp : (Vector<KindPoint>) pairs) {
			ret.appendPair(kp.copy());
		}
		
		return ret;
		
	}

	/**
	 * Clears this table first, then appends a KindPoint.copy of each source entry in order.
	 */
	public void copyFrom(IntRangeTable t) {
		pairs.clear();
		for (int i = 0; i < t.getsize(); i++) {
			pairs.add(t.getPair(i).copy());
		}
	}

	/**
	 * An IOException ends reading, and entries added before it stay in the table.
	 */
	public void Load(XArchive br) {
		int version = 0;
		try {
			int count = br.readInt();
			for (int i = 0; i < count; i++) {
				double st = br.readDouble();
				double ed = br.readDouble();
				int val = br.readInt();
				addPair(st, ed, val);
			}
		} catch (IOException e) {
		}
	}

	public void Save(XArchive bw) {
		int count = pairs.size();
		try {
			bw.writeInt(count);
			for (int i = 0; i < count; i++) {
				KindPoint kp = (KindPoint) pairs.get(i);
				bw.writeDouble(kp.posX);
				bw.writeDouble(kp.posY);
				bw.writeInt(kp.kind);
			}
		} catch (IOException e) {
		}
	}

	public IntRangeTable() {
		pairs = new Vector();
	}
}
