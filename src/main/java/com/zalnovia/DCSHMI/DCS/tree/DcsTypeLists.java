/*
 * Serves the filter choice lists for the DCS browse tree. Every list method builds a fresh
 * collection whose first entry is an IntStr with id -1. It then loads the browse configuration
 * through X2.getConfServer().GetConfig, reads one string from the "DCS" section under an analog or
 * digital key, and appends whatever conf.parseIdList returns for it. Nothing is cached, so each
 * call rereads the configuration and sees its current content.
 */
package com.zalnovia.DCSHMI.DCS.tree;

import RalraVio.Base.ConfigReader;
import RalraVio.Base.IntStr;
import RalraVio.Base.X2;

import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Vector;

public class DcsTypeLists extends RalraVio.World.model.core.ObjectInfo{
    public DcsTypeLists(){
    }

    @Override
    public String getName() {
        return "AI";
    }

    @Override
    public String getTitle() {
        return "DI";
    }

    @Override
    public String getType() {
        return "PI"; 
    }

    @Override
    public String getCategory() {
        return "AO";
    }

    @Override
    public ArrayList getChildren(){
        // The -1 entry labelled by RM.gs("全部类型") goes in first, so index 0 is always that
        // catch-all choice; the analog type ids follow in the order parseIdList returns them.
        ArrayList list = new ArrayList();
        list.add(new IntStr(-1, RM.gs("全部类型")));
        ConfigReader conf = new ConfigReader(X2.getConfServer().GetConfig(RM.gs("实时库浏览配置")));
        String sType = conf.getString("DCS", "模拟量", "类型");
        // A null lookup means the key is absent; the list then holds only the -1 entry instead of
        // failing.
        if(sType != null){
            list.addAll(conf.parseIdList(sType));
        }
        return list;
    }
    
    @Override
    public ArrayList getItems(){
        ArrayList list = new ArrayList();
        list.add(new IntStr(-1, RM.gs("全部类型")));
        ConfigReader conf = new ConfigReader(X2.getConfServer().GetConfig(RM.gs("实时库浏览配置")));
        String sType = conf.getString("DCS", "数字量", "类型");
        if(sType != null){
            list.addAll(conf.parseIdList(sType));
        }
       
        return list;
    }
    
    @Override
    public ArrayList getSubItems(){
		ArrayList list = new ArrayList();
        // Unlike the other lists, the leading -1 entry here is labelled with the relay-table text
        // itself rather than the all-types text.
        list.add(new IntStr(-1, RM.gs("遥控表")));
        ConfigReader conf = new ConfigReader(X2.getConfServer().GetConfig(RM.gs("实时库浏览配置")));
        String sType = conf.getString("DCS", "遥控表", "类型");
        if(sType != null){
            list.addAll(conf.parseIdList(sType));
        }
       
        return list;
    }
    
    @Override
    public Vector getSlots(){
        Vector vec = new Vector();
        vec.add(new IntStr(-1, RM.gs("全部类型")));
        ConfigReader conf = new ConfigReader(X2.getConfServer().GetConfig(RM.gs("实时库浏览配置")));
        // The static and dynamic flag lists pass their third key through RM.gs, while the type
        // lists use the literal "类型" key, so the two kinds of key are looked up in different
        // forms.
        String sType = conf.getString("DCS", "模拟量", RM.gs("静态标志"));
        if(sType != null){
            vec.addAll(conf.parseIdList(sType));
        }
        
        return vec;
    }
    
    @Override
    public Vector getRules(){
        Vector vec = new Vector();
        vec.add(new IntStr(-1, RM.gs("全部类型")));
        ConfigReader conf = new ConfigReader(X2.getConfServer().GetConfig(RM.gs("实时库浏览配置")));
        String sType = conf.getString("DCS", "数字量", RM.gs("静态标志"));
        if(sType != null){
            vec.addAll(conf.parseIdList(sType));
        }
        
        return vec;
    }
    
    @Override
    public Vector getProps(){
        Vector vec = new Vector();
        vec.add(new IntStr(-1, RM.gs("全部类型")));
        ConfigReader conf = new ConfigReader(X2.getConfServer().GetConfig(RM.gs("实时库浏览配置")));
        String sType = conf.getString("DCS", "模拟量", RM.gs("动态标志"));
        if(sType != null){
            vec.addAll(conf.parseIdList(sType));
        }
        
        return vec;
    }
    
    @Override
    public Vector getActions(){
        Vector vec = new Vector();
        vec.add(new IntStr(-1, RM.gs("全部类型")));
        ConfigReader conf = new ConfigReader(X2.getConfServer().GetConfig(RM.gs("实时库浏览配置")));
        String sType = conf.getString("DCS", "数字量", RM.gs("动态标志"));
        if(sType != null){
            vec.addAll(conf.parseIdList(sType));
        }
        
        return vec;
    }
}
