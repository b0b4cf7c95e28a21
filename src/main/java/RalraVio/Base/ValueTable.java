/*
 * Stores an ordered list of Point3D items and looks up the value whose range contains a given
 * number. Each item is a closed range from coordX to coordY mapped to a Double in coordZ. Items
 * can be edited by index and copied through Point3D.copy. The table is written to and read from an
 * XArchive as a count followed by three doubles per item.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class ValueTable extends RangeValueTable {
	private Vector items = new Vector();

	/**
	 * obj must be a ValueTable, and its items replace this table's items.
	 */
	public boolean Copy(Object obj,boolean bDeep) {
		this.copyFrom((ValueTable)obj);
		return true;
	}
	public Object Clone(boolean bDeep) {
		return this.clone();
	}

	@Override
	public Object Clone() {
		ValueTable t = new ValueTable();
		Iterator it = items.iterator();
		while(it.hasNext()){
			Point3D pt = (Point3D)it.next();
			t.addItem(pt.copy());
		}
		return t;
	}

	/**
	 * A null z becomes 1.0, and any other z must be a Double or the cast throws
	 * ClassCastException; returns the new Point3D.
	 */
	public Object addPair(double x1, double x2, Object z) {
		Point3D pt3d = new Point3D(x1, x2, z==null?1.0:(Double)z);
    items.add(pt3d);
		return pt3d;
	}

	public int getsize() {
		return items.size();
	}
	public String toString() {
		return getsize() + " items";
	}

  /**
   * Overwrites the bounds of an existing item; an index outside the list throws
   * ArrayIndexOutOfBoundsException.
   */
  public void setRange(int index,  DoubleRange range) {
    ((Point3D)items.get(index)).coordX = range.getMin();
    ((Point3D)items.get(index)).coordY = range.getMax();
  }

  /**
   * Scans in insertion order and returns the first item whose inclusive range holds x. With
   * [0,10]→2.0 and [5,15]→3.0, x=7 gives 2.0; null means no range matched.
   */
  public Object getValueInRange(double x) {
    for(Object obj : items) {
      if(x >= ((Point3D)obj).coordX && x <= ((Point3D)obj).coordY ) {
        return ((Point3D)obj).coordZ;
      }
    }
    return null;
  }
  
  /**
   * value must be a Double, or the cast throws ClassCastException.
   */
  public void setValue(int index, Object value) {
    ((Point3D)items.get(index)).coordZ = (Double)value;
  }

  public String getValueType() {
    return "Double"; //z normally has default value 1.0D
  }

  public Point3D getItem(int idx) {return (Point3D)items.get(idx);}

	public Class getVarClass() {return String.class;}

  public DoubleRange getRange(int index) {
    return new DoubleRange(((Point3D)items.get(index)).coordX, ((Point3D)items.get(index)).coordY);
  }
  public Object getValue(int index) {
    return ((Point3D)items.get(index)).coordZ;
	}
	public void addItem(Point3D pt) {
		items.add(pt);
	}
  public void removePair(int idx) {
    items.remove(idx);
  }
	public ValueTable clone() {
		ValueTable t = new ValueTable();
		Iterator it = items.iterator();
		while(it.hasNext()){
			Point3D pt = (Point3D)it.next();
			t.addItem(pt.copy());
		}
		return t;
	}

	/**
	 * Clears this table first, then appends a Point3D.copy of each of other's items.
	 */
	public void copyFrom(ValueTable other) {
		items.clear();
		for (int i = 0; i < other.getsize(); i++) {
			items.add((other.getItem(i)).copy());
		}
	}
	
	/**
	 * Reads a count, then that many x, y, z triples, appending to the existing items rather than
	 * replacing them. An IOException stops reading and keeps the pairs already added.
	 */
	public void Load( XArchive ar ) {
		try {
			int j = ar.readInt();
			for(int i = 0; i < j; i++) {
				double x1 = ar.readDouble();
				double y1 = ar.readDouble();
				double z = ar.readDouble();
        addPair(x1, y1, z);
			}
		} catch(IOException ioex) {
		}
	}
	/**
	 * Writes the item count, then x, y and z for each item, the layout Load reads back. An
	 * IOException ends the write with no error raised.
	 */
	public void Save( XArchive ar ) {
    int i = 0;
    int j = items.size();
    try {
      ar.writeInt(j);
      while(i < j) {
        Point3D point = (Point3D)items.get(i);
        double coord1 = point.coordX;
        double coord2 = point.coordY;
        double coord3 = point.coordZ;
        ar.writeDouble(coord1);
        ar.writeDouble(coord2);
        ar.writeDouble(coord3);
        i++;
      }
    } catch (IOException ioexception) {
    }

	}

}
