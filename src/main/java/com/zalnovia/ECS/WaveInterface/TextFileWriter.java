/*
 * Wraps a FileWriter for line-by-line text output. Each constructor opens the file, truncating it
 * or appending when bAppend is true, and sets validfile only when opening succeeds. Open errors
 * are swallowed, so callers must check isValid. write and writeComment end each string with the
 * platform line separator, and writeComment prefixes the marker, which is "#" unless the
 * two-argument constructor replaces it.
 */
package com.zalnovia.ECS.WaveInterface;

import java.io.FileWriter;
import java.io.IOException;

public class TextFileWriter
{
	 FileWriter fileWriter;
	 public TextFileWriter(String filename,String comment)
	 {
	   try{
	        fileWriter = new FileWriter(filename);
	        this.comment=comment;
	        validfile=true;
	      }
	   catch(IOException e)
	      {
	      }
       }
	 public TextFileWriter(String filename)
	 {
	    try{
	          fileWriter = new FileWriter(filename);	          
	          validfile=true;
	       }    
	    catch(IOException e)
	    {
	    }
	  }
	 
	 public TextFileWriter(String filename,boolean bAppend)
	 {
	    try{
	          fileWriter = new FileWriter(filename,bAppend);
	          validfile=true;
	       }	    
	   catch(IOException e)
	     {
	     }
	   }
	 
	 
	 
	 /**
	  * Field initializers run before any constructor body, so these defaults are in place first
	  * and the constructors can override them.
	  */
	 boolean validfile=false;
	 String comment="#";
	 public boolean isValid()
	 {
	   return validfile;
	 }
	 public void close()
	 {
	   if(fileWriter==null)
	      return;
	   try {
	      fileWriter.close();
	       }
	   catch(IOException e)
	    {
		}
	  }
	 
	 public boolean write(String s)
	 {
	  if(validfile)
	     {
	       try {        
	            fileWriter.write(s);
         
                String lineSeperator = System.getProperty("line.separator"); 
                fileWriter.write(lineSeperator);
                return true;
             } 
	        catch(IOException ex)
               {
                 return false;
               }	
	      }
	    // With no open file nothing is written, yet true is returned; only an I/O error yields
	    // false.
	    return true;
	  }
	 
	 public void writeComment(String s)
	    {
         if(validfile)
            {
	         try
		     {
		       fileWriter.write(comment+s);
		        
		       String lineSeperator = System.getProperty("line.separator"); 
		       fileWriter.write(lineSeperator);
		       }
	          catch(IOException e)
	        {
	         }
	      }
    }
}
