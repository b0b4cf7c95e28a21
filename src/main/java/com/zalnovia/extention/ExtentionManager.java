/*
 * Keeps one registry of plugin entries read from XML files and forwards task registration and
 * lifecycle calls to an optional scheduler. initialize scans a directory, turns each child of
 * every file's ExtendObjects element into an ExtendObject and registers it under a unique name;
 * callers then fetch the list and build the objects themselves. Until setScheduler supplies a
 * scheduler, each scheduler method does nothing or returns false or null.
 */
package com.zalnovia.extention;

import com.zalnovia.toolkits.task.Task;
import com.zalnovia.toolkits.task.TaskSchedulerEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ExtentionManager {
	String file_path = "";
	
	TaskSchedulerEx scheduler = null;
	//重要单例对象
	public static ExtentionManager manager = null;
	ArrayList<ExtendObject> extentions = null;
	//返回单例对象
	public static ExtentionManager getInstance(){
		// Created on the first call; later calls return the same instance and its list.
		if(manager==null){
			manager = new ExtentionManager();
		}
		return manager;
	}
	private ExtentionManager(){
		
		extentions = new ArrayList<ExtendObject>();
	}
	/**
	 * Loading appends to the existing list, so a second call adds new entries but keeps names
	 * already registered.
	 */
	public void initialize(String path){
		this.file_path = path;
		loadExtentions();
	}
	public ArrayList<ExtendObject> getExtendObjects(){
		return extentions;
	}
	private void loadExtentions(){
		//资源配置文件存在
		File dir=new File(file_path);
		// The path must be a directory; a missing path or a plain file loads nothing.
		if(dir.exists()&&dir.isDirectory()){
			//遍历文件夹
			File[] files = dir.listFiles();
			for (File file:files) {
				//判断是否为xml文件  
				String file_name = file.getName();
				file_name = file_name.toLowerCase();
				if(!file_name.endsWith(".xml")){
					continue;
				}
				// Any exception while parsing a file skips the rest of that file silently, and the
				// loop moves on to the next file.
				try{
					String item = null;
					SAXBuilder builder=new SAXBuilder();
					//不解析外部实体
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document doc = builder.build(file);
					Element root = doc.getRootElement();
					// Only direct children of the root's ExtendObjects element count, whatever
					// their tag; their name, class, initType and invoke attributes become one
					// ExtendObject.
					Element object_root = root.getChild("ExtendObjects");
		            if(object_root!=null){
		            	List objects = object_root.getChildren();
		            	for(Iterator i=objects.iterator();i.hasNext();){
		            		Element object = (Element)i.next();
		            		String name = object.getAttributeValue("name");
		            		String class_name = object.getAttributeValue("class");
		            		String initType = object.getAttributeValue("initType");
		            		String invoke = object.getAttributeValue("invoke");
		            		ExtendObject eo = new ExtendObject(name, class_name, initType, invoke);
		            		registerExtention(eo);
		            	}
		            }
					
				}catch(Exception e){}
			}
		}
	}
	public boolean registerExtention(ExtendObject object){
		// Exact, case-sensitive name match: the first entry registered under a name wins and later
		// duplicates return false, so across files the winner depends on listFiles order, which is
		// unspecified.
		for(Iterator it=extentions.iterator();it.hasNext();){
			ExtendObject eo = (ExtendObject)it.next();
			if(eo.name.equals(object.name)){
				return false;
			}
		}
		extentions.add(object);
		return true;
	}
	public void setScheduler(TaskSchedulerEx scheduler){
		this.scheduler = scheduler;
	}
	public boolean registerTask(ExtendTask task){
		if(scheduler==null){
			return false;
		}
		// The ExtendTask itself becomes the Task's runnable; the scheduler's answer decides
		// success.
		Task t = new Task(task.name,task.trigger,task);
		return scheduler.RegisterTask(t);
	}
	public String[] getTasks(){
		if(scheduler!=null){
			return scheduler.getTaskNames();
		}
		return null;
	}
	public void startScheduler(){
		if(scheduler!=null){
			scheduler.startScheduler();
		}
	}
	public void stopScheduler(){
		if(scheduler!=null){
			scheduler.stopScheduler();
		}
	}
	public void destroy(){
		if(scheduler!=null){
			scheduler.destroy();
		}
	}
	public static void main(String[] args){
		try{
			ExtentionManager extentionManager=ExtentionManager.getInstance();
			extentionManager.initialize("D:/DCS2000/HMI/project/示例工程/config/project.xml");
			ArrayList<ExtendObject> extend_objects = extentionManager.getExtendObjects();
			for(Iterator it=extend_objects.iterator();it.hasNext();){
				ExtendObject eo = (ExtendObject)it.next();
				ExtentionInterface ei = eo.getObject();
				if(eo.isValid&&ei!=null){
					ei.initialize(true);
				}
			}
		
		}catch(Exception e){}
		
	}
}
