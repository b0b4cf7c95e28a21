package com.zalnovia.system;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;

/**
 * Version of the installed system (from the jar manifest; empty when run from classes) and the
 * machine it runs on. getVersionInfo fills the static module and versionInfo.
 */
public class SystemInfo {

	public static class Module {
		public String version = "";
		public String build = "";
	}

	public static Module module = new Module();
	/**
	 * Static, so every instance shares the cached text.
	 */
	public static String versionInfo = null;

	/** GS_HOME with forward slashes. */
	public String basePath;

	public SystemInfo() {
		String home = SysProperty.getEnv("GS_HOME");
		// With GS_HOME unset, basePath is empty.
		basePath = home == null ? "" : Utils.trimPath(Utils.convertPath(home));
	}

	/** The version text; with refresh the manifest is read again, otherwise the cached text is kept. */
	public String getVersionInfo(boolean refresh) {
		if (versionInfo == null || refresh) {
			Package p = SystemInfo.class.getPackage();
			String v = p == null ? null : p.getImplementationVersion();
			// Without a manifest version, module keeps its earlier values, which start empty.
			if (v != null) {
				// Split at the first '-': "2.1-305" gives version "2.1" and build "305".
				int i = v.indexOf('-');
				module.version = i < 0 ? v : v.substring(0, i);
				module.build = i < 0 ? "" : v.substring(i + 1);
			}
			versionInfo = RM.gs("版本: ") + module.version + " build " + module.build + "\n"
					+ "Java " + System.getProperty("java.version") + ", "
					+ System.getProperty("os.name") + " " + System.getProperty("os.version") + "\n"
					+ "GS_HOME: " + basePath + "\n";
		}
		return versionInfo;
	}
}
