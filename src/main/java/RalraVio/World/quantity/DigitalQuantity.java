/*
 * Configures one digital point by id, with optional replacement ids and two script strings, for a
 * property editor, an archive and a rename pass. resolveRecordKey asks a ReplacementResolver for
 * the id to use when replacement is on, then maps that id to the key of its active record in table
 * 1. The property methods expose the id, the replacement flag, the selection and both scripts.
 * IndexedStore views the ids as one list: position 0 is the main id and positions 1..n are the
 * replacement ids.
 */
package RalraVio.World.quantity;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.IndexedStore;
import RalraVio.GUI.VariableIdMapper;
import RalraVio.World.AbstractWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class DigitalQuantity extends AbstractWorldObj implements IndexedStore {
	private int digitId = 0;
	public int selectedIndex = -1;
	public int digitSlot = -1;
	public Object digitValue = null;
	public boolean useReplacement = false;
	public ReplacementSelection replacementSelection = new ReplacementSelection();
	public String splitLogic = "";
	public String mergeLogic = "";

	public DigitalQuantity() {
	}

	public DigitalQuantity(int digitId) {
		this.digitId = digitId;
	}

	public int getDigitId() {
		return digitId;
	}

	@Override
	public String getClassName() {
		return RM.gs("数字量配置");
	}

	@Override
	public int getClassId() {
		return 1002;
	}

	public int getDigitIdValue() {
		return digitId;
	}

	public void setDigitId(int digitId) {
		this.digitId = digitId;
	}

	/**
	 * Replacement is used only when it is enabled, a resolver is given and the main id is nonzero.
	 * On both paths, an id with no record in table 1 is returned unchanged as the key.
	 */
	public int resolveRecordKey(ReplacementResolver resolver) {
		if (useReplacement && resolver != null && digitId != 0) {
			int id = resolver.resolveId(1, digitId, replacementSelection);
			TableRecord varValue = (TableRecord) RealDBVarProvider.getInstance().getVarValue(1, id);
			if (varValue == null) {
				return id;
			}
			return RealDBVarProvider.getInstance().getActiveRecord(varValue).key();
		}
		TableRecord varValue = (TableRecord) RealDBVarProvider.getInstance().getVarValue(1, digitId);
		if (varValue == null) {
			return digitId;
		}
		return RealDBVarProvider.getInstance().getActiveRecord(varValue).key();
	}

	@Override
	public AbstractWorldObj clone() {
		DigitalQuantity copy = new DigitalQuantity();
		copy.digitId = digitId;
		copy.useReplacement = useReplacement;
		copy.replacementSelection.Copy(replacementSelection, true);
		// Strings are immutable, so sharing the two script references is enough for an independent
		// copy.
		copy.splitLogic = splitLogic;
		copy.mergeLogic = mergeLogic;
		return copy;
	}

	@Override
	public boolean readFrom(XArchive ar, int nSubVer, int nObjVer) {
		try {
			digitId = ar.readInt();
			// Versions below 460 carry only the id; the flag and the selection are read from 460
			// on, and the two scripts from 462 on. Fields an older archive lacks keep their
			// current values.
			if (nObjVer >= 460) {
				useReplacement = ar.readBoolean();
				replacementSelection.Load(ar);
			}
			if (nObjVer >= 462) {
				splitLogic = ar.readString();
				mergeLogic = ar.readString();
			}
			return true;
		} catch (IOException e) {
			// A read error reports failure, and fields after the failure keep their previous
			// values.
			return false;
		}
	}

	@Override
	public boolean writeTo(XArchive ar, int nSubVer, int nObjVer) {
		try {
			ar.writeInt(digitId);
			ar.writeBoolean(useReplacement);
			replacementSelection.Save(ar);
			// Every field is written regardless of nObjVer, so the output always has the newest
			// layout.
			ar.writeString(splitLogic);
			ar.writeString(mergeLogic);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean getPropTbl(PropertiesTblObj table) {
		table.addProp(RM.gs("数字量配置"), MyResourceManager.PropType_DigitSelect, MyResourceManager.PropType_DigitSelect)
				.setneedrefresh();
		// The replacement and script rows appear only once an id is chosen, and the replacement
		// selector only when the flag is on.
		if (digitId != 0) {
			table.addProp(RM.gs("数字量配置"), RM.gs("启用替代点"), "Boolean").setneedrefresh();
			if (useReplacement) {
				table.addProp(RM.gs("数字量配置"), RM.gs("选择替代点"), MyResourceManager.MultiDigit);
			}
			table.addProp(RM.gs("数字量配置"), RM.gs("控制分逻辑"), MyResourceManager.Script);
			table.addProp(RM.gs("数字量配置"), RM.gs("控制合逻辑"), MyResourceManager.Script);
		}
		return true;
	}

	public Object getProp(String category, String name) {
		if (name.equals(MyResourceManager.PropType_DigitSelect)) {
			return digitId;
		}
		if (name.equals(RM.gs("启用替代点"))) {
			return useReplacement;
		}
		if (name.equals(RM.gs("选择替代点"))) {
			return replacementSelection;
		}
		if (name.equals(RM.gs("控制分逻辑"))) {
			return splitLogic;
		}
		if (name.equals(RM.gs("控制合逻辑"))) {
			return mergeLogic;
		}
		return null;
	}

	public boolean dispatchProps(String category, String name, Object value) {
		if (name.equals(MyResourceManager.PropType_DigitSelect)) {
			digitId = (Integer) value;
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
		if (name.equals(RM.gs("控制分逻辑"))) {
			// The value must be non-null, since toString is called on it.
			splitLogic = value.toString();
			return true;
		}
		if (name.equals(RM.gs("控制合逻辑"))) {
			mergeLogic = value.toString();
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
		String varName = context.Id2Var(0, digitId);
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
		String varName = context.Id2Var(0, digitId);
		if (varName == null) {
			return;
		}
		// Every occurrence of oldName is replaced and the new name is mapped back to an id. If the
		// main id has no name, the replacement ids are left untouched as well.
		String replaced = varName.replace(oldName, newName);
		digitId = context.Var2Id(0, replaced);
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

	public int size() {
		// Returns zero when no main id is set, even if replacement ids exist. A main id with ids
		// {4, 8} gives 3.
		if (digitId == 0) {
			return 0;
		}
		if (replacementSelection.selectedIds == null) {
			return 1;
		}
		return 1 + replacementSelection.selectedIds.length;
	}

	/**
	 * With ids {4, 8}, get(1) is 4 and get(5) is 0, because indices past the end return 0.
	 */
	public int get(int index) {
		if (index == 0) {
			return digitId;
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
			digitId = value;
		} else {
			replacementSelection.selectedIds[index - 1] = value;
		}
	}

	// Clears all replacement ids; the index is not used.
	public void removeAt(int index) {
		replacementSelection.clearIds();
	}
}
