/*
 * Lazily built singleton that reads, once, a unified font, a maximum visible width and a
 * comma-separated list of curve names from the config server. When the list is empty it falls back
 * to 25 built-in localized names. getName maps an index to a name, and applyFont pushes the font
 * through a component tree.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade;

import RalraVio.Base.X2;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JTable;

public class CurveNames
{
	private Vector curveNames = new Vector(); 
	
	private static final String[] DEFAULT_NAMES = new String[] {
    		RM.gs("疲劳分析曲线1"),
			RM.gs("疲劳分析曲线2"),
			RM.gs("疲劳分析曲线3"),
			RM.gs("疲劳分析曲线4"),
			RM.gs("疲劳分析曲线5"),
			RM.gs("疲劳分析曲线6"),
			RM.gs("疲劳分析曲线7"),
			RM.gs("疲劳分析曲线8"),
			RM.gs("疲劳分析曲线9"),
			RM.gs("疲劳分析曲线10"),
			RM.gs("电流信号1模态1"),
			RM.gs("电流信号1模态2"),
			RM.gs("电流信号1模态3"),
			RM.gs("电流信号1模态4"),
			RM.gs("电流信号1模态5"),
			RM.gs("电流信号2模态1"),
			RM.gs("电流信号2模态2"),
			RM.gs("电流信号2模态3"),
			RM.gs("电流信号2模态4"),
			RM.gs("电流信号2模态5"),
			RM.gs("电流信号3模态1"),
			RM.gs("电流信号3模态2"),
			RM.gs("电流信号3模态3"),
			RM.gs("电流信号3模态4"),
			RM.gs("电流信号3模态5")};
	
	private Font font; 
	public int visibleWidth = 2;
	private static CurveNames instance = null;
	private CurveNames ()
	{
		String fontName = X2.getConfServer().GetConfig(
				RM.gs("TSR界面设置"),
				RM.gs("统一字体"),
				RM.getFontType("宋体"));
		
		int fontSize = X2.getConfServer().GetConfig(
				RM.gs("TSR界面设置"),
				RM.gs("统一字体大小"),
				15);
		visibleWidth = X2.getConfServer().GetConfig(
				RM.gs("TSR界面设置"),
				RM.gs("最大录波可视宽度"),
				2);
		font = new Font(fontName, Font.PLAIN, fontSize);
		
		String names = X2.getConfServer().GetConfig(
				RM.gs("TSR界面设置"),
				RM.gs("分析曲线名称"),"");
		// An empty config string selects the defaults; otherwise the split configured names
		// replace them entirely.
		if(names.length() == 0)
			for(String s : DEFAULT_NAMES)
				curveNames.add(s);
		else
		{
			String[] namesVector = Utility.SplitStrings(names, ",");
			for(String s : namesVector)
				curveNames.add(s);
		}
	}
	public String getName(int suffix)
	{
		// An index at or past the size yields an empty string, while a negative index reaches
		// Vector.get and throws.
		if(suffix >= curveNames.size())
			return "";
		return (String) curveNames.get(suffix);
	}
	public static CurveNames getInstance()
	{
		// The first call builds and caches the instance, so config changes made afterwards are not
		// seen.
		if(instance == null)
			instance = new CurveNames();
		return instance;
	}
	public void applyFont(Component component)
	{
		applyFontTo(component,font);
	}
	public static void applyFontTo(Component component,Font newFont)
	{
    	// For a container, every child gets the font, and so does the header of any JTable child,
    	// with recursion into child containers. The container passed in keeps its own font, while
    	// a non-container argument is set directly.
    	if (component instanceof Container)
    	{
    		Component[] components = ((Container) component).getComponents();
    		for (Component c : components)
    		{
    			if (c instanceof Container)
    			{
    				c.setFont(newFont);
    				if(c instanceof JTable)
    					((JTable)c).getTableHeader().setFont(newFont);
    				applyFontTo(c,newFont);
    			}
    			else
    			{
    				c.setFont(newFont);
    				if(c instanceof JTable)
    					((JTable)c).getTableHeader().setFont(newFont);
    			}
    		}
    	}
    	else
    	{
    		component.setFont(newFont);
    		if(component instanceof JTable)
				((JTable)component).getTableHeader().setFont(newFont);
    	}
	}
}
