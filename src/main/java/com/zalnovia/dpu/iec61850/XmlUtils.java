/*
 * Static JDOM helpers that test for children and attributes and find an element's parent element.
 */
package com.zalnovia.dpu.iec61850;

import org.jdom.Element;
import org.jdom.Parent;

public class XmlUtils
{

	/**
	 * The child is looked up in the element's own namespace, so a same-named child in another
	 * namespace is not found.
	 */
	public static boolean hasChild(Element elem,String childName){
		if(elem.getChild(childName,elem.getNamespace())!=null) return true;
		return false;
	}
	
	public static boolean hasAttribute(Element elem,String attName){
		if(elem.getAttributeValue(attName)!=null) return true;
		return false;
	}
	
	/**
	 * An attribute set to the empty string counts as missing here, unlike in hasAttribute.
	 */
	public static boolean hasNonEmptyAttribute(Element elem, String att)
	{
		String value = elem.getAttributeValue(att);
		if(value != null)
		{
			if(!value.equals("")) return true;
			else return false;
		}
		return false;
	}
	
	/**
	 * A root element's parent is the Document, not an Element, so this returns null for it as well
	 * as for detached elements.
	 */
	public static Element getParentElement(Element elem)
	{
		Parent par = elem.getParent();
		if(par == null) return null;
		if(par instanceof Element)
		{
			return (Element)par;
		}
		else
		{
			return null;
		}
	}
	
	public static String getFileSeparator(){
		return System.getProperty("file.separator");
	}
}
