/*
 * Stores combine results in three files under <path>/log. The graph and report logs are plain line
 * lists, rewritten whole and read back without blank lines. The real-database log is appended in
 * sections that loadRealDBLog parses into CombineInfo objects kept in combine_infos, which
 * loadRealDBLog and clearLog empty. Errors are swallowed, so a failed read gives an empty or
 * partial list.
 */
package com.zalnovia.functions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CombineLogger {
	String seperator = System.getProperty("line.separator");
	
	static String graph_log = "/log/combine_graph.log";
	static String report_log = "/log/combine_report.log";
	static String realdb_log = "/log/combine_realdb.log";
	public ArrayList combine_infos = new ArrayList();
	/**
	 * A file that exists but is empty counts as no log.
	 */
	public boolean hasGraphLog(String path){
		File f = new File(path, CombineLogger.graph_log);
		if(f.exists()&&f.length()>0){
			return true;
		}
		return false;
	}
	public boolean hasReportLog(String path){
		File f = new File(path, CombineLogger.report_log);
		if(f.exists()&&f.length()>0){
			return true;
		}
		return false;
	}
	public void writeGraphLog(String path,ArrayList log){
		// The path is joined by plain concatenation, so "C:/proj" gives
		// "C:/proj/log/combine_graph.log", the file hasGraphLog checks; the log directory is not
		// created here.
		writeLines(path+CombineLogger.graph_log,log);
	}
	public void writeReportLog(String path,ArrayList log){
		writeLines(path+report_log,log);
	}
	public ArrayList loadRealDBLog(String path){
		combine_infos.clear();
		File f = new File(path,realdb_log);
		if(f.exists()){
			try{
				int table_id = 0;
				int old_id = 0;
				int new_id = 0;
				FileReader fr = new FileReader(f);
				BufferedReader br = new BufferedReader(fr);
				String line = br.readLine();
				CombineInfo info = null;
				// Example: lines "[3]", "10=12", "11=15" give one CombineInfo with table_id 3 and
				// map {10→12, 11→15}; pair lines before any header are ignored, as are lines
				// without exactly one '='.
				while(line!=null){
					if(line.length()>0){
						if(line.startsWith("[")&&line.endsWith("]")){//表ID
							// A non-integer header such as "[ 3 ]" or a non-numeric ID throws,
							// ends the loop and leaves the sections parsed so far in
							// combine_infos.
							table_id = Integer.parseInt(line.substring(1, line.length()-1));
							info = new CombineInfo();
							info.table_id = table_id;
							combine_infos.add(info);
						}else{//变化ID
							String[] ss = line.split("=");
							if(info!=null&&ss!=null&&ss.length==2){
								old_id = Integer.parseInt(ss[0]);
								new_id = Integer.parseInt(ss[1]);
								info.changed_id_map.put(old_id, new_id);
							}
						}
					}
					line = br.readLine();
				}
				br.close();
				fr.close();
			}catch(Exception e){}
		}
		return combine_infos;
	}
	public ArrayList getGraphLog(String path){
		return readLines(path+graph_log);
	}
	public ArrayList getReportLog(String path){
		return readLines(path+report_log);
	}
	private ArrayList readLines(String filename){
		ArrayList list = new ArrayList();
		try{
			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);
			String line = br.readLine();
			while(line!=null){
				if(line.length()>0){
					list.add(line);
				}
				line = br.readLine();
			}
			br.close();
			fr.close();
		}
		catch(Exception e){
		}
		return list;
	}
	/**
	 * Deletes and then rewrites the file, ending each element with the platform line separator;
	 * elements must be Strings, since a ClassCastException is not caught here.
	 */
	private void writeLines(String filename,ArrayList list){
		File f = new File(filename);
		if(f.exists()){
			f.delete();
		}
		try{
			FileWriter fw = new FileWriter(f);
			String line = null;
			for(Iterator it=list.iterator();it.hasNext();){
				line = (String)it.next();
				fw.write(line+seperator);
			}
			fw.close();
		}
		catch(IOException e){}
		
	}
	public void clearLog(String path){
		combine_infos.clear();
		File f = new File(path,realdb_log);
		if(f.exists()){
			f.delete();
		}
	}
	public void clearGraphLog(String path){
		File f = new File(path,graph_log);
		if(f.exists()){
			f.delete();
		}
	}
	public void clearReportLog(String path){
		File f = new File(path,report_log);
		if(f.exists()){
			f.delete();
		}
	}
	public void writeRealDBLog(String path,int table_id,HashMap map){
		File f = new File(path,realdb_log);
		try{
			// Append mode: writing the same table twice yields two sections, which load back as
			// two CombineInfo entries with that table_id. Pairs follow HashMap order, and keys and
			// values must be Integers.
			FileWriter fw = new FileWriter(f,true);
			String line = null;
			line = "["+table_id+"]";
			fw.write(line+seperator);
			int old_id = 0,new_id=0;
			for(Iterator it=map.entrySet().iterator();it.hasNext();){
				Map.Entry entry = (Map.Entry)it.next();
				old_id = (Integer)entry.getKey();
				new_id = (Integer)entry.getValue();
				line = old_id+"="+new_id;
				fw.write(line+seperator);
			}
			fw.close();
		}
		catch(IOException e){}
	}
}
