/*
 * Lazily builds one shared list of ProtocolDefinition objects from an XML file under the directory
 * named by the JRDBSet.HOMEBASE environment variable. RM.isChinese selects between the two file
 * names. Callers find definitions by exact name.
 */
package com.zalnovia.channeleditor;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ProtocolRegistry 
{
	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	public static ProtocolRegistry instance = null;
	
	// a list of ProtocolDefinition
	//
	public ArrayList protocols = new ArrayList();		
	
	public static ProtocolRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new ProtocolRegistry();
		}
		return instance;
	}
	
	private ProtocolRegistry()
	{			
		loadProtocols();
	}

	private void loadProtocols()
	{
		JRDBSet.getInstance();
		String homedir = System.getenv(JRDBSet.HOMEBASE);
        if (homedir != null) {
			if (RM.isChinese())
				homedir += "/config/protocols.xml";
			else
				homedir += "/config/protocols_en.xml";
        }		
		File f = new File(homedir);
		// A missing file leaves the list empty rather than failing.
		if (!f.exists())
			return;
		
		try
		{
			Document doc = new SAXBuilder().build(f);
			Element root = doc.getRootElement();
			List lst,lst1;
			Iterator it,it1;
			Element e,e1;
			ProtocolDefinition pe;
			PointParam pp;
							
			// Each Protocol element becomes a definition. In each Parameter child, tag maps to
			// name, type to type, description to prefix, default to suffix and memo to
			// description; a parameter without tag or type is skipped.
			lst = root.getChildren("Protocol");
			it = lst.iterator();
			while (it.hasNext())
			{
				e = (Element)it.next();
				
				pe = new ProtocolDefinition();
				pe.description = e.getChildTextTrim("description");
				pe.name = e.getChildTextTrim("name");
				
				lst1 = e.getChildren("Parameter");
				it1 = lst1.iterator();
				while (it1.hasNext())
				{
					e1 = (Element)it1.next();

					pp = new PointParam();
					pp.name = e1.getChildTextTrim("tag");
					pp.type = e1.getChildTextTrim("type");
					pp.prefix = e1.getChildTextTrim("description");
					pp.suffix = e1.getChildTextTrim("default");
					pp.description = e1.getChildTextTrim("memo");
					if ((pp.type != null) && (pp.name != null))
						pe.addParameter(pp);
				}
				
				protocols.add(pe);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the first definition whose name matches exactly, with case counted, or null.
	 */
	public ProtocolDefinition getProtocol(String name)
	{
		ProtocolDefinition defn = null;
		Iterator it = protocols.iterator();
		while (it.hasNext())
		{
			defn = (ProtocolDefinition)it.next();
			if (defn.name.equals(name))
				return defn;
		}		
		return null;
	}
	
	/**
	 * Prints the name, type, prefix and description of each p_iec61850 parameter; if no such
	 * definition is loaded, defn is null and the loop throws NullPointerException.
	 */
	public static void printIec61850Parameters(String[] args)
	{
		ProtocolDefinition defn = ProtocolRegistry.getInstance().getProtocol("p_iec61850");
		Iterator it = defn.parameters.iterator();
		while (it.hasNext())
		{
			PointParam pp = (PointParam)it.next();
			System.out.println(pp.name);
			System.out.println(pp.type);
			System.out.println(pp.prefix);
			System.out.println(pp.description);
		}
	}
}
