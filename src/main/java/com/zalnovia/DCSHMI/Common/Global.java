/*
 * Builds one shared table of installation and project paths from the GS_HOME environment variable
 * and the project path in JRDBSet, and opens three configuration stores. Typed GetConfig/SetConfig
 * calls are routed by section name: the global-settings section goes to realDbConfig under section
 * "Graph", the runtime section goes to runtimeConfig, and every other section goes to graphConfig.
 * The constructor also loads numeric limits into Limits and registers path placeholders with
 * StringReplacer. getGlobalConfig builds the single instance lazily and creates the project
 * directories on first use. Listeners added through AddConfigChangeListner are called back by
 * SyncGlobalConfig.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.IXConf;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertySetter;
import RalraVio.Base.Limits;
import RalraVio.UIPlatform.StringReplacer;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_NET_co;
import com.zalnovia.toolkits.sfinterface.Config;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class Global implements IXConf, XProperty {
	private Config graphConfig;
	private Config runtimeConfig;
	private Config realDbConfig;
	/**
	 * Most keys come from RM.gs, so lookups through GetConfig(String) and getProp must pass the
	 * same localized key. Values are plain path strings.
	 */
	private HashMap pathMap = new HashMap();
	/**
	 * Holds PropertySetter listeners as a raw Vector. Nothing shown removes them.
	 */
	private Vector configChangeListeners = new Vector();

	private String homePath, projectPath, projectName, projectConfigPath, globalConfigPath, uiPath, dataPath,
			imagePath;

	private Image backgroundImage = null;

	public Global() {
		// homePath must be non-null, because endsWith is called on it a few lines below.
		homePath = SysProperty.getEnv("GS_HOME");
		JRDBSet.getInstance();
		// getInstance() is called before each static field read, and its return value is not used.
		projectPath = JRDBSet.ProjectPath;
		JRDBSet.getInstance();
		projectName = JRDBSet.ProjectName;
		// Only these two paths check for a trailing separator. For example, "/opt/gs" gives
		// "/opt/gs/config", and "/opt/gs/" gives "/opt/gs/config" as well.
		if (!(homePath.endsWith("\\") || homePath.endsWith("/"))) {
			globalConfigPath = homePath + "/config";
			uiPath = homePath + "/data/ui";
		} else {
			globalConfigPath = homePath + "config";
			uiPath = homePath + "data/ui";
		}
		projectConfigPath = projectPath + "/config";
		dataPath = projectPath + "/data";

		String graphconfig = projectPath + "/config/Graph.config";
		graphConfig = new ConfigFile(graphconfig);

		String runtimeConf = projectPath + "/config/runtime.config";
		runtimeConfig = new ConfigFile(runtimeConf);

		// When RtdbEncoding is exactly "UTF-8", ASCII directory names are used; otherwise the
		// Chinese-named directories are used. The same choice is repeated for several entries
		// below and for the {$$GraphPath} replacement.
		imagePath = projectPath
				+ (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/drws/avi/" : "/graph/图形资源/avi/");

		realDbConfig = new RealDBConfig();

		// prop table items
		pathMap.put("HomePath", homePath);
		pathMap.put(RM.gs("工程目录"), projectPath);
		pathMap.put(RM.gs("工程名"), projectName);
		pathMap.put(RM.gs("配置目录"), projectConfigPath);
		pathMap.put(RM.gs("工程图形配置文件"), runtimeConf);
		pathMap.put(RM.gs("程序运行日志"), projectPath + "/log/errors.txt");
		pathMap.put(RM.gs("实时库浏览配置"), homePath + "/config/RtdbEdit.ini");
		pathMap.put(RM.gs("历史数据配置"), homePath + "/../database/data/history");

		pathMap.put(RM.gs("界面目录"), uiPath);
		pathMap.put(RM.gs("程序运行输出"), projectPath + "/log/out.txt");
		pathMap.put(RM.gs("趋势组文件目录"), projectPath + "/graph/trendcurve");

		// add more prop table items
		pathMap.put(RM.gs("录波分组配置文件"), projectPath + "/Config/LBGroup.ini");
		pathMap.put(MyResourceManager.RalraVio_Common_GlobalConfigDir, globalConfigPath);

		pathMap.put(RM.gs("数据目录"), dataPath);

		// add more prop table items
		pathMap.put(RM.gs("本地资源目录"),
				projectPath + (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/drws" : "/graph/图形资源"));
		pathMap.put("ClassDriverPath", projectPath + "/graph/pattern/customclassdriver.ccd");
		pathMap.put(RM.gs("精灵库目录"), projectPath + "/graph/Casper/");
		pathMap.put(RM.gs("图形资源目录"), imagePath);
		pathMap.put(RM.gs("历史报文文件目录"), projectPath + "/graph/feprecord");

		pathMap.put(RM.gs("收藏夹元件目录"), projectPath
				+ (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/library/favorite" : "/graph/图元库目录/favorite"));
		pathMap.put(RM.gs("逻辑组态资源目录"), projectPath
				+ (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/logicRes/" : "/graph/逻辑组态资源/"));

		pathMap.put(RM.gs("设计目录"), projectPath + "/graph/design");
		pathMap.put(RM.gs("流程图目录"),
				projectPath + (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/flowchart" : "/graph/流程图资源"));
		pathMap.put(RM.gs("图元库目录"),
				projectPath + (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/library/" : "/graph/图元库目录/"));
		pathMap.put(RM.gs("模板库路径"),
				projectPath + (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/template/" : "/graph/模板库目录/"));
		pathMap.put(RM.gs("样式存储路径"), projectPath
				+ (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/drws/graphstyle" : "/graph/图形资源/图形样式"));
		pathMap.put(MyResourceManager.RalraVio_Common_TextrueFile, projectPath + "/graph/pattern/texture.tte");
		pathMap.put(RM.gs("工程样式表文件"), projectPath + "/graph/pattern/lib");
		pathMap.put(MyResourceManager.RalraVio_Common_ImageMappedFile, projectPath + "/graph/pattern/texture/");
		pathMap.put(RM.gs("布局文件"), projectPath + "/graph/layout/");

		pathMap.put(RM.gs("图片目录"),
				projectPath + (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/drws/avi/*.*" : "/graph/图形资源/avi/*.*"));
		pathMap.put(RM.gs("图片资源目录"), projectPath
				+ (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/drws/avi/" : "/graph/图形资源/avi/"));
		pathMap.put(RM.gs("标注目录"), projectPath
				+ (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/drws/avi/mark/" : "/graph/图形资源/avi/mark/"));
		pathMap.put(RM.gs("平台目录"), projectPath + "/graph/platform/");
		pathMap.put(RM.gs("录波曲线暂存"), projectPath + "/graph/wavehis/");

		pathMap.put(RM.gs("运行目录"), homePath + "/bin/");
		pathMap.put(RM.gs("强制数据表"), homePath + "/config/forceddatatable.dat");
		pathMap.put("RuntimeExe", homePath + "/bin/infocub.exe");
		pathMap.put(RM.gs("脚本对象列表"), homePath + "/config/scriptobjs.xml");
		pathMap.put("PlugInDir", homePath + "/lib/plugin/");

		// These keys are read through the String overload, which sends this section to
		// graphConfig. The current Limits values serve as defaults, so missing keys leave them
		// unchanged. A non-numeric stored value makes parseDouble throw, and construction fails.
		Limits.minValue = Double.parseDouble(this.GetConfig(RM.gs("系统设置"),
				RM.gs("可以处理的最小变量值"), String.valueOf(Limits.minValue)));
		Limits.maxValue = Double.parseDouble(this.GetConfig(RM.gs("系统设置"),
				RM.gs("可以处理的最大变量值"), String.valueOf(Limits.maxValue)));
		Limits.precision = this.GetConfig(RM.gs("系统设置"),
				RM.gs("可以处理的小数位"), Limits.precision);

		// Each placeholder maps to a path passed through Utility.convertPath. Later text
		// containing "{$$ProjectPath}" can then be expanded by StringReplacer.
		StringReplacer.addReplacement("{$$ProjectPath}", Utility.convertPath(projectPath));
		StringReplacer.addReplacement("{$$ProjectConfigPath}", Utility.convertPath(projectConfigPath));
		StringReplacer.addReplacement("{$$HomePath}", Utility.convertPath(homePath));
		StringReplacer.addReplacement(
				"{$$GraphPath}",
				Utility.convertPath(projectPath
						+ (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/graph/drws" : "/graph/图形资源")));

	}

	/**
	 * Null until the first getGlobalConfig call.
	 */
	private static Global instance;

	/**
	 * Construction and directory creation happen only on the first call. The XArchive flag is
	 * recomputed on every call from graphConfig, with default 1, so it is true unless the key is
	 * set to some other value.
	 */
	public static Global getGlobalConfig() {
		if (instance == null) {
			instance = new Global();
			instance.createDirectories();
		}

		XArchive.isAutoGCWhenClose = instance.GetConfig(RM.gs("系统设置"),
				"isAutoGCWhenStreamClose", 1) == 1;

		return instance;
	}

	/**
	 * Each key is resolved through pathMap to a directory path. File.mkdir creates only the last
	 * path segment and returns false instead of throwing, so a missing parent means no directory
	 * is created. The result is ignored.
	 */
	private void createDirectories() {
		String[] tmpKeys = { RM.gs("逻辑组态资源目录"), RM.gs("平台目录"),
				RM.gs("趋势组文件目录"), RM.gs("模板库路径"),
				RM.gs("录波曲线暂存"), RM.gs("流程图目录"),
				RM.gs("历史报文文件目录"), RM.gs("精灵库目录"),
				RM.gs("收藏夹元件目录"), RM.gs("趋势组文件目录"),
				RM.gs("工程样式表文件") };

		String tmpDir;
		for (String key : tmpKeys) {
			// Every key in tmpKeys is put in the constructor, so this lookup does not return null.
			tmpDir = GetConfig(key);
			File file = new File(tmpDir);
			if (!file.exists()) {
				try {
					file.mkdir();
				} catch (Exception exp) {

				}
			}
			file = null;
		}
	}

	public void AddConfigChangeListner(PropertySetter listener) {
		configChangeListeners.add(listener);
	}

	public void outputDebugInfo(String str) {
	}

	/**
	 * Returns the mapped path, or null for an unknown key. Only the in-memory pathMap is
	 * consulted; the config files are not.
	 */
	public String GetConfig(String key) {
		String tmpStr = (String) pathMap.get(key);
		if (tmpStr != null)
			return tmpStr;
		return null;
	}

	/**
	 * For example, ("全局设置", "X", 5) reads key "X" from section "Graph" of realDbConfig. ("运行态配置",
	 * "X", 5) keeps the section name when it reads runtimeConfig. Any other section goes to
	 * graphConfig, with 5 as the fallback.
	 */
	public int GetConfig(String section, String key, int def) {
		if (section.equals(RM.gs("全局设置")))
			return realDbConfig.getValueInt("Graph", key, def);
		else if (section.equals(RM.gs("运行态配置")))
			return runtimeConfig.getValueInt(section, key, def);

		return graphConfig.getValueInt(section, key, def);
	}

	/**
	 * Get configure parameter in string format.
	 * 
	 * @param section
	 *            name of section.
	 * @param key
	 *            key name.
	 * @param def
	 *            default value.
	 */
	public String GetConfig(String section, String key, String def) {
		if (section.equals(RM.gs("全局设置")))
			return realDbConfig.getValueString("Graph", key, def);
		else if (section.equals(RM.gs("运行态配置")))
			return runtimeConfig.getValueString(section, key, def);
		else if (section.equals("General") && key.equals(RM.gs("工程名"))) {
			DBTable tbl = JRDBSet.getInstance().getTable(11, 1101);
			if (tbl != null) {
				Record_NET_co netRec = (Record_NET_co) tbl.getRecord(0);
				if (netRec != null)
					return netRec.get_id();
			}
		}

		return graphConfig.getValueString(section, key, def);
	}

	/**
	 * get font from config file.
	 * 
	 * @param defFont
	 *            font object. The font specifies the name, style, and point
	 *            size.
	 * @return font object.
	 */
	public Font GetConfig(String section, String key, Font defFont) {
		// A null default returns null without reading any store.
		if (defFont == null)
			return null;
		// Fonts are stored as "name,size,style". For example, "Dialog,12,1" is rebuilt as new
		// Font("Dialog", 1, 12), because the Font constructor takes the style before the size.
		String fontName = defFont.getFontName() + "," + defFont.getSize() + "," + defFont.getStyle();
		String tmpStr;
		if (section.equals(RM.gs("全局设置")))
			tmpStr = realDbConfig.getValueString("Graph", key, fontName);
		else if (section.equals(RM.gs("运行态配置")))
			tmpStr = runtimeConfig.getValueString(section, key, fontName);
		else
			tmpStr = graphConfig.getValueString(section, key, fontName);

		String[] tmpStrs = Utility.SplitStrings(tmpStr, ",");
		// A value without exactly three fields, or with a non-integer size or style, yields
		// defFont.
		if (tmpStrs.length != 3)
			return defFont;

		try {
			int fontSize = Integer.valueOf(tmpStrs[1]).intValue();
			int fontStype = Integer.valueOf(tmpStrs[2]).intValue();
			return new Font(tmpStrs[0], fontStype, fontSize);
		} catch (NumberFormatException e) {
		}

		return defFont;
	}

	public Color GetConfig(String section, String key, Color defVal) {
		if (defVal == null)
			return null;
		// The colour is stored as the int from getRGB. new Color(int) ignores the alpha byte, so a
		// translucent default such as 0x80FF0000 comes back as opaque red.
		int iClr = defVal.getRGB();

		if (section.equals(RM.gs("全局设置")))
			iClr = realDbConfig.getValueInt("Graph", key, iClr);
		else if (section.equals(RM.gs("运行态配置")))
			iClr = runtimeConfig.getValueInt(section, key, iClr);
		else
			iClr = graphConfig.getValueInt(section, key, iClr);

		return new Color(iClr);
	}

	public int SetConfig(String section, String key, Font inValue) {
		// Writes the same "name,size,style" layout that the Font getter parses. A null inValue
		// throws.
		String fontValue = inValue.getFontName() + "," + inValue.getSize() + "," + inValue.getStyle();
		if (section.equals(RM.gs("全局设置")))
			return realDbConfig.setValue("Graph", key, fontValue);
		else if (section.equals(RM.gs("运行态配置")))
			return runtimeConfig.setValue(section, key, fontValue);
		else
			return graphConfig.setValue(section, key, fontValue);
	}

	/**
	 * Same routing and result as SetConfig(String, String, int).
	 */
	public int SetConfigAsInt(String section, String key, int value) {
		if (section.equals(RM.gs("全局设置")))
			return realDbConfig.setValue("Graph", key, value);
		else if (section.equals(RM.gs("运行态配置")))
			return runtimeConfig.setValue(section, key, value);
		else
			return graphConfig.setValue(section, key, value);
	}

	public int SetConfig(String section, String key, int value) {
		if (section.equals(RM.gs("全局设置")))
			return realDbConfig.setValue("Graph", key, value);
		else if (section.equals(RM.gs("运行态配置")))
			return runtimeConfig.setValue(section, key, value);
		else
			return graphConfig.setValue(section, key, value);
	}

	public int SetConfig(String section, String key, String value) {
		if (section.equals(RM.gs("全局设置")))
			return realDbConfig.setValue("Graph", key, value);
		else if (section.equals(RM.gs("运行态配置")))
			return runtimeConfig.setValue(section, key, value);
		else
			return graphConfig.setValue(section, key, value);
	}

	/**
	 * Returns 0 only for a null colour. Otherwise it returns 1 whatever the underlying setValue
	 * reports.
	 */
	public int SetConfig(String section, String key, Color clr) {
		if (clr == null)
			return 0;
		int value = clr.getRGB();
		if (section.equals(RM.gs("全局设置")))
			realDbConfig.setValue("Graph", key, value);
		else if (section.equals(RM.gs("运行态配置")))
			runtimeConfig.setValue(section, key, value);
		else
			graphConfig.setValue(section, key, value);
		return 1;
	}

	/**
	 * Sends a message of type 806 with a one-byte payload of 1 through RDBTools, with 64 as the
	 * process type and the send target. With a single byte, the byte order has no effect on the
	 * payload.
	 */
	public void BroadCastConfig() {
		Message mess = new Message();
		mess.m_iMsgType = 806;
		mess.m_iProcessType = 64;
		mess.m_iMsgSize = 1;
		ByteBuffer bb = ByteBuffer.allocate(1);
		bb.order(ByteOrder.nativeOrder());
		bb.position(0);
		bb.put((byte) 1);
		mess.m_bMes = bb.array();
		RDBTools.getInstance().SendMessage(mess.getBytes(), 64);
	}

	/**
	 * Calls each registered listener with all three arguments null and prints one line per
	 * listener. With no listeners registered, nothing happens.
	 */
	public void SyncGlobalConfig() {
		for (PropertySetter cl : (Vector<PropertySetter>) configChangeListeners) {
			System.out.println("renderer refresh...");
			cl.set(null, null, null);
		}
	}

	/**
	 * Adds every pathMap key as a read-only String property in one group, in HashMap iteration
	 * order. Always returns true.
	 */
	public boolean getPropTbl(PropertiesTblObj propObj) {
		Iterator iterator = pathMap.keySet().iterator();
		while (iterator.hasNext()) {
			propObj.addProp(RM.gs("系统参数"), (String) iterator.next(), "String").disableedit();
		}

		return true;
	}

	/**
	 * The group name is ignored; the lookup uses only propname against pathMap.
	 */
	public Object getProp(String propgroupname, String propname) {
		return pathMap.get(propname);
	}

	/**
	 * Always returns false and changes nothing, so properties shown through this object cannot be
	 * edited.
	 */
	public boolean dispatchProps(String propgroupname, String propname, Object propvalue) {
		return false;
	}

	public Object getPropConstraintPara(String index) {
		return null;
	}

	/**
	 * Two-decimal pattern; for example, 3.14159 formats as "3.14".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public int getMode() {
		return 0;
	}

}
