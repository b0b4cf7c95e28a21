package com.zalnovia.DCSHMI.Editor.design;

import com.x3.RalraVio.docview.ElementListener;
import com.x3.RalraVio.docview.ElementObserver;
import com.x3.RalraVio.docview.PropertyHooks;

/**
 * 图纸编辑文档模型接口
 */
public interface EditDocument extends PropertyHooks
{
	/**
	 * @return 元素个数
	 */
	public int getElementCount();

	/**
	 * @param index 元素序号
	 * @return 指定位置的元素
	 */
	public EditableElement getElement(int index);

	/**
	 * 用于加入一个元素容器变化监听器
	 * 
	 * @param listener
	 */
	public void addElementListener(ElementObserver listener);

	/**
	 * @param listener
	 */
	public void removeElementListener(ElementObserver listener);

	/**
	 * @param listener
	 */
	public void addSelectionListener(ElementListener listener);

	/**
	 * @param listener
	 */
	public void removeSelectionListener(ElementListener listener);

}
