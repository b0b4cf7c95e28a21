/*
 * Keeps the ordered condition list of MultiConditionColorDriver in a raw Vector and archives it as
 * a count followed by each condition's expression and color. copy and Clone clone every condition,
 * so a copied list holds its own condition objects.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.IXClone;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

public class MultiConditionColors implements IXStorage, IXClone {

	public Vector mccs;

	public MultiConditionColors() {
		mccs = new Vector();
	}

	@Override
	public boolean Copy(Object obj, boolean flag) {
		this.copy((MultiConditionColors) obj);
		return true;
	}

	@Override
	public String toString() {
		// Summary text with the number of conditions between two translated words.
		return RM.gs("已设置") + mccs.size() + RM.gs("个驱动项");
	}

	public void clear() {
		mccs.clear();
	}

	public void remove(int index) {
		mccs.remove(index);
	}

	public void addDefault() {
		mccs.add(new MultiConditionColor());
	}

	public int size() {
		return mccs.size();
	}

	/**
	 * Vector rules apply: a bad index throws ArrayIndexOutOfBoundsException, and each element is
	 * cast to MultiConditionColor.
	 */
	public MultiConditionColor get(int index) {
		return (MultiConditionColor) mccs.get(index);
	}

	public void set(int index, MultiConditionColor condition) {
		mccs.set(index, condition);
	}

	/**
	 * The list is cleared first, so copying a list into itself leaves it empty.
	 */
	public void copy(MultiConditionColors p) {
		mccs.clear();
		int len = p.mccs.size();
		for (int i = 0; i < len; i++) {
			MultiConditionColor eachcond = (MultiConditionColor) p.mccs.get(i);
			mccs.add(eachcond.clone());
		}
	}

	/**
	 * Appends to the current list without clearing it. On an IOException or
	 * ClassNotFoundException, the conditions read so far stay in the list.
	 */
	public void Load(XArchive xa) {
		try {
			int len = xa.readInt();
			for (int i = 0; i < len; i++) {
				MultiConditionColor eachcond = new MultiConditionColor();
				eachcond.driverExpr = xa.readString();
				eachcond.cr = (Color) xa.readObject();
				mccs.add(eachcond);
			}
		} catch (ClassNotFoundException e1) {
		} catch (IOException e2) {
		}
	}

	/**
	 * Writes the count, then each expression and color, in the order Load reads them.
	 */
	public void Save(XArchive xa) {
		try {
			int len = mccs.size();
			xa.writeInt(len);
			for (int i = 0; i < len; i++) {
				MultiConditionColor eachcond = (MultiConditionColor) mccs.get(i);
				xa.writeString(eachcond.driverExpr);
				xa.writeObject(eachcond.cr);
			}
		} catch (IOException e1) {
		}
	}

	@Override
	public Object Clone(boolean flag) {
		MultiConditionColors newcolor = new MultiConditionColors();
		newcolor.copy(this);
		return newcolor;
	}

}
