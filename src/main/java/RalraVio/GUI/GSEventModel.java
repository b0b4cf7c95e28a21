/*
 * Converts between numeric GUI event codes and their localized labels from RM.gs. The constants
 * form numbered groups: mouse and hotkey events 0–11, graph events 20–25, component events 30–32,
 * input events 40–44, system events 50–53 and item events 60–61. getEventType tests a label
 * against the built-in labels first, then against the custom events in EventLib, and falls back to
 * code 0. getEventDesc goes the other way: a switch covers the built-in codes and EventLib covers
 * ids from 10000 up. ets pairs each label with its code.
 */
package RalraVio.GUI;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.EventLib;

import java.util.HashMap;
import java.util.Iterator;

public final class GSEventModel
{
	/**
	 * Category codes; these use their own numbering, so 0, 1 and 2 here overlap with the event
	 * codes below.
	 */
	public final static int GSEventType_Mouse = 0;
	public final static int GSEventType_HotKey = 1;
	public final static int GSEventType_Ctrl = 2;

	
	/**
	 * Event codes are not numbered in declaration order, e.g. MouseLeave is 11 while Key is 10.
	 */
	public final static int GSEVent_LButtonDown = 0;
	public final static int GSEVent_LButtonClick = 1;	
	public final static int GSEVent_LButtonUp = 2;					
	public final static int GSEVent_LButtonHold = 3;	
	public final static int GSEVent_LButtonDrag = 4;
	public final static int GSEVent_LButtonDragHorz = 5;
	public final static int GSEVent_LButtonDragVert = 6;
	public final static int GSEVent_LButtonDClick = 7;
	public final static int GSEVent_RButtonClick = 8;
	public final static int GSEVent_MouseEnter = 9;
	public final static int GSEVent_MouseLeave= 11;
	public final static int GSEVent_Key= 10;
	
	
	
	public final static int GSEVent_GraphLoad= 20;
	public final static int GSEVent_GraphOnTimer= 21;
	public final static int GSEVent_GraphUnLoad= 22;
	public final static int GSEVent_GraphRuntimeInstance= 23;	
	public final static int GSEVent_GraphContentCheck= 24;
	public final static int GSEVent_GraphAfterLoad = 25;
	
	
	
	public final static int GSEVent_ComponenetLoad= 30;
	public final static int GSEVent_ComponenetUnLoad= 31;
	public final static int GSEVent_ComponenetTimer= 32;
	
	public final static int GSEVent_SelectChanged= 40;
	public final static int GSEVent_TextInputChanged= 41;
	public final static int GSEVent_NumericValueChanged= 42;
	public final static int GSEVent_Increased= 43;
	public final static int GSEVent_decreased= 44;
	
	
	public final static int GSEVent_SystemLoad= 50;
	public final static int GSEVent_SystemUnLoad= 51;
	public final static int GSEVent_SystemTimer= 52;
	public final static int GSEVent_SystemTrigger= 53;
	
