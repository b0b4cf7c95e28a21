package com.zalnovia.DCSHMI.Editor.selection;

/**
* <p>Description: 可确认的模型接口 </p>
*
*/
public interface Confirmable
{
    // 确认当前模型
    boolean confirm(boolean includeParent) throws SelectionException;
}
