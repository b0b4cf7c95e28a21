package com.zalnovia.DCSHMI.Editor.design;

import RalraVio.Base.XProperty;
import RalraVio.GUI.RectProvider;

/**
 * <p>
 * Description: 要进行编辑的图形元素接口，同时通过 {@link RalraVio.GUI.RectProvider} 接口提供对象的矩形区信息
 * </p>
 */
public interface EditableElement extends RectProvider, XProperty
{
	/**
	 * @return 元素是否处于编辑锁定状态
	 */
	public boolean GetIfEditLocked();

}