	public final static int GSEVent_ContentChanged= 60;
	public final static int GSEVent_DoubleClikedItem= 61;
	
	
	/**
	 * Each row is {label, Integer code}, and the rows are not sorted by code. Because this is a
	 * static initializer, the labels are resolved once, when the class is initialized.
	 */
	public final static Object[][] ets = 
	{		{RM.gs("鼠标按下"),0},
			{RM.gs("鼠标点击"),1},
			{RM.gs("鼠标弹起"),2},
			{RM.gs("鼠标按下保持"),3},
			{RM.gs("鼠标拖动"),4},
			{RM.gs("鼠标水平拖动"),5},
			{RM.gs("鼠标垂直拖动"),6},
			{RM.gs("鼠标双击"),7},
			{RM.gs("鼠标右键"),8},
			{RM.gs("鼠标进入"),9},
			{RM.gs("鼠标离开"),11},
			{RM.gs("热键事件"),10},
			{RM.gs("图形加载"),20},
			{RM.gs("内容检查"),24},
			{RM.gs("画面定时器"),21},
			{RM.gs("图形卸载"),22},			
			{RM.gs("元件加载"),30},			 
			{RM.gs("元件定时器"),32},
			{RM.gs("元件卸载"),31},			
			{RM.gs("选项改变"),40},
			{RM.gs("内容改变"),41},
			{RM.gs("图形卸载"),41},
			{RM.gs("系统加载"),50},
			{RM.gs("系统定时器"),52},
			{RM.gs("系统卸载"),51},
			{RM.gs("系统触发器"),53},		
			{RM.gs("数据改变"),42},
			{RM.gs("增长动作"),43},
			{RM.gs("减少动作"),44},
			{RM.gs("运行时实例化"),23},			 
			{RM.gs("内容改变"),60},
			{RM.gs("鼠标双击条目"),61},
			

	};
	
	
	
	
	/**
	 * Calls desc.equals first, so a null desc throws NullPointerException. Tests run in a fixed
	 * order and the first match returns, e.g. the label for mouse leave gives 11.
	 */
	public static int getEventType(String desc)
	{
		if(desc.equals(RM.gs("鼠标按下")))
			return GSEVent_LButtonDown;
		if(desc.equals(RM.gs("鼠标点击")))
			return GSEVent_LButtonClick;
		if(desc.equals(RM.gs("鼠标弹起")))
			return GSEVent_LButtonUp;
		if(desc.equals(RM.gs("鼠标按下保持")))
			return GSEVent_LButtonHold;
		if(desc.equals(RM.gs("鼠标拖动")))
			return GSEVent_LButtonDrag;								
		if(desc.equals(RM.gs("鼠标水平拖动")))
			return GSEVent_LButtonDragHorz;		
		if(desc.equals(RM.gs("鼠标垂直拖动")))
			return GSEVent_LButtonDragVert;										
		if(desc.equals(RM.gs("鼠标双击")))
			return GSEVent_LButtonDClick;	
		if(desc.equals(RM.gs("鼠标右键")))
			return GSEVent_RButtonClick;
		if(desc.equals(RM.gs("热键事件")))
			return GSEVent_Key;	
		if(desc.equals(RM.gs("图形加载")))
			return GSEVent_GraphLoad;
		if(desc.equals(RM.gs("内容检查")))
			return GSEVent_GraphContentCheck;
		
		
		if(desc.equals(RM.gs("画面定时器")))
			return GSEVent_GraphOnTimer;
		if(desc.equals(RM.gs("图形卸载")))
			return GSEVent_GraphUnLoad;	
		if(desc.equals(RM.gs("运行时实例化")))
			return GSEVent_GraphRuntimeInstance;			
		if(desc.equals(RM.gs("元件加载")))
			return GSEVent_ComponenetLoad;	
		if(desc.equals(RM.gs("元件定时器")))
			return GSEVent_ComponenetTimer;	
		if(desc.equals(RM.gs("元件卸载")))
			return GSEVent_ComponenetUnLoad;

		if(desc.equals(RM.gs("选项改变")))
			return GSEVent_SelectChanged;
		if(desc.equals(RM.gs("内容改变")))
			return GSEVent_TextInputChanged;	
		
		if(desc.equals(RM.gs("系统加载")))
			return GSEVent_SystemLoad;
		if(desc.equals(RM.gs("系统定时器")))
			return GSEVent_SystemTimer;	
		if(desc.equals(RM.gs("系统卸载")))
			return GSEVent_SystemUnLoad;
		if(desc.equals(RM.gs("系统触发器")))
			return GSEVent_SystemTrigger;			
		if(desc.equals(RM.gs("鼠标进入")))
			return GSEVent_MouseEnter;
		if(desc.equals(RM.gs("鼠标离开")))
			return GSEVent_MouseLeave;
		if(desc.equals(RM.gs("数据改变")))
			return GSEVent_NumericValueChanged;	
		if(desc.equals(RM.gs("增长动作")))
			return GSEVent_Increased;
		if(desc.equals(RM.gs("减少动作")))
			return GSEVent_decreased;	
		if(desc.equals(RM.gs("鼠标双击条目")))
			return GSEVent_DoubleClikedItem;	
		
		//自定义事件需根据事件库来解析
		HashMap tmpmap = EventLib.get2();
		// Keys are cast to Integer and values to String, so EventLib.get2() must hold
		// Integer-to-String entries. HashMap order is unspecified, so if two custom codes share a
		// label, which one is returned is not fixed.
		for(Iterator iter = tmpmap.keySet().iterator();iter.hasNext();)
		{
			Integer _tmpint = (Integer) iter.next();
			if(((String)tmpmap.get(_tmpint)).equals(desc))
				return _tmpint.intValue();
		}

		// An unknown label returns 0, the same result as the mouse-down label, so callers cannot
		// tell the two apart by the result.
		return GSEVent_LButtonDown;
	}
	
