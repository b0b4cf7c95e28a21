/*
 * Maps numeric ranges to colors: each ColorPoint holds a closed range posX..posY and a color, kept
 * in insertion order. Lookups scan that list in order, and Save and Load use the same layout of a
 * count followed by two doubles and a color for each point.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

public class JRangeToColorPair extends RangeValueTable {
	@Override
	public Object addPair(double posA, double posB, Object var) {
		// A null value falls back to yellow, so each point added here has a color.
		ColorPoint cp = new ColorPoint(posA, posB, var == null ? Color.YELLOW: (Color)var);
		pairs.add(cp);
		return cp;
	}

	@Override
	public String toString() {
		return getsize() + " items";
	}

	@Override
	public Object Clone() {
		JRangeToColorPair r = new JRangeToColorPair();
		for (ColorPoint p : (Vector<ColorPoint>) pairs) {
			r.addPair(p.copy());
		}
		return r;
	}

	@Override
	public int getsize() {
		return pairs.size();
	}

	@Override
	public Class getVarClass() {
		return Color.class;
	}

	@Override
	public Object getValueInRange(double posA) {
		for (ColorPoint p : (Vector<ColorPoint>) pairs) {
			// Bounds are inclusive and the first matching point wins; with 0..10 red added before
			// 5..20 blue, 7 gives red, 20 gives blue and 25 gives null.
			if (posA >= p.posX && posA <= p.posY) {
				return p.color;
			}
		}
		return null;
	}

	@Override
	public void setRange(int nIndex, DoubleRange range) {
		get(nIndex).posX = range.getMin();
		get(nIndex).posY = range.getMax();
	}

	@Override
	public void setValue(int nIndex, Object var) {
		get(nIndex).color = (Color) var;
	}

	public ColorPoint get(int i) {
		return (ColorPoint) pairs.get(i);
	}

	@Override
	public DoubleRange getRange(int nIndex) {
		return new DoubleRange(get(nIndex).posX, get(nIndex).posY);
	}

	@Override
	public Object getValue(int nIndex) {
		return get(nIndex).color;
	}

	public Color getColor(int nIndex) {
		return get(nIndex).color;
	}

	/**
	 * 表
	 */
	private Vector pairs = new Vector();

	public void addPair(ColorPoint p_colPoint) {
		pairs.add(p_colPoint);
	}

	@Override
	public void removePair(int nIndex) {
		pairs.remove(nIndex);
	}

	@Override
	public String getValueType() {
		return "Color";
	}

	public boolean Copy(Object o, boolean bMediaRef) {
		Copy((JRangeToColorPair) o);
		return true;
	}

	public Object Clone(boolean bMediaRef) {
		return clone();
	}

	@Override
	public JRangeToColorPair clone() {
		JRangeToColorPair r = new JRangeToColorPair();
		for (ColorPoint p : (Vector<ColorPoint>) pairs) {
			r.addPair(p.copy());
		}
		return r;
	}

	public void Copy(JRangeToColorPair libRangeToColorPair) {
		// Clearing first makes this a replacement rather than an append.
		pairs.clear();
		for (int i = 0; i < libRangeToColorPair.getsize(); i++) {
			pairs.add(libRangeToColorPair.get(i).copy());
		}
	}

	public void Load(XArchive ar) {
		try {
			int nI = ar.readInt();
			for (int i = 0; i < nI; i++) {
				// Arguments are evaluated left to right, so the first double is the range start,
				// as Save writes it. Load does not clear existing points, and on a read failure
				// the exception is dropped and the points read so far stay.
				addPair(ar.readDouble(), ar.readDouble(), (Color)ar.readObject());
			}
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
	}

	public void Save(XArchive ar) {
		int nI = pairs.size();
		try {
			ar.writeInt(nI);
			for (int i = 0; i < nI; i++) {
				ColorPoint p = (ColorPoint) pairs.get(i);
				ar.writeDouble(p.posX);
				ar.writeDouble(p.posY);
				ar.writeObject(p.color);
			}
		} catch (IOException e) {
		}
	}
}
