/*
 * Describes one configured plugin entry and builds a live ExtentionInterface object from it on
 * demand. It either constructs the named class with its no-argument constructor or calls a named
 * no-argument method on that class. getObject accepts the result only when it implements
 * ExtentionInterface and its checkDepends succeeds, and records that outcome in isValid.
 */
package com.zalnovia.extention;

import java.lang.reflect.Method;

public class ExtendObject {
	String name;
	String class_name;
	String initType;
	public boolean isNewInstance=true;
	String invoke_function;
	public boolean isValid=false;
	
	public ExtendObject(String name,String class_name,String initType,String invoke_function){
		this.name = name;
		this.class_name = class_name;
		this.initType = initType;
		// Only an initType of "new", in any letter case, selects construction; any other value
		// selects the invoke_function path.
		if(initType.equalsIgnoreCase("new")){
			isNewInstance = true;
		}else{
			isNewInstance = false;
		}
		
		this.invoke_function = invoke_function;
	}
	public String getName(){
		return name;
	}
	public ExtentionInterface getObject(){
		// Reset first so a failed repeat call never leaves an earlier success showing; each call
		// repeats the whole lookup.
		isValid = false;
		Object target_obj = null;
		if(class_name!=null&&class_name.length()>0){
			if(isNewInstance){
				try{
					target_obj = Class.forName(class_name).newInstance();
					if(target_obj instanceof ExtentionInterface){
						ExtentionInterface ei = ((ExtentionInterface)target_obj);
						if(!ei.checkDepends()){
							System.out.println("Object "+name+" depends fails:"+ei.getDependsInfo());
							return null;
						}
						isValid = true;
						return ei;
					}else{
						System.out.println("Object "+name+"("+class_name+") is not a valid ExtentionInterface object.");
						return null;
					}
				}
				catch(Exception ex){
					System.err.println(ex);
				}
				return null;
			}else{
				try{
					Class cls_name = Class.forName(class_name);
					Object argsArray[]=null;
					Method m = cls_name.getDeclaredMethod(invoke_function); 
					// invoke ignores its first argument for a static method, so invoke_function
					// must name a static no-argument method declared on the class itself;
					// otherwise the exception is printed and null returned.
					target_obj = m.invoke(cls_name,argsArray);
					if(target_obj instanceof ExtentionInterface){
						ExtentionInterface ei = ((ExtentionInterface)target_obj);
						if(!ei.checkDepends()){
							System.out.println("Object "+name+" depends fails:"+ei.getDependsInfo());
							return null;
						}
						isValid = true;
						return ei;
					}else{
						System.out.println("Object "+name+"("+class_name+") is not a valid ExtentionInterface object.");
						return null;
					}
	  	              
				}catch(Exception e){
					System.err.println(e);
				}	
				return null;
			}

		}
		
		return null;
	}
}
