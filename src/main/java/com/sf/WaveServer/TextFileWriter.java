/*
 * Writes text lines to a file, each followed by the platform line separator, and writes comment
 * lines prefixed by a marker that defaults to "#". Each constructor opens a FileWriter (truncating
 * unless bAppend is true) and marks the writer valid only if opening succeeds; a failure to open
 * is swallowed. On an invalid writer, write returns true without writing and writeComment does
 * nothing. Callers close the writer when done.
 */
package com.sf.WaveServer;

import java.io.FileWriter;
import java.io.IOException;

/**
 * 写文本文件
 */
public class TextFileWriter{

    FileWriter fileWriter;

	public TextFileWriter(String filename){
		try {
			this.fileWriter = new FileWriter(filename);
			validfile = true;
		} catch (IOException ex) {
		}
	}

	public TextFileWriter(String filename, boolean bAppend){
		try {
			this.fileWriter = new FileWriter(filename, bAppend);
			validfile = true;
		} catch (IOException ex) {
		}
	}

	public TextFileWriter(String filename, String comment){
		try {
			this.fileWriter = new FileWriter(filename);
			this.comment = comment;
			validfile = true;
		} catch (IOException ex) {
		}
	}

	/**
	 * Field initializers run before any constructor body, so these defaults never overwrite the
	 * constructors' assignments.
	 */
	boolean validfile = false;
	String comment = "#";

	public boolean isValid(){
		return validfile;
	}

	public void close(){
		if (fileWriter == null) {
			return;
		}
		try {
			fileWriter.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * 写入一行
	 * @param s String
	 */
	public boolean write(String s){
		if (validfile) {
			try {
				fileWriter.write(s);
				String lineSeperator = System.getProperty("line.separator");
				fileWriter.write(lineSeperator);
				return true;
			} catch (IOException ex) {
				return false;
			}
		}else{
			return true;
		}

	}


	public void writeComment(String s){
		if (validfile) {
			try {
				fileWriter.write(comment + s);
				String lineSeperator = System.getProperty("line.separator");
				fileWriter.write(lineSeperator);
			} catch (IOException ex) {
			}
		}

	}
}