	/**
	 * Codes with no case here, such as 25, fall through to the range check below.
	 */
	public static String getEventDesc(int id)
	{
		switch(id)
		{
		case GSEVent_LButtonDown:	
			return RM.gs("鼠标按下");
		case GSEVent_LButtonClick:	
			return RM.gs("鼠标点击");
		case GSEVent_LButtonUp:	
			return RM.gs("鼠标弹起");
		case GSEVent_LButtonHold:
			return RM.gs("鼠标按下保持");
		case GSEVent_LButtonDrag:
			return RM.gs("鼠标拖动");			
		case GSEVent_LButtonDragHorz:
			return RM.gs("鼠标水平拖动");										
		case GSEVent_LButtonDragVert:
			return RM.gs("鼠标垂直拖动");
		case GSEVent_LButtonDClick:
			return RM.gs("鼠标双击");
		case GSEVent_RButtonClick:
			return RM.gs("鼠标右键");
		case GSEVent_Key:
			return RM.gs("热键事件");
		case GSEVent_GraphLoad:
			return RM.gs("图形加载");		
		case GSEVent_GraphContentCheck:
			return RM.gs("内容检查");		
		
		case GSEVent_GraphOnTimer:
			return RM.gs("画面定时器");			
		case GSEVent_GraphUnLoad:
			return RM.gs("图形卸载");	
		case GSEVent_GraphRuntimeInstance:
			return RM.gs("运行时实例化");				
		case GSEVent_ComponenetLoad:
			return RM.gs("元件加载");
		case GSEVent_ComponenetTimer:
			return RM.gs("元件定时器");			
		case GSEVent_ComponenetUnLoad:
			return RM.gs("元件卸载");			
		case GSEVent_SelectChanged:
			return RM.gs("选项改变");
		case GSEVent_TextInputChanged:
			return RM.gs("内容改变");	
		case GSEVent_SystemLoad:
			return RM.gs("系统加载");
		case GSEVent_SystemTimer:
			return RM.gs("系统定时器");			
		case GSEVent_SystemUnLoad:
			return RM.gs("系统卸载");	
		case GSEVent_SystemTrigger:
			return RM.gs("系统触发器");			
		case GSEVent_MouseEnter:
			return RM.gs("鼠标进入");	
		case GSEVent_MouseLeave:
			return RM.gs("鼠标离开");								
		case GSEVent_NumericValueChanged:
			return RM.gs("数据改变");
		case GSEVent_Increased:
			return RM.gs("增长动作");	
		case GSEVent_decreased:
			return RM.gs("减少动作");					
		case GSEVent_DoubleClikedItem:
			return RM.gs("鼠标双击条目");			
		}
		// Ids of 10000 and above are resolved by EventLib, e.g. 10003 is looked up there while
		// 9999 returns "".
		if(id>=10000)
		{
			return EventLib.getDesc(id);
		}
		// Unknown ids below 10000, including negative ones, give an empty string.
		return "";
	}
}
