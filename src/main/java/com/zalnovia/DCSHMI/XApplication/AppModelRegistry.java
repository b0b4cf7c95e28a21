/*
 * Maps application type names to class names and creates instances of them by reflection. Three
 * built-in types are put first, and then loadConfig reads Component entries from appModelConf.xml
 * in the global config directory, so a config entry with the same type name replaces a built-in
 * one. The shared instance is built on the first getInstance call.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class AppModelRegistry {
    /**
     * Raw HashMap from type name to fully qualified class name; the built-in keys come from RM.gs.
     */
    private HashMap appModelClasses = new HashMap();      // mapping  appModelName => className
    private static AppModelRegistry instance;

    /**
     * Public, so separate registries can be built beside the shared one, and each construction
     * reads the config file again.
     */
    public  AppModelRegistry(){
        appModelClasses.put(RM.gs("定值应用"), "com.zalnovia.DCSHMI.Application.TSX.DZAndConfig.DzAppModel");
        appModelClasses.put(RM.gs("曲线分析应用"), "RalraVio.GUI.Curve.CurveControllerApp");
        appModelClasses.put(RM.gs("对象监听器应用"), "RalraVio.GUI.GeneralEventListnerUIApp");
        loadConfig();
    }

    public static AppModelRegistry getInstance(){
        if(instance == null){
            instance = new AppModelRegistry();
        }
        return instance;
    }

    public String[] getRegisteredNames(){
        // Names come out in HashMap iteration order, not sorted.
        String[] ss = new String[appModelClasses.size()];
        int i=0;
        for (String s : (Set<String>) appModelClasses.keySet()) {
            ss[i++] = s;
        }
        return ss;
    }
    private void loadConfig(){
        String fileName =X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir) + "/appModelConf.xml";
        File f = new File(fileName);
        // A missing config file is created empty and nothing else is loaded, which leaves only the
        // built-ins; a creation failure is only printed.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                System.out.println("GlobalControlLib==>readConfig exception!");
            }
        }else{  //找到了配置文件
            try {
                SAXBuilder saxbuilder = new SAXBuilder();
                // 不解析外部实体
                saxbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = null;
                try {
                    doc = saxbuilder.build(f);
                } catch (IOException ex) {
                    return;
                }
                //  mapping type name to class name
                for (Element element : (List<Element>) doc.getRootElement().getChildren("Component")) {
                    String typeName = element.getAttributeValue("type");
                    String className = element.getAttributeValue("class");
                    appModelClasses.put(typeName, className);
                }
            } catch (JDOMException | NullPointerException ex) {
                return;
            } catch (Exception ex) {
                return;
            }
       }
    }

    /**
     * Looks up the class name for xType and instantiates it through its no-argument constructor.
     * Returns null for an unknown type, a missing class, a class that is inaccessible or not
     * instantiable, or a class that is not an AbstractXApp.
     */
    public AbstractXApp createXApp(String xType){
        String className = (String)this.appModelClasses.get(xType);
        if(className == null) return null;
        Object o = null;
        try {
            o = Class.forName(className).newInstance();
            if(o == null) return null;
            if(!(o instanceof AbstractXApp)) return null;
            return (AbstractXApp) o;
        } catch (ClassNotFoundException ce) {
            return null;
        }catch(IllegalAccessException ae){
            return null;
        }catch(InstantiationException ie){
            return null;
        }
    }
}
