package com.zalnovia.DCSHMI.PlugIn.curve.pointmgr;

import RalraVio.Base.X2;
import RalraVio.GUI.GraphObject;

import com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * The saved trend groups of the curve window (curve2.CurveApp), kept in curvegroups.trend of the
 * trend-group directory (趋势组文件目录) in the layout of the other trend-group files: version,
 * count, then each group (hiscurve.trend holds the history window's groups in their own format).
 */
public class TrendGroupStore extends AbstractListModel {
	private Vector groups = new Vector();
	/**
	 * The directory is read once, when the store is created.
	 */
	private String dataDir = X2.getConfServer().GetConfig(RM.gs("趋势组文件目录"));

	public TrendGroupStore() {
		load();
	}

	/**
	 * Returns the first group whose name matches exactly, or null when there is none.
	 */
	public TrendGroup findGroup(String name) {
		for (int i = 0; i < groups.size(); i++) {
			TrendGroup g = (TrendGroup) groups.get(i);
			if (g.getName().equals(name))
				return g;
		}
		return null;
	}

	public void addGroupItem(TrendGroup group) {
		groups.add(group);
		// The event covers the whole list rather than just the new row. When a removal empties the
		// store, the range is 0 to -1.
		fireContentsChanged(this, 0, groups.size() - 1);
	}

	public boolean removeGroup(String name) {
		TrendGroup g = findGroup(name);
		if (g == null)
			return false;
		groups.remove(g);
		fireContentsChanged(this, 0, groups.size() - 1);
		return true;
	}

	public String[] getGroupNames() {
		String[] names = new String[groups.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((TrendGroup) groups.get(i)).getName();
		return names;
	}

	public Object getElementAt(int index) {
		return groups.get(index);
	}

	public int getSize() {
		return groups.size();
	}

	private void load() {
		XArchive reader = new XArchive(dataDir + "/curvegroups.trend", 1);
		// A missing or unreadable file leaves the groups read so far.
		try {
			// The file's own version is passed to each group's load, so that files written under
			// other versions can still be read.
			int major = reader.readInt();
			int minor = reader.readInt();
			int count = reader.readInt();
			for (int n = 0; n < count; n++) {
				TrendGroup g = new TrendGroup();
				g.load(reader, major, minor);
				groups.add(g);
			}
			reader.Close();
		} catch (Exception e) {
		}
	}

	public void save() {
		// Groups are written under the current graph-library version, not the one read in load().
		// A load followed by a save therefore rewrites the file in the current layout.
		int version[] = GraphObject.glibGetGraphLibVersion();
		XArchive writer = new XArchive(dataDir + "/curvegroups.trend", 0);
		try {
			writer.writeInt(version[0]);
			writer.writeInt(version[1]);
			writer.writeInt(groups.size());
			for (int n = 0; n < groups.size(); n++) {
				TrendGroup g = (TrendGroup) groups.get(n);
				g.save(writer, version[0], version[1]);
				// Flags are cleared group by group as each is written. If a later write throws,
				// the groups written before it stay cleared.
				g.clearModified();
			}
			writer.Close();
		} catch (Exception e) {
			// Save failures reach the caller as unchecked exceptions, whereas load() swallows its
			// failures.
			throw new RuntimeException(e);
		}
	}
}
