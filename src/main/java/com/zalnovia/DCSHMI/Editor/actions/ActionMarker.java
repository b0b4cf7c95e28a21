package com.zalnovia.DCSHMI.Editor.actions;

/**
 * 动作标记接口
 * 
 */
public interface ActionMarker {
}
