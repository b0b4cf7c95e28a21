/*
 * Supplies do-nothing editor callbacks so a subclass overrides only the ones it needs; formatLabel
 * gives an empty label by default.
 */
package com.zalnovia.DCSHMI.Editor;

/**
 * 编辑器回调的空实现,需要重载后才会使用
 * 
 */
public class EditorCallbackAdapter {
    public void onOpen(String path){
        
    }
    public void onRemove(String path){
        
    }
    public void onReset(){
        
    }
    public void onClose(){
        
    }
    public void onSave(){
        
    }
    public String formatLabel(int version,int varid){
        return "";
    }
}
