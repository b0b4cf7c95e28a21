/*
 * Holds an optional array of replacement point ids and copies it element by element. It stores the
 * array in an archive as a count followed by that many ints, and a null array is written as count
 * 0.
 */
package RalraVio.World.quantity;

import RalraVio.Base.IXClone;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public class ReplacementSelection implements IXStorage, IXClone {
	public int[] selectedIds = null;

	public void clearIds() {
		selectedIds = null;
	}

	public boolean Copy(Object source, boolean deep) {
		ReplacementSelection sel = (ReplacementSelection) source;
		if (selectedIds != null) {
			selectedIds = null;
		}
		if (sel.selectedIds != null) {
			// A fresh array is allocated, so the copy never shares storage with the source.
			selectedIds = new int[sel.selectedIds.length];
			for (int i = 0; i < sel.selectedIds.length; i++) {
				selectedIds[i] = sel.selectedIds[i];
			}
		}
		return true;
	}

	public Object Clone(boolean deep) {
		ReplacementSelection copy = new ReplacementSelection();
		copy.Copy(this, true);
		return copy;
	}

	public void Save(XArchive ar) {
		try {
			if (selectedIds == null) {
				ar.writeInt(0);
				return;
			}
			int count = selectedIds.length;
			ar.writeInt(count);
			if (count == 0) {
				return;
			}
			for (int i = 0; i < count; i++) {
				ar.writeInt(selectedIds[i]);
			}
		} catch (IOException e) {
		}
	}

	public void Load(XArchive ar) {
		try {
			int count = ar.readInt();
			// Only a positive count replaces the array. A count of 3 allocates three elements,
			// filled from the next three ints.
			if (count > 0) {
				selectedIds = new int[count];
				for (int i = 0; i < count; i++) {
					selectedIds[i] = ar.readInt();
				}
			}
		} catch (IOException e) {
		}
	}
}
