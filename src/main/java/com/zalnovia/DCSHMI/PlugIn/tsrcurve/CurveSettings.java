/*
 * Holds display settings that are read once from the configuration server: a uniform font, a
 * maximum visible width and the list of analysis curve names. getInstance creates the single
 * instance lazily on its first call. applyFontTo pushes a font down a Swing component tree.
 */
package com.zalnovia.DCSHMI.PlugIn.tsrcurve;

import RalraVio.Base.X2;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JTable;

public class CurveSettings {
	
	/**
	 * Filled only in the constructor; indexes follow the configured order or the default order.
	 */
	private Vector names = new Vector();
	
	/**
	 * Twenty-five defaults, used only when the stored name list is empty.
	 */
	private final static String[] defaultCurveNames = {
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
		RM.gs("电流信号3模态5")	};
	
	/**
	 * An index past the end yields an empty string instead of an exception.
	 */
	public String getName(int index){
		if( index >= names.size())
			return "";
	
		return (String) names.get(index);
	}
	
	private Font font ;
	
	public int visibleWidth = 2;
	
	private CurveSettings(){
		
		// Font family, size (default 15) and visible width (default 2) come from the same settings
		// category.
		String fontType = X2.getConfServer().GetConfig( RM.gs("TSR界面设置") ,
				 RM.gs("统一字体"), RM.getFontType("宋体"));
		int fontSize = X2.getConfServer().GetConfig( RM.gs("TSR界面设置") ,
				RM.gs("统一字体大小"), 15);
		visibleWidth = X2.getConfServer().GetConfig( RM.gs("TSR界面设置") ,
				RM.gs("最大录波可视宽度"), 2);
		
		font = new Font(fontType, Font.PLAIN,fontSize);
		
		String svals = X2.getConfServer().GetConfig(RM.gs("TSR界面设置"),
				RM.gs("分析曲线名称"),"");
		if( svals.length() == 0)
		{
			for( String s: defaultCurveNames)
				names.add(s);
		}
		else
		{
			// A stored value such as A,B,C gives three names and replaces all of the defaults.
			for( String s: Utility.SplitStrings(svals,","))
				names.add(s);
		}
	}
	
	private static CurveSettings instance = null;

	public static CurveSettings getInstance(){
			
		if( instance == null)
			instance = new CurveSettings();
		
		return instance;
	}
	
	public void applyFont(Component comp){
		applyFontTo(comp,this.font);
	}
	/**
	 * Walks the tree recursively, setting the font on every descendant and on each JTable's
	 * header. When comp is a Container its own font is left unchanged and only its children are
	 * updated.
	 */
	public static void applyFontTo(Component comp,Font font){

		Component[] fields = null;
		if( comp instanceof Container){
			fields = ((Container) comp).getComponents();

			for( Component c: fields)
			{
				if( c instanceof Container)
				{
					c.setFont(font);
					if( c instanceof JTable)
						((JTable)c).getTableHeader().setFont(font);
					
					applyFontTo(c,(font));
				}
				else
				{
					c.setFont(font);
					if( c instanceof JTable)
						((JTable)c).getTableHeader().setFont(font);
				}
			}
		}
		else
		{
			comp.setFont(font);
			if( comp instanceof JTable)
				((JTable)comp).getTableHeader().setFont(font);
		}

	}
	
 }
