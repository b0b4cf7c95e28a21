/*
 * Passes line writes and closing on to a TextFileWriter that the constructor creates for the given
 * file name.
 */
package RalraVio.Base;

import RalraVio.Utility.TextFileWriter;

public final class FileWriterWrapper{
	TextFileWriter writer = null;
	
	public FileWriterWrapper(String fileName){
		writer = new TextFileWriter(fileName);
	}
	
	public void write(String line){
		writer.write(line);
	}
	
	public void close(){
		writer.close();
	}

}
