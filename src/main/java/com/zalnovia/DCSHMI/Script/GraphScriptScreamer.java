/*
 * Binds a graph, its container and its scriptable child components into an inherited script
 * engine, runs script text against them, and answers variable queries for that graph.
 * Initialize(boolean) calls the parent Initialize with this object as provider. It then publishes
 * the fixed names, the registered script objects and the components, in that order. runScript
 * rebinds "Me" for each call and evaluates the text after passing it through StringReplacer. Every
 * variable method delegates to the VarManager singleton with the graph as scope.
 */
package com.zalnovia.DCSHMI.Script;

import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.VarManager;
import RalraVio.UIPlatform.StringReplacer;

import com.zalnovia.CCSDK.CCSDKCore;
import com.zalnovia.script.ScriptScreamer;
import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.VarProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.script.ScriptContext;
import javax.swing.JPanel;

public final class GraphScriptScreamer extends ScriptScreamer implements VarProvider
{
    /**
     * Scope passed to every VarManager call, and bound as both "Graph" and "Me" by
     * Initialize(boolean).
     */
    private GraphObject graph;
    private JPanel container;
    
    /**
     * Stores the panel and graph only; nothing is bound into the engine until an Initialize
     * overload runs.
     */
    public GraphScriptScreamer(JPanel container,GraphObject obj)
    {
        super();
        graph = obj;  
        this.container = container;
    }
    
    /**
     * Prints to standard output; scripts can reach it through the "env" binding set in
     * Initialize(boolean).
     */
    public void dout(final String content)
    {
        System.out.println(content);
    }
    
    /**
     * Alternative setup that runs the parent Initialize and then binds each msgheaders entry under
     * its key. It binds none of the Container, Graph, Me, env, tool or component names that
     * Initialize(boolean) sets. Keys must be Strings, because any other key type throws
     * ClassCastException here. Always returns true.
     */
    public boolean Initialize(boolean debugger,HashMap msgheaders)
    {
        super.Initialize(debugger, this, null);        
        
        Iterator iter = msgheaders.keySet().iterator();
        while (iter.hasNext()){
            String key = (String) iter.next();
            // Any existing binding of the key is dropped before the new value goes in, so a header
            // replaces an earlier value of the same name.
            jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove(key);
            jsEngine.put(key, msgheaders.get(key));
        }
        
        return true;
    }
    
    /**
     * Publishes one object to scripts under scname, replacing whatever was bound there, including
     * fixed names such as "Me" or "Graph".
     */
    public void put(final String scname,final Object obj)
    {
        jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove(scname);
        jsEngine.put(scname,obj);
    }
    
    
    /**
     * Evaluates a script file in the same engine, so its definitions are present for later
     * runScript calls. A missing file returns at once. A read error is swallowed and leaves
     * lastError untouched. A script error is kept in lastError rather than thrown.
     */
    public void extendsScript(final String fileName)
    {
            try {
            File file = new File(fileName);

            FileInputStream fis = null;
            Reader js = null;

            if(!file.exists())
                return;

            fis = new FileInputStream(fileName);
            // No charset is given, so the file is read with the platform default charset.
            js = new InputStreamReader(fis);
            jsEngine.eval(js);
            js.close();
            fis.close();

        } catch (IOException ex) {

        } catch(javax.script.ScriptException se){
            lastError = se.getMessage();
        }
    }
    
    @Override
    public boolean Initialize(boolean debugger)
    {   
     super.Initialize(debugger, this, null);
     
     // "Me" starts bound to the graph itself; runScript may later replace it with a Swing control.
     jsEngine.put("Container", container);
     jsEngine.put("Graph", graph);
     jsEngine.put("Me", graph);
     
     // Exposes this instance, so scripts can call dout, put, extendsScript and the variable
     // methods.
     jsEngine.put("env", this);
     
     jsEngine.put("Runtime", CCRuntime.getInstnce() );
     jsEngine.put("Tool", ScriptTool.getInstance() );
     jsEngine.put("SDK", CCSDKCore.getCCSDKCore() );
     
    // Registered script objects come next. Entries whose instance comes back null are skipped, so
    // that name stays unbound or keeps any earlier value.
    ScriptObjMgr objMgr = ScriptObjMgr.getInstance();
    ArrayList loadlist = objMgr.enumAllObjs();
    
    for (int i = 0; i < loadlist.size(); i++)
    {
        String objname = (String) loadlist.get(i);
        Object scobj = objMgr.getScriptObjInstance(objname);
        if (scobj != null)
        {
            if (jsEngine.get(objname) != null)
            {
                jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove(objname);
            }
            jsEngine.put(objname,scobj);
        }
    }
          
    // Components are bound last, so a component whose name matches a script object or a fixed name
    // such as "Graph" replaces that binding. Only children marked for script use, or carrying a
    // non-null component, are published. The bound value is the draw object, not the XUIComponent.
    List elems = graph.getAllChilds();
    for(int loop = 0; loop < elems.size(); loop++)
    {
        XUIComponent elem = (XUIComponent )elems.get(loop);
        if(elem.GetDrawObject().r_isctrlInScript() || elem.GetDrawObject().GetComp() != null)
        {
            if (jsEngine.get(elem.GetComName()) != null)
            {
                jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove(elem.GetComName());
            }            
            jsEngine.put(elem.GetComName(), (Object)elem.GetDrawObject());
        }
    }                
    
        return true;
    }        
    
