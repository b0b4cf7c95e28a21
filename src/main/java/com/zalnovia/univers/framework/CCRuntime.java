/*
 * Holds one process-wide runtime that reads an XML file of Service elements and creates each
 * enabled entry's class by reflection. Each instance that is a CCService and whose Initialize
 * returns true is registered under its name attribute. Other code looks services up by name with
 * getService. It reaches the current Swing frame through an optional RuntimeUI proxy set with
 * setRuntimeUIProxy.
 */
package com.zalnovia.univers.framework;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class CCRuntime {
	private CCRuntime()
	{		
	}
	private static CCRuntime  instance = new CCRuntime(); 	
	
	public synchronized static CCRuntime getInstnce()
	{		
		return instance;
	}
	/**
	 * Returns true whatever happens. Parse and runtime errors are printed, reflection failures are
	 * ignored and registration results are only printed, so callers cannot tell how many services
	 * loaded.
	 */
	private boolean _init(String  initfile)
	{
		try{
			SAXBuilder builder = new SAXBuilder();
			Document doc=null;			
			try {
				doc=builder.build(new File(initfile));
			} catch (IOException e) {			
			}
			// If the build failed with an IOException, doc is null here, so this throws a
			// NullPointerException that the catch below prints.
			Element root=doc.getRootElement(); 
			List db = root.getChildren("Service");			
			
			for(Iterator iterator=db.iterator();iterator.hasNext();)
			{
				Element eleModel=(Element)iterator.next();
				String type =  eleModel.getAttributeValue("name");
				String classname =  eleModel.getAttributeValue("class");
				String enable =  eleModel.getAttributeValue("enable");
				System.out.println(type + "," + classname + "," + enable);
				if (enable.equals("true"))
				{
					Object obj = null;
					try {
						Class<?> objClass;
						objClass = Class.forName(classname);
						obj = objClass.newInstance();
					} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {						
					}					
					if (obj != null)
					{
							if (obj instanceof CCService)
							{
								CCService service = (CCService)obj;
								
								// Services are created and initialized in file order, each
								// receiving this runtime.
								if ( service.Initialize(this))
								{
									registerService(type, service);
									System.out.println("regiester ok");
								}else
								{
									System.out.println("regiester fail");
								}
							}
					}
				}				
			}			
			
		}catch(JDOMException e)
		{
			e.printStackTrace();
		}catch(NullPointerException e)
		{
			e.printStackTrace();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return true;
	}
	
	
	public static boolean initialize(String  initfile)
	{
		return instance._init(initfile);
	}
	
	/**
	 * Registering a name that already exists replaces the earlier service.
	 */
	private HashMap<String, CCService>  services = new HashMap<String, CCService>(); 	
	
	public RuntimeUI		RuntimeUIProxy = null; 
	public void			setRuntimeUIProxy(RuntimeUI r)
	{
		RuntimeUIProxy = r; 
	}
	
	public JFrame	getCurrentFrame()
	{
		if(RuntimeUIProxy == null)
		{
			return null; 
		}
		
		return RuntimeUIProxy.getCurrentFrame(); 
	}
	
	public void  registerService(String name, CCService gs)
	{
		services.put(name, gs); 
	}
	
	public CCService	getService( String name)
	{
		return services.get(name);
	}
	
	
}
