package com.zalnovia.DCSHMI.Editor.actions;

/**
 * 
 * 命令提供者(抽象类)
 * 
 */
public abstract class ActionProvider {
    /**
     * 获得命令对象
     * @param key
     * @return
     */
    public abstract EditorAction getAction(String key);
    
    /**
     * 强制刷新命令
     *
     */
    public abstract void refreshAll();

    /**
     * 得到表项
     * @return
     */
    public String [] getCommandNames() {
    	// The default returns null rather than an empty array, so callers must handle null.
    	return null;
    }
}
