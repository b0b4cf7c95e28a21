/*
 * Writes text lines to a file and marks itself valid only when the FileWriter opened. Otherwise
 * write and writeComment do nothing, every IOException is swallowed, and isValid reports which
 * case holds.
 */
package TSA;

import java.io.FileWriter;
import java.io.IOException;

public class TextFileWriter	
{	
	 FileWriter fileWriter;
	
	public TextFileWriter(String filename,String comm)	
	{	
		  try
		  {
               fileWriter = new FileWriter(filename);
               comment=comm;
               validfile=true;
		  }
	   	  catch(IOException e)	  	
	   	  {	  	
	   	  }	
	}
	public TextFileWriter(String filename)	
	{	
		  try
		  {
               fileWriter = new FileWriter(filename);
               validfile=true;
		  }
	   	  catch(IOException e)	  	
	   	  {	  	
	   	  }	
	}

    /**
     * These initializers run before either constructor body, so the comm assigned there replaces
     * the "#" default.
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
		{
			return;
		}
		try
		{	
		    fileWriter.close();
		}
	   	catch(IOException e)	  	
	   	{	  	
	   	}			
	}		
	
	public void write(String s)
	{
		if(validfile)
		{
 		 try
		  {
		       fileWriter.write(s);
		       fileWriter.write(System.getProperty("line.separator"));
 		  }
	   	  catch(IOException e)	  	
	   	  {	  	
	   	  }
		}
	}
	
	public void writeComment(String s)
	{
		if(validfile)
		{
 		 try
		  {
		       fileWriter.write(comment+s);
		       // This ends the line with '\n' while write uses the platform line separator, so the
		       // file can mix line endings.
		       fileWriter.write('\n');
 		  }
	   	  catch(IOException e)	  	
	   	  {	  	
	   	  }
		}
	}	

}
