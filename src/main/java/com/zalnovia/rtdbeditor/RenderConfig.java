/*
 * Answers lookups against one editor INI file in the config folder under the home directory given
 * by an environment variable, through a single shared instance. GetRender fetches a render string
 * for each field, GetRenderType classifies it by its first letter, and ParseRender expands combo
 * and check-list kinds into value-name options. Show/hide settings prefer a project showhide.ini
 * over the main file. seperateString is a standalone splitter that ConfigEntry also uses.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.interfaces.ProjectConfig;

import java.io.File;
import java.util.ArrayList;

public class RenderConfig {
	private static RenderConfig instance = null;
	/**
	 * The first call creates the instance, and every later call returns that same one.
	 */
	public static RenderConfig getInstance()
	{
		if (instance == null)
		{
			instance = new RenderConfig();
		}
		return instance;
	}
	private RenderConfig()
	{
		HOME = SysProperty.getEnv(JRDBSet.HOMEBASE);
		configPath = HOME+"/config/RtdbEdit.ini";
		config = new ConfigFile(configPath);
	}
	
	/**
	 * Editor kinds returned by GetRenderType, one for each leading letter of a render string;
	 * NULL_TYPE covers null input and unknown letters.
	 */
	public static final int NULL_TYPE = 0;
	public static final int COMBO_TYPE = 1;
	public static final int PWD_TYPE = 2;
	public static final int CATALOG_TYPE = 3;
	public static final int CHECK_LIST_TYPE = 4;
	
	public static final int REFERRENCE_COMBO_TYPE = 5;
	public static final int FILE_NO_SUFFIX_TYPE = 6;	
	public static final int FILE_SUFFIX_TYPE = 7;
	public static final int REFERRENCE_CHECKLIST_TYPE = 8;
	public static final int COLOR_TYPE = 9;
	public static final int IP_TYPE = 10;
	public static final int REFERRENCE_COMBO_TYPE_SORT=11;
	public static final int NUMBER_TYPE = 12;
	public static final int FILTERSTRING_TYPE = 13;
	public static final int CATALOGEX_TYPE = 14;
	public static final int REF_COMBO_NORENDER_TYPE = 15;
	public static final int FLOAT_TYPE = 16;
	
	public static String HOME;
	private String configPath;
	public ConfigFile config;
	
	//唯一性字段
	public String GetIdenticalFields(String key,String subkey)
	{
		// Reads entry key.subkey in this section; for example, key T and subkey F read entry T.F.
		// Returns null when the entry is absent.
		return config.getValueString("唯一性字段",key+"."+subkey,null);
	}
	
	//组态字段
	public String GetBuildInFields(String key,String subkey)
	{
		return config.getValueString("组态字段",key+"."+subkey,null);
	}
	//只读字段
	public String GetNoEditFields(String key,String subkey)
	{
		return config.getValueString("只读字段",key+"."+subkey,null);
	}
	
	

	//显隐控制
	public String GetShowHide(String key,String subkey)
	{
		String ret="";
		File f=new File(JRDBSet.ProjectPath+"/config/showhide.ini");
		
		if (f.exists())
		{
			//判断项目的showhide.ini里是否有
			ConfigFile showhide=new ConfigFile(f.getAbsolutePath());
			ret=showhide.getValueString("显隐控制",key+"."+subkey,null);
			// An entry that is missing or empty in the project file falls back to the main editor
			// config.
			if (ret==null||ret.isEmpty()){ret=config.getValueString("显隐控制",key+"."+subkey,null);}
		}
		else
		{
			//从rtdbeditor里取
			ret=config.getValueString("显隐控制",key+"."+subkey,null);
		}		
		return ret;
	}
	
	//写INI
	public void SetShowHide(String key,String val)
	{
		// Here key is used as the full entry name, whereas GetShowHide joins key and subkey, so a
		// value set with key T.F is the one GetShowHide(T, F) reads.
		ConfigFile showhide=new ConfigFile(JRDBSet.ProjectPath+"/config/showhide.ini");
		showhide.setValue("显隐控制", key, val);showhide=null;
		
		String ProjectType=ProjectConfig.getProjectType(JRDBSet.ProjectName);
		ConfigFile showhide2=new ConfigFile(HOME+"/config/RtdbEdit_"+ProjectType+".ini");
		showhide2.setValue("显隐控制", key, val);showhide2=null;
	}
	
	//取编辑控制信息
	public String GetRender(String key,String subkey,String field)
	{
		// The section is key.subkey and the entry is the field name, giving one render string per
		// field.
		return config.getValueString(key+"."+subkey, field, null);
	}	

	public ArrayList ParseRender(String render)
	{
		ArrayList list=null;
		// Only strings starting with A or D are parsed; others return null, and an empty string
		// throws StringIndexOutOfBoundsException.
		if ((render.charAt(0) == 'A') ||(render.charAt(0) == 'D') ){ 
		}else{
			return list;	
		}
	    char type = render.charAt(0);
	    String remain = render.substring(1);
	    if (remain==null) return list;
	    list = new ArrayList();
	    // The rest is read as number|name pairs. For example, A1|North|2|South yields (1,North),
	    // leaving remain 2|South, and then (2,South), which ends the loop. A trailing piece
	    // without | is dropped, and a non-numeric number throws NumberFormatException.
	    while (remain != null)
	    {
	    	int i = remain.indexOf("|");
	    	if (i != -1)
	    	{
	    		int val = Integer.parseInt(remain.substring(0,i).trim());
	    		int j = remain.indexOf("|",i+1);
	    		String name;
	    		if (j != -1) {
					name = remain.substring(i+1,j).trim();
		    		remain = remain.substring(j+1).trim();
	    		}
	    		else {
					name = remain.substring(i+1).trim();
                    remain = null;
	    		}
	    		NamedValue opt = new NamedValue(val,name);
	    		list.add(opt);
	    	}
	    	else
	    	{
	    		remain = null;
	    	}
	    }
	    return list;
	}
	
	//从类型字符串得到编辑方式信息
	public int GetRenderType(String render)
	{
	    // Null means no rule; an empty string throws once charAt(0) is read.
	    if (render == null) return RenderConfig.NULL_TYPE;
	    render.trim();
	    if (render.charAt(0) == 'A'){ 
	    	return RenderConfig.COMBO_TYPE;
	    }
	    else if (render.charAt(0) == 'B'){ 
	    	return RenderConfig.PWD_TYPE;
	    }
	    else if (render.charAt(0) == 'C'){ 
	    	return RenderConfig.CATALOG_TYPE;
	    }
	    else if (render.charAt(0) == 'D'){ 
	    	return RenderConfig.CHECK_LIST_TYPE;
	    }
	    else if (render.charAt(0) == 'E'){
	    	return RenderConfig.REFERRENCE_COMBO_TYPE;
	    }
	    else if (render.charAt(0) == 'K'){
	    	return RenderConfig.REFERRENCE_COMBO_TYPE_SORT;
	    }	    
	    else if (render.charAt(0) == 'F'){ 
	    	return RenderConfig.FILE_NO_SUFFIX_TYPE;
	    }
	    else if (render.charAt(0) == 'G'){ 
	    	return RenderConfig.FILE_SUFFIX_TYPE;
	    }
	    else if (render.charAt(0) == 'H'){ 
	    	return RenderConfig.REFERRENCE_CHECKLIST_TYPE;
	    }
	    else if (render.charAt(0) == 'I'){ 
	    	return RenderConfig.COLOR_TYPE;
	    }
	    else if (render.charAt(0) == 'J'){ 
	    	return RenderConfig.IP_TYPE;
	    }
	    else if (render.charAt(0) == 'L'){ 
	    	return RenderConfig.NUMBER_TYPE;
	    }
	    else if (render.charAt(0) == 'M'){ 
	    	return RenderConfig.FILTERSTRING_TYPE;
	    }
	    else if (render.charAt(0) == 'N'){ 
	    	return RenderConfig.CATALOGEX_TYPE;
	    }
	    else if (render.charAt(0) == 'O'){
	    	return RenderConfig.REF_COMBO_NORENDER_TYPE;
	    }	    
	    else if (render.charAt(0) == 'P'){
	    	return RenderConfig.FLOAT_TYPE;
	    }
	    return RenderConfig.NULL_TYPE;
	}
	
	public static String[] seperateString(String str , String sep)
	{
		int idx = -1;
		ArrayList arr = new ArrayList();
		// Cuts at whichever character of sep appears first and trims each piece. With sep "," the
		// input a, b,c yields a, then b, then c; c is taken whole because no separator is found,
		// which sets idx to 0 and ends the loop. A separator at position 0 is also read as not
		// found. A null str gives an empty array.
		while ((str != null) && (idx != 0))
		{
			idx = 0;
			int tmp;
			boolean first = true;
			for (int i=0; i<sep.length(); i++)
			{
				tmp = str.indexOf(sep.charAt(i));
				if (tmp != -1)
				{
					if (first)
					{
						idx = tmp;
						first = false;
					}
					if (tmp < idx) idx = tmp;
				}
			}
			String sub;
			if (idx != 0) 
			{
				sub = str.substring(0,idx).trim();
				str = str.substring(idx+1).trim();
			}
			else
			{
				sub = str;
			}
			// An empty remainder ends the loop, so a trailing separator adds no empty piece.
			if (str.length() == 0) str = null;
			arr.add(sub);
		}
		String strs[] = new String[arr.size()];
		for (int i=0; i<arr.size(); i++)
		{
			strs[i] = (String)arr.get(i);
		}
		return strs;
	}
	
	public static void main(String[] args) {
		// Creates its own instance through the private constructor and prints the options for one
		// sample field.
		RenderConfig renderconfig = new RenderConfig();
		String render = renderconfig.GetRender("网络库","厂站","电站类型");

		int type = renderconfig.GetRenderType(render);
		if (type == RenderConfig.COMBO_TYPE || type == RenderConfig.CHECK_LIST_TYPE	)
		{
			ArrayList arr = renderconfig.ParseRender(render);		
			
			for (int i=0; i<arr.size(); i++)
			{
				NamedValue opt = (NamedValue) arr.get(i);
				System.out.println(opt.getValue());
				System.out.println(opt.getName ());
			}
			
		}

	}

}
