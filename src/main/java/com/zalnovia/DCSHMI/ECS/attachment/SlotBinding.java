/*
 * Pairs a template's source device name with the device picked for it; component is null until one
 * is assigned, and again after Clear.
 */
package com.zalnovia.DCSHMI.ECS.attachment;

import com.zalnovia.DCSHMI.ECS.acquisition.DeviceScadaNode;

/**
 * 表示根据某个模板绘制的组件和实例化选择的装置之间的对应关系的辅助数据类。
 */
public class SlotBinding {

	// 模板中的源装置名称
	public String sourceName;

	// 实例化选择的装置
	public DeviceScadaNode component;

	public SlotBinding(String sourceName, DeviceScadaNode component) {
		this.sourceName = sourceName;
		this.component = component;
	}

}
