/*
 * Configures one electric-energy point by id, with an optional list of replacement ids, for a
 * property editor, an archive and a rename pass. resolveElectricKey asks a ReplacementResolver for
 * the id to use when replacement is on, then maps that id to the key of its active record. The
 * property rows are keyed by translated names through RM.gs. IndexedStore views the ids as one
 * list: position 0 is the main id and positions 1..n are the replacement ids.
 */
package RalraVio.World.quantity;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.IndexedStore;
import RalraVio.GUI.VariableIdMapper;
import RalraVio.World.AbstractWorldObj;

import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class ElectricQuantity extends AbstractWorldObj implements IndexedStore {
	private int electricId = 0;
	public float electricValue = Float.NaN;
	public boolean useReplacement = false;
	public ReplacementSelection replacementSelection = new ReplacementSelection();

	public ElectricQuantity() {
	}

	public ElectricQuantity(int electricId) {
		this.electricId = electricId;
	}

	public int getElectricId() {
		return electricId;
	}

	@Override
	public String getClassName() {
		return RM.gs("电度量配置");
	}

	@Override
	public int getClassId() {
		return 1003;
	}

	public int getElectricIdValue() {
		return electricId;
	}

	public void setElectricId(int electricId) {
		this.electricId = electricId;
	}

	/**
	 * The resolver receives kind 2, and records are looked up in table 2. If no record exists for
	 * the chosen id, that id is returned as the key.
	 */
	public int resolveElectricKey(ReplacementResolver resolver) {
		// The resolver is consulted only when replacement is enabled, a resolver is given and the
		// main id is nonzero; otherwise the main id is looked up directly.
		if (useReplacement && resolver != null && electricId != 0) {
			int id = resolver.resolveId(2, electricId, replacementSelection);
			TableRecord varValue = (TableRecord) RealDBVarProvider.getInstance().getVarValue(2, id);
			if (varValue == null) {
				return id;
			}
			return RealDBVarProvider.getInstance().getActiveRecord(varValue).key();
		}
		TableRecord varValue = (TableRecord) RealDBVarProvider.getInstance().getVarValue(2, electricId);
		if (varValue == null) {
			return electricId;
		}
		return RealDBVarProvider.getInstance().getActiveRecord(varValue).key();
	}

	@Override
	public AbstractWorldObj clone() {
		ElectricQuantity copy = new ElectricQuantity();
		copy.electricId = electricId;
		copy.useReplacement = useReplacement;
		copy.replacementSelection.Copy(replacementSelection, true);
		return copy;
	}

	@Override
	public boolean readFrom(XArchive ar, int nSubVer, int nObjVer) {
		try {
			electricId = ar.readInt();
			// Archives older than object version 460 hold only the id, so the flag and the
			// selection keep their current values.
			if (nObjVer >= 460) {
				useReplacement = ar.readBoolean();
				replacementSelection.Load(ar);
			}
			return true;
		} catch (IOException e) {
			// A read error reports failure, and the unread fields keep their previous
			// values.
			return false;
		}
	}

	@Override
	public boolean writeTo(XArchive ar, int nSubVer, int nObjVer) {
		try {
			// Every field is written regardless of nObjVer, so the output always has the newest
			// layout.
			ar.writeInt(electricId);
			ar.writeBoolean(useReplacement);
			replacementSelection.Save(ar);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean getPropTbl(PropertiesTblObj table) {
		table.addProp(RM.gs("电度量配置"), RM.gs(RM.gs("选择电度量")), RM.gs("选择电度量"))
				.setneedrefresh();
		// The replacement rows appear only once an id is chosen, and the selector row only when
		// the flag is on.
		if (electricId != 0) {
			table.addProp(RM.gs("电度量配置"), RM.gs("启用替代点"), "Boolean").setneedrefresh();
			if (useReplacement) {
				table.addProp(RM.gs("电度量配置"), RM.gs("选择替代点"), RM.gs("多电度量"));
			}
		}
		return true;
	}

	public Object getProp(String category, String name) {
		// Names are compared against RM.gs results, so they must match the strings getPropTbl
		// registered.
		if (name.equals(RM.gs("选择电度量"))) {
			return electricId;
		}
		if (name.equals(RM.gs("启用替代点"))) {
			return useReplacement;
		}
		if (name.equals(RM.gs("选择替代点"))) {
			return replacementSelection;
		}
		return null;
	}

	public boolean dispatchProps(String category, String name, Object value) {
		if (name.equals(RM.gs("选择电度量"))) {
			electricId = (Integer) value;
			return true;
		}
		if (name.equals(RM.gs("启用替代点"))) {
			useReplacement = (Boolean) value;
			// Turning replacement off discards the selected ids, so turning it back on starts from
			// an empty selection.
			if (!useReplacement) {
				replacementSelection.clearIds();
			}
			return true;
		}
		if (name.equals(RM.gs("选择替代点"))) {
			replacementSelection.Copy(value, true);
			return true;
		}
		return false;
	}

	public Object getPropConstraintPara(String name) {
		return null;
	}

	@Override
	public Vector getPropertyRows(VariableIdMapper context) {
		Vector rows = new Vector();
		if (context == null) {
			return rows;
		}
		// Ids the mapper cannot name are skipped, so the result can be shorter than size().
		String varName = context.Id2Var(0, electricId);
		if (varName != null) {
			rows.add(varName);
		}
		if (replacementSelection.selectedIds != null) {
			int[] ids = replacementSelection.selectedIds;
			for (int id : ids) {
				varName = context.Id2Var(0, id);
				if (varName != null) {
					rows.add(varName);
				}
			}
		}
		return rows;
	}

	@Override
	public void setProperty(String oldName, String newName, VariableIdMapper context) {
		if (context == null) {
			return;
		}
		String varName = context.Id2Var(0, electricId);
		if (varName == null) {
			return;
		}
		// Every occurrence of oldName is replaced and the new name is mapped back to an id. If the
		// main id has no name, the replacement ids are left untouched as well.
		String replaced = varName.replace(oldName, newName);
		electricId = context.Var2Id(0, replaced);
		if (replacementSelection.selectedIds != null) {
			for (int i = 0; i < replacementSelection.selectedIds.length; i++) {
				varName = context.Id2Var(0, replacementSelection.selectedIds[i]);
				if (varName != null) {
					replaced = varName.replace(oldName, newName);
					replacementSelection.selectedIds[i] = context.Var2Id(0, replaced);
				}
			}
		}
	}

	/**
	 * Returns zero when no main id is set, even if replacement ids exist. A main id with ids {2,
	 * 6} gives 3.
	 */
	public int size() {
		if (electricId == 0) {
			return 0;
		}
		if (replacementSelection.selectedIds == null) {
			return 1;
		}
		return 1 + replacementSelection.selectedIds.length;
	}

	/**
	 * With ids {2, 6}, get(2) is 6 and get(3) is 0, because indices past the end return 0.
	 */
	public int get(int index) {
		if (index == 0) {
			return electricId;
		}
		if (replacementSelection.selectedIds == null || replacementSelection.selectedIds.length == 0) {
			return 0;
		}
		if (index > replacementSelection.selectedIds.length) {
			return 0;
		}
		return replacementSelection.selectedIds[index - 1];
	}

	public void set(int index, int value) {
		if (index == 0) {
			electricId = value;
		} else {
			replacementSelection.selectedIds[index - 1] = value;
		}
	}

	// Clears all replacement ids; the index is not used.
	public void removeAt(int index) {
		replacementSelection.clearIds();
	}
}
