/*
 * Keeps the named Java objects that script engines receive as global bindings. Names come from two
 * maps. One holds class descriptions, read from an XML list named in configuration when the
 * singleton is first built. The other holds ready instances registered in code.
 * getScriptObjInstance prefers a registered instance; otherwise it creates a new object of the
 * described class on every call, from the program's class path or from a separate class path.
 */
package com.zalnovia.DCSHMI.Script;

import RalraVio.Base.X2;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class ScriptObjMgr {
    
    /**
     * A null classPath means the class is loaded from the running program's class path; otherwise
     * it names a location for a separate class loader.
     */
    private static class ScriptObjInfo
    {
        String classPath;
        String className;
        
        public ScriptObjInfo(String classPath,String className)
        {
            this.className = className;
            this.classPath = classPath;
        }
    }
    
    /**
     * Object name to ScriptObjInfo; the first registration of a name is kept.
     */
    private HashMap scriptObjInfos = new HashMap();
    /**
     * Object name to ready instance; registering a name again replaces the instance.
     */
    private HashMap scriptObjInstances = new HashMap();
    private static ScriptObjMgr instance;
    
    private ScriptObjMgr()
    {
        loadScriptObjList();
    }
    
    /**
     * Built on first use, which also reads the configuration file.
     */
    public static ScriptObjMgr getInstance()
    {
        if(instance == null)
            instance = new ScriptObjMgr();
        
        return instance;
    }
    
    /**
     * Names from the class map come first, then names from the instance map. A name in both maps
     * appears twice. Order within each map follows HashMap iteration.
     */
    public ArrayList enumAllObjs()
    {
        ArrayList objList = new ArrayList();
        
        Iterator iter = scriptObjInfos.keySet().iterator();
        
        while (iter.hasNext()){
            String objName = (String) iter.next();
            objList.add(objName);
        }
         
        iter = scriptObjInstances.keySet().iterator();
        
         while (iter.hasNext()){
            String objName = (String) iter.next();
            objList.add(objName);
        }       
         
        return objList;
    }
    
    private void loadScriptObjList()
    {
        // The configuration key is resolved through RM.gs. If the configured file does not exist,
        // the list stays empty and no error is reported.
        String scriptObjFile = X2.getConfServer().GetConfig(RM.gs("脚本对象列表"));
        File filet = new File(scriptObjFile);
        if(!filet.exists())
            return;
        
        try {
            Document doc = null;
            SAXBuilder parser = new SAXBuilder();
            // do not resolve external entities from the configuration file
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            try {
                doc = parser.build(filet); 
            } catch (IOException e) {
                System.out.println(RM.gs("脚本对象列表配置文件有错误!")
                        + e);
                return;
            }
            
            org.jdom.Element root = doc.getRootElement();
       
            // An element without a classpath attribute is registered with a null class path.
            for (Object  objChild : root.getChildren("ScriptObj"))
            {                      
                org.jdom.Element child = (org.jdom.Element) objChild;  
                String objName = child.getAttributeValue("scriptobjname");
                String className = child.getAttributeValue("classname");                                 
                String classPath = child.getAttributeValue("classpath");
                
                // Every occurrence of "$HOME" is replaced by the HomePath configuration value.
                if (classPath != null)
                    classPath = classPath.replace("$HOME", X2.getConfServer().GetConfig("HomePath"));
                
                // Duplicate names in the file are dropped after the first, because
                // registerScriptObj refuses names already present.
                registerScriptObj(objName,classPath,className);
            }
                       
           
         } catch (JDOMException e) {
            e.printStackTrace();
         }catch(java.lang.NullPointerException e){
            e.printStackTrace();
         }catch (Exception e) {
             e.printStackTrace();
       
        }         
    }

    
    /**
     * Returns null when the name is unknown or the class cannot be found, accessed or
     * instantiated.
     */
    public Object getScriptObjInstance(String objName)
    {
        Object classObj = scriptObjInstances.get(objName);
        if(classObj != null)
            return classObj;
        
        ScriptObjInfo objInfo = (ScriptObjInfo) scriptObjInfos.get(objName);

        if(objInfo == null)
            return null;
        
        if(objInfo.classPath == null)
        {
            //use .class file in runtime container
            try {
                // Needs an accessible no-argument constructor; a fresh object is built on each
                // call.
                return Class.forName(objInfo.className).newInstance();
            } catch (InstantiationException ex) {
                return null;
            } catch (IllegalAccessException ex) {
                return null;
            } catch (ClassNotFoundException ex) {
                return null;
            }        
        }
        
        //Load class outside runtime container
        URLClassLoader urlCL = null;
        File classPathFile = new File(objInfo.classPath);
        URL url = null; 
        try {
            url = classPathFile.toURI().toURL();
        } catch (MalformedURLException e) {
           e.printStackTrace();
           return null;
        } 

         // A new class loader with the default parent is created on every call for this entry.
         urlCL = new URLClassLoader(new URL[] {url}); 
         
        try { 
            return urlCL.loadClass(objInfo.className).newInstance();
        } catch (java.lang.ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException ex) {
            return null;
        } catch (InstantiationException ex) {
            return null;
        }
      
    }
    
    /**
     * An instance registered here takes precedence in getScriptObjInstance over a class entry of
     * the same name.
     */
    public void registerScriptObj(String objName,Object instance)
    {
        scriptObjInstances.put(objName, instance);
    }
    
    /**
     * Returns false and keeps the existing entry when the name is already registered; classPath
     * may be null.
     */
    public boolean registerScriptObj(String objName, String classPath, String className)
    {
        if(scriptObjInfos.get(objName) != null)
        {
            return false;
        }
        
        scriptObjInfos.put(objName, new ScriptObjInfo(classPath, className));
        
        return true;
    }
}
