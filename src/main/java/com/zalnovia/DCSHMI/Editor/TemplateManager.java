/*
 * Stores drawing templates as .tpl files under a template-library root read from configuration,
 * with one subdirectory per group, and loads, saves, lists and deletes them. A file starts with a
 * format int. Format 1 holds a whole GraphObject; any other value is followed by a library
 * version, an element version, a type code when the element version is 208 or more, and one
 * BaseDrawOb. Saving needs the DocTemplate plugin registered under the group name. It backs up an
 * existing file to .bak while writing and restores it on failure. Registered TemplateListeners
 * hear about newly created templates and about deletions.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;
import com.x3.RalraVio.display.builders.AnalogDisplayBuilder;
import com.x3.RalraVio.display.builders.StatusDisplayBuilder;
import com.x3.RalraVio.docview.DocTemplate;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * 模板管理
 */

public class TemplateManager {
    /**
     * Keyed by each plugin's getTemplateName(), which the save methods also use as the group name;
     * registering a second plugin with the same name replaces the first.
     */
    private HashMap templates=new HashMap();	//保存的是组<String name,DocTemplate plugin>
    /**
     * Paths are built by plain concatenation, so this value must end with its own separator: root
     * "lib/" and group "Pumps" give lib/Pumps/valve.tpl.
     */
    private String rootPath="";				//模板库根目录
    protected Vector listeners =new Vector();
    
    /**
     * onTemplateSaved fires only when the file did not exist before the save, so overwriting a
     * template is not reported. pendingSave is the group drawing from saveCompoundDraw, or null
     * from saveGraphObject.
     */
    public interface TemplateListener{
        public void onTemplateSaved(String groupName,String Name, BaseDrawOb pendingSave);
        public void onTemplateDeleted(String groupName,String Name);
    }
    
    public TemplateManager(){
    	// The configuration key is looked up through RM.gs, and the three plugins registered here
    	// give their template names a plugin to save with.
    	rootPath=X2.getConfServer().GetConfig(RM.gs("模板库路径"));
    	registerPlugin(new DocTemplate());
    	registerPlugin(new StatusDisplayBuilder());
    	registerPlugin(new AnalogDisplayBuilder());
    }
    
    public void addListener(TemplateListener l){
        listeners.add(l);
    }
    /**
     * 返回插件
     * @param pluginName 组名
     * @return 该组名对应的对象
     */
    public DocTemplate getPlugin(String pluginName){
        // A name with no registered plugin gives null.
        return (DocTemplate)templates.get(pluginName);
    }
    
    
    /**
     * 判断模板是否存在
     * @param group 组名
     * @param name	模板名
     * @return 是否存在
     */
    public boolean templateExists(String group,String name){
        // Only checks that the file exists; its content is not read.
        String fullname=rootPath + group + "/" + name + ".tpl";
        File file = new File(fullname);
        if(file.exists()){
            file=null;
            return true;
        }
        return false;
    }
    
    /**
     * 加载复合图型模板
     * @param group 组名
     * @param name 模板名
     * @return 模板图元,失败时返回null
     */
    public ZCompoundDraw loadCompoundDraw(String group,String name){
        try {
        	// The translated "none" name means no template and returns null without touching the
        	// disk.
        	if(name.equals(RM.gs("无")))
        		return null;
            String fullname=rootPath + group + "/" + name + ".tpl";
        	// imagedir is the directory above the group plus Image\: for lib/Pumps/valve.tpl,
        	// parent is lib/Pumps, gparent is lib/ and imagedir is lib/Image\.
        	String parent=fullname.substring(0, fullname.lastIndexOf("/"));
        	String gparent=parent.substring(0, parent.lastIndexOf("/")+1);
            String imagedir=gparent+"Image\\";           

            // Mode 1 is used on every reading path here; the save methods open with 0 before
            // writing.
            XArchive ar=new XArchive(fullname,1);
            int version =ar.readInt();
            // Format 1 is a whole GraphObject, as written by saveGraphObject; it is converted into
            // one compound drawing.
            if (version == 1)/* 1:图素 */
            {
                GraphObject grobject = new GraphObject();
                grobject.Load(ar);
                ar.Close();
                return grobject.translateToZCompoundDraw();
            }else{
                // Any other format is a single drawing as written by saveCompoundDraw; files with
                // an element version below 208 carry no type code and fall back to 23.
                int[] verlib=new int[2];
                verlib[0]=ar.readInt();//绘图元素库版本
                verlib[1]=ar.readInt();//绘图元素的版本
                
                short dtype=23;//Default group.
                if(verlib[1]>=208)
                    dtype=(short)ar.readInt();
                
                BaseDrawOb  pDrawOb=BaseDrawOb.CreateDrawObByType(dtype,null,null, null);
                
                // The archive is closed before a failed Load returns null.
                if(!pDrawOb.Load(ar,verlib[0],verlib[1])){
                	pDrawOb=null;
                    ar.Close();
                    return null;
                }
                ar.Close();
                
                // Image resources are relocated to imagedir, and the drawing takes the template's
                // name.
                pDrawOb.LocalizeResource(imagedir,null);
                pDrawOb.strName=name;
                // If the stored type is not a compound drawing the cast throws, and the catch
                // below turns that into null.
                return (ZCompoundDraw)pDrawOb;
            }
        } catch (IOException e) {
            // Every failure ends in null, including a missing file or a bad cast.
            return null;
        } catch(Exception e){
        	return null;
        }
    }
    
