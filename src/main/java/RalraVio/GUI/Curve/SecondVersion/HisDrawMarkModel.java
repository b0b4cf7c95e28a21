/*
 * Keeps a list of time-stamped chart marks, either plain value marks (type 0) or icon-and-label
 * info marks. Each change to the list is followed by onChanged on every listener, in registration
 * order. sort reorders the list by time without notifying, so callers that need time order must
 * call it before reading by index.
 */
package RalraVio.GUI.Curve.SecondVersion;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class HisDrawMarkModel {

	public static class MarkEntry implements Comparable {
		long time;

		int type;

		javax.swing.ImageIcon icon; // 对于DrawInfo 这里是图形，

		public String label;// 对于DrawValue 这里是取值标记

		/**
		 * Orders entries by time alone, ascending, so sort ignores type and label.
		 */
		public int compareTo(Object o) {
			MarkEntry tmp = (MarkEntry) o;
			if (time < tmp.time)
				return -1;
			if (time == tmp.time)
				return 0;
			// time>tmp.time
			return 1;
		}
	}

	public static interface ChangeListener2 {
		public void onChanged();
	}

	private Vector marks = new Vector();

	private Vector listeners = new Vector();

	/**
	 * @param time
	 * @return false 如果已经存在了 , true 增加成功
	 */
	public boolean addValueMark(long time) {
		Iterator it = marks.iterator();
		while (it.hasNext()) {
			MarkEntry el = (MarkEntry) it.next();
			// Two times match when they agree after integer division by 1000; for example, 12345
			// and 12999 both give 12. Only type 0 entries count as duplicates.
			if ((el.time / 1000) == (time / 1000) && el.type == 0)
				return false;

		}
		MarkEntry me = new MarkEntry();
		me.time = time;
		me.type = 0;
		marks.add(me);
		Iterator it2 = listeners.iterator();
		while (it2.hasNext()) {
			ChangeListener2 cls = (ChangeListener2) it2.next();
			cls.onChanged();
		}
		return true;
	}

	public void sort() {
		Collections.sort(marks);
	}

	/**
	 * Never checks for duplicates and always returns true.
	 */
	public boolean addInfoMark(long time, javax.swing.ImageIcon icon,
			String label, int type) {
		MarkEntry me = new MarkEntry();
		me.time = time;
		me.icon = icon;
		me.type = type;
		me.label = label;
		marks.add(me);

		// 通知自己的Listener
		Iterator it2 = listeners.iterator();
		while (it2.hasNext()) {
			ChangeListener2 cls = (ChangeListener2) it2.next();
			cls.onChanged();
		}
		return true;
	}

	public MarkEntry get(int i) {
		return (MarkEntry) marks.get(i);
	}

	public int size() {
		return marks.size();
	}

	/**
	 * @param i
	 */
	public void remove(int i) {
		marks.remove(i);

		// 通知自己的Listener
		Iterator it2 = listeners.iterator();
		while (it2.hasNext()) {
			ChangeListener2 cls = (ChangeListener2) it2.next();
			cls.onChanged();
		}
	}

	/**
	 * @param time
	 */
	public void remove(long time) {
		Iterator it = marks.iterator();
		while (it.hasNext()) {
			MarkEntry el = (MarkEntry) it.next();
			// Matches on the same division by 1000 regardless of type, removes only the first
			// match, and notifies listeners even when nothing was removed.
			if ((el.time / 1000) == time / 1000) {
				marks.remove(el);
				break;
			}
		}
		// 通知自己的Listener
		Iterator it2 = listeners.iterator();
		while (it2.hasNext()) {
			ChangeListener2 cls = (ChangeListener2) it2.next();
			cls.onChanged();
		}
	}

	public void clear() {
		marks.clear();
		// 通知自己的Listener
		Iterator it2 = listeners.iterator();
		while (it2.hasNext()) {
			ChangeListener2 cls = (ChangeListener2) it2.next();
			cls.onChanged();
		}
	}

	public void addHisDrawMarkModelChanged(ChangeListener2 listener) {
		listeners.add(listener);

	}
}
