/*
 * Process-wide map of named properties; put replaces existing entries and gut returns null for
 * unknown names.
 */
package com.zalnovia.univers.interfaces;

import java.util.HashMap;

public class AppProperty {	
	public  static HashMap<String, Object>		appPropertys = new HashMap<String, Object>(); 
	public static void put(String entry, Object value)
	{
		appPropertys.put(entry, value); 
	}
	
	public static Object gut(String entry)
	{
		return appPropertys.get(entry); 
	}
}
