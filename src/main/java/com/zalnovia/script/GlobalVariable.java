package com.zalnovia.script;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The project's global script variables ($name), stored in <project>/function/varDefine. Each is a
 * ScriptItem whose record holds the type code (id), the description (name), the initial value
 * (first) and the current value (second).
 */
public class GlobalVariable {
	/**
	 * Parallel to NAMES: NAMES[i] labels type code TYPES[i].
	 */
	public static final int[] TYPES = { 5, 9, 11, 12, 13, 15 };
	public static final String[] NAMES = { RM.gs("整数"), RM.gs("长整数"), RM.gs("浮点数"),
			RM.gs("双精度"), RM.gs("字符串"), RM.gs("对象") };

	private static GlobalVariable instance = null;

	/**
	 * Every method here updates map and list together, keyed by the item's name.
	 */
	public HashMap map = new HashMap();
	private ArrayList list = new ArrayList();
	private String path = null;

	/**
	 * On first use the instance is created and loaded from the project path.
	 */
	public static synchronized GlobalVariable getInstance() {
		if (instance == null) {
			instance = new GlobalVariable();
			instance.load();
		}
		return instance;
	}

	public void load() {
		load(JRDBSet.getInstance().ProjectPath + "/function/varDefine");
	}

	/**
	 * A missing or unreadable file leaves the list empty (entries read before an error stay).
	 */
	public void load(String fileName) {
		// path is kept even when the file is missing, so save writes back to it.
		path = fileName;
		map.clear();
		list.clear();
		if (!new java.io.File(fileName).exists())
			return;
		XArchive ar = new XArchive(fileName, XArchive.FILE_MODE_LOAD);
		try {
			// Layout per item: name, type code, description, initial value, enabled flag. save
			// must write the same order.
			int count = ar.readInt();
			for (int i = 0; i < count; i++) {
				String name = ar.readString();
				ScriptRecord rec = new ScriptRecord(ar.readInt(), ar.readString(), null, null);
				rec.first = ar.readObject();
				// The current value starts out as the initial value; only the initial value is
				// stored.
				rec.second = rec.first;
				ScriptItem item = new ScriptItem(name, rec);
				item.enabled = ar.readBoolean();
				list.add(item);
				map.put(name, item);
			}
		} catch (Exception e) {
		} finally {
			ar.Close();
		}
	}

	public void save() {
		if (path == null)
			path = JRDBSet.getInstance().ProjectPath + "/function/varDefine";
		// Creates the folder on the first save.
		new java.io.File(path).getParentFile().mkdirs();
		XArchive ar = new XArchive(path, XArchive.FILE_MODE_STORE);
		try {
			// Same order as load reads.
			ar.writeInt(list.size());
			for (int i = 0; i < list.size(); i++) {
				ScriptItem item = (ScriptItem) list.get(i);
				ar.writeString(item.name);
				ar.writeInt(item.script.id);
				ar.writeString(item.script.name);
				// second, the current value, is not written, so runtime changes are lost on
				// reload.
				ar.writeObject(item.script.first);
				ar.writeBoolean(item.enabled);
			}
			// Close drops a failed flush, so a full disk must show here.
			ar.objectOut.flush();
		} catch (Exception e) {
			// The archive is closed before the error reaches the caller.
			throw new RuntimeException(e);
		} finally {
			ar.Close();
		}
	}

	public ArrayList getAllVariable() {
		return list;
	}

	/**
	 * vars is copied. With duplicate names the map keeps the last item, while the list keeps them
	 * all.
	 */
	public void setAllVariable(List vars) {
		list = new ArrayList(vars);
		map.clear();
		for (int i = 0; i < list.size(); i++)
			map.put(((ScriptItem) list.get(i)).name, list.get(i));
	}

	/**
	 * A name already present is replaced in the map, but the old item stays in the list.
	 */
	public void add(String name, ScriptRecord rec) {
		ScriptItem item = new ScriptItem(name, rec);
		list.add(item);
		map.put(name, item);
	}

	public void remove(String name) {
		Object item = map.remove(name);
		if (item != null)
			list.remove(item);
	}

	/** The current value, or null for an unknown name. */
	public Object get(String name) {
		ScriptItem item = (ScriptItem) map.get(name);
		return item == null ? null : item.script.second;
	}

	/**
	 * An unknown name is ignored. Only the current value changes, and save does not keep it.
	 */
	public void set(String name, Object value) {
		ScriptItem item = (ScriptItem) map.get(name);
		if (item != null)
			item.script.second = value;
	}

	/** The type code, 0 for an unknown name. */
	public int getVarType(String name) {
		ScriptItem item = (ScriptItem) map.get(name);
		return item == null ? 0 : item.script.id;
	}
}
