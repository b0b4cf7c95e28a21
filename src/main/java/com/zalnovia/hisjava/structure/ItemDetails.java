/*
 * Mutable record of public fields; the constructor resets most of them to zero or empty strings
 * and sets targetId to -1, matching the field initialisers.
 */
package com.zalnovia.hisjava.structure;

public class ItemDetails {
	 
			public  ItemDetails(){
				   type=0;
				   iconName="";
				   tooltip="";
				   ownerId=0;
				   sequence=0;
				   count=0;
				   flags=0;
				   state=0;
				   timestamp=0;
				   targetId=-1;
			}
		 	
			public int depth=0;
			public int type=0;
			public String iconName="";
			public String tooltip="";
			public int ownerId=0;
			public int lineNumber=0;
			public int caption=0;
			public int sequence=0;
			public int count=0;
			public int flags=0;
			public int state=0;
			public long timestamp=0;
			public int targetId=-1;
	}
