/*
 * Reads a text file line by line, skipping lines that start with any configured prefix. The
 * constructors and open swallow FileNotFoundException and leave opened false, so callers must
 * check isOpen. readLine returns null when the reader is not open, at end of file, or on an I/O
 * error.
 */
package com.zalnovia.dpu.iec61850;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public final class LineReader {
	
	BufferedReader reader = null;
	boolean opened = false;
	String[] skipPrefixes;
	FileReader fileReader = null;
	
	public LineReader(){

	}
	
	/**
	 * Uses "#" as the comment prefix and returns null when the file cannot be opened. Only
	 * zero-length lines are dropped; lines with just whitespace are kept as read.
	 */
	public static Vector readLines(String fname){
		LineReader rd = new LineReader(fname,"#");
		if(!rd.isOpen()) return null;
		String line;
		int i=0;
		Vector vec = new Vector();
		for(;(line=rd.readLine())!=null;){
			line.trim();
			if(line.length()>0) vec.add(line);
		}
		rd.close();
		return vec;
	}
	
	/**
	 * The prefixes are copied into a new array; a null array means no line is skipped.
	 */
	public LineReader(String filename,String[] prefOption){
		try{
			fileReader = new FileReader(filename);
			reader = new BufferedReader(fileReader);
			if(prefOption!=null){
				skipPrefixes = new String[prefOption.length];
				for( int i=0; i<prefOption.length; i++){
					skipPrefixes[i] = prefOption[i];
				}
			}
			opened = true;
		} catch(FileNotFoundException ex){
		}
	}
	
	public LineReader(String fname,String prefOption){
		try{
			fileReader = new FileReader(fname);
			reader = new BufferedReader(fileReader);
			if(prefOption!=null){
				skipPrefixes = new String[1];
				skipPrefixes[0] = prefOption;
			}
			opened = true;
		} catch(FileNotFoundException ex){
		}
	}
	
	/**
	 * Returns opened, which keeps its earlier value if this file cannot be opened.
	 */
	public boolean open(String filename,String prefOption){
		try{
			fileReader = new FileReader(filename);
			reader = new BufferedReader(fileReader);
			if(prefOption!=null){
				skipPrefixes = new String[1];
				skipPrefixes[0] = prefOption;
			}
			opened=true;
		} catch(FileNotFoundException e){
		}
		return opened;
	}
	
	public boolean isOpen(){
		return opened;
	}
	
	public void close(){
		if(!opened) return;
		try{
			reader.close();
			fileReader.close();
		}catch(IOException e){
		}
	}
	
	public String readLine()
	{
		if(!opened)
			return null;
		try{
			String line = reader.readLine();
			// Keeps reading past skipped lines: with prefix "#", the lines "#a" and "x" make this
			// return "x".
			for (; line!=null;){
				if(skipPrefixes==null || skipPrefixes.length==0)
					return line;
				boolean flag=true;
				for(String op:skipPrefixes){
					if(line.startsWith(op)){
						flag=false;
						break;
					}
				}
				if(flag) return line;
				line = reader.readLine();
			}
			return null;
		}catch(IOException e){
			return null;
		}
	}
}
