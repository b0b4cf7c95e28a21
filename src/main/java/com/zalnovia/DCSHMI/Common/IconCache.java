/*
 * Builds one shared table of icons and hands them out by key. The first getInstance call creates
 * the instance, and the constructor loads every icon from the classpath folder ImageFactory next
 * to this class. Most keys are localized text from RM.gs; the rest are literal "FEP:" strings.
 */
package com.zalnovia.DCSHMI.Common;

import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * 图标缓存
 *
 */
public class IconCache
{
	private static IconCache instance;
	
	// 图标哈希表
	private HashMap iconMap = new HashMap();
	
	private  IconCache()
	{
		// A caller must pass the same RM.gs result to find these entries. For example,
		// getIcon(RM.gs("定值:召唤定值")) works, while the raw untranslated text only works if RM.gs
		// returns it unchanged.
		iconMap.put(RM.gs("定值:召唤定值"), loadIcon("dz_call.png"));
		iconMap.put(RM.gs("定值:下装定值"), loadIcon("dz_dowload.png"));
		iconMap.put(RM.gs("定值:打印定值表"), loadIcon("print.png"));
		iconMap.put(RM.gs("定值:切换定值"), loadIcon("dz_switch.png"));
		
		// 通讯状态图标
		iconMap.put(RM.gs("FEP:连接本地"), loadIcon("connectlocal.gif"));
		iconMap.put(RM.gs("FEP:连接远程"), loadIcon("connectedremote.gif"));
		iconMap.put(RM.gs("FEP:连接缺省"), loadIcon("connectdefaultl.gif"));
		iconMap.put(RM.gs("FEP:断开连接"), loadIcon("break.gif"));
		
		iconMap.put(RM.gs("FEP:视图配置"), loadIcon("fepviewconfig.gif"));
		iconMap.put(RM.gs("FEP:过滤器"), loadIcon("filter.gif"));
		iconMap.put("FEP:key", loadIcon("key.gif"));
		iconMap.put("FEP:delete", loadIcon("logdelete.gif"));
		iconMap.put("FEP:up", loadIcon("before.gif"));
		iconMap.put("FEP:down", loadIcon("next.gif"));
		// "print.png" is loaded a second time here, so this key and the print key above hold two
		// separate ImageIcon objects.
		iconMap.put("FEP:print", loadIcon("print.png"));
		iconMap.put("FEP:capture", loadIcon("capture.png"));
		iconMap.put("FEP:open", loadIcon("loadhis.png"));
		iconMap.put("FEP:captureandclear", loadIcon("captureandclear.png"));
	}
	
	private ImageIcon loadIcon(String fileName)
	{
		// getResource resolves the relative path against this class's package, not against the
		// working directory.
		return new ImageIcon(getClass().getResource("ImageFactory/" + fileName));
	}
	
	public static IconCache getInstance()
	{
		if (instance == null)
			instance = new IconCache();
		
		return instance;
	}
	
	/** 通过名称取图标
	 * 
	 * @param name 名称
	 * @return 图标
	 */
	public ImageIcon getIcon(String name)
	{
		// A name that was never put in the map returns null.
		return (ImageIcon)iconMap.get(name);
	}
	
}
