/*
 * Finds the application plugins for a catalog by matching the project's plugin list against the
 * installed plugin catalog. The lazily created singleton reads the catalog under
 * GS_HOME/lib/plugin and the project's config/plugin.cfg once, in its constructor. getAppPlugins
 * then filters those stored entries on every call.
 */
package com.zalnovia.system;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.PluginInfo;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.AppPlugin;
import com.zalnovia.univers.interfaces.PluginLoader;

import java.util.ArrayList;

public class PluginManager  implements PluginLoader {

	public static PluginManager pm  = null;
	PluginInfo  pluginInfo    = null;
	/**
	 * Raw entries from plugin.cfg, each expected in the form module,catalog,component.
	 */
	ArrayList  projectPlugins = new ArrayList();

	public static PluginManager getInstance() {
		if (pm == null) {
			pm = new PluginManager();
		}
		return pm;
	}

	private PluginManager() {
		initPluginInfo();
	}

	private void initPluginInfo() {
		String gsHome = System.getenv("GS_HOME");
		String pluginPath = gsHome + "/lib/plugin";
		pluginInfo = new PluginInfo(pluginPath);
		loadProjectPlugins();

	}

	private void loadProjectPlugins() {
		ConfigFile cf = new ConfigFile(JRDBSet.getInstance().ProjectPath+"/config/plugin.cfg");
		// Entries are numbered from 1 up to the count in the same section. Missing entries are
		// skipped, so the list can be shorter than the count.
		int count = cf.getValueInt("插件", "数量", 0);
		for (int i = 0; i < count; i ++) {
			String p = cf.getValueString("插件", "插件"+(i+1), null);
			if (p != null) {
				projectPlugins.add(p);
			}
		}
	}

	@Override
	public AppPlugin[] getAppPlugins(String catalog) {
		if (projectPlugins.size() == 0) {
			return null;
		}
		ArrayList pList = new ArrayList();
		ArrayList mList = pluginInfo.getModuleList();
		if (mList == null) {
			return null;
		}
		// Each entry adds one plugin for every component named ss[2] in every module named ss[0]
		// under the requested catalog. Entries without exactly three parts, or for another
		// catalog, are ignored.
		for (int i = 0; i < projectPlugins.size(); i ++) {
			String pinfo = (String)projectPlugins.get(i);
			String[] ss = Utils.seperateString(pinfo, ",");
			if (ss == null || ss.length != 3) {
				continue;
			}
			if (ss[1].equals(catalog) == false) {
				continue;
			}
			for (PluginInfo.Module module : (ArrayList<PluginInfo.Module>) mList) {
				if (module.name.equals(ss[0]) == false) {
					continue;
				}
				for (PluginInfo.Catalog c : module.catalogList) {
					if (c.name.equals(catalog) == false) {
						continue;
					}
					for (PluginInfo.Component com : c.componentList) {
						if (com.name.equals(ss[2])) {
							AppPlugin p = new AppPlugin(com.file, com.className);
							pList.add(p);
						}
					}
				}
			}
		}
		// Returns null rather than an empty array when nothing matches.
		if (pList.size() > 0) {
			AppPlugin[] ps = new AppPlugin[pList.size()];
			for (int i = 0; i  < ps.length; i ++) {
				ps[i] = (AppPlugin)pList.get(i);
			}
			return ps;
		}
		return null;
	}

	/**
	 * Manual run that loads the plugins for the GRAPH catalog.
	 */
	public static void main(String[] args) {
		AppPlugin[] ps = PluginManager.getInstance().getAppPlugins("GRAPH");
		int d = 0;
	}
}
