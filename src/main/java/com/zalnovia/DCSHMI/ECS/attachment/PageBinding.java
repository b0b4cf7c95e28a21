package com.zalnovia.DCSHMI.ECS.attachment;

import com.zalnovia.DCSHMI.ECS.acquisition.DeviceScadaNode;

/**
 * 表示某个组件绑定到的画面的辅助数据类。
 * Holds data representing a binding between a component and a screen it is
 * mapped to.
 */
public class PageBinding {

	/**
	 * Edited in the ScreenNameDialog table; OK accepts only 1 to 256 characters with no '\' or
	 * '/'.
	 */
	public String screenName;

	// 绑定的组件
	public DeviceScadaNode component;

	public PageBinding(String screenName, DeviceScadaNode component) {
		this.screenName = screenName;
		this.component = component;
	}

}
