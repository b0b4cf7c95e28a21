/*
 * A named menu definition: a flat list of CustomMenuItem2 entries plus a font, stored in a file
 * named after the menu under MenuManager.menuPath. load reads that file through XArchive, save
 * writes it in the current layout, and clone copies the entries.
 */
package com.zalnovia.menu;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * 菜单或是项
 */
public class CustomMenuItem {
	/**
	 * Flat list in display order; each entry's sortOrder gives its depth for CustomMenu.
	 */
	public ArrayList submenus = new ArrayList();
	String name = "";
	public Font font = new Font(RM.getFontType("宋体"),Font.PLAIN,12);

	public CustomMenuItem(String name) {
		this.name = name;
	}
	
	public static int CURRENT_VERSION=3;
	/**
	 * Replaces the entries from the file. A missing file leaves the list empty and the font
	 * unchanged. Reading stops at the first exception, keeping the entries read so far.
	 */
	public void load(){
		submenus.clear();
		String fileName=MenuManager.getInstance().menuPath+name ;
		   File f = new File(fileName);
		   if(f.exists()){
			   XArchive arch = new XArchive(fileName, 1 );
			   try{
				   int version=arch.readInt();
				   int count=0;
				   // A first int above 1000 marks the older layout, which encodes the count
				   // directly: 1005 means 5 entries read as version 1, with no separate count
				   // field.
				   if(version>1000){
					   count=version-1000;
					   font = (Font)arch.readObject();
					   version=1;
				   }
				   else
				   {
					   count=arch.readInt();
					   font = (Font)arch.readObject();
				   }
				   for(int i=0; i< count; i++){
					   CustomMenuItem2 ci = new CustomMenuItem2();
					   ci.load(arch,version);
					   submenus.add(ci);
				   }
			   }
			    catch(Exception e){
			    };
			   arch.Close();
		   }
    }   
	
	/**
	 * Writes CURRENT_VERSION, count, font, then each entry; returns false on IOException.
	 */
	public boolean save(){
		XArchive arch = new XArchive(MenuManager.getInstance().menuPath+name , 0 );
		   try{
			arch.writeInt(CURRENT_VERSION);
			arch.writeInt(submenus.size());
			arch.writeObject(font);
		    for(Iterator it=submenus.iterator();it.hasNext();){
		    	CustomMenuItem2 ci = (CustomMenuItem2)it.next();
		    	ci.save(arch);
		    }
		   }
		    catch(IOException e){
		    	arch.Close();
		        return false;
		    }	
		    arch.Close();
		    return true;
	}
	 /**
	  * The Font object is shared with the copy; entries are copied through CustomMenuItem2.clone.
	  */
	 public Object clone(){
		  CustomMenuItem mi = new CustomMenuItem("");
		  mi.name = name;
		  mi.font = font;
		  for(Iterator it=submenus.iterator();it.hasNext();){
			  CustomMenuItem2 item = (CustomMenuItem2)it.next();
			  mi.submenus.add(item.clone());
		  }
	      return mi;
	  }
}
