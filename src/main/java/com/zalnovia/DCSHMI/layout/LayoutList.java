/*
 * Keeps the list of layout names, with the default name first and then one name per .lot file in
 * the configured layout directory, lowercased and without its extension. The constructor fills the
 * list once. addLayout only appends a name, while removeLayout also deletes the matching file.
 */
package com.zalnovia.DCSHMI.layout;

import RalraVio.Base.X2;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.Vector;

public class LayoutList {
	public Vector layoutNames = new Vector();	
	public String currentName = "";

	public void setCurrentName(String name)
	{
		currentName = name;
	}	

	//return current layout name		
	public String getCurrentName()
	{return currentName;}
	
	  
	public boolean isDefaultLayout(String name)
	{
	    if( name.equals(RM.gs("ECS布局")) )
	      return true;
	    
	    return false;
	}
	
	
	//get a copy of the layout names
	public Vector getLayoutNames(){return (Vector)(layoutNames.clone());}	

	//add a layout name; the flag is not used
	public void addLayout(String newLayout, boolean logon){
	  layoutNames.add(newLayout);
	}
	
	public boolean removeLayout(String newLayout){
	  layoutNames.remove(newLayout);

	  String confDir = X2.getConfServer().GetConfig(RM.gs("布局文件"));
	  // The directory string is joined to the name with no separator, so it must already end with
	  // one for the file to be found.
	  String  name = confDir + newLayout + ".lot";
	  File lotFile;
	  lotFile = new File(name);
	  if( lotFile.exists() ){
	    lotFile.delete();
	  }
	  
    // True is returned whether or not a file existed.
    return true; 
  }
	
	public LayoutList(){
		loadLayouts();
    }
	
  public void loadLayouts(){
	    layoutNames.add(RM.gs("ECS布局"));
	
	   String confDir = X2.getConfServer().GetConfig(RM.gs("布局文件"));
	   File path = new File(confDir);
	   File[] files = path.listFiles();
	   // listFiles gives null when the directory is missing or unreadable, which leaves only the
	   // default name.
	   for (int i = 0; files != null && i < files.length; i++) {
	       File f = files[i];
	       if (f.isDirectory()) //不考虑目录 
	         continue;
	     
	       String fileName = f.getName().toLowerCase();
         if( fileName.endsWith("lot")){
           // Drops the last four characters, so "Plant.LOT" becomes "plant".
           fileName = fileName.substring(0, fileName.length() - 4);
           layoutNames.add(fileName);  
         }
	   }
}
  
}
