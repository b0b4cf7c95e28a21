/*
 * Keeps the list of trend groups and serves it to Swing as a list model. The constructor reads
 * hiscurve.trend from the configured trend directory. addGroup, copyGroup, renameGroup and
 * removeGroup then rewrite that whole file through save. The file holds two version ints, a group
 * count and then each group's own serialized data. save writes the current graph library version,
 * and load passes the stored version on to every group's load.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.Base.X2;
import RalraVio.GUI.GraphObject;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class TrendGroupModel extends AbstractListModel {
	private String trendDir = "";
	private Vector groups = new Vector();

	public TrendGroupModel() {
		trendDir = X2.getConfServer().GetConfig(RM.gs("趋势组文件目录"));
		load();
	}

	public String[] getNames() {
		String[] names = new String[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			CurveGroup g = (CurveGroup) groups.get(i);
			names[i] = g.getName();
		}
		return names;
	}

	/**
	 * Group names are kept unique here; a duplicate name returns null and changes nothing.
	 */
	public CurveGroup addGroup(String name) {
		CurveGroup g;
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			g = (CurveGroup) iter.next();
			if (g.getName().equals(name))
				return null;
		}
		g = new CurveGroup(name);
		groups.add(g);
		fireContentsChanged(this, 0, groups.size() - 1);
		save();
		return g;
	}

	public void insertGroup(CurveGroup g) {
		groups.add(g);
		fireContentsChanged(this, 0, groups.size() - 1);
	}

	/**
	 * The copy is returned but not added to groups, and save runs before any insertion.
	 * insertGroup adds a group without saving.
	 */
	public CurveGroup copyGroup(String from, String to) {
		CurveGroup g;
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			g = (CurveGroup) iter.next();
			if (g.getName().equals(from)) {
				CurveGroup g2 = new CurveGroup(to);
				g2.copyFrom(g);
				save();
				return g2;
			}
		}
		return null;
	}

	/**
	 * Only the first group with the old name is renamed. An unknown name changes nothing and does
	 * not save.
	 */
	public void renameGroup(String oldName, String newName) {
		CurveGroup g;
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			g = (CurveGroup) iter.next();
			if (g.getName().equals(oldName)) {
				g.setName(newName);
				fireContentsChanged(this, 0, groups.size() - 1);
				save();
				break;
			}
		}
	}

	public boolean removeGroup(String name) {
		CurveGroup g;
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			g = (CurveGroup) iter.next();
			if (g.getName().equals(name)) {
				// The method returns right after removing, so the iterator is not advanced after
				// the Vector changes and no ConcurrentModificationException can occur.
				groups.remove(g);
				g = null;
				fireContentsChanged(this, 0, groups.size() - 1);
				save();
				return true;
			}
		}
		return false;
	}

	public CurveGroup findGroup(String name) {
		CurveGroup g;
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			g = (CurveGroup) iter.next();
			if (g.getName().equals(name)) {
				return g;
			}
		}
		return null;
	}

	@Override
	public Object getElementAt(int index) {
		return groups.get(index);
	}

	@Override
	public int getSize() {
		return groups.size();
	}

	/**
	 * Any exception, including a missing file, ends loading silently and keeps the groups read so
	 * far. Groups are appended, so a second call adds duplicates.
	 */
	public void load() {
		String file = trendDir + "/hiscurve.trend";
		int major;
		int minor;
		int size;
		XArchive ar = new XArchive(file, 1);
		try {
			major = ar.readInt();
			minor = ar.readInt();
			size = ar.readInt();
			for (int i = 0; i < size; i++) {
				CurveGroup g = new CurveGroup();
				g.load(ar, major, minor);
				groups.add(g);
			}
			ar.Close();
		} catch (Exception e) {
		}
	}

	/**
	 * The file is rewritten in full in the same layout that load reads.
	 */
	public void save() {
		int[] ver = GraphObject.glibGetGraphLibVersion();
		int version = ver[0];
		int sub_version = ver[1];

		String tempPath = trendDir + "/hiscurve.trend";
		XArchive ar = new XArchive(tempPath, 0);
		try {
			ar.writeInt(version);
			ar.writeInt(sub_version);
			int size = groups.size();
			ar.writeInt(size);

			for (int i = 0; i < size; i++) {
				CurveGroup g = (CurveGroup) groups.get(i);
				g.save(ar, version, sub_version);
				// Each group's dirty flag is cleared only after that group has been written.
				g.clearDirty();
			}
			ar.Close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every group's curves before emptying the list. No list event is fired.
	 */
	public void releaseAll() {
		int size = groups.size();
		for (int i = 0; i < size; i++) {
			CurveGroup g = (CurveGroup) groups.get(i);
			g.clearCurves();
		}
		groups.clear();
	}
}
