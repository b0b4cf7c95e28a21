/*
 * Builds a table of named paths from the GS_HOME environment variable and a project path, and
 * routes typed reads and writes of settings to one of three config stores, chosen by section name.
 * The constructor fills configMap once, and GetConfig(key) only looks values up in it. The typed
 * GetConfig and SetConfig overloads send the RM.gs("全局设置") section to the RealDBConfig store under
 * section "Graph". They send RM.gs("运行态配置") to the project's runtime.config and every other
 * section to the project's Graph.config. Fonts are stored as "name,size,style" strings and colours
 * as packed ARGB ints, and registered listeners are only notified when SyncGlobalConfig is called.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.IXConf;
import RalraVio.Base.PropertySetter;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.toolkits.sfinterface.Config;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class LocalGlobal implements IXConf
{
	private static Global global;

	private Config graphConfig;
	private Config runtimeConfig;
	private Config globalConfig;
	/**
	 * Keys are mostly RM.gs results, some are MyResourceManager constants and a few are plain
	 * literals such as "HomePath" or "PlugInDir", so a caller must pass exactly the same key
	 * string to get a value back.
	 */
	private HashMap configMap = new HashMap();
	/**
	 * Listeners registered through AddConfigChangeListner, notified in insertion order by
	 * SyncGlobalConfig.
	 */
	private Vector configChangeListeners = new Vector();

	private String gsHomePath;
	private String projectPath;
	private String projectName;
	private String projectConfigDir;
	private String  globalConfigDir;
	private String uiDataDir;
	private String projectDataDir;
	private String graphDir; //图形资源路径
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public LocalGlobal(String projectPath,String projectName)
	{
		// This value must be non-null, because endsWith is called on it straight away.
		gsHomePath = SysProperty.getEnv("GS_HOME");

		this.projectPath = projectPath;
		this.projectName = projectName;

		// Avoids a doubled separator for the two directories derived here: "C:\gs\" gives
		// "C:\gs\config", and "/opt/gs" gives "/opt/gs/config".
		if(gsHomePath.endsWith("\\")||gsHomePath.endsWith("/"))
		{
			globalConfigDir = gsHomePath + "config";
			uiDataDir = gsHomePath + "data/ui";
		}
		else  
		{
			globalConfigDir = gsHomePath + "/config";
			uiDataDir = gsHomePath + "/data/ui";
		}
		    
		// The project path is used exactly as given, so it should not end with a separator.
		projectConfigDir = this.projectPath + "/config";
		projectDataDir = this.projectPath + "/data";
		
		// Graph.config and runtime.config are the file-backed stores for the runtime section and
		// for all other sections, while the global section is backed by RealDBConfig below.
		String str = this.projectPath+"/config/Graph.config";
		graphConfig = new ConfigFile(str);
		str = this.projectPath+"/config/runtime.config";
		runtimeConfig = new ConfigFile(str);
		globalConfig = new RealDBConfig();
   
		
		// When the database encoding is "UTF-8", ASCII directory names are used; any other
		// encoding selects the Chinese-named directories. For example, project "/p" gives
		// "/p/graph/drws" under UTF-8.
		graphDir = this.projectPath + (JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/drws":"/graph/图形资源/avi/");
		
		configMap.put("HomePath",gsHomePath);
		configMap.put(RM.gs("工程目录"), this.projectPath);
		configMap.put(RM.gs("工程名"), this.projectName);
		configMap.put(RM.gs("配置目录"), projectConfigDir);
		configMap.put(RM.gs("工程图形配置文件"), this.projectPath+"/config/runtime.config");

		configMap.put(RM.gs("程序运行日志"),this.projectPath+"/log/errors.txt");
		configMap.put(RM.gs("实时库浏览配置"),gsHomePath+"/config/RtdbEdit.ini");
		configMap.put(RM.gs("历史数据配置"),gsHomePath+"/../database/data/history");
		configMap.put(RM.gs("界面目录"),uiDataDir);
		configMap.put(RM.gs("程序运行输出"),this.projectPath+"/log/out.txt");
		configMap.put(RM.gs("趋势组文件目录"),this.projectPath+"/graph/trendcurve");
		configMap.put(RM.gs("录波分组配置文件"),this.projectPath+"/Config/LBGroup.ini");
		configMap.put(MyResourceManager.RalraVio_Common_GlobalConfigDir,globalConfigDir);
		configMap.put(RM.gs("数据目录"),projectDataDir);
		// The same encoding switch recurs for several keys below, so each of those keys has an
		// ASCII variant and a Chinese variant.
		configMap.put(RM.gs("本地资源目录"),this.projectPath+ (JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/drws":"/graph/图形资源")); 
		configMap.put("ClassDriverPath",this.projectPath+"/graph/pattern/customclassdriver.ccd");
		
		configMap.put(RM.gs("精灵库目录"),this.projectPath+"/graph/Casper/");
		configMap.put(RM.gs("图形资源目录"),graphDir);
		configMap.put(RM.gs("历史报文文件目录"),this.projectPath+"/graph/feprecord");
		configMap.put(RM.gs("收藏夹元件目录"),this.projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/library/favorite":"/graph/图元库目录/favorite"));
		configMap.put(RM.gs("逻辑组态资源目录"),this.projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/logicRes/":"/graph/逻辑组态资源/"));
		configMap.put(RM.gs("设计目录"),this.projectPath+"/graph/design");
		configMap.put(RM.gs("流程图目录"),this.projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/flowchart":"/graph/流程图资源"));
		configMap.put(RM.gs("图元库目录"),this.projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/library/":"/graph/图元库目录/"));
		configMap.put(RM.gs("模板库路径"),this.projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/template/":"/graph/模板库目录/"));
		configMap.put(RM.gs("样式存储路径"),this.projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/drws/style":"/graph/图形资源/图形样式"));
		configMap.put(MyResourceManager.RalraVio_Common_TextrueFile,this.projectPath+"/graph/pattern/texture.tte");
		configMap.put(RM.gs("工程样式表文件"),this.projectPath+"/graph/pattern/lib");
		
		configMap.put(MyResourceManager.RalraVio_Common_ImageMappedFile,this.projectPath+"/graph/pattern/texture/");
		configMap.put(RM.gs("布局文件"),this.projectPath+"/graph/layout/");
		// Unlike its neighbours, this value ends in a "*.*" wildcard pattern rather than a plain
		// directory.
		configMap.put(RM.gs("图片目录"),this.projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/drws/avi/*.*":"/graph/图形资源/avi/*.*")); 
		configMap.put(RM.gs("图片资源目录"),this.projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/drws/avi/":"/graph/图形资源/avi/")); 
		configMap.put(RM.gs("标注目录"),this.projectPath+(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/drws/avi/mark/":"/graph/图形资源/avi/mark/")); 
		configMap.put(RM.gs("平台目录"),this.projectPath+"/graph/platform/");
		configMap.put(RM.gs("录波曲线暂存"),this.projectPath+"/graph/wavehis/");
		configMap.put(RM.gs("运行目录"),gsHomePath+"/bin/");
		configMap.put(RM.gs("强制数据表"),gsHomePath+"/config/forceddatatable.dat");
		configMap.put("RuntimeExe", gsHomePath+"/bin/infocub.exe"); 

		configMap.put(RM.gs("脚本对象列表"),gsHomePath+"/config/scriptobjs.xml"); 
		configMap.put("PlugInDir",gsHomePath+"/lib/plugin/"); 
	}

	/**
	 * Duplicates are not checked, so a setter added twice is called twice on each sync.
	 */
	public void AddConfigChangeListner(PropertySetter ps)
	{
		configChangeListeners.add(ps);
	}

	public void outputDebugInfo(String s)
	{
	}

	public int getMode()
	{
		return 0;
	}

	/**
	 * Calls set(null, null, null) on every registered listener and prints one line per listener to
	 * standard output. It writes nothing to any config store itself.
	 */
	public void SyncGlobalConfig()
	{
		Iterator itr = configChangeListeners.iterator();
		while(itr.hasNext())
		{
			PropertySetter ps = (PropertySetter)itr.next();
			System.out.println("renderer refresh...");
			ps.set(null,null, null);
		}

	}

	/**
	 * Returns the path the constructor stored under this key, or null for any key that was never
	 * put into the map.
	 */
	public String GetConfig(String key)
	{
		String retVal = (String)configMap.get(key);
		if(retVal != null)
			return retVal;

		return null;
	}

	/**
	 * The third argument is the default the store returns when the key is absent. The global
	 * section always reads section "Graph" rather than itemName.
	 */
	public int GetConfig(String itemName,String key,int i)
	{
		if(itemName.equals(RM.gs("全局设置")))
			return globalConfig.getValueInt("Graph",key , i);
		else if(itemName.equals(RM.gs("运行态配置"))) 
			return runtimeConfig.getValueInt(itemName, key, i); 
		else	
			return graphConfig.getValueInt(itemName, key, i);
	}

	public String GetConfig(String itemName,String key,String s)
	{
		if(itemName.equals(RM.gs("全局设置")))
			return globalConfig.getValueString("Graph",key , s);
		else if(itemName.equals(RM.gs("运行态配置"))) 
			return runtimeConfig.getValueString(itemName, key, s); 
		else	
			return graphConfig.getValueString(itemName, key, s);
		
	}
	
	
	/**
	 * Encodes the default font as "name,size,style" and passes it as the store's fallback, then
	 * parses whatever string comes back. A null default returns null without reading any store.
	 */
	public Font GetConfig(String itemName,String key, Font font)
	{
		if(font==null)
			return null;
	   	String strFont = font.getFontName() + "," + font.getSize() + "," + font.getStyle();
		
	   	String str="";

	   	if(itemName.equals(RM.gs("全局设置")))
	   		str=globalConfig.getValueString("Graph",key , strFont);
		else if(itemName.equals(RM.gs("运行态配置"))) 
			str=runtimeConfig.getValueString(itemName, key, strFont); 
		else	
			str=graphConfig.getValueString(itemName, key, strFont);
		
		// For example, "Dialog,12,1" becomes new Font("Dialog", 1, 12); note that the Font
		// constructor takes style before size.
		String[] strs = Utility.SplitStrings(str, ",");
		
		// A stored name containing a comma splits into more than three parts, so the default font
		// is returned. A non-numeric size or style also falls through to the default.
		if(strs.length!=3)
			return font;
		try
		{
			int size = Integer.valueOf(strs[1]);
			int style = Integer.valueOf(strs[2]);

			Font f = new Font(strs[0],style,size);
			return f;
		}catch(NumberFormatException e){}
		return font;
	}
	
	/**
	 * The default is passed as its packed ARGB value, for example opaque red is 0xFFFF0000, and
	 * the int read back is rebuilt with the single-int Color constructor. That constructor treats
	 * the value as opaque RGB, so any stored alpha is dropped. A null default returns null without
	 * reading.
	 */
	public Color GetConfig(String itemName,String key, Color color)
	{
		if(color==null)
			return null;

		int rgb = color.getRGB();
		int value;

		if(itemName.equals(RM.gs("全局设置")))
	   		value=globalConfig.getValueInt("Graph",key , rgb);
		else if(itemName.equals(RM.gs("运行态配置"))) 
			value=runtimeConfig.getValueInt(itemName, key, rgb);
		else	
			value=graphConfig.getValueInt(itemName, key, rgb);

		
		Color c = new Color(value);
        return c;
	}

	
	
	/**
	 * Writes the same "name,size,style" form that the Font getter parses, and returns the store's
	 * own setValue result.
	 */
	public int SetConfig(String itemName,String key,Font font)
	{
		 String strFont = font.getFontName() + "," + font.getSize() + "," + font.getStyle();
		
		if(itemName.equals(RM.gs("全局设置")))
			return globalConfig.setValue("Graph",key , strFont); 
		else if(itemName.equals(RM.gs("运行态配置"))) 
			return runtimeConfig.setValue(itemName, key, strFont); 
		else
			return  graphConfig.setValue(itemName, key, strFont);
	}
	
	/**
	 * Routes exactly as SetConfig with an int value does.
	 */
	public int SetConfigAsInt(String itemName, String key, int value)
	{
		if(itemName.equals(RM.gs("全局设置")))
	   		return globalConfig.setValue("Graph",key , value);
		else if(itemName.equals(RM.gs("运行态配置"))) 
			return runtimeConfig.setValue(itemName, key, value); 
		else	
			return graphConfig.setValue(itemName, key, value);
	}
 

	public int SetConfig(String itemName,String key,int value)
	{
		if(itemName.equals(RM.gs("全局设置")))
			return globalConfig.setValue("Graph",key , value); 
		else if(itemName.equals(RM.gs("运行态配置"))) 
			return runtimeConfig.setValue(itemName, key, value); 
		else
			return  graphConfig.setValue(itemName, key, value);
	}


	public int SetConfig(String itemName,String key,String value)
	{
		if(itemName.equals(RM.gs("全局设置")))
			return globalConfig.setValue("Graph",key , value); 
		else if(itemName.equals(RM.gs("运行态配置"))) 
			return runtimeConfig.setValue(itemName, key, value); 
		else
			return  graphConfig.setValue(itemName, key, value);
	}



	/**
	 * A null colour writes nothing and returns 0. Otherwise the packed ARGB value is written, and
	 * 1 is returned whatever the store's setValue reports, unlike the other setters.
	 */
	public int SetConfig(String itemName,String key,Color color)
	{
		if(color==null)
			return 0;
		int rgb = color.getRGB();
		
		if(itemName.equals(RM.gs("全局设置")))
			globalConfig.setValue("Graph",key , rgb); 
		else if(itemName.equals(RM.gs("运行态配置"))) 
			runtimeConfig.setValue(itemName, key, rgb); 
		else
			graphConfig.setValue(itemName, key, rgb);
		return 1;
	}

}
