/*
 * Holds, in one shared instance, a general key/value map and four point maps (digit, analog,
 * pulse, relay) whose values are record keys stored as text. The general map is persisted as plain
 * key=value lines and the point maps as one sectioned file, both under the 61850cfg/map directory,
 * and each load clears its maps before refilling them. ScadaMapLoader loads the sectioned file,
 * removes every key it meets in an export, calls removeRecords for the keys left over, swaps in
 * rebuilt maps through the setters and saves again.
 */
package com.zalnovia.dpu.iec61850.config;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.dpu.iec61850.TextFileWriter2;
import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class PointMapStore {

	private static PointMapStore instance = null;
	private String mapDir = null;

	/**
	 * Linked maps keep insertion order, so saved files list entries in the order they were added
	 * or loaded.
	 */
	private HashMap generalMap;

	private HashMap digitMap;
	private HashMap analogMap;
	private HashMap pulseMap;
	private HashMap relayMap;

	private PointMapStore() {

		mapDir = JRDBSet.getInstance().ProjectPath + "/config/61850cfg/map/";

		generalMap = new LinkedHashMap();

		digitMap = new LinkedHashMap();
		analogMap = new LinkedHashMap();
		pulseMap = new LinkedHashMap();
		relayMap = new LinkedHashMap();
	}

	public static PointMapStore getInstance() {

		if (instance == null) {
			instance = new PointMapStore();
		}

		return instance;
	}
	
	public void addGeneral(String key, String value)
	{
		generalMap.put(key, value);
	}
	public void addDigit(String key, String value) {

		digitMap.put(key, value);
	}

	public void addAnalog(String key, String value) {

		analogMap.put(key, value);
	}

	public void addPulse(String key, String value) {

		pulseMap.put(key, value);
	}

	public void addRelay(String key, String value) {

		relayMap.put(key, value);
	}

	public void clearGeneral() {
		generalMap.clear();
	}
	public void clearPoints() {
		digitMap.clear();
		analogMap.clear();
		pulseMap.clear();
		relayMap.clear();
	}

	
	/**
	 * Creates the map directory and file when missing, then writes one key=value line per general
	 * entry; a failure to create the file is only printed.
	 */
	public void saveGeneral(String mapFileName) {

		String mapPath = mapDir + mapFileName;
		File dir = new File(mapDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File mapFile = new File(mapPath);
		if (!mapFile.exists()) {

			try {
				mapFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		TextFileWriter2 writer = new TextFileWriter2(mapPath);
		
		
		
		Set<String> index = generalMap.keySet(); 
		String key;
		String value;
		for (Iterator it = index.iterator(); it.hasNext();) {
			key = (String) it.next();
			value = (String) generalMap.get(key);
			writer.writeLine(key+"="+value);
		}

		writer.close();
	}

	public void loadGeneral(String mapFileName) {

		// Cleared first, so a missing file leaves the map empty rather than keeping earlier
		// entries.
		generalMap.clear();
		
		String mapPath = mapDir + mapFileName;
		File mapFile = new File(mapPath);
		if (!mapFile.exists()) {
			return;
		}

		LineReader reader = new LineReader(mapPath, "#");

		int type = 0;
		String line;
		while (true) {
			line = reader.readLine();
			if (line == null) {
				break;
			}

			line = line.trim();
		
			// For a line such as a=b=c the split yields three parts and only b is stored as the
			// value of a.
			String[] parts = line.split("=");			
			generalMap.put(parts[0], parts[1]);
		}
		reader.close();
	}

	
	/**
	 * Writes the four point maps under [digit], [analog], [power] and [control], in that order,
	 * each header present even when its map is empty; loadSections reads the same headers back.
	 */
	public void saveSections(String mapFileName) {

		String mapPath = mapDir + mapFileName;
		File dir = new File(mapDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File mapFile = new File(mapPath);
		if (!mapFile.exists()) {

			try {
				mapFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		TextFileWriter2 writer = new TextFileWriter2(mapPath);

		writer.writeLine("[digit]");
		
		Set<String> index = digitMap.keySet(); 
		String key;
		String value;
		for (Iterator it = index.iterator(); it.hasNext();) {
			key = (String) it.next();
			value = (String) digitMap.get(key);
			writer.writeLine(key+"="+value);
		}

		writer.writeLine("[analog]");		
		index = analogMap.keySet(); 		
		for (Iterator it = index.iterator(); it.hasNext();) {
			key = (String) it.next();
			value = (String) analogMap.get(key);
			writer.writeLine(key+"="+value);
		}

		writer.writeLine("[power]");		
		index = pulseMap.keySet(); 		
		for (Iterator it = index.iterator(); it.hasNext();) {
			key = (String) it.next();
			value = (String) pulseMap.get(key);
			writer.writeLine(key+"="+value);
		}

		writer.writeLine("[control]");		
		index = relayMap.keySet(); 		
		for (Iterator it = index.iterator(); it.hasNext();) {
			key = (String) it.next();
			value = (String) relayMap.get(key);
			writer.writeLine(key+"="+value);
			
		}
		
		writer.close();
	}

	public void loadSections(String mapFileName) {

		digitMap.clear();
		analogMap.clear();
		pulseMap.clear();
		relayMap.clear();

		String mapPath = mapDir + mapFileName;
		File mapFile = new File(mapPath);
		if (!mapFile.exists()) {
			return;
		}

		LineReader reader = new LineReader(mapPath, "#");

		// Starts at -1 so entries before the first known header are dropped; an unknown bracketed
		// header also resets to -1 until the next known one.
		int type = -1;
		String line;
		while (true) {
			line = reader.readLine();
			if (line == null) {
				break;
			}

			line = line.trim();
			if (line.equals("[digit]")) {
				type = 0;
				continue;
			} else if (line.equals("[analog]")) {
				type = 1;
				continue;
			} else if (line.equals("[power]")) {
				type = 2;
				continue;
			} else if (line.equals("[control]")) {
				type = 3;
				continue;
			} else if (line.startsWith("[")) {
				type = -1;
				continue;
			} else if (!line.contains("=")) {
				continue;
			}

			String[] parts = line.split("=");
			if (type == 0) {
				digitMap.put(parts[0], parts[1]);
			} else if (type == 1) {
				analogMap.put(parts[0], parts[1]);
			} else if (type == 2) {
				pulseMap.put(parts[0],  parts[1]);
			} else if (type == 3) {
				relayMap.put(parts[0],  parts[1]);
			}
		}
		reader.close();
		
	}

	/**
	 * Getters return the live maps, so removals made by callers change the stored state directly;
	 * the setters replace the map objects, and later adds, clears and saves act on the new ones.
	 */
	public HashMap getGeneral() {
		return generalMap;
	}
	public void setGeneral(HashMap generalMap) {
		this.generalMap = generalMap;
	}

	public HashMap getDigit() {
		return digitMap;
	}
	public void setDigit(HashMap digitMap) {
		this.digitMap = digitMap;
	}

	public HashMap getAnalog() {
		return analogMap;
	}
	public void setAnalog(HashMap analogMap) {
		this.analogMap = analogMap;
	}

	public HashMap getPulse() {
		return pulseMap;
	}
	public void setPulse(HashMap pulseMap) {
		this.pulseMap = pulseMap;
	}

	public HashMap getRelay() {
		return relayMap;
	}
	public void setRelay(HashMap relayMap) {
		this.relayMap = relayMap;
	}
	
	/**
	 * Deletes map<index>.txt, the name ScadaMapLoader saves under (index 3 gives map3.txt);
	 * returns true when the file is absent, otherwise whatever File.delete reports.
	 */
	public boolean deleteMapFile(int index) {
		
		String mapFileName = "map"+index+".txt";
		String mapPath = mapDir + mapFileName;
		
		File mapFile = new File(mapPath);
		if(mapFile.exists()){
			return mapFile.delete();
		}
		return true;
	}
	
	/**
	 * Parses each stored value as an int record key and removes that record from the matching
	 * DPUManager table. Once ScadaMapLoader has removed every key it met in an export, the
	 * remaining entries are the ones no longer exported. A non-numeric value makes
	 * Integer.parseInt throw.
	 */
	public void removeRecords(){
		
		if(digitMap.size()>0){
			Object obj;
			Set<Object> index = digitMap.keySet();
			String key;
			int key2;
			for (Iterator it = index.iterator(); it.hasNext();) {
				obj = it.next();
				key = obj.toString();
				key2 = Integer.parseInt(((String) digitMap.get(key)));
				DPUManager.tableDigit.removeRecord(key2);
			}
			
		}
		
		if(analogMap.size()>0){
			Object obj;
			Set<Object> index = analogMap.keySet();
			String key;
			int key2;
			for (Iterator it = index.iterator(); it.hasNext();) {
				obj = it.next();
				key = obj.toString();
				key2 = Integer.parseInt(((String) analogMap.get(key)));
				DPUManager.tableAnalog.removeRecord(key2);
			}
			
		}
		
		if(pulseMap.size()>0){
			Object obj;
			Set<Object> index = pulseMap.keySet();
			String key;
			int key2;
			for (Iterator it = index.iterator(); it.hasNext();) {
				obj = it.next();
				key = obj.toString();
				key2 = Integer.parseInt(((String) pulseMap.get(key)));
				DPUManager.tablePulse.removeRecord(key2);
			}
			
		}
		
		if(relayMap.size()>0){
			Object obj;
			Set<Object> index = relayMap.keySet();
			String key;
			int key2;
			for (Iterator it = index.iterator(); it.hasNext();) {
				obj = it.next();
				key = obj.toString();
				key2 = Integer.parseInt(((String) relayMap.get(key)));
				DPUManager.tableRelay.removeRecord(key2);
			}
			
		}
		
	}
}