    /**
     * Rebinds "Me" when obj is one of five Swing control types, or binds each entry when obj is a
     * HashMap, then evaluates the replaced script text. Any exception, including a
     * ClassCastException from a non-String map key, is stored in lastError, printed and returned
     * as false.
     */
    @Override
    public boolean runScript(final String script,Object obj)
    {
        try{
            
            if(obj != null)
            {
                // Other JComponent types, and any obj that is neither a JComponent nor a HashMap,
                // leave "Me" as it was. "Me" is not restored after a run, so it may still hold the
                // control from an earlier call rather than the graph.
                if(obj instanceof javax.swing.JComponent)
                {
                    if(obj instanceof javax.swing.JComboBox){
                        jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove("Me");
                        jsEngine.put("Me", (javax.swing.JComboBox )obj);
                    }
                    else if(obj instanceof javax.swing.JCheckBox){
                        jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove("Me");
                        jsEngine.put("Me", (javax.swing.JCheckBox )obj);
                    }
                    else if(obj instanceof javax.swing.JTextField){
                        jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove("Me");
                        jsEngine.put("Me", (javax.swing.JTextField )obj);
                    }
                    else if(obj instanceof javax.swing.JSlider){
                        jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove("Me");
                        jsEngine.put("Me", (javax.swing.JSlider )obj);
                    }
                    else if(obj instanceof javax.swing.JList){
                        jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove("Me");
                        jsEngine.put("Me", (javax.swing.JList )obj);
                    }
                }else if(obj instanceof HashMap){
                    
                        Iterator iter2 = ((HashMap)obj).keySet().iterator();
                        while (iter2.hasNext()){
                            String key = (String) iter2.next();
                            if (jsEngine.get(key) != null)
                                jsEngine.getBindings(ScriptContext.ENGINE_SCOPE).remove(key);        
                            jsEngine.put(key, ((HashMap)obj).get(key));
                        }                        
                    
                }                                
            }
            
            // Replacement runs on every call, so the evaluated text can differ from the text
            // passed in.
            String scriptProcess = StringReplacer.applyReplacements(script);
            jsEngine.eval(scriptProcess);
            
        } catch (Exception se) {
            
            lastError = se.getMessage();   
            System.out.println(lastError);
            return false;
        }  
        
        return true;
    }
    
    @Override
    public int getVarType(String key)
    {
        // Raw flag from VarManager, which getVarFlag also returns unchanged. The switch below
        // turns it into the provider's type code: flag 2 gives 11 and flag 8 gives 9, while flags
        // 5 to 7 and any value outside the listed cases give -1.
        int type = VarManager.getInstance().getVarType(key,graph);

                // map the variable flag to the provider's value type
                switch (type) {
                    case 0:
                        {
                            return 0;
                        }
                    case 1:
                        {
                            return 5;
                        }
                    case 2:
                        {
                            return 11;
                        }
                    case 3:
                        {
                            return 12;
                        }
                    case 4:
                        {
                            return 13;
                        }
                    case 8:
                        {
                            return 9;
                        }
                    case 9:
                        {
                            return 14;
                        }
                }
                
        return -1;        
    }

    @Override
    public int getVarFlag(String key)
    {
        return VarManager.getInstance().getVarType(key,graph);
    }

    @Override
    public boolean isExisted(String key)
    {
        return VarManager.getInstance().hasVar(key,graph);
    }
    
    @Override
    public Object getVarValue(String key)
    {
        return VarManager.getInstance().lookupVar(key,graph);
    }

    /**
     * minsync is forwarded unchanged; its effect is decided by VarManager.assignVar.
     */
    @Override
    public void setVarValue(String key, Object value,boolean minsync)
    {
        VarManager.getInstance().assignVar(key, value, minsync,graph);
    }
    @Override
    public VarInfo getVarInfo(String key)
    {
        return VarManager.getInstance().lookupVarInfo(key,graph);
    }
    
    
    /**
     * Text form of setVarValue; the boolean result from VarManager.assignVarText is passed
     * straight back.
     */
    @Override
    public boolean setVarValueByString(String key, String value,boolean minsync)
    {
        return VarManager.getInstance().assignVarText(key, value, minsync,graph);    
    }
    
    @Override
    public Object getVarValue(int type, int prop, int devno)
    {
        return null;
    }

    @Override
    public Object getVarValue(int type, int prop)
    {
        return null;
    }

    @Override
    public Object getVarValue(int type, String prop)
    {
        return null;
    }

    public void setVarValueEx(String key, Object value,boolean minsync) {
        VarManager.getInstance().assignVarEx(key, value, minsync,graph);
    }


    /**
     * Forwards the value, the sync and drawable flags and the min and max bounds in one call, with
     * the graph as scope.
     */
    @Override
    public void setVarValue(String key, Object value, boolean issync, boolean isdrawbale, Object valuemin, Object valuemax) {
        VarManager.getInstance().assignVarFull(key,value,issync,isdrawbale,valuemin,valuemax,graph);
    }

    @Override
    public void setVarValueEx(String key, Object value, boolean issync, boolean isdrawbale, Object valuemin, Object valuemax) {
        VarManager.getInstance().assignVarFullEx(key,value,issync,isdrawbale,valuemin,valuemax,graph);        
    }



}
