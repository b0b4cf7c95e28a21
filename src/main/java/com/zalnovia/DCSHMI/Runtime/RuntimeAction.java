/*
 * Actions passed to runtime windows are wrapped in four subclasses, each holding one payload: an
 * object, a mark plus draw object, a property list, or a map. The is*Action tests check the actual
 * subclass so callers can branch before casting.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.Base.PropertyList;
import RalraVio.GUI.BaseDrawOb;

import java.util.HashMap;

/**
 * 运行时事件
 *
 */
public abstract class RuntimeAction
{

	/**
	 * 判断动作是否映射动作
	 */
	public boolean isMapAction()
	{
		// instanceof also matches subclasses of MapAction.
		if (this instanceof MapAction)
			return true;
		else
			return false;
	}
	
	public boolean isWindowAction()
	{
		if (this instanceof WindowAction)
			return true;
		else
			return false;
	}
	
	public boolean isViewAction()
	{
		if (this instanceof ViewAction)
			return true;
		else
			return false;
	}
	
	public boolean isObjectAction()
	{
		if (this instanceof ObjectAction)
			return true;
		else
			return false;
	}
	
	public static class ObjectAction extends RuntimeAction
	{
		public Object value = null;   //行为执行的对象
		public ObjectAction(Object obj)
		{
			this.value = obj;
		}
	}
	
	public static class WindowAction extends RuntimeAction
	{
		public String objMark = null;
		public BaseDrawOb drawObject = null;
		public WindowAction(String objMark,BaseDrawOb drawObject)
		{
			this.objMark = objMark;
			this.drawObject = drawObject;
		}
	}
	
	public static class ViewAction extends RuntimeAction
	{
		public PropertyList view = null;
		public ViewAction(PropertyList view)
		{
			this.view = view;
		}
	}
	/**
	 * 映射行为
	 */
	public static class MapAction extends RuntimeAction
	{
		/**
		 * As built by PointCommander, each key is an original variable id and each value is its
		 * replacement.
		 */
		public HashMap mapping = null;    //创建的映射图
		
		public MapAction(HashMap map)
		{
			this.mapping = map;
		}
	}
	
}