    /**
     * 加载模板,不关心是Group还是GraphObject
     * @param group 组名
     * @param name 模板名
     * @return 模板图形,失败时返回null
     */
    public GraphObject loadGraphObject(String group,String name){
        try {
        	if(name.equals(RM.gs("无")))
        		return null;
            String fullname=rootPath + group + "/" + name + ".tpl";
        	String parent=fullname.substring(0, fullname.lastIndexOf("/"));
        	String gparent=parent.substring(0, parent.lastIndexOf("/")+1);
            String imagedir=gparent+"Image\\";           

            XArchive ar=new XArchive(fullname,1);
            int version =ar.readInt();
            if (version == 1)/* 1:图素 */
            {
                GraphObject grobject = new GraphObject();
                grobject.Load(ar);
                ar.Close();
                return grobject;
            }else{
                int[] verlib=new int[2];
                verlib[0]=ar.readInt();//绘图元素库版本
                verlib[1]=ar.readInt();//绘图元素的版本
                
                short dtype=23;//Default group.
                if(verlib[1]>=208)
                    dtype=(short)ar.readInt();
                
                BaseDrawOb  pDrawOb=BaseDrawOb.CreateDrawObByType(dtype,null,null, null);
                
                if(!pDrawOb.Load(ar,verlib[0],verlib[1])){
                	pDrawOb=null;
                    ar.Close();
                    return null;
                }
                ar.Close();
                
                pDrawOb.LocalizeResource(imagedir,null);
                pDrawOb.strName=name;
                // A single-object template is wrapped in a new GraphObject named after the
                // template and placed on its active UI layer, so both formats return the same
                // type.
                GraphObject grobject = GraphObject.CreateGraph(name);
				grobject.GetActiveUILayer().GetAllLayerChilds().add(new XUIComponent(pDrawOb));
                return grobject;
            }
        } catch (IOException e) {
            return null;
        } catch(Exception e){
        	return null;
        }
    }
    
    /**
     * 保存复合图形模板
     * @param list 要保存的图元
     * @param group 组别
     * @param name 模板名
     * @return 是否保存成功
     */
    public boolean saveCompoundDraw(LinkedList list, String group, String name) {
    	// Taken before the file is created below; it later decides whether listeners are told.
    	boolean isexisted=templateExists(group, name);
    	DocTemplate plugin=(DocTemplate)templates.get(group);
        String fullname=rootPath + group + "/" + name + ".tpl";
        // Only one directory level is made and a mkdir failure is ignored; if the directory is
        // still missing, createNewFile throws and the save returns false.
        File dir=new File(rootPath + group);
        if(!dir.exists()){
        	try{
    			dir.mkdir();
    		}catch(Exception e){
    			
    		}
        }

        File file = new File(fullname);
        boolean isTemExist=false;
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }else{
        	isTemExist=true;
        	// The old file is copied to name.tpl.bak so it can be restored if writing fails.
        	Utility.copyFile(fullname, fullname+".bak");
        }
        LinkedList listcp=new LinkedList();
        listcp.addAll(list);
        // Each entry in the copy is replaced by a Clone(true) of its drawing object; the caller's
        // list is never modified.
        for(int i=0;i<list.size();i++){
        	XUIComponent xu=(XUIComponent)listcp.get(i);
        	BaseDrawOb destob=xu.GetDrawObject();
        	BaseDrawOb newob=(BaseDrawOb)destob.Clone(true);
        	// A missing plugin or any object the plugin refuses to place aborts the save. The
        	// backup is removed if the file already existed, otherwise the empty new file is
        	// deleted; the old file has not been touched at this point.
        	if(plugin==null || !plugin.canPlace(newob)){
        		if(isTemExist)
        			new File(fullname+".bak").delete();
        		else
        			file.delete();
        		return false;
        	}
        	listcp.set(i, newob); 
        }
        BaseDrawOb pDrawOb=null;
        // The clones are grouped into one group-type compound drawing, which is what gets written.
        pDrawOb=new ZCompoundDraw(listcp, ZCompoundDraw.ZCompoundType_Group);
        try {
            XArchive ar=new XArchive(fullname,0);
            int[] verlib=GraphObject.glibGetGraphLibVersion();
            int version=0;
            // Format 0 marks a single-drawing file; the loaders treat any value other than 1 this
            // way.
            ar.writeInt(version);//图库格式版本
            Rectangle2D rt=pDrawOb.GetRect(1);
            // The group is moved to the origin for saving and moved back with rt afterwards: a
            // group at (120,80) sized 40x30 is written at (0,0) sized 40x30.
            Rectangle2D rttpl=pDrawOb.GetRect(1);//以原点为位置保存
            rttpl.setRect(0, 0, rttpl.getWidth(),  rttpl.getHeight());
            pDrawOb.OnAdjustRect(rttpl, 1);
            
            ar.writeInt(verlib[0]);//绘图元素库版本
            ar.writeInt(verlib[1]);//绘图元素的版本
            // This type code is what the loaders read back when the element version is 208 or
            // more.
            ar.writeInt(pDrawOb.GetDrawObType());
            pDrawOb.Save(ar, verlib[0], verlib[1]);//保存实际的图型
            pDrawOb.OnAdjustRect(rt, 1);
            ar.Close();
            // Only new templates are reported, and listeners receive the in-memory group after it
            // has been moved back to its original place.
            if(!isexisted){
	            Iterator iter=listeners.iterator();
	            while(iter.hasNext()){
	                TemplateListener item=(TemplateListener) iter.next();
	                item.onTemplateSaved(group, name,pDrawOb);
	            }
            }
        } catch (Exception e) {
            // On failure the backup is renamed back over the partly written file.
            if(isTemExist)
                Utility.renamefile(fullname+".bak", fullname);
            return false;
        }
        // After a successful write the backup is deleted.
        if(isTemExist){
        	pDrawOb=null;
        	file=new File(fullname+".bak");
        	file.delete();
        }
        return true;
    }
    
    /**
     * 保存简单图形模板
     * @param grobject
     * @param group 组别
     * @param name 模板名
     * @return 是否保存成功
     */
    public boolean saveGraphObject(GraphObject grobject, String group, String name) {
    	boolean isexisted=templateExists(group, name);
    	DocTemplate plugin=(DocTemplate)templates.get(group);
    	GraphObject newgraph;
        @SuppressWarnings("unused")
        BaseDrawOb pDrawOb=null;
        pDrawOb=null;
        try {
        	// The clone must be accepted by the group's plugin. A refusal reports the plugin
        	// description to the editor output, and a group with no plugin throws here and returns
        	// false.
        	newgraph=grobject.clone();
        	if(!plugin.canEdit(newgraph)){
        		EditorApp.getInstance().addOutput(plugin.getDescription());
        		return false;
        	}
        } catch (Exception e) {
        	return false;
        }
        String fullname=rootPath + group + "/" + name + ".tpl";
        File dir=new File(rootPath + group);
        if(!dir.exists()){
        	try{
    			dir.mkdir();
    		}catch(Exception e){
    			
    		}
        }
        boolean isTemExist=false;
        File file = new File(fullname);
        if(!file.exists()){
            try {
            	isTemExist=false;
                file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }else{
        	isTemExist=true;
        	Utility.copyFile(fullname, fullname+".bak");
        }
        
        try{
            XArchive ar=new XArchive(fullname,0);
            // Format 1 marks a whole-GraphObject file, matching the loaders' first branch.
            int version =1;
            ar.writeInt(version);/* 图库格式版本 */
            newgraph.Save(ar,"");
            // Listeners are told before the archive is closed and receive null as the drawing.
            if(!isexisted)
            {
                Iterator iter=listeners.iterator();
                while(iter.hasNext()){
                    TemplateListener item=(TemplateListener) iter.next();
                    item.onTemplateSaved(group, name, null);
                }
            }
            ar.Close();
        }catch(Exception e){
            if(isTemExist)
                Utility.renamefile(fullname+".bak", fullname);
            return false;
        }
        if(isTemExist){
        	pDrawOb=null;
        	file=new File(fullname+".bak");
        	file.delete();
        }
        return true;
    }
    
    /**
     * 注册简单图元的编辑器
     * @param plugin 编辑器
     */
    public void registerPlugin(DocTemplate plugin){
        templates.put(plugin.getTemplateName(),plugin);
    }
    
    /**
     * 返回所有编辑器的名字
     *
     */
    public Vector getPluginNames(){
        // The order follows HashMap iteration and is not fixed.
        Iterator iter=templates.keySet().iterator();
        Vector names=new Vector();
        while(iter.hasNext()){
            String res=(String) iter.next();
            names.add(res);
        }
        return names;
    }

    /**
     * 删除指定的组别的指定模板名
     * @param group 组别
     * @param name 模板名
     * @return 是否删除成功
     */
    public boolean deleteTemplate(String group, String name) {
        String fullname = rootPath + group + "/" + name + ".tpl";
        boolean res = false;
        // Listeners are told only when File.delete succeeds; a missing file returns false.
        res = new File(fullname).delete();
        if (!res)
        {
          return false;
        }

        Iterator iter=listeners.iterator();
        while(iter.hasNext()){
            TemplateListener item=(TemplateListener) iter.next();
            item.onTemplateDeleted(group, name);
        }
        return true;
    }
    
    /**
     * 加载目录下所有图形
     * @param group 需要遍历的目录
     * @return 图像集
     */
    public Vector loadAllTemplates(String group){
    	Vector list=new Vector();
    	String dirNameA = rootPath + group ;
    	File rootdir = new File(dirNameA);
    	// listFiles gives null when the directory is missing or unreadable, which yields an empty
    	// result.
    	File[] dirs = rootdir.listFiles();
    	if (dirs == null){
    		return list;
    	}
    	String name=null;
    	Vector tmplist=new Vector();
    	for(int i=0;i<dirs.length;i++){
    		if(dirs[i].isDirectory())
    			continue;
    		name=dirs[i].getName();
    		// Names ending in tpl lose their last four characters, so valve.tpl becomes valve.
    		if(name.endsWith("tpl")){
    			name=name.substring(0,name.length()-4);
    			tmplist.add(name);
    		}
    	}
    	for(int i=0;i<tmplist.size();i++){
    		name=(String) tmplist.get(i);
	    	try {
	            String fullname=rootPath + group + "/" + name + ".tpl";
	        	String parent=fullname.substring(0, fullname.lastIndexOf("/"));
	        	String gparent=parent.substring(0, parent.lastIndexOf("/")+1);
	            String imagedir=gparent+"Image\\";
	
	            XArchive ar=new XArchive(fullname,1);
	            int version =ar.readInt();
	            if (version == 1)/* 1:图素 */
	            {
	                GraphObject grobject = new GraphObject();
	                grobject.Load(ar);
	                ar.Close();
	                // Format 1 files become a compound drawing named after the file; a null
	                // conversion is skipped.
	                ZCompoundDraw zdraw=grobject.translateToZCompoundDraw();
	                if(zdraw!=null){
	                    zdraw.strName=name;
	                    list.add(zdraw);
	                }
	                continue;
	            }
	            
	            int[] verlib=new int[2];
	            verlib[0]=ar.readInt();//绘图元素库版本
	            verlib[1]=ar.readInt();//绘图元素的版本
	            short dtype=23;//Default group.
	            if(verlib[1]>=208)
	                dtype=(short)ar.readInt();
	            
	            BaseDrawOb  pDrawOb=BaseDrawOb.CreateDrawObByType(dtype,null,null, null);
	            
	            // A template that fails to load is skipped, and exceptions from one file are
	            // swallowed so the remaining files still load.
	            if(!pDrawOb.Load(ar,verlib[0],verlib[1])){
	            	pDrawOb=null;
	                ar.Close();
	                continue;
	            }
	            ar.Close();
	            
	            pDrawOb.LocalizeResource(imagedir,null);
	            pDrawOb.strName=name;
	            // Unlike loadCompoundDraw, drawings of any stored type are added without a cast.
	            list.add(pDrawOb);
	        } catch (IOException e) {
	        } catch(Exception e){
	        }
    	}
    	tmplist=null;
    	return list;
    }

    /*
     * 列出目录下所有模板名
     * @param group 需要遍历的目录
     * @return 图像的名字
     */
    public Vector listTemplateNames(String group){
    	// Applies the same file filter as loadAllTemplates, but returns only the names and opens
    	// no file.
    	Vector list=new Vector();
    	String dirNameA = rootPath + group;
    	File rootdir = new File(dirNameA);
    	File[] dirs = rootdir.listFiles();
    	if (dirs == null){
    		return list;
    	}
    	String name=null;
    	for(int i=0;i<dirs.length;i++){
    		if(dirs[i].isDirectory())
    			continue;
    		name=dirs[i].getName();
    		if(name.endsWith("tpl")){
    			name=name.substring(0,name.length()-4);
    			list.add(name);
    		}
    	}
    	return list;
    }
}
